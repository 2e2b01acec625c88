/*
 * Item inflater of the series dialog's episode cards.
 */
package app.vod;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.databinding.EpisodeItemBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state, so the single INSTANCE is shared. Each call inflates a new episode card binding,
 * attached to parent only when attach is true.
 */
final class EpisodeItemInflater extends Lambda<EpisodeItemBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, EpisodeItemBinding> {
    static final EpisodeItemInflater INSTANCE = new EpisodeItemInflater();

    EpisodeItemInflater() {
        // 3 is the arity the Kotlin Lambda base reports, matching invoke's three parameters.
        super(3);
    }

    @Override
    public EpisodeItemBinding invoke(LayoutInflater inflater, ViewGroup parent, Boolean attach) {
        return EpisodeItemBinding.inflate(inflater, parent, attach);
    }
}
