// Stand-in for the afinal library's FinalHttp, which no registry serves: only the download that the app calls.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {
	/** Downloads url to target in the background; isResume is not supported. */
	public HttpHandler download(String url, String target, boolean isResume, AjaxCallBack callBack) {
		HttpHandler handler = new HttpHandler(url, target, callBack);
		callBack.onStart();
		new Thread(handler).start();
		return handler;
	}
}
