package fr.brivevio.procaisse.log;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class SentryPatternLog4J extends PatternLayout {

    public String format(LoggingEvent event) {
        // An event without a throwable is printed without an exception message.
        System.out.println(">>>>>> : SentryPatternLog4J TEST : " + event.toString() + ", " + (event.getThrowableInformation() != null ? event.getThrowableInformation().getThrowable().getMessage() : null));
        StringBuffer formattedEvent = new StringBuffer();
        formattedEvent.append("PROCAISSE_LOG : "
                + "8.0.76" + " "
                + event.getLevel() + " "
                + event.timeStamp + " "
                + event.getMessage() + " "
                + event.getLoggerName() + " ");
        // Every formatted event carrying a throwable is also forwarded to Sentry, synchronously,
        // with its network check.
        if (event.getThrowableInformation() != null) {
            SentryLogger.getInstance().log(event.getThrowableInformation().getThrowable());
        }
        return formattedEvent.toString();
    }
}
