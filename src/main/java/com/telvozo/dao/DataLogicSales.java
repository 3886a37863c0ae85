package com.telvozo.dao;

import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.service.ClotureService;
import com.telvozo.service.DeletionDetecter;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.Datas;
import fr.brivevio.procaisse.services.CaisseService;
import fr.brivevio.procaisse.services.CustomerService;
import fr.brivevio.procaisse.services.DebitCustomerService;
import fr.brivevio.procaisse.services.LoyaltyCardService;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import com.telvozo.pos.forms.AppLocal;
import java.sql.SQLException;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerReadString;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.inventory.LocationInfo;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.SentenceList;
import com.procaisse.db.sql.StaticSentence;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import java.util.List;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.GrandTotalTicket;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;
import com.telvozo.pos.ticket.Document;
import java.util.ArrayList;
import com.telvozo.data.loader.SerializerWriteBasicExt;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.db.metadata.TableDefinition;
import com.procaisse.db.sql.SentenceExec;
import com.procaisse.db.sql.SentenceExecTransaction;
import java.sql.ResultSet;
import java.sql.Statement;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemIngredientInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.OrderDetailsInfo;
import com.telvozo.pos.ticket.OrderInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ResumeTotalTax;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.ticket.orderPaymentInfo;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.pos.ticket.CategoryStatisticInfo;
import com.telvozo.pos.ticket.DayInfo;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.OrderStatisticInfo;
import com.telvozo.pos.ticket.ProduitStatistic;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.TaxLineTicket;
import com.telvozo.pos.ticket.journalInfo;
import com.telvozo.beans.CarteMenu;
import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.beans.ProdustIngredientRelation;
import com.telvozo.pos.ticket.TotaleEncaissement;
import com.telvozo.pos.util.SignatureGenerator;
import fr.brivevio.norm.beans.Duplicata;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.pos.forms.JRootApp;
import java.util.concurrent.TimeUnit;
import fr.brivevio.norm.beans.ArchivPeriode;
import fr.brivevio.norm.beans.MaintenanceOperation;
import java.text.DateFormatSymbols;
import java.util.Locale;
import com.telvozo.pos.ticket.StockHistoryInfo;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.time.DayOfWeek;
import java.time.LocalDate;
import fr.brivevio.norm.beans.DuplicataJustificatifPayment;
import fr.brivevio.norm.beans.JustificatifPayment;

/*
 * Sales data access: database session, statements, request strings, services
 * and date/period state.
 */
public class DataLogicSales extends BeanFactoryDataSingle {

	private DeletionDetecter detecter;
	protected Session s; // database
	protected Datas[] stockdiaryDatas;
	protected Datas[] paymenttabledatas;
	protected int idProduct;
	protected int idSalle;

	protected int quantity;
	protected double price;
	protected PreparedStatement pstmt;
	protected double total;
	protected int idOrder;
	protected int idCarte;
	/**
	 * Separate from idProduct and from numeroLine/numLine; each name is its own field.
	 */
	protected int id_Product;
	protected int numLine;

	private double totalHT;
	protected Timestamp sqlDate;
	private double cumulPerpetualTicket;

	private double cumulPerpetualReelTicket;
	String type_regulation;
	private int idDocument;

	public static final String DEBT = "debt";

	protected static final String PREPAY = "prepay";

	private int idTicketLine;

	private double totalTVA5, totalTVA10, totalTVA20;
	private double cumulCaisse;

	private Date currenDate;
	private int currentDay, currentMonth, currentYear;
	SimpleDateFormat dateFormatterId;
	/**
	 * Single-letter period codes; they are instance fields, so each instance carries its own copy.
	 */
	final String ANNUEL_PERIODE = "a";
	final String JOURNALIERE_PERIODE = "j";

	final String MENSUEL_PERIODE = "m";

	/**
	 * Taken once per instance with the default time zone and locale; it holds the construction
	 * time until a method sets it.
	 */
	private Calendar calendar = Calendar.getInstance();

	private int numeroLine;

	FilerUtils m_FilerUtils = FilerUtils.getInstance();

	/**
	 * Boxed Double, so it starts as null rather than 0.0; unboxing it before it is assigned throws
	 * a NullPointerException.
	 */
	private Double restReduction;

	private DataLogicStats dlStats;

	private DataLogicItems dlItems;

	protected String requestTicket;

	protected String requestProducts;

	protected String requestCategory;

	protected String requestFacture;

	protected String requestFactureWithTVA;

	protected String requestDuplicata;

	protected String requestSuppItem;
	protected String requestEnteteNote;

	protected String requestSupplement;

	protected String requestProductSize;

	protected String requestCustomer;

	protected String requestSuplementLine;

	protected String requestPrinter;

	private String requestLine;
	/**
	 * Starts false until set.
	 */
	private boolean STOCK_ENABLED;
	private int lastCloturedday;
	/**
	 * Singletons obtained when the instance is constructed.
	 */
	private DebitCustomerService mDebitCustomerService = DebitCustomerService
			.getInstance();

	private CaisseService mCaisseService = CaisseService.getInstance();
	private DataLogicEmployees dlEmployees;
	private CustomerService mCustomerService = CustomerService.getInstance();
	private LoyaltyCardService mLoyaltyCardService = LoyaltyCardService
			.getInstance();

	protected String requestGTP;

	protected String requestProductPlat;
	/**
	 * Unlike the other services, this one is not fetched at declaration and stays null until
	 * assigned.
	 */
	private ClotureService mClotureService;

	private String requestIngredientLine;

	protected String requestSubProducts;
	private double totalTVA0;
	private String requestGrandToTalTicket;

	private String requestArchivPeriode;
	protected String requestProductDaysOn;
	private double totalTVA_7_7;
	private double totalTVA_2_5;
	private double totalTVA_2_1;

	private double totalTVA_8_5;
	private String requestProductTicket;

	private String requestDuplicataJustificatifPayment;

	private String requestJustificatifPayment;

	private String requestCaisseZ;

	private String requestEntete;

	private String requestTotalEncaissement;

	private String TICKET = "Ticket";
	private String FACTURE = "Facture";
	protected String requestProductPrice;

	public DataLogicSales() throws SQLException {
		detecter = new DeletionDetecter();
		// Stock handling is on when gestion_stock is unset or exactly "yes". The comparison is
		// case-sensitive, so "Yes" or any other value turns it off.
		STOCK_ENABLED = AppLocal.gestion_stock==null || AppLocal.gestion_stock.equals("yes") ? true : false;
		
		// The date fields are fixed when the object is built and never refreshed, so an instance
		// kept past midnight still reports the construction day.
		currenDate = new Date();
		// java.util.Date getters are not calendar-style: getDate is the day of month (1 to 31),
		// getMonth is zero-based so 1 is added, and getYear counts from 1900 so 1900 is added. For
		// example, getMonth 0 and getYear 124 give currentMonth 1 and currentYear 2024.
		currentDay = currenDate.getDate();
		currentMonth= currenDate.getMonth()+1;
		currentYear = currenDate.getYear()+1900;
		
		
		// There are nine entries here, and their order must match, one for one, the columns of the
		// statement this array is used with. Reordering or adding a column means editing this
		// array at the same position.
		stockdiaryDatas = new Datas[] { 
				Datas.STRING, Datas.TIMESTAMP, Datas.INT, Datas.STRING,
				Datas.INT, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE,
				Datas.STRING };
		
		// There are seven entries, in the same column order as the statement they describe.
		paymenttabledatas = new Datas[] {
				Datas.STRING, Datas.STRING, Datas.TIMESTAMP, Datas.STRING,
				Datas.STRING, Datas.DOUBLE, Datas.STRING};

		// The main tables
		
		requestProducts = "SELECT P.ID, P.CODE, P.NAME, P.PRICEBUY, P.PRICESELL, P.CATEGORY, P.TAXCAT, P.path, P.order_item, P.price_type, "
				+ "P.sp, P.emp, P.lv, P.price_sp, P.price_emp, "
				+ "P.price_lv, P.price_junior, P.price_senior, P.price_mega, P.price_sp_junior, P.price_sp_senior, "
				+ "P.price_sp_mega, P.price_emp_junior, P.price_emp_senior, P.price_emp_mega, "
				+ "P.price_lv_junior, P.price_lv_senior, P.price_lv_mega, P.menu, P.ATTRIBUTES, P.prepared, "+DAOConstants.SQLFunction+"(P.printer, -1) as printer, "
				+ "P.many_size, P.different_price, P.color, "+DAOConstants.SQLFunction+"(P.TAXEMP, '001') as TAXEMP, "+DAOConstants.SQLFunction+"(P.TAXLV, '001') as TAXLV, P.label, "+DAOConstants.SQLFunction+"(P.printerLabel, -1) as printerLabel, P.bar, "
				+ "P.terasse, P.happy_hour, P.price_bar, P.price_terasse, P.price_happy, P.price_bar_junior, P.price_bar_senior, "
				+ "P.price_bar_mega, P.price_terasse_junior, P.price_terasse_senior, P.price_terasse_mega, "
				+ "P.price_happy_junior, P.price_happy_senior, P.price_happy_mega, P.option_free, P.special_option, P.number_line, "
				+ "P.number_column, P.max_line, P.additional_sale, P.moment_product, P.quantity, P.REF_WEB, P.removed, P.hidden, P.unit, P.weight, P.extra_unit, "
				+ DAOConstants.SQLFunction+"(P.display_kitchen, -1) as display_kitchen, P.APPLY_DISCOUNT, P.PRINTER_KITCHEN, P.HIDDEN_BORNE, P.SOLD_OUT, "
				+ "P.FREE_PRICE, P.ALIAS_KITCHEN, P.SEND_COLOR, P.HAS_DISPLAY_TIME, P.FIRST_PERIOD, P.END_PERIOD, P.DESCRIPTION, "+ "P.REMOVED_BY_ADMIN, P.STORABLE, P.MIN_STORE, P.ADDITIONAL_SALE_AT_SPOT, P.ADDITIONAL_SALE_TAKE_AWAY, "
				+ "P.PRICE_UBER, P.PRICE_DELIVERO, P.PRICE_UBER_JUNIOR, P.PRICE_UBER_SENIOR, P.PRICE_UBER_MEGA, P.PRICE_DELIVERO_JUNIOR, P.PRICE_DELIVERO_SENIOR, P.PRICE_DELIVERO_MEGA, P.LATER, "
				+ "P.PRINT_INGREDIENTS, P.OPTIONS_FREE_GROUPED, " + "P.PRICE_PLATFORM, P.PRICE_PLATFORM_JUNIOR, P.PRICE_PLATFORM_SENIOR, P.PRICE_PLATFORM_MEGA, P.AVAILABLE_CAISSE, "
				+ "P.SIZE_JUNIOR_ENABLED, P.SIZE_SENIOR_ENABLED, P.SIZE_MEGA_ENABLED, P.LABELED, P.BEST_SALE, " +
				"P.PROMO_BASKET, P.DISPLAY_IMAGE_IN_KITCHEN, P.DAILY_STOCK, P.HAS_BAR_CODE, " +
				"P.TOP_PRODUCT, P.HIDDEN_UBEREAT, P.DESCRIPTION_UBEREAT, P.HIDE_NAME_IN_BORNE, P.HIDE_PRICE_IN_BORNE, P.HAS_TIMETABLE, "
				+ "P.UNAVAILABLE_ONLINE, P.HIDDEN_ONLINE, P.PRODUCT_UBEREAT, P.MIXED_PRODUCT, " +
				"P.PRICE_DRIVE, P.PRICE_DRIVE_JUNIOR, P.PRICE_DRIVE_SENIOR, P.PRICE_DRIVE_MEGA, "  +
				"P.PRODUCT_LOYALTY, P.PRICE_POINT, " + "P.HIDDEN_ONLINE_TEMPORARY, P.HIDDEN_UBEREAT_TEMPORARY, P.HIDDEN_BORNE_TEMPORARY, P.SOLD_OUT_TEMPORARY, "
				+ "P.ENABLE_IN_OPENING, P.PRICE_OPENING, P.HIDDEN_CAISSE, P.PATH_2"
				+ " FROM PRODUCTS P ";

			// T.ID, P.ID and CU.ID all come back labelled ID, so this result has to be read by
			// position, not by name. Only the caisse join is inner, so tickets whose caisse row is
			// missing are dropped. A ticket with no person or no livreur is kept, with nulls in
			// those columns. CU is joined through P, so CU.ID is null whenever the ticket has no
			// person.
			requestTicket = "SELECT T.ID, T.TICKETTYPE, T.TICKETID, T.type, T.modePayment, T.tempsLv, T.CREATED, R.MONEY, R.ATTRIBUTES, P.ID, P.NAME, "
				+ DAOConstants.SQLFunction+"(T.CUSTOMER, -1) as CUSTOMER, T.STATUS, T.total, "
				+ DAOConstants.SQLFunction+"(T.address, -1) as address, T.numero_order, "
				+ DAOConstants.SQLFunction+"(T.idTable, -1) as idTable, T.discount, T.typediscount, T.bipper, T.transferred, T.reason_cancel, "+ DAOConstants.SQLFunction+"(T.invoice , 0) as invoice , PL.ID as ID_LIVREUR, "
				+ "PL.NAME as NAME_LIVREUR, "+ DAOConstants.SQLFunction+"(T.canceled_ticket_id_Int,0) as OrigineTicket,T.accepted, T.paid "
				+ ",T.last_update, T.couverts, T.SOURCE_ORDER, T.NAME_CUSTOMER, T.date_paid, T.closed, "
				+ "T.canceled_ticket_id, "+ DAOConstants.SQLFunction+"(T.num_order_kitchen, -1) as num_order_kitchen, CU.ID, T.ORDERED_FROM, "
				+ "T.ID_ORDER_KITCHEN, T.SENT_FROM, T.NUMERO_ONLINE_ORDER, T.PRINT_AFTER_UPDATE, T.NUM_TABLE, T.NUM_PLATFORM_ORDER, "
				+ "T.LABEL_DISCOUNT, T.ID_SHARED_ORDER, T.DELIVERED_AT, T.LICENCE_ID_MACHINE, T.CUSTOMER_LOYALTY_VERIFIED FROM RECEIPTS R JOIN "
				+ "TICKETS T ON R.ID = T.ID JOIN "
				+ "caisse C ON T.caisse = C.ID LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID LEFT OUTER JOIN PEOPLE PL ON T.livreur = PL.ID LEFT JOIN COUNTER_USER CU " +
				"ON P.ID = CU.ID_USER ";

			// In this query T is TAXCATEGORIES, not TICKETS. ID and NAME appear more than once, so
			// reads go by position. The left joins keep lines whose tax category or product no
			// longer exists; P.NAME, P.path and P.ALIAS_KITCHEN are null for those lines.
			requestLine = "SELECT L.ID, L.TICKET,"+DAOConstants.SQLFunction+"(L.PRODUCT, -1) as PRODUCT, L.UNITS, L.PRICE, L.menu, "
					+ "L.htAmount, L.taxAmount, L.nextElement, "
					+ "L.note, L.discount, L.sizeproduct, L.name_sizeproduct, "
					+ "L.label_discount, T.ID, T.NAME, T.RATE, "
					+ "P.NAME, L.paid, L.units_paid,L.place_served, L.time_served, "
					+ DAOConstants.SQLFunction+"(L.numero_line, 0) as numero_line, L.label, L.PRINTER_KITCHEN, L.PROMO_BASKET, L.TYPE_DISCOUNT, L.PROMO_PRODUCT, P.path, L.ID_LINE_KITCHEN, L.POINTS_LOYALTY, P.ALIAS_KITCHEN FROM TICKETLINES L " +
					"LEFT OUTER JOIN TAXCATEGORIES T ON L.TAXID = T.ID " +
					"LEFT OUTER JOIN PRODUCTS P ON L.PRODUCT = P.ID ";

		// Each nullable column is passed through DAOConstants.SQLFunction with a fallback: -1 for
		// parent_id and 0 for order_category. It is aliased back so readers see a fixed label.
		// DISTINCT removes duplicate rows.
		requestCategory = "SELECT DISTINCT C.ID, C.NAME, C.path, C.TEXTTIP, C.CATSHOWNAME, C.color, "+DAOConstants.SQLFunction+"(C.order_category, 0) as order_category, C.REF_WEB, C.removed, C.hidden, C.TAXEMP, C.TAXLV, C.TAXSP, C.APPLY_DISCOUNT, C.HIDDEN_BORNE, "+DAOConstants.SQLFunction+"(C.PARENTID, -1) as parent_id, C.MOMENT_CATEGORY, C.REMOVED_BY_ADMIN, C.RAW_MATERIAL, C.PRINTER, C.PRINTER_LABEL, C.SOLD_OUT, C.PRODUCTS_FIRST, C.NEXT_AVAILABLE, C.HAS_DISPLAY_TIME, C.FIRST_PERIOD, C.END_PERIOD, C.AVAILABLE_CAISSE, C.HIDDEN_UBEREAT, C.HIDE_NAME_IN_BORNE, C.HIDDEN_ONLINE, C.CATEGORY_UBEREAT FROM CATEGORIES C ";
		// The inner join means an invoice row is returned only while its ticket still exists.
		requestFacture = "SELECT F.id, F.company, F.name_contact,F.address, F.zip_code, F.city, F.country, F.siret, F.code_NAF, F.num_tva, F.ticket, F.physical_person, "
				+ "F.cancel, F.nb_print, F.signature, F.date_created, F.num_doc, T.total, "
				+ "G.TVA_5_5, G.TVA_10, G.TVA_20, G.TVA_0, G.TVA_7_7, G.TVA_2_5, G.TVA_2_1, G.TVA_8_5, F.TYPE_OPERATION, F.VERSION_SOFT, F.NAME_SOFT, "+DAOConstants.SQLFunction+"(F.ID_CUSTOMER, 0) as ID_CUSTOMER, F.COMPANY_SENDER, F.ADDRESS_SENDER, F.ZIP_CODE_SENDER, F.CITY_SENDER,"
				+ " F.COUNTREY_SENDER, F.SIRET_SENDER, F.CODE_NAF_SENDER, F.NUM_TVA_SENDER, F.FORME_JURIDIQUE_SENDER, F.CAPITAL_SOCIAL_SENDER, F.RCS_SENDER, F.GREFFE_SENDER, F.METIER_SENDER, "
				+ "F.code_operator, F.name_operator, F.code_caisse, "+DAOConstants.SQLFunction+"(F.REF_TICKET, 0) as REF_TICKET, F.INFO_SENDER_INCLUDED, F.USE_TYPE_IN_SIGNATURE FROM FACTURE F JOIN TICKETS T ON F.ticket = T.ID ";

		requestDuplicata = "SELECT  id, id_Doc, "
				+ "impression_Number, type_doc, user_operator, date_impression, "
				+ "signature, num_doc, version_soft, MOTIF_IMPRESSION, REF_FACTURE, REF_TICKET, CHECK_TYPE_DOC FROM DUPLICATA ";

		requestSuppItem = "SELECT S.id, S.name, S.price, S.price2, S.price3, S.price_junior, S.price_senior, S.price_mega, S.id_supplement, S.many_size,"
				+ " S.path, S.price_size1, S.price_size2, S.price_size3, S.REF_WEB, S.removed, S.order_item, "
				+ "S.HIDDEN_BORNE, S.color, S.ALIAS_KITCHEN, S.SEND_COLOR, S.FLAME_ENABLED, S.NUMBER_FLAME, S.REMOVED_BY_ADMIN, S.MANY_TYPE, S.HIDDEN, "
				+ "S.HIDDEN_UBEREAT, S.HIDDEN_ONLINE, S.PRICE_SIZE4, S.PRICE_SIZE5, "
				+ "S.PRICE_SIZE6, S.PRICE_SIZE7, S.SUPPLEMENT_ITEM_UBEREAT, "+DAOConstants.SQLFunction+"(S.ID_PRODUCT, 0) as ID_PRODUCT, S.SOLD_OUT, S.HIDDEN_IN_KITCHEN FROM SUPPLEMENT_ITEM S ";

		requestSupplement = "SELECT S.id, S.name, S.has_options, "+DAOConstants.SQLFunction+"(S.min_options, 0) as min_options, "
				+ ""+DAOConstants.SQLFunction+"(S.max_options, 0) as max_options, S.is_ingredient, S.is_bold, S.color, S.number_click, S.path, S.order_name, "
				+ "S.multiple_category, S.removed, S.order_supplement,S.display_free, S.prepared, "+DAOConstants.SQLFunction+"(S.printer, -1) as printer, "
				+ "S.shift_option, S.display_screen_sorti, S.HIDDEN_BORNE, S.REF_WEB, S.REMOVED_BY_ADMIN,S.NO_PRINTABLE, S.HIDDEN_UBEREAT, S.HIDDEN_ONLINE, S.SUPPLEMENT_UBEREAT FROM SUPPLEMENT S ";

		requestEnteteNote = "SELECT  E.id, E.num_doc,"
				+ " E.version_soft, E.nb_print, E.company, E.address, E.zip_code,"
				+ " E.city, E.country, E.siret, E.code_NAF, E.num_tva, E.timestampGDH, E.type_operation,"
				+ " E.nb_lines, E.ticket, E.header_Supplementaire, E.footer_Supplementaire, E.ticket_status, E.signature_Ticket, E.code_caisse, E.NAME_SOFT, "
				+ "E.code_operator, E.USE_ID_IN_SIGNATURE FROM ENTETE_NOTE E ";


		requestProductSize = "SELECT P.ID, P.name_size, P.label_size, P.price, P.price_sp, P.price_emp, P.price_lv, P.price_bar, P.price_terasse, P.price_happy_hour, P.product, P.PRICE_UBER, P.PRICE_DELIVERO, P.PRICE_PLATFORM,P.SIZE_ENABLED, P.PRICE_DRIVE, P.TARIFF FROM PRODUCTS_SIZE P ";
		// COMPANY gets -1 as its fallback, and the alias keeps the plain column name.
		requestCustomer = "SELECT ID, NAME, CARD, NOTES, MAXDEBT, VISIBLE, "
				+ "CURDATE, CURDEBT, PHONE , PHONE2, EMAIL, "+DAOConstants.SQLFunction+"(COMPANY, -1) as COMPANY, "
				+ "DISCOUNT, RESPONSIBLE, "
				+ "INTERLOCUTOR, FUNCTION_INT, RANGECOMPANY, TYPE, PREFIX_PHONE, SIRET, CODE_NAF, NUM_TVA FROM CUSTOMERS ";
		
		// The string already holds its WHERE and ORDER BY, so callers bind the single ticket-line
		// id and append nothing. Because the joins to SUPPLEMENT_ITEM and SUPPLEMENT are inner, an
		// option whose item or supplement row is gone is left out of the result.
		requestSuplementLine = "SELECT O.id, O.idCarte, O.nameCarte, O.idProduct, O.nameProduct, O.idOption, O.nameOption, O.numberoption ,O.is_bold, O.price, O.index_carte, "
				+ "O.number_free, O.separate, O.multiple, O.weight, O.display_free, SI.id_supplement, O.force_free, "+DAOConstants.SQLFunction+"(O.printer, -1) as printer, "
				+ "O.shift_option, O.NO_PRINTABLE, O.parent_supplement_id, SI.path, S.display_screen_sorti, S.name, O.ID_SUPPLEMENT_KITCHEN,"+DAOConstants.SQLFunction+"(SI.ID_PRODUCT, 0) as id_product, SI.ALIAS_KITCHEN, SI.HIDDEN_IN_KITCHEN FROM Option_ticket O JOIN SUPPLEMENT_ITEM SI ON O.idOption = SI.id JOIN SUPPLEMENT S ON SI.id_supplement = S.id  WHERE O.idTicketLine = ? Order By O.order_option";

		
		requestPrinter = "SELECT P.ID, P.NAME, P.TYPE, P.NAME_PRINTER, P.IP, P.WITH_TICKET, P.NUMBER_TICKET, P.typePrinter, P.PORT, P.band_rate, P.MODEL, P.SUMMARY_KITCHEN, P.REF_WEB FROM PRINTER P ";
		// The TVA totals use 0.0 as the fallback argument and keep their column names through the
		// aliases. The _HT columns are read as stored.
		requestGTP = "SELECT  id, grand_total, grand_total_Perpetual, "+DAOConstants.SQLFunction+"(TVA_5_5 ,0.0) as Tva_5_5, "+DAOConstants.SQLFunction+"(TVA_10 ,0.0) as TVA_10, "+DAOConstants.SQLFunction+"(TVA_20 ,0.0) as TVA_20, signature, type_PERIODE, timestampGDH, "
				+ "grand_total_Perpetual_reel,CASH_TOTAL, CB_TOTAL, TR_TOTAL, DEBIT_TOTAL, CREDIT_EMPLOYEE_TOTAL, LOYALTY_CARD, CASHDRO_TOTAL, "
				+ "CACH_GLORY_TOTAL, VIRMENT_TOTAL, CHEQUE_TOTAL, AVOIR_DECAISSE_TOTAL, AVOIR_ENCAISSE_TOTAL, TVA_5_5_HT, TVA_10_HT, TVA_20_HT, "
				+ "NUMBER_ORDERS, NUMBER_PRODUCTS_SOLD, TURNOVER_CANCELED, TOTAL_ORDERS_AT_SPOT, TOTAL_ORDERS_TAKE_AWAY, TOTAL_ORDERS_DELIVERY, "
				+ "TOTAL_ORDERS_UBER, TOTAL_ORDERS_DELIVERO, NUMBER_CB, NUMBER_TR, TOTAL_DISCOUNT, "
				+ "TOTAL_DISCOUNT_LINES, INSERT_FINANCIAL_INFOS, TOTAL_ORDERS_JUST_EAT, "+DAOConstants.SQLFunction+"(TVA_0 ,0.0) as TVA_0, TVA_0_HT, TOTAL_ORDERS_DRIVE, "
				+ ""+DAOConstants.SQLFunction+"(TVA_7_7 ,0.0) as TVA_7_7, "+DAOConstants.SQLFunction+"(TVA_2_5 ,0.0) as TVA_2_5, "+DAOConstants.SQLFunction+"(TVA_2_1 ,0.0) as TVA_2_1, "+DAOConstants.SQLFunction+"(TVA_8_5 ,0.0) as TVA_8_5, TVA_7_7_HT, TVA_2_5_HT, "
				+ "TVA_2_1_HT, TVA_8_5_HT, TWINT_TOTAL, TOTAL_ORDERS_SMOOD, CHEQUE_VACANCES_TOTAL, BEFORE_PERPETUAL_RESET, ISSYNCHRONIZED, ROUND_AMOUNT FROM GRAND_TOTAL_PERIODE ";
		
		// The column list must stay in step with requestProducts, position for position. The only
		// difference is the fifth column, where C.price from CARTE_ITEM takes the place of
		// P.PRICESELL, so one reader can map both results. A product is returned once for each
		// matching CARTE_ITEM row.
		requestProductPlat = "SELECT P.ID, P.CODE, P.NAME, P.PRICEBUY, C.price, P.CATEGORY, P.TAXCAT, P.path, P.order_item, P.price_type, "
				+ "P.sp, P.emp, P.lv, P.price_sp, P.price_emp, "
				+ "P.price_lv, P.price_junior, P.price_senior, P.price_mega, P.price_sp_junior, P.price_sp_senior, "
				+ "P.price_sp_mega, P.price_emp_junior, P.price_emp_senior, P.price_emp_mega, "
				+ "P.price_lv_junior, P.price_lv_senior, P.price_lv_mega, P.menu, P.ATTRIBUTES, P.prepared, "+DAOConstants.SQLFunction+"(P.printer, -1) as printer, "
				+ "P.many_size, P.different_price, P.color, "+DAOConstants.SQLFunction+"(P.TAXEMP, '001') as TAXEMP, "+DAOConstants.SQLFunction+"(P.TAXLV, '001') as TAXLV, P.label, "+DAOConstants.SQLFunction+"(P.printerLabel, -1) as printerLabel, P.bar, "
				+ "P.terasse, P.happy_hour, P.price_bar, P.price_terasse, P.price_happy, P.price_bar_junior, P.price_bar_senior, "
				+ "P.price_bar_mega, P.price_terasse_junior, P.price_terasse_senior, P.price_terasse_mega, "
				+ "P.price_happy_junior, P.price_happy_senior, P.price_happy_mega, P.option_free, P.special_option, P.number_line, "
				+ "P.number_column, P.max_line, P.additional_sale, P.moment_product, P.quantity, P.REF_WEB, P.removed, P.hidden, P.unit, P.weight, P.extra_unit, "
				+ DAOConstants.SQLFunction+"(P.display_kitchen, -1) as display_kitchen, P.APPLY_DISCOUNT, P.PRINTER_KITCHEN, P.HIDDEN_BORNE, P.SOLD_OUT, "
				+ "P.FREE_PRICE, P.ALIAS_KITCHEN, P.SEND_COLOR, P.HAS_DISPLAY_TIME, P.FIRST_PERIOD, P.END_PERIOD, P.DESCRIPTION, "+ "P.REMOVED_BY_ADMIN, P.STORABLE, P.MIN_STORE, P.ADDITIONAL_SALE_AT_SPOT, P.ADDITIONAL_SALE_TAKE_AWAY, "
				+ "P.PRICE_UBER, P.PRICE_DELIVERO, P.PRICE_UBER_JUNIOR, P.PRICE_UBER_SENIOR, P.PRICE_UBER_MEGA, "
				+ "P.PRICE_DELIVERO_JUNIOR, P.PRICE_DELIVERO_SENIOR, P.PRICE_DELIVERO_MEGA, P.LATER, "
				+ "P.PRINT_INGREDIENTS, P.OPTIONS_FREE_GROUPED, " + "P.PRICE_PLATFORM, P.PRICE_PLATFORM_JUNIOR, P.PRICE_PLATFORM_SENIOR, P.PRICE_PLATFORM_MEGA, P.AVAILABLE_CAISSE, "
				+ "P.SIZE_JUNIOR_ENABLED, P.SIZE_SENIOR_ENABLED, P.SIZE_MEGA_ENABLED, P.LABELED, P.BEST_SALE, " +
				"P.PROMO_BASKET, P.DISPLAY_IMAGE_IN_KITCHEN, P.DAILY_STOCK, P.HAS_BAR_CODE, " +
				"P.TOP_PRODUCT, P.HIDDEN_UBEREAT, P.DESCRIPTION_UBEREAT, P.HIDE_NAME_IN_BORNE, P.HIDE_PRICE_IN_BORNE, P.HAS_TIMETABLE, "
				+ "P.UNAVAILABLE_ONLINE, P.HIDDEN_ONLINE, P.PRODUCT_UBEREAT, P.MIXED_PRODUCT, " +
				"P.PRICE_DRIVE, P.PRICE_DRIVE_JUNIOR, P.PRICE_DRIVE_SENIOR, P.PRICE_DRIVE_MEGA, "  +
				"P.PRODUCT_LOYALTY, P.PRICE_POINT, " + "P.HIDDEN_ONLINE_TEMPORARY, P.HIDDEN_UBEREAT_TEMPORARY, P.HIDDEN_BORNE_TEMPORARY, P.SOLD_OUT_TEMPORARY, "
				+ "P.ENABLE_IN_OPENING, P.PRICE_OPENING, P.HIDDEN_CAISSE, P.PATH_2 FROM PRODUCTS P JOIN CARTE_ITEM C ON  P.ID = C.id_item ";
		
		// The single parameter is the ticket-line id. There is no ORDER BY, so row order is left
		// to the database. Ingredients whose SUPPLEMENT_ITEM row is gone are not returned.
		requestIngredientLine = "SELECT I.id, I.idCarte, I.nameCarte, I.idProduct, I.nameProduct, I.idIngredient, I.nameIngredient, I.index_carte, S.path, I.ID_INGREDIENT_KITCHEN, S.ALIAS_KITCHEN FROM ingredient_ticket I JOIN SUPPLEMENT_ITEM S ON I.idIngredient = S.id WHERE I.idTicketLine = ? " ;
	
		requestSubProducts = "SELECT P.ID, P.NAME, P.CATEGORY, P.path, P.order_item, P.prepared, "+DAOConstants.SQLFunction+"(P.printer, -1) as printer, P.label, "+DAOConstants.SQLFunction+"(P.printerLabel, -1) as printerLabel, P.REF_WEB, "+DAOConstants.SQLFunction+"(P.display_kitchen, -1) as display_kitchen, P.PRINTER_KITCHEN, P.ALIAS_KITCHEN, P.SEND_COLOR, P.PRINT_INGREDIENTS, P.DAILY_STOCK, SP.NUMBER_EXEMPLARY FROM PRODUCTS P ";
	 
			requestGrandToTalTicket = "SELECT  id, num_doc, timestampGDH, grand_total, grand_total_Perpetual,ticket, TVA_5_5, TVA_10, TVA_20, signature, grand_total_Perpetual_reel, TVA_0,"
				+ "TVA_7_7, TVA_2_5, TVA_2_1, TVA_8_5, "+DAOConstants.SQLFunction+"(BEFORE_PERPETUAL_RESET, 0) as BEFORE_PERPETUAL_RESET, "+DAOConstants.SQLFunction+"(REF_ORIGINE, 0) as REF_ORIGINE, "
					+ DAOConstants.SQLFunction+"(ADD_PERPETUAL_IN_SIGNATURE, 0) as ADD_PERPETUAL_IN_SIGNATURE ";
		
		requestArchivPeriode = "SELECT  id, grand_total, grand_total_Perpetual,TVA_5_5, TVA_10, TVA_20, signature, type_PERIODE, timestampGDH, chemin,"
				+ " TVA_0, TVA_7_7, TVA_2_5, TVA_2_1, TVA_8_5, ROUND_AMOUNT ";
		
		requestProductDaysOn = "SELECT ID, DAY_OF_WEEK, ID_PRODUCT FROM PRODUCT_DAYS_ON ";
		// The inner join to PRODUCTS drops sub-product rows whose product was deleted. The one
		// parameter is the ticket-line id.
		requestProductTicket = "SELECT PO.id, PO.idCarte, PO.nameCarte, PO.idProduct, PO.nameProduct, PO.numberoproduct, PO.price, "+DAOConstants.SQLFunction+"(P.printer, -1) as printer, PO.index_carte, "+DAOConstants.SQLFunction+"(P.printerlabel, -1) as printerlabel, PO.ID_ITEM_KITCHEN FROM Product_ticket PO JOIN PRODUCTS P ON PO.idProduct = P.ID WHERE PO.idTicketLine = ? ";
		requestDuplicataJustificatifPayment = "SELECT ID, TYPE_DOCUMENT, IMPRESSION_NUMBER, CODE_USER, DATE_IMPRESSION, NUM_JUSTIFICATIF_PAIEMENT, MOTIF_IMPRESSION, SIGNATURE, VERSION_SOFT FROM DUPLICATA_JUSTIFICATIF_PAIEMENT ";
		requestJustificatifPayment = "SELECT ID, NUM_DOC, TICKET, TIMESTAMPGDH, TOTAL, SIGNATURE, REF_TICKET, ROUND_AMOUNT FROM JUSTIFICATIF_PAIEMENT ";
		// This string has no trailing space, unlike the others, so any clause appended to it must
		// begin with a space or the alias H runs into the next word.
		requestCaisseZ = "SELECT H.ID, H.dateOpen, H.dateClose, H.caisse, H.user_open, H.user_close, H.htAmount, H.taxAmount, H.ttcAmount, H.cumul_Total, H.fund_open, H.fund_close FROM HISTORIQUE_CAISSE H";
		requestEntete = "SELECT  E.id, E.num_doc, E.version_soft, E.nb_print, E.company, "
				+ "E.address, E.zip_code, E.city, E.country, E.siret, E.code_NAF, E.num_tva, "
				+ "E.timestampGDH, E.type_operation, E.nb_lines, E.ticket, E.header_Supplementaire, "
				+ "E.footer_Supplementaire, E.ticket_status, E.signature_Ticket, E.code_caisse,"
				+ " E.NAME_SOFT, E.code_operator, E.USE_ID_IN_SIGNATURE FROM ENTETE E ";		

		requestTotalEncaissement = "SELECT  E.id, E.num_doc, E.total_ht, E.total_ttc, E.ticket, E.total_tax, "+DAOConstants.SQLFunction+"(E.REF_ORIGINE, 0) as REF_ORIGINE FROM TOTAL_ENCAISSEMENT as E ";
		// This query has no fallback wrapping, so PRODUCT and TARIFF come back exactly as stored.
		requestProductPrice = "SELECT P.ID, P.PRICE, P.TYPE_ORDER, P.TARIFF, P.PRODUCT from PRODUCTS_PRICES P "; 
		
	}

    
    /**
     * Every query in this class runs on this session, so init must be called before any lookup.
     */
    @Override
    public void init(Session s){        
        this.s = s;                
    }

	
    public final ProductInfoExt getProductInfoById(final int id, boolean catalog_borne) throws BasicException {

        // Deleted, admin-removed and hidden products are excluded. When nothing matches, null is
        // returned and no detail lists are loaded.
        ProductInfoExt product = (ProductInfoExt)new PreparedSentence(s,
            requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.ID = ? ORDER BY  P.order_item "
                , SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).
                    find(id);

        if(product != null){
            // Sub products, sizes, promotions and prices are attached only to a product that was
            // found. catalog_borne is passed through to the sub product lookup only.
            product.setSub_products(getSubProducts(product.getID(), catalog_borne));
            product.setListSizes(getDlItems().getProductSizes(product.getID(), true));
            if (getDlItems() != null)
                product.setPromotions(getDlItems().getPromotionsByPproduct(product.getID(), true));

            product.setPrices(getDlItems().getProductPrices(product.getID(), true));
        }
                
        return product;
    }


    /**
     * Unlike the lookup by id, this returns the bare row without sizes, prices, promotions or sub
     * products.
     */
    public final ProductInfoExt getProductInfoByCode(final String code) throws BasicException {
       
        return (ProductInfoExt)new PreparedSentence(s,
                requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.CODE = ? ",
                SerializerWriteString.INSTANCE, ProductInfoExt.getSerializerRead()).find(code);
    }

    
    public final List<CategoryInfo> getParentCategories(boolean borne, boolean all, boolean catalog) throws BasicException{
        
        String request = "";
        
        // Every filter fragment starts with AND and ends with a space, so the fragments can be
        // appended in any order after the fixed WHERE clause.
        if (borne) 
            request = "AND C.HIDDEN_BORNE = 0 AND C.RAW_MATERIAL = 0 ";
        
        if (catalog){ 
            // BETWEEN is inclusive and HOUR gives the whole hour. With FIRST_PERIOD 11 and
            // END_PERIOD 14, the category shows from 11:00 through 14:59.
            request += " AND C.CATEGORY_UBEREAT = 0 AND (C.HAS_DISPLAY_TIME = 0 OR ( C.HAS_DISPLAY_TIME = 1 AND HOUR(current_timestamp) between C.FIRST_PERIOD AND C.END_PERIOD)) ";
        
            if(AppLocal.OPENING_MODE){
                // In opening mode, a root category stays only if it holds an opening-enabled
                // product itself or through one of its direct child categories.
                request += " AND (C.ID IN (select P.CATEGORY from PRODUCTS P WHERE "
                        + "P.removed = 0 AND P.REMOVED_BY_ADMIN = 0 AND P.ENABLE_IN_OPENING = 1 ) OR "
                        + "C.ID IN(select CS.PARENTID from CATEGORIES CS where CS.ID IN (select PS.CATEGORY from PRODUCTS PS WHERE "
                        + "PS.removed = 0 AND PS.REMOVED_BY_ADMIN = 0 AND PS.ENABLE_IN_OPENING = 1))) ";
            }
        }
        
        String request_removed = all ? "" :  "AND C.removed = 0 ";
        
        List<CategoryInfo> categories = new PreparedSentence(s,
                requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND (C.PARENTID is null or  C.PARENTID = -1)"
                + request_removed + request + "ORDER BY order_category ", null, 
                CategoryInfo.getSerializerRead()).list();

        // Sub categories are loaded with the same flags, but only one level deep, because
        // getSubCategories does not recurse.
        for(CategoryInfo category : categories){
            category.setSub_categories(getSubCategories(category.getID(), borne, all, catalog));   
        }
        
        return categories;
    }

    
    public final List<CategoryInfo> getSubCategories(int parentCategory, boolean borne, boolean all, boolean catalog) throws BasicException{
         
        String request = "";
        
        if (borne) 
            request = "AND C.HIDDEN_BORNE = 0 ";
        
        if (catalog) {
            request += " AND C.CATEGORY_UBEREAT = 0 AND (C.HAS_DISPLAY_TIME = 0 OR ( C.HAS_DISPLAY_TIME = 1 AND HOUR(current_timestamp) between C.FIRST_PERIOD AND C.END_PERIOD)) ";
            // In catalog mode a sub category must directly hold at least one product that is not
            // removed and not hidden on the borne.
            request += " AND C.ID IN (select P.CATEGORY from PRODUCTS P WHERE P.removed = 0 AND P.REMOVED_BY_ADMIN = 0 AND P.HIDDEN_BORNE = 0";
            // The subquery opened on the line above is closed in both branches, so any new branch
            // must also supply the closing parenthesis.
            if(AppLocal.OPENING_MODE)
                request += " AND P.ENABLE_IN_OPENING = 1) ";
            else
                request += " )";
        }
        
        String request_removed = all ? "" :  "AND C.removed = 0 ";
            
        return new PreparedSentence(s, requestCategory 
            + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.PARENTID = ? " + request_removed + request
            + "ORDER BY order_category ", SerializerWriteInteger.INSTANCE, CategoryInfo.getSerializerRead()
            ).list(parentCategory);
    }


    public final List<CategoryInfo> getMomentCategories() throws BasicException {
     
        return new PreparedSentence(s,
                requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 AND C.HIDDEN_BORNE = 0 AND C.RAW_MATERIAL = 0 AND C.MOMENT_CATEGORY = 1 AND C.CATEGORY_UBEREAT = 0 ORDER BY order_category "
                , null, CategoryInfo.getSerializerRead()).list();
    }

    
    public final List<CategoryInfo> getRootCategories() throws BasicException {
       
        return new PreparedSentence(s,
                requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 AND C.RAW_MATERIAL = 0 ORDER BY order_category "
                , null, CategoryInfo.getSerializerRead()).list();
    }

    
    public final List<CategoryInfo> getCategoriesCaisse(boolean catalog) throws BasicException {
       
        String request_opening_mode = AppLocal.OPENING_MODE ? "AND P.ENABLE_IN_OPENING = 1 " : "";
        System.out.println("=* request_opening_mode : "+request_opening_mode);
        String request = "";
        if (catalog) {
            request = " AND C.CATEGORY_UBEREAT = 0  AND (C.HAS_DISPLAY_TIME = 0 OR ( C.HAS_DISPLAY_TIME = 1 AND HOUR(current_timestamp) between C.FIRST_PERIOD AND C.END_PERIOD)) ";
        }
        
        return new PreparedSentence(s,
                requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 AND C.RAW_MATERIAL = 0 " + request + "AND " + DAOConstants.SQLFunction 
                        + "(C.PARENTID, -1) NOT IN (select ID FROM CATEGORIES WHERE REMOVED_BY_ADMIN = 1 OR removed = 1) "
                        + "AND C.ID IN (select P.CATEGORY from PRODUCTS P WHERE P.removed = 0 AND P.REMOVED_BY_ADMIN = "
                        + "0" + request_opening_mode + ") ORDER BY order_category "
                , null, CategoryInfo.getSerializerRead()).list();
    }


    public final List<CategoryInfo> getStorableCategories() throws BasicException {
       
        return new PreparedSentence(s,
                requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 ORDER BY order_category "
                , null, CategoryInfo.getSerializerRead()).list();
    }


    public final List<CategoryInfo> getStorableCategoriesByProduct() throws BasicException {

        return new PreparedSentence(s,
                requestCategory + " JOIN PRODUCTS P ON C.ID = P.CATEGORY " +
                        "WHERE (P.STORABLE = 1 OR C.RAW_MATERIAL = 1) AND C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 " +
                        " AND (C.PARENTID IS NULL or C.PARENTID =-1) AND C.CATSHOWNAME = " + s.DB.TRUE() +" ORDER BY order_category" 
                , null, CategoryInfo.getSerializerRead()).list();
    }


    public final List<CategoryInfo> getRootCategoriesByType(String type) throws BasicException {

        String request2 = "";
        switch (type) {
            case "sp":
                request2 = "P.sp= 1";
                break;
            case "emp":
                request2 = "P.emp= 1";
                break;
            case "lv":
                request2 = "P.lv= 1";
                break;
            case "bar":
                request2 = "P.bar= 1";
                break;
            case "terasse":
                request2 = "P.terasse= 1";
                break;
            case "happy_hour":
                request2 = "P.happy_hour= 1";
                break;
            default:
                break;
        }
        return new PreparedSentence(s,
                requestCategory + " JOIN PRODUCTS P ON C.ID = P.CATEGORY WHERE " + request2+ "AND C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 " +
                        " AND (C.PARENTID IS NULL or C.PARENTID =-1) AND C.CATSHOWNAME = " + s.DB.TRUE() +" ORDER BY order_category"
                , null, CategoryInfo.getSerializerRead()).list();
    }


    public List<ProductInfoExt> getStorableProducts(int category) throws BasicException {
       
        List<ProductInfoExt> products = new PreparedSentence(s,  
                requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.CATEGORY = ? AND P.removed = 0 AND P.hidden = 0 AND P.STORABLE = 1 ORDER BY  P.order_item "
                , SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()
                ).list(category);

        // Only sizes and prices are attached here, not promotions or sub products.
        for(ProductInfoExt product : products) {
            product.setListSizes(getDlItems().getProductSizes(product.getID(), true));
            product.setPrices(getDlItems().getProductPrices(product.getID(), true));
        }
        
        return products;
    }


    /**
     * is_ingredient = 1 separates ingredients from supplements, which getSupplements reads with
     * is_ingredient = 0.
     */
    public final List<SupplementInfo> getIngredients() throws BasicException {
       
        return new PreparedSentence(s,
                requestSupplement + "WHERE S.is_ingredient = 1 AND S.removed =0 AND S.REMOVED_BY_ADMIN = 0 ORDER BY S.order_supplement"
                ,null,SupplementInfo.getSerializerRead()).list();
    }


    public final SupplementInfo getSupplementById(final int id) throws BasicException {
    
        return (SupplementInfo)new PreparedSentence(s
            , requestSupplement + "WHERE S.id =  ? "
            , null
            , SupplementInfo.getSerializerRead()).find(id);       
    }


    public List<SupplementItemInfo> getIngredientsItem(int ingredient) throws BasicException {
       
        return new PreparedSentence(s,
                requestSuppItem + "WHERE S.id_supplement = ? AND S.removed =0 AND S.REMOVED_BY_ADMIN = 0 ORDER BY  S.order_item "
                , SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()
            ).list(ingredient);
    }


    public List<SupplementItemInfo> getAllIngredientsItem() throws BasicException {
       
        // Besides the item filters, the parent supplement must itself be an ingredient that is not
        // removed.
        return new PreparedSentence(s,
                requestSuppItem + " JOIN SUPPLEMENT I ON S.id_supplement = I.id  WHERE S.removed = 0 AND S.REMOVED_BY_ADMIN = 0 "
                        + "AND I.is_ingredient = 1 AND I.removed =0 AND I.REMOVED_BY_ADMIN = 0 ORDER BY  S.order_item "
                , null, SupplementItemInfo.getSerializerRead()
            ).list();
    }


    public List<SupplementInfo> getSupplements() throws BasicException {
       
        return new PreparedSentence(s,
                requestSupplement + "WHERE S.is_ingredient = 0 AND S.removed =0 AND S.REMOVED_BY_ADMIN = 0 ORDER BY S.order_supplement"
                ,null,SupplementInfo.getSerializerRead()).list();
    }


    public List<SupplementItemInfo> getSuppelementsItem(int supplement, boolean catalog, boolean only_available) throws BasicException {
       
        // catalog removes items flagged for the delivery platform, and only_available removes
        // sold-out items. Each fragment ends with a space so that ORDER BY can follow.
        String request = catalog ? "AND S.SUPPLEMENT_ITEM_UBEREAT = 0 " : "";
        request += only_available ? " AND S.SOLD_OUT = 0 " : "";
        
        return new PreparedSentence(s,
                requestSuppItem + "WHERE S.id_supplement = ? AND S.removed =0 AND S.REMOVED_BY_ADMIN = 0 " + request + "ORDER BY  S.order_item "
                    , SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()
                ).list(supplement);
    }


    public List<SupplementItemInfo> getSuppelementsItemBorne(int supplement, boolean order_name) throws BasicException {
       
        // The sort column is always one of two fixed literals and never comes from caller text.
        String request_order = order_name ? "S.name " : "S.order_item ";
        
        return new PreparedSentence(s,
                requestSuppItem + "WHERE S.id_supplement = ? AND S.REMOVED_BY_ADMIN =0 AND S.removed =0 AND S.HIDDEN_BORNE = 0 "
                        + "AND S.SUPPLEMENT_ITEM_UBEREAT = 0 AND S.SOLD_OUT = 0 ORDER BY  " + request_order
                , SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()
            ).list(supplement);
    }


    public List<SupplementItemInfo> getSuppelementsItemOrderAlpha(int supplement) throws BasicException {
       
        return new PreparedSentence(s,
                requestSuppItem + "WHERE S.id_supplement = ? AND S.removed =0 AND S.REMOVED_BY_ADMIN = 0 "
                        + "AND S.SUPPLEMENT_ITEM_UBEREAT = 0 AND S.SOLD_OUT = 0 ORDER BY  S.name "
                , SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()
            ).list(supplement);
    }


    public SupplementItemInfo getSuppelementById(int id) throws BasicException {
       
        return (SupplementItemInfo)new PreparedSentence(s, requestSuppItem + "WHERE S.id = ? "
            , SerializerWriteInteger.INSTANCE
            , SupplementItemInfo.getSerializerRead()
            ).find(id);    
    }


    public final SupplementItemInfo getIngredientItemInfo(final int id) throws BasicException {
       
        return (SupplementItemInfo)new PreparedSentence(s, requestSuppItem + "WHERE S.id = ? "
            , SerializerWriteInteger.INSTANCE
            , SupplementItemInfo.getSerializerRead()
            ).find(id);
    }


    public final CategoryInfo getCategoryInfo(final String id) throws BasicException {
       
        return (CategoryInfo)new PreparedSentence(s, requestCategory + "WHERE C.ID = ?"
            , SerializerWriteString.INSTANCE
            , CategoryInfo.getSerializerRead()
            ).find(id);
    }


    /**
     * The sentence is returned unexecuted, and the caller decides when to list it.
     */
    public final SentenceList getLocationsList() {
        return new StaticSentence(s, "SELECT ID, NAME, ADDRESS FROM LOCATIONS ORDER BY NAME"
            , null,new SerializerReadClass(LocationInfo.class));
    }


    public CustomerInfo loadCustomerExt(final int id) throws BasicException {
    
        return (CustomerInfo) new PreparedSentence(s, requestCustomer + " WHERE ID = ?"
            , SerializerWriteInteger.INSTANCE
            , CustomerInfo.getSerializerRead()).find(id);
    }

    
    /**
     * This is true when an open cash session, one with no DATEEND, has MONEY equal to id.
     */
    public final boolean isCashActive(String id) throws BasicException{
        return new PreparedSentence(s, "SELECT MONEY FROM CLOSEDCASH WHERE DATEEND IS NULL AND MONEY = ?"
            , SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE).find(id) != null;
    }


    public List<PaymentInfo> findPaymetsByIdTicket(String id) throws BasicException {
       
        // Rows come back with the largest total first.
        return new PreparedSentence(s,
            "SELECT ID, PAYMENT, TOTAL, TRANSID, TENDERED, CARDNAME, avoir_origin FROM PAYMENTS WHERE RECEIPT = ? order by TOTAL desc",
            SerializerWriteString.INSTANCE,PaymentInfo.getSerializerRead()).list(id);
    }

    
    public final List<TicketInfo> loadPendingOrdersByUser(final String user, final String id_Ticket) throws BasicException {
    	
      	// This returns unpaid, non-cancelled tickets for the given user, excluding id_Ticket,
      	// newest first.
      	List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE  T.paid = 0 AND P.ID = ? AND T.ID <> ? AND T.STATUS <> 'cancel' "
                        + "ORDER BY R.DATENEW desc ",
                        SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() { @Override
                        public void writeValues() throws BasicException {
                                // The parameter order must match the placeholders: 1 is P.ID and 2
                                // is T.ID.
                                setString(1, user); setString(2, id_Ticket);
                           }});

        for(TicketInfo ticket : tickets){
            if(ticket != null){
                int idTable = ticket.getIdTable();
                // An idTable of -1 means no table, so the table stays null. Any other value costs
                // one extra query per ticket.
                ticket.setTable((idTable == -1) ? null : loadTable(idTable));
            }
        }

        return tickets;        
    }

    
    public final List<TicketInfo> loadPendingOrders(String id_Ticket) throws BasicException {
        
        // This is the same as loadPendingOrdersByUser without the user filter.
        List<TicketInfo> tickets = new PreparedSentence(s,
                                requestTicket + "WHERE  T.paid = 0 AND T.ID <> ? AND T.STATUS <> 'cancel' ORDER BY R.DATENEW desc ",
                                SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(id_Ticket);

        for(TicketInfo ticket : tickets){
            if(ticket != null){
                int idTable = ticket.getIdTable();
                ticket.setTable((idTable == -1) ? null : loadTable(idTable));
            }
        }

        return tickets;        
    }

    
    public final List<TicketInfo> loadTicketAttente() throws BasicException {
                
        // This is scoped to AppLocal.token, excludes deliveries and cancelled tickets, and
        // includes tickets with or without a table.
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ? and paid = 0 AND type <> 'En Livraison' AND STATUS <> 'cancel' ORDER BY R.DATENEW desc ",
                SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);

        for(TicketInfo ticket : tickets){
            if(ticket != null){
                int idTable = ticket.getIdTable();
                ticket.setTable((idTable == -1) ? null : loadTable(idTable));
            }
        }

        return tickets;        
    }

    
    public final List<TicketInfo> loadTicketAttenteEMP(final Date dateStart, final Date dateEnd) throws BasicException {
                
        // This covers unpaid tickets with no table in the inclusive date range, excluding Drive,
        // delivery, delivered, cancelled and web-sent tickets.
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ? and paid = 0 AND type <> 'Drive' AND type <> "
                        + "'En Livraison' AND T.idTable is NULL AND STATUS <> 'cancel' AND STATUS <> 'livre' "
                        + "AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) "
                        + "AND R.DATENEW BETWEEN ? AND ? ORDER BY R.DATENEW desc ",
                        SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() { @Override
                        public void writeValues() throws BasicException {
                                // The placeholders are, in order: token, then range start, then
                                // range end.
                                setString(1, AppLocal.token);
                                setTimestamp(2,dateStart);
                                setTimestamp(3,dateEnd); 
                           }});

        for(TicketInfo ticket : tickets){
            if(ticket != null){
                // These tickets are completed through loadOrderInfo rather than by loading a
                // table.
                loadOrderInfo(ticket);
            }
        }

        return tickets;        
    }

    
    public final List<TicketInfo> loadTicketAttenteTable() throws BasicException {
                
        // This takes only tickets attached to a table, excluding delivered, cancelled and delivery
        // tickets.
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ? and paid = 0 AND type <> 'En Livraison' AND STATUS <> 'cancel' "
                        + "AND STATUS <> 'livre' AND idTable is not null ORDER BY R.DATENEW desc ",
                SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);

        for(TicketInfo ticket : tickets){
            if(ticket != null){
                int idTable = ticket.getIdTable();
                ticket.setTable((idTable == -1) ? null : loadTable(idTable));
            }
        }

        return tickets;        
    }

    public final List<TicketInfo> loadTicketsByType(final String type_order, final Date dateStart, final Date dateEnd) throws BasicException {
        
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ? and paid = 0 AND type = ? AND STATUS <> 'cancel' AND STATUS <> 'livre' "
                        + "AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) AND R.DATENEW BETWEEN ? AND ? ORDER BY R.DATENEW desc ",
                        SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() { @Override
                        public void writeValues() throws BasicException {
                                // The placeholders are, in order: token, type, range start, range
                                // end.
                                setString(1, AppLocal.token);
                                setString(2,type_order);
                                setTimestamp(3,dateStart);
                                setTimestamp(4,dateEnd);
                           }});

        for(TicketInfo ticket : tickets){
            if(ticket != null){
                loadOrderInfo(ticket);
            }
        }

        return tickets;        
    }

    
    public final List<TicketInfo> loadTicketAttenteEMPTable(final Date dateStart, final Date dateEnd) throws BasicException {
        
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE  C.token = ? and paid = 0 AND type <> 'Drive' AND type <> 'En Livraison' AND type <> 'Sur Place' "
                        + "AND STATUS <> 'cancel' AND STATUS <> 'livre' AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) "
                        + "AND R.DATENEW BETWEEN ? AND ? ORDER BY R.DATENEW desc ",
                        SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() { @Override
                        public void writeValues() throws BasicException {
                                setString(1, AppLocal.token);
                                setTimestamp(2,dateStart);
                                setTimestamp(3,dateEnd); 
                           }});

        for(TicketInfo ticket : tickets){
            if(ticket != null){
                loadOrderInfo(ticket);
            }
        }

        return tickets;        
    }





    /**
     * Unpaid, non-cancelled tickets of one user, excluding 'En Livraison' orders, newest first.
     * Only the table is resolved here, not the customer.
     */
    public final List<TicketInfo> loadTicketAttenteUser(final String user) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND paid = 0 AND type <> 'En Livraison' AND STATUS <> 'cancel' ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        // Index 1 is always the token matched against C.token, so results stay
                        // limited to the current token's rows.
                        this.setString(1, AppLocal.token);
                        this.setString(2, user);

                    }
                });

        for (TicketInfo ticket : list) {

            // Null entries in the result list are skipped, not resolved.
            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                // -1 stands for "no table": loadTable is skipped and the table stays null.
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }
        return list;
    }



    /**
     * Unpaid counter orders of one user within a date range. Tickets with a table are dropped by
     * T.idTable is NULL, as are 'Drive', 'En Livraison', 'livre', cancelled and web tickets. The
     * explicit SENT_FROM is null branch keeps rows with no source, because SENT_FROM <> 'web' on
     * NULL is unknown in SQL and would filter them out.
     */
    public final List<TicketInfo> loadTicketAttenteUserEMP(final String user, Date dateStart, Date dateEnd) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND paid = 0 AND type <> 'Drive' AND type <> 'En Livraison' AND T.idTable is NULL  AND STATUS <> 'cancel'"
                + " AND STATUS <> 'livre' AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) AND R.DATENEW BETWEEN ? AND ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, user);
                        this.setTimestamp(3, dateStart);
                        this.setTimestamp(4, dateEnd);
                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                // Resolves both table and customer for each ticket.
                loadOrderInfo(ticket);
            }
        }
        return list;
    }




    /**
     * Same filters as the counter variant, except that 'Sur Place' is excluded by type instead of
     * requiring T.idTable to be NULL.
     */
    public final List<TicketInfo> loadTicketAttenteUserTable(final String user, Date dateStart, Date dateEnd) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND paid = 0 AND type <> 'Drive' AND type <> 'En Livraison' AND type <> 'Sur Place' AND STATUS <> 'cancel'"
                + " AND STATUS <> 'livre' AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) AND R.DATENEW BETWEEN ? AND ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, user);
                        this.setTimestamp(3, dateStart);
                        this.setTimestamp(4, dateEnd);
                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                loadOrderInfo(ticket);
            }
        }
        return list;
    }



    /**
     * Unpaid tickets of one user and one order type within a date range, with the same status and
     * SENT_FROM rules as above.
     */
    public final List<TicketInfo> loadTicketByTypeAndUser(final String user, String type_order, Date dateStart, Date dateEnd) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND paid = 0 AND type = ? AND STATUS <> 'cancel' AND STATUS <> 'livre' AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) AND R.DATENEW BETWEEN ? AND ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, user);
                        // type_order is compared for exact equality with the type column, so it
                        // must match the stored value exactly.
                        this.setString(3, type_order);
                        this.setTimestamp(4, dateStart);
                        this.setTimestamp(5, dateEnd);
                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                loadOrderInfo(ticket);
            }
        }
        return list;
    }


    /**
     * Attaches table and customer to a ticket. Either id equal to -1 leaves that field null
     * instead of querying.
     */
    private void loadOrderInfo(TicketInfo ticket) throws BasicException {
        final int idTable = ticket.getIdTable();
        ticket.setTable(idTable == -1 ? null : loadTable(idTable));

        final int idCustomer = ticket.getCustomerId();
        ticket.setCustomer(idCustomer == -1 ? null : loadCustomerExt(idCustomer));
    }


    /**
     * Open delivery tickets of all users within a date range: not delivered, not 'livre', not
     * refunded or cancelled, and not from the web.
     */
    public final List<TicketInfo> loadTicketLvAttente(Date dateStart, Date dateEnd) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND type ='En Livraison' AND STATUS <> 'cancel' AND STATUS <> 'Refund' AND STATUS <> 'livre' AND DELIVERED = 0 AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) AND R.DATENEW BETWEEN ? AND ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setTimestamp(2, dateStart);
                        this.setTimestamp(3, dateEnd);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }



    /**
     * Delivery tickets waiting to be settled. They are either marked 'livre' but unpaid, or
     * delivered but not yet disbursed. The type test wraps both branches. Only the token is bound,
     * through SerializerWriteString, so adding another placeholder means switching to
     * SerializerWriteParams.
     */
    public final List<TicketInfo> loadTicketLivreAttente() throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND STATUS <> 'cancel' AND STATUS <> 'Refund' AND type ='En Livraison' AND ((paid = 0 AND STATUS ='livre') or (DELIVERED = 1 AND DISBURSED = 0 ))  ORDER BY R.DATENEW desc ",
                SerializerWriteString.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(AppLocal.token);

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }

    
    /**
     * Same settlement rule restricted to one driver (PL.ID). Here the type test sits only inside
     * the DELIVERED branch, so an unpaid 'livre' ticket of any type matches.
     */
    public final List<TicketInfo> loadTicketLivreAttenteLivreur(final String livreur) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket 
                        + "WHERE C.token = ? AND PL.ID = ? AND STATUS <> 'cancel' AND STATUS <> 'Refund' AND ((paid = 0 AND STATUS ='livre') or (DELIVERED = 1 AND DISBURSED = 0 AND type ='En Livraison')) ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, livreur);
                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }


    /**
     * Overload by driver id: unpaid, non-cancelled delivery tickets with no date range and no
     * 'livre', refund or web filter. This differs from the date-range overload above.
     */
    public final List<TicketInfo> loadTicketLvAttente(final String livreurId) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND PL.ID = ? AND paid = 0 AND type ='En Livraison' AND STATUS <> 'cancel' ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, livreurId);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }



    /**
     * Open delivery tickets of one user within a date range. This is the user-filtered form of the
     * date-range loadTicketLvAttente.
     */
    public final List<TicketInfo> loadTicketLvAttenteUser(final String user, Date dateStart, Date dateEnd) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND type ='En Livraison' AND STATUS <> 'cancel' "
                        + "AND STATUS <> 'Refund' AND STATUS <> 'livre' AND "
                        + " DELIVERED = 0  AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) AND R.DATENEW "
                        + "BETWEEN ? AND ?  ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, user);
                        this.setTimestamp(3, dateStart);
                        this.setTimestamp(4, dateEnd);
                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }

    
    /**
     * Settlement list within a date range, optionally narrowed by driver and by user. A null
     * argument drops that filter entirely.
     */
    public final List<TicketInfo> loadTicketLivre(Date dateStart, Date dateEnd,String user,String delivery_user) throws BasicException {

        String request = this.requestTicket + "WHERE C.token = ? AND STATUS <> 'cancel' AND STATUS "
                + "<> 'Refund' AND ((paid = 0 AND STATUS ='livre') or (DELIVERED = 1 AND DISBURSED "
                + "= 0 AND type ='En Livraison')) AND R.DATENEW BETWEEN ? AND ? ";
        
        // The driver clause is appended before the user clause. The binding code below relies on
        // this order to number the placeholders.
        if(delivery_user != null)
            request += " AND PL.ID = ? ";
        if(user != null)
            request += " AND P.ID = ? ";
        
        // ORDER BY must come last, after any optional filter has been appended.
        request += "ORDER BY R.DATENEW desc ";
        
        final List<TicketInfo> list = new PreparedSentence(s,
                request,
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setTimestamp(2, dateStart);
                        this.setTimestamp(3, dateEnd);
                        // Placeholders 1 to 3 are fixed. The optional ones follow in append order:
                        // with both filters the driver is 4 and the user is 5. With only a user,
                        // the user is 4. With neither, only three values are bound.
                        if(delivery_user != null)
                            this.setString(4, delivery_user);
                        // Without braces, the else belongs to the inner if, which is what binds
                        // the user at 4 when no driver is given.
                        if(user != null)
                            if(delivery_user != null)
                                this.setString(5, user);
                            else
                                this.setString(4, user);
                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }



    /**
     * Settlement list for one user and one driver together, with no date range.
     */
    public final List<TicketInfo> loadTicketLivreUserLivreur(final String user,final String livreur) throws BasicException {
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND PL.ID = ? AND STATUS <> 'cancel' AND STATUS <> 'Refund' AND ((paid = 0 AND STATUS ='livre') or (DELIVERED = 1 AND DISBURSED = 0 AND type ='En Livraison'))  ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2 ,user);
                        this.setString(3 ,livreur);
                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }



    /**
     * Unpaid, non-cancelled delivery tickets for one user and one driver, with no date range.
     */
    public final List<TicketInfo> loadTicketLvAttenteUser(final String user, final String livreurId) throws BasicException {
        // En attente ..
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND PL.ID = ? AND paid = 0 AND type ='En Livraison' AND STATUS <> 'cancel' ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2 ,user);
                        this.setString(3, livreurId);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                final int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return list;
    }


    /**
     * All tickets of the token in an inclusive date range, whatever their status. Only the table
     * is resolved.
     */
    public final List<TicketInfo> loadAllTicket(final Date dateStart, final Date dateEnd) throws BasicException {
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND R.DATENEW >= ? AND R.DATENEW <= ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setTimestamp(2, dateStart);
                        this.setTimestamp(3, dateEnd);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));

            }
        }
        return list;
    }


    /**
     * Tickets for printing, ordered by TICKETID descending rather than by date. Payments are
     * attached to each ticket.
     */
    public final List<TicketInfo> loadTicketToPrint(final Date dateStart, final Date dateEnd) throws BasicException {
                
        // This clause adds no placeholder, so the three bindings below stay valid whether
        // HIDE_ORDERS is on or off.
        String request_hidden_orders = (AppLocal.HIDE_ORDERS?" AND T.PAID_IN_OTHER_CAISSE = 0 ":"");
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ?   AND R.DATENEW >= ? AND R.DATENEW <= ? "
                        + request_hidden_orders + "ORDER BY T.TICKETID desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setTimestamp(2, dateStart);
                        this.setTimestamp(3, dateEnd);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                
                // One extra payment query runs per ticket, so cost grows with the number of
                // tickets in the range.
                ticket.setPayments(findPaymetsByIdTicket(ticket.getId()));
                
            }
        }
        return list;
    }

    
        /**
         * Invoiceable tickets: status 'paid' or 'livre' with a strictly positive total, so zero
         * and negative totals never appear.
         */
        public final List<TicketInfo> loadTicketInvoice(final Date dateStart, final Date dateEnd) throws BasicException {
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ?  AND ( T.STATUS = 'paid' or T.STATUS = 'livre')  AND T.total > 0  AND R.DATENEW >= ? AND R.DATENEW <= ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setTimestamp(2, dateStart);
                        this.setTimestamp(3, dateEnd);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));

            }
        }
        return list;
    }

    
      /**
       * Per-user form of loadTicketToPrint without payments. It applies the same HIDE_ORDERS
       * clause and ordering.
       */
      public final List<TicketInfo> loadAllTicketByuser(final Date dateStart, final Date dateEnd , final String user) throws BasicException {
                  
        String request_hidden_orders = (AppLocal.HIDE_ORDERS?" AND T.PAID_IN_OTHER_CAISSE = 0 ":"");
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ?   AND R.DATENEW >= ? AND R.DATENEW <= ? "
                        + request_hidden_orders + "ORDER BY T.TICKETID desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, user);
                        this.setTimestamp(3, dateStart);
                        this.setTimestamp(4, dateEnd);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));

            }
        }
        return list;
    }

      
          /**
           * Per-user form of loadTicketInvoice with the same status and total rules.
           */
          public final List<TicketInfo> loadTicketInvoiceByuser(final Date dateStart, final Date dateEnd, final String user) throws BasicException {
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND P.ID = ? AND ( T.STATUS = 'paid' or T.STATUS = 'livre') AND T.total > 0  AND R.DATENEW >= ? AND R.DATENEW <= ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setString(2, user);
                        this.setTimestamp(3, dateStart);
                        this.setTimestamp(4, dateEnd);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));

            }
        }
        return list;
    }

      
      
      
    /**
     * Non-cancelled tickets in the range, in ascending TICKETID order.
     */
    public final List<TicketInfo> loadPrintTicket(final Date dateStart, final Date dateEnd) throws BasicException {
        final List<TicketInfo> list = new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND R.DATENEW >= ? AND R.DATENEW <= ? AND T.STATUS <> 'cancel' ORDER BY TICKETID ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setTimestamp(2, dateStart);
                        this.setTimestamp(3, dateEnd);

                    }
                });

        for (TicketInfo ticket : list) {

            if (ticket != null) {
                final int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }
        return list;
    }

    
    
    /**
     * Open ticket of one user at a table, or null when there is none. The descending date order
     * puts the newest one first when several match.
     */
    public final TicketInfo loadTicketByTableUser(final int id, final String user) throws BasicException {
        final TicketInfo ticket = (TicketInfo) new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND T.idTable = ? AND P.ID = ? AND T.paid = 0 AND T.STATUS <> 'cancel' ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setInt(2, id);
                        this.setString(3, user);
                    }
                });

        if (ticket != null) {
            loadOrderInfo(ticket);
        }
        return ticket;
    }


    /**
     * Any unpaid, non-cancelled ticket at the table, or null. Table and customer are not resolved
     * here.
     */
    public final TicketInfo checktable(final int id) throws BasicException {
        final TicketInfo ticket = (TicketInfo) new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND T.idTable = ?  AND T.paid = 0 AND T.STATUS <> 'cancel' ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setInt(2, id);

                    }
                });
        return ticket;
    }


    /**
     * Open ticket at a table for any user, newest first. Table and customer are resolved only when
     * a ticket is found.
     */
    public final TicketInfo loadTicketByTable(final int id) throws BasicException {
        final TicketInfo ticket = (TicketInfo) new PreparedSentence(s,
                this.requestTicket + "WHERE C.token = ? AND T.idTable = ? AND T.paid = 0 AND T.STATUS <> 'cancel' ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        this.setString(1, AppLocal.token);
                        this.setInt(2, id);

                    }
                });

        if (ticket != null) {
            loadOrderInfo(ticket);
        }
        return ticket;
    }


    public List<TicketLineInfo> loadLines(String ticket) throws BasicException {
        // Each line then costs three more queries, for its ingredients, supplements and products.
        List<TicketLineInfo> ticketsLines = new PreparedSentence(s, this.requestLine + " WHERE L.TICKET = ? ORDER BY L.ID ", SerializerWriteString.INSTANCE, new SerializerReadClass(TicketLineInfo.class)).list(ticket);
        for (TicketLineInfo ticketsLine : ticketsLines) {
            ticketsLine.setListIngredients(new PreparedSentence(s, requestIngredientLine, SerializerWriteInteger.INSTANCE, ItemOrderInfo.getSerializerRead()).list(ticketsLine.getID()));
            ticketsLine.setListSupplements(new PreparedSentence(s, requestSuplementLine, SerializerWriteInteger.INSTANCE, OptionItemOrder.getSerializerRead()).list(ticketsLine.getID()));
            ticketsLine.setListProducts(new PreparedSentence(s, requestProductTicket, SerializerWriteInteger.INSTANCE, ProductTicket.getSerializerRead()).list(ticketsLine.getID()));

        }
        return ticketsLines;

    }


    public final TicketInfo getTicketById(final String idTicket) throws BasicException {
        TicketInfo ticket = (TicketInfo) new PreparedSentence(s, this.requestTicket + "WHERE T.ID = ? ", SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).find(idTicket);
        // An id of -1 means the ticket has no table or no customer; the field is set to null.
        if (ticket != null) {
            int idTable = ticket.getIdTable();
            ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            int customerid = ticket.getCustomerId();
            ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));

        }
        return ticket;
    }



    public final boolean saveTicket(final TicketInfo ticket, final String ticketOrigineId, final int ticketOriginIdInt, boolean serveur, boolean oldOrder, HashMap<Integer, TicketResto> ticketsRestau) throws BasicException, SQLException {
        // Outside a valid period nothing is written and false is returned.
        if (isValidPeriod()) {
            final String statut = getTicketStatus(ticket);
            ticket.setNowAsDate();
            ticket.setDatePaid(new Date());
            addRECEIPTS(ticket);
            //-------- Caisse ---------
            final CaisseInfo caisse = getCaisse(AppLocal.token);
            // An address of 0 is stored as -1.
            ticket.setAddress(ticket.getAddress() != 0 ? ticket.getAddress() : -1);
            addTicket(ticket, true, caisse, ticketOrigineId, ticketOriginIdInt, serveur);
            idDocument = addDocument(ticket);
            final String typeOperation;
            if (ticket.getTicketType() == TicketInfo.RECEIPT_REFUND) {
                typeOperation = "Annulation";
            } else {
                typeOperation = "Vente";
            }

            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(this);
            if (marqueNF == null) {
                marqueNF = new MarqueNFC("", "", "", "", "", "", "", "", "");
            }
            final StringBuilder ticketEmprinte = new StringBuilder();
            calculAndAddTvaToSignature(ticketEmprinte, ticket);
            // The string is copied before addEntete receives the builder, so anything appended to
            // ticketEmprinte later does not reach ttcVentille.
            final String ttcVentille = ticketEmprinte + "";
            addEntete(marqueNF, ticket, statut, ticketEmprinte);
            numLine = 0;
            // When updating an existing order, lines with ID -1 are new and are inserted, and the
            // others are updated. Diver lines with product ID -1 are added as divers products, and
            // those with a product ID are updated.
            if (oldOrder) {
                for (final TicketLineInfo l : ticket.getLines()) {
                    // Next lines are written as markers and get no line number.
                    if (l.isNext()) {
                        if (l.getID() != -1) {
                            changeTicketLine(l, ticket);
                        } else {
                            addNextLine(ticket);
                        }

                        continue;
                    }
                    if (l.getProductID() != -1 && l.isDiver()) {
                        changeTicketDivers(l, ticket);
                    }
                    if (l.getProductID() == -1 && l.isDiver()) {
                        addProductDivers(ticket, l);
                    }
                    if (l.getID() != -1 && !l.isDiver()) {
                        changeTicketLine(l, ticket);
                    }
                    if (l.getID() == -1 && !l.isDiver()) {
                        addTicketLine(ticket, l);
                    }
                    l.setNumLine(numLine);
                    numLine++;
                }

            } else {
                for (final TicketLineInfo l : ticket.getLines()) {
                    if (l.isNext()) {
                        addNextLine(ticket);
                        continue;
                    }
                    if (l.getProductID() != -1) {
                        addTicketLine(ticket, l);
                    } else {
                        addProductDivers(ticket, l);
                    }
                    l.setNumLine(numLine);
                    numLine++;
                }
            }

            // The lines are sorted before addLine runs, so the ticket discount is shared out in
            // sorted order, not entry order.
            Collections.sort(ticket.getLines(), TicketInfo.infoComparator);
            // The header is read back after addEntete so its id can link the lines, taxes, totals
            // and payments.
            final EnteteInfo entete = getEnteteByTicket(ticket.getId(), true);
            // A "pourcentage" discount is a percent of the real total; any other type is an
            // amount. Example: 10 on a real total of 50 gives 5, which addLine then spreads over
            // the lines.
            restReduction = ticket.getTypeDiscount().equals("pourcentage") ? (ticket.getDiscount() * ticket.getRealTotal() / 100) : ticket.getDiscount();
            System.out.println("++++++++++++ restReduction 0 : " + restReduction);
            for (final TicketLineInfo line : ticket.getLines()) {
                if (line.isNext()) {
                    continue;
                }
                addLine(line, ticket, idDocument, Integer.parseInt(entete.getId()));
            }
            //=============== Add each total tax =================
            numeroLine = 0;
            // totalHT is rebuilt from absolute HT sums here because addTotalEncaissement reads the
            // field right after.
            totalHT = 0;
            for (final TaxLineInfo taxe : ticket.getTaxes()) {
                totalHT += Math.abs(NumericUtils.round(taxe.getSumHT()));
                addTotalTax(taxe, ticket, Integer.parseInt(entete.getId()));
            }
            addTotalEncaissement(ticket, Integer.parseInt(entete.getId()));

            final GrandTotalTicket grandTotalTicket = getLastGrandTotalTicket();
            // The perpetual totals carry on from the last grand total, unless there is none or it
            // is flagged before a perpetual reset. The first total sums absolute amounts and the
            // second keeps the sign. Example: previous 100 and 100 with a refund of -30 gives 130
            // and 70.
            if (grandTotalTicket != null && !grandTotalTicket.isBefore_perpetual_reset()) {
                this.cumulPerpetualTicket = grandTotalTicket.getCumulPerpetual() + Math.abs(ticket.getTotalOrder());
                this.cumulPerpetualReelTicket = grandTotalTicket.getCumulPerpetualReel() + ticket.getTotalOrder();
            } else {
                this.cumulPerpetualTicket = Math.abs(ticket.getTotalOrder());
                this.cumulPerpetualReelTicket = ticket.getTotalOrder();
            }
            String idGtotal = UUID.randomUUID().toString();
            final StringBuilder grandTotalEmprinte = new StringBuilder("");
            grandTotalEmprinte.append(ttcVentille);
            final Date d = ticket.getLastUpdate();
            // Amounts go into the fingerprint as hundredths, cut to a long. Example: 12.5 gives
            // 1250. "O" plus the previous signature chains to the last grand total; "N" marks that
            // there is none.
            if (grandTotalTicket != null) {
                grandTotalEmprinte.append(",").append((long) (NumericUtils.round(ticket.getTotal()) * multiplyPositif(ticket) * 100)) // Encaissement ttc
                        .append(",").append((long) (NumericUtils.round(this.cumulPerpetualReelTicket) * 100)).append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(d)).append(",").append(entete.getId()).append(",O,").append(grandTotalTicket.getSignature());
            } else {
                grandTotalEmprinte.append(",").append((long) (NumericUtils.round(ticket.getTotal()) * multiplyPositif(ticket) * 100)) // Encaissement ttc
                        .append(",").append((long) (NumericUtils.round(this.cumulPerpetualReelTicket) * 100)).append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(d)).append(",").append(entete.getId()).append(",N,");

            }
            addGrandTotalTicket(ticket, d, idGtotal, grandTotalEmprinte, Integer.parseInt(entete.getId()));


            for (final PaymentInfo p : ticket.getPayments()) {
                addTICKET_PAYMENT(ticket, p, Integer.parseInt(entete.getId()));
                addPayment(ticket, p);

            }
            // Credit the customer's loyalty card for tickets that are not refunds
            if (ticket.getTicketType() != TicketInfo.RECEIPT_REFUND && ticket.getCustomer() != null && ticket.getCustomer().getLoyaltyCardCollection() != null && !ticket.getCustomer().getLoyaltyCardCollection().isEmpty()) {
                increaseCreditCustomer(ticket.getCustomer(), ticket.getPayments());

            }

            if (ticketsRestau != null) {

                for (TicketResto value : ticketsRestau.values()) {
                    addTicketResto(value);
                }


            }
            // Refunds (type 1) reverse the customer's turnover and order count; other tickets
            // increase them.
            if (ticket.getCustomerId() != -1) {

                if (ticket.getTicketType() != TicketInfo.RECEIPT_REFUND) {
                    mCustomerService.increaseTurnover(ticket.getTotal(), ticket.getCustomerId());
                    mCustomerService.increaseNBOrders(ticket.getCustomerId());

                } else {
                    mCustomerService.decreaseTurnover(ticket.getTotal(), ticket.getCustomerId());
                    mCustomerService.decreaseNBOrders(ticket.getCustomerId());

                }
            }


        } else {
            return false;
        }

        return true;
    }









    /**
     * numeroLine is incremented before use, so after the reset in saveTicket the tax lines are
     * numbered from 1.
     */
    public void addTotalTax(final TaxLineInfo taxe, final TicketInfo ticket, int idEntete) throws BasicException {
        addTotalTax(taxe, ticket, ++numeroLine, idDocument, idEntete);
    }


    public void addTotalTax(final TaxLineInfo taxe, final TicketInfo ticket, final int numeroLine, final int idDocument, int idEntete) throws BasicException {

        addTotalTax(taxe, ticket, numeroLine, idDocument, new Date(), idEntete);

    }


    public void addTotalTax(final TaxLineInfo taxe, final TicketInfo ticket, final int numeroLine, final int idDocument, final Date mDate, int idEntete) throws BasicException {
        new PreparedSentence(s, "INSERT INTO TOTAL_TAX ( num_line, total_ht, code_tax, rate_tax, total_tax, total_ttc, ticket, num_doc , timestampGDH, REF_ORIGINE) VALUES(?, ?,?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {

                setInt(1, numeroLine);
                // Refunds store HT, tax and TTC negated.
                if (ticket.getTicketType() == TicketInfo.RECEIPT_REFUND) {
                    setDouble(2, -1d * NumericUtils.round(taxe.getSumHT()));
                    setDouble(5, -1d * NumericUtils.round(taxe.getAmount()));
                    setDouble(6, -1d * NumericUtils.round(taxe.getSumTTC()));


                } else {
                    setDouble(2, NumericUtils.round(taxe.getSumHT()));
                    setDouble(5, NumericUtils.round(taxe.getAmount()));
                    setDouble(6, NumericUtils.round(taxe.getSumTTC()));

                }
                setString(3, taxe.getId());
                // The tax rate is kept to 3 decimals; the amounts use the default rounding.
                setDouble(4, NumericUtils.round(taxe.getRate(), 3));
                setString(7, ticket.getId());
                setString(8, String.valueOf(idDocument));
                setTimestamp(9, mDate);
                setInt(10, idEntete);
            }
        });
    }



    public void addLine(final TicketLineInfo l, final TicketInfo ticket, final int documentId, final int idEntete) throws BasicException {
        System.out.println("++++++++++++++ l.getNumLine() : " + l.getNumLine());
        double ttcWithDiscount;
        final double ttc = NumericUtils.round(l.getHtAmount() + l.getTaxAmount());
        System.out.println("+++++++++++++ ttc : " + ttc);
        double discountFromTicket;
        System.out.println("+++++++++++ restReduction 1 : " + restReduction);
        // The ticket-level discount is used up line by line, in the order the lines were sorted.
        // Example: restReduction 5 and a line TTC of 3 give TTC 0, a share of 3, and 2 carried to
        // the next line; a next line of 10 then gives 8 and leaves 0.
        if ((ttc - restReduction) >= 0) {
            ttcWithDiscount = ttc - restReduction;
            discountFromTicket = restReduction;
            restReduction = 0d;
        } else {
            ttcWithDiscount = 0d;
            discountFromTicket = ttc;
            restReduction = restReduction - ttc;
        }
        System.out.println("+++++++++++ restReduction 2 : " + restReduction);
        System.out.println("+++++++++++ ttcWithDiscount : " + ttcWithDiscount);

        final double rate_tax = l.getTaxInfo() != null ? l.getTaxInfo().getRate() : 0d;

        final boolean isRefund = ticket.getTicketType() == TicketInfo.RECEIPT_REFUND;

        // The rate is a fraction, so HT is TTC / (1 + rate). Example: 12 at rate 0.2 gives HT 10
        // and tax 2.
        final double total_tax = NumericUtils.round(ttcWithDiscount) - Math.abs(NumericUtils.round(ttcWithDiscount / (1 + rate_tax)));


        new PreparedSentence(s, "INSERT INTO LINES ( num_doc, num_line, code_product, origin_data, descriptive_product, code_tax, rate_tax, price_HT, price_TTC, total_ht, total_ttc, code_user, timestampGDH, centre_profit, ticket ,quantite ,code_operator ,discount ,taux_discount,horodatage, TYPE_OPERATION , code_Caisse , REF_ORIGINE, TOTAL_TAX) VALUES(?,?,?,?,?,?,?,?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?)",

                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {

                setString(1, String.valueOf(documentId));
                // numLine counts from 0, so the stored num_line starts at 1.
                setInt(2, l.getNumLine()+1);
                setString(3, String.valueOf(l.getProductID()));
                setString(4, "IN");
                setString(5, l.getProductName());
                setString(6, l.getTaxInfo() != null ? l.getTaxInfo().getId() : "000");
                setDouble(7, NumericUtils.round(rate_tax, 3));
                setDouble(8, NumericUtils.round(l.getPrice() / (1 + rate_tax)));
                setDouble(9, NumericUtils.round(l.getPrice()));
                setString(12, ticket.getUser().getId());
                setTimestamp(13, ticket.getLastUpdate());
                setString(14, "N/A");
                setString(15, ticket.getId());

                // For refunds every amount is forced negative with -|x|, whatever sign the line
                // carries. Sales keep the rounded value; quantity and tax are stored as absolute
                // values.
                if (isRefund) {
                    setDouble(16, -1d * Math.abs(NumericUtils.round(l.getMultiply())));
                    setDouble(10, -1d * Math.abs(NumericUtils.round(ttcWithDiscount / (1 + rate_tax))));
                    setDouble(11, -1d * Math.abs(NumericUtils.round(ttcWithDiscount)));
                    setString(21, "Annulation");
                    // The unit discount is the line's own discount plus its share of the ticket
                    // discount, divided by the quantity.
                    setDouble(18, -1d * Math.abs(NumericUtils.round((l.getDiscount() + discountFromTicket) / l.getMultiply())));
                    setDouble(19,
                            -1d * Math.abs(NumericUtils.round(100d * NumericUtils.round(l.getDiscount() + discountFromTicket) / NumericUtils.round(l.getMultiply() * l.getPrice()))));
                    setDouble(24, -1d * Math.abs(NumericUtils.round(total_tax)));

                } else {
                    setDouble(10, NumericUtils.round(ttcWithDiscount / (1 + rate_tax)));
                    setDouble(11, NumericUtils.round(ttcWithDiscount));
                    setDouble(16, Math.abs(NumericUtils.round(l.getMultiply())));
                    setString(21, "Vente");
                    setDouble(18, NumericUtils.round((l.getDiscount() + discountFromTicket) / l.getMultiply()));
                    setDouble(19, NumericUtils.round(100d * NumericUtils.round(l.getDiscount() + discountFromTicket) / NumericUtils.round(l.getMultiply() * l.getPrice())));
                    setDouble(24, Math.abs(NumericUtils.round(total_tax)));

                }

                setString(17, ticket.getUser().getId());
                // The timestamp falls back from last update, to ticket date, to now.
                if (ticket.getLastUpdate() != null) {
                    setString(20, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
                } else if (ticket.getDate() != null) {
                    setString(20, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getDate()));
                } else {
                    setString(20, DateUtils.SDF_DATE_SIGNATURE.format(new Date()));
                }
                setString(22, AppLocal.token);
                setInt(23, idEntete);


            }
        });


    }



    /**
     * A waiting ticket is saved as "pending", with its lines and document but with no header, tax
     * totals, grand total or payments.
     */
    public final boolean saveTicketAttente(final TicketInfo ticket, final String location, boolean serveur) throws BasicException, SQLException {

        if (isValidPeriod()) {
            ticket.setTicketId(getTicketId(ticket));
            System.out.println("+++++++++++++ get Ticket id : " + ticket.getTicketId());
            ticket.setNowAsDate();
            addRECEIPTS(ticket);
            //-------- Caisse ---------
            final CaisseInfo caisse = getCaisse(AppLocal.token);

            ticket.setStatus("pending");
            addTicket(ticket, false, caisse, null, -1, serveur);
            // Mark the table as unavailable
            if (ticket.getTable() != null) {
                // The table stays marked unavailable while the ticket is pending.
                new PreparedSentence(s, "UPDATE  TABLES SET available = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setBoolean(1, false);
                        setInt(2, ticket.getTable().getId());
                    }
                });
            }

            idDocument = addDocument(ticket);

            numLine = 0;
            for (final TicketLineInfo l : ticket.getLines()) {
                if (l.isNext()) {
                    addNextLine(ticket);
                    continue;
                }
                if (l.getProductID() != -1) {
                    addTicketLine(ticket, l);
                } else {
                    addProductDivers(ticket, l);
                }
                l.setNumLine(numLine);
                numLine++;
            }

        } else {
            return false;
        }
        return true;
    }



    public void addTotalEncaissement(final TicketInfo ticket, final int documentId, final int idEntete) throws BasicException {
        // The tax is the ticket total minus the summed HT. Example: total 120 and HT 100 give 20.
        // For refunds the stored values are negated.
        final double total_tax = NumericUtils.round(ticket.getTotal()) - NumericUtils.round(Math.abs(this.totalHT));

        new PreparedSentence(s, "INSERT INTO TOTAL_ENCAISSEMENT ( num_doc, total_ht, total_ttc, ticket, num_line, total_tax, REF_ORIGINE) VALUES(?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, String.valueOf(documentId));

                if (ticket.getTicketType() == TicketInfo.RECEIPT_REFUND) {
                    setDouble(2, -1d * NumericUtils.round(Math.abs(totalHT)));
                    setDouble(3, -1d * NumericUtils.round(ticket.getTotal()));
                    // The num_line column holds the article count here, negated for refunds.
                    setInt(5, -1 * ticket.getNbrArticles());
                    setDouble(6, -1d * NumericUtils.round(total_tax));
                } else {
                    setDouble(2, NumericUtils.round(totalHT));
                    setDouble(3, NumericUtils.round(ticket.getTotal()));
                    setInt(5, ticket.getNbrArticles());
                    setDouble(6, NumericUtils.round(total_tax));
                }
                setString(4, ticket.getId());
                setInt(7, idEntete);


            }
        });

    }


    public void addTotalEncaissement(final TicketInfo ticket, int idEntete) throws BasicException {
        // This uses the document id that the last save stored in idDocument.
        addTotalEncaissement(ticket, idDocument, idEntete);

    }


    public final boolean paidTicketAttente(final TicketInfo ticket, final String location, final String userId) throws BasicException {
        System.out.println("+++++ paid ticket");
        // Paying a waiting ticket sets its status to "paid".
        return paidTicketAttente(ticket, location, userId, "paid");
    }



    /**
     * Paid ticket
     *
     * @param ticket
     * @param location
     * @param userId
     * @param status
     * @return
     * @throws BasicException
     */
    public final boolean paidTicketAttente(final TicketInfo ticket, final String location, final String userId, String status) throws BasicException {
        // Outside a valid period nothing is written and the call returns false.
        if (isValidPeriod()) {
            ticket.setPaid(true);
            final Date d =new Date();
            ticket.setLastUpdate(d);
            ticket.setDatePaid(d);
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(this);
            double ttl = ticket.getTotal();

            ticket.setTotal(ttl);

            System.out.println("+++++++++++++ ticket.getLines() : " + ticket.getLines().size());

            /** Update ticket */
            new PreparedSentence(s, "UPDATE  TICKETS SET paid = ?, STATUS = ? , LAST_UPDATE = ? , date_paid =? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setBoolean(1, true);
                            setString(2, status);
                            setTimestamp(3, d);
                            setTimestamp(4, d);
                            setString(5, ticket.getId());
                        }
                    });

            // The customer given at payment (a loyalty card scanned at the table plan) is stored
            // with the ticket, as addTicket and updateTicket store it.
            if (ticket.getCustomerId() != -1) {
                new PreparedSentence(s, "UPDATE  TICKETS SET CUSTOMER = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setInt(1, ticket.getCustomerId());
                                setString(2, ticket.getId());
                            }
                        });
            }

            // The table is marked available again only when the ticket is tied to one.
            if (ticket.getTable() != null) {
                new PreparedSentence(s, "UPDATE  TABLES SET available = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setBoolean(1, true);
                                setInt(2, ticket.getTable().getId());
                            }
                        });
            }

            numeroLine = 0;
            /** Cumulative */
            GrandTotalTicket grandTotalTicket = getLastGrandTotalTicket();
            // The cumulatives restart from this ticket when there is no previous grand total or it
            // predates a perpetual reset. The perpetual cumulative adds absolute amounts while the
            // real one keeps the sign. For example, previous 100.00/100.00 plus a ticket of -20.00
            // gives 120.00 and 80.00.
            if (grandTotalTicket != null && !grandTotalTicket.isBefore_perpetual_reset()) {
                cumulPerpetualTicket = grandTotalTicket.getCumulPerpetual() + Math.abs(ticket.getTotalOrder());
                cumulPerpetualReelTicket = grandTotalTicket.getCumulPerpetualReel() + ticket.getTotalOrder();
            } else {
                cumulPerpetualTicket = Math.abs(ticket.getTotalOrder());
                cumulPerpetualReelTicket = ticket.getTotalOrder();
            }

            // A ticket without a document is recorded with document id 0.
            Document document = getDocumentTicket(ticket.getId());
            if (document != null) {
                idDocument = document.getId();
            } else {
                idDocument = 0;
            }

            final String idTva = UUID.randomUUID().toString();
            final StringBuilder grandTotalEmprinte = new StringBuilder();
            calculAndAddTvaToSignature(grandTotalEmprinte, ticket);

            final StringBuilder ticketEmprinte = new StringBuilder();
            // This reads the totalTVA fields as they stand after calculAndAddTvaToSignature, so
            // the two calls must keep this order.
            addTvaToSignature(ticketEmprinte, totalTVA5, totalTVA10, totalTVA20, totalTVA0, totalTVA_7_7, totalTVA_2_5, totalTVA_2_1, totalTVA_8_5);

            // An empty mark stands in when none is stored, so addEntete always receives an object.
            if (marqueNF == null) {
                marqueNF = new MarqueNFC("", "", "", "", "", "", "", "", "");
            }
            // The header must be written before it is read back on the next line. Its id goes into
            // the signature and every row inserted below, and it must parse as an int.
            addEntete(marqueNF, ticket, "paid", ticketEmprinte);

            EnteteInfo entete = getEnteteByTicket(ticket.getId(), true);

            // chain the signature to the previous grand total when there is one
            if (grandTotalTicket != null) {
                // The grand-total signature appends the signed ticket amount and the real
                // cumulative, both in cents, then the date, the header id and "O" followed by the
                // previous grand total's signature. For example, a total of 12.34 with a positive
                // multiplier gives 1234. The (long) cast truncates rather than rounds.
                grandTotalEmprinte.append(",")
                        .append((long) ((multiplyPositif(ticket) * NumericUtils.round(ticket.getTotal())) * 100))
                        .append(",").append((long) (NumericUtils.round(cumulPerpetualReelTicket) * 100)).append(",")
                        .append(DateUtils.SDF_DATE_SIGNATURE.format(d)).append(",").append(entete.getId()).append(",O,")
                        .append(grandTotalTicket.getSignature());
            } else {
                // With no previous grand total the record ends in "N," and has nothing after it,
                // so it is the start of the chain.
                grandTotalEmprinte.append(",")
                        .append((long) ((multiplyPositif(ticket) * NumericUtils.round(ticket.getTotal())) * 100))
                        .append(",").append((long) (NumericUtils.round(cumulPerpetualReelTicket) * 100)).append(",")
                        .append(DateUtils.SDF_DATE_SIGNATURE.format(d)).append(",").append(entete.getId()).append(",N,");

            }
            // The grand total is stored before any line, tax or payment row, using the same date d
            // that is written to the ticket.
            addGrandTotalTicket(ticket, d, idTva, grandTotalEmprinte, Integer.parseInt(entete.getId()));

            // Lines are sorted before numbering, so numLine follows infoComparator order. Lines
            // flagged isNext are skipped and take no number.
            Collections.sort(ticket.getLines(), TicketInfo.infoComparator);

            // A "pourcentage" discount is a fraction of the total, otherwise a fixed amount. For
            // example, 0.1 on 50.00 gives 5.00. getTypeDiscount must not be null here.
            restReduction = ticket.getTypeDiscount().equals("pourcentage") ?
                    ticket.getDiscount() * ticket.getTotal()
                    : ticket.getDiscount();

            System.out.println("+++++++++ restReduction 00 : " + restReduction);

            numLine = 0;
            for (final TicketLineInfo line : ticket.getLines()) {
                if (line.isNext()) {
                    continue;
                }
                line.setNumLine(numLine);
                numLine++;
                addLine(line, ticket, idDocument, Integer.parseInt(entete.getId()));
            }

            // Tax bases are summed as absolute values, so refund lines add to totalHT instead of
            // cancelling it.
            totalHT = 0.0;
            for (final TaxLineInfo taxe : ticket.getTaxes()) {
                totalHT += Math.abs(taxe.getSumHT());
                addTotalTax(taxe, ticket, Integer.parseInt(entete.getId()));
            }
            addTotalEncaissement(ticket, Integer.parseInt(entete.getId()));
            // Payment rows are taken from the database by ticket id, while the customer credit
            // below uses the ticket's in-memory payments.
            for (PaymentInfo p : findPaymetsByIdTicket(ticket.getId())) {
                addTICKET_PAYMENT(ticket, p, Integer.parseInt(entete.getId()));
            }

            // Set credit customer
            if (ticket.getCustomer() != null
                    && ticket.getCustomer().getLoyaltyCardCollection() != null
                    && !ticket.getCustomer().getLoyaltyCardCollection().isEmpty()) {
                increaseCreditCustomer(ticket.getCustomer(), ticket.getPayments());
            }

            // Update customer turnover and NB orders
            if (ticket.getCustomerId() != -1) {
                mCustomerService.increaseTurnover(ticket.getTotalOrder(), ticket.getCustomerId());
                mCustomerService.increaseNBOrders(ticket.getCustomerId());
            }

            return true;
        }
        return false;
    }


    public List<TicketLineInfo> getTicketLine(final String idTicket) throws BasicException {
        // requestLine must carry no WHERE clause of its own. Rows come back in id order.
        List<TicketLineInfo> ticketsLines = new PreparedSentence(s, requestLine + " WHERE L.TICKET = ? ORDER BY L.ID ", SerializerWriteString.INSTANCE, new SerializerReadClass(TicketLineInfo.class))
                .list(idTicket);

        return ticketsLines;
    }


    public List<TicketLineInfo> getTicketLineExterne(final String idTicket) throws BasicException {

        // The left join keeps lines whose tax category is missing. The tax columns then come back
        // null.
        List<TicketLineInfo> ticketsLines = new PreparedSentence(s, "SELECT P.ID, P.TICKET, P.PRICE, P.htAmount, P.taxAmount, P.UNITS, T.ID, T.NAME, T.RATE, P.PRODUCT, P.paid, P.units_paid, P.place_served, P.time_served FROM PRODUCT_DIVERS P LEFT OUTER JOIN TAXCATEGORIES T ON P.TAXID = T.ID WHERE P.TICKET = ? ORDER BY P.ID ", SerializerWriteString.INSTANCE, TicketLineInfo.getSerializerRead())
                .list(idTicket);

        // Externe lines carry empty lists, so callers iterating them need no null checks.
        for (TicketLineInfo line : ticketsLines) {
            line.setListIngredients(new ArrayList<ItemOrderInfo>());
            line.setListSupplements(new ArrayList<OptionItemOrder>());
            line.setListProducts(new ArrayList<ProductTicket>());
        }

        return ticketsLines;
    }


    public TicketLineInfo getTicketLineById(final int id) throws BasicException {
        return (TicketLineInfo) new PreparedSentence(s, requestLine + " WHERE L.ID = ? ", SerializerWriteInteger.INSTANCE, new SerializerReadClass(TicketLineInfo.class))
                .find(id);
    }


    /**
     * Delete ticket line
     *
     * @param line
     * @throws BasicException
     */
    public void deleteTicketLine(TicketLineInfo line) throws BasicException {
        // Option, ingredient and product rows are removed before the TICKETLINES row they
        // reference.
        new StaticSentence(s, "DELETE FROM Option_ticket WHERE idTicketLine = ?", SerializerWriteInteger.INSTANCE).exec(line.getID());
        new StaticSentence(s, "DELETE FROM ingredient_ticket WHERE idTicketLine = ?", SerializerWriteInteger.INSTANCE).exec(line.getID());
        new StaticSentence(s, "DELETE FROM Product_ticket WHERE idTicketLine = ?", SerializerWriteInteger.INSTANCE).exec(line.getID());
        new StaticSentence(s, "DELETE FROM TICKETLINES WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(line.getID());
        // Stock is adjusted from the line object's multiplier after its rows are gone.
        if (STOCK_ENABLED) {
            changeStockProduct(line, line.getMultiply());
        }
    }


    public void deleteTicketLineExterne(final int ID) throws BasicException {
        new StaticSentence(s, "DELETE FROM PRODUCT_DIVERS WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(ID);
    }


    public void updateOptionTicket(final OptionItemOrder supplement) throws BasicException {

        new PreparedSentence(s, "UPDATE  Option_ticket set numberoption = ?, order_option = ?, number_free = ?, price = ? WHERE id = ? ", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, supplement.getNumberOption());
                        setInt(2, supplement.getOrder_option());
                        setInt(3, supplement.getNumber_free());
                        setDouble(4, supplement.getPrice());
                        setInt(5, supplement.getId());
                    }
                });
    }


    public void deleteOptionTicket(final int id) throws BasicException {

        new PreparedSentence(s, "DELETE FROM Option_ticket WHERE id = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, id);
                    }
                });
    }


    public void deleteIngredientTicket(final int id) throws BasicException {

        new PreparedSentence(s, "DELETE FROM ingredient_ticket WHERE id = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, id);
                    }
                });
    }


    /**
     * Get ingredients ticket lines
     *
     * @param idTicketLine
     * @return
     * @throws BasicException
     */
    public List<ItemOrderInfo> getIngredientsTicket(final int idTicketLine) throws BasicException {
        // requestIngredientLine must take exactly one parameter, the ticket line id.
        return new PreparedSentence(s, requestIngredientLine, SerializerWriteInteger.INSTANCE, ItemOrderInfo.getSerializerRead()).list(idTicketLine);
    }


    /**
     * Get products ticket lines
     *
     * @param idTicketLine
     * @return
     * @throws BasicException
     */
    public List<ProductTicket> getProductsTicket(final int idTicketLine) throws BasicException {
        return new PreparedSentence(s, requestProductTicket, SerializerWriteInteger.INSTANCE, ProductTicket.getSerializerRead()).list(idTicketLine);
    }


    /**
     * Get optionsticket lines
     *
     * @param idTicketLine
     * @return
     * @throws BasicException
     */
    public List<OptionItemOrder> getOptionTicket(final int idTicketLine) throws BasicException {
        return new PreparedSentence(s, requestSuplementLine, SerializerWriteInteger.INSTANCE, OptionItemOrder.getSerializerRead()).list(idTicketLine);
    }


    /**
     * Update Order Remise
     *
     * @param ticket
     * @throws BasicException
     */
    public void updateDiscountOrder(final TicketInfo ticket) throws BasicException {
        // Total and discount are rounded before storage, and the discount type is stored as given.
        new PreparedSentence(s, "UPDATE  TICKETS SET  total = ?, discount = ?, typediscount = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setDouble(1, NumericUtils.round(ticket.getTotal()));
                        setDouble(2, NumericUtils.round(ticket.getDiscount()));
                        setString(3, ticket.getTypeDiscount());
                        setString(4, ticket.getId());
                    }
                });
    }


    // Ajouter une méthode pour mettre à jour un ticket
    public final void updateTicket(final TicketInfo ticket, final String location, final String livreurID, final AppUser user, boolean add_log) throws BasicException, SQLException {

        // update du ticket
        new PreparedSentence(s, "UPDATE  TICKETS SET  total = ?, livreur = ?, tempsLv = ?, modePayment = ?, discount = ?, typediscount = ?, bipper = ?, last_update = ?, couverts = ?, type = ?, PRINT_AFTER_UPDATE = 0 WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    // Amounts are rounded before they are stored. PRINT_AFTER_UPDATE is reset to 0
                    // on every update.
                    public void writeValues() throws BasicException {
                        setDouble(1, NumericUtils.round(ticket.getTotal()));
                        // livreurID comes from the argument, not from the ticket.
                        setString(2, livreurID);
                        setString(3, ticket.getTempsLv());
                        setString(4, ticket.getModePayment());
                        setDouble(5, NumericUtils.round(ticket.getDiscount()));
                        setString(6, ticket.getTypeDiscount());
                        setInt(7, ticket.getBipper());
                        setTimestamp(8, ticket.getLastUpdate());
                        setInt(9, ticket.getCouverts());
                        setString(10, ticket.getType());
                        setString(11, ticket.getId());
                    }
                });

        // Si c'est une commande à table
        if (ticket.getTable() != null) {

            // update de l'id table
            new PreparedSentence(s, "UPDATE  TICKETS SET idTable = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        public void writeValues() throws BasicException {
                            setInt(1, ticket.getTable().getId());
                            setString(2, ticket.getId());
                        }
                    });

            // On libére l'ancienne table
            new PreparedSentence(s, "UPDATE  TABLES SET available = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        public void writeValues() throws BasicException {
                            setBoolean(1, true);
                            setInt(2, ticket.getOldTable());
                        }
                    });

            // On réserve la nouvelle table
            new PreparedSentence(s, "UPDATE  TABLES SET available = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        // This runs after the old table is freed, so a ticket that stays on the
                        // same table ends up reserved again rather than left available.
                        public void writeValues() throws BasicException {
                            setBoolean(1, false);
                            setInt(2, ticket.getTable().getId());
                        }
                    });
        }

        // Si on update le customer du ticket
        if (ticket.getCustomerId() != -1) {

            // update de l'id customer
            new PreparedSentence(s, "UPDATE  TICKETS SET CUSTOMER = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        // A customer ID of -1 leaves the stored customer untouched, so this path
                        // never clears it.
                        public void writeValues() throws BasicException {
                            setInt(1, ticket.getCustomerId());
                            setString(2, ticket.getId());
                        }
                    });
        }

        // Stored lines are matched to the ticket's lines by ID, and any stored line no longer
        // present is deleted. The scan does not stop at the first match, so repeated IDs still
        // count as found.
        for (TicketLineInfo ticketLine : getTicketLine(ticket.getId())) {

            int found = -1;

            for (TicketLineInfo l : ticket.getLines()) {
                if (ticketLine.getID() == l.getID()) {
                    found = 1;
                }
            }

            // Si la ligne n'existe plus
            if (found == -1) {

                // Appel classe log_panier
                if (!ticketLine.isNext() && add_log) {

                    // A removal is logged only for lines that are not next lines, only when
                    // add_log is set, and only when the product still resolves. In every case the
                    // line is deleted.
                    ProductInfoExt productTmp = getProductInfoById(ticketLine.getProductID());

                    if (productTmp != null) {

                        LogPanier panier = new LogPanier(user.getId(), ticket.getNumero_order(), ticketLine.getMultiply(), ticketLine.getPrice(), productTmp.getName(), ticketLine.getValueDiscount(), ticketLine.getLabelDiscount());
                        addLog(panier);

                    }

                }

                // The row is deleted even when no log entry was written.
                deleteTicketLine(ticketLine);
            }
        }

        // Parcours des lignes extérieurs
        for (TicketLineInfo ticketLine : getTicketLineExterne(ticket.getId())) {

            int found = -1;

            for (TicketLineInfo l : ticket.getLines()) {

                // External lines are matched by product ID among the ticket's diver lines, not by
                // line ID.
                if (l.isDiver() && ticketLine.getProductID() == l.getProductID()) {
                    found = 1;
                }

            }

            // Si la ligne n'existe plus
            if (found == -1) {
                // Every stored row for that product ID is deleted at once.
                deleteTicketLineExterne(ticketLine.getProductID());
            }
        }

        // Parcours des lignes du ticket
        for (TicketLineInfo l : ticket.getLines()) {

            // Si la ligne vient d'un logiciel extérieur
            if (l.getProductID() != -1 && !l.isNext() && l.isDiver()) {
                // Diver lines that already carry a product ID are updated here. Those still at -1
                // are inserted in the last loop.
                updateProductDivers(l);
            }

            // Update TicketLine
            if (l.getID() != -1 && !l.isNext() && !l.isDiver()) {

                // Update de la ligne ticket
                new PreparedSentence(s, "UPDATE  TICKETLINES SET UNITS = ?, PRICE = ?,  htAmount = ?, taxAmount = ?, note = ?, discount = ?, label_discount = ?, place_served = ?, time_served = ?, numero_line = ?, label = ?, TYPE_DISCOUNT = ?, PROMO_PRODUCT = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            public void writeValues() throws BasicException {
                                setDouble(1, NumericUtils.round(l.getMultiply()));
                                setDouble(2, NumericUtils.round(l.getPrice()));
                                setDouble(3, NumericUtils.round(l.getHtAmount()));
                                setDouble(4, NumericUtils.round(l.getTaxAmount()));
                                setString(5, l.getNote());
                                setDouble(6, NumericUtils.round(l.getValueDiscount()));
                                setString(7, l.getLabelDiscount());
                                setString(8, l.getPlace_served());
                                setString(9, l.getTime_served());
                                setInt(10, l.getNumero_line());
                                setBoolean(11, l.isLabel());
                                setString(12, l.getType_discount());
                                setBoolean(13, l.isPromo_product());
                                setInt(14, l.getID());
                            }
                        });

                // Changement du stock du produit
                double diff = l.getOldMultiply() - l.getMultiply();

                if (STOCK_ENABLED) {
                    // changeStockProduct receives the removed quantity, which is negative when the
                    // quantity grew.
                    changeStockProduct(l, diff);
                }

                // Si on enleve des produits
                if (l.getOldMultiply() > l.getMultiply()) {

                    // This copy logs only the removed part at the old price and discount. For
                    // example, going from 5 units to 3 logs 2 units at the price they were sold
                    // at.
                    TicketLineInfo line = new TicketLineInfo(l);

                    line.setMultiply(l.getOldMultiply() - l.getMultiply());

                    line.setPrice(l.getOldPrice());
                    line.setDiscount(l.getOldDiscount());
                    line.setLabelDiscount(l.getOldLabelDiscount());

                    // Classe qui sauvegarde les logs_panier
                    if (add_log) {

                        ProductInfoExt productTmp = getProductInfoById(line.getProductID());

                        if (productTmp != null) {

                            LogPanier panier = new LogPanier(user.getId(), ticket.getNumero_order(),
                                    line.getMultiply(), line.getPrice(),
                                    productTmp.getName(), line.getValueDiscount(), line.getLabelDiscount());

                            addLog(panier);
                        }
                    }

                }

                // Recherche des nouveaux ingredient
                for (ItemOrderInfo ingredient : l.getListIngredients()) {
                    int found = -1;

                    // Ingredients count as the same only when card ID, product ID, supplement and
                    // card index all match. Additions run before the deletion pass below, which
                    // reads again, so a row just added matches there and is kept.
                    for (ItemOrderInfo itemOrder : getIngredientsTicket(l.getID())) {

                        if (ingredient.getIdCarte() == itemOrder.getIdCarte()
                                && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                && ingredient.getSupplement() == itemOrder.getSupplement()
                                && ingredient.getIndex_carte() == itemOrder.getIndex_carte()) {
                            found = 1;
                        }
                    }

                    // Si le produit n'existe pas
                    if (found == -1) {
                        // New ingredient rows are attached to the existing line ID.
                        addIngredientLine(ingredient, l.getID());
                    }

                }

                // Recherche des ingredients supprimés
                for (ItemOrderInfo itemOrder : getIngredientsTicket(l.getID())) {
                    int found = -1;

                    for (ItemOrderInfo ingredient : l.getListIngredients()) {

                        if (ingredient.getIdCarte() == itemOrder.getIdCarte()
                                && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                && ingredient.getSupplement() == itemOrder.getSupplement()
                                && ingredient.getIndex_carte() == itemOrder.getIndex_carte()) {
                            found = 1;
                        }
                    }

                    // Si un ingrédient à été supprimé
                    if (found == -1) {
                        // Rows are deleted by their own ID, not by line.
                        deleteIngredientTicket(itemOrder.getId());
                    }

                }

                // Recherche des nouveaux suppléments
                for (OptionItemOrder supplement : l.getListSupplements()) {
                    int found = -1;

                    for (OptionItemOrder itemOrder : getOptionTicket(l.getID())) {
                        if (supplement.getIdCarte() == itemOrder.getIdCarte()
                                && supplement.getIdProduct() == itemOrder.getIdProduct()
                                && supplement.getSupplement() == itemOrder.getSupplement()
                                && supplement.getIndex_carte() == itemOrder.getIndex_carte()) {
                            found = 1;
                        }
                    }

                    // Supplements already stored are updated in place. Ingredients are only ever
                    // added or removed.
                    if (found == -1) {
                        addOptionLine(supplement, l.getID());
                    } else {
                        // The update uses the incoming supplement values.
                        updateOptionTicket(supplement);
                    }
                }

                // Recherche des suppléments supprimés
                for (OptionItemOrder itemOrder : getOptionTicket(l.getID())) {
                    int found = -1;

                    for (OptionItemOrder supplement : l.getListSupplements()) {

                        if (supplement.getIdCarte() == itemOrder.getIdCarte()
                                && supplement.getIdProduct() == itemOrder.getIdProduct()
                                && supplement.getSupplement() == itemOrder.getSupplement()
                                && supplement.getIndex_carte() == itemOrder.getIndex_carte()) {
                            found = 1;
                        }
                    }

                    if (found == -1) {
                        deleteOptionTicket(itemOrder.getId());
                    }

                }

                // Recherche des nouveaux produits en promotion
                for (ProductTicket product : l.getListProducts()) {

                    int found = -1;

                    // Promotion products are matched on product ID, card ID and card index only,
                    // without the supplement.
                    for (ProductTicket productExist : getProductsTicket(l.getID())) {

                        if (product.getIdProduct() == productExist.getIdProduct()
                                && product.getIdCarte() == productExist.getIdCarte()
                                && product.getIndex_carte() == productExist.getIndex_carte()) {
                            found = 1;
                        }

                    }

                    // Si c'est un nouveau produit
                    if (found == -1) {
                        addProductLine(product, l.getID());
                    }

                }

                // Recherche des produits en promotions supprimés
                for (ProductTicket productExist : getProductsTicket(l.getID())) {

                    int found = -1;

                    for (ProductTicket product : l.getListProducts()) {

                        if (product.getIdProduct() == productExist.getIdProduct()
                                && product.getIdCarte() == productExist.getIdCarte()
                                && product.getIndex_carte() == productExist.getIndex_carte()) {
                            found = 1;
                        }
                    }

                    // Si le produit existe plus
                    if (found == -1) {

                        // Suppression du produit en promotion
                        new PreparedSentence(s, "DELETE FROM Product_ticket WHERE id = ? ", SerializerWriteParams.INSTANCE)
                                .exec(new DataParams() {
                                    public void writeValues() throws BasicException {
                                        setInt(1, productExist.getId());
                                    }
                                });

                    }

                }

            }

        }

        // New lines are inserted only after every existing line has been updated. Lines with ID -1
        // would never match stored rows in the loops above.
        for (TicketLineInfo l : ticket.getLines()) {

            // Recherche des nouvelles lignes
            if (l.getID() == -1 && l.isNext()) {
                // This runs once for each new next line, and each call gets the whole ticket
                // rather than the line.
                addNextLine(ticket);
            }

            if (l.getID() == -1 && !l.isNext() && !l.isDiver()) {
                addTicketLine(ticket, l);
            }

            // Diver lines are inserted only while their product ID is still -1. Once they have
            // one, they go through updateProductDivers instead.
            if (l.getProductID() == -1 && !l.isNext() && l.isDiver()) {
                addProductDivers(ticket, l);
            }

        }

        // Affectation d'une note à une table
        if ((ticket.getTable() == null && ticket.getOldTable() != 0)
                || (ticket.getTable() != null && ticket.getTable().getId() != ticket.getOldTable())) {
            // A journal event is written when the ticket leaves a table or moves to a different
            // one. A failure here is only logged, so the ticket changes above are kept.
            try {

                int numeroDocument = getDocumentTicket(ticket.getId()).getId();

                Journal.writeToJET(new Event(430, "Modification note", AppLocal.user.getId(), "Affection d'une note à une table ", new Date().getTime(), String.valueOf(numeroDocument)));

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }


    /**
     * Each call consumes the next PICKUP_NUMBER value.
     */
    public final Integer getNextPickupIndex() throws BasicException {
        return (Integer) s.DB.getSequenceSentence(s, "PICKUP_NUMBER").find();
    }


    /**
     * Sales and refunds both number their tickets from TICKETSNUM.
     */
    public final Integer getNextTicketIndex() throws BasicException {
        return (Integer) s.DB.getSequenceSentence(s, "TICKETSNUM").find();
    }


    public final Integer getNextTicketRefundIndex() throws BasicException {
        return (Integer) s.DB.getSequenceSentence(s, "TICKETSNUM_REFUND").find();
    }


    /**
     * Types 2 and 3 share this sequence.
     */
    public final Integer getNextTicketPaymentIndex() throws BasicException {
        return (Integer) s.DB.getSequenceSentence(s, "TICKETSNUM_PAYMENT").find();
    }


    /**
     * Both inserts run in one transaction. The RECEIPTS row is written first because the PAYMENTS
     * row points to it through index 0. The indexes into paymenttabledatas are 0 receipt ID, 1
     * money, 2 date, 3 payment ID, 4 payment, 5 total and 6 notes. The PAYMENTS row count is
     * returned.
     */
    public final SentenceExec getPaymentMovementInsert() {
        return new SentenceExecTransaction(s) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                new PreparedSentence(DataLogicSales.this.s, "INSERT INTO RECEIPTS (ID, MONEY, DATENEW) VALUES (?, ?, ?)", new SerializerWriteBasicExt(paymenttabledatas, new int[]{0, 1, 2})).exec(params);
                return new PreparedSentence(DataLogicSales.this.s, "INSERT INTO PAYMENTS (ID, RECEIPT, PAYMENT, TOTAL, NOTES) VALUES (?, ?, ?, ?, ?)", new SerializerWriteBasicExt(paymenttabledatas, new int[]{3, 0, 4, 5, 6})).exec(params);
            }
        };
    }


    /**
     * This deletes in the reverse order of the insert, payments before the receipt they reference,
     * inside one transaction.
     */
    public final SentenceExec getPaymentMovementDelete() {
        return new SentenceExecTransaction(s) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                new PreparedSentence(DataLogicSales.this.s, "DELETE FROM PAYMENTS WHERE ID = ?", new SerializerWriteBasicExt(paymenttabledatas, new int[]{3})).exec(params);
                return new PreparedSentence(DataLogicSales.this.s, "DELETE FROM RECEIPTS WHERE ID = ?", new SerializerWriteBasicExt(paymenttabledatas, new int[]{0})).exec(params);
            }
        };
    }


    /**
     * This describes LOCATIONS with three string columns, keyed on column 0 (ID).
     */
    public final TableDefinition getTableLocations() {
        return new TableDefinition(s,
                "LOCATIONS",
                new String[]{"ID", "NAME", "ADDRESS",},
                new String[]{"ID", AppLocal.getIntString("label.locationname"), AppLocal.getIntString("label.locationaddress")},
                new Datas[]{Datas.STRING, Datas.STRING, Datas.STRING},
                new Formats[]{Formats.STRING, Formats.STRING, Formats.STRING},
                new int[]{0});
    }


	/**
	 * This returns the first GRAND_TOTAL row only.
	 */
	public GrandTotalTicket getFirstTotalTicket() throws BasicException {
        // requestGrandToTalTicket supplies the select list and must end with a space before FROM.
        // Rows are ordered by timestampGDH, so the oldest grand total is returned, or null when
        // the table is empty.
        List<GrandTotalTicket> listTotaux = new PreparedSentence(s,
                requestGrandToTalTicket + "FROM GRAND_TOTAL ORDER BY timestampGDH FETCH FIRST 1 rows only ",
                null, GrandTotalTicket.getSerializerRead()).list();
        if (listTotaux.size() > 0) {
            return listTotaux.get(0);
        } else
            return null;
    }


    // Gestion des promotions
    private void addProductLine(final ProductTicket product, final int idLine) throws SQLException {

        String SQL = "INSERT INTO Product_ticket (idCarte, nameCarte, idProduct, nameProduct, idTicketLine, numberoproduct, price, index_carte) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

        // Plain JDBC is used here so the generated key can be read back. That key is then stored
        // on the product.
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setInt(1, product.getIdCarte());
        pstmt.setString(2, product.getNameCarte());
        pstmt.setInt(3, product.getIdProduct());
        pstmt.setString(4, product.getNameProduct());
        pstmt.setInt(5, idLine);
        pstmt.setInt(6, product.getNumberProduct());
        pstmt.setDouble(7, product.getPriceProduct());
        pstmt.setInt(8, product.getIndex_carte());
        pstmt.executeUpdate();

        // On récupére le dernier ID autoincrémenté
        ResultSet rs = pstmt.getGeneratedKeys();

        // This stays 0 when the driver returns no key, and the product then gets ID 0.
        int id_item = 0;

        if (rs.next()) {
            int last_inserted_id = (rs.getInt(1));
            id_item = last_inserted_id;
        }

        product.setId(id_item);

    }


    // Statut paid des tickets
    private String getTicketStatus(TicketInfo ticket) throws BasicException {

        String statut = "";

        // A ticket ID is assigned only once, while it is still 0. Types 0 and 1 draw from
        // TICKETSNUM, types 2 and 3 from TICKETSNUM_PAYMENT, and any other type throws. A ticket
        // that already has an ID is always reported as "paid", even a refund.
        if (ticket.getTicketId() == 0) {

            // Calcul the ticket id and set the payment status
            switch (ticket.getTicketType()) {
                case 0:
                    // Sale tickets and refunds share numbering.
                    ticket.setTicketId(getNextTicketIndex());
                    statut = "paid";
                    break;
                case 1:
                    ticket.setTicketId(getNextTicketIndex());
                    statut = "Refund";
                    break;
                case 2:
                    ticket.setTicketId(getNextTicketPaymentIndex());
                    statut = "paid";
                    break;
                case 3:
                    statut = "paid";
                    ticket.setTicketId(getNextTicketPaymentIndex());
                    break;
                default:
                    statut = "paid";
                    // The exception leaves the ticket ID at 0.
                    throw new BasicException();
            }
        } else {
            statut = "paid";
        }

        return statut;
    }


    private Date getscheduledDate(Date orderTime, String tempsLv) {

        // A null tempsLv adds 0 minutes, so the order time comes back unchanged.
        int min = 0;

        // Parse la chaine de caractère pour extraire le nombre de minutes
        if (tempsLv != null) {
            // Every non-digit character is stripped before parsing. "30 min" gives 30, but "1h30"
            // gives 130. A string with no digits leaves an empty string, and parseInt throws
            // NumberFormatException on it.
            min = Integer.parseInt(tempsLv.replaceAll("[^0-9]", ""));
        }

        // addMinutes returns a new Date. The caller's Date object is not modified.
        orderTime = org.apache.commons.lang.time.DateUtils.addMinutes(orderTime, min);

        return orderTime;
    }


    /**
     * Writes the TICKETS row, then fills optional columns with separate UPDATEs. Any exception in
     * here is logged and swallowed, so callers never get a BasicException from this method even
     * though it declares one.
     */
    private void addTicket(final TicketInfo ticket, final boolean paid, final CaisseInfo caisse, final String ticketOrigineId, final int ticketOriginIdInt, boolean serveur) throws BasicException {
     
        try {
            // The order number is read before the insert and stored on the ticket. incrementNumber
            // below then advances it.
            int numberOrder = getumberOrder();
            ticket.setNumero_order(numberOrder);
           
            // true whenever the call does not come from the server side.
            boolean is_agent_callcenter = !serveur ? true : false;

            Date dateCreated = new Date();

            ticket.setLastUpdate(dateCreated);

            // The delivery time is derived from the creation instant and tempsLv only when none is
            // set yet and tempsLv is not empty.
            if(ticket.getDelivered() == null && ticket.getTempsLv() != null && !ticket.getTempsLv().isEmpty()){
                
                ticket.setDelivered(getscheduledDate(dateCreated,ticket.getTempsLv()));
            }

            // Ticket type 1 always gets a negative total, e.g. 12.5 or -12.5 both become -12.5.
            // The rounded value is kept on the ticket for later steps such as the grand total.
            if (ticket.getTicketType() != TicketInfo.RECEIPT_REFUND) {
                ticket.setTotal(NumericUtils.round(ticket.getTotal()));
            } else {
                ticket.setTotal(-1 * Math.abs(NumericUtils.round(ticket.getTotal())));
            }
            
            // 31 columns and 31 placeholders. Each setX index below must match its column
            // position.
            new PreparedSentence(s, "INSERT INTO TICKETS (ID, TICKETTYPE, TICKETID, PERSON, STATUS, total, type, paid, tempsLv, modePayment, caisse, numero_order, discount, typediscount, bipper, is_agent_callcenter, last_update, couverts, SOURCE_ORDER, NAME_CUSTOMER,date_paid, num_order_kitchen, ORDERED_FROM, SENT_FROM, NUMERO_ONLINE_ORDER, NUM_PLATFORM_ORDER, NUM_TABLE, LABEL_DISCOUNT, DELIVERED_AT, LICENCE_ID_MACHINE, CUSTOMER_LOYALTY_VERIFIED) VALUES (?, ?, ?, ?, ?, ?,?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {

                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, ticket.getId());
                            setInt(2, ticket.getTicketType());
                            setInt(3, ticket.getTicketId());
                            setString(4, ticket.getUser().getId());                            
                            setString(5,  ticket.getStatus());                            
							setDouble(6, ticket.getTotalOrder());
							
                            setString(7, ticket.getType());
                            setBoolean(8, paid);
                            setString(9, ticket.getTempsLv());
                            setString(10, ticket.getModePayment());
                            setInt(11, caisse.getId());
                            setInt(12, ticket.getNumero_order());
                            setDouble(13, NumericUtils.round(ticket.getDiscount(), 2));
                            setString(14, ticket.getTypeDiscount());
                            setInt(15, ticket.getBipper());
                            setBoolean(16, is_agent_callcenter);
                            setTimestamp(17, dateCreated);
                            setInt(18, ticket.getCouverts());
                            setString(19, ticket.getSource_order());
                            setString(20, ticket.getName_customer());
                            
							// date_paid equals last_update for paid tickets and stays null
							// otherwise.
							if (paid) {
                                setTimestamp(21, dateCreated);
                            } else {
                                setTimestamp(21, null);
                            }
                            setInt(22, ticket.getNum_order_kitchen());
                            setString(23, ticket.getOrdered_from());
                            setString(24, ticket.getSent_from());
                            setString(25, ticket.getNumero_online_order());
                            setString(26, ticket.getNumero_platform_order());
                            setInt(27, ticket.getNum_table());
                            setString(28, ticket.getLabel_discount());
                            setTimestamp(29, ticket.getDelivered());
                            setString(30, ticket.getCustomer_loyalty_id());
                            setBoolean(31, ticket.isCustomer_loyalty_verified());
                            
                        }
                    });
            
            // Both 0 and -1 mean no address, so the column is left untouched.
            if(ticket.getAddress() != -1 && ticket.getAddress() != 0){
            	new PreparedSentence(s, "UPDATE  TICKETS SET address = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ticket.getAddress());
                        setString(2, ticket.getId());
                    }
                });
            }
            
            if(ticket.getLivreur() != null){
            	new PreparedSentence(s, "UPDATE  TICKETS SET livreur = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, ticket.getLivreur().getId());
                        setString(2, ticket.getId());
                    }
                });
            }
            
            // The link to the cancelled ticket is written only when an int id is supplied. The
            // string id is written exactly as passed.
            if(ticketOriginIdInt != -1){
            	
            	new PreparedSentence(s, "UPDATE  TICKETS SET canceled_ticket_id = ?, canceled_ticket_id_Int = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, ticketOrigineId);
                        setInt(2, ticketOriginIdInt);
                        setString(3, ticket.getId());
                    }
                });
            }
            
            // Customer ids 0 and -1 both mean no customer.
            if(ticket.getCustomerId() != -1 && ticket.getCustomerId() != 0){
            	
            	new PreparedSentence(s, "UPDATE  TICKETS SET CUSTOMER = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ticket.getCustomerId());
                        setString(2, ticket.getId());
                    }
                });
            }
            
            // Type 1 tickets are never attached to a table.
            if(ticket.getTable() != null && ticket.getTicketType() != TicketInfo.RECEIPT_REFUND){
                new PreparedSentence(s, "UPDATE  TICKETS SET idTable = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {

                            @Override
                            public void writeValues() throws BasicException {
                                setInt(1, ticket.getTable().getId());
                                setString(2, ticket.getId());
                            }
                        });
            }

            // Stores the number the next order will take. It must follow the insert that used the
            // current one.
            incrementNumber(ticket.getNumero_order() + 1);
            
            // on met à jour la date de dernière commande du client en validant son ticket
            if(ticket.getCustomerId() != -1 && ticket.getCustomerId() != 0 && ticket.getTicketType() != TicketInfo.RECEIPT_REFUND){
            	
            	mCustomerService.changeLastOrder(ticket.getCustomerId(), ticket.getDate());
            }
        } catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(), ex);
        }
    }

    
    /**
     * Stores the generated key in idDocument, which the private grand-total and payment overloads
     * reuse. If no key comes back, the previous idDocument is returned unchanged.
     */
    protected int addDocument(TicketInfo ticket) throws SQLException{
        String SQLDOC = "INSERT INTO DOCUMENT (ticket) VALUES (?)";
        pstmt = s.getConnection().prepareStatement(SQLDOC, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, ticket.getId());
        pstmt.executeUpdate();
        ResultSet rsDoc = pstmt.getGeneratedKeys();
        if (rsDoc.next()) {
            int last_inserted_id = rsDoc.getInt(1);
            idDocument = last_inserted_id;
        }
        return idDocument;
    }


    /**
     * Marker row: it carries only the ticket and nextElement = true, with no product.
     */
    private void addNextLine(final TicketInfo ticket) throws BasicException {
        new PreparedSentence(s, "INSERT INTO TICKETLINES (TICKET, nextElement) VALUES(?, ?)", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, ticket.getId());
                        setBoolean(2, true);
                    }
                });
    }


    /**
     * idTicketLine is set only when a generated key comes back. The child rows below and l.setID
     * read it after the insert, whose exceptions are logged and not rethrown.
     */
    private void addTicketLine(final TicketInfo ticket, final TicketLineInfo l) throws BasicException, SQLException {
    		
    	System.out.println("+++++++++++ ticket id 2 : " + ticket.getId());
        
        try {
        	String SQL = "INSERT INTO TICKETLINES (TICKET, PRODUCT, UNITS, PRICE, TAXID, menu, htAmount, taxAmount, nextElement, note, discount, sizeproduct, label_discount, paid, name_sizeproduct, units_paid, place_served, time_served, numero_line, label, PRINTER_KITCHEN, PROMO_BASKET, TYPE_DISCOUNT, PROMO_PRODUCT, POINTS_LOYALTY) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        	pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        	
        	pstmt.setString(1, ticket.getId());
        	pstmt.setInt(2, l.getProductID());
        	
        	// Type 1 tickets store a negative quantity whatever the sign of getMultiply().
        	if (ticket.getTicketType() != TicketInfo.RECEIPT_REFUND) {
        		
        		pstmt.setDouble(3, NumericUtils.round(l.getMultiply()));
        		
            } else {
            	
            	pstmt.setDouble(3, -1 * Math.abs(NumericUtils.round(l.getMultiply())));
            }
        	
        	pstmt.setDouble(4, NumericUtils.round(l.getPrice(), 2));
        	pstmt.setString(5, l.getTaxInfo().getId());
        	pstmt.setBoolean(6, l.isMenu());
        	pstmt.setDouble(7, NumericUtils.round(l.getHtAmount(), 2));
        	pstmt.setDouble(8, NumericUtils.round(l.getTaxAmount(), 2));
        	// Regular lines always have nextElement false, which separates them from addNextLine
        	// markers.
        	pstmt.setBoolean(9, false);
        	pstmt.setString(10, l.getNote());
        	pstmt.setDouble(11, NumericUtils.round(l.getValueDiscount(), 2));
        	pstmt.setString(12, l.getSizeProduct());
        	pstmt.setString(13, l.getLabelDiscount());
        	pstmt.setBoolean(14, l.isPaid());
        	pstmt.setString(15, l.getName_sizeProduct());
        	pstmt.setDouble(16, NumericUtils.round(l.getUnits_paid()));
        	pstmt.setString(17, l.getPlace_served());
        	pstmt.setString(18, l.getTime_served());
        	pstmt.setInt(19, l.getNumero_line());
        	pstmt.setBoolean(20, l.isLabel());
        	pstmt.setString(21, l.getPrinter_kitchen());
        	pstmt.setBoolean(22, l.isPromo_basket());
        	pstmt.setString(23, l.getType_discount());
        	pstmt.setBoolean(24, l.isPromo_product());
        	pstmt.setDouble(25, NumericUtils.round(l.getPoints_loyalty()));
        	
        	pstmt.executeUpdate();
        	
        	ResultSet rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                int last_inserted_id = rs.getInt(1);
                idTicketLine = last_inserted_id;
            }
        	
        }catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(), ex);
        }
              
        // Refund tickets never touch stock. Under the "venteDetail" licence every product is
        // decreased; otherwise only storable ones, so productTMP is consulted only in that case.
        if(STOCK_ENABLED && !ticket.getStatus().equals("Refund")){
	            
	    	ProductInfoExt productTMP = getProductInfoById(l.getProductID());
	            
	    	if("venteDetail".equals(AppLocal.licence) || (!"venteDetail".equals(AppLocal.licence) && productTMP.isStorable())){
	    	
	    		decreaseStock(l.getProductID(), l.getMultiply(), "commande", new Date(), ticket.getUser().getId());
	    	}
	            
        }
        
        
        // Products, ingredients and supplements are written after the line so they can carry its
        // generated id.
        for(ProductTicket product : l.getListProducts()){
        	
        	addProductLine(product, idTicketLine);
        }
        
        for(ItemOrderInfo ingredient : l.getListIngredients()){
        	
        	addIngredientLine(ingredient, idTicketLine);
        }
        
        for(OptionItemOrder supplement : l.getListSupplements()){
        	
        	addOptionLine(supplement, idTicketLine);
        }
        // Writes the database id back so later updates of this line can target its row.
        l.setID(idTicketLine);

    }


    /**
     * Ajout des produits divers
     * @param ticket
     * @param l
     * @throws BasicException
     */
    private void addProductDivers(final TicketInfo ticket, final TicketLineInfo l) throws BasicException{
        // Parameters are set out of column order. Only the index decides which column gets a
        // value.
        new PreparedSentence(s, "INSERT INTO PRODUCT_DIVERS (PRODUCT, PRICE, TAXID, TICKET, htAmount, taxAmount, UNITS, paid, units_paid, place_served, time_served) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
        .exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setString(1, l.getNameProduct());
                // A line without tax info stores a null TAXID.
                setString(3, l.getTaxInfo() != null ? l.getTaxInfo().getId() : null);
                setString(4, ticket.getId());
                if(ticket.getTicketType() == TicketInfo.RECEIPT_REFUND)
                    setDouble(7, -1 *NumericUtils.round(l.getMultiply()));
                else
                    setDouble(7, NumericUtils.round(l.getMultiply()));
                setDouble(2, NumericUtils.round(l.getPrice(), 2));
                // htAmount is stored per unit, e.g. 20.0 over 4 units gives 5.0.
                setDouble(5, NumericUtils.round(l.getHtAmount() / l.getMultiply()));
                setDouble(6, NumericUtils.round(l.getTaxAmount()));
                setBoolean(8, l.isPaid());
                setDouble(9, NumericUtils.round(l.getUnits_paid()));
                setString(10, l.getPlace_served());
                setString(11, l.getTime_served());
            }
        });
    }

    
    /**
     * Mise à jour des quantités et du prix unitaire d'un produit divers
     * @param l
     * @throws BasicException 
     */
    private void updateProductDivers(final TicketLineInfo l) throws BasicException{
        new PreparedSentence(s, "UPDATE PRODUCT_DIVERS SET  PRICE = ?,  htAmount = ?, taxAmount = ?, UNITS = ?, place_served = ?, time_served = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
        .exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setDouble(1, NumericUtils.round(l.getPrice(), 2));
                setDouble(2, NumericUtils.round(l.getHtAmount(), 2));
                setDouble(3, NumericUtils.round(l.getTaxAmount()));
                setDouble(4, NumericUtils.round(l.getMultiply()));
                setString(5, l.getPlace_served());
                setString(6, l.getTime_served());
                // The line's product id is used as the PRODUCT_DIVERS row ID.
                setInt(7,l.getProductID());
            }
        });
    }

    
    

    /**
     * Before the insert, the last comma-separated field of the fingerprint goes to the deletion
     * detector, with "N" sent as an empty string. After the insert, the new signature is pushed to
     * the register. This order keeps each record checked against the previous one before it is
     * replaced.
     */
    public void addGrandTotalTicket(final TicketInfo ticket, final Date date, final String id, final StringBuilder grandTotalEmprinte, DeletionDetecter detecter, final int documentId,final Double cumulPerpetualTicket, final Double cumulPerpetualReelTicket, final Double totalTVA5, final Double totalTVA10, final Double totalTVA20,  final Double totalTVA0, final Double totalTVA_7_7, final Double totalTVA_2_5, final Double totalTVA_2_1, final Double totalTVA_8_5, final int idEntete) throws BasicException {
    	
        if (grandTotalEmprinte != null) {
            String[] tab = grandTotalEmprinte.toString().split(",");
            if(detecter != null){
                if(tab[tab.length-1].equals("N")) detecter.detectDeletion("gttckt", "");
                else detecter.detectDeletion("gttckt", tab[tab.length-1]);
            }
        }
        String mStringGrandTotalEmprinte = null;
        if(grandTotalEmprinte != null)
            mStringGrandTotalEmprinte = grandTotalEmprinte.toString();
        // The signature covers the whole fingerprint string and is null-input when
        // grandTotalEmprinte is null.
        final String signature = signer(mStringGrandTotalEmprinte);
        new PreparedSentence(s, "INSERT INTO GRAND_TOTAL (id, num_doc, timestampGDH, grand_total, grand_total_Perpetual, ticket, TVA_5_5, TVA_10, TVA_20, signature,horodatage, grand_total_Perpetual_reel, TVA_0, TVA_7_7, TVA_2_5, TVA_2_1, TVA_8_5, REF_ORIGINE, ADD_PERPETUAL_IN_SIGNATURE) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, id);
                        setString(2, String.valueOf(documentId));
                        setString(6, ticket.getId());
                        setTimestamp(3, date);
                        // For ticket type 1, the total and every VAT bucket are forced negative,
                        // whatever sign they arrive with. The perpetual cumuls are stored rounded
                        // but keep their own sign.
                        if (ticket.getTicketType() == TicketInfo.RECEIPT_REFUND) {
                            setDouble(4, -1 * Math.abs(NumericUtils.round(ticket.getTotal())));
                            setDouble(5, NumericUtils.round(cumulPerpetualTicket));
                            setDouble(12, NumericUtils.round(cumulPerpetualReelTicket));
                            setDouble(7, -1 * Math.abs(NumericUtils.round(totalTVA5)));
                            setDouble(8, -1 * Math.abs(NumericUtils.round(totalTVA10)));
                            setDouble(9, -1 * Math.abs(NumericUtils.round(totalTVA20))); 
                            setDouble(13, -1 * Math.abs(NumericUtils.round(totalTVA0))); 
                            setDouble(14, -1 * Math.abs(NumericUtils.round(totalTVA_7_7))); 
                            setDouble(15, -1 * Math.abs(NumericUtils.round(totalTVA_2_5))); 
                            setDouble(16, -1 * Math.abs(NumericUtils.round(totalTVA_2_1))); 
                            setDouble(17, -1 * Math.abs(NumericUtils.round(totalTVA_8_5))); 
                        } else {
                            setDouble(4, NumericUtils.round(ticket.getTotal()));
                            setDouble(5, NumericUtils.round(cumulPerpetualTicket));
                            setDouble(12, NumericUtils.round(cumulPerpetualReelTicket));
                            setDouble(7, NumericUtils.round(totalTVA5));
                            setDouble(8, NumericUtils.round(totalTVA10));
                            setDouble(9, NumericUtils.round(totalTVA20));
                            setDouble(13, NumericUtils.round(totalTVA0));
                            setDouble(14, NumericUtils.round(totalTVA_7_7));
                            setDouble(15, NumericUtils.round(totalTVA_2_5));
                            setDouble(16, NumericUtils.round(totalTVA_2_1));
                            setDouble(17, NumericUtils.round(totalTVA_8_5));
                        }
                        setString(10, signature);
                        // horodatage is formatted from the same date as timestampGDH, so both
                        // columns always describe one instant.
                        setString(11, DateUtils.SDF_DATE_SIGNATURE.format(date));
                        setInt(18, idEntete);
                        // Always true for rows written here.
                        setBoolean(19, true);
                    }
                });
        if(detecter != null){
            detecter.pushToRegistre("gttckt", signature);
        }
        // The cumul reset check runs only after the GRAND_TOTAL row and the register entry exist.
        checkCumulPerpetualReset(ticket.getUser().getId(), true);
    }

    
    /**
     * Reads idDocument, the cumul fields and the VAT fields, so these must be filled before
     * calling. idDocument is set by addDocument.
     */
    private void addGrandTotalTicket(final TicketInfo ticket, final Date date, final String id, final StringBuilder grandTotalEmprinte, int idEntete) throws BasicException {
        addGrandTotalTicket(ticket, date, id, grandTotalEmprinte, detecter, idDocument, cumulPerpetualTicket, cumulPerpetualReelTicket, totalTVA5, totalTVA10, totalTVA20, totalTVA0, totalTVA_7_7, totalTVA_2_5, totalTVA_2_1, totalTVA_8_5, idEntete);
    }
  

    /**
     * If the ticket id already exists, a new one is generated here. Rows written with
     * ticket.getId() before this call keep the old id.
     */
    private void addRECEIPTS(final TicketInfo ticket) throws BasicException {

        TicketInfo tmp = getTicketById(ticket.getId());
        if (tmp != null) {
            // l'identifiant existe déjà : on en génère un nouveau
            ticket.setId();
        }

        new PreparedSentence(s, "INSERT INTO RECEIPTS (ID, MONEY, DATENEW, ATTRIBUTES, PERSON) VALUES (?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {

                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, ticket.getId());
                            setString(2, ticket.getActiveCash());
                            setTimestamp(3, new Date());
                            try {
                                ByteArrayOutputStream o = new ByteArrayOutputStream();
                                // Ticket properties are stored as UTF-8 XML. If serialisation
                                // fails, the column is stored as null rather than aborting the
                                // insert.
                                ticket.getProperties().storeToXML(o, "Procaisse", "UTF-8");
                                setBytes(4, o.toByteArray());
                            } catch (IOException e) {
                                setBytes(4, null);
                            }
                            setString(5, ticket.getUser().getId());
                        }
                    });
        }


    /**
     * Uses the idDocument left by the last addDocument call.
     */
    private void addTICKET_PAYMENT(final TicketInfo ticket, final PaymentInfo paymentInfo, int idEntete) throws BasicException {
        addTICKET_PAYMENT(ticket, paymentInfo, idDocument, idEntete);
    }


    /**
     * Maps the payment name to the label stored in TICKET_PAYMENT.type_regulation. "cash" and
     * "cashdro" both become "ESPECE", and any name not listed is stored unchanged. A null name
     * makes the switch throw NullPointerException. The label is kept in the type_regulation field,
     * and writeValues below reads that field when exec runs, so it must be assigned before the
     * statement is executed.
     */
    public void addTICKET_PAYMENT(final TicketInfo ticket, final PaymentInfo paymentInfo, final int idDocument, final int idEntete) throws BasicException {
        type_regulation = "";        
         switch (paymentInfo.getName()) {
            case "cash":
                type_regulation = "ESPECE";
                break;
            case "Ticket Resto":
                type_regulation = "TICKET RESTAURANT";
                break;
            case "Avoir":
                type_regulation = "AVOIR";
                break;
            case "cheque":
                type_regulation = "CHEQUE";
                break;
            case "CB":
                type_regulation = "CARTE BANCAIRE";
                break;
            case "cashdro":
                type_regulation = "ESPECE";
                break;
             default:
                 type_regulation = paymentInfo.getName();
                 break;           
        }        
        
        new PreparedSentence(s, "INSERT INTO TICKET_PAYMENT ( num_doc, type_regulation, total, code_user, timestampGDH, centre_profit, ticket, type_operation,horodatage, code_operator, code_caisse, REF_ORIGINE) VALUES(?, ?,?,?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, String.valueOf(idDocument));
                        setString(2, type_regulation);
                        setString(4, ticket.getUser().getId());
                        setTimestamp(5, ticket.getLastUpdate());
                        setString(6, "N/A");
                        setString(7, ticket.getId());
                          // Ticket type 1 is recorded as a refund ("Remboursement"), and every
                          // other type as a collection ("Encaissement"). The total is rounded to 2
                          // decimals in both cases. Parameters are bound by position, so setting 3
                          // and 8 here, out of sequence, is fine.
                          if (ticket.getTicketType() == TicketInfo.RECEIPT_REFUND) {
                              setDouble(3, NumericUtils.round(paymentInfo.getTotal(), 2));
                              setString(8, "Remboursement");
                          } else {
                              setDouble(3, NumericUtils.round(paymentInfo.getTotal(), 2));
                              setString(8, "Encaissement");
                          }
                         // horodatage holds the same lastUpdate instant as timestampGDH (parameter
                         // 5), but as formatted text.
                         setString(9, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
                         // code_operator repeats the user id already bound to code_user (parameter
                         // 4).
                         setString(10, ticket.getUser().getId());
                         setString(11, AppLocal.token);
                         // REF_ORIGINE takes idEntete, while num_doc (parameter 1) takes
                         // idDocument converted to a string.
                         setInt(12, idEntete);
                    }
                });
    }


    private void addPayment(final TicketInfo ticket, final PaymentInfo paymentInfo) throws BasicException {
        // This always replaces any existing id with a fresh UUID, so callers must read the stored
        // id back from paymentInfo after this call.
        paymentInfo.setId(UUID.randomUUID().toString());
        new PreparedSentence(s, "INSERT INTO PAYMENTS (ID, RECEIPT, PAYMENT, TOTAL, TRANSID, RETURNMSG, TENDERED, CARDNAME, avoir_origin) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, paymentInfo.getId());
                        setString(2, ticket.getId());
                        setString(3, paymentInfo.getName());
                        // TOTAL and TENDERED use NumericUtils.round without a digit count, while
                        // TICKET_PAYMENT passes 2 explicitly.
                        setDouble(4, NumericUtils.round(paymentInfo.getTotal()));
                        setString(5, ticket.getTransactionID());
                        setBytes(6, (byte[]) Formats.BYTEA.parseValue(ticket.getReturnMessage()));
                        setDouble(7, NumericUtils.round(paymentInfo.getPaid()));
                        setString(8, paymentInfo.getCardName());
                        setString(9, paymentInfo.getOrigin());
                    }
                });
        // These follow-up actions run only after the PAYMENTS row has been inserted. If one of
        // them throws, that row is already written. Names are matched exactly, including accents
        // and case.
        if (paymentInfo.getName().equals("Debit")) {
            mDebitCustomerService.addFromTicketAndPayment(paymentInfo, ticket);
        }
        if (paymentInfo.getName().equals("Crédit Employé")) {
            dlEmployees.addTransactionEmployee(paymentInfo, ticket);
        }
        if(paymentInfo.getName().equals("Carte Fidélité")) {
            // The loyalty card is debited by the amount paid (TENDERED), not by TOTAL.
            mLoyaltyCardService.decreaseCredit(paymentInfo.getPaid(), paymentInfo.getIdLoyaltyCard());
        }
    }


    /**
     * Returns -1 when the ticket already has a number, and that number is left as it is. Otherwise
     * it takes the next value from the sequence for the ticket's type. Types 2 and 3 share the
     * payment sequence, and any other type throws BasicException.
     */
    private int getTicketId(TicketInfo ticket) throws BasicException {
        int ticketID = -1;
        //Si le ticket a déjà un N°, c'est que l'on est en train de reprendre un ticket encours.
        if (ticket.getTicketId() == 0) {
            System.out.println("++++++++++++++ ticket.getTicketType() : " + ticket.getTicketType());
            switch (ticket.getTicketType()) {
                case 0:
                    ticketID = getNextTicketIndex();
                    break;
                case 1:
                    ticketID = getNextTicketRefundIndex();
                    break;
                case 2:
                    ticketID = getNextTicketPaymentIndex();
                    break;
                case 3:
                    ticketID = getNextTicketPaymentIndex();
                    break;
                default:
                    throw new BasicException();
            }
        }
        return ticketID;
    }


    /**
     * Inserts an ingredient and writes the generated key back into the same object, which is
     * returned. If the driver returns no key, the id is set to -1.
     */
    public final SupplementItemInfo addIngredient(final SupplementItemInfo ingredient) throws SQLException, BasicException {
        String SQL = "INSERT INTO SUPPLEMENT_ITEM (name, id_supplement, order_item, ALIAS_KITCHEN, path, HIDDEN) VALUES (?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, ingredient.getName());
        pstmt.setInt(2, ingredient.getId_supplement());
        pstmt.setInt(3, ingredient.getOrderItem());
        pstmt.setString(4, ingredient.getAlias_kitchen());
        pstmt.setString(5, ingredient.getPath());
        pstmt.setBoolean(6, ingredient.isHidden());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        int idIngredient = -1;
        if (rs.next()) {
            idIngredient = rs.getInt(1);
        }
        ingredient.setiD(idIngredient);
        return ingredient;
    }


    /**
     * Same key handling as addIngredient: the object gets the generated id, or -1 if none is
     * returned.
     */
    public final SupplementInfo addGroupeIngredient(final SupplementInfo groupeIngredient) throws SQLException {
        String SQL = "INSERT INTO SUPPLEMENT(name, is_ingredient, order_supplement) VALUES (?,?,?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, groupeIngredient.getName());
        // Ingredient groups are always stored with is_ingredient true, whereas addGroupeOption
        // takes the flag from the object.
        pstmt.setBoolean(2, true);
        pstmt.setInt(3, groupeIngredient.getOrderSupplement());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        int idGIngredient = -1;
        if (rs.next()) {
            idGIngredient = rs.getInt(1);
        }
        groupeIngredient.setiD(idGIngredient);
        return groupeIngredient;
    }


    /**
     * Renames only; all other SUPPLEMENT columns are kept.
     */
    public final void updateGroupeIngredient(final String name, final int ID) throws BasicException {
        new PreparedSentence(s, "UPDATE  SUPPLEMENT SET name = ? WHERE id = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, name);
                        setInt(2, ID);
                    }
                });

    }


    /**
     * order_item and id_supplement are kept; only the name, kitchen alias, path and hidden flag
     * change.
     */
    public final void updateIngredient(final SupplementItemInfo ingredient) throws BasicException {
        new PreparedSentence(s, "UPDATE  SUPPLEMENT_ITEM SET name = ?, ALIAS_KITCHEN = ?, path = ?, HIDDEN = ? WHERE id = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, ingredient.getName());
                        setString(2, ingredient.getAlias_kitchen());
                        setString(3, ingredient.getPath());
                        setBoolean(4, ingredient.isHidden());
                        setInt(5, ingredient.getiD());
                    }
                });
    }


    /**
     * Soft delete: the SUPPLEMENT_ITEM row stays and is only flagged. A user with role "0" sets
     * REMOVED_BY_ADMIN. Any other user, or no logged-in user, sets removed. The SQL fragment is
     * always one of these two fixed literals.
     */
    public final void deleteIngredient(final int ID) throws BasicException {
        String request_removed;
        if(AppLocal.user != null) {
            if(AppLocal.user.getRole().equals("0")) {
                request_removed = "REMOVED_BY_ADMIN = 1";
            } else {
                request_removed = "removed = 1";
            }
        } else {
            request_removed = "removed = 1";
        }
        // Link rows in ITEM_INGREDIENTS are deleted outright, before the item itself is flagged.
        new StaticSentence(s, "DELETE FROM ITEM_INGREDIENTS WHERE id_supplement_item = ?", SerializerWriteInteger.INSTANCE)
                .exec(ID);
        new PreparedSentence(s, "UPDATE  SUPPLEMENT_ITEM SET "+request_removed+" WHERE id = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ID);
                    }
                });
    }


    /**
     * Same rules as deleteIngredient, applied to SUPPLEMENT and its ITEM_SUPPLEMENTS links.
     */
    public final void deleteGroupeIngredient(final int ID) throws BasicException {
        String request_removed;

        if(AppLocal.user != null) {
            if(AppLocal.user.getRole().equals("0")) {
                request_removed = "REMOVED_BY_ADMIN = 1";
            } else {
                request_removed = "removed = 1";
            }
        } else {
            request_removed = "removed = 1";
        }
        new StaticSentence(s, "DELETE FROM ITEM_SUPPLEMENTS WHERE id_supplement = ?", SerializerWriteInteger.INSTANCE)
                .exec(ID);
        new PreparedSentence(s, "UPDATE  SUPPLEMENT SET "+request_removed+" WHERE id = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ID);
                    }
                });

    }


    /**
     * Only the name and group are written, so every other column takes its database default.
     */
    public final void addSupplement(final String name, final int groupeIngredient) throws BasicException {
        new PreparedSentence(s, "INSERT INTO SUPPLEMENT_ITEM (name, id_supplement) VALUES (?, ?)", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, name);
                        setInt(2, groupeIngredient);
                    }
                });

    }


    public SupplementItemInfo addOption(final SupplementItemInfo option, boolean synchronisation) throws BasicException, SQLException {
        // The 30 setters below must follow this column list in order. Inserting a column in the
        // middle shifts every later index.
        String SQL = "INSERT INTO SUPPLEMENT_ITEM (name, price, price_junior, price_senior, price_mega, id_supplement, order_item, many_size, path, price_size1, price_size2, price_size3, REF_WEB, removed, HIDDEN_BORNE, color, ALIAS_KITCHEN, SEND_COLOR, FLAME_ENABLED, NUMBER_FLAME, MANY_TYPE, HIDDEN_UBEREAT, HIDDEN_ONLINE, PRICE_SIZE4, PRICE_SIZE5, PRICE_SIZE6, PRICE_SIZE7, SUPPLEMENT_ITEM_UBEREAT, SOLD_OUT, HIDDEN_IN_KITCHEN) VALUES (?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, option.getName());
        pstmt.setDouble(2, option.getPrice());
        pstmt.setDouble(3, option.getPrice_junior());
        pstmt.setDouble(4, option.getPrice_senior());
        pstmt.setDouble(5, option.getPrice_mega());
        pstmt.setInt(6, option.getId_supplement());
        pstmt.setInt(7, option.getOrderItem());
        pstmt.setBoolean(8, option.isMany_size());
        pstmt.setString(9, option.getPath());
        pstmt.setDouble(10, option.getPrice_size1());
        pstmt.setDouble(11, option.getPrice_size2());
        pstmt.setDouble(12, option.getPrice_size3());
        pstmt.setString(13, option.getRef_web());
        pstmt.setBoolean(14, option.isRemoved());
        pstmt.setBoolean(15, option.isHidden_borne());
        pstmt.setString(16, option.getColor());
        pstmt.setString(17, option.getAlias_kitchen());
        pstmt.setBoolean(18, option.isSend_color());
        pstmt.setBoolean(19, option.isFlame_enabled());
        pstmt.setInt(20, option.getNumber_flame());
        pstmt.setBoolean(21, option.isMany_type());
        pstmt.setBoolean(22, option.isHidden_ubereat());
        pstmt.setBoolean(23, option.isHidden_online());
        pstmt.setDouble(24, option.getPrice_size4());
        pstmt.setDouble(25, option.getPrice_size5());
        pstmt.setDouble(26, option.getPrice_size6());
        pstmt.setDouble(27, option.getPrice_size7());
        pstmt.setBoolean(28, option.isSupplement_item_ubereat());
        pstmt.setBoolean(29, option.isSold_out());
        pstmt.setBoolean(30, option.isHidden_in_kitchen());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        int idResult = -1;
        if (rs.next()) {
            int last_inserted_id = rs.getInt(1);
                idResult = last_inserted_id;
        }
        option.setiD(idResult);

        // ID_PRODUCT is set in a second statement because it needs the id generated by the insert.
        // It is skipped during synchronisation and when the option has no product (0), leaving the
        // column as the insert left it.
        if(!synchronisation) {
            if (option.getId_product() != 0) {
                new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM SET ID_PRODUCT = ? WHERE id = ?", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setInt(1, option.getId_product());
                                setInt(2, option.getiD());
                            }
                        });
            }
        }
        return option;
    }


    public SupplementInfo addGroupeOption(final SupplementInfo groupeOption, boolean add_printer) throws BasicException, SQLException {
        String SQL = "INSERT INTO SUPPLEMENT(name, is_ingredient, order_supplement, is_bold, color, number_click, path, order_name, multiple_category, display_free, prepared, shift_option, display_screen_sorti, HIDDEN_BORNE, NO_PRINTABLE, HIDDEN_UBEREAT, has_options, min_options, max_options, HIDDEN_ONLINE, SUPPLEMENT_UBEREAT) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, groupeOption.getName());
        pstmt.setBoolean(2, groupeOption.getIs_ingredient());
        pstmt.setInt(3, groupeOption.getOrderSupplement());
        pstmt.setBoolean(4, groupeOption.getIsBold());
        pstmt.setString(5, groupeOption.getColor());
        pstmt.setInt(6, groupeOption.getNumber_click());
        pstmt.setString(7, groupeOption.getPath());
        pstmt.setBoolean(8, groupeOption.isOrder_name());
        pstmt.setBoolean(9, groupeOption.isMultiple_category());
        pstmt.setBoolean(10, groupeOption.isDisplay_free());
        pstmt.setBoolean(11, groupeOption.isPrepared());
        pstmt.setInt(12, groupeOption.getShift_option());
        pstmt.setBoolean(13, groupeOption.isDisplay_screen_sorti());
        pstmt.setBoolean(14, groupeOption.isHidden_borne());
        pstmt.setBoolean(15, groupeOption.isNo_printable());
        pstmt.setBoolean(16, groupeOption.isHidden_ubereat());
        pstmt.setBoolean(17, groupeOption.getHas_options());
        pstmt.setInt(18, groupeOption.getMin_options());
        pstmt.setInt(19, groupeOption.getMax_options());
        pstmt.setBoolean(20, groupeOption.isHidden_online());
        pstmt.setBoolean(21, groupeOption.isSupplement_ubereat());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        int idGIngredient = -1;
        if (rs.next()) {
            idGIngredient = rs.getInt(1);
        }
        groupeOption.setiD(idGIngredient);

        // printer is not in the INSERT column list. A value of -1 means no printer, and in that
        // case the column is left as inserted.
        if (add_printer && groupeOption.getPrinter() != -1) {
            new PreparedSentence(s, "UPDATE SUPPLEMENT SET printer = ? WHERE id = ? ", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setInt(1, groupeOption.getPrinter());
                            setInt(2, groupeOption.getiD());
                        }
                    });
        }
        return groupeOption;
    }


    /**
     * order_item, REF_WEB and removed are not updated here. id_supplement is, so this call can
     * move an option to another group.
     */
    public void updateOption(final SupplementItemInfo option, boolean synchronization) throws BasicException {
        new PreparedSentence(s, "UPDATE  SUPPLEMENT_ITEM SET name = ?, price = ?, price_junior = ?, price_senior = ?, price_mega = ?, id_supplement = ?, many_size = ?, path = ?, price_size1 = ?, price_size2 = ?, price_size3 = ?, HIDDEN_BORNE = ?, color = ?, ALIAS_KITCHEN = ?, SEND_COLOR = ?, FLAME_ENABLED = ?, NUMBER_FLAME = ?, MANY_TYPE = ?, HIDDEN_UBEREAT = ?, HIDDEN_ONLINE = ?, PRICE_SIZE4 = ?, PRICE_SIZE5 = ?, PRICE_SIZE6 = ?, PRICE_SIZE7 = ?, SUPPLEMENT_ITEM_UBEREAT = ?, SOLD_OUT = ?, HIDDEN_IN_KITCHEN = ?  WHERE id = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, option.getName());
                        setDouble(2, option.getPrice());
                        setDouble(3, option.getPrice_junior());
                        setDouble(4, option.getPrice_senior());
                        setDouble(5, option.getPrice_mega());
                        setInt(6, option.getId_supplement());
                        setBoolean(7, option.isMany_size());
                        setString(8, option.getPath());
                        setDouble(9, option.getPrice_size1());
                        setDouble(10, option.getPrice_size2());
                        setDouble(11, option.getPrice_size3());
                        setBoolean(12, option.isHidden_borne());
                        setString(13, option.getColor());
                        setString(14, option.getAlias_kitchen());
                        setBoolean(15, option.isSend_color());
                        setBoolean(16, option.isFlame_enabled());
                        setInt(17, option.getNumber_flame());
                        setBoolean(18, option.isMany_type());
                        setBoolean(19, option.isHidden_ubereat());
                        setBoolean(20, option.isHidden_online());
                        setDouble(21, option.getPrice_size4());
                        setDouble(22, option.getPrice_size5());
                        setDouble(23, option.getPrice_size6());
                        setDouble(24, option.getPrice_size7());
                        setBoolean(25, option.isSupplement_item_ubereat());
                        setBoolean(26, option.isSold_out());
                        setBoolean(27, option.isHidden_in_kitchen());
                        setInt(28, option.getiD());
                    }
                });

        // Outside synchronisation the product link is always rewritten, which clears it when
        // id_product is 0.
        if(!synchronization) {
            updateProductSupplement(option);
        }
    }


    /**
     * id_product 0 stands for no product and is stored as NULL. Any other value is stored as
     * given.
     */
    public void updateProductSupplement(SupplementItemInfo option) throws BasicException {
        if(option.getId_product() != 0) {
            new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM SET ID_PRODUCT = ? WHERE id = ?", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setInt(1, option.getId_product());
                            setInt(2, option.getiD());
                        }
                    });
        } else {
            new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM SET ID_PRODUCT = null WHERE id = ?", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setInt(1, option.getiD());
                        }
                    });
        }
    }


    /**
     * is_ingredient and order_supplement are not updated here; they keep the values set at insert.
     */
    public final void updateGroupeOption(final SupplementInfo groupeOption, boolean add_printer) throws BasicException {
        new PreparedSentence(s, "UPDATE  SUPPLEMENT SET name = ?, is_bold= ?, color = ?, number_click = ?, path = ?, order_name = ?, multiple_category = ?, display_free = ?, prepared = ?, shift_option = ?, display_screen_sorti = ?, HIDDEN_BORNE = ?, NO_PRINTABLE = ?, HIDDEN_UBEREAT = ?, has_options = ?, min_options = ?, max_options = ?, HIDDEN_ONLINE = ?, SUPPLEMENT_UBEREAT = ? WHERE id = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, groupeOption.getName());
                        setBoolean(2, groupeOption.getIsBold());
                        setString(3, groupeOption.getColor());
                        setInt(4, groupeOption.getNumber_click());
                        setString(5, groupeOption.getPath());
                        setBoolean(6, groupeOption.isOrder_name());
                        setBoolean(7, groupeOption.isMultiple_category());
                        setBoolean(8, groupeOption.isDisplay_free());
                        setBoolean(9, groupeOption.isPrepared());
                        setInt(10, groupeOption.getShift_option());
                        setBoolean(11, groupeOption.isDisplay_screen_sorti());
                        setBoolean(12, groupeOption.isHidden_borne());
                        setBoolean(13, groupeOption.isNo_printable());
                        setBoolean(14, groupeOption.isHidden_ubereat());
                        setBoolean(15, groupeOption.getHas_options());
                        setInt(16, groupeOption.getMin_options());
                        setInt(17, groupeOption.getMax_options());
                        setBoolean(18, groupeOption.isHidden_online());
                        setBoolean(19, groupeOption.isSupplement_ubereat());
                        setInt(20, groupeOption.getiD());
                    }
                });

        // Unlike addGroupeOption, a printer of -1 here clears the column to NULL instead of
        // leaving it. Nothing about the printer changes when add_printer is false.
        if(add_printer) {
            if (groupeOption.getPrinter() != -1) {
                new PreparedSentence(s, "UPDATE SUPPLEMENT SET printer = ? WHERE id = ? ", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setInt(1, groupeOption.getPrinter());
                                setInt(2, groupeOption.getiD());
                            }
                        });
            } else {
                new PreparedSentence(s, "UPDATE SUPPLEMENT SET printer = ? WHERE id = ? ", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setInt(1, null);
                                setInt(2, groupeOption.getiD());
                            }
                        });
            }
        }
    }


    /**
     * Deletes an option and its ingredient links. An admin user (role "0")
     * marks it as removed by admin, other users mark it as removed.
     *
     * @param ID the option id
     * @throws BasicException
     */
    public final void deleteOption(final int ID) throws BasicException {

        // Role "0" sets REMOVED_BY_ADMIN and any other role or no user sets removed.
        // enableCategory resets only removed, so an admin removal there stays in place.
        String request_removed = AppLocal.user != null && AppLocal.user.getRole().equals("0") ? "REMOVED_BY_ADMIN = 1" : "removed = 1";

        // The ingredient links are deleted outright before the option is flagged, so no product
        // keeps listing a hidden option.
        new StaticSentence(s, "DELETE FROM ITEM_INGREDIENTS WHERE id_supplement_item = ?", SerializerWriteInteger.INSTANCE).exec(ID);

        new PreparedSentence(s, "UPDATE  SUPPLEMENT_ITEM SET " + request_removed + " WHERE id = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ID);
                    };
                });
    }


    /**
     * Deletes an option group and its product links.
     *
     * @param ID the option group id
     * @throws BasicException
     */
    public final void deleteGroupeOption(final int ID) throws BasicException {

        String request_removed = AppLocal.user != null && AppLocal.user.getRole().equals("0") ? "REMOVED_BY_ADMIN = 1" : "removed = 1";

        // Product links to the group are deleted outright, and the group row itself is only
        // flagged.
        new StaticSentence(s, "DELETE FROM ITEM_SUPPLEMENTS WHERE id_supplement = ?", SerializerWriteInteger.INSTANCE).exec(ID);

        new PreparedSentence(s, "UPDATE  SUPPLEMENT SET " + request_removed + " WHERE id = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ID);
                    };
                });
    }


    /**
     * Retrieves all menu items from the catalog.
     */
    public List<ProductInfoExt> getMenuCatalog() throws BasicException {
        // The prefix is joined to "WHERE" with no added space, so requestProducts must end in
        // whitespace. Only products with menu = 1 are listed here, while getProductsByPlat lists
        // menu = 0.
        return new PreparedSentence(s, requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.hidden = 0 AND P.menu = 1 AND removed = 0 ORDER BY  P.order_item ", null, ProductInfoExt.getSerializerRead()).list();
    }


    /**
     * Retrieves all carte.
     */
    public List<CarteInfo> getCartes() throws BasicException {
        return new PreparedSentence(s, "SELECT id, name, sizeCarte, removed, REF_WEB, REMOVED_BY_ADMIN FROM CARTE  WHERE removed = 0 AND REMOVED_BY_ADMIN = 0 ORDER BY  name ", null, CarteInfo.getSerializerRead()).list();
    }


    /**
     * Retrieves all carte that are not removed.
     * 
     * @throws BasicException
     */
    public List<CarteInfo> getCartesWithoutConstraints() throws BasicException {
        return new PreparedSentence(s, "SELECT id, name, sizeCarte, removed, REF_WEB, REMOVED_BY_ADMIN FROM CARTE WHERE removed = 0 AND REMOVED_BY_ADMIN = 0 ORDER BY  name ", null, CarteInfo.getSerializerRead()).list();
    }


    /**
     * Create a new carte in DB.
     */
    public final void addCarte(final String name, final String sizeCarte,
            final List<ProductInfoExt> products) throws BasicException {

        try {

            String SQL = "INSERT INTO CARTE (name, sizeCarte) VALUES (?,?)";
            // Generated keys are requested so that the new CARTE id can be read back for the
            // CARTE_ITEM rows.
            pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(1, name);
            pstmt.setString(2, sizeCarte);
            pstmt.executeUpdate();

            ResultSet rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                int last_inserted_id = rs.getInt(1);
                idCarte = last_inserted_id;
            }

            SentenceExec carteItemInsert = new PreparedSentence(s,
                    "INSERT INTO CARTE_ITEM (id_carte, id_item, price) VALUES (?, ?, ?)",
                    SerializerWriteParams.INSTANCE);

            // Each product becomes one CARTE_ITEM row, priced with its current sell price after
            // NumericUtils.round.
            for (ProductInfoExt item : products) {
                carteItemInsert.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idCarte);
                        setInt(2, item.getID());
                        setDouble(3, NumericUtils.round(item.getPriceSell()));
                    };
                });
            }

        } catch (Exception ex) {

            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }


    /**
     * Create a new menu in DB.
     */
    public final void addMenu(final String code, final String name, final double price,
            final int category, final String tax) throws BasicException {
        new PreparedSentence(s,
                "INSERT INTO PRODUCTS (CODE, NAME, PRICESELL, CATEGORY, TAXCAT, menu) VALUES (?, ?, ?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, code);
                        setString(2, name);
                        setDouble(3, NumericUtils.round(price));
                        setInt(4, category);
                        setString(5, tax);
                        // Setting menu to true is what makes the product show in getMenuCatalog
                        // and drop out of getProductsByPlat.
                        setBoolean(6, true);
                    };
                });
    }


    /**
     * Retrieves all tax in database.
     */
    public final List<TaxInfo> getTax() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, NAME, RATE FROM TAXCATEGORIES where REMOVED = 0 ORDER BY RATE ", null, TaxInfo.getSerializerRead()).list();
    }


    /**
     * Return a tax info providing tax id.
     */
    public TaxInfo getTaxById(String taxID) throws BasicException {
        // Unlike getTax, this does not filter on REMOVED, so a removed tax can still be found by
        // id.
        return (TaxInfo) new PreparedSentence(s, "SELECT ID, NAME, RATE FROM TAXCATEGORIES WHERE ID = ?",
                SerializerWriteString.INSTANCE,
                TaxInfo.getSerializerRead()).find(taxID);
    }


    /**
     * Return a tax info providing tax rate.
     */
    public TaxInfo getTaxByRate(final double taxID) throws BasicException {
        // The rate is matched by exact double equality and removed taxes are not filtered. The
        // argument must equal the stored rate exactly, for example 10.0 rather than a computed
        // 9.9999.
        return (TaxInfo) new PreparedSentence(s, "SELECT ID, NAME, RATE FROM TAXCATEGORIES WHERE RATE = ?",
                SerializerWriteParams.INSTANCE,
                TaxInfo.getSerializerRead()).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setDouble(1, taxID);
                    };
                });
    }


    /**
     * Add a new tax into Database.
     * 
     * @param tax
     */
    public void addTax(final TaxInfo tax) throws BasicException {
        new PreparedSentence(s, "INSERT INTO TAXCATEGORIES (ID, NAME, RATE) VALUES(?, ?, ?)",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, tax.getId());
                        setString(2, tax.getName());
                        setDouble(3, tax.getRate());
                    }

                });
    }


    /**
     * Retrieves all products listed in a menu carte.
     * 
     * @param plat the menu carte Id.
     */
    public List<ProductInfoExt> getProductsByPlat(int plat, boolean catalog) throws BasicException {

        // When catalog is false, products with a nonzero PRODUCT_UBEREAT are left out. The spaces
        // at both ends keep the joined SQL valid, and the empty string adds no condition.
        String request_uber = catalog ? "" : " AND P.PRODUCT_UBEREAT = 0 ";

        // requestProductPlat is joined to "WHERE" with no added space, and C.id_carte must come
        // from that prefix.
        return new PreparedSentence(s, requestProductPlat + "WHERE P.REMOVED_BY_ADMIN = 0  AND C.id_carte = ? AND P.hidden = 0 AND P.removed = 0 AND P.menu = 0  " + request_uber + "ORDER BY  P.order_item ", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(plat);

    }


    /**
     * Update the product menu information in DB.
     */
    public final void updateMenu(final ProductInfoExt menu) throws BasicException {

        // The menu flag is not written here, so an update keeps a product's menu status.
        new PreparedSentence(s, "UPDATE  PRODUCTS SET CODE = ?, NAME = ?, PRICESELL = ?, CATEGORY = ?, TAXCAT = ?   " +
                "WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, menu.getCode());
                        setString(2, menu.getName());
                        setDouble(3, NumericUtils.round(menu.getPriceSell()));
                        setInt(4, menu.getCategoryid());
                        setString(5, menu.getTaxcategoryid());
                        setInt(6, menu.getID());
                    };
                });
    }


    /**
     * Gets all items in a menu list.
     * 
     * @param plat
     */
    public List<CarteItemInfo> getCarteItems(int plat) throws BasicException {
        // Returns every link of the carte with no removed filter. updatePlat relies on this to
        // find all existing rows.
        return new PreparedSentence(s, "SELECT id_carte, id_item, price FROM CARTE_ITEM  WHERE id_carte = ?", SerializerWriteInteger.INSTANCE, CarteItemInfo.getSerializerRead()).list(plat);
    }


    /**
     * Updates a carte and synchronizes its items with the given products.
     * 
     * @param carte
     * @param products
     */
    public final void updatePlat(final CarteInfo carte, final List<ProductInfoExt> products) throws BasicException {

        new PreparedSentence(s, "UPDATE  CARTE SET  name = ?, sizeCarte = ? WHERE id = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, carte.getName());
                        setString(2, carte.getSizeCarte());
                        setInt(3, carte.getId());
                    };
                });

        // Snapshot taken before any change. Items inserted below are therefore never treated as
        // existing in the same call.
        List<CarteItemInfo> carteItems = getCarteItems(carte.getId());

        SentenceExec carteIteminsert = new PreparedSentence(s,
                "INSERT INTO CARTE_ITEM (id_carte, id_item, price) VALUES (?, ?, ?)",
                SerializerWriteParams.INSTANCE);

        SentenceExec carteItemupdate = new PreparedSentence(s,
                "UPDATE CARTE_ITEM SET price = ? WHERE id_carte = ? AND id_item = ? ",
                SerializerWriteParams.INSTANCE);

        SentenceExec carteItemdelete = new PreparedSentence(s,
                "DELETE FROM CARTE_ITEM WHERE id_carte = ? AND id_item = ? ",
                SerializerWriteParams.INSTANCE);

        // Sync in three steps: delete links whose product is not in the list, insert products with
        // no link, and reprice the rest. Example: existing items {1, 2} and products {2, 3} delete
        // 1, update 2's price and insert 3.
        for (CarteItemInfo carteItem : carteItems) {

            // -1 means no product in the list matches this existing item.
            int found = -1;

            for (ProductInfoExt item : products) {

                if (item.getID() == carteItem.getId_item()) {
                    found = 1;
                }
            }

            if (found == -1) {

                carteItemdelete.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, carteItem.getId_carte());
                        setInt(2, carteItem.getId_item());
                    };
                });
            }
        }

        for (ProductInfoExt item : products) {

            int found = -1;

            for (CarteItemInfo carteItem : carteItems) {

                if (item.getID() == carteItem.getId_item()) {
                    found = 1;
                }
            }

            if (found == -1) {

                carteIteminsert.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, carte.getId());
                        setInt(2, item.getID());
                        setDouble(3, NumericUtils.round(item.getPriceSell()));
                    };
                });

            } else { // Update

                carteItemupdate.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setDouble(1, NumericUtils.round(item.getPriceSell()));
                        setInt(2, carte.getId());
                        setInt(3, item.getID());
                    }
                });
            }
        }

    }


    /**
     * Deletes a carte and its items.
     *
     * @param ID the carte id
     * @throws BasicException
     */
    public final void deleteCarte(final int ID) throws BasicException {

        // Same role rule as deleteOption. The CARTE_ITEM rows are deleted outright first, so a
        // flagged carte has no items left.
        String request_removed = AppLocal.user != null && AppLocal.user.getRole().equals("0") ? "REMOVED_BY_ADMIN = 1" : "removed = 1";

        new StaticSentence(s, "DELETE FROM CARTE_ITEM WHERE id_carte = ?", SerializerWriteInteger.INSTANCE).exec(ID);
        new PreparedSentence(s, "UPDATE  CARTE SET " + request_removed + " WHERE id = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ID);
                    };
                });
    }


    /**
     * Marks a menu product as removed.
     *
     * @param ID the menu product id
     * @throws BasicException
     */
    public final void deleteMenu(final int ID) throws BasicException {
        // Always sets removed, whatever the user's role.
        new PreparedSentence(s, "UPDATE  PRODUCTS SET removed = 1 WHERE id = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ID);
                    };
                });
    }


    /**
     * Get item ingredient option.
     * 
     * @param productID the product id item.
     * @throws BasicException
     * 
     */
    public List<ItemIngredientInfo> getItemsIngredients(int productID) throws BasicException {
        return new PreparedSentence(s, "SELECT id_supplement_item, id_item FROM ITEM_INGREDIENTS  WHERE id_item = ?", SerializerWriteInteger.INSTANCE, ItemIngredientInfo.getSerializerRead()).list(productID);
    }


    /**
     * Add list of item supplement options to Database.
     * 
     * @param options
     * 
     */
    public void addItemSupplements(final List<SupplementProduct> options, final int id_product) throws BasicException {
        // Each option is added through addItemSupplement with the same product id.
        for (SupplementProduct option : options) {
            addItemSupplement(option, id_product);
        }
    }


    /**
     * Add item ingredient option.
     * 
     * @param ingredients.
     */
    public void addItemIngredient(final List<SupplementItemInfo> ingredients) throws BasicException {

        SentenceExec itemIngredientinsert = new PreparedSentence(s,
                "INSERT INTO ITEM_INGREDIENTS (id_supplement_item, id_item) VALUES (?, ?)",
                SerializerWriteParams.INSTANCE);

        for (SupplementItemInfo ingredient : ingredients) {

            itemIngredientinsert.exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, ingredient.getiD());
                    // id_Product must hold the target product before this is called, because there
                    // is no product parameter.
                    setInt(2, id_Product);
                }
            });
        }
    }


    /**
     * 
     * @param cartes
     * @param id_item
     * @throws BasicException
     */
    public void addCarteMenu(final List<CarteOrderInfo> cartes, final int id_item) throws BasicException {
        // Each carte is written with its own INSERT through the single-carte overload.
        for (CarteOrderInfo carte : cartes) {
            addCarteMenu(carte, id_item);
        }
    }
;


    /**
     * 
     * @param carte
     * @param id_item
     */
    public void addCarteMenu(final CarteOrderInfo carte, final int id_item) throws BasicException {
        new PreparedSentence(s, "INSERT INTO CARTE_MENU (id_carte, id_item, carteOrder, number_carte) VALUES (?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, carte.getId());
                        setInt(2, id_item);
                        // carteOrder is the sort key that getCartesByItem uses.
                        setInt(3, carte.getOrderCarte());
                        setInt(4, carte.getNumber_carte());
                    };
                });
    }
;


    public List<SupplementItemInfo> getIngredientsByProducts(int productID) throws BasicException {
        return getIngredientsByProducts(productID, true);
    }

    /**
     * Gets all supplement items.
     */
    public List<SupplementItemInfo> getIngredientsByProducts(int productID, boolean show_hiddens)
            throws BasicException {

        // The trailing space keeps the appended ORDER BY separate. With show_hiddens true, hidden
        // items are included.
        String request_hidden = show_hiddens == false ? "AND S.HIDDEN = 0 " : "";

        return new PreparedSentence(s,
                requestSuppItem + ", ITEM_INGREDIENTS I WHERE S.id = I.id_supplement_item  AND I.id_item = ? AND S.REMOVED_BY_ADMIN = 0 AND S.removed = 0 " + request_hidden + "ORDER BY  S.order_item ",
                SerializerWriteInteger.INSTANCE,
                SupplementItemInfo.getSerializerRead()).list(productID);
    }


    /**
     * Gets the visible supplement items of a product, ordered by name.
     */
    public List<SupplementItemInfo> getIngredientsByProductsPop(int productID)
            throws BasicException {
        // Always hides hidden items and orders by name instead of order_item.
        return new PreparedSentence(s,
                requestSuppItem + ", ITEM_INGREDIENTS I WHERE S.id = I.id_supplement_item  AND I.id_item = ? AND S.REMOVED_BY_ADMIN = 0 AND S.removed = 0 AND S.HIDDEN = 0 ORDER BY  S.name ",
                SerializerWriteInteger.INSTANCE,
                SupplementItemInfo.getSerializerRead()).list(productID);
    }


    /**
     * Deploiment tax
     * 
     * @param category
     */
    public void deployCategory(final CategoryInfo category) throws BasicException {

        /*
         * Update category
         */
        new PreparedSentence(s, "UPDATE  CATEGORIES SET TAXEMP = ?, TAXLV = ?, TAXSP = ? " +
                "WHERE ID = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {

                        setString(1, category.getTaxEMP());
                        setString(2, category.getTaxLV());
                        setString(3, category.getTaxSP());
                        setInt(4, category.getID());
                    }
                });

        /*
         * Update products
         */
        new PreparedSentence(s, "UPDATE PRODUCTS SET TAXCAT = ?, TAXEMP = ?, TAXLV = ? " +
                "WHERE CATEGORY = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {

                        setString(1, category.getTaxSP());
                        setString(2, category.getTaxEMP());
                        setString(3, category.getTaxLV());
                        setInt(4, category.getID());
                    }
                });

    }


    /**
     * @param idItem le id produit
     */
    public List<CarteOrderInfo> getCartesByItem(int idItem) throws BasicException {

        // Only C.removed is checked here, not REMOVED_BY_ADMIN.
        return new PreparedSentence(s,
                "SELECT C.id, C.name, C.sizeCarte, M.carteOrder, M.number_carte, C.REF_WEB FROM CARTE C, CARTE_MENU M WHERE C.id = M.id_carte AND  C.removed = 0 AND M.id_item = ? ORDER BY  M.carteOrder ",
                SerializerWriteInteger.INSTANCE, CarteOrderInfo.getSerializerRead())
                .list(idItem);
    }


    /**
     * Marks a category, its products and its sub-categories as removed.
     * 
     * @param idCategory
     * @throws BasicException
     */
    public void deleteCategory(int idCategory) throws BasicException {

        String request_removed = AppLocal.user != null && AppLocal.user.getRole().equals("0") ? "REMOVED_BY_ADMIN = 1" : "removed = 1";

        // The cascade goes one level down. It flags the category, its own products and its direct
        // children by PARENTID. Products of those children and deeper categories are not touched.
        new StaticSentence(s, "UPDATE CATEGORIES SET " + request_removed + " WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(idCategory);
        new StaticSentence(s, "UPDATE PRODUCTS SET " + request_removed + " WHERE CATEGORY = ?", SerializerWriteInteger.INSTANCE).exec(idCategory);
        new StaticSentence(s, "UPDATE CATEGORIES SET " + request_removed + " WHERE PARENTID = ?", SerializerWriteInteger.INSTANCE).exec(idCategory);

    }


    /**
     * Restores a category, its products and its sub-categories.
     * 
     * @param idCategory
     * @throws BasicException
     */
    public void enableCategory(int idCategory) throws BasicException {

        // Only the removed flag is cleared, over the same one-level scope as deleteCategory.
        new StaticSentence(s, "UPDATE CATEGORIES SET removed = 0 WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(idCategory);
        new StaticSentence(s, "UPDATE PRODUCTS SET removed = 0 WHERE CATEGORY = ?", SerializerWriteInteger.INSTANCE).exec(idCategory);
        new StaticSentence(s, "UPDATE CATEGORIES SET removed = 0 WHERE PARENTID = ?", SerializerWriteInteger.INSTANCE).exec(idCategory);
    }


    /**
     * Marks a product as removed.
     *
     * @param idProduct
     * @throws BasicException
     */
    public void deleteProduct(int idProduct) throws BasicException {

        // Same role rule as deleteOption. Links to cartes, options and ingredients are left in
        // place.
        String request_removed = AppLocal.user != null && AppLocal.user.getRole().equals("0") ? "REMOVED_BY_ADMIN = 1" : "removed = 1";
        new StaticSentence(s, "UPDATE PRODUCTS SET " + request_removed + " WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(idProduct);

    }


    /**
     * 
     * Method getSupplementsByProductID.
     * 
     * @param productID int
     * @return List<SupplementInfo>
     * @throws BasicException
     */
    public final List<SupplementInfo> getSupplementsByProductID(int productID) throws BasicException {
        // is_ingredient = 0 keeps ingredient groups out, so only supplement groups are returned,
        // in order_supplement order.
        return new PreparedSentence(s,
                requestSupplement + ", ITEM_SUPPLEMENTS I WHERE S.id = I.id_supplement AND  S.is_ingredient = 0 AND S.REMOVED_BY_ADMIN = 0 AND S.removed =0 AND I.id_item = ? ORDER BY S.order_supplement", SerializerWriteInteger.INSTANCE, SupplementInfo.getSerializerRead()).list(productID);
    }


    /**
     * 
     * Method add count of orders En attente.
     * 
     * @return int
     * @throws SQLException
     */
    public final int countOrderEnattente() throws SQLException {

        int number = 0;

        // Counts the unpaid, non-cancelled tickets of the register whose token is AppLocal.token,
        // leaving out type 'En Livraison'. countOrderLivraison counts the other side. Under SQL
        // comparison rules, a ticket with a NULL type or status falls in neither count.
        String SQL = "SELECT COUNT(*) as number_order from TICKETS, caisse " +
                " where TICKETS.caisse= caisse.ID AND caisse.token = ? AND paid = 0 And type <> 'En Livraison' AND STATUS <> 'cancel' ";

        pstmt = s.getConnection().prepareStatement(SQL);
        pstmt.setString(1, AppLocal.token);

        ResultSet rs = pstmt.executeQuery();

        // COUNT(*) returns one row even when nothing matches, so the result is 0 in that case.
        if (rs.next()) {
            number = rs.getInt("number_order");
        }

        return number;
    }


    /**
     * Count number of entetes.
     * 
     * @return
     * @throws SQLException
     */
    public final int countEntete() throws SQLException {

        int number = 0;

        // Counts every ENTETE row, with no register or token filter.
        String SQL = "SELECT COUNT(*) as number from ENTETE";

        pstmt = s.getConnection().prepareStatement(SQL);

        ResultSet rs = pstmt.executeQuery();

        if (rs.next()) {
            number = rs.getInt("number");
        }

        return number;
    }


    /**
     * Count number of tickets.
     * 
     * @return
     * @throws SQLException
     */
    public final int getCountTicket() throws SQLException {

        int number = 0;

        // Counts every ticket in the table, with no register, status or payment filter.
        String SQL = "SELECT COUNT(*) as number from TICKETS";

        pstmt = s.getConnection().prepareStatement(SQL);

        ResultSet rs = pstmt.executeQuery();

        if (rs.next()) {
            number = rs.getInt("number");
        }

        return number;
    }


    /**
     * 
     * Method add count of orders d'Attente De Livraison.
     * 
     * @return int
     * @throws SQLException
     */
    public final int countOrderLivraison() throws SQLException {

        int number = 0;

        // The counterpart of countOrderEnattente: the same filters, but only type 'En Livraison'.
        String SQL = "SELECT COUNT(*) as number_order from TICKETS, caisse " +
                " where TICKETS.caisse= caisse.ID AND caisse.token = ? AND paid = 0 AND type ='En Livraison' AND STATUS <> 'cancel' ";

        pstmt = s.getConnection().prepareStatement(SQL);
        pstmt.setString(1, AppLocal.token);

        ResultSet rs = pstmt.executeQuery();

        if (rs.next()) {
            number = rs.getInt("number_order");
        }

        return number;
    }


    /**
     * 
     * Method add count of orders En attente of user.
     * 
     * @return int
     * @throws SQLException
     */
    public final int countOrderEnattenteUser(String user) throws SQLException {

        int number = 0;

        // The same count as countOrderEnattente, narrowed to tickets whose PERSON equals the given
        // user.
        String SQL = "SELECT COUNT(*) as number_order from TICKETS, caisse " +
                " where TICKETS.caisse= caisse.ID AND caisse.token = ? AND TICKETS.PERSON = ? AND paid = 0 And type <> 'En Livraison' AND STATUS <> 'cancel' ";

        pstmt = s.getConnection().prepareStatement(SQL);
        pstmt.setString(1, AppLocal.token);
        pstmt.setString(2, user);

        ResultSet rs = pstmt.executeQuery();

        if (rs.next()) {
            number = rs.getInt("number_order");
        }

        return number;
    }



	/**
	 * Counts this register's unpaid delivery tickets for one user; the register is matched by
	 * AppLocal.token. Cancelled ones are excluded, and 0 is returned when there is no row.
	 */
	public final int countOrderLivraisonUser(String user) throws SQLException {
		int number = 0;
		final String SQL = "SELECT COUNT(*) as number_order from TICKETS, caisse  where TICKETS.caisse= caisse.ID AND caisse.token = ? AND TICKETS.PERSON = ? AND  paid = 0 AND type ='En Livraison' AND STATUS <> 'cancel' ";
		pstmt = s.getConnection().prepareStatement(SQL);
		pstmt.setString(1, AppLocal.token);
		pstmt.setString(2, user);
		ResultSet rs = pstmt.executeQuery();
		if (rs.next()) {
			number = rs.getInt("number_order");
		}
		return number;
	}


	public final List<OrderInfo> getOrderAttente() throws BasicException {
		return new PreparedSentence(s, "SELECT id, type, total FROM ORDERS  WHERE paid =0 ORDER BY created ", null, OrderInfo.getSerializerRead()).list();
	}


	public final List<OrderDetailsInfo> getDetailsOrder(int order) throws BasicException {
		return new PreparedSentence(s, "SELECT O.id, P.name, O.price, O.id_order, O.quantity FROM ORDER_PRODUCT O , PRODUCTS P WHERE O.id_product = P.id AND O.id_order = ?", SerializerWriteInteger.INSTANCE, OrderDetailsInfo.getSerializerRead()).list(order);
	}


	public final List<LivreurInfo> getLivreurs() throws BasicException {
		return new PreparedSentence(s, "SELECT  ID, NAME FROM PEOPLE  WHERE hidden = 0 AND ROLE = '3' AND removed = 0 ORDER BY NAME", null, LivreurInfo.getSerializerRead()).list();
	}



	/**
	 * Refunds default to the "Espece" payment mode.
	 */
	public TicketInfo cancelOrder( final TicketInfo ticket, final String reason, String idUser) throws BasicException{
		return cancelOrder(ticket, reason , idUser, "Espece");
	}


	/**
	 * The same TicketInfo is turned into the refund ticket: it gets a new number, new id, date,
	 * user and a negative payment. The old id and number are kept first, so the original row can
	 * still be marked cancelled and passed to saveTicket.
	 */
	public TicketInfo cancelOrder( final TicketInfo ticket, final String reason, String idUser, String modeRefund) throws BasicException {

		if (ticket.getInvoice() > 0){
			Facture f = getFactureById(ticket.getInvoice());
			cancelFacture( f,idUser,  reason);
		}

		int anciennumberOrder = ticket.getNumero_order();
		if (STOCK_ENABLED) changeStock(ticket);
		int numberOrder =  0;
		try { 
			// If no number can be obtained, the refund keeps number 0.
			numberOrder = getumberOrder(); } catch(Exception ex){LogToFile.log("severe",ex.getMessage(),ex);}
		ticket.setNumero_order(numberOrder);
		Date d = new Date();
		UserInfo user = getUserInfo(idUser);
		ticket.setUser(user);
		ticket.setDate(d);
		ticket.setLastUpdate(d);
		final String ancienTicket = ticket.getId() ;
		ticket.setId();
		List<PaymentInfo> paymentInfos = new ArrayList<PaymentInfo>();
		// The refund is always negative, whatever the sign of the total: 12.50 and -12.50 both
		// give a payment of -12.50.
		PaymentInfo  paymentInfo1 = new PaymentInfo( modeRefund, -1*Math.abs(ticket.getTotalOrder()), -1*Math.abs(ticket.getTotalOrder()) );
		paymentInfos.add(paymentInfo1);
		ticket.setPayments(paymentInfos);
		ticket.setDiscount(ticket.getDiscount());
		ticket.setModePayment("Remboursement");
		ticket.setStatus("Refund");
		ticket.setTicketType(TicketInfo.RECEIPT_REFUND);
		ticket.setUser(user);

		try {
			ticket.setTicketId(0);
			saveTicket(ticket, ancienTicket, anciennumberOrder, true,  false, null);
			// The counter moves one past the number just used: a refund numbered 57 sets it to 58.
			incrementNumber(ticket.getNumero_order() + 1);
		} catch(Exception ex){LogToFile.log("severe",ex.getMessage(),ex);}


		// This runs even if saving the refund failed above, because that failure is only logged.
		// It targets the original id, not the refund's new one.
		new PreparedSentence(s, "UPDATE  TICKETS SET STATUS = 'cancel', reason_cancel = ?, detach_sync_keenio = 1 WHERE ID = ?", SerializerWriteParams.INSTANCE)
		.exec(new DataParams() { @Override
			public void writeValues() throws BasicException {
			setString(1,reason);
			setString(2,ancienTicket); }});

		if (ticket.getTable() != null){
			new PreparedSentence(s, "UPDATE  TABLES SET available = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
			.exec(new DataParams() { @Override
				public void writeValues() throws BasicException {
				setBoolean(1, true);
				setInt(2, ticket.getTable().getId());
			}});
		}

		// -1 means no customer. Otherwise the customer's last order date is set from the ticket
		// loadTicketCustomer returns, and left unchanged if it returns null.
		if (ticket.getCustomerId() != -1){

			TicketInfo last_order = loadTicketCustomer(ticket.getCustomerId())  ;

			if (last_order!= null)
				mCustomerService.changeLastOrder(ticket.getCustomerId(), last_order.getDate())  	 ;


		}


		try{

			System.out.println("+++++++++++++++++++++ annulation event");
			// Line breaks become " . " and commas become "<", so the reason is stored without
			// either character.
			Journal.writeToJET(new Event(190, "Annulation comptable de ticket", idUser, "Identifiant de ticket / raison d'annulation", new Date().getTime(), "Annulation de Ticket '" + ancienTicket + "' / " + reason.replace("\n", " . ").replace(",", "<"))) ;
		}catch(Exception ex){LogToFile.log("severe",ex.getMessage(),ex);}

		// Loads the refund by its new id, not the cancelled original.
		TicketInfo ticket_canceled = getTicketById(ticket.getId());
		ticket_canceled.setReason_cancel(reason) ;
		return ticket_canceled;
	}


	/**
	 * Date.getYear() counts from 1900 and getMonth() from 0, so 2 March of year 124 and month 2
	 * becomes 2024, 3, 2. Sums per payment mode, paid tickets only, excluding cancelled and
	 * refunded ones.
	 */
	public final List<orderPaymentInfo> getPaymentOrders(final Date dateOrder) throws BasicException {  
		final int year = dateOrder.getYear() + 1900;
		final int month = dateOrder.getMonth() + 1;
		final int day = dateOrder.getDate();
		return new PreparedSentence(s, "SELECT  SUM(P.total), P.PAYMENT FROM PAYMENTS P, RECEIPTS R, TICKETS T WHERE P.RECEIPT =R.ID AND R.ID = T.ID AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? AND DAY(R.DATENEW) = ? GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE, orderPaymentInfo.getSerializerRead()).list( new DataParams() { @Override
			public void writeValues() throws BasicException {
			setInt(1, year);
			setInt(2, month);
			setInt(3, day);
		}
		}  );
	}

	public final List<orderPaymentInfo> getPaymentOrdersByMonth(final int year, final int month) throws BasicException { 
		return new PreparedSentence(s, "SELECT  SUM(P.total), P.PAYMENT FROM PAYMENTS P, RECEIPTS R, TICKETS T WHERE P.RECEIPT =R.ID AND R.ID = T.ID AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE, orderPaymentInfo.getSerializerRead()).list(new DataParams() { @Override
			public void writeValues() throws BasicException {
			setInt(1, year);
			setInt(2, month);
		}
		});
	}

	/**
	 * Unlike the payment sums, this counts every ticket in the month, including unpaid, cancelled
	 * and refunded ones.
	 */
	public final int getNumberOrdersByMonth(final int year, final int month) throws SQLException {
		int number = 0;
		final String SQL = "SELECT COUNT(T.ID) as number_order from  RECEIPTS R, TICKETS T where R.ID = T.ID AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? ";
		pstmt =   s.getConnection().prepareStatement(SQL);
		pstmt.setInt(1, year);
		pstmt.setInt(2, month);
		ResultSet rs = pstmt.executeQuery();
		if (rs.next()) {
			number = rs.getInt("number_order");
		}
		return number;
	}

	/**
	 * requestPrinter must select from PRINTER aliased P and end with whitespace, because "ORDER
	 * BY", "WHERE" and ", PRODUCT" are appended without a leading space.
	 */
	public final List<PrinterInfo> getPrinters() throws BasicException {
		return new PreparedSentence(s, requestPrinter +  "ORDER BY P.ID",null, PrinterInfo.getSerializerRead()).list();
	}

	public final List<PrinterInfo> getPrintersWithoutPrincipal() throws BasicException {
		// Leaves out printer 1, the main printer used as the fallback below.
		return new PreparedSentence(s, requestPrinter + " where P.ID <> 1 ORDER BY P.ID",null, PrinterInfo.getSerializerRead()).list();
	}

	public final  PrinterInfo getPrinterByID(int id) throws BasicException {
		return (PrinterInfo) new PreparedSentence(s, requestPrinter  + "WHERE P.ID = ? ", SerializerWriteInteger.INSTANCE, PrinterInfo.getSerializerRead()).find(id);
	}

	public final PrinterInfo getPrinterSummaryKitchen() throws BasicException {

		PrinterInfo printer = (PrinterInfo) new PreparedSentence(s, requestPrinter  + "WHERE P.SUMMARY_KITCHEN = 1 ", null, PrinterInfo.getSerializerRead()).find();
		if (printer != null) return printer;

		// Fall back to the main printer
		return getPrinterByID(1);
	}
    
	/**
	 * Clears the flag on every other printer, then sets it on this one, so at most one printer is
	 * flagged. An unknown id leaves none flagged, and the getter then falls back to printer 1.
	 */
	public void setPrinterSummaryKitchen(int idPrinter) throws BasicException {
		new PreparedSentence(s, "UPDATE  PRINTER SET SUMMARY_KITCHEN = 0  WHERE ID <> ?" , SerializerWriteInteger.INSTANCE).exec(idPrinter);
		new PreparedSentence(s, "UPDATE  PRINTER SET SUMMARY_KITCHEN = 1  WHERE ID = ?" , SerializerWriteInteger.INSTANCE).exec(idPrinter);
	}

	public final PrinterInfo getPrinterByType(String type) throws BasicException {
		return (PrinterInfo) new PreparedSentence(s, requestPrinter  + "WHERE P.typePrinter = ? ",  SerializerWriteString.INSTANCE, PrinterInfo.getSerializerRead()).find(type);
	}
  
	public final PrinterInfo getPrinterByProduct(int id) throws BasicException {
		return (PrinterInfo) new PreparedSentence(s, requestPrinter  + ", PRODUCT T WHERE P.ID = T.printer AND T.ID = ? " , SerializerWriteInteger.INSTANCE, PrinterInfo.getSerializerRead()).find(id);
	}

	public final List<PrinterInfo> getPrintersKitchen() throws BasicException {
		return new PreparedSentence(s, requestPrinter  + "WHERE P.typePrinter = 'kitchen' OR P.typePrinter = 'caisse' ORDER BY P.ID",null , PrinterInfo.getSerializerRead()).list();
	}
 
	public final List<PrinterInfo> getPrintersSummaryKitchen() throws BasicException {
		return new PreparedSentence(s, requestPrinter  + "WHERE P.typePrinter <> 'label' AND P.typePrinter <> 'ecranSuivi' ORDER BY P.ID",null , PrinterInfo.getSerializerRead()).list();
	}
 
	public final List<PrinterInfo> getPrintersLabel() throws BasicException {
		return new PreparedSentence(s, requestPrinter  + "WHERE P.typePrinter = 'label' ORDER BY P.ID",null , PrinterInfo.getSerializerRead()).list();
	}
 
	public final List<PrinterInfo> getDisplayKitchens() throws BasicException {
		return new PreparedSentence(s, requestPrinter  + "WHERE P.typePrinter = 'ecranSuivi' ORDER BY P.ID",null , PrinterInfo.getSerializerRead()).list();
	}
 
	/**
	 * An id of -1 inserts a row; any other id updates that row. An id matching no row changes
	 * nothing.
	 */
	public void setPrinters(final List<PrinterInfo> printers ) throws BasicException {     
		for(final PrinterInfo printer : printers){ 
			// An id of -1 marks a printer that is not yet stored
			if (printer.getId() == -1){  
				new PreparedSentence(s, "INSERT INTO PRINTER(NAME, NAME_PRINTER, TYPE, IP, WITH_TICKET, NUMBER_TICKET, typePrinter, PORT, band_rate, MODEL ) VALUES(?,?,?,?,?,?,?,?,?,?)"  , SerializerWriteParams.INSTANCE)
				.exec(new DataParams() { @Override
					public void writeValues() throws BasicException {
					setString(1, printer.getName());
					setString(2, printer.getNamePrinter());
					setString(3, printer.getType());
					setString(4,printer.getIp());
					setInt(5,printer.getWith());
					setInt(6,printer.getNumber());
					setString(7,printer.getTypePrinter()) ;
					setString(8, printer.getPort()) ;
					setString(9, printer.getBand_rate()) ;
					setString(10, printer.getModel()) ;
				}    
				});
			}else{
				new PreparedSentence(s, "UPDATE  PRINTER SET NAME = ?, NAME_PRINTER = ?, TYPE = ?, IP = ?, WITH_TICKET = ?, NUMBER_TICKET = ?, typePrinter = ?, PORT = ?, band_rate = ? , MODEL = ?  WHERE ID = ?", SerializerWriteParams.INSTANCE)
				.exec(new DataParams() { @Override
					public void writeValues() throws BasicException {
					setString(1, printer.getName());
					setString(2, printer.getNamePrinter());
					setString(3, printer.getType());
					setString(4,printer.getIp());
					setInt(5,printer.getWith());
					setInt(6,printer.getNumber());
					setString(7,printer.getTypePrinter()) ;
					setString(8, printer.getPort()) ;   
					setString(9, printer.getBand_rate()) ;
					setString(10, printer.getModel()) ; 
					setInt(11, printer.getId());
				}    
				});
			}            
		}                            
	}
   
	/**
	 * Products printing on this printer get prepared = 0 before the row is deleted. Their printer
	 * column is left as it is.
	 */
	public void deletePrinter(final int id) throws BasicException {
		new PreparedSentence(s, "UPDATE PRODUCTS SET prepared = 0 WHERE printer = ?" , SerializerWriteParams.INSTANCE)
		.exec(new DataParams() { @Override
			public void writeValues() throws BasicException {
			setInt(1, id);
		}
		});
		new PreparedSentence(s, "DELETE FROM PRINTER WHERE ID = ?" , SerializerWriteParams.INSTANCE)
		.exec(new DataParams() { @Override
			public void writeValues() throws BasicException {
			setInt(1, id);
		}
		});

	}
    
	public final UserInfo getUserInfo(String ID) throws BasicException {

		UserInfo user = (UserInfo) new PreparedSentence(s, "SELECT P.ID, P.NAME,C.ID FROM PEOPLE P LEFT JOIN COUNTER_USER C ON P.ID = C.ID_USER WHERE P.ID = ? ",SerializerWriteString.INSTANCE, UserInfo.getSerializerRead()).find(ID);   
		return user;
	}

	/**
	 * Open and close user ids are resolved through UserInfo.fetchOrStore. A null id clears the
	 * user, and an unknown token returns null.
	 */
	public final CaisseInfo getCaisse(String token) throws BasicException {
		CaisseInfo caisse = mCaisseService.findByToken(token)  	;

		if (caisse != null){

			if (caisse.getUser_open_id() !=null)
				caisse.setUser_open(UserInfo.fetchOrStore(caisse.getUser_open_id(), this))   	;
			else
				caisse.setUser_open(null);

			if (caisse.getUser_close_id() !=null)
				caisse.setUser_close(UserInfo.fetchOrStore(caisse.getUser_close_id(), this))   	;
			else
				caisse.setUser_close(null);

		}
		return caisse;
	}

	public final CaisseInfo getCaisseById(int id) throws BasicException {
		CaisseInfo caisse = mCaisseService.findById(id);



		if (caisse != null){

			if (caisse.getUser_open_id() !=null){

				caisse.setUser_open(UserInfo.fetchOrStore(caisse.getUser_open_id(), this))   	;
			}
			else
				caisse.setUser_open(null);

			if (caisse.getUser_close_id() !=null)
				caisse.setUser_close(UserInfo.fetchOrStore(caisse.getUser_close_id(), this))   	;
			else
				caisse.setUser_close(null);

		}
		return caisse;
	}




	/**
	 * A false result from the service becomes a BasicException with no message.
	 */
	public void openCaisse( final CaisseInfo caisse) throws BasicException{
		if (!mCaisseService.openCaisse(caisse)) throw new BasicException();
	}

	/**
	 * Only a daily closing closes the register, and only if it is open. Monthly and yearly
	 * closings just record grand totals. typePeriode must not be null, since a switch on a null
	 * String throws NullPointerException. Unknown types record nothing.
	 */
	public void closeCaisse( final CaisseInfo caisse, final CaisseZ caisseZ, final String typePeriode, List<TaxeLine> taxes, String idUser, Date dateFinPeriode) throws BasicException{


		CaisseInfo caisseActuel = getCaisse(AppLocal.token);

		// getCaisse must find a register for AppLocal.token, otherwise isOuverte() is called on
		// null.
		if (caisseActuel.isOuverte() &&  (typePeriode != null) && (typePeriode.equals("j")))
			closeCaisseWithoutCloture( caisse, caisseZ,typePeriode, taxes, idUser);


		// A monthly or yearly closing also closes the shorter periods
		switch (typePeriode) {
		case "j":{ 
			insertGrandTotalPeriode(typePeriode, dateFinPeriode, idUser );
		};break;
		case "m":{ 
			insertGrandTotalPeriode("j", dateFinPeriode, idUser );
			insertGrandTotalPeriode(typePeriode, dateFinPeriode, idUser );
		};break;
		case "a":{
			insertGrandTotalPeriode("j", dateFinPeriode, idUser );
			insertGrandTotalPeriode("m", dateFinPeriode, idUser );
			insertGrandTotalPeriode(typePeriode, dateFinPeriode, idUser );
		};break;
		}


	}
 
	/**
	 * The running total is the last Z total's cumul plus this session's TTC, for example 1500.00 +
	 * 320.50 = 1820.50. With no earlier Z it is just this session's TTC. The stored HT, tax and
	 * TTC amounts come from the stats between the open and close dates. getUser_close() must be
	 * set.
	 */
	public void closeCaisseWithoutCloture( final CaisseInfo caisse, final CaisseZ caisseZ, final String typePeriode, List<TaxeLine> taxes, String idUser) throws BasicException{
		if (!mCaisseService.closeCaisse(caisse)) throw new BasicException();
		CaisseZ lastCaisse =  getLastCaisseZ();
		if (lastCaisse != null) cumulCaisse = lastCaisse.getCumul() + caisseZ.getTtcAmount();
		else cumulCaisse = caisseZ.getTtcAmount();
		ResumeTotalTax resumeTotalTax = getDlStats().getResumeBetween(caisseZ.getDateOpen(), caisseZ.getDateClose());
		new PreparedSentence(s, "INSERT INTO HISTORIQUE_CAISSE(dateOpen, dateClose, caisse, user_open, user_close, htAmount, taxAmount, ttcAmount, cumul_Total, FUND_OPEN, FUND_CLOSE) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"  , SerializerWriteParams.INSTANCE)
		.exec(new DataParams() { @Override
			public void writeValues() throws BasicException {
			setTimestamp(1, caisseZ.getDateOpen());
			setTimestamp(2, caisseZ.getDateClose());
			setInt(3, caisseZ.getCaisse());
			setString(4, caisse.getUser_open_id());
			setString(5, caisse.getUser_close().getId());
			setDouble(6, NumericUtils.round(resumeTotalTax.getSumHT()));
			setDouble(7, NumericUtils.round(resumeTotalTax.getSumTax()));
			setDouble(8, NumericUtils.round(resumeTotalTax.getSumTTC()));
			setDouble(9, NumericUtils.round(cumulCaisse));
			setDouble(10, NumericUtils.round(caisse.getFondCaisse()));
			setDouble(11, NumericUtils.round(caisse.getFondClose()));
		}    
		});  
		// Only paid tickets and cancelled unpaid ones are closed, so unpaid open orders carry over
		// to the next session.
		new PreparedSentence(s, "UPDATE TICKETS SET closed = 1 where paid= 1 or ( paid= 0 and status='cancel' ) ", null).exec();
		new PreparedSentence(s, "UPDATE COURSES SET CLOSED = 1 where VALID= 1", null).exec();

	}
 

	/**
	 * Returns the last row in requestGTP's own order, or null when there are none.
	 */
	public GrandTotalPeriode getGrandTotal() throws BasicException {

		List<GrandTotalPeriode> listTotaux  =  new PreparedSentence(s, requestGTP, null , GrandTotalPeriode.getSerializerRead()).list();
		if (listTotaux.size() > 0) return listTotaux.get(listTotaux.size()-1)  ;
		return null;
	}


	public GrandTotalPeriode getLastGrandTotalPeriode(String typePeriode) throws BasicException {

		// The id is cast to an integer so the order is numeric: "10" sorts after "9", not before.
		List<GrandTotalPeriode> listTotaux  =  new PreparedSentence(s, requestGTP + " where type_PERIODE = ? order by CAST (id AS Integer)  desc FETCH FIRST 1 rows only  ", SerializerWriteString.INSTANCE, GrandTotalPeriode.getSerializerRead()).list(typePeriode);
		if (listTotaux.size() > 0) return listTotaux.get(0)  ;
		return null;
	}


	public final GrandTotalTicket getLastGrandTotalTicket() throws BasicException {

		// requestGrandToTalTicket must end with its select list and trailing whitespace, since
		// "FROM GRAND_TOTAL" is appended directly.
		List<GrandTotalTicket> listTotaux  =  new PreparedSentence(s, requestGrandToTalTicket + "FROM GRAND_TOTAL order by  timestampGDH desc FETCH FIRST 1 rows only  ", null , GrandTotalTicket.getSerializerRead()).list();
		if (listTotaux.size() > 0) return listTotaux.get(0)  ;
		return null;
	}


	/**
	 * Returns only the first document for the ticket, or null when there is none.
	 */
	public Document getDocumentTicket(final String idTicket)throws BasicException {

		List<Document> docs = new PreparedSentence(s, "SELECT  id, ticket FROM DOCUMENT WHERE ticket = ? ", SerializerWriteString.INSTANCE, Document.getSerializerRead()).list(idTicket);   
		if (docs.size() > 0) return docs.get(0);
		return null  ;
	}

    /**
     * Sorted by NAME, so the first element is alphabetical, not the lowest id.
     */
    public List<SALLEINFO> getSalles() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, NAME FROM SALLES ORDER BY NAME", null,
                SALLEINFO.getSerializerRead()).list();
    }



    public  List<TableInfo> getTablesBySalle(int ID) throws BasicException{
        return new PreparedSentence(s, "SELECT ID, NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, available, salle FROM TABLES WHERE salle = ? " , SerializerWriteInteger.INSTANCE
        , TableInfo.getSerializerRead()).list(ID);
    }


    public List<TableInfo> getTables() throws BasicException
    {
        return new PreparedSentence(s, "SELECT ID, NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, available, salle FROM TABLES ORDER BY NUMBER " , null , TableInfo.getSerializerRead()).list();
    }


    public List<TableInfo> getunavailableTables() throws BasicException
    {
        return new PreparedSentence(s, "SELECT ID, NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, available, salle FROM TABLES WHERE available = 0 ORDER BY NUMBER " , null , TableInfo.getSerializerRead()).list();
    }


    public TableInfo loadTable(int ID) throws BasicException
    {
        return (TableInfo) new PreparedSentence(s, "SELECT ID, NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, available, salle FROM TABLES WHERE ID = ? " , SerializerWriteInteger.INSTANCE
        , TableInfo.getSerializerRead()).find(ID);
    }


    /**
     * Matches on the NUMBER column, not on ID. If several tables share a number, find returns only
     * one of them.
     */
    public TableInfo getTableByNum(int ID) throws BasicException
    {
        return (TableInfo) new PreparedSentence(s, "SELECT ID, NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, available, salle FROM TABLES WHERE NUMBER = ? " , SerializerWriteInteger.INSTANCE
        , TableInfo.getSerializerRead()).find(ID);
    }


    /**
     * Puts the table in the first room by name. If there is no room at all, it first creates one
     * named "salle". Returns the stored row, or null when the driver gives back no generated key.
     */
    public TableInfo addTablle(final TableInfo table) throws BasicException, SQLException {
        int idTable = -1;
        // Use the first existing room, or create a default one if there is none
        List<SALLEINFO> salles = getSalles();
        if(salles.size() > 0)
            this.idSalle = salles.get(0).getId();
        else {
            String SQL = "INSERT INTO SALLES (NAME) VALUES (?)";
            pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(1, "salle");
            pstmt.executeUpdate();
            ResultSet rs = pstmt.getGeneratedKeys();
            // If no key comes back, idSalle keeps its earlier value and the table goes into that
            // room.
            if (rs.next())
                this.idSalle = rs.getInt(1);
        }

       String SQL = "INSERT INTO TABLES (NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, salle) VALUES (?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL,Statement.RETURN_GENERATED_KEYS);
        pstmt.setInt(1, table.getNumber());
        pstmt.setString(2, table.getType());
        pstmt.setInt(3, table.getNumber_person());
        pstmt.setInt(4, table.getX());
        pstmt.setInt(5, table.getY());
        pstmt.setInt(6, this.idSalle);
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        if (rs.next())
            idTable =  rs.getInt(1);
            // Not nested under the if above: it always runs, and idTable is still -1 when no key
            // was read.
            if(idTable != -1)
                return loadTable(idTable);
            else
                return null;
    }


    /**
     * Inserts the room, then inserts every table into it. Tables in the list are inserted as new
     * rows whatever id they carry.
     */
    public final void addSalle(final SALLEINFO salle, final List<TableInfo> tables) throws BasicException, SQLException {
        String SQL = "INSERT INTO SALLES (NAME) VALUES (?)";
        pstmt = s.getConnection().prepareStatement(SQL,Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, salle.getName());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        if (rs.next())
            this.idSalle =  rs.getInt(1);
            // Not under the if: the loop always runs. With no generated key the tables get the
            // previous idSalle.
            for(final TableInfo table: tables)
            {
                new PreparedSentence(s, "INSERT INTO TABLES (NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, salle) VALUES (?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        public void writeValues() throws BasicException {
                            setInt(1, table.getNumber());
                            setString(2, table.getType());
                            setInt(3, table.getNumber_person());
                            setInt(4, table.getX());
                            setInt(5, table.getY());
                            setInt(6,idSalle);
                        }
                    });
            }
    }


    /**
     * Makes the stored tables of this room match the list. Stored tables missing from the list are
     * deleted, tables with id -1 are inserted, and the rest are updated. An empty list deletes
     * every table of the room.
     */
    public final void updateSalle(final SALLEINFO salle, final List<TableInfo> tables) throws BasicException, SQLException {
        new PreparedSentence(s, "UPDATE SALLES SET NAME = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
        .exec(new DataParams() {
            public void writeValues() throws BasicException {
                setString(1, salle.getName());
                setInt(2, salle.getId());
            }
        });

        // Delete the stored tables that are no longer in the given list
        List<TableInfo> tablesDB = getTablesBySalle(salle.getId());
        // Used as a flag: -1 means not seen in the list, 1 means seen.
        int found = -1;
        for (final TableInfo tableDB: tablesDB)
        {
            found = -1;
            for(TableInfo table: tables){
                if(tableDB.getId() == table.getId())
                    found = 1;
            }
            if(found  == -1){
                new PreparedSentence(s, "DELETE FROM TABLES WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    public void writeValues() throws BasicException {
                        setInt(1, tableDB.getId());
                    }
                });
            }
        }

        // Tables with id -1 are new and get inserted, the others are updated
        for(final TableInfo table: tables){
            if(table.getId() == -1){
                new PreparedSentence(s, "INSERT INTO TABLES (NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, salle) VALUES (?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    public void writeValues() throws BasicException {
                        setInt(1, table.getNumber());
                        setString(2, table.getType());
                        setInt(3, table.getNumber_person());
                        setInt(4, table.getX());
                        setInt(5, table.getY());
                        setInt(6,salle.getId());
                    }
                });
            } else
            new PreparedSentence(s, "UPDATE TABLES SET NUMBER = ?, TYPE = ?, PERSONS = ?, POSITIONX = ?, POSITIONY = ?, salle = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE)
            .exec(new DataParams() {
                            public void writeValues() throws BasicException {
                                setInt(1, table.getNumber());
                                setString(2, table.getType());
                                setInt(3, table.getNumber_person());
                                setInt(4, table.getX());
                                setInt(5, table.getY());
                                setInt(6, salle.getId());
                                setInt(7, table.getId());
                            }
                        });
        }
    
    }


    /**
     * Deletes only the SALLES row; this method does not touch the TABLES that point to it.
     */
    public void removeSalle(final SALLEINFO salle) throws BasicException{
        new PreparedSentence(s, "DELETE FROM SALLES WHERE ID = ?", SerializerWriteParams.INSTANCE)
        .exec(new DataParams() {
            public void writeValues() throws BasicException {
                setInt(1, salle.getId());
            }
        });
    }


    public final void deleteTable(final int id) throws BasicException {
        new PreparedSentence(s, "DELETE FROM TABLES WHERE ID = ?", SerializerWriteParams.INSTANCE)
        .exec(new DataParams() {
            public void writeValues() throws BasicException {
                setInt(1, id);
            }
        });
    }


       public final List<HourInfo> loadSatisticByHour(final Date dateStart, final Date dateEnd) throws BasicException{
        List<HourInfo> infos;

        // Only paid tickets count, and tickets with STATUS 'cancel' or 'Refund' are left out. Both
        // date bounds are inclusive. Grouped by hour of day only, so 12:xx on different days adds
        // into one row. The LEFT JOIN on PEOPLE removes no rows.
        infos =  new PreparedSentence(s, "SELECT COUNT(T.ID) as orders, SUM(T.total) as turnover, HOUR(R.DATENEW) FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID " +
                "WHERE C.token = ? AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY HOUR(R.DATENEW) ",
                SerializerWriteParams.INSTANCE, HourInfo.getSerializerRead())
                .list(new DataParams() {public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3,dateEnd);
                }});

        return infos;
    }



    public final List<HourInfo> loadSatisticByMonth(final Date dateStart, final Date dateEnd) throws BasicException{

        List<HourInfo> infos;

        // Groups by DAY(), the day of the month. On a range across two months, the 3rd of each
        // month lands in the same row.
        infos =  new PreparedSentence(s, "SELECT COUNT(T.ID) as orders, SUM(T.total) as turnover, DAY(R.DATENEW) FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID " +
                "WHERE C.token = ? AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY DAY(R.DATENEW) ",
                SerializerWriteParams.INSTANCE, HourInfo.getSerializerRead())
                .list(new DataParams() {public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
    }});

        return infos;
    }


    public final List<DayInfo> loadSatisticByWeek(final Date dateStart, final Date dateEnd) throws BasicException{
        List<DayInfo> infos;

        // Groups by full calendar date, so each day in the range gets its own row.
        infos = new PreparedSentence(s, "SELECT COUNT(T.ID) as orders, SUM(T.total) as turnover, DATE(R.DATENEW) FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID " +
                "WHERE C.token = ? AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY DATE(R.DATENEW) ",
                SerializerWriteParams.INSTANCE, DayInfo.getSerializerRead())
                .list(new DataParams() {public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
    }});

        return infos;
    }


      public final List<CategoryStatisticInfo> loadSatisticCategory(final Date dateStart, final Date dateEnd) throws BasicException{
        List<CategoryStatisticInfo> categories;

          // The WHERE clause tests f, t and e columns. That makes these LEFT JOINs act like inner
          // joins, so categories with no sale in the range do not appear.
          categories =  new PreparedSentence(s, "SELECT a.NAME, sum(c.UNITS) FROM CATEGORIES as a LEFT JOIN PRODUCTS as b on a.id = b.CATEGORY " +
                "LEFT JOIN TICKETLINES as c on b.id = c.PRODUCT LEFT JOIN TICKETS as t on c.TICKET = t.ID " +
                "LEFT JOIN RECEIPTS as e on c.TICKET = e.ID LEFT JOIN caisse as f on t.caisse = f.ID " +
                "WHERE f.token = ? AND t.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND e.DATENEW >= ? AND e.DATENEW <= ? GROUP BY a.NAME",
                SerializerWriteParams.INSTANCE, CategoryStatisticInfo.getSerializerRead())
                .list(new DataParams() {public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
    }});

        return categories;
    }


    public final List<OrderStatisticInfo> loadSatisticOrder(final Date dateStart, final Date dateEnd) throws BasicException{
        List<OrderStatisticInfo> types;

        // Counts tickets per t.type with the same paid, status and date filters as the other
        // statistics.
        types = new PreparedSentence(s, "SELECT t.type, COUNT(t.ID) FROM TICKETS as t LEFT JOIN RECEIPTS as e on t.ID = e.ID LEFT JOIN caisse as f on t.caisse = f.ID " +
                "WHERE f.token = ? AND t.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND e.DATENEW >= ? AND e.DATENEW <= ? GROUP BY t.type",
                SerializerWriteParams.INSTANCE, OrderStatisticInfo.getSerializerRead())
                .list(new DataParams() {public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
    }});

        return types;

    }


    public final Double getTurnover(final Date dateStart, final Date dateEnd) throws BasicException{
        Object[] turnover;

        // SUM over no matching ticket yields SQL NULL, so expect a null result when there are no
        // sales in the range.
        turnover = (Object[]) new PreparedSentence(s, "SELECT SUM(T.total) as turnover FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.DOUBLE}))
                .find(new DataParams() {public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
    }});

        return  (Double)turnover[0];
    }


    public final List<ProduitStatistic> loadSatisticProducts(final Date dateStart, final Date dateEnd) throws BasicException{
        List<ProduitStatistic> products;

        // Grouped by name, price and tax rate. A product sold at two prices, e.g. 2.50 and 3.00,
        // gives two rows. Lines whose TAXID has no TAXCATEGORIES row are dropped by the inner
        // join.
        products = new PreparedSentence(s, "SELECT PRODUCTS.NAME, SUM(TICKETLINES.UNITS), TICKETLINES.PRICE FROM TICKETLINES, TICKETS, caisse, RECEIPTS, PRODUCTS, TAXCATEGORIES " +
                "WHERE TICKETLINES.PRODUCT = PRODUCTS.ID AND TICKETLINES.TICKET = TICKETS.ID AND " +
                "TICKETS.ID = RECEIPTS.ID AND TICKETS.caisse = caisse.ID " +
                "AND TICKETLINES.TAXID = TAXCATEGORIES.ID "+
                "AND caisse.token = ? AND TICKETS.paid = 1 AND TICKETS.STATUS <> 'cancel' AND TICKETS.STATUS <> 'Refund' AND RECEIPTS.DATENEW >= ? AND RECEIPTS.DATENEW <= ? "+
                "GROUP BY PRODUCTS.NAME, TICKETLINES.PRICE, TAXCATEGORIES.RATE",
                SerializerWriteParams.INSTANCE, ProduitStatistic.getSerializerRead())
                .list(new DataParams() {public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
    }});

        return products;
    }


    /**
     * Reads the counter from row id 1 of ORDER_NUMBER. Returns 0 when that row is missing.
     */
    public final int getumberOrder() throws SQLException{
        int number = 0;
        String SQL = "SELECT ordernumber from ORDER_NUMBER WHERE id = ? ";
        pstmt = s.getConnection().prepareStatement(SQL);
        pstmt.setInt(1, 1);
        ResultSet rs = pstmt.executeQuery();
        if(rs.next())
            number = rs.getInt("ordernumber");
        rs.close();
        pstmt.close();
        return number;
    }


    /**
     * Stores number as given rather than adding to it, so the caller passes the next value. Does
     * nothing if row 1 is missing.
     */
    public void incrementNumber(final int number) throws BasicException{

        new PreparedSentence(s, "UPDATE ORDER_NUMBER SET ordernumber = ? WHERE id = ? " ,
                SerializerWriteParams.INSTANCE).exec(
                new DataParams() {public void writeValues() throws BasicException {
                setInt(1, number);
                setInt(2, 1);
    }});
    }


    /**
     * Puts the counter of row 1 back to 1, not 0.
     */
    public void resetNumber() throws BasicException{

        new PreparedSentence(s, "UPDATE  ORDER_NUMBER SET ordernumber = ? WHERE id = ?", SerializerWriteParams.INSTANCE).exec(
                new DataParams() {public void writeValues() throws BasicException {
                setInt(1, 1);
                setInt(2, 1);
     }});

    }


    /**
     * Empties the sales, ticket, payment and period tables, then marks every table available.
     * Detail tables are cleared before TICKETS, PAYMENTS and RECEIPTS; keep new tables in that
     * position. Rooms, tables, products and the ORDER_NUMBER counter are kept.
     */
    public void resetCaisse() throws BasicException{

        deleteAllLines("ARCHIV_PERIODE");
        deleteAllLines("GRAND_TOTAL_PERIODE");
        deleteAllLines("GRAND_TOTAL");
        deleteAllLines("FACTURE");
        deleteAllLines("DOCUMENT");
        deleteAllLines("ENTETE");
        deleteAllLines("ENTETE_NOTE");
        deleteAllLines("LINES");
        deleteAllLines("TOTAL_TAX");
        deleteAllLines("TOTAL_ENCAISSEMENT");
        deleteAllLines("TICKET_PAYMENT");
        deleteAllLines("DEBIT_CUSTOMER");
        deleteAllLines("CREDIT_EMPLOYEE");
        deleteAllLines("Option_ticket");
        deleteAllLines("ingredient_ticket");
        deleteAllLines("Product_ticket");
        deleteAllLines("PRODUCT_ORDER");
        deleteAllLines("LOG_PANIER");
        deleteAllLines("TICKETLINES");
        deleteAllLines("PRODUCT_DIVERS");
        deleteAllLines("Duplicata");
        deleteAllLines("TICKET_AVOIR");
        deleteAllLines("TICKETS");
        deleteAllLines("PAYMENTS");
        deleteAllLines("RECEIPTS");
        deleteAllLines("HISTORIQUE_CAISSE");
        deleteAllLines("DRAWEROPENED");

        // No WHERE clause: applies to all rows of TABLES.
        new PreparedSentence(s, "UPDATE  TABLES SET available = ? ", SerializerWriteParams.INSTANCE).exec(
                new DataParams() {public void writeValues() throws BasicException {
                setBoolean(1, true);
        }});



        // A failure to write the journal entry is only logged. The data deleted above stays
        // deleted.
        try {
            Journal.writeToJET(new Event(260, "Initialisation des donn\u00e9es", AppLocal.user.getId(), "Cr\u00e9ation de la base de donn\u00e9es ", new Date().getTime(), "3.93.48"));
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }


    /**
     * One UPDATE per product, each stored value taken from getOrder_item(). An empty list does
     * nothing.
     */
    public void updatePositionProduct(List<ProductInfoExt> products) throws BasicException{
           for(final ProductInfoExt product: products){
                new PreparedSentence(s, "UPDATE PRODUCTS SET order_item = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE).exec(
                new DataParams() {public void writeValues() throws BasicException {
                setInt(1, product.getOrder_item());
                setInt(2, product.getID());
                }});
         }

       }


       /**
        * Handles each category and its direct sub-categories through the single-category overload.
        * Sub-categories of sub-categories are not visited from here.
        */
       public void updatePositionCategory(List<CategoryInfo> categories) throws BasicException{
         for(CategoryInfo category: categories)
        {   updatePositionCategory(category);
        for(CategoryInfo sub_category: category.getSub_categories())
        {
            updatePositionCategory(sub_category);
        }
        }
       }




  public void updatePositionSupplement(List<SupplementInfo> supplements) throws BasicException
  {
      // The for has no braces; its body is only the single statement below. Each supplement gets
      // its own UPDATE.
      for(final SupplementInfo supplement:supplements)
      new PreparedSentence(s,"UPDATE supplement SET order_supplement = ? WHERE id = ? ",SerializerWriteParams.INSTANCE).exec(new DataParams() {

          @Override
          public void writeValues() throws BasicException {
               setInt(1, supplement.getOrderSupplement());
               setInt(2, supplement.getiD());
          }
      });


  }


  public void updatePositionSuppItem(List<SupplementItemInfo> items) throws BasicException
  {
      // Same pattern as updatePositionSupplement, on supplement_item.order_item.
      for(final SupplementItemInfo item:items)
      new PreparedSentence(s,"UPDATE supplement_item SET order_item = ? WHERE id = ? ",SerializerWriteParams.INSTANCE).exec(new DataParams() {

          @Override
          public void writeValues() throws BasicException {
              setInt(1, item.getOrderItem());
              setInt(2, item.getiD());
          }

    });
  }


  public void updateColorGOption(final SupplementInfo option) throws BasicException
  {
      new PreparedSentence(s,"UPDATE SUPPLEMENT SET color = ? WHERE id = ? ",SerializerWriteParams.INSTANCE)
              .exec(new DataParams() {

          @Override
          public void writeValues() throws BasicException {
              setString(1, option.getColor());
              setInt(2, option.getiD());
          }
      });
  }


   public void updateColorProduct(final ProductInfoExt product) throws BasicException
  {
      new PreparedSentence(s,"UPDATE PRODUCTS SET color = ? WHERE ID = ? ",SerializerWriteParams.INSTANCE)
              .exec(new DataParams() {

          @Override
          public void writeValues() throws BasicException {
              setString(1, product.getColor());
              setInt(2, product.getID());
          }
      });
  }


     public void updateColorCatgory(final CategoryInfo category) throws BasicException
  {
      new PreparedSentence(s,"UPDATE CATEGORIES SET color = ? WHERE ID = ? ",SerializerWriteParams.INSTANCE)
              .exec(new DataParams() {

          @Override
          public void writeValues() throws BasicException {
              setString(1, category.getColor());
              setInt(2, category.getID());
          }
      });
  }


    public void addPhoto(final PhotoDispaly photo) throws BasicException {
        new PreparedSentence(s, "INSERT INTO PHOTO_DISPLAY(path) VALUES(?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, photo.getPath());
            }
        });
    }


    public void deletePhoto(final int id) throws BasicException {
        new PreparedSentence(s, "DELETE FROM PHOTO_DISPLAY WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, id);
            }
        });
    }


    public final List<PhotoDispaly> getAllPhoto() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, path, REF_SYNCH FROM PHOTO_DISPLAY ORDER BY ID ",
                null, PhotoDispaly.getSerializerRead()).list();
    }


    /**
     * Removes every photo row, not just one.
     */
    public final void deletePhotos() throws BasicException {
        new StaticSentence(s, "DELETE FROM PHOTO_DISPLAY", null).exec();
    }



    /**
     * The current user's id is read from the ticket and written to olduser in the same statement
     * that sets PERSON to the new user, so the ticket's user must be non-null. The transfer time
     * is the moment of the call.
     */
    public void transfertOrder(final TicketInfo ticket, final String user, final String operationUser) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS SET PERSON = ?, transferred = ?, transferred_date = ?, olduser = ?, operation_user = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, user);
                setBoolean(2, true);
                setTimestamp(3, new Date());
                setString(4, ticket.getUser().getId());
                setString(5, operationUser);
                setString(6, ticket.getId());

            }
        });
    }


    public final List<PaymentLine> loadPayment(final Date dateOpen) throws BasicException {
        // Totals and counts payments per payment type for this register since dateOpen. Only
        // cancelled tickets are left out, so refunds are still counted here, unlike the totals
        // that also exclude 'Refund'.
        List<PaymentLine> payments = new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P "
                + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
                + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? AND T.STATUS <> 'cancel' "
                + "AND R.DATENEW >= ? "
                + "GROUP BY P.PAYMENT",
                SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateOpen);
            }
        });

        return payments;
    }


    public final Integer getNbOrder(final Date dateOpen) throws BasicException {

        // COUNT(DISTINCT R.ID) counts each receipt once, however many rows the joins produce for
        // it.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R "
                + "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' "
                + "AND R.DATENEW >= ? ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });


        // A null result from find means no row came back. COUNT itself returns 0 rather than NULL
        // when nothing matches.
        if (recsales == null) {
            return null;
        } else {
            return (Integer) recsales[0];
        }
    }


    public final Integer getNbProduit(final Date dateOpen) throws BasicException {


        // Counts only ticket lines with nextElement = 0 on paid tickets that are neither cancelled
        // nor refunded.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(L.ID) FROM RECEIPTS R "
                + "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' "
                + "AND L.nextElement = 0 "
                + "AND R.DATENEW >= ? ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });

        if (recsales == null) {
            return null;
        } else {
            return (Integer) recsales[0];
        }
    }


    public final Integer getNbProduitDivers(final Date dateOpen) throws BasicException {


        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(P.ID) FROM RECEIPTS R "
                + "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' "
                + "AND T.STATUS <> 'Refund' "
                + "AND R.DATENEW >= ? ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });

        if (recsales == null) {
            return null;
        } else {
            return (Integer) recsales[0];
        }
    }


    public final List<TaxeLine> getTaxeByDate(final Date dateOpen) throws BasicException {

        // Groups the line amounts by tax category for this register since dateOpen.
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(L.PRICE), "
                + "SUM(L.htAmount), SUM(L.taxAmount) "
                + "FROM RECEIPTS R "
                + "JOIN TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET "
                + "LEFT OUTER JOIN TAXCATEGORIES X ON L.TAXID = X.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'  "
                + "AND L.nextElement = 0 "
                + "AND R.DATENEW >= ? "
                + "GROUP BY X.NAME, X.ID , X.RATE",
                SerializerWriteParams.INSTANCE,
                TaxeLine.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });


        return asales;
    }


    public final List<TaxeLine> getTaxeDiversByDate(final Date dateOpen) throws BasicException {

        // Product divers rows carry a unit price, so the gross amount is price times units, for
        // example 2.50 x 3 = 7.50. Ticket lines are summed on PRICE alone.
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(P.PRICE*P.UNITS), "
                + "SUM(P.htAmount), SUM(P.taxAmount) "
                + "FROM RECEIPTS R "
                + "JOIN TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET "
                + "LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'  "
                + "AND R.DATENEW >= ? "
                + "GROUP BY X.NAME, X.ID, X.RATE",
                SerializerWriteParams.INSTANCE,
                TaxeLine.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });

        return asales;
    }


    public final List<UserCaisseInfo> getCAbyUser(final Date dateOpen, final Date dateClose) throws BasicException {

        // Revenue per person between the two dates. This query has no C.token filter, so it covers
        // tickets from every register.
        List<UserCaisseInfo> users = new StaticSentence(s, "SELECT P.ID, P.NAME, SUM(T.total) FROM RECEIPTS R "
                + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID "
                + "WHERE T.paid = 1 AND T.STATUS <> 'cancel' "
                + "AND T.STATUS <> 'Refund' "
                + " AND R.DATENEW >= ? AND R.DATENEW <= ? "
                + "GROUP BY P.ID, P.NAME",
                SerializerWriteParams.INSTANCE,
                UserCaisseInfo.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateOpen);
                        setTimestamp(2, dateClose);
                    }
                });

        return users;
    }


    /**
     * Same as the two-date version, with the range ending at the current time.
     */
    public final List<UserCaisseInfo> getCAbyUser(final Date dateOpen) throws BasicException {

        return getCAbyUser(dateOpen, new Date());
    }


    /**
     * Cancels a ticket and then undoes its side effects in turn: frees its table, adjusts stock
     * only when STOCK_ENABLED is set, refreshes the customer's last order date, and writes a
     * journal event only when the ticket has an ENTETE header.
     */
    public void cancelOrderPending(final TicketInfo ticket, final String raison, final String idUser, boolean paid_in_other_caisse) throws BasicException, SQLException {
        new PreparedSentence(s, "UPDATE  TICKETS SET STATUS = 'cancel',  reason_cancel = ? , PAID_IN_OTHER_CAISSE = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, raison);
                setBoolean(2, paid_in_other_caisse);
                setString(3, ticket.getId());
            }
        });

        if (ticket.getTable() != null) {
            new PreparedSentence(s, "UPDATE  TABLES SET available = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setBoolean(1, true);
                    setInt(2, ticket.getTable().getId());
                }
            });
        }

        if (STOCK_ENABLED) {
            changeStock(ticket);
        }

        // A customer id of -1 means no customer is attached, so there is no last order date to
        // refresh.
        if (ticket.getCustomerId() != -1) {
            TicketInfo last_order = loadTicketCustomer(ticket.getCustomerId());
            if (last_order != null) {
                mCustomerService.changeLastOrder(ticket.getCustomerId(), last_order.getDate());
            }

        }
        EnteteInfo enteteNote = getEnteteNote(ticket.getId());
        if (enteteNote != null) {

            // A journal failure, including a null reason reaching the replace calls, is logged and
            // swallowed, so the cancellation already written to the database stays in place.
            try {
                // The reason is flattened before it goes into the event text, for example
                // "late,\ncold" becomes "late< . cold", so it holds no line breaks or commas.
                Journal.writeToJET(
                        new Event(324, "Annulation d'une note", idUser, "Identifiant de note / raison d'annulation", new Date().getTime(),
                                "Annulation de note '" + ticket.getId() + "' / " + raison.replace("\n", " . ").replace(",", "<")));
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }


    public final Double getCACanceled(final Date dateOpen) throws BasicException {


        // SUM over no matching rows yields SQL NULL, so the returned Double can be null even when
        // a row comes back.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) FROM RECEIPTS R "
                + "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' "
                + "AND R.DATENEW >= ? ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });

        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    public final List<TicketInfo> loadBydateOpen(final Date dateOpen) throws BasicException {
        // Only paid tickets of this register are returned, newest first. The query text is
        // appended directly after requestTicket.
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE C.token = ? AND C.OUVERTE = 1 AND T.paid = 1 AND R.DATENEW >= ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });

        // A table id of -1 means no table, and the ticket's table is then set to null.
        for (TicketInfo ticket : tickets) {

            if (ticket != null) {
                int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }
        return tickets;
    }


    public final List<TicketInfo> getTicketsOpenedAfter(final Date dateOpen) throws BasicException {
        // Unlike loadBydateOpen, this has no paid filter, so unpaid tickets are returned as well.
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE C.token = ? "
                + "AND C.OUVERTE = 1 "
                + " AND R.DATENEW >= ? ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });

        for (TicketInfo ticket : tickets) {

            if (ticket != null) {
                int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }
        return tickets;
    }


    public final Integer getNbOrderPending(final Date dateOpen) throws BasicException {


        // Pending means paid = 0 and not cancelled. STATUS is unqualified here and resolves to
        // whichever joined table has that column.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R "
                + "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? AND T.paid = 0 AND STATUS <> 'cancel' "
                + "AND R.DATENEW >= ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });


        if (recsales == null) {
            return null;
        } else {
            return (Integer) recsales[0];
        }
    }


    /**
     * Child rows keyed by ticket are deleted first and the TICKETS row last, one statement at a
     * time.
     */
    public void deleteOrderPending(String id) throws BasicException {
        new StaticSentence(s, "DELETE FROM ENTETE WHERE ticket = ?", SerializerWriteString.INSTANCE).exec(id);
        new StaticSentence(s, "DELETE FROM LINES WHERE ticket = ?", SerializerWriteString.INSTANCE).exec(id);
        new StaticSentence(s, "DELETE FROM TOTAL_TAX WHERE ticket = ?", SerializerWriteString.INSTANCE).exec(id);
        new StaticSentence(s, "DELETE FROM TOTAL_ENCAISSEMENT WHERE ticket = ?", SerializerWriteString.INSTANCE).exec(id);
        new StaticSentence(s, "DELETE FROM TICKET_PAYMENT WHERE ticket = ?", SerializerWriteString.INSTANCE).exec(id);
        new StaticSentence(s, "DELETE FROM TICKETS WHERE ID = ?", SerializerWriteString.INSTANCE).exec(id);

    }


    /**
     * The month is compared with SQL MONTH(), which counts 1 to 12, so a zero-based month from
     * java.util.Calendar must be incremented before it is passed.
     */
    public final List<CaisseZ> getCaisseZ(final int year, final int month) throws BasicException {
        List<CaisseZ> caissez = new PreparedSentence(s, requestCaisseZ + " LEFT OUTER JOIN caisse C ON H.caisse = C.ID "
                + " WHERE C.token = ? "
                + "AND YEAR(H.dateClose) = ? "
                + "AND MONTH(H.dateClose) = ? "
                + " ORDER BY H.ID DESC ",
                SerializerWriteParams.INSTANCE, CaisseZ.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);

                    }
                });

        for (CaisseZ caisse : caissez) {

            // A null user id leaves the opening or closing user null; otherwise the user is
            // resolved through UserInfo.fetchOrStore.
            if (caisse.getUser_open_id() != null) {
                caisse.setUser_open(UserInfo.fetchOrStore(caisse.getUser_open_id(), this));
            } else {
                caisse.setUser_open(null);
            }

            if (caisse.getUser_close_id() != null) {
                caisse.setUser_close(UserInfo.fetchOrStore(caisse.getUser_close_id(), this));
            } else {
                caisse.setUser_close(null);
            }
        }


        return caissez;
    }


    public final Double getCA(final Date dateOpen) throws BasicException {


        // Same filters as the other revenue totals, plus T.closed = 0.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) FROM RECEIPTS R "
                + "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND  T.closed = 0 "
                + "AND R.DATENEW >= ? ",
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpen);
                    }
                });

        if (recsales == null) {
            return null;
        } else {
            return recsales[0] == null ? 0.0 : (Double) recsales[0]; // no sale: SUM gives NULL
        }
    }


    public MarqueNFC getMarqueNF() throws BasicException {
        // Returns the MARUQENF525 row with the highest ID, or null when the table is empty.
        List<MarqueNFC> marque = new PreparedSentence(s, "SELECT  ID, SIRET, TVAINTRA, CODENAF, "
                + "COMPANY, ADDRESS1, ADDRESS2, ZIPCODE, CITY, COUNTRY, NEW_SIRET, UPDATE_SIRET_AT, "
                + "OLD_SIRET, FORME_JURIDIQUE, CAPITAL_SOCIAL, RCS, GREFFE, METIER "
                + "FROM MARUQENF525 ORDER BY ID desc",
                null, MarqueNFC.getSerializerRead()).list();
        if (marque.size() > 0) {
            return marque.get(0);
        } else {
            return null;
        }


    }


    public EnteteInfo getLastEntete() throws BasicException {
        // FETCH FIRST 1 ROWS ONLY keeps only the header with the latest timestampGDH, or null when
        // there are none.
        List<EnteteInfo> entete = new PreparedSentence(s, requestEntete + " ORDER BY E.timestampGDH desc FETCH FIRST 1 rows only ",
                null, EnteteInfo.getSerializerRead()).list();
        if (entete.size() > 0) {
            return entete.get(0);
        } else {
            return null;
        }
    }


    /**
     * Reads the header through requestEntete when paid, otherwise through requestEnteteNote, and
     * keeps the row with the highest id. It never returns null: when no row matches, a default
     * header is built from the MarqueNFC data, or from empty strings if there is none.
     */
    public EnteteInfo getEnteteByTicket(String ticket, boolean paid) throws BasicException {
        String request = requestEnteteNote;
        if(paid){
            request = requestEntete;
        }
        List<EnteteInfo> entete = new PreparedSentence(s, request + "WHERE E.ticket = ? order by E.id desc ",
                SerializerWriteString.INSTANCE, EnteteInfo.getSerializerRead()).list(ticket);
        if (entete.size() > 0) {
            return entete.get(0);
        } else {
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(this);
            if (marqueNF == null) {
                marqueNF = new MarqueNFC("", "", "", "", "", "", "", "", "");
            }
            // othewise we create a default!
            return new EnteteInfo("", "0", "8.0.25", 0, marqueNF.getCompany(), marqueNF.getAdresse1(),
                    marqueNF.getZipCode(), marqueNF.getCity(), marqueNF.getCountry(), marqueNF.getSiret(), marqueNF.getCodeNAF(),
                    marqueNF.getIntraTVA(), new Date(), "Commande", 0, ticket, AppLocal.header, AppLocal.footer, "pending", "", "1", "BIBORNE", AppLocal.user.getId(), true);
        }


    }


    public void deleteMarqueNFC525() throws BasicException {
        new StaticSentence(s, "DELETE FROM MARUQENF525 ", null).exec();
    }


    /**
     * Returns the first row with this number, or null when there is none.
     */
    public TicketResto getTicketResto(String num) throws BasicException {
        List<TicketResto> ticketResto = new PreparedSentence(s, "SELECT  id, num, type, amount, "
                + "validity_year, date_created FROM TicketResto WHERE num = ? ",
                SerializerWriteString.INSTANCE, TicketResto.getSerializerRead()).list(num);
        if (ticketResto.size() > 0) {
            return ticketResto.get(0);
        } else {
            return null;
        }


    }


    /**
     * The amount is stored after NumericUtils.round, and date_created is always the insertion time
     * rather than a value from the bean.
     */
    public void addTicketResto(final TicketResto ticketResto) throws BasicException {
        new PreparedSentence(s, "INSERT INTO TicketResto (num, type, amount, validity_year,date_created) VALUES (?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, ticketResto.getNum());
                setInt(2, ticketResto.getType());
                setDouble(3, NumericUtils.round(ticketResto.getAmount()));
                setInt(4, ticketResto.getValidityYear());
                setTimestamp(5, new Date());
            }
        });
    }

    
    public List<TaxLineTicket> getTaxByTicket(String ticket) throws BasicException{
        return new PreparedSentence(s, ""
            + "SELECT  T.id, X.NAME, T.total_ht, T.rate_tax, T.total_tax, T.total_ttc "
            + "FROM TOTAL_TAX T "
            + "JOIN TAXCATEGORIES X ON T.code_tax = X.ID "
            + "WHERE ticket = ? ", SerializerWriteString.INSTANCE
                , TaxLineTicket.getSerializerRead()
        ).list(ticket);
    }

    
    public void addEvent(final journalInfo journal) throws BasicException
    {
        // Placeholders 1 to 3 follow the column list order: code, description, creation time.
        new PreparedSentence(s, "INSERT INTO Journal (code_event, descriptif, date_created) VALUES (?, ?, ?)", SerializerWriteParams.INSTANCE)
        .exec(new DataParams() { public void writeValues() throws BasicException {
            setInt(1, journal.getCode());
            setString(2, journal.getDescriptif());
            setTimestamp(3, journal.getDate_created());
        }});
    }

    
    //****************************** TICKETS INFO ******************************//
    public void incrementPrinter(final String idTicket) throws BasicException
    {
       new PreparedSentence(s, "UPDATE ENTETE SET nb_print = 1 WHERE ticket = ?", SerializerWriteString.INSTANCE)
        .exec(idTicket);
    }

    public void decrementPrinter(final String idTicket) throws BasicException
    {
       new PreparedSentence(s, "UPDATE ENTETE SET nb_print = nb_print-1 WHERE ticket = ?", SerializerWriteString.INSTANCE)
        .exec(idTicket);
    }

    public void saveNbrLines(final String idTicket, final int nb_lines) throws BasicException{
        // nb_lines is an int, so only its decimal digits are written into the SQL text. The ticket
        // id stays a bound parameter.
        new PreparedSentence(s, "UPDATE ENTETE SET  nb_lines = "+nb_lines+" WHERE ticket = ? ", SerializerWriteString.INSTANCE)
        .exec(idTicket);
    }


    public final List<PaymentLine> loadPayment(final java.util.Date dateStart, final java.util.Date dateEnd) throws BasicException {
        // The first query keeps every payment type except negative 'Avoir' rows, and the second
        // takes only those. A negative credit therefore never nets against a positive one inside a
        // single SUM.
        List<PaymentLine> payments=  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
            + "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND T.closed = 0 "
            + " AND (P.PAYMENT<>'Avoir' OR (P.PAYMENT='Avoir' AND P.TOTAL > 0 ) ) "
            + "AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE
            , PaymentLine.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setTimestamp(2, dateStart);
                    setTimestamp(3, dateEnd);
                }
            });
        List<PaymentLine> paymentsAvoir =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
            + "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND T.closed = 0 "
            + "  AND  P.PAYMENT='Avoir' AND P.TOTAL<0 "
            + "  AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY P.PAYMENT",SerializerWriteParams.INSTANCE
            , PaymentLine.getSerializerRead()
        ).list(new DataParams() {
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        // Appending leaves two rows whose PAYMENT is 'Avoir' when both positive and negative
        // credits exist, one with the positive sum and one with the negative sum. Callers must not
        // assume one row per payment type. The negative group always comes after the rest.
        payments.addAll(paymentsAvoir);
     return payments;
    }

    /**
     * Only negative 'Avoir' payments whose avoir_origin contains "Ticket Resto" anywhere in the
     * text, for closed paid tickets inside the history window of idCaisse.
     */
    public final List<PaymentLine> loadPaymentAvoirTicketRestoByIDCaisse(int idCaisse) throws BasicException {
        List<PaymentLine> payments =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P  "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID  , HISTORIQUE_CAISSE H WHERE H.ID = ? "
            + " AND T.closed = 1 AND T.paid =1 AND T.STATUS <> 'cancel' "
            + "AND T.STATUS <> 'Refund' AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE   "
            + " AND  P.PAYMENT='Avoir' AND P.TOTAL<0 AND avoir_origin like '%Ticket Resto%' GROUP BY P.PAYMENT" , SerializerWriteInteger.INSTANCE
            , PaymentLine.getSerializerRead()).list(idCaisse);
        return payments ;
    }

    /**
     * Ticket Resto negative credits for the current token, limited to tickets not yet closed.
     */
    public final List<PaymentLine> loadPaymentAvoirTicketResto() throws BasicException {
        List<PaymentLine> payments =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID)" +
            " FROM PAYMENTS P " +
            "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID " +
            "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID " +
            "LEFT OUTER JOIN caisse C ON T.caisse = C.ID" +
            " WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " +
            "AND T.paid = 1 AND T.closed = 0  " +
            " AND  P.PAYMENT='Avoir' AND P.TOTAL<0 AND avoir_origin like '%Ticket Resto%' GROUP BY P.PAYMENT", SerializerWriteString.INSTANCE
            , PaymentLine.getSerializerRead()).list(AppLocal.token);
        return payments ;
    }

    
    /**
     * No closed filter here, so open and closed tickets of the year are both included.
     */
    public final List<PaymentLine> loadPaymentByYearAndOrMonth(final int year,final int month) throws BasicException {
        String wQ = "";
        // A month of 0 or below drops the month filter, so the whole year is read. For example,
        // month 3 adds the clause and binds a third parameter, while month 0 binds only token and
        // year. The clause and the setInt(3, month) branches must stay tied to the same test, or
        // the placeholder count and bound values disagree.
        if(month > 0)
            wQ ="AND MONTH(R.DATENEW) = ? ";
        List<PaymentLine> payments =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND YEAR(R.DATENEW) = ? "+wQ
            + "  AND (P.PAYMENT<>'Avoir' OR (P.PAYMENT='Avoir' AND P.TOTAL > 0 ) ) GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE
            , PaymentLine.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    if(month > 0)
                        setInt(3, month);
                }
            });
       List<PaymentLine> paymentsAvoir =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? AND T.STATUS <> 'cancel' "
            + "AND T.STATUS <> 'Refund' AND T.paid = 1 AND YEAR(R.DATENEW) = ? "+wQ
            +"  AND  P.PAYMENT='Avoir' AND P.TOTAL<0 "
            + " GROUP BY P.PAYMENT", SerializerWriteParams.INSTANCE
            , PaymentLine.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    if(month > 0)
                        setInt(3, month);
                }
            });
      
        payments.addAll(paymentsAvoir);
     return payments;
    }

    
    /**
     * One calendar day, both closed and open tickets, returning only the negative Ticket Resto
     * credit group. The result is empty when none match.
     */
    public final List<PaymentLine> loadPaymentAvoirTRXDay(final int year,final int month,final int day) throws BasicException {
        List<PaymentLine> payments =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
            + "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? AND DAY(R.DATENEW) = ? "
            + "  AND  P.PAYMENT='Avoir' AND P.TOTAL<0 AND avoir_origin like '%Ticket Resto%' GROUP BY P.PAYMENT"
            , SerializerWriteParams.INSTANCE 
            , PaymentLine.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    setInt(3, month);
                    setInt(4, day);    
                }
            });
     return payments;
    }

    
    /**
     * One calendar day, split into a non-credit list and a negative-credit list the same way as
     * loadPayment.
     */
    public final List<PaymentLine> loadPaymentXDay(final int year,final int month,final int day) throws BasicException {
        List<PaymentLine> payments =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
            + "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? AND DAY(R.DATENEW) = ? "
            + " AND (P.PAYMENT<>'Avoir' OR (P.PAYMENT='Avoir' AND P.TOTAL > 0 ) ) GROUP BY P.PAYMENT"
            , SerializerWriteParams.INSTANCE 
            , PaymentLine.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    setInt(3, month);
                    setInt(4, day);    
                }
            });
     List<PaymentLine> paymentsAvoir =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
            + "WHERE C.token = ? AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.paid = 1 AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? AND DAY(R.DATENEW) = ? "
            + "  AND  P.PAYMENT='Avoir' AND P.TOTAL<0  GROUP BY P.PAYMENT"
            , SerializerWriteParams.INSTANCE 
            , PaymentLine.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    setInt(3, month);
                    setInt(4, day);    
                }
            });
      
        payments.addAll(paymentsAvoir);
     return payments;
    }

    /**
     * Closed session view: tickets must have closed = 1 and a creation time inside the history
     * row's window. The token-based loaders instead take closed = 0.
     */
    public final List<PaymentLine> loadPaymentByCaisseId(int idCaisse) throws BasicException {
        List<PaymentLine> payments =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P  "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID  , HISTORIQUE_CAISSE H WHERE H.ID = ? "
            + " AND T.closed = 1 AND T.paid =1 AND T.STATUS <> 'cancel' "
            + "AND T.STATUS <> 'Refund' AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE  "
            + " AND (P.PAYMENT<>'Avoir' OR (P.PAYMENT='Avoir' AND P.TOTAL > 0 ) ) GROUP BY P.PAYMENT" , SerializerWriteInteger.INSTANCE
            , PaymentLine.getSerializerRead()).list(idCaisse);
       List<PaymentLine> paymentsAvoir =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P  "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID  , HISTORIQUE_CAISSE H WHERE H.ID = ? "
            + " AND T.closed = 1 AND T.paid =1 AND T.STATUS <> 'cancel' "
            + "AND T.STATUS <> 'Refund' AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE   "
            + " AND  P.PAYMENT='Avoir' AND P.TOTAL<0  GROUP BY P.PAYMENT" , SerializerWriteInteger.INSTANCE
            , PaymentLine.getSerializerRead()).list(idCaisse);
      
        payments.addAll(paymentsAvoir);
     return payments;
    }

    
    /**
     * No status, paid or sign filter: every payment of the ticket is returned grouped by type.
     * Positive and negative 'Avoir' amounts of that ticket are summed into one row.
     */
    public final List<PaymentLine> loadPaymentByTicket(final String idTicket) throws BasicException {
        List<PaymentLine> payments =  new PreparedSentence(s
            , "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
            + "FROM PAYMENTS P "
            + "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
            + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
            + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID WHERE T.ID = ? GROUP BY P.PAYMENT"
            , SerializerWriteString.INSTANCE
            , PaymentLine.getSerializerRead()).list(idTicket);
     return payments;
    }

    
    /**
     * Counts distinct receipts, so a receipt joined to several rows is counted once. Only paid,
     * open, non-cancelled, non-refunded tickets of the current token are included.
     */
    public final Integer getNbOrder() throws BasicException {
          Object[] recsales =(Object[]) new StaticSentence(s
            , "SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.closed = 0 "
            , SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                }
            });
        if (recsales == null) {
            return null;
        } else {
            return (Integer) (recsales[0]); // devuelvo el objeto
        }
    }

    
    public final Integer getNbOrderByYearAndOrMonth(final int year, final int month) throws BasicException {
        String wQ = "";
        // Same month rule as the payment queries: month 0 or below counts the whole year. The
        // optional third placeholder must match the conditional setInt below.
        if(month > 0)
            wQ ="AND MONTH(R.DATENEW) = ? ";
          // Unlike getNbOrder, closed tickets are counted too.
          Object[] recsales =(Object[]) new StaticSentence(s
            , "SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND YEAR(R.DATENEW) = ? "+wQ
            , SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    if(month > 0)
                        setInt(3, month);
                }
            });
        if (recsales == null) {
            return null;
        } else {
            return (Integer) (recsales[0]); // devuelvo el objeto
        }
    }

    
    public final Integer getNbOrderXDay(final int year,final int month,final int day) throws BasicException {
          Object[] recsales =(Object[]) new StaticSentence(s
            , "SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? AND DAY(R.DATENEW) = ? "
            , SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    setInt(3, month);
                    setInt(4, day);
                }
            });
        if (recsales == null) {
            return null;
        } else {
            return (Integer) (recsales[0]); // devuelvo el objeto
        }
    }

    
    /**
     * Counts closed tickets created inside the window of history row idCaisse. Here idCaisse is a
     * history row id, bound as the only parameter.
     */
    public final Integer getNbOrderByIdCaisse(final int idCaisse) throws BasicException {
          Object[] recsales =(Object[]) new StaticSentence(s
            , "SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                ",HISTORIQUE_CAISSE H "
            + "WHERE H.ID = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.closed = 1 "
            + "AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE   "
            , SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
                public void writeValues() throws BasicException {
                    setInt(1, idCaisse);
                }
            });
        if (recsales == null) {
            return null;
        } else {
            return (Integer) (recsales[0]); // devuelvo el objeto
        }
    }

    
    /**
     * Sums units over ticket lines with nextElement = 0, for open, paid, non-cancelled,
     * non-refunded tickets of the current token. A ticket with several such lines adds each line's
     * units.
     */
    public final Double getNbProduit() throws BasicException {
          Object[] recsales =(Object[]) new StaticSentence(s
            , "SELECT SUM(L.UNITS) FROM RECEIPTS R " +
                "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET "+
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND L.nextElement = 0 AND T.closed = 0 "
            , SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                }
            });
        if (recsales == null) {
            return null;
        } else {
            return ((Double) (recsales[0])).doubleValue(); // devuelvo el objeto
        }
    }

    
    public final Double getNbProduitByYearAndOrMonth(final int year, final int month) throws BasicException {
        String wQ = "";
        // Month 0 or below sums the whole year. The third placeholder exists only when month > 0,
        // matching the conditional bind.
        if(month > 0)
            wQ ="AND MONTH(R.DATENEW) = ? ";
          Object[] recsales =(Object[]) new StaticSentence(s
            , "SELECT SUM(L.UNITS) FROM RECEIPTS R " +
                "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET "+
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' "
                + " AND L.nextElement = 0 AND YEAR(R.DATENEW) = ? "+wQ
            , SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                public void writeValues() throws BasicException {
                    setString(1, AppLocal.token);
                    setInt(2, year);
                    if(month > 0)
                        setInt(3, month);
                }
            });
        if (recsales == null) {
            return null;
        } else {
            return ((Double) (recsales[0])).doubleValue(); // devuelvo el objeto
        }
    }


    public final Double getNbProduitXDay(final int year, final int month, final int day) throws BasicException {

        // Only ticket lines with nextElement = 0 are summed. The conditions on C and T in the
        // WHERE clause drop rows the outer joins would leave unmatched, so those joins act as
        // inner joins here.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(L.UNITS) FROM RECEIPTS R"
                + " LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND L.nextElement = 0"
                + " AND YEAR(R.DATENEW) = ?"
                + " AND MONTH(R.DATENEW) = ?"
                + " AND DAY(R.DATENEW) = ? ", SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);
                        setInt(4, day);
                    }
                });
        // SQL SUM over no matching rows yields a row holding NULL, so callers should expect null
        // whether or not a row is returned.
        if (recsales == null) {
            return null;
        } else {
            // The cast relies on the single DOUBLE column declared in the reader above.
            return (Double) recsales[0];
        }
    }


    public final Double getNbProduitByCaisseId(final int idCaisse) throws BasicException {

        // Tickets are picked by the history row H: closed tickets created between its DATEOPEN and
        // DATECLOSE, both ends included. H is joined by a comma and narrowed only through H.ID.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(L.UNITS) FROM RECEIPTS R"
                + " LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET , HISTORIQUE_CAISSE H"
                + " WHERE H.ID = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND L.nextElement = 0" + " AND T.closed = 1 AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE  ", SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idCaisse);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    public final Double getNbProduitDivers() throws BasicException {

        // Tickets with no PRODUCT_DIVERS rows add a NULL that SUM ignores; only open tickets of
        // the current caisse count.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(P.UNITS) FROM RECEIPTS R"
                + " LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND T.closed = 0 ", SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    public final Double getNbProduitDiversByYearAndOrMonth(final int year, final int month) throws BasicException {

        // When month is 0 or less the month clause is left out and the whole year is counted. The
        // clause and the third parameter must be added under the same test, or the placeholder
        // count will not match the values bound.
        String wQ = "";
        if (month > 0) {
            wQ = "AND MONTH(R.DATENEW) = ? ";
        }
        // The month clause comes after the year parameter, matching the third binding below.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(P.UNITS) FROM RECEIPTS R"
                + " LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND YEAR(R.DATENEW) = ? " + wQ, SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        // Bound only when the month clause was appended above; parameter positions
                        // follow the order of the placeholders in the SQL.
                        if (month > 0) {
                            setInt(3, month);
                        }
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    /**
     * Month and day are compared to MONTH() and DAY() as given, with no skip for 0, so a 0 matches
     * nothing.
     */
    public final Double getNbProduitDiversXDay(final int year, final int month, final int day) throws BasicException {

        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(P.UNITS) FROM RECEIPTS R"
                + " LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND YEAR(R.DATENEW) = ?"
                + " AND MONTH(R.DATENEW) = ?" + " AND DAY(R.DATENEW) = ? ", SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);
                        setInt(4, day);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    public final Double getNbProduitDiversByCaisseId(final int idCaisse) throws BasicException {

        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(P.UNITS) FROM RECEIPTS R"
                + " LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET , HISTORIQUE_CAISSE H"
                + " WHERE H.ID = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND T.closed = 1" + " AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE  ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idCaisse);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    public final List<TaxeLine> getTaxeByDate() throws BasicException {

        // Cost before tax is derived per group as SUM(TOTAL_TTC) / (1 + RATE_TAX) and the tax as
        // the difference; for example 120 at a rate of 0.20 gives 100 before tax and 20 of tax.
        // Grouping by L.RATE_TAX keeps that divisor single per row, so one tax category can come
        // back as several rows when its lines carry different rates.
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE,   SUM(L.TOTAL_TTC), SUM(L.TOTAL_TTC) / (1 + L.RATE_TAX), sum(L.TOTAL_TTC) - (sum(L.TOTAL_TTC) / (1 + L.RATE_TAX)) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN LINES L ON T.ID = L.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " + "  AND T.closed = 0" + " GROUP BY X.NAME, X.ID, X.RATE, L.RATE_TAX",
                SerializerWriteString.INSTANCE, TaxeLine.getSerializerRead()).list(AppLocal.token);
        return asales;
    }


    public final List<TaxeLine> getTaxesByYearAndOrMonth(final int year, final int month) throws BasicException {

        String wQ = "";
        if (month > 0) {
            wQ = "AND MONTH(R.DATENEW) = ? ";
        }

        // Same derivation and grouping as getTaxeByDate, limited to a year and, when month is
        // above 0, a month.
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(L.TOTAL_TTC), SUM(L.TOTAL_TTC) / (1 + L.RATE_TAX), sum(L.TOTAL_TTC) - (sum(L.TOTAL_TTC) / (1 + L.RATE_TAX)) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN LINES L ON T.ID = L.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " + " AND YEAR(R.DATENEW) = ? " + wQ + "GROUP BY X.NAME, X.ID, X.RATE, L.RATE_TAX",
                SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setInt(2, year);
                // Must stay under the same month test as the clause appended to the SQL.
                if (month > 0) {
                    setInt(3, month);
                }
            }
        });
        return asales;
    }


    public final List<TaxeLine> getTaxesBetwen(final Date dateStart, final Date dateEnd) throws BasicException {

        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE,  SUM(L.TOTAL_TTC), SUM(L.TOTAL_TTC) / (1 + L.RATE_TAX), sum(L.TOTAL_TTC) - (sum(L.TOTAL_TTC) / (1 + L.RATE_TAX)) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN LINES L ON T.ID = L.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY X.NAME, X.ID, X.RATE, L.RATE_TAX",
                SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        return asales;
    }


    public final List<TaxeLine> getTaxeXDay(final int year, final int month, final int day) throws BasicException {

        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE,  SUM(L.TOTAL_TTC), SUM(L.TOTAL_TTC) / (1 + L.RATE_TAX), sum(L.TOTAL_TTC) - (sum(L.TOTAL_TTC) / (1 + L.RATE_TAX)) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN LINES L ON T.ID = L.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " + " AND YEAR(R.DATENEW) = ?" + " AND MONTH(R.DATENEW) = ?"
                + " AND DAY(R.DATENEW) = ? GROUP BY X.NAME, X.ID, X.RATE, L.RATE_TAX", SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);
                        setInt(4, day);
                    }
                });
        return asales;
    }


    public final List<TaxeLine> getTaxeByDateByIdCaisse(int idCaisse) throws BasicException {

        // Closed tickets within the H history window; grouping by L.RATE_TAX can split one
        // category into several rows.
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(L.TOTAL_TTC), SUM(L.TOTAL_TTC) / (1 + L.RATE_TAX), sum(L.TOTAL_TTC) - (sum(L.TOTAL_TTC) / (1 + L.RATE_TAX)) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN LINES L ON T.ID = L.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID , HISTORIQUE_CAISSE H"
                + " WHERE H.ID = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' " + " AND T.closed = 1 AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE  GROUP BY X.NAME, X.ID, X.RATE, L.RATE_TAX",
                SerializerWriteInteger.INSTANCE, TaxeLine.getSerializerRead()).list(idCaisse);
        return asales;
    }


    public final List<TaxeLine> getTaxeDiversByDate() throws BasicException {

        // Unlike the ticket line queries, amounts before tax and tax are summed from stored
        // columns rather than derived from a rate; the total is PRICE * UNITS, so price 5 with 3
        // units adds 15.
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(P.PRICE*P.UNITS), SUM(P.htAmount), SUM(P.taxAmount) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND T.closed = 0 GROUP BY X.NAME, X.ID, X.RATE", SerializerWriteString.INSTANCE,
                TaxeLine.getSerializerRead()).list(AppLocal.token);
        return asales;
    }


    public final List<TaxeLine> getTaxeDiversByYearAndOrMonth(final int year, final int month) throws BasicException {

        String wQ = "";
        if (month > 0) {
            wQ = "AND MONTH(R.DATENEW) = ? ";
        }

        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(P.PRICE*P.UNITS), SUM(P.htAmount), SUM(P.taxAmount) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND YEAR(R.DATENEW) = ? " + wQ + "GROUP BY X.NAME, X.ID, X.RATE",
                SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setInt(2, year);
                // Must stay under the same month test as the clause appended to the SQL.
                if (month > 0) {
                    setInt(3, month);
                }
            }
        });
        return asales;
    }


    public final List<TaxeLine> getTaxeDiversXDay(final int year, final int month, final int day) throws BasicException {

        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(P.PRICE*P.UNITS), SUM(P.htAmount), SUM(P.taxAmount) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND YEAR(R.DATENEW) = ?" + " AND MONTH(R.DATENEW) = ?"
                + " AND DAY(R.DATENEW) = ? GROUP BY X.NAME, X.ID, X.RATE", SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);
                        setInt(4, day);
                    }
                });
        return asales;
    }


    public final List<TaxeLine> getTaxeDiversByDateByIDCaisse(int idCaisse) throws BasicException {

        // Filters on C.ID, not on a history row, and keeps only open tickets.
        List<TaxeLine> asales = new StaticSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(P.PRICE*P.UNITS), SUM(P.htAmount), SUM(P.taxAmount) FROM RECEIPTS R"
                + " JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID "
                + "WHERE C.ID = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'" + " AND T.closed = 0 GROUP BY X.NAME, X.ID, X.RATE",
                SerializerWriteInteger.INSTANCE, TaxeLine.getSerializerRead()).list(idCaisse);
        return asales;
    }


    public final List<UserCaisseInfo> getCAbyUser() throws BasicException {

        // Sums ticket totals per person for open tickets; tickets whose PERSON matches no row are
        // grouped under a null ID and NAME.
        List<UserCaisseInfo> users = new StaticSentence(s, "SELECT P.ID, P.NAME, SUM(T.total) FROM RECEIPTS R"
                + " LEFT OUTER JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID"
                + " WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND C.token = ? AND T.closed = 0 GROUP BY P.ID, P.NAME", SerializerWriteString.INSTANCE,
                UserCaisseInfo.getSerializerRead()).list(AppLocal.token);
        return users;
    }


    public final List<UserCaisseInfo> getCAbyUserByYearAndOrMonth(final int year, final int month) throws BasicException {

        String wQ = "";
        if (month > 0) {
            wQ = "AND MONTH(R.DATENEW) = ? ";
        }

        List<UserCaisseInfo> users = new StaticSentence(s, "SELECT P.ID, P.NAME, SUM(T.total) FROM RECEIPTS R"
                + " LEFT OUTER JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID"
                + " WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND C.token = ? AND YEAR(R.DATENEW) = ? " + wQ + "GROUP BY P.ID, P.NAME",
                SerializerWriteParams.INSTANCE, UserCaisseInfo.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setInt(2, year);
                // Must stay under the same month test as the clause appended to the SQL.
                if (month > 0) {
                    setInt(3, month);
                }
            }
        });
        return users;
    }


    public final List<UserCaisseInfo> getCAbyUserXDay(final int year, final int month, final int day) throws BasicException {

        List<UserCaisseInfo> users = new StaticSentence(s, "SELECT P.ID, P.NAME, SUM(T.total) FROM RECEIPTS R"
                + " LEFT OUTER JOIN TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID"
                + " WHERE T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND C.token = ? AND YEAR(T.LAST_UPDATE) = ?" + " AND MONTH(T.LAST_UPDATE) = ?"
                + " AND DAY(T.LAST_UPDATE) = ? GROUP BY P.ID, P.NAME", SerializerWriteParams.INSTANCE, UserCaisseInfo.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);
                        setInt(4, day);

                    }
                });
        return users;
    }


    public final Double getCACanceled() throws BasicException {

        // Only paid tickets with status 'cancel' on open tickets of the current caisse are summed;
        // every other query in this class excludes that status.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT SUM(T.total) FROM RECEIPTS R"
                + " LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID"
                + " WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'cancel'" + " AND T.closed = 0 ", SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE}))
                .find(AppLocal.token);
        if (recsales == null) {
            return null;
        } else {
            return recsales[0] == null ? 0.0 : (Double) recsales[0]; // no sale: SUM gives NULL
        }
    }


    /**
     * Sums the totals of paid, cancelled tickets for this register's token in the given year. A
     * month above 0 narrows the sum to that month, and 0 or less covers the whole year. SUM over
     * no matching rows still gives one row holding NULL, so the result can be null even when a row
     * comes back.
     */
    public final Double getCACanceledByYearAndOrMonth(final int year, final int month) throws BasicException {
        String wQ = "";
        // The month clause and its third parameter must be added together. The number of
        // placeholders has to match the values bound in writeValues.
        if (month > 0) {
            wQ = "AND MONTH(R.DATENEW) = ? ";
        }
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT SUM(T.total) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID"
                        + " LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                        + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'cancel' AND YEAR(R.DATENEW) = ? " + wQ, SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setInt(2, year);
                // Bound only when the month clause was appended, so parameter 3 exists exactly
                // when month > 0.
                if (month > 0) {
                    setInt(3, month);
                }
            }
        });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    /**
     * Same sum as getCACanceledByYearAndOrMonth, limited to one calendar day. All three date parts
     * are always bound.
     */
    public final Double getCACanceledXDay(final int year, final int month, final int day) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT SUM(T.total) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID"
                        + " LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                        + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'cancel' AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? AND DAY(R.DATENEW) = ? "
                , SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setInt(2, year);
                setInt(3, month);
                setInt(4, day);
            }
        });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    /**
     * Cancelled, paid and closed tickets created between the opening and closing of the
     * HISTORIQUE_CAISSE row with this ID. There is no token filter here. When DATECLOSE is NULL,
     * BETWEEN matches nothing and the sum is null.
     */
    public final Double getCACanceledByCaisseId(int idCaisse) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT SUM(T.total) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID"
                        + " LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                        + ", HISTORIQUE_CAISSE H WHERE H.ID = ? AND T.paid = 1 AND T.STATUS = 'cancel' AND T.closed = 1 AND T.CREATED BETWEEN H.DATEOPEN AND H.DATECLOSE   "

                , SerializerWriteInteger.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(idCaisse);
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    /**
     * Open tickets (closed = 0) for this register, highest TICKETID first. With HIDE_ORDERS set,
     * tickets paid at another register are left out. Each ticket costs two more queries, one for
     * its table and one for its payments.
     */
    public final List<TicketInfo> loadBydateOpen() throws BasicException {
        String request_hidden_orders = AppLocal.HIDE_ORDERS ? " AND T.PAID_IN_OTHER_CAISSE = 0 ": "";
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ? AND T.closed = 0  " +  request_hidden_orders + "ORDER BY T.TICKETID desc ",
                SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);

        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                int idTable = ticket.getIdTable();
                // A table id of -1 means the ticket has no table, so no lookup is made and the
                // table stays null.
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                ticket.setPayments(findPaymetsByIdTicket(ticket.getId()));
            }
        }
        return tickets;
    }


    /**
     * DISTINCT counts each receipt once, even if the joins repeat it. Cancelled tickets are
     * excluded, but refunded ones are not.
     */
    public final Integer getNbOrderPending() throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID" +
                        " LEFT OUTER JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? AND T.paid = 0 AND T.closed = 0 AND STATUS <> 'cancel' "
                , SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT})).find(AppLocal.token);
        if (recsales == null) {
            return null;
        } else {
            return (Integer) recsales[0];
        }
    }


    /**
     * Weighs each course by its units. For example, courses at 5 × 3 units and 2 × 1 unit give 17,
     * where getTotalCourses would give 7. No register filter applies.
     */
    public final Double getSumCourses() throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT SUM(C.PRICE * C.UNITS) FROM COURSES C WHERE C.VALID = 1 AND C.CLOSED = 0 AND C.REMOVED = 0 "
                , null,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find();
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    /**
     * Paid takings for this register over both open and closed tickets. Only getCA restricts the
     * sum to tickets still open.
     */
    public final Double getCACaisse() throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT SUM(T.total) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID" +
                        " LEFT OUTER JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' "
                , SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(AppLocal.token);
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    /**
     * Same as getCACaisse, but only tickets with closed = 0 count. Both exclude the 'cancel' and
     * 'Refund' statuses.
     */
    public final Double getCA() throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT SUM(T.total) FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID" +
                        " LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                        "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND  T.closed = 0 "
                , SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(AppLocal.token);
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    /**
     * Sums PRICE alone, ignoring UNITS. See getSumCourses for the weighted total.
     */
    public final Double getTotalCourses() throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT SUM(C.PRICE) FROM COURSES C WHERE C.VALID = 1 AND C.CLOSED = 0 AND C.REMOVED = 0  "
                , null,
                new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find();
        if (recsales == null) {
            return null;
        } else {
            // no course yet: the SUM is NULL, the callers subtract 0
            return recsales[0] == null ? 0.0 : (Double) recsales[0];
        }
    }


    /**
     * A regular invoice is typed FACTURE and refers to no other invoice, hence the 0.
     */
    public Facture addFacture(final Facture facture, String codeOperator) throws BasicException {
        return addFacture(facture, codeOperator, "FACTURE", 0);
    }


    /**
     * A null reason is stored as an empty string. The invoice must exist and point to an existing
     * ticket, because both are dereferenced.
     */
    public TicketInfo cancelFacture(long idFacture, String idUsert, String raison) throws BasicException {
        if (raison == null) {
            raison = "";
        }
        Facture f = getFactureById(idFacture);
        TicketInfo ticket = getTicketById(f.getTicket());
        // The ANNULATION invoice is written first and refers back to the original invoice through
        // its id. The cast keeps only the low 32 bits, so invoice ids must stay within int range.
        addFacture(f,idUsert,"ANNULATION", (int) f.getId());
        List<TicketLineInfo> lines = loadLines(ticket.getId());
        List<TicketLineInfo> linesExterne = getTicketLineExterne(ticket.getId());
        // External lines are merged in so that the cancelled order carries every line of the
        // ticket.
        lines.addAll(linesExterne);
        ticket.setLines(lines);
        ticket.setPayments(findPaymetsByIdTicket(ticket.getId()));
        TicketInfo ticketCanceled = cancelOrder(ticket, raison, idUsert);
        // The original invoice is flagged as cancelled only after the ANNULATION invoice and the
        // order cancellation are both written.
        new PreparedSentence(s, "UPDATE FACTURE SET cancel = 1 WHERE id = ? ", SerializerWriteInteger.INSTANCE)
                .exec(Integer.valueOf((int) idFacture));
        // A failure to write the journal event is only logged. The cancellation already written is
        // kept, and the cancelled ticket is still returned.
        try {
            Journal.writeToJET(new Event(190, "Annulation comptable de Facture", idUsert, "Id de Facture",
                    new Date().getTime(), "Facture :" + idFacture));
        } catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(),ex);
        }
        return ticketCanceled;
    }


    /**
     * Both date bounds are inclusive. The inner join with GRAND_TOTAL leaves out any invoice that
     * has no grand-total row for its ticket.
     */
    public final List<Facture> getFactures(final Date dateStart, final Date dateEnd) throws BasicException {
        List<Facture> factures = new PreparedSentence(s,
                requestFacture + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket " +
                        "WHERE C.token = ? AND F.date_created >= ? AND F.date_created <= ? ORDER BY F.id "

                , SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        for (Facture facture : factures) {
            setInfoFacture(facture);
        }
        return factures;
    }


    /**
     * The last row returned is taken as the latest Z. Which row comes last depends on the row
     * order that requestCaisseZ produces, because no ORDER BY is added here. The result is null
     * when the register has no rows.
     */
    public final CaisseZ getLastCaisseZ() throws BasicException {
        List<CaisseZ> caissez = new PreparedSentence(s,
                requestCaisseZ +" LEFT OUTER JOIN caisse C ON H.caisse = C.ID  WHERE C.token = ? "
            , SerializerWriteString.INSTANCE, CaisseZ.getSerializerRead()).list(AppLocal.token);
        for (CaisseZ caisse : caissez) {
            // A user id that is missing leaves that user null instead of looking it up.
            if (caisse.getUser_open_id() != null) {
                caisse.setUser_open(UserInfo.fetchOrStore(caisse.getUser_open_id(), this));
            } else { caisse.setUser_open(null);}

            if (caisse.getUser_close_id() != null) {
                caisse.setUser_close(UserInfo.fetchOrStore(caisse.getUser_close_id(), this));
            } else { caisse.setUser_close(null); }
        }
        if (caissez.size() > 0) {
            return caissez.get(caissez.size()-1);
        }
        return null;
    }


    /**
     * An id of 0 means the record has not been stored yet, so it is inserted. Any other id updates
     * that row.
     */
    public final void addMarqueNF(final MarqueNFC marqueNFC) throws BasicException {
        if (marqueNFC.getId() != 0) {
            new PreparedSentence(s, "UPDATE  MARUQENF525 SET " +
                    " SIRET = ? , TVAINTRA = ? , CODENAF = ? ,COMPANY =? , ADDRESS1 = ? , ADDRESS2 = ? , ZIPCODE = ? , CITY =? , COUNTRY = ?, FORME_JURIDIQUE = ?, CAPITAL_SOCIAL = ?, RCS = ?, GREFFE = ?, METIER = ? " +
                    "WHERE ID = ? ", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            // Values are bound by position and must follow the column order in the
                            // SQL text.
                            setString(1, marqueNFC.getSiret());
                            setString(2, marqueNFC.getIntraTVA());
                            setString(3, marqueNFC.getCodeNAF());
                            setString(4, marqueNFC.getCompany());
                            setString(5, marqueNFC.getAdresse1());
                            setString(6, marqueNFC.getEmail());
                            setString(7, marqueNFC.getZipCode());
                            setString(8, marqueNFC.getCity());
                            setString(9, marqueNFC.getCountry());
                            setString(10, marqueNFC.getForme_juridique());
                            setString(11, marqueNFC.getCapital_social());
                            setString(12, marqueNFC.getRcs());
                            setString(13, marqueNFC.getGreffe());
                            setString(14, marqueNFC.getMetier());

                            setInt(15, marqueNFC.getId());
                        }
                    });
            // The SIRET reset runs only on the update path, and only when the record is flagged as
            // having a new SIRET. Inserting never triggers it.
            if (marqueNFC.isNew_siret()) setNewSiretAndResetPerpetual(marqueNFC);
        } else {
            new PreparedSentence(s, "INSERT INTO MARUQENF525 ( SIRET , TVAINTRA , CODENAF ,COMPANY ,ADDRESS1 ,ADDRESS2 ,ZIPCODE , CITY ,COUNTRY , FORME_JURIDIQUE, CAPITAL_SOCIAL, RCS, GREFFE, METIER)" +
                    " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, marqueNFC.getSiret());
                            setString(2, marqueNFC.getIntraTVA());
                            setString(3, marqueNFC.getCodeNAF());
                            setString(4, marqueNFC.getCompany());
                            setString(5, marqueNFC.getAdresse1());
                            setString(6, marqueNFC.getEmail());
                            setString(7, marqueNFC.getZipCode());
                            setString(8, marqueNFC.getCity());
                            setString(9, marqueNFC.getCountry());
                            setString(10, marqueNFC.getForme_juridique());
                            setString(11, marqueNFC.getCapital_social());
                            setString(12, marqueNFC.getRcs());
                            setString(13, marqueNFC.getGreffe());
                            setString(14, marqueNFC.getMetier());
                        }
                    });
        }
    }


    public void updateLivreurOnTicket(final String ticketId, final String livreurId) throws BasicException {
        new PreparedSentence(s, "UPDATE  TICKETS SET livreur = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, livreurId);
                        setString(2, ticketId);
                    }
                });
    }


    public void cancelDisbursement(final String ticketId) throws BasicException {
        // Returns the ticket to 'pending' and clears its delivered flag. The assigned livreur is
        // left unchanged.
        new PreparedSentence(s, "UPDATE  TICKETS SET DELIVERED = 0, STATUS = 'pending' WHERE ID = ?", SerializerWriteString.INSTANCE)
                .exec(ticketId);
    }



    public List<ProductInfoExt> getAllProducts() throws BasicException {
        // Only products that are not removed, not hidden and not removed by admin are listed, in
        // their display order.
        return new PreparedSentence(s,
                requestProducts + "WHERE P.removed = 0 AND P.hidden = 0 and REMOVED_BY_ADMIN = 0 ORDER BY  P.order_item "
            , null,
                ProductInfoExt.getSerializerRead()).list();
    }


    public final List<ProductSupplementsRelation> getProductsSupplementRelations() throws BasicException {
        return new PreparedSentence(s,
                "SELECT id_item, id_supplement, free_able , separate FROM item_supplements "
            , null, ProductSupplementsRelation.getSerializerRead()).list();
    }


    public final List<ProdustIngredientRelation> getProductsIngredientRelations() throws BasicException {
        return new PreparedSentence(s, "SELECT id_item, ID_SUPPLEMENT_ITEM FROM ITEM_INGREDIENTS "
                , null, ProdustIngredientRelation.getSerializerRead()).list();
    }


    public final List<SupplementInfo> getIngredientsAndSupplements() throws BasicException {
        return new PreparedSentence(s,
                 requestSupplement + "WHERE S.removed =0 AND S.REMOVED_BY_ADMIN = 0 ", null, SupplementInfo.getSerializerRead()).list();
    }


    public List<SupplementItemInfo> getSupplementItems() throws BasicException{
        return new PreparedSentence(s,
                requestSuppItem  +
                        "WHERE S.removed =0 AND S.REMOVED_BY_ADMIN = 0 "
                , null, SupplementItemInfo.getSerializerRead()).list();
    }


    public final List<CarteItemInfo> getCarteItems() throws BasicException {
        return new PreparedSentence(s,
                "SELECT id_carte, id_item, price FROM CARTE_ITEM ", null,
                CarteItemInfo.getSerializerRead()).list();
    }


    public final List<CarteMenu> getCarteMenus() throws BasicException {
        return new PreparedSentence(s,
                "SELECT id_carte , id_item , carteorder,number_carte FROM CARTE_MENU ", null,
                CarteMenu.getSerializerRead()).list();
    }


    public final AppUser getUserByPassword(String password) throws BasicException {
        // The LEFT JOIN keeps users who have no COUNTER_USER row; their code comes back null.
        // Removed users never match.
        return (AppUser) new PreparedSentence(s,
                "SELECT P.ID, P.NAME, P.APPPASSWORD, P.ROLE, C.ID as code FROM PEOPLE P " +
                        " LEFT JOIN COUNTER_USER C ON P.ID = C.ID_USER WHERE P.APPPASSWORD = ? AND P.removed = 0 ",
                SerializerWriteString.INSTANCE, AppUser.getSerializerRead()).find(password);
    }


    public final AppUser getUserByFingerPrint(String fingerPrint) throws BasicException {
        // Same lookup as getUserByPassword, matched on the fingerprint column instead.
        return (AppUser) new PreparedSentence(s,
                "SELECT P.ID, P.NAME, P.APPPASSWORD, P.ROLE, C.ID as code FROM PEOPLE P " +
                        " LEFT JOIN COUNTER_USER C ON P.ID = C.ID_USER WHERE P.fingerprint = ? AND P.removed = 0 ",
                SerializerWriteString.INSTANCE, AppUser.getSerializerRead()).find(fingerPrint);
    }


    public void setAvailableTable(final int id) throws BasicException {
        // Always marks the table as available. There is no path here that sets it back to false.
        new PreparedSentence(s,
                "UPDATE  TABLES SET available = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setBoolean(1, true);
                        setInt(2, id);
                    }
                });
    }


    /**
     * The newest ticket for this customer on this register, by receipt date, excluding cancelled
     * and refunded ones.
     */
    public final TicketInfo loadTicketCustomer(final int customerID) throws BasicException {
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ? AND T.CUSTOMER = ? AND STATUS <> 'cancel' AND STATUS <> 'Refund' ORDER BY R.DATENEW desc "
                , SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setInt(2, customerID);
            }
        });
        // All matching tickets are loaded, but only the first, which is the most recent, is
        // returned. The result is null when there are none.
        if (tickets.size() > 0) return tickets.get(0);
        return null;
    }


    
    /**
     * rajout des duplicatas
     *
     * @param duplicata
     * @return
     * @throws BasicException
     */
    public Duplicata addDuplicataAndReturnNumberPrint(final Duplicata duplicata) throws BasicException {
        // The print counter is kept per document and type. The first duplicate of a document gets
        // 1, and each later one gets the previous number plus 1.
        Duplicata previousDuplicata = getDuplicataByIdDoc(duplicata.getId_Doc(), duplicata.getType_doc());
        long nbPrint = 1L;
        if (previousDuplicata != null) {
            nbPrint = previousDuplicata.getImpression_Number() + 1L;
        }
        final long impression_number = nbPrint;
        StringBuilder duplicataEmprinte = new StringBuilder();
        // This is read before the insert so that it is the duplicate that came before this one of
        // the same type. The chain field of the fingerprint is built from it.
        final Duplicata lastDuplicata = getLastDuplicata(duplicata.getType_doc());
        // The row is written with a null signature. The fingerprint needs the id that the database
        // generates, so the signature can only be computed and stored after the insert.
        new PreparedSentence(s, "INSERT INTO DUPLICATA ( id_doc, impression_Number, type_doc, user_operator, date_impression, Signature, num_Doc,horodatage, CHECK_TYPE_DOC, VERSION_SOFT, MOTIF_IMPRESSION, REF_FACTURE, REF_TICKET) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE).exec(
                new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, duplicata.getId_Doc());
                        setInt(2, (int) impression_number);
                        setString(3, duplicata.getType_doc());
                        setString(4, duplicata.getUser_operator());
                        setTimestamp(5, duplicata.getDate_impression());
                        setString(6, null);
                        setInt(7, duplicata.getNumDoc());
                        // horodatage holds the print date in the same text format that the
                        // fingerprint uses below.
                        setString(8, DateUtils.SDF_DATE_SIGNATURE.format(duplicata.getDate_impression()));
                        setBoolean(9, true);
                        setString(10, "8.0.25");
                        setString(11, duplicata.getMotif_impression());
                        setInt(12, duplicata.getRef_facture());
                        setInt(13, duplicata.getRef_ticket());
                    }
                });
        // This assumes that the row just inserted has the highest id in DUPLICATA. The id, number,
        // user and date in the fingerprint are read back from that row.
        Duplicata thisDuplicata = getLastDuplicata();
        duplicataEmprinte.append(thisDuplicata.getId());
        // In the type, commas become '<' and spaces become '_'. This keeps the comma-separated
        // fingerprint at a fixed field count.
        duplicataEmprinte.append(",").append(thisDuplicata.getType_doc().replace(',', '<').replace(' ', '_'));
        duplicataEmprinte.append(",").append(thisDuplicata.getImpression_Number());
        duplicataEmprinte.append(",").append(thisDuplicata.getUser_operator());
        duplicataEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(thisDuplicata.getDate_impression()));
        // Only a type equal to "Facture", in any case, adds ref_facture. Every other type adds
        // ref_ticket.
        if(thisDuplicata.getType_doc()!=null && thisDuplicata.getType_doc().equalsIgnoreCase(FACTURE)){
            duplicataEmprinte.append(",").append(thisDuplicata.getRef_facture());
        }else{
            duplicataEmprinte.append(",").append(thisDuplicata.getRef_ticket());
        }
        // The fingerprint ends with the chain part. It is "N," with nothing after it for the first
        // duplicate of this type. Otherwise it is "O," followed by the previous duplicate's
        // previous_sign. Example: "42,Facture,2,u1,<date>,17,O,<previous_sign>".
        if (lastDuplicata == null) {
            duplicataEmprinte.append(",N,");
        } else {
            duplicataEmprinte.append(",O,");
            duplicataEmprinte.append(lastDuplicata.getPrevious_sign());
        }

        System.out.println("++++++++ duplicataEmprinte : " + duplicataEmprinte);
        /**
         * ce qui suit consiste a mettre à jour la signature
         */
        final String signature = signer(duplicataEmprinte.toString());
        new PreparedSentence(s, "UPDATE  DUPLICATA SET signature = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(
                new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, signature);
                        setInt(2, (int) thisDuplicata.getId());
                    }
                });
        // The returned object then carries the same signature as the updated row.
        thisDuplicata.setSignature(signature);
        return thisDuplicata;
    }


    /**
     * @return the list of invoices
     * @throws BasicException
     */
    public final List<Facture> allFactures() throws BasicException {
        // requestFacture is followed directly by "JOIN", so it must end in whitespace. The inner
        // join on GRAND_TOTAL leaves out invoices that have no grand-total row. Only this
        // register's token is kept, oldest id first.
        List<Facture> factures = new PreparedSentence(s,
                requestFacture
                + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ?  ORDER BY F.id ",
                SerializerWriteString.INSTANCE, Facture.getSerializerReadWtithTvas()).list(AppLocal.token);
        for (Facture facture : factures) {
            setInfoFacture(facture);
        }
        return factures;
    }

    
    /**
     * The bound is inclusive, so an invoice created exactly at dateOpened is included.
     * getTotalAfter uses a strict bound instead.
     */
    public final List<Facture> getFacturesAfter(final Date dateOpened) throws BasicException {
        List<Facture> factures = new PreparedSentence(s,
                requestFacture
                + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND F.date_created >= ?  ORDER BY F.id ",
                SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpened);
                    }
                });
        for (Facture facture : factures) {
            setInfoFacture(facture);
        }
        return factures;
    }


    /**
     * currentYear, currentMonth and currentDay are read as they stand when the query runs, so they
     * must be set before this call. The same applies to the month and year variants.
     */
    public final List<Facture> allFacturesDay() throws BasicException {
        List<Facture> factures = new PreparedSentence(s,
                requestFacture
                + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND YEAR(F.date_created) = ? AND MONTH(F.date_created) = ? AND DAY(F.date_created) = ?  ORDER BY F.id ",
                SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, currentYear);
                        setInt(3, currentMonth);
                        setInt(4, currentDay);
                    }
                });
        for (Facture facture : factures) {
            setInfoFacture(facture);
        }
        return factures;
    }


    public final List<Facture> allFacturesMonth() throws BasicException {
        List<Facture> factures = new PreparedSentence(s,
                requestFacture
                + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND YEAR(F.date_created) = ? AND MONTH(F.date_created) = ? ORDER BY F.id ",
                SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, currentYear);
                        setInt(3, currentMonth);
                    }
                });
        for (Facture facture : factures) {
            setInfoFacture(facture);
        }
        return factures;
    }

    
    public final List<Facture> allFacturesYear() throws BasicException {
        List<Facture> factures = new PreparedSentence(s,
                requestFacture
                + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND YEAR(F.date_created) = ? ORDER BY F.id ",
                SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, currentYear);
                    }
                });
        for (Facture facture : factures) {
            setInfoFacture(facture);
        }
        return factures;
    }

    
    
    
    /**
     * @return
     * @throws BasicException
     */
    public final List<TicketInfo> allTicket() throws BasicException {
        // requestTicket is followed directly by "WHERE", so it must end in whitespace and define
        // the aliases C and R. Newest receipts come first.
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ?  ORDER BY R.DATENEW desc ",
                SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);

        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                // A value of -1 in the table or customer id means none, and gives a null table or
                // customer.
                int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
            }
        }
        return tickets;
    }
    

    /**
     * This is the only total query with inner joins. It also has no date filter.
     */
    public List<TotaleEncaissement> allTotal() throws BasicException {
        return new PreparedSentence(s,
                requestTotalEncaissement + "JOIN TICKETS as T ON E.ticket = T.ID JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? ",
                SerializerWriteString.INSTANCE, TotaleEncaissement.getSerializerRead()).list(AppLocal.token);
    }


    public List<TotaleEncaissement> allTotalDay() throws BasicException {
        // The WHERE conditions on C and R drop every row whose LEFT JOIN found no ticket, register
        // or receipt. In effect these joins act as inner joins.
        return new PreparedSentence(s,
                requestTotalEncaissement + "LEFT JOIN TICKETS as T ON E.ticket = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN RECEIPTS as R on R.ID = T.ID WHERE C.token = ? AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? AND DAY(R.DATENEW) = ? ",
                SerializerWriteParams.INSTANCE, TotaleEncaissement.getSerializerRead()).list(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, currentYear);
                        setInt(3, currentMonth);
                        setInt(4, currentDay);
                    }
                });
    }

    
    public List<TotaleEncaissement> getTotalAfter(final Date dateOpened) throws BasicException {
        // The bound is strict: receipts dated exactly at dateOpened are left out.
        return new PreparedSentence(s,
                requestTotalEncaissement + "LEFT JOIN TICKETS as T ON E.ticket = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN RECEIPTS as R on R.ID = T.ID WHERE C.token = ? AND R.DATENEW > ?  ",
                SerializerWriteParams.INSTANCE, TotaleEncaissement.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateOpened);
                    }
                });
    }


    public List<TotaleEncaissement> allTotalMonth() throws BasicException {
        return new PreparedSentence(s,
                requestTotalEncaissement + "LEFT JOIN TICKETS as T ON E.ticket = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN RECEIPTS as R on R.ID = T.ID WHERE C.token = ? AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? ",
                SerializerWriteParams.INSTANCE, TotaleEncaissement.getSerializerRead()).list(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, currentYear);
                        setInt(3, currentMonth);
                    }
                });
    }


    public List<TotaleEncaissement> allTotalYear() throws BasicException {
        return new PreparedSentence(s,
                requestTotalEncaissement + "LEFT JOIN TICKETS as T ON E.ticket = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN RECEIPTS as R on R.ID = T.ID WHERE C.token = ? AND YEAR(R.DATENEW) = ? ",
                SerializerWriteParams.INSTANCE, TotaleEncaissement.getSerializerRead()).list(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, currentYear);
                    }
                });
    }


    
    public final List<CaisseZ> allCaisse() throws BasicException {
        // The leading space here means requestCaisseZ does not need trailing whitespace, unlike
        // the other request strings.
        List<CaisseZ> caissez = new PreparedSentence(s,
                requestCaisseZ + " LEFT OUTER JOIN caisse C ON H.caisse = C.ID  WHERE C.token = ? ",
                SerializerWriteString.INSTANCE, CaisseZ.getSerializerRead()).list(AppLocal.token);

        for (CaisseZ caisse : caissez) {
            // A null user id leaves the matching user null, without a lookup.
            if (caisse.getUser_open_id() != null) {
                caisse.setUser_open(UserInfo.fetchOrStore(caisse.getUser_open_id(), this));
            } else {
                caisse.setUser_open(null);
            }
            if (caisse.getUser_close_id() != null) {
                caisse.setUser_close(UserInfo.fetchOrStore(caisse.getUser_close_id(), this));
            } else {
                caisse.setUser_close(null);
            }
        }
        return caissez;
    }


    
    
    public List<GrandTotalTicket> allGrandTotalTicket() throws BasicException {
        return new PreparedSentence(s,
                requestGrandToTalTicket + "FROM GRAND_TOTAL ",
                null, GrandTotalTicket.getSerializerRead()).list();
    }
    
    
    /**
     * @return a list of GrandTotalPeriode
     * @throws BasicException
     */
    public List<GrandTotalPeriode> allGrandTotal() throws BasicException {
        return new PreparedSentence(s, requestGTP,
                null, GrandTotalPeriode.getSerializerRead()).list();
    }

    
    /**
     * Spaces become '_' before encryption, so two fingerprints that differ only in space versus
     * '_' give the same signature. A null input, or any IO or crypto failure, returns null; the
     * failure is logged, not thrown.
     */
    public static String signer(String ticketEmprinte) {
        if (ticketEmprinte != null) {
            //Replace space by underline
            String result = ticketEmprinte.replace(' ', '_');
            SignatureGenerator generator;
            try {
                generator = SignatureGenerator.getGenerator();
                String tit = new String(result.getBytes("UTF-8"));
                String signature = generator.encrypt(tit);
                return signature;
            } catch (IOException | NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        return null;
    }

    
    
    
        /**
     * Avoir la dernière duplicata
     *
     * @return
     * @throws BasicException
     */
    public Duplicata getLastDuplicata() throws BasicException {
        // The whole table is read and only the first row is kept. The result is null when
        // DUPLICATA is empty. It is not filtered by document type or register.
        List<Duplicata> duplicatas = new PreparedSentence(s, requestDuplicata + " ORDER BY id desc", null, Duplicata.getSerializerRead()).list();
        if (duplicatas.size() > 0) {
            return duplicatas.get(0);
        } else {
            return null;
        }
    }

    
    /**
     * Pour avoir la donnée de la dernière facture
     *
     * @return
     * @throws BasicException
     */
    public Facture getLastFacture() throws BasicException {
        // There is no token filter here, so this is the latest invoice across all registers. Only
        // the returned invoice goes through setInfoFacture. The result is null when there are no
        // invoices.
        List<Facture> factures = new PreparedSentence(s,
                requestFacture
                + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket ORDER BY F.id desc ",
                null, Facture.getSerializerReadWtithTvas()).list();

        if (factures.size() > 0) {
            setInfoFacture(factures.get(0));
            return factures.get(0);
        } else {
            return null;
        }
    }

    /**
     * avoir la somme
     *
     * @param ancienDate
     * @param newDate
     * @return
     * @throws BasicException
     */
    public final Double getSumTotauxPeriode(final Date ancienDate, final Date newDate) throws BasicException {

        // Both bounds are strict, so rows stamped exactly at ancienDate or newDate are left out.
        // The same holds for the cumulative and VAT sums below.
        Object recsales[] = (Object[]) new StaticSentence(s,
                "SELECT SUM ( t.grand_total) FROM grand_total t WHERE  t.timestampGDH > ? and t.timestampGDH < ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, ancienDate);
                        setTimestamp(2, newDate);
                    }
                });
        // A null record means no row came back. When no rows match, SUM gives SQL NULL, so the
        // returned Double can also be null.
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    /**
     * @param ancienDate
     * @param newDate
     * @return
     * @throws BasicException
     */
    public final Double getCumulPerpetuelPeriode(final Date ancienDate, final Date newDate) throws BasicException {

        Object recsales[] = (Object[]) new StaticSentence(s,
                "SELECT SUM ( ABS(t.grand_total)) FROM grand_total t WHERE  t.timestampGDH > ? and t.timestampGDH < ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, ancienDate);
                        setTimestamp(2, newDate);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    /**
     * avoir total TVA 5.5
     *
     * @param ancienDate
     * @param newDate
     * @return
     * @throws BasicException
     */
    public final Double getSumTotauxPeriodeTVA5(final Date ancienDate, final Date newDate) throws BasicException {

        // Only the TVA_5_5 column is summed. The TVA_10 and TVA_20 variants repeat this method
        // with their own columns.
        Object recsales[] = (Object[]) new StaticSentence(s,
                "SELECT SUM ( t.TVA_5_5) FROM grand_total t WHERE  t.timestampGDH > ? and t.timestampGDH < ?",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, ancienDate);
                        setTimestamp(2, newDate);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    /**
     * TVA 10
     *
     * @param ancienDate
     * @param newDate
     * @return
     * @throws BasicException
     */
    public final Double getSumTotauxPeriodeTVA10(final Date ancienDate, final Date newDate) throws BasicException {

        Object recsales[] = (Object[]) new StaticSentence(s,
                "SELECT SUM ( t.TVA_10) FROM grand_total t WHERE  t.timestampGDH > ? and t.timestampGDH < ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, ancienDate);
                        setTimestamp(2, newDate);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    /**
     * TVA 20
     *
     * @param ancienDate
     * @param newDate
     * @return
     * @throws BasicException
     */
    public final Double getSumTotauxPeriodeTVA20(final Date ancienDate, final Date newDate) throws BasicException {

        Object recsales[] = (Object[]) new StaticSentence(s,
                "SELECT SUM ( t.TVA_20) FROM grand_total t WHERE  t.timestampGDH > ? and t.timestampGDH < ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, ancienDate);
                        setTimestamp(2, newDate);
                    }
                });
        if (recsales == null) {
            return null;
        } else {
            return (Double) recsales[0];
        }
    }


    /**
     * Pour supprimer un ligne en utilisant seulement l'ID & le nom de table
     *
     * @param tableName
     * @param id
     * @throws BasicException
     */
    public void deleteLigneById(final String tableName, final String id) throws BasicException {
        // tableName goes into the SQL text as given, so it must be an exact table name that has an
        // ID column. The id is bound as a string.
        new PreparedSentence(s, "DELETE FROM " + tableName + " WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, id);
                    }
                });
    }


    public void deleteAllLines(final String tableName) throws BasicException {
        // This removes every row of the table, with no filter.
        new StaticSentence(s, "DELETE FROM " + tableName + " ", null).exec();
    }

    
    /**
     * This overload only passes the builder's text to the static signer.
     */
    private String signer(StringBuilder ticketEmprinte) {
        return signer(ticketEmprinte.toString());
    }

    

     /**
      * Writes every missing closure of the given type up to dateFinPeriode: j, m or a, with
      * anything else treated as j. Each new row chains its cumuls and signature from the latest
      * stored row, and a perpetual-reset check follows.
      */
     private void insertGrandTotalPeriode(final String typePeriode, final Date dateFinPeriode, String idUser) throws BasicException,BasicException{
       
       GrandTotalPeriode lastPeriode;
       GrandTotalPeriode grandTotalPeriode =  getLastGrandTotalPeriode(typePeriode);
       final String idGRAND;
       int PERIODE_INCREMENT;
       switch (typePeriode) {
             
               case "a" :
                   idGRAND=DateUtils.SDF_ID_YEAR_PERIOD.format(dateFinPeriode);//id année
                   // Writes the shared formatter field. insertCloturePeriode reads it to build
                   // ids, so it must be set here before any insert call.
                   dateFormatterId = DateUtils.SDF_ID_YEAR_PERIOD;
                   PERIODE_INCREMENT= Calendar.YEAR;
                   break;
              case "j" : 
                   idGRAND=DateUtils.SDF_ID_DAY_PERIOD.format(dateFinPeriode);// id Jour
                   dateFormatterId = DateUtils.SDF_ID_DAY_PERIOD;
                   PERIODE_INCREMENT= Calendar.DATE;
                   break;
             case "m" : 
                   idGRAND=DateUtils.SDF_ID_MONTH_PERIOD.format(dateFinPeriode); //id mois
                   dateFormatterId = DateUtils.SDF_ID_MONTH_PERIOD;
                   PERIODE_INCREMENT= Calendar.MONTH;
                   break;
               default : 
                   idGRAND=DateUtils.SDF_ID_DAY_PERIOD.format(dateFinPeriode);// id Jour
                   dateFormatterId = DateUtils.SDF_ID_DAY_PERIOD;
                   PERIODE_INCREMENT= Calendar.DATE;
        }

       // Without any ticket or earlier period there is nothing to close, and the method does
       // nothing.
       final GrandTotalTicket firstGrandTotalTicket= getFirstTotalTicket();
       if(firstGrandTotalTicket != null || grandTotalPeriode != null){ 
       
       Date today =new Date();
       Date datestartPeriode=null ;
       
       if(firstGrandTotalTicket != null)  {
            
            // Starts one millisecond before the first ticket's timestamp.
            datestartPeriode = new Date (firstGrandTotalTicket.getTimestampGDH().getTime() -1);
            
       }
       
       if(grandTotalPeriode != null) {
       
            if(grandTotalPeriode.getTimestampGDH()!=null) {
                 // An existing period restarts the walk from its own id rather than from the first
                 // ticket.
                 datestartPeriode =  DateUtils.getDateFromString(grandTotalPeriode.getId());
                 
            } 
            calendar.setTime(datestartPeriode);
       
            GrandTotalPeriode lastOne=  grandTotalPeriode;
            long diff = today.getTime() - datestartPeriode.getTime();
            long HoursDiff = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
            boolean isNotoday=true;
            // Day periods wait until their start lies at least 30 hours in the past; from a start
            // at 00:00 that is 06:00 the next day. Other period types have no such delay.
            if(!typePeriode.equals("j")) {isNotoday= true;} else {isNotoday = HoursDiff >= 30;}
            
            while(datestartPeriode.before(dateFinPeriode) && !DateUtils.isToday(datestartPeriode) && isNotoday)  {      

                                 // Skips a period whose id is already the latest row, so rerunning
                                 // over the same range writes nothing twice.
                                 if(!lastOne.getId().equals(dateFormatterId.format(datestartPeriode)) && !DateUtils.isToday(datestartPeriode)) {
                                    
                                    insertCloturePeriode(typePeriode,datestartPeriode, lastOne.getCumulPerpetual(), lastOne.getCumulPerpetualReel(),lastOne.getSignature(), idUser,lastOne.isBefore_perpetual_reset());
                                    
                                }
                    
                                 calendar.add(PERIODE_INCREMENT, 1);
                                  datestartPeriode = calendar.getTime();
                                  // Re-read after each step so the next period chains from the
                                  // cumuls and signature just written.
                                  lastOne =  getLastGrandTotalPeriode(typePeriode);
                                  diff = today.getTime() - datestartPeriode.getTime();
                                  HoursDiff = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
                                  
                                  if(!typePeriode.equals("j")) {isNotoday= true;} else {isNotoday = HoursDiff >= 30;}
                            } //end while
       
                            /*
                             * On vérifie si la période s'est bien insérée dans la table
                             */
                            if(lastOne!= null && new Integer(lastOne.getId()) < new Integer(idGRAND)  && !DateUtils.isToday(datestartPeriode) && isNotoday) {

                                // Catch-up for the end period when the loop stopped before
                                // reaching it. Ids are compared as integers, which orders them by
                                // date because they are year-first digit strings.
                                insertCloturePeriode(typePeriode, datestartPeriode,lastOne.getCumulPerpetual(), lastOne.getCumulPerpetualReel(),lastOne.getSignature(),idUser,lastOne.isBefore_perpetual_reset());

                            }
            
       }  else { //grandTotalPeriode est nul (Date premiere)  
       
           // With no earlier period, a first ticket before 06:00 belongs to the previous day, so
           // the first daily closure steps back one day.
           if(datestartPeriode != null && datestartPeriode.getHours()<6 && typePeriode !=null && typePeriode.equals("j")){
               calendar.setTime(datestartPeriode);
               calendar.add(PERIODE_INCREMENT, -1);
               datestartPeriode = calendar.getTime();
           }
           
           
           if (new Integer( dateFormatterId.format(datestartPeriode))<=new Integer( dateFormatterId.format(dateFinPeriode)) && !DateUtils.isToday(datestartPeriode)) {// si la date du jour <= à datefin (non clôturé)
                    calendar.setTime(datestartPeriode);
                    // First row of a chain: zero cumuls and no previous signature.
                    insertCloturePeriode(typePeriode,datestartPeriode,0,0,null, idUser,false);
                    calendar.add(PERIODE_INCREMENT, 1);
                    datestartPeriode =  calendar.getTime();
        
                 
           }
           
            while(datestartPeriode.before(dateFinPeriode))  {      

                                lastPeriode =  getLastGrandTotalPeriode(typePeriode);
                                 if(!lastPeriode.getId().equals(dateFormatterId.format(datestartPeriode)) && !DateUtils.isToday(datestartPeriode)) {
                                    
                                    insertCloturePeriode(typePeriode,datestartPeriode,lastPeriode.getCumulPerpetual(),lastPeriode.getCumulPerpetualReel(),lastPeriode.getSignature(), idUser,lastPeriode.isBefore_perpetual_reset());
                                    
                                }
                    
                                 calendar.add(PERIODE_INCREMENT, 1);
                                  datestartPeriode = calendar.getTime();
                            } //end while
            
            lastPeriode =  getLastGrandTotalPeriode(typePeriode);
            /*
             * On vérifie si la période s'est bien insérée dans la table
             */
            if(lastPeriode!= null && new Integer(lastPeriode.getId()) < new Integer(idGRAND)  && !DateUtils.isToday(datestartPeriode)) {

                insertCloturePeriode(typePeriode, datestartPeriode,lastPeriode.getCumulPerpetual(), lastPeriode.getCumulPerpetualReel(),lastPeriode.getSignature(),idUser,lastPeriode.isBefore_perpetual_reset());

            }
       }//end else if
       
       
       
       
       
       // Runs whenever a ticket or period exists, even if no row was inserted.
       checkCumulPerpetualReset(idUser,false); 
       }
      }



    /**
     * Writes one closure row for the period containing todayDate, with its totals, perpetual
     * cumuls and a signature linked to previousSignature. It then records the signature in the
     * registry and logs the closure in the journal.
     */
    private void insertCloturePeriode(final String typePeriode, final Date todayDate, final double cumulPerpetualPrevious, final double cumulPerpetualReelPrevious,String previousSignature, String idUser, boolean lastGTP_before_perpetual_reset) throws BasicException {
        // Relies on dateFormatterId having been set by the caller for the same period type.
        String idGRAND = dateFormatterId.format(todayDate);

        GrandTotalPeriode gtp =  getGrandTotalPeriodeById(idGRAND); // si l'objet n'est pas encore enregistré ALORS
        // Inserts only when no row has this id, so a second call for the same period writes
        // nothing.
        if (gtp==null){

            Date dateEnd=new Date();
            switch (typePeriode) {
                case "a":
                    // Date years count from 1900 and months from 0, so this is 1 January of the
                    // following year.
                    dateEnd = new Date(todayDate.getYear()+1, 0 ,1);
                    break;
                case "j" :
                    DateUtils.setDateHours(todayDate, dateEnd);
                    break;
                case "m" : 
                    DateUtils.setDateMonths(todayDate, dateEnd);
                    break;
            }
        
            // The cloture service is only needed for daily figures.
            if (!typePeriode.equals("a"))
                    mClotureService = ClotureService.getInstance(this, (JRootApp) BasicStorage.getObject("APP_ROOT_INSTANCE"));

            
            // Yearly figures roll up from monthly rows, monthly from daily rows, and daily come
            // from the cloture service over the period.
            HashMap<String,Object> map_infos =  typePeriode.equals("a") ? getFinancialInfoPeriode(idGRAND,"m") :
                                                typePeriode.equals("m") ?  getFinancialInfoPeriode(idGRAND,"j") :
                                                mClotureService.getFinancialReportInfo(todayDate,dateEnd);
          
            // Taken once so the signature, timestampGDH and horodatage all carry the same instant.
            Date thisTimeStampe = new Date();
            final double cumul;
            double cumul_after_perpatual_reset;
            final double cumulPerpetual, cumulPerpetualReel;
            double cumulPerpetualReelAnnual,cumulPerpetualAnnual;
            double totalTVAPeriode5, totalTVAPeriode10, totalTVAPeriode20,totalTVAPeriode0, totalTVAPeriode_7_7, totalTVAPeriode_2_5, totalTVAPeriode_2_1, totalTVAPeriode_8_5;  
            final double cumuleABS;
            double cumulABS_after_perpatual_reset;
            final StringBuilder builderEmprinteGrandPeriode = new StringBuilder() ;
            final String signature;//Signature de la période
            final boolean before_perpetual_reset;

            cumulPerpetualAnnual=0;
            cumulPerpetualReelAnnual=0;
 
                   /*
                   * Appel aux méthodes qui calculent les sinon totaux
                   */
                    cumul =  getCumulePeriode(todayDate, typePeriode, false,idGRAND); 
                    totalTVAPeriode5 = getTVAPeriode(todayDate,typePeriode,"TVA_5_5",idGRAND);
                    totalTVAPeriode10 = getTVAPeriode(todayDate,typePeriode,"TVA_10",idGRAND);
                    totalTVAPeriode20 = getTVAPeriode(todayDate,typePeriode,"TVA_20",idGRAND);
                    totalTVAPeriode0 = getTVAPeriode(todayDate,typePeriode,"TVA_0",idGRAND);
                    totalTVAPeriode_7_7 = getTVAPeriode(todayDate,typePeriode,"TVA_7_7",idGRAND);
                    totalTVAPeriode_2_5 = getTVAPeriode(todayDate,typePeriode,"TVA_2_5",idGRAND);
                    totalTVAPeriode_2_1 = getTVAPeriode(todayDate,typePeriode,"TVA_2_1",idGRAND);
                    totalTVAPeriode_8_5 = getTVAPeriode(todayDate,typePeriode,"TVA_8_5",idGRAND);
                    cumuleABS= getCumulePeriodeABS(todayDate, typePeriode,false);
                    
                    cumul_after_perpatual_reset=cumul;
                    cumulABS_after_perpatual_reset=cumuleABS;
                    
                    /*
                     * Si la date de mise à jour du SIRET est postérieure à la date de fin de période on est dans : before_perpetual_reset
                     * Sinon :  after_perpetual_reset
                     */
                    MarqueNFC marqueNFC = getMarqueNF();
                    
                    // A period counts as before the reset only when the SIRET update falls after
                    // its end date. With no marque or no update date, every period is treated as
                    // after the reset.
                    before_perpetual_reset = marqueNFC != null && marqueNFC.getUpdate_siret_at() != null && marqueNFC.getUpdate_siret_at().after(dateEnd);
                    
                    // Once the reset date is at or before the period end, both period amounts are
                    // recomputed with the reset flag set.
                    if(!before_perpetual_reset && marqueNFC != null && marqueNFC.getUpdate_siret_at() != null) {
                         cumul_after_perpatual_reset =  getCumulePeriode(todayDate, typePeriode, true,idGRAND) ;
                         cumulABS_after_perpatual_reset= getCumulePeriodeABS(todayDate, typePeriode,true);
                    }
                   
                   
                    /*
                     * On ajoute le total perpétuel correspondant à la clôture annuelle
                     */
                    if(typePeriode.equals("a")){
                        GrandTotalPeriode lastMonthlygtp =  getLastMonthlyGrandTotalPeriode(todayDate);
                        System.out.println("++++++++++ lastMonthlygtp : " +lastMonthlygtp);
                        if ( lastMonthlygtp != null ) {
                            cumulPerpetualAnnual=  lastMonthlygtp.getCumulPerpetual();
                            cumulPerpetualReelAnnual = lastMonthlygtp.getCumulPerpetualReel();
                        }
                        
                    }  

                    // Annual rows copy the perpetual total of the last monthly row, or 0 if there
                    // is none. Other periods add the absolute period amount to the previous total.
                    // The exception is the first period after a SIRET reset, which restarts from
                    // this period alone. For example, a previous total of 1000 and a period of 250
                    // give 1250, but only 250 when the previous row was before the reset.
                    cumulPerpetual = typePeriode.equals("a") ? cumulPerpetualAnnual : before_perpetual_reset ? cumulPerpetualPrevious + Math.abs(cumuleABS) :
                                    lastGTP_before_perpetual_reset ? Math.abs(cumulABS_after_perpatual_reset) : cumulPerpetualPrevious + Math.abs(cumulABS_after_perpatual_reset);
                    
                    // Chains like the absolute total above, but with signed period amounts instead
                    // of absolute ones.
                    cumulPerpetualReel = typePeriode.equals("a") ? cumulPerpetualReelAnnual : before_perpetual_reset ? NumericUtils.round(cumulPerpetualReelPrevious + cumul) : 
                                         lastGTP_before_perpetual_reset ? cumul_after_perpatual_reset : cumulPerpetualReelPrevious + cumul_after_perpatual_reset;

                   /*
                   * On ajoute la totalTVAPeriode à l'emprinte grand total
                   */
                    addTvaToSignature(builderEmprinteGrandPeriode, totalTVAPeriode5, totalTVAPeriode10, totalTVAPeriode20,totalTVAPeriode0,totalTVAPeriode_7_7,totalTVAPeriode_2_5,totalTVAPeriode_2_1,totalTVAPeriode_8_5);

                   /*
                   * On ajoute le grand total perpétuel à l'emprinte grand total
                   */
                    builderEmprinteGrandPeriode.append(",")
                                    .append((long)(NumericUtils.round(cumul)*100)).append(",")
                                    .append((long)NumericUtils.round(cumulPerpetualReel*100)).append(",")
                                    .append(DateUtils.SDF_DATE_SIGNATURE.format(thisTimeStampe)).append(",")
                                    .append(idGRAND);
                                                      
                   boolean boolPreviousSig=false;
                   /*
                   * On ajoute la signature de la période précédente à l'emprinte grand total perpétuel
                   */
                   if (previousSignature == null){ 
                      // The previous signature links each row to the one before. ",N," marks the
                      // first row of a chain, and ",O," followed by the previous signature marks
                      // every later row.
                      builderEmprinteGrandPeriode.append(",N,");
                     } else {
                       boolPreviousSig=true;
                       builderEmprinteGrandPeriode.append(",O,").append(previousSignature);
                   }
                   
                   String regVar="";
                   switch (typePeriode) {

                            case "j":
                                regVar="gtpdj";
                                break;
                            case "m":
                                regVar="gtpdm";
                                break;
                             case "a":
                                regVar="gtpda";
                                break;   
                        }

                  
                  // The registry for this period type is checked against the previous signature,
                  // or an empty one for a first row, before the new row is signed.
                  if (!boolPreviousSig)
                        {
                            detecter.detectDeletion(regVar,"");

                        }else
                        {
                            detecter.detectDeletion(regVar, previousSignature);

                        }
                  
                  // Signs the string built above. Its field order, the hundredths amounts, the
                  // timestamp format and the separators all decide the result, so any change there
                  // gives a different signature for the same data.
                  signature = signer(builderEmprinteGrandPeriode.toString());//On récupère la signature de la période

                   // Values are bound by position to this 55-column list, so a new column needs
                   // its setter at the matching index.
                   new PreparedSentence(s, "INSERT INTO GRAND_TOTAL_PERIODE (id, grand_total, grand_total_Perpetual, TVA_5_5, TVA_10, TVA_20, type_periode , signature,   timestampGDH ,horodatage, grand_total_Perpetual_reel,  CASH_TOTAL, CB_TOTAL, TR_TOTAL, DEBIT_TOTAL, CREDIT_EMPLOYEE_TOTAL, LOYALTY_CARD, CASHDRO_TOTAL, CACH_GLORY_TOTAL, VIRMENT_TOTAL, CHEQUE_TOTAL, AVOIR_DECAISSE_TOTAL, AVOIR_ENCAISSE_TOTAL,  TVA_5_5_HT, TVA_10_HT, TVA_20_HT, NUMBER_ORDERS, NUMBER_PRODUCTS_SOLD,  TURNOVER_CANCELED, TOTAL_ORDERS_AT_SPOT, TOTAL_ORDERS_TAKE_AWAY, TOTAL_ORDERS_DELIVERY, TOTAL_ORDERS_UBER, TOTAL_ORDERS_DELIVERO, NUMBER_CB, NUMBER_TR, TOTAL_DISCOUNT, TOTAL_DISCOUNT_LINES, INSERT_FINANCIAL_INFOS, TOTAL_ORDERS_JUST_EAT, TVA_0, TVA_0_HT, TOTAL_ORDERS_DRIVE, TVA_7_7, TVA_2_5, TVA_2_1, TVA_8_5, TVA_7_7_HT, TVA_2_5_HT, TVA_2_1_HT, TVA_8_5_HT, TWINT_TOTAL, TOTAL_ORDERS_SMOOD, CHEQUE_VACANCES_TOTAL, BEFORE_PERPETUAL_RESET) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams(){

                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, idGRAND);
                            setDouble(2, NumericUtils.round(cumul));
                            setDouble(3, NumericUtils.round(cumulPerpetual));
                            setDouble(4, NumericUtils.round(totalTVAPeriode5));
                            setDouble(5, NumericUtils.round(totalTVAPeriode10));
                            setDouble(6, NumericUtils.round(totalTVAPeriode20));
                            setString(7,typePeriode);
                            setString(8, signature);
                            setTimestamp(9, thisTimeStampe);
                            setString(10, DateUtils.SDF_DATE_SIGNATURE.format(thisTimeStampe));
                            setDouble(11, NumericUtils.round(cumulPerpetualReel));
                            // Every map entry read below must be present. NUMBER_ORDERS, NUMBER_CB
                            // and NUMBER_TR are unboxed to int and fail when absent.
                            setDouble(12,NumericUtils.round((Double)map_infos.get("CASH_TOTAL")) );                        
                            setDouble(13,NumericUtils.round((Double)map_infos.get("CB_TOTAL")) );
                            setDouble(14,NumericUtils.round((Double)map_infos.get("TR_TOTAL")) );
                            setDouble(15,NumericUtils.round((Double)map_infos.get("DEBIT_TOTAL")) );
                            setDouble(16,NumericUtils.round((Double)map_infos.get("CREDIT_EMPLOYEE_TOTAL")) );                        
                            setDouble(17,NumericUtils.round((Double)map_infos.get("LOYALTY_CARD")) );
                            setDouble(18,NumericUtils.round((Double)map_infos.get("CASHDRO_TOTAL")) );
                            setDouble(19,NumericUtils.round((Double)map_infos.get("CACH_GLORY_TOTAL")) );
                            setDouble(20,NumericUtils.round((Double)map_infos.get("VIRMENT_TOTAL")) );                        
                            setDouble(21,NumericUtils.round((Double)map_infos.get("CHEQUE_TOTAL")) );
                            // The map keys AVOIR_TOTAL_DECAISSE and AVOIR_TOTAL_ENCAISSE differ
                            // from their column names.
                            setDouble(22,NumericUtils.round((Double)map_infos.get("AVOIR_TOTAL_DECAISSE")) );
                            setDouble(23,NumericUtils.round((Double)map_infos.get("AVOIR_TOTAL_ENCAISSE")) );  
                            setDouble(24,NumericUtils.round((Double)map_infos.get("TVA_5_5_HT")) );                        
                            setDouble(25,NumericUtils.round((Double)map_infos.get("TVA_10_HT")) );
                            setDouble(26,NumericUtils.round((Double)map_infos.get("TVA_20_HT")) );
                            
                            setInt(27,(Integer)map_infos.get("NUMBER_ORDERS"));
                            setDouble(28,NumericUtils.round((Double)map_infos.get("NUMBER_PRODUCTS_SOLD")) );
                            setDouble(29,NumericUtils.round((Double)map_infos.get("TURNOVER_CANCELED")) );
                            setDouble(30,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_AT_SPOT")) );                        
                            setDouble(31,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_TAKE_AWAY")) );
                            setDouble(32,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_DELIVERY")) );
                            setDouble(33,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_UBER")) );                        
                            setDouble(34,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_DELIVERO")) );
                            setInt(35,(Integer)map_infos.get("NUMBER_CB"));
                            setInt(36,(Integer)map_infos.get("NUMBER_TR"));
                            setDouble(37,NumericUtils.round((Double)map_infos.get("TOTAL_DISCOUNT")) );
                            setDouble(38,NumericUtils.round((Double)map_infos.get("TOTAL_DISCOUNT_LINES")) );
                            // INSERT_FINANCIAL_INFOS is always true for rows written here.
                            setBoolean(39, true);
                            setDouble(40,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_JUST_EAT")) );                        
                            setDouble(41,NumericUtils.round(totalTVAPeriode0));
                            setDouble(42,NumericUtils.round((Double)map_infos.get("TVA_0_HT")) );                        
                            setDouble(43,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_DRIVE")) );
                            setDouble(44,NumericUtils.round(totalTVAPeriode_7_7));
                            setDouble(45,NumericUtils.round(totalTVAPeriode_2_5));
                            setDouble(46,NumericUtils.round(totalTVAPeriode_2_1));
                            setDouble(47,NumericUtils.round(totalTVAPeriode_8_5));
                            setDouble(48,NumericUtils.round((Double)map_infos.get("TVA_7_7_HT")) );                        
                            setDouble(49,NumericUtils.round((Double)map_infos.get("TVA_2_5_HT")) );
                            setDouble(50,NumericUtils.round((Double)map_infos.get("TVA_2_1_HT")) );
                            setDouble(51,NumericUtils.round((Double)map_infos.get("TVA_8_5_HT")) );
                            setDouble(52,NumericUtils.round((Double)map_infos.get("TWINT_TOTAL")) );
                            setDouble(53,NumericUtils.round((Double)map_infos.get("TOTAL_ORDERS_SMOOD")) );
                            setDouble(54,NumericUtils.round((Double)map_infos.get("CHEQUE_VACANCES_TOTAL")) );
                            setBoolean(55, before_perpetual_reset);

                        }
                    }); 

                      // Registered only after the insert returns, so a failed insert never leaves
                      // its signature in the registry.
                      detecter.pushToRegistre(regVar, signature);   

                      //loggue un évènement dans le journal valable ici pour toutes les clotûres
                      try {
                            // Journal failures are logged and swallowed, because the row and the
                            // registry entry are already written.
                            switch (typePeriode) {
                                case "j":
                                    String annee = idGRAND.substring(0, 4);
                                    String mois = idGRAND.substring(4, 6);
                                    String jour = idGRAND.substring(6, idGRAND.length());
                                    // Only daily closures update lastCloturedday.
                                    lastCloturedday = Integer.valueOf(idGRAND);
                                    Journal.writeToJET(new Event(50, "Cloture journalière", idUser, "Jour cloturé", thisTimeStampe.getTime(), annee+"-"+mois+"-"+jour));
                                    break;
                                case "m":
                                    annee = idGRAND.substring(0, 4);
                                    mois = idGRAND.substring(4, idGRAND.length());
                                    // getMonthForInt takes a zero-based month, hence the minus
                                    // one.
                                    Journal.writeToJET(new Event(50, "Cloture de préiode", idUser, "Mois cloturé", thisTimeStampe.getTime(), getMonthForInt(new Integer(mois) - 1) + " " + annee));
                                    break;
                                case "a":
                                    annee = idGRAND;
                                    Journal.writeToJET(new Event(60, "Cloture d'exercice", idUser, "Année cloturée", thisTimeStampe.getTime(), annee + ""));
                                    break;
                            }
                            
                      } catch (Exception ex) {
                          LogToFile.log("severe", ex.getMessage() , ex);
                      }

                   

       }
  }


    /**
     * Only "j" is computed here. A null or any other type goes to the string-period overload, with
     * date_periode first and the table name "grand_total".
     */
    public final Double getCumulePeriode(final Date myDate, final String typePeriode, boolean after_perpetual_reset, String date_periode) throws BasicException {

        // When after_perpetual_reset is set, rows flagged as before the perpetual reset are left
        // out of the sum.
        String request = after_perpetual_reset ? " AND t.BEFORE_PERPETUAL_RESET = 0 " : "";
        // getYear() counts from 1900 and getMonth() from 0. Both are shifted, so a getMonth() of 0
        // becomes month 1.
        int myYear = myDate.getYear() + 1900;
        if (typePeriode != null && typePeriode.equals("j")) {
            int myDay = myDate.getDate();
            int myMonth = myDate.getMonth() + 1;
            Object[] recsales = null;
            if (typePeriode.equals("j")) {

                final Date dateEnd = new java.util.Date();
                // dateStart is a copy of myDate's time, so myDate itself is never passed to
                // setDateHours.
                final Date dateStart = new java.util.Date(myDate.getTime());
                DateUtils.setDateHours(dateStart, dateEnd);
                String query = "SELECT SUM ( t.grand_total)"
                        + " FROM grand_total t "
                        + "WHERE t.timestampGDH >= ? AND t.timestampGDH < ? " + request;

                recsales = (Object[]) new StaticSentence(s, query, SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
                    public void writeValues() throws BasicException {

                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
            }


            // SUM over no matching rows gives SQL NULL: a day without sales sums to 0.
            if (recsales == null || recsales[0] == null) {
                return 0.0;
            }
            return (Double) recsales[0];

        } else {
            return getCumulePeriode(date_periode, "grand_total", after_perpetual_reset, typePeriode);
        }

    }


    public ArchivPeriode getLastArchivPeriode(String typePeriode) throws BasicException {
        // The cast orders ids numerically, so "10" sorts above "9". Every id of this type must
        // therefore parse as an integer. Returns null when no archive of this type exists.
        List<ArchivPeriode> listTotaux = new PreparedSentence(s, requestArchivPeriode + "FROM ARCHIV_PERIODE where type_PERIODE = ? order by CAST(id AS INTEGER) desc FETCH FIRST 1 rows only  ", SerializerWriteString.INSTANCE, ArchivPeriode.getSerializerRead()).list(typePeriode);
        if (listTotaux.size() > 0) {

            return listTotaux.get(0);
        } else {
            return null;
        }
    }


    public GrandTotalPeriode getGrandTotalPeriodeById(String id) throws BasicException {
        GrandTotalPeriode listTotaux = (GrandTotalPeriode) new PreparedSentence(s, requestGTP + " where id = ?  ", SerializerWriteString.INSTANCE, GrandTotalPeriode.getSerializerRead()).find(id);
        if (listTotaux != null) {
            return listTotaux;
        } else {
            return null;
        }
    }


    public final List<Facture> getFacturesByPeriode(final String typePeriode, final Date myDate) throws BasicException {
        int myDay = myDate.getDate();
        int myMonth = myDate.getMonth() + 1;
        int myYear = myDate.getYear() + 1900;
        List<Facture> factures = new ArrayList<>();
        // A null typePeriode throws here, and so do the other list methods.
        if (typePeriode.equals("j")) {

            final Date dateEnd = new java.util.Date();
            final Date dateStart = new java.util.Date(myDate.getTime());
            DateUtils.setDateHours(dateStart, dateEnd);

            // The inner join to GRAND_TOTAL drops invoices that have no grand-total row.
            factures = new PreparedSentence(s, requestFacture + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND  F.date_created>= ?  and F.date_created < ? ORDER BY F.id  ", SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setTimestamp(2, dateStart);
                    setTimestamp(3, dateEnd);

                }
            });

            // Only the range branch fills each invoice through setInfoFacture. The month and year
            // lists are returned as read.
            for (Facture facture : factures) {
                setInfoFacture(facture);
            }

   
        } else if (typePeriode.equals("m")) {

            factures = new PreparedSentence(s, requestFacture + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND  YEAR (F.date_created) = ? and  MONTH(F.date_created)= ?  ORDER BY F.id ", SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setInt(2, myYear);
                    setInt(3, myMonth);

                }
            });
        } else {
            factures = new PreparedSentence(s, requestFacture + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND  YEAR (F.date_created) = ?   ORDER BY F.id ", SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setInt(2, myYear);
                }
            });
        }

        return factures;

    }


    public final List<TicketInfo> getTicketsByPeriode(final String typePeriode, final Date myDate) throws BasicException {
        int myDay = myDate.getDate();
        int myMonth = myDate.getMonth() + 1;
        int myYear = myDate.getYear() + 1900;
        if (typePeriode.equals("j")) {

            final Date dateEnd = new java.util.Date();
            final Date dateStart = new java.util.Date(myDate.getTime());
            DateUtils.setDateHours(dateStart, dateEnd);

            // The range filter is on a GRAND_TOTAL column, so tickets without a grand-total row
            // drop out despite the outer join. The month and year branches filter on the receipt
            // date instead.
            List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "LEFT OUTER JOIN GRAND_TOTAL G ON G.ticket = T.ID WHERE C.token = ? AND G.timestampGDH >= ? and  G.timestampGDH < ?   ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setTimestamp(2, dateStart);
                    setTimestamp(3, dateEnd);

                }
            });

            for (TicketInfo ticket : tickets) {

                if (ticket != null) {
                    int idTable = ticket.getIdTable();
                    // A table id of -1 means the ticket has no table, and its table is set to
                    // null.
                    ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                }
            }
            return tickets;

        } else if (typePeriode.equals("m")) {

            List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE C.token = ? AND YEAR(R.DATENEW) = ? and  MONTH(R.DATENEW) = ?   ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setInt(2, myYear);
                    setInt(3, myMonth);
                }
            });

            for (TicketInfo ticket : tickets) {

                if (ticket != null) {
                    int idTable = ticket.getIdTable();
                    ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                }
            }
            return tickets;

        } else {
            List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE C.token = ? AND YEAR(R.DATENEW) = ?  ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setInt(2, myYear);
                }
            });
            for (TicketInfo ticket : tickets) {

                if (ticket != null) {
                    int idTable = ticket.getIdTable();
                    ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                }
            }
            return tickets;

        }

    }


    public List<TotaleEncaissement> getTotalEncaissementByPeriode(final String typePeriode, final Date myDate) throws BasicException {
        int myDay = myDate.getDate();
        int myMonth = myDate.getMonth() + 1;
        int myYear = myDate.getYear() + 1900;
        if (typePeriode.equals("j")) {

            final Date dateEnd = new java.util.Date();
            final Date dateStart = new java.util.Date(myDate.getTime());
            DateUtils.setDateHours(dateStart, dateEnd);
            // The WHERE conditions on C and G drop rows where those left joins found nothing.
            return new PreparedSentence(s, requestTotalEncaissement + "LEFT JOIN TICKETS as T ON E.ticket = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN RECEIPTS as R on R.ID = T.ID LEFT JOIN GRAND_TOTAL as G on G.ticket = T.ID WHERE C.token = ? AND G.timestampGDH >= ? and  G.timestampGDH < ?   ", SerializerWriteParams.INSTANCE, TotaleEncaissement.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setTimestamp(2, dateStart);
                    setTimestamp(3, dateEnd);

                }
            });

        } else if (typePeriode.equals("m")) {
            return new PreparedSentence(s, requestTotalEncaissement + "LEFT JOIN TICKETS as T ON E.ticket = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN RECEIPTS as R on R.ID = T.ID LEFT JOIN GRAND_TOTAL as G on G.ticket = T.ID WHERE C.token = ? AND YEAR(G.timestampGDH)= ? and MONTH(G.timestampGDH)= ?  ", SerializerWriteParams.INSTANCE, TotaleEncaissement.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setInt(2, myYear);
                    setInt(3, myMonth);
                }
            });

        } else {
            return new PreparedSentence(s, requestTotalEncaissement + "LEFT JOIN TICKETS as T ON E.ticket = T.ID LEFT JOIN caisse C ON T.caisse = C.ID LEFT JOIN RECEIPTS as R on R.ID = T.ID LEFT JOIN GRAND_TOTAL as G on G.ticket = T.ID WHERE C.token = ? AND YEAR(G.timestampGDH)= ? ", SerializerWriteParams.INSTANCE, TotaleEncaissement.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setString(1, AppLocal.token);
                    setInt(2, myYear);

                }
            });
        }
    }


    public List<GrandTotalTicket> getGrandTotalTicketByPeriode(final String typePeriode, final Date myDate) throws BasicException {
        int myDay = myDate.getDate();
        int myMonth = myDate.getMonth() + 1;
        int myYear = myDate.getYear() + 1900;
        if (typePeriode.equals("j")) {

            final Date dateEnd = new java.util.Date();
            final Date dateStart = new java.util.Date(myDate.getTime());
            DateUtils.setDateHours(dateStart, dateEnd);

            // There is no token filter here, so grand totals from every till are returned, oldest
            // first.
            return new PreparedSentence(s, requestGrandToTalTicket + "FROM GRAND_TOTAL WHERE  timestampGDH >= ? and timestampGDH < ?  order by timestampGDH ", SerializerWriteParams.INSTANCE, GrandTotalTicket.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setTimestamp(1, dateStart);
                    setTimestamp(2, dateEnd);

                }
            });

        } else if (typePeriode.equals("m")) {

            return new PreparedSentence(s, requestGrandToTalTicket + "FROM GRAND_TOTAL WHERE  YEAR(timestampGDH)= ? and MONTH(timestampGDH)= ? order by timestampGDH ", SerializerWriteParams.INSTANCE, GrandTotalTicket.getSerializerRead()).list(new DataParams() {
                public void writeValues() throws BasicException {

                    setInt(1, myYear);
                    setInt(2, myMonth);
                }
            });

        } else {
            return new PreparedSentence(s, requestGrandToTalTicket + "FROM GRAND_TOTAL WHERE  YEAR(timestampGDH)= ? order by timestampGDH  ", SerializerWriteParams.INSTANCE, GrandTotalTicket.getSerializerRead()).list(new DataParams() {

                public void writeValues() throws BasicException {
                    setInt(1, myYear);

                }
            });
        }

    }


    /**
     * Synchronized and keyed on the period id. If an archive already exists for this id, the call
     * does nothing, so repeating it is harmless.
     */
    public synchronized void insertArchivagePeriode(final GrandTotalPeriode grandTotalPeriode, final String previousSignature, final String chemin, String  idUser) throws BasicException {

        ArchivPeriode lastArchv = getArchivPeriodeById(grandTotalPeriode.getId());
        if (lastArchv == null) {
            // This one instant is used in the signed text, in timestampGDH, in horodatage and in
            // the journal event, so all of them agree.
            final Date d = new Date();

            StringBuilder builderEmprinteGrandPeriode = new StringBuilder();
            addTvaToSignature(builderEmprinteGrandPeriode, grandTotalPeriode.getTva5(), grandTotalPeriode.getTva10(), grandTotalPeriode.getTva20(), grandTotalPeriode.getTva0(), grandTotalPeriode.getTva_7_7(), grandTotalPeriode.getTva_2_5(), grandTotalPeriode.getTva_2_1(), grandTotalPeriode.getTva_8_5());

            boolean isFirst = false;

            // The field order and separators are part of the signed text, and changing them
            // changes every signature from now on. The cumulative total is signed in hundredths: a
            // rounded 12.5 gives 1250. The long cast truncates rather than rounds.
            builderEmprinteGrandPeriode.append(",")
                    .append((long) (NumericUtils.round(grandTotalPeriode.getCumul()) * 100d))
                    .append(",")
                    .append(DateUtils.SDF_DATE_SIGNATURE.format(d))
                    .append(",")
                    .append("archivage");

            // "N" marks the first archive in the chain, with no previous signature appended. "O"
            // is followed by the previous archive's signature.
            if (previousSignature == null) {
                builderEmprinteGrandPeriode.append(",N,");
                isFirst = true;
            } else {
                builderEmprinteGrandPeriode.append(",O,")
                        .append(previousSignature);
            }

            String regVar = "";
            // Any other period type leaves regVar empty, and that empty name is passed to the
            // detecter.
            switch (grandTotalPeriode.getTypePeriode()) {
                case "j":
                    regVar = "archj";
                    break;
                case "m":
                    regVar = "archm";
                    break;
                case "a":
                    regVar = "archa";
                    break;
            }
            // The first archive passes an empty string rather than null as the previous signature.
            if (isFirst) {
                detecter.detectDeletion(regVar, "");

            } else {
                detecter.detectDeletion(regVar, previousSignature);
            }
    
            // The signature is computed before the insert so it can be stored in the same row.
            final String signature = signer(builderEmprinteGrandPeriode.toString());

            new PreparedSentence(s, "INSERT INTO ARCHIV_PERIODE (id, grand_total, grand_total_Perpetual, TVA_5_5, TVA_10, TVA_20, type_periode , signature,   timestampGDH, chemin, horodatage, TVA_0, TVA_7_7, TVA_2_5, TVA_2_1, TVA_8_5) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, grandTotalPeriode.getId());
                    setDouble(2, NumericUtils.round(grandTotalPeriode.getCumul()));
                    setDouble(3, NumericUtils.round(grandTotalPeriode.getCumulPerpetual()));
                    setDouble(4, NumericUtils.round(grandTotalPeriode.getTva5()));
                    setDouble(5, NumericUtils.round(grandTotalPeriode.getTva10()));
                    setDouble(6, NumericUtils.round(grandTotalPeriode.getTva20()));
                    setString(7, grandTotalPeriode.getTypePeriode());
                    setString(8, signature);
                    setTimestamp(9, d);
                    setString(10, chemin);
                    setString(11, DateUtils.SDF_DATE_SIGNATURE.format(d));
                    setDouble(12, NumericUtils.round(grandTotalPeriode.getTva0()));
                    setDouble(13, NumericUtils.round(grandTotalPeriode.getTva_7_7()));
                    setDouble(14, NumericUtils.round(grandTotalPeriode.getTva_2_5()));
                    setDouble(15, NumericUtils.round(grandTotalPeriode.getTva_2_1()));
                    setDouble(16, NumericUtils.round(grandTotalPeriode.getTva_8_5()));

                }
            });

            // The registry is updated only after the insert succeeds. A failed insert leaves the
            // last pushed signature unchanged.
            detecter.pushToRegistre(regVar, signature);

            // Journal failures are only logged. The archive row and the registry entry stay in
            // place.
            try {
                switch (grandTotalPeriode.getTypePeriode()) {
                    case "j":
                        final Date dateEnd = new java.util.Date();
                        // Day period ids are parsed as yyyyMMdd.
                        final Date dateStart = DateUtils.SDF_YYYYMMDD.parse(grandTotalPeriode.getId());
                        DateUtils.setDateHours(dateStart, dateEnd);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        
                        Journal.writeToJET(new Event(20, "Archivage fiscal de période", idUser, "Période concernée", d.getTime(), "de " + sdf.format(dateStart) + " à " + sdf.format(dateEnd)));

                        break;
                    case "m":

                        // A month id is four year digits followed by the month number. Month 3 is
                        // passed to getMonthForInt as 2.
                        String annee = grandTotalPeriode.getId().substring(0, 4);
                        String mois = grandTotalPeriode.getId().substring(4, grandTotalPeriode.getId().length());

                        Journal.writeToJET(new Event(20, "Archivage fiscal de période", idUser, "Période concernée", d.getTime(), getMonthForInt(new Integer(mois) - 1) + " " + annee));

                        break;
                    case "a":

                        // A year period id is the year itself.
                        annee = grandTotalPeriode.getId();

                        Journal.writeToJET(new Event(30, "Archivage fiscal d'exercice ", idUser, "Période de l'Archivage", d.getTime(), "" + annee));

                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }

    }


    /**
     * Stores one option line under the ticket line idLine. The generated key is written back into
     * the supplement.
     */
    private void addOptionLine(final OptionItemOrder supplement, final int idLine) throws SQLException {

        String SQL = "INSERT INTO Option_ticket (idCarte, nameCarte, idProduct, nameProduct, idOption, nameOption, idTicketLine, numberoption, is_bold, price, index_carte, number_free, separate, multiple, weight, display_free, force_free, printer, order_option, shift_option, NO_PRINTABLE, parent_supplement_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // This replaces the shared pstmt field on every call.
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

        pstmt.setInt(1, supplement.getIdCarte());
        pstmt.setString(2, supplement.getNameCarte());
        pstmt.setInt(3, supplement.getIdProduct());
        pstmt.setString(4, supplement.getNameProduct());
        // The supplement id goes into the idOption column.
        pstmt.setInt(5, supplement.getSupplement());
        pstmt.setString(6, supplement.getNameSupplement());
        pstmt.setInt(7, idLine);
        pstmt.setInt(8, supplement.getNumberOption());
        pstmt.setBoolean(9, supplement.getIsBold());
        pstmt.setDouble(10, supplement.getPrice());
        pstmt.setInt(11, supplement.getIndex_carte());
        pstmt.setInt(12, supplement.getNumber_free());
        pstmt.setBoolean(13, supplement.isSeparate());
        pstmt.setBoolean(14, supplement.isMultiple());
        pstmt.setString(15, supplement.getWeight());
        pstmt.setBoolean(16, supplement.isDisplay_free());
        pstmt.setBoolean(17, supplement.isForce_free());
        pstmt.setInt(18, supplement.getPrinter());
        pstmt.setInt(19, supplement.getOrder_option());
        pstmt.setInt(20, supplement.getShift_option());
        pstmt.setBoolean(21, supplement.isNo_printable());
        pstmt.setInt(22, supplement.getParent_supplement_id());

        pstmt.executeUpdate();

        ResultSet rs = pstmt.getGeneratedKeys();
        // If the driver returns no generated key, the supplement's id is set to 0.
        int id_option = 0;
        if (rs.next()) {
            int last_inserted_id = rs.getInt(1);
            id_option = last_inserted_id;

        }

        supplement.setId(id_option);
    }


    public void addMaintenanceOperation(final String operationName, final Date dateStartMaintenance, final Date dateEndMaintenance, final boolean finiched) throws BasicException {

        new PreparedSentence(s, "INSERT INTO Maintenance_Operation (  operation_Name, date_Start, date_end, finiched) VALUES( ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {

                setString(1, operationName);
                setTimestamp(2, dateStartMaintenance);
                setTimestamp(3, dateEndMaintenance);
                setBoolean(4, finiched);

            }
        });

    }


    public MaintenanceOperation getLastMaintenanceOperation() throws BasicException {

        // The highest id is treated as the latest operation. Returns null when the table is empty.
        List<MaintenanceOperation> operations = new PreparedSentence(s, "SELECT  id, operation_Name, date_Start, date_end, finiched FROM Maintenance_Operation ORDER BY id desc  FETCH FIRST 1 rows only", null, MaintenanceOperation.getSerializerRead()).list();
        if (operations.size() > 0) {
            return operations.get(0);
        }

        return null;

    }


    /**
     * @param maintenanceOperation
     * @throws BasicException
     */
    public void updateMaintenanceOperation(final MaintenanceOperation maintenanceOperation) throws BasicException {

        final PreparedSentence p = new PreparedSentence(s, "UPDATE  Maintenance_Operation SET operation_Name = ? , date_Start= ? , date_end = ? , finiched = ?"
                + " WHERE ID = ? ", SerializerWriteParams.INSTANCE);
        p.exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, maintenanceOperation.getOperationName());
                setTimestamp(2, maintenanceOperation.getDateStartMAintenance());
                setTimestamp(3, maintenanceOperation.getDateEndMaintenance());
                setBoolean(4, maintenanceOperation.isFiniched());
                setInt(5, (int) maintenanceOperation.getId());
            }

        });
    }


    /**
     * @param num
     * @return month name
     */
    public String getMonthForInt(int num) {
        String month = "wrong";

        DateFormatSymbols dfs = new DateFormatSymbols(Locale.FRANCE);
        String[] months = dfs.getMonths();

        // DateFormatSymbols.getMonths() returns 13 entries with an empty last one, so only 0 to 11
        // are accepted. Anything else returns "wrong".
        if (num >= 0 && num <= 11) {
            month = months[num];
        }
        return month;
    }


    /**
     * @param idDoc
     * @param type_doc
     * @return duplicata //get le dernière duplicata
     * @throws BasicException
     */
    public Duplicata getDuplicataByIdDoc(final String idDoc, final String type_doc) throws BasicException {

        // requestDuplicata must not end in a WHERE clause. The newest impression comes first, so
        // find returns the latest duplicata for that document and type.
        PreparedSentence ps = new PreparedSentence(s, this.requestDuplicata + " where id_Doc = ? and type_doc = ? ORDER BY date_impression desc", SerializerWriteParams.INSTANCE, Duplicata.getSerializerRead());
        Duplicata duplicata = (Duplicata) ps.find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, idDoc);
                setString(2, type_doc);
            }
        });

        return duplicata;
    }


    /**
     * @param year
     * @param month
     * @return tickets
     * @throws BasicException
     */
    //attribut des tables a des tickets
    public final List<TicketInfo> loadTicketMonth(final int year, final int month) throws BasicException {

        // requestTicket must end with whitespace because "WHERE" is appended with no leading
        // space. month uses SQL MONTH(), which counts from 1 to 12, unlike getMonthForInt. Only
        // paid tickets that are neither cancelled nor refunded, for the current AppLocal.token,
        // are returned.
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket
                + "WHERE  C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund'"
                + " AND YEAR(R.DATENEW) = ? AND MONTH(R.DATENEW) = ? ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);
                    }
                });
        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                // An idTable of -1 means the ticket has no table, so the table is set to null and
                // loadTable is not called.
                int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }
        return tickets;
    }


    /**
     * @param panier
     * @throws BasicException
     */
    public void addLog(final LogPanier panier) throws BasicException {

        new PreparedSentence(s, "INSERT INTO LOG_PANIER (user_delete, numero_order, multiply, price, nameProduct, discount, label_discount) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, panier.getIdUser());
                        setInt(2, panier.getNumero_order());
                        setDouble(3, panier.getMultiply());
                        setDouble(4, panier.getPrice());
                        setString(5, panier.getNameProduct());
                        setDouble(6, panier.getDiscount());
                        setString(7, panier.getLabelDiscount());
                    }
                });
    }


    /**
     * @param year
     * @param month
     * @param day
     * @return logsPanier
     * @throws BasicException
     */
    public final List<LogPanier> loadLogPanier(final int year, final int month, final int day) throws BasicException {

        // Matches one calendar day through separate year, month and day parts, with month and day
        // counted from 1.
        List<LogPanier> paniers = new PreparedSentence(s, "SELECT LP.id, P.ID, P.NAME as user_name, LP.numero_order, LP.multiply, LP.price, LP.nameProduct, LP.date_delete,"
                + "LP.discount, LP.label_discount FROM LOG_PANIER LP LEFT OUTER JOIN PEOPLE P ON LP.user_delete = P.ID "
		+ "WHERE YEAR(LP.date_delete) = ? AND MONTH(LP.date_delete) = ? AND DAY(LP.date_delete) = ? ORDER BY LP.date_delete desc ", SerializerWriteParams.INSTANCE, LogPanier.getSerializerRead()).list(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setInt(1, year);
				setInt(2, month);
				setInt(3, day);
			}
		});

		return paniers;
	}

	
        /**
         * @param date_start
         * @param date_finish
         * @return 
         * @throws BasicException 
         */
	public final List<LogPanier> loadLogPanier(final Date date_start, final Date date_finish) throws BasicException {

		// Both bounds are inclusive, so an entry stamped exactly at date_finish is included.
		List<LogPanier> paniers = new PreparedSentence(s, "SELECT LP.id, P.ID, P.NAME as user_name, LP.numero_order, LP.multiply, LP.price, LP.nameProduct, LP.date_delete,"
				+ "LP.discount, LP.label_discount FROM LOG_PANIER LP LEFT OUTER JOIN PEOPLE P ON LP.user_delete = P.ID "
				+ "WHERE LP.date_delete >= ? AND LP.date_delete <= ?  ORDER BY LP.date_delete desc ", SerializerWriteParams.INSTANCE, LogPanier.getSerializerRead()).list(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setTimestamp(1, date_start);
						setTimestamp(2, date_finish);
					}
				});

		return paniers;
	}


        /**
         * @param ingredient
         * @param idLine
         * @throws SQLException 
         */
	public void addIngredientLine(final ItemOrderInfo ingredient, final int idLine) throws SQLException {

		int last_inserted_id;
		String SQL = "INSERT INTO ingredient_ticket (idCarte, nameCarte, idProduct, nameProduct, idIngredient, nameIngredient, idTicketLine, index_carte) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
		// The statement is kept in the pstmt field and replaced on each call.
		// RETURN_GENERATED_KEYS lets the new row's ID be read back.
		pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
		pstmt.setInt(1, ingredient.getIdCarte());
		pstmt.setString(2, ingredient.getNameCarte());
		pstmt.setInt(3, ingredient.getIdProduct());
		pstmt.setString(4, ingredient.getNameProduct());
		// The supplement value of the item is stored as idIngredient.
		pstmt.setInt(5, ingredient.getSupplement());
		pstmt.setString(6, ingredient.getNameSupplement());
		pstmt.setInt(7, idLine);
		pstmt.setInt(8, ingredient.getIndex_carte());
		pstmt.executeUpdate();
		ResultSet rs = pstmt.getGeneratedKeys();
		// If the driver returns no generated key, the ingredient's ID is set to 0.
		int id_ingredient = 0;

		if (rs.next()) {
			last_inserted_id = rs.getInt(1);
			id_ingredient = last_inserted_id;
		}
		ingredient.setId(id_ingredient);
	}


    //Other signature function
	public void addEntete(final MarqueNFC marqueNF, final TicketInfo ticket, final String statut, final StringBuilder ticketEmprinte) throws BasicException {
		EnteteInfo lastEntete = getLastEntete();
		int size = 0;
		// Lines flagged isNext() are not counted, so nb_lines can be lower than the size of the
		// line list.
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isNext()) {
				size++;
			}
		}
		final int nbLine = size;
		//INSERER NOUVEAU ENTETE DANS TABLE OPERATION /ENTETE
		PreparedSentence p = new PreparedSentence(s,
				"INSERT INTO ENTETE ( num_doc, nb_print, company, address, zip_code, city, country, siret, "
				+ "code_NAF, num_tva, code_operator, name_operator, timestampGDH, nb_lines, ticket , header_Supplementaire, "
				+ "footer_Supplementaire,  ticket_status, type_operation,version_soft ,nb_customer ,code_caisse,horodatage,code_remise, NAME_SOFT, USE_ID_IN_SIGNATURE) "
				+ "VALUES(?, ?,?,?,?,?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?, ?)", SerializerWriteParams.INSTANCE);

		p.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {

				// num_doc is the idDocument field turned into text. Every header written by this
				// instance gets the same value until the field changes.
				setString(1, DataLogicSales.this.idDocument + "");
				// Every header starts with a print count of zero.
				setInt(2, 0);
				setString(3, marqueNF.getCompany());
				setString(4, marqueNF.getAdresse1());
				setString(5, marqueNF.getZipCode());
				setString(6, marqueNF.getCity());
				setString(7, marqueNF.getCountry());
				setString(8, marqueNF.getSiret());
				setString(9, marqueNF.getCodeNAF());
				setString(10, marqueNF.getIntraTVA());
				setString(11, ticket.getUser().getId());
				setString(12, ticket.getUser().getName());
				setTimestamp(13, ticket.getLastUpdate());
				setInt(14, nbLine);
				setString(15, ticket.getId());
				setString(16, AppLocal.header);
				setString(17, AppLocal.footer);
				// Ticket type 1 is recorded as a cancellation, and the given statut is ignored for
				// it.
				if (ticket.getTicketType() == TicketInfo.RECEIPT_REFUND) {
					setString(18, "Canceled");
					setString(19, "Annulation");
				} else {
					setString(18, statut);
					setString(19, "Vente");
				}
				setString(20, "8.0.25"); // Version
				setInt(21, 1);
				setString(22, "1");
			    setString(23, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
				    // getTypeDiscount() must not be null. A case-insensitive "pourcentage" stores
				    // true, and any other value stores false.
				    setBoolean(24, (ticket.getTypeDiscount().equalsIgnoreCase("pourcentage")) ? true : false);
					setString(25, "BIBORNE");
					setBoolean(26, true);
				}

			});

		EnteteInfo thisEntete = getLastEntete();
		System.out.println("thisEntete.getTypeOperation() : " + thisEntete.getTypeOperation());
		// The amount is appended as a whole number of hundredths, and the cast to long drops any
		// fraction left after the product. For example, a rounded total of 12.5 with a multiplier
		// of 1 gives 1250.
		ticketEmprinte.append(",").append((long) (multiplyPositif(ticket) * NumericUtils.round(ticket.getTotal()) * 100.0));
		ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
		ticketEmprinte.append(",").append(thisEntete.getId());
		// Commas inside the operation type become '<' so they do not add fields when the
		// fingerprint is split on commas below.
		ticketEmprinte.append(",").append(thisEntete.getTypeOperation().replace(',', '<'));
		// The first header has no predecessor and ends the fingerprint with ",N,". Later headers
		// end with ",O," followed by the previous header's signature. The deletion check below
		// depends on this ending.
		if (lastEntete == null) {
			ticketEmprinte.append(",").append("N").append(",");
		} else {
			ticketEmprinte.append(",").append("O").append(",");
			ticketEmprinte.append(lastEntete.getSignature());

		}

		//DETECTION DE SUPPRESION SUR DETECTER
		String[] tab = ticketEmprinte.toString().split(",");
		// String.split drops trailing empty strings, so ",N," leaves "N" as the last field.
		// Otherwise the last field is the previous signature, and that signature is checked. With
		// no predecessor an empty string is passed.
		if (tab[tab.length - 1].equals("N")) {
			detecter.detectDeletion("ent", "");
		} else {
			detecter.detectDeletion("ent", tab[tab.length - 1]);
		}
		//Calculer et enregistrer la nouvelle signature 

		String signature = signer(ticketEmprinte.toString());
		System.out.println("+++++++++++ signature : " + signature);
		System.out.println("++++++++++++ thisEntete.getId() : " + thisEntete.getId());
		//MISE A JOUR ENTETE EN ENREGISTANT LA SIGNATURE
		PreparedSentence ps = new PreparedSentence(s, "UPDATE  ENTETE SET signature_Ticket = ? WHERE ID = ?", SerializerWriteParams.INSTANCE);
		ps.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, signature);
				// The header ID comes back as a String and must parse as an int, or this throws
				// NumberFormatException.
				setInt(2, Integer.parseInt(thisEntete.getId()));
			}
		});
		// Registers the new signature only after it is stored, so the next header's deletion check
		// can find it.
		detecter.pushToRegistre("ent", signature);
	}


	//Other signature function
	public void addEntete(final TicketInfo ticket, final String statut, final StringBuilder ticketEmprinte) throws BasicException {
		//DETECTION DE SUPPRESION SUR DETECTER
		String[] tab = ticketEmprinte.toString().split(",");
		if (tab[tab.length - 1].equals("N")) {
			detecter.detectDeletion("ent", "");
		} else {
			detecter.detectDeletion("ent", tab[tab.length - 1]);
		}

		//Calculer et enregistrer la nouvelle signature 
		String signature = signer(ticketEmprinte.toString());
		int size = 0;
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isNext()) {
				size++;
			}
		}
		final int nbLine = size;
		//INSERER NOUVEAU ENTETE DANS TABLE OPERATION /ENTETE
		PreparedSentence p = new PreparedSentence(s,
				"INSERT INTO ENTETE ( num_doc, nb_print, code_operator, name_operator, timestampGDH, nb_lines, ticket, "
				+ "header_Supplementaire, footer_Supplementaire, ticket_status, signature_Ticket , version_soft ,nb_customer , "
				+ "code_caisse ,type_operation,horodatage,code_remise, NAME_SOFT) VALUES(?, ?, ?,?,?,?,?, ?, ?, ?, ?, ?, ?, ?,?, ?,? ,?)", SerializerWriteParams.INSTANCE);
		p.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, DataLogicSales.this.idDocument + "");
				setInt(2, 0);
				setString(3, ticket.getUser().getId());
				setString(4, ticket.getUser().getName());
				setTimestamp(5, ticket.getLastUpdate());
				setInt(6, nbLine);
				setString(7, ticket.getId());
				setString(8, AppLocal.header);
				setString(9, AppLocal.footer);
				setString(10, ticket.getStatus());
				setString(11, signature);
				setString(12, "8.0.25"); //Version
				setInt(13, 1);
				setString(14, "1");
				if (ticket.getTicketType() == TicketInfo.RECEIPT_REFUND) {
					setString(15, "Annulation");
				} else {
					setString(15, "Vente");
				}
				setString(16, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
				setBoolean(17, (ticket.getTypeDiscount().equalsIgnoreCase("pourcentage")) ? true : false);
				setString(18, "BIBORNE");
			}
		});

		detecter.pushToRegistre("ent", signature);
	}


	/**
         * @param marqueNF
         * @param ticket
         * @param ticketEmprinte
         * @throws BasicException 
         */
	public void addEntete(final MarqueNFC marqueNF, final TicketInfo ticket, final StringBuilder ticketEmprinte) throws BasicException {
		//DETECTION DE SUPPRESION SUR DETECTER
		String[] tab = ticketEmprinte.toString().split(",");
		if (tab[tab.length - 1].equals("N")) {
			detecter.detectDeletion("ent", "");
		} else {
			detecter.detectDeletion("ent", tab[tab.length - 1]);
		}

		//Calculer et enregistrer la nouvelle signature 
		String signature = signer(ticketEmprinte.toString());
		int size = 0;
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isNext()) {
				size++;
			}
		}
		final int nbLine = size;

		//INSERER NOUVEAU ENTETE DANS TABLE OPERATION /ENTETE
		PreparedSentence p = new PreparedSentence(s,
				"INSERT INTO ENTETE ( num_doc, nb_print, company, address, zip_code, city, country, siret, "
				+ "code_NAF, num_tva, code_operator, name_operator, timestampGDH, nb_lines, ticket , header_Supplementaire, "
				+ "footer_Supplementaire,  ticket_status, type_operation, signature_Ticket , version_soft ,nb_customer , code_caisse, horodatage, code_remise, NAME_SOFT) "
				+ "VALUES(?,?, ?,?,?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?, ?)", SerializerWriteParams.INSTANCE);
		p.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {

				setString(1, DataLogicSales.this.idDocument + "");
				setInt(2, 0);
				setString(3, marqueNF.getCompany());
				setString(4, marqueNF.getAdresse1());
				setString(5, marqueNF.getZipCode());
				setString(6, marqueNF.getCity());
				setString(7, marqueNF.getCountry());
				setString(8, marqueNF.getSiret());
				setString(9, marqueNF.getCodeNAF());
				setString(10, marqueNF.getIntraTVA());
				setString(11, ticket.getUser().getId());
				setString(12, ticket.getUser().getName());
				setTimestamp(13, ticket.getLastUpdate());
				setInt(14, nbLine);
				setString(15, ticket.getId());
				setString(16, AppLocal.header);
				setString(17, AppLocal.footer);
				setString(18, "pending");
				setString(19, "Commande");
				setString(20, signature);
				setString(21, "8.0.25"); //version
				setInt(22, 1);
				setString(23, "1");
				setString(24, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
				setBoolean(25, (ticket.getTypeDiscount().equalsIgnoreCase("pourcentage")) ? true : false);
				setString(26, "BIBORNE");

			}
		});
		detecter.pushToRegistre("ent", signature);
	}


	/**
         * @param ticket
         * @param ticketEmprinte
         * @throws BasicException 
         */
	private void addEntete(final TicketInfo ticket, final StringBuilder ticketEmprinte) throws BasicException {
		//DETECTION DE SUPPRESION SUR DETECTER
		String[] tab = ticketEmprinte.toString().split(",");
		if (tab[tab.length - 1].equals("N")) {
			detecter.detectDeletion("ent", "");
		} else {
			detecter.detectDeletion("ent", tab[tab.length - 1]);
		}

		//Calculer et enregistrer la nouvelle signature 
		String signature = signer(ticketEmprinte.toString());
		int size = 0;
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isNext()) {
				size++;
			}
		}
		final int nbLine = size;
		//INSERER NOUVEAU ENTETE DANS TABLE OPERATION /ENTETE
		PreparedSentence p = new PreparedSentence(s,
				"INSERT INTO ENTETE ( num_doc, nb_print, code_operator, name_operator, timestampGDH, nb_lines, ticket, "
				+ "header_Supplementaire, footer_Supplementaire, ticket_status, signature_Ticket,version_soft ,nb_customer ,"
				+ "code_caisse ,type_operation, horodatage, code_remise, NAME_SOFT) VALUES(?, ?, ?,?,?,?,?, ?, ?, ?, ?, ?, ?, ?,?, ?,"
				+ "? ,?)", SerializerWriteParams.INSTANCE);
		p.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, DataLogicSales.this.idDocument + "");
				setInt(2, 0);
				setString(3, ticket.getUser().getId());
				setString(4, ticket.getUser().getName());
				setTimestamp(5, ticket.getLastUpdate());
				setInt(6, nbLine);
				setString(7, ticket.getId());
				setString(8, AppLocal.header);
				setString(9, AppLocal.footer);
				setString(10, "paid");
				setString(11, signature);  //signature
				setString(12, "8.0.25"); //version
				setInt(13, 1);
				setString(14, "1");
				if (ticket.getTicketType() == TicketInfo.RECEIPT_REFUND) {
					setString(15, "Annulation");
				} else {
					setString(15, "Vente");
				}
				setString(16, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
				setBoolean(17, (ticket.getTypeDiscount().equalsIgnoreCase("pourcentage")) ? true : false);
				setString(18, "BIBORNE");
			}
		});
		detecter.pushToRegistre("ent", signature);
	}


	/**
         * @param ticket
         * @param ticketEmprinte
         * @param user
         * @throws BasicException 
         */
	public void addEnteteBorne(final TicketInfo ticket, final StringBuilder ticketEmprinte, final AppUser user) throws BasicException {
		//DETECTION DE SUPPRESION SUR DETECTER
		String[] tab = ticketEmprinte.toString().split(",");
		if (tab[tab.length - 1].equals("N")) {
			detecter.detectDeletion("ent", "");
		} else {
			detecter.detectDeletion("ent", tab[tab.length - 1]);
		}

		//Calculer et enregistrer la nouvelle signature 
		String signature = signer(ticketEmprinte.toString());
		int size = 0;
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isNext()) {
				size++;
			}
		}
		final int nbLine = size;
		//INSERER NOUVEAU ENTETE DANS TABLE OPERATION /ENTETE
		PreparedSentence p = new PreparedSentence(s,
				"INSERT INTO ENTETE ( num_doc, nb_print, code_operator, name_operator, timestampGDH, nb_lines, ticket, "
				+ "header_Supplementaire, footer_Supplementaire, ticket_status, signature_Ticket,version_soft ,nb_customer ,"
				+ "code_caisse ,type_operation,horodatage, code_remise, NAME_SOFT) VALUES(?, ? , ?,?,?,?,?, ?, ?, ?, ?, ?, ?,"
				+ " ?,?, ?,? ,?)", SerializerWriteParams.INSTANCE);
		p.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, DataLogicSales.this.idDocument + "");
				setInt(2, 0);
				setString(3, user.getId());
				setString(4, user.getName());
				setTimestamp(5, ticket.getLastUpdate());
				setInt(6, nbLine);
				setString(7, ticket.getId());
				setString(8, AppLocal.header);
				setString(9, AppLocal.footer);
				setString(10, "paid");
				setString(11, signature);  //signature 
				setString(12, "8.0.25"); //version
				setInt(13, 1);
				setString(14, "1");
				if (ticket.getTicketType() == TicketInfo.RECEIPT_REFUND) {
					setString(15, "Annulation");
				} else {
					setString(15, "Vente");
				}
				setString(16, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
				setBoolean(17, (ticket.getTypeDiscount().equalsIgnoreCase("pourcentage")) ? true : false);
				setString(18, "BIBORNE");
			}
		});

		detecter.pushToRegistre("ent", signature);
	}


	/**
         * @return
         * @throws BasicException 
         */
	public final List<PhotoDispaly> getPubPhoto() throws BasicException {

		// No write serializer is passed because the query has no parameters.
		PreparedSentence ps = new PreparedSentence(s, "SELECT ID, path, REF_SYNCH FROM PHOTO_PUB_BORNE ORDER BY ID ", null, PhotoDispaly.getSerializerRead());
		List<PhotoDispaly> photos = ps.list();
		return photos;
	}


	/**
         * @return
         * @throws BasicException 
         */
	public final List<PhotoDispaly> getHomeBornePhoto() throws BasicException {
		PreparedSentence ps = new PreparedSentence(s, "SELECT ID, path, REF_SYNCH, LAST_UPDATE FROM PHOTO_HOME_BORNE ORDER BY ID ", null, PhotoDispaly.getSerializerReadHome());
		List<PhotoDispaly> photos = ps.list();
		return photos;
	}


	/**
         * @param photo
         * @throws BasicException 
         */
	public void addPubPhoto(final PhotoDispaly photo) throws BasicException {

		// Only the path is inserted, and the ID is left for the database to assign.
		PreparedSentence ps = new PreparedSentence(s, "INSERT INTO PHOTO_PUB_BORNE(path) VALUES(?)", SerializerWriteParams.INSTANCE);
		ps.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, photo.getPath());
			}
		});

	}


	/**
         * @param id
         * @throws BasicException 
         */
	public void deletePubPhoto(final int id) throws BasicException {
		PreparedSentence ps = new PreparedSentence(s, "DELETE FROM PHOTO_PUB_BORNE WHERE ID = ?", SerializerWriteParams.INSTANCE);
		ps.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setInt(1, id);
			}
		});

	}


	/**
         * @param photo
         * @throws BasicException 
         */
	public void addHomeBornePhoto(final PhotoDispaly photo) throws BasicException {
		PreparedSentence ps = new PreparedSentence(s, "INSERT INTO PHOTO_HOME_BORNE(path, LAST_UPDATE) VALUES(?, ?)", SerializerWriteParams.INSTANCE);
		ps.exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setString(1, photo.getPath());
				setTimestamp(2, photo.getLast_update());
			}
		});

	}


	public void deleteHomeBornePhoto(final int id) throws BasicException {

		PreparedSentence q = new PreparedSentence(s,
				"DELETE FROM PHOTO_HOME_BORNE WHERE ID = ?",
				SerializerWriteParams.INSTANCE);

		q.exec(new DataParams() {

			@Override
			public void writeValues() throws BasicException {
				setInt(1, id);
			}
		});

	}

	
	public List<ProductInfoExt> getAdditionnalProductsByType(String type_order)
			throws BasicException {

		String request = "";

		// Only the exact string "A Emporter" selects take-away extras. Null or any other value
		// falls back to at-spot extras.
		if (type_order != null && type_order.equals("A Emporter")) {

			request = "P.ADDITIONAL_SALE_TAKE_AWAY = 1 ";

		} else {

			request = "P.ADDITIONAL_SALE_AT_SPOT = 1 ";

		}

		// requestProducts must end where a WHERE can follow, with products aliased as P. Removed,
		// hidden, sold-out and kiosk-hidden products are excluded, and the result is ordered by
		// order_item.
		return new PreparedSentence(
				s,
				requestProducts
						+ "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.SOLD_OUT = 0 AND P.HIDDEN_BORNE = 0 AND P.PRODUCT_UBEREAT = 0 AND AVAILABLE_CAISSE = 0 AND "
						+ request + "ORDER BY  P.order_item ", null,
				ProductInfoExt.getSerializerRead()).list();
	}


	public Facture getFactureById(long id) throws BasicException {

		// The long id is narrowed to int for the parameter. Only factures that have a GRAND_TOTAL
		// row for their ticket are found.
		Facture f = (Facture) new PreparedSentence(
				s,
				requestFacture
						+ "JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE F.id = ? ",
				SerializerWriteInteger.INSTANCE,
				Facture.getSerializerReadWtithTvas())
				.find(Integer.valueOf((int) id));

		setInfoFacture(f);

		return f;
	}


	public DataLogicStats getDlStats() {
		return dlStats;
	}


	public void setDlStats(DataLogicStats dlStats) {
		this.dlStats = dlStats;
	}


	public DataLogicItems getDlItems() {
		return dlItems;
	}


	public void setDlItems(DataLogicItems dlItems) {
		this.dlItems = dlItems;
	}


	public void incrementPrinterFacture(final String idTicket)
			throws BasicException {
		// This sets nb_print to 1 for every FACTURE row of the ticket. Repeated calls leave it at
		// 1.
		PreparedSentence q = new PreparedSentence(s, "UPDATE FACTURE SET nb_print = 1 WHERE ticket = ?",
				SerializerWriteString.INSTANCE);

		q.exec(idTicket);

	}


	/**
	 * This returns the number the next duplicata print would carry: 1 when none exists, otherwise
	 * the previous count plus one (3 gives 4). Nothing is saved here.
	 */
	public long getNumberPrintDuplicata(final String id_doc,
			final String type_doc) throws BasicException {

		Duplicata previousDuplicata = getDuplicataByIdDoc(id_doc , type_doc);

		long nbPrint = 1;

		if (previousDuplicata != null) {

			nbPrint = previousDuplicata.getImpression_Number() + 1;
		}

		return nbPrint;
	}


	public void increaseStock(final int idProduct, final double quantity,
			final java.util.Date dateOperation, final String idUser)
			throws BasicException {

		PreparedSentence q = new PreparedSentence(s,
				"UPDATE  PRODUCTS SET quantity = quantity + ? WHERE ID = ?",
				SerializerWriteParams.INSTANCE);
		q.exec(new DataParams() {

			public void writeValues() throws BasicException {

				this.setDouble(1, quantity);
				this.setInt(2, idProduct);
			}

		});

		// History is written only after the quantity update returns without throwing. It is
		// recorded as "entree", one of the four types getStockHistory totals.
		addStockHistory(idProduct, quantity, "entree", dateOperation, idUser);

	}


	public void addStockHistory(final int idProduct, final double quantity,
			final String typeOperation,
			final java.util.Date dateOperation, final String idUser)
			throws BasicException {

		PreparedSentence q = new PreparedSentence(
				s,
				"INSERT INTO HISTORIQUE_STOCK(product, date_operation, type_operation, quantity, user_operator) VALUES(?,?,?,?,?)",
				SerializerWriteParams.INSTANCE);
		q.exec(new DataParams() {

			public void writeValues() throws BasicException {

				this.setInt(1, idProduct);
				this.setTimestamp(2, dateOperation);
				this.setString(3, typeOperation);
				this.setDouble(4, quantity);
				this.setString(5, idUser);

			}

		});

	}


	public void decreaseStock(final int idProduct, final double quantity,
			final String typeOperation, final java.util.Date dateOperation,
			final String idUser) throws BasicException {

		PreparedSentence q = new PreparedSentence(s,
				"UPDATE  PRODUCTS SET quantity = quantity - ? WHERE ID = ?",
				SerializerWriteParams.INSTANCE);
		q.exec(new DataParams() {

			public void writeValues() throws BasicException {

				this.setDouble(1, quantity);
				this.setInt(2, idProduct);
			}

		});

		// The history row stores the positive quantity, and typeOperation tells it apart from an
		// entry. Use 'sortie', 'casse' or 'commande' for it to appear in getStockHistory.
		addStockHistory(idProduct, quantity, typeOperation, dateOperation, idUser);
	}


	public final ProductInfoExt addProduct(ProductInfoExt product)
			throws BasicException, SQLException {

		String SQL = "INSERT INTO PRODUCTS (CODE, NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, ORDER_ITEM, path, color, quantity, sp, emp, lv, bar, terasse, PATH_2) VALUES "
				+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	
			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys to return the new row id below.
			pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

			pstmt.setString(1, product.getCode());
			pstmt.setString(2, product.getName());
			pstmt.setDouble(3, product.getPriceBuy());
			pstmt.setDouble(4, product.getPriceSell());
			pstmt.setInt(5, product.getCategoryid());

			pstmt.setString(6, product.getTaxcategoryid());
			pstmt.setInt(7, product.getOrder_item());
			pstmt.setString(8,  product.getPath());
			pstmt.setString(9, product.getColor());
			pstmt.setDouble(10, product.getQuantity());
			pstmt.setBoolean(11, product.getSp());
			pstmt.setBoolean(12, product.getEmp());
			pstmt.setBoolean(13, product.getLv());
			pstmt.setBoolean(14, product.getBar());
			pstmt.setBoolean(15, product.getTerasse());
			pstmt.setString(16, product.getPath2());
			
			pstmt.executeUpdate();
			
			ResultSet rs = pstmt.getGeneratedKeys();
			
			if (rs.next()) {

				int last_inserted_id = rs.getInt(1); // here you get the inserted id!

			    // The key goes through the id_Product instance field, so the value set on the
			    // product is whatever that field holds after this insert.
			    id_Product = last_inserted_id;
				
			}
			
			product.setID(id_Product);

			// The unit is set only on the returned object. The INSERT has no unit column.
			product.setUnit("piece");
			
			return product;

		

	}


	public final List<StockHistoryInfo> getStockHistory(java.util.Date date)
			throws BasicException {

		// Date.getYear() counts from 1900 and getMonth() from 0, so both are shifted to match SQL
		// YEAR() and MONTH(). A January date gives month 1.
		final int year = date.getYear() + 1900;
		final int month = date.getMonth() + 1;
		final int day = date.getDate();

		// This returns one row per distinct product with at least one history entry on that day.
		// Each subquery totals one operation type for the same day and yields 0 through COALESCE
		// when there are no rows.
		List<StockHistoryInfo> stockHistory = new PreparedSentence(
				s,
				"SELECT distinct P.NAME, "
						+ "(Select COALESCE(SUM(H1.quantity),0) From HISTORIQUE_STOCK H1 WHERE H1.product= P.ID AND H1.type_operation= 'commande' AND YEAR(H1.date_operation) = ? AND MONTH(H1.date_operation) = ? AND DAY(H1.date_operation) = ?) as commande, "
						+ "(Select COALESCE(SUM(H1.quantity),0) From HISTORIQUE_STOCK H1 WHERE H1.product= P.ID AND H1.type_operation= 'sortie' AND YEAR(H1.date_operation) = ? AND MONTH(H1.date_operation) = ? AND DAY(H1.date_operation) = ?) as Sortie, "
						+ "(Select COALESCE(SUM(H1.quantity),0) From HISTORIQUE_STOCK H1 WHERE H1.product= P.ID AND H1.type_operation= 'entree' AND YEAR(H1.date_operation) = ? AND MONTH(H1.date_operation) = ? AND DAY(H1.date_operation) = ?) as Entree, "
						+ "(Select COALESCE(SUM(H1.quantity),0) From HISTORIQUE_STOCK H1 WHERE H1.product= P.ID AND H1.type_operation= 'casse' AND YEAR(H1.date_operation) = ? AND MONTH(H1.date_operation) = ? AND DAY(H1.date_operation) = ?) as Casse, "
						+ "P.quantity " + "FROM HISTORIQUE_STOCK as H "
						+ "LEFT JOIN PRODUCTS P ON H.product = P.ID "
						+ "WHERE YEAR(H.date_operation) = ? AND MONTH(H.date_operation) = ? AND DAY(H.date_operation) = ?",
				SerializerWriteParams.INSTANCE, StockHistoryInfo
						.getSerializerRead()).list(new DataParams() {

					// The fifteen parameters are five year/month/day triples, in order: the
					// commande, sortie, entree and casse subqueries, then the outer WHERE. Adding
					// or reordering a subquery means shifting every index after it.
					public void writeValues() throws BasicException {
						setInt(1, year);
						setInt(2, month);
						setInt(3, day);
						setInt(4, year);
						setInt(5, month);
						setInt(6, day);
						setInt(7, year);
						setInt(8, month);
						setInt(9, day);
						setInt(10, year);
						setInt(11, month);
						setInt(12, day);
						setInt(13, year);
						setInt(14, month);
						setInt(15, day);

					}

				});

		return stockHistory;
	}


	private void changeStock(TicketInfo ticket) throws BasicException {

		String request = "";

		// Under the venteDetail licence every product's quantity changes. Otherwise only rows with
		// STORABLE = 1 are touched. The line's multiply is added as is, so its sign sets the
		// direction.
		if (AppLocal.licence.equals("venteDetail")) {
			request = "UPDATE  PRODUCTS SET quantity = quantity + ? WHERE ID = ?";
		} else {
			request = "UPDATE  PRODUCTS SET quantity = quantity + ? WHERE STORABLE = 1 AND ID = ?";
		}

		for (final TicketLineInfo l : ticket.getLines()) {

			PreparedSentence q = new PreparedSentence(s, request,
					SerializerWriteParams.INSTANCE);

			q.exec(new DataParams() {
				@Override
				public void writeValues() throws BasicException {

					setDouble(1, l.getMultiply());
					setInt(2, l.getProductID());

				}

			});

		}

	}


	public ProductInfoExt addProductMaxColumns(ProductInfoExt product)
			throws SQLException {

		String SQL = "INSERT INTO PRODUCTS (CODE, NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, order_item, sp, emp, lv, price_sp, "
				+ "price_emp, price_lv, price_junior, price_senior, price_mega, price_sp_junior, price_sp_senior, price_sp_mega, "
				+ "price_emp_junior, price_emp_senior, price_emp_mega, price_lv_junior, price_lv_senior, price_lv_mega, menu, path, "
				+ "prepared, many_size, different_price, color, TAXEMP, TAXLV, label, bar, terasse, happy_hour, "
				+ "price_bar, price_terasse, price_happy, price_bar_junior, price_bar_senior, price_bar_mega, "
				+ "price_terasse_junior, price_terasse_senior, price_terasse_mega, price_happy_junior, price_happy_senior, "
				+ "price_happy_mega, option_free, special_option, number_line, number_column, max_line, additional_sale, moment_product, quantity, PATH_2)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
				+ "?, ?, ?, ?, ?, ?, ?, ?)";

		
		pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

		pstmt.setString(1, product.getCode());
		pstmt.setString(2, product.getName());
		pstmt.setDouble(3, product.getPriceBuy());
		pstmt.setDouble(4, product.getPriceSell());
		pstmt.setInt(5, product.getCategoryid());
		pstmt.setString(6, product.getTaxcategoryid());
		pstmt.setInt(7, product.getOrder_item());
		pstmt.setBoolean(8, product.getSp());
		pstmt.setBoolean(9, product.getEmp());
		pstmt.setBoolean(10, product.getLv());
		pstmt.setDouble(11, product.getPrice_sp());
		pstmt.setDouble(12, product.getPrice_emp());
		pstmt.setDouble(13, product.getPrice_lv());
		pstmt.setDouble(14, product.getPrice_junior());
		pstmt.setDouble(15, product.getPrice_senior());
		pstmt.setDouble(16, product.getPrice_mega());
		pstmt.setDouble(17, product.getPrice_sp_junior());
		pstmt.setDouble(18, product.getPrice_sp_senior());
		pstmt.setDouble(19, product.getPrice_sp_mega());
		pstmt.setDouble(20, product.getPrice_emp_junior());
		pstmt.setDouble(21, product.getPrice_emp_senior());
		pstmt.setDouble(22, product.getPrice_emp_mega());
		pstmt.setDouble(23, product.getPrice_lv_junior());
		pstmt.setDouble(24, product.getPrice_lv_senior());
		pstmt.setDouble(25, product.getPrice_lv_mega());
		pstmt.setBoolean(26, product.isMenu());
		pstmt.setString(27, product.getPath());
		pstmt.setBoolean(28, product.isPrepared());
		pstmt.setBoolean(29, product.isMany_size());
		pstmt.setBoolean(30, product.isDifferent_price());
		pstmt.setString(31, product.getColor());
		pstmt.setString(32, product.getTaxemp());
		pstmt.setString(33, product.getTaxlv());
		pstmt.setBoolean(34, product.isHasLabel());
		pstmt.setBoolean(35, product.getBar());
		pstmt.setBoolean(36, product.getTerasse());
		pstmt.setBoolean(37, product.getHappy_hour());
		pstmt.setDouble(38, product.getPrice_bar());
		pstmt.setDouble(39, product.getPrice_terasse());
		pstmt.setDouble(40, product.getPrice_happy_hour());
		pstmt.setDouble(41, product.getPrice_bar_junior());
		pstmt.setDouble(42, product.getPrice_bar_senior());
		pstmt.setDouble(43, product.getPrice_bar_mega());
		pstmt.setDouble(44, product.getPrice_terasse_junior());
		pstmt.setDouble(45, product.getPrice_terasse_senior());
		pstmt.setDouble(46, product.getPrice_terasse_mega());
		pstmt.setDouble(47, product.getPrice_happy_junior());
		pstmt.setDouble(48, product.getPrice_happy_senior());
		pstmt.setDouble(49, product.getPrice_happy_mega());

		pstmt.setInt(50, product.getOption_free());
		pstmt.setBoolean(51, product.isSpecial_option());
		pstmt.setInt(52, product.getNumber_line());
		pstmt.setInt(53, product.getNumber_column());
		pstmt.setInt(54, product.getMax_line());
		pstmt.setBoolean(55, product.isAdditional_sale());
		pstmt.setBoolean(56, product.isMoment_product());
		pstmt.setDouble(57, product.getQuantity());
		pstmt.setString(58, product.getPath2());

		pstmt.executeUpdate();
		
		ResultSet rs = pstmt.getGeneratedKeys();
		
		if (rs.next()) {

			int last_inserted_id = rs.getInt(1); // here you get the inserted id!

		    id_Product = last_inserted_id;
			
		}
		
		product.setID(id_Product);

		return product;

	}


	public PrinterInfo addPrinter(PrinterInfo printer) throws SQLException {

		String SQL = "INSERT INTO PRINTER(NAME, NAME_PRINTER, TYPE, IP, WITH_TICKET, NUMBER_TICKET, typePrinter, PORT, band_rate , MODEL ) VALUES"
				+ "(?,?,?,?,?,?,?,?,?,?)";

	
			pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

			pstmt.setString(1, printer.getName());

			pstmt.setString(2, printer.getNamePrinter());

			pstmt.setString(3, printer.getType());

			pstmt.setString(4, printer.getIp());

			pstmt.setInt(5, printer.getWith());

			pstmt.setInt(6, printer.getNumber());

			pstmt.setString(7, printer.getTypePrinter());
			
			pstmt.setString(8, printer.getPort());
			
			pstmt.setString(9, printer.getBand_rate());
			
			pstmt.setString(10, printer.getModel());

			
			pstmt.executeUpdate();
			
			ResultSet rs = pstmt.getGeneratedKeys();
			
			// idPrinter stays 0 when the driver returns no generated key.
			int idPrinter = 0;
			if (rs.next()) {

				int last_inserted_id = rs.getInt(1); // here you get the inserted id!

				idPrinter = last_inserted_id;
				
			}
			
			printer.setId(idPrinter);

			return printer;

	}



	public void paidLines(Collection<TicketLineInfo> lines) throws BasicException {

		for (final TicketLineInfo line : lines) {

			// Lines flagged isNext are skipped entirely. No flag or row is updated for them.
			if (!line.isNext()) {

				// This is exact double equality on the unrounded values, so a line counts as paid
				// only when units paid match the multiply exactly.
				if (line.getMultiply() == line.getUnits_paid()) {

					line.setPaid(true);

				} else {

					line.setPaid(false);
				}

				// Diver lines live in PRODUCT_DIVERS and are keyed by the product id, not by the
				// line id.
				if (!line.isDiver()) {
					PreparedSentence q = new PreparedSentence(
							s,
							"UPDATE TICKETLINES SET paid = ?, units_paid = ? WHERE ID = ?",
							SerializerWriteParams.INSTANCE);
					q.exec(new DataParams() {
						
						@Override
						public void writeValues() throws BasicException {
							
							setBoolean(1, line.isPaid());
							// units_paid is rounded only for storage. The paid flag above was
							// decided on the unrounded value.
							setDouble(2, NumericUtils.round(line.getUnits_paid()));
							setInt(3, line.getID());
						
						}
					});

				} else {

					PreparedSentence q = new PreparedSentence(
							s,
							"UPDATE PRODUCT_DIVERS SET paid = ?, units_paid = ?  WHERE ID = ?",
							SerializerWriteParams.INSTANCE);
					q.exec(new DataParams() {

						@Override
						public void writeValues() throws BasicException {

							setBoolean(1, line.isPaid());
							setDouble(2, NumericUtils.round(line.getUnits_paid()));
							setInt(3, line.getProductID());
							
						}
					});

				}
			}

		}

	}


	public void addPaymentTicket(final TicketInfo ticket,
			List<PaymentInfo> m_aPaymentInfo,
			HashMap<Integer, TicketResto> ticketsRestau) throws BasicException {

		// Payments are written before the ticket restos. A null ticketsRestau map is allowed and
		// skips that step.
		for (PaymentInfo paymentInfo : m_aPaymentInfo) {

			addPayment(ticket, paymentInfo);
		}

		if (ticketsRestau != null) {
			for (TicketResto ticketResto : ticketsRestau.values()) {

				addTicketResto(ticketResto);

			}
		}

	}


	/**
	 * Payments missing from the new list are deleted first. Then payments still carrying the "No
	 * ID" marker are inserted. Last, every TICKET_PAYMENT link for the ticket is dropped and
	 * rebuilt for the full list, so links are never duplicated.
	 */
	public void updatePayment(TicketInfo ticket, List<PaymentInfo> payments,
			HashMap<Integer, TicketResto> ticketsRestau) throws BasicException {

		List<PaymentInfo> oldPayments = findPaymetsByIdTicket(ticket.getId());

		for (PaymentInfo oldPayment : oldPayments) {

			// -1 means no payment in the new list has this old payment's id.
			int found = -1;

			for (PaymentInfo payment : payments) {

				if (oldPayment.getId().equals(payment.getId())) {
					found = 1;
					break;
				}

			}

			if (found == -1) {

				deletePayment(oldPayment.getId());
			}

		}

		// add new payments
		for (PaymentInfo payment : payments) {

			//new payment
			if ("No ID".equals(payment.getId())) {
				addPayment(ticket, payment);
			}

		}

		deletePaymentTicket(ticket.getId());

		EnteteInfo entete = getEnteteByTicket(ticket.getId(), true);

		for (PaymentInfo payment : payments) {
			// The entete id must parse as an integer, otherwise parseInt throws after the old
			// links were already deleted.
			addTICKET_PAYMENT(ticket, payment, Integer.parseInt(entete.getId()));
		}

		if (ticketsRestau != null) {
			for (TicketResto ticketResto : ticketsRestau.values()) {

				addTicketResto(ticketResto);

			}
		}
	}


	/**
	 * Records that depend on the payment, the customer debit and the employee transaction, are
	 * removed before the PAYMENTS row itself.
	 */
	public void deletePayment(final String ID) throws BasicException {

		
		mDebitCustomerService.deleteByPaymentId(ID);
		
		dlEmployees.deleteTransactionEmployee(ID);
		
		new StaticSentence(s, "DELETE FROM PAYMENTS WHERE ID = ?",
				SerializerWriteString.INSTANCE).exec(ID);

	}

	

	public void deletePaymentTicket(final String idTICKET)
			throws BasicException {
		new StaticSentence(s, "DELETE FROM TICKET_PAYMENT WHERE ticket = ?",
				SerializerWriteString.INSTANCE).exec(idTICKET);

	}


	public final List<TicketInfo> loadAllTicket(final Date dateStart, final Date dateEnd, boolean sales,
			boolean cancel, boolean refund, boolean get_payment) throws BasicException {

		// At least one of sales, cancel or refund must be true, otherwise the clause is left as an
		// empty "AND ( )". Each later branch prepends OR only when an earlier branch has already
		// written a condition.
		String wq = " AND T.paid = 1 AND (";

		if (sales) {

			wq += " T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' ";

		}

		if (cancel) {

			if (sales) {
				wq += " OR ";
			}

			wq += " STATUS = 'cancel' ";

		}

		if (refund) {

			if (cancel || sales) {
				wq += " OR ";
			}

			wq += " T.STATUS = 'Refund' ";

		}

		wq = wq + " ) ";

		// requestTicket must end where a WHERE can follow and must expose the aliases C, R and T.
		// Only tickets for the current AppLocal.token are listed, with both date bounds inclusive,
		// newest first.
		List<TicketInfo> tickets = new PreparedSentence(s,  requestTicket +
				"WHERE C.token = ? AND R.DATENEW >= ? AND R.DATENEW <= ? "	+ wq	+ "ORDER BY R.DATENEW desc ", 
				SerializerWriteParams.INSTANCE, new SerializerReadClass(
				TicketInfo.class)).list(new DataParams() {
			public void writeValues() throws BasicException {

				setString(1, AppLocal.token);
				setTimestamp(2, dateStart);
				setTimestamp(3, dateEnd);

			}
		});

		for (TicketInfo ticket : tickets) {

			if (ticket != null) {

				final int idTable = ticket.getIdTable();

				// An idTable of -1 means the ticket has no table, so no lookup is made.
				ticket.setTable(idTable == -1 ? null : loadTable(idTable));

				if (get_payment) {

					List<PaymentInfo> payments = findPaymetsByIdTicket(ticket.getId());

					ticket.setPayments(payments);

				}
				

			}
		}

		return tickets;

	}


    /**
     * Counts paid receipts of this register (AppLocal.token) with the given status. Both date
     * bounds are exclusive. Returns null when the query yields no row.
     */
    public final Integer getNbOrderByStatus(final Date dateStart, final Date dateEnd, final String status) throws BasicException {

        // The WHERE conditions on C.token and T.paid drop rows the outer joins leave unmatched, so
        // only receipts with a ticket and register are counted.
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(DISTINCT R.ID) "
                + "FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? "
                + "AND T.paid = 1 AND R.DATENEW > ? AND R.DATENEW < ?  AND T.STATUS = ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
                setString(4, status);
            }

        });

        if (recsales == null) {
            return null;

        } else {
            return (Integer) recsales[0];
        }

    }


    /**
     * A table ID of -1 means no table, so the ticket keeps a null table. loadTable runs once per
     * ticket.
     */
    public final List<TicketInfo> loadTicketByCustomer(final int idCustomer) throws BasicException {
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE CUSTOMER = ?  ORDER BY R.DATENEW desc ",
                SerializerWriteInteger.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(Integer.valueOf(idCustomer));

        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }
        return tickets;
    }


    /**
     * Marks the table unavailable, then links it to the ticket, as two separate statements.
     */
    public void addTableToTicket(final TicketInfo ticket, final TableInfo table) throws BasicException {

        new PreparedSentence(s, "UPDATE  TABLES SET available = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setBoolean(1, false);
                setInt(2, table.getId());

            }

        });

        new PreparedSentence(s, "UPDATE  TICKETS SET idTable = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setInt(1, table.getId());

                setString(2, ticket.getId());
            }

        });

    }


    /**
     * An ID of -1 means the address or customer is not set, and that column is left unchanged.
     */
    public void changeInfoOrder(final TicketInfo ticket) throws BasicException {
        if (ticket.getAddressInfo().getId() != -1) {

            new PreparedSentence(s, "UPDATE  TICKETS SET address = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

                @Override
                public void writeValues() throws BasicException {
                    setInt(1, ticket.getAddressInfo().getId());

                    setString(2, ticket.getId());

                }

            });

        }
        if (ticket.getCustomerId() != -1) {

            new PreparedSentence(s, "UPDATE  TICKETS SET CUSTOMER = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

                @Override
                public void writeValues() throws BasicException {
                    setInt(1, ticket.getCustomerId());

                    setString(2, ticket.getId());

                }

            });

        }

    }


    private void changeTicketLine(final TicketLineInfo l, final TicketInfo ticket) throws BasicException {
        new PreparedSentence(s, "UPDATE  TICKETLINES SET TICKET = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setString(1, ticket.getId());

                setInt(2, l.getID());

            }

        });

    }


    private void changeTicketDivers(final TicketLineInfo l, final TicketInfo ticket) throws BasicException {

        new PreparedSentence(s, "UPDATE PRODUCT_DIVERS SET  TICKET = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setString(1, ticket.getId());

                setInt(2, l.getProductID());

            }

        });

    }


    public void changeTotalOrder(final TicketInfo ticket) throws BasicException {

        new PreparedSentence(s, "UPDATE  TICKETS SET total = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                // The ticket total is written before the lines. Each statement runs on its own, so
                // a failure partway leaves the earlier updates applied.
                setDouble(1, NumericUtils.round(ticket.getTotal()));

                setString(2, ticket.getId());

            }

        });

        // Lines flagged isNext are not written. Divers lines live in PRODUCT_DIVERS keyed by
        // product ID, and other lines in TICKETLINES keyed by line ID.
        for (TicketLineInfo l : ticket.getLines()) {
            if (!l.isNext()) {
                if (!l.isDiver()) {

                    new PreparedSentence(s,
                            "UPDATE  TICKETLINES SET UNITS = ?, PRICE = ?,  htAmount = ?, taxAmount = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

                                @Override
                                public void writeValues() throws BasicException {
                                    setDouble(1, NumericUtils.round(l.getMultiply()));

                                    setDouble(2, NumericUtils.round(l.getPrice()));
                                    setDouble(3, NumericUtils.round(l.getHtAmount()));
                                    setDouble(4, NumericUtils.round(l.getTaxAmount()));
                                    setInt(5, l.getID());

                                }

                            });

                } else {

                    new PreparedSentence(s, "UPDATE PRODUCT_DIVERS SET  PRICE = ?,  htAmount = ?, taxAmount = ?, UNITS = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

                        @Override
                        public void writeValues() throws BasicException {
                            // Price and HT amount are rounded to two decimals here. Tax and units
                            // use the default rounding of NumericUtils.round.
                            setDouble(1, NumericUtils.round(l.getPrice(), 2));
                            setDouble(2, NumericUtils.round(l.getHtAmount(), 2));
                            setDouble(3, NumericUtils.round(l.getTaxAmount()));
                            setDouble(4, NumericUtils.round(l.getMultiply()));
                            setInt(5, l.getProductID());

                        }

                    });

                }

            }

        }

    }


    /**
     * Sums, per month, negative 'Avoir' payments whose avoir_origin contains "Ticket Resto", for
     * this register's paid tickets, excluding 'cancel' and 'Refund'. GROUP BY on the single
     * payment type yields at most one row.
     */
    public final List<PaymentLine> loadPaymentAvoirTRXDay(final int year, final int month) throws BasicException {

        return new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
                + "FROM PAYMENTS P LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
                + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? "
                + "AND T.STATUS <> 'cancel' "
                + "AND T.STATUS <> 'Refund' "
                + "AND T.paid = 1 "
                + "AND YEAR(R.DATENEW) = ? "
                + "AND MONTH(R.DATENEW) = ? "
                + "   AND  P.PAYMENT='Avoir' AND P.TOTAL<0 AND avoir_origin like '%Ticket Resto%' GROUP BY P.PAYMENT",
                SerializerWriteParams.INSTANCE,
                PaymentLine.getSerializerRead()).list(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                        setInt(3, month);

                    }

                });
    }


    /**
     * Same totals as the monthly overload, taken over the whole year.
     */
    public final List<PaymentLine> loadPaymentAvoirTRXDay(final int year) throws BasicException {

        return new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) "
                + "FROM PAYMENTS P LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
                + "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID "
                + "LEFT OUTER JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? "
                + "AND T.STATUS <> 'cancel' "
                + "AND T.STATUS <> 'Refund' "
                + "AND T.paid = 1 "
                + "AND YEAR(R.DATENEW) = ? "
                + "    AND  P.PAYMENT='Avoir' AND P.TOTAL<0 AND avoir_origin like '%Ticket Resto%' GROUP BY P.PAYMENT",
                SerializerWriteParams.INSTANCE,
                PaymentLine.getSerializerRead()).list(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setInt(2, year);
                    }

                });
    }


    /**
     * Copies the category flag onto every product of that category, overwriting any per-product
     * value.
     */
    public void ApplyDiscount(final CategoryInfo category) throws BasicException {

        new PreparedSentence(s, "UPDATE  CATEGORIES SET APPLY_DISCOUNT = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setBoolean(1, category.isApply_discount());
                setInt(2, category.getID());

            }

        });

        new PreparedSentence(s, "UPDATE PRODUCTS SET APPLY_DISCOUNT = ? WHERE CATEGORY = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setBoolean(1, category.isApply_discount());
                setInt(2, category.getID());

            }

        });

    }


    /**
     * Lists open (closed = 0) cancelled tickets. With AppLocal.HIDE_ORDERS set, tickets paid at
     * another register are left out.
     */
    public final List<TicketInfo> loadTicketCanceled() throws BasicException {
        String request_hidden_orders = AppLocal.HIDE_ORDERS ? " AND T.PAID_IN_OTHER_CAISSE = 0 " : "";

        String sQuery = requestTicket + "WHERE T.closed = 0 AND T.STATUS = 'cancel' " + request_hidden_orders + "ORDER BY R.DATENEW desc ";

        List<TicketInfo> tickets = new PreparedSentence(s, sQuery, null,
                new SerializerReadClass(TicketInfo.class)).list();

        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }

        return tickets;

    }


    /**
     * Both date bounds are inclusive here, unlike getNbOrderByStatus. user is matched against
     * P.ID.
     */
    public final List<TicketInfo> loadAllTicketByuserNotRefund(final Date dateStart, final Date dateEnd, final String user) throws BasicException {
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ? "
                + "AND P.ID = ? "
                + "  "
                + "AND R.DATENEW >= ? AND R.DATENEW <= ? AND T.status<>'Refund' ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setString(2, user);

                        setTimestamp(3, dateStart);
                        setTimestamp(4, dateEnd);

                    }

                });
        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }
        return tickets;

    }


    /**
     * Both date bounds are inclusive. Refund tickets are left out.
     */
    public final List<TicketInfo> loadTicketToPrintNotRefund(final Date dateStart, final Date dateEnd) throws BasicException {
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ?   "
                + "AND R.DATENEW >= ? AND R.DATENEW <= ? AND T.status <> 'Refund' ORDER BY R.DATENEW desc ",
                SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);

                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);

                    }

                });
        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                int idTable = ticket.getIdTable();
                ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            }
        }
        return tickets;

    }


    /**
     * Returns the ticket whose CANCELED_TICKET_ID equals idCanceled, or null. Its table and
     * customer are also loaded unless their ID is -1.
     */
    public TicketInfo getTicketByOrigin(final String idCanceled) throws BasicException {

        TicketInfo ticket = (TicketInfo) new PreparedSentence(s,
                requestTicket + "WHERE T.CANCELED_TICKET_ID = ? ", SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).find(idCanceled);

        if (ticket != null) {

            int idTable = ticket.getIdTable();
            ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            int customerid = ticket.getCustomerId();
            ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));

        }

        return ticket;

    }


    /** Every duplicate of the period, whatever its CHECK_TYPE_DOC. */
    public final List<Duplicata> getDuplicataByPeriode(final String typePeriode, final Date myDate) throws BasicException {
        return getDuplicataByPeriode(typePeriode, myDate, false);
    }

    /**
     * Period "j" selects from myDate up to now (after DateUtils.setDateHours), "m" selects a
     * calendar month, and any other value selects the whole year. A null typePeriode throws.
     */
    public final List<Duplicata> getDuplicataByPeriode(final String typePeriode, final Date myDate, boolean check) throws BasicException {
        // The filter ends in "and " so it can sit directly before the date condition.
        String request = check ? "CHECK_TYPE_DOC = 0 and " : "";

        myDate.getDate();
        // Date.getMonth is zero-based and getYear counts from 1900. For March 2024: getMonth 2
        // gives 3, and getYear 124 gives 2024.
        int myMonth = myDate.getMonth() + 1;
        int myYear = myDate.getYear() + 1900;

        if (typePeriode.equals("j")) {

            Date dateEnd = new Date();
            // Copied so that setDateHours cannot change the caller's Date.
            Date dateStart = new Date(myDate.getTime());
            DateUtils.setDateHours(dateStart, dateEnd);

            List<Duplicata> duplicatas = new PreparedSentence(s,
                    requestDuplicata + "WHERE  " + request + " date_impression >= ? and date_impression <  ? ORDER BY id ", SerializerWriteParams.INSTANCE,
                    Duplicata.getSerializerRead()).list(new DataParams() {

                        public void writeValues() throws BasicException {
                            setTimestamp(1, dateStart);//date_impression
                            setTimestamp(2, dateEnd);//date_impression

                        }

                    });
            return duplicatas;
        } else if (typePeriode.equals("m")) {
            List<Duplicata> duplicatas = new PreparedSentence(s,
                    requestDuplicata + "WHERE " + request + " YEAR (date_impression) = ? and  MONTH(date_impression)= ?  ORDER BY id ", SerializerWriteParams.INSTANCE,
                    Duplicata.getSerializerRead()).list(new DataParams() {

                        public void writeValues() throws BasicException {
                            setInt(1, myYear);//date_impression
                            setInt(2, myMonth);//date_impression
                        }

                    });

            return duplicatas;

        } else {
            List<Duplicata> duplicatas = new PreparedSentence(s,
                    requestDuplicata + "WHERE " + request + " YEAR (date_impression) = ?   ORDER BY id ", SerializerWriteParams.INSTANCE,
                    Duplicata.getSerializerRead()).list(new DataParams() {

                        public void writeValues() throws BasicException {
                            setInt(1, myYear);//date_impression

                        }

                    });

            return duplicatas;

        }

    }


    public void updateCouvertTicket(final int couvert, final TicketInfo ticket) throws BasicException {
        new PreparedSentence(s, "UPDATE  TICKETS SET couverts = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, couvert);

                        setString(2, ticket.getId());
                    }
                });
    }


    /**
     * Sign multiplier: ticket type 1 gives -1, and every other type gives 1.
     */
    public int multiplyPositif(TicketInfo ticket) {
        if (ticket.getTicketType() == TicketInfo.RECEIPT_REFUND) {
            return -1;
        }
        return 1;

    }


    public List<EnteteInfo> getTicketToClear(final Date dateVidange) throws BasicException {

        // Selects by E.timestampGDH, while the purge methods select by TICKETS.created. Both keep
        // only closed tickets.
        List<EnteteInfo> entetes = new PreparedSentence(s, requestEntete + " JOIN TICKETS T ON E.ticket = T.ID WHERE T.CLOSED = 1 AND E.timestampGDH <= ? ",
                SerializerWriteParams.INSTANCE, EnteteInfo.getSerializerRead()).list(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateVidange);

                    }

                });

        return entetes;

    }


    // Purges the data of closed tickets created up to the given date, then records the purge in the journal.
    public void vidangerCaisse(Date dateVidange) throws BasicException {
        System.out.println("++++++++++ vidange");
        deleteByTicket("GRAND_TOTAL", dateVidange);

        deleteByTicket("ENTETE", dateVidange);

        deleteByTicket("FACTURE", dateVidange);
        deleteByTicket("LINES", dateVidange);
        deleteByTicket("TOTAL_TAX", dateVidange);
        deleteByTicket("TOTAL_ENCAISSEMENT", dateVidange);
        deleteByTicket("TICKET_PAYMENT", dateVidange);
        deleteByTicket("DOCUMENT", dateVidange);
        deleteByTicket("ENTETE_NOTE", dateVidange);

        deleteDiversByTicket(dateVidange);
        deleteDuplicataByTicket(dateVidange);
        deleteAVOIRByTicket(dateVidange);
        deleteInfoLineByTicket("Option_ticket", dateVidange);
        deleteInfoLineByTicket("ingredient_ticket", dateVidange);
        deleteInfoLineByTicket("Product_ticket", dateVidange);
        deleteInfoLineByTicket("PRODUCT_ORDER", dateVidange);
        deleteByTicket("DEBIT_CUSTOMER", dateVidange);
        deleteByTicket("CREDIT_EMPLOYEE", dateVidange);

        deleteLineByTicket(dateVidange);
        // TICKETS is deleted only after every table that selects through it. Moving this earlier
        // would leave those child rows unmatched and never purged.
        deleteTicket(dateVidange);

        // PAYMENTS and RECEIPTS are not filtered by date. Any payment or receipt with no matching
        // ticket is removed, including orphans older than this purge. Payments go first because
        // they point at receipts through RECEIPT.
        deletePaymentByTicket();
        deleteRECEIPTByTicket();

        // A failure to write the journal event is only logged. The deletes above have already run
        // and stay in place.
        try {
            // Falls back to the maintenance user, then to an empty string when neither user is
            // set.
            String user_id = AppLocal.user != null ? AppLocal.user.getId() : (AppLocal.user_maintenance != null) ? AppLocal.user_maintenance.getId() : "";

            System.out.println("+++++++++++= user_id : " + user_id);
            Journal.writeToJET(new Event(200, "Purge", user_id, "Purge des données jusqu'à la date",
                    new Date().getTime(), new SimpleDateFormat("yyyy:MM:dd HH:mm").format(dateVidange)));

        } catch (Exception ex) {

            LogToFile.log("severe", ex.getMessage(), ex);

        }

    }


    /**
     * tableName is concatenated into the SQL, so callers pass only fixed table names. The table
     * must have a ticket column holding TICKETS.ID.
     */
    public void deleteByTicket(final String tableName, final Date dateVidange) throws BasicException {

        new StaticSentence(s, "DELETE FROM " + tableName
                + " WHERE ticket in (SELECT id from TICKETS WHERE CLOSED = 1 AND created <= ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateVidange);

                    }

                });

    }


    public void deleteDiversByTicket(final Date dateVidange) throws BasicException {

        new StaticSentence(s, "DELETE FROM PRODUCT_DIVERS WHERE TICKET in (SELECT id from TICKETS WHERE CLOSED = 1 AND created <= ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateVidange);

                    }

                });

    }


    public void deleteDuplicataByTicket(final Date dateVidange) throws BasicException {

        // Duplicata rows are tied to tickets through id_Doc, not a ticket column.
        new StaticSentence(s, "DELETE FROM Duplicata WHERE id_Doc in (SELECT id from TICKETS WHERE CLOSED = 1 AND created <= ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateVidange);

                    }

                });

    }


    public void deleteAVOIRByTicket(final Date dateVidange) throws BasicException {

        new StaticSentence(s, "DELETE FROM TICKET_AVOIR WHERE TICKET in (SELECT id from TICKETS WHERE CLOSED = 1 AND created <= ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateVidange);

                    }

                });

    }


    public void deleteLineByTicket(final Date dateVidange) throws BasicException {

        new StaticSentence(s, "DELETE FROM TICKETLINES WHERE TICKET in (SELECT id from TICKETS WHERE CLOSED = 1 AND created <= ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateVidange);

                    }

                });

    }


    public void deleteTicket(final Date dateVidange) throws BasicException {

        new StaticSentence(s, "DELETE FROM TICKETS WHERE CLOSED = 1 AND created <= ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateVidange);

            }

        });

    }


    /**
     * tableName is concatenated into the SQL. The table must have an idTicketLine column. This
     * must run before deleteLineByTicket, or the join finds no lines.
     */
    public void deleteInfoLineByTicket(final String tableName, final Date dateVidange) throws BasicException {

        new StaticSentence(s, "DELETE FROM " + tableName + " WHERE idTicketLine in(select L.ID FROM TICKETLINES L"
                + " JOIN TICKETS T ON L.TICKET = T.ID WHERE T.CLOSED = 1 AND T.created <= ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateVidange);

                    }

                });

    }


    /**
     * Runs after deleteTicket, so it removes payments whose RECEIPT is no longer a ticket ID.
     */
    public void deletePaymentByTicket() throws BasicException {

        new StaticSentence(s, "delete from PAYMENTS WHERE RECEIPT NOT IN (SELECT ID FROM TICKETS)", null).exec();

    }


    public void deleteRECEIPTByTicket() throws BasicException {

        new StaticSentence(s, "delete from RECEIPTS WHERE ID NOT IN (SELECT ID FROM TICKETS)", null).exec();

    }


	public void addLineToTicket(final TicketInfo ticket, TicketLineInfo line) throws BasicException, SQLException {
		//GESTION DES LIGNES DIVERSES (untracked products)
		if (!line.isDiver()) addTicketLine(ticket, line);
		else addProductDivers(ticket, line);

		// Rewrites the stored total from the in-memory ticket after the line is written, so the
		// two stay equal.
		new PreparedSentence(s, "UPDATE  TICKETS SET total = ?  WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setDouble(1, NumericUtils.round(ticket.getTotal()));
				setString(2, ticket.getId());
			}
		});
	}

	
	public void changeLine(final TicketInfo ticket, final TicketLineInfo line, boolean update) throws BasicException {
		// When update is false the line is deleted instead, and the total is still rewritten
		// below.
		if (update) {
			new PreparedSentence(s, "UPDATE  TICKETLINES SET UNITS = ?, PRICE = ?,  htAmount = ?, taxAmount = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
				@Override
				public void writeValues() throws BasicException {
					// UNITS is stored from getMultiply.
					setDouble(1, NumericUtils.round(line.getMultiply()));
					setDouble(2, NumericUtils.round(line.getPrice()));
					setDouble(3, NumericUtils.round(line.getHtAmount()));
					setDouble(4, NumericUtils.round(line.getTaxAmount()));
					setInt(5, line.getID());
				}
			});
		} else deleteTicketLine(line);

		new PreparedSentence(s, "UPDATE  TICKETS SET total = ?  WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setDouble(1, NumericUtils.round(ticket.getTotal()));
				setString(2, ticket.getId());
			}
		});
	}


	public java.util.List<EnteteInfo> getEnteteBetween(final String typePeriode, final Date myDate) throws BasicException {

		int myDay = myDate.getDate();
		// Date.getMonth is 0-based and getYear counts from 1900.
		int myMonth = myDate.getMonth() + 1;
		int myYear = myDate.getYear() + 1900;

		Date dateEnd = new Date();
		Date dateStart = new Date(myDate.getTime());
		DateUtils.setDateHours(dateStart, dateEnd);

		String queryRest;
		// "j" selects the day range, "m" the month of myDate's year, and any other value the whole
		// year. The parameters bound in writeValues must match these placeholders.
		if (typePeriode.equals("j")) {
			queryRest = "WHERE E.timestampGDH >= ? AND E.timestampGDH  < ?  order by E.timestampGDH  ";
		} else if (typePeriode.equals("m")){
			queryRest = "WHERE YEAR(E.timestampGDH ) = ? AND MONTH(E.timestampGDH ) = ? order by E.timestampGDH ";
		} else {
			queryRest = "WHERE YEAR(E.timestampGDH ) = ? order by E.timestampGDH ";
		}

		// LEFT JOINs keep headers without a ticket or grand total; the G columns are then null,
		// and the wrapped ones default to 0.
		java.util.List<EnteteInfo> entetes = new PreparedSentence(s,
				"SELECT  E.id, E.num_doc, E.version_soft, E.nb_print, E.company, E.address, E.zip_code, E.city, E.country, E.siret, E.code_NAF, E.num_tva, E.timestampGDH, E.type_operation, E.nb_lines, E.ticket, E.header_Supplementaire, E.footer_Supplementaire, E.ticket_status, E.signature_Ticket, G.id, G.num_doc, G.timestampGDH, G.grand_total, G.grand_total_Perpetual," +
				"G.ticket, G.TVA_5_5, G.TVA_10, G.TVA_20, G.signature, G.grand_total_Perpetual_reel," +
				"G.TVA_0, G.TVA_7_7, G.TVA_2_5, G.TVA_2_1, G.TVA_8_5, " + DAOConstants.SQLFunction + "(G.BEFORE_PERPETUAL_RESET, 0) as BEFORE_PERPETUAL_RESET, " +
				"E.code_caisse, E.NAME_SOFT, E.code_operator, " +
				DAOConstants.SQLFunction + "(G.REF_ORIGINE, 0) as REF_ORIGINE, " +
				DAOConstants.SQLFunction + "(E.USE_ID_IN_SIGNATURE, 0) as USE_ID_IN_SIGNATURE, " +
				DAOConstants.SQLFunction + "(G.ADD_PERPETUAL_IN_SIGNATURE, 0) as ADD_PERPETUAL_IN_SIGNATURE " +
				"FROM ENTETE E LEFT JOIN TICKETS T ON E.ticket = T.ID LEFT JOIN GRAND_TOTAL G on E.ticket = G.ticket " +
				queryRest,
				SerializerWriteParams.INSTANCE, EnteteInfo.getSerializerReadWithGrandTotal()).list(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				if (typePeriode.equals("j")) {
					setTimestamp(1, dateStart);
					setTimestamp(2, dateEnd);
				} else {
					setInt(1, myYear);
					if (typePeriode.equals("m"))
						setInt(2, myMonth);
				}
			}
		});

		System.out.println("++++++++++ entetes : " + entetes.size());
		return entetes;
	}


	public boolean isTodayClotured() {
		// 0 means "not loaded yet"; once set, the cached id is reused.
		if (lastCloturedday == 0) {
			GrandTotalPeriode lasttotalPeriode;
			try {
				lasttotalPeriode = getLastGrandTotalPeriode("j");
				if (lasttotalPeriode != null)
					lastCloturedday = Integer.valueOf(lasttotalPeriode.getId());
			} catch (BasicException ex) {
				Logger.getLogger(DataLogicSales.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		Date newDate = new Date();
		// Period ids are compared as day-format numbers, so any closed period with today's id or a
		// later one counts. If no period exists, the query is repeated on every call, and a failed
		// lookup leaves 0, which gives false.
		if (lastCloturedday >= Integer.valueOf(DateUtils.SDF_ID_DAY_PERIOD.format(newDate)))
			return true;
		else
			return false;
	}


	public ArchivPeriode getArchivPeriodeById(String id) throws BasicException {

		// If several rows share the id, only the newest by timestampGDH is returned; null when
		// none match.
		java.util.List<ArchivPeriode> lisTotaux = new PreparedSentence(s, requestArchivPeriode + "" +
			"FROM ARCHIV_PERIODE where id = ? order by timestampGDH desc FETCH FIRST 1 rows only  "
			, SerializerWriteString.INSTANCE, ArchivPeriode.getSerializerRead()).list(id);

		if (lisTotaux.size() > 0)
			return lisTotaux.get(0);
		return null;
	}


	public void addEnteteNote(final TicketInfo ticket, final MarqueNFC marqueNF) throws BasicException {

		StringBuilder ticketEmprinte = new StringBuilder();

		//Get the last entete from table
		EnteteInfo lastEntete = getLastEnteteNote();

		calculTotalTva(ticket);

		// Copies the totals that calculTotalTva just filled into locals, so the anonymous
		// DataParams below writes the values of this call.
		double TVA5 = totalTVA5, TVA10 = totalTVA10, TVA20 = totalTVA20, TVA0 = totalTVA0, TVA_7_7 = totalTVA_7_7, TVA_2_5 = totalTVA_2_5, TVA_2_1 = totalTVA_2_1, TVA_8_5 = totalTVA_8_5;

		// Counts only lines that are not isNext, the same filter as the loop that writes note
		// lines, so nb_lines matches the rows stored.
		int size = 0;
		for (TicketLineInfo line : ticket.getLines())
			if (!line.isNext()) size++;
		final int nbLine = size;

		// Add to table
		new PreparedSentence(s, 
				"INSERT INTO ENTETE_NOTE ( num_doc, nb_print, company, address, zip_code, city, country, siret, code_NAF, num_tva, code_operator, name_operator, timestampGDH, nb_lines, ticket , header_Supplementaire, footer_Supplementaire,  ticket_status, type_operation,version_soft ,nb_customer ,code_caisse,horodatage,code_remise,total,tva5,tva10,tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5, NAME_SOFT) VALUES(?, ?, ?, ?, ?, ?,?,?,?,?,?,?,?,?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?)", 
				SerializerWriteParams.INSTANCE).exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						// idDocument is the value set by addEnteteNoteAfterPrint; calling this
						// method on its own reuses the last value held, or 0 if none was set.
						setString(1, String.valueOf(idDocument));
						setInt(2, 0);
						setString(3, marqueNF.getCompany());
						setString(4, marqueNF.getAdresse1());
						setString(5, marqueNF.getZipCode());
						setString(6, marqueNF.getCity());
						setString(7, marqueNF.getCountry());
						setString(8, marqueNF.getSiret());
						setString(9, marqueNF.getCodeNAF());
						setString(10, marqueNF.getIntraTVA());
						setString(11, ticket.getUser().getId());
						setString(12, ticket.getUser().getName());
						setTimestamp(13, ticket.getLastUpdate());
						setInt(14, nbLine);
						setString(15, ticket.getId());
						setString(16, AppLocal.header);
						setString(17, AppLocal.footer);
						setString(18, "pending"); //ticket status
						setString(19, "Vente"); //type operation
						setString(20, "8.0.25");
						setInt(21, 1);
						setString(22, "1");
						setString(23, DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
						setBoolean(24, ticket.getTypeDiscount().equalsIgnoreCase("pourcentage"));
						setDouble(25, NumericUtils.round(ticket.getTotal()));
						setDouble(26, NumericUtils.round(TVA5));
						setDouble(27, NumericUtils.round(TVA10));
						setDouble(28, NumericUtils.round(TVA20));
						setDouble(29, NumericUtils.round(TVA0));
						setDouble(30, NumericUtils.round(TVA_7_7));
						setDouble(31, NumericUtils.round(TVA_2_5));
						setDouble(32, NumericUtils.round(TVA_2_1));
						setDouble(33, NumericUtils.round(TVA_8_5));
						setString(34, "BIBORNE");							
					}
				});



				// Read back after the INSERT to get the id of the row just written. lastEntete was
				// read before the INSERT on purpose, so it still holds the previous header whose
				// signature is chained in.
				final EnteteInfo enteteToUpdate = getLastEnteteNote();
				if (enteteToUpdate != null) {
					// Update signatureTicket

					addTvaToSignature(ticketEmprinte, ticket);
					// Amount in cents, cast to long, which truncates toward zero rather than
					// rounding; a total of 12.50 gives 1250.
					ticketEmprinte.append(",").append((long)(multiplyPositif(ticket) * NumericUtils.round(ticket.getTotal()) * 100));
					ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(ticket.getLastUpdate()));
					ticketEmprinte.append(",").append(enteteToUpdate.getId());
					ticketEmprinte.append(",").append("Vente");
					if (lastEntete == null)
						ticketEmprinte.append(",N,");
					else {
						ticketEmprinte.append(",O,");
						ticketEmprinte.append(lastEntete.getSignature());
					}

					// split drops the trailing empty field left by ",N,", so the last element is
					// "N" when no earlier header exists, and the previous signature otherwise.
					String[] tab = ticketEmprinte.toString().split(",");

					if (tab[tab.length - 1].equals("N")) {
						detecter.detectDeletion("ent", "");
					} else detecter.detectDeletion("ent", tab[tab.length - 1]);

					// The signature covers the whole joined string: TVA parts, amount, timestamp,
					// header id, operation type, then the N/O flag and the previous signature.
					// Changing any field or its order breaks the chain with earlier headers.
					String signature = signer(ticketEmprinte.toString());

					// The signature is stored only after the row exists, because the header id is
					// part of the signed text.
					new PreparedSentence(s, "UPDATE  ENTETE_NOTE SET signature_Ticket = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
						@Override
						public void writeValues() throws BasicException {
							setString(1, signature);
							setInt(2, Integer.parseInt(enteteToUpdate.getId()));
						}
					});

					// Add lines to table for every entete
					numLine = 0;
					// numLine restarts at 0 for each header and advances only for saved lines, so
					// numbering has no gaps.
					for (TicketLineInfo line : ticket.getLines()) {
						//do not create for an object not saved
						if (line.isNext())
							continue;
						line.setNumLine(numLine);
						addLineNote(line, ticket, Integer.parseInt(enteteToUpdate.getId()));
						numLine++;
					}
				}
	}


	public EnteteInfo getLastEnteteNote() throws BasicException {
		java.util.List<EnteteInfo> entete = new PreparedSentence(s,
			requestEnteteNote + 
			" ORDER BY E.id desc FETCH FIRST 1 rows only " 
			,null, EnteteInfo.getSerializerRead()).list();
			if(entete.size()>0) {
				return entete.get(0);
			}
		return null;
	}


	public void saveNbrLinesNote(final String idTicket, final int nb_lines) throws BasicException {
		// Only the newest note header of the ticket is changed; earlier ones keep their line
		// count.
		new PreparedSentence(s, "UPDATE ENTETE_note SET  nb_lines = " + nb_lines +
				" WHERE ticket = ? AND ID = (SELECT MAX(ID) FROM ENTETE_note WHERE ticket = ?)   "
				,SerializerWriteParams.INSTANCE).exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {						
						setString(1, idTicket);
						setString(2, idTicket);						
					}
				});
	}


	public void incrementPrinterNote(final String idTicket) throws BasicException {

		// Sets nb_print to 1 on every note header of the ticket; it does not add to the stored
		// value.
		new PreparedSentence(s, "UPDATE ENTETE_note SET nb_print = 1" +
			" WHERE ticket = ?"
			,SerializerWriteString.INSTANCE).exec(idTicket);
	}


	public void addEnteteNoteAfterPrint(TicketInfo ticket) throws BasicException {

		// Must run before addEnteteNote, which writes idDocument as num_doc.
		idDocument = this.getDocumentTicket(ticket.getId()).getId();
		new PreparedSentence(s, "UPDATE TICKETS SET PRINT_AFTER_UPDATE = 1 WHERE ID = ?",
				SerializerWriteString.INSTANCE).exec(ticket.getId());

		MarqueNFC marqueNF = MarqueNFC.fetchOrStore(this);

		// Without brand data, the header is stored with empty company and address fields rather
		// than failing.
		if (marqueNF == null) marqueNF = new MarqueNFC("", "", "", "", "", "", "", "", "");


		addEnteteNote(ticket, marqueNF);
	}


	public void updateColorOption(final SupplementItemInfo option) throws BasicException {
		new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM SET color = ? WHERE id = ? ", 
			SerializerWriteParams.INSTANCE).exec(new DataParams() {                       
				@Override
				public void writeValues() throws BasicException {
					setString(1, option.getColor());
					setInt(2, option.getiD());
				}
			});
	}



	public Session getCurrentSession() {
		return this.s;
	}


	public final List<TicketInfo> loadTicketcanceled(final Date dateStart, final Date dateEnd) throws BasicException {

		// With HIDE_ORDERS, tickets paid in another register are left out.
		String request_hidden_orders = AppLocal.HIDE_ORDERS ? " AND T.PAID_IN_OTHER_CAISSE = 0 " : "";

		List<TicketInfo> tickets = new PreparedSentence(s, requestTicket +
			"WHERE C.token = ?   AND R.DATENEW >= ? AND R.DATENEW <= ?  AND T.STATUS = 'cancel' " + request_hidden_orders + "ORDER BY T.TICKETID desc "
			, SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)) 
		.list(new DataParams() {                       
			@Override
			public void writeValues() throws BasicException {
				setString(1, AppLocal.token);
				setTimestamp(2, dateStart);
				setTimestamp(3, dateEnd);
			}
		});

		for(TicketInfo ticket: tickets ) {
			if(ticket != null){				

                int idTable = ticket.getIdTable();
                // -1 means the ticket has no table.
                ticket.setTable(idTable == -1? null: loadTable(idTable));
                		
				ticket.setPayments(findPaymetsByIdTicket(ticket.getId()));
			}
		}		
		
		return tickets;
	}


	public DataLogicEmployees getDlEmployees() {
		return dlEmployees;
	}


	public void setDlEmployees(DataLogicEmployees dlEmployees) {
		this.dlEmployees = dlEmployees;
	}
	

	public void resetCarte() throws BasicException {

		// Catalogue entities are only flagged as removed, while the link tables below are emptied
		// outright.
		new StaticSentence(s, "UPDATE CATEGORIES SET REMOVED_BY_ADMIN = 1 ", SerializerWriteInteger.INSTANCE).exec();
		new StaticSentence(s, "UPDATE PRODUCTS SET REMOVED_BY_ADMIN = 1 ", SerializerWriteInteger.INSTANCE).exec();
		new StaticSentence(s, "UPDATE supplement SET REMOVED_BY_ADMIN = 1 ", SerializerWriteInteger.INSTANCE).exec();
		new StaticSentence(s, "UPDATE supplement_item SET REMOVED_BY_ADMIN = 1 ", SerializerWriteInteger.INSTANCE).exec();
		new StaticSentence(s, "UPDATE carte SET REMOVED_BY_ADMIN = 1 ", SerializerWriteInteger.INSTANCE).exec();
		new StaticSentence(s, "UPDATE GROUPE_SUB_SUPPLEMENTS SET REMOVED = 1 ", SerializerWriteInteger.INSTANCE).exec();
		new StaticSentence(s, "UPDATE PROMOTIONS SET REMOVED_BY_ADMIN = 1 ", SerializerWriteInteger.INSTANCE).exec();

		new StaticSentence(s, "DELETE FROM item_ingredients ", null).exec();
		new StaticSentence(s, "DELETE FROM item_supplements ", null).exec();
		new StaticSentence(s, "DELETE FROM SUB_SUPPLEMENTS ", null).exec();
		new StaticSentence(s, "DELETE FROM SUPPLEMENTS_GROUPE ", null).exec();
		new StaticSentence(s, "DELETE FROM ADDITIONAL_SALES ", null).exec();
		new StaticSentence(s, "DELETE FROM PRODUCTS_PROMOTIONS ", null).exec();
		new StaticSentence(s, "DELETE FROM SCREENS_SUPPLEMENT ", null).exec();
		new StaticSentence(s, "DELETE FROM SUPPLEMENT_ITEM_PRICES ", null).exec();

		new StaticSentence(s, "DELETE FROM SUB_PRODUCTS ", null).exec();
		new StaticSentence(s, "DELETE FROM PRODUCT_DAYS_ON ", null).exec();
		new StaticSentence(s, "DELETE FROM carte_item ", null).exec();
		new StaticSentence(s, "DELETE FROM carte_menu ", null).exec(); 

		new StaticSentence(s, "DELETE FROM PRODUCTS_SIZE ", null).exec();
	}


	private void changeStockProduct(final TicketLineInfo line, final double quantity) throws BasicException{
		// A positive quantity adds stock, a negative one removes it. Products not marked STORABLE
		// are left unchanged.
		new PreparedSentence(s, "UPDATE  PRODUCTS SET quantity = quantity + ? WHERE STORABLE = 1 AND ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
			@Override
			public void writeValues() throws BasicException {
				setDouble(1, quantity);
				setInt(2, line.getProductID());
			}
		});
	}


	public final void disburseTicket(final TicketInfo ticket) throws BasicException {
		// Outside a valid period nothing is written and no error is raised.
		if(isValidPeriod())
			new PreparedSentence(s, "UPDATE  TICKETS SET DISBURSED = 1 WHERE ID = ?", SerializerWriteString.INSTANCE).exec(ticket.getId());
	}


	public final void deliverTicket(final String ticket_id) throws BasicException {
		// Outside a valid period nothing is written and no error is raised.
		if(isValidPeriod())
			new PreparedSentence(s, "UPDATE  TICKETS SET DELIVERED = 1, STATUS = 'livre' WHERE ID = ?",SerializerWriteString.INSTANCE).exec(ticket_id);
	}


	private void increaseCreditCustomer(CustomerInfo customer, List<PaymentInfo> payments ){

		double credit_to_add = 0; 
		for(PaymentInfo payment:payments) {
			// Only a payment named exactly "Carte Fidélité" is excluded; other names all count.
			if(!payment.getName().equals("Carte Fid\u00e9lit\u00e9") ) 
				credit_to_add += payment.getTotal();
		}

		// Loyalty credit is 10% of payments not made with the loyalty card; 20.00 cash plus 5.00
		// on the card gives 2.00. It goes to the first card in the customer's collection.
		if(credit_to_add != 0 ){
			credit_to_add = credit_to_add * 0.1;
			mLoyaltyCardService.increaseCredit(NumericUtils.round(credit_to_add), customer.getLoyaltyCardCollection().get(0).getId());
		}
	}




	/**
	 * 
	 * return user by id 
	 */
	public final AppUser getUserById(String id) throws BasicException {
		// Removed users are not found. The LEFT JOIN still returns users without a counter, with a
		// null code.
		return (AppUser) new PreparedSentence(s, "SELECT P.ID, P.NAME, P.APPPASSWORD, P.ROLE, C.ID as code FROM PEOPLE P "
			+ " LEFT JOIN COUNTER_USER C ON P.ID = C.ID_USER WHERE P.ID = ? AND P.removed = 0 ", SerializerWriteString.INSTANCE, AppUser.getSerializerRead()).find(id);
	}







    public void addItemSupplement(final SupplementProduct option, final int id_product) throws BasicException {


         System.out.println("supplementProduct has option : "+option.getHas_options());

        // One row per supplement and product pair; the 36 placeholders follow the column list,
        // where many_size sits between the size6 and size7 groups.
        new PreparedSentence(s, "INSERT INTO ITEM_SUPPLEMENTS (id_supplement, id_item, free_able , separate, option_free, has_limit_options, min_options, max_options,"
                + " option_free_size2, min_options_size2, max_options_size2, option_free_size3, min_options_size3, max_options_size3, option_free_size4, min_options_size4,"
                + " max_options_size4, option_free_size5, min_options_size5, max_options_size5, option_free_size6, min_options_size6, max_options_size6, many_size,"
                + " OPTION_FREE_SIZE7, MIN_OPTIONS_SIZE7, MAX_OPTIONS_SIZE7, "
                + "OPTION_FREE_SIZE8, MIN_OPTIONS_SIZE8, MAX_OPTIONS_SIZE8, "
                + "OPTION_FREE_SIZE9, MIN_OPTIONS_SIZE9, MAX_OPTIONS_SIZE9,"
                + " OPTION_FREE_SIZE10, MIN_OPTIONS_SIZE10, MAX_OPTIONS_SIZE10) VALUES (?, ?, ?, ?, ?, ?, ?, ?,"
                + " ?, ?, ?, ?, ?, ?, ?, ?,"
                + " ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, "
                + "?, ?, ?, "
                + "?, ?, ?,"
                + " ?, ?, ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {

                setInt(1, option.getiD());
                setInt(2, id_product);
                setBoolean(3, option.isFree_able());
                setBoolean(4, option.isSeparate());
                setInt(5, option.getOption_free());

                setBoolean(6, option.getHas_options());
                setInt(7, option.getMin_options());
                setInt(8, option.getMax_options());

                setInt(9, option.getOption_free_size2());
                setInt(10, option.getMin_options_size2());
                setInt(11, option.getMax_options_size2());

                setInt(12, option.getOption_free_size3());
                setInt(13, option.getMin_options_size3());
                setInt(14, option.getMax_options_size3());

                setInt(15, option.getOption_free_size4());
                setInt(16, option.getMin_options_size4());
                setInt(17, option.getMax_options_size4());

                setInt(18, option.getOption_free_size5());
                setInt(19, option.getMin_options_size5());
                setInt(20, option.getMax_options_size5());

                setInt(21, option.getOption_free_size6());
                setInt(22, option.getMin_options_size6());
                setInt(23, option.getMax_options_size6());

                // Position 24 matches many_size in the column list, not a size group.
                setBoolean(24, option.isMany_size());

                setInt(25, option.getOption_free_size7());
                setInt(26, option.getMin_options_size7());
                setInt(27, option.getMax_options_size7());


                setInt(28, option.getOption_free_size8());
                setInt(29, option.getMin_options_size8());
                setInt(30, option.getMax_options_size8());


                setInt(31, option.getOption_free_size9());
                setInt(32, option.getMin_options_size9());
                setInt(33, option.getMax_options_size9());


                setInt(34, option.getOption_free_size10());
                setInt(35, option.getMin_options_size10());
                setInt(36, option.getMax_options_size10());



            }
        });







    }


    public void updateItemSupplement(final SupplementProduct option, final int id_product) throws BasicException {


        // The 34 SET values come first, then the supplement id and product id of the WHERE clause
        // as parameters 35 and 36.
        new PreparedSentence(s, "UPDATE ITEM_SUPPLEMENTS SET free_able = ?, separate = ?, option_free = ?, has_limit_options = ?, min_options = ?, max_options = ?,"
                + " option_free_size2 = ?, min_options_size2 = ?, max_options_size2 = ?, option_free_size3 = ?, min_options_size3 = ?," +
        		" max_options_size3 = ?, option_free_size4 = ?, min_options_size4 = ?,"
                + " max_options_size4 = ?, option_free_size5 = ?, min_options_size5 = ?, max_options_size5 = ?, " +
        		"option_free_size6 = ?, min_options_size6 = ?, max_options_size6 = ?," +
        		" many_size = ?, "
                + "OPTION_FREE_SIZE7 = ?, MIN_OPTIONS_SIZE7 = ?, MAX_OPTIONS_SIZE7 = ?, "
                + "OPTION_FREE_SIZE8 = ?, MIN_OPTIONS_SIZE8 = ?, MAX_OPTIONS_SIZE8 = ?, "
                + "OPTION_FREE_SIZE9 = ?, MIN_OPTIONS_SIZE9 = ?, MAX_OPTIONS_SIZE9 = ?,"
                + " OPTION_FREE_SIZE10 = ?, MIN_OPTIONS_SIZE10 = ?, MAX_OPTIONS_SIZE10 = ? "
                + "WHERE id_supplement = ? "
                + "AND  id_item = ? ",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {

                setBoolean(1, option.isFree_able());
                setBoolean(2, option.isSeparate());
                setInt(3, option.getOption_free());

                setBoolean(4, option.getHas_options());
                setInt(5, option.getMin_options());
                setInt(6, option.getMax_options());

                setInt(7, option.getOption_free_size2());
                setInt(8, option.getMin_options_size2());
                setInt(9, option.getMax_options_size2());

                setInt(10, option.getOption_free_size3());
                setInt(11, option.getMin_options_size3());
                setInt(12, option.getMax_options_size3());

                setInt(13, option.getOption_free_size4());
                setInt(14, option.getMin_options_size4());
                setInt(15, option.getMax_options_size4());

                setInt(16, option.getOption_free_size5());
                setInt(17, option.getMin_options_size5());
                setInt(18, option.getMax_options_size5());

                setInt(19, option.getOption_free_size6());
                setInt(20, option.getMin_options_size6());
                setInt(21, option.getMax_options_size6());

                setBoolean(22, option.isMany_size());

                setInt(23, option.getOption_free_size7());
                setInt(24, option.getMin_options_size7());
                setInt(25, option.getMax_options_size7());

                setInt(26, option.getOption_free_size8());
                setInt(27, option.getMin_options_size8());
                setInt(28, option.getMax_options_size8());

                setInt(29, option.getOption_free_size9());
                setInt(30, option.getMin_options_size9());
                setInt(31, option.getMax_options_size9());

                setInt(32, option.getOption_free_size10());
                setInt(33, option.getMin_options_size10());
                setInt(34, option.getMax_options_size10());

                setInt(35, option.getiD());

                setInt(36, id_product);

            }
        });
    }






    public List<ProductInfoExt> getProducts(int category) throws BasicException {
        // requestProducts is a SELECT using alias P and must end in whitespace for WHERE to join
        // it.
        List<ProductInfoExt> products = new PreparedSentence(s, requestProducts + "WHERE P.CATEGORY = ? ",
                SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(category);
        return products;
    }

    /** The category's products (filters of getProductsWithoutDetails) with their sizes and prices. */
    public List<ProductInfoExt> getProducts(int category, boolean catalog, boolean all) throws BasicException {
        List<ProductInfoExt> products = getProductsWithoutDetails(category, catalog, all, false, false);
        for (ProductInfoExt product : products) {
            product.setListSizes(getDlItems().getProductSizes(product.getID(), true));
            product.setPrices(getDlItems().getProductPrices(product.getID(), true));
        }
        return products;
    }



    /**
     * Inserts the invoice, builds its comma-separated imprint, signs it and, for FACTURE only,
     * links the ticket to the new invoice id. The date is set on the passed facture itself.
     */
    public Facture addFacture(final Facture facture, String codeOperator, final String type_operation, int canceled_facture_id) throws BasicException {


        facture.setDateFacture(new Date());



        // calculate signature

        StringBuilder ticketEmprinte = new StringBuilder();


        TicketInfo ticketInfo = getTicketById(facture.getTicket());
        List<TicketLineInfo> lines = loadLines(facture.getTicket());

        List<TicketLineInfo> linesExterne = getTicketLineExterne(facture.getTicket());

        // loadLines must return a modifiable list, since the external lines are appended to it in
        // place.
        lines.addAll(linesExterne);
        ticketInfo.setLines(lines);
        ticketInfo.setPayments(findPaymetsByIdTicket(facture.getTicket()));
        EnteteInfo entete = getEnteteByTicket(facture.getTicket(), true);


        // Read before the insert below, so this is the previous invoice whose signature gets
        // chained in, or null when this is the first one.
        Facture lastFacture = getLastFacture();


        new PreparedSentence(s, "INSERT INTO FACTURE ( company, name_contact,"
                + " address, zip_code, city, country, siret, code_NAF, num_tva, ticket, physical_person, nb_print, "
                + "num_doc, TYPE_OPERATION, CANCELED_FACTURE_ID, date_created, VERSION_SOFT, NAME_SOFT, ID_CUSTOMER, "
                + "COMPANY_SENDER, ADDRESS_SENDER, ZIP_CODE_SENDER, CITY_SENDER, COUNTREY_SENDER, SIRET_SENDER, "
                + "CODE_NAF_SENDER, NUM_TVA_SENDER, FORME_JURIDIQUE_SENDER, CAPITAL_SOCIAL_SENDER, RCS_SENDER, "
                + "GREFFE_SENDER, METIER_SENDER, code_operator, name_operator, REF_TICKET, INFO_SENDER_INCLUDED,"
                + " USE_TYPE_IN_SIGNATURE) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {

                setString(1, facture.getCompany() == null ? "" : facture.getCompany());
                setString(2, facture.getName_contact());
                setString(3, facture.getAddress());
                setString(4, facture.getZip_code());
                setString(5, facture.getCity());
                setString(6, facture.getCountry());
                setString(7, facture.getSiret());
                setString(8, facture.getCode_NAF());
                setString(9, facture.getNum_tva());
                setString(10, facture.getTicket());
                setBoolean(11, facture.isPhysical_person());
                // A new invoice starts with no prints.
                setInt(12, 0);
                // getNumDoc is a String; a non-numeric value throws NumberFormatException after
                // the reads above but before anything is written.
                setInt(13, new Integer(entete.getNumDoc()));
                setString(14, type_operation);
                setInt(15, canceled_facture_id);
                setTimestamp(16, facture.getDateFacture());
                setString(17, "8.0.25");
                setString(18, "BIBORNE");
                setInt(19, facture.getId_customer());
                setString(20, facture.getCompany_sender());
                setString(21, facture.getAddress_sender());
                setString(22, facture.getZip_code_sender());
                setString(23, facture.getCity_sender());
                setString(24, facture.getCountry_sender());
                setString(25, facture.getSiret_sender());
                setString(26, facture.getCode_NAF_sender());
                setString(27, facture.getNum_tva_sender());
                setString(28, facture.getForme_juridique_sender());
                setString(29, facture.getCapital_social_sender());
                setString(30, facture.getRCS_sender());
                setString(31, facture.getGreffe_sender());
                setString(32, facture.getMetier_sender());
                setString(33, facture.getCode_operator());
                setString(34, facture.getName_operator());
                setInt(35, Integer.parseInt(entete.getId()));
                setBoolean(36, true);
                // The type is appended to the imprint above, so this flag stays true as long as
                // that line is kept.
                setBoolean(37, true);



            }
        });

        // Must stay ahead of the next line, which reads the totalTVA fields of this object; those
        // fields are shared by every call on the same instance.
        calculTotalTva(ticketInfo);


        // Only FACTURE counts as positive; any other type, null included, flips the sign of every
        // VAT total and of the grand total in the imprint.
        int multiply = (type_operation != null && type_operation.equalsIgnoreCase("FACTURE")) ? 1 : -1;

        addTvaToSignature(ticketEmprinte, totalTVA5, totalTVA10, totalTVA20, totalTVA0, totalTVA_7_7, totalTVA_2_5, totalTVA_2_1, totalTVA_8_5, multiply);

        // The total is rounded, then signed and stored as whole cents, e.g. 12.34 with multiply -1
        // gives -1234.
        ticketEmprinte.append(",").append((long) (multiply * NumericUtils.round(ticketInfo.getTotal()) * 100.0));


        ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(facture.getDateFacture()));


        // Read after the insert, so this is the row just written; its generated id and type go
        // into the imprint and the update below.
        Facture thisFacture = getLastFacture();


        ticketEmprinte.append(",").append(thisFacture.getId());
        // Commas are the imprint's field separator, so any comma inside a value is turned into '<'
        // to keep the field count fixed.
        ticketEmprinte.append(",").append(thisFacture.getType_operation().replace(",", "<"));


        if (facture.isPhysical_person()) {
            ticketEmprinte.append(",P_").append(facture.getName_contact().replace(',', '<'));
            ticketEmprinte.append(",").append(facture.getZip_code().replace(",", "<"));
            // The trailing empty field stands in for the VAT number, so persons and companies
            // produce the same number of fields.
            ticketEmprinte.append(",");
        } else {
            ticketEmprinte.append(",M_").append(facture.getCompany().replace(',', '<'));
            ticketEmprinte.append(",").append(facture.getZip_code().replace(",", "<"));
            ticketEmprinte.append(",").append(facture.getNum_tva().replace(',', '<'));
        }


        // N marks a chain with no earlier invoice; O is followed by the previous invoice's
        // signature, so each signature depends on the one before it.
        if (lastFacture == null) {
            ticketEmprinte.append(",N,");
        } else {
            ticketEmprinte.append(",O,");
            ticketEmprinte.append(lastFacture.getSignature());
        }
        
        System.out.println("++++++++++ ticketEmprinte.toString() : "+ticketEmprinte.toString());


        new PreparedSentence(s, "UPDATE Facture SET signature = ? , horodatage=? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {


                setString(1, DataLogicSales.signer(ticketEmprinte.toString()));
                // Formats the same Date as the imprint, so the stored horodatage matches the
                // signed date exactly.
                setString(2, DateUtils.SDF_DATE_SIGNATURE.format(facture.getDateFacture()));
                setInt(3, (int)thisFacture.getId());

            }
        });
        
        

        //update ticket with id invoice
        if (type_operation != null && type_operation.equalsIgnoreCase("FACTURE")) {

            new PreparedSentence(s, "UPDATE TICKETS SET invoice = ? WHERE ID = ? ",
                    SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, (int)thisFacture.getId());
                    setString(2, thisFacture.getTicket());
                }
            });
        }


        // Re-read so the returned invoice carries the signature and horodatage just written.
        return getLastFacture();

    }




    public void setNumOrderKitchen(TicketInfo ticket) throws BasicException {
        new PreparedSentence(s, "UPDATE  TICKETS SET num_order_kitchen = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, ticket.getNum_order_kitchen());
                setString(2, ticket.getId());
            }
        });

    }




    /**
     * True while now is before the 06:00 cut-off that follows the last daily grand total. Closed
     * at 23:00, the period runs to 06:00 the next day; closed at 03:00, to 06:00 the same day.
     */
    public boolean isCurrentPeriod() {
        GrandTotalPeriode lasttotalPeriode = null;
        Date last_date_period = DateUtils.START_DATE;
        try {
            lasttotalPeriode = getLastGrandTotalPeriode("j");
            if (lasttotalPeriode != null) {
                last_date_period = lasttotalPeriode.getTimestampGDH();
            }
        } catch (BasicException ex) {
            // A failed lookup is only logged; the check then runs from DateUtils.START_DATE as if
            // no day had been closed.
            Logger.getLogger(DataLogicSales.class.getName()).log(Level.SEVERE, null, ex);
        }

        Date newDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(last_date_period);

        if (DateUtils.isAfterHour(last_date_period, 6)) {
            cal.add(Calendar.DATE, 1);
        }


        Date validDate = cal.getTime();
        // Seconds and milliseconds are left as they were in last_date_period, so the cut-off can
        // fall slightly after 06:00:00.
        validDate.setHours(6);
        validDate.setMinutes(0);


        if (newDate.before(validDate)) {
            return true;
        }



        return false;
    }




    public boolean isValidPeriod() {

        // Evaluated left to right and short-circuits, so the later checks run only when the
        // earlier ones pass.
        return isCurrentPeriod() && !isTodayClotured() && isCaisseOuverte();


    }


    public List<EnteteInfo> getEnteteNoteBetween(final String typePeriode, final Date myDate) throws BasicException {


        myDate.getDate();
        // Date months count from 0, so January becomes 1 as SQL MONTH expects.
        int myMonth = myDate.getMonth() + 1; //month start from 0
        int myYear = myDate.getYear() + 1900; //year start from 1900


        Date dateEnd = new Date();
        Date dateStart = new Date(myDate.getTime());

       
        // Both dates are adjusted in place by DateUtils; dateEnd starts at the current time.
        DateUtils.setDateHours(dateStart, dateEnd);
        

        String queryRest = "";

        // Any value other than j or m is treated as a yearly query; a null typePeriode throws
        // here.
        if (typePeriode.equals("j")) {
            // Half-open range, so a note stamped exactly at dateEnd falls into the next period.
            queryRest = "WHERE E.timestampGDH >= ? AND E.timestampGDH  < ?  order by E.id  ";
        } else if (typePeriode.equals("m")) {
            queryRest = "WHERE YEAR(E.timestampGDH ) = ? AND MONTH(E.timestampGDH ) = ? order by E.id ";
        } else {
            queryRest = "WHERE YEAR(E.timestampGDH ) = ? order by E.id ";
        }


        List<EnteteInfo> entetes = new PreparedSentence(s, "SELECT  E.id, E.num_doc, E.version_soft, E.nb_print, E.company, E.address, E.zip_code, E.city, E.country, E.siret, "
                + "E.code_NAF, E.num_tva, E.timestampGDH, E.type_operation, E.nb_lines, E.ticket, E.header_Supplementaire, "
                + "E.footer_Supplementaire, E.ticket_status, E.signature_Ticket, E.total, E.tva5, E.tva10, E.tva20, E.tva0, "
                + "E.tva_7_7, E.tva_2_5, E.tva_2_1, E.tva_8_5, E.code_caisse, E.NAME_SOFT, E.code_operator "
                + "FROM ENTETE_NOTE E "
                + queryRest, SerializerWriteParams.INSTANCE, EnteteInfo.getSerializerReadNotes()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {


                // The bound parameters must match the branch above: two timestamps for j, year and
                // month for m, year alone otherwise.
                if (typePeriode.equals("j")) {
                    setTimestamp(1, dateStart);
                    setTimestamp(2, dateEnd);
                } else {
                    setInt(1, myYear);
                    if (typePeriode.equals("m")) {
                        setInt(2, myMonth);
                    }

                }
            }
        });


        return entetes;

    }



    private void updatePositionCategory(CategoryInfo category) throws BasicException {
        new PreparedSentence(s, "UPDATE CATEGORIES SET order_category = ? WHERE ID = ? ",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, category.getOrdercategory());
                setInt(2, category.getID());
            }
        });


    }


    /**
     * Sums one column of GRAND_TOTAL_PERIODE over rows whose ID starts with date_periode. Type a
     * sums the monthly rows; any other type sums the daily rows.
     */
    public final Double getCumulePeriode(String date_periode, String column, boolean after_perpetual_reset, String type_periode) throws BasicException {
    	
        String id = date_periode + "%";
       
        System.out.println("id getCumulePeriode *********************: "+id);
        
        
        String request_type_periode = type_periode.equals("a") ? " type_periode = 'm' " : " type_periode = 'j' ";
        // When set, only rows with BEFORE_PERPETUAL_RESET = 0 count.
        String request = after_perpetual_reset ? " AND BEFORE_PERPETUAL_RESET = 0 " : "";


        // column is pasted into the SQL text rather than bound, so it must be a column name of
        // GRAND_TOTAL_PERIODE.
        Object[] cumul = (Object[]) new StaticSentence(s, " select sum (" + column + ") from GRAND_TOTAL_PERIODE where " + request_type_periode + request + " and ID like ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.DOUBLE})).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, id);
            }
        });

        // SUM over no matching rows yields SQL NULL: a period without sales sums to 0.
        if (cumul == null || cumul[0] == null) {
            return 0.0;
        }

        Double result = (Double) cumul[0];


        System.out.println("++++++++ result : "+result);
        
        
        return result;
    }

    
    
    public final HashMap<String, Object> getFinancialInfoPeriode(String date_periode, String typePeriod) throws BasicException {
        
        // The period is matched as a prefix: an argument "x" becomes the LIKE pattern "x%".
        StringBuilder id = new StringBuilder();
        id.append(date_periode);
        id.append("%");
        
        // Only "m" selects monthly rows. Null or any other value falls back to daily rows.
        String requestTypeOrder = typePeriod != null && typePeriod.equals("m") ? " type_periode = 'm' " : " type_periode = 'j' ";
        
        String idPeriod = id.toString();
        
        System.out.println("id getFinancialInfoPeriode : " + idPeriod);
        
        HashMap<String, Object> map_infos = new HashMap<>();
        
        // Column order here must match the Datas array below and the cumul indexes read after it.
        // Positions 15, 23 and 24 are INT and all others DOUBLE, so each cast has to follow its
        // type. With no matching rows SQL SUM yields null, so map values can be null.
        Object[] cumul = (Object[])new StaticSentence(s, " select sum(CASH_TOTAL), sum(CB_TOTAL), sum(TR_TOTAL), sum(DEBIT_TOTAL), sum(CREDIT_EMPLOYEE_TOTAL), sum(LOYALTY_CARD), sum(CASHDRO_TOTAL), sum(CACH_GLORY_TOTAL), sum(VIRMENT_TOTAL), sum(CHEQUE_TOTAL),"
            + " sum(AVOIR_DECAISSE_TOTAL), sum(AVOIR_ENCAISSE_TOTAL), sum(TVA_5_5_HT), sum(TVA_10_HT), sum(TVA_20_HT), sum(NUMBER_ORDERS), sum(NUMBER_PRODUCTS_SOLD),"
            + " sum(TURNOVER_CANCELED), sum(TOTAL_ORDERS_AT_SPOT), sum(TOTAL_ORDERS_TAKE_AWAY), sum(TOTAL_ORDERS_DELIVERY), sum(TOTAL_ORDERS_UBER), sum(TOTAL_ORDERS_DELIVERO), sum(NUMBER_CB), sum(NUMBER_TR),"
            + " sum(TOTAL_DISCOUNT), sum(TOTAL_DISCOUNT_LINES), sum(TOTAL_ORDERS_JUST_EAT), sum(TVA_0_HT), sum(TOTAL_ORDERS_DRIVE), sum(TVA_7_7_HT), sum(TVA_2_5_HT),"
            + " sum(TVA_2_1_HT), sum(TVA_8_5_HT), sum(TWINT_TOTAL), sum(TOTAL_ORDERS_SMOOD), sum(CHEQUE_VACANCES_TOTAL)"
            + " from GRAND_TOTAL_PERIODE where "+requestTypeOrder+" and ID like ? ", SerializerWriteParams.INSTANCE
               , new SerializerReadBasic(new Datas[]{Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, 
                                                     Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE,
                                                     Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.INT, Datas.DOUBLE,
                                                     Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.INT,
                                                     Datas.INT, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE,
                                                     Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE
               })).find(new DataParams(){
            @Override
            public void writeValues() throws BasicException {
                setString(1, idPeriod);
            }
        });
        
        // Callers receive null rather than an empty map when no row comes back.
        if (cumul == null){
            return null;
        }
        
        map_infos.put("CASH_TOTAL", (Double)cumul[0]);
        map_infos.put("CB_TOTAL", (Double)cumul[1]);
        map_infos.put("TR_TOTAL", (Double)cumul[2]);
        map_infos.put("DEBIT_TOTAL", (Double)cumul[3]);
        map_infos.put("CREDIT_EMPLOYEE_TOTAL", (Double)cumul[4]);
        map_infos.put("LOYALTY_CARD", (Double)cumul[5]);
        map_infos.put("CASHDRO_TOTAL", (Double)cumul[6]);
        map_infos.put("CACH_GLORY_TOTAL", (Double)cumul[7]);
        map_infos.put("VIRMENT_TOTAL", (Double)cumul[8]);
        map_infos.put("CHEQUE_TOTAL", (Double)cumul[9]);
        // These two keys differ from their column names (AVOIR_DECAISSE_TOTAL,
        // AVOIR_ENCAISSE_TOTAL); readers of the map must use the keys written here.
        map_infos.put("AVOIR_TOTAL_DECAISSE", (Double)cumul[10]);
        map_infos.put("AVOIR_TOTAL_ENCAISSE", (Double)cumul[11]);
        map_infos.put("TVA_5_5_HT", (Double)cumul[12]);
        map_infos.put("TVA_10_HT", (Double)cumul[13]);
        map_infos.put("TVA_20_HT", (Double)cumul[14]);
        map_infos.put("NUMBER_ORDERS", (Integer)cumul[15]);
        map_infos.put("NUMBER_PRODUCTS_SOLD", (Double)cumul[16]);
        map_infos.put("TURNOVER_CANCELED", (Double)cumul[17]);
        map_infos.put("TOTAL_ORDERS_AT_SPOT", (Double)cumul[18]);
        map_infos.put("TOTAL_ORDERS_TAKE_AWAY", (Double)cumul[19]);
        map_infos.put("TOTAL_ORDERS_DELIVERY", (Double)cumul[20]);
        map_infos.put("TOTAL_ORDERS_UBER", (Double)cumul[21]);
        map_infos.put("TOTAL_ORDERS_DELIVERO", (Double)cumul[22]);
        map_infos.put("NUMBER_CB", (Integer)cumul[23]);
        map_infos.put("NUMBER_TR", (Integer)cumul[24]);
        map_infos.put("TOTAL_DISCOUNT", (Double)cumul[25]);
        map_infos.put("TOTAL_DISCOUNT_LINES", (Double)cumul[26]);
        map_infos.put("TOTAL_ORDERS_JUST_EAT", (Double)cumul[27]);
        map_infos.put("TVA_0_HT", (Double)cumul[28]);
        map_infos.put("TOTAL_ORDERS_DRIVE", (Double)cumul[29]);
        map_infos.put("TVA_7_7_HT", (Double)cumul[30]);
        map_infos.put("TVA_2_5_HT", (Double)cumul[31]);
        map_infos.put("TVA_2_1_HT", (Double)cumul[32]);
        map_infos.put("TVA_8_5_HT", (Double)cumul[33]);
        map_infos.put("TWINT_TOTAL", (Double)cumul[34]);
        map_infos.put("TOTAL_ORDERS_SMOOD", (Double)cumul[35]);
        map_infos.put("CHEQUE_VACANCES_TOTAL", (Double)cumul[36]);
        
        return map_infos;
    }

   
   /**
    * Purges sales data up to dateReset. Per-ticket tables go first, then ticket lines and tickets,
    * then the date-free payment and receipt deletes, and the period tables and cash history last.
    */
   public void resetCaisse(Date dateReset) throws BasicException {

        System.out.println("++++++++++ vidange");

        deleteByTicket("GRAND_TOTAL", dateReset);
        deleteByTicket("ENTETE", dateReset);
        deleteByTicket("FACTURE", dateReset);
        deleteByTicket("LINES", dateReset);
        deleteByTicket("TOTAL_TAX", dateReset);
        deleteByTicket("TOTAL_ENCAISSEMENT", dateReset);
        deleteByTicket("TICKET_PAYMENT", dateReset);
        deleteByTicket("DOCUMENT", dateReset);
        deleteByTicket("ENTETE_NOTE", dateReset);
        deleteDiversByTicket(dateReset);
        deleteDuplicataByTicket(dateReset);

        deleteAVOIRByTicket(dateReset);

        deleteInfoLineByTicket("Option_ticket", dateReset);
        deleteInfoLineByTicket("ingredient_ticket", dateReset);
        deleteInfoLineByTicket("Product_ticket", dateReset);
        deleteInfoLineByTicket("PRODUCT_ORDER", dateReset);

        deleteByTicket("DEBIT_CUSTOMER", dateReset);
        deleteByTicket("CREDIT_EMPLOYEE", dateReset);

        deleteLineByTicket(dateReset);
        deleteTicket(dateReset);

        deletePaymentByTicket();
        deleteRECEIPTByTicket();

        deleteTabePeriodByDate("GRAND_TOTAL_PERIODE", dateReset);
        deleteTabePeriodByDate("ARCHIV_PERIODE", dateReset);
        deleteHistoriqueCaisseByDate(dateReset);


    }

    
    public void deleteTabePeriodByDate(String name_table, final Date dateReset) throws BasicException {
        
        String year = DateUtils.SDF_ID_YEAR_PERIOD.format(dateReset);
        String month = DateUtils.SDF_ID_MONTH_PERIOD.format(dateReset);
        String day = DateUtils.SDF_ID_DAY_PERIOD.format(dateReset);
        
        // IDs are compared as strings, so <= follows date order only while the year, month and day
        // formats sort lexicographically. name_table is placed into the SQL text rather than
        // bound, so it must be a table name.
        new StaticSentence(s, "DELETE FROM " + name_table + " WHERE (type_periode = 'a' and id <= ?)  or (type_periode = 'm' and id <= ?) or (type_periode = 'j' and id <= ?) ", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, year);
                setString(2, month);
                setString(3, day);
            }
        });   
    }

    
     public void deleteHistoriqueCaisseByDate(final Date dateReset) throws BasicException {
        // Inclusive: a close exactly at dateReset is removed.
        new StaticSentence(s, "DELETE FROM HISTORIQUE_CAISSE WHERE dateClose  <= ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateReset);
            }
        });       
    }

    
    /**
     * A null list adds nothing. Pairs already stored are not checked before inserting.
     */
    private void addAdditionalSales(ProductInfoExt product) throws BasicException {
        if (product.getAdditional_sales() != null)
            for (final ProductInfoExt additional_sale : product.getAdditional_sales())
                addAdditionalSale(product, additional_sale);     
    }

    
    private void addAdditionalSale(final ProductInfoExt product, final ProductInfoExt additional_sale) throws BasicException {
        
        new PreparedSentence(s, "INSERT INTO ADDITIONAL_SALES(ID_PRODUCT, ID_PRODUCT_PARENT) VALUES(? ,?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                // The child product goes first and the parent second, matching the column list.
                setInt(1, additional_sale.getID());
                setInt(2, product.getID());
            }
        });
    }

    
    private void deleteAdditionalSale(final ProductInfoExt product, final ProductInfoExt additional_sale) throws BasicException {
        new PreparedSentence(s, "DELETE FROM ADDITIONAL_SALES WHERE ID_PRODUCT = ? AND ID_PRODUCT_PARENT = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                // Same column order as the insert: child, then parent.
                setInt(1, additional_sale.getID());
                setInt(2, product.getID());
            }
        });
    }

    
    /**
     * requestProducts must alias the product table as P and end where a JOIN can follow.
     * catalog_borne additionally hides kiosk-hidden and Uber-only products.
     */
    public List<ProductInfoExt> getAdditionalSales(int id_product, boolean catalog_borne) throws BasicException {
        String request = catalog_borne ? " AND P.HIDDEN_BORNE = 0 AND P.PRODUCT_UBEREAT = 0 " : "";
        
        List<ProductInfoExt> products = new PreparedSentence(s, requestProducts
                + "JOIN ADDITIONAL_SALES A  ON P.ID = A.ID_PRODUCT WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.SOLD_OUT = 0 "+request+"AND A.ID_PRODUCT_PARENT = ? " +
                " ORDER BY  P.order_item ", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(id_product);    
        return products;
    }

    
    public List<ProductInfoExt> getAllAdditionalSales(int id_product) throws BasicException {
        // No visibility filters: removed, hidden and sold-out children are returned too.
        List<ProductInfoExt> products = new PreparedSentence(s, requestProducts
                + "JOIN ADDITIONAL_SALES A  ON P.ID = A.ID_PRODUCT WHERE A.ID_PRODUCT_PARENT = ? " +
                " ORDER BY  P.order_item ", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(id_product);    
        return products;
    }

    
    public List<ProductInfoExt> getProducts() throws BasicException {
        // Uber-only products (PRODUCT_UBEREAT = 1) are left out of the general list.
        List<ProductInfoExt> products = new PreparedSentence(s, requestProducts
                + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.PRODUCT_UBEREAT = 0 ORDER BY  P.order_item ", null, ProductInfoExt.getSerializerRead()).list();    
        return products;
    }

    
    public ProductInfoExt getProductPromoBasket() throws BasicException {
        // Returns null when no visible product has the flag set.
        ProductInfoExt product = (ProductInfoExt) new PreparedSentence(s, requestProducts
                + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.PROMO_BASKET = 1 ", null, ProductInfoExt.getSerializerRead()).find();    
        return product;
    }

    
    public void updateProductPromo(final int id_product) throws BasicException {
        // Flag the chosen product first, then clear every other one. Afterwards exactly one
        // product is flagged if the id exists, otherwise none.
        new PreparedSentence(s, "UPDATE PRODUCTS SET  PROMO_BASKET = 1 WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(id_product);        
        new PreparedSentence(s, "UPDATE PRODUCTS SET  PROMO_BASKET = 0 WHERE ID <> ?", SerializerWriteInteger.INSTANCE).exec(id_product);        
    }


     public final List<TicketInfo> loadTicketUberUser(final String user, Date dateStart, Date dateEnd) throws BasicException {

        // BETWEEN includes both bounds. Tickets are limited to this register's AppLocal.token and
        // listed newest first.
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket
                + "WHERE C.token = ? AND P.ID = ? AND SENT_FROM = 'Uber Eats' AND R.DATENEW BETWEEN ? AND ? "

                + " ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {

            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setString(2, user);
                setTimestamp(3, dateStart);
                setTimestamp(4, dateEnd);
            }
        });

        // Null entries are skipped. Every other ticket gets its order info loaded after the list
        // is read.
        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                loadOrderInfo(ticket);
            }
        }

        return tickets;
    }

     
    public final List<TicketInfo> loadTicketUber(Date dateStart, Date dateEnd) throws BasicException {

        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket
                + "WHERE C.token = ? AND SENT_FROM = 'Uber Eats' AND R.DATENEW BETWEEN ? AND ?"

                + " ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {

            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                loadOrderInfo(ticket);
            }
        }

        return tickets;
    }

     
    public final void updateTicket(final TicketInfo ticket, final String location, final String livreurID, final AppUser user) throws BasicException, SQLException {
        // This overload always passes true for the last argument.
        updateTicket(ticket, location, livreurID, user, true);
     }

    
    public List<ProductInfoExt> getProductsWithoutDetails(final int category, boolean catalog, boolean all, boolean sub_child, boolean ubereat) throws BasicException {
        
        String request = "";
        if (catalog) {
            // The time window uses the database clock (HOUR(current_timestamp)), while the weekday
            // comes from the JVM's LocalDate.now() below.
            request = "  AND P.HIDDEN_UBEREAT = 0 AND (P.HAS_DISPLAY_TIME = 0 OR ( P.HAS_DISPLAY_TIME = 1 AND HOUR(current_timestamp) between P.FIRST_PERIOD AND P.END_PERIOD))  AND (P.HAS_TIMETABLE = 0 OR P.ID IN (SELECT PD.ID_PRODUCT from PRODUCT_DAYS_ON PD where PD.DAY_OF_WEEK = ?)) ";
            // In opening mode the catalog shows only products enabled for it.
            if (AppLocal.OPENING_MODE) {
                request += "AND P.ENABLE_IN_OPENING = 1 ";
            }
        }
        
        LocalDate dialeDate = LocalDate.now();
        // getValue() runs Monday = 1 to Sunday = 7, so PRODUCT_DAYS_ON.DAY_OF_WEEK must use the
        // same numbering.
        DayOfWeek dayOfWeek = DayOfWeek.from(dialeDate);
        
        // the day-of-week parameter follows the one or two category parameters
        int index_param_calendar = sub_child ? 3 : 2;
		
		// all = true keeps removed and hidden products.
		String request_removed = all ? "" : "AND P.removed = 0 AND P.hidden = 0";
        
        String request_category = sub_child ? " (P.CATEGORY = ? OR (C.PARENTID IS NOT NULL AND C.PARENTID = ?)) " : " P.CATEGORY = ? ";
        String request_join = sub_child ? "JOIN CATEGORIES C ON P.CATEGORY = C.ID " : "";
        
        String requestUberEat = ubereat ? "AND P.HIDDEN_UBEREAT = 0 " : "";
		
        // Bind order must follow the placeholders. With sub_child and catalog both true, category
        // is bound at 1 and 2 and the weekday at 3. With neither, only index 1 is used.
        List<ProductInfoExt> products = new PreparedSentence(s, requestProducts+request_join
                + "WHERE P.REMOVED_BY_ADMIN = 0 AND"+request_category+request_removed+request+requestUberEat +"ORDER BY  P.order_item ", SerializerWriteParams.INSTANCE, ProductInfoExt.getSerializerRead()).list(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setInt(1, category);
                if (sub_child)
                    setInt(2, category);
                if (catalog) 
                    setInt(index_param_calendar, dayOfWeek.getValue());
            }
        });
        return products;
    }

    
    public List<ProductInfoExt> getSubProducts(int id_product, boolean catalog_borne) throws BasicException {
        String request_borne = catalog_borne ? "AND P.SOLD_OUT = 0 AND P.HIDDEN_BORNE = 0" : "";
        
        // Same filters as the visible product queries. catalog_borne also drops sold-out and
        // kiosk-hidden sub products.
        List<ProductInfoExt> products = new PreparedSentence(s, requestSubProducts
                + "JOIN SUB_PRODUCTS SP  ON P.ID = SP.ID_PRODUCT WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND SP.ID_PRODUCT_PARENT = ? "+request_borne +
                " ORDER BY  P.order_item ", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerReadofSubProduct()).list(id_product);    
        // Sub products in this list are priced at 0.0, whatever the stored price.
        for (ProductInfoExt product : products) {
                product.setPriceSell(0.0);
        }
        return products;
    }

    
    public List<ProductInfoExt> getAllSubProducts(int id_product) throws BasicException {
        
        // Unfiltered and with stored prices kept, unlike getSubProducts.
        List<ProductInfoExt> products = new PreparedSentence(s, requestSubProducts
                + "JOIN SUB_PRODUCTS SP  ON P.ID = SP.ID_PRODUCT WHERE SP.ID_PRODUCT_PARENT = ? " +
                " ORDER BY  P.order_item ", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerReadofSubProduct()).list(id_product);    
        
        return products;
    }

    
     public final  Double getTVAPeriode(final Date myDate, final String typePeriode, String column_tva, String date_periode) throws BasicException {
          // Only "j" sums grand_total directly. Any other period, null included, delegates to
          // getCumulePeriode.
          if (typePeriode != null && typePeriode.equals("j")) {
              Date dateEnd = new Date();
              // A copy of myDate, so adjusting the start leaves the caller's Date untouched.
              Date dateStart = new Date(myDate.getTime());
            
              DateUtils.setDateHours(dateStart, dateEnd);
              
              Object[] recsales = (Object[]) new StaticSentence(s,
                  "SELECT SUM ( t."+ column_tva +") FROM grand_total t WHERE   t.timestampGDH  >= ? AND t.timestampGDH < ? ", SerializerWriteParams.INSTANCE, new SerializerReadBasic((new Datas[] {Datas.DOUBLE}))).find(new DataParams() {
                     public void writeValues() throws BasicException {
                          setTimestamp(1, dateStart);
                          setTimestamp(2, dateEnd);
                     }
              });
              
              // SUM over no rows gives a row holding null: a day without sales sums to 0.
              if (recsales == null || recsales[0] == null) {
                  return 0.0;
              }
              return (Double) recsales[0];
       }
       else {
          return getCumulePeriode(date_periode, column_tva, false,  typePeriode);
       }
    }

     
    private boolean isCaisseOuverte() {
        // In Borne mode (case-insensitive) the register counts as open without a lookup.
        if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equalsIgnoreCase("Borne"))
            return true;

        CaisseInfo caisse = mCaisseService.findByToken(AppLocal.token);
        // No register found for the token counts as closed.
        return caisse != null && caisse.isOuverte();
    }



    /**
     * All totals are reset first so that values from a previously processed ticket never carry
     * over into this one.
     */
    private void calculTotalTva(TicketInfo ticket){
        totalTVA5 = 0.0;
        totalTVA10 = 0.0;
        totalTVA20 = 0.0;
        totalTVA0 = 0.0;
        totalTVA_7_7 = 0.0;
        totalTVA_2_5 = 0.0;
        totalTVA_2_1 = 0.0;
        totalTVA_8_5 = 0.0;
        // A later tax line with the same rate overwrites the earlier one instead of adding to it.
        // Rates other than the eight listed are ignored.
        for( TaxLineInfo taxe: ticket.getTaxes()) {
            // Rates are compared with exact double equality, so a rate only matches if it is
            // stored as exactly this literal.
            if (taxe.getRate() == 0.055) {
                totalTVA5 = taxe.getSumTTC();
            }else if (taxe.getRate() == 0.1){
                totalTVA10 = taxe.getSumTTC();
            }else if (taxe.getRate() == 0.2){
                totalTVA20 = taxe.getSumTTC();
            }else if (taxe.getRate() == 0.0) {
                totalTVA0 = taxe.getSumTTC();
            }else if (taxe.getRate() == 0.077) {
                totalTVA_7_7 = taxe.getSumTTC();
            }else if (taxe.getRate() == 0.025) {
                totalTVA_2_5 = taxe.getSumTTC();
            }else if (taxe.getRate() == 0.021){
                totalTVA_2_1 = taxe.getSumTTC();
            }else if (taxe.getRate() == 0.085 ) {
                totalTVA_8_5 = taxe.getSumTTC();
            }
        }
    }

    /**
     * Reads the totalTVA fields, so calculTotalTva must have run for the same ticket first.
     */
    private void addTvaToSignature( StringBuilder ticketEmprinte,TicketInfo ticket ){
        int multiply = multiplyPositif (ticket);
        addTvaToSignature(ticketEmprinte, totalTVA5, totalTVA10, totalTVA20, totalTVA0, totalTVA_7_7, totalTVA_2_5, totalTVA_2_1, totalTVA_8_5,multiply);

    }


    /**
     * Keeps the calculation and the signature step in the required order.
     */
    private void calculAndAddTvaToSignature( StringBuilder ticketEmprinte,TicketInfo ticket ){
        calculTotalTva(ticket);
        addTvaToSignature(ticketEmprinte,ticket);

    }

	/**
	 * Same as the full overload, with a multiplier of 1, so the amounts keep their sign.
	 */
	private void addTvaToSignature( StringBuilder builderEmprinteGrandPeriode, double totalTVA5, double totalTVA10,
            double totalTVA20, double totalTVA0, double totalTVA_7_7,
            double totalTVA_2_5, double totalTVA_2_1,
            double totalTVA_8_5 ){

		addTvaToSignature(builderEmprinteGrandPeriode, totalTVA5, totalTVA10, totalTVA20, totalTVA0, totalTVA_7_7, totalTVA_2_5, totalTVA_2_1, totalTVA_8_5,1);
	}


    /**
     * Builds the VAT part of a signature as "rate:amount" pairs joined by "|", in a fixed key
     * order, and skips any rate whose total is exactly zero. Each amount is rounded, multiplied by
     * multiply and by 100, then cast to long, which truncates toward zero. For example, totalTVA10
     * = 12.5 with multiply 1 gives "1000:1250", and with multiply -1 gives "1000:-1250". Changing
     * the key order or format changes every signature built from it.
     */
    private void addTvaToSignature( StringBuilder builderEmprinteGrandPeriode, double totalTVA5, double totalTVA10,
                                    double totalTVA20, double totalTVA0, double totalTVA_7_7,
                                    double totalTVA_2_5, double totalTVA_2_1,
                                    double totalTVA_8_5 ,int multiply){
    	// The separator stays empty until the first non-zero pair is written, so the result never
    	// starts with "|". If every total is zero, nothing is appended.
    	String spliter = "";
		if(totalTVA5!=0.0) {
			builderEmprinteGrandPeriode.append("0550:")
			.append((long)(multiply*NumericUtils.round(totalTVA5)*100));
			spliter = "|";
		}
		if(totalTVA10!=0.0) {
			builderEmprinteGrandPeriode.append(spliter).append("1000:")
			.append((long)(multiply* NumericUtils.round(totalTVA10)*100));
			spliter = "|";
		}
		if(totalTVA20!=0.0) {
			builderEmprinteGrandPeriode.append(spliter).append("2000:")
			.append((long)(multiply*NumericUtils.round(totalTVA20)*100));
			spliter = "|";
		}
		if(totalTVA0!=0.0) {
			builderEmprinteGrandPeriode.append(spliter).append("0000:")
			.append((long)(multiply*NumericUtils.round(totalTVA0)*100));
			spliter = "|";
		}
		if(totalTVA_7_7!=0.0) {
			builderEmprinteGrandPeriode.append(spliter).append("0770:")
			.append((long)(multiply*NumericUtils.round(totalTVA_7_7)*100));
			spliter = "|";
		}
		if(totalTVA_2_5!=0.0) {
			builderEmprinteGrandPeriode.append(spliter).append("0250:")
			.append((long)(multiply*NumericUtils.round(totalTVA_2_5)*100));
			spliter = "|";
		}
		if(totalTVA_2_1!=0.0) {
			builderEmprinteGrandPeriode.append(spliter).append("0210:")
			.append((long)(multiply*NumericUtils.round(totalTVA_2_1)*100));
			spliter = "|";
		}
		if(totalTVA_8_5!=0.0) {
			builderEmprinteGrandPeriode.append(spliter).append("0850:")
			.append((long)(multiply*NumericUtils.round(totalTVA_8_5)*100));
		}
    }

 
    public final ProductInfoExt getProductInfoById(int id) throws BasicException {
    	return getProductInfoById(id, false);
    }


    /**
     * Returns unpaid, non-cancelled tickets for this register's token, opened at or after
     * dateOpen.
     */
    public final List<TicketInfo> getOrdersPending(final Date dateOpen) throws BasicException {
        List<TicketInfo> tickets = new PreparedSentence(s
                , requestTicket + "WHERE C.token = ? AND T.paid = 0 AND STATUS <> 'cancel' AND R.DATENEW >= ? "
                , SerializerWriteParams.INSTANCE
                , new SerializerReadClass(TicketInfo.class)).list(
                        new DataParams(){
                            public void writeValues() throws BasicException {
                                setString(1, AppLocal.token);
                                setTimestamp(2, dateOpen);
                            }
                        }
        );
        // the closing popup lists each order with its table and customer
        for (TicketInfo ticket : tickets) {
            final int idTable = ticket.getIdTable();
            ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            final int customerid = ticket.getCustomerId();
            ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
        }

        return tickets;
    }

    
    public TicketInfo getTicketById(String idSourceSharedOrder, int id_shared_order) throws BasicException {
        TicketInfo ticket = (TicketInfo)new PreparedSentence(s
                , requestTicket + "WHERE T.ID = ? and T.ID_SHARED_ORDER = ?"
                , SerializerWriteParams.INSTANCE
                , new SerializerReadClass(TicketInfo.class)).find(new DataParams() { public void writeValues() throws BasicException {
        	setString(1, idSourceSharedOrder);
        	setInt(2, id_shared_order);
        }});

        // An id of -1 means no table or no customer, so nothing is loaded for it.
        if (ticket != null) {
            int idTable = ticket.getIdTable();
            ticket.setTable(idTable == -1 ? null : loadTable(idTable));

            int customerid = ticket.getCustomerId();
            ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
        }


        return ticket;
    }

    
    /**
     * Removes every row in PHOTO_HOME_BORNE.
     */
    public void deleteHomeBornePhoto() throws BasicException {
        new PreparedSentence(s
                , "DELETE FROM PHOTO_HOME_BORNE "
                ,null
        ).exec();
    }


    /**
     * Sorted by LAST_UPDATE ascending, then by ID descending among rows with the same LAST_UPDATE.
     */
    public final List<PhotoDispaly> getSortHomeBornePhoto() throws BasicException {
        return new PreparedSentence(s
                , "SELECT ID, path, REF_SYNCH, LAST_UPDATE FROM PHOTO_HOME_BORNE ORDER BY LAST_UPDATE, ID desc"
               , null
                , PhotoDispaly.getSerializerReadHome()).list();
    }



    /**
     * The stored facture is re-read, a copy of it is added as "ANNULATION" that references the
     * original id, and only then is the original flagged as cancelled.
     */
    public void cancelFacture(Facture facture, String idUsert, String raison ) throws BasicException {
        if(raison==null){
            raison = "" ;
        }


        Facture f = getFactureById(facture.getId());
        addFacture(f,idUsert,"ANNULATION",(int)f.getId());
        new PreparedSentence(s
                , "UPDATE FACTURE SET cancel = 1 WHERE id = ? "
                ,SerializerWriteInteger.INSTANCE
        ).exec((int) facture.getId());


        // A failure to write the journal is only logged. The cancellation above stays in place.
        try {
            Journal.writeToJET(new Event( 190,"Annulation comptable de Facture", idUsert,
                    "Id de Facture", new Date().getTime() , "Facture :"+facture.getId()));
        } catch( Exception ex){
            LogToFile.log("severe", ex.getMessage(), ex);
        }


    }


    /**
     * Returns the record with the highest ID, or null when the table is empty.
     */
    public JustificatifPayment getLastJustificatifPayment() throws BasicException {
        List<JustificatifPayment> listJustificatifPayment =(new PreparedSentence(s
                , requestJustificatifPayment + " ORDER BY ID desc"
                , null
                , JustificatifPayment.getSerializerRead())).list();

        if( listJustificatifPayment != null  && !listJustificatifPayment.isEmpty() ){
            return listJustificatifPayment.get(0);
        }

        return null;

    }


    public JustificatifPayment getJustificatifPaymentByTicket(String idTicket) throws BasicException {
        JustificatifPayment mJustificatifPayment  = (JustificatifPayment)new PreparedSentence(s
                , requestJustificatifPayment + " where TICKET = ? "
                , SerializerWriteString.INSTANCE
               , JustificatifPayment.getSerializerRead())
                .find(idTicket);
        return mJustificatifPayment;
    }


    /**
     * As a side effect, this stores the ticket's document id in the idDocument field. parseInt
     * throws if the header id is not numeric.
     */
    public JustificatifPayment addJustificatifPayment(final JustificatifPayment mJustificatifPayment) throws BasicException {
        final TicketInfo ticket  = getTicketById( mJustificatifPayment.getTicket());
        idDocument = getDocumentTicket(ticket.getId()).getId();
        final EnteteInfo entete= getEnteteByTicket(ticket.getId(),true  );
        // Read before the insert so that it holds the previous record, which the new signature
        // chains to. Reading it after the insert would return the new row itself.
        final JustificatifPayment lastJustificatifPayment = getLastJustificatifPayment();
        new PreparedSentence(s
                , "INSERT INTO JUSTIFICATIF_PAIEMENT (NUM_DOC, HORODATAGE, TICKET, TIMESTAMPGDH, TOTAL, REF_TICKET) VALUES(?, ?, ?, ?, ?, ?)"
                , SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    public void writeValues() throws BasicException {
                        setInt(1, idDocument);
                        setString(2, DateUtils.SDF_DATE_SIGNATURE.format(mJustificatifPayment.getTimestampGDH()));
                        setString(3, ticket.getId());
                        setTimestamp(4,mJustificatifPayment.getTimestampGDH());
                        setDouble(5, NumericUtils.round(ticket.getTotalOrder()) );
                        setInt(6, Integer.parseInt(entete.getId()) );
                    }
                });


        // The row is read back as the highest ID, to get its generated ID and stored values before
        // signing. This assumes no other insert happens in between.
        JustificatifPayment thisJustificatifPayment = getLastJustificatifPayment();

        // Signature

        StringBuilder justificatifPaymentEmprinte = new StringBuilder();
        justificatifPaymentEmprinte.append(thisJustificatifPayment.getId());
        // Fields are id, total in cents scaled by multiplyPositif, formatted timestamp and ticket
        // reference. For example, id 42 with a total of 12.50 and a multiplier of 1 gives
        // "42,1250,...".
        justificatifPaymentEmprinte.append(",").append( (long)(multiplyPositif(ticket)*NumericUtils.round(ticket.getTotalOrder())*100));
        justificatifPaymentEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(thisJustificatifPayment.getTimestampGDH()));
        justificatifPaymentEmprinte.append(",").append(thisJustificatifPayment.getRef_ticket());

        // The first record in the chain gets ",N," with no previous signature. Every later record
        // gets ",O," followed by the previous record's signature, so altering or removing any
        // stored row breaks the chain that follows it.
        if(lastJustificatifPayment==null){
            justificatifPaymentEmprinte.append(",N,");
        }else{
            justificatifPaymentEmprinte.append(",O,");
            justificatifPaymentEmprinte.append(lastJustificatifPayment.getSignature());
        }

        // The signature can only be computed after the insert, because it includes the new ID.
        // That is why it is written in a second UPDATE.
        final String signature = signer(justificatifPaymentEmprinte.toString());

        new PreparedSentence(s
                , "UPDATE  JUSTIFICATIF_PAIEMENT SET SIGNATURE = ? WHERE ID = ?"
                ,SerializerWriteParams.INSTANCE)
                .exec(new DataParams() { public void writeValues() throws BasicException {
                    setString(1, signature);
                    setInt(2, thisJustificatifPayment.getId());
                }});

        thisJustificatifPayment.setSignature(signature);
        return thisJustificatifPayment;
    }



    /**
     * When several rows match, find returns the newest by ID.
     */
    public DuplicataJustificatifPayment getDuplicataJustificatifPaymentById(final int id_justificatif_payment, final String type_doc ) throws BasicException {
        DuplicataJustificatifPayment mDuplicataJustificatifPayment  = (DuplicataJustificatifPayment)new PreparedSentence(s
                , requestDuplicataJustificatifPayment + " where NUM_JUSTIFICATIF_PAIEMENT = ? and TYPE_DOCUMENT = ? ORDER BY ID desc"
                ,SerializerWriteParams.INSTANCE
                , DuplicataJustificatifPayment.getSerializerRead())
                .find(new DataParams() { public void writeValues() throws BasicException {
                    setInt(1, id_justificatif_payment);
                    setString(2, type_doc);
                }});
        return mDuplicataJustificatifPayment;
    }

    public DuplicataJustificatifPayment getLastDuplicataJustificatifPayment() throws BasicException {
        List<DuplicataJustificatifPayment> duplicatas  = (new PreparedSentence(s
                , requestDuplicataJustificatifPayment + " ORDER BY ID desc"
                ,null
                , DuplicataJustificatifPayment.getSerializerRead())).list();

        if(duplicatas.size()>0){
            return  duplicatas.get(0);
        } else {
            return null;
        }
    }


    public DuplicataJustificatifPayment addDuplicataJustificatidPayment(final DuplicataJustificatifPayment duplicatat) throws BasicException {
        final String type_document =  "JUSTIFICATIF_PAIEMENT";
        DuplicataJustificatifPayment previousDuplicata = getDuplicataJustificatifPaymentById(duplicatat.getmJustificatifPayment().getId(), type_document);
        int nbPrint = 1;

        if(previousDuplicata!=null){
            // Print numbers count per justificatif: the first duplicata is 1, and each later one
            // is the newest previous number plus 1.
            nbPrint = previousDuplicata.getImpression_number()+1;
        }

        final int impression_number = nbPrint;

        StringBuilder justificatifPaymentEmprinte = new StringBuilder();

        // This is the newest duplicata of any justificatif, not just this one, so the duplicata
        // signature chain is global. It must be read before the insert below.
        final DuplicataJustificatifPayment lastDuplicata = getLastDuplicataJustificatifPayment();


        final java.util.Date dateDuplication = new java.util.Date();
        new PreparedSentence(s
                , "INSERT INTO DUPLICATA_JUSTIFICATIF_PAIEMENT (TYPE_DOCUMENT, IMPRESSION_NUMBER, CODE_USER, DATE_IMPRESSION, NUM_JUSTIFICATIF_PAIEMENT, MOTIF_IMPRESSION, VERSION_SOFT) VALUES(?, ?, ?, ?, ?, ?, ?)"
                ,SerializerWriteParams.INSTANCE)
                .exec(new DataParams() { public void writeValues() throws BasicException {
                    setString(1, type_document);
                    setInt(2, impression_number);
                    setString(3, duplicatat.getCode_user());
                    setTimestamp(4, dateDuplication);
                    setInt(5, duplicatat.getmJustificatifPayment().getId());
                    setString(6, duplicatat.getMotif_impression());
                    setString(7,"8.0.25");
                }});

        DuplicataJustificatifPayment thisDuplicata = getLastDuplicataJustificatifPayment();
        justificatifPaymentEmprinte.append(thisDuplicata.getId());
        // Commas become '<' and spaces become '_', so free text cannot add fields to the
        // comma-separated signature input. The motif gets the same treatment.
        justificatifPaymentEmprinte.append(",").append(thisDuplicata.getType_doc().replace(',', '<').replace(' ','_'));
        justificatifPaymentEmprinte.append(",").append(thisDuplicata.getImpression_number());
        justificatifPaymentEmprinte.append(",").append(thisDuplicata.getCode_user());
        justificatifPaymentEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(thisDuplicata.getDate_impression()));
        justificatifPaymentEmprinte.append(",").append(thisDuplicata.getNum_justificatif_payment());
        justificatifPaymentEmprinte.append(",").append(thisDuplicata.getMotif_impression().replace(',', '<').replace(' ','_'));

        if(lastDuplicata==null){
            justificatifPaymentEmprinte.append(",N,");
        }else{
            justificatifPaymentEmprinte.append(",O,");
            justificatifPaymentEmprinte.append(lastDuplicata.getSignature());
        }

        final String signature = signer(justificatifPaymentEmprinte.toString());

        new PreparedSentence(s
                , "UPDATE DUPLICATA_JUSTIFICATIF_PAIEMENT SET SIGNATURE = ? WHERE ID = ?"
                ,SerializerWriteParams.INSTANCE)
                .exec(new DataParams() { public void writeValues() throws BasicException {
                    setString(1, signature);
                    setInt(2, thisDuplicata.getId());
                }});

        thisDuplicata.setSignature(signature);

        // Only an IOException from the journal is caught here. Any other exception propagates
        // after the signature has been saved.
        try {
            Journal.writeToJET(new Event( 156, "Duplicatat d'un justificatif de paiement", AppLocal.user.getId(),
                    "Id de duplicatat de justificatif de paiement", new Date().getTime() , String.valueOf(thisDuplicata.getId())));
        } catch( IOException ex){
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        return thisDuplicata;

    }



    /**
     * Date's getMonth is zero-based and getYear counts from 1900, hence the +1 and +1900.
     */
    public final List<CaisseZ> getCaisseZ( final String typePeriode, final java.util.Date myDate) throws BasicException {
         int myDay = myDate.getDate();
        int myMonth = myDate.getMonth()+1;
        int myYear = myDate.getYear() + 1900 ;

        Date dateEnd = new Date();
        Date dateStart = new Date(myDate.getTime());
        DateUtils.setDateHours(dateStart, dateEnd);
        String requetsTime;

        // "j" selects the range [dateStart, dateEnd), "m" a year and month, and any other value a
        // whole year. The parameters written below must follow the same branches.
        if(typePeriode.equals("j")){
            requetsTime = "AND H.dateOpen >= ? AND H.dateOpen  < ?  order by H.ID  ";
        } else if(typePeriode.equals("m")){
            requetsTime = "AND YEAR(H.dateOpen ) = ? AND MONTH(H.dateOpen) = ? order by H.ID " ;
        }else{
            requetsTime = "AND YEAR(H.dateOpen ) = ? order by H.ID ";
        }


       List<CaisseZ>  caissez= new PreparedSentence(s
                , requestCaisseZ
                + " LEFT OUTER JOIN caisse C ON H.caisse = C.ID  WHERE C.token = ?  " + requetsTime
                ,  SerializerWriteParams.INSTANCE,  CaisseZ.getSerializerRead() ).list(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        if(typePeriode.equals("j")){
                            setTimestamp(2, dateStart);
                            setTimestamp(3, dateEnd);
                        } else {
                            setInt(2, myYear);
                            if(typePeriode.equals("m")) {
                                setInt(3, myMonth);
                            }
                        }
                    }
                }
        );


       // Users are resolved through UserInfo.fetchOrStore. A null user id leaves the user null
       // instead of triggering a lookup.
       for(CaisseZ caisse: caissez){
            if(caisse.getUser_open_id()!= null) {
                caisse.setUser_open(UserInfo.fetchOrStore(caisse.getUser_open_id(),this));
            }else{
                caisse.setUser_open(null);
            }

            if(caisse.getUser_close_id()!= null) {
                caisse.setUser_close(UserInfo.fetchOrStore(caisse.getUser_close_id(),this));
            }else{
                caisse.setUser_close(null);
            }

        }


        return caissez ;
    }


    /**
     * Clears the NEW_SIRET flag on this row only.
     */
    private void updateInfoSiret( MarqueNFC marqueNFC )  throws BasicException {
        new PreparedSentence(s
                , "UPDATE MARUQENF525 SET NEW_SIRET = ? WHERE ID = ? "
                , SerializerWriteParams.INSTANCE)
                .exec(new DataParams() { public void writeValues() throws BasicException {
                    setBoolean(1, false);
                    setInt(2, marqueNFC.getId());
                }});
    }

    /**
     * Records the SIRET change on this row, then flags every existing grand total row, with no
     * filter, as belonging to before the perpetual reset.
     */
    private void setNewSiretAndResetPerpetual( MarqueNFC marqueNFC )  throws BasicException {

        new PreparedSentence(s
                , "UPDATE  MARUQENF525 SET NEW_SIRET = ? , UPDATE_SIRET_AT = ?, OLD_SIRET = ? WHERE ID = ? "
                , SerializerWriteParams.INSTANCE)
                .exec(new DataParams() { public void writeValues() throws BasicException {
                    setBoolean(1, marqueNFC.isNew_siret());
                    setTimestamp(2, new java.util.Date());
                    setString(3, marqueNFC.getOld_siret());
                    setInt(4, marqueNFC.getId());
                }});

        new PreparedSentence(s
                , "UPDATE GRAND_TOTAL SET BEFORE_PERPETUAL_RESET = 1"
                ,null).exec();

        new PreparedSentence(s
                , "UPDATE GRAND_TOTAL_PERIODE SET BEFORE_PERPETUAL_RESET = 1"
                ,null).exec();
    }



    /**
     * Casting id to Integer makes the order numeric, so "10" sorts after "9". Returns null when no
     * period of this type was flagged before a reset.
     */
    public GrandTotalPeriode getLastGTlPBeforePerpetualReset( String typePeriode ) throws BasicException {

        List<GrandTotalPeriode> listTotaux= (new PreparedSentence(s
                , requestGTP + " where BEFORE_PERPETUAL_RESET = 1 and type_PERIODE = ? order by CAST (id AS Integer)  desc FETCH FIRST 1 rows only  "
                ,SerializerWriteString.INSTANCE,  GrandTotalPeriode.getSerializerRead() )).list(typePeriode);
        if(listTotaux.size()>0){
            return listTotaux.get(0);
        } else {
            return null;
        }
    }


    /**
     * Returns the latest flagged grand total by timestampGDH, or null if none. The FROM clause is
     * added here, after the column list in requestGrandToTalTicket.
     */
    public final GrandTotalTicket getLastGTTBeforePerpetualReset( ) throws BasicException {
        List<GrandTotalTicket> listTotaux= (new PreparedSentence(s
                , requestGrandToTalTicket + "FROM GRAND_TOTAL where BEFORE_PERPETUAL_RESET = 1 order by  timestampGDH desc FETCH FIRST 1 rows only  "
                ,null
                , GrandTotalTicket.getSerializerRead())).list();
        if(listTotaux.size()>0){
            return listTotaux.get(0);
        } else {
            return null;
        }
    }
 
    /**
     * Sums the absolute grand_total of tickets in the month ("m") or day (any other code) holding
     * myDate. Returns 0.0 for a null or "a" period, or when no rows match.
     */
    public final double getCumulePeriodeABS(final Date myDate, final String typePeriode, boolean after_perpetual_reset) throws BasicException {        
         System.out.println("++++++++++++ getCumulePeriodeABS *************: ");  
            // The fragment starts with AND because it is appended after the last placeholder. When
            // set, rows flagged BEFORE_PERPETUAL_RESET are excluded.
            String request = after_perpetual_reset ? " AND t.BEFORE_PERPETUAL_RESET = 0 " : "";
            Object[] recsales = null;
            int myYear = myDate.getYear()+1900;
            if(typePeriode!= null && !typePeriode.equals("a")){
            int myDate2 = myDate.getDate();
            int myMonth=  myDate.getMonth()+1;
            if(typePeriode.equals("m")) {// comptabiliser l'addition du total du mois  
                final Date dateStartMonth = new Date(myDate.getTime());
                final Date dateEndMonth = new Date( );
                // DateUtils sets both bounds. The query keeps start inclusive and end exclusive,
                // so a row exactly at the end bound falls in the next period.
                DateUtils.setDateMonths(dateStartMonth, dateEndMonth);
                  String query = "SELECT SUM (ABS( t.grand_total)) FROM grand_total t WHERE t.timestampGDH >= ? AND t.timestampGDH < ? "+request;
                  recsales = (Object[]) new StaticSentence(s
                        , query
                        , SerializerWriteParams.INSTANCE
                        ,new SerializerReadBasic(new Datas[] {Datas.DOUBLE})).find(new DataParams() { @Override
                    public void writeValues() throws BasicException {

                        setTimestamp(1, dateStartMonth);
                        setTimestamp(2, dateEndMonth);
                    }});                
                        
              
                
              
            }else {
                final Date dateEnd = new Date( );
                final Date dateStart = new Date(myDate.getTime());DateUtils.setDateHours(dateStart,dateEnd);
                  String query = "SELECT SUM ( ABS(t.grand_total)) FROM grand_total t WHERE t.timestampGDH >= ? AND t.timestampGDH < ? "+request;
                 recsales = (Object[]) new StaticSentence(s
                        , query
                        , SerializerWriteParams.INSTANCE
                        , new SerializerReadBasic(new Datas[] {Datas.DOUBLE})).find(new DataParams() { @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }});
               
            }}else{
            return 0.0d;
            }
            // SUM returns NULL when the period holds no rows
            if (recsales == null || recsales[0] == null) {
                return 0.0;
            } else {
                 double d = (Double) recsales[0];
                return (Double) recsales[0];
            }
       
    }


     /**
      * Period ids start with the year, so year Y gives the pattern "Y%". Ids are cast to integers
      * so "10" sorts after "9", and only the highest one is kept. Returns null when the year has
      * no monthly period.
      */
     public GrandTotalPeriode getLastMonthlyGrandTotalPeriode(Date myDate) throws BasicException {     
       
          int myYear = myDate.getYear()+1900;    
          String year_period=  myYear+"%";
          List<GrandTotalPeriode> listTotaux = new PreparedSentence(s, requestGTP+" where type_PERIODE = 'm' and ID like ? order by CAST (id AS Integer)  desc FETCH FIRST 1 rows only  "
                        , SerializerWriteString.INSTANCE
                        , GrandTotalPeriode.getSerializerRead()).list(year_period);
            if(listTotaux.size()>0){return   listTotaux.get(0);}
     
          return null;
    }

    private void writeOldCumulPerpetualInJET(double cumulPerpetual, double cumulPerpetualReel, MarqueNFC marqueNFC, String idUser){
         try{ 
                // The absolute-value total (GTPVA) is journaled first, then the algebraic total
                // (GTPCA), both tagged with the old SIRET.
                Journal.writeToJET(new Event(128, "changement de l'entité assujettie détenant et utilisant le logiciel", idUser
                                        , "l'identification de l'entité /Grand Total Perpétuel en Valeur Absolue (GTPVA) avant le changement", new Date().getTime(), marqueNFC.getOld_siret()+" / "+cumulPerpetual));
                 Journal.writeToJET(new Event(128, "changement de l'entité assujettie détenant et utilisant le logiciel", idUser
                                        , "l'identification de l'entité /Grand Total Perpétuel en Cumul Algébrique (GTPCA)  avant le changement", new Date().getTime(), marqueNFC.getOld_siret()+" / "+cumulPerpetualReel));
             } catch (IOException ex) {                                 
                // A failed journal write is only logged. The caller carries on to updateInfoSiret
                // either way.
                Logger.getLogger(DataLogicSales.class.getName()).log(Level.SEVERE, null, ex);
            }    
                   
    }

    /**
     * Runs only when getMarqueNF reports a new SIRET. With using_grand_total_ticket, the totals
     * before the perpetual reset come from the last grand_total ticket, falling back to the last
     * daily period ("j"). Without it, they come from the last daily period directly. If neither
     * exists, nothing is journaled, but updateInfoSiret still runs.
     */
    private void checkCumulPerpetualReset(String idUser, boolean using_grand_total_ticket) throws BasicException{
        MarqueNFC marqueNFC = getMarqueNF();
              if(marqueNFC!= null  && marqueNFC.isNew_siret()){
                     boolean writeToJET= false;
                     double cumulPerpetual= 0;
                     double cumulPerpetualReel= 0;                      
                       if(using_grand_total_ticket){ // on listera depuis grand_total 
                           GrandTotalTicket grandTotalTicket = getLastGTTBeforePerpetualReset();  
                                System.out.println("+++++++++ grandTotalTicket getLastGTTBeforePerpetualReset : "+grandTotalTicket);
                            if(grandTotalTicket != null){ 
                                cumulPerpetual= grandTotalTicket.getCumulPerpetual();
                                 cumulPerpetualReel= grandTotalTicket.getCumulPerpetualReel();
                                 writeToJET=true;
                            }else{
                                // on tente avec la derniere journalière
                                GrandTotalPeriode gtp= getLastGTlPBeforePerpetualReset("j");
                                 if(gtp != null){
                                     cumulPerpetual= gtp.getCumulPerpetual();
                                     cumulPerpetualReel= gtp.getCumulPerpetualReel();
                                     writeToJET=true;
                                 }
                            }
                              
                       }else{
                           GrandTotalPeriode gtp= getLastGTlPBeforePerpetualReset("j");
                           if(gtp != null){
                                 cumulPerpetual= gtp.getCumulPerpetual();
                                 cumulPerpetualReel= gtp.getCumulPerpetualReel();
                                 writeToJET=true;
                           }
                       }
                    // The journal entries are written before updateInfoSiret so they carry the old
                    // SIRET and totals read before that call.
                    if(writeToJET){
                      writeOldCumulPerpetualInJET(cumulPerpetual, cumulPerpetualReel, marqueNFC, idUser);
                    }
                    updateInfoSiret(marqueNFC);                   
              }
    }

    
    /**
     * Latest header for the ticket by id, or null when none exists.
     */
    private EnteteInfo getEnteteNote(String idTicket) throws BasicException {
         List<EnteteInfo> entete = new PreparedSentence(s, requestEnteteNote + "WHERE E.ticket = ? order by E.id desc "
                , SerializerWriteString.INSTANCE
                , EnteteInfo.getSerializerRead()).list(idTicket);
         if(entete.size()>0){return  entete.get(0);}
         return null;    
    }

    
    
     /**
      * "j" lists daily archives for myDate's month, or for its whole year when typePeriodeFilter
      * is "a". "m" lists the year's monthly archives. Any other code returns null, not an empty
      * list. Results are in ascending numeric id order.
      */
     public List<ArchivPeriode> getArchivesByPeriode( final String typePeriode, final Date myDate, final String typePeriodeFilter) throws BasicException {
            int myYear = myDate.getYear() + 1900;
              if(typePeriode.equals("j")) {
                    StringBuilder monthBuilder = new StringBuilder();
                    monthBuilder.append(DateUtils.SDF_ID_MONTH_PERIOD.format(myDate));
                   monthBuilder.append("%");
                  String month_period =   monthBuilder.toString();   
                  String period_cloture = typePeriodeFilter!= null && typePeriodeFilter.equals("a") ? myYear+"%": month_period; // option via periode du contexte
                   System.out.println("+++++++++++++ month_period : "+period_cloture); 
                  return new PreparedSentence(s, requestArchivPeriode +" FROM ARCHIV_PERIODE WHERE  id like ? and type_periode = 'j' order by CAST (id AS INTEGER)  "
                    , SerializerWriteParams.INSTANCE
                    , ArchivPeriode.getSerializerRead()).list(new DataParams() { @Override
                            public void writeValues() throws BasicException {                       
                                setString(1, period_cloture);
                            }});
              }else if(typePeriode.equals("m")){
                    String year_period= myYear+"%";
                  return new PreparedSentence(s, requestArchivPeriode +" FROM ARCHIV_PERIODE WHERE id like ? and type_periode = 'm' order by CAST (id AS INTEGER)   "
                    , SerializerWriteParams.INSTANCE
                    , ArchivPeriode.getSerializerRead()).list(new DataParams() { @Override
                            public void writeValues() throws BasicException {
                                setString(1, year_period);
                            }});
              } return null;
    }

     
     
    
     /**
      * Latest duplicata of the given type by id, or null when none exists.
      */
     public Duplicata getLastDuplicata(String type_doc) throws BasicException {      
          List<Duplicata> duplicatas = new PreparedSentence(s, requestDuplicata+ "WHERE type_doc = ? ORDER BY id desc"
                , SerializerWriteString.INSTANCE
                , Duplicata.getSerializerRead()).list(type_doc);
         if(duplicatas.size()>0){ return duplicatas.get(0);}
        
         return null;
    }

    
    /**
     * "j" covers myDate's day, "m" its calendar month, and any other code, "a" included, its year.
     * Only rows with CHECK_TYPE_DOC = 1 count. A null typePeriode throws NullPointerException.
     */
    public final List<Duplicata> getDuplicataByPeriodeAndTypeDoc(final String typePeriode, final Date myDate,  String type_doc) throws BasicException {      
        
        int myDate2 = myDate.getDate();
        // Date.getMonth is 0-based while SQL MONTH is 1-based, hence the +1. March gives 2 here,
        // then 3.
        int myMonth=  myDate.getMonth()+1;
        // Date.getYear counts from 1900.
        int myYear = myDate.getYear()+1900;
       if(typePeriode.equals("j")) {
            final Date dateEnd = new Date( );
            final Date dateStart = new Date(myDate.getTime());DateUtils.setDateHours(dateStart,dateEnd);
             List<Duplicata> duplicatas = new PreparedSentence(s, requestDuplicata+ "WHERE  CHECK_TYPE_DOC = 1 and type_doc = ? and date_impression >= ?  and date_impression <  ?  ORDER BY id "
                , SerializerWriteParams.INSTANCE
                , Duplicata.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                         
                      setString(1, type_doc);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }});             
        return duplicatas;            
                } else if(typePeriode.equals("m")){
                    List<Duplicata> duplicatas = new PreparedSentence(s, requestDuplicata+ "WHERE CHECK_TYPE_DOC = 1 and type_doc = ? and YEAR (date_impression) = ? and  MONTH(date_impression)= ?  ORDER BY id "
                , SerializerWriteParams.INSTANCE
                , Duplicata.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                      
                        setString(1,type_doc);
                        setInt(2, myYear);
                        setInt(3, myMonth);
                    }});                    
                      return duplicatas; 
                   } 
           List<Duplicata> duplicatas = new PreparedSentence(s, requestDuplicata+ "WHERE CHECK_TYPE_DOC = 1 and type_doc = ? and YEAR (date_impression) = ?   ORDER BY id "
                , SerializerWriteParams.INSTANCE
                , Duplicata.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                      
                        setString(1, type_doc);
                        setInt(2, myYear);                      
                    }}); 
        
          return duplicatas;
        
    }

    
    /**
     * Same period rules as getDuplicataByPeriodeAndTypeDoc, on DATE_IMPRESSION, with no
     * document-type filter.
     */
    public final List<DuplicataJustificatifPayment> getDuplicataJustificatifPaymentByPeriode(final String typePeriode, final Date myDate) throws BasicException {   
             
        int myDate2 = myDate.getDate();
        int myMonth=  myDate.getMonth()+1;
        int myYear = myDate.getYear()+1900;
       if(typePeriode.equals("j")) {
            final Date dateEnd = new Date();
            final Date dateStart = new Date(myDate.getTime());
                 DateUtils.setDateHours(dateStart,dateEnd);
                 
             List<DuplicataJustificatifPayment> duplicatas = new PreparedSentence(s, requestDuplicataJustificatifPayment+ "WHERE  DATE_IMPRESSION >= ?  and DATE_IMPRESSION <  ?  ORDER BY ID "
                , SerializerWriteParams.INSTANCE
                , DuplicataJustificatifPayment.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                   
                      
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }});             
        return duplicatas;            
                } else if(typePeriode.equals("m")){
                  List<DuplicataJustificatifPayment> duplicatas = new PreparedSentence(s, requestDuplicataJustificatifPayment+ "WHERE YEAR (DATE_IMPRESSION) = ? and  MONTH(DATE_IMPRESSION)= ?  ORDER BY ID "
                , SerializerWriteParams.INSTANCE
                , DuplicataJustificatifPayment.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                      
                      
                        setInt(1, myYear);
                        setInt(2, myMonth);
                    }});                    
                      return duplicatas; 
                   }
       
           List<DuplicataJustificatifPayment> duplicatas = new PreparedSentence(s, requestDuplicataJustificatifPayment+ "WHERE YEAR (DATE_IMPRESSION) = ?   ORDER BY ID "
                , SerializerWriteParams.INSTANCE
                , DuplicataJustificatifPayment.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                      
                     
                        setInt(1, myYear);                      
                    }}); 
        
          return duplicatas;
        
    }
 
    
    /**
     * Same period rules, applied to TIMESTAMPGDH.
     */
    public final List<JustificatifPayment> getJustificatifPaymentByPeriode(final String typePeriode, final Date myDate) throws BasicException {   
             
        int myDate2 = myDate.getDate();
        int myMonth=  myDate.getMonth()+1;
        int myYear = myDate.getYear()+1900;
       if(typePeriode.equals("j")) {                
            final Date dateEnd = new Date();
            final Date dateStart = new Date(myDate.getTime());
                 DateUtils.setDateHours(dateStart,dateEnd);                 
             List<JustificatifPayment> justificatifPayment = new PreparedSentence(s, requestJustificatifPayment+ "WHERE  TIMESTAMPGDH >= ?  and TIMESTAMPGDH < ? ORDER BY ID  "
                , SerializerWriteParams.INSTANCE
                , JustificatifPayment.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                   
                      
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }});             
        return justificatifPayment;            
                } else if(typePeriode.equals("m")){
                  List<JustificatifPayment> justificatifPayment = new PreparedSentence(s, requestJustificatifPayment+ "WHERE YEAR (TIMESTAMPGDH) = ? and  MONTH(TIMESTAMPGDH)= ?  ORDER BY ID "
                , SerializerWriteParams.INSTANCE
                , JustificatifPayment.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                      
                      
                        setInt(1, myYear);
                        setInt(2, myMonth);
                    }});                    
                      return justificatifPayment; 
                   }       
           List<JustificatifPayment> justificatifPayment = new PreparedSentence(s, requestJustificatifPayment+ "WHERE YEAR (TIMESTAMPGDH) = ?   ORDER BY ID "
                , SerializerWriteParams.INSTANCE
                , JustificatifPayment.getSerializerRead()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {                      
                     
                        setInt(1, myYear);                      
                    }}); 
        
          return justificatifPayment;
        
    }

    
    /**
     * Both bounds are inclusive, unlike the half-open period queries. Only invoices from the
     * register matching AppLocal.token that also have a GRAND_TOTAL row are returned.
     */
    public final List<Facture> getFacturesBetween(final Date dateStart, final Date dateEnd) throws BasicException {                      
       
           List<Facture> factures = new PreparedSentence(s, requestFacture+ "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket WHERE C.token = ? AND F.date_created >= ? AND F.date_created <= ? ORDER BY F.id "
                , SerializerWriteParams.INSTANCE
                , Facture.getSerializerReadWtithTvas()).list(new DataParams() { @Override
                    public void writeValues() throws BasicException {              
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }});
    // Each invoice without embedded sender info costs one more header query.
    for(Facture facture: factures){
                setInfoFacture(facture);
    }    
        return factures;
    }

    
    /**
     * An invoice that already includes sender info keeps it. A missing header leaves the invoice
     * unchanged.
     */
    private void setInfoFacture(Facture facture) throws BasicException {
         if(!facture.isInfo_sender_included()){
            EnteteInfo entete= getEnteteByTicket(facture.getTicket(), true);
            if(entete != null){ facture.setInfo(entete); }
         }
    }

    
    public void addLineNote(final TicketLineInfo l, final TicketInfo ticket,final int idEntete) throws BasicException {
      System.out.println("++++++++++++++ l.getNumLine() : "+l.getNumLine());
      // TTC is the rounded sum of the HT and tax amounts.
      final double ttc= NumericUtils.round(l.getHtAmount() + l.getTaxAmount());      
            new PreparedSentence(s
                , "INSERT INTO LINES_NOTE (ref_note, num_line, code_product, origin_data, descriptive_product, price_TTC, total_ttc,code_operator, timestampGDH, quantite ,discount ,taux_discount,horodatage) VALUES(?,?,?,?,?,?,?,?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE ).exec(new DataParams() { @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idEntete);
                        // Stored one above getNumLine, so line 0 is stored as 1.
                        setInt(2, l.getNumLine()+1);
                        setString(3, String.valueOf(l.getProductID()));
                        setString(4, "IN");
                        setString(5, l.getProductName());// descriptive_product
                        setDouble(6, NumericUtils.round(l.getPrice()) );
                        setDouble(7, NumericUtils.round(ttc) );
                        setString(8, ticket.getUser().getId());
                        setTimestamp(9, ticket.getLastUpdate());
                        // Quantity is stored as a magnitude. A returned line with multiply -2 is
                        // stored as 2.
                        setDouble(10, Math.abs(NumericUtils.round(l.getMultiply())));
                        // Column 11 is the discount per unit. Column 12 is the rate against the
                        // gross amount: discount 2 on 2 units at 5 gives 2/2 = 1 per unit and
                        // 100*2/10 = 20 %.
                        setDouble( 11, NumericUtils.round(l.getDiscount()/l.getMultiply()));
                        // taux de remise (%) = 100*(DISCOUNT/PRIX BRUT)
                        setDouble(12, NumericUtils.round(100*NumericUtils.round(l.getDiscount())/ NumericUtils.round(l.getMultiply()*l.getPrice())));
                        // horodatage uses the last update, then the ticket date, then the current
                        // time, so it is never null.
                        if(ticket.getLastUpdate() != null){setString(13,  DateUtils.SDF_DATE_SIGNATURE.format( ticket.getLastUpdate()));}
                        else if(ticket.getDate() != null){setString(13,  DateUtils.SDF_DATE_SIGNATURE.format( ticket.getDate()));}
                        else{ setString(13,  DateUtils.SDF_DATE_SIGNATURE.format( new Date()));}
                                    
                    }});
    }

    
       public TicketInfo getTicketByIdShared(int id_shared_order) throws BasicException {
                // Only unpaid tickets whose status is not 'cancel' match.
                TicketInfo ticket = (TicketInfo) new PreparedSentence(s, requestTicket+"WHERE  T.paid = 0 AND T.STATUS <> 'cancel' AND T.ID_SHARED_ORDER = ?"                
                , SerializerWriteParams.INSTANCE
                , new SerializerReadClass(TicketInfo.class)).find(new DataParams() { @Override
                    public void writeValues() throws BasicException {                      
                        setInt(1, id_shared_order);
                         
                    }}); 
                if (ticket != null) {
               int idTable = ticket.getIdTable();
               // -1 marks a ticket with no table. The same sentinel applies to the customer below,
               // and both become null.
               ticket.setTable((idTable==-1)? null: loadTable(idTable));   
               int customerid= ticket.getCustomerId();
               ticket.setCustomer((customerid==-1)? null: loadCustomerExt(customerid));
               
        }
         return ticket;
    }

       
    public void cancelOrderPending(final TicketInfo ticket, final String raison, final String idUser) throws BasicException, SQLException {
        cancelOrderPending(ticket, raison, idUser, false);
    }

      
      public void resetClotures() throws BasicException {                   
                // Removes every monthly period row, across all years. Daily and other period types
                // stay. Afterwards getLastMonthlyGrandTotalPeriode returns null for every year.
                new StaticSentence(s, "DELETE FROM GRAND_TOTAL_PERIODE  WHERE type_periode = 'm' ", null).exec();
       }
}
