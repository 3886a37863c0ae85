/*
 * Holds the aggregated figures of one sales period: amounts per VAT rate in two variants, totals
 * per payment method and per order channel, order and product counts, cancellations and discounts,
 * and an optional list of per-day instances of the same class. Callers fill it through setters,
 * then read it field by field or through builders that turn each nonzero amount into a
 * PaymentLine, TaxeLine or RankTypeOrder in a fixed order. The period id is a digit string read by
 * position: characters 0–3 are the year, 4–5 the month and the rest the day. Date-based lookups
 * format a Date into that shape and search the daily list for an equal id.
 */
package fr.brivevio.procaisse.dao.entities;

import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZGlobalInfoDTO {

    /**
     * Period key read by position in displayPeriodeName, getYear, getMonth and getDay, so it needs
     * at least four characters for a year, six for a month and more for a day; getTaxes(Date) and
     * getNbOrders compare it with String.equals.
     */
    private String id_periode;
    private double total;
    /**
     * getTaxes treats this as the tax-inclusive amount for the 5.5% rate and divides it by 1.055
     * to get the net part; the other tva_ fields without the _ht suffix follow the same pattern
     * with their own rate, except tva_0, which is used as is.
     */
    private double tva_5_5;
     private double tva_10;
     private double tva_20;
     private double tva_0;
     private double tva_7_7;
     private double tva_2_5;
     private double tva_2_1;
     private double tva_8_5;
      /**
       * In getTaxes the _ht fields only decide whether a rate appears: a line is emitted when this
       * value is nonzero, but its amounts are computed from tva_5_5; every other _ht field works
       * the same way with its own rate.
       */
      private double tva_5_5_ht;
     private double tva_10_ht;
     private double tva_20_ht;
     private double tva_0_ht;
     private double tva_7_7_ht;
     private double tva_2_5_ht;
     private double tva_2_1_ht;
     private double tva_8_5_ht;
     /**
      * Each payment total from here to cheque_vacances_total feeds one line of getPayments when it
      * is nonzero.
      */
     private double cash_total;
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
    private double twint_total;
    private double cheque_vacances_total;
    /**
     * Each channel total from here to total_orders_smood feeds one line of getTypeOrders when it
     * is nonzero.
     */
    private double total_orders_at_spot;
    private double total_orders_take_away;
    private double total_orders_delivery;
    private double total_orders_uber;
    private double total_orders_delivero;
    private double total_orders_just_eat;
    private double total_orders_drive;
    private double total_orders_smood;
    /**
     * Counts are stored as double so setters accept aggregated numeric results, but
     * getNumber_orders, getNumber_cb and getNumber_tr cast them to int, dropping any fractional
     * part (3.9 becomes 3).
     */
    private double number_orders;
    private double number_cb;
    private double number_tr;
    private double number_products_sold;    
    private double turnover_canceled;
    private double total_discount;  
    private double total_discount_lines;
    private String type_periode;
    private List<ZHostNameDTO> z_host_name;
    /**
     * Per-day instances searched by getTaxes(Date) and getNbOrders; both iterate it directly, so
     * it must be set to a non-null list before either is called, and each entry needs a non-null
     * id_periode.
     */
    private List<ZGlobalInfoDTO> zGloablDaily;
    private double turnover_platform;
      private String rapport_title;
      /**
       * No builder and not toString reads this field; it is reachable only through its own getter
       * and setter.
       */
      private double total_orders_deliveroo;

    public String getId_periode() {
        return id_periode;
    }

    public void setId_periode(String id_periode) {
        this.id_periode = id_periode;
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

    public double getTwint_total() {
        return twint_total;
    }

    public void setTwint_total(double twint_total) {
        this.twint_total = twint_total;
    }

    public double getCheque_vacances_total() {
        return cheque_vacances_total;
    }

    public void setCheque_vacances_total(double cheque_vacances_total) {
        this.cheque_vacances_total = cheque_vacances_total;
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

    /**
     * Narrowing cast of the stored double: fractions are truncated toward zero, and a value above
     * Integer.MAX_VALUE saturates to Integer.MAX_VALUE under Java's conversion rules.
     */
    public int getNumber_orders() {
        return (int) number_orders;
    }

    public void setNumber_orders(double number_orders) {
        this.number_orders = number_orders;
    }

    public int getNumber_cb() {
        return (int) number_cb;
    }

    public void setNumber_cb(double number_cb) {
        this.number_cb = number_cb;
    }

    public int getNumber_tr() {
        return (int) number_tr;
    }

    public void setNumber_tr(double number_tr) {
        this.number_tr = number_tr;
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

    /**
     * Lists id_periode and the numeric fields only; type_periode, the host and daily lists,
     * turnover_platform, rapport_title and total_orders_deliveroo are left out, so printing an
     * instance never walks its nested daily list.
     */
    @Override
    public String toString() {
        return "ZGlobalInfoDTO{" + "id_periode=" + id_periode + ", total=" + total + ", tva_5_5=" + tva_5_5 + ", tva_10=" + tva_10 + ", tva_20=" + tva_20 + ", tva_0=" + tva_0 + ", tva_7_7=" + tva_7_7 + ", tva_2_5=" + tva_2_5 + ", tva_2_1=" + tva_2_1 + ", tva_8_5=" + tva_8_5 + ", tva_5_5_ht=" + tva_5_5_ht + ", tva_10_ht=" + tva_10_ht + ", tva_20_ht=" + tva_20_ht + ", tva_0_ht=" + tva_0_ht + ", tva_7_7_ht=" + tva_7_7_ht + ", tva_2_5_ht=" + tva_2_5_ht + ", tva_2_1_ht=" + tva_2_1_ht + ", tva_8_5_ht=" + tva_8_5_ht + ", cash_total=" + cash_total + ", cb_total=" + cb_total + ", tr_total=" + tr_total + ", debit_total=" + debit_total + ", credit_employee_total=" + credit_employee_total + ", loyalty_card=" + loyalty_card + ", cashdro_total=" + cashdro_total + ", cash_glory_total=" + cash_glory_total + ", virement_total=" + virement_total + ", cheque_total=" + cheque_total + ", avoir_decaisse_total=" + avoir_decaisse_total + ", avoir_encaisse_total=" + avoir_encaisse_total + ", twint_total=" + twint_total + ", cheque_vacances_total=" + cheque_vacances_total + ", total_orders_at_spot=" + total_orders_at_spot + ", total_orders_take_away=" + total_orders_take_away + ", total_orders_delivery=" + total_orders_delivery + ", total_orders_uber=" + total_orders_uber + ", total_orders_delivero=" + total_orders_delivero + ", total_orders_just_eat=" + total_orders_just_eat + ", total_orders_drive=" + total_orders_drive + ", total_orders_smood=" + total_orders_smood + ", number_orders=" + number_orders + ", number_cb=" + number_cb + ", number_tr=" + number_tr + ", number_products_sold=" + number_products_sold + ", turnover_canceled=" + turnover_canceled + ", total_discount=" + total_discount + ", total_discount_lines=" + total_discount_lines + '}';
    }

    /**
     * Builds a French label from id_periode by position: "j" gives "Le " plus day-month-year, "m"
     * gives "Le mois " plus month-year, "a" gives "L'année " plus year, and any other code falls
     * through to an empty string. The argument is used, not the type_periode field. A switch on a
     * null String throws NullPointerException. Example: id "12345678" with "j" yields "Le
     * 78-56-1234".
     */
    public String displayPeriodeName(String typePeriode) {
        switch (typePeriode) {
            case "j":
                // substring(6) takes everything after the month, so any characters beyond the
                // eighth end up in the day part.
                return "Le " +id_periode.substring(6)+"-"+id_periode.substring(4, 6)+"-"+id_periode.substring(0, 4) ;
            case "m":
                return "Le mois " + id_periode.substring(4, 6)+ "-" + id_periode.substring(0, 4) ;
            case "a":
                return "L'année " + id_periode.substring(0, 4);
        }
        return "";
    }

    /**
     * Builds one PaymentLine per nonzero payment total, in a fixed order from cash to holiday
     * cheques, each with a count of 1; a zero total is omitted rather than shown as 0, while
     * negative totals are kept. An all-zero instance yields an empty list, never null.
     */
    public List<PaymentLine> getPayments() {
        List<PaymentLine> all_payments = new ArrayList<>();
        if (cash_total != 0) {
            all_payments.add(new PaymentLine("Espece", cash_total, 1));
        }
        if (cb_total != 0) {
            all_payments.add(new PaymentLine("CB", cb_total, 1));
        }
        if (tr_total != 0) {
            all_payments.add(new PaymentLine("Ticket Resto", tr_total, 1));
        }
        if (debit_total != 0) {
            all_payments.add(new PaymentLine("Debit", debit_total, 1));
        }
        if (credit_employee_total != 0) {
            all_payments.add(new PaymentLine("Crédit Employé", credit_employee_total, 1));
        }
        if (loyalty_card != 0) {
            all_payments.add(new PaymentLine("Carte Fidélité", loyalty_card, 1));
        }
        if (cashdro_total != 0) {
            all_payments.add(new PaymentLine("Cashdro", cashdro_total, 1));
        }
        if (cash_glory_total != 0) {
            all_payments.add(new PaymentLine("cashGlory", cash_glory_total, 1));
        }
        if (virement_total != 0) {
            all_payments.add(new PaymentLine("Virement", virement_total, 1));
        }
        if (cheque_total != 0) {
            all_payments.add(new PaymentLine("cheque", cheque_total, 1));
        }
        // Both credit-note totals here use the same label, so when both are nonzero the list holds
        // two lines that differ only in amount.
        if (avoir_decaisse_total != 0) {
            all_payments.add(new PaymentLine("Avoir", avoir_decaisse_total, 1));
        }
        if (avoir_encaisse_total != 0) {
            all_payments.add(new PaymentLine("Avoir", avoir_encaisse_total, 1));
        }
        if (twint_total != 0) {
            all_payments.add(new PaymentLine("Twint", twint_total, 1));
        }
        if (cheque_vacances_total != 0) {
            all_payments.add(new PaymentLine("Chèque vacances", cheque_vacances_total, 1));
        }

        return all_payments;
    }

    /**
     * Builds one TaxeLine per rate, with codes "001" to "008" in a fixed order, passing code,
     * label, rate, gross, net and tax. A rate is listed only when its _ht field is nonzero, and
     * its amounts come from the matching tax-inclusive field: net = gross / (1 + rate) and tax =
     * gross − net. Example: tva_20 = 120 with tva_20_ht nonzero gives net 120 / 1.2 = 100 and tax
     * 20. The list is printed to standard output before it is returned.
     */
    public List<TaxeLine> getTaxes() {
        List<TaxeLine> all_taxes = new ArrayList<>();
        if (tva_5_5_ht != 0) {
            all_taxes.add(new TaxeLine("001", "5.5%", 0.055, tva_5_5, tva_5_5 / 1.055, tva_5_5 - (tva_5_5 / 1.055)));
        }
        if (tva_10_ht != 0) {
            all_taxes.add(new TaxeLine("002", "10%", 0.1, tva_10, tva_10 / 1.1, tva_10 - (tva_10 / 1.1)));
        }
        if (tva_20_ht != 0) {
            all_taxes.add(new TaxeLine("003", "20%", 0.2, tva_20, tva_20 / 1.2, tva_20 - (tva_20 / 1.2)));
        }
        // The 0% line has no division: net equals gross and tax is fixed at 0.0.
        if (tva_0_ht != 0) {
            all_taxes.add(new TaxeLine("004", "0%", 0.0, tva_0, tva_0, 0.0));
        }
        if (tva_7_7_ht != 0) {
            all_taxes.add(new TaxeLine("005", "7.7%", 0.077, tva_7_7, tva_7_7 / 1.077, tva_7_7 - (tva_7_7 / 1.077)));
        }
        if (tva_2_5_ht != 0) {
            all_taxes.add(new TaxeLine("006", "2.5%", 0.025, tva_2_5, tva_2_5 / 1.025, tva_2_5 - (tva_2_5 / 1.025)));
        }
        if (tva_2_1_ht != 0) {
            all_taxes.add(new TaxeLine("007", "2.1%", 0.021, tva_2_1, tva_2_1 / 1.021, tva_2_1 - (tva_2_1 / 1.021)));
        }
        if (tva_8_5_ht != 0) {
            all_taxes.add(new TaxeLine("008", "8.5%", 0.085, tva_8_5, tva_8_5 / 1.085, tva_8_5 - (tva_8_5 / 1.085)));
        }
        System.out.println("++++++++ all_taxes : " + all_taxes);
        return all_taxes;
    }

    /**
     * Builds one RankTypeOrder per order channel with a nonzero total, in a fixed order, each with
     * a third argument of 1.0 and a French display label; zero channels are skipped, so an
     * all-zero instance returns an empty list.
     */
    public List<RankTypeOrder> getTypeOrders() {
        List<RankTypeOrder> typeOrders = new ArrayList<>();
        if (total_orders_at_spot != 0) {
            typeOrders.add(new RankTypeOrder("Sur Place", total_orders_at_spot, 1.0));
        }
        if (total_orders_take_away != 0) {
            typeOrders.add(new RankTypeOrder("A Emporter", total_orders_take_away, 1.0));
        }
        if (total_orders_delivery != 0) {
            typeOrders.add(new RankTypeOrder("En Livraison", total_orders_delivery, 1.0));
        }
        if (total_orders_uber != 0) {
            typeOrders.add(new RankTypeOrder("Uber Eats", total_orders_uber, 1.0));
        }
        if (total_orders_delivero != 0) {
            typeOrders.add(new RankTypeOrder("Delivero", total_orders_delivero, 1.0));
        }
        if (total_orders_just_eat != 0) {
            typeOrders.add(new RankTypeOrder("Just Eat", total_orders_just_eat, 1.0));
        }
        if (total_orders_drive != 0) {
            typeOrders.add(new RankTypeOrder("Drive", total_orders_drive, 1.0));
        }
        if (total_orders_smood != 0) {
            typeOrders.add(new RankTypeOrder("Smood", total_orders_smood, 1.0));
        }
        return typeOrders;

    }

    /**
     * Parses the first four characters of id_periode; Integer.valueOf throws NumberFormatException
     * on non-digits, and substring throws StringIndexOutOfBoundsException when the id is shorter
     * than four characters.
     */
    public int getYear() {
        return Integer.valueOf(id_periode.substring(0, 4));
    }

    /**
     * Reads characters 4 and 5, so "05" becomes 5; the id needs at least six characters.
     */
    public int getMonth() {
        return Integer.valueOf(id_periode.substring(4, 6));
    }

    /**
     * Reads everything from index 6 to the end; on a six-character monthly id this is an empty
     * string and Integer.valueOf throws NumberFormatException, so call it only on daily ids.
     */
    public int getDay() {
        return Integer.valueOf(id_periode.substring(6));
    }

    public String getType_periode() {
        return type_periode;
    }

    public void setType_periode(String type_periode) {
        this.type_periode = type_periode;
    }

    /**
     * Sums the tax part of each line from getTaxes, so it follows the same rule: a rate counts
     * only when its _ht field is nonzero. It also triggers the print done in getTaxes and returns
     * 0 when no rate is listed.
     */
    public double getTotalTaxes() {
        double totalTaxes = 0;
        for (TaxeLine taxe : getTaxes()) {
            totalTaxes += taxe.getTax();
        }
        return totalTaxes;
    }

    public List<ZHostNameDTO> getZ_host_name() {
        return z_host_name;
    }

    public void setZ_host_name(List<ZHostNameDTO> z_host_name) {
        this.z_host_name = z_host_name;
    }

    public List<ZGlobalInfoDTO> getzGloablDaily() {
        return zGloablDaily;
    }

    public void setzGloablDaily(List<ZGlobalInfoDTO> zGloablDaily) {
        this.zGloablDaily = zGloablDaily;
    }

    /**
     * Formats start with DateUtils.SDF_ID_DAY_PERIOD into a day id and returns the taxes of the
     * first entry in zGloablDaily whose id_periode equals it, so the stored daily ids must have
     * the shape that format produces. Returns null when no day matches, which callers must check;
     * a matched day with no listed rate gives an empty list instead.
     */
    public List<TaxeLine> getTaxes(Date start) {
        String idPeriod = DateUtils.SDF_ID_DAY_PERIOD.format(start);
        for (ZGlobalInfoDTO zGlobal : zGloablDaily) {

           if(zGlobal.getId_periode().equals(idPeriod)) {
               
               return zGlobal.getTaxes();
           }
        }
        return null;
    }

    /**
     * Same lookup as getTaxes(Date), returning the matched day's order count truncated to int; it
     * returns 0 both when no day matches and when the matched day has no orders, so a caller
     * cannot tell the two apart.
     */
    public int getNbOrders(Date start) {
        String idPeriod = DateUtils.SDF_ID_DAY_PERIOD.format(start);
        for (ZGlobalInfoDTO zGlobal : zGloablDaily) {

           if(zGlobal.getId_periode().equals(idPeriod)) {               
               return zGlobal.getNumber_orders();
           }
        }
        return 0;
    }

    public double getTurnover_platform() {
        return turnover_platform;
    }

    public void setTurnover_platform(double turnover_platform) {
        this.turnover_platform = turnover_platform;
    }

    public String getRapport_title() {
        return rapport_title;
    }

    public void setRapport_title(String rapport_title) {
        this.rapport_title = rapport_title;
    }

    public double getTotal_orders_deliveroo() {
        return total_orders_deliveroo;
    }

    public void setTotal_orders_deliveroo(double total_orders_deliveroo) {
        this.total_orders_deliveroo = total_orders_deliveroo;
    }

}
