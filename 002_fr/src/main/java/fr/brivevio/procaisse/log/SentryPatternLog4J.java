/*
 * A Log4j layout that formats each event as one line, starting with PROCAISSE_LOG and the software
 * version. As a side effect it forwards any exception attached to the event to SentryLogger.
 */
package fr.brivevio.procaisse.log;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

/**
 * Log PatternLayout
 */
public class SentryPatternLog4J extends PatternLayout {

    public String format(LoggingEvent event) {

        ThrowableInformation throwableInfo = event.getThrowableInformation();
        System.out.println(">>>>>> : SentryPatternLog4J TEST : " + event.toString() + ", " + (throwableInfo != null ? throwableInfo.getThrowable().getMessage() : null));

        // Fields are joined by single spaces, with a trailing space; the throwable's stack trace
        // is not part of the returned text.
        StringBuffer formattedEvent = new StringBuffer();
        formattedEvent.append("PROCAISSE_LOG : ")
                .append("8.0.150").append(" ")
                .append(event.getLevel()).append(" ")
                .append(event.timeStamp).append(" ")
                .append(event.getMessage()).append(" ")
                .append(event.getLoggerName()).append(" ");

        // Only events carrying an exception are sent to Sentry
        if (throwableInfo != null) {
            // Sending happens inside format, so the network probe and upload run on the logging
            // thread for each such event.
            SentryLogger.getInstance().log(throwableInfo.getThrowable());
        }
        return formattedEvent.toString();
    }
}
