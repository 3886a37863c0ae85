package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerReadString;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.inventory.LocationInfo;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.SentenceList;
import com.procaisse.db.sql.StaticSentence;
import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import java.util.Date;
import java.util.List;

public class DataLogicSales extends BeanFactoryDataSingle {

    protected Session s;
	
	/**
	 * Each request field is a SELECT prefix that the methods extend with WHERE, JOIN and ORDER BY
	 * text, so it must end where a clause can follow. It must also expose the aliases those
	 * clauses use: P for products, C for categories, S for supplements and their items, and T, R,
	 * C and P for tickets.
	 */
	protected String requestTicket;
	
	protected String requestProducts;
	
	protected String requestCategory;
	
	protected String requestSuppItem;
	
	protected String requestSupplement;

	protected String requestCustomer;
    
    /**
     * Every query in this class runs on this session, so init must be called before any lookup.
     */
    @Override
    public void init(Session s){        
        this.s = s;                
    }
	
    public final ProductInfoExt getProductInfoById(final int id, boolean catalog_borne) throws BasicException {

        // Deleted, admin-removed and hidden products are excluded. When nothing matches, null is
        // returned and no detail lists are loaded.
        ProductInfoExt product = (ProductInfoExt)new PreparedSentence(s,
            requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.ID = ? ORDER BY  P.order_item "
                , SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).
                    find(id);

        if(product != null){
            // Sub products, sizes, promotions and prices are attached only to a product that was
            // found. catalog_borne is passed through to the sub product lookup only.
            product.setSub_products(getSubProducts(product.getID(), catalog_borne));
            product.setListSizes(getDlItems().getProductSizes(product.getID(), true));
            if (getDlItems() != null)
                product.setPromotions(getDlItems().getPromotionsByPproduct(product.getID(), true));

            product.setPrices(getDlItems().getProductPrices(product.getID(), true));
        }
                
        return product;
    }

    /**
     * Unlike the lookup by id, this returns the bare row without sizes, prices, promotions or sub
     * products.
     */
    public final ProductInfoExt getProductInfoByCode(final String code) throws BasicException {
       
        return (ProductInfoExt)new PreparedSentence(s,
                requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.CODE = ? ",
                SerializerWriteString.INSTANCE, ProductInfoExt.getSerializerRead()).find(code);
    }
    
    public final List<CategoryInfo> getParentCategories(boolean borne, boolean all, boolean catalog) throws BasicException{
        
        String request = "";
        
        // Every filter fragment starts with AND and ends with a space, so the fragments can be
        // appended in any order after the fixed WHERE clause.
        if (borne) 
            request = "AND C.HIDDEN_BORNE = 0 AND C.RAW_MATERIAL = 0 ";
        
        if (catalog){ 
            // BETWEEN is inclusive and HOUR gives the whole hour. With FIRST_PERIOD 11 and
            // END_PERIOD 14, the category shows from 11:00 through 14:59.
            request += " AND C.CATEGORY_UBEREAT = 0 AND (C.HAS_DISPLAY_TIME = 0 OR ( C.HAS_DISPLAY_TIME = 1 AND HOUR(current_timestamp) between C.FIRST_PERIOD AND C.END_PERIOD)) ";
        
            if(AppLocal.OPENING_MODE){
                // In opening mode, a root category stays only if it holds an opening-enabled
                // product itself or through one of its direct child categories.
                request += " AND (C.ID IN (select P.CATEGORY from PRODUCTS P WHERE "
                        + "P.removed = 0 AND P.REMOVED_BY_ADMIN = 0 AND P.ENABLE_IN_OPENING = 1 ) OR "
                        + "C.ID IN(select CS.PARENTID from CATEGORIES CS where CS.ID IN (select PS.CATEGORY from PRODUCTS PS WHERE "
                        + "PS.removed = 0 AND PS.REMOVED_BY_ADMIN = 0 AND PS.ENABLE_IN_OPENING = 1))) ";
            }
        }
        
        String request_removed = all ? "" :  "AND C.removed = 0 ";
        
        List<CategoryInfo> categories = new PreparedSentence(s,
                requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND (C.PARENTID is null or  C.PARENTID = -1)"
                + request_removed + request + "ORDER BY order_category ", null, 
                CategoryInfo.getSerializerRead()).list();

        // Sub categories are loaded with the same flags, but only one level deep, because
        // getSubCategories does not recurse.
        for(CategoryInfo category : categories){
            category.setSub_categories(getSubCategories(category.getID(), borne, all, catalog));   
        }
        
        return categories;
    }
    
    public final List<CategoryInfo> getSubCategories(int parentCategory, boolean borne, boolean all, boolean catalog) throws BasicException{
         
        String request = "";
        
        if (borne) 
            request = "AND C.HIDDEN_BORNE = 0 ";
        
        if (catalog) {
            request += " AND C.CATEGORY_UBEREAT = 0 AND (C.HAS_DISPLAY_TIME = 0 OR ( C.HAS_DISPLAY_TIME = 1 AND HOUR(current_timestamp) between C.FIRST_PERIOD AND C.END_PERIOD)) ";
            // In catalog mode a sub category must directly hold at least one product that is not
            // removed and not hidden on the borne.
            request += " AND C.ID IN (select P.CATEGORY from PRODUCTS P WHERE P.removed = 0 AND P.REMOVED_BY_ADMIN = 0 AND P.HIDDEN_BORNE = 0";
            // The subquery opened on the line above is closed in both branches, so any new branch
            // must also supply the closing parenthesis.
            if(AppLocal.OPENING_MODE)
                request += " AND P.ENABLE_IN_OPENING = 1) ";
            else
                request += " )";
        }
        
        String request_removed = all ? "" :  "AND C.removed = 0 ";
            
        return new PreparedSentence(s, requestCategory 
            + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.PARENTID = ? " + request_removed + request
            + "ORDER BY order_category ", SerializerWriteInteger.INSTANCE, CategoryInfo.getSerializerRead()
            ).list(parentCategory);
    }

    public final List<CategoryInfo> getMomentCategories() throws BasicException {
     
        return new PreparedSentence(s,
                requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 AND C.HIDDEN_BORNE = 0 AND C.RAW_MATERIAL = 0 AND C.MOMENT_CATEGORY = 1 AND C.CATEGORY_UBEREAT = 0 ORDER BY order_category "
                , null, CategoryInfo.getSerializerRead()).list();
    }
    
    public final List<CategoryInfo> getRootCategories() throws BasicException {
       
        return new PreparedSentence(s,
                requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 AND C.RAW_MATERIAL = 0 ORDER BY order_category "
                , null, CategoryInfo.getSerializerRead()).list();
    }
    
    public final List<CategoryInfo> getCategoriesCaisse(boolean catalog) throws BasicException {
       
        String request_opening_mode = AppLocal.OPENING_MODE ? "AND P.ENABLE_IN_OPENING = 1 " : "";
        System.out.println("=* request_opening_mode : "+request_opening_mode);
        String request = "";
        if (catalog) {
            request = " AND C.CATEGORY_UBEREAT = 0  AND (C.HAS_DISPLAY_TIME = 0 OR ( C.HAS_DISPLAY_TIME = 1 AND HOUR(current_timestamp) between C.FIRST_PERIOD AND C.END_PERIOD)) ";
        }
        
        return new PreparedSentence(s,
                requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 AND C.RAW_MATERIAL = 0 " + request + "AND " + DAOConstants.SQLFunction 
                        + "(C.PARENTID, -1) NOT IN (select ID FROM CATEGORIES WHERE REMOVED_BY_ADMIN = 1 OR removed = 1) "
                        + "AND C.ID IN (select P.CATEGORY from PRODUCTS P WHERE P.removed = 0 AND P.REMOVED_BY_ADMIN = "
                        + "0" + request_opening_mode + ") ORDER BY order_category "
                , null, CategoryInfo.getSerializerRead()).list();
    }

    public final List<CategoryInfo> getStorableCategories() throws BasicException {
       
        return new PreparedSentence(s,
                requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 ORDER BY order_category "
                , null, CategoryInfo.getSerializerRead()).list();
    }

    public final List<CategoryInfo> getStorableCategoriesByProduct() throws BasicException {

        return new PreparedSentence(s,
                requestCategory + " JOIN PRODUCTS P ON C.ID = P.CATEGORY " +
                        "WHERE (P.STORABLE = 1 OR C.RAW_MATERIAL = 1) AND C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 " +
                        " AND (C.PARENTID IS NULL or C.PARENTID =-1) AND C.CATSHOWNAME = " + s.DB.TRUE() +" ORDER BY order_category" 
                , null, CategoryInfo.getSerializerRead()).list();
    }

    public final List<CategoryInfo> getRootCategoriesByType(String type) throws BasicException {

        String request2 = "";
        switch (type) {
            case "sp":
                request2 = "P.sp= 1";
                break;
            case "emp":
                request2 = "P.emp= 1";
                break;
            case "lv":
                request2 = "P.lv= 1";
                break;
            case "bar":
                request2 = "P.bar= 1";
                break;
            case "terasse":
                request2 = "P.terasse= 1";
                break;
            case "happy_hour":
                request2 = "P.happy_hour= 1";
                break;
            default:
                break;
        }
        return new PreparedSentence(s,
                requestCategory + " JOIN PRODUCTS P ON C.ID = P.CATEGORY WHERE " + request2+ "AND C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 " +
                        " AND (C.PARENTID IS NULL or C.PARENTID =-1) AND C.CATSHOWNAME = " + s.DB.TRUE() +" ORDER BY order_category"
                , null, CategoryInfo.getSerializerRead()).list();
    }

    public List<ProductInfoExt> getStorableProducts(int category) throws BasicException {
       
        List<ProductInfoExt> products = new PreparedSentence(s,  
                requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.CATEGORY = ? AND P.removed = 0 AND P.hidden = 0 AND P.STORABLE = 1 ORDER BY  P.order_item "
                , SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()
                ).list(category);

        // Only sizes and prices are attached here, not promotions or sub products.
        for(ProductInfoExt product : products) {
            product.setListSizes(getDlItems().getProductSizes(product.getID(), true));
            product.setPrices(getDlItems().getProductPrices(product.getID(), true));
        }
        
        return products;
    }

    /**
     * is_ingredient = 1 separates ingredients from supplements, which getSupplements reads with
     * is_ingredient = 0.
     */
    public final List<SupplementInfo> getIngredients() throws BasicException {
       
        return new PreparedSentence(s,
                requestSupplement + "WHERE S.is_ingredient = 1 AND S.removed =0 AND S.REMOVED_BY_ADMIN = 0 ORDER BY S.order_supplement"
                ,null,SupplementInfo.getSerializerRead()).list();
    }

    public final SupplementInfo getSupplementById(final int id) throws BasicException {
    
        return (SupplementInfo)new PreparedSentence(s
            , requestSupplement + "WHERE S.id =  ? "
            , null
            , SupplementInfo.getSerializerRead()).find(id);       
    }

    public List<SupplementItemInfo> getIngredientsItem(int ingredient) throws BasicException {
       
        return new PreparedSentence(s,
                requestSuppItem + "WHERE S.id_supplement = ? AND S.removed =0 AND S.REMOVED_BY_ADMIN = 0 ORDER BY  S.order_item "
                , SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()
            ).list(ingredient);
    }

    public List<SupplementItemInfo> getAllIngredientsItem() throws BasicException {
       
        // Besides the item filters, the parent supplement must itself be an ingredient that is not
        // removed.
        return new PreparedSentence(s,
                requestSuppItem + " JOIN SUPPLEMENT I ON S.id_supplement = I.id  WHERE S.removed = 0 AND S.REMOVED_BY_ADMIN = 0 "
                        + "AND I.is_ingredient = 1 AND I.removed =0 AND I.REMOVED_BY_ADMIN = 0 ORDER BY  S.order_item "
                , null, SupplementItemInfo.getSerializerRead()
            ).list();
    }

    public List<SupplementInfo> getSupplements() throws BasicException {
       
        return new PreparedSentence(s,
                requestSupplement + "WHERE S.is_ingredient = 0 AND S.removed =0 AND S.REMOVED_BY_ADMIN = 0 ORDER BY S.order_supplement"
                ,null,SupplementInfo.getSerializerRead()).list();
    }

    public List<SupplementItemInfo> getSuppelementsItem(int supplement, boolean catalog, boolean only_available) throws BasicException {
       
        // catalog removes items flagged for the delivery platform, and only_available removes
        // sold-out items. Each fragment ends with a space so that ORDER BY can follow.
        String request = catalog ? "AND S.SUPPLEMENT_ITEM_UBEREAT = 0 " : "";
        request += only_available ? " AND S.SOLD_OUT = 0 " : "";
        
        return new PreparedSentence(s,
                requestSuppItem + "WHERE S.id_supplement = ? AND S.removed =0 AND S.REMOVED_BY_ADMIN = 0 " + request + "ORDER BY  S.order_item "
                    , SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()
                ).list(supplement);
    }

    public List<SupplementItemInfo> getSuppelementsItemBorne(int supplement, boolean order_name) throws BasicException {
       
        // The sort column is always one of two fixed literals and never comes from caller text.
        String request_order = order_name ? "S.name " : "S.order_item ";
        
        return new PreparedSentence(s,
                requestSuppItem + "WHERE S.id_supplement = ? AND S.REMOVED_BY_ADMIN =0 AND S.removed =0 AND S.HIDDEN_BORNE = 0 "
                        + "AND S.SUPPLEMENT_ITEM_UBEREAT = 0 AND S.SOLD_OUT = 0 ORDER BY  " + request_order
                , SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()
            ).list(supplement);
    }

    public List<SupplementItemInfo> getSuppelementsItemOrderAlpha(int supplement) throws BasicException {
       
        return new PreparedSentence(s,
                requestSuppItem + "WHERE S.id_supplement = ? AND S.removed =0 AND S.REMOVED_BY_ADMIN = 0 "
                        + "AND S.SUPPLEMENT_ITEM_UBEREAT = 0 AND S.SOLD_OUT = 0 ORDER BY  S.name "
                , SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()
            ).list(supplement);
    }

    public SupplementItemInfo getSuppelementById(int id) throws BasicException {
       
        return (SupplementItemInfo)new PreparedSentence(s, requestSuppItem + "WHERE S.id = ? "
            , SerializerWriteInteger.INSTANCE
            , SupplementItemInfo.getSerializerRead()
            ).find(id);    
    }

    public final SupplementItemInfo getIngredientItemInfo(final int id) throws BasicException {
       
        return (SupplementItemInfo)new PreparedSentence(s, requestSuppItem + "WHERE S.id = ? "
            , SerializerWriteInteger.INSTANCE
            , SupplementItemInfo.getSerializerRead()
            ).find(id);
    }

    public final CategoryInfo getCategoryInfo(final String id) throws BasicException {
       
        return (CategoryInfo)new PreparedSentence(s, requestCategory + "WHERE C.ID = ?"
            , SerializerWriteString.INSTANCE
            , CategoryInfo.getSerializerRead()
            ).find(id);
    }

    /**
     * The sentence is returned unexecuted, and the caller decides when to list it.
     */
    public final SentenceList getLocationsList() {
        return new StaticSentence(s, "SELECT ID, NAME, ADDRESS FROM LOCATIONS ORDER BY NAME"
            , null,new SerializerReadClass(LocationInfo.class));
    }

    public CustomerInfo loadCustomerExt(final int id) throws BasicException {
    
        return (CustomerInfo) new PreparedSentence(s, requestCustomer + " WHERE ID = ?"
            , SerializerWriteInteger.INSTANCE
            , CustomerInfo.getSerializerRead()).find(id);
    }
    
    /**
     * This is true when an open cash session, one with no DATEEND, has MONEY equal to id.
     */
    public final boolean isCashActive(String id) throws BasicException{
        return new PreparedSentence(s, "SELECT MONEY FROM CLOSEDCASH WHERE DATEEND IS NULL AND MONEY = ?"
            , SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE).find(id) != null;
    }

    public List<PaymentInfo> findPaymetsByIdTicket(String id) throws BasicException {
       
        // Rows come back with the largest total first.
        return new PreparedSentence(s,
            "SELECT ID, PAYMENT, TOTAL, TRANSID, TENDERED, CARDNAME, avoir_origin FROM PAYMENTS WHERE RECEIPT = ? order by TOTAL desc",
            SerializerWriteString.INSTANCE,PaymentInfo.getSerializerRead()).list(id);
    }
    
    public final List<TicketInfo> loadPendingOrdersByUser(final String user, final String id_Ticket) throws BasicException {
    	
      	// This returns unpaid, non-cancelled tickets for the given user, excluding id_Ticket,
      	// newest first.
      	List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE  T.paid = 0 AND P.ID = ? AND T.ID <> ? AND T.STATUS <> 'cancel' "
                        + "ORDER BY R.DATENEW desc ",
                        SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() { @Override
                        public void writeValues() throws BasicException {
                                // The parameter order must match the placeholders: 1 is P.ID and 2
                                // is T.ID.
                                setString(1, user); setString(2, id_Ticket);
                           }});

        for(TicketInfo ticket : tickets){
            if(ticket != null){
                int idTable = ticket.getIdTable();
                // An idTable of -1 means no table, so the table stays null. Any other value costs
                // one extra query per ticket.
                ticket.setTable((idTable == -1) ? null : loadTable(idTable));
            }
        }

        return tickets;        
    }
    
    public final List<TicketInfo> loadPendingOrders(String id_Ticket) throws BasicException {
        
        // This is the same as loadPendingOrdersByUser without the user filter.
        List<TicketInfo> tickets = new PreparedSentence(s,
                                requestTicket + "WHERE  T.paid = 0 AND T.ID <> ? AND T.STATUS <> 'cancel' ORDER BY R.DATENEW desc ",
                                SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(id_Ticket);

        for(TicketInfo ticket : tickets){
            if(ticket != null){
                int idTable = ticket.getIdTable();
                ticket.setTable((idTable == -1) ? null : loadTable(idTable));
            }
        }

        return tickets;        
    }
    
    public final List<TicketInfo> loadTicketAttente() throws BasicException {
                
        // This is scoped to AppLocal.token, excludes deliveries and cancelled tickets, and
        // includes tickets with or without a table.
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ? and paid = 0 AND type <> 'En Livraison' AND STATUS <> 'cancel' ORDER BY R.DATENEW desc ",
                SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);

        for(TicketInfo ticket : tickets){
            if(ticket != null){
                int idTable = ticket.getIdTable();
                ticket.setTable((idTable == -1) ? null : loadTable(idTable));
            }
        }

        return tickets;        
    }
    
    public final List<TicketInfo> loadTicketAttenteEMP(final Date dateStart, final Date dateEnd) throws BasicException {
                
        // This covers unpaid tickets with no table in the inclusive date range, excluding Drive,
        // delivery, delivered, cancelled and web-sent tickets.
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ? and paid = 0 AND type <> 'Drive' AND type <> "
                        + "'En Livraison' AND T.idTable is NULL AND STATUS <> 'cancel' AND STATUS <> 'livre' "
                        + "AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) "
                        + "AND R.DATENEW BETWEEN ? AND ? ORDER BY R.DATENEW desc ",
                        SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() { @Override
                        public void writeValues() throws BasicException {
                                // The placeholders are, in order: token, then range start, then
                                // range end.
                                setString(1, AppLocal.token);
                                setTimestamp(2,dateStart);
                                setTimestamp(3,dateEnd); 
                           }});

        for(TicketInfo ticket : tickets){
            if(ticket != null){
                // These tickets are completed through loadOrderInfo rather than by loading a
                // table.
                loadOrderInfo(ticket);
            }
        }

        return tickets;        
    }
    
    public final List<TicketInfo> loadTicketAttenteTable() throws BasicException {
                
        // This takes only tickets attached to a table, excluding delivered, cancelled and delivery
        // tickets.
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ? and paid = 0 AND type <> 'En Livraison' AND STATUS <> 'cancel' "
                        + "AND STATUS <> 'livre' AND idTable is not null ORDER BY R.DATENEW desc ",
                SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);

        for(TicketInfo ticket : tickets){
            if(ticket != null){
                int idTable = ticket.getIdTable();
                ticket.setTable((idTable == -1) ? null : loadTable(idTable));
            }
        }

        return tickets;        
    }
    public final List<TicketInfo> loadTicketsByType(final String type_order, final Date dateStart, final Date dateEnd) throws BasicException {
        
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE C.token = ? and paid = 0 AND type = ? AND STATUS <> 'cancel' AND STATUS <> 'livre' "
                        + "AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) AND R.DATENEW BETWEEN ? AND ? ORDER BY R.DATENEW desc ",
                        SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() { @Override
                        public void writeValues() throws BasicException {
                                // The placeholders are, in order: token, type, range start, range
                                // end.
                                setString(1, AppLocal.token);
                                setString(2,type_order);
                                setTimestamp(3,dateStart);
                                setTimestamp(4,dateEnd);
                           }});

        for(TicketInfo ticket : tickets){
            if(ticket != null){
                loadOrderInfo(ticket);
            }
        }

        return tickets;        
    }
    
    public final List<TicketInfo> loadTicketAttenteEMPTable(final Date dateStart, final Date dateEnd) throws BasicException {
        
        List<TicketInfo> tickets = new PreparedSentence(s,
                requestTicket + "WHERE  C.token = ? and paid = 0 AND type <> 'Drive' AND type <> 'En Livraison' AND type <> 'Sur Place' "
                        + "AND STATUS <> 'cancel' AND STATUS <> 'livre' AND (SENT_FROM is null OR (SENT_FROM is not null AND SENT_FROM <> 'web')) "
                        + "AND R.DATENEW BETWEEN ? AND ? ORDER BY R.DATENEW desc ",
                        SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() { @Override
                        public void writeValues() throws BasicException {
                                setString(1, AppLocal.token);
                                setTimestamp(2,dateStart);
                                setTimestamp(3,dateEnd); 
                           }});

        for(TicketInfo ticket : tickets){
            if(ticket != null){
                loadOrderInfo(ticket);
            }
        }

        return tickets;        
    }
    
    
}
