/*
 * Background loader for the version check. It posts param to requestUrl through HttpUtil and hands
 * the reply text to GetFileVersionSerializerJson. It returns null when the request throws, which
 * the activity reports as no data returned.
 */
package com.bravovel.Loader;

import android.content.Context;

import com.bravovel.JosnSerializer.GetFileVersionSerializerJson;
import com.bravovel.moudle.HttpUtil;
import com.bravovel.moudle.ResultMessage;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public  class GetFileVersionLoader extends BaseLoader {
	public GetFileVersionLoader(Context context) {
		super(context);
	}
	/**
	 * Sets the BaseLoader fields that myLoadInBackground reads. The list may be empty, since the
	 * activity passes an empty one.
	 */
	public GetFileVersionLoader(Context mcontext,String mrequestUrl,List<NameValuePair> mparam )
	{
		this(mcontext);
		this.context = mcontext;
		this.requestUrl = mrequestUrl;
		this.param = mparam;      		
	}

	@Override
	protected Object myLoadInBackground() {
		ResultMessage resultmessage = null;
		try
		{
			 HttpUtil httpUtils=new HttpUtil();
			 String jsontext = httpUtils.postRequest(requestUrl, param);
			GetFileVersionSerializerJson getversion = new GetFileVersionSerializerJson(jsontext);
			 try {
				 resultmessage = getversion.Serializer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return resultmessage;
	}
}
