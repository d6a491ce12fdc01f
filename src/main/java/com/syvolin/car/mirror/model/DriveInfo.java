/*
 * One trip summary passed between Android components as a Parcelable: scalar statistics, the start
 * and end addresses, and two lists of DriveSpeedInfo points. Many numeric figures are kept as
 * strings with defaults such as "0" and "0.0", so callers must parse them. writeToParcel and the
 * Parcel constructor share one field order that differs from declaration order, with avgSpeed and
 * hstSpeed right after distance and the two lists last. Any new field must be added at the same
 * position in both methods.
 */
package com.syvolin.car.mirror.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DriveInfo implements Parcelable {
    /**
     * id, beginTime and endTime default to -1 rather than 0, so an untouched object can be told
     * apart from one holding a real zero value.
     */
    public long id = -1;
    //驾驶距离 公里
    public String distance = "0";
    //感应转速
    public String rpm = "0";
    //行车油耗
    public String travelConsumption = "0.0";
    //怠速油耗
    public String idleConsumption = "0.0";
    //每百公里油耗
    public String avgConsumption = "0.0";

    //平均车速 公里/小时
    public float avgSpeed;
    //最高车速 公里/小时
    public float hstSpeed;
    //开始时间
    public long beginTime = -1;
    //终点时间
    public long endTime = -1;
    //发动机热机时间
    public long hot;
    //行车时长 h
    public float travelTime;
    //怠速时长 h
    public float idleTime;
    //急加速次数
    public String accelerate = "0";
    //急减速次数
    public String decelerate = "0";
    //碰撞报警次数
    public String CARTimes = "0";
    //车道偏移次数
    public String LDWTimes = "0";
    //疲劳驾驶次数
    public String MANTimes = "0";
    public String description = "";
    public ArrayList<DriveSpeedInfo> pointList = new ArrayList<>();
    public ArrayList<DriveSpeedInfo> eventList = new ArrayList<>();
    //开启地址
    public String beginAddress;
    //结束地址
    public String endAddress;

    public DriveInfo() {
    }

    protected DriveInfo(Parcel in) {
        this.id = in.readLong();
        this.distance = in.readString();
        this.avgSpeed = in.readFloat();
        this.hstSpeed = in.readFloat();
        this.rpm = in.readString();
        this.travelConsumption = in.readString();
        this.idleConsumption = in.readString();
        this.avgConsumption = in.readString();
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.hot = in.readLong();
        this.travelTime = in.readFloat();
        this.idleTime = in.readFloat();
        this.accelerate = in.readString();
        this.decelerate = in.readString();
        this.CARTimes = in.readString();
        this.LDWTimes = in.readString();
        this.MANTimes = in.readString();
        this.description = in.readString();
        this.beginAddress = in.readString();
        this.endAddress = in.readString();
        // A fresh list is assigned before each readList because readList appends into the list it
        // is given. The DriveSpeedInfo class loader lets each element's class and CREATOR be
        // found.
        this.pointList = new ArrayList<>();
        in.readList(this.pointList, DriveSpeedInfo.class.getClassLoader());
        this.eventList = new ArrayList<>();
        in.readList(this.eventList, DriveSpeedInfo.class.getClassLoader());
    }

    @Override
    public String toString() {
        // Prints only id, distance and the two addresses, leaving out the statistics and the point
        // lists.
        return "DriveInfo{" +
                "id = " + id + "," +
                "distance = " + distance + "," +
                "beginAddress = " + beginAddress + "," +
                "endAddress = " + endAddress + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.distance);
        dest.writeFloat(this.avgSpeed);
        dest.writeFloat(this.hstSpeed);
        dest.writeString(this.rpm);
        dest.writeString(this.travelConsumption);
        dest.writeString(this.idleConsumption);
        dest.writeString(this.avgConsumption);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.hot);
        dest.writeFloat(this.travelTime);
        dest.writeFloat(this.idleTime);
        dest.writeString(this.accelerate);
        dest.writeString(this.decelerate);
        dest.writeString(this.CARTimes);
        dest.writeString(this.LDWTimes);
        dest.writeString(this.MANTimes);
        dest.writeString(this.description);
        dest.writeString(this.beginAddress);
        dest.writeString(this.endAddress);
        // writeList records each DriveSpeedInfo with its class name before its fields, which
        // readList on the receiving side depends on. pointList is written before eventList and
        // must be read back in that same order.
        dest.writeList(this.pointList);
        dest.writeList(this.eventList);
    }

    public static final Parcelable.Creator<DriveInfo> CREATOR = new Parcelable.Creator<DriveInfo>() {
        @Override
        public DriveInfo createFromParcel(Parcel source) {
            return new DriveInfo(source);
        }

        @Override
        public DriveInfo[] newArray(int size) {
            return new DriveInfo[size];
        }
    };
}
