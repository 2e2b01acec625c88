/*
 * The signed-in account: the portal it belongs to and its credentials.
 */
package com.brabetor.core.data;

/**
 * Holds three final fields set once by the constructor. XApi.login builds it from the credentials
 * that passed, and the channelUrl methods put the username and password into stream paths.
 */
public class UserInfo {
    private final String portalUrl;
    private final String username;
    private final String password;

    public UserInfo(String portalUrl, String username, String password) {
        this.portalUrl = portalUrl;
        this.username = username;
        this.password = password;
    }

    public String getPortalUrl() {
        return portalUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
