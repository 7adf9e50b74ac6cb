/*
 * Getter-only profile of the signed-in user. Being Serializable, it can travel whole as an Intent
 * extra, so every field must stay serializable; here all are String or int.
 */
package com.garnelio.cc.module.login.model;

import java.io.Serializable;

/**
 * The signed-in user's profile from api/personal/info; passed on as the "userModel" extra.
 */
public class UserModel implements Serializable {

    private String nickName;
    private String avatar;
    /**
     * An int, so an unset value reads 0 rather than null.
     */
    private int beans;
    private String birth;
    private String sex;
    private String idNo;
    private String mobile;
    private String contactAddress;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBeans() {
        return beans;
    }

    public String getBirth() {
        return birth;
    }

    public String getSex() {
        return sex;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getContactAddress() {
        return contactAddress;
    }
}
