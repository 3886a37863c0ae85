package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.service.DeletionDetecter;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import fr.brivevio.procaisse.services.CustomerService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class DataLogicSales extends BeanFactoryDataSingle{

    private DeletionDetecter detecter;
    protected Session s; 
    protected PreparedStatement pstmt;
    
    /**
     * These fields feed the private addGrandTotalTicket overload and must hold the current
     * ticket's values when it runs.
     */
    private double cumulPerpetualTicket;
    private double cumulPerpetualReelTicket;
    
    private int idDocument;
    private int idTicketLine;
    
    private double totalTVA5;
    private double totalTVA10;
    private double totalTVA20;
    /**
     * Gates the stock decrease in addTicketLine.
     */
    private boolean STOCK_ENABLED;
    
    private CustomerService mCustomerService = CustomerService.getInstance();

    private double totalTVA0;
    private double totalTVA_7_7;
    private double totalTVA_2_5;
    private double totalTVA_2_1;
    private double totalTVA_8_5;

    /**
     * Writes the TICKETS row, then fills optional columns with separate UPDATEs. Any exception in
     * here is logged and swallowed, so callers never get a BasicException from this method even
     * though it declares one.
     */
    private void addTicket(final TicketInfo ticket, final boolean paid, final CaisseInfo caisse, final String ticketOrigineId, final int ticketOriginIdInt, boolean serveur) throws BasicException {
     
        try {
            // The order number is read before the insert and stored on the ticket. incrementNumber
            // below then advances it.
            int numberOrder = getumberOrder();
            ticket.setNumero_order(numberOrder);
           
            // true whenever the call does not come from the server side.
            boolean is_agent_callcenter = !serveur ? true : false;

            Date dateCreated = new Date();

            ticket.setLastUpdate(dateCreated);

            // The delivery time is derived from the creation instant and tempsLv only when none is
            // set yet and tempsLv is not empty.
            if(ticket.getDelivered() == null && ticket.getTempsLv() != null && !ticket.getTempsLv().isEmpty()){
                
                ticket.setDelivered(getscheduledDate(dateCreated,ticket.getTempsLv()));
            }

            // Ticket type 1 always gets a negative total, e.g. 12.5 or -12.5 both become -12.5.
            // The rounded value is kept on the ticket for later steps such as the grand total.
            if (ticket.getTicketType() != 1) {
                ticket.setTotal(NumericUtils.round(ticket.getTotal()));
            } else {
                ticket.setTotal(-1 * Math.abs(NumericUtils.round(ticket.getTotal())));
            }
            
            // 31 columns and 31 placeholders. Each setX index below must match its column
            // position.
            new PreparedSentence(s, "INSERT INTO TICKETS (ID, TICKETTYPE, TICKETID, PERSON, STATUS, total, type, paid, tempsLv, modePayment, caisse, numero_order, discount, typediscount, bipper, is_agent_callcenter, last_update, couverts, SOURCE_ORDER, NAME_CUSTOMER,date_paid, num_order_kitchen, ORDERED_FROM, SENT_FROM, NUMERO_ONLINE_ORDER, NUM_PLATFORM_ORDER, NUM_TABLE, LABEL_DISCOUNT, DELIVERED_AT, LICENCE_ID_MACHINE, CUSTOMER_LOYALTY_VERIFIED) VALUES (?, ?, ?, ?, ?, ?,?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {

                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, ticket.getId());
                            setInt(2, ticket.getTicketType());
                            setInt(3, ticket.getTicketId());
                            setString(4, ticket.getUser().getId());                            
                            setString(5,  ticket.getStatus());                            
							setDouble(6, ticket.getTotalOrder());
							
                            setString(7, ticket.getType());
                            setBoolean(8, paid);
                            setString(9, ticket.getTempsLv());
                            setString(10, ticket.getModePayment());
                            setInt(11, caisse.getId());
                            setInt(12, ticket.getNumero_order());
                            setDouble(13, NumericUtils.round(ticket.getDiscount(), 2));
                            setString(14, ticket.getTypeDiscount());
                            setInt(15, ticket.getBipper());
                            setBoolean(16, is_agent_callcenter);
                            setTimestamp(17, dateCreated);
                            setInt(18, ticket.getCouverts());
                            setString(19, ticket.getSource_order());
                            setString(20, ticket.getName_customer());
                            
							// date_paid equals last_update for paid tickets and stays null
							// otherwise.
							if (paid) {
                                setTimestamp(21, dateCreated);
                            } else {
                                setTimestamp(21, null);
                            }
                            setInt(22, ticket.getNum_order_kitchen());
                            setString(23, ticket.getOrdered_from());
                            setString(24, ticket.getSent_from());
                            setString(25, ticket.getNumero_online_order());
                            setString(26, ticket.getNumero_platform_order());
                            setInt(27, ticket.getNum_table());
                            setString(28, ticket.getLabel_discount());
                            setTimestamp(29, ticket.getDelivered());
                            setString(30, ticket.getCustomer_loyalty_id());
                            setBoolean(31, ticket.isCustomer_loyalty_verified());
                            
                        }
                    });
            
            // Both 0 and -1 mean no address, so the column is left untouched.
            if(ticket.getAddress() != -1 && ticket.getAddress() != 0){
            	new PreparedSentence(s, "UPDATE  TICKETS SET address = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ticket.getAddress());
                        setString(2, ticket.getId());
                    }
                });
            }
            
            if(ticket.getLivreur() != null){
            	new PreparedSentence(s, "UPDATE  TICKETS SET livreur = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, ticket.getLivreur().getId());
                        setString(2, ticket.getId());
                    }
                });
            }
            
            // The link to the cancelled ticket is written only when an int id is supplied. The
            // string id is written exactly as passed.
            if(ticketOriginIdInt != -1){
            	
            	new PreparedSentence(s, "UPDATE  TICKETS SET canceled_ticket_id = ?, canceled_ticket_id_Int = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, ticketOrigineId);
                        setInt(2, ticketOriginIdInt);
                        setString(3, ticket.getId());
                    }
                });
            }
            
            // Customer ids 0 and -1 both mean no customer.
            if(ticket.getCustomerId() != -1 && ticket.getCustomerId() != 0){
            	
            	new PreparedSentence(s, "UPDATE  TICKETS SET CUSTOMER = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ticket.getCustomerId());
                        setString(2, ticket.getId());
                    }
                });
            }
            
            // Type 1 tickets are never attached to a table.
            if(ticket.getTable() != null && ticket.getTicketType() != 1){
                new PreparedSentence(s, "UPDATE  TICKETS SET idTable = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {

                            @Override
                            public void writeValues() throws BasicException {
                                setInt(1, ticket.getTable().getId());
                                setString(2, ticket.getId());
                            }
                        });
            }

            // Stores the number the next order will take. It must follow the insert that used the
            // current one.
            incrementNumber(ticket.getNumero_order() + 1);
            
            // on met à jour la date de dernière commande du client en validant son ticket
            if(ticket.getCustomerId() != -1 && ticket.getCustomerId() != 0 && ticket.getTicketType() != 1){
            	
            	mCustomerService.changeLastOrder(ticket.getCustomerId(), ticket.getDate());
            }
        } catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(), ex);
        }
    }
    
    /**
     * Stores the generated key in idDocument, which the private grand-total and payment overloads
     * reuse. If no key comes back, the previous idDocument is returned unchanged.
     */
    protected int addDocument(TicketInfo ticket) throws SQLException{
        String SQLDOC = "INSERT INTO DOCUMENT (ticket) VALUES (?)";
        pstmt = s.getConnection().prepareStatement(SQLDOC, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, ticket.getId());
        pstmt.executeUpdate();
        ResultSet rsDoc = pstmt.getGeneratedKeys();
        if (rsDoc.next()) {
            int last_inserted_id = rsDoc.getInt(1);
            idDocument = last_inserted_id;
        }
        return idDocument;
    }

    /**
     * Marker row: it carries only the ticket and nextElement = true, with no product.
     */
    private void addNextLine(final TicketInfo ticket) throws BasicException {
        new PreparedSentence(s, "INSERT INTO TICKETLINES (TICKET, nextElement) VALUES(?, ?)", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, ticket.getId());
                        setBoolean(2, true);
                    }
                });
    }

    /**
     * idTicketLine is set only when a generated key comes back. The child rows below and l.setID
     * read it after the insert, whose exceptions are logged and not rethrown.
     */
    private void addTicketLine(final TicketInfo ticket, final TicketLineInfo l) throws BasicException, SQLException {
    		
    	System.out.println("+++++++++++ ticket id 2 : " + ticket.getId());
        
        try {
        	String SQL = "INSERT INTO TICKETLINES (TICKET, PRODUCT, UNITS, PRICE, TAXID, menu, htAmount, taxAmount, nextElement, note, discount, sizeproduct, label_discount, paid, name_sizeproduct, units_paid, place_served, time_served, numero_line, label, PRINTER_KITCHEN, PROMO_BASKET, TYPE_DISCOUNT, PROMO_PRODUCT, POINTS_LOYALTY) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        	pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        	
        	pstmt.setString(1, ticket.getId());
        	pstmt.setInt(2, l.getProductID());
        	
        	// Type 1 tickets store a negative quantity whatever the sign of getMultiply().
        	if (ticket.getTicketType() != 1) {
        		
        		pstmt.setDouble(3, NumericUtils.round(l.getMultiply()));
        		
            } else {
            	
            	pstmt.setDouble(3, -1 * Math.abs(NumericUtils.round(l.getMultiply())));
            }
        	
        	pstmt.setDouble(4, NumericUtils.round(l.getPrice(), 2));
        	pstmt.setString(5, l.getTaxInfo().getId());
        	pstmt.setBoolean(6, l.isMenu());
        	pstmt.setDouble(7, NumericUtils.round(l.getHtAmount(), 2));
        	pstmt.setDouble(8, NumericUtils.round(l.getTaxAmount(), 2));
        	// Regular lines always have nextElement false, which separates them from addNextLine
        	// markers.
        	pstmt.setBoolean(9, false);
        	pstmt.setString(10, l.getNote());
        	pstmt.setDouble(11, NumericUtils.round(l.getValueDiscount(), 2));
        	pstmt.setString(12, l.getSizeProduct());
        	pstmt.setString(13, l.getLabelDiscount());
        	pstmt.setBoolean(14, l.isPaid());
        	pstmt.setString(15, l.getName_sizeProduct());
        	pstmt.setDouble(16, NumericUtils.round(l.getUnits_paid()));
        	pstmt.setString(17, l.getPlace_served());
        	pstmt.setString(18, l.getTime_served());
        	pstmt.setInt(19, l.getNumero_line());
        	pstmt.setBoolean(20, l.isLabel());
        	pstmt.setString(21, l.getPrinter_kitchen());
        	pstmt.setBoolean(22, l.isPromo_basket());
        	pstmt.setString(23, l.getType_discount());
        	pstmt.setBoolean(24, l.isPromo_product());
        	pstmt.setDouble(25, NumericUtils.round(l.getPoints_loyalty()));
        	
        	pstmt.executeUpdate();
        	
        	ResultSet rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                int last_inserted_id = rs.getInt(1);
                idTicketLine = last_inserted_id;
            }
        	
        }catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(), ex);
        }
              
        // Refund tickets never touch stock. Under the "venteDetail" licence every product is
        // decreased; otherwise only storable ones, so productTMP is consulted only in that case.
        if(STOCK_ENABLED && !ticket.getStatus().equals("Refund")){
	            
	    	ProductInfoExt productTMP = getProductInfoById(l.getProductID());
	            
	    	if("venteDetail".equals(AppLocal.licence) || (!"venteDetail".equals(AppLocal.licence) && productTMP.isStorable())){
	    	
	    		decreaseStock(l.getProductID(), l.getMultiply(), "commande", new Date(), ticket.getUser().getId());
	    	}
	            
        }
        
        
        // Products, ingredients and supplements are written after the line so they can carry its
        // generated id.
        for(ProductTicket product : l.getListProducts()){
        	
        	addProductLine(product, idTicketLine);
        }
        
        for(ItemOrderInfo ingredient : l.getListIngredients()){
        	
        	addIngredientLine(ingredient, idTicketLine);
        }
        
        for(OptionItemOrder supplement : l.getListSupplements()){
        	
        	addOptionLine(supplement, idTicketLine);
        }
        // Writes the database id back so later updates of this line can target its row.
        l.setID(idTicketLine);

    }

    /**
     * Ajout des produits divers
     * @param ticket
     * @param l
     * @throws BasicException
     */
    private void addProductDivers(final TicketInfo ticket, final TicketLineInfo l) throws BasicException{
        // Parameters are set out of column order. Only the index decides which column gets a
        // value.
        new PreparedSentence(s, "INSERT INTO PRODUCT_DIVERS (PRODUCT, PRICE, TAXID, TICKET, htAmount, taxAmount, UNITS, paid, units_paid, place_served, time_served) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
        .exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setString(1, l.getNameProduct());
                // A line without tax info stores a null TAXID.
                setString(3, l.getTaxInfo() != null ? l.getTaxInfo().getId() : null);
                setString(4, ticket.getId());
                if(ticket.getTicketType() == 1)
                    setDouble(7, -1 *NumericUtils.round(l.getMultiply()));
                else
                    setDouble(7, NumericUtils.round(l.getMultiply()));
                setDouble(2, NumericUtils.round(l.getPrice(), 2));
                // htAmount is stored per unit, e.g. 20.0 over 4 units gives 5.0.
                setDouble(5, NumericUtils.round(l.getHtAmount() / l.getMultiply()));
                setDouble(6, NumericUtils.round(l.getTaxAmount()));
                setBoolean(8, l.isPaid());
                setDouble(9, NumericUtils.round(l.getUnits_paid()));
                setString(10, l.getPlace_served());
                setString(11, l.getTime_served());
            }
        });
    }
    
    /**
     * Mise à jour des quantités et du prix unitaire d'un produit divers
     * @param l
     * @throws BasicException 
     */
    private void updateProductDivers(final TicketLineInfo l) throws BasicException{
        new PreparedSentence(s, "UPDATE PRODUCT_DIVERS SET  PRICE = ?,  htAmount = ?, taxAmount = ?, UNITS = ?, place_served = ?, time_served = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
        .exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setDouble(1, NumericUtils.round(l.getPrice(), 2));
                setDouble(2, NumericUtils.round(l.getHtAmount(), 2));
                setDouble(3, NumericUtils.round(l.getTaxAmount()));
                setDouble(4, NumericUtils.round(l.getMultiply()));
                setString(5, l.getPlace_served());
                setString(6, l.getTime_served());
                // The line's product id is used as the PRODUCT_DIVERS row ID.
                setInt(7,l.getProductID());
            }
        });
    }
    
    

    /**
     * Before the insert, the last comma-separated field of the fingerprint goes to the deletion
     * detector, with "N" sent as an empty string. After the insert, the new signature is pushed to
     * the register. This order keeps each record checked against the previous one before it is
     * replaced.
     */
    public void addGrandTotalTicket(final TicketInfo ticket, final Date date, final String id, final StringBuilder grandTotalEmprinte, DeletionDetecter detecter, final int documentId,final Double cumulPerpetualTicket, final Double cumulPerpetualReelTicket, final Double totalTVA5, final Double totalTVA10, final Double totalTVA20,  final Double totalTVA0, final Double totalTVA_7_7, final Double totalTVA_2_5, final Double totalTVA_2_1, final Double totalTVA_8_5, final int idEntete) throws BasicException {
    	
        if (grandTotalEmprinte != null) {
            String[] tab = grandTotalEmprinte.toString().split(",");
            if(detecter != null){
                if(tab[tab.length-1].equals("N")) detecter.detectDeletion("gttckt", "");
                else detecter.detectDeletion("gttckt", tab[tab.length-1]);
            }
        }
        String mStringGrandTotalEmprinte = null;
        if(grandTotalEmprinte != null)
            mStringGrandTotalEmprinte = grandTotalEmprinte.toString();
        // The signature covers the whole fingerprint string and is null-input when
        // grandTotalEmprinte is null.
        final String signature = signer(mStringGrandTotalEmprinte);
        new PreparedSentence(s, "INSERT INTO GRAND_TOTAL (id, num_doc, timestampGDH, grand_total, grand_total_Perpetual, ticket, TVA_5_5, TVA_10, TVA_20, signature,horodatage, grand_total_Perpetual_reel, TVA_0, TVA_7_7, TVA_2_5, TVA_2_1, TVA_8_5, REF_ORIGINE, ADD_PERPETUAL_IN_SIGNATURE) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, id);
                        setString(2, String.valueOf(documentId));
                        setString(6, ticket.getId());
                        setTimestamp(3, date);
                        // For ticket type 1, the total and every VAT bucket are forced negative,
                        // whatever sign they arrive with. The perpetual cumuls are stored rounded
                        // but keep their own sign.
                        if (ticket.getTicketType() == 1) {
                            setDouble(4, -1 * Math.abs(NumericUtils.round(ticket.getTotal())));
                            setDouble(5, NumericUtils.round(cumulPerpetualTicket));
                            setDouble(12, NumericUtils.round(cumulPerpetualReelTicket));
                            setDouble(7, -1 * Math.abs(NumericUtils.round(totalTVA5)));
                            setDouble(8, -1 * Math.abs(NumericUtils.round(totalTVA10)));
                            setDouble(9, -1 * Math.abs(NumericUtils.round(totalTVA20))); 
                            setDouble(13, -1 * Math.abs(NumericUtils.round(totalTVA0))); 
                            setDouble(14, -1 * Math.abs(NumericUtils.round(totalTVA_7_7))); 
                            setDouble(15, -1 * Math.abs(NumericUtils.round(totalTVA_2_5))); 
                            setDouble(16, -1 * Math.abs(NumericUtils.round(totalTVA_2_1))); 
                            setDouble(17, -1 * Math.abs(NumericUtils.round(totalTVA_8_5))); 
                        } else {
                            setDouble(4, NumericUtils.round(ticket.getTotal()));
                            setDouble(5, NumericUtils.round(cumulPerpetualTicket));
                            setDouble(12, NumericUtils.round(cumulPerpetualReelTicket));
                            setDouble(7, NumericUtils.round(totalTVA5));
                            setDouble(8, NumericUtils.round(totalTVA10));
                            setDouble(9, NumericUtils.round(totalTVA20));
                            setDouble(13, NumericUtils.round(totalTVA0));
                            setDouble(14, NumericUtils.round(totalTVA_7_7));
                            setDouble(15, NumericUtils.round(totalTVA_2_5));
                            setDouble(16, NumericUtils.round(totalTVA_2_1));
                            setDouble(17, NumericUtils.round(totalTVA_8_5));
                        }
                        setString(10, signature);
                        // horodatage is formatted from the same date as timestampGDH, so both
                        // columns always describe one instant.
                        setString(11, DateUtils.SDF_DATE_SIGNATURE.format(date));
                        setInt(18, idEntete);
                        // Always true for rows written here.
                        setBoolean(19, true);
                    }
                });
        if(detecter != null){
            detecter.pushToRegistre("gttckt", signature);
        }
        // The cumul reset check runs only after the GRAND_TOTAL row and the register entry exist.
        checkCumulPerpetualReset(ticket.getUser().getId(), true);
    }
    
    /**
     * Reads idDocument, the cumul fields and the VAT fields, so these must be filled before
     * calling. idDocument is set by addDocument.
     */
    private void addGrandTotalTicket(final TicketInfo ticket, final Date date, final String id, final StringBuilder grandTotalEmprinte, int idEntete) throws BasicException {
        addGrandTotalTicket(ticket, date, id, grandTotalEmprinte, detecter, idDocument, cumulPerpetualTicket, cumulPerpetualReelTicket, totalTVA5, totalTVA10, totalTVA20, totalTVA0, totalTVA_7_7, totalTVA_2_5, totalTVA_2_1, totalTVA_8_5, idEntete);
    }  

    /**
     * If the ticket id already exists, a new one is generated here. Rows written with
     * ticket.getId() before this call keep the old id.
     */
    private void addRECEIPTS(final TicketInfo ticket) throws BasicException {

        TicketInfo tmp = getTicketById(ticket.getId());
        if (tmp != null) {
            // l'identifiant existe déjà : on en génère un nouveau
            ticket.setId();
        }

        new PreparedSentence(s, "INSERT INTO RECEIPTS (ID, MONEY, DATENEW, ATTRIBUTES, PERSON) VALUES (?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {

                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, ticket.getId());
                            setString(2, ticket.getActiveCash());
                            setTimestamp(3, new Date());
                            try {
                                ByteArrayOutputStream o = new ByteArrayOutputStream();
                                // Ticket properties are stored as UTF-8 XML. If serialisation
                                // fails, the column is stored as null rather than aborting the
                                // insert.
                                ticket.getProperties().storeToXML(o, "Procaisse", "UTF-8");
                                setBytes(4, o.toByteArray());
                            } catch (IOException e) {
                                setBytes(4, null);
                            }
                            setString(5, ticket.getUser().getId());
                        }
                    });
        }

    /**
     * Uses the idDocument left by the last addDocument call.
     */
    private void addTICKET_PAYMENT(final TicketInfo ticket, final PaymentInfo paymentInfo, int idEntete) throws BasicException {
        addTICKET_PAYMENT(ticket, paymentInfo, idDocument, idEntete);
    }	

	
}
