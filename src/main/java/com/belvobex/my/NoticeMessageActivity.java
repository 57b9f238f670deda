/*
 * Shows the user's notices as a two-line list. It builds the adapter over an empty list first,
 * fetches the notice list with GET, then appends the parsed items and refreshes; rows have no
 * click action.
 */
package com.belvobex.my;

import android.os.Bundle;

import com.belvobex.adapter.CommonRecyclerAdapter;
import com.belvobex.app.R;
import com.belvobex.base.ApiClient;
import com.belvobex.config.ApiUrls;
import com.belvobex.config.HttpMethod;
import com.belvobex.model.future.NoticeInfo;
import com.belvobex.parser.ApiParser;
import com.belvobex.ui.empty.ActPage;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's notices from the server (extra "where": the caller, 1 = the home notice dialog). */
public class NoticeMessageActivity extends ActPage {
    private final List<NoticeInfo> notices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CommonRecyclerAdapter<NoticeInfo> adapter = rows(notices, (n, i) -> i == 0 ? n.getMessage() : n.getTime(), null);
        showList(getString(R.string.page_notices), adapter);
        ApiClient.getInstance(this).request(ApiUrls.noticeListPath, HttpMethod.GET, null, new Callback(this) {
            @Override
            protected void onResult(String body) {
                List<NoticeInfo> list = ApiParser.parseNoticeList(body);
                // A parse failure gives null and leaves the list empty; notifyDataSetChanged still
                // runs, so the page redraws either way.
                if (list != null) notices.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
