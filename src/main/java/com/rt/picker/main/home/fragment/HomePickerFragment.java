/*
 * Hosts a two-tab task screen whose tabs swap a claimable-task list and a my-task list inside one
 * container view. A tab click or onResume stores the chosen tab id in pageId and runs showPage,
 * which creates each child fragment on first use, keeps it in a field and puts it into the
 * container with replace. Results from activities started by the children come back through
 * onActivityResult. That method either forwards them to the my-task child or sets the
 * application-wide refresh flag that the my-task list checks when it resumes. The public refresh
 * methods reach the children through the same fields, so they only act once showPage has created
 * them.
 */
package com.rt.picker.main.home.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.base.RTBaseFragment;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;
import com.rt.picker.widget.model.TabNavigationItem;
import com.rt.picker.widget.view.TabNavigationView;

import java.util.ArrayList;
import java.util.List;

public class HomePickerFragment extends RTBaseFragment {

    private TabNavigationView tabNavigationView;
    /**
     * Child instances are set only inside showPage and never cleared, so switching back to a tab
     * reuses the same object. Each stays null until its tab has been shown once.
     */
    private PickerReceiveTaskFragment receiveTaskFragment;
    private PickerMyTaskFragment myTaskFragment;

    /**
     * Looked up in exInitView after the tab view; if an earlier step there throws, the catch
     * leaves this null.
     */
    public TextView systemMessageView;

    // 选择的tab页
    private int pageId = 1;

    @Override
    protected int exInitLayout() {
        return R.layout.fragment_home_picker;
    }

    @Override
    protected void exInitBundle() {

    }

    @Override
    protected void exInitView(View rootView) {
        try {
            this.tabNavigationView = (TabNavigationView)rootView.findViewById(R.id.tabView);
            // The order in initTab fixes the positions: position 0 is the pending-claim tab and
            // position 1 is my-task, which the delayed changeTab(0) in onActivityResult relies on.
            this.tabNavigationView.initView(mContext, initTab());
            this.tabNavigationView.setOnClickListener(tabClickListener);

            // 系统消息
            this.systemMessageView = (TextView)rootView.findViewById(R.id.systemMessage);
        }catch (Exception e){
            RTUtils.log(e);
        }
    }

    @Override
    protected void exInitAfter() {
    }

    /**
     * tab项
     */
    private List<TabNavigationItem> initTab(){
        List<TabNavigationItem> tabs = new ArrayList<TabNavigationItem>();
        tabs.add(new TabNavigationItem(Constant.PickerMenu.PENDING_CLAIM, "待认领"));
        tabs.add(new TabNavigationItem(Constant.PickerMenu.MY_TASK, "我的任务"));
        return tabs;
    }

    TabNavigationView.OnClickListener tabClickListener = new TabNavigationView.OnClickListener() {
        @Override
        public void onClick(View view, int position, TabNavigationItem tabItem) {
            // Only the item's id is kept, not the position, because showPage and refreshPage
            // switch on menu ids.
            pageId = tabItem.getId();
            showPage(pageId);

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Re-running showPage on every resume re-attaches the last chosen tab, and the default tab
        // on the first resume.
        showPage(pageId);
    }

    private void showPage(int pid){
        try {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            // An id matching neither case adds nothing, yet the empty transaction is still
            // committed below.
            switch (pid) {
                case Constant.PickerMenu.PENDING_CLAIM:
                    if (this.receiveTaskFragment == null) {
                        this.receiveTaskFragment = new PickerReceiveTaskFragment();
                    }
                    // Both cases target the same container, so exactly one child is attached at a
                    // time and the other is removed.
                    transaction.replace(R.id.taskContent, receiveTaskFragment);
                    break;
                case Constant.PickerMenu.MY_TASK:
                    if (this.myTaskFragment == null) {
                        this.myTaskFragment = new PickerMyTaskFragment();
                    }
                    transaction.replace(R.id.taskContent, myTaskFragment);
                    break;
            }
            // commitAllowingStateLoss does not throw when called after the host's state was saved,
            // as can happen when the delayed runnable below fires; the change may then be lost on
            // a state restore.
            transaction.commitAllowingStateLoss();
        }catch (Exception e){
            RTUtils.log(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Request 103 is forwarded only while the my-task child is visible; that child reloads
            // its list when the result is SUCCESS.
            case 103:
                try{
                    if (null != this.myTaskFragment && this.myTaskFragment.isVisible()){
                        this.myTaskFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }catch (Exception e){
                    RTUtils.log(e);
                }
                break;
            // The my-task child starts request 104 through getParentFragment, so its result
            // arrives here rather than in the child.
            case 104:
                try{
                    if (resultCode == Constant.ResultCode.SUCCESS) {
                        // Runs 500 ms later on this thread's looper. changeTab takes the position
                        // (0), while showPage takes the tab id (1), kept in pageId for onResume.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((RTApplication)x.app()).refresh_picker_my_task_list = true;
                                tabNavigationView.changeTab(0);
                                pageId = Constant.PickerMenu.PENDING_CLAIM;
                                showPage(pageId);
                            }
                        }, 500);

                        // Returning skips the immediate flag set below, so on success the flag is
                        // set only inside the delayed runnable; any other result code sets it at
                        // once, and the list reloads on its next onResume without a tab switch.
                        return;
                    }
                    ((RTApplication)x.app()).refresh_picker_my_task_list = true;

                }catch (Exception e){
                    RTUtils.log(e);
                }
                break;
        }
    }

    /**
     * 刷新页面
     */
    public void refreshPage(){
        try {
            // Compares the raw ids kept in pageId; any other value does nothing.
            if (pageId == 1) {
                this.receiveTaskFragment.httpListViewData(1, true);
            } else if (pageId == 2) {
                this.myTaskFragment.httpListViewData(1, true);
            }
        }catch (Exception e){
            RTUtils.log(e);
        }
    }

    /**
     * 刷新待认领列表
     */

    public void refreshReceivePage(){
        // The child exists only after its tab has been shown once; before that nothing is
        // refreshed.
        if (null != this.receiveTaskFragment){
            this.receiveTaskFragment.httpListViewData(1, true);
        }
    }

    public void refreshDataList(int pid){
        // Only the pending-claim id is handled, and only while that child is visible; any other id
        // is ignored.
        switch (pid){
            case Constant.PickerMenu.PENDING_CLAIM:
                try{
                    if (null != this.receiveTaskFragment && this.receiveTaskFragment.isVisible()) {
                        this.receiveTaskFragment.httpListViewData(1, true);
                    }
                }catch (Exception e){
                    Log.d("com.rt.picker", Log.getStackTraceString(e));
                }
                break;
            
        }
    }

}
