/*
 * Builds the licence settings panel of the point-of-sale configuration: it loads and checks a
 * licence through license4j and lets an administrator edit the company details held as a MarqueNFC
 * record. The constructor resolves file paths, lays out the Swing form, attaches keystroke filters
 * and fills the details form from the database record, or from a text file when there is none.
 * checkLicense() loads a stored licence, and updateGUIFieldsWithLicenseObject() turns its status
 * into field text, colours and panel visibility. The save button runs saveMarqueNFC525() to check
 * and write the details, then validateAndActivate() for a new key when the key panel is shown,
 * then addMarque() to journal each changed field and store the record. The licenseObject and
 * marqueNFC fields carry state from one of these steps to the next.
 */
package com.telvozo.pos.config;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;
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

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;

/**
 * Swing panel plugged into the configuration screens through PanelConfig; it returns itself as the
 * config component and keeps one licence.type property.
 */
public class JPanelConfigLicence extends javax.swing.JPanel implements PanelConfig {

    /**
     * Neither m_dlSystem nor m_App is assigned in this class; database access goes through
     * m_dlSales.
     */
    private DataLogicSystem m_dlSystem;
    /**
     * Details built by saveMarqueNFC525() once they pass validation;
     * enregistrerButtonActionPerformed() and updateGUIFieldsWithLicenseObject() then pass this
     * object to addMarque().
     */
    private MarqueNFC marqueNFC = null;
    /**
     * Assigned only by the DataLogicSales constructor; the no-argument constructor leaves it null,
     * so addMarque() needs the other constructor.
     */
    private DataLogicSales m_dlSales;
    private AppView m_App;
    /**
     * Of these icons, ok, warning and no are set on the status labels beside each details field:
     * ok for a filled or well-formed value, no for an empty one, warning for a SIRET that is
     * present but not 14 digits.
     */
    private ImageIcon ok = new ImageIcon(getClass().getResource("/com/telvozo/images/ok.png"));
    private ImageIcon certificatOk = new ImageIcon(getClass().getResource("/com/telvozo/images/certificat-ok.png"));
    private ImageIcon certificatNo = new ImageIcon(getClass().getResource("/com/telvozo/images/invalid.png"));
    private ImageIcon warning = new ImageIcon(getClass().getResource("/com/telvozo/images/refundit.png"));
    private ImageIcon no = new ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png"));
    /**
     * Text file holding the details as ten newline-separated values; initLocationsFiles() moves it
     * next to the application when it runs in portable mode.
     */
    private String MarqueFileOnDisk = SystemUtils.SYS_USER_HOME + File.separator + "certificat_marqueNFC525.cer";
    /**
     * Key given to every LicenseValidator.validate call here, in both the licence-text and key
     * forms, and used as it stands.
     */
    private final String publicKey = "30819f300d06092a864886f70d010101050003818d003081893032"
            + "301006\n07"
            + "2a8648ce3d02002EC311215SHA512withECDSA106052b81040006031e0\n0048d1af70033784e6af0d71c"
            + "7b78886c1676f2fd0f493dfff3607ae28bG\n02818100"
            + "8acef7914d9f5e9bd1c5a5384d1286bc4dae4cd3e957518b2705\nd1"
            + "5b55ca440a4d0b6afa6225db08747e221acc48fc805340badfc213ccc1\n"
            + "8e8143d0bde71e8588d57b60ef5b99761c10cd83081b1f03784dbf21f2cc\n"
            + "34bc14a608885205bdb303RSA4102413SHA512withRSA078be811c4e413d"
            + "\ndc82"
            + "50a8a4ffda0689326895ec9b8409a723ae366016668a90203010001";

    
    /**
     * Passed as the third argument when a serial key, rather than a licence text, is validated,
     * both in checkLicense() and in validateAndActivate().
     */
    private final String internalString = "dont tel him about this text";
    
    /**
     * These three serial keys are refused by isTrialLicense(), so validateAndActivate() will not
     * install any of them a second time.
     */
    private final String trialKeyRestauration = "KBBUX-GNTZB-SQZW3-AM2TA-BLMMN";
    private final String trialKeyVenteDetail = "66XEW-AE3X3-J3TGI-KGSLP-S4GFN";
    private final String trialKeyLivraison = "ZFSBI-QY24U-54MQS-PEI5A-ATCG6";
    
    /**
     * A licence whose validity period equals this value is treated as a trial by
     * updateGUIFieldsWithLicenseObject(), which then hides the details and key editing controls.
     */
    public final int trialLicencePeriode = 30;//days
    
    
    /**
     * These null or zero values go to the validator unchanged: the name, company and hardware-ID
     * method for key validation, and the edition, version and dates for licence-text validation.
     */
    private final String nameforValidation = null;
    private final String companyforValidation = null;
    private final int hardwareIDMethod = 0;
    private final String productID = "pro-caisse-id";
    private final String productEdition = null;
    private final String productVersion = null;
    private final Date currentDate = null;
    private final Date currentVersionReleaseDate = null;

    /**
     * Key file and licence-text file paths; validateAndActivate() writes the key to the first and
     * deletes the second, and a completed activation writes the licence string to the second.
     */
    private String licenseKeyFileOnDisk = SystemUtils.SYS_USER_HOME + File.separator + "procaisse_licence.lic";
    private String licenseTextFileOnDisk = SystemUtils.SYS_USER_HOME + File.separator + "procaisse_licence.lic";
    private License licenseObject;
    /**
     * Tracks unsaved configuration changes for hasChanged(); loadProperties() and saveProperties()
     * both reset it.
     */
    private final DirtyManager dirty = new DirtyManager();
    private final static String DEFAULT_VALUE = "(Default)";

    /**
     * Value of the licence.type property, read in loadProperties() and written back in
     * saveProperties().
     */
    private String typeLicence;
    private FilerUtils m_FilerUtils = FilerUtils.getInstance();

    /**
     * Creates new form JPanelConfigLicence
     *
     * @param dlSales
     * @throws com.telvozo.basic.BasicException
     * @throws java.io.IOException
     */
    public JPanelConfigLicence(DataLogicSales dlSales) throws BasicException, IOException {
        // Paths must be resolved before initMarque() reads the details file further down, so this
        // runs first.
        initLocationsFiles();
        initComponents();
        // Upper-cases each typed character and inserts a hyphen after every group of five, capping
        // the key at 29 characters (five groups of five plus four hyphens).
        keyText.addKeyListener(
                new KeyAdapter() {

                    @Override
                    public void keyTyped(KeyEvent e) {
                        char c = e.getKeyChar();
                        e.setKeyChar((c + "").toUpperCase().charAt(0));
                        // The check sees the text before the new character lands: typing a sixth
                        // character after "ABCDE" (length 5) first appends "-", giving "ABCDE-F".
                        if (keyText.getText().length() >= 29) {
                            e.consume();
                        } else if (keyText.getText().length() == 5 || keyText.getText().length() == 11 || keyText.getText().length() == 17 || keyText.getText().length() == 23) {
                            keyText.setText(keyText.getText() + "-");
                        }
                    }

                }
        );
        // Only digits reach the SIRET field, and at most 14 of them; any other character is
        // swallowed.
        siretValue.addKeyListener(
                new KeyAdapter() {

                    @Override
                    public void keyTyped(KeyEvent e) {
                        char c = e.getKeyChar();

                        if (siretValue.getText().length() >= 14 || ((c < '0' || c > '9') && c != KeyEvent.VK_BACK_SPACE)) {
                            e.consume();
                        }
                    }

                }
        );
        // The telephone row stays hidden, although phoneText is still filled, saved and sent with
        // activation.
        jPanel16.setVisible(false);
        linkBrivevio.addMouseListener(new OpenUrlAction());
        m_dlSales = dlSales;
        // Prefers the details stored in the database; only when there is no record are they read
        // from the text file by initMarque().
        MarqueNFC marqueNFC = m_dlSales.getMarqueNF();
        if (marqueNFC != null) {
            try {
                initMarque(marqueNFC);
            } catch (Exception ex) {
                // A failure while filling from the record is logged and the form is left partly
                // filled rather than stopping construction.
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            initMarque();
        }
        // Any logged-in user whose id is not "0" loses the button that opens the details for
        // editing.
        if (!(AppLocal.user == null) && !AppLocal.user.getId().equals("0")) {
            changeInfosMarque.setVisible(false);
        }
    }

    /**
     * Builds the same form without the keystroke filters, the details lookup or the user check;
     * m_dlSales stays null.
     */
    public JPanelConfigLicence() throws BasicException, IOException {
        initLocationsFiles();
        initComponents();
        linkBrivevio.addMouseListener(new OpenUrlAction());
    }

    /**
     * In portable mode all three files sit in the FilerUtils current directory; otherwise they
     * keep the user-home paths set at declaration.
     */
    private void initLocationsFiles() {
        if (AppLocal.IS_APP_PORTABLE) {
            MarqueFileOnDisk = m_FilerUtils.getCurrentPath() + File.separator + "certificat_marqueNFC525.cer";
            licenseKeyFileOnDisk = m_FilerUtils.getCurrentPath() + File.separator + "procaisse_licence.lic";
            licenseTextFileOnDisk = m_FilerUtils.getCurrentPath() + File.separator + "procaisse_licence.lic";
        }
    }

    /**
     * Fills the form from the details file; a missing file, or one with fewer than nine lines,
     * leaves the form empty.
     */
    private void initMarque() throws IOException {

        File MarqueFile = new File(MarqueFileOnDisk);
        if (MarqueFile.exists()) {
            // String.split drops trailing empty strings, so a file saved with an empty telephone
            // gives nine values instead of ten, which is why nine is enough and the phone is read
            // only when there are ten.
            String[] champs = FileUtils.readFileToString(MarqueFile).split("\n");
            // Lines follow the order written by saveMarqueNFC525(): SIRET, TVA, NAF code, company,
            // address, E-mail row, postal code, city, country, phone. The TVA and NAF values at
            // positions 1 and 2 are not loaded here.
            if (champs.length >= 9) {
                siretValue.setText(champs[0]);
                isSiretValid(siretValue.getText());
                siretNo.setVisible(true);
                // The non-SIRET status icons are set to ok without looking at the values, since a
                // file with nine or more lines passed the checks when it was saved.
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
                adresse2Value.setText(champs[5]);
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
     * Returns the licence read from disk, or null when the licence file is absent or both reads
     * fail; on success the status fields are refreshed as a side effect.
     */
    public License checkLicense() {
        //first try to read copied license file
        File licenceFile = new File(licenseTextFileOnDisk);
        // Nothing is shown when the file is missing; the status fields keep whatever they held
        // before.
        if (licenceFile.exists()) {
            try {
                String licenseTextString = FileUtils.readFileToString(licenceFile);
                // First reads the file as an activated licence text, checked against the product
                // id.
                licenseObject = LicenseValidator.validate(licenseTextString, publicKey, productID, productEdition, productVersion, currentDate, currentVersionReleaseDate);
                updateGUIFieldsWithLicenseObject();                
                return licenseObject;                
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                //Then try to read Key file
                try {
                    // If reading the licence text throws, the key file is read and validated as a
                    // serial key instead.
                    String licenseKeyString = FileUtils.readFileToString(new File(licenseKeyFileOnDisk));
                    licenseObject = LicenseValidator.validate(licenseKeyString, publicKey, internalString, nameforValidation, companyforValidation, hardwareIDMethod);
                    updateGUIFieldsWithLicenseObject();  
                    return licenseObject;
                } catch (Exception ex1) {
                    LogToFile.log("severe", ex1.getMessage(), ex1);
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Maps licenseObject onto the status, expiry, version, e-mail and company fields and shows or
     * hides the editing panels; a null licence shows "NO LICENSE AVAILABLE" and clears the owner
     * fields.
     */
    private void updateGUIFieldsWithLicenseObject() {
        if (licenseObject != null) {
            switch (licenseObject.getValidationStatus()) {
                case LICENSE_VALID:
                    //check if there is any activation data
                    if (licenseObject.isActivationCompleted()) {
                        // A pending details object is stored through addMarque() before the global
                        // licence text below is replaced.
                        if (marqueNFC != null) {
                            addMarque(marqueNFC);
                        }
                        // The licence text is also kept in AppLocal, where initMarque(MarqueNFC)
                        // reads the e-mail and telephone.
                        AppLocal.licenseText = licenseObject.getLicenseText();
                        licenseStatusjTextField.setText("VALID - ACTIVATED");
                        licenseStatusjTextField.setForeground(Color.BLUE);
                        phoneText.setText(AppLocal.licenseText.getUserTelephone() != null ? AppLocal.licenseText.getUserTelephone() : "");
                        versionText.setText((licenseObject.getLicenseText().getLicenseValidProductEdition() == null ? "" : licenseObject.getLicenseText().getLicenseValidProductEdition()) + " " + licenseObject.getLicenseText().getLicenseValidProductVersion());
                        // A trial licence, recognised by its 30-day validity period, hides the
                        // details panel as well as the key and save controls; a full licence shows
                        // the details read-only.
                        if (licenseObject.getLicenseText().getLicenseValidityPeriod() == trialLicencePeriode) {
                            marquePanel.setVisible(false);
                            keyLicensePanel.setVisible(false);
                            enregistrerButton.setVisible(false);
                            jPanel21.setVisible(false);
                        } else {
                            keyLicensePanel.setVisible(false);
                            enregistrerButton.setVisible(false);
                            jPanel21.setVisible(false);
                            marquePanel.setVisible(true);
                            toggleMarquePanel(false);

                        }
                    } else {
                        licenseStatusjTextField.setText("VALID - NOT ACTIVATED");
                        // For a licence that still needs activation, the expiry field is reused to
                        // show how many days are left to activate.
                        licenseExpirationDatejTextField.setText("Jours restants pour l'activation: " + licenseObject.getLicenseActivationDaysRemaining(null));
                        licenseStatusjTextField.setForeground(Color.red);
                        licenseExpirationDatejTextField.setForeground(Color.red);
                    }
                    break;
                // Every other status is shown by its enum name in red.
                default: //case: LICENSE_INVALID, LICENSE_EXPIRED, INVALID_HARDWARE_ID
                    licenseStatusjTextField.setText(licenseObject.getValidationStatus().toString());
                    licenseStatusjTextField.setForeground(Color.red);
                    break;
            }
            if (licenseObject.getLicenseText() != null) {
                if (licenseObject.getLicenseText().getLicenseExpireDate() != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(licenseObject.getLicenseText().getLicenseExpireDate());
                    int year = cal.get(Calendar.YEAR);
                    // An expiry year of 4000 or later is shown as "Illimité" instead of a date;
                    // for example a licence expiring in year 9999 displays as unlimited, while one
                    // in 2030 shows the formatted date.
                    if (year < 4000) {
                        licenseExpirationDatejTextField.setText(DateUtils.SDF_FULL_DATE_TIME.format(licenseObject.getLicenseText().getLicenseExpireDate()));
                    } else {
                        licenseExpirationDatejTextField.setText("Illimité");
                    }
                    // The colour depends only on whether the expiry lies in the past: red if so,
                    // blue otherwise, even for the unlimited text.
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
     * True when the trimmed key matches one of the three built-in trial keys exactly.
     */
    private boolean isTrialLicense(String key) {
        return key.equals(trialKeyLivraison) || key.equals(trialKeyRestauration) || key.equals(trialKeyVenteDetail);
    }

    /**
     * Nothing is refreshed on activation; the form is filled when the panel is constructed.
     */
    @Override
    public void activate() {
    }

    //Open an url
    class OpenUrlAction implements MouseListener {

        @Override
        public void mouseClicked(MouseEvent e) {
            try {
                // A click anywhere on the contact label opens the vendor web site in the default
                // browser.
                open(new URI("http://vendor-site.example"));
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

        /**
         * Only clicks matter; the other mouse events take no action.
         */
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
     * Does nothing where the desktop browse API is unavailable; browser failures are logged and
     * not shown to the user.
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
     * Reports the DirtyManager flag, which loading and saving both reset to false.
     */
    @Override
    public boolean hasChanged() {
        return dirty.isDirty();
    }

    @Override
    public Component getConfigComponent() {
        return this;
    }

    @Override
    public void loadProperties(AppConfig config) {
        // The property is only stored; its value does not change the form.
        typeLicence = config.getProperty("licence.type");
        if (typeLicence != null) {
        }
        dirty.setDirty(false);

    }

    @Override
    public void saveProperties(AppConfig config) {
        // When no licence type was ever loaded, "venteDetail" is written as the default.
        if (typeLicence == null) {
            typeLicence = "venteDetail";
        }
        config.setProperty("licence.type", typeLicence);
        dirty.setDirty(false);
    }

    /**
     * Creates and lays out all form components; the field declarations at the end of the class are
     * filled here, so it must run before any listener or fill method touches them.
     */
    @SuppressWarnings("unchecked")
  private void initComponents() {

    jScrollPane1 = new JScrollPane();
    jPanel4 = new JPanel();
    jPanel5 = new JPanel();
    jPanel1 = new JPanel();
    jPanel8 = new JPanel();
    jLabel1 = new JLabel();
    licenseStatusjTextField = new JTextField();
    jPanel9 = new JPanel();
    jLabel2 = new JLabel();
    licenseExpirationDatejTextField = new JTextField();
    jPanel10 = new JPanel();
    jLabel3 = new JLabel();
    versionText = new JTextField();
    jPanel2 = new JPanel();
    jPanel3 = new JPanel();
    jLabel5 = new JLabel();
    emailjTextField = new JTextField();
    jPanel11 = new JPanel();
    jLabel6 = new JLabel();
    companyjTextField = new JTextField();
    changeInfosMarque = new JButton();
    changeProductKeyjButton = new JButton();
    progressjLabel = new JLabel();
    linkBrivevio = new JLabel();
    jPanel6 = new JPanel();
    marquePanel = new JPanel();
    jPanel12 = new JPanel();
    siretLabel = new JLabel();
    siretValue = new JTextField();
    siretNo = new JLabel();
    jPanel20 = new JPanel();
    tvaLabel = new JLabel();
    tvaValue = new JTextField();
    tvaNo = new JLabel();
    jPanel22 = new JPanel();
    codeNAFLabel1 = new JLabel();
    codeNAFValue1 = new JTextField();
    codeNAFNo1 = new JLabel();
    jPanel13 = new JPanel();
    siret4 = new JLabel();
    societeValue = new JTextField();
    societeNo = new JLabel();
    jPanel14 = new JPanel();
    email = new JLabel();
    adresse2Value = new JTextField();
    emailNo = new JLabel();
    jPanel15 = new JPanel();
    siret5 = new JLabel();
    adresse1Value = new JTextField();
    adresse2No = new JLabel();
    jPanel16 = new JPanel();
    siret11 = new JLabel();
    phoneText = new JTextField();
    phoneNo = new JLabel();
    jPanel17 = new JPanel();
    siret8 = new JLabel();
    villeValue = new JTextField();
    villeNo = new JLabel();
    jPanel18 = new JPanel();
    siret7 = new JLabel();
    codePostalValue = new JTextField();
    codePostaleNo = new JLabel();
    jPanel19 = new JPanel();
    pays = new JLabel();
    paysValue = new JTextField();
    paysNo = new JLabel();
    jPanel21 = new JPanel();
    pays1 = new JLabel();
    textRaison = new JScrollPane();
    textRaisonValue = new JTextArea();
    raison = new JLabel();
    keyLicensePanel = new JPanel();
    jLabel17 = new JLabel();
    keyText = new JTextField();
    paysNo1 = new JLabel();
    jPanel7 = new JPanel();
    enregistrerButton = new JButton();

    setMinimumSize(new Dimension(0, 0));
    setPreferredSize(new Dimension(650, 450));
    setLayout(new BorderLayout());

    jPanel4.setRequestFocusEnabled(false);
    // Alignment value 3 is FlowLayout.LEADING, so the two column panels flow from the leading edge
    // with 2-pixel gaps.
    FlowLayout flowLayout1 = new FlowLayout(3, 2, 2);
    flowLayout1.setAlignOnBaseline(true);
    jPanel4.setLayout(flowLayout1);

    jPanel5.setPreferredSize(new Dimension(600, 500));
    jPanel5.setRequestFocusEnabled(false);

    jPanel1.setBorder(BorderFactory.createTitledBorder("Informations de Licence"));
    jPanel1.setMaximumSize(new Dimension(300, 600));
    jPanel1.setMinimumSize(new Dimension(300, 600));
    jPanel1.setPreferredSize(new Dimension(560, 170));

    jPanel8.setPreferredSize(new Dimension(550, 40));

    jLabel1.setText("Statut de Licence :");
    jLabel1.setPreferredSize(new Dimension(240, 30));
    jPanel8.add(jLabel1);

    licenseStatusjTextField.setEditable(false);
    licenseStatusjTextField.setFont(new Font("Tahoma", 0, 12));
    licenseStatusjTextField.setPreferredSize(new Dimension(280, 30));
    licenseStatusjTextField.setVerifyInputWhenFocusTarget(false);
    jPanel8.add(licenseStatusjTextField);

    jPanel1.add(jPanel8);

    jPanel9.setPreferredSize(new Dimension(550, 40));

    jLabel2.setText("Date d'Expiration de Licence:");
    jLabel2.setHorizontalTextPosition(SwingConstants.LEADING);
    jLabel2.setPreferredSize(new Dimension(240, 30));
    jPanel9.add(jLabel2);

    licenseExpirationDatejTextField.setEditable(false);
    licenseExpirationDatejTextField.setFont(new Font("Tahoma", 0, 12));
    licenseExpirationDatejTextField.setPreferredSize(new Dimension(280, 30));
    licenseExpirationDatejTextField.setVerifyInputWhenFocusTarget(false);
    jPanel9.add(licenseExpirationDatejTextField);

    jPanel1.add(jPanel9);

    jPanel10.setPreferredSize(new Dimension(550, 40));

    jLabel3.setText("Version :");
    jLabel3.setPreferredSize(new Dimension(240, 30));
    jPanel10.add(jLabel3);

    versionText.setEditable(false);
    versionText.setFont(new Font("Tahoma", 0, 12));
    versionText.setPreferredSize(new Dimension(280, 30));
    versionText.setVerifyInputWhenFocusTarget(false);
    jPanel10.add(versionText);

    jPanel1.add(jPanel10);

    jPanel5.add(jPanel1);

    jPanel2.setBorder(BorderFactory.createTitledBorder("Informations de Propriétaire"));
    jPanel2.setPreferredSize(new Dimension(560, 120));

    jPanel3.setPreferredSize(new Dimension(550, 40));

    jLabel5.setText("E-mail:");
    jLabel5.setPreferredSize(new Dimension(240, 30));
    jPanel3.add(jLabel5);

    emailjTextField.setEditable(false);
    emailjTextField.setFont(new Font("Tahoma", 0, 12));
    emailjTextField.setPreferredSize(new Dimension(280, 30));
    jPanel3.add(emailjTextField);

    jPanel2.add(jPanel3);

    jPanel11.setPreferredSize(new Dimension(550, 40));

    jLabel6.setText("Société:");
    jLabel6.setPreferredSize(new Dimension(240, 30));
    jPanel11.add(jLabel6);

    companyjTextField.setEditable(false);
    companyjTextField.setFont(new Font("Tahoma", 0, 12));
    companyjTextField.setPreferredSize(new Dimension(280, 30));
    jPanel11.add(companyjTextField);

    jPanel2.add(jPanel11);

    jPanel5.add(jPanel2);

    changeInfosMarque.setText("Changer les informations de marque ");
    changeInfosMarque.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        changeInfosMarqueActionPerformed(evt);
      }
    });
    jPanel5.add(changeInfosMarque);

    changeProductKeyjButton.setText("Changer le N° de Série");
    changeProductKeyjButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        changeProductKeyjButtonActionPerformed(evt);
      }
    });
    jPanel5.add(changeProductKeyjButton);

    progressjLabel.setForeground(Color.red);
    progressjLabel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    progressjLabel.setPreferredSize(new Dimension(580, 30));
    jPanel5.add(progressjLabel);

    // The label is plain HTML text; the link inside it is not clickable on its own, and the
    // OpenUrlAction listener added by the constructors handles the click.
    linkBrivevio.setText("<html>Pour obtenir une licence ou contacter le support contactez-nous au<b><b> 0100000000 </b></b> ou <a href=\"http://vendor.example/\"><strong>support@vendor.example</strong></a></html>");
    linkBrivevio.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    linkBrivevio.setPreferredSize(new Dimension(580, 60));
    jPanel5.add(linkBrivevio);

    jPanel4.add(jPanel5);

    jPanel6.setPreferredSize(new Dimension(560, 600));
    jPanel6.setLayout(new FlowLayout(FlowLayout.LEFT));

    marquePanel.setBorder(BorderFactory.createTitledBorder("Coordonnées"));
    marquePanel.setPreferredSize(new Dimension(510, 480));

    jPanel12.setPreferredSize(new Dimension(490, 40));

    siretLabel.setFont(new Font("Tahoma", 0, 12));
    siretLabel.setText("SIRET :");
    siretLabel.setPreferredSize(new Dimension(170, 32));
    jPanel12.add(siretLabel);

    // All details fields start read-only; toggleMarquePanel(true) makes them editable when one of
    // the change buttons is pressed.
    siretValue.setEditable(false);
    siretValue.setFont(new Font("Tahoma", 0, 12));
    siretValue.setPreferredSize(new Dimension(280, 32));
    siretValue.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        siretValueActionPerformed(evt);
      }
    });
    jPanel12.add(siretValue);

    siretNo.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));
    jPanel12.add(siretNo);

    marquePanel.add(jPanel12);

    jPanel20.setPreferredSize(new Dimension(490, 40));

    tvaLabel.setFont(new Font("Tahoma", 0, 12));
    tvaLabel.setText("TVA Intra :");
    tvaLabel.setPreferredSize(new Dimension(170, 32));
    jPanel20.add(tvaLabel);

    tvaValue.setEditable(false);
    tvaValue.setFont(new Font("Tahoma", 0, 12));
    tvaValue.setPreferredSize(new Dimension(280, 32));
    tvaValue.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        tvaValueActionPerformed(evt);
      }
    });
    jPanel20.add(tvaValue);

    tvaNo.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));
    jPanel20.add(tvaNo);

    marquePanel.add(jPanel20);

    jPanel22.setPreferredSize(new Dimension(490, 40));

    codeNAFLabel1.setFont(new Font("Tahoma", 0, 12));
    codeNAFLabel1.setText("Code NAF :");
    codeNAFLabel1.setPreferredSize(new Dimension(170, 32));
    jPanel22.add(codeNAFLabel1);

    codeNAFValue1.setEditable(false);
    codeNAFValue1.setFont(new Font("Tahoma", 0, 12));
    codeNAFValue1.setPreferredSize(new Dimension(280, 32));
    codeNAFValue1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        codeNAFValue1ActionPerformed(evt);
      }
    });
    jPanel22.add(codeNAFValue1);

    codeNAFNo1.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));
    jPanel22.add(codeNAFNo1);

    marquePanel.add(jPanel22);

    jPanel13.setPreferredSize(new Dimension(490, 40));

    siret4.setFont(new Font("Tahoma", 0, 12));
    siret4.setText("Société :");
    siret4.setPreferredSize(new Dimension(170, 32));
    jPanel13.add(siret4);

    societeValue.setEditable(false);
    societeValue.setFont(new Font("Tahoma", 0, 12));
    societeValue.setPreferredSize(new Dimension(280, 32));
    jPanel13.add(societeValue);

    societeNo.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));
    jPanel13.add(societeNo);

    marquePanel.add(jPanel13);

    jPanel14.setPreferredSize(new Dimension(490, 40));

    email.setFont(new Font("Tahoma", 0, 12));
    email.setText("E-mail :");
    email.setPreferredSize(new Dimension(170, 32));
    jPanel14.add(email);

    // adresse2Value sits in the row labelled E-mail; it is the field saved as the sixth line and
    // compared against the record's e-mail.
    adresse2Value.setEditable(false);
    adresse2Value.setFont(new Font("Tahoma", 0, 12));
    adresse2Value.setPreferredSize(new Dimension(280, 32));
    jPanel14.add(adresse2Value);

    emailNo.setPreferredSize(new Dimension(20, 20));
    jPanel14.add(emailNo);

    marquePanel.add(jPanel14);

    jPanel15.setPreferredSize(new Dimension(490, 40));

    siret5.setFont(new Font("Tahoma", 0, 12));
    siret5.setText("Adresse  :");
    siret5.setPreferredSize(new Dimension(170, 32));
    jPanel15.add(siret5);

    adresse1Value.setEditable(false);
    adresse1Value.setFont(new Font("Tahoma", 0, 12));
    adresse1Value.setPreferredSize(new Dimension(280, 32));
    jPanel15.add(adresse1Value);

    // adresse2No is the status icon in the address row, next to adresse1Value, and reflects
    // whether adresse1Value is filled.
    adresse2No.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));
    jPanel15.add(adresse2No);

    marquePanel.add(jPanel15);

    jPanel16.setPreferredSize(new Dimension(490, 40));

    siret11.setFont(new Font("Tahoma", 0, 12));
    siret11.setText("Téléphone :");
    siret11.setPreferredSize(new Dimension(170, 32));
    jPanel16.add(siret11);

    phoneText.setEditable(false);
    phoneText.setFont(new Font("Tahoma", 0, 12));
    phoneText.setPreferredSize(new Dimension(280, 32));
    phoneText.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        phoneTextActionPerformed(evt);
      }
    });
    jPanel16.add(phoneText);

    phoneNo.setPreferredSize(new Dimension(20, 20));
    jPanel16.add(phoneNo);

    marquePanel.add(jPanel16);

    jPanel17.setPreferredSize(new Dimension(490, 40));

    siret8.setFont(new Font("Tahoma", 0, 12));
    siret8.setText("Ville :");
    siret8.setPreferredSize(new Dimension(170, 32));
    jPanel17.add(siret8);

    villeValue.setEditable(false);
    villeValue.setFont(new Font("Tahoma", 0, 12));
    villeValue.setPreferredSize(new Dimension(280, 32));
    villeValue.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        villeValueActionPerformed(evt);
      }
    });
    jPanel17.add(villeValue);

    villeNo.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));
    jPanel17.add(villeNo);

    marquePanel.add(jPanel17);

    jPanel18.setPreferredSize(new Dimension(490, 40));

    siret7.setFont(new Font("Tahoma", 0, 12));
    siret7.setText("Code Postal :");
    siret7.setPreferredSize(new Dimension(170, 32));
    jPanel18.add(siret7);

    codePostalValue.setEditable(false);
    codePostalValue.setFont(new Font("Tahoma", 0, 12));
    codePostalValue.setPreferredSize(new Dimension(280, 32));
    jPanel18.add(codePostalValue);

    codePostaleNo.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));
    jPanel18.add(codePostaleNo);

    marquePanel.add(jPanel18);

    jPanel19.setPreferredSize(new Dimension(490, 40));

    pays.setFont(new Font("Tahoma", 0, 12));
    pays.setText("Pays :");
    pays.setPreferredSize(new Dimension(170, 32));
    jPanel19.add(pays);

    paysValue.setEditable(false);
    paysValue.setFont(new Font("Tahoma", 0, 12));
    paysValue.setPreferredSize(new Dimension(280, 32));
    paysValue.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        paysValueActionPerformed(evt);
      }
    });
    jPanel19.add(paysValue);

    paysNo.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));
    jPanel19.add(paysNo);

    marquePanel.add(jPanel19);

    // Row holding the free-text reason; saving refuses to proceed while it is empty, and the text
    // is written into every journal entry.
    jPanel21.setPreferredSize(new Dimension(490, 40));

    pays1.setFont(new Font("Tahoma", 0, 12));
    pays1.setText("Raison de modification :");
    pays1.setPreferredSize(new Dimension(170, 32));
    jPanel21.add(pays1);

    textRaison.setPreferredSize(new Dimension(300, 40));

    textRaisonValue.setColumns(20);
    textRaisonValue.setRows(5);
    textRaisonValue.setPreferredSize(new Dimension(100, 58));
    textRaison.setViewportView(textRaisonValue);

    jPanel21.add(textRaison);

    raison.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));
    jPanel21.add(raison);

    marquePanel.add(jPanel21);

    jPanel6.add(marquePanel);

    keyLicensePanel.setBorder(BorderFactory.createTitledBorder("Information de la Licence"));
    keyLicensePanel.setPreferredSize(new Dimension(510, 70));

    jLabel17.setFont(new Font("Tahoma", 0, 12));
    jLabel17.setText("N° de série :");

    keyText.setFont(new Font("Tahoma", 0, 12));
    keyText.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        keyTextActionPerformed(evt);
      }
    });

    paysNo1.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));

    // GroupLayout keeps the serial-key field at a fixed 282 pixels while the label takes the rest
    // of the width.
    GroupLayout keyLicensePanelLayout = new GroupLayout(keyLicensePanel);
    keyLicensePanel.setLayout(keyLicensePanelLayout);
    keyLicensePanelLayout.setHorizontalGroup(
      keyLicensePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(keyLicensePanelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jLabel17, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(keyText, GroupLayout.PREFERRED_SIZE, 282, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(paysNo1)
        .addContainerGap())
    );
    keyLicensePanelLayout.setVerticalGroup(
      keyLicensePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(keyLicensePanelLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(keyLicensePanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
          .addComponent(paysNo1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
          .addGroup(keyLicensePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(keyText, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabel17)))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    jPanel6.add(keyLicensePanel);

    jPanel7.setPreferredSize(new Dimension(500, 30));

    enregistrerButton.setText("Enregistrer");
    enregistrerButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        enregistrerButtonActionPerformed(evt);
      }
    });

    GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
    jPanel7.setLayout(jPanel7Layout);
    // Flexible gaps of 207 and 208 pixels on either side keep the save button centred in its
    // 500-pixel row.
    jPanel7Layout.setHorizontalGroup(
      jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGap(0, 500, Short.MAX_VALUE)
      .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(jPanel7Layout.createSequentialGroup()
          .addGap(0, 207, Short.MAX_VALUE)
          .addComponent(enregistrerButton)
          .addGap(0, 208, Short.MAX_VALUE)))
    );
    jPanel7Layout.setVerticalGroup(
      jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGap(0, 30, Short.MAX_VALUE)
      .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(jPanel7Layout.createSequentialGroup()
          .addGap(0, 0, Short.MAX_VALUE)
          .addComponent(enregistrerButton)
          .addGap(0, 1, Short.MAX_VALUE)))
    );

    jPanel6.add(jPanel7);

    jPanel4.add(jPanel6);

    jScrollPane1.setViewportView(jPanel4);

    add(jScrollPane1, BorderLayout.CENTER);
  }

    /**
     * Opens the details for editing and also shows the serial-key panel, so the following save
     * validates and activates a new key.
     */
    private void changeProductKeyjButtonActionPerformed(ActionEvent evt) {
        marquePanel.setVisible(true);
        toggleMarquePanel(true);
        keyLicensePanel.setVisible(true);
        enregistrerButton.setVisible(true);
        jPanel21.setVisible(true);
    }

    /**
     * Turns editing of the ten details fields on or off together; the reason text area is not
     * affected.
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
        adresse2Value.setEditable(b);
        societeValue.setEditable(b);
        phoneText.setEditable(b);
    }

    /**
     * Returns true only when a non-trial key validates and its validated object already reports
     * completed activation; a null key returns false with no dialog.
     */
    private boolean validateAndActivate(String key) {
        boolean isOk = false;

        if (key != null) {
            // Trimming happens before validation and before the trial check, so surrounding spaces
            // cannot get past either.
            key = key.trim();
            //Validate the license Key
            License temporaryLicenseObject = LicenseValidator.validate(key, publicKey, internalString, nameforValidation, companyforValidation, hardwareIDMethod);
            // Trial keys are refused even when they would validate, with a message that only one
            // trial period is allowed.
            if (isTrialLicense(key)) {
                JOptionPane.showMessageDialog(this, "Vous avez le droit d'une seule période d'essai.\n Veuillez demander une licence valide !", "Operation Invalide", JOptionPane.ERROR_MESSAGE);
            } else {
                if (temporaryLicenseObject.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
                    // The new licence replaces the current one before activation, since the
                    // background activation reads licenseObject.
                    licenseObject = temporaryLicenseObject;
                    try {
                        //Save valid license key
                        FileUtils.writeStringToFile(new File(licenseKeyFileOnDisk), key);
                        //Delete existing license file/string
                        FileUtils.deleteQuietly(new File(licenseTextFileOnDisk));
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                    //Update the GUI and try to activate
                    updateGUIFieldsWithLicenseObject();

                    // Starts activation in the background; its result is applied later in done(),
                    // not awaited here.
                    activatejButtonActionPerformed(null);
                    // The activation status read here is that of the key object just validated,
                    // not the worker's result.
                    if (temporaryLicenseObject.getActivationStatus() == ActivationStatus.ACTIVATION_COMPLETED) {
                        isOk = true;
                    }
                    updateGUIFieldsWithLicenseObject();

                } //invalid key
                else {
                    // Any status other than LICENSE_VALID is shown to the user by its enum name.
                    JOptionPane.showMessageDialog(null, "Erreur de Licence: " + temporaryLicenseObject.getValidationStatus(), "Erreur de Licence", JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        return isOk;
    }

    /**
     * Activates licenseObject on a SwingWorker thread; the event argument is not used, so passing
     * null is accepted.
     */
    private void activatejButtonActionPerformed(ActionEvent evt) {
        //activate license on a different thread to keep GUI responsive
        SwingWorker<License, Void> worker = new SwingWorker<License, Void>() {

            @Override
            protected void done() {
                try {
                    License temporaryLicenseObject = get();
                    // Only completed activation replaces licenseObject and writes the licence
                    // text, which checkLicense() reads first on later runs.
                    if (temporaryLicenseObject.getActivationStatus() == ActivationStatus.ACTIVATION_COMPLETED) {
                        //activation success
                        licenseObject = temporaryLicenseObject;
                        try {

                            FileUtils.writeStringToFile(new File(licenseTextFileOnDisk), licenseObject.getLicenseString());

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        updateGUIFieldsWithLicenseObject();
                    } else {
                        //activation failed, show message
                        JOptionPane.showMessageDialog(null, "Erreur d'activation de Licence  : " + temporaryLicenseObject.getActivationStatus(), "Erreur d'Activation ", JOptionPane.ERROR_MESSAGE);
                    }
                } //Exception in the license activation
                catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

                // Whatever the outcome, the progress text is cleared and the key button
                // re-enabled.
                progressjLabel.setText("");
                changeProductKeyjButton.setEnabled(true);
            }

            @Override
            protected License doInBackground() {
                // Sends the company, the E-mail row text, the address, phone, city, postal code
                // and country from the form; the company name fills three of the slots.
                return (LicenseValidator.autoActivate(licenseObject, false, societeValue.getText(), societeValue.getText(),
                        adresse2Value.getText(), societeValue.getText(), adresse1Value.getText(), phoneText.getText(), "", villeValue.getText(),
                        codePostalValue.getText(), paysValue.getText()));
            }
        };
        worker.execute();
        //update progress label and block key change while activating
        progressjLabel.setText("Activation en cours ...");
        changeProductKeyjButton.setEnabled(false);
    }


    /**
     * These field action listeners, wired in initComponents, take no action.
     */
    private void siretValueActionPerformed(ActionEvent evt) {
    }

    private void villeValueActionPerformed(ActionEvent evt) {
    }

    private void keyTextActionPerformed(ActionEvent evt) {
    }

    /**
     * Save flow: a reason is required, then the details must pass saveMarqueNFC525(), then a shown
     * key panel must validate and activate, and only then is the record stored and success shown.
     */
    private void enregistrerButtonActionPerformed(ActionEvent evt) {
        try {
            if (textRaisonValue.getText().isEmpty()) {
                // The warning disappears after 1500 ms and nothing is saved or checked.
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de spécifier la raison de modification des informations de licence!", 1500, NPosition.CENTER);
            } else {
                boolean marqueValid = saveMarqueNFC525();
                boolean licenceValid = false;
                if (marqueValid) {
                    // Clears the cached details instance under MARQUE_NF_INSTANCE once new details
                    // are accepted.
                    BasicStorage.remove("MARQUE_NF_INSTANCE");
                    if (keyLicensePanel.isVisible()) {
                        licenceValid = validateAndActivate(keyText.getText());
                    }
                    // With the key panel hidden, the key step is skipped and the details are
                    // stored directly.
                    if (licenceValid || !keyLicensePanel.isVisible()) {
                        addMarque(marqueNFC);
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "modification réussite !", 1500, NPosition.CENTER);
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Opens the details for editing without the serial-key panel, so saving stores the details
     * without touching the licence.
     */
    private void changeInfosMarqueActionPerformed(ActionEvent evt) {
        marquePanel.setVisible(true);
        toggleMarquePanel(true);
        enregistrerButton.setVisible(true);
        jPanel21.setVisible(true);
    }

    private void phoneTextActionPerformed(ActionEvent evt) {
    }

    private void tvaValueActionPerformed(ActionEvent evt) {
    }

    private void paysValueActionPerformed(ActionEvent evt) {
    }

    private void codeNAFValue1ActionPerformed(ActionEvent evt) {
    }

    /**
     * Overwrites the details file with the given text.
     */
    private void saveMarqueOnDisk(String build) throws IOException {
        FileUtils.writeStringToFile(new File(MarqueFileOnDisk), build);
    }

    /**
     * Compares the given details with the stored record, writes one journal event per changed
     * field with the reason, then stores the record and synchronises client information when
     * anything changed.
     */
    public void addMarque(MarqueNFC marqueNFC) {

        try {
            MarqueNFC oldMarqueInfo = m_dlSales.getMarqueNF();
            // Local flag for this call only; it shadows the panel's DirtyManager field, which
            // stays unchanged.
            boolean dirty = false;
            if (oldMarqueInfo != null) {
                // Unlike the other fields, the old SIRET is compared without a null check.
                if (!oldMarqueInfo.getSiret().equals(marqueNFC.getSiret())) {
                    dirty = true;
                    // Each event carries code 300, the current user id, a description and a detail
                    // of the form "old=>new pour cause de( reason )"; commas in the values and
                    // reason are replaced by hyphens before writing.
                    Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Modification du numéro de SIRET: " + this.textRaisonValue.getText().replace(",", "-"), new Date().getTime(), (oldMarqueInfo.getSiret() + "=>" + this.marqueNFC.getSiret()).replace(",", "-") + " pour cause de( " + this.textRaisonValue.getText().replace(",", "-") + ")"));
                }
                // The comparisons use the parameter while the old=>new text uses the marqueNFC
                // field; enregistrerButtonActionPerformed() passes the field itself, so both agree
                // there.
                if (oldMarqueInfo.getCompany() != null && !oldMarqueInfo.getCompany().equals(marqueNFC.getCompany())) {
                    dirty = true;
                    Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Modification de la  raison sociale: ", new Date().getTime(), (oldMarqueInfo.getCompany() + "=>" + this.marqueNFC.getCompany()).replace(",", "-") + " pour cause de( " + this.textRaisonValue.getText().replace(",", "-") + ")"));
                }
                if (oldMarqueInfo.getZipCode() != null && !oldMarqueInfo.getZipCode().equals(marqueNFC.getZipCode())) {
                    dirty = true;
                    Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Modification du code postale du POS: " + this.textRaisonValue.getText().replace(",", "-"), new Date().getTime(), (oldMarqueInfo.getZipCode() + "=>" + this.marqueNFC.getZipCode()).replace(",", "-") + " pour cause de( " + this.textRaisonValue.getText().replace(",", "-") + ")"));
                }
                if (oldMarqueInfo.getAdresse1() != null && !oldMarqueInfo.getAdresse1().equals(marqueNFC.getAdresse1())) {
                    dirty = true;
                    Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Modification de l'adresse du POS: " + this.textRaisonValue.getText().replace(",", "-"), new Date().getTime(), (oldMarqueInfo.getAdresse1() + "=>" + this.marqueNFC.getAdresse1()).replace(",", "-") + " pour cause de( " + this.textRaisonValue.getText().replace(",", "-") + ")"));

                }
                if (oldMarqueInfo.getEmail() != null && !oldMarqueInfo.getEmail().equals(marqueNFC.getEmail())) {
                    dirty = true;
                    Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Modification de l'adresse Email du POS: " + this.textRaisonValue.getText().replace(",", "-"), new Date().getTime(), (oldMarqueInfo.getEmail() + "=>" + this.marqueNFC.getEmail()).replace(",", "-") + " pour cause de( " + this.textRaisonValue.getText().replace(",", "-") + ")"));
                }
                if (oldMarqueInfo.getCity() != null && !oldMarqueInfo.getCity().equals(marqueNFC.getCity())) {
                    dirty = true;
                    Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Modification de la ville du POS: " + this.textRaisonValue.getText().replace(",", "-"), new Date().getTime(), (oldMarqueInfo.getCity() + "=>" + this.marqueNFC.getCity()).replace(",", "-") + " pour cause de( " + this.textRaisonValue.getText().replace(",", "-") + ")"));
                }
                if (oldMarqueInfo.getCodeNAF() != null && !oldMarqueInfo.getCodeNAF().equals(marqueNFC.getCodeNAF())) {
                    dirty = true;
                    Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Modification du Code NAF du POS: " + this.textRaisonValue.getText().replace(",", "-"), new Date().getTime(), (oldMarqueInfo.getCodeNAF() + "=>" + this.marqueNFC.getCodeNAF()).replace(",", "-") + " pour cause de( " + this.textRaisonValue.getText().replace(",", "-") + ")"));
                }
                if (oldMarqueInfo.getCountry() != null && !oldMarqueInfo.getCountry().equals(marqueNFC.getCountry())) {
                    dirty = true;
                    Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Modification du Pays du POS: " + this.textRaisonValue.getText().replace(",", "-"), new Date().getTime(), (oldMarqueInfo.getCountry() + "=>" + this.marqueNFC.getCountry()).replace(",", "-") + " pour cause de( " + this.textRaisonValue.getText().replace(",", "-") + ")"));
                }
                if (oldMarqueInfo.getIntraTVA() != null && !oldMarqueInfo.getIntraTVA().equals(marqueNFC.getIntraTVA())) {
                    dirty = true;
                    Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Modification du TVA Intra du POS: " + this.textRaisonValue.getText().replace(",", "-"), new Date().getTime(), (oldMarqueInfo.getIntraTVA() + "=>" + this.marqueNFC.getIntraTVA()).replace(",", "-") + " pour cause de( " + this.textRaisonValue.getText().replace(",", "-") + ")"));
                }
                // Besides a changed number, adding a non-blank telephone where the record had none
                // is also journaled.
                if (oldMarqueInfo.getTel() != null && !oldMarqueInfo.getTel().equals(marqueNFC.getTel())) {
                    dirty = true;
                    Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Modification du N° de Téléphone du POS: " + this.textRaisonValue.getText().replace(",", "-"), new Date().getTime(), (oldMarqueInfo.getTel() + "=>" + this.marqueNFC.getTel()).replace(",", "-") + " pour cause de( " + this.textRaisonValue.getText().replace(",", "-") + ")"));
                } else if (oldMarqueInfo.getTel() == null && marqueNFC.getTel() != null && !marqueNFC.getTel().trim().isEmpty()) {
                    dirty = true;
                    Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Modification du N° de Téléphone du POS: " + this.textRaisonValue.getText().replace(",", "-"), new Date().getTime(), (this.marqueNFC.getTel()).replace(",", "-") + " pour cause de( " + this.textRaisonValue.getText().replace(",", "-") + ")"));
                }
            } else {
                // With no stored record, one initialisation event naming the SIRET is written and
                // the record is always saved.
                dirty = true;
                Journal.writeToJET(new Event(300, "Modification des Paramètres", AppLocal.user.getId(), "Initialisation des coordonnées du POS: " + this.textRaisonValue.getText().replace(",", "-"), new Date().getTime(), "SIRET : " + marqueNFC.getSiret() + " pour cause de( " + this.textRaisonValue.getText().replace(",", "-") + ")"));
            }
            if (dirty) {
                ClientService clientService = new ClientService();
                try {
                    // The new record is stored first, then the details returned by
                    // MarqueNFC.fetchOrStore are sent to ClientService; a BasicException from
                    // either is logged and the call carries on.
                    m_dlSales.addMarqueNF(marqueNFC);
                    clientService.synchronizeClientInfos(MarqueNFC.fetchOrStore(m_dlSales));
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);

                }

            }
            // Clears the global details reference whether or not anything changed, unless an
            // exception ended the method earlier.
            AppLocal.marqueNFC = null;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Whole-number check through Long.parseLong, which holds any 14-digit SIRET; a parse failure
     * is logged at severe level and gives false.
     */
    private boolean isNumber(String aString) {
        try {
            Long.parseLong(aString);
            return true;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Sets the SIRET status icon and returns false only for an empty value; a value that is not 14
     * digits gets the warning icon but still counts as valid, e.g. "12345" returns true.
     */
    private boolean isSiretValid(String siret) {
        if (siret.isEmpty()) {
            siretNo.setIcon(no);
            return false;
        } else {
            if (siret.length() == 14 && isNumber(siret)) {
                siretNo.setIcon(ok);
                return true;
            } else {
                siretNo.setIcon(warning);
                return true;
            }
        }
    }

    /**
     * Checks the details fields, updates every status icon and, when all required values are
     * present, builds marqueNFC and writes the ten-line file; otherwise it shows an error and
     * returns false.
     */
    private boolean saveMarqueNFC525() throws IOException {

        // Values are joined with newlines in the order initMarque() reads them back; the telephone
        // is last and has no trailing newline.
        StringBuilder builder = new StringBuilder();
        String siretValueString = siretValue.getText();
        builder.append(siretValueString);
        builder.append("\n");
        String tvaIntraString = tvaValue.getText();
        builder.append(tvaIntraString);
        builder.append("\n");
        String codeNafString = codeNAFValue1.getText();
        builder.append(codeNafString);
        builder.append("\n");
        String societeString = societeValue.getText();
        builder.append(societeString);
        builder.append("\n");

        String adresse1String = adresse1Value.getText();
        builder.append(adresse1String);
        builder.append("\n");
        String adresse2String = adresse2Value.getText();
        builder.append(adresse2String);
        builder.append("\n");
        String codePostaleString = codePostalValue.getText();
        builder.append(codePostaleString);
        builder.append("\n");
        String villeString = villeValue.getText();
        builder.append(villeString);
        builder.append("\n");
        String paysString = paysValue.getText();
        builder.append(paysString);
        builder.append("\n");
        String telString = phoneText.getText();
        builder.append(telString);

        // Every check runs even after one fails, so each status icon reflects its field; the
        // E-mail row and telephone are not required.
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

        // An empty SIRET fails here; a malformed one only changes the icon.
        if (!isSiretValid(siretValueString)) {
            validateMarque = false;
        }
        siretNo.setVisible(true);

        if (validateMarque) {
            // Only details that pass every check become the marqueNFC object later given to
            // addMarque().
            marqueNFC = new MarqueNFC(siretValueString, tvaIntraString, codeNafString, societeString, adresse1String, adresse2String, codePostaleString, villeString, paysString, telString);
            saveMarqueOnDisk(builder.toString());
        } else {
            JOptionPane.showMessageDialog(this, "Attention certains paramètres sont mnquants pour la marque NFC525", "Erreurs dans la marque", JOptionPane.ERROR_MESSAGE);
        }
        return validateMarque;

    }

    /**
     * Fills the form from a stored record; the TVA and NAF icons follow whether those values are
     * empty, while the others are set to ok without checks.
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
            // The E-mail row and telephone come from the licence text in AppLocal, not from the
            // record, so a licence must have been loaded beforehand.
            adresse2Value.setText(AppLocal.licenseText.getUserEMail());
            codePostalValue.setText(marqueNFC.getZipCode());
            villeValue.setText(marqueNFC.getCity());
            paysValue.setText(marqueNFC.getCountry());
            phoneText.setText(AppLocal.licenseText.getUserTelephone());
        }

    }

    /**
     * Exposes the edit button so code holding the panel can show or hide it.
     */
    public JButton getChangeInfosMarque() {
        return changeInfosMarque;
    }

  /**
   * Components created and laid out by initComponents().
   */
  private JTextField adresse1Value;
  private JLabel adresse2No;
  private JTextField adresse2Value;
  private JButton changeInfosMarque;
  private JButton changeProductKeyjButton;
  private JLabel codeNAFLabel1;
  private JLabel codeNAFNo1;
  private JTextField codeNAFValue1;
  private JTextField codePostalValue;
  private JLabel codePostaleNo;
  private JTextField companyjTextField;
  private JLabel email;
  private JLabel emailNo;
  private JTextField emailjTextField;
  private JButton enregistrerButton;
  private JLabel jLabel1;
  private JLabel jLabel17;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel5;
  private JLabel jLabel6;
  private JPanel jPanel1;
  private JPanel jPanel10;
  private JPanel jPanel11;
  private JPanel jPanel12;
  private JPanel jPanel13;
  private JPanel jPanel14;
  private JPanel jPanel15;
  private JPanel jPanel16;
  private JPanel jPanel17;
  private JPanel jPanel18;
  private JPanel jPanel19;
  private JPanel jPanel2;
  private JPanel jPanel20;
  private JPanel jPanel21;
  private JPanel jPanel22;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JPanel jPanel5;
  private JPanel jPanel6;
  private JPanel jPanel7;
  private JPanel jPanel8;
  private JPanel jPanel9;
  private JScrollPane jScrollPane1;
  private JPanel keyLicensePanel;
  private JTextField keyText;
  private JTextField licenseExpirationDatejTextField;
  private JTextField licenseStatusjTextField;
  private JLabel linkBrivevio;
  private JPanel marquePanel;
  private JLabel pays;
  private JLabel pays1;
  private JLabel paysNo;
  private JLabel paysNo1;
  private JTextField paysValue;
  private JLabel phoneNo;
  private JTextField phoneText;
  private JLabel progressjLabel;
  private JLabel raison;
  private JLabel siret11;
  private JLabel siret4;
  private JLabel siret5;
  private JLabel siret7;
  private JLabel siret8;
  private JLabel siretLabel;
  private JLabel siretNo;
  private JTextField siretValue;
  private JLabel societeNo;
  private JTextField societeValue;
  private JScrollPane textRaison;
  private JTextArea textRaisonValue;
  private JLabel tvaLabel;
  private JLabel tvaNo;
  private JTextField tvaValue;
  private JTextField versionText;
  private JLabel villeNo;
  private JTextField villeValue;
}
