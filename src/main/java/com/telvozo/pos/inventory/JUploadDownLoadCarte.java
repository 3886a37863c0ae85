/*
 * A small modal dialog shows a progress message while one of three background jobs runs. The jobs
 * are: uploading the carte, its pictures and the site parameters; downloading the carte and its
 * pictures; or uploading the menu through UberService. showMessage finds the owning window and
 * builds the dialog. init then starts the chosen job on a new thread before making the dialog
 * visible; because the dialog is modal, setVisible blocks the caller until the dialog is hidden.
 * Each worker disposes the dialog and then reports the outcome in a NotifyWindow. Exceptions are
 * logged first and then shown as a generic error.
 */
package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.CarteService;
import com.telvozo.service.SiteConfigService;
import com.telvozo.service.UberService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class JUploadDownLoadCarte extends JDialog {

    private double discountReturn;
    private Object[] result;
    private double total;
    private String type;
    private String currency;
    private Date selectedDate;
    /**
     * Set by init and read from the worker threads to build CarteService.
     */
    private DataLogicSales dlSales;
    private AppView app;
    private DataLogicItems dlItems;
    Component parent;

    private Calendar mCalendar = Calendar.getInstance();
    
    
    /**
     * These constants are compared with the exact string returned by uploadMenu. Any other
     * non-empty text is shown verbatim as an error.
     */
    private final String MESSAGE_ERROR_SOTREID_EMPTY = "Merci d'introduire le store id.";
    private final String SUCCESS = "OK";
    private final String MESSAGE_USER_NOT_ALLOWED = "L'utilisateur n'est pas autorisé à accéder au store";
    private final String MESSAGE_UNAUTHORIZED = "unauthorized";
    private final String MESSAGE_ERROR_DB_EMPTY = "Carte vide.";

    /**
     * The constructors are private, so instances come only from showMessage, which always passes
     * modal = true.
     */
    private JUploadDownLoadCarte(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        result = new Object[3];
    }

    private JUploadDownLoadCarte(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        result = new Object[3];
    }

    /**
     * The job thread is started before setVisible(true) so the work proceeds while the modal
     * dialog blocks this thread.
     */
    private void init(DataLogicSales dlSales,DataLogicItems dlItems, AppView app,String operation) throws BasicException {
        initComponents();
        setResizable(false);
        this.dlSales = dlSales;
        this.dlItems = dlItems;
        this.app = app;
        // operation must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (operation) {
            case "upload":
                setTitle("Upload  de la carte ");
                uploadCarte();
                break;
            case "download":
                setTitle("Télécharegement  de la carte ");
                downloadCarte();
                break;
            case "upload_uberEat":
                setTitle("Upload  de la carte Uber Eat");
                uploadCarteUberEat();
                break;
            
            default:
                break;
        }
        setVisible(true);
    }

    /**
     * Walks up the parent chain until it finds a Frame or a Dialog. For example, a JPanel inside a
     * JFrame climbs through its container parents until the JFrame is returned. A null parent, or
     * a chain ending without one, yields a new JFrame as the owner.
     */
    private static Window getWindow(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            return getWindow(parent.getParent());
        }
    }

    public static void showMessage(Component parent, DataLogicSales dlSales,DataLogicItems dlItems, AppView app, String operation) throws BasicException, IOException {
        Window window = getWindow(parent);

        JUploadDownLoadCarte myMsg;
        // getWindow returns only a Frame, a Dialog or a new JFrame, so the else branch always
        // receives a Dialog.
        if (window instanceof Frame) {
            myMsg = new JUploadDownLoadCarte((Frame) window, true);
        } else {
            myMsg = new JUploadDownLoadCarte((Dialog) window, true);
        }
        // init later calls setSize(358, 173) and pack is never called, so the explicit size
        // decides the dialog's shown size.
        myMsg.setPreferredSize(new Dimension(1000, 500));
        // The icon is read from the classpath before init, so a failure here stops the dialog from
        // ever opening.
        myMsg.setIconImage(ImageIO.read(JUploadDownLoadCarte.class.getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        myMsg.init(dlSales,dlItems,app,operation);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        panelMessage = new javax.swing.JPanel();
        labelMessage = new javax.swing.JLabel();

        jLabel1.setText("jLabel1");

        // Closing the dialog by hand disposes it and unblocks the caller, but the worker thread
        // keeps running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setType(java.awt.Window.Type.POPUP);

        panelMessage.setLayout(new java.awt.BorderLayout());

        labelMessage.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        labelMessage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        panelMessage.add(labelMessage, java.awt.BorderLayout.CENTER);

        getContentPane().add(panelMessage, java.awt.BorderLayout.CENTER);

        setSize(new java.awt.Dimension(358, 173));
        setLocationRelativeTo(null);
    }

    private void uploadCarte() {
        labelMessage.setText("Upload carte en cours ...");
        // The work runs off the Event Dispatch Thread so the modal dialog can still paint its
        // message while the service calls run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CarteService mCarteService = new CarteService(dlSales,dlItems,app);
                    
                    
                    mCarteService.uploadCarte();
                    // Only uploadPicture's boolean chooses between the success and error notices.
                    // uploadCarte and uploadParamsSite can signal failure only by throwing.
                    boolean upload = mCarteService.uploadPicture();
                    SiteConfigService mSiteConfigService = SiteConfigService.getInstance();
                    mSiteConfigService.uploadParamsSite();
                    // Disposing first closes the modal dialog and releases the caller before the
                    // notice appears.
                    dispose();
                    if(upload){
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "La carte est uploadé.", 4000, NPosition.CENTER);
                    }else{
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000, NPosition.CENTER);
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                    dispose();
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
                }
            }
        }).start();
    }

    private void downloadCarte() {
        labelMessage.setText("Téléchargement carte en cours ...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CarteService mCarteService = new CarteService(dlSales,dlItems,app);
                    
                    // Neither call returns a status, so success is reported unless one of them
                    // throws.
                    mCarteService.downloadCarte();
                    mCarteService.downloadPicture();
                    dispose();
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "La carte est telechargée.", 4000, NPosition.CENTER);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                    dispose();
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
                }
            }
        }).start();
    }
    
    private void uploadCarteUberEat() {
        labelMessage.setText("Upload carte en cours ...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UberService mUberService = UberService.getInstance();
                    String result = mUberService.uploadMenu();
                    dispose();
                    // A null or empty result goes straight to the generic error. This check must
                    // come first, because the switch would throw on null.
                    if ((result != null) && (!result.isEmpty())) {
                        switch (result) {
                        // These case labels compile because the constants are final String fields
                        // with literal initialisers, which makes them constant expressions.
                        case MESSAGE_ERROR_SOTREID_EMPTY:
                            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, MESSAGE_ERROR_SOTREID_EMPTY, 1500, NPosition.CENTER);
                            break;
                        case MESSAGE_ERROR_DB_EMPTY:
                            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, MESSAGE_ERROR_DB_EMPTY, 1500, NPosition.CENTER);
                            break;
                        case SUCCESS:
                            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "La carte est uploadé.", 4000, NPosition.CENTER);
                            break;
                        // The "unauthorized" result is shown with its own user message. The other
                        // known results are shown as their constant text.
                        case MESSAGE_UNAUTHORIZED:
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, MESSAGE_USER_NOT_ALLOWED, 1500, NPosition.CENTER);
                            break;
                        default:
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, result, 1500, NPosition.CENTER);
                            break;
                        }
                    } else {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                    dispose();
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
                }
            }
        }).start();
    }
    
    
    /**
     * Created in initComponents; labelMessage carries the progress text that each job sets before
     * starting its thread.
     */
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel labelMessage;
    private javax.swing.JPanel panelMessage;
}
