/*
 * Shows one settlement bill passed in the "detai" intent extra. Its header fields are formatted
 * into text views, and its line items are fetched page by page from the bill_info endpoint into a
 * pull-to-refresh list. Pulling down reloads page 0 through getListviewData, and pulling up
 * increments the page field and fetches that page through getRefreshListviewData. Both reply paths
 * parse the items with JsonParse and pass them to the handler, which replaces or appends to the
 * shared list behind the adapter. When the bill's state is "1" a confirm button is shown, and
 * submitData posts the bill number and the stored storeId to the on_bill endpoint.
 */
package com.melritia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melritia.R;
import com.melritia.adapter.AccountDetailAdapter;
import com.melritia.biz.JsonParse;
import com.melritia.entity.AccountDetailBean;
import com.melritia.entity.SettlementBean;
import com.melritia.pulltorefresh.MlistView;
import com.melritia.pulltorefresh.PullToRefreshLayout;
import com.melritia.util.ToasUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//账单详情界面
public class AccountDetailActivity extends Activity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener{

    /**
     * Message codes that tell the handler whether the list in a message replaces the current items
     * (first page) or is appended to them (next page).
     */
    private static final int TAKE_ORDER_DETAIL_DATA_OK = 1001;
    private static final int TAKE_REFRESH_ORDER_DETAIL_DATA_OK = 1002;
    private AccountDetailActivity mContext;
    private TextView back;
    private ImageView more;
    private TextView tvSn;
    private TextView duration;
    private TextView creatDate;
    private TextView allFee;
    private TextView state;
    private PullToRefreshLayout refresh;
    private MlistView listview;
    private Button submit;
    private RequestQueue mQueue;
    /**
     * Read from the "stroe" preferences written at login. It is empty if no login is stored, and
     * it is sent only with the confirm request.
     */
    private String storeId;
    /**
     * Settlement number of the bill, sent as the ob_no parameter of every request on this screen.
     */
    private String sn;
    private SettlementBean info;
    /**
     * Backing list shared with the adapter. The handler clears and refills it or appends to it,
     * always in handleMessage.
     */
    private ArrayList<AccountDetailBean> list=new ArrayList<AccountDetailBean>();// 基本数据集合
   private AccountDetailAdapter adapter;
   /**
    * Index of the last page requested by load-more. onLoadMore increments it before each request,
    * a network error decrements it again, and a successful first-page load resets it to 0. For
    * example, two load-mores leave it at 2, and a third that fails on the network also leaves it
    * at 2.
    */
   private int page=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, because the title feature must be
        // requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiesuan_detail_activity);
        try {
            mContext=this;
            SharedPreferences sp = mContext.getSharedPreferences("stroe", MODE_PRIVATE);

            storeId = sp.getString("storeId", "");
            // If the extra is missing, info is null and getSettleSn throws; the catch swallows the
            // exception, so init never runs and no views are bound.
            info=(SettlementBean) getIntent().getSerializableExtra("detai");
            sn=info.getSettleSn();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void init() {
        back= (TextView) findViewById(R.id.account_detail_back);
        more= (ImageView) findViewById(R.id.account_detail_more);
        tvSn= (TextView) findViewById(R.id.account_detail_sn);
        duration= (TextView) findViewById(R.id.account_detail_duration);
        creatDate= (TextView) findViewById(R.id.account_detail_creatDate);
        allFee= (TextView) findViewById(R.id.account_detail_allFee); 
        state= (TextView) findViewById(R.id.account_detail_state);
        refresh= (PullToRefreshLayout) findViewById(R.id.account_detail_refresh);
        listview= (MlistView) findViewById(R.id.account_detail_listview);
        submit= (Button) findViewById(R.id.account_detail_sure);
        mQueue=Volley.newRequestQueue(mContext);
        // setData needs only the intent data, so the header is filled at once while the first page
        // of items loads over the network.
        setData();
        getListviewData(0);
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
    }

    @SuppressLint("SimpleDateFormat") 
    private void setData() {
        tvSn.setText(sn);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Start, end and settle times are held as strings of seconds. Multiplying by 1000L gives
        // the milliseconds Date expects, so "1000" becomes 1,000,000 ms. A non-numeric value makes
        // Long.valueOf throw, and the exception propagates through init to the catch in onCreate.
        String startTime=format.format(new Date(Long.valueOf(info.getStartDate()) * 1000L));
        String endTime=format.format(new Date(Long.valueOf(info.getEndTime()) * 1000L));
        String settleTime=format.format(new Date(Long.valueOf(info.getSettleTime()) * 1000L));

        duration.setText(startTime+"至"+endTime);
        creatDate.setText(settleTime);
        String getFee=info.getAllFee();
        String orderFee=info.getOrderFee();
        String ownFee=info.getOwnFee();
        String retuenFee=info.getReturnFee();
        String backFee=info.getBackFee();
        String onsellFee=info.getOnsellFee();
        // Shows the total, then the order amount followed by the four other components, all joined
        // as plain text with no arithmetic.
        allFee.setText(getFee+"="+orderFee+"—"+ownFee+"—"+retuenFee+"—"+backFee+"—"+onsellFee);

        String st=info.getState();
        // States 1 to 4 each set a label; any other value leaves whatever text the layout gave the
        // view.
        if("1".equals(st)){
            state.setText("待结算");
        }
        if("2".equals(st)){
            state.setText("待审核");
        }
        if("3".equals(st)){
            state.setText("已审核");
        }
        if("4".equals(st)){
            state.setText("已完成");
        }
        //待结算时才显示确认按钮
        if("1".equals(st)){
            // Only a bill in state 1 can be confirmed, so the button is hidden for every other
            // state.
            submit.setVisibility(View.VISIBLE);
        }else{
            submit.setVisibility(View.GONE);
        }

    }
    /**
     * 获取第一页数据
     */
    private void getListviewData(final int page){ 
        // The page parameter shadows the field. Every caller passes 0, and the reply toast shows
        // this parameter, not the field.
        String url="http://www.shopserver.example?act=storeapp&op=bill_info";
        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {   
                    JSONObject obj = new JSONObject(response);
                    String code=obj.getString("status");  
                    ToasUtil.toast(mContext, "页码="+page); 
                    // Statuses 3 and 2 end the refresh with 1 and a parse failure does the same,
                    // while success ends it with 0 later in the handler.
                    if("3".equals(code)){
                        ToasUtil.toast(mContext, "暂无订单信息");
                        refresh.refreshFinish(1);
                    }
                    if("2".equals(code)){
                        refresh.refreshFinish(1);
                    }
                    if("1".equals(code)){  
                        // Parsed items reach the handler as a Serializable in a Bundle, so the
                        // list itself changes only in handleMessage.
                        ArrayList<AccountDetailBean> data=JsonParse.parseAccountListData(obj);
                        Message msg=new Message();
                        msg.what=TAKE_ORDER_DETAIL_DATA_OK;
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("data",data);
                        msg.setData(bundle);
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
                refresh.refreshFinish(1);
                ToasUtil.toast(mContext, "链接网络失败");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map=new HashMap<String, String>();
                // Only the bill number and page are sent; storeId is not part of the list query.
                map.put("ob_no",sn);
                map.put("page", String.valueOf(page));
                return map;
            }
        };
        mQueue.add(request);
    }
    //加载下一页数据
    private void getRefreshListviewData(final int pa){
        // Uses the same endpoint and parameters as getListviewData but for the page chosen by
        // onLoadMore, and it finishes the load-more state rather than the refresh state.
        String url="http://www.shopserver.example?act=storeapp&op=bill_info";
        StringRequest request=new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.getString("status");
                    ToasUtil.toast(mContext, "页码=" + pa);
                    if ("3".equals(code)) {
                        ToasUtil.toast(mContext, "已经是最后一页了");
                        refresh.loadmoreFinish(1);
                    }
                    if ("2".equals(code)) {
                        refresh.loadmoreFinish(1);
                    }
                    if ("1".equals(code)) {
                        //成功更新数据
                        ArrayList<AccountDetailBean> data02 = JsonParse.parseAccountListData(obj);
                        Message msg = new Message();
                        msg.what = TAKE_REFRESH_ORDER_DETAIL_DATA_OK;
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
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls back the increment made in onLoadMore so the next pull-up asks for the
                // same page again.
                page--;
                refresh.loadmoreFinish(1);
                ToasUtil.toast(mContext, "链接网络失败");  
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map=new HashMap<String, String>();
                map.put("ob_no",sn);
                map.put("page",String.valueOf(pa));
                return map;
            }
        };
        mQueue.add(request);
    }
    //数据获取完成加入数据到适配器
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TAKE_ORDER_DETAIL_DATA_OK :
               	 //第一页数据
                      ArrayList<AccountDetailBean> data=(ArrayList<AccountDetailBean>) msg.getData().getSerializable("data");
                      // Empties the shared list rather than replacing it, then builds a fresh
                      // adapter over it. Resetting page to 0 makes the next load-more ask for page
                      // 1.
                      if(list.size()>0){ 
                          list.clear();
                      }
                      list.addAll(data);
                      adapter=new AccountDetailAdapter(mContext,list);
                      listview.setAdapter(adapter);
                      page=0;
                      refresh.refreshFinish(0);
                    break;
                case TAKE_REFRESH_ORDER_DETAIL_DATA_OK ://加载更多
                      ArrayList<AccountDetailBean> data02=(ArrayList<AccountDetailBean>) msg.getData().getSerializable("data02");
                      list.addAll(data02);
                      // A load-more reply can arrive before any first-page reply has set an
                      // adapter, so one is created over the list here.
                      if(adapter==null){
                          adapter=new AccountDetailAdapter(mContext,list);
                          listview.setAdapter(adapter);
                      }
                      // The adapter holds this same list object, so notifying it is enough to show
                      // the appended rows.
                      adapter.notifyDataSetChanged();
                      refresh.loadmoreFinish(0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_detail_back:
                mContext.finish();
                break;
            case R.id.account_detail_sure://确认按钮
                submitData();
                break;
            default:
                break;
        }
    }

    /**
     * Confirms the bill. On status 1 the screen closes, other statuses only show a toast, and an
     * unparsable reply is only logged.
     */
    private void submitData() {
        //网络请求
        String url="http://www.shopserver.example?act=storeapp&op=on_bill";
        StringRequest request=new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj=new JSONObject(response);
                    String code=obj.getString("status");
                    if("3".equals(code)){
                        ToasUtil.toast(mContext, "参数错误"); 
                    }if("2".equals(code)){
                        ToasUtil.toast(mContext, "上传参数缺少"); 
                    }
                    if("1".equals(code)){
                        ToasUtil.toast(mContext, "确认成功，请等待平台审核");
                        mContext.finish();
                    }
                } catch (Exception e) {  
                    e.printStackTrace();  
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToasUtil.toast(mContext, "网络连接失败"); 
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map=new HashMap<String, String>();
                map.put("ob_no",sn);
                map.put("store_id", storeId);
                return map;
            }
        };
        mQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in init so its dispatchers end with the screen.
        mQueue.stop();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Keeps the layout that fired the callback so the reply handlers finish that same
        // instance.
        refresh=pullToRefreshLayout;
        try {
            //刷新--获取第一页数据
            getListviewData(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //加载更多时调用
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refresh=pullToRefreshLayout;
        try {
            // Incremented before the request, so starting from 0 the first pull-up asks for page
            // 1.
            page++;
            getRefreshListviewData(page);
        } catch (Exception e) {
            e.printStackTrace();
        }   
    }
}
