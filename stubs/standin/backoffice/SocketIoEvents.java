// Stand-in for the socket.io server of the vendor's back office (online.order.host.name, path /socket.io/):
// socket.io v4 over Engine.IO v4 long-polling only (no upgrade is offered), enough for the till's client
// (io.socket:socket.io-client 2.x) to join the default namespace and receive the events the back office emits.
package standin.backoffice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocketIoEvents {

	private static final long PING_INTERVAL = 25000;
	private static final String SEPARATOR = "\u001e";

	/** Packets waiting for each session's next poll, and the sessions that joined the namespace. */
	private final Map<String, BlockingQueue<String>> sessions = new ConcurrentHashMap<>();
	private final Set<String> joined = ConcurrentHashMap.newKeySet();

	/** One request on /socket.io/: the handshake (no sid), a long poll (GET) or the client's packets (POST). */
	public BackOfficeServer.Reply exchange(String method, String query, byte[] body) {
		String sid = query == null ? null : query.replaceFirst("^(?:.*&)?sid=([^&]*).*$|^.*$", "$1");
		if (sid == null || sid.isEmpty()) {
			sid = UUID.randomUUID().toString();
			sessions.put(sid, new LinkedBlockingQueue<>());
			return text(200, "0" + new JSONObject().put("sid", sid).put("upgrades", new JSONArray()).put("pingInterval", PING_INTERVAL)
					.put("pingTimeout", 20000).put("maxPayload", 1000000));
		}
		BlockingQueue<String> queue = sessions.get(sid);
		if (queue == null) {
			return text(400, new JSONObject().put("code", 1).put("message", "Session ID unknown").toString());
		}
		if (method.equals("GET")) {
			List<String> packets = new ArrayList<>();
			try {
				// An idle poll is answered with a ping after the interval, but pong packets are
				// ignored, so unlike a real Engine.IO server a session never times out.
				String first = queue.poll(PING_INTERVAL, TimeUnit.MILLISECONDS);
				packets.add(first == null ? "2" : first);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				packets.add("6");
			}
			queue.drainTo(packets);
			return text(200, String.join(SEPARATOR, packets));
		}
		for (String packet : new String(body, StandardCharsets.UTF_8).split(SEPARATOR)) {
			if (packet.startsWith("40")) {
				joined.add(sid);
				queue.add("40" + new JSONObject().put("sid", UUID.randomUUID().toString()));
			} else if (packet.startsWith("41") || packet.equals("1")) {
				joined.remove(sid);
			}
			if (packet.equals("1")) {
				sessions.remove(sid);
			}
		}
		return text(200, "ok");
	}

	/** How many clients are in the namespace. */
	public int clients() {
		return joined.size();
	}

	/** Sends the event with its argument to every client in the namespace. */
	public void emit(String event, Object data) {
		String packet = "42" + new JSONArray().put(event).put(data);
		joined.forEach(sid -> sessions.getOrDefault(sid, new LinkedBlockingQueue<>()).add(packet));
	}

	private static BackOfficeServer.Reply text(int code, String body) {
		return new BackOfficeServer.Reply(code, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}
}
