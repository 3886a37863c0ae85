/*
 * Log4j layout that turns each event into one line: a fixed prefix, the release, the level, the
 * timestamp in milliseconds, the message and the logger name. As a side effect of formatting, it
 * passes any attached throwable to SentryLogger.
 */
package fr.brivevio.procaisse.log;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

public class SentryPatternLog4J extends PatternLayout {

    @Override
    public String format(LoggingEvent event) {
        // events logged without an exception carry no throwable information
        ThrowableInformation throwableInfo = event.getThrowableInformation();
        Throwable throwable = throwableInfo != null ? throwableInfo.getThrowable() : null;
        System.out.println(">>>>>> : SentryPatternLog4J TEST : " + event.toString() + ", " + (throwable != null ? throwable.getMessage() : null));
        // The line ends with a space and no line separator, and it does not include the
        // throwable's stack trace.
        StringBuffer formattedEvent = new StringBuffer();
        formattedEvent.append("PROCAISSE_LOG : ")
                .append("8.0.166")
                .append(" ")
                .append(event.getLevel())
                .append(" ")
                .append(event.timeStamp)
                .append(" ")
                .append(event.getMessage())
                .append(" ").append(event.getLoggerName())
                .append(" ");
        // Reporting happens inside format, so each formatting of an event with an exception sends
        // one report synchronously, including the network probe.
        if (throwable != null) {
            SentryLogger.getInstance().log(throwable);
        }
        return formattedEvent.toString();
    }
}
