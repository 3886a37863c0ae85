package fr.brivevio.procaisse.log;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class SentryPatternLog4J extends PatternLayout {

    public String format(LoggingEvent event) {
        // Assumes every event carries a throwable; an event without one fails here.
        System.out.println(">>>>>> : SentryPatternLog4J TEST : " + event.toString() + ", " + event.getThrowableInformation().getThrowable().getMessage());
        StringBuffer formattedEvent = new StringBuffer();
        formattedEvent.append("PROCAISSE_LOG : "
                + "8.0.76" + " "
                + event.getLevel() + " "
                + event.timeStamp + " "
                + event.getMessage() + " "
                + event.getLoggerName() + " ");
        // Every formatted event is also forwarded to Sentry, synchronously, with its network
        // check.
        SentryLogger.getInstance().log(event.getThrowableInformation().getThrowable());
        return formattedEvent.toString();
    }
}
