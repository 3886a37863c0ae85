/*
 * Sends throwables to a Sentry server, tagged and enriched with details about the install, its
 * licence and the restaurant phone. One lazily created instance holds the Sentry client plus a
 * cached InfoUserLog and MarqueNFC that are reused across calls. log first probes the Sentry host
 * on port 443 with a 5000 ms timeout. Only if that probe succeeds does it fill the client's
 * context, set the release and server name, and send the exception.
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

    private final String SENTRY_HOST = "sentry.example";
    private final String SENTRY_DSN = "https://SENTRY_PUBLIC_KEY@sentry.example/2";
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

    private boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(SENTRY_HOST, 443, 5000);
    }

    private Map<String, Object> fillInfosExtra() {

        // The MarqueNFC is read from BasicStorage only while none is cached, so once it is loaded,
        // later changes in storage are not picked up.
        if (this.marqueNFCDB == null && BasicStorage.contains("MARQUE_NF_INSTANCE")) {
            marqueNFCDB = (MarqueNFC) BasicStorage.getObject("MARQUE_NF_INSTANCE");
        }

        if (this.mInfoUserLog == null) {
            mInfoUserLog = new InfoUserLog();
        }

        // InfoUserLog keeps the first MarqueNFC it is given; if none is cached yet, it stays null
        // and is tried again on the next call.
        if (mInfoUserLog.getMarqueNFC() == null) {
            mInfoUserLog.setMarqueNFC(marqueNFCDB);
        }
        mInfoUserLog.setDatabaseVersion("3.93.63");
        mInfoUserLog.setSoftwareVersion("8.0.76");
        // With no licence loaded, the licence fields keep whatever values an earlier call set.
        if(AppLocal.licenseText != null){
            mInfoUserLog.setLicenseEmail(AppLocal.licenseText.getUserEMail());
            mInfoUserLog.setLicenseCompany(AppLocal.licenseText.getUserCompany());
            mInfoUserLog.setLicenseFullName(AppLocal.licenseText.getUserFullName());
            mInfoUserLog.setLicenseId(AppLocal.licenseText.getLicenseID());
            mInfoUserLog.setLicenseActivationId(AppLocal.licenseText.getActivationID());
        }
        mInfoUserLog.setPhoneTicket(AppLocal.phoneRestaurant);

        return this.mInfoUserLog.asMap();
    }

    private Context getContextAndFillExtra() {
        Context context = sentry.getContext();
        Map<String, Object> data = fillInfosExtra();
        // Tags and extras go into the client's own context, so log ignores the returned value and
        // relies on this side effect.
        context.addTag("id", AppLocal.getActivationId() + "");
        context.addTag("Teamviwer_id", LogToFile.getTeamViewerId());

        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            context.addExtra(key, value);
        }
        return context;
    }

    public void log(Throwable e) {
        if (isNetworkConnected()) {
            System.out.println("++++ send exception to sentry");
            getContextAndFillExtra();

            sentry.setRelease("8.0.76");
            // The server name falls back to "demo company" when no licence is loaded.
            String company = AppLocal.licenseText != null ? AppLocal.licenseText.getUserCompany() : "demo company";
            sentry.setServerName(company);
            sentry.sendException(e);
        }
    }

}
