/*
 * Plain holder of the login and play boolean flags. The flags are public fields with matching
 * getters and setters, and both default to false.
 */
package com.mz.sdk.bean;

public class Device {
    public boolean login;
    public boolean play;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
