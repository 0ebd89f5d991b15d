// Stand-in for the afinal library's HttpHandler: one download to a file, reported to its AjaxCallBack on the main thread.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

public class HttpHandler implements Runnable {
	private final String url;
	private final File target;
	private final AjaxCallBack callBack;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean stopped;

	public HttpHandler(String url, String target, AjaxCallBack callBack) {
		this.url = url;
		this.target = new File(target);
		this.callBack = callBack;
	}

	@Override
	public void run() {
		try {
			URLConnection connection = new URL(url).openConnection();
			long count = connection.getContentLengthLong();
			long current = 0;
			byte[] buffer = new byte[8192];
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
				for (int n; !stopped && (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					current += n;
					if (count > 0 && callBack.isProgress()) {
						final long loaded = current;
						deliver(() -> callBack.onLoading(count, loaded));
					}
				}
			}
			deliver(() -> callBack.onSuccess(target));
		} catch (Exception e) {
			deliver(() -> callBack.onFailure(e, 0, e.getMessage()));
		}
	}

	/** Stops the download; nothing but this failure is reported after it. */
	public void stop() {
		stopped = true;
		main.post(() -> callBack.onFailure(null, 0, "user stop download thread"));
	}

	private void deliver(Runnable report) {
		main.post(() -> {
			if (!stopped) {
				report.run();
			}
		});
	}
}
