/*
 * Shows a store's sales figures and its ranking list, using the store id saved in the "stroe"
 * shared preferences. onCreate reads that id, and init binds the views, builds one Volley queue
 * and starts two requests at once. The POST for sales counts is parsed into a SellCount, which
 * goes through a Handler message to setInfo to fill the text views. The GET for ranking data
 * refills the shared list and attaches a new adapter to the ListView. The queue is stopped in
 * onDestroy.
 */
package com.melritia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ListView;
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
import com.melritia.adapter.frag01RangeAdapter;
import com.melritia.biz.JsonParse;
import com.melritia.entity.RangeEntity;
import com.melritia.entity.SellCount;
import com.melritia.util.PagerSlidingTabStrip;
import com.melritia.util.ToasUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 财务试图
 * 
 *
 */
public class AccountManager extends FragmentActivity{

	/**
	 * The activity itself, used as the Context for preferences, Volley, toasts and the adapter.
	 */
	private AccountManager mContext;
	private String storeId;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private FragmentManager fm;
	private ListView listview;
	/**
	 * Backing list handed to the adapter; each successful ranking response clears it and refills
	 * it.
	 */
	private ArrayList<RangeEntity>list=new ArrayList<RangeEntity>();
	private frag01RangeAdapter adapter;
	private RequestQueue mQueue;
	//获取的销量数据例如上月完成订单数，月完成订单交易金额
	private TextView lastSellCount;
	private TextView lastSellMoney;
	private TextView orderFee,memberCount,orderCount,productCount,collectCount,allCount,shopCount;
	/**
	 * requestWindowFeature must run before setContentView, because Android rejects window features
	 * once content has been added.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manager_fragment);
		mContext=this;
		SharedPreferences sp = mContext.getSharedPreferences("stroe",
				Context.MODE_PRIVATE);
		// Falls back to an empty string when no id was saved, and both requests then send that
		// empty id.
		storeId=sp.getString("storeId","");
		
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mQueue is always set here, because onCreate always calls init, which creates it.
		mQueue.stop();
	}

	/**
	 * Message code shared by the sender in getSaleCount and the switch in the handler; only these
	 * two need to agree on it.
	 */
	private static final int GET_SALL_DATA_OK=0x78;
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case GET_SALL_DATA_OK:
				// The key "data" must match the key used by putSerializable in getSaleCount; other
				// message codes fall through to default and are ignored.
				SellCount info=(SellCount) msg.getData().getSerializable("data");
				setInfo(info);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Views are bound before the requests start because both response callbacks write into them.
	 * The queue must exist before getSaleCount and getRangeData add to it, and the two responses
	 * may arrive in either order.
	 */
	private void init() {
		lastSellCount=(TextView) findViewById(R.id.frag04_lastSellCount);
		lastSellMoney=(TextView) findViewById(R.id.frag04_lastSellMoney);
		orderFee=(TextView) findViewById(R.id.fra04_tv_orderFee);
		memberCount=(TextView) findViewById(R.id.fra04_tv_memberCount);
		orderCount=(TextView) findViewById(R.id.fra04_tv_orderCount);
		productCount=(TextView) findViewById(R.id.fra04_tv_productCount);
		collectCount=(TextView) findViewById(R.id.fra04_tv_collectCount);
		allCount=(TextView) findViewById(R.id.fra04_tv_allCount);
		shopCount=(TextView) findViewById(R.id.fra04_tv_shopCount);
		listview=(ListView) findViewById(R.id.fragment04_listview);
		mQueue = Volley.newRequestQueue(mContext);
		getSaleCount();
		getRangeData();
	}
	//获得销量数据
	private void getSaleCount(){
		String url="http://www.store-api.example/nbcs/shop/index.php?act=storeapp&op=general"; 
		// POST request; the store id goes in the form body through getParams, not in the URL.
		StringRequest sRequest=new StringRequest(Method.POST,url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj=new JSONObject(response);
					// A missing "status" key or malformed JSON throws here and lands in the catch,
					// which only prints the trace.
					String code=obj.getString("status");
					// Only status "1" is parsed; any other status shows a failure toast and leaves
					// the views unchanged.
					if("1".equals(code)){
						SellCount sale=JsonParse.parseSellCount(obj);
						// The parsed SellCount is wrapped in a Bundle and sent to the handler,
						// which calls setInfo.
						Message msg=new Message();
						msg.what=GET_SALL_DATA_OK;
						Bundle data=new Bundle();
						data.putSerializable("data", sale);
						msg.setData(data);
						handler.sendMessage(msg);
					}
					else{
						ToasUtil.toast(mContext, "请求失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToasUtil.toast(mContext, "请求连接失败");
			}
		}){
			// Volley sends this map as the form-encoded POST body, with the single field store_id.
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String>map=new HashMap<String,String>();
				map.put("store_id", storeId);
				return map;
			};
		};
		mQueue.add(sRequest);
		
	}
	//销售数据排名
	private void getRangeData() {
		// A GET request has no getParams body, so the store id is appended to the query string.
		String path="http://www.mall-api.example?act=storeapp&op=goodsorder&store_id="+storeId;
		StringRequest request=new StringRequest(Method.GET,path, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj02=new JSONObject(response);
					String code=obj02.getString("status");
					// The three checks are independent, but status has a single value, so at most
					// one runs. Status "3" and "2" only toast, "1" fills the list, and any other
					// status does nothing visible.
					if("3".equals(code)){
						ToasUtil.toast(mContext, "暂无排名信息");
					}
					if("2".equals(code)){
						ToasUtil.toast(mContext, "上传参数缺少");
					}
					if("1".equals(code)){
						ArrayList<RangeEntity>datas=JsonParse.parseRangeData(obj02);
						// Clearing first means a repeated response replaces the rows instead of
						// appending duplicates.
						if(list.size()>0)list.clear();
						list.addAll(datas);
						// A new adapter is built over the same list and the shared queue, then
						// attached to the ListView.
						adapter=new frag01RangeAdapter(mContext, list,mQueue);
						listview.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToasUtil.toast(mContext, "请求连接失败");
			}
			
			
		});
		mQueue.add(request);
		
	}
	//给控件赋值
	private void setInfo(SellCount sale){
		//本月完成订单数量
		lastSellCount.setText(sale.getOrderCount());
		//本月完成订单交易额
		lastSellMoney.setText(sale.getSellFee());
		//本月完成订单总金额
		orderFee.setText(sale.getMonthOderFee());
		//本月完成订单会员数
		memberCount.setText(sale.getMonthMember());
		//本月完成订单数
		orderCount.setText(sale.getMonthOrderCount());
		//本月完成订单销售商品种类数
		productCount.setText(sale.getMonthGoodsCount());
		
		// Goods favourite count.
		collectCount.setText(sale.getGoodsSaveCount());
		//全部商品数
		allCount.setText(sale.getAllGoods());
		//店铺收藏数
		shopCount.setText(sale.getShopSaveCount());
	}
}
