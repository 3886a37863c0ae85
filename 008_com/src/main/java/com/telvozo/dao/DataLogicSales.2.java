package com.telvozo.dao;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.service.DeletionDetecter;
import com.procaisse.db.metadata.Datas;
import java.sql.SQLException;
import java.util.Date;

/**
 * This class builds, once in the constructor, the SELECT prefixes and column-type arrays for the
 * sales tables. Most strings stop after FROM and a trailing space so callers can append WHERE or
 * ORDER BY text. The column order in each string is the order readers depend on.
 */
public class DataLogicSales extends BeanFactoryDataSingle {
	private DeletionDetecter detecter;

	protected Datas[] stockdiaryDatas;
	
	protected Datas[] paymenttabledatas;
	
	
	private Date currenDate ;
	private int currentDay;
	private int currentMonth;
	private int currentYear;

	protected String requestTicket;
	protected String requestProducts;
	protected String requestCategory;
	protected String requestFacture;
	protected String requestDuplicata;
	protected String requestSuppItem;
	protected String requestEnteteNote;
	protected String requestSupplement;
	protected String requestProductSize;
	protected String requestCustomer;
	
	protected String requestSuplementLine;
	protected String requestPrinter;

	private String requestLine;
	
	private boolean STOCK_ENABLED;
	
	protected String requestGTP ;
	protected String requestProductPlat;
	protected String requestSubProducts;

	private String requestIngredientLine;
	
	private String requestGrandToTalTicket ;
	private String requestArchivPeriode ;

	protected String requestProductDaysOn;

	private String requestProductTicket ;

	private String requestDuplicataJustificatifPayment ;

	private String requestJustificatifPayment ;

	private String requestCaisseZ ;

	private String requestEntete ;

	private String requestTotalEncaissement;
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
				+ "TVA_2_1_HT, TVA_8_5_HT, TWINT_TOTAL, TOTAL_ORDERS_SMOOD, CHEQUE_VACANCES_TOTAL, BEFORE_PERPETUAL_RESET FROM GRAND_TOTAL_PERIODE ";
		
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
				+ " TVA_0, TVA_7_7, TVA_2_5, TVA_2_1, TVA_8_5 ";
		
		requestProductDaysOn = "SELECT ID, DAY_OF_WEEK, ID_PRODUCT FROM PRODUCT_DAYS_ON ";
		// The inner join to PRODUCTS drops sub-product rows whose product was deleted. The one
		// parameter is the ticket-line id.
		requestProductTicket = "SELECT PO.id, PO.idCarte, PO.nameCarte, PO.idProduct, PO.nameProduct, PO.numberoproduct, PO.price, "+DAOConstants.SQLFunction+"(P.printer, -1) as printer, PO.index_carte, "+DAOConstants.SQLFunction+"(P.printerlabel, -1) as printerlabel, PO.ID_ITEM_KITCHEN FROM Product_ticket PO JOIN PRODUCTS P ON PO.idProduct = P.ID WHERE PO.idTicketLine = ? ";
		requestDuplicataJustificatifPayment = "SELECT ID, TYPE_DOCUMENT, IMPRESSION_NUMBER, CODE_USER, DATE_IMPRESSION, NUM_JUSTIFICATIF_PAIEMENT, MOTIF_IMPRESSION, SIGNATURE, VERSION_SOFT FROM DUPLICATA_JUSTIFICATIF_PAIEMENT ";
		requestJustificatifPayment = "SELECT ID, NUM_DOC, TICKET, TIMESTAMPGDH, TOTAL, SIGNATURE, REF_TICKET FROM JUSTIFICATIF_PAIEMENT ";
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
	 
}
