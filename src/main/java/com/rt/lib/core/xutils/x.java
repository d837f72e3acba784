/*
 * Holds the Application handed to Ext.init for static access, together with a view injector whose
 * methods change nothing. app() returns null until Ext.init has run, so helpers such as
 * DensityUtil depend on that call coming first.
 */
package com.rt.lib.core.xutils;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Entry point: the application given to Ext.init and the view injector. No screen uses view
 * annotations, so injection does nothing.
 */
public final class x {

    private static Application app;

    /**
     * Activity and view injection leave the views as they are, and the fragment variant returns
     * null, so a fragment must inflate its own view.
     */
    private static final ViewInjector viewInjector = new ViewInjector() {
        @Override
        public void inject(Activity activity) {
        }

        @Override
        public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
            return null;
        }

        @Override
        public void inject(View view) {
        }

        @Override
        public void inject(Object handler, View view) {
        }
    };

    private x() {
    }

    public static Application app() {
        return app;
    }

    public static ViewInjector view() {
        return viewInjector;
    }

    public static class Ext {
        private static boolean debug;

        /**
         * A later call replaces the stored application.
         */
        public static void init(Application app) {
            x.app = app;
        }

        public static void setDebug(boolean debug) {
            Ext.debug = debug;
        }
    }
}
