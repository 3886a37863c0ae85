/*
 * Copies a catalogue received from a remote source into the local database: printers, option
 * groups and their options, categories with their products, cartes, users and photos. Each
 * incoming record carries its remote id. That id is stored as text in a REF_WEB, REF_SYNCHRO or
 * REF_SYNCH column, and the get* lookups turn the text back into a local integer id, or -1 when no
 * row matches. Each persist* method uses that result to choose between update and insert. Inserts
 * push the new local id into child records before writing them, and update paths reconcile link
 * tables against the incoming lists. Every statement runs on the session handed to init, and
 * persistGlobal fixes the order in which the record kinds are written.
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
import com.telvozo.pos.ticket.ItemIngredientInfo;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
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

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Data access object for synchronisation; the session and the helper DAOs it reaches through init
 * are shared by every method below.
 */
public class DataLogicSynchronisation   extends BeanFactoryDataSingle 
{ 
    /**
     * Shared session used by every query here; it is only assigned in init, so any lookup or write
     * before init has no session to run on.
     */
    protected Session s;
    /**
     * Reused by the four raw JDBC inserts (option group, category, carte, option). Nested calls
     * reassign this field, so each insert reads its generated keys before calling anything that
     * inserts children.
     */
    protected PreparedStatement pstmt; 
    /**
     * Fallback rate handed to getTaxByRate in assignTax when a product's own rate matches no local
     * tax.
     */
    private double rate_tax = 0.055;
    FilerUtils m_FilerUtils = FilerUtils.getInstance();
    /**
     * Helper DAOs are created without a session in initHelpers and receive the shared session in
     * init.
     */
    private DataLogicSales m_dlSales = null;
    private DataLogicItems m_dlItems = null;
    private DataLogicProduct  dlProduct = null;
 
     /**
      * Holds the incoming categories from both maps, filled by persistGlobal. persistCategory
      * scans it to find the children of a root, and the synchronized_category flag keeps a child
      * from being persisted twice.
      */
     private List<CategoryInfo> all_categories;
    private List<CategoryInfo> categories_menu;
    /**
     * User DAO that inserts users and writes their permissions during user synchronisation.
     */
    private DataLogicAdmin dlUser;
    /**
     * Local user ids that persistUser treats as fixed: such a user is updated in place when a row
     * with that ID exists, and is never looked up by REF_SYNCHRO nor inserted.
     */
    private List<String> ids_user;
    private List<ProductInfoExt> products;
    private List<SupplementItemInfo> supplements;
    
    
    /**
     * Builds the helper objects; no query can run until init supplies the session.
     */
    public DataLogicSynchronisation() throws SQLException {
        this.initializer();
        initHelpers();
    }

    /**
     * Creates the helper DAOs and seeds ids_user with "0", "1" and "2"; the helpers get their
     * session later in init.
     */
    private void initHelpers() {
        this.m_dlSales = new DataLogicSales();
        this.dlProduct = new DataLogicProduct();
        this.m_dlItems = new DataLogicItems();
        all_categories = new ArrayList<>();
        categories_menu = new ArrayList<>();
        dlUser = new DataLogicAdmin();
        ids_user = new ArrayList<String>();
        ids_user.add("0");
        ids_user.add("1");
        ids_user.add("2");
    }
    
    /**
     * Sets up the same helpers as the no-argument constructor; the session used by the queries
     * still comes from init.
     */
    public DataLogicSynchronisation(String db_url, String db_user, String db_password) throws SQLException
    { 
        this.initConnection(db_url, db_user, db_password); 
        initHelpers();
    }

    private void initConnection(String db_url, String db_user, String db_password) throws SQLException { 
     
    }
    
    private void initializer() throws SQLException {
        String db_url = AppLocal.db_url;
        this.initConnection(db_url, "APP", "change_me");
    }
     
    /**
     * Stores the session and hands it to each helper. The null checks mean that a helper not yet
     * created when init runs is skipped and keeps no session.
     */
    @Override
    public void init(Session s){ 
        this.s = s;
        if (m_dlSales != null) {
            m_dlSales.init(s);
        }
        if (dlProduct != null) {
            dlProduct.init(s);
        }  
        if (dlUser != null) {
            dlUser.init(s);
        } 
        if (m_dlItems != null) {  
            m_dlItems.init(s);
        }
    } 
     
    /**
     * Maps a remote category id, as text, to the local CATEGORIES.ID through REF_WEB. For example,
     * getCategory("42") returns the ID of the row whose REF_WEB is '42', or -1 when none matches;
     * persistCategory branches on that -1.
     */
    public final int getCategory(String ref_web) throws BasicException{ 
        Object[] iD = (Object[]) new StaticSentence(s , "SELECT ID FROM CATEGORIES WHERE REF_WEB = ? "
                          ,  SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.INT })).find(ref_web);
        return  iD != null ? (int) iD[0] : -1;
    } 
     
    /**
     * Same REF_WEB lookup against PRODUCTS_SIZE; changeSizeOfProduct uses the result to choose
     * between updating and inserting each size.
     */
    public final int getProductSize(String ref_web) throws BasicException{ 
        Object[] iD = (Object[]) new StaticSentence(s , "SELECT ID FROM PRODUCTS_SIZE WHERE REF_WEB = ? "
                          ,  SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.INT })).find(ref_web);
        return  iD != null ? (int) iD[0] : -1;
    } 
     
    /**
     * Resolves a remote printer id to the local PRINTER.ID, or -1. Option groups and the product
     * printer, label and kitchen-display columns all store the local value it returns.
     */
    public final int getPrinter(String ref_web) throws BasicException{ 
        Object[] iD = (Object[]) new StaticSentence(s , "SELECT ID FROM PRINTER WHERE REF_WEB = ? "
                          ,  SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.INT })).find(ref_web);
        return  iD != null ? (int) iD[0] : -1;
    } 
     
    /**
     * Resolves a remote product reference to the local PRODUCTS.ID, or -1. persistProduct, carte
     * items and carte reconciliation all depend on it.
     */
    public final int getProduct(String ref_web) throws BasicException{ 
        Object[] iD = (Object[]) new StaticSentence(s , "SELECT ID FROM PRODUCTS WHERE REF_WEB = ? "
                          ,  SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.INT })).find(ref_web);
        return  iD != null ? (int) iD[0] : -1;
    }  
    
    /**
     * Resolves a remote option-group id to the local supplement.id, or -1; product-to-group links
     * are only written when this finds a row.
     */
    public final int getGOption(String ref_web) throws BasicException{ 
        Object[] iD = (Object[]) new StaticSentence(s , "SELECT id FROM supplement WHERE REF_WEB = ? "
                          ,  SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.INT })).find(ref_web);
        return  iD != null ? (int) iD[0] : -1;
    } 

    /**
     * Resolves a remote option id to the local supplement_item.id, or -1. It is used both for
     * option upserts and for product ingredient links.
     */
    public final int getOption(String ref_web) throws BasicException{ 
        Object[] iD = (Object[]) new StaticSentence(s , "SELECT id FROM supplement_item WHERE  REF_WEB = ? "
                            ,  SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.INT })).find(ref_web);
        return  iD != null ? (int) iD[0] : -1;
    } 
    
    /**
     * Resolves a remote carte id to the local carte.id, or -1; carte upserts and product carte
     * links branch on it.
     */
    public final int getCarte(String ref_web) throws BasicException{ 
        Object[] iD = (Object[]) new StaticSentence(s , "SELECT id FROM carte WHERE REF_WEB = ? "
                            ,  SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.INT })).find(ref_web);
        return  iD != null ? (int) iD[0] : -1;
    } 
    
    /**
     * Reverse lookup from a local supplement id to its stored REF_WEB text, or null when no row
     * has that id.
     */
    public final String getRefGOption(int idGOption) throws BasicException{ 
        Object[] ref = (Object[]) new StaticSentence(s , "SELECT REF_WEB  FROM supplement WHERE id = ? "
                        ,  SerializerWriteInteger.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.STRING })).find(idGOption);
        return  ref == null ? null: (String) ref[0];
    }
    
    /**
     * Inserts an option group, then its screens and its options, all pointing at the new local
     * key. Options flagged removed are not inserted.
     */
    public void addGroupeOption(SupplementInfo groupeOption) throws BasicException, SQLException { 
        // The group carries a remote printer id. A value other than -1 is replaced by the local
        // id, which is itself -1 when the printer is unknown locally. For example, remote 7 stored
        // locally as 3 gives 3.
        int idPrinter = groupeOption.getPrinter();
        if(idPrinter != -1) 
                idPrinter = this.getPrinter(String.valueOf(groupeOption.getPrinter()));
        
          String SQL = "INSERT INTO SUPPLEMENT(name, has_options, is_bold, min_options, max_options, is_ingredient, order_supplement, color, number_click, path, order_name, multiple_category, removed, REF_WEB, prepared, printer, shift_option, display_screen_sorti, HIDDEN_BORNE, NO_PRINTABLE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?, ?, ?, ?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS );
        pstmt.setString(1, groupeOption.getName());
        pstmt.setBoolean(2, groupeOption.getHas_options());  
        pstmt.setBoolean(3, groupeOption.getIsBold());
        pstmt.setInt(4, groupeOption.getMin_options());
        pstmt.setInt(5, groupeOption.getMax_options()); 
        pstmt.setBoolean(6, groupeOption.getIs_ingredient());  
        pstmt.setInt(7, groupeOption.getOrderSupplement()); 
        pstmt.setString(8, groupeOption.getColor()); 
        pstmt.setInt(9, groupeOption.getNumber_click());  
        pstmt.setString(10, groupeOption.getPath());  
        pstmt.setBoolean(11, groupeOption.isOrder_name());
        pstmt.setBoolean(12, groupeOption.isMultiple_category());
        pstmt.setBoolean(13, groupeOption.isRemoved());
        // REF_WEB receives the remote id before setiD below overwrites the object's id with the
        // generated local key.
        pstmt.setString(14, String.valueOf(groupeOption.getiD()));
        pstmt.setBoolean(15, groupeOption.isPrepared());
        pstmt.setInt(16, idPrinter); 
        pstmt.setInt(17, groupeOption.getShift_option());
        pstmt.setBoolean(18, groupeOption.isDisplay_screen_sorti());   
        pstmt.setBoolean(19, groupeOption.isHidden_borne());
        pstmt.setBoolean(20, groupeOption.isNo_printable());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys(); 
        // Only the assignment is guarded by the if. setiD and the child loops run even when no key
        // comes back, and then they use -1.
        int idGIngredient = -1;
        if(rs.next())
            idGIngredient = rs.getInt(1); 
            groupeOption.setiD(idGIngredient); 
         
            // Screens are linked through the group's new local id, so they must be written after
            // the key is read.
            if(groupeOption.getScreens() != null && groupeOption.getScreens().size() > 0){
                for(ScreenSupplementInfo screenOption : groupeOption.getScreens()){
                    screenOption.setId_supplement(idGIngredient);
                    this.addScreenGroupeSupplement(screenOption);
                }
            }
             
        // Each option's REF_WEB is taken from its remote id before insertion, because addOption
        // writes getRef_web, and later runs find the option through getOption with that text.
        for(SupplementItemInfo item : groupeOption.getItems()){ 
            item.setId_supplement(idGIngredient);
            item.setRef_web(String.valueOf(item.getiD())); 
            if(!item.isRemoved())
                this.addOption(item); 
        }
    }
    
   /**
    * Inserts a category with its remote id in REF_WEB and returns the generated local id, or -1 if
    * none came back. It then links the category to its parent and persists each non-removed
    * product under the new id.
    */
   public int addCategory(CategoryInfo category) throws BasicException, SQLException { 
        String SQL = "INSERT INTO CATEGORIES (NAME, path, color, order_category, removed, hidden, REF_WEB, APPLY_DISCOUNT, HIDDEN_BORNE, MOMENT_CATEGORY) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS );
        pstmt.setString(1, category.getName());
        pstmt.setString(2, category.getPath());  
        pstmt.setString(3, category.getColor());   
        pstmt.setInt(4, category.getOrdercategory());   
        pstmt.setBoolean(5, category.isRemoved());  
        pstmt.setBoolean(6, category.isHidden());
        pstmt.setString(7, String.valueOf(category.getID())); 
        pstmt.setBoolean(8, category.isApply_discount()); 
        pstmt.setBoolean(9, category.isHidden_borne()); 
        pstmt.setBoolean(10, category.isMoment_category()); 
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys(); 
        int idCategory = -1;
	if(rs.next())
            idCategory = rs.getInt(1);  
        category.setID(idCategory);
        // For a sub-category, persistCategory has already replaced parent_id with the parent's
        // local id, so setParentCategory receives a local id; a root carries -1 and is not linked.
        if(category.getParent_id() != -1)
           m_dlSales.setParentCategory(category); 
         
        // Products take the local category id before persistProduct, so both its insert path and
        // its update path attach them to this row.
        for(ProductInfoExt product : category.getProducts()){ 
            product.setCategoryid(idCategory); 
            if(!product.isRemoved())
                this.persistProduct(product); 
        }
       return idCategory;
    }
  
    /**
     * Updates names and every price column of an existing size by its local ID; the owning product
     * and REF_WEB are left unchanged.
     */
    public void updateProduct_Size(ProductSizeInfo productSize) throws BasicException { 
         new PreparedSentence(s, "UPDATE PRODUCTS_SIZE SET name_size = ?, label_size = ?, price = ?, price_sp = ?, price_emp = ?, price_lv = ?, price_bar = ?, price_terasse = ?, price_happy_hour = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, productSize.getName());
                setString(2, productSize.getLabel_size());
                setDouble(3, productSize.getPrice());
                setDouble(4, productSize.getPrice_sp());
                setDouble(5, productSize.getPrice_emp());
                setDouble(6, productSize.getPrice_lv());
                setDouble(7, productSize.getPrice_bar());
                setDouble(8, productSize.getPrice_terasse());
                setDouble(9, productSize.getPrice_happy_hour()); 
                setInt(10, productSize.getID());

            }
        });
          
    }
    
     /**
      * Inserts a size row. The product column takes getIdProduct, which callers set to the local
      * product id first, and REF_WEB takes the size's remote id so getProductSize finds it on
      * later runs.
      */
     public void addProduct_Size(ProductSizeInfo productSize) throws BasicException { 
        new PreparedSentence(s, "INSERT INTO PRODUCTS_SIZE (name_size, label_size, price, price_sp, price_emp, price_lv, price_bar, price_terasse, price_happy_hour, product, REF_WEB) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, productSize.getName());
                setString(2, productSize.getLabel_size());
                setDouble(3, productSize.getPrice());
                setDouble(4, productSize.getPrice_sp());
                setDouble(5, productSize.getPrice_emp());
                setDouble(6, productSize.getPrice_lv());
                setDouble(7, productSize.getPrice_bar());
                setDouble(8, productSize.getPrice_terasse());
                setDouble(9, productSize.getPrice_happy_hour()); 
                setInt(10, productSize.getIdProduct()); 
                setString(11, String.valueOf(productSize.getID()));
                
            }
        });
          
     }
     
     /**
      * Inserts a product through the sales DAO, then writes the sync columns, printer links,
      * sizes, ingredients, option groups, cartes and screens, all keyed by the new local id.
      */
     public final void addProduct(ProductInfoExt product) throws BasicException, SQLException {
         int id_Product = m_dlSales.addItemProduct(product);
         product.setID(id_Product);
         // Must follow setID, because the sync update is keyed on product.getID() and also stores
         // REF_WEB, which persistProduct later matches.
         this.addProcudtSync(product);
         // A value of -1 means no printer. Other values are remote ids resolved inside
         // addPrinterProduct, and the column is left unwritten when no local printer matches.
         if(product.getPrinterID() != -1) 
              this.addPrinterProduct(product); 
         if(product.getPrinterLabel() != -1) 
              this.addPrinterLabel(product); 
         if(product.getDisplayKitchen() != -1) 
              this.addDisplayKitchen(product); 
         if(product.getListSizes() != null && product.getListSizes().size() > 0){
              for(ProductSizeInfo productSize :  product.getListSizes()){
                  productSize.setIdProduct(id_Product);
                  this.addProduct_Size(productSize);
              }
          }
         
         // Each ingredient is resolved by its remote id; an ingredient whose option does not exist
         // locally is skipped without error.
         if (product.getIngredients() != null && product.getIngredients().size() > 0){ 
              for(SupplementItemInfo ingredient : product.getIngredients()) {
                  this.addIngredientProduct(ingredient, id_Product);
              }
          }
         // Group links are written only for groups that getGOption finds, so persistGlobal
         // persists option groups before categories.
         if(product.getSupplements() != null && product.getSupplements().size() > 0){ 
             
              for(SupplementProduct supplement : product.getSupplements()) {
                  this.addSupplementProduct(supplement, id_Product);
              }
          }
         
          if (product.getCartes() != null && product.getCartes().size() > 0){ 
              for(CarteOrderInfo carte : product.getCartes()) { 
                  this.addCarteMenu(carte, id_Product);
              }
          }
         
          // Screens need the local product id, so it is set on each screen before insertion.
          if(product.getScreens() != null && product.getScreens().size() > 0){
              for(ScreenProduct screenProduct : product.getScreens()){
                  screenProduct.setId_product(id_Product);
                  this.addScreenProduct(screenProduct);
              }
          }
         
     }
     
    /**
     * Replaces the option's remote id with the local group id before updating the link. Calling it
     * twice on the same object would then look up the local id as a REF_WEB.
     */
    private void updateSupplementProduct(SupplementProduct option, int idProduct) throws BasicException { 
          int idGOption = this.getGOption(String.valueOf(option.getiD()));
          if(idGOption != -1){
              option.setiD(idGOption);
              m_dlSales.updateItemSupplement(option, idProduct);
          }
    }
     
   /**
    * Same resolution as the update path, but it inserts a new product-to-group link. It also
    * overwrites option's id with the local id.
    */
   private void addSupplementProduct(SupplementProduct option, int idProduct) throws BasicException { 
         int idGOption = this.getGOption(String.valueOf(option.getiD())); 
          if(idGOption != -1){
              option.setiD(idGOption);
              m_dlSales.addItemSupplement(option, idProduct);
          }
    }
     
   /**
    * Writes an ITEM_INGREDIENTS row linking a local option to the product. Unlike the group and
    * carte helpers, it leaves the ingredient's id at its remote value.
    */
   private void addIngredientProduct(SupplementItemInfo ingredient, int idProduct) throws BasicException {
         final int idOption = this.getOption(String.valueOf(ingredient.getiD())); 
         if(idOption != -1){ 
            new PreparedSentence(s, "INSERT INTO ITEM_INGREDIENTS (id_supplement_item, id_item) VALUES (?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idOption);
                        setInt(2, idProduct);
                    }
               });
         }
    }
     
   /**
    * Resolves the remote carte id, stores the local id on carte, and lets the sales DAO insert the
    * CARTE_MENU link; unknown cartes are skipped.
    */
   private void addCarteMenu(CarteOrderInfo carte, int  idProduct) throws BasicException {
         int idCarte = this.getCarte(String.valueOf(carte.getId()));
          
        
         if(idCarte != -1){
             carte.setId(idCarte);
             m_dlSales.addCarteMenu(carte, idProduct);
         }
    }
    
    /**
     * Updates order and count on an existing CARTE_MENU row identified by local carte and product
     * ids; the carte object's id is not changed here.
     */
    private void updateCarteMenu(final CarteOrderInfo carte, final int  idProduct) throws BasicException {
         final int idCarte = this.getCarte(String.valueOf(carte.getId()));
         
         if(idCarte != -1){ 
            new PreparedSentence(s, "UPDATE CARTE_MENU SET carteOrder = ?, number_carte = ? WHERE id_carte = ? AND id_item = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {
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
     * Inserts a carte with its remote id in REF_WEB, then inserts each of its items under the
     * generated local carte id.
     */
    public final void addCarte(CarteInfo carte) throws BasicException, SQLException {
        String SQL = "INSERT INTO CARTE (name, sizeCarte, removed, REF_WEB) VALUES (?,?,?,?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS );
        pstmt.setString(1, carte.getName());
        pstmt.setString(2, carte.getSizeCarte()); 
        pstmt.setBoolean(3, carte.isRemoved()); 
        pstmt.setString(4, String.valueOf(carte.getId()));
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys(); 
        int idCarte = -1;
       // When no generated key is returned, idCarte stays -1 and the items below are written with
       // that value.
       if(rs.next()) {
	    int last_inserted_id = rs.getInt(1);
            idCarte = last_inserted_id;
       }

          // Items are linked after the carte row exists; addCarteItem drops any item whose product
          // is not yet local.
          for(CarteItemInfo carteItem : carte.getCarteItems()){ 
              carteItem.setId_carte(idCarte);
              this.addCarteItem(carteItem);
          }
    }
   
   /**
    * getId_item holds the remote product id here, so it is resolved through getProduct. The row is
    * inserted only when the product already exists locally.
    */
   private void addCarteItem(final CarteItemInfo item) throws BasicException { 
       
       final int idItem = this.getProduct(String.valueOf(item.getId_item()));
       if(idItem != -1){
            new PreparedSentence(s, "INSERT INTO CARTE_ITEM (id_carte, id_item, price) VALUES (?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
               @Override
               public void writeValues() throws BasicException {
                   setInt(1, item.getId_carte());
                   setInt(2, idItem);
                   setDouble(3, item.getPrice());
               }
          });
       }
    } 
   
     /**
      * Overwrites every column of an existing option by its local id, which persistOption set
      * before calling. It then reconciles the option's screens and per-option prices, both of
      * which read that local id.
      */
     private void updateOption(final SupplementItemInfo option) throws BasicException { 
         new PreparedSentence(s, "UPDATE  SUPPLEMENT_ITEM SET name = ?, price = ?, price_junior = ?, price_senior = ?, price_mega = ?, id_supplement = ?, many_size = ?, path = ?, price_size1 = ?, price_size2 = ?, price_size3 = ?, removed = ?, order_item = ?, HIDDEN_BORNE = ?, color = ?, ALIAS_KITCHEN = ?, SEND_COLOR = ?, FLAME_ENABLED = ?, NUMBER_FLAME  = ?, REMOVED_BY_ADMIN = ?, MANY_TYPE = ?  WHERE id = ?"
                  , SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, option.getName()); 
                    setDouble(2, option.getPrice());
                    setDouble(3, option.getPrice_junior());
                    setDouble(4, option.getPrice_senior());
                    setDouble(5, option.getPrice_mega());
                    setInt(6, option.getId_supplement());
                    setBoolean(7, option.isMany_size());
                    setString(8, option.getPath());
                    setDouble(9, option.getPrice_size1());
                    setDouble(10, option.getPrice_size2());
                    setDouble(11, option.getPrice_size3());
                    setBoolean(12, option.isRemoved());
                    setInt(13, option.getOrderItem());
                    setBoolean(14, option.isHidden_borne());
                    setString(15, option.getColor());
                    setString(16, option.getAlias_kitchen());
                    setBoolean(17, option.isSend_color());  
                    setBoolean(18, option.isFlame_enabled());  
                    setInt(19, option.getNumber_flame());
                    setBoolean(20, option.isRemoved_by_admin()); 
                    setBoolean(21, option.isMany_type());
                    setInt(22, option.getiD());
                }
            });
            
            
            this.changeScreenSupplement(option);
            this.persistSupplementPrice(option);
    }
     
     
   /**
    * Updates an option group in place by local id with the same printer translation as the insert
    * path. It then upserts each incoming option under the group's id and reconciles the group's
    * screens. Local options missing from the incoming list are left as they are.
    */
   public final void updateGroupeOption(final SupplementInfo groupeOption) throws BasicException, SQLException {  
         final int idPrinter = groupeOption.getPrinter() != -1 ? this.getPrinter( String.valueOf(groupeOption.getPrinter()) ) : groupeOption.getPrinter();
          
        new PreparedSentence(s, "UPDATE  SUPPLEMENT SET name = ?, has_options = ?, min_options = ?, max_options = ?, is_bold= ?, order_supplement = ?, color = ?, number_click = ?, path = ?, order_name = ?, multiple_category = ?, removed = ? , prepared = ?, printer = ?, shift_option = ?, display_screen_sorti = ?, HIDDEN_BORNE = ?, REMOVED_BY_ADMIN = ?, NO_PRINTABLE = ? WHERE id = ?"
                  , SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, groupeOption.getName());
                setBoolean(2, groupeOption.getHas_options());
                setInt(3, groupeOption.getMin_options());
                setInt(4, groupeOption.getMax_options());
                setBoolean(5, groupeOption.getIsBold());
                setInt(6, groupeOption.getOrderSupplement());
                setString(7, groupeOption.getColor());
                setInt(8, groupeOption.getNumber_click());
                setString(9, groupeOption.getPath());
                setBoolean(10, groupeOption.isOrder_name());
                setBoolean(11, groupeOption.isMultiple_category());
                setBoolean(12, groupeOption.isRemoved());
                setBoolean(13, groupeOption.isPrepared());
                setInt(14, idPrinter);
                setInt(15, groupeOption.getShift_option());
                setBoolean(16, groupeOption.isDisplay_screen_sorti());
                setBoolean(17, groupeOption.isHidden_borne());
                setBoolean(18, groupeOption.isRemoved_by_admin()); 
                setBoolean(19, groupeOption.isNo_printable());
                setInt(20, groupeOption.getiD());
            }
        });
        // The group's id is already local here because persistGOption replaced it, so each option
        // is attached to the local group before its own upsert.
        for(final SupplementItemInfo item : groupeOption.getItems()){ 
            item.setId_supplement(groupeOption.getiD());
            this.persistOption(item);
        }
            
            this.changeScreenGSupplement(groupeOption);
            
    } 
       
   /**
    * Upserts one option. An existing option gets its local id and is updated; a new one gets
    * REF_WEB from its remote id and is inserted unless flagged removed by admin.
    */
   private void persistOption(SupplementItemInfo item) throws BasicException, SQLException {
       
        int idItem = this.getOption(String.valueOf(item.getiD()));
        if(idItem != -1){  
           item.setiD(idItem);
           this.updateOption(item);
        }else {  
                item.setRef_web(String.valueOf(item.getiD()));
                if(!item.isRemoved_by_admin())
                   this.addOption(item); 
        }
   }
   
   /**
    * Upserts a product using the REF_WEB the incoming product already carries. Unknown products
    * flagged removed by admin are not inserted.
    */
   private void persistProduct(ProductInfoExt product) throws BasicException, SQLException{
       
        int idProduct = this.getProduct(product.getRef_web());
        if(idProduct != -1){
            product.setID(idProduct);
            this.updateProduct(product);
        }else { 
            if(!product.isRemoved_by_admin())
              this.addProduct(product);
        }
   }
  
   /**
    * Updates an existing product whose id is already local. Each of the printer, label and
    * kitchen-display columns is set from a resolved local printer, or written with null when the
    * incoming value is -1. Sizes, ingredients, option groups, cartes and screens are then
    * reconciled against the incoming lists.
    */
   public final void updateProduct(ProductInfoExt product) throws BasicException{
       m_dlSales.updateItemProduct(product);
         this.updateProcudtSync(product);
       // When the incoming printer is not -1 but has no local match, addPrinterProduct writes
       // nothing, so the column keeps its previous value.
       if(product.getPrinterID() != -1) 
              this.addPrinterProduct(product);
       else
            new PreparedSentence(s, "UPDATE PRODUCTS SET printer = ? WHERE ID = ? ",
                 SerializerWriteParams.INSTANCE).exec(new DataParams() {
                     @Override
                     public void writeValues() throws BasicException {
                         setInt(1, null);
                         setInt(2, product.getID());
                     }
                 });
       if(product.getPrinterLabel() != -1) 
              this.addPrinterLabel(product);
       else
           new PreparedSentence(s, "UPDATE PRODUCTS SET printerLabel = ? WHERE ID = ? ",
                 SerializerWriteParams.INSTANCE).exec(new DataParams() {
                     @Override
                     public void writeValues() throws BasicException {
                         setInt(1, null);
                         setInt(2, product.getID());
                     }
                 });
       if(product.getDisplayKitchen() != -1) 
              this.addDisplayKitchen(product);
       else
           new PreparedSentence(s, "UPDATE PRODUCTS SET display_kitchen = ? WHERE ID = ? ",
                 SerializerWriteParams.INSTANCE).exec(new DataParams() {
                     @Override
                     public void writeValues() throws BasicException {
                         setInt(1, null);
                         setInt(2, product.getID());
                     }
                 });
      this.changeSizeOfProduct(product);
      this.changeIngredientOfProduct(product); 
      this.changeOptionsOfProduct(product); 
      this.changeItemOfProduct(product);
      this.changeScreenProduct(product);
      
       
       
   }
   
   /**
    * Writes the sync-specific columns, including REF_WEB, right after a product is inserted; it is
    * keyed on the local ID assigned in addProduct.
    */
   private void addProcudtSync(final ProductInfoExt product) throws BasicException{ 
       new PreparedSentence(s, "UPDATE PRODUCTS SET color = ?, hidden = ?, removed = ?, REF_WEB = ?, APPLY_DISCOUNT = ? WHERE ID = ? ",
                 SerializerWriteParams.INSTANCE).exec(new DataParams() {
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
     * Update-time counterpart of addProcudtSync: it leaves REF_WEB alone and also writes
     * order_item and REMOVED_BY_ADMIN.
     */
    private void updateProcudtSync(final ProductInfoExt product) throws BasicException{
       new PreparedSentence(s, "UPDATE PRODUCTS SET color = ?, hidden = ?, removed = ?, order_item = ?, APPLY_DISCOUNT = ?, REMOVED_BY_ADMIN = ? WHERE ID = ? ",
                 SerializerWriteParams.INSTANCE).exec(new DataParams() {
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
    * Reconciles product-to-group links in two passes. The first deletes each local link whose
    * group no incoming option resolves to. The second adds or updates each incoming option.
    * Example: local links to groups 5 and 8, incoming options resolving to 5 and 9; the link to 8
    * is deleted, 5 is updated and 9 is added. Each comparison repeats a database lookup.
    */
   private void changeOptionsOfProduct(ProductInfoExt product) throws BasicException {
        
       // Local links carry local group ids, while incoming options carry remote ids, which is why
       // each comparison resolves the incoming side through getGOption.
       List<SupplementProduct> itemsOptions = m_dlSales.getSupplementsByProduct(product.getID());
         
       
       for(SupplementProduct itemOption : itemsOptions){
          int found = -1;
           
          for(SupplementProduct option: product.getSupplements()){
                  
                  if(this.getGOption(String.valueOf(option.getiD())) == itemOption.getiD())
                  found = 1;
          }
           
                if(found == -1){
                    this.deleteOptionOfProduct(itemOption.getiD(), product.getID());
                }

      } 

      // An incoming option whose group is unknown locally resolves to -1, matches nothing, and is
      // then skipped inside addSupplementProduct.
      for(SupplementProduct option : product.getSupplements()) {
          
            int found = -1;
            for(SupplementProduct itemOption : itemsOptions){
                        if(this.getGOption(String.valueOf(option.getiD())) == itemOption.getiD())
                        found = 1;
            }
                    
          if(found == -1){  
             this.addSupplementProduct(option, product.getID());
               
          }else {
             this.updateSupplementProduct(option, product.getID());
          }
      }
         
    }
   
   /**
    * Removes one product-to-group link identified by local group and product ids.
    */
   private void deleteOptionOfProduct(final int idGOption, final int idProduct) throws BasicException {
         
         new PreparedSentence(s, "DELETE FROM  ITEM_SUPPLEMENTS WHERE id_supplement = ? AND id_item = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idGOption);
                        setInt(2, idProduct);
                    }
               });
       
    }
      
   /**
    * Reconciles CARTE_MENU links the same way as changeOptionsOfProduct: it deletes local links to
    * cartes no longer listed, inserts missing ones, and updates order and count on the rest.
    */
   private void changeItemOfProduct(ProductInfoExt product) throws BasicException{
        
       List<CarteOrderInfo> itemCartes = m_dlSales.getCartesByItem(product.getID());
         
       for(CarteOrderInfo itemCarte : itemCartes){
           int found = -1;
           for(CarteOrderInfo carte: product.getCartes()){
               int idCarte = this.getCarte(String.valueOf(carte.getId()));
                if(idCarte == itemCarte.getId()){
                  found = 1; 
                }
           }
           
                if(found == -1){
                    this.deleteCarteMenu(itemCarte.getId(), product.getID());
                }


      }

      for(CarteOrderInfo carte : product.getCartes())
      {
            int found = -1;
            for(CarteOrderInfo itemCarte : itemCartes){
                        int idCarte = this.getCarte(String.valueOf(carte.getId()));
                        if(idCarte == itemCarte.getId()){
                            found = 1;
                        }
            }
                    
          if(found == -1){  
             this.addCarteMenu(carte, product.getID());
               
          }else {
             this.updateCarteMenu(carte, product.getID());
          }
      }
         
    }
    
    /**
     * Deletes one CARTE_MENU row identified by local carte and product ids.
     */
    private void deleteCarteMenu(int idCarte, int idProduct) throws BasicException{
       
         new PreparedSentence(s, "DELETE FROM  CARTE_MENU WHERE id_carte = ? AND id_item = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idCarte);
                        setInt(2, idProduct);
                    }
               });
    }
   
   /**
    * Overwrites an existing category by local ID, writing PARENTID as given: a sub-category has
    * already received its parent's local id, and a root carries -1. Every product is then upserted
    * under the category, with persistProduct filtering new removed-by-admin products.
    */
   public void updateCategory(final CategoryInfo category) throws BasicException, SQLException{
      
     new PreparedSentence(s, "UPDATE  CATEGORIES SET NAME = ?, PARENTID = ?, path = ?, color = ?, order_category = ?, removed = ?, hidden = ?, APPLY_DISCOUNT = ?, HIDDEN_BORNE = ?, MOMENT_CATEGORY = ?, REMOVED_BY_ADMIN = ? WHERE ID = ? "
                  , SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, category.getName());  
                    setInt(2, category.getParent_id());
                    setString(3, category.getPath());
                    setString(4, category.getColor());
                    setInt(5, category.getOrdercategory());
                    setBoolean(6, category.isRemoved());
                    setBoolean(7, category.isHidden());
                    setBoolean(8, category.isApply_discount());
                    setBoolean(9, category.isHidden_borne());  
                    setBoolean(10, category.isMoment_category());
                    setBoolean(11, category.isRemoved_by_admin());
                    setInt(12, category.getID());
                }
            });

     for(ProductInfoExt product : category.getProducts() ){
         product.setCategoryid(category.getID());
        this.persistProduct(product);
     }
   }
   
   /**
    * Updates the price of one carte item by carte id and resolved local product id; it does
    * nothing when the product is not local.
    */
   private void updateCarteItem(final CarteItemInfo item) throws BasicException { 
       final int idItem = this.getProduct(String.valueOf(item.getId_item()));
       if(idItem != -1)
             new PreparedSentence(s, "UPDATE CARTE_ITEM SET price = ? WHERE id_carte = ? AND id_item = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                     @Override
                     public void writeValues() throws BasicException {
                         setInt(1, item.getId_carte());
                         setInt(2, idItem);
                         setDouble(3, item.getPrice());
                         setDouble(1, NumericUtils.round(item.getPrice()));
                         setInt(2, item.getId_carte());
                         setInt(3, idItem);
                     }
                 });
   }
   
   /**
    * Deletes one carte item by local carte and product ids.
    */
   private void deleteCarteItem(int idCarte, int idItem) throws BasicException { 
          new PreparedSentence(s, "DELETE FROM CARTE_ITEM WHERE id_carte = ? AND id_item = ? ", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                     @Override
                     public void writeValues() throws BasicException {
                         setInt(1, idCarte);
                         setInt(2, idItem);
                     }
                 });
   }
   
   /**
    * Updates a carte by local id and reconciles its items. It deletes local items whose product
    * matches no incoming item, then inserts or updates each incoming item. Local items hold local
    * product ids, while incoming items hold remote ones resolved through getProduct.
    */
   public final void updateCarte(final CarteInfo carte) throws BasicException {
         new PreparedSentence(s, "UPDATE  CARTE SET  name = ?, sizeCarte = ?, removed = ?, REMOVED_BY_ADMIN = ? WHERE id = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                     @Override
                     public void writeValues() throws BasicException {
                         setString(1, carte.getName());  
                         setString(2, carte.getSizeCarte());
                         setBoolean(3, carte.isRemoved());
                         setBoolean(4, carte.isRemoved_by_admin());
                         setInt(5, carte.getId());
                     }
                 });
        
         // The item insert and update both read getId_carte, so the local carte id is set on every
         // incoming item before reconciliation.
         for(CarteItemInfo carteItem : carte.getCarteItems()){
             carteItem.setId_carte(carte.getId());
         }
        
         List<CarteItemInfo> carteItems = m_dlSales.getCarteItems(carte.getId());
         
        
         for(CarteItemInfo carteItem : carteItems){
              int found = -1;
              for(CarteItemInfo item: carte.getCarteItems()){
                  int idItem = this.getProduct(String.valueOf(item.getId_item()));
                  if(idItem == carteItem.getId_item()){
                      found = 1;
                  }
               }
              
              if(found == -1){
                  this.deleteCarteItem(carteItem.getId_carte(), carteItem.getId_item());
              }
         }
         
          // Example: local items for products 4 and 6, incoming items resolving to 4 and 11;
          // product 6 was deleted above, 4 is updated and 11 is inserted.
          for(CarteItemInfo item : carte.getCarteItems()){
              
             int idItem = this.getProduct(String.valueOf(item.getId_item()));

            int found = -1;
            
            for(CarteItemInfo carteItem : carteItems){
                        if(idItem == carteItem.getId_item()){
                            found = 1 ;
                        }
            }

              if(found == -1){  
                 this.addCarteItem(item); 
              }else {
                 this.updateCarteItem(item); 
              }
          }
    }
   
   
   /**
    * Upserts an option group by its remote id. An existing group is updated under its local id; a
    * new one is inserted unless flagged removed by admin.
    */
   private void persistGOption(SupplementInfo option) throws BasicException, SQLException {
       
        int idGOption = this.getGOption(String.valueOf(option.getiD()));
        
        if(idGOption != -1){  
           option.setiD(idGOption);
           this.updateGroupeOption(option);
        }else {
            if(!option.isRemoved_by_admin())
                this.addGroupeOption(option);
        }
   }
   
  /**
   * Upserts a carte by remote id with the same removed-by-admin rule for new cartes.
   */
  private void persistCarte(CarteInfo carte) throws BasicException, SQLException{
       int idCarte = this.getCarte(String.valueOf(carte.getId()));
       
      if(idCarte != -1){  
           carte.setId(idCarte);
           this.updateCarte(carte);
        }else {
            if(!carte.isRemoved_by_admin())
                this.addCarte(carte);
        }
   } 
    
  
    /**
     * Upserts one category, then, for a root, persists its sub-categories. Children reference
     * their parent by remote id, so old_id is kept before setID replaces it, and each matching
     * child gets the parent's local id. Only a call whose category has parent_id -1 scans for
     * children. If a new root is skipped as removed by admin, idCategory stays -1 and its children
     * are not persisted by this call.
     */
    private void persistCategory(CategoryInfo category) throws BasicException, SQLException{
       int old_id = category.getID();
       int idCategory = this.getCategory(String.valueOf(category.getID()));
        
       if(idCategory != -1){  
          category.setID(idCategory);
          this.updateCategory(category);
       }else {
            if(!category.isRemoved_by_admin())
              idCategory = this.addCategory(category);
       }
       // persist the sub-categories of a root category under its local id
       if(idCategory != -1 && category.getParent_id() == -1)
      for(CategoryInfo sub_category: all_categories){
          // The synchronized flag stops the same child from being persisted again when it has
          // already been handled.
          if(old_id == sub_category.getParent_id() && !sub_category.isSynchronized_category() ){
              sub_category.setParent_id(idCategory);
              sub_category.setSynchronized_category(true);
              this.persistCategory(sub_category);
          }
      }
   }
   
   /**
    * Lists local categories that are live (neither removed nor removed by admin) and carry a
    * REF_WEB, by appending a WHERE clause to the sales DAO's category query text; these are the
    * candidates refreshCategories may delete.
    */
   private List<CategoryInfo> getOldCategories() throws BasicException{
        return new PreparedSentence(s,
                ((DataLogicSales) m_dlSales).requestCategory + "WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 AND REF_WEB IS NOT NULL " 
                , null, CategoryInfo.getSerializerRead()).list();
    }
  
   /**
    * Runs a full catalogue sync. infos holds, in order: the category map, the menu-category map,
    * option groups, cartes and printers. The casts to HashMap and List are checked at run time,
    * but their element types are not.
    */
   public void persistGlobal(Object[] infos) throws BasicException, SQLException{
       HashMap<Integer, CategoryInfo> categories = (HashMap<Integer, CategoryInfo>) infos[0];
       HashMap<Integer, CategoryInfo> categoriesMenu = (HashMap<Integer, CategoryInfo>) infos[1];
       // Both maps go into all_categories before any category is persisted, so persistCategory can
       // find a root's children whichever map they came from.
       all_categories.addAll(categories.values());
       all_categories.addAll(categoriesMenu.values());
         List<SupplementInfo> options = (List<SupplementInfo>) infos[2] ;
        List<CarteInfo> cartes  = (List<CarteInfo>) infos[3] ;
        List<PrinterInfo> printers = (List<PrinterInfo>) infos[4] ;
       
        // Stale categories are deleted before anything is inserted, and the tax ids are set on
        // every product before any product row is written.
        this.refreshCategories(categories, categoriesMenu);
        this.assignTaxToProduct(categories, categoriesMenu);
       // Printers come first because option groups and products resolve their printer ids through
       // getPrinter; option groups follow so that product links can resolve through getGOption.
       for (PrinterInfo printer : printers ){
           this.persistPrinter(printer);
       }
       
       for (SupplementInfo option: options){
            this.persistGOption(option);
       }
       
      // Only roots are passed in; sub-categories are reached through persistCategory's child scan.
      for(CategoryInfo category : categories.values()){
        if(category.getParent_id() == -1)          
            this.persistCategory(category);
         
      }
      
      // Cartes follow the first categories because carte items resolve their products through
      // getProduct. Menu categories come after cartes so their products' carte links can resolve
      // through getCarte.
      for(CarteInfo carte : cartes){
          this.persistCarte(carte);
      }
      
      for(CategoryInfo categoryMenu : categoriesMenu.values()){
          if(categoryMenu.getParent_id() == -1)          
            this.persistCategory(categoryMenu);
      }
      
          System.out.println("+++++++++++++++ end synchronisation");
   }
   
    /**
     * Deletes every live, synced local category whose REF_WEB equals no incoming id in either map.
     * Example: local REF_WEB values '3' and '7' with incoming ids 3 and 5; the category with '7'
     * is deleted, and 5 is inserted later in persistGlobal.
     */
    private void refreshCategories(final HashMap<Integer, CategoryInfo> categories,  final HashMap<Integer, CategoryInfo> categoriesMenu) throws BasicException {
        List<CategoryInfo> all_old_categoroes = this.getOldCategories();
         
        for(CategoryInfo oldCategory : all_old_categoroes ){
            int found = -1; 
            for(CategoryInfo category : categories.values()){
               if(String.valueOf(category.getID()).equals(oldCategory.getRef_web())){
                   found = 1;
               }
            }
            
            for(CategoryInfo category : categoriesMenu.values()){
               if(String.valueOf(category.getID()).equals(oldCategory.getRef_web())){
                   found = 1;
               }
            }
            
            if(found == -1){
                m_dlSales.deleteCategory(oldCategory.getID());
            }

        }
   }
    
    
   
    /**
     * Reconciles ITEM_INGREDIENTS in two passes: it deletes local links whose option no incoming
     * ingredient resolves to, and adds missing ones. Ingredient links that already exist are left
     * unchanged because there is no update pass.
     */
    private void changeIngredientOfProduct(ProductInfoExt product) throws BasicException{
        
       List<ItemIngredientInfo> itemsIngredients = m_dlSales.getItemsIngredients(product.getID());
         
       
       for(ItemIngredientInfo itemIngredient : itemsIngredients){
           int found = -1;
           for(SupplementItemInfo ingredient: product.getIngredients()){
                 if(this.getOption(String.valueOf(ingredient.getiD())) == itemIngredient.getId_supplement_item()){
                  found = 1; 
                }
           }
           
                if(found == -1){
                    this.deleteIngredientOfProduct(itemIngredient.getId_supplement_item(), product.getID());
                }

      }

      for(SupplementItemInfo ingredient : product.getIngredients())
      {
            int found = -1;
            for(ItemIngredientInfo itemIngredient : itemsIngredients){
                        if(this.getOption(String.valueOf(ingredient.getiD())) == itemIngredient.getId_supplement_item()){
                            found = 1;
                        }
            }
                    
          if(found == -1){  
               this.addIngredientProduct(ingredient, product.getID());  
          }
      }
         
    }
 
    
    /**
     * Removes one ingredient link by local option and product ids.
     */
    private void deleteIngredientOfProduct(final int id_supplement_item, final int idProduct) throws BasicException {
         new PreparedSentence(s, "DELETE FROM ITEM_INGREDIENTS WHERE id_supplement_item = ? AND id_item = ?  ", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                     @Override
                     public void writeValues() throws BasicException {
                         setInt(1, id_supplement_item);
                         setInt(2, idProduct);
                     }
                 });
    }
    
    /**
     * Upserts one printer by remote id. Printers absent from the incoming list are not deleted,
     * and unknown printers are inserted with no removed-flag check.
     */
    private void persistPrinter(PrinterInfo printer) throws BasicException {
         // the printer with id 1 is skipped
         if(printer.getId() != 1){
            int idPrinter = this.getPrinter(String.valueOf(printer.getId()));
            if(idPrinter != -1){
                printer.setId(idPrinter);
                this.updatePrinter(printer);
            }else{
               this.addPrinter(printer);
           }
         }
    }
    
    /**
     * Updates an existing printer by its local id; REF_WEB is left unchanged.
     */
    private void updatePrinter(final PrinterInfo printer) throws BasicException {
         new PreparedSentence(s, "UPDATE PRINTER SET NAME = ?, TYPE = ?, IP = ?, WITH_TICKET = ?, NUMBER_TICKET = ?, typePrinter = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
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
     * Inserts a printer with its remote id in REF_WEB so that later getPrinter calls resolve it;
     * no generated key is read back.
     */
    private void addPrinter(final PrinterInfo printer) throws BasicException {
        new PreparedSentence(s, "INSERT INTO PRINTER(NAME, TYPE, IP, WITH_TICKET, NUMBER_TICKET, typePrinter, REF_WEB) VALUES(?,?,?,?,?,?,?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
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
     * Upserts each incoming size by its remote id; a new size is attached to the product's local
     * id. A null or empty list writes nothing, and local sizes missing from the list are kept.
     */
    private void changeSizeOfProduct(ProductInfoExt product) throws BasicException {
         if(product.getListSizes() != null && product.getListSizes().size() > 0){
              for(ProductSizeInfo productSize :  product.getListSizes()){
                  int idProductSize = this.getProductSize(String.valueOf(productSize.getID()));
                  
                  if(idProductSize != -1){
                     productSize.setID(idProductSize);
                     this.updateProduct_Size(productSize);
                  }else{
                     productSize.setIdProduct(product.getID());
                     this.addProduct_Size(productSize);
                  }
              }
           }
    }
    
     /**
      * Resolves the product's remote printer id and stores the local id in PRODUCTS.printer.
      * Example: remote 7 mapped locally to 3 writes 3; an unmapped printer writes nothing.
      */
     private void addPrinterProduct(ProductInfoExt product) throws BasicException {
         final int idPrinter = this.getPrinter(String.valueOf(product.getPrinterID()));
         if(idPrinter != -1){
             new PreparedSentence(s, "UPDATE PRODUCTS SET printer = ? WHERE ID = ? ",
                 SerializerWriteParams.INSTANCE).exec(new DataParams() {
                     @Override
                     public void writeValues() throws BasicException {
                         setInt(1, idPrinter);
                         setInt(2, product.getID());
                     }
                 });
         }
    }
     
      /**
       * Same resolution for the label printer column.
       */
      private void addPrinterLabel(ProductInfoExt product) throws BasicException {
         final int idPrinter = this.getPrinter(String.valueOf(product.getPrinterLabel()));
         if(idPrinter != -1){
             new PreparedSentence(s, "UPDATE PRODUCTS SET printerLabel = ? WHERE ID = ? ",
                 SerializerWriteParams.INSTANCE).exec(new DataParams() {
                     @Override
                     public void writeValues() throws BasicException {
                         setInt(1, idPrinter);
                         setInt(2, product.getID());
                     }
                 });
         }
    }
      
       /**
        * Same resolution for the kitchen display column, which also refers to PRINTER rows.
        */
       private void addDisplayKitchen(ProductInfoExt product) throws BasicException {
         final int idPrinter = this.getPrinter(String.valueOf(product.getDisplayKitchen()));
         if(idPrinter != -1){
             new PreparedSentence(s, "UPDATE PRODUCTS SET display_kitchen = ? WHERE ID = ? ",
                 SerializerWriteParams.INSTANCE).exec(new DataParams() {
                     @Override
                     public void writeValues() throws BasicException {
                         setInt(1, idPrinter);
                         setInt(2, product.getID());
                     }
                 });
         }
    }
    
    /**
     * Resolves tax ids for products in both maps before they are persisted.
     */
    private void assignTaxToProduct(HashMap<Integer, CategoryInfo> categories,  HashMap<Integer, CategoryInfo> categoriesMenu) throws BasicException{ 
        assignTax(categories); 
        assignTax(categoriesMenu);
    }

    /**
     * For each product, the standard, emp and lv rates are each matched to a local tax by rate,
     * and a miss falls back to rate_tax. If the fallback also matches nothing, that tax field on
     * the product is left as it was. Example: a rate with no matching tax falls back to rate_tax,
     * and the tax found for it supplies the id.
     */
    private void assignTax(HashMap<Integer, CategoryInfo> categories) throws BasicException {
         
         TaxInfo tax;
         TaxInfo tax_emp;
         TaxInfo tax_lv;
        for(CategoryInfo category : categories.values()){
             for(ProductInfoExt product: category.getProducts()){
                 tax = m_dlSales.getTaxByRate(product.getRate_tax());
                 if(tax == null)
                     tax = m_dlSales.getTaxByRate(this.rate_tax);
                 if(tax != null)
                     product.setTaxCategoryID(tax.getId());
                 tax_emp = m_dlSales.getTaxByRate(product.getRate_tax_emp());
                 if(tax_emp == null)
                     tax_emp = m_dlSales.getTaxByRate(this.rate_tax);
                 if(tax_emp != null)
                     product.setTaxemp(tax_emp.getId()); 
                 tax_lv = m_dlSales.getTaxByRate(product.getRate_tax_lv());
                 if(tax_lv == null)
                    tax_lv = m_dlSales.getTaxByRate(this.rate_tax);
                 if(tax_lv != null)
                    product.setTaxlv(tax_lv.getId());  
             }
        }
    } 
    
    /**
     * Inserts an option with REF_WEB from getRef_web, which callers set from the remote id. It
     * then writes its screens and per-option prices under the generated local id.
     */
    public final void addOption(SupplementItemInfo option) throws BasicException, SQLException { 
          
         
       String SQL = "INSERT INTO SUPPLEMENT_ITEM (name, price, price_junior, price_senior, price_mega, id_supplement, order_item, many_size, path, price_size1, price_size2, price_size3, REF_WEB, removed, HIDDEN_BORNE, color, ALIAS_KITCHEN, SEND_COLOR, FLAME_ENABLED, NUMBER_FLAME, MANY_TYPE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS );
        pstmt.setString(1, option.getName());
        pstmt.setDouble(2, option.getPrice()); 
        pstmt.setDouble(3, option.getPrice_junior());
        pstmt.setDouble(4, option.getPrice_senior());
        pstmt.setDouble(5, option.getPrice_mega());
        pstmt.setInt(6, option.getId_supplement());
        pstmt.setInt(7, option.getOrderItem());
        pstmt.setBoolean(8, option.isMany_size());
        pstmt.setString(9, option.getPath()); 
        pstmt.setDouble(10, option.getPrice_size1());
        pstmt.setDouble(11, option.getPrice_size2());
        pstmt.setDouble(12, option.getPrice_size3());  
        pstmt.setString(13, option.getRef_web());
        pstmt.setBoolean(14, option.isRemoved());
         pstmt.setBoolean(15, option.isHidden_borne());
         pstmt.setString(16, option.getColor());
         pstmt.setString(17, option.getAlias_kitchen());
         pstmt.setBoolean(18, option.isSend_color());  
         pstmt.setBoolean(19, option.isFlame_enabled());  
         pstmt.setInt(20, option.getNumber_flame());
          pstmt.setBoolean(21, option.isMany_type());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys(); 
        // If no key comes back, the screens and prices below are written with id -1.
        int idOption = -1;
       if(rs.next())
            idOption = rs.getInt(1); 
       
       
           if(option.getScreen() != null && option.getScreen().size() > 0){
                for(ScreenSupplementItem screenOption : option.getScreen()){
                    screenOption.setId_supplement(idOption);
                    this.addScreenIngredient(screenOption);
                }
            }
           
            // Each price records its own remote id in ref_synchro, so that getSupplementPrice can
            // find it and update it on later runs.
            if(option.getSupplementPrices() != null && option.getSupplementPrices().size() > 0){
                for(SupplementPriceInfo supplementPrice : option.getSupplementPrices()){
                    supplementPrice.setId_supplement(idOption);
                    supplementPrice.setRef_synchro(String.valueOf(supplementPrice.getId()));
                    m_dlItems.addSupplementPrices(supplementPrice);
                }
            }
    }
    
    /**
     * Inserts a product screen link; REF_WEB takes the screen's remote id, which getScreenProduct
     * later matches.
     */
    private void addScreenProduct(final ScreenProduct screen) throws BasicException{
        new PreparedSentence(s, "INSERT INTO SCREENS_PRODUCT(ID_PRODUCT, ID_SCREEN, NAME_SCREEN, REF_WEB) VALUES(?,?,?,?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                     @Override
                     public void writeValues() throws BasicException {
                         setInt(1, screen.getId_product());
                         setInt(2, screen.getId_screen());
                         setString(3, screen.getName_screen());
                         setString(4, String.valueOf(screen.getId()));
                     }
                 });
    }
    
     /**
      * Inserts an option screen link with its remote id in REF_WEB, matched later by
      * getScreenSupplementItem.
      */
     private void addScreenIngredient(final ScreenSupplementItem screen) throws BasicException{
        new PreparedSentence(s, "INSERT INTO SCREENS_SUPPLEMENT(ID_SUPPLEMENT, ID_SCREEN, NAME_SCREEN, REF_WEB) VALUES(?,?,?,?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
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
     * Inserts an option-group screen link with its remote id in REF_WEB, matched later by
     * getScreenSupplement.
     */
    private void addScreenGroupeSupplement(final ScreenSupplementInfo screen) throws BasicException{
        new PreparedSentence(s, "INSERT INTO SCREENS_GROUP_SUPPLEMENT(ID_GROUP_SUPPLEMENT, ID_SCREEN, NAME_SCREEN, REF_WEB) VALUES(?,?,?,?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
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
      * Reconciles product screens in two passes. It deletes local screens that no incoming screen
      * resolves to, then inserts incoming screens that match no local one; matching screens are
      * not updated. Deletion uses the product and screen ids rather than the row id.
      */
     private void changeScreenProduct(final ProductInfoExt product) throws BasicException{
         List<ScreenProduct> screensProduct = dlProduct.getScreenByProduct(product.getID());
         
         
         for(ScreenProduct oldScreen : screensProduct){
             int found = -1;
             for(ScreenProduct screen : product.getScreens()){
                 // Incoming screens carry remote ids, so each one is resolved through REF_WEB
                 // before being compared with the local row id.
                 if(this.getScreenProduct(String.valueOf(screen.getId())) == oldScreen.getId())
                     found = 1;
             }
             
              if(found == -1)
                  dlProduct.deleteScreenProduct(oldScreen.getId_product(), oldScreen.getId_screen());
         }
          
         
         for(ScreenProduct screen: product.getScreens()){
              int found = -1;
             for(ScreenProduct oldScreen : screensProduct){
                 if(this.getScreenProduct(String.valueOf(screen.getId())) == oldScreen.getId())
                     found = 1;
             }
             
              if(found == -1){
                  screen.setId_product(product.getID());
                  this.addScreenProduct(screen);
              }
                  
         }
    }
    
    /**
     * Same two-pass reconciliation for an option's screens; the option's id is already local
     * because persistOption set it before updateOption.
     */
    private void changeScreenSupplement(final SupplementItemInfo supplement) throws BasicException{
         List<ScreenSupplementItem> screensSupplement = dlProduct.getScreenByIngredient(supplement.getiD());
         
         
         for(ScreenSupplementItem oldScreen : screensSupplement){
             int found = -1;
             for(ScreenSupplementItem screen : supplement.getScreen()){
                 if(this.getScreenSupplementItem(String.valueOf(screen.getId())) == oldScreen.getId())
                     found = 1;
             }
             
              if(found == -1)
                 dlProduct.deleteIngredientScreen(oldScreen);
         }
          
         
         for(ScreenSupplementItem screen: supplement.getScreen()){
              int found = -1;
             for(ScreenSupplementItem oldScreen : screensSupplement){
                 if(this.getScreenSupplementItem(String.valueOf(screen.getId())) == oldScreen.getId())
                     found = 1;
             }
             
              if(found == -1){
                  screen.setId_supplement(supplement.getiD());
                  this.addScreenIngredient(screen);
              }
                  
         }
    }
    
    /**
     * Same reconciliation for an option group's screens, keyed by the group's local id.
     */
    private void changeScreenGSupplement(final SupplementInfo supplement) throws BasicException{
         List<ScreenSupplementInfo> screensSupplement = dlProduct.getScreenByGoption(supplement.getiD());
         
         
         for(ScreenSupplementInfo oldScreen : screensSupplement){
             int found = -1;
             for(ScreenSupplementInfo screen : supplement.getScreens()){
                 if(this.getScreenSupplement(String.valueOf(screen.getId())) == oldScreen.getId())
                     found = 1;
             }
             
              if(found == -1)
                  dlProduct.deleteSupplementScreen(oldScreen);
         }
          
         
         for(ScreenSupplementInfo screen: supplement.getScreens()){
              int found = -1;
             for(ScreenSupplementInfo oldScreen : screensSupplement){
                 if(this.getScreenSupplement(String.valueOf(screen.getId())) == oldScreen.getId())
                     found = 1;
             }
             
              if(found == -1){
                  screen.setId_supplement(supplement.getiD());
                  this.addScreenGroupeSupplement(screen);
              }
                  
         }
    }
    
    /**
     * Resolves a remote product screen id to the local row id, or -1.
     */
    public final int getScreenProduct(String ref_web) throws BasicException{ 
        Object[] iD = (Object[]) new StaticSentence(s , "SELECT ID FROM SCREENS_PRODUCT WHERE REF_WEB = ? "
                          ,  SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.INT })).find(ref_web);
        return  iD != null ? (int) iD[0] : -1;
    } 
    
    /**
     * Resolves a remote option screen id to the local row id, or -1.
     */
    public final int getScreenSupplementItem(String ref_web) throws BasicException{ 
        Object[] iD = (Object[]) new StaticSentence(s , "SELECT ID FROM SCREENS_SUPPLEMENT WHERE REF_WEB = ? "
                          ,  SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.INT })).find(ref_web);
        return  iD != null ? (int) iD[0] : -1;
    } 
    
    /**
     * Resolves a remote option-group screen id to the local row id, or -1.
     */
    public final int getScreenSupplement(String ref_web) throws BasicException{ 
        Object[] iD = (Object[]) new StaticSentence(s , "SELECT ID FROM SCREENS_GROUP_SUPPLEMENT WHERE REF_WEB = ? "
                          ,  SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.INT })).find(ref_web);
        return  iD != null ? (int) iD[0] : -1;
    } 
    
    /**
     * Resolves a remote user id through REF_SYNCHRO. Unlike the integer lookups, it returns an
     * empty string when there is no match, and persistUser tests for that.
     */
    public final String getUser(String ref_web) throws BasicException{ 
        Object[] iD = (Object[]) new StaticSentence(s , "SELECT ID FROM PEOPLE WHERE REF_SYNCHRO = ? "
                          ,  SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.STRING })).find(ref_web);
        return  iD != null ? (String) iD[0] : "";
    } 
    
    /**
     * Checks whether a user row exists under a local ID; it is used only for the reserved ids in
     * ids_user.
     */
    private boolean existUser(String idUser) throws BasicException{ 
        Object[] iD = (Object[]) new StaticSentence(s , "SELECT ID FROM PEOPLE WHERE ID = ? "
                          ,  SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.STRING })).find(idUser);
        return  iD != null;
    } 
    
    /**
     * Users whose id is not reserved are matched by REF_SYNCHRO: a match takes the local id and is
     * updated, otherwise the user is inserted. Reserved ids are updated only when that local row
     * exists and are never inserted.
     */
    private void persistUser(User user) throws BasicException { 
        System.out.println("user.getId() : " + user.getId());
         if(!ids_user.contains(user.getId())){
             System.out.println("not exist"); 
             String idUser = this.getUser(user.getId());
             if(!idUser.isEmpty()){
                 user.setId(idUser);
                 this.updateUser(user);
             }else {
                 // The remote id must be saved in ref_synchro before addUser, which replaces the
                 // user's id with a fresh UUID.
                 user.setRef_synchro(user.getId());  
                 this.addUser(user);
             }
             
         }else{ 
             System.out.println("exist");
             if(this.existUser(user.getId()))
                 this.updateUser(user);
         }
         
    }
    
    /**
     * Writes the user's permissions through the admin DAO, using the user's current id, which is
     * already local when updateUser calls this.
     */
    private void persistPermission(User user) throws BasicException { 
        dlUser.persistPermission(user, user.getPermissions());
    }
    
    /**
     * Overwrites name, password, role, removed flag, fingerprint and email by local ID, then
     * writes permissions for that user.
     */
    private void updateUser(final User user) throws BasicException{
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
         this.persistPermission(user);
    }
    
    /**
     * Gives a new user a random UUID as its local ID, inserts it and each permission, and then
     * stores the remote id in REF_SYNCHRO through a separate update keyed by that UUID.
     */
    private void addUser(final User user) throws BasicException {
         user.setId(UUID.randomUUID().toString());
         dlUser.addUser(user);
         for(Permission permission : user.getPermissions()){
             dlUser.addPermissionUser(permission, user); 
         }
         
          new PreparedSentence(s, "UPDATE PEOPLE SET REF_SYNCHRO = ? WHERE ID = ?",
                 SerializerWriteParams.INSTANCE).exec(new DataParams() {
                     @Override
                     public void writeValues() throws BasicException {
                         setString(1, user.getRef_synchro());
                         setString(2, user.getId());
                     }
                 });
    }
    
    /**
     * Persists users in list order; local users absent from the list are not deleted.
     */
    public void persistUsers(List<User> users) throws BasicException
    {
        for(User user : users) {
            this.persistUser(user); 
        }
    }
    
     /**
      * Syncs the three photo tables from infos: [0] advertising, [1] home and [2] dual-screen
      * photos. Note that deleteOldPhoto takes home before advertising. Stale photos are deleted
      * first, then missing ones are inserted.
      */
     public void persistPhoto(Object[] infos) throws BasicException, SQLException{
       
       List<PhotoDispaly> photosPub = (List<PhotoDispaly>) infos[0] ;
       List<PhotoDispaly> photosHome = (List<PhotoDispaly>) infos[1] ;
       List<PhotoDispaly> photosDualScreen = (List<PhotoDispaly>) infos[2] ;
       System.out.println("++++++++++++ photosDualScreen persist : " + photosDualScreen.size());
       this.deleteOldPhoto(photosHome, photosPub, photosDualScreen);
       for (PhotoDispaly photoPub: photosPub){
           this.persistPhoto(photoPub, "PHOTO_PUB_BORNE");
       }
         
      for (PhotoDispaly photoHome : photosHome){
           this.persistPhoto(photoHome, "PHOTO_HOME_BORNE");
      }
      
          for (PhotoDispaly photoDualScreen : photosDualScreen){
           this.persistPhoto(photoDualScreen, "PHOTO_DISPLAY");
      }
   }
     
   /**
    * The table name is put into the SQL text rather than bound; the callers in this class pass one
    * of the three photo table names. It returns -1 when no row has that REF_SYNCH.
    */
   private int getPhoto(String ref_web, String table_name ) throws BasicException{ 
        Object[] iD = (Object[]) new StaticSentence(s , "SELECT ID FROM "+ table_name +" WHERE REF_SYNCH = ? "
                          ,  SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.INT })).find(ref_web);
        return  iD != null ? (int) iD[0] : -1;
    }
   
   /**
    * Inserts a photo only when no row carries its remote id; existing photos are not updated.
    */
   private void persistPhoto(PhotoDispaly photoPub, String name_table) throws BasicException{
        int idPhoto = this.getPhoto(String.valueOf(photoPub.getId()), name_table );
        if(idPhoto == -1)
            this.addPhoto(photoPub, name_table); 
   }
   
   /**
    * Inserts a path with the remote id in REF_SYNCH so the next run recognises the photo.
    */
   private void addPhoto(final PhotoDispaly photo, String table_name) throws BasicException { 
        new PreparedSentence(s, "INSERT INTO " + table_name + "(path, REF_SYNCH) VALUES(?, ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, photo.getPath());
                setString(2, String.valueOf(photo.getId()));
            }
        });
    }
   
   /**
    * For each photo table, deletes local synced photos whose REF_SYNCH matches no incoming id,
    * using a separate sales-DAO delete per table.
    */
   private void deleteOldPhoto(final List<PhotoDispaly> photosHome, final List<PhotoDispaly> photosPub , final List<PhotoDispaly> photosDualScreen) throws BasicException{
       
       List<PhotoDispaly> all_old_photos = this.getOldPhoto("PHOTO_HOME_BORNE");
         
        for(PhotoDispaly oldPhoto : all_old_photos){
            int found = -1; 
            for(PhotoDispaly photo : photosHome){
               if(String.valueOf(photo.getId()).equals(oldPhoto.getRef_synch())){
                   found = 1;
               }
            }
            if(found == -1){
                m_dlSales.deleteHomeBornePhoto(oldPhoto.getId());
            }

        }
        all_old_photos = this.getOldPhoto("PHOTO_PUB_BORNE");
         
        for(PhotoDispaly oldPhoto : all_old_photos){
            int found = -1; 
            for(PhotoDispaly photo : photosPub){
               if(String.valueOf(photo.getId()).equals(oldPhoto.getRef_synch())){
                   found = 1;
               }
            }
            if(found == -1){
                m_dlSales.deletePubPhoto(oldPhoto.getId());
            }

        }
        
       all_old_photos = this.getOldPhoto("PHOTO_DISPLAY");
         
        for(PhotoDispaly oldPhoto : all_old_photos){
            int found = -1; 
            for(PhotoDispaly photo : photosDualScreen){
               if(String.valueOf(photo.getId()).equals(oldPhoto.getRef_synch())){
                   found = 1;
               }
            }
            if(found == -1){
                 m_dlSales.deletePhoto(oldPhoto.getId());
            }

        }
   }
   
   
    /**
     * Only rows with REF_SYNCH set are returned, so photos added locally without a sync reference
     * are never deleted by deleteOldPhoto.
     */
    public final List<PhotoDispaly> getOldPhoto(String table_name) throws BasicException{
        return new PreparedSentence(s,
                "SELECT ID, path, REF_SYNCH FROM " + table_name + " WHERE REF_SYNCH IS NOT NULL "
                , null, PhotoDispaly.getSerializerRead()).list();
    } 
    
    
    /**
     * Resolves a remote price id to the local SUPPLEMENT_ITEM_PRICES.ID through REF_SYNCHRO, or
     * -1.
     */
    public final int getSupplementPrice(String ref_synchro) throws BasicException{ 
        Object[] iD = (Object[]) new StaticSentence(s , "SELECT ID FROM SUPPLEMENT_ITEM_PRICES WHERE REF_SYNCHRO = ? "
                          ,  SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[] {Datas.INT })).find(ref_synchro);
        return  iD != null ? (int) iD[0] : -1;
    }
    
    /**
     * Upserts each per-option price. A known price is updated under its local id; a new one is
     * linked to the option's local id, taken from item.getiD() after persistOption, and records
     * its remote id in ref_synchro before insertion.
     */
    private void persistSupplementPrice(SupplementItemInfo item) throws BasicException {
           
             if(item.getSupplementPrices() != null && item.getSupplementPrices().size() > 0){
                for(SupplementPriceInfo supplementPrice : item.getSupplementPrices()){
                    int idSupplementPrice =  this.getSupplementPrice(String.valueOf(supplementPrice.getId()));
                    if(idSupplementPrice != -1){
                        supplementPrice.setId(idSupplementPrice);
                        m_dlItems.updateSupplementPrices(supplementPrice);
                    }else{
                        supplementPrice.setId_supplement(item.getiD());
                        supplementPrice.setRef_synchro(String.valueOf(supplementPrice.getId()));
                        m_dlItems.addSupplementPrices(supplementPrice);
                    }
                }
            }
    }
   
    
}
