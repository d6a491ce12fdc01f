package com.syvolin.car.mirror.widget.downmenu;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

import java.util.List;

/**
 * A single-choice filter list: a row tap checks it and tells the listener its item and position.
 */
public class SingleListView<DATA> extends ListView {

    private SimpleTextAdapter<DATA> adapter;
    private OnFilterItemClickListener<DATA> listener;

    public SingleListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setBackgroundColor(Color.WHITE);
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemClick(this.adapter.getItem(position), position);
            }
        });
    }

    /**
     * Raw types, so that a chain started on new SingleListView<>(context) can be assigned to the
     * list's own type.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public SingleListView adapter(SimpleTextAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
        return this;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public SingleListView onItemClick(OnFilterItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void setList(List<DATA> list, int checkedPosition) {
        adapter.setList(list);
        if (checkedPosition >= 0) {
            setItemChecked(checkedPosition, true);
        }
    }
}
