/*
 * Shows one tab of a store's order list, chosen by the position argument, and fills it from a
 * paged HTTP endpoint through Volley. onCreateView maps the position to a state code and fetches
 * the first page. Pull-down refresh reloads page 1, and pull-up load-more asks for the page after
 * the last one loaded. The response listeners parse the JSON and post the result to handler. The
 * handler replaces or appends to the shared all list, updates page and tells refreshLayout whether
 * the action succeeded.
 */
package com.melritia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.melritia.R;
import com.melritia.adapter.AllOrderAdapter;
import com.melritia.biz.JsonParse;
import com.melritia.entity.OrderData;
import com.melritia.pulltorefresh.PullToRefreshLayout;
import com.melritia.pulltorefresh.PullableListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONObject;

public class SuperAwesomeCardFragment extends Fragment implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	/**
	 * Last page loaded successfully: setData resets it to 1 and only a load-more result increases
	 * it, so a failed load-more retries the same page.
	 */
	private int page = 1;
	private Context context;
	/**
	 * The one list behind the adapter: a first-page result clears and refills it, and a load-more
	 * result appends to it.
	 */
	private ArrayList<OrderData> all = new ArrayList<OrderData>();
	/**
	 * Message codes posted to handler: 1008 carries a first-page result that replaces the list,
	 * and 1009 carries a next-page result that is appended.
	 */
	private static final int GET_PRODUCTORDER_DATAOK = 1008;
	private static final int GET_REFRESH_PRODUCTORDER_DATAOK = 1009;

	private PullableListView listView;

	private SharedPreferences sp;
	private AllOrderAdapter adapterAll;


	private RequestQueue mQueue;
	private HttpUtils http;
	public BitmapUtils bUtils;

	private String storeId;
	private IWXAPI msgApi;
	private PullToRefreshLayout refreshLayout;
	private int position;
	private static final String ARG_POSITION = "position";
	/**
	 * State code sent with every request; it is set once in onCreateView from position and reused
	 * by refresh and load-more.
	 */
	private String state;

	/**
	 * The framework re-creates fragments through the no-argument constructor, so the tab position
	 * travels in the arguments Bundle instead of a field set by a constructor.
	 */
	public SuperAwesomeCardFragment() {
	}

	public SuperAwesomeCardFragment(Context context) {
		this.context = context;
		bUtils = new BitmapUtils(context);
	}

	public static SuperAwesomeCardFragment newInstance(int position,
			Context context) {
		SuperAwesomeCardFragment f = new SuperAwesomeCardFragment(context);
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
		// Replacing context with the hosting activity means it is set even when the no-argument
		// constructor was used.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.saftyorder_fragment, container,
				false);
		sp = getActivity().getSharedPreferences("stroe", Context.MODE_PRIVATE);
		storeId = sp.getString("storeId", "");
		msgApi = WXAPIFactory.createWXAPI(getActivity(), null);

		refreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.product_order_refresh);
		listView = (PullableListView) view.findViewById(R.id.chanpin_order_list);

		// A new request queue is made each time the view is created, and onDestroyView stops it.
		mQueue = Volley.newRequestQueue(getActivity());
		http = new HttpUtils();

		refreshLayout.setOnRefreshListener(this);

		// Positions 0 to 3 map to states "10" to "40"; for example position 1 requests state "20",
		// page 1. Any other position sends no request and leaves state null.
		if (position == 0) {
			try {
				state = "10";
				getOrderData(state, page);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (position == 1) {
			try {
				state = "20";
				getOrderData(state, page);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (position == 2) {
			try {
				state = "30";
				getOrderData(state, page);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (position == 3) {
			try {
				state = "40";
				getOrderData(state, page);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	/**
	 * Builds a fresh adapter over all, resets page to 1 and ends the pull-down with 0, the code
	 * used on every success path.
	 */
	protected void setData(ArrayList<OrderData> orders) {
		adapterAll = new AllOrderAdapter(context, all, mQueue);
		listView.setAdapter(adapterAll);
		page = 1;

		refreshLayout.refreshFinish(0);

	}

	/**
	 * Runs the list updates after a Volley listener posts a parsed result; msg.what selects
	 * replace (1008) or append (1009).
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GET_PRODUCTORDER_DATAOK:
				try {
					Bundle data = msg.getData();
					ArrayList<OrderData> arr = (ArrayList<OrderData>) data
							.getSerializable("data");
					// The first page replaces whatever earlier loads put into the list.
					if (all.size() > 0) {
						all.clear();
					}
					all.addAll(arr);
					setData(all);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_REFRESH_PRODUCTORDER_DATAOK:
				Bundle data02 = msg.getData();
				ArrayList<OrderData> arr02 = (ArrayList<OrderData>) data02
						.getSerializable("data02");
				all.addAll(arr02);
				// 记录已加载的页码
				page++;
				// An adapter is created here only if no first-page result has set one yet;
				// otherwise the existing adapter is told the list grew.
				if (adapterAll == null) {
					adapterAll = new AllOrderAdapter(context, all, mQueue);
					listView.setAdapter(adapterAll);
				}
				adapterAll.notifyDataSetChanged();
				refreshLayout.loadmoreFinish(0);
				break;
			}
		}

	};


	/**
	 * Fetches one page of orders for a state and, on status "1", hands the parsed list to handler
	 * as 1008. Status "3" (which also toasts that there are no orders), status "2", a JSON error
	 * and a network error each end the pull-down with code 1.
	 */
	private void getOrderData(String orderState, int pageNum) {
		String url = "http://shop.example/nbcs/shop/index.php?act=storeapp&op=storeorder&store_id="
				+ storeId + "&page=" + pageNum + "&state=" + orderState;
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String code = obj.getString("status");
							Log.i("info", "code=" + code);
							if ("3".equals(code)) {
								ToasUtil.toast(getActivity(), "暂无订单信息");
								refreshLayout.refreshFinish(1);

							}
							if ("2".equals(code)) {
								refreshLayout.refreshFinish(1);

							}
							if ("1".equals(code)) {
								ArrayList<OrderData> data = JsonParse
										.parseOrderData(obj);
								Message msg = new Message();
								msg.what = GET_PRODUCTORDER_DATAOK;
								Bundle bundle = new Bundle();
								bundle.putSerializable("data", data);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}

						} catch (Exception e) {
							e.printStackTrace();
							refreshLayout.refreshFinish(1);
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						refreshLayout.refreshFinish(1);
					}
				});
		mQueue.add(request);
	}

	// 加载更多数据

	private void getRefreshOrderData(String orderState, int pageNum) {
		// Sends the same request as getOrderData, but success posts 1009 to append, and each
		// failure path ends the pull-up with loadmoreFinish(1).
		String url = "http://shop.example/nbcs/shop/index.php?act=storeapp&op=storeorder&store_id="
				+ storeId + "&page=" + pageNum + "&state=" + orderState;
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String code = obj.getString("status");
							Log.i("info", "code=" + code);
							if ("3".equals(code)) {
								ToasUtil.toast(getActivity(), "暂无订单信息");
								refreshLayout.loadmoreFinish(1);

							}
							if ("2".equals(code)) {
								refreshLayout.loadmoreFinish(1);

							}
							if ("1".equals(code)) {
								ArrayList<OrderData> data02 = JsonParse
										.parseOrderData(obj);
								Message msg = new Message();
								msg.what = GET_REFRESH_PRODUCTORDER_DATAOK;
								Bundle bundle = new Bundle();
								bundle.putSerializable("data02", data02);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}

						} catch (Exception e) {
							e.printStackTrace();
							refreshLayout.loadmoreFinish(1);
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						refreshLayout.loadmoreFinish(1);
					}
				});
		mQueue.add(request);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops this view's queue; the next onCreateView builds a new one.
		mQueue.stop();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refreshLayout = pullToRefreshLayout;
		try {
			// Pull-down always asks for page 1 with the current state, so the handler replaces the
			// list and setData resets page.
			getOrderData(state, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		refreshLayout = pullToRefreshLayout;
		try {
			// Asks for the page after the last loaded one without changing page: with page 2 it
			// requests 3, and page becomes 3 only when the 1009 message arrives.
			int pa = page;
			pa++;
			getRefreshOrderData(state, pa);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
