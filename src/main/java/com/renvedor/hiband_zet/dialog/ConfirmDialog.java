/*
 * Shows a modal dialog from a layout holding ok and cancel views, both wired to one click handler.
 * Callers register optional listeners, and onClick routes the ok view to the ok listener and every
 * other view to the cancel listener.
 */
package com.renvedor.hiband_zet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renvedor.hiband_zet.R;

/**
 * 确认对话框：提示文字 + 确定/取消
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private IOkListener okListener;
	private ICancelListener cancelListener;

	public interface IOkListener {
		void doOk();
	}

	public interface ICancelListener {
		void doCancel();
	}

	public ConfirmDialog(Context context, String message) {
		this(context, R.layout.confirmdialog);
		((TextView) findViewById(R.id.dialog_content)).setText(message);
	}

	/** layout 需含 ok、cancel 两个按钮 */
	protected ConfirmDialog(Context context, int layout) {
		super(context, R.style.myloadDialog);
		setContentView(layout);
		// A layout without R.id.ok or R.id.cancel makes findViewById return null and this setup
		// throw.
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
		// The dialog is never dismissed here, so a listener must dismiss it itself. A click with
		// no listener set does nothing.
		if (v.getId() == R.id.ok) {
			if (okListener != null) {
				okListener.doOk();
			}
		} else if (cancelListener != null) {
			cancelListener.doCancel();
		}
	}
}
