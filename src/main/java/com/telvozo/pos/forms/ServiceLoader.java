package com.telvozo.pos.forms;

import com.sun.net.httpserver.HttpServer;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.uploads.items.ItemsIO;

import java.net.URI;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * Starts the till's own REST server (ItemsIO, "/items") that slave tills and kiosks read their
 * catalogue, users and orders from.
 */
public class ServiceLoader {

	public static final int PORT = 9095;

	private static HttpServer server;

	private ServiceLoader() {
	}

	/**
	 * Starts once; a failure (port taken, ...) is logged and the till runs without the server.
	 */
	public static synchronized void startServer() {
		// Guarded by synchronized, a second call does nothing once the server is up.
		if (server != null) {
			return;
		}
		try {
			// Binds every interface, so other machines on the network reach the server on port
			// 9095.
			server = JdkHttpServerFactory.createHttpServer(URI.create("http://0.0.0.0:" + PORT + "/"),
					new ResourceConfig(ItemsIO.class));
		} catch (Exception ex) {
			// On failure server stays null, so a later call tries again.
			LogToFile.log(LogToFile.LEVEL_WARNING, "Serveur des articles non démarré (port " + PORT + ")", ex);
		}
	}
}
