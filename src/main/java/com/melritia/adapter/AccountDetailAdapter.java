/*
 * Binds a list of AccountDetailBean records to rows of the jiesuan_item layout. getView inflates a
 * row only when no recycled view is offered, keeps its five text views in a viewHolder stored as
 * the view tag, and refills them from the bean at that position on every call. The list is held by
 * reference, so changes the caller makes to it show once the adapter is notified.
 */
package com.melritia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritia.R;
import com.melritia.entity.AccountDetailBean;

import java.util.ArrayList;

public class AccountDetailAdapter extends BaseAdapter {

	private Context mcontext;
	private ArrayList<AccountDetailBean> list;
	private LayoutInflater inflater;

	public AccountDetailAdapter(Context context,
			ArrayList<AccountDetailBean> list) {
		super();
		this.mcontext = context;
		this.list = list;
		inflater = LayoutInflater.from(mcontext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountDetailBean bean = list.get(position);
		viewHolder holder;
		// The view lookups run once per inflated row; a recycled row reuses the holder from its
		// tag, so every field must be set again below or it would keep the previous item's values.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.jiesuan_item, null);
			holder = new viewHolder();
			holder.date = (TextView) convertView
					.findViewById(R.id.account_detail_item_date);
			holder.orderFee = (TextView) convertView
					.findViewById(R.id.account_detail_item_orderFee);
			holder.ownFee = (TextView) convertView
					.findViewById(R.id.account_detail_item_ownFee);
			holder.sn = (TextView) convertView
					.findViewById(R.id.account_detail_item_sn);
			holder.transFee = (TextView) convertView
					.findViewById(R.id.account_detail_item_transFee);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// The bean id is kept on the holder next to the views it fills.
		holder.id = bean.getId();
		holder.date.setText(bean.getDate());
		holder.orderFee.setText(bean.getOrderFee());
		holder.ownFee.setText(bean.getOwnFee());
		holder.sn.setText(bean.getSn());
		holder.transFee.setText(bean.getTransFee());

		return convertView;
	}

	class viewHolder {
		String id;
		TextView date;
		TextView sn;
		TextView orderFee;
		TextView transFee;
		TextView ownFee;
	}
}
