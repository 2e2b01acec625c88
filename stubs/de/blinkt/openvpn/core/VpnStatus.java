/* Stand-in for the OpenVPN library's status holder (not served here): no tunnel runs here. */
package de.blinkt.openvpn.core;

public final class VpnStatus {
    public static boolean isVPNActive() {
        return false;
    }
}
