package com.utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Reachability of a server.
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	/** True when a TCP connection to host:port opens within timeout ms. */
	public static boolean isNetworkConnected(String host, int port, int timeout) {
		// A null host or a port out of range throws IllegalArgumentException and counts as
		// unreachable. A timeout of 0 waits without limit.
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), timeout);
			return true;
		} catch (IOException | IllegalArgumentException e) {
			return false;
		}
	}
}
