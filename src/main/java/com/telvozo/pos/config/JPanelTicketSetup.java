/*
 * Provides a Swing settings panel for receipt printing: the right-hand column edits the phone,
 * header, footer, three site names with their descriptions, and a receipt logo, while the
 * left-hand column shows a mock receipt that previews those values. The constructor that takes a
 * DataLogicSales fills the mock receipt's company block from the MarqueNFC record, and key
 * listeners copy typed text into the preview labels as the user types. loadProperties copies
 * AppConfig keys into the fields and saveProperties writes the fields back to the same keys. The
 * logo goes through the image_ticket field, which the load, add, delete and save paths all share:
 * addImage copies the chosen file under the user's home directory, loadImage scales it into the
 * preview, and saveProperties stores only its file name.
 */
package com.telvozo.pos.config;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.commons.io.FileUtils;

/**
 * Implements PanelConfig, so the host calls loadProperties to fill the form, asks hasChanged, and
 * calls saveProperties to write AppConfig back.
 */
public class JPanelTicketSetup extends JPanel implements PanelConfig {
    /**
     * Holds the unsaved-changes state that hasChanged reports; loadProperties and saveProperties
     * both reset it to false as their last step.
     */
    private DirtyManager dirty = new DirtyManager();
    /**
     * Static, so every instance shares it; JFileChooser takes it as the starting directory, and
     * while it is null the chooser opens in its default directory.
     */
    private static File m_fCurrentDirectory = null;
    private String receipt = "1";
    private Integer x = 0;
    private Integer ps = 0;
    private DataLogicSales dlSales;
    /**
     * Company identity record read once in the data-backed constructor; it only feeds the preview
     * labels and is not written back by saveProperties.
     */
    private MarqueNFC marqueNF;
    /**
     * Logo file name only, such as "pic_ticket.png", resolved against <user home>/images/logos by
     * loadImage; null or empty means no logo, and null is saved as "".
     */
    private String image_ticket;
    /**
     * Wrapping text in <html><pre> makes the JLabel render it as HTML, and pre keeps the line
     * breaks and spacing of the multi-line header and footer in the preview.
     */
    String htmlpre = "<html><pre>";
    String htmlpreEnd = "</pre></html>";

    //1Mo
    private int MAX_SIZE_FILE = 1048576;

    /**
     * Creates new form Ticket setup
     */
    public JPanelTicketSetup(DataLogicSales dlSales) {
        // Must run first, because it creates every label and text field that the rest of the
        // constructor writes to or attaches listeners to.
        initComponents();
        this.dlSales = dlSales;
        
        // If the company record cannot be read, the exception is logged and the company labels
        // stay empty, but the panel is still built and the listeners below are still attached.
        try {
            marqueNF = dlSales.getMarqueNF();
            // A null record leaves all six company labels blank rather than filling them with
            // "null" text.
            if (null != marqueNF) {
                jCompany.setText(marqueNF.getCompany());
                jAdresse.setText(marqueNF.getAdresse1());
                // Zip code and city share one line with a single space between them, so zip
                // "12345" and city "Town" show as "12345 Town".
                jZC.setText(marqueNF.getZipCode() + " " + marqueNF.getCity());
                jSiret.setText("Siret : " + marqueNF.getSiret());
                jTVA.setText("TVA INTRA : " + marqueNF.getIntraTVA());
                jNAF.setText("Code NAF : " + marqueNF.getCodeNAF());
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        // set labels property
        jTextFooter.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                char c = e.getKeyChar();

                // Rebuilds the whole footer preview each time rather than appending, so deleted
                // text also leaves the preview once the next key arrives.
                jLabelFooter.setText(htmlpre
                        + jTextFooter.getText() + c + htmlpreEnd);
            }

        });

        // Copies the phone field into the preview with a "Tel : " prefix, using the field text as
        // it stands when the key is pressed.
        jTextPhone.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                char c = e.getKeyChar();
                jLabelPhone.setText("Tel : " + jTextPhone.getText());
            }
        });

        // The header preview uses keyTyped, which fires once per character produced, and appends
        // that character to the current field text inside the HTML pre wrapper.
        jTextHeader.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();

                jLabelHeader.setText(htmlpre
                        + jTextHeader.getText() + c + htmlpreEnd);
            }
        });

        // A second footer listener using keyTyped; on a character key it writes the same format as
        // the keyPressed listener, so the label ends with the text plus the typed character.
        jTextFooter.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();

                jLabelFooter.setText(htmlpre
                        + jTextFooter.getText() + c + htmlpreEnd);
            }

        });
    }

    /**
     * Builds the form without company data and attaches only the footer preview listener, so with
     * this constructor the header and phone previews change only when loadProperties runs.
     */
    public JPanelTicketSetup() {
        initComponents();
        // set labels property
        jTextFooter.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();

                jLabelFooter.setText(htmlpre
                        + jTextFooter.getText() + c + htmlpreEnd);
            }

        });
    }

    /**
     * Reports the DirtyManager state, which has just been cleared after any loadProperties or
     * saveProperties call.
     */
    @Override
    public boolean hasChanged() {
        return dirty.isDirty();
    }

    @Override
    public Component getConfigComponent() {
        return this;
    }

    /**
     * Fills the form from AppConfig, picks which image sub-panel to show, and then clears the
     * dirty flag so that values set by code do not count as user edits.
     */
    @Override
    public void loadProperties(AppConfig config) {
        // load footer and header
        if (config.getProperty("footer.restaurant") != null) {
            jTextFooter.setText(config.getProperty("footer.restaurant"));
            // The preview gets the raw text without the HTML pre wrapper that the key listeners
            // add, so it appears as a plain label until the next keystroke rewraps it.
            jLabelFooter.setText(jTextFooter.getText());
            // If phone.restaurant is missing, setText(null) on a Swing text component clears the
            // field instead of failing.
            jTextPhone.setText(config.getProperty("phone.restaurant"));
            jLabelPhone.setText(jTextPhone.getText());
        }
        if (config.getProperty("header.restaurant") != null) {
            jTextHeader.setText(config.getProperty("header.restaurant"));
            jLabelHeader.setText(jTextHeader.getText());
        }

        /////////// check if image exists ////////////
        image_ticket = config.getProperty("pic.ticket");

        // A stored name leads to loadImage, which shows the existing-image panel if the file
        // loads, or the add panel if the file is gone; a null or empty name goes straight to the
        // add panel.
        if (image_ticket != null && !image_ticket.isEmpty()) {
            try {
                loadImage();
            } catch (Exception ex) {
                // A read failure is only logged, and the image area keeps the layout it had
                // before, which on first load is the one initComponents built.
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            loadPanelAdd();
        }

        // A missing site or description key passes null to setText, which clears that field.
        jTextSite1.setText(config.getProperty("ticket.site1"));
        jTextSite2.setText(config.getProperty("ticket.site2"));
        jTextSite3.setText(config.getProperty("ticket.site3"));
        jTextDescriptionsSite1.setText(config.getProperty("description.ticket.site1"));
        jTextDescriptionsSite2.setText(config.getProperty("description.ticket.site2"));
        jTextDescriptionsSite3.setText(config.getProperty("description.ticket.site3"));

        // Clearing here, after every setText above, makes hasChanged report false right after
        // loading.
        dirty.setDirty(false);
    }

    @Override
    public void saveProperties(AppConfig config) {
        // Every key is written on every save, whatever has changed, and an empty field is stored
        // as an empty string.
        config.setProperty("header.restaurant", jTextHeader.getText());
        config.setProperty("footer.restaurant", jTextFooter.getText());
        config.setProperty("phone.restaurant", jTextPhone.getText());

        // After a delete, image_ticket is null; storing "" lets loadProperties treat it as no
        // image and show the add panel.
        if (image_ticket == null) {
            image_ticket = "";
        }
        config.setProperty("pic.ticket", image_ticket);

        config.setProperty("ticket.site1", jTextSite1.getText());
        config.setProperty("ticket.site2", jTextSite2.getText());
        config.setProperty("ticket.site3", jTextSite3.getText());

        config.setProperty("description.ticket.site1", jTextDescriptionsSite1.getText());
        config.setProperty("description.ticket.site2", jTextDescriptionsSite2.getText());
        config.setProperty("description.ticket.site3", jTextDescriptionsSite3.getText());

        dirty.setDirty(false);
    }

    /**
     * Lets the user pick a picture, copies it into the logos directory under a fixed name, records
     * that name in image_ticket, and refreshes the preview; cancelling the dialog changes nothing.
     */
    private void addImage() {
        JFileChooser fc = new JFileChooser(m_fCurrentDirectory);
        // Adds the picture filter and keeps "all files", so the user can still pick any file; a
        // file that ImageIO cannot read is copied but never shown.
        fc.addChoosableFileFilter(FilerUtils.PICTURE_FILE_FILTER);
        fc.setAcceptAllFileFilterUsed(true);

        // Only APPROVE_OPTION goes on; cancel or close leaves image_ticket, the file on disk and
        // the panels as they were.
        if (fc.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {
            try {
                String path = fc.getSelectedFile().getAbsolutePath().toString();
                String name = fc.getSelectedFile().getName();
                // Takes the text after the last dot, so "logo.png" gives "png"; for a name with no
                // dot, lastIndexOf gives -1, the +1 makes it 0, and the whole name becomes the
                // extension, so "logo" gives "pic_ticket.logo".
                String ext = name.substring(name.lastIndexOf(".") + 1);

                if (path != null) {
                    // Logos live under the user's home directory in images/logos, the same place
                    // loadImage reads from.
                    File directory = new File(new File(SystemUtils.SYS_USER_HOME), "images/logos");

                    //create directory if not exist
                    FileUtils.forceMkdir(directory);

                    String url = directory.getPath();

                    // The name is always pic_ticket plus the extension, so a new pick with the
                    // same extension overwrites the old logo, and one with a different extension
                    // leaves the old file beside it.
                    File dest = new File(url + "/pic_ticket." + ext);
                    if (!dest.exists()) {
                        dest.createNewFile();
                    }
                    // Copies the file's contents over the destination, replacing anything already
                    // there.
                    FileUtils.copyFile(new File(path), dest);

                    // set image_ticket
                    image_ticket = "pic_ticket." + ext;

                    // load image
                    loadImage();
                }
            } catch (Exception ex) {
                // Any failure in the directory, copy or load step is logged and not shown to the
                // user; if loadImage failed, image_ticket already names the new file.
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Resolves image_ticket against the logos directory, shows the scaled image in the
     * existing-image panel, or falls back to the add panel if the file does not exist.
     */
    private void loadImage() throws IOException {
        File image = new File(new File(SystemUtils.SYS_USER_HOME), "images/logos/" + image_ticket);

        // When the file is missing, image_ticket is left unchanged, so a later save writes the
        // same name back.
        if (image.exists()) {

            // ImageIO.read returns null when no installed reader handles the file; in that case
            // neither panel is swapped and the image area stays as it was.
            Image img = ImageIO.read(image);
            if (img != null) {
                // Scales to a fixed 400 by 110 whatever the source proportions: an 800 by 220
                // image keeps its shape at half size, while a 400 by 400 image is squashed to a
                // quarter of its height.
                Image newImg = img.getScaledInstance(400, 110, java.awt.Image.SCALE_SMOOTH);
                ImageIcon newImc = new ImageIcon(newImg);

                jLabelImage.setIcon(newImc);
                // jPanelImage holds just one of its two sub-panels at a time, so the children are
                // cleared before the chosen one is added.
                jPanelImage.removeAll();
                jPanelImage.add(jPanelExistImage);
                jPanelAddImage.setVisible(false);
                jPanelExistImage.setVisible(true);
                // revalidate and repaint are needed after changing the children of a container on
                // screen, or the old sub-panel stays drawn.
                jPanelImage.revalidate();
                jPanelImage.repaint();
            }
        } else {
            // reset panelAddImage
            loadPanelAdd();
        }
    }

    /**
     * Shows the add-image sub-panel in place of the existing-image one, using the same remove,
     * add, revalidate and repaint steps as loadImage.
     */
    private void loadPanelAdd() {
        jPanelImage.removeAll();
        jPanelImage.add(jPanelAddImage);
        jPanelAddImage.setVisible(true);
        jPanelExistImage.setVisible(false);
        jPanelImage.revalidate();
        jPanelImage.repaint();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jTextField2 = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel4 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabelFooter = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabeldate = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        jPanelHeader = new javax.swing.JPanel();
        HedarWithoutImage = new javax.swing.JPanel();
        jCompany = new javax.swing.JLabel();
        jAdresse = new javax.swing.JLabel();
        jZC = new javax.swing.JLabel();
        jSiret = new javax.swing.JLabel();
        jTVA = new javax.swing.JLabel();
        jNAF = new javax.swing.JLabel();
        jLabelPhone = new javax.swing.JLabel();
        jLabelHeader = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jPanelPhone = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTextPhone = new javax.swing.JTextField();
        jPanelHeaderText = new javax.swing.JPanel();
        headerLabel = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        jTextHeader = new javax.swing.JTextArea();
        jPanelFooter = new javax.swing.JPanel();
        footerLabel = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextFooter = new javax.swing.JTextArea();
        jPanelSite1 = new javax.swing.JPanel();
        labelSite1 = new javax.swing.JLabel();
        jTextSite1 = new javax.swing.JTextField();
        labelDescriptionSite1 = new javax.swing.JLabel();
        jScrollDescriptionSite1 = new javax.swing.JScrollPane();
        jTextDescriptionsSite1 = new javax.swing.JTextArea();
        jPanelSite2 = new javax.swing.JPanel();
        labelSite2 = new javax.swing.JLabel();
        jTextSite2 = new javax.swing.JTextField();
        labelDescriptionSite2 = new javax.swing.JLabel();
        jScrollDescriptionSite2 = new javax.swing.JScrollPane();
        jTextDescriptionsSite2 = new javax.swing.JTextArea();
        jPanelSite3 = new javax.swing.JPanel();
        labelSite3 = new javax.swing.JLabel();
        jTextSite3 = new javax.swing.JTextField();
        labelDescriptionSite3 = new javax.swing.JLabel();
        jScrollDescriptionSite3 = new javax.swing.JScrollPane();
        jTextDescriptionsSite3 = new javax.swing.JTextArea();
        jPanelImage = new javax.swing.JPanel();
        jPanelAddImage = new javax.swing.JPanel();
        jPanel11 = new javax.swing.JPanel();
        btnAddImage = new javax.swing.JButton();
        jPanelExistImage = new javax.swing.JPanel();
        jLabelImage = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        btnUpdateImage = new javax.swing.JButton();
        btnDeleteImage = new javax.swing.JButton();

        jTextField2.setText("jTextField2");

        setPreferredSize(new java.awt.Dimension(700, 500));
        setLayout(new java.awt.BorderLayout());

        jPanel4.setPreferredSize(new java.awt.Dimension(960, 340));
        jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jPanel2.setPreferredSize(new java.awt.Dimension(300, 600));
        // AbsoluteLayout places each child at fixed x, y, width and height; a width or height of
        // -1 uses the child's preferred size.
        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelFooter.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabelFooter.setHorizontalAlignment(SwingConstants.CENTER);
        // The footer preview sits at y 430, below the sample order lines and totals, and uses the
        // full 250-pixel width so centred text lines up with the receipt.
        jPanel2.add(jLabelFooter, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 430, 250, 30));

        jLabel5.setText("---------------------------------------------------------------");
        jPanel2.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 340, 260, 10));

        jLabel6.setText("Commande 1");
        jPanel2.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 260, -1, -1));

        // The date label is placed but given no text here; nothing in this panel sets it.
        jPanel2.add(jLabeldate, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 220, 150, 20));

        jLabel7.setText("---------------------------------------------------------------");
        jPanel2.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 250, 260, 10));

        jLabel8.setText("QTE  DESIGNATION                        PRIX    TOTAL");
        jPanel2.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 300, 260, -1));

        jLabel9.setText("2       article                                          10        20");
        jPanel2.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 320, 250, -1));

        jLabel10.setText("---------------------------------------------------------------");
        jPanel2.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 280, 260, 10));

        jLabel11.setText("TVA  10% : 2 €");
        jPanel2.add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 380, 90, -1));

        jLabel12.setText("Total  HT  : 18 €");
        jPanel2.add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 360, 100, -1));

        jLabel13.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel13.setText("NET A PAYER : 20 €");
        jPanel2.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 400, 120, -1));

        jPanelHeader.setBackground(new java.awt.Color(255, 255, 255));
        jPanelHeader.setLayout(new java.awt.BorderLayout());

        HedarWithoutImage.setBackground(new java.awt.Color(255, 255, 255));
        HedarWithoutImage.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jCompany.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jCompany.setHorizontalAlignment(SwingConstants.CENTER);
        HedarWithoutImage.add(jCompany, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 10, 150, 20));

        jAdresse.setHorizontalAlignment(SwingConstants.CENTER);
        HedarWithoutImage.add(jAdresse, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 40, 150, 20));

        jZC.setHorizontalAlignment(SwingConstants.CENTER);
        HedarWithoutImage.add(jZC, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 70, 150, 20));

        jSiret.setHorizontalAlignment(SwingConstants.CENTER);
        HedarWithoutImage.add(jSiret, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 100, 150, 20));

        jTVA.setHorizontalAlignment(SwingConstants.CENTER);
        HedarWithoutImage.add(jTVA, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 130, 150, 20));

        jNAF.setHorizontalAlignment(SwingConstants.CENTER);
        HedarWithoutImage.add(jNAF, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 160, 150, 20));

        jLabelPhone.setHorizontalAlignment(SwingConstants.CENTER);
        HedarWithoutImage.add(jLabelPhone, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 190, 150, 20));

        jLabelHeader.setHorizontalAlignment(SwingConstants.CENTER);
        // The header preview is 50 pixels high to leave room for several lines of the pre-wrapped
        // header text.
        HedarWithoutImage.add(jLabelHeader, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, 250, 50));

        jPanelHeader.add(HedarWithoutImage, java.awt.BorderLayout.CENTER);

        // The company block, phone and header previews are grouped in one 270 by 230 area at the
        // top of the mock receipt.
        jPanel2.add(jPanelHeader, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 270, 230));

        jPanel4.add(jPanel2);

        jPanel3.setPreferredSize(new java.awt.Dimension(650, 600));

        jPanelPhone.setPreferredSize(new java.awt.Dimension(600, 40));
        jPanelPhone.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel1.setText("Telephone");
        jLabel1.setPreferredSize(new java.awt.Dimension(230, 30));
        jPanelPhone.add(jLabel1);

        jTextPhone.setPreferredSize(new java.awt.Dimension(350, 30));
        jPanelPhone.add(jTextPhone);

        jPanel3.add(jPanelPhone);

        jPanelHeaderText.setPreferredSize(new java.awt.Dimension(600, 45));
        jPanelHeaderText.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        headerLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        this.headerLabel.setText("Entête de ticket"); // NOI18N
        headerLabel.setPreferredSize(new java.awt.Dimension(230, 30));
        jPanelHeaderText.add(headerLabel);

        jScrollPane3.setPreferredSize(new java.awt.Dimension(350, 40));

        jTextHeader.setColumns(20);
        jTextHeader.setRows(5);
        jScrollPane3.setViewportView(jTextHeader);

        jPanelHeaderText.add(jScrollPane3);

        jPanel3.add(jPanelHeaderText);

        jPanelFooter.setPreferredSize(new java.awt.Dimension(600, 45));
        jPanelFooter.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        footerLabel.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        footerLabel.setText("Pied de ticket");
        footerLabel.setPreferredSize(new java.awt.Dimension(230, 30));
        jPanelFooter.add(footerLabel);

        jScrollPane2.setPreferredSize(new java.awt.Dimension(350, 40));

        jTextFooter.setColumns(20);
        jTextFooter.setRows(5);
        jScrollPane2.setViewportView(jTextFooter);

        jPanelFooter.add(jScrollPane2);

        jPanel3.add(jPanelFooter);

        jPanelSite1.setPreferredSize(new java.awt.Dimension(600, 80));
        jPanelSite1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labelSite1.setFont(new java.awt.Font("Tahoma", 1, 12));
        labelSite1.setText("Site 1");
        labelSite1.setPreferredSize(new java.awt.Dimension(230, 30));
        jPanelSite1.add(labelSite1);

        jTextSite1.setPreferredSize(new java.awt.Dimension(350, 30));
        jPanelSite1.add(jTextSite1);

        labelDescriptionSite1.setFont(new java.awt.Font("Tahoma", 1, 12));
        labelDescriptionSite1.setText("Description");
        labelDescriptionSite1.setPreferredSize(new java.awt.Dimension(230, 30));
        jPanelSite1.add(labelDescriptionSite1);

        jScrollDescriptionSite1.setPreferredSize(new java.awt.Dimension(350, 40));

        jTextDescriptionsSite1.setColumns(20);
        jTextDescriptionsSite1.setRows(5);
        jScrollDescriptionSite1.setViewportView(jTextDescriptionsSite1);

        jPanelSite1.add(jScrollDescriptionSite1);

        jPanel3.add(jPanelSite1);

        jPanelSite2.setPreferredSize(new java.awt.Dimension(600, 80));
        jPanelSite2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labelSite2.setFont(new java.awt.Font("Tahoma", 1, 12));
        labelSite2.setText("Site 2");
        labelSite2.setPreferredSize(new java.awt.Dimension(230, 30));
        jPanelSite2.add(labelSite2);

        jTextSite2.setPreferredSize(new java.awt.Dimension(350, 30));
        jPanelSite2.add(jTextSite2);

        labelDescriptionSite2.setFont(new java.awt.Font("Tahoma", 1, 12));
        labelDescriptionSite2.setText("Description");
        labelDescriptionSite2.setPreferredSize(new java.awt.Dimension(230, 30));
        jPanelSite2.add(labelDescriptionSite2);

        jScrollDescriptionSite2.setPreferredSize(new java.awt.Dimension(350, 40));

        jTextDescriptionsSite2.setColumns(20);
        jTextDescriptionsSite2.setRows(5);
        jScrollDescriptionSite2.setViewportView(jTextDescriptionsSite2);

        jPanelSite2.add(jScrollDescriptionSite2);

        jPanel3.add(jPanelSite2);

        jPanelSite3.setPreferredSize(new java.awt.Dimension(600, 80));
        jPanelSite3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labelSite3.setFont(new java.awt.Font("Tahoma", 1, 12));
        labelSite3.setText("Site 3");
        labelSite3.setPreferredSize(new java.awt.Dimension(230, 30));
        jPanelSite3.add(labelSite3);

        jTextSite3.setPreferredSize(new java.awt.Dimension(350, 30));
        jPanelSite3.add(jTextSite3);

        labelDescriptionSite3.setFont(new java.awt.Font("Tahoma", 1, 12));
        labelDescriptionSite3.setText("Description");
        labelDescriptionSite3.setPreferredSize(new java.awt.Dimension(230, 30));
        jPanelSite3.add(labelDescriptionSite3);

        jScrollDescriptionSite3.setPreferredSize(new java.awt.Dimension(350, 40));

        jTextDescriptionsSite3.setColumns(20);
        jTextDescriptionsSite3.setRows(5);
        jScrollDescriptionSite3.setViewportView(jTextDescriptionsSite3);

        jPanelSite3.add(jScrollDescriptionSite3);

        jPanel3.add(jPanelSite3);

        jPanelImage.setPreferredSize(new java.awt.Dimension(600, 150));
        // Both image sub-panels are added below at build time; loadImage and loadPanelAdd later
        // leave only one of them in this container.
        jPanelImage.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jPanelAddImage.setPreferredSize(new java.awt.Dimension(350, 145));
        jPanelAddImage.setLayout(new java.awt.BorderLayout());

        jPanel11.setPreferredSize(new java.awt.Dimension(250, 50));

        javax.swing.GroupLayout jPanel11Layout = new javax.swing.GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        // jPanel11 is an empty spacer with a 105-pixel minimum height that fills the centre and
        // pushes the add button to the bottom.
        jPanel11Layout.setHorizontalGroup(
                jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel11Layout.setVerticalGroup(
                jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 105, Short.MAX_VALUE)
        );

        jPanelAddImage.add(jPanel11, java.awt.BorderLayout.CENTER);

        btnAddImage.setBackground(new java.awt.Color(82, 179, 217));
        btnAddImage.setText("Ajouter Image Ticket");
        btnAddImage.setBorderPainted(false);
        btnAddImage.setFocusPainted(false);
        btnAddImage.setPreferredSize(new java.awt.Dimension(250, 40));
        btnAddImage.setRequestFocusEnabled(false);
        btnAddImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddImageActionPerformed(evt);
            }
        });
        // PAGE_END places the add button under the spacer, at the bottom of the 145-pixel-high
        // sub-panel.
        jPanelAddImage.add(btnAddImage, java.awt.BorderLayout.PAGE_END);

        jPanelImage.add(jPanelAddImage);

        jPanelExistImage.setPreferredSize(new java.awt.Dimension(350, 145));
        jPanelExistImage.setLayout(new java.awt.BorderLayout());
        jPanelExistImage.add(jLabelImage, java.awt.BorderLayout.CENTER);

        btnUpdateImage.setBackground(new java.awt.Color(129, 207, 224));
        btnUpdateImage.setText("Modifier image");
        btnUpdateImage.setBorderPainted(false);
        btnUpdateImage.setFocusPainted(false);
        btnUpdateImage.setPreferredSize(new java.awt.Dimension(150, 40));
        btnUpdateImage.setRequestFocusEnabled(false);
        btnUpdateImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateImageActionPerformed(evt);
            }
        });
        jPanel5.add(btnUpdateImage);

        btnDeleteImage.setBackground(new java.awt.Color(129, 207, 224));
        btnDeleteImage.setText("Supprimer image");
        btnDeleteImage.setBorderPainted(false);
        btnDeleteImage.setFocusPainted(false);
        btnDeleteImage.setPreferredSize(new java.awt.Dimension(150, 40));
        btnDeleteImage.setRequestFocusEnabled(false);
        btnDeleteImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeleteImageActionPerformed(evt);
            }
        });
        jPanel5.add(btnDeleteImage);

        // PAGE_START puts the modify and delete buttons above the logo label in the existing-image
        // sub-panel.
        jPanelExistImage.add(jPanel5, java.awt.BorderLayout.PAGE_START);

        jPanelImage.add(jPanelExistImage);

        jPanel3.add(jPanelImage);

        jPanel4.add(jPanel3);

        // The whole form scrolls, because its preferred size of 960 by 340 wraps into rows that
        // can be taller than the visible area.
        jScrollPane1.setViewportView(jPanel4);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Adding and modifying both go through addImage, which overwrites the fixed pic_ticket file
     * name.
     */
    private void btnAddImageActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddImageActionPerformed
        addImage();
    }//GEN-LAST:event_btnAddImageActionPerformed

    private void btnUpdateImageActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateImageActionPerformed
        addImage();
    }//GEN-LAST:event_btnUpdateImageActionPerformed

    /**
     * Clears the logo icon and image_ticket but leaves the existing-image sub-panel shown without
     * a picture; the file stays on disk, and after a save and reload, the "" saved in its place
     * makes the add panel appear.
     */
    private void btnDeleteImageActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDeleteImageActionPerformed
        jLabelImage.setIcon(null);
        jPanelImage.revalidate();
        jPanelImage.repaint();
        image_ticket = null;
    }//GEN-LAST:event_btnDeleteImageActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel HedarWithoutImage;
    private javax.swing.JButton btnAddImage;
    private javax.swing.JButton btnDeleteImage;
    private javax.swing.JButton btnUpdateImage;
    private javax.swing.JLabel footerLabel;
    private javax.swing.JLabel headerLabel;
    private javax.swing.JLabel jAdresse;
    private javax.swing.JLabel jCompany;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel jLabelFooter;
    private javax.swing.JLabel jLabelHeader;
    private javax.swing.JLabel jLabelImage;
    private javax.swing.JLabel jLabelPhone;
    private javax.swing.JLabel jLabeldate;
    private javax.swing.JLabel jNAF;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanelAddImage;
    private javax.swing.JPanel jPanelExistImage;
    private javax.swing.JPanel jPanelFooter;
    private javax.swing.JPanel jPanelHeader;
    private javax.swing.JPanel jPanelHeaderText;
    private javax.swing.JPanel jPanelImage;
    private javax.swing.JPanel jPanelPhone;
    private javax.swing.JPanel jPanelSite1;
    private javax.swing.JPanel jPanelSite2;
    private javax.swing.JPanel jPanelSite3;
    private javax.swing.JScrollPane jScrollDescriptionSite1;
    private javax.swing.JScrollPane jScrollDescriptionSite2;
    private javax.swing.JScrollPane jScrollDescriptionSite3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JLabel jSiret;
    private javax.swing.JLabel jTVA;
    private javax.swing.JTextArea jTextDescriptionsSite1;
    private javax.swing.JTextArea jTextDescriptionsSite2;
    private javax.swing.JTextArea jTextDescriptionsSite3;
    private javax.swing.JTextField jTextField2;
    private javax.swing.JTextArea jTextFooter;
    private javax.swing.JTextArea jTextHeader;
    private javax.swing.JTextField jTextPhone;
    private javax.swing.JTextField jTextSite1;
    private javax.swing.JTextField jTextSite2;
    private javax.swing.JTextField jTextSite3;
    private javax.swing.JLabel jZC;
    private javax.swing.JLabel labelDescriptionSite1;
    private javax.swing.JLabel labelDescriptionSite2;
    private javax.swing.JLabel labelDescriptionSite3;
    private javax.swing.JLabel labelSite1;
    private javax.swing.JLabel labelSite2;
    private javax.swing.JLabel labelSite3;
    // End of variables declaration//GEN-END:variables

    @Override
    public void activate() {
    }
}
