/*
 * Shows one row per order with its number, state, add time and a nested list of its goods. getView
 * reuses rows through a ViewHolder kept in the view tag, formats the time, and gives the nested
 * MlistView a fresh GoodsAdapter built from the order's goods and the shared RequestQueue. Each
 * bind attaches a new mStateListener holding that row's position; a tap while the state label
 * reads 待发货 opens SellProductDetal for that order.
 */
package com.melritia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.melritia.R;
import com.melritia.activity.SellProductDetal;
import com.melritia.entity.GoodsBean;
import com.melritia.entity.OrderData;
import com.melritia.pulltorefresh.MlistView;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AllOrderAdapter extends BaseAdapter {
	private String mflag;
	private ArrayList<OrderData> list;
	private LayoutInflater inflater;
	private Context context;
	private RequestQueue mQueue;
	private IWXAPI msgApi;

	public AllOrderAdapter(Context context, ArrayList<OrderData> list, RequestQueue qu) {
		super();
		this.context = context;
		this.list = list;
		this.mQueue = qu;
		inflater = LayoutInflater.from(context);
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

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OrderData bean = list.get(position);
		ViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.order_manager_item_layout,
					null);
			holder = new ViewHolder();
			holder.orderSn = (TextView) convertView
					.findViewById(R.id.order_item_orderSn);
			holder.state = (TextView) convertView
					.findViewById(R.id.order_item_state);
			holder.date = (TextView) convertView
					.findViewById(R.id.order_item_date);
			holder.goodsLv = (MlistView) convertView
					.findViewById(R.id.order_item_goods);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// a recycled row must point at the item it now shows
		holder.state.setTag(position);
		// add_time is given in seconds
		String timeStr = bean.getAdd_time();
		// A new formatter is built on every bind and uses the device's default locale and time
		// zone.
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Seconds times 1000L gives the milliseconds Date expects, e.g. 90 becomes 90000; a null
		// or non-numeric add_time makes Long.valueOf throw NumberFormatException out of getView.
		String time = sdr.format(new Date(Long.valueOf(timeStr) * 1000L));
		holder.date.setText(time);
		holder.orderSn.setText(bean.getOrder_sn());
		holder.state.setText(bean.getState());
		// This local list shadows the field and holds only this order's goods.
		ArrayList<GoodsBean> list = bean.getGoods();
		// The nested adapter is replaced on every bind, so a recycled row never keeps the goods of
		// the order it showed before.
		holder.goodsLv.setAdapter(new GoodsAdapter(context, list, mQueue));
		tvState = holder.state.getText().toString();
		// The listener captures the position at bind time and replaces whatever listener the
		// recycled label had.
		holder.state.setOnClickListener(new mStateListener((Integer) holder.state.getTag()));
		return convertView;
	}

	public class ViewHolder {
		String id;
		TextView orderSn;
		TextView date;
		TextView state;
		MlistView goodsLv;

	}
	private String tvL;
	private String tvState;

	/**
	 * Click handler for one row's state label, fixed to the position it was created with.
	 */
	private class mStateListener implements View.OnClickListener{
		private int posi;
		public mStateListener(int position){
			this.posi = position;
		}
		
		@Override
		public void onClick(View v) {
			// Only the 待发货 label reacts; any other text makes the tap do nothing. The order is
			// looked up by the stored position, so the list must not shift between bind and click
			// without a rebind.
			if("待发货".equals(((TextView) v).getText().toString())){
				Intent in = new Intent(context, SellProductDetal.class);
				OrderData data = list.get(posi);
				in.putExtra("orderId", data.getOrder_id());
				in.putExtra("state", data.getState());
				context.startActivity(in);
			}
		}
		
	}
}
