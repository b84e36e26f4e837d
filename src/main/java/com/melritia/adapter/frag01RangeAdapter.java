/*
 * Shows a ranking of products: each row holds a rank number, the product text, its sales count and
 * an image. Rows are recycled through a viewHolder stored as the view tag, only the first row's
 * rank gets a highlight colour, and images load through a Volley ImageLoader over the given
 * RequestQueue with its own BitmapCache, falling back to a bundled drawable when the entity has no
 * image URI.
 */
package com.melritia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.melritia.R;
import com.melritia.entity.RangeEntity;
import com.melritia.volley.cache.BitmapCache;

import java.util.ArrayList;

public class frag01RangeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RangeEntity> list;
	private RequestQueue mQueue;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	public frag01RangeAdapter(Context context,
			ArrayList<RangeEntity> list, RequestQueue mQueue) {
		super();
		this.context = context;
		this.list = list;
		this.mQueue = mQueue;
		// One loader serves all rows of this adapter, so rows showing the same image URI share its
		// cached bitmap.
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		inflater = LayoutInflater.from(context);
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
		
		RangeEntity bean = list.get(position);
		viewHolder holder = null;
		if (null == convertView) {
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.frag01_rangeadapter_layout, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.rangeadapter_productIndro);
			holder.count = (TextView) convertView
					.findViewById(R.id.rangeadapter_count);
			holder.Img = (ImageView) convertView
					.findViewById(R.id.rangeadapter_productImg);
			holder.position = (TextView)convertView.findViewById(R.id.rangeadapter_position);
			convertView.setTag(holder);

		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// The else branch resets the background, since a recycled view that once showed row 0
		// would otherwise keep the highlight.
		if(position == 0)
			holder.position.setBackgroundColor(Color.parseColor("#FF812C"));
		else
			holder.position.setBackgroundColor(Color.TRANSPARENT);
		holder.id=bean.getId();
		holder.content.setText(bean.getIndro());
		holder.count.setText(bean.getSellCount());
		String str  = bean.getImg();
        // Volley's helper listener shows the rotate icon while loading and the delete icon on
        // failure.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.Img,
				 android.R.drawable.ic_menu_rotate,
				android.R.drawable.ic_delete);
        // Without a URI nothing is requested and the souye_ad drawable is shown.
        if(null != str){
        	imageLoader.get(str, listener);
        }else{
        	holder.Img.setImageResource(R.drawable.souye_ad);
        }
        // Ranks are one-based: position 0 shows 1 and position 9 shows 10.
        holder.position.setText(String.valueOf(position+1));
		return convertView;
	}
	class viewHolder {
		ImageView Img;
		TextView content;
		TextView count;
		String id;
		TextView  position;
	}
}
