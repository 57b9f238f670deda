/*
 * Search runs on the client: each search fetches every contract group, keeps the contracts whose
 * name, symbol and contract number contain the query, and refreshes the list. found is the list
 * the adapter shows, so it is cleared and refilled in place and never replaced.
 */
package com.belvobex.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belvobex.adapter.CommonRecyclerAdapter;
import com.belvobex.app.R;
import com.belvobex.base.ApiClient;
import com.belvobex.config.HttpMethod;
import com.belvobex.model.future.FutureModel;
import com.belvobex.parser.ApiParser;
import com.belvobex.ui.act.ActCommonFutrue;
import com.belvobex.ui.empty.ActPage;
import com.belvobex.ui.frag.future.FragFutureDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Searches the contracts by name, symbol or contract number; a row opens the contract screen. */
public class StockSeekActivity extends ActPage {
    private final List<FutureModel> found = new ArrayList<>();
    private CommonRecyclerAdapter<FutureModel> adapter;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View page = setPage(getString(R.string.page_seek), View.inflate(this, R.layout.page_seek, null));
        input = page.findViewById(R.id.et_seek);
        page.findViewById(R.id.btn_seek).setOnClickListener(v -> search());
        // The second argument maps a contract and an index to text: index 0 gives the name, any
        // other index gives the symbol followed by the contract number.
        adapter = rows(found, (f, i) -> i == 0 ? f.getName() : f.getSymbol() + f.getContractNo(), (p, v, pos, id) -> open(found.get(pos)));
        initList((RecyclerView) page.findViewById(R.id.rv_seek), adapter);
    }

    private void search() {
        // Lower-cased with ROOT so matching does not shift with the device locale.
        final String query = input.getText().toString().trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            toast(getString(R.string.seek_empty));
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Only isApp is sent; the query itself never reaches the server.
        params.put("isApp", "true");
        ApiClient.getInstance(this).request("/futuresContract/pagesContract", HttpMethod.GET, params, new Callback(this) {
            @Override
            protected void onResult(String body) {
                // Results are cleared only once a body arrives; a null group list leaves the list
                // empty.
                found.clear();
                List<List<FutureModel>> groups = ApiParser.parseFutureGroups(body);
                if (groups != null) {
                    for (List<FutureModel> group : groups) {
                        for (FutureModel f : group) {
                            // Example: name Gold, symbol GC and contract 01 give "gold|gc01", so
                            // queries "gc01" and "old" match; the | keeps a query from running
                            // from the name into the symbol.
                            if ((f.getName() + "|" + f.getSymbol() + f.getContractNo()).toLowerCase(Locale.ROOT).contains(query)) found.add(f);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void open(FutureModel f) {
        // Only the symbol and contract number reach the detail screen, under the keys "symbol" and
        // "contractno".
        Bundle bundle = new Bundle();
        bundle.putString("symbol", f.getSymbol());
        bundle.putString("contractno", f.getContractNo());
        startActivity(ActCommonFutrue.createIntent(this, FragFutureDetail.class, null, bundle));
    }
}
