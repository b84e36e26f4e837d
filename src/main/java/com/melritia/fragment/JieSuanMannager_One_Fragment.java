/*
 * Shows settlement rows fetched with state "4" in a pull-to-refresh list that can also load more
 * pages. onCreateView reads storeId from the "stroe" preferences, and init binds the views,
 * creates the HTTP client and requests page 0. Each request's callback parses the JSON and, on
 * status "1", hands the parsed list to handler, which alone updates all, adapter and page.
 * Refreshing replaces the rows and resets page to 0, while loading more appends the next page.
 * Status "3" shows a "no orders" toast on both paths.
 */
package com.melritia.fragment;

import android.annotation.SuppressLint;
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
 * 结算管理-已结算
 * 
 */
public class JieSuanMannager_One_Fragment extends Fragment implements PullToRefreshLayout.OnRefreshListener  {
	private View view;
	private PullToRefreshLayout refresh;
	private MlistView manager_list;
	private Context context;
	/**
	 * Last page index loaded: 0 after a refresh, plus one per successful load-more, so page 0 then
	 * a load gives page 1 and the next pull requests 2.
	 */
	private int page = 0;
	private  HttpUtils http;
    private static final int GET_SETTLEMENT_DATA_OK=110;//获取数据成功
    private static final int GET_REFRESH_SETTLEMENT_DATA_OK=111;//上拉加载
    /**
     * Backing list handed to SettleAdapter; it is mutated in place so the adapter sees appended
     * rows.
     */
    private ArrayList<SettlementBean> all;
    private SettleAdapter adapter;
    private String storeId;
    @SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
    	
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the fragment is detached are ignored, because getActivity
			// and the list view may no longer be usable.
			if (!isAdded()) {
				return;
			}
			
			switch (msg.what) {
			case GET_SETTLEMENT_DATA_OK:
				ArrayList<SettlementBean> info=(ArrayList<SettlementBean>) msg.getData().getSerializable("data");
			    // Refresh clears the old rows and rebinds a new adapter instead of appending.
			    if(all.size()>0){
			    	all.clear();
			    }
			    all.addAll(info);
			    
				 adapter=new SettleAdapter(getActivity(), all);
				manager_list.setAdapter(adapter);
				
				// Back to page 0, so the next load-more asks for page 1.
				page = 0;
				refresh.refreshFinish(0);
				break;
			case GET_REFRESH_SETTLEMENT_DATA_OK:
				ArrayList<SettlementBean> moreInfo=(ArrayList<SettlementBean>) msg.getData().getSerializable("data02");
				all.addAll(moreInfo);
				// Advances only after a page actually arrived.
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
	public JieSuanMannager_One_Fragment(Context context) {
		this.context=context;
		// The list is created in the constructor so it exists before any handler message.
		all=new ArrayList<SettlementBean>();
	}

	public JieSuanMannager_One_Fragment() {
		// Android recreates fragments through a public no-arg constructor; this one passes a null
		// context and still allocates all.
		this(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.jiesuanmanager_end_fragment, container,false);
		// Errors from preferences or init are printed, and the view is still returned.
		try {
			SharedPreferences sp = getActivity().getSharedPreferences("stroe", Context.MODE_PRIVATE);
			storeId = sp.getString("storeId", "");
			 init();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;
	}

	private void init() {
		refresh = ((PullToRefreshLayout) view
				.findViewById(R.id.accouted_refresh));
	manager_list = (MlistView) view
				.findViewById(R.id.manager_list);
		
		   http=new HttpUtils();
		
		// The first load uses page 0 and runs before setOnRefreshListener.
		getSettlementData(page);
		
		refresh.setOnRefreshListener(this);
		
	}
	/**
	 * 获取数据
	 * @param p 页码
	 */
	private void getSettlementData(int p) {
			// On status 1 the rows go out as GET_SETTLEMENT_DATA_OK, which replaces the list.
			String url="http://shop.example?act=storeapp&op=store_bill";	
			 RequestParams params=new RequestParams();
		        params.addBodyParameter("store_id",storeId);
		        params.addBodyParameter("page", String.valueOf(p));
		        params.addBodyParameter("state", "4");
		        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToasUtil.toast(getActivity(), "网络连接失败");
						// A network failure ends the refresh with result 1 after a toast.
						refresh.refreshFinish(1);
					}
				
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject obj=new JSONObject(arg0.result);
							// Only status 1 goes to the handler. Statuses 2 and 3, and a JSON
							// exception, finish the refresh with result 1, and 3 also shows a
							// toast. Any other status calls no finish method.
							String code=obj.getString("status");
							if("3".equals(code)){
								ToasUtil.toast(getActivity(), "暂无订单信息");
								refresh.refreshFinish(1);
							}
							if("2".equals(code)){
								refresh.refreshFinish(1);								
							}
							if("1".equals(code)){
								ArrayList<SettlementBean> data=JsonParse.parseSettlementData(obj);
								
								Message msg=new Message();
								msg.what=GET_SETTLEMENT_DATA_OK;
								Bundle bundle=new Bundle();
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
	 * Same POST as getSettlementData, but rows are posted as GET_REFRESH_SETTLEMENT_DATA_OK to be
	 * appended, and every failure ends load-more.
	 */
	private void getRefreshSettlementData(int p) {
		String url="http://shop.example?act=storeapp&op=store_bill";	
		 RequestParams params=new RequestParams();
	        params.addBodyParameter("store_id",storeId);
	        params.addBodyParameter("page", String.valueOf(p));
	        params.addBodyParameter("state", "4");
	        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToasUtil.toast(getActivity(), "网络连接失败");
					refresh.loadmoreFinish(1);
				}
			
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject obj=new JSONObject(arg0.result);
						String code=obj.getString("status");
						if("3".equals(code)){
							// On load-more, status 3 shows the same toast and leaves page
							// unchanged.
							ToasUtil.toast(getActivity(), "暂无订单信息");
							refresh.loadmoreFinish(1);
						}
						if("2".equals(code)){
							refresh.loadmoreFinish(1);								
						}
						if("1".equals(code)){
							ArrayList<SettlementBean> data02=JsonParse.parseSettlementData(obj);
							
							Message msg=new Message();
							msg.what=GET_REFRESH_SETTLEMENT_DATA_OK;
							Bundle bundle=new Bundle();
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
		// The layout passed in is kept so the callbacks finish this pull.
		refresh=pullToRefreshLayout;
		 try {
			 getSettlementData(0);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		 
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		refresh=pullToRefreshLayout;
		 try {
			// page is not changed here; a failed load leaves it, so the next pull retries the same
			// page.
			int refreshPage=page+1;
			getRefreshSettlementData(refreshPage);
			} catch (Exception e) {
			
			e.printStackTrace();
		}
		 
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Resets the private child manager field by reflection; exceptions are only printed.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
