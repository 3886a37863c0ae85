// Stand-in for a network ESC/POS receipt, kitchen or label printer (raw TCP, port 9100).
// Each connection is one job; its bytes are appended to a text file with the printable text kept
// and the command bytes written as codes such as <ESC a 1> or <GS V 66 0>. A DLE EOT status query
// gets the answer of a printer online with paper.
// Use: java -cp target/classes standin.printer.StandInPrinter [port] [file]
package standin.printer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class StandInPrinter {

	private final String file;
	private int jobs;

	public StandInPrinter(String file) {
		this.file = file;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
		StandInPrinter printer = new StandInPrinter(args.length > 1 ? args[1] : "standin-printer.txt");
		try (ServerSocket server = new ServerSocket(port)) {
			System.out.println("Imprimante de test sur le port " + port + ", sortie : " + printer.file);
			while (true) {
				Socket socket = server.accept();
				new Thread(() -> printer.job(socket)).start();
			}
		}
	}

	private void job(Socket socket) {
		try (socket) {
			String text = decode(new BufferedInputStream(socket.getInputStream()), socket.getOutputStream());
			// A connection that sends nothing is the till checking that the printer answers.
			if (!text.isEmpty()) {
				write(socket.getRemoteSocketAddress() + "", text);
			}
		} catch (IOException ex) {
			System.err.println("Travail interrompu : " + ex.getMessage());
		}
	}

	private synchronized void write(String from, String text) throws IOException {
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
			out.write("==== travail " + (++jobs) + " - " + new Date() + " - " + from + " ====\n" + text
					+ (text.endsWith("\n") ? "" : "\n") + "==== fin du travail " + jobs + " ====\n\n");
		}
	}

	/** Reads the job until the till closes the connection; answers status queries on the way. */
	static String decode(InputStream in, OutputStream answer) throws IOException {
		StringBuilder sb = new StringBuilder();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// Text before any ESC t is read as IBM00858, whereas a real printer starts from the code
		// table set in its own settings.
		Charset charset = Charset.forName("IBM00858");
		int b;
		while ((b = in.read()) != -1) {
			if (b >= 0x20 && b != 0x7F || b == '\n' || b == '\t') {
				text.write(b);
				continue;
			}
			sb.append(text.toString(charset));
			text.reset();
			if (b == 0x1B) {
				int c = next(in);
				sb.append("<ESC ").append(name(c));
				if (c == 't') {
					int n = next(in);
					sb.append(' ').append(n).append('>');
					// Table numbers other than 0, 2 and 16 are all read as IBM00858 here, while a
					// real printer switches to the table each number names.
					charset = n == 16 ? Charset.forName("windows-1252") : n == 2 ? Charset.forName("IBM850")
							: n == 0 ? Charset.forName("IBM437") : Charset.forName("IBM00858");
				} else if (c == '*') {
					int m = next(in), nl = next(in), nh = next(in);
					sb.append(' ').append(m).append(' ').append(nl).append(' ').append(nh);
					skip(in, sb, (nl + nh * 256) * (m < 2 ? 1 : 3));
				} else {
					args(in, sb, "p".indexOf(c) >= 0 ? 3 : "$c".indexOf(c) >= 0 ? 2 : "aE-!dJ=MGR{V3 rU".indexOf(c) >= 0 ? 1 : 0);
				}
			} else if (b == 0x1D) {
				int c = next(in);
				sb.append("<GS ").append(name(c));
				if (c == 'V') {
					int m = next(in);
					sb.append(' ').append(m);
					args(in, sb, m >= 65 ? 1 : 0);
				} else if (c == 'k') {
					int m = next(in);
					sb.append(' ').append(m);
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					if (m <= 6) {
						for (int d = next(in); d != 0; d = next(in)) {
							data.write(d);
						}
					} else {
						int n = next(in);
						sb.append(' ').append(n);
						for (int i = 0; i < n; i++) {
							data.write(next(in));
						}
					}
					sb.append(" \"").append(data.toString(charset)).append('"');
				} else if (c == 'v') {
					int[] p = new int[6];
					for (int i = 0; i < p.length; i++) {
						p[i] = next(in);
						sb.append(' ').append(i == 0 ? name(p[i]) : String.valueOf(p[i]));
					}
					skip(in, sb, (p[2] + p[3] * 256) * (p[4] + p[5] * 256));
				} else if (c == '(') {
					int f = next(in), pl = next(in), ph = next(in);
					sb.append(' ').append(name(f)).append(' ').append(pl).append(' ').append(ph);
					skip(in, sb, pl + ph * 256);
				} else if (c == '*') {
					int x = next(in), y = next(in);
					sb.append(' ').append(x).append(' ').append(y);
					skip(in, sb, x * y * 8);
				} else {
					args(in, sb, "LW".indexOf(c) >= 0 ? 2 : "!BhwHfarI/".indexOf(c) >= 0 ? 1 : 0);
				}
			} else if (b == 0x10) {
				int c = next(in);
				sb.append("<DLE ").append(c == 4 ? "EOT" : c == 5 ? "ENQ" : c == 0x14 ? "DC4" : name(c));
				if (c == 4) {
					int n = next(in);
					sb.append(' ').append(n).append('>');
					// Fixed bits 1 and 4 set, every other bit 0: drawer closed, online, no error, paper present.
					answer.write(0x12);
					answer.flush();
				} else {
					args(in, sb, c == 0x14 ? 3 : 1);
				}
			} else if (b == 0x1C) {
				int c = next(in);
				sb.append("<FS ").append(name(c));
				args(in, sb, c == 'p' ? 2 : 0);
			} else if (b != '\r') {
				sb.append(b == 0x0C ? "<FF>" : b == 0x0B ? "<VT>" : b == 0x18 ? "<CAN>" : String.format("<%02X>", b));
			}
		}
		return sb.append(text.toString(charset)).toString();
	}

	private static int next(InputStream in) throws IOException {
		int b = in.read();
		if (b == -1) {
			throw new IOException("commande coupée en fin de travail");
		}
		return b;
	}

	private static String name(int c) {
		return c > 0x20 && c < 0x7F ? String.valueOf((char) c) : String.valueOf(c);
	}

	private static void args(InputStream in, StringBuilder sb, int n) throws IOException {
		for (int i = 0; i < n; i++) {
			sb.append(' ').append(next(in));
		}
		sb.append('>');
	}

	private static void skip(InputStream in, StringBuilder sb, int n) throws IOException {
		for (int i = 0; i < n; i++) {
			next(in);
		}
		sb.append(" [").append(n).append(" octets]>");
	}
}
