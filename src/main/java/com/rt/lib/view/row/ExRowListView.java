/*
 * Row type that builds its own View from a position, a convertView and a parent.
 */
package com.rt.lib.view.row;

import android.view.View;
import android.view.ViewGroup;

public abstract class ExRowListView extends ExRowBaseView {
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
