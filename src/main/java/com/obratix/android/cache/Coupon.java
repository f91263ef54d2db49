/*
 * Holds one coupon's fields and passes them between components as a Parcelable. The constructor
 * fills every field, the Parcel constructor reads them back in the order writeToParcel writes
 * them, and CREATOR joins the two for the platform. Only the title, amount, unit and the two times
 * have getters; couponNo and couponStatus travel only through the Parcel and toString.
 */
package com.obratix.android.cache;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon the server grants after login (shown by the login screen). The item name is the
 * amount and the item description the unit of the "amount + unit" line.
 */
public class Coupon implements Parcelable {
    private String couponNo;
    private String title;
    private String itemName;
    private String itemDesc;
    private int couponStatus;
    private String usedBeginTime;
    private String usedEndTime;

    /**
     * Stores the values as given without checking them, so a null string is kept and later written
     * to the Parcel as null.
     */
    public Coupon(String couponNo, String title, String itemName, String itemDesc, int couponStatus, String usedBeginTime, String usedEndTime) {
        this.couponNo = couponNo;
        this.title = title;
        this.itemName = itemName;
        this.itemDesc = itemDesc;
        this.couponStatus = couponStatus;
        this.usedBeginTime = usedBeginTime;
        this.usedEndTime = usedEndTime;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected Coupon(Parcel in) {
        couponNo = in.readString();
        title = in.readString();
        itemName = in.readString();
        itemDesc = in.readString();
        // couponStatus is read with readInt between the strings, matching the writeInt in the
        // middle of writeToParcel; moving either call shifts every field after it.
        couponStatus = in.readInt();
        usedBeginTime = in.readString();
        usedEndTime = in.readString();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the amount as text, unparsed, so it is shown exactly as the server sent it.
     */
    public String getAmount() {
        return itemName;
    }

    public String getUnit() {
        return itemDesc;
    }

    public String getStartTime() {
        return usedBeginTime;
    }

    public String getEndTime() {
        return usedEndTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponNo);
        dest.writeString(title);
        dest.writeString(itemName);
        dest.writeString(itemDesc);
        dest.writeInt(couponStatus);
        dest.writeString(usedBeginTime);
        dest.writeString(usedEndTime);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no contents flag is set.
        return 0;
    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            // Returns an array of nulls of the given size, which the Parcel code fills.
            return new Coupon[size];
        }
    };

    @Override
    public String toString() {
        // Lists every field, including couponNo and couponStatus, which have no getters.
        return "Coupon [couponNo=" + couponNo + ", title=" + title + ", itemName=" + itemName
                + ", itemDesc=" + itemDesc + ", couponStatus=" + couponStatus
                + ", usedBeginTime=" + usedBeginTime + ", usedEndTime=" + usedEndTime + "]";
    }
}
