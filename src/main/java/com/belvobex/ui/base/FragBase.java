/*
 * Base fragment that fixes the setup order. onCreateView inflates getLayoutId() and binds
 * ButterKnife fields, then onViewCreated calls initData, initListeners and loadData in that order.
 * Listeners can therefore use views that initData looked up, and loading runs last. It also offers
 * helpers for starting activities, toasts, confirm dialogs, the shared QuoteClient and the host's
 * bundle_data. onClick is an empty default, so subclasses can register this as their click
 * listener and override it.
 */
package com.belvobex.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belvobex.network.QuoteClient;
import com.belvobex.view.ConfirmDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** One base fragment: inflates getLayoutId(), binds views, then initData, initListeners and loadData. */
public abstract class FragBase extends Fragment implements View.OnClickListener {
    /**
     * The inflated layout, kept for findViewById.
     */
    private View rootView;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected void initListeners() {
    }

    protected void loadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initListeners();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings that onCreateView made for this view.
        unbinder.unbind();
    }

    /**
     * Works only after onCreateView has set rootView; before that, rootView is null.
     */
    public View findViewById(int id) { return rootView.findViewById(id); }

    public void openActivity(Class<?> cls) { openActivity(cls, null); }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    public void launchIntent(Intent intent, boolean finishCurrent) {
        startActivity(intent);
        // finishCurrent closes the host activity right after starting the next one.
        if (finishCurrent) getActivity().finish();
    }

    /** longShow: a long toast. */
    public void showToast(String message, boolean longShow) {
        // Skipped when the fragment is not attached, because getContext() then returns null.
        if (getContext() != null) Toast.makeText(getContext(), message, longShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showToastRes(int resId, boolean longShow) {
        if (getContext() != null) showToast(getString(resId), longShow);
    }

    public void showConfirmDialog(Context context, String title, String message, String negative, String positive, View.OnClickListener onPositive) {
        // The negative button gets no listener.
        showChoiceDialog(context, title, message, negative, positive, null, onPositive);
    }

    public void showChoiceDialog(Context context, String title, String message, String negative, String positive,
                                 View.OnClickListener onNegative, View.OnClickListener onPositive) {
        new ConfirmDialog(context).setTitle(title).setMessage(message).setNegative(negative, onNegative).setPositive(positive, onPositive).show();
    }

    public QuoteClient getQuoteClient() { return QuoteClient.getInstance(); }

    /** The data the host activity was started with (ActCommon's extra "bundle_data"). */
    public Bundle getBundleData() {
        // Reads the host activity's intent, so it works for any host that put this extra, and
        // gives an empty Bundle otherwise.
        Bundle data = getActivity().getIntent().getBundleExtra("bundle_data");
        return data != null ? data : new Bundle();
    }

    @Override
    public void onClick(View v) {
    }
}
