// Stand-in for the crash-report SDK: there is no report server, so registering only accepts the context.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    public static void register(Context context) {
    }
}
