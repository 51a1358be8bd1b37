/*
 * Hosts a page in a WebView inside the SDK's title-bar layout. Title and URL arrive as arguments
 * and onCreateView builds the view. initWebView then configures the WebView, writes cookies for
 * the URL and loads it. A frame animation stays visible while the page is loading.
 */
package com.evrovan.game.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.listener.JSHandler;
import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.user.UserManager;

import java.util.Date;

/**
 * 网页界面：标题栏（返回、标题、关闭）和WebView，带登录用户的sgid和设备号cookie。
 * 返回先在网页里后退，退到头交给宿主；关闭结束宿主界面。
 */
public class WebFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_TITLE = "title";
    private static final String ARG_URL = "url";
    public static final String COOKIE_KEY_SGID = "sgid";
    public static final String COOKIE_KEY_DEVICE_ID = "SGSY_DEVICE_ID";

    private String title, url;
    private WebView mWebView;
    private View mWebLoading;
    private AnimationDrawable animationDrawable;
    private CallBackListener listener;

    /**
     * extras的内容一起放进参数
     */
    public static WebFragment newInstance(String title, String url, Bundle extras) {
        Bundle bundle = new Bundle();
        if (extras != null) {
            // Extras go in first, so a title or url key inside them is overwritten by the explicit
            // arguments below.
            bundle.putAll(extras);
        }
        bundle.putString(ARG_TITLE, title);
        bundle.putString(ARG_URL, url);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, both title and url stay null.
            title = bundle.getString(ARG_TITLE);
            url = bundle.getString(ARG_URL);
        }
        listener = getActivityCallback(CallBackListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is a field inherited from BaseFragment.
        view = inflater.inflate(ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_web"), container, false);
        view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_back")).setOnClickListener(this);
        view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_close")).setOnClickListener(this);
        ((TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_content"))).setText(title);
        mWebView = (WebView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_fragment_webview"));
        mWebLoading = view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_web_loading"));
        ImageView loadingIv = (ImageView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_fragment_iv_web"));
        // The loading ImageView's drawable must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) loadingIv.getDrawable();
        animationDrawable.start();
        initWebView();
        return view;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebSettings setting = mWebView.getSettings();
        setting.setSupportZoom(false);
        setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        setting.setSaveFormData(true);
        setting.setJavaScriptEnabled(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setSavePassword(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // Page scripts can call JSHandler's exposed methods under the name android.
        mWebView.addJavascriptInterface(new JSHandler(), "android");
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled inside the WebView; the file URL goes to whatever app
                // answers ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, so it enters the history that the back
                // button walks.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page is never shown after a
                // failed TLS check.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hideLoading();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress reaches 100 when loading finishes; any lower value, including a new
                // navigation, shows the loading view and restarts the animation.
                if (newProgress == 100) {
                    hideLoading();
                } else {
                    mWebLoading.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Cookies are written before loadUrl so that the first request already carries them.
        synCookies(url);
        mWebView.loadUrl(url);
    }

    /**
     * Called on page finished, on load error and at progress 100, so it can run several times for
     * one page.
     */
    private void hideLoading() {
        mWebLoading.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    private void synCookies(String url) {
        Date date = new Date();
        date.setYear(date.getYear() + 1);
        // max-age is 10000 * 60 * 60 = 36,000,000 seconds, about 417 days, while expires is set
        // one year ahead. These attributes are appended to each name=value pair below.
        String value = ";max-age=" + 10000 * 60 * 60 + ";domain=.evrovan.com;path=/;expires=" + date.toGMTString();
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared before the new ones are set.
        cookieManager.removeSessionCookie();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        // The sgid cookie is set only when a user is logged in.
        if (null != UserManager.getInstance().getUserInfo()) {
            cookieManager.setCookie(url, COOKIE_KEY_SGID + "=" + UserManager.getInstance().getUserInfo().getSgid() + value);
        }
        // In the other branch, the device-id cookie is written with no value.
        if (!CommonUtil.isInHaimaCloud()) {
            cookieManager.setCookie(url, COOKIE_KEY_DEVICE_ID + "=" + DeviceManager.getInstance().getDeviceId() + value);
        } else {
            cookieManager.setCookie(url, COOKIE_KEY_DEVICE_ID + "=" + value);
        }
        // Pushes the stored cookies through the CookieSyncManager created above before the page
        // loads.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_back")) {
            // Back first walks the WebView history; the host's onBackPress runs only once that
            // history is exhausted.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else if (listener != null) {
                listener.onBackPress();
            }
        } else if (id == ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_close")) {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }
}
