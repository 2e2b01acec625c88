/*
 * Item inflater of the series dialog's season rows.
 */
package app.vod;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.databinding.SeasonItemBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state, so the single INSTANCE is shared. Each call inflates a new season row binding,
 * attached to parent only when attach is true.
 */
final class SeasonItemInflater extends Lambda<SeasonItemBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, SeasonItemBinding> {
    static final SeasonItemInflater INSTANCE = new SeasonItemInflater();

    SeasonItemInflater() {
        // 3 is the arity reported by the Lambda base, matching invoke's parameters.
        super(3);
    }

    @Override
    public SeasonItemBinding invoke(LayoutInflater inflater, ViewGroup parent, Boolean attach) {
        return SeasonItemBinding.inflate(inflater, parent, attach);
    }
}
