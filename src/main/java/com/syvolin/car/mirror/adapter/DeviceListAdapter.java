/*
 * Shows the saved mirror devices in a RecyclerView, one row per device with its DID and name.
 * Tapping a row opens RemoteControlActivity with that device's connection values as Intent extras,
 * and a long press opens a list dialog for the device. The whole list is swapped through
 * notifyDataSetChange, which rebinds every row.
 */
package com.syvolin.car.mirror.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.activity.RemoteControlActivity;
import com.syvolin.car.mirror.model.CarMirrorDevice;
import com.syvolin.car.mirror.utils.L;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "DeviceListAdapter||";
    private List<CarMirrorDevice> deviceItems;
    private Context context;

    /**
     * A null list becomes an empty one, so the adapter starts with zero rows.
     */
    public DeviceListAdapter(Context context, List<CarMirrorDevice> deviceItems) {
        this.context = context;
        this.deviceItems = deviceItems;
        if (this.deviceItems == null) {
            this.deviceItems = new ArrayList<CarMirrorDevice>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        L.d(TAG + "onCreateViewHolder ViewType " + viewType);
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_device_item, parent, false);
        return new DeviceHolder(v);
    }

    /**
     * Listeners are rebuilt on every bind and capture this row's values, so a recycled holder
     * always acts on the device it currently shows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        L.d(TAG + "onBindViewHolder ViewType position :" + position);
        final DeviceHolder mHolder = (DeviceHolder) holder;
        final CarMirrorDevice device = deviceItems.get(position);
        final String serverId = device.getServerString();
        final String did = device.getP2pid();
        final String imei = device.getImei();
        final String password = device.getPassword();
        mHolder.getDid().setText("DID:" + did);
        mHolder.tvDeviceName.setText(device.getName());
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four values travel as string extras under these keys; the started activity
                // must use the same keys to read them.
                Intent intent = new Intent(context, RemoteControlActivity.class);
                intent.putExtra("p2p_server_id", serverId);
                intent.putExtra("p2p_did", did);
                intent.putExtra("p2p_imei", imei);
                intent.putExtra("p2p_psw", password);
                context.startActivity(intent);
            }
        });

        mHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The dialog is built anew on each long press for this row's imei.
                showSimpleListDialog(device.getImei());
                // Returning true reports the long press as consumed.
                return true;
            }
        });
    }


    @Override
    public int getItemCount() {
        return deviceItems.size();
    }

    /**
     * Expects a non-null list, since its size is logged before it is stored; the list is kept by
     * reference and every row is rebound.
     */
    public void notifyDataSetChange(List<CarMirrorDevice> deviceItems) {
        L.d(TAG + "notifyDataSetChange deviceItems.size():" + deviceItems.size());
        this.deviceItems = deviceItems;
        notifyDataSetChanged();
    }

    /**
     * Looks up the two text views once per holder so that binding only sets text.
     */
    class DeviceHolder extends RecyclerView.ViewHolder {
        public TextView getDid() {
            return did;
        }

        private TextView did;
        private TextView tvDeviceName;

        public DeviceHolder(View itemView) {
            super(itemView);
            did = (TextView) itemView.findViewById(R.id.did);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tvDeviceName);
        }
    }

    /**
     * Builds and shows a new dialog with three fixed choices on every call; being cancelable, it
     * closes on back.
     */
    private void showSimpleListDialog(final String imei) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String[] Items = {"修改名称", "删除设备", "获取密码"};
        builder.setItems(Items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    default:
                        return;
                }
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
