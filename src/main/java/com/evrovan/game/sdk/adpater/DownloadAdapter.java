/*
 * A RecyclerView adapter that shows two task lists as one scrolling list: in-progress downloads
 * first, then finished downloads. A position below the in-progress count indexes the first list,
 * and the rest are offset into the second. The first row of each section shows a header with that
 * section's count. A bind that carries payloads only refreshes the progress, the button state and
 * the speed. A long press hands the row's task to the listener set through
 * setOnItemLongClickListener.
 */
package com.evrovan.game.sdk.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.utils.GameUtils;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.download.DownloadTask;
import com.evrovan.game.sdk.views.DownloadProgressButton;

import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadHolder> {

    private Context mContext;

    /**
     * Both lists are stored as given. After the caller changes either list, it must send the
     * matching notify call so positions stay consistent.
     */
    private List<DownloadTask> mDownloadingList;
    private List<DownloadTask> mDownloadedList;

    public DownloadAdapter(Context context, List<DownloadTask> gameDownloading, List<DownloadTask> gameDownloaded) {
        mContext = context;
        mDownloadingList = gameDownloading;
        mDownloadedList = gameDownloaded;
    }

    @Override
    public DownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root gets no layout params from the
        // RecyclerView.
        View view = View.inflate(mContext, ResUtils.getLayoutId(mContext, "sogou_game_sdk_item_download"), null);
        return new DownloadHolder(view);
    }

    @Override
    public void onBindViewHolder(DownloadHolder holder, int position, List<Object> payloads) {
        // With no payloads this is a full bind. Otherwise only the fast-changing fields are
        // refreshed.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // This path always indexes the in-progress list, so payload notifications must only
            // target positions in the first section.
            DownloadTask mDownloadTask = mDownloadingList.get(position);
            GameBean gameBean = mDownloadTask.mGameBean;
            holder.mDownloadProgressBtn.updateTaskState(gameBean);
            // Fractional progress is rounded up, so 42.1 shows as 43.
            holder.mProgress.setProgress((int) Math.ceil(mDownloadTask.progress));
            if (mDownloadTask.status == DownloadTask.STATUS_DOWNLOADING) {
                holder.mDownloadSpeed.setText(mDownloadTask.speed);
            } else {
                holder.mDownloadSpeed.setText("0 kb/s");
            }
        }
    }

    @Override
    public void onBindViewHolder(DownloadHolder holder, int position) {
        int downloadingSize = mDownloadingList.size();
        int downloadedSize = mDownloadedList.size();
        final DownloadTask mDownloadTask;
        // Example with 3 in-progress and 2 finished tasks: positions 0 to 2 map to the in-progress
        // list, and positions 3 and 4 map to finished indexes 0 and 1.
        if (position < downloadingSize) {
            mDownloadTask = mDownloadingList.get(position);
            holder.mRlProgress.setVisibility(View.VISIBLE);
            holder.mTvDetail.setVisibility(View.GONE);
            holder.mProgress.setProgress((int) Math.ceil(mDownloadTask.progress));
        } else {
            mDownloadTask = mDownloadedList.get(position - downloadingSize);
            holder.mRlProgress.setVisibility(View.GONE);
            holder.mTvDetail.setVisibility(View.VISIBLE);
            holder.mTvDetail.setText(getSize(mDownloadTask.mGameBean));
        }

        // Holders are recycled, so every row must set the header's visibility explicitly. Only
        // position 0 and position downloadingSize show it.
        if (position < downloadingSize) {
            if (position == 0) {
                if (holder.mTitleCount.getVisibility() == View.GONE) {
                    holder.mTitleCount.setVisibility(View.VISIBLE);
                }
                holder.mTitleCount.setText("正在下载(" + downloadingSize + ")");
            } else {
                if (holder.mTitleCount.getVisibility() == View.VISIBLE) {
                    holder.mTitleCount.setVisibility(View.GONE);
                }
            }
        } else {
            // When nothing is downloading, downloadingSize is 0, so position 0 shows the finished
            // header instead.
            if (position == downloadingSize) {
                if (holder.mTitleCount.getVisibility() == View.GONE) {
                    holder.mTitleCount.setVisibility(View.VISIBLE);
                }
                holder.mTitleCount.setText("已下载(" + downloadedSize + ")");
            } else {
                if (holder.mTitleCount.getVisibility() == View.VISIBLE) {
                    holder.mTitleCount.setVisibility(View.GONE);
                }
            }

        }

        final GameBean gameBean = mDownloadTask.mGameBean;
        ImageLoader.getInstance().displayImage(gameBean.icon, holder.mIvIcon);
        holder.mTvGameName.setText(gameBean.name);
        holder.mDownloadProgressBtn.updateTaskState(gameBean);
        // A fresh listener is set on every bind, so a recycled button always acts on this row's
        // gameBean.
        holder.mDownloadProgressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager.getInstance().clickGameDownload(gameBean);
            }
        });
        holder.mDownloadSize.setText(getAllSize(gameBean));
        // The speed text is only shown while the task is downloading. Any other status shows a
        // fixed zero rate.
        if (mDownloadTask.status == DownloadTask.STATUS_DOWNLOADING) {
            holder.mDownloadSpeed.setText(mDownloadTask.speed);
        } else {
            holder.mDownloadSpeed.setText("0 kb/s");
        }

        // Returning true consumes the long press. The listener must be set before a long press can
        // happen, because it is called without a null check.
        holder.mRlDownloadItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemLongClickListener.onItemLongClick(mDownloadTask);
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDownloadingList.size() + mDownloadedList.size();
    }

    /**
     * An inner, non-static class, so the constructor can use the adapter's mContext to resolve
     * resource ids by name.
     */
    public class DownloadHolder extends RecyclerView.ViewHolder {

        private ImageView mIvIcon;
        private TextView mTvGameName;
        private TextView mTvDetail;
        private TextView mDownloadSpeed;
        private TextView mDownloadSize;
        private ProgressBar mProgress;
        private RelativeLayout mRlProgress;
        private TextView mTitleCount;
        private DownloadProgressButton mDownloadProgressBtn;
        private RelativeLayout mRlDownloadItem;

        public DownloadHolder(View itemView) {
            super(itemView);
            mRlDownloadItem = (RelativeLayout) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_download_item"));
            mTitleCount = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_download_title_count"));
            mIvIcon = (ImageView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_iv_icon"));
            mTvGameName = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tv_name"));
            mTvDetail = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_tv_desc"));
            mRlProgress = (RelativeLayout) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_layout_progress"));
            mProgress = (ProgressBar) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_download_progressBar"));
            mDownloadSpeed = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_download_space"));
            mDownloadSize = (TextView) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_download_size"));
            mDownloadProgressBtn = (DownloadProgressButton) itemView.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_download_page_progress"));
        }
    }

    /**
     * Builds the finished-row detail as category plus size. A positive size is divided by
     * 1024*1024. Values of 100 or more are cut to a whole number, values of 10 or more go to
     * saveFloatScale with scale 1, and smaller ones with scale 2. Example: 157286400 gives 150.0,
     * and because the float is concatenated, the text is "category/150.0M". A size of zero or less
     * skips the division and takes the scale-2 branch.
     */
    private String getSize(GameBean gameBean) {
        float size = (float) gameBean.size;
        if (size > 0) {
            size = size / (1024 * 1024);
        }
        if (size >= 100) {
            size = (int) size;
        } else if (size >= 10) {
            size = GameUtils.saveFloatScale(size, 1);
        } else {
            size = GameUtils.saveFloatScale(size, 2);
        }
        return gameBean.category + "/" + size + "M";
    }

    /**
     * Uses the same scaling as getSize, but the result is prefixed with a "size" label and has no
     * category.
     */
    private String getAllSize(GameBean gameBean) {
        float size = (float) gameBean.size;
        if (size > 0) {
            size = size / (1024 * 1024);
        }
        if (size >= 100) {
            size = (int) size;
        } else if (size >= 10) {
            size = GameUtils.saveFloatScale(size, 1);
        } else {
            size = GameUtils.saveFloatScale(size, 2);
        }
        return "大小:" + size + "M";
    }

    /**
     * Called without a null check in the long-press handler.
     */
    private OnItemLongClickListener mOnItemLongClickListener;

    public interface OnItemLongClickListener {
        void onItemLongClick(DownloadTask mDownloadTask);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

}
