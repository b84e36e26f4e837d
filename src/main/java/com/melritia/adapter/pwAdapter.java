/*
 * Shows a list of FirstClass categories as plain text rows, one gc_name per row. The list is kept
 * by reference, not copied, so changes the caller makes appear after notifyDataSetChanged.
 * getItemId is simply the position.
 */
package com.melritia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritia.entity.FirstClass;

import java.util.ArrayList;

/**
 * 发布商品时分类弹窗的列表适配器
 */
public class pwAdapter extends BaseAdapter {

	private ArrayList<FirstClass> list;
	private LayoutInflater inflater;

	public pwAdapter(Context context, ArrayList<FirstClass> list) {
		super();
		this.list = list;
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
		// A recycled row is reused and only its text is replaced; the cast below relies on the
		// root of simple_list_item_1 being a TextView.
		if (null == convertView) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getGc_name());
		return convertView;
	}
}
