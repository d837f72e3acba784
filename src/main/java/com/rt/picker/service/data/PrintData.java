/*
 * Process-wide holder of the print queue, with orders waiting to print and numbers already
 * printed, each in a ConcurrentHashMap. PrintService removes a printed order from the wait map by
 * its order number and records that number in the complete map, mapped to itself.
 */
package com.rt.picker.service.data;

import com.rt.picker.base.RTApplication;
import com.rt.picker.model.PrintOrderModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrintData {

    private static volatile PrintData instance;

    
    private Map<String, PrintOrderModel> waitPrintMap = new ConcurrentHashMap<>();

    private Map<String, String> completePrintMap = new ConcurrentHashMap<>();


    private PrintData(){}

    public static PrintData getInstance() {
        if (instance == null) {
            // Locks on RTApplication.class, the same monitor PrintService holds during a print
            // pass, so first creation waits for any running pass.
            synchronized (RTApplication.class) {
                if (instance == null) {
                    instance = new PrintData();
                }
            }
        }
        return instance;
    }

    public Map<String, PrintOrderModel> getWaitPrintMap() {
        return waitPrintMap;
    }

    public void setWaitPrintMap(Map<String, PrintOrderModel> waitPrintMap) {
        this.waitPrintMap = waitPrintMap;
    }

    public Map<String, String> getCompletePrintMap() {
        return completePrintMap;
    }

    public void setCompletePrintMap(Map<String, String> completePrintMap) {
        this.completePrintMap = completePrintMap;
    }

    /**
     * Replaces the shared instance for every later getInstance call.
     */
    public void setInstance(PrintData instance) {
        PrintData.instance = instance;
    }
}
