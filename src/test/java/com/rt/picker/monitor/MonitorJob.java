package com.rt.picker.monitor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.JobTest;
import com.rt.picker.R;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.main.home.fragment.HomeMonitorFragment;

/** The monitor tab of the seeded admin, with its boards read row by row. */
public abstract class MonitorJob extends JobTest {
    protected HomeActivity home;
    protected HomeMonitorFragment monitor;

    /** Opens the board of tab 0..4, logging in first, once its list holds rows. */
    protected Fragment board(int tab) throws Exception {
        if (home == null) {
            home = login(ADMIN, ADMIN_PWD);
            monitor = home.getMonitorFragment();
        }
        ((ViewGroup) ((ViewGroup) nav()).getChildAt(0)).getChildAt(2 * tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment page = monitor.getChildFragmentManager().findFragmentById(R.id.frameContent);
        waitFor("the board's rows", () -> list(page).getAdapter().getCount() > 0);
        return page;
    }

    protected View nav() {
        return home.findViewById(R.id.monitorTopNavigationView);
    }

    protected static ListView list(Fragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.taskListView)).getRefreshableView();
    }

    /** The visible texts of all rows, each row ended by "--". */
    protected static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list))).append("--\n");
        }
        return out.toString();
    }

    /** The first row whose texts hold the given text. */
    protected static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }
}
