/*
 * Holds one car task as six strings (id, model, registration, location, date, assigned cleaner
 * id), with public fields and getters. It implements Parcelable so it can be sent between Android
 * components: writeToParcel writes the strings and the Parcel constructor reads them back in the
 * same order, because a Parcel keeps values by position, not by name.
 */
package com.prinenix;

import android.os.Parcel;
import android.os.Parcelable;

public class CarTask implements Parcelable {
    public String id;
    public String carModel;
    public String carImmatriculation;
    public String location;
    public String date;
    public String assignedCleanerId;
    /**
     * No-argument constructor leaving every field null.
     */
    public CarTask() {
    }

    /**
     * The parameter order differs from the field order: carImmatriculation comes fifth, after
     * date, so arguments must be passed in this order.
     */
    public CarTask(String id, String carModel, String location, String date,
                   String carImmatriculation, String assignedCleanerId) {
        this.id = id;
        this.carModel = carModel;
        this.location = location;
        this.date = date;
        this.assignedCleanerId = assignedCleanerId;
        this.carImmatriculation = carImmatriculation;
    }

    // Constructeur pour Parcelable
    protected CarTask(Parcel in) {
        id = in.readString();
        carModel = in.readString();
        location = in.readString();
        date = in.readString();
        assignedCleanerId = in.readString();
        carImmatriculation = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild CarTask objects and arrays from a
     * Parcel.
     */
    public static final Creator<CarTask> CREATOR = new Creator<CarTask>() {
        @Override
        public CarTask createFromParcel(Parcel in) {
            return new CarTask(in);
        }

        @Override
        public CarTask[] newArray(int size) {
            return new CarTask[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Même ordre que la lecture dans CarTask(Parcel)
        dest.writeString(id);
        dest.writeString(carModel);
        dest.writeString(location);
        dest.writeString(date);
        dest.writeString(assignedCleanerId);
        dest.writeString(carImmatriculation);
    }
    public String getId() { return id; }
    public String getCarModel() { return carModel; }
    public String getCarImmatriculation() { return carImmatriculation; }
    public String getLocation() { return location; }
    public String getDate() { return date; }
    public String getAssignedCleanerId() { return assignedCleanerId; }
    @Override
    public String toString() {
        // For carModel "A" and date "B" this returns "A (B)"; null fields print as "null".
        return carModel + " (" + date + ")";
    }
}
