/*
 * Same flow as the state "2" fragment, but every store_bill request sends state "1" and uses what
 * codes 112/113. Pull-down calls getUnAccountData for page 0, and pull-up calls
 * getRefreshUnAccountData for page + 1. Both HTTP callbacks only parse JSON and post the result.
 * handler alone rewrites the shared list all, rebuilds or notifies the adapter, advances page and
 * tells the layout the refresh or load-more is finished.
 */
package com.melritia.fragment;

import android.content.Context;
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

public class JieSuanMannager_Two_Fragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

	private View view;
	private Context context;
	private PullToRefreshLayout refresh;
	private SettleAdapter adapter;
	private MlistView manager_list;
	private HttpUtils http;

	private String storeId;
	/**
	 * Stays at the last page successfully appended; for example, two good load-mores after a
	 * refresh leave it at 2.
	 */
	private int page = 0;// 当前的页数
	private static final int GET_UNSETTLEMENT_DATA_OK = 112;
	/**
	 * These codes differ from the other fragment's 114/115, but each fragment has its own handler,
	 * so the values only need to differ inside one switch.
	 */
	private static final int GET_REFRESH_UNSETTLEMENT_DATA_OK = 113;
	// 所有数据源
	private ArrayList<SettlementBean> all = new ArrayList<SettlementBean>();

	public JieSuanMannager_Two_Fragment(Context context) {
		this.context = context;
	}

	public JieSuanMannager_Two_Fragment() {
		this(null);
	}

	// 接收数据的Handler
	Handler handler = new Handler() {
		// Runs on the handler's looper, so the adapter and list are touched from one thread.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Ignores late replies once the fragment is no longer added, so getActivity() cannot
			// be null below.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case GET_UNSETTLEMENT_DATA_OK:
				ArrayList<SettlementBean> info = (ArrayList<SettlementBean>) msg
						.getData().getSerializable("data");
				// A refresh discards earlier pages; clearing before addAll keeps rows from being
				// duplicated.
				if (all.size() > 0) {
					all.clear();
				}
				all.addAll(info);
				adapter = new SettleAdapter(getActivity(), all);
				manager_list.setAdapter(adapter);

				// page goes back to 0 after a refresh, matching the page the request asked for.
				page = 0;
				refresh.refreshFinish(0);
				break;
			case GET_REFRESH_UNSETTLEMENT_DATA_OK:
				ArrayList<SettlementBean> info02 = (ArrayList<SettlementBean>) msg
						.getData().getSerializable("data02");
				all.addAll(info02);
				// If no refresh has attached an adapter yet, the appended rows would not be shown
				// without this check.
				if (adapter == null) {
					adapter = new SettleAdapter(getActivity(), all);
					manager_list.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// Only a successful append advances page; on failure page stays, so the next
				// pull-up retries the same page.
				page++;
				refresh.loadmoreFinish(0);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.jiesuanmanager_end_fragment,
				container, false);
		// Any exception here is printed and swallowed, leaving the view without data or a refresh
		// listener.
		try {
			storeId = getActivity().getSharedPreferences("stroe",
					Context.MODE_PRIVATE).getString("storeId", "");
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	private void init() {
		refresh = (PullToRefreshLayout) view
				.findViewById(R.id.accouted_refresh);
		manager_list = (MlistView) view.findViewById(R.id.manager_list);
		http = new HttpUtils();

		// The initial load uses page, which is 0 when init runs.
		getUnAccountData(page);
		refresh.setOnRefreshListener(this);
	}

	/**
	 * 加载未结算订单数据
	 */
	private void getUnAccountData(int page) {
		String url = "http://www.shopapi.example?act=storeapp&op=store_bill";
		RequestParams params = new RequestParams();
		params.addBodyParameter("store_id", storeId);
		params.addBodyParameter("page", String.valueOf(page));
		// State "1" is the only request body value that differs from the other fragment.
		params.addBodyParameter("state", "1");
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
					// Statuses "3" and "2" stop the refresh spinner with result 1 and do not
					// change the existing rows.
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
					// A malformed body or a failed parse also ends the refresh, so the spinner
					// does not keep running.
					refresh.refreshFinish(1);
				}
			}
		});

	}

	/**
	 * 刷新加载更多的数据
	 */
	private void getRefreshUnAccountData(int pa) {
		String url = "http://www.shopapi.example?act=storeapp&op=store_bill";
		RequestParams params = new RequestParams();
		params.addBodyParameter("store_id", storeId);
		params.addBodyParameter("page", String.valueOf(pa));
		params.addBodyParameter("state", "1");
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
					// When status is "3" on a load-more, the user gets a no-more-orders toast
					// before the spinner ends.
					if ("3".equals(code)) {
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

	// 刷新
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The callback's layout replaces refresh so the finish calls reach the view that started
		// them.
		refresh = pullToRefreshLayout;
		try {
			getUnAccountData(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加载更多
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		refresh = pullToRefreshLayout;
		try {
			// Asks for one page beyond the last successful one; for example, page 0 gives a
			// request for page 1.
			int pa = page + 1;
			getRefreshUnAccountData(pa);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 通过反射清空 mChildFragmentManager
    @Override
    public void onDetach() {
        super.onDetach();
        try {
               // Looks up the support Fragment field by its private name and sets it to null; any
               // reflection failure is caught and printed.
               Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
               childFragmentManager.setAccessible(true);
               childFragmentManager.set(this, null);

             } catch (Exception e) {
               e.printStackTrace();
              }
    }
}
