/*
 * Builds and drives the main Swing screen shown after login. It has a header row with a clock,
 * status buttons and close/exit controls, a CardLayout container in the middle and a footer.
 * Navigation goes through showTask, which fetches a JPanelView bean, deactivates the previous view
 * and swaps the card; managers (role 1) instead get a dashboard of menu buttons that showManager
 * builds into jpMenu. The shared AppTimerTask calls executor repeatedly to refresh the clock and
 * error counters, run scheduled jobs and lock the screen after inactivity. Order services push
 * counts through propertyChange, which updates counters and swaps the header for notification
 * banners. Closing the register collects the period's figures, confirms them in JClose, persists
 * the close, then prints the Z report on a background thread.
 */
package com.telvozo.pos.forms;

import com.valvidex.fcc.service.GloryDialogue;
import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.controllers.RootAppController;
import com.telvozo.controllers.UberOrderController;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.gui.CustomJButton;
import com.telvozo.data.gui.JMessageDialog;
import com.telvozo.data.gui.MessageInf;
import com.telvozo.format.Formats;
import com.telvozo.keen.CassandraManager;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.config.JPanelConfigBack;
import com.telvozo.pos.inventory.JUploadDownLoadCarte;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.BackupDialogue;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.DisplayKitchenErrorsDialogue;
import com.telvozo.pos.printer.KitchenCompositeErrorsDialogue;
import com.telvozo.pos.printer.PrinterErrorsDialogue;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.sales.JAlloResto;
import com.telvozo.pos.sales.JCancelOrders;
import com.telvozo.pos.sales.JPanelOrderSuivi;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.MenuInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Hashcypher;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.service.ClientService;
import com.telvozo.service.ClotureService;
import com.telvozo.service.ItemService;
import com.telvozo.service.OrderOnLineService;
import com.telvozo.service.TicketService;
import com.telvozo.service.UberService;
import com.procaisse.notifications.OnLineOrderDialogue;
import com.procaisse.qoodos.Qoodos;
import com.utils.NetworkUtils;

import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.MaintenanceOperation;
import fr.brivevio.procaisse.cache.SharedMemoryCache;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import fr.brivevio.procaisse.tasks.AppTimerRunnable;
import fr.brivevio.procaisse.tasks.AppTimerTask;
import fr.brivevio.procaisse.tpeCB.TPEFacade;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.ScaleTransition;
import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import javax.sound.sampled.Clip;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyBoardPopupBuilder;
import org.comtel2000.keyboard.control.KeyboardPane;
import org.comtel2000.swing.control.KeyBoardWindowBuilder;
import org.comtel2000.swing.robot.AWTRobotHandler;
import org.comtel2000.swing.robot.NativeAsciiRobotHandler;
import org.comtel2000.swing.ui.KeyboardUIManagerTool;
import org.json.JSONObject;

/**
 * Task panels and dashboard buttons call back into this class as an AppUserView (showTask,
 * getPanelView, getUser). As an AppTimerRunnable it receives executor calls from the AppTimerTask
 * it registers with. As a PropertyChangeListener it receives order counts from OrderOnLineService
 * and UberService.
 */
public class JPrincipalApp extends javax.swing.JPanel implements AppUserView, AppTimerRunnable, PropertyChangeListener {

    /**
     * Root frame that supplies beans by class name, configuration properties, the wait cursor and
     * closeAppView; every logout and lock path goes through closeAppView.
     */
    private final JRootApp m_appview;

    /**
     * Current user; setUser replaces it and also refreshes the name drawn inside jButtonExit.
     * Role, permission and id checks throughout read it.
     */
    private AppUser m_appuser;
    /**
     * Held only so that getOldUser can return what setOldUser stored.
     */
    private AppUser m_appOlduser;
    private DataLogicSystem m_dlSystem;
    private DataLogicSales dlSales;
    private DataLogicProduct dlProducts;
    private DataLogicItems dlItems;
    private DataLogicAdmin dlUser;
    /**
     * Latches to true the first time isParamsOnlineEnabled reports the online properties; from
     * then on executor keeps onLineButton visible.
     */
    private boolean orderOnLineEnabled = false;
    private String idOnlineServer;
    private JLabel m_principalnotificator;
    /**
     * Dashboard panel with a BorderLayout; showManager refills it, and activate or turnBack place
     * it in the card container under the empty name.
     */
    private JPanel jpMenu;
    private JPanel jLeftMenu;
    /**
     * Flow of dashboard buttons; showManager clears and rebuilds it each time the manager menu
     * loads.
     */
    private JPanel jRightMenu;
    /**
     * Role passed at construction: 1 selects the manager dashboard in loadMenu and activate, and
     * any other value opens the register panel.
     */
    private int roleManger;

    /**
     * Task view currently shown, or null while the blank card is showing; showTask and deactivate
     * ask it to deactivate before anything replaces it.
     */
    private JPanelView m_jLastView;
    private Action m_actionfirst;

    /**
     * Lookup caches that showTask and getPanelView consult before falling back to
     * m_appview.getBean. Nothing in this class adds entries, so both lookups reach getBean
     * whenever these maps miss.
     */
    private Map<String, JPanelView> m_aPreparedViews;
    private Map<String, JPanelView> m_aCreatedViews;

    /**
     * Manager menu entries in display order, built once in the constructor from licence, mode and
     * module flags; showManager turns each one into a button. A path of controlFiscal is a marker
     * that the button listener handles itself rather than a class name.
     */
    private List<MenuInfo> menusManager;
    /**
     * Cash amount that confirmCloseCaisse computes and stores as the register's closing fund; it
     * is reset to 0 at the start of each close.
     */
    double fondClose;
    /**
     * Register state, read at construction only, to decide whether jButtonClose starts visible.
     */
    private CaisseInfo caisseOpened;
    private DataLogicStats dlStats;
    private ClotureService clotureService;
    private JLabel m_labelUsername;
    /**
     * Copy of AppLocal.WRITE_FOND_CAISSE taken at construction. In confirmCloseCaisse it decides
     * whether the amount entered in JClose replaces the closing fund or is recorded as a
     * withdrawal Course.
     */
    private boolean write_fondCaisse;

    /**
     * Each Checked/State pair caches a property lookup for the per-tick methods below; the Checked
     * flag says whether the State value is final.
     */
    private boolean isModuleQoodosChecked = false;
    private boolean moduleQoodosState = false;

    private boolean isParamsKitchenCompositeChecked = false;
    private boolean isParamsKitchenCompositeState = false;

    private boolean isParamsOnlineEnabledChecked = false;
    private boolean isParamsOnlineEnabledState = false;

    /**
     * Computed in the constructor from permission '7' or a role other than '2'. It gates the close
     * button in the constructor, showManager and openCaisse, and stays false if the constructor's
     * lookup throws.
     */
    private boolean has_lock_permission;

    /**
     * Shared formatter from DateUtils; every executor call uses it to write the clock text.
     */
    SimpleDateFormat dateFormattertime = DateUtils.timeFormatter;
    private AppTimerTask mAppTimerTask;

    /**
     * Static handle to the most recently constructed instance, assigned first thing in the
     * constructor.
     */
    public static JPrincipalApp principaleApp;
    /**
     * Obtained only when KITCHEN_COMPOSITE is set; executor and confirmCloseCaisse test it for
     * null before using it.
     */
    private TicketSharedService mTicketSharedService;
    /**
     * On-screen keyboard stage and popup, built lazily by loadKeyBoard and then reused.
     * keyBoardLoaded is true from opening until the keyboard's close button is pressed, and while
     * it is true another open is skipped.
     */
    private Stage stageKeyBoard;
    private KeyBoardPopup popupKeyBoard;
    private boolean keyBoardLoaded;
    private OrderOnLineService onLineService;
    private UberService mUberService;

    /**
     * Modal for the Uber order list, created once by loadUberOrders and reused; its hidden-event
     * handler is replaced on every load.
     */
    private LazyModal mLazyModalUberOrders = null;
    private EventHiddenModal mActionEventUberOrders = null;
    private final String uber_ordersFxml = "/fxml/popUp_uber_orders.fxml";
    /**
     * True while the order modal is open: loadUberOrders sets it, and the hidden event or an
     * incoming count of 0 clears it. It decides whether a new order raises a banner or goes
     * straight into the open modal.
     */
    private boolean uberOrders_loaded;
    /**
     * Most recent order object from an uber_orders event, or null when the event carried none;
     * showOrdersUberEat forwards it to the modal controller.
     */
    private JSONObject orderUberEat;
    /**
     * JavaFX banner that createPaneNotificationsUber builds once; it then stays in
     * panelNotificationUberEat.
     */
    private JFXPanel fxPanelNotificationUber;
    private Clip clip;
    /**
     * Single player for the notification sound, created by initSoundNotification; playSound does
     * nothing while it is null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * User id that showManager compares against to offer the menu upload and download buttons.
     */
    private String USER_MAINTENANCE = "0";
    /**
     * Register record refreshed by closeCaisse and showManager. The order buttons and banners
     * treat null as an open register, so they work before either method has run.
     */
    private CaisseInfo mCaisseInfo;

    /**
     * Figures handed to the Z report. fondcaisseReel is the computed cash fund before the JClose
     * entry is applied; fondcaissecalcule is the third value JClose returns, or 0 when the entered
     * amount is 0.
     */
    private double fondcaisseReel;
    private double fondcaissecalcule;

    /**
     * Wires the data beans, builds the Swing tree, reads register and permission state, assembles
     * the manager menu list, configures the inactivity timer and hooks up the order services.
     * initComponents runs before any button is touched, and dlSales receives dlStats and dlItems
     * before its first sales query.
     */
    public JPrincipalApp(JRootApp appview, AppUser appuser, int role) {
        principaleApp = this;
        m_appview = appview;
        m_appuser = appuser;
        jpMenu = new JPanel();
        jLeftMenu = new JPanel();
        jRightMenu = new JPanel();
        roleManger = role;
        jpMenu.setLayout(new BorderLayout());

        write_fondCaisse = AppLocal.WRITE_FOND_CAISSE;
        System.out.println("++++++++++++++ AppLocal.WRITE_FOND_CAISSE : " + AppLocal.WRITE_FOND_CAISSE);

        // Beans are fetched by class-name string; a bean of another type makes the cast throw
        // here, before any UI exists.
        m_dlSystem = (DataLogicSystem) m_appview.getBean("com.telvozo.dao.DataLogicSystem");
        dlSales = (DataLogicSales) m_appview.getBean("com.telvozo.dao.DataLogicSales");
        dlProducts = (DataLogicProduct) m_appview.getBean("com.telvozo.dao.DataLogicProduct");
        dlUser = (DataLogicAdmin) m_appview.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        dlStats = (DataLogicStats) m_appview.getBean("com.telvozo.dao.DataLogicStats");
        // dlSales gets its stats and items helpers here, before any sales call below uses it.
        dlSales.setDlStats(dlStats);
        dlItems = (DataLogicItems) m_appview.getBean("com.telvozo.dao.DataLogicItems");
        dlSales.setDlItems(dlItems);
        m_actionfirst = null;
        m_jLastView = null;

        m_aPreparedViews = new HashMap<>();
        m_aCreatedViews = new HashMap<>();

        // Creates every component field declared at the end of the class; each one is null until
        // this call returns.
        initComponents();

        // Fills jPanelBtns with the status buttons that the module flags allow, with the back
        // button hidden.
        hidebtnBack();

        gloryButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/cashdro.png")));
        btnBack.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/go_back_xhdpi.png")));
        errorPrintBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/printer_error.png")));
        errorDk.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/dk_error.png")));
        onLineButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/location_white.png")));
        jButtonExit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/sysadmin.png")));
        keyBoardBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/keyBoard.png")));
        errorPrintBorne.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/printer_error.png")));
        uberOrderButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/uber_eat.png")));
        errorInternetConnection.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/warning_internet.png")));

        // Rebuilds the top-right area with caisse set to true, so jBtnAlloResto can appear if its
        // licence and property conditions hold.
        loadPanelRightTop(true);

        try {
            System.out.println("+++++++++++++++++++++++++ AppLocal.token ! ***************************" + AppLocal.token);
            // If this lookup or the permission check throws, the error is only logged.
            // has_lock_permission then keeps its default false, and jButtonClose keeps the
            // visibility initComponents gave it.
            caisseOpened = dlSales.getCaisse(AppLocal.token);
            has_lock_permission = dlUser.hasPermission(m_appuser.getId(), "7") || !m_appuser.getRole().equals("2");
            // The close button is shown only when the register is open and the user may lock it.
            if (caisseOpened.isOuverte() && has_lock_permission) {
                jButtonClose.setVisible(true);
            } else {
                jButtonClose.setVisible(false);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        jButtonExit.setFocusPainted(false);
        btnBack.setFocusPainted(false);

        // Register users get the back button and managers do not; the later hidebtnBack call in
        // this constructor hides it again in both cases.
        if (roleManger != 1) {
            showbtnBack();
        } else {
            hidebtnBack();
        }

        // The Swing keyboard window lives in AppLocal and is built only once per process; later
        // instances reuse it and only install its UI defaults again.
        if (AppLocal.window == null) {
            AppLocal.window = KeyBoardWindowBuilder
                    .create()
                    .initLocale(Locale.FRENCH)
                    .addIRobot(new AWTRobotHandler())
                    .layer(DefaultLayer.NUMBLOCK)
                    .build();
        }
        KeyboardUIManagerTool.installKeyboardDefaults(AppLocal.window);
        // A JavaFX keyboard popup is built on each construction and listens to global focus; the
        // listener is the only thing keeping it, since it is not stored in a field.
        KeyBoardPopup popup = KeyBoardPopupBuilder
                .create()
                .initLocale(Locale.ENGLISH)
                .layer(DefaultLayer.NUMBLOCK)
                .build();
        popup.addGlobalFocusListener();

        applyComponentOrientation(appview.getComponentOrientation());

        m_principalnotificator = new JLabel();

        m_principalnotificator.applyComponentOrientation(getComponentOrientation());

        m_principalnotificator.setText(m_appuser.getName());

        menusManager = new ArrayList<>();
        // Cashiers never see the 'Contrôle Fiscale' entry; its controlFiscal path makes
        // showManager request a TPEFacade report instead of opening a view.
        if (!m_appuser.hasRoleCashier()) {
            menusManager.add(new MenuInfo(null, "Contrôle Fiscale", "controlFiscal"));
        }
        menusManager.add(new MenuInfo("", "Checklist de Contrôle", "fr.brivevio.norm.view.PanelNorm"));
        menusManager.add(new MenuInfo("/com/telvozo/images/customer.png", "Gestion des clients", "com.telvozo.pos.customers.panelCustomer"));
        menusManager.add(new MenuInfo("/com/telvozo/images/user.png", "Gestion des Utilisateurs", "com.telvozo.pos.admin.UserPanel"));
        menusManager.add(new MenuInfo("/com/telvozo/images/historique.png", "Historique", "com.telvozo.pos.sales.JPanelHistoriqueCaisse"));
        menusManager.add(new MenuInfo("/com/telvozo/images/configuration.png", "Configuration", "com.telvozo.pos.config.JPanelConfiguration"));
        // A register whose model is 'Esclave' gets the synchronisation panel instead of product
        // management. Otherwise product management appears unless franchise mode is on and the
        // user lacks the maintenance role.
        if (AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave")) {
            menusManager.add(new MenuInfo("/com/telvozo/images/products.png", "syncroniser", "com.telvozo.pos.inventory.SynchronisationPanel"));
        } else if (!AppLocal.MODE_FRANCHISE || m_appuser.hasRoleMainetance()) {
            menusManager.add(new MenuInfo("/com/telvozo/images/products.png", "Gestion des produits", "com.telvozo.pos.inventory.ProductPanel"));
        }

        menusManager.add(new MenuInfo("/com/telvozo/images/suports.png", "Support", "com.telvozo.pos.config.JSupport"));
        // The plan entry and, below, the basket log entry both require a licence other than
        // 'venteDetail'; the plan also needs DEACTIVE_PLAN to be false.
        if (!"venteDetail".equals(AppLocal.licence) && !AppLocal.DEACTIVE_PLAN) {
            menusManager.add(new MenuInfo("/com/telvozo/images/plan.png", "Plan Restaurant", "com.telvozo.pos.sales.JPanelTable"));
        }
        if (AppLocal.INVENTORY_MANAGEMENT) {
            menusManager.add(new MenuInfo("", "Gestion Stock", "com.telvozo.pos.sales.panelStock"));
            menusManager.add(new MenuInfo("", "Historique Stock", "com.telvozo.pos.sales.JPanelStockHistory"));

        }
        if (!"venteDetail".equals(AppLocal.licence)) {
            menusManager.add(new MenuInfo("", "Log Panier", "com.telvozo.pos.sales.JListLogPaniers"));
        }
        // Entries driven by a property appear only when the property text is exactly 'yes'.
        if (appview.getProperties().getProperty("module.bornes") != null && "yes".equals(appview.getProperties().getProperty("module.bornes"))) {
            menusManager.add(new MenuInfo("", "Gestion des bornes", "com.procaisse.devices.JBornePanel"));
        }

        // The Tabletto entry requires both its module and the composite kitchen flag; screens
        // management needs only the composite kitchen flag.
        if (AppLocal.MODULE_TABLETTO && AppLocal.KITCHEN_COMPOSITE) {
            menusManager.add(new MenuInfo("", "Gestion Tabletto", "com.procaisse.devices.JtablettoPanel"));
        }
        if (AppLocal.KITCHEN_COMPOSITE) {
            menusManager.add(new MenuInfo("", "Gestion des ecrans", "com.telvozo.pos.inventory.JScreensPanel"));
        }
        menusManager.add(new MenuInfo("/com/telvozo/images/invoiceMenu.png", "Historique Factures", "com.telvozo.pos.sales.JListFacture"));
        menusManager.add(new MenuInfo("/com/telvozo/images/statistic.png", "Statistiques", "com.telvozo.pos.statistic.JPanelStats"));
        if (appview.getProperties().getProperty("credit.employee") != null && "yes".equals(appview.getProperties().getProperty("credit.employee"))) {
            menusManager.add(new MenuInfo("", "Gestion Salaries", "fr.brivevio.employees.JEmployeesPanel"));
        }
        menusManager.add(new MenuInfo("", "Gestion Promotions", "com.telvozo.pos.sales.JReductionPanel"));

        // The site entry needs online ordering and order tracking together, the same pair that
        // starts the online service further down.
        if (AppLocal.ORDER_ONLINE_ENABLED && AppLocal.SUIVI_ONLINE_ORDER) {
            menusManager.add(new MenuInfo("", "Gestion site", "com.telvozo.pos.config.JPanelConfigSite"));
        }

        if (AppLocal.MODULE_UBER_EATS) {
            menusManager.add(new MenuInfo("", "Gestion Uber Eats", "com.telvozo.pos.config.JPanelConfigUberEat"));
        }

        // The blank card registered under '<NULL>' is what deactivate returns to when no task is
        // shown.
        m_jPanelContainer.add(new JPanel(), "<NULL>");

        showView("<NULL>");

        try {
            // The printers are stored in shared AppLocal state; a failure is logged and leaves
            // whatever values were already there.
            AppLocal.printerCaisse = dlSales.getPrinterByID(1);
            AppLocal.printerEcranSuivi = dlSales.getPrinterByType("ecranSuivi");
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        // The user name is drawn inside jButtonExit, on its right with a 40 px right margin;
        // setUser later changes only this label's text.
        m_labelUsername = new JLabel(m_appuser.getName());
        m_labelUsername.setForeground(Color.white);
        Border border = m_labelUsername.getBorder();
        Border margin = new EmptyBorder(10, 10, 10, 40);
        m_labelUsername.setBorder(new CompoundBorder(border, margin));
        jButtonExit.setLayout(new BorderLayout());
        jButtonExit.add(m_labelUsername);
        jButtonExit.setHorizontalAlignment(SwingConstants.RIGHT);

        // TicketSharedService is fetched only in composite kitchen mode; in every other mode the
        // field stays null.
        if (AppLocal.KITCHEN_COMPOSITE) {
            mTicketSharedService = TicketSharedService.getInstance();
        }

        clotureService = ClotureService.getInstance(dlSales, m_appview);
        // Registers this panel as the timer's runnable, which is how executor comes to be called.
        mAppTimerTask = AppTimerTask.getInstance(this);

        // Unlock mode is turned off before the timeout is set and activity listening starts.
        mAppTimerTask.setModeUnlockEnabled(false);
        // the first word of the setting is the inactivity timeout in minutes
        String[] time_out_text = AppLocal.TIMEOUT_INACTIVITY.split(" ");
        // The first word must be an integer. split returns an empty array only when the setting
        // consists of spaces alone, and that is the case that falls back to 20.
        int timeoutInactivity = time_out_text.length > 0 ? Integer.parseInt(time_out_text[0]) : 20;
        // Converts minutes to milliseconds: a setting of '15 min' gives 15 × 60 × 1000 = 900000.
        mAppTimerTask.setTimeoutInactivity(timeoutInactivity * 60 * 1000);

        // The activity listener is attached only after the timeout value is in place.
        mAppTimerTask.attachListenerActivity();

        startMaintenanceButton.setVisible(false);
        // Only maintenance users see the maintenance button. Its label mirrors the last stored
        // operation: when that operation is unfinished, the next press ends it.
        if (m_appuser.hasRoleMainetance()) {

            try {
                MaintenanceOperation maintenanceOperation = dlSales.getLastMaintenanceOperation();
                startMaintenanceButton.setVisible(true);
                if (maintenanceOperation != null) {
                    if (maintenanceOperation.isFiniched()) {
                        startMaintenanceButton.setText("Début de maintenance");
                    } else {
                        startMaintenanceButton.setText("Fin de maintenance");
                    }
                } else {
                    startMaintenanceButton.setText("Début de maintenance");
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }

        softVersion.setText("NOVACAISSE V8.0.25");

        // All four status buttons start hidden; executor shows them and fills in their counts as
        // the queues fill.
        errorPrintBtn.setVisible(false);
        errorPrintBtn.setForeground(Color.YELLOW);
        errorDk.setVisible(false);
        errorDk.setForeground(Color.YELLOW);
        errorPrintBorne.setVisible(false);
        errorPrintBorne.setForeground(Color.YELLOW);
        errorInternetConnection.setVisible(false);
        errorInternetConnection.setForeground(Color.YELLOW);

        // The flag is cleared before the sync, so the sync runs at most once per process even when
        // fetchOrStore throws; it runs only when a brand record comes back.
        if (AppLocal.UPGRADESERVER) {
            AppLocal.UPGRADESERVER = false;
            ClientService clientService = new ClientService();
            try {
                MarqueNFC marque = MarqueNFC.fetchOrStore(dlSales);
                if (marque != null) {
                    clientService.synchronizeClientInfos(marque);
                }
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

        hidebtnBack();

        // The online service is obtained, subscribed to and counted on a new single-thread
        // executor, so the constructor returns without waiting for it. Any failure there is only
        // logged.
        if (AppLocal.ORDER_ONLINE_ENABLED && AppLocal.SUIVI_ONLINE_ORDER) {
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.execute(() -> {
                try {
                    onLineService = OrderOnLineService.getInstance(null);
                    onLineService.addPropertyChangeListener(this);
                    int number_orders = onLineService.getNumberOrders();

                    onLineButton.setText(String.valueOf(number_orders));

                    // The sound player is prepared here only when online-order sounds are on;
                    // otherwise playSound stays silent for these orders.
                    if (AppLocal.SOUND_NOTIFICATION_ONLINE_ORDER) {
                        initSoundNotification();
                    }
                } catch (Exception ex1) {
                    LogToFile.log("severe", ex1.getMessage(), ex1);
                }
            });

        }

        // The Uber service is subscribed to synchronously, and its active order count becomes the
        // button text straight away.
        if (AppLocal.MODULE_UBER_EATS) {
            mUberService = UberService.getInstance();
            mUberService.addPropertyChangeListener(this);
            int uber_orders_number = mUberService.getNumberOrdersActive();
            System.out.println("+++++++++++++uber_orders_number : " + uber_orders_number);
            uberOrderButton.setText(String.valueOf(uber_orders_number));

            // Shares the one mediaPlayer with online orders; initSoundNotification skips creating
            // it when it already exists.
            if (AppLocal.SOUND_NOTIFICATION) {
                initSoundNotification();
            }
        }

    }

    /**
     * Synchronized, so two timer calls cannot run the daily close at the same time. It looks at
     * the day before now. If today is not the first day and that day has no 'j' closure, it closes
     * the day, closes the app view, updates products through ItemService and clears the caches.
     * For example, a call at 06:01:00 on a given day checks the previous calendar day. Any failure
     * is logged and the remaining steps are skipped.
     */
    private synchronized void doClotureAutomatique(ClotureService clotureService, Date now) {
        System.out.println("+++++++++++++++++ start cloture************");
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.add(Calendar.DATE, -1);
        if (!m_appview.getM_dlItems().isFirstDay() && (!m_appview.getM_dlItems().isClotured("j", cal.getTime()))) {
            try {
                clotureService.closeCaisseAutomatiqueDay(true);
                cal.setTime(now);
                m_appview.closeAppView();

                ItemService mItemService = ItemService.getInstance();
                mItemService.changeStorableProducts();

                mItemService.setEnableProducts();

                clearCashe();

            } catch (Exception ex) {

                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Rebuilds the top-right area in a fixed order: close button, optional AlloResto button, exit
     * button. Managers call it with false, so AlloResto never shows on the dashboard.
     * AppLocal.licence must be non-null here because equals is called on it.
     */
    private void loadPanelRightTop(boolean caisse) {
        jPanelTopRight.removeAll();
        jButtonClose.setPreferredSize(new Dimension(100, 50));
        jPanelTopRight.add(jButtonClose);
        if (caisse && AppLocal.licence.equals("livraison") && m_appview.getProperties().getProperty("allo.resto") != null && m_appview.getProperties().getProperty("allo.resto").equals("yes")) {
            jBtnAlloResto.setPreferredSize(new Dimension(60, 50));
            jPanelTopRight.add(jBtnAlloResto);
        }
        jButtonExit.setPreferredSize(new Dimension(170, 50));
        jPanelTopRight.add(jButtonExit);
        jPanelTopRight.revalidate();
        jPanelTopRight.repaint();
    }

    /**
     * Once the property reads 'yes', the answer is fixed at true. Until then the property is read
     * again on every call, so a later change to 'yes' is still noticed.
     */
    private boolean isModuleQoodosEnabled() {

        if (!isModuleQoodosChecked) {
            if (m_appview.getProperties().getProperty("module.qoodos") != null && m_appview.getProperties().getProperty("module.qoodos").equals("yes")) {
                isModuleQoodosChecked = true;
                moduleQoodosState = true;

            }
        }

        return moduleQoodosState;
    }

    /**
     * Reads 'kitchen.composite' once and keeps that first answer, true or false, for the panel's
     * lifetime.
     */
    private boolean isParamsKitchenCompositeEnabled() {
        if (!isParamsKitchenCompositeChecked) {
            if (m_appview.getProperties().getProperty("kitchen.composite") != null && m_appview.getProperties().getProperty("kitchen.composite").equals("yes")) {
                isParamsKitchenCompositeState = true;
            }
            isParamsKitchenCompositeChecked = true;
        }
        return isParamsKitchenCompositeState;
    }

    /**
     * True only when 'online.enabled' is exactly 'yes' and 'online.id' exists; as in the method
     * above, the first answer is kept.
     */
    private boolean isParamsOnlineEnabled() {
        if (!isParamsOnlineEnabledChecked) {
            if (m_appview.getProperties().getProperty("online.enabled") != null && "yes".equals(m_appview.getProperties().getProperty("online.enabled")) && m_appview.getProperties().getProperty("online.id") != null) {
                isParamsOnlineEnabledState = true;
            }
            isParamsOnlineEnabledChecked = true;
        }
        return isParamsOnlineEnabledState;
    }

    /**
     * Runs on each call from AppTimerTask. The clock label is refreshed on every call. Scheduled
     * jobs test the current minute and second, so each one fires only on a call that lands on its
     * exact second. The counters are then refreshed from the shared queues, and the method ends by
     * locking the screen when the timer reports inactivity.
     */
    @Override
    public void executor() {
        Date now = new Date();
        jHour.setText(dateFormattertime.format(now));

        // periodic checks fire only at second 0 of the matching minute
        if (AppLocal.CHECK_INTERNET && now.getSeconds() == 0) {
            // The probe runs on the thread that calls executor and can take up to the 5000 ms
            // timeout passed in isNetworkConnected.
            if (isNetworkConnected()) {
                errorInternetConnection.setVisible(false);
                System.out.println("+++++++++++ connect");
            } else {
                errorInternetConnection.setVisible(true);
                System.out.println("+++++++++++ not connect");
            }

        }
        // Fires daily at 06:01:00; doClotureAutomatique itself decides whether a close is due.
        if (now.getHours() == 6 && now.getMinutes() == 1 && now.getSeconds() == 0) {
            doClotureAutomatique(clotureService, now);
        }
        // Fires every five minutes on the minute, at minutes 0, 5, 10 and so on up to 55.
        if (now.getMinutes() % 5 == 0 && now.getSeconds() == 0) {
            System.out.println("++++++++++ garbage collector 1");

            AppTimerTask.forceGarbageCollector();
        }
        // Fires hourly at minute 0, and only when the module property is on.
        if (now.getMinutes() == 0 && now.getSeconds() == 0 && isModuleQoodosEnabled()) {
            Qoodos.sendAmount(m_dlSystem, dlSales);
        }
        // The print-error counter shows the size of AppVarUtils.QUEUE, so three queued jobs show
        // '3'; an absent or empty queue hides the button.
        if (AppVarUtils.QUEUE != null && AppVarUtils.QUEUE.size() > 0) {
            errorPrintBtn.setVisible(true);
            errorPrintBtn.setText(AppVarUtils.QUEUE.size() + "");
        } else {
            errorPrintBtn.setVisible(false);
        }

        // Composite kitchen mode counts QUEUE_TICKET_KITCHEN, and other modes count
        // ERRONEOUS_TICKETS_DK. errorDkActionPerformed picks its dialog from the same property.
        if (isParamsKitchenCompositeEnabled()) {
            if (AppVarUtils.QUEUE_TICKET_KITCHEN != null && AppVarUtils.QUEUE_TICKET_KITCHEN.size() > 0) {
                errorDk.setVisible(true);
                errorDk.setText(AppVarUtils.QUEUE_TICKET_KITCHEN.size() + "");
            } else {
                errorDk.setVisible(false);
            }
        } else
        {
            if (AppVarUtils.ERRONEOUS_TICKETS_DK != null && AppVarUtils.ERRONEOUS_TICKETS_DK.size() > 0) {
                errorDk.setVisible(true);
                errorDk.setText(AppVarUtils.ERRONEOUS_TICKETS_DK.size() + "");
            } else {
                errorDk.setVisible(false);
            }
        }

        // The borne print-error counter updates only when all of these hold: composite kitchen,
        // slave saving, the shared service present, and a mode that is null or 'Caisse' (case
        // ignored). Otherwise the button keeps its last state.
        if (AppLocal.KITCHEN_COMPOSITE && AppLocal.SAVE_ORDER_SLAVE && mTicketSharedService != null && (AppLocal.modeCaisse == null || AppLocal.modeCaisse.equalsIgnoreCase("Caisse"))) {
            List<Tickets> orders = mTicketSharedService.getOrderPrintError();
            if (orders != null && !orders.isEmpty()) {
                errorPrintBorne.setVisible(true);
                errorPrintBorne.setText(orders.size() + "");
            } else {
                errorPrintBorne.setVisible(false);
            }
        }

        // The enabled flag latches on; no path sets it back to false.
        if (isParamsOnlineEnabled()) {
            orderOnLineEnabled = true;
            idOnlineServer = m_appview.getProperties().getProperty("online.id");
        }
        if (orderOnLineEnabled) {
            // With order tracking on, propertyChange drives the counter instead. Without tracking,
            // the count comes from QUEUED_ONLINE_ORDERS_COUNT while the queue has entries. An
            // empty or absent queue is replaced by a new map and the button shows '0'.
            if (!AppLocal.SUIVI_ONLINE_ORDER) {
                if (AppVarUtils.QUEUED_ONLINE_ORDERS != null && AppVarUtils.QUEUED_ONLINE_ORDERS.size() > 0) {
                    onLineButton.setVisible(true);
                    onLineButton.setText(AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT + "");
                } else {
                    onLineButton.setVisible(true);
                    AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap<>();
                    onLineButton.setText("0");
                }
            }
        } else {
            onLineButton.setVisible(false);
        }

        // Visibility follows GLORY_ENABLED on every call, but the button sits in jPanelBtns only
        // if the flag was set when the row was last built.
        gloryButton.setVisible(AppLocal.GLORY_ENABLED);

        // The inactivity lock takes the same path as the exit button: it clears the user and
        // closes the view.
        if (mAppTimerTask.shouldCloseAppView()) {
            lockUserAppView();
        }
    }

    /**
     * Calls finalize directly; any Throwable it raises is logged and swallowed.
     */
    @Override
    public void doFinalize() {
        try {
            finalize();
        } catch (Throwable ex) {
            Logger.getLogger(JPrincipalApp.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Label set to the user's name at construction; setUser does not update it.
     */
    public JComponent getNotificator() {
        return m_principalnotificator;

    }

    /**
     * Loads the menu for the role, then shows the card named ''. For a manager, jpMenu is added
     * with no constraint, which CardLayout registers under the empty name, so showView('') reveals
     * it. A register user has no such card unless one was added earlier. CardLayout.show ignores
     * unknown names, so the register panel that loadCaisse opened stays on screen.
     */
    public void activate() {
        try {
            loadMenu();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        if (roleManger == 1) {

            // Shared flag telling other code that the manager area has been loaded.
            AppLocal.LOAD_ESPACE_MANAGER = true;

            m_jPanelContainer.add(jpMenu);
            // When the backup config file is missing, the backup dialog opens on a new thread in
            // its own frame, and this method carries on without waiting for it.
            if (!new File(JPanelConfigBack.BACKUP_CONFIG).exists()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BackupDialogue.showMessage(new JFrame(), m_appview);
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                    }
                }).start();
            }
        }
        showView("");
    }

    /**
     * Synchronized, so that overlapping requests from the JavaFX thread close popups one at a
     * time.
     */
    private synchronized void hidePopUpCleaner() {
        m_appview.hidePopUp();
    }

    /**
     * Posts the close to the JavaFX application thread through Platform.runLater instead of
     * calling m_appview.hidePopUp directly.
     */
    private void hidePopUp() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                hidePopUpCleaner();
            }
        });
    }

    /**
     * Clears the dashboard first, then either opens the register task or rebuilds the manager
     * dashboard. showManager's checked exceptions pass through to the caller.
     */
    public void loadMenu() throws IOException, SQLException, BasicException {
        jpMenu.removeAll();
        if (roleManger != 1) {
            loadCaisse();
        } else {
            showManager();
        }
    }

    /**
     * Rebuilds the status row without the back button. The online, Glory and Uber buttons are
     * added only when their flag is set at call time, so a flag changed later takes effect only at
     * the next rebuild.
     */
    private void hidebtnBack() {
        jPanelBtns.removeAll();

        jPanelBtns.add(errorPrintBtn);
        jPanelBtns.add(errorDk);

        if (AppLocal.ORDER_ONLINE_ENABLED) {
            jPanelBtns.add(onLineButton);
        }

        if (AppLocal.GLORY_ENABLED) {
            jPanelBtns.add(gloryButton);
        }
        jPanelBtns.add(keyBoardBtn);
        jPanelBtns.add(errorPrintBorne);

        if (AppLocal.MODULE_UBER_EATS) {
            jPanelBtns.add(uberOrderButton);
        }

        jPanelBtns.add(errorInternetConnection);

        btnBack.setVisible(false);
        jPanelBtns.revalidate();
        jPanelBtns.repaint();
    }

    /**
     * Builds the same row as hidebtnBack, with btnBack first and visible; the two methods must
     * list the same buttons or the row changes between screens.
     */
    private void showbtnBack() {
        jPanelBtns.removeAll();
        jPanelBtns.add(btnBack);
        jPanelBtns.add(errorPrintBtn);
        jPanelBtns.add(errorDk);

        if (AppLocal.ORDER_ONLINE_ENABLED) {
            jPanelBtns.add(onLineButton);
        }
        if (AppLocal.GLORY_ENABLED) {
            jPanelBtns.add(gloryButton);
        }

        jPanelBtns.add(keyBoardBtn);

        jPanelBtns.add(errorPrintBorne);

        if (AppLocal.MODULE_UBER_EATS) {
            jPanelBtns.add(uberOrderButton);
        }

        jPanelBtns.add(errorInternetConnection);

        btnBack.setVisible(true);
        jPanelBtns.revalidate();
        jPanelBtns.repaint();
    }

    /**
     * Returns true when nothing is shown, or when the current view agrees to deactivate, in which
     * case the blank card is shown. false means the view refused and stays active.
     */
    public boolean deactivate() {

        if (m_jLastView == null) {
            return true;
        }

        if (m_jLastView.deactivate()) {
            m_jLastView = null;
            showView("<NULL>");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Action that logs out by closing the app view. Its text comes from
     * AppLocal.getIntString(keytext), and the key is also stored under 'taskname'.
     */
    private class ExitAction extends AbstractAction {

        public ExitAction(String icon, String keytext) {
            putValue(Action.SMALL_ICON, new ImageIcon(JPrincipalApp.class.getResource(icon)));
            putValue(Action.NAME, AppLocal.getIntString(keytext));
            putValue("taskname", keytext);
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            m_appview.closeAppView();
        }
    }

    public void exitToLogin() {
        m_appview.closeAppView();
    }

    /**
     * Action that asks for a new password, checked against the current one; a null result from the
     * dialog means nothing changes.
     */
    private class ChangePasswordAction extends AbstractAction {

        public ChangePasswordAction(String icon, String keytext) {
            putValue(Action.SMALL_ICON, new ImageIcon(JPrincipalApp.class.getResource(icon)));
            putValue(Action.NAME, AppLocal.getIntString(keytext));
            putValue("taskname", keytext);
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {

            String sNewPassword = Hashcypher.changePassword(JPrincipalApp.this, m_appuser.getPassword());
            if (sNewPassword != null) {
                try {
                    // The in-memory user gets the new password only after the database update
                    // succeeds; on failure a warning is shown and the old password stays.
                    m_dlSystem.execChangePassword(new Object[]{sNewPassword, m_appuser.getId()});
                    m_appuser.setPassword(sNewPassword);
                } catch (Exception e) {
                    JMessageDialog.showMessage(JPrincipalApp.this, new MessageInf(MessageInf.SGN_WARNING, AppLocal.getIntString("message.cannotchangepassword")));
                }
            }
        }
    }

    /**
     * Switches the CardLayout card by name; an unknown name leaves the current card showing.
     */
    private void showView(String sView) {
        CardLayout cl = (CardLayout) (m_jPanelContainer.getLayout());
        cl.show(m_jPanelContainer, sView);
    }

    @Override
    public AppUser getUser() {
        return m_appuser;
    }

    /**
     * Opens a task view by class name. It proceeds only when no view is active, or when the
     * requested view differs from the active one and the active one agrees to deactivate;
     * otherwise only the wait cursor is toggled. A view found in neither cache is fetched from
     * getBean, laid out, added as a card under its class name, then activated and shown.
     */
    @Override
    public void showTask(String sTaskClass) {
        m_appview.waitCursorBegin();

        JPanelView m_jMyView = m_aCreatedViews.get(sTaskClass);

        // Short-circuit order matters here: deactivate is asked only when another view is active
        // and a different one is requested.
        if (m_jLastView == null || (m_jMyView != m_jLastView && m_jLastView.deactivate())) {

            if (m_jMyView == null) {
                m_jMyView = m_aPreparedViews.get(sTaskClass);

                if (m_jMyView == null) {
                    try {
                        m_jMyView = (JPanelView) m_appview.getBean(sTaskClass);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }

                m_jMyView.getComponent().applyComponentOrientation(getComponentOrientation());

                // The register panel gets only the header and body, with no footer and no back
                // button; every other task also gets the footer and the back button.
                if (sTaskClass.equals("com.telvozo.pos.sales.JCaissePanel")) {
                    removeAll();

                    hidebtnBack();
                    add(m_jPanelFirst, BorderLayout.NORTH);
                    add(m_jPanelRight, BorderLayout.CENTER);

                    m_jPanelFirst.setVisible(true);
                    m_jPanelRight.setVisible(true);
                    m_jPanelDown.setVisible(false);
                    revalidate();
                    repaint();
                } else {
                    showbtnBack();

                    removeAll();

                    add(m_jPanelFirst, BorderLayout.NORTH);
                    add(m_jPanelRight, BorderLayout.CENTER);
                    add(m_jPanelDown, BorderLayout.SOUTH);

                    m_jPanelFirst.setVisible(true);
                    m_jPanelRight.setVisible(true);
                    m_jPanelDown.setVisible(true);
                    revalidate();
                    repaint();

                }

                // Restores the normal header in case a notification banner was showing.
                showHeader();

                // Registered under its class name so that showView(sTaskClass) below can find it.
                m_jPanelContainer.add(m_jMyView.getComponent(), sTaskClass);
            }

            // An activation failure is logged, and the view still becomes the current one.
            try {
                m_jMyView.activate();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

            m_jLastView = m_jMyView;
            showView(sTaskClass);
        }
        m_appview.waitCursorEnd();
    }

    /**
     * Runs a ProcessAction bean if the user holds the permission named by the class. A returned
     * message or a BasicException is shown in a dialog, and a bean that fails to load produces a
     * load-error warning.
     */
    @Override
    public void executeTask(String sTaskClass) {

        m_appview.waitCursorBegin();

        if (m_appuser.hasPermission(sTaskClass)) {
            try {
                ProcessAction myProcess = (ProcessAction) m_appview.getBean(sTaskClass);
                try {
                    MessageInf m = myProcess.execute();
                    if (m != null) {
                        JMessageDialog.showMessage(this, m);
                    }
                } catch (BasicException eb) {
                    JMessageDialog.showMessage(this, new MessageInf(eb));
                }
            } catch (BeanFactoryException e) {
                JMessageDialog.showMessage(this, new MessageInf(MessageInf.SGN_WARNING, AppLocal.getIntString("Label.LoadError"), e));
            }
        } else {
            JMessageDialog.showMessage(this, new MessageInf(MessageInf.SGN_WARNING, AppLocal.getIntString("message.notpermissions")));
        }
        m_appview.waitCursorEnd();
    }

    /**
     * Builds the Swing tree: a body panel with the card container in the centre, the header on top
     * and the footer below. m_jPanelFirst receives three children in its BorderLayout centre. Only
     * the last one added, panelHeader, keeps that region, and the banner helpers later swap which
     * child occupies it.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        m_jPanelRight = new javax.swing.JPanel();
        m_jPanelContainer = new javax.swing.JPanel();
        m_jPanelFirst = new javax.swing.JPanel();
        panelNotificationUberEat = new javax.swing.JPanel();
        btnNotificationUberEat = new javax.swing.JButton();
        panelNotifications = new javax.swing.JPanel();
        btnNotification = new javax.swing.JButton();
        panelHeader = new javax.swing.JPanel();
        jPanelTopRight = new javax.swing.JPanel();
        jButtonClose = new javax.swing.JButton();
        jBtnAlloResto = new javax.swing.JButton();
        jButtonExit = new javax.swing.JButton();
        jPanelDateTime = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jHour = new javax.swing.JLabel();
        softVersion = new javax.swing.JLabel();
        startMaintenanceButton = new javax.swing.JButton();
        jPanelBtns = new javax.swing.JPanel();
        btnBack = new javax.swing.JButton();
        errorPrintBtn = new javax.swing.JButton();
        errorDk = new javax.swing.JButton();
        onLineButton = new javax.swing.JButton();
        gloryButton = new javax.swing.JButton();
        keyBoardBtn = new javax.swing.JButton();
        errorPrintBorne = new javax.swing.JButton();
        uberOrderButton = new javax.swing.JButton();
        errorInternetConnection = new javax.swing.JButton();
        m_jPanelDown = new javax.swing.JPanel();
        panelTask = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        m_jPanelRight.setLayout(new java.awt.BorderLayout());

        m_jPanelContainer.setFont(new java.awt.Font("Arial", 0, 12));
        m_jPanelContainer.setLayout(new java.awt.CardLayout());
        m_jPanelRight.add(m_jPanelContainer, java.awt.BorderLayout.CENTER);

        add(m_jPanelRight, java.awt.BorderLayout.CENTER);

        m_jPanelFirst.setBackground(new java.awt.Color(155, 155, 155));
        m_jPanelFirst.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, javax.swing.UIManager.getDefaults().getColor("Button.darkShadow")));
        m_jPanelFirst.setPreferredSize(new java.awt.Dimension(520, 55));
        m_jPanelFirst.setLayout(new java.awt.BorderLayout());

        panelNotificationUberEat.setLayout(new java.awt.BorderLayout());

        btnNotificationUberEat.setBackground(new java.awt.Color(16, 172, 132));
        btnNotificationUberEat.setFont(new java.awt.Font("Tahoma", 1, 18));
        btnNotificationUberEat.setForeground(new java.awt.Color(255, 255, 255));
        btnNotificationUberEat.setText("Une nouvelle commande de Uber Eat");
        btnNotificationUberEat.setBorder(null);
        btnNotificationUberEat.setBorderPainted(false);
        btnNotificationUberEat.setFocusPainted(false);
        btnNotificationUberEat.setPreferredSize(new java.awt.Dimension(100, 50));
        btnNotificationUberEat.setRequestFocusEnabled(false);
        btnNotificationUberEat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNotificationUberEatActionPerformed(evt);
            }
        });
        panelNotificationUberEat.add(btnNotificationUberEat, java.awt.BorderLayout.CENTER);

        m_jPanelFirst.add(panelNotificationUberEat, java.awt.BorderLayout.CENTER);

        panelNotifications.setLayout(new java.awt.BorderLayout());

        btnNotification.setBackground(new java.awt.Color(255, 107, 107));
        btnNotification.setFont(new java.awt.Font("Tahoma", 1, 18));
        btnNotification.setForeground(new java.awt.Color(255, 255, 255));
        btnNotification.setBorder(null);
        btnNotification.setBorderPainted(false);
        btnNotification.setFocusPainted(false);
        btnNotification.setPreferredSize(new java.awt.Dimension(100, 50));
        btnNotification.setRequestFocusEnabled(false);
        btnNotification.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNotificationActionPerformed(evt);
            }
        });
        panelNotifications.add(btnNotification, java.awt.BorderLayout.CENTER);

        m_jPanelFirst.add(panelNotifications, java.awt.BorderLayout.CENTER);

        panelHeader.setLayout(new java.awt.BorderLayout());

        jPanelTopRight.setBackground(new java.awt.Color(155, 155, 155));
        jPanelTopRight.setPreferredSize(new java.awt.Dimension(360, 55));
        jPanelTopRight.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 3, 3));

        jButtonClose.setBackground(new java.awt.Color(255, 255, 255));
        jButtonClose.setFont(new java.awt.Font("Tahoma", 1, 14));
        jButtonClose.setForeground(new java.awt.Color(102, 51, 153));
        jButtonClose.setText("<HTML><BODY align='center'>FERMER<BR>LA CAISSE</BODY></HTML>");
        jButtonClose.setBorder(null);
        jButtonClose.setBorderPainted(false);
        jButtonClose.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonClose.setFocusPainted(false);
        jButtonClose.setPreferredSize(new java.awt.Dimension(100, 50));
        jButtonClose.setRequestFocusEnabled(false);
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });
        jPanelTopRight.add(jButtonClose);

        jBtnAlloResto.setBackground(new java.awt.Color(255, 255, 255));
        jBtnAlloResto.setFont(new java.awt.Font("Tahoma", 1, 14));
        jBtnAlloResto.setForeground(new java.awt.Color(102, 51, 153));
        jBtnAlloResto.setText("<HTML><BODY align='center'>ALLO<BR>RESTO</BODY></HTML>");
        jBtnAlloResto.setBorder(null);
        jBtnAlloResto.setPreferredSize(new java.awt.Dimension(70, 50));
        jBtnAlloResto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnAlloRestoActionPerformed(evt);
            }
        });
        jPanelTopRight.add(jBtnAlloResto);

        jButtonExit.setBackground(new java.awt.Color(155, 155, 155));
        jButtonExit.setFont(new java.awt.Font("Glasgow", 1, 14));
        jButtonExit.setForeground(new java.awt.Color(255, 255, 255));
        jButtonExit.setBorder(null);
        jButtonExit.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jButtonExit.setPreferredSize(new java.awt.Dimension(120, 50));
        jButtonExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonExitActionPerformed(evt);
            }
        });
        jPanelTopRight.add(jButtonExit);

        panelHeader.add(jPanelTopRight, java.awt.BorderLayout.LINE_END);

        jPanelDateTime.setBackground(new java.awt.Color(155, 155, 155));
        jPanelDateTime.setRequestFocusEnabled(false);
        jPanelDateTime.setLayout(new java.awt.BorderLayout());

        jPanel2.setBackground(new java.awt.Color(155, 155, 155));
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 3, 5));

        jHour.setFont(new java.awt.Font("Lucida Grande", 1, 24));
        jHour.setForeground(new java.awt.Color(255, 255, 255));
        jHour.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jHour.setPreferredSize(new java.awt.Dimension(150, 40));
        jPanel2.add(jHour);

        softVersion.setFont(new java.awt.Font("Tahoma", 1, 18));
        softVersion.setForeground(new java.awt.Color(255, 255, 255));
        softVersion.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        softVersion.setText("NOVACAISSE  V4.0.80");
        softVersion.setPreferredSize(new java.awt.Dimension(200, 40));
        jPanel2.add(softVersion);

        startMaintenanceButton.setBackground(new java.awt.Color(155, 155, 155));
        startMaintenanceButton.setFont(new java.awt.Font("Tahoma", 1, 14));
        startMaintenanceButton.setForeground(new java.awt.Color(255, 255, 255));
        startMaintenanceButton.setText("Début de maintenance");
        startMaintenanceButton.setBorderPainted(false);
        startMaintenanceButton.setFocusPainted(false);
        startMaintenanceButton.setPreferredSize(new java.awt.Dimension(190, 55));
        startMaintenanceButton.setRequestFocusEnabled(false);
        startMaintenanceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startMaintenanceButtonActionPerformed(evt);
            }
        });
        jPanel2.add(startMaintenanceButton);

        jPanelDateTime.add(jPanel2, java.awt.BorderLayout.LINE_START);

        panelHeader.add(jPanelDateTime, java.awt.BorderLayout.CENTER);

        jPanelBtns.setBackground(new java.awt.Color(155, 155, 155));
        jPanelBtns.setPreferredSize(new java.awt.Dimension(300, 44));
        jPanelBtns.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        btnBack.setBackground(new java.awt.Color(155, 155, 155));
        btnBack.setBorder(null);
        btnBack.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        btnBack.setPreferredSize(new java.awt.Dimension(70, 40));
        btnBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });
        jPanelBtns.add(btnBack);

        errorPrintBtn.setBackground(new java.awt.Color(155, 155, 155));
        errorPrintBtn.setBorder(null);
        errorPrintBtn.setPreferredSize(new java.awt.Dimension(70, 40));
        errorPrintBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                errorPrintBtnActionPerformed(evt);
            }
        });
        jPanelBtns.add(errorPrintBtn);

        errorDk.setBackground(new java.awt.Color(155, 155, 155));
        errorDk.setBorder(null);
        errorDk.setPreferredSize(new java.awt.Dimension(70, 40));
        errorDk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                errorDkActionPerformed(evt);
            }
        });
        jPanelBtns.add(errorDk);

        onLineButton.setBackground(new java.awt.Color(155, 155, 155));
        onLineButton.setForeground(new java.awt.Color(153, 255, 153));
        onLineButton.setBorder(null);
        onLineButton.setPreferredSize(new java.awt.Dimension(70, 40));
        onLineButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLineButtonActionPerformed(evt);
            }
        });
        jPanelBtns.add(onLineButton);

        gloryButton.setBackground(new java.awt.Color(155, 155, 155));
        gloryButton.setFont(new java.awt.Font("Glasgow", 1, 14));
        gloryButton.setForeground(new java.awt.Color(255, 255, 255));
        gloryButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/cashdro.png")));
        gloryButton.setText("G");
        gloryButton.setAlignmentY(0.0F);
        gloryButton.setBorder(null);
        gloryButton.setIconTextGap(0);
        gloryButton.setPreferredSize(new java.awt.Dimension(70, 40));
        gloryButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                gloryButtonActionPerformed(evt);
            }
        });
        jPanelBtns.add(gloryButton);

        keyBoardBtn.setBackground(new java.awt.Color(155, 155, 155));
        keyBoardBtn.setBorder(null);
        keyBoardBtn.setPreferredSize(new java.awt.Dimension(70, 40));
        keyBoardBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                keyBoardBtnActionPerformed(evt);
            }
        });
        jPanelBtns.add(keyBoardBtn);

        errorPrintBorne.setBackground(new java.awt.Color(155, 155, 155));
        errorPrintBorne.setBorder(null);
        errorPrintBorne.setPreferredSize(new java.awt.Dimension(70, 40));
        errorPrintBorne.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                errorPrintBorneActionPerformed(evt);
            }
        });
        jPanelBtns.add(errorPrintBorne);

        uberOrderButton.setBackground(new java.awt.Color(155, 155, 155));
        uberOrderButton.setForeground(new java.awt.Color(153, 255, 153));
        uberOrderButton.setBorder(null);
        uberOrderButton.setPreferredSize(new java.awt.Dimension(70, 40));
        uberOrderButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                uberOrderButtonActionPerformed(evt);
            }
        });
        jPanelBtns.add(uberOrderButton);

        errorInternetConnection.setBackground(new java.awt.Color(102, 51, 153));
        errorInternetConnection.setBorder(null);
        errorInternetConnection.setPreferredSize(new java.awt.Dimension(70, 40));
        errorInternetConnection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                errorInternetConnectionActionPerformed(evt);
            }
        });
        jPanelBtns.add(errorInternetConnection);

        panelHeader.add(jPanelBtns, java.awt.BorderLayout.LINE_START);

        m_jPanelFirst.add(panelHeader, java.awt.BorderLayout.CENTER);

        add(m_jPanelFirst, java.awt.BorderLayout.NORTH);

        m_jPanelDown.setBackground(new java.awt.Color(155, 155, 155));
        m_jPanelDown.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, javax.swing.UIManager.getDefaults().getColor("Button.darkShadow")));
        m_jPanelDown.setPreferredSize(new java.awt.Dimension(210, 30));
        m_jPanelDown.setLayout(new java.awt.BorderLayout());

        panelTask.setBackground(new java.awt.Color(155, 155, 155));
        panelTask.setPreferredSize(new java.awt.Dimension(200, 10));

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 12));
        jLabel2.setForeground(new java.awt.Color(255, 255, 255));
        jLabel2.setText("www.novacaisse.example");
        panelTask.add(jLabel2);

        m_jPanelDown.add(panelTask, java.awt.BorderLayout.LINE_START);

        jPanel3.setBackground(new java.awt.Color(155, 155, 155));
        jPanel3.setPreferredSize(new java.awt.Dimension(500, 10));
        jPanel3.setLayout(new java.awt.BorderLayout());

        jLabel1.setBackground(new java.awt.Color(155, 155, 155));
        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 13));
        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("Support: 0100000000 ou support@novacaisse.example");
        jLabel1.setPreferredSize(new java.awt.Dimension(500, 16));
        jPanel3.add(jLabel1, java.awt.BorderLayout.CENTER);

        m_jPanelDown.add(jPanel3, java.awt.BorderLayout.LINE_END);

        add(m_jPanelDown, java.awt.BorderLayout.SOUTH);
    }
    /**
     * Goes back only when no registered popup is showing, and beeps otherwise; most of the header
     * handlers below apply the same guard.
     */
    private void btnBackActionPerformed(java.awt.event.ActionEvent evt) {
        boolean isNoPopupShown = true;
        for (int i = 0; i < AppLocal.listPopUp.size(); i++) {
            if (AppLocal.listPopUp.get(i).isShowing()) {
                isNoPopupShown = false;
                break;
            }
        }
        if (isNoPopupShown) {
            turnBack();
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * With a previous view recorded, it opens that view and swaps view_back and view_current, so
     * pressing again returns to the starting view. With no previous view but a current one, it
     * rebuilds the menu and makes jpMenu the only card. With neither set, it only hides the popup.
     */
    private void turnBack() {

        hidePopUp();

        if (AppLocal.view_back != null) {
            m_appview.getAppUserView().showTask(AppLocal.view_back);

            String viewTmp = AppLocal.view_back;
            AppLocal.view_back = AppLocal.view_current;
            AppLocal.view_current = viewTmp;
        } else if (AppLocal.view_current != null) {
            try {

                // loadMenu also clears jpMenu itself. A failure is logged, and the container
                // contents below are still replaced.
                jpMenu.removeAll();
                loadMenu();
                jpMenu.validate();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            // Removes every task card, so later showTask calls add their components again.
            m_jPanelContainer.removeAll();

            m_jPanelContainer.add(jpMenu);
            m_jPanelContainer.validate();
            showView("");
        }
    }


    /**
     * Passes dashboard=false, so a successful close ends with closeAppView instead of reloading
     * the menu.
     */
    private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {
        boolean isNoPopupShown = true;
        for (int i = 0; i < AppLocal.listPopUp.size(); i++) {
            if (AppLocal.listPopUp.get(i).isShowing()) {
                isNoPopupShown = false;
                break;
            }
        }
        if (isNoPopupShown) {
            closeCaisse(false);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    private void jButtonExitActionPerformed(java.awt.event.ActionEvent evt) {

        // Logout is refused with a notification while TPEFacade is activated and waiting for a
        // response. Otherwise the popup guard applies and lockUserAppView runs.
        TPEFacade facade = TPEFacade.getInstance(m_appview);
        if (!facade.isActivated() || !facade.isWaitForResponseTPE()) {
            boolean isNoPopupShown = true;
            for (int i = 0; i < AppLocal.listPopUp.size(); i++) {
                if (AppLocal.listPopUp.get(i).isShowing()) {
                    isNoPopupShown = false;
                    break;
                }
            }
            if (isNoPopupShown) {
                lockUserAppView();
            } else {
                Toolkit.getDefaultToolkit().beep();
            }

        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Veuillez annuler la transaction sur le TPE avant de se déconnecter", 4000, NPosition.BOTTOM_RIGHT);
        }
    }


    private void jBtnAlloRestoActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            JAlloResto.showMessage(this);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    private void errorPrintBtnActionPerformed(java.awt.event.ActionEvent evt) {
        boolean isNoPopupShown = true;
        for (int i = 0; i < AppLocal.listPopUp.size(); i++) {
            if (AppLocal.listPopUp.get(i).isShowing()) {
                isNoPopupShown = false;
                break;
            }
        }
        if (isNoPopupShown) {
            try {
                PrinterErrorsDialogue.showMessage(this, m_appview);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }

    }

    /**
     * The button's own label holds the state: text containing 'Début' starts a new operation, and
     * any other text ends the last one. The label changes only after the database call succeeds,
     * and each step writes a journal event.
     */
    private void startMaintenanceButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (startMaintenanceButton.getText().contains("Début")) {
            try {
                dlSales.addMaintenanceOperation("sans nom", new Date(), null, false);

                startMaintenanceButton.setText("Fin de maintenance");
                Journal.writeToJET(new Event(240, "Opération de maintenance", m_appuser.getId(), "Début de maintenance", new Date().getTime(), DateUtils.SDF_FULL_DATE_TIME.format(new Date().getTime())));
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            try {
                // If getLastMaintenanceOperation returns null, the next line throws, the error is
                // logged and the label stays unchanged.
                MaintenanceOperation maintenanceOperation = dlSales.getLastMaintenanceOperation();
                maintenanceOperation.setDateEndMaintenance(new Date());
                maintenanceOperation.setFiniched(true);
                dlSales.updateMaintenanceOperation(maintenanceOperation);
                startMaintenanceButton.setText("Début de maintenance");
                Journal.writeToJET(new Event(240, "Opération de maintenance", m_appuser.getId(), "Fin de maintenance", new Date().getTime(), DateUtils.SDF_FULL_DATE_TIME.format(maintenanceOperation.getDateEndMaintenance())));
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

    }

    /**
     * Chooses the dialog by the same 'kitchen.composite' property that decides which queue
     * executor counts.
     */
    private void errorDkActionPerformed(java.awt.event.ActionEvent evt) {
        boolean isNoPopupShown = true;
        for (int i = 0; i < AppLocal.listPopUp.size(); i++) {
            if (AppLocal.listPopUp.get(i).isShowing()) {
                isNoPopupShown = false;
                break;
            }
        }
        if (isNoPopupShown) {
            if (m_appview.getProperties().getProperty("kitchen.composite") != null && m_appview.getProperties().getProperty("kitchen.composite").equals("yes")) {
                try {
                    KitchenCompositeErrorsDialogue.showMessage(this, m_appview);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            } else {
                try {
                    DisplayKitchenErrorsDialogue.showMessage(this, m_appview);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }

    }

    /**
     * Without order tracking, a popup lists the queued online orders, and
     * QUEUED_ONLINE_ORDERS_COUNT is reset to 0 before it opens. With tracking, the order-tracking
     * panel opens on the JavaFX thread, the register panel is recorded as the back target, and the
     * panel reloads its online orders.
     */
    private void onLineButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // nothing to show while the cash register is closed
        if (mCaisseInfo == null || mCaisseInfo.isOuverte()) {
            if (!AppLocal.SUIVI_ONLINE_ORDER) {
                boolean isNoPopupShown = true;
                for (int i = 0; i < AppLocal.listPopUp.size(); i++) {
                    if (AppLocal.listPopUp.get(i).isShowing()) {
                        isNoPopupShown = false;
                        break;
                    }
                }
                if (isNoPopupShown) {
                    try {
                        AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
                        OnLineOrderDialogue.showMessage(this, m_appview);
                    } catch (BasicException ex) {
                        LogToFile.log("severe", null, ex);
                    } catch (IOException ex) {
                        LogToFile.log("severe", null, ex);
                    }
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            } else {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {

                        // Switches views only when order tracking is not already the current view,
                        // so repeated presses just reload the list.
                        if (AppLocal.view_current == null || !AppLocal.view_current.equals("com.telvozo.pos.sales.JPanelOrderSuivi")) {
                            m_appview.getAppUserView().showTask("com.telvozo.pos.sales.JPanelOrderSuivi");
                            AppLocal.view_back = "com.telvozo.pos.sales.JCaissePanel";
                            AppLocal.view_current = "com.telvozo.pos.sales.JPanelOrderSuivi";

                        }

                        JPanelOrderSuivi suiviOrderPanel = (JPanelOrderSuivi) m_appview.getAppUserView().getPanelView("com.telvozo.pos.sales.JPanelOrderSuivi");
                        if (suiviOrderPanel != null) {
                            suiviOrderPanel.loadOrdersOnline();
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens GloryDialogue under the popup guard; showGlory reuses this handler with a null event.
     */
    private void gloryButtonActionPerformed(java.awt.event.ActionEvent evt) {

        boolean isNoPopupShown = true;
        for (int i = 0; i < AppLocal.listPopUp.size(); i++) {
            if (AppLocal.listPopUp.get(i).isShowing()) {
                isNoPopupShown = false;
                break;
            }
        }
        if (isNoPopupShown) {
            try {
                GloryDialogue.showMessage(this, m_appview);
            } catch (BasicException ex) {
                LogToFile.log("severe", null, ex);
            } catch (IOException ex) {
                LogToFile.log("severe", null, ex);
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }

    }

    /**
     * The keyboard stage is a JavaFX object, so it is built and shown on the JavaFX application
     * thread.
     */
    private void keyBoardBtnActionPerformed(java.awt.event.ActionEvent evt) {

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                loadKeyBoard();
            }
        });


    }

    /**
     * Opens the order-tracking panel, setting the register panel as the back target when
     * switching, then loads its borne card orders. Unlike the other header handlers, it has no
     * popup guard.
     */
    private void errorPrintBorneActionPerformed(java.awt.event.ActionEvent evt) {

        if (AppLocal.view_current == null || !AppLocal.view_current.equals("com.telvozo.pos.sales.JPanelOrderSuivi")) {
            m_appview.getAppUserView().showTask("com.telvozo.pos.sales.JPanelOrderSuivi");
            AppLocal.view_back = "com.telvozo.pos.sales.JCaissePanel";
            AppLocal.view_current = "com.telvozo.pos.sales.JPanelOrderSuivi";
        }

        JPanelOrderSuivi suiviOrderPanel = (JPanelOrderSuivi) m_appview.getAppUserView().getPanelView("com.telvozo.pos.sales.JPanelOrderSuivi");

        if (suiviOrderPanel != null) {
            suiviOrderPanel.loadOrderBorneCB();
        }

    }

    /**
     * The order list opens only when the register is unknown (null) or open, and it is loaded on
     * the JavaFX thread.
     */
    private void uberOrderButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (mCaisseInfo == null || mCaisseInfo.isOuverte()) {
            Platform.runLater(
                    () -> loadUberOrders());
        }


    }

    /**
     * When the register is known to be closed, the banner is simply dismissed. Otherwise the
     * banner is dismissed and the order list opens, or the open list receives the new order.
     */
    private void btnNotificationUberEatActionPerformed(java.awt.event.ActionEvent evt) {
        System.out.println("+++++++++++++ mCaisseInfo : " + mCaisseInfo);
        if (mCaisseInfo != null && !mCaisseInfo.isOuverte()) {
            showHeader();
        } else {
            showOrdersUberEat();

        }
    }

    /**
     * Online orders follow the same rule: the banner is only dismissed when the register is
     * closed; otherwise showOrders opens the order panel.
     */
    private void btnNotificationActionPerformed(java.awt.event.ActionEvent evt) {
        System.out.println("+++++++++++++ mCaisseInfo : " + mCaisseInfo);
        if (mCaisseInfo != null && !mCaisseInfo.isOuverte()) {
            showHeader();
        } else {
            showOrders();

        }
    }

    private void errorInternetConnectionActionPerformed(java.awt.event.ActionEvent evt) {
    }

    public void showGlory() {
        gloryButtonActionPerformed(null);
    }

    /**
     * Opens the purge date dialog; a failure is logged and shown as an error notification.
     */
    private void purgeCaisse() {
        try {
            JDateVidange.showMessage(this, dlSales);
        } catch (BasicException | IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000, NPosition.CENTER);
        }
    }

    private void showInfoNorme() {
        JNorme.showMessage(this);
    }

    /**
     * Opens a maximised window holding a JavaFX WebView on a fixed remote admin page. The scene is
     * built on the JavaFX thread, and the frame is shown from there too.
     */
    private void showWebViewNepting() {
        final JFXPanel jfxPanel = new JFXPanel();
        final JFrame frame = new JFrame("");
        frame.add(jfxPanel);

        Platform.runLater(() -> {
            WebView webView = new WebView();
            jfxPanel.setScene(new Scene(webView));
            webView.getEngine().load("https://nepsa1.nepting.com/nepadmin/");
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

    /**
     * Refreshes mCaisseInfo, then counts the orders still pending since the register opened. With
     * pending orders, the close continues only if JCancelOrders returns true; with none, it goes
     * straight to confirmation. Any exception, including one from confirmCloseCaisse, is only
     * logged.
     */
    private void closeCaisse(boolean dashboard) {
        try {
            mCaisseInfo = dlSales.getCaisse(AppLocal.token);
            int orderPending = dlSales.getNbOrderPending(mCaisseInfo.getDateOpen());

            if (orderPending > 0) {
                // The dialog's boolean decides everything: false leaves the register open and
                // shows nothing more.
                boolean cancel_order = JCancelOrders.showOrders(this);

                if (cancel_order) {
                    confirmCloseCaisse(dashboard);
                }

            } else {
                confirmCloseCaisse(dashboard);
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Updates the label drawn inside jButtonExit, not m_principalnotificator.
     */
    @Override
    public void setUser(AppUser user) {
        m_appuser = user;
        m_labelUsername.setText(m_appuser.getName());
    }

    @Override
    public void setOldUser(AppUser user) {
        m_appOlduser = user;
    }

    @Override
    public AppUser getOldUser() {
        return m_appOlduser;
    }

    /**
     * Clears the shared current user before hiding popups and closing the view, then forces a
     * garbage collection. The exit button and the inactivity timeout both use it.
     */
    public void lockUserAppView() {
        AppLocal.user = null;
        hidePopUp();
        m_appview.closeAppView();

        AppTimerTask.forceGarbageCollector();
    }

    /**
     * Follows the same lookup chain as showTask (created, prepared, bean) but activates and adds
     * nothing; it returns null if getBean fails.
     */
    @Override
    public JPanelView getPanelView(String sTaskClass) {
        JPanelView panel = m_aCreatedViews.get(sTaskClass);
        if (panel == null) {
            panel = m_aPreparedViews.get(sTaskClass);

            if (panel == null) {
                try {
                    panel = (JPanelView) m_appview.getBean(sTaskClass);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
        System.out.println("panel : " + panel);
        return panel;
    }

    /**
     * Builds the keyboard once and shows the same stage again on later calls. keyBoardLoaded is
     * set before the build and is reset only by the keyboard's close button.
     */
    private void loadKeyBoard() {
        try {

            if (!keyBoardLoaded) {
                keyBoardLoaded = true;
                if (stageKeyBoard == null || popupKeyBoard == null) {
                    stageKeyBoard = new Stage();
                    stageKeyBoard.setResizable(false);
                    stageKeyBoard.initStyle(StageStyle.UNDECORATED);
                    KeyboardPane kb = new KeyboardPane();
                    kb.setLayer(DefaultLayer.NUMBLOCK);
                    kb.addRobotHandler(new NativeAsciiRobotHandler());
                    kb.setOnKeyboardCloseButton((event) -> {
                        stageKeyBoard.close();
                        keyBoardLoaded = false;
                    });
                    kb.setLocale(Locale.forLanguageTag("en"));
                    kb.load();
                    popupKeyBoard = new KeyBoardPopup(kb);
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    final double width = screenSize.getWidth() * 1;
                    final double height = screenSize.getHeight() * 1;

                    // keyboard occupies the bottom quarter of the screen
                    popupKeyBoard.setX(width / 4);
                    // For a 1920×1080 screen: X = 1920 / 4 = 480, Y = 1080 / 4 × 3 = 810 and
                    // height 270.
                    popupKeyBoard.setY(height / 4 * 3);
                    popupKeyBoard.setHeight(height / 4);

                    // A near-empty 0.1 by 0.1 scene is set on the stage and registered with the
                    // popup as its owner scene.
                    Scene scene = new Scene(new Group(), 0.1, 0.1);
                    stageKeyBoard.setScene(scene);

                    popupKeyBoard.registerScene(scene);
                }

                stageKeyBoard.show();
                popupKeyBoard.setVisible(true);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Opens the register task and rebuilds the top-right area with the AlloResto option allowed.
     */
    @SuppressWarnings("empty-statement")
    private void loadCaisse() {
        m_appview.getAppUserView().showTask("com.telvozo.pos.sales.JCaissePanel");

        loadPanelRightTop(true);
    }

    @SuppressWarnings("empty-statement")
    private void showManager() throws IOException, SQLException, BasicException {

        loadPanelRightTop(false);

        mCaisseInfo = dlSales.getCaisse(AppLocal.token);
        Date date = com.telvozo.beans.DateUtils.getToday();
        Calendar calStart = Calendar.getInstance();
        Date dateToday = calStart.getTime();

        calStart.setTime(date);

        System.out.println("dateToday " + dateToday + " " + AppLocal.dateEnd);
        // when the day crosses midnight, before the end hour the business day started the day before
        if (AppLocal.dateStart >= AppLocal.dateEnd && dateToday.getHours() >= 0 && dateToday.getHours() <= AppLocal.dateEnd) {
            // Example with start 18 and end 3 at 01:30: the day moves back by one, so the window
            // starts at 18:00 on the day before date. At 05:00, or with start 8 and end 23, it
            // stays on date itself.
            calStart.add(Calendar.DAY_OF_YEAR, -1);
        }
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        Date dateStart = calStart.getTime();
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        // A window that crosses midnight ends dateEnd + 24 hours after date, so start 18 and end 3
        // gives date plus 27 hours. Otherwise it ends dateEnd hours after date, for example 23.
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        calEnd.getTime();
        Date dateEnd = calEnd.getTime();
        // Turnover for that window, shown below in large type after 'CA'.
        Double turnover = dlSales.getTurnover(dateStart, dateEnd);

        jRightMenu.setLayout(new FlowLayout(FlowLayout.LEFT));
        jRightMenu.removeAll();

        jLeftMenu.setLayout(new BorderLayout());
        jLeftMenu.removeAll();

        JPanel jpanelCaisse = new JPanel();
        JPanel jfirstMenu = new JPanel();
        JPanel jstartMenu = new JPanel();
        JPanel jpanelDashboard = new JPanel();
        JPanel jfooterDashboard = new JPanel();
        JPanel jnameApp = new JPanel();
        JLabel resto = new JLabel("Logiciel de caisse");

        JLabel nameApp = new JLabel("NOVACAISSE");
        // Filled only when license text exists, formatted through StringUtils.formatLicence4jID.
        JLabel licence = new JLabel();

        if (AppLocal.licenseText != null) {
            String licence_id = AppLocal.licenseText.getLicenseID() + "";
            licence.setText(StringUtils.formatLicence4jID(licence_id));
        }

        JPanel jleftCaisse = new JPanel();
        JPanel jrightCaisse = new JPanel();
        JPanel jfooterMenu = new JPanel();

        jpanelCaisse.setLayout(new BorderLayout());
        jpanelCaisse.setPreferredSize(new Dimension(400, 350));

        jleftCaisse.setPreferredSize(new Dimension(20, 500));
        jrightCaisse.setPreferredSize(new Dimension(20, 500));

        jLeftMenu.add(jleftCaisse, BorderLayout.LINE_START);

        jLeftMenu.add(jrightCaisse, BorderLayout.LINE_END);

        // Only users whose role parses to 0 or 1 get menu buttons. The role string must be
        // numeric, or parseInt throws on the first entry.
        for (MenuInfo menu : menusManager) {

            int role = Integer.parseInt(m_appuser.getRole());
            if ((role == 0) || (role == 1)) {
                String icon = null;
                if (menu.getIcon() != null) {
                    icon = menu.getIcon();
                }
                CustomJButton btn = new CustomJButton(menu.getTitleView(), icon, 200, 60, AppLocal.color, Color.WHITE);
                btn.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {

                        // The controlFiscal entry asks TPEFacade for a report instead of opening a
                        // view.
                        if ("controlFiscal".equals(menu.getPathView())) {
                            TPEFacade tpe = TPEFacade.getInstance(m_appview);
                            tpe.getReport();
                        } else {
                            // Opening the plan from here sets AppLocal.confTable.
                            if ("com.telvozo.pos.sales.JPanelTable".equals(menu.getPathView())) {
                                AppLocal.confTable = true;
                            }

                            // History is kept one step deep: the previous current view becomes
                            // view_back, which turnBack swaps with view_current.
                            m_appview.getAppUserView().showTask(menu.getPathView());

                            if (AppLocal.view_current != null) {
                                AppLocal.view_back = AppLocal.view_current;
                            }
                            AppLocal.view_current = menu.getPathView();

                            jButtonExit.setVisible(true);
                        }
                    }
                });
                jRightMenu.add(btn);
            }
        }

        // Maintenance users also get the purge button.
        if (m_appuser.hasRoleMainetance()) {
            CustomJButton btnVidange = new CustomJButton("PURGER LA CAISSE", null, 200, 60, AppLocal.color, Color.WHITE);
            btnVidange.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    purgeCaisse();
                }
            });
            jRightMenu.add(btnVidange);
        }

        CustomJButton btnNorme = new CustomJButton("NF525", null, 200, 60, AppLocal.color, Color.WHITE);
        btnNorme.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showInfoNorme();
            }
        });
        jRightMenu.add(btnNorme);

        TPEFacade eFacade = TPEFacade.getInstance(m_appview);
        // The card transaction button appears only when TPEFacade is activated and its protocol
        // equals the tested name, case ignored.
        if (eFacade.isActivated() && eFacade.getProtocol().equalsIgnoreCase("nepting")) {
            CustomJButton btnNepting = new CustomJButton("Transaction CB", null, 200, 60, AppLocal.color, Color.WHITE);
            btnNepting.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    showWebViewNepting();
                }
            });
            jRightMenu.add(btnNepting);
        }

        CustomJButton btnClearCache = new CustomJButton("Vider le cache", null, 200, 60, AppLocal.color, Color.WHITE);
        btnClearCache.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearCashe();
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Le cache a été vidé avec succès !", 1500, NPosition.CENTER);
            }
        });
        jRightMenu.add(btnClearCache);

        // Menu upload and download are offered only to the user whose id equals USER_MAINTENANCE.
        // Each asks for confirmation and needs the host name; download also needs the database id.
        if (m_appuser.getId().equals(USER_MAINTENANCE)) {
            CustomJButton btnUploadCarte = new CustomJButton("Upload Carte", null, 200, 60, AppLocal.color, Color.WHITE);
            btnUploadCarte.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    if (AppLocal.ONLINE_ORDER_HOST_NAME != null && !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()) {
                        int dialogButton = JOptionPane.YES_NO_OPTION;
                        int dialogResult = JOptionPane.showConfirmDialog(null, "vous voulez vraiment Upload la Carte ?", "Upload", dialogButton);
                        // 0 is JOptionPane.YES_OPTION, so only a yes answer proceeds.
                        if (dialogResult == 0) {
                            uploadDowLoadCarte("upload");
                        }
                    } else {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci d'introduire le nom machine.", 4000, NPosition.CENTER);
                    }
                }
            });
            jRightMenu.add(btnUploadCarte);

            CustomJButton btnDownLoadCarte = new CustomJButton("Télécharger la Carte", null, 200, 60, AppLocal.color, Color.WHITE);
            btnDownLoadCarte.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    if (AppLocal.ONLINE_ORDER_HOST_NAME != null && !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty() && AppLocal.ID_DATABASE_DOWNLOAD != null && !AppLocal.ID_DATABASE_DOWNLOAD.isEmpty()) {
                        int dialogButton = JOptionPane.YES_NO_OPTION;
                        int dialogResult = JOptionPane.showConfirmDialog(null, "vous voulez vraiment Télécharger la Carte ?", "Téléchargement", dialogButton);
                        if (dialogResult == 0) {
                            uploadDowLoadCarte("download");
                        }
                    } else {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci d'introduire le nom machine et ID de telechargement.", 4000, NPosition.CENTER);
                    }
                }
            });
            jRightMenu.add(btnDownLoadCarte);
        }

        if (AppLocal.MODULE_UBER_EATS) {
            CustomJButton btnUploadCarteUber = new CustomJButton("Upload la Carte Uber Eat", null, 200, 60, AppLocal.color, Color.WHITE);
            btnUploadCarteUber.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    int dialogButton = JOptionPane.YES_NO_OPTION;
                    int dialogResult = JOptionPane.showConfirmDialog(null, "vous voulez vraiment upload la Carte ?", "Upload", dialogButton);
                    if (dialogResult == 0) {
                        uploadDowLoadCarte("upload_uberEat");
                    }

                }
            });
            jRightMenu.add(btnUploadCarteUber);
        }

        // The open and close buttons need permission '1'. An open register shows Close only with
        // has_lock_permission; a closed register shows Open only when today has no day, month or
        // year closure.
        if (dlUser.hasPermission(m_appuser.getId(), "1")) {
            Date today = new Date();

            if (mCaisseInfo.isOuverte()) {
                if (has_lock_permission) {
                    CustomJButton btnClose = new CustomJButton("Fermer la caisse", "/com/telvozo/images/close.png", 200, 60, new Color(207, 0, 15), Color.BLACK);
                    btnClose.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                            closeCaisse(true);
                        }
                    });
                    jRightMenu.add(btnClose);
                }
            } else {
                if (!dlItems.isClotured("j", today) && !dlItems.isClotured("m", today) && !dlItems.isClotured("a", today)) {
                    CustomJButton btnOpen = new CustomJButton("Ouvrir caisse", "/com/telvozo/images/open.png", 200, 60, new Color(3, 201, 169), Color.BLACK);
                    // Opens using the mCaisseInfo read at the start of this build.
                    btnOpen.addActionListener((evt) -> {
                        openCaisse(mCaisseInfo);
                    });
                    jRightMenu.add(btnOpen);
                }

            }

        }

        JLabel labelCA = new JLabel();
        labelCA.setText("CA : " + Formats.CURRENCY.formatValue(turnover));
        labelCA.setPreferredSize(new Dimension(750, 200));
        labelCA.setFont(new java.awt.Font("Tahoma", 1, 48));
        labelCA.setHorizontalAlignment(SwingConstants.CENTER);

        jRightMenu.validate();
        jLeftMenu.validate();

        jnameApp.setLayout(new FlowLayout(FlowLayout.LEFT));
        nameApp.setFont(new Font("Arial", Font.BOLD, 40));
        licence.setFont(new Font("Arial", Font.PLAIN, 20));
        resto.setFont(new Font("Arial", Font.PLAIN, 30));
        resto.setForeground(new Color(67, 142, 225));
        nameApp.setForeground(Color.WHITE);
        licence.setForeground(Color.WHITE);
        jnameApp.add(nameApp);
        jnameApp.add(licence);

        jfirstMenu.setOpaque(false);
        jstartMenu.setOpaque(false);
        jLeftMenu.setOpaque(false);
        jfooterMenu.setOpaque(false);
        jpanelDashboard.setOpaque(false);
        jRightMenu.setOpaque(false);
        jnameApp.setOpaque(false);
        jleftCaisse.setOpaque(false);
        jrightCaisse.setOpaque(false);
        jpanelCaisse.setOpaque(false);
        jfooterDashboard.setOpaque(false);
        jLeftMenu.setPreferredSize(new Dimension(450, 500));

        jpanelDashboard.setLayout(new BorderLayout());

        jfooterDashboard.setPreferredSize(new Dimension(20, 100));
        jfooterDashboard.setLayout(new BorderLayout());
        jfooterDashboard.add(resto, BorderLayout.NORTH);

        jfooterDashboard.add(jnameApp, BorderLayout.CENTER);

        jpanelDashboard.add(jfooterDashboard, BorderLayout.SOUTH);
        jpanelDashboard.add(jRightMenu, BorderLayout.CENTER);

        jfirstMenu.setPreferredSize(new Dimension(20, 20));
        jstartMenu.setPreferredSize(new Dimension(20, 20));
        jfooterMenu.setPreferredSize(new Dimension(20, 20));
        jpMenu.add(jfirstMenu, BorderLayout.NORTH);
        jpMenu.add(jstartMenu, BorderLayout.LINE_START);
        jpMenu.add(jpanelDashboard, BorderLayout.CENTER);
        jpMenu.add(jfooterMenu, BorderLayout.SOUTH);

        jpMenu.setBackground(new Color(55, 44, 44));

        // The dashboard is the navigation root, so both history entries are cleared and the back
        // button is hidden.
        AppLocal.view_back = null;
        AppLocal.view_current = null;

        hidebtnBack();

        jButtonExit.setVisible(true);

        jpMenu.revalidate();
        jpMenu.repaint();
    }

    /**
     * Shows the upload/download dialog for the given operation ('upload', 'download' or
     * 'upload_uberEat'); failures are logged and shown as a notification.
     */
    private void uploadDowLoadCarte(String operation) {
        try {
            JUploadDownLoadCarte.showMessage(this, dlSales, dlItems, m_appview, operation);

        } catch (BasicException | IOException ex) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000, NPosition.CENTER);
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * JOpenCaisse returns true on error. On success the dashboard is rebuilt, now with Close, and
     * the header close button reappears if the user may lock.
     */
    private void openCaisse(CaisseInfo caisse) {
        try {
            boolean result_error = JOpenCaisse.showMessage(this, dlSales, caisse, m_appview.getAppUserView().getUser().getUserInfo());

            if (!result_error) {
                loadMenu();
                if (has_lock_permission) {
                    jButtonClose.setVisible(true);
                }

            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Handles count events from both order services. For 'uber_orders', the new value holds the
     * order (or null) and the active count. Any other property name is read as a show-popup flag
     * plus the online order count, and the casts must match that layout.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String name_property = evt.getPropertyName();
        System.out.println("+++++++++++++++ name_property : " + name_property);

        // new value is {order or flag, number of orders}
        if( name_property != null && name_property.equals("uber_orders") ) {
            Object[] result = (Object[]) evt.getNewValue();
            // The count always becomes the button text, even when the event brings no new order.
            int uber_orders_number = (int) result[1];

            orderUberEat = result[0]!=null?(JSONObject)result[0]:null;
            uberOrderButton.setText(String.valueOf(uber_orders_number));
            System.out.println("+++++++++++ orderUberEat : " + orderUberEat);

            // A new order plays the sound if enabled. It then raises a banner when the list is
            // closed, or is appended to the open list on the JavaFX thread.
            if (orderUberEat != null) {

                if (AppLocal.SOUND_NOTIFICATION) {
                    playSound();
                }

                System.out.println("++++++++++++ uberOrders_loaded : " + uberOrders_loaded);
                if (!uberOrders_loaded) {
                    System.out.println("++++++++++++ create pane uber eat 1 : ");

                    createPaneNotificationsUber();
                    showNotificationUberEat();
                } else {
                    if (mLazyModalUberOrders != null && mLazyModalUberOrders.getLoadder() != null && orderUberEat != null) {
                        Platform.runLater(
                                () -> ((UberOrderController) mLazyModalUberOrders.getLoadder().getController()).addNewOrder(orderUberEat));
                    }
                }

            }

            // A count of 0 clears the open-list flag, so the next order raises a banner again.
            if( uber_orders_number == 0 ) {
                uberOrders_loaded=false;
            }
        } else {
            Object[] result = (Object[]) evt.getNewValue();
            int number_orders = (int) result[1];
            // When the flag is true, a sound may play and the header is replaced by the
            // online-order banner; the counter is updated and shown either way.
            boolean show_popUp = (boolean) result[0];
            onLineButton.setVisible(true);
            onLineButton.setText(String.valueOf(number_orders));

            if (show_popUp) {
                if (AppLocal.SOUND_NOTIFICATION_ONLINE_ORDER) {
                    playSound();
                }

                btnNotification.setText("Une nouvelle commande en ligne");

                showNotification();

            }
        }

    }

    /**
     * Marks the list open and installs a hidden handler that clears that flag and the modal's
     * events. It creates the modal if needed, loads it, then asks the controller for orders on the
     * JavaFX thread.
     */
    public void loadUberOrders() {
        uberOrders_loaded = true;

        mActionEventUberOrders = new EventHiddenModal() {
            @Override
            public void onHidden() {
                uberOrders_loaded = false;
                mLazyModalUberOrders.destroyEvents();
                mActionEventUberOrders = null;

            }

            @Override
            public void onHidden(AppLoaderBuilder mBuilder) {
                if (mBuilder != null && mBuilder.getController() != null) {
                    UberOrderController controller = (UberOrderController) mBuilder.getController();
                }

                onHidden();
            }
        };

        // The modal is reused across opens: later calls only replace the hidden handler and call
        // load again.
        if (mLazyModalUberOrders == null) {
            mLazyModalUberOrders = new LazyModal(StageStyle.UNDECORATED, RootAppController.scene,
                    uber_ordersFxml, AppVarUtils.getDimensionRatio(0.8, 0.8));
        }

        mLazyModalUberOrders.setEventHiddenModal(mActionEventUberOrders);
        mLazyModalUberOrders.load();

        if (mLazyModalUberOrders != null && mLazyModalUberOrders.getLoadder() != null) {
            // The single-thread executor only posts the fetch back to the JavaFX thread, where the
            // controller is called.
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.execute(() -> {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        ((UberOrderController) mLazyModalUberOrders.getLoadder().getController()).getOrders();
                    }
                });

            });
        }

    }

    /**
     * Restores the normal header in m_jPanelFirst. The banner helpers below follow the same
     * pattern, each leaving one child in the panel and hiding the other two.
     */
    private void showHeader() {
        m_jPanelFirst.removeAll();
        m_jPanelFirst.add(panelHeader, BorderLayout.CENTER);
        panelHeader.setVisible(true);
        panelNotifications.setVisible(false);
        panelNotificationUberEat.setVisible(false);
        m_jPanelFirst.revalidate();
        m_jPanelFirst.repaint();
    }

    /**
     * Shows the Uber banner in place of the header; this is the JavaFX banner once
     * createPaneNotificationsUber has run.
     */
    private void showNotificationUberEat() {
        System.out.println("++++++++++++++++ show notification");
        m_jPanelFirst.removeAll();
        m_jPanelFirst.add(panelNotificationUberEat, BorderLayout.CENTER);
        panelHeader.setVisible(false);
        panelNotificationUberEat.setVisible(true);
        panelNotifications.setVisible(false);
        m_jPanelFirst.revalidate();
        m_jPanelFirst.repaint();
    }

    /**
     * Dismisses the banner, then opens the list; if the list is already open, it pushes the latest
     * order to the list's controller instead.
     */
    private void showOrdersUberEat() {
        showHeader();
        if (!uberOrders_loaded) {
            loadUberOrders();
        } else {
            if (mLazyModalUberOrders != null && mLazyModalUberOrders.getLoadder() != null && orderUberEat != null) {
                Platform.runLater(
                        () -> ((UberOrderController) mLazyModalUberOrders.getLoadder().getController()).addNewOrder(orderUberEat));
            }
        }

    }

    /**
     * Shows the online-order banner, whose text propertyChange has set.
     */
    private void showNotification() {
        m_jPanelFirst.removeAll();
        m_jPanelFirst.add(panelNotifications, BorderLayout.CENTER);
        panelHeader.setVisible(false);
        panelNotifications.setVisible(true);
        panelNotificationUberEat.setVisible(false);
        m_jPanelFirst.revalidate();
        m_jPanelFirst.repaint();
    }

    /**
     * Dismisses the banner and hands navigation to the online service, creating the service on
     * demand if the constructor's background setup has not set it.
     */
    private void showOrders() {
        showHeader();

        if (onLineService == null) {
            onLineService = OrderOnLineService.getInstance(null);
        }

        onLineService.goToPanelOrders();

    }

    /**
     * Builds the JavaFX banner once: a full-width, 55 px button holding a pulsing envelope icon
     * and a label, wired to mEventHandlerNotificationUberEat. The scene is attached on the JavaFX
     * thread, while the Swing panel swap happens immediately. Errors are logged and the field
     * stays set.
     */
    private void createPaneNotificationsUber() {
        System.out.println("+++++++++++++++++ create start");
        if (fxPanelNotificationUber == null) {
            try {
                fxPanelNotificationUber = new JFXPanel();
                Group root = new Group();
                Scene scene = new Scene(root, AppVarUtils.getScreenDimension().getWidth(), 55);

                Button button = new Button();
                button.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());
                button.setPrefHeight(55);
                button.setStyle("-fx-background-color: #10ac84;");

                javafx.scene.layout.GridPane paneNotification = new javafx.scene.layout.GridPane();
                paneNotification.setPrefHeight(button.getPrefHeight());
                paneNotification.setPrefWidth(button.getPrefWidth());

                javafx.scene.control.Label labelImageEnvelope = new javafx.scene.control.Label();
                javafx.scene.control.Label labelNotificationUber = new javafx.scene.control.Label();
                labelNotificationUber.setText("Nouvelle commande de Uber Eat");
                labelNotificationUber.setStyle("-fx-font-size: 18pt; -fx-text-fill: white;");
                labelNotificationUber.setPrefHeight(paneNotification.getPrefHeight());
                // The label takes 40% of the screen width and the icon 10%; on a 1920 px screen
                // that is 768 and 192 px.
                labelNotificationUber.setPrefWidth(paneNotification.getPrefWidth() * 0.4);

                labelImageEnvelope.setPrefHeight(paneNotification.getPrefHeight());
                labelImageEnvelope.setPrefWidth(paneNotification.getPrefWidth() * 0.1);
                labelImageEnvelope.setAlignment(Pos.CENTER);
                labelNotificationUber.setAlignment(Pos.CENTER_LEFT);

                paneNotification.setAlignment(Pos.CENTER);

                Image imageNotification = new javafx.scene.image.Image(getClass().getResource("/com/telvozo/images/fa_envelope.png").toURI().toString(), 30, 25, false, false);

                labelImageEnvelope.setGraphic(new javafx.scene.image.ImageView(imageNotification));
                // pulsing envelope icon
                ScaleTransition st = new ScaleTransition(Duration.millis(2000), labelImageEnvelope);
                // setByX adds 1.05 to the starting scale, so the icon grows from 1 to about 2.05
                // and, with auto-reverse, shrinks back, taking 2 s each way.
                st.setByX(1.05f);
                st.setByY(1.05f);
                st.setCycleCount(javafx.animation.Animation.INDEFINITE);
                st.setAutoReverse(true);
                st.play();

                paneNotification.add(labelImageEnvelope, 0, 0);
                paneNotification.add(labelNotificationUber, 1, 0);

                button.setGraphic(paneNotification);
                button.setOnAction(mEventHandlerNotificationUberEat);

                root.getChildren().add(button);
                Platform.runLater(() -> fxPanelNotificationUber.setScene(scene));
                panelNotificationUberEat.removeAll();
                panelNotificationUberEat.add(fxPanelNotificationUber, BorderLayout.CENTER);
                panelNotificationUberEat.revalidate();
                panelNotificationUberEat.repaint();
                System.out.println("+++++++++++++ fxPanelNotificationUber : " + fxPanelNotificationUber);
            } catch (Exception ex) {
                Logger.getLogger(JPrincipalApp.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    /**
     * JavaFX counterpart of btnNotificationUberEatActionPerformed, with the same closed-register
     * rule.
     */
    private EventHandler mEventHandlerNotificationUberEat = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
            if (mCaisseInfo != null && !mCaisseInfo.isOuverte()) {
                showHeader();
            } else {
                showOrdersUberEat();
            }

        }
    };

    /**
     * Creates the player from the bundled sound only once; a bad resource URI is logged and leaves
     * the player null.
     */
    void initSoundNotification() {
        if (mediaPlayer == null) {
            try {
                Media media = new Media(getClass().getResource("/sounds/notification.wav").toURI().toString());
                mediaPlayer = new MediaPlayer(media);
            } catch (URISyntaxException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

    }

    /**
     * Stopping first rewinds the player, so each new order replays the sound from the beginning.
     */
    private void playSound() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.play();
        }
    }

    /**
     * Probes a fixed external host on port 80, passing 5000 as the timeout.
     */
    private boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected("www.google.com", 80, 5000);
    }

    /**
     * Gathers the figures for the period since the register opened, computes the cash fund and
     * shows JClose. If the user confirms, it applies the entered amount, marks the register
     * closed, builds a CaisseZ summary and persists it. On success, printing and the optional
     * email run on a background thread while the UI returns to the dashboard or closes.
     */
    private void confirmCloseCaisse(boolean dashboard) throws BasicException, IOException, SQLException {

        MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
        List<TicketInfo> ordersCanceled = dlSales.loadTicketCanceled();

        List<LogPanier> logs = dlSales.loadLogPanier(mCaisseInfo.getDateOpen(), new Date());
        List<RankTypeOrder> dataTypeOrders = dlStats.loadSatisticOrderByType(mCaisseInfo.getDateOpen(), new Date());
        int nb_ticket_resto = dlStats.getCountModePaymentByDate(mCaisseInfo.getDateOpen(), new Date(), "Ticket Resto");
        int nb_cb = dlStats.getCountModePaymentByDate(mCaisseInfo.getDateOpen(), new Date(), "CB");
        List<TaxeLine> allTaxes = new ArrayList<>();
        List<Course> courses;
        allTaxes.clear();

        // Global report data is fetched only when composite kitchen, global Z printing and the
        // shared service are all present; null skips the global print.
        LinkedHashMap<String, Object> infos_global = AppLocal.KITCHEN_COMPOSITE && AppLocal.PRINT_TICKET_Z_GLOBAL && mTicketSharedService != null
                ? TicketService.getInstance().getXGlobal(mCaisseInfo.getDateOpen(), new Date())
                : null;

        double caNet = dlSales.getCA(mCaisseInfo.getDateOpen());
        List<UserCaisseInfo> users = dlSales.getCAbyUser();
        List<PaymentLine> payments = dlSales.loadPayment(mCaisseInfo.getDateOpen(), new Date());
        List<TaxeLine> taxes = dlSales.getTaxeByDate();
        double caCanceled = dlSales.getCACanceled();
        Integer m_iSales = dlSales.getNbOrder();

        // HT and tax totals sum over every tax line; lines (100, 10) and (50, 2.75) give 150 HT
        // and 12.75 tax.
        allTaxes.addAll(taxes);
        double htAmount = 0, taxAmount = 0;
        for (TaxeLine allTaxe : allTaxes) {
            htAmount += allTaxe.getHt();
            taxAmount += allTaxe.getTax();
        }
        fondClose = 0;
        // fondClose ends holding the value of the last 'Espece' payment line, or 0 if there is
        // none.
        for (PaymentLine payment : payments) {
            if (payment.getM_PaymentType().equals("Espece")) {
                fondClose = payment.getM_PaymentValue();
            }
        }
        // Expected fund = cash payments + opening fund − courses total, for example 300 + 150 − 20
        // = 430.
        fondClose += mCaisseInfo.getFondCaisse();

        fondClose -= dlSales.getTotalCourses();

        // Keeps the computed figure for the report before any entry from JClose changes fondClose.
        fondcaisseReel = fondClose;

        fondcaissecalcule = 0;

        double val_course = dlSales.getTotalCourses();

        // result is {amount entered, confirmed, computed amount}
        Object[] result = JClose.showMessage(this, fondClose, payments, val_course, write_fondCaisse, nb_ticket_resto, nb_cb);
        // Nothing further happens unless the dialog was confirmed.
        if ((boolean) result[1]) {
            double course_result = (double) result[0];

            // An entry of 0 keeps the computed fund, and fondcaissecalcule stays 0.
            if (course_result != 0) {
                // In write mode the entry replaces the fund. Otherwise it is stored as a 'fond
                // caisse' Course and subtracted, for example 430 − 100 = 330.
                if (write_fondCaisse) {
                    fondClose = course_result;
                } else {
                    Course course = new Course();
                    course.setProduct("fond caisse");
                    course.setUser(m_appview.getAppUserView().getUser().getUserInfo());
                    course.setUnit(1);
                    course.setCreated(new Date());
                    course.setPrice(course_result);
                    course.setDate_validation(new Date());
                    dlProducts.addCource(course);
                    fondClose = fondClose - course_result;
                }

                fondcaissecalcule = (double) result[2];

            }

            mCaisseInfo.setOuverte(false);
            // Courses are read after any withdrawal Course was added above, so the report includes
            // it.
            courses = dlProducts.getCourses();
            mCaisseInfo.setDateClose(new Date());
            mCaisseInfo.setUser_close(m_appview.getAppUserView().getUser().getUserInfo());
            mCaisseInfo.setFondClose(fondClose);

            CaisseZ caisseZ = new CaisseZ();
            caisseZ.setDateClose(mCaisseInfo.getDateClose());
            caisseZ.setDateOpen(mCaisseInfo.getDateOpen());
            caisseZ.setCaisse(mCaisseInfo.getId());
            caisseZ.setUser_close_id(mCaisseInfo.getUser_close().getId());
            caisseZ.setUser_open_id(mCaisseInfo.getUser_open_id());

            // TTC is the net turnover from getCA, not the sum of HT and tax.
            caisseZ.setHtAmount(htAmount);
            caisseZ.setTaxAmount(taxAmount);
            caisseZ.setTtcAmount(caNet);

            // If persisting the close fails, the error is logged and shown, the register stays
            // open and nothing is printed.
            try {
                dlSales.closeCaisseWithoutCloture(mCaisseInfo, caisseZ, "j", allTaxes, m_appview.getAppUserView().getUser().getId());
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                mCaisseInfo.setOuverte(true);
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000, NPosition.CENTER);
                return;
            }

            // Copied to an effectively final local so that the background task can capture it.
            final double taxToSend = taxAmount;
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Order discounts of both types are summed, and line discounts are
                        // reported separately.
                        Double totalDiscount = dlStats.getTotalDiscountOrderOfType(mCaisseInfo.getDateOpen(), mCaisseInfo.getDateClose(), "pourcentage")
                                + dlStats.getTotalDiscountOrderOfType(mCaisseInfo.getDateOpen(), mCaisseInfo.getDateClose(), "somme");
                        Double totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(mCaisseInfo.getDateOpen(), mCaisseInfo.getDateClose());

                        PrinterHelper printer = new PrinterHelper();
                        Decreaser decreaser;

                        // The decreaser is keyed by the close date formatted with SDF_YYYYMMDD,
                        // both as text and as an Integer.
                        decreaser = new Decreaser(dlSales,
                                DateUtils.SDF_YYYYMMDD.format(mCaisseInfo.getDateClose()),
                                "Rapport de fermeture",
                                null,
                                new Integer(DateUtils.SDF_YYYYMMDD.format(mCaisseInfo.getDateClose())));
                        printer.printCloseCaisseCenter(m_iSales,
                                caNet,
                                courses,
                                caCanceled,
                                taxToSend,
                                payments,
                                allTaxes,
                                users,
                                mCaisseInfo,
                                marqueNF,
                                mCaisseInfo.getDateOpen(),
                                mCaisseInfo.getDateClose(),
                                " Z Caisse ",
                                nb_ticket_resto,
                                totalDiscount,
                                totalDiscountOnLines,
                                null,
                                ordersCanceled,
                                logs, dataTypeOrders,
                                nb_cb,
                                decreaser,
                                "day",
                                AppLocal.NUMBER_PRINT_Z,
                                fondcaisseReel,
                                fondcaissecalcule
                        );
                        if (infos_global != null) {
                            printer.printCloseCaisseGlobal(
                                    infos_global,
                                    marqueNF,
                                    mCaisseInfo.getDateOpen(),
                                    mCaisseInfo.getDateClose(),
                                    decreaser,
                                    AppLocal.NUMBER_PRINT_Z
                            );
                        }

                        // Optional summary email for the same open-to-close window.
                        if (AppLocal.EMAIL_SYNTHESE) {
                            clotureService.sendStatistiqueEmail(caisseZ.getDateOpen(), caisseZ.getDateClose(), " Z Caisse");
                        }

                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }

                }
            });

            // Runs right after the background task is queued, without waiting for printing. Either
            // the dashboard is rebuilt from the manager menu, or the app view closes when the
            // header button started the close.
            if (dashboard) {
                loadMenu();
            } else {
                m_appview.closeAppView();
            }

            // Hidden after any confirmed close, whichever path was taken.
            jButtonClose.setVisible(false);
        }
    }

    /**
     * Always cleans the shared memory cache. The CassandraManager cache is cleared too when online
     * stats are on, and a failure there is logged without undoing the first step.
     */
    private void clearCashe() {
        SharedMemoryCache mSharedMemoryCache = SharedMemoryCache.getInstance();
        mSharedMemoryCache.forceClean();

        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            try {
                CassandraManager m_keenProject = CassandraManager.getInstance();
                m_keenProject.clearCache();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Components created by initComponents; all of them are null until the constructor calls it.
     */
    private javax.swing.JButton btnBack;
    private javax.swing.JButton btnNotification;
    private javax.swing.JButton btnNotificationUberEat;
    private javax.swing.JButton errorDk;
    private javax.swing.JButton errorInternetConnection;
    private javax.swing.JButton errorPrintBorne;
    private javax.swing.JButton errorPrintBtn;
    private javax.swing.JButton gloryButton;
    private javax.swing.JButton jBtnAlloResto;
    private javax.swing.JButton jButtonClose;
    private javax.swing.JButton jButtonExit;
    private javax.swing.JLabel jHour;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanelBtns;
    private javax.swing.JPanel jPanelDateTime;
    private javax.swing.JPanel jPanelTopRight;
    private javax.swing.JButton keyBoardBtn;
    private javax.swing.JPanel m_jPanelContainer;
    private javax.swing.JPanel m_jPanelDown;
    private javax.swing.JPanel m_jPanelFirst;
    private javax.swing.JPanel m_jPanelRight;
    private javax.swing.JButton onLineButton;
    private javax.swing.JPanel panelHeader;
    private javax.swing.JPanel panelNotificationUberEat;
    private javax.swing.JPanel panelNotifications;
    private javax.swing.JPanel panelTask;
    private javax.swing.JLabel softVersion;
    private javax.swing.JButton startMaintenanceButton;
    private javax.swing.JButton uberOrderButton;

}
