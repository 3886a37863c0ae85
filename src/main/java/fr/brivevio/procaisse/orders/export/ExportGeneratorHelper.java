/*
 * Splits a date range into time slots and builds one page of rows with totals per slot, taken from
 * an IZDetail source. The constructor picks the granularity from the length of the range and has
 * DateUtils fill mDates with one start timestamp per slot. loadData then works out each slot's
 * end, asks zDetail for the tax line and order count between start and end, and stores the rows
 * under a single page name. setzDetail and setIsForClosedCaisse must be called before loadData
 * because it reads both. The remaining getters and setters only carry export data for consumers.
 */
package fr.brivevio.procaisse.orders.export;

import com.telvozo.AppConstants;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.util.DateUtils;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.procaisse.dao.entities.ZHostNameDTO;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.map.LinkedMap;

public class ExportGeneratorHelper {
    private Date mDateStart = null;
    private Date mDateEnd = null;
    /**
     * These hold the same Date objects as the start and end fields. loadData uses them to bound
     * the first and last slots exactly when isForClosedCaisse is set.
     */
    private Date cpyDateStart = null;
    private Date cpyDateEnd = null;
    private DataLogicSales dlSales = null;
    private DataLogicStats dlStats = null;
    /**
     * Insertion-ordered map from slot label to slot start in milliseconds, so rows come out in the
     * order DateUtils adds the slots.
     */
    private Map<String, Long> mDates = null;
    /**
     * Shared by fillDates and loadData; each slot resets it with setTimeInMillis before its fields
     * are adjusted.
     */
    private Calendar calendar_helper = Calendar.getInstance();
    /**
     * At most one of the three granularity flags below is set, and only by fillDates; all stay
     * false when either date is null.
     */
    private Boolean isForClosedCaisse = false;
    private Boolean isDayly = false;
    private Boolean isMonthly = false;
    private Boolean isYearly = false;
    /**
     * A single list that loadData only appends to and never clears; it is also the list stored in
     * pages.
     */
    private List<CAModelRowItem> rows = null;
    /**
     * Commons LinkedMap keeps pages in insertion order.
     */
    private Map<String, List<CAModelRowItem>> pages = null;
    private final String TR_PAYMENT = AppConstants.PAYMENT_MODE.TICKET_RESTO.getStrippedAccentsName();
    private final String ESPECE_PAYMENT = AppConstants.PAYMENT_MODE.CASH.getStrippedAccentsName();
    private final String AVOIR_PAYMENT = AppConstants.PAYMENT_MODE.FREE.getStrippedAccentsName();
    private final String CB_PAYMENT = "CB";
    private final String CHEQUE_PAYMENT = "cheque";
    private final String CASHDRO_PAYMENT = "cashdro";
    private final String CASH_PAYMENT = "cash";
    private final String LOYALTY_CARD_PAYMENT = "Carte Fidélité";
    private final String CREDIT_EMPLOYEE_PAYMENT = "Crédit Employé";
    private final String VIREMENT_PAYMENT = "Virement";
    private final String TWINT_PAYMENT = "Twint";
    private GrandTotalPeriode grandTotalPeriode;
    private double total;
    private int nbOrders;
    private List<PaymentLine> payments;
    private List<TaxeLine> taxes;
    private IZDetail zDetail;
    private MarqueNFC marqueNFC;
    private String zPeriod;
    private List<ZHostNameDTO> z_hosts_name;
    private final String DEBIT = AppConstants.PAYMENT_MODE.DEBIT.getStrippedAccentsName();

    public ExportGeneratorHelper(Date mDateStart, Date mDateEnd) {
        this.mDateStart = mDateStart;
        this.mDateEnd = mDateEnd;
        this.cpyDateStart = mDateStart;
        this.cpyDateEnd = mDateEnd;
        mDates = new LinkedHashMap<>();
        rows = new LinkedList<>();
        pages = new LinkedMap<>();
        fillDates();
    }

    public Date getDateStart() {
        return mDateStart;
    }

    public Date getDateEnd() {
        return mDateEnd;
    }

    public void setDlSales(DataLogicSales dlSales) {
        this.dlSales = dlSales;
    }

    public void setDlStats(DataLogicStats dlStats) {
        this.dlStats = dlStats;
    }

    /**
     * TimeUnit.convert truncates. For example, a range of 32 hours 59 minutes gives hours = 32 and
     * is treated as daily. A range of 31 days 23 hours gives days = 31 and is treated as monthly.
     * A negative range also falls into the daily branch.
     */
    private void fillDates() {
        if (mDateStart != null && mDateEnd != null) {
            calendar_helper.setTime(mDateStart);
            long diff = mDateEnd.getTime() - mDateStart.getTime();
            long hours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
            long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            if (hours <= 32) {
                isDayly = true;
                DateUtils.fillHoursBetweenTwoDates(mDates, mDateStart, mDateEnd);
            } else if (days <= 31) {
                isMonthly = true;
                DateUtils.fillDaysOfMonth(mDates, mDateStart, mDateEnd);
            } else {
                isYearly = true;
                DateUtils.fillMonthsOfYear(mDates, mDateStart, mDateEnd);
            }
        }
    }

    /**
     * For each slot, the start is the slot timestamp and the end is built from it. In daily mode a
     * slot at 14:00 ends at 14:59:59. In monthly mode the end is 23:59:59 on the same day. In
     * yearly mode it is 23:59:59 on the last day of that month. Nothing happens when mDates is
     * empty, for instance when a date was null.
     */
    public void loadData() {
        System.out.println("_____________loadData ");
        if (mDates != null && !mDates.isEmpty()) {
            ModelRowItem mModelRowTotal = new ModelRowItem();
            mModelRowTotal.setKey("TOTAL");
            int indexOffset = 0;

            for (Map.Entry<String, Long> entry : mDates.entrySet()) {
                String key = entry.getKey();
                Long value = entry.getValue();
                Date s = new Date(value);
                Date e = null;
                CAModelRowItem mModelRowItem = new CAModelRowItem();
                // The cast unboxes value, so a null timestamp in mDates would throw here.
                calendar_helper.setTimeInMillis((long) value);

                if (isDayly) {
                    mModelRowItem.setKey(key + "h");
                } else {

                    if (isMonthly) {
                        calendar_helper.set(Calendar.HOUR_OF_DAY, 23);
                        mModelRowItem.setKey(DateUtils.formatDate(new Date(value)));
                    } else {
                        if (isYearly) {
                            mModelRowItem.setKey(key);
                            calendar_helper.set(Calendar.DAY_OF_MONTH, calendar_helper.getActualMaximum(Calendar.DAY_OF_MONTH));
                            calendar_helper.set(Calendar.HOUR_OF_DAY, 23);
                        }
                    }
                }

                calendar_helper.set(Calendar.MINUTE, 59);
                calendar_helper.set(Calendar.SECOND, 59);
                e = calendar_helper.getTime();
                // With isForClosedCaisse, the first slot starts at the exact range start instead
                // of the slot boundary. This matters when the range does not begin on a slot
                // boundary.
                if (indexOffset == 0) {
                    if (isForClosedCaisse) {
                        s.setTime(cpyDateStart.getTime());
                    }
                }

                // Likewise, the last slot ends at the exact range end rather than at the computed
                // :59:59 boundary.
                if (indexOffset == mDates.size() - 1) {
                    if (isForClosedCaisse) {
                        e.setTime(cpyDateEnd.getTime());
                    }
                }

                // Rows are added only when zDetail is set. A null tax line leaves the row's
                // amounts at zero but still records the order count.
                if (zDetail != null) {
                    TaxeLine taxeLine = zDetail.getTaxe(s, e);
                    int nbOrders = zDetail.getNBOrders(s, e);
                    if (taxeLine != null) {
                        mModelRowItem.setTotal(taxeLine.getTotal());
                        mModelRowItem.setAmount_ht(taxeLine.getHt());
                        mModelRowItem.setAmount_taxe(taxeLine.getTax());
                    }
                    mModelRowItem.setNb_orders(nbOrders);

                    rows.add(mModelRowItem);
                }
                indexOffset++;
            }

            // The page is named after the start date in daily mode, the month and year in monthly
            // mode, or the year in yearly mode.
            String pageName = "Page 0";

            if (isDayly) {
                pageName = DateUtils.formatDate(mDateStart);
            } else if (isMonthly) {
                pageName = DateUtils.formatMonth(mDateStart) + " " + DateUtils.formatYear(mDateStart);
            } else if (isYearly) {
                pageName = DateUtils.formatYear(mDateStart);
            }
            // The rows list goes in by reference, so later changes to rows show up in the page.
            pages.put(pageName, rows);

        }
    }

    public Map<String, List<CAModelRowItem>> getPages() {
        return pages;
    }

    /**
     * Read by loadData for the first and last slots, so it must be set before that call.
     */
    public void setIsForClosedCaisse(boolean forClosedCaisse) {
        this.isForClosedCaisse = forClosedCaisse;
    }

    public GrandTotalPeriode getGrandTotalPeriode() {
        return grandTotalPeriode;
    }

    public void setGrandTotalPeriode(GrandTotalPeriode grandTotalPeriode) {
        this.grandTotalPeriode = grandTotalPeriode;
    }

    public List<PaymentLine> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentLine> payments) {
        this.payments = payments;
    }

    public List<TaxeLine> getTaxes() {
        return taxes;
    }

    public void setTaxes(List<TaxeLine> taxes) {
        this.taxes = taxes;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public int getNbOrders() {
        return nbOrders;
    }

    public void setNbOrders(int nbOrders) {
        this.nbOrders = nbOrders;
    }

    public IZDetail getzDetail() {
        return zDetail;
    }

    public void setzDetail(IZDetail zDetail) {
        this.zDetail = zDetail;
    }

    public MarqueNFC getMarqueNFC() {
        return marqueNFC;
    }

    public void setMarqueNFC(MarqueNFC marqueNFC) {
        this.marqueNFC = marqueNFC;
    }

    public String getzPeriod() {
        return zPeriod;
    }

    public void setzPeriod(String zPeriod) {
        this.zPeriod = zPeriod;
    }

    public List<ZHostNameDTO> getZ_hosts_name() {
        return z_hosts_name;
    }

    public void setZ_hosts_name(List<ZHostNameDTO> z_hosts_name) {
        this.z_hosts_name = z_hosts_name;
    }
}
