/*
 * Lists Wi-Fi hotspots from a locally stored XML data set, with no network, and keeps bookmarks in
 * SQLite. onCreate builds the screen and then starts a two-stage background load. If the
 * "decrypted" preference is false, XMLDecryptionHandler runs aDecryptionProcess, which turns
 * encrypted.xml into decrypted.xml and, on success, hands over to ParsingDecryptedHandler. That
 * handler runs aParsingDecryptedProcess, which SAX-parses the file into the static sitesList.
 * Keyword search, advanced search and the category filter copy matching rows into the static
 * searchList, which EfficientAdapter draws and the detail dialog reads; the detail dialog can save
 * a row to the bookmark table. Language and selections persist in SharedPreferences, and static
 * fields carry state to the static nested classes.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbevel.sqlitedb.DBhelper;
import com.dorbevel.widget.ADisplay;
import com.obmemex.dataset.BookMarkArrayList;
import com.obmemex.dataset.MyXMLHandler;
import com.obmemex.dataset.SearchList;
import com.obmemex.dataset.SitesList;
import com.obmemex.httpdownload.HttpConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The static nested handler and task classes reach activity state only through static fields
 * (mctx, path, myDialog, sitesList and the parsing handler). Those fields must be assigned in
 * onCreate before any stage is posted, or the background code reads nulls.
 */
public class offlineModeView extends ParentActivity{

	/**
	 * Result list inside the inflated searchbutton layout. It starts GONE and is shown by
	 * SearchFunction, XMLQueryParser or OpenBookMarkItem when they leave rows in searchList.
	 */
	private ListView l1;
	private EditText stext;
	
	/**
	 * Header line above the list. It shows the mode name, "updating" text or the result count in
	 * the current language.
	 */
	private TextView HotspotNumTv; 
	/**
	 * Position in bookMarkList of the last tapped bookmark row, or -1 when the table is empty. The
	 * bookmark menu actions check that it is at least 0 before they index bookMarkList with it.
	 */
	private int intItemSelected=-1;
	/**
	 * Screen size in pixels, read in onCreate and again on each configuration change. The heights
	 * and widths of the search panel are derived from these values.
	 */
	private static int screenWidth;
	private static int screenHeight;

	/**
	 * Bookmark dialog and its list. bmd is replaced each time DisplayBookmarkDialog runs, and
	 * OpenBookMarkItem dismisses whichever dialog is current.
	 */
	private ListView bml1;
	private Dialog bmd;
	
	
    
	/**
	 * Preference file shared by every handler here. Keys used: locale, Init, sRegion, sDistrict,
	 * sCat, RegionValue, saVal, decrypted and offlineDLDate.
	 */
	public static final String PREFS_NAME = "pccwWiFiFinderPrefs";
	/**
	 * Header text kept in both languages, so setLanguage can switch the header without re-running
	 * the query that produced it.
	 */
	private String HeaderBar_Eng;
	private String HeaderBar_Chi;
	
	private RelativeLayout rl;
	private LinearLayout layout2;
	private Button InfoButton;
	private Button BookMarkBtn;
	private Button PccwShopBtn;
	private Button AdvSearchButton;
	private Button FilterButton;
	private LinearLayout ListPanel;
	/**
	 * Equal to screenWidth. onConfigurationChanged sizes the advanced search button, the filter
	 * button and the search box from it.
	 */
	private int panelWidth;
	/**
	 * Layout params that place layout2 inside rl. They are created at full width and screen height
	 * in onCreate, then updated in place on configuration changes.
	 */
	private RelativeLayout.LayoutParams params;
	
	
	/**
	 * sitesList holds the whole parsed data set as parallel lists, indexed by row. searchList
	 * holds only the rows being shown, and bookMarkList mirrors the bookmark table. These are
	 * static because the static parsing task assigns sitesList and the adapters read the others.
	 */
	static SitesList sitesList = null;
	static SearchList searchList = null;
	static BookMarkArrayList bookMarkList = null;
	private Button goSButton;
	private Button pccwLogoBtn;
	/**
	 * Private directory named xmlQuery. encrypted.xml and decrypted.xml live here, and it is
	 * static so the static decryption and parsing code can open files without an activity.
	 */
	private static File path;
	/**
	 * One-based position of the chosen district within its region's list. It is added to RegionVal
	 * to form DirID; for example, region offset 20 and district position 2 give 20 + 3 = 23.
	 */
	private int DistrictID=1;

	/**
	 * String codes compared against district_code and category1_code in XMLQueryParser. A category
	 * of "0" matches every category. DirID starts at "1", and the filter reuses whatever DirID the
	 * last advanced search left.
	 */
	private String DirID="1";
	private String CatID="0";
	private String fCatID="0";
	/**
	 * Static context set in onCreate. decryptionProcess and the handlers use it for preferences
	 * and string resources, because they have no instance of their own.
	 */
	private static Context mctx;
	/**
	 * Set when a shown row has category code 14. XMLQueryParser clears it before each query and
	 * adds a note to the header when it ends up true.
	 */
	private boolean isUniversity = false;
	/**
	 * Localized district and region names. The detail dialog indexes them with code minus one, so
	 * code 1 maps to element 0.
	 */
	private static String[] DistrictArray;
	private static String[] RegionArray;
	/**
	 * Code offset of the selected region: 0, 20, 50 or 60 for region positions 0 to 3, as stored
	 * under RegionValue by the region spinner listener.
	 */
	private int RegionVal=0;
	/**
	 * Built when the instance is created. Each message it receives starts one decryption task.
	 */
	private XMLDecryptionHandler mXMLDecryptionHandler = new XMLDecryptionHandler(this); 
	/**
	 * Created in onCreate because the static aDecryptionProcess posts to it once decryption
	 * succeeds.
	 */
	private static ParsingDecryptedHandler mParsingDecryptedHandler;
	/**
	 * Progress dialog shared by both load stages and the download path. Each stage shows a new one
	 * and dismisses it in its completion code.
	 */
	public static ProgressDialog myDialog = null;
	// device imei code for GA in Offline mode
	private String imeiCode;
	/**
	 * True while the detail dialog shows a bookmark opened from the bookmark list, which hides its
	 * save button. Search, advanced search and filter reset it to false.
	 */
	private boolean disableBookMarkBtn=false;
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        // setContentView must come before the findViewById calls. mctx and
        // mParsingDecryptedHandler must be set before this method posts the first background stage
        // at its end.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offlinemode);
        mctx = this;
        mParsingDecryptedHandler = new ParsingDecryptedHandler(this);
        TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
        // The device id is kept in imeiCode and sent as the event label of the settings, language
        // and bookmark-dialog analytics events.
        imeiCode = mTelephonyMgr.getDeviceId(); // Requires READ_PHONE_STATE
        // start and set the GA tracker
		PccwWifiPref.InitGoogleAnalyticsTracker(this);
		PccwWifiPref.CapturGoogleAnalyticsPageView("/Offline mode");
		
		HotspotNumTv = (TextView) findViewById(R.id.offlineNumTv);
		// Prepares the static DBhelper.dbHelper. The bookmark select, insert and delete calls
		// later in this class use it without checking.
		DBhelper.InitDB(this);
		
		//Initialize screen height/width 
		screenHeight = ADisplay.getHeight(this);    
		screenWidth = ADisplay.getWidth(this);
	    
		// Panel widths are later derived from this, so it must be refreshed whenever the screen
		// size is read.
		panelWidth = screenWidth;

		//Always show in portrait mode
 	   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 	   // app-private directory for the offline XML files
 	   // This is for internal storage
 	   ContextWrapper cw = new ContextWrapper(this);
 	   // getDir returns the app-private directory with this name and creates it when missing. The
 	   // decryption, parsing and download code build their file paths from it.
 	   path = cw.getDir("xmlQuery", Context.MODE_PRIVATE);
 	   if(!path.exists()){
 		   try {
 			   path.createNewFile();
 		   } catch (IOException e1) {
 			   e1.printStackTrace();
 		   }
 		   path.mkdir();
 	   }
		rl=(RelativeLayout) findViewById(R.id.offlineViewLayout);
		InfoButton = (Button) findViewById(R.id.offlineInfoBtn);
		pccwLogoBtn = (Button) findViewById(R.id.offlinepccwLogo);
		BookMarkBtn = (Button) findViewById(R.id.offlineBookmarkBtn);
		PccwShopBtn = (Button) findViewById(R.id.PccwShopBtn);
		
		// Load against the preferences file
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

		// Locale 0 means English; any other value is treated as Chinese here and in every other
		// locale check in this class.
		int localeCode = settings.getInt("locale", 0);

		// mark the preferences file as initialized on first run
		boolean Initialization = settings.getBoolean("Init", false);
		// Init is written once, on the first run; later runs find it true and skip the write.
		if (!Initialization) {
			SharedPreferences.Editor editor = settings.edit();

			editor.putBoolean("Init", true);
			editor.commit();
		}

		// get the content used in HeaderBar_Eng and HeaderBar_Chi from
		// the string resources

		Resources res = getResources();
		HeaderBar_Eng = res.getText(R.string.ENG_HOTSPOT_MODE).toString();
		HeaderBar_Chi = res.getText(R.string.CHI_HOTSPOT_MODE).toString();

		// The temporary names are crossed, but the result is that DistrictArray gets the district
		// names and RegionArray gets the region names. The detail dialog depends on that pairing.
		if (localeCode == 0) {

			String[] RegionArray_tmp = res.getStringArray(R.array.District_Eng_array); 
			String[] DistrictArray_tmp = res.getStringArray(R.array.Region_Eng_array);
			DistrictArray = RegionArray_tmp;
			RegionArray = DistrictArray_tmp;

			HotspotNumTv.setText(HeaderBar_Eng);

		} else {
			String[] RegionArray_tmp = res.getStringArray(R.array.District_Chi_array);
			String[] DistrictArray_tmp = res.getStringArray(R.array.Region_Chi_array);
			DistrictArray = RegionArray_tmp;
			RegionArray = DistrictArray_tmp;
			HotspotNumTv.setText(HeaderBar_Chi);
		}

		// Must use another parent(outside) LayOut to embed the searchbutton.xml page to prevent
		// display all xml content items in the child searchbutton.xml page(treat all items as main layout).
		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent so its root LinearLayout can be added to rl with the params
		// built below.
		layout2 = (LinearLayout) inflate.inflate(R.layout.searchbutton, null);
		l1=(ListView)layout2.findViewById(R.id.ListView01);
		l1.setTextFilterEnabled(true);
		// list to display items for the search results
		l1.setVisibility(View.GONE);
		stext=(EditText)layout2.findViewById(R.id.SearchText01);
		// Consumes only Enter on key-down, and only when the box has text. Every other key returns
		// false, so the EditText still handles normal typing.
		stext.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter searches the offline list for the words in the box
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER && stext.getText().length() > 0) {
					disableBookMarkBtn = false;
					// The query is lower-cased with Locale.US because SearchFunction lower-cases
					// each field the same way before its contains check, which makes matching
					// case-insensitive.
					SearchFunction(stext.getText().toString().toLowerCase(Locale.US));
					return true;
				}
				return false;
			}
		});
		
		// must use layout2 as parents to locate the files in searchbutton.xml
		LinearLayout searchPanel = (LinearLayout) layout2.findViewById(R.id.searchPanel);
		
		ListPanel = (LinearLayout) searchPanel.findViewById(R.id.ListPanel);
		AdvSearchButton = (Button) searchPanel.findViewById(R.id.AdvSearchButton);
		FilterButton = (Button) searchPanel.findViewById(R.id.FilterButton);
		// The filter stays hidden until a query returns rows, because it only changes the category
		// and reuses the current DirID.
		FilterButton.setVisibility(View.GONE);
		
		// hide banner picture in offline mode
		ImageView ivbanner = (ImageView) searchPanel.findViewById(R.id.bannerPicture);
		ivbanner.setVisibility(View.GONE);
		
		// Zero height with weight 1 lets ListPanel take whatever vertical space the other children
		// of the search panel leave.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
		    LayoutParams.FILL_PARENT, 0);
		lparams.weight = 1;

		LayoutParams AdvParams = AdvSearchButton.getLayoutParams();
		AdvParams.width = LayoutParams.FILL_PARENT;
		AdvSearchButton.setLayoutParams(AdvParams);

		ListPanel.setLayoutParams(lparams);

		// layout2 covers the full width and the screen height measured above;
		// onConfigurationChanged later updates the height.
		params = new RelativeLayout.LayoutParams(
		    LayoutParams.FILL_PARENT, screenHeight);
		// to Set location (looks like that
		// margin-parameters can not come from
		// strings.xml)
		params.leftMargin = 0; 
		params.topMargin = 0; 
		params.rightMargin = 0; 
		params.bottomMargin = 0; 
		rl.addView(layout2, params);

		// button to invoke the SplashScreen page
		pccwLogoBtn.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				l1.setVisibility(View.GONE);
				Intent intent = new Intent();
			    intent.setClass(offlineModeView.this, SplashScreenActivity.class);
				startActivity(intent);
				finish();  // release the loading memory
			  } 
			});

		
		// Pop-up Dialog for Advance Search Button
			AdvSearchButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View arg0) {
			    	// re-enable the bookmark button for search results
			    	disableBookMarkBtn = false;
	                
			        // Locale is read on each click so the dialog follows a language change made
			        // since the activity started.
			        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			        int localeCode = settings.getInt("locale", 0);

			        final Dialog d = new Dialog(offlineModeView.this);
			        d.getWindow().setFlags(
			            WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
			            WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			        d.setContentView(R.layout.advsearch);

			        Button OKButton = (Button) d.findViewById(R.id.OKButton);
			        Button CANCELButton = (Button) d
			            .findViewById(R.id.CancelButton);

			        Spinner spRegion = (Spinner) d
			            .findViewById(R.id.spinner_Region);
			        Spinner spDistrict = (Spinner) d
			            .findViewById(R.id.spinner_District);
			        Spinner spCategories = (Spinner) d
			            .findViewById(R.id.spinner_Categories);

			        TextView advRegionTitle = (TextView) d
			            .findViewById(R.id.advRegionTitle);
			        TextView advDistrictTitle = (TextView) d
			            .findViewById(R.id.advDistrictTitle);
			        TextView advCategoriesTitle = (TextView) d
			            .findViewById(R.id.advCatTitle);

			        ArrayAdapter<?> spR_adapter;
			        ArrayAdapter<?> spC_adapter;
			        // District adapter, replaced after user selects a Region 
			        ArrayAdapter<?> spD_adapter;

			        // Every label, prompt and spinner array is picked in one language here; the
			        // two branches differ only in which resources they load.
			        if (localeCode == 0) { //English 
			            d.setTitle(getResources().getText(R.string.ENG_ADVSEARCH).toString());
			            spR_adapter = ArrayAdapter.createFromResource(d.getContext(),
			                R.array.Region_Eng_array,android.R.layout.simple_spinner_item);
			            spC_adapter = ArrayAdapter.createFromResource(d.getContext(),
			                R.array.Categories_Eng_array,android.R.layout.simple_spinner_item);
			            // The district list starts as the first region's array whatever region is
			            // saved. The region listener replaces it with the right array when the
			            // region spinner reports a selection.
			            spD_adapter = ArrayAdapter.createFromResource(d.getContext(),
			                R.array.District_HK_Eng_array,android.R.layout.simple_spinner_item);
			            OKButton.setText(getResources().getText(R.string.ENG_OK_BTN).toString());
			            CANCELButton.setText(getResources().getText(R.string.ENG_CANCEL_BTN)
			                .toString());

			            advRegionTitle.setText(getResources()
			                .getText(R.string.ENG_REGION_TITLE).toString());
			            advDistrictTitle.setText(getResources()
			                .getText(R.string.ENG_DISTRICT_TITLE).toString());
			            advCategoriesTitle.setText(getResources()
			                .getText(R.string.ENG_CAT_TITLE).toString());
			            spRegion.setPrompt(getResources()
			                .getText(R.string.ENG_REGION_TITLE).toString());
			            spDistrict.setPrompt(getResources()
			                .getText(R.string.ENG_DISTRICT_TITLE).toString());
			            spCategories.setPrompt(getResources()
			                .getText(R.string.ENG_CAT_TITLE).toString());
			        } else { //Chinese
			            d.setTitle(getResources().getText(R.string.CHI_ADVSEARCH).toString());
			            spR_adapter = ArrayAdapter.createFromResource(d.getContext(),
			                R.array.Region_Chi_array,android.R.layout.simple_spinner_item);
			            spC_adapter = ArrayAdapter.createFromResource(d.getContext(),
			                R.array.Categories_Chi_array,android.R.layout.simple_spinner_item);
			            spD_adapter = ArrayAdapter.createFromResource(d.getContext(),
			                R.array.District_HK_Chi_array,android.R.layout.simple_spinner_item);
			            OKButton.setText(getResources().getText(R.string.CHI_OK_BTN).toString());
			            CANCELButton.setText(getResources().getText(R.string.CHI_CANCEL_BTN)
			                .toString());

			            advRegionTitle.setText(getResources()
			                .getText(R.string.CHI_REGION_TITLE).toString());
			            advDistrictTitle.setText(getResources()
			                .getText(R.string.CHI_DISTRICT_TITLE).toString());
			            advCategoriesTitle.setText(getResources()
			                .getText(R.string.CHI_CAT_TITLE).toString());
			            spRegion.setPrompt(getResources()
			                .getText(R.string.CHI_REGION_TITLE).toString());
			            spDistrict.setPrompt(getResources()
			                .getText(R.string.CHI_DISTRICT_TITLE).toString());
			            spCategories.setPrompt(getResources()
			                .getText(R.string.CHI_CAT_TITLE).toString());
			        }

			        spR_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			        spRegion.setAdapter(spR_adapter);
			        // The saved positions are applied before any listener is attached, so these
			        // calls do not write the preferences.
			        spRegion.setSelection(settings.getInt("sRegion", 0));
			        spD_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			        spDistrict.setAdapter(spD_adapter);
			        // The saved district position may come from a longer list, so it is clamped to
			        // the last entry; for example, a saved 7 with a 4-entry list selects 3.
			        spDistrict.setSelection(Math.min(settings.getInt("sDistrict", 0), spD_adapter.getCount() - 1));
			        spC_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			        spCategories.setAdapter(spC_adapter);
			        spCategories.setSelection(settings.getInt("sCat", 0));

			        // OK Button clicked, set the ListView and List(to keep)
			        // selected items
			        OKButton.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View arg0) {
			                l1.setVisibility(View.GONE);
			                FilterButton.setVisibility(View.INVISIBLE);
			                
			                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			                int localeCode = settings.getInt("locale", 0);
			                
			                // Both header fields get the updating text, so a setLanguage call
			                // during the query shows the same state in the other language.
			                HeaderBar_Eng = getResources().getText(R.string.ENG_UPDATETV).toString();
			                HeaderBar_Chi = getResources().getText(R.string.CHI_UPDATETV).toString();
			                if (localeCode == 0) 
			                    HotspotNumTv.setText(getResources().getText(R.string.ENG_UPDATETV).toString());
			                else 
			                    HotspotNumTv.setText(getResources().getText(R.string.CHI_UPDATETV).toString());
			                
			                // GA records the District and Category codes only
			                PccwWifiPref.CaptureGoogleAnalytics("Advance Search", "Offline mode", "District Code:"+String.valueOf(DistrictID+RegionVal) + " Categories:"+CatID,0);
			                
			                // 1st param. is Category_ID,2nd param. is District_ID
			                // (RegionValue + sDistrict + 1)
			                DirID=String.valueOf(DistrictID+RegionVal);
			                // Example: region position 1 (RegionVal 20) with district position 2
			                // (DistrictID 3) gives DirID "23"; with CatID "0", every shown row
			                // whose district code is 23 is listed.
			                XMLQueryParser(CatID, DirID);

			                d.dismiss();
			            }
			        });

			        // CANCEL Button clicked, dismiss the Dialog
			        CANCELButton.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View arg0) {
			                d.dismiss();
			            }
			        });

			        // The three listeners are attached after show(). CatID, DistrictID and
			        // RegionVal change only when a spinner reports a selection to them; until then
			        // they keep their earlier values.
			        d.show();
			        // load the District list when user selects a Region
			        spRegion.setOnItemSelectedListener(new OnItemSelectedListener() {
			            @Override
			            public void onItemSelected(AdapterView<?> parent,
			                                       View view, int pos,// pos is the selected position
			                                       long id) {
			                ArrayAdapter<?> spD_adapter = null;
			                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			                SharedPreferences.Editor editor = settings.edit();
			                int localeCode = settings.getInt("locale", 0);
			                // The English branch resets sDistrict once before the switch, while
			                // the Chinese branch does it inside each case; for positions 0 to 3
			                // the stored result is the same.
			                if (localeCode == 0) {
			                    editor.putInt("sDistrict", 0);
			                    switch (pos) {
			                        case 0:
			                            spD_adapter = ArrayAdapter.createFromResource(d.getContext(),
			                                R.array.District_HK_Eng_array,android.R.layout.simple_spinner_item);
			                            editor.putInt("sRegion", 0);
			                            editor.putInt("RegionValue", 0);
			                            break;
			                        case 1:

			                            spD_adapter = ArrayAdapter.createFromResource(d.getContext(),
			                                R.array.District_KLN_eng_array,android.R.layout.simple_spinner_item);
			                            editor.putInt("sRegion", 1);
			                            editor.putInt("RegionValue", 20);
			                            break;
			                        case 2:

			                            spD_adapter = ArrayAdapter.createFromResource(d.getContext(),
			                                R.array.District_NT_Eng_array,android.R.layout.simple_spinner_item);
			                            editor.putInt("sRegion", 2);
			                            editor.putInt("RegionValue", 50);
			                            break;
			                        case 3:

			                            spD_adapter = ArrayAdapter.createFromResource(d.getContext(),
			                                R.array.District_OL_Eng_array,android.R.layout.simple_spinner_item);
			                            editor.putInt("sRegion", 3);
			                            editor.putInt("RegionValue", 60);
			                            break;
			                    }
			                } else {
			                    switch (pos) {
			                        case 0:
			                            spD_adapter = ArrayAdapter.createFromResource(d.getContext(),
			                                R.array.District_HK_Chi_array,android.R.layout.simple_spinner_item);
			                            editor.putInt("sRegion", 0);
			                            editor.putInt("RegionValue", 0);
			                            editor.putInt("sDistrict", 0);
			                            break;
			                        case 1:
			                            spD_adapter = ArrayAdapter.createFromResource(d.getContext(),
			                                R.array.District_KLN_Chi_array,android.R.layout.simple_spinner_item);
			                            editor.putInt("sRegion", 1);
			                            editor.putInt("RegionValue", 20);
			                            editor.putInt("sDistrict", 0);
			                            break;
			                        case 2:
			                            spD_adapter = ArrayAdapter.createFromResource(d.getContext(),
			                                R.array.District_NT_Chi_array,android.R.layout.simple_spinner_item);
			                            editor.putInt("sRegion", 2);
			                            editor.putInt("RegionValue", 50);
			                            editor.putInt("sDistrict", 0);
			                            break;
			                        case 3:
			                            spD_adapter = ArrayAdapter.createFromResource(d.getContext(),
			                                R.array.District_OL_Chi_array,android.R.layout.simple_spinner_item);
			                            editor.putInt("sRegion", 3);
			                            editor.putInt("RegionValue", 60);
			                            editor.putInt("sDistrict", 0);
			                            break;
			                    }
			                }

			                // commit() writes synchronously, so the getInt just below reads the
			                // offset that was stored a moment ago.
			                editor.commit();
			                
			                // Must put the assign statement after editor.commit(); ,otherwise the
			                // value cannot take effect immediately and will be delayed for 1 step
			                RegionVal = settings.getInt("RegionValue", 0);
			                
			                // Swaps in the chosen region's district array and returns the
			                // selection to the first district, matching the sDistrict value of 0
			                // stored above.
			                spD_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			                spDistrict.setAdapter(spD_adapter);
			                spDistrict.setSelection(settings.getInt("sDistrict", 0));
			            }

			            @Override
			            public void onNothingSelected(AdapterView<?> parent) {
			                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			                RegionVal = settings.getInt("RegionValue", 0);
			            }
			        });
			        
			        //listen to the details District list after user click the details
			        spDistrict.setOnItemSelectedListener(new OnItemSelectedListener() {
			            @Override
			            public void onItemSelected(AdapterView<?> parent, View view,
			                int pos, // pos is the selected position
			                long id) {
			                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			                SharedPreferences.Editor editor = settings.edit();
			                editor.putInt("sDistrict", pos);
			                editor.commit();
			                // District IDs start from 1
			                DistrictID = settings.getInt("sDistrict", 0) + 1;
			            }
			            
			            @Override
			            public void onNothingSelected(AdapterView<?> parent) {
			                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			                DistrictID = settings.getInt("sDistrict", 0) + 1;
			            }
			        });
			        
			        // The category position is used directly as the category code string. Position
			        // 0 therefore gives "0", which XMLQueryParser treats as every category.
			        spCategories.setOnItemSelectedListener(new OnItemSelectedListener() {
			            @Override
			            public void onItemSelected(AdapterView<?> parent, View view,
			                int pos,// pos is the selected position
			                long id) {
			                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			                SharedPreferences.Editor editor = settings.edit();

			                editor.putInt("sCat", pos);
			                editor.commit();
			                CatID = String.valueOf(settings.getInt("sCat", 0));
			            }

			            @Override
			            public void onNothingSelected(AdapterView<?> parent) {
			                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			                CatID = String.valueOf(settings.getInt("sCat", 0));
			            }
			        });

			    }
			});

			// Pop-up a list of Categories for filter function
			FilterButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View arg0) {
			    	// re-enable the bookmark button for search results
			    	disableBookMarkBtn = false;
			        final Dialog d = new Dialog(offlineModeView.this);
			        d.getWindow().setFlags(
			            WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
			            WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			        d.setContentView(R.layout.filter);

			        // create a adapter
			        ArrayAdapter<?> f_Adapter;
			        Spinner CategoriesFilter = (Spinner) d
			            .findViewById(R.id.spinner_Filter_Categories);
			        Button OKButton = (Button) d.findViewById(R.id.OKButton_Filter);
			        Button CANCELButton = (Button) d
			            .findViewById(R.id.CancelButton_Filter);
			        TextView FilterTitle = (TextView) d.findViewById(R.id.filterTitle);

			        // set locale & default language
			        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

			        int localeCode = settings.getInt("locale", 0);

			        if (localeCode == 0) { //English 
			            d.setTitle(getResources().getText(R.string.ENG_FILTER_BTN).toString());
			            f_Adapter = ArrayAdapter.createFromResource(d.getContext(),
			                R.array.Categories_Eng_array,android.R.layout.simple_spinner_item);
			            FilterTitle.setText(getResources().getText(R.string.ENG_FILTER_BTN)
			                .toString());
			            OKButton.setText(getResources().getText(R.string.ENG_OK_BTN).toString());
			            CANCELButton.setText(getResources().getText(R.string.ENG_CANCEL_BTN)
			                .toString());
			        } else {
			            d.setTitle(getResources().getText(R.string.CHI_FILTER_BTN).toString());
			            f_Adapter = ArrayAdapter.createFromResource(d.getContext(),
			                R.array.Categories_Chi_array,android.R.layout.simple_spinner_item);
			            FilterTitle.setText(getResources().getText(R.string.CHI_FILTER_BTN)
			                .toString());
			            OKButton.setText(getResources().getText(R.string.CHI_OK_BTN).toString());
			            CANCELButton.setText(getResources().getText(R.string.CHI_CANCEL_BTN)
			                .toString());
			        }

			        f_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			        CategoriesFilter.setAdapter(f_Adapter);
			        // Restores the shared sCat value, which the advanced search category spinner
			        // also writes.
			        CategoriesFilter.setSelection(settings.getInt("sCat", 0));

			        // OK Button clicked, set the ListView and List(to keep)
			        // selected items
			        OKButton.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View arg0) {

			                // The header shows the updating text, but unlike advanced search the
			                // HeaderBar fields are not changed here.
			                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			                int localeCode = settings.getInt("locale", 0);

			                if (localeCode == 0) {
			                    HotspotNumTv.setText(getResources().getText(R.string.ENG_UPDATETV)
			                        .toString());
			                } else {
			                    HotspotNumTv.setText(getResources().getText(R.string.CHI_UPDATETV)
			                        .toString());
			                }
			                // GA records the Category code only
			                PccwWifiPref.CaptureGoogleAnalytics("Filter", "Offline mode", "Categories:"+fCatID,0);
			                
			                // 1st param. is Category_ID,2nd param. is District_ID (RegionValue + sDistrict +
			                // 1),
			                XMLQueryParser(fCatID, DirID);
			                d.dismiss();
			            }
			        });

			        // CANCEL Button clicked, dismiss the Dialog
			        CANCELButton.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View arg0) {
			                d.dismiss();
			            }
			        });

			        // Writes sCat as the advanced search spinner does, so the next advanced search
			        // opens on this category. CatID itself is left unchanged.
			        CategoriesFilter
			            .setOnItemSelectedListener(new OnItemSelectedListener() {
			                @Override
			                public void onItemSelected(AdapterView<?> parent, View view,
			                    int pos,// pos is the selected position
			                    long id) {
			                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			                    SharedPreferences.Editor editor = settings.edit();

			                    editor.putInt("sCat", pos);
			                    editor.commit();
			                    fCatID = String.valueOf(settings.getInt("sCat", 0));
			                }

			                @Override
			                public void onNothingSelected(AdapterView<?> parent) {
			                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			                    fCatID = String.valueOf(settings.getInt("sCat", 0));
			                }
			            });

			        d.show();
			    }
			});
		


		// Pop-up push up dialog for Setting Button
		InfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// GA for Setting Button in OFFLINE MODE with user phone imei code
				PccwWifiPref.CaptureGoogleAnalytics("Setting button", "Offline Mode", imeiCode,0);
				 
				final Dialog d = new Dialog(offlineModeView.this);
				Window window = d.getWindow();
				window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
				d.setContentView(R.layout.settings);

        RadioButton ChiRadioButton = (RadioButton) d.findViewById(R.id.radio_chi);
        RadioButton EngRadioButton = (RadioButton) d.findViewById(R.id.radio_eng);
        
         		//radio button to control the Searching Area
         		RadioButton SA500m_Button = (RadioButton) d.findViewById(R.id.SARButton01);
                RadioButton SA1000m_Button = (RadioButton) d.findViewById(R.id.SARButton02);
                RadioButton SA1500m_Button = (RadioButton) d.findViewById(R.id.SARButton03);
				TextView langLabel = (TextView) d.findViewById(R.id.LangTitle);
				TextView SearchTv = (TextView) d.findViewById(R.id.SearchingAreaTV);
				TextView versionLabel = (TextView) d.findViewById(R.id.versionTitle);
				TextView aboutlabel = (TextView) d.findViewById(R.id.aboutTitle);
				TextView abouttext = (TextView) d.findViewById(R.id.aboutText);
				
				TextView versionText = (TextView) d.findViewById(R.id.versionText);
				versionText.setText(PccwWifiPref.getVersionName(offlineModeView.this)); 
				
				Button mButton01 = (Button) d.findViewById(R.id.confirmButton);

				// Load against the preferences file
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
				// A single editor, created when the dialog opens, is used later by the OK button
				// to write locale and saVal in one commit.
				SharedPreferences.Editor editor = settings.edit();

				TextView OfflineText = (TextView) d.findViewById(R.id.offlineTitle);
				Button OfflineDLBtn = (Button) d.findViewById(R.id.offlineDLBtn);
				int localeCode = settings.getInt("locale", 0);
				// no Offline hotspot download in offline mode
				OfflineText.setVisibility(View.GONE);
				OfflineDLBtn.setVisibility(View.GONE);
				
				     // saVal defaults to 10. Only 10, 15 and 20 check a radio button; any other
				     // stored value leaves all three unchecked.
				     int saVal = settings.getInt("saVal", 10);
				     if(saVal == 10){
				        SA500m_Button.setChecked(true);
				     	SA1000m_Button.setChecked(false); 
				     	SA1500m_Button.setChecked(false);
				     }
				     else if(saVal == 15){
				     	SA500m_Button.setChecked(false);
				     	SA1000m_Button.setChecked(true);
				     	SA1500m_Button.setChecked(false);
				     }
				     else if(saVal == 20){
				     	SA500m_Button.setChecked(false);
				     	SA1000m_Button.setChecked(false);
				     	SA1500m_Button.setChecked(true);
				     }
				     
				if (localeCode == 0) { //English
					EngRadioButton.setChecked(true);
					ChiRadioButton.setChecked(false);
					d.setTitle(getResources().getText(R.string.setting_eng).toString());
					mButton01.setText(getResources().getText(R.string.OKBtn_eng).toString());
					
					langLabel.setText(getResources().getText(R.string.languages_eng).toString());
					versionLabel.setText(getResources().getText(R.string.version_eng).toString());
					aboutlabel.setText(getResources().getText(R.string.about_eng).toString());
					abouttext.setText(getResources().getText(R.string.about_txt_eng).toString());
					
					SearchTv.setText(getResources().getText(R.string.ENG_SEARCHING_AREA).toString());
					
					OfflineDLBtn.setText(getResources().getText(R.string.ENG_OFFLINE_DL).toString());
				} else {
					EngRadioButton.setChecked(false);
					ChiRadioButton.setChecked(true);
					d.setTitle(getResources().getText(R.string.setting_chi).toString());
					mButton01.setText(getResources().getText(R.string.OKBtn_chi).toString());
					langLabel.setText(getResources().getText(R.string.languages_chi).toString());
					versionLabel.setText(getResources().getText(R.string.version_chi).toString());
					aboutlabel.setText(getResources().getText(R.string.about_chi).toString());
					abouttext.setText(getResources().getText(R.string.about_txt_chi).toString());
					
					SearchTv.setText(getResources().getText(R.string.CHI_SEARCHING_AREA).toString());
					OfflineText.setText(getResources().getText(R.string.CHI_OFFLINE_HOTSPOT_Info).toString());

					OfflineDLBtn.setText(getResources().getText(R.string.CHI_OFFLINE_DL).toString());
				}

						// OK stores the chosen language and area, commits them, and refreshes the
						// screen only when the language differs from the one read when the dialog
						// opened.
						mButton01.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								
								// The English radio button decides the locale: checked stores 0,
								// and anything else stores 1 for Chinese.
								if (EngRadioButton.isChecked()) {
									editor.putInt("locale", 0);
									
									PccwWifiPref.CaptureGoogleAnalytics("English Language", "Setting", imeiCode,0);	
								}
								else {
									editor.putInt("locale", 1);
									
									PccwWifiPref.CaptureGoogleAnalytics("Chinese Language", "Setting",imeiCode,0);
								}
								
				            		     // If none of the three area buttons is checked, saVal is
				            		     // not written and keeps its previous value.
				            		     if(SA500m_Button.isChecked()){
				            		        editor.putInt("saVal", 10);
				            		     }
				            		     else if(SA1000m_Button.isChecked()){
				            			    editor.putInt("saVal", 15);
				            		     }	
				            		     else if(SA1500m_Button.isChecked()){
				            			    editor.putInt("saVal", 20);
				            		     }
				            		     				           		   
								
								editor.commit();
								
								// localeCode was captured when the dialog opened, so this compares
								// the old language with the one just committed.
								if (localeCode != settings.getInt("locale", 0)) {
									// the language has just been changed
									// update the application GUI texts
									setLanguage();
									
									// Re-runs the last advanced search codes so the rows are
									// redrawn in the new language. This replaces searchList even
									// when the list came from a keyword search or a bookmark.
									XMLQueryParser(CatID, DirID);
								}
								
								d.dismiss();

							}// end of onClick(View arg0)
						});

				d.show();
			}
		});

		// Display/Update BookMark
		BookMarkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DisplayBookmarkDialog();
			}
		});

	
		// The clicked position is the index into searchList used by the detail dialog.
		l1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int id,long arg3) {
					// v.getContext (), is to get current context so can call 
					// the DisplayLocationDetail from the inner class
					DisplayLocationDetail(id, v.getContext()); 
				
			}
		});
		
		// set UI texts for the current language
		setLanguage();
		
		// decrypt the offline data first if needed, otherwise parse it directly
		Boolean decrypted = Boolean.valueOf(settings.getBoolean("decrypted", true));
		
		// The preference defaults to true, so when it has never been written the data is parsed
		// straight away without a decryption step.
		if(!decrypted){
			String msg;
			String title;
			if (localeCode == 0) {
				msg = getResources().getText(R.string.ENG_OFFLINE_DATA_UPDATE).toString();
				title = getResources().getText(R.string.app_name).toString();
			}
			else{
				msg = getResources().getText(R.string.CHI_OFFLINE_DATA_UPDATE).toString();
				title = getResources().getText(R.string.CHI_APP_TITLE).toString();
			}
			// This dialog stays up until aDecryptionProcess.onPostExecute dismisses it.
			myDialog = ProgressDialog.show(this,title, msg);
			// The work is posted with a delay instead of run inline, so onCreate returns and the
			// screen draws before the decryption task starts.
			mXMLDecryptionHandler.sleep(100);
		}
		else
			mParsingDecryptedHandler.sleep(100);
		
	}// end of onCreate(Bundle savedInstanceState)
    
	// Handle ConfigurationChanges like Dimension, Alignment, Keypad status etc..
    // to prevent calling onCreate function in orientations change also can do refresh 
    // all the UI layout sizes at the same time
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	
    	// A fresh params object replaces the weighted one from onCreate, and ListPanel gets the
    	// fixed height computed below.
    	LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
        0,
        0);
	int listHeight= 0;
	// get screen size
    screenHeight = ADisplay.getHeight(this);    
	// The screen size is read again because this callback fires when the dimensions change.
	screenWidth = ADisplay.getWidth(this);
	panelWidth = screenWidth;
	   
	
		// resize all the layout according to landscape or portrait
	       
        params.height = screenHeight;
    	// to set location (looks like that margin-parameters can not come from strings.xml)
    	params.leftMargin = 0; 
    	params.topMargin = 0; 
    	params.rightMargin = 0; 
    	params.bottomMargin = 0; 
    	
    	lparams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
    	
    	// to make adjustment for small screen size devices
    	if ((screenHeight <= 480 && screenWidth <= 320) || (screenHeight <= 320 && screenWidth <= 480)) 	
    		listHeight= screenHeight -180;
    	else
    		listHeight = screenHeight -260;
    	
    	// Example: an 800-pixel-tall screen gives 800 - 260 = 540. A 480 by 320 screen counts as
    	// small and gives 300. A non-small 350-pixel height gives 90, which is not above 100, so
    	// 140 is used.
    	if(listHeight > 100)
    		lparams.height = listHeight;
    	else
            lparams.height = 140;
    	
    	// For a 480-pixel panel, the advanced search button is 480 wide, the filter button 480/2 -
    	// 20 = 220, and the search box 480 - 80 = 400.
    	LayoutParams AdvParams = AdvSearchButton.getLayoutParams();
		AdvParams.width = panelWidth;
		LayoutParams FilterParams = FilterButton.getLayoutParams();
		FilterParams.width = panelWidth/2-20;
		LayoutParams sTextParams = stext.getLayoutParams();
		sTextParams.width = panelWidth-80;
		
		AdvSearchButton.setLayoutParams(AdvParams);
		FilterButton.setLayoutParams(FilterParams);
		stext.setLayoutParams(sTextParams);

		// goSButton is checked for null because it is not looked up in onCreate; it is shrunk to
		// 30 by 30 only on panels narrower than 300 pixels.
		if (panelWidth < 300 && goSButton != null) {
			LayoutParams goSButtonParams = goSButton.getLayoutParams();
			goSButtonParams.width = 30;
			goSButtonParams.height = 30;
			goSButton.setLayoutParams(goSButtonParams);
		}

		ListPanel.setLayoutParams(lparams);
		
		// Re-applies the updated params so layout2 follows the new screen height.
		layout2.setLayoutParams(params);
 }

    
   
    
	/**
	 * Runs on a background thread from aParsingDecryptedProcess. It parses decrypted.xml in the
	 * static path with MyXMLHandler and publishes the handler's static list as sitesList.
	 */
	private static void ParsingDecryptedFile(){
		// start parsing the decrypted file
	    FileInputStream fis = null;
	    try {
	        // If the file is missing, fis stays null, the parse below throws, and the catch leaves
	        // sitesList at its previous value.
	        fis = new FileInputStream (new File(path, "decrypted.xml"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	    try
        {
           SAXParserFactory spf = SAXParserFactory.newInstance();
           SAXParser sp = spf.newSAXParser();
           XMLReader xr = sp.getXMLReader();
           // do not resolve external entities from the downloaded data
           xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
           xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           MyXMLHandler myXMLHandler = new MyXMLHandler();
           xr.setContentHandler(myXMLHandler);

           // The XML is read as a byte stream, so the parser takes the encoding from the
           // document's XML declaration.
           xr.parse(new InputSource(fis));
           fis.close();
           
           // The parsed data is taken from MyXMLHandler's static field, not from the handler
           // instance, so it is whatever list the handler filled during this parse.
           sitesList = MyXMLHandler.sitesList;
           
        }
        catch(Exception e)
        {
           // Any parse or I/O failure only prints a message; no error reaches the UI, and the
           // progress dialog is still dismissed by the task.
           System.out.println("XML Parsing Excpetion = " + e);
        }
	   
	}
   
	
	/**
	 * Keyword search over the whole data set. Unlike XMLQueryParser, it ignores category, district
	 * and the show flag, and it rebuilds searchList from every row where the lower-cased query
	 * appears in a location or address.
	 */
	private void SearchFunction(String str)
	
	{

		if (sitesList != null) {
			// sitesList is a set of parallel lists, so index i selects the same hotspot in every
			// getter used below.
			int n = sitesList.getId().size();
	    	searchList = new SearchList();
			
	    	
			for (int i = 0; i < n; i++) {
				sitesList.setDistance(0);
				
				// A row matches if any of the English or Chinese location or address fields
				// contains the query as a substring.
				if (sitesList.getEng_location().get(i).toLowerCase(Locale.US).contains(str) 
				|| sitesList.getChi_location().get(i).toLowerCase(Locale.US).contains(str) 
				|| sitesList.getEng_address().get(i).toLowerCase(Locale.US).contains(str) 
				|| sitesList.getChi_address().get(i).toLowerCase(Locale.US).contains(str)) {
					
					searchList.setChi_address(sitesList.getChi_address().get(i));
					searchList.setChi_location(sitesList.getChi_location().get(i));
					searchList.setDistance(0);
					searchList.setEng_address(sitesList.getEng_address().get(i));
					searchList.setEng_location(sitesList.getEng_location().get(i));
					// The id stored here comes from getId, whereas XMLQueryParser stores the equip
					// id; the analytics label in the detail dialog logs whichever was stored.
					searchList.setId(sitesList.getId().get(i));
					searchList.setMap_x(sitesList.getMap_x().get(i));
					searchList.setMap_y(sitesList.getMap_y().get(i));
					// rowID keeps the row's index in sitesList. The save-bookmark button uses it
					// to fetch the full record, which holds more fields than searchList copies.
					searchList.setRowID(Integer.toString(i));
					searchList.setCategory1_code(sitesList.getCategory1_code().get(i));
					searchList.setDistrict_code(sitesList.getDistrict_code().get(i));
					searchList.setRegion_code(sitesList.getRegion_code().get(i));
					searchList.setServicehr(sitesList.getServicehr().get(i));
					searchList.setEng_category1(sitesList.getEng_category1().get(i));
					searchList.setChi_category1(sitesList.getChi_category1().get(i));
				}
			}

			// The match count drives both header strings and whether the list is shown.
			int s_cnt = searchList.getId().size();
			int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);

			// reformat the text for HeaderBar_Eng and HeaderBar_Chi
			if (localeCode == 0) {
				HeaderBar_Eng = String.valueOf(s_cnt) + " "
						+ getResources().getText(R.string.ENG_HOTSPOTS_FOUND).toString();
				HeaderBar_Chi = getResources().getText(R.string.CHI_DISCOVERY).toString()
						+ String.valueOf(s_cnt)
						+ getResources().getText(R.string.CHI_HOTSPOTS_FOUND).toString();
				HotspotNumTv.setText(String.valueOf(s_cnt) + " "
						+ getResources().getText(R.string.ENG_HOTSPOTS_FOUND).toString());
			} else {
				HeaderBar_Eng = String.valueOf(s_cnt) + " "
						+ getResources().getText(R.string.ENG_HOTSPOTS_FOUND).toString();
				HeaderBar_Chi = getResources().getText(R.string.CHI_DISCOVERY).toString()
						+ String.valueOf(s_cnt)
						+ getResources().getText(R.string.CHI_HOTSPOTS_FOUND).toString();
				HotspotNumTv.setText(getResources().getText(R.string.CHI_DISCOVERY).toString()
						+ String.valueOf(s_cnt)
						+ getResources().getText(R.string.CHI_HOTSPOTS_FOUND).toString());
			}

			// A new adapter is set on each search because EfficientAdapter reads the static
			// searchList that was just replaced.
			if (s_cnt > 0) {
				l1.setVisibility(View.VISIBLE);
				FilterButton.setVisibility(View.VISIBLE);
				l1.setAdapter(new EfficientAdapter(this));
				
			}

	
		}
		
	}
	
	// show the detail dialog of the selected hotspot, Context c comes from outside
	public void DisplayLocationDetail(int num, Context c){
		// num must be a valid index into searchList; the only check made is that the list has at
		// least one row.
		if (searchList.getId().size() > 0) {
			Dialog d = new Dialog(c);
			Window window = d.getWindow();
			// Window features must be requested before setContentView, so this call comes before
			// the layout is set.
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        // add blur effect
	        window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
	                        WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	        
			d.setContentView(R.layout.detaillocation);

			d.setTitle(c.getString(R.string.app_name));

			TextView LocationTv = (TextView) d.findViewById(R.id.LocationTv);
			TextView AddressTv = (TextView) d.findViewById(R.id.AddressTv);
			TextView DistrictTv = (TextView) d.findViewById(R.id.DistrictTv);
			TextView RegionTv = (TextView) d.findViewById(R.id.RegionTv);
			TextView ServicehrTv = (TextView) d.findViewById(R.id.ServicehrTv);
			TextView LocationTitle = (TextView) d.findViewById(R.id.LocationTitle);
			TextView AddressTitle = (TextView) d.findViewById(R.id.AddressTitle);
			TextView DistrictTitle = (TextView) d.findViewById(R.id.DistrictTitle);
			TextView RegionTitle = (TextView) d.findViewById(R.id.RegionTitle);
			TextView ServicehrTitle = (TextView) d.findViewById(R.id.ServicehrTitle);
			TextView ShopDetails = (TextView) d.findViewById(R.id.Shopdetails);
			
			
			Button getDirection = (Button) d.findViewById(R.id.getDirectionBTN);
			Button saveBookMark = (Button) d.findViewById(R.id.saveBookMarkBTN);
			Button closeLocationBTN = (Button) d
					.findViewById(R.id.CloseLocationButton);
			
			// When the row came from a bookmark, its rowID is a bookmark index rather than a
			// sitesList index, so the save button is hidden for that case.
			if(disableBookMarkBtn)
				saveBookMark.setVisibility(View.GONE);
			else
				saveBookMark.setVisibility(View.VISIBLE);
			// Remove getDirection button
			getDirection.setVisibility(View.GONE);
			
			// District and region codes are stored as strings and parsed here; a non-numeric value
			// would throw NumberFormatException.
			int D_code = Integer.parseInt(searchList.getDistrict_code().get(num));

			int R_code = Integer.parseInt(searchList.getRegion_code().get(num));
			
			// Category codes 1 to 16 each pick an icon; any other code leaves the layout's default
			// image. Code 14 also sets isUniversity.
			ImageView DetailIcon= (ImageView) d.findViewById(R.id.Detaillisticon);
			// set a icon for different category of WiFi place for Detail Location list
			switch (Integer.valueOf(searchList.getCategory1_code().get(num))) {
			case 1:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_1);
				break;
			case 2:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_2);
				break;
			case 3:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_3);
				break;
			case 4:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_4);
				break;
			case 5:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_5);
				break;
			case 6:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_6);
				break;
			case 7:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_7);
				break;
			case 8:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_8);
				break;
			case 9:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_9);
				break;
			case 10:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_10);
				break;
			case 11:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_11);
				break;
			case 12:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_12);
				break;
			case 13:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_13);
				break;
			case 14:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_14);
				isUniversity = true;
				break;
			case 15:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_15);
				break;
			case 16:
				DetailIcon
						.setImageResource(R.drawable.ipad_pccw_icon_16);
				break;
			}
			
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			int localeCode = settings.getInt("locale", 0);
			
			if (localeCode == 0) {   
				
				LocationTv.setText(searchList.getEng_location().get(num));
				AddressTv.setText(searchList.getEng_address().get(num));

				// Codes are one-based: district code 23 reads DistrictArray[22], and region code 1
				// reads RegionArray[0].
				DistrictTv.setText(DistrictArray[D_code - 1]);
	
				RegionTv.setText(RegionArray[R_code - 1]);
				ServicehrTv.setText(searchList.getServicehr().get(num));
				
				ShopDetails.setText(searchList.getEng_category1().get(num));	
				
				LocationTitle.setText(getResources().getText(
						R.string.ENG_LOCATION).toString());
				AddressTitle.setText(getResources().getText(R.string.ENG_ADDRESS)
						.toString());
				DistrictTitle.setText(getResources().getText(
						R.string.ENG_DISTRICT).toString());
				RegionTitle.setText(getResources().getText(R.string.ENG_REGION)
						.toString());
				ServicehrTitle.setText(getResources().getText(
						R.string.ENG_SERVICE_HR).toString());
				getDirection.setText(getResources().getText(
						R.string.ENG_GET_DIRECTION).toString());
				saveBookMark.setText(getResources().getText(
						R.string.ENG_BOOKMARK).toString());
			}
			else { 
				LocationTv.setText(searchList.getChi_location().get(num));
				AddressTv.setText(searchList.getChi_address().get(num));
				DistrictTv.setText(DistrictArray[D_code - 1]);
				RegionTv.setText(RegionArray[R_code - 1]);
				ServicehrTv.setText(searchList.getServicehr().get(num));
				ShopDetails.setText(searchList.getChi_category1().get(num));
				LocationTitle.setText(getResources().getText(
						R.string.CHI_LOCATION).toString());
				AddressTitle.setText(getResources().getText(R.string.CHI_ADDRESS)
						.toString());
				DistrictTitle.setText(getResources().getText(
						R.string.CHI_DISTRICT).toString());
				RegionTitle.setText(getResources().getText(R.string.CHI_REGION)
						.toString());
				ServicehrTitle.setText(getResources().getText(
						R.string.CHI_SERVICE_HR).toString());
				getDirection.setText(getResources().getText(
						R.string.CHI_GET_DIRECTION).toString());
				saveBookMark.setText(getResources().getText(
						R.string.CHI_BOOKMARK).toString());
				
			}
			// GA event for the hotspot detail popup in Offline Mode
			PccwWifiPref.CaptureGoogleAnalytics("Hotspot list", "Offline Mode", searchList.getId().get(num),0);
			
			// Saves the hotspot as a bookmark unless one with the same equip id already exists,
			// then shows the bookmark list in place of this dialog.
			saveBookMark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					// Define the columns to view
					String f[] = {
										"f_sid",
										"f_equip_id"
			                         };

					// Specify the selection clause
					String whereClause = "f_equip_id=?";
			        // rowID points back into sitesList, so the whole record, including fields that
			        // searchList lacks, is copied from there.
			        int r = Integer.valueOf(searchList.getRowID().get(num));
					 
			        // Specify the selection arguments
			        String whereValue[] = {
			        		sitesList.getEquip_id().get(r).toString().trim() // get the real selected id
			        		};
			        
			        // Looks up existing bookmarks by equip id; any f_sid values found are joined
			        // into strRes.
			        Cursor c = DBhelper.dbHelper.select(DBhelper.tables[0], f, whereClause, whereValue,
			                                           null, null, null);
			        
			        String strRes = "";

			        while (c.moveToNext())
			            strRes += c.getString(0) + "\n";
			        c.close();

			        // An empty strRes means no row matched, and a new row is inserted.
			        if (strRes == "")
			        { 
			        	// no bookmark with this Equip ID yet
			             
			        	 // Define the columns to insert 
					        String f2[] = {
					        			    "f_sid",
					        			    "f_equip_id",
					        			    "f_map_x",
							        		"f_map_y", 
							                "f_groupname",
							                "f_servicehr",
							                "f_eng_location", 
							                "f_chi_location",
							                "f_eng_address", 
							                "f_chi_address", 
							                "f_bsn", 
							                "f_eng_region",
							                "f_chi_region", 
							                "f_region_code", 
							                "f_eng_district",
							                "f_chi_district", 
							                "f_district_code", 
							                "f_chi_category1",
							                "f_eng_category1",
							                "f_category1_code", 
							                "f_eng_category2", 
							                "f_chi_category2", 
							                "f_category2", 
							                "f_eng_status", 
							                "f_chi_status", 
							                "f_show", 
							                "f_Ready",
							                "f_Distance"};   
			             
							// The 28 values must stay in the same order as the 28 column names in
							// f2, because the insert pairs them by position.
							String v[] = new String[28];	
			        		v[0] = sitesList.getId().get(r).toString().trim(); 
			        		v[1] = sitesList.getEquip_id().get(r).toString().trim(); 
			        		v[2] = sitesList.getMap_x().get(r).toString().trim(); 
			        		v[3] = sitesList.getMap_y().get(r).toString().trim(); 
			        		v[4] = sitesList.getGroupname().get(r).toString().trim(); 
			        		v[5] = sitesList.getServicehr().get(r).toString().trim(); 
			        		v[6] = sitesList.getEng_location().get(r).toString().trim(); 
			        		v[7] = sitesList.getChi_location().get(r).toString().trim(); 
			        		v[8] = sitesList.getEng_address().get(r).toString().trim(); 
			        		v[9] = sitesList.getChi_address().get(r).toString().trim(); 
			        		v[10] = sitesList.getBsn().get(r).toString().trim(); 
			        		v[11] = sitesList.getEng_region().get(r).toString().trim(); 
			        		v[12] = sitesList.getChi_region().get(r).toString().trim(); 
			        		v[13] = sitesList.getRegion_code().get(r).toString().trim(); 
			        		v[14] = sitesList.getEng_district().get(r).toString().trim(); 
			        		v[15] = sitesList.getChi_district().get(r).toString().trim(); 
			        		v[16] = sitesList.getDistrict_code().get(r).toString().trim(); 
			        		v[17] = sitesList.getChi_category1().get(r).toString().trim(); 
			        		v[18] = sitesList.getEng_category1().get(r).toString().trim(); 
			        		v[19] = sitesList.getCategory1_code().get(r).toString().trim(); 
			        		v[20] = sitesList.getEng_category2().get(r).toString().trim(); 
			        		v[21] = sitesList.getChi_category2().get(r).toString().trim(); 
			        		v[22] = sitesList.getCategory2().get(r).toString().trim(); 
			        		v[23] = sitesList.getEng_status().get(r).toString().trim(); 
			        		v[24] = sitesList.getChi_status().get(r).toString().trim(); 
			        		v[25] = sitesList.getShows().get(r).toString().trim(); 
			        		v[26] = sitesList.getReady().get(r).toString().trim(); 
			        		v[27] = sitesList.getDistance().get(r).toString().trim(); 
			                // The insert result is only logged: a row id, or -1 if SQLite rejected
			                // the insert.
			                long iResult = DBhelper.dbHelper.insert(DBhelper.tables[0], f2, v);
			                Log.d("SQLite", String.valueOf(iResult), null);
			                // record the detailed Equip ID
			                PccwWifiPref.CaptureGoogleAnalytics("Bookmark", "Offline Mode", sitesList.getEquip_id().get(r).toString(),0);
			        }
			        else
			        {
			           // An existing bookmark only produces a toast in the current language;
			           // nothing is written.
			           int localeCode = settings.getInt("locale", 0);
		                  if (localeCode == 0) {
		                      Toast.makeText(
		                          offlineModeView.this.getApplicationContext(),
		                          getResources().getText(R.string.ENG_RECORD_EXIST)
		                              .toString(), Toast.LENGTH_SHORT).show();
		                  }
		                  else {
		                      Toast.makeText(
		                          offlineModeView.this.getApplicationContext(),
		                          getResources().getText(R.string.CHI_RECORD_EXIST)
		                              .toString(), Toast.LENGTH_SHORT).show();
		                  }
			        }

			        // When the database is open, it is closed, the bookmark dialog is rebuilt so
			        // it shows the new row, and this detail dialog is dismissed.
			        if(DBhelper.dbHelper != null && DBhelper.dbHelper.getReadableDatabase().isOpen()){
			            DBhelper.dbHelper.close();
			            DisplayBookmarkDialog();
			            d.dismiss();
			            }
			}
		});

			closeLocationBTN.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					d.dismiss();

				}// end of onClick(View arg0)
			});

			d.show();
		
		}

	}
	
	
	
	/**
	 * Opens the bookmark list dialog. Tapping a row opens a two-item menu handled by mbListener1:
	 * 0 shows the bookmark, 1 deletes it.
	 */
	private void DisplayBookmarkDialog() {
		// GA event for the Bookmark dialog in offline mode
		PccwWifiPref.CaptureGoogleAnalytics("Bookmark","Offline Mode", imeiCode, 0);
		
		bmd = new Dialog(this);
		Window window = bmd.getWindow();
		// As in the detail dialog, the no-title feature has to be requested before setContentView.
		bmd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // add blur effect
        window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                        WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		bmd.setContentView(R.layout.bookmark);

		Button BMClose = (Button) bmd.findViewById(R.id.CloseBookMarkButton);
		TextView BMHeader = (TextView) bmd.findViewById(R.id.bookmarkHeader);
		
		int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
		if(localeCode==0)
		BMHeader.setText(getResources().getText(
				R.string.ENG_BOOKMARK).toString());
		else BMHeader.setText(getResources().getText(
				R.string.CHI_BOOKMARK).toString());
     
		bml1 = (ListView) bmd.findViewById(R.id.BMListView01);

        // bml1 must be assigned before this call, because the refresh sets its adapter.
        updateBookMarkListView();

		BMClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				bmd.dismiss();
			}
		});

		bml1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int id,long arg3) {
				// The tapped position is kept in a field because the menu listener runs later and
				// has no other way to learn which row was chosen.
				intItemSelected = id; // keep selected items
				int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
				
				if(localeCode == 0){
					CharSequence[] dlgMenu = {
							getResources().getText(R.string.ENG_DISPLAY_BOOKMARK).toString(),
							getResources().getText(R.string.ENG_DEL_IT).toString()
							};
	                   // Both menus use mbListener1; the Cancel button does nothing except close
	                   // the menu.
	                   new AlertDialog.Builder(offlineModeView.this)
		                   .setTitle(R.string.ENG_BOOKMARK)
		                   .setItems(dlgMenu, mbListener1)
		                   .setPositiveButton(R.string.ENG_CANCEL_BTN,
		                        new DialogInterface.OnClickListener() {
		                           public void onClick(DialogInterface dialog, int which) {
		                              /* do nothing */
		                           }
		                        })
		                   .show();
					}
					else{
						CharSequence[] dlgMenu = {
								getResources().getText(R.string.CHI_DISPLAY_BOOKMARK).toString(),
								getResources().getText(R.string.CHI_DEL_IT).toString()
								};
		                   new AlertDialog.Builder(offlineModeView.this)
			                   .setTitle(R.string.CHI_BOOKMARK)
			                   .setItems(dlgMenu, mbListener1)
			                   .setPositiveButton(R.string.CHI_CANCEL_BTN,
			                        new DialogInterface.OnClickListener() {
			                           public void onClick(DialogInterface dialog, int which) {
			                              /* do nothing */
			                           }
			                        })
			                   .show();
					}
				
				
			}
		});

		bmd.show();
	}
	
	/**
	 * Reloads every row of the bookmark table into a new bookMarkList and attaches a fresh
	 * adapter. The delete path also calls it, so the list reflects removals.
	 */
	private void updateBookMarkListView() {
		// create a Custom Adapter array to display the Bookmark list
		 // Define the columns to view 
        String f[] = {
        			   "f_equip_id",
			           "f_map_x",
			           "f_map_y",
			           "f_eng_location",
			           "f_chi_location",
	                   "f_eng_address", 
	                   "f_chi_address", 
	                   "f_eng_district",
	                   "f_chi_district", 
	                   "f_category1_code",
	                   "f_district_code", 
	                   "f_region_code",
	                   "f_servicehr",
	                   "f_chi_category1",
	                   "f_eng_category1"
       };   
    
    // An empty where clause selects all rows. The getString indexes in the loop below follow the
    // order of the column array f.
    Cursor c = DBhelper.dbHelper.select(DBhelper.tables[0], f, "", null,
                                       null, null, null);
    bookMarkList = new BookMarkArrayList();
    
    while (c.moveToNext()){
    	// fId holds the f_equip_id column, which the delete action uses as its key.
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
    c.close();
    // Both branches set up the list the same way; the empty branch also clears intItemSelected,
    // since no row is left to select.
    if (bookMarkList.getfId().size() > 0) {
    	bml1.setItemsCanFocus(true); 
    	bml1.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
    	bml1.setAdapter(new BookMarkListAdapter(offlineModeView.this));
    }
    else {
		intItemSelected = -1;
		// still reset the adapter so the list shows the empty bookmark table
     	bml1.setItemsCanFocus(true); 
     	bml1.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
     	bml1.setAdapter(new BookMarkListAdapter(offlineModeView.this));
    }
	
	}
	
	// click listeners of the ListView 
    private DialogInterface.OnClickListener mbListener1 = new DialogInterface.OnClickListener() {
        // which is the menu position: 0 shows the chosen bookmark and 1 deletes it; other values
        // do nothing.
        public void onClick(DialogInterface dialog, int which) {
           switch (which)
           {
           //  Display the selected bookmark item
           case 0:
              if (intItemSelected >= 0)
              {
            	 // The flag is set before OpenBookMarkItem opens the detail dialog, so that dialog
            	 // hides its save button.
            	 disableBookMarkBtn = true;
                 OpenBookMarkItem();
              }
              dialog.dismiss();
              break;

           //  Delete the selected bookmark item
           case 1:
              if (intItemSelected >= 0)
              {
                   String where = "f_equip_id=?";
                   // Deletes every table row whose equip id matches the chosen bookmark.
                   String[] whereValue = {bookMarkList.getfId().get(intItemSelected)};
                   int intCol = DBhelper.dbHelper.delete(DBhelper.tables[0], where, whereValue);
                   
                   // The list is reloaded only when at least one row was removed.
                   if (intCol > 0)
                   {
                	   updateBookMarkListView();
                   }
              }
              break;
           }
        }
     };
     
     /**
      * Replaces searchList with the one chosen bookmark, shows it as the only list row, closes the
      * bookmark dialog and opens its detail view at index 0.
      */
     private void OpenBookMarkItem() {
    	 // Change to Bookmark mode
 		int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
 		HeaderBar_Eng = getResources().getText(R.string.ENG_BOOKMARK_MODE).toString();
 		HeaderBar_Chi = getResources().getText(R.string.CHI_BOOKMARK_MODE).toString();
 		if (localeCode == 0){  
 			HotspotNumTv.setText(getResources().getText(R.string.ENG_BOOKMARK_MODE).toString());
 		}
 		else {
 			HotspotNumTv.setText(getResources().getText(R.string.CHI_BOOKMARK_MODE).toString());
 		}
 		// The single-row searchList uses the same fields that the adapter and detail dialog read.
 		searchList = new SearchList();
 		searchList.setChi_address(bookMarkList.getChi_address().get(intItemSelected));
 		searchList.setChi_location(bookMarkList.getChi_location().get(intItemSelected));
 		searchList.setDistance(0);
 		searchList.setEng_address(bookMarkList.getEng_address().get(intItemSelected));
 		searchList.setEng_location(bookMarkList.getEng_location().get(intItemSelected));
 		searchList.setId(bookMarkList.getfId().get(intItemSelected));
 		searchList.setMap_x(bookMarkList.getMap_x().get(intItemSelected));
 		searchList.setMap_y(bookMarkList.getMap_y().get(intItemSelected));
 		// rowID is set to the bookmark index, not a sitesList index, which is why the save button
 		// is hidden for this row.
 		searchList.setRowID(Integer.toString(intItemSelected));
 		searchList.setCategory1_code(bookMarkList.getCategory1_code().get(intItemSelected));
 		searchList.setDistrict_code(bookMarkList.getDistrict_code().get(intItemSelected));
 		searchList.setRegion_code(bookMarkList.getRegion_code().get(intItemSelected));
 		searchList.setServicehr(bookMarkList.getServicehr().get(intItemSelected));
 		searchList.setChi_category1(bookMarkList.getChi_category1().get(intItemSelected));
 		searchList.setEng_category1(bookMarkList.getEng_category1().get(intItemSelected));
 		
 		l1.setVisibility(View.VISIBLE);
		FilterButton.setVisibility(View.VISIBLE);
 		l1.setAdapter(new EfficientAdapter(this));

 		// The bookmark dialog is dismissed before the detail dialog opens, so only one of them is
 		// on screen.
 		bmd.dismiss();
     	DisplayLocationDetail(0, offlineModeView.this);
     }
     
     // Download the XML file from that website address 
     public void downloadXMLStream(String URLpath, final int inVal) {
    	 // Runs on the thread that created it and reacts to the HttpConnection status messages
    	 // described below.
    	 Handler handler = new Handler() {
             @Override
             public void handleMessage(Message message) {
                     
                 switch (message.what) {
                 // Message codes from HttpConnection: DID_START means the connection is starting,
                 // DID_ERROR means failure with the Exception in obj, and DID_SUCCEED_GET_OFFLINE
                 // means success with the body as a ByteArrayBuffer in obj.
                 case HttpConnection.DID_START: {
                         Log.v("http Thread", "Starting connection...");
                         break;
                 }
                 case HttpConnection.DID_ERROR: {
                	   // Exception object e should be sent from message obj 
                	   Exception e;
                       e = (Exception)message.obj;
                       e.printStackTrace();
                       
                       // get default value from preferences and assign to
                       // locale variable
            	        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            	        int localeCode = settings.getInt("locale", 0);
            	       
            	        // On a download error both header fields are set to a zero count, so a
            	        // later setLanguage also shows zero.
            	        HeaderBar_Eng = "0 " + getResources().getText(R.string.ENG_HOTSPOTS_FOUND).toString();
            	        HeaderBar_Chi = getResources().getText(R.string.CHI_DISCOVERY).toString()+ "0"+ getResources().getText(R.string.CHI_HOTSPOTS_FOUND).toString();
            	        if (localeCode == 0) {
            	            HotspotNumTv.setText("0 " + getResources().getText(R.string.ENG_HOTSPOTS_FOUND).toString());
            	        } 
            	        else{
            	            HotspotNumTv.setText(getResources().getText(R.string.CHI_DISCOVERY).toString()+ "0"+ getResources().getText(R.string.CHI_HOTSPOTS_FOUND).toString());
            	        }
            	        
            	        // Dismisses the shared progress dialog that the download path expects to
            	        // be showing.
            	        myDialog.dismiss();
                         break;
                 }
                 case HttpConnection.DID_SUCCEED_GET_OFFLINE: {
                         // The response body is written unchanged to decrypted.xml in the private
                         // directory.
                         ByteArrayBuffer response = (ByteArrayBuffer)message.obj;
                         FileOutputStream fos = null;
                         try {
							fos = new FileOutputStream (new File(path, "decrypted.xml"));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						try {
							fos.write(response.toByteArray());
						} catch (IOException e) {
							e.printStackTrace();
						} 
						try {
							fos.close();
							// update the latest download date
							Date now = new Date();
							SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
							SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
							SharedPreferences.Editor editor = settings.edit();
							
							String CurrentDateStr = format.format(now);
							// The yyyyMMdd text is stored as a long, so a later download date
							// compares as a larger number.
							editor.putLong("offlineDLDate", Long.valueOf(CurrentDateStr));
							
							editor.commit();
							
							// start the decryption
							int localeCode = settings.getInt("locale", 0);
							String msg;
							String title;
							if (localeCode == 0) {
								msg = getResources().getText(R.string.ENG_OFFLINE_DATA_UPDATE).toString();
								title = getResources().getText(R.string.app_name).toString();
							}
							else{
								msg = getResources().getText(R.string.CHI_OFFLINE_DATA_UPDATE).toString();
								title = getResources().getText(R.string.CHI_APP_TITLE).toString();
							}
							myDialog = ProgressDialog.show(offlineModeView.this,title, msg);
							// Starts the decryption stage after 500 ms, behind a new progress
							// dialog that aDecryptionProcess dismisses.
							mXMLDecryptionHandler.sleep(500);
							
						} catch (IOException e) {
							e.printStackTrace();
						}
						
                         break;
                 }
                 }
         }
	 };
	 // The handler must exist before the connection starts, because httpsget reports its progress
	 // to it.
	 HttpConnection mConn = new HttpConnection(handler); 
	 mConn.httpsget(URLpath, inVal);
     }
     
 		// filter sitesList by category code and district code into searchList
 		private void XMLQueryParser(String c_id, String dID) {

 			// Does nothing until sitesList has been parsed, so a query made before loading
 			// finishes leaves the screen unchanged.
 			if (sitesList != null) {

 				int n = sitesList.getId().size();

 				searchList = new SearchList();

 				int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale",
 						0);
 				int s_cnt = 0;
				// Cleared before the loop so the header note reflects only this query's rows.
				isUniversity = false; // clear it first
 				for (int i = 0; i < n; i++) {

 					sitesList.setDistance(0);
 					// Example: c_id "3" with dID "23" keeps rows whose category1_code is "3",
 					// whose district_code is "23", and whose show flag is "Y". c_id "0" or dID
 					// "ALL" drops that part of the test.
 					if ((sitesList.getCategory1_code().get(i).equals(c_id) || c_id
 							.equals("0"))
 							&& (sitesList.getDistrict_code().get(i).equals(dID) || dID
 									.equals("ALL"))
 							&& sitesList.getShows().get(i).equals("Y")
 					)

 					{
 						searchList.setChi_address(sitesList.getChi_address().get(i));
 						searchList.setChi_location(sitesList.getChi_location().get(i));
 						searchList.setDistance(sitesList.getDistance().get(i));
 						searchList.setEng_address(sitesList.getEng_address().get(i));
 						searchList
 								.setEng_location(sitesList.getEng_location().get(i));
 						// Here the equip id is stored as the row id, and rowID keeps the index
 						// into sitesList.
 						searchList.setId(sitesList.getEquip_id().get(i));
 						searchList.setMap_x(sitesList.getMap_x().get(i));
 						searchList.setMap_y(sitesList.getMap_y().get(i));
 						searchList.setRowID(Integer.toString(i));
 						searchList.setCategory1_code(sitesList.getCategory1_code().get(
 								i));
				// flag the university category for the header note
				if (Integer.valueOf(sitesList.getCategory1_code().get(i))
						.intValue() == 14)
					isUniversity = true;
 						searchList
 								.setDistrict_code(sitesList.getDistrict_code().get(i));
 						searchList.setRegion_code(sitesList.getRegion_code().get(i));
 						searchList.setServicehr(sitesList.getServicehr().get(i));
 						searchList.setChi_category1(sitesList.getChi_category1().get(
 								i));
 						searchList.setEng_category1(sitesList.getEng_category1().get(
 								i));

 						s_cnt++;
 					}
 				}

 				// recount the matched items
 				s_cnt = searchList.getId().size();

 				// reformat the text for HeaderBar_Eng and HeaderBar_Chi
 				if (localeCode == 0) {

 					// The note is added only to the visible text, not to the HeaderBar fields, so
 					// a later setLanguage shows the count without it.
 					String appendNote = "";
 					if (isUniversity) {
						appendNote = " ("+getResources().getText(
								R.string.ENG_NO_FREE_WIFI).toString()+") ";
 					}

 					HeaderBar_Eng = String.valueOf(s_cnt) + " "
 							+ getResources().getText(R.string.ENG_HOTSPOTS_FOUND)
 									.toString();
 					HeaderBar_Chi = getResources().getText(R.string.CHI_DISCOVERY)
 							.toString()
 							+ String.valueOf(s_cnt)
 							+ getResources()
 									.getText(R.string.CHI_HOTSPOTS_FOUND).toString();
 					HotspotNumTv.setText(String.valueOf(s_cnt)
 							+ " "
 							+ getResources().getText(R.string.ENG_HOTSPOTS_FOUND)
 									.toString() + appendNote);
 				} else {

 					String appendNote = "";
 					if (isUniversity) {
						appendNote = " ("+getResources().getText(
								R.string.CHI_NO_FREE_WIFI).toString()+") ";
 					}

 					HeaderBar_Eng = String.valueOf(s_cnt) + " "
 							+ getResources().getText(R.string.ENG_HOTSPOTS_FOUND)
 									.toString();
 					HeaderBar_Chi = getResources().getText(R.string.CHI_DISCOVERY)
 							.toString()
 							+ String.valueOf(s_cnt)
 							+ getResources()
 									.getText(R.string.CHI_HOTSPOTS_FOUND).toString();
 					HotspotNumTv.setText(getResources()
 							.getText(R.string.CHI_DISCOVERY).toString()
 							+ String.valueOf(s_cnt)
 							+ getResources()
 									.getText(R.string.CHI_HOTSPOTS_FOUND).toString()
 							+ appendNote);
 				}

 				// With no rows, the filter is hidden and the list is removed from the layout.
 				if (s_cnt > 0) {
 					l1.setVisibility(View.VISIBLE);
 					FilterButton.setVisibility(View.VISIBLE);
 					l1.setAdapter(new EfficientAdapter(this));
 				}

 				else {
					FilterButton.setVisibility(View.INVISIBLE);
 					l1.setVisibility(View.GONE);
 				}
 			}
 		}
 
 
     
    
 	/**
 	 * Adapter for the bookmark list. It reads the static bookMarkList by position, so
 	 * updateBookMarkListView must replace bookMarkList before it attaches a new adapter.
 	 */
 	private class BookMarkListAdapter extends BaseAdapter {
 		private LayoutInflater mInflater;

 		public BookMarkListAdapter(Context context) {
 			// Cache the LayoutInflate to avoid asking for a new one each time.
 			mInflater = LayoutInflater.from(context);

 		}

 		/**
 		 * The number of items in the list is determined by the number of bookmarks.
 		 * 
 		 * @see android.widget.ListAdapter#getCount()
 		 */
 		@Override
 		public int getCount() {
 			// The count is the size of the equip id list, which has one entry per table row.
 			return bookMarkList.getfId().size();
 		}

 		/**
 		 * Since the data comes from an array, just returning the index is
 		 * sufficent to get at the data.
 		 * 
 		 * @see android.widget.ListAdapter#getItem(int)
 		 */
 		@Override
 		public Object getItem(int position) {
 			// Both the item and its id are the position; callers use it as an index into
 			// bookMarkList.
 			return position;
 		}

 		/**
 		 * Use the array index as a unique id.
 		 * 
 		 * @see android.widget.ListAdapter#getItemId(int)
 		 */
 		@Override
 		public long getItemId(int position) {
 			return position;
 		}

 		/**
 		 * Make a view to hold each row.
 		 * 
 		 * @see android.widget.ListAdapter#getView(int, android.view.View,
 		 *      android.view.ViewGroup)
 		 */
 		@Override
 		public View getView(int position, View convertView, ViewGroup parent) {
 			// A ViewHolder keeps references to children views to avoid
 			// unneccessary calls
 			// to findViewById() on each row.
 			ViewHolder holder;
 			final int catNum;
 			// When convertView is not null, we can reuse it directly, there is
 			// no need
 			// to reinflate it. We only inflate a new View when the view
 			// supplied by
 			// ListView is null.
 			if (convertView == null) {
 				// A view is inflated only when the list has none to recycle; recycled views keep
 				// their holder in the tag.
 				convertView = mInflater.inflate(R.layout.bookmarklist, null);

 				// Creates a ViewHolder and store references to the children
 				// views
 				// we want to bind data to.
				holder = new ViewHolder();
				holder.resTitle = (TextView) convertView
						.findViewById(R.id.BMResTitle);
				holder.resAddress = (TextView) convertView
						.findViewById(R.id.BMAddress);

				holder.resDistrict = (TextView) convertView
						.findViewById(R.id.BMDistrict);
				holder.resIcon = (ImageView) convertView
						.findViewById(R.id.BMlisticon);
				 
 				convertView.setTag(holder);
 			} else {
 				// Get the ViewHolder back to get fast access to the TextView
 				// and the ImageView.
 				holder = (ViewHolder) convertView.getTag();
 			}

 			// Bind the data efficiently with the holder.
 			int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale",
 					0);
 			
 			if (localeCode == 0) {
 				holder.resTitle.setText(bookMarkList.getEng_location().get(position));
 				holder.resAddress.setText(bookMarkList.getEng_address().get(position));
 				holder.resDistrict.setText(bookMarkList.getEng_District().get(position));
 			} else {
 				holder.resTitle.setText(bookMarkList.getChi_location().get(position));
 				holder.resAddress.setText(bookMarkList.getChi_address().get(position));
 				holder.resDistrict.setText(bookMarkList.getChi_District().get(position));
 			}

 			// The category code is parsed from its stored string to choose the icon; codes outside
 			// 1 to 16 keep the previous or default image.
 			catNum = Integer.valueOf(bookMarkList
				.getCategory1_code().get(position));

 			// set a icon for different category of WiFi place
 			switch (catNum) {
			case 1:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_1);
 				break;
			case 2:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_2);
 				break;
			case 3:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_3);
 				break;
			case 4:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_4);
 				break;
			case 5:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_5);
 				break;
			case 6:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_6);
 				break;
			case 7:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_7);
 				break;
			case 8:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_8);
 				break;
			case 9:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_9);
 				break;
			case 10:
				holder.resIcon
						.setImageResource(R.drawable.ipad_pccw_icon_10);
 				break;
			case 11:
				holder.resIcon
						.setImageResource(R.drawable.ipad_pccw_icon_11);
 				break;
			case 12:
				holder.resIcon
						.setImageResource(R.drawable.ipad_pccw_icon_12);
 				break;
			case 13:
				holder.resIcon
						.setImageResource(R.drawable.ipad_pccw_icon_13);
 				break;
			case 14:
				holder.resIcon
						.setImageResource(R.drawable.ipad_pccw_icon_14);
				// Drawing a category-14 bookmark row also sets the isUniversity field.
				isUniversity = true;
 				break;
			case 15:
				holder.resIcon
						.setImageResource(R.drawable.ipad_pccw_icon_15);
 				break;
			case 16:
				holder.resIcon
						.setImageResource(R.drawable.ipad_pccw_icon_16);
 				break;
 			}
 			
 			return convertView;
 		}// end of getView(int position, View convertView, ViewGroup parent)

 		/**
 		 * Holds the row's child views so they are looked up once per inflated view.
 		 */
 		class ViewHolder {
			TextView resTitle;
			TextView resAddress;
			TextView resDistrict;
 			ImageView resIcon;
 		}
 	}
 	
 	/**
 	 * Adapter for the result list. getCount reads the static searchList on each call, so the list
 	 * shows whichever searchList is current when it redraws.
 	 */
 	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		int listCNT;
		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);

		}

		/**
		 * The number of items in the list is determined by the number of search
		 * results.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		@Override
		public int getCount() {
 			// listCNT keeps the count from the latest call.
 			listCNT = searchList.getId().size();
 			return listCNT;
 		}

		/**
		 * Since the data comes from an array, just returning the index is
		 * sufficent to get at the data.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;
			final int catNum;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the view
			// supplied by
			// ListView is null.
			if (convertView == null) {
				// Result rows use their own listviewitem layout, which includes a distance field.
				convertView = mInflater.inflate(R.layout.listviewitem, null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
 				holder.resTitle = (TextView) convertView.findViewById(R.id.SearchResTitle);
 				holder.resAddress = (TextView) convertView.findViewById(R.id.SearchAddress);
 				holder.resDistance = (TextView) convertView.findViewById(R.id.SearchDistance);
 				holder.resIcon = (ImageView) convertView.findViewById(R.id.listicon);
				
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale",
					0);
			
			if (localeCode == 0) {
				holder.resTitle.setText(searchList.getEng_location().get(position));
				holder.resAddress.setText(searchList.getEng_address().get(position));
				// No location is used in this mode, so the distance text is always left empty.
				holder.resDistance.setText("");
			} else {
				holder.resTitle.setText(searchList.getChi_location().get(position));
				holder.resAddress.setText(searchList.getChi_address().get(position));
				holder.resDistance.setText("");
			}

			catNum = Integer.valueOf(searchList
				.getCategory1_code().get(position));

			// set a icon for different category of WiFi place
			switch (catNum) {
			case 1:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_1);
				break;
			case 2:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_2);
				break;
			case 3:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_3);
				break;
			case 4:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_4);
				break;
			case 5:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_5);
				break;
			case 6:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_6);
				break;
			case 7:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_7);
				break;
			case 8:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_8);
				break;
			case 9:
				holder.resIcon.setImageResource(R.drawable.ipad_pccw_icon_9);
				break;
			case 10:
				holder.resIcon
						.setImageResource(R.drawable.ipad_pccw_icon_10);
				break;
			case 11:
				holder.resIcon
						.setImageResource(R.drawable.ipad_pccw_icon_11);
				break;
			case 12:
				holder.resIcon
						.setImageResource(R.drawable.ipad_pccw_icon_12);
				break;
			case 13:
				holder.resIcon
						.setImageResource(R.drawable.ipad_pccw_icon_13);
				break;
			case 14:
				holder.resIcon
						.setImageResource(R.drawable.ipad_pccw_icon_14);
				isUniversity = true;
				break;
			case 15:
				holder.resIcon
						.setImageResource(R.drawable.ipad_pccw_icon_15);
				break;
			case 16:
				holder.resIcon
						.setImageResource(R.drawable.ipad_pccw_icon_16);
				break;
			}

			return convertView;
		}// end of getView(int position, View convertView, ViewGroup parent)

		class ViewHolder {
 			TextView resTitle;
 			TextView resAddress;
 			TextView resDistance;
 			ImageView resIcon;
		}
	}
 	
 	/**
 	 * Applies the saved language to the two buttons and the name arrays, and restores the header
 	 * from the matching HeaderBar field, without running a new query.
 	 */
 	private void setLanguage() {
 		int localeCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale",
				0);
 		if (localeCode == 0) {
 			AdvSearchButton.setText(getResources().getText(
					R.string.ENG_ADVSEARCH).toString());
 			FilterButton.setText(getResources().getText(
					R.string.ENG_FILTER_BTN).toString());

			String[] RegionArray_tmp = getResources().getStringArray(R.array.District_Eng_array); 
			String[] DistrictArray_tmp = getResources().getStringArray(R.array.Region_Eng_array);
			DistrictArray = RegionArray_tmp; 
			RegionArray = DistrictArray_tmp;
 			
 			// The header shows the stored text for that language, so a result count or mode name
 			// carries over across a language change.
 			HotspotNumTv.setText(HeaderBar_Eng);
 		} else {
 			AdvSearchButton.setText(getResources().getText(
					R.string.CHI_ADVSEARCH).toString());
 			FilterButton.setText(getResources().getText(
					R.string.CHI_FILTER_BTN).toString());

 			String[] RegionArray_tmp = getResources().getStringArray(R.array.District_Chi_array);
			String[] DistrictArray_tmp = getResources().getStringArray(R.array.Region_Chi_array); 
			DistrictArray = RegionArray_tmp;
			RegionArray = DistrictArray_tmp;
			
 			HotspotNumTv.setText(HeaderBar_Chi);
 		}
 	}
 	
 	// decrypt encrypted.xml into decrypted.xml and record the result in the preferences
 	private static void decryptionProcess() {
 		// Runs on a background thread from aDecryptionProcess. It decrypts encrypted.xml into
 		// decrypted.xml and records success or failure in the "decrypted" preference.
 		Cipher cipher = null;
 		try {
 			cipher = Cipher.getInstance("AES");
 		} catch (NoSuchAlgorithmException e) {
 			e.printStackTrace();
 		} catch (NoSuchPaddingException e) {
 			e.printStackTrace();
 		}

 		// The key bytes come from a fixed string in the platform default charset, and
 		// SecretKeySpec uses them as they are. AES accepts only 16, 24 or 32 key bytes.
 		final byte[] keyBytes = "YOUR_AES_KEY_16B".getBytes();
 		final SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
 		try {
 			cipher.init(Cipher.DECRYPT_MODE, key);
 		} catch (InvalidKeyException e) {
 			e.printStackTrace();
 		}

 		FileInputStream fis = null;
 		try {
 			// The encrypted input is read from the same private directory that the parser later
 			// reads decrypted.xml from.
 			fis = new FileInputStream(new File(path, "encrypted.xml"));
 		} catch (FileNotFoundException e) {
 			e.printStackTrace();
 		}

 		// getting encrypted data
 		final CipherInputStream cis = new CipherInputStream(fis, cipher);

 		FileOutputStream fos = null;
 		try {
 			fos = new FileOutputStream(new File(path, "decrypted.xml"));
 		} catch (FileNotFoundException e) {
 			e.printStackTrace();
 		}

 		// A 1,048,576-byte (1 MiB) buffer means most files are copied in only a few reads.
 		final byte[] buffer = new byte[1048576];
 		try {
 			// read returns -1 at the end of the stream; each chunk before that is written out in
 			// full.
 			while (true) {
 				final int count = cis.read(buffer);
 				if (count == -1)
 					break;
 				fos.write(buffer, 0, count);
 			}
 			fos.flush();
 			fos.close();
 			cis.close();
 			fis.close();
 			// The flag is set to true only after both streams have closed without an IOException.
 			SharedPreferences settings = mctx.getSharedPreferences(PREFS_NAME, 0);
 			SharedPreferences.Editor editor = settings.edit();

 			editor.putBoolean("decrypted", true);
 			editor.commit();
 		} catch (IOException e) {
 			// also set the variable to false
 			SharedPreferences settings = mctx.getSharedPreferences(PREFS_NAME, 0);
 			// On an I/O failure the flag is set to false, so the next onCreate tries decryption
 			// again.
 			SharedPreferences.Editor editor = settings.edit();
 			editor.putBoolean("decrypted", false);
 			editor.commit();
 			
 			e.printStackTrace();

 		}
 		
 	}
 	
 	// look for the decrypted file
 	 	
 	static class XMLDecryptionHandler extends Handler {
 		/**
 		 * Holds the activity through a soft reference; handleMessage does not read it.
 		 */
 		SoftReference<offlineModeView> mActivity;
 		
		XMLDecryptionHandler(offlineModeView activity) {
             mActivity = new SoftReference<offlineModeView>(activity);
     	}
		
         @Override
         public void handleMessage(Message msg) {
         	// Each message starts a new decryption task.
         	new aDecryptionProcess().execute("Decryption");
         }
         
         /**
          * Removes any pending message before posting, so repeated calls within the delay start
          * only one task.
          */
         public void sleep(long delayMillis) {
             this.removeMessages(0);
             sendMessageDelayed(obtainMessage(0), delayMillis);
         }
     }
 	
 	/**
 	 * Calls decryptionProcess off the main thread. When it finishes, it dismisses the progress
 	 * dialog and starts parsing if decryption succeeded.
 	 */
 	static class aDecryptionProcess extends AsyncTask<String, Void, Integer> { 
 	 
         @Override
         protected Integer doInBackground(String... params) {
         	decryptionProcess();
         	return 0;
         }

         @Override
         protected void onPreExecute() {
         }

         @Override
         protected void onPostExecute(Integer result) {
         	// onPostExecute runs on the main thread, so the dialog shown by onCreate or the
         	// download path can be dismissed here.
         	myDialog.dismiss();
         	SharedPreferences settings = mctx.getSharedPreferences(PREFS_NAME, 0);
         	
     		// The preference defaults to false here, so a flag that was never written does not
     		// start parsing.
     		Boolean decrypted = Boolean.valueOf(settings.getBoolean("decrypted", false));
         	
         	// parse the data once it is decrypted
         	if(decrypted)
         		mParsingDecryptedHandler.sleep(100);
         }

     }
 	
 	/**
 	 * Shows the processing dialog and starts the parsing task. Like the decryption handler, its
 	 * sleep method merges repeated requests made within the delay.
 	 */
 	static class ParsingDecryptedHandler extends Handler {
 		SoftReference<offlineModeView> mActivity;
 		
 		ParsingDecryptedHandler(offlineModeView activity) {
             mActivity = new SoftReference<offlineModeView>(activity);
     	}
		
         @Override
         public void handleMessage(Message msg) {
         	// The activity is needed as the dialog's window context; mctx supplies only the
         	// strings and preferences.
         	offlineModeView theActivity = mActivity.get();
     		
         	//Start parsing the decrypted file
         	// for the popup progress bar dialog
         	
         	int localeCode = mctx.getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
         	
         	String msg2;
     		String title2;
     		if (localeCode == 0) {
     			msg2 = mctx.getResources().getText(R.string.ENG_PROCESSING).toString();
     			title2 = mctx.getResources().getText(R.string.app_name).toString();
     			}
     		else{
     			msg2 = mctx.getResources().getText(R.string.CHI_PROCESSING).toString();
     			title2 = mctx.getResources().getText(R.string.CHI_APP_TITLE).toString();
     		}
     		
     		// This replaces the shared myDialog, which aParsingDecryptedProcess dismisses when the
     		// parse ends.
     		myDialog = ProgressDialog.show(theActivity,title2, msg2);
     		
         	new aParsingDecryptedProcess().execute("Parser");
         	
         }
         
         public void sleep(long delayMillis) {
             this.removeMessages(0);
             sendMessageDelayed(obtainMessage(0), delayMillis);
         }
     }
 	
 	/**
 	 * Calls ParsingDecryptedFile off the main thread. When it finishes it only dismisses the
 	 * dialog; rows appear once a search or query reads the new sitesList.
 	 */
 	private static class aParsingDecryptedProcess extends AsyncTask<String, Void, Integer> { 
 		 
         @Override
         protected Integer doInBackground(String... params) {
         	ParsingDecryptedFile();
         	return 0;
         }

         @Override
         protected void onPreExecute() {
         }

         @Override
         protected void onPostExecute(Integer result) {
         	myDialog.dismiss();
         }

     }
 	
 	/**
 	 * Converts density-independent pixels to pixels for the current display and truncates the
 	 * result; for example, 15 dp at density 1.5 gives 22.5, returned as 22.
 	 */
 	public int dpToPixels(Float dp) {
 		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
 	} 

 	
 	// stop the tracker and release the views on exit
 	@Override
 	protected void onDestroy(){
 		// The superclass runs first, then the tracker is stopped and the view tree is released.
 		super.onDestroy();
 		PccwWifiPref.StopGoogleAnalyticsTrackers();
 		// Starts at the layout root and removes drawable callbacks and child views, so the views
 		// no longer hold references to this activity.
 		unbindDrawables(findViewById(R.id.offlinemode));
 		// Removes a queued decryption or parsing start, so it cannot run after the activity is gone.
 		mXMLDecryptionHandler.removeMessages(0);
 		mParsingDecryptedHandler.removeMessages(0);
 		// Only requests a collection; the runtime may ignore it.
 		System.gc();
 	} 
 		
 	@Override
 	public void onBackPressed() {
 		 // Back returns to the splash screen and finishes this activity, instead of leaving it on
 		 // the back stack.
 		 l1.setVisibility(View.GONE);
 		 Intent intent = new Intent();
 	    intent.setClass(this, SplashScreenActivity.class);
 		startActivity(intent);
 		finish();  // release the loading memory
 	}
 	
 	/**
 	 * Walks the tree depth-first, clearing each background's callback before removing a group's
 	 * children.
 	 */
 	private void unbindDrawables(View view) {
         if (view.getBackground() != null) {
                 view.getBackground().setCallback(null);
         }
         if (view instanceof ViewGroup) {
                 for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                         unbindDrawables(((ViewGroup) view).getChildAt(i));
                 }
                 // AdapterView subclasses such as ListView throw UnsupportedOperationException
                 // from removeAllViews, so the failure is logged and the walk goes on.
                 try{
                         ((ViewGroup) view).removeAllViews();
                 }
                 catch(Exception e){
                         Log.v("PCCW-Wifi Clear View",e.getMessage());
                 }
         }
	}
 		 	
 	
 	
}
