/*
 * Popup with OK and cancel buttons. OK calls onSelect(1) and then dismisses; cancel only
 * dismisses. While it is shown, the host activity's window is dimmed to half opacity, and
 * dismissal restores full opacity. A released menu key also closes it.
 */
package com.renvedor.hiband_zet.popuwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvedor.hiband_zet.R;

public class PopuGPS extends PopupWindow implements View.OnKeyListener,
        PopupWindow.OnDismissListener, View.OnClickListener {
    Activity context;
    TextView tv_cancel;
    TextView tv_ok;

    public PopuGPS(Activity context) {
        super(context);
        this.context = context;
        View mView = LayoutInflater.from(context).inflate(
                R.layout.popu_gps, null);
        tv_cancel = (TextView)mView.findViewById(R.id.cancel);
        tv_ok = (TextView)mView.findViewById(R.id.ok);
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0xffffff has a zero alpha byte, so this background is fully transparent.
        this.setBackgroundDrawable(new ColorDrawable(0xffffff));
        this.setAnimationStyle(R.style.popupAnimation);
        this.setFocusable(true);
        // Lets the content view take key events so onKey receives the menu key.
        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(this);
        this.setOnDismissListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returns true only for a released menu key; other keys are left unhandled.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
            flag = true;
        }
        return flag;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims the activity window to alpha 0.5 for as long as the popup is shown.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.5f;
        context.getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal path, so the window returns to alpha 1 whichever button or key
        // closed the popup.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 1f;
        context.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.ok:
                // The callback fires before the popup closes.
                onSelect(1);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook for subclasses; the only value passed from this class is 1, from the OK button.
     */
    public void onSelect(int i) {

    }
}
