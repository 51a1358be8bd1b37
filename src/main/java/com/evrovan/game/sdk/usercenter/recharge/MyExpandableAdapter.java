/*
 * Binds a list of RecordBean records to an expandable list. Each record is one group row showing
 * the game name, the amount highlighted in orange and the update time. Each group expands into
 * exactly one child row showing the order id, payment name and discount. Group and child rows both
 * read the same record by groupPosition. Each row's layout is found by resource name through
 * ResUtils, and its view holder is kept in the view tag so recycled rows skip the lookups.
 */
package com.evrovan.game.sdk.usercenter.recharge;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrovan.game.common.utils.DateUtil;
import com.evrovan.game.common.utils.ResUtils;
import com.evrovan.game.sdk.bean.RecordBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * <br/>类描述: 充值记录Adapter
 */
public class MyExpandableAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Kept as passed in, not copied; every count and row lookup reads it directly, so it must be
	 * non-null and stay in step with the list the view shows.
	 */
	private List<RecordBean> mRecordList;

	public MyExpandableAdapter(Context context, List<RecordBean> recordList) {
		mContext = context;
		mRecordList = recordList;
	}

	/**
	 * 第一级列表项的总个数
	 */
	@Override
	public int getGroupCount() {
		return mRecordList.size();
	}

	/**
	 * 第二级列表项的总数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Each record has exactly one detail row, so the only valid childPosition is 0.
		return 1;
	}

	/**
	 * 返回给定的第一级列表position处的数据
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return mRecordList.get(groupPosition);
	}

	/**
	 * 返回给定的第二级列表position处的数据
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The detail row has no separate data; it shows the group's own record.
		return mRecordList.get(groupPosition);
	}

	/**
	 * 返回给定的第一级列表position处item的ID
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 返回给定的第二级列表childPositon处item的ID
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// With one child per group, this is 0 for each valid call in every group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * 对第一级列表项的视图
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final ParentViewHolder holder;
		// Only a freshly inflated row gets a new holder; a recycled row reuses the holder in its
		// tag, so findViewById runs once per inflated view.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_recharge_record_elv_parent"), null);
			holder = new ParentViewHolder();
			holder.gameNameTv = (TextView) convertView.findViewById(ResUtils.getId(mContext,
					"sogou_game_sdk_recharge_record_game_name_parent_tv"));
			holder.moneyTv = (TextView) convertView.findViewById(ResUtils.getId(mContext,
					"sogou_game_sdk_recharge_record_money_parent_tv"));
			holder.timeTv = (TextView) convertView.findViewById(ResUtils.getId(mContext,
					"sogou_game_sdk_recharge_record_time_parent_tv"));
			holder.mCheckBox = (CheckBox) convertView.findViewById(ResUtils.getId(mContext,
					"sogou_game_sdk_recharge_record_parent_cb"));
			convertView.setTag(holder);
		} else {
			holder = (ParentViewHolder) convertView.getTag();
		}
		// Set on every bind, because a recycled row may still show the expanded state of the group
		// it last displayed.
		holder.mCheckBox.setChecked(isExpanded);
		final RecordBean info = mRecordList.get(groupPosition);

		holder.gameNameTv.setText(info.gname);
		StringBuilder sb = new StringBuilder();
		// For amount "100" this renders as 支付100 元 with 100 in #ff8a00; the trailing space inside
		// the font tag separates the number from the unit.
		sb.append("支付").append("<font color=\"#ff8a00\">").append(info.amount).append(" </font>").append("元");
		holder.moneyTv.setText(Html.fromHtml(sb.toString()));
		holder.timeTv.setText(DateUtil.format4y2m2dhms(info.updateTime));
		return convertView;
	}

	/**
	 * 对第二级列表项的视图
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// The record is fetched before the view is prepared, so an out-of-range groupPosition
		// fails before any inflation.
		final RecordBean info = mRecordList.get(groupPosition);
		final ChildViewHolder holder;
		// Same holder pattern as the group row, with a separate child layout and holder type.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					ResUtils.getLayoutId(mContext, "sogou_game_sdk_fragment_recharge_record_elv_children"), null);
			holder = new ChildViewHolder();
			holder.oidTv = (TextView) convertView.findViewById(ResUtils.getId(mContext,
					"sogou_game_sdk_recharge_record_game_des_oid_children_tv"));
			holder.pTypeTv = (TextView) convertView.findViewById(ResUtils.getId(mContext,
					"sogou_game_sdk_recharge_record_game_des_ptype_children_tv"));
			holder.discountTv = (TextView) convertView.findViewById(ResUtils.getId(mContext,
					"sogou_game_sdk_recharge_record_game_des_pname_children_tv"));
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		holder.oidTv.setText("订单号:" + info.oid);
		holder.pTypeTv.setText("支付方式:" + info.pname);
		// Discount is amount minus money, both parsed as decimals. For example, amount "100" and
		// money "90" show 优惠金额:10, and money "90.5" shows 优惠金额:9.5. A missing amount or
		// money shows no discount value.
		holder.discountTv.setText("优惠金额:" + (info.amount == null || info.money == null ? ""
				: new BigDecimal(info.amount).subtract(new BigDecimal(info.money)).toPlainString()));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds the group row's views; one instance per inflated group view, stored as its tag.
	 */
	class ParentViewHolder {

		/*** 游戏名称 **/
		TextView gameNameTv;

		/*** 充值金额 **/
		TextView moneyTv;

		/*** 充值时间 **/
		TextView timeTv;

		/*** 是否展开 **/
		CheckBox mCheckBox;
	}

	/**
	 * Holds the detail row's views; one instance per inflated child view, stored as its tag.
	 */
	class ChildViewHolder {
		/*** 订单号 **/
		TextView oidTv;

		/*** 支付方式 **/
		TextView pTypeTv;

		/*** 优惠金额 **/
		TextView discountTv;
	}

}
