/*
 * Holds the grand totals of one closing period, identified by `id` and typed by the codes "j", "m"
 * or "a" in `typePeriode`, together with per-rate VAT totals, payment totals, order-type totals
 * and counters. `getSerializerRead` fills an instance from a 56-column row by position. `toString`
 * and `getEntete` produce matching comma-separated lines for export.
 * `getEmprinteWithoutPreviousSignature` builds the fingerprint string handed to the `Signed` base
 * class. An instance may also carry a list of other instances in `grandTotauxJournalier`, and the
 * Date-taking lookups pick from that list the entry whose id equals the date formatted with
 * `SDF_ID_DAY_PERIOD`.
 */
package fr.brivevio.norm.beans;

import com.telvozo.data.loader.SerializerRead;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.pos.util.Signed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends `Signed` and overrides `getSignature`, `getEmprinteWithoutPreviousSignature` and
 * `getIdAndTable`, so the base class receives the stored signature, the fingerprint string and a
 * label naming the table and id.
 */
public class GrandTotalPeriode extends Signed {
    /**
     * Read by `displayPeriodeName`, `getYear`, `getMonth` and `getDay` as four year digits, two
     * month digits and then the day. The Date-based lookups compare it with `SDF_ID_DAY_PERIOD`
     * output.
     */
    private String id;

    private double cumul;   // Gros total de la période

    private double cumulPerpetual;  // Cumul perpetuel
    private double tva5;   // Part de TVA 5.5 sur le cumul
    private double tva10;   // Part de TVA 10 sur le cumul
    private double tva20;   // Part de TVA 20 sur le cumul
    private String signature;
    /**
     * Compared with "j", "m" and "a" only. `getFullTypePeriode` maps any other value to the annual
     * label, while `displayTypePeriode` and `displayPeriodeName` return an empty string for it.
     */
    private String typePeriode;
    /**
     * Formatted with `DateUtils.SDF_DATE_SIGNATURE` both in `toString` and in the fingerprint, so
     * both carry the same textual form of the timestamp.
     */
    private Date timestampGDH;

    /**
     * This value, not `cumulPerpetual`, is the perpetual figure that enters the fingerprint. Both
     * appear in the CSV line.
     */
    private double cumulPerpetualReel;

    // Liste des paiments
    private double cash_total;
    /**
     * Like `cash_total` above, each of these payment totals is read from its own row column and
     * becomes a `PaymentLine` in `getPayments` only when it is nonzero.
     */
    private double cb_total;
    private double tr_total;
    private double debit_total;
    private double credit_employee_total;
    private double loyalty_card;
    private double cashdro_total;
    private double cash_glory_total;
    private double virement_total;
    private double cheque_total;
    private double avoir_decaisse_total;
    private double avoir_encaisse_total;


    // Liste des TVA
    private double tva_5_5_ht;
    /**
     * These pre-tax amounts are never used as values by the tax list. `getTaxes` only tests them
     * against zero to decide whether a rate gets a line.
     */
    private double tva_10_ht;
    private double tva_20_ht;

    // Liste des orders
    private int number_orders;
    /**
     * Held as a double, unlike the integer order and card counters, so fractional quantities
     * survive loading.
     */
    private double number_products_sold;
    private double turnover_canceled;
    private double total_orders_at_spot;
    private double total_orders_take_away;
    private double total_orders_delivery;
    private double total_orders_uber;
    private double total_orders_delivero;

    /**
     * Integer counters read with `getInt` from columns 34 and 35.
     */
    private int number_cb;
    private int number_tr;

    // Total des remise
    private double total_discount;

    // Total des remise sur les lignes
    private double total_discount_lines;
    /**
     * Boolean read from column 38 and exposed only through its getter and setter.
     */
    private boolean insert_ficancial_infos;
    private double total_orders_just_eat;

    /**
     * The zero-rate total: it enters the fingerprint under code "0000" and becomes tax line "004"
     * when `tva_0_ht` is nonzero.
     */
    private double tva0;
    private double tva_0_ht;

    private double total_orders_drive;
    /**
     * The 7.7, 2.5, 2.1 and 8.5 totals each follow the same pattern as `tva5`: a fingerprint entry
     * when nonzero, a CSV column, and a tax line gated by the matching `_ht` field.
     */
    private double tva_7_7;
    private double tva_2_5;
    private double tva_2_1;
    private double tva_8_5;

    private double tva_7_7_ht;
    private double tva_2_5_ht;
    private double tva_2_1_ht;
    private double tva_8_5_ht;
    private double twint_total;
    private double total_orders_smood;

    private double cheque_vacances_total;

    public String getTypePeriode() {
        return typePeriode;
    }

    public void setTypePeriode(String typePeriode) {
        this.typePeriode = typePeriode;
    }

    public Date getTimestampGDH() {
        return timestampGDH;
    }

    public void setTimestampGDH(Date timestampGDH) {
        this.timestampGDH = timestampGDH;
    }

    /**
     * Returns the stored signature as loaded or set. It is not recomputed here from the
     * fingerprint.
     */
    @Override
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Read from column 54 and exposed only through its accessors.
     */
    private boolean before_perpetual_reset;

    /**
     * Sets only the ten core values. All payment, tax-base and order fields stay at zero, the
     * flags stay false, and `grandTotauxJournalier` stays null until set.
     */
    public GrandTotalPeriode(String id, double cumul, double cumulPerpetual, double tva5, double tva10, double tva20, String signature, String typePeriode, Date timestampGDH, double cumulPerpetualReel) {
        this.id = id;
        this.cumul = cumul;
        this.cumulPerpetual = cumulPerpetual;
        this.tva5 = tva5;
        this.tva10 = tva10;
        this.tva20 = tva20;
        this.signature = signature;
        this.typePeriode = typePeriode;
        this.timestampGDH = timestampGDH;
        this.cumulPerpetualReel = cumulPerpetualReel;
    }

    /**
     * Used by the row reader, which then assigns every loaded field directly rather than through
     * setters.
     */
    public GrandTotalPeriode() {

    }




    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getCumul() {
        return cumul;
    }

    public void setCumul(double cumul) {
        this.cumul = cumul;
    }

    public double getCumulPerpetual() {
        return cumulPerpetual;
    }

    public void setCumulPerpetual(double cumulPerpetual) {
        this.cumulPerpetual = cumulPerpetual;
    }

    public double getTva5() {
        return tva5;
    }

    public void setTva5(double tva5) {
        this.tva5 = tva5;

    }


    public double getTva10() {
        return tva10;
    }

    public void setTva10(double tva10) {
        this.tva10 = tva10;
    }


    public double getTva20() {
        return tva20;
    }

    public void setTva20(double tva20) {
        this.tva20 = tva20;
    }

    /**
     * Emits the same sixteen columns, in the same order, as `getEntete`. The period column uses
     * the long label from `getFullTypePeriode` rather than the one-letter code, and `round_amount`
     * is written as true or false.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(this.id);
        builder.append(",");
        builder.append(this.getFullTypePeriode());
        builder.append(",");
        builder.append(cumul);
        builder.append(",");
        builder.append(cumulPerpetual);
        builder.append(",");
        builder.append(tva5);
        builder.append(",");
        builder.append(tva10);
        builder.append(",");
        builder.append(tva20);
        builder.append(",");
        builder.append(DateUtils.SDF_DATE_SIGNATURE.format(this.timestampGDH));
        builder.append(",");
        builder.append(this.signature);
        builder.append(",");
        builder.append(tva0);
        builder.append(",");
        builder.append(tva_7_7);
        builder.append(",");
        builder.append(tva_2_5);
        builder.append(",");
        builder.append(tva_2_1);
        builder.append(",");
        builder.append(tva_8_5);
        builder.append(",");
        builder.append(cumulPerpetualReel);
        builder.append(",");
        builder.append(round_amount);

        return builder.toString();
    }

    /**
     * Two-way test: "j" gives the daily label, "m" the monthly one, and every other value, "a"
     * included, the annual one.
     */
    public String getFullTypePeriode() {
        if (this.typePeriode.equals("j"))
            return "Journalière";
        else {
            if (this.typePeriode.equals("m"))
                return "Mensuel";
            else
                return "Annuel";
        }
    }

    /**
     * Returns a lambda that builds a fresh instance per row. Columns are read strictly by position
     * 1 to 56, so the query feeding it must select them in exactly this order. Adding a column
     * means appending it here and in that query together.
     */
    public static SerializerRead getSerializerRead() {
        return dr -> {
            GrandTotalPeriode mGrandTotalPeriode = new GrandTotalPeriode();
            // Every field is assigned directly. `grandTotauxJournalier` is not loaded, so it is
            // null on every deserialized instance until `setGrandTotauxJournalier` is called.
            mGrandTotalPeriode.id = dr.getString(1);
            mGrandTotalPeriode.cumul = dr.getDouble(2);
            mGrandTotalPeriode.cumulPerpetual = dr.getDouble(3);
            mGrandTotalPeriode.tva5 = dr.getDouble(4);
            mGrandTotalPeriode.tva10 = dr.getDouble(5);
            mGrandTotalPeriode.tva20 = dr.getDouble(6);
            mGrandTotalPeriode.signature = dr.getString(7);
            mGrandTotalPeriode.typePeriode = dr.getString(8);

            mGrandTotalPeriode.timestampGDH = dr.getTimestamp(9);
            mGrandTotalPeriode.cumulPerpetualReel = dr.getDouble(10);

            mGrandTotalPeriode.cash_total = dr.getDouble(11);
            mGrandTotalPeriode.cb_total = dr.getDouble(12);
            mGrandTotalPeriode.tr_total = dr.getDouble(13);
            mGrandTotalPeriode.debit_total = dr.getDouble(14);
            mGrandTotalPeriode.credit_employee_total = dr.getDouble(15);
            mGrandTotalPeriode.loyalty_card = dr.getDouble(16);
            mGrandTotalPeriode.cashdro_total = dr.getDouble(17);
            mGrandTotalPeriode.cash_glory_total = dr.getDouble(18);
            mGrandTotalPeriode.virement_total = dr.getDouble(19);
            mGrandTotalPeriode.cheque_total = dr.getDouble(20);
            mGrandTotalPeriode.avoir_decaisse_total = dr.getDouble(21);
            mGrandTotalPeriode.avoir_encaisse_total = dr.getDouble(22);

            mGrandTotalPeriode.tva_5_5_ht = dr.getDouble(23);
            mGrandTotalPeriode.tva_10_ht = dr.getDouble(24);
            mGrandTotalPeriode.tva_20_ht = dr.getDouble(25);

            mGrandTotalPeriode.number_orders = dr.getInt(26);
            mGrandTotalPeriode.number_products_sold = dr.getDouble(27);
            mGrandTotalPeriode.turnover_canceled = dr.getDouble(28);
            mGrandTotalPeriode.total_orders_at_spot = dr.getDouble(29);
            mGrandTotalPeriode.total_orders_take_away = dr.getDouble(30);
            mGrandTotalPeriode.total_orders_delivery = dr.getDouble(31);
            mGrandTotalPeriode.total_orders_uber = dr.getDouble(32);
            mGrandTotalPeriode.total_orders_delivero = dr.getDouble(33);

            mGrandTotalPeriode.number_cb = dr.getInt(34);
            mGrandTotalPeriode.number_tr = dr.getInt(35);

            mGrandTotalPeriode.total_discount = dr.getDouble(36);
            mGrandTotalPeriode.total_discount_lines = dr.getDouble(37);
            mGrandTotalPeriode.insert_ficancial_infos = dr.getBoolean(38);
            mGrandTotalPeriode.total_orders_just_eat = dr.getDouble(39);
            mGrandTotalPeriode.tva0 = dr.getDouble(40);
            mGrandTotalPeriode.tva_0_ht = dr.getDouble(41);
            mGrandTotalPeriode.total_orders_drive = dr.getDouble(42);
            mGrandTotalPeriode.tva_7_7 = dr.getDouble(43);
            mGrandTotalPeriode.tva_2_5 = dr.getDouble(44);
            mGrandTotalPeriode.tva_2_1 = dr.getDouble(45);
            mGrandTotalPeriode.tva_8_5 = dr.getDouble(46);
            mGrandTotalPeriode.tva_7_7_ht = dr.getDouble(47);
            mGrandTotalPeriode.tva_2_5_ht = dr.getDouble(48);
            mGrandTotalPeriode.tva_2_1_ht = dr.getDouble(49);
            mGrandTotalPeriode.tva_8_5_ht = dr.getDouble(50);
            mGrandTotalPeriode.twint_total = dr.getDouble(51);
            mGrandTotalPeriode.total_orders_smood = dr.getDouble(52);
            mGrandTotalPeriode.cheque_vacances_total = dr.getDouble(53);
            mGrandTotalPeriode.before_perpetual_reset = dr.getBoolean(54);
            // Column 55 fills the synchronization flag exposed by `isIsSynchronized`.
            mGrandTotalPeriode.isSynchronized = dr.getBoolean(55);
            // Loaded with the rest so that a later `getAmount` call already sees the stored
            // rounding mode for this record.
            mGrandTotalPeriode.round_amount = dr.getBoolean(56);


            return mGrandTotalPeriode;
        };
    }

    /**
     * Header for the CSV produced by `toString`. The two must keep the same column list and order,
     * or exported values shift under the wrong header.
     */
    public static String getEntete() {
        StringBuilder builder = new StringBuilder("id");
        builder.append(",");
        builder.append("TypePeriode");
        builder.append(",");
        builder.append("cumul");
        builder.append(",");
        builder.append("cumulPerpetual");
        builder.append(",");
        builder.append("tva5");
        builder.append(",");
        builder.append("tva10");
        builder.append(",");
        builder.append("tva20");
        builder.append(",");
        builder.append("timestampGDH");
        builder.append(",");
        builder.append("signature");
        builder.append(",");
        builder.append("tva0");
        builder.append(",");
        builder.append("tva_7_7");
        builder.append(",");
        builder.append("tva_2_5");
        builder.append(",");
        builder.append("tva_2_1");
        builder.append(",");
        builder.append("tva_8_5");
        builder.append(",");
        builder.append("cumulPerpetualReel");
        builder.append(",");
        builder.append("round_amount");
        return builder.toString();
    }

    /**
     * Builds one string from the rate totals, the period cumulative, the real perpetual
     * cumulative, the timestamp and the id. Each nonzero rate contributes "code:amount", where the
     * four-digit code encodes the rate (5.5 becomes "0550", 20 becomes "2000"). Rates equal to
     * zero are omitted entirely. Example: `tva5` = 0, `tva10` and `tva20` nonzero gives
     * "1000:a|2000:b,c,r,t,id", with a, b, c and r taken from `getAmount`.
     */
    @Override
    public String getEmprinteWithoutPreviousSignature() {

        StringBuilder builderEmprinteGrandPeriode = new StringBuilder();

        // Stays empty until the first rate is written, so the first entry has no leading "|". If
        // every rate is zero, the string starts directly with the comma before the cumulative.
        String spliter = "";
        // The rate order in these blocks fixes the order inside the fingerprint, so reordering
        // them changes every fingerprint produced.
        if (this.tva5!=0) {
            builderEmprinteGrandPeriode.append("0550:").append((long) getAmount(this.tva5));
            spliter = "|";
        }
        if (this.tva10!=0) {
            builderEmprinteGrandPeriode.append(spliter).append("1000:").append((long) getAmount(this.tva10));
            spliter = "|";
        }
        if (this.tva20!=0) {
            builderEmprinteGrandPeriode.append(spliter).append("2000:").append((long) getAmount(this.tva20));
            spliter = "|";
        }

        if (this.tva0 !=0) {
            builderEmprinteGrandPeriode.append(spliter).append("0000:").append((long) getAmount(this.tva0));
            spliter = "|";
        }

        if (this.tva_7_7 !=0) {
            builderEmprinteGrandPeriode.append(spliter).append("0770:").append((long) getAmount(this.tva_7_7));
            spliter = "|";
        }

        if (this.tva_2_5 !=0) {
            builderEmprinteGrandPeriode.append(spliter).append("0250:").append((long) getAmount(this.tva_2_5));
            spliter = "|";
        }

        if (this.tva_2_1 !=0) {
            builderEmprinteGrandPeriode.append(spliter).append("0210:").append((long) getAmount(this.tva_2_1));
            spliter = "|";
        }

        if (this.tva_8_5 !=0) {
            builderEmprinteGrandPeriode.append(spliter).append("0850:").append((long) getAmount(this.tva_8_5));
            spliter = "|";
        }
        // The (long) cast drops any fractional part left by `getAmount`, so amounts enter the
        // fingerprint as whole numbers. The timestamp uses the same formatter as `toString`.
        builderEmprinteGrandPeriode.append(",").append((long) getAmount(this.cumul)).append(",").append((long) getAmount(this.cumulPerpetualReel)).append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(this.timestampGDH)).append(",").append(this.id);

        return builderEmprinteGrandPeriode.toString();
    }

    /**
     * Label combining the table name with this record's id.
     */
    @Override
    public String getIdAndTable() {
        return "GRAND_TOTAL_PERIODE identifie par " + this.getId();
    }

    /**
     * Maps the one-letter type code to a closing label, returning an empty string for unknown
     * codes.
     */
    public String displayTypePeriode() {
        String tp;
        switch (this.typePeriode) {
            case "j":
                tp = "Cloture journalière";
                break;
            case "m":
                tp = "Cloture mensuel";
                break;
            case "a":
                tp = "Cloture d'exercice";
                break;
            default:
                tp = "";
                break;
        }
        return tp;
    }

    /**
     * Rebuilds a human-readable period from the id digits. For "j" it writes day, month and year
     * separated by dashes, for "m" month and year, and for "a" the year. Unknown codes fall
     * through and keep the empty initial value.
     */
    public String displayPeriodeName() {
        String dp ="";
        // Local copy of the field, used by the substring calls below.
        String id = this.id;
         switch (this.typePeriode) {
            case "j":
                // `substring(6)` takes everything after the month digits, so the day part is
                // whatever length remains in the id.
                dp = "Le "+id.substring(6)+"-"+id.substring(4, 6)+"-"+id.substring(0, 4);
                break;
            case "m":
                dp = "Le mois "+id.substring(4, 6)+"-"+id.substring(0, 4);
                break;
             case "a":
                 dp = "L'année "+id.substring(0, 4);
                 break;
        }
         return dp;
    }

    /**
     * Parses the first four id characters. A non-numeric prefix makes `Integer.valueOf` throw
     * `NumberFormatException`.
     */
    public int getYear() {
        return Integer.valueOf(id.substring(0, 4));
    }

    /**
     * Parses id characters 4 and 5. The id must be at least six characters long, otherwise
     * `substring` throws.
     */
    public int getMonth() {
        return Integer.valueOf(id.substring(4, 6));
    }

    /**
     * Parses everything from index 6. On a six-character id that remainder is empty and
     * `Integer.valueOf` throws `NumberFormatException`.
     */
    public int getDay() {
        return Integer.valueOf(id.substring(6));
    }

    public double getCumulPerpetualReel() {
        return cumulPerpetualReel;
    }

    public void setCumulPerpetualReel(double cumulPerpetualReel) {
        this.cumulPerpetualReel = cumulPerpetualReel;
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

    public double getCash_glory_total() {
        return cash_glory_total;
    }

    public void setCash_glory_total(double cash_glory_total) {
        this.cash_glory_total = cash_glory_total;
    }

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

    public int getNumber_orders() {
        return number_orders;
    }

    public void setNumber_orders(int number_orders) {
        this.number_orders = number_orders;
    }

    public double getNumber_products_sold() {
        return number_products_sold;
    }

    public void setNumber_products_sold(double number_products_sold) {
        this.number_products_sold = number_products_sold;
    }

    public double getTurnover_canceled() {
        return turnover_canceled;
    }

    public void setTurnover_canceled(double turnover_canceled) {
        this.turnover_canceled = turnover_canceled;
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

    public void setTotal_orders_delivero(double total_orders_delivero) {
        this.total_orders_delivero = total_orders_delivero;
    }

    public int getNumber_cb() {
        return number_cb;
    }

    public void setNumber_cb(int number_cb) {
        this.number_cb = number_cb;
    }

    public int getNumber_tr() {
        return number_tr;
    }

    public void setNumber_tr(int number_tr) {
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

    public void setTotal_discount_lines(double total_discount_lines) {
        this.total_discount_lines = total_discount_lines;
    }

    public boolean isInsert_ficancial_infos() {
        return insert_ficancial_infos;
    }

    public void setInsert_ficancial_infos(boolean insert_ficancial_infos) {
        this.insert_ficancial_infos = insert_ficancial_infos;
    }

    public double getTotal_orders_just_eat() {
        return total_orders_just_eat;
    }

    public void setTotal_orders_just_eat(double total_orders_just_eat) {
        this.total_orders_just_eat = total_orders_just_eat;
    }

    // Payment list
    public List<PaymentLine> getPayments() {
        // Builds a new list on each call, in the fixed order of the checks below, skipping every
        // total equal to zero. Negative totals are kept, since only zero is tested.
        List<PaymentLine> all_payments = new ArrayList<>();
        if (this.cash_total != 0)
            all_payments.add(new PaymentLine("Espece", this.cash_total, 1));

        if (this.cb_total != 0)
            all_payments.add(new PaymentLine("CB", this.cb_total, 1));

        if (this.tr_total != 0)
            all_payments.add(new PaymentLine("Ticket Resto", this.tr_total, 1));

        if (this.debit_total != 0)
            all_payments.add(new PaymentLine("Debit", this.debit_total, 1));

        if (this.credit_employee_total != 0)
            all_payments.add(new PaymentLine("Crédit Employé", this.credit_employee_total, 1));

        if (this.loyalty_card != 0)
            all_payments.add(new PaymentLine("Carte Fidélité", this.loyalty_card, 1));

        if (this.cashdro_total != 0)
            all_payments.add(new PaymentLine("Cashdro", this.cashdro_total, 1));

        if (this.cash_glory_total != 0)
            all_payments.add(new PaymentLine("cashGlory", this.cash_glory_total, 1));

        if (this.virement_total != 0)
            all_payments.add(new PaymentLine("Virement", this.virement_total, 1));

        if (this.cheque_total != 0)
            all_payments.add(new PaymentLine("cheque", this.cheque_total, 1));

        // Both credit-note totals are labelled "Avoir", so the list can hold two lines with the
        // same label and different amounts.
        if (this.avoir_decaisse_total != 0)
            all_payments.add(new PaymentLine("Avoir", this.avoir_decaisse_total, 1));

        if (this.avoir_encaisse_total != 0)
            all_payments.add(new PaymentLine("Avoir", this.avoir_encaisse_total, 1));

        if (this.twint_total != 0)
            all_payments.add(new PaymentLine("Twint", this.twint_total, 1));

        if (this.cheque_vacances_total != 0)
            all_payments.add(new PaymentLine("Chèque vacances", this.cheque_vacances_total, 1));

        return all_payments;
    }

    // TVA List

    public List<TaxeLine> getTaxes() {
        // For each rate whose `_ht` field is nonzero, adds a line built from the TVA-inclusive
        // total: base = total / (1 + rate) and tax = total minus base. Example: `tva20` = 120
        // gives a base of 100 and a tax of 20, up to floating-point error. Codes "001" to "008"
        // follow the order of the checks.
        List<TaxeLine> all_taxes = new ArrayList<>();
        if (this.tva_5_5_ht != 0)
            all_taxes.add(new TaxeLine("001", "5.5%", 0.055, this.tva5, this.tva5 / 1.055, this.tva5 - (this.tva5 / 1.055)));

        if (this.tva_10_ht != 0)
            all_taxes.add(new TaxeLine("002", "10%", 0.10, this.tva10, this.tva10 / 1.10, this.tva10 - (this.tva10 / 1.10)));

        if (this.tva_20_ht != 0)
            all_taxes.add(new TaxeLine("003", "20%", 0.20, this.tva20, this.tva20 / 1.20, this.tva20 - (this.tva20 / 1.20)));

        // At the zero rate, the total is passed as the base as well, and the tax is a literal 0,
        // avoiding a division by 1.
        if (this.tva_0_ht != 0)
            all_taxes.add(new TaxeLine("004", "0%", 0.00, this.tva0, this.tva0, 0));

        if (this.tva_7_7_ht != 0)
            all_taxes.add(new TaxeLine("005", "7.7%", 0.077, this.tva_7_7, this.tva_7_7 / 1.077, this.tva_7_7 - (this.tva_7_7 / 1.077)));

        if (this.tva_2_5_ht != 0)
            all_taxes.add(new TaxeLine("006", "2.5%", 0.025, this.tva_2_5, this.tva_2_5 / 1.025, this.tva_2_5 - (this.tva_2_5 / 1.025)));

        if (this.tva_2_1_ht != 0)
            all_taxes.add(new TaxeLine("007", "2.1%", 0.021, this.tva_2_1, this.tva_2_1 / 1.021, this.tva_2_1 - (this.tva_2_1 / 1.021)));

        if (this.tva_8_5_ht != 0)
            all_taxes.add(new TaxeLine("008", "8.5%", 0.085, this.tva_8_5, this.tva_8_5 / 1.085, this.tva_8_5 - (this.tva_8_5 / 1.085)));

        return all_taxes;
    }

    // Orders List

    public List<RankTypeOrder> getTypeOrders() {
        // Same pattern as `getPayments`: a new list in fixed order, one entry per order channel
        // whose total is nonzero.
        List<RankTypeOrder> typeOrders = new ArrayList<>();
        if (this.total_orders_at_spot != 0)
            typeOrders.add(new RankTypeOrder("Sur Place", this.total_orders_at_spot, 1));

        if (this.total_orders_take_away != 0)
            typeOrders.add(new RankTypeOrder("A Emporter", this.total_orders_take_away, 1));

        if (this.total_orders_delivery != 0)
            typeOrders.add(new RankTypeOrder("En Livraison", this.total_orders_delivery, 1));

        if (this.total_orders_uber != 0)
            typeOrders.add(new RankTypeOrder("Uber Eats", this.total_orders_uber, 1));

        if (this.total_orders_delivero != 0)
            typeOrders.add(new RankTypeOrder("Delivero", this.total_orders_delivero, 1));

        if (this.total_orders_just_eat != 0)
            typeOrders.add(new RankTypeOrder("Just Eat", this.total_orders_just_eat, 1));

        if (this.total_orders_drive != 0)
            typeOrders.add(new RankTypeOrder("Drive", this.total_orders_drive, 1));

        if (this.total_orders_smood != 0)
            typeOrders.add(new RankTypeOrder("Smood", this.total_orders_smood, 1));

        return typeOrders;
    }

    public double getTva0() {
        return tva0;
    }

    public void setTva0(double tva0) {
        this.tva0 = tva0;
    }

    public double getTva_0_ht() {
        return tva_0_ht;
    }

    public void setTva_0_ht(double tva_0_ht) {
        this.tva_0_ht = tva_0_ht;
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

    public double getTotal_orders_drive() {
        return total_orders_drive;
    }

    public void setTotal_orders_drive(double total_orders_drive) {
        this.total_orders_drive = total_orders_drive;
    }

    public double getTwint_total() {
        return twint_total;
    }

    public void setTwint_total(double twint_total) {
        this.twint_total = twint_total;
    }

    public double getTotal_orders_smood() {
        return total_orders_smood;
    }

    /** Turnover of the orders that came through the delivery platforms (Uber Eats, Deliveroo, Just Eat, Smood). */
    public double getTurnover_platform() {
        // Adds the four platform channel totals. Drive and the on-site, take-away and delivery
        // channels are not included.
        return total_orders_uber + total_orders_delivero + total_orders_just_eat + total_orders_smood;
    }

    /**
     * Second getter over the same `total_orders_delivero` field as `getTotal_orders_delivero`.
     * Both return the identical value.
     */
    public double getTotal_orders_deliveroo() {
        return total_orders_delivero;
    }

    public void setTotal_orders_smood(double total_orders_smood) {
        this.total_orders_smood = total_orders_smood;
    }

    public double getCheque_vacances_total() {
        return cheque_vacances_total;
    }

    public void setCheque_vacances_total(double cheque_vacances_total) {
        this.cheque_vacances_total = cheque_vacances_total;
    }

    public boolean isBefore_perpetual_reset() {
        return before_perpetual_reset;
    }

    public void setBefore_perpetual_reset(boolean before_perpetual_reset) {
        this.before_perpetual_reset = before_perpetual_reset;
    }

    /**
     * Returns the list reference itself, so changes made by the caller affect later Date-based
     * lookups on this instance.
     */
    public List<GrandTotalPeriode> getGrandTotauxJournalier() {
        return grandTotauxJournalier;
    }

    public void setGrandTotauxJournalier(List<GrandTotalPeriode> grandTotauxJournalier) {
        this.grandTotauxJournalier = grandTotauxJournalier;
    }

    /**
     * Formats `start` with `SDF_ID_DAY_PERIOD` and returns the payments of the first entry in
     * `grandTotauxJournalier` whose id equals that text. It returns null when no entry matches.
     * The list must have been set first, since the loop iterates it directly.
     */
    public List<PaymentLine> getPayments(Date start) {
        String idPeriod = DateUtils.SDF_ID_DAY_PERIOD.format(start);
        for (GrandTotalPeriode grandTotalPeriode : grandTotauxJournalier) {
            if (grandTotalPeriode.getId().equals(idPeriod))
                return grandTotalPeriode.getPayments();
        }
        return  null;
    }

    /**
     * Same lookup as `getPayments(Date)`, delegating to the matching entry's `getTaxes`, and
     * returning null when no id matches.
     */
    public List<TaxeLine> getTaxes(Date start) {
        String idPeriod = DateUtils.SDF_ID_DAY_PERIOD.format(start);
        for (GrandTotalPeriode grandTotalPeriode : grandTotauxJournalier) {
            if (grandTotalPeriode.getId().equals(idPeriod))
                return grandTotalPeriode.getTaxes();
        }
        return  null;
    }

    /**
     * Returns 0 when no entry matches, so callers cannot tell a missing day apart from a day whose
     * cumulative is zero.
     */
    public double getCumul(Date start) {
        String idPeriod = DateUtils.SDF_ID_DAY_PERIOD.format(start);
        for (GrandTotalPeriode grandTotalPeriode : grandTotauxJournalier) {
            if (grandTotalPeriode.getId().equals(idPeriod))
                return grandTotalPeriode.getCumul();
        }
        return  0;
    }

    /**
     * Entries searched by the Date-taking methods. Only the first entry with a matching id is ever
     * used, so duplicate ids after it are ignored.
     */
    private List<GrandTotalPeriode> grandTotauxJournalier;

    public boolean isIsSynchronized() {
        return isSynchronized;
    }

    public void setIsSynchronized(boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    /**
     * Loaded from column 55 and exposed through `isIsSynchronized` and `setIsSynchronized`.
     */
    private boolean isSynchronized;

    /**
     * Selects which expression `getAmount` uses. It is also exported as the last CSV column.
     */
    private boolean round_amount;

    private boolean is_ZSynchro;

    // Amount in cents, rounded a second time when round_amount is set
    private double getAmount(double amountValue) {
        // Both branches first pass the value through `NumericUtils.round` and multiply by 100.
        // Only the round_amount branch passes that product through `NumericUtils.round` again
        // before the caller's (long) cast truncates it.
        return this.round_amount ? NumericUtils.round(NumericUtils.round(amountValue) *100) : NumericUtils.round(amountValue) * 100;
    }

    /**
     * Same lookup as `getCumul(Date)`, returning the matching entry's order count, or 0 when no id
     * matches.
     */
    public int getNbOrders(Date start) {
        String idPeriod = DateUtils.SDF_ID_DAY_PERIOD.format(start);
        for (GrandTotalPeriode grandTotalPeriode : grandTotauxJournalier) {
            if (grandTotalPeriode.getId().equals(idPeriod))
                return grandTotalPeriode.getNumber_orders();
        }
        return  0;
    }
}
