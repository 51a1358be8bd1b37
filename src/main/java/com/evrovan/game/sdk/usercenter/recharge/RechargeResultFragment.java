/*
 * Shows one tab of recharge records in an expandable list, with the tab index taken from the
 * fragment arguments that getInstance sets. The layout is inflated once and reused. On first
 * inflation the views are wired up and a request with empty start and end time strings goes to the
 * game server, and the handler lets other code reload with a given start and end time. A
 * successful non-empty response replaces the contents of recordList, which the adapter reads,
 * while any other outcome swaps the list for an empty-data text. The isScroll flag set by each
 * load is later passed, with the list's getDxY value, to every SogouViewGroup in the window when a
 * drag starts with the list at its top.
 */
package com.evrovan.game.sdk.usercenter.recharge;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.common.view.SogouExpandableListView;
import com.evrovan.game.common.view.SogouViewGroup;
import com.evrovan.game.sdk.bean.RecordBean;
import com.evrovan.game.sdk.network.GameSDKServerClient;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：交易信息
 */
public class RechargeResultFragment extends BaseFragment implements View.OnClickListener {

    private SogouExpandableListView mExpandableListView;
    private MyExpandableAdapter mAdapter;
    /**
     * Shared with the adapter built in initData; loadData edits it in place, so replacing the
     * reference would leave the adapter showing a stale list.
     */
    private List<RecordBean> recordList = new ArrayList<>();
    private TextView mEmptyData;
    private ImageButton mBtnToTop;
    protected boolean scrollFlag;// 标记是否滑动
    /**
     * True only after the latest load returned at least one record; every failure or empty result
     * resets it to false.
     */
    protected boolean isScroll;// 是否让控件滑动
    /**
     * Zero-based tab index read in onCreate; loadData sends position + 1, so tab 0 sends 1 and tab
     * 1 sends 2.
     */
    private int position;
    public static String RECHARGE_RECORD_TAB = "recharge_record_tab";

    private List<View> viewList;
    /**
     * Height of the list after its first layout, compared with the last child's bottom edge to
     * detect that the list is scrolled to its end.
     */
    private int mListViewHeight;

    /**
     * Keeping the index in the arguments Bundle rather than only in a field lets onCreate read it
     * back when the system recreates the fragment.
     */
    public static RechargeResultFragment getInstance(int position) {
        RechargeResultFragment fragment = new RechargeResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(RECHARGE_RECORD_TAB, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Every message sent here must carry a Bundle in obj with startTime and endTime strings; the
     * what code is not checked, so any message triggers a reload.
     */
    public Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            Bundle bundle = (Bundle) msg.obj;
            String startTime = bundle.getString("startTime");
            String endTime = bundle.getString("endTime");
            loadData(startTime, endTime);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without the key the fragment stays on tab 0.
            position = bundle.getInt(RECHARGE_RECORD_TAB, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view outlives a single onCreateView call, so inflation, listener setup and the first
        // load run only the first time; initView must come first because the other steps use the
        // views it finds.
        if (view == null) {
            view = inflater.inflate(ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_recharge_record_tab"), container, false);

            initView();
            initListener();
            initData();
            loadData("", "");
        }
        // A reused view can still be attached to the previous container, and detaching it first
        // stops the framework from rejecting a child that already has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView() {
        mExpandableListView = (SogouExpandableListView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_recharge_record_dialog_elv"));

        mEmptyData = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_image_empty_tv"));

        mBtnToTop = (ImageButton) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_recharge_top"));
        mBtnToTop.setOnClickListener(this);
    }

    private void initData() {
        mAdapter = new MyExpandableAdapter(mContext, recordList);
        mExpandableListView.setAdapter(mAdapter);
    }

    private void loadData(String startTime, String endTime) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            onLoadFail();
            isScroll = false;
            return;
        }
        // The tab value and the fixed arguments 1 and 40 are sent along with the session key, sgid
        // and user id of the logged-in user.
        GameSDKServerClient.getGameServerService().getRechargeRecord(startTime, endTime, position + 1, 1, 40, userInfo.getSessionKey(), userInfo.getSgid(), userInfo.getUserId())
                .enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<RecordBean>>>>() {

                    @Override
                    public void onResponse(JsonDataBaseResponse<ResultWrapper<List<RecordBean>>> responseObj) {
                        // Only a non-null response with code 0 and a non-empty page list replaces
                        // the records; every other outcome shows the empty text and leaves
                        // recordList as it was, only hidden.
                        if (responseObj != null) {
                            if (responseObj.getCode() == 0) {
                                if (responseObj.getData() != null && responseObj.getData().getPageList() != null && responseObj.getData().getPageList().size() > 0) {
                                    onLoadSuccess();
                                    // Clearing before adding makes each load replace the previous
                                    // result instead of appending to it.
                                    recordList.clear();
                                    recordList.addAll(responseObj.getData().getPageList());
                                    isScroll = true;
                                } else {
                                    onLoadFail();
                                    isScroll = false;
                                }
                            } else {
                                onLoadFail();
                                // For a non-zero code the server's message is shown as a short
                                // toast.
                                ToastUtil.showShortMessage(responseObj.getMsg());
                                isScroll = false;
                            }
                        } else {
                            onLoadFail();
                            isScroll = false;
                        }
                        // Runs for every response but not from onFailure, so the adapter is told
                        // of changes only on this path.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        onLoadFail();
                        isScroll = false;
                    }
                });
    }

    private void initListener() {
        // Removes the default expand indicator drawn beside each group.
        mExpandableListView.setGroupIndicator(null);

        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: expanding group 2 of 4 collapses groups 0, 1 and
                // 3.
                int count = mExpandableListView.getExpandableListAdapter().getGroupCount();
                for (int j = 0; j < count; j++) {
                    if (j != groupPosition) {
                        mExpandableListView.collapseGroup(j);
                    }
                }
            }
        });

        mExpandableListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself after reading the height, so mListViewHeight keeps
                // the first measured value even if the list is resized later. The check is a
                // strict greater-than, so API 16 itself also takes the older removal call.
                mListViewHeight = mExpandableListView.getHeight();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    mExpandableListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mExpandableListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        // Reaching the bottom at the start of a drag is only logged; nothing else
                        // reacts to it.
                        if (mExpandableListView.getLastVisiblePosition() == (mExpandableListView.getCount() - 1)) {
                            View lastVisibleItemView = mExpandableListView.getChildAt(mExpandableListView.getChildCount() - 1);
                            if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == mListViewHeight) {
                                Log.d("ListView", "#####滚动到底部######");
                            }
                        }
                        // A drag that starts with item 0 flush against the top walks the whole
                        // window hierarchy, not only this fragment's views, and gives each
                        // SogouViewGroup found the list's getDxY value and whether data is loaded.
                        if (mExpandableListView.getFirstVisiblePosition() == 0) {
                            View firstVisibleItemView = mExpandableListView.getChildAt(0);
                            if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                                Log.d("ListView", "<----滚动到顶部----->");
                                viewList = getAllChildViews();
                                if (viewList != null) {
                                    for (View child : viewList) {
                                        if (child instanceof SogouViewGroup) {
                                            SogouViewGroup viewGroup = (SogouViewGroup) child;
                                            viewGroup.switchScreen(mExpandableListView.getDxY());
                                            viewGroup.isScroll(isScroll);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 当第一个可见项大于5的时候，才显示按钮
                if (firstVisibleItem > 5) {
                    mBtnToTop.setVisibility(View.VISIBLE);
                } else {
                    mBtnToTop.setVisibility(View.GONE);
                }

            }
        });

    }

    public List<View> getAllChildViews() {
        // Needs the fragment to be attached, because the search starts at the activity window's
        // decor view.
        View view = getActivity().getWindow().getDecorView();
        return getAllChildViews(view);
    }

    private List<View> getAllChildViews(View view) {
        // Collects descendants depth-first in pre-order and leaves out the root itself: a root
        // holding A and C, where A holds B, yields A, B, C.
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                // 再次调用本身（递归）
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name at runtime, so the comparison goes through ResUtils
        // rather than a generated constant.
        if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_recharge_top")) {
            mExpandableListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Only changes visibility; records from an earlier successful load stay in recordList.
     */
    private void onLoadFail() {
        mEmptyData.setVisibility(View.VISIBLE);
        mExpandableListView.setVisibility(View.GONE);
    }

    private void onLoadSuccess() {
        mEmptyData.setVisibility(View.GONE);
        mExpandableListView.setVisibility(View.VISIBLE);
    }
}
