/*
 * Turns the version-check reply text into a ResultMessage carrying a Version read from the "Data"
 * member. Any parse error is printed and swallowed, and the partly filled message is still
 * returned, with object left unassigned.
 */
package com.bravovel.JosnSerializer;

import com.bravovel.moudle.ResultMessage;
import com.bravovel.moudle.Version;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFileVersionSerializerJson {

	private  String JsonString = "";
	public GetFileVersionSerializerJson(String jsonstring)
	{
		JsonString = jsonstring;
	}
	public  ResultMessage Serializer() throws JSONException
	{
		ResultMessage resultmessage = new ResultMessage();
		try
		{
			JSONObject jsobject =  new JSONObject(JsonString);
			// Boolean.valueOf gives true only for "true" in any letter case, and "Data" is still
			// read when it is false.
			resultmessage.isSuccess = Boolean.valueOf(jsobject.getString("isSuccess"));
			if (!resultmessage.isSuccess)
			{
				resultmessage.Message = jsobject.getString("Message");
			}
			
			 jsobject =  new JSONObject(JsonString).getJSONObject("Data");
			 Version version =  new Version();
			 version.AppVersion = jsobject.getDouble("AppVersion");
			 version.HtmlVersion = jsobject.getInt("HtmlVersion");
			 version.Url = jsobject.getString("DownUrl");
			 version.Content = jsobject.getString("Describe");
			resultmessage.object = version;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	
		return resultmessage;
	}
	
	
}
