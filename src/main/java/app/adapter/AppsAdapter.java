/*
 * RecyclerView adapter over a list, built from a function that inflates an item's binding and
 * one that binds an item (binding, position, item) to it.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemTextBinding;
import app.databinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Keeps a mutable copy of the rows and leaves building and filling each row's views to two raw
 * Kotlin functions, so one adapter serves any binding type; both functions get plain Object
 * arguments and cast them inside.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.BindingHolder> {
    /**
     * Called as (LayoutInflater, parent ViewGroup, Boolean attach) and must return a ViewBinding,
     * or the cast in onCreateViewHolder throws.
     */
    private final Function3 inflater;
    /**
     * Called as (binding, Integer position, item) on every bind; its return value is ignored.
     */
    private final Function3 binder;
    private List items = new ArrayList();

    public AppsAdapter(Function3 inflater, Function3 binder) {
        this.inflater = inflater;
        this.binder = binder;
    }

    /** One text row per item: label gives its text, and a click on the row hands the item to onClick. */
    public static AppsAdapter textRows(Function1<Object, String> label, Function1<Object, Unit> onClick) {
        return new AppsAdapter((inflater, parent, attach) -> ItemTextBinding.inflate((LayoutInflater) inflater, (ViewGroup) parent, (Boolean) attach),
                (binding, position, item) -> {
                    ItemTextBinding row = (ItemTextBinding) binding;
                    row.text.setText(label.invoke(item));
                    // The listener is set again on every bind, so a recycled row always hands over
                    // the item it shows now.
                    row.getRoot().setOnClickListener(view -> onClick.invoke(item));
                    return Unit.INSTANCE;
                });
    }

    /**
     * Returns the adapter's own copy, not the list given to submitList, and a later submitList
     * replaces it instead of changing it.
     */
    public List getCurrentList() {
        return items;
    }

    public void submitList(List list) {
        // The copy keeps later changes by the caller from reaching the adapter unnoticed; null
        // becomes an empty list. notifyDataSetChanged then rebinds every visible row, with no
        // diffing.
        items = list != null ? new ArrayList(list) : new ArrayList();
        notifyDataSetChanged();
    }

    public void setItems(List list) {
        submitList(list);
    }

    @Override
    public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attach is false because RecyclerView adds the row view to itself.
        return new BindingHolder((ViewBinding) inflater.invoke(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(BindingHolder holder, int position) {
        // position is boxed to an Integer before it reaches binder.
        binder.invoke(holder.binding, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the binding next to its root view so that onBindViewHolder can pass the binding to
     * binder.
     */
    public static final class BindingHolder extends RecyclerView.ViewHolder {
        final ViewBinding binding;

        BindingHolder(ViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
