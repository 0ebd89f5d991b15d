// Stand-in for the afinal library's AjaxCallBack: the callbacks of a download, called on the main thread.
package net.tsz.afinal.http;

public class AjaxCallBack {
	public void onStart() {
	}

	public boolean isProgress() {
		return true;
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(Object t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
