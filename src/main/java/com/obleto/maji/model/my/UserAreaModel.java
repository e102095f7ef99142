/*
 * Area record carrying a name, code and parent name. It crosses a Parcel as those three Strings
 * only and comes back through the three-argument constructor.
 */
package com.obleto.maji.model.my;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 行政区域：name 名称，code 编码，parent 上级名称（国家的上级为 "root"）
 */
public class UserAreaModel implements Parcelable {
    /**
     * id has no accessor and is not written to the Parcel, so copies rebuilt by CREATOR have id 0.
     */
    private int id;
    private String name;
    private String code;
    private String parent;

    public UserAreaModel() {
    }

    /**
     * Sets every field except id.
     */
    public UserAreaModel(String name, String code, String parent) {
        this.name = name;
        this.code = code;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getParent() {
        return parent;
    }

    @Override
    public String toString() {
        return "UserAreaModel{name='" + name + "', code='" + code + "', parent='" + parent + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(parent);
    }

    public static final Creator<UserAreaModel> CREATOR = new Creator<UserAreaModel>() {
        @Override
        public UserAreaModel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads come back as name, code
            // and parent, matching the write order in writeToParcel.
            return new UserAreaModel(in.readString(), in.readString(), in.readString());
        }

        @Override
        public UserAreaModel[] newArray(int size) {
            return new UserAreaModel[size];
        }
    };
}
