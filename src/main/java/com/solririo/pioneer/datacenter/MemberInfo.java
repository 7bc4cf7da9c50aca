/*
 * Holds a member's profile values, each annotated field mapped by JSONField to a key, and is
 * parcelable through the reflective field walk that ParcelableInfo provides, with getCreator
 * handing back this type's CREATOR. The favourite flag is not stored on its own but follows the
 * friend flag whenever the friend flag is set.
 */
package com.solririo.pioneer.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberInfo extends ImageAble {
    @JSONField(key = "urid", aliakey = "ownerid")
    String userId;
    @JSONField(key = "name", aliakey = "ownername")
    String nickName;
    @JSONField(key = "avatarurl", aliakey = "ownerimg", ignorekey = "imgurl")
    String imgUrl;
    @JSONField(key = "signature")
    String signature;
    @JSONField(key = "verify")
    String vipType;
    @JSONField(key = "isfriends")
    private int esFriend;

    /**
     * Has no JSONField, so the reflective parcel walk neither writes nor reads it; setEsFriend
     * derives it instead.
     */
    private boolean isFav;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        this.isFav = fav;
    }

    public int getEsFriend() {
        return esFriend;
    }

    public void setEsFriend(int esFriend) {
        this.esFriend = esFriend;
        // Only a value of exactly 1 marks the member as a favourite: 1 gives true, while 0, 2 or
        // any other number gives false.
        setFav(1 == esFriend);
    }

    public static final Parcelable.Creator<MemberInfo> CREATOR = new Parcelable.Creator<MemberInfo>() {
        @Override
        public MemberInfo createFromParcel(Parcel in) {
            // Starts from an empty instance and fills the annotated fields from the parcel
            // superclass-first, the same order writeToParcel used.
            MemberInfo info = new MemberInfo();
            info.readFromParcel(in);
            return info;
        }

        @Override
        public MemberInfo[] newArray(int size) {
            return new MemberInfo[size];
        }
    };

    @Override
    public Parcelable.Creator<? extends ParcelableInfo> getCreator() {
        return CREATOR;
    }

}
