/*
 * Reads and writes enterprise (802.1X) Wi-Fi entries through WifiManager, choosing a path on
 * SDK_INT for each call. Below API 18 the enterprise settings of WifiConfiguration are objects of
 * the nested EnterpriseField class, so the code finds that class and the named public fields by
 * reflection and reads or writes them through its value and setValue methods. From 18 on it hands
 * off to the ForNewAPI helpers, which build a WifiEnterpriseConfig. The two save methods fill in
 * SSID, key management, ciphers and protocols, then add, persist and optionally enable the
 * network.
 */
package com.dorbevel.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obmemex.logger.LogCat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(18)
public class EAPConfig {
	/**
	 * Reassigned from the given Context at the start of readEapConfig, saveEapSIMConfig and
	 * savePEAPConfig, so all three work on the manager of the latest caller.
	 */
	static WifiManager wifi;
	/**
	 * Exact names of the public WifiConfiguration fields looked up by reflection on platforms
	 * below API 18; a name that is spelled differently from the platform field is simply never
	 * matched.
	 */
	private static final String INT_CA_CERT = "ca_cert";
	private static final String INT_CLIENT_CERT = "client_cert";
	private static final String INT_EAP = "eap";
	private static final String INT_IDENTITY = "identity";
	private static final String INT_PASSWORD = "password";
	private static final String INT_PHASE2 = "phase2";
	private static final String INT_PRIVATE_KEY = "private_key";
	private static final String INT_ANONYMOUS_IDENTITY = "anonymous_identity";
	
	
	/**
	 * Binary name of the nested member class, with $ as Class.getName reports it; it is compared
	 * against each entry returned by getClasses().
	 */
	static final String INT_ENTERPRISEFIELD_NAME = "android.net.wifi.WifiConfiguration$EnterpriseField";
	
	/**
	 * Returns true when the network whose stored SSID equals the quoted ANDROID_ID setting uses
	 * EAP-SIM. Below API 18 that means the reflected eap value is exactly "SIM"; on newer
	 * platforms readEapConfigForNewAPI decides. A null list, no matching network or an exception
	 * during reflection all give false.
	 */
	public static boolean readEapConfig(Context mctx)
	{	
		wifi = (WifiManager) mctx.getSystemService(Context.WIFI_SERVICE);

		List<WifiConfiguration> configList = wifi.getConfiguredNetworks();
		boolean retbool = false;

		// The null check sits in the loop condition, so a null list skips the loop entirely and
		// the method returns false.
		for (int i = 0; configList != null && i < configList.size(); i++)
		{	
			String SSID = android.provider.Settings.System.getString(mctx.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);

			// Stored SSIDs carry surrounding double quotes, so the value is wrapped before
			// comparing: a setting of abc only matches a stored SSID of "abc" including the
			// quotes.
			if(!configList.get(i).SSID.contentEquals("\""+SSID+"\""))
			{
				LogCat.v("EAP config", "***NO Devroam)");
				// A non-matching network leaves the result false; only the matching entry sets it,
				// and the scan then ends through the return or the break.
				retbool = false;
				continue;
			}else{
				LogCat.v("EAP config", "Reflection:");
				WifiConfiguration config = configList.get(i);
				LogCat.v("EAP config", "[WPA_EAP]"+config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP));
				try {
					if (android.os.Build.VERSION.SDK_INT < 18) {
						// getClasses returns the public member classes, and the loop keeps the
						// first one whose name matches EnterpriseField.
						Class<?>[] wcClasses           = WifiConfiguration.class.getClasses();
						Class<?> wcEnterpriseField = null;

						for (Class<?> wcClass : wcClasses)
						{      
							if (wcClass.getName().equals(INT_ENTERPRISEFIELD_NAME))
							{
								wcEnterpriseField = wcClass;
								break;
							}
						}
						// This flag guards every reflective read below; while it is true nothing
						// is read and the result stays false.
						boolean noEnterpriseFieldType = false;
						if (wcEnterpriseField == null)
						{
							noEnterpriseFieldType = true;
						}

						Field  wcefAnonymousId   = null, wcefCaCert      = null, wcefClientCert  = null,
								wcefEap           = null, wcefIdentity     = null, wcefPassword    = null,
								wcefPhase2        = null, wcefPrivateKey   = null;

						Field[] wcefFields             = WifiConfiguration.class.getFields();
						// Dispatching Field vars
						if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP))
						{
							noEnterpriseFieldType = false;
						}

						// Each public field name is trimmed and matched against the known names;
						// any other field is ignored, and a known name that is not found leaves
						// its variable null.
						for (Field wcefField : wcefFields)
						{
							if (wcefField.getName().trim().equals(INT_ANONYMOUS_IDENTITY))
							{
								wcefAnonymousId  = wcefField;
							}else{
								if (wcefField.getName().trim().equals(INT_CA_CERT))
								{
									wcefCaCert       = wcefField;
								}else{
									if (wcefField.getName().trim().equals(INT_CLIENT_CERT))
									{
										wcefClientCert   = wcefField;
									}else{
										if (wcefField.getName().trim().equals(INT_EAP))
										{
											wcefEap          = wcefField;
										}else{
											if (wcefField.getName().trim().equals(INT_IDENTITY))
											{
												wcefIdentity     = wcefField;
											}else{
												if (wcefField.getName().trim().equals(INT_PASSWORD))
												{
													wcefPassword     = wcefField;
												}else{
													if (wcefField.getName().trim().equals(INT_PHASE2))
													{
														wcefPhase2       = wcefField;
													}else{
														if (wcefField.getName().trim().equals(INT_PRIVATE_KEY))
														{
															wcefPrivateKey   = wcefField;
														}
													}
												}
											}
										}
									}
								}

							}
						}

						// Dispatching Methods
						Method wcefGetValue = null ;
						if (!noEnterpriseFieldType)
						{
							// Takes the first public method named value; it is later invoked with
							// no arguments on the EnterpriseField object held in each config
							// field.
							for (Method m : wcEnterpriseField.getMethods())
							{
								if (m.getName().trim().equals("value"))
								{
									wcefGetValue                        = m;
									break;
								}
							}
						}

						// Read values
						if (!noEnterpriseFieldType)
						{
							// Passing null as the argument array makes this a no-argument call.
							// Only the exact string "SIM" sets the result to true; the reads that
							// follow only log.
							String  retval=(String) wcefGetValue.invoke(wcefEap        .get(config)  ,null);
							LogCat.v("EAP config", "[EAP METHOD]" + retval);
							if(retval.equals("SIM"))
							{	
								retbool = true;
							}
						}
						if (!noEnterpriseFieldType)
						{
							String  result=(String) wcefGetValue.invoke(wcefPhase2     .get(config)  ,null);
							LogCat.v("EAP config", "[EAP PHASE 2 AUTHENTICATION]" + result);
						}
						if (!noEnterpriseFieldType)
						{
							String  result=(String) wcefGetValue.invoke(wcefAnonymousId.get(config),null);
							LogCat.v("EAP config", "[EAP ANONYMOUS IDENTITY]" + result);
						}
						if (!noEnterpriseFieldType)
						{
							String  result=(String) wcefGetValue.invoke(wcefCaCert     .get(config)  ,null);
							LogCat.v("EAP config", "[EAP CA CERTIFICATE]" + result);
						}
						if (!noEnterpriseFieldType)
						{
							String  result=(String) wcefGetValue.invoke(wcefPrivateKey .get(config)  ,null);
							LogCat.v("EAP config", "[EAP PRIVATE KEY]" + result);
						}
						if (!noEnterpriseFieldType)
						{
							String  result=(String) wcefGetValue.invoke(wcefIdentity   .get(config)  ,null);
							LogCat.v("EAP config", "[EAP IDENTITY]" + result);
						}
						if (!noEnterpriseFieldType)
						{
							String  result=(String) wcefGetValue.invoke(wcefPassword   .get(config)  ,null);
							// the password itself is never written to the log
							LogCat.v("EAP config", "[EAP PASSWORD]" + (result == null ? null : "****"));
						}
						if (!noEnterpriseFieldType)
						{
							String  result=(String) wcefGetValue.invoke(wcefClientCert .get(config)  ,null);
							LogCat.v("EAP config", "[EAP CLIENT CERT]" + result);
						}
						// Returns from inside the loop, so configured networks after the first
						// match are never examined.
						return retbool;
					}else{
						// Method for new API
						retbool =  readEapConfigForNewAPI(mctx,config);
					}
				} catch(Exception e) {
					// Any reflection or access failure returns the current result, which is true
					// only if the eap value had already been read as "SIM".
					LogCat.v("EAP config", "Exception in read reflection:");
					e.printStackTrace();
					return retbool;
				}
				break;
			}
		}
		// Reached when no network matched or when the API 18+ branch breaks out of the loop.
		return retbool;
	}


	/**
	 * Builds a new EAP-SIM entry for sSID, adds it, saves it and, unless isTesting, enables it
	 * while Wi-Fi is on. Returns false if setting the enterprise fields throws (the network is
	 * then never added), if addNetwork fails, or if saveConfiguration fails. isTesting is unboxed
	 * in the comparison, so it must not be null.
	 */
	public static Boolean saveEapSIMConfig(Context mctx, String sSID, Boolean isTesting, Boolean disableOther)
	{
		int res = -1;
		WifiConfiguration selectedConfig;
		wifi = (WifiManager) mctx.getSystemService(Context.WIFI_SERVICE);
		// Stays null, so the pre-18 path writes null into the ca_cert field.
		String ENTERPRISE_CA_CERT = null;
		// Allocate an object to hold the configuration information
		selectedConfig= new WifiConfiguration();

		// Set the SSID of the network in this configuration
		selectedConfig.SSID = "\"" + sSID + "\"";

		// Set the security specification of the network in this configuration
		selectedConfig.priority=1;
		// Each BitSet is cleared before the set calls, so the new entry allows only the values
		// listed here.
		selectedConfig.allowedAuthAlgorithms.clear();
		selectedConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.LEAP);
		selectedConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		selectedConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		selectedConfig.allowedKeyManagement.clear();
		selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
		selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		selectedConfig.allowedGroupCiphers.clear();
		selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		selectedConfig.allowedPairwiseCiphers.clear();
		selectedConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		selectedConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		selectedConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.NONE);
		selectedConfig.allowedProtocols.clear();
		selectedConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		selectedConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		try
		{
			if (android.os.Build.VERSION.SDK_INT < 18)
			{
				Class<?>[] wcClasses           = WifiConfiguration.class.getClasses();
				Class<?> wcEnterpriseField = null;

				for (Class<?> wcClass : wcClasses)
					if (wcClass.getName().equals(INT_ENTERPRISEFIELD_NAME))
					{
						wcEnterpriseField = wcClass;
						break;
					}

				// Same guard as in readEapConfig: without the EnterpriseField type, none of the
				// reflective writes below run.
				boolean noEnterpriseFieldType = false;
				if (wcEnterpriseField == null)
					noEnterpriseFieldType = true;

				Field  wcefCaCert      = null, wcefClientCert  = null,
						wcefEap         = null, wcefIdentity     = null,
						wcefPhase2      = null;

				Field[] wcefFields             = WifiConfiguration.class.getFields();
				// Dispatching Field vars
				for (Field wcefField : wcefFields)
				{
					// Unlike readEapConfig, names are compared without trim. anonymous_identity,
					// password and private_key are recognised but not kept, so those fields are
					// never written on this path.
					if (wcefField.getName().equals(INT_ANONYMOUS_IDENTITY))
					{
						// anonymous identity is left unset
					}else{
						if (wcefField.getName().equals(INT_CA_CERT))
						{
							wcefCaCert               = wcefField;
						}else{
							if (wcefField.getName().equals(INT_CLIENT_CERT))
							{
								wcefClientCert           = wcefField;
							}else{
								if (wcefField.getName().equals(INT_EAP))
								{
									wcefEap                  = wcefField;
								}else{
									if (wcefField.getName().equals(INT_IDENTITY))
									{
										wcefIdentity             = wcefField;
									}else{
										if (wcefField.getName().equals(INT_PASSWORD))
										{
											// password is not used for EAP-SIM
										}else{
											if (wcefField.getName().equals(INT_PHASE2))
											{
												wcefPhase2               = wcefField;
											}else{
												if (wcefField.getName().equals(INT_PRIVATE_KEY))
												{
													// private key is not used for EAP-SIM
												}
											}
										}
									}
								}
							}
						}
					}
				}


				// Dispatching Methods
				Method wcefSetValue = null;
				if (!noEnterpriseFieldType)
				{
					// The loop does not break, so if several public methods are named setValue,
					// the last one returned wins.
					for (Method m : wcEnterpriseField.getMethods())
					{
						if (m.getName().trim().equals("setValue"))
						{
							wcefSetValue = m;
						}
					}
				}

				// Each write goes through the EnterpriseField object that selectedConfig already
				// holds, so the values are in the config before addNetwork reads it.
				if (!noEnterpriseFieldType)
					wcefSetValue.invoke(wcefEap        .get(selectedConfig), "SIM");

				if (!noEnterpriseFieldType)
					wcefSetValue.invoke(wcefPhase2        .get(selectedConfig), "auth=PAP");

				//CA Certificate
				if (!noEnterpriseFieldType)
					wcefSetValue.invoke(wcefCaCert     .get(selectedConfig), ENTERPRISE_CA_CERT);
				if (!noEnterpriseFieldType)
				{
					//User name
					TelephonyManager tm = (TelephonyManager)mctx.getSystemService(Context.TELEPHONY_SERVICE);  
					String networkOperator = tm.getNetworkOperator();  
					if (networkOperator != null && networkOperator.length() >= 3)
					{
						if (Build.VERSION.SDK_INT < 10)
						{
							networkOperator.substring(0, 3);
							networkOperator.substring(3);
						}
					}
					wcefSetValue.invoke(wcefIdentity   .get(selectedConfig),""); 
				}
				if (!noEnterpriseFieldType)
					wcefSetValue.invoke(wcefClientCert .get(selectedConfig),"");
			}else{
				// Method for new API
				saveEapConfigForNewAPI(mctx,selectedConfig);     	
			}
		}catch(Exception e){
			LogCat.v("EAP config", "Error with adding profile:");
			e.printStackTrace();
			return false;
		}

		// Reached only if the enterprise fields were set without an exception; addNetwork returns
		// the new network id, or a negative value if the platform rejects the entry.
		res = wifi.addNetwork(selectedConfig);

		boolean saveResult;
		if (res < 0)
		{
			LogCat.v("EAP config", "Add Network (" + sSID + ") FAILED, returned " + res);
			saveResult = false;
		}
		else
		{
			LogCat.v("EAP config", "Successfully added (" + sSID + "), Network id=" + res);
			saveResult = true;
		}
		if (saveResult)
		{
			// Successful add: persist the configuration
			saveResult = wifi.saveConfiguration();
			LogCat.v("EAP config", "Saving configuration returned " + saveResult);
		}
		// Enabling uses the id from addNetwork; disableOther is passed straight to enableNetwork
		// as its disable-others flag.
		if (isTesting == false && saveResult && wifi.isWifiEnabled())
		{
			wifi.enableNetwork(res, disableOther);
		}

		return saveResult;       
	}

	/**
	 * Builds a PEAP entry for sSID with userName as identity and passString as password, then
	 * adds, saves and optionally enables it exactly as saveEapSIMConfig does. userName must not be
	 * null, since indexOf is called on it first.
	 */
	public static Boolean savePEAPConfig(Context mctx, String userName ,String passString, String sSID, boolean isTesting, Boolean disableOther)
	{
		int res = -1;             
		wifi = (WifiManager) mctx.getSystemService(Context.WIFI_SERVICE);

		String realm ="";
		int pos = 0;

		// realm keeps the @ and everything after it: name@realm gives "@realm". A name with no @,
		// or one starting with @ (pos 0), leaves realm empty; realm is only logged.
		pos=userName.indexOf('@');
		if(pos>0)
		{
			realm = userName.substring(pos,userName.length());
		}
		LogCat.v("EAP config", "realm=" + realm);

		String ENTERPRISE_CA_CERT = null;
		WifiConfiguration selectedConfig;
		// Allocate an object to hold the configuration information
		selectedConfig= new WifiConfiguration();
		// Set the SSID of the network in this configuration
		selectedConfig.SSID = "\"" + sSID + "\"";
		selectedConfig.priority=1;
		// Set the security specification of the network in this configuration
		selectedConfig.allowedKeyManagement.clear();
		selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
		selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		selectedConfig.allowedGroupCiphers.clear();
		selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		// Unlike the SIM path, NONE is not allowed as a pairwise cipher and allowedAuthAlgorithms
		// is left as constructed.
		selectedConfig.allowedPairwiseCiphers.clear();
		selectedConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		selectedConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

		selectedConfig.allowedProtocols.clear();
		selectedConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		selectedConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		try
		{
			if (android.os.Build.VERSION.SDK_INT < 18)
			{
				Class<?>[] wcClasses           = WifiConfiguration.class.getClasses();
				Class<?> wcEnterpriseField = null;

				for (Class<?> wcClass : wcClasses)
					if (wcClass.getName().equals(INT_ENTERPRISEFIELD_NAME))
					{
						wcEnterpriseField = wcClass;
						break;
					}

				boolean noEnterpriseFieldType = false;
				if (wcEnterpriseField == null)
					noEnterpriseFieldType = true;

				Field  wcefCaCert      = null, wcefClientCert  = null,
						wcefEap         = null, wcefIdentity     = null,
						wcefPassword    = null, wcefPhase2      = null;

				Field[] wcefFields             = WifiConfiguration.class.getFields();

				// Dispatching Field vars
				for (Field wcefField : wcefFields)
				{
					// Here password is kept, because the PEAP credential is written into it;
					// anonymous_identity and private_key are still skipped.
					if (wcefField.getName().equals(INT_ANONYMOUS_IDENTITY))
					{
						// anonymous identity is left unset
					}else{
						if (wcefField.getName().equals(INT_CA_CERT))
						{
							wcefCaCert               = wcefField;
						}else{
							if (wcefField.getName().equals(INT_CLIENT_CERT))
							{
								wcefClientCert           = wcefField;
							}else{
								if (wcefField.getName().equals(INT_EAP))
								{
									wcefEap                  = wcefField;
								}else{
									if (wcefField.getName().equals(INT_IDENTITY))
									{
										wcefIdentity             = wcefField;
									}else{
										if (wcefField.getName().equals(INT_PASSWORD))
										{
											wcefPassword             = wcefField;
										}else{
											if (wcefField.getName().equals(INT_PHASE2))
											{
												wcefPhase2               = wcefField;
											}else{
												if (wcefField.getName().equals(INT_PRIVATE_KEY))
												{
													// private key is not used for PEAP
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// Dispatching Methods

				Method wcefSetValue = null;
				if (!noEnterpriseFieldType)
				{
					for (Method m : wcEnterpriseField.getMethods())
						if (m.getName().trim().equals("setValue"))
							wcefSetValue = m;

				}

				// The EAP method is set to PEAP with phase 2 PAP, and identity and password take
				// userName and passString unchanged.
				if (!noEnterpriseFieldType)
					wcefSetValue.invoke(wcefEap        .get(selectedConfig), "PEAP");

				if (!noEnterpriseFieldType)
					wcefSetValue.invoke(wcefPhase2        .get(selectedConfig), "auth=PAP");
				//CA Certificate
				if (!noEnterpriseFieldType)
					wcefSetValue.invoke(wcefCaCert     .get(selectedConfig), ENTERPRISE_CA_CERT);
				if (!noEnterpriseFieldType)
					wcefSetValue.invoke(wcefIdentity   .get(selectedConfig), userName);// User name
				if (!noEnterpriseFieldType)
					wcefSetValue.invoke(wcefPassword   .get(selectedConfig), passString);          //Password
				if (!noEnterpriseFieldType)
					wcefSetValue.invoke(wcefClientCert .get(selectedConfig),"");
			}else{
				// Method for new API
				savePeapConfigForNewAPI(mctx,selectedConfig,userName,passString);
			}
		}catch(Exception e){
			LogCat.v("EAP config", "Error with adding profile:");
			e.printStackTrace();
			return false;
		}
		// Only reached if every reflective write or the API 18+ helper completed without throwing;
		// a negative id marks the add as failed.
		res = wifi.addNetwork(selectedConfig);

		boolean saveResult;
		if (res < 0)
		{
			LogCat.v("EAP config", "Add Network (" + sSID + ") FAILED, returned " + res);
			saveResult = false;
		}
		else
		{
			LogCat.v("EAP config", "Successfully added (" + sSID + "), Network id=" + res);
			saveResult = true;
		}
		if (saveResult)
		{
			// Successful add: persist the configuration
			saveResult = wifi.saveConfiguration();
			LogCat.v("EAP config", "Saving configuration returned " + saveResult);

		}
		// isTesting is a primitive here, so only a null disableOther would fail on this line; the
		// auto-connect log line comes just before enableNetwork.
		if (isTesting == false && saveResult && wifi.isWifiEnabled())
		{
			LogCat.v("[***Auto Connect***]", "SSID["+sSID+"]" + "Connecting...");
			wifi.enableNetwork(res, disableOther);
		}
		return saveResult;
	}

	/**
	 * Returns true only when getEapMethod() on the config's enterpriseConfig is above 3, otherwise
	 * false.
	 */
	@TargetApi(18)
	public static Boolean readEapConfigForNewAPI(Context mctx, WifiConfiguration config)
	{
		Boolean relBool = false;
		if(config.enterpriseConfig.getEapMethod() > 3)
		{
			relBool =true;
		}    	

		return relBool;
	}
	/**
	 * Replaces config.enterpriseConfig with a fresh WifiEnterpriseConfig using EAP-SIM, an empty
	 * identity and password and PAP as phase 2. Any enterprise settings config already had are
	 * discarded, so it must run before addNetwork.
	 */
	@TargetApi(18)
	public static void saveEapConfigForNewAPI(Context mctx, WifiConfiguration config)
	{
		WifiEnterpriseConfig conf = new WifiEnterpriseConfig();

		conf.setEapMethod(WifiEnterpriseConfig.Eap.SIM);
		
		TelephonyManager tm = (TelephonyManager)mctx.getSystemService(Context.TELEPHONY_SERVICE);  
		String networkOperator = tm.getNetworkOperator();  
		if (networkOperator != null && networkOperator.length() >= 3)
		{
			networkOperator.substring(0, 3);
			networkOperator.substring(3);
		}
		conf.setIdentity("");

		conf.setPassword("");
		conf.setPhase2Method(WifiEnterpriseConfig.Phase2.PAP);

		// Add to the configuration object
    	config.enterpriseConfig = conf;    	
	}
	/**
	 * Returns true only when the EAP method of the config's enterpriseConfig is exactly PEAP.
	 */
	@TargetApi(18)
	public static Boolean readPeapConfigForNewAPI(Context mctx, WifiConfiguration config)
	{
		Boolean relBool = false;
		if(config.enterpriseConfig.getEapMethod() == WifiEnterpriseConfig.Eap.PEAP )
		{
			relBool = true;
		}

		return relBool;
	}
	/**
	 * Like saveEapConfigForNewAPI but with PEAP and the caller's username and password; the new
	 * object replaces any existing enterpriseConfig, so the caller must add the network afterwards
	 * for the values to take effect.
	 */
	@TargetApi(18)   
	public static void savePeapConfigForNewAPI(Context mctx, WifiConfiguration config, String username, String passString)
	{
		WifiEnterpriseConfig conf = new WifiEnterpriseConfig();

		conf.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);

		conf.setIdentity(username);

		conf.setPassword(passString);
    	
		conf.setPhase2Method(WifiEnterpriseConfig.Phase2.PAP);

		// Add to the configuration object
		config.enterpriseConfig = conf;
	}
}
