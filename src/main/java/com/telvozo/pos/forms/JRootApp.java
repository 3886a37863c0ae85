package com.telvozo.pos.forms;

import com.procaisse.db.DatabaseScript;
import com.procaisse.db.connection.Session;
import com.telvozo.basic.BasicException;
import com.telvozo.controllers.RootAppController;
import com.telvozo.controllers.borne.MainController;
import com.telvozo.dao.DataLogicDisplayKitchen;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.dao.DataLogicSynchronisation;
import com.telvozo.pos.imports.ImportCities;
import com.telvozo.pos.printer.screen.DeviceDisplayWindow;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.config.HibernateUtils;
import fr.brivevio.procaisse.dao.entities.CaisseInfo;
import fr.brivevio.procaisse.services.InfoLicenceGeneratedService;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The application inside the main window. It owns the database session and the data beans, and
 * shows either its JavaFX panel (home screen, login, kiosk, ...: every full-screen view is set
 * with getFxPanel().setScene) or, once a user is logged in, the Swing JPrincipalApp.
 */
public class JRootApp extends JPanel implements AppView {

	private static final long serialVersionUID = 1L;

	/** Home screen of a till (mode.display "Caisse"), RootAppController. */
	public static final String FX_VIEW_HOME = "/fxml/root_app.fxml";

	private static final String CARD_FX = "fx";
	private static final String CARD_APP = "app";

	private AppProperties m_props;
	private Session session;
	private final Map<String, Object> m_aBeanFactories = new ConcurrentHashMap<>();

	private DataLogicSales m_dlSales;
	private DataLogicItems m_dlItems;
	private DataLogicStats m_dlStats;

	private String m_sActiveCashIndex;
	private String m_sInventoryLocation;

	private final JFXPanel fxPanel;
	private Scene currentScene;
	private JPrincipalApp m_principalapp;

	/** The kiosk home (first_page.fxml) and its controller, built once. */
	public Scene scene_home_borne;
	public MainController mMainController;
	/** True while the kiosk home is shown. */
	public boolean SHOW_FIRST_VIEW_BORNE;

	public JRootApp() {
		super(new CardLayout());
		// Keeps the JavaFX runtime running when no stage is showing. Otherwise closing the last
		// popup could end it, and later runLater calls would never run.
		Platform.setImplicitExit(false);
		// Creating a JFXPanel also starts the JavaFX runtime that the scenes below need.
		fxPanel = new JFXPanel();
		add(fxPanel, CARD_FX);
	}

	/**
	 * Opens the database (creating the schema when its tables are missing) and the data beans.
	 * False, after telling the user, when the database cannot be used.
	 */
	public boolean initApp(AppProperties props) {
		m_props = props;
		boolean created;
		try {
			session = AppViewConnection.createSession(m_props);
			// Needs the session just opened. True only for a database that had no tables.
			created = doUpgradeDB();
		} catch (BasicException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
			JOptionPane.showMessageDialog(this, "Impossible d'ouvrir la base de données : " + ex.getMessage(),
					"Base de données", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			// Only this error is caught here. Any other failure of the Hibernate setup propagates
			// to the caller.
			HibernateUtils.init(m_props);
		} catch (ExceptionInInitializerError ex) {
			JOptionPane.showMessageDialog(this, "Impossible d'ouvrir la base de données (Hibernate).",
					"Base de données", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// a new database gets the cities of the shipped list, found by zip code at the delivery
		if (created) {
			try {
				new ImportCities().importCities();
			} catch (IOException | URISyntaxException ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}

		// Created through getBean, so each data bean gets the session and is cached. This has to
		// come after the session is opened.
		m_dlSales = (DataLogicSales) getBean("com.telvozo.dao.DataLogicSales");
		m_dlItems = (DataLogicItems) getBean("com.telvozo.dao.DataLogicItems");
		m_dlStats = (DataLogicStats) getBean("com.telvozo.dao.DataLogicStats");
		AppLocal.dlSales = m_dlSales;
		AppLocal.dlItems = m_dlItems;
		// linked here as JPrincipalApp does, for what runs before the dashboard (services, close of day)
		m_dlSales.setDlItems(m_dlItems);
		m_dlSales.setDlStats(m_dlStats);
		AppLocal.dlOrders = (DataLogicOrder) getBean("com.telvozo.dao.DataLogicOrder");
		AppLocal.dlProduct = (DataLogicProduct) getBean("com.telvozo.dao.DataLogicProduct");
		AppLocal.dlSync = (DataLogicSynchronisation) getBean("com.telvozo.dao.DataLogicSynchronisation");
		AppLocal.dlDK = (DataLogicDisplayKitchen) getBean("com.telvozo.dao.DataLogicDisplayKitchen");

		// the till's sales are recorded under its token
		m_sActiveCashIndex = AppLocal.token;
		AppLocal.m_sActiveCashIndex = m_sActiveCashIndex;
		m_sInventoryLocation = m_props.getProperty("location");
		// An unset or empty "location" property falls back to "0".
		if (m_sInventoryLocation == null || m_sInventoryLocation.isEmpty()) {
			m_sInventoryLocation = "0";
		}
		try {
			// A failure is only logged, and the maintenance user stays as it was.
			AppLocal.user_maintenance = m_dlSales.getUserById(AppUser.ROLE_MAINTENANCE);
		} catch (BasicException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		// the customer display (machine.display window or window_drive), on the second monitor when there is one
		if (AppLocal.TYPE_DISPLAY != null && AppLocal.TYPE_DISPLAY.startsWith("window")) {
			try {
				AppLocal.displayDualScreen = new DeviceDisplayWindow();
			} catch (IOException ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}
		InfoLicenceGeneratedService.getInstance().setInfoLicenceGenerated();
		return true;
	}

	/**
	 * Shows the first view that mode.display asks for. Called once the licence is known to be valid.
	 */
	public void loadFirstViewAfterCheckKeyLicence() {
		String mode = AppLocal.MODE_DISPLAY;
		if ("Borne".equalsIgnoreCase(mode)) {
			showBorne();
		} else if ("Ecran cuisine".equalsIgnoreCase(mode)) {
			showView(AppVarUtils.FX_VIEW_MAIN_KITCHEN);
		} else if ("Tabletto".equalsIgnoreCase(mode)) {
			showView(AppVarUtils.FX_VIEW_LOGINTABLETTO);
		} else {
			showCaisse();
		}
	}

	/**
	 * The till's home screen, built on first use (on the JavaFX thread).
	 */
	public Scene getCurrentScene() {
		// Built once, then reused. If loading fails, null is returned and currentScene stays null,
		// so the next call tries again.
		if (currentScene == null) {
			try {
				FXMLLoader loader = new FXMLLoader(getClass().getResource(FX_VIEW_HOME));
				Parent root = loader.load();
				// The scene is made before the controller's init, which receives it.
				currentScene = newScene(root);
				((RootAppController) loader.getController()).init(this, currentScene);
			} catch (IOException ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}
		return currentScene;
	}

	public void showCaisse() {
		runOnFx(() -> {
			SHOW_FIRST_VIEW_BORNE = false;
			fxPanel.setScene(getCurrentScene());
		});
		// The card is switched on the Swing thread and the scene on the JavaFX thread. The two are
		// queued separately, so their order is not fixed.
		showCard(CARD_FX);
	}

	public void showBorne() {
		runOnFx(() -> {
			try {
				// The kiosk home is built once and reused. Printer 1 is read only on that first
				// build.
				if (scene_home_borne == null) {
					FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_BORNE));
					Parent root = loader.load();
					mMainController = loader.getController();
					scene_home_borne = newScene(root);
					scene_home_borne.getStylesheets().add("/styles/app.css");
					mMainController.initialize(this, scene_home_borne);
					// the kiosk prints its orders and receipts on the till's printer 1
					AppLocal.printerCaisse = m_dlSales.getPrinterByID(1);
				}
				SHOW_FIRST_VIEW_BORNE = true;
				AppLocal.LOAD_ESPACE_MANAGER = false;
				fxPanel.setScene(scene_home_borne);
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		});
		showCard(CARD_FX);
	}

	private void showView(final String fxml) {
		runOnFx(() -> {
			try {
				// Unlike the till and kiosk homes, a new scene is loaded on every call.
				fxPanel.setScene(newScene(FXMLLoader.load(getClass().getResource(fxml))));
			} catch (IOException ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		});
		showCard(CARD_FX);
	}

	private Scene newScene(Parent root) {
		// Every full-screen view gets the screen's size and the shared stylesheet.
		Scene scene = new Scene(root, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
		scene.getStylesheets().add("/styles/styles.css");
		return scene;
	}

	/**
	 * Logs the user in by code, or by fingerprint (Dallas key): null when no user matches.
	 */
	public AppUser login(String code, boolean fingerPrint) throws BasicException {
		// Returns null when no user matches, by code or by fingerprint.
		return fingerPrint ? m_dlSales.getUserByFingerPrint(code) : m_dlSales.getUserByPassword(code);
	}

	/**
	 * Opens the user's view (manager dashboard for role 1, the till otherwise) in place of the
	 * JavaFX panel.
	 */
	public void openAppView(final AppUser user, final int role, final boolean activate) {
		runOnSwing(() -> {
			if (m_principalapp != null) {
				// A view that refuses to be left keeps its place, and the new one is not opened.
				if (!m_principalapp.deactivate()) {
					return;
				}
				remove(m_principalapp);
			}
			// A new JPrincipalApp is made on each login, and the previous one is removed first.
			m_principalapp = new JPrincipalApp(this, user, role);
			add(m_principalapp, CARD_APP);
			if (activate) {
				m_principalapp.activate();
			}
			((CardLayout) getLayout()).show(this, CARD_APP);
		});
	}

	/**
	 * Logs out: back to the home screen of the till, or to the kiosk.
	 */
	public void closeAppView() {
		runOnSwing(() -> {
			// Nothing happens when no user view is open or when it refuses to be left.
			if (m_principalapp == null || !m_principalapp.deactivate()) {
				return;
			}
			remove(m_principalapp);
			m_principalapp = null;
			// The user is cleared before the home screen is shown.
			AppLocal.user = null;
			if ("Borne".equalsIgnoreCase(AppLocal.MODE_DISPLAY)) {
				showBorne();
			} else {
				showCaisse();
			}
		});
	}

	/**
	 * Hides every popup that is showing.
	 */
	public void hidePopUp() {
		runOnFx(() -> {
			// Loops over a copy, so changes made to listPopUp while stages are hidden do not
			// disturb the loop.
			for (Stage stage : new ArrayList<>(AppLocal.listPopUp)) {
				if (stage.isShowing()) {
					stage.hide();
				}
			}
		});
	}

	/**
	 * Closes the program, unless the current view refuses to be left.
	 */
	public void tryToClose() {
		// A view that refuses to be left cancels the exit. Otherwise the session is closed before
		// the JVM stops.
		if (m_principalapp != null && !m_principalapp.deactivate()) {
			return;
		}
		if (session != null) {
			session.close();
		}
		System.exit(0);
	}

	public void waitCursorBegin() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void waitCursorEnd() {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Creates the tables and sequences that the database lacks (all of them, with the first data,
	 * for a new database); true when the database was new.
	 */
	public boolean doUpgradeDB() throws BasicException {
		return DatabaseScript.createIfMissing(session, AppLocal.token);
	}

	/**
	 * The archive table (ARCHIV_PERIODE) of a database restored from an older backup.
	 */
	public void createTableArchiv() throws BasicException {
		// The upgrade runs only when ARCHIV_PERIODE is missing. It creates every table the
		// database lacks, not only that one.
		try (ResultSet rs = session.getConnection().getMetaData().getTables(null, null, "ARCHIV_PERIODE", new String[] { "TABLE" })) {
			if (!rs.next()) {
				doUpgradeDB();
			}
		} catch (SQLException ex) {
			throw new BasicException(ex);
		}
	}

	/**
	 * True when the main tables cannot be read.
	 */
	public boolean isDatabaseCorrumpu() {
		try (Statement stmt = session.getConnection().createStatement();
				ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM PEOPLE")) {
			// COUNT(*) always returns one row, even on an empty table, so this is true in practice
			// when the query fails.
			return !rs.next();
		} catch (SQLException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
			return true;
		}
	}

	public CaisseInfo getCaisse() throws BasicException {
		return m_dlSales.getCaisse(AppLocal.token);
	}

	/**
	 * The bean of the given class, created once: data beans get the session, the others (views)
	 * this application.
	 */
	@Override
	public Object getBean(String beanfactory) throws BeanFactoryException {
		// Beans are cached by class name. A failed creation is not cached, so the next call tries
		// again.
		Object bean = m_aBeanFactories.get(beanfactory);
		if (bean == null) {
			try {
				// The class needs a no-argument constructor.
				Object bf = Class.forName(beanfactory).getDeclaredConstructor().newInstance();
				if (bf instanceof BeanFactoryDataSingle) {
					((BeanFactoryDataSingle) bf).init(session);
					bean = bf;
				} else if (bf instanceof BeanFactoryApp) {
					((BeanFactoryApp) bf).init(this);
					// For app beans, what is cached is the result of getBean(), not the factory.
					bean = ((BeanFactoryApp) bf).getBean();
				} else {
					bean = bf;
				}
			} catch (ReflectiveOperationException ex) {
				throw new BeanFactoryException(beanfactory, ex);
			}
			m_aBeanFactories.put(beanfactory, bean);
		}
		return bean;
	}

	public Session getSession() {
		return session;
	}

	/**
	 * A new session (after a restore) is given to the data beans too.
	 */
	public void setSession(Session s) {
		session = s;
		// Only data beans get the new session. App beans keep this application.
		for (Object bean : m_aBeanFactories.values()) {
			if (bean instanceof BeanFactoryDataSingle) {
				((BeanFactoryDataSingle) bean).init(s);
			}
		}
	}

	public JFXPanel getFxPanel() {
		return fxPanel;
	}

	@Override
	public AppProperties getProperties() {
		return m_props;
	}

	@Override
	public AppUserView getAppUserView() {
		return m_principalapp;
	}

	@Override
	public String getInventoryLocation() {
		return m_sInventoryLocation;
	}

	@Override
	public String getActiveCashIndex() {
		return m_sActiveCashIndex;
	}

	/**
	 * The receipt printer setting (machine.printer).
	 */
	@Override
	public Object getDeviceTicket() {
		// The raw property value, which may be null.
		return m_props.getProperty("machine.printer");
	}

	public DataLogicSales getM_dlSales() {
		return m_dlSales;
	}

	public DataLogicItems getM_dlItems() {
		return m_dlItems;
	}

	public DataLogicStats getM_dlStats() {
		return m_dlStats;
	}

	private void showCard(final String card) {
		runOnSwing(() -> ((CardLayout) getLayout()).show(this, card));
	}

	/**
	 * Runs at once when already on the thread, so calls made from that thread keep their order.
	 */
	private static void runOnFx(Runnable r) {
		if (Platform.isFxApplicationThread()) {
			r.run();
		} else {
			Platform.runLater(r);
		}
	}

	private static void runOnSwing(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
