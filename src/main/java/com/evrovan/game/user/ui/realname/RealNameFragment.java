/*
 * Collects a name, identity document number and phone number, validates them locally, and submits
 * them to the user service for real-name verification. The factory stores the force flag and entry
 * position as arguments; onCreate reads them back and looks up the host callbacks; onCreateView
 * inflates the layout, binds views, then wires click, focus and text listeners. The check methods
 * fill the realName, documentNumber and phoneNum fields that the submit request then sends. A
 * successful response records the verified state, may start PreventAddictionService for an age
 * under 18, and reports the result in a way chosen by the entry position.
 */
package com.evrovan.game.user.ui.realname;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.InitConfigManager;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.AgeUtils;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.StringUtil;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.listener.RealNameCallback;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.game.user.ui.normal.PhoneTextWatcher;
import com.evrovan.game.user.ui.normal.PreventAddictionService;
import com.evrovan.game.user.util.LoginHelper;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Entry positions passed to newInstance. onClick branches only on PERSONAL_CENTER and
     * REALNAME_PAY; any other value, POSITION_DEFAULT included, takes the default path of
     * reporting through mRealNameCallback.
     */
    public static final int POSITION_DEFAULT = 0;
    public static final int PERSONAL_CENTER = 1;
    public static final int REALNAME_PAY = 2;

    /**
     * Result callback for the host. It is set to null after its first use, so each fragment
     * instance reports at most one success or failure.
     */
    private RealNameCallback mRealNameCallback;

    /**
     * Trimmed input values, refreshed by the check methods; the submit request reads these fields
     * rather than the EditTexts.
     */
    private String realName,documentNumber,phoneNum;
    private TextView backtv,titleTv,noRealNameTip;

    private Button realNameBtn;
    private ImageView closeBtn;
    private EditText realNameEt;
    private EditText documentNumberEt,phoneNumEt;
    private TextView errorTv;
    private CallBackListener listener;
    private CheckBox sogou_game_sdk_agree_btn;
    private TextView protocolText,privacyAgreement;

    /**
     * When true the screen offers a close button and a tip instead of the back button, and closing
     * counts as a failed verification unless the position is PERSONAL_CENTER.
     */
    private boolean mIsAuthForce;
    private int position;
    private CommitAuthListener commitAuthListener;
    private boolean isAuthMoneyNeed;

    /**
     * Values travel in the arguments Bundle so Android can restore them when it recreates the
     * fragment; onCreate reads them with the same keys.
     */
    public static RealNameFragment newInstance(boolean isAuthForce, int position) {
        Bundle bundle = new Bundle();
        RealNameFragment realNameFragment = new RealNameFragment();
        bundle.putBoolean("isAuthForce",isAuthForce);
        bundle.putInt("position",position);
        realNameFragment.setArguments(bundle);
        return realNameFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both callbacks are looked up by interface type and may be null; every use below checks
        // for null first.
        mRealNameCallback = getActivityCallback(RealNameCallback.class);
        listener = getActivityCallback(CallBackListener.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields 0 (POSITION_DEFAULT) and false; with no Bundle at all both
            // fields keep those same defaults.
            position = bundle.getInt("position");
            mIsAuthForce = bundle.getBoolean("isAuthForce",false);
        }
        getAuthMoneyNeed();
    }

    /**
     * Fetches the init config and stores authMoneyNeed; if the fetch fails the flag falls back to
     * true rather than to the last config.
     */
    private void getAuthMoneyNeed() {
        InitConfigManager.getInstance().getSDKInitConfig(new InitConfigManager.SDKInitConfigCallback() {
            @Override
            public void onGetSuccess(SDKInitConfig config) {
                boolean authMoneyNeed = config.authMoneyNeed;
                isAuthMoneyNeed = authMoneyNeed;
            }
            @Override
            public void onGetFail(SDKInitConfig lastConfig) {
                isAuthMoneyNeed = true;
            }
        },false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout and every view id are resolved by name at runtime through ResUtils, not
        // through generated R constants.
        final View view = inflater.inflate(ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_real_name"), container, false);

        // initView must run first, because initData and initListener use the view fields it
        // assigns and would throw on null fields otherwise.
        initView(view);
        initData();
        initListener();

        return view;
    }

    private void initView(View view) {
        backtv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_back_img_button"));
        titleTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_logo_text"));
        closeBtn = (ImageView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_iv_close"));
        realNameEt = (EditText) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_real_name_et"));
        documentNumberEt = (EditText) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_document_number_et"));
        phoneNumEt = (EditText) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_phone_number_et"));
        errorTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_real_name_error_info_tv"));
        realNameBtn = (Button) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_real_name_submit_btn"));
        protocolText = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_real_name_protocol_text"));
        privacyAgreement = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_real_name_privacy_agreement"));
        noRealNameTip = (TextView) view.findViewById(ResUtils.getId(mContext, "no_real_name_tip"));
        sogou_game_sdk_agree_btn = (CheckBox) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_agree_btn"));

        // Exactly one of the close and back controls is visible; the tip appears only in forced
        // mode.
        if(mIsAuthForce){
            closeBtn.setVisibility(View.VISIBLE);
            backtv.setVisibility(View.GONE);
            noRealNameTip.setVisibility(View.VISIBLE);
        }else{
            backtv.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.GONE);
            noRealNameTip.setVisibility(View.GONE);
        }
    }

    private void initData() {
        backtv.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        realNameBtn.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        privacyAgreement.setOnClickListener(this);
        titleTv.setText("实名信息");
    }

    private void initListener(){
        // Leaving a field runs its check, so an error shows as soon as focus moves on; entering a
        // field only logs a click event.
        realNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkRealName();
                } else {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi",
                            "shimingxinxi_realname_edittext","click","");
                }
            }
        });
        realNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the error line's space, so the layout does not
                // shift as errors appear and clear. Any edit to any field clears the current
                // error.
                errorTv.setVisibility(View.INVISIBLE);
            }
        });
        documentNumberEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // checkDocumentNumber declares ParseException, so the listener has to catch
                    // it; its boolean result is ignored here because only the error text matters.
                    try {
                        checkDocumentNumber();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi",
                            "shimingxinxi_document_number_edittext","click","");
                }
            }
        });
        documentNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                errorTv.setVisibility(View.INVISIBLE);
            }
        });
        phoneNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPhoneNum();
                } else {
                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi",
                            "shimingxinxi_phone_munber_edittext","click","");
                }
            }
        });
        // The super calls keep PhoneTextWatcher's own handling of the text; only the error
        // clearing is added after it.
        phoneNumEt.addTextChangedListener(new PhoneTextWatcher(phoneNumEt){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s,start,count,after);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s,start,before,count);
            }
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                errorTv.setVisibility(View.INVISIBLE);
            }
        });
    }

    private String s;
    private int documentType = 1;

    /**
     * All checks share one error line, so a newer message replaces the older one.
     */
    private void showErrorText(String error){
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(error);
    }

    private boolean checkPhoneNum() {
        phoneNum = phoneNumEt.getEditableText().toString().trim();
        // Every space is removed after trimming, so input containing spaces is both checked and
        // sent without them.
        phoneNum = phoneNum.replace(" ","");
        if (TextUtils.isEmpty(phoneNum)) {
            showErrorText("请输入您的手机号!");
            return false;
        }
        if (!StringUtil.isMobile(phoneNum)) {
            showErrorText("手机号格式非法!");
            return false;
        }
        return true;
    }
    /**
     * Only emptiness is checked here; the eight characters later read as a birth date are not
     * validated at this point.
     */
    private boolean checkDocumentNumber()throws ParseException {
        documentNumber = documentNumberEt.getEditableText().toString().trim();
        if (documentNumber == null || documentNumber.length() == 0) {
            showErrorText("请输入证件号");
            return false;
        }
        return true;
    }
    private boolean checkRealName() {
        realName = realNameEt.getEditableText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            showErrorText("请输入您的名字!");
            return false;
        }
        return true;
    }
    /**
     * Fails while the agreement box is unticked, so submission needs explicit consent.
     */
    private boolean chenAgreement() {
        boolean checked = sogou_game_sdk_agree_btn.isChecked();
        if (!checked) {
            showErrorText("请阅读用户协议并勾选!");
            return false;
        }
        return true;
    }

    /**
     * 实名认证失败
     */
    private void realNameFail(int code,String msg) {
        // Nulling the callback after the call makes later realNameFail or realNameSucc calls
        // no-ops, for example a success arriving after the user closed the screen.
        if (mRealNameCallback != null) {
            mRealNameCallback.realNameFail(code,msg);
            mRealNameCallback = null;
        }
    }

    /**
     * 实名认证成功
     */
    private void realNameSucc() {
        if (mRealNameCallback != null) {
            mRealNameCallback.realNameSuccess();
            mRealNameCallback = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Ids come from ResUtils at runtime and are not compile-time constants, so an if chain is
        // used, since switch case labels must be constants.
        int id = v.getId();

        if (id == ResUtils.getId(mContext, "sogou_game_sdk_back_img_button")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi",
                    "shimingxinxi_back","click","");
            if(listener!=null){
                listener.onBackPress();
            }
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_iv_close")) {
            ToastUtil.showLongMessage("取消实名认证");
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi",
                    "shimingxinxi_back","click","");
            // From the personal center, closing just finishes the screen; from every other
            // position the host receives failure code -1.
            if (position == PERSONAL_CENTER) {
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                realNameFail(-1, "退出实名认证");
            }
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_real_name_submit_btn")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi",
                    "shimingxinxi_tijiao","click","");
            try {
                // Short-circuit evaluation runs the checks in this order and stops at the first
                // failure, so only one error shows. Each check also refreshes the field the
                // request sends, so the request must come after them.
                if(checkRealName() && checkDocumentNumber() && checkPhoneNum()
                        && chenAgreement()){
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    // The literal 1 is the document type and matches the documentType default that
                    // the age check below tests.
                    UserServerServiceClient.getUserService().realName(documentNumber, 1, phoneNum,
                            realName, userInfo.getSessionKey(), userInfo.getSgid(),
                            userInfo.getUserId()).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
                        @Override
                        public void onResponse(JsonDataBaseResponse<Object> resp) {
                            if (resp != null) {
                                // Only code 0 counts as success; any other code shows the server
                                // message unchanged.
                                if(resp.getCode() == 0){
                                    if (commitAuthListener != null) {
                                        commitAuthListener.finishAuth(true);
                                    }
                                    // The stored flag is removed and then written as true, so it
                                    // holds true after any success.
                                    SPUtils.getInstance().remove("is_authed");
                                    SPUtils.getInstance().put("is_authed",true);

                                    if(documentNumber != null && documentType == 1){
                                        // substring(6, 14) takes eight characters, indexes 6
                                        // through 13, as the birth date. If AgeUtils computes an
                                        // age below 18 from them, PreventAddictionService is
                                        // started.
                                        String dateBirth = documentNumber.substring(6, 14);
                                        int age = AgeUtils.getAgeFromBirthTime(dateBirth);
                                        if(age<18){
                                            Intent intent = new Intent(getActivity(),PreventAddictionService.class);
                                            getActivity().startService(intent);
                                        }
                                    }
                                    PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "shimingxinxi",
                                            "shimingxinxi_succ");
                                    // PERSONAL_CENTER updates the cached user info, goes back and
                                    // toasts; REALNAME_PAY toasts and reports success; every other
                                    // position reports success without a toast.
                                    if(position == PERSONAL_CENTER){
                                        onRealSuccess();
                                        if(listener !=null){
                                            listener.onBackPress();
                                        }
                                        ToastUtil.showShortMessage("实名认证成功");
                                    }else if(position == REALNAME_PAY){
                                        ToastUtil.showShortMessage("实名认证成功");
                                        realNameSucc();
                                    } else{
                                        realNameSucc();
                                    }
                                }else {
                                    showErrorText(resp.getMsg());
                                }
                            } else {
                                // A null response and a transport failure show the same network
                                // error string.
                                showErrorText(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_get_network_fail")));
                            }
                        }
                        @Override
                        public void onFailure(Throwable t) {
                            showErrorText(mContext.getResources().getString(ResUtils.getStringId(mContext, "sogo_game_sdk_get_network_fail")));
                        }
                    });
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else if (id == ResUtils.getId(mContext, "sogou_game_sdk_real_name_protocol_text")) {
            // Both agreement links open a web page through LoginHelper with a fixed title and
            // address.
            LoginHelper.jumpToProtocolWeb(mContext, "示例游戏服务协议", "http://games.example/html/protocal/index.html");
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_real_name_privacy_agreement")) {
            LoginHelper.jumpToProtocolWeb(mContext,"隐私协议", "http://corp.example/private.html?client_id=YOUR_CLIENT_ID");
        }
    }

    /**
     * Marks the cached user-info JSON as authed so later reads see the verified state. If the
     * stored string is not valid JSON, the exception is caught and the cached info stays as it
     * was.
     */
    private void onRealSuccess(){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String info = userInfo.getUserInfo();
        try {
            JSONObject jsonObject = new JSONObject(info);
            jsonObject.put("authed",true);
            userInfo.setUserInfo(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is called with true after each successful submit.
     */
    public void setCommitAuthListener(CommitAuthListener commitAuthListener) {
        this.commitAuthListener = commitAuthListener;
    }

    /**
     * Lets a caller learn about a successful submit separately from the host's RealNameCallback;
     * it is called before the position-specific handling.
     */
    public interface CommitAuthListener{
        void finishAuth(boolean status);
    }
}
