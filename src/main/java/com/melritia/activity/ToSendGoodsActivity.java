/*
 * Lets the seller pick a courier and enter a tracking number, then returns them to the activity
 * that started it. onCreate reads the store id from preferences and the order id from the intent,
 * and init requests the courier list by GET. A status 1 reply is parsed and passed through handler
 * into MyExpressAdapter, which shows one row with an edit box per firm. Each edit in a row
 * replaces the single entry of hashMap with that firm's id, name and text. Submit sends that entry
 * back as extras and finishes.
 */
package com.melritia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melritia.R;
import com.melritia.biz.JsonParse;
import com.melritia.entity.EcpressBean;
import com.melritia.pulltorefresh.MlistView;
import com.melritia.util.ToasUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ToSendGoodsActivity extends Activity implements View.OnClickListener {
	private RequestQueue mQueue;
	/**
	 * Message.what value that marks a parsed courier list for handler.
	 */
	private static final int GET_EXPRESS_DATA_OK = 118;
	/**
	 * Result code given to setResult; SellProductDetal's onActivityResult ignores it and matches
	 * only its own request code.
	 */
	private static final int SEND_EXPRESS = 1001;
	private ToSendGoodsActivity mContext;
	private LinearLayout ll01;
	private LinearLayout ll02;
	private LinearLayout ll03;
	private LinearLayout ll04;
	private ImageView dotyd;
	private ImageView dotyt;
	private ImageView dotems;
	private ImageView dotzt;
	private EditText etYD;
	private EditText etYT;
	private EditText etEMS;
	private EditText etZT;
	private Button submit;
	private String orderId;
	private String storeId;
	private MlistView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tosend_goods_layout);
		mContext = this;
		SharedPreferences sp = mContext.getSharedPreferences("stroe",
				Context.MODE_PRIVATE);
		storeId = sp.getString("storeId", "");
		orderId = getIntent().getStringExtra("orderId");
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}

	private void init() {
		listView = (MlistView) findViewById(R.id.express_firm_listview);
		submit = (Button) findViewById(R.id.send_goods_submit);
		mQueue = Volley.newRequestQueue(mContext);
		getExpressData();
		submit.setOnClickListener(this);
	}

	/**
	 * One flag shared by every row's circle listener, not one per row.
	 */
	private boolean mFlag = false;

	public class MyCircleListener implements View.OnClickListener {
		private ImageView iv;

		public MyCircleListener(ImageView img) {
			this.iv = img;
		}

		@Override
		public void onClick(View v) {
			// Each click flips the shared flag and sets the clicked image to the new value:
			// tapping row A then row B leaves A selected, B unselected and the flag false.
			if (!mFlag) {
				mFlag = true;
				iv.setSelected(true);
			} else {
				mFlag = false;
				iv.setSelected(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_goods_submit:
			try {
				Intent intent = new Intent();
				// Only the first entry is read, and the watchers keep at most one, from the last
				// edited row. With no edit yet the list is empty, get(0) throws, the exception is
				// caught and the activity stays open.
				HashMap<String, String> map = hashMap.get(0);
				intent.putExtra("expressId", map.get("id"));
				intent.putExtra("expressName", map.get("name"));
				intent.putExtra("expressCode", map.get("content"));
				// The caller reads expressId, expressName and expressCode from these extras.
				mContext.setResult(SEND_EXPRESS, intent);
				mContext.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * store_id and order_id go in the query string. Status 1 hands the parsed list to handler, and
	 * 2 to 4 show a message. Other statuses and JSON errors show nothing.
	 */
	private void getExpressData() {
		String url = "http://shop.example?act=storeapp&op=deliver_goods&store_id=" + storeId
				+ "&order_id=" + orderId;
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String code = obj.getString("status");
							if ("1".equals(code)) {
								ArrayList<EcpressBean> data = JsonParse
										.parseExpressFirm(obj);
								Message msg = new Message();
								msg.what = GET_EXPRESS_DATA_OK;
								Bundle bundle = new Bundle();
								bundle.putSerializable("data", data);
								msg.setData(bundle);
								handler.sendMessage(msg);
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
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToasUtil.toast(mContext, "请求连接失败");
					}
				});
		mQueue.add(request);
	}

	/**
	 * Builds a fresh adapter for each courier list it receives and replaces the list view's
	 * adapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_EXPRESS_DATA_OK:
				ArrayList<EcpressBean> express = (ArrayList<EcpressBean>) msg
						.getData().getSerializable("data");
				express.size();
				MyExpressAdapter myExpressAdapter = new MyExpressAdapter(express);
				listView.setAdapter(myExpressAdapter);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Holds the courier choice from the last edited row; the watchers keep it at zero or one
	 * entries, and submit reads index 0.
	 */
	ArrayList<HashMap<String, String>> hashMap = new ArrayList<HashMap<String, String>>();
	private class MyExpressAdapter extends BaseAdapter {

		private ArrayList<EcpressBean> mlist;

		public MyExpressAdapter(ArrayList<EcpressBean> list) {
			this.mlist = list;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			final viewHolder vh;
			// final so the watcher created below captures this row's firm.
			final EcpressBean bean = mlist.get(position);
			// Rows are inflated once and reused; the holder in the tag caches their child views.
			if (null == v) {
				v = getLayoutInflater().inflate(R.layout.express_item, null);
				vh = new viewHolder();
				vh.img = (ImageView) v.findViewById(R.id.send_select_yd);
				vh.name = (TextView) v.findViewById(R.id.send_select_name);
				vh.et = (EditText) v.findViewById(R.id.send_select_et);
				v.setTag(vh);
			} else {
				vh = (viewHolder) v.getTag();
			}
			vh.id = bean.getId();
			vh.name.setText(bean.getE_name());
			// a recycled row drops the watcher of the firm it showed before
			vh.et.removeTextChangedListener(vh.watcher);
			// A fresh watcher per bind ties the edit box to the firm now shown, so text typed
			// after recycling is credited to that firm.
			vh.watcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					// Clearing before each change and adding after it keeps a single entry: typing
					// in one row and then another leaves only the second row's firm and text.
					if(hashMap.size()>0){
						hashMap.clear();
					}
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", bean.getId());
					map.put("name", bean.getE_name());
					// content is the whole current text of the box, not just the typed change.
					map.put("content", s.toString());
					hashMap.add(map);
				}
			};
			vh.et.addTextChangedListener(vh.watcher);
			// A new circle listener on every bind, all sharing mFlag.
			vh.img.setOnClickListener(new MyCircleListener(vh.img));
			return v;
		}
		/**
		 * Kept in each row's tag; watcher is stored so the next bind can detach it.
		 */
		class viewHolder {
			TextView name;
			EditText et;
			ImageView img;
			String id;
			TextWatcher watcher;
		}
	}
}
