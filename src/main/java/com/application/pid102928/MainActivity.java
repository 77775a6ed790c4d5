/*
 * Builds the shop's home screen: it shows a loading dialog, requests the first-page data, and
 * fills a toolbar, navigation drawer, image slider and three horizontal product strips from the
 * reply. Each network call goes through requestData, which records the URL in lastRequest; replies
 * return through onTaskCompleted to processAnswer. processAnswer splits each reply into status,
 * tag and payload, and uses the tag to route it to processFirstPage, citiesDataProcess or
 * getCartAfterOrder. processFirstPage must set shopURL, sliderEffectType and pauseTime before it
 * calls showSlider and updateDisplay, because both read those fields. Failures open full-screen
 * error dialogs whose retry button starts a new request.
 */
package com.application.pid102928;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.pid102928.helpers.DBHelper;
import com.application.pid102928.helpers.Functions;
import com.application.pid102928.helpers.OnTaskCompleted;
import com.application.pid102928.helpers.cAsyncTask;
import com.application.pid102928.models.Product;
import com.application.pid102928.models.Slide;
import com.application.pid102928.parsers.ProductJSONParser;
import com.application.pid102928.parsers.SlideJSONParser;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*مخصوص ایجاد صفحه اصلی اپلیکیشن*/
public class MainActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, OnTaskCompleted {


	/**
	 * Filled from the "settings" object in processFirstPage; shopURL is the host prefix for slide
	 * and product image addresses, and colorTheme keeps its default until a reply arrives.
	 */
	String shopURL="",shopName="",colorTheme="#39add1",logoimg="",sliderEffectType="";
	/**
	 * Slide duration passed to setDuration; processFirstPage replaces it with the server's value
	 * times 1000, so a server value of 5 becomes 5000.
	 */
	int pauseTime=6;

	/**
	 * Index of the slide now on screen, written by onPageSelected and read by onSliderClick to
	 * pick that slide's target.
	 */
	int thisSlider=0;
	boolean slidesLoaded=false;
	/**
	 * Set by a first back press and cleared 3 seconds later; a second press while it is true ends
	 * the process.
	 */
	boolean doubleBackToExitPressedOnce;
	Toolbar toolbar;
	Typeface custom_font;
	ActionBarDrawerToggle actionBarDrawerToggle;
	DrawerLayout drawerLayout;
	NavigationView navigationView;
	Functions functions;
	Dialog loadingDialogStart;
	HashMap<String, String> userInfo;
	/**
	 * lastRequest holds the URL of the latest requestData call, which the network-error dialog's
	 * retry button sends again.
	 */
	String serverResult="",lastRequest="";
	/**
	 * Assigned only inside showSlider, so it stays null when the slider is inactive or before the
	 * first-page reply; onResume and onStop catch the resulting exception.
	 */
	public SliderLayout sliderLayout;
	/**
	 * productList1 to productList3 back the three product strips; productList is a working alias
	 * that updateDisplay points at one of them.
	 */
	List<Product> productList1,productList,productList2,productList3;
	List<Slide> slideList;

	/**
	 * On API 17 and above this forces right-to-left layout on the window's decor view; older
	 * versions keep their default direction.
	 */
	private void forceRtlIfSupported()
	{
		if (Build.VERSION.SDK_INT >= 17) {
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.i("ss :", "MainActivity - onCreate");

		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_main);

		functions=new Functions(MainActivity.this);
		functions.prepareViewMainActivity(getWindow());

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Navigation Drawer
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		navigationView=(NavigationView)findViewById(R.id.navigation_view);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// The anonymous toggle refreshes which navigation menu items are visible on every drawer
		// state change, such as dragging, settling or idle.
		actionBarDrawerToggle=new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.drawer_open,R.string.drawer_close){

			@Override
			public void onDrawerStateChanged(int newState) {
				functions.showHideMenuItems(navigationView);
			}
		};

		drawerLayout.addDrawerListener(actionBarDrawerToggle);
		//Loading dialog

		int[] rgb;
		// The dialog is not cancelable and stays up until processFirstPage or updateAlert
		// dismisses it, so the screen is covered while the first page loads.
		loadingDialogStart =new Dialog(this.getWindow().getContext(), android.R.style.ThemeOverlay_Material_Dark);
		loadingDialogStart.setContentView(R.layout.loading);
		HashMap<String, String> siteInfo = Functions.getSiteInfo();
		// An empty stored colorTheme gives a white background; otherwise the three components
		// returned by Functions.parseColor become the RGB color.
		if(siteInfo.get("colorTheme").length()==0) {
			(loadingDialogStart.findViewById(R.id.rl_loading_cont)).setBackgroundColor(Color.parseColor("#ffffff"));
		}
		else
		{
			rgb=Functions.parseColor(siteInfo.get("colorTheme"));
			(loadingDialogStart.findViewById(R.id.rl_loading_cont)).setBackgroundColor(Color.rgb(rgb[0],rgb[1],rgb[2]));
		}

		loadingDialogStart.setCancelable(false);
		loadingDialogStart.show();
		userInfo= functions.getUserInfo();
		// First-page request carrying app version, shop sid, user id and city id; the reply
		// arrives through onTaskCompleted.
		requestData("http://shopbuilder.example/mobile/m_requests.php?app=yes&version="+Functions.version+"&t=firstPage&sid="+Functions.sid+"&uid="+userInfo.get("id")+"&city_id="+userInfo.get("city_id"));

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		Log.i("ss :", "MainActivity - onPostCreate");

		super.onPostCreate(savedInstanceState);
		// Syncing after the state is restored makes the toolbar's drawer indicator match whether
		// the drawer is open.
		actionBarDrawerToggle.syncState();
	}
	@Override
	public void onBackPressed() {

		Log.i("ss :", "MainActivity - onBackPressed");

		// The right-side drawer is closed on every back press, whether or not the app then exits.
		drawerLayout.closeDrawer(Gravity.RIGHT);
		// A second press within the 3-second window ends the process with status 1.
		if (doubleBackToExitPressedOnce) {
			System.exit(1);
			super.onBackPressed();
			return;
		}

		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this,R.string.please_enter_exit_button_once_again, Toast.LENGTH_SHORT).show();

		// Clears the flag after 3000 ms, so a press after that window counts as a first press
		// again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce=false;
			}
		}, 3000);
	}
	/*بازدید از صفحه دسته‌بندی‌ها*/
	public void gotoCategories(View view)
	{

		Log.i("ss :", "MainActivity - gotoCategories");

		Intent intent = new Intent(getBaseContext(), CategoriesActivity.class);
		startActivity(intent);
	}

	/*بازدید از جزئیات محصول*/
	public void openProductPage(View view)
	{

		Log.i("ss :", "MainActivity - openProductPage");

		// The tag must hold an Integer product id, which updateDisplay sets on each carousel item;
		// ids of 0 or less open nothing.
		int pid=(int)view.getTag();

		if(pid>0)
		{
			Intent intent = new Intent(this, SingleItemActivity.class);
			intent.putExtra("Pid", pid);
			startActivity(intent);


		}
	}
	/*دیافت نتایج دریافت شده از وب سرویس*/
	void processAnswer(String result)
	{

		Log.i("ss :", "MainActivity - processAnswer - "+result);

		// A reply has the form status#tag@payload plus one trailing character, which is dropped.
		// For example, "1#getCities@[...]X" gives status "1", tag "getCities" and payload "[...]".
		// A reply with no "#" is treated as a connection failure code.
		int hashPos=result.indexOf("#");
		if(hashPos==-1)
		{
			showErrorDialog(result);

		}
		else
		{
			String success=result.substring(0,result.indexOf("#"));
			String tag=result.substring(result.indexOf("#")+1,result.indexOf("@"));
			String values=result.substring(result.indexOf("@")+1,result.length()-1);
			// Any status containing the digit 1 counts as success; an unknown tag is ignored
			// without feedback.
			if(success.contains("1"))
			{
				switch (tag) {
					case "firstPage":
						processFirstPage(values);
						break;
					case "getCities":
						citiesDataProcess(values);
						break;
					case "getCartAfterOrder":
						getCartAfterOrder(values);
						break;
				}
			}
			else
			{
				showErrorDialog2(values);
			}
		}



	}
	/*ورود اطلاعات تعداد کالاهای درون سبد*/
	private void getCartAfterOrder(String values) {

		Log.i("ss :", "MainActivity - getCartAfterOrder");

		// Stores the cart payload first, so the badge refresh that follows shows the new count.
		functions.processCart(values);
		//show cart
		TextView number=(TextView)findViewById(R.id.tv_cart_count);
		functions.viewCartBadge(number,MainActivity.this);
		functions.SetCartRandStr(false);
	}
	/*نمایش پنجره شکست ارتباط اینترنتی*/
	private void showErrorDialog(String tag)
	{

		Log.i("ss :", "MainActivity - showErrorDialog");

		String str="";

		// Only the cAsyncTask.NO_NETWORK code gets the connection message; every other code gets
		// the server-not-found text.
		if(tag.equals(cAsyncTask.NO_NETWORK))
		{
			str=getString(R.string.error_in_internet_connection);
		}
		else
		{
			str=getString(R.string.cannot_find_server);
		}

		final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.error);
		(dialog.findViewById(R.id.rl_error_cont)).setBackgroundColor(Color.parseColor("#ffffff"));
		((TextView)dialog.findViewById(R.id.tv_error)).setText(str);
		dialog.setCancelable(false);
		dialog.show();
		// The listener consumes every key; Back finishes the activity, so the dialog cannot be
		// left open over an empty screen.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					finish();
					dialog.dismiss();
				}
				return true;
			}
		});
		dialog.findViewById(R.id.btn_try_again).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Resends lastRequest, which may be the cities request if processFirstPage issued
				// one after the first page.
				requestData(lastRequest);
				dialog.dismiss();
			}
		});
		// The link to the system settings screen is shown only for the no-network case.
		if(tag.equals(cAsyncTask.NO_NETWORK))
		{
			LinearLayout ll=(LinearLayout)dialog.findViewById(R.id.ll_check_net_settings);
			ll.setVisibility(View.VISIBLE);
			ll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			});
		}
	}
	/*نمایش پنجره شکست ارتباط با وبسرویس*/
	private void showErrorDialog2(String tag) {

		Log.i("ss :", "MainActivity - showErrorDialog2");

		String str="";
		// If the payload has neither marker, str stays empty and the dialog shows no message.
		if(tag.contains("shopDeactiveMessage"))
		{
			HashMap<String, String> sitinfo=Functions.getSiteInfo();
			str=sitinfo.get("shopDeactiveMessage");
		}
		else if(tag.contains("ErrorGettingShopSettings"))
		{
			str=getString(R.string.error_in_getting_shop_info);
		}
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.error);
		(dialog.findViewById(R.id.rl_error_cont)).setBackgroundColor(Color.parseColor("#ffffff"));
		((TextView)dialog.findViewById(R.id.tv_error)).setText(str);
		(dialog.findViewById(R.id.iv_wifi_logo)).setVisibility(View.GONE);
		dialog.setCancelable(false);
		dialog.show();


		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					finish();
					dialog.dismiss();
				}
				return true;
			}
		});

		dialog.findViewById(R.id.btn_try_again).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike showErrorDialog, this retry always reloads the first page instead of
				// lastRequest.
				requestData("http://shopbuilder.example/mobile/m_requests.php?app=yes&version="+Functions.version+"&t=firstPage&sid="+Functions.sid+"&uid="+userInfo.get("id")+"&city_id="+userInfo.get("city_id"));
				dialog.dismiss();
			}
		});
	}
	/*شروع اجرا صفحه*/
	private void processFirstPage(String values)
	{

		Log.i("ss :", "MainActivity - processFirstPage");

		JSONObject settings,positions,shopSettings;
		JSONArray formFields;
		try {
			JSONObject jsonObj = new JSONObject(values);
			settings = jsonObj.getJSONObject("settings");
			positions = jsonObj.getJSONObject("positions");
			shopSettings=jsonObj.getJSONObject("shopSettings");
			formFields= jsonObj.getJSONArray("formFields");
			// When the app is deactivated, only a toast with the shop's message is shown; the
			// method returns before anything is saved or built, and the loading dialog stays up.
			if(settings.getInt("appDeactive")==1)
			{	//app deactive

				Toast.makeText(this,settings.getString("shopDeactiveMessage"), Toast.LENGTH_LONG).show();
				return;
			}
			shopName = settings.getString("shopName");
			shopURL= settings.getString("shopURL");
			colorTheme=settings.getString("colorTheme");
			logoimg=settings.getString("logoimg");
			sliderEffectType=settings.getString("sliderEffectType");
			int cityListId= shopSettings.getInt("cityListId");
			//city list id
			if(functions.getcityListId() != cityListId )
			{
				requestData("http://shopbuilder.example/mobile/m_requests.php?app=yes&t=getCities&sid="+Functions.sid);
			}
			int sliderActive=settings.getInt("sliderActive");
			int ph1Active=settings.getInt("PH1Active");
			int ph2Active=settings.getInt("PH2Active");
			int ph3Active=settings.getInt("PH3Active");


			// Settings are saved before the rest is parsed, so later Functions calls such as
			// prepareView can read the new values.
			functions.saveSiteInfo(settings);

			int isUpdate=settings.getInt("isUpdate");
			settings.getString("version");
			int market=settings.getInt("market");
			String appLink=settings.getString("appLink");
			// isUpdate equal to 0 opens the blocking update dialog, but the page is still built
			// behind it.
			if(isUpdate==0)
			{
				updateAlert(market,appLink);

			}


			functions.saveShopSettings(shopSettings,formFields.toString());

			// pauseTime must be set before showSlider runs, because showSlider passes it to
			// setDuration.
			pauseTime=settings.getInt("pauseTime")*1000;



			//positions

			String sliderJson=positions.getString("slider");


			// Slides are parsed only when the slider is active; otherwise its container is hidden
			// and slideList stays null.
			if(sliderActive==1)
			{
				slideList = SlideJSONParser.parseFeed(sliderJson);
				showSlider();
			}
			else {
				findViewById(R.id.sliderContainer).setVisibility(View.GONE);
			}


			JSONObject subHolder;
			JSONArray items;
			String pTitle;
			//Position 1
			if(ph1Active==1)
			{
				// Each active position has a title and an items array; an inactive position leaves
				// its strip as laid out.
				subHolder=positions.getJSONObject("PH1");
				items=subHolder.getJSONArray("items");
				pTitle=subHolder.getString("title");
				productList1 = ProductJSONParser.parseFeed(items);
				updateDisplay(1,pTitle);
			}
			//Position 2
			if(ph2Active==1)
			{
				subHolder=positions.getJSONObject("PH2");
				items=subHolder.getJSONArray("items");
				pTitle=subHolder.getString("title");
				productList2 = ProductJSONParser.parseFeed(items);
				updateDisplay(2,pTitle);
			}
			//Position 3
			if(ph3Active==1)
			{
				subHolder=positions.getJSONObject("PH3");
				items=subHolder.getJSONArray("items");
				pTitle=subHolder.getString("title");
				productList3 = ProductJSONParser.parseFeed(items);
				updateDisplay(3,pTitle);
			}

			TextView headText=(TextView)findViewById(R.id.tv_title_head);
			ImageButton headSearch=(ImageButton)findViewById(R.id.ibtn_search_head);
			ImageButton headShowCart=(ImageButton)findViewById(R.id.ibtn_cart_head);
			ImageButton headShowLeftMenu=(ImageButton)findViewById(R.id.ibtn_show_drawer);
			TextView tv_cart_count=(TextView)findViewById(R.id.tv_cart_count);
			// The toolbar, drawer and cart badge are configured only after the settings are saved.
			functions.prepareView(toolbar,navigationView,headText,headSearch,headShowCart,headShowLeftMenu,navigationView,drawerLayout,tv_cart_count,actionBarDrawerToggle,getWindow());



			//change categories menu color
			int[] rgb=Functions.parseColor(colorTheme);
			// The categories bar uses the theme color from this reply rather than the stored one
			// used for the loading dialog.
			findViewById(R.id.rl_gotocat).setBackgroundColor(Color.rgb(rgb[0],rgb[1],rgb[2]));

			// Dismisses the loading dialog 300 ms after the page is built.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					loadingDialogStart.dismiss();
				}
			}, 300);
		}
		catch (JSONException e) {
			// Any missing key or wrong type lands here and shows the shop-info error; steps
			// already done, such as saved settings, are kept.
			e.printStackTrace();
			showErrorDialog2("ErrorGettingShopSettings");
		}

	}
	/*نمایش پنجره ارتقا اپلیکیشن*/
	private void updateAlert(final int market, final String appLink)
	{

		Log.i("ss :", "MainActivity - updateAlert");

		String str=getString(R.string.your_application_needs_update);

		final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.error);
		(dialog.findViewById(R.id.rl_error_cont)).setBackgroundColor(Color.parseColor("#ffffff"));
		((TextView)dialog.findViewById(R.id.tv_error)).setText(str);
		(dialog.findViewById(R.id.iv_wifi_logo)).setVisibility(View.VISIBLE);
		((ImageView)dialog.findViewById(R.id.iv_wifi_logo)).setImageResource(R.drawable.warning);
		dialog.setCancelable(false);
		dialog.show();


		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					finish();
					dialog.dismiss();
				}
				return true;
			}
		});

		((Button)dialog.findViewById(R.id.btn_try_again)).setText(R.string.get_new_version);




		if(market == 0)
		{

			dialog.findViewById(R.id.btn_try_again).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
					startActivity(i);
				}
			});
		}
		else
		{
			dialog.findViewById(R.id.btn_try_again).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
					try {
						Intent i =new  Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("market://details?id=" + appPackageName));
						startActivity(i);
					} catch (ActivityNotFoundException anfe) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
						startActivity(i);
					}



				}
			});
		}
		// The loading dialog is dismissed here so that only the update dialog covers the screen.
		loadingDialogStart.dismiss();
	}
	/*ذخیره فهرست شهرها در پایگاه داده*/
	private void citiesDataProcess(String values) {

		Log.i("ss :", "MainActivity - citiesDataProcess");

		DBHelper dbHelper;
		dbHelper = new DBHelper(this);
		// The raw cities payload is handed to DBHelper as a single string for storage.
		dbHelper.AddAllCiteies(values);
	}

	public void showSlider()
	{


		Log.i("ss :", "MainActivity - showSlider");

		sliderLayout= (SliderLayout)findViewById(R.id.slider);
		// An empty slide list skips all slider setup, but the container is still sized below.
		if(slideList.size()>0)
		{

			slidesLoaded=true;
			for(int x=0;x<slideList.size();x++)
			{
				DefaultSliderView sliderView = new DefaultSliderView(this);
				// initialize a SliderLayout
				sliderView
						.image("http://"+shopURL+slideList.get(x).getImg())
						.setScaleType(BaseSliderView.ScaleType.Fit)
						.setOnSliderClickListener(this);

				//add your extra information
				sliderView.bundle(new Bundle());
				// Each slide's bundle gets its index both as a quoted string and as an int;
				// onSliderClick does not read them and uses thisSlider instead.
				sliderView.getBundle()
						.putString("extra", "\""+String.valueOf(x)+"\"");
				sliderView.getBundle()
						.putInt("slideId",x);
				sliderLayout.addSlider(sliderView);
			}

			// The codes f1 to f11 select a transition; any other code falls back to Accordion, the
			// same as f1.
			switch (sliderEffectType) {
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
					break;
			}


			sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

			sliderLayout.getPagerIndicator().setDefaultIndicatorColor(Color.WHITE, Color.GRAY);
			sliderLayout.getPagerIndicator().setDefaultUnselectedIndicatorSize(7,7,null);
			sliderLayout.getPagerIndicator().setDefaultSelectedIndicatorSize(11,11,null);
			sliderLayout.getPagerIndicator().setPadding(10, 5, 10, 5);
			sliderLayout.addOnPageChangeListener(this);
			// The duration is in milliseconds, already scaled from seconds in processFirstPage.
			sliderLayout.setDuration(pauseTime);


			// Auto-cycling stops when there is only one slide.
			if(slideList.size()==1)
			{
				sliderLayout.stopAutoCycle();
			}
		}



		Display display = this.getWindowManager().getDefaultDisplay();
		int width;
		int height;

		Point size = new Point();
		display.getSize(size);
		width = size.x;
		//16:9
		RelativeLayout rl= (RelativeLayout)findViewById(R.id.sliderContainer);
		ViewGroup.LayoutParams params2 = rl.getLayoutParams();
		// Integer division happens before the multiply: a width of 1080 gives 1080/16 = 67, then
		// 67*9 = 603, not 607.5.
		height=(width/16)*9;
		params2.height = height;
		params2.width=width;
	}

	@Override
	public void onPageSelected(int position) {
		Log.i("ss :", "MainActivity - onPageSelected");

		// Stores the position so a later click acts on the slide shown at that moment.
		thisSlider=position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

		Log.i("ss :", "MainActivity - onPageScrollStateChanged");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


		Log.i("ss :", "MainActivity - onPageScrolled");

	}

	@Override
	public void onSliderClick(BaseSliderView slider) {

		Log.i("ss :", "MainActivity - onSliderClick");




		//product - link - cat

		int proid,catid;
		// Slide types "product", "cat" and "link" open the product page, a category list or a web
		// view; any other type does nothing.
		switch (slideList.get(thisSlider).getType()) {
			case "product":
				proid=slideList.get(thisSlider).getProid();
				if(proid>0)
				{
					Intent intent = new Intent(getBaseContext(), SingleItemActivity.class);
					intent.putExtra("Pid",proid);
					startActivity(intent);
				}

				break;
			case "cat":
				catid=slideList.get(thisSlider).getCatid();
				if(catid>0)
				{
					Intent intent = new Intent(getBaseContext(), ProductsListActivity.class);
					intent.putExtra("cid",catid);
					intent.putExtra("cname",slideList.get(thisSlider).getText());
					startActivity(intent);
				}
				break;
			case "link":
				// Links of 3 characters or fewer are treated as empty and ignored.
				if(slideList.get(thisSlider).getLink().length()>3)
				{
					Intent i = new Intent(this, WebViewActivity.class);
					i.putExtra("URL", slideList.get(thisSlider).getLink());
					i.putExtra("slide", "   ");
					startActivity(i);
				}
				break;
		}
	}
	protected void updateDisplay(int position,String pTitle) {


		Log.i("ss :", "MainActivity - updateDisplay");

		LayoutInflater layoutInflater
				= (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);


		LinearLayout placeHolder=null;
		TextView bTitle;
		HorizontalScrollView ScrollView1,ScrollView2,ScrollView3;
		// Positions 1 to 3 choose the list, title view and placeholder; an empty list hides that
		// strip's title and scroll view.
		if (position==1) {
			productList=productList1;
			if(productList1.size()>=1)
			{
				placeHolder = (LinearLayout) findViewById(R.id.placeHolder1);
				bTitle=((TextView)findViewById(R.id.tv_1));
				bTitle.setText(pTitle);

			}
			else
			{
				findViewById(R.id.tv_1).setVisibility(View.GONE);
				findViewById(R.id.horizontalScrollView1).setVisibility(View.GONE);
			}
		}
		else if(position==2)
		{
			productList=productList2;
			if(productList2.size()>=1)
			{
				placeHolder = (LinearLayout) findViewById(R.id.placeHolder2);
				bTitle=((TextView)findViewById(R.id.tv_2));
				bTitle.setText(pTitle);
			}
			else
			{
				findViewById(R.id.tv_2).setVisibility(View.GONE);
				findViewById(R.id.horizontalScrollView2).setVisibility(View.GONE);
			}



		}
		else if(position==3)
		{
			productList=productList3;
			if(productList3.size()>=1)
			{
				placeHolder = (LinearLayout) findViewById(R.id.placeHolder3);
				bTitle=((TextView)findViewById(R.id.tv_3));
				bTitle.setText(pTitle);
			}
			else
			{
				findViewById(R.id.tv_3).setVisibility(View.GONE);
				findViewById(R.id.horizontalScrollView3).setVisibility(View.GONE);
			}
		}

		// For an empty list placeHolder stays null, but this loop does not run, so it is never
		// used.
		for(int i=0;i<productList.size();i++)
		{
			View view = layoutInflater.inflate(R.layout.carousel, null);
			TextView tName=((TextView)view.findViewById(R.id.tv_proName));
			tName.setText(productList.get(i).getName());
			TextView proPrice=((TextView)view.findViewById(R.id.proPrice));
			TextView proOff=((TextView)view.findViewById(R.id.proOff));

			view.setTag(productList.get(i).getProduct_id());

			functions.setPriceStockType(productList.get(i), proPrice, proOff);
			// Spaces in the photo name become %20, so a name like "red cup.jpg" loads as
			// red%20cup.jpg under the shop's thumb folder.
			String tmpImg = "http://"+shopURL +"/images/products/thumb/"+productList.get(i).getPhoto().replaceAll(" ","%20");
			ImageView pImg= (ImageView)view.findViewById(R.id.productImg);
			if (tmpImg.length() > 4) {
				Picasso.with(getBaseContext()).load(tmpImg).placeholder(R.drawable.photoloading).error(R.drawable.no_image).into(pImg);

			}
			// A shipping_free value of 1 shows the featured label on that card.
			if(productList.get(i).getShipping_free()==1)
			{
				view.findViewById(R.id.tv_featured).setVisibility(View.VISIBLE);
			}
			// Inserting at index 0 reverses the order, so the first product in the list ends up
			// last in the strip.
			placeHolder.addView(view,0);
		}
		ScrollView1=(HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
		ScrollView2=(HorizontalScrollView)findViewById(R.id.horizontalScrollView2);
		ScrollView3=(HorizontalScrollView)findViewById(R.id.horizontalScrollView3);
		// The scroll is posted so it runs after layout; every call scrolls all three strips, not
		// just the one just filled.
		ScrollView1.post(new Runnable() {
			@Override
			public void run() {
				ScrollView1.fullScroll(View.FOCUS_RIGHT);
			}
		});
		ScrollView2.post(new Runnable() {
			@Override
			public void run() {
				ScrollView2.fullScroll(View.FOCUS_RIGHT);
			}
		});
		ScrollView3.post(new Runnable() {
			@Override
			public void run() {
				ScrollView3.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}
	@Override
	public void onTaskCompleted(String result) {
		Log.i("ss :", "MainActivity - onTaskCompleted");
		// Every reply from cAsyncTask goes through processAnswer, including failure codes without
		// a "#".
		processAnswer(result);
	}

	@Override
	public void onResume()
	{

		Log.i("ss :", "MainActivity - onResume");

		super.onResume();
		TextView number=(TextView)findViewById(R.id.tv_cart_count);
		// The cart badge is refreshed on each resume, so changes made on other screens show up
		// here.
		functions.viewCartBadge(number,MainActivity.this);
		try {
			// Throws while sliderLayout is still null; the empty catch ignores that case.
			sliderLayout.startAutoCycle();
		}catch (Throwable e){}

	}

	private void requestData(String uri)
	{

		Log.i("ss :", "MainActivity - requestData - "+uri);

		// The URL is recorded before the task starts, so a retry repeats the most recent request.
		lastRequest=uri;
		// The task is given this activity, whose onTaskCompleted passes the reply to
		// processAnswer.
		cAsyncTask asyncTask=new cAsyncTask(this,getBaseContext());
		asyncTask.execute(uri);

	}

	@Override
	protected void onStop() {

		Log.i("ss :", "MainActivity - onStop");


		try {
			// Stops auto-cycling while the screen is not visible; a null sliderLayout is caught
			// and ignored.
			sliderLayout.stopAutoCycle();
		}catch (Throwable e){}
		super.onStop();
	}
}
