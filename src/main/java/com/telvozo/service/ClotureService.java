/*
 * Runs the automatic daily, monthly and yearly closes of the till and builds the end-of-period
 * sales reports. Each close sums the HT and tax amounts of the period's tax lines and marks the
 * open till record as closed by a maintenance user with a zero closing float. It then stores a
 * CaisseZ snapshot through DataLogicSales.closeCaisse, calls resetNumber and archives the period,
 * while a progress dialog shows each step; the monthly close also passes a purge date to
 * vidangerCaisse. clotureCaisse and doClotureAutomatique decide from the closed periods and the
 * clock whether a close is due, and registered listeners hear when a close starts and ends.
 * getFinancialReportInfo, sendStatistiqueEmail and getSynthesCaisseMap turn the stats queries into
 * a keyed figure map and an e-mailed HTML summary with an Excel file.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.components.ProgressBarCustomized;
import com.telvozo.controllers.RootAppController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.format.Formats;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankProductDiver;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TurnoverInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.HTMLBuilder;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.brivevio.mailer.Email;
import com.brivevio.mailer.Mailer;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import fr.brivevio.procaisse.orders.export.ExportGeneratorHelper;
import fr.brivevio.procaisse.orders.export.ExportTurnoverExcel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javafx.application.Platform;

public class ClotureService {

    /**
     * Source of the till record and the tax, turnover and archiving operations that every close
     * relies on; it is handed the stats object in the constructor.
     */
    private  DataLogicSales dlSales;
    /**
     * Used only to find the users who receive the summary e-mail.
     */
    private  DataLogicAdmin dlUser;
    /**
     * Stats queries behind the financial report and the summary e-mail, taken from the application
     * view.
     */
    private  DataLogicStats dlStats;
    private JRootApp m_appview;
    /**
     * Purge limit for the monthly close, set at the start of closeCaisseAutomatiqueMonth to today
     * minus one month minus one day.
     */
    private LocalDate date_purge ;
    /**
     * Carries the start and end events of a close to the registered listeners.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    /**
     * Shared instance created lazily by getInstance.
     */
    private static ClotureService instance;

    /**
     * Synchronized lazy singleton: the first call builds the instance and fixes its DataLogicSales
     * and view, and later calls return it and ignore their arguments. The constructor is public,
     * so an instance made with new is separate from this shared one.
     */
    public static synchronized ClotureService getInstance(DataLogicSales dlSales, JRootApp m_appview) {
        if (instance == null) {
            instance = new ClotureService(dlSales, m_appview);
        }
        return instance;
    }

    /**
     * Listeners get the events fired by notifyCloture, which run on the JavaFX application thread.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    /**
     * Tells the listeners (kiosk screens) that a closing starts ("start_cloture") or ends
     * ("end_cloture"); AppLocal.START_CLOTURE keeps the state for screens shown meanwhile.
     */
    private void notifyCloture(boolean notify, boolean start) {
        // When notify is false nothing is changed or fired, so the yearly close, which never calls
        // this, leaves the flag as it is.
        if (notify) {
            AppLocal.START_CLOTURE = start;
            // The flag is set at once on the calling thread, but the event is queued with
            // Platform.runLater, so listeners get it later on the JavaFX thread. The old value is
            // null, so the event is always fired.
            Platform.runLater(() -> support.firePropertyChange(start ? "start_cloture" : "end_cloture", null, start));
        }
    }

    /**
     * Wires the stats object from the application view into both this service and dlSales, and
     * looks up the admin data by its bean name; the view must already hold both.
     */
    public ClotureService(DataLogicSales dlSales, JRootApp m_appview) {
        this.dlSales = dlSales;
        this.dlStats = m_appview.getM_dlStats();
        this.dlUser = (DataLogicAdmin) m_appview.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        this.m_appview = m_appview;
        this.dlSales.setDlStats(m_appview.getM_dlStats());

    }

    /**
     * Synchronized so that two daily closes can't overlap, for example one from
     * doClotureAutomatique and one from the background thread of clotureCaisse. The notify flag
     * only controls whether kiosk listeners hear the start and end.
     */
    public synchronized void closeCaisseAutomatiqueDay(boolean notify) throws BasicException {
        notifyCloture(notify, true);

        ProgressBarCustomized barCustomized = new ProgressBarCustomized("Cloture Journalièrs");
        JDialog dialog = barCustomized.getDialogueProgressBar();
        JProgressBar pb = barCustomized.getPb();
        // The progress bar moves through 1, 10, 20, 80 and 100 as the steps run; the dialog is
        // disposed in the finally block.
        pb.setValue(1);
        pb.setString("Calcule en cours ...");

        double htAmount = 0;
        double taxAmount = 0;
        try {
        List<TaxeLine> taxes;
        List<TaxeLine> allTaxes = new ArrayList<>();
        // Unlike the monthly and yearly closes, the daily close uses only getTaxeByDate and does
        // not merge in the divers tax lines.
        taxes = dlSales.getTaxeByDate();
        allTaxes.addAll(taxes);

        // The HT and tax totals for the Z snapshot are the sums over all tax lines; for example,
        // lines with HT 100 and 50 and tax 10 and 2.75 give 150 HT and 12.75 tax.
        for (TaxeLine allTaxe : allTaxes) {
            htAmount += allTaxe.getHt();
            taxAmount += allTaxe.getTax();
        }

        double fondClose = 0;
        CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
        // The TTC amount is the turnover since the till's opening date, read before the close date
        // is set on the record.
        double caNet = dlSales.getCA(caisse.getDateOpen());
        caisse.setDateClose(new Date());
        // The close is recorded under user id "0" with a zero closing float, because no cashier
        // performs it.
        caisse.setUser_close(new UserInfo("0", "User Maintenance", 1));
        caisse.setFondClose(fondClose);

        // The snapshot copies its dates and till id from the record that was just updated, so both
        // share the same close time.
        CaisseZ caisseZ = new CaisseZ();
        caisseZ.setDateClose(caisse.getDateClose());
        caisseZ.setDateOpen(caisse.getDateOpen());
        caisseZ.setCaisse(caisse.getId());
        caisseZ.setUser_close_id("0");
        caisseZ.setUser_open_id("0");
        caisseZ.setHtAmount(htAmount);
        caisseZ.setTaxAmount(taxAmount);
        caisseZ.setTtcAmount(caNet);

        pb.setValue(10);
        pb.setString("Traitement de fond de caisse en cours ...");

        try {

            // Writes a journal event carrying the snapshot's TTC amount before anything is closed.
            Journal.writeToJET((new Event(170, "Traitement de fond de caisse", "0"
                    , "fon de caisse", new Date().getTime(), caisseZ.getTtcAmount() + "")));

            // The period end is yesterday at 00:00:00: the calendar goes back one day, and the
            // hours, minutes and seconds are zeroed on the Date it returns. Milliseconds are left
            // as they are.
            Date dateFinPeriode = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFinPeriode);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            dateFinPeriode = calendar.getTime();
            dateFinPeriode.setHours(0);
            dateFinPeriode.setMinutes(0);
            dateFinPeriode.setSeconds(0);

            pb.setValue(20);
            pb.setString("cloture de la caisse en cours ...");

            // Closes the till as a daily ("j") period with the summed tax lines, and then resets
            // the numbering. Both run before archiving, so the archive sees the closed state.
            dlSales.closeCaisse(caisse, caisseZ, "j", allTaxes, "0",dateFinPeriode);
            dlSales.resetNumber();

            // calendar.getTime() returns a new Date each time, so the time is zeroed again to hand
            // archiving the same midnight value that closeCaisse received.
            dateFinPeriode = calendar.getTime();
            dateFinPeriode.setHours(0);
            dateFinPeriode.setMinutes(0);
            dateFinPeriode.setSeconds(0);
            pb.setValue(80);
            pb.setString("Archivage en cours ...");
            // Archiving runs with user "0", the same id used for the close.
            ArchivageService archivageUtils = new ArchivageService(dlSales, m_appview.getM_dlItems(), "0");
            archivageUtils.archivRecursive("j", dateFinPeriode);
            pb.setValue(80);
            pb.setString("Fin d'archivage ...");

        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
            throw ex;
        } catch (IOException ex) {
            LogToFile.log("severe", null, ex);
        }
        } finally {
        // Runs on success and on failure, so the dialog is always disposed and listeners always
        // get end_cloture after a start_cloture.
        pb.setValue(100);
        dialog.dispose();
        notifyCloture(notify, false);
        }

    }

    /**
     * Not synchronized and has no finally block. Exceptions thrown inside its inner try are logged
     * and swallowed, so the dialog and the end notification are reached after them.
     */
    public void closeCaisseAutomatiqueMonth(boolean notify) throws BasicException {
        System.out.println("+++++++ cloture mensuel");
        notifyCloture(notify, true);
        // Purge date is today minus one month and then minus one day; minusMonths clamps to the
        // end of a shorter month before the day is taken off.
        this.date_purge = LocalDate.now();
        this.date_purge = date_purge.minusMonths(1L);
        this.date_purge = date_purge.minusDays(1L);

        ProgressBarCustomized barCustomized = new ProgressBarCustomized("Cloture Mensuels");
        JDialog dialog = barCustomized.getDialogueProgressBar();
        JProgressBar pb = barCustomized.getPb();
        pb.setValue(1);
        pb.setString("Calcule en cours ...");

        double htAmount = 0;
        double taxAmount = 0;
        List<TaxeLine> taxes;
        List<TaxeLine> taxes_divers;
        List<TaxeLine> allTaxes = new ArrayList<TaxeLine>();
        // Regular and divers tax lines are both read so the monthly figures include both kinds of
        // sale.
        taxes = dlSales.getTaxeByDate();
        taxes_divers = dlSales.getTaxeDiversByDate();
        allTaxes.addAll(taxes);
        int found;
        ///merge divers taxes with normal taxes
        for (TaxeLine taxeDiver : taxes_divers) {

            // found ends as the index of the last regular line whose id equals the divers line's
            // id (Objects.equals, so two null ids match), or -1 if none does.
            found = -1;
            int j = 0;
            for (TaxeLine taxe : taxes) {
                if (java.util.Objects.equals(taxeDiver.getId(), taxe.getId())) {
                    found = j;
                }
                j++;
            }

            // A divers rate with no regular line is appended. Otherwise the amounts are added at
            // the same index: allTaxes starts with the elements of taxes in the same order, so
            // both lists point to the same line. Example: regular [A HT 100, B HT 40] and divers
            // [A HT 20, C HT 5] give [A HT 120, B HT 40, C HT 5].
            if (found == -1) {
                allTaxes.add(taxeDiver);
            } else {
                allTaxes.get(found).setHt(taxes.get(found).getHt() + taxeDiver.getHt());
                allTaxes.get(found).setTotal(taxes.get(found).getTotal() + taxeDiver.getTotal());
                allTaxes.get(found).setTax(taxes.get(found).getTax() + taxeDiver.getTax());
            }
        }

        for (TaxeLine allTaxe : allTaxes) {
            htAmount += allTaxe.getHt();
            taxAmount += allTaxe.getTax();
        }

        double fondClose = 0;
        // Here the TTC amount comes from getCA() without a date, unlike the daily close, which
        // passes the opening date.
        double caNet = dlSales.getCA();
        CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
        caisse.setDateClose(new Date());
        caisse.setUser_close(new UserInfo("0", "User Maintenance", 1));
        caisse.setFondClose(fondClose);

        CaisseZ caisseZ = new CaisseZ();
        caisseZ.setDateClose(caisse.getDateClose());
        caisseZ.setDateOpen(caisse.getDateOpen());
        caisseZ.setCaisse(caisse.getId());
        caisseZ.setUser_close_id("0");
        caisseZ.setUser_open_id("0");
        caisseZ.setHtAmount(htAmount);
        caisseZ.setTaxAmount(taxAmount);
        caisseZ.setTtcAmount(caNet);

        try {
            pb.setValue(10);
            pb.setString("Traitement de fond de caisse en cours ...");
            Journal.writeToJET((new Event(170, "Traitement de fond de caisse", "0"
                    , "fon de caisse", new Date().getTime(), caisseZ.getTtcAmount() + "")));

            // The period end is the current moment minus one calendar month, with the time of day
            // kept; it is not set to midnight as in the daily close.
            Date dateFinPeriode = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFinPeriode);
            calendar.add(Calendar.MONTH, -1);
            dateFinPeriode = calendar.getTime();

            pb.setValue(15);
            pb.setString("cloture de la caisse en cours ...");
            // Closes as a monthly ("m") period, resets numbering, then archives the same period.
            dlSales.closeCaisse(caisse, caisseZ, "m", allTaxes, "0",dateFinPeriode);
            dlSales.resetNumber();

            pb.setValue(60);
            pb.setString("Archivage en cours ...");

            ArchivageService archivageUtils = new ArchivageService(dlSales, m_appview.getM_dlItems(), "0");
            archivageUtils.archivRecursive("m", dateFinPeriode);

            pb.setValue(70);
            pb.setString("En cours  de Purge ...");
            System.out.println("+++++++++++++++ date_purge : "+date_purge);
            // The purge gets date_purge, one day before the period end passed to closeCaisse,
            // converted from LocalDate to Date.
            dlSales.vidangerCaisse(DateUtils.asDate(this.date_purge));
            pb.setValue(90);
            pb.setString("Fin de Purge");

        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
        } catch (IOException ex) {
            LogToFile.log("severe", null, ex);
        }
        pb.setValue(100);
        dialog.dispose();
        notifyCloture(notify, false);

    }

    /**
     * Yearly close: it takes no notify flag, so no start or end event is sent and
     * AppLocal.START_CLOTURE is left as it is.
     */
    public void closeCaisseAutomatiqueYear() throws BasicException {

        ProgressBarCustomized barCustomized = new ProgressBarCustomized("Clotures Annuels");
        JDialog dialog = barCustomized.getDialogueProgressBar();
        JProgressBar pb = barCustomized.getPb();
        pb.setValue(1);
        pb.setString("Calcule en cours ...");

        double htAmount = 0;
        double taxAmount = 0;
        List<TaxeLine> taxes;
        List<TaxeLine> taxes_divers;
        List<TaxeLine> allTaxes = new ArrayList<TaxeLine>();
        // The yearly totals use the same merge of regular and divers tax lines as the monthly
        // close, and the same last-index id match.
        taxes = dlSales.getTaxeByDate();
        taxes_divers = dlSales.getTaxeDiversByDate();
        allTaxes.addAll(taxes);
        int found;
        ///merge divers taxes with normal taxes
        for (TaxeLine taxeDiver : taxes_divers) {
            found = -1;
            int j = 0;
            for (TaxeLine taxe : taxes) {
                if (java.util.Objects.equals(taxeDiver.getId(), taxe.getId())) {
                    found = j;
                }
                j++;
            }

            if (found == -1) {
                allTaxes.add(taxeDiver);
            } else {
                allTaxes.get(found).setHt(taxes.get(found).getHt() + taxeDiver.getHt());
                allTaxes.get(found).setTotal(taxes.get(found).getTotal() + taxeDiver.getTotal());
                allTaxes.get(found).setTax(taxes.get(found).getTax() + taxeDiver.getTax());
            }
        }

        for (TaxeLine allTaxe : allTaxes) {
            htAmount += allTaxe.getHt();
            taxAmount += allTaxe.getTax();
        }

        double fondClose = 0;
        double caNet = dlSales.getCA();
        CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
        // Only the yearly close marks the till record as no longer open before closing it.
        caisse.setOuverte(false);
        caisse.setDateClose(new Date());
        caisse.setUser_close(new UserInfo("0", "User Maintenance", 1));
        caisse.setFondClose(fondClose);

        CaisseZ caisseZ = new CaisseZ();
        caisseZ.setDateClose(caisse.getDateClose());
        caisseZ.setDateOpen(caisse.getDateOpen());
        caisseZ.setCaisse(caisse.getId());
        caisseZ.setUser_close_id("0");
        caisseZ.setUser_open_id("0");
        caisseZ.setHtAmount(htAmount);
        caisseZ.setTaxAmount(taxAmount);
        caisseZ.setTtcAmount(caNet);

        try {
            pb.setValue(10);
            pb.setString("Traitement de fond de caisse en cours ...");
            Journal.writeToJET((new Event(170, "Traitement de fond de caisse", "0"
                    , "fon de caisse", new Date().getTime(), caisseZ.getTtcAmount() + "")));

            // The period end is now minus one calendar year, with the time of day kept, and is
            // used for both the annual ("a") close and its archive; no purge follows.
            Date dateFinPeriode = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFinPeriode);
            calendar.add(Calendar.YEAR, -1);
            dateFinPeriode = calendar.getTime();

            pb.setValue(20);
            pb.setString("cloture de la caisse en cours ...");
            dlSales.closeCaisse(caisse, caisseZ, "a", allTaxes, "0",dateFinPeriode);
            dlSales.resetNumber();

            pb.setValue(80);
            pb.setString("Archivage en cours ...");
            ArchivageService archivageUtils = new ArchivageService(dlSales, m_appview.getM_dlItems(), "0");
            archivageUtils.archivRecursive("a", dateFinPeriode);
            pb.setValue(80);
            pb.setString("Fin d'archivage ...");

        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
        } catch (IOException ex) {
            LogToFile.log("severe", null, ex);
        }
        pb.setValue(100);
        dialog.dispose();

    }

    /**
     * Maps each payment type name, as read from payment lines, to its report key. The match is
     * exact and case-sensitive, so a type not listed here adds nothing to the report.
     */
    private static final String[][] PAYMENT_KEYS = {{"Espece", "CASH_TOTAL"}, {"CB", "CB_TOTAL"}, {"Ticket Resto", "TR_TOTAL"},
        {"Debit", "DEBIT_TOTAL"}, {"Crédit Employé", "CREDIT_EMPLOYEE_TOTAL"}, {"Carte Fidélité", "LOYALTY_CARD"},
        {"Cashdro", "CASHDRO_TOTAL"}, {"cashGlory", "CACH_GLORY_TOTAL"}, {"Virement", "VIRMENT_TOTAL"}, {"cheque", "CHEQUE_TOTAL"},
        {"Twint", "TWINT_TOTAL"}, {"Chèque vacances", "CHEQUE_VACANCES_TOTAL"}};
    /**
     * Maps order type names to the keys that total their turnover.
     */
    private static final String[][] TYPE_ORDER_KEYS = {{"Sur Place", "TOTAL_ORDERS_AT_SPOT"}, {"A Emporter", "TOTAL_ORDERS_TAKE_AWAY"},
        {"En Livraison", "TOTAL_ORDERS_DELIVERY"}, {"Uber Eats", "TOTAL_ORDERS_UBER"}, {"Delivero", "TOTAL_ORDERS_DELIVERO"},
        {"Just Eat", "TOTAL_ORDERS_JUST_EAT"}, {"Drive", "TOTAL_ORDERS_DRIVE"}, {"Smood", "TOTAL_ORDERS_SMOOD"}};
    // tax rate in per mille -> key of its HT total
    private static final String[][] TAX_KEYS = {{"55", "TVA_5_5_HT"}, {"100", "TVA_10_HT"}, {"200", "TVA_20_HT"}, {"0", "TVA_0_HT"},
        {"77", "TVA_7_7_HT"}, {"25", "TVA_2_5_HT"}, {"21", "TVA_2_1_HT"}, {"85", "TVA_8_5_HT"}};

    /**
     * Financial figures of the day [dateStart, dateEnd[ (tickets dated by their grand total), under
     * the keys of GRAND_TOTAL_PERIODE that DataLogicSales stores with the daily close.
     */
    public HashMap<String, Object> getFinancialReportInfo(Date dateStart, Date dateEnd) throws BasicException {
        // Every payment, order type and tax key starts at 0d, so the map always holds every key
        // and addTo can unbox the current value without a null check.
        HashMap<String, Object> infos = new HashMap<>();
        for (String[][] keys : new String[][][]{PAYMENT_KEYS, TYPE_ORDER_KEYS, TAX_KEYS}) {
            for (String[] key : keys) {
                infos.put(key[1], 0d);
            }
        }
        // Credit notes ("Avoir") get two keys: refunds paid out are kept apart from credit notes
        // taken in.
        infos.put("AVOIR_TOTAL_DECAISSE", 0d);
        infos.put("AVOIR_TOTAL_ENCAISSE", 0d);
        int nbCB = 0, nbTR = 0;
        for (PaymentLine payment : dlStats.loadPaymentXDay(dateStart, dateEnd)) {
            String type = payment.getM_PaymentType();
            // The sign picks the credit note bucket: -12.5 goes to AVOIR_TOTAL_DECAISSE, while 0
            // or more goes to AVOIR_TOTAL_ENCAISSE. Every other type is looked up in PAYMENT_KEYS.
            String key = type.equals("Avoir") ? (payment.getM_PaymentValue() < 0 ? "AVOIR_TOTAL_DECAISSE" : "AVOIR_TOTAL_ENCAISSE") : findKey(PAYMENT_KEYS, type);
            addTo(infos, key, payment.getM_PaymentValue());
            // Card and meal voucher counts use a case-insensitive match, while the amounts use
            // findKey, which is case-sensitive; a type written "cb" is counted but its amount is
            // not added.
            nbCB += type.equalsIgnoreCase("CB") ? payment.getNombre() : 0;
            nbTR += type.equalsIgnoreCase("Ticket Resto") ? payment.getNombre() : 0;
        }
        // Regular and divers tax lines are summed together by rate; ids are not merged as in the
        // closes.
        List<TaxeLine> taxes = new ArrayList<>(dlStats.getTaxeXDay(dateStart, dateEnd));
        taxes.addAll(dlStats.getTaxeDiversXDay(dateStart, dateEnd));
        for (TaxeLine taxe : taxes) {
            // The rate is turned into per mille and rounded to pick a key: 0.055 gives 55 and so
            // TVA_5_5_HT, and 0.1 gives 100 and so TVA_10_HT. A rate with no entry gives a null
            // key and is skipped.
            addTo(infos, findKey(TAX_KEYS, String.valueOf(Math.round(taxe.getRate() * 1000))), taxe.getHt());
        }
        for (RankTypeOrder typeOrder : dlStats.loadSatisticOrderByType(dateStart, dateEnd)) {
            addTo(infos, findKey(TYPE_ORDER_KEYS, typeOrder.getName()), typeOrder.getCa());
        }
        // Each count or total may come back null; the puts below store 0 or 0d in its place.
        Integer nbOrders = dlStats.getNbOrderXDay(dateStart, dateEnd);
        Double nbProducts = dlStats.getNbProduitXDay(dateStart, dateEnd);
        Double nbProductsDivers = dlStats.getNbProduitDiversXDay(dateStart, dateEnd);
        Double canceled = dlStats.getCACanceledXDay(dateStart, dateEnd);
        Double discount = dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage");
        Double discountSomme = dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
        Double discountLines = dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
        infos.put("NUMBER_ORDERS", nbOrders == null ? 0 : nbOrders);
        // Units sold add regular and divers products, each taken as 0 when null.
        infos.put("NUMBER_PRODUCTS_SOLD", (nbProducts == null ? 0d : nbProducts) + (nbProductsDivers == null ? 0d : nbProductsDivers));
        infos.put("TURNOVER_CANCELED", canceled == null ? 0d : canceled);
        infos.put("NUMBER_CB", nbCB);
        infos.put("NUMBER_TR", nbTR);
        // The order discount total is the sum of the percentage and fixed-amount discounts.
        infos.put("TOTAL_DISCOUNT", (discount == null ? 0d : discount) + (discountSomme == null ? 0d : discountSomme));
        infos.put("TOTAL_DISCOUNT_LINES", discountLines == null ? 0d : discountLines);
        return infos;
    }

    /**
     * Returns the key of the first entry whose label equals name exactly, or null when none does
     * or name is null.
     */
    private static String findKey(String[][] keys, String name) {
        for (String[] key : keys) {
            if (key[0].equals(name)) {
                return key[1];
            }
        }
        return null;
    }

    /**
     * Ignores a null key (a label not found) or a null value. The key must already hold a Double,
     * which the zero setup in getFinancialReportInfo ensures.
     */
    private static void addTo(HashMap<String, Object> infos, String key, Double value) {
        if (key != null && value != null) {
            infos.put(key, (Double) infos.get(key) + value);
        }
    }

    /**
     * Does nothing unless AppLocal.EMAIL_SYNTHESE is set. Any exception is logged and not
     * rethrown, so a failed query, export or send never reaches the caller.
     */
    public void sendStatistiqueEmail(Date dateStart, Date dateEnd, String title) {
        if (AppLocal.EMAIL_SYNTHESE) {
            try {

                List<PaymentLine> payments = dlStats.loadPaymentBetween(dateStart, dateEnd);
                double caCanceled = dlStats.getCACanceledByCaisseId(dateStart, dateEnd);
                List<TaxeLine> taxes = dlStats.getTaxeByDateBetween(dateStart, dateEnd);
                List<UserCaisseInfo> users = dlSales.getCAbyUser(dateStart, dateEnd);
                List<HourInfo> salesByHour = dlStats.loadSatisticByHour(dateStart, dateEnd);
                // The summary is given per hour, so the hourly list is copied into the generic
                // turnover list and the unit is set to "h".
                List<TurnoverInfo> salesByUnit = new ArrayList<>();
                salesByUnit.clear();
                salesByUnit.addAll(salesByHour);
                String unit = "h";

                List<RankProductDiver> items_divers = dlStats.getRankItemDivers(dateStart, dateEnd);
                List<RankCategory> m_resultCategories = dlStats.getRankCategories(dateStart, dateEnd);
                // Each category is filled with its own ranked products before the map is built.
                for (RankCategory m_resultCategory : m_resultCategories) {
                    m_resultCategory.setRankProducts(dlStats.getRankItems(dateStart, dateEnd, m_resultCategory.getId()));
                }
                // Both calls must return non-null values; they are unboxed and added here, and the
                // catch below handles any failure.
                Double totalDiscount = dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage")
                        + dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");

                Double totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);

                double caBrut = 0d;
                double tvas = 0d;
                double caNet = 0d;
                List<TaxeLine> allTaxes = new ArrayList<>();

                // A null tax list is treated as empty.
                if (taxes != null) {
                    allTaxes.addAll(taxes);
                }
                for (TaxeLine allTaxe : allTaxes) {
                    caBrut += allTaxe.getHt();
                    tvas += allTaxe.getTax();
                }

                // The net turnover in the summary is the sum of the per-user totals, not a
                // separate turnover query.
                for (UserCaisseInfo user : users) {
                    caNet += user.getTotal();
                }

                LinkedHashMap<String, String> data = getSynthesCaisseMap(unit, salesByUnit, m_resultCategories, items_divers, caNet, caCanceled, tvas, payments, allTaxes, users, dlSales.getCaisse(AppLocal.token), MarqueNFC.fetchOrStore(dlSales), dateStart, dateEnd, totalDiscount, totalDiscountOnLines);
                // The Excel export loads its own data for the same period as a closed-till report
                // and is written to a temporary directory.
                ExportGeneratorHelper mEGH = new ExportGeneratorHelper(dateStart, dateEnd);
                mEGH.setDlStats(dlStats);
                mEGH.setDlSales(dlSales);
                mEGH.setIsForClosedCaisse(true);
                mEGH.loadData();

                ExportTurnoverExcel mExportTurnoverExcel = new ExportTurnoverExcel();
                mExportTurnoverExcel.setComponentParent(null);
                mExportTurnoverExcel.setTemporaryDirectoryOutput();
                String fileName = title + " (" + DateUtils.formatDate(dateStart) + ").xlsx";
                mExportTurnoverExcel.setFileName(fileName);
                String resultExportFile = mExportTurnoverExcel.export(mEGH);

                Email email = new Email();
                email.setFromAddress("ProCaisse", "no-reply@mailer.example");

                // Recipients are the users that getUsersHavingPermission returns for "5"; null
                // users and users with an empty e-mail are skipped.
                List<User> receipts = dlUser.getUsersHavingPermission("5");
                receipts.stream().filter((receipt) -> (receipt != null && !receipt.getEmail().isEmpty())).forEachOrdered((receipt) -> {
                    email.addRecipient(receipt.getName(), receipt.getEmail(), Message.RecipientType.TO);
                });

                // Nothing is sent when no recipient remains, although the Excel file has already
                // been produced.
                if (!email.getRecipients().isEmpty()) {

                    HTMLBuilder emailHtml = new HTMLBuilder("Rapport du Synthèse: " + title, data, null);
                    email.setTextHTML(emailHtml.toString());
                    email.setSubject("Rapport du Synthèse: " + title + " de " + PrinterHelper.dateFormatterFull.format(dateStart) + " à " + PrinterHelper.dateFormatterFull.format(dateEnd));

                    // The file is attached only when the export returned a path that is not
                    // "canceled" and that names an existing regular file.
                    if (resultExportFile != null && !(resultExportFile.equals("canceled")) && new File(resultExportFile).exists() && !new File(resultExportFile).isDirectory()) {
                        DataSource sourceFile = new FileDataSource(resultExportFile);
                        email.addAttachment(fileName, sourceFile);
                    }
                    System.out.println("before send mail");
                   Mailer.sendMailParametred(email);
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }

    }

    /**
     * Builds the summary in display order as label-to-value pairs. Section headers have an empty
     * value, and the spaces around some labels keep them apart from data labels. Putting a label
     * that is already there replaces its value but keeps its first position.
     */
    public LinkedHashMap<String, String> getSynthesCaisseMap(String chiffePerUnit, List<TurnoverInfo> salesByUnit, List<RankCategory> categories, List<RankProductDiver> items_divers, double caNet, double caCanceld, double tvas, List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse, MarqueNFC marqueNF, Date dateStart, Date dateEnd, Double discountOrders, Double discountOnLines) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("Journal de synthèse", "");
        data.put(" Période de " + PrinterHelper.dateFormatterFull.format(dateStart), "");
        data.put(" à " + PrinterHelper.dateFormatterFull.format(dateEnd), "");
        data.put("Chiffre d'affaire par mode de paiement", "");

        // One row per payment type. Credit notes are split by sign: a value above 0 is shown as
        // taken in, and 0 or less as paid out. Two lines of the same type keep only the last
        // value.
        for (PaymentLine paymentLine : payments) {
            if (!paymentLine.getM_PaymentType().equals("Avoir")) {
                data.put(paymentLine.getM_PaymentType(), Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
            } else {
                if (paymentLine.getM_PaymentValue() > 0) {
                    data.put("Avoir Encaissé", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
                } else {
                    data.put("Avoir Décaissé", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
                }
            }
        }

        // Each category header shows its turnover and is followed by rows of quantity and product
        // name; a later product with the same quantity and name replaces the earlier one.
        for (RankCategory categorie : categories) {
            data.put(categorie.getName() + " : " + categorie.getTurnover(), "");
            for (RankProduct rankProduct : categorie.getRankProducts()) {
                data.put(rankProduct.getQuantity() + " * " + rankProduct.getName(), rankProduct.getTurnover());
            }
        }

        // The divers section appears only when there are divers items; its header shows the sum of
        // their turnover.
        if (items_divers != null && items_divers.size() > 0) {
            double divers_turnover = 0;
            for (RankProductDiver items_diver : items_divers) {
                divers_turnover += items_diver.getTurnover();
            }
            data.put("Produits Divers : " + AppVarUtils.printPrice(divers_turnover), "");
            for (RankProductDiver items_diver : items_divers) {
                data.put(AppVarUtils.printMultiply(items_diver.getQuantity()) + " * " + items_diver.getName(), AppVarUtils.printPrice(items_diver.getTurnover()));
            }
        }

        data.put("Chiffre d'affaire par employé", "");
        for (UserCaisseInfo user : users) {
            data.put(user.getName(), user.printTotal());
        }

        // The unit code picks the section title and row labels: "h" gives rows like "14h", "j"
        // gives "Le 5" followed by the month of dateStart, and any other code treats the index as
        // a month number.
        data.put(" Chiffre d'affaire par " + (chiffePerUnit.equals("h") ? "heure" : chiffePerUnit.equals("j") ? "jour" : "mois") + "  ", "");
        for (TurnoverInfo entry : salesByUnit) {
            Integer key = entry.getIndex();
            Double value = entry.getturnover();

            // Date.getMonth is zero-based, so one is added before asking for the month name.
            String numberUnit = (chiffePerUnit.equals("h") ? key + "h" : chiffePerUnit.equals("j") ? "Le " + key + " " + DateUtils.getNameOfMonth(dateStart.getMonth() + 1) : DateUtils.getNameOfMonth(key));
            data.put(numberUnit, Formats.CURRENCY.formatValue(value));
        }

        data.put(" TVA ", "");
        // The first TVA row is the total tax passed in, followed by one row per tax line with its
        // name.
        data.put("TVA à reverser ", Formats.CURRENCY.formatValue(tvas));
        for (TaxeLine taxe : taxes) {
            data.put("TVA " + taxe.getName(), Formats.CURRENCY.formatValue(taxe.getTax()));
        }

        data.put(" Réduction et promotions ", "");
        data.put("Réductions sur les commandes ", Formats.CURRENCY.formatValue(discountOrders));
        data.put("Réductions sur les articles ", Formats.CURRENCY.formatValue(discountOnLines));

        data.put(" Résumé ", "");

        data.put("Chiffre d'affaire total  ", Formats.CURRENCY.formatValue(caNet));
        data.put("Chiffre d'affaire Annulé ", Formats.CURRENCY.formatValue(caCanceld));

        // The opening float is shown only when the till record exists and the float is above 0.
        if (caisse != null && caisse.getFondCaisse() > 0) {
            data.put("Fond de caisse à l'ouverture ", Formats.CURRENCY.formatValue(caisse.getFondCaisse()));
        }
        // The closing float is shown only when it is above 0 and the till's opening date is before
        // its closing date.
        if (caisse != null && caisse.getFondClose() > 0 && caisse.getDateOpen().before(caisse.getDateClose())) {
            data.put("Fond de caisse à la fermeture ", Formats.CURRENCY.formatValue(caisse.getFondClose()));
        }

        return data;
    }

    /**
     * Checks only the daily close, for the day before now. If that day isn't closed yet and the
     * database is not in its first day, it runs the close and then shows the kiosk screen or
     * closes the application view, depending on borne. Errors are logged and not rethrown.
     */
    public synchronized void doClotureAutomatique(Date now, boolean borne) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.add(Calendar.DAY_OF_MONTH, -1);

        //cloture journalière
        if (!m_appview.getM_dlItems().isFirstDay() && !m_appview.getM_dlItems().isClotured("j", cal.getTime())) {
            try {

                // borne also sets whether kiosk listeners get the start and end events.
                closeCaisseAutomatiqueDay(borne);
                cal.setTime(now);
                if (borne) {
                    m_appview.showBorne();
                } else {
                    m_appview.closeAppView();
                }

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }

    }

    /**
     * Returns true if DateUtils says today is past the given hour. Otherwise it returns true only
     * when the last daily grand total is more than 30 whole hours older than today; with no daily
     * total yet, or on a database error, it returns false.
     */
    public boolean isAfterHour(Date today, int hour) {

        if (DateUtils.isAfterHour(today, hour)) {
            return true;
        } else {
            try {
                GrandTotalPeriode lastGrandTotalPeriode = m_appview.getM_dlItems().getLastGrandTotalPeriode("j");

                if (lastGrandTotalPeriode == null) {
                    return false;
                }
                long diff = today.getTime() - lastGrandTotalPeriode.getTimestampGDH().getTime();

                // TimeUnit.convert truncates, so 30 hours and 59 minutes counts as 30 and does not
                // yet allow a close.
                long HoursDiff = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);

                if (HoursDiff <= 30) {
                    return false;
                } else {
                    return true;
                }

            } catch (BasicException ex) {
                Logger.getLogger(RootAppController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return false;
    }

    /**
     * Runs the pending daily and monthly closures in a background thread.
     *
     * @param borne
     */
    public void clotureCaisse(boolean borne) {
        // The day before today is the day the daily close must cover. The same calendar is reused
        // for the monthly check inside the thread, after the daily check has read it.
        Calendar cal = Calendar.getInstance();
        Date today = new Date();
        cal.setTime(today);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        // The closes run on a new thread so the caller is not blocked. The daily close runs before
        // the monthly one, and a failure in the daily close is logged and does not stop the
        // monthly check.
        new Thread(new Runnable() {
            @Override
            public void run() {

                //cloture journalière

                if (!m_appview.getM_dlItems().isFirstDay() && !m_appview.getM_dlItems().isClotured("j", cal.getTime())) {
                    // Both closes are gated by isAfterHour with 6, which also lets a close run
                    // early once more than 30 hours have passed since the last daily grand total.
                    if (isAfterHour(today, 6)) {
                        try {
                            closeCaisseAutomatiqueDay(borne);

                        } catch (Exception ex) {
                            LogToFile.log("severe", null, ex);
                        }
                    }
                }

                //cloture mensuelle
                cal.setTime(today);
                // The monthly check looks one month back from today and is skipped while the
                // database is in its first month.
                cal.add(Calendar.MONTH, -1);

                if (!m_appview.getM_dlItems().isFirstMonth() && !m_appview.getM_dlItems().isClotured("m", cal.getTime())) {
                    if (isAfterHour(today, 6)) {
                        try {
                            closeCaisseAutomatiqueMonth(borne);

                            // A backup is flagged as recommended only after a monthly close that
                            // was not run for a kiosk.
                            if (!borne) {
                                AppLocal.isBackupRecomended = true;
                            }
                        } catch (Exception ex) {
                            LogToFile.log("severe", null, ex);
                        }
                    }

                }
            }
        }).start();
    }

}
