/*
 * Sends exceptions to a Sentry server through one lazily created client, but only after checking
 * that the Sentry host answers on port 443 within 5000 ms. Before each send it tags the client
 * context with the activation id and an id from LogToFile. It also copies extras from an
 * InfoUserLog filled with stored NFC data, fixed version strings, licence fields and the
 * restaurant phone. That InfoUserLog is created once and reused on later calls.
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
	private final String SENTRY_HOST = "sentry.logs.example";
	private final String SENTRY_DSN = "https://<SENTRY_PUBLIC_KEY>@sentry.logs.example/2";
	private SentryClient sentry = null;
	private InfoUserLog mInfoUserLog = null;
	private MarqueNFC marqueNFCDB = null;
	private static SentryLogger mInstance = null;
	
	private SentryLogger() {
		// instantiate the client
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
		// The NFC object is read from BasicStorage only until it is found; after that the cached
		// reference is reused even if storage changes.
		if (marqueNFCDB == null && BasicStorage.contains("MARQUE_NF_INSTANCE")) {
			marqueNFCDB = (MarqueNFC) BasicStorage.getObject("MARQUE_NF_INSTANCE");
		}

		if (mInfoUserLog == null) {
			mInfoUserLog = new InfoUserLog();
		}
		
		// Set only while empty, so the first non-null NFC object stays attached for good.
		if (mInfoUserLog.getMarqueNFC() == null) {
			mInfoUserLog.setMarqueNFC(marqueNFCDB);
		}

		mInfoUserLog.setDatabaseVersion("3.92.71");
		mInfoUserLog.setSoftwareVersion("5.0.63");
		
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
		// This is the client's shared context, so tags and extras added here build up across
		// sends, with each key replaced by its latest value.
		Context context = sentry.getContext();
		Map<String, Object> data = fillInfosExtra();
		context.addTag("id", AppLocal.licenseText.getActivationID()+"");
		context.addTag("Teamviwer_id", LogToFile.getTeamViewerId());
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			context.addExtra(key, value);
		}
		
		return context;
	}
	
	public void log(Throwable e) {
		// When the host cannot be reached the exception is dropped, not queued for a later send.
		if (isNetworkConnected()) {
			System.out.println("++++ send exception to sentry");
			getContextAndFillExtra();
			sentry.setRelease("5.0.63");
			sentry.setServerName(AppLocal.licenseText.getUserCompany());
			sentry.sendException(e);
		}
	}
}
