/*
 * Quantity picker: one row per selector model, showing its quantity with the 手 suffix. Row i
 * reports (0, i), which is an index into the list.
 */
package com.belvobex.view.popup;

import android.content.Context;

import com.belvobex.model.future.FutureModel;

import java.util.ArrayList;
import java.util.List;

public class QuantityPopup extends ListPopup {
    public interface QuantitySelectListener extends SelectListener {
    }

    private List<FutureModel.SelectorModel> data;

    public QuantityPopup(Context context, List<FutureModel.SelectorModel> data, int width) {
        super(context, width);
        setData(data);
    }

    public void setData(List<FutureModel.SelectorModel> data) {
        // Refreshes right away so an open popup shows the new list; null data gives no rows.
        this.data = data;
        refresh();
    }

    @Override
    protected List<String> rows() {
        List<String> r = new ArrayList<>();
        if (data != null) for (FutureModel.SelectorModel m : data) r.add(m.getQuantity() + "手");
        return r;
    }
}
