package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.CategoryStatisticInfo;
import com.telvozo.pos.ticket.DayInfo;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.OrderStatisticInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProduitStatistic;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

/**
 * Data access for the SALLES and TABLES layout, sales statistics, the order counter, full data
 * reset, and display order and colour of products, categories and supplements. It runs on the
 * session s. Statistics queries only see the register whose token equals AppLocal.token.
 */
public class DataLogicSales extends BeanFactoryDataSingle{

    protected Session s;
    /**
     * Last room id picked or created by addTablle or addSalle. The anonymous DataParams in
     * addSalle read this field when they write their values.
     */
    protected int idSalle;

    /**
     * Shared by the raw JDBC methods below, so each call replaces the statement left by the one
     * before.
     */
    protected PreparedStatement pstmt;
    /**
     * Sorted by NAME, so the first element is alphabetical, not the lowest id.
     */
    public List<SALLEINFO> getSalles() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, NAME FROM SALLES ORDER BY NAME", null,
                SALLEINFO.getSerializerRead()).list();
    }


    public  List<TableInfo> getTablesBySalle(int ID) throws BasicException{
        return new PreparedSentence(s, "SELECT ID, NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, available, salle FROM TABLES WHERE salle = ? " , SerializerWriteInteger.INSTANCE
        , TableInfo.getSerializerRead()).list(ID);
    }

    public List<TableInfo> getTables() throws BasicException
    {
        return new PreparedSentence(s, "SELECT ID, NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, available, salle FROM TABLES ORDER BY NUMBER " , null , TableInfo.getSerializerRead()).list();
    }

    public List<TableInfo> getunavailableTables() throws BasicException
    {
        return new PreparedSentence(s, "SELECT ID, NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, available, salle FROM TABLES WHERE available = 0 ORDER BY NUMBER " , null , TableInfo.getSerializerRead()).list();
    }

    public TableInfo loadTable(int ID) throws BasicException
    {
        return (TableInfo) new PreparedSentence(s, "SELECT ID, NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, available, salle FROM TABLES WHERE ID = ? " , SerializerWriteInteger.INSTANCE
        , TableInfo.getSerializerRead()).find(ID);
    }

    /**
     * Matches on the NUMBER column, not on ID. If several tables share a number, find returns only
     * one of them.
     */
    public TableInfo getTableByNum(int ID) throws BasicException
    {
        return (TableInfo) new PreparedSentence(s, "SELECT ID, NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, available, salle FROM TABLES WHERE NUMBER = ? " , SerializerWriteInteger.INSTANCE
        , TableInfo.getSerializerRead()).find(ID);
    }

    /**
     * Puts the table in the first room by name. If there is no room at all, it first creates one
     * named "salle". Returns the stored row, or null when the driver gives back no generated key.
     */
    public TableInfo addTablle(final TableInfo table) throws BasicException, SQLException {
        int idTable = -1;
        // Use the first existing room, or create a default one if there is none
        List<SALLEINFO> salles = getSalles();
        if(salles.size() > 0)
            this.idSalle = salles.get(0).getId();
        else {
            String SQL = "INSERT INTO SALLES (NAME) VALUES (?)";
            pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(1, "salle");
            pstmt.executeUpdate();
            ResultSet rs = pstmt.getGeneratedKeys();
            // If no key comes back, idSalle keeps its earlier value and the table goes into that
            // room.
            if (rs.next())
                this.idSalle = rs.getInt(1);
        }

       String SQL = "INSERT INTO TABLES (NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, salle) VALUES (?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL,Statement.RETURN_GENERATED_KEYS);
        pstmt.setInt(1, table.getNumber());
        pstmt.setString(2, table.getType());
        pstmt.setInt(3, table.getNumber_person());
        pstmt.setInt(4, table.getX());
        pstmt.setInt(5, table.getY());
        pstmt.setInt(6, this.idSalle);
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        if (rs.next())
            idTable =  rs.getInt(1);
            // Not nested under the if above: it always runs, and idTable is still -1 when no key
            // was read.
            if(idTable != -1)
                return loadTable(idTable);
            else
                return null;
    }

    /**
     * Inserts the room, then inserts every table into it. Tables in the list are inserted as new
     * rows whatever id they carry.
     */
    public final void addSalle(final SALLEINFO salle, final List<TableInfo> tables) throws BasicException, SQLException {
        String SQL = "INSERT INTO SALLES (NAME) VALUES (?)";
        pstmt = s.getConnection().prepareStatement(SQL,Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, salle.getName());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        if (rs.next())
            this.idSalle =  rs.getInt(1);
            // Not under the if: the loop always runs. With no generated key the tables get the
            // previous idSalle.
            for(final TableInfo table: tables)
            {
                new PreparedSentence(s, "INSERT INTO TABLES (NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, salle) VALUES (?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        public void writeValues() throws BasicException {
                            setInt(1, table.getNumber());
                            setString(2, table.getType());
                            setInt(3, table.getNumber_person());
                            setInt(4, table.getX());
                            setInt(5, table.getY());
                            setInt(6,idSalle);
                        }
                    });
            }
    }

    /**
     * Makes the stored tables of this room match the list. Stored tables missing from the list are
     * deleted, tables with id -1 are inserted, and the rest are updated. An empty list deletes
     * every table of the room.
     */
    public final void updateSalle(final SALLEINFO salle, final List<TableInfo> tables) throws BasicException, SQLException {
        new PreparedSentence(s, "UPDATE SALLES SET NAME = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
        .exec(new DataParams() {
            public void writeValues() throws BasicException {
                setString(1, salle.getName());
                setInt(2, salle.getId());
            }
        });

        // Delete the stored tables that are no longer in the given list
        List<TableInfo> tablesDB = getTablesBySalle(salle.getId());
        // Used as a flag: -1 means not seen in the list, 1 means seen.
        int found = -1;
        for (final TableInfo tableDB: tablesDB)
        {
            found = -1;
            for(TableInfo table: tables){
                if(tableDB.getId() == table.getId())
                    found = 1;
            }
            if(found  == -1){
                new PreparedSentence(s, "DELETE FROM TABLES WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    public void writeValues() throws BasicException {
                        setInt(1, tableDB.getId());
                    }
                });
            }
        }

        // Tables with id -1 are new and get inserted, the others are updated
        for(final TableInfo table: tables){
            if(table.getId() == -1){
                new PreparedSentence(s, "INSERT INTO TABLES (NUMBER, TYPE, PERSONS, POSITIONX, POSITIONY, salle) VALUES (?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    public void writeValues() throws BasicException {
                        setInt(1, table.getNumber());
                        setString(2, table.getType());
                        setInt(3, table.getNumber_person());
                        setInt(4, table.getX());
                        setInt(5, table.getY());
                        setInt(6,salle.getId());
                    }
                });
            } else
            new PreparedSentence(s, "UPDATE TABLES SET NUMBER = ?, TYPE = ?, PERSONS = ?, POSITIONX = ?, POSITIONY = ?, salle = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE)
            .exec(new DataParams() {
                            public void writeValues() throws BasicException {
                                setInt(1, table.getNumber());
                                setString(2, table.getType());
                                setInt(3, table.getNumber_person());
                                setInt(4, table.getX());
                                setInt(5, table.getY());
                                setInt(6, salle.getId());
                                setInt(7, table.getId());
                            }
                        });
        }
    
    }

    /**
     * Deletes only the SALLES row; this method does not touch the TABLES that point to it.
     */
    public void removeSalle(final SALLEINFO salle) throws BasicException{
        new PreparedSentence(s, "DELETE FROM SALLES WHERE ID = ?", SerializerWriteParams.INSTANCE)
        .exec(new DataParams() {
            public void writeValues() throws BasicException {
                setInt(1, salle.getId());
            }
        });
    }

    public final void deleteTable(final int id) throws BasicException {
        new PreparedSentence(s, "DELETE FROM TABLES WHERE ID = ?", SerializerWriteParams.INSTANCE)
        .exec(new DataParams() {
            public void writeValues() throws BasicException {
                setInt(1, id);
            }
        });
    }

       public final List<HourInfo> loadSatisticByHour(final Date dateStart, final Date dateEnd) throws BasicException{
        List<HourInfo> infos;

        // Only paid tickets count, and tickets with STATUS 'cancel' or 'Refund' are left out. Both
        // date bounds are inclusive. Grouped by hour of day only, so 12:xx on different days adds
        // into one row. The LEFT JOIN on PEOPLE removes no rows.
        infos =  new PreparedSentence(s, "SELECT COUNT(T.ID) as orders, SUM(T.total) as turnover, HOUR(R.DATENEW) FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID " +
                "WHERE C.token = ? AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY HOUR(R.DATENEW) ",
                SerializerWriteParams.INSTANCE, HourInfo.getSerializerRead())
                .list(new DataParams() {public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3,dateEnd);
                }});

        return infos;
    }


    public final List<HourInfo> loadSatisticByMonth(final Date dateStart, final Date dateEnd) throws BasicException{

        List<HourInfo> infos;

        // Groups by DAY(), the day of the month. On a range across two months, the 3rd of each
        // month lands in the same row.
        infos =  new PreparedSentence(s, "SELECT COUNT(T.ID) as orders, SUM(T.total) as turnover, DAY(R.DATENEW) FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID " +
                "WHERE C.token = ? AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY DAY(R.DATENEW) ",
                SerializerWriteParams.INSTANCE, HourInfo.getSerializerRead())
                .list(new DataParams() {public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
    }});

        return infos;
    }

    public final List<DayInfo> loadSatisticByWeek(final Date dateStart, final Date dateEnd) throws BasicException{
        List<DayInfo> infos;

        // Groups by full calendar date, so each day in the range gets its own row.
        infos = new PreparedSentence(s, "SELECT COUNT(T.ID) as orders, SUM(T.total) as turnover, DATE(R.DATENEW) FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID " +
                "WHERE C.token = ? AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY DATE(R.DATENEW) ",
                SerializerWriteParams.INSTANCE, DayInfo.getSerializerRead())
                .list(new DataParams() {public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
    }});

        return infos;
    }

      public final List<CategoryStatisticInfo> loadSatisticCategory(final Date dateStart, final Date dateEnd) throws BasicException{
        List<CategoryStatisticInfo> categories;

          // The WHERE clause tests f, t and e columns. That makes these LEFT JOINs act like inner
          // joins, so categories with no sale in the range do not appear.
          categories =  new PreparedSentence(s, "SELECT a.NAME, sum(c.UNITS) FROM CATEGORIES as a LEFT JOIN PRODUCTS as b on a.id = b.CATEGORY " +
                "LEFT JOIN TICKETLINES as c on b.id = c.PRODUCT LEFT JOIN TICKETS as t on c.TICKET = t.ID " +
                "LEFT JOIN RECEIPTS as e on c.TICKET = e.ID LEFT JOIN caisse as f on t.caisse = f.ID " +
                "WHERE f.token = ? AND t.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND e.DATENEW >= ? AND e.DATENEW <= ? GROUP BY a.NAME",
                SerializerWriteParams.INSTANCE, CategoryStatisticInfo.getSerializerRead())
                .list(new DataParams() {public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
    }});

        return categories;
    }

    public final List<OrderStatisticInfo> loadSatisticOrder(final Date dateStart, final Date dateEnd) throws BasicException{
        List<OrderStatisticInfo> types;

        // Counts tickets per t.type with the same paid, status and date filters as the other
        // statistics.
        types = new PreparedSentence(s, "SELECT t.type, COUNT(t.ID) FROM TICKETS as t LEFT JOIN RECEIPTS as e on t.ID = e.ID LEFT JOIN caisse as f on t.caisse = f.ID " +
                "WHERE f.token = ? AND t.paid = 1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND e.DATENEW >= ? AND e.DATENEW <= ? GROUP BY t.type",
                SerializerWriteParams.INSTANCE, OrderStatisticInfo.getSerializerRead())
                .list(new DataParams() {public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
    }});

        return types;

    }

    public final Double getTurnover(final Date dateStart, final Date dateEnd) throws BasicException{
        Object[] turnover;

        // SUM over no matching ticket yields SQL NULL, so expect a null result when there are no
        // sales in the range.
        turnover = (Object[]) new PreparedSentence(s, "SELECT SUM(T.total) as turnover FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? AND T.paid =1 AND T.STATUS <> 'cancel' AND T.STATUS <> 'Refund' AND R.DATENEW >= ? AND R.DATENEW <= ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.DOUBLE}))
                .find(new DataParams() {public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
    }});

        return  (Double)turnover[0];
    }

    public final List<ProduitStatistic> loadSatisticProducts(final Date dateStart, final Date dateEnd) throws BasicException{
        List<ProduitStatistic> products;

        // Grouped by name, price and tax rate. A product sold at two prices, e.g. 2.50 and 3.00,
        // gives two rows. Lines whose TAXID has no TAXCATEGORIES row are dropped by the inner
        // join.
        products = new PreparedSentence(s, "SELECT PRODUCTS.NAME, SUM(TICKETLINES.UNITS), TICKETLINES.PRICE FROM TICKETLINES, TICKETS, caisse, RECEIPTS, PRODUCTS, TAXCATEGORIES " +
                "WHERE TICKETLINES.PRODUCT = PRODUCTS.ID AND TICKETLINES.TICKET = TICKETS.ID AND " +
                "TICKETS.ID = RECEIPTS.ID AND TICKETS.caisse = caisse.ID " +
                "AND TICKETLINES.TAXID = TAXCATEGORIES.ID "+
                "AND caisse.token = ? AND TICKETS.paid = 1 AND TICKETS.STATUS <> 'cancel' AND TICKETS.STATUS <> 'Refund' AND RECEIPTS.DATENEW >= ? AND RECEIPTS.DATENEW <= ? "+
                "GROUP BY PRODUCTS.NAME, TICKETLINES.PRICE, TAXCATEGORIES.RATE",
                SerializerWriteParams.INSTANCE, ProduitStatistic.getSerializerRead())
                .list(new DataParams() {public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
    }});

        return products;
    }

    /**
     * Reads the counter from row id 1 of ORDER_NUMBER. Returns 0 when that row is missing.
     */
    public final int getumberOrder() throws SQLException{
        int number = 0;
        String SQL = "SELECT ordernumber from ORDER_NUMBER WHERE id = ? ";
        pstmt = s.getConnection().prepareStatement(SQL);
        pstmt.setInt(1, 1);
        ResultSet rs = pstmt.executeQuery();
        if(rs.next())
            number = rs.getInt("ordernumber");
        rs.close();
        pstmt.close();
        return number;
    }

    /**
     * Stores number as given rather than adding to it, so the caller passes the next value. Does
     * nothing if row 1 is missing.
     */
    public void incrementNumber(final int number) throws BasicException{

        new PreparedSentence(s, "UPDATE ORDER_NUMBER SET ordernumber = ? WHERE id = ? " ,
                SerializerWriteParams.INSTANCE).exec(
                new DataParams() {public void writeValues() throws BasicException {
                setInt(1, number);
                setInt(2, 1);
    }});
    }

    /**
     * Puts the counter of row 1 back to 1, not 0.
     */
    public void resetNumber() throws BasicException{

        new PreparedSentence(s, "UPDATE  ORDER_NUMBER SET ordernumber = ? WHERE id = ?", SerializerWriteParams.INSTANCE).exec(
                new DataParams() {public void writeValues() throws BasicException {
                setInt(1, 1);
                setInt(2, 1);
     }});

    }

    /**
     * Empties the sales, ticket, payment and period tables, then marks every table available.
     * Detail tables are cleared before TICKETS, PAYMENTS and RECEIPTS; keep new tables in that
     * position. Rooms, tables, products and the ORDER_NUMBER counter are kept.
     */
    public void resetCaisse() throws BasicException{

        deleteAllLines("ARCHIV_PERIODE");
        deleteAllLines("GRAND_TOTAL_PERIODE");
        deleteAllLines("GRAND_TOTAL");
        deleteAllLines("FACTURE");
        deleteAllLines("DOCUMENT");
        deleteAllLines("ENTETE");
        deleteAllLines("ENTETE_NOTE");
        deleteAllLines("LINES");
        deleteAllLines("TOTAL_TAX");
        deleteAllLines("TOTAL_ENCAISSEMENT");
        deleteAllLines("TICKET_PAYMENT");
        deleteAllLines("DEBIT_CUSTOMER");
        deleteAllLines("CREDIT_EMPLOYEE");
        deleteAllLines("Option_ticket");
        deleteAllLines("ingredient_ticket");
        deleteAllLines("Product_ticket");
        deleteAllLines("PRODUCT_ORDER");
        deleteAllLines("LOG_PANIER");
        deleteAllLines("TICKETLINES");
        deleteAllLines("PRODUCT_DIVERS");
        deleteAllLines("Duplicata");
        deleteAllLines("TICKET_AVOIR");
        deleteAllLines("TICKETS");
        deleteAllLines("PAYMENTS");
        deleteAllLines("RECEIPTS");
        deleteAllLines("HISTORIQUE_CAISSE");
        deleteAllLines("DRAWEROPENED");

        // No WHERE clause: applies to all rows of TABLES.
        new PreparedSentence(s, "UPDATE  TABLES SET available = ? ", SerializerWriteParams.INSTANCE).exec(
                new DataParams() {public void writeValues() throws BasicException {
                setBoolean(1, true);
        }});



        // A failure to write the journal entry is only logged. The data deleted above stays
        // deleted.
        try {
            Journal.writeToJET(new Event(260, "Initialisation des donn\u00e9es", AppLocal.user.getId(), "Cr\u00e9ation de la base de donn\u00e9es ", new Date().getTime(), "3.93.48"));
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * One UPDATE per product, each stored value taken from getOrder_item(). An empty list does
     * nothing.
     */
    public void updatePositionProduct(List<ProductInfoExt> products) throws BasicException{
           for(final ProductInfoExt product: products){
                new PreparedSentence(s, "UPDATE PRODUCTS SET order_item = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE).exec(
                new DataParams() {public void writeValues() throws BasicException {
                setInt(1, product.getOrder_item());
                setInt(2, product.getID());
                }});
         }

       }

       /**
        * Handles each category and its direct sub-categories through the single-category overload.
        * Sub-categories of sub-categories are not visited from here.
        */
       public void updatePositionCategory(List<CategoryInfo> categories) throws BasicException{
         for(CategoryInfo category: categories)
        {   updatePositionCategory(category);
        for(CategoryInfo sub_category: category.getSub_categories())
        {
            updatePositionCategory(sub_category);
        }
        }
       }



  public void updatePositionSupplement(List<SupplementInfo> supplements) throws BasicException
  {
      // The for has no braces; its body is only the single statement below. Each supplement gets
      // its own UPDATE.
      for(final SupplementInfo supplement:supplements)
      new PreparedSentence(s,"UPDATE supplement SET order_supplement = ? WHERE id = ? ",SerializerWriteParams.INSTANCE).exec(new DataParams() {

          @Override
          public void writeValues() throws BasicException {
               setInt(1, supplement.getOrderSupplement());
               setInt(2, supplement.getiD());
          }
      });


  }

  public void updatePositionSuppItem(List<SupplementItemInfo> items) throws BasicException
  {
      // Same pattern as updatePositionSupplement, on supplement_item.order_item.
      for(final SupplementItemInfo item:items)
      new PreparedSentence(s,"UPDATE supplement_item SET order_item = ? WHERE id = ? ",SerializerWriteParams.INSTANCE).exec(new DataParams() {

          @Override
          public void writeValues() throws BasicException {
              setInt(1, item.getOrderItem());
              setInt(2, item.getiD());
          }

    });
  }

  public void updateColorGOption(final SupplementInfo option) throws BasicException
  {
      new PreparedSentence(s,"UPDATE SUPPLEMENT SET color = ? WHERE id = ? ",SerializerWriteParams.INSTANCE)
              .exec(new DataParams() {

          @Override
          public void writeValues() throws BasicException {
              setString(1, option.getColor());
              setInt(2, option.getiD());
          }
      });
  }

   public void updateColorProduct(final ProductInfoExt product) throws BasicException
  {
      new PreparedSentence(s,"UPDATE PRODUCTS SET color = ? WHERE ID = ? ",SerializerWriteParams.INSTANCE)
              .exec(new DataParams() {

          @Override
          public void writeValues() throws BasicException {
              setString(1, product.getColor());
              setInt(2, product.getID());
          }
      });
  }

     public void updateColorCatgory(final CategoryInfo category) throws BasicException
  {
      new PreparedSentence(s,"UPDATE CATEGORIES SET color = ? WHERE ID = ? ",SerializerWriteParams.INSTANCE)
              .exec(new DataParams() {

          @Override
          public void writeValues() throws BasicException {
              setString(1, category.getColor());
              setInt(2, category.getID());
          }
      });
  }
}
