/*
 * Base adapter for single-layout lists: every row inflates the same layout, subclasses fill each
 * row in convert, and row clicks go to an AdapterView-style listener. The list is kept by
 * reference, never copied, so a caller can change its own list and then call notifyDataSetChanged.
 */
package com.belvobex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private List<T> data;
    private final int layoutId;
    private final AdapterView.OnItemClickListener listener;

    public CommonRecyclerAdapter(List<T> data, int layoutId, AdapterView.OnItemClickListener listener) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        this.data = data == null ? new ArrayList<>() : data;
        this.layoutId = layoutId;
        this.listener = listener;
    }

    protected abstract void convert(RecyclerViewHolder helper, T item, int position);

    /** Keeps the given list itself (callers may pass the one they already hold). */
    public void setData(List<T> list) {
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder h = new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        // The position is read at click time, so it stays right after inserts or moves;
        // NO_POSITION, given for a row being removed or not yet laid out, is dropped.
        h.itemView.setOnClickListener(v -> {
            int p = h.getAdapterPosition();
            // The parent argument is null and the position doubles as the id, so a listener can
            // rely only on the position.
            if (listener != null && p != RecyclerView.NO_POSITION) listener.onItemClick(null, v, p, p);
        });
        return h;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
