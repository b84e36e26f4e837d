/*
 * Lists a store's products, each row with image, text, price and stock count plus two clickable
 * labels. The flag passed in picks the label 下架 for sell or 上架 for depot; tapping it posts the
 * product's commonid and the store id through the shared RequestQueue, and on status 1 the product
 * is removed from the list and the view redrawn. The other label only shows a toast. Rows are
 * recycled through a viewHolder that also keeps the pending image request so it can be cancelled
 * on rebind.
 */
package com.melritia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.melritia.R;
import com.melritia.entity.ProductEntity;
import com.melritia.util.ToasUtil;
import com.melritia.volley.cache.BitmapCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProductManagerAdapter extends BaseAdapter {

	private Context mcontext;
	private ArrayList<ProductEntity> list;
	private LayoutInflater inflater;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;
	/**
	 * Only sell and depot are checked; any other value leaves the label text from the layout or
	 * from the row's previous bind.
	 */
	private String mFlag;
	/**
	 * Sent as store_id with every hide or show request.
	 */
	private String storeId;

	public ProductManagerAdapter(Context mcontext,
			ArrayList<ProductEntity> list, RequestQueue qu, String flag, String id) {
		super();
		this.mcontext = mcontext;
		this.list = list;
		this.mQueue = qu;
		this.mImageLoader = new ImageLoader(mQueue, new BitmapCache());
		this.mFlag = flag;
		this.storeId = id;
		inflater = LayoutInflater.from(mcontext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductEntity bean = list.get(position);
		viewHolder holder = null;
		if (null == convertView) {
			holder = new viewHolder();
			convertView = inflater.inflate(
					R.layout.frag02_manageradapter_layout, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.manager_item_productIndro);
			holder.depotCount = (TextView) convertView
					.findViewById(R.id.manager_item_indepot);
			holder.et = (TextView) convertView
					.findViewById(R.id.manager_item_editext);
			holder.Img = (ImageView) convertView
					.findViewById(R.id.manager_item_productImg);
			holder.off = (TextView) convertView
					.findViewById(R.id.manager_item_delet);
			holder.price = (TextView) convertView
					.findViewById(R.id.manager_item_price);
			convertView.setTag(holder);

		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// a recycled row must point at the item it now shows
		holder.et.setTag(position);
		holder.off.setTag(position);
		String uri = bean.getImg();
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.Img,
				android.R.drawable.ic_menu_rotate,
				android.R.drawable.ic_delete);

		// a recycled row no longer takes the image of the item it showed before
		if (holder.image != null) {
			holder.image.cancelRequest();
		}
		if (null != uri) {
			// The returned container is kept on the holder so the next bind of this row can cancel
			// it.
			holder.image = mImageLoader.get(uri, listener);
		} else {
			// With no URI nothing is requested and the souye_ad drawable is shown.
			holder.Img.setImageResource(R.drawable.souye_ad);
		}
		holder.content.setText(bean.getContent());
		holder.price.setText("¥" + bean.getPrice());
		holder.depotCount.setText(bean.getDepotCount());
		if("sell".equals(mFlag)){
			holder.off.setText("下架");
		} else if ("depot".equals(mFlag)){
			holder.off.setText("上架");
		}
		// With flag sell or depot every row gets the same label, so the shared field tv that
		// BtnDownListener checks holds that label whichever row was bound last.
		tv = holder.off.getText().toString();
		// Both listeners are recreated on each bind with the row's current position.
		holder.off.setOnClickListener(new BtnDownListener((Integer) holder.off.getTag()));
		holder.et.setOnClickListener(new MyEtClickListner((Integer) holder.et.getTag()));
		return convertView;
	}
	/**
	 * Label text of the most recently bound row, read by every BtnDownListener.
	 */
	private String tv;
	
	/**
	 * Handles a tap on one row's hide or show label, remembering the position it was bound to.
	 */
	private class BtnDownListener implements View.OnClickListener{
		private int posi;
		public BtnDownListener(int position){
			this.posi = position;
		}
		@Override
		public void onClick(View v) {
			// The item is captured before the request, so the response removes this object by
			// identity even if positions shift while the request runs.
			final ProductEntity item = list.get(posi);
			// tv picks the endpoint; both branches build the same POST with commonid and store_id
			// and differ only in the endpoint and the toast texts.
			if("下架".equals(tv)){
				String nurl = "http://www.qzxf.cn?act=storeapp&op=goodshide";
				StringRequest sQ = new StringRequest(Request.Method.POST, nurl,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject json = new JSONObject(response);
									String result = json.getString("status");
									// Statuses 3 and 2 only show a toast; 1 removes the item and
									// calls notifyDataSetChanged so the list redraws without it.
									// Any other status does nothing, and a body that is not JSON
									// or lacks status is caught and printed.
									if ("3".equals(result)) {
										ToasUtil.toast(mcontext, "下架失败");
									}
									if ("2".equals(result)) {
										ToasUtil.toast(mcontext, "下传参数缺少");

									}
									if ("1".equals(result)) {
										ToasUtil.toast(mcontext, "下架成功");
										list.remove(item);
										notifyDataSetChanged();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// A network or server error only shows a toast and leaves the list
								// unchanged.
								ToasUtil.toast(mcontext,"网络连接失败");
							
							}
						}) {

					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("commonid", item.getId());
						map.put("store_id", storeId);
						return map;
					}

				};
				// The request runs asynchronously, and Volley delivers the callbacks on the main
				// thread, which lets them change the list and the adapter.
				mQueue.add(sQ);
			}
			if("上架".equals(tv)){
				String nurl = "http://www.qzxf.cn?act=storeapp&op=goodsshow";
				StringRequest sQ = new StringRequest(Request.Method.POST, nurl,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject json = new JSONObject(response);
									String result = json.getString("status");
									if ("3".equals(result)) {
										ToasUtil.toast(mcontext, "上架失败");
									}
									if ("2".equals(result)) {
										ToasUtil.toast(mcontext, "上传参数缺少");

									}
									if ("1".equals(result)) {
										ToasUtil.toast(mcontext, "上架成功");
										list.remove(item);
										notifyDataSetChanged();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								ToasUtil.toast(mcontext,"网络连接失败");
							
							}
						}) {

					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("commonid", item.getId());
						map.put("store_id", storeId);
						return map;
					}

				};
				mQueue.add(sQ);
			}
		}
		
	}
	private class MyEtClickListner implements View.OnClickListener{
		private int posi;
		public MyEtClickListner(int position){
			this.posi = position;
		}
		@Override
		public void onClick(View v) {
			// Every tap on the edit label only shows this toast.
			ToasUtil.toast(mcontext, "暂时不能修改商品");
		}
		
	}

	class viewHolder {
		String id;
		ImageView Img;
		/**
		 * Request currently loading into Img, cancelled when the row is bound again.
		 */
		ImageLoader.ImageContainer image;
		TextView content;
		TextView price;
		TextView depotCount;
		TextView et;
		TextView off;

	}
}
