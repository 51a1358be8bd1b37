/*
 * Shows a feedback web page in a WebView and links that page to the phone through a JavaScript
 * bridge. onCreate reads the title and URL from the launching Intent, then calls initView,
 * initData and setData in that order; setData configures the WebView, writes login and device
 * cookies, and loads the URL. The page calls H5 methods to pick or take a photo, dial, mail, copy
 * text or read ids. A chosen photo comes back through onActivityResult and is sent to the page's
 * doImageBack function. Links stay in the WebView only when they share the opened page's host.
 */
package com.evrovan.game.pay.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseTransparentActivity;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.manager.DeviceManager;
import com.evrovan.game.common.ui.PhotoDialog;
import com.evrovan.game.common.utils.AgeUtils;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.common.utils.URIUtil;
import com.evrovan.game.common.utils.UploadUtils;
import com.evrovan.game.user.UserManager;
import com.evrovan.game.user.UserSurveyManager;
import com.evrovan.game.user.bean.SurveyBean;
import com.evrovan.game.user.ui.normal.PreventAddictionService;

import java.io.File;
import java.util.Date;

/**
 * Screen hosting the feedback page; it also takes the photo dialog callbacks, so photo requests
 * from the page come back to this activity.
 */
public class FeedbackWebActivity extends BaseTransparentActivity implements View.OnClickListener, PhotoDialog.PhotoDialogCallback {

    private ImageButton mBtnBack;
    private TextView mTvTitle;
    private ImageButton mBtnClose;

    private WebView mWebView;
    private RelativeLayout mRlWebLoading;
    private ImageView mIvLoading;
    private TextView mTvLoading;

    /**
     * Both come from the launching Intent; url is also the host reference that
     * shouldOverrideUrlLoading compares every clicked link against.
     */
    private String title, url;
    private AnimationDrawable animationDrawable;

    /**
     * Intent extra keys a caller must set: the name goes to the title bar, the url is loaded.
     */
    public static String FLOAT_NAME = "name";
    public static String FLOAT_URL = "url";

    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Kept between openCameraListener and onActivityResult so the result handler knows which file
     * the camera was told to write.
     */
    private File cameraFile;
    public static final String COOKIE_KEY_SGID = "sgid";
    public static final String COOKIE_KEY_DEVICE_ID = "SGSY_DEVICE_ID";

    /**
     * Leaves windowScale unchanged, so this screen uses whatever scale the base activity starts
     * with.
     */
    @Override
    public void getFloatWindowScale(WindowScale windowScale) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(this, "sogou_game_sdk_fragment_web"));
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(FLOAT_NAME);
            url = intent.getStringExtra(FLOAT_URL);
        }
        // Order matters: initData needs the views found by initView, and setData loads the page
        // only after the spinner and title are ready.
        initView();
        initData();
        setData();
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(ResUtils.getId(this, "sogou_game_sdk_dialog_title_back"));
        mTvTitle = (TextView) findViewById(ResUtils.getId(this, "sogou_game_sdk_dialog_title_content"));
        mBtnClose = (ImageButton) findViewById(ResUtils.getId(this, "sogou_game_sdk_dialog_title_close"));
        mWebView = (WebView) findViewById(ResUtils.getId(this, "sogou_game_sdk_fragment_webview"));
        mRlWebLoading = (RelativeLayout) findViewById(ResUtils.getId(this, "sogou_game_sdk_web_loading"));
        mIvLoading = (ImageView) findViewById(ResUtils.getId(this, "sogou_game_sdk_fragment_iv_web"));
        mTvLoading = (TextView) findViewById(ResUtils.getId(this, "sogou_game_sdk_fragment_tv_web"));
        mBtnBack.setOnClickListener(this);
        // Only the back button gets a click listener; the close button is hidden.
        mBtnClose.setVisibility(View.GONE);
    }

    private void initData() {
        // The loading image in the layout must hold an AnimationDrawable, or this cast throws; the
        // spinner runs until the first finish, error or 100% progress event.
        animationDrawable = (AnimationDrawable) mIvLoading.getDrawable();
        animationDrawable.start();
        mTvTitle.setText(title);
    }

    @SuppressLint("JavascriptInterface")
    private void setData() {
        final WebSettings setting = mWebView.getSettings();
        setting.setSupportZoom(false);// 关闭缩放
        setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); // 默认缩放模式
        setting.setSaveFormData(true);// 保存表单数据
        setting.setJavaScriptEnabled(true);//支持javascript
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        setting.setSavePassword(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // Page scripts reach the H5 methods through the global name "android".
        mWebView.addJavascriptInterface(new H5(), "android");
        // Downloads are not saved by the WebView; the URL goes to whatever app handles ACTION_VIEW
        // for it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the opened page's own site stays here, with the page's bridge; other links open outside.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(FeedbackWebActivity.this.url).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // nothing on the device opens this link
                    }
                }
                // Always true, so the WebView never follows a link by itself: same-host links are
                // reloaded by hand, and all others go to an outside app or are dropped.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, and onReceivedError then hides the
                // spinner.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading overlay once the page is done, even if progress never reached
                // 100.
                mRlWebLoading.setVisibility(View.GONE);
                animationDrawable.stop();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A failed load must also stop the spinner, or the overlay would stay over the
                // error page.
                mRlWebLoading.setVisibility(View.GONE);
                animationDrawable.stop();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the overlay hides; any lower value, for example 30 after a link click,
                // shows it again and restarts the animation.
                if (newProgress == 100) {
                    mRlWebLoading.setVisibility(View.GONE);
                    animationDrawable.stop();
                } else {
                    if (View.GONE == mRlWebLoading.getVisibility()) {
                        mRlWebLoading.setVisibility(View.VISIBLE);
                    }
                    animationDrawable.start();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Cookies are written before loadUrl so that the very first request already carries them.
        synCookies(mWebView, url);
        mWebView.loadUrl(url);
    }

    /**
     * Sets the sgid and device id cookies for the given URL, each with a domain, path and expiry
     * suffix, and flushes them before the page loads.
     */
    public void synCookies(WebView webview, String url) {
        // 设置过期时间
        Date date = new Date();
        // Moves the date one year ahead; Date years count from 1900, so adding 1 to getYear gives
        // next year.
        date.setYear(date.getYear() + 1);
        // 10000*60*60 is 36,000,000, which cookie max-age reads as seconds; the same suffix is
        // added to every cookie written below.
        String value = ";max-age=" + 10000 * 60 * 60 + ";domain=.evrovan.com;path=/;expires="
                + date.toGMTString();
        // createInstance must run before CookieSyncManager.getInstance at the end, which throws if
        // no instance exists.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);// 启用cookie
        // Clears old session cookies before the new ones are set.
        cookieManager.removeSessionCookie();// 移除会话cookie
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webview, true);
        }
        // The sgid cookie is written only for a logged-in user; with no user info the page gets
        // only the device id cookie.
        if (null != UserManager.getInstance().getUserInfo()) {
            cookieManager.setCookie(url, COOKIE_KEY_SGID + "="
                    + UserManager.getInstance().getUserInfo().getSgid() + value);
        }
        // When CommonUtil.isInHaimaCloud() is true, the device id cookie is still written but with
        // an empty value.
        if (!CommonUtil.isInHaimaCloud()) {
            cookieManager.setCookie(url, COOKIE_KEY_DEVICE_ID + "="
                    + DeviceManager.getInstance().getDeviceId() + value);
        } else {
            cookieManager.setCookie(url, COOKIE_KEY_DEVICE_ID + "="
                    + value);
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getId(this, "sogou_game_sdk_dialog_title_back")) {
            back();
        }
    }

    /**
     * Back walks the WebView history first and closes the screen only when there is no earlier
     * page.
     */
    private void back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else finish();
    }


    @Override
    public void selectPhotoListener() {
        // Both photo paths need mounted external storage; otherwise a toast asks the user to turn
        // on storage permission and nothing starts.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showShortMessage("请开启系统存储权限");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/jpeg");
        startActivityForResult(intent, REQUEST_PICTURE);
    }

    @Override
    public void openCameraListener() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showShortMessage("请开启系统存储权限");
            return;
        }
        // The file name is the current time in milliseconds, so each capture gets a new file in
        // GameUtils.getPictureDir().
        cameraFile = new File(GameUtils.getPictureDir() + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        // EXTRA_OUTPUT tells the camera app to write the full picture to cameraFile instead of
        // returning it in the result Intent.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery result ignores resultCode and relies on data being null when the user backs
        // out.
        if (requestCode == REQUEST_PICTURE) {
            if (data == null) {
                return;
            }

            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                // Turns the content URI into a file path before upload; a null selection uploads
                // nothing.
                String path = URIUtil.uriToPath(this, selectedImage);
                uploadPicture(path);
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // The camera result counts only when it is RESULT_OK and the target file was really
            // written.
            if (resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
                String path = cameraFile.getAbsolutePath();
                uploadPicture(path);
            }
        }
    }

    private void uploadPicture(String path) {
        // Calls the page's doImageBack with the string from UploadUtils inside single quotes; the
        // page must define that function.
        mWebView.loadUrl("javascript:doImageBack('" + UploadUtils.getFinalImageToString(path) + "')");
    }

    class H5 {

        @JavascriptInterface
        public void chooseImage() {
            // The dialog's choices come back to selectPhotoListener or openCameraListener on this
            // activity.
            PhotoDialog dialog = PhotoDialog.getInstance();
            dialog.show(getSupportFragmentManager());
        }

        @JavascriptInterface
        public void telephoneCall(String phonenum) {
            GameUtils.dialPhoneNumber(FeedbackWebActivity.this, phonenum);
        }

        @JavascriptInterface
        public void sendMail(String address, String content) {
            GameUtils.sendMail(FeedbackWebActivity.this, address, content);
        }

        @JavascriptInterface
        public String getUid() {
            // Returns an empty string, not null, when no user is logged in.
            String uid = "";
            if (UserManager.getInstance().getUserInfo() != null) {
                uid = UserManager.getInstance().getUserInfo().getUserId().toString();
            }
            return uid;
        }

        @JavascriptInterface
        public void copy(String content) {
            GameUtils.copyCode(content);
        }

        @JavascriptInterface
        public void showToast(String content) {
            ToastUtil.showShortMessage(content);
        }

        @JavascriptInterface
        public String getDeviceId() {
            return DeviceManager.getInstance().getDeviceId();
        }

        @JavascriptInterface
        public String getVersion() {
            return GameSDKConfigs.SDK_VERSION;
        }


        @JavascriptInterface
        public void alertFCM() {
            // Asks UserSurveyManager for the survey result; the callback decides whether
            // PreventAddictionService should run.
            UserSurveyManager.getInstance().setSurveyListener(new UserSurveyManager.UserSurveyCallback() {
                @Override
                public void onSuccess(SurveyBean surveyBean) {
                    // Acts only for a verified user with a non-empty birthday; any other answer
                    // leaves the service as it is.
                    if (surveyBean.authed) {
                        if (!TextUtils.isEmpty(surveyBean.birthday)) {
                            System.out.print("h5进入防尘迷");
                            int age = AgeUtils.getAgeFromBirthTime(surveyBean.birthday);
                            Intent intent = null;

                            // Under 18 starts the service unless the "isTanKuang" flag in
                            // "threeAfter" prefs is true; for example age 16 with the flag false
                            // starts it, while age 20 stops it.
                            if (age < 18) {
                                SPUtils threeAfter = SPUtils.getInstance("threeAfter");
                                if (!threeAfter.getBoolean("isTanKuang")) {
                                    intent = new Intent(FeedbackWebActivity.this, PreventAddictionService.class);
                                    startService(intent);
                                }
                            } else {
                                intent = new Intent(FeedbackWebActivity.this, PreventAddictionService.class);
                                stopService(intent);
                            }
                        }
                    }
                }
            }, true);
        }
    }
}
