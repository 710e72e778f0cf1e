/*
 * Main screen of the band companion app: three swipeable pages (sport, sleep, and a third titled
 * by rate_title) sit in a ViewPager under a left sliding menu that shows the user's profile and
 * links to other screens. On resume it checks location services (API 23 and up) and Bluetooth,
 * then starts a one-shot sync that writes set-time and day-data requests to the band through
 * ZETService on a background thread. A non-cancelable progress dialog covers the sync and is
 * closed by BLEReceiver broadcasts or by a 15-second timer. The right title button opens a share
 * popup that snapshots the current page to a file and sends it through ShareSDK, the Tencent SDK
 * or a send intent, with outcomes turned into toasts by mHandler.
 */
package com.renvedor.hiband_zet;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.base.BaseApplication;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProGetDayData;
import com.renvedor.hiband_zet.ble.youhong.ProGetDaySports;
import com.renvedor.hiband_zet.ble.youhong.ProSetTime;
import com.renvedor.hiband_zet.fragment.BaseFrag;
import com.renvedor.hiband_zet.fragment.LoveFrag;
import com.renvedor.hiband_zet.fragment.SleepFrag;
import com.renvedor.hiband_zet.fragment.SportFrag;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.myview.CircleImageView;
import com.renvedor.hiband_zet.myview.LoadDataDialog;
import com.renvedor.hiband_zet.popuwindow.PopuGPS;
import com.renvedor.hiband_zet.popuwindow.PopuShare;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.third.ShareListener;
import com.renvedor.hiband_zet.utils.BitmapUtil;
import com.renvedor.hiband_zet.utils.ToastUtils;
import com.renvedor.hiband_zet.utils.WeixinUtil;
import com.renvedor.hiband_zet.utils.downPic.AsyncImageTask;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    /**
     * Built in initSlidingMenu and read by setListener, onStop and the page listener, so it must
     * exist before any of them runs.
     */
    public SlidingMenu menu;
    private ViewPager pager;
    private SportFrag oneFrag;
    private SleepFrag twoFrag;
    private LoveFrag loveFrag;
    private IWXAPI api;// 微信
    /**
     * u is read with id 1 and supplies sex, height and weight; u1 is looked up by the saved
     * "loginUserid" and supplies the name and photo. Both are reloaded in every onStart.
     */
    private User u, u1;
    private MySharedPf mysharePf;
    private TextView txt_uname, txt_weight, txt_height, txt_unit_weight, txt_unit_height;
    private CircleImageView avatar;
    private ImageView iv_sex;
    private LoadDataDialog loadDataDialog;
    private Bitmap bmp;
    private PopuShare popuShare;
    private SqlHelper sqlHelper;
    /**
     * Set by the share popup from the current page's shortcut(); every share helper reads it and
     * relies on the non-null check made in onSelect before they are called.
     */
    File filePhoto;//要分享的图片
    private ShareListener shareListener;// qq监听器
    private Tencent mTencent;
    private PopuGPS popuGps;

    public ZETService mService;
    /**
     * One-shot sync flag: armed in onCreate so only the first onResume with Bluetooth on starts a
     * sync, and cleared when that sync starts, when Bluetooth enabling is requested, or when
     * onNewIntent brings navigate_flag 22.
     */
    private boolean isSyn=false;
    BLEReceiver bleReceiver;
    BluetoothAdapter mBtAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used by qqShare and qqzoneShare; share results come back through onActivityResult and
        // are passed to shareListener.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        loadDataDialog=new LoadDataDialog(this);
        setContentView(R.layout.activity_main);

        sqlHelper = new SqlHelper(this);
        shareListener = new ShareListener();
        mysharePf = MySharedPf.getInstance(this);

        // The title-bar buttons are inherited fields; the left one opens the sliding menu with
        // animation.
        titlebar_btnleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menu.showMenu(true);
            }
        });
        titlebar_btnright.setOnClickListener(this);

        // BLE init
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Arms the sync that the first onResume will start.
        isSyn = true;

        oneFrag = new SportFrag();
        twoFrag = new SleepFrag();
        loveFrag = new LoveFrag();

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // A limit of 3 with only three pages keeps every page alive, so none is destroyed when the
        // user swipes away from it.
        pager.setOffscreenPageLimit(3);

        // initSlidingMenu has to run before setListener, which looks up its views inside
        // menu.getMenu(); the other order would dereference a null menu.
        initSlidingMenu();
        setListener();

        // Registered here and unregistered only in onDestroy, so broadcasts still arrive while the
        // activity is stopped; that is why the toasts in BLEReceiver check isInBackground.
        bleReceiver=new BLEReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("ZET_CURRENT_BLUE_STATUE");
        filter.addAction("ZET_ACTION_DATA_AVAILABLE");
        registerReceiver(bleReceiver, filter);
        mService = ZETService.getInstance();
    }

    // 手机上有没有蓝牙功能，开启
    @Override
    protected void onResume() {
        super.onResume();
        // 6.0 以上需要开启定位才能扫描蓝牙
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isGpsEnable(this)) {
                popuGps = new PopuGPS(this) {
                    @Override
                    public void onSelect(int i) {
                        super.onSelect(i);
                        // Choice 1 opens location settings with request code 11, the same code as
                        // the Bluetooth enable request, so onActivityResult treats both returns
                        // alike.
                        if (i == 1) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 11);
                        }
                    }
                };
                final View content = findViewById(R.id.content);
                if (content != null && !popuGps.isShowing()) {
                    // Posting with a 500 ms delay shows the popup after onResume has returned and
                    // the content view is attached to a window, which a PopupWindow needs for its
                    // token.
                    content.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popuGps.showAtLocation(content, Gravity.BOTTOM, 0, 0);
                        }
                    }, 500);
                }
                return;
            }
        }

        // If the adapter is null, then Bluetooth is not supported
        if (mBtAdapter == null) {
            ToastUtils.showMessage(R.string.bluetooth_non_support);
        }
        else {
            if (!mBtAdapter.isEnabled()) {

                // Clearing the flag before asking to enable Bluetooth means the resume that
                // follows the dialog starts no sync; onActivityResult then only shows the dialog
                // and its timer.
                isSyn = false;
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, 11);
            }
            else {
                if (isSyn) {
                    isSyn = false;
                    // A saved deviceAddress is taken to mean a band has been bound; without one
                    // the settings prompt is shown instead of syncing.
                    if (mysharePf.getString("deviceAddress") != null) {
                        loadDataDialog.show();
                        loadDataDialog.setCancelable(false);
                        // Fallback after 15 seconds: if no broadcast has closed the dialog, it is
                        // dismissed and the sync-failed toast shows unless the app is in the
                        // background. Because the dialog is non-cancelable, this timer and
                        // BLEReceiver are the only ways it closes.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadDataDialog != null && loadDataDialog.isShowing()) {
                                    if (!isInBackground())
                                        ToastUtils.showMessage(R.string.insyncno);
                                    loadDataDialog.dismiss();
                                }
                            }
                        }, 15000L);

                        // Commands go out only when ZETService's static mConnectionState is 2 and
                        // stepCurrent is 6; in any other state the dialog still shows, and only
                        // the broadcasts or the timer close it.
                        if (ZETService.mConnectionState == 2 && ZETService.stepCurrent == 6) {
                            // Runs off the main thread because of the sleeps between writes: set
                            // the band's time from the current Calendar, wait 90 ms, request day
                            // data with argument 0, wait 500 ms, request day sports with argument
                            // 0. An interrupted sleep is only printed and the next write still
                            // goes out.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    mService.writeRXCharacteristic(new ProSetTime(Calendar.getInstance()).create());

                                    try {
                                        Thread.sleep(90);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mService.writeRXCharacteristic(new ProGetDayData(0).create());
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mService.writeRXCharacteristic(new ProGetDaySports(0).create());

                                }

                            }.start();
                        }
                    }
                    else {
                        ToastUtils.showMessage(R.string.settings);
                    }
                }
            }
        }
    }
    /**
     * Returns true when either the GPS or the network provider is enabled, so network-only
     * location is enough to pass the check in onResume.
     */
    public static final boolean isGpsEnable(Context context) {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 covers both the Bluetooth enable request and the location settings screen. On
        // RESULT_OK it shows the dialog and the 15-second timer but writes no commands itself.
        if(requestCode==11) {
            if (resultCode == Activity.RESULT_OK) {
                if (mysharePf.getString("deviceAddress") == null) {
                    ToastUtils.showMessage(R.string.settings);
                }
                else {
                    loadDataDialog.show();
                    loadDataDialog.setCancelable(false);

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadDataDialog != null && loadDataDialog.isShowing()) {
                                // Unlike the timer in onResume, this toast is shown even when the
                                // app is in the background.
                                ToastUtils.showMessage(R.string.insyncno);
                                loadDataDialog.dismiss();
                            }
                        }
                    }, 15000L);
                }
            }
        }
        else if (requestCode == 10103 && resultCode == Activity.RESULT_OK) {
            Tencent.handleResultData(data, shareListener);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Flag 22 shows the non-cancelable dialog and disarms the resume sync. No timeout is
        // scheduled here, so only a BLEReceiver broadcast dismisses it.
        if (intent.getIntExtra("navigate_flag", -1) == 22) {
            loadDataDialog.show();
            loadDataDialog.setCancelable(false);
            isSyn=false;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; that
        // specific message is swallowed and any other is rethrown.
        try {
            unregisterReceiver(bleReceiver);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
            } else {
                throw e;
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes an open menu when the activity stops, so it comes back showing the page content.
        if (menu.isMenuShowing())
            menu.showContent();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 关闭已记录的其它界面
        for (Activity activity : BaseApplication.getInstance().setActivities) {
            activity.finish();
        }
        // Reloaded on every start so profile edits made in other screens appear when the user
        // comes back.
        u1 = sqlHelper.getUserOnly(mysharePf.getInt("loginUserid"));
        u = sqlHelper.getUser(1);
        if (u1.getPhotoUrl() != null && !u1.getPhotoUrl().equals("")) {
            String path = u1.getPhotoUrl();
            // A path starting with "http" is loaded by AsyncImageTask; anything else is treated as
            // a local file, decoded and scaled to 200x200.
            if (path.startsWith("http")) {
                new AsyncImageTask(avatar, path);
            }else {
                Bitmap mBitmap = BitmapFactory.decodeFile(u1.getPhotoUrl());
                avatar.setImageBitmap(BitmapUtil.scale(200, 200, mBitmap));
            }
        }
        txt_uname.setText(u1.getCurrentName());
        // Sex 0 selects the woman icon; every other value selects the man icon.
        if (u.getSex() == 0) {
            iv_sex.setImageResource(R.drawable.sidebar_ic_woman);
        }
        else {
            iv_sex.setImageResource(R.drawable.sidebar_ic_man);
        }
        // unit_inch 1 switches to imperial display. The stored height is split at the dot, escaped
        // because split takes a regex, and each part goes through parseInt: "5.7" becomes
        // "5ft7in", and "5.07" also becomes "5ft7in" because parseInt drops the leading zero.
        if (mysharePf.getInt("unit_inch") == 1) {
            String height = u.getHeightInch();
            if (height != null) {
                String[] heights = height.split("\\.");
                txt_height.setText(Integer.parseInt(heights[0]) + "ft" + Integer.parseInt(heights[1]) + "in");
            }
            else {
                txt_height.setText("0ft");
            }
            // The height unit label is hidden because "ft" and "in" are already in the text; the
            // weight label switches to lbs.
            txt_unit_height.setVisibility(View.GONE);

            txt_weight.setText("" + u.getWeightInch());
            txt_unit_weight.setText("lbs");
        }
        else {
            if (u.getHeight() != null) {
                txt_height.setText(u.getHeight());
            }
            else {
                txt_height.setText("0");
            }
            txt_weight.setText("" + u.getWeight());
            txt_unit_weight.setText("kg");
            txt_unit_height.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Time of the last unanswered back press in ms; it starts at 0, so the first press always
     * counts as a first press.
     */
    long timeFirst;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long timeSecond = new Date().getTime();
            // Two back releases within 1000 ms exit. With a first press at t, a second at t+800
            // calls finish, while one at t+1500 shows the toast again and restarts the window from
            // that press.
            if (timeSecond - timeFirst > 1000) {
                Toast.makeText(this, R.string.Again_according_to_exit_the_program, Toast.LENGTH_SHORT).show();
                timeFirst = timeSecond;
                return true;
            }
            else {
                // After finish the event still falls through to super.onKeyUp.
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private void setListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // On page 0 the menu opens from a swipe anywhere; on the other pages
                // TOUCHMODE_MARGIN lets only an edge swipe open it, leaving horizontal swipes to
                // the pager.
                if (position == 0) {
                    titlebar_title.setText(R.string.sport_title);
                    menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                }
                else if (position == 1) {
                    titlebar_title.setText(R.string.sleep_title);
                    menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                }
                else {
                    titlebar_title.setText(R.string.rate_title);
                    menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Every menu row is routed to this activity's onClick.
        menu.getMenu().findViewById(R.id.setinfo_lin).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.goal_lin).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.alarm_lin).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.device_lin).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.about_lin).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.GPS_lin).setOnClickListener(this);
        menu.getMenu().findViewById(R.id.photo_lin).setOnClickListener(this);

        // These are the profile views that onStart fills; they are looked up here in onCreate, so
        // they exist before the first onStart.
        txt_uname = (TextView) menu.getMenu().findViewById(R.id.txt_uname);
        iv_sex = (ImageView) menu.getMenu().findViewById(R.id.iv_sex);
        txt_weight = (TextView) menu.getMenu().findViewById(R.id.txt_weight);
        txt_height = (TextView) menu.getMenu().findViewById(R.id.txt_height);
        txt_unit_weight = (TextView) menu.getMenu().findViewById(R.id.txt_unit_weight);
        txt_unit_height = (TextView) menu.getMenu().findViewById(R.id.txt_unit_height);
        avatar=(CircleImageView) menu.getMenu().findViewById(R.id.avatar);
    }

    private void initSlidingMenu() {
        menu = new SlidingMenu(this);

        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// 设置触屏模式
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.slidingmenu_shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMode(SlidingMenu.LEFT);
        menu.setMenu(R.layout.layout_menu);
        WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        long screenWidth = wManager.getDefaultDisplay().getWidth();// 屏幕宽

        // The menu is 80% of the display width, for example 864 px on a 1080 px screen; the cast
        // truncates any fraction.
        menu.setBehindWidth((int) (screenWidth * 0.8));// 设置SlidingMenu的菜单的宽度，从左往右滑
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setinfo_lin:
                startActivity(new Intent(MainActivity.this, MyInfoActivity.class));
                break;
            case R.id.goal_lin:
                startActivity(new Intent(this, HealthGoalActivity.class));
                break;
            case R.id.alarm_lin:
                startActivity(new Intent(this, AlarmActivity.class));
                break;
            case R.id.GPS_lin:
                Intent intent = new Intent(this, SportRunStartActivity.class);
                startActivity(intent);
                break;
            case R.id.photo_lin:
                startActivity(new Intent(this, TakePhotoActivity.class));
                break;
            case R.id.device_lin:
                startActivity(new Intent(this, DeviceManageActivity.class));
                break;
            case R.id.about_lin:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.titlebar_btnright:
                // 分享
                popuShare = new PopuShare(this) {
                    @Override
                    public void onSelect(int i) {
                        // The page snapshot is taken only when an option is chosen; if shortcut()
                        // returns null nothing is shared.
                        filePhoto = getCurrentFage().shortcut();
                        if (filePhoto != null) {
                            switch (i) {
                                case 1:
                                    wechartShare(0);// 微信好友分享
                                    break;
                                case 2:
                                    wechartShare(1);// 微信朋友圈
                                    break;
                                case 3:
                                    qqShare();// QQ
                                    break;
                                case 4:
                                    qqzoneShare();//QQ空间
                                    break;
                                case 5:
                                    initShareIntent("com.facebook.katana");// facebook
                                    break;
                                case 6:
                                    intentShare("com.twitter.android","com.twitter.android.composer.ComposerActivity");// twitter
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                };
                // The popup is anchored to the bottom of the content view.
                final View content = findViewById(R.id.content);
                if (content != null && !popuShare.isShowing()) {
                    popuShare.showAtLocation(content, Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }

    /***
     * QQ空间分享
     */
    private void qqzoneShare() {
        // Both QQ paths send the same local image with req_type 5 and differ only in cflag, which
        // is 1 here and 2 in qqShare.
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", filePhoto.getAbsolutePath());
        params.putInt("req_type", 5);
        params.putInt("cflag", 1);
        params.putString("targetUrl", null);
        mTencent.shareToQQ(this, params, shareListener);
    }

    /***
     * QQ 分享到好友
     */
    private void qqShare() {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", filePhoto.getAbsolutePath());
        params.putInt("req_type", 5);
        params.putInt("cflag", 2);
        mTencent.shareToQQ(this, params, shareListener);
    }

    /***
     * 按包名或类名查找应用并分享图片（facebook）
     */
    private void initShareIntent(String type) {
        // Queries the activities that accept an image/jpeg ACTION_SEND and pins the intent to the
        // first one whose lowercased package or activity name contains type. Only the resolved
        // names are lowercased, so type must already be lower case to match. If no app matches, or
        // none handles the intent, it returns without any feedback.
        boolean found = false;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/jpeg");
        // gets the list of intents that can be loaded.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_SUBJECT, "subject");
                    share.putExtra(Intent.EXTRA_TEXT, "your text");
                    // The snapshot is passed as a file Uri together with fixed subject and text
                    // extras.
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePhoto));
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found)
                return;
            startActivity(Intent.createChooser(share, "Select"));
        }
    }
    /***
     * twitter分享
     */
    private void intentShare(String packageName,String className) {
		// The intent targets an explicit package and class with no MIME type set, and the chooser
		// wraps that single target.
		Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
        intent.setClassName(packageName, className);
		intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
		intent.putExtra(Intent.EXTRA_TEXT, "your text");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePhoto));
        startActivity(Intent.createChooser(intent, "Select"));
    }

    /**
     * Builds decode options with the given sample size; for example 4 decodes at a quarter of the
     * width and height, one sixteenth of the pixels.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /***
     * 微信分享 分享到好友
     */
    private Platform.ShareParams getWechatShareParams() {
        // Image share type, with both filePath and imagePath pointing at the snapshot file.
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.shareType = Platform.SHARE_IMAGE;

        sp.filePath = filePhoto.getAbsolutePath();
        sp.imagePath = filePhoto.getAbsolutePath();

        return sp;
    }

    /***
     * 微信分享 分享到朋友圈
     */
    private Platform.ShareParams getWechatMomentsShareParams() {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.shareType = Platform.SHARE_IMAGE;
        sp.filePath = filePhoto.getAbsolutePath();
        sp.imagePath = filePhoto.getAbsolutePath();

        return sp;
    }

    /**
     * Sends bmp through the WeChat SDK with a 50x90 thumbnail; flag 0 picks the chat scene and any
     * other value the timeline scene.
     */
    private void wechartShare1(int flag) {
        // 初始化一个WXImageObject对象
        WXImageObject imgObj = new WXImageObject(bmp);
        // 用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 50, 90, true);
        msg.thumbData = WeixinUtil.bmpToByteArray(thumbBmp, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");// transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    private String buildTransaction(String type) {
        // Returns the type followed by the current millisecond count, for example "img" plus the
        // digits; a null type gives the milliseconds alone.
        return (type == null) ? (String.valueOf(System.currentTimeMillis())) : type + System.currentTimeMillis();
    }

    /*************
     *wechat
     **************/
    private void wechartShare(int i) {
        String name;
        // The same i picks both the platform name and the matching params builder: 1 gives
        // Moments, anything else gives a friend chat.
        if (i == 1) {
            name = WechatMoments.NAME;
        }
        else {
            name = Wechat.NAME;
        }
        Platform plat = ShareSDK.getPlatform(this, name);
        // Results come back to onCancel, onComplete and onError below.
        plat.setPlatformActionListener(this);
        plat.share(i == 1 ? getWechatMomentsShareParams() : getWechatShareParams());
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_SHARE) {
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // A completed authorization also produces the success toast, the same as a completed
        // share.
        if (action == Platform.ACTION_SHARE) {
            mHandler.sendEmptyMessage(1);
        }
        if (action == Platform.ACTION_AUTHORIZING) {
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Log.i("", "onError");
        if (action == Platform.ACTION_SHARE) {
            mHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Created while the activity is built on the main thread, so its messages, and the 15-second
     * timers posted to it, run there. Message 1 is share success, 2 cancel, 3 error.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 分享成功
                    ToastUtils.showMessage(R.string.share_success);
                    break;
                case 2:
                    // 取消分享
                    ToastUtils.showMessage(R.string.share_cancel);
                    break;
                case 3:
                    // 分享失败
                    ToastUtils.showMessage(R.string.share_error);
                    break;
            }
        }
    };

    /**
     * Maps the pager position to each fragment class's static instance; any position other than 0
     * or 1 yields LoveFrag.
     */
    public BaseFrag getCurrentFage() {
        BaseFrag baseFrag;
        if (pager.getCurrentItem() == 0) {
            baseFrag = SportFrag.instance;
        }
        else if (pager.getCurrentItem() == 1) {
            baseFrag = SleepFrag.instance;
        }
        else {
            baseFrag = LoveFrag.instance;
        }
        return baseFrag;
    }

    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the fragments built in onCreate; getCount limits positions to 0 to 2, and the
         * default branch falls back to oneFrag.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment f;
            switch (position) {
                case 0:
                    f = oneFrag;
                    break;
                case 1:
                    f = twoFrag;
                    break;
                case 2:
                    f = loveFrag;
                    break;
                default:
                    f = oneFrag;
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * On message 1, sets the avatar from the Bitmap in msg.obj, scaled to 200x200.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                avatar.setImageBitmap(BitmapUtil.scale(200, 200, (Bitmap) msg.obj));
            }
        }
    };


    class BLEReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("ZET_CURRENT_BLUE_STATUE")) {
                // A missing extra reads as -1 and is ignored; status 0 closes the dialog silently,
                // and status 4 closes it with the sync-success toast when the app is in the
                // foreground.
                int current_blue_status = intent.getIntExtra("bleStatus", -1);
                if (current_blue_status == 0) {
                    if (loadDataDialog != null && loadDataDialog.isShowing()) {
                        loadDataDialog.dismiss();
                    }
                }
                else if (current_blue_status == 4) {
                    if (!isInBackground())
                        ToastUtils.showMessage(R.string.syn_success);
                    if (loadDataDialog != null && loadDataDialog.isShowing()) {
                        loadDataDialog.dismiss();
                    }
                }

            }
            else if (action.equals("ZET_ACTION_DATA_AVAILABLE")) {

                // Only the GET_DAY_SPORTS reply, the answer to the last of the three requests
                // written in onResume, closes the dialog; other replies leave it open.
                DataAdapter dataAdapter = (DataAdapter) intent.getSerializableExtra("dataAdapter");
                if (dataAdapter.what == Config.COMMAND.GET_DAY_SPORTS) {
                    if (loadDataDialog != null && loadDataDialog.isShowing()) {
                        loadDataDialog.dismiss();
                    }
                }
            }
        }

    }
}
