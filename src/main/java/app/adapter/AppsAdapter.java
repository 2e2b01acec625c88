/*
 * RecyclerView adapter over a list, built from a function that inflates an item's binding and
 * one that binds an item (binding, position, item) to it.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function3;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.BindingHolder> {
    private final Function3 inflater;
    private final Function3 binder;
    private List items = new ArrayList();

    public AppsAdapter(Function3 inflater, Function3 binder) {
        this.inflater = inflater;
        this.binder = binder;
    }

    public List getCurrentList() {
        return items;
    }

    public void submitList(List list) {
        items = list != null ? new ArrayList(list) : new ArrayList();
        notifyDataSetChanged();
    }

    public void setItems(List list) {
        submitList(list);
    }

    @Override
    public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BindingHolder((ViewBinding) inflater.invoke(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(BindingHolder holder, int position) {
        binder.invoke(holder.binding, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class BindingHolder extends RecyclerView.ViewHolder {
        final ViewBinding binding;

        BindingHolder(ViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
