package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.payment.PaymentInfo;
import fr.brivevio.procaisse.dao.entities.AddressInfo;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * An order (ticket) of the till with its lines and payments. getTotal is the sum of the line
 * values (price x units less the line discount), rounded, less the ticket discount: a percentage
 * of that sum when the type is "pourcentage", else an amount. getTaxes splits that total by tax
 * rate, the ticket discount taken off the lines one by one in infoComparator order (highest value
 * first), as DataLogicSales does when it saves the lines.
 */
public class TicketInfo implements SerializableRead, Serializable, Cloneable {

    /**
     * Values of ticketType. readValues passes RECEIPT_NORMAL as the default for its column.
     */
    public static final int RECEIPT_NORMAL = 0;
    public static final int RECEIPT_REFUND = 1;

    /**
     * Shared by every ticket and copied into caisse by the constructor, so it must be set before
     * tickets are made. Tickets built earlier keep null, and later changes leave existing tickets
     * alone.
     */
    private static String hostname;

    /** Order in which the ticket discount is used up over the lines: the line of highest value first. */
    public static final Comparator<TicketLineInfo> infoComparator = new Comparator<TicketLineInfo>() {
        @Override
        public int compare(TicketLineInfo l1, TicketLineInfo l2) {
            // The arguments are swapped for descending order: values 5 and 12 sort as 12, 5.
            return Double.compare(l2.getValue(), l1.getValue());
        }
    };

    private String id;
    private int ticketType = RECEIPT_NORMAL;
    private int ticketId;
    private String type;
    private String modePayment;
    private String tempsLv;
    private Date date;
    private String activeCash;
    /**
     * Never null: readValues replaces it with an empty set when the column is null or unreadable.
     */
    private Properties attributes = new Properties();
    private UserInfo user;
    /**
     * -1 means none, here and for address, idTable and oldTable.
     */
    private int customerId = -1;
    private CustomerInfo customer;
    private AddressInfo addressInfo;
    private String status = "pending";
    private double total;
    private int address = -1;
    /**
     * Boxed counters start at 0, not null. Setters may still store null, which getPickupId,
     * getNumTable and getEasel_number read as 0.
     */
    private Integer numero_order = 0;
    private int idTable = -1;
    private TableInfo table;
    private double discount;
    /**
     * Only this exact string makes discount a percentage; any other value, null included, makes it
     * an amount.
     */
    private String typeDiscount = "pourcentage";
    private String label_discount;
    private Integer bipper = 0;
    private boolean transferred;
    private String reason_cancel;
    private int invoice;
    private LivreurInfo livreur;
    private int origineCanceledTicket;
    private String origineCanceledTicketString;
    private boolean accepted;
    private boolean paid;
    private Date lastUpdate;
    private Integer couverts = 0;
    private String source_order;
    private String name_customer;
    private Date datePaid;
    private boolean closed;
    private int num_order_kitchen = -1;
    private Integer id_order_kitchen = -1;
    private String ordered_from;
    private String sent_from;
    private String numero_online_order;
    private String numero_platform_order;
    private String id_online_order;
    private boolean print_after_update;
    private Integer num_table = 0;
    private Integer id_shared_order = 0;
    /**
     * Kept as Object; the getter returns its toString, or null.
     */
    private Object idSourceSharedOrder;
    private Date delivered;
    private Date recover_date;
    private Object customer_loyalty_id;
    private boolean customer_loyalty_verified;
    private CustomerLoyalty mCustomerLoyalty;
    private String comment;
    private Object caisse;
    private String num_order_borne;
    private String address_ip_borne;
    private boolean platform_order;
    /**
     * These Object flags count as set only when they hold Boolean.TRUE.
     */
    private Object shared_order;
    private Object error_print_kitchen;
    private Integer easel_number = 0;
    private String store_uber_eat;
    private double tax_ubereat;
    private double total_fee_ubereat;
    private int numberline2;
    private int oldTable = -1;
    private String transactionID;
    private String returnMessage;
    private String source_order_kitchen;

    private List<TicketLineInfo> lines = new ArrayList<>();
    /**
     * Clones of the lines taken by setLines; adding or removing lines afterwards does not change
     * it.
     */
    private List<TicketLineInfo> oldLines = new ArrayList<>();
    private List<PaymentInfo> payments = new ArrayList<>();

    public TicketInfo() {
        // Random id for a new ticket; readValues and setId replace it.
        id = UUID.randomUUID().toString();
        date = new Date();
        caisse = hostname;
    }

    /** Name of this till, given to the tickets it creates. */
    public static void setHostname(String name) {
        hostname = name;
    }

    @Override
    public TicketInfo clone() {
        try {
            // Each line is cloned into a new list. oldLines and payments get new lists holding the
            // same objects, and user, customer and table are shared with the original.
            TicketInfo t = (TicketInfo) super.clone();
            t.attributes = (Properties) attributes.clone();
            t.lines = new ArrayList<>();
            for (TicketLineInfo line : lines) {
                t.lines.add(line.clone());
            }
            t.oldLines = new ArrayList<>(oldLines);
            t.payments = new ArrayList<>(payments);
            return t;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Columns of DataLogicSales.requestTicket; the columns from SENT_FROM on are read when the query has them. */
    @Override
    public void readValues(DataRead dr) throws BasicException {
        id = dr.getString(1);
        ticketType = TicketLineInfo.intValue(dr.getInt(2), RECEIPT_NORMAL);
        ticketId = TicketLineInfo.intValue(dr.getInt(3), 0);
        type = dr.getString(4);
        modePayment = dr.getString(5);
        tempsLv = dr.getString(6);
        date = dr.getTimestamp(7);
        activeCash = dr.getString(8);
        // Reset so a null column gives an empty set rather than one from before.
        attributes = new Properties();
        byte[] img = dr.getBytes(9);
        if (img != null) {
            try {
                attributes.loadFromXML(new ByteArrayInputStream(img));
            } catch (IOException e) {
                // An unreadable XML blob gives empty attributes instead of failing the whole read,
                // dropping any entries loaded before the error.
                attributes = new Properties();
            }
        }
        String userId = dr.getString(10);
        // A user exists only when column 10 has an id; its third value comes from column 37, out
        // of column order.
        user = userId == null ? null : new UserInfo(userId, dr.getString(11), TicketLineInfo.intValue(dr.getInt(37), 0));
        customerId = TicketLineInfo.intValue(dr.getInt(12), -1);
        status = dr.getString(13);
        total = TaxeLine.value(dr.getDouble(14));
        address = TicketLineInfo.intValue(dr.getInt(15), -1);
        numero_order = TicketLineInfo.intValue(dr.getInt(16), 0);
        idTable = TicketLineInfo.intValue(dr.getInt(17), -1);
        discount = TaxeLine.value(dr.getDouble(18));
        typeDiscount = dr.getString(19);
        bipper = TicketLineInfo.intValue(dr.getInt(20), 0);
        transferred = TicketLineInfo.bool(dr.getBoolean(21));
        reason_cancel = dr.getString(22);
        invoice = TicketLineInfo.intValue(dr.getInt(23), 0);
        String livreurId = dr.getString(24);
        livreur = livreurId == null ? null : new LivreurInfo(livreurId, dr.getString(25));
        origineCanceledTicket = TicketLineInfo.intValue(dr.getInt(26), 0);
        // Stored as numbers: any non-zero value means true.
        accepted = TicketLineInfo.intValue(dr.getInt(27), 0) != 0;
        paid = TicketLineInfo.bool(dr.getBoolean(28));
        lastUpdate = dr.getTimestamp(29);
        couverts = TicketLineInfo.intValue(dr.getInt(30), 0);
        source_order = dr.getString(31);
        name_customer = dr.getString(32);
        datePaid = dr.getTimestamp(33);
        closed = TicketLineInfo.intValue(dr.getInt(34), 0) != 0;
        origineCanceledTicketString = dr.getString(35);
        num_order_kitchen = TicketLineInfo.intValue(dr.getInt(36), -1);
        ordered_from = dr.getString(38);
        id_order_kitchen = TicketLineInfo.intValue(dr.getInt(39), -1);
        // The columns after 39 are read only when column 40, 41 or 49 has a value. A query that
        // stops at 39 gives null for all three; a longer one whose three are all null also keeps
        // the defaults.
        if (optional(dr, 40) != null || optional(dr, 41) != null || optional(dr, 49) != null) {
            sent_from = dr.getString(40);
            numero_online_order = dr.getString(41);
            print_after_update = TicketLineInfo.intValue(dr.getInt(42), 0) != 0;
            num_table = TicketLineInfo.intValue(dr.getInt(43), 0);
            numero_platform_order = dr.getString(44);
            label_discount = dr.getString(45);
            id_shared_order = TicketLineInfo.intValue(dr.getInt(46), 0);
            delivered = dr.getTimestamp(47);
            customer_loyalty_id = dr.getString(48);
            customer_loyalty_verified = TicketLineInfo.bool(dr.getBoolean(49));
        }
    }

    /** The value of a trailing column that only some queries select; null when the query stops before it. */
    static Object optional(DataRead dr, int column) {
        try {
            // Any failure counts as absent, so a null here does not tell a missing column from a
            // null value.
            return dr.getObject(column);
        } catch (BasicException | RuntimeException e) {
            return null;
        }
    }

    // ----- lines

    public List<TicketLineInfo> getLines() {
        return lines;
    }

    /** Sets the lines; a copy of them is kept as the old lines, to tell later which were removed. */
    public void setLines(List<TicketLineInfo> lines) {
        // The list itself is kept, so later changes the caller makes to it show here. These lines
        // do not go through setTicket as addLine's do.
        this.lines = lines;
        this.oldLines = new ArrayList<>();
        for (TicketLineInfo line : lines) {
            oldLines.add(line.clone());
        }
    }

    public List<TicketLineInfo> getOldLines() {
        return oldLines;
    }

    /** True when one of the lines holds a product to be paid at the counter. */
    public boolean isValidCaisse(List<TicketLineInfo> lines) {
        // Tests the list passed, not this ticket's lines; an empty list gives false.
        for (TicketLineInfo line : lines) {
            if (line.isAvailable_caisse()) {
                return true;
            }
        }
        return false;
    }

    public TicketLineInfo getLine(int index) {
        return lines.get(index);
    }

    public void addLine(TicketLineInfo line) {
        // Ties the line to this ticket before adding it.
        line.setTicket(id);
        lines.add(line);
    }

    public void removeLine(int index) {
        lines.remove(index);
    }

    public int getLinesCount() {
        return lines.size();
    }

    /** Number of product lines (separators left out). */
    public int getLineSize() {
        int n = 0;
        for (TicketLineInfo line : lines) {
            if (!line.isNext()) {
                n++;
            }
        }
        return n;
    }

    public boolean hasProductWithExludedIngredient() {
        for (TicketLineInfo line : lines) {
            if (!line.isNext() && line.hasExcludedIngredients()) {
                return true;
            }
        }
        return false;
    }

    // ----- amounts

    /** Sum of the line values, without rounding nor ticket discount. */
    public double getRealTotal() {
        double sum = 0;
        for (TicketLineInfo line : lines) {
            if (!line.isNext()) {
                sum += line.getValue();
            }
        }
        return sum;
    }

    public double getSubTotal() {
        // Rounded to the cent: 10.456 becomes 1045.6, then 1046, then 10.46.
        return Math.round(getRealTotal() * 100.0) / 100.0;
    }

    public double getSumTotal() {
        return getSubTotal();
    }

    public String printSubTotal() {
        return Formats.CURRENCY.formatValue(getSubTotal());
    }

    /** The ticket discount as an amount. */
    public double getDiscountAmount() {
        // Derived from the totals: a subtotal of 50.00 with a 10 percent discount gives 45.00, so
        // this returns 5.00.
        return getSubTotal() - getTotal();
    }

    public double getTotal() {
        return computeTotal(lines, typeDiscount, discount);
    }

    /** Sum of the line values rounded to the cent, less the discount: a percentage of it for "pourcentage", else an amount. */
    public static double computeTotal(List<TicketLineInfo> lines, String typeDiscount, double discount) {
        double sum = 0;
        for (TicketLineInfo line : lines) {
            if (!line.isNext()) {
                sum += line.getValue();
            }
        }
        sum = Math.round(sum * 100.0) / 100.0;
        // Percentage: 50.00 with 10 gives 50 - 10 x 50 / 100 = 45.00. Amount: 50.00 with 10 gives
        // 40.00. The result is not rounded again and has no floor, so an amount above the sum
        // gives a negative total.
        return "pourcentage".equals(typeDiscount) ? sum - discount * sum / 100 : sum - discount;
    }

    /** The total stored with the ticket (the TOTAL column), or the computed one for a ticket with lines not yet stored. */
    public double getTotalOrder() {
        // A stored total of exactly 0 on a ticket with lines falls back to the computed one; with
        // no lines the stored value is returned as is.
        return total != 0 || lines.isEmpty() ? total : getTotal();
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * The tax-included total of each rate. The ticket discount is used up over the lines in the
     * order of infoComparator, as the saved lines take it.
     */
    public List<TaxLineInfo> getTaxes() {
        Map<Double, TaxLineInfo> taxes = new LinkedHashMap<>();
        // What the lines must give up: the ticket discount plus the gap left by rounding to the
        // cent. Lines of 30 and 20 with 10 percent off give 50 - 45 = 5.
        double rest = getRealTotal() - getTotal();
        // Sorted copy, so the ticket's own order of lines is left alone.
        List<TicketLineInfo> sorted = new ArrayList<>(lines);
        sorted.sort(infoComparator);
        for (TicketLineInfo line : sorted) {
            if (line.isNext()) {
                continue;
            }
            double value = line.getValue();
            // A line takes no more than its own value and never a negative share. With 5 to give
            // up, the 30 line becomes 25 and the 20 line stays 20.
            double share = Math.min(Math.max(rest, 0), Math.max(value, 0));
            rest -= share;
            // A line without a tax category goes to a rate-0 group with null id and name.
            TaxInfo tax = line.getTaxInfo() != null ? line.getTaxInfo() : new TaxInfo(null, null, 0.0);
            // Grouped by rate, not by id: two categories with the same rate share the group of the
            // first one met. Groups keep the order in which their rate first appears in the sorted
            // lines.
            TaxLineInfo taxLine = taxes.get(tax.getRate());
            if (taxLine == null) {
                taxLine = new TaxLineInfo(tax, 0);
                taxes.put(tax.getRate(), taxLine);
            }
            taxLine.add(value - share);
        }
        return new ArrayList<>(taxes.values());
    }

    public double getTax() {
        double sum = 0;
        // Each rate's tax is worked out from its tax-included sum; the total is not rounded.
        for (TaxLineInfo tax : getTaxes()) {
            sum += tax.getAmount();
        }
        return sum;
    }

    /** Loyalty points spent on the lines. */
    public double getTotalPoint() {
        double sum = 0;
        for (TicketLineInfo line : lines) {
            sum += line.getPoints_loyalty();
        }
        return sum;
    }

    /** Change to give back: what was handed over beyond the amounts of the payments. */
    public double getRetourMonnaie() {
        double change = 0;
        for (PaymentInfo p : payments) {
            // Per payment, only what was handed over beyond its amount counts: 50.00 for 42.30
            // gives 7.70. A payment short of its amount adds 0 rather than lowering another
            // payment's change.
            change += Math.max(0, p.getPaid() - p.getTotal());
        }
        return change;
    }

    public String printRetourMonnaie() {
        return Formats.CURRENCY.formatValue(getRetourMonnaie());
    }

    public int getLinesNotPaidCount() {
        int n = 0;
        for (TicketLineInfo line : lines) {
            if (!line.isNext() && !line.isPaid()) {
                n++;
            }
        }
        return n;
    }

    /** Number of articles: the units of the product lines. */
    public int getNbrArticles() {
        double n = 0;
        for (TicketLineInfo line : lines) {
            if (!line.isNext()) {
                n += line.getMultiply();
            }
        }
        // Units are summed as doubles, then rounded: 0.5 and 2 give 2.5, returned as 3.
        return (int) Math.round(n);
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }

    public String printTotalOrder() {
        return Formats.CURRENCY.formatValue(getTotalOrder());
    }

    public String printDiscount() {
        return Formats.CURRENCY.formatValue(getDiscountAmount());
    }

    public List<PaymentInfo> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentInfo> payments) {
        this.payments = payments;
    }

    public void resetPayments() {
        payments = new ArrayList<>();
    }

    // ----- numbers and texts

    /** The order number, after the till name. */
    public String getNumberOrder() {
        return getNumberOrder(true, false);
    }

    /** The order number, after the till name when asked, and followed by the hour of the order when asked. */
    public String getNumberOrder(boolean withCaisse, boolean withHour) {
        // Till name and number are joined with no separator: till C1 and order 42 give C142, or
        // C142 - 13:05 with the hour.
        String number = (withCaisse && caisse != null ? caisse.toString() : "") + numero_order;
        if (withHour && date != null) {
            // A new formatter on each call, since SimpleDateFormat cannot be shared between
            // threads; it uses the default time zone.
            number += " - " + new SimpleDateFormat("HH:mm").format(date);
        }
        return number;
    }

    public String getNumberOrderWithHour() {
        return getNumberOrder(true, true);
    }

    /** The number printed on tickets: the till name, the order number and its hour. */
    public String getNumberOrderToPrint() {
        return getNumberOrder(true, true);
    }

    public String getNumberOrderTorint() {
        return getNumberOrderToPrint();
    }

    public String getNameUser() {
        return user == null ? "" : user.getName();
    }

    public int getPickupId() {
        // A null order number reads as 0.
        return numero_order == null ? 0 : numero_order;
    }

    public String getCustomerName() {
        // The linked customer's name wins over the name typed on the order.
        return customer != null ? customer.getName() : name_customer;
    }

    /** A delivery or pick-up set for later than the order time. */
    public boolean isDelayed() {
        // Strictly later: equal times, or a null on either side, give false.
        return delivered != null && date != null && delivered.after(date);
    }

    public void setNowAsDate() {
        date = new Date();
    }

    /**
     * Names of the fields that toString gives, in the same order.
     */
    public String getEntete() {
        return "id, type ticket, numero, type commande, date, utilisateur, statut, total, remise, type remise, payee";
    }

    @Override
    public String toString() {
        // Uses getTotalOrder, so a stored total wins over the computed one.
        return id + "," + ticketType + "," + numero_order + "," + type + "," + (date == null ? "" : Formats.TIMESTAMP.formatValue(date)) + ","
                + (user == null ? "" : user.getName()) + "," + status + "," + getTotalOrder() + "," + discount + "," + typeDiscount + "," + paid;
    }

    // ----- accessors

    public String getId() {
        return id;
    }

    /** Gives the ticket a new id. */
    public void setId() {
        // A clone keeps the id of its source; this gives it a new random one.
        this.id = UUID.randomUUID().toString();
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModePayment() {
        return modePayment;
    }

    public void setModePayment(String modePayment) {
        this.modePayment = modePayment;
    }

    public String getTempsLv() {
        return tempsLv;
    }

    public void setTempsLv(String tempsLv) {
        this.tempsLv = tempsLv;
    }

    public Date getDate() {
        return date;
    }

    public Date getM_dDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getActiveCash() {
        return activeCash;
    }

    public void setActiveCash(String activeCash) {
        this.activeCash = activeCash;
    }

    public Properties getProperties() {
        return attributes;
    }

    public Properties getAttributes() {
        return attributes;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public int getCustomerId() {
        // The linked customer's id wins over customerId; -1 when neither is set.
        return customer != null && customer.getId() != null ? customer.getId() : customerId;
    }

    public CustomerInfo getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerInfo customer) {
        this.customer = customer;
    }

    public String getCustomerPhone() {
        return customer != null ? customer.getPhone() : null;
    }

    public int getAddress() {
        // The address object's id wins over the stored number; -1 when neither is set.
        return addressInfo != null && addressInfo.getId() != null ? addressInfo.getId() : address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getNumero_order() {
        return numero_order;
    }

    public void setNumero_order(Integer numero_order) {
        this.numero_order = numero_order;
    }

    public int getIdTable() {
        // The table object's id wins over idTable.
        return table != null ? table.getId() : idTable;
    }

    public TableInfo getTable() {
        return table;
    }

    public void setTable(TableInfo table) {
        this.table = table;
    }

    public int getNumTable() {
        // The table object's number if set, else num_table, and 0 when that is null.
        return table != null ? table.getNumber() : num_table == null ? 0 : num_table;
    }

    public int getOldTable() {
        return oldTable;
    }

    public void setOldTable(int oldTable) {
        this.oldTable = oldTable;
    }

    public Integer getNum_table() {
        return num_table;
    }

    public void setNum_table(Integer num_table) {
        this.num_table = num_table;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getTypeDiscount() {
        return typeDiscount;
    }

    public void setTypeDiscount(String typeDiscount) {
        this.typeDiscount = typeDiscount;
    }

    public String getLabel_discount() {
        return label_discount;
    }

    public void setLabel_discount(String label_discount) {
        this.label_discount = label_discount;
    }

    public Integer getBipper() {
        return bipper;
    }

    public void setBipper(Integer bipper) {
        this.bipper = bipper;
    }

    public String getReason_cancel() {
        return reason_cancel;
    }

    public void setReason_cancel(String reason_cancel) {
        this.reason_cancel = reason_cancel;
    }

    /** Id of the invoice made for the ticket, 0 when none. */
    public int getInvoice() {
        return invoice;
    }

    public LivreurInfo getLivreur() {
        return livreur;
    }

    public void setLivreur(LivreurInfo livreur) {
        this.livreur = livreur;
    }

    public int getOrigineCanceledTicket() {
        return origineCanceledTicket;
    }

    public String getOrigineCanceledTicketString() {
        return origineCanceledTicketString;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Integer getCouverts() {
        return couverts;
    }

    public void setCouverts(Integer couverts) {
        this.couverts = couverts;
    }

    public String getSource_order() {
        return source_order;
    }

    public void setSource_order(String source_order) {
        this.source_order = source_order;
    }

    public String getName_customer() {
        return name_customer;
    }

    public void setName_customer(String name_customer) {
        this.name_customer = name_customer;
    }

    public Date getDatePaid() {
        return datePaid;
    }

    public void setDatePaid(Date datePaid) {
        this.datePaid = datePaid;
    }

    public boolean getClosed() {
        return closed;
    }

    public int getNum_order_kitchen() {
        return num_order_kitchen;
    }

    public void setNum_order_kitchen(int num_order_kitchen) {
        this.num_order_kitchen = num_order_kitchen;
    }

    public Integer getId_order_kitchen() {
        return id_order_kitchen;
    }

    public void setId_order_kitchen(Integer id_order_kitchen) {
        this.id_order_kitchen = id_order_kitchen;
    }

    public String getOrdered_from() {
        return ordered_from;
    }

    public void setOrdered_from(String ordered_from) {
        this.ordered_from = ordered_from;
    }

    public String getSent_from() {
        return sent_from;
    }

    public void setSent_from(String sent_from) {
        this.sent_from = sent_from;
    }

    public String getNumero_online_order() {
        return numero_online_order;
    }

    public void setNumero_online_order(String numero_online_order) {
        this.numero_online_order = numero_online_order;
    }

    public String getNumero_platform_order() {
        return numero_platform_order;
    }

    public void setNumero_platform_order(String numero_platform_order) {
        this.numero_platform_order = numero_platform_order;
    }

    public String getId_online_order() {
        return id_online_order;
    }

    public void setId_online_order(String id_online_order) {
        this.id_online_order = id_online_order;
    }

    public Integer getId_shared_order() {
        return id_shared_order;
    }

    public void setId_shared_order(Integer id_shared_order) {
        this.id_shared_order = id_shared_order;
    }

    public String getIdSourceSharedOrder() {
        return idSourceSharedOrder == null ? null : idSourceSharedOrder.toString();
    }

    public void setIdSourceSharedOrder(Object idSourceSharedOrder) {
        this.idSourceSharedOrder = idSourceSharedOrder;
    }

    public boolean isShared_order() {
        // Only a Boolean true counts: a 1 or the text true stays false.
        return Boolean.TRUE.equals(shared_order);
    }

    public void setShared_order(Object shared_order) {
        this.shared_order = shared_order;
    }

    public Date getDelivered() {
        return delivered;
    }

    public void setDelivered(Date delivered) {
        this.delivered = delivered;
    }

    public Date getRecover_date() {
        return recover_date;
    }

    public void setRecover_date(Date recover_date) {
        this.recover_date = recover_date;
    }

    public String getCustomer_loyalty_id() {
        return customer_loyalty_id == null ? null : customer_loyalty_id.toString();
    }

    public void setCustomer_loyalty_id(Object customer_loyalty_id) {
        this.customer_loyalty_id = customer_loyalty_id;
    }

    public boolean isCustomer_loyalty_verified() {
        return customer_loyalty_verified;
    }

    public void setCustomer_loyalty_verified(boolean customer_loyalty_verified) {
        this.customer_loyalty_verified = customer_loyalty_verified;
    }

    public CustomerLoyalty getmCustomerLoyalty() {
        return mCustomerLoyalty;
    }

    public void setmCustomerLoyalty(CustomerLoyalty mCustomerLoyalty) {
        this.mCustomerLoyalty = mCustomerLoyalty;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCaisse() {
        return caisse == null ? null : caisse.toString();
    }

    public void setCaisse(Object caisse) {
        this.caisse = caisse;
    }

    public String getNum_order_borne() {
        return num_order_borne;
    }

    public void setNum_order_borne(String num_order_borne) {
        this.num_order_borne = num_order_borne;
    }

    public String getAddress_ip_borne() {
        return address_ip_borne;
    }

    public void setAddress_ip_borne(String address_ip_borne) {
        this.address_ip_borne = address_ip_borne;
    }

    public boolean isPlatform_order() {
        return platform_order;
    }

    public void setPlatform_order(boolean platform_order) {
        this.platform_order = platform_order;
    }

    public void setError_print_kitchen(Object error_print_kitchen) {
        this.error_print_kitchen = error_print_kitchen;
    }

    public boolean isError_print_kitchen() {
        return Boolean.TRUE.equals(error_print_kitchen);
    }

    public void setEasel_number(Integer easel_number) {
        this.easel_number = easel_number;
    }

    public int getEasel_number() {
        return easel_number == null ? 0 : easel_number;
    }

    public void setStore_uber_eat(String store_uber_eat) {
        this.store_uber_eat = store_uber_eat;
    }

    public String getStore_uber_eat() {
        return store_uber_eat;
    }

    public double getTax_ubereat() {
        return tax_ubereat;
    }

    public void setTax_ubereat(double tax_ubereat) {
        this.tax_ubereat = tax_ubereat;
    }

    public double getTotal_fee_ubereat() {
        return total_fee_ubereat;
    }

    public void setTotal_fee_ubereat(double total_fee_ubereat) {
        this.total_fee_ubereat = total_fee_ubereat;
    }

    public int getNumberline2() {
        return numberline2;
    }

    public void setNumberline2(int numberline2) {
        this.numberline2 = numberline2;
    }

    /** Transaction id and answer of the card terminal for this ticket. */
    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getSource_order_kitchen() {
        // Falls back to the till name when no kitchen source was set.
        return source_order_kitchen != null ? source_order_kitchen : getCaisse();
    }
}
