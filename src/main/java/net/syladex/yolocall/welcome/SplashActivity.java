/*
 * Decides where the app goes at launch and then closes itself. onCreate shows a full-screen splash
 * layout, routes, then reports the open, and onNewIntent swaps in the new intent and routes again.
 * Routing reads the first-boot flag and the cached user: the welcome screen opens at once,
 * otherwise login or home opens after one second.
 */
package net.syladex.yolocall.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.entry.AuthLauncher;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.report.event.SplashReportUtils;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.home.HomeActivity;

/**
 * 启动页
 */
public class SplashActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is passed as both value and mask, so only the full-screen bit changes and other
        // window flags stay as they were.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        routeNext();

        // 上报splash界面打开
        SplashReportUtils.reportSplashOpen(getApplicationContext());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that routeNext reads the new intent's flags and startHome
        // forwards the new intent.
        setIntent(intent);
        super.onNewIntent(intent);
        routeNext();
    }

    /**
     * splash结束，跳转到下一页面
     * 0、带有FLAG_ACTIVITY_BROUGHT_TO_FRONT --> 直接结束
     * 1、首次启动且无缓存user --> 欢迎页
     * 2、无缓存user --> 登录页
     * 3、有缓存user --> 首页
     */
    private void routeNext() {
        // The system sets FLAG_ACTIVITY_BROUGHT_TO_FRONT when an existing task is brought forward;
        // in that case the splash closes without starting anything.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // A missing key defaults to true and counts as first boot; WelcomeActivity stores false.
        boolean isFirstBoot = YoloCache.getBoolean(WelcomeActivity.FIRST_BOOT_KEY, true);
        // 如果是第一次启动，并且user是null，则进入欢迎界面。
        if (isFirstBoot && AuthManager.getInstance(getApplicationContext()).getUser() == null) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            ActivityNavigator.navigate(this, intent);
            finish();
        } else {
            // The user is read again when the delay ends, so a sign-in or sign-out during that
            // second decides the target.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AuthManager.getInstance(getApplicationContext()).getUser() == null) { // 无缓存user，进入登录
                        AuthLauncher.startAuth(SplashActivity.this);
                    } else {    // 有缓存user，进入首页
                        startHome();
                    }
                    finish();
                }
            }, 1000);
        }
    }

    private void startHome() {
        // Reusing the launch intent, retargeted to HomeActivity, carries its action, data, extras
        // and flags into the home screen; a new intent is built only when there is none.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            intent.setClass(
                    getApplicationContext(),
                    HomeActivity.class
            );
        }
        ActivityNavigator.navigate(this, intent);
    }

    @Override
    protected void onSignOut() {
        // do nothing
    }

}
