package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.GrandTotalTicket;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import fr.brivevio.procaisse.services.CustomerService;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class DataLogicSales extends BeanFactoryDataSingle {

    protected Session s;
    protected int numLine;

    private double totalHT;
    private double cumulPerpetualTicket;
    private double cumulPerpetualReelTicket;
    private int idDocument;
    private int numeroLine;
    private Double restReduction;
    protected String requestTicket;
    protected String requestSuplementLine;
    private String requestLine;

    private CustomerService mCustomerService = CustomerService.getInstance();
    private String requestIngredientLine;
    private String requestProductTicket;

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
            if (ticket.getTicketType() == 1) {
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
            if (ticket.getTicketType() != 1 && ticket.getCustomer() != null && ticket.getCustomer().getLoyaltyCardCollection() != null && !ticket.getCustomer().getLoyaltyCardCollection().isEmpty()) {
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

                if (ticket.getTicketType() != 1) {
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
                if (ticket.getTicketType() == 1) {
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

        final boolean isRefund = ticket.getTicketType() == 1;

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

                if (ticket.getTicketType() == 1) {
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


}
