package com.syvolin.car.mirror.tnp.sdk;

/**
 * A camera reached over P2P: its ids, the login it takes, and the server string its P2P link
 * needs.
 */
public class P2PDevice {
    public String uid;
    public String p2pid;
    public String account;
    public String password;
    public int type;
    public String serverString;
    public String license;
    public boolean isOnline;
    public int channel;

    public P2PDevice(String uid, String p2pid, String account, String password, int type,
                     String serverString, String license, boolean isOnline, int channel) {
        this.uid = uid;
        this.p2pid = p2pid;
        this.account = account;
        this.password = password;
        this.type = type;
        this.serverString = serverString;
        this.license = license;
        this.isOnline = isOnline;
        this.channel = channel;
    }
}
