/*
 * Shows a small modal progress dialog while a menu ("carte") transfer runs on a background thread,
 * then closes it and pops a success or error notification. showMessage finds an owner window,
 * builds the dialog and calls init. init lays out the components, picks the task from the
 * operation string and starts its worker thread. It then blocks in setVisible until the worker
 * disposes the dialog. The three tasks share one pattern: set the label text, run the service
 * calls in order, then dispose and notify, with any exception logged and turned into an error
 * notification.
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
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class JUploadDownLoadCarte extends JDialog {

    private double discountReturn;

    private Object[] result;

    private double total;
    private String type;

    private String currency;
    private Date selectedDate;

    private DataLogicSales dlSales;
    private AppView app;

    private DataLogicItems dlItems;

    Component parent;

    private Calendar mCalendar = Calendar.getInstance();

    private JLabel jLabel1;
    private JLabel labelMessage;
    private JPanel panelMessage;

    /**
     * Both constructors are private, so instances come only from showMessage, which picks the one
     * matching the owner's type; the dialog is always created modal.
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
     * The worker thread is started before setVisible(true). On a modal dialog that call blocks the
     * calling thread until a worker calls dispose() or the user closes the window.
     */
    private void init(DataLogicSales dlSales, DataLogicItems dlItems, final AppView app, String operation) throws BasicException {

        initComponents();
        this.setResizable(false);
        this.dlSales = dlSales;
        this.dlItems = dlItems;
        this.app = app;
        // Only "upload", "download" and "upload_uberEat" start work; the string comparison is
        // case-sensitive.
        switch (operation) {
            case "upload":
                this.setTitle("Upload  de la carte ");
                uploadCarte();
                break;
            case "download":
                this.setTitle("Télécharegement  de la carte ");
                downloadCarte();
                break;
            case "upload_uberEat":
                this.setTitle("Upload  de la carte Uber Eat");
                uploadCarteUberEat();
                break;
            // Any other operation starts no thread, so nothing disposes the dialog and it stays
            // open with an empty label until the user closes it.
            default:
                break;
        }
        this.setVisible(true);

    }

    /**
     * Walks up the parent chain until it reaches a Frame or Dialog that can own the dialog. If it
     * reaches the top without one, a new hidden JFrame is made the owner, so a null parent is
     * accepted.
     */
    private static java.awt.Window getWindow(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            return getWindow(parent.getParent());
        }
    }

    /**
     * Returns only after the dialog is gone, because init ends in a blocking modal setVisible. Any
     * BasicException from init and any IOException from reading the icon reach the caller.
     */
    public static void showMessage(Component parent, DataLogicSales dlSales,
            DataLogicItems dlItems, final AppView app, String operation) throws BasicException, IOException {
        Window window = getWindow(parent);
        JUploadDownLoadCarte myMsg;
        if (window instanceof Frame) {
            myMsg = new JUploadDownLoadCarte((Frame) window, true);
        } else {
            myMsg = new JUploadDownLoadCarte((Dialog) window, true);
        }

        // The on-screen size comes from setSize in initComponents (358 x 173), because pack is
        // never called; this preferred size does not change it.
        myMsg.setPreferredSize(new Dimension(1000, (int) 500));
        // The icon is loaded through this class's class loader.
        myMsg.setIconImage(ImageIO.read(JUploadDownLoadCarte.class.getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        myMsg.init(dlSales, dlItems, app, operation);

    }

    private void initComponents() {
        jLabel1 = new JLabel();
        panelMessage = new JPanel();
        labelMessage = new JLabel();

        jLabel1.setText("jLabel1");

        // Closing the window by hand only disposes the dialog; a worker that is already running
        // keeps going and still posts its notification.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setType(Window.Type.POPUP);

        panelMessage.setLayout(new BorderLayout());

        labelMessage.setFont(new Font("Tahoma", 0, 14));
        labelMessage.setHorizontalAlignment(SwingConstants.CENTER);
        panelMessage.add(labelMessage, BorderLayout.CENTER);

        getContentPane().add(panelMessage, BorderLayout.CENTER);

        setSize(new Dimension(358, 173));
        setLocationRelativeTo(null);
    }

    /**
     * Runs the full menu upload: menu data first, then pictures, then the site parameters, each on
     * the same worker thread.
     */
    private void uploadCarte() {
        labelMessage.setText("Upload carte en cours ...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CarteService mCarteService = new CarteService(dlSales, dlItems, app);
                    mCarteService.uploadCarte();
                    // Only the picture upload's boolean decides between the success and error
                    // notification. The menu and site-parameter calls count as failed only if they
                    // throw.
                    boolean upload = mCarteService.uploadPicture();
                    SiteConfigService mSiteConfigService = SiteConfigService.getInstance();
                    mSiteConfigService.uploadParamsSite();
                    // dispose() comes before the notification in every branch. This lets
                    // showMessage's blocking setVisible return while the message is still on
                    // screen.
                    dispose();
                    if (upload) {
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "La carte est uploadé.", 4000, NPosition.CENTER);
                    } else {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000, NPosition.CENTER);
                    }

                } catch (Exception ex) {
                    // Every exception type is caught here. The error notice uses a display value
                    // of 1500 instead of the 4000 used for success.
                    LogToFile.log("severe", ex.getMessage(), ex);
                    dispose();
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
                }
            }
        }).start();

    }

    /**
     * Downloads the menu data and then its pictures. Unlike upload, success here means only that
     * neither call threw.
     */
    private void downloadCarte() {
        labelMessage.setText("Telecharegement carte en cours ...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CarteService mCarteService = new CarteService(dlSales, dlItems, app);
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

    /**
     * Uber Eats upload goes through the UberService singleton instead of CarteService, so dlSales,
     * dlItems and app are not used on this path.
     */
    private void uploadCarteUberEat() {
        labelMessage.setText("Upload carte en cours ...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UberService mUberService = UberService.getInstance();
                    // The empty menu is sent before the real one. If uploadEmptyMenu throws,
                    // uploadMenu is never reached.
                    mUberService.uploadEmptyMenu();
                    mUberService.uploadMenu();
                    dispose();
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "La carte est uploadé.", 4000, NPosition.CENTER);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                    dispose();
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
                }
            }
        }).start();

    }
}
