/*
 * Carries the fields of a payment request as a Parcelable so it can be sent in Intents or across
 * processes. writeToParcel and readFromParcel handle the fields in one fixed order with matching
 * int, String and long calls; a field added to one must go at the same position in the other, or
 * every later field is read wrongly.
 */
package com.obratix.android.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class PayRequest implements Parcelable {

	public int uid;
	public String username;
	public String role;
	public String out_trade_no;
	public String channel_id;
	public String merchant_id;
	public String version;
	public int money;
	public int game_money;
	public String token;
	public String game_id;
	public String zone_id;
	public long timestemp;
	public String item_name;
	public String item_desc;
	public String extension_info;
	public String sign;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Package-private; rebuilds an instance by reading the fields in write order.
	 */
	PayRequest(Parcel parcel) {
		readFromParcel(parcel);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new PayRequestCreator();

	private void readFromParcel(Parcel parcel) {
		uid = parcel.readInt();
		username = parcel.readString();
		role = parcel.readString();
		out_trade_no = parcel.readString();
		channel_id = parcel.readString();
		merchant_id = parcel.readString();
		version = parcel.readString();
		money = parcel.readInt();
		game_money = parcel.readInt();
		token = parcel.readString();
		game_id = parcel.readString();
		zone_id = parcel.readString();
		timestemp = parcel.readLong();
		item_name = parcel.readString();
		item_desc = parcel.readString();
		extension_info = parcel.readString();
		sign = parcel.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uid);
		dest.writeString(username);
		dest.writeString(role);
		dest.writeString(out_trade_no);
		dest.writeString(channel_id);
		dest.writeString(merchant_id);
		dest.writeString(version);
		dest.writeInt(money);
		dest.writeInt(game_money);
		dest.writeString(token);
		dest.writeString(game_id);
		dest.writeString(zone_id);
		dest.writeLong(timestemp);
		dest.writeString(item_name);
		dest.writeString(item_desc);
		dest.writeString(extension_info);
		dest.writeString(sign);
	}

	/**
	 * No-argument constructor for building a request field by field before writing it.
	 */
	public PayRequest() {
		super();
	}
}
