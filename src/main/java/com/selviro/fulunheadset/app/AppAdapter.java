/*
 * Adapter base that holds list items in one List and turns setData, addItem and removeItem into
 * the matching change notifications.
 */
package com.selviro.fulunheadset.app;

import android.content.Context;

import com.hjq.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 列表数据适配器基类
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    private List<T> mDataSet = new ArrayList<>();

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        return mDataSet.size();
    }

    public void setData(List<T> data) {
        // The caller's list is kept, not copied, so later changes made directly to it reach the
        // adapter without a notification; null becomes an empty list.
        mDataSet = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataSet;
    }

    public T getItem(int position) {
        return mDataSet.get(position);
    }

    public void addItem(T item) {
        mDataSet.add(item);
        // After the add the new item is last: going from 2 to 3 items notifies position 2.
        notifyItemInserted(mDataSet.size() - 1);
    }

    public void removeItem(int position) {
        // A position outside the list makes List.remove throw before anything is notified.
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }
}
