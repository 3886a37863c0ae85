/*
 * A read-only JavaFX checklist of the till's setup: license, company details, database, machine,
 * locale, peripherals, receipts, kitchen notes, general, advanced and module settings, and
 * backups. init stores the AppView, gets the DataLogicSales bean and the MarqueNFC record, and
 * opens AppConfig. It then runs each load method, which turns config keys into label text, mostly
 * "Activé" or "Désactivé". Some load methods set labels at once, while others queue the work with
 * Platform.runLater. initialize runs first, right after FXML injection, and reads only the backup
 * file, because config is still unset at that point. The backup tab reloads that file each time it
 * is selected.
 */
package com.telvozo.controllers;

import com.telvozo.AppConstants;
import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

import org.apache.commons.io.FileUtils;

/**
 * Holds the FXML-injected labels and the three collaborators that init sets. Every load method
 * depends on config, dlSales or marqueNFC being set by init before it runs.
 */
public class CheckListController {

    /**
     * Set once in init, and used only there to get the sales bean and the config file path.
     */
    private AppView m_App;
    private DataLogicSales dlSales;
    /**
     * Null until init runs, so any load method that reads it must not run from initialize.
     */
    private AppConfig config;
    private Scene scene;
    private String styleCss = "/styles/styles.css";
    /**
     * initialize sets its closing policy so the user cannot close any checklist tab.
     */
    @FXML
    TabPane parent_print_pane;
    /**
     * A listener added in init reloads the backup file whenever this tab becomes selected.
     */
    @FXML
    Tab backuptab;

    @FXML
    Label licenceStatut;
    @FXML
    Label dateExpire;
    @FXML
    Label softVersionLicence;
    @FXML
    Label email;
    @FXML
    Label company;

    @FXML
    Label timeBackup;

    @FXML
    Label nbQuotidien;

    @FXML
    Label nbHebdo;

    @FXML
    Label nbMensuel;

    @FXML
    Label emplacemcentBackup;

    @FXML
    Label sgbd;

    @FXML
    Label driverClass;

    @FXML
    Label driverLibrary;

    @FXML
    Label url;

    @FXML
    Label companyName;
    
    @FXML
    Label siret;
 
    @FXML
    Label TVAIntra;

    @FXML
    Label emailCompany;

    @FXML
    Label adress;

    @FXML
    Label tel;

    @FXML
    Label city;

    @FXML
    Label zipCode;

    @FXML
    Label country;

    @FXML
    Label localName;

    @FXML
    Label integerFormat;

    @FXML
    Label doubleFormat;

    @FXML
    Label currencyFormat;

    @FXML
    Label percentFormat;

    @FXML
    Label dateFormat;

    @FXML
    Label timeFormat;

    @FXML
    Label dateTimeFormat;

    @FXML
    Label radius;

    @FXML
    Label adressPos;

    @FXML
    Label cleDallas;

    @FXML
    Label qrScanner;

    @FXML
    Label tpe;

    @FXML
    Label tpePort;

    @FXML
    Label balance;

    @FXML
    Label balancePort;

    @FXML
    Label bipper;

    @FXML
    Label bipperPort;

    /**
     * Shows the customer-display parameters after the first comma of machine.display, or the slide
     * time when that value contains "window".
     */
    @FXML
    Label afficheurParams;

    @FXML
    Label afficheurType;

    @FXML
    Label enteteTicket;

    @FXML
    Label piedTicket;

    @FXML
    Label telPOS;

    @FXML
    Label renduMonnaie;

    @FXML
    Label printCommande;

    @FXML
    Label pickTicket;

    @FXML
    Label printAvoir;
    
    @FXML
    Label numberTicket;

    @FXML
    Label caisseName;

    @FXML
    Label token;

    @FXML
    Label modeCaisse;

    @FXML
    Label typeCaisse;

    /**
     * Shown only in "Borne" mode, where they hold the two RGB colours.
     */
    @FXML
    Label color1Born;

    @FXML
    Label color2Born;

    /**
     * Shown only for "Caisse", "Tabletto" or an unset mode.
     */
    @FXML
    Label labelConnectedToBorn;

    @FXML
    Label connectedToborn;

    /**
     * Shown only in "Ecran cuisine" mode, together with the model label below.
     */
    @FXML
    Label ipLabelPrinter;

    @FXML
    Label modelLabelPrinter;

    /**
     * Hidden unless the till type reads "Esclave", ignoring case.
     */
    @FXML
    Label ipMaitre;

    @FXML
    Label typeAffichage;

    @FXML
    Label welcomeMsg;

    /**
     * Together with paimentBorneLabel and paimentBorneSeparator, shown only when mode.display is
     * "Borne".
     */
    @FXML
    Label paimentBorne;

    @FXML
    Label printNumOrdre;

    @FXML
    Label fondNoirCuisine;

    @FXML
    Label printAllProduct;

    @FXML
    Label serveurCuisin;

    @FXML
    Label tailleProduct;

    @FXML
    Label tailleOptions;

    @FXML
    Label cutLabel;

    @FXML
    Label exclusIngredients;

    @FXML
    Label inclusIngredients;

    @FXML
    Label commentLabel;
        @FXML
    Label encaissementRapid;

    @FXML
    Label paimentBorneLabel;

    @FXML
    Label tailleProductPlausible;

    @FXML
    Label encaissementSeparate;

    @FXML
    Label openTiroir;

    @FXML
    Label modeCommande;

    @FXML
    Label tauxPromo;

    @FXML
    Label nbHeursHistorique;

    @FXML
    Label plusTard;

    @FXML
    Label methodPayement;

    @FXML
    Label typeCommandePlausible;

    @FXML
    Label rapportMail;
    
     @FXML
    Label ordreOnline;

    @FXML
    Label course;
 
    @FXML
    Label stock;

    @FXML
    Label stockLabel;

    @FXML
    Label alloResto;

    @FXML
    Label statsOnLine;

	@FXML
	Label orderAttente;

	@FXML
	Label modeCommadeOnBipper;

	@FXML
	Label viewPectureCat;

	@FXML
	Label desableQuantity;

	@FXML
	Label groupOptions;

	@FXML
	Label separateOptionsUnit;

	@FXML
	Label tableObligatoire;

	@FXML
	Label bipperObligatoire;

	@FXML
	Label desablePlanTable;

	@FXML
	Label viewTableNumber;

	@FXML
	Label fondCaisse;
        
    @FXML
    Separator paimentBorneSeparator;
	/**
	 * Filled in init and read again in loadCordonnes; if the DAO returns null, the company labels
	 * keep their FXML text.
	 */
	private MarqueNFC marqueNFC = null;

    /**
     * The stock and phone-order lines follow config only under the "livraison" license; any other
     * license shows both as disabled, whatever the keys hold. The online-order line adds online.id
     * after the enabled text.
     */
    private void loadModulesParams() {

		ordreOnline.setText(config.getBooleanProperty("online.enabled") ? ("Activé ,ID :"+config.getStringProperty("online.id")) :"Désactivé");
		rapportMail.setText(config.getBooleanProperty("email.synthese") ? "Activé" :"Désactivé");
		course.setText(config.getBooleanProperty("module.course") ? "Activé" :"Désactivé");
		if(AppLocal.licence.equals("livraison")){
			stock.setText(config.getBooleanProperty("gestion.stock") ? "Activé" :"Désactivé");
			alloResto.setText(config.getBooleanProperty("allo.resto") ? "Activé" :"Désactivé");
		}
		else{
			stock.setText("Désactivé");
			alloResto.setText("Désactivé");
		}
		statsOnLine.setText(config.getBooleanProperty("stats.online") ? "Activé" :"Désactivé");
    }

    /**
     * Each line shows one boolean key, and groupOptions uses the defaulting read. Two keys are
     * shown the other way round, as noted below.
     */
    private void loadAdvancedParams() {
		tableObligatoire.setText(config.getBooleanProperty("mandatory.table") ? "Activé" : "Désactivé");
		bipperObligatoire.setText(config.getBooleanProperty("mandatory.bip") ? "Activé" : "Désactivé");
		orderAttente.setText(config.getBooleanProperty("source.order") ? "Activé" : "Désactivé");
		modeCommadeOnBipper.setText(config.getBooleanProperty("cache.typeOrder") ? "Activé" : "Désactivé");
		viewPectureCat.setText(config.getBooleanProperty("image.category") ? "Activé" : "Désactivé");
		desableQuantity.setText(config.getBooleanProperty("deactive.quantity") ? "Activé" : "Désactivé");
		groupOptions.setText(config.getBooleanAndDefaultProperty("option.groupe") ? "Activé" : "Désactivé");
		separateOptionsUnit.setText(config.getBooleanProperty("separate.option") ? "Activé" : "Désactivé");
		// This key is inverted: when deactive.plan is true the line shows "Désactivé", and
		// otherwise "Activé".
		desablePlanTable.setText(config.getBooleanProperty("deactive.plan") ? "Désactivé" : "Activé");
		// Also inverted: when order.table is true the table-number line shows "Désactivé".
		viewTableNumber.setText(config.getBooleanProperty("order.table") ?  "Désactivé" : "Activé");
        fondCaisse.setText(config.getBooleanProperty("show.fondCaisse") ? "Activé" : "Désactivé");

    }

    /**
     * Fills the general tab on the calling thread. Besides single keys, it builds four "| x |"
     * style lists: payment modes, product sizes, order types and discount rates.
     */
    private void loadGeneralsParams() {

        encaissementRapid.setText(config.getBooleanProperty("encaisse.rapide") ? "Activé" : "Désactivé");
        encaissementSeparate.setText(config.getBooleanProperty("payment.separe") ? "Activé" : "Désactivé");
        openTiroir.setText(config.getBooleanProperty("open.drawer") ? "Activé" : "Désactivé");
        // This is not an on/off line; each boolean value picks one of two fixed order-follow-up
        // captions.
        plusTard.setText(config.getBooleanProperty("commande.plustard") ? "---Emporter Plus Tard---" : "---Faire suivre---");
        modeCommande.setText(config.getStringPropertyWithDefaultValue("default.modeOrder", "Sur Place"));
        // When ticket recall is limited, the count key is shown with " heures"; for example, a
        // count of 4 reads "4 heures".
        nbHeursHistorique.setText(config.getBooleanProperty("rappelTicket.limited") ? (config.getStringProperty("rappelTicket.limited.count") + " heures") : "Désactivé");

        // The first four modes use the defaulting boolean read and the last three use the plain
        // one. If only cash and CB are on, the text is the CASH string then the CB string, each
        // wrapped in "| " and " |".
        StringBuilder payements = new StringBuilder();
        addToStrBuilder(payements, config.getBooleanAndDefaultProperty("payment.cash"), AppConstants.PAYMENT_MODE.CASH.toString());
        addToStrBuilder(payements, config.getBooleanAndDefaultProperty("payment.ticketResto"), AppConstants.PAYMENT_MODE.TICKET_RESTO.toString());
        addToStrBuilder(payements, config.getBooleanAndDefaultProperty("payment.cb"), AppConstants.PAYMENT_MODE.CB.toString());
        addToStrBuilder(payements, config.getBooleanAndDefaultProperty("payment.free"), AppConstants.PAYMENT_MODE.FREE.toString());
        addToStrBuilder(payements, config.getBooleanProperty("payment.cheque"), AppConstants.PAYMENT_MODE.CHEQUE.toString());
        addToStrBuilder(payements, config.getBooleanProperty("payment.cashDro"), AppConstants.PAYMENT_MODE.CASHDROW.toString());
        addToStrBuilder(payements, config.getBooleanProperty("payment.debit"), AppConstants.PAYMENT_MODE.DEBIT.toString());

        methodPayement.setText(payements.toString());
        // The three size names are a fixed header, followed by any configured sizes. For example,
        // size1 "S" and size3 "L", with size2 empty, give "| Junior || Senior || Mega || S || L
        // |".
        StringBuilder tailles = new StringBuilder();
        tailles.append("| Junior || Senior || Mega |");
        addPromo("product.size1", tailles, "| ", " |");
        addPromo("product.size2", tailles, "| ", " |");
        addPromo("product.size3", tailles, "| ", " |");
        tailleProductPlausible.setText(tailles.toString());

        StringBuilder typeCommandes = new StringBuilder();
        // Sur Place and EMPORTER are listed when their key is unset or exactly "yes". BAR, TERASSE
        // and HAPPY HOUR need exactly "yes", case-sensitive. For example, sp unset, emp "no" and
        // bar "yes" give "| Sur Place || BAR |".
        if (config.getStringProperty("order.sp") == null || config.getStringProperty("order.sp").equals("yes")) {
            typeCommandes.append("| ").append("Sur Place").append(" |");
        }
        if (config.getStringProperty("order.emp") == null || config.getStringProperty("order.emp").equals("yes")) {
            typeCommandes.append("| ").append("EMPORTER").append(" |");
        }
        if (config.getStringProperty("order.bar") != null && config.getStringProperty("order.bar").equals("yes")) {
            typeCommandes.append("| ").append("BAR").append(" |");
        }
        if (config.getStringProperty("order.terasse") != null && config.getStringProperty("order.terasse").equals("yes")) {
            typeCommandes.append("| ").append("TERASSE").append(" |");
        }
        if (config.getStringProperty("order.happyHour") != null && config.getStringProperty("order.happyHour").equals("yes")) {
            typeCommandes.append("| ").append("HAPPY HOUR").append(" |");
        }
        typeCommandePlausible.setText(typeCommandes.toString());

        // The "| " is appended while the argument is evaluated, before addPromo checks the key, so
        // a missing rate still leaves "| ". With only discount.emp set to "10", the text is "| |
        // EMPORTER: 10% || | | | ".
        StringBuilder tauxPromoString = new StringBuilder();
        addPromo("discount.sp", tauxPromoString.append("| "), "Sur Place: ", "% |");
        addPromo("discount.emp", tauxPromoString.append("| "), "EMPORTER: ", "% |");
        addPromo("discount.bar", tauxPromoString.append("| "), "BAR: ", "% |");
        addPromo("discount.terasse", tauxPromoString.append("| "), "TERASSE: ", "% |");
        addPromo("discount.happyHour", tauxPromoString.append("| "), "HAPPY HOUR: ", "% |");
        addPromo("discount.lv", tauxPromoString.append("| "), "LIVRAISON: ", "% |");
        tauxPromo.setText(tauxPromoString.toString());

    }

    /**
     * Appends prefix, value and suffix only when the key is present and not empty; otherwise the
     * builder is left as it was. The value is read again for each test and for the append.
     */
    private void addPromo(String propertyKey, StringBuilder builder, String prefix, String suffix) {
        if (config.getStringProperty(propertyKey) != null && !config.getStringProperty(propertyKey).isEmpty()) {
            builder.append(prefix)
                    .append(config.getStringProperty(propertyKey))
                    .append(suffix);
        }
    }

    /**
     * Only enabled payment modes are listed, read with the same defaults as the till, each wrapped
     * in "| " and " |" like the other lists on this view.
     */
    private void addToStrBuilder(StringBuilder payements, boolean enabled, String value) {
        if (enabled) {
            payements.append("| ").append(value).append(" |");
        }
    }

    /**
     * Must be called after FXML injection, since every load method writes to injected labels. A
     * DAO failure in getMarqueNF propagates as BasicException before any label is filled.
     */
    public void init(AppView app, Scene scene) throws BasicException, URISyntaxException {
        m_App = app;
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        marqueNFC = dlSales.getMarqueNF();
        // Every load method after this line reads config, except loadLicenceInfos, so this
        // assignment has to come before the calls that follow.
        config = AppConfig.getInstance(true, m_App.getProperties().getConfigFile());
        loadLicenceInfos();
        loadCordonnes();
        loadDBconfig();
        loadMachineParams();
        loadLocalParams();
        loadPeripheralParams();
        loadTicketCaisseParams();
        loadNotesCuisineParams();
        loadGeneralsParams();
        loadAdvancedParams();
		loadModulesParams();
        // Reloads only when the tab is gaining selection; the same event also fires when the tab
        // is deselected, and that case does nothing.
        backuptab.setOnSelectionChanged(new EventHandler<Event>() {
            @Override
            public void handle(Event t) {
                if (backuptab.isSelected()) {
                    loadBackupParams();
                }
            }
        });
    }

    /**
     * Called by the FXML loader after field injection and before init, so it must not touch
     * config, dlSales or marqueNFC. loadBackupParams needs none of them.
     */
    public void initialize() {
        parent_print_pane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        loadBackupParams();
    }

    /**
     * Deferred to the FX thread, so the license labels are filled after the methods that set their
     * labels directly.
     */
    public void loadLicenceInfos() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // The status text is fixed; nothing here checks the licence before showing it as
                // valid. No licence read (a start behind the frame's check): nothing to show, as
                // the dashboard does.
                if (AppLocal.licenseText == null) {
                    return;
                }
                licenceStatut.setText("VALID - ACTIVATED");
                Calendar cal = Calendar.getInstance();
                cal.setTime(AppLocal.licenseText.getLicenseExpireDate());
                int year = cal.get(Calendar.YEAR);
                // A year of 4000 or later is treated as no expiry. For example, an expiry in year
                // 9999 shows "Illimité", while a normal date is formatted as full date and time.
                if (year < 4000) {
                    dateExpire.setText(DateUtils.SDF_FULL_DATE_TIME.format(AppLocal.licenseText.getLicenseExpireDate()));
                } else {
                    dateExpire.setText("Illimité");
                }
                // A missing edition becomes dashes, and the version is appended after a space as
                // returned.
                softVersionLicence.setText((AppLocal.licenseText.getLicenseValidProductEdition() == null ? "-------------" : AppLocal.licenseText.getLicenseValidProductEdition()) + " " + AppLocal.licenseText.getLicenseValidProductVersion());
                email.setText(AppLocal.licenseText.getUserEMail() != null ? AppLocal.licenseText.getUserEMail() : "-------------");
                company.setText(AppLocal.licenseText.getUserCompany() != null ? AppLocal.licenseText.getUserCompany() : "-------------");
            }
        });
    }

    /**
     * Runs on the calling thread. Except for the two size lines, each line maps one boolean key to
     * "Activé" or "Désactivé".
     */
    private void loadNotesCuisineParams() {
        printNumOrdre.setText(config.getBooleanProperty("display.numberOrder") ? "Activé" : "Désactivé");
        exclusIngredients.setText(config.getBooleanProperty("label.printIngredientExclus") ? "Activé" : "Désactivé");
        inclusIngredients.setText(config.getBooleanProperty("label.printIngredient") ? "Activé" : "Désactivé");
        fondNoirCuisine.setText(config.getBooleanProperty("print.fondNoir") ? "Activé" : "Désactivé");
        printAllProduct.setText(config.getBooleanProperty("print.ticketCuisine") ? "Activé" : "Désactivé");
        serveurCuisin.setText(config.getBooleanProperty("display.nameServeur") ? "Activé" : "Désactivé");
        cutLabel.setText(config.getBooleanProperty("label.autocutter") ? "Activé" : "Désactivé");
        commentLabel.setText(config.getBooleanProperty("label.printnote") ? "Activé" : "Désactivé");
        // A non-zero integer read shows the raw string of the key; otherwise the label shows "1".
        // For example, size.product "3" shows "3", and "0" shows "1".
        tailleProduct.setText(config.getIntegerProperty("size.product") != 0 ? config.getStringProperty("size.product") : "1");
        tailleOptions.setText(config.getIntegerProperty("size.supplement") != 0 ? config.getStringProperty("size.supplement") : "1");
    }

    /**
     * The queued task also calls setNumberTicket, so that database read runs on the FX thread
     * after the other receipt labels are set.
     */
    private void loadTicketCaisseParams() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                enteteTicket.setText(config.getStringPropertyWithDefaultValue("header.restaurant", "-------------"));
                piedTicket.setText(config.getStringPropertyWithDefaultValue("footer.restaurant", "-------------"));
                telPOS.setText(config.getStringPropertyWithDefaultValue("phone.restaurant", "-------------"));
                renduMonnaie.setText(config.getBooleanAndDefaultProperty("ticket.rendMonnaie") ? "Activé" : "Désactivé");
                printCommande.setText(config.getBooleanProperty("pending.ticket") ? "Activé" : "Désactivé");
                // When credit notes are enabled, the expiry delay and its unit are appended after
                // the enabled text, separated by spaces.
                printAvoir.setText(config.getBooleanProperty("print.avoir") ? "Activé : Ticket Avoir s'expire après : " + config.getStringProperty("print.avoir.delai") + " " + config.getStringProperty("print.avoir.unit") : "Désactivé");
                // This full path under the user's home images/logos folder is only passed as the
                // default value for pic.ticket.
                String path = new File(SystemUtils.SYS_USER_HOME, "images/logos/" + config.getStringProperty("pic.ticket")).getAbsolutePath();
                pickTicket.setText(config.getStringPropertyWithDefaultValue("pic.ticket", path));
            	setNumberTicket();
            }
       });
    }

    /**
     * Reads the printer record with ID 1 and shows its counter followed by " Ticket(s)". On a
     * BasicException the failure is logged and the label keeps its previous text.
     */
    public void setNumberTicket() {
        try {
        	PrinterInfo printerCaisse = dlSales.getPrinterByID(1);
        	// no printer record yet (none set up on this till): no ticket printed
        	numberTicket.setText((printerCaisse == null ? 0 : printerCaisse.getNumber()) + " Ticket(s)");
        } catch (BasicException ex) {
            Logger.getLogger(CheckListController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
        /**
         * The file sits in procaisse-properties under the working directory for a portable
         * install, or under the user home otherwise. It must split into exactly five lines:
         * location, daily, weekly and monthly counts, then time. Any other count, a missing file
         * or a read error leaves the labels unchanged, and errors are logged.
         */
        public void loadBackupParams() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                String BACKUP_CONFIG = (AppLocal.IS_APP_PORTABLE ? Paths.get(".").toAbsolutePath().normalize().toString() : SystemUtils.SYS_USER_HOME) + File.separator + "procaisse-properties" + File.separator + "backup.properties";
                File fConfig = new File(BACKUP_CONFIG);
                if (fConfig.exists()) {
                    try {
                        // Splitting on "\n" drops trailing empty strings, so one final newline
                        // still gives five parts. Windows line endings leave a "\r" on the first
                        // four values.
                        String[] configBackupString = FileUtils.readFileToString(new File(BACKUP_CONFIG)).split("\n");
                        if (configBackupString.length == 5) {
                            emplacemcentBackup.setText(configBackupString[0]);
                            nbQuotidien.setText(configBackupString[1]);
                            nbHebdo.setText(configBackupString[2]);
                            nbMensuel.setText(configBackupString[3]);
                            timeBackup.setText(configBackupString[4]);
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }
       });
    }

    /**
     * Fills the peripheral tab on the FX thread. The three port lines always show "Port : "
     * followed by the value, or nothing when the key is unset.
     */
    private void loadPeripheralParams() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                cleDallas.setText(config.getBooleanProperty("finger.print") ? "Activé" : "Désactivé");
                qrScanner.setText(config.getBooleanProperty("scan.qr") ? "Activé" : "Désactivé");

                tpe.setText(config.getBooleanProperty("payment.cb.tpe") ? "Activé" : "Désactivé");
                tpePort.setText("Port : " + config.getStringPropertyWithDefaultValue("payment.cb.tpe.port", ""));

                balance.setText(config.getBooleanProperty("units.balance") ? "Activé" : "Désactivé");
                balancePort.setText("Port : " + config.getStringPropertyWithDefaultValue("units.balance.port", ""));

                bipper.setText(config.getBooleanProperty("bipper.auto") ? "Activé" : "Désactivé");
                bipperPort.setText("Port : " + config.getStringPropertyWithDefaultValue("bipper.auto.port", ""));

                // The part before the first comma is the display type, and everything after the
                // first comma is the parameters. For example, "screen,COM3,9600" gives type
                // "screen" and parameters "COM3,9600".
                String machineDisplay = config.getStringProperty("machine.display");
                String[] aficheurparams = machineDisplay.split(",");
                String type = aficheurparams[0];
                afficheurType.setText(type);

                if (aficheurparams.length > 1) {
                    String params = machineDisplay.substring(machineDisplay.indexOf(",") + 1);
                    afficheurParams.setText(params);
                }
                // This test runs after the split and overwrites the parameters whenever "window"
                // appears anywhere in the value. For example, "window" with time.slide 5 shows
                // "Slider time : 5 s".
                if (machineDisplay.contains("window")) {
                    afficheurParams.setText("Slider time : " + config.getStringPropertyWithDefaultValue("time.slide", "0") + " s");
                }

            }
       });
    }

    /**
     * Each value falls back to a placeholder: "par défaut" for language and formats, and "non
     * définit" for the delivery radius and address.
     */
    private void loadLocalParams() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                localName.setText(config.getStringPropertyWithDefaultValue("user.language", "par défaut"));
                integerFormat.setText(config.getStringPropertyWithDefaultValue("format.integer", "par défaut"));
                doubleFormat.setText(config.getStringPropertyWithDefaultValue("format.double", "par défaut"));
                currencyFormat.setText(config.getStringPropertyWithDefaultValue("format.currency", "par défaut"));
                percentFormat.setText(config.getStringPropertyWithDefaultValue("format.percent", "par défaut"));
                dateFormat.setText(config.getStringPropertyWithDefaultValue("format.date", "par défaut"));
                timeFormat.setText(config.getStringPropertyWithDefaultValue("format.time", "par défaut"));
                dateTimeFormat.setText(config.getStringPropertyWithDefaultValue("format.datetime", "par défaut"));
                radius.setText(config.getStringPropertyWithDefaultValue("address.radius", "non définit"));
                adressPos.setText(config.getStringPropertyWithDefaultValue("address.resto", "non définit"));
            }
        });
    }

    /**
     * Reads the company record again. If that read fails, the error is logged and the record from
     * init is kept, so the labels still show the earlier data.
     */
    public void loadCordonnes() {
		try {
			marqueNFC = dlSales.getMarqueNF();
		} catch (BasicException ex) {
			LogToFile.log("severe",ex.getMessage(),ex);
		}

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // A null record leaves every company label untouched. Otherwise each null field
                // shows dashes, and the intra-community VAT number also shows dashes when it is
                // empty.
                if (marqueNFC != null) {
                    companyName.setText(marqueNFC.getCompany() != null ? marqueNFC.getCompany() : "-------------");
                    siret.setText(marqueNFC.getSiret() != null ? marqueNFC.getSiret() : "-------------");
                    TVAIntra.setText(marqueNFC.getIntraTVA() != null && !marqueNFC.getIntraTVA().isEmpty() ? marqueNFC.getIntraTVA() : "-------------");
                    emailCompany.setText(marqueNFC.getEmail() != null ? marqueNFC.getEmail() : "-------------");
                    adress.setText(marqueNFC.getAdresse1() != null ? marqueNFC.getAdresse1() : "-------------");
                    tel.setText(marqueNFC.getTel() != null ? marqueNFC.getTel() : "-------------");
                    city.setText(marqueNFC.getCity() != null ? marqueNFC.getCity() : "-------------");
                    zipCode.setText(marqueNFC.getZipCode() != null ? marqueNFC.getZipCode() : "-------------");
                    country.setText(marqueNFC.getCountry() != null ? marqueNFC.getCountry() : "-------------");
                }
            }
        });
    }

    /**
     * Shows the four database keys as stored, on the calling thread. The label named driverClass
     * shows db.driverlib, and driverLibrary shows db.driver.
     */
    private void loadDBconfig() {
        sgbd.setText(config.getStringProperty("db.engine"));
        driverClass.setText(config.getStringProperty("db.driverlib"));
        driverLibrary.setText(config.getStringProperty("db.driver"));
        url.setText(config.getStringProperty("db.URL"));
    }

    /**
     * Runs on the calling thread. The mode.display value picks one of three branches: "Borne";
     * "Caisse", "Tabletto" or unset; or "Ecran cuisine", each compared ignoring case. Any other
     * value leaves the kiosk, printer and connection labels as FXML set them.
     */
    private void loadMachineParams() {
        caisseName.setText(config.getStringProperty("machine.hostname"));
        token.setText(config.getStringProperty("machine.token"));
        String displayMode = config.getStringProperty("mode.display");
        modeCaisse.setText(displayMode);
        // The kiosk-payment trio is hidden first so that only the "Borne" branch below can show
        // it.
        paimentBorne.setVisible(false);
        paimentBorneLabel.setVisible(false);
        paimentBorneSeparator.setVisible(false);
        // on cache l'etiquette concernant paiement bornes si la caisse n'est pas une borne
        if (displayMode != null && displayMode.equalsIgnoreCase("Borne")) {
            paimentBorne.setVisible(true);
            paimentBorneLabel.setVisible(true);
              paimentBorneSeparator.setVisible(true);
            paimentBorne.setText(config.getBooleanProperty("payment.borne") ? "Activé" : "Désactivé");
            // For a kiosk, the mode label is replaced by the mode and type.borne joined with " /
            // ".
            modeCaisse.setText(displayMode + " / " + config.getStringProperty("type.borne"));
            labelConnectedToBorn.setVisible(false);
            connectedToborn.setVisible(false);
            ipLabelPrinter.setVisible(false);
            modelLabelPrinter.setVisible(false);
            color1Born.setVisible(true);
            color2Born.setVisible(true);
            color1Born.setText("couleur 1 : RGB(" + config.getStringProperty("color.borne") + ")");
            color2Born.setText("couleur 2 : RGB(" + config.getStringProperty("color_light.borne") + ")");
        } else if (displayMode == null || displayMode.equalsIgnoreCase("Caisse") || displayMode.equalsIgnoreCase("Tabletto")) {
            labelConnectedToBorn.setVisible(true);
            connectedToborn.setVisible(true);
            connectedToborn.setText(config.getStringProperty("exist.borne"));
            color1Born.setVisible(false);
            color2Born.setVisible(false);
            ipLabelPrinter.setVisible(false);
            modelLabelPrinter.setVisible(false);
        } else if (displayMode.equalsIgnoreCase("Ecran cuisine")) {
            ipLabelPrinter.setText("IP : " + config.getStringProperty("ip.label"));
            modelLabelPrinter.setText("model : " + config.getStringProperty("model.label"));
            ipLabelPrinter.setVisible(true);
            modelLabelPrinter.setVisible(true);
            color1Born.setVisible(false);
            color2Born.setVisible(false);
            labelConnectedToBorn.setVisible(false);
            connectedToborn.setVisible(false);
        }

        // The till type is shown as read, and the "Esclave" check below reads it back from the
        // label.
        typeCaisse.setText(config.getStringProperty("model.caisse"));
        ipMaitre.setVisible(false);
        // Only a "Esclave" till shows the master till IP; if model.caisse is unset getText may be
        // empty or null depending on Label handling, and either case reads as not "Esclave".
        if ("Esclave".equalsIgnoreCase(typeCaisse.getText())) {
            ipMaitre.setVisible(true);
            ipMaitre.setText("IP de la caisse Maitre : " + config.getStringProperty("ip.master"));
        }
        // Screen mode is shown raw, and the welcome message falls back to "non définit".
        typeAffichage.setText(config.getStringProperty("machine.screenmode"));
        welcomeMsg.setText(config.getStringPropertyWithDefaultValue("message.welcome", "non définit"));
    }
}
