/*
 * Row type for RecyclerView: getViewHolder creates a holder under a parent, and onBindViewHolder
 * then fills that holder for a position.
 */
package com.rt.lib.view.row;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class ExRowRecyclerView extends ExRowBaseView{

    public abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position);

}
