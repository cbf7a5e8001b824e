/*
 * Answers network and stored-contact questions for the context it is given. Talking to the server
 * counts as possible on Wi-Fi, or on mobile data while the communication_with_server preference is
 * "all". Contact lists are stored in default shared preferences as strings that Pig's
 * ObjectSerializer decodes into lists of string arrays.
 */
package de.gardanix.clientv1;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.pig.impl.util.ObjectSerializer;

public class Tools {
	
	private Context appContext;
	
	public Tools(Context appContext) {
		this.appContext = appContext;
	}

	/**
	 * Wi-Fi alone is enough. Mobile data counts only while the preference is "all", which is also
	 * its default, so with Wi-Fi off, mobile on and any other value, the result is false.
	 */
	public boolean isCommunicationWithServerAvailable() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		if(getWifiNetworkStatus() ||
				(prefs.getString("communication_with_server","all").equals("all") && getMobileNetworkStatus())) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getWifiNetworkStatus() {
		ConnectivityManager conMan = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNwInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null NetworkInfo, as on a device without that network type, counts as disconnected.
		return (wifiNwInfo == null) ? false : wifiNwInfo.isConnected();
	}

	public boolean getMobileNetworkStatus() {
		ConnectivityManager conxMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileNwInfo = conxMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return mobileNwInfo != null ? mobileNwInfo.isConnected() : false;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<String[]> getLocalContacts() {
		ArrayList<String[]> contacts = null;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
		String deserializeContacts = settings.getString("telephoneBook", "");
		try {
			contacts = (ArrayList<String[]>) ObjectSerializer
					.deserialize(deserializeContacts);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return contacts;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<String[]> getLocalFavContacts() {
		ArrayList<String[]> contacts = null;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
		String deserializeFavContacts = settings.getString("favContacts", "");
		try {
			contacts = (ArrayList<String[]>) ObjectSerializer
					.deserialize(deserializeFavContacts);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return contacts;
	}
}
