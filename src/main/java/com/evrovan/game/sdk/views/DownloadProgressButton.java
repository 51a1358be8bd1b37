/*
 * Button text and background fill that mirror the download task of one game, looked up through
 * DownloadManager by appId. updateTaskState picks the text and stores a percentage in mProgress.
 * onDraw turns that percentage into a filled rectangle under the text.
 */
package com.evrovan.game.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.utils.FileUtils;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.download.DownloadTask;

/**
 * 游戏下载按钮：文字跟随下载任务的状态（下载/百分比/等待/继续/重试/安装/打开），
 * 下载中和暂停时按进度画出填充。点击由使用它的 Adapter 处理（DownloadManager.clickGameDownload）。
 */
public class DownloadProgressButton extends TextView {

    private final Paint mPaint = new Paint();
    /**
     * Percent from 0 to 100 used for the fill; set only for downloading or paused tasks, otherwise
     * 0.
     */
    private float mProgress;

    public DownloadProgressButton(Context context) {
        super(context);
        init();
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        // The fill color comes from a color resource resolved by name through ResUtils.
        mPaint.setColor(getResources().getColor(ResUtils.getColorId(getContext(), "sogou_game_sdk_download_progress")));
    }

    /**
     * 按游戏当前的下载任务刷新文字和进度，与 DownloadManager.clickGameDownload 的分支一一对应
     */
    public void updateTaskState(GameBean gameBean) {
        DownloadTask task = DownloadManager.getInstance().getTaskByAppId(gameBean.appId);
        // Reset first so every other state draws no fill, even if the view showed another game
        // before.
        mProgress = 0;
        if (task == null) {
            setText(GameUtils.isAppInstalled(getContext(), gameBean.packageName) ? "打开" : "下载");
        } else {
            switch (task.status) {
                case DownloadTask.STATUS_DOWNLOADING:
                    mProgress = task.progress;
                    // Rounded up for the label: 37.2 shows as 38%.
                    setText((int) Math.ceil(task.progress) + "%");
                    break;
                case DownloadTask.STATUS_DOWNLOAD_WAITING:
                    setText("等待");
                    break;
                case DownloadTask.STATUS_DOWNLOAD_PAUSED:
                    mProgress = task.progress;
                    setText("继续");
                    break;
                case DownloadTask.STATUS_DOWNLOAD_FAILED:
                    setText("重试");
                    break;
                default:
                    // For finished or other states: an installed app comes first, then a
                    // downloaded apk named after appId in the download directory, and otherwise
                    // the button falls back to download.
                    if (GameUtils.isAppInstalled(getContext(), task.mGameBean.packageName)) {
                        setText("打开");
                    } else if (FileUtils.fileIsExist(GameUtils.getDownLoadDir() + task.mGameBean.appId + ".apk")) {
                        setText("安装");
                    } else {
                        setText("下载");
                    }
                    break;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress > 0) {
            // Fill width scales with progress: a 200 px wide button at 37.2 fills 74.4 px from the
            // left.
            canvas.drawRect(0, 0, getWidth() * mProgress / 100, getHeight(), mPaint);
        }
        // Drawn after the fill so the text sits on top of it.
        super.onDraw(canvas);
    }
}
