// Stand-in for the SMS provider's REST API (Nexmo/Vonage, POST /sms/json) that SmsService reaches through the setting
// sms.api.url. Each message is accepted, answered as sent, and appended to a text file as one line:
// number, sender and text separated by tabs.
// Use: java -cp target/classes standin.sms.StandInSms [port] [file]
package standin.sms;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInSms {

	private final Path file;
	private final HttpServer server;
	private int sent;

	public StandInSms(int port, Path file) throws IOException {
		this.file = file;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/sms/json", this::send);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		StandInSms sms = new StandInSms(port, Paths.get(args.length > 1 ? args[1] : "standin-sms.txt"));
		System.out.println("SMS de test sur http://127.0.0.1:" + sms.port() + ", sortie : " + sms.file);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void send(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String to = params.getOrDefault("to", "");
		Files.writeString(file, to + "\t" + params.getOrDefault("from", "") + "\t" + params.getOrDefault("text", "").replace('\n', ' ') + "\n",
				StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		// Status 0 with the same balance and price comes back for every message, and api_key and
		// api_secret are never checked, whereas Vonage rejects bad credentials.
		String answer = "{\"message-count\":\"1\",\"messages\":[{\"to\":\"" + to + "\",\"message-id\":\"" + (++sent)
				+ "\",\"status\":\"0\",\"remaining-balance\":\"10.0\",\"message-price\":\"0.05\",\"network\":\"20801\"}]}";
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
