package com.melritia.pulltorefresh;

/**
 * @description： Pullable接口表示当前状态下View是否可以上拉或者下拉
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false
	 * return ture如果view可以被下拉
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false
	 * return ture如果view可以被上拉
	 */
	boolean canPullUp();
}
