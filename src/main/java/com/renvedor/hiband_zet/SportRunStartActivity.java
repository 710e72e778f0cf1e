/*
 * Start screen for a run. On creation it starts the runing_btngo animation on the button
 * background and shows whether the GPS provider is enabled. Taps lead to the countdown screen or
 * the run history, or close the screen.
 */
package com.renvedor.hiband_zet;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.renvedor.hiband_zet.base.BaseActivity;

public class SportRunStartActivity extends BaseActivity implements View.OnClickListener{
    private TextView txt_gps, sport_run_history, sport_run_start;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_run_start);
        titlebar_btnleft.setOnClickListener(this);
        titlebar_title.setText(R.string.ac_sport_run_title);

        sport_run_history=(TextView)findViewById(R.id.sport_run_history);
        sport_run_start=(TextView)findViewById(R.id.btn_runing);
        sport_run_history.setOnClickListener(this);
        sport_run_start.setOnClickListener(this);

        View btn_runing_bg=findViewById(R.id.btn_runing_bg);
        Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.runing_btngo);
        btn_runing_bg.startAnimation(animation);

        txt_gps=(TextView)findViewById(R.id.gps);
        LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        //判断GPS是否正常启动
        if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            txt_gps.setText(R.string.ac_sport_GPS_avaliable);
        }else{
            txt_gps.setText(R.string.ac_sport_GPS_unavaliable);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_runing:
                // The start button opens the countdown screen rather than the run itself. This
                // screen is not finished, so it stays below the countdown.
                startActivity(new Intent(this,SportRunTimeActivity.class));
                break;
            case R.id.sport_run_history:
                startActivity(new Intent(this,SportRunHistoryActivity.class));
                break;
            case R.id.titlebar_btnleft:
                finish();
                break;
            default:
                break;
        }
    }
}
