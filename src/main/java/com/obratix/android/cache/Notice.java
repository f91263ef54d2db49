/*
 * Carries one platform notice between Android components as a Parcelable: its title, type, image,
 * content, time window and status flags. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order, because a Parcel is read back by position and not by name. The
 * static CREATOR is the factory Android uses to rebuild a Notice.
 */
package com.obratix.android.cache;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 平台公告
 */
public class Notice implements Parcelable {
    private int code;
    private String message;
    private int openLogin;
    private int hasNotice;
    /**
     * 标题
     */
    private String title;
    /**
     * 公告类型
     */
    private int type;
    /**
     * 图片地址
     */
    private String imageUrl;
    private String content;
    private long startTime;
    private long endTime;

    public Notice(int code, String message, int openLogin, int hasNotice, String title, int type, String imageUrl, String content, long startTime, long endTime) {
        this.code = code;
        this.message = message;
        this.openLogin = openLogin;
        this.hasNotice = hasNotice;
        this.title = title;
        this.type = type;
        this.imageUrl = imageUrl;
        this.content = content;
        this.startTime = startTime;
        this.endTime = endTime;
    }


    /**
     * Reads in the same order that writeToParcel writes: code, message, openLogin, hasNotice,
     * title, type, imageUrl, content, startTime, endTime. A field added or moved on one side must
     * change on the other too, or every later value is misread.
     */
    protected Notice(Parcel in) {
        code = in.readInt();
        message = in.readString();
        openLogin = in.readInt();
        hasNotice = in.readInt();
        title = in.readString();
        type = in.readInt();
        imageUrl = in.readString();
        content = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
    }


    public int getOpenLogin() {
        return openLogin;
    }

    public int getHasNotice() {
        return hasNotice;
    }

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the Parcel.
        return 0;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Notice [code=" + code + ", message=" + message
                + ", open_login=" + openLogin + ", has_notice=" + hasNotice
                + ", title=" + title + ", type=" + type + ", image_url="
                + imageUrl + ", content=" + content + ", start_time="
                + startTime + ", end_time=" + endTime + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeInt(openLogin);
        dest.writeInt(hasNotice);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(imageUrl);
        dest.writeString(content);
        // startTime and endTime are written with writeLong, so the constructor must read them with
        // readLong; an int call in their place would shift every later read.
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    /**
     * Android finds this public static field by name when it unparcels a Notice.
     */
    public static final Creator CREATOR = new NoticeCreator();
}
