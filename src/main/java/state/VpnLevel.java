/*
 * The VPN connection's state as its status stream reports it.
 */
package state;

public enum VpnLevel {
    LEVEL_CONNECTING,
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED
}
