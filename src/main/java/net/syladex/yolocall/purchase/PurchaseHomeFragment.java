/*
 * Purchase home with two pages in a ViewPager, the credit page at index 0 and the second-number
 * page at index 1, which the user can switch by swiping or by tapping two TextView tabs. A tab tap
 * only moves the pager; the pager's page-selected callback then restyles both tabs, so the tab
 * styling always follows the pager. A true flag from the activity-scoped SecondNumberViewModel
 * also moves the pager to the second-number page.
 */
package net.syladex.yolocall.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.call.CallPagerAdapter;
import net.syladex.yolocall.purchase.fragment.PurchaseMainFragmentExt;
import net.syladex.yolocall.secondnumber.SecNumFragment;
import net.syladex.yolocall.secondnumber.viewmodel.SecondNumberViewModel;

public class PurchaseHomeFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView creditTab;
    private TextView numberTab;

    /**
     * Views are bound first because setupViewPager and the observer both use viewPager and the
     * tabs; the observer comes last since it may call setCurrentItem.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        setupViewPager();
        initViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_home, container, false);
    }

    /**
     * A tab only sets the pager position; onPageSelected then updates the tab styling.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_credit:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_tab_number:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    private void bindViews() {
        // getView() is non-null here because onCreateView returned the inflated layout before
        // onActivityCreated runs.
        viewPager = getView().findViewById(R.id.purchase_viewpager);
        creditTab = getView().findViewById(R.id.tv_tab_credit);
        numberTab = getView().findViewById(R.id.tv_tab_number);
        creditTab.setOnClickListener(this);
        numberTab.setOnClickListener(this);
    }

    private void setupViewPager() {
        // The order of this list fixes the page indices that onClick and updateTabs rely on: 0 is
        // the credit page and 1 the second-number page, and the titles follow the same order.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new PurchaseMainFragmentExt());
        fragments.add(new SecNumFragment());

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.bottom_navigation_credit));
        titles.add(getString(R.string.bottom_navigation_second_number));

        CallPagerAdapter callPagerAdapter = new CallPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(callPagerAdapter);
        // A limit of 2 covers both pages, so the pager keeps both of them while either is shown.
        viewPager.setOffscreenPageLimit(2);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                updateTabs(i);
            }
        });

        // The initial page gets no onPageSelected callback, so the tabs are styled for page 0
        // here.
        updateTabs(0);
    }

    /**
     * Any position other than 0 or 1 leaves both tabs unchanged.
     */
    private void updateTabs(int position) {
        switch (position) {
            case 0:
                creditTab.setBackgroundResource(R.drawable.bg_tab_selected);
                creditTab.setTextColor(getResources().getColor(R.color.white));

                numberTab.setBackgroundResource(R.drawable.bg_tab_unselected);
                numberTab.setTextColor(getResources().getColor(R.color.color_8B8B8B));
                break;
            case 1:
                creditTab.setBackgroundResource(R.drawable.bg_tab_unselected);
                creditTab.setTextColor(getResources().getColor(R.color.color_8B8B8B));

                numberTab.setBackgroundResource(R.drawable.bg_tab_selected);
                numberTab.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    private void initViewModel() {
        // Both the ViewModel and this observer are tied to the activity, not this fragment, so a
        // true posted by any fragment of that activity switches to page 1 for as long as the
        // activity lives. A false leaves the current page unchanged.
        ViewModelProviders.of(getActivity()).get(SecondNumberViewModel.class).getShowNumberTab().observe(getActivity(), o -> {
            if (o) {
                viewPager.setCurrentItem(1);
            }
        });
    }
}
