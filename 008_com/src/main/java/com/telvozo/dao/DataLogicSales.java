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

}
