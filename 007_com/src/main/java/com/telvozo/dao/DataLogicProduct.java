/*
 * Reads and writes catalogue records through SQL on the inherited connection holder s: products,
 * categories, menu cards, supplements, purchase courses, and the screen links attached to
 * products, option groups and ingredients. Most reads build a PreparedSentence from a shared
 * SELECT prefix (requestProducts, requestCategory, requestCourse) plus a WHERE clause. They bind
 * parameters through a write serializer or an anonymous DataParams and map rows with the entity's
 * own read serializer. Product and category inserts use plain JDBC with generated keys so the new
 * id can be written back onto the object passed in. The persistScreens methods first delete stored
 * links that are absent from an in-memory list, then insert the list entries still marked with id
 * -1.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ScreenProduct;
import com.telvozo.pos.ticket.ScreenSupplementInfo;
import com.telvozo.pos.ticket.ScreenSupplementItem;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.UserInfo;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

/**
 * Data logic to manage product
 *
 */
public class DataLogicProduct extends DataLogicSales {

    /**
     * Requests to load products
     */
    protected String requestProducts;
    /**
     * Shared SELECT prefix for category reads; order_category and PARENTID go through
     * DAOConstants.SQLFunction with second arguments 0 and -1 and are re-aliased. Callers append
     * their own WHERE clause after this prefix.
     */
    protected String requestCategory = "SELECT DISTINCT C.ID, C.NAME, C.path, C.TEXTTIP, C.CATSHOWNAME, C.color, " + DAOConstants.SQLFunction + "(C.order_category, 0) as order_category, C.REF_WEB, C.removed, C.hidden, C.TAXEMP, C.TAXLV, C.TAXSP, C.APPLY_DISCOUNT, C.HIDDEN_BORNE, " + DAOConstants.SQLFunction + "(C.PARENTID, -1) as parent_id, C.MOMENT_CATEGORY, C.REMOVED_BY_ADMIN, C.RAW_MATERIAL, C.PRINTER, C.PRINTER_LABEL FROM CATEGORIES C ";
    /**
     * Course SELECT prefix; these eight columns are what Course.getSerializerRead() receives in
     * both getCourseByDate and getCourses, so a change here affects both readers.
     */
    protected String requestCourse = "SELECT C.ID, C.PRODUCT, C.UNITS, C.PRICE, C.VALID, C.CREATED, C.DATE_VALIDATION, C.USER_OPERATOR FROM COURSES C ";

    /**
     * The product SELECT prefix is shared by getProductInfo, getProductInfoByName and
     * getProductInfoByNameOrCode. getProductPlatById repeats the same column list with C.price in
     * the place of P.PRICESELL, so a column change must be mirrored there to keep
     * ProductInfoExt.getSerializerRead() receiving the same shape.
     */
    public DataLogicProduct() throws SQLException {
        // The printer, tax, label-printer and kitchen-display columns are passed to
        // DAOConstants.SQLFunction with a second argument (-1 or '001') and re-aliased to their
        // own names, so the reader sees the same column names as for plain columns.
        requestProducts
                = "SELECT P.ID, P.CODE, P.NAME, P.PRICEBUY, P.PRICESELL, P.CATEGORY, P.TAXCAT, P.path, "
                + "P.order_item, P.price_type, P.sp, P.emp, P.lv, P.price_sp, P.price_emp, P.price_lv, P.price_junior, P.price_senior, P.price_mega, P.price_sp_junior, P.price_sp_senior, P.price_sp_mega, P.price_emp_junior, P.price_emp_senior, P.price_emp_mega, P.price_lv_junior, P.price_lv_senior, P.price_lv_mega, P.menu, P.ATTRIBUTES, P.prepared, "
                + DAOConstants.SQLFunction + "(P.printer, -1) as printer, P.many_size, P.different_price, P.color, "
                + DAOConstants.SQLFunction + "(P.TAXEMP, '001') as TAXEMP, "
                + DAOConstants.SQLFunction + "(P.TAXLV, '001') as TAXLV, P.label, "
                + DAOConstants.SQLFunction + "(P.printerLabel, -1) as printerLabel, "
                + "P.bar, P.terasse, P.happy_hour, P.price_bar, P.price_terasse, P.price_happy, "
                + "P.price_bar_junior, P.price_bar_senior, P.price_bar_mega, P.price_terasse_junior, P.price_terasse_senior, P.price_terasse_mega, "
                + "P.price_happy_junior, P.price_happy_senior, P.price_happy_mega, "
                + "P.option_free, P.special_option, P.number_line, P.number_column, P.max_line, "
                + "P.additional_sale, P.moment_product, P.quantity, P.REF_WEB, "
                + "P.removed, P.hidden, P.unit, P.weight, P.extra_unit, " + DAOConstants.SQLFunction + "(P.display_kitchen, -1) as display_kitchen, "
                + "P.APPLY_DISCOUNT, P.PRINTER_KITCHEN, P.HIDDEN_BORNE, P.SOLD_OUT, P.FREE_PRICE, P.ALIAS_KITCHEN, P.SEND_COLOR, "
                + "P.HAS_DISPLAY_TIME, P.FIRST_PERIOD, P.END_PERIOD, P.DESCRIPTION, P.REMOVED_BY_ADMIN, P.STORABLE, P.MIN_STORE, "
                + "P.ADDITIONAL_SALE_AT_SPOT, P.ADDITIONAL_SALE_TAKE_AWAY, "
                + "P.PRICE_UBER, P.PRICE_DELIVERO, "
                + "P.PRICE_UBER_JUNIOR, P.PRICE_UBER_SENIOR, P.PRICE_UBER_MEGA, "
                + "P.PRICE_DELIVERO_JUNIOR, P.PRICE_DELIVERO_SENIOR, P.PRICE_DELIVERO_MEGA, "
                + "P.LATER, P.PRINT_INGREDIENTS "
                + "FROM PRODUCTS P ";
    }

    /**
     * get supplement by id
     *
     * @param id_supplement
     * @return
     * @throws BasicException
     */
    @Override
    public SupplementItemInfo getSuppelementById(int id_supplement) throws BasicException {
        // Appends a WHERE on S.id to the inherited requestSuppItem prefix, so that prefix must
        // alias its supplement table as S and end in a space. The single int is bound through
        // SerializerWriteInteger.
        return (SupplementItemInfo) new PreparedSentence(s
                , requestSuppItem + "WHERE S.id = ? "
                , SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()
        ).find(id_supplement);
    }

    /**
     * Looks up one product by id and skips rows flagged REMOVED_BY_ADMIN, removed or hidden, so a
     * flagged product gives the same result as an id that does not exist.
     */
    public ProductInfoExt getProductInfo(int id_product) throws BasicException {
        ProductInfoExt product = (ProductInfoExt) new PreparedSentence(s
                , requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.ID = ? "
                , SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()
        ).find(id_product);
        return product;
    }

    /**
     * find supplement By id
     *
     * @param idSupplement
     * @return
     * @throws BasicException
     */
    public final SupplementProduct getSupplementByID(int idSupplement) throws BasicException {
        // The inner join with ITEM_SUPPLEMENTS means a supplement without an ITEM_SUPPLEMENTS row
        // is not returned. min_options and max_options go through DAOConstants.SQLFunction with 0,
        // and printer with -1.
        return (SupplementProduct) new PreparedSentence(s,
                "SELECT S.id, S.name, I.has_limit_options, " + DAOConstants.SQLFunction + "(I.min_options, 0) as min_options, " + DAOConstants.SQLFunction + "(I.max_options, 0) as max_options, S.is_ingredient, S.is_bold, S.color, S.number_click, S.path, S.order_name, I.free_able, I.separate, S.multiple_category, S.display_free, " + DAOConstants.SQLFunction + "(S.printer, -1) as printer, S.shift_option,S.display_screen_sorti, I.option_free, S.NO_PRINTABLE FROM SUPPLEMENT S JOIN ITEM_SUPPLEMENTS I ON S.id = I.id_supplement "
                + "WHERE S.id = ? ",
                SerializerWriteInteger.INSTANCE, SupplementProduct.getSerializerRead()).find(idSupplement);
    }

    public CarteInfo getCarteById(int id_carte) throws BasicException {
        // Reads the card by id without filtering on removed or REMOVED_BY_ADMIN; both flags come
        // back in the row for the caller to check.
        return (CarteInfo) new PreparedSentence(s,
                "SELECT id, name, sizeCarte, removed, REF_WEB, REMOVED_BY_ADMIN FROM CARTE  "
                + "WHERE  id = ? ",
                SerializerWriteInteger.INSTANCE, CarteInfo.getSerializerRead()).find(id_carte);
    }

    /**
     * Reads a product as it sits on one menu card: the CARTE_ITEM join puts the card's C.price
     * where requestProducts has P.PRICESELL, so the returned product carries the card price.
     * Unlike getProductInfo, hidden products are not excluded.
     */
    public ProductInfoExt getProductPlatById(int id_carte, int id_item) throws BasicException {
        return (ProductInfoExt) new PreparedSentence(s
                , "SELECT P.ID, P.CODE, P.NAME, P.PRICEBUY, C.price, P.CATEGORY, P.TAXCAT, P.path, "
                + "P.order_item, P.price_type, P.sp, P.emp, P.lv, P.price_sp, P.price_emp, P.price_lv, P.price_junior, P.price_senior, P.price_mega, P.price_sp_junior, P.price_sp_senior, P.price_sp_mega, P.price_emp_junior, P.price_emp_senior, P.price_emp_mega, P.price_lv_junior, P.price_lv_senior, P.price_lv_mega, P.menu, P.ATTRIBUTES, P.prepared, "
                + DAOConstants.SQLFunction + "(P.printer, -1) as printer, P.many_size, P.different_price, P.color, "
                + DAOConstants.SQLFunction + "(P.TAXEMP, '001') as TAXEMP, "
                + DAOConstants.SQLFunction + "(P.TAXLV, '001') as TAXLV, P.label, "
                + DAOConstants.SQLFunction + "(P.printerLabel, -1) as printerLabel, "
                + "P.bar, P.terasse, P.happy_hour, P.price_bar, P.price_terasse, P.price_happy, "
                + "P.price_bar_junior, P.price_bar_senior, P.price_bar_mega, P.price_terasse_junior, P.price_terasse_senior, P.price_terasse_mega, "
                + "P.price_happy_junior, P.price_happy_senior, P.price_happy_mega, "
                + "P.option_free, P.special_option, P.number_line, P.number_column, P.max_line, "
                + "P.additional_sale, P.moment_product, P.quantity, P.REF_WEB, "
                + "P.removed, P.hidden, P.unit, P.weight, P.extra_unit, " + DAOConstants.SQLFunction + "(P.display_kitchen, -1) as display_kitchen, "
                + "P.APPLY_DISCOUNT, P.PRINTER_KITCHEN, P.HIDDEN_BORNE, P.SOLD_OUT, P.FREE_PRICE, P.ALIAS_KITCHEN, P.SEND_COLOR, "
                + "P.HAS_DISPLAY_TIME, P.FIRST_PERIOD, P.END_PERIOD, P.DESCRIPTION, P.REMOVED_BY_ADMIN, P.STORABLE, P.MIN_STORE, "
                + "P.ADDITIONAL_SALE_AT_SPOT, P.ADDITIONAL_SALE_TAKE_AWAY, "
                + "P.PRICE_UBER, P.PRICE_DELIVERO, "
                + "P.PRICE_UBER_JUNIOR, P.PRICE_UBER_SENIOR, P.PRICE_UBER_MEGA, "
                + "P.PRICE_DELIVERO_JUNIOR, P.PRICE_DELIVERO_SENIOR, P.PRICE_DELIVERO_MEGA, "
                + "P.LATER, P.PRINT_INGREDIENTS "
                + "FROM PRODUCTS P JOIN CARTE_ITEM C ON  P.ID = C.id_item "
                + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.ID = ? AND C.id_carte = ?  "
                , SerializerWriteParams.INSTANCE,
                ProductInfoExt.getSerializerRead()).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        // Binding order follows the SQL text: the first ? is P.ID and the second
                        // is C.id_carte, so id_item is set before id_carte even though the method
                        // takes id_carte first.
                        setInt(1, id_item);
                        setInt(2, id_carte);
                    }
                });
    }

    public final CategoryInfo getCategoryInfoByName(String name) throws BasicException {
        // Both the stored name and the argument are upper-cased, and the argument is used as a
        // LIKE pattern, so % or _ inside it act as wildcards. A null name throws
        // NullPointerException from toUpperCase before any SQL runs. Removed categories are
        // skipped.
        return (CategoryInfo) new PreparedSentence(s,
                requestCategory + " WHERE  UPPER(C.NAME) LIKE ? and C.REMOVED=0 AND C.REMOVED_BY_ADMIN = 0 ",
                SerializerWriteString.INSTANCE, CategoryInfo.getSerializerRead()).find(name.toUpperCase());
    }

    @Override
    public CategoryInfo addCategory(CategoryInfo category) throws BasicException, SQLException {
        // Only NAME is written; every other category column takes its database default.
        String SQL = "INSERT INTO CATEGORIES (NAME) VALUES (?)";

        // Uses the inherited pstmt with RETURN_GENERATED_KEYS so the new primary key can be read
        // back after executeUpdate.
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, category.getName());

        pstmt.executeUpdate();

        ResultSet rs = pstmt.getGeneratedKeys();
        // Stays -1 when the driver returns no key row, and that -1 is then copied onto the
        // category.
        int idCategory = -1;
        if (rs.next()) {
            idCategory = rs.getInt(1);

        }

        // The category passed in is changed and returned, so a caller holding the same object sees
        // the new id.
        category.setID(idCategory);

        return category;
    }

///////////////////////////PRODUCTS///////////////////////////////////////////////    
    public final ProductInfoExt addProductLessParams(ProductInfoExt product) throws BasicException, SQLException {
        // lv, sp and emp are the only flag columns written here, all set to true; every other
        // product column takes its database default.
        String SQL = "INSERT INTO PRODUCTS (CODE, NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, quantity,lv,sp,emp) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        try {
        // Code and name are trimmed before storage, which matches the trimmed lookup in
        // getProductInfoByNameOrCode; a null code or name throws NullPointerException before the
        // insert.
        pstmt.setString(1, product.getCode().trim());
        pstmt.setString(2, product.getName().trim());
        pstmt.setDouble(3, product.getPriceBuy());
        pstmt.setDouble(4, product.getPriceSell());
        pstmt.setInt(5, product.getCategoryid());
        pstmt.setString(6, product.getTaxcategoryid());
        pstmt.setDouble(7, product.getQuantity());
        pstmt.setBoolean(8, true);
        pstmt.setBoolean(9, true);
        pstmt.setBoolean(10, true);
        pstmt.executeUpdate();

        // The generated key is copied into the inherited id_Product only when a key row comes
        // back; setID below reads id_Product in either case.
        try (ResultSet rs = pstmt.getGeneratedKeys()) {
        if (rs.next()) {
            int last_inserted_id = rs.getInt(1);
            id_Product = last_inserted_id;
        }
        }
        } finally {
            // Closing in finally releases the statement even when a setter or executeUpdate
            // throws.
            pstmt.close();
        }

        product.setID(id_Product);

        return product;
    }

    public final ProductInfoExt getProductInfoByName(String name) throws BasicException {
        // Matches the name with = and without trimming, unlike getProductInfoByNameOrCode, which
        // trims and compares upper-cased text with LIKE; removed and hidden products are skipped.
        return (ProductInfoExt) new PreparedSentence(s, requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.NAME = ? ",
                SerializerWriteString.INSTANCE, ProductInfoExt.getSerializerRead()).find(name);
    }

    public ProductInfoExt getProductInfoByNameOrCode(String name, String code) throws BasicException {
        // A product matches on an upper-cased LIKE over the name or on an exact code. For example,
        // a name of " Cola " matches a stored "COLA" or "cola", while a code "123" matches only
        // "123". Both arguments are trimmed while parameters are written, so a null name or code
        // throws NullPointerException there.
        List<ProductInfoExt> list = new PreparedSentence(s, requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 "
                + "AND ( UPPER(P.NAME) like UPPER(?) OR P.CODE = ? )",
                SerializerWriteParams.INSTANCE, ProductInfoExt.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, name.trim());
                        setString(2, code.trim());
                    }
                });

        // When several products match, for example one by name and another by code, only the first
        // list element is returned, and the query has no ORDER BY. A null or empty list yields
        // null.
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    public ProductInfoExt addOrUpdateProductIfExist(ProductInfoExt product) throws BasicException, SQLException {
        // Chooses insert or update from getProductInfoByNameOrCode. That lookup skips removed and
        // hidden products, so a product matching only one of those rows leads to a new insert.
        ProductInfoExt productDb = getProductInfoByNameOrCode(product.getName(), product.getCode());
        if (productDb == null) {
            return addProductLessParams(product);
        } else {
            // The found row's id is copied onto the incoming product because
            // updateProductLessPrams locates its row by product.getID().
            product.setID(productDb.getID());
            return updateProductLessPrams(product);
        }
    }

    public ProductInfoExt updateProductLessPrams(ProductInfoExt product) throws BasicException {
        // Rewrites name, code, both prices, category, tax category and quantity for the row with
        // this id. Other columns, including the lv, sp and emp flags set on insert, are left
        // unchanged.
        new PreparedSentence(s, "UPDATE PRODUCTS SET name = ? , code = ? , PRICEBUY =?, PRICESELL  =?, CATEGORY  =?, TAXCAT =?, quantity =?  WHERE ID = ? ", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, product.getName().trim());
                        setString(2, product.getCode().trim());
                        setDouble(3, product.getPriceBuy());
                        setDouble(4, product.getPriceSell());
                        setInt(5, product.getCategoryid());
                        setString(6, product.getTaxCategoryID());
                        setDouble(7, product.getQuantity());
                        setInt(8, product.getID());
                    }
                });
        return product;
    }

    /*
     *COURCES 
     */
    public void addCource(Course course) throws BasicException {

        // a priced course is stored as already validated
        if (!(course.getPrice() == 0)) {
            // The priced branch writes six columns, filling VALID with true and DATE_VALIDATION
            // with the current time.
            new PreparedSentence(s, "INSERT INTO COURSES (PRODUCT, UNITS, PRICE, VALID, DATE_VALIDATION, "
                    + "USER_OPERATOR) VALUES (?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, course.getProduct());
                            setDouble(2, course.getUnit());
                            setDouble(3, course.getPrice());
                            setBoolean(4, true);
                            setTimestamp(5, new Date());
                            // course.getUser() is dereferenced here, so a course without a user
                            // throws while parameters are written.
                            setString(6, course.getUser().getId());
                        }
                    });
        } else {
            // This branch writes only four columns and leaves VALID and DATE_VALIDATION to the
            // database; such a course reaches validation later through updateCource or
            // validCource.
            new PreparedSentence(s, "INSERT INTO COURSES (PRODUCT, UNITS, PRICE, USER_OPERATOR) VALUES (?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, course.getProduct());
                            setDouble(2, course.getUnit());
                            setDouble(3, course.getPrice());
                            setString(4, course.getUser().getId());
                        }
                    });
        }

    }

    /**
     * Writes product, units and price for the row with this id, then validates it when the new
     * price is non-zero. For example, a course stored at price 0 and updated to 4.5 runs
     * validCource, while one updated back to 0 keeps whatever VALID state it had.
     */
    public void updateCource(Course course) throws BasicException {

        new PreparedSentence(s, "UPDATE COURSES SET PRODUCT = ?, UNITS = ?, PRICE = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, course.getProduct());
                        setDouble(2, course.getUnit());
                        setDouble(3, course.getPrice());
                        setInt(4, course.getId());
                    }
                });

        if (!(course.getPrice() == 0)) {
            // The timestamp stored is course.getDate_validation(), not the current time as in
            // addCource, so the value on the object at this point is what gets saved.
            validCource(course);
        }
    }

    public void validCource(Course course) throws BasicException {

        // Sets VALID to 1 and stores the course's own validation date on the row with the course
        // id.
        new PreparedSentence(s, "UPDATE COURSES SET VALID = 1, DATE_VALIDATION = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, course.getDate_validation());
                        setInt(2, course.getId());
                    }
                });
    }

    public void deleteCource(Course course) throws BasicException {

        // Marks the row with REMOVED = 1 rather than deleting it; getCourseByDate and getCourses
        // both exclude such rows.
        new PreparedSentence(s, "UPDATE COURSES SET REMOVED = 1 WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, course.getId());
                    }
                });
    }

    public List<Course> getCourseByDate(Date date_course) throws BasicException {

        // The java.util.Date getters are offset and use the default time zone: getMonth counts
        // from 0 and getYear from 1900. So a getMonth of 0 becomes month 1 and a getYear of 100
        // becomes 2000.
        int day = date_course.getDate();
        int month = date_course.getMonth() + 1;
        int year = date_course.getYear() + 1900;

        // Year, month and day of CREATED are compared separately, so a course created at any time
        // on that calendar day matches; removed courses are excluded.
        return new PreparedSentence(s, requestCourse + " WHERE C.REMOVED = 0 AND YEAR(C.CREATED) = ? "
                + "AND MONTH(C.CREATED) = ? AND DAY(C.CREATED) = ?", SerializerWriteParams.INSTANCE, Course.getSerializerRead()).list(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {

                        setInt(1, year);
                        setInt(2, month);
                        setInt(3, day);
                    }

                });

    }

    public List<Course> getCourses() throws BasicException {
        // Returns only courses that are validated, not closed and not removed; the query takes no
        // parameters, so no write serializer is passed.
        List<Course> courses = new PreparedSentence(s, requestCourse + "WHERE C.VALID = 1 AND C.CLOSED = 0 AND C.REMOVED = 0 ", null, Course.getSerializerRead()).list();
        for (Course course : courses) {
            // Courses with a user id get their UserInfo through UserInfo.fetchOrStore with this
            // DAO; courses without one are returned without a user.
            if (course.getId_user() != null) {
                course.setUser(UserInfo.fetchOrStore(course.getId_user(), this));
            }

        }
        return courses;
    }

    /*
     * SCREENS INGREDIENT 
     */
    public final List<ScreenSupplementItem> getScreenByIngredient(int supplement) throws BasicException {
        // Only links whose ID_SUPPLEMENT exists in supplement_item are returned, and DISTINCT
        // collapses identical rows.
        return new PreparedSentence(s,
                "SELECT distinct SC.ID, SC.ID_SUPPLEMENT, SC.ID_SCREEN, SC.NAME_SCREEN FROM SCREENS_SUPPLEMENT SC JOIN supplement_item SI ON SC.ID_SUPPLEMENT = SI.id "
                + "WHERE SI.id = ? ",
                SerializerWriteInteger.INSTANCE, ScreenSupplementItem.getSerializerRead()).list(supplement);
    }

    public final List<ScreenSupplementInfo> getScreenByGoption(int goption) throws BasicException {
        // Joins against supplement, so a group link whose ID_GROUP_SUPPLEMENT has no supplement
        // row is not returned.
        return new PreparedSentence(s,
                "SELECT SC.ID, SC.ID_GROUP_SUPPLEMENT, SC.ID_SCREEN, SC.NAME_SCREEN FROM SCREENS_GROUP_SUPPLEMENT SC JOIN supplement S ON SC.ID_GROUP_SUPPLEMENT = S.id "
                + "WHERE S.id = ? ",
                SerializerWriteInteger.INSTANCE, ScreenSupplementInfo.getSerializerRead()).list(goption);
    }

    /**
     * Product screens
     *
     * @param product
     * @return
     * @throws BasicException
     */
    public final List<ScreenProduct> getScreenByProduct(int product) throws BasicException {
        // The join with PRODUCTS drops links to a missing product id; removed or hidden products
        // are not filtered out.
        return new PreparedSentence(s,
                "SELECT SC.ID, SC.ID_PRODUCT, SC.ID_SCREEN, SC.NAME_SCREEN FROM SCREENS_PRODUCT SC JOIN PRODUCTS P ON SC.ID_PRODUCT = P.ID "
                + "WHERE P.ID = ? ",
                SerializerWriteInteger.INSTANCE, ScreenProduct.getSerializerRead()).list(product);
    }

    /**
     * to add products screens
     *
     * @param product
     * @throws BasicException
     */
    public void addScreensProduct(ProductInfoExt product) throws BasicException {
        // Only entries with id -1 are inserted, each given this product's id as owner first.
        // addScreenProduct does not write a new id back, so the entry keeps id -1 after insertion.
        for (ScreenProduct screen : product.getScreens()) {
            if (screen.getId() == -1) {
                screen.setId_product(product.getID());
                addScreenProduct(screen);

            }
        }
    }

    /**
     * to add ingrident screens
     *
     * @param ingredient
     * @throws BasicException
     */
    public void addScreensIngredient(SupplementItemInfo ingredient) throws BasicException {
        // Same rule as for products: entries with id -1 are given the ingredient's id and
        // inserted, and all others are skipped.
        for (ScreenSupplementItem screen : ingredient.getScreen()) {
            if (screen.getId() == -1) {
                screen.setId_supplement(ingredient.getiD());
                addScreenIngredient(screen);

            }
        }
    }

    /**
     * to add groupe supplement screens
     *
     * @param groupeOption
     * @throws BasicException
     */
    public void addScreensGroupeSupplement(SupplementInfo groupeOption) throws BasicException {
        // Entries with id -1 are given the option group's id and inserted; entries that already
        // have an id are skipped.
        for (ScreenSupplementInfo screen : groupeOption.getScreens()) {
            if (screen.getId() == -1) {
                screen.setId_supplement(groupeOption.getiD());
                addScreenGroupeSupplement(screen);

            }
        }
    }

    /**
     * to persist products screens
     *
     * @param product
     * @throws BasicException
     */
    public void persistScreensProduct(ProductInfoExt product) throws BasicException {
        // Deletions run before inserts, and the stored links are read from the database, not from
        // the object. For example, with stored ids 3 and 7 and an in-memory list holding 7 plus
        // one entry at -1, link 3 is deleted, 7 is left alone and the new entry is inserted.
        List<ScreenProduct> oldScreens = this.getScreenByProduct(product.getID());
        for (ScreenProduct oldScreen : oldScreens) {
            int found = -1;
            for (ScreenProduct screen : product.getScreens()) {
                // Entries are matched by row id only, so a changed ID_SCREEN or NAME_SCREEN on a
                // kept entry is not written.
                if (oldScreen.getId() == screen.getId()) {
                    found = 1;
                }
            }
            if (found == -1) {
                // Deletion uses the stored row's product id and screen id rather than its row id,
                // so every stored link for that pair is removed.
                this.deleteScreenProduct(oldScreen);
            }
        }
        this.addScreensProduct(product);
    }

    /**
     * to persist groupe supplement screens
     *
     * @param groupeOption
     * @throws BasicException
     */
    public void persistScreensGroupeSupplement(SupplementInfo groupeOption) throws BasicException {
        // Applies the same delete-then-insert reconciliation to an option group, using its stored
        // SCREENS_GROUP_SUPPLEMENT links.
        List<ScreenSupplementInfo> oldScreens = this.getScreenByGoption(groupeOption.getiD());
        for (ScreenSupplementInfo oldScreen : oldScreens) {
            int found = -1;
            for (ScreenSupplementInfo screen : groupeOption.getScreens()) {
                if (oldScreen.getId() == screen.getId()) {
                    found = 1;
                }
            }
            if (found == -1) {
                this.deleteSupplementScreen(oldScreen);
            }
        }
        this.addScreensGroupeSupplement(groupeOption);
    }

    /**
     * to persist Ingredient screens
     *
     * @param ingredient
     * @throws BasicException
     */
    public void persistScreensIngredient(SupplementItemInfo ingredient) throws BasicException {
        // Applies the same delete-then-insert reconciliation to an ingredient, using its stored
        // SCREENS_SUPPLEMENT links.
        List<ScreenSupplementItem> oldScreens = this.getScreenByIngredient(ingredient.getiD());
        for (ScreenSupplementItem oldScreen : oldScreens) {
            int found = -1;
            for (ScreenSupplementItem screen : ingredient.getScreen()) {
                if (oldScreen.getId() == screen.getId()) {
                    found = 1;
                }
            }
            if (found == -1) {
                this.deleteIngredientScreen(oldScreen);
            }
        }
        this.addScreensIngredient(ingredient);
    }

    /**
     * To add an ingredient screen
     *
     * @param screen
     * @throws BasicException
     */
    private void addScreenIngredient(ScreenSupplementItem screen) throws BasicException {
        // Inserts one ingredient link; its owner id must already be set, which
        // addScreensIngredient does just before calling.
        new PreparedSentence(s, "INSERT INTO SCREENS_SUPPLEMENT(ID_SUPPLEMENT, ID_SCREEN, NAME_SCREEN) VALUES(?,?,?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, screen.getId_supplement());
                setInt(2, screen.getId_screen());
                setString(3, screen.getName_screen());

            }
        });
    }

    /**
     * To delete ingredient screens
     *
     * @param screen
     * @throws BasicException
     */
    public void deleteIngredientScreen(ScreenSupplementItem screen) throws BasicException {
        // Deletes by ingredient id and screen id, so every row for that pair goes, not only the
        // row with this screen's id.
        new PreparedSentence(s, "DELETE FROM SCREENS_SUPPLEMENT WHERE ID_SUPPLEMENT = ? AND ID_SCREEN = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, screen.getId_supplement());
                setInt(2, screen.getId_screen());
            }
        });
    }

    /**
     * To add a groupe supplement screen
     *
     * @param screen
     * @throws BasicException
     */
    private void addScreenGroupeSupplement(ScreenSupplementInfo screen) throws BasicException {
        // Inserts one group link; addScreensGroupeSupplement sets the owner id just before
        // calling.
        new PreparedSentence(s, "INSERT INTO SCREENS_GROUP_SUPPLEMENT(ID_GROUP_SUPPLEMENT, ID_SCREEN, NAME_SCREEN) VALUES(?,?,?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, screen.getId_supplement());
                setInt(2, screen.getId_screen());
                setString(3, screen.getName_screen());

            }
        });
    }

    /**
     * To delete a groupe supplement screen
     *
     * @param screen
     * @throws BasicException
     */
    public void deleteSupplementScreen(ScreenSupplementInfo screen) throws BasicException {
        // Deletes every SCREENS_GROUP_SUPPLEMENT row for this group and screen pair.
        new PreparedSentence(s, "DELETE FROM SCREENS_GROUP_SUPPLEMENT WHERE ID_GROUP_SUPPLEMENT = ? AND ID_SCREEN = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, screen.getId_supplement());
                setInt(2, screen.getId_screen());
            }
        });
    }

    /**
     * To add a product screen
     *
     * @param screen
     * @throws BasicException
     */
    private void addScreenProduct(ScreenProduct screen) throws BasicException {
        // Inserts one product link; addScreensProduct sets the owner product id just before
        // calling.
        new PreparedSentence(s, "INSERT INTO SCREENS_PRODUCT(ID_PRODUCT, ID_SCREEN, NAME_SCREEN) VALUES(?,?,?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, screen.getId_product());
                setInt(2, screen.getId_screen());
                setString(3, screen.getName_screen());

            }
        });
    }

    /**
     * To delete a product screen
     *
     * @param id_product
     * @param id_screen
     * @throws BasicException
     */
    public void deleteScreenProduct(int id_product, int id_screen) throws BasicException {
        // Removes every SCREENS_PRODUCT row that links this product to this screen.
        new PreparedSentence(s, "DELETE FROM SCREENS_PRODUCT WHERE ID_PRODUCT = ? AND ID_SCREEN = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, id_product);
                setInt(2, id_screen);
            }
        });
    }

    /**
     * To delete a product screen
     *
     * @param screen
     * @throws BasicException
     */
    private void deleteScreenProduct(ScreenProduct screen) throws BasicException {
        // Delegates to the id-based overload using the product and screen ids carried by the
        // stored link.
        this.deleteScreenProduct(screen.getId_product(), screen.getId_screen());
    }

}
