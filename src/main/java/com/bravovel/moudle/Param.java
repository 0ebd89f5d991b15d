/*
 * Holds app-wide settings as static fields, filled by Init from string resources, the package info
 * and a stored device GUID. The API addresses stay empty until Init runs, so the activity calls it
 * first in onCreate.
 */
package com.bravovel.moudle;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.bravovel.ticket.R;

import java.util.UUID;

public class Param {

	public static String URL = "";
	public static String VersionAPI = "";
	public static String FileAPI = "";
	public static String StartHtml = "";
	public static String Type = "0";
	public static String ChannelID = "";
	public static double AppVersion = 1.0;

	public static String TelGuid = "";
	public static void Init(Context context)
	{
		URL = context.getResources().getString(R.string.Url);
		// Both API addresses are the base Url followed by the resource path text.
		VersionAPI = URL+context.getResources().getString(R.string.VersionAPI);
		FileAPI = URL+context.getResources().getString(R.string.FileAPI);
		Type = context.getResources().getString(R.string.type);
		StartHtml = context.getResources().getString(R.string.start_html);
		PackageManager pm = context.getPackageManager();
        
	     try 
	     {
			PackageInfo pgInfo =  pm.getPackageInfo(context.getPackageName(),0);
			// versionName must be numeric text: for example, "2.1" gives 2.1. Only a missing
			// package is caught, and it leaves the previous value in place.
			AppVersion = Double.valueOf(pgInfo.versionName);
		} 
	     catch (PackageManager.NameNotFoundException e) 
	     {
			e.printStackTrace();
		}
	     
	    
	     // A GUID stored once is reused on later starts; otherwise a random UUID is made and
	     // saved.
	     TelGuid = SqliteHelper.getSqliteaHelper().GetGuid(context);
		if (TelGuid == "")
        {
            TelGuid = UUID.randomUUID().toString();
            SqliteHelper.getSqliteaHelper().InsertGuid(context, TelGuid);  
        }
	}
	/**
	 * Returns the telephony device id, or "" if the service lookup or the id call throws.
	 */
	public static String get_android_id(Context RContext,String serviceName) {
	    TelephonyManager tManager;
	    String device = "";
	    try 
	    {
	        tManager = (TelephonyManager) RContext.getSystemService(serviceName);
	        device = tManager.getDeviceId();
	    } 
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	    }
	    return device;
	}
	
	
}
