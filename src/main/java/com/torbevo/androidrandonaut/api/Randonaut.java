package com.torbevo.androidrandonaut.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One generated point from the API. Gson fills it from the coordinate, radius and power fields,
 * and it is passed between components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order: coordinate, then radius, then power.
 */
public class Randonaut implements Parcelable {

    @SerializedName("coordinate")
    @Expose
    private Coordinate coordinate;
    @SerializedName("radius")
    @Expose
    private Integer radius;
    @SerializedName("power")
    @Expose
    private Double power;

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public Integer getRadius() {
        return radius;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public Double getPower() {
        return power;
    }

    public void setPower(Double power) {
        this.power = power;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.coordinate, flags);
        // writeValue keeps null boxed values, so a missing radius or power stays null after
        // reading.
        dest.writeValue(this.radius);
        dest.writeValue(this.power);
    }

    public Randonaut() {
    }

    protected Randonaut(Parcel in) {
        // Reads must follow the write order above. Swapping radius and power would cast the wrong
        // type and throw ClassCastException.
        this.coordinate = in.readParcelable(Coordinate.class.getClassLoader());
        this.radius = (Integer) in.readValue(Integer.class.getClassLoader());
        this.power = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<Randonaut> CREATOR = new Parcelable.Creator<Randonaut>() {
        @Override
        public Randonaut createFromParcel(Parcel source) {
            return new Randonaut(source);
        }

        @Override
        public Randonaut[] newArray(int size) {
            return new Randonaut[size];
        }
    };
}
