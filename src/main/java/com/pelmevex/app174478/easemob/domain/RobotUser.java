package com.pelmevex.app174478.easemob.domain;

/**
 * A chat robot account stored in the robots table; header is the index letter of its name.
 */
public class RobotUser {
    private String username;
    private String nick;
    private String avatar;
    private String header;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
