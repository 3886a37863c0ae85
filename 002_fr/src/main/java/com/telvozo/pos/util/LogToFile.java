/*
 * Writes application log records to an XML file through java.util.logging, and looks up the
 * machine's TeamViewer ID. log opens one FileHandler on first use and shares it through static
 * state, maps the string level constants to logging levels, forwards severe exceptions to Sentry,
 * and also prints info messages to the console for role "0" users. getTeamViewerId queries the
 * registry through PowerShell once and caches the result in AppLocal.
 */
package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppLocal;
import com.profesorfalken.jpowershell.PowerShell;
import com.profesorfalken.jpowershell.PowerShellResponse;

import fr.brivevio.procaisse.log.SentryLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogToFile {

    protected final static Logger logger = Logger.getLogger("PROCAISSE_LOG : 8.0.66");
    /**
     * Resolved once at class load: the working directory when the app is portable, otherwise the
     * user's home, followed by procaisse-properties; FileHandler's default XMLFormatter writes XML
     * records, which matches the .xml name.
     */
    public static String logFile =(AppLocal.IS_APP_PORTABLE?Paths.get(".").toAbsolutePath().normalize().toString():SystemUtils.SYS_USER_HOME)+File.separator+"procaisse-properties" + File.separator + "procaisse_log.xml";
    public static final String LEVEL_SEVERE = "severe";
    private static SentryLogger mSentryLogger = SentryLogger.getInstance();
    public static final String LEVEL_WARNING = "LEVEL_WARNING";
    public static final String LEVEL_INFO = "LEVEL_INFO";
    public static final String LEVEL_CONFIG = "config";
    public static final String LEVEL_FINE = "fine";
    public static final String LEVEL_FINER = "finer";
    public static final String LEVEL_FINEST = "finest";
    /**
     * Stays null if opening fails, so the next log call tries to open the file again.
     */
    private static FileHandler fh = null;

    public static void log(String level, String msg, Exception ex) {

        try {
            // the file handler is opened and attached to the logger only once
            if (fh == null) {
                fh = new FileHandler(logFile, true);
                logger.addHandler(fh);
            }
            // A null level makes this switch throw NullPointerException, which neither catch below
            // handles.
            switch (level) {

                case LEVEL_SEVERE:
                    // A severe call without an exception writes msg; when ex is given, msg is
                    // ignored here.
                    logger.log(Level.SEVERE, ex != null ? ex.getMessage() : msg, ex);
                    // Only severe calls that carry an exception reach Sentry.
                    if (ex != null)
                        mSentryLogger.log(ex);
                    break;
                case LEVEL_FINE:
                case LEVEL_FINER:
                case LEVEL_FINEST:
                    logger.log(Level.OFF, msg, ex);
                    break;
                case LEVEL_CONFIG:
                    logger.log(Level.OFF, msg, ex);
                    break;
                case LEVEL_INFO:
                    // Info messages also go to standard output, but only while a user is logged in
                    // with role "0".
                    if (AppLocal.user != null) {
                        if (AppLocal.user.getRole().equals("0")) {
                            System.out.println(msg);
                        }
                    }
                    logger.log(Level.OFF, msg, ex);
                    break;
                case LEVEL_WARNING:
                    logger.log(Level.WARNING, msg, ex);
                    break;
                default:
                    logger.log(Level.OFF, msg, ex);
                    break;
            }

        } catch (SecurityException ex1) {
            logger.log(Level.SEVERE, ex.getMessage(), ex1);
        } catch (IOException ex1) {
            // Opening the file failed, so the error goes through a separate logger named after
            // this class, which has no file handler added here.
            Logger.getLogger(LogToFile.class.getName()).log(Level.SEVERE, null, ex1);
        }
    }

    public static String getTeamViewerId() {
        // The lookup runs only while the cached ID is null; "NON DEFINI" is cached too, so a
        // failed lookup is not repeated.
        if (AppLocal.TEAMVIEWER_ID == null) {
            PowerShellResponse response = PowerShell.executeSingleCommand("if(Test-Path -Path HKLM:\\SOFTWARE\\TeamViewer) {(Get-ItemProperty -Path HKLM:\\SOFTWARE\\TeamViewer).ClientID} if(Test-Path -Path HKLM:\\SOFTWARE\\Wow6432Node\\TeamViewer){(Get-ItemProperty -Path HKLM:\\SOFTWARE\\Wow6432Node\\TeamViewer).ClientID}");
            if (response != null && response.getCommandOutput() != null && !response.getCommandOutput().isEmpty()) {
                System.out.println("++++++++++++ response.getCommandOutput() : " + response.getCommandOutput());
                String temviewer_id = response.getCommandOutput();
                // Splitting before every non-digit keeps the leading run of digits whole: output
                // "123456789\r\n" gives "123456789" first, and when both registry keys exist only
                // the first ID printed is used.
                String[] result = temviewer_id.split("(?=\\D)");
                if(result.length>0 && StringUtils.isNumber(result[0].trim()))
                    AppLocal.TEAMVIEWER_ID = result[0].trim();     
                else
                    AppLocal.TEAMVIEWER_ID = "NON DEFINI";
            } else {
                AppLocal.TEAMVIEWER_ID = "NON DEFINI";
            }
        }
        return AppLocal.TEAMVIEWER_ID;
    }
}
