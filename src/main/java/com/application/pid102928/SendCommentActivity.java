/*
 * Comment form for one product: doSend posts the non-blank comment text together with the product
 * id from the "Pid" extra and the saved user id. A successful reply is toasted and the screen
 * closes.
 */
package com.application.pid102928;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.application.pid102928.helpers.Functions;

/*ارسال نظر درباره یک کالا*/
public class SendCommentActivity extends BaseActivity {

    int pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pid = getIntent().getIntExtra("Pid", 0);
        prepareScreen(R.layout.activity_send_comment, getString(R.string.send_comment));
    }

    public void doSend(View view) {
        String comment = text(R.id.et_comment);
        if (comment.length() == 0) {
            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_LONG).show();
            return;
        }
        // getUserInfo gives "0" as the id when nobody is logged in, so a guest's comment is sent
        // with uid 0.
        requestData(SERVER + Functions.sid + "&t=addComment&pid=" + pid + "&uid=" + functions.getUserInfo().get("id")
                + "&cm=" + Uri.encode(comment));
    }

    @Override
    void processAnswer(boolean success, String type, String values) {
        if (!success) {
            functions.toastError(values);
            return;
        }
        functions.toastSuccess(values);
        finish();
    }
}
