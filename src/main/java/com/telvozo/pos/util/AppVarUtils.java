/*
 * Holds the application's shared constants and global state as public static members: resource
 * paths for views and stylesheets, relative endpoint paths for a sync service, colours, and queue
 * maps that other code fills at run time. Two folder paths are built once at class initialisation
 * from the portable-mode flag. Creating an instance fills the shared property description map, so
 * that map is empty until the constructor has run at least once. The static helpers size windows
 * from the current screen, format prices and quantities, and build a four-digit code from today's
 * date.
 */
package com.telvozo.pos.util;

import com.telvozo.beans.OrderOnLine;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.printer.QueuedDoc;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static except the constructor, whose only job is to fill propertiesDescription.
 */
public class AppVarUtils {

    // L'objectif est d'y écrire les constantes utilisées dans le projet :
    // - Url des API
    // - Vues FXML
    // - Feuille de style
    // - Images, icons...
    // Pour que tout soit centralisé qui facilite l'accès.
    public static final String FX_VIEW_CUSTOMERS = "/fxml/customers.fxml";
    /**
     * These paths sit directly under /fxml and are not built from FX_DIRECTORY_TEMPLATE, so
     * changing that folder leaves them as they are.
     */
    public static final String FX_VIEW_CHECKLIST_CONTROLE = "/fxml/checklist.fxml";
    public static final String FX_VIEW_GLORY_SETTING = "/fxml/glory_setting.fxml";
    public static final String FX_VIEW_SEARCH_CUSTOMERS = "/fxml/search_customer.fxml";
    public static final String FX_VIEW_DETAILORDER = "/fxml/detail_order.fxml";

    /**
     * Prefix for most of the view paths below. Because every piece is a string literal, each
     * concatenation is a compile-time constant, so the order of declaration does not matter. For
     * example, FX_VIEW_BORNE becomes "/fx/templates/borne/first_page.fxml".
     */
    private final static String FX_DIRECTORY_TEMPLATE = "/fx/templates";

    /**
     * Contient les chemins vers les feuilles de style.
     */
    public static final String FX_STYLESHEET_BOOTSTRAP3 = "/styles/bootstrap3.css";
    public static final String FX_STYLESHEET_DEFAULT = "/styles/styles.css";
    public static final String FX_STYLESHEET_HELPERS = "/styles/helpers.css";
    public static final String FX_STYLESHEET_APP = "/styles/app.css";
    public static final String FIRST_PART = "/locales/styles/myPrinterTest.ts";
    public static final String PBLC_KEY = "/locales/styles/pubkey.txt";
    /**
     * Contient les chemins vers les vues FXML.
     */
    public static final String FX_VIEW_BORNE = FX_DIRECTORY_TEMPLATE + "/borne/first_page.fxml";
    public static final String FX_MASSAGE_BORNE = FX_DIRECTORY_TEMPLATE + "/borne/message_borne.fxml";
    public static final String FX_VIEW_LOGINTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/loginTabletto.fxml";
    public static final String FX_VIEW_MAIN_KITCHEN = FX_DIRECTORY_TEMPLATE + "/displayKitchen/main.fxml";
    public static final String FX_VIEW_MAINTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/main_tabletto.fxml";
    public static final String FX_VIEW_OPTIONTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_options.fxml";
    public static final String FX_VIEW_SIZETABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_size.fxml";
    public static final String FX_VIEW_SEPARETABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_paymentSepare.fxml";
    public static final String FX_VIEW_CANCELTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_cancel.fxml";
    public static final String FX_VIEW_DISCOUNTTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_discount.fxml";
    public static final String FX_VIEW_PRINTTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_print.fxml";
    public static final String FX_VIEW_PAYMENTTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_payment.fxml";
    public static final String FX_VIEW_TABLETABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_table.fxml";
    public static final String FX_VIEW_SUIVITABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_suiviOrder.fxml";
    public static final String FX_VIEW_BORNE_TYPEORDER = FX_DIRECTORY_TEMPLATE + "/borne/typeOrder_page.fxml";
    public static final String FX_VIEW_BORNE_CATALOG = FX_DIRECTORY_TEMPLATE + "/borne/catalog_page.fxml";
    public static final String FX_VIEW_BORNE_PAYMENT = FX_DIRECTORY_TEMPLATE + "/borne/typePayment_page.fxml";
    public static final String FX_VIEW_BORNE_CANCEL = FX_DIRECTORY_TEMPLATE + "/borne/cancelOrder_page.fxml";
    public static final String FX_VIEW_BORNE_SUMMARY = FX_DIRECTORY_TEMPLATE + "/borne/summary_page.fxml";
    public static final String FX_VIEW_BORNE_PAYMENT_CB = FX_DIRECTORY_TEMPLATE + "/borne/payment_cb.fxml";
    public static final String FX_VIEW_BORNE_PAYMENT_MESSAGE_CB = FX_DIRECTORY_TEMPLATE + "/borne/payment_message_cb.fxml";
    public static final String FX_VIEW_BORNE_PAYMENT_MESSAGE_COMPTOIR = FX_DIRECTORY_TEMPLATE + "/borne/payment_message_comptoir.fxml";
    /**
     * Unlike the entries around it, this view and the next two are rooted at /fxml and not under
     * the template folder.
     */
    public static final String FX_VIEW_CAISSE = "/fxml/caisse_view.fxml";
    public static final String FX_VIEW_BORNES = "/fxml/bornes.fxml";
    public static final String FX_VIEW_STOCK = "/fxml/stock.fxml";
    public static final String FX_VIEW_STATS = FX_DIRECTORY_TEMPLATE + "/stats/index.fxml";
    public static final String FX_VIEW_STATS_RETAIL_SALES = FX_DIRECTORY_TEMPLATE + "/stats/retail_sales.fxml";
    public static final String FX_VIEW_MODAL_LOADER = FX_DIRECTORY_TEMPLATE + "/loader/popup_loader.fxml";
    public static final String FX_VIEW_MODAL_CONFIRM = "/fxml/components/popup_confirmation.fxml";
    public static final String FX_VIEW_MODAL_CHOICE_PAYMENT_TYPE = "/fxml/popUp_paymentSepare.fxml";
    /**
     * AWT colour built from red, green and blue values in the 0 to 255 range.
     */
    public static final Color COLOR_PURPLE = new Color(102, 51, 153);
    public static final Color COLOR_PURPLE_LIGHT = new Color(102, 51, 153);
    /**
     * Left null at class load; some other code must assign it before it is used. The same holds
     * for the next two maps.
     */
    public static Map<String, QueuedDoc> QUEUE; // queued items
    public static Map<String, TicketInfo> ERRONEOUS_TICKETS_DK; // ticket failed send to dk
    public static Map<String, OrderOnLine> QUEUED_ONLINE_ORDERS; // delivry Queued Orders
    /**
     * The only queue map here that is created when the class loads, so it can be filled without a
     * prior assignment.
     */
    public static Map<String, OrderOnLine> QUEUED_ONLINE_ORDERS_TODAY = new HashMap<String, OrderOnLine>(); // delivry Queued Orders
    /**
     * Zero until some other code sets it; nothing in this class keeps it in step with the sizes of
     * the maps above.
     */
    public static int QUEUED_ONLINE_ORDERS_COUNT; // delivry Queued
    public static boolean IS_QUEUED_ONLINE_ORDERS_SHOWED = false; // show or hide notification queued online orders

    /**
     * Worked once, when the class initialises. In portable mode the base is the absolute,
     * normalised working directory, for example "/opt/pos"; otherwise it is
     * SystemUtils.SYS_USER_HOME. Either way, File.separator joins it to
     * procaisse-properties/archive, giving "/opt/pos/procaisse-properties/archive". A later change
     * to the portable flag does not rebuild this path.
     */
    public static String archivDirectoryString = (AppLocal.IS_APP_PORTABLE.booleanValue()
            ? Paths.get(".").toAbsolutePath().normalize().toString()
            : SystemUtils.SYS_USER_HOME) + File.separator + "procaisse-properties" + File.separator + "archive";

    /**
     * Built from the same base as the archive folder, but it points at the procaisse.properties
     * file directly under procaisse-properties.
     */
    public static String PROCAISSE_PROPERTIES_ENCRYPTED = (AppLocal.IS_APP_PORTABLE.booleanValue()
            ? Paths.get(".").toAbsolutePath().normalize().toString()
            : SystemUtils.SYS_USER_HOME) + File.separator + "procaisse-properties" + File.separator + "procaisse.properties";
    /*
     * Les URL des API utilisées dans mon projet.
     */
    public static final boolean SHOW_CLOSE_BUTTONS = false;
    /**
     * The only endpoint here with a scheme and host. All the entries after it start with ":9095",
     * so callers have to prefix a scheme and host to use them.
     */
    public static final String URL_AUTH_WEB_SYNC = "http://sync.example/api/user/login/";
    public static final String URL_WEB_SYNC_DATA = ":9095/items/list";
    public static final String URL_WEB_SYNC_ORDERS = ":9095/items/orders";
    public static final String URL_WEB_SYNC_ORDERS_HISTORIK = ":9095/items/ordershistorik";
    public static final String URL_CHANGE_STATUS = ":9095/items/change";
    public static final String URL_WEB_REMOTE_SYNC = ":9095/items/remoteSync";
    public static final String URL_CHANGE_STATUS_BORNE = ":9095/items/changeStatus";
    /**
     * properties description
     */
    public static final Map<String, String> propertiesDescription = new HashMap<>();
    public static final String URL_WEB_SYNC_DOWNLOAD_PRODUCT = ":9095/items/downloadProducts";
    public static final String URL_WEB_SYNC_EXIST_PRODUCT = ":9095/items/existProducts";
    public static final String URL_WEB_SYNC_DOWNLOAD_CATEGORIES = ":9095/items/downloadCategories";
    public static final String URL_WEB_SYNC_EXIST_CATEGORIES = ":9095/items/existCategories";
    public static final String URL_WEB_SYNC_DOWNLOAD_OPTIONS = ":9095/items/downloadOptions";
    public static final String URL_WEB_SYNC_EXIST_OPTIONS = ":9095/items/existOptions";
    public static final String URL_WEB_SYNC_DOWNLOAD_SUPPLEMENTS = ":9095/items/downloadSupplements";
    public static final String URL_WEB_SYNC_EXIST_SUPPLEMNTS = ":9095/items/existSupplements";
    public static final String URL_WEB_SYNC_PROPERTIES = ":9095/items/downloadProperties";
    public static final String URL_WEB_SYNC_USERS = ":9095/items/users";
    public static final String URL_WEB_SYNC_PHOTOS = ":9095/items/imagesBorne";
    public static final String URL_WEB_SYNC_DOWNLOAD_PHOTOPUB = ":9095/items/downloadPhotoPub";
    public static final String URL_WEB_SYNC_EXIST_PHOTOPUB = ":9095/items/existPhotoPub";
    public static final String URL_WEB_SYNC_DOWNLOAD_PHOTOBORNE = ":9095/items/downloadPhotoBorne";
    public static final String URL_WEB_SYNC_EXIST_PHOTOBORNE = ":9095/items/existPhotoBorne";
    public static final String URL_WEB_SYNC_DOWNLOAD_PHOTODUALSCREEN = ":9095/items/downloadPhotoDualScreen";
    public static final String URL_WEB_SYNC_EXIST_PHOTODUALSCREEN = ":9095/items/existPhotoDualScreen";

    // Remplit les descriptions des propriétés à chaque instanciation
    public AppVarUtils() {
        // Every call is a put into the shared static map, so building a second instance writes the
        // same pairs again and the contents do not change. The map is a plain HashMap, so its
        // iteration order has no link to the order of these lines.
        propertiesDescription.put("machine.hostname", "Nom de la caisse");
        propertiesDescription.put("machine.screenmode", "affichage en mode plein écran ou fenetre ");
        propertiesDescription.put("horaire.debut", "l'horraire de début de travail Journalière");
        propertiesDescription.put("horaire.fin", "l'horraire de fin de travail Journalière");
        propertiesDescription.put("order.table", "Affichage de numéro de table");
        propertiesDescription.put("order.sp", "Activation des commandes Sur Place");
        propertiesDescription.put("order.emp", "Activation des commandes A Emporter");
        propertiesDescription.put("order.bar", "Activation des commandes Bar");
        propertiesDescription.put("order.terasse", "Activation des commandes au terasse");
        propertiesDescription.put("order.happyHour", "Activation des commandes  Happy Hour");
        propertiesDescription.put("discount.sp", "pouvoire creer des Promotions sur des commandes Sur Place ");
        propertiesDescription.put("discount.emp", "pouvoire creer des Promotions sur des commandes A Emporter ");
        propertiesDescription.put("discount.lv", "pouvoire creer des Promotions sur des commandes avec livraison ");
        propertiesDescription.put("discount.bar", "pouvoire creer des Promotions sur des commandes Bar ");
        propertiesDescription.put("discount.terasse", "pouvoire creer des Promotions sur des commandes au terasse ");
        propertiesDescription.put("discount.HappyHour", "pouvoire creer des Promotions sur des commandes Happy Hour ");
        propertiesDescription.put("stats.online", "Statistiques en ligne ");
        propertiesDescription.put("user.language", "Langue de l'utilisateur de caisse");
        propertiesDescription.put("user.country", "Pays de l'utilisateur de caisse");
        propertiesDescription.put("user.variant", "user.variant");
        propertiesDescription.put("format.integer", "Format des nombres entier");
        propertiesDescription.put("format.double", "Format des nombres réels");
        propertiesDescription.put("format.currency", "Format de devise");
        propertiesDescription.put("format.percent", "Format des nombres en pourcentage");
        propertiesDescription.put("format.date", "Format des dates");
        propertiesDescription.put("format.time", "Format d'heure");
        propertiesDescription.put("format.datetime", "Format de date et heure");
        propertiesDescription.put("main.path", "Chemin du logo du point de vente");
        propertiesDescription.put("address.radius", "propriété définissant le rayon du cercle affichant les adresses dans les maps(autocompletion)");
        propertiesDescription.put("address.resto", "Adresse du point de vente");
        propertiesDescription.put("address.lat", "Latitude de l'adresse du point de vente");
        propertiesDescription.put("address.lon", "Longitude de l'adresse du point de vente");
        propertiesDescription.put("gestion.stock", "Activer la gestion du stock");
        propertiesDescription.put("allo.resto", "Activer les commandes en ligne AlloResto");
        propertiesDescription.put("online.enabled", "Activer les commandes en ligne Service client");
        propertiesDescription.put("color.borne", "La couleur du thème de la borne");
        propertiesDescription.put("color_light.borne", "La couleur dégradé du thème de la borne ");
        propertiesDescription.put("ip.label", "L'Adresse ip de l'imprimante des Labels dans l'ecran de suivi (DK)");
        propertiesDescription.put("mandatory.bip", "Obliger l'affectation du numéro de bipper");
        propertiesDescription.put("open.drawer", "Activer l'ouverture automatique du tiroire au moment de l'encaissement");
        propertiesDescription.put("mandatory.table", "Obliger l'affectation d'une table à la commande");
        propertiesDescription.put("encaisse.rapide", "encaisse.rapide");
        propertiesDescription.put("email.synthese", "Envoyer le rapport de synthèse par Email a la fermeture de caisse");
        propertiesDescription.put("ticket.rendMonnaie", "Imprimer le rendu monnaie");
        propertiesDescription.put("option.groupe", "Grouper les supplements et ingredient par groupe d'options");
        propertiesDescription.put("print.avoir", "Imprimer un ticket d'avoir après l'encaissement par ticket resto");
        propertiesDescription.put("print.avoir.unit", "L'unité de temps pour calculer la durée de valabilité du ticket Avoir");
        propertiesDescription.put("print.avoir.delai", "La durée de valabilité du ticket Avoir");
        propertiesDescription.put("label.autocutter", "Coupure automatique des étiquettes (Auto-cutter)");
        propertiesDescription.put("deactive.quantity", "Désactiver la quantité des articles dans le panier");
        propertiesDescription.put("deactive.plan", "Désactiver le plan table");
        propertiesDescription.put("print.ticketCuisine", "Imprimer le ticket cuisine contenant tous les produits");
        propertiesDescription.put("print.fondNoir", "Imprimer les produits en fond noire dans le ticket cuisine");
        propertiesDescription.put("payment.separe", "Activer l'encaissement séparé");
        propertiesDescription.put("image.category", "Activer l'affichage des image des catégories");
        propertiesDescription.put("display.numberOrder", "Afficher numéro de la commande dans ticket  cuisine");
        propertiesDescription.put("source.order", "Module commande en attente avancé");
        propertiesDescription.put("pending.ticket", "Imprimer le ticket au passage de commande en attente");
        propertiesDescription.put("display.nameServeur", "Afficher le nom de serveur dans ticket cuisine");
        propertiesDescription.put("scan.qr", "Activer le Scanner de QR code");
        propertiesDescription.put("mode.display", "Mode d'utilisation du logiciel");
        propertiesDescription.put("label.noteAtLabel", "Afficher les commentaires sur les étiquettes");
        propertiesDescription.put("label.printIngredient", "Afficher les ingredients dans les tickets de cuisine et ecrans de suivi");
        propertiesDescription.put("label.printIngredientExclus", "Afficher les ingredients exclus(Sans) dans les tickets de cuisine et ecrans de suivi");
        propertiesDescription.put("separate.option", "séparer l'affichage des options par unitée");
        propertiesDescription.put("payment.cash", "Activer le payement en Espèce");
        propertiesDescription.put("payment.ticketResto", "Activer le payement par Ticket Restaurant");
        propertiesDescription.put("payment.cb", "Activer le payement par Carte Blue");
        propertiesDescription.put("payment.cb.tpe", "Activer le payement par Carte Blue TPE integré");
        propertiesDescription.put("payment.cb.tpe", "Spécifier le port de communication du TPE");
        propertiesDescription.put("payment.free", "Activer le payement par Ticket Avoir");
        propertiesDescription.put("payment.cheque", "Activer le payement par Chèque");
        propertiesDescription.put("payment.cashDro", "Activer le payement par CashDro Automatique");
        propertiesDescription.put("payment.debit", "Activer le payement Débit");
        propertiesDescription.put("units.balance", "Activer la balance");
        propertiesDescription.put("units.balance.port", "Spécifierle port de communication de la balance");
        propertiesDescription.put("bipper.auto", "Activer l'attribution de numéro de bipper automatiquement");
        propertiesDescription.put("bipper.auto.port", "Spécifier le port de communication de bipper");
        propertiesDescription.put("rappelTicket.limited", "Limiter l'historiques des tickets affichés aux caissiers");
        propertiesDescription.put("rappelTicket.limited.count", "Limiter l'historiques des tickets affichés aux caissiers a un nombre d'heures");
        propertiesDescription.put("filter.number", "Nombre de chiffre pour commencer le filtre des clients a la livraison");
        propertiesDescription.put("product.size1", "Premiere Taille possible des produit");
        propertiesDescription.put("product.size2", "Deuxième Taille possible des produit");
        propertiesDescription.put("product.size3", "Troisième Taille possible des produit");
        propertiesDescription.put("ip.master", "Adresse Ip de la caisse Maitre");
        propertiesDescription.put("model.caisse", "Mode d'utilisation de logiciel");
        propertiesDescription.put("default.modeOrder", "Mode commande par défaut");
        propertiesDescription.put("model.label", "Model de l'imprimante d'étiquettes par défaut");
        propertiesDescription.put("message.welcome", "Le message d'accueil");
        propertiesDescription.put("machine.display", "Type de l'afficheur client");
        propertiesDescription.put("time.slide", "le temps de slide de l'afficheur client");
        propertiesDescription.put("header.restaurant", "Entete Supplementaire dans les documents comptable");
        propertiesDescription.put("header.restaurant", "Pied Supplementaire des tickets");
        propertiesDescription.put("phone.restaurant", "Numéro de téléphone du point de vente");
        propertiesDescription.put("pic.ticket", "Le chemin du logo de point de vente");
    }

    // Dimension de l'écran
    public static Dimension getScreenDimension() {
        // Asks AWT for the screen size in pixels. In a headless environment Toolkit.getScreenSize
        // throws HeadlessException, so every method below that depends on it throws as well.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension s = toolkit.getScreenSize();
        return s;
    }

    /**
     * Scales each screen side by its own ratio, and the int cast truncates toward zero. On a 1920
     * by 1080 screen, rW 0.5 and rH 0.33 give 960 and (int) 356.4 = 356.
     */
    public static Dimension getDimensionRatio(double rW, double rH) {
        Dimension s = getScreenDimension();

        int w, h;
        w = (int) ((s.getWidth()) * rW);
        h = (int) ((s.getHeight()) * rH);

        Dimension r = new Dimension(w, h);
        return r;
    }

    /**
     * Same scaling for the width only; the height is used exactly as passed in. On a 1920-wide
     * screen, rW 0.25 and height 80 give 480 by 80.
     */
    public static Dimension getDimensionRatio(double rW, int height) {
        Dimension s = getScreenDimension();

        int w;
        w = (int) ((s.getWidth()) * rW);

        Dimension r = new Dimension(w, height);
        return r;
    }

    public static String printPrice(double price) {
        // The float literal is widened to 0.0, so zero and negative zero both produce an empty
        // string and not a formatted "0". Any other value, negative ones included, goes through
        // the currency format.
        if (price != 0.0f) {
            return Formats.CURRENCY.formatValue(price);
        } else {
            return "";
        }
    }

    public static String printMultiply(double multiply) {
        // A value counts as whole when it equals its rounded value, so 3.0 uses the integer format
        // and 2.5 uses the decimal format.
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }

    }

    public static String generatorDailyCode() {
        Date currentDate = new Date();
        // The plus signs are evaluated from left to right, so the day and 48 are added as numbers
        // before the empty string makes the rest text. On 5 March, getDate gives 5 and getMonth
        // gives 2, so the result is 53 followed by 15, "5315". Days 1 to 31 map to 49 to 79 and
        // months to 13 to 24, so the code always has four digits.
        String code = currentDate.getDate() + 48 + "" + (currentDate.getMonth() + 1 + 12);
        return code;
    }
    /**
     * Null until some other code assigns a list.
     */
    public static List<TicketInfo> QUEUE_TICKET_KITCHEN;

    /**
     * Stored as one literal whose pieces are joined with "\n" after each line except the last. Its
     * content must not be changed by reformatting the line breaks.
     */
    public static String pubkey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuUTtGIQw0JIuLIyyUhTJQzHqTajRyeKu\n"
					+ "yWI5muEo7mRql6pV4NaqBgwRip+7hJsMlPE6mgPePqIwxPVfPY8EQXAOSkHCsWvTg5zk4ZsPibBH\n"
					+ "JAvil04dDDkkEKBVj12p0DXWuVS1IHHcyD6WLluepdjpkAaBirImXQKgNvgZytwXzxa6y1mbqjsd\n"
					+ "vCacEO4fkiS5FGqsgFWGitAWnMvm7+HOWUseej3m694m5IM594OEwq1gkMp6zyQLGMKNxxkEEwgZ\n"
					+ "wVSf6RHdm8lcYWfJ68EvJWHi1gDgoDPyEhfCGT7HkaY1XreX6EsN7b9EMsrb7scKfz2Ye6eIsRyQ\n"
					+ "fo9NgwIDAQAB";

    /**
     * Autres données globales pour l'application.
     */
    public static final String FX_VIEW_TABLETTO = "/fxml/tabletto.fxml";
}
