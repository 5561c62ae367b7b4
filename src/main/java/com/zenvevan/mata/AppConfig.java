/*
 * Builds the server endpoint URLs and checks whether a network is up. When the system property
 * mata.server is set, both the REST prefix and the SOAP URL point at that host; otherwise they use
 * fixed default hosts.
 */
package com.zenvevan.mata;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * This class is used to store the server urls
 */
public class AppConfig 
{
	private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
	/** The system property mata.server (e.g. http://127.0.0.1:8080/) points both servers at one host. */
	private static final String SERVER = System.getProperty("mata.server");
	public static String URL_PREFIX = SERVER == null ? "http://backend.example/api/" : SERVER + "api/";
	public static String SOAP_URL = SERVER == null ? "http://transport.example/wstrans.asmx" : SERVER + "wstrans.asmx";

	/**
	 * These are built once at class load, so later changes to URL_PREFIX do not reach them.
	 */
	public static String CALL_REQ = URL_PREFIX + "check_user.php";
	public static String FETCH_CN_DETAILS = URL_PREFIX + "fetch_the_cn_details.php";
	public static String REG_REQ = URL_PREFIX + "user_registration.php";
	public static String SUB_REQ = URL_PREFIX + "submit_my_requsition.php";

	public boolean checkInternetConnection(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Returns true only for an active Wi-Fi or mobile connection; any other network type, or
		// no active network, gives false.
		if (netInfo != null && (netInfo.getType() == ConnectivityManager.TYPE_WIFI || netInfo.getType() == ConnectivityManager.TYPE_MOBILE))
			return true;

		return false;
	}

	public static final String Counter = "0";

}
