/*
 * Lists the download tasks held by DownloadManager in two groups, in progress and finished, and
 * keeps them current while the page is shown. onCreateView inflates the layout, registers the
 * fragment as a progress listener, builds the adapter over two lists the fragment owns, and then
 * fills those lists; onDestroy removes the listener. Progress and status callbacks are posted
 * through a Handler, which either redraws the matching rows or reloads both lists. The header back
 * and close buttons are forwarded to the host activity's CallBackListener.
 */
package com.evrovan.game.sdk.usercenter.download;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.sdk.adpater.DownloadAdapter;
import com.evrovan.game.sdk.download.DownloadManager;
import com.evrovan.game.sdk.download.DownloadTask;
import com.evrovan.game.sdk.manager.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Des:下载页面
 */
public class DownloadFragment extends BaseFragment implements View.OnClickListener, DownloadManager.DownloadProgressListener {

    private RecyclerView mRecyclerView;
    /**
     * Both task lists are shared with DownloadAdapter by reference, so refreshes must clear and
     * refill them in place; assigning new lists would leave the adapter showing stale data.
     */
    private List<DownloadTask> mGameDownLoading = new ArrayList<>();
    private List<DownloadTask> mGameDownLoaded = new ArrayList<>();
    private ImageButton mBtnBack;
    private TextView mTvTitle;
    private ImageButton mBtnClose;
    private CallBackListener mCallBackListener;
    private DownloadAdapter mDownloadAdapter;
    private RelativeLayout mDataEmpty;

    public static DownloadFragment getInstance() {
        return new DownloadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onClick null-checks this before each use, so the header buttons do nothing when no
        // callback was obtained.
        mCallBackListener = getActivityCallback(CallBackListener.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_my_download"), container, false);
        // Order matters: initView finds the views and registers the listener, initData creates the
        // adapter, and only then can initDownloadTask call notifyDataSetChanged on it.
        initView(root);
        initData();
        initDownloadTask();
        return root;
    }

    private void initView(View root) {
        mBtnBack = (ImageButton) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_back"));
        mTvTitle = (TextView) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_content"));
        mBtnClose = (ImageButton) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_close"));

        mRecyclerView = (RecyclerView) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_fragment_download_recyclerView"));
        mDataEmpty = (RelativeLayout) root.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_fragment_download_empty"));
        mTvTitle.setText("我的下载");
        mBtnBack.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        //注册下载进度和状态变化的回调
        DownloadManager.getInstance().addDownloadProgressListener(this);
    }

    private void initData() {
        // The adapter receives the field lists themselves, so later in-place changes to them show
        // up after a notify call.
        mDownloadAdapter = new DownloadAdapter(mContext, mGameDownLoading, mGameDownLoaded);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(ResUtils.getDimenId(mContext, "sogou_game_sdk_recyclerView_decoration"))));
        mDownloadAdapter.setOnItemLongClickListener(new DownloadAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final DownloadTask downloadTask) {
                // A long press opens a confirm dialog; confirming deletes the task's state through
                // DownloadManager and reloads both lists.
                new AlertDialog.Builder(mContext).setMessage("是否删除?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DownloadManager.getInstance().deleteStatus(downloadTask.mGameBean);
                                // Re-reading the manager's lists makes the removed entry disappear
                                // and shows the empty layout if nothing is left.
                                initDownloadTask();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        mRecyclerView.setAdapter(mDownloadAdapter);
    }

    /**
     * Rebuilds both lists from DownloadManager, then switches between the empty layout and the
     * RecyclerView. A null result from the manager keeps that list's previous contents. The
     * adapter is notified only when at least one list has items; for example, 0 downloading and 2
     * downloaded tasks give a visible RecyclerView and a full data refresh.
     */
    private void initDownloadTask() {
        List<DownloadTask> downloadingTask = DownloadManager.getInstance().getDownloadingTask();
        if (downloadingTask != null) {
            mGameDownLoading.clear();
            mGameDownLoading.addAll(downloadingTask);
        }
        List<DownloadTask> downloadedTask = DownloadManager.getInstance().getDownloadedTask();
        if (downloadedTask != null) {
            mGameDownLoaded.clear();
            mGameDownLoaded.addAll(downloadedTask);
        }
        //显示相应空布局界面
        if (mGameDownLoading.size() <= 0 && mGameDownLoaded.size() <= 0) {
            mDataEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mDownloadAdapter.notifyDataSetChanged();
            mDataEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each return to the page picks up tasks that finished or were deleted while
        // it was hidden; the null check skips the reload if the adapter was never created.
        if (mDownloadAdapter != null) {
            initDownloadTask();
        }
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked id with ids looked up by resource name: back calls onBackPress and
        // close calls onFinish, each only when a callback exists.
        if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_back")) {
            if (mCallBackListener != null) {
                mCallBackListener.onBackPress();
            }
        } else if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_close")) {
            if (mCallBackListener != null) {
                mCallBackListener.onFinish();
            }
        }
    }
    private void setResult(int resultCode) {
        if (getTargetFragment() == null) {
            ToastUtil.showShortMessage("yichang");
            return;
        } else {
            //向Fragment页面传递返回值
            Intent intent = new Intent();
            intent.putExtra("testId", 1);
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment. Every download callback is posted here, so updateDownloadStatus and
     * the adapter calls run on that thread instead of the caller's.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs first. Message code 1 is the only code setProgress and
            // statusChanged send, and it carries the DownloadTask in obj.
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                DownloadTask task = (DownloadTask) msg.obj;
                updateDownloadStatus(task);
            }
        }
    };

    /**
     * Progress and status changes post the same message, so both end in updateDownloadStatus;
     * obtainMessage reuses a pooled Message.
     */
    @Override
    public void setProgress(DownloadTask task) {
        //下载进度
        Message message = mHandler.obtainMessage();
        message.what = 1;
        message.obj = task;
        mHandler.sendMessage(message);

    }

    @Override
    public void statusChanged(DownloadTask task) {
        Message message = mHandler.obtainMessage();
        message.what = 1;
        message.obj = task;
        mHandler.sendMessage(message);
    }

    /**
     * A finished download moves from the downloading list to the downloaded one, so the whole set
     * is reloaded; any other status only redraws the matching rows.
     */
    private void updateDownloadStatus(DownloadTask task) {
        //状态为 5 时重新加载全部任务，否则只刷新对应条目
        if (task.status == DownloadTask.STATUS_DOWNLOADED) {
            initDownloadTask();
        } else {
            updateDownloadState(task);
        }
    }

    /**
     * Scans the downloading list for entries with the task's appId and notifies each matching
     * index, using that index as the adapter position. The non-null payload lets the adapter do a
     * partial rebind. For example, if index 2 matches, only position 2 is rebound. A task that is
     * not in the downloading list triggers nothing.
     */
    private void updateDownloadState(DownloadTask task) {
        for (int i = 0; i < mGameDownLoading.size(); i++) {
            if (TextUtils.equals(mGameDownLoading.get(i).mGameBean.appId, task.mGameBean.appId)) {
                mDownloadAdapter.notifyItemChanged(i, "sogou");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener that initView added, so DownloadManager stops calling this fragment
        // once it is destroyed.
        DownloadManager.getInstance().removeDownloadProgressListener(this);
    }
}
