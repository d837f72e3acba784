package com.rt.picker.main.monitor.listener;

/**
 * @Title: MonitorListener.java
 */
public interface MonitorListener {

	/**
	 * 刷新提示信息
	 */
	void refreshTips();
}
