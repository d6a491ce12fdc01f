/*
 * One timestamped GPS sample with a speed, used as the elements of DriveInfo's point and event
 * lists and parcelled along with them.
 */
package com.syvolin.car.mirror.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveSpeedInfo implements Parcelable {
    //时间 毫秒
    public long time;
    public String type;
    //车速 千米每小时
    public float speed;
    //经度
    public double longitude;
    //纬度
    public double latitude;

    /**
     * The argument order is latitude then longitude. For example, new DriveSpeedInfo(t, 31.2,
     * 121.5, 60f) sets latitude 31.2 and longitude 121.5. type is not set here and stays null.
     */
    public DriveSpeedInfo(long time, double latitude, double longitude, float speed) {
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order is time, type, speed, longitude, latitude, and the Parcel constructor
        // reads in the same order. A null type is written and read back as null.
        dest.writeLong(this.time);
        dest.writeString(this.type);
        dest.writeFloat(this.speed);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
    }

    protected DriveSpeedInfo(Parcel in) {
        this.time = in.readLong();
        this.type = in.readString();
        this.speed = in.readFloat();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
    }

    public static final Parcelable.Creator<DriveSpeedInfo> CREATOR = new Parcelable.Creator<DriveSpeedInfo>() {
        @Override
        public DriveSpeedInfo createFromParcel(Parcel source) {
            return new DriveSpeedInfo(source);
        }

        @Override
        public DriveSpeedInfo[] newArray(int size) {
            return new DriveSpeedInfo[size];
        }
    };
}
