/*
 * Hosts CallDetailFragment. It reads the call record from the launching intent's extras and passes
 * it on in the fragment's arguments under the same key. The fragment is added only on a fresh
 * start, because after recreation the fragment manager restores the existing one.
 */
package net.syladex.yolocall.record.detail;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.common.util.DisplayUtils;

public class RecordDetailActivity extends ToolbarCommonActivity {

    private CallRecordEntity record ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setLightStatusBar(getWindow(),true);
        // The record must be loaded before the fragment is built so the bundle carries it. It
        // stays null when the intent has no extras.
        loadRecordFromIntent();
        setContentView(R.layout.activity_call_detail);
        setToolbarTitle(getString(R.string.activity_call_detail_title));
        // On recreation this is skipped, which avoids stacking a second fragment over the restored
        // one.
        if (savedInstanceState == null) {
            showDetailFragment();
        }

    }

    private void loadRecordFromIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) return;
        // 获取通话记录
        record = intent.getExtras().getParcelable("EXTRA_NAME_FOR_CALL_RECORD");
        
    }
    private void showDetailFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =  fm.beginTransaction();
        CallDetailFragment callDetailFragment = new CallDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_NAME_FOR_CALL_RECORD",record);
        callDetailFragment.setArguments(bundle);
        // The container view comes from activity_call_detail, so setContentView must already have
        // run.
        fragmentTransaction.add(R.id.message_call_detail_relativeLayout,callDetailFragment);
        fragmentTransaction.commit();
    }
}
