/*
 * Keeps the point-of-sale settings as one Java Properties set backed by procaisse.properties in
 * the user's home directory, gives typed getters with fallback rules, and copies the values into
 * the static fields of AppLocal. getInstance builds an instance and calls load(), which puts the
 * mandatory defaults in first and then lays the file over them. load() adds a missing token,
 * licence type or welcome message and saves only if it added one. Callers then run initAppLocal,
 * which reads every key through the getters and ends with the kiosk, basket-promotion and
 * product-size groups. setProperty records each real change in the journal. save() writes the
 * plain file and an AES-encrypted copy. load(InputStream) imports another property stream but
 * keeps the machine-bound keys from disk.
 */
package com.telvozo.pos.forms;

import com.telvozo.AppConstants;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SignatureGenerator;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.SystemUtils;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.swing.control.KeyBoardWindowBuilder;
import org.comtel2000.swing.robot.AWTRobotHandler;

/**
 * Each instance owns one Properties object and one file. The getters read only from memory, so a
 * change reaches disk only through save() and reaches the rest of the application only when
 * initAppLocal or one of its init methods runs again.
 */
public class AppConfig implements AppProperties {

    /**
     * Logger for load and import failures. Save failures go to LogToFile instead.
     */
    private static Log logger = LogFactory.getFactory().getInstance(AppConfig.class);

    /**
     * Holds the shared instance. A forced reload replaces it, and the earlier object is simply
     * dropped.
     */
    private static AppConfig instance = null;
    /**
     * Its monitor guards the creation of the instance in getInstance.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * Always rebuilds from the default file, so each call returns a fresh instance that reflects
     * the current contents of the disk.
     */
    public static AppConfig getInstance() {
        return getInstance(true, getDefaultConfig());
    }

    /**
     * With forceReload false and an instance already present, the existing object is returned and
     * defaultConfig is ignored, even if it names another file.
     */
    public static AppConfig getInstance(boolean forceReload, File defaultConfig) {

        // With forceReload true a new instance is built and the file is read again every time.
        // Callers that kept the previous instance go on seeing the old values. The no-argument
        // getInstance always passes true.
        if (instance == null || forceReload) {
            // The test is repeated inside the monitor so that, when forceReload is false, two
            // threads racing on a null instance build only one of them.
            synchronized (lock) {
                if (instance == null || forceReload) {
                    // The new object is stored in the static field before load() fills it.
                    instance = new AppConfig(defaultConfig, Boolean.FALSE);
                    // Reads the file and may write it back. See load() for when it saves.
                    instance.load();
                }
            }
        }
        // The caller still has to call initAppLocal for the values to reach AppLocal.
        return instance;
    }

    /**
     * The object is swapped out as a whole by loadDefaultPropertyValues and setConfigProperties,
     * so code outside this class should not hold on to it across those calls.
     */
    private Properties configProperties;
    /**
     * Target of load, save and delete. The encrypted copy goes to a separate fixed path that this
     * field does not control.
     */
    private File configfile;
    /**
     * Created lazily on the first setProperty call.
     */
    private AppVarUtils appVars;

    /**
     * The constructor only records the file and starts with an empty property set. Reading happens
     * in load(), which getInstance calls.
     */
    public AppConfig(File configfile, boolean loadconfig) {

        this.configfile = configfile;

        configProperties = new Properties();
    }

    /**
     * Builds the path from SystemUtils.SYS_USER_HOME with the fixed name procaisse.properties.
     * Both getInstance() and every forced reload through it use this path.
     */
    private static File getDefaultConfig() {
        return new File(new File(SystemUtils.SYS_USER_HOME), "procaisse.properties");
    }

    @Override
    public String getProperty(String sKey) {
        // Never returns null. A missing key reads as "", so the null checks on getProperty results
        // always pass.
        String value = configProperties.getProperty(sKey);
        return value == null ? "" : value;
    }

    @Override
    public String getHost() {
        // Gives "" when machine.hostname is not set, because getProperty never returns null.
        return getProperty("machine.hostname");
    }

    @Override
    public File getConfigFile() {
        return configfile;
    }

    /**
     * Stores or removes a key and records the change in the journal. A key that did not exist logs
     * its new value, and a changed key logs "old=>new". Setting the same value again writes no
     * journal entry.
     */
    public void setProperty(String sKey, String sValue) {

        // Created on first use, before any journal entry is written.
        if (appVars == null) {
            appVars = new AppVarUtils();
        }
        // Read before the change so that the journal can show the old value. Null here means the
        // key did not exist, which is distinct from an empty string.
        String previousValue = configProperties.getProperty(sKey);

        // A null value removes the key, so getProperty then returns "".
        if (sValue == null) {
            // Removing a key that was absent has no effect on the set. A journal entry is still
            // attempted below, because previousValue is null.
            configProperties.remove(sKey);
        } else {
            // Setting the same value again rewrites the entry but still counts as unchanged for
            // the journal.
            configProperties.setProperty(sKey, sValue);
        }
        // Commas in the logged value are replaced by '-', so "1,2" is logged as "1-2". The journal
        // label is the key's entry in propertiesDescription, or the key itself when there is none.
        // Without a logged-in user the user id is a single space.
        if (previousValue == null) {
            // Example: a first setting of a key to "5,5" writes event 300 with the value "5-5" and
            // the current time in milliseconds.
            try {
                // AppLocal.user is null before anyone has logged in, for example while load() or
                // initAppLocal runs at start-up.
                if (AppLocal.user != null) {
                    Journal.writeToJET(new Event(300,
                            Journal.JET_DESC_MODIF_ALL_PARAMS,
                            AppLocal.user.getId(),
                            AppVarUtils.propertiesDescription.get(sKey) != null ? AppVarUtils.propertiesDescription.get(sKey) : sKey,
                            (new Date().getTime()),
                            (sValue.replace(",", "-"))));

                } else {
                    // Same event as above, with a blank user id in place of the logged-in user's
                    // id.
                    Journal.writeToJET(new Event(300,
                            Journal.JET_DESC_MODIF_ALL_PARAMS,
                            " ",
                            AppVarUtils.propertiesDescription.get(sKey) != null ? AppVarUtils.propertiesDescription.get(sKey) : sKey,
                            (new Date().getTime()),
                            (sValue.replace(",", "-"))));
                }
            } catch (Exception ex) {
                // Journal failures are logged and swallowed, so the property change itself always
                // stands.
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else if (!previousValue.equals(sValue)) {
            // Example: changing print.avoir from "no" to "yes" logs "no=>yes". Changing it from
            // "1,2" to "3" logs "1-2=>3".
            try {
                if (AppLocal.user != null) {
                    Journal.writeToJET(new Event(300,
                            Journal.JET_DESC_MODIF_ALL_PARAMS,
                            AppLocal.user.getId(),
                            AppVarUtils.propertiesDescription.get(sKey) != null ? AppVarUtils.propertiesDescription.get(sKey) : sKey,
                            (new Date().getTime()),
                            ((previousValue + "=>" + sValue).replace(",", "-"))));
                } else {
                    Journal.writeToJET(new Event(300,
                            Journal.JET_DESC_MODIF_ALL_PARAMS,
                            " ",
                            AppVarUtils.propertiesDescription.get(sKey) != null ? AppVarUtils.propertiesDescription.get(sKey) : sKey,
                            (new Date().getTime()),
                            ((previousValue + "=>" + sValue).replace(",", "-"))));
                }
            } catch (Exception ex) {
                // Same logging as for a new key. The value already stored is kept.
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Resets the in-memory values to defaults before deleting the file. The result is
     * File.delete's, so it is false when the file could not be removed.
     */
    public boolean delete() {
        // Defaults are loaded first, so memory holds only defaults whether or not the delete
        // succeeds. A later save() would write a file that contains only those defaults.
        loadDefaultPropertyValues();
        // Only the plain file is removed. The encrypted copy written by save() is left alone.
        return configfile.delete();
    }

    /**
     * Imports a property stream over the current values. The database connection, machine
     * identity, token, devices, ports and welcome message listed below are taken from the file on
     * disk, so an import cannot change them.
     */
    public void load(InputStream file) {
        try {
            // The snapshot comes from the file on disk, not from memory. A machine-bound key
            // changed with setProperty but not yet saved therefore returns to its saved value.
            Properties oldProperties = new Properties();
            // When no file exists, oldProperties stays empty. A key restored below that is missing
            // from the existing file is removed rather than taken from the import.
            if (configfile.exists()) {
                // This read happens before the import, so if it fails the memory is left
                // untouched.
                InputStream in = new FileInputStream(configfile);
                oldProperties.load(in);
                in.close();
            }
            // Properties.load adds and replaces entries without clearing. Keys that are absent
            // from the import keep their current in-memory values. Nothing is written to disk and
            // AppLocal is not updated here, so callers need save() and initAppLocal afterwards.
            configProperties.load(file);
            // Each restore is independent, so the order of these calls does not matter. Adding a
            // key to this list protects it from being imported.
            restoreProperty(oldProperties, "db.engine");
            restoreProperty(oldProperties, "db.driverlib");
            restoreProperty(oldProperties, "db.driver");
            restoreProperty(oldProperties, "db.URL");
            restoreProperty(oldProperties, "machine.token");
            restoreProperty(oldProperties, "model.caisse");
            restoreProperty(oldProperties, "ip.master");
            restoreProperty(oldProperties, "mode.display");
            restoreProperty(oldProperties, "machine.hostname");
            restoreProperty(oldProperties, "message.welcome");
            restoreProperty(oldProperties, "machine.display");
            restoreProperty(oldProperties, "machine.scale");
            restoreProperty(oldProperties, "machine.scanner");
            restoreProperty(oldProperties, "name.borne");
            restoreProperty(oldProperties, "bipper.auto.port");
            restoreProperty(oldProperties, "units.balance.port");
            // The caller's stream is closed here once it has been read.
            file.close();
        } catch (IOException ex) {
            // If the failure happens while the import itself is being read, memory can be left
            // with part of the imported entries and without the restored keys.
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * Makes the key match the snapshot exactly. Example: import db.URL=A over disk db.URL=B gives
     * B. If db.URL is not in the file on disk, the key is removed even when the import supplies
     * it.
     */
    private void restoreProperty(Properties oldProperties, String key) {
        String value = oldProperties.getProperty(key);
        if (value == null) {
            configProperties.remove(key);
        } else {
            configProperties.setProperty(key, value);
        }
    }

    /**
     * Reads the configuration file into memory, fills in required keys that are missing, and
     * writes the file back only when something was added.
     */
    private void load() { //Chargement de la configurations des paramètres
        // Defaults go in first so that values from the file override them, while keys the file
        // lacks keep their mandatory default.
        loadDefaultPropertyValues();
        // Any IOException from opening or reading the file goes to the restore branch below.
        try {
            // Set to true by each of the three fill-ins below and read once, to decide whether to
            // save.
            boolean isModifed = false;
            // With no file, memory holds only the defaults and nothing is written here.
            // initAppLocal later creates and saves a token if machine.token is still empty.
            if (configfile.exists()) {
                InputStream in = new FileInputStream(configfile);
                // Values in the file replace the defaults with the same key. Default keys that the
                // file lacks stay as they are.
                configProperties.load(in);
                in.close();
                // A machine token is kept once it exists in the file. It is created only when
                // absent, and reuses the token already held in AppLocal before generating a new
                // one.
                if (!configProperties.containsKey("machine.token")) {
                    // AppLocal.token is filled by initAppLocal, so on a later reload the token
                    // already in use is written back to the file rather than a new one.
                    if (AppLocal.token != null && !AppLocal.token.isEmpty()) {
                        configProperties.setProperty("machine.token", AppLocal.token);
                    } else {
                        // The content of the token is whatever StringUtils.getToken produces.
                        configProperties.setProperty("machine.token", StringUtils.getToken());
                    }
                    isModifed = true;
                }
                //Création du licence.type
                if (!configProperties.containsKey("licence.type")) {
                    // Only added when absent. An existing licence.type, even an empty one, is left
                    // as it is.
                    configProperties.setProperty("licence.type", "restauration");
                    isModifed = true;
                }
                if (!configProperties.containsKey("message.welcome")) {
                    // containsKey is true for a key present with an empty value, so
                    // "message.welcome=" in the file is kept empty.
                    configProperties.setProperty("message.welcome", "Bienvenue");
                    isModifed = true;
                }
                // The file is rewritten only when at least one key was added, so a plain start
                // leaves it untouched.
                if (isModifed) {
                    // Writes both the plain file and the encrypted copy. See save().
                    save();
                }
                // Reads the Properties directly, so this logs the text "null" when db.URL is
                // absent.
                logger.info("URL Derby après sauvegarde: " + configProperties.getProperty("db.URL"));
            }
        } catch (IOException e) {
            // Any read failure throws away whatever was partly loaded and goes back to defaults
            // only. A new token and the resulting file are then saved, and the restore is recorded
            // in the journal.
            loadDefaultPropertyValues();
            // Failures here are only logged, so the application continues on in-memory defaults
            // even if the save or the journal call fails.
            try {
                if (AppLocal.token != null && !AppLocal.token.isEmpty()) {
                    configProperties.setProperty("machine.token", AppLocal.token);
                } else {
                    configProperties.setProperty("machine.token", StringUtils.getToken());
                }
                save();
                // Event 999 has an empty user id, because this runs during start-up before anyone
                // is logged in.
                Journal.writeToJET(new Event(999,
                        Journal.JET_EDITOR_FUNCTION,
                        "",
                        Journal.JET_DESCRIPTION,
                        (new Date().getTime()),
                        "Restauration des paramètres par défaut"));
            } catch (Exception ex) {
                // Covers failures of both the save and the journal write.
                logger.error(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Writes every property to the file and then produces the encrypted copy, so both are
     * refreshed on each save.
     */
    public void save() {

        // Catches an IOException from opening the file, from store, or from the encryption step,
        // since all of them run inside this block.
        try {
            try ( //Sauvegrde du fichier procaisse.properties
                    OutputStream out = new FileOutputStream(configfile)) {
                // Properties.store writes the comment and a timestamp as header lines, and then
                // every entry in no fixed order.
                configProperties.store(out, "Procaisse. Configuration file.");
                // Called before encryptFileWithAES, and its return value is not kept.
                SignatureGenerator.getGenerator();
                // Encrypts the plain file just written into the path given by
                // AppVarUtils.PROCAISSE_PROPERTIES_ENCRYPTED, so both files carry the same content
                // after each save.
                SignatureGenerator.encryptFileWithAES(configfile, new File(AppVarUtils.PROCAISSE_PROPERTIES_ENCRYPTED));
            }
        } catch (IOException ioe) {
            // A write failure is only logged. The in-memory values stay as set even though the
            // file was not updated.
            LogToFile.log("sever", "Unable to save property file of Procaisse named '<application Property file name>'. Raison : " + ioe.getMessage(), ioe);
        }
    }

    /**
     * Replaces the whole property set, so values set earlier and not among the mandatory defaults
     * are dropped.
     */
    private void loadDefaultPropertyValues() {
        // A new object, not cleared in place. Anyone holding the previous one, such as a caller of
        // setConfigProperties, keeps the old values.
        configProperties = new Properties();
        // The mandatory keys and their values come from AppConstants. This method does not check
        // them.
        Set<AppConstants.OrderProperty> defaultValueForMandatoryProps = AppConstants.getDefaultValueForMandatoryProps();
        for (AppConstants.OrderProperty orderProperty : defaultValueForMandatoryProps) {
            // put and setProperty store into the same map, so these entries read back through
            // getProperty like any other.
            configProperties.put(orderProperty.getKey(), orderProperty.getValue());
        }
    }

    /**
     * Copies the loaded configuration into the static fields of AppLocal. It must run after
     * load(), and again after any change that the rest of the application is expected to see.
     */
    public void initAppLocal() {
        // All three keys give "" when missing, never null.
        String slang = getProperty("user.language");
        String scountry = getProperty("user.country");
        String svariant = getProperty("user.variant");
        // The default Locale is changed only when a language is set. getProperty returns "" rather
        // than null, so the country and variant checks always pass.
        if (slang != null && !"".equals(slang) && scountry != null && svariant != null) {
            // Example: user.language=fr, user.country=FR and an empty variant make fr_FR the JVM
            // default Locale for everything created after this line.
            Locale.setDefault(new Locale(slang, scountry, svariant));
        }
        //Définition du clavier
        AppLocal.window = KeyBoardWindowBuilder.create()
                .initLocale(Locale.FRENCH)
                .addIRobot(new AWTRobotHandler())
                .layer(DefaultLayer.NUMBLOCK)
                .build();
        //Token de la machine, pris des paramètres (créé et enregistré au premier démarrage)
        if (getStringProperty("machine.token").isEmpty()) {
            // This goes through setProperty, so the first creation of a token is journalled, and
            // save() writes the file even when none existed before.
            setProperty("machine.token", StringUtils.getToken());
            save();
        }
        // Must come after the block above, so that AppLocal never receives an empty token.
        AppLocal.token = getStringProperty("machine.token");
        AppLocal.lat = getStringProperty("address.lat");
        AppLocal.lon = getStringProperty("address.lon");
        AppLocal.radius = getStringProperty("address.radius");
        AppLocal.addressResto = getStringProperty("address.resto");
        AppLocal.bloc_bipper = getBooleanProperty("bloc.bip");
        AppLocal.is_call_center = getStringProperty("call.center");
        // An empty color.options gives "black".
        AppLocal.bg_options = getStringPropertyWithDefaultValue("color.options", "black");
        AppLocal.db_engine = getStringProperty("db.engine");
        AppLocal.db_url = getStringProperty("db.URL");
        AppLocal.DB_CLASSNAME = getStringProperty("db.driver");
        AppLocal.modeOrder = getStringProperty("default.modeOrder");
        AppLocal.disting_option = getBooleanProperty("disting.option");
        AppLocal.footer = getStringProperty("footer.restaurant");
        AppLocal.currency = getStringProperty("format.currency");
        AppLocal.gestion_stock = getStringProperty("gestion.stock");
        AppLocal.header = getStringProperty("header.restaurant");
        // Stored here as text. The same two keys are parsed as integers for dateStart and dateEnd
        // below, so they must hold whole numbers such as "8", or initAppLocal stops with
        // NumberFormatException.
        AppLocal.START_HOUR = getStringProperty("horaire.debut");
        AppLocal.END_HOUR = getStringProperty("horaire.fin");
        AppLocal.ip_label = getStringProperty("ip.label");
        AppLocal.IP_MASTER = getStringProperty("ip.master");
        AppLocal.hostname_kitchen_db = getStringProperty("kitchendb.hostname");
        // The kitchen database name, port and user have defaults, while the host and password are
        // "" when unset.
        AppLocal.name_kitchen_db = getStringPropertyWithDefaultValue("kitchendb.name", "db_procaisse_kitchen");
        AppLocal.password_kitchen_db = getStringProperty("kitchendb.password");
        AppLocal.port_kitchen_db = getStringPropertyWithDefaultValue("kitchendb.port", "3306");
        AppLocal.user_kitchen_db = getStringPropertyWithDefaultValue("kitchendb.user", "procaisse");
        // The LABEL_* flags use getBooleanProperty and ignore case. The matching lower-case flags
        // further down compare exactly.
        AppLocal.LABEL_AUTOCUTTER = getBooleanProperty("label.autocutter");
        AppLocal.LABEL_PRINTINGREDIENT = getBooleanProperty("label.printIngredient");
        AppLocal.LABEL_PRINTINGREDIENTEXCLUS = getBooleanProperty("label.printIngredientExclus");
        AppLocal.LABEL_PRINTNOTE = getBooleanProperty("label.printnote");
        AppLocal.MACHINE_DISPLAY = getStringProperty("machine.display");
        // source_order and host_name below both come from machine.hostname.
        AppLocal.source_order = getStringProperty("machine.hostname");
        AppLocal.MACHINE_PRINTER = getStringProperty("machine.printer");
        AppLocal.MACHINE_PRINTER_2 = getStringProperty("machine.printer.2");
        AppLocal.MACHINE_PRINTER_3 = getStringProperty("machine.printer.3");
        AppLocal.MACHINE_PRINTER_4 = getStringProperty("machine.printer.4");
        AppLocal.MACHINE_PRINTER_5 = getStringProperty("machine.printer.5");
        AppLocal.MACHINE_PRINTER_6 = getStringProperty("machine.printer.6");
        AppLocal.MACHINE_PRINTERNAME = getStringProperty("machine.printername");
        AppLocal.MACHINE_SCALE = getStringProperty("machine.scale");
        AppLocal.MACHINE_SCANNER = getStringProperty("machine.scanner");
        AppLocal.MACHINE_SCREENMODE = getStringProperty("machine.screenmode");
        AppLocal.MACHINE_TICKETSBAG = getStringProperty("machine.ticketsbag");
        AppLocal.MACHINE_UNIQUEINSTANCE = getStringProperty("machine.uniqueinstance");
        AppLocal.MAIN_PATH = getStringProperty("main.path");
        AppLocal.messageWelcome = getStringProperty("message.welcome");
        AppLocal.MODE_DISPLAY = getStringProperty("mode.display");
        // An empty model.caisse gives "Standalone". modelCaisse below reads the same key without a
        // default and holds "".
        AppLocal.MODEL_CAISSE = getStringPropertyWithDefaultValue("model.caisse", "Standalone");
        AppLocal.model_label = getStringProperty("model.label");
        AppLocal.qoodos = getBooleanProperty("module.qoodos");
        AppLocal.name_borne = getStringProperty("name.borne");
        AppLocal.ORDER_TABLE = getBooleanProperty("order.table");
        AppLocal.PAPER_RECEIPT_HEIGHT = getStringProperty("paper.receipt.height");
        AppLocal.PAPER_RECEIPT_MEDIASIZENAME = getStringProperty("paper.receipt.mediasizename");
        AppLocal.PAPER_RECEIPT_WIDTH = getStringProperty("paper.receipt.width");
        AppLocal.PAPER_RECEIPT_X = getStringProperty("paper.receipt.x");
        AppLocal.PAPER_RECEIPT_Y = getStringProperty("paper.receipt.y");
        AppLocal.PAPER_STANDARD_HEIGHT = getStringProperty("paper.standard.height");
        AppLocal.PAPER_STANDARD_MEDIASIZENAME = getStringProperty("paper.standard.mediasizename");
        AppLocal.PAPER_STANDARD_WIDTH = getStringProperty("paper.standard.width");
        AppLocal.PAPER_STANDARD_X = getStringProperty("paper.standard.x");
        AppLocal.PAPER_STANDARD_Y = getStringProperty("paper.standard.y");
        AppLocal.PAYMENT_COMMERCEID = getStringProperty("payment.commerceid");
        AppLocal.PAYMENT_COMMERCE_PASSWORD = getStringProperty("payment.commercepassword");
        AppLocal.PAYMENT_GATEWAY = getStringProperty("payment.gateway");
        AppLocal.PAYMENT_MAGCARD_READER = getStringProperty("payment.magcardreader");
        AppLocal.PAYMENT_TEST_MODE = getStringProperty("payment.testmode");
        AppLocal.phoneRestaurant = getStringProperty("phone.restaurant");
        AppLocal.pic_ticket = getStringProperty("pic.ticket");
        // Uses the default-on rule, so print.avoir is enabled unless the file holds a value other
        // than "yes".
        AppLocal.print_avoir = getBooleanAndDefaultProperty("print.avoir");
        AppLocal.printFreeOption = getBooleanProperty("print.freeOption");
        AppLocal.REMOTE_SYNC = getStringProperty("remote.sync");
        AppLocal.SCREEN_RECEIPT_COLUMNS = getStringProperty("screen.receipt.columns");
        AppLocal.shift_option = getBooleanProperty("shift.option");
        // Parsed with Integer.parseInt. An empty value gives 1, and text such as "1.5" throws.
        AppLocal.size_product = getIntegerPropertyWithDefaultValue("size.product", 1);
        AppLocal.size_supplement = getIntegerPropertyWithDefaultValue("size.supplement", 1);
        AppLocal.SWING_DEFAULTLAF = getStringProperty("swing.defaultlaf");
        AppLocal.text_later = getStringPropertyWithDefaultValue("text.later", "PLUS TARD");
        // An empty time.slide gives 0.
        AppLocal.timeSlide = getIntegerProperty("time.slide");
        AppLocal.call_center_type_caisse = getStringProperty("type.caisse");
        AppLocal.USER_COUNTRY = getStringProperty("user.country");
        AppLocal.USER_LANGUAGE = getStringProperty("user.language");
        AppLocal.USER_VARIANT = getStringProperty("user.variant");
        AppLocal.IS_STATS_ONLINE_ENABLED = getBooleanProperty("stats.online");
        // These flags compare against exactly "yes", case included, while getBooleanProperty
        // ignores case. With label.autocutter=YES, LABEL_AUTOCUTTER is true but autoCutter is
        // false.
        AppLocal.autoCutter = getProperty("label.autocutter") != null && "yes".equals(getProperty("label.autocutter"));
        // Raw text copies, "" when missing, and not interpreted as flags.
        AppLocal.displayTable = getProperty("order.table");
        AppLocal.logo_main = getProperty("main.path");
        AppLocal.master_address = getProperty("ip.master");
        AppLocal.modeCaisse = getProperty("mode.display");
        AppLocal.modelCaisse = getProperty("model.caisse");
        AppLocal.printIngredientAtLabel = getProperty("label.printIngredient") != null && "yes".equals(getProperty("label.printIngredient"));
        AppLocal.printIngredientExclus = getProperty("label.printIngredientExclus") != null && "yes".equals(getProperty("label.printIngredientExclus"));
        AppLocal.printNote = getProperty("label.printnote") != null && "yes".equals(getProperty("label.printnote"));
        AppLocal.ADD_ID_CAISSE = getBooleanProperty("identifiant.caisse");
        AppLocal.host_name = getStringProperty("machine.hostname");
        AppLocal.MANDATORY_COUVERT = getBooleanProperty("mandatory.couvert");
        AppLocal.PRINT_RECAP = getBooleanProperty("print.ticketCuisine");
        AppLocal.INVENTORY_MANAGEMENT = getBooleanProperty("gestion.stock");
        AppLocal.HIDE_STOCK = getBooleanAndDefaultProperty("hide.stock");
        // Exact comparison with "yes": "YES" leaves DALLAS_INTEGRATED false.
        AppLocal.DALLAS_INTEGRATED = getProperty("dallas.integrated") != null && getProperty("dallas.integrated").equals("yes");
        AppLocal.PREPARE_ORDER = getBooleanProperty("master.payment");
        AppLocal.SCAN_QR = getBooleanProperty("scan.qr");
        AppLocal.ORDER_ONLINE_ENABLED = getProperty("online.enabled") != null && "yes".equals(getProperty("online.enabled"));
        AppLocal.ID_ONLINE_SERVER = getProperty("online.id");
        // Default-on rule: a missing deactive.plan makes DEACTIVE_PLAN true.
        AppLocal.DEACTIVE_PLAN = getBooleanAndDefaultProperty("deactive.plan");
        AppLocal.SHOW_IMAGE_CATEGORY = getBooleanProperty("image.category");
        AppLocal.SOURCE_ORDER_TAKE_AWAY = getBooleanProperty("source.order");
        AppLocal.PAYMENT_SEPARE = getBooleanProperty("payment.separe");
        AppLocal.DISPLAY_NUM_ORDER = getBooleanAndDefaultProperty("display.numberOrder");
        AppLocal.DISPLAY_NAME_SERVER = getBooleanProperty("display.nameServeur");
        AppLocal.HIDE_TYPE_ORDER = getBooleanAndDefaultProperty("cache.typeOrder");
        AppLocal.MODULE_COURSE = getProperty("module.course") != null && "yes".equals(getProperty("module.course"));
        AppLocal.FOND_CAISSE = getBooleanAndDefaultProperty("show.fondCaisse");
        AppLocal.SHOW_PLAN_TABLE = getBooleanAndDefaultProperty("plan.table");
        AppLocal.SHOW_SELECT_CUSTOMER = getBooleanAndDefaultProperty("select.customer");
        AppLocal.SHOW_FACTURE = getBooleanAndDefaultProperty("button.facture");
        AppLocal.DISPLAY_TIME_ENABLED = getBooleanProperty("display.time");
        AppLocal.GLORY_ENABLED = getProperty("module.glory") != null && "yes".equals(getProperty("module.glory"));
        AppLocal.CB_DRAWER = getBooleanProperty("cb.drawer");
        AppLocal.PRINT_FOND = getBooleanAndDefaultProperty("print.fondNoir");
        AppLocal.SEPARATE_OPTION = getBooleanAndDefaultProperty("separate.option");
        AppLocal.DEACTIVE_QUANTITY = getBooleanProperty("deactive.quantity");
        AppLocal.BALANCE_CONNECTED = getProperty("units.balance") != null && "yes".equals(getProperty("units.balance"));
        AppLocal.UNIT_BALANCE_PORT = getProperty("units.balance.port");
        AppLocal.BIPPER_CONNECTED = getProperty("bipper.auto") != null && "yes".equals(getProperty("bipper.auto"));
        AppLocal.BIPPER_AUTO_PORT = getProperty("bipper.auto.port");
        AppLocal.KITCHEN_COMPOSITE = getProperty("kitchen.composite") != null && getProperty("kitchen.composite").equals("yes");
        AppLocal.HOSTNAME_DB = getProperty("kitchendb.hostname");
        AppLocal.TYPE_DISPLAY = getProperty("machine.display");
        AppLocal.ISRENDMONNAIE = getBooleanAndDefaultProperty("ticket.rendMonnaie");
        AppLocal.OPEN_DRAWER = getBooleanProperty("open.drawer");
        AppLocal.MODE_CASH = getBooleanAndDefaultProperty("payment.cash");
        AppLocal.MODE_CB = getBooleanAndDefaultProperty("payment.cb");
        AppLocal.TPE_CONNECTED = getProperty("payment.cb.tpe") != null && "yes".equals(getProperty("payment.cb.tpe"));
        AppLocal.PORT_TPE = getProperty("payment.cb.tpe.port");
        AppLocal.MODE_TR = getBooleanAndDefaultProperty("payment.ticketResto");
        AppLocal.MODE_CHEQUE = getBooleanProperty("payment.cheque");
        AppLocal.MODE_FREE = getBooleanAndDefaultProperty("payment.free");
        AppLocal.MANDATORY_TABLE = getBooleanProperty("mandatory.table");
        AppLocal.BIPPER_AUTO_PREFIX = getProperty("bipper.auto.prefix");
        AppLocal.MANDATORY_BIP = getBooleanProperty("mandatory.bip");
        AppLocal.DISCOUNT_SUR_PLACE = getProperty("discount.sp");
        AppLocal.DISCOUNT_TAKE_AWAY = getProperty("discount.emp");
        AppLocal.DISCOUNT_LIVRAISON = getProperty("discount.lv");
        AppLocal.DISCOUNT_BAR = getProperty("discount.bar");
        AppLocal.DISCOUNT_TERRASE = getProperty("discount.terasse");
        AppLocal.DISCOUNT_HAPPY_HOUR = getProperty("discount.happyHour");
        AppLocal.ORDER_BAR = getBooleanProperty("order.bar");
        AppLocal.ORDER_TERASSE = getBooleanProperty("order.terasse");
        AppLocal.ORDER_HAPPYHOUR = getBooleanProperty("order.happyHour");
        AppLocal.GROUPE_OPTION = getBooleanAndDefaultProperty("option.groupe");
        AppLocal.MODE_DEBIT = getBooleanProperty("payment.debit");
        AppLocal.FILTER_NUMBER = getProperty("filter.number");
        AppLocal.CLE_DALLAS = getBooleanProperty("finger.print");
        AppLocal.MODE_CASHDRO = getBooleanProperty("payment.cashDro");
        AppLocal.TICKET_CALLBACK_LIMITED = getBooleanProperty("rappelTicket.limited");
        AppLocal.TICKET_CALLBACK_COUNT = getProperty("rappelTicket.limited.count");
        AppLocal.HIDE_BACKGROUND_PRICE = getBooleanProperty("hide.bg.price");
        // Missing or empty counts as enabled here. Only a value other than "yes" turns these off.
        AppLocal.PAYMENT_BORNE = (getProperty("payment.borne") == null || getProperty("payment.borne").isEmpty() || "yes".equals(getProperty("payment.borne")));
        // Same rule as payment.borne: only an explicit value such as "no" turns dine-in ordering
        // off.
        AppLocal.ORDER_SP = (getProperty("order.sp") == null || getProperty("order.sp").isEmpty() || "yes".equals(getProperty("order.sp")));
        AppLocal.ORDER_TAKE_AWAY = (getProperty("order.emp") == null || getProperty("order.emp").isEmpty() || "yes".equals(getProperty("order.emp")));
        AppLocal.AUTO_CLOSE = getBooleanAndDefaultProperty("auto.close");
        // Kept as text, so "20 min" is stored as is and not parsed here.
        AppLocal.TIMEOUT_INACTIVITY = getStringPropertyWithDefaultValue("timeout.inactivity", "20 min");
        AppLocal.EMAIL_SYNTHESE = getBooleanProperty("email.synthese");
        AppLocal.PRINT_AVOIR_UNIT = getStringPropertyWithDefaultValue("print.avoir.unit", "Mois");
        // Integer with default 1. A value like "1 mois" throws NumberFormatException.
        AppLocal.PRINT_AVOIR_DELAY = getIntegerPropertyWithDefaultValue("print.avoir.delai", 1);
        AppLocal.TOTAL_RECAP = getBooleanProperty("total.recap");
        AppLocal.ADD_CUSTOMER_NAME = getBooleanProperty("add.customer.name");
        AppLocal.WRITE_FOND_CAISSE = getBooleanAndDefaultProperty("write.fondCaisse");
        AppLocal.CREDIT_EMPLOYEE = getBooleanProperty("credit.employee");
        // Uses the two-argument getIntegerProperty, so an empty value gives 1 rather than 0.
        AppLocal.DAY_RECHARGE = getIntegerProperty("day.recharge", 1);
        AppLocal.AUTO_CLOSE_BORNE = getBooleanAndDefaultProperty("auto.close.borne");
        AppLocal.SEND_KITCHEN = getBooleanProperty("send.kitchen");
        AppLocal.SAVE_ORDER_SLAVE = getBooleanProperty("save.order.slave");
        AppLocal.SCAN_BARCODE_ORDER = getBooleanProperty("scan.barcode.order");
        AppLocal.LOYALTY_CARD = getBooleanProperty("loyalty.card");
        // Parsed with Double.parseDouble. An empty value gives 0.0, and a comma decimal such as
        // "2,5" throws.
        AppLocal.MIN_SOLDE_LOYALTY_CARD = getDoubleProperty("min.solde.loyalty.card", 0.0);
        AppLocal.NUMBER_USER_LOYALTY_CARD = getIntegerProperty("number.use.loyalty.card", 1);
        AppLocal.CHECK_NUMBER_USER_LOYALTY_CARD = getBooleanProperty("check.number.use.loyalty.card");
        AppLocal.MODULE_TABLETTO = getBooleanProperty("module.tabletto");
        AppLocal.PRINT_INGREDIENT_KITCHEN = getBooleanProperty("print.ingredient.kitchen");
        AppLocal.PRINT_NUM_ORDER = getBooleanProperty("print.num.order");
        AppLocal.MODULE_UBER = getBooleanProperty("module.uber");
        AppLocal.MODULE_DELIVERO = getBooleanProperty("module.delivero");
        AppLocal.SAVE_IN_SHARED_DB = getBooleanProperty("save.in.shared.db");
        AppLocal.PRINT_LABEL_TAKE_AWAY = getBooleanProperty("print.label.take.away");
        // Integer form of horaire.debut. Example: "8" gives 8 and "" gives 0, while "08:00"
        // throws.
        AppLocal.dateStart = getIntegerProperty("horaire.debut");
        AppLocal.dateEnd = getIntegerProperty("horaire.fin");
        AppLocal.ADD_HOUR_TO_NUMBER_ORDER = getBooleanProperty("add.hour.to.number.order");
        AppLocal.AUTO_ACCEPT_ONLINE_ORDER = getBooleanProperty("auto.accept.online.order");
        AppLocal.BLACK_BACKGROUND_NUM_ORDER = getBooleanProperty("black.background.num.order");
        AppLocal.CALCUL_FOND_CAISSE = getBooleanProperty("cacul.fondCaisse");
        AppLocal.CHECK_INTERNET = getBooleanProperty("check.internet");
        AppLocal.CUSTOMER_LOYALTY = getBooleanProperty("customer.loyalty");
        AppLocal.FRANCHISE_ID = getStringProperty("franchise.id");
        AppLocal.HIDE_DESCRIPTION_PRODUCT_IN_TICKET = getBooleanProperty("hide.description.product.in.ticket");
        AppLocal.HIDE_NAME_APP = getBooleanProperty("hide.name.app");
        AppLocal.HIDE_NAME_CATEGORIES_WEB = getBooleanProperty("hide.name.categories.web");
        AppLocal.HIDE_NAME_OPTIONS_WEB = getBooleanProperty("hide.name.options.web");
        AppLocal.HIDE_NAME_PRODUCTS_WEB = getBooleanProperty("hide.name.products.web");
        AppLocal.HIDE_NAME_SUB_CATEGORIES_WEB = getBooleanProperty("hide.name.sub.categories.web");
        AppLocal.HIDE_ORDERS = getBooleanAndDefaultProperty("hide.orders");
        AppLocal.ID_DATABASE_DOWNLOAD = getStringProperty("id.database.download");
        // Must follow the line above: an empty id.site.orders falls back to ID_DATABASE_DOWNLOAD,
        // which is itself "" when unset.
        AppLocal.ID_SITE_ORDERS = getStringPropertyWithDefaultValue("id.site.orders", AppLocal.ID_DATABASE_DOWNLOAD);
        // The loyalty id always equals the site orders id after this line.
        AppLocal.CUSTOMER_LOYALTY_ID = AppLocal.ID_SITE_ORDERS;
        AppLocal.KITCHEN_TICKET_BY_PRODUCT = getBooleanProperty("kitchen.ticket.by.product");
        AppLocal.MODE_CHEQUE_VACANCES = getBooleanAndDefaultProperty("payment.cheque.vacances");
        AppLocal.MODE_TWINT = getBooleanAndDefaultProperty("payment.twint");
        AppLocal.MODE_FRANCHISE = getBooleanAndDefaultProperty("mode.franchise");
        AppLocal.MODULE_ALLO_RESTEAU = getBooleanProperty("allo.resto");
        AppLocal.MODULE_DRIVE = getBooleanProperty("module.drive");
        AppLocal.MODULE_PLATFORM = getBooleanProperty("module.platform");
        AppLocal.MODULE_UBER_EATS = getBooleanProperty("module.uber.eats");
        // Defaults to 5 when unset.
        AppLocal.NUMBER_DIGIT_OF_PRODUCT_PRICE = getIntegerPropertyWithDefaultValue("number.digit.product.price", 5);
        AppLocal.NUMBER_PRINT_DELIVERY = getIntegerPropertyWithDefaultValue("number.print.delivery", 1);
        // An empty number.print.z gives 1.
        AppLocal.NUMBER_PRINT_Z = getIntegerProperty("number.print.z", 1);
        AppLocal.ONLINE_ORDER_HOST_NAME = getStringProperty("online.order.host.name");
        AppLocal.BACKOFFICE_URL = getStringProperty("backoffice.url");
        AppLocal.OPENING_MODE = getBooleanProperty("opening.mode");
        AppLocal.PREFIX_PHONE = getStringPropertyWithDefaultValue("prefix.phone", "33");
        AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT = getBooleanProperty("print.product.with.excluded.ingredients");
        AppLocal.PRINT_RECAP_DELIVERY = getBooleanProperty("print.recapitulatif.delivery");
        AppLocal.PRINT_TICKET_Z_GLOBAL = getBooleanProperty("print.ticket.z.gloabl");
        AppLocal.PRODUCT_KITCHEN_BOLD = getBooleanProperty("product.kitchen.bold");
        // An empty rate.ubereat gives 30.0.
        AppLocal.RATE_UBEREAT = getDoublePropertyWithDefaultValue("rate.ubereat", 30.0);
        AppLocal.RESTAURANT_NAME = getStringProperty("restaurant.name");
        AppLocal.SEND_NOPAID_ORDER_TOKITCHEN = getBooleanProperty("send.nopaid.order");
        AppLocal.SEND_SMS = getBooleanProperty("send.sms");
        AppLocal.SHOW_IMAGE_OPTIONS = getBooleanProperty("show.image.option");
        AppLocal.SHOW_IMAGE_PRODUCTS = getBooleanProperty("show.image.product");
        AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET = getBooleanProperty("show.gOption.ticket.kitchen");
        AppLocal.SMS_API_KEY = getStringProperty("sms.api.key");
        AppLocal.SMS_API_SECRET = getStringProperty("sms.api.secret");
        AppLocal.SOUND_NOTIFICATION = getBooleanProperty("sound.notification");
        AppLocal.SOUND_NOTIFICATION_ONLINE_ORDER = getBooleanProperty("sound.notification.online.order");
        AppLocal.SUIVI_ONLINE_ORDER = getBooleanProperty("suivi.online.order");
        AppLocal.TICKET_SITE1 = getStringProperty("ticket.site1");
        AppLocal.TICKET_SITE2 = getStringProperty("ticket.site2");
        AppLocal.TICKET_SITE3 = getStringProperty("ticket.site3");
        AppLocal.DESCRIPTION_TICKET_SITE1 = getStringProperty("description.ticket.site1");
        AppLocal.DESCRIPTION_TICKET_SITE2 = getStringProperty("description.ticket.site2");
        AppLocal.DESCRIPTION_TICKET_SITE3 = getStringProperty("description.ticket.site3");
        // These three run last and can also be called alone to refresh only their groups of
        // fields, for example after kiosk settings are downloaded.
        initInfoSettingBorne();
        initInfoPromoBasket();
        initInfoProductSize();
    }

    /**
     * The kiosk settings, which SettingService and SettingBorneService download into the file.
     */
    public void initInfoSettingBorne() {
        // The default is a comma-separated RGB text, "228, 4, 137". A stored value is used as it
        // is written.
        AppLocal.color_borne = getStringPropertyWithDefaultValue("color.borne", "228, 4, 137");
        AppLocal.type_borne = getStringProperty("type.borne");
        // The light shade is derived from color_borne, so color_borne must be assigned above this
        // line. A stored color_light.borne still takes precedence over the derived value.
        Color lightColor = ColorUtils.ColorLuminance(ColorUtils.getColorByString(StringUtils.isEmpty(AppLocal.color_borne) ? "0,0,255" : AppLocal.color_borne));
        // The derived light shade is turned back into text by ColorUtils.getColorText, so the
        // field has the same string form whether it came from the file or was derived.
        AppLocal.color_light_borne = getStringPropertyWithDefaultValue("color_light.borne", ColorUtils.getColorText(lightColor));
        // Raw text, "" when position.price is unset.
        AppLocal.POSITION_PRICE = getProperty("position.price");
        AppLocal.LATERAL_BAR = getBooleanProperty("lateral.bar");
        AppLocal.FIRST_INGREDIENTS = getBooleanProperty("first.ingredient");
        AppLocal.HIDE_NAME_PRODUCTS = getBooleanProperty("hide.name.products");
        AppLocal.HIDE_NAME_CATEGORIES = getBooleanProperty("hide.name.categories");
        AppLocal.HIDE_FOOTER_BORNE = getBooleanProperty("hide.footer.home");
        AppLocal.VIDEO_BORNE = getProperty("video.borne");
        AppLocal.TYPE_MEDIA_HOME = getProperty("type.media.home");
        AppLocal.LOGO_BORNE = getProperty("logo.borne");
        // An empty printed.code gives "QRCode".
        AppLocal.PRINTED_CODE = getStringPropertyWithDefaultValue("printed.code", "QRCode");
        // Defaults to "0, 0, 0" and also feeds TEXT_COLOR_BORNE below.
        AppLocal.FOND_COLOR_BORNE = getStringPropertyWithDefaultValue("fond.color.borne", "0, 0, 0");
        AppLocal.TEXT_COLOR_ITEMS = getStringPropertyWithDefaultValue("text.color.items", "0, 0, 0");
        // Defaults to the kiosk colour, so this assignment must stay after color_borne.
        AppLocal.BG_COLOR_ITEMS = getStringPropertyWithDefaultValue("bg.color.items", AppLocal.color_borne);
        AppLocal.HIDE_NAME_SUB_CATEGORIES = getBooleanProperty("hide.name.sub.categories");
        // The kiosk text colour is stored under fond.color.borne.
        AppLocal.TEXT_COLOR_BORNE = AppLocal.FOND_COLOR_BORNE;
        AppLocal.BACKGROUND_AT_SPOT_ORDER_BORNE = getStringProperty("background.atspot.order.borne");
        AppLocal.BACKGROUND_AT_SPOT_AR_ORDER_BORNE = getStringProperty("background.atspot.ar.order.borne");
        AppLocal.BACKGROUND_AT_SPOT_EN_ORDER_BORNE = getStringProperty("background.atspot.en.order.borne");
        AppLocal.BACKGROUND_AT_SPOT_ES_ORDER_BORNE = getStringProperty("background.atspot.es.order.borne");
        AppLocal.BACKGROUND_TAKE_AWAY_ORDER_BORNE = getStringProperty("background.takeaway.order.borne");
        AppLocal.BACKGROUND_TAKE_AWAY_AR_ORDER_BORNE = getStringProperty("background.takeaway.ar.order.borne");
        AppLocal.BACKGROUND_TAKE_AWAY_EN_ORDER_BORNE = getStringProperty("background.takeaway.en.order.borne");
        AppLocal.BACKGROUND_TAKE_AWAY_ES_ORDER_BORNE = getStringProperty("background.takeaway.es.order.borne");
        AppLocal.BACKGROUND_SUMMARY_ORDER = getStringProperty("background.summary.order.borne");
        AppLocal.BACKGROUND_SUMMARY_ORDER_PROMO = getStringProperty("background.summary.order.borne.promo");
        AppLocal.BACKGROUND_TYPE_ORDER_BORNE = getStringProperty("background.type.order.borne");
        AppLocal.BACKGROUND_VALID_BORNE_ORDER = getStringProperty("background.valid.borne.order");
        AppLocal.CATALOG_BACKGROUND = getStringProperty("catalog.background");
        // Like bg.color.items, an unset color.type.order takes the kiosk colour assigned at the
        // top.
        AppLocal.COLOR_TYPE_ORDER = getStringPropertyWithDefaultValue("color.type.order", AppLocal.color_borne);
        // An empty color.fleche.products gives "Noir".
        AppLocal.COLOR_FLESHE_PRODUCTS = getStringPropertyWithDefaultValue("color.fleche.products", "Noir");
        AppLocal.DIMENSION_FIXED = getStringProperty("dimension.fixed");
        AppLocal.FONT_FAMILY_CATEGORIES = getStringProperty("font.family.categories");
        AppLocal.FONT_FAMILY_OPTIONS = getStringProperty("font.family.options");
        AppLocal.FONT_FAMILY_PRODUCTS = getStringProperty("font.family.products");
        AppLocal.HIDE_BACKGROUND_CAGNOTTE = getBooleanProperty("hide.background.cagnotte");
        AppLocal.HIDE_BACKGROUND_PRODUCTS = getBooleanProperty("hide.background.products");
        AppLocal.HIDE_INGREDIENTS_BORNE = getBooleanProperty("hide.ingredients.borne");
        AppLocal.HIDE_MESSAGE_TYPE_ORDER = getBooleanProperty("hide.message.type.order");
        AppLocal.HIDE_SUB_PRODUCT_INGREDIENT_BORNE = getBooleanProperty("hide.sub.product.ingredients.borne");
        AppLocal.IMAGE_HEADER_BORNE = getStringProperty("image.header.borne");
        AppLocal.IMAGE_LOYALTY = getStringProperty("image.loyalty");
        AppLocal.IMAGES_TYPE_ORDER_TRANSPARENT = getBooleanProperty("images.type.order.transparent");
        AppLocal.ONLY_TAKE_AWAY_BORNE = getBooleanProperty("only.take.away.borne");
        AppLocal.PAYMENT_ONLY_BY_CB = getBooleanProperty("payment.only.by.cb");
        AppLocal.PRINT_DESCRIPTION = getBooleanProperty("print.description");
        // Default-on rule: the promo code is shown unless promo.code.borne holds a value other
        // than "yes".
        AppLocal.PROMO_CODE_BORNE = getBooleanAndDefaultProperty("promo.code.borne");
        AppLocal.SHOW_DESCRIPTION = getBooleanProperty("show.description");
        AppLocal.SHOW_TAGS_IN_BORNE = getBooleanProperty("show.tags.in.borne");
        // An empty tariff gives 0. Non-numeric text throws NumberFormatException.
        AppLocal.TARIFF = getIntegerProperty("tariff");
        // These four fall back to TEXT_COLOR_ITEMS, so they must stay after it is assigned.
        AppLocal.TEXT_COLOR_BASKET = getStringPropertyWithDefaultValue("text.color.basket", AppLocal.TEXT_COLOR_ITEMS);
        AppLocal.TEXT_COLOR_CATEGORIES = getStringPropertyWithDefaultValue("text.color.categories", AppLocal.TEXT_COLOR_ITEMS);
        AppLocal.TEXT_COLOR_NAME_CATEGORY = getStringPropertyWithDefaultValue("text.color.name.category", AppLocal.TEXT_COLOR_ITEMS);
        AppLocal.TEXT_COLOR_PRICE = getStringPropertyWithDefaultValue("text.color.price", AppLocal.TEXT_COLOR_ITEMS);
    }

    public void initInfoPromoBasket() {
        // Off unless promo.basket is "yes" in any case.
        AppLocal.PROMO_BASKET = getBooleanProperty("promo.basket");
        // The same key is read twice, as a number here and as text on the next line. Example:
        // "15.5" gives 15.5 and "15.5", an empty value gives 20.0 and "20", and "15,5" throws
        // before the text form is read.
        AppLocal.MIN_PRICE_ORDER_PROMO_BASKET = getDoublePropertyWithDefaultValue("min.price.order.promo.basket", 20.0);
        AppLocal.MIN_PRICE_ORDER_PROMO_BASKET_TEXT = getStringPropertyWithDefaultValue("min.price.order.promo.basket", "20");
        // An empty price.promo.basket gives 1.0.
        AppLocal.PRICE_PROMO_BASKET = getDoublePropertyWithDefaultValue("price.promo.basket", 1.0);
    }

    /**
     * Size names and flags. The three first sizes are stored as product.size.junior/senior/mega with the
     * descriptions product.size1-3.description; product.size1-7 name the sizes 4 to 10.
     */
    public void initInfoProductSize() {
        // The three base size names default to "junior", "senior" and "mega" when empty.
        AppLocal.PRODUCT_SIZE_JUNIOR = getStringPropertyWithDefaultValue("product.size.junior", "junior");
        AppLocal.PRODUCT_SIZE_SENIOR = getStringPropertyWithDefaultValue("product.size.senior", "senior");
        AppLocal.PRODUCT_SIZE_MEGA = getStringPropertyWithDefaultValue("product.size.mega", "mega");
        // Default-on rule: each size stays enabled until its flag holds a value other than "yes".
        AppLocal.PRODUCT_SIZE_JUNIOR_ENABLED = getBooleanAndDefaultProperty("product.junior.enabled");
        AppLocal.PRODUCT_SIZE_SENIOR_ENABLED = getBooleanAndDefaultProperty("product.senior.enabled");
        AppLocal.PRODUCT_SIZE_MEGA_ENABLED = getBooleanAndDefaultProperty("product.mega.enabled");
        // The defaults number these sizes 4 to 10, so product.size1 shows as "taille 4" when
        // unset.
        AppLocal.PRODUCT_SIZE1 = getStringPropertyWithDefaultValue("product.size1", "taille 4");
        AppLocal.PRODUCT_SIZE2 = getStringPropertyWithDefaultValue("product.size2", "taille 5");
        AppLocal.PRODUCT_SIZE3 = getStringPropertyWithDefaultValue("product.size3", "taille 6");
        AppLocal.PRODUCT_SIZE4 = getStringPropertyWithDefaultValue("product.size4", "taille 7");
        AppLocal.PRODUCT_SIZE5 = getStringPropertyWithDefaultValue("product.size5", "taille 8");
        AppLocal.PRODUCT_SIZE6 = getStringPropertyWithDefaultValue("product.size6", "taille 9");
        AppLocal.PRODUCT_SIZE7 = getStringPropertyWithDefaultValue("product.size7", "taille 10");
        AppLocal.PRODUCT_SIZE1_ENABLED = getBooleanAndDefaultProperty("product.size1.enabled");
        AppLocal.PRODUCT_SIZE2_ENABLED = getBooleanAndDefaultProperty("product.size2.enabled");
        AppLocal.PRODUCT_SIZE3_ENABLED = getBooleanAndDefaultProperty("product.size3.enabled");
        AppLocal.PRODUCT_SIZE4_ENABLED = getBooleanAndDefaultProperty("product.size4.enabled");
        AppLocal.PRODUCT_SIZE5_ENABLED = getBooleanAndDefaultProperty("product.size5.enabled");
        AppLocal.PRODUCT_SIZE6_ENABLED = getBooleanAndDefaultProperty("product.size6.enabled");
        AppLocal.PRODUCT_SIZE7_ENABLED = getBooleanAndDefaultProperty("product.size7.enabled");
        // Descriptions have no default and are "" when unset. Ten descriptions are read, while
        // only seven extra size names are.
        AppLocal.PRODUCT_SIZE1_DESCRIPTION = getStringProperty("product.size1.description");
        AppLocal.PRODUCT_SIZE2_DESCRIPTION = getStringProperty("product.size2.description");
        AppLocal.PRODUCT_SIZE3_DESCRIPTION = getStringProperty("product.size3.description");
        AppLocal.PRODUCT_SIZE4_DESCRIPTION = getStringProperty("product.size4.description");
        AppLocal.PRODUCT_SIZE5_DESCRIPTION = getStringProperty("product.size5.description");
        AppLocal.PRODUCT_SIZE6_DESCRIPTION = getStringProperty("product.size6.description");
        AppLocal.PRODUCT_SIZE7_DESCRIPTION = getStringProperty("product.size7.description");
        AppLocal.PRODUCT_SIZE8_DESCRIPTION = getStringProperty("product.size8.description");
        AppLocal.PRODUCT_SIZE9_DESCRIPTION = getStringProperty("product.size9.description");
        AppLocal.PRODUCT_SIZE10_DESCRIPTION = getStringProperty("product.size10.description");
    }

    /**
     * Stores whether the kiosk takes payments (payment.borne) and makes it effective at once.
     */
    public void setPropertyPaymentBorne(boolean enabled) {
        // The value goes through setProperty, so the change is journalled, and "no" is what the
        // payment.borne rule in initAppLocal reads as false.
        setProperty("payment.borne", enabled ? "yes" : "no");
        save();
        // Set directly so that the kiosk sees the change without a full initAppLocal run.
        AppLocal.PAYMENT_BORNE = enabled;
    }

    /**
     * An empty or missing value gives 0. A non-numeric value such as "5 min" or " 5" makes
     * Integer.parseInt throw NumberFormatException, which aborts initAppLocal partway through.
     */
    public Integer getIntegerProperty(String key) {
        // Example: "12" gives 12 and "" gives 0.
        String value = getProperty(key);
        return value != null && !value.isEmpty() ? Integer.parseInt(value) : 0;
    }

    /**
     * Same parsing as the one-argument form, but an empty value gives default_value.
     */
    public Integer getIntegerProperty(String key, int default_value) {
        String value = getProperty(key);
        return value != null && !value.isEmpty() ? Integer.parseInt(value) : default_value;
    }

    /**
     * Same behaviour as getIntegerProperty(String, int) under another name.
     */
    public Integer getIntegerPropertyWithDefaultValue(String key, int defaultValue) {
        String value = getProperty(key);
        return value != null && !value.isEmpty() ? Integer.parseInt(value) : defaultValue;
    }

    /**
     * True only for "yes" in any case, for example "Yes" or "YES". Missing, empty, "no" or "1"
     * give false.
     */
    public Boolean getBooleanProperty(String key) {
        // getProperty never returns null, so the null test always passes. Example: "Yes" gives
        // true, while "y" gives false.
        String value = getProperty(key);
        return value != null && !value.isEmpty() && value.equalsIgnoreCase("yes") ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Enabled unless told otherwise. Missing or empty gives true, "yes" in any case gives true,
     * and any other value such as "no" gives false.
     */
    public Boolean getBooleanAndDefaultProperty(String key) {
        // Example: "" gives true, "YES" gives true, and "No" gives false.
        String value = getProperty(key);
        return value != null && !value.isEmpty() && !value.equalsIgnoreCase("yes") ? Boolean.FALSE : Boolean.TRUE;
    }

    /**
     * Gives "" for a missing or empty key, the same as getProperty.
     */
    public String getStringProperty(String key) {
        return getStringPropertyWithDefaultValue(key, "");
    }

    /**
     * An empty stored value is treated like a missing one, so key= in the file falls back to the
     * default.
     */
    public String getStringPropertyWithDefaultValue(String key, String defaultValue) {
        // Example: with "key=" in the file and a default of "Mois", the result is "Mois".
        String value = getProperty(key);
        return value != null && !value.isEmpty() ? value : defaultValue;
    }

    /**
     * Replaces the whole property set without writing the file and without any journal entry.
     */
    public void setConfigProperties(Properties configProperties) {
        // The caller's object itself is stored, so later changes made through either this instance
        // or the caller are seen by both. AppLocal is not refreshed.
        this.configProperties = configProperties;
    }

    /**
     * Same rule as the integer getters: empty falls back to the default, and non-numeric text
     * makes Double.parseDouble throw NumberFormatException. "0.5" parses, while "0,5" does not.
     */
    public Double getDoubleProperty(String key, double default_value) {
        // Example: "0.5" gives 0.5, and "" gives default_value.
        String value = getProperty(key);
        return value != null && !value.isEmpty() ? Double.parseDouble(value) : default_value;
    }

    public Double getDoublePropertyWithDefaultValue(String key, double defaultValue) {
        // Identical to getDoubleProperty, with the same empty-value and parse rules.
        return getDoubleProperty(key, defaultValue);
    }

    /**
     * Like getBooleanProperty, but a missing or empty value gives the default.
     */
    public Boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = getProperty(key);
        // Example: with defaultValue true, a missing key gives true, "YES" gives true, and "no"
        // gives false. With defaultValue false, a missing key gives false.
        return value == null || value.isEmpty() ? defaultValue : value.equalsIgnoreCase("yes");
    }

}
