/*
 * Shows a store's goods in two tabs, on sale and in the depot, each loaded page by page from a
 * store web service with pull-down reload and pull-up load-more. Each request is sent through a
 * Volley queue, and a successful response is forwarded as a Message to the handler. The handler
 * changes the one shared list and its adapters. The mFlag field picks which endpoint the gestures
 * call, and the page field records the last page asked for, so that load-more can step forward and
 * step back on failure.
 */
package com.melritia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.HttpUtils;
import com.melritia.R;
import com.melritia.activity.PublishGoodsActivity;
import com.melritia.adapter.ProductManagerAdapter;
import com.melritia.biz.JsonParse;
import com.melritia.entity.ProductEntity;
import com.melritia.pulltorefresh.MlistView;
import com.melritia.pulltorefresh.PullToRefreshLayout;
import com.melritia.util.ToasUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProductManager extends Fragment implements PullToRefreshLayout.OnRefreshListener,View.OnClickListener{

	/**
	 * Handler message codes: the first-page loads (100 on sale, 107 depot) replace the list
	 * contents, and the next-page loads (106, 108) append to it.
	 */
	private static final int GET_ONSELL_DATA_OK =100;
	private static final int   GET_REFRESH_ONSELL_DATA_OK = 106;
	private static final int GET_DEPOT_DATA_OK = 107;
	//刷新
	private static final int GET_REFRESH_DEPOT_DATA_OK = 108;
	private View view;
	/**
	 * Holds "sell" or "depot"; onRefresh and onLoadMore call only the endpoint of the matching
	 * tab.
	 */
	private String mFlag;
	private SharedPreferences sp;
	/**
	 * The one list instance behind both adapters; every load clears or extends this object rather
	 * than replacing it.
	 */
	private ArrayList<ProductEntity> list = new ArrayList<ProductEntity>();
	/**
	 * adapter serves the on-sale tab and adapter02 the depot tab; each first-page load creates a
	 * new one, while appends reuse it if it already exists.
	 */
	private ProductManagerAdapter adapter,adapter02;
	private String storeId;
	private RequestQueue mQueue;
	private PullToRefreshLayout refresh;
	private MlistView listView;
	private TextView onsell,indepot;
	/**
	 * Last page index requested; reset to 0 after a first page succeeds, raised by onLoadMore
	 * before the request and lowered again when that request fails or comes back empty.
	 */
	private int page=1;
	private ImageButton add;
	private HttpUtils http;
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, which is why the InflateParams lint warning is suppressed.
		view = inflater.inflate(R.layout.fragment_product_manager_layout, null,false);
		try {
			// The store id comes from the "stroe" preferences file and is an empty string when
			// absent; it is sent unchanged in every request.
			sp = getActivity().getSharedPreferences("stroe",Context.MODE_PRIVATE);
			storeId = sp.getString("storeId", "");
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	private void init() {
		add = (ImageButton) view.findViewById(R.id.frag02_add);
		onsell = (TextView) view.findViewById(R.id.productManager_onsell);
		indepot = (TextView) view.findViewById(R.id.productManager_indepot);
		refresh = (PullToRefreshLayout) view.findViewById(R.id.productManager_refresh);
		listView = (MlistView) view.findViewById(R.id.productManager_listview);	
		mQueue = Volley.newRequestQueue(getActivity());
		http = new HttpUtils();
		// The on-sale tab starts selected, and its page 0 is requested straight away.
		onsell.setSelected(true);
		mFlag="sell";
		try {
			getOnsellData(0);//初始化数据
		} catch (Exception e) {
			e.printStackTrace();
		}
		refresh.setOnRefreshListener(this);
		onsell.setOnClickListener(this);
		indepot.setOnClickListener(this);
		add.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//发布商品
		case R.id.frag02_add:
			Intent intent = new Intent(getActivity(),PublishGoodsActivity.class);
			startActivity(intent);
			break;
		//出售中的商品
		case R.id.productManager_onsell:
			mFlag="sell";
			onsell.setSelected(true);
			indepot.setSelected(false);
			try {
				// Switching tabs clears the shared list and detaches the adapter so rows from the
				// other tab disappear before the new first page arrives.
				list.clear();
				listView.setAdapter(null);
				page=0;
				getOnsellData(page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		//仓库的商品	
		case R.id.productManager_indepot:
			mFlag="depot";
			onsell.setSelected(false);
			indepot.setSelected(true);
			try {
				list.clear();
				listView.setAdapter(null);
				page=0;
				getIndepotData(page);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	//仓库数据
	private void getIndepotData(final int page) {
		// POST request; store_id and page go in the form body through getParams below.
		String uri="http://shop.example?act=storeapp&op=store_on";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, uri, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String code = obj.getString("status");
					// Status "3" shows an empty notice, "2" only ends the refresh and "1" parses
					// the goods and hands them to the handler; with any other status no finish
					// call is made.
					if("3".equals(code)){
						ToasUtil.toast(getActivity(), "暂无仓库商品");
						refresh.refreshFinish(1);
					}
					if("2".equals(code)){
						refresh.refreshFinish(1);
					}
					if("1".equals(code)){
						ArrayList<ProductEntity> depots = JsonParse.parseSellGoods(obj);
						
						Message msg = new Message();
						msg.what= GET_DEPOT_DATA_OK;
						Bundle bundle = new Bundle();
						bundle.putSerializable("depots",depots);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// A malformed body or missing "status" key ends the refresh with the same code
					// 1 as the failure paths.
					e.printStackTrace();
					refresh.refreshFinish(1);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToasUtil.toast(getActivity(),"获取数据连接失败");
				refresh.refreshFinish(1);
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("store_id", storeId);
				map.put("page", String.valueOf(page));
				return map;
			}
		};
		// Tagged with the fragment so that cancelAll(this) in onDestroy drops it.
		stringRequest.setTag(this);
		mQueue.add(stringRequest);
	}

	//刷新仓库数据
	private void getRefreshIndepotData(final int page) {
		String uri="http://shop.example?act=storeapp&op=store_on";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, uri, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String code = obj.getString("status");
					if("3".equals(code)){
						ToasUtil.toast(getActivity(), "暂无仓库商品");
						// The parameter shadows the field, so the field is named explicitly. For
						// example, if page 2 is requested and status 3 comes back, page returns to
						// 1 and the next pull-up asks for page 2 again.
						ProductManager.this.page--;
						refresh.loadmoreFinish(1);
					}
					if("2".equals(code)){
						refresh.loadmoreFinish(1);
					}
					if("1".equals(code)){
						ArrayList<ProductEntity> depots02 = JsonParse.parseSellGoods(obj);
						//更新
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putSerializable("depots02", depots02);
						msg.setData(bundle);
						msg.what= GET_REFRESH_DEPOT_DATA_OK;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					refresh.loadmoreFinish(1);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ProductManager.this.page--;
				refresh.loadmoreFinish(1);
				ToasUtil.toast(getActivity(), "获取数据连接失败");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("store_id", storeId);
				map.put("page", String.valueOf(page));
				return map;
			}
		};
		stringRequest.setTag(this);
		mQueue.add(stringRequest);
	}

	//出售中数据
	private void getOnsellData(final int page) {		
		// Same protocol as the depot load but with op=store_goods, and the parsed list travels
		// under the bundle key "data".
		String url = "http://shop.example?act=storeapp&op=store_goods";
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String code = obj.getString("status");
					if("3".equals(code)){
						ToasUtil.toast(getActivity(), "暂无出售商品");
						refresh.refreshFinish(1);
					}
					if("2".equals(code)){
						refresh.refreshFinish(1);
					}
					if("1".equals(code)){
						ArrayList<ProductEntity> data = JsonParse.parseSellGoods(obj);
						//发送消息
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", data);
						msg.setData(bundle);
						msg.what=GET_ONSELL_DATA_OK;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					refresh.refreshFinish(1);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToasUtil.toast(getActivity(),"获取数据连接失败");
				refresh.refreshFinish(1);
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("store_id", storeId);
				map.put("page", String.valueOf(page));
				return map;
			}
		};
		request.setTag(this);
		mQueue.add(request);
	}
	//刷新出售中商品
	private void getRefreshOnsellData(final int page) {
		
		// Next-page variant of the on-sale load; the same roll-back of page applies on status 3
		// and on network errors, but not on status 2.
		String url = "http://shop.example?act=storeapp&op=store_goods";
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String code = obj.getString("status");
					if("3".equals(code)){
						ToasUtil.toast(getActivity(), "暂无出售商品");
						ProductManager.this.page--;
						refresh.loadmoreFinish(1);
					}
					if("2".equals(code)){
						refresh.loadmoreFinish(1);
					}
					if("1".equals(code)){
						ArrayList<ProductEntity> data02 = JsonParse.parseSellGoods(obj);
						//更新
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putSerializable("data02",data02);
						msg.setData(bundle);
						msg.what=GET_REFRESH_ONSELL_DATA_OK;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					refresh.loadmoreFinish(1);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ProductManager.this.page--;
				refresh.loadmoreFinish(1);
				ToasUtil.toast(getActivity(), "网络连接失败");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("store_id", storeId);
				map.put("page", String.valueOf(page));
				return map;
			}
		};
		request.setTag(this);
		mQueue.add(request);
	}

	/**
	 * Created on the thread that builds the fragment; the response callbacks post to it, and all
	 * list and adapter changes happen in handleMessage.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//加载更多
			case GET_REFRESH_ONSELL_DATA_OK:				
				ArrayList<ProductEntity> goods02 = (ArrayList<ProductEntity>) msg.getData().getSerializable("data02");
				// An empty page changes nothing here: nothing is appended and loadmoreFinish is
				// not called.
				if(goods02.size()>0){
					list.addAll(goods02);
					// If no on-sale adapter exists yet, it is created here with the appended rows.
					if(adapter==null){
						adapter = new ProductManagerAdapter(getActivity(), list, mQueue,mFlag,storeId);
						listView.setAdapter(adapter);
					}
					//更新适配器
					adapter.notifyDataSetChanged();
					refresh.loadmoreFinish(0);
				}
				
				break;
			//初始化界面
			case GET_ONSELL_DATA_OK:
				try {
					ArrayList<ProductEntity> goods = (ArrayList<ProductEntity>) msg.getData().getSerializable("data");
					// A first page replaces the contents and gets a new adapter built with the
					// current mFlag.
					if(list.size()>0){
						list.clear();
					}
					list.addAll(goods);
					adapter = new ProductManagerAdapter(getActivity(), list, mQueue,mFlag,storeId);
					listView.setAdapter(adapter);
					page=0;
					refresh.refreshFinish(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_DEPOT_DATA_OK:
				ArrayList<ProductEntity> inDepot = (ArrayList<ProductEntity>) msg.getData().getSerializable("depots");
				if(list.size()>0){
					list.clear();
				}
				list.addAll(inDepot);
				adapter02 = new ProductManagerAdapter(getActivity(), list, mQueue,mFlag,storeId);
				listView.setAdapter(adapter02);
				page=0;
				refresh.refreshFinish(0);
				break;
			case GET_REFRESH_DEPOT_DATA_OK:
				ArrayList<ProductEntity> inDepot02 = (ArrayList<ProductEntity>) msg.getData().getSerializable("depots02");
				// Unlike the on-sale branch there is no size check, so an empty page still
				// notifies the adapter and finishes load-more with 0.
				list.addAll(inDepot02);
				if(adapter02==null){
					adapter02 = new ProductManagerAdapter(getActivity(), list, mQueue,mFlag,storeId);
					listView.setAdapter(adapter02);
				}
				adapter02.notifyDataSetChanged();
				refresh.loadmoreFinish(0);
				break;
			}
		}
	};
	//释放子fragment
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Uses reflection to set the support Fragment's private mChildFragmentManager field to
			// null after detaching; if the field is not found, the exception is only printed.
			Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
			field.setAccessible(true);
			field.set(this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		list.clear();
		// Drops all requests tagged with this fragment, then stops the queue's dispatch threads.
		mQueue.cancelAll(this);
		mQueue.stop();
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The layout passed in replaces the stored one, so the finish calls in the callbacks reach
		// the view that fired.
		refresh = pullToRefreshLayout;
		try {//下拉刷新
			if(mFlag.equals("sell")){							
				// Pull-down always asks for page 0 of the current tab; the page field is reset
				// only when that response succeeds.
				getOnsellData(0);					
				}else if(mFlag.equals("depot")){
				getIndepotData(0);
				}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		refresh = pullToRefreshLayout;
		try {
			// Raised before the request. For example, after a first load page is 0, so a pull-up
			// requests page 1.
			page++;
			if(mFlag.equals("sell")){							
				getRefreshOnsellData(page);
					
				}else if(mFlag.equals("depot")){
				getRefreshIndepotData(page);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
