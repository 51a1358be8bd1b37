/*
 * Android helpers used across the game SDK: package queries and launches, APK install, mail and
 * dial intents, external-storage paths, H5 page URLs built from GameSDKConfigs, a click debounce,
 * clipboard copy with toast feedback, and clickable spans on TextViews. Most methods keep no state
 * and take a Context or reach the application Context through CommonModule. The only shared state
 * is lastClickTime, guarded by the class lock in isFastClick. checkUpdateDirectory builds on
 * getUpdateDirectory, and the two span helpers report clicks through the nested listener
 * interfaces.
 */
package com.evrovan.game.common.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.constants.CommonConstants;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.constants.NetworkConstants;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 游戏SDK中常用的工具方法
 */
public class GameUtils {

    /**
     * 判断应用是否已安装
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo pInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package; any exception
            // counts as not installed.
            pInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            pInfo = null;
        }

        return pInfo != null;
    }

    /**
     * 简单判断是否是手机号
     *
     * @param mobile
     * @return
     */
    public static boolean isMobile(String mobile) {
        // matches requires the whole string to fit, so only exactly 11 digits starting with 1
        // pass; spaces, a country prefix or a twelfth digit fail. A null argument throws.
        Pattern p = Pattern.compile("1[0-9]{10}");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /**
     * 根据包名打开app
     *
     * @param context
     * @param packageName
     */
    public static void openApp(Context context, String packageName) {
        Intent mainIntent = new Intent();
        PackageManager mPackageManager = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity, and the method then does nothing.
        mainIntent = mPackageManager.getLaunchIntentForPackage(packageName);
        if (mainIntent == null) {
            return;
        }
        // NEW_TASK is required when context is not an Activity; the other two flags make the
        // launch bring forward and reset an existing task of that app.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(mainIntent);
    }

    //安装App
    public static void install(Context context, File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 适配7.0及以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 给目标文件临时权限
            apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        } else {
            apkUri = Uri.fromFile(file);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 获取SD卡下载目录
     *
     * @return
     */
    public static String getDownLoadDir() {
        String sdFile = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Joins the external storage root to a constant suffix; the directory is not created here.
        return sdFile + CommonConstants.SOGOU_DOWNLOAD_ROOT_PATH;
    }

    /**
     * 发送邮件
     */
    public static void sendMail(Context context, String email, String content) {
        Intent data = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto URI limits the choice to email apps; the subject is fixed
        // and content becomes the body.
        data.setData(Uri.parse("mailto:" + email));
        data.putExtra(Intent.EXTRA_SUBJECT, "反馈"); // 主题
        data.putExtra(Intent.EXTRA_TEXT, content); // 正文
        context.startActivity(data);
    }

    /**
     * 拨打电话（跳转到拨号界面，用户手动点击拨打）
     *
     * @param phoneNum 电话号码
     */
    public static void dialPhoneNumber(Context context, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        // resolveActivity guards the launch, so on a device with no dialer the call does nothing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    //是否存在SIM卡
    public static boolean existSim() {
        TelephonyManager telManager = (TelephonyManager) CommonModule.getInstance()
                .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // getSubscriberId needs the READ_PHONE_STATE permission; a null or empty result means no
        // SIM.
        String imsi = telManager.getSubscriberId();
        return !TextUtils.isEmpty(imsi);
    }

    public static float saveFloatScale(float f, int num) {
        // new BigDecimal(float) keeps the float's exact binary value, so a half that is not exact
        // rounds down. 2.675f is stored just below 2.675 and becomes 2.67 at scale 2, while 2.5f
        // at scale 0 becomes 3.
        BigDecimal b = new BigDecimal(f);
        f = b.setScale(num, BigDecimal.ROUND_HALF_UP).floatValue();
        return f;
    }

    /**
     * 获取更新目录
     *
     * @return
     */
    public static final String getUpdateDirectory(Context context) {
        String sdFile = Environment.getExternalStorageDirectory().getAbsolutePath();
        // context is not used; the result depends only on the external storage root and the
        // constant.
        return sdFile + CommonConstants.SOGOU_UPDATE_ROOT_PATH;
    }

    /**
     * 获取图片目录
     *
     * @return
     */
    public static final String getPictureDir() {
        String sdFile = Environment.getExternalStorageDirectory().getAbsolutePath();
        return sdFile + "/Sogou/Game/SDK/Picture";
    }

    /**
     * 获取H5页面url
     *
     * @return
     */
    public static String getUrl(int pos, String from) {
        // pos picks the page path: 0 welfare, 1 service, 2 activity list, 3 news list, 4 new
        // games. Any other value leaves the path empty, so the gid value follows the base URL
        // directly with no gid= key.
        String url = "";
        switch (pos) {
            case 0:
                url = "welfare/index.html?gid=";
                break;
            case 1:
                url = "service/index.html?gid=";
                break;
            case 2:
                url = "act/list.html?gid=";
                break;
            case 3:
                url = "news/list.html?gid=";
                break;

            case 4:
                url = "game/new.html?gid=";
                break;
            default:
                break;
        }
        StringBuilder cb = new StringBuilder();
        // Query values are appended without URL encoding, so from must already be safe to put in a
        // query string.
        cb.append(NetworkConstants.URLs.API_H5_V2).append(url).append(GameSDKConfigs.GID);
        cb.append("&appid=").append(GameSDKConfigs.APP_ID).append("&sdk_version=").append(GameSDKConfigs.SDK_VERSION);
        cb.append("&source=").append(GameSDKConfigs.SOURCE_ID).append("&from=").append(from);
        return cb.toString();
    }

    /**
     * 详情页
     *
     * @return
     */
    public static String getUrl(GameBean gameBean) {
        StringBuilder cb = new StringBuilder();
        // Uses the same query parameters as the list URL, with appId first and from fixed to
        // "zhuye"; gameBean must not be null.
        cb.append(NetworkConstants.URLs.API_H5_V2).append("game/detail.html?appId=").append(gameBean.appId);
        cb.append("&gid=").append(GameSDKConfigs.GID);
        cb.append("&appid=").append(GameSDKConfigs.APP_ID).append("&sdk_version=").append(GameSDKConfigs.SDK_VERSION);
        cb.append("&source=").append(GameSDKConfigs.SOURCE_ID).append("&from=zhuye");
        return cb.toString();
    }

    /**
     * Time of the last accepted click, shared by all callers of isFastClick.
     */
    private static long lastClickTime;

    /**
     * 防止重复点击
     *
     * @return
     */
    public static synchronized boolean isFastClick(int timeFast) {
        long time = System.currentTimeMillis();
        // A click within timeFast ms of the last accepted one returns true without updating
        // lastClickTime, so the window is measured from the accepted click. With timeFast 500,
        // clicks at 1000, 1300 and 1600 ms give false, true, false. A zero or negative gap counts
        // as not fast and resets the time.
        if (time - lastClickTime > 0 && (time - lastClickTime < timeFast)) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean checkUpdateDirectory(Context context) {
        // Returns false without touching storage when external storage is not mounted.
        boolean sdExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdExist) {
            String sdFile = getUpdateDirectory(context);
            File dirs = null;
            // The package name is appended directly to the update root, so any separator between
            // them must come from the root constant.
            String path = sdFile + context.getPackageName();
            // Each slash-separated segment is added to the path in turn and created if missing, so
            // every level of path exists afterwards.
            StringTokenizer st = new StringTokenizer(path, "/");
            String par = "";
            String current = null;
            while (st.hasMoreTokens()) {
                current = "/" + st.nextToken();
                par += current;
                dirs = new File(par);
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
            }
            // 删除该文件夹下的文件
            File deleter = new File(path);
            if (deleter.exists()) {
                if (deleter.listFiles() == null) {
                    return true;
                }
                // Deletes only direct children, and File.delete fails on non-empty subdirectories;
                // the method returns true whether or not the deletes succeed.
                for (File d : deleter.listFiles()) {
                    if (d.exists()) {
                        d.delete();
                    }
                }
            }
            return true;
        }
        return false;
    }

    public static int getVersionCode(Context ctx) {
        // -1 means the package info could not be read.
        int version = -1;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取游戏包Md5, 不是SDK的
     *
     * @return
     */
    public static String getGameMd5(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            String apkPath = applicationInfo.sourceDir;
            // Hashes the installed APK at sourceDir through MD5.checkSum; null is returned when
            // the package lookup fails.
            return MD5.checkSum(apkPath);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 复制(新版)
     *
     * @param giftCode
     */
    public static void copyCode(final String giftCode) {

        // giftCode must not be null, since trim is called first; a blank or whitespace-only code
        // shows a toast and copies nothing.
        if (TextUtils.isEmpty(giftCode.trim())) {
            ToastUtil.showShortMessage("礼包码不能为空");
            return;
        }
        // From Honeycomb the content ClipboardManager is used, and older releases use the text
        // one; both copy the untrimmed code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager c =
                    (android.content.ClipboardManager) CommonModule.getInstance()
                            .getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(giftCode);
        } else {
            android.text.ClipboardManager cbm =
                    (android.text.ClipboardManager) CommonModule.getInstance()
                            .getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cbm.setText(giftCode);
        }
        ToastUtil.showShortMessage("已复制");
    }

    public static void linksFeedbackPage(final Context context, TextView tv, String spanableInfo, final FeedbackListener feedbackListener) {
        SpannableString spStr = new SpannableString(spanableInfo);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Colors the span from a resource looked up by name through ResUtils, and
                // underlines it.
                ds.setColor(context.getResources().getColor(ResUtils.getColorId(context, "sogou_game_sdk_pay_links_feedback_red_color")));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                feedbackListener.onClick(widget);
            }
        };
        // spanableInfo must contain this phrase; if it does not, index is -1 and setSpan throws.
        // Only the first occurrence becomes clickable.
        String str = "问题反馈";
        int length = str.length();
        int index = spanableInfo.indexOf(str);
        int end = index + length;
        spStr.setSpan(clickSpan, index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(spStr);
        tv.setMovementMethod(LinkMovementMethod.getInstance());//这一步是必须的,否则点击显示不出效果来
    }

    /**
     * 使文本中的字符能点击
     */
    public static void clickLinks(final Context context, TextView tv, SDKInitConfig.TipsBean data, final ClickLinksListener clickLinksListener) {
        // A null data leaves tv unchanged.
        if (data != null) {
            try {
                String textValue = data.tipText;
                SpannableString spStr = new SpannableString(textValue);
                if(spStr != null){
                    List<SDKInitConfig.TipsBean.LinksBean> links = data.links;
                    // Each non-null link marks tipText from start to start+length. The href is
                    // copied into a final local, so each span's click reports its own link. A null
                    // links list, or offsets outside tipText, throw and fall through to the catch.
                    for (int i = 0; i < links.size(); i++) {
                        if (links.get(i) != null) {
                            final String href = data.links.get(i).href;
                            int start = data.links.get(i).start;
                            int length = links.get(i).length;
                            int end = start + length;
                            ClickableSpan clickSpan = new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(context.getResources().getColor(ResUtils.getColorId(context, "sogou_game_sdk_pay_links_feedback_red_color")));
                                    ds.setUnderlineText(true);
                                }
                                @Override
                                public void onClick(View widget) {
                                    clickLinksListener.onClick(href);
                                }
                            };
                            spStr.setSpan(clickSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    tv.setText(spStr);//调用这个方法设置文本
                    tv.setMovementMethod(LinkMovementMethod.getInstance());//设置点击生效
                }else{
                    if (textValue != null) {
                        tv.setText(textValue);
                    }
                }

            } catch (Exception e) {
                // On any failure the text is shown without spans.
                tv.setText(data.tipText);
            }
        }
    }

    /**
     * Receives the clicked widget from linksFeedbackPage.
     */
    public interface FeedbackListener {
        void onClick(View widget);
    }

    /**
     * Receives the href of the span clicked in clickLinks.
     */
    public interface ClickLinksListener {
        void onClick(String url);
    }
}
