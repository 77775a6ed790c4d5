/*
 * Password reset: doSend sends the non-blank username as a passReset request, and processAnswer
 * shows the server's reply on the screen.
 */
package com.application.pid102928;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.application.pid102928.helpers.Functions;

/*بازیابی رمز فراموش شده*/
public class PassRestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareScreen(R.layout.activity_pass_rest, getString(R.string.forget_password));
    }

    public void doSend(View view) {
        String username = text(R.id.et_username);
        // An empty or spaces-only username only shows a toast.
        if (username.length() == 0) {
            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_LONG).show();
            return;
        }
        requestData(SERVER + Functions.sid + "&t=passReset&username=" + Uri.encode(username));
    }

    /**
     * Success and failure are shown alike: the text is written to tv_answer whatever the status.
     */
    @Override
    void processAnswer(boolean success, String type, String values) {
        ((TextView) findViewById(R.id.tv_answer)).setText(values);
    }
}
