/*
 * Keeps this till in step with a master till and pushes status changes to kiosks, all over plain
 * HTTP on port 9095. Pull methods read JSON from the master at AppLocal.master_address, parse it
 * with CarteParser, UserParser or PhotoParser, and store it through AppLocal.dlSync. Each image
 * group goes through addImage, which asks an "exist" endpoint first and only calls synchFile when
 * the master answers OK. synchFile then downloads a zip into the images folder under the user
 * home, unzips it and deletes it. Push methods send one JSON body to every kiosk that BorneService
 * lists with a non-empty IP, and they log failures instead of throwing them.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.config.JPanelConfigBack;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.parser.CarteParser;
import com.telvozo.pos.parser.PhotoParser;
import com.telvozo.pos.parser.UserParser;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;

import fr.brivevio.procaisse.dao.entities.BorneInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Process-wide singleton: the first getInstance call fixes the AppView and the looked-up services
 * for the rest of the run.
 */
public class SynchroService {

	
	private DataLogicSystem dlSystem;
	/**
	 * Created lazily by getInstance; later calls return this same object whatever argument they
	 * pass.
	 */
	private static SynchroService m_instance = null;
	private AppView m_App = null;
	private fr.brivevio.procaisse.services.BorneService mBorneService;

	final FilerUtils m_FilerUtils = FilerUtils.getInstance();
		
	/**
	 * With no AppView the constructor falls back to the object stored under "APP_ROOT_INSTANCE",
	 * so that object must already be in BasicStorage.
	 */
	public static SynchroService getInstance() {
		if (m_instance == null) {
			m_instance = new SynchroService(null);
		}
		return m_instance;
	}
	
	/**
	 * m_App2 is only used when no instance exists yet; if getInstance() ran first, this argument
	 * is ignored.
	 */
	public static SynchroService getInstance(AppView m_App2) {
		if (m_instance == null) {
			m_instance = new SynchroService(m_App2);
		}
		return m_instance;
		
	}

	/**
	 * If both the argument and the stored "APP_ROOT_INSTANCE" are null, m_App.getBean throws a
	 * NullPointerException and no instance is created.
	 */
	private SynchroService(AppView m_App2) {
		m_App = m_App2;
		if(m_App == null){
			m_App = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
		}
		System.out.println("+++++++++++++++ m_App 2 this.m_App : "+m_App);
		dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.dao.DataLogicSystem");
		mBorneService = fr.brivevio.procaisse.services.BorneService.getInstance();
	}
	
	/**
	 * The catalogue is stored before its images are fetched. When synch_properties is false, the
	 * promo and size settings come from the catalogue payload through synchrParams; when it is
	 * true, synchProperties downloads the whole property file instead. Any network or parse error
	 * propagates and skips every later step, so a catalogue failure also leaves users and
	 * properties unsynced.
	 */
	public void synchronize(boolean synch_carte, boolean synch_users, boolean synch_properties ) throws MalformedURLException, IOException, BasicException, SQLException {
		String ip_address = AppLocal.master_address;
		if (synch_carte) {
			String url_base = "http://" + ip_address + ":9095/items/list";
			URL url = new URL(url_base);
			
			// The stream is decoded as UTF-8 whatever charset the server declares.
			JSONTokener tokener = new JSONTokener(new InputStreamReader(url.openStream(), "UTF-8"));
			
			JSONObject data = new JSONObject(tokener);
			Object[] result = CarteParser.parseItems(data);
			AppLocal.dlSync.persistGlobal(result, false);
			// traitement de la synchro des images
			
			addImage(ip_address, "products");
			// The key must be spelled "catagories" to match the case in addImage; any unknown key
			// falls to the default case and fetches the product images again.
			addImage(ip_address, "catagories");
			addImage(ip_address, "options");
			addImage(ip_address, "supplements");
			addImage(ip_address, "ingredients");
			if(!synch_properties){
				AppLocal.RELOAD_PROPERTIES_AFTER_SYNCH =false;
				synchrParams(data);
			}
			// Reached only after the catalogue and all five image groups were processed without an
			// exception.
			AppLocal.product_management = true;
		}
		if(synch_users){
			synchUsers("http://" + ip_address + ":9095/items/users");
		}
		if(synch_properties){
			AppLocal.RELOAD_PROPERTIES_AFTER_SYNCH =false;
			synchProperties(ip_address);
		}
		
	}

	/**
	 * Users are fetched in one request, turned into a User list and handed in full to
	 * persistUsers.
	 */
	private void synchUsers(String url_base) throws MalformedURLException, IOException, BasicException, SQLException{
		URL url = new URL(url_base);
		
		JSONTokener tokener = new JSONTokener(new InputStreamReader(url.openStream(), "UTF-8"));		
		JSONObject data = new JSONObject(tokener);
		List<User> users = UserParser.parseUser(data);
		AppLocal.dlSync.persistUsers(users);
	}
	
	/**
	 * Downloads the zip at url and unpacks it into the images folder. Callers pass the group key
	 * as name_file, e.g. "logos" becomes <user home>/images/logos.zip during the transfer.
	 */
	private void synchFile(String url, String name_file) throws IOException{
		FilerUtils m_FilerUtils = FilerUtils.getInstance();
		Client client = ClientBuilder.newClient();
		Response response_product = client.target(url)
				.request()
				.get();
				
				File directory = m_FilerUtils.getFileFullPath("images");
				// forceMkdir also creates missing parents, and it throws if a plain file already
				// has that path.
				FileUtils.forceMkdir(directory);
				
				String old_directory_path = SystemUtils.SYS_USER_HOME+File.separator+"images" +File.separator+""+name_file;
				File old_directoy = new File(old_directory_path);
				// The earlier folder for this group is only reported here; it is neither removed
				// nor merged, so unzipping writes over it file by file.
				if(old_directoy.exists()){
					System.out.println("++++++++++++ old_directoy exist :  "+ old_directoy.getAbsolutePath());
				}
				
				// The cast relies on the client returning the unread body as an InputStream; any
				// other entity type would throw a ClassCastException.
				InputStream inputStream = (InputStream) response_product.getEntity();
				
				String FILE_PATH = SystemUtils.SYS_USER_HOME+File.separator+"images" +File.separator+""+name_file+".zip";
				System.out.println("++++++++++ FILE_PATH : "+FILE_PATH);
				File file = new File(FILE_PATH);
				System.out.println("+++++++++++++++++++ file : "+ file);
				System.out.println("++++++++++++++++ copy file");

				FileUtils.copyInputStreamToFile(inputStream, file);
				System.out.println("+++++++++++++++ unzipt file");

			    // The paths of the entries inside the archive decide where files land under
			    // images. The zip is deleted afterwards, and the result of delete is not checked.
			    JPanelConfigBack.unZipIt(file.getAbsolutePath(), new File(SystemUtils.SYS_USER_HOME, "images").getAbsolutePath());
			    file.delete();
	}	
	
	
	/**
	 * Maps an image group key to its pair of exist and download endpoints. A key with no case of
	 * its own uses the product endpoints.
	 */
	private void addImage(String ip_adress, String file_name) throws MalformedURLException, IOException {
		URL url_exist = null;
		String url_download = null;
		switch (file_name) {
		case "products":
			url_exist = new URL("http://" + ip_adress + ":9095/items/existProducts");
			url_download = "http://" + ip_adress + ":9095/items/downloadProducts";
			break;
		case "catagories":
			url_exist = new URL("http://" + ip_adress + ":9095/items/existCategories");
			url_download = "http://" + ip_adress + ":9095/items/downloadCategories";
			break;			
		case "options":
			url_exist = new URL("http://" + ip_adress + ":9095/items/existOptions");
			url_download = "http://" + ip_adress + ":9095/items/downloadOptions";
			break;
		case "supplements":
			url_exist = new URL("http://" + ip_adress + ":9095/items/existSupplements");
			url_download = "http://" + ip_adress + ":9095/items/downloadSupplements";
			break;
	    case "photosBorne":
	    	url_exist = new URL("http://" + ip_adress + ":9095/items/existPhotoBorne");
			url_download = "http://" + ip_adress + ":9095/items/downloadPhotoBorne";
			break;
		case "photosPub":
	    	url_exist = new URL("http://" + ip_adress + ":9095/items/existPhotoPub");
			url_download = "http://" + ip_adress + ":9095/items/downloadPhotoPub";
			break;
		case "photosDisplay":
	    	url_exist = new URL("http://" + ip_adress + ":9095/items/existPhotoDualScreen");
			url_download = "http://" + ip_adress + ":9095/items/downloadPhotoDualScreen";
			break;
		case "logos":
	    	url_exist = new URL("http://" + ip_adress + ":9095/items/existLogos");
			url_download = "http://" + ip_adress + ":9095/items/downloadLogos";
			break;
		case "ingredients":
			url_exist = new URL("http://" + ip_adress + ":9095/items/existIngredients");
			url_download = "http://" + ip_adress + ":9095/items/downloadIngredients";
			break;
		default:
			url_exist = new URL("http://" + ip_adress + ":9095/items/existProducts");
			url_download = "http://" + ip_adress + ":9095/items/downloadProducts";
			break;
		}

		System.out.println("++++++++++++ url_exist : "+url_exist);
		System.out.println("+++++++++++++ url_download : "+url_download);
		
		JSONTokener tokener_exist_product = new JSONTokener(new InputStreamReader(url_exist.openStream(), "UTF-8"));
		
		JSONObject data_exist = new JSONObject(tokener_exist_product);
		// getString throws a JSONException when "ERROR" is missing. Any value other than "OK"
		// skips the download without a log entry beyond the print.
		String message = data_exist.getString("ERROR");

		System.out.println("+++++++++ file_name : "+file_name);
		System.out.println("+++++++++ message : "+message);
		if(message.equals("OK")){
			synchFile(url_download, file_name);
		} 
	}
	
	
	/**
	 * Photo records are stored first, then the master's property file replaces the local one, and
	 * only then are the four kiosk-related image groups fetched. An exception at any step stops
	 * the ones after it.
	 */
	private void synchProperties(String ip_address) throws IOException, BasicException, SQLException{
		URL url_images = new URL("http://" + ip_address + ":9095/items/imagesBorne");
		JSONTokener tokener = new JSONTokener(new InputStreamReader(url_images.openStream(), "UTF-8"));				
		JSONObject data = new JSONObject(tokener);
		
		Object[] result = PhotoParser.parsePhoto(data);
		AppLocal.dlSync.persistPhoto(result);
		
		Client client = ClientBuilder.newClient();
		String url_properties = "http://" + ip_address + ":9095/items/downloadProperties";
		Response response = client.target(url_properties)
				.request()
				.get();

		InputStream inputStream = (InputStream) response.getEntity();
		// The target is procaisse.properties directly under the user home. It is filled from the
		// downloaded stream and then saved, so the master's values go to disk.
		File configfile = new File(SystemUtils.SYS_USER_HOME + File.separator + "procaisse.properties");		
		AppConfig appConfig = new AppConfig(configfile, true);
		appConfig.load(inputStream);
		appConfig.save();
		
		addImage(ip_address, "photosBorne");
		addImage(ip_address, "photosPub");
		addImage(ip_address, "photosDisplay");
		addImage(ip_address, "logos");
	}
	/**
	 * The JSON body is built once and reused for every kiosk. The inner catch lets one unreachable
	 * kiosk fail without stopping the others, and the outer catch also covers getBornes. Because
	 * both catches take Exception, nothing is actually thrown to the caller despite the throws
	 * clause.
	 */
	public void sendStatuProduct(ProductInfoExt product) throws IOException {
		try {
			List<BorneInfo> bornes = mBorneService.getBornes();
			JSONObject jsonProduct = new JSONObject();
			jsonProduct.put("product_id", product.getID());
			jsonProduct.put("sold_out", product.isSold_out());
			jsonProduct.put("hidden_borne", product.isHidden_borne());
			jsonProduct.put("sold_out_temporary", product.isSold_out_temporary());
			if(bornes != null) {
				for(BorneInfo borne : bornes) {
					if(borne != null && borne.getAddress_ip() != null && !borne.getAddress_ip().isEmpty()) {
						try {
							sendStatuProduct(jsonProduct, borne.getAddress_ip());
						} catch (Exception ex) {
							LogToFile.log("severe", ex.getMessage(), ex);
						}
					}
				}
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}

	}
	/**
	 * Posts the status to one kiosk. The reply must parse as JSON with a string "error", otherwise
	 * a JSONException reaches the caller's catch; the value is only printed.
	 */
	private void sendStatuProduct(JSONObject jsonProduct, String ip_address) throws IOException {
		UploadCommandService uploadCommandService = new UploadCommandService();
		if(ip_address != null){
			String url = "http://" + ip_address + ":9095/items/sendStatusProduct";
			String reponse = uploadCommandService.uploadCommand(url, jsonProduct.toString());
			JSONObject jsonResponse = new JSONObject(reponse);
			System.out.println("jsonResponse.getString(\"error\") : " + jsonResponse.getString("error"));
		}
	}
	

	/**
	 * Copies optional catalogue keys into the shared AppConfig; isNull is true for both missing
	 * and JSON null keys, so those are left as they were. Example: promo_basket true is stored as
	 * "yes", and a price of 10 is stored as "10.0" through String.valueOf(double). product_size_1
	 * to 3 map to junior, senior and mega; 4 to 6 map to size1 to size3.
	 */
	private void synchrParams(JSONObject data) {
		FilerUtils m_FilerUtils = FilerUtils.getInstance();
		AppConfig appConfig = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
		if(!data.isNull("promo_basket")){
			boolean promo_basket = data.getBoolean("promo_basket");
			appConfig.setProperty("promo.basket", promo_basket? "yes" : "no");
		}
		if(!data.isNull("min_price_order_promo_basket")){
			appConfig.setProperty("min.price.order.promo.basket", String.valueOf(data.getDouble("min_price_order_promo_basket")));
		}
		if(!data.isNull("price_promo_basket")){
			appConfig.setProperty("price.promo.basket", String.valueOf(data.getDouble("price_promo_basket")));
		}
		
		if(!data.isNull("product_size_1")){
			appConfig.setProperty("product.size.junior", data.getString("product_size_1"));			
		}
		
		if(!data.isNull("product_size_2")){
			appConfig.setProperty("product.size.senior", data.getString("product_size_2"));			
		}
				
		if(!data.isNull("product_size_3")){
			appConfig.setProperty("product.size.mega", data.getString("product_size_3"));			
		}
		
		if(!data.isNull("product_size_4")){
			appConfig.setProperty("product.size1", data.getString("product_size_4"));			
		}
		
		if(!data.isNull("product_size_5")){
			appConfig.setProperty("product.size2", data.getString("product_size_5"));			
		}
		
		if(!data.isNull("product_size_6")){
			appConfig.setProperty("product.size3", data.getString("product_size_6"));			
		}
		// Saving comes first, and then the promo and size caches are rebuilt from the updated
		// values.
		appConfig.save();
		appConfig.initInfoPromoBasket();
		appConfig.initInfoProductSize();
	}

	/**
	 * Refreshes the same five catalogue image groups as synchronize, without fetching the item
	 * list.
	 */
	public void synchronizeImages() throws MalformedURLException, IOException, BasicException, SQLException {
		String ip_address = AppLocal.master_address;
		System.out.println("++++++++++ start synchro");
		addImage(ip_address, "products");
		addImage(ip_address, "catagories");
		addImage(ip_address, "options");
		addImage(ip_address, "supplements");
		addImage(ip_address, "ingredients");
		System.out.println("++++++++++++ end synchro");
		AppLocal.product_management = true;
	}

	/**
	 * Same catalogue path as synchronize, but the params from the payload are always applied and
	 * no images are fetched.
	 */
	public void synchronizeItems() throws MalformedURLException, IOException, BasicException, SQLException {
		String ip_address = AppLocal.master_address;
		String url_base = "http://" + ip_address + ":9095/items/list";
		URL url = new URL(url_base);
		
		JSONTokener tokener = new JSONTokener(new InputStreamReader(url.openStream(), "UTF-8"));
		
		JSONObject data = new JSONObject(tokener);
		Object[] result = CarteParser.parseItems(data);
		AppLocal.dlSync.persistGlobal(result, false);
		
		// recharger le fichier property
		AppLocal.RELOAD_PROPERTIES_AFTER_SYNCH =false;
		synchrParams(data);
		AppLocal.product_management = true;
	}
	
	/**
	 * Sends the sold-out ids as one array, e.g. [3, 7] becomes {"products":[3,7]}. A null list
	 * throws inside the try and is only logged, so no kiosk is contacted.
	 */
	public void sendStatuDailyStockProduct(List<Integer> product_sold_out) throws IOException {
		try {
			List<BorneInfo> bornes = mBorneService.getBornes();
			JSONObject jsonProduct = new JSONObject();
			JSONArray arrayProducts = new JSONArray();
			for(Integer id_product : product_sold_out) {
				arrayProducts.put(id_product);
			}
			jsonProduct.put("products", arrayProducts);
			
			if(bornes != null) {
				for(BorneInfo borne : bornes) {
					if(borne != null && borne.getAddress_ip() != null && !borne.getAddress_ip().isEmpty()) {
						try {
							sendStatuDailyStockProduct(jsonProduct, borne.getAddress_ip());
						} catch (Exception ex) {
							LogToFile.log("severe", ex.getMessage(), ex);
						}
					}
				}
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}

	}
	
	private void sendStatuDailyStockProduct(JSONObject jsonProduct, String ip_address) throws IOException {
		UploadCommandService uploadCommandService = new UploadCommandService();
		if(ip_address != null){
			String url = "http://" + ip_address + ":9095/items/sendStatusDailyStockProduct";
			String reponse = uploadCommandService.uploadCommand(url, jsonProduct.toString());
			JSONObject jsonResponse = new JSONObject(reponse);
			System.out.println("jsonResponse.getString(\"error\") : " + jsonResponse.getString("error"));
		}

	}

	/**
	 * Goes to the master till, not to the kiosks. product_management is set after the try, so it
	 * becomes true even when the send failed.
	 */
	public void sendSoldOutToMasterCaisse(List<Integer> product_sold_out) throws IOException {
		try {
			System.out.println("++++++++ send ids sold out to master");
			String ip_address = AppLocal.master_address;
			JSONObject jsonProduct = new JSONObject();
			JSONArray arrayProducts = new JSONArray();
			for(Integer id_product : product_sold_out) {
				arrayProducts.put(id_product);
			}
			jsonProduct.put("products", arrayProducts);
			
			UploadCommandService uploadCommandService = new UploadCommandService();
			String url = "http://" + ip_address + ":9095/items/sendSoldOutToMasterCaisse";
			String reponse = uploadCommandService.uploadCommand(url, jsonProduct.toString());
			JSONObject jsonResponse = new JSONObject(reponse);
			System.out.println("jsonResponse.getString(\"error\") : " + jsonResponse.getString("error"));
		
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}

		AppLocal.product_management = true;
		
	}

	/**
	 * Public entry that runs the property sync against the current master address.
	 */
	public void synchProperties() throws IOException, BasicException, SQLException {
		String ip_address = AppLocal.master_address;
		synchProperties(ip_address);
	}

	/**
	 * Delegates storage of the flag to AppConfig; whether it is saved depends on
	 * setPropertyPaymentBorne.
	 */
	public void synchronizePaymentBorne(boolean payment_enabled) {
		AppConfig config = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
		config.setPropertyPaymentBorne(payment_enabled);
		
	}

	/**
	 * The value is saved as "yes"/"no" and also copied to AppLocal.PAYMENT_ONLY_BY_CB, so the
	 * running session sees it without reloading the file.
	 */
	public void synchronizeCbPayment(boolean only_cb) {
		AppConfig config = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
		config.setProperty("payment.only.by.cb", only_cb ? "yes" : "no");
		config.save();
		AppLocal.PAYMENT_ONLY_BY_CB = only_cb;
	}

	/**
	 * Asks each kiosk to sync by calling its remoteSyncItems endpoint with a GET. A reply other
	 * than "OK" raises an error notification; an exception for one kiosk is logged and the loop
	 * goes on to the next.
	 */
	public void sendItems() {
		try {
			List<BorneInfo> bornes = mBorneService.getBornes();
			if(bornes != null) {
				for(BorneInfo borne : bornes) {
					if(borne != null && borne.getAddress_ip() != null && !borne.getAddress_ip().isEmpty()) {
						String url_base = "http://" + borne.getAddress_ip() + ":9095/items/remoteSyncItems";
						if(!url_base.isEmpty()){
							try {
								URL url = new URL(url_base);
								JSONTokener tokener = new JSONTokener(new InputStreamReader(url.openStream(), "UTF-8"));
								JSONObject data = new JSONObject(tokener);
								String message = data.getString("ERROR");
								if(!message.equals("OK")){
									new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu", 1500, 
										NPosition.BOTTOM_RIGHT);
								}
							} catch (Exception ex) {
								LogToFile.log("severe", ex.getMessage(), ex);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}
	
	/**
	 * The inner catch only takes IOException. A JSONException from a kiosk's reply therefore
	 * leaves the loop and reaches the outer catch, and the remaining kiosks are not contacted.
	 */
	public void sendStatuOption(SupplementItemInfo option) throws IOException {
		try {
			List<BorneInfo> bornes = mBorneService.getBornes();
			JSONObject jsonOption = new JSONObject();
			jsonOption.put("option_id", option.getiD());
			jsonOption.put("sold_out", option.isSold_out());
			jsonOption.put("hidden_borne", option.isHidden_borne());

			if(bornes != null) {
				for(BorneInfo borne : bornes) {
					if(borne != null && borne.getAddress_ip() != null && !borne.getAddress_ip().isEmpty()) {
						try {
							sendStatuOption(jsonOption, borne.getAddress_ip());
						} catch (IOException ex) {
							LogToFile.log("severe", ex.getMessage(), ex);
						}
					}
				}
			}
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}

	}
	
	/**
	 * Same request and reply handling as the product variant, but sent to the sendStatusOption
	 * endpoint.
	 */
	private void sendStatuOption(JSONObject jsonOption, String ip_address) throws IOException {
		UploadCommandService uploadCommandService = new UploadCommandService();
		if(ip_address != null){
			String url = "http://" + ip_address + ":9095/items/sendStatusOption";
			String reponse = uploadCommandService.uploadCommand(url, jsonOption.toString());
			JSONObject jsonResponse = new JSONObject(reponse);
			System.out.println("jsonResponse.getString(\"error\") : " + jsonResponse.getString("error"));
		}
	}

}
