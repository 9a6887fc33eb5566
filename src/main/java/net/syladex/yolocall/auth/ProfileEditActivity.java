/*
 * Shows and edits the signed-in user's profile: the avatar, the nickname, a login-type badge, and
 * whether Google, phone and Facebook accounts are bound. UserViewModel holds the shared state.
 * onCreate attaches one LiveData observer per field, and onStart asks the model to refresh so the
 * views update through those observers. Taps start avatar editing, phone binding, or a Google or
 * Facebook sign-in whose token is passed to the view model's bind call; sign-in results come back
 * through onActivityResult. Pressing back compares the nickname input with the model and saves
 * only when it differs, and the save's loading state then closes the screen.
 */
package net.syladex.yolocall.auth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.avatar.EditAvatarActivity;
import net.syladex.yolocall.auth.entry.GoogleSignInHelper;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.model.NicknameInfo;
import net.syladex.yolocall.common.auth.model.UserViewModel;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialog;
import net.syladex.yolocall.common.util.DisplayUtils;

/**
 * 个人信息编辑界面
 */
public class ProfileEditActivity extends ToolbarCommonActivity {


    /**
     * Tapping this view opens EditAvatarActivity; its image is set by loadDefaultAvatar and by the
     * observer in observeAvatar.
     */
    ImageView avatarView;

    //角标
    ImageView superscriptView;

    //编辑姓名
    EditText nicknameInput;

    //Google状态
    TextView googleBindState;

    //手机绑定状态
    TextView phoneBindState;

    //FaceBook绑定状态
    TextView facebookBindState;

    //Google绑定点击
    LinearLayout googleBindLayout;

    //手机绑定点击
    LinearLayout phoneBindLayout;

    //Facebook绑定点击
    LinearLayout facebookBindLayout;

    //手机绑定区域
    LinearLayout phoneBindContainer;

    // 手机绑定分隔线
    View phoneBindLine;

    /**
     * Set only when the saving state turns true, and dismissed by the same observer when it turns
     * false.
     */
    LoadingDialog loadingDialog;

    /**
     * Created in initViewModel during onCreate, before any observer or click handler uses it.
     */
    private UserViewModel viewModel;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on first display and again each time this screen returns to the foreground, for
        // example after EditAvatarActivity or PhoneBindingActivity closes. viewModel is already
        // set here because onCreate always runs before onStart.
        refreshProfile();
    }

    /**
     * Passed when opening PhoneBindingActivity; onActivityResult has no branch for it, so that
     * result is forwarded to callbackManager like any other non-Google code.
     */
    final int bindPhoneRequestCode = 2;

    private CallbackManager callbackManager;

    /**
     * Set by the Facebook login success callback and reused by bindFacebook while it has not
     * expired.
     */
    private AccessToken accessToken;

    /**
     * bindFacebook appends "public_profile" here before it decides anything; only its login branch
     * reads the list.
     */
    private List<String> facebookPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        setToolbarTitle(getString(R.string.activity_edit_profile));

        // Must exist before registerCallback below and before any activity result arrives, because
        // onActivityResult forwards every non-Google result to it.
        callbackManager = CallbackManager.Factory.create();
        // initViews must run before the observers, since they write into the views it looks up.
        // loadDefaultAvatar gives the avatar an image before any LiveData value arrives.
        initViews();
        initViewModel();
        loadDefaultAvatar();
        observeAvatar();
        observeNickname();
        observePhoneBind();
        observeGoogleBind();
        observeSuperscript();
        observeLoading();
        observeFacebookBind();

        // Fires after the login started in bindFacebook, once that result has been passed through
        // callbackManager. On success the token is stored so a later tap can skip login while the
        // token is valid. Cancel and error show nothing.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        accessToken = loginResult.getAccessToken();
                        bindFacebookWithToken();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                    }
                });
    }

    private void initViews() {
        DisplayUtils.setStatusBarTranslucent(getWindow(), true);
        avatarView = findViewById(R.id.edit_profile_avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(ProfileEditActivity.this,
                        new Intent(ProfileEditActivity.this, EditAvatarActivity.class));
            }
        });
        superscriptView = findViewById(R.id.avatar_superscript);
        nicknameInput = findViewById(R.id.edit_nickname);
        googleBindState = findViewById(R.id.bind_state_google);
        phoneBindState = findViewById(R.id.bind_state_phone);
        facebookBindState = findViewById(R.id.bind_state_facebook);
        googleBindLayout = findViewById(R.id.jump_to_bind_google);
        phoneBindLayout = findViewById(R.id.jump_to_bind_phone);
        facebookBindLayout = findViewById(R.id.jump_to_bind_facebook);
        phoneBindContainer = findViewById(R.id.bind_phone_layout);
        phoneBindLine = findViewById(R.id.bind_phone_line);

        // Checked once at creation: when a phone is already bound, the whole phone row and its divider
        // stay hidden for this screen's lifetime, whatever the phone observer later sets.
        if (!TextUtils.isEmpty(AuthManager.getInstance(this).getUser().getUserProfile().getPhone())) {
            phoneBindLine.setVisibility(View.GONE);
            phoneBindContainer.setVisibility(View.GONE);
        }

        phoneBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), PhoneBindingActivity.class);
                // The result is not read here; see onActivityResult.
                ActivityNavigator.startActivityForResult(ProfileEditActivity.this, intent, bindPhoneRequestCode);
            }
        });
        googleBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-in result returns to onActivityResult under REQUEST_CODE_GOOGLE and is
                // handled by handleGoogleSignIn.
                startActivityForResult(GoogleSignInHelper.getClient(ProfileEditActivity.this).getSignInIntent(), GoogleSignInHelper.REQUEST_CODE_GOOGLE);
            }
        });
        facebookBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindFacebook();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the default back handling happens before the input text is read and
        // compared in saveNickname.
        super.onBackPressed();
        saveNickname("keep", nicknameInput.getText().toString());
    }

    private void refreshProfile() {
        viewModel.refreshUserState();
    }

    /**
     * 绑定Facebook
     */
    private void bindFacebook() {
        facebookPermissions.add("public_profile");
        // A token from an earlier successful login that is not yet expired is used directly.
        // Otherwise any current Facebook session is logged out and a fresh login starts, whose
        // result reaches the callback registered in onCreate.
        if (accessToken != null && !accessToken.isExpired()) {
            bindFacebookWithToken();
        } else {
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(this, facebookPermissions);
        }
    }

    private void bindFacebookWithToken() {
        // Needs a non-null accessToken. Both callers reach here only after the login callback
        // stored one or bindFacebook checked it.
        viewModel.bindFacebook(accessToken.getToken(), new CompleteListener<NicknameInfo>() {
            @Override
            public void onComplete(@NonNull Task2<NicknameInfo> task) {
                // On success only the local bound flag is set, and observeFacebookBind turns it
                // into the bound text. On failure the Facebook SDK session is logged out and one
                // of two toasts is shown; the accessToken field itself is left unchanged.
                if (task.isCompleted()) {
                    viewModel.setFacebookBound(true);
                    ToastUtils.show(getApplicationContext(), getString(R.string.auth_toast_bind_facebook_success));
                } else {
                    LoginManager.getInstance().logOut();
                    if (task.getErrorCode() == 7) {
                        // facebook账号已绑定
                        ToastUtils.show(getApplicationContext(), getString(R.string.profile_bind_already));
                    } else {
                        ToastUtils.show(getApplicationContext(), getString(R.string.unknown_error));
                    }
                }
            }
        });
    }

    private void loadDefaultAvatar() {
        // Loads the circle-cropped drawer avatar, and if that load fails Glide falls back to the
        // error image, also circle-cropped. Used at creation and whenever the avatar value is
        // empty.
        Glide.with(this)
                .load(R.mipmap.ic_avatar_drawer)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .error(Glide.with(this)
                        .load(R.mipmap.ic_avatar_error)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())))
                .into(avatarView);
    }

    private void initViewModel() {
        // Scoped to this activity, so the same instance is returned across configuration changes
        // for as long as the activity lives.
        viewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    }

    private void observeAvatar() {
        // The same circular image is used while loading and on failure, and circle crop is applied
        // to whatever loads.
        final RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_avatar_error_circle)
                .error(R.mipmap.ic_avatar_error_circle)
                .circleCrop();
        // The avatar is driven by getNicknameLiveData's value. Null or empty gives the default
        // avatar, one character picks a built-in icon, and anything longer is passed to Glide as
        // the load source.
        viewModel.getNicknameLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null && s.length() != 0) {
                    // 单个字符表示内置默认头像的序号
                    if (s.length() == 1) {
                        // The list order is the index mapping: "0" loads ic_avatar_default_one and
                        // "3" loads ic_avatar_default_four, so only the digits 0 through 5 select
                        // an icon.
                        List<Integer> iconList = new ArrayList<>();
                        iconList.add(R.mipmap.ic_avatar_default_one);
                        iconList.add(R.mipmap.ic_avatar_default_two);
                        iconList.add(R.mipmap.ic_avatar_default_three);
                        iconList.add(R.mipmap.ic_avatar_default_four);
                        iconList.add(R.mipmap.ic_avatar_default_five);
                        iconList.add(R.mipmap.ic_avatar_default_six);
                        Glide.with(getApplicationContext())
                                .load(iconList.get(Integer.parseInt(s)))
                                .apply(options)
                                .into(avatarView);
                    } else {
                        Glide.with(getApplicationContext())
                                .load(s)
                                .apply(options)
                                .into(avatarView);
                    }
                } else {
                    loadDefaultAvatar();
                }
            }
        });
    }

    private void observeNickname() {
        // The input is filled from getAvatarLiveData's value. When that value is empty only the
        // hint is set, so any text already in the field stays.
        viewModel.getAvatarLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s == null || s.length() == 0) {
                    nicknameInput.setHint(getString(R.string.profile_hint_nickname));
                } else {
                    nicknameInput.setText(s);
                    nicknameInput.setTextColor(Color.parseColor("#333333"));
                    // Places the cursor after the last character; for example "Ann" puts it at
                    // position 3, ready to append.
                    nicknameInput.setSelection(s.length());
                }
            }
        });
    }

    private void observeGoogleBind() {
        viewModel.getGoogleBound().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // When bound, the row that starts Google binding is hidden and the state text
                // turns dark. When unbound, the row is shown and the text is grey.
                if (aBoolean) {
                    googleBindState.setText(getString(R.string.profile_bind_yes));
                    googleBindState.setTextColor(Color.parseColor("#333333"));
                    googleBindLayout.setVisibility(View.GONE);
                } else {
                    googleBindState.setText(getString(R.string.profile_bind_google_no));
                    googleBindState.setTextColor(Color.parseColor("#B6B6B6"));
                    googleBindLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void observeFacebookBind() {
        viewModel.getFacebookBound().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Same pattern as Google; bindFacebookWithToken sets this flag to true after a
                // successful bind.
                if (aBoolean) {
                    facebookBindState.setText(getString(R.string.profile_bind_yes));
                    facebookBindState.setTextColor(Color.parseColor("#333333"));
                    facebookBindLayout.setVisibility(View.GONE);
                } else {
                    facebookBindState.setText(getString(R.string.profile_bind_facebook_no));
                    facebookBindState.setTextColor(Color.parseColor("#B6B6B6"));
                    facebookBindLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void observeSuperscript() {
        // Any value other than 1, 2 or 3 leaves the badge showing whatever it had before.
        viewModel.getLoginTypeLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // 1: Google, 2: 手机, 3: Facebook
                if (integer == 1) {
                    Glide.with(getApplicationContext())
                            .load(R.mipmap.ic_superscript_google)
                            .into(superscriptView);
                } else if (integer == 2) {
                    Glide.with(getApplicationContext())
                            .load(R.mipmap.ic_superscript_phone)
                            .into(superscriptView);
                } else if (integer == 3) {
                    Glide.with(getApplicationContext())
                            .load(R.mipmap.ic_superscript_facebook)
                            .into(superscriptView);
                }
            }
        });
    }

    private void observePhoneBind() {
        viewModel.getPhoneLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A non-empty number is shown with a leading plus, so 15550100 shows "+15550100",
                // and the bind row is hidden. The whole container may already be hidden by
                // initViews if a phone was bound when the screen was created.
                if (s != null && s.length() > 0) {
                    phoneBindState.setText("+" + s);
                    phoneBindState.setTextColor(Color.parseColor("#333333"));
                    phoneBindLayout.setVisibility(View.GONE);
                } else {
                    phoneBindState.setText(getString(R.string.profile_bind_phone_no));
                    phoneBindState.setTextColor(Color.parseColor("#B6B6B6"));
                    phoneBindLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void observeLoading() {
        viewModel.getSavingState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // true shows the dialog and keeps it in loadingDialog. false dismisses that same
                // dialog and finishes the screen, so a false is expected only after a true.
                if (aBoolean) {
                    loadingDialog = LoadingDialog.showLoading(ProfileEditActivity.this);
                } else {
                    loadingDialog.dismiss();
                    finish();
                }
            }
        });
    }

    private void saveNickname(String accountName, String nickName) {
        // Closes without saving when both the input and the model value are empty, or when they
        // are equal, such as "Ann" against "Ann". Otherwise, such as "Anna" against "Ann",
        // updateProfile is called with "keep", and the screen closes later when the saving state
        // turns false.
        if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(viewModel.getAvatarLiveData().getValue())) {
            finish();
        } else if (TextUtils.equals(nickName, viewModel.getAvatarLiveData().getValue())) {
            finish();
        } else {
            viewModel.updateProfile(accountName, nickName);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google request code is handled here. Every other code, including
        // bindPhoneRequestCode and the Facebook login's, goes to callbackManager.
        if (GoogleSignInHelper.REQUEST_CODE_GOOGLE == requestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignIn(task);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleGoogleSignIn(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when sign-in did not succeed, which skips the bind and
            // goes to the catch below.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String token = account.getIdToken();
            // The ID token is sent to the view model. On success the local Google flag turns true
            // and observeGoogleBind updates the row. On failure the Google client is signed out
            // and one of two toasts is shown.
            viewModel.bindGoogle(token, new CompleteListener<NicknameInfo>() {
                @Override
                public void onComplete(Task2<NicknameInfo> task) {
                    if (task.isCompleted()) {
                        viewModel.setGoogleBound(true);
                        ToastUtils.show(getApplicationContext(), getString(R.string.string_common_success));
                    } else {
                        GoogleSignInHelper.getClient(ProfileEditActivity.this).signOut();
                        if (task.getErrorCode() == 7) {
                            // Google账号已绑定
                            ToastUtils.show(getApplicationContext(), getString(R.string.profile_bind_already));
                        } else {
                            ToastUtils.show(getApplicationContext(), getString(R.string.unknown_error));
                        }
                    }
                }
            });
        } catch (ApiException e) {
            // 12501: 用户取消登录
            if (e.getStatusCode() != 12501) {
                // Every other failure status shows the generic error, while the cancel status
                // shows nothing.
                ToastUtils.show(getApplicationContext(), getString(R.string.unknown_error));
            }
        }
    }
}
