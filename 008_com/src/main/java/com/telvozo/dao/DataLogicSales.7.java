package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerWriteBasicExt;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.metadata.TableDefinition;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.SentenceExec;
import com.procaisse.db.sql.SentenceExecTransaction;
import fr.brivevio.norm.beans.GrandTotalTicket;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

public class DataLogicSales extends BeanFactoryDataSingle {

    protected Session s;
    protected Datas[] paymenttabledatas;
    protected PreparedStatement pstmt;

    private int idTicketLine;
    private boolean STOCK_ENABLED;
    private String requestGrandToTalTicket;

    // Ajouter une méthode pour mettre à jour un ticket
    public final void updateTicket(final TicketInfo ticket, final String location, final String livreurID, final AppUser user, boolean add_log) throws BasicException, SQLException {

        // update du ticket
        new PreparedSentence(s, "UPDATE  TICKETS SET  total = ?, livreur = ?, tempsLv = ?, modePayment = ?, discount = ?, typediscount = ?, bipper = ?, last_update = ?, couverts = ?, type = ?, PRINT_AFTER_UPDATE = 0 WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    // Amounts are rounded before they are stored. PRINT_AFTER_UPDATE is reset to 0
                    // on every update.
                    public void writeValues() throws BasicException {
                        setDouble(1, NumericUtils.round(ticket.getTotal()));
                        // livreurID comes from the argument, not from the ticket.
                        setString(2, livreurID);
                        setString(3, ticket.getTempsLv());
                        setString(4, ticket.getModePayment());
                        setDouble(5, NumericUtils.round(ticket.getDiscount()));
                        setString(6, ticket.getTypeDiscount());
                        setInt(7, ticket.getBipper());
                        setTimestamp(8, ticket.getLastUpdate());
                        setInt(9, ticket.getCouverts());
                        setString(10, ticket.getType());
                        setString(11, ticket.getId());
                    }
                });

        // Si c'est une commande à table
        if (ticket.getTable() != null) {

            // update de l'id table
            new PreparedSentence(s, "UPDATE  TICKETS SET idTable = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        public void writeValues() throws BasicException {
                            setInt(1, ticket.getTable().getId());
                            setString(2, ticket.getId());
                        }
                    });

            // On libére l'ancienne table
            new PreparedSentence(s, "UPDATE  TABLES SET available = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        public void writeValues() throws BasicException {
                            setBoolean(1, true);
                            setInt(2, ticket.getOldTable());
                        }
                    });

            // On réserve la nouvelle table
            new PreparedSentence(s, "UPDATE  TABLES SET available = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        // This runs after the old table is freed, so a ticket that stays on the
                        // same table ends up reserved again rather than left available.
                        public void writeValues() throws BasicException {
                            setBoolean(1, false);
                            setInt(2, ticket.getTable().getId());
                        }
                    });
        }

        // Si on update le customer du ticket
        if (ticket.getCustomerId() != -1) {

            // update de l'id customer
            new PreparedSentence(s, "UPDATE  TICKETS SET CUSTOMER = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        // A customer ID of -1 leaves the stored customer untouched, so this path
                        // never clears it.
                        public void writeValues() throws BasicException {
                            setInt(1, ticket.getCustomerId());
                            setString(2, ticket.getId());
                        }
                    });
        }

        // Stored lines are matched to the ticket's lines by ID, and any stored line no longer
        // present is deleted. The scan does not stop at the first match, so repeated IDs still
        // count as found.
        for (TicketLineInfo ticketLine : getTicketLine(ticket.getId())) {

            int found = -1;

            for (TicketLineInfo l : ticket.getLines()) {
                if (ticketLine.getID() == l.getID()) {
                    found = 1;
                }
            }

            // Si la ligne n'existe plus
            if (found == -1) {

                // Appel classe log_panier
                if (!ticketLine.isNext() && add_log) {

                    // A removal is logged only for lines that are not next lines, only when
                    // add_log is set, and only when the product still resolves. In every case the
                    // line is deleted.
                    ProductInfoExt productTmp = getProductInfoById(ticketLine.getProductID());

                    if (productTmp != null) {

                        LogPanier panier = new LogPanier(user.getId(), ticket.getNumero_order(), ticketLine.getMultiply(), ticketLine.getPrice(), productTmp.getName(), ticketLine.getValueDiscount(), ticketLine.getLabelDiscount());
                        addLog(panier);

                    }

                }

                // The row is deleted even when no log entry was written.
                deleteTicketLine(ticketLine);
            }
        }

        // Parcours des lignes extérieurs
        for (TicketLineInfo ticketLine : getTicketLineExterne(ticket.getId())) {

            int found = -1;

            for (TicketLineInfo l : ticket.getLines()) {

                // External lines are matched by product ID among the ticket's diver lines, not by
                // line ID.
                if (l.isDiver() && ticketLine.getProductID() == l.getProductID()) {
                    found = 1;
                }

            }

            // Si la ligne n'existe plus
            if (found == -1) {
                // Every stored row for that product ID is deleted at once.
                deleteTicketLineExterne(ticketLine.getProductID());
            }
        }

        // Parcours des lignes du ticket
        for (TicketLineInfo l : ticket.getLines()) {

            // Si la ligne vient d'un logiciel extérieur
            if (l.getProductID() != -1 && !l.isNext() && l.isDiver()) {
                // Diver lines that already carry a product ID are updated here. Those still at -1
                // are inserted in the last loop.
                updateProductDivers(l);
            }

            // Update TicketLine
            if (l.getID() != -1 && !l.isNext() && !l.isDiver()) {

                // Update de la ligne ticket
                new PreparedSentence(s, "UPDATE  TICKETLINES SET UNITS = ?, PRICE = ?,  htAmount = ?, taxAmount = ?, note = ?, discount = ?, label_discount = ?, place_served = ?, time_served = ?, numero_line = ?, label = ?, TYPE_DISCOUNT = ?, PROMO_PRODUCT = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            public void writeValues() throws BasicException {
                                setDouble(1, NumericUtils.round(l.getMultiply()));
                                setDouble(2, NumericUtils.round(l.getPrice()));
                                setDouble(3, NumericUtils.round(l.getHtAmount()));
                                setDouble(4, NumericUtils.round(l.getTaxAmount()));
                                setString(5, l.getNote());
                                setDouble(6, NumericUtils.round(l.getValueDiscount()));
                                setString(7, l.getLabelDiscount());
                                setString(8, l.getPlace_served());
                                setString(9, l.getTime_served());
                                setInt(10, l.getNumero_line());
                                setBoolean(11, l.isLabel());
                                setString(12, l.getType_discount());
                                setBoolean(13, l.isPromo_product());
                                setInt(14, l.getID());
                            }
                        });

                // Changement du stock du produit
                double diff = l.getOldMultiply() - l.getMultiply();

                if (STOCK_ENABLED) {
                    // changeStockProduct receives the removed quantity, which is negative when the
                    // quantity grew.
                    changeStockProduct(l, diff);
                }

                // Si on enleve des produits
                if (l.getOldMultiply() > l.getMultiply()) {

                    // This copy logs only the removed part at the old price and discount. For
                    // example, going from 5 units to 3 logs 2 units at the price they were sold
                    // at.
                    TicketLineInfo line = new TicketLineInfo(l);

                    line.setMultiply(l.getOldMultiply() - l.getMultiply());

                    line.setPrice(l.getOldPrice());
                    line.setDiscount(l.getOldDiscount());
                    line.setLabelDiscount(l.getOldLabelDiscount());

                    // Classe qui sauvegarde les logs_panier
                    if (add_log) {

                        ProductInfoExt productTmp = getProductInfoById(line.getProductID());

                        if (productTmp != null) {

                            LogPanier panier = new LogPanier(user.getId(), ticket.getNumero_order(),
                                    line.getMultiply(), line.getPrice(),
                                    productTmp.getName(), line.getValueDiscount(), line.getLabelDiscount());

                            addLog(panier);
                        }
                    }

                }

                // Recherche des nouveaux ingredient
                for (ItemOrderInfo ingredient : l.getListIngredients()) {
                    int found = -1;

                    // Ingredients count as the same only when card ID, product ID, supplement and
                    // card index all match. Additions run before the deletion pass below, which
                    // reads again, so a row just added matches there and is kept.
                    for (ItemOrderInfo itemOrder : getIngredientsTicket(l.getID())) {

                        if (ingredient.getIdCarte() == itemOrder.getIdCarte()
                                && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                && ingredient.getSupplement() == itemOrder.getSupplement()
                                && ingredient.getIndex_carte() == itemOrder.getIndex_carte()) {
                            found = 1;
                        }
                    }

                    // Si le produit n'existe pas
                    if (found == -1) {
                        // New ingredient rows are attached to the existing line ID.
                        addIngredientLine(ingredient, l.getID());
                    }

                }

                // Recherche des ingredients supprimés
                for (ItemOrderInfo itemOrder : getIngredientsTicket(l.getID())) {
                    int found = -1;

                    for (ItemOrderInfo ingredient : l.getListIngredients()) {

                        if (ingredient.getIdCarte() == itemOrder.getIdCarte()
                                && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                && ingredient.getSupplement() == itemOrder.getSupplement()
                                && ingredient.getIndex_carte() == itemOrder.getIndex_carte()) {
                            found = 1;
                        }
                    }

                    // Si un ingrédient à été supprimé
                    if (found == -1) {
                        // Rows are deleted by their own ID, not by line.
                        deleteIngredientTicket(itemOrder.getId());
                    }

                }

                // Recherche des nouveaux suppléments
                for (OptionItemOrder supplement : l.getListSupplements()) {
                    int found = -1;

                    for (OptionItemOrder itemOrder : getOptionTicket(l.getID())) {
                        if (supplement.getIdCarte() == itemOrder.getIdCarte()
                                && supplement.getIdProduct() == itemOrder.getIdProduct()
                                && supplement.getSupplement() == itemOrder.getSupplement()
                                && supplement.getIndex_carte() == itemOrder.getIndex_carte()) {
                            found = 1;
                        }
                    }

                    // Supplements already stored are updated in place. Ingredients are only ever
                    // added or removed.
                    if (found == -1) {
                        addOptionLine(supplement, l.getID());
                    } else {
                        // The update uses the incoming supplement values.
                        updateOptionTicket(supplement);
                    }
                }

                // Recherche des suppléments supprimés
                for (OptionItemOrder itemOrder : getOptionTicket(l.getID())) {
                    int found = -1;

                    for (OptionItemOrder supplement : l.getListSupplements()) {

                        if (supplement.getIdCarte() == itemOrder.getIdCarte()
                                && supplement.getIdProduct() == itemOrder.getIdProduct()
                                && supplement.getSupplement() == itemOrder.getSupplement()
                                && supplement.getIndex_carte() == itemOrder.getIndex_carte()) {
                            found = 1;
                        }
                    }

                    if (found == -1) {
                        deleteOptionTicket(itemOrder.getId());
                    }

                }

                // Recherche des nouveaux produits en promotion
                for (ProductTicket product : l.getListProducts()) {

                    int found = -1;

                    // Promotion products are matched on product ID, card ID and card index only,
                    // without the supplement.
                    for (ProductTicket productExist : getProductsTicket(l.getID())) {

                        if (product.getIdProduct() == productExist.getIdProduct()
                                && product.getIdCarte() == productExist.getIdCarte()
                                && product.getIndex_carte() == productExist.getIndex_carte()) {
                            found = 1;
                        }

                    }

                    // Si c'est un nouveau produit
                    if (found == -1) {
                        addProductLine(product, l.getID());
                    }

                }

                // Recherche des produits en promotions supprimés
                for (ProductTicket productExist : getProductsTicket(l.getID())) {

                    int found = -1;

                    for (ProductTicket product : l.getListProducts()) {

                        if (product.getIdProduct() == productExist.getIdProduct()
                                && product.getIdCarte() == productExist.getIdCarte()
                                && product.getIndex_carte() == productExist.getIndex_carte()) {
                            found = 1;
                        }
                    }

                    // Si le produit existe plus
                    if (found == -1) {

                        // Suppression du produit en promotion
                        new PreparedSentence(s, "DELETE FROM Product_ticket WHERE id = ? ", SerializerWriteParams.INSTANCE)
                                .exec(new DataParams() {
                                    public void writeValues() throws BasicException {
                                        setInt(1, productExist.getId());
                                    }
                                });

                    }

                }

            }

        }

        // New lines are inserted only after every existing line has been updated. Lines with ID -1
        // would never match stored rows in the loops above.
        for (TicketLineInfo l : ticket.getLines()) {

            // Recherche des nouvelles lignes
            if (l.getID() == -1 && l.isNext()) {
                // This runs once for each new next line, and each call gets the whole ticket
                // rather than the line.
                addNextLine(ticket);
            }

            if (l.getID() == -1 && !l.isNext() && !l.isDiver()) {
                addTicketLine(ticket, l);
            }

            // Diver lines are inserted only while their product ID is still -1. Once they have
            // one, they go through updateProductDivers instead.
            if (l.getProductID() == -1 && !l.isNext() && l.isDiver()) {
                addProductDivers(ticket, l);
            }

        }

        // Affectation d'une note à une table
        if ((ticket.getTable() == null && ticket.getOldTable() != 0)
                || (ticket.getTable() != null && ticket.getTable().getId() != ticket.getOldTable())) {
            // A journal event is written when the ticket leaves a table or moves to a different
            // one. A failure here is only logged, so the ticket changes above are kept.
            try {

                int numeroDocument = getDocumentTicket(ticket.getId()).getId();

                Journal.writeToJET(new Event(430, "Modification note", AppLocal.user.getId(), "Affection d'une note à une table ", new Date().getTime(), String.valueOf(numeroDocument)));

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Each call consumes the next PICKUP_NUMBER value.
     */
    public final Integer getNextPickupIndex() throws BasicException {
        return (Integer) s.DB.getSequenceSentence(s, "PICKUP_NUMBER").find();
    }

    /**
     * Sales and refunds both number their tickets from TICKETSNUM.
     */
    public final Integer getNextTicketIndex() throws BasicException {
        return (Integer) s.DB.getSequenceSentence(s, "TICKETSNUM").find();
    }

    public final Integer getNextTicketRefundIndex() throws BasicException {
        return (Integer) s.DB.getSequenceSentence(s, "TICKETSNUM_REFUND").find();
    }

    /**
     * Types 2 and 3 share this sequence.
     */
    public final Integer getNextTicketPaymentIndex() throws BasicException {
        return (Integer) s.DB.getSequenceSentence(s, "TICKETSNUM_PAYMENT").find();
    }

    /**
     * Both inserts run in one transaction. The RECEIPTS row is written first because the PAYMENTS
     * row points to it through index 0. The indexes into paymenttabledatas are 0 receipt ID, 1
     * money, 2 date, 3 payment ID, 4 payment, 5 total and 6 notes. The PAYMENTS row count is
     * returned.
     */
    public final SentenceExec getPaymentMovementInsert() {
        return new SentenceExecTransaction(s) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                new PreparedSentence(DataLogicSales.this.s, "INSERT INTO RECEIPTS (ID, MONEY, DATENEW) VALUES (?, ?, ?)", new SerializerWriteBasicExt(paymenttabledatas, new int[]{0, 1, 2})).exec(params);
                return new PreparedSentence(DataLogicSales.this.s, "INSERT INTO PAYMENTS (ID, RECEIPT, PAYMENT, TOTAL, NOTES) VALUES (?, ?, ?, ?, ?)", new SerializerWriteBasicExt(paymenttabledatas, new int[]{3, 0, 4, 5, 6})).exec(params);
            }
        };
    }

    /**
     * This deletes in the reverse order of the insert, payments before the receipt they reference,
     * inside one transaction.
     */
    public final SentenceExec getPaymentMovementDelete() {
        return new SentenceExecTransaction(s) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                new PreparedSentence(DataLogicSales.this.s, "DELETE FROM PAYMENTS WHERE ID = ?", new SerializerWriteBasicExt(paymenttabledatas, new int[]{3})).exec(params);
                return new PreparedSentence(DataLogicSales.this.s, "DELETE FROM RECEIPTS WHERE ID = ?", new SerializerWriteBasicExt(paymenttabledatas, new int[]{0})).exec(params);
            }
        };
    }

    /**
     * This describes LOCATIONS with three string columns, keyed on column 0 (ID).
     */
    public final TableDefinition getTableLocations() {
        return new TableDefinition(s,
                "LOCATIONS",
                new String[]{"ID", "NAME", "ADDRESS",},
                new String[]{"ID", AppLocal.getIntString("label.locationname"), AppLocal.getIntString("label.locationaddress")},
                new Datas[]{Datas.STRING, Datas.STRING, Datas.STRING},
                new Formats[]{Formats.STRING, Formats.STRING, Formats.STRING},
                new int[]{0});
    }

	/**
	 * This returns the first GRAND_TOTAL row only.
	 */
	public GrandTotalTicket getFirstTotalTicket() throws BasicException {
        // requestGrandToTalTicket supplies the select list and must end with a space before FROM.
        // Rows are ordered by timestampGDH, so the oldest grand total is returned, or null when
        // the table is empty.
        List<GrandTotalTicket> listTotaux = new PreparedSentence(s,
                requestGrandToTalTicket + "FROM GRAND_TOTAL ORDER BY timestampGDH FETCH FIRST 1 rows only ",
                null, GrandTotalTicket.getSerializerRead()).list();
        if (listTotaux.size() > 0) {
            return listTotaux.get(0);
        } else
            return null;
    }

    // Gestion des promotions
    private void addProductLine(final ProductTicket product, final int idLine) throws SQLException {

        String SQL = "INSERT INTO Product_ticket (idCarte, nameCarte, idProduct, nameProduct, idTicketLine, numberoproduct, price, index_carte) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

        // Plain JDBC is used here so the generated key can be read back. That key is then stored
        // on the product.
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setInt(1, product.getIdCarte());
        pstmt.setString(2, product.getNameCarte());
        pstmt.setInt(3, product.getIdProduct());
        pstmt.setString(4, product.getNameProduct());
        pstmt.setInt(5, idLine);
        pstmt.setInt(6, product.getNumberProduct());
        pstmt.setDouble(7, product.getPriceProduct());
        pstmt.setInt(8, product.getIndex_carte());
        pstmt.executeUpdate();

        // On récupére le dernier ID autoincrémenté
        ResultSet rs = pstmt.getGeneratedKeys();

        // This stays 0 when the driver returns no key, and the product then gets ID 0.
        int id_item = 0;

        if (rs.next()) {
            int last_inserted_id = (rs.getInt(1));
            id_item = last_inserted_id;
        }

        product.setId(id_item);

    }

    // Statut paid des tickets
    private String getTicketStatus(TicketInfo ticket) throws BasicException {

        String statut = "";

        // A ticket ID is assigned only once, while it is still 0. Types 0 and 1 draw from
        // TICKETSNUM, types 2 and 3 from TICKETSNUM_PAYMENT, and any other type throws. A ticket
        // that already has an ID is always reported as "paid", even a refund.
        if (ticket.getTicketId() == 0) {

            // Calcul the ticket id and set the payment status
            switch (ticket.getTicketType()) {
                case 0:
                    // Sale tickets and refunds share numbering.
                    ticket.setTicketId(getNextTicketIndex());
                    statut = "paid";
                    break;
                case 1:
                    ticket.setTicketId(getNextTicketIndex());
                    statut = "Refund";
                    break;
                case 2:
                    ticket.setTicketId(getNextTicketPaymentIndex());
                    statut = "paid";
                    break;
                case 3:
                    statut = "paid";
                    ticket.setTicketId(getNextTicketPaymentIndex());
                    break;
                default:
                    statut = "paid";
                    // The exception leaves the ticket ID at 0.
                    throw new BasicException();
            }
        } else {
            statut = "paid";
        }

        return statut;
    }

    private Date getscheduledDate(Date orderTime, String tempsLv) {

        // A null tempsLv adds 0 minutes, so the order time comes back unchanged.
        int min = 0;

        // Parse la chaine de caractère pour extraire le nombre de minutes
        if (tempsLv != null) {
            // Every non-digit character is stripped before parsing. "30 min" gives 30, but "1h30"
            // gives 130. A string with no digits leaves an empty string, and parseInt throws
            // NumberFormatException on it.
            min = Integer.parseInt(tempsLv.replaceAll("[^0-9]", ""));
        }

        // addMinutes returns a new Date. The caller's Date object is not modified.
        orderTime = org.apache.commons.lang.time.DateUtils.addMinutes(orderTime, min);

        return orderTime;
    }

}
