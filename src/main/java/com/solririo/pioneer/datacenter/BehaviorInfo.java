/*
 * Model for one behavior entry, extending MemberInfo. BaseInfo's reflective parse fills it from
 * the JSON keys "id", "content" and "time", through the getters and setters below. lineCount is
 * not annotated, so JSON and Bundle conversion never touch it. CREATOR rebuilds an instance from a
 * Parcel through readFromParcel.
 */
package com.solririo.pioneer.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.solririo.pioneer.util.Validator;

public class BehaviorInfo extends MemberInfo {

    @JSONField(key = "id")
    String id;//行为ID
    @JSONField(key = "content")
    String content;//行为内容
    /**
     * Read from the JSON key "time" into a field with a different name. Reflection works from the
     * field name, so the accessors must stay getActiontime and setActiontime.
     */
    @JSONField(key = "time")
    String actiontime;//更新时间

    /**
     * Starts at -1 and is set only through setLineCount.
     */
    int lineCount = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getContent() {
        return content;
    }

    /**
     * A value that Validator.isEffective rejects keeps the previous content.
     */
    public void setContent(String content) {
        if(Validator.isEffective(content)) {
            this.content = content;
        }
    }
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }
    public int getLineCount() {
        return lineCount;
    }
    public String getActiontime() {
        return actiontime;
    }

    public void setActiontime(String actiontime) {
        this.actiontime = actiontime;
    }

    /**
     * Creates an empty BehaviorInfo and lets readFromParcel restore its state from the Parcel.
     */
    public static final Parcelable.Creator<BehaviorInfo> CREATOR = new Parcelable.Creator<BehaviorInfo>() {
        public BehaviorInfo createFromParcel(Parcel source) {
            BehaviorInfo member = new BehaviorInfo();
            member.readFromParcel(source);
            return member;
        }

        public BehaviorInfo[] newArray(int size) {
            return new BehaviorInfo[size];
        }
    };
}
