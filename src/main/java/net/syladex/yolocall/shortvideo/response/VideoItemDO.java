/*
 * Holds one short-video entry. Gson fills the public fields from the JSON keys named in the
 * annotations, and Parcelable lets the item travel between Android components. The Parcel
 * constructor and writeToParcel must handle the fields in exactly the same order and with matching
 * types, because a Parcel is read back by position. A new field therefore has to be added at the
 * same spot in both methods.
 */
package net.syladex.yolocall.shortvideo.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class VideoItemDO implements Parcelable {

    @SerializedName("vid")
    public String videoId;          // 视频唯一ID
    @SerializedName("vurl")
    public String videoUrl;         // 播放源
    @SerializedName("plat")
    public String platform;         // 视频播放平台
    @SerializedName("tid")
    public String topicId;          // 视频关联的主题ID
    @SerializedName("title")
    public String title;            // 标题
    @SerializedName("thumbnails")
    public String thumbnails;       // 缩略图
    /**
     * BigDecimal keeps large counts exact; both counts are parcelled as Serializable, and that
     * path also carries null.
     */
    @SerializedName("view_count")
    public BigDecimal viewCount;      // 视频播放量
    @SerializedName("like_count")
    public BigDecimal likeCount;     // 视频点赞量
    @SerializedName("duration")
    public long duration;        // 视频长度


    protected VideoItemDO(Parcel in) {
        videoId = in.readString();
        videoUrl = in.readString();
        platform = in.readString();
        topicId = in.readString();
        title = in.readString();
        thumbnails = in.readString();
        viewCount = (BigDecimal) in.readSerializable();
        likeCount = (BigDecimal) in.readSerializable();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(videoUrl);
        dest.writeString(platform);
        dest.writeString(topicId);
        dest.writeString(title);
        dest.writeString(thumbnails);
        dest.writeSerializable(viewCount);
        dest.writeSerializable(likeCount);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's unparcelling finds this field by name, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<VideoItemDO> CREATOR = new Creator<VideoItemDO>() {
        @Override
        public VideoItemDO createFromParcel(Parcel in) {
            return new VideoItemDO(in);
        }

        @Override
        public VideoItemDO[] newArray(int size) {
            return new VideoItemDO[size];
        }
    };
}
