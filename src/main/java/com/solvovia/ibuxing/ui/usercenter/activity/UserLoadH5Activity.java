/*
 * Shows a web page full screen in a BaseBrowserFragment opened with the extra_url intent extra,
 * and lets back presses step back through the page's history first.
 */
package com.solvovia.ibuxing.ui.usercenter.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solvovia.ibuxing.common.scheme.BaseBrowserFragment;

/**
 * 用户中心的网页页面：整屏放一个 BaseBrowserFragment 打开传入的 extra_url。
 */
@Route(path = "/usercenter/UserLoadH5Activity")
public class UserLoadH5Activity extends AppCompatActivity {
    private BaseBrowserFragment browserFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager has already restored the fragment, so it is
        // looked up rather than added again, which would stack a second page.
        if (savedInstanceState == null) {
            browserFragment = BaseBrowserFragment.newInstance(getIntent().getStringExtra("extra_url"));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, browserFragment).commit();
        } else {
            browserFragment = (BaseBrowserFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    // 网页能后退时先后退
    @Override
    public void onBackPressed() {
        if (!browserFragment.goBack()) {
            super.onBackPressed();
        }
    }
}
