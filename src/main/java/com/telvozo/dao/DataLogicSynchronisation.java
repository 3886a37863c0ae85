/*
 * Copies a catalogue, its users and its photos, received as plain objects, into the local database
 * through a single shared Session. Remote ids become local ids through REF_WEB or REF_SYNCHRO
 * columns, or through in-memory maps filled during the run when merge mode is on. persistGlobal
 * drives the catalogue run: it sets the per-run flags (merge, remote_synchro,
 * synchronize_printers, synchronize_screens) and the printers map, then persists each kind of
 * record in an order where every record can resolve the ids it points at. Most records are either
 * inserted or, when a local row already carries their remote id, updated, and their child links
 * are then reconciled by deleting, adding and updating. init(Session) must run before any call,
 * because every query here and in the helper objects uses that session.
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
import fr.brivevio.procaisse.dao.entities.TagInfo;
import fr.brivevio.procaisse.services.LocalScreenService;
import fr.brivevio.procaisse.services.TagsService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class DataLogicSynchronisation extends BeanFactoryDataSingle {
	/**
	 * Set only by init. The no-argument constructor leaves it null, so every lookup and update
	 * needs init to have run first.
	 */
	protected Session s;
	/**
	 * Reassigned by each addCarte call to the statement whose generated key gives the new carte
	 * id.
	 */
	protected PreparedStatement pstmt;
	/**
	 * Fallback rate used by assignTax when a rate from the payload matches no local tax row.
	 */
	private double rate_tax = 0.055;
	FilerUtils m_FilerUtils = FilerUtils.getInstance();
	private DataLogicSales m_dlSales = null;
	private DataLogicItems m_dlItems = null;
	private DataLogicProduct dlProduct = null;
	/**
	 * Holds the categories of both incoming maps. persistCategory scans it for children whose
	 * parent id is still the remote id of the category just stored.
	 */
	private List<CategoryInfo> all_categories;
	private List<CategoryInfo> categories_menu;
	private DataLogicAdmin dlUser;
	/**
	 * Ids of the built-in local users. persistUser never inserts them and persistUsers never
	 * deletes them.
	 */
	private List<String> ids_user;
	/**
	 * Clones of each product inserted or updated in this run, made after the product holds its
	 * local id, and read by the cross-link pass at the end of persistGlobal.
	 */
	private List<ProductInfoExt> products;
    /**
     * Clones of options whose product reference is translated to a local id and saved at the end
     * of persistGlobal.
     */
    private List<SupplementItemInfo>  supplements;
	/**
	 * Set by persistGlobal. It decides whether sold-out flags are reset or kept, whether the
	 * basket promotion is refreshed, and with merge how printers and screens are matched.
	 */
	private boolean remote_synchro;
    /**
     * Maps a product's REF_WEB (its remote id) to the local id. It is filled for every product
     * persisted in the run, in both modes, and also serves getProductID in merge mode.
     */
    private HashMap<String, Integer> ids_produts;
	/**
	 * Decided once per persistGlobal run. It selects the REF_WEB or NAME key in getPrinter and
	 * whether payload printers are written at all.
	 */
	private boolean synchronize_printers;
	/**
	 * Payload printers keyed by remote id. Products and option groups hold remote printer ids that
	 * are resolved through this map and then getPrinter. The map is null until persistGlobal has
	 * run.
	 */
	private HashMap<Integer, PrinterInfo> printers;
	/**
	 * When false, updateProduct leaves existing screen links alone and addProduct creates none.
	 */
	private boolean synchronize_screens;
	private LocalScreenService mLocalScreenService;
	private List<Integer> tariffs;
	private TagsService mTagsService;
    /**
     * These five maps hold REF_WEB or REF_SYNCHRO to local id for records inserted in merge mode.
     * The get methods read them instead of the database while merge is true.
     */
    private HashMap<String, Integer>  ids_groupeOptions;
    private HashMap<String, Integer>  ids_groupeSubOptions;
    private HashMap<String, Integer>  ids_options;
    private HashMap<String, Integer>  ids_promotions;
    private HashMap<String, Integer>  ids_cartes;
    /**
     * When true, each record is inserted as new (unless removed by an admin) and references
     * resolve only to records inserted earlier in the same run.
     */
    private boolean merge;

    /**
     * Builds the helper objects and per-run collections, but gives them no session. They can only
     * query after init passes the same Session to each of them.
     */
    public DataLogicSynchronisation() throws SQLException {
        initializer();

        m_dlSales = new DataLogicSales();
        dlProduct = new DataLogicProduct();
        m_dlItems = new DataLogicItems();
        all_categories = new ArrayList<CategoryInfo>();
        categories_menu = new ArrayList<CategoryInfo>();
        products = new ArrayList<ProductInfoExt>();
        ids_produts = new HashMap<>();
        ids_groupeOptions = new HashMap<>();
        ids_groupeSubOptions = new HashMap<>();
        ids_options = new HashMap<>();
        ids_promotions = new HashMap<>();
        ids_cartes = new HashMap<>();
        dlUser = new DataLogicAdmin();
        ids_user = new ArrayList<>();
        ids_user.add("0");
        ids_user.add("1");
        ids_user.add("2");
        supplements = new ArrayList<>();
        mLocalScreenService = LocalScreenService.getInstance();
        mTagsService = TagsService.getInstance();

        tariffs = new ArrayList<>();
        tariffs.add(1);
        tariffs.add(2);
        tariffs.add(3);
    }
	
	/**
	 * Builds an instance without helpers or collections. init's null checks let such an instance
	 * still receive a session.
	 */
	public DataLogicSynchronisation(String db_url, String db_user, String db_password) throws SQLException {
		initConnection(db_url, db_user, db_password);
	}
	
	private void initConnection(String db_url, String db_user, String db_password) throws SQLException{
    }
	
	private void initializer() throws SQLException {
		String db_url = AppLocal.db_url;
		initConnection(db_url, "APP", "DB_PASSWORD_PLACEHOLDER");
	}
	
	/**
	 * Hands the one session to every helper, so their inserts and updates use the same connection
	 * as the statements issued directly here.
	 */
	@Override
	public void init(Session s) {
        this.s = s;
        if (m_dlSales != null) {
            m_dlSales.init(s);
        }
        if (dlProduct != null) {
            dlProduct.init(s);
        }
        if (dlUser != null){
            dlUser.init(s);
        }
        if (m_dlItems != null){
            m_dlItems.init(s);
        }
    }

	/**
	 * Returns the local id for a remote reference, or -1 when no row matches.
	 */
	public final int getCategory(String ref_web) throws BasicException {
		// Only the non-merge branch of persistCategory calls this. Categories therefore have no
		// merge-mode cache, unlike options, cartes, promotions and sub-option groups.
		Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM CATEGORIES WHERE REF_WEB = ? ", 
				SerializerWriteString.INSTANCE,
		    	new SerializerReadBasic(new Datas[] { Datas.INT })).find(ref_web);
		return iD != null ? (int) iD[0] : -1;
	}

	/**
	 * A null printer yields -1. The lookup key depends on synchronize_printers, REF_WEB or NAME,
	 * and that flag must be set before this is called.
	 */
	public final int getPrinter(PrinterInfo printer) throws BasicException {
        if (printer != null){
        String request = (synchronize_printers)? "SELECT ID FROM PRINTER WHERE REF_WEB = ? " : "SELECT ID FROM PRINTER WHERE NAME = ? ";
        // Example: with REF_WEB matching, a payload printer whose ref_synchro is "5" finds the
        // local row stored with REF_WEB "5". With NAME matching, a local printer named the same as
        // the payload printer is found whatever its REF_WEB is.
        String param = (synchronize_printers)? printer.getRef_synchro(): printer.getName();
        Object[] iD = (Object[]) new StaticSentence(s, request,
                SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[] { Datas.INT })).find(param);
        return iD != null ? (int) iD[0] : -1;
        }else {
            return -1;
        }
	}

    /**
     * In merge mode ids come only from the in-memory map filled during this run; otherwise the
     * database is queried by REF_WEB. -1 means not found.
     */
    public final int getGOption(String ref_web) throws BasicException {
		if (merge) {
			// Example: after addGroupeOption has cached "42" as 7, the call with "42" returns 7. A
			// group skipped because an admin removed it was never cached, so it returns -1 and the
			// links to it are dropped.
			Integer idGOption = ids_groupeOptions.get(ref_web);
			return idGOption != null ? idGOption : -1;
		} else {
			Object[] iD = (Object[]) new StaticSentence(s, "SELECT id FROM supplement WHERE REF_WEB = ? ", 
					SerializerWriteString.INSTANCE,
			    	new SerializerReadBasic(new Datas[] { Datas.INT })).find(ref_web);
			return iD != null ? (int) iD[0] : -1;
		}
    }

    /**
     * Same rule as getGOption, applied to option items: in merge mode it reads ids_options, which
     * addOption fills; otherwise it queries supplement_item by REF_WEB.
     */
    public final int getOption(String ref_web) throws BasicException {
		if (merge) {
			Integer idOption = ids_options.get(ref_web);
			return idOption != null ? idOption : -1;
		} else {
			Object[] iD = (Object[]) new StaticSentence(s, "SELECT id FROM supplement_item WHERE  REF_WEB = ? ", 
					SerializerWriteString.INSTANCE,
			    	new SerializerReadBasic(new Datas[] { Datas.INT })).find(ref_web);
			return iD != null ? (int) iD[0] : -1;
		}
	}

    /**
     * Same rule for cartes: in merge mode it reads ids_cartes, which addCarte fills; otherwise it
     * queries carte by REF_WEB.
     */
    public final int getCarte(String ref_web) throws BasicException {
		if (merge) {
			Integer idCarte = ids_cartes.get(ref_web);
			return idCarte != null ? idCarte : -1;
		} else {
	    	Object[] iD = (Object[]) new StaticSentence(s, "SELECT id FROM carte WHERE REF_WEB = ? ", 
					SerializerWriteString.INSTANCE,
			    	new SerializerReadBasic(new Datas[] { Datas.INT })).find(ref_web);
			return iD != null ? (int) iD[0] : -1;
		}
    }

    /**
     * Returns null when no group has this id.
     */
    public final String getRefGOption(int idGOption) throws BasicException {
        Object[] ref =   (Object[]) new StaticSentence(s, "SELECT REF_WEB  FROM supplement WHERE id = ? ",
                SerializerWriteInteger.INSTANCE,
                new SerializerReadBasic(new Datas[] {Datas.STRING })).find(idGOption);
        return  (ref == null)? null: (String) ref[0];
    }
	
	/**
	 * The remote id becomes REF_WEB before insertion. Its printer id is translated through the
	 * incoming printers map to a local id, and -1 is kept as is. Items marked removed are not
	 * inserted.
	 */
	public void addGroupeOption(SupplementInfo groupeOption) throws BasicException, SQLException {
		int idPrinter = groupeOption.getPrinter();
		// Any value other than -1 is a remote printer id. When the printers map lacks it, get
		// yields null and getPrinter turns that into -1.
		if (idPrinter != -1) {
			idPrinter = getPrinter(printers.get(idPrinter));
		}

		groupeOption.setRef_web(String.valueOf(groupeOption.getiD()));
		// The object returned here carries the local id. That id is used for the merge cache, the
		// sync update, the screen links and the parent id of each item.
		groupeOption = m_dlSales.addGroupeOption(groupeOption, false);
		if (merge) {
			ids_groupeOptions.put(groupeOption.getRef_web(), groupeOption.getiD());
		}
		// A separate update writes removed, REF_WEB and the translated printer onto the new row,
		// located by its local id.
		addGroupeOptionSync(idPrinter, groupeOption);
		if (groupeOption.getScreens() != null && groupeOption.getScreens().size() > 0) {
			for (ScreenSupplementInfo screenOption : groupeOption.getScreens()) {
				// Screen links need the local group id, which only exists after the insertion
				// above.
				screenOption.setId_supplement(groupeOption.getiD());
				addScreenGroupeSupplement(screenOption);
			}
		}

		for (SupplementItemInfo item : groupeOption.getItems()) {
			item.setId_supplement(groupeOption.getiD());
			// Each item keeps its remote id as REF_WEB, so getOption can resolve it in later
			// product links and later runs.
			item.setRef_web(String.valueOf(item.getiD()));
			if (!item.isRemoved()) {
				addOption(item);
			}
		}
	}

	/**
	 * Outside merge, REF_WEB is set to the remote id so later runs can find this category. Tags
	 * are linked only when a local tag with the same number exists.
	 */
	public int addCategory(CategoryInfo category) throws BasicException, SQLException {
		if (!merge) {
			category.setRef_web(String.valueOf(category.getID()));
		}
		// The returned category carries the new local id. The tag links and the products below use
		// it.
		category = m_dlItems.addCategory(category, true);

        if (category.getTags() != null && category.getTags().size() > 0){
            for (TagInfo tag: category.getTags()) {
                // Tags are matched on their number. The local tag supplies the id and name written
                // into the link.
                TagInfo tagInfo = mTagsService.findByNumber(tag.getNumber());
                if (tagInfo != null){
                    tag.setId(tagInfo.getId());
                    tag.setName(tagInfo.getName());
                    m_dlItems.addTagCategory(tag, category.getID());
                }
            }
        }

        for (ProductInfoExt product : category.getProducts()) {
			// Products are given the local category id before they are stored. Here removed
			// products are skipped, whereas updateCategory passes all of them to persistProduct.
			product.setCategoryid(category.getID());
			if (!product.isRemoved()) {
				persistProduct(product);
			}
		}
        return category.getID();
	}  	

	/**
	 * Inserts the product and all its links. ids_produts and products are filled here because
	 * persistGlobal resolves cross links from them after all categories are done. On a remote
	 * synchro a new product always starts as not sold out.
	 */
	public final void addProduct(ProductInfoExt product) throws BasicException, SQLException {
		if (remote_synchro) {
			product.setSold_out(false);
		}
		// The new local id is copied back into the product. Every following statement in this
		// method finds the new row by that id.
		int id_Product = m_dlItems.addItemProduct(product);
		product.setID(id_Product);
		ids_produts.put(product.getRef_web(), product.getID());
		// The clone is made after the local id is set, so the cross-link pass at the end of
		// persistGlobal reads the local id from it.
		products.add((ProductInfoExt) product.clone());
		// Writes color, hidden, removed, REF_WEB and APPLY_DISCOUNT onto the new row. The REF_WEB
		// written here is what getProduct matches in later non-merge runs.
		addProcudtSync(product);
		// -1 means no printer. Any other value is a remote id, and addPrinterProduct writes it
		// only when it resolves to a local printer.
		if (product.getPrinterID() != -1) {
			addPrinterProduct(product);
		}

		if (product.getPrinterLabel() != -1) {
			addPrinterLabel(product);
		}

		if (product.getDisplayKitchen() != -1) {
			addDisplayKitchen(product);
		}

        // Size ref_synchro takes the remote size id only outside merge.
        if (product.getListSizes() != null && product.getListSizes().size() > 0) {
            for (ProductSizeInfo productSize: product.getListSizes()) {
                // Sizes are linked to the new local product id before insertion.
                productSize.setIdProduct(id_Product);
                if (!merge){
                    productSize.setRef_synchro(String.valueOf(productSize.getID()));
                }
               m_dlItems.addProduct_Size(productSize);
            }
        }

		if (product.getIngredients() != null && product.getIngredients().size() > 0 ) {
			for (SupplementItemInfo ingredient: product.getIngredients()) {
				// Each ingredient is linked only if getOption resolves its remote id. That is why
				// persistGlobal stores option groups, and with them their options, before any
				// category.
				addIngredientProduct(ingredient, id_Product);
			}
		}
		if (product.getSupplements() != null && product.getSupplements().size() > 0) {
			for (SupplementProduct supplement: product.getSupplements()) {
				// Supplement groups resolve through getGOption. Groups with no local id are
				// skipped inside addSupplementProduct.
				addSupplementProduct(supplement, id_Product);
			}
		}
        if (product.getCartes() != null && product.getCartes().size() > 0) {
            for (CarteOrderInfo carte: product.getCartes()) {
                // Carte links resolve only for cartes already stored. persistGlobal stores cartes
                // after the categories of infos[0] and before the menu categories, so only
                // products of menu categories can link to cartes added in the same run.
                addCarteMenu(carte, id_Product);
            }
        }

		// A screen link is added only when a local screen with that number exists.
		if (synchronize_screens) {
			if (product.getScreens() != null && product.getScreens().size() > 0) {
				for (ScreenProduct screenProduct: product.getScreens()) {
					screenProduct.setId_product(id_Product);
					// The payload gives the screen by number. The local screen supplies the id and
					// name stored in the link.
					LocalScreen localScreen = mLocalScreenService.findByNumber(screenProduct.getNumber_screen());
					if (localScreen != null) {
						screenProduct.setId_screen(localScreen.getId());
						screenProduct.setName_screen(localScreen.getName());
						m_dlItems.addScreenProduct(screenProduct);
					}
				}	
			}
		}	

		if (product.getPromotions() != null && product.getPromotions().size() > 0) {
			for (PromotionInfo promotion: product.getPromotions()) {
				// Promotion links resolve only for promotions persisted earlier in the run or in
				// earlier runs.
				addPromotionProduct(promotion, id_Product);
			}
		}

        if (product.getPrices() != null && product.getPrices().size() > 0) {
            for (ProductPriceInfo productPrice: product.getPrices()) {
                // Price rows take the local product id. Unlike sizes, they get no ref_synchro
                // here.
                productPrice.setIdProduct(id_Product);
                m_dlItems.addProductPrice(productPrice);
            }
        }
        // Runs for every inserted product, whether or not it has any of the child collections
        // above.
        m_dlItems.addProductDaysOn(product);

	}

    /**
     * Links are skipped silently when the option group has no local id.
     */
    private void updateSupplementProduct(SupplementProduct option, int idProduct) throws BasicException{
        int idGOption = getGOption(String.valueOf(option.getiD()));
        if (idGOption != -1) {
            // The option's id is overwritten in place with the local group id, so
            // updateItemSupplement targets the local row.
            option.setiD(idGOption);
            m_dlSales.updateItemSupplement(option, idProduct);
        }
    }

    /**
     * Same resolution and skip rule as updateSupplementProduct, but it inserts the
     * ITEM_SUPPLEMENTS link instead of updating it.
     */
    private void addSupplementProduct(SupplementProduct option, int idProduct) throws BasicException{
        int idGOption = getGOption(String.valueOf(option.getiD()));
        if (idGOption != -1) {
            option.setiD(idGOption);
            m_dlSales.addItemSupplement(option, idProduct);
        }
    }
    /**
     * Writes one ITEM_INGREDIENTS row pairing the local option id and the product id. Nothing is
     * written when the option has no local id.
     */
    private void addIngredientProduct(SupplementItemInfo ingredient, int idProduct) throws BasicException{
        int idOption = getOption(String.valueOf(ingredient.getiD()));
        if (idOption != -1) {
            new PreparedSentence(s,"INSERT INTO ITEM_INGREDIENTS (id_supplement_item, id_item) VALUES (?, ?)",
                    SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setInt(1, idOption);
                            setInt(2, idProduct);
                        };
                    });
        }
    }

    /**
     * The carte's id is replaced in place by the local id before DataLogicSales inserts the link.
     */
    private void addCarteMenu(CarteOrderInfo carte, int idProduct) throws BasicException{
	    int idCarte = getCarte(String.valueOf(carte.getId()));
	    if (idCarte != -1) {
            carte.setId(idCarte);
            m_dlSales.addCarteMenu(carte, idProduct);
        }
    }

    /**
     * Only carteOrder and number_carte of an existing (carte, product) link change. An unresolved
     * carte leaves the table untouched.
     */
    private void updateCarteMenu(CarteOrderInfo carte, int idProduct) throws BasicException{
        int idCarte = getCarte(String.valueOf(carte.getId()));
        if (idCarte != -1) {
            new PreparedSentence(s,"UPDATE CARTE_MENU SET carteOrder = ?, number_carte = ? WHERE id_carte = ? AND id_item = ? ",
                    SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setInt(1, carte.getOrderCarte());
                            setInt(2, carte.getNumber_carte());
                            setInt(3, idCarte);
                            setInt(4, idProduct);
                        };
                    });
        }
    }

	/**
	 * Uses raw JDBC to read the generated key; idCarte stays -1 if the driver returns none. In
	 * merge mode the id is cached, so getCarte can find cartes added this run.
	 */
	public final void addCarte(CarteInfo carte) throws BasicException, SQLException{
        // The remote id is kept before insertion, because in merge mode it becomes the cache key
        // that maps to the generated local id.
        String ref_web = String.valueOf(carte.getId());
		String SQL = "INSERT INTO CARTE (name, sizeCarte, removed, REF_WEB) VALUES (?,?,?,?)";
		pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
		pstmt.setString(1, carte.getName());
		pstmt.setString(2, carte.getSizeCarte());
		pstmt.setBoolean(3, carte.isRemoved());
		// The remote id is stored as REF_WEB, so getCarte can find this carte outside merge mode.
		pstmt.setString(4, String.valueOf(carte.getId()));
		pstmt.executeUpdate();
		ResultSet rs = pstmt.getGeneratedKeys();
		int idCarte = -1;
		if (rs.next()) {
			int last_inserted_id = rs.getInt(1);
			idCarte = last_inserted_id;
		}
        if (merge) {
            ids_cartes.put(ref_web, idCarte);
        }

		for (CarteItemInfo carteItem: carte.getCarteItems()) {
			// Each item gets the generated carte id. Its own id_item still holds the remote
			// product id that addCarteItem resolves.
			carteItem.setId_carte(idCarte);
			addCarteItem(carteItem);
		}
	}

	/**
	 * Items whose product has no local id are skipped.
	 */
	private void addCarteItem(CarteItemInfo item) throws BasicException {
		// id_item holds the remote product id. getProductID reads ids_produts in merge mode and
		// otherwise queries products by REF_WEB, which is why cartes are stored after the main
		// categories.
		int idItem = getProductID(String.valueOf(item.getId_item()));
		if (idItem != -1) {
			new PreparedSentence(s,"INSERT INTO CARTE_ITEM (id_carte, id_item, price) VALUES (?, ?, ?)",
					SerializerWriteParams.INSTANCE)
					.exec(new DataParams() {
						@Override
						public void writeValues() throws BasicException {
							setInt(1, item.getId_carte());
							setInt(2, idItem);
							setDouble(3, item.getPrice());
						};
					});
		}
	}

    private void updateOption(SupplementItemInfo option) throws BasicException {
        // The option's id is already local here, because persistOption set it. The helper update
        // runs first, then the sync-only columns below.
        m_dlItems.updateOption(option, true);
        new PreparedSentence(s, "UPDATE  SUPPLEMENT_ITEM SET removed = ?, order_item = ?, REMOVED_BY_ADMIN = ?, HIDDEN = ? WHERE id = ?",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setBoolean(1, option.isRemoved());
                        setInt(2, option.getOrderItem());
                        setBoolean(3, option.isRemoved_by_admin());
                        setBoolean(4, option.isHidden());
                        setInt(5, option.getiD());
                    };
                });
        // After the row itself, the option's screen links, prices and sub-option group links are
        // reconciled, each by its own reference column.
        changeScreenSupplement(option);
        persistSupplementPrice(option);
        persistSupplementGroup(option);
    }

    public final void updateGroupeOption(SupplementInfo groupeOption) throws BasicException, SQLException {
        // Same printer translation as addGroupeOption: -1 stays -1, and other remote ids go
        // through the printers map and getPrinter.
        int idPrinter = (groupeOption.getPrinter() != -1) ? getPrinter(printers.get(groupeOption.getPrinter())): groupeOption.getPrinter();
        // groupeOption already carries the local id, set by persistGOption before this call.
        m_dlItems.updateGroupeOption(groupeOption, false);
        new PreparedSentence(s, "UPDATE  SUPPLEMENT SET order_supplement = ?, removed = ?, printer = ?, REMOVED_BY_ADMIN = ?, is_ingredient = ? WHERE id = ?",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, groupeOption.getOrderSupplement());
                        setBoolean(2, groupeOption.isRemoved());
                        setInt(3, idPrinter);
                        setBoolean(4, groupeOption.isRemoved_by_admin());
                        setBoolean(5, groupeOption.getIs_ingredient());
                        setInt(6, groupeOption.getiD());
                    };
                });
        for (SupplementItemInfo item : groupeOption.getItems()) {
            item.setId_supplement(groupeOption.getiD());
            // Each incoming item is matched and then updated or inserted. Local items missing from
            // the payload are not deleted here.
            persistOption(item);
        }
        // Group screen links are reconciled last, once the group row is up to date.
        changeScreenGSupplement(groupeOption);
    }

    /**
     * Existing options are updated and also queued for the product-id fix-up in persistGlobal; new
     * ones are inserted unless removed by an admin.
     */
    private void persistOption(SupplementItemInfo item) throws BasicException, SQLException {
        // item still carries its remote id at this point. When the lookup succeeds, that id is
        // replaced by the local one.
        int idItem = getOption(String.valueOf(item.getiD()));
        if (idItem != -1) {
            item.setiD(idItem);
            // The clone holds the local id, so the product fix-up in persistGlobal updates the
            // right row.
            supplements.add((SupplementItemInfo) item.clone());
            updateOption(item);
        } else {
            item.setRef_web(String.valueOf(item.getiD()));
            if (!item.isRemoved_by_admin()) {
                addOption(item);
            }
        }
    }

    /**
     * In merge mode everything not removed by an admin is inserted. Otherwise an existing product
     * keyed by REF_WEB is updated and keeps its local sold-out state on a remote synchro. The
     * basket promotion is refreshed only for local runs.
     */
    private void persistProduct(ProductInfoExt product) throws BasicException, SQLException {
        if (merge) {
            if (!product.isRemoved_by_admin()) {
                addProduct(product);
            }
        } else {
            // The payload product's REF_WEB is the lookup key. It must already hold the remote id,
            // because it is not set here.
            ProductInfoExt oldProduct = m_dlItems.getProduct(product.getRef_web());
            int idProduct = (oldProduct != null)? oldProduct.getID() : -1;
            if (idProduct != -1) {
                if (remote_synchro) {
                    product.setSold_out(oldProduct.isSold_out());
                }
                product.setID(idProduct);
                // Same registrations as addProduct, so updated products also get their additional
                // sales and sub products linked at the end of persistGlobal.
                ids_produts.put(product.getRef_web(), product.getID());
                products.add((ProductInfoExt) product.clone());
                updateProduct(product);
            } else if (!product.isRemoved_by_admin()) {
                addProduct(product);
            }
        }
        // Runs for each product reaching this method, including ones skipped because an admin
        // removed them.
        if (!remote_synchro) {
            updatePromoBasket(product);
        }
    }

	/**
	 * A printer, label printer or kitchen display of -1 clears that column to NULL. Child
	 * collections are then reconciled against the database.
	 */
	public final void updateProduct(ProductInfoExt product) throws BasicException {
        // The product already carries its local id, so every statement below targets the existing
        // row.
        m_dlItems.updateItemProduct(product);
		updateProcudtSync(product);
		// The printer, label printer and kitchen display follow the same rule: a remote id
		// resolving to a local printer is written, -1 writes NULL, and an id that does not resolve
		// leaves the column as it was.
		if (product.getPrinterID() != -1) {
			addPrinterProduct(product);
		} else {
			new PreparedSentence(s,"UPDATE PRODUCTS SET printer = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE)
					.exec(new DataParams() {
						@Override
						public void writeValues() throws BasicException {
							setInt(1, null);
							setInt(2, product.getID());
						};
					});
		}

		if (product.getPrinterLabel() != -1) {
			addPrinterLabel(product);
		} else {
			new PreparedSentence(s,"UPDATE PRODUCTS SET printerLabel = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE)
					.exec(new DataParams() {
						@Override
						public void writeValues() throws BasicException {
							setInt(1, null);
							setInt(2, product.getID());
						};
					});
		} 

		if (product.getDisplayKitchen() != -1) {
			addDisplayKitchen(product);
		} else {
			new PreparedSentence(s,"UPDATE PRODUCTS SET display_kitchen = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE)
					.exec(new DataParams() {
						@Override
						public void writeValues() throws BasicException {
							setInt(1, null);
							setInt(2, product.getID());
						};
					});
		} 

		// Each child collection is reconciled against its own table. Screens are skipped unless
		// synchronize_screens is true.
		changeSizeOfProduct(product);
		changeIngredientOfProduct(product);
		changeOptionsOfProduct(product);
        changeItemOfProduct(product);

		if (synchronize_screens) {
			changeScreenProduct(product);
		}

		// Promotions that do not resolve are dropped from the product's list before it is
		// persisted.
		persistPromotionsProduct(product);
        m_dlItems.persistProductDaysOn(product);
        changePricesOfProduct(product);
	}

	/**
	 * Writes REF_WEB as given by the payload. Later non-merge runs find the product by that value.
	 */
	private void addProcudtSync(ProductInfoExt product) throws BasicException {
		new PreparedSentence(s,"UPDATE PRODUCTS SET color = ?, hidden = ?, removed = ?, REF_WEB = ?, APPLY_DISCOUNT = ? WHERE ID = ? ",
				SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setString(1, product.getColor());
						setBoolean(2, product.isHidden());
                        setBoolean(3, product.isRemoved());
						setString(4, product.getRef_web());
						setBoolean(5, product.isApply_discount());
						setInt(6, product.getID());
					};
				});
	}

    /**
     * Unlike the insert variant, this writes order_item and REMOVED_BY_ADMIN and leaves REF_WEB as
     * stored.
     */
    private void updateProcudtSync(ProductInfoExt product) throws BasicException {
        new PreparedSentence(s,"UPDATE PRODUCTS SET color = ?, hidden = ?, removed = ?, order_item = ?, APPLY_DISCOUNT = ?, REMOVED_BY_ADMIN = ? WHERE ID = ? ",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, product.getColor());
                        setBoolean(2, product.isHidden());
                        setBoolean(3, product.isRemoved());
                        setInt(4, product.getOrder_item());
                        setBoolean(5, product.isApply_discount());
                        setBoolean(6, product.isRemoved_by_admin());
                        setInt(7, product.getID());
                    };
                });
    }

	/**
	 * Reconcile in two passes: drop links absent from the payload, then add missing ones and
	 * update matching ones. Each comparison re-queries getGOption, so the cost is links times
	 * payload size in queries.
	 */
	private void changeOptionsOfProduct(ProductInfoExt product) throws BasicException {
		List<SupplementProduct> itemsOptions = m_dlItems.getAllSupplementsByProduct(product.getID());
		for (SupplementProduct itemOption: itemsOptions) {
			int found = -1;
			for (SupplementProduct option: product.getSupplements()) {
                // Example: a stored link to local group 7 is kept when some payload entry's remote
                // id maps to 7. If none maps to 7, the link is deleted. Payload ids that do not
                // resolve return -1, which matches no stored id.
                if (getGOption(String.valueOf(option.getiD())) == itemOption.getiD()) {
					found = 1;
				}
			}

			if (found == -1) {
				deleteOptionOfProduct(itemOption.getiD(), product.getID());
			}
		}

		for (SupplementProduct option: product.getSupplements()) {
			int found = -1;
			for (SupplementProduct itemOption: itemsOptions) {
                if (getGOption(String.valueOf(option.getiD())) == itemOption.getiD()) {
					found = 1;
				}
			}

			// Unmatched entries go to addSupplementProduct, which skips them again if they still
			// have no local id. Matched entries have their existing link updated.
			if (found == -1) {
				addSupplementProduct(option, product.getID());
			} else {

                updateSupplementProduct(option, product.getID());
			}
		}
	}

	/**
	 * Removes the single link between one local group and one product.
	 */
	private void deleteOptionOfProduct(int idGOption, int idProduct) throws BasicException {
		new PreparedSentence(s,"DELETE FROM  ITEM_SUPPLEMENTS WHERE id_supplement = ? AND id_item = ? ",
				SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, idGOption);
						setInt(2, idProduct);
					};
				});
	}

    /**
     * Same two-pass reconciliation for carte links.
     */
    private void changeItemOfProduct(ProductInfoExt product) throws BasicException {
        List<CarteOrderInfo> itemCartes = m_dlItems.getAllCartesByItem(product.getID());
        for (CarteOrderInfo itemCarte: itemCartes) {
            int found = -1;
            for (CarteOrderInfo carte: product.getCartes()) {
                // The payload carte still holds its remote id, so each comparison queries getCarte
                // again.
                int idCarte = getCarte(String.valueOf(carte.getId()));
                if (idCarte == itemCarte.getId()) {
                    found = 1;
                }
            }

            if (found == -1) {
                deleteCarteMenu(itemCarte.getId(), product.getID());
            }
        }

        for (CarteOrderInfo carte: product.getCartes()) {
            int found = -1;
            for (CarteOrderInfo itemCarte: itemCartes) {
                int idCarte = getCarte(String.valueOf(carte.getId()));
                if (idCarte == itemCarte.getId()) {
                    found = 1;
                }
            }

            if (found == -1) {
                addCarteMenu(carte, product.getID());
            } else {

                // A carte that is already linked only has its order and number updated.
                updateCarteMenu(carte, product.getID());
            }
        }
    }

    /**
     * Removes the single CARTE_MENU row for this carte and product.
     */
    private void deleteCarteMenu(int idCarte, int idProduct) throws BasicException {
        new PreparedSentence(s,"DELETE FROM  CARTE_MENU WHERE id_carte = ? AND id_item = ? ",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idCarte);
                        setInt(2, idProduct);
                    };
                });
    }

	public void updateCategory(CategoryInfo category) throws BasicException, SQLException {
        // The category already carries its local id. For a child, PARENTID below is the local
        // parent id that persistCategory set before the call.
        m_dlItems.updateCategory(category, true);
		new PreparedSentence(s, "UPDATE  CATEGORIES SET  PARENTID = ?, order_category = ?, removed = ?, hidden = ?, APPLY_DISCOUNT = ?,  REMOVED_BY_ADMIN = ? WHERE ID = ? ",
				SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, category.getParent_id());
						setInt(2, category.getOrdercategory());
						setBoolean(3, category.isRemoved());
						setBoolean(4, category.isHidden());
						setBoolean(5, category.isApply_discount());
						setBoolean(6, category.isRemoved_by_admin());
						setInt(7, category.getID());
					};
				});
        // Tag links are reconciled by tag number before the products are processed.
        persistTagCatgory(category);
        for (ProductInfoExt product : category.getProducts()) {
			product.setCategoryid(category.getID());
			// Unlike addCategory, removed products are passed on too, so an existing product gets
			// its removed flag updated. persistProduct inserts new ones only when an admin has not
			// removed them.
			persistProduct(product);
		}
    }

	private void updateCarteItem(CarteItemInfo item) throws BasicException {
		// The product is resolved as in addCarteItem. Nothing is written when it has no local id.
		int idItem = getProductID(String.valueOf(item.getId_item()));
		if (idItem != -1) {
			new PreparedSentence(s,"UPDATE CARTE_ITEM SET price = ? WHERE id_carte = ? AND id_item = ?",
					SerializerWriteParams.INSTANCE)
					.exec (new DataParams() {
						@Override
						public void writeValues() throws BasicException {
							setInt(1, item.getId_carte());
							setInt(2, idItem);
							setDouble(3, item.getPrice());
                            setDouble(1, NumericUtils.round(item.getPrice()));
							setInt(2, item.getId_carte());
							setInt(3, idItem);
						};
					});
		}
	}

	/**
	 * Removes one CARTE_ITEM row, identified by local carte id and local product id.
	 */
	private void deleteCarteItem(int idCarte, int idItem) throws BasicException {
		new PreparedSentence(s,"DELETE FROM CARTE_ITEM WHERE id_carte = ? AND id_item = ? ",
				SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, idCarte);
						setInt(2, idItem);
					};
				});
	}

	/**
	 * Carte items are first given the local carte id, then existing rows absent from the payload
	 * are deleted and the rest are added or updated.
	 */
	public final void updateCarte(CarteInfo carte) throws BasicException {
		new PreparedSentence(s, "UPDATE  CARTE SET  name = ?, sizeCarte = ?, removed = ?, REMOVED_BY_ADMIN = ? WHERE id = ?",
				SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setString(1, carte.getName());
						setString(2, carte.getSizeCarte());
						setBoolean(3, carte.isRemoved());
						setBoolean(4, carte.isRemoved_by_admin());
						setInt(5, carte.getId());
					};
				});
		for (CarteItemInfo carteItem: carte.getCarteItems()) {
			// carte.getId() is already local here, set by persistCarte, so every payload item now
			// points at the local carte.
			carteItem.setId_carte(carte.getId());
		}
		List<CarteItemInfo> carteItems = m_dlSales.getCarteItems(carte.getId());
		for (CarteItemInfo carteItem: carteItems) {
			int found = -1;
			for (CarteItemInfo item: carte.getCarteItems()) {
				// Stored rows hold local product ids, so each payload item is resolved before
				// comparison. Example: stored id_item 88 survives when some payload item's remote
				// id maps to 88.
				int idItem = getProductID(String.valueOf(item.getId_item()));
				if (idItem == carteItem.getId_item()) {
					found = 1;
				}
			}
			if (found == -1) {
				// The delete uses the stored row's own ids, which are already local.
				deleteCarteItem(carteItem.getId_carte(), carteItem.getId_item());
			}
		}
		for (CarteItemInfo item: carte.getCarteItems()) {
			int idItem = getProductID(String.valueOf(item.getId_item()));
			int found = -1;
			for (CarteItemInfo carteItem: carteItems) {
				if (idItem == carteItem.getId_item()) {
					found = 1;
				}
			}
			if (found == -1) {
				addCarteItem(item);
			} else {
				updateCarteItem(item);
			}
		}
	}

	/**
	 * Outside merge mode an existing group is updated even when an admin has removed it, so that
	 * flag reaches the local row. Only new groups are held back.
	 */
	private void persistGOption(SupplementInfo option) throws BasicException, SQLException {
        if (merge) {
            if (!option.isRemoved_by_admin()) {
                addGroupeOption(option);
            }
        } else {
            int idGOption = getGOption(String.valueOf(option.getiD()));
            if (idGOption != -1) {
                option.setiD(idGOption);
                updateGroupeOption(option);
            } else {
                if (!option.isRemoved_by_admin()) {
                    addGroupeOption(option);
                }
            }
        }
    }

    /**
     * Same pattern as persistGOption: in merge mode, insert unless an admin removed the carte;
     * otherwise update a carte found by REF_WEB, or insert a new one.
     */
    private void persistCarte(CarteInfo carte) throws BasicException, SQLException {
        if (merge) {
            if (!carte.isRemoved_by_admin()) {
                addCarte(carte);
            }
        } else {
            int idCarte = getCarte(String.valueOf(carte.getId()));
            if (idCarte != -1) {
                carte.setId(idCarte);
                updateCarte(carte);
            } else {
                if (!carte.isRemoved_by_admin()) {
                    addCarte(carte);
                }
            }
        }
    }

	/**
	 * old_id is captured before the id is replaced by the local one, because children in
	 * all_categories still point at the remote parent id. Children are visited only when the
	 * category resolved to a local id and is itself a root. Each child is marked synchronised so
	 * it is not persisted twice.
	 */
	private void persistCategory(CategoryInfo category) throws BasicException, SQLException {
		int old_id = category.getID();
		int idCategory = -1;
		if (merge) {
			if (!category.isRemoved_by_admin()) {
				idCategory = addCategory(category);
			}
		} else {
			// The remote id is looked up as REF_WEB. When found, the category's id becomes the
			// local one before updateCategory.
			idCategory = getCategory(String.valueOf(category.getID()));
            if (idCategory != -1) {
                category.setID(idCategory);
                updateCategory(category);
            } else {
                if (!category.isRemoved_by_admin()) {
                    idCategory = addCategory(category);
                }
            }
		}

		// A child whose own children exist is persisted with parent_id already set to a local id,
		// so this branch does not recurse further for it.
		if (idCategory != -1 && category.getParent_id() == -1) {
			for (CategoryInfo sub_category: all_categories) {
				if (old_id == sub_category.getParent_id() && !sub_category.isSynchronized_category()) {
					sub_category.setParent_id(idCategory);
					sub_category.setSynchronized_category(true);
					persistCategory(sub_category);
				}
			}
		}
	}

	/**
	 * Lists categories left by earlier synchronisations that are still active. refreshCategories
	 * deletes the ones the payload no longer contains.
	 */
	private List<CategoryInfo> getOldCategories() throws BasicException {
    	return new PreparedSentence(s,  m_dlSales.requestCategory + 
        		"WHERE C.REMOVED_BY_ADMIN = 0 AND C.removed = 0 AND REF_WEB IS NOT NULL " , null, 
                CategoryInfo.getSerializerRead()).list();
    }

	/**
	 * Order matters: screens, tags, printers, sub-option groups, option groups and promotions are
	 * persisted first, so that categories, products and cartes can resolve their local ids.
	 * Sub-supplement links and product cross links come last. infos holds, by index: 0 categories,
	 * 1 menu categories, 2 option groups, 3 cartes, 4 printers, 5 sub-option groups, 6 promotions,
	 * 7 screens, 8 tags. Indices 5 to 8 may be null, and 8 absent (CarteParser gives 8).
	 */
	public void persistGlobal(Object[] infos, boolean remote_synchro, boolean merge) throws BasicException, SQLException {

        // Per-run caches are cleared so ids from a previous run cannot be resolved. all_categories
        // is not cleared here and keeps growing across runs.
        products.clear();
        ids_produts.clear();
        ids_groupeOptions.clear();
        ids_groupeSubOptions.clear();
        ids_options.clear();
        ids_promotions.clear();
        supplements.clear();
        ids_cartes.clear();

		this.remote_synchro = remote_synchro;
		this.merge = merge;
        // Unchecked casts: the payload array must hold the types listed in the method comment, or
        // a ClassCastException is thrown here or when the elements are used.
        HashMap<Integer, CategoryInfo> categories = (HashMap<Integer, CategoryInfo>) infos[0];
        HashMap<Integer, CategoryInfo> categoriesMenu = (HashMap<Integer, CategoryInfo>) infos[1];
		// Children can sit in either map, so both feed the list that persistCategory scans.
		all_categories.addAll(categories.values());
		all_categories.addAll(categoriesMenu.values());

        List<SupplementInfo> options = (List<SupplementInfo>) infos[2];
        List<CarteInfo> cartes = (List<CarteInfo>)  infos[3];
        printers = (HashMap<Integer, PrinterInfo>) infos[4];
        List<GroupSubSupplementInfo> groupsSubOptions = (infos[5] != null)? (List<GroupSubSupplementInfo>) infos[5] : null;
		List<PromotionInfo> promotions = (infos[6] != null)? (List<PromotionInfo>) infos[6] : null;
        // Local categories whose REF_WEB is absent from both incoming maps are deleted before
        // anything is inserted.
        refreshCategories(categories, categoriesMenu);
        // Local tax ids are set on every payload product before any product is stored, so both
        // inserts and updates carry them.
        assignTaxToProduct(categories, categoriesMenu);

		// The local printers are read before any printer from this run is added, so the count
		// reflects the state before the run.
		List<PrinterInfo> oldPrinters = m_dlSales.getPrinters();
		List<LocalScreen> screens = (infos[7] != null)? (List<LocalScreen>) infos[7] : null;
        // The length check accepts arrays built without the tags slot.
        List<TagInfo> tags = (infos.length > 8 && infos[8] != null)? (List<TagInfo>) infos[8] : null;
		// Printers are matched by REF_WEB only when synchronize_printers is true. It is false in
		// merge mode, and for a remote synchro when more than one local printer already exists, so
		// such printers are matched by NAME instead.
		synchronize_printers = (remote_synchro && oldPrinters != null && oldPrinters.size() > 1) || merge ? false : true;
		// Screens are synchronised on every local run, and on a remote run only when the payload
		// carries a screen list.
		synchronize_screens =  (!remote_synchro || screens != null)? true : false;

		// Screens are stored before any product or option, because product screen links look up
		// local screens by number.
		if (synchronize_screens && screens != null) {
			for (LocalScreen screen: screens) {
				persistScreen(screen);
			}
		}

		// Tags are stored before categories, because category tag links need a local tag with the
		// same number.
		if (tags != null){
            for (TagInfo tag: tags){
                persistTag(tag);
            }
        }

		// When this is false no printer is written. Products and option groups still resolve
		// printers by NAME through getPrinter.
		if (synchronize_printers) {
			for (PrinterInfo printer: printers.values()) {
				persistPrinter(printer);
			}
		}
        // Sub-option groups come before option groups, because addOption links each option to its
        // sub-option groups through getGroupSubOption.
        if (groupsSubOptions != null){
            for (GroupSubSupplementInfo groupSubOption: groupsSubOptions) {
                persistGroupSubOption(groupSubOption);
            }
        }

		// Option groups and their options are stored before categories, so product ingredient and
		// supplement links can resolve.
		for (SupplementInfo option: options) {
			persistGOption(option);
		}

		// Promotions are stored before products, so addPromotionProduct and
		// persistPromotionsProduct can resolve them.
		if (promotions != null) {
			for (PromotionInfo promotion: promotions) {
				persistPromotion(promotion);
			}
		}

		// Only root categories, with parent -1, start here; persistCategory recurses into their
		// children.
		for (CategoryInfo category: categories.values()) {
			if (category.getParent_id() == -1) {
				persistCategory(category);
			}
		}

        // Cartes follow the main categories, so their items can resolve products of those
        // categories. They precede the menu categories, so products there can link to cartes added
        // in this run.
        for (CarteInfo carte: cartes) {
            persistCarte(carte);
        }

        // Menu categories are handled like the main ones and may link to the cartes stored just
        // above.
        for (CategoryInfo categoryMenu: categoriesMenu.values()) {
            if (categoryMenu.getParent_id() == -1) {
                persistCategory(categoryMenu);
            }
        }

        // Sub-supplement links are written after every option exists. Groups marked removed are
        // left out.
        if (groupsSubOptions != null) {
            for (GroupSubSupplementInfo groupSubOption: groupsSubOptions) {
                if (!groupSubOption.isRemoved()) {
                    persistSubSupplement(groupSubOption);
                }
            }
        }

		// Additional sales and sub products can only be linked after every category has been
		// persisted, because a referenced product may belong to a category processed later.
		for (ProductInfoExt product: products) {
			for (ProductInfoExt additional_sale: product.getAdditional_sales()) {
				// Source items still carry their remote ids here; each is swapped for the local id
				// recorded in ids_produts, or -1 when that product was not synchronised in this
				// run.
				Integer id_additional_sale = ids_produts.get(String.valueOf(additional_sale.getID()));
                additional_sale.setID((id_additional_sale != null)? id_additional_sale: -1);
			}
			for (ProductInfoExt sub_product: product.getSub_products()) {
				Integer id_sub_product = ids_produts.get(String.valueOf(sub_product.getID()));
                sub_product.setID((id_sub_product != null)? id_sub_product: -1);
			}
			// Both lists now hold local ids, or -1 for products outside this run, when handed to
			// DataLogicItems.
			m_dlItems.persistAdditionalSales(product);
			m_dlItems.persistSubProducts(product);
		}
        // Options store the remote id of their product; it becomes the local id from ids_produts,
        // or 0 when the product is unknown. This must run after all products are persisted.
        for (SupplementItemInfo supplement: supplements) {
            int id_product = (ids_produts.get(String.valueOf(supplement.getId_product())) != null) ? ids_produts.get(String.valueOf(supplement.getId_product())) : 0;
            supplement.setId_product(id_product);
            m_dlItems.updateProductSupplement(supplement);
        }
        // Marks the end of the run on standard output.
        System.out.println("+++++++++++++++ end synchronisation");
    }

    /**
     * Deletion is keyed on REF_WEB only. Example: a local category with REF_WEB "12" survives when
     * either map has a category with id 12; otherwise it is deleted. The check runs in merge mode
     * as well.
     */
    private void refreshCategories(HashMap<Integer, CategoryInfo> categories, HashMap<Integer, CategoryInfo> categoriesMenu) throws BasicException {
        for (CategoryInfo oldCategory: getOldCategories()) {
            int found = -1;
            for (CategoryInfo category: categories.values()) {
                if ((String.valueOf(category.getID())).equals(oldCategory.getRef_web())) {
                    found = 1;
                }
            }
            for (CategoryInfo category: categoriesMenu.values()) {
                if ((String.valueOf(category.getID())).equals(oldCategory.getRef_web())) {
                    found = 1;
                }
            }

            if (found == -1) {
                m_dlSales.deleteCategory(oldCategory.getID());
            }
        }
    }
	private void changeIngredientOfProduct(ProductInfoExt product) throws BasicException {
		List<ItemIngredientInfo> itemsIngredients = m_dlSales.getItemsIngredients(product.getID());
		for (ItemIngredientInfo itemIngredient: itemsIngredients) {
			int found = -1;
			for (SupplementItemInfo ingredient: product.getIngredients()) {
				// Stored links hold local option ids, so each payload ingredient is resolved
				// through getOption before comparison.
				if (getOption(String.valueOf(ingredient.getiD())) == itemIngredient.getId_supplement_item()) {
					found = 1;
				}
			}
			if (found == -1) {
				deleteIngredientOfProduct(itemIngredient.getId_supplement_item(), product.getID());
			}
		}

		for (SupplementItemInfo ingredient: product.getIngredients()) {
			int found = -1;
			for (ItemIngredientInfo itemIngredient: itemsIngredients) {
				if (getOption(String.valueOf(ingredient.getiD())) == itemIngredient.getId_supplement_item()) {
					found = 1;
				}
			}
			// Ingredient links that already exist are left unchanged. Only missing ones are added,
			// and stale ones were dropped above.
			if (found == -1) {
				addIngredientProduct(ingredient, product.getID());
			}
		}
	}

	/**
	 * Removes one ingredient link for this product.
	 */
	private void deleteIngredientOfProduct(int id_supplement_item, int idProduct) throws BasicException {
		new PreparedSentence(s,"DELETE FROM ITEM_INGREDIENTS WHERE id_supplement_item = ? AND id_item = ?  ",
				SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, id_supplement_item);
						setInt(2, idProduct);
					};
				});
	}

	/**
	 * Printer id 1 is never synchronised.
	 */
	private void persistPrinter(PrinterInfo printer) throws BasicException {
		if (printer.getId() != 1) {
            if (merge) {
                addPrinter(printer);
            } else {
                // persistGlobal calls this only while synchronize_printers is true, so the lookup
                // here is by REF_WEB.
                int idPrinter = getPrinter(printer);
                if (idPrinter != -1) {
                    printer.setId(idPrinter);
                    // Name, type, IP, ticket settings and typePrinter are overwritten. REF_WEB
                    // stays as stored.
                    updatePrinter(printer);
                } else {
                    addPrinter(printer);
                }
            }
		}
	}

	private void updatePrinter(PrinterInfo printer) throws BasicException {
	new PreparedSentence(s,"UPDATE PRINTER SET NAME = ?, TYPE = ?, IP = ?, WITH_TICKET = ?, NUMBER_TICKET = ?, typePrinter = ? WHERE ID = ?",
				SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setString(1, printer.getName());
						setString(2, printer.getType());
						setString(3, printer.getIp());
						setInt(4, printer.getWith());
						setInt(5, printer.getNumber());
						setString(6, printer.getTypePrinter());
						setInt(7, printer.getId());
					};
				});
	}

	/**
	 * The payload printer's id is stored as REF_WEB, so REF_WEB matching finds this row in later
	 * runs.
	 */
	private void addPrinter(PrinterInfo printer) throws BasicException{
		new PreparedSentence(s,"INSERT INTO PRINTER(NAME, TYPE, IP, WITH_TICKET, NUMBER_TICKET, typePrinter, REF_WEB) VALUES(?,?,?,?,?,?,?)",
				SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setString(1, printer.getName());
						setString(2, printer.getType());
						setString(3, printer.getIp());
						setInt(4, printer.getWith());
						setInt(5, printer.getNumber());
						setString(6, printer.getTypePrinter());
						setString(7, String.valueOf(printer.getId()));
					};
				});
	}

	/**
	 * Sizes are matched by name, tariff and product. An unmatched size gets id -1, which
	 * persistSizesProduct receives as is.
	 */
	private void changeSizeOfProduct(ProductInfoExt product) throws BasicException {
        if (product.getListSizes() != null) {
            for (ProductSizeInfo productSize: product.getListSizes()) {
                // The remote size id is kept as ref_synchro before the id is replaced. Example:
                // size "Large" at tariff 2 on product 88 takes the local row's id, and a new size
                // gets -1.
                String ref_synchro = String.valueOf(productSize.getID());
                int idProductSize = getProductSizeByName(productSize.getName(), productSize.getTariff(), product.getID());
                productSize.setID(idProductSize);
                productSize.setRef_synchro(ref_synchro);
            }
            m_dlItems.persistSizesProduct(product);
        }
    }

	/**
	 * The product holds a remote printer id. The column is written only when that id resolves to a
	 * local printer.
	 */
	private void addPrinterProduct(ProductInfoExt product) throws BasicException {
		int idPrinter = getPrinter(printers.get(product.getPrinterID()));
		if (idPrinter != -1) {
			new PreparedSentence(s,"UPDATE PRODUCTS SET printer = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE)
					.exec(new DataParams() {
						@Override
						public void writeValues() throws BasicException {
							setInt(1, idPrinter);
							setInt(2, product.getID());
						};
					});
		}
	}

	/**
	 * Same resolution as addPrinterProduct, applied to the printerLabel column.
	 */
	private void addPrinterLabel(ProductInfoExt product) throws BasicException {
		int idPrinter = getPrinter(printers.get(product.getPrinterLabel()));
		if (idPrinter != -1) {
			new PreparedSentence(s,"UPDATE PRODUCTS SET printerLabel = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, idPrinter);
						setInt(2, product.getID());
					};
				});
		}
	}

	/**
	 * Same resolution as addPrinterProduct, applied to the display_kitchen column.
	 */
	private void addDisplayKitchen(ProductInfoExt product) throws BasicException {
		int idPrinter = getPrinter(printers.get(product.getDisplayKitchen()));
		if (idPrinter != -1) {
			new PreparedSentence(s,"UPDATE PRODUCTS SET display_kitchen = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setInt(1, idPrinter);
						setInt(2, product.getID());
					};
				});
		}
	}

	/**
	 * Both maps are processed, so products in menu categories get local tax ids too.
	 */
	private void assignTaxToProduct(HashMap<Integer, CategoryInfo> categories, HashMap<Integer, CategoryInfo> categoriesMenu) throws BasicException {
		assignTax(categories);
		assignTax(categoriesMenu);
	}

	/**
	 * When a product's rate has no local tax, the default rate_tax of 0.055 is tried. If that also
	 * fails, the product keeps its previous tax id.
	 */
	private void assignTax(HashMap<Integer, CategoryInfo> categories) throws BasicException {
		for (CategoryInfo category: categories.values()) {
			for (ProductInfoExt product: category.getProducts()) {
				TaxInfo tax = m_dlSales.getTaxByRate(product.getRate_tax());
				if (tax == null) {
					tax = m_dlSales.getTaxByRate(rate_tax);
				}
				if (tax != null) {
					product.setTaxCategoryID(tax.getId());
				}
                // The same fallback is applied to the rates read by getRate_tax_emp and
                // getRate_tax_lv, setting taxemp and taxlv.
                TaxInfo tax_emp = m_dlSales.getTaxByRate(product.getRate_tax_emp());
                if (tax_emp == null) {
                    tax_emp = m_dlSales.getTaxByRate(rate_tax);
                }
                if (tax_emp != null) {
                    product.setTaxemp(tax_emp.getId());
                }

                TaxInfo tax_lv = m_dlSales.getTaxByRate(product.getRate_tax_lv());
                if (tax_lv == null) {
                    tax_lv = m_dlSales.getTaxByRate(rate_tax);
                }
                if (tax_lv != null) {
                    product.setTaxlv(tax_lv.getId());
                }
			}
		}
	}


	/**
	 * In merge mode the new option is cached by REF_WEB; the clone is queued for the product-id
	 * fix-up.
	 */
	public final void addOption(SupplementItemInfo option) throws BasicException, SQLException{

		// The returned option carries the new local id. The cache, the clone and every child link
		// below use it.
		option = m_dlSales.addOption(option, true);
		if (merge) {
			ids_options.put(option.getRef_web(), option.getiD());
		}
		supplements.add((SupplementItemInfo) option.clone());
		if (option.getScreen() != null && option.getScreen().size() > 0) {
            for (ScreenSupplementItem screenOption: option.getScreen()) {
                // Screen links take the local option id. Their own remote id becomes REF_WEB
                // inside addScreenIngredient.
                screenOption.setId_supplement(option.getiD());
                addScreenIngredient(screenOption);
            }
        }
    if (option.getSupplementPrices() != null && option.getSupplementPrices().size() > 0) {
        for (SupplementPriceInfo supplementPrice: option.getSupplementPrices()) {
            supplementPrice.setId_supplement(option.getiD());
            // The price's remote id is stored as ref_synchro, so persistSupplementPrice can find
            // and update it in later runs.
            supplementPrice.setRef_synchro(String.valueOf(supplementPrice.getId()));
            m_dlItems.addSupplementPrices(supplementPrice);
        }
    }

	if (option.getGroupsSubSupplement() != null && !option.getGroupsSubSupplement().isEmpty()){
	    for (GroupSubSupplementInfo groupSubSupplementInfo: option.getGroupsSubSupplement()){
            // Links to sub-option groups resolve only for groups stored earlier, which
            // persistGlobal does before option groups.
            addGroupSubOption(groupSubSupplementInfo, option);
        }
    }

	}

    /**
     * Stores the remote screen link id as REF_WEB. getScreenSupplementItem uses it when
     * reconciling option screens.
     */
    private void addScreenIngredient(ScreenSupplementItem screen) throws BasicException{
        new PreparedSentence(s, "INSERT INTO SCREENS_SUPPLEMENT(ID_SUPPLEMENT, ID_SCREEN, NAME_SCREEN, REF_WEB) VALUES(?,?,?,?)",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, screen.getId_supplement());
                        setInt(2, screen.getId_screen());
                        setString(3, screen.getName_screen());
                        setString(4, String.valueOf(screen.getId()));
                    };
                });
    }

    /**
     * Same as addScreenIngredient, for the screen links of an option group. getScreenSupplement
     * reads their REF_WEB.
     */
    private void addScreenGroupeSupplement(ScreenSupplementInfo screen) throws BasicException{
        new PreparedSentence(s, "INSERT INTO SCREENS_GROUP_SUPPLEMENT(ID_GROUP_SUPPLEMENT, ID_SCREEN, NAME_SCREEN, REF_WEB) VALUES(?,?,?,?)",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, screen.getId_supplement());
                        setInt(2, screen.getId_screen());
                        setString(3, screen.getName_screen());
                        setString(4, String.valueOf(screen.getId()));
                    };
                });
    }

	/**
	 * Product screens are matched on screen number, not on REF_WEB. Links with a matching number
	 * are left unchanged, and new ones need a local screen with that number.
	 */
	private void changeScreenProduct(ProductInfoExt product) throws BasicException {
		List<ScreenProduct> screensProduct = m_dlItems.getScreenByProduct(product.getID());
		for (ScreenProduct oldScreen: screensProduct) {
			int found = -1;
			for (ScreenProduct screen: product.getScreens()) {
				if (screen.getNumber_screen() == oldScreen.getNumber_screen()) {
					found = 1;
				}
			}
			if (found == -1) {
				m_dlItems.deleteScreenProduct(oldScreen.getId_product(), oldScreen.getId_screen());
			}
		}

		for (ScreenProduct screen: product.getScreens()) {
			int found = -1;
			for (ScreenProduct oldScreen: screensProduct) {
				if (screen.getNumber_screen() == oldScreen.getNumber_screen()) {
					found = 1;
				}
			}
			if (found == -1) {
				screen.setId_product(product.getID());
				LocalScreen localScreen = mLocalScreenService.findByNumber(screen.getNumber_screen());
				if (localScreen != null) {
					screen.setId_screen(localScreen.getId());
					screen.setName_screen(localScreen.getName());
					m_dlItems.addScreenProduct(screen);
				}
			}
		}
	}

	/**
	 * Screens are matched through their REF_WEB lookup, so a screen never stored locally counts as
	 * new.
	 */
	private void changeScreenSupplement(SupplementItemInfo supplement) throws BasicException {
		List<ScreenSupplementItem> screensSupplement = dlProduct.getScreenByIngredient(supplement.getiD());
		for (ScreenSupplementItem oldScreen: screensSupplement) {
			int found = -1;
			for (ScreenSupplementItem screen: supplement.getScreen()) {
                if (getScreenSupplementItem(String.valueOf(screen.getId())) == oldScreen.getId()) {
					found = 1;
				}
			}
			if (found == -1) {
				dlProduct.deleteIngredientScreen(oldScreen);
			}
		}

		// Missing links are inserted with the local option id. Matching links are left as they
		// are.
		for (ScreenSupplementItem screen: supplement.getScreen()) {
			int found = -1;
			for (ScreenSupplementItem oldScreen: screensSupplement) {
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
     * Same two-pass reconciliation as changeScreenSupplement, applied to group screens through
     * SCREENS_GROUP_SUPPLEMENT.
     */
    private void changeScreenGSupplement(SupplementInfo supplement) throws BasicException {
        List<ScreenSupplementInfo> screensSupplement= dlProduct.getScreenByGoption(supplement.getiD());
        for (ScreenSupplementInfo oldScreen: screensSupplement) {
            int found = -1;
            for (ScreenSupplementInfo screen: supplement.getScreens()) {
                if (getScreenSupplement(String.valueOf(screen.getId())) == oldScreen.getId()) {
                    found = 1;
                }
            }
            if (found == -1) {
                dlProduct.deleteSupplementScreen(oldScreen);
            }
        }

        for (ScreenSupplementInfo screen: supplement.getScreens()) {
            int found = -1;
            for (ScreenSupplementInfo oldScreen: screensSupplement) {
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

    public final int getScreenProduct(String ref_web) throws BasicException {
		Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM SCREENS_PRODUCT WHERE REF_WEB = ? ", 
				SerializerWriteString.INSTANCE,
		    	new SerializerReadBasic(new Datas[] { Datas.INT })).find(ref_web);
		return iD != null ? (int) iD[0] : -1;
	}

	/**
	 * Resolves an option screen link by the REF_WEB that addScreenIngredient stored.
	 */
	public final int getScreenSupplementItem(String ref_web) throws BasicException {
		Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM SCREENS_SUPPLEMENT WHERE REF_WEB = ? ", 
				SerializerWriteString.INSTANCE,
		    	new SerializerReadBasic(new Datas[] { Datas.INT })).find(ref_web);
		return iD != null ? (int) iD[0] : -1;
	}
	/**
	 * Resolves a group screen link by the REF_WEB that addScreenGroupeSupplement stored.
	 */
	public final int getScreenSupplement(String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM SCREENS_GROUP_SUPPLEMENT WHERE REF_WEB = ? ",
                SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[] { Datas.INT })).find(ref_web);
        return iD != null ? (int) iD[0] : -1;
    }

    /**
     * Returns an empty string when no user has this reference.
     */
    public final String getUser(String ref_web) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM PEOPLE WHERE REF_SYNCHRO = ? ",
                SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[] { Datas.STRING })).find(ref_web);
        return iD != null ? (String) iD[0] : "";
    }

    /**
     * Checks presence by local id only. It is used for the built-in users, which have no
     * REF_SYNCHRO.
     */
    private boolean existUser(String idUser) throws BasicException{
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM PEOPLE WHERE ID = ? ",
                SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[] { Datas.STRING })).find(idUser);
        return iD != null;
    }

    /**
     * Ids in ids_user ("0", "1", "2") are local built-in users and are only updated when present,
     * never inserted. Other users are found by REF_SYNCHRO; new ones get a random UUID as id and
     * keep the remote id as REF_SYNCHRO.
     */
    private void persistUser(User user) throws BasicException{
        if (!ids_user.contains(user.getId())) {
            String idUser = getUser(user.getId());
            // A user found by REF_SYNCHRO takes the local id before the update, so the update and
            // the permissions target the existing row.
            if (!idUser.isEmpty()){
                user.setId(idUser);
                updateUser(user);
            } else if (!user.isRemoved()) {
                user.setRef_synchro(user.getId());
                addUser(user);
            }
        } else {
        	System.out.println("exist");
            if (existUser(user.getId())){
                updateUser(user);
            }
        }
    }

    /**
     * Hands the user's permission list to DataLogicAdmin, which stores it against the user's
     * current id.
     */
    private void persistPermission(User user) throws BasicException {
        dlUser.persistPermission(user, user.getPermissions());
    }

    /**
     * Each listed column, APPPASSWORD included, is overwritten with the payload value, located by
     * the local id. Permissions follow.
     */
    private void updateUser(User user) throws BasicException{
	new PreparedSentence(s, "UPDATE  PEOPLE SET NAME = ?, APPPASSWORD = ?, ROLE = ?, removed = ?, fingerprint = ?, EMAIL = ? WHERE ID = ?",
				SerializerWriteParams.INSTANCE)
				.exec(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						setString(1, user.getName());
						setString(2, user.getPassword());
						setString(3, user.getRole());
						setBoolean(4, user.isRemoved());
						setString(5, user.getFingerprint());
						setString(6, user.getEmail());
						setString(7, user.getId());
					};
				});
		persistPermission(user);
	}

    private void addUser(User user) throws BasicException{
        // The new id is generated before insertion, so the user row and its permission rows share
        // it. Example: remote id "u17" becomes REF_SYNCHRO "u17" while ID is a random UUID.
        user.setId(UUID.randomUUID().toString());
        dlUser.addUser(user);
        for (Permission permission: user.getPermissions()){
            dlUser.addPermissionUser(permission, user);
        }
        // REF_SYNCHRO is written in a separate update after insertion. persistUsers relies on it
        // to keep the user.
        new PreparedSentence(s,"UPDATE PEOPLE SET REF_SYNCHRO = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, user.getRef_synchro());
                        setString(2, user.getId());
                    };
                });
    }

	/**
	 * After persisting, local users with no REF_SYNCHRO are deleted, except the built-in ids.
	 */
	public void persistUsers(List<User> users) throws BasicException{
        for (User user: users){
            persistUser(user);
        }
        // Users are read after the payload is persisted, so users added in this run already have
        // REF_SYNCHRO and are kept.
        List<User> oldUsers =  dlUser.getUsers();
        for (User oldUser: oldUsers){
            if (!ids_user.contains(oldUser.getId()) && (oldUser.getRef_synchro() == null || oldUser.getRef_synchro().isEmpty())){
                dlUser.deleteUser(oldUser.getId());
            }
        }
    }

	/**
	 * Stale photos are deleted first; photos already present by REF_SYNCH are then skipped, so an
	 * existing photo's path is never updated.
	 */
	public void persistPhoto(Object[] infos) throws BasicException, SQLException {
		// Index 0 holds advertising photos, 1 home photos and 2 dual-screen photos. deleteOldPhoto
		// takes home photos first, so its argument order differs from the index order.
		List<PhotoDispaly> photosPub = (List<PhotoDispaly>) infos[0];
		List<PhotoDispaly> photosHome = (List<PhotoDispaly>) infos[1];
		List<PhotoDispaly> photosDualScreen = (List<PhotoDispaly>) infos[2];
        deleteOldPhoto(photosHome, photosPub, photosDualScreen);

        for (PhotoDispaly photoPub: photosPub) {
			// Each list goes to a fixed table name. Only these three names reach the SQL built by
			// getPhoto and addPhoto.
			persistPhoto(photoPub,"PHOTO_PUB_BORNE");
		}

		for (PhotoDispaly photoHome: photosHome) {
			persistPhoto(photoHome,"PHOTO_HOME_BORNE");
		}

		for (PhotoDispaly photoDualScreen: photosDualScreen) {
			persistPhoto(photoDualScreen,"PHOTO_DISPLAY");
		}

    }

	/**
	 * table_name is concatenated into SQL, so callers pass only the fixed photo table names used
	 * in this class.
	 */
	private int getPhoto(String ref_web, String table_name) throws BasicException {
    	Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM " + table_name + " WHERE REF_SYNCH = ? ", 
				SerializerWriteString.INSTANCE,
		    	new SerializerReadBasic(new Datas[] { Datas.INT })).find(ref_web);
		return iD != null ? (int) iD[0] : -1;
    }

	/**
	 * Inserts the photo only when its table has no row with this REF_SYNCH.
	 */
	private void persistPhoto(PhotoDispaly photoPub, String name_table) throws BasicException {
        int idPhoto = getPhoto(String.valueOf(photoPub.getId()), name_table);
        if (idPhoto == -1) {
			addPhoto(photoPub, name_table);
        }
    }

    /**
     * Stores the photo path with the remote id as REF_SYNCH, which getPhoto and deleteOldPhoto
     * match on.
     */
    private void addPhoto(PhotoDispaly photo, String table_name) throws BasicException{
        new PreparedSentence(s,"INSERT INTO " + table_name + "(path, REF_SYNCH) VALUES(?, ?)",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, photo.getPath());
                        setString(2, String.valueOf(photo.getId()));
                    };
                });
    }

    /**
     * Each table is checked the same way. Example: a stored row with REF_SYNCH "31" is deleted
     * unless the matching list holds a photo with id 31. Each table uses its own DataLogicSales
     * delete method.
     */
    private void deleteOldPhoto(List<PhotoDispaly> photosHome, List<PhotoDispaly> photosPub, List<PhotoDispaly> photosDualScreen) throws BasicException {
	    // home photos
        for (PhotoDispaly oldPhoto: getOldPhoto("PHOTO_HOME_BORNE")) {
            int found = -1;
            for (PhotoDispaly photo: photosHome) {
                if ((String.valueOf(photo.getId())).equals(oldPhoto.getRef_synch())) {
                    found = 1;
                }
            }

            if (found == -1) {
                m_dlSales.deleteHomeBornePhoto(oldPhoto.getId());
            }
        }

        //pub photo
        for (PhotoDispaly oldPhoto: getOldPhoto("PHOTO_PUB_BORNE")) {
            int found = -1;
            for (PhotoDispaly photo: photosPub) {
                if ((String.valueOf(photo.getId())).equals(oldPhoto.getRef_synch())) {
                    found = 1;
                }
            }

            if (found == -1) {
                m_dlSales.deletePubPhoto(oldPhoto.getId());
            }
        }

        //dual screen photo
        for (PhotoDispaly oldPhoto: getOldPhoto("PHOTO_DISPLAY")) {
            int found = -1;
            for (PhotoDispaly photo: photosDualScreen) {
                if ((String.valueOf(photo.getId())).equals(oldPhoto.getRef_synch())) {
                    found = 1;
                }
            }

            if (found == -1) {
                m_dlSales.deletePhoto(oldPhoto.getId());
            }
        }
    }

    /**
     * Only rows with a REF_SYNCH are returned, so photos added locally are never deleted by
     * synchronisation.
     */
    public final List<PhotoDispaly> getOldPhoto(String table_name) throws BasicException {
    	return new PreparedSentence(s,  "SELECT ID, path, REF_SYNCH FROM " + table_name + " WHERE REF_SYNCH IS NOT NULL ", null, 
				PhotoDispaly.getSerializerRead()).list();
    }

    /**
     * Resolves an option price by the ref_synchro that addOption or persistSupplementPrice stored.
     */
    public final int getSupplementPrice(String ref_synchro) throws BasicException {
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM SUPPLEMENT_ITEM_PRICES WHERE REF_SYNCHRO = ? ",
                SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[] { Datas.INT })).find(ref_synchro);
        return iD != null ? (int) iD[0] : -1;
    }

    /**
     * Deletes every price of this option and order type except the one with the given ref_synchro.
     */
    public void deleteOldSupplementPricesT(int id_supplement, String type_order, String ref_synchro) throws BasicException{
        new PreparedSentence(s,"DELETE FROM SUPPLEMENT_ITEM_PRICES  WHERE SUPPLEMENT_ID = ? and TYPE_ORDER = ? and REF_SYNCHRO <> ?",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, id_supplement);
                        setString(2, type_order);
                        setString(3, ref_synchro);

                    };
                });
    }
    /**
     * Prices are matched by REF_SYNCHRO; new ones take the remote id as that reference.
     */
    private void persistSupplementPrice(SupplementItemInfo item) throws BasicException {
        if (item.getSupplementPrices() != null && item.getSupplementPrices().size() > 0)  {
            for (SupplementPriceInfo supplementPrice: item.getSupplementPrices()) {
                int idSupplementPrice = getSupplementPrice(String.valueOf(supplementPrice.getId()));
                if (idSupplementPrice != -1) {
                    // Existing prices are updated under their local id. For new ones, the id still
                    // holds the remote value when it is copied into ref_synchro.
                    supplementPrice.setId(idSupplementPrice);
                    m_dlItems.updateSupplementPrices(supplementPrice);
                } else {
                    supplementPrice.setId_supplement(item.getiD());
                    supplementPrice.setRef_synchro(String.valueOf(supplementPrice.getId()));
                    m_dlItems.addSupplementPrices(supplementPrice);
                }
            }
        }
    }

    /**
     * Same cache rule as the other lookups: ids_groupeSubOptions in merge mode, otherwise
     * GROUPE_SUB_SUPPLEMENTS by REF_SYNCHRO.
     */
    public final int getGroupSubOption(String ref_synchro) throws BasicException{
        if (merge) {
            Integer idGroupSubOption = ids_groupeSubOptions.get(ref_synchro);
            return idGroupSubOption != null ? idGroupSubOption : -1;
        } else {
            Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM GROUPE_SUB_SUPPLEMENTS WHERE REF_SYNCHRO = ? ",
                    SerializerWriteString.INSTANCE,
                    new SerializerReadBasic(new Datas[] { Datas.INT })).find(ref_synchro);
            return iD != null ? (int) iD[0] : -1;
        }
    }

    /**
     * REF_SYNCHRO is set to the remote id before either branch. In merge mode removed groups are
     * skipped and the id after insertion is cached.
     */
    private void persistGroupSubOption(GroupSubSupplementInfo groupSubOption) throws BasicException, SQLException{
    	groupSubOption.setRef_synchro(String.valueOf(groupSubOption.getId()));
        if (merge) {
            if (!groupSubOption.isRemoved()) {
                m_dlItems.addGroupSubSupplement(groupSubOption, false);
                // The group's id is cached as it stands once addGroupSubSupplement returns.
                ids_groupeSubOptions.put(groupSubOption.getRef_synchro(), groupSubOption.getId());
            }
        } else {
            int id = getGroupSubOption(groupSubOption.getRef_synchro());
            if (id != -1) {
                groupSubOption.setId(id);
                // An existing group is updated even when marked removed, so the flag reaches the
                // local row. Only new groups are held back.
                m_dlItems.updateGroupSubSupplement(groupSubOption, false);
            } else {
                if (!groupSubOption.isRemoved()) {
                    m_dlItems.addGroupSubSupplement(groupSubOption, false);
                }
            }
        }
    }

    /**
     * The link between a sub-option group and the option is created only when the group has a
     * local id.
     */
    private void addGroupSubOption(GroupSubSupplementInfo groupSubSupplement, SupplementItemInfo supplement) throws BasicException{
        int idGroupSubOption = getGroupSubOption(String.valueOf(groupSubSupplement.getId()));
        if (idGroupSubOption != -1){
            groupSubSupplement.setId(idGroupSubOption);
            m_dlItems.addSupplementGroup(groupSubSupplement, supplement);
        }
    }

    /**
     * Groups without a local id are dropped from the option's list before it is persisted.
     */
    private void persistSupplementGroup(SupplementItemInfo option) throws BasicException{
	    List<GroupSubSupplementInfo> groupsSubOption = new ArrayList<>();
	    // With a null list nothing is persisted, and the option's existing sub-option links stay
	    // as they are.
	    if (option.getGroupsSubSupplement() != null){
            for (GroupSubSupplementInfo groupSubSupplement: option.getGroupsSubSupplement()) {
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
     * Only sub-supplements with a local id are kept.
     */
    private void persistSubSupplement(GroupSubSupplementInfo groupSubSupplement) throws BasicException{
	    List<SupplementItemInfo> sub_supplemets = new ArrayList<>();
	    for (SupplementItemInfo supplement: groupSubSupplement.getSupplements()) {
	        int idSupplement = getOption(String.valueOf(supplement.getiD()));
            if (idSupplement != -1){
	            supplement.setiD(idSupplement);
	            sub_supplemets.add(supplement);
            }
        }
	    // The group's list is replaced by the resolved options before DataLogicItems persists it.
	    groupSubSupplement.setSupplements(sub_supplemets);
	    m_dlItems.persistSubSupplement(groupSubSupplement);
    }

    /**
     * In merge mode only products inserted in this run resolve. Otherwise the product is read by
     * REF_WEB and its local id returned.
     */
    public final int getProductID(String ref_web) throws BasicException {
        if (merge){
            Integer idItem = ids_produts.get(ref_web);
            return idItem != null ? idItem : -1;
        } else {
            ProductInfoExt product = m_dlItems.getProduct(ref_web);
            return (product != null)? product.getID() : -1;
        }
    }

    /**
     * Delegates to DataLogicItems. persistProduct calls it only when remote_synchro is false.
     */
    private void updatePromoBasket(ProductInfoExt product) throws BasicException {
        m_dlItems.updatePromoBasket(product);
    }
    
    /**
     * In merge mode the id cached is the one on the promotion after addPromotion returns.
     */
    private void persistPromotion(PromotionInfo promotion) throws BasicException, SQLException {
		// The remote id becomes REF_SYNCHRO before either branch, so inserted rows can be matched
		// in later runs.
		promotion.setRef_synchro(String.valueOf(promotion.getId()));
		if (merge) {
			if (!promotion.isRemoved()) {
				m_dlItems.addPromotion(promotion);
				ids_promotions.put(promotion.getRef_synchro(), promotion.getId());
			}
		} else {
			int id = getPromotion(promotion.getRef_synchro());
			if (id != -1) {
				promotion.setId(id);
				m_dlItems.updatePromotion(promotion);
			} else {
				if (!promotion.isRemoved()) {
					m_dlItems.addPromotion(promotion);
				}
			}
		}
	}

	/**
	 * Same cache rule as the other lookups: ids_promotions in merge mode, otherwise PROMOTIONS by
	 * REF_SYNCHRO.
	 */
	public final int getPromotion(String ref_synchro) throws BasicException {
        if (merge) {
            Integer idPromotion = ids_promotions.get(ref_synchro);
            return idPromotion != null ? idPromotion : -1;
        } else {
            Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM PROMOTIONS WHERE REF_SYNCHRO = ? ",
                    SerializerWriteString.INSTANCE,
                    new SerializerReadBasic(new Datas[] { Datas.INT })).find(ref_synchro);
            return iD != null ? (int) iD[0] : -1;
        }
    }

	/**
	 * The promotion's id is replaced in place by the local id before the link is inserted. An
	 * unresolved promotion adds no link.
	 */
	private void addPromotionProduct(PromotionInfo promotion, int idProduct) throws BasicException {
		int idPromotion = getPromotion(String.valueOf(promotion.getId()));
		if (idPromotion != -1) {
			promotion.setId(idPromotion);
			m_dlItems.addPromotionProduct(idProduct, promotion);
		}
	}

	/**
	 * The product's promotion list is replaced with the resolved ones, so DataLogicItems sees
	 * local ids only.
	 */
	private void persistPromotionsProduct(ProductInfoExt product) throws BasicException {
		List<PromotionInfo> promotions = new ArrayList<PromotionInfo>();
		for (PromotionInfo promotion: product.getPromotions()) {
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
     * Writes removed, REF_WEB and the already translated printer id onto the group row, located by
     * its local id.
     */
    private void addGroupeOptionSync(int idPrinter, SupplementInfo groupeOption) throws BasicException {
        new PreparedSentence(s, "UPDATE SUPPLEMENT SET removed = ?, REF_WEB = ?,  printer = ? WHERE id = ? ", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setBoolean(1, groupeOption.isRemoved());
                        setString(2, groupeOption.getRef_web());
                        setInt(3, idPrinter);
                        setInt(4, groupeOption.getiD());
                    };
                });
    }

	/**
	 * Existing screens only get their deleted flag set; deleted screens are never created.
	 */
	private void persistScreen(LocalScreen screen) {
		LocalScreen localScreen = mLocalScreenService.findByNumber(screen.getNumber());
		if (localScreen != null) {
			mLocalScreenService.setDelete(screen.isDeleted(), screen.getNumber());
		} else {
			if (!screen.isDeleted()) {
				mLocalScreenService.addScreen(screen.getNumber());
			}
		}
	}

    /**
     * A size is identified by its name, tariff and local product together. The first matching
     * row's id is returned, or -1.
     */
    public final int getProductSizeByName(String name_size, int tariff, int id_product) throws BasicException {
         Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM PRODUCTS_SIZE WHERE name_size = ? and TARIFF = ? AND product = ? ",
                 SerializerWriteParams.INSTANCE,
                 new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
             public void writeValues() throws BasicException {
                 setString(1, name_size);
                 setInt(2, tariff);
                 setInt(3, id_product);
             }
         });
          return iD != null ? (int) iD[0] : -1;
     }

    /**
     * A null type_order is matched with IS NULL and binds only two parameters.
     */
    public final int getProductPriceByTypeOrder(String type_order, int tariff, int id_product) throws BasicException {
        // Example: type_order "X" builds "... AND TYPE_ORDER = ? " and binds three parameters;
        // null builds "... AND TYPE_ORDER is null " and binds only product and tariff.
        String request_type_order = (type_order == null)? " TYPE_ORDER is null ": " TYPE_ORDER = ? ";
        Object[] iD = (Object[]) new StaticSentence(s, "SELECT ID FROM PRODUCTS_PRICES WHERE PRODUCT = ? AND TARIFF = ? AND " + request_type_order,
                SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
            public void writeValues() throws BasicException {
                setInt(1, id_product);
                setInt(2, tariff);
                if (type_order != null){
                    setString(3, type_order);
                }
            }
        });
        return iD != null ? (int) iD[0] : -1;
    }

    /**
     * Unmatched prices get id -1 before persistPricesProduct.
     */
    private void changePricesOfProduct(ProductInfoExt product) throws BasicException {
        if (product.getPrices() != null) {
            for (ProductPriceInfo productPrice: product.getPrices()) {
                // Prices are matched by type of order, tariff and local product. The payload
                // price's id is overwritten with the local id or -1.
                int idProductPrice = getProductPriceByTypeOrder(productPrice.getType_order(), productPrice.getTariff(), product.getID());
                productPrice.setId(idProductPrice);
            }
            m_dlItems.persistPricesProduct(product);
        }
    }

    /**
     * Tags are keyed by number. A local tag takes its deleted flag, background, logo and name from
     * the payload, and a new tag is added only when not deleted.
     */
    private void persistTag(TagInfo tag){
        TagInfo mTagInfo = mTagsService.findByNumber(tag.getNumber());
        if (mTagInfo != null) {
            mTagInfo.setDeleted(tag.isDeleted());
            mTagInfo.setBackground_catalog(tag.getBackground_catalog());
            mTagInfo.setLogo_tag(tag.getLogo_tag());
            mTagInfo.setName(tag.getName());
            mTagsService.updateTag(mTagInfo);
        } else {
            if (!tag.isDeleted()) {
                mTagsService.addTagSynchro(tag);
            }
        }
    }

    /**
     * Tags are matched by number; new links need a local tag with that number.
     */
    private void persistTagCatgory(CategoryInfo category) throws BasicException{
        System.out.println("+++++ category.getTags() persistTagCatgory : " + category.getTags());

        List<TagInfo> oldTags = m_dlItems.getTagsByCategory(category.getID());

        // Stored links absent from the payload, compared by number, are deleted using the local
        // tag id.
        for (TagInfo oldTag: oldTags){
            int found = -1;
            for (TagInfo newTag: category.getTags()){
                if (newTag.getNumber() == oldTag.getNumber()){
                    found = 1;
                }
            }

            if (found == -1){
                m_dlItems.deleteTagCategory(category.getID(), oldTag.getId());
            }
        }

        for (TagInfo newTag: category.getTags()){
            int found = -1;
            for (TagInfo oldTag: oldTags){
                if (newTag.getNumber() == oldTag.getNumber()){
                    found = 1;
                }
            }
            if (found == -1){
                TagInfo  tagInfo = mTagsService.findByNumber(newTag.getNumber());
                if (tagInfo != null){
                    newTag.setId(tagInfo.getId());
                    newTag.setName(tagInfo.getName());
                    m_dlItems.addTagCategory(newTag, category.getID());
                }
            }
        }
    }

	/**
	 * Defaults to a non-merge run.
	 */
	public void persistGlobal(Object[] infos, boolean remote_synchro) throws BasicException, SQLException {
		persistGlobal(infos, remote_synchro, false);
	}
}
