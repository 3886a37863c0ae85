/*
 * Reports throwables to Sentry through one lazily created instance that holds a single client
 * built from the DSN. log first probes the reporting host and drops the event if it is
 * unreachable. It then writes tags and extras into the client's own context, sets release and
 * server name, and sends. InfoUserLog and the NFC brand object are cached in fields and reused on
 * every later call.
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

public class SentryLogger {
    // the system property sentry.dsn (the library's own key) replaces the vendor's server, e.g. noop://127.0.0.1
    private final String SENTRY_DSN = System.getProperty("sentry.dsn", "https://SENTRY_PUBLIC_KEY@sentry.vendor.example/2");
    private final String SENTRY_HOST = java.net.URI.create(SENTRY_DSN).getHost();
    /**
     * A DSN with the https scheme and no port gives 443, one naming port 9000 gives 9000, and any
     * other scheme without a port, such as noop, gives 80.
     */
    private final int SENTRY_PORT = java.net.URI.create(SENTRY_DSN).getPort() < 0 ? (SENTRY_DSN.startsWith("https:") ? 443 : 80) : java.net.URI.create(SENTRY_DSN).getPort();

    private SentryClient sentry = null;
    private InfoUserLog mInfoUserLog = null;
    private MarqueNFC marqueNFCDB = null;
    private static SentryLogger mInstance = null;

    private SentryLogger() {
        sentry = SentryClientFactory.sentryClient(SENTRY_DSN);
    }

    public static SentryLogger getInstance() {
        if (mInstance == null) {
            mInstance = new SentryLogger();
        }
        return mInstance;
    }


    /**
     * Probes the reporting host on the DSN's port (443 or 80 by scheme when it names none) with a five-second
     * timeout; a failed probe means the event is dropped, not queued.
     */
    private boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(SENTRY_HOST, SENTRY_PORT, 5000);
    }

    /**
     * The NFC brand is looked up in BasicStorage only while the field is still null, so a missing
     * entry is retried on the next call. A found entry is never refreshed.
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
        // The first non-null brand stays on the reused InfoUserLog, and later lookups do not
        // replace it.
        if (mInfoUserLog.getMarqueNFC() == null) {
            mInfoUserLog.setMarqueNFC(marqueNFCDB);
        }
        mInfoUserLog.setDatabaseVersion("3.93.86");
        mInfoUserLog.setSoftwareVersion("8.0.166");

        // Because the same InfoUserLog is reused, license fields set on an earlier call remain
        // when licenseText is later null.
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

    private Context getContextAndFillExtra() {
        Context context = sentry.getContext();
        Map<String, Object> data = fillInfosExtra();
        // Concatenating with an empty string turns the activation id into a string, so a null
        // reference becomes the text "null".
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
     * The probe runs on the caller's thread, so logging can block until it times out. The context
     * returned by getContextAndFillExtra is ignored because the tags and extras were written into
     * the client's own context.
     */
    public void log(Throwable e) {
        if (isNetworkConnected()) {
            System.out.println("++++ send exception to sentry");
            getContextAndFillExtra();
            sentry.setRelease("8.0.166");
            sentry.setServerName(AppLocal.licenseText != null ? AppLocal.licenseText.getUserCompany() : "demo company");
            sentry.sendException(e);
        }

    }

}
