/*
 * Shows the shop's about page. onCreate builds the toolbar and navigation drawer through the
 * Functions helper, then reads the site info map from Functions.getSiteInfo(). It renders the
 * about message as right-to-left HTML in a WebView and shows the site address. It wires the email
 * and phone buttons to mail and dialer intents, and hides each section whose value is empty.
 * onPostCreate syncs the drawer toggle icon, and onResume refreshes the cart badge each time the
 * screen returns.
 */
package com.application.pid102928;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.application.pid102928.helpers.Functions;

import java.util.HashMap;

public class AboutUsActivity extends AppCompatActivity {
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    NavigationView navigationView;
    Functions functions;
    /**
     * Starts empty and is replaced in onCreate by the map from Functions.getSiteInfo(); the keys
     * read are aboutmessage, shopURL, email and phone.
     */
    HashMap<String, String> siteInfo = new HashMap<>();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)

    private void forceRtlIfSupported()
    {
        if (android.os.Build.VERSION.SDK_INT >= 17) { getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL); }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_about_us);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);


           drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
           actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);

        // This toggle replaces the one built just above and is the one registered with the drawer
        // and handed to prepareView. Its callback reads functions, which is only assigned further
        // down, so it relies on onCreate finishing before the drawer first changes state.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close){
               @Override public void onDrawerStateChanged (int newState){
                  functions.showHideMenuItems(navigationView);
               }
           };

           drawerLayout.addDrawerListener(actionBarDrawerToggle);

           navigationView = (NavigationView) findViewById(R.id.navigation_view);

           getSupportActionBar().setDisplayShowHomeEnabled(false);

        functions = new Functions(this);

        TextView tv_title_head = (TextView)  findViewById(R.id.tv_title_head);
        ImageButton ibtn_search_head = (ImageButton) findViewById(R.id.ibtn_search_head);
        ImageButton ibtn_cart_head = (ImageButton) findViewById(R.id.ibtn_cart_head);
        ImageButton ibtn_show_drawer = (ImageButton) findViewById(R.id.ibtn_show_drawer);
        TextView tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
        // Hands the header widgets, drawer, toggle and window to the shared helper, the same call
        // the other screens make, so all headers are set up alike.
        functions.prepareView(toolbar, navigationView, tv_title_head, ibtn_search_head, ibtn_cart_head, ibtn_show_drawer , navigationView, drawerLayout, tv_cart_count, actionBarDrawerToggle, this.getWindow());

        siteInfo = Functions.getSiteInfo();

        WebView wv_about_us_txt = (WebView) findViewById(R.id.wv_about_us_txt);

        // The message is inserted into the HTML body as is, so any markup it holds is rendered.
        // The null base URL means no page origin is set, and the paragraph is right-to-left and
        // justified on a light grey background.
        wv_about_us_txt.loadDataWithBaseURL(null, "<html><body bgcolor=\"#f1f1f1\" ><p dir=\"rtl\" align=\"justify\">"+siteInfo.get("aboutmessage")+"</p> </body></html>", "text/html", "utf-8", null);

        TextView tv_our_site = (TextView) findViewById(R.id.tv_our_site);
        tv_our_site.setText(siteInfo.get("shopURL"));
        // LinkMovementMethod lets any link spans in the site text be tapped instead of only
        // displayed.
        tv_our_site.setMovementMethod(LinkMovementMethod.getInstance());

        final ImageButton ibtn_send_email = (ImageButton) findViewById(R.id.ibtn_send_email);
        ibtn_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // ACTION_VIEW with a "mailto:" URI built from the stored address lets the system
              // pick a mail app to compose to it.
              Intent email = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + siteInfo.get("email")));
                startActivity(email);
            }
        });

        ImageButton ibtn_make_call = (ImageButton) findViewById(R.id.ibtn_make_call);
        ibtn_make_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + siteInfo.get("phone")));
                startActivity(intent);
            }
        });

        // Buttons keep their listeners but are removed from the layout when the matching value is
        // an empty string.
        if (siteInfo.get("email").length() == 0) {
            ibtn_send_email.setVisibility(View.GONE);
        }

        if (siteInfo.get("phone").length() == 0) {
            ibtn_make_call.setVisibility(View.GONE);
        }

        // An empty about message hides the WebView and collapses its container, so no blank grey
        // box is left.
        if (siteInfo.get("aboutmessage").length() == 0) {
            wv_about_us_txt.setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_aboutus_container).setVisibility(View.GONE);
            findViewById(R.id.wv_about_us_txt).setVisibility(View.GONE);
        }

        // When both email and phone are empty, the whole contact block is collapsed rather than
        // showing an empty row.
        if (siteInfo.get("email").length() == 0 && siteInfo.get("phone").length() == 0) {
            findViewById(R.id.ll_contact_container).setVisibility(View.GONE);
        }

        tv_title_head.setText(R.string.about_us2);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing in onPostCreate, after any saved state is restored, makes the toggle icon match
        // whether the drawer is open.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed(){
        // Back always finishes this screen directly; an open drawer is not closed first.
        finish();
    }

    @Override
    public void onResume(){

        super.onResume();

        TextView tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
        // Runs on every return to the front, so a cart count changed on another screen is shown
        // here.
        functions.viewCartBadge(tv_cart_count, this);

    }
}
