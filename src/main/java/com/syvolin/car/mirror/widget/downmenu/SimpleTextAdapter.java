/*
 * Backs a filter list with one FilterCheckedTextView per item. setList copies the items into the
 * adapter's own list and asks the list view to redraw. getView styles each newly made row once,
 * then sets its text from provideText on every call.
 */
package com.syvolin.car.mirror.widget.downmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.syvolin.car.mirror.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a filter list, one text each, as provideText gives it.
 */
public abstract class SimpleTextAdapter<T> extends BaseAdapter {

    private final Context context;
    /**
     * The adapter owns this list, so changes to the caller's list show only after setList is
     * called again.
     */
    private final List<T> list = new ArrayList<>();

    public SimpleTextAdapter(List<T> list, Context context) {
        this.context = context;
        setList(list);
    }

    public abstract String provideText(T item);

    /**
     * Lets a subclass style each row.
     */
    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
    }

    /**
     * A null list empties the adapter rather than failing.
     */
    public void setList(List<T> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused convertView keeps the style it got when it was made. Only a new row gets the 44
        // dp height, grey 14 sp text and the subclass's initCheckedTextView.
        FilterCheckedTextView row = (FilterCheckedTextView) convertView;
        if (row == null) {
            row = new FilterCheckedTextView(context);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(44)));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(Color.DKGRAY);
            initCheckedTextView(row);
        }
        row.setText(provideText(getItem(position)));
        return row;
    }
}
