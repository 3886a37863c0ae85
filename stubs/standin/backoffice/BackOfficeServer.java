// Stand-in for the vendor's back office, reached by the till over HTTP: online orders
// (online.order.host.name), site settings, carte upload/download, loyalty, Uber Eats relay, Qoodos,
// kiosk settings and publications, promo codes, statistics sync (Z and orders), customer info and
// version. It keeps what it is sent (in memory and in <data>/backoffice.json, files under
// <data>/files) and serves it back. Documents the till only reads (kiosk settings, publication,
// promo codes, web orders) are put in by PUT/POST on the same paths, as the back office's own
// screens would. A web order posted here is announced on socket.io (SocketIoEvents), the event named
// after the licence, as the till listens for it.
// Use: java -cp target/classes:<org.json jar> standin.backoffice.BackOfficeServer [port] [data folder]
package standin.backoffice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackOfficeServer {

	public record Reply(int code, String type, byte[] body) {
	}

	record Request(String method, String path, Matcher m, byte[] body, String type) {
		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		JSONObject json() {
			return new JSONObject(text());
		}
	}

	private record Route(String method, Pattern pattern, Function<Request, Reply> action) {
	}

	private final Path data;
	private final JSONObject db;
	private final List<Route> routes = new ArrayList<>();
	public final SocketIoEvents events = new SocketIoEvents();

	public BackOfficeServer(Path data) throws IOException {
		this.data = data;
		Files.createDirectories(data.resolve("files"));
		Path file = data.resolve("backoffice.json");
		db = Files.exists(file) ? new JSONObject(Files.readString(file)) : new JSONObject();

		// Licence keys: a stand-in of a licence server never grants one.
		route("POST", "/licenceKey/check", r -> error(403, "licence refusée"));

		// Online orders: the web shop posts an order, the till reads, numbers and moves it on.
		route("POST", "/orders/([^/]+)", r -> newOrder(r.m.group(1), r.json()));
		route("GET", "/orders/([^/]+)", r -> ok(filter(arr(db, "orders"), o -> r.m.group(1).equals(o.optString("licence")))));
		route("POST", "/ordersByLicenceAndDayClickv3/([^&/]+)&([^&/]+)&([^&/]+)", r -> ordersBetween(r.m.group(1), time(r.m.group(2)), time(r.m.group(3))));
		route("POST", "/api/order-filter", r -> ordersOfDay(r.json()));
		route("PUT", "/ordersChangeIdLocal/([^/]+)", r -> setOrder(r.m.group(1), "id_commande_local", r.json().opt("id_commande_local")));
		route("PUT", "/clickv3/ordersChangeStatus/([^&/]+)(&[^/]*)?", r -> setOrder(r.m.group(1), "status", r.json().opt("status")));
		// Click and collect opening and order types of a restaurant, by SIRET.
		route("GET", "/api/(?:restos/clickcollectopen|v1/restos/TypesCommande)/([^/]+)", r -> ok(obj(obj(db, "restos"), r.m.group(1))));
		route("PUT", "/api/(?:restos/clickcollectstatus|v1/restos/updateobjetbysiret)/([^/]+)", r -> ok(merge(obj(obj(db, "restos"), r.m.group(1)), r.json())));
		// Carte, its images and the site settings: what one till posts, another downloads.
		route("POST", "/cartes/([^/]+)/images", r -> saveFile("cartes/" + r.m.group(1) + "/images", part(r)));
		route("GET", "/cartes/([^/]+)/images", r -> file("cartes/" + r.m.group(1) + "/images", "application/zip"));
		route("POST", "/(cartes|configurations)/([^/]+)", r -> putDoc(r.path, r.json()));
		// Loyalty: one account per phone number, points kept from the transactions.
		route("GET", "/loyalty/([^/]+)/customers/([^/]+)", r -> found(customers(r).optJSONObject(r.m.group(2))));
		route("POST", "/loyalty/([^/]+)/customers", r -> newCustomer(customers(r), r.json().getString("phone")));
		route("PUT", "/loyalty/([^/]+)/customers/([^/]+)/activate", r -> activate(customers(r).optJSONObject(r.m.group(2)), r.json()));
		route("POST", "/loyalty/([^/]+)/transactions", r -> transaction(r));
		// Uber Eats relay: the platform's orders wait until the till accepts or denies them.
		route("POST", "/uber/stores/([^/]+)/orders", r -> uberOrder(r.m.group(1), r.json()));
		route("GET", "/uber/stores/([^/]+)/orders", r -> ok(filter(arr(obj(db, "uber"), "orders"),
				o -> r.m.group(1).equals(o.optString("store_id")) && "pending".equals(o.optString("state")))));
		route("POST", "/uber/orders/([^/]+)/(accept|deny)", r -> uberAnswer(r.m.group(1), r.m.group(2), r.json()));
		route("GET", "/uber/stores/([^/]+)/status", r -> ok(new JSONObject().put("status", obj(obj(db, "uber"), "status").optString(r.m.group(1), "offline"))));
		route("POST", "/uber/stores/([^/]+)/status", r -> {
			obj(obj(db, "uber"), "status").put(r.m.group(1), r.json().getString("status"));
			return ok(new JSONObject().put("status", r.json().getString("status")));
		});
		route("PUT", "/uber/stores/([^/]+)/menu", r -> putDoc(r.path, r.json()));
		route("POST", "/rushours", r -> putDoc("/rushours/" + r.json().getString("storeid"), r.json().getJSONObject("json")));
		// Qoodos display: the takings last sent by each device's till.
		route("POST", "/qoodos/devices/([^/]+)/amount", r -> putDoc(r.path, r.json().put("received", Instant.now().toString())));
		// Statistics sync (PostgreService): Z of the day and month, orders and their status.
		route("POST", "/api/v1/(zjour|zmois)/New\\w+", r -> created(upsert(obj(obj(db, "stats"), r.m.group(1)), r.json().optJSONArray("clotures"), "id")));
		route("POST", "/api/v1/commande/NewGlobalOrderBulk", r -> created(upsert(obj(obj(db, "stats"), "orders"), new JSONArray().put(r.json()), null)));
		route("POST", "/api/v1/commande/(?:NewGlobalOrderBulk2|checkOrder)", r -> ok(upsert(obj(obj(db, "stats"), "orders"), new JSONArray(r.text()), null)));
		route("POST", "/api/v1/commande/Update(Order|Payment)Status", r -> statsStatus(r.m.group(1), r.json()));
		route("GET", "/api/v1/(zjour|zmois|orders)", r -> ok(obj(obj(db, "stats"), r.m.group(1))));
		// Promo codes of a restaurant (SIRET), looked up by code, and the codes used.
		route("GET", "/api/reductions/redfind/([^/]+)", r -> ok(arr(obj(db, "promos"), r.m.group(1))));
		route("POST", "/api/reductions/redfind/([^/]+)", r -> newPromo(r.m.group(1), r.json()));
		route("GET", "/api/reductions/clickandcollect/([^&/]+)&([^&/]+)&([^&/]+)", r -> found(first(arr(obj(db, "promos"), r.m.group(3)),
				p -> r.m.group(2).equalsIgnoreCase(p.optString("code_promo")))));
		route("POST", "/api/v1/codepromoitem/NewItemused", r -> created(add(arr(db, "promo_used"), r.json())));
		route("GET", "/api/v1/codepromoitem", r -> ok(arr(db, "promo_used")));
		// Customer info and version of each till.
		route("POST", "/clients", r -> created(put(obj(db, "clients"), r.json().getJSONObject("client").optString("licenceId"), r.json())));
		route("GET", "/clients", r -> ok(obj(db, "clients")));
		route("POST", "/api/v1/VersionRestaurant/(?:NewItem|checkAndChangeVersion)", r -> created(put(obj(db, "versions"), r.json().optString("siret"), r.json())));
		route("GET", "/api/v1/VersionRestaurant", r -> ok(obj(db, "versions")));
		// Anything else is a document or a file the back office holds (kiosk settings, colours,
		// media, publication, settings by SIRET, images): PUT stores it, GET serves it.
		route("PUT", "/.+", r -> r.type != null && r.type.startsWith("application/json") ? putDoc(r.path, new JSONObject(r.text()))
				: saveFile(r.path.substring(1), r.body));
		route("GET", "/.+", r -> obj(db, "docs").has(r.path) ? ok(obj(db, "docs").get(r.path)) : file(r.path.substring(1), null));
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		BackOfficeServer office = new BackOfficeServer(Paths.get(args.length > 1 ? args[1] : "standin-backoffice"));
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", office::exchange);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		System.out.println("Back office de test sur http://127.0.0.1:" + port + ", données : " + office.data.toAbsolutePath());
	}

	private void route(String method, String regex, Function<Request, Reply> action) {
		routes.add(new Route(method, Pattern.compile(regex), action));
	}

	void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			reply = path.startsWith("/socket.io/") ? events.exchange(ex.getRequestMethod(), ex.getRequestURI().getRawQuery(), body)
					: handle(ex.getRequestMethod(), path, body, ex.getRequestHeaders().getFirst("Content-Type"));
		} catch (RuntimeException e) {
			reply = error(400, String.valueOf(e.getMessage()));
		}
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.code);
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	public synchronized Reply handle(String method, String path, byte[] body, String type) {
		for (Route route : routes) {
			Matcher m = route.pattern.matcher(path);
			if (route.method.equals(method) && m.matches()) {
				Reply reply = route.action.apply(new Request(method, path, m, body, type));
				if (!method.equals("GET") && reply.code < 300) {
					save();
				}
				return reply;
			}
		}
		return error(404, "inconnu : " + method + " " + path);
	}

	private Reply newOrder(String licence, JSONObject order) {
		order.put("licence", licence);
		if (!order.has("_id")) {
			order.put("_id", UUID.randomUUID().toString());
		}
		if (!order.has("status")) {
			order.put("status", "sent");
		}
		if (!order.has("created")) {
			order.put("created", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(OffsetDateTime.now()));
		}
		arr(db, "orders").put(order);
		events.emit(licence, order.getString("_id"));
		return created(order);
	}

	private Reply ordersBetween(String licence, Instant start, Instant end) {
		JSONArray orders = filter(arr(db, "orders"), o -> {
			Instant t = orderTime(o);
			return licence.equals(o.optString("licence")) && t != null && !t.isBefore(start) && !t.isAfter(end);
		});
		return ok(new JSONObject().put("message", "ok").put("data", orders));
	}

	private Reply ordersOfDay(JSONObject query) {
		LocalDate day = LocalDate.parse(query.getString("delivery_date"), DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		String licence = String.valueOf(query.get("restaurant_id"));
		JSONArray orders = filter(arr(db, "orders"), o -> {
			Instant t = orderTime(o);
			return licence.equals(o.optString("licence")) && t != null && t.atZone(ZoneId.systemDefault()).toLocalDate().equals(day);
		});
		return ok(new JSONObject().put("message", "ok").put("data", orders.isEmpty() ? JSONObject.NULL : orders));
	}

	/** The time the order is wanted for, else the time it was placed. */
	private static Instant orderTime(JSONObject order) {
		JSONObject time = order.optJSONObject("order_time");
		Instant t = time != null ? time(time.optString("dateTime", null)) : null;
		return t != null ? t : time(order.optString("created", null));
	}

	private static Instant time(String text) {
		if (text == null) {
			return null;
		}
		try {
			return OffsetDateTime.parse(text).toInstant();
		} catch (RuntimeException e) {
			try {
				return LocalDateTime.parse(text.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant();
			} catch (RuntimeException e2) {
				return null;
			}
		}
	}

	private Reply setOrder(String id, String key, Object value) {
		JSONObject order = first(arr(db, "orders"), o -> id.equals(o.optString("_id")));
		return order == null ? error(404, "commande inconnue : " + id) : ok(order.put(key, value));
	}

	private JSONObject customers(Request r) {
		return obj(obj(obj(db, "loyalty"), r.m.group(1)), "customers");
	}

	private Reply newCustomer(JSONObject customers, String phone) {
		if (!customers.has(phone)) {
			customers.put(phone, new JSONObject().put("phone", phone).put("points", 0.0).put("actif", false));
		}
		return created(customers.getJSONObject(phone));
	}

	private Reply activate(JSONObject customer, JSONObject info) {
		return customer == null ? error(404, "client inconnu") : ok(merge(customer, info).put("actif", true));
	}

	private Reply transaction(Request r) {
		JSONObject t = r.json().put("date", Instant.now().toString());
		JSONObject customer = customers(r).optJSONObject(t.getString("phone"));
		if (customer == null) {
			return error(404, "client inconnu : " + t.getString("phone"));
		}
		customer.put("points", customer.optDouble("points", 0) - t.optDouble("used_points", 0) + t.optDouble("earned_points", 0));
		add(arr(obj(obj(db, "loyalty"), r.m.group(1)), "transactions"), t);
		return created(customer);
	}

	private Reply uberOrder(String store, JSONObject order) {
		if (!order.has("id")) {
			order.put("id", UUID.randomUUID().toString());
		}
		return created(add(arr(obj(db, "uber"), "orders"), order.put("store_id", store).put("state", "pending")));
	}

	private Reply uberAnswer(String id, String answer, JSONObject body) {
		JSONObject order = first(arr(obj(db, "uber"), "orders"), o -> id.equals(o.optString("id")));
		if (order == null) {
			return error(404, "commande inconnue : " + id);
		}
		return ok(order.put("state", answer.equals("accept") ? "accepted" : "denied").put("extra_minutes", body.optInt("extra_minutes")));
	}

	private Reply statsStatus(String what, JSONObject change) {
		JSONObject root = obj(obj(db, "stats"), "orders").optJSONObject(change.optString("order_id"));
		if (root == null) {
			return error(404, "commande inconnue : " + change.optString("order_id"));
		}
		if (what.equals("Order")) {
			root.getJSONObject("order").put("status", change.opt("status"));
		} else {
			JSONArray payments = root.optJSONArray("payments");
			for (int i = 0; payments != null && i < payments.length(); i++) {
				payments.getJSONObject(i).put("status", change.opt("status"));
			}
		}
		return created(root);
	}

	/** Puts each item under its key (the order id of a statistics order), replacing an older copy. */
	private static JSONObject upsert(JSONObject into, JSONArray items, String key) {
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			into.put(key != null ? item.optString(key) : item.getJSONObject("order").optString("order_id"), item);
		}
		return new JSONObject().put("count", items == null ? 0 : items.length());
	}

	private Reply newPromo(String siret, JSONObject promo) {
		JSONArray promos = arr(obj(db, "promos"), siret);
		if (!promo.has("id")) {
			promo.put("id", promos.length() + 1);
		}
		if (!promo.has("updatedAt")) {
			promo.put("updatedAt", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(OffsetDateTime.now()));
		}
		return created(add(promos, promo));
	}

	private Reply putDoc(String path, JSONObject doc) {
		obj(db, "docs").put(path, doc);
		return ok(doc);
	}

	/** The file sent in a multipart/form-data body. */
	private static byte[] part(Request r) {
		byte[] boundary = ("--" + r.type.replaceAll(".*boundary=\"?([^\";]+).*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), indexOf(r.body, boundary, 0)) + 4;
		int end = indexOf(r.body, boundary, start) - 2;
		if (start < 4 || end < start) {
			throw new IllegalArgumentException("corps multipart sans fichier");
		}
		return java.util.Arrays.copyOfRange(r.body, start, end);
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		for (int i = Math.max(0, from); i <= in.length - what.length; i++) {
			int j = 0;
			while (j < what.length && in[i + j] == what[j]) {
				j++;
			}
			if (j == what.length) {
				return i;
			}
		}
		return -1;
	}

	private Path filePath(String name) {
		Path p = data.resolve("files").resolve(name).normalize();
		if (!p.startsWith(data.resolve("files"))) {
			throw new IllegalArgumentException("chemin refusé : " + name);
		}
		return p;
	}

	private Reply saveFile(String name, byte[] bytes) {
		try {
			Path p = filePath(name);
			Files.createDirectories(p.getParent());
			Files.write(p, bytes);
			return created(new JSONObject().put("file", name).put("size", bytes.length));
		} catch (IOException e) {
			return error(500, e.getMessage());
		}
	}

	private Reply file(String name, String type) {
		try {
			Path p = filePath(name);
			if (!Files.isRegularFile(p)) {
				return error(404, "inconnu : /" + name);
			}
			String t = type != null ? type : Files.probeContentType(p);
			return new Reply(200, t != null ? t : "application/octet-stream", Files.readAllBytes(p));
		} catch (IOException e) {
			return error(500, e.getMessage());
		}
	}

	private void save() {
		try {
			Files.writeString(data.resolve("backoffice.json"), db.toString(1));
		} catch (IOException e) {
			System.err.println("Sauvegarde impossible : " + e.getMessage());
		}
	}

	private static JSONObject obj(JSONObject parent, String key) {
		if (!parent.has(key)) {
			parent.put(key, new JSONObject());
		}
		return parent.getJSONObject(key);
	}

	private static JSONArray arr(JSONObject parent, String key) {
		if (!parent.has(key)) {
			parent.put(key, new JSONArray());
		}
		return parent.getJSONArray(key);
	}

	private static JSONObject add(JSONArray list, JSONObject item) {
		list.put(item);
		return item;
	}

	private static JSONObject put(JSONObject map, String key, JSONObject item) {
		map.put(key, item);
		return item;
	}

	private static JSONObject merge(JSONObject into, JSONObject from) {
		for (String k : from.keySet()) {
			into.put(k, from.get(k));
		}
		return into;
	}

	private static JSONArray filter(JSONArray list, java.util.function.Predicate<JSONObject> keep) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			if (keep.test(list.getJSONObject(i))) {
				out.put(list.getJSONObject(i));
			}
		}
		return out;
	}

	private static JSONObject first(JSONArray list, java.util.function.Predicate<JSONObject> keep) {
		JSONArray found = filter(list, keep);
		return found.isEmpty() ? null : found.getJSONObject(0);
	}

	private static Reply ok(Object json) {
		return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Reply created(Object json) {
		return new Reply(201, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Reply found(JSONObject json) {
		return json == null ? error(404, "inconnu") : ok(json);
	}

	private static Reply error(int code, String message) {
		return new Reply(code, "application/json; charset=utf-8", new JSONObject().put("message", message).toString().getBytes(StandardCharsets.UTF_8));
	}
}
