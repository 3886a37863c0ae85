package com.telvozo.service;

import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.config.JPanelConfigBack;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.parser.CarteParser;
import com.telvozo.pos.parser.ResponseObject;
import com.telvozo.pos.util.FilerUtils;

import fr.brivevio.procaisse.services.LocalScreenService;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

/**
 * The restaurant's carte on the online-order host: this till's catalogue and images are published
 * under the site id (ID_SITE_ORDERS), and the carte of another database (ID_DATABASE_DOWNLOAD) can
 * be fetched into this till, as a slave does from its master.
 */
public class CarteService {

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	private final DataLogicSales dlSales;
	private final DataLogicItems dlItems;
	private final AppView m_App;
	/**
	 * Long read and write timeouts, as the image zip and the whole carte can take minutes to send.
	 */
	private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
			.writeTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).build();

	public CarteService(DataLogicSales dlSales, DataLogicItems dlItems, AppView app) {
		this.dlSales = dlSales;
		this.dlItems = dlItems;
		this.m_App = app;
	}

	public void uploadCarte() throws IOException {
		org.json.simple.JSONObject carte = ResponseObject.getJsonCarteANDParams(CarteSyncService.getPrinters(), CarteSyncService.getCategories(),
				CarteSyncService.getItems(), CarteSyncService.getSupplements(), CarteSyncService.getCartes(),
				CarteSyncService.getCarteMenu(), CarteSyncService.getGroupsSubOptions(), CarteSyncService.getPromotionsProduct(),
				LocalScreenService.getInstance().getAllScreens());
		// The body is not read; closing releases the connection.
		execute(new Request.Builder().url(url(AppLocal.ID_SITE_ORDERS, "")).post(RequestBody.create(carte.toString(), JSON)).build()).close();
	}

	/**
	 * Sends the zip of the product, category, option, supplement and ingredient images.
	 */
	public boolean uploadPicture() throws IOException {
		File images = FilerUtils.getInstance().getFileImagesToUpload();
		// Nothing to upload: no request is sent, and false tells the caller.
		if (images == null) {
			return false;
		}
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", images.getName(), RequestBody.create(images, MediaType.parse("application/zip"))).build();
		execute(new Request.Builder().url(url(AppLocal.ID_SITE_ORDERS, "/images")).post(body).build()).close();
		return true;
	}

	public void downloadCarte() throws Exception {
		try (Response response = execute(new Request.Builder().url(url(AppLocal.ID_DATABASE_DOWNLOAD, "")).get().build())) {
			Object[] result = CarteParser.parseItems(new JSONObject(response.body().string()));
			AppLocal.dlSync.persistGlobal(result, false);
		}
	}

	public void downloadPicture() throws Exception {
		File images = FilerUtils.getInstance().getFileFullPath("images");
		File zip = File.createTempFile("images", ".zip");
		try (Response response = execute(new Request.Builder().url(url(AppLocal.ID_DATABASE_DOWNLOAD, "/images")).get().build())) {
			FileUtils.copyInputStreamToFile(response.body().byteStream(), zip);
			FileUtils.forceMkdir(images);
			// The zip is extracted into the parent of images, not into images itself.
			JPanelConfigBack.unZipIt(zip.getAbsolutePath(), images.getParentFile().getAbsolutePath());
		} finally {
			// The temp zip is removed even when the download or extraction fails.
			zip.delete();
		}
	}

	private String url(String id, String path) throws IOException {
		// Checked before any request, so a missing host or id fails without network access.
		if (AppLocal.ONLINE_ORDER_HOST_NAME == null || AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty() || id == null || id.isEmpty()) {
			throw new IOException("Nom machine ou identifiant de la carte absent");
		}
		// An empty path gives the carte itself, "/images" its picture zip.
		return AppLocal.ONLINE_ORDER_HOST_NAME + "/cartes/" + id + path;
	}

	private Response execute(Request request) throws IOException {
		Response response = client.newCall(request).execute();
		// A failed response is closed here, so callers only close the ones they get back.
		if (!response.isSuccessful()) {
			response.close();
			throw new IOException("HTTP " + response.code() + " : " + request.url());
		}
		return response;
	}
}
