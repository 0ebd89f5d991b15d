/*
 * Downloads an APK to update2/platticket.apk under external storage, or under the app files dir
 * when none is mounted, and shows progress in a horizontal dialog. start() begins the FinalHttp
 * download. Its callbacks drive the dialog and the keep-screen-on flag, then open the package
 * installer on success. The optional callback learns of a cancel press or a finished download.
 */
package com.bravovel.sellticket;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.WindowManager;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class ApkDownloadHandler {

	/**
	 * Lets the owner react to the dialog's cancel button or to a finished download, for example by
	 * closing its activity.
	 */
	public interface ApkDownloadHandlerCallback {
		void onCancelPressed();
		void onDownloadSuccess();
	}

	private String downloadUrl;
	private String savedFile;
	private FinalHttp finalHttp;
	private ProgressDialog dialog;
	private BaseActivity context;
	private HttpHandler handler;
	private ApkDownloadHandlerCallback callback;

	public ApkDownloadHandler(BaseActivity context, String url) {
		this.context = context;
		this.dialog = new ProgressDialog(context);
		this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.dialog.setTitle("系统提示");
		this.dialog.setMessage("正在下载");
		this.dialog.setIndeterminate(false);
		this.dialog.setCancelable(false);
		this.dialog.setProgressNumberFormat(null);
		// Cancel stops the download held in handler, which start() sets, and then tells the
		// callback.
		this.dialog.setButton(Dialog.BUTTON_NEGATIVE,"取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
					dlg.dismiss();
				handler.stop();
				if (callback != null) {
					callback.onCancelPressed();
				}
			}
		});
		this.downloadUrl = url;
		String dirPath = getSDPath() + "/update2/";
		File tmpFile = new File(dirPath);
		if (!tmpFile.exists()) {
			// mkdir creates only the last directory level, so the parent storage dir must already
			// exist.
			tmpFile.mkdir();
		}
		this.savedFile = dirPath + "platticket.apk";
		this.finalHttp = new FinalHttp();
	}

	public ApkDownloadHandler(BaseActivity context, String url, ApkDownloadHandlerCallback callback) {
		this(context, url);
		this.callback = callback;
	}

	/**
	 * Opens the file through ACTION_VIEW with a file Uri and the APK MIME type, which hands it to
	 * the package installer.
	 */
	public void openFile(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public String getSDPath() {
		File SDdir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// 判断sd卡是否存在
		if (sdCardExist) {
			SDdir = Environment.getExternalStorageDirectory();// 获取跟目录
		} else {
			SDdir = context.getFilesDir();
		}
		// Returns "" only when no directory is available at all.
		if (SDdir == null) {
			return "";
		}
		return SDdir.toString();
	}

	public void start() {
		if ("".equals(this.savedFile)) {
			context.printDialog("请插入sd卡后再升级", context);
			return;
		}
		this.handler = this.finalHttp.download(this.downloadUrl, this.savedFile,false, new AjaxCallBack() {

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
				context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			}

			@Override
			public boolean isProgress() {
				return super.isProgress();
			}//isProgress

			@Override
			public void onLoading(long count, long current) {
				// count and current are cast to int, so the bar stays correct only for files under
				// about 2 GB.
				dialog.setMax((int)count);
				dialog.setProgress((int) current);
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				dialog.dismiss();
				if (callback != null) {
					callback.onDownloadSuccess();
				}
				// The callback runs before the installer is opened.
				openFile(new File(savedFile));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// A failure whose message is "user stop download thread" shows no dialog. Any
				// other failure shows a network error with the message appended.
				if (!"user stop download thread".equals(strMsg)) {
					context.printDialog("无法连接到服务器，请检查网络" + strMsg, context);
				}
				dialog.dismiss();
			}
		});
	}

}
