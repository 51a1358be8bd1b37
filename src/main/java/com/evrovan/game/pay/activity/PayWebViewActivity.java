/*
 * Runs a pay page in a WebView and reports the payment outcome to the caller through the activity
 * result. onCreate reads the title, URL and fixed-title flag from the Intent, builds the views,
 * then initData configures the WebView, writes cookies and loads the URL with a Referer header.
 * Payment-app, mail and phone links are handed to other apps; their return, or reaching the pay
 * result page, ends the activity with RESULT_OK or RESULT_CANCELED. isDevModeFlag is set at the
 * start of initData, before getRefer and needCloseWechatPayWebview read it.
 */
package com.evrovan.game.pay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.user.UserManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PayWebViewActivity extends BaseTransparentActivity {
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String FIXED_TITLE = "fixedTitle";

    private TextView backTv;
    private TextView titleTv;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    private String titleString;
    private String urlString;
    private boolean isDevModeFlag;
    /**
     * Built once by getRefer and reused for every later call.
     */
    private HashMap<String, String> refererHeader;
    private boolean fixedTitle;
    public static final String COOKIE_KEY_SGID = "sgid";
    public static final String COOKIE_KEY_DEVICE_ID = "SGSY_DEVICE_ID";

    private static final String REFERER = "Referer";

    /**
     * Request code for outside payment, mail or dial apps; onActivityResult turns their result
     * into this screen's result.
     */
    private static final int FIREUP_WECHAT_APP_ACTIVITY = 301;

    //有关微信H5支付的常量
    private static final String CLOSE_WEBVIEW_URL_WITH_WECHAT_H5_PAY_TEST_ENV = "http://dev.g.evrovan.com/order/wallet/result.html";
    /**
     * Reaching a URL that contains the close URL for the current mode closes the screen as a
     * success.
     */
    private static final String CLOSE_WEBVIEW_URL_WITH_WECHAT_H5_PAY_FORMAL_ENV = "http://g.evrovan.com/order/wallet";

    private static final int NOT_FOUND = -1;

    /**
     * All four scales are 1, so the window fills the screen in both orientations.
     */
    @Override
    public void getFloatWindowScale(WindowScale windowScale) {
        windowScale.landscapeWidthScale = 1f;
        windowScale.landscapeHeightScale = 1f;
        windowScale.portraitWidthScale = 1f;
        windowScale.portraitHeightScale = 1f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(this, "activity_pay_webview"));
        Intent intent = getIntent();
        titleString = intent.getStringExtra(TITLE);
        urlString = intent.getStringExtra(URL);
        // When true, titles from loaded pages never replace the title passed by the caller.
        fixedTitle = intent.getBooleanExtra(FIXED_TITLE,false);
        initView();
        initData();
    }

    private void initView() {
        backTv = (TextView) findViewById(ResUtils.getId(this, "sogou_game_sdk_back_img_button"));
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        titleTv = (TextView) findViewById(ResUtils.getId(this, "sogou_game_sdk_logo_text"));

        // An empty extra keeps the layout's default title text.
        if(!TextUtils.isEmpty(titleString)){
            titleTv.setText(titleString);
        }

        mWebView = (WebView) findViewById(ResUtils.getId(this, "sogou_game_pay_webview"));
        mProgressBar = (ProgressBar) findViewById(ResUtils.getId(this, "sogou_game_sdk_pay_view_loading"));
    }

    private void initData() {
        isDevModeFlag = CommonModule.getInstance().getCpConfig().isDevMode();
        WebSettings setting = mWebView.getSettings();
        setting.setSupportZoom(false);// 关闭缩放
        setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); // 默认缩放模式
        setting.setSaveFormData(true);// 保存表单数据
        setting.setJavaScriptEnabled(true);//支持javascript
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        setting.setSavePassword(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);

        CookieManager.getInstance().setAcceptCookie(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL returns false, leaving the WebView to handle the navigation itself.
                if (null == url) {
                    return false;
                }
                try {
                    // These schemes cannot be shown in a WebView, so they go to whichever app
                    // handles ACTION_VIEW for them.
                    if (url.startsWith("weixin://")
                            || url.startsWith("alipays://")
                            || url.startsWith("mailto:")
                            || url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(0);
                        // Started for a result so that returning from the outside app finishes
                        // this screen through onActivityResult.
                        startActivityForResult(intent, FIREUP_WECHAT_APP_ACTIVITY);
                        return true;
                    }
                } catch (Exception e) {
                    // If no app can take the link, the error is logged and true is still returned,
                    // so the WebView does not try to load the scheme.
                    Log.e(TAG, "Exception-->exception:", e);
                    return true;
                }

                // The close check runs only after the scheme check, so it sees only ordinary web
                // URLs.
                if (needCloseWechatPayWebview(url)) {
                    Log.e(TAG, "needCloseWechatPayWebview" + url);
                    setResult(RESULT_OK);
                    finish();
                    return true;
                }
                // False lets the WebView load every other link inside this screen.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load; onReceivedError then hides the progress
                // bar.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                // Defers the change through a Handler on the current thread's loop; titles of 10
                // characters or fewer show whole, and longer ones are cut to 9 characters plus
                // "……", so a 12-character title shows its first 9.
                if(!fixedTitle){
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(!TextUtils.isEmpty(title)){
                                if(title.length()<=10){
                                    titleTv.setText(title);
                                }else {
                                    titleTv.setText(title.substring(0,9)+"……");
                                }
                            }
                        }
                    });
                }
            }
        });
        // Cookies are set before loadUrl so the first request carries them; getRefer adds the
        // Referer header to that request only.
        synCookies(mWebView,urlString);
        mWebView.loadUrl(urlString,getRefer());
    }

    /**
     * Same cookie set as FeedbackWebActivity.synCookies: sgid for a logged-in user, and a device
     * id that is empty when CommonUtil.isInHaimaCloud() is true, each with a one-year expiry and a
     * max-age of 36,000,000 seconds.
     */
    public void synCookies(WebView webview,String url) {
        // 设置过期时间
        Date date = new Date();
        date.setYear(date.getYear() + 1);
        String value = ";max-age=" + 10000*60*60 + ";domain=.evrovan.com;path=/;expires="
                + date.toGMTString();
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);// 启用cookie
        cookieManager.removeSessionCookie();// 移除会话cookie
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            cookieManager.setAcceptThirdPartyCookies(webview,true);
        }
        if (null != UserManager.getInstance().getUserInfo()) {
            cookieManager.setCookie(url, COOKIE_KEY_SGID + "="
                    + UserManager.getInstance().getUserInfo().getSgid() + value);
        }
        if (!CommonUtil.isInHaimaCloud()) {
            cookieManager.setCookie(url, COOKIE_KEY_DEVICE_ID + "="
                    + DeviceManager.getInstance().getDeviceId() + value);
        } else {
            cookieManager.setCookie(url, COOKIE_KEY_DEVICE_ID + "="
                    + value);
        }
        CookieSyncManager.getInstance().sync();
    }

    private Map<String, String> getRefer() {
        if (null == refererHeader) {
            refererHeader = new HashMap<String, String>(1);
            // On API 19 only, the header name is stored with a trailing space; on every other
            // version it is plain "Referer". The value depends on isDevModeFlag.
            if(android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
                refererHeader.put(REFERER + " ", isDevModeFlag ? "http://dev.sdk.g.evrovan.com" : "http://gamesdk.evrovan.com");
            }else {
                refererHeader.put(REFERER, isDevModeFlag ? "http://dev.sdk.g.evrovan.com" : "http://gamesdk.evrovan.com");
            }
        }
        return refererHeader;
    }


    /**
     * Matches by substring: indexOf is -1 only when the mode's close URL is absent, so that URL
     * with a query string appended still closes the screen.
     */
    private boolean needCloseWechatPayWebview(String url) {
        boolean closeFlag = false;
        if (isDevModeFlag) {
            if (url.indexOf(CLOSE_WEBVIEW_URL_WITH_WECHAT_H5_PAY_TEST_ENV) > NOT_FOUND) {
                closeFlag = true;
            }
        } else {
            if (url.indexOf(CLOSE_WEBVIEW_URL_WITH_WECHAT_H5_PAY_FORMAL_ENV) > NOT_FOUND) {
                closeFlag = true;
            }
        }
        return closeFlag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle so the WebView resumes the work it paused in onPause.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent, which is cast to RelativeLayout, before destroying
        // it.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((RelativeLayout) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK is passed on as RESULT_CANCELED; in both cases the
        // screen closes.
        if (requestCode == FIREUP_WECHAT_APP_ACTIVITY) {
            if (resultCode != RESULT_OK) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Goes back in the WebView history when it can; otherwise finishes without setting a result,
     * which leaves the caller with RESULT_CANCELED.
     */
    private void cancel() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
