/*
 * Holds the single current UserInfo for the process and drives every way of obtaining one. login
 * tries a silent session refresh for the most recent stored account and falls back to the login
 * screen. Every successful path ends in onLoginSuccess, which saves the account, sets the current
 * user, records the login, runs the real-name check from the init config, and then calls back the
 * game. relogin and logout only clear the in-memory user; stored accounts stay for the next login.
 */
package com.evrovan.game.user;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.constants.SPConstants;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.data.UserDataSource;
import com.evrovan.game.user.data.source.UserDbDataSource;
import com.evrovan.game.user.listener.LogoutCallback;
import com.evrovan.game.user.listener.RealNameCallback;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.game.user.ui.realname.RealNameActivity;
import com.evrovan.game.user.ui.realname.RealNameFragment;
import com.evrovan.game.user.util.LoginHelper;

import java.util.List;

/**
 * 账号管理：登录（自动登录或登录界面）、切换账号、重新登录、注销，并保存当前登录的用户。
 */
public class UserManager {
    private static final String TAG = UserManager.class.getSimpleName();

    /**
     * Null means logged out; it is read by views and set only in this class.
     */
    private UserInfo mUserInfo;

    /**
     * 进程启动时，上次登录保存的账号即当前用户，直到SogouGamePlatform.init注销它。
     */
    private UserManager() {
        // The first row returned by the data source becomes the current user; an empty table
        // leaves the process logged out.
        List<User> users = UserDbDataSource.getInstance().getUsers();
        if (!users.isEmpty()) {
            mUserInfo = users.get(0).toUserInfo();
        }
    }

    /**
     * The holder class gives lazy, thread-safe creation on the first getInstance, which is when
     * the constructor's database read happens.
     */
    private static class UserManagerHolder {
        private static final UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        return UserManagerHolder.INSTANCE;
    }

    /**
     * 当前登录的用户，未登录时为null
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public boolean isLoggedIn() {
        return mUserInfo != null;
    }

    /**
     * 先用上次登录的账号自动登录（不显示界面），除非自动登录被关闭；否则打开登录界面。
     */
    public void login(Context context, LoginListener listener) {
        User last = getLastUser();
        // A silent login needs all four checks to pass: a stored user, a user id, a refresh token,
        // and auto login not disabled in preferences.
        if (last != null && last.getUserId() != null && !TextUtils.isEmpty(last.getRefreshToken())
                && !SPUtils.getInstance().getBoolean(SPConstants.DISABLE_AUTO_LOGIN)) {
            autoLogin(context, last, listener);
        } else {
            showLogin(context, last, listener);
        }
    }

    /**
     * 打开登录界面登录另一个账号；取消时原账号保持登录。
     */
    public void switchUser(final Context context, final SwitchUserListener listener) {
        // Success goes through onLoginSuccess like any other login, so the new account is saved
        // and made current before switchSuccess fires. A failure leaves the current user
        // untouched.
        LoginHelper.normalSwitchUser(context, new UserLoginListener() {
            @Override
            public void loginSuccess(int code, User user) {
                onLoginSuccess(context, user, new LoginListener() {
                    @Override
                    public void loginSuccess(int code, UserInfo userInfo) {
                        if (listener != null) {
                            listener.switchSuccess(SwitchUserListener.SWITCH_SUCCESS, userInfo);
                        }
                    }

                    @Override
                    public void loginFail(int code, String msg) {
                        if (listener != null) {
                            listener.switchFail(code, msg);
                        }
                    }
                });
            }

            @Override
            public void loginFail(int code, String msg) {
                if (listener != null) {
                    listener.switchFail(code, msg);
                }
            }
        });
    }

    /**
     * 当前会话已失效：丢弃它，autoLogin为true时按login重新登录，否则直接打开登录界面。
     */
    public void relogin(Context context, boolean autoLogin, LoginListener listener) {
        // Cleared first so that isLoggedIn is false while the new login runs; login then starts
        // from the stored account, not from the dropped session.
        mUserInfo = null;
        if (autoLogin) {
            login(context, listener);
        } else {
            showLogin(context, getLastUser(), listener);
        }
    }

    /**
     * 注销当前用户，不需要界面和网络；保存的账号留着给下次登录。
     */
    public void logout(LogoutCallback callback) {
        // Only memory is cleared; a new process makes the first stored account current again in
        // the constructor.
        mUserInfo = null;
        if (callback != null) {
            callback.logoutSuccess();
        }
    }

    /**
     * 最近登录的账号（其类型即上次的登录方式）：先查数据库，没有再用SD卡共享的账号。
     */
    private User getLastUser() {
        // The shared file on external storage is read on every call, even when the database result
        // wins.
        List<User> shareUsers = LoginHelper.getShareUserFromSdcard();
        List<User> users = UserDbDataSource.getInstance().getUsers();
        if (!users.isEmpty()) {
            // The database takes precedence. The shared list is used only when the table is empty,
            // and a null or empty list gives null.
            return users.get(0);
        }
        return shareUsers == null || shareUsers.isEmpty() ? null : shareUsers.get(0);
    }

    private void autoLogin(final Context context, final User last, final LoginListener listener) {
        // Sends the stored refresh token, session key, sgid and user id to obtain a fresh session.
        UserServerServiceClient.getUserService().refreshSessionKey(last.getRefreshToken(), last.getSessionKey(),
                last.getSgid(), String.valueOf(last.getUserId())).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> response) {
                if (response != null && response.getCode() == 0 && response.getData() != null) {
                    Gson gson = new GsonBuilder().create();
                    // The response data arrives as a generic object, so it is re-serialized to
                    // JSON and parsed as User to apply that class's field mappings.
                    User user = gson.fromJson(gson.toJson(response.getData()), User.class);
                    // LoginHelper.reGroupUser carries the stored password over to the refreshed
                    // account before it is saved.
                    onLoginSuccess(context, LoginHelper.reGroupUser(user, last.getPassword()), listener);
                } else {
                    Logger.d(TAG, "auto login failed, code:" + (response != null ? response.getCode() : -1));
                    // Any non-zero code or missing data falls back to the login screen with the
                    // same account prefilled; a network failure does the same.
                    showLogin(context, last, listener);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                showLogin(context, last, listener);
            }
        });
    }

    /**
     * 一键登录（初始化配置要求时），上次是第三方登录时打开第三方登录，否则打开账号登录界面并填上上次的账号。
     */
    private void showLogin(final Context context, final User last, final LoginListener listener) {
        // The config is fetched first because openLoginScreen picks the screen from it. On failure
        // the last config is passed on, and openLoginScreen also accepts null.
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override
            public void onGetSuccess(SDKInitConfig config) {
                openLoginScreen(context, config, last, listener);
            }

            @Override
            public void onGetFail(SDKInitConfig lastConfig) {
                openLoginScreen(context, lastConfig, last, listener);
            }
        }, false);
    }

    private void openLoginScreen(final Context context, SDKInitConfig config, User last, final LoginListener listener) {
        UserLoginListener userLoginListener = new UserLoginListener() {
            @Override
            public void loginSuccess(int code, User user) {
                onLoginSuccess(context, user, listener);
            }

            @Override
            public void loginFail(int code, String msg) {
                if (listener != null) {
                    listener.loginFail(code, msg);
                }
            }
        };
        // With no stored account the type is 0, which leads to the normal screen unless one-click
        // login is on.
        int lastType = last == null ? 0 : last.getUserType();
        // One-click login takes priority over the last account's type. Types 2, 3 and 4 reopen the
        // matching third-party page, and every other type opens the account screen.
        if (config != null && config.oneKeyLogin) {
            LoginHelper.oneClickLogin(context, userLoginListener);
        } else if (lastType == 2 || lastType == 3 || lastType == 4) {
            LoginHelper.h5Login(context, lastType, userLoginListener);
        } else {
            // The stored name has its suffix removed through LoginHelper before it prefills the
            // field; the value is null when no name is stored.
            String lastName = last == null || last.getUserName() == null ? null : LoginHelper.deleteSogouSuffix(last.getUserName());
            LoginHelper.normalLogin(context, lastName, lastType, userLoginListener);
        }
    }

    /**
     * 保存账号，记为当前用户，上报登录，需要时先实名认证，再通知游戏。
     */
    private void onLoginSuccess(final Context context, User user, final LoginListener listener) {
        UserDataSource dataSource = UserDbDataSource.getInstance();
        // Update-or-insert: an existing record is updated in place, so repeated logins do not add
        // duplicate rows.
        if (dataSource.hasUser(user) != null) {
            dataSource.updateUser(user);
        } else {
            dataSource.addUser(user);
        }
        // Set before the real-name step, so the user counts as logged in while that screen is
        // open.
        mUserInfo = user.toUserInfo();
        UserSurveyManager.getInstance().clearSurveyBean();
        // Fire-and-forget server record; its result is ignored.
        if (user.getUserId() != null) {
            loginRecord(user.getUserId());
        }
        // A missing profile bean counts as not verified.
        final boolean authed = user.getUserInfoBean() != null && user.getUserInfoBean().authed;
        // Captured so the callback can later tell whether another login has replaced this user.
        final UserInfo userInfo = mUserInfo;
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override
            public void onGetSuccess(SDKInitConfig config) {
                realName(context, config, authed, userInfo, listener);
            }

            @Override
            public void onGetFail(SDKInitConfig lastConfig) {
                realName(context, lastConfig, authed, userInfo, listener);
            }
        }, false);
    }

    /**
     * 配置要求实名且账号未实名时打开实名认证；强制实名时取消认证即登录失败。
     */
    private void realName(Context context, final SDKInitConfig config, boolean authed, final UserInfo userInfo,
                          final LoginListener listener) {
        // Skips the screen when the config does not ask for it or the account is already verified.
        if (!config.authNeed || authed) {
            loginSuccess(userInfo, listener);
            return;
        }
        RealNameActivity.realName(context, new RealNameCallback() {
            @Override
            public void realNameSuccess() {
                loginSuccess(userInfo, listener);
            }

            @Override
            public void realNameFail(int code, String msg) {
                // Without forced verification, failing or cancelling still completes the login.
                if (!config.isAuthForce) {
                    loginSuccess(userInfo, listener);
                    return;
                }
                // Clears the current user only if it is still the one this check was for; a newer
                // login is left alone.
                if (mUserInfo == userInfo) {
                    mUserInfo = null;
                }
                if (listener != null) {
                    listener.loginFail(code, msg);
                }
            }
        }, config.isAuthForce, RealNameFragment.POSITION_DEFAULT, 0);
    }

    private void loginSuccess(UserInfo userInfo, LoginListener listener) {
        if (listener != null) {
            listener.loginSuccess(LoginListener.LOGIN_SUCCESS, userInfo);
        }
    }

    /**
     * Reports the login with GameSDKConfigs.sid; both callbacks are empty.
     */
    private void loginRecord(long userId) {
        UserServerServiceClient.getUserService().loginRecord(GameSDKConfigs.sid, userId)
                .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> response) {
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
    }
}
