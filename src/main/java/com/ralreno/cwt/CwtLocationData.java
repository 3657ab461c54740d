/*
 * Carries the trip totals that a bound client receives after each upload, marshalled as four
 * strings.
 */
package com.ralreno.cwt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcel order totalTime, totalMile, userName, carId must match across the constructor,
 * writeToParcel and readFromParcel; changing one without the others shifts every field.
 */
public class CwtLocationData implements Parcelable {

    public String totalTime;
    public String totalMile;
    public String userName;
    public String carId;


    public CwtLocationData(Parcel in) {
        totalTime = in.readString();
        totalMile = in.readString();
        userName = in.readString();
        carId = in.readString();
    }

    /**
     * Required by Parcelable to rebuild instances on the receiving side.
     */
    public static final Creator<CwtLocationData> CREATOR = new Creator<CwtLocationData>() {
        @Override
        public CwtLocationData createFromParcel(Parcel in) {
            return new CwtLocationData(in);
        }

        @Override
        public CwtLocationData[] newArray(int size) {
            return new CwtLocationData[size];
        }
    };

    public CwtLocationData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(totalTime);
        dest.writeString(totalMile);
        dest.writeString(userName);
        dest.writeString(carId);
    }


    /**
     * Overwrites this object in place from the parcel, in the same order that writeToParcel writes
     * the fields.
     */
    public void readFromParcel(Parcel dest) {
        totalTime = dest.readString();
        totalMile = dest.readString();
        userName = dest.readString();
        carId = dest.readString();
    }

    @Override
    public String toString() {
        return "CwtLocationData{" +
                "totalTime='" + totalTime + '\'' +
                ", totalMile='" + totalMile + '\'' +
                ", userName='" + userName + '\'' +
                ", carId='" + carId + '\'' +
                '}';
    }
}
