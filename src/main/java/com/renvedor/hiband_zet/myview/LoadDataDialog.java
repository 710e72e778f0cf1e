/*
 * Dialog that only inflates R.layout.loaddialog with the R.style.myloadDialog theme that
 * ConfirmDialog also uses.
 */
package com.renvedor.hiband_zet.myview;

import android.app.Dialog;
import android.content.Context;

import com.renvedor.hiband_zet.R;

/**
 * 加载中对话框
 */
public class LoadDataDialog extends Dialog {

	public LoadDataDialog(Context context) {
		super(context, R.style.myloadDialog);
		setContentView(R.layout.loaddialog);
	}
}
