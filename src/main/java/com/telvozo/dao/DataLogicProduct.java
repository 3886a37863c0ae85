/*
 * Reads and writes the point-of-sale catalogue tables for products, categories, menu items
 * ("carte"), price courses and the screen links of supplements and supplement groups. Most methods
 * build a PreparedSentence on the inherited session s and bind values positionally through an
 * anonymous DataParams, and reads map rows with each type's getSerializerRead. Category and
 * product inserts work differently: they prepare a raw JDBC statement in the shared pstmt field to
 * read back the generated key. The persistScreens methods combine the reads, deletes and inserts
 * of one owner's screen links into a single sync.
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
import com.telvozo.pos.ticket.UserInfo;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.sql.PreparedSentence;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Inherits the session s, the shared pstmt and id_Product fields and the base SELECT strings
 * requestProducts, requestProductPlat and requestCategory, each of which ends so that a WHERE
 * clause can be appended.
 */
public class DataLogicProduct extends DataLogicSales {
    /**
     * Shared column list for both course queries. The trailing space is required because
     * getCourses appends "WHERE" with no leading space.
     */
    protected String requestCourse = "SELECT C.ID, C.PRODUCT, C.UNITS, C.PRICE, C.VALID, C.CREATED, C.DATE_VALIDATION, C.USER_OPERATOR FROM COURSES C ";

    public DataLogicProduct() throws SQLException {

    }

    /**
     * Unless without_filter is true, only products that are not removed, not removed by an admin
     * and not hidden can match. When a product is found, its sub-products are loaded and attached
     * before it is returned, so a null result skips that second query.
     */
    public ProductInfoExt getProductInfo(int id_product, boolean without_filter) throws BasicException {
        String request_filter = (without_filter) ? "" : "P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND ";
        ProductInfoExt product = (ProductInfoExt)new PreparedSentence(s, this.requestProducts + "WHERE " + request_filter + " P.ID = ? ", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).find(id_product);
        if (product != null) {
            product.setSub_products(this.getSubProducts(product.getID(), false));
        }
        return product;
    }

    /**
     * Looks up the carte row by id with no removal filter, so removed cartes are still returned.
     */
    public CarteInfo getCarteById(int id_carte) throws BasicException {
        return (CarteInfo)new PreparedSentence(s, "SELECT id, name, sizeCarte, removed, REF_WEB, REMOVED_BY_ADMIN FROM CARTE  WHERE  id = ? ", SerializerWriteInteger.INSTANCE, CarteInfo.getSerializerRead()).find(id_carte);
    }

    /**
     * This filter checks the two removal flags but, unlike getProductInfo, not the hidden flag.
     * Parameter 1 binds the item id to P.ID and parameter 2 binds the carte id to C.id_carte,
     * which is the reverse of the argument order.
     */
    public ProductInfoExt getProductPlatById(final int id_carte, final int id_item, boolean without_filter) throws BasicException {
        String request_filter = (without_filter) ? "" : "P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND ";
        return (ProductInfoExt)new PreparedSentence(s, this.requestProductPlat + "WHERE " + request_filter + " P.ID = ? AND C.id_carte = ?  ", SerializerWriteParams.INSTANCE, ProductInfoExt.getSerializerRead()).find(new DataParams(){

            @Override
            public void writeValues() throws BasicException {
                this.setInt(1, id_item);
                this.setInt(2, id_carte);
            }
        });
    }

    /**
     * Both sides are upper-cased, so the match ignores case. Because the comparison uses LIKE, any
     * % or _ in name acts as a wildcard, and a null name throws before the query runs.
     */
    public final CategoryInfo getCategoryInfoByName(String name) throws BasicException {
        return (CategoryInfo)new PreparedSentence(this.s, this.requestCategory + " WHERE  UPPER(C.NAME) LIKE ? and C.REMOVED=0 AND C.REMOVED_BY_ADMIN = 0 ", SerializerWriteString.INSTANCE, CategoryInfo.getSerializerRead()).find(name.toUpperCase());
    }

    /**
     * Stores the statement in the shared pstmt field and closes it before returning. If the driver
     * returns no key, the category is given ID -1.
     */
    public CategoryInfo addCategory(final CategoryInfo category) throws BasicException, SQLException {
        String SQL = "INSERT INTO CATEGORIES (NAME) VALUES (?)";
        // 1 asks the driver to return the generated keys
        this.pstmt = this.s.getConnection().prepareStatement(SQL, 1);
        this.pstmt.setString(1, category.getName());
        this.pstmt.executeUpdate();
        ResultSet rs = this.pstmt.getGeneratedKeys();
        int idCategory = -1;
        if (rs.next()) {
            idCategory = rs.getInt(1);
        }
        this.pstmt.close();
        category.setID(idCategory);
        return category;
    }

    /**
     * Code and name are trimmed before insertion, so null values throw, and the lv, sp and emp
     * columns are always written as true. Like addCategory, it asks the driver for the generated
     * key.
     */
    public final ProductInfoExt addProductLessParams(final ProductInfoExt product) throws BasicException, SQLException {
        String SQL = "INSERT INTO PRODUCTS (CODE, NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, quantity,lv,sp,emp) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        this.pstmt = this.s.getConnection().prepareStatement(SQL, 1);
        this.pstmt.setString(1, product.getCode().trim());
        this.pstmt.setString(2, product.getName().trim());
        this.pstmt.setDouble(3, product.getPriceBuy());
        this.pstmt.setDouble(4, product.getPriceSell());
        this.pstmt.setInt(5, product.getCategoryid());
        this.pstmt.setString(6, product.getTaxcategoryid());
        this.pstmt.setDouble(7, product.getQuantity());
        this.pstmt.setBoolean(8, true);
        this.pstmt.setBoolean(9, true);
        this.pstmt.setBoolean(10, true);
        this.pstmt.executeUpdate();
        ResultSet rs = this.pstmt.getGeneratedKeys();
        if (rs.next()) {
            // The new key goes through the inherited id_Product field and is then copied onto the
            // product.
            int last_inserted_id = rs.getInt(1);
            this.id_Product = last_inserted_id;
        }
        this.pstmt.close();
        product.setID(id_Product);
        return product;
    }

    /**
     * Matches the name exactly, with no trimming and no case folding, and applies the same
     * visibility filter as getProductInfo.
     */
    public final ProductInfoExt getProductInfoByName(String name) throws BasicException {
        return (ProductInfoExt)new PreparedSentence(this.s, this.requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND P.NAME = ? ", SerializerWriteString.INSTANCE, ProductInfoExt.getSerializerRead()).find(name);
    }

    /**
     * The name is compared with LIKE ignoring case, while the code must match exactly, and both
     * values are trimmed. When several products match, the query sets no order, so which one
     * becomes list.get(0) is up to the database.
     */
    public ProductInfoExt getProductInfoByNameOrCode(final String name, final String code) throws BasicException {
        List<ProductInfoExt> list = new PreparedSentence(this.s, this.requestProducts + "WHERE P.REMOVED_BY_ADMIN = 0 AND P.removed = 0 AND P.hidden = 0 AND ( UPPER(P.NAME) like UPPER(?) OR P.CODE = ? )", SerializerWriteParams.INSTANCE, ProductInfoExt.getSerializerRead()).list(new DataParams(){

            @Override
            public void writeValues() throws BasicException {
                this.setString(1, name.trim());
                this.setString(2, code.trim());
            }
        });
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Upsert keyed on name or code. A match lends its ID to the incoming product, which then
     * overwrites every updated column of that row. With no match, a new row is inserted with the
     * defaults of addProductLessParams.
     */
    public ProductInfoExt addOrUpdateProductIfExist(ProductInfoExt product) throws BasicException, SQLException {
        ProductInfoExt productDb = this.getProductInfoByNameOrCode(product.getName(), product.getCode());
        if (productDb == null) {
            return this.addProductLessParams(product);
        }
        product.setID(productDb.getID());
        return this.updateProductLessPrams(product);
    }

    /**
     * Rewrites the name, code, prices, category, tax category and quantity of the row whose ID is
     * the product's ID, and returns the same object unchanged.
     */
    public ProductInfoExt updateProductLessPrams(final ProductInfoExt product) throws BasicException {
        new PreparedSentence(this.s, "UPDATE PRODUCTS SET name = ? , code = ? , PRICEBUY =?, PRICESELL  =?, CATEGORY  =?, TAXCAT =?, quantity =?  WHERE ID = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams(){

            @Override
            public void writeValues() throws BasicException {
                this.setString(1, product.getName().trim());
                this.setString(2, product.getCode().trim());
                this.setDouble(3, product.getPriceBuy());
                this.setDouble(4, product.getPriceSell());
                this.setInt(5, product.getCategoryid());
                this.setString(6, product.getTaxCategoryID());
                this.setDouble(7, product.getQuantity());
                this.setInt(8, product.getID());
            }
        });
        return product;
    }

    /**
     * The price decides the row's state. A non-zero price inserts a row already marked valid, with
     * the current time as its validation date. A zero price leaves VALID and DATE_VALIDATION to
     * the table defaults. In both branches course.getUser() must not be null.
     */
    public void addCource(final Course course) throws BasicException {
        if (course.getPrice() != 0.0) {
            new PreparedSentence(this.s, "INSERT INTO COURSES (PRODUCT, UNITS, PRICE, VALID, DATE_VALIDATION, USER_OPERATOR) VALUES (?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams(){

                @Override
                public void writeValues() throws BasicException {
                    this.setString(1, course.getProduct());
                    this.setDouble(2, course.getUnit());
                    this.setDouble(3, course.getPrice());
                    this.setBoolean(4, true);
                    this.setTimestamp(5, new Date());
                    this.setString(6, course.getUser().getId());
                }
            });
        } else {
            new PreparedSentence(this.s, "INSERT INTO COURSES (PRODUCT, UNITS, PRICE, USER_OPERATOR) VALUES (?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams(){

                @Override
                public void writeValues() throws BasicException {
                    this.setString(1, course.getProduct());
                    this.setDouble(2, course.getUnit());
                    this.setDouble(3, course.getPrice());
                    this.setString(4, course.getUser().getId());
                }
            });
        }
    }

    /**
     * The update itself never touches VALID. Only a non-zero price triggers validCource
     * afterwards, so setting the price to 0.0 does not un-validate a course.
     */
    public void updateCource(final Course course) throws BasicException {
        new PreparedSentence(this.s, "UPDATE COURSES SET PRODUCT = ?, UNITS = ?, PRICE = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams(){

            @Override
            public void writeValues() throws BasicException {
                this.setString(1, course.getProduct());
                this.setDouble(2, course.getUnit());
                this.setDouble(3, course.getPrice());
                this.setInt(4, course.getId());
            }
        });

        
        if (course.getPrice() != 0.0) {
            this.validCource(course);
        }
        
    }

    /**
     * Uses the course's own date_validation rather than the current time, unlike the insert path
     * of addCource.
     */
    public void validCource(final Course course) throws BasicException {
        new PreparedSentence(this.s, "UPDATE COURSES SET VALID = 1, DATE_VALIDATION = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams(){

            @Override
            public void writeValues() throws BasicException {
                this.setTimestamp(1, course.getDate_validation());
                this.setInt(2, course.getId());
            }
        });
    }

    /**
     * Soft delete: the row stays in the table, and both course queries filter out REMOVED = 1.
     */
    public void deleteCource(final Course course) throws BasicException {
        new PreparedSentence(this.s, "UPDATE COURSES SET REMOVED = 1 WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams(){

            @Override
            public void writeValues() throws BasicException {
                this.setInt(1, course.getId());
            }
        });
    }

    /**
     * Splits the date with the deprecated java.util.Date getters in the JVM's default time zone.
     * getMonth counts from 0, so January becomes 1, and getYear counts years since 1900, so adding
     * 1900 gives the calendar year that SQL YEAR() compares against. Validity is not filtered
     * here.
     */
    public List<Course> getCourseByDate(Date date_course) throws BasicException {
        final int day = date_course.getDate();
        final int month = date_course.getMonth() + 1;
        final int year = date_course.getYear() + 1900;
        return new PreparedSentence(this.s, this.requestCourse + " WHERE C.REMOVED = 0 AND YEAR(C.CREATED) = ? AND MONTH(C.CREATED) = ? AND DAY(C.CREATED) = ?", SerializerWriteParams.INSTANCE, Course.getSerializerRead()).list(new DataParams(){

            @Override
            public void writeValues() throws BasicException {
                this.setInt(1, year);
                this.setInt(2, month);
                this.setInt(3, day);
            }
        });
    }

    /**
     * Lists courses that are valid, not closed and not removed. Passing a null writer is possible
     * because the query has no parameters.
     */
    public List<Course> getCourses() throws BasicException {
        List<Course> courses = new PreparedSentence(this.s, this.requestCourse + "WHERE C.VALID = 1 AND C.CLOSED = 0 AND C.REMOVED = 0 ", null, Course.getSerializerRead()).list();
        for (Course course : courses) {
            if (course.getId_user() == null) continue;
            // Resolves the operator through UserInfo.fetchOrStore with this DAO. Rows without a
            // user id are left as the serializer built them.
            course.setUser(UserInfo.fetchOrStore(course.getId_user(), this));
        }
        return courses;
    }

    /**
     * DISTINCT drops duplicate screen rows that the join could produce for the same supplement
     * item.
     */
    public final List<ScreenSupplementItem> getScreenByIngredient(int supplement) throws BasicException {
        return new PreparedSentence(s, "SELECT distinct SC.ID, SC.ID_SUPPLEMENT, SC.ID_SCREEN, SC.NAME_SCREEN FROM SCREENS_SUPPLEMENT SC JOIN supplement_item SI ON SC.ID_SUPPLEMENT = SI.id WHERE SI.id = ? ", SerializerWriteInteger.INSTANCE, ScreenSupplementItem.getSerializerRead()).list(supplement);
    }

    /**
     * The join to PRODUCTS returns nothing for a product id that has no PRODUCTS row, even when
     * screen rows exist for it.
     */
    public final List<ScreenProduct> getScreenByProduct(int product) throws BasicException {
        return new PreparedSentence(s,
                "SELECT SC.ID, SC.ID_PRODUCT, SC.ID_SCREEN, SC.NAME_SCREEN FROM SCREENS_PRODUCT SC JOIN PRODUCTS P ON SC.ID_PRODUCT = P.ID "
                + "WHERE P.ID = ? ",
                SerializerWriteInteger.INSTANCE, ScreenProduct.getSerializerRead()).list(product);
    }

    public final List<ScreenSupplementInfo> getScreenByGoption(int goption) throws BasicException {
        return new PreparedSentence(s, "SELECT SC.ID, SC.ID_GROUP_SUPPLEMENT, SC.ID_SCREEN, SC.NAME_SCREEN FROM SCREENS_GROUP_SUPPLEMENT SC JOIN supplement S ON SC.ID_GROUP_SUPPLEMENT = S.id WHERE S.id = ? ", SerializerWriteInteger.INSTANCE, ScreenSupplementInfo.getSerializerRead()).list(goption);
    }

    /**
     * Only screens whose id is -1 are inserted, and each one is first tied to the ingredient's id.
     * Screens with any other id are treated as already stored and skipped.
     */
    public void addScreensIngredient(SupplementItemInfo ingredient) throws BasicException {
        for (ScreenSupplementItem screen : ingredient.getScreen()) {
            if (screen.getId() != -1) continue;
            screen.setId_supplement(ingredient.getiD());
            this.addScreenIngredient(screen);
        }
    }

    /**
     * Same rule as addScreensIngredient, for the screens of a supplement group.
     */
    public void addScreensGroupeSupplement(SupplementInfo groupeOption) throws BasicException {
        for (ScreenSupplementInfo screen : groupeOption.getScreens()) {
            if (screen.getId() != -1) continue;
            screen.setId_supplement(groupeOption.getiD());
            this.addScreenGroupeSupplement(screen);
        }
    }

    /**
     * Syncs the database with the in-memory list in two passes. Each stored screen whose id
     * matches no in-memory screen is deleted, then every in-memory screen with id -1 is inserted.
     * For example, with stored ids 4 and 7 and in-memory screens 7 and -1, screen 4 is deleted and
     * one new row is added.
     */
    public void persistScreensGroupeSupplement(SupplementInfo groupeOption) throws BasicException {
        List<ScreenSupplementInfo> oldScreens = this.getScreenByGoption(groupeOption.getiD());
        for (ScreenSupplementInfo oldScreen : oldScreens) {
            int found = -1;
            for (ScreenSupplementInfo screen : groupeOption.getScreens()) {
                if (oldScreen.getId() != screen.getId()) continue;
                // Any match is enough. The inner loop does not stop early, so setting the flag
                // more than once is harmless.
                found = 1;
            }
            if (found != -1) continue;
            this.deleteSupplementScreen(oldScreen);
        }
        this.addScreensGroupeSupplement(groupeOption);
    }

    /**
     * Same two-pass sync as persistScreensGroupeSupplement, applied to an ingredient's screens.
     */
    public void persistScreensIngredient(SupplementItemInfo ingredient) throws BasicException {
        List<ScreenSupplementItem> oldScreens = this.getScreenByIngredient(ingredient.getiD());
        for (ScreenSupplementItem oldScreen : oldScreens) {
            int found = -1;
            for (ScreenSupplementItem screen : ingredient.getScreen()) {
                if (oldScreen.getId() != screen.getId()) continue;
                found = 1;
            }
            if (found != -1) continue;
            this.deleteIngredientScreen(oldScreen);
        }
        this.addScreensIngredient(ingredient);
    }

    /**
     * Writes neither the generated ID nor any other value back onto the screen object.
     */
    private void addScreenIngredient(final ScreenSupplementItem screen) throws BasicException {
        new PreparedSentence(this.s, "INSERT INTO SCREENS_SUPPLEMENT(ID_SUPPLEMENT, ID_SCREEN, NAME_SCREEN) VALUES(?,?,?)", SerializerWriteParams.INSTANCE).exec(new DataParams(){

            @Override
            public void writeValues() throws BasicException {
                this.setInt(1, screen.getId_supplement());
                this.setInt(2, screen.getId_screen());
                this.setString(3, screen.getName_screen());
            }
        });
    }

    /**
     * Deletes by supplement id and screen id rather than by row ID, so every row for that pair is
     * removed.
     */
    public void deleteIngredientScreen(final ScreenSupplementItem screen) throws BasicException {
        new PreparedSentence(this.s, "DELETE FROM SCREENS_SUPPLEMENT WHERE ID_SUPPLEMENT = ? AND ID_SCREEN = ?", SerializerWriteParams.INSTANCE).exec(new DataParams(){

            @Override
            public void writeValues() throws BasicException {
                this.setInt(1, screen.getId_supplement());
                this.setInt(2, screen.getId_screen());
            }
        });
    }

    /**
     * Writes the screen's id_supplement into the ID_GROUP_SUPPLEMENT column.
     */
    private void addScreenGroupeSupplement(final ScreenSupplementInfo screen) throws BasicException {
        new PreparedSentence(this.s, "INSERT INTO SCREENS_GROUP_SUPPLEMENT(ID_GROUP_SUPPLEMENT, ID_SCREEN, NAME_SCREEN) VALUES(?,?,?)", SerializerWriteParams.INSTANCE).exec(new DataParams(){

            @Override
            public void writeValues() throws BasicException {
                this.setInt(1, screen.getId_supplement());
                this.setInt(2, screen.getId_screen());
                this.setString(3, screen.getName_screen());
            }
        });
    }

    /**
     * Like deleteIngredientScreen, removes every row that shares this group and screen pair.
     */
    public void deleteSupplementScreen(final ScreenSupplementInfo screen) throws BasicException {
        new PreparedSentence(this.s, "DELETE FROM SCREENS_GROUP_SUPPLEMENT WHERE ID_GROUP_SUPPLEMENT = ? AND ID_SCREEN = ?", SerializerWriteParams.INSTANCE).exec(new DataParams(){

            @Override
            public void writeValues() throws BasicException {
                this.setInt(1, screen.getId_supplement());
                this.setInt(2, screen.getId_screen());
            }
        });
    }
}
