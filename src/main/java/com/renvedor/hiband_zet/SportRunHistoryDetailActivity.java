/*
 * Shows one stored run. On each resume it reads the run by the id passed in the intent, fills the
 * summary fields and draws the GPS track on an AMap map, centred on the first point. The right
 * title button opens a share popup. A choice there first captures the content view into a JPEG in
 * the cache directory; only when that file exists is it sent to WeChat through ShareSDK or to QQ
 * through the Tencent SDK. Each activity lifecycle call is forwarded to the MapView.
 */
package com.renvedor.hiband_zet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.PolylineOptions;
import com.tencent.tauth.Tencent;
import com.renvedor.hiband_zet.base.AppConstants;
import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.model.MyLatLng;
import com.renvedor.hiband_zet.model.RunData;
import com.renvedor.hiband_zet.popuwindow.PopuShare;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.third.ShareListener;
import com.renvedor.hiband_zet.utils.MyNumberFormat;
import com.renvedor.hiband_zet.utils.TimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class SportRunHistoryDetailActivity extends BaseActivity implements View.OnClickListener,Handler.Callback,PlatformActionListener{
    private MapView mapView;
    private AMap aMap;
    Handler handler;
    private TextView txtDistance,txtTime,txtSpeed,txtCalorie,txtRunTime;//gps数据栏
    private Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        setContentView(R.layout.runhisdetail_activity);
        titlebar_title.setText(R.string.gps_history);
        titlebar_btnleft.setOnClickListener(this);
        titlebar_btnright.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.map);
        // The map view gets the saved state here, before getMap below. The other lifecycle
        // overrides forward onResume, onPause, onSaveInstanceState and onDestroy to it in the same
        // way.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        txtDistance = (TextView) findViewById(R.id.txtDistance);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtSpeed = (TextView) findViewById(R.id.txtSpeed);
        txtCalorie = (TextView) findViewById(R.id.txtCalorie);
        txtRunTime = (TextView) findViewById(R.id.txtRunTime);

        aMap= mapView.getMap();
        handler=new Handler(this);
        mapper=new ObjectMapper();
        runId=getIntent().getStringExtra("runId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // loadData runs on every resume, the first one included, so returning to this screen reads
        // the run and draws its track again.
        loadData();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    /**
     * bmp holds the latest screenshot and filePhoto the path it was written to. The
     * share-parameter builders read filePhoto, so shortcut must run before any of them.
     */
    private Bitmap bmp;
    File filePhoto;
    //分享
    private void shortcut(){
        // Draws the content view into an ARGB_8888 bitmap of the view's current size. It then
        // writes the bitmap as a JPEG at quality 100 into AppConstants.CacheDir under a time-stamp
        // name.
        View view=findViewById(R.id.content);
        // 1. 获得当前屏幕内容的截图
        int w = view.getWidth();
        int h = view.getHeight();
        bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // 2. 获得屏幕的画布
        Canvas c = new Canvas(bmp);
        // 3. 开始画画
        view.draw(c);
        // 4. 生成图片文件，并写入到文件夹中
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        // The name is twelve digits, two each for year, month, day, hour, minute and second, plus
        // ".jpg". Two captures in the same second share one path, and the later overwrites the
        // earlier.
        String filename = sdf.format(new Date())+ ".jpg";
        FileOutputStream fop = null;
        try {
            fop = new FileOutputStream(AppConstants.CacheDir + filename);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fop);
            fop.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is assigned even when writing failed; onSelect then finds no file and shares nothing.
        filePhoto= new File(AppConstants.CacheDir + filename);
    }
    //分享
    private void wechartShare(int flag) {
        // flag 1 selects WeChat Moments and any other value selects WeChat friends. The same test
        // picks the matching ShareParams builder, so platform and parameter type always agree.
        String NAME;
        if(flag==1)NAME= WechatMoments.NAME;
        else NAME= Wechat.NAME;
        Platform plat = ShareSDK.getPlatform(this, NAME);
        plat.setPlatformActionListener(this);

        Platform.ShareParams sp=flag==1?getWechatMomentsShareParams():getWechatShareParams();
        plat.share(sp);
    }

    //分享分享朋友圈
    private Platform.ShareParams getWechatMomentsShareParams() {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.shareType = Platform.SHARE_IMAGE;
        sp.filePath=filePhoto.getAbsolutePath();
        sp.imagePath=filePhoto.getAbsolutePath();
        return sp;
    }

    //分享朋友
    private Platform.ShareParams getWechatShareParams() {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.shareType = Platform.SHARE_IMAGE;
        sp.filePath=filePhoto.getAbsolutePath();
        sp.imagePath=filePhoto.getAbsolutePath();
        return sp;
    }

    //分享qq空间
    private void qqzoneShare() {
        // Both QQ methods send the same Bundle except for cflag, which is 1 here and 2 in qqShare.
        // Each call gets a new ShareListener for the result.
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", filePhoto.getAbsolutePath());
        params.putInt("req_type", 5);
        params.putInt("cflag", 1);
        mTencent.shareToQQ(this, params, new ShareListener());
    }

    //分享qq
    private void qqShare() {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", filePhoto.getAbsolutePath());
        params.putInt("req_type", 5);
        params.putInt("cflag", 2);
        mTencent.shareToQQ(this, params, new ShareListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_btnleft:
                this.finish();
                break;
            case R.id.titlebar_btnright:
                // A new popup is built on each tap. onSelect maps position 1 to WeChat friends, 2
                // to Moments, 3 to qqShare and 4 to qqzoneShare; any other value does nothing.
                PopuShare popuShare=new PopuShare(SportRunHistoryDetailActivity.this) {
                    @Override
                    public void onSelect(int position) {
                        // The screenshot is retaken on every selection, so the image shows the
                        // screen as it is at that moment.
                        shortcut();
                        if (!filePhoto.isFile()) {
                            return;
                        }
                        switch (position) {
                            case 1:
                                wechartShare(0);
                                break;
                            case 2:
                                wechartShare(1);
                                break;
                            case 3:
                                qqShare();
                                break;
                            case 4:
                                qqzoneShare();
                                break;
                            default:
                                break;
                        }
                    }
                };
                View parentView=findViewById(R.id.content);
                if(parentView!=null&&!popuShare.isShowing()){
                    popuShare.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }
    String runId;
    RunData runData;
    ObjectMapper mapper;
    private void loadData(){
        // handler was built on the main thread in onCreate. This Runnable therefore runs later on
        // that thread, and the database read, the text updates and the map calls all happen there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                runData=new SqlHelper(SportRunHistoryDetailActivity.this).get(runId);
                // The stored distance is divided by 1000 before formatting, so 2500 becomes 2.5.
                String d=MyNumberFormat.toDistance(runData.getRunDistance()/1000f);
                txtDistance.setText(d);
                txtTime.setText(TimeUtil.timesToString(runData.getRunTimespend()));
                txtSpeed.setText("00.00");
                txtCalorie.setText("00.00");
                txtRunTime.setText(runData.getRunTime());

                try {
                    // The track is stored as a JSON array of MyLatLng. Each point is copied in
                    // order into an AMap LatLng, giving an opaque near-black polyline of width 10.
                    // Malformed JSON is caught before anything is drawn.
                    List<MyLatLng> myLatLngs=mapper.readValue(runData.getRunLatLngsJson(), new TypeReference<List<MyLatLng>>() {});
                    PolylineOptions polylineOptions=new PolylineOptions();
                    for (int i = 0; i < myLatLngs.size(); i++) {
                        LatLng latLng=new LatLng(myLatLngs.get(i).getLatitude(),myLatLngs.get(i).getLongitude());
                        polylineOptions.add(latLng);
                    }
                    polylineOptions.width(10).color(Color.argb(255, 1, 1, 1));
                    //设置轨迹线
                    aMap.addPolyline(polylineOptions);
                    //移动地图
                    LatLng latLng=new LatLng(myLatLngs.get(0).getLatitude(),myLatLngs.get(0).getLongitude());
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                            new CameraPosition(latLng, 18, 0, 30));
                    aMap.animateCamera(cameraUpdate,1000,null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returning false lets any message fall through to the Handler's own handleMessage. This
     * handler is otherwise used only for post.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

}
