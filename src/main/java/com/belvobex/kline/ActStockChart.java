/*
 * Text-only listing of the parcelled codes, one per line, each marked with a filled or hollow
 * circle for its checked state.
 */
package com.belvobex.kline;

import android.os.Bundle;

import com.belvobex.app.R;
import com.belvobex.model.StringCheckModel;
import com.belvobex.ui.empty.ActPage;

import java.util.ArrayList;

/** Lists the codes of the extra "codeList"; the checked one is marked. */
public class ActStockChart extends ActPage {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<StringCheckModel> codes = getIntent().getParcelableArrayListExtra("codeList");
        StringBuilder sb = new StringBuilder();
        if (codes != null) {
            // Example: a checked item named Alpha with code A1 gives "● Alpha A1" and a newline; a
            // missing extra leaves the page text empty.
            for (StringCheckModel c : codes) sb.append(c.isChecked() ? "● " : "○ ").append(c.getName()).append(' ').append(c.getCode()).append('\n');
        }
        showText(getString(R.string.page_chart), sb.toString());
    }
}
