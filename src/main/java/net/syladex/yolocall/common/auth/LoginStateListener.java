package net.syladex.yolocall.common.auth;

import androidx.annotation.NonNull;

/**
 * 登录状态监听器
 */
public interface LoginStateListener {

    /**
     * 登录状态变化回调
     * @param authManager 账户管理器
     */
    void onLoginStateChanged(@NonNull AuthManager authManager);

}
