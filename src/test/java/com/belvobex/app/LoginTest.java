/*
 * Checks sign-in and how ApiClient routes authentication results. signIn, from the base class,
 * returns the token. flagOf sends a GET to settingRemindPath and turns whichever callback fires
 * into a single int.
 */
package com.belvobex.app;

import android.widget.EditText;

import com.belvobex.base.ApiClient;
import com.belvobex.callback.ResponseCallback;
import com.belvobex.config.ApiUrls;
import com.belvobex.config.HttpMethod;
import com.belvobex.utils.SessionHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {
    @Test
    public void signInKeepsTokenAndUser() {
        String token = signIn("13800000001");
        assertFalse(token.isEmpty());
        assertEquals("13800000001", youguApp.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void emptyFieldIsRefused() {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        // Only the phone is filled in, so the click must be refused with login_empty, leave the
        // screen open and save no token.
        login.findViewById(R.id.btn_login).performClick();
        later(100);
        assertEquals(login.getString(R.string.login_empty), toast());
        assertFalse(login.isFinishing());
        assertTrue(SessionHelper.getToken(login).isEmpty());
    }

    @Test
    public void authFailuresReachTheirFlag() {
        String token = signIn("13800000002");
        assertEquals(-1, flagOf());
        // The test expects the flag set for this token on the server to come back unchanged
        // through onAuthFailed; an empty token must give 0.
        server.setTokenFlag(token, 1);
        assertEquals(1, flagOf());
        server.setTokenFlag(token, 2);
        assertEquals(2, flagOf());
        SessionHelper.setToken(youguApp.getInstance(), "");
        assertEquals(0, flagOf());
    }

    private int flagOf() {
        // -2 means no callback yet, -1 success and -3 error; the one-element array lets the
        // anonymous callback store the result that waitFor polls.
        int[] flag = {-2};
        ApiClient.getInstance(youguApp.getInstance()).request(ApiUrls.settingRemindPath, HttpMethod.GET, null, new ResponseCallback() {
            @Override
            public void onAuthFailed(int f) { flag[0] = f; }

            @Override
            public void onSuccess(String body) { flag[0] = -1; }

            @Override
            public void onError(String message) { flag[0] = -3; }
        });
        waitFor(() -> flag[0] != -2);
        return flag[0];
    }
}
