/*
 * Chooser of share targets. The constructor creates a WeChat SDK handle and registers the app id
 * with it. It then decides which rows are shown, which get their active icon and which stay
 * clickable. The WeChat rows depend on whether that app is installed and supports the API. The
 * default locale chooses between the QQ and Qzone rows and the Facebook and Twitter rows. A click
 * on a row passes a fixed code to onSelect, which callers override, and then dismisses. Showing
 * the popup dims the activity window, and dismissing it restores the window.
 */
package com.renvedor.hiband_zet.popuwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.utils.SysUtil;

import java.util.Locale;

public class PopuShare extends PopupWindow implements View.OnKeyListener,
        PopupWindow.OnDismissListener, View.OnClickListener {
    Activity context;
    TextView tv_cancel;
    private IWXAPI api;
    private ViewGroup share_weixin_lin, share_pengyouquan_lin, share_qq_lin, share_qqzone_lin,
            share_twitter_lin, share_facebook_lin;
    private ImageView iv_pengyouquan, iv_wechat, iv_qq, iv_qzone, iv_facebook, iv_twitter;

    public PopuShare(Activity context) {
        super(context);
        this.context = context;
        // The same app id string is used to create the handle and to register it.
        api = WXAPIFactory.createWXAPI(context,
                "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        View mView = LayoutInflater.from(context).inflate(
                R.layout.popu_share, null);
        share_weixin_lin = (LinearLayout) mView.findViewById(R.id.share_weixin_lin);
        share_pengyouquan_lin = (LinearLayout) mView.findViewById(R.id.share_pengyouquan_lin);
        share_qq_lin = (LinearLayout) mView.findViewById(R.id.share_qq_lin);
        share_qqzone_lin = (LinearLayout) mView.findViewById(R.id.share_qqzone_lin);
        share_twitter_lin = (LinearLayout) mView.findViewById(R.id.share_twitter_lin);
        share_facebook_lin = (LinearLayout) mView.findViewById(R.id.share_facebook_lin);

        iv_pengyouquan = (ImageView) mView.findViewById(R.id.iv_pengyouquan);
        iv_wechat = (ImageView) mView.findViewById(R.id.iv_wechat);
        iv_qq = (ImageView) mView.findViewById(R.id.iv_qq);
        iv_qzone = (ImageView) mView.findViewById(R.id.iv_qzone);
        iv_facebook = (ImageView) mView.findViewById(R.id.iv_facebook);
        iv_twitter = (ImageView) mView.findViewById(R.id.iv_twitter);

        tv_cancel = (TextView) mView.findViewById(R.id.btnCancel);

        share_weixin_lin.setOnClickListener(this);
        share_pengyouquan_lin.setOnClickListener(this);
        share_qq_lin.setOnClickListener(this);
        share_qqzone_lin.setOnClickListener(this);
        share_facebook_lin.setOnClickListener(this);
        share_twitter_lin.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);


        // Rows keep their layout icon unless the app check succeeds; only then is the active icon
        // set.
        if (isWXAppInstalledAndSupported()) {
            iv_pengyouquan.setImageResource(R.drawable.share_pengyouquan);
            iv_wechat.setImageResource(R.drawable.share_weixin);
        } else {
            // This must come after setOnClickListener, because setting a listener makes a view
            // clickable again; with this order, taps on these rows do nothing.
            share_weixin_lin.setClickable(false);
            share_pengyouquan_lin.setClickable(false);
        }

        Locale local = Locale.getDefault();
        // Locale.CHINA is zh_CN and Locale.CHINESE is plain zh, so zh_CN and zh show QQ and Qzone.
        // Other locales, including zh_TW and zh_HK, show Facebook and Twitter.
        if (!local.equals(Locale.CHINA) && !local.equals(Locale.CHINESE)) {
            share_qq_lin.setVisibility(View.GONE);
            share_qqzone_lin.setVisibility(View.GONE);
            share_facebook_lin.setVisibility(View.VISIBLE);
            share_twitter_lin.setVisibility(View.VISIBLE);
            // Only the icon changes here; the Facebook and Twitter rows stay clickable whether or
            // not the check passes.
            if (SysUtil.checkQQExist(context, "com.facebook.katana")) {
                iv_facebook.setImageResource(R.drawable.share_facebook);
            }
            if (SysUtil.checkQQExist(context, "com.twitter.android")) {
                iv_twitter.setImageResource(R.drawable.share_twitter);
            }

        } else {
            // In this branch the Facebook and Twitter rows keep whatever visibility the layout
            // gives them.
            share_qq_lin.setVisibility(View.VISIBLE);
            share_qqzone_lin.setVisibility(View.VISIBLE);

            // Either of the two QQ package names enables both the QQ and the Qzone rows.
            if (SysUtil.checkQQExist(context, "com.tencent.mobileqq") ||
                    SysUtil.checkQQExist(context, "com.tencent.qqlite")) {
                iv_qq.setImageResource(R.drawable.share_qq);
                iv_qzone.setImageResource(R.drawable.share_qzone);
            } else {
                // Disabled after the listeners were set, so the listeners cannot re-enable these
                // rows.
                share_qq_lin.setClickable(false);
                share_qqzone_lin.setClickable(false);
            }
        }

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0xffffff has a zero alpha byte, so the background is fully transparent.
        this.setBackgroundDrawable(new ColorDrawable(0xffffff));
        this.setAnimationStyle(R.style.popupAnimation);
        this.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(this);
        this.setOnDismissListener(this);
    }

    private boolean isWXAppInstalledAndSupported() {
        // Both checks must pass; an installed WeChat that does not support the API counts as
        // unavailable.
        return api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only a released menu key is consumed and closes the popup.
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
        // Dims the activity window to alpha 0.5 while the chooser shows.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.5f;
        context.getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, including after each share click, and restores alpha 1.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 1f;
        context.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Codes passed to onSelect: WeChat row 1, the share_pengyouquan row 2, QQ 3, Qzone 4,
        // Facebook 5, Twitter 6. The cases are listed with Twitter before Facebook, but the values
        // match these rows.
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.share_weixin_lin:
                onSelect(1);
                dismiss();
                break;
            case R.id.share_pengyouquan_lin:
                onSelect(2);
                dismiss();
                break;
            case R.id.share_qq_lin:
                onSelect(3);
                dismiss();
                break;
            case R.id.share_qqzone_lin:
                onSelect(4);
                dismiss();
                break;
            case R.id.share_twitter_lin:
                onSelect(6);
                dismiss();
                break;
            case R.id.share_facebook_lin:
                onSelect(5);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook; an override receives one of the codes 1 to 6 chosen in onClick.
     */
    public void onSelect(int i) {

    }
}
