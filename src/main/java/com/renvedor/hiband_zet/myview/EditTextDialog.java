/*
 * Extends ConfirmDialog with an edit field, prefilled from the constructor argument, and reuses
 * the ok/cancel wiring set up by the parent constructor.
 */
package com.renvedor.hiband_zet.myview;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.dialog.ConfirmDialog;

/**
 * 输入框对话框（修改昵称）：确定时交出输入的内容，取消同 ConfirmDialog
 */
public class EditTextDialog extends ConfirmDialog {

	private EditText edt_content;
	/**
	 * This field is separate from the parent's. A listener set through ConfirmDialog's
	 * setOkListener never fires, because onClick passes only non-ok clicks to super.
	 */
	private IOkListener okListener;

	public interface IOkListener {
		void doOk(String content);
	}

	public EditTextDialog(Context context, String content) {
		super(context, R.layout.edittextdialog);
		edt_content = (EditText) findViewById(R.id.dialog_content);
		edt_content.setText(content);
	}

	public void setOkListener(IOkListener okListener) {
		this.okListener = okListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.ok) {
			super.onClick(v);
		} else if (okListener != null) {
			okListener.doOk(edt_content.getText().toString().trim());
		}
	}
}
