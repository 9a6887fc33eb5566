/*
 * Builds the side drawer: a header with avatar, nickname and UID, and a list of menu items below
 * it. onCreateView wires the views, sets the default avatar and UID, makes the header open the
 * profile editor, and subscribes to the activity-scoped UserViewModel. The avatar and nickname
 * then follow that model's LiveData. When the fragment stops, it notifies the host activity.
 */
package net.syladex.yolocall.ui.toolbar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.ProfileEditActivity;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.util.WindowHelper;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.auth.model.UserViewModel;
import net.syladex.yolocall.ui.SlideToolbarCommonActivity;

public class DrawerFragment extends BaseFragment {
    private ImageView avatarView;
    private TextView uidView;
    private TextView nickNameView;
    private ImageView editProfileView;

    /**
     * Obtained from the activity, so it is the same instance other components of that activity
     * see.
     */
    private UserViewModel userViewModel;

    /**
     * Request code that tags the profile editor's result when it returns to this fragment.
     */
    private static final int REQUEST_EDIT_PROFILE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View viewRoot = inflater.inflate(R.layout.fragment_drawer, container, false);
        // initView must run first because initEvent and initObserver use the view fields it
        // assigns.
        initView(viewRoot);
        initEvent();
        initObserver();
        // setOnClickListener makes the root clickable even with a null listener, so touches on
        // empty drawer space are consumed by the drawer.
        viewRoot.setOnClickListener(null);
        return viewRoot;
    }

    private void initEvent() {
        // Shows the built-in avatar until the observer delivers a value.
        loadDefaultAvatar();
        showUid();
        // The avatar, the nickname and the edit icon all open the same profile editor.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfileEdit();
            }
        });
        nickNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfileEdit();
            }
        });
        editProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfileEdit();
            }
        });
    }

    /**
     * 侧边栏“个人”初始化
     */
    private void initObserver() {
        // Looked up only once per fragment instance and reused if onCreateView runs again.
        if (userViewModel == null) {
            userViewModel = ViewModelProviders.of(getActivity()).get(UserViewModel.class);
        }

        // Observed with the activity as owner, so repeated onCreateView calls add more observers
        // that live until the activity is destroyed.
        // UserViewModel holds the nickname under avatar and the avatar under nickname.
        userViewModel.getAvatarLiveData().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // An empty or null value shows the generic edit label instead of a blank name.
                if (TextUtils.isEmpty(s)) {
                    nickNameView.setText(getString(R.string.string_common_edit));
                } else {
                    nickNameView.setText(s);
                }
            }
        });

        userViewModel.getNicknameLiveData().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Placeholder and error images are the same circle icon, so a failed URL load
                // still shows a round avatar.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.mipmap.ic_avatar_error_circle)
                        .error(R.mipmap.ic_avatar_error_circle)
                        .circleCrop();
                // Null or empty falls back to the drawer's default avatar.
                if (s == null || s.length() == 0) {
                    loadDefaultAvatar();
                } else if (s.length() == 1) {
                    // A single character is the index of a built-in default avatar
                    List<Integer> avatars = new ArrayList<>();

                    avatars.add(R.mipmap.ic_avatar_default_one);
                    avatars.add(R.mipmap.ic_avatar_default_two);
                    avatars.add(R.mipmap.ic_avatar_default_three);
                    avatars.add(R.mipmap.ic_avatar_default_four);
                    avatars.add(R.mipmap.ic_avatar_default_five);
                    avatars.add(R.mipmap.ic_avatar_default_six);

                    // The character is parsed as a list index, e.g. "2" loads
                    // ic_avatar_default_three.
                    Glide.with(getContext()).load(avatars.get(Integer.parseInt(s)))
                            .apply(requestOptions)
                            .into(avatarView);
                } else {
                    // Any value longer than one character is passed to Glide as a path or URL.
                    Glide.with(getContext()).load(s).apply(requestOptions).into(avatarView);
                }
            }
        });
    }

    private void initView(View viewRoot) {
        RelativeLayout layout = viewRoot.findViewById(R.id.head_fragment_drawer_relativeLayout);
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        layout.setPadding(0, WindowHelper.getStatusBarHeight(getContext()), 0, 0);
        avatarView = viewRoot.findViewById(R.id.avatar_slide_menu_imageView);
        uidView = viewRoot.findViewById(R.id.user_uid_textView);
        nickNameView = viewRoot.findViewById(R.id.nickName_slide_menu_textView);
        editProfileView = viewRoot.findViewById(R.id.edit_profile);

        //Init menu.
        RecyclerView drawerList = viewRoot.findViewById(R.id.draw_list);
        // Menu entries come from DrawerMenuProvider and are shown in a vertical list.
        DrawerMenuAdapter adapter = new DrawerMenuAdapter(getActivity());
        adapter.setData(DrawerMenuProvider.getMenuItems(getContext()));
        drawerList.setAdapter(adapter);
        drawerList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off so the list does not drive its own nested scroll with an
        // enclosing scrolling parent.
        drawerList.setNestedScrollingEnabled(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The host must be a SlideToolbarCommonActivity, or the cast throws ClassCastException.
        if (getActivity() != null) {
            ((SlideToolbarCommonActivity) getActivity()).onDrawerStopped();
        }
    }

    private void loadDefaultAvatar() {
        // The default drawer image is loaded with a circle crop to match the custom avatars.
        Glide.with(getActivity()).load(R.mipmap.ic_avatar_drawer).apply(
                RequestOptions.bitmapTransform(new CircleCrop())
        ).into(avatarView);
    }

    private void showUid() {
        User user = AuthManager.getInstance(getContext()).getUser();
        // Shows "UID: NULL" when AuthManager has no user.
        uidView.setText("UID: " + ((user == null) ? "NULL" : user.getUid()));
    }

    private void openProfileEdit() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ProfileEditActivity.class);
        // Started from the fragment, so the result is delivered to this fragment with
        // REQUEST_EDIT_PROFILE.
        startActivityForResult(intent, REQUEST_EDIT_PROFILE);
    }
}
