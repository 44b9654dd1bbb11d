/*
 * Holds one news item as public fields and makes it Parcelable, so it can travel in Intent extras
 * between activities. The Parcel constructor and writeToParcel must keep the same field order and
 * types. Inserting a field in one place and not the other shifts every later read, and strings
 * then come back as the wrong fields.
 */
package com.ralvoria.spera.global.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable row for one news item, passed from the news lists to NewsDetailActivity.
 */
public class NewsModel implements Parcelable {
    /**
     * The defaults of 0 and empty strings mean a new model never holds null strings until a caller
     * sets one.
     */
    public int newsId = 0;
    public int newsType = 0;
    public String titleNews = "";
    public String contentNews = "";
    public String url = "";
    public String date = "";

    public NewsModel() {

    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public NewsModel(Parcel in) {
        newsId = in.readInt();
        newsType = in.readInt();
        titleNews = in.readString();
        contentNews = in.readString();
        url = in.readString();
        date = in.readString();
    }

    /**
     * Android looks up this public static final field, by the name CREATOR, to rebuild instances
     * when it unparcels them.
     */
    public static final Creator<NewsModel> CREATOR = new Creator<NewsModel>() {
        @Override
        public NewsModel createFromParcel(Parcel in) {
            return new NewsModel(in);
        }

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(newsId);
        parcel.writeInt(newsType);
        parcel.writeString(titleNews);
        parcel.writeString(contentNews);
        parcel.writeString(url);
        parcel.writeString(date);
    }
}
