/*
 * Signs in with a form-encoded POST. On success the token goes to SessionHelper, where ApiClient
 * reads it for the token header of every later request, and the user object is kept in youguApp's
 * memory.
 */
package com.belvobex.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belvobex.base.PostApiClient;
import com.belvobex.config.ApiUrls;
import com.belvobex.config.HttpMethod;
import com.belvobex.model.LoginModel;
import com.belvobex.parser.ApiParser;
import com.belvobex.ui.empty.ActPage;
import com.belvobex.utils.SessionHelper;

import java.util.HashMap;
import java.util.Map;

/** Phone + password sign-in; keeps the token and the user, then closes. */
public class LoginActivity extends ActPage {
    private EditText phone, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View form = setPage(getString(R.string.page_login), View.inflate(this, R.layout.act_login, null));
        phone = form.findViewById(R.id.et_phone);
        password = form.findViewById(R.id.et_password);
        form.findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // The phone is trimmed but the password is not, so spaces in a password are sent exactly
        // as typed.
        String p = phone.getText().toString().trim(), pw = password.getText().toString();
        // Either field empty stops here with a toast and no request.
        if (TextUtils.isEmpty(p) || TextUtils.isEmpty(pw)) {
            toast(getString(R.string.login_empty));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", p);
        params.put("password", pw);
        // PostApiClient sends the params as a form body whatever method is passed.
        PostApiClient.getInstance(this).request(ApiUrls.loginPath, HttpMethod.POST, params, new Callback(this) {
            @Override
            protected void onResult(String body) {
                LoginModel model = ApiParser.parseLogin(body);
                SessionHelper.setToken(LoginActivity.this, model.getToken());
                youguApp.getInstance().setUserInfo(model.getUser());
                // Closing returns to whichever screen opened the login.
                finish();
            }
        });
    }
}
