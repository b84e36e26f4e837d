/*
 * Shows the seller's store dashboard: rating scores, store details, sales counts, a ranking list
 * and a contact phone number. It reads the store id and name saved in preferences and sends three
 * independent GET requests on one Volley queue. Their responses fill the views directly in the
 * callbacks. Tapping the phone text dials whatever number getTell placed there.
 */
package com.melritia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melritia.R;
import com.melritia.adapter.frag01RangeAdapter;
import com.melritia.biz.JsonParse;
import com.melritia.entity.RangeEntity;
import com.melritia.entity.ShopBean;
import com.melritia.pulltorefresh.MlistView;
import com.melritia.util.ToasUtil;
import com.melritia.volley.cache.BitmapCache;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShopInfo extends Fragment implements View.OnClickListener {

	private SharedPreferences sp;
	private RequestQueue mQueue;
	private View view;
	private MlistView listView;
	private ImageView shopLogo;
	private TextView tvDesrib,State01,serviceScrore,State02,speedScore,State03;
	private TextView stroeName,stroeDegree,expiryDate,manageRight,onsellCount,sendingCount,tell;
	private ArrayList<RangeEntity> list = new ArrayList<RangeEntity>();
	private frag01RangeAdapter adapter;
	/**
	 * Both values are read from the "stroe" preferences file and are empty strings when absent.
	 */
	private String storeId,storeName;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shop_info_layout,null,false);
		try {
			sp = getActivity().getSharedPreferences("stroe", Context.MODE_PRIVATE);
			storeId = sp.getString("storeId", "");
			storeName = sp.getString("storeName", "");
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	//初始化信息
	private void init() {
		//取得ID
		shopLogo = (ImageView) view.findViewById(R.id.shopInfo_logo);
		tvDesrib = (TextView) view.findViewById(R.id.shopInfo_describleScore);// 描述相符评分
		State01 = (TextView) view.findViewById(R.id.shopInfo_describleState);
		serviceScrore = (TextView) view.findViewById(R.id.shopInfo_serviceScore);//服务态度评分
		State02 = (TextView) view.findViewById(R.id.shopInfo_serviceState);
		speedScore = (TextView) view.findViewById(R.id.shopInfo_speedScore);//发货评分
		State03 = (TextView) view.findViewById(R.id.shopInfo_speedState);
		stroeName = (TextView) view.findViewById(R.id.shopInfo_stroeName);//店铺名称
		stroeDegree = (TextView) view.findViewById(R.id.shopInfo_stroeDegree);//店铺等级
		expiryDate = (TextView) view.findViewById(R.id.shopInfo_expiryDate);//到期时间
		manageRight = (TextView) view.findViewById(R.id.shopInfo_manageRight);//经营权限
		onsellCount = (TextView) view.findViewById(R.id.shopInfo_onsellCount);//出售中
		sendingCount = (TextView) view.findViewById(R.id.shopInfo_sendingCount);//待发货
		listView = (MlistView) view.findViewById(R.id.fragment01_listview);
		tell = (TextView) view.findViewById(R.id.fragment01_shopTell);
		mQueue = Volley.newRequestQueue(getActivity());
		//请求网络数据
		try {
			// Store info and phone are requested only with a store id; the ranking is always
			// requested, with an empty store_id in its URL when none is stored.
			if(!storeId.isEmpty()){
				getShopInfo();
				getTell();
			}
			getRangeData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		tell.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//电话事件
		case R.id.fragment01_shopTell:
			// The number is the displayed text, which getTell fills with the raw response body.
			// ACTION_CALL needs the call permission, and any exception from starting the call is
			// printed.
			String phone = tell.getText().toString();
			if(!phone.isEmpty()){
				try {
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
					getActivity().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	//电话号码
	private void getTell() {
		String url="http://shop.example?act=storeapp&op=ping_tel";
		// Plain GET with no store parameter; the whole response body is used as the phone number,
		// and errors are ignored so the text view keeps its previous content.
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					tell.setText(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		request.setTag(this);
		mQueue.add(request);
	}

	//经营排名数据
	private void getRangeData() {
		// store_id is appended to the query without encoding.
		String path="http://shop.example?act=storeapp&op=goodsorder&store_id="+storeId;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj02 = new JSONObject(response);
					String code = obj02.getString("status");
					// Status "3" means no ranking and "2" means missing parameters (each shows a
					// toast), while "1" replaces the list contents and attaches a new adapter.
					if("3".equals(code)){
						ToasUtil.toast(getActivity(), "暂无排名信息");
					}
					if("2".equals(code)){
						ToasUtil.toast(getActivity(), "上传参数缺少");
					}
					if("1".equals(code)){
						ArrayList<RangeEntity> data = JsonParse.parseRangeData(obj02);
						if(list.size()>0){
							list.clear();
						}
						list.addAll(data);
						adapter = new frag01RangeAdapter(getActivity(), list,mQueue);
						listView.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		stringRequest.setTag(this);
		mQueue.add(stringRequest);
	}

	//基础数据
	private void getShopInfo() {
		// Only the seller name is URL-encoded; storeId is appended as stored.
		String url="http://shop.example?act=storeapp&op=storeindex&store_id="+storeId+"&seller_name="+Uri.encode(storeName);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					final String code = obj.getString("status");
					if("3".equals(code)){
						ToasUtil.toast(getActivity(), "店铺不存在");
					}
					// Status "2" is accepted without any visible effect.
					if("2".equals(code)){
						
					}
					if("1".equals(code)){
						ShopBean data = JsonParse.ParseShopInfo(obj);
						setShop(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToasUtil.toast(getActivity(), "网络请求失败");
			}
		});
		request.setTag(this);
		mQueue.add(request);
	}
	//设置数据
	protected void setShop(ShopBean info) {
		// A new ImageLoader with its own BitmapCache is built on each call; a system rotate icon
		// shows while loading and a delete icon on failure.
		ImageLoader imageLoder = new ImageLoader(mQueue,new BitmapCache());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(shopLogo, android.R.drawable.ic_menu_rotate, android.R.drawable.ic_delete);
		imageLoder.get(info.getStore_logo(), listener);
		// Each credit score gets the suffix "分" and is paired with its percent text in the state
		// view next to it.
		tvDesrib.setText(info.getStore_desccredit().getCredit()+"分");
		State01.setText(info.getStore_desccredit().getPercent_text());
		serviceScrore.setText(info.getStore_servicecredit().getCredit()+"分");
		State02.setText(info.getStore_servicecredit().getPercent_text());
		speedScore.setText(info.getStore_deliverycredit().getCredit()+"分");
		State03.setText(info.getStore_deliverycredit().getPercent_text());
		stroeName.setText(info.getStore_name());
		stroeDegree.setText(info.getGrade_name());
		expiryDate.setText(info.getStore_end_time());
		manageRight.setText(info.getSeller_group_name());
		onsellCount.setText(info.getGoods());//出售中数量
		sendingCount.setText(info.getOrdernum());//发货		
	}
	//释放子fragment
	@Override
	public void onDetach() {
		super.onDetach();
		try {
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
		// Cancels the three requests tagged with this fragment, then stops the queue.
		mQueue.cancelAll(this);
		mQueue.stop();
	}
}
