/*
 * Base for loaders that run one blocking job off the main thread. onStartLoading forces a load on
 * every start instead of reusing an earlier result, and loadInBackground hands the work to the
 * subclass's myLoadInBackground.
 */
package com.bravovel.Loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class BaseLoader extends AsyncTaskLoader<Object> {
	protected Context context;
	protected String requestUrl;
	protected List<NameValuePair> param;

	public BaseLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	public Object loadInBackground() {
		return myLoadInBackground();
	}

	protected abstract Object myLoadInBackground();
}
