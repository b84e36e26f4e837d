/*
 * Login screen: reads a store account and a six-character password, checks them locally, then
 * posts them with Volley to the login endpoint. On a status "1" reply it saves the returned
 * store_id and the account name in the "stroe" preferences file, which StartActivity and
 * AccountDetailActivity read later, and then opens MainFragmentActivity. The request queue is
 * created in init and stopped in onDestroy. The submit button is disabled after a successful login
 * and re-enabled in onResume.
 */
package com.melritia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melritia.activity.MainFragmentActivity;
import com.melritia.util.ToasUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//登陆界面

public class MainActivity extends Activity implements View.OnClickListener{

	private TextView back;
	private ImageView adPic;
	private EditText etAcount;
	private EditText etPsd;
	private Button submit;
	private MainActivity mContext;
	/**
	 * Created in init and shared by every login request; onDestroy stops it so no further requests
	 * are dispatched once the screen closes.
	 */
	private RequestQueue mqueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		try {
			mContext=this;
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mqueue.stop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the disable applied on a successful login, so coming back to this screen allows
		// another attempt.
		submit.setEnabled(true);
	}
	private void init() {
		back = (TextView) findViewById(R.id.login_back);
		adPic= (ImageView) findViewById(R.id.login_ad_pic);
		etAcount= (EditText) findViewById(R.id.login_shop_acount);
		etPsd = (EditText) findViewById(R.id.login_shop_psd);
		submit= (Button) findViewById(R.id.login_submit);
		mqueue=Volley.newRequestQueue(this);
		
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.login_submit:
			try {
				String account=etAcount.getText().toString();
				String psd=etPsd.getText().toString();
				login(account, psd);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	//登录模块
	private void login(final String account,final String psd) {
		//检测输入的商家账号和密码
		String reg="[A-Z_a-z_0-9]{6}";//6位字母、数字或下划线
		// The account is only checked for being empty, while matches needs the whole password to
		// fit the pattern. For example "abc_12" passes, but "abc12" (five characters) and "abc-12"
		// (hyphen) both show the length toast.
		if(account.isEmpty()){
			ToasUtil.toast(mContext, "商家账号不能为空");
		}else if(!psd.matches(reg)){
			ToasUtil.toast(mContext, "密码长度为6位");
		}else {
			//提交表单数据数登陆模块--返回码==1成功进入主页
			String url="http://www.shopserver.example?act=storeapp&op=login";
			StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject obj=new JSONObject(response);
						String code=obj.getString("status");
						// Each status is tested on its own. A status other than 1, 2 or 3 gives no
						// toast and no navigation, and a reply without a status field throws
						// JSONException and lands in the catch.
						if("3".equals(code)){
							ToasUtil.toast(mContext, "用户名密码错误");
						}
						if("2".equals(code)){
							ToasUtil.toast(mContext, "上传参数缺少");
						}
						if("1".equals(code)){
							// Disabled before navigating so a second tap cannot queue another
							// login while this screen finishes.
							submit.setEnabled(false);
							//登录成功--把返回的storeID数据存储到本地
							ToasUtil.toast(mContext, "登录成功");
							String _id=obj.getString("store_id");
							//存储name+ID
							SharedPreferences sp=getSharedPreferences("stroe",MODE_PRIVATE);
							SharedPreferences.Editor editor=sp.edit();
							editor.putString("storeId",_id);
							editor.putString("storeName",account);
							// commit writes synchronously, so storeId is stored before the next
							// screen or a later launch reads it.
							editor.commit();
							startActivity(new Intent(mContext,MainFragmentActivity.class));
							mContext.finish();
						}

					} catch (Exception e) {
						e.printStackTrace();
						ToasUtil.toast(mContext, "登录失败");
					}					
					}
			},new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error) {
					ToasUtil.toast(mContext, "登录失败");	
				}
			}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Volley calls this when it builds the POST body, sending the account and
					// password as the form fields seller_name and password.
					Map<String, String> map = new HashMap<String, String>();
					map.put("seller_name",account);
					map.put("password", psd);
					return map;
				}
			};
			mqueue.add(stringRequest);
		}
	}
}
