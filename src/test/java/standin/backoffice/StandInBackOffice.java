package standin.backoffice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The back-office stand-in on a free 127.0.0.1 port, for tests; with refuse set it answers 503 to everything. */
public class StandInBackOffice {

	public final BackOfficeServer office;
	public final HttpServer server;
	public volatile boolean refuse;

	public StandInBackOffice() throws IOException {
		office = new BackOfficeServer(Files.createTempDirectory("standin-backoffice"));
		// Port 0 lets the system pick a free port; url() reads the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			if (!refuse) {
				office.exchange(ex);
				return;
			}
			BackOfficeServer.Reply reply = new BackOfficeServer.Reply(503, "text/plain", "refusé".getBytes(StandardCharsets.UTF_8));
			ex.getResponseHeaders().set("Content-Type", reply.type());
			// An empty body must be sent as -1, because a length of 0 makes HttpServer send a
			// chunked body.
			ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.body());
			}
		});
		// With a pool, a slow exchange does not hold up the others.
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * This calls the office directly, without HTTP, so refuse has no effect here.
	 */
	public String send(String method, String path, String json) {
		return new String(office.handle(method, path, json.getBytes(StandardCharsets.UTF_8), "application/json").body(), StandardCharsets.UTF_8);
	}
}
