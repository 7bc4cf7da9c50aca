/*
 * Holds the fields of a login reply, each filled from the JSON key named in its JSONField
 * annotation. Two setters have side effects: a user type of "1" marks the user as new, and setting
 * the user id also stores it through Config using the app context.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.util.HardWare;

public class LoginResponse extends BaseInfo {
    @JSONField(key = "urid")
    String userId;

    @JSONField(key = "avatarurl",aliakey="url")
    String imgurl;

    @JSONField(key="usertype")
    String userType;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
        // Only "1" sets the new-user flag; any other value leaves it as it was, so this setter
        // never clears it.
        if("1".equals(userType)){
            setNewUser(true);
        }
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    boolean isNewUser = false;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        Config.setUserId(HardWare.getAppContext(), userId);
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
