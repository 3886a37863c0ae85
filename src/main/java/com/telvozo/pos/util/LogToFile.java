/*
 * Writes log records to an XML file through java.util.logging, forwards severe exceptions to
 * SentryLogger, and looks up the TeamViewer ID through PowerShell. The file handler is created
 * lazily on the first log call and shared by all later calls. Levels are passed as the string
 * constants declared here, which the switch in log matches by their literal values.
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

    protected static final Logger logger = Logger.getLogger("PROCAISSE_LOG : 8.0.118");
    /**
     * Portable installs keep the log under the working directory, others under
     * SystemUtils.SYS_USER_HOME, both inside a procaisse-properties folder; the path is computed
     * once when the class loads.
     */
    public static String logFile = (AppLocal.IS_APP_PORTABLE ? Paths.get(".").toAbsolutePath().normalize().toString() : SystemUtils.SYS_USER_HOME) + File.separator + "procaisse-properties" + File.separator + "procaisse_log.xml";
    /**
     * The level strings differ in style, and the switch in log uses their literal values, so a
     * constant and its case must change together.
     */
    public static final String LEVEL_SEVERE = "severe";
    private static SentryLogger mSentryLogger = SentryLogger.getInstance();
    public static final String LEVEL_WARNING = "LEVEL_WARNING";
    public static final String LEVEL_INFO = "LEVEL_INFO";
    public static final String LEVEL_CONFIG = "config";
    public static final String LEVEL_FINE = "fine";
    public static final String LEVEL_FINER = "finer";
    public static final String LEVEL_FINEST = "finest";

    // shared file handler, created and attached once
    private static FileHandler fh = null;

    public static void log(String level, String msg, Exception ex) {
        try {
            // fh is assigned only after the FileHandler is built, so a failure to open the file
            // leaves it null and the next call tries again; the true flag appends to the existing
            // file.
            if (fh == null) {
                fh = new FileHandler(logFile, true);
                logger.addHandler(fh);
            }
            // A null level makes the string switch throw NullPointerException, which neither catch
            // below handles.
            switch (level) {
                case "severe":
                    // Severe entries log the exception's own message and ignore msg; without an
                    // exception, msg is logged.
                    logger.log(Level.SEVERE, ex != null ? ex.getMessage() : msg, ex);
                    // Only severe entries that carry an exception reach Sentry.
                    if (ex != null)
                        mSentryLogger.log(ex);
                    break;
                case "LEVEL_WARNING":                   
                    logger.log(Level.WARNING, msg, ex);
                    break;
                // After the console echo for users with role "0", control falls through to the
                // fine-level cases, so the message is also logged at Level.OFF.
                case LogToFile.LEVEL_INFO:
                    if (AppLocal.user != null && AppLocal.user.getRole().equals("0")) {
                        System.out.println(msg);
                    }
                case "config":                    
                case "fine":                    
                case "finer":                   
                case "finest":
                    // Level.OFF carries the highest level value, so the record passes the level
                    // check and is written unless the logger's or the handler's own level is OFF.
                    logger.log(Level.OFF, msg, ex);
                    break;
                default:
                    logger.log(Level.OFF, msg, ex);
            }
        } catch (SecurityException ex1) {
            logger.log(Level.SEVERE, ex.getMessage(), ex1);
        } catch (IOException ex1) {
            Logger.getLogger(LogToFile.class.getName()).log(Level.SEVERE, null, ex1);
        }
    }

    public static String getTeamViewerId() {
        // The result, including NON DEFINI, is cached in AppLocal.TEAMVIEWER_ID, so PowerShell
        // runs only while that field is null.
        if (AppLocal.TEAMVIEWER_ID == null) {
            // The command prints ClientID from both the 64-bit and the Wow6432Node TeamViewer
            // registry keys when each exists, so the output can hold the ID twice.
            PowerShellResponse response = PowerShell.executeSingleCommand("if(Test-Path -Path HKLM:\\SOFTWARE\\TeamViewer) {(Get-ItemProperty -Path HKLM:\\SOFTWARE\\TeamViewer).ClientID} if(Test-Path -Path HKLM:\\SOFTWARE\\Wow6432Node\\TeamViewer){(Get-ItemProperty -Path HKLM:\\SOFTWARE\\Wow6432Node\\TeamViewer).ClientID}");
            if (response != null && response.getCommandOutput() != null && !response.getCommandOutput().isEmpty()) {
                System.out.println("++++++++++++ response.getCommandOutput() : " + response.getCommandOutput());
                String temviewer_id = response.getCommandOutput();
                // Splitting before every non-digit keeps the leading run of digits in result[0]:
                // output 123456789, a line break, then 123456789 again yields 123456789.
                String[] result = temviewer_id.split("(?=\\D)");
                if (result.length > 0 && StringUtils.isNumber(result[0].trim())) {
                    AppLocal.TEAMVIEWER_ID = result[0].trim();
                } else {
                    AppLocal.TEAMVIEWER_ID = "NON DEFINI";
                }
            } else {
                AppLocal.TEAMVIEWER_ID = "NON DEFINI";
            }
        }
        return AppLocal.TEAMVIEWER_ID;
    }

}
