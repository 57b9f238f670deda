/*
 * Row holder with chainable setters that find child views by id once and reuse them; image URLs
 * are loaded through Glide. Each setter casts the found view to the type it needs, so an id of the
 * wrong view type throws ClassCastException.
 */
package com.belvobex.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache keyed by view id and filled lazily by getView; since a holder is reused for many rows,
     * each findViewById is paid once per holder.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return (V) v;
    }

    public RecyclerViewHolder setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public RecyclerViewHolder setTextColorRes(int id, int colorRes) {
        ((TextView) getView(id)).setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        return this;
    }

    public RecyclerViewHolder setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    public RecyclerViewHolder setIconUrl(int id, String url) {
        return setImageUrl(id, url);
    }

    public RecyclerViewHolder setImageUrl(int id, String url) {
        // A null or empty url skips loading, leaving the ImageView's current picture in place.
        if (url != null && !url.isEmpty()) Glide.with(itemView.getContext()).load(url).into((ImageView) getView(id));
        return this;
    }

    public RecyclerViewHolder setOnClickListener(int id, View.OnClickListener l) {
        getView(id).setOnClickListener(l);
        return this;
    }
}
