/*
 * Copies one payment's parameters into protected fields that subclasses read when they build their
 * views, and fills tipsMap with per-channel tips from the SDK init config. All of this state is
 * set in onCreate, so it is ready before onCreateView runs. tipsMap is complete at that point only
 * if the config callback ran synchronously.
 */
package com.evrovan.game.pay.fragment;

import android.os.Bundle;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.pay.Constants;
import com.evrovan.game.pay.bean.PayParam;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付界面的基类：在 onCreateView 之前，从参数中的 PayParam、登录用户和初始化配置的提示信息
 * 准备好金额、开发者数据、用户与各渠道的提示。
 */
public class PayBaseFragment extends BaseFragment {
    protected int amount;
    protected int totalAmount;
    protected boolean appModes;
    protected String appData;
    protected Map<String, SDKInitConfig.TipsBean> tipsMap = new HashMap<>();
    protected UserInfo mUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments that hold a PayParam under Constants.Keys.PAY_PARAM; without them
        // this line throws.
        PayParam payParam = (PayParam) getArguments().getSerializable(Constants.Keys.PAY_PARAM);
        amount = payParam.amount;
        // totalAmount starts equal to amount, so for an amount of 30 both fields begin at 30.
        totalAmount = amount;
        appModes = payParam.appmodes;
        appData = payParam.app_data;
        mUserInfo = UserManager.getInstance().getUserInfo();

        // 配置已缓存时同步回调
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override
            public void onGetSuccess(SDKInitConfig config) {
                putTips(config);
            }

            @Override
            public void onGetFail(SDKInitConfig lastConfig) {
                putTips(lastConfig);
            }
        }, false);
    }

    private void putTips(SDKInitConfig config) {
        if (config.tips != null) {
            for (SDKInitConfig.TipsBean tip : config.tips) {
                // Keyed by channel, so a later tip for the same channel replaces an earlier one; a
                // null tips list leaves the map empty.
                tipsMap.put(tip.channel, tip);
            }
        }
    }
}
