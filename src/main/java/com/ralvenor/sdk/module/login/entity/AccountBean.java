/*
 * Plain mutable holder for a locally saved login account: name, password, user id, sdk type, token
 * and login time, with no checks on any value.
 */
package com.ralvenor.sdk.module.login.entity;

/**
 * 本地保存的登录账号
 */
public class AccountBean {
    private String userName;
    private String password;
    private String userID;
    private String sdkType;
    private String token;
    /**
     * Starts at 0, like the strings start at null, until a setter runs.
     */
    private long loginTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
