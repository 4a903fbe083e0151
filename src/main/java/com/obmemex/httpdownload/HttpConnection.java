/*
 * Runs one HTTP or HTTPS request and reports the outcome to a Handler. It sends DID_START first,
 * then either DID_ERROR carrying the exception or a success message whose what is DID_SUCCEED plus
 * retVal. A caller picks a verb method such as get, post or httpsget, which sets retVal and calls
 * create to record the method, url, data and pairs and hand this Runnable to ConnectionManager.
 * run switches on the stored method. Text responses are streamed to a file under
 * PccwWifiPref.spath, named by retVal. BITMAP responses are decoded and passed on as a Bitmap.
 * retVal therefore picks both the output file and the success code the handler receives.
 */
package com.obmemex.httpdownload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.obmemex.logger.LogCat;
import com.obmemex.pccwHotspotFinder_Tourist.PccwWifiPref;

import net.iharder.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpConnection implements Runnable {
	
	//transition states
	public static final int DID_START=0, DID_ERROR=1, DID_SUCCEED=2000;
	
	//can add more types here and a case in the run method
	private static final int GET=0, POST=1, PUT=2, DELETE=3, HTTPSGET=4, HTTPSPOST=5, BITMAP=6;
	
	/**
	 * Request selector shared by run and processEntity. A value of 9 takes the WISPr GET path, 11
	 * to 14 enable the JPEG check, and 4 and 10 change HttpsDownload. It also names the output
	 * file and offsets the success code: for example retVal 5 writes banner.xml and sends what
	 * 2005, which is DID_SUCCEED_GET_BANNER.
	 */
	int retVal;
	/**
	 * Each offset equals the retVal a caller passes, because processEntity reports success as
	 * DID_SUCCEED + retVal. Changing an offset here means changing the matching case in
	 * processEntity too.
	 */
	public static final int DID_SUCCEED_KML_DOWNLOAD = DID_SUCCEED + 1;
	public static final int DID_SUCCEED_POST_PROMOREGISTER = DID_SUCCEED + 2;
	public static final int DID_SUCCEED_GET_ADVSEARCH = DID_SUCCEED + 3;
	public static final int DID_SUCCEED_GET_OFFLINE = DID_SUCCEED + 4;
	public static final int DID_SUCCEED_GET_BANNER = DID_SUCCEED + 5;
	public static final int DID_SUCCEED_POST_PROMOTION = DID_SUCCEED + 6;
	public static final int DID_SUCCEED_WiFiRequestLogin = DID_SUCCEED + 7;
	public static final int DID_SUCCEED_WiFiActivation= DID_SUCCEED + 8;
	public static final int DID_SUCCEED_WiFiWSIPrRequest = DID_SUCCEED + 9;
	public static final int DID_SUCCEED_WiFiWSIPrLogin = DID_SUCCEED + 10;
	public static final int DID_SUCCEED_GET_PROMO_IMG1 = DID_SUCCEED + 11;
	public static final int DID_SUCCEED_GET_PROMO_IMG2 = DID_SUCCEED + 12;
	public static final int DID_SUCCEED_GET_PROMO_IMG3 = DID_SUCCEED + 13;
	public static final int DID_SUCCEED_GET_PROMO_IMG4 = DID_SUCCEED + 14;
	public static final int DID_SUCCEED_SSIDUpdate = DID_SUCCEED + 15;
	public static final int DID_SUCCEED_EAP_SIM = DID_SUCCEED + 16;
	public static final int DID_SUCCEED_PEAP= DID_SUCCEED + 17;
	
	private String url;
	private String data;
	private List<NameValuePair> pairs;
	private Handler handler;
	private int method;
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this constructor must be called on a
	 * thread that has one, or Android throws.
	 */
	public HttpConnection() {
		this(new Handler());
	}
	public HttpConnection(Handler _handler) {
		handler = _handler;
	}

	/**
	 * The fields are stored before push so that run can read them later. One object holds a single
	 * request, so calling another verb method before run reads the fields would overwrite the
	 * first request.
	 */
	public void create(int _method, String _url, String _data, List<NameValuePair> _pairs) {
		method = _method;
		url = _url;
		data = _data;
		pairs = _pairs;
		ConnectionManager.getInstance().push(this);
	}
	
	/**
	 * The val argument becomes retVal: 9 takes the WISPr path, and 11 to 14 require a JPEG
	 * response.
	 */
	public void get(String _url, int val) {
		retVal = val;
		create(GET, _url, null, null);
	}
	
	public void post(String _url, List<NameValuePair> _pairs, int val) {
		retVal = val;
		create(POST, _url, null, _pairs);
	}
	
	/**
	 * put, delete and bitmap leave retVal unchanged, which is 0 on a new object. A PUT or DELETE
	 * body is then saved as query.xml and reported with what 2000 (DID_SUCCEED).
	 */
	public void put(String _url, String _data) {
		create(PUT, _url, _data, null);
	}
	
	public void delete(String _url) {
		create(DELETE, _url, null, null);
	}
	
	public void bitmap(String _url) {
		create(BITMAP, _url, null, null);
	}
	
	//Code Added for HTTPS get
	public void httpsget(String _url, int val) {
		retVal = val;
		create(HTTPSGET, _url, null, null);
	}
	
	//Code Added for HTTPS post
	public void httpspost(String _url, int val) {
		// create passes null pairs, so HttpsPostDownload sends the POST with no form body.
		create(HTTPSPOST, _url, null, null);
		retVal = val;
	}
	
	
	@Override
	public void run() {
		// DID_START goes out before any network work. Each path below ends with a didComplete
		// call.
		handler.sendMessage(Message.obtain(handler,DID_START));
		HttpResponse response = null;
		
		// Starts from setTimeouts' 60-second values and lowers the connect and socket timeouts to
		// 25 seconds. The result is the client-level parameter set for the non-HTTPS clients
		// below. Requests that call setParams(setTimeouts()) use the 60-second values instead,
		// because request parameters take precedence over client parameters in HttpClient 4.
		HttpParams httpParameters = setTimeouts();
		//Set the timeout period of the request for 25 seconds
		int timeoutConnection = 25000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 25000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		//Set Tcp_no_delay to increase the speed.
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		//Disable SO_LINGER.
		HttpConnectionParams.setLinger(httpParameters, -1);

		try {
			HttpClient client;
			switch(method) {
				case GET:
					// The WISPr request uses a fresh cookie store for each call, 60-second request
					// timeouts, and no redirect following, so that the server's Location header
					// can be read.
					if (retVal == 9) {    // wisprRequest
						DefaultHttpClient wisprClient = new DefaultHttpClient(httpParameters);

						HttpContext localContext = new BasicHttpContext();
						//Set the timeout period of the request for 1 minute, without following redirects
						HttpParams  params = new BasicHttpParams();
						params.setIntParameter("http.connection.timeout", 60 * 1000);
						params.setIntParameter("http.socket.timeout", 60 * 1000);
						params.setLongParameter("http.conn-manager.timeout", 60 * 1000);
						// If this were on, HttpClient would follow the 302 itself, and the
						// Location check below would never see the header.
						params.setParameter("http.protocol.handle-redirects", false);
		    			localContext.setAttribute("http.cookie-store", new BasicCookieStore());
		    	        
						HttpGet httpget = new HttpGet(url);
						httpget.setHeader("User-Agent", "InboundRoamer");
						httpget.setParams(params);

						// Passing localContext makes cookies go into the new BasicCookieStore, so
						// no cookies carry over from other requests.
						response = wisprClient.execute(httpget, localContext);

						// On a redirect the body is saved as wisprRequest.xml and the method
						// returns early. This skips the shared processEntity below, which would
						// otherwise read the already-consumed entity a second time. Because of the
						// return, didComplete must be called here as well. Without a Location
						// header, control falls through to the shared processEntity.
						Header location = response.getFirstHeader("location");  //Redirect URL
						if (location != null) {    // !null = 302 redirection, write to file
							LogCat.v("Redirect URL", location.getValue());
							processEntity(response.getEntity());
							ConnectionManager.getInstance().didComplete(this);
							return;
						}						
					}
					else {   // no wisprRequest 11 - 14 ugp_eng.jpg, ugl_eng.jpg, ugp_chi.jpg, ugl_chi.jpg												
						client = new DefaultHttpClient(httpParameters);
						HttpGet httpget = new HttpGet(url);
						httpget.setParams(setTimeouts());
						response = client.execute(httpget);
						// For the guide images (11 to 14), any Content-Type other than exactly
						// image/jpeg sets response to null. The getEntity call below then throws,
						// and the handler receives DID_ERROR instead of a file being written. A
						// missing header reaches the same catch.
						if (retVal >= 11 && retVal <= 14) {
							Header type = response.getFirstHeader("Content-Type");
							if (!type.getValue().equals("image/jpeg"))    // jpg file not found.
								response = null;
					    }
					}
				    break;
				case POST:
					client = new DefaultHttpClient(httpParameters);
					HttpPost httppost = new HttpPost(url);
					// pairs must not be null here. The one-argument UrlEncodedFormEntity uses the
					// library's default charset, unlike the UTF-8 used in HttpsPostDownload.
					httppost.setEntity(new UrlEncodedFormEntity(pairs));
					httppost.setParams(setTimeouts());
					response = client.execute(httppost);
					break;
				case PUT:
					client = new DefaultHttpClient(httpParameters);
					HttpPut request = new HttpPut(url);
					// No request-level parameters are set, so PUT and DELETE use the 25-second
					// client timeouts.
					request.setEntity(new StringEntity(data));
					response = client.execute(request);
					break;
				case DELETE:
					client = new DefaultHttpClient(httpParameters);
					response = client.execute(new HttpDelete(url));
					break;
				case HTTPSGET:
					// Both HTTPS types build their own https-only clients instead of using
					// httpParameters.
					response = HttpsDownload();				
					break;
				case HTTPSPOST:
					response = HttpsPostDownload();
					break;
				case BITMAP:
					client = new DefaultHttpClient(httpParameters);
					HttpGet httpgetbitmap = new HttpGet(url);
					httpgetbitmap.setParams(setTimeouts());
					response = client.execute(httpgetbitmap);
                                        // Bitmap responses are handled inline and are kept out of
                                        // the shared file path by the check below.
                                        processBitmapEntity(response.getEntity());				    
					break;
			}
			// BITMAP has the highest type code (6), so every other type, from GET to HTTPSPOST,
			// has its body saved through processEntity.
			if (method < BITMAP )
				processEntity(response.getEntity());
		} catch(Exception e) {
			// Covers network and I/O failures and the NullPointerException from a rejected JPEG.
			// The exception goes out as the message obj, and control still reaches didComplete.
			handler.sendMessage(Message.obtain(handler,DID_ERROR,e));
		}
		ConnectionManager.getInstance().didComplete(this);
	}

	private void processEntity(HttpEntity entity) throws IllegalStateException, IOException {
		// temp.dat is used for any retVal without a case, such as a negative value or one above
		// 17.
		String fname = "temp.dat";
		switch( retVal ) {
			case 0:
				fname = "query.xml";
				break;
			case 1:
				fname = "GoogleDirection.xml"; 
				break;
            case 2:
            	fname = "Register.xml";
            	break;
            case 3:
            	fname = "query.xml";
            	break;
            case 4: //encrypted file for encrypted directory
            	fname = "encrypted.xml";
            	break;
            case 5:
            	fname = "banner.xml";
            	break;
            case 6:
            	fname = "promo.xml";
            	break;
            case 7:
            	fname = "requestlogin.xml"; //DID_SUCCEED_WiFiRequestLogin - 1st step to Wi-Fi
            	break;
            case 8:
            	fname = "activation.xml";	//DID_SUCCEED_WiFiActivation
            	break;
            case 9:
            	fname = "wisprRequest.xml";
            	break;
            case 10:
            	fname = "wispr.xml";		//DID_SUCCEED_WiFiWSIPrLogin
            	break;
            // For 11 to 14, a p_roamer value of "n" picks the _hk_ variant. For example, retVal 13
            // with p_roamer "n" is saved as ugp_hk_chi.jpg.
            case 11:
            	fname = "ugp_eng.jpg";
            	if (PccwWifiPref.p_roamer.equals("n"))
            		fname = "ugp_hk_eng.jpg";
            	break;
            case 12:
            	fname = "ugl_eng.jpg";
            	if (PccwWifiPref.p_roamer.equals("n"))
            		fname = "ugl_hk_eng.jpg";
            	break;
            case 13:
            	fname = "ugp_chi.jpg";
            	if (PccwWifiPref.p_roamer.equals("n"))
            		fname = "ugp_hk_chi.jpg";
            	break;
            case 14:
            	fname = "ugl_chi.jpg";
            	if (PccwWifiPref.p_roamer.equals("n"))
            		fname = "ugl_hk_chi.jpg";
            	break;
            case 15:
            	fname = "SSID.xml";  // SSIDUpdate
            	break;
            case 16:
            	fname = "ProRes.json";  // Promo Request
            	break;
            case 17:
            	fname = "ProRes.json";  // Promo Request
            	break;
		}
		File path = PccwWifiPref.spath;
		// FileOutputStream truncates an existing file, so each response replaces the previous
		// copy.
		FileOutputStream output = new FileOutputStream(new File(path,fname));
		InputStream input = entity.getContent();
		byte[] buffer = new byte[1024];
		int len;
		try {
			// read returns -1 at end of stream, which ends the loop. The body is copied in chunks
			// of up to 1024 bytes.
			while( (len = input.read(buffer)) > 0 )
			{
				output.write(buffer,0,len);
			}
		} finally {
			output.close();
			input.close();
		}
		// obj is the autoboxed Integer 0, not a byte buffer. For example, retVal 15 gives what
		// 2015, which is DID_SUCCEED_SSIDUpdate.
		Message message = Message.obtain(handler,DID_SUCCEED + retVal,0);
		handler.sendMessage(message);
	}
	
	private void processBitmapEntity(HttpEntity entity) throws IOException {
	    
		// BufferedHttpEntity reads the whole body into memory before decoding. decodeStream
		// returns null for data it cannot decode, and that null is sent as obj with plain
		// DID_SUCCEED.
		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
	    Bitmap bm = BitmapFactory.decodeStream(bufHttpEntity.getContent());
		Message message = Message.obtain(handler,DID_SUCCEED,bm);
		handler.sendMessage(message);
	}
	
	/**
	 * The registry holds only "https" on port 443, so a URL with any other scheme fails at
	 * execute. SingleClientConnManager keeps a single connection for this client.
	 */
	private HttpResponse HttpsDownload() throws Exception {
		HttpResponse response = null;
        DefaultHttpClient client = new DefaultHttpClient();

        SchemeRegistry registry = new SchemeRegistry();
        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        
        registry.register(new Scheme("https", socketFactory, 443));
        SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
        
        DefaultHttpClient httpClient = new DefaultHttpClient(mgr,client.getParams());
        // setParams swaps in a fresh 60-second set. The next lines then change that set, leaving
        // 25-second connect and socket timeouts and a 60-second connection-manager wait.
        httpClient.setParams(setTimeouts());
        
      	//Set the timeout period of the request for 25 seconds
		int timeoutConnection = 25000;
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeoutConnection);
		int timeoutSocket = 25000;
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeoutSocket);
		//Set Tcp_no_delay to increase the speed.
		HttpConnectionParams.setTcpNoDelay(httpClient.getParams(), true);
		//Disable SO_LINGER.
		HttpConnectionParams.setLinger(httpClient.getParams(), -1);

		   HttpGet httpget = new HttpGet(url);
		   // retVal 4 adds a Basic Authorization header, built by Base64-encoding a fixed
		   // user:password string. retVal 10 is the WISPr login, configured like the WISPr GET.
		   // Any other value sends a plain GET.
		   switch( retVal ) {
			   case 4:
				    httpget.setHeader("Authorization", "Basic " + Base64.encodeBytes("YOUR_USERNAME:YOUR_PASSWORD".getBytes()));
				    response = httpClient.execute(httpget);
				    break;
			   case 10:  // WISPr login
	    	//Set the timeout period of the request for 1 minute, without following redirects
					HttpContext localContext = new BasicHttpContext();
					HttpParams  params = new BasicHttpParams();
					params.setIntParameter("http.connection.timeout", 60 * 1000);
					params.setIntParameter("http.socket.timeout", 60 * 1000);
					params.setLongParameter("http.conn-manager.timeout", 60 * 1000);
					params.setParameter("http.protocol.handle-redirects", false);
	    			localContext.setAttribute("http.cookie-store", new BasicCookieStore());
					httpget.setHeader("User-Agent", "InboundRoamer");
					httpget.setParams(params);
					LogCat.v("Start WisprLogin", "set Timeout for 1 min");
					// The 60-second request parameters take precedence over the client's 25-second
					// values, and cookies go to the fresh store in localContext.
					response = httpClient.execute(httpget,localContext);
					LogCat.v("Finish WisprLogin", "Task Finished!");
					break;
			   default:
				   response = httpClient.execute(httpget);
				   break;
		   }
		   
		   return response;
	}//HttpsDownload()
	
	private HttpResponse HttpsPostDownload() throws Exception {
				      
		        DefaultHttpClient client = new DefaultHttpClient();

		        SchemeRegistry registry = new SchemeRegistry();
		        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		        
		        registry.register(new Scheme("https", socketFactory, 443));
		        SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
		        
		        DefaultHttpClient httpClient = new DefaultHttpClient(mgr,client.getParams());
		        
		      	//Set the timeout period of the request for HTTPS Post 25 Sec
				int timeoutConnection = 25000;
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeoutConnection);
				int timeoutSocket = 25000;
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeoutSocket);
				//Set Tcp_no_delay to increase the speed.
			    HttpConnectionParams.setTcpNoDelay(httpClient.getParams(), true);
				
				httpClient.setParams(setTimeouts());
				HttpPost postRequest = new HttpPost(url);
				postRequest.setParams(setTimeouts());

				postRequest.setHeader("User-Agent", "InBoundRoamer");
				// With null pairs the POST carries no body; otherwise the form is encoded as
				// UTF-8.
				if (pairs != null)
					postRequest.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));

				
			//Execute postRequest
			return httpClient.execute(postRequest);
	}
	
	// Set the connection timeout and socket timeout parameters 
	private static HttpParams setTimeouts() {
		LogCat.v("HTTP Connection timeout params", "1 min");
		// Returns a new BasicHttpParams on each call, so callers that change it do not affect each
		// other. All three timeouts are 60 seconds: connect, socket read, and waiting for a pooled
		// connection.
		HttpParams  params = new BasicHttpParams();
		params.setIntParameter("http.connection.timeout", 60 * 1000);
		params.setIntParameter("http.socket.timeout", 60 * 1000);
		params.setLongParameter("http.conn-manager.timeout", 60 * 1000);
		return params;
	}
}
