/*
 * Runs a two-stage sign-up screen. The username (email or mobile) and password are sent as a
 * registerNewUser request. If the server answers that verification is needed, the form switches to
 * a code field and sends registerNewUserVerify with the code and the token it got back. Every
 * request goes through requestData, which starts a cAsyncTask and allows only one at a time
 * through the tasksInQueue counter; the task reports to onTaskCompleted, which passes the reply to
 * processAnswer and then lowers the counter. lastRequest and verifyAnswer carry state from one
 * request to the next step.
 */
package com.application.pid102928;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.application.pid102928.helpers.Functions;
import com.application.pid102928.helpers.OnTaskCompleted;
import com.application.pid102928.helpers.cAsyncTask;

import java.util.HashMap;

/**
 * Implements OnTaskCompleted so that each cAsyncTask started here can hand its reply text back to
 * this activity.
 */
public class SignUpActivity extends AppCompatActivity implements OnTaskCompleted {

    Toolbar toolbar;
    ActionBarDrawerToggle actionBarDrawerToggle;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Functions functions;
    /**
     * URI of the most recent request, which the error dialog's try-again button sends again
     * unchanged.
     */
    String lastRequest="";
    /**
     * Token taken from the message part of a signupMustVerify reply; doVerify sends it back as
     * verifyanswer together with the typed code.
     */
    String verifyAnswer ="";

    /**
     * Number of requests in flight. requestData refuses to start another while it is above zero,
     * and tasksInQueue(boolean) keeps the button colour and progress bar in step with it.
     */
    int tasksInQueue=0;

    private void forceRtlIfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // Replaces the field with a toggle that refreshes menu item visibility on each drawer
        // state change. This instance, not the one registered as a listener above, is the one
        // given to prepareView and synced in onPostCreate. Its callback reads functions only when
        // the drawer moves, after onCreate has assigned it below.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerStateChanged(int newState) {
                functions.showHideMenuItems(navigationView);
            }
        };

        functions = new Functions(this);

        TextView tv_title     = (TextView) findViewById(R.id.tv_title_head);
        ImageButton ibtn_search  = (ImageButton) findViewById(R.id.ibtn_search_head);
        ImageButton ibtn_cart    = (ImageButton) findViewById(R.id.ibtn_cart_head);
        ImageButton ibtn_drawer  = (ImageButton) findViewById(R.id.ibtn_show_drawer);
        TextView tv_cart     = (TextView) findViewById(R.id.tv_cart_count);

        functions.prepareView(toolbar, navigationView, tv_title, ibtn_search, ibtn_cart, ibtn_drawer, navigationView, drawerLayout, tv_cart, actionBarDrawerToggle, getWindow());

        tv_title.setText(getString(R.string.register));

        final CheckBox showPassCheckBox = (CheckBox) findViewById(R.id.chbox_showpass);

        // On each click the input type is chosen from the checkbox state after the click, so the
        // field's type follows the box.
        showPassCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText pass = (EditText) findViewById(R.id.et_pass);
                if (showPassCheckBox.isChecked()) {
                    pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else{
                    pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }
            }
        });

        // Picks the username hint from the shop's sregister_type setting: "0" email only, "1"
        // mobile only, "2" either. Any other value keeps the layout's hint. The key is expected to
        // be present, because equals is called on the looked-up value.
        HashMap<String,String> shopSettings = functions.getShopSettings();
        if(shopSettings.get("sregister_type").equals("0")){

            ((EditText)findViewById(R.id.et_username)).setHint(R.string.username_just_email);

        }else if(shopSettings.get("sregister_type").equals("1")){

            ((EditText)findViewById(R.id.et_username)).setHint(R.string.username_just_mobile);

        }else if(shopSettings.get("sregister_type").equals("2")){

            ((EditText)findViewById(R.id.et_username)).setHint(R.string.username);

        }

        setColors();

    }

    private void setColors() {



        // The parsed theme colour is read as red, green and blue from its first three entries and
        // used to tint both field separators.
        int[] themeColor = Functions.parseColor(functions.getThemeColor());

        findViewById(R.id.separator1).setBackgroundColor(Color.rgb(themeColor[0],themeColor[1],themeColor[2]));
        findViewById(R.id.separator2).setBackgroundColor(Color.rgb(themeColor[0],themeColor[1],themeColor[2]));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer indicator in line with the drawer's state once the view has been
        // restored.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {

        // Back closes the screen directly, without opening the drawer or asking for confirmation.
        finish();
    }

    public void gotoForgetPass(View v) {

        // Opens password reset and finishes this screen, so back from there does not return to
        // sign-up.
        startActivity(new Intent(this, PassRestActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        TextView tv_cart     = (TextView) findViewById(R.id.tv_cart_count);

        // Refreshes the cart count each time the screen comes to the front.
        functions.viewCartBadge(tv_cart , this);


    }

    private void requestData(String uri ) {

        // Only one request may run at a time. A second tap on register or verify while the first
        // is still pending is dropped, not queued.
        if(tasksInQueue > 0){
            return;
        }
        tasksInQueue(true);


        // Stored before the task starts so the error dialog can send the same request again.
        lastRequest = uri;
        cAsyncTask cAsyncTask = new cAsyncTask(SignUpActivity.this,getBaseContext());
        cAsyncTask.execute(new String[]{uri});


    }

    private void showErrorDialog(String error){

        String errMsg;

        // Only the NO_NETWORK marker gets the connection message; any other reply without '#' is
        // reported as an unreachable server.
        if(error.equals(cAsyncTask.NO_NETWORK)){
            errMsg = getString(R.string.error_in_internet_connection);
        }else{
            errMsg = getString(R.string.cannot_find_server);
        }



        final Dialog dialog = new Dialog(SignUpActivity.this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.error);
        dialog.findViewById(R.id.rl_error_cont).setBackgroundColor(Color.parseColor("#ffffff"));
        ((TextView) dialog.findViewById(R.id.tv_error)).setText(errMsg);
        // Not cancelable, so the key listener below decides what back does.
        dialog.setCancelable(false);
        dialog.show();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Back closes both the dialog and the activity. Every key, back or not, returns
                // true and is consumed, so the dialog can only be left by back or by try again.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    dialog.dismiss();
                    return true;
                }
                return true;
            }
        });

        dialog.findViewById(R.id.btn_try_again).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // By the time the user can tap, onTaskCompleted has already lowered the counter,
                // so the guard in requestData lets this retry through.
                requestData(lastRequest);
                dialog.dismiss();



            }
        });


        // For a network error the settings link is also shown, opening the system settings screen.
        if(error.equals(cAsyncTask.NO_NETWORK)){
            LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.ll_check_net_settings);
            ll.setVisibility(View.VISIBLE);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });
        }

    }


    // Response format: <code>#<type>@<message> followed by one trailing character
    void processAnswer(String response) {

        // A reply without '#' is treated as a transport error string from the task and goes to the
        // full-screen dialog. A reply with '#' is expected to have an '@' after it. Example:
        // "1#signup@Done." gives code "1", type "signup" and message "Done", because the last
        // character is cut off.
        if(response.indexOf("#") == -1){
            showErrorDialog(response);
            return;
        }
        String resCode  = response.substring(0, response.indexOf("#"));
        String resType  = response.substring(response.indexOf("#") + 1, response.indexOf("@"));
        String resMsg   = response.substring(response.indexOf("@") + 1, response.length() - 1);

        // Success is any code that contains the digit 1, so both "1" and "10" count. Any other
        // code toasts the message part.
        if (resCode.contains("1")) {

            switch (resType) {
                case "signupMustVerify":

                    // Kept for doVerify; the verify request cannot be built without it.
                    verifyAnswer = resMsg;

                    // The verify title and icon follow what the user typed: an email username
                    // means the code was sent by mail, otherwise by SMS.
                    if(Functions.emailValidation(((EditText) findViewById(R.id.et_username)).getText().toString().trim())){

                        ((TextView)findViewById(R.id.et_verify_title)).setText(R.string.title_send_email_verify);
                        ((EditText) findViewById(R.id.et_verify)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mail_24_24, 0);


                    }else{
                        ((TextView)findViewById(R.id.et_verify_title)).setText(R.string.title_send_mobile_verify);
                        ((EditText) findViewById(R.id.et_verify)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.smartphone_24, 0);
                    }

                    // Hides the username and password rows and shows the code rows, turning the
                    // same screen into the second stage.
                    findViewById(R.id.et_step1).setVisibility(View.GONE);
                    findViewById(R.id.et_step2).setVisibility(View.GONE);
                    findViewById(R.id.et_step3).setVisibility(View.VISIBLE);
                    findViewById(R.id.et_step4).setVisibility(View.VISIBLE);
                    ((Button) findViewById(R.id.btn_reg)).setText(R.string.verify);
                    // Both the button and its container are rewired, so any tap on the register
                    // area now runs doVerify instead of registration.
                    findViewById(R.id.btn_reg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            doVerify(view);

                        }
                    });


                    findViewById(R.id.ll_reg_cont).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            doVerify(view);

                        }
                    });


                    break;
                case "signup": {

                    // Registration finished: the server's message is shown and the screen closes.
                    functions.toastSuccess(resMsg);

                    finish();

                    break;
                }
            }
        }else{
            functions.toastError(resMsg);

        }
    }

    @Override
    public void onTaskCompleted(String response) {

        // The counter is lowered only after the reply has been handled, so requestData stays
        // blocked while processAnswer runs.
        processAnswer(response);
        tasksInQueue(false);
    }



    /**
     * Takes a View, the signature of a click handler. It checks the input locally and only then
     * sends the request.
     */
    public void doRegister(View v) {

        String username  = ((EditText) findViewById(R.id.et_username)).getText().toString().trim();
        String password  = ((EditText) findViewById(R.id.et_pass)).getText().toString().trim();

        // The username must be non-empty and pass either the email or the mobile check. On failure
        // its hint and separator turn red, and the separator keeps that colour after later edits.
        if(username.length() == 0 || (!Functions.emailValidation(username) && !Functions.mobileValidation(username) )) {
            Toast.makeText(getBaseContext(), R.string.username_is_not_valid, Toast.LENGTH_LONG).show();
            ((EditText) findViewById(R.id.et_username)).setHintTextColor(Color.RED);

            findViewById(R.id.separator1).setBackgroundColor(Color.RED);
            return;
        }
        // Length is measured after trimming, so "abc12 " with 5 characters left is rejected.
        if(password.length() < 6) {
            ((EditText) findViewById(R.id.et_pass)).setHintTextColor(Color.RED);
            findViewById(R.id.separator2).setBackgroundColor(Color.RED);
            Toast.makeText(getBaseContext(), R.string.password_must_be_longer_than_six, Toast.LENGTH_LONG).show();
            return;
        }


        // Username and password are URI-encoded so characters such as '&' or '+' cannot split the
        // query. sid comes from a static field on Functions.
        requestData("https://shop.example/mobile/m_requests.php?app=yes&t=registerNewUser&username=" + Uri.encode(username) +"&pass=" + Uri.encode(password) +  "&sid=" + Functions.sid);

    }

    public void doVerify(View v) {

        String verifycode  = ((EditText) findViewById(R.id.et_verify)).getText().toString().trim();
        // The code must be exactly 5 characters after trimming; 4 or 6 are rejected without a
        // request.
        if(verifycode.length() != 5){

            ((EditText) findViewById(R.id.et_verify)).setHintTextColor(Color.RED);
            findViewById(R.id.separator3).setBackgroundColor(Color.RED);
            Toast.makeText(getBaseContext(), R.string.verifycode_is_not_valid, Toast.LENGTH_LONG).show();
            return;
        }

        requestData("https://shop.example/mobile/m_requests.php?app=yes&t=registerNewUserVerify&verifycode=" + Uri.encode(verifycode) +"&verifyanswer=" + verifyAnswer +  "&sid=" + Functions.sid);


    }


    /**
     * Raises or lowers the counter and redraws the register area for the new value. Calls must
     * pair up, one true per started task and one false per completion.
     */
    private void tasksInQueue(boolean newTask) {

        LinearLayout btn = (LinearLayout) findViewById(R.id.ll_reg_cont);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar3);
        if(newTask){
            tasksInQueue++;
        }else{
            tasksInQueue--;
        }

        // While any request is pending the button gets a lighter tint and the progress bar shows.
        // At zero the normal colour returns.
        if(tasksInQueue >= 1){
            btn.setBackgroundColor(Color.parseColor("#FF62A176"));
            progressBar.setVisibility(View.VISIBLE);
        }else{
            btn.setBackgroundColor(Color.parseColor("#0aa73c"));
            progressBar.setVisibility(View.GONE);


        }
    }




}
