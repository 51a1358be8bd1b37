/*
 * Bridges the SDK's login screens and the account server. Static methods send login, registration,
 * captcha, SMS-number and third-party-URL requests asynchronously, then report each outcome
 * through the caller's listener or callback as success data or a code and message. After a login
 * succeeds, the server user is normalised by reGroupUser and saved to a shared newline-separated
 * JSON store on external storage. getShareUserFromSdcard reads that store back with the newest
 * entry first. Other SDK code relies on that order, and the first entry's flag is copied into
 * UserConstants.lastLoginIsThird.
 */
package com.evrovan.game.user.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrovan.game.common.bean.CaptchaBean;
import com.evrovan.game.common.bean.SMSReceiverNumberBean;
import com.evrovan.game.common.constants.ErrorConstants;
import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.CommonServerClient;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.DESUtil;
import com.evrovan.game.common.utils.IOUtil;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ResourceUtil;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.user.UserConstants;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.bean.OneClickLoginRegisterBean;
import com.evrovan.game.user.bean.ThirdLoginUrlBean;
import com.evrovan.game.user.bean.UserInfoBean;
import com.evrovan.game.user.data.ShareUser;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.data.source.UserDbDataSource;
import com.evrovan.game.user.listener.GetCaptchaListener;
import com.evrovan.game.user.listener.GetNumberCallback;
import com.evrovan.game.user.listener.OneClickLoginRegisterCallback;
import com.evrovan.game.user.listener.RegisterListener;
import com.evrovan.game.user.listener.ThirdLoginUrlCallback;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.game.user.ui.normal.SogouNormalLoginActivity;
import com.evrovan.game.user.ui.oneclick.SogouOneClickLoginActivity;
import com.evrovan.game.user.ui.third.SogouThirdLoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless holder of static helpers; the only shared state is the on-disk share-user files and
 * the UserConstants flag set when they are read.
 */
public class LoginHelper {
    private static final String TAG = LoginHelper.class.getSimpleName();
    /**
     * Extra key under which sendSMS stores the message text in the "sent" broadcast intent, so the
     * receiver can tell which text was sent.
     */
    private static final String SENT_SMS_MESSAGE = "Message";
    /**
     * Fixed request code, so each sendSMS call targets the same PendingIntent slot and
     * FLAG_CANCEL_CURRENT replaces the previous one.
     */
    private static final int SENT_SMS_BROADCAST_REQUEST_CODE = 0;

    /**
     * The method is synchronized only while the request is enqueued; responses arrive later on the
     * callback and are not serialised by this lock.
     */
    public synchronized static void loginToServer(final Context context, String username, final String password,
                                                  String photoCaptcha, String pid,
                                                  final UserLoginListener userLoginListener) {
        UserServerServiceClient.getUserService().login(username, password, photoCaptcha, pid).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> responseObj) {
                // Code 0 means the server accepted the credentials. Any other code, or a null
                // response, goes to the failure branch below with -1 standing in for a missing
                // code.
                if (responseObj != null && responseObj.getCode() == 0) {
                    if (responseObj.getData() != null) {
                        Logger.d(TAG, "login success");
                        Gson gson = new GsonBuilder().create();
                        // The data arrives as an untyped object, so it is turned back into JSON
                        // and parsed as a User to get typed fields.
                        User user = gson.fromJson(gson.toJson(responseObj.getData()), User.class);
                        // The typed password is passed in because the server data does not carry
                        // it; reGroupUser also derives userName and userType.
                        user = reGroupUser(user, password);
                        // Saving happens before the listener fires, so code run from loginSuccess
                        // already sees this user at the head of the shared list.
                        saveShareUserToSdcard(user.toShareUser());
                        if (userLoginListener != null) {
                            userLoginListener.loginSuccess(UserLoginListener.LOGIN_SUCCESS, user);
                        }
                        // userType comes from reGroupUser's suffix checks: 1 is the default
                        // account and 5 is the suffix checked first, and each sends its own
                        // success event.
                        if (user.getUserType() == 1) {
                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(user.toUserInfo()), "gnx", "gnx_ptzh_cg");
                        } else if (user.getUserType() == 5) {
                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(user.toUserInfo()),"dengluzhuche", "denglu_phonepwdlogin", "click", "login_succ");

                        }

                    } else {
                        Logger.d(TAG, "login UserBean is  null");
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "gnx_ptzh_sb");
                        if (userLoginListener != null) {
                            // A success code without a user body is reported as -2, keeping it
                            // apart from server error codes and -1.
                            userLoginListener.loginFail(-2, responseObj.getMsg());
                        }
                    }
                } else {
                    Logger.d(TAG, "login failed ,Error code:" + (responseObj != null ? responseObj.getCode() : -1));
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "gnx_ptzh_sb");
                    if (userLoginListener != null) {
                        // The server message is used when a response exists; otherwise a localised
                        // network-failure string is looked up by resource name.
                        userLoginListener.loginFail(responseObj != null ? responseObj.getCode() : -1, responseObj != null ? responseObj.getMsg() : ResourceUtil.getString(ResUtils.getStringId(context, "sogo_game_sdk_get_network_fail")));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.d(TAG, "login failed ,network error");
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "gnx_ptzh_sb");
                if (userLoginListener != null) {
                    userLoginListener.loginFail(ErrorConstants.ERROR_NETWORK_ERROR, ResourceUtil.getString(ResUtils.getStringId(context, "sogo_game_sdk_get_network_fail")));
                }
            }
        });
    }

    /**
     * Mutates and returns the same User. It copies the e-mail from the user-info bean into
     * userName, keeps a non-empty password, stamps the login time, and maps the userName domain to
     * a userType.
     */
    public static User reGroupUser(User user, String password) {
        Gson gson = new Gson();
        UserInfoBean userInfoBean = user.getUserInfoBean();
        if (userInfoBean != null) {
            user.setUserName(userInfoBean.email);
            // The whole info bean is kept as a JSON string on the user so it can be rebuilt later
            // without a new request.
            user.setUserInfoString(gson.toJson(userInfoBean));
        }
        // A null or empty password leaves any existing password untouched, which phoneLogin relies
        // on to carry a stored password over.
        if (!TextUtils.isEmpty(password)) {
            user.setPassword(password);
        }
        // Login time is refreshed on every call, so calling this twice, as phoneLogin does, keeps
        // the later timestamp.
        user.setLoginTime(System.currentTimeMillis());
        String userName = user.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            if (userName.indexOf("@sohu.com") > 0) {
                user.setUserType(5);
            } else if (userName.indexOf("@qq.sohu.com") > 0) {
                user.setUserType(2);
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "dlzc", "gnx_sfrz_login_cg_qq");
            } else if (userName.indexOf("@sina.sohu.com") > 0) {
                user.setUserType(4);
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "dlzc", "gnx_sfrz_login_cg_sina");
            } else if (userName.indexOf("@renren.sohu.com") > 0) {
                user.setUserType(3);
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "dlzc", "gnx_sfrz_login_cg_rr");
            } else {
                // A non-empty name matching none of the domains becomes type 1; an empty name
                // leaves userType as the server sent it.
                user.setUserType(1);
            }
        }
        return user;
    }

    /**
     * Marks the most recent saved account as last logged in through a third party, and does
     * nothing when storage is unavailable or the list is empty.
     */
    public static void setShareUserLastLoginTypeIsThird() {
        List<User> shareUserFromSdcard = getShareUserFromSdcard();
        if (shareUserFromSdcard == null || shareUserFromSdcard.size() == 0) {
            return;
        }
        // Index 0 is the newest entry, because writeShareUserFiles always writes the saved user
        // first.
        User user = shareUserFromSdcard.get(0);
        ShareUser shareUser = user.toShareUser();
        shareUser.lastLoginTypeIsThird = true;
        // Rewriting puts this user first again and drops its older copy by userId, so the list
        // order does not change.
        saveShareUserToSdcard(shareUser);
    }

    /**
     * The false flag opens the login screen in plain login mode; normalSwitchUser passes true with
     * no preset name or type.
     */
    public static void normalLogin(Context ctx, String userName, int loginType, UserLoginListener loginListener) {
        SogouNormalLoginActivity.login(ctx, userName, loginType, false, loginListener);
    }

    public static void normalSwitchUser(Context ctx, UserLoginListener loginListener) {
        SogouNormalLoginActivity.login(ctx, null, 0, true, loginListener);
    }

    /**
     * The result variant needs an Activity so the login screen can return its outcome through
     * activity results.
     */
    public static void normalSwitchUserForResult(Activity ctx, String userName, int loginType, UserLoginListener loginListener) {
        SogouNormalLoginActivity.loginForResult(ctx, userName, loginType, loginListener);
    }

    public static void oneClickLogin(Context ctx, UserLoginListener loginListener) {
        SogouOneClickLoginActivity.login(ctx, loginListener);
    }

    public static void h5Login(Context ctx, int loginType, UserLoginListener loginListener) {
        SogouThirdLoginActivity.login(ctx, loginType, loginListener);
    }

    public static void h5LoginForResult(Activity ctx, int loginType, UserLoginListener loginListener) {
        SogouThirdLoginActivity.loginForResult(ctx, loginType, loginListener);
    }

    public static void jumpToProtocolWeb(Context activity,String title, String protocolUrl) {
        SogouThirdLoginActivity.jumpToProtocol(activity,title, protocolUrl);
    }

    /**
     * Reports the data only when the code is 0 and the body is present. Every other case fails
     * with the server's code and message, or with -1 and a fixed network-error text.
     */
    public static void getSmsReceiverNumber(final GetNumberCallback callback) {
        CommonServerClient.getCommonServerService().getSMSReceiverNumber().enqueue(new SdkCallback<JsonDataBaseResponse<SMSReceiverNumberBean>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<SMSReceiverNumberBean> resp) {
                if(resp != null){
                    if(resp.getCode() == 0 && resp.getData() != null){
                        callback.getNumberSuccess(resp.getData());
                    }else{
                        callback.getNumberFail(resp.getCode(),resp.getMsg());
                    }
                }else{
                    callback.getNumberFail(-1,"网络错误");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.getNumberFail(-1,"网络错误");
            }
        });
    }

    /**
     * 获取SDCARD保存的用户信息
     */
    public static List<User> getShareUserFromSdcard() {
        // Without mounted external storage the user sees a permission toast and null is returned,
        // the same as when the file is empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showShortMessage("请开启系统存储权限");
            return null;
        }
        String shareUserFileJson = IOUtil.readShareUser("/Sogou/Game/SDK/share_user_v3");
        if (!TextUtils.isEmpty(shareUserFileJson)) {
            ArrayList<User> userList = new ArrayList<User>();
            // Records are separated by the literal four-character token "//n", matching the
            // separator writeShareUserFiles appends.
            String[] split = shareUserFileJson.split("//n");
            for (int i = 0; i < split.length; i++) {
                Gson gson = new GsonBuilder().create();
                ShareUser shareUser = gson.fromJson(split[i], ShareUser.class);
                // Entries whose conversion yields null are skipped, but the first record's
                // third-login flag is still applied.
                final User user = shareUser.toUser();
                if (user != null) {
                    userList.add(user);
                }
                // Only the first, newest record decides the global last-login-was-third flag.
                if (i == 0) {
                    UserConstants.lastLoginIsThird = shareUser.lastLoginTypeIsThird;
                }
            }
            return userList;
        }

        return null;
    }

    /**
     * 保存用户信息到sdcard
     */
    public static void saveShareUserToSdcard(ShareUser user) {
        // Users without a name are not written, so every stored record has a userName.
        if (user == null || TextUtils.isEmpty(user.userName)) {
            Logger.d(TAG, "saveShareUserToSdcard, invalid user!");
            return;
        }
        writeShareUserFiles(user);
    }

    /**
     * Rebuilds the v3 file as the new user followed by every existing record with a different
     * userId. With stored ids 7, 9 and a new user 9, the result is 9(new), 7.
     */
    private static void writeShareUserFiles(ShareUser user) {
        Gson gson = new GsonBuilder().create();
        String userJson = gson.toJson(user);
        // The new user goes first, which is what makes index 0 the most recent login for readers.
        StringBuffer buffer = new StringBuffer(userJson).append("//n");
        String read = IOUtil.readShareUser("/Sogou/Game/SDK/share_user_v3");
        if (!TextUtils.isEmpty(read)) {
            //解析
            String[] split = read.split("//n");
            for (String s : split) {
                gson = new GsonBuilder().create();
                ShareUser shareUser = gson.fromJson(s, ShareUser.class);
                // Ids are compared as strings so the numeric type of userId does not matter; a
                // record with the same id is dropped to avoid duplicates.
                if (!TextUtils.equals(String.valueOf(shareUser.userId), String.valueOf(user.userId))) {
                    buffer.append(s).append("//n");
                }
            }
        }
        String usersStr = new String(buffer);
        // The buffer always starts with the new user's JSON, so this check passes whenever this
        // method runs.
        if (!TextUtils.isEmpty(usersStr)) {
            // userType is set only after the v3 list is built, so the list keeps the real type
            // while the single-user legacy file always gets type 1; the caller's ShareUser object
            // is changed as well.
            user.userType = 1;//老sdk使用,搜狗通行证：1
            String oldShareUserJson = new GsonBuilder().create().toJson(user);
            IOUtil.replaceFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sogou/Game/SDK/share_user", oldShareUserJson);
            IOUtil.replaceFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sogou/Game/SDK/share_user_v3", usersStr);
        }
    }

    /**
     * Builds a device token of subscriber id or device id, the caller's time, and "2.8.5", joined
     * with "*" and encrypted with DESUtil.
     */
    @SuppressLint("MissingPermission")
    public static String getIMSI(Context context, long time) {
        String result = null;

        TelephonyManager telephonyManager =
                (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
        // The subscriber id can be empty, for example with no SIM, so the device id from
        // DeviceManager is used instead.
        result = telephonyManager.getSubscriberId();

        if(TextUtils.isEmpty(result)) {
            result = DeviceManager.getInstance().getDeviceId();
        }
        DESUtil desUtil = new DESUtil("YOUR_DES_KEY", true);
        return desUtil.encryptStr(result + "*" + time + "*" + "2.8.5");
    }

    /**
     * Sends the text in parts and registers smsReceiver for the "sent" broadcast of each part.
     * Every call registers the receiver again, so the caller owns unregistering it.
     */
    public static void sendSMS(Context context, String phoneNumber, String message, BroadcastReceiver smsReceiver) {
        // ---sent
        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        sentIntent.putExtra(SENT_SMS_MESSAGE, message);
        // The receiver is registered right after this line and before any part is sent, so no
        // sent-status broadcast can be missed.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, SENT_SMS_BROADCAST_REQUEST_CODE, sentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // ---register the receiver---
        context.registerReceiver(smsReceiver, new IntentFilter(SENT_SMS_ACTION));

        android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
        // ---send a text message---
        ArrayList<String> divideMessage = smsManager.divideMessage(message);
        // Long texts are split by divideMessage, and every part uses the same sent PendingIntent,
        // so the receiver is called once per part.
        for (String tempMessage : divideMessage) {
            smsManager.sendTextMessage(phoneNumber, null, tempMessage, sentPI, null);
        }
    }

    /**
     * Sends the one-click content to the server and parses the untyped body into an
     * OneClickLoginRegisterBean. The failure paths are the same as getSmsReceiverNumber.
     */
    public static void checkOneClickLoginRegisterResult(final String content, final OneClickLoginRegisterCallback callback) {
        UserServerServiceClient.getUserService().oneClickLoginRegister(content).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {
                if(resp != null){
                    if(resp.getCode() == 0 && resp.getData() != null){
                        Gson gson = new GsonBuilder().create();
                        OneClickLoginRegisterBean bean = gson.fromJson(gson.toJson(resp.getData()),OneClickLoginRegisterBean.class);
                        callback.registerSucc(bean);
                    }else{
                        callback.registerFail(resp.getCode(),resp.getMsg());
                    }
                }else{
                    callback.registerFail(-1,"网络错误");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.registerFail(-1,"网络错误");
            }
        });
    }

    /**
     * Requests a captcha of the given type. Unlike the other calls, a transport failure passes the
     * exception message, which may be null, instead of the fixed text.
     */
    public static void getCaptcha(int type, final GetCaptchaListener captchaListener) {
        CommonServerClient.getCommonServerService().getCaptcha(type).enqueue(new SdkCallback<JsonDataBaseResponse<CaptchaBean>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<CaptchaBean> resp) {
                if(resp != null){
                    if(resp.getCode() == 0 && resp.getData() != null){
                        captchaListener.getCaptchaSucc(resp.getData());
                    }else{
                        captchaListener.getCaptchaFail(resp.getCode(),resp.getMsg());
                    }
                }else{
                    captchaListener.getCaptchaFail(-1,"网络错误");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                captchaListener.getCaptchaFail(-1,t.getMessage());
            }
        });
    }


    /**
     * Arguments are reordered to the service's captcha, pid, password, name order. Success carries
     * no data; a captcha challenge carries a CaptchaBean.
     */
    public static void normalRegister(String userName, String passWord, String captchaNumber,
                                      String captchaPid, final RegisterListener registerListener){
        UserServerServiceClient.getUserService().normalRegister(captchaNumber, captchaPid, passWord, userName).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {
                if(resp != null){
                    int code = resp.getCode();
                    if(code == 0){
                        if(registerListener != null) {
                            registerListener.registerSuccess();
                        }
                    }else if(code == RegisterListener.NEED_CAPTCHA && resp.getData() != null){
                        Gson gson = new GsonBuilder().create();
                        CaptchaBean captchaBean = new Gson().fromJson(gson.toJson(resp.getData()),CaptchaBean.class);
                        if(registerListener != null) {
                            registerListener.registerFail(code, captchaBean, resp.getMsg());
                        }
                    }else{
                        if(registerListener != null){
                            registerListener.registerFail(code,null,resp.getMsg());
                        }
                    }
                }else{
                    if(registerListener != null){
                        registerListener.registerFail(-1,null,"网络错误");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                registerListener.registerFail(-1,null,t.getMessage());
            }
        });
    }



    public static String addSuffix(String userName){
        if(userName == null){
            return null;
        }
        if (userName.indexOf("@") > 0) {
            return userName;
        } else {
            userName = userName + "@evrovan.com";
        }
        return userName;
    }

    public static String deleteSogouSuffix(String userName) {
        if (userName.indexOf("@evrovan.com") > 0) {
            String[] username = userName.split("@");
            return username[0];
        }else{
            return userName;
        }
    }

    /**
     * Accepts exactly 11 digits that start with 1 and have 3, 4, 5, 7 or 8 second. "13812345678"
     * passes, while "12812345678" and "1381234567" fail.
     */
    public static boolean isMobile(String str) {
        Pattern p = Pattern.compile("^[1][34578][0-9]{9}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }
    /**
     * Logs in with an SMS captcha and phone number. The user is parsed and normalised, a stored
     * password is recovered from the local database, and the result is saved to the share file
     * before the listener hears of it.
     */
    public static void phoneLogin(String captcha, String phoneStr, final UserLoginListener listener) {
        UserServerServiceClient.getUserService().phoneSmsLogin(captcha,phoneStr).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {
                if( resp != null){
                    int code = resp.getCode();
                    if(code == 0) {
                        if (resp.getData() != null) {
                            Gson gson = new GsonBuilder().create();
                            User jsonUser = gson.fromJson(gson.toJson(resp.getData()), User.class);
                            // The first pass runs without a password so that userName and userType
                            // are set before the database lookup by user.
                            User user = reGroupUser(jsonUser, null);
                            String password = null;
                            User dbUser = UserDbDataSource.getInstance().hasUser(user);
                            if(dbUser != null){
                                password = dbUser.getPassword();
                            }
                            // Runs on the same object again, now adding the stored password if one
                            // exists, so the saved share record keeps it.
                            user = reGroupUser(user,password);
                            saveShareUserToSdcard(user.toShareUser());
                            // The listener gets code 0 from the response, not the
                            // UserLoginListener.LOGIN_SUCCESS constant used by loginToServer.
                            listener.loginSuccess(code,user);
                        } else {
                            listener.loginFail(code,resp.getMsg() == null ? "网络错误" : resp.getMsg());
                        }
                    }else{
                        listener.loginFail(code,resp.getMsg() == null ? "网络错误" : resp.getMsg());
                    }
                }else{
                    listener.loginFail(-1,"网络错误");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                listener.loginFail(-1,t.getMessage());
            }
        });
    }

    /**
     * Asks the server for the third-party login URL of the given provider. Success passes the
     * response code along with the bean; every failure path mirrors the other helpers.
     */
    public static void getThirdLoginUrl(String provider, final ThirdLoginUrlCallback callback) {
        UserServerServiceClient.getUserService().getThirdLoginUrl(provider).enqueue(new SdkCallback<JsonDataBaseResponse<ThirdLoginUrlBean>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<ThirdLoginUrlBean> resp) {
                if(resp != null && resp.getCode() == 0 && resp.getData() != null){
                    callback.getThirdLoginUrlSucc(resp.getCode(),resp.getData());
                }else if(resp != null){
                    callback.getThirdLoginUrlFail(resp.getCode(),resp.getMsg());
                }else{
                    callback.getThirdLoginUrlFail(-1,"网络错误");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.getThirdLoginUrlFail(-1,"网络错误");
            }
        });
    }
}
