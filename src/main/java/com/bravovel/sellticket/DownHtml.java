/*
 * Downloads each named file from Param.URL plus its name to the same relative path under external
 * storage, on one background thread, replacing older copies. Progress goes to the handler. Message
 * 2 carries a text for each failed file. Message 1 carries the failure count in arg1 once every
 * file has been tried.
 */
package com.bravovel.sellticket;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.bravovel.moudle.Param;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class DownHtml {
	private Handler handler;

	public DownHtml(Context context, Handler handler) {
		this.handler = handler;
	}

	public void Down(final List<String> files) {
		new Thread() {
			@Override
			public void run() {
				int failed = 0;
				for (String file : files) {
					File target = new File(Environment.getExternalStorageDirectory().getPath() + "/" + file);
					try (InputStream in = new URL(Param.URL + file).openStream()) {
						target.getParentFile().mkdirs();
						Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
					} catch (Exception e) {
						failed++;
						handler.obtainMessage(2, file + "下载失败").sendToTarget();
					}
				}
				handler.obtainMessage(1, failed, 0).sendToTarget();
			}
		}.start();
	}
}
