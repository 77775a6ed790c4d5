/*
 * Base for the shop's list and form screens: it builds the toolbar and drawer, sends web-service
 * requests and shows a full-screen error page on failure. A subclass must call prepareScreen in
 * onCreate, since onResume and every request use the Functions object it creates. requestData
 * remembers the URI, shows the loading dialog and starts cAsyncTask. onTaskCompleted then hides
 * the dialog and either shows the error page or splits the reply and passes it to processAnswer.
 */
package com.application.pid102928;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.application.pid102928.helpers.Functions;
import com.application.pid102928.helpers.OnTaskCompleted;
import com.application.pid102928.helpers.cAsyncTask;

/*پایه صفحه‌های فهرست و فرم: نوار ابزار و منو، درخواست به وب سرویس و پنجره خطا*/
public abstract class BaseActivity extends AppCompatActivity implements OnTaskCompleted {

    static final String SERVER = "https://shop.example/mobile/m_requests.php?app=yes&sid=";

    Functions functions;
    /**
     * Kept so the error page's retry button can resend the same URI.
     */
    String lastRequest = "";

    void prepareScreen(int layout, CharSequence title) {
        setContentView(layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        final NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Constructing Functions points its static helpers, such as showLoading, at this screen,
        // so it must come before any of them.
        functions = new Functions(this);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerStateChanged(int newState) {
                // Runs through the drawer listener that prepareView registers, so the login and
                // sign-up items follow the current login state whenever the drawer moves.
                functions.showHideMenuItems(navigationView);
            }
        };
        TextView tv_title_head = (TextView) findViewById(R.id.tv_title_head);
        functions.prepareView(toolbar, navigationView, tv_title_head, (ImageButton) findViewById(R.id.ibtn_search_head),
                (ImageButton) findViewById(R.id.ibtn_cart_head), (ImageButton) findViewById(R.id.ibtn_show_drawer), navigationView,
                drawerLayout, (TextView) findViewById(R.id.tv_cart_count), actionBarDrawerToggle, getWindow());
        // Replaces the shop name that prepareView has just written here.
        tv_title_head.setText(title);
    }

    String text(int editTextId) {
        // Trimmed, so a field holding only spaces fails the callers' empty checks.
        return ((EditText) findViewById(editTextId)).getText().toString().trim();
    }

    @Override
    public void onResume() {
        super.onResume();
        functions.viewCartBadge((TextView) findViewById(R.id.tv_cart_count), this);
    }

    void requestData(String uri) {
        lastRequest = uri;
        Functions.showLoading(true);
        new cAsyncTask(this, getBaseContext()).execute(uri);
    }

    // Replies are "status#type@payload" plus one trailing character; a reply with no '#' is an error code.
    @Override
    public void onTaskCompleted(String result) {
        Functions.showLoading(false);
        // Replies without '#' are error codes from cAsyncTask, such as NO_NETWORK, and never reach
        // processAnswer.
        if (result.indexOf("#") == -1) {
            showErrorDialog(result);
            return;
        }
        String status = result.substring(0, result.indexOf("#"));
        String type = result.substring(result.indexOf("#") + 1, result.indexOf("@"));
        // For "1#login@abcX" the status is "1", the type is "login" and values is "abc", with the
        // last character dropped; success means the status contains a 1.
        processAnswer(status.contains("1"), type, result.substring(result.indexOf("@") + 1, result.length() - 1));
    }

    abstract void processAnswer(boolean success, String type, String values);

    /**
     * Any error other than NO_NETWORK shows the server-not-found message; only NO_NETWORK also
     * reveals the settings link.
     */
    void showErrorDialog(String error) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.error);
        dialog.findViewById(R.id.rl_error_cont).setBackgroundColor(Color.WHITE);
        ((TextView) dialog.findViewById(R.id.tv_error)).setText(error.equals(cAsyncTask.NO_NETWORK)
                ? R.string.error_in_internet_connection : R.string.cannot_find_server);
        // Not cancelable, so the page closes only by retrying or by Back, and Back also finishes
        // the screen.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    dialog.dismiss();
                }
                // Returning true consumes every key, not only Back.
                return true;
            }
        });
        dialog.findViewById(R.id.btn_try_again).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resends lastRequest; a new failure opens a fresh error page.
                requestData(lastRequest);
                dialog.dismiss();
            }
        });
        if (error.equals(cAsyncTask.NO_NETWORK)) {
            View settings = dialog.findViewById(R.id.ll_check_net_settings);
            settings.setVisibility(View.VISIBLE);
            settings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });
        }
        dialog.show();
    }
}
