/*
 * Holds a version record read from annotated JSON fields and classifies how far it is ahead of a
 * fixed current version string. checkUpdateLevel() pads the stored version and hands both strings
 * to the static comparer, which returns one of the four level constants.
 */
package com.solririo.pioneer.datacenter;

import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.dLog;

public class VersionInfo extends BaseInfo {
    final static String TAG = "VersionInfo";
    /**
     * Results of checkUpdateLevel: a higher first or second component gives VERSION_UPDATE, the
     * third BUG_FIX, the fourth DEVELOP, and anything else NO_CHANGE.
     */
    public static final int VERSION_UPDATE = 0, BUG_FIX = 1, NO_CHANGE = 2, DEVELOP = 3;

    @JSONField(key = "v")
    String versionID;
    @JSONField(key = "md5")
    String md5;
    @JSONField(key = "desc")
    String description;
    @JSONField(key = "downurl")
    String downloadUrl;
    @JSONField(key = "forcedown")
    boolean isNeedForceDown = false;

    boolean isNewest = true;

    public String getVersionID() {
        return versionID;
    }

    public void setVersionID(String versionID) {
        this.versionID = versionID;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int checkUpdateLevel() {
        return checkUpdateLevel("3.0.1.0", versionID + ".0");
    }

    public static int checkUpdateLevel(String str_cur_v, String str_new_v) {
        // These defaults stay if a split throws, for example on a null current version, leaving
        // one component of 0.
        String cur_ver[] = new String[] { "0" };
        String new_ver[] = new String[] { "0" };
        int cur_arrayLen = 1, new_arrayLen = 1;
        dLog.d(TAG, "checkUpdateLevel,  cur_v=" + str_cur_v + ",  new_v=" + str_new_v);
        if (str_new_v.equals(".0")) {// 当服务器版本号是 空的时候，任务没有。
            return NO_CHANGE;
        }
        try {
            // Splits on a literal dot; the backslashes stop the regex dot from matching any
            // character.
            cur_ver = str_cur_v.split("\\.");
            cur_arrayLen = cur_ver.length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            new_ver = str_new_v.split("\\.");
            new_arrayLen = new_ver.length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cur_ver[0] == null || new_ver[0] == null) {
            return NO_CHANGE;
        }

        int c_v0 = DataConverter.parseInt(cur_ver[0]);
        int n_v0 = DataConverter.parseInt(new_ver[0]);
        // Components are compared left to right only while earlier ones are equal and both
        // versions have another part; a lower new component ends in NO_CHANGE, so a downgrade
        // never reports an update.
        if (n_v0 > c_v0) {
            return VERSION_UPDATE;
        } else if (n_v0 == c_v0 && cur_arrayLen > 1 && new_arrayLen > 1) {
            if (cur_ver[1] == null || new_ver[1] == null) {
                return NO_CHANGE;
            }
            int c_v1 = DataConverter.parseInt(cur_ver[1]);
            int n_v1 = DataConverter.parseInt(new_ver[1]);
            if (n_v1 > c_v1) {
                return VERSION_UPDATE;
            } else if (n_v1 == c_v1 && cur_arrayLen > 2 && new_arrayLen > 2) {
                if (cur_ver[2] == null || new_ver[2] == null) {
                    return NO_CHANGE;
                }
                int c_v2 = DataConverter.parseInt(cur_ver[2]);
                int n_v2 = DataConverter.parseInt(new_ver[2]);
                if (n_v2 > c_v2) {
                    return BUG_FIX;
                } else if (n_v2 == c_v2 && cur_arrayLen > 3 && new_arrayLen > 3) {
                    if (cur_ver[3] == null || new_ver[3] == null) {
                        return NO_CHANGE;
                    }
                    int c_v3 = DataConverter.parseInt(cur_ver[3]);
                    int n_v3 = DataConverter.parseInt(new_ver[3]);
                    if (n_v3 > c_v3) {
                        return DEVELOP;
                    } else {
                        return NO_CHANGE;
                    }
                } else {
                    return NO_CHANGE;
                }
            } else {
                return NO_CHANGE;
            }
        } else {
            return NO_CHANGE;
        }
    }

    public boolean isNeedForceDown() {
        return isNeedForceDown;
    }

    public void setNeedForceDown(boolean isNeedForceDown) {
        this.isNeedForceDown = isNeedForceDown;
    }
}
