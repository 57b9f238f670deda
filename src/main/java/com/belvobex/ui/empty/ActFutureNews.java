/*
 * Lists news items as two-line rows, title over date, and fills the list from a GET on the news
 * path. A tap starts ActBaseInfo with that item's title and detail.
 */
package com.belvobex.ui.empty;

import android.content.Intent;
import android.os.Bundle;

import com.belvobex.adapter.CommonRecyclerAdapter;
import com.belvobex.app.R;
import com.belvobex.base.ApiClient;
import com.belvobex.config.ApiUrls;
import com.belvobex.config.HttpMethod;
import com.belvobex.model.FutureNewsBean;
import com.belvobex.parser.ApiParser;

import java.util.ArrayList;
import java.util.List;

/** The news list from the server; a row opens its text in ActBaseInfo. */
public class ActFutureNews extends ActPage {
    private final List<FutureNewsBean> news = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The click listener looks up the item by the tapped position in news, the same list the
        // adapter shows, so positions line up.
        final CommonRecyclerAdapter<FutureNewsBean> adapter = rows(news, (n, i) -> i == 0 ? n.getTitle() : n.getDate(),
                (p, v, pos, id) -> startActivity(new Intent(this, ActBaseInfo.class)
                        .putExtra("title", news.get(pos).getTitle()).putExtra("content", news.get(pos).getDetail())));
        showList(getString(R.string.page_news), adapter);
        ApiClient.getInstance(this).request(ApiUrls.newsListPath, HttpMethod.GET, null, new Callback(this) {
            @Override
            protected void onResult(String body) {
                List<FutureNewsBean> list = ApiParser.parseNewsList(body);
                // A null parse result leaves the list as it was; the adapter is refreshed either
                // way.
                if (list != null) news.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
