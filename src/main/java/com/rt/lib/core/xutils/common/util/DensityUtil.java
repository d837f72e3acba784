/*
 * Converts dp values to pixels with the display density of the application registered through
 * x.Ext.init.
 */
package com.rt.lib.core.xutils.common.util;

import com.rt.lib.core.xutils.x;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(float dpValue) {
        float scale = x.app().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 1.5 gives 15.
        return (int) (dpValue * scale + 0.5f);
    }
}
