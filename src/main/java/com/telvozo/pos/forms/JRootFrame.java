/*
 * Starts the main window and lets it run only with a valid licence. initFrame comes first: it
 * creates JRootApp and, when initApp succeeds, optionally starts the single-instance manager,
 * publishes the app, connects online orders, and calls initializer to build the shared keyboard
 * and the licence dialogue. It then shows the frame; if initApp fails, a configuration frame opens
 * instead. Showing the frame fires formWindowOpened, which checks the licence again, records the
 * edition and the terminal identifier, and warns about activation or expiry. It then either loads
 * the first view or journals a stop event and exits.
 */
package com.telvozo.pos.forms;

import com.license4j.License;
import com.license4j.ValidationStatus;
import com.telvozo.basic.BasicStorage;
import com.telvozo.keen.CassandraManager;
import com.telvozo.pos.config.JFrmConfig;
import com.telvozo.pos.instance.AppMessage;
import com.telvozo.pos.instance.InstanceManager;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.OSValidator;
import com.telvozo.service.OrderOnLineService;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.swing.control.KeyBoardWindowBuilder;
import org.comtel2000.swing.robot.AWTRobotHandler;
import org.comtel2000.swing.ui.KeyboardUIManagerTool;

/**
 * The main window: checks the licence and hosts JRootApp.
 */
public class JRootFrame extends JFrame implements AppMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Created in initializer; formWindowOpened uses it with no null check, so initializer must run
     * before the frame shows, as initFrame arranges.
     */
    private MarqueAndLicenseDialogue licenseKeyGUI;
    /**
     * Stays null unless machine.uniqueinstance is yes and the manager could be created.
     */
    private InstanceManager m_instmanager = null;
    /**
     * Created in initFrame; both window listener callbacks call into it.
     */
    private JRootApp m_rootapp;

    private AppProperties m_props;
    private OSValidator m_OS;

    public JRootFrame() {
        setTitle("Procaisse");
        // Clicking close does nothing by itself; the windowClosing handler below hands the
        // decision to JRootApp.tryToClose.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        try {
            // A missing or unreadable icon is only logged, and the frame keeps the default icon.
            setIconImage(ImageIO.read(JRootFrame.class.getResourceAsStream("/com/telvozo/images/favicon.png")));
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }

            @Override
            public void windowClosing(WindowEvent evt) {
                m_rootapp.tryToClose();
            }
        });
    }

    public void init() {
        // Do no charge anything at this moment.
    }

    /**
     * Builds the shared keyboard and runs a first licence check. A failing check here only
     * prepares the start dialogue; the final verdict comes in formWindowOpened.
     */
    public void initializer() {
        // The keyboard window is built once and shared through AppLocal; later calls reuse it
        // instead of creating another.
        if (AppLocal.window == null) {

            // A keyboard window with the French locale and the numeric block layer.
            AppLocal.window = KeyBoardWindowBuilder.create().initLocale(Locale.FRENCH).addIRobot(new AWTRobotHandler()).layer(DefaultLayer.NUMBLOCK).build();
        }

        // Runs on every call, even when the window was reused.
        KeyboardUIManagerTool.installKeyboardDefaults(AppLocal.window);

        // verifier la licence
        licenseKeyGUI = new MarqueAndLicenseDialogue(null, true);
        License license = licenseKeyGUI.checkLicense();
        
        if (license != null) {
            // Only a LICENSE_VALID status stores the license text; a null license or any other
            // status reopens the start dialogue.
            if(license.getValidationStatus() == ValidationStatus.LICENSE_VALID){
                AppLocal.licenseText = license.getLicenseText();
            }else{
                licenseKeyGUI.initStartDialogue();
            }
        } else {
            licenseKeyGUI.initStartDialogue();
        }

    }

    private void formWindowOpened(WindowEvent evt) {

        // The licence is checked again rather than reusing initializer's result, so a licence
        // entered in the dialogue in the meantime is seen.
        License license = licenseKeyGUI.checkLicense();
        if (license != null) {
            if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {


                AppLocal.licenseText = license.getLicenseText();
                
                // Without a product edition, AppLocal.licence keeps whatever value it already had.
                if(AppLocal.licenseText.getLicenseValidProductEdition()!=null ){
                    
                    // Matching is on the lowercased edition, so the case labels must stay
                    // lowercase; any unknown edition falls back to "restauration".
                    switch(AppLocal.licenseText.getLicenseValidProductEdition().toLowerCase()){
                        // The labels carry the accented é, so the lowercased edition text must
                        // match them character for character.
                        case "pro-caisse vente détail" : 
                            AppLocal.licence = "venteDetail";
                            break;
                        case "pro-caisse restauration" : 
                            AppLocal.licence = "restauration";
                            break;
                        case "pro-caisse livraison" : 
                            AppLocal.licence = "livraison";
                            break;
                        default  : AppLocal.licence = "restauration";
                    }
                    
                    
                }
                // Appending "" turns the activation ID into a string, whatever its type.
                StartPOS.caisseIdentifier = AppLocal.licenseText.getActivationID() + "";


                // The activation prompt appears only when activation is required and no activation
                // days remain.
                if (license.isActivationRequired() && license.getLicenseActivationDaysRemaining(null) == 0) {
                    // showMessageDialog blocks until the user closes it. Then the start dialogue
                    // reopens, and isLicenceValid judges the licence again at the end.
                    JOptionPane.showMessageDialog(m_rootapp,
                            "La période d'activation de votre licence est terminée, activez la dans la fenêtre suivante.",
                            "Activation de la License", JOptionPane.INFORMATION_MESSAGE);
                    licenseKeyGUI.initStartDialogue();
                    licenseKeyGUI.setVisible(true);

                }
                // Warns when fewer than 10 days remain, so 9 days shows "9 Jours"; an already
                // expired license yields zero or less and also warns.
                if(license.getLicenseText().getLicenseExpireDaysRemaining(new Date())<10){
                    
                    // The remaining days are computed a second time for the text, against a fresh
                    // date.
                    JOptionPane.showMessageDialog(m_rootapp,
                        "Votre licence expirera dans " + license.getLicenseText().getLicenseExpireDaysRemaining(new Date()) + " Jours.",
                        "Expiration de la Licence", JOptionPane.INFORMATION_MESSAGE);
                    
                }
                
               
          
                System.out.println("++++++++ AppLocal.IS_STATS_ONLINE_ENABLED : " + AppLocal.IS_STATS_ONLINE_ENABLED);
                if(AppLocal.IS_STATS_ONLINE_ENABLED){

                    try {
                        // Fetched before the thread starts, so a failure to get the instance is
                        // caught by the outer catch and the thread never starts.
                        CassandraManager m_OKeenProject = CassandraManager.getInstance();
                        // The user-info check runs on its own thread so the window is not held up;
                        // its failures are only logged.
                        new Thread(new Runnable() {
                            public void run() {

                                try {
                                    System.out.println("++++++++++ read user cassandra");
                                    // User info is pushed only when the read returns null, so an
                                    // existing record is never written again.
                                    if (m_OKeenProject.readUserInfoInflux() == null) {

                                        System.out.println("++++++++++ write user cassandra");

                                        m_OKeenProject.pushUserInfoInflux();

                                    }

                                } catch (Exception ex) {
                                    LogToFile.log("severe", ex.getMessage(), ex);
                                }
                            }
                        }).start();
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }

                }

            } else {

                // licence non valide
                JOptionPane.showMessageDialog(m_rootapp,
                        "Votre licence n'est pas valide (" + license.getValidationStatus() + ")",
                        "Erreur de licence", JOptionPane.INFORMATION_MESSAGE);

                licenseKeyGUI.initStartDialogue();
                licenseKeyGUI.setVisible(true);

            }
        } else {
            // aucune licence
            JOptionPane.showMessageDialog(m_rootapp,
                    "Vous devriez avoir une licence valide pour exécuter BIBORNE.",
                    "Erreur de licence", JOptionPane.ERROR_MESSAGE);

            licenseKeyGUI.initStartDialogue();
            // Show the Frame
            licenseKeyGUI.setVisible(true);
        }

        // Nobody gets in without a valid licence: the licence dialog may have been closed without one.
        if (isLicenceValid(licenseKeyGUI.checkLicense())) {
            // The first view loads only here, after the final check passes.
            m_rootapp.loadFirstViewAfterCheckKeyLicence();
        } else {
            try {
                // Event 40 is journaled before stopping; if writing fails, the error is logged and
                // the exit still happens.
                Journal.writeToJET(new Event(40, "Arret de l'application", "", "", new Date().getTime(), "licence indisponible"));
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            // Ends the whole JVM with status 0, so no later startup step runs.
            System.exit(0);
        }
    }

    private static boolean isLicenceValid(License license) {
        // A valid status is required, and a licence whose activation is required, not completed
        // and has 0 days left is refused. For example, required, not completed and 3 days left
        // gives true; the same with 0 days gives false; required and completed gives true whatever
        // the days.
        return license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID
                && !(license.isActivationRequired() && !license.isActivationCompleted()
                        && license.getLicenseActivationDaysRemaining(null) == 0);
    }

    @Override
    public void restoreWindow() throws RemoteException {
        // May be called off the Swing event thread, so the window change is queued onto that
        // thread with invokeLater.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Only an iconified window is restored; a maximised one keeps its state and is
                // just brought to the front.
                if (getExtendedState() == JFrame.ICONIFIED) {
                    setExtendedState(JFrame.NORMAL);
                }
                toFront();
            }
        });
    }

    /**
     * The window's size and position; JRootKiosk takes the whole screen instead.
     */
    protected void showWindow() {
        // The size comes from AppVarUtils, and a null reference for setLocationRelativeTo centres
        // the frame on the screen.
        setSize(AppVarUtils.getScreenDimension());
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void initFrame(AppProperties props) throws IOException {

        m_OS = new OSValidator();
        m_props = props;
        m_rootapp = new JRootApp();
        try {
            // When initApp fails, the configuration frame opens instead of the application.
            if (m_rootapp.initApp(m_props)) {

                // The match ignores case, so yes or YES enables the single-instance manager. A
                // missing or other value skips it, and a RemoteException only leaves m_instmanager
                // null.
                if ("yes".equalsIgnoreCase(m_props.getProperty("machine.uniqueinstance"))) {
                    try {
                        m_instmanager = new InstanceManager(this);
                    } catch (RemoteException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
                Toolkit.getDefaultToolkit().getScreenSize();
                // Registers the root app under "APP_ROOT_INSTANCE" so other code can fetch it from
                // BasicStorage.
                BasicStorage.pushObject("APP_ROOT_INSTANCE", m_rootapp);
                // The online order service connects only when both online ordering and order
                // tracking are enabled.
                if (AppLocal.ORDER_ONLINE_ENABLED && AppLocal.SUIVI_ONLINE_ORDER) {
                    // getInstance is passed null, and connect is called once here during startup.
                    OrderOnLineService onLineService = com.telvozo.service.OrderOnLineService.getInstance(null);
                    onLineService.connect();
                }

                // Must come before showWindow, because windowOpened fires when the frame first
                // shows and needs licenseKeyGUI.
                initializer();
                // The app fills the centre of the frame's BorderLayout.
                getContentPane().add(m_rootapp, BorderLayout.CENTER);
                showWindow();

            } else {

                // The main frame stays hidden; only the configuration frame opens.
                new JFrmConfig(props).setVisible(true);
            }
        } catch (Exception ex) {

            // Any startup exception is only logged; the frame may then stay hidden while the
            // method returns normally.
            LogToFile.log("severe", ex.getMessage(), ex);

        }

    }
}
