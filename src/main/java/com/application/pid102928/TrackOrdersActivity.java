/*
 * Lists a user's orders and lets them be searched. For a logged-in user, all orders are fetched
 * once with getUserOrders and the raw reply is kept. Each keystroke then re-parses that reply and
 * keeps only orders whose id, price or status contain the typed text. A guest instead types a
 * tracking number, and from 13 characters on a getSingleOrderByTrack request is sent. Replies
 * arrive in onTaskCompleted, which lowers the in-flight counter before processAnswer parses the
 * code#type@message text and OrderDataProcess builds the list adapter. Tapping a row opens
 * OrderDetailsActivity with that order's id and the uid.
 */
package com.application.pid102928;

import android.app.Dialog;
import android.app.ListActivity;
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
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.application.pid102928.adapters.OrderListAdapter;
import com.application.pid102928.helpers.Functions;
import com.application.pid102928.helpers.OnTaskCompleted;
import com.application.pid102928.helpers.cAsyncTask;
import com.application.pid102928.models.OrderList;
import com.application.pid102928.parsers.OrderListJSONParser;

import java.util.HashMap;
import java.util.List;

/**
 * Built on ListActivity, so the list comes from getListView and rows are supplied with
 * setListAdapter. Implements OnTaskCompleted to receive replies from cAsyncTask.
 */
public class TrackOrdersActivity extends ListActivity implements OnTaskCompleted {

    Toolbar toolbar;
    ActionBarDrawerToggle actionBarDrawerToggle;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    EditText et_search;
    ListView listView;
    /**
     * Orders currently shown. It is reassigned after every parse or filter, and the row click
     * handler reads this field, so a position always maps into the list behind the current
     * adapter.
     */
    List<OrderList> orderList;
    Functions functions;
    /**
     * URI of the most recent request, sent again by the error dialog's try-again button.
     */
    String lastRequest = "";
    HashMap<String,String> userInfo;
    /**
     * Id of the logged-in user, or 0 for a guest. Both the text watcher and the send action branch
     * on it.
     */
    int uid;
    /**
     * Raw message of the last successful order reply. doSearchIn filters a fresh parse of it, so
     * narrowing and widening a search both start from the full set.
     */
    String sAnswerOrderList;

    /**
     * Requests in flight. Here nothing blocks a new request while one is pending; the list stays
     * hidden until the count falls back to 0.
     */
    int tasksInQueue = 0;

    private void forceRtlIfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i("ss :","TrackOrdersActivity - onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_orders);

        toolbar = (Toolbar) findViewById(R.id.toolbar);


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        functions = new Functions(this);

        TextView tv_title     = (TextView) findViewById(R.id.tv_title_head);
        ImageButton ibtn_search  = (ImageButton) findViewById(R.id.ibtn_search_head);
        ImageButton ibtn_cart    = (ImageButton) findViewById(R.id.ibtn_cart_head);
        ImageButton ibtn_drawer  = (ImageButton) findViewById(R.id.ibtn_show_drawer);
        TextView tv_cart     = (TextView) findViewById(R.id.tv_cart_count);

        functions.prepareView(toolbar, navigationView, tv_title, ibtn_search, ibtn_cart, ibtn_drawer, navigationView, drawerLayout, tv_cart, actionBarDrawerToggle, getWindow());

        listView 		    = this.getListView();
        et_search 		    = (EditText) findViewById(R.id.et_search);

        tv_title.setText(R.string.track_orders);

        // A logged-in user has all orders fetched at once. A guest gets a hint asking for a
        // tracking number, and nothing is fetched until one is typed.
        if(functions.isUserLogin()){
            userInfo = functions.getUserInfo();
            // The stored id is expected to be a decimal integer string; parseInt throws otherwise.
            uid = Integer.parseInt(userInfo.get("id"));

            requestData("https://shop.example/mobile/m_requests.php?app=yes&t=getUserOrders&uid=" + String.valueOf(uid) + "&sid=" + Functions.sid);
        }else{
            uid = 0;
            et_search.setHint(R.string.enter_track_number);

        }

        et_search.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s){}
            public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void  onTextChanged(CharSequence s, int start, int before, int count) {

                // Logged-in users filter locally on every change. For guests any edit first
                // empties the shown list and shows the empty label, so an old result never stays
                // next to a changed number.
                if(uid != 0){
                    doSearchIn(s.toString());
                }else{
                    if(orderList != null){
                        // Removes every element, working from the end so no index shifts before it
                        // is visited.
                        for (int i = orderList.size()-1; i >= 0; i--) {
                            orderList.remove(i);
                        }
                    }
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.tv_lbl_no_item).setVisibility(View.VISIBLE);

                    // A lookup is sent only from 13 characters on. Each further keystroke sends
                    // another request, since the length test keeps passing.
                    if(s.toString().length() >= 13){
                        doSearchOnline(s.toString());
                    }
                }
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // The keyboard's send action runs the same search at once. A guest with fewer than
                // 13 characters gets a toast instead of a request.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if(uid != 0){
                        doSearchIn(et_search.getText().toString());
                    }else{
                        doSearchOnline(et_search.getText().toString());
                    }

                    handled = true;
                }
                return handled;
            }
        });

        setColors();

    }

    private void doSearchOnline(String track) {

        Log.i("ss :","TrackOrdersActivity - doSearchOnline");

        // Shorter numbers are rejected locally with a toast, for example a 10-character entry.
        if(track.length() < 13){
            Toast.makeText(this,getString(R.string.track_number_is_131415_digits),Toast.LENGTH_SHORT).show();
            return;
        }


        requestData("https://shop.example/mobile/m_requests.php?app=yes&t=getSingleOrderByTrack&tid=" + Uri.encode(track) + "&sid=" + Functions.sid);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    private void setColors() {



        // The first three entries of the parsed theme colour are used as red, green and blue for
        // the separator.
        int[] themeColor = Functions.parseColor(functions.getThemeColor());

        findViewById(R.id.separator1).setBackgroundColor(Color.rgb(themeColor[0],themeColor[1],themeColor[2]));
    }

    private void OrderDataProcess(String response) {

        // The server's literal no-items answer skips parsing and only shows the empty label.
        if(response.equals("NoItemsWereFound")){

            listView.setVisibility(View.GONE);
            findViewById(R.id.tv_lbl_no_item).setVisibility(View.VISIBLE);
            return;
        }

        // Saved so doSearchIn can filter this reply later. A guest's single-order reply also
        // replaces it.
        sAnswerOrderList=response;

        orderList = OrderListJSONParser.parseFeed(response);
        OrderListAdapter listAdapter = new OrderListAdapter(this, R.layout.item_orderlist, orderList);
        setListAdapter(listAdapter);

        // Each row opens the detail screen with that order's id and the uid, 0 for a guest.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView < ? > parent, View view, int position, long id) {



                Intent intent = new Intent(getBaseContext(), OrderDetailsActivity.class);
                intent.putExtra("oid", orderList.get(position).getId());
                intent.putExtra("uid", uid);

                startActivity(intent);

            }
        });

        // A null parse result and an empty list are handled the same way: the list is hidden and
        // the empty label shown.
        if(orderList == null){

            listView.setVisibility(View.GONE);
            findViewById(R.id.tv_lbl_no_item).setVisibility(View.VISIBLE);
        }else{

            if(orderList.size() > 0){
                findViewById(R.id.tv_lbl_no_item).setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }else{
                listView.setVisibility(View.GONE);
                findViewById(R.id.tv_lbl_no_item).setVisibility(View.VISIBLE);
            }
        }


    }

    private void doSearchIn(String search) {


        // Re-parsing the saved reply means each search is applied to the full set, not to the
        // result of the previous search.
        orderList = OrderListJSONParser.parseFeed(sAnswerOrderList);


        if(orderList != null){
            // An order is removed only when none of id, price or status contain the text; a null
            // field counts as no match. Example: searching "12" keeps an order with id 1203 even
            // if its price and status lack "12". Walking backwards keeps removals from skipping
            // entries.
            for (int i = orderList.size()-1; i >= 0; i--) {

                if(
                        (! (orderList.get(i).getId() != null && orderList.get(i).getId().toString().contains(search)))
                        &&   (! (orderList.get(i).getPrice() != null && orderList.get(i).getPrice().toString().contains(search)))
                        &&   (! (orderList.get(i).getStatus() != null && orderList.get(i).getStatus().toString().contains(search)))
                        ){

                    orderList.remove(i);
                }
            }
        }



        // A new adapter is built over the filtered list, and the label or list is shown depending
        // on whether anything is left.
        if(orderList != null){

            OrderListAdapter listAdapter = new OrderListAdapter(this, R.layout.item_orderlist, orderList);
            setListAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();

            if(orderList.size() > 0){
                findViewById(R.id.tv_lbl_no_item).setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.tv_lbl_no_item).setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }


        }else{

            findViewById(R.id.tv_lbl_no_item).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

        }



    }


    @Override
    public void onResume() {
        super.onResume();

        TextView tv_cart     = (TextView) findViewById(R.id.tv_cart_count);

        functions.viewCartBadge(tv_cart , this);



    }

    private void requestData(String uri ) {


        // The counter is raised before the task starts so the list hides and the progress bar
        // shows straight away.
        tasksInQueue(true);
        lastRequest = uri;
        cAsyncTask cAsyncTask = new cAsyncTask(TrackOrdersActivity.this,getBaseContext());
        cAsyncTask.execute(new String[]{uri});

    }

    private void showErrorDialog(String error){

        String errMsg;

        // Only the NO_NETWORK marker gets the connection message; any other text, including a
        // failed server reply, is shown as an unreachable server.
        if(error.equals(cAsyncTask.NO_NETWORK)){
            errMsg = getString(R.string.error_in_internet_connection);
        }else{
            errMsg = getString(R.string.cannot_find_server);
        }

        final Dialog dialog = new Dialog(TrackOrdersActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.error);
        dialog.findViewById(R.id.rl_error_cont).setBackgroundColor(Color.parseColor("#ffffff"));
        ((TextView) dialog.findViewById(R.id.tv_error)).setText(errMsg);
        // The dialog cannot be cancelled. The key listener consumes every key, and back closes
        // both the dialog and the activity.
        dialog.setCancelable(false);
        dialog.show();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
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

                // Sends the same URI again, which raises the counter and shows the progress bar
                // once more.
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
    void processAnswer(String response){

        Log.i("ss :","TrackOrdersActivity - processAnswer - "+response);

        // A reply without '#' is treated as a transport error from the task. A reply with '#' must
        // also contain a later '@' to be parsed.
        if(response.indexOf("#") == -1){
            showErrorDialog(response);
            return;
        }
        // Example: "1#getUserOrders@[...]x" gives code "1", type "getUserOrders" and message
        // "[...]"; the final character is dropped.
        String resCode  = response.substring(0, response.indexOf("#"));
        String resType  = response.substring(response.indexOf("#") + 1, response.indexOf("@"));
        String resMsg   = response.substring(response.indexOf("@") + 1, response.length() - 1);

        // Success is any code containing the digit 1. Both success types feed the same list
        // builder, because a single order is shown as a one-row list.
        if (resCode.contains("1")) {

            switch (resType) {


                case "getUserOrders": {
                    OrderDataProcess( resMsg);
                    break;
                }case "getSingleOrderByTrack":{
                    OrderDataProcess( resMsg);

                break;
                }
            }


        }else{
            // A failed reply is passed whole to the dialog. It is not the network marker, so it
            // shows the server message and a retry.
            showErrorDialog(response);
        }
    }

    @Override
    public void onTaskCompleted(String response) {

        // Lowered first so the counter's redraw, which shows the list once no request is left,
        // runs before OrderDataProcess. That lets an empty result still hide the list and show the
        // label.
        tasksInQueue(false);
        processAnswer(response);



    }

    /**
     * Raises or lowers the counter and swaps the list and progress bar to match. Each started task
     * must be paired with exactly one completion call.
     */
    private void tasksInQueue(boolean newTask) {


        ProgressBar progress_bar = (ProgressBar) findViewById(R.id.progressBar5);
        if(newTask){
            tasksInQueue++;
        }else{
            tasksInQueue--;
        }

        // While any request is pending the list is hidden behind the progress bar. At zero the
        // list is shown, and OrderDataProcess then decides whether it stays visible.
        if(tasksInQueue >= 1){
            listView.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);
        }else{
            progress_bar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

        }
    }





}
