/*
 * Shows the recharge-record screen: a header with the user's nickname and a stored coin count, a
 * two-page pager of RechargeResultFragment pages, and start/end date fields with a query button.
 * onCreateView inflates the layout, then initView binds views and initData fills the pager and
 * header, in that order, because initData uses views that initView found. initView picks either
 * the landscape or the portrait set of date fields and button, so both orientations share the same
 * fields. A query checks the date range and posts both dates in a Bundle to the handler of the
 * page currently shown. Back and close go to the activity callback fetched in onCreate.
 */
package com.evrovan.game.sdk.usercenter.recharge;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.game.common.base.BaseFragment;
import com.evrovan.game.common.listener.CallBackListener;
import com.evrovan.game.common.manager.PVManager;
import com.evrovan.game.common.utils.CommonUtil;
import com.evrovan.game.common.utils.DateUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.common.utils.ToastUtil;
import com.evrovan.game.common.view.PageSlidingIndicator;
import com.evrovan.game.sdk.adpater.SogouGamePagerAdapter;
import com.evrovan.game.user.UserInfo;
import com.evrovan.game.user.UserManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br/>类描述: 充值记录列表
 */
public class RechargeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Creates a fresh fragment with no arguments on every call.
	 */
	public static RechargeFragment getInstance() {
		return new RechargeFragment();
	}

	private ImageButton mBtnBack;
	private ImageButton mBtnClose;
	private TextView mTvTitle;

	private TextView mTvName;
	private TextView mTvSPeas;
	private TextView mTvStartTime;
	private TextView mTvEndTime;
	private Button mBtnQuery;

	private PageSlidingIndicator mIndicator;
	private ViewPager mViewPager;

	/**
	 * Taken from the hosting activity in onCreate; it may be null, so onClick checks it before
	 * every use.
	 */
	private CallBackListener mCallBackListener;

	/**
	 * Maps page position to the page fragment built for it; a page appears here only after the
	 * adapter's getItem has run for it.
	 */
	private Map<Integer, RechargeResultFragment> mPageFragments = new HashMap<Integer, RechargeResultFragment>();
	private RelativeLayout mLandscape;
	private RelativeLayout mPortrait;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCallBackListener = getActivityCallback(CallBackListener.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_recharge_record"), container, false);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		mBtnBack = (ImageButton) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_back"));
		mTvTitle = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_content"));
		mBtnClose = (ImageButton) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_close"));

		mIndicator = (PageSlidingIndicator) view.findViewById(ResUtils.getId(mContext,
				"sogou_game_sdk_recharge_indicator"));
		mViewPager = (ViewPager) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_recharge_list_viewpager"));

		mTvName = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_recharge_record_game_name_tv"));
		mTvSPeas = (TextView) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_recharge_record_sdou_tv"));

		mLandscape = (RelativeLayout) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_time_landscape"));
		mPortrait = (RelativeLayout) view.findViewById(ResUtils.getId(mContext, "sogou_game_sdk_time_portrait"));

		// Only one of the two layouts is visible; mTvStartTime, mTvEndTime and mBtnQuery point
		// into that one, which is why onClick matches both id variants.
		if (isLandScape()) {
			mLandscape.setVisibility(View.VISIBLE);
			mPortrait.setVisibility(View.GONE);
			mTvStartTime = (TextView) view.findViewById(ResUtils.getId(mContext,
					"sogou_game_sdk_recharge_record_start_time_tv"));
			mTvEndTime = (TextView) view.findViewById(ResUtils.getId(mContext,
					"sogou_game_sdk_recharge_record_end_time_tv"));
			mBtnQuery = (Button) view.findViewById(ResUtils.getId(mContext,
					"sogou_game_sdk_recharge_record_select_btn"));

		} else {
			mLandscape.setVisibility(View.GONE);
			mPortrait.setVisibility(View.VISIBLE);
			mTvStartTime = (TextView) view.findViewById(ResUtils.getId(mContext,
					"sogou_game_sdk_recharge_record_start_time_tv_portrait"));
			mTvEndTime = (TextView) view.findViewById(ResUtils.getId(mContext,
					"sogou_game_sdk_recharge_record_end_time_tv_portrait"));
			mBtnQuery = (Button) view.findViewById(ResUtils.getId(mContext,
					"sogou_game_sdk_recharge_record_select_btn_portrait"));

		}

		mBtnBack.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
		mTvStartTime.setOnClickListener(this);
		mTvEndTime.setOnClickListener(this);
		mBtnQuery.setOnClickListener(this);
	}

	/**
	 * The two titles give the pager two pages, and their order fixes the positions: 0 for the
	 * first title, 1 for the second.
	 */
	private List<String> titles = new ArrayList<String>() {
		{
			add("充值成功");
			add("充值失败");
		}
	};

	private void initData() {

		// getItem runs only when the pager builds a page, so mPageFragments fills lazily.
		mViewPager.setAdapter(new SogouGamePagerAdapter(getFragmentManager(), titles) {

			@Override
			public Fragment getItem(int position) {
				RechargeResultFragment fragment = RechargeResultFragment.getInstance(position);
				// mPageFragments is filled only when the adapter creates a page, keyed by page position;
				// chooseDate reads it.
				mPageFragments.put(position, fragment);
				return fragment;
			}
		});

		mIndicator.setShouldExpand(true);
		mIndicator.setViewPager(mViewPager);
		// Page-change events are taken from the indicator, which is bound to mViewPager just
		// above.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Position 0 reports one event name and every other position reports the other.
				if (position == 0) {
					PVManager.getInstance().sendPbRequest(
							CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "chongzhijilu",
							"chongzhijilu_chenggong", "click", "");
				} else {
					PVManager.getInstance().sendPbRequest(
							CommonUtil.getHostId(UserManager.getInstance().getUserInfo()), "chongzhijilu",
							"chongzhijilu_shibai", "click", "");
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mTvTitle.setText("充值记录");

		StringBuilder sb = new StringBuilder();
		// Read from SPUtils under "scoin_count"; for a stored 120 the text reads 剩余S豆：120 with 120
		// in orange.
		final int scoinCount = SPUtils.getInstance().getInt("scoin_count");
		sb.append("剩余S豆：").append("<font color=\"#ff8a00\">").append(scoinCount).append("</font>");
		mTvSPeas.setText(Html.fromHtml(sb.toString()));

		final UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// The coin text is already set at this point; with no user, only the name keeps its layout
		// default.
		if (userInfo == null) {
			return;
		}

		String userInfoString = userInfo.getUserInfo();
		try {
			// The user info is a JSON string; a missing or empty nickName leaves mTvName
			// unchanged.
			JSONObject object = new JSONObject(userInfoString);
			String userName = object.optString("nickName");
			if (!TextUtils.isEmpty(userName)) {
				mTvName.setText(userName);
			}
		} catch (JSONException e) {
			// A malformed JSON string is caught here and the name is left unchanged.
			e.getStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name on every click and compared against both the landscape and
		// portrait variants.
		if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_back")) {
			if (mCallBackListener != null) {
				mCallBackListener.onBackPress();
			}
		} else if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_dialog_title_close")) {
			if (mCallBackListener != null) {
				mCallBackListener.onFinish();
			}
		} else if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_recharge_record_start_time_tv")
				|| v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_recharge_record_start_time_tv_portrait")) {

			showDateDialog(mTvStartTime);
		} else if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_recharge_record_end_time_tv")
				|| v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_recharge_record_end_time_tv_portrait")) {

			showDateDialog(mTvEndTime);
		} else if (v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_recharge_record_select_btn")
				|| v.getId() == ResUtils.getId(mContext, "sogou_game_sdk_recharge_record_select_btn_portrait")) {
			// The event is sent before validation, so it is recorded even when chooseDate rejects
			// the range.
			PVManager.getInstance().sendPbRequest(CommonUtil.getHostId(UserManager.getInstance().getUserInfo()),
					"chongzhijilu", "chongzhijilu_chaxun", "click", "");
			chooseDate();
		}
	}

	private void chooseDate() {
		// Only the end date is required; with an empty start date the range checks are skipped and
		// an empty startTime is sent.
		if (TextUtils.isEmpty(mTvEndTime.getText().toString())) {
			ToastUtil.showShortMessage("请选择日期");
			return;
		}

		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();

		String startTime = mTvStartTime.getText().toString();
		String endTime = mTvEndTime.getText().toString();
		if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
			Date start = DateUtil.format4y2m2d(startTime);
			Date end = DateUtil.format4y2m2d(endTime);
			startCalendar.setTime(start);
			endCalendar.setTime(end);
			// The gap is estimated as years*365 + months*30 + days, not counted exactly. Month 1
			// day 1 to month 4 day 1 gives 90 and passes; month 1 day 1 to month 4 day 2 gives 91
			// and is rejected. Month 1 day 31 to month 2 day 1 gives 30 - 30 = 0.
			int mDay = endCalendar.get(Calendar.DAY_OF_MONTH) - startCalendar.get(Calendar.DAY_OF_MONTH);
			int mMonth = endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
			int mYear = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);

			if ((mYear * 365 + mMonth * 30 + mDay) < 0) {
				ToastUtil.showShortMessage("开始日期不能大于结束日期");
				return;
			}
			if ((mYear * 365 + mMonth * 30 + mDay) > 90) {
				ToastUtil.showShortMessage("查询时间范围不能超过3个月");
				return;
			}
		}
		// Message.obtain reuses a pooled Message; the dates travel as strings in a Bundle placed
		// in obj.
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("startTime", mTvStartTime.getText().toString());
		bundle.putString("endTime", mTvEndTime.getText().toString());
		msg.obj = bundle;
		// The target is the fragment of the visible page, taken from mPageFragments, so the pager must
		// already have created that page through getItem. Sending at the front of the queue runs
		// this query ahead of messages already pending on that handler.
		mPageFragments.get(mViewPager.getCurrentItem()).handler.sendMessageAtFrontOfQueue(msg);
	}

	/**
	 * The picker opens on the date already in the field, or today when the field is empty; the
	 * chosen date is written back into that same field.
	 */
	private void showDateDialog(final TextView textView) {

		Calendar calendar = Calendar.getInstance();
		String time = textView.getText().toString();
		if (!TextUtils.isEmpty(time)) {
			Date date = DateUtil.format4y2m2d(time);
			calendar.setTime(date);
		}
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is 0-based, hence +1; there is no zero padding, so monthOfYear 2 and
				// dayOfMonth 5 give text ending in -3-5.
				String time = new StringBuffer().append(year).append("-").append((monthOfYear + 1)).append("-")
						.append(dayOfMonth).toString();
				textView.setText(time);
			}
		}, mYear, mMonth, mDay);
		// show returns at once; the field changes later, only when the user confirms and onDateSet
		// runs.
		dialog.show();

	}
}
