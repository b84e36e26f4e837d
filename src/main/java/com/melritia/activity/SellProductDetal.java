/*
 * Shows one sold order's details for a store and lets the seller record its shipment. onCreate
 * reads the store id and name from the "stroe" preferences and the order id and state from the
 * launching intent. init then binds the views and posts an order_detail request, and a successful
 * reply is parsed, passed through handler and drawn by setInfo. The shipping icon opens
 * ToSendGoodsActivity for a result, whose extras fill expressId, expressCode and the two courier
 * text views. The submit button is shown only for the pending-shipment state and posts a send
 * request once both courier texts are non-empty.
 */
package com.melritia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melritia.R;
import com.melritia.adapter.GoodsAdapter;
import com.melritia.biz.JsonParse;
import com.melritia.entity.GoodsBean;
import com.melritia.entity.OrderInfo;
import com.melritia.entity.ReciverBean;
import com.melritia.pulltorefresh.MlistView;
import com.melritia.util.ToasUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SellProductDetal extends Activity implements View.OnClickListener {

	/**
	 * Message.what value that marks a parsed order detail for handler.
	 */
	private static final int GET_ORER_DETAIL_DATA_OK = 131;
	/**
	 * Request code for the courier picker; onActivityResult matches on it and does not look at
	 * resultCode.
	 */
	private static final int GET_EXPRESS = 1000;
	private SellProductDetal mContext;
	private TextView orderSn;
	private TextView date;
	private ImageView img;
	private TextView name;
	private TextView price;
	private TextView count;
	private TextView state;
	private TextView allMoney;
	private TextView transMoney;
	private TextView disMoney;
	private TextView fee;
	private TextView receiver;
	private TextView contactTell;
	private TextView toAddr;
	private Button submit;
	private TextView transFirm;
	private TextView transCode;
	private ImageButton transWay;
	private String storeId;
	private String orderId;
	private RequestQueue mQueue;
	/**
	 * expressId and expressCode come back from the picker; sendBill's request body reads these
	 * fields, not the text views.
	 */
	private String expressId;
	private String expressCode;
	/**
	 * Order state text from the intent; init uses it to decide whether submit is usable.
	 */
	private String flag;
	/**
	 * Set by handler just before setInfo reads it; null until the detail reply arrives.
	 */
	private OrderInfo info;
	private ListView listview;
	private String storeName;
	private MlistView productLv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_goods_info_layout);
		mContext = this;
		// Both values default to empty strings when the preference file lacks them.
		SharedPreferences sp = mContext.getSharedPreferences("stroe",
				Context.MODE_PRIVATE);
		storeId = sp.getString("storeId", "");
		storeName = sp.getString("storeName", "");
		// Either extra is null when the launcher did not supply it; a null orderId makes init skip
		// the detail request.
		orderId = getIntent().getStringExtra("orderId");
		flag = getIntent().getStringExtra("state");
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers, so requests still waiting are not processed after the
		// activity is gone.
		mQueue.stop();
	}

	private void init() {
		orderSn = (TextView) findViewById(R.id.goods_info_orderSn);
		date = (TextView) findViewById(R.id.goods_info_date);
		state = (TextView) findViewById(R.id.goods_info_state);
		productLv = (MlistView) findViewById(R.id.order_detail_goods);
		allMoney = (TextView) findViewById(R.id.goods_info_money);
		transMoney = (TextView) findViewById(R.id.goods_info_transMoney);
		disMoney = (TextView) findViewById(R.id.goods_info_disMoney);
		fee = (TextView) findViewById(R.id.goods_info_fee);
		receiver = (TextView) findViewById(R.id.goods_info_receiver);
		contactTell = (TextView) findViewById(R.id.goods_info_contactTell);
		toAddr = (TextView) findViewById(R.id.goods_info_toAddr);
		transFirm = (TextView) findViewById(R.id.goods_info_transFirm);
		transCode = (TextView) findViewById(R.id.goods_info_transCode);
		transWay = (ImageButton) findViewById(R.id.goods_info_transWay);
		submit = (Button) findViewById(R.id.goods_info_submit);
		// The queue must exist before getOrderDetailData adds to it; sendBill and the goods
		// adapter get the same queue.
		mQueue = Volley.newRequestQueue(mContext);
		// Any state other than the pending-shipment text, including a missing one, hides and
		// disables submit, so only such orders can be shipped from here.
		if (!"待发货".equals(flag)) {
			submit.setEnabled(false);
			submit.setVisibility(View.INVISIBLE);
		}
		if (orderId != null) {
			getOrderDetailData(orderId);
		}
		submit.setOnClickListener(this);
		transWay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_info_transWay:
			// The picker gets the order id to load courier choices for it; its answer comes back
			// in onActivityResult.
			Intent intent = new Intent(mContext, ToSendGoodsActivity.class);
			intent.putExtra("orderId", orderId);
			startActivityForResult(intent, GET_EXPRESS);
			break;
		case R.id.goods_info_submit:
			String firm = transFirm.getText().toString();
			String code = transCode.getText().toString();
			// Both checks read text views that, within this class, only onActivityResult fills, so
			// a courier must be picked first.
			if (firm.isEmpty()) {
				ToasUtil.toast(mContext, "物流公司不能为空");
			} else if (code.isEmpty()) {
				ToasUtil.toast(mContext, "快递单号不能为空");
			} else {
				sendBill(firm, code);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts order_id to the detail endpoint. Status 1 parses the body into an OrderInfo and hands
	 * it to handler, and 2 and 3 show a message. Any other status, or a JSON error, shows nothing.
	 */
	private void getOrderDetailData(final String orderId) {
		String url = "http://shop.example?act=storeapp&op=order_detail";
		StringRequest request = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String code = obj.getString("status");
							if ("1".equals(code)) {
								OrderInfo data = JsonParse
										.parseOrderInfo(obj);
								Message msg = new Message();
								msg.what = GET_ORER_DETAIL_DATA_OK;
								Bundle bundle = new Bundle();
								bundle.putSerializable("data", data);
								msg.setData(bundle);
								// setInfo runs from handleMessage after the bundle round trip, not
								// directly here.
								handler.sendMessage(msg);
							}
							if ("2".equals(code)) {
								ToasUtil.toast(mContext, "上传参数缺少");
							}
							if ("3".equals(code)) {
								ToasUtil.toast(mContext, "订单不存在");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToasUtil.toast(mContext, "请求连接失败");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("order_id", orderId);
				return map;
			}
		};
		mQueue.add(request);
	}

	/**
	 * Created with the looper of the thread that constructs the activity; it unpacks the OrderInfo
	 * from the message bundle and redraws the views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ORER_DETAIL_DATA_OK:
				info = (OrderInfo) msg.getData().getSerializable("data");
				setInfo();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Fills every view from info, so it must only run after info is set.
	 */
	protected void setInfo() {
		String sn = info.getOrder_sn();
		orderSn.setText(sn);
		// add_time is Unix seconds as a decimal string; times 1000 gives the milliseconds Date
		// expects, e.g. 1500000000 becomes 1500000000000, formatted in the device's time zone.
		Long addTime = Long.valueOf(info.getAdd_time());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = format.format(new Date(addTime * 1000));
		date.setText(time);
		state.setText(info.getState());
		ArrayList<GoodsBean> goods = info.getGoods();
		GoodsAdapter adapter = new GoodsAdapter(mContext, goods, mQueue);
		productLv.setAdapter(adapter);
		allMoney.setText(info.getAllFee());
		String transFee = info.getShipping_fee();
		// A null or empty shipping fee or voucher is shown as 0.00 instead of a blank.
		if (null == transFee || transFee.isEmpty()) {
			transMoney.setText("0.00");
		} else {
			transMoney.setText(transFee);
		}
		String voucher = info.getVoucher_price();
		if (null == voucher || voucher.isEmpty()) {
			disMoney.setText("0.00");
		} else {
			disMoney.setText(voucher);
		}
		fee.setText(info.getPayFee());
		ReciverBean r = info.getReciver();
		String tell_phone = r.getTel_phone();
		String mob_phone = r.getMob_phone();
		// Picks one contact number. With both present the landline wins, and if one is empty the
		// other is shown. With both empty the view gets an empty string.
		if (!tell_phone.isEmpty() && !mob_phone.isEmpty()) {
			contactTell.setText(tell_phone);
		}
		if (tell_phone.isEmpty()) {
			contactTell.setText(mob_phone);
		}
		if (mob_phone.isEmpty()) {
			contactTell.setText(tell_phone);
		}
		receiver.setText(r.getReciver_name());
		toAddr.setText(r.getAddress());
	}

	/**
	 * firm and code only pass onClick's emptiness checks; the body uses storeId, orderId,
	 * storeName as member_name and the picker's expressId and expressCode. Statuses 1 to 5 each
	 * show a message, and any other status shows nothing.
	 */
	private void sendBill(final String firm, final String code) {
		String url = "http://shop.example?act=storeapp&op=send";
		StringRequest request = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String code = obj.getString("status");
							if ("1".equals(code)) {
								ToasUtil.toast(mContext, "发货成功");
							}
							if ("2".equals(code)) {
								ToasUtil.toast(mContext, "上传参数缺少");
							}
							if ("3".equals(code)) {
								ToasUtil.toast(mContext, "店铺不存在");
							}
							if ("4".equals(code)) {
								ToasUtil.toast(mContext, "参数错误");
							}
							if ("5".equals(code)) {
								ToasUtil.toast(mContext, "发货失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToasUtil.toast(mContext, "请求连接失败");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("store_id", storeId);
				map.put("order_id", orderId);
				map.put("member_name", storeName);
				map.put("shipping_express_id", expressId);
				map.put("shipping_code", expressCode);
				return map;
			}

		};
		mQueue.add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the picker closes without setting a result, data is null and the thrown exception is
		// caught, leaving the fields and views as they were.
		switch (requestCode) {
		case GET_EXPRESS:
			try {
				expressId = data.getStringExtra("expressId");
				String expressName = data.getStringExtra("expressName");
				expressCode = data.getStringExtra("expressCode");
				transFirm.setText(expressName);
				transCode.setText(expressCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
