/*
 * Keeps the server's public key together with its hash and timestamp, and carries them across
 * components as a Parcelable. The fields are public and are set directly by the code that fills
 * the object.
 */
package com.obratix.android.cache;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's RSA public key (base64 body without the PEM header and footer), with the hash and
 * timestamp it came with; the login and register requests encrypt the password with it.
 */
public class RsaKey implements Parcelable {
    public String publicKey;
    public String hash;
    public int timestamp;

    /**
     * Leaves every field null or zero for the caller to set.
     */
    public RsaKey() {
    }

    /**
     * Reads in the order writeToParcel writes: publicKey, hash, timestamp.
     */
    RsaKey(Parcel in) {
        publicKey = in.readString();
        hash = in.readString();
        timestamp = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publicKey);
        dest.writeString(hash);
        dest.writeInt(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = new ParcelCreator();

    @Override
    public String toString() {
        // Prints the whole key and the hash.
        return "RsaKey [publicKey=" + publicKey + ", hash=" + hash + ", timestamp=" + timestamp + "]";
    }
}
