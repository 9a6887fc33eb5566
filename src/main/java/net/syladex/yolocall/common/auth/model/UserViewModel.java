/*
 * Exposes the signed-in user and values derived from it as LiveData for the UI, and keeps them in
 * step with AuthManager. The constructor registers a listener; on each user change it publishes
 * the User, and refreshUserState then recomputes the bound-platform flags, login type, phone, cat
 * name, avatar and nickname values. updateProfile sends edits through AuthManager and sets the
 * saving flag before the call and clears it when the call completes. The bind calls are passed
 * straight through. Every update uses setValue, so the listener and completion callbacks must run
 * on the main thread.
 */
package net.syladex.yolocall.common.auth.model;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.common.auth.User;

public class UserViewModel extends AndroidViewModel {

    private Context context;
    private AuthManager authManager;
    /**
     * The user must be published before refreshUserState runs, because that method reads its data
     * from userLiveData.
     */
    private AuthListener authListener = new AuthListener() {
        @Override
        public void onResult(AuthManager authManager) {
            userLiveData.setValue(authManager.getUser());
            refreshUserState();
        }
    };

    /**
     * Stays empty until AuthManager first calls the listener; until then refreshUserState does
     * nothing.
     */
    private MutableLiveData<User> userLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> googleBound = new MutableLiveData<>();
    private MutableLiveData<Boolean> facebookBound = new MutableLiveData<>();
    private MutableLiveData<Boolean> saving = new MutableLiveData<>();
    private MutableLiveData<String> nicknameLiveData = new MutableLiveData<>();
    private MutableLiveData<String> avatarLiveData = new MutableLiveData<>();
    private MutableLiveData<String> phoneLiveData = new MutableLiveData<>();
    private MutableLiveData<String> catNameLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> loginTypeLiveData = new MutableLiveData<>();

    /**
     * The application context is kept instead of an activity context, so the view model does not
     * hold on to a screen.
     */
    public UserViewModel(Application application) {
        super(application);
        context = application.getApplicationContext();
        authManager = AuthManager.getInstance(context);
        authManager.addUserChangeListener(authListener);
    }

    /**
     * Unregisters the listener so AuthManager no longer calls into this view model after it is
     * cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        authManager.removeUserChangeListener(authListener);
    }

    public void bindGoogle(String locationCode, CompleteListener<NicknameInfo> listener) {
        authManager.bindGoogle(locationCode, listener);
    }

    public void bindFacebook(String code, CompleteListener<NicknameInfo> listener) {
        authManager.bindFacebook(code, listener);
    }

    /**
     * Case trace: plats null or [] gives false/false; ["Google"] reaches the final branch and
     * gives true/false; ["Facebook"] gives false/true; both names give true/true.
     */
    public void refreshUserState() {
        if (userLiveData.getValue() == null) {
            return;
        }
        User user = userLiveData.getValue();
        UserProfile profile = user.getUserProfile();
        if (profile.getPlats() == null) {
            googleBound.setValue(false);
            facebookBound.setValue(false);
        } else if (profile.getPlats().contains("Google") && profile.getPlats().contains("Facebook")) {
            googleBound.setValue(true);
            facebookBound.setValue(true);
        } else if (profile.getPlats().contains("Facebook")) {
            googleBound.setValue(false);
            facebookBound.setValue(true);
        } else {
            googleBound.setValue(profile.getPlats().contains("Google"));
            facebookBound.setValue(false);
        }
        // 1 = Google, 2 = phone, 3 = any other login
        if (user.getLoginWith().equals("google")) {
            loginTypeLiveData.setValue(1);
        } else if (user.getLoginWith().equals("phone")) {
            loginTypeLiveData.setValue(2);
        } else {
            loginTypeLiveData.setValue(3);
        }
        // A null phone and an empty phone both publish "", so observers never receive null from
        // this method.
        if (profile.getPhone() == null || profile.getPhone().length() == 0) {
            phoneLiveData.setValue("");
        } else {
            phoneLiveData.setValue(profile.getPhone());
        }

        // Only a non-empty avatar is published here, so an empty one leaves the earlier value in
        // place.
        if (profile.getAvatar() != null && profile.getAvatar().length() != 0) {
            nicknameLiveData.setValue(profile.getAvatar());
        }

        // An empty cat name also leaves the previously published value unchanged.
        if (profile.getCatName() != null && profile.getCatName().length() != 0) {
            catNameLiveData.setValue(profile.getCatName());
        }

        avatarLiveData.setValue(profile.getNickname());
    }

    public MutableLiveData<User> getUserLiveData() {
        return userLiveData;
    }

    public LiveData<Boolean> getGoogleBound() {
        return googleBound;
    }

    /**
     * A value set here lasts only until the next refreshUserState, which recomputes it from the
     * profile.
     */
    public void setGoogleBound(boolean googleBound) {
        this.googleBound.setValue(googleBound);
    }

    public LiveData<Boolean> getFacebookBound() {
        return facebookBound;
    }

    public void setFacebookBound(boolean facebookBound) {
        this.facebookBound.setValue(facebookBound);
    }

    public LiveData<String> getNicknameLiveData() {
        return nicknameLiveData;
    }

    public LiveData<String> getAvatarLiveData() {
        return avatarLiveData;
    }

    public LiveData<String> getPhoneLiveData() {
        return phoneLiveData;
    }

    /**
     * A value set here is overwritten by the next refreshUserState.
     */
    public void setPhone(String phone) {
        this.phoneLiveData.setValue(phone);
    }

    public LiveData<Integer> getLoginTypeLiveData() {
        return loginTypeLiveData;
    }

    /**
     * The avatar must be non-null, because equals is called on it. The cat name is not passed, so
     * the builder keeps the profile's current cat name.
     */
    public void updateProfile(String avatar, String nickname){
        saving.setValue(true);
        // "keep" reuses the avatar currently shown
        if (avatar.equals("keep")) {
            // This reads the value that refreshUserState last published from a non-empty profile
            // avatar; if nothing has been published yet it is null, and "keep" then becomes ""
            // below.
            avatar = nicknameLiveData.getValue();
        }
        if (avatar == null) {
            avatar = "";
        }

        ProfileUpdate update = new ProfileUpdate.Builder(context)
                .withAvatar(avatar)
                .withNickname(nickname)
                .build();
        authManager.updateProfile(update, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(Task2<LoginResponse> result) {
                // Cleared whether the update succeeded or failed, because the result is not
                // inspected.
                UserViewModel.this.saving.setValue(false);
            }
        });
    }

    /**
     * Holds no value until updateProfile is first called.
     */
    public LiveData<Boolean> getSavingState(){
        return saving;
    }
}
