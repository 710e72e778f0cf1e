/*
 * Static screen that shows the company layout under its own title and closes when the inherited
 * title bar's left button is tapped.
 */
package com.renvedor.hiband_zet;

import android.os.Bundle;
import android.view.View;

import com.renvedor.hiband_zet.base.BaseActivity;

/**
 * 关于公司界面
 */
public class AboutCompanyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_comp);
        titlebar_title.setText(R.string.about_us);

        titlebar_btnleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
