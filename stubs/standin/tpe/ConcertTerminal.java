// Stand-in for a card payment terminal speaking the Concert protocol on a serial line (the one that
// TPECBConcert drives). It opens the terminal end of the line (one side of a pseudo-terminal pair
// made by socat) as a plain file and answers as a terminal does: ACK to the till's ENQ, ACK to its
// frame when the LRC is right (NAK otherwise), and after the till's EOT it opens its own session
// (ENQ), sends the answer frame (status '0' approved, '7' refused) and ends with EOT.
// Rule: an amount from 0.01 up to the ceiling (default 1000.00 EUR) is approved, any other refused.
// The till (jSerialComm) opens its side at 7 data bits and sets ISTRIP; a Linux pty keeps ISTRIP but
// always reports CS8, so jSerialComm's next 7-bit open of it fails (EINVAL): after each exchange the
// stand-in clears ISTRIP on the till's side with stty (and at its start), as a real serial port needs no such thing.
// Use: java -cp target/classes standin.tpe.ConcertTerminal [device=/tmp/tpe-terminal] [ceiling=1000.00]
//      [till side=/tmp/tpe-pos]
package standin.tpe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

public class ConcertTerminal implements Runnable {

	static final int STX = 0x02, ETX = 0x03, EOT = 0x04, ENQ = 0x05, ACK = 0x06, NAK = 0x15;

	private final String device;
	private final String tillSide;
	private final long ceilingCents;
	private volatile String lastAmount;
	private volatile boolean lastApproved;
	private volatile boolean eotWithFrame;

	public ConcertTerminal(String device, String tillSide, long ceilingCents) {
		this.device = device;
		this.tillSide = tillSide;
		this.ceilingCents = ceilingCents;
	}

	public static void main(String[] args) {
		String device = args.length > 0 ? args[0] : "/tmp/tpe-terminal";
		long ceiling = new BigDecimal(args.length > 1 ? args[1] : "1000.00").movePointRight(2).longValue();
		System.out.println("TPE Concert sur " + device + ", plafond " + ceiling + " centimes");
		new ConcertTerminal(device, args.length > 2 ? args[2] : "/tmp/tpe-pos", ceiling).run();
	}

	/** Amount field (cents, 8 digits) of the last transaction answered. */
	public String getLastAmount() {
		return lastAmount;
	}

	public boolean isLastApproved() {
		return lastApproved;
	}

	/** When set, the answer frame and the closing EOT go out in one write, before the till's ACK. */
	public void setEotWithFrame(boolean eotWithFrame) {
		this.eotWithFrame = eotWithFrame;
	}

	@Override
	public void run() {
		try (RandomAccessFile line = new RandomAccessFile(device, "rw")) {
			clearIstrip();
			String request = null;
			for (int b; (b = line.read()) >= 0;) {
				if (b == ENQ) {
					line.write(ACK);
				} else if (b == STX) {
					request = readFrame(line);
				} else if (b == EOT && request != null) {
					answer(line, request);
					request = null;
				}
			}
		} catch (IOException ex) {
			System.out.println("TPE Concert : ligne fermée (" + ex.getMessage() + ")");
		}
	}

	/** Reads up to ETX and the LRC; acknowledges a sound frame of the expected length, returns null otherwise. */
	private String readFrame(RandomAccessFile line) throws IOException {
		ByteArrayOutputStream msg = new ByteArrayOutputStream();
		int lrc = ETX;
		for (int b; (b = line.read()) != ETX; lrc ^= b) {
			if (b < 0)
				throw new IOException("fin de ligne");
			msg.write(b);
		}
		boolean sound = line.read() == lrc && msg.size() >= 26;
		line.write(sound ? ACK : NAK);
		return sound ? msg.toString(StandardCharsets.US_ASCII) : null;
	}

	// Request: pos(2) amount(8) answer(1) mode(1) type(1) currency(3) private(10).
	// Answer: pos(2) status(1) amount(8) mode(1) card data(55) currency(3) private(10).
	private void answer(RandomAccessFile line, String request) throws IOException {
		boolean eotInFrame = eotWithFrame; // read once: a caller may reset it while this answer runs
		String amount = request.substring(2, 10);
		long cents;
		try {
			cents = Long.parseLong(amount);
		} catch (NumberFormatException ex) {
			cents = -1;
		}
		boolean approved = cents > 0 && cents <= ceilingCents;
		String msg = request.substring(0, 2) + (approved ? '0' : '7') + amount + request.charAt(11)
				+ String.format("%-55s", "") + request.substring(13, 16) + request.substring(16, 26);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(STX);
		frame.writeBytes(msg.getBytes(StandardCharsets.US_ASCII));
		frame.write(ETX);
		int lrc = ETX;
		for (byte b : msg.getBytes(StandardCharsets.US_ASCII))
			lrc ^= b;
		frame.write(lrc);
		line.write(ENQ);
		if (line.read() != ACK)
			return;
		if (eotInFrame) {
			clearIstrip();
			frame.write(EOT);
		}
		lastAmount = amount; // set before the till can read the answer
		lastApproved = approved;
		line.write(frame.toByteArray());
		System.out.println("TPE Concert : montant " + amount + (approved ? " accepté" : " refusé"));
		if (eotInFrame)
			return;
		line.read();
		clearIstrip();
		line.write(EOT);
	}

	private void clearIstrip() throws IOException {
		try {
			if (tillSide != null)
				new ProcessBuilder("stty", "-F", tillSide, "-istrip").inheritIO().start().waitFor();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
}
