/*
 * Popup with three rows: camera, picture and cancel. A click on the camera row calls onSelect(1)
 * and a click on the picture row calls onSelect(2); each then dismisses. Cancel and a released
 * menu key only dismiss. While shown, the host activity's window is dimmed to alpha 0.5, and the
 * dismiss listener sets it back to 1.
 */
package com.renvedor.hiband_zet.popuwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvedor.hiband_zet.R;

public class PopuPicture extends PopupWindow implements View.OnKeyListener,
        PopupWindow.OnDismissListener, View.OnClickListener {
    public String filePath = "";
    Activity context;
    Intent intent;
    TextView tv_camera;
    TextView tv_picture;
    TextView tv_cancel;

    public PopuPicture(Activity context) {
        super(context);
        this.context = context;
        View mView = LayoutInflater.from(context).inflate(
                R.layout.popu_picture, null);
        tv_camera = (TextView)mView.findViewById(R.id.txt_camera);
        tv_picture = (TextView)mView.findViewById(R.id.txt_picture);
        tv_cancel = (TextView)mView.findViewById(R.id.cancel);
        // setPadding takes raw pixels, so the inset is 20 px on each side whatever the screen
        // density.
        mView.setPadding(20, 20, 20, 20);
        tv_camera.setOnClickListener(this);
        tv_picture.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0xffffff has a zero alpha byte, giving a fully transparent background.
        this.setBackgroundDrawable(new ColorDrawable(0xffffff));
        this.setAnimationStyle(R.style.popupAnimation);
        this.setFocusable(true);
        // Needed along with the focusable popup so the content view's key listener gets the menu
        // key.
        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(this);
        this.setOnDismissListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only a released menu key is consumed; every other key returns false and passes through.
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
        // Dims the activity window behind the popup to half opacity.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.5f;
        context.getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, restoring the window to full opacity however the popup was
        // closed.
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
            case R.id.txt_camera:
                // The callback runs before dismiss; 1 marks the camera row.
                onSelect(1);
                dismiss();
                break;
            case R.id.txt_picture:
                // 2 marks the picture row.
                onSelect(2);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook; subclasses override it to act on 1 (camera row) or 2 (picture row).
     */
    public void onSelect(int i) {

    }
}
