/*
 * Menu screen that sends taps on its two rows to the help screen or the company info screen, and
 * closes itself from the inherited title bar's left button. The activity is the single click
 * listener for all three views and tells them apart by view id.
 */
package com.renvedor.hiband_zet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.renvedor.hiband_zet.base.BaseActivity;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout help_lin;
    private LinearLayout about_lin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        titlebar_btnleft.setOnClickListener(this);
        titlebar_title.setText(R.string.left_about);
        help_lin = (LinearLayout) findViewById(R.id.help_lin);
        help_lin.setOnClickListener(this);
        about_lin = (LinearLayout) findViewById(R.id.about_lin);
        about_lin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id; an id not listed here falls to default and is ignored.
        switch (view.getId()) {
            case R.id.help_lin:
                startActivity(new Intent(AboutActivity.this, HelpActivity.class));
                break;
            case R.id.about_lin:
                startActivity(new Intent(AboutActivity.this, AboutCompanyActivity.class));
                break;
            case R.id.titlebar_btnleft:
                finish();
                break;
            default:
                break;
        }
    }

}
