/*
 * Sends exceptions to a Sentry server through one shared client, attaching tags and extra fields
 * that describe the installation. getInstance creates the single instance on first use, and its
 * constructor builds the client from the DSN constant. log first checks that the Sentry host
 * answers and does nothing when it does not. Otherwise it fills the client context with tags and
 * with the map built by fillInfosExtra, sets the release and server name, and then sends the
 * exception. The InfoUserLog and MarqueNFC fields are cached between calls.
 */
package fr.brivevio.procaisse.log;

import com.telvozo.basic.BasicStorage;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.LogToFile;
import com.utils.NetworkUtils;

import io.sentry.SentryClient;
import io.sentry.SentryClientFactory;
import io.sentry.context.Context;

import java.util.Map;

/**
 * Client de log
 */
public class SentryLogger {
    private final String SENTRY_HOST = "sentry.vendor.example";
    private final String SENTRY_DSN = "https://SENTRY_PUBLIC_KEY@sentry.vendor.example/2";
    private SentryClient sentry = null;
    private InfoUserLog mInfoUserLog = null;
    private MarqueNFC marqueNFCDB = null;

    /**
     * Shared instance, created by the first getInstance call and then returned by every later
     * call.
     */
    private static SentryLogger mInstance = null;

    private SentryLogger() {
        /**
         * Sentry log
        **/
        sentry = SentryClientFactory.sentryClient(SENTRY_DSN);
    }

    public static SentryLogger getInstance() {
        if (mInstance == null) {
            mInstance = new SentryLogger();
        }
        return mInstance;
    }

    // Test network
    private boolean isNetworkConnected() {
        // Reachability probe of the Sentry host on port 443; log sends nothing when this returns
        // false.
        return NetworkUtils.isNetworkConnected(SENTRY_HOST, 443, 5000);
    }

    /**
     * Refreshes the one cached InfoUserLog and returns its map. The versions are rewritten on each
     * call. The licence fields are rewritten only when AppLocal.licenseText is set and otherwise
     * keep their earlier values. The brand record is copied in only while the log holds none, and
     * it is looked up in BasicStorage until it is found.
     */
    private Map<String, Object> fillInfosExtra() {
        if (marqueNFCDB == null) {
            if (BasicStorage.contains("MARQUE_NF_INSTANCE")) {
                marqueNFCDB = (MarqueNFC) BasicStorage.getObject("MARQUE_NF_INSTANCE");
            }
        }
        if (mInfoUserLog == null) {
            mInfoUserLog = new InfoUserLog();
        }

        if (mInfoUserLog.getMarqueNFC() == null) {
            mInfoUserLog.setMarqueNFC(marqueNFCDB);
        }
        mInfoUserLog.setDatabaseVersion("3.93.84");
        mInfoUserLog.setSoftwareVersion("8.0.150");
        if (AppLocal.licenseText != null) {
            mInfoUserLog.setLicenseEmail(AppLocal.licenseText.getUserEMail());
            mInfoUserLog.setLicenseCompany(AppLocal.licenseText.getUserCompany());
            mInfoUserLog.setLicenseFullName(AppLocal.licenseText.getUserFullName());
            mInfoUserLog.setLicenseId(AppLocal.licenseText.getLicenseID());
            mInfoUserLog.setLicenseActivationId(AppLocal.licenseText.getActivationID());
        }
        mInfoUserLog.setPhoneTicket(AppLocal.phoneRestaurant);
        return mInfoUserLog.asMap();
    }

    /**
     * Adds two tags and every map entry as an extra to the client's context. log ignores the
     * returned value, so the useful effect is the change to the shared context.
     */
    private Context getContextAndFillExtra() {
        Context context = sentry.getContext();
        Map<String, Object> data = fillInfosExtra();
        context.addTag("id", AppLocal.getActivationId() + "");
        context.addTag("Teamviwer_id", LogToFile.getTeamViewerId());
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            context.addExtra(key, value);
        }
        return context;
    }

    /**
     * An unreachable host makes this method return without sending, so the exception is dropped
     * here.
     */
    public void log(Throwable e) {
        if (isNetworkConnected()) {
            System.out.println("++++ send exception to sentry");
            getContextAndFillExtra();
            sentry.setRelease("8.0.150");
            // Uses the text demo company as server name when no licence is loaded.
            sentry.setServerName(AppLocal.licenseText != null ? AppLocal.licenseText.getUserCompany() : "demo company");
            sentry.sendException(e);
        }
    }

}
