package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemIngredientInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.SentenceExec;
import com.procaisse.db.sql.StaticSentence;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Data access for cartes, menus, options, option groups, taxes, categories and ticket counts.
 * Deletes here mostly set a flag rather than drop the row. The list queries filter on both removed
 * and REMOVED_BY_ADMIN, so either flag hides a row.
 */
public class DataLogicSales extends BeanFactoryDataSingle {

    protected Session s;

    protected PreparedStatement pstmt;
    /**
     * Holds the id of the carte last created by addCarte. The item inserts there read this field,
     * not a local.
     */
    protected int idCarte;
    /**
     * Read by addItemIngredient as the product that the ingredients are linked to.
     */
    protected int id_Product;

    /**
     * The request fragments are prefixes that a WHERE clause or a further table list is appended
     * to directly. requestProducts must alias products as P, and requestProductPlat must expose P
     * and a C with id_carte. requestSuppItem and requestSupplement must alias their table as S and
     * end inside the FROM list.
     */
    protected String requestProducts;
    protected String requestSuppItem;
    protected String requestSupplement;
    protected String requestProductPlat;

    /**
     * Deletes an option and its ingredient links. An admin user (role "0")
     * marks it as removed by admin, other users mark it as removed.
     *
     * @param ID the option id
     * @throws BasicException
     */
    public final void deleteOption(final int ID) throws BasicException {

        // Role "0" sets REMOVED_BY_ADMIN and any other role or no user sets removed.
        // enableCategory resets only removed, so an admin removal there stays in place.
        String request_removed = AppLocal.user != null && AppLocal.user.getRole().equals("0") ? "REMOVED_BY_ADMIN = 1" : "removed = 1";

        // The ingredient links are deleted outright before the option is flagged, so no product
        // keeps listing a hidden option.
        new StaticSentence(s, "DELETE FROM ITEM_INGREDIENTS WHERE id_supplement_item = ?", SerializerWriteInteger.INSTANCE).exec(ID);

        new PreparedSentence(s, "UPDATE  SUPPLEMENT_ITEM SET " + request_removed + " WHERE id = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ID);
                    };
                });
    }

    /**
     * Deletes an option group and its product links.
     *
     * @param ID the option group id
     * @throws BasicException
     */
    public final void deleteGroupeOption(final int ID) throws BasicException {

        String request_removed = AppLocal.user != null && AppLocal.user.getRole().equals("0") ? "REMOVED_BY_ADMIN = 1" : "removed = 1";

        // Product links to the group are deleted outright, and the group row itself is only
        // flagged.
        new StaticSentence(s, "DELETE FROM ITEM_SUPPLEMENTS WHERE id_supplement = ?", SerializerWriteInteger.INSTANCE).exec(ID);

        new PreparedSentence(s, "UPDATE  SUPPLEMENT SET " + request_removed + " WHERE id = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ID);
                    };
                });
    }

    /**
     * Retrieves all menu items from the catalog.
     */
    public List<ProductInfoExt> getMenuCatalog() throws BasicException {
        // The prefix is joined to "WHERE" with no added space, so requestProducts must end in
        // whitespace. Only products with menu = 1 are listed here, while getProductsByPlat lists
        // menu = 0.
        return new PreparedSentence(s, requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.hidden = 0 AND P.menu = 1 AND removed = 0 ORDER BY  P.order_item ", null, ProductInfoExt.getSerializerRead()).list();
    }

    /**
     * Retrieves all carte.
     */
    public List<CarteInfo> getCartes() throws BasicException {
        return new PreparedSentence(s, "SELECT id, name, sizeCarte, removed, REF_WEB, REMOVED_BY_ADMIN FROM CARTE  WHERE removed = 0 AND REMOVED_BY_ADMIN = 0 ORDER BY  name ", null, CarteInfo.getSerializerRead()).list();
    }

    /**
     * Retrieves all carte that are not removed.
     * 
     * @throws BasicException
     */
    public List<CarteInfo> getCartesWithoutConstraints() throws BasicException {
        return new PreparedSentence(s, "SELECT id, name, sizeCarte, removed, REF_WEB, REMOVED_BY_ADMIN FROM CARTE WHERE removed = 0 AND REMOVED_BY_ADMIN = 0 ORDER BY  name ", null, CarteInfo.getSerializerRead()).list();
    }

    /**
     * Create a new carte in DB.
     */
    public final void addCarte(final String name, final String sizeCarte,
            final List<ProductInfoExt> products) throws BasicException {

        try {

            String SQL = "INSERT INTO CARTE (name, sizeCarte) VALUES (?,?)";
            // Generated keys are requested so that the new CARTE id can be read back for the
            // CARTE_ITEM rows.
            pstmt = (PreparedStatement) s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
            pstmt.setString(1, name);
            pstmt.setString(2, sizeCarte);
            pstmt.executeUpdate();

            ResultSet rs = pstmt.getGeneratedKeys();
            if (rs.next()) {
                int last_inserted_id = rs.getInt(1);
                idCarte = last_inserted_id;
            }

            SentenceExec carteItemInsert = new PreparedSentence(s,
                    "INSERT INTO CARTE_ITEM (id_carte, id_item, price) VALUES (?, ?, ?)",
                    SerializerWriteParams.INSTANCE);

            // Each product becomes one CARTE_ITEM row, priced with its current sell price after
            // NumericUtils.round.
            for (ProductInfoExt item : products) {
                carteItemInsert.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idCarte);
                        setInt(2, item.getID());
                        setDouble(3, NumericUtils.round(item.getPriceSell()));
                    };
                });
            }

        } catch (Exception ex) {

            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Create a new menu in DB.
     */
    public final void addMenu(final String code, final String name, final double price,
            final int category, final String tax) throws BasicException {
        new PreparedSentence(s,
                "INSERT INTO PRODUCTS (CODE, NAME, PRICESELL, CATEGORY, TAXCAT, menu) VALUES (?, ?, ?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, code);
                        setString(2, name);
                        setDouble(3, NumericUtils.round(price));
                        setInt(4, category);
                        setString(5, tax);
                        // Setting menu to true is what makes the product show in getMenuCatalog
                        // and drop out of getProductsByPlat.
                        setBoolean(6, true);
                    };
                });
    }

    /**
     * Retrieves all tax in database.
     */
    public final List<TaxInfo> getTax() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, NAME, RATE FROM TAXCATEGORIES where REMOVED = 0 ORDER BY RATE ", null, TaxInfo.getSerializerRead()).list();
    }

    /**
     * Return a tax info providing tax id.
     */
    public TaxInfo getTaxById(String taxID) throws BasicException {
        // Unlike getTax, this does not filter on REMOVED, so a removed tax can still be found by
        // id.
        return (TaxInfo) new PreparedSentence(s, "SELECT ID, NAME, RATE FROM TAXCATEGORIES WHERE ID = ?",
                SerializerWriteString.INSTANCE,
                TaxInfo.getSerializerRead()).find(taxID);
    }

    /**
     * Return a tax info providing tax rate.
     */
    public TaxInfo getTaxByRate(final double taxID) throws BasicException {
        // The rate is matched by exact double equality and removed taxes are not filtered. The
        // argument must equal the stored rate exactly, for example 10.0 rather than a computed
        // 9.9999.
        return (TaxInfo) new PreparedSentence(s, "SELECT ID, NAME, RATE FROM TAXCATEGORIES WHERE RATE = ?",
                SerializerWriteParams.INSTANCE,
                TaxInfo.getSerializerRead()).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setDouble(1, taxID);
                    };
                });
    }

    /**
     * Add a new tax into Database.
     * 
     * @param tax
     */
    public void addTax(final TaxInfo tax) throws BasicException {
        new PreparedSentence(s, "INSERT INTO TAXCATEGORIES (ID, NAME, RATE) VALUES(?, ?, ?)",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, tax.getId());
                        setString(2, tax.getName());
                        setDouble(3, tax.getRate());
                    }

                });
    }

    /**
     * Retrieves all products listed in a menu carte.
     * 
     * @param plat the menu carte Id.
     */
    public List<ProductInfoExt> getProductsByPlat(int plat, boolean catalog) throws BasicException {

        // When catalog is false, products with a nonzero PRODUCT_UBEREAT are left out. The spaces
        // at both ends keep the joined SQL valid, and the empty string adds no condition.
        String request_uber = catalog ? "" : " AND P.PRODUCT_UBEREAT = 0 ";

        // requestProductPlat is joined to "WHERE" with no added space, and C.id_carte must come
        // from that prefix.
        return new PreparedSentence(s, requestProductPlat + "WHERE P.REMOVED_BY_ADMIN = 0  AND C.id_carte = ? AND P.hidden = 0 AND P.removed = 0 AND P.menu = 0  " + request_uber + "ORDER BY  P.order_item ", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(plat);

    }

    /**
     * Update the product menu information in DB.
     */
    public final void updateMenu(final ProductInfoExt menu) throws BasicException {

        // The menu flag is not written here, so an update keeps a product's menu status.
        new PreparedSentence(s, "UPDATE  PRODUCTS SET CODE = ?, NAME = ?, PRICESELL = ?, CATEGORY = ?, TAXCAT = ?   " +
                "WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, menu.getCode());
                        setString(2, menu.getName());
                        setDouble(3, NumericUtils.round(menu.getPriceSell()));
                        setInt(4, menu.getCategoryid());
                        setString(5, menu.getTaxcategoryid());
                        setInt(6, menu.getID());
                    };
                });
    }

    /**
     * Gets all items in a menu list.
     * 
     * @param plat
     */
    public List<CarteItemInfo> getCarteItems(int plat) throws BasicException {
        // Returns every link of the carte with no removed filter. updatePlat relies on this to
        // find all existing rows.
        return new PreparedSentence(s, "SELECT id_carte, id_item, price FROM CARTE_ITEM  WHERE id_carte = ?", SerializerWriteInteger.INSTANCE, CarteItemInfo.getSerializerRead()).list(plat);
    }

    /**
     * Updates a carte and synchronizes its items with the given products.
     * 
     * @param carte
     * @param products
     */
    public final void updatePlat(final CarteInfo carte, final List<ProductInfoExt> products) throws BasicException {

        new PreparedSentence(s, "UPDATE  CARTE SET  name = ?, sizeCarte = ? WHERE id = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, carte.getName());
                        setString(2, carte.getSizeCarte());
                        setInt(3, carte.getId());
                    };
                });

        // Snapshot taken before any change. Items inserted below are therefore never treated as
        // existing in the same call.
        List<CarteItemInfo> carteItems = (List<CarteItemInfo>) getCarteItems(carte.getId());

        SentenceExec carteIteminsert = new PreparedSentence(s,
                "INSERT INTO CARTE_ITEM (id_carte, id_item, price) VALUES (?, ?, ?)",
                SerializerWriteParams.INSTANCE);

        SentenceExec carteItemupdate = new PreparedSentence(s,
                "UPDATE CARTE_ITEM SET price = ? WHERE id_carte = ? AND id_item = ? ",
                SerializerWriteParams.INSTANCE);

        SentenceExec carteItemdelete = new PreparedSentence(s,
                "DELETE FROM CARTE_ITEM WHERE id_carte = ? AND id_item = ? ",
                SerializerWriteParams.INSTANCE);

        // Sync in three steps: delete links whose product is not in the list, insert products with
        // no link, and reprice the rest. Example: existing items {1, 2} and products {2, 3} delete
        // 1, update 2's price and insert 3.
        for (CarteItemInfo carteItem : carteItems) {

            // -1 means no product in the list matches this existing item.
            int found = -1;

            for (ProductInfoExt item : products) {

                if (item.getID() == carteItem.getId_item()) {
                    found = 1;
                }
            }

            if (found == -1) {

                carteItemdelete.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, carteItem.getId_carte());
                        setInt(2, carteItem.getId_item());
                    };
                });
            }
        }

        for (ProductInfoExt item : products) {

            int found = -1;

            for (CarteItemInfo carteItem : carteItems) {

                if (item.getID() == carteItem.getId_item()) {
                    found = 1;
                }
            }

            if (found == -1) {

                carteIteminsert.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, carte.getId());
                        setInt(2, item.getID());
                        setDouble(3, NumericUtils.round(item.getPriceSell()));
                    };
                });

            } else { // Update

                carteItemupdate.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setDouble(1, NumericUtils.round(item.getPriceSell()));
                        setInt(2, carte.getId());
                        setInt(3, item.getID());
                    }
                });
            }
        }

    }

    /**
     * Deletes a carte and its items.
     *
     * @param ID the carte id
     * @throws BasicException
     */
    public final void deleteCarte(final int ID) throws BasicException {

        // Same role rule as deleteOption. The CARTE_ITEM rows are deleted outright first, so a
        // flagged carte has no items left.
        String request_removed = AppLocal.user != null && AppLocal.user.getRole().equals("0") ? "REMOVED_BY_ADMIN = 1" : "removed = 1";

        new StaticSentence(s, "DELETE FROM CARTE_ITEM WHERE id_carte = ?", SerializerWriteInteger.INSTANCE).exec(ID);
        new PreparedSentence(s, "UPDATE  CARTE SET " + request_removed + " WHERE id = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ID);
                    };
                });
    }

    /**
     * Marks a menu product as removed.
     *
     * @param ID the menu product id
     * @throws BasicException
     */
    public final void deleteMenu(final int ID) throws BasicException {
        // Always sets removed, whatever the user's role.
        new PreparedSentence(s, "UPDATE  PRODUCTS SET removed = 1 WHERE id = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ID);
                    };
                });
    }

    /**
     * Get item ingredient option.
     * 
     * @param productID the product id item.
     * @throws BasicException
     * 
     */
    public List<ItemIngredientInfo> getItemsIngredients(int productID) throws BasicException {
        return new PreparedSentence(s, "SELECT id_supplement_item, id_item FROM ITEM_INGREDIENTS  WHERE id_item = ?", SerializerWriteInteger.INSTANCE, ItemIngredientInfo.getSerializerRead()).list(productID);
    }

    /**
     * Add list of item supplement options to Database.
     * 
     * @param options
     * 
     */
    public void addItemSupplements(final List<SupplementProduct> options, final int id_product) throws BasicException {
        // Each option is added through addItemSupplement with the same product id.
        for (SupplementProduct option : options) {
            addItemSupplement(option, id_product);
        }
    }

    /**
     * Add item ingredient option.
     * 
     * @param ingredients.
     */
    public void addItemIngredient(final List<SupplementItemInfo> ingredients) throws BasicException {

        SentenceExec itemIngredientinsert = new PreparedSentence(s,
                "INSERT INTO ITEM_INGREDIENTS (id_supplement_item, id_item) VALUES (?, ?)",
                SerializerWriteParams.INSTANCE);

        for (SupplementItemInfo ingredient : ingredients) {

            itemIngredientinsert.exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, ingredient.getiD());
                    // id_Product must hold the target product before this is called, because there
                    // is no product parameter.
                    setInt(2, id_Product);
                }
            });
        }
    }

    /**
     * 
     * @param cartes
     * @param id_item
     * @throws BasicException
     */
    public void addCarteMenu(final List<CarteOrderInfo> cartes, final int id_item) throws BasicException {
        // Each carte is written with its own INSERT through the single-carte overload.
        for (CarteOrderInfo carte : cartes) {
            addCarteMenu(carte, id_item);
        }
    };

    /**
     * 
     * @param carte
     * @param id_item
     */
    public void addCarteMenu(final CarteOrderInfo carte, final int id_item) throws BasicException {
        new PreparedSentence(s, "INSERT INTO CARTE_MENU (id_carte, id_item, carteOrder, number_carte) VALUES (?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, carte.getId());
                        setInt(2, id_item);
                        // carteOrder is the sort key that getCartesByItem uses.
                        setInt(3, carte.getOrderCarte());
                        setInt(4, carte.getNumber_carte());
                    };
                });
    };

    /**
     * Gets all supplement items.
     */
    public List<SupplementItemInfo> getIngredientsByProducts(int productID, boolean show_hiddens)
            throws BasicException {

        // The trailing space keeps the appended ORDER BY separate. With show_hiddens true, hidden
        // items are included.
        String request_hidden = show_hiddens == false ? "AND S.HIDDEN = 0 " : "";

        return new PreparedSentence(s,
                requestSuppItem + ", ITEM_INGREDIENTS I WHERE S.id = I.id_supplement_item  AND I.id_item = ? AND S.REMOVED_BY_ADMIN = 0 AND S.removed = 0 " + request_hidden + "ORDER BY  S.order_item ",
                SerializerWriteInteger.INSTANCE,
                SupplementItemInfo.getSerializerRead()).list(productID);
    }

    /**
     * Gets the visible supplement items of a product, ordered by name.
     */
    public List<SupplementItemInfo> getIngredientsByProductsPop(int productID)
            throws BasicException {
        // Always hides hidden items and orders by name instead of order_item.
        return new PreparedSentence(s,
                requestSuppItem + ", ITEM_INGREDIENTS I WHERE S.id = I.id_supplement_item  AND I.id_item = ? AND S.REMOVED_BY_ADMIN = 0 AND S.removed = 0 AND S.HIDDEN = 0 ORDER BY  S.name ",
                SerializerWriteInteger.INSTANCE,
                SupplementItemInfo.getSerializerRead()).list(productID);
    }

    /**
     * Deploiment tax
     * 
     * @param category
     */
    public void deployCategory(final CategoryInfo category) throws BasicException {

        /*
         * Update category
         */
        new PreparedSentence(s, "UPDATE  CATEGORIES SET TAXEMP = ?, TAXLV = ?, TAXSP = ? " +
                "WHERE ID = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {

                        setString(1, category.getTaxEMP());
                        setString(2, category.getTaxLV());
                        setString(3, category.getTaxSP());
                        setInt(4, category.getID());
                    }
                });

        /*
         * Update products
         */
        new PreparedSentence(s, "UPDATE PRODUCTS SET TAXCAT = ?, TAXEMP = ?, TAXLV = ? " +
                "WHERE CATEGORY = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {

                        setString(1, category.getTaxSP());
                        setString(2, category.getTaxEMP());
                        setString(3, category.getTaxLV());
                        setInt(4, category.getID());
                    }
                });

    }

    /**
     * @param idItem le id produit
     */
    public List<CarteOrderInfo> getCartesByItem(int idItem) throws BasicException {

        // Only C.removed is checked here, not REMOVED_BY_ADMIN.
        return new PreparedSentence(s,
                "SELECT C.id, C.name, C.sizeCarte, M.carteOrder, M.number_carte, C.REF_WEB FROM CARTE C, CARTE_MENU M WHERE C.id = M.id_carte AND  C.removed = 0 AND M.id_item = ? ORDER BY  M.carteOrder ",
                SerializerWriteInteger.INSTANCE, CarteOrderInfo.getSerializerRead())
                .list(idItem);
    }

    /**
     * Marks a category, its products and its sub-categories as removed.
     * 
     * @param idCategory
     * @throws BasicException
     */
    public void deleteCategory(int idCategory) throws BasicException {

        String request_removed = AppLocal.user != null && AppLocal.user.getRole().equals("0") ? "REMOVED_BY_ADMIN = 1" : "removed = 1";

        // The cascade goes one level down. It flags the category, its own products and its direct
        // children by PARENTID. Products of those children and deeper categories are not touched.
        new StaticSentence(s, "UPDATE CATEGORIES SET " + request_removed + " WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(idCategory);
        new StaticSentence(s, "UPDATE PRODUCTS SET " + request_removed + " WHERE CATEGORY = ?", SerializerWriteInteger.INSTANCE).exec(idCategory);
        new StaticSentence(s, "UPDATE CATEGORIES SET " + request_removed + " WHERE PARENTID = ?", SerializerWriteInteger.INSTANCE).exec(idCategory);

    }

    /**
     * Restores a category, its products and its sub-categories.
     * 
     * @param idCategory
     * @throws BasicException
     */
    public void enableCategory(int idCategory) throws BasicException {

        // Only the removed flag is cleared, over the same one-level scope as deleteCategory.
        new StaticSentence(s, "UPDATE CATEGORIES SET removed = 0 WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(idCategory);
        new StaticSentence(s, "UPDATE PRODUCTS SET removed = 0 WHERE CATEGORY = ?", SerializerWriteInteger.INSTANCE).exec(idCategory);
        new StaticSentence(s, "UPDATE CATEGORIES SET removed = 0 WHERE PARENTID = ?", SerializerWriteInteger.INSTANCE).exec(idCategory);
    }

    /**
     * Marks a product as removed.
     *
     * @param idProduct
     * @throws BasicException
     */
    public void deleteProduct(int idProduct) throws BasicException {

        // Same role rule as deleteOption. Links to cartes, options and ingredients are left in
        // place.
        String request_removed = AppLocal.user != null && AppLocal.user.getRole().equals("0") ? "REMOVED_BY_ADMIN = 1" : "removed = 1";
        new StaticSentence(s, "UPDATE PRODUCTS SET " + request_removed + " WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(idProduct);

    }

    /**
     * 
     * Method getSupplementsByProductID.
     * 
     * @param productID int
     * @return List<SupplementInfo>
     * @throws BasicException
     */
    public final List<SupplementInfo> getSupplementsByProductID(int productID) throws BasicException {
        // is_ingredient = 0 keeps ingredient groups out, so only supplement groups are returned,
        // in order_supplement order.
        return new PreparedSentence(s,
                requestSupplement + ", ITEM_SUPPLEMENTS I WHERE S.id = I.id_supplement AND  S.is_ingredient = 0 AND S.REMOVED_BY_ADMIN = 0 AND S.removed =0 AND I.id_item = ? ORDER BY S.order_supplement", SerializerWriteInteger.INSTANCE, SupplementInfo.getSerializerRead()).list(productID);
    }

    /**
     * 
     * Method add count of orders En attente.
     * 
     * @return int
     * @throws SQLException
     */
    public final int countOrderEnattente() throws SQLException {

        int number = 0;

        // Counts the unpaid, non-cancelled tickets of the register whose token is AppLocal.token,
        // leaving out type 'En Livraison'. countOrderLivraison counts the other side. Under SQL
        // comparison rules, a ticket with a NULL type or status falls in neither count.
        String SQL = "SELECT COUNT(*) as number_order from TICKETS, caisse " +
                " where TICKETS.caisse= caisse.ID AND caisse.token = ? AND paid = 0 And type <> 'En Livraison' AND STATUS <> 'cancel' ";

        pstmt = (PreparedStatement) s.getConnection().prepareStatement(SQL);
        pstmt.setString(1, AppLocal.token);

        ResultSet rs = pstmt.executeQuery();

        // COUNT(*) returns one row even when nothing matches, so the result is 0 in that case.
        if (rs.next()) {
            number = rs.getInt("number_order");
        }

        return number;
    }

    /**
     * Count number of entetes.
     * 
     * @return
     * @throws SQLException
     */
    public final int countEntete() throws SQLException {

        int number = 0;

        // Counts every ENTETE row, with no register or token filter.
        String SQL = "SELECT COUNT(*) as number from ENTETE";

        pstmt = (PreparedStatement) s.getConnection().prepareStatement(SQL);

        ResultSet rs = pstmt.executeQuery();

        if (rs.next()) {
            number = rs.getInt("number");
        }

        return number;
    }

    /**
     * Count number of tickets.
     * 
     * @return
     * @throws SQLException
     */
    public final int getCountTicket() throws SQLException {

        int number = 0;

        // Counts every ticket in the table, with no register, status or payment filter.
        String SQL = "SELECT COUNT(*) as number from TICKETS";

        pstmt = (PreparedStatement) s.getConnection().prepareStatement(SQL);

        ResultSet rs = pstmt.executeQuery();

        if (rs.next()) {
            number = rs.getInt("number");
        }

        return number;
    }

    /**
     * 
     * Method add count of orders d'Attente De Livraison.
     * 
     * @return int
     * @throws SQLException
     */
    public final int countOrderLivraison() throws SQLException {

        int number = 0;

        // The counterpart of countOrderEnattente: the same filters, but only type 'En Livraison'.
        String SQL = "SELECT COUNT(*) as number_order from TICKETS, caisse " +
                " where TICKETS.caisse= caisse.ID AND caisse.token = ? AND paid = 0 AND type ='En Livraison' AND STATUS <> 'cancel' ";

        pstmt = (PreparedStatement) s.getConnection().prepareStatement(SQL);
        pstmt.setString(1, AppLocal.token);

        ResultSet rs = pstmt.executeQuery();

        if (rs.next()) {
            number = rs.getInt("number_order");
        }

        return number;
    }

    /**
     * 
     * Method add count of orders En attente of user.
     * 
     * @return int
     * @throws SQLException
     */
    public final int countOrderEnattenteUser(String user) throws SQLException {

        int number = 0;

        // The same count as countOrderEnattente, narrowed to tickets whose PERSON equals the given
        // user.
        String SQL = "SELECT COUNT(*) as number_order from TICKETS, caisse " +
                " where TICKETS.caisse= caisse.ID AND caisse.token = ? AND TICKETS.PERSON = ? AND paid = 0 And type <> 'En Livraison' AND STATUS <> 'cancel' ";

        pstmt = (PreparedStatement) s.getConnection().prepareStatement(SQL);
        pstmt.setString(1, AppLocal.token);
        pstmt.setString(2, user);

        ResultSet rs = pstmt.executeQuery();

        if (rs.next()) {
            number = rs.getInt("number_order");
        }

        return number;
    }

} // END DataLogicSales
