/*
 * Common base for the app's screens. It prepares a loading ProgressDialog for subclasses, shows
 * toasts and OK-only dialogs, and runs code behind runtime permissions. performCodeWithPermission
 * calls hasPermission at once when every permission is granted. Otherwise it stores the callback
 * and requests the permissions, and onRequestPermissionsResult later reports to that stored
 * callback.
 */
package com.bravovel.sellticket;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class BaseActivity extends FragmentActivity {

	public interface PermissionCallback {
		void hasPermission();
		void noPermission();
	}

	protected ProgressDialog dialog;
	private PermissionCallback permissionCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载，请稍候......");
	}

	public void printToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void printDialog(String message, Context context) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
	}

	public void performCodeWithPermission(String reason, PermissionCallback callback, String... permissions) {
		for (String permission : permissions) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				permissionCallback = callback;
				printToast(reason);
				// The full list is requested, not only the missing permission. The request code 0
				// is not checked when the result arrives.
				requestPermissions(permissions, 0);
				return;
			}
		}
		callback.hasPermission();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result, as Android gives when the request is interrupted, counts as refused.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			permissionCallback.hasPermission();
		} else {
			permissionCallback.noPermission();
		}
	}
}
