/*
 * Runs a third-party web login inside a WebView for the provider chosen by the type argument (2, 3
 * or 4). It first asks the server for the provider's login URL and loads it. When the page later
 * navigates to a URL under the server's API base, that navigation is stopped and the URL is sent
 * to the server to get an sgid, which is then exchanged for the user's data. Every failure,
 * including the back button, reports to the host's UserLoginListener and destroys the WebView; the
 * success path also destroys it after reporting.
 */
package com.evrovan.game.user.ui.third;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.constants.NetworkConstants;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.bean.ThirdLoginUrlBean;
import com.evrovan.game.user.bean.ThirdSgidBean;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.listener.ThirdLoginUrlCallback;
import com.evrovan.game.user.listener.UserLoginListener;
import com.evrovan.game.user.network.UserServerServiceClient;
import com.evrovan.game.user.util.LoginHelper;

/**
 * 第三方登录界面
 */
public class ThirdLoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Prefix that marks the provider's redirect back to the server; any page URL starting with it
     * is intercepted instead of loaded.
     */
    private static final String CALLBACK_URL = NetworkConstants.URLs.SERVER_API_BASE_URL;
    /**
     * 2, 3 or 4 from the arguments, or -1 if missing; initData maps it to mProvider.
     */
    private int mType;

    private TextView backThirdLoginTv;//第三方登录返回按钮
    private TextView thirdLoginTitleTv;//第三方登录标题
    private TextView loadingTv;
    private TextView reLoadingTv;

    private WebView thirdLoginWebview;

    private UserLoginListener mLoginListener;

    /**
     * Provider key sent with the login URL request and appended to PVManager event names; it stays
     * null for any other type.
     */
    private String mProvider;

    public static ThirdLoginFragment newInstance(int type) {
        ThirdLoginFragment fragment = new ThirdLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getLayoutId(mContext, "sogo_game_sdk_third_login_fragment"), container, false);
        // Order matters: initData sets mLoginListener and mProvider, which the login URL request
        // started by initWebView relies on.
        initView(view);
        initData();
        initWebView();
        return view;
    }

    private void initView(View view) {
        backThirdLoginTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_back_img_button"));
        backThirdLoginTv.setVisibility(View.VISIBLE);
        backThirdLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back is reported as a failure with code -1, which also destroys the
                // WebView so later callbacks find it gone.
                loginFail(-1, "网络错误");
            }
        });
        thirdLoginTitleTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_logo_text"));
        loadingTv = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_login_third_loading"));
        thirdLoginWebview = (WebView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_login_third_webview"));
        reLoadingTv = (TextView)view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_reloading_btn"));
        reLoadingTv.setOnClickListener(this);
    }

    private void initData() {
        mLoginListener = getActivityCallback(UserLoginListener.class);
        //title text
        switch (mType) {
            case 2:
                thirdLoginTitleTv.setText(ResUtils.getStringId(mContext,
                        "sogo_game_sdk_third_login_QQ_title"));
                mProvider = "qq";
                break;
            case 4:
                thirdLoginTitleTv.setText(ResUtils.getStringId(mContext,
                        "sogo_game_sdk_third_login_sina_title"));
                mProvider = "sina";
                break;
            case 3:
                thirdLoginTitleTv.setText(ResUtils.getStringId(mContext,
                        "sogo_game_sdk_third_login_renren_title"));
                mProvider = "renren";
                break;
            default:
                break;
        }
        // The loading text stays until the first navigation reaches shouldOverrideUrlLoading.
        loadingTv.setVisibility(View.VISIBLE);//显示loading文案
    }

    private void initWebView() {
        //webview的一些设置
        WebSettings webSettings = thirdLoginWebview.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSaveFormData(false);
        // JavaScript is on for the provider's login pages, form data and passwords are not saved,
        // and wide viewport with overview mode fits the page to the view width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //设置webviewclient
        thirdLoginWebview.setWebViewClient(mWebViewClient);
        thirdLoginWebview.setWebChromeClient(new WebChromeClient());
        // The request starts only after both clients are set, so the first page load is already
        // watched for the callback URL.
        getThirdLoginUrl();
    }

    /*
    获取第三方的登录路径
     */
    private void getThirdLoginUrl(){
        LoginHelper.getThirdLoginUrl(mProvider,new ThirdLoginUrlCallback(){
            @Override
            public void getThirdLoginUrlSucc(int code, ThirdLoginUrlBean data) {
                if (thirdLoginWebview == null) {
                    return; // the screen was left (back) before the address came
                }
                loadingLoginUI(data.loginUrl);
                //第三方授权页面
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                    "gnx", "gnx_sfrz_rscg_" + mProvider);
            }

            @Override
            public void getThirdLoginUrlFail(int code, String msg) {
                // Records the failure code in a PVManager event before reporting it.
                PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                    "gnx", "gnx_sfrz_rse_" + mProvider, String.valueOf(code));
                loginFail(code, msg);
            }
        });
    }

    /*
    加载UI
     */
    private void loadingLoginUI(String loginUrl) {
        //开启cookie
        CookieSyncManager.createInstance(getActivity());
        // createInstance must come before CookieSyncManager.getInstance, which throws otherwise;
        // cookies are then accepted so the login pages can set them.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();
        //请求第三方登录页面
        thirdLoginWebview.loadUrl(loginUrl);
    }

    /*
    定义webviewclient
    1. 页面跳转时隐藏loading文案
    2. 页面跳转监听，如果跳转到回调地址则进行登录。
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.e(TAG, "onReceivedSslError" + error);
            // Cancelling stops loading the page that has the certificate error; this method
            // reports no login failure itself.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.e(TAG, "onReceivedError" + description);
            String error = "onReceivedError," + description + " " + failingUrl+ " errorCode:"+ errorCode;
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                "gnx", "gnx_sfrz_rse_load_" + mProvider, error);
            // The WebView error code, a negative ERROR_ constant, becomes the login failure code.
            loginFail(errorCode, description);
        }

        // 拦截回调地址
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(TAG, "shouldOverrideUrlLoading" + url);
            // The loading text is hidden on the first redirect, not when a page finishes loading.
            loadingTv.setVisibility(View.GONE);//隐藏loading文案
            // When the provider redirects to a path under the API base, the check matches, the
            // full URL with its query goes to the server, and returning true keeps the WebView
            // from loading it. Provider pages return false and load normally.
            if (!TextUtils.isEmpty(url) && url.startsWith(CALLBACK_URL)) {
                requestUrl(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d(TAG, "onPageStarted" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d(TAG, "onPageFinished" + url);
        }
    };

    /*
    请求回调地址获取sgid，成功后进行登录
     */
    private void requestUrl(String url){
        // Code 0 with data goes on to loginWithSgid. Other codes or missing data fail with the
        // server's code and message, and a null response or transport failure fails with -1.
        UserServerServiceClient.getUserService().getThirdLoginSgid(url).enqueue(new SdkCallback<JsonDataBaseResponse<ThirdSgidBean>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<ThirdSgidBean> responseObj) {
                if(responseObj!=null){
                    if(responseObj.getCode()==0 && responseObj.getData()!=null){
                        ThirdSgidBean data = responseObj.getData();
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                            "gnx", "gnx_sfrz_rscg_load_" + mProvider);
                        loginWithSgid(data.sgid);
                    }else {
                        loginFail(responseObj.getCode(),responseObj.getMsg());
                    }

                }else {
                    loginFail(-1,"网络错误");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                loginFail(-1,"网络错误");
            }
        });
    }

    private void loginWithSgid(String sgid){
        UserServerServiceClient.getUserService().thirdLoginApprove(sgid).enqueue(new SdkCallback<JsonDataBaseResponse<Object>>() {
            @Override
            public void onResponse(JsonDataBaseResponse<Object> resp) {
                if(resp!=null&&resp.getCode()==0){
                    // The data arrives as an untyped object, so it is written back to JSON and
                    // parsed as User to get a typed instance.
                    String json = new GsonBuilder().create().toJson(resp.getData());
                    User user = new GsonBuilder().create().fromJson(json, User.class);
                    //加入重组
                    LoginHelper.reGroupUser(user, null);
                    //记录配置文件
                    LoginHelper.setShareUserLastLoginTypeIsThird();
                    // The user is first passed to LoginHelper.reGroupUser, and the last login type
                    // is stored as third-party, before the host is told.
                    if(mLoginListener!=null){
                        mLoginListener.loginSuccess(resp.getCode(),user);
                    }
                }else {
                    // These paths check the listener for null themselves instead of going through
                    // loginFail; a null response maps to -1.
                    if(mLoginListener!=null){
                        if(resp==null){
                            mLoginListener.loginFail(-1,"网络错误");
                        }else {
                            mLoginListener.loginFail(resp.getCode(),resp.getMsg());
                        }
                    }
                }
                // Runs after reporting in both branches, so the WebView is destroyed once the
                // login has finished either way.
                closeAllWebViewRes();
            }

            @Override
            public void onFailure(Throwable t) {
                if(mLoginListener!=null){
                    mLoginListener.loginFail(-1,"网络错误");
                }
                closeAllWebViewRes();
            }
        });
    }

    /**
     * removeAllViews and then destroy release the WebView. Setting the field to null marks it
     * gone, which getThirdLoginUrlSucc checks and which makes a repeated call do nothing.
     */
    private void closeAllWebViewRes(){
        if(thirdLoginWebview!=null){
            thirdLoginWebview.removeAllViews();
            thirdLoginWebview.destroy();
        }
        thirdLoginWebview = null;
    }

    /**
     * Shared failure path for the back button, the login URL request, page errors and the sgid
     * request: it reports first, then tears down the WebView.
     */
    private void loginFail(int code, String msg){
        mLoginListener.loginFail(code,msg);
        closeAllWebViewRes();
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResUtils.getId(mContext, "sogou_game_sdk_reloading_btn")) {
        }

    }
}
