/*
 * Lists scanned Wi-Fi networks and marks each one whose BSSID matches a stored camera Wi-Fi entry.
 * On construction and on each notifyDataSetChanged(List) call, sortResults moves matching networks
 * to the front of the list the adapter holds, reordering that list object itself rather than a
 * copy. getView then draws rows from it and reuses row views through a holder stored in each
 * view's tag.
 */
package com.syvolin.car.mirror.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.db.CameraWifi;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class WifiListAdapter extends BaseAdapter {
    private final Context context;
    private List<ScanResult> results;
    private final List<CameraWifi> cameraWifis;
    private List<ScanResult> tempResults;
    /**
     * Count of matching networks at the head of results after the last sort; it is reset only
     * inside the non-empty branch, so a skipped sort keeps the old value.
     */
    private int mUserWifiCount;

    public WifiListAdapter(Context context, List<ScanResult> results, List<CameraWifi> cameraWifis) {
        super();
        this.context = context;
        this.results = results;
        this.cameraWifis = cameraWifis;
        sortResults();
    }

    // Moves the user's known camera networks to the front of the list
    private void sortResults() {
        if (tempResults == null) {
            tempResults = new LinkedList<>();
        }else {
            tempResults.clear();
        }
        // The sort is skipped when either list is null or empty, leaving results in the order
        // given.
        if (results!=null&&cameraWifis!=null&&cameraWifis.size()>0&&results.size()>0) {
            mUserWifiCount = 0;
            ListIterator<ScanResult> iterrator = results.listIterator();
            while (iterrator.hasNext()) {
                ScanResult result = iterrator.next();
                if (isUserWifi(result)) {
                    tempResults.add(result);
                    iterrator.remove();
                }
            }
            // Example: [A,B,C,D] with B and D matching becomes [B,D,A,C] with a count of 2, and
            // each group keeps its relative order.
            results.addAll(0, tempResults);
            mUserWifiCount = tempResults.size();
            tempResults.clear();
        }
    }

    @Override
    public int getCount() {
        return (results==null)?0:results.size();
    }

    @Override
    public Object getItem(int position) {
        return (results==null)?null:results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.wifi_list_item, null);
            holder.tvWifiName = (TextView) convertView.findViewById(R.id.tvWifiName);
            holder.ivMatch = (ImageView) convertView.findViewById(R.id.ivMatch);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScanResult result = results.get(position);
        holder.tvWifiName.setText(result.SSID);
        // Visibility is set in both branches because a recycled row may still show the icon left
        // by an earlier network.
        if (isUserWifi(result)) {
            holder.ivMatch.setVisibility(View.VISIBLE);
        } else {
            holder.ivMatch.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The sort must finish before the base notify call, or the list view would redraw the unsorted
     * order.
     */
    public void notifyDataSetChanged(List<ScanResult> localNetworkList) {
        this.results = localNetworkList;
        sortResults();
        notifyDataSetChanged();
    }

    private boolean isUserWifi(ScanResult result) {
        for (CameraWifi wifi : cameraWifis) {
            // Matching is by BSSID rather than SSID and stops at the first stored entry that
            // matches.
            if (result.BSSID.equals(wifi.realmGet$bssid())) {
                return true;
            }
        }
        return false;
    }

    private class ViewHolder {
        public TextView tvWifiName;
        public ImageView ivMatch;
    }
}
