/*
 * Downloads EAP profile XML over HTTP and writes each response into a private app directory. Init
 * must run first: it caches the subscriber ID and resolves the "EAP_Profile" directory into the
 * static path that the handler later writes into. downloadXMLStream gives a DownloadHandler to
 * HttpConnection, which reports progress back as Messages. The handler writes the payload of a
 * 2009 message to SIMProfile.xml and of a 2010 message to PEAPProfile.xml.
 */
package com.dorbevel.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obmemex.httpdownload.HttpConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

import org.apache.http.util.ByteArrayBuffer;

public class EAPAuth {
	
	public final static int HTTP_AUTH_EAP_SIM = 0x10;
	public final static int HTTP_AUTH_PEAP = 0x11;
	
	/**
	 * Shared by every handler instance and set only by Init, so Init has to run before any
	 * download finishes.
	 */
	private static File path = null;
	private static String IMSI = "";
	
	/**
	 * Reads the subscriber ID from TelephonyManager and creates or opens the private "EAP_Profile"
	 * directory under the app's data.
	 */
	public static void Init(Context mctx){
		TelephonyManager tm = (TelephonyManager) mctx.getSystemService(Context.TELEPHONY_SERVICE);
		IMSI = tm.getSubscriberId();
		
		ContextWrapper cw = new ContextWrapper(mctx);		
		path = cw.getDir("EAP_Profile", Context.MODE_PRIVATE);
		
		if(!path.exists()){
			try {
				path.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}	
			path.mkdir();
		}
	}
	public static void EAPAuthFitler(){
	}
	

	public void downloadXMLStream(String URLpath, int inVal){
		DownloadHandler myHandler = new DownloadHandler(this);
		HttpConnection mHttpComm = new HttpConnection(myHandler);	
		mHttpComm.get(URLpath, inVal);
	}
	
	static class DownloadHandler extends Handler{
		
		/**
		 * Held softly so that a pending handler does not by itself keep its EAPAuth reachable.
		 */
		SoftReference<EAPAuth> mActivity;
		
		DownloadHandler(EAPAuth theActivity) {
		       mActivity = new SoftReference<EAPAuth>(theActivity);
		}
		
		@Override
		public void handleMessage(Message message){
			switch(message.what){
				case HttpConnection.DID_START:
					Log.v("http Thread", "Starting connection...");
					break;

				case 2009: //Get http struct data from server and store into SIMProfile.xml				
					// The payload arrives in message.obj as a ByteArrayBuffer, and the cast throws
					// if a 2009 message carries any other type.
					ByteArrayBuffer response = (ByteArrayBuffer) message.obj;
					
					try{
						// FileOutputStream opens the file truncated, so each response replaces the
						// previous profile instead of being appended to it.
						FileOutputStream fos = new FileOutputStream( new File(path, "SIMProfile.xml" ));
						fos.write(response.toByteArray());
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case 2010: //Get http struct data from server and store into PEAPProfile.xml
					ByteArrayBuffer response2 = (ByteArrayBuffer) message.obj;
					
					try{
						FileOutputStream fos2 = new FileOutputStream( new File(path, "PEAPProfile.xml" ));
						fos2.write(response2.toByteArray());
						fos2.close();
					} catch (Exception e) {}
			}
		}
	}

}
