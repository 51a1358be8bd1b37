/*
 * Hosts two child fragments, the received-gift history and TaoHistoryFragment, in one frame layout
 * and switches between them with a pair of toggle buttons that act as tabs. Each child is created
 * and added on its first selection and afterwards only hidden or shown, so its view and loaded
 * data survive switching. Every button click also sends a click event through PVManager labelled
 * for the chosen tab, and the first tab is shown when the view is first inflated.
 */
package com.evrovan.game.sdk.usercenter.welfare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.user.UserManager;

public class MyGiftFragment extends BaseFragment implements View.OnClickListener {

    private ToggleButton mButtonLeft, mButtonRight;
    /**
     * Null until first selected; addFragment creates each child once and then keeps it.
     */
    private GiftHistoryFragment mGiftHistoryFragment;
    private TaoHistoryFragment mTaoHistoryFragment;

    public static MyGiftFragment getInstance() {
        return new MyGiftFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_my_gift"), container, false);

            initView();

            addFragment(0);
        }

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView() {
        mButtonLeft = (ToggleButton) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_my_gift_received"));
        mButtonRight = (ToggleButton) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_my_gift_code"));

        mButtonLeft.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_my_gift_received")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                    "wodefuli", "wodefuli_wodelibao_yilingqu", "click", "");
            addFragment(0);
            // The check states are set explicitly after the click, so clicking the already
            // selected button, which a ToggleButton would otherwise uncheck, leaves it checked.
            mButtonLeft.setChecked(true);
            mButtonRight.setChecked(false);
        } else if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_my_gift_code")) {
            PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
                    "wodefuli", "wodefuli_wodelibao_yitaohao", "click", "");
            addFragment(1);
            mButtonLeft.setChecked(false);
            mButtonRight.setChecked(true);
        }
    }

    /**
     * Only positions 0 and 1 are handled; any other value leaves nextFragment null and nothing is
     * committed. A newly created child is added, hidden along with the other and then shown in one
     * transaction: on the first switch to 1, TaoHistoryFragment is added, both children are hidden
     * and it is shown, leaving only it visible.
     */
    private void addFragment(int position) {

        Fragment nextFragment = null;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                if (mGiftHistoryFragment == null) {
                    mGiftHistoryFragment = GiftHistoryFragment.getInstance();
                    transaction.add(ResUtils.getId(mContext, "sogou_game_sdk_fragment_my_gift_frameLayout"), mGiftHistoryFragment);
                }
                nextFragment = mGiftHistoryFragment;
                break;
            case 1:
                if (mTaoHistoryFragment == null) {
                    mTaoHistoryFragment = TaoHistoryFragment.getInstance();
                    transaction.add(ResUtils.getId(mContext, "sogou_game_sdk_fragment_my_gift_frameLayout"), mTaoHistoryFragment);
                }
                nextFragment = mTaoHistoryFragment;
                break;
        }

        if (nextFragment != null) {
            if (mGiftHistoryFragment != null)
                transaction.hide(mGiftHistoryFragment);
            if (mTaoHistoryFragment != null)
                transaction.hide(mTaoHistoryFragment);
            transaction.show(nextFragment);
            // commit schedules the transaction on the main thread rather than applying it at once.
            transaction.commit();
        }
    }
}
