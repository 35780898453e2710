/*
 * Plain holder read through getters only; its values arrive through the public fields.
 */
package com.dorteno.hsp.manyu.entry;

/**
 * The latest app version the backend knows: its version code, what changed and where the apk is.
 */
public class VersionBean {
    public int version;
    public String updateInfo;
    public String apkUrl;

    public int getVersion() {
        return version;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
