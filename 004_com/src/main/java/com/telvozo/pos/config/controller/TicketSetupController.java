package com.telvozo.pos.config.controller;

import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.apache.commons.io.FileUtils;

public class TicketSetupController implements PaneConfiguration {


    // Cette zone de texte est utilisée pour paramétrer le numéro de téléphone à afficher sur le ticket de sortie 
    @FXML
    TextField textPhone;
    
    // Cette zone de texte est utilisée pour paramétrer le texte à afficher en entete du ticket de sortie
    @FXML
    TextField textHeader;
    
    // Cette zone de texte est utilisée pour paramétrer le pied de ticket. 
    @FXML
    TextField textFooter;
    // La liste des autres informations complémentaires du bas du ticket ex: site WEB ,Email, site 3,...
    @FXML
    TextField textSite1;
    @FXML
    TextField textDescSite1;
    @FXML
    TextField textSite2;
    @FXML
    TextField textDescSite2;
    @FXML
    TextField textSite3;
    @FXML
    TextField textDescSite3;
    // Zone de texte pour le numéro de télephone
    @FXML
    Label jLabelPhone;
    // Zone de texte du bas de l'entête
    @FXML
    Label jLabelFooter;
    // Zone de texte de l'entête
    @FXML
    Label jLabelHeader;
    // Label contenant l'image à afficher dans le ticket de sortie
    @FXML
    Label LabelImage;
    @FXML
    GridPane ticket_pane, ticketInfo, ticketDisplay, ticketParam;
    // Lancement de l'explorateur de fichier            
    @FXML
    Button btnAddImage, saveBtn;
    //Labels pour l'affichage de quelque lignes du TIcket
    private Label lb1 = new Label();
    private Label lb2 = new Label();
    private Label lb3 = new Label();
    private Label lb4 = new Label();
    private Label lb5 = new Label();
    //L'emplacement de l'image sélectionnée
    private String image_ticket;
    private DirtyManager dirty = new DirtyManager();
    private static File m_fCurrentDirectory = null;
    private Stage stage;
    private Principal_configurationController pcController;
    
    /**
     * Sets up sizes, the sample ticket preview, the live phone preview and the button handlers,
     * then loads saved values; FXML fields must already be injected before this runs.
     */
    public void init(Stage stage, AppConfig config, Principal_configurationController pc){
        pcController = pc;
        this.stage = stage;
        //Screen settings
        double height = AppVarUtils.getScreenDimension().getHeight()*0.90;
        double width = AppVarUtils.getScreenDimension().getWidth()*0.88;
        // In "Caisse" mode the panes take 80% of the usable height and 45% of the width, otherwise
        // 60% and 50%; e.g. a 1000 px high screen gives 900 usable and 720 or 540 for the panes.
        double height_pane = (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse")) ? height*0.80 : height*0.60 ;
        double width_paneticket = (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse")) ? width*0.45 : width*0.50 ;
        ticket_pane.setPrefHeight(height);
        ticket_pane.setPrefWidth(width);
        ticketDisplay.setPrefHeight(height_pane * 0.94);
        ticketDisplay.setPrefWidth(width_paneticket);
        ticketParam.setPrefHeight(height_pane);
        // Initialisation du panel du text ticket.
        lb1.setText("---------------------------------------------------------");
        ticketInfo.getChildren();
        // Rows 0 and 2 to 5 hold the fixed sample lines, each spanning two columns; row 1 is left
        // free between the two separator lines.
        ticketInfo.add(lb1, 0, 0, 2, 1);
        lb2.setText("---------------------------------------------------------");
        ticketInfo.getChildren();
        ticketInfo.add(lb2, 0, 2, 2, 1);
        lb3.setText("QTE  DESIGNATION                        PRIX    TOTAL");
        ticketInfo.getChildren();
        ticketInfo.add(lb3, 0, 3, 2, 1);
        lb4.setText("2       article                                          10        20");
        ticketInfo.getChildren();
        ticketInfo.add(lb4, 0, 4, 2, 1);
        lb5.setText("---------------------------------------------------------");
        ticketInfo.getChildren();
        ticketInfo.add(lb5, 0, 5, 2, 1);
        
        //Permet de rendre dynamique le changement du text dans la zone de text
        textPhone.textProperty().addListener((observable, oldValue, newValue) -> {
            jLabelPhone.setText(newValue);
        });
        // Sauvegarde des changements apportés sur la base des évènements
        saveBtn.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {
                // Saving goes through the shared configuration controller, which decides which
                // panes write their properties.
                pcController.saveProperties();
            }
        });
        
        // This handler copies the chosen image into the user's "images" folder as
        // "pic_ticket.<ext>", sets image_ticket and shows the image in the preview.
        btnAddImage.setOnAction(event -> {
            FileChooser f = new FileChooser();
            ImageView mv= new ImageView();
            File file = f.showOpenDialog(stage);

            if (file != null) {
                try {
                    String name = file.getName();
                    String ext = name.substring(name.lastIndexOf(".") + 1);
                    File directory = new File(new File(SystemUtils.SYS_USER_HOME), "images");
                    FileUtils.forceMkdir(directory);
                    FileUtils.copyFile(file, new File(directory, "pic_ticket." + ext));
                    image_ticket = "pic_ticket." + ext;
                } catch (IOException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                Image img = new Image(file.toURI().toString());
                mv.setImage(img);
                mv.setFitWidth(LabelImage.getPrefWidth());
                // The preview here is fitted to 200 px high, while an image loaded from the saved
                // property is fitted to 295 px.
                mv.setFitHeight(200);
                LabelImage.setGraphic(mv);

            }    
        });
        
        //Chargement des informations à partir du fichier .properties
        loadProperties(config);
    }

    @Override
    public void loadProperties(AppConfig config) {
        //chargement de l'information complement du bas du ticket
        if (config.getProperty("footer.restaurant") != null) {
            textFooter.setText(config.getProperty("footer.restaurant"));
            jLabelFooter.setText(textFooter.getText());
            textPhone.setText(config.getProperty("phone.restaurant"));
            jLabelPhone.setText(textPhone.getText());
        }
        //chargement de l'information complement de l'entête du ticket
        if (config.getProperty("header.restaurant") != null) {
            textHeader.setText(config.getProperty("header.restaurant"));
            jLabelHeader.setText(textHeader.getText());
        }
        //chargement de l'image à afficher dans le ticket de sortie
        image_ticket = config.getProperty("pic.ticket");
        if (image_ticket != null && !image_ticket.isEmpty()) {
            try {
                loadImage();
            } catch (Exception ex) {
                // A missing or unreadable image is logged and the rest of the settings still load.
                LogToFile.log("severe", ex.getMessage(),ex);
            }
        }
        // Missing site keys leave these fields empty, since setText treats null as an empty
        // string.
        textSite1.setText(config.getProperty("ticket.site1"));
        textSite2.setText(config.getProperty("ticket.site2"));
        textSite3.setText(config.getProperty("ticket.site3"));
        textDescSite1.setText(config.getProperty("description.ticket.site1"));
        textDescSite2.setText(config.getProperty("description.ticket.site2"));
        textDescSite3.setText(config.getProperty("description.ticket.site3"));
        // Loading resets the dirty flag so freshly loaded values do not count as unsaved changes.
        dirty.setDirty(false);
    }
    
    @Override
    public void saveProperties(AppConfig config) {
        //Attribuion des eléments de l'interface aux propriété qui vont etre sauvegarder
        config.setProperty("header.restaurant", textHeader.getText());
        config.setProperty("footer.restaurant", textFooter.getText());
        config.setProperty("phone.restaurant", textPhone.getText());
        // A null image name is stored as an empty string, which loadProperties then skips on the
        // next start.
        if (image_ticket == null) {
            image_ticket = "";
        }
        
        config.setProperty("pic.ticket", image_ticket);
        
        config.setProperty("ticket.site1",textSite1.getText());    
        config.setProperty("ticket.site2",textSite2.getText());    
        config.setProperty("ticket.site3",textSite3.getText());  

        config.setProperty("description.ticket.site1",textDescSite1.getText());    
        config.setProperty("description.ticket.site2",textDescSite2.getText());    
        config.setProperty("description.ticket.site3",textDescSite3.getText());  
              
        
        dirty.setDirty(false);
    }
    
    /**
     * Copies the chosen picture into the user's "images" folder as "pic_ticket.<ext>", overwriting
     * any previous one, and stores only that name.
     */
    private void addImage() {
        JFileChooser fc = new JFileChooser(m_fCurrentDirectory);
        fc.addChoosableFileFilter(FilerUtils.PICTURE_FILE_FILTER);
        fc.setAcceptAllFileFilterUsed(true);

        if (fc.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {
            try {
                String path = fc.getSelectedFile().getAbsolutePath().toString();
                String name = fc.getSelectedFile().getName();
                // With no dot in the name, lastIndexOf gives -1, so the whole name becomes the
                // extension, e.g. "logo" gives "pic_ticket.logo".
                String ext = name.substring(name.lastIndexOf(".") + 1);
                if (path != null) {
                    File directory = new File(new File(SystemUtils.SYS_USER_HOME), "images");
                    // forceMkdir creates the folder and any missing parents, and fails if a plain
                    // file already has that name.
                    FileUtils.forceMkdir(directory);
                    String url = directory.getPath();
                    File dest = new File(url + "/pic_ticket." + ext);
                    if (!dest.exists()) {
                        dest.createNewFile();
                    }
                    FileUtils.copyFile(new File(path), dest);
                    image_ticket = "pic_ticket." + ext;
                    loadImage();
                }

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(),ex);
            }
        }
    }
    
    /**
     * Displays the image named by image_ticket from the user's "images" folder; nothing happens if
     * the file does not exist.
     */
    private void loadImage() throws IOException {
        ImageView mv= new ImageView();
        
        // L'image est stockée dans le répertoire "images" du dossier utilisateur
        File image = new File(new File(new File(SystemUtils.SYS_USER_HOME), "images"), image_ticket);
        if (image.exists() && (image != null)) {
            FileInputStream inputstream = new FileInputStream(image);
            Image newimg = new Image(inputstream);
            mv.setImage(newimg);
            mv.setFitWidth(LabelImage.getPrefWidth());
            mv.setFitHeight(295);
            LabelImage.setGraphic(mv);
        }

    }
}
