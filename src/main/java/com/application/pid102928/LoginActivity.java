/*
 * Login form: doLogin checks that both fields are filled and sends them, URL-encoded, as a login
 * request. A successful reply's JSON user record is saved with Functions.saveUserInfo, and then
 * the screen closes.
 */
package com.application.pid102928;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.application.pid102928.helpers.Functions;

import org.json.JSONException;
import org.json.JSONObject;

/*ورود کاربر*/
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareScreen(R.layout.activity_login, getString(R.string.login));
    }

    public void doLogin(View view) {
        String username = text(R.id.et_username), password = text(R.id.et_pass);
        if (username.length() == 0 || password.length() == 0) {
            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_LONG).show();
            return;
        }
        // Uri.encode keeps spaces and symbols in the credentials from breaking the query; for
        // example, "a b" becomes "a%20b".
        requestData(SERVER + Functions.sid + "&t=login&username=" + Uri.encode(username) + "&pass=" + Uri.encode(password));
    }

    @Override
    void processAnswer(boolean success, String type, String values) {
        if (!success) {
            // On failure the server's message is toasted and the form stays open.
            functions.toastError(values);
            return;
        }
        try {
            functions.saveUserInfo(new JSONObject(values));
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
