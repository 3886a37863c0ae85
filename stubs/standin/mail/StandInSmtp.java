// Stand-in for the SMTP server of the settings mail.smtp.host / mail.smtp.port (closing summary and
// export mails, com.brivevio.mailer.Mailer). It speaks plain SMTP (no TLS; AUTH is accepted without
// a check) and stores each message it accepts as a .eml file (envelope lines first) in its folder.
// Use: java -cp target/classes standin.mail.StandInSmtp [port] [folder]
package standin.mail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StandInSmtp {

	private final Path folder;
	private final ServerSocket server;
	private int messages;

	public StandInSmtp(int port, Path folder) throws IOException {
		this.folder = Files.createDirectories(folder);
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					new Thread(() -> session(socket)).start();
				} catch (IOException ex) {
					// closed
				}
			}
		}, "standin-smtp");
		accept.setDaemon(true);
		accept.start();
	}

	public static void main(String[] args) throws Exception {
		StandInSmtp smtp = new StandInSmtp(args.length > 0 ? Integer.parseInt(args[0]) : 2525, Paths.get(args.length > 1 ? args[1] : "standin-mails"));
		System.out.println("Serveur SMTP de test sur 127.0.0.1:" + smtp.getPort() + ", messages : " + smtp.folder.toAbsolutePath());
		Thread.currentThread().join();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public Path getFolder() {
		return folder;
	}

	public void close() throws IOException {
		server.close();
	}

	private void session(Socket socket) {
		try (socket; BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8)) {
			StringBuilder envelope = new StringBuilder();
			reply(out, "220 standin ESMTP");
			String line;
			while ((line = in.readLine()) != null) {
				String cmd = line.length() < 4 ? line.toUpperCase() : line.substring(0, 4).toUpperCase();
				switch (cmd) {
				case "EHLO":
					reply(out, "250-standin\r\n250-AUTH PLAIN LOGIN\r\n250 8BITMIME");
					break;
				case "AUTH":
					// Any AUTH gets 235 at once, where a real server first sends 334 prompts for
					// AUTH LOGIN credentials.
					reply(out, "235 OK");
					break;
				case "MAIL":
				case "RCPT":
					envelope.append(line).append("\r\n");
					reply(out, "250 OK");
					break;
				// DATA is taken even without MAIL and RCPT first, where a standard server answers
				// 503.
				case "DATA":
					reply(out, "354 Fin par <CRLF>.<CRLF>");
					StringBuilder data = new StringBuilder(envelope).append("\r\n");
					while ((line = in.readLine()) != null && !line.equals(".")) {
						data.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
					}
					store(data.toString());
					envelope.setLength(0);
					reply(out, "250 OK message enregistré");
					break;
				case "RSET":
					envelope.setLength(0);
					reply(out, "250 OK");
					break;
				case "QUIT":
					reply(out, "221 Bye");
					return;
				default:
					reply(out, cmd.startsWith("HELO") || cmd.equals("NOOP") ? "250 OK" : "502 Commande non prise en charge");
				}
			}
		} catch (IOException ex) {
			System.err.println("Session SMTP interrompue : " + ex.getMessage());
		}
	}

	private static void reply(PrintWriter out, String text) {
		out.print(text + "\r\n");
		out.flush();
	}

	private synchronized void store(String message) throws IOException {
		Files.writeString(folder.resolve(System.currentTimeMillis() + "-" + (++messages) + ".eml"), message);
	}
}
