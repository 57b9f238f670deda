/*
 * PopupWindow around a ListView of strings: subclasses supply rows, refresh reloads them into the
 * adapter, and a click goes through pick to the listener. show always refreshes before dropping
 * down, so the rows reflect data changed since the last show.
 */
package com.belvobex.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvobex.app.R;

import java.util.List;

/** A drop-down list of strings; a pick dismisses it and reports (0, row) unless a subclass maps rows. */
public abstract class ListPopup extends PopupWindow {
    public interface SelectListener {
        void onSelected(int group, int index);
    }

    protected SelectListener listener;
    private final ArrayAdapter<String> adapter;

    public ListPopup(Context context, int width) {
        // A width of 0 falls back to wrap content; the popup is focusable.
        super(new ListView(context), width != 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView list = (ListView) getContentView();
        adapter = new ArrayAdapter<>(context, R.layout.popup_item);
        list.setAdapter(adapter);
        list.setOnItemClickListener((p, v, pos, id) -> pick(pos));
        // A background together with outside-touchable lets a tap outside dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    protected abstract List<String> rows();

    /**
     * Dismisses before reporting; the group is always 0 here and the row is the adapter position.
     */
    protected void pick(int row) {
        dismiss();
        if (listener != null) listener.onSelected(0, row);
    }

    public void setOnSelectListener(SelectListener l) {
        listener = l;
    }

    /**
     * The constructor never calls this, so rows runs only once a subclass has its data; subclasses
     * call it from setData.
     */
    protected void refresh() {
        adapter.clear();
        adapter.addAll(rows());
    }

    public void show(View anchor) {
        refresh();
        showAsDropDown(anchor);
    }
}
