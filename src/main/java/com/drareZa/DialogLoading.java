/*
 * Keeps one shared spinner dialog in a static field: getNewIntast dismisses and drops any earlier
 * one, then builds, shows and returns a new one, while dimissedDialog dismisses and clears it.
 */
package com.drareZa;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogLoading {
	public static ProgressDialog progressStatus;

	public static ProgressDialog getNewIntast(Context mContext, String mess,boolean isCancel) {
		try {
			if (null != progressStatus) {
				if (progressStatus.isShowing()) {
					progressStatus.dismiss();
				}
			}
		} catch (Exception e) {
		} finally {
			// finally clears the field even when dismiss throws, so the null check below creates a
			// new dialog each time.
			progressStatus = null;
		}
		if (progressStatus == null)
			progressStatus = new ProgressDialog(mContext,R.style.MyTheme);
		progressStatus.setMessage(mess);
		progressStatus.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (false == progressStatus.isShowing()) {
			progressStatus.show();
		}
		progressStatus.setCancelable(isCancel);
		return progressStatus;
	}
	public static void dimissedDialog(){
		try {
			if (null != progressStatus) {
				if (progressStatus.isShowing()) {
					progressStatus.dismiss();
				}
			}
		} catch (Exception e) {
		} finally {
			progressStatus = null;
		}
	}
}
