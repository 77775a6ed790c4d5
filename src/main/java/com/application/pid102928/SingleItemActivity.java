/*
 * Shows one product, identified by the "Pid" intent extra, and lets the user rate it or add it to
 * the cart. onCreate sends a request through cAsyncTask, which hands the raw reply to
 * onTaskCompleted. processAnswer splits that reply and passes the product payload to
 * productProccessing, which fills the slider, texts, discount timer, rating, comments, price area
 * and option spinners. While showing the price, showPrice and calculatePrice set the regMember,
 * tamasBegirid and orderable flags, and addtocart reads them later to decide where a tap leads.
 * Rating sends a second request of type addRate. Any failed reply opens a full-screen dialog that
 * can resend lastRequest.
 */
package com.application.pid102928;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.application.pid102928.helpers.DBHelper;
import com.application.pid102928.helpers.Functions;
import com.application.pid102928.helpers.OnTaskCompleted;
import com.application.pid102928.helpers.cAsyncTask;
import com.application.pid102928.models.CProduct;
import com.application.pid102928.models.Comment;
import com.application.pid102928.models.DetailColor;
import com.application.pid102928.parsers.CProductJSONParser;
import com.application.pid102928.parsers.CommentJSONParser;
import com.application.pid102928.parsers.DColorJSONParser;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnTaskCompleted so each cAsyncTask started by requestData reports its response string
 * back here. It also implements the slider click callback, which is left empty.
 */
public class SingleItemActivity extends AppCompatActivity implements
        BaseSliderView.OnSliderClickListener, OnTaskCompleted{
    /**
     * Stays null until showSlider runs after the product arrives, which is why onStop checks it
     * before stopping the auto cycle.
     */
    public SliderLayout sliderLayout;
    DrawerLayout drawerLayout;
    Functions functions;
    CProduct cproduct;
    /**
     * Extra gallery images parsed from the product's imgs field; their values become slides 1..n
     * after the main image.
     */
    List<DetailColor> imgs;
    /**
     * Spinner positions index straight into this list, so addtocart and MyAdapter both depend on
     * it being the adapter's exact data; null when the product has no colour options.
     */
    List<DetailColor> detailColors;
    /**
     * Custom options shown as plain strings in sp_customd; the label and the cart's custom name
     * come from the first entry.
     */
    List<DetailColor> detailCustoms;
    List<Comment> commentsList;
    /**
     * Image file names for the slider; index 0 is always the product's main image.
     */
    String[] slidesArray;
    DBHelper db;
    /**
     * pid comes from the "Pid" extra and is sent with every request and used as the local rating
     * key; numberOfslides grows by one for each image that passes showSlider's length check.
     */
    int pid=0,numberOfslides=0,numberOfloadedslides=0;
    /**
     * Item properties text handed to ItemDetailsActivity; when it is empty, the button that opens
     * that screen is hidden.
     */
    String ItemProp ="";
    HashMap<String,String> userInfo;
    private RatingBar ratingBar;
    /**
     * UserRateThisPro blocks a second rating in the same screen instance. The other three are set
     * while the price is drawn and steer addtocart: regMember sends the user to login,
     * tamasBegirid to the about page, and orderable allows adding to the cart.
     */
    boolean UserRateThisPro=false,orderable=false, tamasBegirid =false , regMember=false;
    Toolbar toolbar;
    ActionBarDrawerToggle actionBarDrawerToggle;
    NavigationView navigationView;
    /**
     * The URL of the most recent request, kept so the error dialog's retry button can send the
     * same request again.
     */
    String lastRequest="";

    /**
     * setLayoutDirection exists only from API level 17, so older devices keep their default layout
     * direction.
     */
    private void forceRtlIfSupported()
    {
        if (android.os.Build.VERSION.SDK_INT >= 17)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_item);
        HashMap<String,String> siteInfo;
        // Both price labels show the shop currency with a leading space, so it sits apart from the
        // number beside it.
        siteInfo=Functions.getSiteInfo();

        ((TextView)findViewById(R.id.tv_price_lable)).setText(" "+ siteInfo.get("shopCurrency"));
        ((TextView)findViewById(R.id.tv_price_lable2)).setText(" "+ siteInfo.get("shopCurrency"));

        toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation icon; its state is synced in
        // onPostCreate once the view hierarchy is restored.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.drawer_open,R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        functions=new Functions(this);


        TextView tv_title_head = findViewById(R.id.tv_title_head);
        ImageButton ibtn_search_head = findViewById(R.id.ibtn_search_head);
        ImageButton ibtn_cart_head = findViewById(R.id.ibtn_cart_head);
        ImageButton ibtn_show_drawer = findViewById(R.id.ibtn_show_drawer);
        navigationView = findViewById(R.id.navigation_view);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        TextView tv_cart_count = findViewById(R.id.tv_cart_count);
        Window window = getWindow();
        // Shared header setup is done in Functions, which gets every header widget and the window
        // so all screens can look alike.
        functions.prepareView(toolbar,navigationView,tv_title_head,ibtn_search_head,ibtn_cart_head,ibtn_show_drawer,navigationView,drawerLayout,tv_cart_count,actionBarDrawerToggle,window);


        // The search button is hidden on this screen after the shared setup, so the shared code
        // cannot show it again.
        ibtn_search_head.setVisibility(View.GONE);



        // The product id must arrive under the key "Pid", as the other activities in this file
        // also send it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pid = extras.getInt("Pid");
            //The key argument here must match that used in the other activity

        }
        else{
            // finish() only asks for the activity to close; the rest of onCreate still runs with
            // pid left at 0.
            this.finish();
        }



        // sid must be read before the URL is built, because the field starts as an empty string.
        sid= Functions.sid;
        // The loading indicator stays up until productProccessing ends; no shown error path turns
        // it off.
        Functions.showLoading(true);
        userInfo= functions.getUserInfo();
        // The user id and city id come from the stored user info; the reply's type part,
        // getSingleItem, selects productProccessing in processAnswer.
        requestData("https://shop.example/mobile/m_requests.php?app=yes&t=getSingleItem&sid="+ sid +"&pid="+pid+"&uid="+ userInfo.get("id")+"&city_id="+ userInfo.get("city_id"));



    }





    /**
     * syncState runs after onCreate and any state restore, so the toggle icon matches whether the
     * drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Closes the screen directly instead of using the default back handling, so even an open
     * drawer does not hold the back key.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * Opens the comment form for this product, passing the same "Pid" key this activity reads.
     */
    public void showSendComment(View view){
        Intent intent = new Intent(getBaseContext(), SendCommentActivity.class);
        intent.putExtra("Pid",pid);
        startActivity(intent);
    }

    /**
     * ItemProp is filled only by productProccessing; before the reply arrives it is an empty
     * string.
     */
    public void showdetails(View view){
        Intent intent = new Intent(getBaseContext(), ItemDetailsActivity.class);
        intent.putExtra("ItemProp", ItemProp);
        startActivity(intent);

    }

    /**
     * The checks run in a fixed order: members-only redirect, call-for-price redirect, orderable
     * gate, then shop-active check. Only after all of them pass are the selected options read and
     * the item stored in the local cart database.
     */
    public void addtocart(View view){
        String colorId,colorv1,colorv2,customId,customCn,customValue;
        HashMap<String, String> shopSettings=functions.getShopSettings();
        HashMap<String, String> siteInfo=Functions.getSiteInfo();

        // regMember is set by showPrice when the cart needs login and the user id is "0"; if the
        // login module is off, the tap does nothing.
        if(regMember){
            if(shopSettings.get("slogin_moduleActive").equals("0"))
                return;

            Intent intent = new Intent(getBaseContext(), LoginActivity.class);
            startActivity(intent);
            return;
        }
        // For call-for-price products the tap opens the about page, unless that page is turned off
        // in the site info.
        if(tamasBegirid){
            if(siteInfo.get("aboutEnable").equals("0"))
                return;
            Intent intent = new Intent(getBaseContext(), AboutUsActivity.class);
            startActivity(intent);
            return;
        }
        // orderable becomes true only in calculatePrice's in-stock branch, so out-of-stock or
        // unpriced items ignore the tap.
        if(!orderable)
            return;

        // The shop-active flag is read again here, not cached, so the check uses the current
        // settings.
        if(shopSettings.get("shop_active").equals("0")){
            Toast.makeText(this, R.string.shop_is_deactive, Toast.LENGTH_LONG).show();
            return;
        }

        Spinner sp_colord=(Spinner) findViewById(R.id.sp_colord);
        Spinner sp_customd=(Spinner) findViewById(R.id.sp_customd);

        // The selected spinner position is used as an index into detailColors. colorv1 gets the
        // colour code (value2) and colorv2 the display value, matching the argument order
        // addNewRecordToCard expects further down.
        if(detailColors!=null){
            colorId=String.valueOf(detailColors.get(sp_colord.getSelectedItemPosition()).getId());
            colorv1= detailColors.get(sp_colord.getSelectedItemPosition()).getValue2();
            colorv2= detailColors.get(sp_colord.getSelectedItemPosition()).getValue().toString();
        }else{
            colorId="";
            colorv1="";
            colorv2="";
        }

        // With no custom options the id is "0" rather than an empty string, unlike the colour
        // fields.
        if(detailCustoms!=null){
            customId=String.valueOf(detailCustoms.get(sp_customd.getSelectedItemPosition()).getId());
            customCn=detailCustoms.get(0).getCn();
            customValue=sp_customd.getSelectedItem().toString();

        }else{
            customId="0";
            customCn="";
            customValue="";
        }

        // The stored quantity limit is the product's stock value, for example 7 units gives qty 7,
        // while infinite stock uses the fixed 30 set below.
        int qty, mojoodiVal=cproduct.getMojoodi_val();
        qty=mojoodiVal;
        // infinite stock uses a fixed quantity limit of 30
        if(cproduct.getInfinite()==1) qty=30;
        db=new DBHelper(this);

        // A false result is reported as the item already being in the cart; on success the user is
        // taken straight to the cart.
        Boolean added=db.addNewRecordToCard(pid,cproduct.getCid(), colorId, colorv2, colorv1, customId,customCn,customValue, cproduct.getName(),cproduct.getType(),cproduct.getPrice(), cproduct.getPrice_type(), cproduct.getOff(),cproduct.getForCod(),cproduct.getCodprice(), qty,cproduct.getWeight(),cproduct.getShipping_free(),cproduct.getMojoodi(),cproduct.getInfinite(), Functions.site_id,cproduct.getImage());
        if(added){

            Toast.makeText(getApplicationContext(), R.string.added_to_your_cart, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getBaseContext(), CartActivity.class);
            startActivity(intent);
        }
        else{

            Toast.makeText(getApplicationContext(), R.string.this_item_already_exists_in_cart, Toast.LENGTH_SHORT).show();


        }

    }

    /**
     * Shows the full HTML details in the web view screen; URL is passed empty, so the screen works
     * from the content extra.
     */
    public void gotoWV(View view){
        Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
        intent.putExtra("content", cproduct.getDetails());
        intent.putExtra("URL", "");
        startActivity(intent);
    }

    /**
     * Runs on the getSingleItem reply and fills the page in order: slider, titles, discount timer,
     * details, rating, comments, price, option spinners, properties and featured tag. It attaches
     * the rating listeners last and then hides the loading indicator.
     */
    private void productProccessing(String results){
        Log.i("ss :", "SingleItemActivity - productProccessing - 1");
        cproduct =  CProductJSONParser.parseFeed(results);

        // Gallery images use the same DetailColor parser as colour options; a null result means no
        // extra images, and only the main image is used.
        imgs= DColorJSONParser.parseFeed( cproduct.getImgs());
        Log.i("ss :", "SingleItemActivity - productProccessing - 2");
        if(imgs!=null){
            // One slot more than the gallery size, so index 0 holds the main image. For example, 3
            // gallery images give a 4-slot array with the gallery at indexes 1..3.
            slidesArray=new String[ imgs.size()+1 ];
            slidesArray[0]= cproduct.getImage();
            for(int i=0;i< imgs.size();i++){
                Log.i("ss :", "SingleItemActivity - productProccessing - 3");
                slidesArray[i + 1]= imgs.get(i).getValue();
            }
        }else{
            slidesArray=new String[]{ cproduct.getImage() };
        }

        Log.i("ss :", "SingleItemActivity - productProccessing - 4");
        // After the slider is built, the page title shows the full name, and the toolbar title
        // cuts names longer than 20 characters to the first 20 plus "...".
        showSlider();

        ((TextView)findViewById(R.id.tv_title)).setText( cproduct.getName());
        ((TextView)findViewById(R.id.tv_title_head)).setText((cproduct.getName().length()>20)? cproduct.getName().substring(0, 20)+"...":cproduct.getName());

        // The discount expiry is in seconds and is turned into milliseconds for CountdownView. For
        // example, 90000 seconds becomes 90,000,000 ms.
        if(cproduct.getExpire_discounts()>0){
            Long expireDiscounts=cproduct.getExpire_discounts()*1000L;
            // Above 86400 seconds the timer that shows days and its index label are used; from 2
            // to 86400 seconds the timer without days is used; a value of 1 shows no timer.
            if(cproduct.getExpire_discounts() > 86400)// more than a day left: timer with days
            {

                findViewById(R.id.ll_timer).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_timer_index).setVisibility(View.VISIBLE);
                CountdownView tmr=(CountdownView) findViewById(R.id.cv_countdownViewTest1);
                tmr.start(expireDiscounts);
                // When the countdown ends, endOfDiscount recreates the activity, so the page
                // reloads with the prices as they stand after the discount.
                tmr.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        endOfDiscount();

                    }});
            }

            else if(cproduct.getExpire_discounts() > 1)
            {
                // This timer has no day field, so it is used only when less than a day is left.
                findViewById(R.id.ll_timer_no_day).setVisibility(View.VISIBLE);
                CountdownView tmr=(CountdownView) findViewById(R.id.cv_countdownViewTest2);
                tmr.start(expireDiscounts);
                tmr.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        endOfDiscount();

                    }});
            }
        }

        // A non-empty short description is shown with a "continue" button that leads to gotoWV for
        // the full text; otherwise the full details go straight into the text view.
        if(cproduct.getDetails2().length()>0){
            ((TextView)findViewById(R.id.tv_details)).setText( cproduct.getDetails2());
            findViewById(R.id.ll_continue_btn).setVisibility(View.VISIBLE);
        }
        else
            ((TextView)findViewById(R.id.tv_details)).setText( cproduct.getDetails());

        // The field is set before the listeners further down refer to it, and it is set even when
        // rating is off, because the touch and change listeners are attached in both cases.
        ratingBar=(RatingBar) findViewById(R.id.ratingbar);

        // With rating turned off, only the rating card is hidden; the total and count texts are
        // still filled.
        HashMap<String, String> shopSettings=functions.getShopSettings();
        if(shopSettings.get("rating_enabled").equals("0")){
            findViewById(R.id.cv_rate_cont).setVisibility(View.GONE);
        }else {
            // The server's score is on a scale twice the star count, so it is halved for display.
            // For example, a score of 7 shows 3.5 stars.
            ratingBar.setRating((float) (cproduct.getRate() / 2.0));
            DBHelper rateDb = new DBHelper(getBaseContext());
            // A locally stored value above 20 is treated as not yet rated and makes the bar
            // interactive; any other value makes it read-only.
            if (rateDb.getRate(pid) > 20)
                ratingBar.setIsIndicator(false);
            else
                ratingBar.setIsIndicator(true);
        }
        ((TextView) findViewById(R.id.tv_total_rate)).setText(String.valueOf(cproduct.getRate()));
        TextView tv_number_of_rates=(TextView)findViewById(R.id.tv_number_of_rates);
        TextView tv_lable_rate1=(TextView)findViewById(R.id.tv_lable_rate1);
        TextView tv_lablerate2=(TextView)findViewById(R.id.tv_lablerate2);
        tv_number_of_rates.setText(String.valueOf(cproduct.getCount_rates()));


        // With comments closed, both the send and list cards are hidden; with comments open and a
        // count of 0, the list is simply left empty.
        if(cproduct.getComment_open()==0){
            findViewById(R.id.cv_show_send_comment_cont).setVisibility(View.GONE);
            findViewById(R.id.cv_show_comments_cont).setVisibility(View.GONE);
        }
        else{
            if(cproduct.getComment_count()>0){
                getcomments(cproduct.getComments());
            }
        }

        // showPrice must run before the spinners are built, because it sets the flags that
        // addtocart reads.
        showPrice();

        detailColors= DColorJSONParser.parseFeed( cproduct.getDetail_color());
        if(detailColors!=null) {
            Spinner sp_colord=(Spinner) findViewById(R.id.sp_colord);
            // MyAdapter draws each row from detailColors instead of the list it is given, so
            // detailColors must be assigned before the spinner asks for views.
            MyAdapter dataAdapter = new MyAdapter(this, R.layout.spinner_textview, detailColors);
            sp_colord.setAdapter(dataAdapter);
        }else{
            findViewById(R.id.tv_color_detail_lable).setVisibility(View.GONE);
            findViewById(R.id.sp_colord).setVisibility(View.GONE);
            findViewById(R.id.imageView7).setVisibility(View.GONE);
        }

        // Custom options share the colour parser but are shown as plain text, since only their
        // values and first category name are used.
        detailCustoms= DColorJSONParser.parseFeed( cproduct.getDetail_custom());
        if(detailCustoms!=null) {
            TextView detailCustomLable=(TextView)findViewById(R.id.tv_custom_details_lable);
            Spinner sp_customd=(Spinner) findViewById(R.id.sp_customd);

            // Option strings keep the list order, so spinner position i matches detailCustoms
            // index i in addtocart.
            List<String> opts= new ArrayList<>();
            for(int i=0;i<detailCustoms.size();i++){
                opts.add(detailCustoms.get(i).getValue());
            }

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_textview, opts);

            // The closed spinner and its drop-down use the same row layout.
            dataAdapter.setDropDownViewResource(R.layout.spinner_textview);

            // attaching data adapter to spinner
            sp_customd.setAdapter(dataAdapter);
            // The label above the spinner uses the category name of the first option.
            detailCustomLable.setText(detailCustoms.get(0).getCn());
        }else{
            findViewById(R.id.tv_custom_details_lable).setVisibility(View.GONE);
            findViewById(R.id.sp_customd).setVisibility(View.GONE);
            findViewById(R.id.imageView8).setVisibility(View.GONE);
        }

        // With neither option list present, the whole options block and its card are hidden.
        if(detailColors==null && detailCustoms==null){
            findViewById(R.id.ll_colord_ctr).setVisibility(View.GONE);
            findViewById(R.id.cv_details_cont).setVisibility(View.GONE);
        }

        String strippedDetails=cproduct.getDetails().trim().replaceAll("\\<.*?>","").trim();
        strippedDetails=strippedDetails.replaceAll("\\&.*;","");
        strippedDetails=functions.removeHTMLEntities(strippedDetails);
        if(strippedDetails.equals( cproduct.getDetails2().trim()  )  )
        {
        }

        // The properties string decides whether the "show details" card stays visible.
        ItemProp= cproduct.getItem_properties();
        if(ItemProp.length()<1){
            findViewById(R.id.cv_show_details_cont).setVisibility(View.GONE);
        }

        // bringToFront keeps the featured tag above the slider views added earlier in the same
        // container.
        if( cproduct.getFeatured()==1){
            TextView featured_tag=((TextView) findViewById(R.id.featured_tag));
            featured_tag.bringToFront();
            featured_tag.setVisibility(View.VISIBLE);
        }

        // Always returns false, so the bar still gets the touch; a release on a read-only bar only
        // adds the "rated before" message.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ratingBar.isIndicator() && event.getAction() == MotionEvent.ACTION_UP){
                    Toast.makeText(getApplicationContext(),R.string.you_rated_this_product_before, Toast.LENGTH_LONG).show();
                    return false;
                }
                return false;

            }
        });

        // This listener is attached after setRating above, so the initial display value does not
        // send a rating.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // A rating is accepted once per screen instance; the flag is set even when the
                // stored value rejects the rating.
                if(UserRateThisPro) return;
                DBHelper rateDb=new DBHelper(getBaseContext());
                // The rating is stored locally before the request, and the value sent is doubled
                // to the server's scale. For example, 3.5 stars is sent as rate=7.0.
                if(rateDb.getRate(pid)>20) {
                    rateDb.addRate(pid, rating);
                    requestData( "https://shop.example/mobile/m_requests.php?app=yes&t=addRate&sid=" + sid+ "&pid="+pid+"&rate="+ rating*2);
                }
                else
                    Toast.makeText(getApplicationContext(), R.string.you_rated_this_product_before, Toast.LENGTH_LONG).show();

                // Set after both branches, so later changes in this screen are ignored whether or
                // not the rating was sent.
                UserRateThisPro=true;

            }
        });

        // Hidden only at the end, after every view above has been filled.
        Functions.showLoading(false);
    }

    /**
     * recreate reruns onCreate, which sends the product request again and redraws the page with
     * the new price.
     */
    private void endOfDiscount() {
        Toast.makeText(this, R.string.end_off_discount, Toast.LENGTH_LONG).show();
        recreate();
    }

    /**
     * Turns slidesArray into slides, applies the transformer chosen in the site info, and sizes
     * the slider container as a square as wide as the screen.
     */
    public void showSlider(){
        sliderLayout = (SliderLayout)findViewById(R.id.slider);
        HashMap<String,String> url_maps = new HashMap<String, String>();
        HashMap<String,String> file_maps = new HashMap<String, String>();
        int hasSlide=0;
        // Only names longer than four characters count as images, so empty or placeholder entries
        // make no slide.
        for(int i=0;i<slidesArray.length;i++){
            if(slidesArray[i].length()>4){
                hasSlide++;
                // The map key is the file name, so two identical names give one slide. Slides are
                // added in HashMap iteration order, not array order.
                url_maps.put( String.valueOf(slidesArray[i]), functions.getShopURL()+"/images/products/"+slidesArray[i]);
                numberOfslides++;
            }
        }

        // parseInt throws if pauseTime is missing or not a whole number, and the error is not
        // caught here.
        HashMap<String, String>  siteInfo=Functions.getSiteInfo();
        String sliderEffectType=siteInfo.get("sliderEffectType");
        // pauseTime is an integer string of seconds; setDuration() takes the slide interval in
        // milliseconds, as on the home page.
        int pauseTime=Integer.parseInt(siteInfo.get("pauseTime"))*1000;

        // These presets are set again after the slides are added; the switch below decides the
        // final transformer.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());

        // Each slide keeps its file name in its bundle under "extra", so a click handler can tell
        // which image was tapped.
        for(String name : url_maps.keySet()){
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView
                    .image( url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterInside)
                    .setOnSliderClickListener(this);

            // bundle must be given before getBundle is used, or there is no bundle to write to.
            sliderView.bundle(new Bundle());
            sliderView.getBundle()
                    .putString("extra",name);

            sliderLayout.addSlider(sliderView);
        }
        // Codes f1 to f11 choose a transformer, and any other code falls back to Accordion like
        // f1. A null code would throw when switching on the string.
        switch (sliderEffectType){
            case "f1":
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
                break;
            case "f2":
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.Fade);
                break;
            case "f3":
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.Foreground2Background);
                break;
            case "f4":
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.CubeIn);
                break;
            case "f5":
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.DepthPage);
                break;
            case "f6":
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.FlipHorizontal);
                break;
            case "f7":
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.FlipPage);
                break;
            case "f8":
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.RotateDown);
                break;
            case "f9":
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.RotateUp);
                break;
            case "f10":
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomIn);
                break;
            case "f11":
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
                break;
            default:
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        }

        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.getPagerIndicator().setDefaultIndicatorColor(
                Color.WHITE, Color.GRAY);
        sliderLayout.getPagerIndicator().setDefaultUnselectedIndicatorSize(7, 7,null);
        sliderLayout.getPagerIndicator().setDefaultSelectedIndicatorSize(11, 11,null);
        sliderLayout.getPagerIndicator().setPadding(10,5,10,5);


        sliderLayout.setDuration(pauseTime);
        // hasSlide counts array entries that pass the length check, before duplicate names merge.
        // With exactly one, auto cycling stops; with any other count it runs.
        if(hasSlide==1){
            Log.i("ss :", "SingleItemActivity - numSlides: "+hasSlide );
            sliderLayout.stopAutoCycle();
        }
        else
            sliderLayout.startAutoCycle();


        // The container's layout params are set to the screen width for both sides. For example, a
        // screen 1080 px wide gives a 1080×1080 slider area.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_slider_container);
        ViewGroup.LayoutParams params = rl.getLayoutParams();
        params.height = width;
        params.width = width;


    }

    /**
     * Stops the slide timer while the screen is hidden. The null check covers the case where the
     * product reply never arrived.
     */
    @Override
    protected void onStop() {
        if (sliderLayout != null)
            sliderLayout.stopAutoCycle();
        super.onStop();
    }

    /**
     * Required by the slider listener interface; taps on slides have no effect.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    /**
     * Parses the comment JSON and inflates one comment_carousel view per comment, adding each to
     * the placeholder layout in list order.
     */
    private void getcomments(String comments){
        commentsList= CommentJSONParser.parseFeed( comments);
        LayoutInflater mInflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout=null;
        layout=(LinearLayout) findViewById(R.id.rl_comment_placeholder);
        for(int i=0;i<commentsList.size();i++){
            // A null parent means the inflated root's layout params are dropped, so the row takes
            // the placeholder's defaults.
            View view = mInflater.inflate(R.layout.comment_carousel, null);
            ((TextView) view.findViewById(R.id.tv_comment)).setText(commentsList.get(i).getCm());
            ((TextView) view.findViewById(R.id.tv_comment_time)).setText(commentsList.get(i).getCreated_at());
            ((TextView) view.findViewById(R.id.tv_comment_sender)).setText(commentsList.get(i).getFullname());
            // The reply text and its icon are shown only when the reply is non-empty; getReply
            // must not return null here.
            if(commentsList.get(i).getReply().length()>0){
                TextView tv=(TextView) view.findViewById(R.id.tv_reply);
                tv.setVisibility(View.VISIBLE);
                tv.setText(commentsList.get(i).getReply());
                view.findViewById(R.id.iv_comrep).setVisibility(View.VISIBLE);
            }
            layout.addView(view);
        }
    }

    /**
     * Chooses what the price bar shows. Price and stock are shown only when the shop allows guest
     * carts or the user id is not "0"; otherwise regMember is set and a members-only message
     * appears.
     */
    private void showPrice(){
        HashMap<String, String> shopSettings=functions.getShopSettings();
        userInfo = functions.getUserInfo();


        if(shopSettings.get("cart_just_member").equals("0") || !userInfo.get("id").equals("0")){
            // For non-orderable products the price bar is hidden and the scroll view's bottom
            // margin is set to 0, so content reaches the bottom of the screen.
            if(cproduct.getOrderable()==0){
                findViewById(R.id.rl_priceBar_holder).setVisibility(View.GONE);
                ScrollView scrollView=(ScrollView)findViewById(R.id.scrollView);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                params.bottomMargin=0;
                return;
            }

            // The four known price types each set a view; any other value leaves the price area
            // unchanged and all flags false.
            switch (cproduct.getPrice_type()){
                case "hasPrice":
                    findViewById(R.id.rl_green_priceholder2).setVisibility(View.VISIBLE);
                    calculatePrice(false);
                    break;
                case "freePrice":
                    findViewById(R.id.rl_green_priceholder2).setVisibility(View.VISIBLE);
                    calculatePrice(true);
                    break;
                // Call-for-price products show a message, and the flag makes addtocart open the
                // about page.
                case "tamasBegirid":
                    tamasBegirid =true;
                    findViewById(R.id.rl_message_priceholder).setVisibility(View.VISIBLE);
                    TextView priceMsg2=(TextView)findViewById(R.id.tv_price_lbl2);
                    priceMsg2.setText(R.string.makecall);
                    break;
                // For products with no price, stock codes 1 to 3 pick a message; any other code
                // shows the message holder with no new text.
                case "noPrice":
                    int mojoodi=cproduct.getMojoodi();
                    findViewById(R.id.rl_message_priceholder).setVisibility(View.VISIBLE);
                    priceMsg2=(TextView)findViewById(R.id.tv_price_lbl2);
                    if(mojoodi==1) {
                        priceMsg2.setText(R.string.doesnt_exist);
                    }
                    else if(mojoodi==2) {
                        priceMsg2.setText(R.string.finished_production);
                    }
                    else if(mojoodi==3) {
                        priceMsg2.setText(R.string.coming_soon);
                    }
                    break;
            }
        }
        else{
            // Makes addtocart lead to login, if the login module is active.
            regMember=true;
            findViewById(R.id.rl_message_priceholder).setVisibility(View.VISIBLE);
            TextView priceMsg2=(TextView)findViewById(R.id.tv_price_lbl2);
            priceMsg2.setText(R.string.jsut_member);
        }
    }

    /**
     * Fills the price area from the stock code. Codes 1, 2, 3 and 6 show a message only; codes 4
     * and 5 show the price and set orderable when stock is left or infinite; any other code
     * changes nothing.
     */
    private void calculatePrice(boolean free){
        int mojoodi=cproduct.getMojoodi();
        int mojoodiVal=cproduct.getMojoodi_val();
        int infiniteVal=cproduct.getInfinite();
        TextView mojoodi_val=(TextView)findViewById(R.id.tv_mojoodi_val);
        ImageView iv_card = (ImageView)findViewById(R.id.iv_card);
        TextView priceVal = (TextView)findViewById(R.id.tv_price_val);
        TextView priceUnit = (TextView)findViewById(R.id.tv_price_lable);
        RelativeLayout rl_green_priceholder = (RelativeLayout)findViewById(R.id.rl_green_priceholder);
        RelativeLayout rl_green_priceholder2 = (RelativeLayout)findViewById(R.id.rl_green_priceholder2);
        TextView priceMsg2=(TextView)findViewById(R.id.tv_price_lbl2);
        // With codes 1 to 3 and 6, orderable stays false, so addtocart ignores taps.
        switch (mojoodi){
            case 1:
                findViewById(R.id.rl_message_priceholder).setVisibility(View.VISIBLE);
                priceMsg2.setText(R.string.doesnt_exist);
                break;
            case 2:
                findViewById(R.id.rl_message_priceholder).setVisibility(View.VISIBLE);
                priceMsg2.setText(R.string.finished_production);
                break;
            case 3:
                findViewById(R.id.rl_message_priceholder).setVisibility(View.VISIBLE);
                priceMsg2.setText(R.string.coming_soon);
                break;
            case 4:
            case 5:
                // Both a stock count of 0 and a non-infinite flag are needed for "finished stock";
                // infinite stock is orderable even at count 0.
                if(mojoodiVal==0 && infiniteVal==0){
                    findViewById(R.id.rl_message_priceholder).setVisibility(View.VISIBLE);
                    priceMsg2.setText(R.string.finished_stock);
                }
                else{
                    HashMap<String, String> shopSettings=functions.getShopSettings();
                    // When the shop is inactive, the price bar is hidden and the margin removed as
                    // in showPrice, and the method returns before orderable is set.
                    if(shopSettings.get("shop_active").equals("0")){
                        findViewById(R.id.rl_priceBar_holder).setVisibility(View.GONE);
                        ScrollView scrollView=(ScrollView)findViewById(R.id.scrollView);
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                        params.bottomMargin=0;
                        return;
                    }

                    iv_card.setVisibility(View.VISIBLE);
                    mojoodi_val.setVisibility(View.GONE);
                    // The green background and cart icon mark the product as buyable.
                    rl_green_priceholder.setBackgroundColor(Color.parseColor("#FF49B756"));
                    orderable=true;

                    // Free items show a price of "0" with no old price, then leave the switch
                    // before the discount check runs.
                    if(free){
                        TextView priceFinalVal = (TextView)findViewById(R.id.tv_off_val2);
                        TextView oldPriceVal = (TextView)findViewById(R.id.tv_price_val2);
                        oldPriceVal.setVisibility(View.GONE);
                        priceFinalVal.setText("0");
                        ViewGroup.MarginLayoutParams priceFinalParams = (ViewGroup.MarginLayoutParams)priceFinalVal.getLayoutParams();
                        priceFinalParams.topMargin = 0;
                        priceFinalParams.rightMargin = 10;
                        break;
                    }

                    // With a discount, the original price is struck through and the discounted
                    // value from getOff is shown beside it. Without one, only the regular price is
                    // shown in the final-price view.
                    int disc=cproduct.getDiscounts();
                    if(disc>0){
                        int offVal = cproduct.getOff();
                        rl_green_priceholder.setVisibility(View.GONE);
                        rl_green_priceholder2.setVisibility(View.VISIBLE);
                        TextView priceVal2 = (TextView)findViewById(R.id.tv_price_val2);
                        TextView offVal2 = (TextView)findViewById(R.id.tv_off_val2);
                        // Locale.US grouping makes the separators commas whatever the device
                        // locale. For example, 1250000 is shown as "1,250,000".
                        priceVal2.setText(NumberFormat.getNumberInstance(Locale.US).format(cproduct.getPrice()));
                        offVal2.setText(NumberFormat.getNumberInstance(Locale.US).format(offVal));
                        priceVal2.setPaintFlags(priceVal2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    else {
                        TextView priceFinalVal2 = (TextView)findViewById(R.id.tv_off_val2);
                        TextView oldPriceVal = (TextView)findViewById(R.id.tv_price_val2);
                        oldPriceVal.setVisibility(View.GONE);
                        priceFinalVal2.setText(NumberFormat.getNumberInstance(Locale.US).format(cproduct.getPrice()));
                        ViewGroup.MarginLayoutParams priceFinalParams2 = (ViewGroup.MarginLayoutParams)priceFinalVal2.getLayoutParams();
                        priceFinalParams2.topMargin = 0;
                    }

                }
                break;
            // Code 6 shows "finished stock" whatever the stock count is.
            case 6:
                findViewById(R.id.rl_message_priceholder).setVisibility(View.VISIBLE);
                priceMsg2.setText(R.string.finished_stock);
                break;
        }
    }

    /**
     * Refreshes the cart badge each time the screen returns, so items added from CartActivity or
     * elsewhere are counted.
     */
    @Override
    public void onResume() {
        super.onResume();

        TextView tv_cart_count=(TextView)findViewById(R.id.tv_cart_count);
        functions.viewCartBadge(tv_cart_count,this);
    }






    /**
     * The colour spinner adapter. It uses ArrayAdapter only for the item count and reads rows from
     * the outer detailColors list by position.
     */
    public class MyAdapter extends ArrayAdapter {

        public MyAdapter(Context context, int textViewResourceId,
                         List<DetailColor> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * The drop-down rows and the closed spinner use the same row built by getCustomView.
         */
        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }
        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }
        /**
         * A new row is inflated on every call; convertView is not reused.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater=getLayoutInflater();
            View mySpinner=inflater.inflate(R.layout.custom_details, parent, false);
            final TextView tv_custom_details_lv = (TextView) mySpinner.findViewById(R.id.tv_custom_details_lv);
            final ImageView iv_custom_details_lv = (ImageView) mySpinner.findViewById(R.id.iv_custom_details_lv);


            // An entry with id 0 is shown as the "select" prompt with no colour swatch.
            if(detailColors.get(position).getId()==0){
                tv_custom_details_lv.setText(R.string.select);
                iv_custom_details_lv.setVisibility(View.GONE);
            }
            else{
                tv_custom_details_lv.setText(detailColors.get(position).getValue());
                // value2 holds the colour code; Functions.parseColor must return at least three
                // components for red, green and blue.
                int[] rgb= Functions.parseColor(detailColors.get(position).getValue2());
                iv_custom_details_lv.setBackgroundColor( Color.rgb(rgb[0],rgb[1],rgb[2]) );
            }


            return mySpinner;
        }
    }

    /**
     * Set from Functions.sid in onCreate and sent with both product and rating requests.
     */
    String sid="";
    /**
     * Every request goes through here, so lastRequest always holds the URL the retry button should
     * resend; the reply comes back through onTaskCompleted.
     */
    private void requestData(String uri) {
        Log.i("ss :", "SingleItemActivity - requestData : " + uri);
        lastRequest=uri;
        cAsyncTask task = new cAsyncTask(this,getBaseContext());
        task.execute(uri);
    }




    /**
     * A reply equal to cAsyncTask.NO_NETWORK gets the connection message and a link to system
     * settings; any other failure gets the "cannot find server" message.
     */
    private void showErrorDialog(String error) {
        String errorText="";
        if(error.equals(cAsyncTask.NO_NETWORK))
            errorText=getString(R.string.error_in_internet_connection);
        else
            errorText=getString(R.string.cannot_find_server);

        // A full-screen, non-cancelable dialog, so the user can only retry, open settings, or
        // leave with the back key.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.error);
        dialog.findViewById(R.id.rl_error_cont).setBackgroundColor(Color.parseColor("#ffffff"));
        TextView txt = (TextView) dialog.findViewById(R.id.tv_error);
        txt.setText(errorText);
        dialog.setCancelable(false);
        dialog.show();
        // Returns true for every key, so all key events are used up by the dialog; back closes the
        // activity and the dialog together.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    dialog.dismiss();

                }
                return true;
            }
        });
        // Retry resends the last URL, which may be the product request or a rating request.
        dialog.findViewById(R.id.btn_try_again).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestData(lastRequest);
                dialog.dismiss();
            }
        });

        // The settings shortcut appears only for the no-network case.
        if(error.equals(cAsyncTask.NO_NETWORK)){
            LinearLayout ll=(LinearLayout) dialog.findViewById(R.id.ll_check_net_settings);
            ll.setVisibility(View.VISIBLE);
            ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });

        }

    }




    /**
     * Replies have the form status#type@payload plus one trailing character. A reply without '#'
     * is treated as an error string and handled by showErrorDialog.
     */
    void processAnswer(String result)
    {
        int posSharp=0,posA=0,lgth=0;
        String status="",type="",results="";
        // The cAsyncTask error codes contain no '#', so they go straight to the dialog.
        if(result.indexOf("#") ==-1)
        {

            showErrorDialog(result);
            return;
        }
        // The status is everything before the first '#'.
        posSharp=result.indexOf("#");
        status=result.substring(0, posSharp);

        posA=result.indexOf("@");
        lgth=result.length();
        // The type lies between the first '#' and the first '@'.
        type=result.substring(posSharp+1, posA);

        // The payload runs from after '@' up to but not including the last character. For example,
        // "1#addRate@ok;" gives status "1", type "addRate" and payload "ok".
        results=result.substring(posA+1, lgth-1);

        // Any status containing the digit 1 counts as success; reply types other than the two
        // handled here are ignored.
        if(status.contains("1"))
        {
            switch (type) {
                case "getSingleItem":

                    productProccessing(results);

                    break;

                case "addRate":
                    Toast.makeText(getBaseContext(), R.string.your_rate_registered_successfully, Toast.LENGTH_SHORT).show();
                    break;


            }

        }else{
            showErrorDialog(result);
        }
    }



    /**
     * Called by cAsyncTask with the raw response or error code.
     */
    @Override
    public void onTaskCompleted(String data) {
        processAnswer(data);
    }

}
