// Stand-in for the Nepting payment library (NepPosDLL, Windows only) and the terminal behind it, in
// Java: TPECBNepting takes it instead of the DLL when the system property nepting.library names
// this class (-Dnepting.library=standin.tpe.NeptingLibrary). Messages are field maps behind JNA
// pointers; each PosRequest sent gets its PosResponse on the next receive (a reservation is first
// preceded by a PosDisplay interaction, as a terminal shows "Présentez votre carte").
// Rule: an amount from 0.01 up to the ceiling (default 1000.00 EUR, system property
// standin.tpe.ceiling) is approved; above it EXTENDED_RESULT 25, below it 26, with GLOBAL_STATUS 2.
package standin.tpe;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import fr.brivevio.procaisse.tpeCB.NeptingTPEInterface;

public class NeptingLibrary implements NeptingTPEInterface {

	private final long ceilingCents = new BigDecimal(System.getProperty("standin.tpe.ceiling", "1000.00")).movePointRight(2).longValue();
	private final Map<Pointer, Map<String, String>> messages = new HashMap<>();
	private final Deque<Map<String, String>> pending = new ArrayDeque<>();
	/** Reservations not yet closed: reference -> reserved amount in cents. */
	private final Map<String, Long> reservations = new HashMap<>();
	private Map<String, String> lastTransaction = new LinkedHashMap<>();
	private String address;

	private static String str(Pointer p) {
		return p == null ? null : p.getString(0);
	}

	private static Pointer ptr(String s) {
		if (s == null)
			return null;
		byte[] bytes = Native.toByteArray(s);
		Memory m = new Memory(bytes.length);
		m.write(0, bytes, 0, bytes.length);
		return m;
	}

	private long cents(String amount) {
		try {
			return Long.parseLong(amount.trim());
		} catch (RuntimeException ex) {
			return -1;
		}
	}

	/** Fills status, extended result and holder ticket of a debit of the given amount; returns the extended result (0 approved). */
	private int authorize(Map<String, String> answer, String type, long cents) {
		int refusal = cents <= 0 ? 26 : cents > ceilingCents ? 25 : 0;
		answer.put("GLOBAL_STATUS", refusal == 0 ? "1" : "2");
		answer.put("EXTENDED_RESULT", String.valueOf(refusal));
		if (refusal == 0)
			answer.put("HOLDER_TICKET", ticket(type, cents));
		return refusal;
	}

	private String ticket(String type, long cents) {
		return "CARTE BANCAIRE\n" + type + "\nTPE " + address + "\nMONTANT " + new BigDecimal(cents).movePointLeft(2) + " EUR\nACCEPTE";
	}

	@Override
	public int InitNepLib(Pointer config) {
		address = str(config);
		return address == null || address.isEmpty() ? 0 : 1;
	}

	@Override
	public int CloseNepLib() {
		address = null;
		return 1;
	}

	@Override
	public int setLogLevel(int inLevel) {
		return 1;
	}

	@Override
	public synchronized Pointer CreateNepMessage() {
		Pointer p = new Memory(1);
		messages.put(p, new LinkedHashMap<>());
		return p;
	}

	@Override
	public synchronized int FreeNepMessage(Pointer toDelete) {
		if (toDelete == null)
			return 0;
		messages.remove(toDelete);
		return 1;
	}

	@Override
	public synchronized Pointer SetNepField(Pointer inNepMessage, Pointer inFieldname, Pointer inFieldValue) {
		messages.get(inNepMessage).put(str(inFieldname), str(inFieldValue));
		return inNepMessage;
	}

	/** A null message reads the fields left by the last doTransaction. */
	@Override
	public synchronized Pointer GetNepField(Pointer inNepMessage, Pointer inFieldname) {
		Map<String, String> fields = inNepMessage == null ? lastTransaction : messages.get(inNepMessage);
		return fields == null ? null : ptr(fields.get(str(inFieldname)));
	}

	@Override
	public synchronized Pointer GetNepFieldNameAt(Pointer inNepMessage, int inIfield) {
		Map<String, String> fields = messages.get(inNepMessage);
		return fields == null || inIfield < 0 || inIfield >= fields.size() ? null : ptr(new ArrayList<>(fields.keySet()).get(inIfield));
	}

	@Override
	public synchronized int SendNepMessage(Pointer toSend) {
		Map<String, String> request = toSend == null ? null : messages.get(toSend);
		if (request == null)
			return -2;
		if (address == null)
			return -3;
		if (request.isEmpty())
			return -4;
		if (!"PosRequest".equals(request.get("MESSAGE_NAME")))
			return 1;
		String type = request.get("MESSAGE_TYPE");
		Map<String, String> answer = new LinkedHashMap<>();
		answer.put("MESSAGE_NAME", "PosResponse");
		answer.put("MESSAGE_TYPE", type);
		answer.put("MESSAGE_ID", request.get("MESSAGE_ID"));
		long amount = cents(String.valueOf(request.get("AMOUNT")));
		if ("OneTimeReservation".equals(type)) {
			Map<String, String> display = new LinkedHashMap<>();
			display.put("MESSAGE_NAME", "EftRequest");
			display.put("MESSAGE_TYPE", "PosDisplay");
			display.put("MESSAGE_ID", request.get("MESSAGE_ID"));
			display.put("TEXT", "Présentez votre carte");
			pending.add(display);
			if (authorize(answer, type, amount) == 0) {
				String ref = UUID.randomUUID().toString();
				reservations.put(ref, amount);
				answer.put("TRS_ADVICE_IDENTIFIER", ref);
				answer.put("POS_FINAL_AMOUNT", String.valueOf(amount));
			}
		} else if ("Advice_Debit".equals(type)) {
			Long reserved = reservations.get(request.get("TRS_ADVICE_IDENTIFIER"));
			if (reserved == null || amount < 0 || amount > reserved) {
				answer.put("GLOBAL_STATUS", "2");
				answer.put("EXTENDED_RESULT", reserved == null ? "109" : "25");
			} else {
				reservations.remove(request.get("TRS_ADVICE_IDENTIFIER"));
				answer.put("GLOBAL_STATUS", "1");
				answer.put("HOLDER_TICKET", ticket(type, amount));
				answer.put("POS_FINAL_AMOUNT", String.valueOf(amount));
			}
		} else if ("Login".equals(type) || "Logout".equals(type) || "Report".equals(type)) {
			answer.put("GLOBAL_STATUS", "1");
			if ("Login".equals(type))
				answer.put("TOKEN", UUID.randomUUID().toString());
		} else {
			answer.put("GLOBAL_STATUS", "2");
			answer.put("EXTENDED_RESULT", "102");
		}
		pending.add(answer);
		return 1;
	}

	@Override
	public synchronized int ReceiveNepMessage(Pointer receptionMessage, int timeOut) {
		Map<String, String> fields = messages.get(receptionMessage);
		if (fields == null)
			return 0;
		Map<String, String> next = pending.poll();
		if (next == null)
			return 0;
		fields.clear();
		fields.putAll(next);
		return 1;
	}

	@Override
	public int doLogin(String inAddr, String inPort, String inPosNumber, String inMerchantNumber, String inTerminalNumber, String inPrivData) {
		return inAddr == null || inAddr.isEmpty() ? 0 : 1;
	}

	@Override
	public int doPing(Pointer inNewTPEMsg) {
		return address != null || inNewTPEMsg != null ? 1 : 0;
	}

	/** Called by TPECBNepting as (address, type, amount in cents, currency, POS number, transaction id, terminal number). */
	@Override
	public synchronized int doTransaction(Pointer address, Pointer type, Pointer amount, Pointer currency, Pointer posNumber, Pointer transactionId, Pointer eftNumber) {
		Map<String, String> answer = new LinkedHashMap<>();
		answer.put("MESSAGE_TYPE", str(type));
		answer.put("MERCHANT_TRS_ID", str(transactionId));
		this.address = str(address);
		int result = authorize(answer, str(type), cents(str(amount)));
		lastTransaction = answer;
		return result;
	}
}
