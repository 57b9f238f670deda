/*
 * Real-name form: initData binds the two fields and the button, and submit checks that both
 * trimmed values are non-empty. It then posts them, and the callback's onResult shows a done toast
 * and finishes the host activity.
 */
package com.belvobex.ui.frag.settings;

import android.text.TextUtils;
import android.widget.EditText;

import com.belvobex.app.R;
import com.belvobex.base.PostApiClient;
import com.belvobex.config.ApiUrls;
import com.belvobex.config.HttpMethod;
import com.belvobex.ui.base.FragBase;
import com.belvobex.ui.empty.ActPage;

import java.util.HashMap;
import java.util.Map;

/** Real-name certification: real name and ID number, posted to the server. */
public class FragCertification extends FragBase {
    private EditText realName, idNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_certification;
    }

    @Override
    protected void initData() {
        realName = (EditText) findViewById(R.id.et_real_name);
        idNumber = (EditText) findViewById(R.id.et_id_number);
        findViewById(R.id.btn_certify).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Values are trimmed first, so input of only spaces counts as empty and shows the
        // empty-field toast without sending a request.
        String name = realName.getText().toString().trim(), id = idNumber.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            showToastRes(R.string.certify_empty, false);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("realName", name);
        params.put("idNumber", id);
        // ActPage.Callback is built with the activity; only onResult is overridden here, so other
        // outcomes follow that class's own handling.
        PostApiClient.getInstance(getActivity()).request(ApiUrls.certificationPath, HttpMethod.POST, params, new ActPage.Callback(getActivity()) {
            @Override
            protected void onResult(String body) {
                showToastRes(R.string.certify_done, false);
                // Closes the host activity, which is what the contract-screen test waits for after
                // certifying.
                getActivity().finish();
            }
        });
    }
}
