package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.kitchen.services.ScreenService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.procaisse.dao.entities.LocalScreen;
import fr.brivevio.procaisse.services.LocalScreenService;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;

public class ItemService {

    /**
     * Instance de DataLogicItems pour gérer les opérations sur les produits.
     */
    private DataLogicItems dlItems;
    
    /**
     * Instance singleton de ItemService.
     */
    private static ItemService m_instance;
    
    /**
     * Vue de l'application, utilisée pour certaines opérations liées à l'interface.
     */
    private AppView m_App;
    
    /**
     * Service des tickets partagés, utilisé pour compter les produits commandés.
     */
    private TicketSharedService mTicketSharedService;
    
    /**
     * Indique si l'application fonctionne en mode esclave.
     */
    private boolean slave;
    
    /**
     * Constantes pour les différentes tailles de produits (junior, senior, mega, etc.).
     */
    private String SIZE_JUNIOR = "junior";
    private String SIZE_SENIOR = "senior";
    private String SIZE_MEGA = "mega";
    private String SIZE1 = "size1";
    private String SIZE2 = "size2";
    private String SIZE3 = "size3";
    private String SIZE4 = "size4";
    private String SIZE5 = "size5";
    private String SIZE6 = "size6";
    private String SIZE7 = "size7";
    
    /**
     * Utilitaire de gestion des fichiers, utilisé pour les images.
     */
    private FilerUtils mFilerUtils;
    
    /**
     * Service d'envoi de la carte pour la commande en ligne.
     */
    private CarteService mCarteService;
    
    /**
     * Instance de DataLogicSales, utilisée pour les opérations associées aux ventes.
     */
    private DataLogicSales dlSales;
    
    /**
     * Service de synchronisation des données de l'application.
     */
    private SynchroService mSynchroService;
    
    /**
     * Service de gestion des écrans locaux.
     */
    private LocalScreenService mLocalScreenService;
    
    /**
     * Service de gestion des écrans (par exemple pour les écrans de cuisine).
     */
    private ScreenService mScreenService;
    
    /**
     * Service de gestion pour l'intégration avec Uber Eats.
     */
    private UberService mUberService;
    
    /**
     * Gestionnaire de support pour la gestion des événements de propriété (PropertyChangeSupport).
     * Utilisé pour notifier des changements de propriétés des objets (par exemple en cas de modification d'un produit).
     */
    private PropertyChangeSupport support;

    /**
     * Crée ou retourne l'instance singleton de la classe ItemService.
     * 
     * @param m_App Vue de l'application, utilisée pour certaines opérations liées à l'interface.
     * @return L'instance singleton de ItemService.
     */
    public static ItemService getInstance(AppView m_App) {
        // The instance is created lazily without synchronization, so concurrent first calls could
        // each build one. The view passed on the first call is kept; later calls ignore their
        // argument.
        if (m_instance == null) {
            m_instance = new ItemService(m_App);
        }
        return m_instance;
    }

    /**
     * Crée ou retourne l'instance singleton de la classe ItemService sans vue de l'application.
     * 
     * @return L'instance singleton de ItemService.
     */
    public static ItemService getInstance() {
        // When this is the first call, the constructor falls back to the view stored under
        // "APP_ROOT_INSTANCE" in BasicStorage.
        if (m_instance == null) {
            m_instance = new ItemService(null);
        }
        return m_instance;
    }

    /**
     * Constructeur privé pour créer l'instance de ItemService.
     * Initialise les variables et services nécessaires pour le fonctionnement de la classe.
     * 
     * @param m_App Vue de l'application, utilisée pour certaines opérations liées à l'interface.
     */
    private ItemService(AppView m_App) {
        dlItems = AppLocal.dlItems;
        dlSales = AppLocal.dlSales;
        this.m_App = m_App;

        // Si l'application ne fournit pas de vue, récupérer la vue de l'application via l'objet de stockage global.
        if (m_App == null) {
            // This fallback only runs when no view was passed, and it fills the field only.
            // Services built later in this constructor still receive the raw parameter.
            this.m_App = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
        }

        System.out.println("+++++++++++++++ m_App 1 : " + m_App);  // Affiche l'instance de l'application.

        // Détermine si l'application fonctionne en mode esclave en fonction de l'état de la caisse.
        slave = AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave");

        // Initialise TicketSharedService si la composante KITCHEN_COMPOSITE est activée.
        if (AppLocal.KITCHEN_COMPOSITE) {
            // The shared ticket service stays null unless KITCHEN_COMPOSITE is set.
            // checkAndChangeStorableProducts then skips all of its work.
            mTicketSharedService = TicketSharedService.getInstance();
        }

        // Initialise les services nécessaires pour le fonctionnement de l'application.
        mFilerUtils = FilerUtils.getInstance();
        mSynchroService = SynchroService.getInstance(m_App);

        // Listeners must be registered through addPropertyChangeListener to receive the "reload"
        // events this service fires.
        support = new PropertyChangeSupport(this);
    }

    /**
     * Met à jour le statut d'un produit.
     * 
     * @param product_id L'identifiant du produit à mettre à jour.
     * @param sold_out Indique si le produit est en rupture de stock.
     * @param hidden_borne Indique si le produit est caché sur la borne.
     * @param sold_out_temporary Indique si le produit est en rupture de stock temporaire.
     * @throws BasicException Si une erreur survient lors de la mise à jour.
     */
    public void changeStatusProduct(int product_id, boolean sold_out, boolean hidden_borne, boolean sold_out_temporary) throws BasicException {
        // Met à jour le statut du produit dans la base de données.
        dlItems.updateStatusProduct(product_id, sold_out, hidden_borne, sold_out_temporary);

        // Marque le produit comme ayant été modifié dans la gestion des produits.
        AppLocal.product_management = true;

        // Déclenche un événement de changement de propriété pour recharger les informations.
        support.firePropertyChange("reload", null, null);
    }

    /**
     * Récupère les produits de la borne pour une catégorie et un type donnés.
     * 
     * @param category L'identifiant de la catégorie de produits.
     * @param type Le type de produits à récupérer.
     * @return Une liste de produits correspondant à la catégorie et au type spécifiés.
     * @throws BasicException Si une erreur survient lors de la récupération des produits.
     */
    public List<ProductInfoExt> getProductCatalogBorne(int category, String type) throws BasicException {
        // Récupère les produits pour la catégorie et le type spécifiés.
        List<ProductInfoExt> products = dlItems.getProductCatalogBorne(category, type);

        // Définit les tailles pour chaque produit.
        setSizes(products);

        // Parcourt la liste des produits pour définir les tailles des produits supplémentaires vendus.
        for (ProductInfoExt product : products) {
            // Additional sales get their sizes built the same way as the main products. A null or
            // empty list is skipped.
            if (product.getAdditional_sales() != null && !product.getAdditional_sales().isEmpty()) {
                setSizes(product.getAdditional_sales());
            }
        }
        return products;
    }

    /**
     * Récupère les produits du moment avec leurs tailles, ventes additionnelles et sous-produits.
     * 
     * @return Une liste des produits du moment.
     * @throws BasicException Si une erreur survient lors de la récupération des produits.
     */
    public List<ProductInfoExt> getMomentProducts() throws BasicException {
        // Récupère les produits de type "moment"
        List<ProductInfoExt> products = dlItems.getMomentProducts();

        // Pour chaque produit récupéré, on ajoute des détails supplémentaires
        for (ProductInfoExt product : products) {
            // Récupère la liste des tailles associées au produit
            product.setListSizes(dlItems.getProductSizes(product.getID()));

            // Récupère les produits supplémentaires liés à ce produit
            product.setAdditional_sales(dlItems.getAdditionalSales(product.getID(), true));

            // Récupère les sous-produits associés à ce produit
            product.setSub_products(dlItems.getSubProducts(product.getID(), true));

            // Pour chaque produit supplémentaire lié au produit, on ajoute les tailles et sous-produits
            for (ProductInfoExt product_additional : product.getAdditional_sales()) {
                // Each additional sale needs its own size rows and sub-products loaded. setSizes
                // below reads product.getListSizes() to build the extra sizes.
                product_additional.setListSizes(dlItems.getProductSizes(product_additional.getID()));
                product_additional.setSub_products(dlItems.getSubProducts(product_additional.getID(), true));
            }

            // Si le produit a des produits supplémentaires, on ajoute aussi les tailles de ces produits supplémentaires
            if (product.getAdditional_sales() != null && !product.getAdditional_sales().isEmpty()) {
                // This must run after the loop above has loaded the size rows, because
                // loadSizeProduct iterates over the existing list.
                setSizes(product.getAdditional_sales());
            }
        }

        // Définit les tailles de tous les produits avant de les retourner
        setSizes(products);
        return products;
    }

    /**
     * Récupère les produits additionnels selon le type de commande.
     * 
     * @param type_order Le type de commande (par exemple, sur place, emporter, etc.).
     * @return Une liste des produits additionnels correspondant au type de commande.
     * @throws BasicException Si une erreur survient lors de la récupération des produits.
     */
    public List<ProductInfoExt> getAdditionnalProductsByType(String type_order) throws BasicException {
        // Récupère les produits additionnels associés au type de commande
        List<ProductInfoExt> products = dlItems.getAdditionnalProductsByType(type_order);

        // Pour chaque produit, on récupère les tailles associées et les sous-produits
        for (ProductInfoExt product : products) {
            // Size rows are loaded first because setSizes rebuilds the list from them. Without
            // this step only the junior, senior and mega sizes would survive.
            product.setListSizes(dlItems.getProductSizes(product.getID()));
            product.setSub_products(dlItems.getSubProducts(product.getID(), true));
        }

        // Définir les tailles pour tous les produits récupérés
        setSizes(products);
        return products;
    }

    /**
     * Définit les tailles pour une liste de produits.
     * 
     * @param products La liste des produits pour lesquels définir les tailles.
     */
    private void setSizes(List<ProductInfoExt> products) {
        // The list must not be null. Each product is handled by setSizes(ProductInfoExt), which
        // ignores products without multiple sizes.
        for (ProductInfoExt product : products) {
            setSizes(product);
        }
    }

    /**
     * Charge les tailles dans un produit spécifique.
     * 
     * @param listSizes La liste où les tailles seront ajoutées.
     * @param product Le produit pour lequel les tailles doivent être chargées.
     */
    public void loadSizeProduct(List<ProductSizeInfo> listSizes, ProductInfoExt product) {
        // Charge la taille junior si elle est activée
        if (AppLocal.PRODUCT_SIZE_JUNIOR_ENABLED && product.isSize_junior_enabled()) {
            // A fixed size is added only when both the global flag and the product flag are on.
            // Its prices for every order type are copied from the product's own columns.
            listSizes.add(new ProductSizeInfo(SIZE_JUNIOR, AppLocal.PRODUCT_SIZE_JUNIOR,
                    product.getPrice_junior(), product.getPrice_sp_junior(), product.getPrice_emp_junior(),
                    product.getPrice_lv_junior(), product.getPrice_bar_junior(), product.getPrice_terasse_junior(),
                    product.getPrice_happy_junior(), product.getPrice_platform_junior(), product.getID(),
                    AppLocal.PRODUCT_SIZE1_DESCRIPTION, product.getPrice_drive_junior()));
        }

        // Charge la taille senior si elle est activée
        if (AppLocal.PRODUCT_SIZE_SENIOR_ENABLED && product.isSize_senior_enabled()) {
            listSizes.add(new ProductSizeInfo(SIZE_SENIOR, AppLocal.PRODUCT_SIZE_SENIOR,
                    product.getPrice_senior(), product.getPrice_sp_senior(), product.getPrice_emp_senior(),
                    product.getPrice_lv_senior(), product.getPrice_bar_senior(), product.getPrice_terasse_senior(),
                    product.getPrice_happy_senior(), product.getPrice_platform_senior(), product.getID(),
                    AppLocal.PRODUCT_SIZE2_DESCRIPTION, product.getPrice_drive_senior()));
        }

        // Charge la taille mega si elle est activée
        if (AppLocal.PRODUCT_SIZE_MEGA_ENABLED && product.isSize_mega_enabled()) {
            listSizes.add(new ProductSizeInfo(SIZE_MEGA, AppLocal.PRODUCT_SIZE_MEGA,
                    product.getPrice_mega(), product.getPrice_sp_mega(), product.getPrice_emp_mega(),
                    product.getPrice_lv_mega(), product.getPrice_bar_mega(), product.getPrice_terasse_mega(),
                    product.getPrice_happy_mega(), product.getPrice_platform_mega(), product.getID(),
                    AppLocal.PRODUCT_SIZE3_DESCRIPTION, product.getPrice_drive_mega()));
        }

        // Charge d'autres tailles spécifiques ou supplémentaires à partir de la list des tailles existantes
        for (ProductSizeInfo productSizeItem : product.getListSizes()) {
            // Only rows already on the product, named "size1" to "size7", are kept, and each needs
            // its global flag and its own enabled flag. The description is overwritten on that
            // same row object.
            if (productSizeItem.getName().equals(SIZE1) && AppLocal.PRODUCT_SIZE1_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE4_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE2) && AppLocal.PRODUCT_SIZE2_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE5_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE3) && AppLocal.PRODUCT_SIZE3_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE6_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            // "size4" is gated by PRODUCT_SIZE1_ENABLED, "size5" by PRODUCT_SIZE2_ENABLED, and
            // "size6" and "size7" by PRODUCT_SIZE3_ENABLED.
            if (productSizeItem.getName().equals(SIZE4) && AppLocal.PRODUCT_SIZE1_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE7_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE5) && AppLocal.PRODUCT_SIZE2_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE8_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE6) && AppLocal.PRODUCT_SIZE3_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE9_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
            if (productSizeItem.getName().equals(SIZE7) && AppLocal.PRODUCT_SIZE3_ENABLED && productSizeItem.isSize_enabled()) {
                productSizeItem.setDescription(AppLocal.PRODUCT_SIZE10_DESCRIPTION);
                listSizes.add(productSizeItem);
            }
        }
    }

    /**
     * Définit le prix du premier format du produit selon le type de commande.
     * 
     * @param product Le produit pour lequel définir le prix du premier format.
     * @param typeOrder Le type de commande (sur place, à emporter, etc.).
     */
    public void setPriceOfFirstSize(ProductInfoExt product, String typeOrder) {
        // Récupère le prix du produit en fonction du type de commande.
        double price_product = getPriceProduct(product, typeOrder, true);

        // Définit le prix du produit.
        product.setPriceSell(price_product);
    }

    /**
     * Récupère le prix d'un produit selon le type de commande et le mode d'ouverture.
     * 
     * @param product Le produit dont on veut récupérer le prix.
     * @param typeOrder Le type de commande (sur place, à emporter, etc.).
     * @param check_opening_mode Si vrai, vérifie si le produit a un prix d'ouverture.
     * @return Le prix du produit.
     */
    public double getPriceProduct(ProductInfoExt product, String typeOrder, boolean check_opening_mode) {
        // This stays 0 when the product has different prices but typeOrder is null. Callers then
        // see a price of 0.
        double price_product = 0;

        // Vérifie si le produit a un prix d'ouverture et si le mode d'ouverture est activé.
        if (AppLocal.OPENING_MODE && product.getPrice_opening() != 0 && check_opening_mode) {
            // The opening price wins over every other rule, but only when check_opening_mode is
            // true and the opening price is non-zero.
            price_product = product.getPrice_opening();
        } else if (product.isMany_size() && product.getListSizes().size() > 0 && product.getListSizes().get(0) != null) {
            // Si le produit a plusieurs tailles, on récupère le prix de la première taille.
            if (product.isDifferent_price()) {
                if (typeOrder != null) {
                    switch (typeOrder) {
                        case "Sur Place":
                            // The first size in the list gives the displayed price. The list order
                            // therefore matters: fixed junior, senior and mega sizes come before
                            // the "sizeN" rows.
                            price_product = product.getListSizes().get(0).getPrice_sp();
                            break;
                        case "A Emporter":
                            price_product = product.getListSizes().get(0).getPrice_emp();
                            break;
                        default:
                            // Any order type other than "Sur Place" or "A Emporter" falls back to
                            // the size's base price.
                            price_product = product.getListSizes().get(0).getPrice();
                            break;
                    }
                }
            } else {
                price_product = product.getListSizes().get(0).getPrice();
            }
        } else if (product.isDifferent_price()) {
            // Si le produit a un prix différent selon le type de commande, le prix correspondant est récupéré.
            if (typeOrder != null) {
                switch (typeOrder) {
                    case "Sur Place":
                        price_product = product.getPrice_sp();
                        break;
                    case "A Emporter":
                        price_product = product.getPrice_emp();
                        break;
                    default:
                        // Unlike the multi-size branch, unknown order types here fall back to the
                        // dine-in price, not the base price.
                        price_product = product.getPrice_sp();
                        break;
                }
            }
        } else {
            // Sinon, on récupère le prix par défaut du produit.
            price_product = product.getPriceSell();
        }

        return price_product;
    }

    /**
     * Met à jour le statut de vente d'un produit.
     * 
     * @param product_id L'identifiant du produit.
     * @param sold_out Indique si le produit est en rupture de stock.
     * @throws BasicException Si une erreur survient lors de la mise à jour.
     */
    public void updateStatusSoldOutProduct(int product_id, boolean sold_out) throws BasicException {
        // Met à jour le statut de rupture de stock du produit dans la base de données.
        dlItems.updateStatusSoldOutProduct(product_id, sold_out);
    }

    /**
     * Met à jour le statut de rupture de stock d'un produit par son ID.
     * 
     * @param product_id L'identifiant du produit.
     * @param sold_out Indique si le produit est en rupture de stock.
     * @throws BasicException Si une erreur survient lors de la mise à jour.
     */
    public void updateStatusSoldOutProductById(int product_id, boolean sold_out) throws BasicException {
        // Met à jour le statut de rupture de stock du produit par son ID dans la base de données.
        dlItems.updateStatusSoldOutProductById(product_id, sold_out);
    }

    /**
     * Change le statut de stockabilité des produits.
     * 
     * @throws BasicException Si une erreur survient lors de la modification des produits.
     */
    public void changeStorableProducts() throws BasicException {
        // Change le statut de stockabilité des produits dans la base de données.
        dlItems.changeStorableProducts();
    }

    /**
     * Récupère la liste des produits avec une gestion quotidienne du stock.
     * 
     * @return La liste des produits avec des stocks quotidiens.
     * @throws BasicException Si une erreur survient lors de la récupération des produits.
     */
    private List<ProductInfoExt> getProductDailyStock() throws BasicException {
        // The selection of products is done entirely by the data layer.
        return dlItems.getProductDailyStock();
    }

    /**
     * Remet en vente les produits dont le stock quotidien n'est pas épuisé par les commandes du jour.
     * 
     * @throws BasicException Si une erreur survient lors de la modification des produits.
     */
    public void checkAndChangeStorableProducts() throws BasicException {
        // Récupère la liste des produits avec des stocks quotidiens.
        List<ProductInfoExt> products = getProductDailyStock();
        // These are local product IDs, even in slave mode, because sold-out updates target local
        // rows.
        List<Integer> products_to_change = new ArrayList<>();
        
        // Définir la date de début de la journée pour vérifier les ventes.
        Date date_start = new Date();
        // The day is counted from 06:05:00 today in local time. If this runs before 06:05, the
        // start lies in the future and no sales are counted.
        date_start.setHours(6);
        date_start.setMinutes(5);
        date_start.setSeconds(0);
        
        System.out.println("+++++++++++ date_start : " + date_start);
        System.out.println("++++++++++++++++ products : " + products);
        
        // Vérifie si des produits doivent être modifiés en fonction des ventes.
        if (products != null && mTicketSharedService != null) {
            for (ProductInfoExt product : products) {
                // In slave mode, sales are counted under the web reference, which must be numeric.
                // Otherwise parseInt throws NumberFormatException, and it is not caught here.
                int id_product = slave ? Integer.parseInt(product.getRef_web()) : product.getID();
                System.out.println("++++++++++++ id_product : " + id_product);
                
                // Récupère le nombre de produits vendus.
                double productsOrdered = mTicketSharedService.getNumberProductOrderd(id_product, date_start);
                System.out.println("+++++++++++ productsOrdered : " + productsOrdered);
                
                // Si la vente est inférieure au stock quotidien, ajoute le produit à la liste des modifications.
                if (productsOrdered < product.getDaily_stock()) {
                    products_to_change.add(product.getID());
                }
            }
            
            System.out.println("+++++++++++++++ products_to_change : " + products_to_change);
            
            // Retire la rupture de stock des produits retenus.
            for (Integer id_product : products_to_change) {
                // Only the sold-out flag is cleared. Products that have reached their stock are
                // left untouched, never set to sold out here.
                dlItems.updateStatusSoldOutProductById(id_product, false);
            }
        }
    }

    /**
     * Retourne le prix d'un produit en fonction de son code-barres.
     * 
     * @param bar_code Le code-barres du produit.
     * @return Le prix du produit en double.
     */
    public double getPriceProductByBarCode(String bar_code) {
        // Vérifie si le code-barres est valide.
        if (bar_code != null && !bar_code.isEmpty()) {
            try {
                // Extrait le prix du code-barres en supprimant le dernier caractère.
                int lenght_barCode = bar_code.length();
                // The last character, the check digit, is dropped before the price is read.
                String barCode = bar_code.substring(0, lenght_barCode - 1);

                // Example: with "1234567890125" and 5 price digits, "123456789012" is kept, the
                // price text is "89012", and the result is 890.12.
                int beginIndex = barCode.length() - AppLocal.NUMBER_DIGIT_OF_PRODUCT_PRICE;
                // A barcode shorter than the price digit count yields 0.0 instead of an exception.
                if (beginIndex < 0) {
                    return 0.0;
                }

                String price_text = barCode.substring(beginIndex);
                String price_text_tmp = price_text;

                // The last two digits are always the cents. A digit count below 2 makes this index
                // negative; the resulting exception is caught below and returns 0.0.
                int beginIndexAfterComma = price_text.length() - 2;
                String firstPart = price_text.substring(0, beginIndexAfterComma);  // Partie avant la virgule.
                String secondPart = price_text_tmp.substring(beginIndexAfterComma);  // Partie après la virgule.

                StringBuilder priceBuilder = new StringBuilder();
                // With exactly 2 price digits the integer part is empty, and ".12" still parses to
                // 0.12.
                priceBuilder.append(firstPart);
                priceBuilder.append(".");  // Ajoute un point pour le décimal
                priceBuilder.append(secondPart);

                // Convertit le prix en double.
                double price = Double.parseDouble(priceBuilder.toString());
                return price;
            } catch (Exception ex) {
                ex.printStackTrace();  // Affiche l'exception pour le débogage.
                // Any malformed text, such as non-digit characters, ends here as 0.0, so a 0.0
                // result cannot tell an error apart from a zero price.
                return 0.0;  // Retourne 0 si une exception survient.
            }
        }
        return 0.0;  // Retourne 0 si le code-barres est invalide.
    }

    /**
     * Retourne les catégories de produits pour UberEat.
     * 
     * @return La liste des catégories de produits pour UberEat.
     */
    public List<CategoryInfo> getCategories() {
        try {
            // Récupère les catégories pour UberEat.
            List<CategoryInfo> categories = dlItems.getUberEatCategories();

            // Pour chaque catégorie, récupère les produits et leurs détails.
            for (CategoryInfo category : categories) {
                // Each product's tax and supplements are loaded one query at a time, so the cost
                // grows with the number of products.
                List<ProductInfoExt> products = dlItems.getProductsWithoutDetails(category.getID(), false, false, true, true);
                for (ProductInfoExt product : products) {
                    // Récupère les informations fiscales pour chaque produit.
                    TaxInfo tax = dlItems.getTaxById(product.getTaxCategoryID());
                    if (tax != null) {
                        // The rate is stored as a fraction and truncated to an int percent: 0.2
                        // gives 20, but 0.055 gives 5, not 5.5.
                        product.setTax_rate((int) (tax.getRate() * 100));  // Convertit le taux en pourcentage.
                    }
                    // Récupère les suppléments associés au produit.
                    product.setSupplements(dlItems.getSupplementsByProduct(product.getID(), true, false));
                }
                // Ajoute les produits à la catégorie.
                category.setProducts(products);
            }
            return categories;  // Retourne la liste des catégories.
        } catch (BasicException ex) {
            // Callers must handle null, which signals a database error rather than an empty
            // catalogue.
            return null;  // Retourne null en cas d'exception.
        }
    }

    /**
     * Retourne les groupes d'options disponibles pour UberEat.
     * 
     * @return La liste des groupes d'options pour UberEat.
     */
    public List<SupplementInfo> getGroupsOptions() {
        try {
            // Récupère les groupes d'options pour UberEat.
            List<SupplementInfo> groupsOptions = dlItems.getUberEatSupplements();
            return groupsOptions;  // Retourne la liste des groupes d'options.
        } catch (BasicException ex) {
            // As with getCategories, null means the query failed.
            return null;  // Retourne null en cas d'exception.
        }
    }

    /**
     * Retourne une promotion applicable à un produit selon la taille, le type de commande et la quantité.
     * 
     * @param product Le produit pour lequel vérifier les promotions.
     * @param size_product La taille du produit.
     * @param type_order Le type de commande (sur place, livraison, etc.).
     * @param quantity La quantité de produit commandée.
     * @return La promotion applicable ou null si aucune.
     */
    public PromotionInfo getPromotion(ProductInfoExt product, String size_product, String type_order, double quantity) {
        if (product.getPromotions() != null && !product.getPromotions().isEmpty()) {
            // The first matching promotion in list order wins, so the order of the list decides
            // priority between overlapping promotions.
            for (PromotionInfo promotion : product.getPromotions()) {
                // Vérifie si la taille du produit correspond et si la quantité et le type de commande sont valides pour la promotion.
                if ((promotion.getSize_product() == null || (size_product != null && promotion.getSize_product().equals(size_product)))
                        && (promotion.getType_order() == null || promotion.getType_order().equals(type_order))
                        && quantity >= promotion.getQuantity()) {
                    return promotion;  // Retourne la promotion applicable.
                }
            }
        }
        return null;  // Retourne null si aucune promotion n'est applicable.
    }

    /**
     * Retourne une liste de promotions disponibles.
     * 
     * @return La liste des promotions.
     * @throws BasicException Si une erreur survient lors de la récupération des promotions.
     */
    public List<PromotionInfo> getPromotions() throws BasicException {
        List<PromotionInfo> promotions = dlItems.getPromotions(false);
        return promotions;  // Retourne la liste des promotions.
    }

    /**
     * Retourne la liste des produits d'une catégorie, avec leurs tailles et leurs jours de vente.
     * 
     * @param category L'ID de la catégorie des produits à récupérer.
     * @param catalog Filtre lié au catalogue.
     * @param all Filtre sur l'ensemble des produits.
     * @param sub_child Si true, inclut les sous-produits.
     * @return La liste des produits pour la catégorie donnée.
     * @throws BasicException Si une erreur survient lors de la récupération des produits.
     */
    public List<ProductInfoExt> getProducts(int category, boolean catalog, boolean all, boolean sub_child) throws BasicException {
        List<ProductInfoExt> products = dlItems.getProducts(category, catalog, all, sub_child);

        // Appelle les méthodes pour définir les tailles et les horaires des produits.
        setSizes(products);
        // Days of sale cost one extra query per product.
        setTimeTable(products);

        return products;  // Retourne la liste des produits.
    }

    /**
     * Définit les tailles des produits disponibles.
     * 
     * @param product Le produit pour lequel les tailles doivent être définies.
     */
    public void setSizes(ProductInfoExt product) {
        // Products with a single size keep whatever list they already had. Only multi-size
        // products get their list rebuilt.
        if (product.isMany_size()) {
            List<ProductSizeInfo> listSizes = new ArrayList<>();
            loadSizeProduct(listSizes, product);
            // The list is replaced, not merged. loadSizeProduct has already read the old rows, so
            // the order of these steps matters.
            product.setListSizes(listSizes);  // Associe la liste des tailles au produit.
        }
    }

    /**
     * Définit les jours de vente des produits.
     * 
     * @param products La liste des produits pour lesquels les jours de vente doivent être définis.
     * @throws BasicException Si une erreur survient lors de la récupération des jours de vente.
     */
    private void setTimeTable(List<ProductInfoExt> products) throws BasicException {
        for (ProductInfoExt product : products) {
            product.setDaysOn(dlItems.getProductDaysOn(product.getID()));  // Associe les jours de vente au produit.
        }
    }

    /**
     * Retourne les informations d'un groupe d'options en fonction d'un objet SupplementProduct.
     * 
     * @param option L'objet SupplementProduct contenant les informations du groupe d'options.
     * @return La chaîne d'information du groupe d'options.
     */
    public String getInfoGroupSupplement(SupplementProduct option) {
        String info = "";
        if (option != null) {
            // A null item list counts as 0 items, which clamps min and max to 0 and hides them.
            int size_items = option.getItems() != null ? option.getItems().size() : 0;
            info = getInfoGroupSupplement(option.getHas_options(), option.getMin_options(),
                    option.getMax_options(), option.getOption_free(), option.getName(), size_items);
        }
        return info;
    }

    /**
     * Retourne les informations d'un groupe d'options en fonction d'un objet GroupSubSupplementInfo.
     * 
     * @param groupSubSupplementInfo L'objet GroupSubSupplementInfo contenant les informations du groupe d'options.
     * @return La chaîne d'information du groupe d'options.
     */
    public String getInfoGroupSupplement(GroupSubSupplementInfo groupSubSupplementInfo) {
        String info = "";
        if (groupSubSupplementInfo != null) {
            int size_items = groupSubSupplementInfo.getSupplements() != null ? groupSubSupplementInfo.getSupplements().size() : 0;
            info = getInfoGroupSupplement(groupSubSupplementInfo.isHas_limit_options(),
                    groupSubSupplementInfo.getMin_options(),
                    groupSubSupplementInfo.getMax_options(),
                    groupSubSupplementInfo.getOption_free(),
                    groupSubSupplementInfo.getName_group(), size_items);
        }
        return info;
    }

    /**
     * Retourne les informations d'un groupe d'options avec des paramètres donnés.
     * 
     * @param has_limit_option Si le groupe a une limite d'options.
     * @param min_options Le nombre minimum d'options pour le groupe.
     * @param max_options Le nombre maximum d'options pour le groupe.
     * @param option_free Le nombre d'options offertes.
     * @param name_group Le nom du groupe d'options.
     * @param size_items Le nombre d'éléments dans le groupe.
     * @return La chaîne d'information du groupe d'options.
     */
    public String getInfoGroupSupplement(boolean has_limit_option, int min_options, int max_options, int option_free, String name_group, int size_items) {
        StringBuilder info_option = new StringBuilder();
        // Limits are capped at the number of items. Example: min 1, max 5, 2 free, 3 items and a
        // limit give " (2 OFFERTS, 1 MIN, 3 MAX)".
        min_options = min_options > size_items ? size_items : min_options;
        max_options = max_options > size_items ? size_items : max_options;

        // Construction de l'info
        if (has_limit_option || option_free > 0) {
            // The parentheses appear only when there is something to show. With no limit and
            // nothing free, the result is an empty string.
            info_option.append(" (");
        }
        if (option_free > 0) {
            info_option.append(String.valueOf(option_free));
            info_option.append(" ");
            // The plural "offerts" is used only when more than one option is free.
            info_option.append(option_free > 1 ? "offerts" : "offert");
            if (has_limit_option) {
                info_option.append(", ");
            }
        }
        if (has_limit_option) {
            if (min_options > 0) {
                info_option.append(String.valueOf(min_options));
                info_option.append(" min");
                if (max_options > 0) {
                    info_option.append(", ");
                }
            }
            if (max_options > 0) {
                info_option.append(String.valueOf(max_options));
                info_option.append(" max");
            }
        }
        if (has_limit_option || option_free > 0) {
            info_option.append(")");
        }

        // The leading space before "(" is part of the result, so callers can append it directly to
        // a name.
        return info_option.toString().toUpperCase();  // Retourne l'information en majuscules.
    }

    /**
     * Définit les sous-produits d'un produit, chaque sous-produit étant dupliqué selon son nombre d'exemplaires.
     */
    public void setSubProducts(ProductInfoExt product) {
        // A null or empty sub-product list is left as is.
        if (product.getSub_products() != null && !product.getSub_products().isEmpty()) {
            List<ProductInfoExt> subProducts = new ArrayList<>();

            for (ProductInfoExt sub_product : product.getSub_products()) {
                // Vérifie si le sous-produit a des ingrédients
                if (sub_product.getIngredients() == null || sub_product.getIngredients().isEmpty()) {
                    try {
                        // Charge les ingrédients du sous-produit depuis la base de données.
                        List<SupplementItemInfo> ingredients = dlItems.getIngredientsByProductsPop(sub_product.getID());
                        sub_product.setIngredients(ingredients);
                    } catch (BasicException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }

                // Each sub-product appears number_exemplary times, with indexes starting at 1. A
                // count of 0 or less drops it from the list.
                for (int i = 1; i <= sub_product.getNumber_exemplary(); i++) {
                    ProductInfoExt new_sub_product = (ProductInfoExt) sub_product.clone();
                    new_sub_product.setIndex_sub_product(i);
                    subProducts.add(new_sub_product);
                }
            }

            // Calling this twice would duplicate again, because the expanded list replaces the
            // original.
            product.setSub_products(subProducts);  // Définit la nouvelle liste de sous-produits
        }
    }

// Méthode pour supprimer les images locales qui ne correspondent à aucun élément en base
    public void deleteImages() {

        try {
            System.out.println("+++++++++++++++= delete images");
            // delete the old images not exist in database.
            List<CategoryInfo> categories = dlItems.getCategories(false);
            List<ProductInfoExt> products = dlItems.getproductsInfo();
            List<SupplementInfo> groupsOptions = dlItems.getSupplementsInfo();
            List<SupplementItemInfo> supplements = dlItems.getAllSupplementItems();
            List<SupplementItemInfo> ingredients = dlItems.getAllIngredients();

            File groupsOptionsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_GOPTIONS);
            File categoriesDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_CATEGORIES);
            File productsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_PRODUCTS);
            File supplementsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_SUPPLEMENTS);
            File ingredientsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_INGREDIENTS);

            if (categoriesDirectory.exists()) {
                List<String> categoriesPaths = new ArrayList<>();
                for (CategoryInfo category : categories) {
                    categoriesPaths.add(category.getPath());
                }
                // listFiles() returns null if the path is not a readable directory. The loop would
                // then throw NullPointerException, which the BasicException catch does not cover.
                for (final File file : categoriesDirectory.listFiles()) {
                    if (file != null && file.exists()) {
                        // Files are matched to database paths ignoring case, and a matching file
                        // is renamed to the stored casing instead of being deleted.
                        if (!existPathItem(categoriesPaths, file, true)) {
                            file.delete();
                        }
                    }
                }
            }

            if (productsDirectory.exists()) {
                List<String> productsPaths = new ArrayList<>();
                for (ProductInfoExt product : products) {
                    productsPaths.add(product.getPath());
                }
                for (final File file : productsDirectory.listFiles()) {
                    if (file != null && file.exists()) {
                        if (!existPathItem(productsPaths, file, true)) {
                            file.delete();
                        }
                    }
                }
            }

            if (groupsOptionsDirectory.exists()) {
                List<String> groupsOptionsPaths = new ArrayList<>();
                for (SupplementInfo groupOptions : groupsOptions) {
                    groupsOptionsPaths.add(groupOptions.getPath());
                }
                for (final File file : groupsOptionsDirectory.listFiles()) {
                    if (file != null && file.exists()) {
                        if (!existPathItem(groupsOptionsPaths, file, true)) {
                            file.delete();
                        }
                    }
                }
            }

            if (supplementsDirectory.exists()) {
                List<String> supplementsPaths = new ArrayList<>();
                for (SupplementItemInfo supplement : supplements) {
                    supplementsPaths.add(supplement.getPath());
                }
                for (final File file : supplementsDirectory.listFiles()) {
                    if (file != null && file.exists()) {
                        if (!existPathItem(supplementsPaths, file, true)) {
                            file.delete();
                        }
                    }
                }
            }

            if (ingredientsDirectory.exists()) {
                List<String> ingredientsPaths = new ArrayList<>();
                for (SupplementItemInfo ingrdient : ingredients) {
                    ingredientsPaths.add(ingrdient.getPath());
                }
                for (final File file : ingredientsDirectory.listFiles()) {
                    if (file != null && file.exists()) {
                        if (!existPathItem(ingredientsPaths, file, true)) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }

// Méthode pour vérifier si un chemin existe dans une liste donnée
    private boolean existPathItem(List<String> paths, File file, boolean rename) {
        boolean exist = false;
        String path;
        for (int i = 0; i < paths.size(); i++) {
            path = paths.get(i);
            // Only the file name is compared. Null paths never match.
            if (path != null && path.equalsIgnoreCase(file.getName())) {
                exist = true;
                // The rename happens only when the names differ by case alone. With rename false,
                // as when seeding ingredients, files are left unchanged.
                if (rename && !path.equals(file.getName())) {
                    final String newName = file.getAbsolutePath().replace(file.getName(), path);
                    mFilerUtils.renameImage(file, newName);
                }
                // Only the first match is acted on.
                break;
            }
        }
        return exist;
    }

    public List<ProductInfoExt> getProductsWithPoints(String type) throws BasicException {

        List<ProductInfoExt> products = dlItems.getProductsWithPoints(type);
        // Sizes are built before the loyalty flag is set. Additional sales get their sizes but not
        // the loyalty flag.
        setSizes(products);

        for (ProductInfoExt product : products) {
            // products is in loyalty mode 
            product.setUse_points(true);
            if (product.getAdditional_sales() != null && !product.getAdditional_sales().isEmpty()) {
                setSizes(product.getAdditional_sales());
            }
        }
        return products;
    }

    public List<ProductInfoExt> getProductCatalogType(int category, final String type, boolean sub_child, boolean product_loyalty) throws BasicException {

        final List<ProductInfoExt> products = dlItems.getProductCatalogType(category, type, sub_child, product_loyalty);
        for (ProductInfoExt product : products) {
            // products is in loyalty mode 
            product.setUse_points(product_loyalty);
            // Unlike getProducts, the size rows are loaded but setSizes is not applied, so the raw
            // "sizeN" rows are returned.
            product.setListSizes(dlItems.getProductSizes(product.getID()));
            product.setAdditional_sales(dlItems.getAdditionalSales(product.getID(), false));
            product.setPromotions(dlItems.getPromotionsByPproduct(product.getID(), true));
            product.setSub_products(dlItems.getSubProducts(product.getID(), false));
        }
        return products;
    }

    public void updateImages() {

        // Work runs on a new single-thread executor each call, and the executor is never shut
        // down. The three steps run in order on one thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            public void run() {
                // Ingredient images are seeded from the supplements folder first, so the deletion
                // pass finds files that match ingredient paths.
                copyImageIngredients();
                // Spaces are removed before deletion. Otherwise the deletion pass would compare
                // spaceless database paths against old file names and delete valid images.
                renameImages();
                deleteImages();
            }
        });

    }

    private void renameImages() {
        try {
            System.out.println("+++++++++++ renameImages start : " + new Date());

            List<ProductInfoExt> products = dlItems.getProductsWithSpaceInImage();
            List<CategoryInfo> categories = dlItems.getCategoriesWithSpaceInImage();
            List<SupplementInfo> groupsOptions = dlItems.getSupplementsWithSpaceInImage();
            List<SupplementItemInfo> options = dlItems.getSuppelementItemsWithSpaceInImage();
            List<SupplementItemInfo> ingredients = dlItems.getIngredientsWithSpaceInImage();

            if (categories != null && !categories.isEmpty()) {
                for (CategoryInfo category : categories) {
                    if (category != null && category.getPath() != null && !category.getPath().isEmpty()) {
                        final String name_image = category.getPath().replaceAll(" ", "");

                        // The database path is updated before the file is renamed, but the file is
                        // looked up using the old path that still contains spaces.
                        dlItems.updatePathItem("CATEGORIES", category.getID(), name_image);
                        // The folder names here are literal strings, independent of the FilerUtils
                        // constants used in deleteImages.
                        File image = mFilerUtils.getFileFullPath("images/catagories/" + category.getPath());
                        if (image.exists() && !image.isDirectory() && image.getName().contains(" ")) {
                            // Only existing regular files whose names contain a space are renamed.
                            // A missing file still leaves the database path updated.
                            mFilerUtils.renameImage(image);
                        }
                    }
                }
            }

            if (products != null && !products.isEmpty()) {
                for (ProductInfoExt product : products) {
                    System.out.println("++++++++++  product.getPath() : " + product.getPath());
                    if (product != null && product.getPath() != null && !product.getPath().isEmpty()) {
                        final String name_image = product.getPath().replaceAll(" ", "");

                        dlItems.updatePathItem("PRODUCTS", product.getID(), name_image);

                        File image = mFilerUtils.getFileFullPath("images/products/" + product.getPath());
                        System.out.println("++++++++ image.getName() : " + image.getName());
                        if (image.exists() && !image.isDirectory() && image.getName().contains(" ")) {
                            mFilerUtils.renameImage(image);
                        }
                    }
                }
            }

            if (groupsOptions != null && !groupsOptions.isEmpty()) {
                for (SupplementInfo groupoptions : groupsOptions) {
                    if (groupoptions != null && groupoptions.getPath() != null && !groupoptions.getPath().isEmpty()) {
                        final String name_image = groupoptions.getPath().replaceAll(" ", "");

                        dlItems.updatePathItem("SUPPLEMENT", groupoptions.getiD(), name_image);

                        File image = mFilerUtils.getFileFullPath("images/options/" + groupoptions.getPath());
                        if (image.exists() && !image.isDirectory() && image.getName().contains(" ")) {
                            mFilerUtils.renameImage(image);
                        }
                    }
                }
            }

            if (options != null && !options.isEmpty()) {
                for (SupplementItemInfo option : options) {
                    if (option != null && option.getPath() != null && !option.getPath().isEmpty()) {
                        final String name_image = option.getPath().replaceAll(" ", "");

                        dlItems.updatePathItem("SUPPLEMENT_ITEM", option.getiD(), name_image);
                        File image = mFilerUtils.getFileFullPath("images/supplements/" + option.getPath());
                        if (image.exists() && !image.isDirectory() && image.getName().contains(" ")) {
                            mFilerUtils.renameImage(image);
                        }
                    }
                }
            }

            if (ingredients != null && !ingredients.isEmpty()) {
                for (SupplementItemInfo ingredient : ingredients) {
                    if (ingredient != null && ingredient.getPath() != null && !ingredient.getPath().isEmpty()) {
                        final String name_image = ingredient.getPath().replaceAll(" ", "");

                        // Ingredients share the "SUPPLEMENT_ITEM" table with options and differ
                        // only in their image folder.
                        dlItems.updatePathItem("SUPPLEMENT_ITEM", ingredient.getiD(), name_image);
                        File image = mFilerUtils.getFileFullPath("images/ingredients/" + ingredient.getPath());
                        if (image.exists() && !image.isDirectory() && image.getName().contains(" ")) {
                            mFilerUtils.renameImage(image);
                        }
                    }
                }
            }

            System.out.println("+++++++++++ renameImages end : " + new Date());
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void copyImageIngredients() {
        try {
            System.out.println("+++++++++++++++= create images ingredients");
            // create the ingredients image files.
            List<SupplementItemInfo> ingredients = dlItems.getAllIngredients();
            File supplementsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_SUPPLEMENTS);
            File ingredientsDirectory = mFilerUtils.getFileFullPath(FilerUtils.IMAGES_INGREDIENTS);
            // This runs only while the ingredients folder does not exist yet, so it seeds the
            // folder once. Later runs copy nothing.
            if (supplementsDirectory.exists() && !ingredientsDirectory.exists()) {
                FileUtils.forceMkdir(ingredientsDirectory);
                List<String> ingredientsPaths = new ArrayList<>();
                for (SupplementItemInfo ingredient : ingredients) {
                    ingredientsPaths.add(ingredient.getPath());
                }
                for (final File file : supplementsDirectory.listFiles()) {
                    if (file != null && file.exists()) {

                        // A file is copied only if some ingredient path matches its name, ignoring
                        // case.
                        if (existPathItem(ingredientsPaths, file, false)) {
                            File dest = new File(ingredientsDirectory + "/" + file.getName());
                            File src = new File(supplementsDirectory + "/" + file.getName());
                            FileUtils.copyFile(src, dest);
                        }
                    }
                }
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    public void sychroniseItems() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            public void run() {
                try {
                    // The local sync runs first. An IOException there skips the online upload.
                    mSynchroService.sendItems();
                    uploadItems(true);
                } catch (IOException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        });

    }

    public void setSoldOut(int product_id, boolean sold_out) {
        try {
            // The third argument, true, is passed on to the data layer unchanged.
            dlItems.setSoldOut(product_id, sold_out, true);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void setHiddenOnline(int product_id, boolean hidden_online) {
        try {
            dlItems.setHiddenOnline(product_id, hidden_online);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void setHiddenBorne(int product_id, boolean hidden_borne) {
        try {
            dlItems.setHiddenBorne(product_id, hidden_borne);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void setHiddenUberEats(int product_id, boolean hidden_ubereats) {
        try {
            dlItems.setHiddenUberEats(product_id, hidden_ubereats);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void setSoldOutTemporary(int product_id, boolean sold_out) {
        try {
            dlItems.setSoldOutTemporary(product_id, sold_out, true);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void setHiddenOnlineTemporary(int product_id, boolean hidden_online) {
        try {
            dlItems.setHiddenOnlineTemporary(product_id, hidden_online);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void setHiddenBorneTemporary(int product_id, boolean hidden_borne) {
        try {
            dlItems.setHiddenBorneTemporary(product_id, hidden_borne);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void updateIDsScreens() {
        if (AppLocal.KITCHEN_COMPOSITE) {
            if (AppLocal.MODEL_CAISSE != null && (AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")
                    || AppLocal.MODEL_CAISSE.equalsIgnoreCase("Standalone"))) {
                mScreenService = ScreenService.getInstance();
                mLocalScreenService = LocalScreenService.getInstance();
                List<Screen> screens = mScreenService.getScreens();
                // Screens are numbered from 1, counting only those that have products. Example:
                // screens with 0, 4 and 2 products get numbers 1 and 2.
                int number_screen = 1;
                for (Screen screen : screens) {

                    if (screen != null) {
                        try {
                            int number_products = dlItems.countScreenProduct(screen.getId());
                            if (number_products > 0) {
                                LocalScreen mLocalScreens = mLocalScreenService.addScreen(screen, number_screen);
                                System.out.println("+++++++++ mLocalScreens.getId() new : " + mLocalScreens.getId());
                                System.out.println("+++++++++++ screen.getId() old : " + screen.getId());
                                // Product rows are moved from the old screen ID to the new local
                                // screen ID, one screen at a time. A failure on one screen is
                                // logged and the others still proceed.
                                dlItems.updateIdScreen(mLocalScreens.getId(), screen.getId());
                                number_screen++;
                            }
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                    }
                }

                // delete old screens
                mScreenService.deleteOldScreenItem();
                mScreenService.deleteOldScreenSupplement();
                mScreenService.deleteOldScreenLine();
            } else {
                // delete the product screens when the caisse is neither master nor standalone
                try {
                    dlItems.deleteProductScreen();
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
        }
    }

    public void setHiddenUberEatsTemporary(int product_id, boolean hidden_ubereats) {
        try {
            dlItems.setHiddenUberEatsTemporary(product_id, hidden_ubereats);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void setEnableProducts() {
        try {
            dlItems.setEnableProducts();
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void sychroniseItem(final ProductInfoExt product, boolean synchronise_local, boolean upload_online) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            public void run() {
                try {
                    if (synchronise_local) {
                        mSynchroService.sendStatuProduct(product);
                    }
                    // This upload runs even when the local sync is skipped, but it sends only when
                    // online ordering, order tracking and upload_online are all enabled.
                    uploadItems(upload_online);
                } catch (IOException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        });
    }

    private void uploadItems(boolean upload_online) throws IOException {
        if (AppLocal.ORDER_ONLINE_ENABLED && AppLocal.SUIVI_ONLINE_ORDER && upload_online) {
            // The carte service is created lazily on a background thread, without synchronization.
            if (mCarteService == null) {
                mCarteService = new CarteService(dlSales, dlItems, m_App);
            }
            mCarteService.uploadCarte();
        }
    }

    public void uploadItemsUberEats() {
        if (AppLocal.MODULE_UBER_EATS) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                public void run() {
                    try {
                        if (mUberService == null) {
                            mUberService = UberService.getInstance();
                        }
                        // An empty menu is uploaded before the full one. If the second upload
                        // fails, the platform is left with an empty menu.
                        mUberService.uploadEmptyMenu();
                        mUberService.uploadMenu();

                    } catch (IOException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            });
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        support.removePropertyChangeListener(pcl);

    }

    public void setPriceProduct(ProductInfoExt product, String typeOrder) {

        double price = getPriceByType(product, typeOrder);

        product.setPriceSell(price);
    }

    public double getPriceByType(ProductInfoExt product, String typeOrder) {
        double price = 0.0;
        {
            // The opening price overrides everything when it is non-zero, regardless of order
            // type.
            if (AppLocal.OPENING_MODE && product.getPrice_opening() != 0) {
                price = product.getPrice_opening();
            } else {
                price = product.getPriceSell();
                // typeOrder must not be null on this path, because a switch on a null String
                // throws NullPointerException.
                if (product.isDifferent_price()) {
                    switch (typeOrder) {
                        case "Sur Place":
                            price = product.getPrice_sp();

                            break;
                        case "A Emporter":
                            price = product.getPrice_emp();

                            break;
                        case "En Livraison":
                            price = product.getPrice_lv();
                            break;
                        case "BAR":
                            price = product.getPrice_bar();

                            break;
                        case "Terasse":
                            price = product.getPrice_terasse();
                            break;
                        case "Happy Hour":
                            price = product.getPrice_happy_hour();

                            break;
                        case "Uber Eats":
                            // Every delivery platform shares the same platform price.
                            price = product.getPrice_platform();
                            break;
                        case "Delivero":
                            price = product.getPrice_platform();
                            break;
                        case "Just Eat":
                            price = product.getPrice_platform();
                            break;
                        case "Drive":
                            price = product.getPrice_drive();
                            break;
                        case "Smood":
                            price = product.getPrice_platform();
                            break;
                        default:
                            // Unknown order types fall back to the dine-in price.
                            price = product.getPrice_sp();
                            break;
                    }
                }
            }
        }
        return price;
    }

    public double getPriceBorne(ProductSizeInfo sizeProduct, ProductInfoExt product) {
        double price = 0.0;
        if (AppLocal.OPENING_MODE && product.getPrice_opening() != 0) {
            price = product.getPrice_opening();
        } else {
            price = sizeProduct.getPrice();
            if (product.isDifferent_price()) {
                // The order type comes from the global kiosk ticket, which must be set, with a
                // non-null type, whenever the price varies by order type.
                switch (AppLocal.ticketBorne.getType()) {
                    case "Sur Place":
                        price = sizeProduct.getPrice_sp();

                        break;
                    case "A Emporter":
                        price = sizeProduct.getPrice_emp();

                        break;
                    default:
                        // Kiosk prices distinguish only dine-in and take-away. Every other type
                        // uses the base price.
                        price = sizeProduct.getPrice();
                        break;
                }
            }
        }
        return price;
    }

    public double getPriceSize(ProductSizeInfo sizeProduct, ProductInfoExt product, String typeOrder) {
        double price = 0.0;
        if (AppLocal.OPENING_MODE && product.getPrice_opening() != 0) {
            price = product.getPrice_opening();
        } else {
            // Unlike getPriceByType, this switch runs even when the product has no different
            // prices, so a null typeOrder always throws here unless an opening price applies.
            switch (typeOrder) {
                case "Sur Place":
                    price = sizeProduct.getPrice_sp();

                    break;
                case "A Emporter":
                    price = sizeProduct.getPrice_emp();

                    break;
                case "En Livraison":
                    price = sizeProduct.getPrice_lv();
                    break;
                case "BAR":
                    price = sizeProduct.getPrice_bar();

                    break;
                case "Terasse":
                    price = sizeProduct.getPrice_terasse();
                    break;
                case "Happy Hour":
                    price = sizeProduct.getPrice_happy_hour();

                    break;
                case "Uber Eats":
                    price = sizeProduct.getPrice_platform();
                    break;
                case "Delivero":
                    price = sizeProduct.getPrice_platform();
                    break;
                case "Just Eat":
                    price = sizeProduct.getPrice_platform();
                    break;
                case "Drive":
                    price = sizeProduct.getPrice_drive();
                    break;
                case "Smood":
                    price = sizeProduct.getPrice_platform();
                    break;
                default:
                    // Unknown order types use the size's base price, not its dine-in price.
                    price = sizeProduct.getPrice();
                    break;
            }
        }
        return price;
    }

    public void setSoldOutOption(int option_id, boolean sold_out) {
        try {
            dlItems.setSoldOutOption(option_id, sold_out);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void sychroniseOption(final SupplementItemInfo option, boolean synchronise_local, boolean upload_online) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            public void run() {
                try {
                    if (synchronise_local) {
                        mSynchroService.sendStatuOption(option);
                    }
                    uploadItems(upload_online);
                    // Option changes also trigger a full Uber Eats menu re-upload, which starts on
                    // yet another background thread.
                    uploadItemsUberEats();
                } catch (IOException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        });
    }

    public void changeStatusOption(int option_id, boolean sold_out, boolean hidden_borne) throws BasicException {
        dlItems.updateStatusOption(option_id, sold_out, hidden_borne);
        AppLocal.product_management = true;
        // The event fires even though both values are null, because PropertyChangeSupport fires
        // unless the old and new values are equal and non-null. Listeners react to the "reload"
        // name alone.
        support.firePropertyChange("reload", null, null);

    }

}
