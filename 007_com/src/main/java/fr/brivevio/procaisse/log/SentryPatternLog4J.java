package fr.brivevio.procaisse.log;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class SentryPatternLog4J extends PatternLayout {

	public SentryPatternLog4J() {
		super();
	}

	@Override
	public String format(LoggingEvent event) {
		// An event without a throwable is printed without an exception message.
		System.out.println(">>>>>> : SentryPatternLog4J TEST : "+event.toString()+", "+(event.getThrowableInformation() != null ? event.getThrowableInformation().getThrowable().getMessage() : null));
		StringBuffer formattedEvent = new StringBuffer();
		formattedEvent.append("PROCAISSE_LOG : ").append("5.0.63").append(" ").append(event.getLevel()).append(" ").append(event.timeStamp)
				.append(" ").append(event.getMessage()).append(" ").append(event.getLoggerName()).append(" ");
		// Every formatted event carrying a throwable also triggers a network send to Sentry.
		if (event.getThrowableInformation() != null)
			SentryLogger.getInstance().log(event.getThrowableInformation().getThrowable());
		return formattedEvent.toString();
	}
}
