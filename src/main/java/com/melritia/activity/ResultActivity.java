/*
 * Shows whether an order went through by posting it once while the screen is created. The order
 * number and member id come from intent extras, and the store id and name come from the "stroe"
 * preferences. A status of "1" shows the success image and text. Any other status, or an
 * unparseable reply, shows the failure image and text. A connection error only toasts and leaves
 * the layout as it was. The back button finishes the activity, and the queue is stopped in
 * onDestroy.
 */
package com.melritia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melritia.R;
import com.melritia.util.ToasUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//订单交易结果界面
public class ResultActivity extends Activity {

	private String sn;
	private ImageButton back;
	private ImageView emotion;
	private ResultActivity mContext;
	private TextView tv;
	private String memberId;
	private RequestQueue mQueue;
	private String storeName;
	private String storeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_layout);
		mContext = this;
		// Extras missing from the launching intent give null here, and these values go straight
		// into the request body.
		sn = getIntent().getStringExtra("sn");
		memberId = getIntent().getStringExtra("memberId");
		SharedPreferences sp = mContext.getSharedPreferences("stroe",
				Context.MODE_PRIVATE);
		// Missing preferences give empty strings.
		storeId = sp.getString("storeId", "");
		storeName = sp.getString("storeName", "");
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}

	private void init() {
		back = (ImageButton) findViewById(R.id.result_back);
		emotion = (ImageView) findViewById(R.id.result_emotion);
		tv = (TextView) findViewById(R.id.textView);
		// The queue must exist before setRequest adds to it. The request is built and sent each
		// time this activity is created.
		mQueue = Volley.newRequestQueue(this);
		setRequest();
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 提交订单并根据返回状态显示结果

	private void setRequest() {
		StringRequest request = new StringRequest(Method.POST,
				"http://www.mall-api.example/?act=storeapp&op=store_order",
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String code = obj.getString("status");
							// Only the exact string "1" counts as success.
							if ("1".equals(code)) {
								emotion.setImageResource(R.drawable.sm01);
								tv.setText("恭喜您，订单已完成交易！");
							} else {
								emotion.setImageResource(R.drawable.sa01);
								tv.setText("很遗憾，该订单为完成交易，请查看订单详情");
							}
						} catch (Exception e) {
							e.printStackTrace();
							emotion.setImageResource(R.drawable.sa01);
							tv.setText("很遗憾，该订单为完成交易，请查看订单详情");
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Only toasts, so the image and text keep their values from the layout.
						ToasUtil.toast(mContext, "网络连接失败");
					}
				}) {

			// Volley sends these four fields as the form-encoded POST body.
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("member_id", memberId);
				map.put("order_sn", sn);
				map.put("store_id", storeId);
				map.put("store_name", storeName);
				return map;
			};
		};
		mQueue.add(request);
	}


}
