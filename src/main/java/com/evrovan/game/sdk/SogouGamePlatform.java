/*
 * Singleton entry point that a game calls for init, login, payment, exit and the float menu. init
 * stores the application context, configures the image loader and common module, and logs out any
 * stored user. login checks the network, keeps the activity context, and then either hands
 * everything to OtherSdkProxy or runs a one-time chain before logging in through UserManager. That
 * chain is permissions, then device registration when needed, then config fetch, then the
 * game-closed check, then the update check. The chain reads the activity context that login
 * stored, so init and then login must run before it. pay checks the fetched config's payment
 * switch before handing off to SogouPayManager.
 */
package com.evrovan.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.CpConfig;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.callback.InitCallback;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.OnExitCallback;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.constants.ErrorConstants;
import com.evrovan.game.common.exception.InvalidParameterException;
import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.ActivityUtil;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.NetUtil;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.othersdk.OtherSdkProxy;
import com.evrovan.game.pay.Constants;
import com.evrovan.game.pay.manager.SogouPayManager;
import com.evrovan.game.pay.network.SogouPayServerClient;
import com.evrovan.game.sdk.core.FloatMenu;
import com.evrovan.game.sdk.core.FloatMenuManager;
import com.evrovan.game.sdk.dialog.AppSettingsDialog;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.manager.AdManager;
import com.evrovan.game.sdk.manager.UpdateAndSubscribeDownloadManager;
import com.evrovan.game.sdk.rxpermission.RxPermissions;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.UserSurveyManager;
import com.evrovan.game.user.bean.GetUserCheckBean;

import io.reactivex.functions.Consumer;

import java.io.File;

public class SogouGamePlatform {

    private static final String TAG = SogouGamePlatform.class.getSimpleName();
    private Context mApplicationContext;    // 当前SDK初始化获取的Application的context
    /**
     * Activity context saved by login. requestRxPermissions, the settings dialog and
     * checkGameClose read this field, not their own context parameters.
     */
    private Context context;
    /**
     * Set to true only after the whole init chain succeeds. A failed chain therefore reruns in
     * full on the next login. Being volatile, the write is visible to callbacks running on other
     * threads.
     */
    private volatile boolean mIsInitFinished = false;

    /**
     * Assigned by login, or lazily by exit when login never ran.
     */
    private OtherSdkProxy mProxy;

    /**
     * Overwritten by each payAmount call with the user current at that moment.
     */
    private UserInfo mUserInfo;

    /**
     * The holder class is loaded on first use of getInstance, so the JVM creates the single
     * instance lazily and only once.
     */
    private static class SogouGamePlatformHolder {
        private static final SogouGamePlatform mInstance = new SogouGamePlatform();
    }

    public static SogouGamePlatform getInstance() {
        return SogouGamePlatformHolder.mInstance;
    }

    private SogouGamePlatform() {
    }

    private SogouGamePlatform(Builder builder) {
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }
    private String readPhoneStatePermission = "android.permission.READ_PHONE_STATE";

    /**
     * mApplicationContext must be set first because initImageLoader reads it through
     * getApplicationContext. AdManager gets the stored user's id before release logs that user
     * out, so each init leaves the SDK logged out.
     */
    public void init(CpConfig config) {
        mApplicationContext = config.getContext();
        initImageLoader();
        CommonModule.getInstance().init(mApplicationContext, config);
        if (null != UserManager.getInstance().getUserInfo()) {
            AdManager.getInstance().init(UserManager.getInstance().getUserInfo().getUserId());
        }
        release();
        DownloadManager.getInstance().stopLoadingTask();

    }

    private void release() {
        UserManager.getInstance().logout(null);
    }

    public void login(final Context activityContext, final LoginListener loginListener) {

        // Without a network connection the login fails at once.
        if (!NetUtil.hasNet()) {
            // The host id comes from whatever user info UserManager holds at this point.
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "initsdk", "init_net_error");
            ToastUtil.showShortMessage("请检查网络环境");
            if (loginListener != null) {
                loginListener.loginFail(ErrorConstants.ERROR_NETWORK_ERROR, "请检查网络环境");
            }
            return;
        }

        // Stored before the init chain starts, because requestRxPermissions needs this field to be
        // an Activity.
        context = activityContext;

        ActivityUtil.checkActivityContext(activityContext);

        mProxy = OtherSdkProxy.getInstance();
        // On this path the proxy is initialized on every login, with no mIsInitFinished shortcut.
        // The caller's listener is passed straight through, so no survey setup happens.
        if (mProxy.isOtherSDK()) {
            mProxy.init(activityContext, new InitCallback() {
                @Override
                public void initSuccess() {
                    Logger.d(TAG, "other SDK init success!");
                    loginInternal(activityContext, loginListener);
                }

                @Override
                public void initFail(int code, String msg) {
                    Logger.d(TAG, "other SDK init fail : code :" + code + "msg:" + msg);
                    if (loginListener != null) {
                        loginListener.loginFail(code, msg);
                    }
                }
            });
        } else {
            // The application context is passed to initSdk, but the native chain uses only the
            // stored activity. The wrapper forwards each result, and on success it initializes
            // UserSurveyManager after the caller's listener has run.
            initSdk(mApplicationContext, new InitCallback() {
                @Override
                public void initSuccess() {
                    Logger.d(TAG, "SDK init success ！");
                    loginInternal(activityContext, new LoginListener() {
                        @Override
                        public void loginSuccess(int code, UserInfo userInfo) {
                            if (loginListener != null) {
                                loginListener.loginSuccess(code,userInfo);
                            }
                            UserSurveyManager.getInstance().init(mApplicationContext);
                        }

                        @Override
                        public void loginFail(int code, String msg) {
                            if (loginListener != null) {
                                loginListener.loginFail(code,msg);
                            }

                        }
                    });
                }

                @Override
                public void initFail(int code, String msg) {
                    Logger.d(TAG, "SDK init fail: code:" + code + " msg:" + msg);
                    if (loginListener != null) {
                        loginListener.loginFail(code, msg);
                    }
                }
            });
        }
    }


    /**
     * 登录前确保SDK已经初始化完毕
     *
     * @param ctx
     */
    private void loginInternal(Context ctx, LoginListener loginListener) {

        Logger.d(TAG,"loginInternal,loginListener is " + (loginListener == null ? "" :"not") + " null");

        // The other-SDK path casts ctx to Activity, so any other context throws ClassCastException
        // here.
        if (OtherSdkProxy.getInstance().isOtherSDK()) {
            OtherSdkProxy.getInstance().login((Activity) ctx, loginListener);
            return;
        }
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "gnx_zddl");
        UserManager.getInstance().login(ctx, loginListener);
        return;
    }

    /**
     * ctx is ignored, and the method returns true whatever the logout does.
     */
    public boolean logout(Context ctx) {
        UserManager.getInstance().logout(null);
        return true;
    }

    /**
     * With the other SDK, login state is not tracked here and true is always reported.
     */
    public boolean isLogin() {
        if (OtherSdkProxy.getInstance().isOtherSDK()) {
            return true;
        }
        return UserManager.getInstance().isLoggedIn();
    }

    public void switchUser(Context context, SwitchUserListener switchUserListener) {
        Logger.d(TAG, "normalSwitchUser !");
        if (OtherSdkProxy.getInstance().isOtherSDK()) {
            OtherSdkProxy.getInstance().switchUser(context, switchUserListener);
            return;
        } else {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "gnx_qhzh");
            UserManager.getInstance().switchUser(context, switchUserListener);
        }
    }

    /**
     * Payment proceeds only when paymentSwitch is exactly "1". If the config can't be fetched,
     * the payment fails.
     */
    public void pay(final Context context, final String product_name, final int amount, final String app_data, final boolean appmodes, final PayCallback payCallbackListener) {
        // When the switch is anything other than "1", only a toast is shown and
        // payCallbackListener is not called. On config failure the listener gets PAY_FAIL with
        // PAY_ERROR_ORDERID, and app_data is echoed back to it.
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override
            public void onGetSuccess(SDKInitConfig config) {
                if (config.paymentSwitch.equals("1")) {
                    SogouPayManager.getInstance().pay(context, product_name, amount, app_data, appmodes,payCallbackListener);
                } else {
                    ToastUtil.showLongMessage("支付异常~");
                }
            }
            @Override
            public void onGetFail(SDKInitConfig lastConfig) {
                if (payCallbackListener != null) {
                    payCallbackListener.payFail(Constants.PAY_FAIL, Constants.PAY_ERROR_ORDERID, app_data);
                }
            }
        }, true);
    }

    /**
     * Requires a logged-in user, or reading the session fields throws. Codes 0 and 3005 both reach
     * onGetSuccess. Any other code, or a null response, reaches onGetFail.
     */
    public void payAmount(final int amount,final SDKgetUserCheck userCheckCallback) {

        // mUserInfo must be non-null here. A transport failure reaches onGetFail with the same
        // fixed text as a null response.
        mUserInfo = UserManager.getInstance().getUserInfo();
        SogouPayServerClient.getGameServerService().getUserCheck(mUserInfo.getSessionKey(), mUserInfo.getSgid(), mUserInfo.getUserId(),amount).enqueue(new SdkCallback<JsonDataBaseResponse<GetUserCheckBean>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<GetUserCheckBean> responseObj) {
                if (responseObj != null && responseObj.getCode() == 0) {

                    userCheckCallback.onGetSuccess(responseObj.getData());
                } else if (responseObj != null && responseObj.getCode() == 3005) {
                    userCheckCallback.onGetSuccess(responseObj.getData());
                } else {
                    userCheckCallback.onGetFail(responseObj != null ? responseObj.getMsg() : "网络错误");
                }

            }

            @Override
            public void onFailure(Throwable t) {
                userCheckCallback.onGetFail("网络错误");
            }
        });
    }


    /**
     * Goes straight to SogouPayManager with no payment-switch check, unlike pay.
     */
    public void otherPay(final Context context, final String currency, final float rate, final String product_name,
                         final int amount, final String app_data, final boolean appmodes, final PayCallback payCallbackListener) {
        SogouPayManager.getInstance().otherPay(context, currency, rate, product_name, amount, app_data, appmodes, payCallbackListener);
    }


    /**
     * With the other SDK, onCompleted is called right after onExit. On the native path the
     * callback is handed to the ad manager's exit dialog.
     */
    public void exit(Context context, OnExitCallback onExitCallback) {
        if (mProxy == null) {
            mProxy = OtherSdkProxy.getInstance();
        }
        if (mProxy.isOtherSDK()) {
            mProxy.onExit();
            if (onExitCallback != null) {
                onExitCallback.onCompleted();
            }
        } else {
            AdManager.getInstance().showExitDialog(context, onExitCallback);
        }
    }
    //创建一个浮窗
    public FloatMenu createFloatMenu(Context context, SwitchUserListener switchUserListener, boolean isFullscreen) {
        // Each call sends the event and builds a new FloatMenuManager.
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "gnx", "xfcd_init");
        return new FloatMenuManager(context,switchUserListener,isFullscreen);

    }


    //初始化SDK
    private void initSdk(Context context, final InitCallback callback) {
        // After one success, later logins skip permissions, registration and config, and succeed
        // at once.
        if (mIsInitFinished) {
            if (callback != null) {
                callback.initSuccess();
            }
            return;
        }
        // The wrapper sets the flag before forwarding success, so a caller that starts another
        // login from its own callback already sees the flag as true.
        initSdkInternal(context, new InitCallback() {
            @Override
            public void initSuccess() {
                mIsInitFinished = true;
                if (callback != null) {
                    callback.initSuccess();
                }
            }

            @Override
            public void initFail(int code, String msg) {
                if (callback != null) {
                    callback.initFail(code, msg);
                }
            }
        });
    }

    //初始化SDK
    private void initSdkInternal(Context context, final InitCallback callback) {

        // context is used only on the other-SDK branch. The native branch reads the stored
        // activity field.
        if (OtherSdkProxy.getInstance().isOtherSDK()) {
            OtherSdkProxy.getInstance().init(context, callback);
            return;
        }
        requestRxPermissions(readPhoneStatePermission, callback);
    }

    //初始化配置文件
    private void initConfig(final InitCallback callback) {

        // Without a network connection the initialization, and so the pending login, fails.
        if (!NetUtil.hasNet()) {
            ToastUtil.showShortMessage("请检查网络环境");
            callback.initFail(ErrorConstants.ERROR_NETWORK_ERROR, "请检查网络环境");
            return;
        }

        // The flag is kept in SPUtils, so this event is sent once per stored preference set. It is
        // skipped entirely inside the cloud environment that CommonUtil detects.
        if(!CommonUtil.isInHaimaCloud() && !SPUtils.getInstance().getBoolean("number_of_activities")){
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "q6", "number_of_activities");
            SPUtils.getInstance().put("number_of_activities",true);
        }

        // Unlike pay, a failed fetch does not stop init: the last known config goes through the
        // same closed-game check.
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override
            public void onGetSuccess(SDKInitConfig config) {
                checkGameClose(config, callback);
            }

            @Override
            public void onGetFail(SDKInitConfig lastConfig) {
                checkGameClose(lastConfig, callback);
            }
        }, false);
    }

    /**
     * A closed game fails init with code 1, and the tracking event is sent only when a callback
     * exists. Otherwise the callback is passed to the update check, which is left to finish the
     * chain.
     */
    private void checkGameClose(SDKInitConfig config, InitCallback callback) {
        if (config.gameClose) {
            ToastUtil.showLongMessage("此款游戏已经停服!");
            if (callback != null) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "initsdk", "init_stop_server");
                callback.initFail(1, "此款游戏已经停服!");
            }
        } else {
            UpdateAndSubscribeDownloadManager.getInstance().checkUpdate(context, callback);
        }
    }


    /**
     * Collects game settings into a CpConfig. sdkOrientation starts at -1; the other fields keep
     * Java defaults of 0, false or null unless set.
     */
    public static class Builder {

        private int sdkOrientation = -1;
        private int gid;
        private boolean devMode;
        private boolean showLog;
        private String appKey;
        private String appName;
        private Context context;

        public Builder developMode(boolean devMode) {
            this.devMode = devMode;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder gid(int gid) {
            this.gid = gid;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appName(String name) {
            this.appName = name;
            return this;
        }


        public Builder sdkOrientation(int sdkOrientation) {
            this.sdkOrientation = sdkOrientation;
            return this;
        }

        public Builder showLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        /**
         * Builds a new CpConfig from the current fields on each call, with no checks here.
         */
        public CpConfig build() {
            return new CpConfig(context, appKey, appName, gid, sdkOrientation, devMode, showLog);
        }
    }

    /**
     * Rebuilt on every permission request so that it is tied to the current activity.
     */
    private RxPermissions rxPermissions;

    /**
     * The permission argument is not read. A context field that is not an Activity, including
     * null, throws InvalidParameterException, because instanceof is false for null.
     */
    private void requestRxPermissions(String permission, final InitCallback callback) {
        if (context instanceof Activity) {
            rxPermissions = new RxPermissions((Activity) context);
            getWritePhonePer(callback);
        } else {
            throw new InvalidParameterException("Context must be activity");
        }

    }


    /**
     * Phone-state and both storage permissions are requested together, and granted is the single
     * result the request delivers to accept.
     */
    public void getWritePhonePer(final InitCallback callback){
        rxPermissions
                .request("android.permission.READ_PHONE_STATE","android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        Log.i("是否打开权限", granted+"");

                        // When the permission result is false, the settings dialog is shown and the
                        // initialization, and so the login, fails.
                        if (granted) {
                            // A device id is registered only when no seq is stored and the app is
                            // outside the cloud environment. Otherwise the chain goes straight to
                            // the config fetch.
                            if (TextUtils.isEmpty(DeviceManager.getInstance().getSeq()) && !CommonUtil.isInHaimaCloud()) {
                                DeviceManager.getInstance().registerDeviceId(new InitCallback() {

                                    @Override
                                    public void initSuccess() {
                                        PVManager.getInstance().sendPbRequest("","initsdk","init_regsiter_device_succ");
                                        initConfig(callback);
                                    }

                                    @Override
                                    public void initFail(int code, String msg) {
                                        PVManager.getInstance().sendPbRequest("","initsdk", "init_register_device_fail");
                                        callback.initFail(code, msg);
                                    }
                                });
                            } else {
                                initConfig(callback);
                            }
                        } else {
                            new AppSettingsDialog.Builder((Activity) context).build().show();
                            callback.initFail(ErrorConstants.ERROR_UNKNOWN, "未开启电话和存储权限");
                        }
                    }


                });
    }

    /**
     * Requires mApplicationContext, which init sets just before calling this. Decoded images are
     * capped at 480x800 and loaded by 3 threads in FIFO order. The memory cache is an LRU of 2 *
     * 1024 * 1024 = 2,097,152 bytes. The disk cache is sized at 50 * 1024 * 1024 = 52,428,800
     * bytes and 100 files, with hash-code file names.
     */
    void initImageLoader() {
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13).diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100).diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(getApplicationContext())).imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * onGetFail gets a fixed message on a transport failure or an empty answer, else the server's
     * message.
     */
    public interface SDKgetUserCheck {

        /**
         * Receives the data for both code 0 and code 3005, so the handler cannot tell the two
         * apart from this call alone.
         */
        public void onGetSuccess(GetUserCheckBean getUserCheckBean);

        public void onGetFail(String message);
    }


}
