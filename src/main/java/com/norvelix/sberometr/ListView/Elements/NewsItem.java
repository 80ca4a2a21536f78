/*
 * A news-list row that can travel between screens as a Parcelable. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, and CREATOR is what Android uses to
 * rebuild the item from an intent extra.
 */
package com.norvelix.sberometr.ListView.Elements;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the news list. Type -2 is the top header, -1 a day header, 0 a news item and 1 the
 * loading row. Passed between screens as the "newsItem" extra.
 */
public class NewsItem implements Parcelable {
    private String id;
    /**
     * Defaults to 0, so a row built with the no-argument constructor is a news item until setType
     * changes it.
     */
    private int type;
    private String title;
    /**
     * Milliseconds since the epoch.
     */
    private long time;
    private String link;
    private String comments;
    private int commentsNum;
    private boolean own;

    public NewsItem() {
    }

    /**
     * Reads must match writeToParcel field for field and type for type; a new field has to be
     * added to both methods at the same position, or every later field is read from the wrong
     * bytes.
     */
    protected NewsItem(Parcel in) {
        id = in.readString();
        type = in.readInt();
        title = in.readString();
        time = in.readLong();
        link = in.readString();
        comments = in.readString();
        commentsNum = in.readInt();
        // own travels as a single byte: 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        own = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeLong(time);
        dest.writeString(link);
        dest.writeString(comments);
        dest.writeInt(commentsNum);
        dest.writeByte((byte) (own ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(int commentsNum) {
        this.commentsNum = commentsNum;
    }

    public boolean isOwn() {
        return own;
    }

    public void setOwn(boolean own) {
        this.own = own;
    }
}
