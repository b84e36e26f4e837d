/*
 * Callback through which a popup menu reports the clicked item's position.
 */
package com.melritia.popu;

public interface OnMenuClick {

	/**
	 * 作为pupupWindow接口回调
	 * 
	 * @param position
	 */
	public void onPopupMenuClick(int position);
}
