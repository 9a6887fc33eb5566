package net.syladex.yolocall.common.auth;

import androidx.annotation.af;

/**
 * 登录状态监听器
 */
public interface LoginStateListener {

    /**
     * 登录状态变化回调
     * @param authManager 账户管理器
     */
    void onLoginStateChanged(@af AuthManager authManager);

}
