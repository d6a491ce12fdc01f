/*
 * Stand-in for Realm's adapters (stubs/): a RecyclerView adapter over live results; with
 * autoUpdate it refreshes after each committed transaction.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T extends RealmObject, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    protected final Context context;
    private RealmResults<T> data;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable listener = new Runnable() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    };

    public RealmRecyclerViewAdapter(Context context, RealmResults<T> data, boolean autoUpdate) {
        this.context = context;
        this.data = data;
        if (autoUpdate && data != null) {
            // Fires on every commit, not only changes to these results.
            data.realm.changeListeners.add(listener);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int index) {
        return data == null ? null : data.get(index);
    }

    /**
     * The listener stays with the old data's Realm; Realm moves it.
     */
    public void updateData(RealmResults<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
