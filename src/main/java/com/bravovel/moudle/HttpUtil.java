/*
 * Sends one form POST with the given pairs, UTF-8 encoded, through a new DefaultHttpClient. It
 * returns the whole response body decoded as UTF-8, whatever the status code.
 */
package com.bravovel.moudle;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	public String postRequest(String url, List<NameValuePair> params) throws IOException
	{
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse response = new DefaultHttpClient().execute(post);
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
