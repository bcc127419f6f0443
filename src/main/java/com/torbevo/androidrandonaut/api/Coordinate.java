/*
 * Carries one latitude/longitude pair that Gson fills from the "lat" and "lon" JSON fields and
 * that Android can pass between screens as a Parcelable, the parcel constructor reading the values
 * back in the order writeToParcel wrote them.
 */
package com.torbevo.androidrandonaut.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Coordinate implements Parcelable {

    @SerializedName("lat")
    @Expose
    private Double lat;
    @SerializedName("lon")
    @Expose
    private Double lon;

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    /**
     * The detail screen tags each point's map with this text.
     */
    @Override
    public String toString() {
        return lat + "," + lon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null Double apart from a number, and the parcel constructor must read
        // in this same order, lat then lon, or the two values swap.
        dest.writeValue(this.lat);
        dest.writeValue(this.lon);
    }

    protected Coordinate(Parcel in) {
        this.lat = (Double) in.readValue(Double.class.getClassLoader());
        this.lon = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<Coordinate> CREATOR = new Parcelable.Creator<Coordinate>() {
        @Override
        public Coordinate createFromParcel(Parcel source) {
            return new Coordinate(source);
        }

        @Override
        public Coordinate[] newArray(int size) {
            return new Coordinate[size];
        }
    };
}
