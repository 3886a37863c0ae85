package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.Document;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.GrandTotalTicket;
import fr.brivevio.procaisse.services.CustomerService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Sales ticket persistence. The counters, totals and cumulative fields are overwritten on every
 * paidTicketAttente call, and the method runs its steps against them in order.
 */
public class DataLogicSales extends BeanFactoryDataSingle {
    protected Session s;
    protected int numLine;
    private double totalHT;

    /** Cumulative   */
    private double cumulPerpetualTicket;
    private double cumulPerpetualReelTicket;

    /** Document   */
    private int idDocument;
    /**
     * The TVA
     */
    private double totalTVA5;
    private double totalTVA10;
    private double totalTVA20;
    private int numeroLine;
    private Double restReduction;
    protected String requestSuplementLine;
    private String requestLine;
    /**
     * Is stock enabled
     */
    private boolean STOCK_ENABLED;

    private CustomerService mCustomerService = CustomerService.getInstance();
    private String requestIngredientLine;
    private double totalTVA0;
    private double totalTVA_7_7;
    private double totalTVA_2_5;
    private double totalTVA_2_1;
    private double totalTVA_8_5;
    private String requestProductTicket;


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
}
