/*
 * Full-width list of groups and their contracts. rows rebuilds the labels together with a parallel
 * index, and pick maps a clicked row back to (group, child) indices into the data list.
 */
package com.belvobex.view.popup;

import android.content.Context;
import android.view.ViewGroup;

import com.belvobex.model.future.FutureModel;
import com.belvobex.model.future.FutureModelWrap;

import java.util.ArrayList;
import java.util.List;

/** Group names as headers, each followed by its contracts; a contract row reports (group, child). */
public class ContractPopup extends ListPopup {
    public interface ContractSelectListener extends SelectListener {
    }

    private List<FutureModelWrap> data;
    /**
     * One entry per row: null for a group header, {group, child} for a contract.
     */
    private final List<int[]> index = new ArrayList<>();

    public ContractPopup(Context context, List<FutureModelWrap> data) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT);
        setData(data);
    }

    public void setData(List<FutureModelWrap> data) {
        this.data = data;
        refresh();
    }

    @Override
    protected List<String> rows() {
        List<String> r = new ArrayList<>();
        // Rebuilt along with the rows on each refresh, so it stays in step with the adapter.
        index.clear();
        for (int g = 0; data != null && g < data.size(); g++) {
            // Group 0 with two contracts gives row 0 as header, row 1 as {0,0} and row 2 as {0,1};
            // group 1's header is row 3.
            r.add("【" + data.get(g).getName() + "】");
            index.add(null);
            List<FutureModel> fs = data.get(g).getFutures();
            for (int c = 0; fs != null && c < fs.size(); c++) {
                FutureModel f = fs.get(c);
                // Symbol and contract number run together, so CL and 1907 give CL1907.
                r.add("    " + f.getName() + "  " + f.getSymbol() + f.getContractNo());
                index.add(new int[]{g, c});
            }
        }
        return r;
    }

    @Override
    protected void pick(int row) {
        int[] gc = index.get(row);
        // A header click is ignored and the popup stays open.
        if (gc == null) return;
        dismiss();
        if (listener != null) listener.onSelected(gc[0], gc[1]);
    }
}
