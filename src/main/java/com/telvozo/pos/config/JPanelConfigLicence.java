/*
 * Swing configuration panel that shows the state of a license4j license stored in a file and edits
 * the business identity record (SIRET, VAT number, address and legal details) tied to that
 * license. Record data enters the form from the database or from a newline-separated file. On
 * save, saveMarqueNFC525 checks the form and builds a MarqueNFC. validateAndActivate then checks a
 * typed serial key and starts a background online activation. addMarque compares the new record
 * with the stored one, writes a journal event per change, and persists and synchronizes it. The
 * fields licenseObject and marqueNFC carry state between these steps, so the record must be saved
 * before a key is activated.
 */
package com.telvozo.pos.config;

import com.license4j.License;
import com.license4j.LicenseValidator;
import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;
import com.telvozo.service.ClientService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;

/**
 * Implements PanelConfig so a host configuration screen can embed the panel through
 * getConfigComponent and ask hasChanged about unsaved edits. Of the configuration, only the
 * licence.type property is read and written.
 */
public class JPanelConfigLicence extends javax.swing.JPanel implements PanelConfig {

    /**
     * Declared here but never read or assigned by the code in this class.
     */
    private DataLogicSystem m_dlSystem;

    /**
     * Holds the last record built by saveMarqueNFC525 and is null until one passes validation.
     * updateGUIFieldsWithLicenseObject, the activation worker and enregistrerButtonActionPerformed
     * pass it to addMarque, so those calls carry the newest edited values.
     */
    private MarqueNFC marqueNFC = null;

    /**
     * Assigned only by the constructor that receives it. The constructor's record lookup and
     * addMarque read and write the stored record through it, so an instance built with the
     * no-argument constructor has none to use.
     */
    private DataLogicSales m_dlSales;

    private AppView m_App;

    /**
     * Status icons placed beside the form fields. ok marks a filled or well-formed value.
     */
    private ImageIcon ok = new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/ok.png"));

    private ImageIcon certificatOk = new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/certificat-ok.png"));

    private ImageIcon certificatNo = new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/invalid.png"));

    /**
     * Shown by isSiretValid for a SIRET that is present but not 14 parsable digits.
     */
    private ImageIcon warning = new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/refundit.png"));

    /**
     * Marks an empty required field in saveMarqueNFC525, initMarque(MarqueNFC) and isSiretValid.
     */
    private ImageIcon no = new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"));

    /**
     * Default location of the record file under the user home; initLocationsFiles may move it to
     * the application directory. saveMarqueNFC525 writes the file one field per line, and
     * initMarque() reads it back by line position.
     */
    private String MarqueFileOnDisk = SystemUtils.SYS_USER_HOME + File.separator + "certificat_marqueNFC525.cer";

    /**
     * Public key handed to every LicenseValidator.validate call in this class; the license text or
     * key must verify against it for the status to come back valid.
     */
    private final String publicKey = "30819f300d06092a864886f70d010101050003818d003081893032301006\n" +
            "072a8648ce3d02002EC311215SHA512withECDSA106052b81040006031e0\n" +
            "0048d1af70033784e6af0d71c7b78886c1676f2fd0f493dfff3607ae28bG\n" +
            "028181008acef7914d9f5e9bd1c5a5384d1286bc4dae4cd3e957518b2705\n" +
            "d15b55ca440a4d0b6afa6225db08747e221acc48fc805340badfc213ccc1\n" +
            "8e8143d0bde71e8588d57b60ef5b99761c10cd83081b1f03784dbf21f2cc\n" +
            "34bc14a608885205bdb303RSA4102413SHA512withRSA078be811c4e413d\n" +
            "dc8250a8a4ffda0689326895ec9b8409a723ae366016668a90203010001";

    /**
     * Passed to the key-based validate overload, both in the fallback path of checkLicense and in
     * validateAndActivate.
     */
    private final String internalString = "<LICENSE_INTERNAL_STRING>";

    /**
     * isTrialLicense compares the entered key against this and the two keys below; an exact match
     * is refused before any activation is attempted.
     */
    private final String trialKeyRestauration = "<TRIAL_KEY_RESTAURATION>";

    private final String trialKeyVenteDetail = "<TRIAL_KEY_VENTE_DETAIL>";

    private final String trialKeyLivraison = "<TRIAL_KEY_LIVRAISON>";

    /**
     * A license whose validity period equals this value is treated as a trial by
     * updateGUIFieldsWithLicenseObject. For example, a period of 30 hides the record and key
     * panels entirely, while a period of 365 leaves the record panel visible but read-only.
     */
    public final int trialLicencePeriode = 30;

    /**
     * This null name, the null company below and the hardware method value 0 are handed unchanged
     * to the key-based validate calls.
     */
    private final String nameforValidation = null;

    private final String companyforValidation = null;

    private final int hardwareIDMethod = 0;

    /**
     * Product identifier checked by text-based validation in checkLicense. The null edition,
     * version and dates that follow are passed along with it as they are.
     */
    private final String productID = "pro-caisse-id";
    private final String productEdition = null;
    private final String productVersion = null;
    private final Date currentDate = null;
    private final Date currentVersionReleaseDate = null;

    /**
     * Written with the trimmed key by validateAndActivate and read in the fallback path of
     * checkLicense. initLocationsFiles relocates it in portable mode.
     */
    private String licenseKeyFileOnDisk =
            SystemUtils.SYS_USER_HOME + File.separator + "procaisse_licence.lic";
    /**
     * Read first by checkLicense and written with the full license string once activation
     * completes. validateAndActivate deletes it after storing a new key.
     */
    private String licenseTextFileOnDisk =
            SystemUtils.SYS_USER_HOME + File.separator + "procaisse_licence.lic";

    // set to null at the start
    private com.license4j.License licenseObject;

    /**
     * Backs hasChanged; loadProperties and saveProperties both reset it to not dirty.
     */
    private final DirtyManager dirty;

    private static final String DEFAULT_VALUE = "(Default)";

    /**
     * Value of the licence.type property. When nothing was loaded, saveProperties writes
     * "venteDetail".
     */
    private String typeLicence;

    /**
     * Field initializers run before the constructor body, so this instance is already set when
     * initLocationsFiles asks it for the current path.
     */
    private FilerUtils m_FilerUtils = FilerUtils.getInstance();

    /**
     * Creates new form JPanelConfigLicence
     *
     * @param dlSales
     * @throws com.telvozo.basic.BasicException
     * @throws java.io.IOException
     */
    public JPanelConfigLicence(DataLogicSales dlSales) throws BasicException, IOException {
        // The order matters here. File paths are fixed first, initComponents then creates every
        // widget, and only after that can the key listeners and the record loaders below touch
        // keyText, siretValue and the other fields without a null reference.
        this.dirty = new DirtyManager();
        initLocationsFiles();
        initComponents();

        // Formats the serial key while it is typed: each character is upper-cased and a dash is
        // added between groups. The input stops at 29 characters, which is five groups of five (25
        // characters) plus four dashes.
        keyText.addKeyListener(new KeyAdapter() {

            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();

                // Replacing the key char before the text field handles the event makes the field
                // insert the upper-case form. For example, typing "a" inserts "A".
                e.setKeyChar(((c + "").toUpperCase()).charAt(0));
                //1->5 - 2-> 11 - 3-> 17 - 4-> 23
                if (keyText.getText().length() >= 29) {
                    e.consume();
                } else if ((keyText.getText().length() == 5) || (keyText.getText().length() == 11) || (keyText.getText().length() == 17) || (keyText.getText().length() == 23)) {
                    keyText.setText(keyText.getText() + "-");
                }
            }

        });

        // Restricts SIRET entry to decimal digits. The length is checked before insertion, so with
        // 14 characters present even a digit is dropped, and a non-digit other than backspace is
        // dropped at any length.
        siretValue.addKeyListener(new KeyAdapter() {

            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();

                // 14 chiffres au maximum, retour arrière autorisé
                if (siretValue.getText().length() >= 14
                        || ((c < '0' || c > '9') && (c != KeyEvent.VK_BACK_SPACE))) {
                    e.consume();
                }
            }

        });

        // Hidden in this constructor. phoneText is still filled by the loaders and its text is
        // still written as the tenth line of the record file and into the record.
        jPanelPhone.setVisible(false);
        // Clicks anywhere on the contact label open the vendor web page through OpenUrlAction.
        linkBrivevio.addMouseListener(new OpenUrlAction());
        // Must be set before the getMarqueNF call just below and before any later addMarque call,
        // since both go through it.
        this.m_dlSales = dlSales;
        //chargement de la marque depuis la base, sinon depuis le fichier
        MarqueNFC marqueNFC = m_dlSales.getMarqueNF();
        // A stored database record takes priority over the file. Errors while filling from the
        // record are logged and the constructor goes on, whereas an IOException from the file
        // reader in the else branch propagates out of the constructor.
        if (marqueNFC != null) {
            try {
                initMarque(marqueNFC);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            initMarque();
        }
        //desactiver la modification de la marque si on n'est pas admin
        if (AppLocal.user != null && !AppLocal.user.getId().equals("0")) {
            changeInfosMarque.setVisible(false);
        }
    }

    /**
     * Builds the form and the link listener only. It attaches no key filters and loads no record,
     * and m_dlSales stays null, so record-saving paths have no data access in an instance made
     * this way.
     */
    public JPanelConfigLicence() throws BasicException, IOException {
        this.dirty = new DirtyManager();
        initLocationsFiles();
        initComponents();
        linkBrivevio.addMouseListener(new OpenUrlAction());
    }

    /**
     * In portable mode, the record file and both license paths move from the user home to the path
     * FilerUtils reports, so the files sit beside the application.
     */
    private void initLocationsFiles() {
        if (AppLocal.IS_APP_PORTABLE) {
            MarqueFileOnDisk = m_FilerUtils.getCurrentPath() + File.separator + "certificat_marqueNFC525.cer";
            licenseKeyFileOnDisk = m_FilerUtils.getCurrentPath() + File.separator + "procaisse_licence.lic";
            licenseTextFileOnDisk = m_FilerUtils.getCurrentPath() + File.separator + "procaisse_licence.lic";
        }
    }

    private void initMarque() throws IOException {
        File MarqueFile = new File(MarqueFileOnDisk);
        if (MarqueFile.exists()) {
            // String.split drops trailing empty strings. A file written by saveMarqueNFC525 with
            // an empty phone ends in a newline and splits into 9 elements, not 10, so it still
            // passes the size check but leaves phoneText untouched. The overload used reads with
            // the platform default encoding.
            String[] champs = FileUtils.readFileToString(MarqueFile).split("\n");
            if (champs.length >= 9) {
                siretValue.setText(champs[0]);
                // Called here only for its side effect of setting the SIRET status icon; the
                // boolean result is ignored.
                isSiretValid(siretValue.getText());
                siretNo.setVisible(true);
                // These status icons are set to ok without inspecting the loaded values, unlike
                // saveMarqueNFC525, which tests each one for emptiness.
                adresse2No.setIcon(ok);
                adresse2No.setVisible(true);
                villeNo.setIcon(ok);
                villeNo.setVisible(true);
                paysNo.setIcon(ok);
                paysNo.setVisible(true);
                codePostaleNo.setIcon(ok);
                codePostaleNo.setVisible(true);
                societeNo.setIcon(ok);
                societeNo.setVisible(true);

                societeValue.setText(champs[3]);
                adresse1Value.setText(champs[4]);
                codePostalValue.setText(champs[6]);
                villeValue.setText(champs[7]);
                paysValue.setText(champs[8]);
                if (champs.length == 10) {
                    phoneText.setText(champs[9]);
                }

            }
        }

    }

    /**
     * Loads the license from disk and refreshes the display. It first tries to validate the stored
     * file as full license text; on any exception it re-reads the key file and validates that as a
     * key instead. It returns the resulting License, or null when the text file does not exist or
     * both attempts throw, and in those null cases the display is not refreshed.
     */
    public License checkLicense() {

        File licenceFile = new File(licenseTextFileOnDisk);

        if (licenceFile.exists()) {
            try {
                String licenseTextString = FileUtils.readFileToString(licenceFile);
                // Text-mode validation against the product ID, with null edition, version and
                // dates. A non-valid result still comes back as an object whose status
                // updateGUIFieldsWithLicenseObject shows in red.
                licenseObject = LicenseValidator.validate(
                        licenseTextString,
                        publicKey,
                        productID,
                        productEdition,
                        productVersion,
                        currentDate,
                        currentVersionReleaseDate);

                updateGUIFieldsWithLicenseObject();
                return licenseObject;

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                // Reached when reading or validating the text throws. The fallback treats the key
                // file's content as a serial key and uses the key-based overload with the internal
                // string and the hardware method.
                try {
                    // license text loading failed... let's load the license key and validate it instead..
                    String licenseKeyString = FileUtils.readFileToString(new File(licenseKeyFileOnDisk));

                    // validate the loaded key
                    licenseObject = LicenseValidator.validate(
                            licenseKeyString,
                            publicKey,
                            internalString,
                            nameforValidation,
                            companyforValidation,
                            hardwareIDMethod);

                    updateGUIFieldsWithLicenseObject();
                    return licenseObject;

                } catch (Exception ex1) {
                    LogToFile.log("severe", ex1.getMessage(), ex1);
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Projects licenseObject onto the read-only status, expiration, version and owner fields, and
     * decides which editing panels stay visible. A null license shows "NO LICENSE AVAILABLE" and
     * clears the owner fields. The status switch runs before the expiration block, so the
     * expiration block can overwrite what the switch wrote.
     */
    private void updateGUIFieldsWithLicenseObject() {
        if (licenseObject != null) {
            switch (licenseObject.getValidationStatus()) {
                // A valid license is split by whether online activation finished. Only the
                // activated case publishes the license text to AppLocal and locks the editing
                // panels.
                case LICENSE_VALID:
                    if (licenseObject.isActivationCompleted()) {

                        // The field is non-null only after saveMarqueNFC525 succeeded in this
                        // panel, so on a startup load the record is not re-saved here.
                        if (marqueNFC != null) {
                            addMarque(marqueNFC, false);
                        }

                        // Published globally. initMarque(MarqueNFC) later reads the telephone from
                        // it, so phoneText shows the license holder's number rather than the
                        // stored record's.
                        AppLocal.licenseText = licenseObject.getLicenseText();
                        licenseStatusjTextField.setText("VALID - ACTIVATED");
                        licenseStatusjTextField.setForeground(Color.BLUE);

                        phoneText.setText(AppLocal.licenseText.getUserTelephone() != null ? AppLocal.licenseText.getUserTelephone() : "");
                        // A null edition becomes an empty string before a space and the version
                        // are appended. For example, a null edition and version "2" display as "
                        // 2".
                        versionText.setText((licenseObject.getLicenseText().getLicenseValidProductEdition() == null ? "" : licenseObject.getLicenseText().getLicenseValidProductEdition()) + " " + licenseObject.getLicenseText().getLicenseValidProductVersion());

                        //si la licence est un essai on desactive l'edition
                        if (licenseObject.getLicenseText().getLicenseValidityPeriod() == trialLicencePeriode) {
                            marquePanel.setVisible(false);
                            keyLicensePanel.setVisible(false);
                            enregistrerButton.setVisible(false);
                            jPanel21.setVisible(false);
                        } else {
                            //on desactive édition de la licence et on cache la marque pour les caisse deja ec une licence localisée
                            keyLicensePanel.setVisible(false);
                            enregistrerButton.setVisible(false);
                            jPanel21.setVisible(false);
                            marquePanel.setVisible(true);
                            toggleMarquePanel(false);
                        }
                    } else {
                        // Passing null to getLicenseActivationDaysRemaining lets the library
                        // choose the reference date. If an expire date is present, the block below
                        // replaces this text with the date.
                        licenseStatusjTextField.setText("VALID - NOT ACTIVATED");
                        licenseExpirationDatejTextField.setText("Jours restants pour l'activation: " + licenseObject.getLicenseActivationDaysRemaining(null));
                        licenseStatusjTextField.setForeground(Color.red);
                        licenseExpirationDatejTextField.setForeground(Color.red);
                    }
                    break;
                // For any other status, such as an invalid or expired license, the enum constant's
                // name is shown as it is, in red.
                default:
                    licenseStatusjTextField.setText(licenseObject.getValidationStatus().toString());
                    licenseStatusjTextField.setForeground(Color.red);
                    break;
            }

            // Runs for every non-null license, whatever the status, so the expiration and owner
            // fields are filled even for invalid licenses that carry license text.
            if (licenseObject.getLicenseText() != null) {
                if (licenseObject.getLicenseText().getLicenseExpireDate() != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(licenseObject.getLicenseText().getLicenseExpireDate());
                    int year = cal.get(Calendar.YEAR);
                    // Expiry years of 4000 or later are shown as unlimited instead of a date. For
                    // example, a license expiring in 9999 shows "Illimité", while one expiring in
                    // 2030 shows the formatted date and time.
                    if (year < 4000) {
                        licenseExpirationDatejTextField.setText(DateUtils.SDF_FULL_DATE_TIME.format(licenseObject.getLicenseText().getLicenseExpireDate()));
                    } else {
                        licenseExpirationDatejTextField.setText("Illimité");
                    }
                    // The colour compares against the current time, independently of the text. A
                    // past expiry turns the field red even when the date text was written.
                    if (licenseObject.getLicenseText().getLicenseExpireDate().before(new Date())) {
                        licenseExpirationDatejTextField.setForeground(Color.red);
                    } else {
                        licenseExpirationDatejTextField.setForeground(Color.BLUE);
                    }
                }

                emailjTextField.setText(licenseObject.getLicenseText().getUserEMail() != null ? licenseObject.getLicenseText().getUserEMail() : "");
                companyjTextField.setText(licenseObject.getLicenseText().getUserCompany() != null ? licenseObject.getLicenseText().getUserCompany() : "");
            } else {
                emailjTextField.setText("");
                companyjTextField.setText("");
            }
        } else {
            licenseStatusjTextField.setText("NO LICENSE AVAILABLE");
            licenseStatusjTextField.setForeground(Color.red);
            emailjTextField.setText("");
            companyjTextField.setText("");
        }
    }

    /**
     * Exact, case-sensitive comparison with the three trial keys. validateAndActivate trims the
     * key first, so surrounding spaces do not defeat the match.
     */
    private boolean isTrialLicense(String key) {
        return key.equals(trialKeyLivraison) || key.equals(trialKeyRestauration) || key.equals(trialKeyVenteDetail);
    }

    @Override
    public void activate() {
    }

    @Override
    public boolean hasChanged() {
        // Reports the shared DirtyManager flag to the host screen.
        return dirty.isDirty();
    }

    @Override
    public Component getConfigComponent() {
        // The panel itself is the component the host embeds.
        return this;
    }

    @Override
    public void loadProperties(AppConfig config) {
        // Only reads the property. The empty if block below does nothing with the value, and the
        // flag is cleared so the freshly loaded state counts as unchanged.
        this.typeLicence = config.getProperty("licence.type");

        if (typeLicence != null) {

        }

        dirty.setDirty(false);

    }

    @Override
    public void saveProperties(AppConfig config) {

        // A missing type is replaced before saving, so the property is written with a concrete
        // value and the next load returns "venteDetail".
        if (typeLicence == null) {
            this.typeLicence = "venteDetail";
        }
        config.setProperty("licence.type", typeLicence);

        dirty.setDirty(false);
    }

    /**
     * Mouse listener for the contact label. Only a completed click acts; press, release, enter and
     * exit are ignored.
     */
    class OpenUrlAction implements MouseListener {

        @Override
        public void mouseClicked(MouseEvent e) {
            try {
                // URI parsing or browsing failures are logged rather than shown to the user.
                open(new URI("http://pos-vendor.example"));
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

    }

    /**
     * Does nothing on platforms without Desktop support. Errors from browse, for example when no
     * browser is registered, are logged.
     */
    private static void open(URI uri) {
        if (Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().browse(uri);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The widget tree is jScrollPane1 holding jPanel4. jPanel4 holds jPanel5 (the license and
        // owner boxes, the two change buttons, the progress label and the contact label) and
        // jPanel6 (marquePanel with one row per record field, keyLicensePanel and jPanel7 with the
        // save button).
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel4 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        licenseStatusjTextField = new javax.swing.JTextField();
        jPanel9 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        licenseExpirationDatejTextField = new javax.swing.JTextField();
        jPanel10 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        versionText = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        emailjTextField = new javax.swing.JTextField();
        jPanel11 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        companyjTextField = new javax.swing.JTextField();
        changeInfosMarque = new javax.swing.JButton();
        changeProductKeyjButton = new javax.swing.JButton();
        progressjLabel = new javax.swing.JLabel();
        linkBrivevio = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        marquePanel = new javax.swing.JPanel();
        jPanelSiret = new javax.swing.JPanel();
        siretLabel = new javax.swing.JLabel();
        siretValue = new javax.swing.JTextField();
        siretNo = new javax.swing.JLabel();
        jPanelTVA = new javax.swing.JPanel();
        tvaLabel = new javax.swing.JLabel();
        tvaValue = new javax.swing.JTextField();
        tvaNo = new javax.swing.JLabel();
        jPanelCODENAF = new javax.swing.JPanel();
        codeNAFLabel1 = new javax.swing.JLabel();
        codeNAFValue1 = new javax.swing.JTextField();
        codeNAFNo1 = new javax.swing.JLabel();
        jPanelSOC = new javax.swing.JPanel();
        siret4 = new javax.swing.JLabel();
        societeValue = new javax.swing.JTextField();
        societeNo = new javax.swing.JLabel();
        jPanelAddress = new javax.swing.JPanel();
        siret5 = new javax.swing.JLabel();
        adresse1Value = new javax.swing.JTextField();
        adresse2No = new javax.swing.JLabel();
        jPanelPhone = new javax.swing.JPanel();
        siret11 = new javax.swing.JLabel();
        phoneText = new javax.swing.JTextField();
        phoneNo = new javax.swing.JLabel();
        jPanelCity = new javax.swing.JPanel();
        siret8 = new javax.swing.JLabel();
        villeValue = new javax.swing.JTextField();
        villeNo = new javax.swing.JLabel();
        jPanelCodePostal = new javax.swing.JPanel();
        siret7 = new javax.swing.JLabel();
        codePostalValue = new javax.swing.JTextField();
        codePostaleNo = new javax.swing.JLabel();
        jPanelCountry = new javax.swing.JPanel();
        pays = new javax.swing.JLabel();
        paysValue = new javax.swing.JTextField();
        paysNo = new javax.swing.JLabel();
        jPanelFormeJuridique = new javax.swing.JPanel();
        siret9 = new javax.swing.JLabel();
        formeJuridique = new javax.swing.JTextField();
        formeJuridiqueNo = new javax.swing.JLabel();
        jPanelCapitalSocial = new javax.swing.JPanel();
        pays3 = new javax.swing.JLabel();
        capitalSocial = new javax.swing.JTextField();
        capitalSocialNo = new javax.swing.JLabel();
        jPanelRCS = new javax.swing.JPanel();
        siret12 = new javax.swing.JLabel();
        rcs = new javax.swing.JTextField();
        rcsNo = new javax.swing.JLabel();
        jPanelGreffe = new javax.swing.JPanel();
        siret10 = new javax.swing.JLabel();
        greffe = new javax.swing.JTextField();
        greffeNo = new javax.swing.JLabel();
        jPanelMetier = new javax.swing.JPanel();
        siret13 = new javax.swing.JLabel();
        metier = new javax.swing.JTextField();
        metierNo = new javax.swing.JLabel();
        jPanel21 = new javax.swing.JPanel();
        pays1 = new javax.swing.JLabel();
        textRaison = new javax.swing.JScrollPane();
        textRaisonValue = new javax.swing.JTextArea();
        raison = new javax.swing.JLabel();
        keyLicensePanel = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        keyText = new javax.swing.JTextField();
        paysNo1 = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        enregistrerButton = new javax.swing.JButton();

        setMinimumSize(new java.awt.Dimension(0, 0));
        setPreferredSize(new java.awt.Dimension(650, 450));
        setLayout(new java.awt.BorderLayout());

        jPanel4.setRequestFocusEnabled(false);

        // Leading flow with 2-pixel gaps and baseline alignment places the information column and
        // the editing column side by side when the width allows, and wraps them otherwise.
        java.awt.FlowLayout flowLayout1 = new java.awt.FlowLayout(java.awt.FlowLayout.LEADING, 2, 2);
        flowLayout1.setAlignOnBaseline(true);
        jPanel4.setLayout(flowLayout1);

        jPanel5.setPreferredSize(new java.awt.Dimension(600, 500));
        jPanel5.setRequestFocusEnabled(false);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Informations de Licence"));
        jPanel1.setMaximumSize(new java.awt.Dimension(300, 600));
        jPanel1.setMinimumSize(new java.awt.Dimension(300, 600));
        jPanel1.setPreferredSize(new java.awt.Dimension(560, 170));

        jPanel8.setPreferredSize(new java.awt.Dimension(550, 40));

        jLabel1.setText("Statut de Licence :");
        jLabel1.setPreferredSize(new java.awt.Dimension(240, 30));
        jPanel8.add(jLabel1);

        // The status, expiration and version fields are display-only; only
        // updateGUIFieldsWithLicenseObject writes to them.
        licenseStatusjTextField.setEditable(false);
        licenseStatusjTextField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        licenseStatusjTextField.setPreferredSize(new java.awt.Dimension(280, 30));
        licenseStatusjTextField.setVerifyInputWhenFocusTarget(false);
        jPanel8.add(licenseStatusjTextField);

        jPanel1.add(jPanel8);

        jPanel9.setPreferredSize(new java.awt.Dimension(550, 40));

        jLabel2.setText("Date d'Expiration de Licence:");
        jLabel2.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jLabel2.setPreferredSize(new java.awt.Dimension(240, 30));
        jPanel9.add(jLabel2);

        licenseExpirationDatejTextField.setEditable(false);
        licenseExpirationDatejTextField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        licenseExpirationDatejTextField.setPreferredSize(new java.awt.Dimension(280, 30));
        licenseExpirationDatejTextField.setVerifyInputWhenFocusTarget(false);
        jPanel9.add(licenseExpirationDatejTextField);

        jPanel1.add(jPanel9);

        jPanel10.setPreferredSize(new java.awt.Dimension(550, 40));

        jLabel3.setText("Version :");
        jLabel3.setPreferredSize(new java.awt.Dimension(240, 30));
        jPanel10.add(jLabel3);

        versionText.setEditable(false);
        versionText.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        versionText.setPreferredSize(new java.awt.Dimension(280, 30));
        versionText.setVerifyInputWhenFocusTarget(false);
        // Enter in this non-editable field reaches an empty handler.
        versionText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                versionTextActionPerformed(evt);
            }
        });
        jPanel10.add(versionText);

        jPanel1.add(jPanel10);

        jPanel5.add(jPanel1);

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Informations de Propriétaire"));
        jPanel2.setPreferredSize(new java.awt.Dimension(560, 120));

        jPanel3.setPreferredSize(new java.awt.Dimension(550, 40));

        jLabel5.setText("E-mail:");
        jLabel5.setPreferredSize(new java.awt.Dimension(240, 30));
        jPanel3.add(jLabel5);

        emailjTextField.setEditable(false);
        emailjTextField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        emailjTextField.setPreferredSize(new java.awt.Dimension(280, 30));
        jPanel3.add(emailjTextField);

        jPanel2.add(jPanel3);

        jPanel11.setPreferredSize(new java.awt.Dimension(550, 40));

        jLabel6.setText("Société:");
        jLabel6.setPreferredSize(new java.awt.Dimension(240, 30));
        jPanel11.add(jLabel6);

        companyjTextField.setEditable(false);
        companyjTextField.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        companyjTextField.setPreferredSize(new java.awt.Dimension(280, 30));
        jPanel11.add(companyjTextField);

        jPanel2.add(jPanel11);

        jPanel5.add(jPanel2);

        // Opens the record for editing without the key panel. The constructor hides it for users
        // other than id "0", and getChangeInfosMarque exposes it to callers.
        changeInfosMarque.setText("Changer les informations de marque ");
        changeInfosMarque.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeInfosMarqueActionPerformed(evt);
            }
        });
        jPanel5.add(changeInfosMarque);

        // Opens both the record and the key panel. It is disabled while an activation worker runs
        // and re-enabled in the worker's done method.
        changeProductKeyjButton.setText("Changer le N° de Série");
        changeProductKeyjButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeProductKeyjButtonActionPerformed(evt);
            }
        });
        jPanel5.add(changeProductKeyjButton);

        // Shows "Activation en cours ..." while the worker runs and is cleared when it finishes,
        // whether the activation succeeded or failed.
        progressjLabel.setForeground(java.awt.Color.red);
        progressjLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        progressjLabel.setPreferredSize(new java.awt.Dimension(580, 30));
        jPanel5.add(progressjLabel);

        // A JLabel renders the HTML but does not follow its href. The click is handled instead by
        // OpenUrlAction, added in both constructors, which opens the address hard-coded there.
        linkBrivevio.setText("<html>Pour obtenir une licence ou contacter le support contactez-nous au<b><b> 0100000000 </b></b> ou <a href=\"http://pos-shop.example/\"><strong>support@pos-support.example</strong></a></html>");
        linkBrivevio.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        linkBrivevio.setPreferredSize(new java.awt.Dimension(580, 60));
        jPanel5.add(linkBrivevio);

        jPanel4.add(jPanel5);

        jPanel6.setPreferredSize(new java.awt.Dimension(560, 700));
        jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Each row below repeats one pattern: a 170-pixel label, a 280-pixel field and a status
        // label whose icon the validation code switches. There are fourteen field rows plus the
        // reason row.
        marquePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Coordonnées"));
        marquePanel.setPreferredSize(new java.awt.Dimension(510, 590));
        marquePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 3, 3));

        jPanelSiret.setPreferredSize(new java.awt.Dimension(490, 35));

        siretLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        siretLabel.setText("SIRET :");
        siretLabel.setPreferredSize(new java.awt.Dimension(170, 32));
        jPanelSiret.add(siretLabel);

        // Every record field starts read-only. Only toggleMarquePanel(true), reached through the
        // two change buttons, makes them editable.
        siretValue.setEditable(false);
        siretValue.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        siretValue.setPreferredSize(new java.awt.Dimension(280, 28));
        siretValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                siretValueActionPerformed(evt);
            }
        });
        jPanelSiret.add(siretValue);

        // Status icons begin with the empty-field image; the loaders and saveMarqueNFC525 replace
        // it once values are known.
        siretNo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
        jPanelSiret.add(siretNo);

        marquePanel.add(jPanelSiret);

        jPanelTVA.setPreferredSize(new java.awt.Dimension(490, 35));

        tvaLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        tvaLabel.setText("TVA Intra :");
        tvaLabel.setPreferredSize(new java.awt.Dimension(170, 32));
        jPanelTVA.add(tvaLabel);

        tvaValue.setEditable(false);
        tvaValue.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        tvaValue.setPreferredSize(new java.awt.Dimension(280, 28));
        tvaValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tvaValueActionPerformed(evt);
            }
        });
        jPanelTVA.add(tvaValue);

        tvaNo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
        jPanelTVA.add(tvaNo);

        marquePanel.add(jPanelTVA);

        jPanelCODENAF.setPreferredSize(new java.awt.Dimension(490, 35));

        codeNAFLabel1.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        codeNAFLabel1.setText("Code NAF :");
        codeNAFLabel1.setPreferredSize(new java.awt.Dimension(170, 32));
        jPanelCODENAF.add(codeNAFLabel1);

        codeNAFValue1.setEditable(false);
        codeNAFValue1.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        codeNAFValue1.setPreferredSize(new java.awt.Dimension(280, 28));
        codeNAFValue1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                codeNAFValue1ActionPerformed(evt);
            }
        });
        jPanelCODENAF.add(codeNAFValue1);

        codeNAFNo1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
        jPanelCODENAF.add(codeNAFNo1);

        marquePanel.add(jPanelCODENAF);

        jPanelSOC.setPreferredSize(new java.awt.Dimension(490, 35));

        siret4.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        siret4.setText("Société :");
        siret4.setPreferredSize(new java.awt.Dimension(170, 32));
        jPanelSOC.add(siret4);

        societeValue.setEditable(false);
        societeValue.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        societeValue.setPreferredSize(new java.awt.Dimension(280, 28));
        jPanelSOC.add(societeValue);

        societeNo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
        jPanelSOC.add(societeNo);

        marquePanel.add(jPanelSOC);

        jPanelAddress.setPreferredSize(new java.awt.Dimension(490, 35));

        siret5.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        siret5.setText("Adresse  :");
        siret5.setPreferredSize(new java.awt.Dimension(170, 32));
        jPanelAddress.add(siret5);

        adresse1Value.setEditable(false);
        adresse1Value.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        adresse1Value.setPreferredSize(new java.awt.Dimension(280, 28));
        jPanelAddress.add(adresse1Value);

        adresse2No.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
        jPanelAddress.add(adresse2No);

        marquePanel.add(jPanelAddress);

        // The constructor that takes data access hides this row, yet phoneText is still filled and
        // saved.
        jPanelPhone.setPreferredSize(new java.awt.Dimension(490, 35));

        siret11.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        siret11.setText("Téléphone :");
        siret11.setPreferredSize(new java.awt.Dimension(170, 32));
        jPanelPhone.add(siret11);

        phoneText.setEditable(false);
        phoneText.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        phoneText.setPreferredSize(new java.awt.Dimension(280, 28));
        phoneText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                phoneTextActionPerformed(evt);
            }
        });
        jPanelPhone.add(phoneText);

        phoneNo.setPreferredSize(new java.awt.Dimension(20, 20));
        jPanelPhone.add(phoneNo);

        marquePanel.add(jPanelPhone);

        jPanelCity.setPreferredSize(new java.awt.Dimension(490, 35));

        siret8.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        siret8.setText("Ville :");
        siret8.setPreferredSize(new java.awt.Dimension(170, 32));
        jPanelCity.add(siret8);

        villeValue.setEditable(false);
        villeValue.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        villeValue.setPreferredSize(new java.awt.Dimension(280, 28));
        villeValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                villeValueActionPerformed(evt);
            }
        });
        jPanelCity.add(villeValue);

        villeNo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
        jPanelCity.add(villeNo);

        marquePanel.add(jPanelCity);

        jPanelCodePostal.setPreferredSize(new java.awt.Dimension(490, 35));

        siret7.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        siret7.setText("Code Postal :");
        siret7.setPreferredSize(new java.awt.Dimension(170, 32));
        jPanelCodePostal.add(siret7);

        codePostalValue.setEditable(false);
        codePostalValue.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        codePostalValue.setPreferredSize(new java.awt.Dimension(280, 28));
        jPanelCodePostal.add(codePostalValue);

        codePostaleNo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
        jPanelCodePostal.add(codePostaleNo);

        marquePanel.add(jPanelCodePostal);

        jPanelCountry.setPreferredSize(new java.awt.Dimension(490, 35));

        pays.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        pays.setText("Pays :");
        pays.setPreferredSize(new java.awt.Dimension(170, 32));
        jPanelCountry.add(pays);

        paysValue.setEditable(false);
        paysValue.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        paysValue.setPreferredSize(new java.awt.Dimension(280, 28));
        paysValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                paysValueActionPerformed(evt);
            }
        });
        jPanelCountry.add(paysValue);

        paysNo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
        jPanelCountry.add(paysNo);

        marquePanel.add(jPanelCountry);

        jPanelFormeJuridique.setPreferredSize(new java.awt.Dimension(490, 35));

        siret9.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        siret9.setText("Forme Juridique :");
        siret9.setPreferredSize(new java.awt.Dimension(170, 32));
        jPanelFormeJuridique.add(siret9);

        formeJuridique.setEditable(false);
        formeJuridique.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        formeJuridique.setPreferredSize(new java.awt.Dimension(280, 28));
        jPanelFormeJuridique.add(formeJuridique);

        formeJuridiqueNo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
        jPanelFormeJuridique.add(formeJuridiqueNo);

        marquePanel.add(jPanelFormeJuridique);

        jPanelCapitalSocial.setPreferredSize(new java.awt.Dimension(490, 35));

        pays3.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        pays3.setText("Capital Social : ");
        pays3.setPreferredSize(new java.awt.Dimension(170, 32));
        jPanelCapitalSocial.add(pays3);

        capitalSocial.setEditable(false);
        capitalSocial.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        capitalSocial.setPreferredSize(new java.awt.Dimension(280, 28));
        capitalSocial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                capitalSocialActionPerformed(evt);
            }
        });
        jPanelCapitalSocial.add(capitalSocial);

        capitalSocialNo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
        jPanelCapitalSocial.add(capitalSocialNo);

        marquePanel.add(jPanelCapitalSocial);

        jPanelRCS.setPreferredSize(new java.awt.Dimension(490, 35));

        siret12.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        siret12.setText("RCS : ");
        siret12.setPreferredSize(new java.awt.Dimension(170, 32));
        jPanelRCS.add(siret12);

        rcs.setEditable(false);
        rcs.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        rcs.setPreferredSize(new java.awt.Dimension(280, 28));
        rcs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rcsActionPerformed(evt);
            }
        });
        jPanelRCS.add(rcs);

        rcsNo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
        jPanelRCS.add(rcsNo);

        marquePanel.add(jPanelRCS);

        jPanelGreffe.setPreferredSize(new java.awt.Dimension(490, 35));

        siret10.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        siret10.setText("Ville du greffe");
        siret10.setPreferredSize(new java.awt.Dimension(170, 32));
        jPanelGreffe.add(siret10);

        greffe.setEditable(false);
        greffe.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        greffe.setPreferredSize(new java.awt.Dimension(280, 28));
        greffe.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                greffeActionPerformed(evt);
            }
        });
        jPanelGreffe.add(greffe);

        greffeNo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
        jPanelGreffe.add(greffeNo);

        marquePanel.add(jPanelGreffe);

        jPanelMetier.setPreferredSize(new java.awt.Dimension(490, 35));

        siret13.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        siret13.setText("Metier");
        siret13.setPreferredSize(new java.awt.Dimension(170, 32));
        jPanelMetier.add(siret13);

        metier.setEditable(false);
        metier.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        metier.setPreferredSize(new java.awt.Dimension(280, 28));
        metier.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                metierActionPerformed(evt);
            }
        });
        jPanelMetier.add(metier);

        metierNo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
        jPanelMetier.add(metierNo);

        marquePanel.add(jPanelMetier);

        // The reason row. Saving is refused while textRaisonValue is empty, and its text is copied
        // into every journal event addMarque writes.
        jPanel21.setPreferredSize(new java.awt.Dimension(490, 35));

        pays1.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        pays1.setText("Raison de modification :");
        pays1.setPreferredSize(new java.awt.Dimension(170, 32));
        jPanel21.add(pays1);

        textRaison.setPreferredSize(new java.awt.Dimension(300, 40));

        textRaisonValue.setColumns(20);
        textRaisonValue.setRows(5);
        textRaisonValue.setPreferredSize(new java.awt.Dimension(100, 58));
        textRaison.setViewportView(textRaisonValue);

        jPanel21.add(textRaison);

        raison.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N
        jPanel21.add(raison);

        marquePanel.add(jPanel21);

        jPanel6.add(marquePanel);

        // The serial key row. Its visibility decides whether saving also validates and activates a
        // key, and the constructor's key listener formats keyText as it is typed.
        keyLicensePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Information de la Licence"));
        keyLicensePanel.setPreferredSize(new java.awt.Dimension(510, 70));

        jLabel17.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabel17.setText("N° de série :");

        keyText.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        keyText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                keyTextActionPerformed(evt);
            }
        });

        paysNo1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"))); // NOI18N

        javax.swing.GroupLayout keyLicensePanelLayout = new javax.swing.GroupLayout(keyLicensePanel);
        keyLicensePanel.setLayout(keyLicensePanelLayout);
        keyLicensePanelLayout.setHorizontalGroup(
            keyLicensePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(keyLicensePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel17, javax.swing.GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(keyText, javax.swing.GroupLayout.PREFERRED_SIZE, 282, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(paysNo1)
                .addContainerGap())
        );
        keyLicensePanelLayout.setVerticalGroup(
            keyLicensePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(keyLicensePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(keyLicensePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(paysNo1, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(keyLicensePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(keyText, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel17)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel6.add(keyLicensePanel);

        jPanel7.setPreferredSize(new java.awt.Dimension(500, 30));

        // The only path that saves edits, through enregistrerButtonActionPerformed.
        enregistrerButton.setText("Enregistrer");
        enregistrerButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enregistrerButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        // Flexible gaps of 207 and 208 pixels on either side centre the button within the
        // 500-pixel row.
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 500, Short.MAX_VALUE)
            .addGroup(jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel7Layout.createSequentialGroup()
                    .addGap(0, 207, Short.MAX_VALUE)
                    .addComponent(enregistrerButton)
                    .addGap(0, 208, Short.MAX_VALUE)))
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
            .addGroup(jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel7Layout.createSequentialGroup()
                    .addGap(0, 0, Short.MAX_VALUE)
                    .addComponent(enregistrerButton)
                    .addGap(0, 6, Short.MAX_VALUE)))
        );

        jPanel6.add(jPanel7);

        jPanel4.add(jPanel6);

        jScrollPane1.setViewportView(jPanel4);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Puts the panel in full edit mode: record fields editable, key row, reason row and save
     * button shown. Saving from here stores the record and then validates the typed key.
     */
    private void changeProductKeyjButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_changeProductKeyjButtonActionPerformed
        marquePanel.setVisible(true);
        toggleMarquePanel(true);
        keyLicensePanel.setVisible(true);
        enregistrerButton.setVisible(true);
        jPanel21.setVisible(true);
    }//GEN-LAST:event_changeProductKeyjButtonActionPerformed

    /**
     * Sets editability on all fourteen record fields. setEnabled on marquePanel does not propagate
     * to its children in Swing, so each field has to be set on its own.
     */
    private void toggleMarquePanel(Boolean b) {
        marquePanel.setEnabled(b);
        siretValue.setEditable(b);
        tvaValue.setEditable(b);
        codeNAFValue1.setEditable(b);
        villeValue.setEditable(b);
        paysValue.setEditable(b);
        codePostalValue.setEditable(b);
        adresse1Value.setEditable(b);
        societeValue.setEditable(b);
        phoneText.setEditable(b);
        formeJuridique.setEditable(b);
        capitalSocial.setEditable(b);
        rcs.setEditable(b);
        greffe.setEditable(b);
        metier.setEditable(b);
    }

    /**
     * Validates a typed serial key and, when it is valid, stores it and starts online activation.
     * A null key returns false without a dialog. A trial key shows a dialog and returns false, and
     * any other non-valid status shows the status in an error dialog. True means the key was valid
     * and activation was started, not that activation completed.
     */
    private boolean validateAndActivate(String key) {
        boolean isOk = false;
        if (key != null) {
            // parse the license key text into license object

            key = key.trim();

            // Validation runs before the trial check, so even a trial key is parsed, but the trial
            // branch below wins whatever the result.
            com.license4j.License temporaryLicenseObject = LicenseValidator.validate(
                    key,
                    publicKey,
                    internalString,
                    nameforValidation,
                    companyforValidation,
                    hardwareIDMethod);

            //check Validation status
            if (isTrialLicense(key)) {
                JOptionPane.showMessageDialog(this, "Vous avez le droit d'une seule péiode d'essai.\n Veuillez demander une licence valide !", "Operation Invalide",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            } else if (temporaryLicenseObject.getValidationStatus() == com.license4j.ValidationStatus.LICENSE_VALID) {
                // get the license object and set it to global licenseObject variable
                licenseObject = temporaryLicenseObject;

                try {
                    // save the license string into file
                    // overwrites anything written before..
                    FileUtils.writeStringToFile(new File(licenseKeyFileOnDisk), key);
                    FileUtils.deleteQuietly(new File(licenseTextFileOnDisk));
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

                updateGUIFieldsWithLicenseObject();
                // Starts the asynchronous activation. Its done method cannot run before this event
                // handler returns, so the refresh on the next lines still shows the
                // just-validated, not-yet-activated license.
                activatejButtonActionPerformed(null);

                isOk = true;
                updateGUIFieldsWithLicenseObject();
            } else {
                // Display dialog indicating that the license key is not valid
                JOptionPane.showMessageDialog(null, "Erreur de Licence: " + temporaryLicenseObject.getValidationStatus(), "Erreur de Licence", JOptionPane.ERROR_MESSAGE);
            }
        }
        return isOk;
    }

    /**
     * Runs online activation off the event thread. doInBackground sends licenseObject together
     * with the company, address, phone, city, postal code and country from the form to
     * autoActivate. done then returns to the event thread to store the result and save the record.
     * Because the record fields are read when the worker runs, saveMarqueNFC525 must already have
     * succeeded for the values to match.
     */
    private void activatejButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // activate the license:
        SwingWorker<License, Void> worker = new SwingWorker<License, Void>() {
            @Override
            protected void done() {
                try {
                    License temporaryLicenseObject = get();

                    System.out.println("+++++++++++++ temporaryLicenseObject.getActivationStatus() 2 : " + temporaryLicenseObject.getActivationStatus());
                    // if the activation is successful, save the license text and update the brand
                    if (temporaryLicenseObject.getActivationStatus() == com.license4j.ActivationStatus.ACTIVATION_COMPLETED) {
                        // upate the gui with the license object data...
                        licenseObject = temporaryLicenseObject;
                        try {
                            FileUtils.writeStringToFile(new File(licenseTextFileOnDisk), licenseObject.getLicenseString());
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                        updateGUIFieldsWithLicenseObject();
                        // Passes true, so addMarque persists and synchronizes the record even when
                        // no field differs from the stored one.
                        addMarque(marqueNFC, true);
                    } else {
                        // display an error message
                        javax.swing.JOptionPane.showMessageDialog(null, "Erreur d'activation de Licence  : " + temporaryLicenseObject.getActivationStatus(), "Erreur d'Activation ", javax.swing.JOptionPane.ERROR_MESSAGE);
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                // Reached after success, failure or a logged exception alike, so the progress text
                // is cleared and the key button comes back in every case.
                progressjLabel.setText("");
                changeProductKeyjButton.setEnabled(true);
            }

            @Override
            protected License doInBackground() {
                //add marque info to identify afterwards
                return LicenseValidator.autoActivate(
                        licenseObject,
                        false,
                        societeValue.getText(),
                        societeValue.getText(),
                        "",
                        societeValue.getText(),
                        adresse1Value.getText(),
                        phoneText.getText(),
                        "",
                        villeValue.getText(),
                        codePostalValue.getText(),
                        paysValue.getText());
            }
        };
        // Starts the worker and then shows the progress text and disables the button. done is
        // queued on this same thread, so it cannot clear the label before these two lines run.
        worker.execute();
        progressjLabel.setText("Activation en cours ...");
        changeProductKeyjButton.setEnabled(false);
    }
    private void siretValueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_siretValueActionPerformed
    }//GEN-LAST:event_siretValueActionPerformed

    private void villeValueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_villeValueActionPerformed
    }//GEN-LAST:event_villeValueActionPerformed

    private void keyTextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_keyTextActionPerformed
    }//GEN-LAST:event_keyTextActionPerformed

    /**
     * Save handler. A modification reason is required. The record is then validated and written by
     * saveMarqueNFC525; if it fails, nothing else happens. On success, the cached
     * MARQUE_NF_INSTANCE entry is removed from BasicStorage, and the typed key is activated when
     * the key row is visible. Otherwise the record is saved at once.
     */
    private void enregistrerButtonActionPerformed(java.awt.event.ActionEvent evt) {
        try {

            if (textRaisonValue.getText().isEmpty()) {
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de spécifier la raison de modification des informations de licence!", 1500, NPosition.CENTER);
            } else {
                boolean marqueValid = saveMarqueNFC525();
                System.out.println("++++++++++++ marqueValid : " + marqueValid);
                if (marqueValid) {
                    BasicStorage.remove("MARQUE_NF_INSTANCE");

                    // With the key row visible, the record is persisted later by the activation
                    // worker, only if activation completes.
                    if (keyLicensePanel.isVisible()) {
                        validateAndActivate(keyText.getText());
                    }
                    // Checked again rather than written as an else. If validateAndActivate ends
                    // with the key row hidden by a refresh, the record is also saved here and the
                    // success notice appears.
                    if (!keyLicensePanel.isVisible()) {
                        addMarque(marqueNFC, false);
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "modification réussite !", 1500, NPosition.CENTER);
                    }

                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Edit mode for the record alone: the key row is hidden, so saving stores the record without
     * touching the license.
     */
    private void changeInfosMarqueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_changeInfosMarqueActionPerformed
        marquePanel.setVisible(true);
        toggleMarquePanel(true);
        enregistrerButton.setVisible(true);
        jPanel21.setVisible(true);
        keyLicensePanel.setVisible(false);
    }//GEN-LAST:event_changeInfosMarqueActionPerformed

    private void phoneTextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_phoneTextActionPerformed
    }//GEN-LAST:event_phoneTextActionPerformed

    private void tvaValueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tvaValueActionPerformed
    }//GEN-LAST:event_tvaValueActionPerformed

    private void paysValueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_paysValueActionPerformed
    }//GEN-LAST:event_paysValueActionPerformed

    private void codeNAFValue1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_codeNAFValue1ActionPerformed
    }//GEN-LAST:event_codeNAFValue1ActionPerformed

    private void versionTextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_versionTextActionPerformed
    }//GEN-LAST:event_versionTextActionPerformed

    private void capitalSocialActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_capitalSocialActionPerformed
    }//GEN-LAST:event_capitalSocialActionPerformed

    private void greffeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_greffeActionPerformed
    }//GEN-LAST:event_greffeActionPerformed

    private void rcsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rcsActionPerformed
    }//GEN-LAST:event_rcsActionPerformed

    private void metierActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_metierActionPerformed
    }//GEN-LAST:event_metierActionPerformed


    /**
     * Replaces the whole record file with the given text.
     */
    private void saveMarqueOnDisk(String build) throws IOException {
        FileUtils.writeStringToFile(new File(MarqueFileOnDisk), build);
    }

    //gerer tous les changement liés à la marque
    public void addMarque(MarqueNFC marqueNFC, boolean licenceValid) {
        try {
            MarqueNFC oldMarqueInfo = m_dlSales.getMarqueNF();
            boolean updated = false;
            if (oldMarqueInfo != null) {
                marqueNFC.setId(oldMarqueInfo.getId());
                // A SIRET change also marks the record as carrying a new SIRET and keeps the
                // previous value on it.
                if (!oldMarqueInfo.getSiret().equals(marqueNFC.getSiret())) {
                    marqueNFC.setNew_siret(true);
                    marqueNFC.setOld_siret(oldMarqueInfo.getSiret());
                    updated = true;
                    // Commas in the reason and in the values are replaced with "-" before they go
                    // into the event. For example, a reason "move, new shop" is recorded as "move-
                    // new shop".
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du numéro de SIRET: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (oldMarqueInfo.getSiret() + "=>" + this.marqueNFC.getSiret()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                }
                // Company, postal code, address, email, city, NAF code, country and VAT fields are
                // compared only when the stored value is non-null, so a field going from null to a
                // value produces no event for these.
                if (oldMarqueInfo.getCompany() != null && !oldMarqueInfo.getCompany().equals(marqueNFC.getCompany())) {
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification de la  raison sociale: ",
                            new Date().getTime(), (oldMarqueInfo.getCompany() + "=>" + this.marqueNFC.getCompany()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));
                }
                if (oldMarqueInfo.getZipCode() != null && !oldMarqueInfo.getZipCode().equals(marqueNFC.getZipCode())) {
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du code postale du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (oldMarqueInfo.getZipCode() + "=>" + this.marqueNFC.getZipCode()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                }
                if (oldMarqueInfo.getAdresse1() != null && !oldMarqueInfo.getAdresse1().equals(marqueNFC.getAdresse1())) {
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification de l'adresse du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (oldMarqueInfo.getAdresse1() + "=>" + this.marqueNFC.getAdresse1()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                }
                if (oldMarqueInfo.getEmail() != null && !oldMarqueInfo.getEmail().equals(marqueNFC.getEmail())) {
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification de l'adresse Email du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (oldMarqueInfo.getEmail() + "=>" + this.marqueNFC.getEmail()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                }
                if (oldMarqueInfo.getCity() != null && !oldMarqueInfo.getCity().equals(marqueNFC.getCity())) {
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification de la ville du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (oldMarqueInfo.getCity() + "=>" + this.marqueNFC.getCity()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                }
                if (oldMarqueInfo.getCodeNAF() != null && !oldMarqueInfo.getCodeNAF().equals(marqueNFC.getCodeNAF())) {
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du Code NAF du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (oldMarqueInfo.getCodeNAF() + "=>" + this.marqueNFC.getCodeNAF()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                }
                if (oldMarqueInfo.getCountry() != null && !oldMarqueInfo.getCountry().equals(marqueNFC.getCountry())) {
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du Pays du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (oldMarqueInfo.getCountry() + "=>" + this.marqueNFC.getCountry()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                }
                if (oldMarqueInfo.getIntraTVA() != null && !oldMarqueInfo.getIntraTVA().equals(marqueNFC.getIntraTVA())) {
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du TVA Intra du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (oldMarqueInfo.getIntraTVA() + "=>" + this.marqueNFC.getIntraTVA()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                }
                if (oldMarqueInfo.getTel() != null && !oldMarqueInfo.getTel().equals(marqueNFC.getTel())) {
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du N° de Téléphone du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (oldMarqueInfo.getTel() + "=>" + this.marqueNFC.getTel()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));
                } else if (oldMarqueInfo.getTel() == null && marqueNFC.getTel() != null && !marqueNFC.getTel().trim().isEmpty()) {
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du N° de Téléphone du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (this.marqueNFC.getTel()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                }
                System.out.println("+++++++ marqueNFC.getForme_juridique() : " + marqueNFC.getForme_juridique());
                System.out.println("+++++++++ marqueNFC.getCapital_social() : " + marqueNFC.getCapital_social());

                if (oldMarqueInfo.getForme_juridique() != null && !oldMarqueInfo.getForme_juridique().equals(marqueNFC.getForme_juridique())) {
                    System.out.println("++++++++++++ step 0");
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du Forme juridique Intra du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (oldMarqueInfo.getForme_juridique() + "=>" + this.marqueNFC.getForme_juridique()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                } else if (oldMarqueInfo.getForme_juridique() == null && marqueNFC.getForme_juridique() != null && !marqueNFC.getForme_juridique().trim().isEmpty()) {
                    System.out.println("++++++++++++ step 1");
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du Forme juridique Intra du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (this.marqueNFC.getForme_juridique()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                }

                if (oldMarqueInfo.getCapital_social() != null && !oldMarqueInfo.getCapital_social().equals(marqueNFC.getCapital_social())) {
                    System.out.println("++++++++++++ step 2");
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du TVA Intra du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (oldMarqueInfo.getCapital_social() + "=>" + this.marqueNFC.getCapital_social()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                } else if (oldMarqueInfo.getCapital_social() == null && marqueNFC.getCapital_social() != null && !marqueNFC.getCapital_social().trim().isEmpty()) {
                    System.out.println("++++++++++++ step 3");
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du TVA Intra du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (this.marqueNFC.getCapital_social()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                }

                if (oldMarqueInfo.getRcs() != null && !oldMarqueInfo.getRcs().equals(marqueNFC.getRcs())) {
                    System.out.println("++++++++++++ step 4");
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du TVA Intra du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (oldMarqueInfo.getRcs() + "=>" + this.marqueNFC.getRcs()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                } else if (oldMarqueInfo.getRcs() == null && marqueNFC.getRcs() != null && !marqueNFC.getRcs().trim().isEmpty()) {
                    System.out.println("++++++++++++ step 5");
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du TVA Intra du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (this.marqueNFC.getRcs()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                }

                if (oldMarqueInfo.getGreffe() != null && !oldMarqueInfo.getGreffe().equals(marqueNFC.getGreffe())) {
                    System.out.println("++++++++++++ step 6");
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du TVA Intra du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (oldMarqueInfo.getGreffe() + "=>" + this.marqueNFC.getGreffe()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                } else if (oldMarqueInfo.getGreffe() == null && marqueNFC.getGreffe() != null && !marqueNFC.getGreffe().trim().isEmpty()) {
                    System.out.println("++++++++++++ step 7");
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du TVA Intra du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (this.marqueNFC.getGreffe()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                }

                if (oldMarqueInfo.getMetier() != null && !oldMarqueInfo.getMetier().equals(marqueNFC.getMetier())) {
                    System.out.println("++++++++++++ step 8");
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du TVA Intra du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (oldMarqueInfo.getMetier() + "=>" + this.marqueNFC.getMetier()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                } else if (oldMarqueInfo.getMetier() == null && marqueNFC.getMetier() != null && !marqueNFC.getMetier().trim().isEmpty()) {
                    System.out.println("++++++++++++ step 9");
                    updated = true;
                    Journal.writeToJET(new Event(410, "Modification des Paramètres",
                            AppLocal.user.getId(), "Modification du TVA Intra du POS: " + textRaisonValue.getText().replace(",", "-"),
                            new Date().getTime(), (this.marqueNFC.getMetier()).replace(",", "-") + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")"));

                }

            } else {
                // With no stored record, one initialization event recording the SIRET is written
                // and the record is always saved.
                updated = true;
                Journal.writeToJET(new Event(410,
                        "Modification des Paramètres", AppLocal.user.getId(),
                        "Initialisation des coordonnées du POS: " + textRaisonValue.getText().replace(",", "-"),
                        new Date().getTime(), ("SIRET : " + marqueNFC.getSiret() + " pour cause de( " + textRaisonValue.getText().replace(",", "-") + ")")));
            }
            // Saves the record and then pushes it to the client service. A BasicException from
            // either step is logged and the method continues.
            if (updated || licenceValid) {
                ClientService clientService;
                clientService = new ClientService();
                try {
                    m_dlSales.addMarqueNF(marqueNFC);
                    System.out.println("+++++++++++ **************remonte info licence");
                    clientService.synchronizeClientInfos(MarqueNFC.fetchOrStore(m_dlSales));
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
            // The global copy is cleared whether or not anything was saved, so later readers
            // reload the record instead of using a stale one.
            AppLocal.marqueNFC = null;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Long.parseLong accepts an optional leading sign and rejects spaces and other characters. For
     * example, "12345678901234" parses, "1234567890123A" fails, and the failure is logged at
     * severe level before false is returned.
     */
    private boolean isNumber(String aString) {
        try {
            Long.parseLong(aString);
            return true;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Sets the SIRET status icon and reports whether saving may go on. An empty value is blocked.
     * A value of exactly 14 characters that parses as a long gets ok. Anything else, such as
     * "12345", gets the warning icon but still returns true, so it does not block saving.
     */
    private boolean isSiretValid(String siret) {
        if (siret.isEmpty()) {
            siretNo.setIcon(no);
            return false;
        } else if ((siret.length() == 14) && (isNumber(siret))) {
            siretNo.setIcon(ok);
            return true;
        } else {
            siretNo.setIcon(warning);
            return true;
        }
    }

    /**
     * Checks the record form and, when every required field is filled, builds the marqueNFC field
     * and writes the record file. Each required field's icon is updated even after an earlier
     * failure, so the user sees every gap at once. On failure an error dialog appears, neither the
     * field nor the file changes, and false is returned.
     */
    private boolean saveMarqueNFC525() throws IOException {
        StringBuilder builder = new StringBuilder();

        String siretValueString = siretValue.getText().trim();
        builder.append(siretValueString);
        builder.append("\n");
        String tvaIntraString = tvaValue.getText().trim();
        builder.append(tvaIntraString);
        builder.append("\n");
        String codeNafString = codeNAFValue1.getText().trim();
        builder.append(codeNafString);
        builder.append("\n");
        String societeString = societeValue.getText().trim();
        builder.append(societeString);
        builder.append("\n");
        String adresse1String = adresse1Value.getText().trim();
        builder.append(adresse1String);
        builder.append("\n");
        // Written as an empty line so that later lines keep the positions initMarque() reads:
        // postal code at index 6, city 7, country 8, phone 9.
        String adresse2String = "";
        builder.append(adresse2String);
        builder.append("\n");
        String codePostaleString = codePostalValue.getText().trim();
        builder.append(codePostaleString);
        builder.append("\n");
        String villeString = villeValue.getText().trim();
        builder.append(villeString);
        builder.append("\n");
        String paysString = paysValue.getText().trim();
        builder.append(paysString);
        // The phone and the legal fields are trimmed like the rest, but the phone is not required
        // and the legal fields are not written to the file; they reach only the MarqueNFC object.
        String telString = phoneText.getText().trim();
        String formJuridiqueString = formeJuridique.getText().trim();
        String capitalSocialString = capitalSocial.getText().trim();
        String rcsString = rcs.getText().trim();
        String greffeString = greffe.getText().trim();
        String metierString = metier.getText().trim();
        builder.append("\n");
        builder.append(telString);
        boolean validateMarque = true;

        if (tvaIntraString.isEmpty()) {
            tvaNo.setIcon(no);
            validateMarque = false;
        } else {
            tvaNo.setIcon(ok);
        }
        if (codeNafString.isEmpty()) {
            codeNAFNo1.setIcon(no);
            validateMarque = false;
        } else {
            codeNAFNo1.setIcon(ok);
        }
        tvaNo.setVisible(true);
        codeNAFNo1.setVisible(true);
        if (adresse1String.isEmpty()) {
            adresse2No.setIcon(no);
            validateMarque = false;
        } else {
            adresse2No.setIcon(ok);
        }

        adresse2No.setVisible(true);
        if (villeString.isEmpty()) {
            villeNo.setIcon(no);
            validateMarque = false;

        } else {
            villeNo.setIcon(ok);
        }
        villeNo.setVisible(true);
        if (paysString.isEmpty()) {
            paysNo.setIcon(no);
            validateMarque = false;

        } else {
            paysNo.setIcon(ok);
        }
        paysNo.setVisible(true);
        if (codePostaleString.isEmpty()) {
            codePostaleNo.setIcon(no);
            validateMarque = false;

        } else {
            codePostaleNo.setIcon(ok);
        }
        codePostaleNo.setVisible(true);
        if (societeString.isEmpty()) {
            societeNo.setIcon(no);
            validateMarque = false;

        } else {
            societeNo.setIcon(ok);
        }
        societeNo.setVisible(true);
        // Only an empty SIRET fails here; a malformed one is flagged with the warning icon without
        // blocking.
        if (!isSiretValid(siretValueString)) {
            validateMarque = false;

        }
        siretNo.setVisible(true);
        //form juridique
        if (formJuridiqueString.isEmpty()) {
            formeJuridiqueNo.setIcon(no);
            validateMarque = false;

        } else {
            formeJuridiqueNo.setIcon(ok);
        }
        formeJuridiqueNo.setVisible(true);
        //capital social
        if (capitalSocialString.isEmpty()) {
            capitalSocialNo.setIcon(no);
            validateMarque = false;

        } else {
            capitalSocialNo.setIcon(ok);
        }
        capitalSocialNo.setVisible(true);
        //rcs
        if (rcsString.isEmpty()) {
            rcsNo.setIcon(no);
            validateMarque = false;

        } else {
            rcsNo.setIcon(ok);
        }
        rcsNo.setVisible(true);
        //greffe
        if (greffeString.isEmpty()) {
            greffeNo.setIcon(no);
            validateMarque = false;

        } else {
            greffeNo.setIcon(ok);
        }
        greffeNo.setVisible(true);
        //metier
        if (metierString.isEmpty()) {
            metierNo.setIcon(no);
            validateMarque = false;
        } else {
            metierNo.setIcon(ok);
        }
        metierNo.setVisible(true);
        if (validateMarque) {
            // The field is replaced only on success, so a failed attempt leaves the previous valid
            // record for later addMarque calls.
            marqueNFC = new MarqueNFC(siretValueString, tvaIntraString, codeNafString, societeString, adresse1String,
                    adresse2String, codePostaleString, villeString, paysString, telString,
                    formJuridiqueString, capitalSocialString, rcsString, greffeString, metierString);
            saveMarqueOnDisk(builder.toString());
        } else {
            javax.swing.JOptionPane.showMessageDialog(this, "Attention ! Des paramètres sont manquants pour la marque NF525.", "Erreurs dans la marque",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
        }
        return validateMarque;
    }

    /**
     * Fills every record field from a stored record and sets each status icon. getIntraTVA and
     * getCodeNAF are dereferenced without a null check, so a record missing either throws, which
     * the constructor catches and logs. Address, city, country, postal code and company are marked
     * ok without inspection, while the legal fields are null-safe and marked by emptiness.
     */
    private void initMarque(MarqueNFC marqueNFC) throws IOException {
        if (marqueNFC != null) {
            siretValue.setText(marqueNFC.getSiret());
            tvaValue.setText(marqueNFC.getIntraTVA());
            codeNAFValue1.setText(marqueNFC.getCodeNAF());
            if (marqueNFC.getIntraTVA().isEmpty()) {
                tvaNo.setIcon(no);
            } else {
                tvaNo.setIcon(ok);
            }
            tvaNo.setVisible(true);
            if (marqueNFC.getCodeNAF().isEmpty()) {
                codeNAFNo1.setIcon(no);
            } else {
                codeNAFNo1.setIcon(ok);
            }
            codeNAFNo1.setVisible(true);

            isSiretValid(siretValue.getText());
            siretNo.setVisible(true);
            adresse2No.setIcon(ok);
            adresse2No.setVisible(true);
            villeNo.setIcon(ok);
            villeNo.setVisible(true);
            paysNo.setIcon(ok);
            paysNo.setVisible(true);
            codePostaleNo.setIcon(ok);
            codePostaleNo.setVisible(true);
            societeNo.setIcon(ok);
            societeNo.setVisible(true);
            societeValue.setText(marqueNFC.getCompany());
            adresse1Value.setText(marqueNFC.getAdresse1());
            codePostalValue.setText(marqueNFC.getZipCode());
            villeValue.setText(marqueNFC.getCity());
            paysValue.setText(marqueNFC.getCountry());
            // The phone comes from the license published by updateGUIFieldsWithLicenseObject, not
            // from the record, and is empty when no activated license has been seen yet.
            phoneText.setText(AppLocal.licenseText != null ? AppLocal.licenseText.getUserTelephone() : "");
            //forme juridique
            formeJuridique.setText(marqueNFC.getForme_juridique() != null ? marqueNFC.getForme_juridique() : "");
            if (marqueNFC.getForme_juridique() != null && !marqueNFC.getForme_juridique().isEmpty()) {
                formeJuridiqueNo.setIcon(ok);
            } else {
                formeJuridiqueNo.setIcon(no);
            }
            formeJuridiqueNo.setVisible(true);
            //capital social
            capitalSocial.setText(marqueNFC.getCapital_social() != null ? marqueNFC.getCapital_social() : "");
            if (marqueNFC.getCapital_social() != null && !marqueNFC.getCapital_social().isEmpty()) {
                capitalSocialNo.setIcon(ok);
            } else {
                capitalSocialNo.setIcon(no);
            }
            capitalSocialNo.setVisible(true);
            //rcs
            rcs.setText(marqueNFC.getRcs() != null ? marqueNFC.getRcs() : "");
            if (marqueNFC.getRcs() != null && !marqueNFC.getRcs().isEmpty()) {
                rcsNo.setIcon(ok);
            } else {
                rcsNo.setIcon(no);
            }
            rcsNo.setVisible(true);
            //greffe
            greffe.setText(marqueNFC.getGreffe() != null ? marqueNFC.getGreffe() : "");
            if (marqueNFC.getGreffe() != null && !marqueNFC.getGreffe().isEmpty()) {
                greffeNo.setIcon(ok);
            } else {
                greffeNo.setIcon(no);
            }
            greffeNo.setVisible(true);
            //metier
            metier.setText(marqueNFC.getMetier() != null ? marqueNFC.getMetier() : "");
            if (marqueNFC.getMetier() != null && !marqueNFC.getMetier().isEmpty()) {
                metierNo.setIcon(ok);
            } else {
                metierNo.setIcon(no);
            }
            metierNo.setVisible(true);

        }

    }

    /**
     * Exposes the edit button so other screens can change its visibility or attach their own
     * listeners.
     */
    public JButton getChangeInfosMarque() {
        return changeInfosMarque;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField adresse1Value;
    private javax.swing.JLabel adresse2No;
    private javax.swing.JTextField capitalSocial;
    private javax.swing.JLabel capitalSocialNo;
    private javax.swing.JButton changeInfosMarque;
    private javax.swing.JButton changeProductKeyjButton;
    private javax.swing.JLabel codeNAFLabel1;
    private javax.swing.JLabel codeNAFNo1;
    private javax.swing.JTextField codeNAFValue1;
    private javax.swing.JTextField codePostalValue;
    private javax.swing.JLabel codePostaleNo;
    private javax.swing.JTextField companyjTextField;
    private javax.swing.JTextField emailjTextField;
    private javax.swing.JButton enregistrerButton;
    private javax.swing.JTextField formeJuridique;
    private javax.swing.JLabel formeJuridiqueNo;
    private javax.swing.JTextField greffe;
    private javax.swing.JLabel greffeNo;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel21;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanelAddress;
    private javax.swing.JPanel jPanelCODENAF;
    private javax.swing.JPanel jPanelCapitalSocial;
    private javax.swing.JPanel jPanelCity;
    private javax.swing.JPanel jPanelCodePostal;
    private javax.swing.JPanel jPanelCountry;
    private javax.swing.JPanel jPanelFormeJuridique;
    private javax.swing.JPanel jPanelGreffe;
    private javax.swing.JPanel jPanelMetier;
    private javax.swing.JPanel jPanelPhone;
    private javax.swing.JPanel jPanelRCS;
    private javax.swing.JPanel jPanelSOC;
    private javax.swing.JPanel jPanelSiret;
    private javax.swing.JPanel jPanelTVA;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel keyLicensePanel;
    private javax.swing.JTextField keyText;
    private javax.swing.JTextField licenseExpirationDatejTextField;
    private javax.swing.JTextField licenseStatusjTextField;
    private javax.swing.JLabel linkBrivevio;
    private javax.swing.JPanel marquePanel;
    private javax.swing.JTextField metier;
    private javax.swing.JLabel metierNo;
    private javax.swing.JLabel pays;
    private javax.swing.JLabel pays1;
    private javax.swing.JLabel pays3;
    private javax.swing.JLabel paysNo;
    private javax.swing.JLabel paysNo1;
    private javax.swing.JTextField paysValue;
    private javax.swing.JLabel phoneNo;
    private javax.swing.JTextField phoneText;
    private javax.swing.JLabel progressjLabel;
    private javax.swing.JLabel raison;
    private javax.swing.JTextField rcs;
    private javax.swing.JLabel rcsNo;
    private javax.swing.JLabel siret10;
    private javax.swing.JLabel siret11;
    private javax.swing.JLabel siret12;
    private javax.swing.JLabel siret13;
    private javax.swing.JLabel siret4;
    private javax.swing.JLabel siret5;
    private javax.swing.JLabel siret7;
    private javax.swing.JLabel siret8;
    private javax.swing.JLabel siret9;
    private javax.swing.JLabel siretLabel;
    private javax.swing.JLabel siretNo;
    private javax.swing.JTextField siretValue;
    private javax.swing.JLabel societeNo;
    private javax.swing.JTextField societeValue;
    private javax.swing.JScrollPane textRaison;
    private javax.swing.JTextArea textRaisonValue;
    private javax.swing.JLabel tvaLabel;
    private javax.swing.JLabel tvaNo;
    private javax.swing.JTextField tvaValue;
    private javax.swing.JTextField versionText;
    private javax.swing.JLabel villeNo;
    private javax.swing.JTextField villeValue;
    // End of variables declaration//GEN-END:variables
}
