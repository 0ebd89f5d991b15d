/*
 * Posts the stored form parameters to requestUrl in the background and turns the JSON reply into a
 * ResultMessage. On success, the message's object is the list of strings from the reply's Data
 * array.
 */
package com.bravovel.Loader;

import android.content.Context;

import com.bravovel.moudle.HttpUtil;
import com.bravovel.moudle.ResultMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetHtmlLoader extends BaseLoader {
	public GetHtmlLoader(Context mcontext,String mrequestUrl,List<NameValuePair> mparam )
	{
		super(mcontext);
		this.context = mcontext;
		this.requestUrl = mrequestUrl;
		this.param = mparam;
	}

	@Override
	protected Object myLoadInBackground() {
		// Stays null if the request fails or isSuccess or Message can't be read, so callers must
		// check for null. If reading Data fails after that, the message is returned with isSuccess
		// true and object null.
		ResultMessage resultmessage = null;
		try
		{
			JSONObject jsobject = new JSONObject(new HttpUtil().postRequest(requestUrl, param));
			resultmessage = new ResultMessage();
			resultmessage.isSuccess = jsobject.getBoolean("isSuccess");
			resultmessage.Message = jsobject.getString("Message");
			if (resultmessage.isSuccess)
			{
				JSONArray data = jsobject.getJSONArray("Data");
				List<String> files = new ArrayList<String>();
				for (int i = 0; i < data.length(); i++)
				{
					files.add(data.getString(i));
				}
				resultmessage.object = files;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return resultmessage;
	}
}
