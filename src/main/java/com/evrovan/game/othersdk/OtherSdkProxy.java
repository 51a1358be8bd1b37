/*
 * Routes channel-SDK calls from the game to one OtherSdk adapter picked from
 * GameSDKConfigs.SOURCE_ID, and answers them locally when no adapter exists. The adapter is
 * created once, in the private constructor that runs on the first getInstance call, so SOURCE_ID
 * must already be set by then. Each public method checks otherSdk for null before delegating, so
 * callers never have to.
 */
package com.evrovan.game.othersdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.game.common.callback.InitCallback;
import com.evrovan.game.common.callback.LoginListener;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.callback.SwitchUserListener;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.othersdk.qn.QNSdkFactory;
import com.evrovan.game.user.UserInfo;

import java.util.Map;

public class OtherSdkProxy {
    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the singleton, on first
     * access from getInstance, and class initialization makes that creation thread-safe.
     */
    private static final class OtherSdkProxyHolder {
        private static OtherSdkProxy mInstance = new OtherSdkProxy();
    }

    public static OtherSdkProxy getInstance() {
        return OtherSdkProxyHolder.mInstance;
    }

    // 支持第三方渠道
    public static final String SOURCE_CHANNEL_QN = "00090143"; // 奇牛
    /**
     * True only when SOURCE_ID is non-empty and starts with SOURCE_CHANNEL_QN; for example
     * "00090143xyz" gives true, while null, "" or "0009" give false.
     */
    public boolean isOtherSDK()
    {
        String source_id = GameSDKConfigs.SOURCE_ID;
        if(!TextUtils.isEmpty(source_id)) {
            if(source_id.startsWith(SOURCE_CHANNEL_QN)){
                return true;
            }
        }
        return false;
    }
    
    private OtherSdk otherSdk;
    private OtherSdkProxy(){
        String source_id = GameSDKConfigs.SOURCE_ID;
        // Without a matching prefix the factory stays null and otherSdk stays null, which sends
        // every method below to its fallback branch.
        if(isOtherSDK()) {
            OtherSdkFactory factory = null;
            if(source_id.startsWith(SOURCE_CHANNEL_QN)){
                factory = new QNSdkFactory();
            }
            if(factory != null) {
                otherSdk = factory.createOtherSdk();
            }
        }
    }

    public UserInfo getUserInfo(Context context)
    {
        if(otherSdk == null)
        {
            return null;
        }
        return otherSdk.getUserInfo(context);
    }

    public void init(Context context, InitCallback listener)
    {
        if(otherSdk == null)
        {
            if(listener != null) {
                // With no adapter, init fails with code 1 and an empty reason, whereas login,
                // switchUser and pay report -1.
                listener.initFail(1, "");
            }
            
            return;
        }
        otherSdk.init(context, listener);
    }

    public void login(Activity context, LoginListener listener)
    {
        if(otherSdk == null)
        {
            if(listener != null) {
                listener.loginFail(-1, "");
            }
            return;
        }
        otherSdk.login(context, listener);
    }

    public void switchUser(Context activity, SwitchUserListener mSwitchlistener)
    {
        if(otherSdk == null)
        {
            if(mSwitchlistener != null) {
                mSwitchlistener.switchFail(-1, "");
            }
            return;
        }
        otherSdk.switchUser(activity, mSwitchlistener);
    }

    /**
     * Releases the adapter's resources; with no adapter, nothing happens.
     */
    public void onExit()
    {
        if(otherSdk == null)
        {
            return;
        }
        otherSdk.release();
    }

    public void pay(Context context, Map<String, Object> optionData, PayCallback listener)
    {
        if(otherSdk == null)
        {
            if(listener != null) {
                // The fallback failure carries code -1 with empty order id and channel strings.
                listener.payFail(-1, "", "");
            }
            return;
        }
        otherSdk.pay(context, optionData, listener);
    }

    public void showFloatViewTool(Context context)
    {
        if(otherSdk == null)
        {
            return;
        }
        otherSdk.showFloatView(context);
    }
    public void hideFloatViewTool(Context context)
    {
        if(otherSdk == null)
        {
            return;
        }
        otherSdk.hideFloatView(context);
    }

    /**
     * Returns the adapter itself, which is null when the source ID matched no channel.
     */
    public OtherSdk getOtherSDK()
    {
        return otherSdk;
    }
}
