package com.rt.lib.view.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;

/**
 * ListView adapter over a list of rows. Each row builds its own view and names its view type.
 */
public abstract class ExRowListViewAdapter extends BaseAdapter {
    protected Context mContext;
    protected LinkedList<ExRowListView> mExRowRepo = new LinkedList<>();

    public ExRowListViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * @return number of row kinds; every row's getViewType must be below it
     */
    protected abstract int getRowViewTypeCount();

    @Override
    public int getCount() {
        return mExRowRepo.size();
    }

    @Override
    public Object getItem(int position) {
        return mExRowRepo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return getRowViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mExRowRepo.get(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mExRowRepo.get(position).getView(position, convertView, parent);
    }
}
