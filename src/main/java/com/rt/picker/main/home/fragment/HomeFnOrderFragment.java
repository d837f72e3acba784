/*
 * Shows a server-paged list of orders for one date, filtered by free text whose meaning (order
 * serial, consignee or consignee phone) comes from a spinner, with per-row actions to print a
 * receipt or dial a phone number. httpListViewData builds each request from queryType, queryValue,
 * orderTime and the inherited page counter. It records the pull type in CURRENT_PULL_TYPE so
 * onSuccessRenderPageList knows whether to replace or append rows. Submitting a search, changing
 * the date, refreshDataList and onResume (only when the application's refresh_fnOrder_list flag is
 * set) all restart from page 1. Printing asks for confirmation, fetches print data for the order
 * and passes it to PrintUtil.
 */
package com.rt.picker.main.home.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rt.lib.core.xutils.x;
import com.rt.lib.view.ptr.PullToRefreshBase;
import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.base.RTPageBaseFragment;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.OrderQueryFnOrderByListHttpClient;
import com.rt.picker.http.task.OrderQueryPrintOrderHttpClient;
import com.rt.picker.main.home.adapter.HomeFnOrderAdapter;
import com.rt.picker.main.home.adapter.listener.HomeFnOrderListener;
import com.rt.picker.model.OrderModel;
import com.rt.picker.model.PrintOrderModel;
import com.rt.picker.model.page.OrderPageListModel;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.utils.PrintUtil;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;
import com.rt.picker.widget.view.DatePickerView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class HomeFnOrderFragment extends RTPageBaseFragment implements HomeFnOrderListener, TextView.OnEditorActionListener, DatePickerView.DatePickerListener {
    private HomeFnOrderAdapter taskAdapter;

    private Spinner queryCondition;
    private EditText queryEdit;
    private DatePickerView datePickerView;

    /**
     * Assigned in onEditorAction from the 1-based position of the selected spinner text within
     * R.array.orderQuery; any value other than 1–3 sends no text filter.
     */
    private int queryType = 1;//查询类型:1 订单号 2 收货人 3 收货人电话
    /**
     * Last submitted search text; a blank value means no text filter, and it is cleared whenever
     * the date changes.
     */
    private String queryValue;
    /**
     * Date string from datePickerView, sent as orderTime on every list request.
     */
    private String orderTime;

    @Override
    protected int exInitLayout() {
        return R.layout.fragment_home_fn_order;
    }

    @Override
    protected void exInitBundle() {

    }

    @Override
    protected void exInitView(View rootView) {
        super.exInitView(rootView);
        try {
            queryEdit = (EditText) rootView.findViewById(R.id.queryEdit);
            queryEdit.setOnEditorActionListener(this);

            //时间选择
            datePickerView = (DatePickerView) rootView.findViewById(R.id.datePickerView);
            datePickerView.setListener(this);
            // Read before the first load below so that the initial request already carries a date.
            orderTime = datePickerView.getDate();
            //选择条件
            queryCondition = (Spinner) rootView.findViewById(R.id.queryCondition);
            ArrayAdapter<String> queryAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_dropdown_order_item,getResources().getStringArray(R.array.orderQuery));
            queryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_order_item);
            queryCondition.setAdapter(queryAdapter);
            // The selection is read only when a search is submitted, so changing the spinner alone
            // does not reload the list.
            queryCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            //Listview
            taskListView = (PullToRefreshListView) rootView.findViewById(R.id.taskListView);
            taskListView.setOnRefreshListener(this);
            //不支持下拉和上拉
            taskListView.setMode(PullToRefreshBase.Mode.DISABLED);
            ListView taskActualListView = taskListView.getRefreshableView();
            taskAdapter = new HomeFnOrderAdapter(mContext);
            taskAdapter.setAdapterListener(this);
            taskActualListView.setAdapter(taskAdapter);

            // Type 1 requests page 1 and replaces the list; true shows the loading indicator.
            httpListViewData(1, true);
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Ends any refresh indicator left showing, then reloads only if the application flag
            // is set; the flag is not reset here.
            if (taskListView != null) {
                taskListView.onRefreshComplete();
            }
            if (((RTApplication) x.app()).refresh_fnOrder_list) {
                httpListViewData(1, true);
            }
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }


    /**
     * Type 1 always asks for pageNo 1; any other type asks for the page after the last loaded one,
     * e.g. page = 2 gives pageNo 3. At most one of serialNumber, consignee or consigneeMobile is
     * added, and only for a non-blank queryValue.
     */
    @Override
    protected void httpListViewData(int type, boolean firstLoad) {
        if (firstLoad) {
            showLoading();
        }
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("pageSize", String.valueOf(Constant.PULL_SIZE));
        if (type == 1) {
            queryMap.put("pageNo", "1");
        } else {
            queryMap.put("pageNo", String.valueOf(page + 1));
        }
        queryMap.put("orderTime", orderTime);
        if (StringUtils.isNotBlank(queryValue)) {
            if (queryType == 1) {
                queryMap.put("serialNumber", queryValue);
            } else if (queryType == 2) {
                queryMap.put("consignee", queryValue);
            } else if (queryType == 3) {
                queryMap.put("consigneeMobile", queryValue);
            }
        }
        // Stored before sending so onSuccessRenderPageList can tell a reset from an append; a
        // second request sent before the first answers overwrites it.
        CURRENT_PULL_TYPE = type;
        TaskHttpFacade.sendRequest(new OrderQueryFnOrderByListHttpClient(this), queryMap);
    }

    /**
     * A null model or null list counts as empty. For type 1, a non-empty list replaces the rows,
     * sets page to 1 and scrolls to the top, while an empty list shows a blank message and allows
     * only pull-down. For other types, rows are appended and page is incremented. A page shorter
     * than PULL_SIZE ends paging: with PULL_SIZE 20, a response of 12 rows sets
     * FULL_LOAD_COMPLETE.
     */
    @Override
    protected void onSuccessRenderPageList(Object result) {
        try {
            OrderPageListModel orderPageListModel = (OrderPageListModel) result;
            List<OrderModel> orderList = null;
            if (orderPageListModel != null && orderPageListModel.getList() != null) {
                orderList = orderPageListModel.getList();
            }
            // Both directions are enabled by default; the empty first-page case narrows this again
            // below.
            taskListView.setMode(PullToRefreshBase.Mode.BOTH);
            if (CURRENT_PULL_TYPE == 1) {
                if (orderList != null && orderList.size() > 0) {
                    page = 1;
                    taskAdapter.renderList(orderList);
                    taskListView.onRefreshComplete();
                    taskListView.getRefreshableView().setSelection(0);

                    //如果加载的数量小于页面数量则加载完成
                    if (orderList.size() < Constant.PULL_SIZE) {
                        loadComplete();
                        FULL_LOAD_COMPLETE = true;
                    } else {
                        resetLoadComplete();
                        FULL_LOAD_COMPLETE = false;
                    }
                } else {
                    taskAdapter.renderBlank("当前无订单");
                    taskListView.onRefreshComplete();
                    taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                if (orderList != null && orderList.size() > 0) {
                    page = page + 1;
                    taskAdapter.addList(orderList);
                    taskListView.onRefreshComplete();
                    //如果加载的数量小于页面数量则加载完成
                    if (orderList.size() < Constant.PULL_SIZE) {
                        loadComplete();
                        FULL_LOAD_COMPLETE = true;
                    }
                } else {
                    taskListView.onRefreshComplete();
                    loadComplete();
                    FULL_LOAD_COMPLETE = true;
                }
            }
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    @Override
    protected void exInitAfter() {

    }


    /**
     * The dialog title shows the serial number, but the print query uses getPrintOrderNo, captured
     * as final for the click listener.
     */
    @Override
    public void printOrder(OrderModel orderModel) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle("是否打印 " + orderModel.getOrderSerialNumber() + " 号单的小票");
        final String orderNo = orderModel.getPrintOrderNo();
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        httpQueryPrintOrder(orderNo);
                    }
                });

        dialog.setNegativeButton("取消", null);
        dialog.create().show();

    }

    @Override
    public void callPhone(String phoneNo) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNo);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 查询单个打印的订单
     */
    private void httpQueryPrintOrder(String orderNo) {
        // A blank orderNo does nothing, and no loading indicator is shown. On success a null model
        // produces a toast instead of printing; on failure or no network the server message is
        // shown. Each path hides the loading indicator.
        if (StringUtils.isNotBlank(orderNo)) {
            showLoading();
            Map<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("orderNo", orderNo);
            TaskHttpFacade.sendRequest(new OrderQueryPrintOrderHttpClient(new HttpListener() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        hideLoading();
                        PrintOrderModel printOrderModel = (PrintOrderModel) result;
                        if (printOrderModel != null) {
                            PrintUtil.printOrderSingle(printOrderModel);
                        } else {
                            Toast.makeText(mContext, "未查询到打印订单", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        RTUtils.log(e);
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    hideLoading();
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void noNetwork(String msg) {
                    hideLoading();
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }), queryMap);
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done, Search, Send and Next all submit the search; other actions are ignored.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT) {
            try {
                String type = queryCondition.getSelectedItem().toString();
                // Finds the 1-based index of the selected text in the array, e.g. the third entry
                // gives 3. If there is no match, queryType keeps its previous value; if an entry
                // is duplicated, the last match wins.
                int i = 1;
                for (String orderQuery : getResources().getStringArray(R.array.orderQuery)) {
                    if (StringUtils.equals(orderQuery, type)) {
                        queryType = i;
                    }
                    i++;
                }
                // Whitespace-only input counts as no filter, because httpListViewData checks
                // isNotBlank.
                queryValue = queryEdit.getText().toString();
                httpListViewData(1, true);
                v.clearFocus();
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) x.app().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                RTUtils.log(e);
            }
        }
        // False leaves the event unconsumed, so the editor's default handling still runs.
        return false;
    }

    /**
     * 刷新列表
     */
    public void refreshDataList() {
        // Reloads page 1 with the current date and search text.
        try {
            httpListViewData(1, true);
        } catch (Exception e) {
            Log.d("com.rt.picker", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onDateSet(DatePickerView view, String newDate, String oldDate) {
        // A new date clears the search text but keeps queryType, then reloads page 1.
        orderTime = view.getDate();
        queryValue = "";
        queryEdit.setText("");
        httpListViewData(1,true);
    }

    @Override
    public void onBeforeClick(DatePickerView view) {
        // Limits the picker to today and the seven days before it; the maximum is the current date
        // converted to a DateUtils string and back.
        Date maxDate = DateUtils.stringToDate8(DateUtils.dateToString8(new Date()));
        Date minDate = DateUtils.addDay(maxDate,-7);
        view.setMaxDate(maxDate.getTime());
        view.setMinDate(minDate.getTime());
    }
}
