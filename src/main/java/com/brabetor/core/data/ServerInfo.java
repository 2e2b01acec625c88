/*
 * The streaming server the portal names in its login answer.
 */
package com.brabetor.core.data;

public class ServerInfo {
    private final String protocol;
    private final String url;
    private final int port;

    public ServerInfo(String protocol, String url, int port) {
        this.protocol = protocol;
        this.url = url;
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getUrl() {
        return url;
    }

    public int getPort() {
        return port;
    }

    /** For example "http://example.org:8080". */
    public String urlWithPort() {
        return protocol + "://" + url + ":" + port;
    }
}
