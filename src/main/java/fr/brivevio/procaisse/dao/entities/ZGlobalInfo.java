/*
 * Holds one row of the Z_GLOBAL table: a snapshot of a period's cumulative sales figures, with a
 * grand total, per-rate tax amounts with and without tax, per-payment-method totals, per-channel
 * order totals, counts, cancellations and discounts, plus where the snapshot came from. Rows are
 * filled from either a GrandTotalPeriode object or a JSONObject through the two setInfos
 * overloads. Each overload overwrites every numeric field and stamps created with the current
 * time, and the database supplies the ID. Getters and setters expose most columns one to one,
 * while JPA persists the fields directly.
 */
package fr.brivevio.procaisse.dao.entities;

import fr.brivevio.norm.beans.GrandTotalPeriode;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

import org.json.JSONObject;

@Entity
@Table(name = "Z_GLOBAL")
@XmlRootElement
public class ZGlobalInfo implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable after recompiling, as long as the
	 * value is not changed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Filled by the database's identity column on insert. Neither setInfos overload touches it, so
	 * a new instance has a null id until it is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "ID")
	private Integer id;

	/**
	 * Copied from GrandTotalPeriode.getId() or from the JSON key id_periode. Bean Validation
	 * rejects values longer than 255 characters when the entity is validated.
	 */
	@Size(max = 255)
	@Column(name = "ID_PERIODE")
	private String id_periode;

	/**
	 * Set to the moment setInfos runs, not to any time carried by the source, so filling an
	 * existing row again moves its timestamp. TIMESTAMP keeps both the date and the time of day.
	 */
	@Column(name = "CREATED")
	@Temporal(TemporalType.TIMESTAMP)
	private Date created;

	@Column(name = "TYPE_PERIODE")
	private String type_periode;

	/**
	 * Filled from getCumul() on the GrandTotalPeriode path and from the key total on the JSON
	 * path.
	 */
	@Column(name = "TOTAL")
	private double total;

	//IF BELOW IS TOTAL PER TVA
	@Column(name = "TVA_5_5")
	private double tva_5_5;

	@Column(name = "TVA_10")
	private double tva_10;

	@Column(name = "TVA_20")
	private double tva_20;

	@Column(name = "TVA_0")
	private double tva_0;

	@Column(name = "TVA_7_7")
	private double tva_7_7;

	@Column(name = "TVA_2_5")
	private double tva_2_5;

	@Column(name = "TVA_2_1")
	private double tva_2_1;

	@Column(name = "TVA_8_5")
	private double tva_8_5;

	//IF BELOW IS TOTAL PER TVA HORS TAXE
	@Column(name = "TVA_5_5_HT")
	private double tva_5_5_ht;

	@Column(name = "TVA_10_HT")
	private double tva_10_ht;

	@Column(name = "TVA_20_HT")
	private double tva_20_ht;

	@Column(name = "TVA_0_HT")
	private double tva_0_ht;

	@Column(name = "TVA_7_7_HT")
	private double tva_7_7_ht;

	@Column(name = "TVA_2_5_HT")
	private double tva_2_5_ht;

	@Column(name = "TVA_2_1_HT")
	private double tva_2_1_ht;

	@Column(name = "TVA_8_5_HT")
	private double tva_8_5_ht;

	/**
	 * The payment-method totals run from here through the cheque_vacances total. Each is copied
	 * from the source as it is, with no check that they add up to total.
	 */
	@Column(name = "CASH_TOTAL")
	private double cash_total;

	@Column(name = "CB_TOTAL")
	private double cb_total;

	@Column(name = "TR_TOTAL")
	private double tr_total;

	@Column(name = "DEBIT_TOTAL")
	private double debit_total;

	@Column(name = "CREDIT_EMPLOYEE_TOTAL")
	private double credit_employee_total;

	@Column(name = "LOYALTY_CARD")
	private double loyalty_card;

	@Column(name = "CASHDRO_TOTAL")
	private double cashdro_total;

	@Column(name = "CACH_GLORY_TOTAL")
	private double cash_glory_total;

	/**
	 * As above, the column is VIRMENT_TOTAL while the field, its accessors and the JSON key use
	 * virement.
	 */
	@Column(name = "VIRMENT_TOTAL")
	private double virement_total;

	@Column(name = "CHEQUE_TOTAL")
	private double cheque_total;

	@Column(name = "AVOIR_DECAISSE_TOTAL")
	private double avoir_decaisse_total;

	@Column(name = "AVOIR_ENCAISSE_TOTAL")
	private double avoir_encaisse_total;

	@Column(name = "TWINT_TOTAL")
	private double twint_total;

	@Column(name = "CHEQUE_VACANCES_TOTAL")
	private double cheque_vacances_total;

	/**
	 * Per-channel order totals start here. On the JSON path, four of them are summed into
	 * turnover_platform and the rest are stored only individually.
	 */
	@Column(name = "TOTAL_ORDERS_AT_SPOT")
	private double total_orders_at_spot;

	@Column(name = "TOTAL_ORDERS_TAKE_AWAY")
	private double total_orders_take_away;

	@Column(name = "TOTAL_ORDERS_DELIVERY")
	private double total_orders_delivery;

	@Column(name = "TOTAL_ORDERS_UBER")
	private double total_orders_uber;

	@Column(name = "TOTAL_ORDERS_DELIVERO")
	private double total_orders_delivero;

	@Column(name = "TOTAL_ORDERS_JUST_EAT")
	private double total_orders_just_eat;

	@Column(name = "TOTAL_ORDERS_DRIVE")
	private double total_orders_drive;

	@Column(name = "TOTAL_ORDERS_SMOOD")
	private double total_orders_smood;

	/**
	 * Counts are held as double. The JSON path reads them with getInt, so there they always hold
	 * whole numbers, while the GrandTotalPeriode path copies whatever its getters return.
	 */
	@Column(name = "NUMBER_ORDERS")
	private double number_orders;

	@Column(name = "NUMBER_CB")
	private double number_cb;

	@Column(name = "NUMBER_TR")
	private double number_tr;

	@Column(name = "NUMBER_PRODUCTS_SOLD")
	private double number_products_sold;

	/**
	 * Read and written through getTurnover_canceld and setTurnover_canceld. Both setInfos
	 * overloads use the turnover_canceled spelling for the source.
	 */
	@Column(name = "TURNOVER_CANCELED")
	private double turnover_canceled;

	@Column(name = "TOTAL_DISCOUNT")
	private double total_discount;

	@Column(name = "TOTAL_DISCOUNT_LINES")
	private double total_discount_lines;

	/**
	 * Has no getter or setter, and only the setInfos overloads write it. The GrandTotalPeriode
	 * path copies the source's value while the JSON path derives it, so the two paths can store
	 * different values for the same per-channel totals.
	 */
	@Column(name = "TURNOVER_PLATFORM")
	private double turnover_platform;

	/**
	 * Also has no accessors. On the JSON path it copies the similarly named total_orders_delivero
	 * field, because the JSON carries no separate key for it; on the GrandTotalPeriode path it has
	 * its own getter.
	 */
	@Column(name = "TOTAL_ORDERS_DELIVEROO")
	private double total_orders_deliveroo;

	/**
	 * Passed in as an argument on the GrandTotalPeriode path, but read from the JSON key
	 * source_periode on the other path.
	 */
	@Size(max = 255)
	@Column(name = "SOURCE_PERIODE")
	private String source_periode;

	@Size(max = 255)
	@Column(name = "HOST_NAME")
	private String host_name;

	/**
	 * Only the JSON overload and setAddress_ip write it. After the GrandTotalPeriode overload it
	 * keeps its previous value, which is null on a fresh instance.
	 */
	@Size(max = 255)
	@Column(name = "ADDRESS_IP")
	private String address_ip;

	/**
	 * Returns null until the entity has been persisted and the identity value assigned.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getId_periode() {
		return id_periode;
	}

	public void setId_periode(String id_periode) {
		this.id_periode = id_periode;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public String getType_periode() {
		return type_periode;
	}

	public void setType_periode(String type_periode) {
		this.type_periode = type_periode;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public double getTva_5_5() {
		return tva_5_5;
	}

	public void setTva_5_5(double tva_5_5) {
		this.tva_5_5 = tva_5_5;
	}

	public double getTva_10() {
		return tva_10;
	}

	public void setTva_10(double tva_10) {
		this.tva_10 = tva_10;
	}

	public double getTva_20() {
		return tva_20;
	}

	public void setTva_20(double tva_20) {
		this.tva_20 = tva_20;
	}

	public double getTva_0() {
		return tva_0;
	}

	public void setTva_0(double tva_0) {
		this.tva_0 = tva_0;
	}

	public double getTva_7_7() {
		return tva_7_7;
	}

	public void setTva_7_7(double tva_7_7) {
		this.tva_7_7 = tva_7_7;
	}

	public double getTva_2_5() {
		return tva_2_5;
	}

	public void setTva_2_5(double tva_2_5) {
		this.tva_2_5 = tva_2_5;
	}

	public double getTva_2_1() {
		return tva_2_1;
	}

	public void setTva_2_1(double tva_2_1) {
		this.tva_2_1 = tva_2_1;
	}

	public double getTva_8_5() {
		return tva_8_5;
	}

	public void setTva_8_5(double tva_8_5) {
		this.tva_8_5 = tva_8_5;
	}

	public double getTva_5_5_ht() {
		return tva_5_5_ht;
	}

	public void setTva_5_5_ht(double tva_5_5_ht) {
		this.tva_5_5_ht = tva_5_5_ht;
	}

	public double getTva_10_ht() {
		return tva_10_ht;
	}

	public void setTva_10_ht(double tva_10_ht) {
		this.tva_10_ht = tva_10_ht;
	}

	public double getTva_20_ht() {
		return tva_20_ht;
	}

	public void setTva_20_ht(double tva_20_ht) {
		this.tva_20_ht = tva_20_ht;
	}

	public double getTva_0_ht() {
		return tva_0_ht;
	}

	public void setTva_0_ht(double tva_0_ht) {
		this.tva_0_ht = tva_0_ht;
	}

	public double getTva_7_7_ht() {
		return tva_7_7_ht;
	}

	public void setTva_7_7_ht(double tva_7_7_ht) {
		this.tva_7_7_ht = tva_7_7_ht;
	}

	public double getTva_2_5_ht() {
		return tva_2_5_ht;
	}

	public void setTva_2_5_ht(double tva_2_5_ht) {
		this.tva_2_5_ht = tva_2_5_ht;
	}

	public double getTva_2_1_ht() {
		return tva_2_1_ht;
	}

	public void setTva_2_1_ht(double tva_2_1_ht) {
		this.tva_2_1_ht = tva_2_1_ht;
	}

	public double getTva_8_5_ht() {
		return tva_8_5_ht;
	}

	public void setTva_8_5_ht(double tva_8_5_ht) {
		this.tva_8_5_ht = tva_8_5_ht;
	}

	public double getCash_total() {
		return cash_total;
	}

	public void setCash_total(double cash_total) {
		this.cash_total = cash_total;
	}

	public double getCb_total() {
		return cb_total;
	}

	public void setCb_total(double cb_total) {
		this.cb_total = cb_total;
	}

	public double getTr_total() {
		return tr_total;
	}

	public void setTr_total(double tr_total) {
		this.tr_total = tr_total;
	}

	public double getDebit_total() {
		return debit_total;
	}

	public void setDebit_total(double debit_total) {
		this.debit_total = debit_total;
	}

	public double getCredit_employee_total() {
		return credit_employee_total;
	}

	public void setCredit_employee_total(double credit_employee_total) {
		this.credit_employee_total = credit_employee_total;
	}

	public double getLoyalty_card() {
		return loyalty_card;
	}

	public void setLoyalty_card(double loyalty_card) {
		this.loyalty_card = loyalty_card;
	}

	public double getCashdro_total() {
		return cashdro_total;
	}

	public void setCashdro_total(double cashdro_total) {
		this.cashdro_total = cashdro_total;
	}

	public double getCash_glory_total() { return cash_glory_total; }

	public void setCash_glory_total(double cash_glory_total) { this.cash_glory_total = cash_glory_total; }

	public double getVirement_total() {
		return virement_total;
	}

	public void setVirement_total(double virement_total) {
		this.virement_total = virement_total;
	}

	public double getCheque_total() {
		return cheque_total;
	}

	public void setCheque_total(double cheque_total) {
		this.cheque_total = cheque_total;
	}

	public double getAvoir_decaisse_total() {
		return avoir_decaisse_total;
	}

	public void setAvoir_decaisse_total(double avoir_decaisse_total) {
		this.avoir_decaisse_total = avoir_decaisse_total;
	}

	public double getAvoir_encaisse_total() {
		return avoir_encaisse_total;
	}

	public void setAvoir_encaisse_total(double avoir_encaisse_total) {
		this.avoir_encaisse_total = avoir_encaisse_total;
	}

	public double getTwint_total() {
		return twint_total;
	}

	public void setTwint_total(double twint_total) {
		this.twint_total = twint_total;
	}

	public double getCheque_vacances_total() {
		return cheque_vacances_total;
	}

	public void setCheque_vacances_total(double cheque_vacances_total) { this.cheque_vacances_total = cheque_vacances_total; }

	public double getNumber_products_sold() {
		return number_products_sold;
	}

	public void setNumber_products_sold(double number_products_sold) {
		this.number_products_sold = number_products_sold;
	}

	/**
	 * Pairs with setTurnover_canceld below; both work on the turnover_canceled field.
	 */
	public double getTurnover_canceld() {
		return turnover_canceled;
	}

	public void setTurnover_canceld(double turnover_canceld) {
		this.turnover_canceled = turnover_canceld;
	}

	public double getTotal_orders_at_spot() {
		return total_orders_at_spot;
	}

	public void setTotal_orders_at_spot(double total_orders_at_spot) {
		this.total_orders_at_spot = total_orders_at_spot;
	}

	public double getTotal_orders_take_away() {
		return total_orders_take_away;
	}

	public void setTotal_orders_take_away(double total_orders_take_away) {
		this.total_orders_take_away = total_orders_take_away;
	}

	public double getTotal_orders_delivery() {
		return total_orders_delivery;
	}

	public void setTotal_orders_delivery(double total_orders_delivery) {
		this.total_orders_delivery = total_orders_delivery;
	}

	public double getTotal_orders_uber() {
		return total_orders_uber;
	}

	public void setTotal_orders_uber(double total_orders_uber) {
		this.total_orders_uber = total_orders_uber;
	}

	public double getTotal_orders_delivero() {
		return total_orders_delivero;
	}

	public void setTotal_orders_delivero(double total_orders_delivero) { this.total_orders_delivero = total_orders_delivero; }

	public double getTotal_orders_just_eat() {
		return total_orders_just_eat;
	}

	public void setTotal_orders_just_eat(double total_orders_just_eat) {
		this.total_orders_just_eat = total_orders_just_eat;
	}

	public double getTotal_orders_drive() {
		return total_orders_drive;
	}

	public void setTotal_orders_drive(double total_orders_drive) {
		this.total_orders_drive = total_orders_drive;
	}

	public double getTotal_orders_smood() {
		return total_orders_smood;
	}

	public void setTotal_orders_smood(double total_orders_smood) {
		this.total_orders_smood = total_orders_smood;
	}

	public double getNumber_orders() {
		return number_orders;
	}

	/**
	 * Takes an int that is widened to double on assignment, unlike the other count setters, which
	 * take double.
	 */
	public void setNumber_orders(int number_orders) {
		this.number_orders = number_orders;
	}

	public double getNumber_cb() {
		return number_cb;
	}

	public void setNumber_cb(double number_cb) {
		this.number_cb = number_cb;
	}

	public double getNumber_tr() {
		return number_tr;
	}

	public void setNumber_tr(double number_tr) {
		this.number_tr = number_tr;
	}

	public double getTotal_discount() {
		return total_discount;
	}

	public void setTotal_discount(double total_discount) {
		this.total_discount = total_discount;
	}

	public double getTotal_discount_lines() {
		return total_discount_lines;
	}

	public void setTotal_discount_lines(double total_discount_lines) { this.total_discount_lines = total_discount_lines; }

	public String getSource_periode() {
		return source_periode;
	}

	public void setSource_periode(String source_periode) {
		this.source_periode = source_periode;
	}

	public String getHost_name() {
		return host_name;
	}

	public void setHost_name(String host_name) {
		this.host_name = host_name;
	}

	public String getAddress_ip() {
		return address_ip;
	}

	public void setAddress_ip(String address_ip) {
		this.address_ip = address_ip;
	}

	/**
	 * Copies each figure from grandTotalPeriod field for field, taking total from getCumul(), and
	 * stores the two string arguments as source_periode and host_name. A null grandTotalPeriod
	 * throws NullPointerException on the first read, before any field has changed. id and
	 * address_ip are left as they were.
	 */
	public void setInfos(GrandTotalPeriode grandTotalPeriod, String source_periode, String host_name) {
		this.id_periode = grandTotalPeriod.getId();
		// A fresh Date is created on every call, so two snapshots of the same period differ in
		// created.
		this.created = new Date();
		this.type_periode = grandTotalPeriod.getTypePeriode();
		this.total = grandTotalPeriod.getCumul();
		this.tva_5_5 = grandTotalPeriod.getTva5();
		this.tva_10 = grandTotalPeriod.getTva10();
		this.tva_20 = grandTotalPeriod.getTva20();
		this.tva_0 = grandTotalPeriod.getTva0();
		this.tva_7_7 = grandTotalPeriod.getTva_7_7();
		this.tva_2_5 = grandTotalPeriod.getTva_2_5();
		this.tva_2_1 = grandTotalPeriod.getTva_2_1();
		this.tva_8_5 = grandTotalPeriod.getTva_8_5();
		this.tva_5_5_ht = grandTotalPeriod.getTva_5_5_ht();
		this.tva_10_ht = grandTotalPeriod.getTva_10_ht();
		this.tva_20_ht = grandTotalPeriod.getTva_20_ht();
		this.tva_0_ht = grandTotalPeriod.getTva_0_ht();
		this.tva_7_7_ht = grandTotalPeriod.getTva_7_7_ht();
		this.tva_2_5_ht = grandTotalPeriod.getTva_2_5_ht();
		this.tva_2_1_ht = grandTotalPeriod.getTva_2_1_ht();
		this.tva_8_5_ht = grandTotalPeriod.getTva_8_5_ht();
		this.cash_total = grandTotalPeriod.getCash_total();
		this.cb_total = grandTotalPeriod.getCb_total();
		this.tr_total = grandTotalPeriod.getTr_total();
		this.debit_total = grandTotalPeriod.getDebit_total();
		this.credit_employee_total = grandTotalPeriod.getCredit_employee_total();
		this.loyalty_card = grandTotalPeriod.getLoyalty_card();
		this.cashdro_total = grandTotalPeriod.getCashdro_total();
		this.cash_glory_total = grandTotalPeriod.getCash_glory_total();
		this.virement_total = grandTotalPeriod.getVirement_total();
		this.cheque_total = grandTotalPeriod.getCheque_total();
		this.avoir_decaisse_total = grandTotalPeriod.getAvoir_decaisse_total();
		this.avoir_encaisse_total = grandTotalPeriod.getAvoir_encaisse_total();
		this.twint_total = grandTotalPeriod.getTwint_total();
		this.cheque_vacances_total = grandTotalPeriod.getCheque_vacances_total();
		this.total_orders_at_spot = grandTotalPeriod.getTotal_orders_at_spot();
		this.total_orders_take_away = grandTotalPeriod.getTotal_orders_take_away();
		this.total_orders_delivery = grandTotalPeriod.getTotal_orders_delivery();
		this.total_orders_uber = grandTotalPeriod.getTotal_orders_uber();
		this.total_orders_delivero = grandTotalPeriod.getTotal_orders_delivero();
		this.total_orders_just_eat = grandTotalPeriod.getTotal_orders_just_eat();
		this.total_orders_drive = grandTotalPeriod.getTotal_orders_drive();
		this.total_orders_smood = grandTotalPeriod.getTotal_orders_smood();
		this.number_orders = grandTotalPeriod.getNumber_orders();
		this.number_cb = grandTotalPeriod.getNumber_cb();
		this.number_tr = grandTotalPeriod.getNumber_tr();
		this.number_products_sold = grandTotalPeriod.getNumber_products_sold();
		this.turnover_canceled = grandTotalPeriod.getTurnover_canceled();
		this.total_discount = grandTotalPeriod.getTotal_discount();
		this.total_discount_lines = grandTotalPeriod.getTotal_discount_lines();
		// Taken from the source rather than recomputed, unlike in the JSON overload.
		this.turnover_platform = grandTotalPeriod.getTurnover_platform();
		this.total_orders_deliveroo = grandTotalPeriod.getTotal_orders_deliveroo();
		this.source_periode = source_periode;
		this.host_name = host_name;
	}

	/**
	 * Reads each field from the key of the same name through org.json's strict getters, which
	 * throw JSONException when a key is missing or its value cannot be converted. Fields assigned
	 * before the failing key keep their new values, so a failure leaves the entity partly
	 * overwritten. A null jsonObjectGTP fails on the first read, before anything changes.
	 */
	public void setInfos(JSONObject jsonObjectGTP) {
		this.id_periode = jsonObjectGTP.getString("id_periode");
		this.created = new Date();
		this.type_periode = jsonObjectGTP.getString("type_periode");
		this.total = jsonObjectGTP.getDouble("total");
		this.tva_5_5 = jsonObjectGTP.getDouble("tva_5_5");
		this.tva_10 = jsonObjectGTP.getDouble("tva_10");
		this.tva_20 = jsonObjectGTP.getDouble("tva_20");
		this.tva_0 = jsonObjectGTP.getDouble("tva_0");
		this.tva_7_7 = jsonObjectGTP.getDouble("tva_7_7");
		this.tva_2_5 = jsonObjectGTP.getDouble("tva_2_5");
		this.tva_2_1 = jsonObjectGTP.getDouble("tva_2_1");
		this.tva_8_5 = jsonObjectGTP.getDouble("tva_8_5");
		this.tva_5_5_ht = jsonObjectGTP.getDouble("tva_5_5_ht");
		this.tva_10_ht = jsonObjectGTP.getDouble("tva_10_ht");
		this.tva_20_ht = jsonObjectGTP.getDouble("tva_20_ht");
		this.tva_0_ht = jsonObjectGTP.getDouble("tva_0_ht");
		this.tva_7_7_ht = jsonObjectGTP.getDouble("tva_7_7_ht");
		this.tva_2_5_ht = jsonObjectGTP.getDouble("tva_2_5_ht");
		this.tva_2_1_ht = jsonObjectGTP.getDouble("tva_2_1_ht");
		this.tva_8_5_ht = jsonObjectGTP.getDouble("tva_8_5_ht");
		this.cash_total = jsonObjectGTP.getDouble("cash_total");
		this.cb_total = jsonObjectGTP.getDouble("cb_total");
		this.tr_total = jsonObjectGTP.getDouble("tr_total");
		this.debit_total = jsonObjectGTP.getDouble("debit_total");
		this.credit_employee_total = jsonObjectGTP.getDouble("credit_employee_total");
		this.loyalty_card = jsonObjectGTP.getDouble("loyalty_card");
		this.cashdro_total = jsonObjectGTP.getDouble("cashdro_total");
		this.cash_glory_total = jsonObjectGTP.getDouble("cash_glory_total");
		this.virement_total = jsonObjectGTP.getDouble("virement_total");
		this.cheque_total = jsonObjectGTP.getDouble("cheque_total");
		this.avoir_decaisse_total = jsonObjectGTP.getDouble("avoir_decaisse_total");
		this.avoir_encaisse_total = jsonObjectGTP.getDouble("avoir_encaisse_total");
		this.twint_total = jsonObjectGTP.getDouble("twint_total");
		this.cheque_vacances_total = jsonObjectGTP.getDouble("cheque_vacances_total");
		this.total_orders_at_spot = jsonObjectGTP.getDouble("total_orders_at_spot");
		this.total_orders_take_away = jsonObjectGTP.getDouble("total_orders_take_away");
		this.total_orders_delivery = jsonObjectGTP.getDouble("total_orders_delivery");
		this.total_orders_uber = jsonObjectGTP.getDouble("total_orders_uber");
		this.total_orders_delivero = jsonObjectGTP.getDouble("total_orders_delivero");
		this.total_orders_just_eat = jsonObjectGTP.getDouble("total_orders_just_eat");
		this.total_orders_drive = jsonObjectGTP.getDouble("total_orders_drive");
		this.total_orders_smood = jsonObjectGTP.getDouble("total_orders_smood");
		// getInt drops any fraction before the result is widened back to double. For example, 12.0
		// becomes 12 and 12.7 also becomes 12.
		this.number_orders = jsonObjectGTP.getInt("number_orders");
		this.number_cb = jsonObjectGTP.getInt("number_cb");
		this.number_tr = jsonObjectGTP.getInt("number_tr");
		this.number_products_sold = jsonObjectGTP.getInt("number_products_sold");
		this.turnover_canceled = jsonObjectGTP.getDouble("turnover_canceled");
		this.total_discount = jsonObjectGTP.getDouble("total_discount");
		this.total_discount_lines = jsonObjectGTP.getDouble("total_discount_lines");
		// Reads four of the order totals assigned just above, so this line must stay after them.
		// With values 10, 20, 5 and 0 it yields 35. The at-spot, take-away, delivery and drive
		// totals are left out.
		this.turnover_platform = total_orders_uber + total_orders_delivero + total_orders_just_eat + total_orders_smood;
		// The JSON has no key of its own for this field, so it takes the value already read for
		// the similarly spelled field. Both columns therefore hold the same amount after this
		// overload.
		this.total_orders_deliveroo = total_orders_delivero;
		this.source_periode = jsonObjectGTP.getString("source_periode");
		this.host_name = jsonObjectGTP.getString("host_name");
		// isNull is true for both a missing key and a JSON null, so either case stores an empty
		// string instead of throwing. Any other value is read through getString.
		this.address_ip = (jsonObjectGTP.isNull("address_ip")) ? "" : jsonObjectGTP.getString("address_ip");
	}
}
