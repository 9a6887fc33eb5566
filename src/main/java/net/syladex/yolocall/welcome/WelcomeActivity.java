/*
 * Runs the first-run intro: a three-page swipe pager with dot indicators, plus login and register
 * buttons that act only once the agreement box is ticked. When the current region is not in the
 * cloud config's hot-region list, a limited-access entry is shown in their place. onCreate loads
 * the page strings, binds views, builds the fragments and dots, wires the pager, lights the first
 * dot, then clears the first-boot flag so that SplashActivity skips this screen next time. The
 * page listener moves the lit dot on each selection and, once scrolling stops, sets that page
 * again without animation.
 */
package net.syladex.yolocall.welcome;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthActivity;
import net.syladex.yolocall.auth.LimitedAuth.LimitedAuthActivity;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.base.widget.shadowlib.ShadowView;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.util.DisplayUtils;
import net.syladex.yolocall.supplement.AboutActivity;

/**
 * 欢迎页，只会在第一次安装时启动
 */
public class WelcomeActivity extends CommonActivity implements ViewPager.OnPageChangeListener {

    /**
     * Shared with SplashActivity, which reads it with a default of true; onCreate here stores
     * false.
     */
    public static final String FIRST_BOOT_KEY = "sp_key_common_is_first_boot";

    // viewpager
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private LinearLayout targetLayout;
    private ShadowView notTargetLayout;
    private TextView loginButton;
    private TextView registerButton;
    private TextView agreementText;
    private CheckBox agreeCheckBox;
    private TextView hintText;
    /**
     * pendingSelect and pendingPage carry a selection from onPageSelected to the next idle scroll
     * state; currentPage is the index whose dot is enabled.
     */
    private boolean pendingSelect = false;
    private int pendingPage = 0;
    private int currentPage = 0;
    // 每页的标题和内容
    private String[] titles;
    private String[] contents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        DisplayUtils.setStatusBarColor(getWindow(), getResources().getColor(R.color.black), true);
        // Three titles and three contents, one per page; addIndicators reads indexes 0 to 2, so
        // both arrays must be filled before it runs.
        titles = new String[] {getResources().getString(R.string.welcome_fragment_title_1), getResources().getString(R.string.welcome_fragment_title_2), getResources().getString(R.string.welcome_fragment_title_3)};
        contents = new String[] {getResources().getString(R.string.welcome_fragment_content_1), getResources().getString(R.string.welcome_fragment_content_2), getResources().getString(R.string.welcome_fragment_content_3)};
        initViews();
        addIndicators();
        setupPager();
        // Every dot starts disabled, so the first page's dot is enabled here; this needs the dots
        // that addIndicators added.
        indicatorLayout.getChildAt(0).setEnabled(true);

        // 欢迎页进入过，下次无需进入
        YoloCache.put(FIRST_BOOT_KEY, false);
    }

    @Override
    protected void onSignIn() {
        // Closes the intro when a sign-in is reported.
        finish();
    }

    @Override
    protected void onSignOut() {
        // do nothing
    }

    /**
     * 初始化views
     */
    private void initViews() {
        loginButton = (TextView) findViewById(R.id.login);
        registerButton = (TextView) findViewById(R.id.register);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree);
        agreementText = (TextView) findViewById(R.id.agreement);
        hintText = (TextView) findViewById(R.id.hint);
        targetLayout = (LinearLayout) findViewById(R.id.target_layout);
        notTargetLayout = (ShadowView) findViewById(R.id.not_target_layout);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.main_linear);
        // 当前地区不在热门地区内时，隐藏登录/注册区，展示受限入口
        if (CloudConfigManager.getInstance().getConfig() == null
                || CloudConfigManager.getInstance().getConfig().getHotRegionCodes() == null
                || !CloudConfigManager.getInstance().getConfig().getHotRegionCodes()
                        .contains(RegionManager.getInstance(getApplicationContext()).getCurrentRegionCode())) {
            // Reached when the config is missing, has no hot-region list, or its list lacks the
            // current region code; in each case login and register are hidden and the limited
            // entry is shown.
            notTargetLayout.setVisibility(View.VISIBLE);
            targetLayout.setVisibility(View.GONE);
        }
        // Login and register both open AuthActivity with the "fragment" extra, 0 for login and 1
        // for register; with the box unticked, each only reveals the hint.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeCheckBox.isChecked()) {
                    Intent intent=new Intent(WelcomeActivity.this,AuthActivity.class);
                    intent.putExtra("fragment",0);
                    startActivity(intent);
                }else {
                    hintText.setVisibility(View.VISIBLE);
                }

            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (agreeCheckBox.isChecked()) {
                   Intent intent=new Intent(WelcomeActivity.this,AuthActivity.class);
                   intent.putExtra("fragment",1);
                   startActivity(intent);
               }else {
                   hintText.setVisibility(View.VISIBLE);
               }
           }
       });
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入隐私政策
                AboutActivity.openPrivacyPolicy(WelcomeActivity.this);
            }
        });
        // This view is visible only when the region check above showed it; it opens
        // LimitedAuthActivity instead of AuthActivity.
        notTargetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WelcomeActivity.this, LimitedAuthActivity.class);
                ActivityNavigator.navigate(WelcomeActivity.this, intent);
            }
        });

    }

    /**
     * 创建各页fragment及对应的indicator
     */
    private void addIndicators() {
        // Each of the three passes builds one page and one dot; the count must match the lengths
        // of titles, contents and WelcomeFragment's image array.
        for (int i = 0; i< 3; i++) {
            WelcomeFragment welcomeFragment = new WelcomeFragment();
            Bundle bundle = new Bundle();
            // WelcomeFragment.bindContent reads back title_1, title_2 and position; position also
            // picks the page image there.
            bundle.putString("title_1", titles[i]);
            bundle.putString("title_2", contents[i]);
            bundle.putInt("position", i);
            welcomeFragment.setArguments(bundle);
            fragmentList.add(welcomeFragment);

            View view = new View(this);// 初始化小圆点
            view.setBackgroundResource(R.drawable.background);
            // A disabled dot marks a page that is not current; onPageSelected moves the enabled
            // state between dots.
            view.setEnabled(false);
            // Sizes and margins are raw pixels, not dp: each dot is 30 by 30, and every dot after
            // the first sits 50 px from the previous one.
            LinearLayout.LayoutParams pointLayoutParams = new LinearLayout.LayoutParams(30, 30);
            if(i != 0){
                pointLayoutParams.leftMargin = 50;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // From API 17 the start margin is also set, so the gap follows right-to-left
                    // layouts; older versions use leftMargin only.
                    pointLayoutParams.setMarginStart(50);
                }
            }
            indicatorLayout.addView(view, pointLayoutParams);
        }
    }

    /**
     * 加载fragment
     */
    private void setupPager() {
        // The adapter copies fragmentList, so fragments added to the list later are not shown.
        WelcomeActivity.PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);//预加载另外两页
        viewPager.addOnPageChangeListener(this);
        // Passing true draws the pages in reverse order.
        viewPager.setPageTransformer(true, new WelcomeActivity.PageTransformer());
        // Starts on page 0 with no animation.
        viewPager.setCurrentItem(0, false);
    }

    /**
     * viewpager适配器
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        /**
         * A private copy filled in the constructor, so the set of pages is fixed once the adapter
         * is built.
         */
        private List<Fragment> fragments = new ArrayList<>();
        public PagerAdapter(androidx.fragment.app.FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments.clear();
            this.fragments.addAll(fragments);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance, so each position always maps to the same fragment
            // object.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * 设置viewpager动画
     */
    public class PageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(@NonNull View page, float position) {
            int pageWidth = page.getWidth();
            View leftPage = page.findViewById(R.id.welcome_fragment);
            View centerPage =  page.findViewById(R.id.title_1);
            View rightPage =  page.findViewById(R.id.title_2);

            // position is the page's offset from the centred slot, in page widths (0 centred, -1
            // one page left, 1 one page right). This check and the next together cover -1 <
            // position < 1 with one formula, which cancels the pager's slide so the page frame
            // stays put; for example, width 1080 at position 0.5 gives a translation of -540.
            if(0 <= position && position < 1){
                page.setTranslationX((float)pageWidth * -position);//UI的X坐标也跟着改改变
            }

            if(-1 < position && position < 0){
                page.setTranslationX((float)pageWidth * -position);
            }


            // Only pages partly on screen and not exactly centred get the child effects below; at
            // 0, ±1 or beyond, the children are left as they are.
            if(position <= -1 || position >= 1 || position == 0){
            }else{
                if(leftPage!=null){
                    leftPage.setAlpha(1-Math.abs(position));
                }

                if(centerPage!=null){
                    // The titles slide out by more than the page moves while fading: at position
                    // 0.5 with width 1000, title_1 shifts 750 px, title_2 shifts 500 px, and all
                    // three views get alpha 0.5, so they separate as they leave.
                    centerPage.setTranslationX((float) (1.5*pageWidth*position));
                    centerPage.setAlpha(1-Math.abs(position));
                }

                if(rightPage!=null){
                    rightPage.setTranslationX((float) (pageWidth*position));
                    rightPage.setAlpha(1-Math.abs(position));
                }
            }

        }
    }

    @Override
    public void onPageSelected(int position) {
        // The selection is held until scrolling settles; onPageScrollStateChanged then applies it.
        this.pendingSelect=true;
        this.pendingPage=position;

        // The old dot is disabled before the new one is enabled, so when position equals
        // currentPage the dot still ends up enabled.
        indicatorLayout.getChildAt(currentPage).setEnabled(false);
        indicatorLayout.getChildAt(pendingPage).setEnabled(true);

        currentPage=pendingPage;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When scrolling is idle and a selection is pending, the selected page is set again
        // without animation, once per selection.
        if(state==ViewPager.SCROLL_STATE_IDLE){
            if(this.pendingSelect){
                this.pendingSelect=false;
                this.viewPager.setCurrentItem(pendingPage,false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

}
