/*
 * Polls for promotions in a chain of requests. The task posts the device IMEI to UserRegister.php
 * with retVal 2 and parses the reply from Register.xml. If registration returns exactly one "1",
 * it posts to AndroidPollPromotionMsg.php with retVal 6 and parses promo.xml. On success it shows
 * a notification and, 36 seconds later, starts a new task that repeats the cycle. doInBackground
 * only queues the first request; all later steps run in handler callbacks on the main looper.
 * Parsed results are kept in the static RInfo and PMsg.
 */
package com.obmemex.httpdownload;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obmemex.dataset.PromoMsg;
import com.obmemex.dataset.RegisterInfo;
import com.obmemex.dataset.XMLPromoMsg;
import com.obmemex.dataset.XMLPromoRegister;
import com.obmemex.pccwHotspotFinder_Tourist.NotificationHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PromoDownloadTask extends AsyncTask<Integer, Integer, Void> {
private String promoURL = "http://promo.hotspot-finder.example/HotspotFinder/";
private Context mContext;
private NotificationHelper mNotificationHelper;
/**
 * The handler is created in the constructor, so it binds to the Looper of the constructing thread,
 * which must have one.
 */
private SchedulePromoHandler mSchedulePromoHandler = new SchedulePromoHandler();
private String imeiCode;
private File path;
private String msg;
/**
 * These are static, so every task instance shares them, and each parse overwrites the previous
 * result.
 */
static RegisterInfo RInfo = null;
static PromoMsg PMsg = null;

	public PromoDownloadTask(Context context) {
		mNotificationHelper = new NotificationHelper(context);
		mContext = context;
	}
	
	
	@Override
	protected void onPreExecute() {
		
	}


	@Override
	protected Void doInBackground(Integer... params) {
		// promoScheduler only queues the registration request. doInBackground therefore returns at
		// once, and onPostExecute does not wait for the network.
		promoScheduler();
	
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
	}

	@Override
	protected void onPostExecute(Void result) {
	}

private	void promoScheduler() {

      TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
	  imeiCode = telephonyManager.getDeviceId();
          ContextWrapper cw = new ContextWrapper(mContext);
          path = cw.getDir("xmlQuery", Context.MODE_PRIVATE);
          
          if(!path.exists()) {
        	  try {
				path.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	  path.mkdir();
          }
          		
          // The IMEI is the only form field, and both requests send it.
          List<NameValuePair> queryPairs = new ArrayList<NameValuePair>();
          queryPairs.add(new BasicNameValuePair("IMEI", imeiCode));
          // retVal 2 makes HttpConnection write Register.xml and reply with
          // DID_SUCCEED_POST_PROMOREGISTER (2002).
          getPromoInfo(promoURL + "UserRegister.php", queryPairs, 2);
	}

	// Use url to post a HTTP request for information. The url path is promoURL with PHP file.
	// handler is used to handle the response of the query.
public void getPromoInfo(String URLpath, List<NameValuePair> queryPairs, int inVal) {
        // Binding to the main looper makes parsing, chaining and notifications run on the UI
        // thread, whatever thread calls this. Each call creates its own handler and connection.
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message message) {
			switch ( message.what) {
			case HttpConnection.DID_START: {
				Log.v("http Thread", "Starting connection...");
				break;
			}
			case HttpConnection.DID_ERROR: {
				Exception e = (Exception) message.obj;
				e.printStackTrace();
				break;
			}
			case HttpConnection.DID_SUCCEED_POST_PROMOTION: {  
				// HttpConnection sends the Integer 0 as obj, so this branch parses the stored file
				// directly. The ByteArrayBuffer branch first writes the raw bytes to the file.
				if (!(message.obj instanceof ByteArrayBuffer)) {   // HttpConnection has stored the reply in promo.xml
					XMLPromoMsgParser();
					break;
				}
				ByteArrayBuffer response = (ByteArrayBuffer) message.obj;
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream (new File(path, "promo.xml"));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				try {
					fos.write(response.toByteArray());
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					fos.close();
					XMLPromoMsgParser();   // XML Parsing = DID_SUCCEED_POST_PROMOTION
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
			case HttpConnection.DID_SUCCEED_POST_PROMOREGISTER: { 
				if (!(message.obj instanceof ByteArrayBuffer)) {   // HttpConnection has stored the reply in Register.xml
					XMLPromoVerifyParser();
					break;
				}
				ByteArrayBuffer response = (ByteArrayBuffer) message.obj;
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream (new File(path, "Register.xml"));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				try {
					fos.write(response.toByteArray());
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					fos.close();
					XMLPromoVerifyParser();   // XML Parsing = DID_SUCCEED_POST_PROMOREGISTER
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
			default: 
				break;
			}
		}
		};
		// inVal becomes the connection's retVal, which fixes both the file written and the success
		// code. Codes not listed in the switch are ignored.
		new HttpConnection(handler).post( URLpath, queryPairs, inVal);
	}

	//The handler calls this method to parse the retrieved xml file and return parsed information
private void XMLPromoVerifyParser() {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream (new File(path, "Register.xml"));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}                		
				
		// Create a new SAXParser object
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();  // Create a new ContentHandler and apply it to the XML-Reader
			XMLPromoRegister myXMLPromoRegister = new XMLPromoRegister(); 
			xr.setContentHandler(myXMLPromoRegister); // Feed the Reader with the Sourcefile
			xr.parse(new InputSource(fis));
			fis.close();
			RInfo = XMLPromoRegister.RInfo; // Get the dataset from the XMLHandler
			// The chain continues only when there is exactly one result and it is "1". Any other
			// result stops it without polling or rescheduling.
			if (RInfo.getRInfo().size() == 1 && RInfo.getRInfo().get(0).equals("1")) {  // Result == success
				List<NameValuePair> queryPairs = new ArrayList<NameValuePair>();
				queryPairs.add(new BasicNameValuePair("IMEI", imeiCode));
				getPromoInfo ( promoURL + "AndroidPollPromotionMsg.php", queryPairs, 6); 
			} 
		} catch (Exception e) {
			// A parse failure also ends the chain silently, because nothing here is retried or
			// rescheduled.
			System.out.println("XML Pasing Excpetion = " + e);
		}

	}
        
//Used to parsing the retrieved xml file and return parsed information
private void XMLPromoMsgParser() { 
		FileInputStream fis = null;
		try {
			fis = new FileInputStream (new File(path, "promo.xml"));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}               		
				
		// Create a new SAXParser object
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();  // Create a new ContentHandler and apply it to the XML-Reader
			XMLPromoMsg myXMLPromoMsg = new XMLPromoMsg(); 
			xr.setContentHandler(myXMLPromoMsg); // Feed the Reader with the Sourcefile
			xr.parse(new InputSource(fis));
			fis.close();
			PMsg = XMLPromoMsg.PMsg; // Get the dataset from the XMLHandler
			// Requires exactly one message and a first result of "1" before notifying and
			// scheduling the next cycle.
			if (PMsg.getMessage().size() == 1 && PMsg.getResult().get(0).equals("1"))  {  // Result == success
				msg = PMsg.getMessage().get(0);
				mNotificationHelper.createNotification(msg);
				// 36000 ms is 36 seconds. After the delay, handleMessage calls runTimer.
				mSchedulePromoHandler.sleep(36000);   // 36 seconds
	
			}
		} catch (Exception e) {
			System.out.println("XML Pasing Excpetion = " + e);
		}

}
        
	/**
	 * A fresh task starts the whole cycle again, registration included.
	 */
	private void runTimer() {
		new PromoDownloadTask(mContext).execute(0);
	}
	
	class SchedulePromoHandler extends Handler {
	    @Override
	    public void handleMessage(Message msg) {
	        PromoDownloadTask.this.runTimer();
	    }
		public void sleep(long delayMillis) {
	    	  // Clearing pending what-0 messages first means repeated calls leave only one restart
	    	  // queued.
	    	  this.removeMessages(0);
	    	  sendMessageDelayed(obtainMessage(0), delayMillis);
	    	}//sleep()
	}//class SchedulePromoHandler	
}
