// Stand-in for the maker's mail library (com.brivevio.mailer), not served by any registry.
package com.brivevio.mailer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataSource;
import javax.mail.Message.RecipientType;
import javax.mail.internet.InternetAddress;

public class Email {

	private InternetAddress from;
	private final List<Recipient> recipients = new ArrayList<>();
	private final Map<String, DataSource> attachments = new LinkedHashMap<>();
	private String subject = "";
	private String textHTML = "";

	public static class Recipient {
		final InternetAddress address;
		final RecipientType type;

		Recipient(InternetAddress address, RecipientType type) {
			this.address = address;
			this.type = type;
		}
	}

	public void setFromAddress(String name, String address) {
		from = address(name, address);
	}

	public void addRecipient(String name, String address, RecipientType type) {
		recipients.add(new Recipient(address(name, address), type));
	}

	private static InternetAddress address(String name, String address) {
		try {
			return new InternetAddress(address, name, "UTF-8");
		} catch (java.io.UnsupportedEncodingException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	public List<Recipient> getRecipients() {
		return recipients;
	}

	public void addAttachment(String name, DataSource source) {
		attachments.put(name, source);
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTextHTML(String textHTML) {
		this.textHTML = textHTML;
	}

	InternetAddress getFrom() {
		return from;
	}

	Map<String, DataSource> getAttachments() {
		return attachments;
	}

	String getSubject() {
		return subject;
	}

	String getTextHTML() {
		return textHTML;
	}
}
