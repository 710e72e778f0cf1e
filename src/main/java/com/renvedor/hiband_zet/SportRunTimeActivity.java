/*
 * Counts down before a run. start shows the current value with an animation and, while the value
 * is above zero, calls itself again one second later. When the count ends it clears the text,
 * opens SportRunActivity and finishes.
 */
package com.renvedor.hiband_zet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class SportRunTimeActivity extends Activity {
    TextView txt_runingMiniutes;
    int miniute=5;
    Animation anim_runingMiniutes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_run_time);
        txt_runingMiniutes=(TextView)findViewById(R.id.txt_runingMiniutes);
        anim_runingMiniutes= AnimationUtils.loadAnimation(getBaseContext(), R.anim.runing_miniutes);
        start();
    }

    private void start(){
        txt_runingMiniutes.setText(""+miniute);
        txt_runingMiniutes.startAnimation(anim_runingMiniutes);
        // The post-decrement tests the value just shown. Calls showing 5, 4, 3, 2 and 1 each
        // schedule another call. The call that shows 0 goes straight to the else branch, so the 0
        // is cleared at once.
        if(miniute-->0){
            txt_runingMiniutes.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Back during the countdown finishes this screen: the run is not opened then.
                    if (!isFinishing()) {
                        start();
                    }
                }
            },1000);
        }else{
            txt_runingMiniutes.setText("");
            txt_runingMiniutes.clearAnimation();
            startActivity(new Intent(this,SportRunActivity.class));
            finish();
        }
    }
}
