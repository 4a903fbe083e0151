/*
 * Shows Wi-Fi hotspots on a Google Maps view: it centres on the first location update, or on a
 * fixed fallback point when no provider is enabled, fetches sites for the visible area, a keyword
 * or a district, and draws them as pins and a list in a slide-in panel. Each download goes through
 * HttpConnection with a Handler whose success case calls a parser that reads the matching file
 * from path and redraws. The size of mapOverlays, with b_KMLRoute and hasAnnotation, decides
 * whether a new search swaps only the result pins or resets every overlay. Choices persist in
 * SharedPreferences under PREFS_NAME; bookmarks live in tables reached through DBhelper.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.dorbevel.googleWidget.GoogleParser;
import com.dorbevel.googleWidget.Parser;
import com.dorbevel.googleWidget.Route;
import com.dorbevel.googleWidget.RouteOverlay;
import com.dorbevel.sqlitedb.DBhelper;
import com.dorbevel.widget.ADisplay;
import com.obmemex.dataset.BookMarkArrayList;
import com.obmemex.dataset.IndexHash;
import com.obmemex.dataset.MyXMLHandler;
import com.obmemex.dataset.PromoMsg;
import com.obmemex.dataset.RegisterInfo;
import com.obmemex.dataset.SearchList;
import com.obmemex.dataset.SitesList;
import com.obmemex.dataset.XMLBannerLink;
import com.obmemex.dataset.XMLPromoMsg;
import com.obmemex.dataset.XMLPromoRegister;
import com.obmemex.dataset.bannerList;
import com.obmemex.httpdownload.HttpConnection;
import com.obmemex.logger.CustomExceptionHandler;
import com.obmemex.mapOverlayView.MyItemizedOverlay;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Many fields are static, so their values outlive one instance of this activity within the
 * process; the static nested handlers reach the map and header through them, and isIntialize and
 * isPanelExtended keep panel state across recreation.
 */
public class mainView extends MapActivity {
	/**
	 * Static so the static handler classes can enable the map and read its zoom level without
	 * holding the activity.
	 */
	private static MapView mMapView;
	private MapController mMapController;
	/**
	 * The MapView's own overlay list, fetched in onCreate, so adding or removing here changes what
	 * is drawn. Its size encodes the mode: 2 after addOverlayAction (touch tracker plus self pin),
	 * 3 once result or route-end pins are added, 4 once drawRoute adds the route line.
	 */
	private List<Overlay> mapOverlays;
	/**
	 * Three pin layers: itemizedoverlay holds the self-location pin, LocItemizedOverlay the
	 * hotspot results and RouteItemizedoverlay the route end point. Before any of them is
	 * replaced, ClearArrayListItem is called on the old one.
	 */
	private MyItemizedOverlay itemizedoverlay,LocItemizedOverlay,RouteItemizedoverlay;
	private LocationManager mLocManager;
	/**
	 * extendedWidthLT is the panel's starting left edge for the next slide animation and
	 * extendedWidthRT its right edge; w and h hold the display size measured by ADisplay.
	 */
	private static int extendedWidthLT, extendedWidthRT,w,h;
	/**
	 * isIntialize makes onCreate set the extended widths only on the first creation in the
	 * process; isPanelExtended is true while the search panel is slid in over the map.
	 */
	private static boolean isIntialize = false, isPanelExtended = false;
	/**
	 * Last known user position; distances in the result list and route starts are measured from
	 * it, and it holds the fallback coordinate until a real position arrives.
	 */
	private static Location mLocation = new Location("");
	private ListView l1,bml1;
	private ImageView ivbanner;
	/**
	 * The inflated search panel; it is placed over the map only through the margins in params and
	 * moved with translate animations.
	 */
	private static LinearLayout layout2;
	private LinearLayout ListPanel;
	private Button AdvSearchButton, FilterButton, goSButton, DirectionLock,BookMarkBtn;
	private EditText stext;
	private Button HSSBtn, InfoButton, PccwShopBtn;
	public Button OfflineDLBtn, enterOffline;
	private Button pccwLogoBtn,ActionBtn;
	/**
	 * Directory from getSystemPath; the parsers read query.xml, banner.xml, Register.xml and
	 * promo.xml from it, and GoogleParser reads route data from it.
	 */
	private static File path;
	public ProgressBar offPbar;
	private String HeaderBar_Eng, HeaderBar_Chi;
	/**
	 * Header line showing the current mode, progress or hit count; static so DownloadXMLHandler
	 * and runUpdatePointerHandler can set it.
	 */
	private static TextView HotspotNumTv;
	public TextView enterOfflineTitle,OfflineText;
	/**
	 * Locale-specific name tables indexed by a 1-based code minus one, so district code 3 reads
	 * DistrictArray[2].
	 */
	private static String[] DistrictArray;
	private static String[] RegionArray;
	/**
	 * All rows parsed from the last query.xml; saving a bookmark copies its fields from here
	 * through the index stored in searchList's RowID.
	 */
	private static SitesList sitesList = null;
	/**
	 * The filtered rows shown as pins and list items; each row carries its RowID back into
	 * sitesList, except rows built from a bookmark, whose RowID is the bookmark position.
	 */
	private static SearchList searchList = null;
	/**
	 * Banner entries from banner.xml; acted on only when exactly one source is present.
	 */
	private static bannerList bList = null;
	/**
	 * Parsed server replies for promotion registration and messages; a reply counts only when it
	 * has exactly one result equal to "1".
	 */
	private static RegisterInfo RInfo =null;
	private static PromoMsg PMsg=null;
	/**
	 * Rows read from the bookmark table by updateBookMarkListView; intItemSelected indexes into
	 * it.
	 */
	private static BookMarkArrayList bookMarkList=null;
	/**
	 * CatID is the category for reparsing and advanced search, fCatID the one chosen in the filter
	 * dialog; both hold a spinner position as text, and "0" keeps every category.
	 */
	private String CatID,fCatID;
	private String imeiCode;
	/**
	 * Route destination; kept so a language change can rebuild the end-point pin.
	 */
	private GeoPoint rdest;
	/**
	 * mZoomLevel is the zoom applied at start and when opening a bookmark; RouteID is the
	 * searchList row of the route destination; DistrictID is the chosen district position plus
	 * one.
	 */
	private int mZoomLevel = 22,RouteID,DistrictID;
	/**
	 * b_KMLRoute: a route was requested, so the next search resets all overlays; hasAnnotation:
	 * result pins are shown; b_mapMv: recentre the map on the results after parsing;
	 * startLoadingSelfLoc: false once the self pin is placed, which lets setLanguage relabel it.
	 */
	private boolean b_KMLRoute = false, isUniversity = false, hasAnnotation = false, b_mapMv = false,startLoadingSelfLoc=true;
	/**
	 * True from the moment an offline database download starts until its success or error message;
	 * the settings dialog uses it to show the progress bar instead of the download button.
	 */
	private boolean b_startOfflineDownload = false;
    /**
     * Delayed-message loops: one repeats the promotion poll, the other runs runUpdatePointer
     * shortly after a map drag; onDestroy removes their pending messages.
     */
    private SchedulePromoHandler mSchedulePromoHandler = new SchedulePromoHandler(this);
    private runUpdatePointerHandler mRunUpdatePointerHandler = new runUpdatePointerHandler(this);
    /**
     * Position tapped in the bookmark list, or -1 when the list is empty; the use and delete
     * actions act on it.
     */
    private int intItemSelected=-1;
    /*****Panel width settings******/	
    private int panelWidth = 0;
    
    /**
     * Bookmark dialog kept in a field so OpenBookMarkItem can dismiss it after showing the chosen
     * bookmark.
     */
    private Dialog bmd;
    /*****Gps and Network settings******/
	private boolean gps_enabled = false;
	/**
	 * Provider states read at start and in HotspotSearch; a provider whose query throws counts as
	 * disabled.
	 */
	private boolean network_enabled = false;
	
	/*****Banner link and image*******/
	private String bannerImg,bannerURL=null;
	/**
	 * True while a route is drawn: MapOverlay then ignores drags, setLanguage rebuilds the end pin
	 * and the settings dialog skips reparsing; the unlock button sets it back to false.
	 */
	private boolean hasShownDirection=false;
	/*****Notification Service******/
	public NotificationHelper mNotificationHelper;
	
	/*****Region offset for the district id******/
	private int RegionVal=0;
	
	/******Map drag tracking******/
    private Location moveLoc = new Location(""),startMoveLoc = new Location("") ;
    /**
     * moveLoc and startMoveLoc hold the map centre at touch release and touch down; enp is the
     * release centre as a GeoPoint that runUpdatePointer animates to.
     */
    private GeoPoint enp=null;

    /*****Shared preferences name*******/
 	public static final String PREFS_NAME = "pccwWiFiFinderPrefs";
 	
 	/****For Detecting Tablets****/
 	private boolean isTablet = false;
 	
 	/******For book mark button********/
 	private boolean disableBookMarkBtn=false;
 	
 	/***** Offline Database initial download message******/
    public ProgressDialog myDialog=null;
    
    /*****Layout Parameter for panel ***/
    
    private RelativeLayout rl;
	/**
	 * Layout of the search panel inside rl: width panelWidth, height h, with the left margin
	 * choosing the collapsed or extended position.
	 */
	private RelativeLayout.LayoutParams params;
	
	/******Action Button width threshold*****/
	private int actionButtonWidth=25;
	
	/**** Shop search toggle button *******/
	private boolean isTappedPccwShopBtn=false;
	
	/**** Bookmark item menu: use it or delete it ****/
	private DialogInterface.OnClickListener mbListener1 = new DialogInterface.OnClickListener() {
		// which is the index in the two-item list built in DisplayBookmarkDialog: 0 opens the
		// bookmark on the map, 1 deletes it.
		public void onClick(DialogInterface dialog, int which) {
			switch(which){
			case 0:
				// intItemSelected is -1 when the bookmark list is empty, so neither action touches
				// bookMarkList then.
				if(intItemSelected>=0){
					// Set before opening so the detail dialog for this row hides its save button:
					// a bookmark row's RowID is a bookmark position, not a sitesList row.
					disableBookMarkBtn=true;
					OpenBookMarkItem();
				}
				dialog.dismiss();
				break;
			case 1:
				if(intItemSelected>=0){
					// Bookmarks are deleted by equipment id; fId holds the f_equip_id column read
					// in updateBookMarkListView.
					String where = "f_equip_id=?";
					String[] whereValue = { bookMarkList.getfId().get(intItemSelected) };
					int intCol = DBhelper.dbHelper.delete(DBhelper.tables[0], where, whereValue);
					// The list is reloaded only when the delete removed at least one row.
					if(intCol>0)updateBookMarkListView();
				}
				break;
			}
		}
	};
	
    
	
	
	/**
	 * Builds the screen in a fixed order: settings and first-run prompt, promotion polling,
	 * database, panel size from the display, map and overlays, location start-up, then the panel's
	 * views and every button listener, and finally setLanguage, which needs those views to exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		/*****Crash logger*****/
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
		final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId may return null, for example on devices without telephony; the fallback
		// joins the model name and ANDROID_ID. The result is sent as the IMEI parameter for
		// promotions and as an analytics label.
		imeiCode = telephonyManager.getDeviceId();

		if (imeiCode == null) {
			imeiCode = Build.MODEL + "_"
			        + Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		/******Google analytics *********/
		PccwWifiPref.InitGoogleAnalyticsTracker(this);
		// Page views from this screen are tracked under the online mode name.
		PccwWifiPref.CapturGoogleAnalyticsPageView("/Online Mode"); 
		
		/******Look up shared preferences for Auto update options*******/
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// The editor stays open so the Init and returnAction writes below go out in one commit.
		SharedPreferences.Editor editor = settings.edit();
		// Init is false only on the first run; it is marked true and the user is asked whether to
		// download the offline database.
		boolean isInitApp = settings.getBoolean("Init", false);
		if (!isInitApp) {
			editor.putBoolean("Init", true);
			goInfoPagePrompt();
		}
		// Registers the panel-collapsing handler before any view exists.
		MapItemCallout();
		// returnAction is reset on every start.
		editor.putBoolean("returnAction", false);
		editor.commit();
		// Locale code 0 selects English strings everywhere; any other value selects Chinese.
		int localeCode = settings.getInt("locale", 0);
				

		// Registers this device for promotions now and schedules the same call again, so polling
		// repeats until onDestroy removes the pending message.
		promoScheduler();

	
		// Shows promotion messages received later by XMLPromoMsgParser.
		mNotificationHelper = new NotificationHelper(this);
		/******Intilize local DB******/
		DBhelper.InitDB(this);
		/******Resize view*******/
		/**** Devices of at least 1024*600 or 600*1024 are treated as tablets ****/
		h=ADisplay.getHeight(this);
		w=ADisplay.getWidth(this);
		// panelWidth is 75% of the shorter display side, rounded down to a multiple of 5 and then
		// moved to end in 5: for a shorter side of 480, 480*0.75 = 360 is a multiple of 10 and
		// becomes 365; for 500, 375 stays 375.
		int shDWidth = w;
		if(w>h)shDWidth=h;
		panelWidth=(int) (shDWidth*0.75);
		panelWidth=panelWidth-(panelWidth%5);
		if((panelWidth%10)==0)panelWidth +=5;
		// Only this many pixels of the collapsed panel stay on screen, since its collapsed left
		// margin is w minus this value.
		actionButtonWidth=5;
		// The layout assumes portrait; onConfigurationChanged recomputes margins but not
		// panelWidth.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// A display counts as a tablet unless both sides are below 1024 by 600 in either
		// orientation: 800x480 is a phone, 1280x800 a tablet. The flag picks the banner resolution
		// in setLanguage.
		if((h<1024 && w<600)||(h<600 && w<1024))
			isTablet=false;
		else
			isTablet=true;
		/******************************/
		path=PccwWifiPref.getSystemPath(this);
		HotspotNumTv = (TextView) findViewById(R.id.hotspotNumTv);
		mMapView = (MapView) findViewById(R.id.mapview);
		// The MapView's live overlay list rather than a copy, so the later
		// mMapView.getOverlays().clear() calls empty it too.
		mapOverlays = mMapView.getOverlays();
		// google_pin marks the user's own position; this overlay gets the single self-location
		// item.
		Drawable drawable = this.getResources().getDrawable(R.drawable.google_pin);
		if(itemizedoverlay != null)itemizedoverlay.ClearArrayListItem();
		itemizedoverlay = new MyItemizedOverlay(drawable, mMapView,this);
		
		// marker3 marks the route destination.
		Drawable drawable2 = this.getResources().getDrawable(R.drawable.marker3);
		if(RouteItemizedoverlay != null)RouteItemizedoverlay.ClearArrayListItem();
		RouteItemizedoverlay = new MyItemizedOverlay(drawable2, mMapView,this);
		rl = (RelativeLayout)findViewById(R.id.mapViewLayout);
		pccwLogoBtn = (Button) findViewById(R.id.pccwLogo);
		InfoButton = (Button)findViewById(R.id.infoBtn);
		ActionBtn = (Button)findViewById(R.id.ActionBtn);
		PccwShopBtn = (Button)findViewById(R.id.PccwShopBtn);
		DirectionLock = (Button)findViewById(R.id.DirectionLock);
		BookMarkBtn = (Button)findViewById(R.id.BookmarkBtn);
		HSSBtn = (Button)findViewById(R.id.HSSBtn);
		stext = (EditText)findViewById(R.id.SearchText01);
		goSButton = (Button)findViewById(R.id.goSButton);
		HeaderBar_Eng = getResources().getText(R.string.ENG_HOTSPOT_MODE).toString();
		HeaderBar_Chi = getResources().getText(R.string.CHI_HOTSPOT_MODE).toString();
		// Chooses name tables and header text for the stored language; setLanguage at the end
		// repeats this for every labelled view.
		if (localeCode == 0){
			DistrictArray =getResources().getStringArray(R.array.District_Eng_array);
			RegionArray = getResources().getStringArray(R.array.Region_Eng_array);
			HotspotNumTv.setText(HeaderBar_Eng);
		}else{
			DistrictArray = getResources().getStringArray(R.array.District_Chi_array);
			RegionArray = getResources().getStringArray(R.array.Region_Chi_array);
			HotspotNumTv.setText(HeaderBar_Chi);
		}
		if (mLocManager == null)
			mLocManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		mMapController = mMapView.getController();
		// Starts at zoom 22; runUpdatePointerHandler later refreshes results only above zoom 14.
		mMapController.setZoom(mZoomLevel);
		mMapView.setBuiltInZoomControls(true);
		
		// isProviderEnabled can throw, for example when the provider is not present; the empty
		// catch leaves the flag false.
		try {
			network_enabled = mLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			gps_enabled = mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		// With no provider enabled no position update will arrive, so this does what
		// MyLocationListener would do at a fixed fallback coordinate: place the self pin, fetch
		// hotspots around it, then ask the user to enable location.
		if (!gps_enabled && !network_enabled) {	
			mLocation.setLatitude(22.2819444);
			mLocation.setLongitude(114.1580556);
			// Resets the overlay list to MapOverlay, which tracks drags, before the self pin layer
			// is added; the list then has two entries.
			MapOverlay mapOverlay = new MapOverlay();
			List<Overlay> listOfOverlays = mMapView.getOverlays();
			listOfOverlays.clear();
			listOfOverlays.add(mapOverlay); // add the overlay with listener

			// Maps API points are integer microdegrees: degrees times 1E6, truncated, so 22.5
			// becomes 22500000.
			GeoPoint point = new GeoPoint((int) (mLocation.getLatitude() * 1E6), (int) (mLocation.getLongitude() * 1E6));
			mMapController.animateTo(point);
			HeaderBar_Eng = getResources().getText(R.string.ENG_UPDATETV).toString();
			HeaderBar_Chi = getResources().getText(R.string.CHI_UPDATETV).toString();
			if (localeCode == 0){
				OverlayItem overlayitem = new OverlayItem(point, getResources().getText(R.string.ENG_APP_TITLE).toString(), getResources().getText(R.string.ENG_SELF_LOC).toString());
				itemizedoverlay.addOverlay(overlayitem);
				HotspotNumTv.setText(getResources().getText(R.string.ENG_UPDATETV).toString());
			}else{
				OverlayItem overlayitem = new OverlayItem(point, getResources().getText(R.string.CHI_APP_TITLE).toString(), getResources().getText(R.string.CHI_SELF_LOC).toString());
				itemizedoverlay.addOverlay(overlayitem);
				HotspotNumTv.setText(getResources().getText(R.string.CHI_UPDATETV).toString());
			}
			// From now on setLanguage can rebuild the self pin in the other language.
			startLoadingSelfLoc=false;
			mapOverlays.add(itemizedoverlay);
			mMapView.invalidate();
			// saVal is the drag threshold in metres chosen in settings (10, 15 or 20); 10 is used
			// when unset.
			int saVal = settings.getInt("saVal", 10);
			getPoint(mLocation,saVal);
			String CancelBtn,Msg;
			if (localeCode == 0){
				CancelBtn = getResources().getText(R.string.ENG_OK_BTN).toString();
				Msg = getResources().getText(R.string.ENG_ENABLE_LBS).toString();
			}else{
				CancelBtn = getResources().getText(R.string.CHI_OK_BTN).toString();
				Msg = getResources().getText(R.string.CHI_ENABLE_LBS).toString();
			}
			final AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(getResources().getText(R.string.app_name).toString());
			ad.setMessage(Msg);
			ad.setNeutralButton(CancelBtn,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
					return;
				}
			});
			ad.show();	
		}
		// One listener serves both providers; it unregisters itself after its first update, so
		// only the first position from either provider recentres the map and triggers a search.
		LocationListener mlocListener = new MyLocationListener();
		// Minimum time and distance of 0 ask for updates as soon as any are available.
		if (gps_enabled)
			mLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,mlocListener);
		if (network_enabled)
			mLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0, 0, mlocListener);

		/******Map grphical user interface panel******/
		
		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The panel is inflated without a parent and added to rl later with explicit layout
		// parameters.
		layout2 = (LinearLayout) inflate.inflate(R.layout.searchbutton, null);
		l1 = (ListView) layout2.findViewById(R.id.ListView01);
		l1.setTextFilterEnabled(true);
		// Enter with text hides the keyboard and the list, closes open balloons, shows the
		// updating header and runs a keyword search; Enter on an empty box only hides the
		// keyboard.
		stext.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					int numText = stext.getText().length();
					if (numText > 0) {
						// hide keyboard;
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(stext.getWindowToken(), 0);
						l1.setVisibility(View.GONE);
						if(LocItemizedOverlay != null)LocItemizedOverlay.hideBalloon();
						if(itemizedoverlay != null)itemizedoverlay.hideBalloon();
						if(RouteItemizedoverlay != null)RouteItemizedoverlay.hideBalloon();
						/*****Update hotspot number Text view item*****/
						int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
						HeaderBar_Eng = getResources().getText(R.string.ENG_UPDATETV).toString();
						HeaderBar_Chi = getResources().getText(R.string.CHI_UPDATETV).toString();
						if (localeCode == 0)
							HotspotNumTv.setText(getResources().getText(R.string.ENG_UPDATETV).toString());
						else
							HotspotNumTv.setText(getResources().getText(R.string.CHI_UPDATETV).toString());
						//----------------------------------------
						mMapView.postInvalidate();
						/******GoogleAnalytics for keyword search ******/
						PccwWifiPref.CaptureGoogleAnalytics("Keyword Search", "Online Mode",stext.getText().toString().toLowerCase(), 0);
						/*****Road Map *******/
						if (!b_KMLRoute && mapOverlays.size() <= 3) {
							// Overlay rule shared by the searches: with no route and at most three
							// overlays, three means result pins are on top, so the last overlay is
							// dropped before searching; with fewer, a search runs only while
							// hasAnnotation is false. With a route, the list is rebuilt before
							// searching.
							if (mapOverlays.size() == 3) {
								mapOverlays.remove(mapOverlays.size() - 1);
								mMapView.invalidate();
								getKeywordSearch(stext.getText().toString());
							} else if (!hasAnnotation) {
								getKeywordSearch(stext.getText().toString());
							}
						} else {
							// Route mode: the route line and end pin vanish because the list is
							// rebuilt from addOverlayAction, and b_KMLRoute is cleared so later
							// searches take the lighter path.
							mapOverlays.clear();
							addOverlayAction();
							b_KMLRoute = false;
							mMapView.invalidate();
							getKeywordSearch(stext.getText().toString());
						}
						// Returning true consumes Enter so the text field does not also handle it.
						return true;
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(stext.getWindowToken(), 0);
						return true;
					}
				}
				return false;
			}
		});
		goSButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Go runs the keyword search of Enter in the search box
				stext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			}
		});
		LinearLayout searchPanel = (LinearLayout) layout2.findViewById(R.id.searchPanel);
		ListPanel = (LinearLayout) searchPanel.findViewById(R.id.ListPanel);

		AdvSearchButton = (Button) searchPanel.findViewById(R.id.AdvSearchButton);
		FilterButton = (Button) searchPanel.findViewById(R.id.FilterButton);
		ivbanner = (ImageView) searchPanel.findViewById(R.id.bannerPicture);

		// Zero height with weight 1 lets the list panel take the remaining height of the search
		// panel.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
		lparams.weight = 1;

		/****handle panel size using real device resolution*****/
		
		if(w<panelWidth){
			// If the panel would be wider than the display it is narrowed by 100 pixels and the
			// banner is hidden to make room.
			panelWidth=panelWidth-100;
			ivbanner.setVisibility(View.GONE);
		}
		// Child widths derive from panelWidth: advanced search gets half, filter 5/18, the text
		// box the panel less two and a half go-button widths, and the go button is 28dp square.
		// With panelWidth 365 and 28dp = 42px these are 182, 101 and 260 pixels.
		ViewGroup.LayoutParams AdvParams = AdvSearchButton.getLayoutParams();
		AdvParams.width=panelWidth/2;
		ViewGroup.LayoutParams FilterParams = FilterButton.getLayoutParams();
		FilterParams.width=panelWidth*5/18;
		ViewGroup.LayoutParams sTextParams = stext.getLayoutParams();
		sTextParams.width= (int) (panelWidth-dpToPixels(28.0f)*2.5);
		//----------------------------------
		ViewGroup.LayoutParams goSButtonParams = goSButton.getLayoutParams();
		goSButtonParams.width= dpToPixels(28.0f);
		goSButtonParams.height = dpToPixels(28.0f);
		//------------------------------------------
		AdvSearchButton.setLayoutParams(AdvParams);
		// The changed parameter objects are set back so the views lay out again with the new
		// sizes.
		FilterButton.setLayoutParams(FilterParams);
		stext.setLayoutParams(sTextParams);
		goSButton.setLayoutParams(goSButtonParams);
		ListPanel.setLayoutParams(lparams);
		
		// Static flag: the starting widths are set once per process, so a recreated activity keeps
		// the panel state left by the previous one.
		if(!isIntialize){
			isIntialize=true;
			extendedWidthLT = w - actionButtonWidth;
			extendedWidthRT=w-actionButtonWidth+panelWidth;
		}
		
		// Collapsed, the left margin is w - actionButtonWidth so a 5-pixel strip shows; extended,
		// it is w - panelWidth. With w 480 and panelWidth 365 that is 475 versus 115. The right
		// margin is the same in both cases.
		params = new RelativeLayout.LayoutParams(panelWidth,h);
		if(!isPanelExtended){
			params.leftMargin= w-actionButtonWidth;
			params.topMargin=0;
			params.rightMargin=w-actionButtonWidth+panelWidth;
		}
		else{
			params.leftMargin= (w-panelWidth);
			params.topMargin=0;
			params.rightMargin=(w-actionButtonWidth)+panelWidth;
		}
		
		
		rl.addView(layout2, params);	
		// The banner opens its link in a browser and is counted in analytics with the device id.
		ivbanner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lbrowser(v);
				PccwWifiPref.CaptureGoogleAnalytics("Banner", "Online Mode",imeiCode, 0);
			}
		});	
	
		ActionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// While a shop search is showing, this button reruns the nearby hotspot search
				// instead of sliding the panel; the flag is also cleared when the panel finishes
				// sliding out.
				if (isTappedPccwShopBtn) {
					HotspotSearch();
					isTappedPccwShopBtn=false;
				} else {
					if (isPanelExtended) {
						// LT and RT are the current panel edges the animation starts from; the
						// slide-out ends at the collapsed margin.
						extendedWidthLT = (w - panelWidth); // moving Out
						extendedWidthRT = w;
						isPanelExtended = false;
						startMoveOutPanel();
					} else {
						isPanelExtended = true;
						extendedWidthLT = w - actionButtonWidth; // moving in
						extendedWidthRT = w-actionButtonWidth+panelWidth;
						startMoveInPanel(1);
					}
				}
			}
		});
		// The logo returns to the splash screen and finishes this activity.
		pccwLogoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mainView.this, SplashScreenActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		AdvSearchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				DisplayAdvSearchDialog();
			}
		});
		
		FilterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Opening the filter ends direction mode, so MapOverlay tracks drags again.
				hasShownDirection=false;
				DirectionLock.setVisibility(View.GONE);
				final Dialog d = new Dialog(mainView.this);
				Window window = d.getWindow();
				window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				d.setContentView(R.layout.filter);
				final Spinner CategoriesFilter;
				final Button OKButton;
				final Button CANCELButton;
				ArrayAdapter<?> f_Adapter;

				CategoriesFilter = (Spinner) d.findViewById(R.id.spinner_Filter_Categories);
				OKButton = (Button) d.findViewById(R.id.OKButton_Filter);
				CANCELButton = (Button) d.findViewById(R.id.CancelButton_Filter);
				TextView FilterTitle = (TextView) d.findViewById(R.id.filterTitle);

				final SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
				int localeCode = settings.getInt("locale", 0);
				if (localeCode == 0) {
					d.setTitle(getResources().getText(R.string.ENG_FILTER_BTN).toString());
					f_Adapter = ArrayAdapter.createFromResource(d.getContext(), R.array.Categories_Eng_array,
					android.R.layout.simple_spinner_item);
					FilterTitle.setText(getResources().getText(R.string.ENG_FILTER_BTN).toString());
					OKButton.setText(getResources().getText(R.string.ENG_OK_BTN).toString());
					CANCELButton.setText(getResources().getText(R.string.ENG_CANCEL_BTN).toString());
				} else {
					d.setTitle(getResources().getText(R.string.CHI_FILTER_BTN).toString());
					f_Adapter = ArrayAdapter.createFromResource(d.getContext(), R.array.Categories_Chi_array,
					android.R.layout.simple_spinner_item);
					FilterTitle.setText(getResources().getText(R.string.CHI_FILTER_BTN).toString());
					OKButton.setText(getResources().getText(R.string.CHI_OK_BTN).toString());
					CANCELButton.setText(getResources().getText(R.string.CHI_CANCEL_BTN).toString());
				}
				f_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				CategoriesFilter.setAdapter(f_Adapter);
				// Restores the last category; the selection listener stores the position in sCat
				// and copies it to fCatID.
				CategoriesFilter.setSelection(settings.getInt("sCat", 0));

				// OK filters the rows already saved in query.xml without a new download:
				// XMLQueryParser rereads the file with fCatID and b_mapMv true, so the map
				// recentres on the kept results.
				OKButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						if(LocItemizedOverlay != null)LocItemizedOverlay.hideBalloon();
						if(itemizedoverlay != null)itemizedoverlay.hideBalloon();
						if(RouteItemizedoverlay != null)RouteItemizedoverlay.hideBalloon();
						/*****Update hotspot number Text view item*****/
						int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
						if (localeCode == 0)
							HotspotNumTv.setText(getResources().getText(R.string.ENG_UPDATETV).toString());
						else
							HotspotNumTv.setText(getResources().getText(R.string.CHI_UPDATETV).toString());
						//----------------------------------------
						mMapView.postInvalidate();
						/***** Google Analytics tracker *****/
						PccwWifiPref.CaptureGoogleAnalytics("Filter", "Online mode","Categories:" + fCatID, 0);
						/*****Road Map *******/
						if (!b_KMLRoute && mapOverlays.size() <= 3) {
							if (mapOverlays.size() == 3) {
								mapOverlays.remove(mapOverlays.size() - 1);
								mMapView.invalidate();
								b_mapMv = true;
								XMLQueryParser(fCatID, b_mapMv);
							} else if (!hasAnnotation) {
								b_mapMv = true;
								XMLQueryParser(fCatID, b_mapMv);
							}
						} else {
							mapOverlays.clear();
							addOverlayAction();
							b_KMLRoute = false;
							mMapView.invalidate();
							b_mapMv = true;
							XMLQueryParser(fCatID, b_mapMv);
						}
						d.dismiss();
					}
				});
				CANCELButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						d.dismiss();
					}
				});

				/***** filter category handler ******/
				CategoriesFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// Position 0 of the category list is passed on as "0", which XMLQueryParser
					// treats as every category.
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
						SharedPreferences.Editor editor = settings.edit();
						editor.putInt("sCat", pos);
						editor.commit();
						fCatID = String.valueOf(settings.getInt("sCat", 0));
					}

					public void onNothingSelected(AdapterView<?> parent) {
						SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
						fCatID = String.valueOf(settings.getInt("sCat", 0));
					}
				});
				d.show();
			}
		});
		// Hotspot search button: restarts the search around the user's position and collapses the
		// panel if it is out.
		HSSBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mLocation != null) {
					/***** Google Analytics tracker *******/
					PccwWifiPref.CaptureGoogleAnalytics("Hotspot Search button", "Online mode",imeiCode, 0);
					HotspotSearch();
					if (isPanelExtended) {
						extendedWidthLT = (w - panelWidth); // moving Out
						extendedWidthRT = w;
					isPanelExtended = false;
					startMoveOutPanel();
					} 
				}
			}
		});

		InfoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Settings dialog for language, drag threshold, version and offline database; its
				// offline views are stored in fields so the download handler can update them while
				// it is open.
				final Dialog ind = new Dialog(mainView.this);
				Window window = ind.getWindow();
				window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				ind.setContentView(R.layout.settings);
				final RadioButton ChiRadioButton, EngRadioButton, SA500m_Button, SA1000m_Button, SA1500m_Button;
				LinearLayout downloadlayout;
				final Button mButton01;
				TextView langLabel, SearchTv, versionLabel, aboutlabel, abouttext, versionText;
				ChiRadioButton = (RadioButton) ind.findViewById(R.id.radio_chi);
				EngRadioButton = (RadioButton) ind.findViewById(R.id.radio_eng);
				SA500m_Button = (RadioButton) ind.findViewById(R.id.SARButton01);
				SA1000m_Button = (RadioButton) ind.findViewById(R.id.SARButton02);
				SA1500m_Button = (RadioButton) ind.findViewById(R.id.SARButton03);
				downloadlayout = (LinearLayout) ind.findViewById(R.id.downloadLayout);
				langLabel = (TextView) ind.findViewById(R.id.LangTitle);
				SearchTv = (TextView) ind.findViewById(R.id.SearchingAreaTV);
				versionLabel = (TextView) ind.findViewById(R.id.versionTitle);
				aboutlabel = (TextView) ind.findViewById(R.id.aboutTitle);
				abouttext = (TextView) ind.findViewById(R.id.aboutText);
				mButton01 = (Button) ind.findViewById(R.id.confirmButton);
				// Offline Mode---------------------------------------------
				versionText = (TextView) ind.findViewById(R.id.versionText);
				versionText.setText(PccwWifiPref.getVersionName(mainView.this));

				final SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
				offPbar = (ProgressBar) ind.findViewById(R.id.offlinePBar);
				enterOfflineTitle = (TextView) ind.findViewById(R.id.enterOfflineTitle);
				enterOffline = (Button) ind.findViewById(R.id.enterOfflineBtn);
				OfflineText = (TextView) ind.findViewById(R.id.offlineTitle);
				OfflineDLBtn = (Button) ind.findViewById(R.id.offlineDLBtn);
				int localeCode = settings.getInt("locale", 0);
				// offlineDLDate is stored as the number yyyyMMdd of the last successful download,
				// 0 when there was none; its text is compared with today's in the same format to
				// tell whether the database is current.
				String offlineDLDate = Long.toString(settings.getLong("offlineDLDate", 0));
				Date now = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

				String CurrentDateStr = format.format(now);
				downloadlayout.setVisibility(View.VISIBLE);
				int saVal = settings.getInt("saVal", 10);
				// saVal 10, 15 and 20 map to the three search-area radio buttons in order; any
				// other stored value leaves all three unchecked.
				if (saVal == 10) {
					SA500m_Button.setChecked(true);
					SA1000m_Button.setChecked(false);
					SA1500m_Button.setChecked(false);
				} else if (saVal == 15) {
					SA500m_Button.setChecked(false);
					SA1000m_Button.setChecked(true);
					SA1500m_Button.setChecked(false);
				} else if (saVal == 20) {
					SA500m_Button.setChecked(false);
					SA1000m_Button.setChecked(false);
					SA1500m_Button.setChecked(true);
				}
				if (localeCode == 0) {
					EngRadioButton.setChecked(true);
					ChiRadioButton.setChecked(false);
					ind.setTitle(getResources().getText(R.string.setting_eng).toString());
					mButton01.setText(getResources().getText(R.string.OKBtn_eng).toString());
					langLabel.setText(getResources().getText(R.string.languages_eng).toString());
					versionLabel.setText(getResources().getText(R.string.version_eng).toString());
					aboutlabel.setText(getResources().getText(R.string.about_eng).toString());
					abouttext.setText(getResources().getText(R.string.about_txt_eng).toString());
					SearchTv.setText(getResources().getText(R.string.ENG_SEARCHING_AREA).toString());

					/******** Off line mode ***********/
					OfflineDLBtn.setText(getResources().getText(R.string.ENG_OFFLINE_DL).toString());
					enterOfflineTitle.setText(getResources().getText(R.string.ENG_ENTER_OFFLINE_MODE).toString());
					enterOffline.setText(getResources().getText(R.string.ENG_ENTER).toString());
					// Three offline states: downloaded today shows the updated text and hides the
					// button; a download in progress shows the progress bar; otherwise the
					// download button is offered.
					if (offlineDLDate.equals(CurrentDateStr)) {
						OfflineText.setText(getResources().getText(R.string.ENG_OFFLINE_UPDATED).toString());
						OfflineDLBtn.setVisibility(View.GONE);
						offPbar.setVisibility(View.GONE);
					} else {
						if (b_startOfflineDownload) {
							OfflineText.setText(getResources().getText(R.string.ENG_OFFLINE_DLing).toString());
							OfflineDLBtn.setVisibility(View.GONE);
							offPbar.setVisibility(View.VISIBLE);
						} else {
							OfflineText.setText(getResources().getText(R.string.ENG_OFFLINE_HOTSPOT_Info).toString());
							OfflineDLBtn.setVisibility(View.VISIBLE);
							offPbar.setVisibility(View.GONE);
						}
					}

				} else {
					EngRadioButton.setChecked(false);
					ChiRadioButton.setChecked(true);
					ind.setTitle(getResources().getText(R.string.setting_chi).toString());
					mButton01.setText(getResources().getText(R.string.OKBtn_chi).toString());
					langLabel.setText(getResources().getText(R.string.languages_chi).toString());
					versionLabel.setText(getResources().getText(R.string.version_chi).toString());
					aboutlabel.setText(getResources().getText(R.string.about_chi).toString());
					abouttext.setText(getResources().getText(R.string.about_txt_chi).toString());
					SearchTv.setText(getResources().getText(R.string.CHI_SEARCHING_AREA).toString());
					/******** Off line mode ***********/
					OfflineText.setText(getResources().getText(R.string.CHI_OFFLINE_HOTSPOT_Info).toString());
					OfflineDLBtn.setText(getResources().getText(R.string.CHI_OFFLINE_DL).toString());
					enterOfflineTitle.setText(getResources().getText(R.string.CHI_ENTER_OFFLINE_MODE).toString());
					enterOffline.setText(getResources().getText(R.string.CHI_ENTER).toString());
					if (offlineDLDate.equals(CurrentDateStr)) {
						OfflineText.setText(getResources().getText(R.string.CHI_OFFLINE_UPDATED).toString());
						OfflineDLBtn.setVisibility(View.GONE);
					} else {
						if (b_startOfflineDownload) {
							OfflineText.setText(getResources().getText(R.string.CHI_OFFLINE_DLing).toString());
							OfflineDLBtn.setVisibility(View.GONE);
							offPbar.setVisibility(View.VISIBLE);
						} else {
							OfflineText.setText(getResources().getText(R.string.CHI_OFFLINE_HOTSPOT_Info).toString());
							OfflineDLBtn.setVisibility(View.VISIBLE);
							offPbar.setVisibility(View.GONE);
						}
					}
				}

				/**** Setting dialog listener ****/
				mButton01.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// Saves language and search-area choices in one commit before comparing
						// languages.
						SharedPreferences.Editor editor = settings.edit();
						if (EngRadioButton.isChecked()) {
							editor.putInt("locale", 0);
							PccwWifiPref.CaptureGoogleAnalytics("English Language", "Setting",imeiCode, 0);
						} else {
							editor.putInt("locale", 1);
							PccwWifiPref.CaptureGoogleAnalytics("Chinese Language", "Setting",imeiCode, 0);
						}

						if (SA500m_Button.isChecked())
							editor.putInt("saVal", 10);
						else if (SA1000m_Button.isChecked())
							editor.putInt("saVal", 15);
						else if (SA1500m_Button.isChecked())
							editor.putInt("saVal", 20);
						editor.commit();
						// localeCode still holds the language from when the dialog opened, so this
						// runs only after a switch: labels are rebuilt and, unless a route is
						// shown, the saved results are parsed again so pins show names in the new
						// language.
						if (localeCode != settings.getInt("locale", 0)) {
							setLanguage();
							if(!hasShownDirection){
								if (!b_KMLRoute && mapOverlays.size() <= 3) {
									if (mapOverlays.size() == 3) {
										mapOverlays.remove(mapOverlays.size() - 1);
										mMapView.invalidate();
										XMLQueryParser(CatID, b_mapMv);
									} else if (!hasAnnotation) {
										XMLQueryParser(CatID, b_mapMv);
									}
								} else {
									mapOverlays.clear();
									addOverlayAction();
									b_KMLRoute = false;
									mMapView.invalidate();
									XMLQueryParser(CatID, b_mapMv);
								}
							}
						}

						ind.dismiss();
					}
				});

				enterOffline.setOnClickListener(new View.OnClickListener() {
					// Leaves online mode for offlineModeView and finishes this activity.
					public void onClick(View arg0) {
						PccwWifiPref.CaptureGoogleAnalytics("Enter offline mode", "Setting ",imeiCode, 0);
						ind.dismiss();
						Intent intent = new Intent();
						intent.setClass(mainView.this, offlineModeView.class);
						startActivity(intent);
						finish();
					}
				});

				/*******Offline Mode DB download handler ******/
				OfflineDLBtn.setOnClickListener(new View.OnClickListener() {
					// Starts the offline database download: the button hides, the bar shows,
					// enterOffline is enabled, and b_startOfflineDownload keeps the progress state
					// if the dialog is reopened.
					public void onClick(View arg0) {
						PccwWifiPref.CaptureGoogleAnalytics("Download offline DB", "Setting",imeiCode, 0);
						String dlmsg;
						if (localeCode == 0) {
							OfflineText.setText(getResources().getText(R.string.ENG_OFFLINE_DLing).toString());
							OfflineDLBtn.setVisibility(View.GONE);
							b_startOfflineDownload = true;
							dlmsg = getResources().getText(R.string.ENG_DL_PROMPT).toString();
						} else {
							OfflineText.setText(getResources().getText(R.string.CHI_OFFLINE_DLing).toString());
							OfflineDLBtn.setVisibility(View.GONE);
							b_startOfflineDownload = true;
							dlmsg = getResources().getText(R.string.CHI_DL_PROMPT).toString();
						}
						offPbar.setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(), dlmsg, Toast.LENGTH_LONG).show();
						enterOffline.setEnabled(true);
						// Request code 4 goes through httpsXMLStream's own handler, which stores
						// the download date on success and restores the button on error.
						httpsXMLStream("https://hotspot.wifi-provider.example/API_authen/hotspotFinder/WiFi_Hotspot.xml", 4);
					}
				});
				ind.show();
			}
		});
		/****Book Mark *****/
		BookMarkBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				DisplayBookmarkDialog();
			}
		});
		// Shop button: runs a keyword search with the shared searchKey, slides the panel in so the
		// results are visible, and sets isTappedPccwShopBtn so the action button reruns the nearby
		// search instead of toggling.
		PccwShopBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				isTappedPccwShopBtn=true;
				l1.setVisibility(View.GONE);
				if(LocItemizedOverlay != null)LocItemizedOverlay.hideBalloon();
				if(itemizedoverlay != null)itemizedoverlay.hideBalloon();
				if(RouteItemizedoverlay != null)RouteItemizedoverlay.hideBalloon();
				/*****Update hotspot number Text view item*****/
				int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
				HeaderBar_Eng = getResources().getText(R.string.ENG_UPDATETV).toString();
				HeaderBar_Chi = getResources().getText(R.string.CHI_UPDATETV).toString();
				if (localeCode == 0)
					HotspotNumTv.setText(getResources().getText(R.string.ENG_UPDATETV).toString());
				else
					HotspotNumTv.setText(getResources().getText(R.string.CHI_UPDATETV).toString());
				//----------------------------------------
				mMapView.postInvalidate();
				/***** google analytics Experiment ****/
				PccwWifiPref.CaptureGoogleAnalytics("Partner shop", "Online Mode",
						PccwWifiPref.searchKey, 0);
				/***** moving in the search bar *******/
				if (!isPanelExtended) {
					isPanelExtended = true;
					extendedWidthLT = w - actionButtonWidth; // moving in
					extendedWidthRT = w-actionButtonWidth+panelWidth;
					startMoveInPanel(0);
				}
				/***** switch to road map *******/
				if (!b_KMLRoute && mapOverlays.size() <= 3) {
					if (mapOverlays.size() == 3) {
						mapOverlays.remove(mapOverlays.size() - 1);
						mMapView.invalidate();
						getKeywordSearch(PccwWifiPref.searchKey);;
					} else if (!hasAnnotation) {
						getKeywordSearch(PccwWifiPref.searchKey);
					}
				} else {
					mapOverlays.clear();
					addOverlayAction();
					b_KMLRoute = false;
					mMapView.invalidate();
					getKeywordSearch(PccwWifiPref.searchKey);
				}
			}
		});
		/***** unlock the map ****/
		DirectionLock.setOnClickListener(new View.OnClickListener() {
			// Unlock leaves direction mode: drags are tracked again and the saved query results
			// are parsed again with CatID, replacing the route overlays by the rule used for
			// searches.
			public void onClick(View arg0) {
				hasShownDirection=false;
				DirectionLock.setVisibility(View.GONE);
				int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
				HeaderBar_Eng = getResources().getText(R.string.ENG_DIRECTION_MODE).toString();
				HeaderBar_Chi = getResources().getText(R.string.CHI_DIRECTION_MODE).toString();
				if (localeCode == 0)
					HotspotNumTv.setText(getResources().getText(R.string.ENG_DIRECTION_MODE).toString());
				else
					HotspotNumTv.setText(getResources().getText(R.string.CHI_DIRECTION_MODE).toString());
				if (!b_KMLRoute && mapOverlays.size() <= 3) {
					if (mapOverlays.size() == 3) {
						mapOverlays.remove(mapOverlays.size() - 1);
						mMapView.invalidate();
						XMLQueryParser(CatID, b_mapMv);
					} else if (!hasAnnotation) {
						XMLQueryParser(CatID, b_mapMv);
					}
				} else {
					mapOverlays.clear();
					addOverlayAction();
					b_KMLRoute = false;
					mMapView.invalidate();
					XMLQueryParser(CatID, b_mapMv);
				}
			}
		});
		/***** show details of the tapped hotspot *******/
		l1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// List positions go through IndexHash.Row to reach the searchList row, since the list
			// order comes from IndexHash rather than from parse order.
			public void onItemClick(AdapterView<?> parent, View v,int pos,long row) {
				DisplayLocationDetail(IndexHash.Row(pos), v.getContext());
			}
		});
		// Runs last because it sets text on the buttons and list created above and requests the
		// banner.
		setLanguage();
	}
	

	/**
	 * Only repositions the panel for the new display size: margins and height are recomputed from
	 * the current isPanelExtended, while panelWidth keeps its value from onCreate.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);    
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
		lparams.weight = 1;
		h=ADisplay.getHeight(this);
		w=ADisplay.getWidth(this);
		if(!isPanelExtended){
			params.height= h;
			params.leftMargin= w-actionButtonWidth;
			params.topMargin=0;
			params.rightMargin=w-actionButtonWidth+panelWidth;
		}
		else{
			params.height= h;
			params.leftMargin= (w-panelWidth);
			params.topMargin=0;
			params.rightMargin=(w-actionButtonWidth)+panelWidth;
		}
		ListPanel.setLayoutParams(lparams);
		layout2.setLayoutParams(params);
	}
	@Override
	public boolean isRouteDisplayed() {
		return false;
	}
	/**
	 * First-run prompt: OK starts the offline database download with request code 4 and a toast;
	 * the neutral button just closes.
	 */
	private void goInfoPagePrompt(){
		String message,offlineDL,CancelBtn;
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		int localeCode = settings.getInt("locale", 0);
		if (localeCode == 0) {
			message = getResources().getText(R.string.ENG_AUTO_UPDATE).toString();
			offlineDL = getResources().getText(R.string.ENG_OK_BTN).toString();
			CancelBtn = getResources().getText(R.string.ENG_CANCEL_BTN).toString();
		} else {
			message = getResources().getText(R.string.CHI_AUTO_UPDATE).toString();
			offlineDL = getResources().getText(R.string.CHI_OK_BTN).toString();
			CancelBtn = getResources().getText(R.string.CHI_CANCEL_BTN).toString();
		}
		final AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setMessage(message);
		ad.setPositiveButton(offlineDL,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				b_startOfflineDownload=true;
				/******GoogleAnalytics for download offline DB*******/
				PccwWifiPref.CaptureGoogleAnalytics("Download offline DB", "Setting",imeiCode, 0);
				String dlmsg;
				if (localeCode == 0) {
					dlmsg = getResources().getText(R.string.ENG_DL_PROMPT).toString();
				} else {
					dlmsg = getResources().getText(R.string.CHI_DL_PROMPT).toString();
				}
				Toast.makeText(getApplicationContext(), dlmsg,Toast.LENGTH_LONG).show();
				httpsXMLStream("https://hotspot.wifi-provider.example/API_authen/hotspotFinder/WiFi_Hotspot.xml",4);
				return;
			}
		});
		ad.setNeutralButton(CancelBtn,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				return;
			}
		});
		ad.show();	
	}
	
	/**
	 * Switches to offline mode when an offline download date has been stored; otherwise shows a
	 * message and stays online.
	 */
	private void goOfflineMode(){
		String title,message,CancelBtn;
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		int localeCode = settings.getInt("locale", 0);
		Long offlinRecDate = settings.getLong("offlineDLDate", 0);
		if(offlinRecDate>0){
			Intent intent = new Intent();
			intent.setClass(mainView.this, offlineModeView.class);
			startActivity(intent);
			finish();
		}else{
			if (localeCode == 0) {
				title=getResources().getText(R.string.app_name).toString();
				message=getResources().getText(R.string.ENG_OFFLINE_MSG3).toString(); 
				CancelBtn = getResources().getText(R.string.ENG_OK_BTN).toString();
			}else{
				title=getResources().getText(R.string.CHI_APP_TITLE).toString();
				message=getResources().getText(R.string.CHI_OFFLINE_MSG3).toString(); 
				CancelBtn = getResources().getText(R.string.CHI_OK_BTN).toString();
			}
			final AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(title);
			ad.setMessage(message);
			ad.setNeutralButton(CancelBtn,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
					return;
				}
			});
			ad.show();	
		}
	}
	
	/**
	 * Shown when a download fails with no active network: the single button enters offline mode if
	 * an offline database date is stored, or shows the entry error toast if not. Its label is the
	 * OK text in English and a run label in Chinese.
	 */
	private void goOfflineModeWithoutNet(){
		String title,message,CancelBtn,ErrorMsg;
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		int localeCode = settings.getInt("locale", 0);
		Long offlinRecDate = settings.getLong("offlineDLDate", 0);
		if (localeCode == 0) {
			ErrorMsg = getResources().getText(R.string.ENG_ENTER_OFFINE_ERROR).toString();
			title=getResources().getText(R.string.app_name).toString();
			if(offlinRecDate>0){
				message=getResources().getText(R.string.ENG_OFFLINE_MSG1).toString(); 
				CancelBtn = getResources().getText(R.string.ENG_OK_BTN).toString(); 
			}else{
				message=getResources().getText(R.string.ENG_OFFLINE_MSG2).toString(); 
				CancelBtn = getResources().getText(R.string.ENG_OK_BTN).toString();  
			}
		}else{
			ErrorMsg = getResources().getText(R.string.CHI_ENTER_OFFINE_ERROR).toString();
			title=getResources().getText(R.string.CHI_APP_TITLE).toString();
			if(offlinRecDate>0){
				message=getResources().getText(R.string.CHI_OFFLINE_MSG1).toString(); 
				CancelBtn = getResources().getText(R.string.CHI_OFFLINE_RUN).toString(); 
			}else{
				message=getResources().getText(R.string.CHI_OFFLINE_MSG2).toString(); 
				CancelBtn = getResources().getText(R.string.CHI_OFFLINE_RUN).toString();  
			}
		}
		final AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(title);
		ad.setMessage(message);
		final String s = ErrorMsg;
		ad.setPositiveButton(CancelBtn,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				if(offlinRecDate>0){
					Intent intent = new Intent();
					intent.setClass(mainView.this, offlineModeView.class);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
				}
			}
		});
		ad.show();
	}
	
	
	/**
	 * Restarts the nearby search from scratch: a fresh self-pin overlay, no result or route
	 * overlays, direction mode off, map enabled, providers checked again. The overlays return when
	 * the new listener gets a position, or at once through the fallback path when no provider is
	 * enabled.
	 */
	private void HotspotSearch() {
		startLoadingSelfLoc=true;
		Drawable drawable = this.getResources().getDrawable(R.drawable.google_pin);
		if(itemizedoverlay != null)itemizedoverlay.ClearArrayListItem();
		itemizedoverlay = new MyItemizedOverlay(drawable, mMapView,this);
		if(LocItemizedOverlay != null)LocItemizedOverlay.hideBalloon();
		if(itemizedoverlay != null)itemizedoverlay.hideBalloon();
		if(RouteItemizedoverlay != null)RouteItemizedoverlay.hideBalloon();
		hasShownDirection=false;
		DirectionLock.setVisibility(View.GONE);
		mMapView.setEnabled(true);
		// Empties the map until the listener or the fallback below rebuilds the overlays.
		mapOverlays.clear();
		int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
		HeaderBar_Eng = getResources().getText(R.string.ENG_HOTSPOT_MODE).toString();
		HeaderBar_Chi = getResources().getText(R.string.CHI_HOTSPOT_MODE).toString();
		if (localeCode == 0)
			HotspotNumTv.setText(getResources().getText(R.string.ENG_HOTSPOT_MODE).toString());
		else
			HotspotNumTv.setText(getResources().getText(R.string.CHI_HOTSPOT_MODE).toString());
		//--------------------------------------
		b_KMLRoute = false;
		mMapView.invalidate();

		try {
			network_enabled = mLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			gps_enabled = mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		if (!gps_enabled && !network_enabled) {
			mLocation.setLatitude(22.2819444);
			mLocation.setLongitude(114.1580556);
			MapOverlay mapOverlay = new MapOverlay();
			List<Overlay> listOfOverlays = mMapView.getOverlays();
			listOfOverlays.clear();
			listOfOverlays.add(mapOverlay); 
			GeoPoint point = new GeoPoint((int) (mLocation.getLatitude() * 1E6), (int) (mLocation.getLongitude() * 1E6));
			mMapController.animateTo(point);
			HeaderBar_Eng = getResources().getText(R.string.ENG_UPDATETV).toString();
			HeaderBar_Chi = getResources().getText(R.string.CHI_UPDATETV).toString();
			if (localeCode == 0){
				OverlayItem overlayitem = new OverlayItem(point, getResources().getText(R.string.ENG_APP_TITLE).toString(), getResources().getText(R.string.ENG_SELF_LOC).toString());
				itemizedoverlay.addOverlay(overlayitem);
				HotspotNumTv.setText(getResources().getText(R.string.ENG_UPDATETV).toString());
			}else{
				OverlayItem overlayitem = new OverlayItem(point, getResources().getText(R.string.CHI_APP_TITLE).toString(), getResources().getText(R.string.CHI_SELF_LOC).toString());
				itemizedoverlay.addOverlay(overlayitem);
				HotspotNumTv.setText(getResources().getText(R.string.CHI_UPDATETV).toString());
			}
			startLoadingSelfLoc=false;
			mapOverlays.add(itemizedoverlay);
			mMapView.invalidate();
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			int saVal = settings.getInt("saVal", 10);
			getPoint(mLocation,saVal);
		}
		// A new listener is registered each time; each unregisters itself after its first update.
		LocationListener mlocListener = new MyLocationListener();
		if (gps_enabled)
			mLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,mlocListener);
		if (network_enabled)
			mLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0, 0, mlocListener);
		// ***************************************
	}
	/**
	 * Detail dialog for searchList row num, as mapped from a list position through IndexHash;
	 * nothing happens while searchList is empty. Its buttons start a route to the row, save the
	 * row as a bookmark, or close.
	 */
	public void DisplayLocationDetail(int num, final Context c) {
		if(searchList.getId().size()>0){
			final int i = num;
			final Dialog d = new Dialog(c);
			Window window = d.getWindow();
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			d.setContentView(R.layout.detaillocation);
			d.setTitle(c.getString(R.string.app_name));
			TextView LocationTv, AddressTv, DistrictTv, RegionTv, ServicehrTv;
			TextView LocationTitle, AddressTitle, DistrictTitle, RegionTitle, ServicehrTitle,ShopDetails;
			Button getDirection, saveBookMark,closeLocationBTN;
			LocationTv = (TextView) d.findViewById(R.id.LocationTv);
			AddressTv = (TextView) d.findViewById(R.id.AddressTv);
			DistrictTv = (TextView) d.findViewById(R.id.DistrictTv);
			RegionTv = (TextView) d.findViewById(R.id.RegionTv);
			ServicehrTv = (TextView) d.findViewById(R.id.ServicehrTv);
			
			LocationTitle = (TextView) d.findViewById(R.id.LocationTitle);
			AddressTitle = (TextView) d.findViewById(R.id.AddressTitle);
			DistrictTitle = (TextView) d.findViewById(R.id.DistrictTitle);
			RegionTitle = (TextView) d.findViewById(R.id.RegionTitle);
			ServicehrTitle = (TextView) d.findViewById(R.id.ServicehrTitle);
			ShopDetails = (TextView) d.findViewById(R.id.Shopdetails);
			//------------------------
			getDirection = (Button) d.findViewById(R.id.getDirectionBTN);
			saveBookMark = (Button) d.findViewById(R.id.saveBookMarkBTN);
			closeLocationBTN = (Button) d.findViewById(R.id.CloseLocationButton);
			// Rows opened from a bookmark carry a bookmark position in RowID, which cannot index
			// sitesList, so saving is hidden for them.
			if(disableBookMarkBtn){
				saveBookMark.setVisibility(View.GONE);
			}else{
				saveBookMark.setVisibility(View.VISIBLE);
			}
			/***** ID convesion ******/
			int D_code = Integer.parseInt(searchList.getDistrict_code().get(i));
			int R_code = Integer.parseInt(searchList.getRegion_code().get(i));
			
			/***** Sharedpreference *******/
			final SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			int localeCode = settings.getInt("locale", 0);
			/***** pin ID  *****/
			ImageView  DetailIcon = (ImageView) d.findViewById(R.id.Detaillisticon);
			// Category codes 1 to 16 pick matching icons and any other value uses icon 10. Code 14
			// also sets isUniversity, which adds the no-free-WiFi note to the next header
			// XMLQueryParser writes.
			switch (Integer.valueOf(searchList.getCategory1_code().get(i))) {
			case 1: DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_1);
					 break;
			case 2:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_2);
					break;
			case 3:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_3);
					break;
			case 4:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_4);
					break;
			case 5:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_5);
					break;
			case 6:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_6);
					break;
			case 7:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_7);
					break;
			case 8:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_8);
					break;
			case 9:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_9);
					break;
			case 10:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_10);
					break;
			case 11:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_11);
					break;
			case 12:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_12);
					break;				
			case 13:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_13);
					break;
			case 14:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_14);
					isUniversity=true;
					break;
			case 15:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_15);
					break;
			case 16:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_16);
					break;
			default:DetailIcon.setImageResource(R.drawable.ipad_pccw_icon_10);
					break;
			}
			/***** locale options*******/
			if (localeCode == 0) {
				LocationTv.setText(searchList.getEng_location().get(i));
				AddressTv.setText(searchList.getEng_address().get(i));
				DistrictTv.setText(DistrictArray[D_code - 1]);
				RegionTv.setText(RegionArray[R_code - 1]);
				ServicehrTv.setText(searchList.getServicehr().get(i));
				ShopDetails.setText(searchList.getEng_category1().get(i));
				// -----------------------------------------
				LocationTitle.setText(getResources().getText(R.string.ENG_LOCATION).toString());
				AddressTitle.setText(getResources().getText(R.string.ENG_ADDRESS).toString());
				DistrictTitle.setText(getResources().getText(R.string.ENG_DISTRICT).toString());
				RegionTitle.setText(getResources().getText(R.string.ENG_REGION).toString());
				ServicehrTitle.setText(getResources().getText(R.string.ENG_SERVICE_HR).toString());
				getDirection.setText(getResources().getText(R.string.ENG_GET_DIRECTION).toString());
				saveBookMark.setText(getResources().getText(R.string.ENG_BOOKMARK).toString());
			} else {
				LocationTv.setText(searchList.getChi_location().get(i));
				AddressTv.setText(searchList.getChi_address().get(i));
				DistrictTv.setText(DistrictArray[D_code - 1]);
				RegionTv.setText(RegionArray[R_code - 1]);
				ServicehrTv.setText(searchList.getServicehr().get(i));
				ShopDetails.setText(searchList.getChi_category1().get(i));
				// ------------------------------------------
				LocationTitle.setText(getResources().getText(R.string.CHI_LOCATION).toString());
				AddressTitle.setText(getResources().getText(R.string.CHI_ADDRESS).toString());
				DistrictTitle.setText(getResources().getText(R.string.CHI_DISTRICT).toString());
				RegionTitle.setText(getResources().getText(R.string.CHI_REGION).toString());
				ServicehrTitle.setText(getResources().getText(R.string.CHI_SERVICE_HR).toString());
				getDirection.setText(getResources().getText(R.string.CHI_GET_DIRECTION).toString());
				saveBookMark.setText(getResources().getText(R.string.CHI_BOOKMARK).toString());
			}
			// --------------------------------------------
			PccwWifiPref.CaptureGoogleAnalytics("Hotspot list", "Onlinef Mode", searchList.getId().get(i), 0);
			getDirection.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					/**** Google Analytics Tracker  Event for Get Direction *****/
					PccwWifiPref.CaptureGoogleAnalytics("Get Direction - hotspot pin", "Online Mode",searchList.getId().get(i), 0);
					/***** Routing implementation ****/
					double map_x = Double.parseDouble(searchList.getMap_x().get(i));
					// map_x is latitude and map_y longitude throughout this class, matching how
					// Location and GeoPoint are filled.
					double map_y = Double.parseDouble(searchList.getMap_y().get(i));
					GeoPoint src = new GeoPoint((int) (mLocation.getLatitude() * 1E6), (int) (mLocation.getLongitude() * 1E6));
					rdest = new GeoPoint((int) (map_x * 1E6), (int) (map_y * 1E6));
					// RouteID lets setLanguage rebuild the end pin for this row.
					RouteID = i;
					if(LocItemizedOverlay != null)LocItemizedOverlay.hideBalloon();
					if(itemizedoverlay != null)itemizedoverlay.hideBalloon();
					if(RouteItemizedoverlay != null)RouteItemizedoverlay.hideBalloon();
					// Route rebuild: clear everything, add the touch tracker and self pin (two
					// overlays), the end pin (three), then request directions; drawRoute later
					// adds the line as a fourth.
					mapOverlays.clear();
					mMapView.getOverlays().clear();
					mMapView.invalidate();
					addOverlayAction();
					updateRouteBalloonTap(RouteID);
					getDirections(src, rdest);
					// After the dialog closes, b_KMLRoute marks route mode so the next search
					// resets every overlay, and an open panel slides out to show the map.
					d.dismiss();
					/******* switch to route map ******/
					b_KMLRoute = true;
					if (isPanelExtended) {
						extendedWidthLT = (w - panelWidth); // moving Out
						extendedWidthRT = w;
						isPanelExtended = false;
						startMoveOutPanel();
					}
				}
			});
			// Saves the full site row behind this result: RowID indexes sitesList, whose 28 fields
			// are copied trimmed, with the equipment id as the selection argument. A false result
			// from AddBookMarkRecordSet shows the record-exists toast instead of the analytics
			// event.
			saveBookMark.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					String[] f = {"f_sid","f_equip_id"};
					int r=Integer.valueOf(searchList.getRowID().get(i));
					String[] selectionArgs = {sitesList.getEquip_id().get(r).toString().trim()};
					String[] v = {
							sitesList.getId().get(r).toString().trim(),
							sitesList.getEquip_id().get(r).toString().trim(),
							sitesList.getMap_x().get(r).toString().trim(),
							sitesList.getMap_y().get(r).toString().trim(),
							sitesList.getGroupname().get(r).toString().trim(),
							sitesList.getServicehr().get(r).toString().trim(),
							sitesList.getEng_location().get(r).toString().trim(),
							sitesList.getChi_location().get(r).toString().trim(),
							sitesList.getEng_address().get(r).toString().trim(),
							sitesList.getChi_address().get(r).toString().trim(),
							sitesList.getBsn().get(r).toString().trim(),
							sitesList.getEng_region().get(r).toString().trim(),
							sitesList.getChi_region().get(r).toString().trim(),
							sitesList.getRegion_code().get(r).toString().trim(),
							sitesList.getEng_district().get(r).toString().trim(),
							sitesList.getChi_district().get(r).toString().trim(),
							sitesList.getDistrict_code().get(r).toString().trim(),
							sitesList.getChi_category1().get(r).toString().trim(),
							sitesList.getEng_category1().get(r).toString().trim(),
							sitesList.getCategory1_code().get(r).toString().trim(),
							sitesList.getEng_category2().get(r).toString().trim(),
							sitesList.getChi_category2().get(r).toString().trim(),
							sitesList.getCategory2().get(r).toString().trim(),
							sitesList.getEng_status().get(r).toString().trim(),
							sitesList.getChi_status().get(r).toString().trim(),
							sitesList.getShows().get(r).toString().trim(),
							sitesList.getReady().get(r).toString().trim(),
							sitesList.getDistance().get(r).toString().trim()
							};
					if(DBhelper.AddBookMarkRecordSet(f, v, r,selectionArgs)){
						/***** Google Analytics Tracker  Event for Bookmark Recording*****/
						PccwWifiPref.CaptureGoogleAnalytics("Bookmark", "Online Mode", sitesList.getEquip_id().get(r).toString(), 0);		
					}
					else{
						int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
						if (localeCode == 0)
							Toast.makeText(getApplicationContext(), getResources().getText(R.string.ENG_RECORD_EXIST).toString(), Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(getApplicationContext(), getResources().getText(R.string.CHI_RECORD_EXIST).toString(), Toast.LENGTH_SHORT).show();
					}
					// After a save attempt the database is closed and the bookmark dialog reopens
					// with the refreshed list; this dialog closes only when the database was open.
					if (DBhelper.dbHelper != null)
						if(DBhelper.dbHelper.getReadableDatabase().isOpen()){
						DBhelper.dbHelper.close();
						DisplayBookmarkDialog();
						d.dismiss();
					}
				}});
			closeLocationBTN.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) { d.dismiss(); }});
			d.show();	
		}
	}
	/**
	 * Slides the panel by toMarginLeft - fromMarginLeft pixels in 500 ms, so 115 to 475 moves 360
	 * right. setFillAfter holds the end frame until the listener clears the animation and moves
	 * the real margins to the collapsed place, so the view does not jump back.
	 */
	public TranslateAnimation TransMoveOutAnim(int fromMarginLeft, int toMarginLeft) {
		TranslateAnimation animation = new TranslateAnimation(0, toMarginLeft - fromMarginLeft, 0, 0);
		animation.setDuration(500);
		animation.setRepeatCount(0);
		animation.setFillEnabled(true); // makes the animation result visible a
										// the last frame
		animation.setFillBefore(true);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				layout2.clearAnimation();
				 params.leftMargin= w-actionButtonWidth;
				 params.topMargin=0;
				 params.rightMargin=w-actionButtonWidth+panelWidth;
				 layout2.setLayoutParams(params);
				// Sliding out also ends shop-search mode, so the action button toggles the panel
				// again.
				isTappedPccwShopBtn=false;
			}

			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationStart(Animation animation) {
			}
		});
		return animation;
	}
	/**
	 * Callers first set extendedWidthLT to the extended left margin, so the slide starts where the
	 * panel is.
	 */
	private void startMoveOutPanel() {//moving out
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(TransMoveOutAnim(extendedWidthLT, w - actionButtonWidth));
		layout2.startAnimation(set);
	}
	/**
	 * Mirror of TransMoveOutAnim: same 500 ms translation, and on completion the real left margin
	 * becomes w - panelWidth. With w 480 and panelWidth 365, starting from 475 the shift is -360,
	 * to the left.
	 */
	public TranslateAnimation TransMoveInAnim(int fromMarginLeft,int toMarginLeft,
			int display) {
		TranslateAnimation animation = new TranslateAnimation(0,toMarginLeft - fromMarginLeft, 0, 0);
		animation.setDuration(500);
		animation.setRepeatCount(0);
		animation.setFillEnabled(true); // makes the animation result visible a the last frame
		animation.setFillBefore(true);
		animation.setFillAfter(true);
		animation.setZAdjustment(1000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				layout2.clearAnimation();
				 params.leftMargin= w-panelWidth;
				 params.topMargin=0;
				 params.rightMargin=w-actionButtonWidth+panelWidth;
				 layout2.setLayoutParams(params);
				
			}
			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});

		return animation;

	}
	/**
	 * Callers set extendedWidthLT to the collapsed margin first, so the slide starts from there.
	 */
	private void startMoveInPanel(int display) { // moving in
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(TransMoveInAnim(extendedWidthLT, w - panelWidth,display));
		layout2.startAnimation(set);
	}
	/**
	 * Rebuilds the route end pin from searchList row i in the current language, with a toast that
	 * the route is being fetched, and appends RouteItemizedoverlay to mapOverlays.
	 */
	private void updateRouteBalloonTap(int i) {
		OverlayItem overlayitem;
		int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
		if (localeCode == 0) {
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.ENG_GET_DIR_NOW).toString(),Toast.LENGTH_SHORT).show();
			overlayitem = new OverlayItem(rdest,"End Point: " + searchList.getEng_location().get(i),searchList.getEng_address().get(i));

		} else {
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.CHI_GET_DIR_NOW).toString(),Toast.LENGTH_SHORT).show();
			overlayitem = new OverlayItem(rdest, "終點: "+ searchList.getChi_location().get(i),searchList.getChi_address().get(i));
		}
		RouteItemizedoverlay.ClearArrayListItem();
		RouteItemizedoverlay.addOverlay(overlayitem);
		mapOverlays.add(RouteItemizedoverlay);
	}
	
	/**
	 * Opens the bookmark list; tapping an entry stores its position in intItemSelected and offers
	 * use or delete through mbListener1. The dialog is kept in bmd.
	 */
	private void DisplayBookmarkDialog(){
		/**** Google Analytics tracker  - BookMark Button ****/
		PccwWifiPref.CaptureGoogleAnalytics("Bookmark button", "Online mode",imeiCode, 0);
		bmd = new Dialog(mainView.this);
		Window window = bmd.getWindow();
		bmd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		bmd.setContentView(R.layout.bookmark);
		Button BMClose = (Button) bmd.findViewById(R.id.CloseBookMarkButton);
		TextView BMHeader = (TextView) bmd.findViewById(R.id.bookmarkHeader);
		int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
		if(localeCode==0){
			BMHeader.setText(getResources().getText(R.string.ENG_BOOKMARK).toString());
		}else{
			BMHeader.setText(getResources().getText(R.string.CHI_BOOKMARK).toString());
		}
		bml1 = (ListView) bmd.findViewById(R.id.BMListView01);
		updateBookMarkListView();
		BMClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) { bmd.dismiss(); }});
		bml1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,int pos,long row) {	
				intItemSelected=pos;
				int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
				if(localeCode==0){
					String[] items={getResources().getText(R.string.ENG_USE_IT).toString(),getResources().getText(R.string.ENG_DEL_IT).toString()};
					new AlertDialog.Builder(mainView.this).setTitle(R.string.ENG_BOOKMARK).setItems(items, mbListener1)
					.setPositiveButton(R.string.ENG_CANCEL_BTN,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which){}})
					.show();	
				}else{
					String[] items={getResources().getText(R.string.CHI_USE_IT).toString(),getResources().getText(R.string.CHI_DEL_IT).toString()};
					new AlertDialog.Builder(mainView.this).setTitle(R.string.CHI_BOOKMARK).setItems(items, mbListener1)
					.setPositiveButton(R.string.CHI_CANCEL_BTN,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which){}})
					.show();
			}}});
		bmd.show();
	}
	/**
	 * Reloads every bookmark row into a new bookMarkList; the column order in f fixes the cursor
	 * indices used below. An empty result resets intItemSelected to -1, and the adapter is set
	 * either way so the list shows the current rows.
	 */
	private void updateBookMarkListView(){
		String[] f =  {"f_equip_id",//equipID 0
    	    			"f_map_x",//mapX   1
    	    			"f_map_y",//mapY   2
    	    			"f_eng_location",//englocation  3
    	    			"f_chi_location",//chilocation  4
    	    			"f_eng_address",//engaddress   5
    	    			"f_chi_address",//chiaddress  6
    	    			"f_eng_district",//engDistrict 7
    	    			"f_chi_district", //chiDistrict 8
    	    			"f_category1_code", //Category code 9
    	    			"f_district_code",//dist_code   10
    	    			"f_region_code",//region_code 11
    	    			"f_servicehr",//servicehr    12
    	    			"f_chi_category1",//chicategory  13
    	    			"f_eng_category1"//engcategory 14
                        };
		Cursor c = DBhelper.dbHelper.select(DBhelper.tables[0], f, "", null, null, null, null);
		// The old list is cleared before a new one replaces it.
		if(bookMarkList != null)bookMarkList.clearArrayList();
		bookMarkList = new BookMarkArrayList();
		while (c.moveToNext()){
			bookMarkList.setfId(c.getString(0));
			bookMarkList.setMap_x(c.getString(1));
			bookMarkList.setMap_y(c.getString(2));
			bookMarkList.setEng_location(c.getString(3));
			bookMarkList.setChi_location(c.getString(4));
			bookMarkList.setEng_address(c.getString(5));
			bookMarkList.setChi_address(c.getString(6));
			bookMarkList.setEng_District(c.getString(7));
			bookMarkList.setChi_District(c.getString(8));
			bookMarkList.setCategory1_code(c.getString(9));
			bookMarkList.setDistrict_code(c.getString(10));
			bookMarkList.setRegion_code(c.getString(11));
			bookMarkList.setServicehr(c.getString(12));
			bookMarkList.setChi_category1(c.getString(13));
			bookMarkList.setEng_category1(c.getString(14));
		}
		// The cursor is closed once all rows are copied.
		c.close();
		if(bookMarkList.getfId().size()>0){
			bml1.setItemsCanFocus(true);
			bml1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);	
			bml1.setAdapter(new BookMarkListAdapter(this));
		}else{
			intItemSelected=-1;
			bml1.setItemsCanFocus(true);
			bml1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);	
			bml1.setAdapter(new BookMarkListAdapter(this));
		}
	}
	/**
	 * Shows one bookmark as if it were a search result: the overlays are reset, a new result
	 * overlay with one pin is added, and searchList is rebuilt with a single row so the list,
	 * detail dialog and route code work on it unchanged.
	 */
	private void OpenBookMarkItem(){
		hasShownDirection=false;
		DirectionLock.setVisibility(View.GONE);
		l1.setVisibility(View.GONE);
		if(LocItemizedOverlay != null)LocItemizedOverlay.hideBalloon();
		if(itemizedoverlay != null)itemizedoverlay.hideBalloon();
		if(RouteItemizedoverlay != null)RouteItemizedoverlay.hideBalloon();
		/*****Update hotspot number Text view item******/
		int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
		HeaderBar_Eng = getResources().getText(R.string.ENG_BOOKMARK_MODE).toString();
		HeaderBar_Chi = getResources().getText(R.string.CHI_BOOKMARK_MODE).toString();
		String location,Address;
		if (localeCode == 0){
			location = bookMarkList.getEng_location().get(intItemSelected);
			Address = bookMarkList.getEng_address().get(intItemSelected);
			HotspotNumTv.setText(getResources().getText(R.string.ENG_BOOKMARK_MODE).toString());
		}else{
			location = bookMarkList.getChi_location().get(intItemSelected);
			Address = bookMarkList.getChi_address().get(intItemSelected);
			HotspotNumTv.setText(getResources().getText(R.string.CHI_BOOKMARK_MODE).toString());
		}
		//----------------------------------------
		mMapView.postInvalidate();
		mapOverlays.clear();
		addOverlayAction();
		b_KMLRoute = false;
		mMapView.invalidate();
		Drawable drawable_pin = this.getResources().getDrawable(R.drawable.marker2);
		if(LocItemizedOverlay != null)LocItemizedOverlay.ClearArrayListItem();
		LocItemizedOverlay = new MyItemizedOverlay(drawable_pin, mMapView,this);
		// The old results and their IndexHash order are dropped before the single-row list is
		// built.
		if (searchList != null){
			searchList.clearArrayList();
			IndexHash.ClearHash();
		}
		searchList = new SearchList();
		double map_x = Double.parseDouble(bookMarkList.getMap_x().get(intItemSelected));
		double map_y = Double.parseDouble(bookMarkList.getMap_y().get(intItemSelected));
		Location desclocation = new Location("");
		desclocation.setLatitude(map_x);
		desclocation.setLongitude(map_y);
		GeoPoint point = new GeoPoint((int) (1E6 * map_x),(int) (1E6 * map_y));
		// Straight-line distance in whole metres from the last user position, shown in the list.
		int dis_str = Math.round(mLocation.distanceTo(desclocation));
		OverlayItem overlayHSitem = new OverlayItem(point, location,Address);
		LocItemizedOverlay.addOverlay(overlayHSitem);
		
		// Copy the bookmark into searchList ****************
		searchList.setChi_address(bookMarkList.getChi_address().get(intItemSelected));
		searchList.setChi_location(bookMarkList.getChi_location().get(intItemSelected));
		searchList.setDistance(dis_str);
		searchList.setEng_address(bookMarkList.getEng_address().get(intItemSelected));
		searchList.setEng_location(bookMarkList.getEng_location().get(intItemSelected));
		searchList.setId(bookMarkList.getfId().get(intItemSelected));
		searchList.setMap_x(bookMarkList.getMap_x().get(intItemSelected));
		searchList.setMap_y(bookMarkList.getMap_y().get(intItemSelected));
		//----------------------------------
		searchList.setRowID(Integer.toString(intItemSelected));
		searchList.setCategory1_code(bookMarkList.getCategory1_code().get(intItemSelected));
		searchList.setDistrict_code(bookMarkList.getDistrict_code().get(intItemSelected));
		searchList.setRegion_code(bookMarkList.getRegion_code().get(intItemSelected));
		searchList.setServicehr(bookMarkList.getServicehr().get(intItemSelected));
		searchList.setChi_category1(bookMarkList.getChi_category1().get(intItemSelected));
		searchList.setEng_category1(bookMarkList.getEng_category1().get(intItemSelected));
		//-----------------------------------
		mMapController.animateTo(point);
		mMapController.setZoom(mZoomLevel);
		mapOverlays.add(LocItemizedOverlay);
		mMapView.invalidate();
		// List position 0 maps to row 0, the only row.
		IndexHash.add(0, dis_str);
		IndexHash.SortValue();
		l1.setVisibility(View.VISIBLE);
		l1.setAdapter(new EfficientAdapter(this));
		// Marks results as shown, as XMLQueryParser does after a non-empty parse; the overlay list
		// now has three entries.
		hasAnnotation=true;
		bmd.dismiss();
	}
	
	/**
	 * Resets the overlay list to the touch tracker and the self pin, two entries, the base each
	 * search adds its result overlay to.
	 */
	private void addOverlayAction(){
		MapOverlay mapOverlay = new MapOverlay();
		List<Overlay> listOfOverlays = mMapView.getOverlays();
		listOfOverlays.clear();
		listOfOverlays.add(mapOverlay); 
		mapOverlays.add(itemizedoverlay);
	}
	/**
	 * Replaces the self pin with one labelled in the current language at mLocation.
	 */
	private void selfLocBallonLanguage(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		GeoPoint point = new GeoPoint((int) (mLocation.getLatitude() * 1E6), (int) (mLocation.getLongitude() * 1E6));
		int localeCode = settings.getInt("locale", 0);
		itemizedoverlay.ClearArrayListItem();
		if (localeCode == 0){
			OverlayItem overlayitem = new OverlayItem(point, getResources().getText(R.string.ENG_APP_TITLE).toString(), getResources().getText(R.string.ENG_SELF_LOC).toString());
			itemizedoverlay.addOverlay(overlayitem);
		}else{
			OverlayItem overlayitem = new OverlayItem(point, getResources().getText(R.string.CHI_APP_TITLE).toString(), getResources().getText(R.string.CHI_SELF_LOC).toString());
			itemizedoverlay.addOverlay(overlayitem);
		}
	}

	//----------- Download ----------
	public void downloadXMLStream(String URLpath, int inVal) {
		// Starts an HTTP GET whose outcome is handled by DownloadXMLHandler; callers pass 0 for
		// area and keyword queries, 1 for directions, 3 for district search and 5 for the banner
		// list.
		Handler myHandler;
		myHandler = new DownloadXMLHandler(this);
		HttpConnection http = new HttpConnection(myHandler);
		http.get(URLpath, inVal);
	}
	/**
	 * Fetches the banner image; DownloadBannerHandler puts the received bitmap in ivbanner.
	 */
	public void downloadBannerImage(String src) {
		Handler myHandler;
		myHandler = new DownloadBannerHandler(this);
		HttpConnection http = new HttpConnection(myHandler);
		http.bitmap(src);
	}
	/**
	 * HTTPS download of the offline database with its own inline handler. Unlike
	 * DownloadXMLHandler's case for the same success code, it also updates the settings dialog's
	 * offline views, each null-checked since the dialog may never have opened.
	 */
	public void httpsXMLStream(String URLpath, int inVal) {
		Handler myHandler;
		myHandler = new Handler() {
			public void handleMessage(Message message) {
				switch (message.what) {
				case HttpConnection.DID_START:
					Log.v("http Thread", "Starting connection...");
					break;
				case HttpConnection.DID_ERROR:{// Download failed
					int localeCode = getSharedPreferences(PREFS_NAME,0).getInt("locale", 0);
					// On failure both header texts become a zero count, the download button
					// returns and the busy flag clears.
					HeaderBar_Eng = "0 "+ getResources().getText(R.string.ENG_HOTSPOTS_FOUND).toString();
					HeaderBar_Chi = getResources().getText(R.string.CHI_DISCOVERY).toString()+"0" + getResources().getText(R.string.CHI_HOTSPOTS_FOUND).toString();
					if (localeCode == 0){
						HotspotNumTv.setText("0 "+ getResources().getText(R.string.ENG_HOTSPOTS_FOUND).toString());
						if(OfflineText!=null)OfflineText.setText(getResources().getText(R.string.ENG_OFFLINE_HOTSPOT_Info).toString());
						if(OfflineDLBtn!=null)OfflineDLBtn.setVisibility(View.VISIBLE);
						if(offPbar!=null)offPbar.setVisibility(View.GONE);
					}else{
						HotspotNumTv.setText(getResources().getText(R.string.CHI_DISCOVERY).toString()+"0" + getResources().getText(R.string.CHI_HOTSPOTS_FOUND).toString());
						if(OfflineText!=null)OfflineText.setText(getResources().getText(R.string.CHI_OFFLINE_HOTSPOT_Info).toString());
						if(OfflineDLBtn!=null)OfflineDLBtn.setVisibility(View.VISIBLE);
						if(offPbar!=null)offPbar.setVisibility(View.GONE);
					}
					b_startOfflineDownload = false;
					// Re-enables the map in case a failed route request left it disabled.
					mMapView.setEnabled(true);
					// Without any active network the user is offered offline mode instead.
					if(!isNetworkAvailable()){
						goOfflineModeWithoutNet();
					}
					break;
				}
				case HttpConnection.DID_SUCCEED_GET_OFFLINE:{
					b_startOfflineDownload = false;
					Date now = new Date();
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
					SharedPreferences.Editor editor = settings.edit();
					String CurrentDateStr = format.format(now);
					// Today's date as a yyyyMMdd number becomes offlineDLDate, which marks the
					// database current today and lets offline mode open; decrypted is reset to
					// false.
					editor.putLong("offlineDLDate",Long.valueOf(CurrentDateStr));
					editor.putBoolean("decrypted", false);
					editor.commit();
					if(myDialog!=null)myDialog.dismiss();
					int localeCode = settings.getInt("locale", 0);
					if (localeCode == 0){
						Toast.makeText(getApplicationContext(), getResources().getText(R.string.ENG_OFFLINE_UPDATED).toString(),Toast.LENGTH_SHORT).show();
						if(OfflineText!=null)OfflineText.setText(getResources().getText(R.string.ENG_OFFLINE_UPDATED).toString());
						if(OfflineDLBtn!=null)OfflineDLBtn.setVisibility(View.GONE);
						if(offPbar!=null)offPbar.setVisibility(View.GONE);
					}else{
						Toast.makeText(getApplicationContext(), getResources().getText(R.string.CHI_OFFLINE_UPDATED).toString(),Toast.LENGTH_SHORT).show();
						if(OfflineText!=null)OfflineText.setText(getResources().getText(R.string.CHI_OFFLINE_UPDATED).toString());
						if(OfflineDLBtn!=null)OfflineDLBtn.setVisibility(View.GONE);
						if(offPbar!=null)offPbar.setVisibility(View.GONE);
					}
					break;
				}
				}
			}
		};
		HttpConnection http = new HttpConnection(myHandler);
		http.httpsget(URLpath, inVal);
	}
	
	/**
	 * POSTs the given form pairs; DownloadPromoHandler parses the reply. promoScheduler passes 2
	 * for registration and XMLPromoVerifyParser 6 for the message poll.
	 */
	public void getPromoInfo(String URLpath,List<NameValuePair> pairs, int inVal) {
		Handler myHandler;
		myHandler = new DownloadPromoHandler(this);
		HttpConnection http = new HttpConnection(myHandler);
		http.post(URLpath, pairs, inVal);
	}
	static class DownloadPromoHandler extends Handler{
		/**
		 * Soft reference to the activity, so a pending message does not hold it strongly.
		 */
		SoftReference<mainView> mActivity;
		DownloadPromoHandler(mainView theActivity){
			mActivity = new SoftReference<mainView>(theActivity);
		}
    	public void handleMessage(Message message) {
    		mainView theActivity = mActivity.get();
        	switch (message.what){
            	case HttpConnection.DID_START:
					Log.v("http Thread", "Starting connection...");
                	break;
            	// Registration reply parsed first; only a positive one leads to the message poll,
            	// whose reply is parsed next.
            	case HttpConnection.DID_SUCCEED_POST_PROMOREGISTER:
					theActivity.XMLPromoVerifyParser();
					break;
            	case HttpConnection.DID_SUCCEED_POST_PROMOTION:
            		theActivity.XMLPromoMsgParser();
        		break;
        	}    		
    	}
	}
	/**
	 * Sends the device id to the registration service, then reschedules itself 100000 ms (100 s)
	 * ahead through SchedulePromoHandler, whose message calls this method again.
	 */
	private void promoScheduler(){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("IMEI",imeiCode));
		getPromoInfo("http://promo.app-vendor.example/HotspotFinder/UserRegister.php",pairs, 2);
		/*******Wait for new promo from server in this intervals*******/
		mSchedulePromoHandler.sleep(100000);	
	}
	
	/**
	 * Parses Register.xml with XMLPromoRegister. If the file is missing, fis stays null, the parse
	 * fails and the catch only prints. A reply with exactly one value, "1", triggers the
	 * promotion-message poll with the same device id.
	 */
	private void XMLPromoVerifyParser(){
		FileInputStream fis = null;
		try {
			fis =new FileInputStream(new File(path, "Register.xml"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			XMLPromoRegister myXMLPromoRegister = new XMLPromoRegister();
			xr.setContentHandler(myXMLPromoRegister);
			InputSource is = new InputSource(fis);
			xr.parse(is);
			fis.close();
			RInfo = XMLPromoRegister.RInfo; 
			if(RInfo.getRInfo().size()==1){
				if(RInfo.getRInfo().get(0).equals("1")){
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("IMEI",imeiCode));
					getPromoInfo("http://promo.app-vendor.example/HotspotFinder/AndroidPollPromotionMsg.php",pairs, 6);
				}
			}
		}catch(Exception e){ System.out.println("XML Pasing Excpetion = " + e); }
	}
	/**
	 * Parses promo.xml. With exactly one result equal to "1", the first message is saved as
	 * PostMsg with ShowPostMsg false, posted as a notification and shown as a long toast.
	 */
	private void XMLPromoMsgParser(){
		FileInputStream fis = null;
		try {
			fis =new FileInputStream(new File(path, "promo.xml"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			XMLPromoMsg myXMLPromoMsg = new XMLPromoMsg();
			xr.setContentHandler(myXMLPromoMsg);
			InputSource is = new InputSource(fis);
			xr.parse(is);
			fis.close();
			PMsg = XMLPromoMsg.PMsg; 
			if(PMsg.getResult().size()==1){
				if(PMsg.getResult().get(0).equals("1")){
					String Msg=PMsg.getMessage().get(0);
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("PostMsg", Msg);
					editor.putBoolean("ShowPostMsg", false);
					editor.commit();
					mNotificationHelper.createNotification(Msg);
						
					Toast.makeText(getApplicationContext(), Msg,Toast.LENGTH_LONG).show();
				}
			}
		}catch(Exception e){ System.out.println("XML Pasing Excpetion = " + e); }
	}
	
	/**
	 * True when the system reports an active network.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
	
	// ------- Construct URL's query strings and Dowload ------
	private void getKeywordSearch(String keyword) {
		// Free-text query capped at 200 results; the keyword is URL-encoded and the reply is
		// handled like an area query.
		String queryURL = "http://lbs.wifi-provider.example/Wifi_Content_FreeText_xml?any="+ Uri.encode(keyword) + "&max_num=200";
		queryURL = queryURL.replace(" ", "%20");
		downloadXMLStream(queryURL, 0);
	}

	private void getPoint(Location src, double searchDist) {
		// -------- Get current view point ----------
		GeoPoint RHTPoint = mMapView.getProjection().fromPixels(25,mMapView.getHeight() - 25);
		// Corners of the visible map inset 25 pixels: the first point is 25 pixels from the left
		// and bottom edges, the second 25 from the right and top. Their coordinates bound the
		// query, while src gives the centre sent as map_x and map_y.
		GeoPoint LHBPoint = mMapView.getProjection().fromPixels( mMapView.getWidth()-25,25);
		StringBuilder urlString = new StringBuilder();
		urlString.append("http://lbs.wifi-provider.example/Wifi_Content_xml?");
		urlString.append("map_x=");
		urlString.append(Double.toString(src.getLatitude()));// lat
		urlString.append("&map_y=");
		urlString.append(Double.toString(src.getLongitude()));// long
		urlString.append("&lat1=");
		urlString.append(Double.toString(RHTPoint.getLatitudeE6() / 1E6));
		urlString.append("&long1=");
		urlString.append(Double.toString(RHTPoint.getLongitudeE6() / 1E6));
		urlString.append("&lat2=");
		urlString.append(Double.toString(LHBPoint.getLatitudeE6() / 1E6));
		urlString.append("&long2=");
		urlString.append(Double.toString(LHBPoint.getLongitudeE6() / 1E6));
		urlString.append("&uid=YOUR_UID");
		Log.d("Query URL", "URL=" + urlString.toString());
		
		/***** Update header while downloading *****/
		int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
		HeaderBar_Eng = getResources().getText(R.string.ENG_UPDATETV).toString();
		HeaderBar_Chi = getResources().getText(R.string.CHI_UPDATETV).toString();
		if (localeCode == 0)
			HotspotNumTv.setText(getResources().getText(R.string.ENG_UPDATETV).toString());
		else
			HotspotNumTv.setText(getResources().getText(R.string.CHI_UPDATETV).toString());
		//----------------------------------------
		downloadXMLStream(urlString.toString(), 0);
 	}

	/**
	 * Requests a route from the Google Directions API in JSON and disables the map until drawRoute
	 * re-enables it. Straight-line distance picks the mode: over 1000 metres is driving, so 1500 m
	 * drives and 800 m walks.
	 */
	private void getDirections(GeoPoint start, GeoPoint dest) {
		mMapView.setEnabled(false);
		Location startLoc = new Location("");
		Location destLoc = new Location("");
		String jsonURL = "http://maps.google.com/maps/api/directions/json?";
		StringBuffer sBuf = new StringBuffer(jsonURL);
		startLoc.setLatitude(start.getLatitudeE6() / 1E6);
		startLoc.setLongitude(start.getLongitudeE6() / 1E6);
		destLoc.setLatitude(dest.getLatitudeE6() / 1E6);
		destLoc.setLongitude(dest.getLongitudeE6() / 1E6);
		sBuf.append("origin=");
		sBuf.append(start.getLatitudeE6() / 1E6);
		sBuf.append(',');
		sBuf.append(start.getLongitudeE6() / 1E6);
		sBuf.append("&destination=");
		sBuf.append(dest.getLatitudeE6() / 1E6);
		sBuf.append(',');
		sBuf.append(dest.getLongitudeE6() / 1E6);
		if (startLoc.distanceTo(destLoc) > 1000)
			sBuf.append("&sensor=true&mode=driving");
		else
			sBuf.append("&sensor=true&mode=walking");
		// ******* Downloading Google Direction ****************/
		int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
		HeaderBar_Eng = getResources().getText(R.string.ENG_GETTING_ROUTE).toString();
		HeaderBar_Chi = getResources().getText(R.string.CHI_GETTING_ROUTE).toString();
		if (localeCode == 0)
			HotspotNumTv.setText(getResources().getText(R.string.ENG_GETTING_ROUTE).toString());
		else
			HotspotNumTv.setText(getResources().getText(R.string.CHI_GETTING_ROUTE).toString());
		//--------------------------------------
		downloadXMLStream(sBuf.toString(), 1);
	}

	/**
	 * Reads the downloaded route through GoogleParser, adds it as a fourth overlay above the end
	 * pin, re-enables the map and enters direction mode, where drags are ignored until the unlock
	 * button.
	 */
	private void drawRoute() {
		// Retrieve route instructions from the downloaded file
		Parser parser = new GoogleParser(path);
		Route route = parser.parse();
		// Draw path
		RouteOverlay routeOverlay = new RouteOverlay(route, 0xFFFF00FF);
		mapOverlays.add(routeOverlay);
		// Re-enable the map
		mMapView.setEnabled(true);
		/***** locking the screen to the location *****/
		hasShownDirection=true;
		DirectionLock.setVisibility(View.VISIBLE);
		int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
		HeaderBar_Eng = getResources().getText(R.string.ENG_DIRECTION_MODE).toString();
		HeaderBar_Chi = getResources().getText(R.string.CHI_DIRECTION_MODE).toString();
		if (localeCode == 0)
			HotspotNumTv.setText(getResources().getText(R.string.ENG_DIRECTION_MODE).toString());
		else
			HotspotNumTv.setText(getResources().getText(R.string.CHI_DIRECTION_MODE).toString());
		//--------------------------------------
		mMapView.refreshDrawableState();
	}

	/**
	 * District search: D_id is the district position plus one added to the region offset, sent
	 * with request code 3.
	 */
	private void Advsearch(String D_id) {
		/***** Constructing URL ******/
		StringBuilder urlString = new StringBuilder();
		urlString.append("http://lbs.wifi-provider.example/Wifi_Content_xml?");
		urlString.append("dist_id=");
		urlString.append(D_id);
		urlString.append("&uid=YOUR_UID");
		Log.d("Query URL", "URL=" + urlString.toString());
		int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
		HeaderBar_Eng = getResources().getText(R.string.ENG_UPDATETV).toString();
		HeaderBar_Chi = getResources().getText(R.string.CHI_UPDATETV).toString();
		if (localeCode == 0) HotspotNumTv.setText(getResources().getText(R.string.ENG_UPDATETV).toString());
		else HotspotNumTv.setText(getResources().getText(R.string.CHI_UPDATETV).toString());
		//--------------------------------------
		downloadXMLStream(urlString.toString(), 3);
	}
	
	// --------- Banner Download ---------
	private void XMLbannerParser() {
		// Parses banner.xml; with exactly one entry the link is kept for lbrowser and the image is
		// fetched. A missing file ends in the catch, which only prints.
		FileInputStream fis = null;
		try {
			fis =new FileInputStream(new File(path, "banner.xml"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			XMLBannerLink myXMLBannerLink = new XMLBannerLink();
			xr.setContentHandler(myXMLBannerLink);
			InputSource is = new InputSource(fis);
			xr.parse(is);
			fis.close();
			bList = XMLBannerLink.bList;
			if (bList.getSrc().size() == 1) {
				bannerURL = bList.getUrl().get(0);
				bannerImg = bList.getSrc().get(0);
				downloadBannerImage(bannerImg);
			}
		} catch (Exception e) {
			System.out.println("XML Pasing Excpetion = " + e);
		}
	}

	
	// ---------- XML parser ---------
	private void XMLQueryParser(String c_id, Boolean b_advSearch) {
		// Rebuilds results from query.xml. Each of the first 200 parsed rows gets its distance
		// from mLocation; rows whose category matches c_id, or all when c_id is "0", and whose
		// shows flag is y become a pin, an IndexHash entry and a searchList row pointing back to
		// the sitesList row. The header then shows the count and the list appears.
		FileInputStream fis = null;
		double map_x1, map_y1, map_x2, map_y2;
		Drawable drawable_pin = this.getResources().getDrawable(R.drawable.marker2);
		if(LocItemizedOverlay != null)LocItemizedOverlay.ClearArrayListItem();
		// A fresh overlay each parse, so old result pins never mix with new ones.
		LocItemizedOverlay = new MyItemizedOverlay(drawable_pin, mMapView,this);
		try {
			fis =new FileInputStream(new File(path, "query.xml"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			MyXMLHandler myXMLHandler = new MyXMLHandler();
			xr.setContentHandler(myXMLHandler);
			InputSource is = new InputSource(fis);
			xr.parse(is);
			fis.close();
			sitesList = MyXMLHandler.sitesList;
			double map_x, map_y;
			String location, address;
			GeoPoint point;
			// At most 200 rows are read; longer replies are cut.
			int n = sitesList.getId().size();
			searchList = new SearchList();
			IndexHash.ClearHash();
			int idxh = 0;
			if (n > 200)
				n = 200;
			/***** locale optioning *****/
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			int localeCode = settings.getInt("locale", 0);
			for (int i = 0; i < n; i++) {
				map_x = Double.parseDouble(sitesList.getMap_x().get(i));
				map_y = Double.parseDouble(sitesList.getMap_y().get(i));
				if (localeCode == 0){
					location = sitesList.getEng_location().get(i);
					address = sitesList.getEng_address().get(i);
				}else{
					location = sitesList.getChi_location().get(i);
					address = sitesList.getChi_address().get(i);
				}
				//-----------------------------------
				Location desclocation = new Location("");
				desclocation.setLatitude(map_x);
				desclocation.setLongitude(map_y);
				point = new GeoPoint((int) (1E6 * map_x),(int) (1E6 * map_y));
				// Distance in whole metres, rounded from Location.distanceTo.
				int dis_str = Math.round(mLocation.distanceTo(desclocation));
				/***** Saving XML Data to sitesList *****/
				sitesList.setDistance(dis_str);
				/***** Category Filter *****/
				if ((sitesList.getCategory1_code().get(i).equals(c_id) || c_id.equals("0"))
						&& sitesList.getShows().get(i).equalsIgnoreCase("y")) {
					// idxh counts only kept rows, so each IndexHash entry is keyed by the
					// searchList row it refers to.
					IndexHash.add(idxh, dis_str);
					idxh++;
					/***** Add location to the map point array *****/
					OverlayItem overlayHSitem = new OverlayItem(point,
							location, address);
					LocItemizedOverlay.addOverlay(overlayHSitem);
					// Copy into searchList*******************************
					searchList.setChi_address(sitesList.getChi_address().get(i));
					searchList.setChi_location(sitesList.getChi_location().get(i));
					searchList.setDistance(sitesList.getDistance().get(i));
					searchList.setEng_address(sitesList.getEng_address().get(i));
					searchList.setEng_location(sitesList.getEng_location().get(i));
					searchList.setId(sitesList.getId().get(i));
					searchList.setMap_x(sitesList.getMap_x().get(i));
					searchList.setMap_y(sitesList.getMap_y().get(i));
					searchList.setRowID(Integer.toString(i));
					searchList.setCategory1_code(sitesList.getCategory1_code().get(i));
					// A kept row of category 14 sets the flag that adds the no-free-WiFi note to
					// the header below.
					if(Integer.valueOf(sitesList.getCategory1_code().get(i))==14)isUniversity=true;
					searchList.setDistrict_code(sitesList.getDistrict_code().get(i));
					searchList.setRegion_code(sitesList.getRegion_code().get(i));
					searchList.setServicehr(sitesList.getServicehr().get(i));
					searchList.setEng_category1(sitesList.getEng_category1().get(i));
					searchList.setChi_category1(sitesList.getChi_category1().get(i));
					// ----------------------------------------------
				}
			}
			// Sorted only after all kept rows are in; the adapters then map list positions through
			// it.
			IndexHash.SortValue();
			int s_cnt=searchList.getId().size();
			String appendNote = "";
			if (localeCode == 0) {
				if(isUniversity)appendNote = " ("+getResources().getText(R.string.ENG_NO_FREE_WIFI).toString()+") ";
				// Counts of 200 or more show as ">200"; with 37 rows the English header reads "37
				// " followed by the found text, plus the no-free-WiFi note when a category-14 row
				// was seen.
				if(s_cnt>=200){
					s_cnt=200;
					HeaderBar_Eng = ">200 "+ getResources().getText(R.string.ENG_HOTSPOTS_FOUND).toString();
					HeaderBar_Chi = ">200" + getResources().getText(R.string.CHI_HOTSPOTS_FOUND).toString();
					HotspotNumTv.setText(">200 "+ getResources().getText(R.string.ENG_HOTSPOTS_FOUND).toString()+appendNote);
				}else{
					HeaderBar_Eng = String.valueOf(s_cnt) + " "+ getResources().getText(R.string.ENG_HOTSPOTS_FOUND).toString();
					HeaderBar_Chi = getResources().getText(R.string.CHI_DISCOVERY).toString()+ String.valueOf(s_cnt) + getResources().getText(R.string.CHI_HOTSPOTS_FOUND).toString();
					HotspotNumTv.setText(String.valueOf(s_cnt) + " "+ getResources().getText(R.string.ENG_HOTSPOTS_FOUND).toString()+appendNote);
				}
			} else {
				if(isUniversity)appendNote = " ("+getResources().getText(R.string.CHI_NO_FREE_WIFI).toString()+") ";
				if(s_cnt>=200){
					s_cnt=200;
					HeaderBar_Eng = ">200 "+ getResources().getText(R.string.ENG_HOTSPOTS_FOUND).toString();
					HeaderBar_Chi = ">200" + getResources().getText(R.string.CHI_HOTSPOTS_FOUND).toString();
					HotspotNumTv.setText(">200"+ getResources().getText(R.string.CHI_HOTSPOTS_FOUND).toString()+appendNote);
				}else{
					HeaderBar_Eng = String.valueOf(s_cnt) + " "+ getResources().getText(R.string.ENG_HOTSPOTS_FOUND).toString();
					HeaderBar_Chi = getResources().getText(R.string.CHI_DISCOVERY).toString()+ String.valueOf(s_cnt) + getResources().getText(R.string.CHI_HOTSPOTS_FOUND).toString();
					HotspotNumTv.setText(getResources().getText(R.string.CHI_DISCOVERY).toString()+String.valueOf(s_cnt) + getResources().getText(R.string.CHI_HOTSPOTS_FOUND).toString()+appendNote);
				}
			}
			if (s_cnt > 0) {
				/***** Centre the map between the first and last result *****/
				map_x1 = Double.parseDouble(searchList.getMap_x().get(0));
				map_y1 = Double.parseDouble(searchList.getMap_y().get(0));
				map_x2 = Double.parseDouble(searchList.getMap_x().get(s_cnt - 1));
				map_y2 = Double.parseDouble(searchList.getMap_y().get(s_cnt - 1));
				Location loc1 = new Location("");
				Location loc2 = new Location("");
				loc1.setLatitude(map_x1);
				loc1.setLongitude(map_y1);
				loc2.setLatitude(map_x1);
				loc2.setLongitude(map_y1);
				// Recentres on the midpoint of the first and last kept rows: latitudes 22.30 and
				// 22.40 give 22.35. Plain area searches leave the map where the user put it.
				if (b_advSearch){
					map_x = (map_x1+ map_x2)/ 2;
					map_y = (map_y1+ map_y2)/ 2;
					point = new GeoPoint((int) (1E6 * map_x),(int) (1E6 * map_y));
					mMapController.animateTo(point);
				}
				// Result pins go on top as the third overlay; the search rule removes this one
				// first next time.
				mapOverlays.add(LocItemizedOverlay);
				mMapView.invalidate();
				l1.setVisibility(View.VISIBLE);
				/***** Bridging the array to the ListView *****/
				l1.setAdapter(new EfficientAdapter(this));
				hasAnnotation=true;
			} else {
				// No rows: the list hides and hasAnnotation false lets the next drag fetch even
				// with two overlays.
				l1.setVisibility(View.GONE);
				hasAnnotation=false;
			}
		} catch (Exception e) {
			System.out.println("XML Pasing Excpetion = " + e);
		}
	}

	/**
	 * Applies the stored language to the buttons, name tables and header, requests the banner list
	 * for that language, and rebuilds the list, the route end pin and the self pin so visible text
	 * matches.
	 */
	@SuppressWarnings("deprecation")
	private void setLanguage() {
		if(LocItemizedOverlay != null)LocItemizedOverlay.hideBalloon();
		if(itemizedoverlay != null)itemizedoverlay.hideBalloon();
		if(RouteItemizedoverlay != null)RouteItemizedoverlay.hideBalloon();
		// ---- Shared Preference to display relevant borough ----
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		int localeCode = settings.getInt("locale", 0);
		
		if (localeCode == 0) {
			AdvSearchButton.setText(getResources().getText(R.string.ENG_ADVSEARCH).toString());
			FilterButton.setText(getResources().getText(R.string.ENG_FILTER_BTN).toString());
			DistrictArray = getResources().getStringArray(R.array.District_Eng_array);
			RegionArray = getResources().getStringArray(R.array.Region_Eng_array);
			HotspotNumTv.setText(HeaderBar_Eng);
			DirectionLock.setText(getResources().getText(R.string.ENG_UNLOCK).toString());
			/***** banner resolution : mobile1 => mobile  mobile2 => tablet *****/
			if(isTablet){
				String url="http://hotspot.wifi-provider.example/API/hotspotFinder/action.jsp?action=getBannerURL&lang=eng&edition=local&res=mobile2";
				downloadXMLStream(url,5);
			}else{
				String url="http://hotspot.wifi-provider.example/API/hotspotFinder/action.jsp?action=getBannerURL&lang=eng&edition=local&res=mobile1";
				downloadXMLStream(url,5);
			}
		} else {
			AdvSearchButton.setText(getResources().getText(R.string.CHI_ADVSEARCH).toString());
			FilterButton.setText(getResources().getText(R.string.CHI_FILTER_BTN).toString());
			DistrictArray = getResources().getStringArray(R.array.District_Chi_array);
			RegionArray = getResources().getStringArray(R.array.Region_Chi_array);
			HotspotNumTv.setText(HeaderBar_Chi);
			DirectionLock.setText(getResources().getText(R.string.CHI_UNLOCK).toString());
			if(isTablet){
				String url="http://hotspot.wifi-provider.example/API/hotspotFinder/action.jsp?action=getBannerURL&lang=chi&edition=local&res=mobile2";
				downloadXMLStream(url,5);
			}else{
				String url="http://hotspot.wifi-provider.example/API/hotspotFinder/action.jsp?action=getBannerURL&lang=chi&edition=local&res=mobile1";
				downloadXMLStream(url,5);
			}
		}
		// The list is shown only when results exist; a null searchList means no search has
		// finished yet.
		if(searchList == null){
			l1.setVisibility(View.GONE);
		}else{
			if(searchList.getId().size()>0){
				l1.setAdapter(new EfficientAdapter(this));
				l1.setVisibility(View.VISIBLE);
			}
		}
		// A drawn route's end pin is rebuilt in the new language from RouteID.
		if(hasShownDirection)updateRouteBalloonTap(RouteID);
		if(!startLoadingSelfLoc)selfLocBallonLanguage();
	}

	/**
	 * Opens the banner link only for http or https URLs, and does nothing before a banner has been
	 * parsed.
	 */
	public void lbrowser(View view) { // loads Browser
		if(bannerURL!=null){
			Uri uriUrl = Uri.parse(bannerURL);
			String scheme = uriUrl.getScheme();
			if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				launchBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
				startActivity(launchBrowser);
			}
		}
	}
	/**
	 * Runs shortly after a drag ends. A move of the map centre larger than saVal metres, with all
	 * three pin layers created, resets result state, recentres, slides the panel out and fetches
	 * around the new centre; with saVal 10 a 12 m drag refreshes and an 8 m drag does nothing.
	 */
	public void runUpdatePointer(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		int saVal = settings.getInt("saVal", 10);
		// LocItemizedOverlay exists only after a first parse or bookmark, so drags before any
		// result do not refresh.
		if(startMoveLoc.distanceTo(moveLoc)>1.0*saVal && LocItemizedOverlay !=null && itemizedoverlay !=null && RouteItemizedoverlay!=null){
			// A drag leaves bookmark and university state behind, so the save button returns and
			// the header note is dropped.
			disableBookMarkBtn=false;
			isUniversity=false;
			l1.setVisibility(View.GONE);
			LocItemizedOverlay.hideBalloon();
			itemizedoverlay.hideBalloon();
			RouteItemizedoverlay.hideBalloon();
			/*****Update hotspot number Text view item*****/
			int localeCode = settings.getInt("locale", 0);
			HeaderBar_Eng = getResources().getText(R.string.ENG_UPDATETV).toString();
			HeaderBar_Chi = getResources().getText(R.string.CHI_UPDATETV).toString();
			if (localeCode == 0)
				HotspotNumTv.setText(getResources().getText(R.string.ENG_UPDATETV).toString());
			else HotspotNumTv.setText(getResources().getText(R.string.CHI_UPDATETV).toString());
			//----------------------------------------
			mMapController.animateTo(enp);
			mMapView.postInvalidate();
			// ----- slide out when touching the Map ----
			if (isPanelExtended) {
				extendedWidthLT = (w - panelWidth); // moving Out
				extendedWidthRT = w;
				isPanelExtended = false;
				startMoveOutPanel();
			}
			// Same overlay rule as the searches, but the fetch is an area query around moveLoc.
			if(!b_KMLRoute && mapOverlays.size()<=3){
				if(mapOverlays.size()==3){
					mapOverlays.remove(mapOverlays.size()-1);
					mMapView.invalidate();
					getPoint(moveLoc, saVal);
				}else if(!hasAnnotation){
					getPoint(moveLoc, saVal);
				}
			}else{
				mapOverlays.clear();
				addOverlayAction();
				b_KMLRoute = false;
				mMapView.invalidate();
				getPoint(moveLoc, saVal);
				
			}
		}
	}
	/**
	 * Handles the first position: stores it, resets overlays, adds the self pin, stops updates,
	 * and fetches hotspots around it.
	 */
	public class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location loc) {
			// Static field, so distances and routes started later use this position.
			mLocation = loc;
			MapOverlay mapOverlay = new MapOverlay();
			List<Overlay> listOfOverlays = mMapView.getOverlays();
			listOfOverlays.clear();
			listOfOverlays.add(mapOverlay); 
			GeoPoint point = new GeoPoint((int) (loc.getLatitude() * 1E6), (int) (loc.getLongitude() * 1E6));
			mMapController.animateTo(point);

			/***** locale options *****/
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			int localeCode = settings.getInt("locale", 0);
			HeaderBar_Eng = getResources().getText(R.string.ENG_UPDATETV).toString();
			HeaderBar_Chi = getResources().getText(R.string.CHI_UPDATETV).toString();
			if (localeCode == 0){	
				 OverlayItem overlayitem = new OverlayItem(point,getResources().getText(R.string.ENG_APP_TITLE).toString(), getResources().getText(R.string.ENG_SELF_LOC).toString());
				 itemizedoverlay.addOverlay(overlayitem);
				 HotspotNumTv.setText(getResources().getText(R.string.ENG_UPDATETV).toString());
			}else{
				 OverlayItem overlayitem = new OverlayItem(point, getResources().getText(R.string.CHI_APP_TITLE).toString(), getResources().getText(R.string.CHI_SELF_LOC).toString());
				 itemizedoverlay.addOverlay(overlayitem);
				 HotspotNumTv.setText(getResources().getText(R.string.CHI_UPDATETV).toString());
			}

			// Marks the self pin as placed; the listener then unregisters from every provider it
			// was registered with, so later movement does not recentre the map.
			startLoadingSelfLoc=false;
			mapOverlays.add(itemizedoverlay);
			// ************************************
			mLocManager.removeUpdates(this);
			mMapView.invalidate();
			int saVal = settings.getInt("saVal", 10);
			getPoint(mLocation,saVal);
		}

		public void onProviderDisabled(String provider) {
			Toast.makeText(getApplicationContext(), "Gps Disabled",Toast.LENGTH_SHORT).show();
		}

		public void onProviderEnabled(String provider) {
			Toast.makeText(getApplicationContext(), "Gps Enabled",Toast.LENGTH_SHORT).show();
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
	
	/******Listview Adapter class*********/
	private class BookMarkListAdapter extends BaseAdapter {
		/**
		 * One row per bookmark with title, address, district and category icon in the current
		 * language; rows reuse views through ViewHolder.
		 */
		private LayoutInflater mInflater;

		public BookMarkListAdapter(Context context) { mInflater = LayoutInflater.from(context); }

		/**
		 * Reads bookMarkList at call time, so reloading the list and setting a new adapter shows
		 * new rows.
		 */
		public int getCount() {return bookMarkList.getfId().size(); }

		public Object getItem(int position) { return position; }

		public long getItemId(int position) { return position; }

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when no recycled view is given; the holder caches child lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.bookmarklist, null);
				// Creates a ViewHolder and store references to the children view.
				holder = new ViewHolder();
				holder.resTitle = (TextView) convertView.findViewById(R.id.BMResTitle);
				holder.resAddress = (TextView) convertView.findViewById(R.id.BMAddress);
				holder.resDistrict = (TextView) convertView.findViewById(R.id.BMDistrict);
				holder.resIcon = (ImageView) convertView.findViewById(R.id.BMlisticon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
				if (localeCode == 0) {
					holder.resTitle.setText(bookMarkList.getEng_location().get(position));
					holder.resAddress.setText(bookMarkList.getEng_address().get(position));
					holder.resDistrict.setText(bookMarkList.getEng_District().get(position));
				} else {
					holder.resTitle.setText(bookMarkList.getChi_location().get(position));
					holder.resAddress.setText(bookMarkList.getChi_address().get(position));
					holder.resDistrict.setText(bookMarkList.getChi_District().get(position));
				}
				// Same icon table as DisplayLocationDetail: 1 to 16, default icon 10.
				int catNum = Integer.valueOf(bookMarkList.getCategory1_code().get(position));
				switch (catNum) {
				case 1: holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_1);
						 break;
				case 2:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_2);
						break;
				case 3:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_3);
						break;
				case 4:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_4);
						break;
				case 5:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_5);
						break;
				case 6:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_6);
						break;
				case 7:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_7);
						break;
				case 8:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_8);
						break;
				case 9:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_9);
						break;
				case 10:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_10);
						break;
				case 11:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_11);
						break;
				case 12:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_12);
						break;				
				case 13:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_13);
						break;
				case 14:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_14);
						isUniversity=true;
						break;
				case 15:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_15);
						break;
				case 16:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_16);
						break;
				default:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_10);
						break;
				}
				return convertView;

		}

		class ViewHolder {
			TextView resTitle;
			TextView resAddress;
			TextView resDistrict;
			ImageView resIcon;
			
		}
	}

	/******Listview Adapter class*********/
	private class EfficientAdapter extends BaseAdapter {
		/**
		 * Result list adapter: position p shows searchList row IndexHash.Row(p), with distance in
		 * metres.
		 */
		private LayoutInflater mInflater;
		int listCNT;

		public EfficientAdapter(Context context) { mInflater = LayoutInflater.from(context); }

		/**
		 * Count comes from searchList at call time.
		 */
		public int getCount() {listCNT=searchList.getId().size();	return listCNT; }

		public Object getItem(int position) { return IndexHash.Row(position); }

		public long getItemId(int position) { return IndexHash.Row(position); }

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Maps the list position to the searchList row before any field is read.
			int pos = IndexHash.Row(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listviewitem, null);
				// Creates a ViewHolder and store references to the children view.
				holder = new ViewHolder();
				holder.resTitle = (TextView) convertView.findViewById(R.id.SearchResTitle);
				holder.resAddress = (TextView) convertView.findViewById(R.id.SearchAddress);
				holder.resDistance = (TextView) convertView.findViewById(R.id.SearchDistance);
				holder.resIcon = (ImageView) convertView.findViewById(R.id.listicon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
				if (localeCode == 0) {
					holder.resTitle.setText(searchList.getEng_location().get(pos));
					holder.resAddress.setText(searchList.getEng_address().get(pos));
					holder.resDistance.setText(searchList.getDistance().get(pos)+ "m");
				} else {
					holder.resTitle.setText(searchList.getChi_location().get(pos));
					holder.resAddress.setText(searchList.getChi_address().get(pos));
					holder.resDistance.setText(searchList.getDistance().get(pos)+ "m");
				}
				int catNum = Integer.valueOf(searchList.getCategory1_code().get(pos));
				switch (catNum) {
				case 1: holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_1);
						 break;
				case 2:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_2);
						break;
				case 3:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_3);
						break;
				case 4:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_4);
						break;
				case 5:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_5);
						break;
				case 6:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_6);
						break;
				case 7:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_7);
						break;
				case 8:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_8);
						break;
				case 9:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_9);
						break;
				case 10:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_10);
						break;
				case 11:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_11);
						break;
				case 12:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_12);
						break;				
				case 13:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_13);
						break;
				case 14:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_14);
						isUniversity=true;
						break;
				case 15:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_15);
						break;
				case 16:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_16);
						break;
				default:holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_10);
						break;
				}
				return convertView;

		}

		class ViewHolder {
			TextView resTitle;
			TextView resAddress;
			TextView resDistance;
			ImageView resIcon;
			
		}
	}
	
	
	
	/******Handles hotspot, route, offline DB and banner downloads*********/
	static class DownloadXMLHandler extends Handler {
		/**
		 * Dispatches HttpConnection results by message code: a plain query resets the category and
		 * parses without recentring, a route download draws the route, an advanced search parses
		 * with recentring, the offline database records its date, and a banner list is parsed.
		 * Errors show a zero count.
		 */
		SoftReference<mainView> mActivity;
		DownloadXMLHandler(mainView theActivity) {mActivity = new SoftReference<mainView>(theActivity); }

		@Override
		public void handleMessage(Message message) {
			mainView theActivity = mActivity.get();
			switch (message.what) {
			case HttpConnection.DID_START:Log.v("http Thread", "Starting connection...");
				break;
			case HttpConnection.DID_SUCCEED:
				// A new area or keyword query clears any category filter and keeps the map where
				// it is.
				theActivity.CatID = "0";
				theActivity.b_mapMv = false;
				theActivity.XMLQueryParser(theActivity.CatID, theActivity.b_mapMv);
				break;
			case HttpConnection.DID_SUCCEED_KML_DOWNLOAD:
				theActivity.drawRoute();
				break;
			// Error: zero-count header in both languages, busy flag cleared, and offline mode
			// offered when no network is active.
			case HttpConnection.DID_ERROR:{
	
				int localeCode = theActivity.getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
				theActivity.HeaderBar_Eng = "0 "+ theActivity.getResources().getText(R.string.ENG_HOTSPOTS_FOUND).toString();
				theActivity.HeaderBar_Chi = theActivity.getResources().getText(R.string.CHI_DISCOVERY).toString()+"0" + theActivity.getResources().getText(R.string.CHI_HOTSPOTS_FOUND).toString();
				if (localeCode == 0)
					HotspotNumTv.setText("0 "+ theActivity.getResources().getText(R.string.ENG_HOTSPOTS_FOUND).toString());
				else
					HotspotNumTv.setText(theActivity.getResources().getText(R.string.CHI_DISCOVERY).toString()+"0" + theActivity.getResources().getText(R.string.CHI_HOTSPOTS_FOUND).toString());
				theActivity.b_startOfflineDownload = false;
				// Re-enables the map in case a failed route request left it disabled.
				mMapView.setEnabled(true);
				if(!theActivity.isNetworkAvailable()){
					theActivity.goOfflineModeWithoutNet();
				}
				break;
			}
			case HttpConnection.DID_SUCCEED_GET_ADVSEARCH:
				theActivity.b_mapMv = true;
				theActivity.XMLQueryParser(theActivity.CatID, theActivity.b_mapMv);
				break;
			// Same date bookkeeping as httpsXMLStream's handler, without touching the settings
			// dialog views.
			case HttpConnection.DID_SUCCEED_GET_OFFLINE:{
				theActivity.b_startOfflineDownload = false;
				Date now = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				SharedPreferences settings = theActivity.getSharedPreferences(
						PREFS_NAME, 0);
				SharedPreferences.Editor editor = settings.edit();
				String CurrentDateStr = format.format(now);
				editor.putLong("offlineDLDate",Long.valueOf(CurrentDateStr));
				editor.putBoolean("decrypted", false);
				editor.commit();
				if(theActivity.myDialog!=null)theActivity.myDialog.dismiss();
				int localeCode = settings.getInt("locale", 0);
				if (localeCode == 0){
					Toast.makeText(theActivity.getApplicationContext(), theActivity.getResources().getText(R.string.ENG_OFFLINE_UPDATED).toString(),Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(theActivity.getApplicationContext(), theActivity.getResources().getText(R.string.CHI_OFFLINE_UPDATED).toString(),Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case HttpConnection.DID_SUCCEED_GET_BANNER:
				theActivity.XMLbannerParser();
				break;
			}
		}
	}
	
	/**
	 * Puts the downloaded banner bitmap, passed in message.obj, into the banner view.
	 */
	static class DownloadBannerHandler extends Handler{
		SoftReference<mainView> mActivity;
		DownloadBannerHandler(mainView theActivity){
			mActivity = new SoftReference<mainView>(theActivity);
		}
    	public void handleMessage(Message message) {
    		mainView theActivity = mActivity.get();
        	switch (message.what){
            	case HttpConnection.DID_START:
					Log.d("Download Banner Image", "Starting HTTP Connection");
                	break;
            	case HttpConnection.DID_SUCCEED:
            		Bitmap response = (Bitmap) message.obj;
            		theActivity.ivbanner.setImageBitmap(response);
            		break;
        	}    		
    	}
	}
	
	/**
	 * Transparent overlay used only to watch touches: on press it records the map centre, on
	 * release the new centre, then schedules runUpdatePointer 25 ms later. It returns false so the
	 * map still pans. While a route is shown it records nothing.
	 */
	class MapOverlay extends Overlay {
		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {
			if(!hasShownDirection){
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					GeoPoint sp = mapView.getProjection().fromPixels(mapView.getWidth()/2, mapView.getHeight()/2);
					startMoveLoc.setLatitude(sp.getLatitudeE6() / 1E6);
					startMoveLoc.setLongitude(sp.getLongitudeE6() / 1E6);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					/***** schedule the pointer update *****/
					enp= mapView.getProjection().fromPixels(mapView.getWidth()/2, mapView.getHeight()/2);
					moveLoc.setLatitude(enp.getLatitudeE6() / 1E6);
					moveLoc.setLongitude(enp.getLongitudeE6() / 1E6); 
					// sleep drops any pending update first, so quick successive releases cause one
					// refresh.
					mRunUpdatePointerHandler.sleep(25);
				}
			}
			return false;
		}
	}
	
	/**
	 * Collapses the panel when it receives any message while the panel is out; MapItemCallout
	 * stores it in PccwWifiPref.panelhandler where other code can reach it.
	 */
	static class MapItemCalloutHandler extends Handler{
		SoftReference<mainView> mActivity;
		MapItemCalloutHandler(mainView theActivity){
			mActivity = new SoftReference<mainView>(theActivity);
		}
    	public void handleMessage(Message message) {
    		mainView theActivity = mActivity.get();
    		if (isPanelExtended) {
				extendedWidthLT = (w - theActivity.panelWidth); // moving Out
				extendedWidthRT = w;
				isPanelExtended = false;
				theActivity.startMoveOutPanel();
			}
    	}	
	}
	/* Polls the promotion server periodically */
	static class SchedulePromoHandler extends Handler {
		/**
		 * Delayed self-message that calls promoScheduler, which schedules the next one.
		 */
		SoftReference<mainView> mActivity;
		SchedulePromoHandler(mainView activity) { mActivity = new SoftReference<mainView>(activity); }
		@Override
		public void handleMessage(Message msg) {
			mainView theActivity = mActivity.get();
			theActivity.promoScheduler();
		}
		/**
		 * Removing message 0 before posting keeps at most one pending message.
		 */
		public void sleep(long delayMillis) {
		  removeMessages(0);//for the efficiency
		  sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
	/**
	 * Refreshes results after a drag only when zoomed in past level 14; at 14 or less the header
	 * and a toast show the zoom-level message instead.
	 */
	static class runUpdatePointerHandler extends Handler {
		SoftReference<mainView> mActivity;
		runUpdatePointerHandler(mainView activity) {
			mActivity = new SoftReference<mainView>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			mainView theActivity = mActivity.get();
			if(mMapView.getZoomLevel()>14){
				theActivity.runUpdatePointer();
			}else{
				int localeCode =theActivity.getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
				if (localeCode == 0){
					HotspotNumTv.setText(theActivity.getResources().getText(R.string.ENG_ZOOMLEVEL_MSG).toString());
					Toast.makeText(theActivity.getApplicationContext(), theActivity.getResources().getText(R.string.ENG_ZOOMLEVEL_MSG).toString(),Toast.LENGTH_SHORT).show();
				}else{
					HotspotNumTv.setText(theActivity.getResources().getText(R.string.CHI_ZOOMLEVEL_MSG).toString());
					Toast.makeText(theActivity.getApplicationContext(), theActivity.getResources().getText(R.string.CHI_ZOOMLEVEL_MSG).toString(),Toast.LENGTH_SHORT).show();
				}
			}
		}
		public void sleep(long delayMillis) {
		  removeMessages(0);//for the efficiency
		  sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
	
	
	
	
	/**** Activity Control ****/
	// back returns to the splash screen
	public void onBackPressed() {
		// Back hides the list and returns to the splash screen, finishing this activity.
		l1.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.setClass(this, SplashScreenActivity.class);
		startActivity(intent);
		finish();
		return;
	}
	
	/**
	 * Advanced search dialog with region, district and category spinners whose choices persist in
	 * settings. Picking a region swaps the district list and sets RegionVal to 0, 20, 50 or 60;
	 * picking a district sets DistrictID to its position plus one. OK sends DistrictID + RegionVal
	 * as dist_id: offset 50 with the third district gives 53.
	 */
	private void DisplayAdvSearchDialog(){
		/**** Disable direction lock ****/
		hasShownDirection=false;
		DirectionLock.setVisibility(View.GONE);
		// ------- advquery dialog --------
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		int localeCode = settings.getInt("locale", 0);
		final Dialog d = new Dialog(this);
		Window window = d.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		d.setContentView(R.layout.advsearch);
		final Spinner spRegion, spDistrict, spCategories;
		final Button OKButton;
		Button CANCELButton;
		ArrayAdapter<?> spRadapter, spCadapter, spDadapter;

		spRegion = (Spinner) d.findViewById(R.id.spinner_Region);
		spDistrict = (Spinner) d.findViewById(R.id.spinner_District);
		spCategories = (Spinner) d.findViewById(R.id.spinner_Categories);
		OKButton = (Button) d.findViewById(R.id.OKButton);
		CANCELButton = (Button) d.findViewById(R.id.CancelButton);
		TextView advRegionTitle = (TextView) d.findViewById(R.id.advRegionTitle);
		TextView advDistrictTitle = (TextView) d.findViewById(R.id.advDistrictTitle);
		TextView advCategoriesTitle = (TextView) d.findViewById(R.id.advCatTitle);

		if (localeCode == 0) {
			d.setTitle(getResources().getText(R.string.ENG_ADVSEARCH).toString());
			spRadapter = ArrayAdapter.createFromResource(d.getContext(), R.array.Region_Eng_array,
					android.R.layout.simple_spinner_item);
			spCadapter = ArrayAdapter.createFromResource(d.getContext(),R.array.Categories_Eng_array,
					android.R.layout.simple_spinner_item);
			spDadapter = ArrayAdapter.createFromResource(d.getContext(),R.array.District_HK_Eng_array,
					android.R.layout.simple_spinner_item);
			// ---- Button and Title options -----
			OKButton.setText(getResources().getText(R.string.ENG_OK_BTN).toString());
			CANCELButton.setText(getResources().getText(R.string.ENG_CANCEL_BTN).toString());
			advRegionTitle.setText(getResources().getText(R.string.ENG_REGION_TITLE).toString());
			advDistrictTitle.setText(getResources().getText(R.string.ENG_DISTRICT_TITLE).toString());
			advCategoriesTitle.setText(getResources().getText(R.string.ENG_CAT_TITLE).toString());
			spRegion.setPrompt(getResources().getText(R.string.ENG_REGION_TITLE).toString());
			spDistrict.setPrompt(getResources().getText(R.string.ENG_DISTRICT_TITLE).toString());
			spCategories.setPrompt(getResources().getText(R.string.ENG_CAT_TITLE).toString());
		} else {
			d.setTitle(getResources().getText(R.string.CHI_ADVSEARCH).toString());
			spRadapter = ArrayAdapter.createFromResource(d.getContext(), R.array.Region_Chi_array,
					android.R.layout.simple_spinner_item);
			spCadapter = ArrayAdapter.createFromResource(d.getContext(),R.array.Categories_Chi_array,
					android.R.layout.simple_spinner_item);
			spDadapter = ArrayAdapter.createFromResource(d.getContext(),R.array.District_HK_Chi_array,
					android.R.layout.simple_spinner_item);
			// -------- Button and Title options ---------
			OKButton.setText(getResources().getText(R.string.CHI_OK_BTN).toString());
			CANCELButton.setText(getResources().getText(R.string.CHI_CANCEL_BTN).toString());
			advRegionTitle.setText(getResources().getText(R.string.CHI_REGION_TITLE).toString());
			advDistrictTitle.setText(getResources().getText(R.string.CHI_DISTRICT_TITLE).toString());
			advCategoriesTitle.setText(getResources().getText(R.string.CHI_CAT_TITLE).toString());
			spRegion.setPrompt(getResources().getText(R.string.CHI_REGION_TITLE).toString());
			spDistrict.setPrompt(getResources().getText(R.string.CHI_DISTRICT_TITLE).toString());
			spCategories.setPrompt(getResources().getText(R.string.CHI_CAT_TITLE).toString());
		}
		spRadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spRegion.setAdapter(spRadapter);
		// Restores the last region; its listener then loads that region's district list.
		spRegion.setSelection(settings.getInt("sRegion", 0));
		spDadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spDistrict.setAdapter(spDadapter);
		// The district list starts as the first region's, which may be shorter than the region
		// used last time, so the stored position is clamped to the last entry.
		spDistrict.setSelection(Math.min(settings.getInt("sDistrict", 0), spDadapter.getCount() - 1));
		spCadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCategories.setAdapter(spCadapter);
		spCategories.setSelection(settings.getInt("sCat", 0));

		// ---------- OK Action Button ---------
		OKButton.setOnClickListener(new View.OnClickListener() {
			// OK clears the view, records analytics and runs the district search, using the
			// overlay rule of the other searches.
			public void onClick(View arg0) {
				l1.setVisibility(View.GONE);
				if(LocItemizedOverlay != null)LocItemizedOverlay.hideBalloon();
				if(itemizedoverlay != null)itemizedoverlay.hideBalloon();
				if(RouteItemizedoverlay != null)RouteItemizedoverlay.hideBalloon();
				/*****Update hotspot number Text view item*****/
				int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
				HeaderBar_Eng = getResources().getText(R.string.ENG_UPDATETV).toString();
				HeaderBar_Chi = getResources().getText(R.string.CHI_UPDATETV).toString();
				if (localeCode == 0)
					HotspotNumTv.setText(getResources().getText(R.string.ENG_UPDATETV).toString());
				else
					HotspotNumTv.setText(getResources().getText(R.string.CHI_UPDATETV).toString());
				//----------------------------------------
				mMapView.postInvalidate();
				/***** Google Analytics Tracker ****/
				PccwWifiPref.CaptureGoogleAnalytics("Advance Search","Online mode","District Code:"+ String.valueOf(DistrictID + RegionVal)+ " Categories:" + CatID,0);
				/***** Switching to road map *****/
				if (!b_KMLRoute && mapOverlays.size() <= 3) {
					if (mapOverlays.size() == 3) {
						mapOverlays.remove(mapOverlays.size() - 1);
						mMapView.invalidate();
						Advsearch(String.valueOf(DistrictID + RegionVal));
					} else if (!hasAnnotation) {
						Advsearch(String.valueOf(DistrictID + RegionVal));
					}
				} else {
					mapOverlays.clear();
					addOverlayAction();
					b_KMLRoute = false;
					mMapView.invalidate();
					Advsearch(String.valueOf(DistrictID + RegionVal));
				}
				d.dismiss();
			}
		});
		// ----------- CANCEL Button ---------
		CANCELButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				d.dismiss();
			}
		});
		d.show();
		// --------- Region Selector ---------
		spRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Each region has its own district array and offset; sDistrict resets to 0 so the new
			// district list starts at its first entry.
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				ArrayAdapter<?> spD_adapter = null;
				int localeCode = settings.getInt("locale", 0);
				SharedPreferences.Editor editor = settings.edit();
				if (localeCode == 0) { // Eng
					editor.putInt("sDistrict", 0);
					switch (pos) {
					case 0:
						spD_adapter = ArrayAdapter.createFromResource(d.getContext(),R.array.District_HK_Eng_array,
								android.R.layout.simple_spinner_item);
						editor.putInt("sRegion", 0);
						editor.putInt("RegionValue", 0);
						break;
					case 1:
						spD_adapter = ArrayAdapter.createFromResource(d.getContext(),R.array.District_KLN_eng_array,
								android.R.layout.simple_spinner_item);
						editor.putInt("sRegion", 1);
						editor.putInt("RegionValue", 20);
						break;
					case 2:
						spD_adapter = ArrayAdapter.createFromResource(d.getContext(),R.array.District_NT_Eng_array,
								android.R.layout.simple_spinner_item);
						editor.putInt("sRegion", 2);
						editor.putInt("RegionValue", 50);
						break;
					case 3:
						spD_adapter = ArrayAdapter.createFromResource(d.getContext(),R.array.District_OL_Eng_array,
								android.R.layout.simple_spinner_item);
						editor.putInt("sRegion", 3);
						editor.putInt("RegionValue", 60);
						break;
					}
				} else {
					switch (pos) {
					case 0:
						spD_adapter = ArrayAdapter.createFromResource(d.getContext(),R.array.District_HK_Chi_array,
								android.R.layout.simple_spinner_item);
						editor.putInt("sRegion", 0);
						editor.putInt("RegionValue", 0);
						editor.putInt("sDistrict", 0);
						break;
					case 1:
						spD_adapter = ArrayAdapter.createFromResource(d.getContext(),R.array.District_KLN_Chi_array,
								android.R.layout.simple_spinner_item);
						editor.putInt("sRegion", 1);
						editor.putInt("RegionValue", 20);
						editor.putInt("sDistrict", 0);
						break;
					case 2:
						spD_adapter = ArrayAdapter.createFromResource(d.getContext(),R.array.District_NT_Chi_array,
								android.R.layout.simple_spinner_item);
						editor.putInt("sRegion", 2);
						editor.putInt("RegionValue", 50);
						editor.putInt("sDistrict", 0);
						break;
					case 3:
						spD_adapter = ArrayAdapter.createFromResource(d.getContext(),R.array.District_OL_Chi_array,
								android.R.layout.simple_spinner_item);
						editor.putInt("sRegion", 3);
						editor.putInt("RegionValue", 60);
						editor.putInt("sDistrict", 0);
						break;
					}
				}
				editor.commit();
				// Read back after the commit, so RegionVal matches what was stored.
				RegionVal = settings.getInt("RegionValue", 0);
				spD_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spDistrict.setAdapter(spD_adapter);
				spDistrict.setSelection(settings.getInt("sDistrict", 0));
			}

			public void onNothingSelected(AdapterView<?> parent) {
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
				RegionVal = settings.getInt("RegionValue", 0);
			}
		});

		/******* District Selector ***********/
		spDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				SharedPreferences settings = getSharedPreferences(PREFS_NAME,0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("sDistrict", pos);
				editor.commit();
				// Stored position 0 becomes district 1, the numbering Advsearch adds the region
				// offset to.
				DistrictID = settings.getInt("sDistrict", 0) + 1;
			}

			public void onNothingSelected(AdapterView<?> parent) {
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
				DistrictID = settings.getInt("sDistrict", 0) + 1;
			}
		});

		// ---------- Categories Selector ---------
		spCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("sCat", pos);
				editor.commit();
				// Also used by later reparses, such as unlock and language change.
				CatID = String.valueOf(settings.getInt("sCat", 0));
			}

			public void onNothingSelected(AdapterView<?> parent) {
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
				CatID = String.valueOf(settings.getInt("sCat", 0));
			}
		});
	}
	/**
	 * Converts density-independent pixels with the display metrics: at density 1.5, 28 dp gives 42
	 * pixels, truncated to int.
	 */
	public int dpToPixels(Float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, getResources().getDisplayMetrics());
	}
	/**
	 * Stops analytics, releases drawable callbacks, cancels pending promotion and drag messages so
	 * neither loop runs after the activity is gone, then asks for garbage collection.
	 */
	protected void onDestroy() {
		super.onDestroy();
		/***** Google Analytics Tracker *****/
		PccwWifiPref.StopGoogleAnalyticsTrackers();
		// ---- Unbind Views -----
		unbindDrawables(findViewById(R.id.mainView));
		// ---- Clean Handler -----
		mSchedulePromoHandler.removeMessages(0);
		mRunUpdatePointerHandler.removeMessages(0);
		// ---- Garbage Collection -----
		System.gc();
	}
	/**
	 * Walks the view tree depth first, clearing background callbacks so drawables drop their
	 * references to views, then removing children. AdapterView subclasses throw on removeAllViews,
	 * which is why that call is caught and logged.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			try{
				((ViewGroup) view).removeAllViews();
			}catch(Exception e){
				Log.v("Wifi Clear View", e.getMessage());
			}
		}
	}
	/**
	 * Registers a panel-collapsing handler in PccwWifiPref.panelhandler.
	 */
	public void MapItemCallout(){
		
		MapItemCalloutHandler myHandler = new MapItemCalloutHandler(this);
		PccwWifiPref.panelhandler=myHandler;
	}
}
