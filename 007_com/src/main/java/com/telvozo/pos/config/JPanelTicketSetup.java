/*
 * Builds a settings panel where the receipt header, footer, phone number and a receipt picture are
 * edited next to a mock receipt preview. Key listeners copy text typed in the header, footer and
 * phone fields into the preview labels. Document listeners set the shared DirtyManager, so
 * hasChanged reports unsaved edits. loadProperties fills the fields from the configuration keys
 * header.restaurant, footer.restaurant, phone.restaurant and pic.ticket and then clears the flag;
 * saveProperties writes the same four keys back and clears it again. The picture is copied under
 * the user home in images/logos, and only its file name is kept in image_ticket, which loadImage
 * resolves to switch the picture area between an add button and the scaled picture.
 */
package com.telvozo.pos.config;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;

import java.awt.BorderLayout;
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.io.FileUtils;

/**
 * As a PanelConfig, the panel is handed to the configuration screen by getConfigComponent, and its
 * fields are filled and stored through loadProperties and saveProperties.
 */
public class JPanelTicketSetup extends javax.swing.JPanel implements PanelConfig {

    /**
     * Shared change flag: text edits and picture add or delete set it, and each load and save
     * clears it.
     */
    private DirtyManager dirty = new DirtyManager();
 
     /**
      * Starting directory for the picture chooser; it is static, so every instance shares it, and
      * while it is null JFileChooser opens in its default directory.
      */
     private static File m_fCurrentDirectory = null;


    private  String receipt="1";
    private  Integer x = 0;
    private Integer ps = 0;   
    private DataLogicSales dlSales;
    private  MarqueNFC marqueNF;
    /**
     * File name of the receipt picture relative to images/logos under the user home, such as
     * pic_ticket.png; null or empty means no picture.
     */
    private  String image_ticket;
    /**
     * Wrapping text in html and pre makes the JLabel render it as HTML while keeping line breaks
     * and spacing, so multi-line header or footer text shows line by line in the preview.
     */
    String htmlpre = "<html><pre>";
    String htmlpreEnd = "</pre></html>";
    private int MAX_SIZE_FILE= 1048576; 
    

   
    
 
    /**
     * Creates new form JPanelTicketSetup
     */
   
    public JPanelTicketSetup(DataLogicSales dlSales) {
        // initComponents must run first, because registerDirty and the listeners below attach to
        // components it creates.
        initComponents();
        registerDirty();
        this.dlSales = dlSales;
         try {
           
            // The sales data layer supplies the company details for the preview header; a null
            // result leaves those labels empty, and an exception is logged so the panel is still
            // built.
            marqueNF = dlSales.getMarqueNF();           
            if (marqueNF != null) {
             
                jCompany.setText(marqueNF.getCompany());
                jAdresse.setText(marqueNF.getAdresse1());     
                // Zip code and city share one line, so 12345 and Town become "12345 Town".
                jZC.setText(marqueNF.getZipCode()+" " + marqueNF.getCity());                
                jSiret.setText("Siret : " + marqueNF.getSiret());  
                jTVA.setText("TVA INTRA : " + marqueNF.getIntraTVA()); 
                jNAF.setText("Code NAF : " + marqueNF.getCodeNAF());                               
            }
           
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
       
        
        // This keyPressed listener and the keyTyped footer listener added further down both
        // rewrite the footer preview; for a character key, keyTyped fires after keyPressed, so its
        // text is what stays shown.
        jTextFooter.addKeyListener(new KeyAdapter() {          

            @Override
            public void keyPressed(KeyEvent e) {
                char c = e.getKeyChar();
                // The field text does not include the key yet, so the key's character is appended
                // to preview the text the field is about to hold.
                jLabelFooter.setText(htmlpre + jTextFooter.getText() + c  +htmlpreEnd);
            }

        });
          // Mirrors the phone field into the preview with a "Tel : " prefix, using the field text
          // as it stands when the key goes down.
          jTextPhone.addKeyListener(new KeyAdapter() {          

            @Override
            public void keyPressed(KeyEvent e) {
               
                char c = e.getKeyChar();
                jLabelPhone.setText("Tel : " + jTextPhone.getText());
            }

        });
        // keyTyped listeners run before the text area inserts the typed character, so the
        // character is appended to the current text; with "Caf" in the area, typing e gives
        // <html><pre>Cafe</pre></html>.
        jTextHeader.addKeyListener(new KeyAdapter() {          

            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                jLabelHeader.setText(htmlpre + jTextHeader.getText() + c+htmlpreEnd);
            }

        });
         // Builds the footer preview the same way as the header listener above.
         jTextFooter.addKeyListener(new KeyAdapter() {          

            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                jLabelFooter.setText(htmlpre + jTextFooter.getText() + c+htmlpreEnd);
                 
            }

        });  
   

        
    }  
    
    /**
     * Used without a data layer: the company labels stay empty and only the footer preview
     * listener is attached, so typing in the header or phone field does not change their preview
     * labels.
     */
    public JPanelTicketSetup() {
        initComponents();     
        registerDirty();
       
        jTextFooter.addKeyListener(new KeyAdapter() {          

            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                jLabelFooter.setText(htmlpre + jTextFooter.getText() + c+htmlpreEnd);
            }

        });   
       
      
    
    }

    /**
     * Marks the panel as changed whenever the header, footer or phone text changes.
     */
    private void registerDirty() {
        // One listener serves all three documents; any insert, removal or attribute change marks
        // the panel dirty.
        DocumentListener listener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                dirty.setDirty(true);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                dirty.setDirty(true);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                dirty.setDirty(true);
            }
        };
        // Listening on the documents instead of on keys means text set from code, as in
        // loadProperties, also sets the flag.
        jTextHeader.getDocument().addDocumentListener(listener);
        jTextFooter.getDocument().addDocumentListener(listener);
        jTextPhone.getDocument().addDocumentListener(listener);
    }

    /**
     * Reports what the DirtyManager records; text edits and picture changes set it.
     */
    @Override
    public boolean hasChanged() {
        return dirty.isDirty();
        
    }

    /**
     * The panel itself is the component the configuration screen displays.
     */
    @Override
    public Component getConfigComponent() {
        return this;
    }

    @Override
    public void loadProperties(AppConfig config) {
        
        // The phone value is read only inside this branch, so a stored phone number is loaded only
        // when a footer value also exists.
        if (config.getProperty("footer.restaurant")!= null) {
           jTextFooter.setText(config.getProperty("footer.restaurant"));
           jLabelFooter.setText(jTextFooter.getText()); 
           jTextPhone.setText(config.getProperty("phone.restaurant"));
           jLabelPhone.setText(jTextPhone.getText());          
        }    
        // The header is loaded independently of the footer.
        if (config.getProperty("header.restaurant")!= null) {
           jTextHeader.setText(config.getProperty("header.restaurant")); 
           jLabelHeader.setText(jTextHeader.getText()); 
                  
        }  
        // pic.ticket holds only a file name, which loadImage looks up under images/logos in the
        // user home.
        image_ticket = config.getProperty("pic.ticket");
       
         // null and empty both mean no picture and show the add button; a picture that fails to
         // read is logged and the picture area is left as it was.
         if (image_ticket != null && !image_ticket.isEmpty()) {
            try {
                loadImage();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
         
       } else {
      
        loadPanelAdd();
    }
       
        // Must come last: the setText calls above fire the document listeners and set the flag, so
        // clearing it here makes a freshly loaded panel report no change.
        dirty.setDirty(false);
    }

    @Override
    public void saveProperties(AppConfig config) {
        
        // All four keys are written on every save, including unchanged ones.
        config.setProperty("header.restaurant", jTextHeader.getText());         
        config.setProperty("footer.restaurant", jTextFooter.getText());
        config.setProperty("phone.restaurant", jTextPhone.getText());
        // A deleted or never chosen picture is stored as an empty string, which loadProperties
        // later treats as no picture.
        if (image_ticket == null) {
           image_ticket = "";
        }
        config.setProperty("pic.ticket", image_ticket);
        
        // Clearing after the write keeps hasChanged false until the next edit.
        dirty.setDirty(false);
        
    }
    
    /**
     * Lets the user pick a picture, copies it into the logos folder of the
     * user home as pic_ticket.&lt;ext&gt; and shows it.
     */
    private void addImage() {
        
        JFileChooser fc = new JFileChooser(m_fCurrentDirectory);
        fc.addChoosableFileFilter(FilerUtils.PICTURE_FILE_FILTER );
        // The picture filter is added but the all-files filter is kept, so any file can be picked;
        // ImageIO decides later whether it can be read.
        fc.setAcceptAllFileFilterUsed(true);
        
        // A new JFrame is passed as the dialog parent; cancelling or closing the dialog leaves the
        // picture unchanged.
        if (fc.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {

         try {
                String path = fc.getSelectedFile().getAbsolutePath().toString();              
                 String name =  fc.getSelectedFile().getName();
                 // The extension is whatever follows the last dot: logo.PNG gives PNG and the
                 // target becomes pic_ticket.PNG; a name with no dot makes lastIndexOf return -1,
                 // so the whole name is used and logo becomes pic_ticket.logo.
                 String ext = name.substring(name.lastIndexOf(".")+1);                 
                 if (path != null) {
                    // forceMkdir creates images/logos and any missing parent under the user home,
                    // and throws an IOException if it cannot, which the catch below logs.
                    File directory = new File(new File(SystemUtils.SYS_USER_HOME), "images/logos");
                    FileUtils.forceMkdir(directory);
                    String url = directory.getPath();
                    // Every picture gets the same base name, so a new picture of the same type
                    // replaces the old file, while one of a different type is written beside it.
                    File dest = new File(url +"/pic_ticket." + ext);
                    if (!dest.exists()) {
                        dest.createNewFile();                   
                    }                  
                    // copyFile overwrites dest; if the copy throws, control jumps to the catch
                    // before image_ticket and the flag change, so the stored name still refers to
                    // the previous picture.
                    FileUtils.copyFile(new File(path), dest);
                    
                   // Only the name is kept; saveProperties persists it under pic.ticket.
                   image_ticket = "pic_ticket." + ext;
                   dirty.setDirty(true);
                    // Reading back the copy through image_ticket shows the same file that later
                    // loads will use.
                    loadImage();
                 
                }   

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        } 
                        
     
    }

    /**
     * Shows the picture named by image_ticket, or the add button if that file does not exist; an
     * IOException from reading is passed to the caller, which logs it.
     */
    private void loadImage() throws IOException {
        
        File image = new File(new File(SystemUtils.SYS_USER_HOME), "images/logos/" + image_ticket);
        if (image.exists()) {
            
            // ImageIO.read returns null when no installed reader accepts the file, and then
            // nothing on screen changes.
            Image img = ImageIO.read(image);
            if (img != null) {
               // The picture is scaled to exactly 400 by 110 without keeping its proportions: an
               // 800 by 400 picture is halved in width but cut to 0.275 of its height.
               Image newImg = img.getScaledInstance(400, 110, java.awt.Image.SCALE_SMOOTH);  
                ImageIcon newImc = new ImageIcon(newImg);
                jLabelImage.setIcon(newImc);
               
                // initComponents adds both the add panel and the picture panel, so removeAll
                // leaves only the picture panel; revalidate and repaint then redo the layout and
                // redraw it.
                jPanelImage.removeAll();
                jPanelImage.add(jPanelExistImage, BorderLayout.CENTER);
                jPanelAddImage.setVisible(false);
                jPanelExistImage.setVisible(true);              
                jPanelImage.revalidate();
                jPanelImage.repaint();
            } 
        } else {
            loadPanelAdd();
        }
             
    }
    
     /**
      * Switches the picture area to the add button panel, the state for no picture or a missing
      * picture file.
      */
     private void loadPanelAdd() {
        
        // Clearing first keeps exactly one child in the picture area, as in loadImage.
        jPanelImage.removeAll();
        jPanelImage.add(jPanelAddImage, BorderLayout.CENTER);
        jPanelAddImage.setVisible(true);
        jPanelExistImage.setVisible(false);
        jPanelImage.revalidate();
        jPanelImage.repaint();
        
    }
     
     
   
  
   
     
    
    
   

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Form layout: input fields placed with absolute bounds on one side and the mock receipt
        // preview on the other.
        jTextField2 = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel4 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        footerLabel = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextFooter = new javax.swing.JTextArea();
        jLabel1 = new javax.swing.JLabel();
        jTextPhone = new javax.swing.JTextField();
        headerLabel = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        jTextHeader = new javax.swing.JTextArea();
        jPanelImage = new javax.swing.JPanel();
        jPanelAddImage = new javax.swing.JPanel();
        jPanel11 = new javax.swing.JPanel();
        btnAddImage = new javax.swing.JButton();
        jPanelExistImage = new javax.swing.JPanel();
        jLabelImage = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        btnUpdateImage = new javax.swing.JButton();
        btnDeleteImage = new javax.swing.JButton();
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

        jTextField2.setText("jTextField2");

        setPreferredSize(new java.awt.Dimension(700, 500));
        setLayout(new java.awt.BorderLayout());

        jPanel4.setPreferredSize(new java.awt.Dimension(900, 340));
        jPanel4.setLayout(new java.awt.BorderLayout());

        jPanel3.setLayout(new java.awt.BorderLayout());

        jPanel1.setFont(com.telvozo.pos.forms.AppLocal.FONT_ARIAL_PLAIN_12);
        // With a null layout, each child below is placed only by its own setBounds, so moving a
        // field means changing its bounds.
        jPanel1.setLayout(null);

        footerLabel.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        footerLabel.setText("Pied de ticket");
        jPanel1.add(footerLabel);
        footerLabel.setBounds(50, 190, 100, 15);

        jTextFooter.setColumns(20);
        jTextFooter.setRows(5);
        jScrollPane2.setViewportView(jTextFooter);

        jPanel1.add(jScrollPane2);
        jScrollPane2.setBounds(240, 190, 300, 80);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel1.setText("Telephone");
        jPanel1.add(jLabel1);
        jLabel1.setBounds(50, 30, 120, 15);
        jPanel1.add(jTextPhone);
        jTextPhone.setBounds(240, 20, 300, 30);

        headerLabel.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        headerLabel.setText("Ent\u00eate de ticket");
        jPanel1.add(headerLabel);
        headerLabel.setBounds(50, 80, 100, 15);

        jTextHeader.setColumns(20);
        jTextHeader.setRows(5);
        jScrollPane3.setViewportView(jTextHeader);

        jPanel1.add(jScrollPane3);
        jScrollPane3.setBounds(240, 80, 300, 80);

        jPanelImage.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage.setLayout(new java.awt.BorderLayout());

        jPanelAddImage.setLayout(new java.awt.BorderLayout());

        jPanel11.setPreferredSize(new java.awt.Dimension(250, 50));

        javax.swing.GroupLayout jPanel11Layout = new javax.swing.GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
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
        jPanelAddImage.add(btnAddImage, java.awt.BorderLayout.PAGE_END);

        jPanelImage.add(jPanelAddImage, java.awt.BorderLayout.CENTER);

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

        jPanelExistImage.add(jPanel5, java.awt.BorderLayout.PAGE_START);

        // Both image panels are added at the center here; loadImage and loadPanelAdd later clear
        // the area and keep just one of them.
        jPanelImage.add(jPanelExistImage, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanelImage);
        jPanelImage.setBounds(240, 290, 320, 150);

        jPanel3.add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel1.getAccessibleContext().setAccessibleName("En-t\u00eate de ticket");

        jPanel4.add(jPanel3, java.awt.BorderLayout.CENTER);

        // White bordered mock receipt. The lines drawn on it are fixed sample content, except the
        // header block, the phone line and the footer, which follow the inputs.
        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jPanel2.setPreferredSize(new java.awt.Dimension(300, 340));
        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelFooter.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabelFooter.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanel2.add(jLabelFooter, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 430, 250, 30));

        jLabel5.setText("---------------------------------------------------------------");
        jPanel2.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 340, 260, 10));

        jLabel6.setText("Commande 1");
        jPanel2.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 260, -1, -1));
        jPanel2.add(jLabeldate, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 220, 150, 20));

        jLabel7.setText("---------------------------------------------------------------");
        jPanel2.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 250, 260, 10));

        jLabel8.setText("QTE  DESIGNATION                        PRIX    TOTAL");
        jPanel2.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 300, 260, -1));

        // Sample line of 2 items at 10 totalling 20, matching the fixed totals below: 18 before
        // tax plus 2 of TVA gives 20 to pay.
        jLabel9.setText("2       article                                          10        20");
        jPanel2.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 320, 250, -1));

        jLabel10.setText("---------------------------------------------------------------");
        jPanel2.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 280, 260, 10));

        jLabel11.setText("TVA  10% : 2 \u20ac");
        jPanel2.add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 380, 90, -1));

        jLabel12.setText("Total  HT  : 18 \u20ac");
        jPanel2.add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 360, 100, -1));

        jLabel13.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel13.setText("NET A PAYER : 20 \u20ac");
        jPanel2.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 400, 120, -1));

        // Preview header: company details filled in by the constructor, then the phone line and
        // the header text.
        jPanelHeader.setBackground(new java.awt.Color(255, 255, 255));
        jPanelHeader.setLayout(new java.awt.BorderLayout());

        HedarWithoutImage.setBackground(new java.awt.Color(255, 255, 255));
        HedarWithoutImage.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jCompany.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jCompany.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        HedarWithoutImage.add(jCompany, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 10, 150, 20));

        jAdresse.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        HedarWithoutImage.add(jAdresse, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 40, 150, 20));

        jZC.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        HedarWithoutImage.add(jZC, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 70, 150, 20));

        jSiret.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        HedarWithoutImage.add(jSiret, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 100, 150, 20));

        jTVA.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        HedarWithoutImage.add(jTVA, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 130, 150, 20));

        jNAF.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        HedarWithoutImage.add(jNAF, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 160, 150, 20));

        jLabelPhone.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        HedarWithoutImage.add(jLabelPhone, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 190, 150, 20));

        jLabelHeader.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        HedarWithoutImage.add(jLabelHeader, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, 250, 50));

        jPanelHeader.add(HedarWithoutImage, java.awt.BorderLayout.CENTER);

        jPanel2.add(jPanelHeader, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 270, 230));

        // LINE_START puts the preview to the left of the fields panel.
        jPanel4.add(jPanel2, java.awt.BorderLayout.LINE_START);

        // The whole form sits in a scroll pane, so it scrolls when the space is smaller than its
        // 900 by 340 preferred size.
        jScrollPane1.setViewportView(jPanel4);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void btnAddImageActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAddImageActionPerformed
        addImage();
    }//GEN-LAST:event_btnAddImageActionPerformed

    /**
     * Changing the picture uses the same chooser and copy as adding one.
     */
    private void btnUpdateImageActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateImageActionPerformed
        addImage();
    }//GEN-LAST:event_btnUpdateImageActionPerformed

    private void btnDeleteImageActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDeleteImageActionPerformed
        // Removes only the shown icon and the stored name, so the next save writes an empty
        // pic.ticket; the file already copied under images/logos stays on disk.
        jLabelImage.setIcon(null);
        jPanelImage.revalidate();
        jPanelImage.repaint();       
        image_ticket = null;
        // Setting the flag lets hasChanged report the deletion so it can be saved.
        dirty.setDirty(true);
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
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanelAddImage;
    private javax.swing.JPanel jPanelExistImage;
    private javax.swing.JPanel jPanelHeader;
    private javax.swing.JPanel jPanelImage;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JLabel jSiret;
    private javax.swing.JLabel jTVA;
    private javax.swing.JTextField jTextField2;
    /**
     * Footer text area, saved under footer.restaurant and mirrored into jLabelFooter.
     */
    private javax.swing.JTextArea jTextFooter;
    /**
     * Header text area, saved under header.restaurant and mirrored into jLabelHeader.
     */
    private javax.swing.JTextArea jTextHeader;
    /**
     * Phone field, saved under phone.restaurant and mirrored into jLabelPhone.
     */
    private javax.swing.JTextField jTextPhone;
    private javax.swing.JLabel jZC;
    // End of variables declaration//GEN-END:variables

    @Override
    public void activate() {
       
    }

   
   
}
