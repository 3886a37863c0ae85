package com.telvozo.pos.util;

import java.util.Map;

/**
 * HTML body of the report mails: a title, a two-column table of the figures and an optional footer.
 */
public class HTMLBuilder {

	private final String title;
	private final Map<String, String> data;
	private final String footer;

	public HTMLBuilder(String title, Map<String, String> data, String footer) {
		this.title = title;
		this.data = data;
		this.footer = footer;
	}

	@Override
	public String toString() {
		StringBuilder html = new StringBuilder("<html><body style=\"font-family:Arial,sans-serif;\">");
		html.append("<h2>").append(StringUtils.encodeXML(title)).append("</h2>");
		// No table is written when data is null or empty. Rows follow the map's iteration order,
		// so a LinkedHashMap keeps the figures in a chosen order.
		if (data != null && !data.isEmpty()) {
			html.append("<table style=\"border-collapse:collapse;\">");
			for (Map.Entry<String, String> e : data.entrySet()) {
				html.append("<tr><td style=\"border:1px solid #ccc;padding:4px 8px;\">").append(StringUtils.encodeXML(e.getKey()))
						.append("</td><td style=\"border:1px solid #ccc;padding:4px 8px;text-align:right;\">")
						.append(StringUtils.encodeXML(e.getValue())).append("</td></tr>");
			}
			html.append("</table>");
		}
		// Every text, the title, keys, values and footer alike, goes through StringUtils.encodeXML
		// before it enters the markup.
		if (footer != null) {
			html.append("<p>").append(StringUtils.encodeXML(footer)).append("</p>");
		}
		return html.append("</body></html>").toString();
	}
}
