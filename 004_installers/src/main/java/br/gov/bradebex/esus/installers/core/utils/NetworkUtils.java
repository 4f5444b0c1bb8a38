/*
 * Static checks for TCP ports and domain names.
 */
package br.gov.bradebex.esus.installers.core.utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.apache.commons.lang3.StringUtils;

public class NetworkUtils {

    public static final String VALID_DOMAIN_REGEX_PATTERN = "^(?=.*\\.)[A-Za-z0-9-.]+$";

    /**
     * Binds a new socket to the port on all local addresses, and any bind failure counts as in
     * use. Address reuse lets a port held only by lingering closed connections count as free.
     */
    public static boolean isTcpPortInUse(int port) {
        try (ServerSocket serverSocket = new ServerSocket()) {
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    public static boolean isTcpPortValid(int port) {
        return port >= 1 && port <= 65535;
    }

    /**
     * Requires at least one dot and allows only letters, digits, hyphens and dots, so pec.local
     * passes and localhost fails.
     */
    public static boolean isDomainValid(String host) {
        if (StringUtils.isEmpty(host)) {
            return false;
        }
        return host.matches(VALID_DOMAIN_REGEX_PATTERN);
    }


    private NetworkUtils() {
    }
}
