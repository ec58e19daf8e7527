/*
 * Contract for code that adds items to a SwipeMenu when create is called.
 */
package com.brinevan.ogawa.Swipemenulistview;

/**
 * 1.SwipeMenuCreator，侧滑菜单的创建类。
 * 2.使用create方法去添加侧滑菜单
 * 
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
