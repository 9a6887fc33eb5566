/*
 * Shows the user's invite code and copies it to the clipboard when the copy row is tapped.
 * onCreateView binds the views, starts observing InviteProfileViewModel, and then fills the code
 * from the local cache. If the cache is empty, it shows a placeholder and asks
 * InviteProfileManager to fetch the profile. A completed fetch comes back through the view model's
 * LiveData and replaces the text.
 */
package net.syladex.yolocall.invite.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.model.UserProfile;
import net.syladex.yolocall.invite.PromoCodeCopier;
import net.syladex.yolocall.invite.manager.InviteProfileManager;
import net.syladex.yolocall.invite.viewmodel.InviteProfileViewModel;

/**
 * 该界面用来展示分享码
 */
public class InviteIntroductionFragment extends BaseFragment {

    private RelativeLayout copyLayout;
    private TextView codeTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView=inflater.inflate(R.layout.fragment_invite_introduction, container, false);
        initViews(contentView);
        // observeProfile must run before setupCodeView. Creating the view model registers its
        // listener with InviteProfileManager, and that listener has to exist before the fetch
        // starts, or the manager finds no listener and the result never reaches this screen.
        observeProfile();
        setupCodeView();

        return contentView;
    }

    private void initViews(View contentView) {

        copyLayout = (RelativeLayout) contentView.findViewById(R.id.copy_invite_introduction_relativeLayout);
        codeTextView = (TextView) contentView.findViewById(R.id.code_invite_introduction_textView);

    }

    /**
     * 设置界面
     */
    private void setupCodeView(){

        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies whatever the label currently holds, which is "------" until a code has
                // been loaded.
                PromoCodeCopier copier=new PromoCodeCopier(getContext());

                copier.copyToClipboard(codeTextView.getText().toString());

            }
        });

        //加载本地分享码缓存
        String inviteCode = YoloCache.getString("sp_key_invite_my_invite_code","");
        // A cached code is shown as is, and no request is sent, so this screen does not refresh a
        // code that is already cached.
        if (!TextUtils.isEmpty(inviteCode)){
            codeTextView.setText(inviteCode);
        }else {
            codeTextView.setText("------");
            // A detached fragment has no context, so it keeps the placeholder and skips the fetch.
            // The manager gets the application context because it is a singleton that outlives
            // this fragment.
            if (getContext()==null){
                return;
            }
            InviteProfileManager.getInstance().fetchProfile(getContext().getApplicationContext());
        }
    }

    private void observeProfile(){
        InviteProfileViewModel inviteProfileViewModel=ViewModelProviders.of(this).get(InviteProfileViewModel.class);
        inviteProfileViewModel.getProfileLiveData().observe(this, new Observer<Task2<UserProfile>>() {
            @Override
            public void onChanged(Task2<UserProfile> userProfileTask2) {
                // Only completed tasks change the label; any other task leaves the cached code or
                // the placeholder.
                if(userProfileTask2.isCompleted()){
                    //拉取profile后更新分享码
                    UserProfile userProfile = userProfileTask2.getResult();
                    // Skips setText when the label already shows this code.
                    if (!codeTextView.getText().equals(userProfile.getInviteCode())){
                        codeTextView.setText(userProfile.getInviteCode());
                    }

                }
            }
        });
    }

}
