package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.DateUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import fr.brivevio.procaisse.services.CaisseService;
import java.sql.SQLException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DataLogicSales extends BeanFactoryDataSingle {

    protected Session s;
   
    private CaisseService mCaisseService = CaisseService.getInstance();

    protected String requestProducts;
    protected String requestSubProducts;
	protected String requestTicket;
    
    
    public final HashMap<String, Object> getFinancialInfoPeriode(String date_periode, String typePeriod) throws BasicException {
        
        // The period is matched as a prefix: an argument "x" becomes the LIKE pattern "x%".
        StringBuilder id = new StringBuilder();
        id.append(date_periode);
        id.append("%");
        
        // Only "m" selects monthly rows. Null or any other value falls back to daily rows.
        String requestTypeOrder = typePeriod != null && typePeriod.equals("m") ? " type_periode = 'm' " : " type_periode = 'j' ";
        
        String idPeriod = id.toString();
        
        System.out.println("id getFinancialInfoPeriode : " + idPeriod);
        
        HashMap<String, Object> map_infos = new HashMap<>();
        
        // Column order here must match the Datas array below and the cumul indexes read after it.
        // Positions 15, 23 and 24 are INT and all others DOUBLE, so each cast has to follow its
        // type. With no matching rows SQL SUM yields null, so map values can be null.
        Object[] cumul = (Object[])new StaticSentence(s, " select sum(CASH_TOTAL), sum(CB_TOTAL), sum(TR_TOTAL), sum(DEBIT_TOTAL), sum(CREDIT_EMPLOYEE_TOTAL), sum(LOYALTY_CARD), sum(CASHDRO_TOTAL), sum(CACH_GLORY_TOTAL), sum(VIRMENT_TOTAL), sum(CHEQUE_TOTAL),"
            + " sum(AVOIR_DECAISSE_TOTAL), sum(AVOIR_ENCAISSE_TOTAL), sum(TVA_5_5_HT), sum(TVA_10_HT), sum(TVA_20_HT), sum(NUMBER_ORDERS), sum(NUMBER_PRODUCTS_SOLD),"
            + " sum(TURNOVER_CANCELED), sum(TOTAL_ORDERS_AT_SPOT), sum(TOTAL_ORDERS_TAKE_AWAY), sum(TOTAL_ORDERS_DELIVERY), sum(TOTAL_ORDERS_UBER), sum(TOTAL_ORDERS_DELIVERO), sum(NUMBER_CB), sum(NUMBER_TR),"
            + " sum(TOTAL_DISCOUNT), sum(TOTAL_DISCOUNT_LINES), sum(TOTAL_ORDERS_JUST_EAT), sum(TVA_0_HT), sum(TOTAL_ORDERS_DRIVE), sum(TVA_7_7_HT), sum(TVA_2_5_HT),"
            + " sum(TVA_2_1_HT), sum(TVA_8_5_HT), sum(TWINT_TOTAL), sum(TOTAL_ORDERS_SMOOD), sum(CHEQUE_VACANCES_TOTAL)"
            + " from GRAND_TOTAL_PERIODE where "+requestTypeOrder+" and ID like ? ", SerializerWriteParams.INSTANCE
               , new SerializerReadBasic(new Datas[]{Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, 
                                                     Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE,
                                                     Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.INT, Datas.DOUBLE,
                                                     Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.INT,
                                                     Datas.INT, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE,
                                                     Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE
               })).find(new DataParams(){
            @Override
            public void writeValues() throws BasicException {
                setString(1, idPeriod);
            }
        });
        
        // Callers receive null rather than an empty map when no row comes back.
        if (cumul == null){
            return null;
        }
        
        map_infos.put("CASH_TOTAL", (Double)cumul[0]);
        map_infos.put("CB_TOTAL", (Double)cumul[1]);
        map_infos.put("TR_TOTAL", (Double)cumul[2]);
        map_infos.put("DEBIT_TOTAL", (Double)cumul[3]);
        map_infos.put("CREDIT_EMPLOYEE_TOTAL", (Double)cumul[4]);
        map_infos.put("LOYALTY_CARD", (Double)cumul[5]);
        map_infos.put("CASHDRO_TOTAL", (Double)cumul[6]);
        map_infos.put("CACH_GLORY_TOTAL", (Double)cumul[7]);
        map_infos.put("VIRMENT_TOTAL", (Double)cumul[8]);
        map_infos.put("CHEQUE_TOTAL", (Double)cumul[9]);
        // These two keys differ from their column names (AVOIR_DECAISSE_TOTAL,
        // AVOIR_ENCAISSE_TOTAL); readers of the map must use the keys written here.
        map_infos.put("AVOIR_TOTAL_DECAISSE", (Double)cumul[10]);
        map_infos.put("AVOIR_TOTAL_ENCAISSE", (Double)cumul[11]);
        map_infos.put("TVA_5_5_HT", (Double)cumul[12]);
        map_infos.put("TVA_10_HT", (Double)cumul[13]);
        map_infos.put("TVA_20_HT", (Double)cumul[14]);
        map_infos.put("NUMBER_ORDERS", (Integer)cumul[15]);
        map_infos.put("NUMBER_PRODUCTS_SOLD", (Double)cumul[16]);
        map_infos.put("TURNOVER_CANCELED", (Double)cumul[17]);
        map_infos.put("TOTAL_ORDERS_AT_SPOT", (Double)cumul[18]);
        map_infos.put("TOTAL_ORDERS_TAKE_AWAY", (Double)cumul[19]);
        map_infos.put("TOTAL_ORDERS_DELIVERY", (Double)cumul[20]);
        map_infos.put("TOTAL_ORDERS_UBER", (Double)cumul[21]);
        map_infos.put("TOTAL_ORDERS_DELIVERO", (Double)cumul[22]);
        map_infos.put("NUMBER_CB", (Integer)cumul[23]);
        map_infos.put("NUMBER_TR", (Integer)cumul[24]);
        map_infos.put("TOTAL_DISCOUNT", (Double)cumul[25]);
        map_infos.put("TOTAL_DISCOUNT_LINES", (Double)cumul[26]);
        map_infos.put("TOTAL_ORDERS_JUST_EAT", (Double)cumul[27]);
        map_infos.put("TVA_0_HT", (Double)cumul[28]);
        map_infos.put("TOTAL_ORDERS_DRIVE", (Double)cumul[29]);
        map_infos.put("TVA_7_7_HT", (Double)cumul[30]);
        map_infos.put("TVA_2_5_HT", (Double)cumul[31]);
        map_infos.put("TVA_2_1_HT", (Double)cumul[32]);
        map_infos.put("TVA_8_5_HT", (Double)cumul[33]);
        map_infos.put("TWINT_TOTAL", (Double)cumul[34]);
        map_infos.put("TOTAL_ORDERS_SMOOD", (Double)cumul[35]);
        map_infos.put("CHEQUE_VACANCES_TOTAL", (Double)cumul[36]);
        
        return map_infos;
    }
   
   /**
    * Purges sales data up to dateReset. Per-ticket tables go first, then ticket lines and tickets,
    * then the date-free payment and receipt deletes, and the period tables and cash history last.
    */
   public void resetCaisse(Date dateReset) throws BasicException {

        System.out.println("++++++++++ vidange");

        deleteByTicket("GRAND_TOTAL", dateReset);
        deleteByTicket("ENTETE", dateReset);
        deleteByTicket("FACTURE", dateReset);
        deleteByTicket("LINES", dateReset);
        deleteByTicket("TOTAL_TAX", dateReset);
        deleteByTicket("TOTAL_ENCAISSEMENT", dateReset);
        deleteByTicket("TICKET_PAYMENT", dateReset);
        deleteByTicket("DOCUMENT", dateReset);
        deleteByTicket("ENTETE_NOTE", dateReset);
        deleteDiversByTicket(dateReset);
        deleteDuplicataByTicket(dateReset);

        deleteAVOIRByTicket(dateReset);

        deleteInfoLineByTicket("Option_ticket", dateReset);
        deleteInfoLineByTicket("ingredient_ticket", dateReset);
        deleteInfoLineByTicket("Product_ticket", dateReset);
        deleteInfoLineByTicket("PRODUCT_ORDER", dateReset);

        deleteByTicket("DEBIT_CUSTOMER", dateReset);
        deleteByTicket("CREDIT_EMPLOYEE", dateReset);

        deleteLineByTicket(dateReset);
        deleteTicket(dateReset);

        deletePaymentByTicket();
        deleteRECEIPTByTicket();

        deleteTabePeriodByDate("GRAND_TOTAL_PERIODE", dateReset);
        deleteTabePeriodByDate("ARCHIV_PERIODE", dateReset);
        deleteHistoriqueCaisseByDate(dateReset);


    }
    
    public void deleteTabePeriodByDate(String name_table, final Date dateReset) throws BasicException {
        
        String year = DateUtils.SDF_ID_YEAR_PERIOD.format(dateReset);
        String month = DateUtils.SDF_ID_MONTH_PERIOD.format(dateReset);
        String day = DateUtils.SDF_ID_DAY_PERIOD.format(dateReset);
        
        // IDs are compared as strings, so <= follows date order only while the year, month and day
        // formats sort lexicographically. name_table is placed into the SQL text rather than
        // bound, so it must be a table name.
        new StaticSentence(s, "DELETE FROM " + name_table + " WHERE (type_periode = 'a' and id <= ?)  or (type_periode = 'm' and id <= ?) or (type_periode = 'j' and id <= ?) ", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, year);
                setString(2, month);
                setString(3, day);
            }
        });   
    }
    
     public void deleteHistoriqueCaisseByDate(final Date dateReset) throws BasicException {
        // Inclusive: a close exactly at dateReset is removed.
        new StaticSentence(s, "DELETE FROM HISTORIQUE_CAISSE WHERE dateClose  <= ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateReset);
            }
        });       
    }
    
    /**
     * A null list adds nothing. Pairs already stored are not checked before inserting.
     */
    private void addAdditionalSales(ProductInfoExt product) throws BasicException {
        if (product.getAdditional_sales() != null)
            for (final ProductInfoExt additional_sale : product.getAdditional_sales())
                addAdditionalSale(product, additional_sale);     
    }
    
    private void addAdditionalSale(final ProductInfoExt product, final ProductInfoExt additional_sale) throws BasicException {
        
        new PreparedSentence(s, "INSERT INTO ADDITIONAL_SALES(ID_PRODUCT, ID_PRODUCT_PARENT) VALUES(? ,?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                // The child product goes first and the parent second, matching the column list.
                setInt(1, additional_sale.getID());
                setInt(2, product.getID());
            }
        });
    }
    
    private void deleteAdditionalSale(final ProductInfoExt product, final ProductInfoExt additional_sale) throws BasicException {
        new PreparedSentence(s, "DELETE FROM ADDITIONAL_SALES WHERE ID_PRODUCT = ? AND ID_PRODUCT_PARENT = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                // Same column order as the insert: child, then parent.
                setInt(1, additional_sale.getID());
                setInt(2, product.getID());
            }
        });
    }
    
    /**
     * requestProducts must alias the product table as P and end where a JOIN can follow.
     * catalog_borne additionally hides kiosk-hidden and Uber-only products.
     */
    public List<ProductInfoExt> getAdditionalSales(int id_product, boolean catalog_borne) throws BasicException {
        String request = catalog_borne ? " AND P.HIDDEN_BORNE = 0 AND P.PRODUCT_UBEREAT = 0 " : "";
        
        List<ProductInfoExt> products = new PreparedSentence(s, requestProducts
                + "JOIN ADDITIONAL_SALES A  ON P.ID = A.ID_PRODUCT WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.SOLD_OUT = 0 "+request+"AND A.ID_PRODUCT_PARENT = ? " +
                " ORDER BY  P.order_item ", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(id_product);    
        return products;
    }
    
    public List<ProductInfoExt> getAllAdditionalSales(int id_product) throws BasicException {
        // No visibility filters: removed, hidden and sold-out children are returned too.
        List<ProductInfoExt> products = new PreparedSentence(s, requestProducts
                + "JOIN ADDITIONAL_SALES A  ON P.ID = A.ID_PRODUCT WHERE A.ID_PRODUCT_PARENT = ? " +
                " ORDER BY  P.order_item ", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(id_product);    
        return products;
    }
    
    public List<ProductInfoExt> getProducts() throws BasicException {
        // Uber-only products (PRODUCT_UBEREAT = 1) are left out of the general list.
        List<ProductInfoExt> products = new PreparedSentence(s, requestProducts
                + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.PRODUCT_UBEREAT = 0 ORDER BY  P.order_item ", null, ProductInfoExt.getSerializerRead()).list();    
        return products;
    }
    
    public ProductInfoExt getProductPromoBasket() throws BasicException {
        // Returns null when no visible product has the flag set.
        ProductInfoExt product = (ProductInfoExt) new PreparedSentence(s, requestProducts
                + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.PROMO_BASKET = 1 ", null, ProductInfoExt.getSerializerRead()).find();    
        return product;
    }
    
    public void updateProductPromo(final int id_product) throws BasicException {
        // Flag the chosen product first, then clear every other one. Afterwards exactly one
        // product is flagged if the id exists, otherwise none.
        new PreparedSentence(s, "UPDATE PRODUCTS SET  PROMO_BASKET = 1 WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(id_product);        
        new PreparedSentence(s, "UPDATE PRODUCTS SET  PROMO_BASKET = 0 WHERE ID <> ?", SerializerWriteInteger.INSTANCE).exec(id_product);        
    }

     public final List<TicketInfo> loadTicketUberUser(final String user, Date dateStart, Date dateEnd) throws BasicException {

        // BETWEEN includes both bounds. Tickets are limited to this register's AppLocal.token and
        // listed newest first.
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket
                + "WHERE C.token = ? AND P.ID = ? AND SENT_FROM = 'Uber Eats' AND R.DATENEW BETWEEN ? AND ? "

                + " ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {

            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setString(2, user);
                setTimestamp(3, dateStart);
                setTimestamp(4, dateEnd);
            }
        });

        // Null entries are skipped. Every other ticket gets its order info loaded after the list
        // is read.
        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                loadOrderInfo(ticket);
            }
        }

        return tickets;
    }
     
    public final List<TicketInfo> loadTicketUber(Date dateStart, Date dateEnd) throws BasicException {

        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket
                + "WHERE C.token = ? AND SENT_FROM = 'Uber Eats' AND R.DATENEW BETWEEN ? AND ?"

                + " ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {

            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        for (TicketInfo ticket : tickets) {
            if (ticket != null) {
                loadOrderInfo(ticket);
            }
        }

        return tickets;
    }
     
    public final void updateTicket(final TicketInfo ticket, final String location, final String livreurID, final AppUser user) throws BasicException, SQLException {
        // This overload always passes true for the last argument.
        updateTicket(ticket, location, livreurID, user, true);
     }
    
    public List<ProductInfoExt> getProductsWithoutDetails(final int category, boolean catalog, boolean all, boolean sub_child, boolean ubereat) throws BasicException {
        
        String request = "";
        if (catalog) {
            // The time window uses the database clock (HOUR(current_timestamp)), while the weekday
            // comes from the JVM's LocalDate.now() below.
            request = "  AND P.HIDDEN_UBEREAT = 0 AND (P.HAS_DISPLAY_TIME = 0 OR ( P.HAS_DISPLAY_TIME = 1 AND HOUR(current_timestamp) between P.FIRST_PERIOD AND P.END_PERIOD))  AND (P.HAS_TIMETABLE = 0 OR P.ID IN (SELECT PD.ID_PRODUCT from PRODUCT_DAYS_ON PD where PD.DAY_OF_WEEK = ?)) ";
            // In opening mode the catalog shows only products enabled for it.
            if (AppLocal.OPENING_MODE) {
                request += "AND P.ENABLE_IN_OPENING = 1 ";
            }
        }
        
        LocalDate dialeDate = LocalDate.now();
        // getValue() runs Monday = 1 to Sunday = 7, so PRODUCT_DAYS_ON.DAY_OF_WEEK must use the
        // same numbering.
        DayOfWeek dayOfWeek = DayOfWeek.from(dialeDate);
        
        // the day-of-week parameter follows the one or two category parameters
        int index_param_calendar = sub_child ? 3 : 2;
		
		// all = true keeps removed and hidden products.
		String request_removed = all ? "" : "AND P.removed = 0 AND P.hidden = 0";
        
        String request_category = sub_child ? " (P.CATEGORY = ? OR (C.PARENTID IS NOT NULL AND C.PARENTID = ?)) " : " P.CATEGORY = ? ";
        String request_join = sub_child ? "JOIN CATEGORIES C ON P.CATEGORY = C.ID " : "";
        
        String requestUberEat = ubereat ? "AND P.HIDDEN_UBEREAT = 0 " : "";
		
        // Bind order must follow the placeholders. With sub_child and catalog both true, category
        // is bound at 1 and 2 and the weekday at 3. With neither, only index 1 is used.
        List<ProductInfoExt> products = new PreparedSentence(s, requestProducts+request_join
                + "WHERE P.REMOVED_BY_ADMIN = 0 AND"+request_category+request_removed+request+requestUberEat +"ORDER BY  P.order_item ", SerializerWriteParams.INSTANCE, ProductInfoExt.getSerializerRead()).list(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setInt(1, category);
                if (sub_child)
                    setInt(2, category);
                if (catalog) 
                    setInt(index_param_calendar, dayOfWeek.getValue());
            }
        });
        return products;
    }
    
    public List<ProductInfoExt> getSubProducts(int id_product, boolean catalog_borne) throws BasicException {
        String request_borne = catalog_borne ? "AND P.SOLD_OUT = 0 AND P.HIDDEN_BORNE = 0" : "";
        
        // Same filters as the visible product queries. catalog_borne also drops sold-out and
        // kiosk-hidden sub products.
        List<ProductInfoExt> products = new PreparedSentence(s, requestSubProducts
                + "JOIN SUB_PRODUCTS SP  ON P.ID = SP.ID_PRODUCT WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND SP.ID_PRODUCT_PARENT = ? "+request_borne +
                " ORDER BY  P.order_item ", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerReadofSubProduct()).list(id_product);    
        // Sub products in this list are priced at 0.0, whatever the stored price.
        for (ProductInfoExt product : products) {
                product.setPriceSell(0.0);
        }
        return products;
    }
    
    public List<ProductInfoExt> getAllSubProducts(int id_product) throws BasicException {
        
        // Unfiltered and with stored prices kept, unlike getSubProducts.
        List<ProductInfoExt> products = new PreparedSentence(s, requestSubProducts
                + "JOIN SUB_PRODUCTS SP  ON P.ID = SP.ID_PRODUCT WHERE SP.ID_PRODUCT_PARENT = ? " +
                " ORDER BY  P.order_item ", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerReadofSubProduct()).list(id_product);    
        
        return products;
    }
    
     public final  Double getTVAPeriode(final Date myDate, final String typePeriode, String column_tva, String date_periode) throws BasicException {
          // Only "j" sums grand_total directly. Any other period, null included, delegates to
          // getCumulePeriode.
          if (typePeriode != null && typePeriode.equals("j")) {
              Date dateEnd = new Date();
              // A copy of myDate, so adjusting the start leaves the caller's Date untouched.
              Date dateStart = new Date(myDate.getTime());
            
              DateUtils.setDateHours(dateStart, dateEnd);
              
              Object[] recsales = (Object[]) new StaticSentence(s,
                  "SELECT SUM ( t."+ column_tva +") FROM grand_total t WHERE   t.timestampGDH  >= ? AND t.timestampGDH < ? ", SerializerWriteParams.INSTANCE, new SerializerReadBasic((new Datas[] {Datas.DOUBLE}))).find(new DataParams() {
                     public void writeValues() throws BasicException {
                          setTimestamp(1, dateStart);
                          setTimestamp(2, dateEnd);
                     }
              });
              
              // SUM over no rows gives a row holding null, so the result can be null even when
              // recsales is not.
              if (recsales == null) {
                  return null;
              }
              return (Double) recsales[0];
       }
       else {
          return getCumulePeriode(date_periode, column_tva, false,  typePeriode);
       }
    }
     
    private boolean isCaisseOuverte() {
        // In Borne mode (case-insensitive) the register counts as open without a lookup.
        if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equalsIgnoreCase("Borne"))
            return true;

        CaisseInfo caisse = mCaisseService.findByToken(AppLocal.token);
        // No register found for the token counts as closed.
        return caisse != null && caisse.isOuverte();
    }
    
}
