/*
 * Start-up screen that checks versions and then opens X5WebViewActivity on the HTML start page. A
 * loader first fetches a Version. If its AppVersion exceeds the installed one, the user may
 * download the new APK; otherwise, or on refusal, DownFile compares the HTML version with the
 * stored one. A newer HTML version in Type "0" switches type and restarts the loader to fetch the
 * file list, which DownHtml downloads and reports back through mhander. type decides both which
 * loader onCreateLoader builds and how onLoadFinished reads the result.
 */
package com.bravovel.sellticket;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Window;

import com.bravovel.Loader.GetFileVersionLoader;
import com.bravovel.Loader.GetHtmlLoader;
import com.bravovel.moudle.Param;
import com.bravovel.moudle.ResultMessage;
import com.bravovel.moudle.SqliteHelper;
import com.bravovel.moudle.Version;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class DwonFileActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Object>
{
	/**
	 * Which request the loader makes: the file version first, then the file list.
	 */
	enum EType{
		获取文件版本号,获取文件列表
	};

	EType type = EType.获取文件版本号;
	boolean update = false;
	int newversion = 0;
	public Handler mhander = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					// A what of 2 shows obj as a toast. Any other what ends the download phase:
					// the version is saved only when arg1 is 0, and the local start page opens
					// either way.
					if(msg.what == 2)
					{
						printToast(msg.obj.toString());
					}
					else
					{
						dialog.dismiss();
						if (msg.arg1 == 0)
						{
							SqliteHelper.getSqliteaHelper().UpdateVersion(DwonFileActivity.this,SqliteHelper.getSqliteaHelper().GetVersion(DwonFileActivity.this),newversion);
						}
						String filepath = "file://"+android.os.Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.start_html);
						Intent intent = new Intent(DwonFileActivity.this,X5WebViewActivity.class);
						intent.putExtra("Url",filepath);
						startActivity(intent);
						finish();
					}
					super.handleMessage(msg);
				}
				
			};
	protected void  Down(List<String> files)
	{
		DownHtml downHtml = new DownHtml(this,mhander);
		dialog.setMessage("正在下载资源包，请稍候......");
		dialog.show();
		downHtml.Down(files);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Param.Init(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.down_file_activity);
		// Loader id 0 is reused for both requests, and DownFile restarts it after switching type.
		getSupportLoaderManager().initLoader(0,null,this);
		
	}
	@Override
	public Loader<Object> onCreateLoader(int arg0, Bundle arg1) {
		dialog.show();
		 List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		if (type == EType.获取文件版本号)
		{
			return new GetFileVersionLoader(this,Param.VersionAPI,params);
		}
		else
		{
			return new GetHtmlLoader(this,Param.FileAPI,params);
		}

	}
	@Override
	public void onLoadFinished(Loader<Object> arg0,final Object result)
	{
		dialog.dismiss();
		if (result == null)
		{
			printToast("未返回数据");
		}
		else
		{
			ResultMessage resultMessage = (ResultMessage)result;		   
			if (type == EType.获取文件版本号)
			{
				Version version = (Version) resultMessage.object;
				if (version == null)
				{
					printToast("文件版本号获取失败");
					return;
				}
				final int htmlversion = version.HtmlVersion;
				final double appversion = version.AppVersion;
				// For example, server 2.1 against installed 2.0 offers the APK, while 2.0 against
				// 2.0 goes straight to DownFile.
				if (appversion > Param.AppVersion)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("发现新版本，是否需要下载升级？\r\n"+ version.Content)
							.setCancelable(false)
							.setNegativeButton("下载", new DownloadApkOnClickListener(version.Url))
							.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int id) {
							        	   DownFile(htmlversion);
							           }
							       });
					AlertDialog alert = builder.create();
					alert.show();

				}
				else 
				{ 
					DownFile(htmlversion);
				}
	
			}
			else
			{ 
				if (resultMessage.object == null)
				{
					printToast("资源文件获取失败");
				}
				else
				{
					 // The cast assumes the file-list loader put a List<String> in object.
					 List<String> files = (List<String>) resultMessage.object;
					 Down(files);				 
				}
			}
		}
		
		
	}
	
	/**
	 * For example, stored version 3 with server version 5 triggers an update, while server version
	 * 3 or lower opens the start page at once. In Type "0" the update fetches the file list and
	 * saves the version only after the download. Otherwise the version is saved at once and the
	 * remote start page opens with Update set to true.
	 */
	private  void DownFile(int htmlversion)
	{
		int oldversion = SqliteHelper.getSqliteaHelper().GetVersion(this);
		if (oldversion < htmlversion)
		{
			// type must change before restartLoader, because onCreateLoader reads it to build the
			// file-list loader.
			type = EType.获取文件列表;
			update = true;
			newversion = htmlversion;
			if ("0".equals(Param.Type))
			{
				getSupportLoaderManager().restartLoader(0,null,this);
			}
			else
			{
				SqliteHelper.getSqliteaHelper().UpdateVersion(this,oldversion,htmlversion);
				Intent intent = new Intent(this,X5WebViewActivity.class);				
				intent.putExtra("Url",Param.URL+Param.StartHtml);
				intent.putExtra("Update",true);
				startActivity(intent);
				finish();
			}
		}
		else
		{
			String filepath = Param.URL+Param.StartHtml;
			if ("0".equals(Param.Type))
			{
				// Type "0" serves pages from downloaded files on external storage; any other Type
				// loads them from the server.
				filepath =  "file://"+android.os.Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.start_html);
			}
			Intent intent = new Intent(this,X5WebViewActivity.class);
			intent.putExtra("Url",filepath);
			startActivity(intent);
			finish();
		}
	}
	@Override
	public void onLoaderReset(Loader<Object> arg0) {				
	}
	/** 
	 * 删除指定文件夹下所有文件 
	 * @param directory 文件夹 
	 */  
	private static void  deleteFilesByDirectory(File directory){
	    if (directory != null && directory.exists() && directory.isDirectory()) {  
	        for (File item : directory.listFiles())   
	        {  
	            item.delete();  
	        }  
	    }  
	}
	
	/**
	 * Starts the APK download once storage permissions are granted. With isQuit, the activity
	 * closes on cancel and on success; without it, cancel keeps the activity open.
	 */
	class DownloadApkOnClickListener implements DialogInterface.OnClickListener {
		private final String downloadUrl;
		private boolean isQuit = false;
		public DownloadApkOnClickListener(String url) {
			this.downloadUrl = url;
		}

		public DownloadApkOnClickListener(String url, boolean isQuit) {
			this.isQuit = isQuit;
			this.downloadUrl = url;
		}

		@Override
		public void onClick(DialogInterface dlg, int which) {
			// A null or empty URL shows an error toast and closes the activity.
			if (downloadUrl != null && !"".equals(downloadUrl)) {
				ApkDownloadHandler.ApkDownloadHandlerCallback mCallback;
				if (isQuit) {
						mCallback = new ApkDownloadHandler.ApkDownloadHandlerCallback() {
							@Override
							public void onCancelPressed() { //点击取消按钮
								DwonFileActivity.this.finish();
							}

							@Override
							public void onDownloadSuccess() { //下载成功
								DwonFileActivity.this.finish();
							}
						};
					}
				else {
					mCallback = new ApkDownloadHandler.ApkDownloadHandlerCallback() {
						@Override
						public void onCancelPressed() { //点击取消按钮

						}
						@Override
						public void onDownloadSuccess() { //下载成功
							DwonFileActivity.this.finish();
						}
					};
				}
				final ApkDownloadHandler.ApkDownloadHandlerCallback callback = mCallback;
				// If the storage permissions are refused, no download starts.
				performCodeWithPermission("请求下载客户端到本地", new BaseActivity.PermissionCallback() {

					@Override
					public void hasPermission() {
						ApkDownloadHandler handler = new ApkDownloadHandler(DwonFileActivity.this, downloadUrl, callback);
						handler.start();
					}

					@Override
					public void noPermission() {
						// 没有权限
					}
				}, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			} else {
				printToast("无法获取下载地址，请检查获取客户端版本信息接口");
				DwonFileActivity.this.finish();
			}
		}
	}

}
