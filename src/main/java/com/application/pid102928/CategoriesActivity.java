/*
 * Lists the shop's product categories fetched from the server. onCreate sets up the header and
 * drawer, turns on the loading indicator and starts a cAsyncTask with the categories URL. The task
 * reports back through onTaskCompleted. processAnswer then splits the reply into status, mode and
 * result. For a successful "categories" reply, processRequest parses the result into Category
 * objects, binds them to a CategoryAdapter, and makes each row open ProductsListActivity for that
 * category. Other failures show a full-screen error dialog. From it the user can resend the last
 * request or open the system settings.
 */
package com.application.pid102928;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.application.pid102928.adapters.CategoryAdapter;
import com.application.pid102928.helpers.Functions;
import com.application.pid102928.helpers.OnTaskCompleted;
import com.application.pid102928.helpers.cAsyncTask;
import com.application.pid102928.models.Category;
import com.application.pid102928.parsers.CategoryJSONParser;

import java.util.List;

public class CategoriesActivity extends ListActivity implements OnTaskCompleted {

    Toolbar toolbar;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    NavigationView navigationView;
    /**
     * Shared by processRequest and the row click listener; it is replaced with a fresh parsed list
     * on every successful reply.
     */
    List<Category> categoryList;
    Functions functions;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)

    private void forceRtlIfSupported()
    {
        if (android.os.Build.VERSION.SDK_INT >= 17) { getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL); }

   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_categories);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);


        // This second toggle is the one passed to prepareView and synced in onPostCreate. Its
        // callback uses functions, assigned just below, and runs only when the drawer state
        // changes.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close){
            @Override public void onDrawerStateChanged (int newState){
                functions.showHideMenuItems(navigationView);
            }
        };

    functions = new Functions(this);

        TextView tv_title_head = (TextView)  findViewById(R.id.tv_title_head);
        ImageButton ibtn_search_head = (ImageButton) findViewById(R.id.ibtn_search_head);
        ImageButton ibtn_cart_head = (ImageButton) findViewById(R.id.ibtn_cart_head);
        ImageButton ibtn_show_drawer = (ImageButton) findViewById(R.id.ibtn_show_drawer);
        TextView tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
        functions.prepareView(toolbar, navigationView, tv_title_head, ibtn_search_head, ibtn_cart_head, ibtn_show_drawer , navigationView, drawerLayout, tv_cart_count, actionBarDrawerToggle, this.getWindow());


        // The loading indicator is static in Functions and is turned off at the end of
        // processRequest.
        Functions.showLoading(true);
        // Every query value is fixed except the session id, which is appended from the static
        // Functions.sid.
        String catsURL = "http://store.example/mobile/m_requests.php?app=yes&t=categories&f=0&e=6000&a=&sort=&order=asc"+"&sid="+Functions.sid;
        requestData(catsURL);

        tv_title_head.setText(R.string.categories2);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        actionBarDrawerToggle.syncState();
    }


    @Override
    public void onBackPressed(){
        finish();
    }


    private void processRequest(String result) {
        // result is only the payload part of the reply, after processAnswer has removed the status
        // and mode prefix.
        categoryList = CategoryJSONParser.parseFeed(result);

        CategoryAdapter adapter = new CategoryAdapter(this, R.layout.item_cats, categoryList);

        setListAdapter(adapter);

        ListView lv = getListView();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getBaseContext(), ProductsListActivity.class);
                // position indexes categoryList directly, which lines up with the rows because the
                // adapter was built from that same list.
                intent.putExtra("cid", categoryList.get(position).getId());
                intent.putExtra("cname", categoryList.get(position).getName());
                startActivity(intent);

            }
        });

        // A null divider together with zero height removes the separator lines between category
        // rows.
        lv.setDivider(null);
        lv.setDividerHeight(0);

        Functions.showLoading(false);
    }
    @Override
    public void onResume(){

        super.onResume();

        TextView tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
        functions.viewCartBadge(tv_cart_count, this);

    }

    /**
     * Remembers the most recent URL so the error dialog's try-again button can resend it
     * unchanged.
     */
    String lastRequest = "";


    private void requestData(String uri) {

        Log.i("ss :" , "CategoriesActivity - requestData : "+uri);
        lastRequest = uri;
        // Passing this as the OnTaskCompleted listener makes the task deliver its reply to
        // onTaskCompleted. A new task is made on each call because an AsyncTask can be executed
        // only once.
        cAsyncTask task = new cAsyncTask(this, getBaseContext());
        task.execute(uri);
    }

    /**
     * error is either cAsyncTask.NO_NETWORK or the whole raw reply. Any value other than
     * NO_NETWORK keeps the cannot-find-server text, while NO_NETWORK also reveals the network
     * settings row.
     */
    private void showErrorDialog(String error) {

        String errTxt = getString(R.string.cannot_find_server);

        if (error.equals(cAsyncTask.NO_NETWORK)) {
            errTxt = getString(R.string.error_in_internet_connection);
        }

        final Dialog customDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        customDialog.setContentView(R.layout.error);
        customDialog.findViewById(R.id.rl_error_cont).setBackgroundColor(Color.parseColor("#ffffff"));
        TextView tv_error = (TextView) customDialog.findViewById(R.id.tv_error);
        tv_error.setText(errTxt);
        // Because the dialog is not cancelable, it closes only through the key listener or the
        // try-again button.
        customDialog.setCancelable(false);
        customDialog.show();

        customDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back both finishes the activity and dismisses the dialog. The listener returns
                // true for every key, so no key press reaches the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    customDialog.dismiss();
                }

                return true;
            }
        });

        View btn_tryagain = customDialog.findViewById(R.id.btn_try_again);

        btn_tryagain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Resending starts a new task for lastRequest. If that request fails too, a new
                // dialog is built by the next processAnswer call.
                requestData(lastRequest);

                //Dismiss the Dialog
                customDialog.dismiss();

            }
        });

        if (error.equals(cAsyncTask.NO_NETWORK)) {
            LinearLayout ll_check_net_settings = (LinearLayout) customDialog.findViewById(R.id.ll_check_net_settings);
            ll_check_net_settings.setVisibility(View.VISIBLE);
            ll_check_net_settings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens the general system settings while this dialog stays open behind them,
                    // ready for a retry.
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });
        }

    }
    @Override
    public void onTaskCompleted(String answer) {
        processAnswer(answer);
    }

    /**
     * Expects a reply shaped as status, '#', mode, '@', payload and one trailing character. For
     * example, "1#categories@DATAx" gives status "1", mode "categories" and result "DATA", because
     * the last character is dropped.
     */
    void processAnswer(String answer){

        String status;
        String mode;
        String result;

        // A reply with no '#' is treated as an error code such as cAsyncTask.NO_NETWORK and passed
        // straight to the dialog.
        if (answer.indexOf("#") == -1) {
            showErrorDialog(answer);
            return;
        }

        // Getting the actual Status
        status = answer.substring(0, answer.indexOf("#"));

        // Getting the actual Mode
        mode = answer.substring(answer.indexOf("#")+1, answer.indexOf("@"));

        // Getting the actual Result
        result = answer.substring(answer.indexOf("@")+1 , answer.length() - 1);

        // Success is any status that contains the character '1', not only a status equal to "1".
        if (status.contains("1")) {

            // Only the "categories" mode is handled; any other mode with a successful status does
            // nothing.
            switch (mode) {

                case "categories":
                    processRequest(result);
                    break;

            }

        }else{
            showErrorDialog(answer);
        }

    }
}
