/*
 * Shows settlement rows fetched with state "3" in a list that supports pull-to-refresh and
 * load-more. onCreateView reads storeId from the "stroe" preferences, and init binds the views and
 * requests page 0. Both network callbacks parse the JSON, and on status "1" they post the parsed
 * list through handler, which is the only code that changes all, adapter and page. A refresh
 * replaces the rows and resets page to 0. A load-more asks for page + 1, appends, and raises page
 * only on success. Failures end the matching pull action with result 1.
 */
package com.melritia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melritia.R;
import com.melritia.adapter.SettleAdapter;
import com.melritia.biz.JsonParse;
import com.melritia.entity.SettlementBean;
import com.melritia.pulltorefresh.MlistView;
import com.melritia.pulltorefresh.PullToRefreshLayout;
import com.melritia.util.ToasUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 结算管理-已审核
 * 
 */
public class JieSuanMannager_Four_Fragment extends Fragment implements
		PullToRefreshLayout.OnRefreshListener {
	private View view;
	private PullToRefreshLayout refresh;
	private MlistView manager_list;
	private Context context;
	/**
	 * Index of the last page held in all: a refresh resets it to 0 and each successful load-more
	 * raises it by 1, so after a refresh two loads ask for pages 1 then 2.
	 */
	private int page = 0;
	private HttpUtils http;
	private static final int GET_UNSETTLEMENT_DATA_OK = 112;// 获取未结算数据成功
	/**
	 * Row list shared with the adapter; it is changed in place so notifyDataSetChanged shows
	 * appended rows.
	 */
	private ArrayList<SettlementBean> all;
	private SettleAdapter adapter;
	private String storeId;
	private static final int GET_REFRESH_UNSETTLEMENT_DATA_OK = 113;// 上拉加载
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops results that arrive after the fragment is no longer added, when getActivity
			// and the views may be unusable.
			if (!isAdded()) {
				return;
			}

			switch (msg.what) {
			case GET_UNSETTLEMENT_DATA_OK:// 获取未结算数据成功
				ArrayList<SettlementBean> info = (ArrayList<SettlementBean>) msg
						.getData().getSerializable("data");

				// A refresh replaces the rows rather than appending, and a new adapter is bound to
				// the list.
				if (all.size() > 0) {
					all.clear();
				}
				all.addAll(info);

				adapter = new SettleAdapter(getActivity(), all);
				manager_list.setAdapter(adapter);

				page = 0;
				refresh.refreshFinish(0);
				break;
			case GET_REFRESH_UNSETTLEMENT_DATA_OK:
				ArrayList<SettlementBean> moreInfo = (ArrayList<SettlementBean>) msg
						.getData().getSerializable("data02");

				all.addAll(moreInfo);
				// page moves only here, after rows for the requested page have arrived.
				page++;

				// After a failed first page the adapter is set here.
				if (adapter == null) {
					adapter = new SettleAdapter(getActivity(), all);
					manager_list.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				refresh.loadmoreFinish(0);
				break;
			default:
				break;
			}
		}
	};

	public JieSuanMannager_Four_Fragment(Context context) {
		this.context = context;
		// all is allocated here, so the no-arg constructor, which passes null, still gets a list.
		all = new ArrayList<SettlementBean>();
	}

	public JieSuanMannager_Four_Fragment() {
		// A public no-arg constructor lets Android recreate the fragment.
		this(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.jiesuanmanager_end_fragment, container, false);
		// Any failure while reading preferences or in init is printed, and the inflated view is
		// still returned.
		try {
			SharedPreferences sp = getActivity().getSharedPreferences("stroe",
					Context.MODE_PRIVATE);
			storeId = sp.getString("storeId", "");
			init();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	private void init() {
		refresh = ((PullToRefreshLayout) view.findViewById(R.id.accouted_refresh));
		manager_list = (MlistView) view.findViewById(R.id.manager_list);

		http = new HttpUtils();

		// Loads page 0 before the pull listener is attached.
		getUnAccountData(page);

		refresh.setOnRefreshListener(this);
	}

	private void getUnAccountData(int page) {
		String url = "http://shop.example?act=storeapp&op=store_bill";
		RequestParams params = new RequestParams();
		params.addBodyParameter("store_id", storeId);
		params.addBodyParameter("page", String.valueOf(page));
		// Both requests in this file send state "3" along with the store id and page.
		params.addBodyParameter("state", "3");
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToasUtil.toast(getActivity(), "网络连接失败");
				refresh.refreshFinish(1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject obj = new JSONObject(arg0.result);
					String code = obj.getString("status");
					// Only status 1 carries rows to the handler. Statuses 2 and 3, and a JSON
					// exception, end the refresh with result 1. Any other status calls no finish
					// method.
					if ("3".equals(code)) {
						refresh.refreshFinish(1);
					}
					if ("2".equals(code)) {
						refresh.refreshFinish(1);
					}
					if ("1".equals(code)) {
						ArrayList<SettlementBean> data = JsonParse
								.parseSettlementData(obj);

						Message msg = new Message();
						msg.what = GET_UNSETTLEMENT_DATA_OK;
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", data);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					refresh.refreshFinish(1);
				}
			}
		});
	}

	/**
	 * Same request as getUnAccountData, but its data goes to the append message and every failure
	 * ends load-more instead of refresh.
	 */
	private void getRefreshUnAccountData(int page) {
		String url = "http://shop.example?act=storeapp&op=store_bill";
		RequestParams params = new RequestParams();
		params.addBodyParameter("store_id", storeId);
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("state", "3");
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToasUtil.toast(getActivity(), "网络连接失败");
				refresh.loadmoreFinish(1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject obj = new JSONObject(arg0.result);
					String code = obj.getString("status");
					if ("3".equals(code)) {
						// On load-more, status 3 shows a "no more" toast, and page is left
						// unchanged.
						ToasUtil.toast(getActivity(), "暂无更多订单信息");
						refresh.loadmoreFinish(1);
					}
					if ("2".equals(code)) {
						refresh.loadmoreFinish(1);
					}
					if ("1".equals(code)) {
						ArrayList<SettlementBean> data02 = JsonParse
								.parseSettlementData(obj);

						Message msg = new Message();
						msg.what = GET_REFRESH_UNSETTLEMENT_DATA_OK;
						Bundle bundle = new Bundle();
						bundle.putSerializable("data02", data02);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					refresh.loadmoreFinish(1);
				}
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Stores the layout passed in so the callbacks finish the pull on it.
		refresh = pullToRefreshLayout;
		try {
			getUnAccountData(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		refresh = pullToRefreshLayout;
		try {
			// Asks for the next page without changing page, so a failed load leaves page as it was
			// and the next pull asks for the same page again.
			int refreshPage = page + 1;
			getRefreshUnAccountData(refreshPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Same reflective reset as the host fragment: the private child manager field is set to
		// null, and errors are only printed.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
