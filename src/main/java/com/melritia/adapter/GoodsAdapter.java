/*
 * Lists the goods of one order, each row showing count, name, a price prefixed with ¥ and a
 * product image. Rows are recycled through a viewHolder kept in the view tag. Images come through
 * a Volley ImageLoader built over the given RequestQueue, and a null image URI falls back to a
 * bundled drawable instead of a request.
 */
package com.melritia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.melritia.R;
import com.melritia.entity.GoodsBean;
import com.melritia.volley.cache.BitmapCache;

import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter {
	private ArrayList<GoodsBean> list;
	private Context mContext;
	private LayoutInflater inflater;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	public GoodsAdapter(Context mContext, ArrayList<GoodsBean> list,
			RequestQueue qu) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.mQueue = qu;
		// Each adapter instance builds its own ImageLoader with a new BitmapCache object, so every
		// GoodsAdapter created by the order list starts with its own loader.
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
		inflater = LayoutInflater.from(mContext);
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

		GoodsBean b = list.get(position);
		viewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.order_goods_item_layout,
					null);
			holder = new viewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.order_item_productImg);
			holder.name = (TextView) convertView
					.findViewById(R.id.order_item_productIndro);
			holder.price = (TextView) convertView
					.findViewById(R.id.order_item_productPrice);
			holder.count = (TextView) convertView
					.findViewById(R.id.order_item_productCount);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		holder.count.setText(b.getGoods_num());
		holder.name.setText(b.getGoods_name());
		holder.price.setText("¥"+b.getGoods_price());
		
		String uri = b.getImgUri();
		// Volley's helper listener shows the platform rotate icon while the request runs and the
		// delete icon if it fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.img,
				android.R.drawable.ic_menu_rotate,
				android.R.drawable.ic_delete);

		// Without a URI nothing is requested and the souye_ad drawable fills the image.
		if (null != uri) {
			mImageLoader.get(uri, listener);
		} else {
			holder.img.setImageResource(R.drawable.souye_ad);
		}
		return convertView;
	}

	class viewHolder {
		String id;
		ImageView img;
		TextView name;
		TextView price;
		TextView count;

	}
}
