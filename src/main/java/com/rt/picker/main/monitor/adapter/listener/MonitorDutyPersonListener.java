/*
 * Listener type handed to the duty person rows; it declares no members.
 */
package com.rt.picker.main.monitor.adapter.listener;

public class MonitorDutyPersonListener {
}
