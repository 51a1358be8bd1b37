/*
 * Builds a payment screen that spends the user's S豆 balance. On view creation it fills the labels,
 * then asks the pay server for the balance and whether a payment password exists. Based on the
 * answer it shows either a set-password panel or a pay-with-password panel. The fields messBean
 * and needSetPass are written by getScoinInfo and read by passSet and scoinPay, so the confirm
 * buttons only act once that answer has arrived. A payment sends totalAmount times 100 with the
 * MD5 of the typed password, and reports the result to the host activity through the PayCallback
 * captured in onAttach. The fields amount, totalAmount, appData, appModes, tipsMap, mUserInfo and
 * mContext are inherited from PayBaseFragment.
 */
package com.evrovan.game.pay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.callback.PayCallback;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.LoadingDialogHelper;
import com.evrovan.game.common.utils.MD5;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ResourceUtil;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.pay.activity.FeedbackWebActivity;
import com.evrovan.game.pay.activity.SogouPayActivity;
import com.evrovan.game.pay.bean.OrderBean;
import com.evrovan.game.pay.bean.ScoinMessBean;
import com.evrovan.game.pay.network.SogouPayServerClient;
import com.evrovan.game.pay.payUtils.PayUtil;
import com.evrovan.game.user.listener.RealNameCallback;
import com.evrovan.game.user.ui.realname.RealNameActivity;

public class ScoinPayFragment extends PayBaseFragment implements View.OnClickListener {
    private TextView appNameTv;
    private TextView scoinBalanceTv;
    private TextView payMoneytv;
    private Button refreshBtn;
    
    private RelativeLayout firstPayContainer;
    private EditText firstInputPayNumEt;
    private TextView firstTipsTv;
    private EditText firstInputPwdEt;
    private EditText firstInputPwdAgainEt;
    private TextView firstPwderrorTv;
    private Button firstSurePayBtn;
    

    private RelativeLayout payContainer;
    private EditText inputPwdEt;
    private Button surepayBtn;

    private TextView resolveScoinBtn;

    private TextView tipsTv;
    private TextView linksTv;

    /**
     * The host activity cast to PayCallback in onAttach; every outcome of scoinPay, success or
     * failure, is reported here.
     */
    private PayCallback mPayCallback;

    /**
     * Stays null until the first successful getScoinInfo response, and scoinPay refuses to pay
     * while it is null.
     */
    private ScoinMessBean messBean;
    // 为true时需先设置支付密码
    private boolean needSetPass;

    /**
     * Each is a string resource read once in initData and later passed to String.format with one
     * value, the result rendered as HTML.
     */
    private String balanceFormat;
    private String amountFormat;
    private String appNameFormat;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the hosting activity does not implement
        // PayCallback, so this fragment only works inside such a host.
        mPayCallback = (PayCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Picks the landscape or portrait layout; both must contain every view id that initView
        // looks up.
        if (isLandScape()) {
            view = inflater.inflate(ResUtils.getLayoutId(mContext, "fragment_scoin_pay"), container, false);
        } else {
            view = inflater.inflate(ResUtils.getLayoutId(mContext, "fragment_scoin_pay_portrait"), container, false);
        }
        // The order matters: initData writes into the views found by initView, and initListener
        // attaches to those same views.
        initView(view);
        initData();
        initListener();
        return view;
    }


    private void initView(View view) {
        appNameTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_appName"));
        scoinBalanceTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_scoin_balance"));
        payMoneytv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_money"));
        refreshBtn = (Button) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_refresh"));
        
        // 首次支付
        firstPayContainer = (RelativeLayout) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_scoin_first"));
        firstInputPayNumEt = (EditText) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_input_other_amount"));
        firstTipsTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_scoin_pw_tips"));
        firstInputPwdEt = (EditText) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_scoin_input_pwd"));
        firstInputPwdAgainEt = (EditText) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_scoin_input_pwd_confirm"));
        firstPwderrorTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_input_pay_pwd_error_tips"));
        firstSurePayBtn = (Button) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_ok"));

        // 首次支付之后的支付
        payContainer = (RelativeLayout) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_scoin_not_first_rl"));
        inputPwdEt = (EditText) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_scoin_not_first_input_pwd"));
        surepayBtn = (Button) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_ok"));

        resolveScoinBtn = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_scoin_about"));
        tipsTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_tips"));
        linksTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_pay_links_feedback"));
    }

    private void initData() {
        appNameFormat = ResourceUtil.getString(
                ResUtils.getStringId(mContext, "sogou_game_sdk_pay_game_name"));
        balanceFormat = ResourceUtil.getString(
                ResUtils.getStringId(mContext, "sogou_game_sdk_pay_scoin_balance"));
        amountFormat = ResourceUtil.getString(
                ResUtils.getStringId(mContext, "sogou_game_sdk_pay_money"));

        // 应用名称
        appNameTv.setText(Html.fromHtml(String.format(appNameFormat, CommonModule.getInstance().getCpConfig().getAppName())));

        //S豆信息
        scoinBalanceTv.setText(Html.fromHtml(String.format(balanceFormat,PayUtil.redFontString(0))));

        //支付金额
        payMoneytv.setText(Html.fromHtml(String.format(amountFormat,PayUtil.redFontString(amount))));
        //支付金额 默认为支付金额
        totalAmount = amount;

        //获取S豆信息
        getScoinInfo(false);

        //提示信息
        SDKInitConfig.TipsBean tip = tipsMap.get("s");
        if (tip != null) {
            GameUtils.clickLinks(mContext, tipsTv, tip, new GameUtils.ClickLinksListener() {
                @Override
                public void onClick(String url) {
                    // A null URL from the tapped link shows a toast instead of opening the web
                    // page.
                    if (url != null) {
                        Intent intent = new Intent(mContext, FeedbackWebActivity.class);
                        intent.putExtra(FeedbackWebActivity.FLOAT_NAME, "示例平台");
                        intent.putExtra(FeedbackWebActivity.FLOAT_URL, url);
                        mContext.startActivity(intent);

                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "czzx_ptb_dkhdlj");
                    } else {
                        Toast.makeText(mContext, "URL地址为空，无法打开", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tipsTv.setVisibility(View.VISIBLE);
        } else {
            tipsTv.setVisibility(View.GONE);
        }

        //反馈
        GameUtils.linksFeedbackPage(mContext, linksTv, getString(ResUtils.getStringId(mContext, "sogou_game_sdk_pay_feedback")), new GameUtils.FeedbackListener() {
            @Override
            public void onClick(View widget) {

                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "zhifu", "zhifu_wentifankui", "click","");
                // Builds the customer-service page URL from the app config (gid, appid) and the
                // SDK constants, then opens it in FeedbackWebActivity.
                int gid = CommonModule.getInstance().getCpConfig().getGid();
                String appid = CommonModule.getInstance().getCpConfig().getAppId();
                String sdk_version = GameSDKConfigs.SDK_VERSION;
                String source = GameSDKConfigs.SOURCE_ID;
                Intent intent = new Intent(mContext, FeedbackWebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(FeedbackWebActivity.FLOAT_NAME, "客服中心");
                String url = NetworkConstants.URLs.API_H5_V2 + "service/index.html" + "?gid=" + gid + "&appid=" + appid + "&sdk_version=" + sdk_version + "&source=" + source +"&from=zhifuzhongxin";
                intent.putExtra(FeedbackWebActivity.FLOAT_URL, url);
                mContext.startActivity(intent);
            }
        });

    }


    private void initListener() {
        // When appModes is on, the user may type a custom amount. Otherwise the field is hidden
        // and totalAmount stays equal to amount.
        if (appModes) {
            firstInputPayNumEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String content = s.toString();
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            // Example: typing "50" makes totalAmount 50. Text that fails
                            // Integer.parseInt, such as a number past the int range, shows a hint
                            // toast and keeps the previous totalAmount. Negative input is accepted
                            // here and rejected later by scoinPay.
                            totalAmount = Integer.parseInt(content);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            ToastUtil.showShortMessage(
                                    ResourceUtil.getString(
                                            ResUtils.getStringId(mContext, "sogou_game_sdk_pay_amount_format_err_hint")));
                        }
                    } else {
                        // Clearing the field falls back to the order amount rather than to 0.
                        totalAmount = amount;
                    }
                    // Redraws the amount label every time, including after a parse failure, in
                    // which case it shows the value that was kept.
                    setRedAmount(totalAmount);
                }
            });
        } else {
            firstInputPayNumEt.setVisibility(View.GONE);
        }

        firstInputPwdAgainEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Go action on the confirm-password field does the same as the
                // set-password button, but only if no other Go or click came within 500 ms.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (!GameUtils.isFastClick(500)) {
                        passSet();
                    }
                    return true;
                }
                return false;
            }
        });

        inputPwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Go action on the password field starts payment, with the same 500
                // ms fast-click guard.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (!GameUtils.isFastClick(500)) {
                        scoinPay();
                    }

                    return true;
                }
                return false;
            }
        });

        refreshBtn.setOnClickListener(this);
        resolveScoinBtn.setOnClickListener(this);
        firstSurePayBtn.setOnClickListener(this);
        surepayBtn.setOnClickListener(this);

    }

    /**
     * Rewrites the amount label with the given value in red; it does not change totalAmount.
     */
    protected void setRedAmount(int amount) {
        // 支付金额
        payMoneytv.setText(Html.fromHtml(String.format(amountFormat, PayUtil.redFontString(amount))));
    }

    private void passSet() {
        // needSetPass is false both when a password already exists and when the balance has not
        // loaded yet. In both cases the info is fetched again, and a toast asks the user to wait.
        if (needSetPass) {
            setScoinPass();
        } else {
            getScoinInfo(false);
            ToastUtil.showShortMessage("请稍等，正在获取S豆信息");
        }
    }

    /**
     * When showUpdated is true, a successful response also shows an "updated" toast; the refresh
     * button is the only caller that passes true.
     */
    private void getScoinInfo(boolean showUpdated) {
        SogouPayServerClient.getGameServerService().getScoinMessage(mUserInfo.getSessionKey(),
                mUserInfo.getSgid(), mUserInfo.getUserId())
                .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> resp) {

                        if (resp != null) {
                            if (resp.getCode() == 0 && resp.getData() != null) {
                                if (showUpdated) {
                                    ToastUtil.showShortMessage("已更新");
                                }
                                // The response data arrives as a plain Object, so it is serialized
                                // back to JSON and parsed into ScoinMessBean to get typed fields.
                                String s = new GsonBuilder().create().toJson(resp.getData());
                                messBean = new GsonBuilder().create().fromJson(s, ScoinMessBean.class);
                                // A false pwd flag means no payment password exists yet, so the
                                // set-password panel is shown, the pay panel is hidden, and
                                // needSetPass is set.
                                if (!messBean.pwd) {
                                    if (firstPayContainer != null && firstPayContainer.getVisibility() != View.VISIBLE) {
                                        firstPayContainer.setVisibility(View.VISIBLE);
                                    }
                                    if (payContainer != null && payContainer.getVisibility() == View.VISIBLE) {
                                        payContainer.setVisibility(View.GONE);
                                    }
                                    needSetPass = true;
                                } else {
                                    if (firstPayContainer != null && firstPayContainer.getVisibility() == View.VISIBLE) {
                                        firstPayContainer.setVisibility(View.GONE);
                                    }
                                    if (payContainer != null && payContainer.getVisibility() != View.VISIBLE) {
                                        payContainer.setVisibility(View.VISIBLE);
                                    }

                                    needSetPass = false;
                                }
                                if (scoinBalanceTv != null) {
                                    scoinBalanceTv.setText(Html.fromHtml(String.format(balanceFormat,
                                            PayUtil.redFontString(messBean.scoinCount))));
                                }

                            } else {
                              // Error code 2002 shows no toast. Other failures show the server
                              // message, or a generic network-failure string when the message is
                              // empty.
                              if (resp.getCode() != 2002) {
                                  ToastUtil.showShortMessage(TextUtils.isEmpty(resp.getMsg()) ?
                                          ResourceUtil.getString(
                                                  ResUtils.getStringId(mContext, "sogo_game_sdk_get_network_fail")) : resp.getMsg());
                              }

                            }
                        } else {
                            ToastUtil.showShortMessage(ResourceUtil.getString(ResUtils.getStringId(mContext, "sogo_game_sdk_get_network_fail")));
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A failed request only shows a toast; messBean and needSetPass keep their
                        // previous values.
                        ToastUtil.showShortMessage(ResourceUtil.getString(ResUtils.getStringId(mContext, "sogo_game_sdk_get_network_fail")));
                    }
                });
    }

    private void setPwdError(String tips) {
        if (firstPwderrorTv != null) {
            firstPwderrorTv.setText(tips);
        }
    }

    private void setScoinPass() {
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "czzx_ptb_szmm");
        // Clears any earlier inline error before validating again.
        setPwdError("");
        String pwd = firstInputPwdEt.getEditableText().toString().trim();
        String pwdTwo = firstInputPwdAgainEt.getEditableText().toString().trim();

        // Both entries are trimmed and must each be 6 to 16 characters; the error is shown inline,
        // not as a toast.
        if (!checkPass(pwd) || !checkPass(pwdTwo)) {
            setPwdError("注意：密码6-16个字符，区分大小写");
            return;
        }

        if (!TextUtils.equals(pwd, pwdTwo)) {
            setPwdError(
                    ResourceUtil.getString(
                            ResUtils.getStringId(mContext, "sogou_game_sdk_pay_input_pay_pwd_error_tips")));
            return;
        }

        // Only the MD5 hash of the password is sent, together with the user's session key, sgid
        // and user id.
        SogouPayServerClient.getGameServerService().setScoinPayPwd(
                MD5.crypt(pwdTwo), mUserInfo.getSessionKey(), mUserInfo.getSgid(), mUserInfo.getUserId())
                .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> resp) {

                        // On success the panels are swapped to the pay form and needSetPass is
                        // cleared, so later passSet calls fetch info instead of setting the
                        // password again.
                        if (resp != null && resp.getCode() == 0) {
                            ToastUtil.showShortMessage("支付密码设置成功");

                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_ptbszmmcg");
                            if (firstPayContainer != null && firstPayContainer.getVisibility() == View.VISIBLE) {
                                firstPayContainer.setVisibility(View.GONE);
                            }

                            if (payContainer != null && payContainer.getVisibility() != View.VISIBLE) {
                                payContainer.setVisibility(View.VISIBLE);
                            }

                            needSetPass = false;


                        } else {
                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_ptbszmmsb");
                            // Failures are shown in the inline error view, preferring the server's
                            // message.
                            if (resp != null && !TextUtils.isEmpty(resp.getMsg())) {
                                setPwdError(resp.getMsg());
                            } else {
                                setPwdError("密码设置失败");
                            }

                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_ptbszmmsb");
                        setPwdError("密码设置失败");
                    }
                });
    }

    /**
     * Accepts lengths from 6 to 16 inclusive; null and empty are rejected. Example: "12345" fails,
     * "123456" passes, and a 17-character string fails.
     */
    private boolean checkPass(String pass) {
        if (pass == null || "".equals(pass) || 6 > pass.length() || pass.length() > 16) {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // The view ids are looked up by name at runtime and are not constants, so they are
        // compared in an if/else chain rather than a switch.
        int id = v.getId();
        if (id == ResUtils.getId(mContext, "sogou_game_sdk_pay_refresh")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "czzx_ptb_sxcs");
            // Passing true shows the "updated" toast once fresh data arrives.
            getScoinInfo(true);

        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_pay_scoin_about")) {
            if (!GameUtils.isFastClick(500)) {
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "czzx_ptb_aboutscoid");
                Intent intent = new Intent(mContext, FeedbackWebActivity.class);
                intent.putExtra(FeedbackWebActivity.FLOAT_NAME, "S豆");
                intent.putExtra(FeedbackWebActivity.FLOAT_URL, "http://games.example/static/scoin/about.html");
                mContext.startActivity(intent);
            }
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_ok")) {
            // Unlike the keyboard Go path, this button has no fast-click guard.
            passSet();
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_pay_ok")) {
            // When the stored is_authed flag is false and the pay activity's isAuthMoneyNeed is
            // set, this tap only opens the real-name screen. Its callbacks are empty, so payment
            // does not start until the user taps again.
            if (!SPUtils.getInstance().getBoolean("is_authed")) {
                if (SogouPayActivity.isAuthMoneyNeed) {
                    RealNameActivity.realName(getActivity(), new RealNameCallback() {
                        @Override
                        public void realNameSuccess() {

                        }

                        @Override
                        public void realNameFail(int msgId, String msg) {

                        }
                    },false, 0, 0);
                } else {
                    // Stores 3 under "default_pay_chanel" before the payment attempt.
                    SPUtils.getInstance().put("default_pay_chanel", 3);
                    if (!GameUtils.isFastClick(500)) {
                        scoinPay();
                    }
                }
            } else {
                SPUtils.getInstance().put("default_pay_chanel", 3);
                if (!GameUtils.isFastClick(500)) {
                    scoinPay();
                }
            }

        }
    }

    /**
     * Checks run in a fixed order: positive amount, balance loaded, enough balance, then password
     * length. Example: totalAmount 30 with scoinCount 20 stops at the insufficient-balance toast.
     */
    private void scoinPay() {
        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "zhifu", "zhifu_querenchongzhi", "click", "sdou");
        if (totalAmount <= 0) {
            ToastUtil.showShortMessage("请输入1-100000内的金额！");
            return;
        }
        if (messBean == null) {
            ToastUtil.showShortMessage("请点击刷新，获取S豆信息");
            return;
        }
        if (totalAmount > messBean.scoinCount) {
            ToastUtil.showShortMessage("对不起，金额不足\n请选择其他充值方式");
            return;
        }

        String pwd = inputPwdEt.getEditableText().toString().trim();
        if (!checkPass(pwd)) {
            ToastUtil.showShortMessage("注意：密码6-16个字符，区分大小写");
            return;
        }
        // The loading dialog is shown only after every check passes, so the early returns never
        // leave it open.
        LoadingDialogHelper.show(getFragmentManager(), "S豆", ResourceUtil.getString(ResUtils.getStringId(mContext, "sogou_game_sdk_pay_statue_unknow")));

        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_ptbjytg");
        // The amount is sent as a string of totalAmount times 100, so 30 becomes "3000". The
        // password is sent only as its MD5.
        SogouPayServerClient.getGameServerService().scoinPay(String.valueOf(totalAmount * 100), appData,
                MD5.crypt(pwd), mUserInfo.getSessionKey(), mUserInfo.getSgid(),1, mUserInfo.getUserId())
                .enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<Object> resp) {
                        // The dialog is dismissed before the response is handled, so every branch
                        // below runs with it closed.
                        LoadingDialogHelper.dismiss();
                        if (resp != null) {
                            if (resp.getCode() == 0 && resp.getData() != null) {
                                String s = new GsonBuilder().create().toJson(resp.getData());
                                // The order id is read from the response data and passed to the
                                // host together with the same appData that was sent.
                                OrderBean orderBean = new GsonBuilder().create().fromJson(s, OrderBean.class);
                                mPayCallback.paySuccess(orderBean.getOrderId(), appData);
                                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "gnx", "gnx_ptbcg");
                                ToastUtil.showShortMessage("恭喜您，充值成功！");
                            } else {
                                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_ptbzjse");
                                // Code 2002 shows no toast. Code 3013 returns without calling
                                // payFail, so the host gets no callback for it. Every other code
                                // is reported through payFail.
                                if (resp.getCode() != 2002) {
                                    ToastUtil.showShortMessage(TextUtils.isEmpty(resp.getMsg()) ? "支付失败" : resp.getMsg());
                                }
                                if (resp.getCode() == 3013) {
                                    return;
                                }
                                mPayCallback.payFail(resp.getCode(), "-1", appData);

                            }
                        } else {
                            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_ptbzjse");
                            ToastUtil.showShortMessage("支付失败");
                            // A null response is reported to the host as code -1.
                            mPayCallback.payFail(-1, "-1", appData);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(mUserInfo), "czzx", "gnx_ptbzjse");
                        // A failure whose message is exactly "timeout" asks the user to check the
                        // result by hand, but it is still reported as payFail with -1.
                        if (!TextUtils.isEmpty(t.getMessage()) && TextUtils.equals(t.getMessage(), "timeout")) {
                            ToastUtil.showShortMessage("支付返回超时 请手动查看支付结果");
                        } else {
                            ToastUtil.showShortMessage(TextUtils.isEmpty(t.getMessage()) ? "支付失败" : t.getMessage());
                        }

                        mPayCallback.payFail(-1, "-1", appData);
                        // Here the dialog is dismissed after the host callback, unlike onResponse,
                        // which dismisses it first.
                        LoadingDialogHelper.dismiss();
                    }
                });
    }
}
