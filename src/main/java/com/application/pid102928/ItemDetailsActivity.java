/*
 * Shows a product's property list, passed in as a JSON string under the "ItemProp" extra. The
 * string is parsed by DColorJSONParser into DetailColor entries. The inner MyAdapter draws each
 * entry as a row of two texts, and a no-item message appears instead when parsing returns null.
 * The header and drawer are set up through Functions like the other screens, with the search
 * button hidden and a properties title.
 */
package com.application.pid102928;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.application.pid102928.helpers.Functions;
import com.application.pid102928.models.DetailColor;
import com.application.pid102928.parsers.DColorJSONParser;

import java.util.List;

public class ItemDetailsActivity extends Activity {
    /**
     * MyAdapter reads this list by position instead of through ArrayAdapter.getItem; the same list
     * is passed to the adapter's super constructor, so row count and data match.
     */
    List<DetailColor> ItemDetailList;
    ListView listView;
    /**
     * Defaults to an empty string so it is not null when the screen is opened without extras.
     */
    String ItemProp = "";
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    NavigationView navigationView;
    Functions functions;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)

    private void forceRtlIfSupported()
    {
        if (android.os.Build.VERSION.SDK_INT >= 17) { getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL); }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        // This second toggle is the one given to prepareView and synced later. Its callback reads
        // functions, which is assigned right after, and fires only on drawer state changes.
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


        tv_title_head.setText(R.string.product_propertise);
        ibtn_search_head.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        // finish() only marks the activity to close, so the rest of onCreate still runs, parsing
        // the empty default string.
        if (extras != null) {
            ItemProp = extras.getString("ItemProp");
        } else {
            finish();
        }


        ItemDetailList = DColorJSONParser.parseFeed(ItemProp);
        listView = (ListView) findViewById(R.id.listview);
        Functions.parseColor(functions.getThemeColor());

        // Only a null result shows the no-item text; an empty but non-null list binds an adapter
        // and leaves the list blank.
        if (ItemDetailList != null) {
            ListAdapter adapter = new MyAdapter(this, R.layout.item_propertise, ItemDetailList);
            listView.setAdapter(adapter);
        } else {

            findViewById(R.id.tv_no_item).setVisibility(View.VISIBLE);
        }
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

    /**
     * Raw ArrayAdapter whose list and dropdown views both come from getCustomView, so a row looks
     * the same in either place.
     */
    public class MyAdapter extends ArrayAdapter {

        public MyAdapter(Context context, int textViewResourceId, List<DetailColor> objects) {
            super(context, textViewResourceId, objects);

        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused. attachToRoot is
            // false because the ListView adds the returned row itself.
            View row = getLayoutInflater().inflate(R.layout.item_propertise, parent, false);

            TextView tv_item_prop_right = (TextView) row.findViewById(R.id.tv_item_prop_right);
            // getValue fills the right-hand text and getValue2 the left-hand one, matching the
            // right-to-left layout of the pair.
            tv_item_prop_right.setText(ItemDetailList.get(position).getValue());

            TextView tv_item_prop_left = (TextView) row.findViewById(R.id.tv_item_prop_left);
            tv_item_prop_left.setText(ItemDetailList.get(position).getValue2());

            return row;
        }
    }
}
