/*
 * Holds a group's creator id and lets it pass between Android components as a Parcelable; the
 * parcel carries only that one string.
 */
package cn.rongcloud.imchat.db.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群组信息
 */
public class GroupEntity implements Parcelable {
    private String creatorId;

    public GroupEntity() {
    }

    /**
     * Reads fields in the order writeToParcel writes them, so a new field must be added to both at
     * the same position.
     */
    protected GroupEntity(Parcel in) {
        creatorId = in.readString();
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(creatorId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR and uses it to rebuild instances and
     * arrays from a parcel.
     */
    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };
}
