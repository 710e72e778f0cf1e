/*
 * ConfirmDialog built on R.layout.logoutdialog, which must contain ok and cancel views; no message
 * text is set.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;

import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.dialog.ConfirmDialog;

/**
 * 退出登录确认框
 */
public class LogoutDialog extends ConfirmDialog {

	public LogoutDialog(Context context) {
		super(context, R.layout.logoutdialog);
	}
}
