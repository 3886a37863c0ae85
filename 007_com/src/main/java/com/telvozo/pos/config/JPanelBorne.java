/*
 * Shows and edits a set of display settings held in an AppConfig. loadProperties copies each
 * property into a text field, check box, combo box or color button, and saveProperties writes the
 * widget state and the held strings back, mostly as "yes"/"no" flags. Colors are kept as "r,g,b"
 * strings picked with JColorChooser, and the logo and video files are copied into images/logos
 * under the user's home folder, with only their file names kept for saving. Two picture lists, pub
 * and home borne, are read from DataLogicSales and shown as thumbnail rows with delete buttons.
 * After each add or delete the list is read again and its row rebuilt. The constructor runs
 * initComponents before it builds those rows and fills the price-position combo, and
 * loadProperties relies on that combo already being filled.
 */
package com.telvozo.pos.config;

import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.keen.CassandraManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;

import se.walkercrou.places.GoogleServices;

/**
 * Settings page plugged into the host through PanelConfig. The host passes an AppConfig to
 * loadProperties and saveProperties, gets this panel itself from getConfigComponent, and asks
 * hasChanged whether anything is unsaved.
 */
public class JPanelBorne extends javax.swing.JPanel implements PanelConfig {

    
    /**
     * Change flag behind hasChanged. saveProperties resets it to false after it has written the
     * settings.
     */
    private final DirtyManager dirty = new DirtyManager();
    /**
     * Reads and writes both picture lists. Its getters give the lists shown here, and its add and
     * delete calls change them.
     */
    protected DataLogicSales dlSales;
    
    MarqueNFC entete = null;
    GoogleServices client = new GoogleServices();
    
    private CassandraManager m_keenProject = CassandraManager.getInstance();

    /**
     * Flow container that loadPhotoPub rebuilds from photosPub and places inside jScrollPhotoPub.
     */
    private JFlowPanel jPanelPub;
    /**
     * Last list read from dlSales.getPubPhoto. Its size is the first index tried when naming a new
     * file, and it is read again after every add or delete before the row is rebuilt.
     */
    private List<PhotoDispaly> photosPub;
    /**
     * Flow container that loadPhotoHomeBorne rebuilds from photosHomeBorne and places inside
     * jScrollPhotosBorne.
     */
    private JFlowPanel jPanelHomeBorne;
    /**
     * Last list read from dlSales.getHomeBornePhoto. It is used the same way photosPub is for the
     * pub row.
     */
    private List<PhotoDispaly> photosHomeBorne;
    private DataLogicSystem dlSystem;
    
    /**
     * Static, so one value is shared by every instance. It is passed as the starting folder of
     * each file chooser, and a JFileChooser given null opens in the user's default folder.
     */
    private static File m_fCurrentDirectory = null;
    /**
     * Singleton that turns the relative folders "images/photosPub" and "images/photosBorne" into
     * File objects for reading and copying pictures.
     */
    private FilerUtils m_FilerUtils = null;
    
    /**
     * File name only, such as "logo_borne.png". loadImage resolves it under images/logos in the
     * user's home folder.
     */
    private String logo_borne;
    /**
     * Main color as "r,g,b", for example "137,196,244". It is null until loadProperties reads it,
     * and saveProperties writes "" in place of null.
     */
    private String colorBorne;
    /**
     * Second color, stored in the same "r,g,b" form as colorBorne.
     */
    private String color_lightBorne;
    /**
     * File name of the copied video, such as "video.mp4", kept under images/logos in the user's
     * home folder.
     */
    private String video_borne;
    /**
     * Background color ("fond.color.borne"), stored in the same "r,g,b" form.
     */
    private String color_fond;
    /**
     * Maps each price-position label to the number saved in "position.price". Its insertion order
     * is also the order the labels are added to positionPrice, so each label's value equals its
     * combo index: "Gauche"=0, "Centre"=1, "Droit"=2.
     */
    private LinkedHashMap<String,Integer> mapPositions;
    /**
     * Catalog background color in "r,g,b" form, saved as "bg.color.items".
     */
    private String bGColorItem;
    /**
     * Catalog text color in "r,g,b" form, saved as "text.color.items".
     */
    private String textColorItems;
    
    /**
     * Creates new form JPanelBorne
     * @param dlSales
     */
    public JPanelBorne(DataLogicSales dlSales) {
        // Must run first. Every widget used below, including both scroll panes and positionPrice,
        // is created here.
        initComponents();
        
        // Created before the photo loads. It is filled with entries after them.
        mapPositions = new LinkedHashMap<String,Integer>();
        
        m_FilerUtils = FilerUtils.getInstance();
        
        this.dlSales = dlSales;
        
        // The scroll viewport is emptied here. loadPhotoHomeBorne puts jPanelHomeBorne into it
        // once the row is built.
        jPanelHomeBorne = new JFlowPanel();
        jScrollPhotosBorne.getViewport().setView(null);
        
        jPanelPub = new JFlowPanel();
        jScrollPhotoPub.getViewport().setView(null);
        
       // Both lists share one try. If getPubPhoto or loadPhotoPub throws, the home list is never
       // read or shown, and the error is only logged.
       try {          
            photosPub = dlSales.getPubPhoto();   
            loadPhotoPub();
            
            photosHomeBorne = dlSales.getHomeBornePhoto();   
            loadPhotoHomeBorne();
            
       }catch(Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
       
        // The put order fixes the index each label gets in positionPrice. Changing this order
        // changes which label a stored "position.price" number selects.
        mapPositions.put("Gauche", 0);
        mapPositions.put("Centre", 1);
        mapPositions.put("Droit", 2);
        
        // LinkedHashMap gives back keys in insertion order, so the combo receives Gauche, Centre,
        // Droit at indexes 0, 1, 2.
        for(String position : mapPositions.keySet()){
           positionPrice.addItem(position);
        }
    }
    
    /**
     * Runs no initComponents, so every widget field stays null. None of the methods that touch
     * widgets can be used on an instance made this way.
     */
    JPanelBorne() {
        
    }
    
    @Override
    public boolean hasChanged() {
        // True only when the DirtyManager reports changes. saveProperties clears it.
        return dirty.isDirty();
    }

    @Override
    public Component getConfigComponent() {
        // The panel is its own editor component.
        return this;
    }

    @Override
    public void loadProperties(AppConfig config) {
        // Color strings are stored raw first, then the change methods below paint the matching
        // buttons from them.
        nameBorne.setText(config.getProperty("name.borne"));
        colorBorne = config.getProperty("color.borne");
        color_lightBorne = config.getProperty("color_light.borne");
        
        color_fond = config.getProperty("fond.color.borne");
        
        bGColorItem = config.getProperty("bg.color.items");
        textColorItems = config.getProperty("text.color.items");
        
        // Only the main, second, catalog background and catalog text buttons are repainted here.
        // The background button keeps its look until jColorFondActionPerformed runs.
        changeColorBorne();
        changeColorLightBorne();
        
        changeBGColorItem();
        changeTextColorItem();
        
        // Only the exact value "no" ticks the box. A missing value, "yes" or any other text leaves
        // it clear, and saveProperties writes back "no" or "yes".
        if(config.getProperty("payment.borne") != null && "no".equals(config.getProperty("payment.borne"))){
            noBornePayment.setSelected(true);
        } else {
            noBornePayment.setSelected(false);
        }
        
        // The text-to-boolean conversion is done by AppConfig. saveProperties writes these keys
        // back as "yes" or "no".
        hideCategories.setSelected(config.getBooleanProperty("hide.name.categories"));
        hideSubCategories.setSelected(config.getBooleanProperty("hide.name.sub.categories"));
        hideProducts.setSelected(config.getBooleanProperty("hide.name.products"));
        positionIngredients.setSelected(config.getBooleanProperty("first.ingredient"));
        
        remoteSync.setSelected(config.getBooleanProperty("remote.sync"));
        
        // A missing or empty value falls back to "vertical". setSelectedItem fires the combo's
        // action event, so jTypeBorneActionPerformed then shows or hides the lateral bar row to
        // match.
        if(config.getProperty("type.borne") != null && ! config.getProperty("type.borne").isEmpty()) {
            jTypeBorne.setSelectedItem(config.getProperty("type.borne"));
        } else {
            jTypeBorne.setSelectedItem("vertical");
        }
        
        borne_lateral_bar.setSelected(config.getBooleanProperty("lateral.bar"));
        
        // A missing or empty value falls back to "Image". The action event runs
        // media_homeActionPerformed, which shows the home picture row for "Image" and the video
        // row otherwise.
        if(config.getProperty("type.media.home") != null && ! config.getProperty("type.media.home").isEmpty()) {
            media_home.setSelectedItem(config.getProperty("type.media.home"));
        } else {
            media_home.setSelectedItem("Image");
        }
        
        // Both names are file names only, resolved under images/logos in the home folder.
        video_borne = config.getProperty("video.borne");
        logo_borne = config.getProperty("logo.borne");
        
        // A named logo is read through loadImage, which falls back to the add panel when the file
        // is missing. An exception from reading is logged and leaves the logo area as it was.
        if(logo_borne != null && ! logo_borne.isEmpty()) {
            try {
                 loadImage();
            }catch(Exception ex) {
                 LogToFile.log("severe", ex.getMessage(), ex);
             }
        } else {
            loadPanelAdd();
        }
        
        // Only a null value gives the "Ajouter Video" label. Any stored string, even an empty one,
        // gives "Modifier Video".
        if (video_borne != null) {
            btnVideo.setText("Modifier Video");
        } else {
            btnVideo.setText("Ajouter Video");
        }
        
        // The stored value is a combo index: "2" selects index 2, "Droit". A missing or empty
        // value also selects "Droit". A non-numeric value makes Integer.parseInt throw
        // NumberFormatException out of loadProperties.
        if(config.getProperty("position.price") != null && ! config.getProperty("position.price").isEmpty()) {
            positionPrice.setSelectedIndex(Integer.parseInt(config.getProperty("position.price")));
        } else {
            positionPrice.setSelectedItem("Droit");
        }
        
        fondBlocPrice.setSelected(config.getBooleanProperty("hide.bg.price"));
        hideButtonFooter.setSelected(config.getBooleanProperty("hide.footer.home"));
        
        // A missing or empty value falls back to "largeur", the first entry of the dimension_fixed
        // model.
        if(config.getProperty("dimension.fixed") != null && ! config.getProperty("dimension.fixed").isEmpty()) {
            dimension_fixed.setSelectedItem(config.getProperty("dimension.fixed"));
        } else {
            dimension_fixed.setSelectedItem("largeur");
        }
        
        // Reading the lock flag and its default is left to AppConfig. The printed code falls back
        // to "QRCode" when the property is absent.
        lock_borne.setSelected(config.getBooleanAndDefaultProperty("auto.close.borne"));
        type_code_printed.setSelectedItem(config.getStringPropertyWithDefaultValue("printed.code","QRCode"));
    }
    
    
    @Override
    public void saveProperties(AppConfig config) {
        
        if(colorBorne == null) {
            colorBorne = "";
        }
        
        if(color_lightBorne == null) {
            color_lightBorne = "";
        }
        
        if(color_fond == null) {
            color_fond = "";
        }
        if(bGColorItem == null) {
            bGColorItem = "";
        }
        if(textColorItems == null) {
            textColorItems = "";
        }
        
        // The colors are written exactly as held, "r,g,b" or "".
        config.setProperty("color.borne", colorBorne);
        config.setProperty("color_light.borne", color_lightBorne);
        
        config.setProperty("fond.color.borne", color_fond);
        
        // Inverse of the check in loadProperties: a ticked box writes "no", otherwise "yes".
        if(noBornePayment.isSelected()) {
            config.setProperty("payment.borne", "no");
        } else {
            config.setProperty("payment.borne", "yes");
        }
        
        // comboValue turns a null selection into "", so an empty value is stored rather than null.
        config.setProperty("type.borne", comboValue(jTypeBorne.getSelectedItem()));
        config.setProperty("type.media.home", comboValue(media_home.getSelectedItem()));
        
        // Saved exactly as typed, with no trimming.
        config.setProperty("name.borne", nameBorne.getText());
        
        // Every check box below is written as "yes" or "no". The keys match those read in
        // loadProperties.
        if(remoteSync.isSelected()) {
            config.setProperty("remote.sync", "yes");
        } else {
            config.setProperty("remote.sync", "no");
        }
        
        if(borne_lateral_bar.isSelected()) {
            config.setProperty("lateral.bar", "yes");
        } else {
            config.setProperty("lateral.bar", "no");
        }
        
        if(hideCategories.isSelected()) {
            config.setProperty("hide.name.categories", "yes");
        } else {
            config.setProperty("hide.name.categories", "no");
        }
        
        if(hideProducts.isSelected()) {
            config.setProperty("hide.name.products", "yes");
        } else {
            config.setProperty("hide.name.products", "no");
        }
        
        if(positionIngredients.isSelected()) {
            config.setProperty("first.ingredient", "yes");
        } else {
            config.setProperty("first.ingredient", "no");
        }
        
        // Clears the change flag in the middle of saving. The remaining keys are still written
        // after this point.
        dirty.setDirty(false);
        
        if(logo_borne == null) {
            logo_borne = "";
        }
        
        // Only the file name is stored. loadImage later rebuilds the full path under the home
        // folder.
        config.setProperty("logo.borne", logo_borne);
        if(video_borne == null) {
            video_borne = "";
        }
        config.setProperty("video.borne", video_borne);
        
        // Turns the selected label back into its number through mapPositions, for example "Centre"
        // gives 1, which is stored as "1".
        String position = comboValue(positionPrice.getSelectedItem());
        
        config.setProperty("position.price", String.valueOf(mapPositions.get(position)));
        
        if(fondBlocPrice.isSelected()) {
            config.setProperty("hide.bg.price", "yes");
        } else {
            config.setProperty("hide.bg.price", "no");
        }
        if(hideButtonFooter.isSelected()) {
            config.setProperty("hide.footer.home", "yes");
        } else {
            config.setProperty("hide.footer.home", "no");
        }
        
        // Stores "largeur" or "longueur" as shown in the combo.
        config.setProperty("dimension.fixed", comboValue(dimension_fixed.getSelectedItem()));
        // Written as "yes" or "no". loadProperties reads it back with
        // getBooleanAndDefaultProperty.
        if(lock_borne.isSelected()) {
            config.setProperty("auto.close.borne", "yes");
        } else {
            config.setProperty("auto.close.borne", "no");
        }
        
        
        // Stores the label itself, "QRCode" or "Code barre".
        config.setProperty("printed.code", comboValue(type_code_printed.getSelectedItem()));
        
        config.setProperty("bg.color.items",bGColorItem); 
        config.setProperty("text.color.items",textColorItems);
        // Written inline with the same "yes"/"no" convention as the other flags.
        config.setProperty("hide.name.sub.categories", hideSubCategories.isSelected() ? "yes" : "no");
    }

    /**
     * Turns a combo selection into a string, with "" for no selection.
     */
    private String comboValue(Object value) {
        return value == null ? "" : value.toString();
    }
    
     /**
      * Rebuilds the pub row from the current photosPub, so the list must be refreshed before this
      * is called. Each readable picture gets a 100x86 cell holding a 100x60 thumbnail and a delete
      * button. The row always ends with a "Choisir Image" cell.
      */
     public void loadPhotoPub() throws IOException {

        // Clears the old cells so a rebuild never shows a cell twice.
        jPanelPub.removeAll();

        // The photo is final so the delete listener below can capture it and use its id.
        for (final PhotoDispaly photo: photosPub){         
            JPanel panelPhoto = new JPanel();  
            panelPhoto.setLayout(new FlowLayout());           
            panelPhoto.setPreferredSize(new Dimension(100, 86));            
            
            JPanel panelFoooter = new JPanel();  
            panelFoooter.setLayout(new BorderLayout());           
            panelFoooter.setPreferredSize(new Dimension(100, 22));  
            
            JButton btnDelete = new JButton();                    
            // The icon is loaded from the classpath resource /com/telvozo/images/deletePhoto.png.
            btnDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));
            btnDelete.setPreferredSize(new Dimension(31, 31));           
          
            // After a confirmed delete, the listener removes the record by id, reads the list
            // again and rebuilds this whole row, replacing the button that was clicked.
            btnDelete.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent ae) {
                    int dialogButton = JOptionPane.YES_NO_OPTION;
                    int dialogResult = JOptionPane.showConfirmDialog (new JFrame(), "vous voulez vraiment supprimer cet image ?","Warning",dialogButton);
                    // 0 is JOptionPane.YES_OPTION. "No" or closing the dialog returns another
                    // value and nothing is deleted.
                    if(dialogResult == 0) {                    
                        try {
                            // Any exception from the delete, reload or rebuild is only logged.
                            dlSales.deletePubPhoto(photo.getId());                  
                            photosPub = dlSales.getPubPhoto();
                            loadPhotoPub();
                        }catch(Exception ex) {
                             LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        // Shows a 1500 ms success pop-up in the center of the screen.
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,"image supprimé.",1500, NPosition.CENTER);
                    }
                }
              });
            
            panelFoooter.add(btnDelete, BorderLayout.CENTER);
                 
            
            // The try is per photo. A file that cannot be read is logged and skipped, and the
            // remaining photos still load.
            try { 
                JLabel labelImage = new JLabel();
                // Stored paths are file names relative to images/photosPub, as written by the add
                // button below.
                File image = m_FilerUtils.getFileFullPath("images/photosPub/"+photo.getPath());
                if (image.exists()) {
                    labelImage.setHorizontalAlignment(SwingConstants.CENTER);
                    labelImage.setPreferredSize(new Dimension(100, 60));
                    // ImageIO.read returns null when no reader supports the file. That photo then
                    // gets no cell at all, not even a delete button.
                    java.awt.Image img =  ImageIO.read(image);                   
                    if(img != null){
                        // Always scaled to exactly 100x60 with smooth scaling. The aspect ratio is
                        // not kept, so a 400x400 picture is stretched to 100x60.
                        java.awt.Image newImg =  img.getScaledInstance(100, 60, java.awt.Image.SCALE_SMOOTH);
                        ImageIcon newImc = new ImageIcon(newImg);
                        labelImage.setIcon(newImc);
                                               
                        // The cell is added only after a picture has been decoded, so missing or
                        // unreadable files leave no trace in the row.
                        panelPhoto.add(labelImage); 
                        panelPhoto.add(panelFoooter);
                        jPanelPub.add(panelPhoto);
                    }
                }
            }catch(Exception ex) {
                 LogToFile.log("severe", ex.getMessage(), ex);
             }
        }
              
        // The trailing cell is 150 wide so it can hold the 140x50 button.
        JPanel panelAddPhoto = new JPanel();  
        panelAddPhoto.setLayout(new FlowLayout());           
        panelAddPhoto.setPreferredSize(new Dimension(150, 86));
        
        JButton btn = new JButton();
        btn.setText("Choisir Image");
        btn.setHorizontalAlignment(SwingConstants.CENTER);
        btn.setPreferredSize(new Dimension(140, 50));
            btn.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent e) {                                      
                    // Only the path is set on the new record before addPubPhoto.
                    PhotoDispaly newPhoto = new PhotoDispaly();
                    
                    JFileChooser fc = new JFileChooser(m_fCurrentDirectory);
                    fc.addChoosableFileFilter(FilerUtils.PICTURE_FILE_FILTER);
                    // Keeping the all-files filter lets any file be chosen. A non-image file is
                    // still copied and recorded, then skipped by the display loop when
                    // ImageIO.read returns null.
                    fc.setAcceptAllFileFilterUsed(true);

                    if (fc.showOpenDialog(new javax.swing.JFrame()) == JFileChooser.APPROVE_OPTION) {
                        try {
                            String path  = fc.getSelectedFile().getAbsolutePath().toString();
                            String name  = fc.getSelectedFile().getName();
                            // The text after the last dot, for example "Beach.JPG" gives "JPG". A
                            // name without a dot gives lastIndexOf -1, so the whole name becomes
                            // the extension.
                            String ext =  name.substring(name.lastIndexOf(".") + 1);
                            
                            if(path != null) {
                                // forceMkdir creates the folder and any missing parents. It throws
                                // IOException if it cannot, and the catch below logs that.
                                File directory = m_FilerUtils.getFileFullPath("images/photosPub"); 
                                FileUtils.forceMkdir(directory); 
                                String url = directory.getPath();
                                // The stored name starts from the current list size as an index
                                // and moves up past any index whose file already exists. For
                                // example, with 3 photos the file becomes "image3.<ext>".
                                int index = photosPub.size();
                                while (new File(url+"/image"+index+"."+ext).exists()) {
                                    index++;
                                }
                                File dest = new File(url+"/image"+index+"."+ext);

                                // Makes sure the target exists. copyFile then writes the chosen
                                // file's bytes into it.
                                if(!dest.exists()) {
                                    dest.createNewFile();
                                }
                                FileUtils.copyFile(new File(path), dest);
                                                               
                                // The path saved in the database must match the name used for dest
                                // above. Both are built from the same index before the list is
                                // reread.
                                newPhoto.setPath("image"+index+"."+ext);
                                
                                // The list is read back from the store instead of adding newPhoto
                                // locally, so the rebuilt row shows the stored records with their
                                // ids for delete.
                                dlSales.addPubPhoto(newPhoto);                           
                                photosPub = dlSales.getPubPhoto();
                                loadPhotoPub();
                             }
                        } catch(Exception ex) {
                            LogToFile.log("severe",  ex.getMessage(), ex);
                        }
                    }      
                }
         });
        
            panelAddPhoto.add(btn, BorderLayout.CENTER);
            jPanelPub.add(panelAddPhoto);
       
        // Layout and paint are refreshed after the cells are rebuilt, then the panel is set as the
        // scroll pane's view, replacing the null view set by the constructor.
        jPanelPub.revalidate();
        jPanelPub.repaint();
        jScrollPhotoPub.getViewport().setView(jPanelPub);

    }
     
     /**
      * Builds the home row the same way loadPhotoPub builds the pub row, with three differences:
      * pictures come from images/photosBorne, files over 1048576 bytes are skipped, and there is
      * no per-photo try. An IOException from ImageIO.read ends the rebuild early and is thrown to
      * the caller, so the add cell is not appended.
      */
     public void loadPhotoHomeBorne() throws IOException {

        // Clears the previous cells so the rebuild starts from an empty row.
        jPanelHomeBorne.removeAll();

        for (final PhotoDispaly photo: photosHomeBorne){         
            JPanel panelPhoto = new JPanel();  
            panelPhoto.setLayout(new FlowLayout());           
            panelPhoto.setPreferredSize(new Dimension(100, 86));            
            
            JPanel panelFoooter = new JPanel();  
            panelFoooter.setLayout(new BorderLayout());           
            panelFoooter.setPreferredSize(new Dimension(100, 22));  
            
            JButton btnDelete = new JButton();                    
            btnDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/deletePhoto.png")));
            btnDelete.setPreferredSize(new Dimension(31, 31));           
          
            btnDelete.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent ae) {
                    int dialogButton = JOptionPane.YES_NO_OPTION;
                    int dialogResult = JOptionPane.showConfirmDialog (new JFrame(), "vous voulez vraiment supprimer cet image ?","Warning",dialogButton);
                    // 0 is JOptionPane.YES_OPTION. Only "Yes" leads to deleteHomeBornePhoto and a
                    // fresh reload of the list.
                    if(dialogResult == 0) {                    
                        try {
                            // The photo id comes from the record captured when this cell was
                            // built.
                            dlSales.deleteHomeBornePhoto(photo.getId());                  
                            photosHomeBorne = dlSales.getHomeBornePhoto();
                            loadPhotoHomeBorne();
                        }catch(Exception ex) {
                             LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,"image supprimé.",1500, NPosition.CENTER);

                    }
                }
              });
            
            panelFoooter.add(btnDelete, BorderLayout.CENTER);
                
                
            JLabel labelImage = new JLabel();
            // Stored paths are file names relative to images/photosBorne.
            File image = m_FilerUtils.getFileFullPath("images/photosBorne/"+photo.getPath());
            // 1048576 is 1024×1024 bytes. A 2,000,000-byte picture fails this test and gets no
            // cell, while a 500,000-byte one is read and shown.
            if (image.exists() && image.length() <=1048576) {
                labelImage.setHorizontalAlignment(SwingConstants.CENTER);
                labelImage.setPreferredSize(new Dimension(100, 60));
                java.awt.Image img =  ImageIO.read(image);                   
                if(img != null){
                    // Scaled to 100x60 without keeping the aspect ratio, the same as the pub
                    // thumbnails.
                    java.awt.Image newImg =  img.getScaledInstance(100, 60, java.awt.Image.SCALE_SMOOTH);
                    ImageIcon newImc = new ImageIcon(newImg);
                    labelImage.setIcon(newImc);
                                               
                    // As in the pub row, only pictures that decode get a cell and a delete button.
                    panelPhoto.add(labelImage); 
                    panelPhoto.add(panelFoooter);
                    jPanelHomeBorne.add(panelPhoto);
                }
            }
               
        }
              
        JPanel panelAddPhoto = new JPanel();  
        panelAddPhoto.setLayout(new FlowLayout());           
        panelAddPhoto.setPreferredSize(new Dimension(150, 86));
        
        JButton btn = new JButton();
        btn.setText("Choisir Image");
        btn.setHorizontalAlignment(SwingConstants.CENTER);
        btn.setPreferredSize(new Dimension(140, 50));
            btn.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent e) {                                      
                    // The new record carries only its file name when it is passed to
                    // addHomeBornePhoto.
                    PhotoDispaly newPhoto = new PhotoDispaly();
                    
                    JFileChooser fc = new JFileChooser(m_fCurrentDirectory);
                    fc.addChoosableFileFilter(FilerUtils.PICTURE_FILE_FILTER);
                    fc.setAcceptAllFileFilterUsed(true);

                    if (fc.showOpenDialog(new javax.swing.JFrame()) == JFileChooser.APPROVE_OPTION) {
                        try {
                            String path  = fc.getSelectedFile().getAbsolutePath().toString();
                            String name  = fc.getSelectedFile().getName();
                            // Same extension rule as the pub button: the text after the last dot,
                            // or the whole name when there is no dot.
                            String ext =  name.substring(name.lastIndexOf(".") + 1);
                            
                            if(path != null) {
                                // forceMkdir creates images/photosBorne and its parents when they
                                // are missing.
                                File directory = m_FilerUtils.getFileFullPath("images/photosBorne"); 
                                FileUtils.forceMkdir(directory); 
                                String url = directory.getPath();
                                // The file index starts from photosHomeBorne.size() and moves up
                                // past any index whose file already exists. For example, 2 photos
                                // give "image2.<ext>".
                                int index = photosHomeBorne.size();
                                while (new File(url+"/image"+index+"."+ext).exists()) {
                                    index++;
                                }
                                File dest = new File(url+"/image"+index+"."+ext);

                                if(!dest.exists()) {
                                    dest.createNewFile();
                                }
                                // copyFile writes the chosen file's content into the freshly named
                                // target.
                                FileUtils.copyFile(new File(path), dest);
                                                               
                                // The recorded name uses the same index as dest, so the display
                                // loop finds the copied file under images/photosBorne.
                                newPhoto.setPath("image"+index+"."+ext);
                                
                                // The list is read again after the insert, then the whole row is
                                // rebuilt from it.
                                dlSales.addHomeBornePhoto(newPhoto);                           
                                photosHomeBorne = dlSales.getHomeBornePhoto();
                                loadPhotoHomeBorne();
                             }
                        } catch(Exception ex) {
                            // A failure anywhere in naming, copying or recording is logged, and
                            // the row keeps its earlier state.
                            LogToFile.log("severe",  ex.getMessage(), ex);
                        }
                    }      
                }
         });
        
            panelAddPhoto.add(btn, BorderLayout.CENTER);
            jPanelHomeBorne.add(panelAddPhoto);
       
        // Layout and paint are refreshed after the rebuild, then the panel becomes the view of
        // jScrollPhotosBorne.
        jPanelHomeBorne.revalidate();
        jPanelHomeBorne.repaint();
        jScrollPhotosBorne.getViewport().setView(jPanelHomeBorne);

    }
     
     

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane2 = new javax.swing.JScrollPane();
        jPanel11 = new javax.swing.JPanel();
        jPanelNameBorne = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        nameBorne = new javax.swing.JTextField();
        jPanelPaymentBorne = new javax.swing.JPanel();
        noBornePayment = new javax.swing.JCheckBox();
        paneHideCategories = new javax.swing.JPanel();
        hideCategories = new javax.swing.JCheckBox();
        paneHideSubCategories = new javax.swing.JPanel();
        hideSubCategories = new javax.swing.JCheckBox();
        paneHideProduct = new javax.swing.JPanel();
        hideProducts = new javax.swing.JCheckBox();
        paneFondBlocPrice = new javax.swing.JPanel();
        fondBlocPrice = new javax.swing.JCheckBox();
        panePositionprice = new javax.swing.JPanel();
        jLabel12 = new javax.swing.JLabel();
        // Created without a model. The constructor fills it from mapPositions so that its indexes
        // match the saved numbers.
        positionPrice = new javax.swing.JComboBox<>();
        panePositionIngredient = new javax.swing.JPanel();
        positionIngredients = new javax.swing.JCheckBox();
        paneHideBouttonFooter = new javax.swing.JPanel();
        hideButtonFooter = new javax.swing.JCheckBox();
        jPanelSyncBorne = new javax.swing.JPanel();
        remoteSync = new javax.swing.JCheckBox();
        jPanelTypeBorne = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        jTypeBorne = new javax.swing.JComboBox<>();
        jPanelBorneLatelBar = new javax.swing.JPanel();
        borne_lateral_bar = new javax.swing.JCheckBox();
        jPanelResizeImage = new javax.swing.JPanel();
        jLabel13 = new javax.swing.JLabel();
        dimension_fixed = new javax.swing.JComboBox<>();
        jPanelPrintedCode = new javax.swing.JPanel();
        jLabel14 = new javax.swing.JLabel();
        type_code_printed = new javax.swing.JComboBox<>();
        jPanelLockBorne = new javax.swing.JPanel();
        lock_borne = new javax.swing.JCheckBox();
        jPanelColorItemsLabel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanelColorItems = new javax.swing.JPanel();
        jBGColorItems = new javax.swing.JButton();
        jTextColorItems = new javax.swing.JButton();
        jPanelColorBorneLabel = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jPanelColorBorne = new javax.swing.JPanel();
        jColor = new javax.swing.JButton();
        jColorLight = new javax.swing.JButton();
        jColorFond = new javax.swing.JButton();
        jPanelTypeHome = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        media_home = new javax.swing.JComboBox<>();
        jPanelVideo = new javax.swing.JPanel();
        btnVideo = new javax.swing.JButton();
        jPanelImageHome = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jScrollPhotosBorne = new javax.swing.JScrollPane();
        jPanel12 = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jScrollPhotoPub = new javax.swing.JScrollPane();
        jPanel14 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        jPanelImage = new javax.swing.JPanel();
        jPanelAddImage = new javax.swing.JPanel();
        jPanel15 = new javax.swing.JPanel();
        btnAddImage = new javax.swing.JButton();
        jPanel16 = new javax.swing.JPanel();
        jPanelExistImage = new javax.swing.JPanel();
        jLabelImage = new javax.swing.JLabel();
        btnUpdateImage = new javax.swing.JButton();
        jPanelPrintedCode1 = new javax.swing.JPanel();
        jLabel15 = new javax.swing.JLabel();
        type_code_printed1 = new javax.swing.JComboBox<>();

        // Sets the font, preferred size and border layout of this panel. The scroll pane added at
        // the end fills its center.
        setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        setPreferredSize(new java.awt.Dimension(650, 450));
        setLayout(new java.awt.BorderLayout());

        // The vertical scroll bar always shows, because the inner content is much taller than the
        // 450-pixel preferred height.
        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // 1370 pixels tall so the scroll pane can scroll through every row. Rows added beyond this
        // height would be cut off unless the value grows.
        jPanel11.setPreferredSize(new java.awt.Dimension(900, 1370));
        jPanel11.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Each setting sits in its own left-aligned row panel. Rows are 700 pixels wide or more
        // inside the 900-wide flow, so no two share a line.
        jPanelNameBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelNameBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel7.setText("Nom Borne");
        jLabel7.setPreferredSize(new java.awt.Dimension(200, 25));
        jPanelNameBorne.add(jLabel7);

        nameBorne.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelNameBorne.add(nameBorne);

        jPanel11.add(jPanelNameBorne);

        jPanelPaymentBorne.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelPaymentBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        noBornePayment.setText("Désactiver le paiment à la borne");
        noBornePayment.setPreferredSize(new java.awt.Dimension(520, 30));
        jPanelPaymentBorne.add(noBornePayment);

        jPanel11.add(jPanelPaymentBorne);

        paneHideCategories.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneHideCategories.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hideCategories.setText("Cacher les noms des categories dans la borne");
        hideCategories.setPreferredSize(new java.awt.Dimension(520, 30));
        paneHideCategories.add(hideCategories);

        jPanel11.add(paneHideCategories);

        paneHideSubCategories.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneHideSubCategories.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hideSubCategories.setText("Cacher les noms des sous categories dans la borne");
        hideSubCategories.setPreferredSize(new java.awt.Dimension(520, 30));
        paneHideSubCategories.add(hideSubCategories);

        jPanel11.add(paneHideSubCategories);

        paneHideProduct.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneHideProduct.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hideProducts.setText("Cacher les noms des produits dans la borne");
        hideProducts.setPreferredSize(new java.awt.Dimension(520, 30));
        paneHideProduct.add(hideProducts);

        jPanel11.add(paneHideProduct);

        paneFondBlocPrice.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneFondBlocPrice.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        fondBlocPrice.setText("Cacher le fond de bloc prix");
        fondBlocPrice.setPreferredSize(new java.awt.Dimension(520, 30));
        paneFondBlocPrice.add(fondBlocPrice);

        jPanel11.add(paneFondBlocPrice);

        panePositionprice.setPreferredSize(new java.awt.Dimension(1000, 40));
        panePositionprice.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel12.setText("Position prix de produit");
        jLabel12.setPreferredSize(new java.awt.Dimension(200, 14));
        panePositionprice.add(jLabel12);

        positionPrice.setPreferredSize(new java.awt.Dimension(200, 30));
        // The handler this calls is empty. The selected label is only read when saving.
        positionPrice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                positionPriceActionPerformed(evt);
            }
        });
        panePositionprice.add(positionPrice);

        jPanel11.add(panePositionprice);

        panePositionIngredient.setPreferredSize(new java.awt.Dimension(1000, 40));
        panePositionIngredient.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        positionIngredients.setText("mettre les ingredients avant les options");
        positionIngredients.setPreferredSize(new java.awt.Dimension(520, 30));
        panePositionIngredient.add(positionIngredients);

        jPanel11.add(panePositionIngredient);

        paneHideBouttonFooter.setPreferredSize(new java.awt.Dimension(1000, 40));
        paneHideBouttonFooter.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hideButtonFooter.setText("Cacher le boutton en bas de page home");
        hideButtonFooter.setPreferredSize(new java.awt.Dimension(520, 30));
        paneHideBouttonFooter.add(hideButtonFooter);

        jPanel11.add(paneHideBouttonFooter);

        jPanelSyncBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelSyncBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        remoteSync.setText("Synchronisation à distance");
        remoteSync.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelSyncBorne.add(remoteSync);

        jPanel11.add(jPanelSyncBorne);

        jPanelTypeBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelTypeBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel6.setText("Type Borne");
        jLabel6.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelTypeBorne.add(jLabel6);

        // These labels are stored as they are, and "vertical" is also the text compared in
        // jTypeBorneActionPerformed and the default in loadProperties.
        jTypeBorne.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "vertical", "horizontal" }));
        jTypeBorne.setPreferredSize(new java.awt.Dimension(200, 30));
        jTypeBorne.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTypeBorneActionPerformed(evt);
            }
        });
        jPanelTypeBorne.add(jTypeBorne);

        jPanel11.add(jPanelTypeBorne);

        jPanelBorneLatelBar.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelBorneLatelBar.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        borne_lateral_bar.setText("Barre latérale ");
        borne_lateral_bar.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelBorneLatelBar.add(borne_lateral_bar);

        jPanel11.add(jPanelBorneLatelBar);

        jPanelResizeImage.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelResizeImage.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel13.setText("Resize image par fixer");
        jLabel13.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelResizeImage.add(jLabel13);

        // "largeur" doubles as the fallback in loadProperties. Both labels are saved as they are.
        dimension_fixed.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "largeur", "longueur" }));
        dimension_fixed.setPreferredSize(new java.awt.Dimension(200, 30));
        dimension_fixed.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dimension_fixedActionPerformed(evt);
            }
        });
        jPanelResizeImage.add(dimension_fixed);

        jPanel11.add(jPanelResizeImage);

        jPanelPrintedCode.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelPrintedCode.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel14.setText("Imprimer la commande avec ");
        jLabel14.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelPrintedCode.add(jLabel14);

        // "QRCode" is also the default that loadProperties passes to
        // getStringPropertyWithDefaultValue.
        type_code_printed.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "QRCode", "Code barre" }));
        type_code_printed.setPreferredSize(new java.awt.Dimension(200, 30));
        type_code_printed.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                type_code_printedActionPerformed(evt);
            }
        });
        jPanelPrintedCode.add(type_code_printed);

        jPanel11.add(jPanelPrintedCode);

        jPanelLockBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelLockBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        lock_borne.setText("Auto fermeture de la borne");
        lock_borne.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelLockBorne.add(lock_borne);

        jPanel11.add(jPanelLockBorne);

        jPanelColorItemsLabel.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorItemsLabel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel1.setText("Couleur catalog(categories & produits)");
        jLabel1.setPreferredSize(new java.awt.Dimension(600, 30));
        jPanelColorItemsLabel.add(jLabel1);

        jPanel11.add(jPanelColorItemsLabel);

        jPanelColorItems.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorItems.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jBGColorItems.setText("Couleur Arriere Plan");
        jBGColorItems.setPreferredSize(new java.awt.Dimension(200, 28));
        // The color buttons open JColorChooser. Their background then shows the chosen color
        // through the change methods.
        jBGColorItems.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBGColorItemsActionPerformed(evt);
            }
        });
        jPanelColorItems.add(jBGColorItems);

        jTextColorItems.setText("Couleur Texte");
        jTextColorItems.setPreferredSize(new java.awt.Dimension(200, 28));
        jTextColorItems.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextColorItemsActionPerformed(evt);
            }
        });
        jPanelColorItems.add(jTextColorItems);

        jPanel11.add(jPanelColorItems);

        jPanelColorBorneLabel.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorBorneLabel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel2.setText("Couleur Borne");
        jLabel2.setPreferredSize(new java.awt.Dimension(600, 30));
        jPanelColorBorneLabel.add(jLabel2);

        jPanel11.add(jPanelColorBorneLabel);

        jPanelColorBorne.setPreferredSize(new java.awt.Dimension(700, 35));
        jPanelColorBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Three buttons edit the main, second and background color strings.
        jColor.setText("Color borne");
        jColor.setPreferredSize(new java.awt.Dimension(200, 28));
        jColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jColorActionPerformed(evt);
            }
        });
        jPanelColorBorne.add(jColor);

        jColorLight.setText("Color borne 2");
        jColorLight.setPreferredSize(new java.awt.Dimension(200, 28));
        jColorLight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jColorLightActionPerformed(evt);
            }
        });
        jPanelColorBorne.add(jColorLight);

        jColorFond.setText("Color Fond");
        jColorFond.setPreferredSize(new java.awt.Dimension(200, 28));
        jColorFond.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jColorFondActionPerformed(evt);
            }
        });
        jPanelColorBorne.add(jColorFond);

        jPanel11.add(jPanelColorBorne);

        jPanelTypeHome.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelTypeHome.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel11.setText("Page home ");
        jLabel11.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelTypeHome.add(jLabel11);

        // "Image" is the value media_homeActionPerformed tests, and the fallback used by
        // loadProperties.
        media_home.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Image", "Video" }));
        media_home.setPreferredSize(new java.awt.Dimension(200, 30));
        media_home.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                media_homeActionPerformed(evt);
            }
        });
        jPanelTypeHome.add(media_home);

        jPanel11.add(jPanelTypeHome);

        jPanelVideo.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelVideo.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        btnVideo.setText("Ajouter Video");
        btnVideo.setPreferredSize(new java.awt.Dimension(150, 30));
        // Copies a chosen video through addVideo.
        btnVideo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVideoActionPerformed(evt);
            }
        });
        jPanelVideo.add(btnVideo);

        jPanel11.add(jPanelVideo);

        // Visible only while "Image" is selected in media_home. The video row takes its place
        // otherwise.
        jPanelImageHome.setPreferredSize(new java.awt.Dimension(900, 100));
        jPanelImageHome.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel9.setText("home borne");
        jLabel9.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelImageHome.add(jLabel9);

        // 95 pixels high fits one row of 86-pixel cells, and wider rows scroll sideways.
        jScrollPhotosBorne.setPreferredSize(new java.awt.Dimension(590, 95));
        jPanelImageHome.add(jScrollPhotosBorne);

        jPanel11.add(jPanelImageHome);

        jPanel12.setPreferredSize(new java.awt.Dimension(900, 100));
        jPanel12.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel8.setText("image de publicité");
        jLabel8.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel12.add(jLabel8);

        jScrollPhotoPub.setPreferredSize(new java.awt.Dimension(590, 95));
        jPanel12.add(jScrollPhotoPub);

        jPanel11.add(jPanel12);

        jPanel14.setPreferredSize(new java.awt.Dimension(900, 160));
        jPanel14.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel3.setPreferredSize(new java.awt.Dimension(210, 160));

        jLabel10.setText("Logo borne");
        jLabel10.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel3.add(jLabel10);

        jPanel14.add(jPanel3);

        // Holds the logo area. Both the add panel and the existing-logo panel are placed at CENTER
        // below, and BorderLayout keeps only the last one added, so loadImage and loadPanelAdd
        // swap them by clearing and re-adding.
        jPanelImage.setPreferredSize(new java.awt.Dimension(400, 150));
        jPanelImage.setLayout(new java.awt.BorderLayout());

        jPanelAddImage.setLayout(new java.awt.BorderLayout());

        jPanel15.setPreferredSize(new java.awt.Dimension(250, 50));

        // Empty spacer with a 50-pixel vertical gap, placed above the add button. jPanel16 does
        // the same below it.
        javax.swing.GroupLayout jPanel15Layout = new javax.swing.GroupLayout(jPanel15);
        jPanel15.setLayout(jPanel15Layout);
        jPanel15Layout.setHorizontalGroup(
            jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel15Layout.setVerticalGroup(
            jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 50, Short.MAX_VALUE)
        );

        jPanelAddImage.add(jPanel15, java.awt.BorderLayout.PAGE_START);

        // Fixed blue background with no border or focus paint.
        btnAddImage.setBackground(new java.awt.Color(82, 179, 217));
        btnAddImage.setText("Ajouter Image");
        btnAddImage.setBorderPainted(false);
        btnAddImage.setFocusPainted(false);
        btnAddImage.setPreferredSize(new java.awt.Dimension(250, 40));
        btnAddImage.setRequestFocusEnabled(false);
        btnAddImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddImageActionPerformed(evt);
            }
        });
        jPanelAddImage.add(btnAddImage, java.awt.BorderLayout.CENTER);

        jPanel16.setPreferredSize(new java.awt.Dimension(250, 50));

        javax.swing.GroupLayout jPanel16Layout = new javax.swing.GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(
            jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel16Layout.setVerticalGroup(
            jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 50, Short.MAX_VALUE)
        );

        jPanelAddImage.add(jPanel16, java.awt.BorderLayout.PAGE_END);

        jPanelImage.add(jPanelAddImage, java.awt.BorderLayout.CENTER);

        jPanelExistImage.setLayout(new java.awt.BorderLayout());
        jPanelExistImage.add(jLabelImage, java.awt.BorderLayout.CENTER);

        // Lighter blue "Modifier Logo" button, placed under the logo preview.
        btnUpdateImage.setBackground(new java.awt.Color(129, 207, 224));
        btnUpdateImage.setText("Modifier Logo");
        btnUpdateImage.setBorderPainted(false);
        btnUpdateImage.setFocusPainted(false);
        btnUpdateImage.setPreferredSize(new java.awt.Dimension(73, 40));
        btnUpdateImage.setRequestFocusEnabled(false);
        btnUpdateImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateImageActionPerformed(evt);
            }
        });
        jPanelExistImage.add(btnUpdateImage, java.awt.BorderLayout.PAGE_END);

        jPanelImage.add(jPanelExistImage, java.awt.BorderLayout.CENTER);

        jPanel14.add(jPanelImage);

        jPanel11.add(jPanel14);

        jPanelPrintedCode1.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelPrintedCode1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel15.setText("Imprimer la commande avec ");
        jLabel15.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelPrintedCode1.add(jLabel15);

        type_code_printed1.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "QRCode", "Code barre" }));
        type_code_printed1.setPreferredSize(new java.awt.Dimension(200, 30));
        type_code_printed1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                type_code_printed1ActionPerformed(evt);
            }
        });
        jPanelPrintedCode1.add(type_code_printed1);

        jPanel11.add(jPanelPrintedCode1);

        // All rows live in jPanel11, and jScrollPane2 scrolls it.
        jScrollPane2.setViewportView(jPanel11);

        add(jScrollPane2, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Adding and replacing the logo run the same addImage flow.
     */
    private void btnAddImageActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAddImageActionPerformed
        addImage();
    }//GEN-LAST:event_btnAddImageActionPerformed

    /**
     * Same flow as the add button, so a new file overwrites the logo_borne.<ext> copy.
     */
    private void btnUpdateImageActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnUpdateImageActionPerformed
        addImage();
    }//GEN-LAST:event_btnUpdateImageActionPerformed

    /**
     * Shows the lateral bar row only for "vertical". "horizontal" or no selection hides it. The
     * check box value is still saved either way.
     */
    private void jTypeBorneActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTypeBorneActionPerformed
        String typeBorne = (String) jTypeBorne.getSelectedItem();
        if (typeBorne != null && typeBorne.equals("vertical")) {
            jPanelBorneLatelBar.setVisible(true);
        } else {
            jPanelBorneLatelBar.setVisible(false);
        }
    }//GEN-LAST:event_jTypeBorneActionPerformed

    /**
     * Opens the chooser with the current color. A stored "12, 34, 56" is split on commas and each
     * part trimmed, giving Color(12,34,56), while an empty value starts the chooser at
     * (137,196,244). Each part must be an integer for parseInt to succeed.
     */
    private void jColorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jColorActionPerformed
        Color oldColor;
        if(colorBorne != null && ! colorBorne.isEmpty()) {
            String[] tabColor = colorBorne.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        }else{
            oldColor = new Color(137,196,244);
        }
        // showDialog returns null on cancel. The stored string is then kept, and the button is
        // repainted from it anyway.
        Color newColor = JColorChooser.showDialog(this,"Choisir la couleur de la borne", oldColor);
        if(newColor != null) {
            // Written back as "r,g,b" with no spaces, for example "255,0,128".
            colorBorne = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();
        }
        changeColorBorne();
    }//GEN-LAST:event_jColorActionPerformed

    /**
     * Same flow as jColorActionPerformed, applied to the second color string and its button.
     */
    private void jColorLightActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jColorLightActionPerformed
        Color oldColor;
        if(color_lightBorne != null && ! color_lightBorne.isEmpty()) {
            String[] tabColor = color_lightBorne.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        }else{
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this,"Choisir la couleur de la borne", oldColor);
        if(newColor != null) {
            color_lightBorne = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();
        }
        changeColorLightBorne();
    }//GEN-LAST:event_jColorLightActionPerformed

    /**
     * "Image" shows the home picture row and hides the video row. Any other value, including no
     * selection, does the opposite.
     */
    private void media_homeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_media_homeActionPerformed
        String typeMedia = (String) media_home.getSelectedItem();
        if (typeMedia != null && typeMedia.equals("Image")) {
            jPanelVideo.setVisible(false);
            jPanelImageHome.setVisible(true);
        } else {
            jPanelVideo.setVisible(true);
            jPanelImageHome.setVisible(false);
        }
    }//GEN-LAST:event_media_homeActionPerformed

    private void btnVideoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVideoActionPerformed
        addVideo();
    }//GEN-LAST:event_btnVideoActionPerformed

    /**
     * Empty. The price position is only turned into a number in saveProperties.
     */
    private void positionPriceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_positionPriceActionPerformed
        
    }//GEN-LAST:event_positionPriceActionPerformed

    private void dimension_fixedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_dimension_fixedActionPerformed
    }//GEN-LAST:event_dimension_fixedActionPerformed

    private void type_code_printedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_type_code_printedActionPerformed
    }//GEN-LAST:event_type_code_printedActionPerformed

    /**
     * Same parse, choose and store flow as jColorActionPerformed, for the background color.
     * changeFondCOlor then paints its button.
     */
    private void jColorFondActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jColorFondActionPerformed
        Color oldColor;
        if(color_fond != null && ! color_fond.isEmpty()) {
            String[] tabColor = color_fond.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        }else{
            oldColor = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this,"Choisir la fond couleur de la borne", oldColor);
        if(newColor != null) {
            color_fond = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();
        }
        changeFondCOlor();
    }//GEN-LAST:event_jColorFondActionPerformed

    /**
     * Same flow for the catalog background color, starting from (137,196,244) when nothing is
     * stored.
     */
    private void jBGColorItemsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBGColorItemsActionPerformed
        Color oldBGColorItems;
        if (bGColorItem != null && ! bGColorItem.isEmpty()) {
            String[] tabColor = bGColorItem.split(",");
            oldBGColorItems= new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        } else {
            oldBGColorItems = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this,"Choisir la couleur de l'arriere plan catalog", oldBGColorItems);
        if(newColor != null) {
            bGColorItem = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();
        }
        changeBGColorItem();
    }//GEN-LAST:event_jBGColorItemsActionPerformed

    /**
     * Same flow for the catalog text color, also starting from (137,196,244) when nothing is
     * stored.
     */
    private void jTextColorItemsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextColorItemsActionPerformed
        Color oldTextColorItems;
        if (textColorItems != null && ! textColorItems.isEmpty()) {
            String[] tabColor = textColorItems.split(",");
            oldTextColorItems= new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()), Integer.parseInt(tabColor[2].trim()));
        } else {
            oldTextColorItems = new Color(137,196,244);
        }
        Color newColor = JColorChooser.showDialog(this,"Choisir la couleur text du catalog", oldTextColorItems);
        if(newColor != null) {
            textColorItems = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();
        }
        changeTextColorItem();
    }//GEN-LAST:event_jTextColorItemsActionPerformed

    private void type_code_printed1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_type_code_printed1ActionPerformed
    }//GEN-LAST:event_type_code_printed1ActionPerformed

    /**
     * Reads images/logos/<logo_borne> from the user's home folder and scales it to 400x110 without
     * keeping the aspect ratio. It then shows the existing-logo panel in place of the add panel. A
     * missing file shows the add panel, and a file ImageIO cannot decode changes nothing.
     */
    private void loadImage() throws IOException{
        File image = new File(new File(System.getProperty("user.home")), "images/logos/"+logo_borne);
        if (image.exists()) {
            java.awt.Image img =  ImageIO.read(image);                   
            if(img != null){
                java.awt.Image newImg =  img.getScaledInstance(400, 110, java.awt.Image.SCALE_SMOOTH);
                ImageIcon newImc = new ImageIcon(newImg);
                jLabelImage.setIcon(newImc);  
                
                // Clearing first matters because BorderLayout CENTER holds one component, and the
                // earlier panel must not stay in the container.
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
     * Puts the add-logo panel back as the only child of jPanelImage and hides the existing-logo
     * panel.
     */
    private void loadPanelAdd(){
        jPanelImage.removeAll();
        jPanelImage.add(jPanelAddImage, BorderLayout.CENTER);
        
        jPanelAddImage.setVisible(true);
        jPanelExistImage.setVisible(false);
                
        jPanelImage.revalidate();
        jPanelImage.repaint();
    }
    
    /**
     * Copies the chosen picture to images/logos/logo_borne.<ext> in the home folder and shows it.
     * logo_borne changes here, but reaches the config only when saveProperties runs. A different
     * extension leaves the earlier logo file in place beside the new one.
     */
    private void addImage() {
         JFileChooser fc = new JFileChooser(m_fCurrentDirectory);
                fc.addChoosableFileFilter(FilerUtils.PICTURE_FILE_FILTER);
                fc.setAcceptAllFileFilterUsed(true);

                if (fc.showOpenDialog(new javax.swing.JFrame()) == JFileChooser.APPROVE_OPTION) {
                    try {
                        String path  = fc.getSelectedFile().getAbsolutePath().toString();
                        String name  = fc.getSelectedFile().getName();
                        // The extension is the text after the last dot: "Logo.png" gives "png",
                        // giving the target "logo_borne.png".
                        String ext =  name.substring(name.lastIndexOf(".") + 1);
                        if(path != null) {
                            File directory = new File(new File(System.getProperty("user.home")), "images/logos"); 
                            // forceMkdir creates the folder chain when it is missing.
                            FileUtils.forceMkdir(directory);
                            String url = directory.getPath();
                            File dest = new File(url+"/logo_borne."+ext);

                            if(!dest.exists()) {
                                dest.createNewFile();
                            }
                            // copyFile replaces any earlier content of the same target name.
                            FileUtils.copyFile(new File(path), dest);
                            logo_borne = "logo_borne."+ext;
                            
                            // Reloads from the copied file, so the preview shows exactly what will
                            // be resolved later from logo_borne.
                            loadImage();                      
                        }
                     } catch(Exception ex) {
                         // A copy or read failure is logged, and logo_borne keeps its old value if
                         // the copy itself failed.
                         LogToFile.log("severe", ex.getMessage(), ex);
                     }
                }   
    }
    
    /**
     * Copies a chosen video into the logos folder under the home folder as video.<ext> and records
     * that name. Like the logo, the name reaches the config only on saveProperties.
     */
    private void addVideo() {
        JFileChooser fc = new JFileChooser(m_fCurrentDirectory);
                // Directories are accepted so the user can move through folders. Files match when
                // the lowercased name ends with ".mp4", so "Clip.MP4" passes.
                fc.addChoosableFileFilter(new FileFilter(){
                    @Override
                    public boolean accept(final File f) {
                        if (f.isDirectory()) {
                            return true;
                        }
                        final String name = f.getName().toLowerCase();
                        return name.endsWith(".mp4");
                    }

                    @Override
                    public String getDescription() {
                        return "Video";
                    }
                });
                // The all-files filter is also offered, so any file type can be picked and copied.
                fc.setAcceptAllFileFilterUsed(true);

                if (fc.showOpenDialog(new javax.swing.JFrame()) == JFileChooser.APPROVE_OPTION) {
                    try {
                        String path  = fc.getSelectedFile().getAbsolutePath().toString();
                        String name  = fc.getSelectedFile().getName();
                        String ext =  name.substring(name.lastIndexOf(".") + 1);
                        if(path != null) {
                            File directory = new File(new File(System.getProperty("user.home")), "images/logos"); 
                            FileUtils.forceMkdir(directory);
                            String url = directory.getPath();
                            // A fixed name, so each new video with the same extension replaces the
                            // last one.
                            File dest = new File(url+"/video."+ext);

                            if(!dest.exists()) {
                                dest.createNewFile();
                            }
                            FileUtils.copyFile(new File(path), dest);
                            // Only set after the copy succeeds. A failure skips this and the label
                            // change.
                            video_borne = "video."+ext;
                            
                            btnVideo.setText("Modifier Video");
                        } 
                     } catch(Exception ex) {
                         LogToFile.log("severe", ex.getMessage(), ex);
                     }
                }    
    }
    
    /**
     * ColorUtils.getColorByString turns the stored string into a Color. An empty or null value
     * paints the neutral (240,240,240).
     */
    private void changeColorBorne(){       
        if (colorBorne!= null && ! colorBorne.isEmpty()) {
            jColor.setBackground(ColorUtils.getColorByString(colorBorne));
        } else {
            jColor.setBackground(new Color(240,240,240));         
        }
    }
    
    /**
     * Same rule for the second color's button.
     */
    private void changeColorLightBorne(){       
        if (color_lightBorne != null && ! color_lightBorne.isEmpty()) {
            jColorLight.setBackground(ColorUtils.getColorByString(color_lightBorne));
        } else {
            jColorLight.setBackground(new Color(240,240,240));         
        }
    }

    /**
     * Empty. The host may call it, but this panel does nothing on activation.
     */
    @Override
    public void activate() {
        
    }

    /**
     * Unlike the other color buttons, an unset background color paints the button black, (0,0,0).
     */
    private void changeFondCOlor() {
        if (color_fond != null && ! color_fond.isEmpty()) {
            jColorFond.setBackground(ColorUtils.getColorByString(color_fond));
        } else {
            jColorFond.setBackground(new Color(0,0,0));         
        }
    }

    /**
     * Paints the catalog background button from bGColorItem, or (240,240,240) when unset.
     */
    private void changeBGColorItem() {
        if (bGColorItem != null && !bGColorItem.isEmpty()) {
            jBGColorItems.setBackground(ColorUtils.getColorByString(bGColorItem));
        } else {
            jBGColorItems.setBackground(new Color(240,240,240));   
        }
    }

    /**
     * Paints the catalog text button from textColorItems, or (240,240,240) when unset.
     */
    private void changeTextColorItem() {
        if (textColorItems != null && !textColorItems.isEmpty()) {
            jTextColorItems.setBackground(ColorUtils.getColorByString(textColorItems));
        } else {
            jTextColorItems.setBackground(new Color(240,240,240));  
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox borne_lateral_bar;
    private javax.swing.JButton btnAddImage;
    private javax.swing.JButton btnUpdateImage;
    private javax.swing.JButton btnVideo;
    private javax.swing.JComboBox<String> dimension_fixed;
    private javax.swing.JCheckBox fondBlocPrice;
    private javax.swing.JCheckBox hideButtonFooter;
    private javax.swing.JCheckBox hideCategories;
    private javax.swing.JCheckBox hideProducts;
    private javax.swing.JCheckBox hideSubCategories;
    private javax.swing.JButton jBGColorItems;
    private javax.swing.JButton jColor;
    private javax.swing.JButton jColorFond;
    private javax.swing.JButton jColorLight;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel jLabelImage;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanelAddImage;
    private javax.swing.JPanel jPanelBorneLatelBar;
    private javax.swing.JPanel jPanelColorBorne;
    private javax.swing.JPanel jPanelColorBorneLabel;
    private javax.swing.JPanel jPanelColorItems;
    private javax.swing.JPanel jPanelColorItemsLabel;
    private javax.swing.JPanel jPanelExistImage;
    private javax.swing.JPanel jPanelImage;
    private javax.swing.JPanel jPanelImageHome;
    private javax.swing.JPanel jPanelLockBorne;
    private javax.swing.JPanel jPanelNameBorne;
    private javax.swing.JPanel jPanelPaymentBorne;
    private javax.swing.JPanel jPanelPrintedCode;
    private javax.swing.JPanel jPanelPrintedCode1;
    private javax.swing.JPanel jPanelResizeImage;
    private javax.swing.JPanel jPanelSyncBorne;
    private javax.swing.JPanel jPanelTypeBorne;
    private javax.swing.JPanel jPanelTypeHome;
    private javax.swing.JPanel jPanelVideo;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPhotoPub;
    private javax.swing.JScrollPane jScrollPhotosBorne;
    private javax.swing.JButton jTextColorItems;
    private javax.swing.JComboBox<String> jTypeBorne;
    private javax.swing.JCheckBox lock_borne;
    private javax.swing.JComboBox<String> media_home;
    private javax.swing.JTextField nameBorne;
    private javax.swing.JCheckBox noBornePayment;
    private javax.swing.JPanel paneFondBlocPrice;
    private javax.swing.JPanel paneHideBouttonFooter;
    private javax.swing.JPanel paneHideCategories;
    private javax.swing.JPanel paneHideProduct;
    private javax.swing.JPanel paneHideSubCategories;
    private javax.swing.JPanel panePositionIngredient;
    private javax.swing.JPanel panePositionprice;
    private javax.swing.JCheckBox positionIngredients;
    /**
     * Its items come from the constructor, not from initComponents.
     */
    private javax.swing.JComboBox<String> positionPrice;
    private javax.swing.JCheckBox remoteSync;
    private javax.swing.JComboBox<String> type_code_printed;
    private javax.swing.JComboBox<String> type_code_printed1;
    // End of variables declaration//GEN-END:variables

}
