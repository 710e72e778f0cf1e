/*
 * Tracks a GPS run. A one-second Handler tick adds to the elapsed time, and each GPS fix adds the
 * straight-line distance from the previous fix. Each fix also appends the point to the saved
 * coordinate list and to the map polyline, then recentres the camera. The paused flag gates both
 * the tick and the fix handler, and clearing lastLocation on continue keeps ground covered while
 * paused out of the total. Ending the run writes one RunData row through SqlHelper and opens the
 * history screen; onDestroy stops the tick and location updates.
 */
package com.renvedor.hiband_zet;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.model.MyLatLng;
import com.renvedor.hiband_zet.model.RunData;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.utils.MyNumberFormat;
import com.renvedor.hiband_zet.utils.TimeUtil;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * GPS 跑步：记录轨迹、距离（米）、用时（毫秒），可暂停/继续，结束时存一条 RunData 并打开历史记录。
 */
public class SportRunActivity extends BaseActivity implements View.OnClickListener, LocationListener {
    private MapView mapView;
    private AMap aMap;
    private Polyline polyline;
    private TextView txtDistance, txtTime, txtSpeed;
    private View btn_pause, runing_view_over;
    private LocationManager locationManager;
    /**
     * Created on the main thread, so tick runs there alongside the location callbacks and clicks,
     * and the fields they share need no locking.
     */
    private Handler handler = new Handler();

    /**
     * Fixed once in onCreate and stored unchanged in RunData by save.
     */
    private String runTime; // 开始时间
    private long timeSpend; // 毫秒
    private float distance; // 米
    private boolean paused;
    private Location lastLocation; // 暂停后置空，继续时不计暂停期间的距离
    private List<MyLatLng> myLatLngs = new ArrayList<MyLatLng>();
    private List<LatLng> latLngs = new ArrayList<LatLng>();

    // 每秒计时一次
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                timeSpend += 1000;
                showData();
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_run);
        titlebar_title.setText(R.string.ac_sport_run_title);
        titlebar_btnleft.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        aMap = mapView.getMap();
        // One polyline is created up front, and each fix replaces its whole point list.
        polyline = aMap.addPolyline(new PolylineOptions().width(10).color(Color.argb(255, 1, 1, 1)));

        txtDistance = (TextView) findViewById(R.id.txtDistance);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtSpeed = (TextView) findViewById(R.id.txtSpeed);
        btn_pause = findViewById(R.id.btn_pause);
        runing_view_over = findViewById(R.id.runing_view_over);
        btn_pause.setOnClickListener(this);
        findViewById(R.id.btn_goOn).setOnClickListener(this);
        findViewById(R.id.btn_over).setOnClickListener(this);

        runTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        showData();
        // The first tick fires one second after start; the showData call above shows the zero
        // state at once.
        handler.postDelayed(tick, 1000);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS only, at most about once a second, with no minimum distance; fixes arrive at
        // onLocationChanged on this thread's looper.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
    }

    /**
     * Converts metres and milliseconds to km and km/h; a zero time shows speed 0 instead of
     * dividing by zero. Example: 1500 m over 600000 ms gives 1.5 km / 0.1667 h = 9 km/h.
     */
    private void showData() {
        txtDistance.setText(MyNumberFormat.toDistance(distance / 1000f));
        txtTime.setText(TimeUtil.timesToString(timeSpend));
        // km/h
        txtSpeed.setText(MyNumberFormat.to2(timeSpend == 0 ? 0 : distance / 1000f / (timeSpend / 3600000f)));
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes while paused are neither drawn nor counted.
        if (paused) {
            return;
        }
        // The first fix, and the first after continue, only sets the anchor and adds no distance.
        if (lastLocation != null) {
            distance += lastLocation.distanceTo(location);
        }
        lastLocation = location;
        MyLatLng myLatLng = new MyLatLng();
        myLatLng.setLatitude(location.getLatitude());
        myLatLng.setLongitude(location.getLongitude());
        // myLatLngs is what save serialises and latLngs feeds the map; both grow together on every
        // counted fix.
        myLatLngs.add(myLatLng);
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        latLngs.add(latLng);
        //设置轨迹线
        polyline.setPoints(latLngs);
        //移动地图
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        showData();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pause:
                // Pausing only flips the flag and swaps the buttons; GPS keeps running.
                paused = true;
                btn_pause.setVisibility(View.GONE);
                runing_view_over.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_goOn:
                paused = false;
                // Dropping the anchor makes the first fix after continue add nothing, so distance
                // moved while paused is excluded.
                lastLocation = null;
                runing_view_over.setVisibility(View.GONE);
                btn_pause.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_over:
                // The run is written before the history screen opens, so the new row is there when
                // that screen loads.
                save();
                startActivity(new Intent(this, SportRunHistoryActivity.class));
                finish();
                break;
            case R.id.titlebar_btnleft:
                // Back leaves without saving the run.
                finish();
                break;
        }
    }

    private void save() {
        RunData runData = new RunData();
        runData.setRunId(UUID.randomUUID().toString());
        runData.setRunTime(runTime);
        runData.setRunTimespend(timeSpend);
        runData.setRunDistance(distance);
        try {
            // If serialising the points fails, the row is still added without the track JSON.
            runData.setRunLatLngsJson(new ObjectMapper().writeValueAsString(myLatLngs));
        } catch (IOException e) {
            e.printStackTrace();
        }
        new SqlHelper(this).add(runData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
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
        // Stop the tick and GPS first so neither calls showData or moves the map once the activity
        // is being torn down.
        handler.removeCallbacks(tick);
        locationManager.removeUpdates(this);
        super.onDestroy();
        mapView.onDestroy();
    }
}
