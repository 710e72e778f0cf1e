/*
 * Shows a tap-through help tutorial of six images, using one image set for Chinese locales and
 * another set otherwise. Each tap on the image advances a counter: taps one to five show images
 * two to six, and the sixth tap closes the screen. On KitKat and later, the status and navigation
 * bars are made translucent.
 */
package com.renvedor.hiband_zet;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Locale;

public class HelpActivity extends Activity implements View.OnClickListener {
	private ImageView iv_help;
    boolean flag;
    Locale local;
	int i=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		iv_help=(ImageView) findViewById(R.id.iv_help);
        /* 根据语言切换帮助图片 */
        local = Locale.getDefault();
        // Only zh_CN and plain "zh" match; other Chinese locales, such as zh_TW, get the second
        // image set.
        if(local.equals(Locale.CHINA)||local.equals(Locale.CHINESE)){
            flag=true;
        }
        if(flag){
            iv_help.setImageResource(R.drawable.help_pic_step1);
        }else{
            iv_help.setImageResource(R.drawable.help_pic_steps1);
        }
		iv_help.setOnClickListener(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	@Override
	public void onClick(View v) {
		// The counter i holds how many taps have already happened, so case 0 handles the first tap
		// and shows image two.
		switch (i) {
		case 0:
			if(flag) {
                iv_help.setImageResource(R.drawable.help_pic_step2);
            }else{
                iv_help.setImageResource(R.drawable.help_pic_steps2);
            }
			break;
		case 1:
			if(flag)  {
                iv_help.setImageResource(R.drawable.help_pic_step3);
            }else{
                iv_help.setImageResource(R.drawable.help_pic_steps3);
            }
			break;
		case 2:
			if(flag) {
                iv_help.setImageResource(R.drawable.help_pic_step4);
            }else{
                iv_help.setImageResource(R.drawable.help_pic_steps4);
            }
			break;
		case 3:
			if(flag) {
                iv_help.setImageResource(R.drawable.help_pic_step5);
            }else{
                iv_help.setImageResource(R.drawable.help_pic_steps5);
            }
			break;
		case 4:
			if(flag) {
                iv_help.setImageResource(R.drawable.help_pic_step6);
            }else{
                iv_help.setImageResource(R.drawable.help_pic_steps6);
            }
			break;
		case 5:
			finish();
			break;
		default:
			break;
		}
		// i is incremented on every tap. Values above 5 fall to the default case, so any taps
		// after finish() change nothing.
		i++;
	}
}
