/*
 * Holds the program's shared state as static fields that any class reads and writes directly:
 * settings, the current user, ticket and table, data logic objects, caches and open dialogs. A few
 * helpers derive values from those fields. Message lookup goes through a resource bundle that
 * loadLanguages swaps by language. Licence and activation ids prefer the validated licence text
 * over stored fallbacks. Vendor addresses are rewritten to BACKOFFICE_URL, and the database folder
 * and its creation time come from db_url. Nothing here orders the writes, so a setting must be
 * assigned before the code that reads it runs.
 */
package com.telvozo.pos.forms;

import com.license4j.LicenseText;
import com.telvozo.dao.DataLogicDisplayKitchen;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSynchronisation;
import com.telvozo.pos.printer.screen.DeviceDisplayDualScreen;
import com.telvozo.pos.ticket.CustomerLoyalty;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;
import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.event.EventTarget;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javax.swing.JWindow;

/**
 * State the whole program shares: the settings AppConfig.initAppLocal copies from procaisse.properties, the
 *  the logged-in user, the data logic objects and the screens' shared state, plus the message texts.
 */
public class AppLocal {

	/**
	 * Boxed, so both start null rather than 0, and unboxing them before they are assigned throws
	 * NullPointerException.
	 */
	public static Integer Address_ID, Client_ID;
	/**
	 * Every one of these text settings starts null until something assigns it, so an unassigned
	 * setting is null, not an empty string.
	 */
	public static String addressResto, BACKGROUND_AT_SPOT_AR_ORDER_BORNE, BACKGROUND_AT_SPOT_EN_ORDER_BORNE,
			BACKGROUND_AT_SPOT_ES_ORDER_BORNE, BACKGROUND_AT_SPOT_ORDER_BORNE, BACKGROUND_SUMMARY_ORDER,
			BACKGROUND_SUMMARY_ORDER_PROMO, BACKGROUND_TAKE_AWAY_AR_ORDER_BORNE, BACKGROUND_TAKE_AWAY_EN_ORDER_BORNE,
			BACKGROUND_TAKE_AWAY_ES_ORDER_BORNE, BACKGROUND_TAKE_AWAY_ORDER_BORNE, BACKGROUND_TYPE_ORDER_BORNE,
			BACKGROUND_VALID_BORNE_ORDER, BG_COLOR_ITEMS, bg_options, BIPPER_AUTO_PORT, BIPPER_AUTO_PREFIX,
			call_center_type_caisse, CATALOG_BACKGROUND, color_borne, COLOR_FLESHE_PRODUCTS, color_light_borne,
			COLOR_TYPE_ORDER, currency, CUSTOMER_LOYALTY_ID, CUSTOMER_NAME, DB_CLASSNAME, db_engine, db_url,
			DESCRIPTION_TICKET_SITE1, DESCRIPTION_TICKET_SITE2, DESCRIPTION_TICKET_SITE3, DIMENSION_FIXED, DISCOUNT_BAR,
			DISCOUNT_HAPPY_HOUR, DISCOUNT_LIVRAISON, DISCOUNT_SUR_PLACE, DISCOUNT_TAKE_AWAY, DISCOUNT_TERRASE, displayTable,
			EMAIL_HEYPONGO, END_HOUR, FILTER_NUMBER, FOND_COLOR_BORNE, FONT_FAMILY_CATEGORIES, FONT_FAMILY_OPTIONS,
			FONT_FAMILY_PRODUCTS, footer, FRANCHISE_ID, gestion_stock, header, host_name, HOSTNAME_DB, hostname_kitchen_db,
			ID_DATABASE_DOWNLOAD, ID_ONLINE_SERVER, ID_SITE_ORDERS, IMAGE_HEADER_BORNE, IMAGE_LOYALTY, ip_label, IP_MASTER,
			is_call_center, lat, LOGO_BORNE, logo_main, lon, m_sActiveCashIndex, MACHINE_DISPLAY, MACHINE_PRINTER,
			MACHINE_PRINTER_2, MACHINE_PRINTER_3, MACHINE_PRINTER_4, MACHINE_PRINTER_5, MACHINE_PRINTER_6, MACHINE_PRINTERNAME,
			MACHINE_SCALE, MACHINE_SCANNER, MACHINE_SCREENMODE, MACHINE_TICKETSBAG, MACHINE_UNIQUEINSTANCE, MAIN_PATH,
			master_address, messageWelcome, MIN_PRICE_ORDER_PROMO_BASKET_TEXT, MODE_DISPLAY, modeCaisse, MODEL_CAISSE,
			model_label, modelCaisse, modeOrder, name_borne, name_kitchen_db, ONLINE_ORDER_HOST_NAME, PAPER_RECEIPT_HEIGHT,
			PAPER_RECEIPT_MEDIASIZENAME, PAPER_RECEIPT_WIDTH, PAPER_RECEIPT_X, PAPER_RECEIPT_Y, PAPER_STANDARD_HEIGHT,
			PAPER_STANDARD_MEDIASIZENAME, PAPER_STANDARD_WIDTH, PAPER_STANDARD_X, PAPER_STANDARD_Y, PASSWORD_HEYPONGO,
			password_kitchen_db, PAYMENT_COMMERCE_PASSWORD, PAYMENT_COMMERCEID, PAYMENT_GATEWAY, PAYMENT_MAGCARD_READER,
			PAYMENT_TEST_MODE, phoneRestaurant, pic_ticket, port_kitchen_db, PORT_TPE, POSITION_PRICE, PREFIX_PHONE,
			PRINT_AVOIR_UNIT, PRINTED_CODE, PRODUCT_SIZE1, PRODUCT_SIZE10_DESCRIPTION, PRODUCT_SIZE1_DESCRIPTION,
			PRODUCT_SIZE2, PRODUCT_SIZE2_DESCRIPTION, PRODUCT_SIZE3, PRODUCT_SIZE3_DESCRIPTION, PRODUCT_SIZE4,
			PRODUCT_SIZE4_DESCRIPTION, PRODUCT_SIZE5, PRODUCT_SIZE5_DESCRIPTION, PRODUCT_SIZE6, PRODUCT_SIZE6_DESCRIPTION,
			PRODUCT_SIZE7, PRODUCT_SIZE7_DESCRIPTION, PRODUCT_SIZE8_DESCRIPTION, PRODUCT_SIZE9_DESCRIPTION,
			PRODUCT_SIZE_JUNIOR, PRODUCT_SIZE_MEGA, PRODUCT_SIZE_SENIOR, radius, REMOTE_SYNC, RESTAURANT_NAME,
			SCREEN_RECEIPT_COLUMNS, SMS_API_KEY, SMS_API_SECRET, SMS_PREFIX, source_order, srcChangeAddress, START_HOUR,
			SWING_DEFAULTLAF, TEAMVIEWER_ID, TERMINAL_TYPE_NEPTING, TEXT_COLOR_BASKET, TEXT_COLOR_BORNE, TEXT_COLOR_CATEGORIES,
			TEXT_COLOR_ITEMS, TEXT_COLOR_NAME_CATEGORY, TEXT_COLOR_PRICE, text_later, TICKET_CALLBACK_COUNT, TICKET_SITE1,
			TICKET_SITE2, TICKET_SITE3, TIMEOUT_INACTIVITY, token, TOKEN_TPE, type_borne, TYPE_DISPLAY, TYPE_MEDIA_HOME,
			UNIT_BALANCE_PORT, USER_COUNTRY, user_kitchen_db, USER_LANGUAGE, USER_VARIANT, VIDEO_BORNE, view, view_back,
			view_current;
	/**
	 * These flags start false, so any feature flag that nothing assigns reads as switched off.
	 */
	public static boolean ADD_CUSTOMER_NAME, ADD_EASEL_NUMBER, ADD_HOUR_TO_NUMBER_ORDER, ADD_ID_CAISSE,
			ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER, AUTO_ACCEPT_ONLINE_ORDER, AUTO_ACCEPT_RUSHOUR_ORDER, AUTO_CLOSE,
			AUTO_CLOSE_BORNE, AUTO_PRINT_DISHOP, autoCutter, BALANCE_CONNECTED, BIPPER_CONNECTED, BLACK_BACKGROUND_NUM_ORDER,
			bloc_bipper, CALCUL_FOND_CAISSE, CALL_CUSTOMER_BY_SMS, CANCEL_ORDER, CARTE_FIDELITE, CB_DRAWER, changeAddress,
			changeCustomerSuivi, changeUser, CHECK_INTERNET, CHECK_NUMBER_USER_LOYALTY_CARD, chooseCustomer, chooseTable,
			CLE_DALLAS, CLICK_COLLECT_V3, CLICK_COLLECT_V5, click_list_category, CLOTURE_PERIODE, confTable, CREDIT_EMPLOYEE,
			CUSTOMER_LOYALTY, DALLAS_INTEGRATED, DEACTIVE_PLAN, DEACTIVE_QUANTITY, demandeLivraison, DISPLAY_NAME_SERVER,
			DISPLAY_NUM_ORDER, DISPLAY_TIME_ENABLED, disting_option, EMAIL_SYNTHESE, ERROR_MYSQL, ERROR_PRINT_KITCHEN,
			event_action, event_drag, FIRST_INGREDIENTS, FOND_CAISSE, FORCE_DOWNLOAD_MEDIA_BORNE, GLORY_ENABLED, GROUPE_OPTION,
			HIDE_BACKGROUND_CAGNOTTE, HIDE_BACKGROUND_PRICE, HIDE_BACKGROUND_PRODUCTS, HIDE_DESCRIPTION_PRODUCT_IN_TICKET,
			HIDE_FOOTER_BORNE, HIDE_INGREDIENTS_BORNE, HIDE_MESSAGE_TYPE_ORDER, HIDE_NAME_APP, HIDE_NAME_CATEGORIES,
			HIDE_NAME_CATEGORIES_WEB, HIDE_NAME_OPTIONS_WEB, HIDE_NAME_PRODUCTS, HIDE_NAME_PRODUCTS_WEB,
			HIDE_NAME_SUB_CATEGORIES, HIDE_NAME_SUB_CATEGORIES_WEB, HIDE_ORDERS, HIDE_STOCK, HIDE_SUB_PRODUCT_INGREDIENT_BORNE,
			HIDE_TYPE_ORDER, IGNOR_DOWNLOAD_MEDIA_BORNE, IMAGES_TYPE_ORDER_TRANSPARENT, IMP_RENDU_MONNAIE,
			impression_management, INVENTORY_MANAGEMENT, IS_MOROCCAN_CUSTOMER, IS_STATS_ONLINE_ENABLED, isBackupRecomended,
			ISRENDMONNAIE, KITCHEN_COMPOSITE, KITCHEN_TICKET_BY_PRODUCT, LABEL_AUTOCUTTER, LABEL_PRINTINGREDIENT,
			LABEL_PRINTINGREDIENTEXCLUS, LABEL_PRINTNOTE, LABEL_SIZE_FIRST, LATERAL_BAR, licenActived, LOAD_ESPACE_MANAGER,
			LOOP_SQL_REQUEST, LOYALTY_CARD, MANDATORY_BIP, MANDATORY_COUVERT, MANDATORY_TABLE, MODE_CASH, MODE_CASHDRO,
			MODE_CB, MODE_CHEQUE, MODE_CHEQUE_VACANCES, MODE_DEBIT, MODE_DEV_NEPTING, MODE_FRANCHISE, MODE_FREE, MODE_TR,
			MODE_TWINT, MODULE_ALLO_RESTEAU, MODULE_COURSE, MODULE_DELIVERO, MODULE_DRIVE, MODULE_HEY_PONGO, MODULE_PLATFORM,
			MODULE_TABLETTO, MODULE_UBER, MODULE_UBER_EATS, NEPTING_AUTOMATE, ONLY_TAKE_AWAY_BORNE, OPEN_DRAWER, OPENING_MODE,
			ORDER_BAR, ORDER_HAPPYHOUR, ORDER_ONLINE_ENABLED, ORDER_SP, ORDER_TABLE, ORDER_TAKE_AWAY, ORDER_TERASSE,
			PASSAGE_COMPTOIR, PAYMENT_BORNE, PAYMENT_ONLY_BY_CB, PAYMENT_SEPARE, PLATFORME_DRIVE, PREPARE_ORDER, print_avoir,
			PRINT_DESCRIPTION, PRINT_FOND, PRINT_INGREDIENT_KITCHEN, PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT,
			PRINT_LABEL_TAKE_AWAY, PRINT_NUM_ORDER, PRINT_RECAP, PRINT_RECAP_DELIVERY, PRINT_TICKET_Z_GLOBAL, printFreeOption,
			printIngredientAtLabel, printIngredientExclus, printNote, PRODUCT_KITCHEN_BOLD, product_management,
			PRODUCT_SIZE1_ENABLED, PRODUCT_SIZE2_ENABLED, PRODUCT_SIZE3_ENABLED, PRODUCT_SIZE4_ENABLED, PRODUCT_SIZE5_ENABLED,
			PRODUCT_SIZE6_ENABLED, PRODUCT_SIZE7_ENABLED, PRODUCT_SIZE_JUNIOR_ENABLED, PRODUCT_SIZE_MEGA_ENABLED,
			PRODUCT_SIZE_SENIOR_ENABLED, PROMO_BASKET, PROMO_CODE_BORNE, qoodos, reload_permission,
			RELOAD_PROPERTIES_AFTER_SYNCH, RESEACH_UBER_PRODUCT_BY_NAME, SAVE_IN_SHARED_DB, SAVE_ORDER_SLAVE,
			SCAN_BARCODE_ORDER, SCAN_QR, SEND_KITCHEN, SEND_NOPAID_ORDER_TOKITCHEN, SEND_SMS, SEPARATE_OPTION, shift_option,
			SHOW_DESCRIPTION, SHOW_FACTURE, SHOW_IMAGE_CATEGORY, SHOW_IMAGE_OPTIONS, SHOW_IMAGE_PRODUCTS,
			SHOW_NAME_GROUPE_OPTION_IN_TCIKET, SHOW_PLAN_TABLE, SHOW_SELECT_CUSTOMER, SHOW_TAGS_IN_BORNE, SOUND_NOTIFICATION,
			SOUND_NOTIFICATION_ONLINE_ORDER, SOURCE_ORDER_TAKE_AWAY, START_CLOTURE, START_PAYMENT_BORNE, STOP_SEND_ORDERS,
			SUIVI_ONLINE_ORDER, TICKET_CALLBACK_LIMITED, TOTAL_RECAP, TPE_CONNECTED, TYPE_COMMANDE_ACTIVEE, UPGRADESERVER,
			UPPERCASE_KITCHEN_TICKET, user_management, WRITE_FOND_CAISSE;
	/**
	 * These start at 0.0 until assigned.
	 */
	public static double MIN_SOLDE_LOYALTY_CARD, new_position_category, PRICE_PROMO_BASKET, RATE_UBEREAT;
	/**
	 * These start at 0 until assigned.
	 */
	public static int dateEnd, dateStart, DAY_RECHARGE, diff_drag, NUMBER_DIGIT_OF_PRODUCT_PRICE, NUMBER_PRINT_DELIVERY,
			NUMBER_PRINT_Z, NUMBER_USER_LOYALTY_CARD, PRINT_AVOIR_DELAY, size_product, size_supplement, TARIFF, timeSlide;
	/**
	 * getLicenceId and getActivationId read these only while licenseText is null; both start at 0.
	 */
	public static long ACTIVATION_ID_GENERATED, LICENCE_ID_GENERATED;
	public static AddressInfo oldAddress;
	public static AppUser user, user_maintenance;
	public static CustomerInfo customer_to_change;
	public static CustomerLoyalty currentCustomerLoyalty;
	public static DataLogicItems dlItems;
	public static DataLogicOrder dlOrders;
	public static DataLogicProduct dlProduct;
	public static DataLogicSales dlSales;
	public static DataLogicDisplayKitchen dlDK;
	public static DataLogicSynchronisation dlSync;
	public static DeviceDisplayDualScreen displayDualScreen;
	public static EventTarget lastEventCatalog;
	/**
	 * Once this is non-null, JRootFrame.initializer reuses it instead of building another keyboard
	 * window.
	 */
	public static JWindow window;
	/**
	 * JRootFrame assigns this only when the licence validates; while it is null, the id getters
	 * fall back to the generated ids.
	 */
	public static LicenseText licenseText;
	public static MarqueNFC marqueNFC;
	public static PrinterInfo printerCaisse, printerEcranSuivi;
	public static TableInfo table;
	public static TicketInfo ticket, ticketBorne, ticketLV;
	/**
	 * The JOURNAL_FILE initializer below reads this during class loading, so its value at that
	 * moment decides the journal folder.
	 */
	public static Boolean IS_APP_PORTABLE = Boolean.FALSE;
	public static Font FONT_ARIAL_BOLD_14 = new Font("Arial", Font.BOLD, 14);
	public static Font FONT_ARIAL_PLAIN_12 = new Font("Arial", Font.PLAIN, 12);
	public static Color color = new Color(228, 4, 137);
	/**
	 * loadLanguages matches this case-sensitively against "english", "spanish" and "arabic"; any
	 * other value, including "English" or null, yields French.
	 */
	public static String APP_LANGUAGE = "french";
	/** The licence edition (restauration, venteDetail or livraison); the licence check sets it. */
	public static String licence = "restauration";
	public static List<Stage> listPopUp = new ArrayList<>();
	public static List<Alert> listAlert = new ArrayList<>();
	public static List<Double> step_drag = new ArrayList<>();
	/**
	 * Soft references let the JVM clear a cached image under memory pressure, so get() may return
	 * null, and the image must then be loaded again.
	 */
	public static HashMap<Integer, SoftReference<Image>> refPhotos = new HashMap<>();
	/**
	 * Raw SoftReference, so a cached value must be cast after get(); as with refPhotos, an entry
	 * may be cleared and read back as null.
	 */
	public static HashMap<Integer, SoftReference> refOptions = new HashMap<>();
	public static HashMap<Integer, SoftReference> refProducts = new HashMap<>();
	/**
	 * Computed once when the class loads, while IS_APP_PORTABLE still holds its initial FALSE, so
	 * the path is JET.txt in procaisse-properties under user.home. Changing IS_APP_PORTABLE later
	 * never moves it.
	 */
	public static String JOURNAL_FILE = (IS_APP_PORTABLE ? Paths.get(".").toAbsolutePath().normalize().toString() : System.getProperty("user.home")) + File.separator + "procaisse-properties" + File.separator + "JET.txt";
	/**
	 * A boxed numeric limit that starts at 0.0, kept apart from the String
	 * MIN_PRICE_ORDER_PROMO_BASKET_TEXT.
	 */
	public static Double MIN_PRICE_ORDER_PROMO_BASKET = 0.0;
	/** backoffice.url: when set, the vendor's fixed back-office hosts are reached there instead. */
	public static String BACKOFFICE_URL;

	/**
	 * The French bundle is loaded as the class loads, so getIntString returns French texts before
	 * loadLanguages is ever called.
	 */
	private static ResourceBundle messages = ResourceBundle.getBundle("locales/messages", Locale.FRENCH);

	/** Reloads the message texts for the kiosk language chosen in APP_LANGUAGE (French when there is no bundle for it). */
	public static void loadLanguages() {
		// Each equals is called on the literal, so a null APP_LANGUAGE falls through to French
		// instead of throwing. "spanish" gives the bare language locale es and "arabic" gives ar,
		// with no country.
		Locale locale = "english".equals(APP_LANGUAGE) ? Locale.ENGLISH : "spanish".equals(APP_LANGUAGE) ? new Locale("es")
				: "arabic".equals(APP_LANGUAGE) ? new Locale("ar") : Locale.FRENCH;
		// Swaps the shared bundle in one assignment. Strings already fetched keep the old
		// language, and only later getIntString calls see the new one.
		messages = ResourceBundle.getBundle("locales/messages", locale);
	}

	/**
	 * An absent key comes back unchanged, so a missing translation shows the key itself rather
	 * than throwing MissingResourceException as getString alone would.
	 */
	public static String getIntString(String key) {
		return messages.containsKey(key) ? messages.getString(key) : key;
	}

	/** The id of the validated licence, else the id InfoLicenceGeneratedService stored (-1 when none could be). */
	public static long getLicenceId() {
		// A validated licence text always wins over LICENCE_ID_GENERATED, even when the generated
		// value is set.
		return licenseText != null ? licenseText.getLicenseID() : LICENCE_ID_GENERATED;
	}

	public static long getActivationId() {
		// Same precedence as getLicenceId: the licence text's activation id first,
		// ACTIVATION_ID_GENERATED otherwise.
		return licenseText != null ? licenseText.getActivationID() : ACTIVATION_ID_GENERATED;
	}

	/** The fixed vendor address with its scheme and host (and port) replaced by BACKOFFICE_URL when that is set. */
	public static String vendorUrl(String url) {
		// The pattern takes everything from the start up to the first slash after "://" (scheme,
		// host and port) and keeps the path. A trailing slash on BACKOFFICE_URL is dropped first
		// so the kept path's leading slash is not doubled. quoteReplacement stops a $ or backslash
		// in it from being read as a group reference. A url with no scheme matches nothing and
		// comes back unchanged.
		return BACKOFFICE_URL == null || BACKOFFICE_URL.isEmpty() ? url
				: url.replaceFirst("^\\w+://[^/]+", java.util.regex.Matcher.quoteReplacement(BACKOFFICE_URL.replaceFirst("/$", "")));
	}

	public static boolean isVersionRetailSale() {
		// An exact, case-sensitive match on the value JRootFrame stores for the retail edition;
		// "restauration" and "livraison" both count as not retail.
		return "venteDetail".equals(licence);
	}

	/** When the current database was created (by a migration or a first start): the creation time of its folder. */
	public static Date getDateMigration() {
		try {
			// Reads the folder's file attributes, not anything stored in the database, so copying
			// or recreating the folder changes the reported date.
			return new Date(Files.readAttributes(getDbFolder().toPath(), BasicFileAttributes.class).creationTime().toMillis());
		} catch (Exception ex) {
			// Any failure, such as a null db_url or a missing folder, gives the epoch instead of
			// an exception, so callers always get a Date.
			return new Date(0);
		}
	}

	/** The folder of the database in use: the path in db.URL, without its ";" options. */
	public static File getDbFolder() {
		// Only a leading jdbc:derby: is stripped, and everything from the first semicolon is
		// dropped. For example, jdbc:derby:base;create=true gives the folder base, resolved
		// against the working directory. A null db_url throws NullPointerException here.
		return new File(db_url.replaceFirst("^jdbc:derby:", "").replaceFirst(";.*$", "")).getAbsoluteFile();
	}
}
