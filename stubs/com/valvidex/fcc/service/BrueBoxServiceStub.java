// Stand-in for the cash machine (Glory FCC "BrueBox" SOAP service) and its generated client, which no registry
// serves. The machine is simulated in this process: it keeps the cash inventory by denomination, answers the
// requests with the FCC result codes (0 success, 1 cancel, 10 change shortage, 11 busy) and pushes status events,
// with its inventory each time it is idle again, and the pieces it counts during a replenishment from the entrance,
// to the listener registered by registerEvent. It also answers TCP
// on the port of the endpoint (80), which the client opens to learn its local address. The address comes from the
// setting module.glory.ip (127.0.0.1 here).
package com.valvidex.fcc.service;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BrueBoxServiceStub {

	// ---- the simulated machine -------------------------------------------------------------------
	/** Face values in cents; devid 1 = note unit (RBW), 2 = coin unit (RCW). */
	static final int[] COINS = {1, 2, 5, 10, 20, 50, 100, 200};
	static final int[] NOTES = {500, 1000, 2000, 5000, 10000, 20000, 50000};
	/** Recycling stacker of each face value; notes of 50 EUR and more only go to the cassette. */
	static final Map<Integer, Integer> STACKER = new HashMap<>();
	static final int[] COIN_UNITS = {4043, 4044, 4045, 4046, 4047, 4048, 4054, 4055};
	static final int NOTE_CASSETTE = 4056, COIN_CASSETTE = 4084;
	static final int STACKER_MAX = 100, NEAR_EMPTY = 5, NEAR_FULL = 80;

	static {
		for (int i = 0; i < COINS.length; i++) {
			STACKER.put(COINS[i], COIN_UNITS[i]);
		}
		for (int i = 0; i < 3; i++) {
			STACKER.put(NOTES[i], 4043 + i);
		}
	}

	/** Float that a stacker starts with and that a surplus collect leaves in it. */
	static int reserve(int fv) {
		return fv >= 500 ? 10 : 20;
	}

	static final class Machine {
		final TreeMap<Integer, Integer> stock = new TreeMap<>();
		final TreeMap<Integer, Integer> cassette = new TreeMap<>();
		final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "glory-stand-in");
			t.setDaemon(true);
			return t;
		});
		String session;
		int status = FCCConst.FCC_STATUS_CODE_IDLE;
		int depositAmount;
		/** Amount in hundredths of the last manual deposit total the till sent. */
		String manualDeposit;
		String eventHost;
		int eventPort;
		volatile boolean cancelChange;
		volatile boolean inChange;
		/** A replenishment from the entrance is open: the machine waits for the operator's cash (status 3). */
		volatile boolean refill;
		/** Pieces counted at the entrance during the open replenishment, by face value, and the thread counting them. */
		final TreeMap<Integer, Integer> counted = new TreeMap<>();
		Thread counting;

		Machine() {
			for (int fv : STACKER.keySet()) {
				stock.put(fv, reserve(fv));
			}
			for (int fv : NOTES) {
				cassette.put(fv, 0);
			}
			for (int fv : COINS) {
				cassette.put(fv, 0);
			}
		}

		void status(int code, int amount) {
			status = code;
			depositAmount = amount;
			if (eventHost == null) {
				return;
			}
			send("<BbxEventRequest><StatusChangeEvent><Status>" + code + "</Status><Amount>" + amount
					+ "</Amount></StatusChangeEvent>" + (code == FCCConst.FCC_STATUS_CODE_IDLE ? inventoryEvent(this) : "") + "</BbxEventRequest>");
		}

		/** The pieces of this device counted so far in the replenishment (eventReplenishCountChange of a GlyCashierEvent). */
		void countEvent(int devid) {
			List<DenominationType> list = new ArrayList<>();
			synchronized (this) {
				counted.forEach((fv, n) -> {
					if ((fv >= 500 ? 1 : 2) == devid) {
						list.add(denom(fv, n));
					}
				});
			}
			StringBuilder x = new StringBuilder("<BbxEventRequest><GlyCashierEvent devid=\"" + devid + "\"><eventReplenishCountChange>");
			denomsXml(x, list.toArray(new DenominationType[0]));
			send(x.append("</eventReplenishCountChange></GlyCashierEvent></BbxEventRequest>").toString());
		}

		void send(String xml) {
			if (eventHost == null) {
				return;
			}
			try (Socket s = new Socket(eventHost, eventPort)) {
				OutputStream out = s.getOutputStream();
				out.write(xml.getBytes(StandardCharsets.US_ASCII));
				out.write(0);
				out.flush();
			} catch (IOException ex) {
				Logger.getLogger(BrueBoxServiceStub.class.getName()).log(Level.FINE, "event not delivered", ex);
			}
		}

		/** Takes the given pieces out of the stackers, as many as there are; returns what was taken. */
		List<DenominationType> take(Map<Integer, Integer> wanted) {
			List<DenominationType> out = new ArrayList<>();
			wanted.forEach((fv, n) -> {
				int k = Math.min(n, stock.getOrDefault(fv, 0));
				if (k > 0) {
					stock.put(fv, stock.get(fv) - k);
					out.add(denom(fv, k));
				}
			});
			return out;
		}

		/** Greedy payout of amount cents from the stackers; returns the pieces (the amount may not be reached). */
		Map<Integer, Integer> payout(int amount) {
			Map<Integer, Integer> pieces = new TreeMap<>();
			for (int fv : stock.descendingKeySet()) {
				int n = Math.min(amount / fv, stock.get(fv));
				if (n > 0) {
					pieces.put(fv, n);
					amount -= n * fv;
				}
			}
			return pieces;
		}

		/** Stores inserted pieces: in the stacker of their face value while it has room, else in the cassette. */
		void store(int fv, int n) {
			Integer unit = STACKER.get(fv);
			int room = unit == null ? 0 : Math.max(0, STACKER_MAX - stock.get(fv));
			int in = Math.min(room, n);
			if (in > 0) {
				stock.put(fv, stock.get(fv) + in);
			}
			cassette.merge(fv, n - in, Integer::sum);
		}
	}

	static final Map<String, Machine> MACHINES = new HashMap<>();
	private static final List<ServerSocket> LISTENERS = new ArrayList<>();

	private final Machine m;
	private final ServiceClient serviceClient = new ServiceClient();

	public BrueBoxServiceStub(String endpoint) {
		URI uri = URI.create(endpoint);
		String host = uri.getHost();
		int port = uri.getPort() < 0 ? 80 : uri.getPort();
		synchronized (MACHINES) {
			m = MACHINES.computeIfAbsent(host + ":" + port, k -> new Machine());
			if (LISTENERS.stream().noneMatch(s -> s.getLocalPort() == port)) {
				try {
					ServerSocket server = new ServerSocket();
					server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
					LISTENERS.add(server);
					Thread t = new Thread(() -> {
						while (!server.isClosed()) {
							try (Socket s = server.accept()) {
								s.getOutputStream().flush();
							} catch (IOException ex) {
								return;
							}
						}
					}, "glory-stand-in-http");
					t.setDaemon(true);
					t.start();
				} catch (IOException ex) {
					Logger.getLogger(BrueBoxServiceStub.class.getName()).log(Level.WARNING, "Monnayeur simulé : port " + port + " indisponible", ex);
				}
			}
		}
	}

	/**
	 * The ServiceClient given here holds only its Options. The Axis2 ServiceClient also carries
	 * out the SOAP exchange, which never happens with this stub, since every operation is answered
	 * in this process.
	 */
	public ServiceClient _getServiceClient() {
		return serviceClient;
	}

	public static class ServiceClient {
		private final Options options = new Options();

		public Options getOptions() {
			return options;
		}
	}

	public static class Options {
		/**
		 * Nothing in this stub reads the timeout, so no operation here ever times out, unlike an
		 * Axis2 call, which fails once its timeout has passed.
		 */
		private long timeOut = 30000;

		public long getTimeOutInMilliSeconds() {
			return timeOut;
		}

		public void setTimeOutInMilliSeconds(long timeOut) {
			this.timeOut = timeOut;
		}
	}

	static BigInteger big(long v) {
		return BigInteger.valueOf(v);
	}

	static DenominationType denom(int fv, int piece) {
		DenominationType d = new DenominationType();
		d.setCc("EUR");
		d.setFv(big(fv));
		d.setPiece(big(piece));
		d.setDevid(big(fv >= 500 ? 1 : 2));
		d.setRev(BigInteger.ZERO);
		d.setStatus(BigInteger.ZERO);
		return d;
	}

	static CashType cash(int type, List<DenominationType> list) {
		CashType c = new CashType();
		c.setType(big(type));
		c.setDenomination(list.toArray(new DenominationType[0]));
		return c;
	}

	static <T extends Reply> T reply(T r, Base req, int result) {
		r.setId(req.getId());
		r.setSeqNo(req.getSeqNo());
		r.setResult(big(result));
		return r;
	}

	private boolean busy() {
		return m.inChange || m.status != FCCConst.FCC_STATUS_CODE_IDLE;
	}

	private <R> void async(Supplier<R> call, Consumer<R> result, Consumer<Exception> error) {
		m.worker.submit(() -> {
			R r;
			try {
				r = call.get();
			} catch (RuntimeException ex) {
				error.accept(ex);
				return;
			}
			result.accept(r);
		});
	}

	private static void join(Thread t) {
		try {
			if (t != null) {
				t.join();
			}
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- operations -------------------------------------------------------------------------------
	public OpenResponse openOperation(OpenRequest req) throws RemoteException {
		OpenRequestType q = req.v;
		OpenResponseType r = reply(new OpenResponseType(), q, FCCConst.FCC_SUCCESS);
		synchronized (m) {
			m.session = UUID.randomUUID().toString();
			r.setSessionID(m.session);
		}
		return new OpenResponse(r);
	}

	private int session(Base q) {
		return m.session != null && m.session.equals(q.getSessionID()) ? FCCConst.FCC_SUCCESS : FCCConst.INVALID_SESSION;
	}

	public OccupyResponse occupyOperation(OccupyRequest req) throws RemoteException {
		return new OccupyResponse(reply(new Reply(), req.v, session(req.v)));
	}

	public ReleaseResponse releaseOperation(ReleaseRequest req) throws RemoteException {
		return new ReleaseResponse(reply(new Reply(), req.v, session(req.v)));
	}

	public CloseResponse closeOperation(CloseRequest req) throws RemoteException {
		int result = session(req.v);
		if (result == 0) {
			m.session = null;
		}
		return new CloseResponse(reply(new Reply(), req.v, result));
	}

	public AdjustTimeResponse adjustTimeOperation(AdjustTimeRequest req) throws RemoteException {
		return new AdjustTimeResponse(reply(new Reply(), req.v, session(req.v)));
	}

	public StatusResponse getStatus(StatusRequest req) throws RemoteException {
		StatusRequestType q = req.v;
		StatusResponseType r = reply(new StatusResponseType(), q, FCCConst.FCC_SUCCESS);
		r.setStatus(status());
		if (q.getRequireVerification() != null && q.getRequireVerification().getType().intValue() == 1) {
			r.setRequireVerifyInfos(new RequireVerifyInfosType());
		}
		return new StatusResponse(r);
	}

	private StatusType status() {
		StatusType st = new StatusType();
		st.setCode(big(m.status));
		int dev = m.status == FCCConst.FCC_STATUS_CODE_IDLE ? 1000 : m.status == FCCConst.FCC_STATUS_CODE_DEPOSIT_WAIT ? 2000
				: m.status == FCCConst.FCC_STATUS_CODE_DEPOSIT_COUNTING ? 2050 : m.status == FCCConst.FCC_STATUS_CODE_DISPENSE ? 3000
				: m.status == FCCConst.FCC_STATUS_CODE_RESET ? 5000 : m.status == FCCConst.FCC_STATUS_CODE_COLLECT ? 6000
				: m.status == FCCConst.FCC_STATUS_CODE_WAITREPLENISH ? 4000 : 9100;
		DevStatusType[] devs = new DevStatusType[2];
		for (int i = 0; i < 2; i++) {
			devs[i] = new DevStatusType();
			devs[i].setDevid(big(i + 1));
			devs[i].setVal(BigInteger.ZERO);
			devs[i].setSt(big(dev));
		}
		st.setDevStatus(devs);
		return st;
	}

	public void startgetStatus(StatusRequest req, BrueBoxServiceCallbackHandler h) throws RemoteException {
		async(() -> call(() -> getStatus(req)), h::receiveResultgetStatus, h::receiveErrorgetStatus);
	}

	/** Like the status request, it needs no session: FrmMain registers before it opens one. */
	public RegisterEventResponse registerEventOperation(RegisterEventRequest req) throws RemoteException {
		RegisterEventRequestType q = req.v;
		m.eventHost = q.getUrl();
		m.eventPort = q.getPort().intValue();
		return new RegisterEventResponse(reply(new RegisterEventResponseType(), q, FCCConst.FCC_SUCCESS));
	}

	public void startregisterEventOperation(RegisterEventRequest req, BrueBoxServiceCallbackHandler h) throws RemoteException {
		async(() -> call(() -> registerEventOperation(req)), h::receiveResultregisterEventOperation, h::receiveErrorregisterEventOperation);
	}

	public UnRegisterEventResponse unRegisterEventOperation(UnRegisterEventRequest req) throws RemoteException {
		m.eventHost = null;
		return new UnRegisterEventResponse(reply(new Reply(), req.v, FCCConst.FCC_SUCCESS));
	}

	public InventoryResponse inventoryOperation(InventoryRequest req) throws RemoteException {
		return new InventoryResponse(inventory(m, reply(new InventoryResponseType(), req.v, session(req.v))));
	}

	static InventoryResponseType inventory(Machine m, InventoryResponseType r) {
		synchronized (m) {
			List<DenominationType> all = new ArrayList<>();
			m.stock.forEach((fv, n) -> all.add(denom(fv, n)));
			r.setCash(new CashType[]{cash(FCCConst.FCC_RES_DISPENSABLE_INV, all)});
			CashUnitsType[] units = {new CashUnitsType(), new CashUnitsType()};
			for (int dev = 1; dev <= 2; dev++) {
				List<CashUnitType> list = new ArrayList<>();
				for (Map.Entry<Integer, Integer> e : STACKER.entrySet()) {
					if ((e.getKey() >= 500 ? 1 : 2) == dev) {
						list.add(unit(e.getValue(), List.of(denom(e.getKey(), m.stock.get(e.getKey())))));
					}
				}
				List<DenominationType> box = new ArrayList<>();
				final int d = dev;
				m.cassette.forEach((fv, n) -> {
					if ((fv >= 500 ? 1 : 2) == d && n > 0) {
						box.add(denom(fv, n));
					}
				});
				list.add(unit(dev == 1 ? NOTE_CASSETTE : COIN_CASSETTE, box));
				units[dev - 1].setDevid(big(dev));
				units[dev - 1].setCashUnit(list.toArray(new CashUnitType[0]));
			}
			r.setCashUnits(units);
		}
		return r;
	}

	/** The inventory as the machine pushes it to the listener (InventoryResponse event) after its stock has moved. */
	static String inventoryEvent(Machine m) {
		InventoryResponseType r = inventory(m, new InventoryResponseType());
		StringBuilder x = new StringBuilder("<InventoryResponse><Id>0</Id><SeqNo>0</SeqNo><User>glory</User>");
		for (CashType c : r.getCash()) {
			x.append("<Cash type=\"").append(c.getType()).append("\">");
			denomsXml(x, c.getDenomination());
			x.append("</Cash>");
		}
		for (CashUnitsType us : r.getCashUnits()) {
			x.append("<CashUnits devid=\"").append(us.getDevid()).append("\">");
			for (CashUnitType u : us.getCashUnit()) {
				x.append("<CashUnit unitno=\"").append(u.getUnitno()).append("\" st=\"").append(u.getSt()).append("\" nf=\"").append(u.getNf())
						.append("\" ne=\"").append(u.getNe()).append("\" max=\"").append(u.getMax()).append("\">");
				denomsXml(x, u.getDenomination());
				x.append("</CashUnit>");
			}
			x.append("</CashUnits>");
		}
		return x.append("</InventoryResponse>").toString();
	}

	private static void denomsXml(StringBuilder x, DenominationType[] list) {
		for (DenominationType d : list) {
			x.append("<Denomination cc=\"EUR\" fv=\"").append(d.getFv()).append("\" rev=\"0\" devid=\"").append(d.getDevid())
					.append("\"><Piece>").append(d.getPiece()).append("</Piece><Status>0</Status></Denomination>");
		}
	}

	private static CashUnitType unit(int unitno, List<DenominationType> denoms) {
		CashUnitType u = new CashUnitType();
		u.setUnitno(big(unitno));
		u.setSt(BigInteger.ZERO);
		u.setMax(big(unitno == NOTE_CASSETTE || unitno == COIN_CASSETTE ? 1000 : STACKER_MAX));
		u.setNe(big(NEAR_EMPTY));
		u.setNf(big(NEAR_FULL));
		u.setDenomination(denoms.toArray(new DenominationType[0]));
		return u;
	}

	public void startinventoryOperation(InventoryRequest req, BrueBoxServiceCallbackHandler h) throws RemoteException {
		async(() -> call(() -> inventoryOperation(req)), h::receiveResultinventoryOperation, h::receiveErrorinventoryOperation);
	}

	/**
	 * A sale (amount > 0): the customer inserts, with the fewest pieces, at least the amount; the machine keeps them
	 * and pays the change back from its stackers, as far as they can (result 10 if short). A refund (amount < 0, or
	 * pieces listed): it pays out, or refuses it whole with result 10 when the stackers cannot pay all of it.
	 * Result 1 when cancelled while waiting for the deposit.
	 */
	public ChangeResponse changeOperation(ChangeRequest req) throws RemoteException {
		ChangeRequestType q = req.v;
		int amount = (int) Math.round(Double.parseDouble(q.getAmount()));
		ChangeResponseType r = reply(new ChangeResponseType(), q, session(q));
		r.setAmount(String.valueOf(amount));
		r.setManualDeposit("0");
		r.setCash(new CashType[]{cash(1, new ArrayList<>()), cash(2, new ArrayList<>())});
		if (r.getResult().intValue() != FCCConst.FCC_SUCCESS) {
			return new ChangeResponse(r);
		}
		synchronized (m) {
			// a change takes over the cash-in that startCashin opened (FrmMain: Start, then Fix Sales)
			if (m.inChange || m.refill || m.status != FCCConst.FCC_STATUS_CODE_IDLE && m.status != FCCConst.FCC_STATUS_CODE_DEPOSIT_WAIT) {
				r.setResult(big(FCCConst.FCC_EXCLUDIVE_ERROR));
				return new ChangeResponse(r);
			}
			m.inChange = true;
			m.cancelChange = false;
		}
		try {
			Map<Integer, Integer> inserted = new TreeMap<>();
			int paid = 0;
			if (amount > 0) {
				m.status(FCCConst.FCC_STATUS_CODE_DEPOSIT_WAIT, 0);
				int[] all = java.util.stream.IntStream.concat(java.util.Arrays.stream(COINS), java.util.Arrays.stream(NOTES)).toArray();
				while (paid < amount) {
					pause(400);
					if (m.cancelChange) {
						r.setResult(big(FCCConst.FCC_CANCEL));
						r.setAmount("0");
						m.status(FCCConst.FCC_STATUS_CODE_IDLE, 0);
						return new ChangeResponse(r);
					}
					int rest = amount - paid;
					int fv = java.util.Arrays.stream(all).filter(v -> v >= rest).min().orElse(all[all.length - 1]);
					inserted.merge(fv, 1, Integer::sum);
					paid += fv;
					m.status(FCCConst.FCC_STATUS_CODE_DEPOSIT_COUNTING, paid);
				}
			}
			synchronized (m) {
				inserted.forEach(m::store);
				Map<Integer, Integer> wanted;
				int due;
				if (q.getCash() != null && q.getCash().getDenomination() != null && q.getCash().getDenomination().length > 0) {
					wanted = new TreeMap<>();
					for (DenominationType d : q.getCash().getDenomination()) {
						wanted.merge(d.getFv().intValue(), d.getPiece().intValue(), Integer::sum);
					}
					due = wanted.entrySet().stream().mapToInt(e -> e.getKey() * e.getValue()).sum();
				} else {
					due = amount > 0 ? paid - amount : -amount;
					wanted = m.payout(due);
				}
				int payable = wanted.entrySet().stream().mapToInt(e -> e.getKey() * Math.min(e.getValue(), m.stock.getOrDefault(e.getKey(), 0))).sum();
				if (amount <= 0 && payable < due) {
					r.setResult(big(FCCConst.FCC_SHORTAGE));
					r.setAmount("0");
					m.status(FCCConst.FCC_STATUS_CODE_IDLE, 0);
					return new ChangeResponse(r);
				}
				m.status(FCCConst.FCC_STATUS_CODE_DISPENSE, paid);
				List<DenominationType> out = m.take(wanted);
				int given = out.stream().mapToInt(d -> d.getFv().intValue() * d.getPiece().intValue()).sum();
				List<DenominationType> in = new ArrayList<>();
				inserted.forEach((fv, n) -> in.add(denom(fv, n)));
				r.setCash(new CashType[]{cash(1, in), cash(2, out)});
				if (given < due) {
					r.setResult(big(FCCConst.FCC_SHORTAGE));
				}
				if (amount <= 0) {
					r.setAmount(String.valueOf(-given));
				}
			}
			pause(400); // the pieces take time to come out: the counted deposit's event is read before this reply
			m.status(FCCConst.FCC_STATUS_CODE_IDLE, 0);
			return new ChangeResponse(r);
		} finally {
			m.inChange = false;
		}
	}

	public void startchangeOperation(ChangeRequest req, BrueBoxServiceCallbackHandler h) throws RemoteException {
		new Thread(() -> {
			try {
				h.receiveResultchangeOperation(changeOperation(req));
			} catch (RemoteException | RuntimeException ex) {
				h.receiveErrorchangeOperation(ex);
			}
		}, "glory-stand-in-change").start();
	}

	public ChangeCancelResponse changeCancelOperation(ChangeCancelRequest req) throws RemoteException {
		int result = session(req.v);
		if (result == 0) {
			if (m.inChange && m.status == FCCConst.FCC_STATUS_CODE_DEPOSIT_WAIT || m.status == FCCConst.FCC_STATUS_CODE_DEPOSIT_COUNTING) {
				m.cancelChange = true;
			} else {
				result = FCCConst.FCC_EXCLUDIVE_ERROR;
			}
		}
		return new ChangeCancelResponse(reply(new ChangeCancelResponseType(), req.v, result));
	}

	/** Deposit without a sale amount: the machine waits for cash; none is inserted until endCashin or a cancel. */
	public StartCashinResponse startCashinOperation(StartCashinRequest req) throws RemoteException {
		int result = session(req.v);
		if (result == 0 && busy()) {
			result = FCCConst.FCC_EXCLUDIVE_ERROR;
		} else if (result == 0) {
			m.status(FCCConst.FCC_STATUS_CODE_DEPOSIT_WAIT, 0);
		}
		return new StartCashinResponse(reply(new StartCashinResponseType(), req.v, result));
	}

	public void startstartCashinOperation(StartCashinRequest req, BrueBoxServiceCallbackHandler h) throws RemoteException {
		async(() -> call(() -> startCashinOperation(req)), h::receiveResultstartCashinOperation, h::receiveErrorstartCashinOperation);
	}

	public EndCashinResponse endCashinOperation(EndCashinRequest req) throws RemoteException {
		int result = m.status == FCCConst.FCC_STATUS_CODE_DEPOSIT_WAIT && !m.refill ? FCCConst.FCC_SUCCESS : FCCConst.FCC_EXCLUDIVE_ERROR;
		if (result == 0) {
			m.status(FCCConst.FCC_STATUS_CODE_IDLE, 0);
		}
		return new EndCashinResponse(reply(new EndCashinResponseType(), req.v, result));
	}

	public CashinCancelResponse cashinCancelOperation(CashinCancelRequest req) throws RemoteException {
		CashinCancelResponseType r = reply(new CashinCancelResponseType(), req.v, session(req.v));
		if (r.getResult().intValue() == FCCConst.FCC_SUCCESS) {
			if (m.status == FCCConst.FCC_STATUS_CODE_DEPOSIT_WAIT && !m.refill) {
				m.status(FCCConst.FCC_STATUS_CODE_IDLE, 0);
			} else {
				r.setResult(big(FCCConst.FCC_EXCLUDIVE_ERROR));
			}
		}
		r.setCash(new CashType[]{cash(1, new ArrayList<>()), cash(2, new ArrayList<>())});
		r.setManualDeposit("0");
		return new CashinCancelResponse(r);
	}

	public void startcashinCancelOperation(CashinCancelRequest req, BrueBoxServiceCallbackHandler h) throws RemoteException {
		async(() -> call(() -> cashinCancelOperation(req)), h::receiveResultcashinCancelOperation, h::receiveErrorcashinCancelOperation);
	}

	/** Moves pieces out of the stackers: the listed counts (piece 0: all of it), down to the listed levels (partial), or the surplus / all. */
	public CollectResponse collectOperation(CollectRequest req) throws RemoteException {
		CollectRequestType q = req.v;
		CollectResponseType r = reply(new CollectResponseType(), q, session(q));
		List<DenominationType> taken = new ArrayList<>();
		if (r.getResult().intValue() == FCCConst.FCC_SUCCESS) {
			synchronized (m) {
				if (busy()) {
					r.setResult(big(FCCConst.FCC_EXCLUDIVE_ERROR));
				} else {
					m.status(FCCConst.FCC_STATUS_CODE_COLLECT, 0);
					Map<Integer, Integer> wanted = new TreeMap<>();
					DenominationType[] list = q.getCash() == null ? null : q.getCash().getDenomination();
					boolean surplus = q.getPartial() != null && q.getPartial().getType().intValue() == 1;
					if (list == null || list.length == 0) {
						m.stock.forEach((fv, n) -> wanted.put(fv, surplus ? Math.max(0, n - reserve(fv)) : n));
					} else {
						// a partial collect lists the pieces to leave in each stacker, another one the pieces to take (0: all)
						for (DenominationType d : list) {
							int fv = d.getFv().intValue(), n = m.stock.getOrDefault(fv, 0), piece = d.getPiece().intValue();
							wanted.merge(fv, surplus ? Math.max(0, n - piece) : piece == 0 ? n : piece, Integer::sum);
						}
					}
					taken = m.take(wanted);
					boolean toExit = q.getOption() != null && q.getOption().getType().intValue() == 1;
					if (!toExit) {
						taken.forEach(d -> m.cassette.merge(d.getFv().intValue(), d.getPiece().intValue(), Integer::sum));
					}
					m.status(FCCConst.FCC_STATUS_CODE_IDLE, 0);
				}
			}
		}
		r.setCash(new CashType[]{cash(2, taken)});
		return new CollectResponse(r);
	}

	public void startcollectOperation(CollectRequest req, BrueBoxServiceCallbackHandler h) throws RemoteException {
		async(() -> call(() -> collectOperation(req)), h::receiveResultcollectOperation, h::receiveErrorcollectOperation);
	}

	public StartReplenishmentFromEntranceResponse startReplenishmentFromEntranceOperation(StartReplenishmentFromEntranceRequest req) throws RemoteException {
		int result = session(req.v);
		if (result == 0 && busy()) {
			result = FCCConst.FCC_EXCLUDIVE_ERROR;
		} else if (result == 0) {
			m.refill = true;
			m.status(FCCConst.FCC_STATUS_CODE_DEPOSIT_WAIT, 0);
			m.counted.clear();
			// the operator tops every stacker up to its near-full mark; the machine reports each face value it counts
			m.counting = new Thread(() -> {
				for (int fv : new ArrayList<>(m.stock.keySet())) {
					pause(100);
					int n;
					synchronized (m) {
						n = Math.max(0, NEAR_FULL - m.stock.get(fv));
						if (!m.refill || n == 0) {
							continue;
						}
						m.counted.put(fv, n);
					}
					m.countEvent(fv >= 500 ? 1 : 2);
				}
			}, "glory-stand-in-count");
			m.counting.start();
		}
		return new StartReplenishmentFromEntranceResponse(reply(new StartReplenishmentFromEntranceResponseType(), req.v, result));
	}

	/** Once the operator's cash is counted, the machine stores it in the stackers. */
	public EndReplenishmentFromEntranceResponse endReplenishmentFromEntranceOperation(EndReplenishmentFromEntranceRequest req) throws RemoteException {
		EndReplenishmentFromEntranceResponseType r = reply(new EndReplenishmentFromEntranceResponseType(), req.v, m.refill ? session(req.v) : FCCConst.FCC_EXCLUDIVE_ERROR);
		List<DenominationType> in = new ArrayList<>();
		if (r.getResult().intValue() == FCCConst.FCC_SUCCESS) {
			join(m.counting);
			synchronized (m) {
				m.refill = false;
				int total = 0;
				for (Map.Entry<Integer, Integer> e : m.counted.entrySet()) {
					m.store(e.getKey(), e.getValue());
					in.add(denom(e.getKey(), e.getValue()));
					total += e.getKey() * e.getValue();
				}
				m.status(FCCConst.FCC_STATUS_CODE_CALCREPLENISH, total);
				m.status(FCCConst.FCC_STATUS_CODE_IDLE, 0);
			}
		}
		r.setCash(cash(3, in));
		return new EndReplenishmentFromEntranceResponse(r);
	}

	public ReplenishmentFromEntranceCancelResponse replenishmentFromEntranceCancelOperation(ReplenishmentFromEntranceCancelRequest req) throws RemoteException {
		ReplenishmentFromEntranceCancelResponseType r = reply(new ReplenishmentFromEntranceCancelResponseType(), req.v, m.refill ? session(req.v) : FCCConst.FCC_EXCLUDIVE_ERROR);
		List<DenominationType> back = new ArrayList<>();
		if (r.getResult().intValue() == FCCConst.FCC_SUCCESS) {
			m.refill = false;
			join(m.counting);
			// the counted pieces go back to the operator
			m.counted.forEach((fv, n) -> back.add(denom(fv, n)));
			m.status(FCCConst.FCC_STATUS_CODE_IDLE, 0);
		}
		r.setCash(new CashType[]{cash(1, back), cash(2, back)});
		return new ReplenishmentFromEntranceCancelResponse(r);
	}

	public void startreplenishmentFromEntranceCancelOperation(ReplenishmentFromEntranceCancelRequest req, BrueBoxServiceCallbackHandler h) throws RemoteException {
		async(() -> call(() -> replenishmentFromEntranceCancelOperation(req)), h::receiveResultreplenishmentFromEntranceCancelOperation,
				h::receiveErrorreplenishmentFromEntranceCancelOperation);
	}

	public StartReplenishmentFromCassetteResponse startReplenishmentFromCassetteOperation(StartReplenishmentFromCassetteRequest req) throws RemoteException {
		int result = session(req.v);
		if (result == 0 && busy()) {
			result = FCCConst.FCC_EXCLUDIVE_ERROR;
		} else if (result == 0) {
			m.status(FCCConst.FCC_STATUS_CODE_WAITREPLENISH, 0);
		}
		return new StartReplenishmentFromCassetteResponse(reply(new StartReplenishmentFromCassetteResponseType(), req.v, result));
	}

	/** Moves the recyclable pieces of the cassettes back into the stackers, as far as they have room. */
	public EndReplenishmentFromCassetteResponse endReplenishmentFromCassetteOperation(EndReplenishmentFromCassetteRequest req) throws RemoteException {
		EndReplenishmentFromCassetteResponseType r = reply(new EndReplenishmentFromCassetteResponseType(), req.v, m.status == FCCConst.FCC_STATUS_CODE_WAITREPLENISH ? session(req.v) : FCCConst.FCC_EXCLUDIVE_ERROR);
		List<DenominationType> moved = new ArrayList<>();
		if (r.getResult().intValue() == FCCConst.FCC_SUCCESS) {
			synchronized (m) {
				for (int fv : STACKER.keySet()) {
					int n = Math.min(m.cassette.get(fv), STACKER_MAX - m.stock.get(fv));
					if (n > 0) {
						m.cassette.put(fv, m.cassette.get(fv) - n);
						m.stock.put(fv, m.stock.get(fv) + n);
						moved.add(denom(fv, n));
					}
				}
				m.status(FCCConst.FCC_STATUS_CODE_IDLE, 0);
			}
		}
		r.setCash(cash(3, moved));
		return new EndReplenishmentFromCassetteResponse(r);
	}

	public ResetResponse resetOperation(ResetRequest req) throws RemoteException {
		int result = session(req.v);
		if (result == 0) {
			m.cancelChange = m.inChange;
			m.status(FCCConst.FCC_STATUS_CODE_RESET, 0);
			m.status(FCCConst.FCC_STATUS_CODE_IDLE, 0);
		}
		ResetResponseType r = reply(new ResetResponseType(), req.v, result);
		r.setStatus(status());
		return new ResetResponse(r);
	}

	public void startresetOperation(ResetRequest req, BrueBoxServiceCallbackHandler h) throws RemoteException {
		async(() -> call(() -> resetOperation(req)), h::receiveResultresetOperation, h::receiveErrorresetOperation);
	}

	/** Unlocking a unit (1 notes, 2 coins) lets the operator take its cassette away: the cassette is emptied. */
	public UnLockUnitResponse unLockUnitOperation(UnLockUnitRequest req) throws RemoteException {
		int result = session(req.v);
		if (result == 0) {
			int dev = req.v.getOption() == null ? 0 : req.v.getOption().getType().intValue();
			m.status(FCCConst.FCC_STATUS_CODE_UNLOCKING, 0);
			synchronized (m) {
				m.cassette.replaceAll((fv, n) -> dev == 0 || (fv >= 500 ? 1 : 2) == dev ? 0 : n);
			}
			m.status(FCCConst.FCC_STATUS_CODE_IDLE, 0);
		}
		return new UnLockUnitResponse(reply(new UnLockUnitResponseType(), req.v, result));
	}

	public void startunLockUnitOperation(UnLockUnitRequest req, BrueBoxServiceCallbackHandler h) throws RemoteException {
		async(() -> call(() -> unLockUnitOperation(req)), h::receiveResultunLockUnitOperation, h::receiveErrorunLockUnitOperation);
	}

	public LockUnitResponse lockUnitOperation(LockUnitRequest req) throws RemoteException {
		return new LockUnitResponse(reply(new LockUnitResponseType(), req.v, session(req.v)));
	}

	public void startlockUnitOperation(LockUnitRequest req, BrueBoxServiceCallbackHandler h) throws RemoteException {
		async(() -> call(() -> lockUnitOperation(req)), h::receiveResultlockUnitOperation, h::receiveErrorlockUnitOperation);
	}

	public OpenExitCoverResponse openExitCoverOperation(OpenExitCoverRequest req) throws RemoteException {
		return new OpenExitCoverResponse(reply(new Reply(), req.v, session(req.v)));
	}

	public CloseExitCoverResponse closeExitCoverOperation(CloseExitCoverRequest req) throws RemoteException {
		return new CloseExitCoverResponse(reply(new Reply(), req.v, session(req.v)));
	}

	public ReturnCashResponse returnCashOperation(ReturnCashRequest req) throws RemoteException {
		return new ReturnCashResponse(reply(new Reply(), req.v, session(req.v)));
	}

	/** Power off or reboot: the session ends and the event registration is lost. */
	public PowerControlResponse powerControlOperation(PowerControlRequest req) throws RemoteException {
		int result = session(req.v);
		if (result == 0) {
			m.session = null;
			m.eventHost = null;
		}
		return new PowerControlResponse(reply(new PowerControlResponseType(), req.v, result));
	}

	public RefreshSalesTotalResponse refreshSalesTotalOperation(RefreshSalesTotalRequest req) throws RemoteException {
		return new RefreshSalesTotalResponse(reply(new RefreshSalesTotalResponseType(), req.v, session(req.v)));
	}

	public EnableDenomResponse enableDenomOperation(EnableDenomRequest req) throws RemoteException {
		return new EnableDenomResponse(reply(new Reply(), req.v, session(req.v)));
	}

	public DisableDenomResponse disableDenomOperation(DisableDenomRequest req) throws RemoteException {
		return new DisableDenomResponse(reply(new Reply(), req.v, session(req.v)));
	}

	/** Cash taken by hand in the till: the machine only records the amount. */
	public UpdateManualDepositTotalResponse updateManualDepositTotalOperation(UpdateManualDepositTotalRequest req) throws RemoteException {
		m.manualDeposit = req.v.getAmount();
		return new UpdateManualDepositTotalResponse(reply(new Reply(), req.v, session(req.v)));
	}

	public void startupdateManualDepositTotalOperation(UpdateManualDepositTotalRequest req, BrueBoxServiceCallbackHandler h) throws RemoteException {
		async(() -> call(() -> updateManualDepositTotalOperation(req)), h::receiveResultupdateManualDepositTotalOperation,
				h::receiveErrorupdateManualDepositTotalOperation);
	}

	interface Call<R> {
		R get() throws RemoteException;
	}

	/**
	 * No operation here throws RemoteException, although every signature declares it. The Axis2
	 * client throws AxisFault, which is a RemoteException, when a call fails, so that path is not
	 * exercised against this stub.
	 */
	private static <R> R call(Call<R> c) {
		try {
			return c.get();
		} catch (RemoteException ex) {
			throw new IllegalStateException(ex);
		}
	}

	// ---- message types ----------------------------------------------------------------------------
	public static class Base {
		private String id, seqNo, sessionID, user;

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getSeqNo() { return seqNo; }
		public void setSeqNo(String seqNo) { this.seqNo = seqNo; }
		public String getSessionID() { return sessionID; }
		public void setSessionID(String sessionID) { this.sessionID = sessionID; }
		public String getUser() { return user; }
		public void setUser(String user) { this.user = user; }
	}

	public static class Reply extends Base {
		private BigInteger result;

		public BigInteger getResult() { return result; }
		public void setResult(BigInteger result) { this.result = result; }
	}

	public static class CashReply extends Reply {
		private CashType cash;

		public CashType getCash() { return cash; }
		public void setCash(CashType cash) { this.cash = cash; }
	}

	public static class OptionType {
		private BigInteger type;

		public BigInteger getType() { return type; }
		public void setType(BigInteger type) { this.type = type; }
	}

	static class Wrap<T> {
		T v;

		Wrap() { }
		Wrap(T v) { this.v = v; }
	}

	public static class StatusOptionType extends OptionType { }
	public static class InventoryOptionType extends OptionType { }
	public static class CollectOptionType extends OptionType { }
	public static class CollectPartialType extends OptionType { }
	public static class RequireVerificationType extends OptionType { }
	public static class LockUnitOptionType extends OptionType { }
	public static class UnLockUnitOptionType extends OptionType { }
	public static class PowerControlOptionType extends OptionType { }
	public static class ReturnCashOptionType extends OptionType { }

	public static class DenominationType {
		private String cc;
		private BigInteger devid, fv, piece, rev, status;

		public String getCc() { return cc; }
		public void setCc(String cc) { this.cc = cc; }
		public BigInteger getDevid() { return devid; }
		public void setDevid(BigInteger devid) { this.devid = devid; }
		public BigInteger getFv() { return fv; }
		public void setFv(BigInteger fv) { this.fv = fv; }
		public BigInteger getPiece() { return piece; }
		public void setPiece(BigInteger piece) { this.piece = piece; }
		public BigInteger getRev() { return rev; }
		public void setRev(BigInteger rev) { this.rev = rev; }
		public BigInteger getStatus() { return status; }
		public void setStatus(BigInteger status) { this.status = status; }
	}

	public static class CashType extends OptionType {
		private DenominationType[] denomination;

		public DenominationType[] getDenomination() { return denomination; }
		public void setDenomination(DenominationType[] denomination) { this.denomination = denomination; }

		public void addDenomination(DenominationType d) {
			List<DenominationType> list = new ArrayList<>(denomination == null ? List.of() : List.of(denomination));
			list.add(d);
			denomination = list.toArray(new DenominationType[0]);
		}
	}

	public static class CashUnitType {
		private DenominationType[] denomination;
		private BigInteger max, ne, nf, unitno, st;

		public DenominationType[] getDenomination() { return denomination; }
		public void setDenomination(DenominationType[] denomination) { this.denomination = denomination; }
		public BigInteger getMax() { return max; }
		public void setMax(BigInteger max) { this.max = max; }
		public BigInteger getNe() { return ne; }
		public void setNe(BigInteger ne) { this.ne = ne; }
		public BigInteger getNf() { return nf; }
		public void setNf(BigInteger nf) { this.nf = nf; }
		public BigInteger getUnitno() { return unitno; }
		public void setUnitno(BigInteger unitno) { this.unitno = unitno; }
		public BigInteger getSt() { return st; }
		public void setSt(BigInteger st) { this.st = st; }
	}

	public static class CashUnitsType {
		private CashUnitType[] cashUnit;
		private BigInteger devid;

		public CashUnitType[] getCashUnit() { return cashUnit; }
		public void setCashUnit(CashUnitType[] cashUnit) { this.cashUnit = cashUnit; }
		public BigInteger getDevid() { return devid; }
		public void setDevid(BigInteger devid) { this.devid = devid; }
	}

	public static class CurrencyType {
		private String cc;
		private BigInteger fv, piece, type;

		public void setCc(String cc) { this.cc = cc; }
		public void setFv(BigInteger fv) { this.fv = fv; }
		public void setPiece(BigInteger piece) { this.piece = piece; }
		public void setType(BigInteger type) { this.type = type; }
	}

	public static class DepositCurrencyType {
		private CurrencyType[] currency;

		public void setCurrency(CurrencyType[] currency) { this.currency = currency; }
	}

	public static class DevStatusType {
		private BigInteger devid, val, st;

		public BigInteger getDevid() { return devid; }
		public void setDevid(BigInteger devid) { this.devid = devid; }
		public BigInteger getVal() { return val; }
		public void setVal(BigInteger val) { this.val = val; }
		public BigInteger getSt() { return st; }
		public void setSt(BigInteger st) { this.st = st; }
	}

	public static class StatusType {
		private BigInteger code;
		private DevStatusType[] devStatus;

		public BigInteger getCode() { return code; }
		public void setCode(BigInteger code) { this.code = code; }
		public DevStatusType[] getDevStatus() { return devStatus; }
		public void setDevStatus(DevStatusType[] devStatus) { this.devStatus = devStatus; }
	}

	public static class RequireVerifyDenominationType {
		private BigInteger devid, val;
		private CashType cash;

		public BigInteger getDevid() { return devid; }
		public BigInteger getVal() { return val; }
		public CashType getCash() { return cash; }
	}

	public static class RequireVerifyCollectionContainerType {
		private BigInteger devid, val;

		public BigInteger getDevid() { return devid; }
		public BigInteger getVal() { return val; }
	}

	public static class RequireVerifyMixStackerType extends RequireVerifyCollectionContainerType { }

	public static class RequireVerifyDenominationInfosType {
		public RequireVerifyDenominationType[] getRequireVerifyDenomination() { return null; }
	}

	public static class RequireVerifyCollectionContainerInfosType {
		public RequireVerifyCollectionContainerType[] getRequireVerifyCollectionContainer() { return null; }
	}

	public static class RequireVerifyMixStackerInfosType {
		public RequireVerifyMixStackerType[] getRequireVerifyMixStacker() { return null; }
	}

	/** The simulated machine never asks for a verification: every list is empty. */
	public static class RequireVerifyInfosType {
		public RequireVerifyDenominationInfosType getRequireVerifyDenominationInfos() { return new RequireVerifyDenominationInfosType(); }
		public RequireVerifyCollectionContainerInfosType getRequireVerifyCollectionContainerInfos() { return new RequireVerifyCollectionContainerInfosType(); }
		public RequireVerifyMixStackerInfosType getRequireVerifyMixStackerInfos() { return new RequireVerifyMixStackerInfosType(); }
	}

	public static class AdjustTimeDateType {
		private BigInteger day, month, year;

		public void setDay(BigInteger day) { this.day = day; }
		public void setMonth(BigInteger month) { this.month = month; }
		public void setYear(BigInteger year) { this.year = year; }
	}

	public static class AdjustTimeTimeType {
		private BigInteger hour, minute, second;

		public void setHour(BigInteger hour) { this.hour = hour; }
		public void setMinute(BigInteger minute) { this.minute = minute; }
		public void setSecond(BigInteger second) { this.second = second; }
	}

	public static class AdjustTimeRequestType extends Base {
		private AdjustTimeDateType date;
		private AdjustTimeTimeType time;

		public void setDate(AdjustTimeDateType date) { this.date = date; }
		public void setTime(AdjustTimeTimeType time) { this.time = time; }
	}

	public static class OpenRequestType extends Base {
		private Object deviceName;
		private String userPwd;

		public void setDeviceName(Object deviceName) { this.deviceName = deviceName; }
		public void setUserPwd(String userPwd) { this.userPwd = userPwd; }
	}

	public static class OpenResponseType extends Reply { }

	public static class StatusRequestType extends Base {
		private StatusOptionType option;
		private RequireVerificationType requireVerification;

		public StatusOptionType getOption() { return option; }
		public void setOption(StatusOptionType option) { this.option = option; }
		public RequireVerificationType getRequireVerification() { return requireVerification; }
		public void setRequireVerification(RequireVerificationType r) { this.requireVerification = r; }
	}

	public static class ResetResponseType extends Reply {
		private StatusType status;

		public StatusType getStatus() { return status; }
		public void setStatus(StatusType status) { this.status = status; }
	}

	public static class StatusResponseType extends ResetResponseType {
		private RequireVerifyInfosType requireVerifyInfos;

		public RequireVerifyInfosType getRequireVerifyInfos() { return requireVerifyInfos; }
		public void setRequireVerifyInfos(RequireVerifyInfosType r) { this.requireVerifyInfos = r; }
	}

	public static class InventoryRequestType extends Base {
		private InventoryOptionType option;

		public InventoryOptionType getOption() { return option; }
		public void setOption(InventoryOptionType option) { this.option = option; }
	}

	public static class InventoryResponseType extends Reply {
		private CashType[] cash;
		private CashUnitsType[] cashUnits;

		public CashType[] getCash() { return cash; }
		public void setCash(CashType[] cash) { this.cash = cash; }
		public CashUnitsType[] getCashUnits() { return cashUnits; }
		public void setCashUnits(CashUnitsType[] cashUnits) { this.cashUnits = cashUnits; }
	}

	public static class RegisterEventRequestType extends Base {
		private String url;
		private BigInteger port;

		public String getUrl() { return url; }
		public void setUrl(String url) { this.url = url; }
		public BigInteger getPort() { return port; }
		public void setPort(BigInteger port) { this.port = port; }
	}

	public static class UnRegisterEventRequestType extends RegisterEventRequestType { }

	public static class ChangeRequestType extends Base {
		private String amount;
		private CashType cash;

		public String getAmount() { return amount; }
		public void setAmount(String amount) { this.amount = amount; }
		public CashType getCash() { return cash; }
		public void setCash(CashType cash) { this.cash = cash; }
	}

	public static class ChangeResponseType extends Reply {
		private String amount, manualDeposit;
		private CashType[] cash;

		public String getAmount() { return amount; }
		public void setAmount(String amount) { this.amount = amount; }
		public String getManualDeposit() { return manualDeposit; }
		public void setManualDeposit(String manualDeposit) { this.manualDeposit = manualDeposit; }
		public CashType[] getCash() { return cash; }
		public void setCash(CashType[] cash) { this.cash = cash; }
	}

	public static class CashinCancelResponseType extends ChangeResponseType { }

	public static class CollectRequestType extends Base {
		private CashType cash;
		private CollectOptionType mix, option;
		private CollectPartialType partial;
		private RequireVerificationType requireVerification;

		public CashType getCash() { return cash; }
		public void setCash(CashType cash) { this.cash = cash; }
		public CollectOptionType getMix() { return mix; }
		public void setMix(CollectOptionType mix) { this.mix = mix; }
		public CollectOptionType getOption() { return option; }
		public void setOption(CollectOptionType option) { this.option = option; }
		public CollectPartialType getPartial() { return partial; }
		public void setPartial(CollectPartialType partial) { this.partial = partial; }
		public RequireVerificationType getRequireVerification() { return requireVerification; }
		public void setRequireVerification(RequireVerificationType r) { this.requireVerification = r; }
	}

	public static class CashArrayReply extends Reply {
		private CashType[] cash;

		public CashType[] getCash() { return cash; }
		public void setCash(CashType[] cash) { this.cash = cash; }
	}

	public static class CollectResponseType extends CashArrayReply { }

	public static class OptionRequestType<O extends OptionType> extends Base {
		private O option;

		public O getOption() { return option; }
		public void setOption(O option) { this.option = option; }
	}

	public static class LockUnitRequestType extends OptionRequestType<LockUnitOptionType> { }
	public static class UnLockUnitRequestType extends OptionRequestType<UnLockUnitOptionType> { }
	public static class PowerControlRequestType extends OptionRequestType<PowerControlOptionType> { }
	public static class ReturnCashRequestType extends OptionRequestType<ReturnCashOptionType> { }

	public static class CashRequestType extends Base {
		private CashType cash;

		public void setCash(CashType cash) { this.cash = cash; }
	}

	public static class EnableDenomRequestType extends CashRequestType { }
	public static class DisableDenomRequestType extends CashRequestType { }

	public static class RefreshSalesTotalRequestType extends Base {
		private String amount;

		public String getAmount() { return amount; }
		public void setAmount(String amount) { this.amount = amount; }
	}

	public static class UpdateManualDepositTotalRequestType extends RefreshSalesTotalRequestType {
		private DepositCurrencyType depositCurrency;

		public DepositCurrencyType getDepositCurrency() { return depositCurrency; }
		public void setDepositCurrency(DepositCurrencyType d) { this.depositCurrency = d; }
	}

	public static class CashinCancelRequestType extends Base { }
	public static class ChangeCancelRequestType extends Base { }
	public static class CloseExitCoverRequestType extends Base { }
	public static class CloseRequestType extends Base { }
	public static class EndCashinRequestType extends Base { }
	public static class EndReplenishmentFromCassetteRequestType extends Base { }
	public static class EndReplenishmentFromEntranceRequestType extends Base { }
	public static class OccupyRequestType extends Base { }
	public static class OpenExitCoverRequestType extends Base { }
	public static class ReleaseRequestType extends Base { }
	public static class ReplenishmentFromEntranceCancelRequestType extends Base { }
	public static class ResetRequestType extends Base { }
	public static class StartCashinRequestType extends Base { }
	public static class StartReplenishmentFromCassetteRequestType extends Base { }
	public static class StartReplenishmentFromEntranceRequestType extends Base { }

	public static class ChangeCancelResponseType extends Reply { }
	public static class EndDepositResponseType extends Reply { }
	public static class EndCashinResponseType extends EndDepositResponseType { }
	public static class LockUnitResponseType extends Reply { }
	public static class PowerControlResponseType extends Reply { }
	public static class RefreshSalesTotalResponseType extends Reply { }
	public static class RegisterEventResponseType extends Reply { }
	public static class StartCashinResponseType extends Reply { }
	public static class StartReplenishmentFromCassetteResponseType extends Reply { }
	public static class StartReplenishmentFromEntranceResponseType extends Reply { }
	public static class UnLockUnitResponseType extends Reply { }
	public static class EndReplenishmentFromCassetteResponseType extends CashReply { }
	public static class EndReplenishmentFromEntranceResponseType extends CashReply { }
	public static class ReplenishmentFromEntranceCancelResponseType extends CashArrayReply { }

	// requests
	public static class AdjustTimeRequest extends Wrap<AdjustTimeRequestType> { public void setAdjustTimeRequest(AdjustTimeRequestType t) { v = t; } }
	public static class CashinCancelRequest extends Wrap<CashinCancelRequestType> { public void setCashinCancelRequest(CashinCancelRequestType t) { v = t; } }
	public static class ChangeCancelRequest extends Wrap<ChangeCancelRequestType> { public void setChangeCancelRequest(ChangeCancelRequestType t) { v = t; } }
	public static class ChangeRequest extends Wrap<ChangeRequestType> { public void setChangeRequest(ChangeRequestType t) { v = t; } }
	public static class CloseExitCoverRequest extends Wrap<CloseExitCoverRequestType> { public void setCloseExitCoverRequest(CloseExitCoverRequestType t) { v = t; } }
	public static class CloseRequest extends Wrap<CloseRequestType> { public void setCloseRequest(CloseRequestType t) { v = t; } }
	public static class CollectRequest extends Wrap<CollectRequestType> { public void setCollectRequest(CollectRequestType t) { v = t; } }
	public static class DisableDenomRequest extends Wrap<DisableDenomRequestType> { public void setDisableDenomRequest(DisableDenomRequestType t) { v = t; } }
	public static class EnableDenomRequest extends Wrap<EnableDenomRequestType> { public void setEnableDenomRequest(EnableDenomRequestType t) { v = t; } }
	public static class EndCashinRequest extends Wrap<EndCashinRequestType> { public void setEndCashinRequest(EndCashinRequestType t) { v = t; } }
	public static class EndReplenishmentFromCassetteRequest extends Wrap<EndReplenishmentFromCassetteRequestType> { public void setEndReplenishmentFromCassetteRequest(EndReplenishmentFromCassetteRequestType t) { v = t; } }
	public static class EndReplenishmentFromEntranceRequest extends Wrap<EndReplenishmentFromEntranceRequestType> { public void setEndReplenishmentFromEntranceRequest(EndReplenishmentFromEntranceRequestType t) { v = t; } }
	public static class InventoryRequest extends Wrap<InventoryRequestType> { public void setInventoryRequest(InventoryRequestType t) { v = t; } }
	public static class LockUnitRequest extends Wrap<LockUnitRequestType> { public void setLockUnitRequest(LockUnitRequestType t) { v = t; } }
	public static class OccupyRequest extends Wrap<OccupyRequestType> { public void setOccupyRequest(OccupyRequestType t) { v = t; } }
	public static class OpenExitCoverRequest extends Wrap<OpenExitCoverRequestType> { public void setOpenExitCoverRequest(OpenExitCoverRequestType t) { v = t; } }
	public static class OpenRequest extends Wrap<OpenRequestType> { public void setOpenRequest(OpenRequestType t) { v = t; } }
	public static class PowerControlRequest extends Wrap<PowerControlRequestType> { public void setPowerControlRequest(PowerControlRequestType t) { v = t; } }
	public static class RefreshSalesTotalRequest extends Wrap<RefreshSalesTotalRequestType> { public void setRefreshSalesTotalRequest(RefreshSalesTotalRequestType t) { v = t; } }
	public static class RegisterEventRequest extends Wrap<RegisterEventRequestType> { public void setRegisterEventRequest(RegisterEventRequestType t) { v = t; } }
	public static class ReleaseRequest extends Wrap<ReleaseRequestType> { public void setReleaseRequest(ReleaseRequestType t) { v = t; } }
	public static class ReplenishmentFromEntranceCancelRequest extends Wrap<ReplenishmentFromEntranceCancelRequestType> { public void setReplenishmentFromEntranceCancelRequest(ReplenishmentFromEntranceCancelRequestType t) { v = t; } }
	public static class ResetRequest extends Wrap<ResetRequestType> { public void setResetRequest(ResetRequestType t) { v = t; } }
	public static class ReturnCashRequest extends Wrap<ReturnCashRequestType> { public void setReturnCashRequest(ReturnCashRequestType t) { v = t; } }
	public static class StartCashinRequest extends Wrap<StartCashinRequestType> { public void setStartCashinRequest(StartCashinRequestType t) { v = t; } }
	public static class StartReplenishmentFromCassetteRequest extends Wrap<StartReplenishmentFromCassetteRequestType> { public void setStartReplenishmentFromCassetteRequest(StartReplenishmentFromCassetteRequestType t) { v = t; } }
	public static class StartReplenishmentFromEntranceRequest extends Wrap<StartReplenishmentFromEntranceRequestType> { public void setStartReplenishmentFromEntranceRequest(StartReplenishmentFromEntranceRequestType t) { v = t; } }
	public static class StatusRequest extends Wrap<StatusRequestType> { public void setStatusRequest(StatusRequestType t) { v = t; } }
	public static class UnLockUnitRequest extends Wrap<UnLockUnitRequestType> { public void setUnLockUnitRequest(UnLockUnitRequestType t) { v = t; } }
	public static class UnRegisterEventRequest extends Wrap<UnRegisterEventRequestType> { public void setUnRegisterEventRequest(UnRegisterEventRequestType t) { v = t; } }
	public static class UpdateManualDepositTotalRequest extends Wrap<UpdateManualDepositTotalRequestType> { public void setUpdateManualDepositTotalRequest(UpdateManualDepositTotalRequestType t) { v = t; } }

	// responses
	public static class AdjustTimeResponse extends Wrap<Reply> { AdjustTimeResponse(Reply r) { super(r); } }
	public static class CashinCancelResponse extends Wrap<CashinCancelResponseType> { CashinCancelResponse(CashinCancelResponseType r) { super(r); } public CashinCancelResponseType getCashinCancelResponse() { return v; } }
	public static class ChangeCancelResponse extends Wrap<ChangeCancelResponseType> { ChangeCancelResponse(ChangeCancelResponseType r) { super(r); } public ChangeCancelResponseType getChangeCancelResponse() { return v; } }
	public static class ChangeResponse extends Wrap<ChangeResponseType> { ChangeResponse(ChangeResponseType r) { super(r); } public ChangeResponseType getChangeResponse() { return v; } }
	public static class CloseExitCoverResponse extends Wrap<Reply> { CloseExitCoverResponse(Reply r) { super(r); } public Reply getCloseExitCoverResponse() { return v; } }
	public static class CloseResponse extends Wrap<Reply> { CloseResponse(Reply r) { super(r); } public Reply getCloseResponse() { return v; } }
	public static class CollectResponse extends Wrap<CollectResponseType> { CollectResponse(CollectResponseType r) { super(r); } public CollectResponseType getCollectResponse() { return v; } }
	public static class DisableDenomResponse extends Wrap<Reply> { DisableDenomResponse(Reply r) { super(r); } public Reply getDisableDenomResponse() { return v; } }
	public static class EnableDenomResponse extends Wrap<Reply> { EnableDenomResponse(Reply r) { super(r); } public Reply getEnableDenomResponse() { return v; } }
	public static class EndCashinResponse extends Wrap<EndCashinResponseType> { EndCashinResponse(EndCashinResponseType r) { super(r); } public EndCashinResponseType getEndCashinResponse() { return v; } }
	public static class EndReplenishmentFromCassetteResponse extends Wrap<EndReplenishmentFromCassetteResponseType> { EndReplenishmentFromCassetteResponse(EndReplenishmentFromCassetteResponseType r) { super(r); } public EndReplenishmentFromCassetteResponseType getEndReplenishmentFromCassetteResponse() { return v; } }
	public static class EndReplenishmentFromEntranceResponse extends Wrap<EndReplenishmentFromEntranceResponseType> { EndReplenishmentFromEntranceResponse(EndReplenishmentFromEntranceResponseType r) { super(r); } public EndReplenishmentFromEntranceResponseType getEndReplenishmentFromEntranceResponse() { return v; } }
	public static class InventoryResponse extends Wrap<InventoryResponseType> { InventoryResponse(InventoryResponseType r) { super(r); } public InventoryResponseType getInventoryResponse() { return v; } }
	public static class LockUnitResponse extends Wrap<LockUnitResponseType> { LockUnitResponse(LockUnitResponseType r) { super(r); } public LockUnitResponseType getLockUnitResponse() { return v; } }
	public static class OccupyResponse extends Wrap<Reply> { OccupyResponse(Reply r) { super(r); } public Reply getOccupyResponse() { return v; } }
	public static class OpenExitCoverResponse extends Wrap<Reply> { OpenExitCoverResponse(Reply r) { super(r); } public Reply getOpenExitCoverResponse() { return v; } }
	public static class OpenResponse extends Wrap<OpenResponseType> { OpenResponse(OpenResponseType r) { super(r); } public OpenResponseType getOpenResponse() { return v; } }
	public static class PowerControlResponse extends Wrap<PowerControlResponseType> { PowerControlResponse(PowerControlResponseType r) { super(r); } public PowerControlResponseType getPowerControlResponse() { return v; } }
	public static class RefreshSalesTotalResponse extends Wrap<RefreshSalesTotalResponseType> { RefreshSalesTotalResponse(RefreshSalesTotalResponseType r) { super(r); } public RefreshSalesTotalResponseType getRefreshSalesTotalResponse() { return v; } }
	public static class RegisterEventResponse extends Wrap<RegisterEventResponseType> { RegisterEventResponse(RegisterEventResponseType r) { super(r); } public RegisterEventResponseType getRegisterEventResponse() { return v; } }
	public static class ReleaseResponse extends Wrap<Reply> { ReleaseResponse(Reply r) { super(r); } public Reply getReleaseResponse() { return v; } }
	public static class ReplenishmentFromEntranceCancelResponse extends Wrap<ReplenishmentFromEntranceCancelResponseType> { ReplenishmentFromEntranceCancelResponse(ReplenishmentFromEntranceCancelResponseType r) { super(r); } public ReplenishmentFromEntranceCancelResponseType getReplenishmentFromEntranceCancelResponse() { return v; } }
	public static class ResetResponse extends Wrap<ResetResponseType> { ResetResponse(ResetResponseType r) { super(r); } public ResetResponseType getResetResponse() { return v; } }
	public static class ReturnCashResponse extends Wrap<Reply> { ReturnCashResponse(Reply r) { super(r); } public Reply getReturnCashResponse() { return v; } }
	public static class StartCashinResponse extends Wrap<StartCashinResponseType> { StartCashinResponse(StartCashinResponseType r) { super(r); } public StartCashinResponseType getStartCashinResponse() { return v; } }
	public static class StartReplenishmentFromCassetteResponse extends Wrap<StartReplenishmentFromCassetteResponseType> { StartReplenishmentFromCassetteResponse(StartReplenishmentFromCassetteResponseType r) { super(r); } public StartReplenishmentFromCassetteResponseType getStartReplenishmentFromCassetteResponse() { return v; } }
	public static class StartReplenishmentFromEntranceResponse extends Wrap<StartReplenishmentFromEntranceResponseType> { StartReplenishmentFromEntranceResponse(StartReplenishmentFromEntranceResponseType r) { super(r); } public StartReplenishmentFromEntranceResponseType getStartReplenishmentFromEntranceResponse() { return v; } }
	public static class StatusResponse extends Wrap<StatusResponseType> { StatusResponse(StatusResponseType r) { super(r); } public StatusResponseType getStatusResponse() { return v; } }
	public static class UnLockUnitResponse extends Wrap<UnLockUnitResponseType> { UnLockUnitResponse(UnLockUnitResponseType r) { super(r); } public UnLockUnitResponseType getUnLockUnitResponse() { return v; } }
	public static class UnRegisterEventResponse extends Wrap<Reply> { UnRegisterEventResponse(Reply r) { super(r); } }
	public static class UpdateManualDepositTotalResponse extends Wrap<Reply> { UpdateManualDepositTotalResponse(Reply r) { super(r); } }
	// operations of the service that the program does not call
	public static class CashoutResponse { }
	public static class CounterClearResponse { }
	public static class LoginUserResponse { }
	public static class LogoutUserResponse { }
	public static class RomVersionResponse { }
	public static class StartDownloadResponse { }
	public static class StartLogreadResponse { }
}
