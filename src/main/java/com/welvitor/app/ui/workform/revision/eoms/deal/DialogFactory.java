/*
 * Builds dialogs without showing them: an alert on CustomDialog.Builder whose single button
 * dismisses it, and an indeterminate, cancelable ProgressDialog.
 */
package com.welvitor.app.ui.workform.revision.eoms.deal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welvitor.app.common.CustomDialog;

/**
 * 对话框工厂：返回的对话框未显示，由调用者show()
 */
public class DialogFactory {

	/**
	 * 提示对话框，按钮只关闭对话框
	 */
	public Dialog createAlertDialog(Context context, String title, String message, String button) {
		return new CustomDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing is the button's only action; no result is passed back to the
						// caller.
						dialog.dismiss();
					}
				}).create();
	}

	/**
	 * 等待进度对话框，可取消
	 */
	public Dialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * Gives the same result as createProgressDialog; both names can be called.
	 */
	public Dialog createProDialog(Context context, String message) {
		return createProgressDialog(context, message);
	}
}
