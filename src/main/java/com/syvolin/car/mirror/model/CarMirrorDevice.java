/*
 * Bound device record stored by Realm with imei as its primary key, so each stored device has a
 * distinct IMEI. It is also Parcelable so it can be passed between Android components. The Parcel
 * constructor reads the six fields in exactly the order writeToParcel writes them. The public
 * no-argument constructor is the one Realm needs to create instances itself.
 */
package com.syvolin.car.mirror.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 已绑定设备
 */

public class CarMirrorDevice extends RealmObject implements Parcelable {
    /**
     * Plain int constants kept beside productType. This class never checks productType against
     * them, so any int is stored and parcelled as given.
     */
    public static final int DEVICE_DEFAULT = 0;
    public static final int DEVICE_SIMPLE = 1;
    public static final int DEVICE_C18 = 2;
    private int productType;
    private String serverString;
    @PrimaryKey
    private String imei;
    // 别名
    private String name;
    private String p2pid;
    private String password;

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getServerString() {
        return serverString;
    }

    public void setServerString(String serverString) {
        this.serverString = serverString;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getP2pid() {
        return p2pid;
    }

    public void setP2pid(String p2pid) {
        this.p2pid = p2pid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor exactly.
        dest.writeInt(this.productType);
        dest.writeString(this.serverString);
        dest.writeString(this.imei);
        dest.writeString(this.name);
        dest.writeString(this.p2pid);
        dest.writeString(this.password);
    }

    public CarMirrorDevice() {
    }

    /**
     * A device rebuilt here is a plain unmanaged object that is not bound to any Realm row, so
     * later setter calls on it do not change the stored row.
     */
    protected CarMirrorDevice(Parcel in) {
        this.productType = in.readInt();
        this.serverString = in.readString();
        this.imei = in.readString();
        this.name = in.readString();
        this.p2pid = in.readString();
        this.password = in.readString();
    }

    /**
     * Android calls this to recreate devices from a Parcel, for example when one is read back from
     * an Intent extra.
     */
    public static final Parcelable.Creator<CarMirrorDevice> CREATOR = new Parcelable.Creator<CarMirrorDevice>() {
        @Override
        public CarMirrorDevice createFromParcel(Parcel source) {
            return new CarMirrorDevice(source);
        }

        @Override
        public CarMirrorDevice[] newArray(int size) {
            return new CarMirrorDevice[size];
        }
    };
}
