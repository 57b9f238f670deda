/*
 * Base for simple titled pages that share the act_page layout. onCreate sets the layout, and a
 * subclass then calls showText or showList. Each builds a content view and hands it to setPage,
 * which fills the title and the page_content frame. rows builds a two-line RecyclerView adapter
 * from a RowText function, and Callback adapts ResponseCallback for these pages. Each setPage call
 * adds one more child to the frame.
 */
package com.belvobex.ui.empty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvobex.adapter.CommonRecyclerAdapter;
import com.belvobex.adapter.RecyclerViewHolder;
import com.belvobex.app.LoginActivity;
import com.belvobex.app.R;
import com.belvobex.callback.ResponseCallback;
import com.belvobex.ui.base.ActBase;

import java.util.List;

/** A titled page (act_page): subclasses set the title and one content view. */
public abstract class ActPage extends ActBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_page);
    }

    /**
     * Needs act_page already set by onCreate. It returns the content view with its own type, so
     * showList can pass the new RecyclerView straight to initList.
     */
    protected <V extends View> V setPage(String title, V content) {
        ((TextView) findViewById(R.id.page_title)).setText(title);
        ((FrameLayout) findViewById(R.id.page_content)).addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return content;
    }

    /** A scrolling text page. */
    protected void showText(String title, String text) {
        TextView tv = new TextView(this);
        // The padding is 32 raw pixels rather than dp, so it looks smaller on denser screens.
        tv.setPadding(32, 32, 32, 32);
        tv.setTextColor(ContextCompat.getColor(this, R.color.text_main));
        tv.setText(text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(tv);
        setPage(title, scroll);
    }

    /** A list page. */
    protected void showList(String title, RecyclerView.Adapter<?> adapter) {
        initList(setPage(title, new RecyclerView(this)), adapter);
    }

    protected void initList(RecyclerView list, RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    /** An adapter of two-line rows (item_two_line): text.line(item, 0) on top, line 1 below. */
    protected <T> CommonRecyclerAdapter<T> rows(List<T> data, RowText<T> text, AdapterView.OnItemClickListener listener) {
        return new CommonRecyclerAdapter<T>(data, R.layout.item_two_line, listener) {
            @Override
            protected void convert(RecyclerViewHolder helper, T item, int position) {
                // RowText is asked once with index 0 and once with 1 for each bind; e.g.
                // ActFutureNews returns the title for 0 and the date for anything else.
                helper.setText(R.id.tv_line1, text.line(item, 0)).setText(R.id.tv_line2, text.line(item, 1));
            }
        };
    }

    /**
     * Maps an item and a line index to that line's text. The pages here test index == 0 and treat
     * any other value as the second line.
     */
    public interface RowText<T> {
        String line(T item, int index);
    }

    protected void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Auth failure opens login, an error shows a toast; onResult runs unless the page is already closing. */
    public abstract static class Callback implements ResponseCallback {
        /**
         * Any Context works, but only an Activity gets the finishing check.
         */
        private final Context context;

        public Callback(Context context) {
            this.context = context;
        }

        protected abstract void onResult(String body);

        @Override
        public void onSuccess(String body) {
            // A non-Activity context always gets onResult. An Activity gets it only while it is
            // not finishing, so pages do not update the views of a closing screen.
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) onResult(body);
        }

        @Override
        public void onAuthFailed(int flag) {
            // Any auth failure starts LoginActivity from the stored context.
            context.startActivity(new Intent(context, LoginActivity.class));
        }

        @Override
        public void onError(String message) {
            // Subclasses such as FragFutureBuy's order callback override this to handle particular
            // messages before falling back here.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
