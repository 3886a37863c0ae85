/*
 * Appends log records to an XML file in a properties folder, placed in the working directory when
 * the app runs portable and in the user home otherwise, and also sends severe exceptions to
 * Sentry. The file handler is created on the first log call and kept in a static field, so every
 * later call writes to the same file. The class also reads the TeamViewer client ID from the
 * Windows registry through PowerShell once and caches it in AppLocal.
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
	
    protected final static Logger logger = Logger.getLogger("PROCAISSE_LOG : 5.0.63");
    /**
     * Computed once when the class loads, so a later change to AppLocal.IS_APP_PORTABLE does not
     * move the file.
     */
    public static String logFile = (AppLocal.IS_APP_PORTABLE? Paths.get(".").toAbsolutePath().normalize().toString() : SystemUtils.SYS_USER_HOME)
    + File.separator + "procaisse-properties" + File.separator + "procaisse_log.xml";
    
    public static final String LEVEL_SEVERE = "severe";
    private static SentryLogger  mSentryLogger = SentryLogger.getInstance();
    public static final String LEVEL_WARNING = "LEVEL_WARNING";
    public static final String LEVEL_INFO = "LEVEL_INFO";
    public static final String LEVEL_CONFIG = "config";
    public static final String LEVEL_FINE = "fine";
    public static final String LEVEL_FINER = "finer";
    public static final String LEVEL_FINEST = "finest";
    
    private static FileHandler fh = null;
    
    public static void log(String level, String msg, Exception ex){
        try {
            // Create the file handler once and attach it to the logger
            if (fh == null) {
                // Append mode keeps entries from earlier runs; if the handler cannot be created,
                // the IOException is caught below and fh stays null, so the next call tries again.
                fh = new FileHandler(logFile, true);
                logger.addHandler(fh);
            }
            
            // Levels are matched against the string constants above, so callers must pass those
            // exact values; any other string goes to the default branch.
            switch (level) {
                case LEVEL_SEVERE:
                    // For severe entries the message comes from ex, not from msg (msg without ex), and the
                    // exception is also passed to Sentry.
                    logger.log(Level.SEVERE, ex != null ? ex.getMessage() : msg, ex);
                    // sentry log error....
                    if (ex != null)
                        mSentryLogger.log(ex);
                    break;
                case LEVEL_WARNING:
                    logger.log(Level.WARNING, msg, ex);
                    break;
                case LEVEL_INFO:
                    // Info messages are echoed to the console only for a logged-in user whose role
                    // is "0"; with no break, they then fall through and are logged like the finer
                    // levels.
                    if(AppLocal.user != null && AppLocal.user.getRole().equals("0"))
                    System.out.println(msg);
                case LEVEL_CONFIG:
                case LEVEL_FINE:
                case LEVEL_FINER:
                case LEVEL_FINEST:
                default:
                    
                    // Every level other than severe and warning is recorded with Level.OFF.
                    logger.log(Level.OFF, msg, ex);
            }
        } catch (SecurityException ex1) {
            logger.log(Level.SEVERE, ex.getMessage(), ex1);
        } catch (IOException ex1) {
             Logger.getLogger(LogToFile.class.getName()).log(Level.SEVERE, null, ex1);
        }
        
    }

    /**
     * Runs the PowerShell query only while AppLocal.TEAMVIEWER_ID is null; after the first call,
     * successful or not, the cached ID or "NON DEFINI" is returned without querying again.
     */
    public static String getTeamViewerId() {
		if (AppLocal.TEAMVIEWER_ID == null) { 
		    // Checks both the native and the Wow6432Node registry keys; if both exist, the output
		    // holds two IDs and only the first one is kept below.
		    PowerShellResponse response = PowerShell.executeSingleCommand("if(Test-Path -Path HKLM:\\SOFTWARE\\TeamViewer) {"
                            + "(Get-ItemProperty -Path HKLM:\\SOFTWARE\\TeamViewer).ClientID} "
                            + "if(Test-Path -Path HKLM:\\SOFTWARE\\Wow6432Node\\TeamViewer){"
                            + "(Get-ItemProperty -Path HKLM:\\SOFTWARE\\Wow6432Node\\TeamViewer).ClientID}");

		    if (response != null && response.getCommandOutput() != null && !response.getCommandOutput().isEmpty()) {
		        System.out.println("++++++++++++ response.getCommandOutput() : " + response.getCommandOutput());

		        String temviewer_id = response.getCommandOutput();
		        // The lookahead splits before every non-digit, so result[0] is the leading run of
		        // digits; for example "123456789\r\n987" gives "123456789".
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
