/*
 * Shows a static about screen whose only control, a back row, finishes the activity. On creation
 * the activity registers itself with the shared MyApplication instance, and it reports its visits
 * to Umeng analytics.
 */
package com.calrator.aty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.umeng.analytics.MobclickAgent;

public class AtyAboutUs extends Activity {
    private static final String TAG = "AtyAboutUs";
    private LinearLayout about_us_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_about_us);
        MyApplication.getInstance().addActivity(this);
        about_us_back = (LinearLayout) findViewById(R.id.about_us_back);
        about_us_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtyAboutUs.this.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause both use TAG as the page name, so each visible
        // period of this screen counts as one page view.
        MobclickAgent.onPageStart(TAG); //统计页面

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
