/*
 * Builds the main signed-in screen of the point-of-sale client. It has a header bar with status
 * badges, a clock and the user button, and a card-layout area that swaps task panels by class
 * name. For role 1 it also has a dashboard of menu and action buttons, including opening and
 * closing the cash register. The constructor pulls the data-logic beans from the root app, builds
 * the menu list and registers this panel with the shared timer task. On each tick the timer's
 * executor callback refreshes the clock and error badges, runs the scheduled daily close and
 * hourly jobs, and locks the screen after inactivity. showTask, turnBack and the menu buttons move
 * between views, and AppLocal.view_back and AppLocal.view_current remember the last two so the
 * back button can toggle between them.
 */
package com.telvozo.pos.forms;

import com.valvidex.fcc.service.GloryDialogue;
import com.telvozo.basic.BasicException;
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
import com.procaisse.notifications.OnLineOrderDialogue;
import com.procaisse.qoodos.Qoodos;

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
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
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

/**
 * Implements AppUserView so the root app and task panels can ask this panel to show views, run
 * process beans and swap users. Implements AppTimerRunnable so the shared AppTimerTask calls
 * executor on each of its ticks.
 */
public class JPrincipalApp extends JPanel implements AppUserView, AppTimerRunnable {
    /**
     * Root application that supplies beans by class name, configuration properties and the
     * app-user view; every data-logic object and every view switch in this class goes through it.
     */
    private final JRootApp m_appview;
    private AppUser m_appuser;
    /**
     * Only stored by setOldUser and returned by getOldUser; nothing else in this class reads it.
     */
    private AppUser m_appOlduser;
    private DataLogicSystem m_dlSystem;
    private DataLogicSales dlSales;
    private DataLogicProduct dlProducts;
    private DataLogicItems dlItems;
    private DataLogicAdmin dlUser;
    /**
     * Becomes true in executor once the online properties are present and is never set back to
     * false here. hidebtnBack and showbtnBack read it, so the online-order button joins the header
     * only on a rebuild after the tick that enabled it.
     */
    private boolean orderOnLineEnabled = false;
    private String idOnlineServer;
    private JLabel m_principalnotificator;
    private JPanel jpMenu;
    private JPanel jLeftMenu;
    private JPanel jRightMenu;
    /**
     * Role passed to the constructor. Value 1 makes activate and loadMenu build the dashboard; any
     * other value makes loadMenu open the cash-register panel directly and keeps the back button
     * logic for task views.
     */
    private int roleManger;
    /**
     * View currently shown in the card area. showTask asks it to deactivate before switching away,
     * and deactivate clears it after it agrees.
     */
    private JPanelView m_jLastView;
    private Action m_actionfirst;
    /**
     * Lookup tables from task class name to view, read by showTask and getPanelView: created views
     * first, then prepared views, and only then a new bean from the root app.
     */
    private Map<String, JPanelView> m_aPreparedViews;
    private Map<String, JPanelView> m_aCreatedViews;
    /**
     * Dashboard entries in the order their buttons appear. Filled once in the constructor and
     * turned into buttons on every loadMenu call.
     */
    private List<MenuInfo> menusManager;
    /**
     * Expected cash at close. closeCaisse recomputes it from scratch on every call and writes it
     * into the register record.
     */
    double fondClose;
    /**
     * Register state read once in the constructor; only used there to decide whether the header
     * close button starts visible.
     */
    private CaisseInfo caisseOpened;
    private DataLogicStats dlStats;
    private ClotureService clotureService;
    private JLabel m_labelUsername;
    /**
     * Copied from AppLocal at construction, so later changes to AppLocal do not reach this
     * instance. In closeCaisse it decides whether the amount typed in the close dialog replaces
     * the expected cash or is booked as a withdrawal course.
     */
    private boolean write_fondCaisse;
    /**
     * Check flags and cached results for three property switches, filled lazily by the three isXxx
     * methods below.
     */
    private boolean isModuleQoodosChecked = false;
    private boolean moduleQoodosState = false;
    private boolean isParamsKitchenCompositeChecked = false;
    private boolean isParamsKitchenCompositeState = false;
    private boolean isParamsOnlineEnabledChecked = false;
    private boolean isParamsOnlineEnabledState = false;
    /**
     * True when the user holds permission "7" or has a role other than "2". Both the header close
     * button and the dashboard close button require it.
     */
    private boolean has_lock_permission;
    /**
     * Shared time formatter used only to write the clock label on each tick.
     */
    SimpleDateFormat dateFormattertime = DateUtils.timeFormatter;
    private AppTimerTask mAppTimerTask;
    /**
     * Static handle to the most recently constructed main panel, set at the start of the
     * constructor.
     */
    public static JPrincipalApp principaleApp;
    private TicketSharedService mTicketSharedService;
    /**
     * Keyboard stage and popup are built once on the JavaFX thread and reused; keyBoardLoaded is
     * true while the keyboard is shown, so repeated presses of the keyboard button do nothing
     * until it is closed.
     */
    private Stage stageKeyBoard;
    private KeyBoardPopup popupKeyBoard;
    private boolean keyBoardLoaded;

    /**
     * Creates new form JPrincipalApp
     */
    public JPrincipalApp(final JRootApp appview, AppUser appuser, int role) {
        // Publishes this instance before anything else so the static handle points at the newest
        // panel even if a later step of the constructor fails.
        this.principaleApp = this;
        m_appview = appview;

        m_appuser = appuser;
        jpMenu = new JPanel();
        jLeftMenu = new JPanel();
        jRightMenu = new JPanel();
        roleManger = role;
        jpMenu.setLayout(new BorderLayout());
        // Read once here; closeCaisse uses this copy, not the live AppLocal value.
        write_fondCaisse = AppLocal.WRITE_FOND_CAISSE;
        System.out.println("++++++++++++++ AppLocal.WRITE_FOND_CAISSE : " + AppLocal.WRITE_FOND_CAISSE);
        m_dlSystem = (DataLogicSystem) m_appview.getBean("com.telvozo.dao.DataLogicSystem");
        dlSales = (DataLogicSales) m_appview.getBean("com.telvozo.dao.DataLogicSales");
        dlProducts = (DataLogicProduct) m_appview.getBean("com.telvozo.dao.DataLogicProduct");
        dlUser = (DataLogicAdmin) m_appview.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        dlStats = (DataLogicStats) m_appview.getBean("com.telvozo.dao.DataLogicStats");
        // dlSales is given the stats and items instances here, before the register, printer and
        // maintenance lookups further down call it.
        dlSales.setDlStats(dlStats);
        dlItems = (DataLogicItems) m_appview.getBean("com.telvozo.dao.DataLogicItems");
        dlSales.setDlItems(dlItems);
        m_actionfirst = null;
        m_jLastView = null;

        // Both view maps start empty; showTask and getPanelView fall back to the root app's bean
        // factory for any class name not found in them.
        m_aPreparedViews = new HashMap<>();
        m_aCreatedViews = new HashMap<>();

        // Creates every generated widget field. All icon, visibility and layout calls below use
        // those fields, so this call must come first.
        initComponents();

        // Rebuilds the header buttons without the back button. orderOnLineEnabled is still false
        // at this point, so the online-order button is left out.
        hidebtnBack();
        // Icons come from the classpath. A missing resource makes getResource return null, and
        // building the ImageIcon from it then fails the constructor.
        gloryButton.setIcon(new javax.swing.ImageIcon(
                getClass().getResource("/com/telvozo/images/cashdro.png")));
        btnBack.setIcon(new javax.swing.ImageIcon(
                getClass().getResource("/com/telvozo/images/go_back_xhdpi.png")));

        errorPrintBtn.setIcon(new javax.swing.ImageIcon(
                getClass().getResource("/com/telvozo/images/printer_error.png")));
        errorDk.setIcon(new javax.swing.ImageIcon(
                getClass().getResource("/com/telvozo/images/dk_error.png")));

        onLineButton.setIcon(new javax.swing.ImageIcon(
                getClass().getResource("/com/telvozo/images/location_white.png")));

        jButtonExit.setIcon(new javax.swing.ImageIcon(
                getClass().getResource("/com/telvozo/images/sysadmin.png")));

        keyBoardBtn.setIcon(new javax.swing.ImageIcon(
                getClass().getResource("/com/telvozo/images/keyBoard.png")));

        errorPrintBorne.setIcon(new javax.swing.ImageIcon(
                getClass().getResource("/com/telvozo/images/printer_error.png")));

        // Fills the top-right group with the close and exit buttons, plus the allo-resto button
        // when the licence and property allow it.
        loadPanelRightTop(true);
        try {
            // The register is looked up by the local token. If this lookup or the permission check
            // throws, the error is logged, has_lock_permission stays false and the close button
            // keeps its generated visibility.
            caisseOpened = dlSales.getCaisse(AppLocal.token);
            has_lock_permission = dlUser.hasPermission(m_appuser.getId(), "7") || !m_appuser.getRole().equals("2");
            // The header close button is shown only when the register is open and the user may
            // close it; otherwise it stays hidden until a successful opening in loadMenu shows it.
            if (!caisseOpened.isOuverte() || !has_lock_permission) {
                jButtonClose.setVisible(false);
            } else
                jButtonClose.setVisible(true);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        jButtonExit.setFocusPainted(false);
        btnBack.setFocusPainted(false);

        // Non-manager roles work inside task views and get the back button. The final hidebtnBack
        // at the end of the constructor removes it again, so every instance starts with it hidden.
        if (role != 1) {
            showbtnBack();
        } else {
            hidebtnBack();
        }

        // The Swing keyboard window is created once per process and kept in AppLocal.window; later
        // instances reuse it and only reinstall the UI defaults.
        if (AppLocal.window == null) {
            AppLocal.window = KeyBoardWindowBuilder.create().initLocale(Locale.FRENCH).addIRobot(new AWTRobotHandler())
                    .layer(DefaultLayer.NUMBLOCK).build();
        }
        KeyboardUIManagerTool.installKeyboardDefaults(AppLocal.window);
        // A separate popup with the numeric layer. It is held only in this local variable after
        // the global focus listener is added.
        KeyBoardPopup popup = KeyBoardPopupBuilder.create().initLocale(Locale.ENGLISH).layer(DefaultLayer.NUMBLOCK)
                .build();
        popup.addGlobalFocusListener();
        applyComponentOrientation(appview.getComponentOrientation());

        // Label holding the user name, handed out by getNotificator.
        m_principalnotificator = new JLabel();
        m_principalnotificator.applyComponentOrientation(getComponentOrientation());
        m_principalnotificator.setText(m_appuser.getName());

        // Entries are appended in dashboard order. The pseudo-path controlFiscal is not a class:
        // loadMenu turns it into a payment-terminal report request instead of a view, and it is
        // added only for users without the cashier role.
        menusManager = new ArrayList<>();
        if (!this.m_appuser.hasRoleCashier())
            menusManager.add(new MenuInfo(null, "Contrôle Fiscale", "controlFiscal"));

        menusManager.add(new MenuInfo("", "Checklist de Contrôle", "fr.brivevio.norm.view.PanelNorm"));

        menusManager.add(new MenuInfo("/com/telvozo/images/customer.png", "Gestion des clients",
                "com.telvozo.pos.customers.panelCustomer"));

        menusManager.add(new MenuInfo("/com/telvozo/images/user.png", "Gestion des Utilisateurs",
                "com.telvozo.pos.admin.UserPanel"));

        menusManager.add(new MenuInfo("/com/telvozo/images/historique.png", "Historique",
                "com.telvozo.pos.sales.JPanelHistoriqueCaisse"));

        menusManager.add(new MenuInfo("/com/telvozo/images/configuration.png", "Configuration",
                "com.telvozo.pos.config.JPanelConfiguration"));

        // A register whose model is Esclave gets the synchronisation panel in the slot where other
        // registers get product management, with the same icon.
        if (AppLocal.modelCaisse != null
                && AppLocal.modelCaisse.equals("Esclave"))
            menusManager.add(new MenuInfo("/com/telvozo/images/products.png", "syncroniser",
                    "com.telvozo.pos.inventory.SynchronisationPanel"));
        else
            menusManager.add(new MenuInfo("/com/telvozo/images/products.png", "Gestion des produits",
                    "com.telvozo.pos.inventory.ProductPanel"));

        menusManager.add(new MenuInfo("/com/telvozo/images/suports.png", "Support",
                "com.telvozo.pos.config.JSupport"));

        // The restaurant plan is offered unless the licence is venteDetail or the plan is switched
        // off.
        if (!"venteDetail".equals(AppLocal.licence)
                && !AppLocal.DEACTIVE_PLAN)
            menusManager.add(new MenuInfo("/com/telvozo/images/plan.png", "Plan Restaurant",
                    "com.telvozo.pos.sales.JPanelTable"));
        // Both stock entries depend on the same inventory flag, so they appear or disappear
        // together.
        if (AppLocal.INVENTORY_MANAGEMENT)
            menusManager.add(new MenuInfo("",
                    "Gestion Stock", "com.telvozo.pos.sales.panelStock"));
        if (AppLocal.INVENTORY_MANAGEMENT)
            menusManager.add(new MenuInfo("",
                    "Historique Stock", "com.telvozo.pos.sales.JPanelStockHistory"));

        // The basket log is hidden only for the venteDetail licence.
        if (!"venteDetail".equals(AppLocal.licence))
            menusManager.add(new MenuInfo("",
                    "Log Panier", "com.telvozo.pos.sales.JListLogPaniers"));

        // Property-driven entries need the exact value yes; any other value or a missing key
        // leaves the entry out.
        if (appview.getProperties().getProperty("module.bornes") != null
                && "yes".equals(appview.getProperties().getProperty("module.bornes")))
            menusManager.add(new MenuInfo("",
                    "Gestion Bornes", "com.procaisse.devices.JBornePanel"));

        if (AppLocal.MODULE_TABLETTO && AppLocal.KITCHEN_COMPOSITE)
            menusManager.add(new MenuInfo("",
                    "Gestion Tabletto", "com.procaisse.devices.JtablettoPanel"));

        menusManager.add(new MenuInfo("/com/telvozo/images/invoiceMenu.png", "Historique Factures",
                "com.telvozo.pos.sales.JListFacture"));

        menusManager.add(new MenuInfo("/com/telvozo/images/statistic.png",
                "Statistiques", "com.telvozo.pos.statistic.JPanelStats"));

        if (appview.getProperties().getProperty("credit.employee") != null
                && "yes".equals(appview.getProperties().getProperty("credit.employee")))
            menusManager.add(new MenuInfo("", "Gestion Salaries",
                    "fr.brivevio.employees.JEmployeesPanel"));

        // Empty placeholder card named <NULL>; showView switches to it here and deactivate returns
        // to it after the current view agrees to close.
        m_jPanelContainer.add(new JPanel(), "<NULL>");

        showView("<NULL>");

        try {
            // Printers are cached in AppLocal for other screens: printer id 1 as the register
            // printer and the first match of type ecranSuivi for the follow-up screen. A failure
            // is logged and the AppLocal fields keep their previous values.
            AppLocal.printerCaisse = dlSales.getPrinterByID(1);
            AppLocal.printerEcranSuivi = dlSales.getPrinterByType("ecranSuivi");
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        // The user name is drawn inside the exit button rather than as a separate header label;
        // setUser updates this label when the user changes.
        m_labelUsername = new JLabel(this.m_appuser.getName());
        m_labelUsername.setForeground(Color.white);

        Border border = m_labelUsername.getBorder();
        // Adds 10 pixels on top, left and bottom and 40 on the right inside whatever border the
        // label already had.
        Border margin = new EmptyBorder(10, 10, 10, 40);
        m_labelUsername.setBorder(new CompoundBorder(border, margin));

        // BorderLayout lets the name label fill the button; the icon set in the constructor stays
        // right-aligned.
        jButtonExit.setLayout(new BorderLayout());
        jButtonExit.add(m_labelUsername);
        jButtonExit.setHorizontalAlignment(SwingConstants.RIGHT);
        /***
         * Instanciate the TicketSharedService for SAVE_ORDER_SLAVE
         */
        if (AppLocal.KITCHEN_COMPOSITE) {
            // The shared ticket service exists only with kitchen composite; executor checks it for
            // null before reading borne print errors.
            mTicketSharedService = TicketSharedService.getInstance();
        }
        // Kept for the automatic daily close that executor triggers.
        clotureService = new ClotureService(dlSales, m_appview);
        /**
         * Register to the TimerRunnable by using this Object as parameter
         */
        mAppTimerTask = AppTimerTask.getInstance(this);
        //disable MODE UNLOCK
        mAppTimerTask.setModeUnlockEnabled(false);
        // Only the first space-separated word is used as minutes. For example, a setting of 30 min
        // gives 30, then 30 × 60 × 1000 = 1,800,000 ms. A non-numeric first word throws
        // NumberFormatException out of the constructor.
        String timeout_inactivity = AppLocal.TIMEOUT_INACTIVITY;
        String[] time_out_text = timeout_inactivity.split(" ");
        int time_out_minute = time_out_text.length > 0 ? Integer.parseInt(time_out_text[0]) : 20;
        mAppTimerTask.setTimeoutInactivity(time_out_minute * 60 * 1000);
        mAppTimerTask.attachListenerActivity();

        // Hidden for everyone unless the maintenance role check below shows it.
        startMaintenanceButton.setVisible(false);

        if (m_appuser.hasRoleMainetance()) {
            try {
                // The label doubles as the maintenance state: no recorded operation or a finished
                // one gives the start label, an unfinished one gives the end label.
                // startMaintenanceButtonActionPerformed decides what to do by looking for the word
                // Début in this text.
                MaintenanceOperation maintenanceOperation = dlSales.getLastMaintenanceOperation();
                startMaintenanceButton.setVisible(true);
                if (maintenanceOperation != null) {
                    if (maintenanceOperation.isFiniched())
                        startMaintenanceButton.setText("Début de maintenance");
                    else
                        startMaintenanceButton.setText("Fin de maintenance");
                } else
                    startMaintenanceButton.setText("Début de maintenance");
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        // Replaces the version text written by initComponents.
        softVersion.setText("PRO-CAISSE V5.0.63");

        // The three error badges start hidden; executor shows each one with its count on the next
        // tick if its queue is not empty.
        errorPrintBtn.setVisible(false);
        errorPrintBtn.setForeground(Color.YELLOW);

        errorDk.setVisible(false);
        errorDk.setForeground(Color.YELLOW);

        errorPrintBorne.setVisible(false);
        errorPrintBorne.setForeground(Color.YELLOW);

        // One-shot client synchronisation. The flag is cleared before the call, so a failing sync
        // is logged and not retried by later instances.
        if (AppLocal.UPGRADESERVER) {
            AppLocal.UPGRADESERVER = false;
            ClientService clientService = new ClientService();
            try {
                clientService.synchronizeClientInfos(MarqueNFC.fetchOrStore(dlSales));
            } catch (BasicException e) {
                LogToFile.log("severe", e.getMessage(), e);
            }
        }
        // Last step of construction, so the header always starts without the back button whatever
        // the role.
        hidebtnBack();
    }

    /**
     * Runs the automatic day close when this is not the first day and the previous calendar day
     * has no day closure, then closes the app view. For example, a call at 06:01 checks the
     * closure of the day before. synchronized so overlapping calls on one instance cannot both
     * start a close; a failure is logged and the view stays open.
     */
    private synchronized void doClotureAutomatique(ClotureService clotureService, Date now) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.add(Calendar.DATE, -1);
        // The date checked is now minus one day, taken from the calendar adjusted above.
        if (!m_appview.getM_dlItems().isFirstDay() && !m_appview.getM_dlItems()
                .isClotured("j", cal.getTime())) {
            try {
                clotureService.closeCaisseAutomatiqueDay();
                cal.setTime(now);
                m_appview.closeAppView();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Clears and rebuilds the top-right group so repeated calls do not stack duplicate buttons.
     * The close button is always added, with its visibility managed elsewhere; allo-resto is added
     * only when caisse is true and the licence is livraison with allo.resto set to yes; the exit
     * button always comes last.
     */
    private void loadPanelRightTop(boolean caisse) {
        jPanelTopRight.removeAll();
        jButtonClose.setPreferredSize(new Dimension(100, 50));
        jPanelTopRight.add(jButtonClose);

        if (caisse) {

            if (AppLocal.licence.equals("livraison")
                    && m_appview.getProperties().getProperty("allo.resto") != null
                    && m_appview.getProperties().getProperty("allo.resto").equals("yes")) {

                jBtnAlloResto.setPreferredSize(new Dimension(60, 50));
                jPanelTopRight.add(jBtnAlloResto);
            }
        }

        // The exit button is widened from its generated size so the user name label inside it
        // fits.
        jButtonExit.setPreferredSize(new Dimension(180, 50));
        jPanelTopRight.add(jButtonExit);

        // Needed after removeAll and add on a visible container; without it the old buttons can
        // stay on screen.
        jPanelTopRight.revalidate();
        jPanelTopRight.repaint();
    }

    /**
     * Reads the module.qoodos property. Once it has read yes, both flags become true and later
     * calls return true without reading the properties again; while the value is anything else,
     * each call reads the properties again and returns false.
     */
    private boolean isModuleQoodosEnabled() {
        if (!isModuleQoodosChecked) {
            //Get params to tell isModuleQoodosEnabled
            if (m_appview.getProperties().getProperty("module.qoodos") != null
                    && m_appview.getProperties().getProperty("module.qoodos").equals("yes")) {
                isModuleQoodosChecked = true;
                moduleQoodosState = true;
            }
        }
        return moduleQoodosState;
    }

    /**
     * Reads kitchen.composite once; the first call fixes the answer for the life of this instance,
     * so a later property change is not seen here.
     */
    private boolean isParamsKitchenCompositeEnabled() {
        if (!isParamsKitchenCompositeChecked) {
            if (m_appview.getProperties().getProperty("kitchen.composite") != null
                    && m_appview.getProperties().getProperty("kitchen.composite").equals("yes")) {
                isParamsKitchenCompositeState = true;
            }
            // Set whatever the outcome, so a missing or non-yes property is also cached as false.
            isParamsKitchenCompositeChecked = true;
        }
        return isParamsKitchenCompositeState;
    }

    /**
     * True only when online.enabled is yes and an online.id is present. Like the kitchen check,
     * the first answer is cached for the life of the instance.
     */
    private boolean isParamsOnlineEnabled() {
        if (!isParamsOnlineEnabledChecked) {
            if (m_appview.getProperties().getProperty("online.enabled") != null
                    && "yes".equals(m_appview.getProperties().getProperty("online.enabled"))
                    && m_appview.getProperties().getProperty("online.id") != null) {
                isParamsOnlineEnabledState = true;
            }
            isParamsOnlineEnabledChecked = true;
        }
        return isParamsOnlineEnabledState;
    }

    /**
     * Timer callback. Each call updates the clock, runs jobs whose time matches exactly to the
     * second, refreshes the error and online badges, updates the cash-machine button and locks the
     * view once the timer reports inactivity.
     */
    @Override
    public void executor() {
        // One timestamp is taken per tick so every time test below sees the same instant.
        Date now = new Date();
        jHour.setText(dateFormattertime.format(now));

        // Matches only when a tick falls exactly on 06:01:00 local time. If no tick lands on that
        // second, the automatic close does not run until the next day.
        if (now.getHours() == 6 && now.getMinutes() == 1 && now.getSeconds() == 0) {
            doClotureAutomatique(clotureService, now);
        }

        // Every five minutes on second 0, that is at minutes 0, 5, 10 and so on up to 55, the
        // shared timer forces a garbage collection.
        if (now.getMinutes() % 5 == 0 && now.getSeconds() == 0) {
            System.out.println("++++++++++ garbage collector 1");
            AppTimerTask.forceGarbageCollector();
        }
        // On the hour at second 0, and only with the module enabled, the amount is sent through
        // the Qoodos helper.
        if (now.getMinutes() == 0 && now.getSeconds() == 0 && isModuleQoodosEnabled()) {
            Qoodos.sendAmount(m_dlSystem, dlSales);
        }

        // The badge shows the number of queued print jobs as text, for example 3 queued items give
        // 3; an empty or missing queue hides it.
        if (AppVarUtils.QUEUE != null && AppVarUtils.QUEUE.size() > 0) {
            errorPrintBtn.setVisible(true);
            errorPrintBtn.setText(AppVarUtils.QUEUE.size() + "");
        } else
            errorPrintBtn.setVisible(false);

        // With kitchen composite the kitchen badge counts the composite kitchen ticket queue;
        // otherwise it counts the erroneous display-kitchen tickets.
        if (isParamsKitchenCompositeEnabled()) {
            if (AppVarUtils.QUEUE_TICKET_KITCHEN != null && AppVarUtils.QUEUE_TICKET_KITCHEN.size() > 0) {
                errorDk.setVisible(true);
                errorDk.setText(AppVarUtils.QUEUE_TICKET_KITCHEN.size() + "");
            } else
                errorDk.setVisible(false);
        } else {
            if (AppVarUtils.ERRONEOUS_TICKETS_DK != null && AppVarUtils.ERRONEOUS_TICKETS_DK.size() > 0) {
                errorDk.setVisible(true);
                errorDk.setText(AppVarUtils.ERRONEOUS_TICKETS_DK.size() + "");
            } else
                errorDk.setVisible(false);
        }

        // Borne print errors are shown only with kitchen composite, SAVE_ORDER_SLAVE, an existing
        // ticket service, and a register mode that is missing or equal to Caisse in any letter
        // case. In every other case the badge is hidden.
        if (AppLocal.KITCHEN_COMPOSITE && AppLocal.SAVE_ORDER_SLAVE
                && mTicketSharedService != null && (AppLocal.modeCaisse == null
                || AppLocal.modeCaisse.equalsIgnoreCase("Caisse"))) {
            List<Tickets> orders = mTicketSharedService.getOrderPrintError();
            if (orders != null && !orders.isEmpty()) {
                errorPrintBorne.setVisible(true);
                errorPrintBorne.setText(orders.size() + "");
            } else
                errorPrintBorne.setVisible(false);
        } else {
            errorPrintBorne.setVisible(false);
        }

        // Once enabled, the flag and the server id are set again on every tick.
        if (isParamsOnlineEnabled()) {
            orderOnLineEnabled = true;
            idOnlineServer = m_appview.getProperties().getProperty("online.id");
        }

        // The online badge shows QUEUED_ONLINE_ORDERS_COUNT, not the map size. When the map is
        // missing or empty it is replaced by a new empty map and the badge reads 0, but the button
        // stays visible in both cases.
        if (orderOnLineEnabled) {
            if (AppVarUtils.QUEUED_ONLINE_ORDERS != null && AppVarUtils.QUEUED_ONLINE_ORDERS.size() > 0) {
                onLineButton.setVisible(true);
                onLineButton.setText(AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT + "");
            } else {
                onLineButton.setVisible(true);
                AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap<>();
                onLineButton.setText("0");
            }
        } else {
            onLineButton.setVisible(false);
        }
        // Follows the flag on every tick, although hidebtnBack and showbtnBack also decide whether
        // the button is in the header at all.
        gloryButton.setVisible(AppLocal.GLORY_ENABLED);
        // Check if a user should get signed out
        if (mAppTimerTask.shouldCloseAppView()) {
            // Making sure no window is opened
            lockUserAppView();
        }
    }

    /**
     * Calls finalize directly on this object; any Throwable it raises is logged and not passed on.
     */
    @Override
    public void doFinalize() {
        try {
            this.finalize();
        } catch (Throwable ex) {
            Logger.getLogger(JPrincipalApp.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public JComponent getNotificator() {
        return m_principalnotificator;
    }

    /**
     * Called when this panel becomes active. loadMenu either builds the dashboard or, for
     * non-manager roles, opens the register panel; an error there is logged and the rest still
     * runs.
     */
    public void activate() {
        try {
            loadMenu();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        // For the manager role the dashboard panel is added to the card area and the backup
        // reminder may be shown.
        if (roleManger == 1) {
            AppLocal.LOAD_ESPACE_MANAGER = true;
            // Added without a name, so CardLayout files it under the empty string; showView("") at
            // the end of this method then displays it. For other roles no card has that name and
            // the card area is left as it is.
            m_jPanelContainer.add(jpMenu);
            // When the backup configuration file does not exist, the backup dialog is opened on
            // its own thread with a new frame as owner, so activate does not wait for it.
            File backupFile = new File(JPanelConfigBack.BACKUP_CONFIG);
            if (!backupFile.exists()) {
                new Thread(new Runnable() {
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
     * Closes every tracked JavaFX popup stage and alert that is still showing, then empties both
     * shared lists. It touches JavaFX windows, so it must run on the JavaFX thread, which is why
     * hidePopUp schedules it. synchronized so two scheduled runs do not work on the lists at once.
     */
    private synchronized void hidePopUpCleaner() {
        for (final Stage stage : AppLocal.listPopUp) {
            if (stage != null && stage.isShowing())
                stage.close();
        }
        for (final Alert alert : AppLocal.listAlert) {
            if (alert != null && alert.isShowing())
                alert.close();
        }
        // Emptied only after the loops finish, so no list is changed while it is being iterated.
        AppLocal.listPopUp.clear();
        AppLocal.listAlert.clear();
    }

    /**
     * Schedules the cleanup on the JavaFX thread and returns at once; popups may still be open for
     * a moment after this method returns.
     */
    private void hidePopUp() {
        // Run in JavaFX thread
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                hidePopUpCleaner();
            }
        });
    }

    /**
     * For non-manager roles it only opens the register panel through the app-user view and
     * refreshes the top-right group. For role 1 it rebuilds the whole dashboard: it reads the
     * register and the turnover of the current business day, makes one button per allowed menu
     * entry, adds the action buttons, and offers either a close or an open button depending on the
     * register state.
     */
    public void loadMenu() throws IOException, SQLException, BasicException {
        jpMenu.removeAll();
        // Non-manager roles never see the dashboard; showTask with JCaissePanel also rebuilds the
        // layout without the footer.
        if (roleManger != 1) {
            m_appview.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
            loadPanelRightTop(true);
        } else {

            // On the dashboard the allo-resto button is never shown.
            loadPanelRightTop(false);

            // Read fresh on every call so the open and close buttons match the stored register
            // state, not the state seen by the constructor.
            CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);

            Date date = com.telvozo.beans.DateUtils.getToday();

            Calendar calStart = Calendar.getInstance();
            Date dateToday = calStart.getTime();

            calStart.setTime(date);
            System.out.println("dateToday " + dateToday + " " + AppLocal.dateEnd);
            // When the business day crosses midnight, before the end hour it is still the previous
            // one, so the start is moved back a day. For example, with dateStart=6 and dateEnd=4 at
            // 02:00, the window starts yesterday at 06:00. getHours() is never negative, so the
            // first test always holds.
            if (AppLocal.dateStart >= AppLocal.dateEnd && dateToday.getHours() >= 0
                    && dateToday.getHours() <= AppLocal.dateEnd)
                calStart.add(Calendar.DAY_OF_YEAR, -1);

            // Without a midnight crossing the window is simply the same date plus the start hour;
            // for example, with dateStart 8 and dateEnd 22 it runs from 08:00 to 22:00 of that
            // date.
            calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
            calStart.getTime();
            Date dateStart = calStart.getTime();


            Calendar calEnd = Calendar.getInstance();
            calEnd.setTime(date);

            // When the business day crosses midnight the end falls on the next day. For example,
            // with dateStart 6 and dateEnd 4 the end is the date plus 4 + 24 = 28 hours, that is
            // 04:00 the following day.
            if (AppLocal.dateStart >= AppLocal.dateEnd) {
                calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
            } else
                calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);

            calEnd.getTime();

            Date dateEnd = calEnd.getTime();
            // Turnover for the window computed above, from dateStart to dateEnd.
            Double turnover = dlSales.getTurnover(dateStart, dateEnd);

            // Left-aligned FlowLayout lets the 250 × 80 buttons wrap into rows when the panel is
            // narrower than the row.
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
            JLabel nameApp = new JLabel("Pro-caisse");
            JLabel licence = new JLabel();
            // The licence label stays empty when no licence text is loaded.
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

            // Only roles 0 and 1 get menu buttons; any other role sees no entry buttons but still
            // gets the action buttons below.
            for (MenuInfo menu : menusManager) {
                // The role is parsed for each entry; a non-numeric role throws
                // NumberFormatException out of loadMenu.
                int role = Integer.parseInt(m_appuser.getRole());
                if (role == 0 || role == 1) {
                    JButton btn = new JButton();
                    // Entries with a null icon get a text-only button.
                    if (menu.getIcon() != null)
                        btn.setIcon(
                                new javax.swing.ImageIcon(
                                        getClass().getResource(menu.getIcon())));
                    btn.setText(menu.getTitleView());
                    btn.applyComponentOrientation(getComponentOrientation());
                    btn.setFocusPainted(false);
                    btn.setFocusable(true);
                    btn.setRequestFocusEnabled(true);

                    btn.setMargin(new Insets(2, 2, 2, 2));

                    btn.setHorizontalAlignment(SwingConstants.CENTER);
                    btn.setMaximumSize(new Dimension(250, 80));
                    btn.setPreferredSize(new Dimension(250, 80));
                    btn.setMinimumSize(new Dimension(250, 80));
                    btn.setHorizontalTextPosition(SwingConstants.CENTER);
                    btn.setVerticalTextPosition(SwingConstants.BOTTOM);
                    btn.setContentAreaFilled(true);
                    btn.setBorderPainted(false);
                    btn.setOpaque(true);
                    btn.setRolloverEnabled(true);
                    btn.setForeground(Color.WHITE);

                    btn.setBackground(AppLocal.color);
                    btn.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                            // The controlFiscal pseudo-path asks the payment terminal for a report
                            // and does not change the view history.
                            if ("controlFiscal".equals(menu.getPathView())) {
                                TPEFacade tpe = TPEFacade.getInstance(m_appview);
                                tpe.getReport();
                            } else {
                                // AppLocal.confTable is set before the table panel is shown, so
                                // that panel sees the flag when it activates.
                                if ("com.telvozo.pos.sales.JPanelTable".equals(menu.getPathView())) {
                                    AppLocal.confTable = true;
                                }
                                // After showing the view the history shifts: the previous current
                                // view becomes the back target. For example, opening Historique
                                // and then Configuration leaves view_back on Historique and
                                // view_current on Configuration.
                                m_appview.getAppUserView().showTask(menu.getPathView());
                                if (AppLocal.view_current != null) {
                                    AppLocal.view_back = AppLocal.view_current;
                                }
                                AppLocal.view_current = menu.getPathView();

                                // The exit button is made visible again after a view switch.
                                jButtonExit.setVisible(true);
                            }
                        }
                    });
                    jRightMenu.add(btn);
                }
            }

            // Purge Cash only if Maintenance Role available
            if (m_appuser.hasRoleMainetance()) {
                // Purge button for maintenance users; the date choice happens in the dialog that
                // purgeCaisse opens.
                JButton btnVidange = new JButton();
                btnVidange.applyComponentOrientation(getComponentOrientation());
                btnVidange.setText("PURGER LA CAISSE");
                btnVidange.setFocusPainted(false);
                btnVidange.setFocusable(true);
                btnVidange.setRequestFocusEnabled(true);
                btnVidange.setPreferredSize(new Dimension(250, 80));
                btnVidange.setHorizontalAlignment(SwingConstants.CENTER);
                btnVidange.setHorizontalTextPosition(SwingConstants.RIGHT);
                btnVidange.setVerticalTextPosition(SwingConstants.CENTER);
                btnVidange.setContentAreaFilled(true);
                btnVidange.setBorderPainted(false);
                btnVidange.setForeground(Color.WHITE);

                btnVidange.setBackground(AppLocal.color);
                btnVidange.setOpaque(true);
                btnVidange.setRolloverEnabled(true);
                btnVidange.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        purgeCaisse();
                    }
                });
                jRightMenu.add(btnVidange);
            }

            // ajout nouveau btn Norme
            JButton btnNorme = new JButton();
            btnNorme.applyComponentOrientation(getComponentOrientation());
            btnNorme.setText("NF525");
            btnNorme.setFocusPainted(false);
            btnNorme.setFocusable(true);
            btnNorme.setRequestFocusEnabled(true);
            btnNorme.setPreferredSize(new Dimension(250, 80));
            btnNorme.setHorizontalAlignment(SwingConstants.CENTER);
            btnNorme.setHorizontalTextPosition(SwingConstants.RIGHT);
            btnNorme.setVerticalTextPosition(SwingConstants.CENTER);
            btnNorme.setContentAreaFilled(true);
            btnNorme.setBorderPainted(false);
            btnNorme.setForeground(Color.WHITE);

            btnNorme.setBackground(AppLocal.color);
            btnNorme.setOpaque(true);
            btnNorme.setRolloverEnabled(true);
            // Opens the information dialog through showInfoNorme.
            btnNorme.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    showInfoNorme();
                }
            });
            jRightMenu.add(btnNorme);

            // The card-payment admin page button is added only when the terminal is activated and
            // its protocol equals, ignoring letter case, the protocol name tested here.
            TPEFacade eFacade = TPEFacade.getInstance(m_appview);

            if (eFacade.isActivated() && eFacade.getProtocol().equalsIgnoreCase("nepting")) {
                // ajout nouveau btn WebView
                JButton btnNepting = new JButton();
                btnNepting.applyComponentOrientation(getComponentOrientation());
                btnNepting.setText("Transaction CB");
                btnNepting.setFocusPainted(false);
                btnNepting.setFocusable(true);
                btnNepting.setRequestFocusEnabled(true);
                btnNepting.setPreferredSize(new Dimension(250, 80));
                btnNepting.setHorizontalAlignment(SwingConstants.CENTER);
                btnNepting.setHorizontalTextPosition(SwingConstants.RIGHT);
                btnNepting.setVerticalTextPosition(SwingConstants.CENTER);
                btnNepting.setContentAreaFilled(true);
                btnNepting.setBorderPainted(false);
                btnNepting.setForeground(Color.WHITE);
                btnNepting.setBackground(AppLocal.color);
                btnNepting.setOpaque(true);
                btnNepting.setRolloverEnabled(true);
                btnNepting.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        showWebViewNepting();
                    }
                });
                jRightMenu.add(btnNepting);
            }

            // ajout nouveau btn Clear Cache
            JButton btnClearCache = new JButton();
            btnClearCache.applyComponentOrientation(getComponentOrientation());
            btnClearCache.setText("Vider le cache");
            btnClearCache.setFocusPainted(false);
            btnClearCache.setFocusable(true);
            btnClearCache.setRequestFocusEnabled(true);
            btnClearCache.setPreferredSize(new Dimension(250, 80));
            btnClearCache.setHorizontalAlignment(SwingConstants.CENTER);
            btnClearCache.setHorizontalTextPosition(SwingConstants.RIGHT);
            btnClearCache.setVerticalTextPosition(SwingConstants.CENTER);
            btnClearCache.setContentAreaFilled(true);
            btnClearCache.setBorderPainted(false);
            btnClearCache.setForeground(Color.WHITE);
            btnClearCache.setBackground(AppLocal.color);
            btnClearCache.setOpaque(true);
            btnClearCache.setRolloverEnabled(true);
            btnClearCache.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    // Clears the shared memory cache and, when online statistics are on, the
                    // statistics manager's cache as well, then shows a success notice for 1.5
                    // seconds.
                    SharedMemoryCache mSharedMemoryCache = SharedMemoryCache.
                            getInstance();
                    mSharedMemoryCache.forceClean();
                    if (AppLocal.IS_STATS_ONLINE_ENABLED) {
                        CassandraManager m_keenProject = CassandraManager.
                                getInstance();
                        m_keenProject.clearCache();
                    }
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,
                            "Le cache a été vidé avec succè" + "s !", 1500,
                            NPosition.CENTER);
                }
            });
            jRightMenu.add(btnClearCache);

            // Opening and closing the register need permission "1"; without it the dashboard
            // offers neither button.
            if (dlUser.hasPermission(m_appuser.getId(), "1")) {
                Date today = new Date();
                if (caisse.isOuverte()) {
                    // The close button also needs has_lock_permission, which is computed once in
                    // the constructor.
                    if (has_lock_permission) {
                        JButton btnClose = new JButton();
                        btnClose.applyComponentOrientation(
                                getComponentOrientation());
                        btnClose.setIcon(new javax.swing.ImageIcon(
                                getClass().getResource(
                                        "/com/telvozo/images/close.png")));
                        btnClose.setText("Fermer la caisse");
                        btnClose.setFocusPainted(false);
                        btnClose.setFocusable(true);
                        btnClose.setRequestFocusEnabled(true);
                        btnClose.setPreferredSize(new Dimension(250, 80));
                        btnClose.setHorizontalAlignment(SwingConstants.CENTER);
                        btnClose.setHorizontalTextPosition(SwingConstants.RIGHT);
                        btnClose.setVerticalTextPosition(SwingConstants.CENTER);
                        btnClose.setContentAreaFilled(true);
                        btnClose.setBorderPainted(false);
                        btnClose.setForeground(Color.BLACK);
                        btnClose.setBackground(new Color(207, 0, 15));
                        btnClose.setOpaque(true);
                        btnClose.setRolloverEnabled(true);
                        // true keeps the user on the dashboard after closing, while the header
                        // close button passes false and closes the app view.
                        btnClose.addActionListener(
                                new java.awt.event.ActionListener() {
                                    public void actionPerformed(
                                            java.awt.event.ActionEvent evt) {
                                        closeCaisse(true);
                                    }
                                });
                        jRightMenu.add(btnClose);
                    }
                } else {

                    // Opening is offered only when none of the three closure codes j, m and a is
                    // recorded for today.
                    if (!dlItems.isClotured("j", today)
                            && !dlItems.isClotured("m", today)
                            && !dlItems.isClotured("a", today)) {
                        final JButton btnOpen = new JButton();
                        btnOpen.applyComponentOrientation(getComponentOrientation());
                        btnOpen.setIcon(
                                new javax.swing.ImageIcon(
                                        getClass().getResource(
                                                "/com/telvozo/images/open.png")));
                        btnOpen.setText("Ouvrir caisse");
                        btnOpen.setFocusPainted(false);
                        btnOpen.setFocusable(true);
                        btnOpen.setRequestFocusEnabled(true);
                        btnOpen.setPreferredSize(new Dimension(250, 80));
                        btnOpen.setHorizontalAlignment(SwingConstants.CENTER);
                        btnOpen.setHorizontalTextPosition(SwingConstants.RIGHT);
                        btnOpen.setVerticalTextPosition(SwingConstants.CENTER);
                        btnOpen.setContentAreaFilled(true);
                        btnOpen.setBorderPainted(false);
                        btnOpen.setOpaque(true);
                        btnOpen.setRolloverEnabled(true);
                        btnOpen.setForeground(Color.BLACK);
                        btnOpen.setBackground(new Color(3, 201, 169));
                        btnOpen.addActionListener(
                                new java.awt.event.ActionListener() {
                                    public void actionPerformed(
                                            java.awt.event.ActionEvent evt) {
                                        // Modal dialog owned by a new hidden frame; the number pad
                                        // writes into the price label and Valider reads it.
                                        final JDialog dialog = new JDialog(
                                                new javax.swing.JFrame(), true);
                                        dialog.setTitle("ouverture caisse");
                                        try {
                                            dialog.setIconImage(ImageIO.read(
                                                    this.getClass()
                                                            .getClassLoader()
                                                            .getResourceAsStream(
                                                                    "com/telvozo/images/favicon.png")));
                                        } catch (Exception ex) {
                                            LogToFile.log("severe", ex.getMessage(), ex);
                                        }
                                        dialog.setPreferredSize(new Dimension(
                                                300, 400));
                                        JPanel panelBody = new JPanel();
                                        panelBody.setLayout(new FlowLayout(
                                                FlowLayout.CENTER, 3, 3));
                                        JPanel panelClavier = new JPanel();
                                        panelClavier.setPreferredSize(
                                                new Dimension(200, 200));
                                        JButton valider = new JButton("Valider");
                                        valider.setPreferredSize(
                                                new Dimension(200, 50));
                                        // The label is made opaque so its white background is
                                        // actually painted.
                                        final JLabel price = new JLabel();
                                        price.setBackground(Color.WHITE);
                                        price.setBackground(new Color(255, 255,
                                                255));
                                        price.setBorder(BorderFactory
                                                .createLineBorder(new Color(
                                                        204, 204, 204)));
                                        price.setOpaque(true);
                                        valider.addActionListener(
                                                new ActionListener() {
                                                    public void actionPerformed(
                                                            ActionEvent e) {
                                                        // An empty label counts as 0.0; 150 typed as 1, 5, 0
                                                        // gives 150.0. The register object is then marked
                                                        // open with the current time and the signed-in user.
                                                        double fond_caisse =
                                                                Double.parseDouble(
                                                                        price.getText().isEmpty() ?
                                                                                "0.0" :
                                                                                price
                                                                                        .getText());
                                                        caisse.setFondCaisse(
                                                                fond_caisse);
                                                        caisse.setOuverte(true);
                                                        caisse.setDateOpen(
                                                                new Date());
                                                        caisse.setUser_open(
                                                                m_appview
                                                                        .getAppUserView()
                                                                        .getUser()
                                                                        .getUserInfo());
                                                        // no_error becomes true when openCaisse throws. In
                                                        // that case the dialog stays open for another try,
                                                        // and the in-memory register object keeps the values
                                                        // set above.
                                                        boolean no_error =
                                                                false;
                                                        try {
                                                            dlSales.openCaisse(
                                                                    caisse);
                                                        } catch (Exception ex) {
                                                            no_error = true;
                                                            LogToFile.log(
                                                                    "severe",
                                                                    ex.getMessage(),
                                                                    ex);
                                                        }
                                                        if (no_error)
                                                            return;
                                                        else {
                                                            // On success the dialog closes and the dashboard is
                                                            // rebuilt, so the open button is replaced by the
                                                            // close button, and the header close button appears
                                                            // if the user may close.
                                                            dialog.dispose();
                                                            try {
                                                                loadMenu();
                                                                if (has_lock_permission)
                                                                    jButtonClose.setVisible(true);
                                                            } catch (
                                                                    Exception ex) {
                                                                LogToFile.log(
                                                                        "severe",
                                                                        ex.getMessage(),
                                                                        ex);
                                                            }
                                                        }
                                                    }
                                                });
                                        price.setPreferredSize(
                                                new Dimension(200, 50));
                                        JLabel labelCaisse = new JLabel(
                                                "Fond de caisse");
                                        labelCaisse.setPreferredSize(
                                                new Dimension(200, 50));
                                        // A 4 × 3 grid filled row by row: 7 8 9, then 4 5 6, then
                                        // 1 2 3, then 0, dot and backspace.
                                        panelClavier.setLayout(
                                                new GridLayout(4, 3, 3, 3));

                                        // Each CustomJButton must have create called before it is
                                        // added to the grid; the backspace key gets its create
                                        // call further down.
                                        final CustomJButton jbtn0 = new CustomJButton(
                                                "0", null, 40, 40,
                                                AppLocal.color, Color.WHITE);
                                        final CustomJButton jbtn1 = new CustomJButton(
                                                "1", null, 40, 40,
                                                AppLocal.color, Color.WHITE);
                                        final CustomJButton jbtn2 = new CustomJButton(
                                                "2", null, 40, 40,
                                                AppLocal.color, Color.WHITE);
                                        final CustomJButton jbtn3 = new CustomJButton(
                                                "3", null, 40, 40,
                                                AppLocal.color, Color.WHITE);
                                        final CustomJButton jbtn4 = new CustomJButton(
                                                "4", null, 40, 40,
                                                AppLocal.color, Color.WHITE);
                                        final CustomJButton jbtn5 = new CustomJButton(
                                                "5", null, 40, 40,
                                                AppLocal.color, Color.WHITE);
                                        final CustomJButton jbtn6 = new CustomJButton(
                                                "6", null, 40, 40,
                                                AppLocal.color, Color.WHITE);
                                        final CustomJButton jbtn7 = new CustomJButton(
                                                "7", null, 40, 40,
                                                AppLocal.color, Color.WHITE);
                                        final CustomJButton jbtn8 = new CustomJButton(
                                                "8", null, 40, 40,
                                                AppLocal.color, Color.WHITE);
                                        final CustomJButton jbtn9 = new CustomJButton(
                                                "9", null, 40, 40,
                                                AppLocal.color, Color.WHITE);
                                        final CustomJButton jbtndot = new CustomJButton(
                                                ".", null, 40, 40,
                                                AppLocal.color, Color.WHITE);
                                        final CustomJButton jbtnbackClavier =
                                                new CustomJButton("<", null, 40,
                                                        40, AppLocal.color,
                                                        Color.WHITE);

                                        jbtn0.create();
                                        jbtn1.create();
                                        jbtn2.create();
                                        jbtn3.create();
                                        jbtn4.create();
                                        jbtn5.create();
                                        jbtn6.create();
                                        jbtn7.create();
                                        jbtn8.create();
                                        jbtn9.create();
                                        jbtndot.create();
                                        // Each digit key appends its digit to the label text, so
                                        // keys pressed 1 then 2 show 12.
                                        jbtn0.addActionListener(
                                                new ActionListener() {
                                                    @Override
                                                    public void actionPerformed(
                                                            ActionEvent e) {
                                                        price.setText(
                                                                price.getText() +
                                                                        "0");
                                                    }
                                                });

                                        jbtn1.addActionListener(
                                                new ActionListener() {
                                                    @Override
                                                    public void actionPerformed(
                                                            ActionEvent e) {
                                                        price.setText(
                                                                price.getText() +
                                                                        "1");
                                                    }
                                                });
                                        jbtn2.addActionListener(
                                                new ActionListener() {
                                                    @Override
                                                    public void actionPerformed(
                                                            ActionEvent e) {
                                                        price.setText(
                                                                price.getText() +
                                                                        "2");
                                                    }
                                                });
                                        jbtn3.addActionListener(
                                                new ActionListener() {
                                                    @Override
                                                    public void actionPerformed(
                                                            ActionEvent e) {
                                                        price.setText(
                                                                price.getText() +
                                                                        "3");
                                                    }
                                                });
                                        jbtn4.addActionListener(
                                                new ActionListener() {
                                                    @Override
                                                    public void actionPerformed(
                                                            ActionEvent e) {
                                                        price.setText(
                                                                price.getText() +
                                                                        "4");
                                                    }
                                                });
                                        jbtn5.addActionListener(
                                                new ActionListener() {
                                                    @Override
                                                    public void actionPerformed(
                                                            ActionEvent e) {
                                                        price.setText(
                                                                price.getText() +
                                                                        "5");
                                                    }
                                                });
                                        jbtn6.addActionListener(
                                                new ActionListener() {
                                                    @Override
                                                    public void actionPerformed(
                                                            ActionEvent e) {
                                                        price.setText(
                                                                price.getText() +
                                                                        "6");
                                                    }
                                                });
                                        jbtn7.addActionListener(
                                                new ActionListener() {
                                                    @Override
                                                    public void actionPerformed(
                                                            ActionEvent e) {
                                                        price.setText(
                                                                price.getText() +
                                                                        "7");
                                                    }
                                                });
                                        jbtn8.addActionListener(
                                                new ActionListener() {
                                                    @Override
                                                    public void actionPerformed(
                                                            ActionEvent e) {
                                                        price.setText(
                                                                price.getText() +
                                                                        "8");
                                                    }
                                                });
                                        jbtn9.addActionListener(
                                                new ActionListener() {
                                                    @Override
                                                    public void actionPerformed(
                                                            ActionEvent e) {
                                                        price.setText(
                                                                price.getText() +
                                                                        "9");
                                                    }
                                                });
                                        jbtndot.addActionListener(
                                                new ActionListener() {
                                                    @Override
                                                    public void actionPerformed(
                                                            ActionEvent e) {
                                                        // A dot is appended only when some text is already
                                                        // present, so the amount cannot start with a dot.
                                                        if (price
                                                                .getText()
                                                                .length() >=
                                                                1) {
                                                            price.setText(
                                                                    price.getText() +
                                                                            ".");
                                                        }
                                                    }
                                                });

                                        jbtnbackClavier.addActionListener(
                                                new ActionListener() {
                                                    @Override
                                                    public void actionPerformed(
                                                            ActionEvent e) {
                                                        // Backspace removes the last character and does
                                                        // nothing on an empty label.
                                                        if (price
                                                                .getText()
                                                                .length() >=
                                                                1) {
                                                            price.setText(
                                                                    price
                                                                            .getText()
                                                                            .
                                                                                    substring(
                                                                                            0,
                                                                                            price
                                                                                                    .getText()
                                                                                                    .
                                                                                                            length() -
                                                                                                    1));
                                                        }
                                                    }
                                                });
                                        // Created here after its listener is attached, and still
                                        // before it is added to the grid.
                                        jbtnbackClavier.create();
                                        panelClavier.add(jbtn7);
                                        panelClavier.add(jbtn8);
                                        panelClavier.add(jbtn9);
                                        panelClavier.add(jbtn4);
                                        panelClavier.add(jbtn5);
                                        panelClavier.add(jbtn6);
                                        panelClavier.add(jbtn1);
                                        panelClavier.add(jbtn2);
                                        panelClavier.add(jbtn3);
                                        panelClavier.add(jbtn0);
                                        panelClavier.add(jbtndot);
                                        panelClavier.add(jbtnbackClavier);

                                        panelBody.setPreferredSize(
                                                new Dimension(300, 400));
                                        panelBody.add(labelCaisse);

                                        panelBody.add(price);
                                        panelBody.add(panelClavier);
                                        panelBody.add(valider);
                                        dialog.add(panelBody, BorderLayout.CENTER);
                                        dialog.pack();
                                        dialog.setLocationRelativeTo(null);
                                        dialog.setVisible(true);
                                    }
                                });
                        jRightMenu.add(btnOpen);
                    }
                }
            } else {
                if (!caisse.isOuverte()) {

                    }
            }

            JLabel labelCA = new JLabel();
            labelCA.setText("CA : " + Formats.CURRENCY.formatValue(turnover));
            labelCA.setPreferredSize(new Dimension(750, 200));
            labelCA.setFont(new Font("Tahoma", Font.BOLD, 48));
            labelCA.setHorizontalAlignment(SwingConstants.CENTER);

            jRightMenu.validate();
            jLeftMenu.validate();


            // Footer branding under the buttons: a subtitle line above the application name and
            // the formatted licence id.
            jnameApp.setLayout(new FlowLayout(FlowLayout.LEFT));

            nameApp.setFont(new java.awt.Font("Arial", Font.BOLD, 40));
            licence.setFont(new java.awt.Font("Arial", Font.PLAIN, 20));
            resto.setFont(new java.awt.Font("Arial", Font.PLAIN, 30));
            resto.setForeground(new Color(67, 142, 225));
            nameApp.setForeground(Color.WHITE);
            licence.setForeground(Color.WHITE);
            jnameApp.add(nameApp);
            jnameApp.add(licence);
            // The nested panels are made transparent so the dark background of jpMenu shows
            // through.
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

            // jpMenu is assembled as thin padding panels on the top, left and bottom, with the
            // dashboard in the center.
            jpMenu.add(jfirstMenu, BorderLayout.NORTH);
            jpMenu.add(jstartMenu, BorderLayout.LINE_START);
            jpMenu.add(jpanelDashboard, BorderLayout.CENTER);
            jpMenu.add(jfooterMenu, BorderLayout.SOUTH);

            jpMenu.setBackground(new Color(55, 44, 44));

            // Resetting both history entries means that after the next menu entry is opened,
            // view_back is null, so the back button takes the branch of turnBack that rebuilds the
            // dashboard.
            AppLocal.view_back = null;
            AppLocal.view_current = null;
            hidebtnBack();
            jButtonExit.setVisible(true);

            jpMenu.revalidate();
            jpMenu.repaint();
        }
    }

    /**
     * Rebuilds the header badge row without the back button, in a fixed order. The online button
     * is included only when orderOnLineEnabled is true and the cash-machine button only when
     * GLORY_ENABLED is set.
     */
    private void hidebtnBack() {
        jPanelBtns.removeAll();
        jPanelBtns.add(errorPrintBtn);
        jPanelBtns.add(errorDk);
        if (orderOnLineEnabled) {
            jPanelBtns.add(onLineButton);
        }
        if (AppLocal.GLORY_ENABLED)
            jPanelBtns.add(gloryButton);
        jPanelBtns.add(keyBoardBtn);
        jPanelBtns.add(errorPrintBorne);
        btnBack.setVisible(false);
        jPanelBtns.revalidate();
        jPanelBtns.repaint();
    }

    /**
     * Same rebuild as hidebtnBack with the back button placed first and made visible.
     */
    private void showbtnBack() {
        jPanelBtns.removeAll();
        jPanelBtns.add(btnBack);
        jPanelBtns.add(errorPrintBtn);
        jPanelBtns.add(errorDk);
        if (orderOnLineEnabled) {
            jPanelBtns.add(onLineButton);
        }
        if (AppLocal.GLORY_ENABLED)
            jPanelBtns.add(gloryButton);
        jPanelBtns.add(keyBoardBtn);
        jPanelBtns.add(errorPrintBorne);
        btnBack.setVisible(true);
        jPanelBtns.revalidate();
        jPanelBtns.repaint();
    }

    /**
     * Returns true when no view is shown or the current view agrees to close; in that case the
     * placeholder card is shown. Returns false and leaves everything unchanged when the view
     * refuses.
     */
    public boolean deactivate() {
        if (m_jLastView == null) {
            return true;
        } else if (m_jLastView.deactivate()) {
            m_jLastView = null;
            showView("<NULL>");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Action that closes the app view. Its label comes from the localized key text, and the key is
     * also stored under taskname.
     */
    private class ExitAction extends AbstractAction {

        public ExitAction(String icon, String keytext) {

            putValue("SmallIcon",
                    new ImageIcon(JPrincipalApp.class.getResource(icon)));
            putValue(NAME, AppLocal.getIntString(keytext));
            putValue("taskname", keytext);
        }

        @Override
        public void actionPerformed(ActionEvent evt) {

            m_appview.closeAppView();
        }
    }

    public void exitToLogin() {
        m_appview.closeAppView();
    }

    /**
     * Action that asks for a new password and stores it under the current user's id.
     */
    private class ChangePasswordAction extends AbstractAction {

        public ChangePasswordAction(String icon, String keytext) {

            putValue("SmallIcon",
                    new ImageIcon(JPrincipalApp.class.getResource(icon)));
            putValue(NAME, AppLocal.getIntString(keytext));
            putValue("taskname", keytext);
        }

        @Override
        public void actionPerformed(ActionEvent evt) {

            // Hashcypher shows the change dialog and checks against the current password; a null
            // result means nothing is changed.
            String sNewPassword = Hashcypher
                    .changePassword(JPrincipalApp.this, m_appuser.getPassword());
            if (sNewPassword != null) {
                try {
                    // The parameters are the new password followed by the user id. The in-memory
                    // user is updated only after the store succeeds, so a failure leaves both
                    // unchanged and shows the cannot-change message.
                    m_dlSystem.execChangePassword(
                            new Object[]{sNewPassword, m_appuser.getId()});
                    m_appuser.setPassword(sNewPassword);
                } catch (Exception e) {
                    JMessageDialog.showMessage(JPrincipalApp.this,
                            new MessageInf(-33554432, AppLocal
                                    .getIntString("message.cannotchangepassword")));
                }
            }
        }
    }

    /**
     * Switches the card area by name; CardLayout ignores a name that has no card, leaving the
     * current card shown.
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
     * Shows the view for a task class name. The current view must agree to close first; the view
     * is found or created, the frame layout is adjusted to the kind of view, the view is activated
     * and recorded as current. Requesting the view that is already shown does nothing.
     */
    @Override
    public void showTask(String sTaskClass) {
        // The wait cursor is ended at the bottom on every path, including when the switch is
        // refused.
        m_appview.waitCursorBegin();
        JPanelView m_jMyView = m_aCreatedViews.get(sTaskClass);

        boolean allow_panel;
        if (m_jLastView == null) {
            // no view shown yet
            allow_panel = true;
        } else if (m_jMyView != m_jLastView) {
            // another view is shown, it must agree to be left
            allow_panel = m_jLastView.deactivate();
        } else {
            // the requested view is already shown
            allow_panel = false;
        }
        if (allow_panel) {
            // Lookup order is created views, then prepared views, then a new bean from the root
            // app by class name; a bean failure is logged.
            if (m_jMyView == null) {
                m_jMyView = m_aPreparedViews
                        .get(sTaskClass);
                if (m_jMyView == null) {
                    try {
                        m_jMyView = (JPanelView) m_appview.getBean(sTaskClass);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
                // The new view takes the panel's component orientation before it is laid out.
                m_jMyView.getComponent().applyComponentOrientation(getComponentOrientation());
                // The register panel is shown with the header and content only, without the footer
                // and the back button. Every other view gets the footer and the back button, so
                // the user can return from it.
                if (sTaskClass.equals("com.telvozo.pos.config.JCaissePanel")) {
                    this.removeAll();

                    hidebtnBack();

                    add(m_jPanelTitle1, BorderLayout.NORTH);
                    add(m_jPanelRight, BorderLayout.CENTER);

                    m_jPanelTitle1.setVisible(true);
                    m_jPanelRight.setVisible(true);
                    m_jPanelDown.setVisible(false);

                    this.revalidate();
                    this.repaint();
                } else {
                    showbtnBack();

                    this.removeAll();

                    add(m_jPanelTitle1, BorderLayout.NORTH);
                    add(m_jPanelRight, BorderLayout.CENTER);
                    add(m_jPanelDown, BorderLayout.SOUTH);

                    m_jPanelTitle1.setVisible(true);
                    m_jPanelRight.setVisible(true);
                    m_jPanelDown.setVisible(true);

                    this.revalidate();
                    this.repaint();
                }
                // Added under its class name so showView(sTaskClass) below can find it.
                m_jPanelContainer.add(m_jMyView.getComponent(), sTaskClass);
            }
            // An activation error is logged and the view is still recorded and shown.
            try {
                m_jMyView.activate();
            } catch (
                    Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            m_jLastView = m_jMyView;
            showView(sTaskClass);
        }

        m_appview.waitCursorEnd();
    }

    /**
     * Runs a non-visual task bean. The user must hold a permission named after the task class; the
     * bean is cast to ProcessAction and any message it returns is shown in a dialog.
     */
    @Override
    public void executeTask(String sTaskClass) {

        m_appview.waitCursorBegin();

        if (m_appuser.hasPermission(sTaskClass)) {

            try {
                ProcessAction myProcess = (ProcessAction) m_appview
                        .getBean(sTaskClass);
                try {
                    MessageInf m = myProcess.execute();
                    if (m != null) {
                        JMessageDialog.showMessage(this, m);
                    }
                } catch (BasicException eb) {
                    // A BasicException from the task is shown as its own message, while a failure
                    // to load the bean shows the load-error text.
                    JMessageDialog.showMessage(this, new MessageInf(eb));
                }
            } catch (BeanFactoryException e) {
                JMessageDialog.showMessage(this, new MessageInf(
                        -33554432,
                        AppLocal.getIntString("Label.LoadError"), e));
            }

        } else {
            // Without the permission nothing is loaded and only the no-permission message appears.
            JMessageDialog.showMessage(this, new MessageInf(
                    -33554432,
                    AppLocal.getIntString("message.notpermissions")));
        }

        m_appview.waitCursorEnd();
    }


    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify
     * this code. The content of this method is always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        m_jPanelRight = new javax.swing.JPanel();
        m_jPanelContainer = new javax.swing.JPanel();
        m_jPanelTitle1 = new javax.swing.JPanel();
        jPanelBtns = new javax.swing.JPanel();
        btnBack = new javax.swing.JButton();
        errorPrintBtn = new javax.swing.JButton();
        errorDk = new javax.swing.JButton();
        onLineButton = new javax.swing.JButton();
        gloryButton = new javax.swing.JButton();
        keyBoardBtn = new javax.swing.JButton();
        errorPrintBorne = new javax.swing.JButton();
        jPanelDateTime = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jHour = new javax.swing.JLabel();
        softVersion = new javax.swing.JLabel();
        startMaintenanceButton = new javax.swing.JButton();
        jPanelTopRight = new javax.swing.JPanel();
        jButtonClose = new javax.swing.JButton();
        jBtnAlloResto = new javax.swing.JButton();
        jButtonExit = new javax.swing.JButton();
        m_jPanelDown = new javax.swing.JPanel();
        panelTask = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        m_jPanelRight.setLayout(new java.awt.BorderLayout());

        m_jPanelContainer.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        // The card area that showTask, activate and turnBack fill; its CardLayout is what showView
        // casts to.
        m_jPanelContainer.setLayout(new java.awt.CardLayout());
        m_jPanelRight.add(m_jPanelContainer, java.awt.BorderLayout.CENTER);

        add(m_jPanelRight, java.awt.BorderLayout.CENTER);

        m_jPanelTitle1.setBackground(new java.awt.Color(102, 51, 153));
        m_jPanelTitle1.setBorder(javax.swing.BorderFactory
                .createMatteBorder(0, 0, 1, 0, javax.swing.UIManager
                        .getDefaults().getColor("Button.darkShadow")));
        m_jPanelTitle1.setPreferredSize(new java.awt.Dimension(520, 55));
        m_jPanelTitle1.setLayout(new java.awt.BorderLayout());

        // This initial button order is replaced whenever hidebtnBack or showbtnBack rebuilds the
        // row.
        jPanelBtns.setBackground(new java.awt.Color(102, 51, 153));
        jPanelBtns.setPreferredSize(new java.awt.Dimension(300, 44));
        jPanelBtns.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        btnBack.setBackground(new java.awt.Color(102, 51, 153));
        btnBack.setBorder(null);
        btnBack.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        btnBack.setPreferredSize(new java.awt.Dimension(70, 40));
        btnBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });
        jPanelBtns.add(btnBack);

        errorPrintBtn.setBackground(new java.awt.Color(102, 51, 153));
        errorPrintBtn.setBorder(null);
        errorPrintBtn.setPreferredSize(new java.awt.Dimension(70, 40));
        errorPrintBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                errorPrintBtnActionPerformed(evt);
            }
        });
        jPanelBtns.add(errorPrintBtn);

        errorDk.setBackground(new java.awt.Color(102, 51, 153));
        errorDk.setBorder(null);
        errorDk.setPreferredSize(new java.awt.Dimension(70, 40));
        errorDk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                errorDkActionPerformed(evt);
            }
        });
        jPanelBtns.add(errorDk);

        onLineButton.setBackground(new java.awt.Color(102, 51, 153));
        onLineButton.setForeground(new java.awt.Color(153, 255, 153));
        onLineButton.setBorder(null);
        onLineButton.setPreferredSize(new java.awt.Dimension(70, 40));
        onLineButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLineButtonActionPerformed(evt);
            }
        });
        jPanelBtns.add(onLineButton);

        gloryButton.setBackground(new java.awt.Color(102, 51, 153));
        gloryButton.setFont(new java.awt.Font("Glasgow", 1, 14)); // NOI18N
        gloryButton.setForeground(new java.awt.Color(255, 255, 255));
        gloryButton
                .setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/cashdro.png"))); // NOI18N
        gloryButton.setText("G"); // NOI18N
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

        keyBoardBtn.setBackground(new java.awt.Color(102, 51, 153));
        keyBoardBtn.setBorder(null);
        keyBoardBtn.setPreferredSize(new java.awt.Dimension(70, 40));
        keyBoardBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                keyBoardBtnActionPerformed(evt);
            }
        });
        jPanelBtns.add(keyBoardBtn);

        errorPrintBorne.setBackground(new java.awt.Color(102, 51, 153));
        errorPrintBorne.setBorder(null);
        errorPrintBorne.setPreferredSize(new java.awt.Dimension(70, 40));
        errorPrintBorne.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                errorPrintBorneActionPerformed(evt);
            }
        });
        jPanelBtns.add(errorPrintBorne);

        m_jPanelTitle1.add(jPanelBtns, java.awt.BorderLayout.LINE_START);

        jPanelDateTime.setBackground(new java.awt.Color(102, 51, 153));
        jPanelDateTime.setRequestFocusEnabled(false);
        jPanelDateTime.setLayout(new java.awt.BorderLayout());

        jPanel2.setBackground(new java.awt.Color(102, 51, 153));
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 3, 5));

        jHour.setFont(new java.awt.Font("Lucida Grande", 1, 24)); // NOI18N
        jHour.setForeground(new java.awt.Color(255, 255, 255));
        jHour.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jHour.setPreferredSize(new java.awt.Dimension(150, 40));
        jPanel2.add(jHour);

        softVersion.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        softVersion.setForeground(new java.awt.Color(255, 255, 255));
        softVersion.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Overwritten by the constructor right after initComponents returns.
        softVersion.setText("Procaisse V4.0.80");
        softVersion.setPreferredSize(new java.awt.Dimension(200, 40));
        jPanel2.add(softVersion);

        // Its text also serves as the maintenance state read by
        // startMaintenanceButtonActionPerformed.
        startMaintenanceButton.setBackground(new java.awt.Color(102, 51, 153));
        startMaintenanceButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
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

        jPanelDateTime.add(jPanel2, java.awt.BorderLayout.CENTER);

        m_jPanelTitle1.add(jPanelDateTime, java.awt.BorderLayout.CENTER);

        jPanelTopRight.setBackground(new java.awt.Color(102, 51, 153));
        jPanelTopRight.setPreferredSize(new java.awt.Dimension(360, 55));
        // The contents of this group are rebuilt by loadPanelRightTop; only the layout and size
        // set here remain.
        jPanelTopRight.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.TRAILING, 3, 3));

        jButtonClose.setBackground(new java.awt.Color(255, 255, 255));
        jButtonClose.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jButtonClose.setForeground(new java.awt.Color(102, 51, 153));
        jButtonClose.setText("<HTML><BODY align='center'>FERMER<BR>LA CAISSE</BODY></HTML>");
        jButtonClose.setBorder(null);
        jButtonClose.setBorderPainted(false);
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
        jBtnAlloResto.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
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

        jButtonExit.setBackground(new java.awt.Color(102, 51, 153));
        jButtonExit.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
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

        m_jPanelTitle1.add(jPanelTopRight, java.awt.BorderLayout.LINE_END);

        add(m_jPanelTitle1, java.awt.BorderLayout.NORTH);

        // Footer panel that showTask hides for the register panel and shows for every other view.
        m_jPanelDown.setBackground(new java.awt.Color(102, 51, 153));
        m_jPanelDown.setBorder(javax.swing.BorderFactory
                .createMatteBorder(1, 0, 0, 0, javax.swing.UIManager.getDefaults().getColor("Button.darkShadow")));
        m_jPanelDown.setPreferredSize(new java.awt.Dimension(210, 30));
        m_jPanelDown.setLayout(new java.awt.BorderLayout());

        panelTask.setBackground(new java.awt.Color(102, 51, 153));
        panelTask.setPreferredSize(new java.awt.Dimension(200, 10));

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel2.setForeground(new java.awt.Color(255, 255, 255));
        jLabel2.setText("www.pos-vendor.example");
        panelTask.add(jLabel2);

        m_jPanelDown.add(panelTask, java.awt.BorderLayout.LINE_START);

        jPanel3.setBackground(new java.awt.Color(102, 51, 153));
        jPanel3.setPreferredSize(new java.awt.Dimension(500, 10));
        jPanel3.setLayout(new java.awt.BorderLayout());

        jLabel1.setBackground(new java.awt.Color(102, 51, 153));
        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("Support: 0100000000 ou support@pos-vendor.example");
        jLabel1.setPreferredSize(new java.awt.Dimension(500, 16));
        jPanel3.add(jLabel1, java.awt.BorderLayout.CENTER);

        m_jPanelDown.add(jPanel3, java.awt.BorderLayout.LINE_END);

        add(m_jPanelDown, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Like the other header handlers, it refuses to act while any tracked JavaFX popup is showing
     * and beeps instead.
     */
    private void btnBackActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBackActionPerformed
        boolean isNoPopupShown = true;
        for (int i = 0; i < AppLocal.listPopUp.size(); i++) {
            if (AppLocal.listPopUp.get(i).isShowing()) {
                isNoPopupShown = false;
                break;
            }
        }
        if (isNoPopupShown)
            turnBack();
        else
            Toolkit.getDefaultToolkit().beep();
    }//GEN-LAST:event_btnBackActionPerformed


    /**
     * Closes the tracked popups, then either swaps to the previous view or returns to the
     * dashboard. With view_back on A and view_current on B, it shows A and swaps them, so pressing
     * back again returns to B. With no back target but a current view, it rebuilds the dashboard.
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
                jpMenu.removeAll();
                loadMenu();
                jpMenu.validate();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            // The whole card area is cleared, so any view shown later must be added again by
            // showTask; jpMenu is the only card, under the empty name.
            m_jPanelContainer.removeAll();
            m_jPanelContainer.add(jpMenu);
            m_jPanelContainer.validate();
            showView("");
        }

    }

    /**
     * The header close button closes the register with dashboard false, so a successful close ends
     * with the app view closing.
     */
    private void jButtonCloseActionPerformed(
            java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCloseActionPerformed
        boolean isNoPopupShown = true;
        for (int i = 0; i < AppLocal.listPopUp.size(); i++) {
            if (AppLocal.listPopUp.get(i).isShowing()) {
                isNoPopupShown = false;
                break;
            }
        }
        if (isNoPopupShown)
            closeCaisse(false);
        else
            Toolkit.getDefaultToolkit().beep();
    }//GEN-LAST:event_jButtonCloseActionPerformed

    /**
     * The exit button locks the screen through lockUserAppView.
     */
    private void jButtonExitActionPerformed(
            java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonExitActionPerformed
        boolean isNoPopupShown = true;
        for (int i = 0; i < AppLocal.listPopUp.size(); i++) {
            if (AppLocal.listPopUp.get(i).isShowing()) {
                isNoPopupShown = false;
                break;
            }
        }
        if (isNoPopupShown)
            lockUserAppView();
        else
            Toolkit.getDefaultToolkit().beep();
    }//GEN-LAST:event_jButtonExitActionPerformed

    /**
     * Opens the allo-resto dialog over this panel; any failure is logged.
     */
    private void jBtnAlloRestoActionPerformed(
            java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnAlloRestoActionPerformed

        try {
            JAlloResto.showMessage(JPrincipalApp.this);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }//GEN-LAST:event_jBtnAlloRestoActionPerformed

    /**
     * Opens the printer error list unless a popup is open.
     */
    private void errorPrintBtnActionPerformed(
            java.awt.event.ActionEvent evt) {//GEN-FIRST:event_errorPrintBtnActionPerformed
        boolean isNoPopupShown = true;
        for (int i = 0; i < AppLocal.listPopUp.size(); i++) {
            if (AppLocal.listPopUp.get(i).isShowing()) {
                isNoPopupShown = false;
                break;
            }
        }
        if (isNoPopupShown) {
            try {
                PrinterErrorsDialogue.showMessage(JPrincipalApp.this, m_appview);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else
            Toolkit.getDefaultToolkit().beep();
    }//GEN-LAST:event_errorPrintBtnActionPerformed

    /**
     * Toggles a maintenance operation based on the button text. Start stores a new unfinished
     * operation without an end date and writes a journal event; end marks the last stored
     * operation finished with the current time and writes a matching event. Any failure, including
     * no stored operation at the end step, is logged and the label stays as it was.
     */
    private void startMaintenanceButtonActionPerformed(
            java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startMaintenanceButtonActionPerformed

        if (startMaintenanceButton.getText().contains("Début")) {
            // Start maintenance
            try {
                // The operation is stored with the placeholder name sans nom, the current start
                // time, no end date and the unfinished state.
                dlSales.addMaintenanceOperation("sans nom", new Date(), null, false);
                startMaintenanceButton.setText("Fin de maintenance");
                // Journalise the start of a maintenance operation
                Journal.writeToJET(
                        new Event(240, "Opération de maintenance", m_appuser.getId(),
                                "Début de maintenance", new Date().getTime(),
                                DateUtils.SDF_FULL_DATE_TIME.format(new Date().getTime())));
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            // Stop maintenance
            try {
                MaintenanceOperation maintenanceOperation = dlSales.getLastMaintenanceOperation();
                maintenanceOperation.setDateEndMaintenance(new Date());
                maintenanceOperation.setFiniched(true);
                dlSales.updateMaintenanceOperation(maintenanceOperation);
                startMaintenanceButton.setText("Début de maintenance");
                // Journalise the end of a maintenance operation
                Journal.writeToJET(new Event(240, "Opération de maintenance",
                        m_appuser.getId(), "Fin de maintenance", new Date().getTime(),
                        DateUtils.SDF_FULL_DATE_TIME.format(maintenanceOperation.getDateEndMaintenance())));
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }//GEN-LAST:event_startMaintenanceButtonActionPerformed

    /**
     * Reads kitchen.composite from the properties on each click rather than through the cached
     * check, then opens the dialog that matches the kitchen mode.
     */
    private void errorDkActionPerformed(
            java.awt.event.ActionEvent evt) {//GEN-FIRST:event_errorDkActionPerformed
        boolean isNoPopupShown = true;
        for (int i = 0; i < AppLocal.listPopUp.size(); i++) {
            if (AppLocal.listPopUp.get(i).isShowing()) {
                isNoPopupShown = false;
                break;
            }
        }
        if (isNoPopupShown) {
            if (m_appview.getProperties().getProperty("kitchen.composite") != null
                    && m_appview.getProperties().getProperty("kitchen.composite").equals("yes")) {
                try {
                    KitchenCompositeErrorsDialogue.showMessage(JPrincipalApp.this, m_appview);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            } else {
                try {
                    DisplayKitchenErrorsDialogue.showMessage(JPrincipalApp.this, m_appview);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        } else
            Toolkit.getDefaultToolkit().beep();
    }//GEN-LAST:event_errorDkActionPerformed

    private void onLineButtonActionPerformed(
            java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onLineButtonActionPerformed
        boolean isNoPopupShown = true;
        for (int i = 0; i < AppLocal.listPopUp.size(); i++) {
            if (AppLocal.listPopUp.get(i).isShowing()) {
                isNoPopupShown = false;
                break;
            }
        }
        if (isNoPopupShown) {
            try {
                // The count is reset before the dialog opens, so the badge shows 0 from the next
                // tick unless new orders arrive.
                AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
                OnLineOrderDialogue.showMessage(JPrincipalApp.this, m_appview);
            } catch (
                    BasicException ex) {
                LogToFile.log("severe", null, ex);
            } catch (
                    IOException ex) {
                LogToFile.log("severe", null, ex);
            }
        } else
            Toolkit.getDefaultToolkit().beep();
    }//GEN-LAST:event_onLineButtonActionPerformed

    /**
     * Opens the cash-machine dialog unless a popup is open; showGlory reaches it with a null
     * event.
     */
    private void gloryButtonActionPerformed(
            java.awt.event.ActionEvent evt) {//GEN-FIRST:event_gloryButtonActionPerformed
        boolean isNoPopupShown = true;
        for (int i = 0; i < AppLocal.listPopUp.size(); i++) {
            if (AppLocal.listPopUp.get(i).isShowing()) {
                isNoPopupShown = false;
                break;
            }
        }
        if (isNoPopupShown) {
            try {
                GloryDialogue.showMessage(JPrincipalApp.this, m_appview);
            } catch (
                    BasicException ex) {
                LogToFile.log("severe", null, ex);
            } catch (
                    IOException ex) {
                LogToFile.log("severe", null, ex);
            }
        } else
            Toolkit.getDefaultToolkit().beep();
    }//GEN-LAST:event_gloryButtonActionPerformed

    private void keyBoardBtnActionPerformed(
            java.awt.event.ActionEvent evt) {//GEN-FIRST:event_keyBoardBtnActionPerformed
        // The keyboard is JavaFX, so it is built and shown on the JavaFX thread.
        javafx.application.Platform.runLater(new Runnable() {
            @Override
            public void run() {
                loadKeyBoard();
            }
        });
    }//GEN-LAST:event_keyBoardBtnActionPerformed

    /**
     * Moves to the order follow-up view unless it is already current, setting the back target to
     * the register panel, then asks that panel to reload borne orders.
     */
    private void errorPrintBorneActionPerformed(
            java.awt.event.ActionEvent evt) {//GEN-FIRST:event_errorPrintBorneActionPerformed
        if (AppLocal.view_current == null || !AppLocal.view_current.equals("com.telvozo.pos.sales.JPanelOrderSuivi")) {
            m_appview.getAppUserView().showTask("com.telvozo.pos.sales.JPanelOrderSuivi");
            AppLocal.view_back = "com.telvozo.pos.config.JCaissePanel";
            AppLocal.view_current = "com.telvozo.pos.sales.JPanelOrderSuivi";
        }
        // The panel is fetched through getPanelView; a null result skips the reload.
        JPanelOrderSuivi suiviOrderPanel = (JPanelOrderSuivi) this.m_appview.getAppUserView()
                .getPanelView("com.telvozo.pos.sales.JPanelOrderSuivi");
        if (suiviOrderPanel != null)
            suiviOrderPanel.loadOrderBorneCB();
    }//GEN-LAST:event_errorPrintBorneActionPerformed

    public void showGlory() {
        gloryButtonActionPerformed(null);
    }

    /**
     * Opens the purge date dialog; a failure is logged and a 4-second error notice is shown.
     */
    private void purgeCaisse() {
        try {
            JDateVidange.showMessage(this, dlSales);
        } catch (BasicException | IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000,
                    NPosition.CENTER);
        }
    }

    /**
     * Shows the NF525 information dialog
     */
    private void showInfoNorme() {
        JNorme.showMessage(JPrincipalApp.this);
    }


    /**
     * Opens a maximized Swing frame holding a JavaFX web view of the payment terminal's admin
     * page. The JFXPanel is created first on the calling thread, and the WebView and scene are
     * built inside runLater on the JavaFX thread.
     */
    private void showWebViewNepting() {
        JFXPanel jfxPanel = new JFXPanel();
        JFrame frame = new JFrame("");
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
     * Closes the cash register, then reloads the menu or closes the app view
     */
    private void closeCaisse(final boolean dashboard) {
        try {
            // Read again here rather than reusing caisseOpened, so the opening date and fund are
            // current.
            final CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
            final int orderPending = dlSales.getNbOrderPending(caisse.getDateOpen());
            // Any pending order since the register opened blocks the close with a 1.5-second
            // notice and nothing else happens.
            if (orderPending > 0) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                        "Merci d'encaisser toutes les commandes en attente avan" +
                                "t la fermeture de la caisse.", 1500, NPosition.CENTER);
            } else {

                // All report data is loaded before the close dialog appears, so the report
                // reflects the moment the close was started.
                final MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);

                List<TicketInfo> ordersCanceled = dlSales.loadTicketCanceled();

                List<LogPanier> logs = dlSales.loadLogPanier(caisse.getDateOpen(), new Date());

                List<RankTypeOrder> dataTypeOrders = dlStats.loadSatisticOrderByType(caisse.getDateOpen(), new Date());

                // Payment counts since opening for the Ticket Resto and CB payment modes, passed
                // to both the dialog and the printed report.
                final int nb_ticket_resto =
                        dlStats.getCountModePaymentByDate(caisse.getDateOpen(), new Date(), "Ticket Resto");

                final int nb_cb = dlStats.getCountModePaymentByDate(caisse.getDateOpen(), new Date(), "CB");

                // Merged tax list: the regular tax lines first, then the miscellaneous lines
                // folded in below.
                final List<TaxeLine> allTaxes = new ArrayList<>();
                allTaxes.clear();

                final double caNet = dlSales.getCA(caisse.getDateOpen());

                final List<UserCaisseInfo> users = dlSales.getCAbyUser();

                final List<PaymentLine> payments = dlSales.loadPayment(caisse.getDateOpen(), new Date());

                final List<TaxeLine> taxes = dlSales.getTaxeByDate();

                List<TaxeLine> taxesDivers = dlSales.getTaxeDiversByDate();

                final double caCanceled = dlSales.getCACanceled();

                final Integer m_iSales = dlSales.getNbOrder();

                // allTaxes holds the same TaxeLine objects as taxes in the same order, so an index
                // found in taxes also points at the matching entry in allTaxes.
                allTaxes.addAll(taxes);

                // A miscellaneous line with an id already present is added into that line; a new
                // id is appended. For example, regular tax A with HT 100 and misc A with HT 20
                // give A with HT 120, while misc B is appended as it is.
                for (TaxeLine taxeDiver : taxesDivers) {
                    int found = -1;
                    int j = 0;
                    for (TaxeLine taxe : taxes) {
                        // found keeps the last matching index if an id appears more than once.
                        if (taxeDiver.getId().equals(taxe.getId()))
                            found = j;
                        j++;
                    }
                    if (found == -1)
                        allTaxes.add(taxeDiver);
                    else {
                        allTaxes.get(found).setHt(taxes.get(found).getHt() + taxeDiver.getHt());
                        allTaxes.get(found)
                                .setTotal(taxes.get(found).getTotal() + taxeDiver.getTotal());
                        allTaxes.get(found).setTax(taxes.get(found).getTax() + taxeDiver.getTax());
                    }
                }

                // Totals over the merged list go into the Z record and the printed report.
                double htAmount = 0;
                double taxAmount = 0;
                for (TaxeLine allTaxe : allTaxes) {
                    htAmount += allTaxe.getHt();
                    taxAmount += allTaxe.getTax();
                }

                // Expected cash is the value of the last Espece payment line, plus the opening
                // fund, minus the total courses. For example, cash payments 300, fund 100 and
                // courses 50 give 350.
                fondClose = 0;
                for (PaymentLine payment : payments) {
                    if (payment.getM_PaymentType().equals("Espece"))
                        fondClose = payment.getM_PaymentValue();
                }

                fondClose += caisse.getFondCaisse();
                fondClose -= dlSales.getTotalCourses();
                final double val_course = dlSales.getTotalCourses();

                // The dialog returns the amount entered in slot 0 and whether the close was
                // confirmed in slot 1; anything other than confirmation leaves the register open.
                Object result[] = JClose
                        .showMessage(JPrincipalApp.this, fondClose, payments, val_course, write_fondCaisse,
                                nb_ticket_resto, nb_cb);

                if ((Boolean) result[1]) {
                    final double course_result = (Double) result[0];
                    // An amount of 0 leaves fondClose unchanged. With write_fondCaisse the amount
                    // becomes the expected cash; otherwise it is booked as a fond caisse course
                    // and subtracted, so 350 expected with 200 entered leaves 150.
                    if (course_result != 0) {
                        if (write_fondCaisse)
                            fondClose = course_result;
                        else {
                            Course course = new Course();
                            course.setProduct("fond caisse");
                            course.setUser(m_appview.getAppUserView().getUser().getUserInfo());
                            course.setUnit(1.0);
                            course.setCreated(new Date());
                            course.setPrice(course_result);
                            course.setDate_validation(new Date());
                            dlProducts.addCource(course);
                            fondClose -= course_result;
                        }
                    }

                    // The course list is read after any new course is added, so the report
                    // includes it.
                    caisse.setOuverte(false);
                    List<Course> courses = dlProducts.getCourses();
                    caisse.setDateClose(new Date());
                    caisse.setUser_close(m_appview.getAppUserView().getUser().getUserInfo());
                    caisse.setFondClose(fondClose);

                    // Z record for the day close: opening and closing times, register id, both
                    // users and the HT, tax and TTC totals.
                    CaisseZ caisseZ = new CaisseZ();
                    caisseZ.setDateClose(caisse.getDateClose());
                    caisseZ.setDateOpen(caisse.getDateOpen());
                    caisseZ.setCaisse(caisse.getId());
                    caisseZ.setUser_close_id(caisse.getUser_close().getId());
                    caisseZ.setUser_open_id(caisse.getUser_open_id());
                    caisseZ.setHtAmount(htAmount);
                    caisseZ.setTaxAmount(taxAmount);
                    caisseZ.setTtcAmount(caNet);

                    // A failure to save the close is logged and shown to the user. No report is
                    // printed and the register stays open.
                    try {
                        dlSales.closeCaisseWithoutCloture(caisse, caisseZ, "j", allTaxes,
                                m_appview.getAppUserView().getUser().getId());
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000,
                                NPosition.CENTER);
                        return;
                    }

                    // Copied into a final local so the background task can use it.
                    final double taxToSend = taxAmount;

                    // Discount totals, report printing and the optional summary e-mail run on a
                    // new single-thread executor, so the screen change below does not wait for
                    // them; failures there are only logged.
                    Executors.newSingleThreadExecutor()
                            .execute(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // Order discounts are the sum of the pourcentage and somme
                                        // types over the open-to-close period.
                                        Double totalDiscount = dlStats
                                                .getTotalDiscountOrderOfType(caisse.getDateOpen(),
                                                        caisse.getDateClose(),
                                                        "pourcentage")
                                                + dlStats.getTotalDiscountOrderOfType(
                                                caisse.getDateOpen(),
                                                caisse.getDateClose(), "somme");

                                        Double totalDiscountOnLines = dlStats
                                                .getTotalDiscountOnTicketLines(caisse.getDateOpen(),
                                                        caisse.getDateClose());

                                        PrinterHelper printer = new PrinterHelper();
                                        // The close date formatted as yyyyMMdd is passed both as
                                        // text and as an Integer made of the same digits.
                                        Decreaser decreaser = new Decreaser(dlSales,
                                                DateUtils.SDF_YYYYMMDD
                                                        .format(caisse.getDateClose()),
                                                "Rapport de fermeture", null,
                                                new Integer(DateUtils.SDF_YYYYMMDD
                                                        .format(caisse.getDateClose())));

                                        printer.printCloseCaisseCenter(m_iSales, caNet,
                                                courses, caCanceled, taxToSend, payments, allTaxes, users,
                                                caisse, marqueNF, caisse.getDateOpen(),
                                                caisse.getDateClose(), " Z Caisse ", nb_ticket_resto,
                                                totalDiscount, totalDiscountOnLines, null, ordersCanceled, logs,
                                                dataTypeOrders, nb_cb, decreaser);

                                        // The summary e-mail uses a separate ClotureService
                                        // created and dropped inside this task.
                                        if (AppLocal.EMAIL_SYNTHESE) {
                                            ClotureService clotureService = new ClotureService(dlSales,
                                                    m_appview);
                                            clotureService.sendStatistiqueEmail(caisseZ.getDateOpen(),
                                                    caisseZ.getDateClose(), " Z Caisse");
                                            clotureService = null;
                                        }

                                    } catch (Exception ex) {
                                        LogToFile.log("severe", ex.getMessage(), ex);
                                    }

                                }
                            });
                    // The dashboard button reloads the menu so the open button appears; the header
                    // button closes the app view. In both cases the header close button is hidden
                    // because the register is now closed.
                    if (dashboard)
                        loadMenu();
                    else
                        m_appview.closeAppView();
                    jButtonClose.setVisible(false);
                }
            }
        } catch (Exception ex) {
            // Any error before the save, including a failing data lookup, is logged and the
            // register stays open.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Swaps the current user and refreshes the name shown inside the exit button.
     */
    @Override
    public void setUser(AppUser user) {

        m_appuser = user;
        m_labelUsername.setText(this.m_appuser.getName());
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
     * Signs out: the global user is cleared first, tracked popups are scheduled to close on the
     * JavaFX thread, the app view is closed and a garbage collection is forced.
     */
    public void lockUserAppView() {
        AppLocal.user = null;
        hidePopUp();
        m_appview.closeAppView();
        AppTimerTask.forceGarbageCollector();
    }

    /**
     * Same lookup order as showTask, but the view is neither activated nor added to the card area.
     * Returns null when the bean cannot be created.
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
     * Shows the JavaFX on-screen keyboard, building the stage and popup on first use. Must run on
     * the JavaFX thread, which keyBoardBtnActionPerformed arranges.
     */
    private void loadKeyBoard() {
        try {
            if (!keyBoardLoaded) {
                keyBoardLoaded = true;

                // Built once and reused; both the stage and the popup must exist, otherwise both
                // are rebuilt.
                if (stageKeyBoard == null || popupKeyBoard == null) {
                    stageKeyBoard = new Stage();
                    stageKeyBoard.setResizable(false);
                    stageKeyBoard.initStyle(StageStyle.UNDECORATED);
                    KeyboardPane kb = new KeyboardPane();
                    kb.setLayer(DefaultLayer.NUMBLOCK);
                    kb.addRobotHandler(new NativeAsciiRobotHandler());
                    // The close button hides the stage and clears the flag, so the next keyboard
                    // press shows it again.
                    kb.setOnKeyboardCloseButton(e -> {
                        stageKeyBoard.close();
                        keyBoardLoaded = false;
                    });
                    kb.load();
                    popupKeyBoard = new KeyBoardPopup(kb);

                    // The popup is placed a quarter of the screen width from the left and fills
                    // the bottom quarter in height. On a 1920 × 1080 screen that gives x 480, y
                    // 810 and height 270.
                    Dimension screenSize =
                            Toolkit.getDefaultToolkit().getScreenSize();
                    double width = screenSize
                            .getWidth();
                    double height = screenSize.getHeight();
                    popupKeyBoard
                            .setX(width / 4);
                    // bottom quarter of the screen
                    popupKeyBoard.setY(
                            height / 4 * 3);
                    popupKeyBoard.setHeight(
                            height / 4);

                    // A tiny empty scene gives the popup a scene to register with inside the
                    // undecorated stage.
                    Scene scene = new Scene(new Group(), 0.1, 0.1);
                    stageKeyBoard.setScene(scene);
                    popupKeyBoard.registerScene(scene);
                }

                // Reached on every press while the flag was false, including after a close,
                // reusing the existing stage and popup.
                stageKeyBoard.show();
                popupKeyBoard.setVisible(true);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Widget fields created by initComponents; they stay null until the constructor has called it.
     */
    private javax.swing.JButton btnBack;
    private javax.swing.JButton errorDk;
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
    private javax.swing.JPanel m_jPanelRight;
    private javax.swing.JPanel m_jPanelTitle1;
    private javax.swing.JButton onLineButton;
    private javax.swing.JPanel panelTask;
    private javax.swing.JLabel softVersion;
    private javax.swing.JButton startMaintenanceButton;
}
