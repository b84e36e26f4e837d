/*
 * Lists settlement records with serial number, month and total fee, each row having a check label
 * that opens AccountDetailActivity for that record. getView recycles rows through a viewHolder in
 * the view tag and stores the row position in the check label's tag, which the click handler reads
 * at tap time to pick the record to pass along.
 */
package com.melritia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritia.R;
import com.melritia.activity.AccountDetailActivity;
import com.melritia.entity.SettlementBean;

import java.util.ArrayList;

public class SettleAdapter extends BaseAdapter {

	private Context mcontext;
	private ArrayList<SettlementBean> list;
	private LayoutInflater inflater;
	public SettleAdapter(Context mcontext, ArrayList<SettlementBean> list) {
		super();
		this.mcontext = mcontext;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SettlementBean bean = list.get(position);
		// The holder is final so the anonymous click listener below can read it.
		final viewHolder holder;
		if (null == convertView) {
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.jiesuanlist_item, null);
			holder.sn = (TextView)convertView.findViewById(R.id.settle_item_sn);
			holder.date = (TextView)convertView.findViewById(R.id.settle_item_date);
			holder.fee = (TextView)convertView.findViewById(R.id.settle_item_fee);
			holder.check = (TextView)convertView.findViewById(R.id.settle_item_check);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// a recycled row must point at the item it now shows
		holder.check.setTag(position);
		
		String sn = bean.getSettleSn();
		holder.sn.setText(sn);
		String month = bean.getSettleMonth();
		holder.date.setText(month);
		String fe = bean.getAllFee();
		holder.fee.setText(fe);
		
		// A new listener is set on every bind; it reads the position from the tag when tapped
		// instead of capturing it, so the tag set above decides which record opens.
		holder.check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int posi = (Integer)holder.check.getTag();
				Intent intent = new Intent();
				intent.setClass(mcontext, AccountDetailActivity.class);
				// Passing the bean through putExtra needs SettlementBean to be Serializable or
				// Parcelable; the activity receives it under the key detai.
				intent.putExtra("detai", list.get(posi));
				mcontext.startActivity(intent);
				
			}
		});
		return convertView;
	}
	class viewHolder {
		TextView sn;
		TextView date;
		TextView fee;
		TextView check;
	}
}
