/*
 * Presents a three-page guide in a centered, wrap-content dialog with a transparent window
 * background, a row of page dots, and next and close buttons. onActivityCreated sizes the window
 * and finds the views. It then wires the buttons, builds the pager and adds the dots, enabling the
 * first. The fragment is its own page-change listener: selecting a page moves the enabled dot and
 * hides the next button on the last page. Calling show records a cached flag that
 * BuySecondNumberActivity reads, so the guide opens automatically only until it has been shown.
 */
package net.syladex.yolocall.secondnumber;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.secondnumber.adapter.GuidePagerAdapter;

public class SecNumGuideDialogFragment extends BaseDialogFragment implements ViewPager.OnPageChangeListener {


    private TextView nextBtn, closeBtn;
    private ViewPager viewPager;

    /**
     * pageChanged is set on each selection and cleared when scrolling goes idle. currentPage and
     * previousPage index the dots so that only one dot is enabled at a time.
     */
    private boolean pageChanged = false;
    private int currentPage = 0;
    private int previousPage = 0;
    private LinearLayout indicatorLayout;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindowParams();
        initView(Objects.requireNonNull(getView()));
        initEvent();
    }

    private void addIndicators() {
        // One dot per guide page; the count must match the three pages built in setupPager,
        // because onPageSelected looks dots up by page index.
        for (int i = 0; i < 3; i++) {
            View indicatorView = new View(getContext());
            indicatorView.setBackgroundResource(R.drawable.bg_indicator);
            // Every dot starts disabled; initEvent enables dot 0 afterwards, and onPageSelected
            // moves the enabled state.
            indicatorView.setEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtils.dp2px(10.0F), SizeUtils.dp2px(10.0F));
            if (i != 0) {
                // Each dot after the first gets a 50-pixel gap before it, set as both left and
                // start margin; the start margin exists only from API 17.
                params.leftMargin = 50;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.setMarginStart(50);
                }
            }

            indicatorLayout.addView(indicatorView, params);
        }
    }

    /**
     * 设置从导航页
     */
    private void setupPager() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        List<View> views = new ArrayList<>();
        views.add(inflater.inflate(R.layout.layout_display_guide_sec_num_page1, null));
        views.add(inflater.inflate(R.layout.layout_display_guide_sec_num_page2, null));
        views.add(inflater.inflate(R.layout.layout_display_guide_sec_num_page3, null));

        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(getContext(), views);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three pages alive, so swiping back and forth never re-creates
        // them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);

        viewPager.setCurrentItem(0, false);

    }


    private void initEvent() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On pages 0 and 1 the tap advances one page with animation; on page 2 it closes
                // the dialog.
                if (viewPager.getCurrentItem() < 2) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else if (viewPager.getCurrentItem() == 2) {
                    dismiss();
                }

            }
        });

        setupPager();

        addIndicators();

        // Dot 0 is enabled here to match the pager's starting page; later changes come from
        // onPageSelected.
        indicatorLayout.getChildAt(0).setEnabled(true);
    }

    private void initView(View view) {
        nextBtn = (TextView) view.findViewById(R.id.second_number_guide_page_next_btn);
        closeBtn = (TextView) view.findViewById(R.id.second_number_guide_page_close_btn);
        viewPager = (ViewPager) view.findViewById(R.id.vp_guide_dialog);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.ll_sec_num_guide_status);
    }

    private void initWindowParams() {
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            //设置居中
            params.gravity = Gravity.CENTER;
            //设置窗口大小
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(params);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The title feature is requested before the content view is inflated and attached, which
        // Android requires for window features.
        Objects.requireNonNull(getDialog()).requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.layout_display_guide_sec_num, container, false);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The flag is written on every show, including shows from the toolbar button, not only on
        // the first automatic display.
        YoloCache.put("sp_key_sec_num_sec_num_show_guide_dialog", true);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager.SCROLL_STATE_IDLE: once a scroll that selected a new page settles,
        // the pager is set to that page again without animation.
        if (state == 0 && pageChanged) {
            pageChanged = false;
            viewPager.setCurrentItem(currentPage, false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        pageChanged = true;
        currentPage = position;

        // previousPage must still hold the old index here and is updated only after both dots
        // change. For example, moving from page 0 to 1 disables dot 0 and enables dot 1.
        indicatorLayout.getChildAt(previousPage).setEnabled(false);
        indicatorLayout.getChildAt(currentPage).setEnabled(true);

        previousPage = currentPage;

        // The next button is hidden on the last page, leaving the close button as the way out
        // there.
        if (position == 2) {
            nextBtn.setVisibility(View.GONE);
        } else {
            nextBtn.setVisibility(View.VISIBLE);
        }
    }
}
