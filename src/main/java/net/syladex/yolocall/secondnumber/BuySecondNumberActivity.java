/*
 * Hosts the multi-step flow for buying a second number, showing one page at a time in a single
 * container. Pages are chosen by index through FragmentSwitchViewModel: each FragmentSwitchBean
 * posted there makes the observer build the matching fragment, hand it the bean as an argument and
 * replace the container's content. onCreate wires the view models and the observer before the
 * first page is requested. On a fresh start that page comes from a renewal extra, or defaults to
 * index 0. In parallel the activity queries billing purchases and publishes the filtered list
 * through ProductViewModel.
 */
package net.syladex.yolocall.secondnumber;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.core.billing.BillingHelper;
import net.syladex.yolocall.core.billing.BillingProductFilter;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.fragment.BuyResultInfoFragment;
import net.syladex.yolocall.secondnumber.fragment.BuySecNumErrorFragment;
import net.syladex.yolocall.secondnumber.fragment.BuySelectDetailFragment;
import net.syladex.yolocall.secondnumber.fragment.BuySelectNumberFragment;
import net.syladex.yolocall.secondnumber.fragment.BuySelectRegionFragment;
import net.syladex.yolocall.secondnumber.viewmodel.FragmentSwitchViewModel;
import net.syladex.yolocall.secondnumber.viewmodel.ProductViewModel;

public class BuySecondNumberActivity extends ToolbarCommonActivity {

    /**
     * One slot per page index handled in the switch below, 0 to 7; the fragments array is sized
     * from it.
     */
    public static final int FRAGMENT_COUNT = 8;

    private ProductViewModel productViewModel;


    private FragmentSwitchViewModel switchViewModel;

    /**
     * True only when the activity is recreated with a page already held in the view model. The
     * observer then ignores the value LiveData re-delivers when it becomes active, so it does not
     * rebuild a page the fragment manager has already restored.
     */
    private boolean skipRestoredPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_second);

        String title = getResources().getString(R.string.buy_second_number_title_str);
        setToolbarTitle(title);
        initView();
        observeFragmentSwitch();
        initData();
        // Only a fresh start picks an initial page; after recreation the kept view model and the
        // restored fragments carry the state.
        if (savedInstanceState == null) {
            handleRenewalIntent();
        } else {
            // The restored fragments already show the page the kept view model holds.
            skipRestoredPage = switchViewModel.getFragmentSwitch().getValue() != null;
        }

    }

    private void showGuideDialog() {
        // The flag is written in SecNumGuideDialogFragment.show, so this automatic display stops
        // once the dialog has been shown; the toolbar button below shows it regardless.
        if (!YoloCache.getBoolean("sp_key_sec_num_sec_num_show_guide_dialog", false)) {
            SecNumGuideDialogFragment dialogFragment = new SecNumGuideDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), "guide_sec_num");
        }
    }

    /**
     * Holds the latest fragment created for each page index; an entry is overwritten each time
     * that page is switched to.
     */
    private Fragment[] fragments = new Fragment[FRAGMENT_COUNT];

    /**
     * 设置帮助按钮 并显示帮助页面
     */
    private void setupGuideButton() {
        ImageView imageView = new ImageView(BuySecondNumberActivity.this);
        imageView.setImageResource(R.mipmap.ic_sec_num_guide_gate);
        setToolbarRightView(imageView);
        setToolbarRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecNumGuideDialogFragment dialogFragment = new SecNumGuideDialogFragment();
                dialogFragment.show(getSupportFragmentManager(), "guide_sec_num");
            }
        });
    }


    /**
     * 观察对应界面刷新的ViewModel的数据变化
     */
    private void observeFragmentSwitch() {

        // Both view models are scoped to this activity, so they outlive recreation, which the
        // skipRestoredPage check relies on.
        productViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
        switchViewModel = ViewModelProviders.of(this).get(FragmentSwitchViewModel.class);
        switchViewModel.getFragmentSwitch().observe(this, new Observer<FragmentSwitchBean>() {
            @Override
            public void onChanged(FragmentSwitchBean fragmentSwitchBean) {
                if (skipRestoredPage) {
                    skipRestoredPage = false;
                    return;
                }
                try {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();
                    // Indices 0 to 2 are the selection steps (region, number, detail). Indices 3
                    // to 6 reuse BuyResultInfoFragment with two flags, and 7 is the error page.
                    // For example, index 4 gives is_buy_credit true and result_type false.
                    switch (fragmentSwitchBean.getPageIndex()) {
                        case 0:
                            fragments[fragmentSwitchBean.getPageIndex()] = new BuySelectRegionFragment();

                            break;
                        case 1:
                            fragments[fragmentSwitchBean.getPageIndex()] = new BuySelectNumberFragment();

                            break;
                        case 2:
                            fragments[fragmentSwitchBean.getPageIndex()] = new BuySelectDetailFragment();

                            break;
                        case 3:
                            fragments[fragmentSwitchBean.getPageIndex()] = new BuyResultInfoFragment();
                            bundle.putBoolean("is_buy_credit", true);
                            bundle.putBoolean("result_type", true);

                            break;
                        case 4:
                            fragments[fragmentSwitchBean.getPageIndex()] = new BuyResultInfoFragment();
                            bundle.putBoolean("is_buy_credit", true);
                            bundle.putBoolean("result_type", false);
                            break;
                        case 5:
                            fragments[fragmentSwitchBean.getPageIndex()] = new BuyResultInfoFragment();
                            bundle.putBoolean("is_buy_credit", false);
                            bundle.putBoolean("result_type", false);
                            break;
                        case 6:
                            fragments[fragmentSwitchBean.getPageIndex()] = new BuyResultInfoFragment();
                            bundle.putBoolean("is_buy_credit", false);
                            bundle.putBoolean("result_type", true);
                            break;
                        case 7:
                            fragments[fragmentSwitchBean.getPageIndex()] = new BuySecNumErrorFragment();
                        default:
                            break;
                    }


                    // Every page, whatever its index, receives the whole bean under
                    // sec_num_params_detail alongside any flags set above.
                    bundle.putParcelable("sec_num_params_detail", fragmentSwitchBean);
                    fragments[fragmentSwitchBean.getPageIndex()].setArguments(bundle);
                    transaction.replace(R.id.buy_second_fragment_container, fragments[fragmentSwitchBean.getPageIndex()]);
                    // Only the three selection steps go on the back stack, so Back walks through
                    // them; result and error pages replace the content without an entry.
                    if (fragmentSwitchBean.getPageIndex() == 0
                            || fragmentSwitchBean.getPageIndex() == 1
                            || fragmentSwitchBean.getPageIndex() == 2) {
                        // A step is stacked only when the manager already holds a fragment, so the
                        // very first page added to an empty container gets no back-stack entry.
                        if (fragmentManager.getFragments().size() != 0) {
                            transaction.addToBackStack((String) null);
                        }
                    }

                    if (fragments[fragmentSwitchBean.getPageIndex()].isAdded()) {
                        return;
                    }
                    transaction.commit();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 若 Intent 带有续费详情则直接切换到对应界面，否则从地区选择页开始
     */
    private void handleRenewalIntent() {
        // A renewal starts directly on the page described by the bean in the renewal_detail extra
        // instead of at region selection.
        if (null != getIntent()) {
            FragmentSwitchBean fragmentSwitchBean = getIntent().getParcelableExtra("renewal_detail");
            if (null != fragmentSwitchBean) {
                switchViewModel.switchFragment(fragmentSwitchBean);
                return;
            }
        }

        switchViewModel.switchTo(0);
    }


    private void initData() {
        queryProducts();
    }

    private void initView() {
        showGuideDialog();

        setupGuideButton();
    }

    public void queryProducts() {
        BillingHelper.getInstance().queryProducts(getApplicationContext(), new BillingHelper.BillingCallback() {
            @Override
            public void onResult(int responseCode, List<Purchase> purchases) {

                // With a null or empty purchase list the view model is left untouched. Otherwise
                // it receives the filtered purchases, or an empty list when the filter removes
                // them all.
                if (purchases != null && purchases.size() > 0) {
                    List<Purchase> result = BillingProductFilter.filter(purchases);
                    if (result.size() > 0) {
                        productViewModel.setPurchases(result);
                    } else {
                        List<Purchase> list = new ArrayList<>();
                        productViewModel.setPurchases(list);
                    }

                }

            }

            // Errors are not handled, so ProductViewModel keeps whatever it last held.
            @Override
            public void onError() {

            }
        });

    }
}
