// Stand-in for the Sentry server that receives the till's error reports (SentryLogger, the sentry client 1.7 posting
// to /api/<project>/store/). Point the JVM property sentry.dsn at it, e.g.
// -Dsentry.dsn=http://key@127.0.0.1:9000/2 . Each report is answered as stored and appended to a file, one JSON
// event a line.
// Use: java -cp target/classes standin.sentry.StandInSentry [port] [file]
package standin.sentry;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.zip.GZIPInputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInSentry {

	private final Path file;
	private final HttpServer server;

	public StandInSentry(int port, Path file) throws IOException {
		this.file = file;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/", this::store);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
		StandInSentry sentry = new StandInSentry(port, Paths.get(args.length > 1 ? args[1] : "standin-sentry.txt"));
		System.out.println("Sentry de test : -Dsentry.dsn=http://key@127.0.0.1:" + sentry.port() + "/2, sortie : " + sentry.file);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void store(HttpExchange exchange) throws IOException {
		String event;
		try (InputStream in = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
				? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()) {
			event = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Files.writeString(file, event.replace('\n', ' ') + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		// The answer always carries id 1, whereas Sentry returns the event's own id, and the
		// X-Sentry-Auth key is never checked.
		byte[] answer = "{\"id\":\"1\"}".getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}
}
