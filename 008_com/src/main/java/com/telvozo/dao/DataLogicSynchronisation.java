/*
 * Imports a remote catalogue (categories, products, option groups, cartes, printers, screens,
 * promotions), plus users and display photos, into the local database. Each incoming record is
 * matched to a local row through the remote id it stores as text in REF_WEB, REF_SYNCHRO or
 * REF_SYNCH; lookups return -1 when nothing matches. persistGlobal drives the catalogue pass. Each
 * persist method updates the matching row or inserts a new one, and two-pass diff helpers delete
 * link rows that no longer appear. Remote ids that point at products are rewritten to local ids at
 * the end, through maps filled during the run. init must pass the session before any call.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.Permission;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.ItemIngredientInfo;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductPriceInfo;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.ScreenProduct;
import com.telvozo.pos.ticket.ScreenSupplementInfo;
import com.telvozo.pos.ticket.ScreenSupplementItem;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementPriceInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.NumericUtils;
import com.procaisse.db.connection.Session;
import com.procaisse.db.metadata.DataParams;
import com.procaisse.db.metadata.Datas;
import com.procaisse.db.sql.PreparedSentence;
import com.procaisse.db.sql.StaticSentence;

import fr.brivevio.procaisse.dao.entities.LocalScreen;
import fr.brivevio.procaisse.services.LocalScreenService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Holds per-run state shared by the persist methods. persistGlobal clears products, ids_produts
 * and supplements at its start, and the helper DataLogic objects get the same session through
 * init, so their writes and the statements built here use one connection.
 */
public class DataLogicSynchronisation extends BeanFactoryDataSingle {

    /**
     * Session used by every statement built here; it is only set by init, so every lookup and
     * write needs init to have run first.
     */
    protected Session s;
    /**
     * Statement of the last carte insert in addCarte, kept so its generated keys can be read; each
     * carte insert replaces it.
     */
    protected PreparedStatement pstmt ;
    /**
     * Fallback rate that assignTax looks up when a product's own rate matches no local tax row.
     */
    private double rate_tax = 0.055;

    FilerUtils m_FilerUtils = FilerUtils.getInstance();

    private DataLogicSales m_dlSales = null;
    private DataLogicItems m_dlItems = null;
    private DataLogicProduct dlProduct = null;

    /**
     * Every incoming category and menu category of the run; persistCategory scans it for the
     * children of a top-level category it has just stored.
     */
    private List<CategoryInfo> all_categories ;
    private List<CategoryInfo> categories_menu ;

    /**
     * Used for reading, adding and deleting users and their permissions in the user methods.
     */
    private DataLogicAdmin dlUser ;
    /**
     * Local user ids that persistUser matches on ID instead of REF_SYNCHRO and that persistUsers
     * never deletes; the constructor fills it with "0", "1" and "2".
     */
    private List<String> ids_user;
    /**
     * Clones of each product stored in this run, carrying its local id; persistGlobal walks them
     * at the end to rewrite additional sales and sub products.
     */
    private List<ProductInfoExt> products ;
    /**
     * Clones of options added or updated in this run; persistGlobal rewrites their product id from
     * a remote to a local one after all products exist.
     */
    private List<SupplementItemInfo> supplements ;

    /**
     * True when the current persistGlobal run comes from a remote push; it changes sold-out
     * handling, printer and screen sync, and promo basket updates.
     */
    private boolean remote_synchro;
    /**
     * Maps a product's REF_WEB (its remote id as text) to its local id, for example "42" to 7, so
     * remote product references can be rewritten once every product is stored.
     */
    private HashMap<String, Integer> ids_produts ;

    /**
     * When true, getPrinter matches printers by REF_WEB; when false it matches them by NAME.
     * persistGlobal chooses the value.
     */
    private boolean synchronize_printers ;
    /**
     * Incoming printers from persistGlobal. Printer ids found on products and option groups are
     * looked up here before getPrinter resolves them to local ids.
     */
    private HashMap<Integer, PrinterInfo> printers ;

    /**
     * When false, screen links of products are neither created nor reconciled.
     */
    private boolean synchronize_screens ;
    /**
     * Gives access to local screens by number; used to resolve product screen links and to store
     * incoming screens.
     */
    private LocalScreenService mLocalScreenService ;

    private List<Integer> tariffs ;

    /**
     * Builds the helper DataLogic objects, the empty run collections and the reserved user ids;
     * none of them can run queries until init hands over the session.
     */
    public DataLogicSynchronisation() throws SQLException {
        initializer();

        m_dlSales = new DataLogicSales();
        dlProduct = new DataLogicProduct();
        m_dlItems = new DataLogicItems() ;

        all_categories = new ArrayList<CategoryInfo>();
        categories_menu = new ArrayList<CategoryInfo>();

        products = new ArrayList<ProductInfoExt>();
        ids_produts = new HashMap<String, Integer>();

        dlUser = new DataLogicAdmin();
        ids_user = new ArrayList<String>();
        ids_user.add("0");
        ids_user.add("1");
        ids_user.add("2");

        supplements = new ArrayList<SupplementItemInfo>();

        mLocalScreenService = LocalScreenService.getInstance();

        tariffs = new ArrayList<Integer>();
        tariffs.add(1);
        tariffs.add(2);
        tariffs.add(3);
    }
    /**
     * Leaves the helpers, lists and maps null, which is why init checks each helper for null
     * before forwarding the session.
     */
    public DataLogicSynchronisation(String db_url, String db_user, String db_password) throws SQLException {
        initConnection(db_url, db_user, db_password);
    }

    private void initConnection(String db_url, String db_user, String db_password) throws SQLException {
    }
    private void initializer() throws SQLException {
        String db_url = AppLocal.db_url;
        initConnection(db_url, "APP", "DB_PASSWORD_PLACEHOLDER");
    }

    /**
     * Stores the session and forwards it to each helper that exists, so statements built here and
     * in the helpers share one session.
     */
    @Override
    public void init(Session s) {
        this.s = s;
        if(m_dlSales != null){
            m_dlSales.init(s);
        }
        if(dlProduct != null){
            dlProduct.init(s);
        }
        if(dlUser != null){
            dlUser.init(s);
        }
        if(m_dlItems != null){
            m_dlItems.init(s);
        }
    }

    /**
     * Maps a remote category id, given as REF_WEB text, to the local ID, or -1 when no category
     * row holds it.
     */
    public final int getCategory(final String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM CATEGORIES WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ?  (Integer) (iD[0]) : -1;
    }

    /**
     * Resolves an incoming printer to a local ID: by REF_WEB against its ref_synchro when
     * synchronize_printers is set, otherwise by NAME. A null printer, which printers.get returns
     * for an unknown id, gives -1.
     */
    public final int getPrinter(final PrinterInfo printer) throws BasicException {
        if (printer != null) {
            String request = synchronize_printers ? "SELECT ID FROM PRINTER WHERE REF_WEB = ? "
                    : "SELECT ID FROM PRINTER WHERE NAME = ? " ;
            String param = synchronize_printers ? printer.getRef_synchro() : printer.getName() ;

            Object[] iD = (Object[]) new StaticSentence(s, request
                    , SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(param);
            return iD != null ?  (Integer) (iD[0]) : -1;
        }

        return -1;
    }

    /**
     * Local id of the option group row (SUPPLEMENT) whose REF_WEB equals the given remote id, or
     * -1; used to check whether a group is already stored.
     */
    public final int getGOption(final String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT id FROM supplement WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ?  (Integer) (iD[0]) : -1;
    }

    /**
     * Local id of the option row (SUPPLEMENT_ITEM) whose REF_WEB equals the given remote id, or
     * -1; ingredient links and sub-option members are only written when this finds a row.
     */
    public final int getOption(final String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT id FROM supplement_item WHERE  REF_WEB = ? "
                , SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ?  (Integer) (iD[0]) : -1;
    }

    /**
     * Local id of the carte whose REF_WEB equals the remote id, or -1.
     */
    public final int getCarte(final String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT id FROM carte WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ?  (Integer) (iD[0]) : -1;
    }

    /**
     * Reverse of getGOption: the REF_WEB text stored on the local group id, or null when no group
     * has that id.
     */
    public final String getRefGOption(final int idGOption) throws BasicException {
        Object[] ref = (Object[]) new StaticSentence(s, "SELECT REF_WEB  FROM supplement WHERE id = ? "
                , SerializerWriteInteger.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.STRING})).find(idGOption);
        return ref == null ? null : (String) (ref[0]);
    }

    /**
     * Inserts a new option group with its screens and options. The printer id is translated first
     * and the remote id is kept as REF_WEB. The object returned by m_dlSales is used from then on,
     * and its id becomes the group id of every child row.
     */
    public void addGroupeOption(SupplementInfo groupeOption) throws BasicException, SQLException {

        int idPrinter = groupeOption.getPrinter();
        // -1 means no printer and is kept. Any other value is a remote printer id that becomes the
        // local ID, or -1 when getPrinter finds no local printer.
        if (idPrinter != -1) {
            idPrinter = getPrinter(printers.get(idPrinter));
        }

        groupeOption.setRef_web(String.valueOf(groupeOption.getiD()));
        groupeOption = m_dlSales.addGroupeOption(groupeOption, false);

        // Writes removed, REF_WEB and the resolved printer on the new row, using the values
        // prepared above.
        addGroupeOptionSync(idPrinter, groupeOption);

        //create screens supplement
        if (groupeOption.getScreens() != null && groupeOption.getScreens().size() > 0) {
            for (ScreenSupplementInfo screenOption : groupeOption.getScreens()) {
                screenOption.setId_supplement(groupeOption.getiD());
                addScreenGroupeSupplement(screenOption);
            }
        }

        //create options
        for (SupplementItemInfo item : groupeOption.getItems()) {

            // Each option is tied to the new local group id and records its own remote id as
            // REF_WEB; options flagged removed are not created.
            item.setId_supplement(groupeOption.getiD());
            item.setRef_web(String.valueOf(item.getiD()));

            if (!item.isRemoved()) {
                addOption(item);
            }

        }

    }

    /**
     * Inserts a category with its remote id as REF_WEB and then persists each product not flagged
     * removed, using the category's new local id. Returns that local id so persistCategory can
     * reparent sub categories.
     */
    public int addCategory(CategoryInfo category) throws BasicException, SQLException {
        category.setRef_web(String.valueOf(category.getID()));
        category = m_dlItems.addCategory(category);

        for (ProductInfoExt product : category.getProducts()) {
            product.setCategoryid(category.getID());
            if (!product.isRemoved()) {
                persistProduct(product);
            }
        }
        return category.getID();

    }

    /**
     * Inserts a product and all its child rows. The local id from addItemProduct is recorded in
     * ids_produts and a clone goes into products before any child row is written, so the final
     * pass of persistGlobal can find it.
     */
    public final void addProduct(final ProductInfoExt product) throws BasicException, SQLException {

        int id_Product ;

        // Products created by a remote run always start as not sold out; persistProduct keeps the
        // local sold-out flag only for products that already exist.
        if (remote_synchro) {
            product.setSold_out(false);

        }

        id_Product = m_dlItems.addItemProduct(product);
        product.setID(id_Product);

        ids_produts.put(product.getRef_web(), product.getID());
        products.add((ProductInfoExt) product.clone());

        //update item product
        addProcudtSync(product);

        // Each printer field uses -1 for none. Other values are remote ids that the add helpers
        // resolve, and the column is left as inserted when no local printer matches.
        if(product.getPrinterID() != -1){
            addPrinterProduct(product);
        }
        if(product.getPrinterLabel() != -1){
            addPrinterLabel(product);
        }
        if(product.getDisplayKitchen() != -1){
            addDisplayKitchen(product);
        }

        //create sizes of product
        if (product.getListSizes() != null && product.getListSizes().size() > 0) {
            for (ProductSizeInfo productSize : product.getListSizes()) {
                productSize.setIdProduct(id_Product);
                // Each size gets the local product id and keeps its remote id in ref_synchro.
                productSize.setRef_synchro(String.valueOf(productSize.getID()));

                m_dlItems.addProduct_Size(productSize);
            }
        }

        //create ingredients of product
        if (product.getIngredients() != null && product.getIngredients().size() > 0) {
            // Ingredient and group links are written only when the option or group already exists
            // locally, which is why persistGlobal stores option groups before categories.
            for (SupplementItemInfo ingredient : product.getIngredients()) {
                addIngredientProduct(ingredient, id_Product);
            }
        }

        //create supplements of product
        if (product.getSupplements() != null && product.getSupplements().size() > 0) {
            for (SupplementProduct supplement : product.getSupplements()) {
                addSupplementProduct(supplement, id_Product);
            }
        }

        //create cartes menu of product
        if (product.getCartes() != null && product.getCartes().size() > 0) {
            // Links only to cartes that already exist locally; persistGlobal stores cartes before
            // menu categories so the links of menu products resolve.
            for (CarteOrderInfo carte : product.getCartes()) {
                addCarteMenu(carte, id_Product);
            }
        }

        //create screens of product
        if (synchronize_screens && product.getScreens() != null && product.getScreens().size() > 0) {
            for (ScreenProduct screenProduct : product.getScreens()) {
                screenProduct.setId_product(id_Product);
                LocalScreen localScreen = mLocalScreenService.findByNumber(screenProduct.getNumber_screen());

                if (localScreen != null) {
                    screenProduct.setId_screen(localScreen.getId());
                    screenProduct.setName_screen(localScreen.getName());

                    m_dlItems.addScreenProduct(screenProduct);

                }

            }

        }

        //create promotions of product
        if (product.getPromotions() != null && product.getPromotions().size() > 0) {
            // Promotions are linked only when persistPromotion has already stored them, which
            // persistGlobal does before categories.
            for (PromotionInfo promotion : product.getPromotions()) {

                addPromotionProduct(promotion, id_Product);

            }

        }

        //create prices of product
        if (product.getPrices() != null && product.getPrices().size() > 0) {
            // Each price row is tied to the new local product id before insertion.
            for (ProductPriceInfo productPrice : product.getPrices()) {
                productPrice.setIdProduct(id_Product);

                m_dlItems.addProductPrice(productPrice);

            }

        }

        // Writes the product's days-on rows as the last step.
        m_dlItems.addProductDaysOn(product);

    }

    /**
     * Translates the remote group id to a local one and updates the product's existing link.
     * Nothing is written when the group is not stored locally, and the option object keeps the
     * local id afterwards.
     */
    private void updateSupplementProduct(final SupplementProduct option, final int idProduct) throws BasicException {
        int idGOption = getGOption(String.valueOf(option.getiD()));
        if (idGOption != -1) {
            option.setiD(idGOption);
            m_dlSales.updateItemSupplement(option, idProduct);
        }
    }

    /**
     * Same translation as updateSupplementProduct, but it inserts a new link row for the product.
     */
    private void addSupplementProduct(final SupplementProduct option, final int idProduct) throws BasicException {
        int idGOption = getGOption(String.valueOf(option.getiD()));
        if (idGOption != -1) {
            option.setiD(idGOption);
            m_dlSales.addItemSupplement(option, idProduct);
        }

    }

    /**
     * Links an option as an ingredient of a product. Nothing is written when the option's remote
     * id has no local row.
     */
    private void addIngredientProduct(final SupplementItemInfo ingredient, final int idProduct) throws BasicException {

        final int idOption = getOption(String.valueOf(ingredient.getiD()));

        if (idOption != -1) {
            new PreparedSentence(s, "INSERT INTO ITEM_INGREDIENTS (id_supplement_item, id_item) VALUES (?, ?)",
                    SerializerWriteParams.INSTANCE).exec(new DataParams() {

                @Override

                public void writeValues() throws BasicException {
                    setInt(1, idOption);
                    setInt(2, idProduct);

                }

            });
        }

    }

    /**
     * Replaces the carte's remote id with the local one and inserts the product's menu link;
     * cartes not stored locally are skipped.
     */
    private void addCarteMenu(final CarteOrderInfo carte, final int idProduct) throws BasicException {
        int idCarte = getCarte(String.valueOf(carte.getId()));
        if (idCarte != -1) {
            carte.setId(idCarte);
            m_dlSales.addCarteMenu(carte, idProduct);
        }
    }

    /**
     * Rewrites order and number of an existing CARTE_MENU link found by the local carte and
     * product ids. Unlike addCarteMenu, it leaves the carte object's id unchanged.
     */
    private void updateCarteMenu(final CarteOrderInfo carte, final int idProduct) throws BasicException {
        final int idCarte = getCarte(String.valueOf(carte.getId()));
        if (idCarte != -1) {
            new PreparedSentence(s, "UPDATE CARTE_MENU SET carteOrder = ?, number_carte = ? WHERE id_carte = ? AND id_item = ? "
                    , SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, carte.getOrderCarte());
                    setInt(2, carte.getNumber_carte());

                    setInt(3, idCarte);
                    setInt(4, idProduct);
                }
            });
        }
    }

    /**
     * Inserts a carte through plain JDBC so the generated key can be read, storing the remote id
     * as REF_WEB, then adds its items under that new key.
     */
    public final void addCarte(final CarteInfo carte) throws BasicException, SQLException {

        final String SQL = "INSERT INTO CARTE (name, sizeCarte, removed, REF_WEB) VALUES (?,?,?,?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1,carte.getName());
        pstmt.setString(2,carte.getSizeCarte());
        pstmt.setBoolean(3,carte.isRemoved());
        pstmt.setString(4, String.valueOf(carte.getId()));

        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();

        // Stays -1 when the driver returns no generated key, and the items are then written with
        // carte id -1.
        int idCarte = -1;

        if (rs.next()) {
            int last_inserted_id = rs.getInt(1);
            idCarte = last_inserted_id;

        }

        // Items must carry the local carte id before addCarteItem, which binds it as given.
        for (CarteItemInfo carteItem : carte.getCarteItems()) {
            carteItem.setId_carte(idCarte);
            addCarteItem(carteItem);

        }

    }

    /**
     * Inserts a carte item priced for a product found by REF_WEB. Items whose product has no local
     * row are skipped, so cartes must be stored after the products they list.
     */
    private void addCarteItem(final CarteItemInfo item) throws BasicException {
        int idItem = getProductID(String.valueOf(item.getId_item()));
        if (idItem != -1) {
            final int idItemF = idItem ;

            new PreparedSentence(s, "INSERT INTO CARTE_ITEM (id_carte, id_item, price) VALUES (?, ?, ?)",
                    SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, item.getId_carte());
                    setInt(2, idItemF);
                    setDouble(3, item.getPrice());

                }
            });

        }

    }

    /**
     * Updates an option that already carries its local id. The helper update runs first, then
     * removed, order, admin removal and hidden are written directly. Screens, prices and
     * sub-option group links are reconciled after that.
     */
    private void updateOption(final SupplementItemInfo option) throws BasicException {

        m_dlItems.updateOption(option, true);

        new PreparedSentence(s, "UPDATE  SUPPLEMENT_ITEM SET removed = ?, order_item = ?, REMOVED_BY_ADMIN = ?, HIDDEN = ? WHERE id = ?"
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setBoolean(1, option.isRemoved());
                setInt(2, option.getOrderItem());
                setBoolean(3, option.isRemoved_by_admin());
                setBoolean(4, option.isHidden());

                setInt(5, option.getiD());
            }
        });

        //change screens supplement
        changeScreenSupplement(option);

        //update supplement_price
        persistSupplementPrice(option);

        //update groups of supplement
        persistSupplementGroup(option);

    }

    /**
     * Updates an existing option group by local id, then persists each of its options and
     * reconciles its screen links.
     */
    public final void updateGroupeOption(final SupplementInfo groupeOption) throws BasicException, SQLException {

        // A printer of -1 stays -1; any other value is looked up in printers and resolved, giving
        // -1 when the printer is unknown either in the map or locally.
        final int idPrinter = (groupeOption.getPrinter() != -1) ?
                getPrinter(printers.get(groupeOption.getPrinter())) : groupeOption.getPrinter();

        m_dlItems.updateGroupeOption(groupeOption, false);

        new PreparedSentence(s, "UPDATE  SUPPLEMENT SET order_supplement = ?, removed = ?, printer = ?, REMOVED_BY_ADMIN = ?, is_ingredient = ? WHERE id = ?"
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, groupeOption.getOrderSupplement());
                setBoolean(2, groupeOption.isRemoved());
                setInt(3, idPrinter);
                setBoolean(4, groupeOption.isRemoved_by_admin());

                setBoolean(5, groupeOption.getIs_ingredient());

                setInt(6, groupeOption.getiD());
            }
        });

        //update options
        for (SupplementItemInfo item : groupeOption.getItems()) {
            // Options are tied to the group's local id before persistOption decides between update
            // and insert.
            item.setId_supplement(groupeOption.getiD());
            persistOption(item);
        }

        //change screens of group supplement
        changeScreenGSupplement(groupeOption);

    }

    /**
     * Update-or-insert for one option. A found option takes its local id and is cloned into
     * supplements before the update. A new option keeps its remote id as REF_WEB and is inserted
     * only when the admin has not removed it.
     */
    private void persistOption(SupplementItemInfo item) throws BasicException, SQLException {

        int idItem = getOption(String.valueOf(item.getiD()));
        if (idItem != -1) {
            item.setiD(idItem);
            supplements.add((SupplementItemInfo) item.clone());
            updateOption(item);
        } else {
            item.setRef_web(String.valueOf(item.getiD()));
            // on ne synchronise que les etiquette non superimees
            if (!item.isRemoved_by_admin()) {
                addOption(item);
            }

        }

    }

    /**
     * Upsert for one product, matched by REF_WEB. An existing product takes the local id, is
     * recorded in ids_produts and products, and is updated. A new product is inserted unless
     * removed by the admin. Outside remote runs the promo basket is refreshed in every case,
     * including skipped products.
     */
    private void persistProduct(ProductInfoExt product) throws BasicException, SQLException {
        int idProduct = -1 ;

        ProductInfoExt oldProduct = m_dlItems.getProduct(product.getRef_web());
        if (oldProduct != null) {
            
            idProduct = oldProduct.getID();
        }

        if (idProduct != -1) {
            if (remote_synchro) {
                // oldProduct is non-null here, because idProduct leaves -1 only when it was found.
                // Remote runs keep the local sold-out flag instead of the incoming one.
                product.setSold_out(oldProduct.isSold_out());

            }

            product.setID(idProduct);

            ids_produts.put(product.getRef_web(), product.getID());
            products.add((ProductInfoExt) product.clone());

            updateProduct(product);

        } else {
            // on ne synchronise que les produis non superimees
            if (!product.isRemoved_by_admin()) {
                addProduct(product);

            }

        }

        if (!remote_synchro) {
            updatePromoBasket(product);

        }

    }

    /**
     * Updates the product row and reconciles each child table. Unlike addProduct, a printer, label
     * printer or kitchen display of -1 clears the column. A value that fails to resolve leaves the
     * column as it was.
     */
    public final void updateProduct(final ProductInfoExt product) throws BasicException {

        m_dlItems.updateItemProduct(product);

        //update item product
        updateProcudtSync(product);

        if(product.getPrinterID() != -1){
            addPrinterProduct(product);
        }
        else{
            //set null id printer
            new PreparedSentence(s, "UPDATE PRODUCTS SET printer = ? WHERE ID = ? "
                    , SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    // Binds null to the printer column of this product.
                    setInt(1, null);

                    setInt(2, product.getID());
                }
            });
        }

        if(product.getPrinterLabel() != -1){
            addPrinterLabel(product);
        }
        else{
            //set null id printer
            new PreparedSentence(s, "UPDATE PRODUCTS SET printerLabel = ? WHERE ID = ? "
                    , SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, null);

                    setInt(2, product.getID());
                }
            });
        }

        if(product.getDisplayKitchen() != -1){
            addDisplayKitchen(product);
        }
        else{
            //set null id printer
            new PreparedSentence(s, "UPDATE PRODUCTS SET display_kitchen = ? WHERE ID = ? "
                    , SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, null);

                    setInt(2, product.getID());
                }
            });
        }

        //update size of product
        changeSizeOfProduct(product);

        //change ingredients of product
        changeIngredientOfProduct(product);

        //change groups of supplement of product
        changeOptionsOfProduct(product);

        //change item of categories menu of product
        changeItemOfProduct(product);

        //update screens of product
        if (synchronize_screens) {
            changeScreenProduct(product);
        }

        //update promotions of product
        persistPromotionsProduct(product);

        //update days on of product
        m_dlItems.persistProductDaysOn(product);

        //update prices of product
        changePricesOfProduct(product);

    }

    /**
     * Completes a fresh insert with color, visibility, removal, REF_WEB and discount flag, looked
     * up by the local id set in addProduct.
     */
    private void addProcudtSync(final ProductInfoExt product) throws BasicException {

        new PreparedSentence(s, "UPDATE PRODUCTS SET color = ?, hidden = ?, removed = ?, REF_WEB = ?, APPLY_DISCOUNT = ? WHERE ID = ? "
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, product.getColor());
                setBoolean(2, product.isHidden());
                setBoolean(3, product.isRemoved());

                setString(4, product.getRef_web());

                setBoolean(5, product.isApply_discount());

                setInt(6, product.getID());
            }
        });

    }

    /**
     * Used for updates; it also writes order_item and REMOVED_BY_ADMIN, which addProcudtSync does
     * not set, and leaves REF_WEB as stored.
     */
    private void updateProcudtSync(final ProductInfoExt product) throws BasicException {

        new PreparedSentence(s, "UPDATE PRODUCTS SET color = ?, hidden = ?, removed = ?, order_item = ?, APPLY_DISCOUNT = ?, REMOVED_BY_ADMIN = ? WHERE ID = ? "
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, product.getColor());
                setBoolean(2, product.isHidden());
                setBoolean(3, product.isRemoved());

                setInt(4, product.getOrder_item());

                setBoolean(5, product.isApply_discount());

                setBoolean(6, product.isRemoved_by_admin());

                setInt(7, product.getID());

            }

        });

    }

    /**
     * Two-pass diff of a product's group links. Local links hold local ids and incoming groups
     * hold remote ids, which are translated through getGOption at each comparison. Example: local
     * links {3, 4}, incoming remote {10, 11} that map to {3, 9}: link 4 is deleted, 10 is updated,
     * 11 is added.
     */
    private void changeOptionsOfProduct(ProductInfoExt product) throws BasicException {
        List<SupplementProduct> itemsOptions = m_dlItems.getAllSupplementsByProduct(product.getID());

        for (SupplementProduct itemOption : itemsOptions) {

            // -1 means no match; the inner loop does not stop at the first match, so each
            // comparison runs a lookup query.
            int found = -1;
            for (SupplementProduct option : product.getSupplements()) {
                if (getGOption(String.valueOf(option.getiD())) == itemOption.getiD()) {

                    found = 1;
                }

            }

            //delete old option of product
            if (found == -1) {
                deleteOptionOfProduct(itemOption.getiD(), product.getID());

            }

        }

        // Second pass: incoming groups without a local link are added, the others are updated.
        for (SupplementProduct option : product.getSupplements()) {

            int found = -1;
            for (SupplementProduct itemOption : itemsOptions) {
                if (getGOption(String.valueOf(option.getiD())) == itemOption.getiD()) {

                    found = 1;
                }

            }

            //add new option
            if (found == -1) {
                addSupplementProduct(option, product.getID());
            } else {//update old option

                updateSupplementProduct(option, product.getID());

            }

        }

    }

    /**
     * Removes one group link of a product by local ids.
     */
    private void deleteOptionOfProduct(final int idGOption, final int idProduct) throws BasicException {
        new PreparedSentence(s, "DELETE FROM  ITEM_SUPPLEMENTS WHERE id_supplement = ? AND id_item = ? "
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, idGOption);
                setInt(2, idProduct);
            }
        });

    }

    /**
     * Two-pass diff of a product's carte links, translating each incoming remote carte id with
     * getCarte. Unmatched local links are deleted, matched ones updated, and new ones added when
     * the carte exists locally.
     */
    private void changeItemOfProduct(ProductInfoExt product) throws BasicException {
        List<CarteOrderInfo> itemCartes = m_dlItems.getAllCartesByItem(product.getID());

        for (CarteOrderInfo itemCarte : itemCartes) {

            int found = -1;
            for (CarteOrderInfo carte : product.getCartes()) {

                int idCarte = getCarte(String.valueOf(carte.getId()));
                if (idCarte == itemCarte.getId()) {
                    found = 1;
                }

            }

            //delete old product of carte
            if (found == -1) {
                deleteCarteMenu(itemCarte.getId(), product.getID());

            }

        }

        for (CarteOrderInfo carte : product.getCartes()) {

            int found = -1;

            for (CarteOrderInfo itemCarte : itemCartes) {

                int idCarte = getCarte(String.valueOf(carte.getId()));
                if (idCarte == itemCarte.getId()) {
                    found = 1;
                }

            }

            //add new product of carte
            if (found == -1) {
                addCarteMenu(carte, product.getID());
            } else {//update old product of carte
                updateCarteMenu(carte, product.getID());

            }

        }

    }

    /**
     * Removes one menu link between a local carte and a product.
     */
    private void deleteCarteMenu(final int idCarte, final int idProduct) throws BasicException {
        new PreparedSentence(s, "DELETE FROM  CARTE_MENU WHERE id_carte = ? AND id_item = ? "
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, idCarte);
                setInt(2, idProduct);
            }
        });

    }

    /**
     * Updates a category by local id through the helper and then directly, then persists every
     * product with the category's local id. Unlike addCategory, products flagged removed also go
     * through persistProduct, so their removal reaches existing rows.
     */
    public void updateCategory(final CategoryInfo category) throws BasicException, SQLException {

        m_dlItems.updateCategory(category, true);

        new PreparedSentence(s, "UPDATE  CATEGORIES SET  PARENTID = ?, order_category = ?, removed = ?, hidden = ?, APPLY_DISCOUNT = ?,  REMOVED_BY_ADMIN = ? WHERE ID = ? "
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {

                setInt(1, category.getParent_id());
                setInt(2, category.getOrdercategory());
                setBoolean(3, category.isRemoved());
                setBoolean(4, category.isHidden());
                setBoolean(5, category.isApply_discount());
                setBoolean(6, category.isRemoved_by_admin());

                setInt(7, category.getID());

            }

        });

        for (ProductInfoExt product : category.getProducts()) {
            product.setCategoryid(category.getID());
            persistProduct(product);
        }

    }

    /**
     * Updates the price of an existing carte item. The product is found by REF_WEB, and nothing
     * happens when it has no local row.
     */
    private void updateCarteItem(final CarteItemInfo item) throws BasicException {
        int idItem = getProductID(String.valueOf(item.getId_item()));
        if (idItem != -1) {
            final int idItemF = idItem;
            new PreparedSentence(s, "UPDATE CARTE_ITEM SET price = ? WHERE id_carte = ? AND id_item = ?"
                    , SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    // Later setters replace earlier ones at the same index, so the final binding
                    // is the price rounded by NumericUtils, then the local carte id, then the
                    // local product id, in statement order.
                    setInt(1, item.getId_carte());
                    setInt(2, idItemF);

                    setDouble(3, item.getPrice());
                    setDouble(1, NumericUtils.round(item.getPrice()));
                    setInt(2, item.getId_carte());
                    setInt(3, idItemF);

                }
            });
        }
    }

    /**
     * Deletes one carte item by local carte and product ids.
     */
    private void deleteCarteItem(final int idCarte, final int idItem) throws BasicException {
        new PreparedSentence(s, "DELETE FROM CARTE_ITEM WHERE id_carte = ? AND id_item = ? "
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, idCarte);
                setInt(2, idItem);
            }
        });
    }

    /**
     * Updates a carte's fields by local id and then diffs its CARTE_ITEM rows. Local rows hold
     * local product ids, and incoming items hold remote ones that getProductID translates at each
     * comparison.
     */
    public final void updateCarte(final CarteInfo carte) throws BasicException {
        new PreparedSentence(s, "UPDATE  CARTE SET  name = ?, sizeCarte = ?, removed = ?, REMOVED_BY_ADMIN = ? WHERE id = ?"
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, carte.getName());
                setString(2, carte.getSizeCarte());
                setBoolean(3, carte.isRemoved());
                setBoolean(4, carte.isRemoved_by_admin());

                setInt(5, carte.getId());
            }
        });


        // Incoming items get the local carte id first, because addCarteItem and updateCarteItem
        // bind it as given.
        for (CarteItemInfo carteItem : carte.getCarteItems()) {
            carteItem.setId_carte(carte.getId());

        }

        List<CarteItemInfo> carteItems = m_dlSales.getCarteItems(carte.getId());
        for (CarteItemInfo carteItem : carteItems) {

            int found = -1;
            for (CarteItemInfo item : carte.getCarteItems()) {
                int idItem = getProductID((String.valueOf(item.getId_item())));
                if (idItem == carteItem.getId_item()) {
                    found = 1;
                }

            }
            // Local items whose product no longer appears in the incoming carte are deleted.
            if (found == -1) {//delete old item
                deleteCarteItem(carteItem.getId_carte(), carteItem.getId_item());
            }
        }

        for (CarteItemInfo item : carte.getCarteItems()) {
            int idItem = getProductID(String.valueOf(item.getId_item()));
            int found = -1;
            for (CarteItemInfo carteItem : carteItems) {
                if (idItem == carteItem.getId_item()) {
                    found = 1;
                }
            }
            // New items are inserted and matched ones get their price updated.
            if (found == -1) {//add new item
                addCarteItem(item);
            } else {//udapte old item
                updateCarteItem(item);
            }

        }

    }

    /**
     * Upsert for an option group keyed by its remote id; a new group is skipped when removed by
     * the admin.
     */
    private void persistGOption(SupplementInfo option) throws BasicException, SQLException {

        int idGOption = getGOption(String.valueOf(option.getiD()));
        if (idGOption != -1) {
            option.setiD(idGOption);
            updateGroupeOption(option);

        } else {
            // on ne synchronise que les etiquette non superimees
            if (!option.isRemoved_by_admin()) {
                addGroupeOption(option);
            }

        }

    }

    /**
     * Upsert for a carte keyed by its remote id; a new carte is skipped when removed by the admin.
     */
    private void persistCarte(CarteInfo carte) throws BasicException, SQLException {

        int idCarte = getCarte(String.valueOf(carte.getId()));
        if (idCarte != -1) {
            carte.setId(idCarte);
            updateCarte(carte);

        } else {
            // on ne synchronise que les cartes non superimees
            if (!carte.isRemoved_by_admin()) {
                addCarte(carte);
            }
        }

    }

    /**
     * Upsert for a category, followed by its direct sub categories when it is top level.
     */
    private void persistCategory(CategoryInfo category) throws BasicException, SQLException {

        // The remote id is kept, because sub categories in all_categories still point to their
        // parent by remote id.
        int old_id = category.getID();
        int idCategory = getCategory(String.valueOf(category.getID()));

        if (idCategory != -1) {
            category.setID(idCategory);
            updateCategory(category);

        } else {
            if (!category.isRemoved_by_admin()) {
                idCategory = addCategory(category);
            }

        }

        // Only a stored top-level category reparents children. Each unsynced child whose parent is
        // the old remote id gets the local id, is flagged so it is visited once, and is persisted.
        // Example: remote 42 stored as local 7 turns parent 42 into 7. The child then has a parent
        // other than -1, so its own children are not searched from here.
        if (idCategory != -1 && category.getParent_id() == -1) {
            for (CategoryInfo sub_category : all_categories) {
                if (old_id == sub_category.getParent_id() && !sub_category.isSynchronized_category()) {
                    sub_category.setParent_id(idCategory);
                    sub_category.setSynchronized_category(true);
                    persistCategory(sub_category);
                }
            }
        }

    }

    /**
     * Active local categories that came from sync (REF_WEB set, not removed, not removed by the
     * admin); refreshCategories deletes those absent from the incoming data.
     */
    private List<CategoryInfo> getOldCategories() throws BasicException {

        return (List<CategoryInfo>) new PreparedSentence(s, m_dlSales.requestCategory
                + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 AND REF_WEB IS NOT NULL "
                , null, CategoryInfo.getSerializerRead()).list();

    }

    /**
     * Catalogue sync entry point. infos holds, by index: 0 category map, 1 menu category map, 2
     * option groups, 3 cartes, 4 printer map, 5 sub-option groups, 6 promotions, 7 local screens.
     * Entries 5 to 7 may be null. The run order lets later steps resolve remote ids against rows
     * stored by earlier ones.
     */
    public void persistGlobal(Object[] infos, boolean remote_synchro) throws BasicException, SQLException {
        // Per-run collections are emptied so product and option mappings from an earlier run are
        // not reused.
        products.clear();
        ids_produts.clear();
        supplements.clear();
        this.remote_synchro = remote_synchro;

        HashMap<Integer, CategoryInfo> categories = (HashMap<Integer, CategoryInfo>) infos[0];
        HashMap<Integer, CategoryInfo> categoriesMenu = (HashMap<Integer, CategoryInfo>) infos[1];

        all_categories.addAll(categories.values());
        all_categories.addAll(categoriesMenu.values());

        List<SupplementInfo> options = (List<SupplementInfo>) infos[2];
        List<CarteInfo> cartes = (List<CarteInfo>) infos[3];

        printers = (HashMap<Integer, PrinterInfo>) infos[4];
        List<GroupSubSupplementInfo> groupsSubOptions = ((infos[5] != null) ? (List<GroupSubSupplementInfo>) infos[5]
                : null);
        List<PromotionInfo> promotions = ((infos[6] != null) ? (List<PromotionInfo>) infos[6] : null);

        // Stale categories are deleted and tax ids are set on incoming products before anything is
        // written.
        refreshCategories(categories, categoriesMenu);
        assignTaxToProduct(categories, categoriesMenu);

        List<PrinterInfo> oldPrinters = m_dlSales.getPrinters();
        List<LocalScreen> screens = ((infos[7] != null) ? (List<LocalScreen>) infos[7] : null);

        // Printers sync unless a remote run finds more than one existing printer. Example: remote
        // run with 3 local printers gives false, so printers are neither stored nor matched by
        // REF_WEB, and getPrinter matches by NAME.
        synchronize_printers = (!remote_synchro || (oldPrinters == null || oldPrinters.size() <= 1)) ;
        // Screens sync in local runs, and in remote runs only when a screen list was sent.
        synchronize_screens = (!remote_synchro || screens != null) ;

        //synchronize screens
        if (synchronize_screens && screens != null) {
            for (LocalScreen screen : screens) {
                persistScreen(screen);

            }

        }

        //synchronize printers
        if(synchronize_printers){
            for(PrinterInfo printer : printers.values()){
                persistPrinter(printer);
            }

        }

        //synchronize group sub option
        if (groupsSubOptions != null) {
            for (GroupSubSupplementInfo groupSubOption : groupsSubOptions) {
                persistGroupSubOption(groupSubOption);
            }

        }

        //synchronize group option
        for (SupplementInfo option : options) {
            persistGOption(option);

        }

        //synchronize promotions
        if (promotions != null) {
            for (PromotionInfo promotion : promotions) {
                persistPromotion(promotion);
            }

        }

        //synchronize Categories
        for (CategoryInfo category : categories.values()) {
            if(category.getParent_id() == -1){
                 persistCategory(category);
            }

        }

        // synchronize Cartes items
        for (CarteInfo carte : cartes) {
            persistCarte(carte);

        }

        //synchronize menu Categories
        for (CategoryInfo categoryMenu : categoriesMenu.values()) {
            if(categoryMenu.getParent_id() == -1){
                persistCategory(categoryMenu);
            }

        }

        //synchronize sub option
        if (groupsSubOptions != null) {
            for (GroupSubSupplementInfo groupSubOption : groupsSubOptions) {
                if (!groupSubOption.isRemoved()) {
                    persistSubSupplement(groupSubOption);
                }
            }

        }

        // With every product stored, the remote ids in additional sales and sub products become
        // local ids from ids_produts; unknown ones become -1. Example: additional sale 42 becomes
        // "42", then 7.
        for (ProductInfoExt product : products) {

            for (ProductInfoExt additional_sale : product.getAdditional_sales()) {
                Integer id_additional_sale = ids_produts.get(String.valueOf(additional_sale.getID()));
                additional_sale.setID((id_additional_sale != null) ?  id_additional_sale : -1);

            }

            for (ProductInfoExt sub_product : product.getSub_products()) {
                Integer id_sub_product = ids_produts.get(String.valueOf(sub_product.getID()));
                sub_product.setID((id_sub_product != null) ?  id_sub_product : -1);

            }

            m_dlItems.persistAdditionalSales(product);

            m_dlItems.persistSubProducts(product);

        }

        // Each option's product id is translated the same way; an unknown product gives 0 instead
        // of -1.
        for (SupplementItemInfo supplement : supplements) {

            int id_product = ids_produts.get((String.valueOf(supplement.getId_product()))) != null ?
                    ids_produts.get((String.valueOf(supplement.getId_product()))) : 0;
            supplement.setId_product(id_product);

            m_dlItems.updateProductSupplement(supplement);

        }

        System.out.println("+++++++++++++++ end synchronisation");

    }

    /**
     * Deletes each active synced local category whose REF_WEB matches the id of no incoming
     * category or menu category.
     */
    private void refreshCategories(HashMap<Integer, CategoryInfo> categories, HashMap<Integer, CategoryInfo> categoriesMenu)
            throws BasicException {
        for (CategoryInfo oldCategory : getOldCategories()) {
            int found = -1;

            for (CategoryInfo category : categories.values()) {
                if (String.valueOf(category.getID()).equals(oldCategory.getRef_web())) {
                    found = 1;
                }
            }

            for (CategoryInfo category : categoriesMenu.values()) {

                if (String.valueOf(category.getID()).equals(oldCategory.getRef_web())) {
                    found = 1;
                }

            }

            if (found == -1) {
                m_dlSales.deleteCategory(oldCategory.getID());
            }

        }

    }

    /**
     * Two-pass diff of ingredient links, translating incoming remote option ids with getOption.
     * Links hold only the two ids, so matched links need no update; only deletions and additions
     * are written.
     */
    private void changeIngredientOfProduct(ProductInfoExt product) throws BasicException {

        List<ItemIngredientInfo> itemsIngredients = m_dlSales.getItemsIngredients(product.getID());
        for (ItemIngredientInfo itemIngredient : itemsIngredients) {

            int found = -1;
            for (SupplementItemInfo ingredient : product.getIngredients()) {
                if (getOption(String.valueOf(ingredient.getiD())) == itemIngredient.getId_supplement_item()) {

                    found = 1;
                }

            }

            //delete old ingredient of product
            if (found == -1) {
                deleteIngredientOfProduct(itemIngredient.getId_supplement_item(), product.getID());

            }

        }

        for (SupplementItemInfo ingredient : product.getIngredients()) {

            int found = -1;
            for (ItemIngredientInfo itemIngredient : itemsIngredients) {
                if (getOption(String.valueOf(ingredient.getiD())) == itemIngredient.getId_supplement_item()) {

                    found = 1;
                }

            }

            //add new ingredient
            if (found == -1) {
                addIngredientProduct(ingredient, product.getID());
            }
        }

    }

    /**
     * Removes one ingredient link by local option and product ids.
     */
    private void deleteIngredientOfProduct(final int id_supplement_item, final int idProduct) throws BasicException {
        new PreparedSentence(s, "DELETE FROM ITEM_INGREDIENTS WHERE id_supplement_item = ? AND id_item = ?  "
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, id_supplement_item);
                setInt(2, idProduct);
            }
        });
    }
    /**
     * Printer id 1 is not synchronized. Other printers are updated when getPrinter finds them and
     * inserted otherwise, with the remote id stored as REF_WEB.
     */
    private void persistPrinter(PrinterInfo printer) throws BasicException {

        if (printer.getId() != 1) {
            int idPrinter = getPrinter(printer);
            if (idPrinter != -1) {
                printer.setId(idPrinter);
                updatePrinter(printer);
            } else {
                addPrinter(printer);
            }
        }
    }

    /**
     * Overwrites every printer field of the local row found by getPrinter.
     */
    private void updatePrinter(final PrinterInfo printer) throws BasicException {
        new PreparedSentence(s, "UPDATE PRINTER SET NAME = ?, TYPE = ?, IP = ?, WITH_TICKET = ?, NUMBER_TICKET = ?, typePrinter = ? WHERE ID = ?"
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, printer.getName());
                setString(2, printer.getType());
                setString(3, printer.getIp());
                setInt(4, printer.getWith());
                setInt(5, printer.getNumber());
                setString(6, printer.getTypePrinter());

                setInt(7, printer.getId());

            }

        });

    }

    /**
     * Inserts a printer with its remote id as REF_WEB.
     */
    private void addPrinter(final PrinterInfo printer) throws BasicException {

        new PreparedSentence(s, "INSERT INTO PRINTER(NAME, TYPE, IP, WITH_TICKET, NUMBER_TICKET, typePrinter, REF_WEB) VALUES(?,?,?,?,?,?,?)"
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, printer.getName());
                setString(2, printer.getType());
                setString(3, printer.getIp());
                setInt(4, printer.getWith());
                setInt(5, printer.getNumber());
                setString(6, printer.getTypePrinter());

                setString(7, String.valueOf(printer.getId()));
            }
        });

    }

    /**
     * Sizes are matched by name, tariff and local product, not by remote id. Each size takes the
     * found local id, or -1 when none is found, and keeps its remote id in ref_synchro before
     * persistSizesProduct receives the list.
     */
    private void changeSizeOfProduct(ProductInfoExt product) throws BasicException {
        if (product.getListSizes() != null) {
            for (ProductSizeInfo productSize : product.getListSizes()) {
                // Read before setID replaces the remote id.
                String ref_synchro = String.valueOf(productSize.getID());
                int idProductSize = getProductSizeByName(productSize.getName(), productSize.getTariff(), product.getID());
                productSize.setID(idProductSize);
                productSize.setRef_synchro(ref_synchro);

            }

            m_dlItems.persistSizesProduct(product);

        }

    }

    /**
     * Sets the product's printer to the local printer resolved from the remote id; an unresolved
     * printer writes nothing.
     */
    private void addPrinterProduct(final ProductInfoExt product) throws BasicException {

        int idPrinter = getPrinter(printers.get(product.getPrinterID()));
        if(idPrinter != -1){
            new PreparedSentence(s, "UPDATE PRODUCTS SET printer = ? WHERE ID = ? "
                    , SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, idPrinter);

                    setInt(2, product.getID());
                }
            });
        }
    }

    /**
     * Same as addPrinterProduct, for the label printer column.
     */
    private void addPrinterLabel(final ProductInfoExt product) throws BasicException {

        int idPrinter = getPrinter(printers.get(product.getPrinterLabel()));
        if(idPrinter != -1){
            new PreparedSentence(s, "UPDATE PRODUCTS SET printerLabel = ? WHERE ID = ? "
                    , SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, idPrinter);

                    setInt(2, product.getID());
                }
            });
        }
    }

    /**
     * Same as addPrinterProduct, for the kitchen display column.
     */
    private void addDisplayKitchen(final ProductInfoExt product) throws BasicException {

        int idPrinter = getPrinter(printers.get(product.getDisplayKitchen()));
        if(idPrinter != -1){
            new PreparedSentence(s, "UPDATE PRODUCTS SET display_kitchen = ? WHERE ID = ? "
                    , SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, idPrinter);

                    setInt(2, product.getID());
                }
            });
        }
    }

    /**
     * Sets tax ids on the products of both category maps before they are stored.
     */
    private void assignTaxToProduct(HashMap<Integer, CategoryInfo> categories, HashMap<Integer, CategoryInfo> categoriesMenu) throws BasicException {
        assignTax(categories);
        assignTax(categoriesMenu);
    }

    /**
     * For each product, three tax ids (default, emp and lv) are resolved from rates. A rate with
     * no tax row falls back to the rate_tax row, and when that is missing too the product's tax id
     * is left unchanged.
     */
    private void assignTax(HashMap<Integer, CategoryInfo> categories) throws BasicException {
        for (CategoryInfo category : categories.values()) {
            for (ProductInfoExt product : category.getProducts()) {
                TaxInfo tax = m_dlSales.getTaxByRate(product.getRate_tax());
                if (tax == null) {
                    tax = m_dlSales.getTaxByRate(rate_tax);

                } // tax par defaut
                if (tax != null) {
                    product.setTaxCategoryID(tax.getId());     
                    
                }

                TaxInfo tax_emp = m_dlSales.getTaxByRate(product.getRate_tax_emp());
                if (tax_emp == null) {
                    tax_emp = m_dlSales.getTaxByRate(rate_tax);

                } // tax par defaut
                if (tax_emp != null) {
                    product.setTaxemp(tax_emp.getId());

                }

                TaxInfo tax_lv = m_dlSales.getTaxByRate(product.getRate_tax_lv());
                if (tax_lv == null) {
                    tax_lv = m_dlSales.getTaxByRate(rate_tax);

                } // tax par defaut
                if (tax_lv != null) {
                    product.setTaxlv(tax_lv.getId());

                }

            }

        }

    }

    /**
     * Inserts an option through m_dlSales and uses the returned object, whose id is the local one,
     * for everything after. The option is cloned into supplements, then its screens are written,
     * then its prices, each keeping its remote id as ref_synchro. Last come links to sub-option
     * groups already stored.
     */
    public final void addOption(SupplementItemInfo option) throws BasicException, SQLException {
        
        //create option
        option = m_dlSales.addOption(option, true);
        supplements.add((SupplementItemInfo) option.clone());

        //create screens of option
        if (option.getScreen() != null && option.getScreen().size() > 0) {
            for (ScreenSupplementItem screenOption : option.getScreen()) {
                screenOption.setId_supplement(option.getiD());
                addScreenIngredient(screenOption);

            }

        }

        //create price of supplement option
        if (option.getSupplementPrices() != null && option.getSupplementPrices().size() > 0) {
            for (SupplementPriceInfo supplementPrice : option.getSupplementPrices()) {
                supplementPrice.setId_supplement(option.getiD());
                supplementPrice.setRef_synchro(String.valueOf(supplementPrice.getId()));

                m_dlItems.addSupplementPrices(supplementPrice);

            }

        }

        //create groups of options
        if (option.getGroupsSubSupplement() != null && !option.getGroupsSubSupplement().isEmpty()) {
            for (GroupSubSupplementInfo groupSubSupplementInfo : option.getGroupsSubSupplement()) {
                addGroupSubOption(groupSubSupplementInfo, option);
            }

        }

    }

    /**
     * REF_WEB gets the remote id of the screen link, which changeScreenSupplement later matches
     * through getScreenSupplementItem.
     */
    private void addScreenIngredient(final ScreenSupplementItem screen) throws BasicException {
        new PreparedSentence(s, "INSERT INTO SCREENS_SUPPLEMENT(ID_SUPPLEMENT, ID_SCREEN, NAME_SCREEN, REF_WEB) VALUES(?,?,?,?)"
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, screen.getId_supplement());
                setInt(2, screen.getId_screen());
                setString(3, screen.getName_screen());
                setString(4, String.valueOf(screen.getId()));

            }

        });

    }

    /**
     * Group counterpart of addScreenIngredient; its REF_WEB is matched later through
     * getScreenSupplement.
     */
    private void addScreenGroupeSupplement(final ScreenSupplementInfo screen) throws BasicException {
        new PreparedSentence(s, "INSERT INTO SCREENS_GROUP_SUPPLEMENT(ID_GROUP_SUPPLEMENT, ID_SCREEN, NAME_SCREEN, REF_WEB) VALUES(?,?,?,?)"
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, screen.getId_supplement());
                setInt(2, screen.getId_screen());
                setString(3, screen.getName_screen());
                setString(4, String.valueOf(screen.getId()));

            }

        });

    }

    /**
     * Two-pass diff of product screens matched by screen number. Matches are left untouched. New
     * numbers are resolved to local screens and skipped when the screen does not exist locally.
     */
    private void changeScreenProduct(ProductInfoExt product) throws BasicException {

        //delete old screen of product
        List<ScreenProduct> screensProduct = m_dlItems.getScreenByProduct(product.getID());

        for (ScreenProduct oldScreen : screensProduct) {

            int found = -1;
            for (ScreenProduct screen : product.getScreens()) {
                if (screen.getNumber_screen() == oldScreen.getNumber_screen()) {

                    found = 1;
                }

            }

            if (found == -1) {
                m_dlItems.deleteScreenProduct(oldScreen.getId_product(), oldScreen.getId_screen());
            }

        }

        // create new screen of product
        for (ScreenProduct screen : product.getScreens()) {

            int found = -1;
            for (ScreenProduct oldScreen : screensProduct) {
                if (screen.getNumber_screen() == oldScreen.getNumber_screen()) {

                    found = 1;
                }

            }

            if (found == -1) {
                screen.setId_product(product.getID());

                LocalScreen localScreen = mLocalScreenService
                        .findByNumber(screen.getNumber_screen());

                if (localScreen != null) {
                    screen.setId_screen(localScreen.getId());

                    screen.setName_screen(localScreen.getName());

                    m_dlItems.addScreenProduct(screen);

                }

            }

        }

    }

    /**
     * Two-pass diff of an option's screen links. Each incoming remote link id is translated
     * through getScreenSupplementItem and compared with the local link id. Unmatched local links
     * are deleted and new ones inserted under the option's local id.
     */
    private void changeScreenSupplement(SupplementItemInfo supplement) throws BasicException {

        //delete old screen of option
        List<ScreenSupplementItem> screensSupplement = dlProduct.getScreenByIngredient(supplement.getiD());

        for (ScreenSupplementItem oldScreen : screensSupplement) {

            int found = -1;
            for (ScreenSupplementItem screen : supplement.getScreen()) {
                if (getScreenSupplementItem(String.valueOf(screen.getId())) == oldScreen.getId()) {

                    found = 1;
                }

            }

            if (found == -1) {
                dlProduct.deleteIngredientScreen(oldScreen);
            }

        }

        // create new screen of option
        for (ScreenSupplementItem screen : supplement.getScreen()) {

            int found = -1;
            for (ScreenSupplementItem oldScreen : screensSupplement) {
                if (getScreenSupplementItem(String.valueOf(screen.getId())) == oldScreen.getId()) {

                    found = 1;
                }

            }

            if (found == -1) {

                screen.setId_supplement(supplement.getiD());

                addScreenIngredient(screen);

            }

        }

    }

    /**
     * Same diff as changeScreenSupplement, for the screen links of an option group, using
     * getScreenSupplement.
     */
    private void changeScreenGSupplement(SupplementInfo supplement) throws BasicException {

        //delete old screen of option
        List<ScreenSupplementInfo> screensSupplement = dlProduct.getScreenByGoption(supplement.getiD());

        for (ScreenSupplementInfo oldScreen : screensSupplement) {

            int found = -1;
            for (ScreenSupplementInfo screen : supplement.getScreens()) {
                if (getScreenSupplement(String.valueOf(screen.getId())) == oldScreen.getId()) {

                    found = 1;
                }

            }

            if (found == -1) {
                dlProduct.deleteSupplementScreen(oldScreen);
            }

        }

        // create new screen of option
        for (ScreenSupplementInfo screen : supplement.getScreens()) {

            int found = -1;
            for (ScreenSupplementInfo oldScreen : screensSupplement) {
                if (getScreenSupplement(String.valueOf(screen.getId())) == oldScreen.getId()) {

                    found = 1;
                }

            }

            if (found == -1) {

                screen.setId_supplement(supplement.getiD());

                addScreenGroupeSupplement(screen);

            }

        }

    }

    /**
     * Local id of a product screen link whose REF_WEB holds the given remote id, or -1.
     */
    public final int getScreenProduct(final String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM SCREENS_PRODUCT WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ?  (Integer) (iD[0]) : -1;
    }

    /**
     * Local id of an option screen link by its REF_WEB, or -1.
     */
    public final int getScreenSupplementItem(final String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM SCREENS_SUPPLEMENT WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ?  (Integer) (iD[0]) : -1;
    }

    /**
     * Local id of a group screen link by its REF_WEB, or -1.
     */
    public final int getScreenSupplement(final String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM SCREENS_GROUP_SUPPLEMENT WHERE REF_WEB = ? "
                , SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ?  (Integer) (iD[0]) : -1;
    }

    /**
     * Local user ID whose REF_SYNCHRO equals the remote user id, or an empty string when none;
     * persistUser tests for empty.
     */
    public final String getUser(final String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM PEOPLE WHERE REF_SYNCHRO = ? "
                , SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.STRING})).find(ref_web);
        return iD != null ?  (String) (iD[0]) : "";
    }

    /**
     * True when a user row exists with exactly this local ID.
     */
    private boolean existUser(String idUser) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM PEOPLE WHERE ID = ? "
                , SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.STRING})).find(idUser);
        return iD != null ;
    }

    /**
     * Reserved ids ("0", "1", "2") are matched on ID and only updated when present. Other users
     * are matched on REF_SYNCHRO: found ones take the local id and are updated. New ones are added
     * unless removed, with their remote id as REF_SYNCHRO.
     */
    private void persistUser(User user) throws BasicException {
        if (!ids_user.contains(user.getId())) {
            String idUser = getUser(user.getId());
            if (!idUser.isEmpty()) {
                user.setId(idUser);
                updateUser(user);

            } else {

                if (!user.isRemoved()) {
                    user.setRef_synchro(user.getId());
                    addUser(user);
                }

            }

        } else {
 System.out.println("exist");
            if (existUser(user.getId())) {
                updateUser(user);
            }

        }

    }

    /**
     * Hands the user's permission list to the admin helper.
     */
    private void persistPermission(User user) throws BasicException {

        dlUser.persistPermission(user,user.getPermissions());

    }

    /**
     * Writes the incoming name, password, role, removal, fingerprint and email onto the local
     * user, then its permissions.
     */
    private void updateUser(final User user) throws BasicException {
        new PreparedSentence(s, "UPDATE  PEOPLE SET NAME = ?, APPPASSWORD = ?, ROLE = ?, removed = ?, fingerprint = ?, EMAIL = ? WHERE ID = ?"
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, user.getName());
                setString(2, user.getPassword());
                setString(3, user.getRole());
                setBoolean(4, user.isRemoved());
                setString(5, user.getFingerprint());

                setString(6, user.getEmail());

                setString(7, user.getId());
            }
        });

        //update permission of user
        persistPermission(user);

    }

    /**
     * The local ID is a fresh random UUID, so the remote id survives only in REF_SYNCHRO, written
     * after the user and its permissions are inserted.
     */
    private void addUser(final User user) throws BasicException {
        user.setId(UUID.randomUUID().toString());

        dlUser.addUser(user);

        for(Permission permission: user.getPermissions()){
            dlUser.addPermissionUser(permission, user);
        }

        //update ref uuid user
        new PreparedSentence(s, "UPDATE PEOPLE SET REF_SYNCHRO = ? WHERE ID = ?"
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, user.getRef_synchro());

                setString(2, user.getId());

            }

        });

    }

    /**
     * Persists each incoming user, then deletes local users that are not reserved and have no
     * REF_SYNCHRO. Synced users missing from the list are kept.
     */
    public void persistUsers(List<User> users) throws BasicException {
        for (User user : users) {
            persistUser(user);

        }

        //delete old user
        List<User> oldUsers = dlUser.getUsers();

        for (User oldUser : oldUsers) {
            if (!ids_user.contains(oldUser.getId())) {

                if (oldUser.getRef_synchro() == null || oldUser.getRef_synchro().isEmpty()) {
                    dlUser.deleteUser(oldUser.getId());
                }

            }

        }

    }

    /**
     * infos holds three photo lists, stored in PHOTO_PUB_BORNE, PHOTO_HOME_BORNE and
     * PHOTO_DISPLAY. Obsolete rows are deleted first, then missing photos are inserted.
     */
    public void persistPhoto(Object[] infos) throws BasicException, SQLException{

        List<PhotoDispaly> photosPub = (List<PhotoDispaly>) infos[0];
        List<PhotoDispaly> photosHome = (List<PhotoDispaly>) infos[1];
        List<PhotoDispaly> photosDualScreen = (List<PhotoDispaly>) infos[2];

        deleteOldPhoto(photosHome, photosPub, photosDualScreen);

        for (PhotoDispaly photoPub : photosPub) {
            persistPhoto(photoPub, "PHOTO_PUB_BORNE");

        }

        for (PhotoDispaly photoHome : photosHome) {
            persistPhoto(photoHome, "PHOTO_HOME_BORNE");
        }

        for (PhotoDispaly photoDualScreen : photosDualScreen) {
            persistPhoto(photoDualScreen, "PHOTO_DISPLAY");
        }

    }

    /**
     * Local id of a photo in the given table whose REF_SYNCH holds the remote id, or -1; the table
     * name is one of the three fixed names used in this class.
     */
    private int getPhoto(final String ref_web, String table_name) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM " +  table_name + " WHERE REF_SYNCH = ? "
                , SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_web);
        return iD != null ?  (Integer) (iD[0]) : -1;
    }

    /**
     * Photos already stored are left as they are; only missing ones are inserted.
     */
    private void persistPhoto(PhotoDispaly photoPub, String name_table) throws BasicException{

        int idPhoto = getPhoto(String.valueOf(photoPub.getId()), name_table);
        if (idPhoto == -1) {
            addPhoto(photoPub, name_table);

        }

    }

    /**
     * Inserts a photo path with its remote id as REF_SYNCH.
     */
    private void addPhoto(final PhotoDispaly photo, String table_name) throws BasicException {
        new PreparedSentence(s, "INSERT INTO " +  table_name + "(path, REF_SYNCH) VALUES(?, ?)"
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
                     @Override
                    public void writeValues() throws BasicException {
                        setString(1, photo.getPath());
                        setString(2, String.valueOf(photo.getId()));
                    }
                });
    }

    /**
     * For each of the three tables, synced rows whose REF_SYNCH matches no incoming photo are
     * deleted through the m_dlSales method for that table.
     */
    private void deleteOldPhoto(List<PhotoDispaly> photosHome, List<PhotoDispaly> photosPub,
                                List<PhotoDispaly> photosDualScreen) throws BasicException {
        for (PhotoDispaly oldPhoto : getOldPhoto("PHOTO_HOME_BORNE")) {

            int found = -1;
            for (PhotoDispaly photo : photosHome) {
                if (String.valueOf(photo.getId()).equals(oldPhoto.getRef_synch())) {
                    found = 1;
                }

            }

            if (found == -1) {
                m_dlSales.deleteHomeBornePhoto(oldPhoto.getId());
            }

        }

        for (PhotoDispaly oldPhoto : getOldPhoto("PHOTO_PUB_BORNE")) {

            int found = -1;
            for (PhotoDispaly photo : photosPub) {
                if (String.valueOf(photo.getId()).equals(oldPhoto.getRef_synch())) {
                    found = 1;
                }

            }

            if (found == -1) {
                m_dlSales.deletePubPhoto(oldPhoto.getId());
            }

        }

        for (PhotoDispaly oldPhoto : getOldPhoto("PHOTO_DISPLAY")) {

            int found = -1;
            for (PhotoDispaly photo : photosDualScreen) {
                if (String.valueOf(photo.getId()).equals(oldPhoto.getRef_synch())) {
                    found = 1;
                }

            }

            if (found == -1) {
                m_dlSales.deletePhoto(oldPhoto.getId());
            }

        }

    }

    /**
     * Rows of the given table that carry a REF_SYNCH; rows without one are never compared or
     * deleted.
     */
    public final List<PhotoDispaly> getOldPhoto(String table_name) throws BasicException {

        return (List<PhotoDispaly>) new PreparedSentence(s, "SELECT ID, path, REF_SYNCH FROM " + table_name
                + " WHERE REF_SYNCH IS NOT NULL ", null, PhotoDispaly.getSerializerRead())
                .list();

    }

    /**
     * Local id of an option price whose REF_SYNCHRO equals the remote price id, or -1.
     */
    public final int getSupplementPrice(final String ref_synchro) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM SUPPLEMENT_ITEM_PRICES WHERE REF_SYNCHRO = ? "
                , SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_synchro);
        return iD != null ?  (Integer) (iD[0]) : -1;
    }

    /**
     * Deletes the prices of one option and order type whose REF_SYNCHRO differs from the one kept.
     * Rows with a NULL REF_SYNCHRO are not matched by <> in SQL and are kept.
     */
    public void deleteOldSupplementPrices(final int id_supplement, final String type_order, final String ref_synchro) throws BasicException {

        new PreparedSentence(s,
                "DELETE FROM SUPPLEMENT_ITEM_PRICES  WHERE SUPPLEMENT_ID = ? and TYPE_ORDER = ? and REF_SYNCHRO <> ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, id_supplement);
                setString(2, type_order);
                setString(3, ref_synchro);

            }

        });

    }

    /**
     * For each price, every other price row of this option with the same order type but a
     * different REF_SYNCHRO is deleted first, so each order type keeps only the incoming price. The update or insert
     * then runs.
     */
    private void persistSupplementPrice(SupplementItemInfo item) throws BasicException {

        if (item.getSupplementPrices() != null && item.getSupplementPrices().size() > 0) {
            for (SupplementPriceInfo supplementPrice : item.getSupplementPrices()) {
                // The id is looked up before the delete, and the delete spares the row with this
                // REF_SYNCHRO, so a found id still exists afterwards.
                int idSupplementPrice = getSupplementPrice(String.valueOf(supplementPrice.getId()));
                deleteOldSupplementPrices(item.getiD(), supplementPrice.getType_order(), String.valueOf(supplementPrice.getId()));

                if (idSupplementPrice != -1) {
                    supplementPrice.setId(idSupplementPrice);

                    m_dlItems.updateSupplementPrices(supplementPrice);

                } else {
                    // New price rows are tied to the option's local id and keep their remote id as
                    // ref_synchro.
                    supplementPrice.setId_supplement(item.getiD());
                    supplementPrice.setRef_synchro(String.valueOf(supplementPrice.getId()));
                    m_dlItems.addSupplementPrices(supplementPrice);
                }

            }

        }

    }

    /**
     * Local id of a sub-option group by REF_SYNCHRO, or -1.
     */
    public final int getGroupSubOption(final String ref_synchro) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM GROUPE_SUB_SUPPLEMENTS WHERE REF_SYNCHRO = ? "
                , SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_synchro);
        return iD != null ?  (Integer) (iD[0]) : -1;
    }

    /**
     * Upsert for a sub-option group keyed by its remote id as REF_SYNCHRO; new groups flagged
     * removed are skipped.
     */
    private void persistGroupSubOption(GroupSubSupplementInfo groupSubOption) throws BasicException, SQLException {
        groupSubOption.setRef_synchro(String.valueOf(groupSubOption.getId()));
        int id = getGroupSubOption(groupSubOption.getRef_synchro());
        if (id != -1) {
            groupSubOption.setId(id);

            m_dlItems.updateGroupSubSupplement(groupSubOption, false);

        } else if (!groupSubOption.isRemoved()) {

            m_dlItems.addGroupSubSupplement(groupSubOption, false);

        }

    }

    /**
     * Links a freshly added option to a sub-option group only when the group is stored locally.
     */
    private void addGroupSubOption(GroupSubSupplementInfo groupSubSupplement, SupplementItemInfo supplement) throws BasicException {
        int idGroupSubOption = getGroupSubOption(String.valueOf(groupSubSupplement.getId()));
        if (idGroupSubOption != -1) {

            groupSubSupplement.setId(idGroupSubOption);

            m_dlItems.addSupplementGroup(groupSubSupplement, supplement);

        }

    }

    /**
     * Replaces the option's group list with the groups stored locally, mapped to local ids, before
     * the helper persists the links. A null list leaves the links untouched.
     */
    private void persistSupplementGroup(SupplementItemInfo option) throws BasicException {

        List<GroupSubSupplementInfo> groupsSubOption = new ArrayList<GroupSubSupplementInfo>();

        if (option.getGroupsSubSupplement() != null) {
            for (GroupSubSupplementInfo groupSubSupplement : option.getGroupsSubSupplement()) {

                int idGroupSubOption = getGroupSubOption(String.valueOf(groupSubSupplement.getId()));
                if (idGroupSubOption != -1) {

                    groupSubSupplement.setId(idGroupSubOption);
                    groupsSubOption.add(groupSubSupplement);

                }

            }
            option.setGroupsSubSupplement(groupsSubOption);

            m_dlItems.persistSupplementGroup(option);

            
        }

    }

    /**
     * Keeps only the member options stored locally, mapped to local ids, and hands that list to
     * the helper.
     */
    private void persistSubSupplement(GroupSubSupplementInfo groupSubSupplement) throws BasicException {

        List<SupplementItemInfo> sub_supplemets = new ArrayList<SupplementItemInfo>();
        for (SupplementItemInfo supplement : groupSubSupplement.getSupplements()) {

            int idSupplement = getOption(String.valueOf(supplement.getiD()));
            if (idSupplement != -1) {
                supplement.setiD(idSupplement);
                sub_supplemets.add(supplement);

            }

        }
        groupSubSupplement.setSupplements(sub_supplemets);
        m_dlItems.persistSubSupplement(groupSubSupplement);

    }

    /**
     * Local id of the product whose REF_WEB equals the remote id, or -1.
     */
    public final int getProductID(final String ref_web) throws BasicException {
        ProductInfoExt product = m_dlItems.getProduct(ref_web);
        return product != null ?  product.getID() : -1;

    }

    /**
     * Called for every persisted product outside remote runs.
     */
    private void updatePromoBasket(ProductInfoExt product) throws BasicException {
        m_dlItems.updatePromoBasket(product);
    }

    /**
     * Upsert for a promotion keyed by its remote id as REF_SYNCHRO; new promotions flagged removed
     * are skipped.
     */
    private void persistPromotion(PromotionInfo promotion) throws BasicException, SQLException {
        promotion.setRef_synchro(String.valueOf(promotion.getId()));
        int id = getPromotion(promotion.getRef_synchro());
        if (id != -1) {
            promotion.setId(id);
            m_dlItems.updatePromotion(promotion);
        } else if (!promotion.isRemoved()) {
            m_dlItems.addPromotion(promotion);
        }

    }

    /**
     * Local id of a promotion by REF_SYNCHRO, or -1.
     */
    public final int getPromotion(final String ref_synchro) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM PROMOTIONS WHERE REF_SYNCHRO = ? "
                , SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(ref_synchro);
        return iD != null ?  (Integer) (iD[0]) : -1;
    }

    /**
     * Links a new product to a promotion already stored locally.
     */
    private void addPromotionProduct(final PromotionInfo promotion, final int idProduct) throws BasicException {
        int idPromotion = getPromotion(String.valueOf(promotion.getId()));
        if (idPromotion != -1) {
            promotion.setId(idPromotion);
            m_dlItems.addPromotionProduct(idProduct, promotion);
        }

    }

    /**
     * Replaces the product's promotion list with the promotions stored locally, mapped to local
     * ids, so the helper persists only resolvable links.
     */
    private void persistPromotionsProduct(ProductInfoExt product) throws BasicException {

        List<PromotionInfo> promotions =  new ArrayList<PromotionInfo>();
        for (PromotionInfo promotion : product.getPromotions()) {
            int idPromotion = getPromotion(String.valueOf(promotion.getId()));
            if (idPromotion != -1) {
                promotion.setId(idPromotion);
                promotions.add(promotion);

            }

        }

        product.setPromotions(promotions);
        m_dlItems.persistPromotionsProduct(product);

    }

    /**
     * Writes removed, REF_WEB and the resolved printer onto a group just inserted, found by its
     * local id.
     */
    private void addGroupeOptionSync(final int idPrinter, final SupplementInfo groupeOption) throws BasicException {

        new PreparedSentence(s, "UPDATE SUPPLEMENT SET removed = ?, REF_WEB = ?,  printer = ? WHERE id = ? "
                , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {

                setBoolean(1, groupeOption.isRemoved());

                setString(2, groupeOption.getRef_web());
                
                setInt(3, idPrinter);

                setInt(4, groupeOption.getiD());
            }

        });

    }

    /**
     * Local screens are keyed by number. An existing screen gets the incoming deleted flag, and a
     * new one is added only when not deleted.
     */
    private void persistScreen(LocalScreen screen) {

        LocalScreen localScreen = mLocalScreenService.findByNumber(screen.getNumber());

        if (localScreen != null) {
            mLocalScreenService.setDelete(screen.isDeleted(), screen.getNumber());
        } else if (!screen.isDeleted()) {
            mLocalScreenService.addScreen(screen.getNumber());
        }

    }

    /**
     * Local size id for a name, tariff and local product, or -1; changeSizeOfProduct uses it as
     * the identity of a size.
     */
    public final int getProductSizeByName(final String name_size, int tariff, int id_product) throws BasicException {
        
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM PRODUCTS_SIZE WHERE name_size = ? and TARIFF = ? AND product = ? "
                , SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                    setString(1, name_size);
                    setInt(2, tariff);
                    setInt(3, id_product);
                }

        });
        
        return iD != null ?  (Integer) (iD[0]) : -1;

    }

    /**
     * Local price id for a product, tariff and order type, or -1. A null order type matches
     * TYPE_ORDER IS NULL and binds only two parameters, since = NULL never matches in SQL.
     */
    public final int getProductPriceByTypeOrder(final String type_order, int tariff, int id_product) throws BasicException {


        String request_type_order = type_order == null ? " TYPE_ORDER is null " : " TYPE_ORDER = ? " ;

        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM PRODUCTS_PRICES WHERE PRODUCT = ? AND TARIFF = ? AND " +
                request_type_order
                , SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, id_product);
                        setInt(2, tariff);

                        if (type_order != null) {
                            setString(3, type_order);
                        }

                    }

        });

        return iD != null ? (Integer) (iD[0]) : -1;

    }

    /**
     * Gives each incoming price the local id found by order type and tariff, or -1 when none, then
     * hands the list to persistPricesProduct.
     */
    private void changePricesOfProduct(ProductInfoExt product) throws BasicException {
        if (product.getPrices() != null) {
            for (ProductPriceInfo productPrice : product.getPrices()) {
                int idProductPrice = getProductPriceByTypeOrder(productPrice.getType_order(), productPrice.getTariff(),
                        product.getID());

                System.out.println("++++++ idProductPrice : " + idProductPrice);

                productPrice.setId(idProductPrice);

            }

            m_dlItems.persistPricesProduct(product);

        }

    }

}
