/*
 * Shows the signed-in player's vouchers in a vertical list, fetched once from the game server.
 * onCreateView inflates the layout and runs initView, then initData, on its first call only;
 * initData binds allList to a VoucherAdapter and starts loadData. The request's callback either
 * fills allList and shows the list, or shows the empty text through onLoadFailed. Each outcome
 * leaves one of the two views visible and the other gone.
 */
package com.evrovan.game.sdk.usercenter.welfare;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.network.JsonDataBaseResponse;
import com.evrovan.game.common.network.ResultWrapper;
import com.evrovan.game.common.network.SdkCallback;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.adpater.VoucherAdapter;
import com.evrovan.game.sdk.bean.VoucherBean;
import com.evrovan.game.sdk.manager.SpaceItemDecoration;
import com.evrovan.game.sdk.network.GameSDKServerClient;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class MyVoucherFragment extends BaseFragment {
    /**
     * Backing list handed to the adapter in initData; loadData appends the server's rows here
     * before notifying the adapter.
     */
    private List<VoucherBean> allList = new ArrayList<>();
    private VoucherAdapter mVoucherAdapter;
    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;

    public static MyVoucherFragment getInstance() {
        return new MyVoucherFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the inherited view field, so a recreated fragment view
        // reuses the same tree and the voucher request is not sent again.
        if (view == null) {
            view = inflater.inflate(ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_my_voucher"), container, false);
            initView();
            initData();
        }
        // A reused view may still be attached to its previous container, and Android lets a view
        // have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView() {
        mRecyclerView = (RecyclerView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_voucher_recyclerView"));
        mTvEmpty = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_voucher_empty"));
    }

    /**
     * Must run after initView, since it configures the RecyclerView found there; the row spacing
     * comes from a dimension resource looked up by name.
     */
    private void initData() {
        mVoucherAdapter = new VoucherAdapter(mContext, allList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(ResUtils.getDimenId(mContext, "sogou_game_sdk_recyclerView_decoration"))));
        mRecyclerView.setAdapter(mVoucherAdapter);
        loadData();
    }

    private void loadData() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Without a signed-in user no request is made and the empty text is shown.
        if (userInfo == null) {
            onLoadFailed();
            return;
        }
        // The request is asynchronous. The callback below treats a non-zero code, missing data or
        // zero vouchers the same way as a network failure.
        GameSDKServerClient.getGameServerService()
                .getVoucher(userInfo.getSessionKey(), userInfo.getSgid(), userInfo.getUserId())
                .enqueue(new SdkCallback<JsonDataBaseResponse<ResultWrapper<List<VoucherBean>>>>() {
                    @Override
                    public void onResponse(JsonDataBaseResponse<ResultWrapper<List<VoucherBean>>> responseObj) {
                        if (responseObj == null || responseObj.getCode() != 0) {
                            onLoadFailed();
                            return;
                        }
                        if (responseObj.getData() == null || responseObj.getData().getPageList().size() <= 0) {
                            onLoadFailed();
                            return;
                        }
                        onLoadSuccess();
                        List<VoucherBean> voucherList = responseObj.getData().getPageList();
                        // The rows are added to the list the adapter was built with, then the
                        // adapter is told to redraw; e.g. a response of three vouchers gives three
                        // rows.
                        allList.addAll(voucherList);
                        mVoucherAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        onLoadFailed();
                    }
                });
    }

    /**
     * Hides the empty text and shows the list; onLoadFailed does the reverse.
     */
    private void onLoadSuccess() {
        mTvEmpty.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void onLoadFailed() {
        mTvEmpty.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }
}
