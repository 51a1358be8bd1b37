/*
 * Checks the server for a newer app version, shows an update dialog, downloads the APK with
 * FileDownload and launches the system installer. The listener, context, fetched VersionBean and
 * progress dialog live in static fields set by getVersionInfo and read later by the dialog buttons
 * and download callbacks. A second check started before the first finishes therefore redirects the
 * first one's callbacks. Every outcome that lets startup continue (no update, error, refusal,
 * missing storage access, failed download) is reported as UPDATE_SUCCESS, while a successful
 * download hands off to the installer without reporting.
 */
package com.evrovan.game.sdk.manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.FileUtils;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.SoHandler;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.sdk.bean.VersionBean;
import com.evrovan.game.sdk.network.GameSDKServerClient;
import com.evrovan.game.user.UserManager;

import java.io.File;

public class VersionUtil {
    /**
     * Within this class only UPDATE_SUCCESS is ever reported.
     */
    public static final int UPDATE_SUCCESS = 1003;
    public static final int UPDATE_ERROR = 1004;
    /**
     * Matches the 0 to 100 percent values that FileDownload reports.
     */
    private static int MAX_PROGRESS = 100;
    private static VersionListener versionListener;
    private static Context mContext;
    private static VersionBean versionBean;
    private static ProgressDialog mProgressDialog;


    public interface VersionListener{
        void checkVersionProcess(int state);
    }

    /**
     * The version code is read on a new thread, then the network call is posted through SoHandler.
     * The response callbacks use the context and listener arguments directly, while the dialog
     * path uses the static copies.
     */
    public static void getVersionInfo(Context context,VersionListener listener){
        mContext = context;
        versionListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int versionCode = GameUtils.getVersionCode(context);
                SoHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),"checkVersion","checkVersion");
                        GameSDKServerClient.getGameServerService().checkUpdate(versionCode).enqueue(new SdkCallback<JsonDataBaseResponse<VersionBean>>() {
                            @Override
                            public void onResponse(JsonDataBaseResponse<VersionBean> responseObj) {
                                if(responseObj != null) {
                                    versionBean = responseObj.getData();
                                    if(responseObj.getCode() == 0 && versionBean != null) {
                                        if (versionBean.shouldUpdate) {
                                            //版本更新时，检查存储权限
                                            if (!GameUtils.checkUpdateDirectory(context)) {
                                                // Without an accessible update directory the update
                                                // is skipped, not retried, and startup continues.
                                                ToastUtil.showShortMessage("请开启系统存储权限");
                                                listener.checkVersionProcess(UPDATE_SUCCESS);
                                                return;
                                            }
                                            // No state is reported here; the dialog buttons decide
                                            // what comes next.
                                            showDialog(context, versionBean);
                                        } else {
                                            listener.checkVersionProcess(UPDATE_SUCCESS);
                                        }
                                    }else{
                                        listener.checkVersionProcess(UPDATE_SUCCESS);
                                    }
                                }else{
                                    listener.checkVersionProcess(UPDATE_SUCCESS);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                listener.checkVersionProcess(UPDATE_SUCCESS);
                            }
                        });
                    }
                });
            }
        }).start();

    }

    /**
     * The negative button is left out for forced updates, so Update is the only way out.
     * setCancelable(false) also blocks dismissal by the back key or an outside touch.
     */
    private static void showDialog(Context context, VersionBean versionBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本更新公告：");
        builder.setMessage(versionBean.updateInfo);
        if(!versionBean.isForceUpdate) {
            builder.setNegativeButton("取消",onClickListener);
        }
        builder.setPositiveButton("更新",onClickListener);
        builder.create();
        //外部点击默认为true，修改为false，不允许手动取消弹窗。
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Works from the static fields. An empty downloadUrl ends the update and lets startup
     * continue. Otherwise a new FileDownload is started, the update dialog is closed and a
     * non-cancelable progress dialog is shown. If versionBean is null, nothing happens and no
     * state is reported.
     */
    private static void updateVersion(final DialogInterface dialog) {
        if(versionBean != null) {
            if(TextUtils.isEmpty(versionBean.downloadUrl)){
                ToastUtil.showShortMessage("下载地址解析错误!");
                versionListener.checkVersionProcess(UPDATE_SUCCESS);
                return;
            }
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setTitle("下载中...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMax(MAX_PROGRESS);
            FileDownload thread = new FileDownload(versionBean, new FileDownload.FileDownloadListener() {
                @Override
                public void setDialogProgress(int value) {
                    mProgressDialog.setProgress(value);
                }

                @Override
                public void onDownloadSuccess() {
                    // This must match the path FileDownload writes to: the download directory plus
                    // the version name plus .apk.
                    String path = GameUtils.getDownLoadDir()+versionBean.versionName+".apk";
                    if (FileUtils.fileIsExist(path)) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            File apkFile = new File(path);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                //这里开启自己的授权providr
                                Uri contentUri = FileProvider.getUriForFile(mContext,
                                        mContext.getPackageName() + ".fileProvider", apkFile);
                                intent.setDataAndType(contentUri,
                                        "application/vnd.android.package-archive");
                                // On Android O and later, if the app may not request installs, the
                                // unknown-sources settings screen is opened; the install intent is
                                // still started right after.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    boolean hasInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
                                    if (!hasInstallPermission) {
                                        startInstallPermissionSettingActivity();
                                    }
                                }
                            } else {
                                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            // Starting only when some activity resolves the intent avoids an
                            // ActivityNotFoundException.
                            if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                mContext.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onDownloadFail() {
                    // A failed download closes the progress dialog and lets startup continue as if
                    // no update had been offered.
                    mProgressDialog.dismiss();
                    versionListener.checkVersionProcess(UPDATE_SUCCESS);
                }
            });
            if(!thread.isAlive()){
                thread.start();
            }
            dialog.dismiss();
            //展示文件路径
            mProgressDialog.setMessage("路径:" + GameUtils.getDownLoadDir() + versionBean.versionName);
            mProgressDialog.setCancelable(false);

            mProgressDialog.show();
        }
    }
    //android 8.0以后需要将安装未知来源应用条件打开
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void startInstallPermissionSettingActivity() {
        // NEW_TASK lets the settings screen start from a non-Activity context.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Shared by both buttons of every update dialog. Cancel lets startup continue, and Update
     * starts the download, which dismisses the dialog itself.
     */
    private static DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE://取消
                    versionListener.checkVersionProcess(UPDATE_SUCCESS);
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_POSITIVE://更新
                    updateVersion(dialog);
                    break;

                default:
                    break;
            }
        }
    };

}
