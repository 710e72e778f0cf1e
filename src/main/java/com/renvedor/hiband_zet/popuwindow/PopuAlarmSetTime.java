/*
 * Popup with two pickers, one for the hour (00–23) and one for the minute (00–59), each
 * preselected from the constructor arguments. Selection listeners keep s_time1 and s_time2 in step
 * with the pickers. After initData, the constructor also reads each picker's current value, so
 * confirming without scrolling still passes a pair. Confirm hands that pair to onSelect, which
 * callers override, and then dismisses; cancel and the menu key only dismiss. Showing the popup
 * dims the host activity's window to half opacity, and every dismissal restores it.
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
import com.renvedor.hiband_zet.myview.PickerViewPrimi;

import java.util.ArrayList;
import java.util.List;

public class PopuAlarmSetTime extends PopupWindow implements View.OnKeyListener,
        PopupWindow.OnDismissListener, View.OnClickListener {
    public String filePath = "";
    Activity context;
    Intent intent;
    private PickerViewPrimi pickview_time1;
    private PickerViewPrimi pickview_time2;
    /**
     * Latest picker values, seeded from the pickers after setup and replaced by each select
     * callback.
     */
    private String s_time1;
    private String s_time2;
    TextView tv_cancel;
    TextView tv_confirm;

    public PopuAlarmSetTime(Activity context, String startTime, String endTime) {
        super(context);
        this.context = context;
        View mView = LayoutInflater.from(context).inflate(
                R.layout.popu_alarm_set_time, null);
        tv_cancel = (TextView)mView.findViewById(R.id.cancel);
        pickview_time1 = (PickerViewPrimi) mView.findViewById(R.id.time1);
        pickview_time2 = (PickerViewPrimi) mView.findViewById(R.id.time2);
        pickview_time1
                .setOnSelectListener(new PickerViewPrimi.onSelectListener() {

                    @Override
                    public void onSelect(String text) {
                        s_time1 = text;
                    }
                });
        pickview_time2
                .setOnSelectListener(new PickerViewPrimi.onSelectListener() {

                    @Override
                    public void onSelect(String text) {
                        s_time2 = text;
                    }
                });
        tv_confirm = (TextView)mView.findViewById(R.id.confirm);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0xffffff has an alpha byte of zero, so the background drawable is fully transparent.
        this.setBackgroundDrawable(new ColorDrawable(0xffffff));
        this.setAnimationStyle(R.style.popupAnimation);
        this.setFocusable(true);
        // Together with the focusable popup, this lets the content view receive key events, so
        // onKey can see the menu key.
        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(this);
        this.setOnDismissListener(this);
        // Must run before the two reads below, because they take each picker's selection after
        // setData has filled it.
        initData(startTime, endTime);
        s_time1 = pickview_time1.getSelectedValue();
        s_time2 = pickview_time2.getSelectedValue();
    }
    private void initData(String time1, String time2) {
        List<String> list_time1 = new ArrayList<String>();
        // Hours 0–23 padded to two digits: 5 becomes "05", 13 stays "13".
        for(int i=0; i < 24; i++){
            if(i<10){
                list_time1.add("0"+i);
            }else {
                list_time1.add(""+i);
            }
        }
        List<String> list_time2 = new ArrayList<String>();
        for(int i=0; i < 60; i++){
            if(i<10){
                list_time2.add("0"+i);
            }else {
                list_time2.add(""+i);
            }
        }
        // The first argument preselects an hour string and the second a minute string, each
        // expected in the two-digit form built above.
        pickview_time1.setData(list_time1, time1);
        pickview_time2.setData(list_time2, time2);

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only a released menu key is consumed and closes the popup; every other key returns false
        // and passes through.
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
        // Alpha 0.5 dims the whole activity window behind the popup; onDismiss sets it back to 1.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.5f;
        context.getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss() {
        // Registered as the dismiss listener, so this runs on every way of closing, including
        // cancel, confirm and the menu key.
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
            case R.id.confirm:
                // The callback runs before dismiss, while the popup is still showing.
                onSelect(s_time1, s_time2);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook; an override receives hour and minute strings such as "07" and "30".
     */
    public void onSelect(String time1, String time2) {

    }
}
