package com.renvedor.hiband_zet.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.renvedor.hiband_zet.R;

/**
 * 输入框对话框（修改昵称）
 */
public class EditTextDialog extends Dialog implements View.OnClickListener {

	private EditText edt_content;
	private IOkListener okListener;
	private ICancelListener cancelListener;

	public interface IOkListener {
		void doOk(String content);
	}

	public interface ICancelListener {
		void doCancel();
	}

	public EditTextDialog(Context context, String content) {
		super(context, R.style.myloadDialog);
		setContentView(R.layout.edittextdialog);
		edt_content = (EditText) findViewById(R.id.dialog_content);
		edt_content.setText(content);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	public void setOkListener(IOkListener okListener) {
		this.okListener = okListener;
	}

	public void setCancellistener(ICancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			if (okListener != null) {
				okListener.doOk(edt_content.getText().toString().trim());
			}
		} else if (cancelListener != null) {
			cancelListener.doCancel();
		}
	}
}
