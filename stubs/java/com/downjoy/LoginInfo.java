// Stand-in for the Downjoy (当乐) channel SDK 4.9.3, a sign-in and billing service that can't be had here.
package com.downjoy;

public class LoginInfo {
    private final String umid;
    private final String token;

    LoginInfo(String umid, String token) {
        this.umid = umid;
        this.token = token;
    }

    public String getUmid() {
        return umid;
    }

    public String getToken() {
        return token;
    }
}
