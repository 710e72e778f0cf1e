/*
 * Shows and edits the connected band's reminders: three alarm clocks, the sit reminder, and which
 * apps' notifications are forwarded. On create it shows the alarms saved in the local database. If
 * the service is connected, a background thread then asks the band for its three alarms and its
 * sit settings. BLEReceiver collects the replies, rewrites the database once three alarms have
 * arrived, and signals mHandler to refresh the list and close the loading dialog. Toggle and list
 * callbacks send new settings to the band in the same way. Forwarding choices are stored through
 * SqlHelper, keyed by package name.
 */
package com.renvedor.hiband_zet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renvedor.hiband_zet.adapter.MyAdapter;
import com.renvedor.hiband_zet.adapter.OnSelectListioner;
import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProGetAlarmClock;
import com.renvedor.hiband_zet.ble.youhong.ProGetSportTime;
import com.renvedor.hiband_zet.ble.youhong.ProSetAlarmClock;
import com.renvedor.hiband_zet.ble.youhong.ProSetSportTime;
import com.renvedor.hiband_zet.model.ClockM;
import com.renvedor.hiband_zet.model.SitClock;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.myview.MyListView;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.utils.SysUtil;
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 消息提醒界面
 */
@SuppressLint("HandlerLeak")
public class AlarmActivity extends BaseActivity implements View.OnClickListener, OnSelectListioner {
    /**
     * Forwarding toggles; onCreate restores their checked state from SqlHelper, and each click
     * writes 1 or 0 for one package name.
     */
    private ToggleButton qq_tog;
    private ToggleButton weixin_tog;
    private ToggleButton message_tog;
    private ToggleButton phone_tog;
    private MySharedPf sharepf;
    private ToggleButton sit_tog;
    private MyListView mDelSlideListView;
    private MyAdapter mMyAdapter;
    private SqlHelper sqlHelper;
    private ViewGroup qq_lin;
    private DBSmartbandData db;
    private LoadDataDialog loadDataDialog;
    /**
     * Shared service instance, which may be null; band writes are made only when it is non-null
     * and ZETService.mConnectionState equals 2.
     */
    private ZETService mService = null;
    BLEReceiver bleReceiver;
    /**
     * Alarm list shared by the adapter, the receiver, worker threads and mHandler. It is replaced
     * after each database reload and cleared before a sync, so that its size counts the band's
     * replies.
     */
    List<ClockM> clockMList = new ArrayList<ClockM>();
    /**
     * Sit settings from the last GET_SPORT_TIME reply; null until that reply arrives, and while
     * null, taps on the sit row and sit toggle do nothing.
     */
    private SitClock sitClock;
    private ViewGroup sit_lin;
    private ViewGroup sleep_lin;
    private TextView txt_unbind_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        titlebar_title.setText(R.string.func_remind);
        titlebar_btnleft.setOnClickListener(this);
        sqlHelper = new SqlHelper(this);
        db = new DBSmartbandData(this);
        loadDataDialog = new LoadDataDialog(this);
        sharepf = MySharedPf.getInstance(this);

        // Saved alarms for the device id kept in shared preferences, shown at once and replaced if
        // a band sync completes.
        clockMList = db.getAlarmList(sharepf.getInt("connectDeviceId"));

        mDelSlideListView = (MyListView) findViewById(R.id.lv_alarm);
        mMyAdapter = new MyAdapter(this, clockMList);
        mDelSlideListView.setAdapter(mMyAdapter);
        mMyAdapter.setmOnSelectListioner(this);

        txt_unbind_tips = (TextView) findViewById(R.id.txt_unbind_tips);
        mService = ZETService.getInstance();

        synData();
        // initView must run before the push-message block below, because that block calls
        // setChecked on toggles that initView looks up.
        initView();
        bleReceiver = new BLEReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ZET_ACTION_DATA_AVAILABLE");
        filter.addAction("ZET_CURRENT_BLUE_STATUE");
        registerReceiver(bleReceiver, filter);
        // On first run the forwarding table is seeded with the four package names. Otherwise the
        // stored list of integers restores the toggles: 0 checks message_tog, 1 qq_tog, 2
        // weixin_tog and 3 phone_tog.
        if (!sqlHelper.isExistPushMessage()) {
            List<String> packagenamelist = new ArrayList<String>();
            packagenamelist.add("com.android.mms");
            packagenamelist.add("com.tencent.mobileqq");
            packagenamelist.add("com.tencent.mm");
            packagenamelist.add("com.android.dialer");
            sqlHelper.addPushMessage(packagenamelist);
        } else {
            List<Integer> list = sqlHelper.getPushMessage();
            if (list.size() != 0) {
                if (list.contains(0)) {
                    message_tog.setChecked(true);
                }
                if (list.contains(1)) {
                    qq_tog.setChecked(true);
                }
                if (list.contains(2)) {
                    weixin_tog.setChecked(true);
                }
                if (list.contains(3)) {
                    phone_tog.setChecked(true);
                }
            }
        }
    }

    /**
     * Requests a full read from the band when it is connected; otherwise only the unbind tip is
     * shown and the database list stays on screen.
     */
    private void synData() {
        if (mService != null && ZETService.mConnectionState == 2) {
            loadDataDialog.show();
            // The dialog cannot be dismissed by the user; it closes when mHandler gets message 0
            // after the third alarm, or on a disconnect broadcast.
            loadDataDialog.setCancelable(false);
            // The list is emptied before requesting, so that BLEReceiver can treat a size of 3 as
            // all alarm replies received.
            clockMList.clear();
            new Thread() {
                public void run() {
                    // Alarm indices 0, 1 and 2 are requested one at a time with 90 ms pauses
                    // between writes, and the sit settings request follows last.
                    byte[] b = new ProGetAlarmClock(0).create();
                    mService.writeRXCharacteristic(b);
                    try {
                        Thread.sleep(90);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    byte[] bb = new ProGetAlarmClock(1).create();
                    mService.writeRXCharacteristic(bb);
                    try {
                        Thread.sleep(90);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    byte[] bbb = new ProGetAlarmClock(2).create();
                    mService.writeRXCharacteristic(bbb);
                    try {
                        Thread.sleep(90);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mService.writeRXCharacteristic(new ProGetSportTime().create());

                }

                ;
            }.start();
        } else {
            txt_unbind_tips.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        sit_lin = (LinearLayout) findViewById(R.id.sit_lin);
        sleep_lin = (LinearLayout) findViewById(R.id.sleep_lin);
        qq_lin = (LinearLayout) findViewById(R.id.qq_lin);
        qq_tog = (ToggleButton) findViewById(R.id.qq_tog);
        weixin_tog = (ToggleButton) findViewById(R.id.wechart_tog);
        message_tog = (ToggleButton) findViewById(R.id.mess_tog);
        phone_tog = (ToggleButton) findViewById(R.id.phone_tog);
        sit_tog = (ToggleButton) findViewById(R.id.sit_tog);
        sit_lin.setOnClickListener(this);
        sleep_lin.setOnClickListener(this);
        qq_tog.setOnClickListener(this);
        weixin_tog.setOnClickListener(this);
        message_tog.setOnClickListener(this);
        phone_tog.setOnClickListener(this);
        sit_tog.setOnClickListener(this);
        Locale local = Locale.getDefault();
        // Locale.equals needs an exact match, so only zh_CN or plain zh shows the qq row; for
        // example, zh_TW hides it.
        if (local.equals(Locale.CHINA) || local.equals(Locale.CHINESE)) {// 中文环境
            qq_lin.setVisibility(View.VISIBLE);
        } else {
            qq_lin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sleep_lin:
                startActivity(new Intent(AlarmActivity.this, SleepSetActivity.class));
                break;
            case R.id.sit_lin:
                // The sit screen opens only after the band has sent its sit settings and while
                // connected. Its result code 22 triggers a fresh read in onActivityResult.
                if (sitClock != null && mService != null && ZETService.mConnectionState == 2) {
                    Intent intent = new Intent(AlarmActivity.this, SitActivity.class);
                    intent.putExtra("sitClock", sitClock);
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.sit_tog:
                if (sitClock != null && mService != null && ZETService.mConnectionState == 2) {
                    // Checking the toggle opens the editor. Unchecking disables the reminder
                    // directly by setting circle to 0 and sending the current times and days back
                    // to the band.
                    if (sit_tog.isChecked()) {
                        Intent intent = new Intent(AlarmActivity.this, SitActivity.class);
                        intent.putExtra("sitClock", sitClock);
                        startActivityForResult(intent, 2);
                    } else {
                        sitClock.setCircle(0);
                        // The stored times are strings and are parsed to ints; for example "09"
                        // becomes 9. A non-numeric value would throw NumberFormatException here.
                        final int startHour = Integer.parseInt(sitClock.getStartHour());
                        final int startMin = Integer.parseInt(sitClock.getStartMinute());
                        final int endHour = Integer.parseInt(sitClock.getEndHour());
                        final int endMin = Integer.parseInt(sitClock.getEndMinute());
                        // Payload order: start hour, start minute, end hour, end minute, seven day
                        // flags from Sunday to Saturday, then a trailing 0. For example,
                        // 09:00–18:00 on weekdays gives {9,0,18,0,0,1,1,1,1,1,0,0}.
                        final int[] data = {startHour, startMin, endHour, endMin, sitClock.getSunday(), sitClock.getMonday(), sitClock.getTuesday(), sitClock.getWednesday(), sitClock.getThursday(), sitClock.getFriday(), sitClock.getSaturday(), 0};
                        // Closed by the SET_SPORT_TIME reply or by a disconnect broadcast in
                        // BLEReceiver.
                        loadDataDialog.show();

                        new Thread() {
                            public void run() {
                                mService.writeRXCharacteristic(new ProSetSportTime(data).create());

                            }

                            ;
                        }.start();
                    }
                }
                break;
            case R.id.phone_tog:
                // These toggles store their state directly: 1 when checked, 0 when unchecked, for
                // the matching package name.
                if (phone_tog.isChecked()) {
                    sqlHelper.updatePushMessage(1, "com.android.dialer");
                } else {
                    sqlHelper.updatePushMessage(0, "com.android.dialer");
                }
                break;
            case R.id.mess_tog:
                if (message_tog.isChecked()) {
                    sqlHelper.updatePushMessage(1, "com.android.mms");
                } else {
                    sqlHelper.updatePushMessage(0, "com.android.mms");
                }
                break;
            case R.id.wechart_tog:
                // Turning this on first needs SysUtil.isEnabled to report true. If it does not,
                // the system notification-listener settings open with request code 3, and storing
                // the choice waits for onActivityResult. Turning it off stores 0 at once.
                if (weixin_tog.isChecked()) {
                    if (!SysUtil.isEnabled(AlarmActivity.this)) {
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivityForResult(intent, 3);
                    } else {
                        sqlHelper.updatePushMessage(1, "com.tencent.mm");
                    }

                } else {
                    sqlHelper.updatePushMessage(0, "com.tencent.mm");
                }
                break;
            case R.id.qq_tog:
                if (qq_tog.isChecked()) {
                    if (!SysUtil.isEnabled(AlarmActivity.this)) {
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivityForResult(intent, 3);
                    } else {
                        sqlHelper.updatePushMessage(1, "com.tencent.mobileqq");
                    }

                } else {
                    sqlHelper.updatePushMessage(0, "com.tencent.mobileqq");
                }

                break;
            case R.id.titlebar_btnleft:
                finish();
                break;
            default:
                break;
        }
    }

    ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 11 reloads the alarms from the database, so edits saved by the alarm editor
        // appear in the list.
        if (resultCode == 11) {
            clockMList = db.getAlarmList(sharepf.getInt("connectDeviceId"));
            mMyAdapter.update(clockMList);
            mMyAdapter.notifyDataSetChanged();
        } else if (resultCode == 22) {
            new Thread() {
                public void run() {
                    mService.writeRXCharacteristic(new ProGetSportTime().create());
                }
            }.start();
        } else if (requestCode == 3 && resultCode == RESULT_CANCELED) {
            if (SysUtil.isEnabled(AlarmActivity.this)) {
                if (qq_tog.isChecked()) {
                    sqlHelper.updatePushMessage(1, "com.tencent.mobileqq");
                }
                if (weixin_tog.isChecked()) {
                    sqlHelper.updatePushMessage(1, "com.tencent.mm");
                }
            } else {
                ToastUtils.showMessage(R.string.notifications);
                if (qq_tog.isChecked()) {
                    qq_tog.setChecked(false);
                }
                if (weixin_tog.isChecked()) {
                    weixin_tog.setChecked(false);
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onDestroy() {
        try {
            unregisterReceiver(bleReceiver);

        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
        super.onDestroy();
    }

    /**
     * Handles band data and connection broadcasts. The DataAdapter's what field selects the
     * branch, and the parsed model object is read from its propertys map.
     */
    class BLEReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ZET_ACTION_DATA_AVAILABLE")) {
                DataAdapter dataAdapter = (DataAdapter) intent.getSerializableExtra("dataAdapter");
                if (dataAdapter.what == Config.COMMAND.GET_ALARM_CLOCK) {
                    ClockM clockM = (ClockM) dataAdapter.propertys.get("PRO_CLOCK");
                    // The alarm name comes from the local record with the same alarm flag, and
                    // zchour joins hour and minute; for example, "7" and "30" give "7:30".
                    clockM.setName(db.getAlarm(clockM.getAlarmflag()).getName());
                    clockM.setZchour(clockM.getHour() + ":" + clockM.getMinute());
                    clockMList.add(clockM);
                    // When the third reply arrives, the table is cleared on the main thread and
                    // refilled on a worker thread. Message 0 then refreshes the list and closes
                    // the sync dialog.
                    if (clockMList.size() == 3) {
                        db.clearAlarm();
                        new Thread() {
                            public void run() {
                                for (ClockM c : clockMList) {
                                    db.addAlarm(c);
                                }
                                mHandler.sendEmptyMessage(0);
                            }

                            ;
                        }.start();
                    }
                } else if (dataAdapter.what == Config.COMMAND.GET_SPORT_TIME) {
                    sitClock = (SitClock) dataAdapter.propertys.get("PRO_SIT_CLOCK");
                    new Thread() {
                        public void run() {
                            // Posting through mHandler runs the toggle change on the main thread.
                            // A circle above 0 checks the toggle, so 0 leaves it unchecked.
                            mHandler.post(new Runnable() {
                                public void run() {
                                    if (sitClock.getCircle() > 0) {
                                        sit_tog.setChecked(true);
                                    } else {
                                        sit_tog.setChecked(false);
                                    }

                                }

                                ;
                            });

                        }

                        ;
                    }.start();
                } else if (dataAdapter.what == Config.COMMAND.SET_SPORT_TIME) {
                    // A set-sport-time reply only closes the loading dialog that the sit toggle
                    // opened.
                    if (loadDataDialog != null && loadDataDialog.isShowing()) {
                        loadDataDialog.dismiss();
                    }

                }

            } else if (action.equals("ZET_CURRENT_BLUE_STATUE")) {
                // A missing extra reads as -1 and is ignored. Status 0 closes a dialog that is
                // still showing and shows the insyncno message, so the screen is not left waiting.
                int current_blue_status = intent.getIntExtra("bleStatus", -1);
                if (current_blue_status == 0) {// 断开连接
                    if (loadDataDialog != null && loadDataDialog.isShowing()) {
                        ToastUtils.showMessage(R.string.insyncno);
                        loadDataDialog.dismiss();
                    }

                }
            }

        }
    }

    /**
     * Created as a field on the main thread, so handleMessage runs there. Message 0 follows a sync
     * or a rejected check, and message 1 follows an alarm write. The success toast appears only if
     * the dialog was showing, so a rejected check refreshes the list without a toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mMyAdapter.update(clockMList);
                mMyAdapter.notifyDataSetChanged();
                if (loadDataDialog != null && loadDataDialog.isShowing()) {
                    loadDataDialog.dismiss();
                    ToastUtils.showMessage(R.string.syn_success);

                }
            } else if (msg.what == 1) {
                mMyAdapter.update(clockMList);
                mMyAdapter.notifyDataSetChanged();
                if (loadDataDialog != null && loadDataDialog.isShowing()) {
                    loadDataDialog.dismiss();
                    ToastUtils.showMessage(R.string.toast_set_success);

                }
            }
        }

        ;
    };

    @Override
    public void onSelect(int ID, int alarmflag) {
        Intent intent = new Intent(this, AlarmSetActivity.class);
        intent.putExtra("clockId", alarmflag);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCheck(final int flag, int ID, int alarmflag) {
        if (mService != null && ZETService.mConnectionState == 2) {
            // ID is the row position in clockMList, used to read that alarm's hour, minute and day
            // flags.
            final ClockM c = clockMList.get(ID);
            int sum = c.getSunday() + c.getMonday() + c.getTuesday() + c.getWednesday() + c.getThursday() + c.getFriday()
                    + c.getSaturday();
            // Turning an alarm on with no weekday is refused. For example, all seven flags at 0
            // give a sum of 0, so the user sees a notice and message 0 redraws the rows from the
            // unchanged list.
            if (flag == 1 && sum == 0) {
                ToastUtils.showMessage(R.string.select);
                mHandler.sendEmptyMessage(0);
            } else {
                loadDataDialog.show();
                loadDataDialog.setCancelable(false);
                new Thread() {
                    public void run() {
                        // Twelve strings are sent: alarm flag, on/off flag, hour, minute, seven
                        // day flags from Sunday to Saturday, and a trailing "0".
                        mService.writeRXCharacteristic(new ProSetAlarmClock(new String[]{c.getAlarmflag() + "", flag + "", c.getHour(), c.getMinute(), c.getSunday() + "", c.getMonday() + "", c.getTuesday() + "", c.getWednesday() + "", c
                                .getThursday()
                                + "", c.getFriday() + "", c.getSaturday() + "", "0"}).create());
                        // After the write, the worker thread saves the flag, reloads the list from
                        // the database, and sends message 1 to refresh the list and close the
                        // dialog.
                        db.updateAlarm(c.getAlarmflag(), flag);
                        clockMList = db.getAlarmList(sharepf.getInt("connectDeviceId"));
                        mHandler.sendEmptyMessage(1);
                    }

                    ;
                }.start();
            }
        }
    }

}
