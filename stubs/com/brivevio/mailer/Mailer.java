// Stand-in for the maker's mail library (com.brivevio.mailer), not served by any registry.
package com.brivevio.mailer;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.util.LogToFile;

import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/** Sends an Email through the SMTP server named by the settings mail.smtp.host, .port, .user, .password. */
public class Mailer {

	public static boolean sendMailParametred(Email email) {
		AppConfig config = AppConfig.getInstance();
		String host = config.getProperty("mail.smtp.host");
		if (host.isEmpty()) {
			LogToFile.log("warning", "Email non envoyé : mail.smtp.host n'est pas défini", null);
			return false;
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", config.getProperty("mail.smtp.port").isEmpty() ? "25" : config.getProperty("mail.smtp.port"));
		String user = config.getProperty("mail.smtp.user");
		props.put("mail.smtp.auth", String.valueOf(!user.isEmpty()));
		props.put("mail.smtp.starttls.enable", config.getProperty("mail.smtp.starttls.enable"));
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(props));
			if (email.getFrom() != null) {
				message.setFrom(email.getFrom());
			}
			for (Email.Recipient r : email.getRecipients()) {
				message.addRecipient(r.type, r.address);
			}
			message.setSubject(email.getSubject(), "UTF-8");
			MimeMultipart content = new MimeMultipart();
			MimeBodyPart html = new MimeBodyPart();
			html.setContent(email.getTextHTML(), "text/html; charset=UTF-8");
			content.addBodyPart(html);
			for (Map.Entry<String, DataSource> a : email.getAttachments().entrySet()) {
				MimeBodyPart part = new MimeBodyPart();
				part.setDataHandler(new DataHandler(a.getValue()));
				part.setFileName(a.getKey());
				content.addBodyPart(part);
			}
			message.setContent(content);
			if (user.isEmpty()) {
				Transport.send(message);
			} else {
				Transport.send(message, user, config.getProperty("mail.smtp.password"));
			}
			return true;
		} catch (MessagingException ex) {
			LogToFile.log("severe", "Email non envoyé", ex);
			return false;
		}
	}
}
