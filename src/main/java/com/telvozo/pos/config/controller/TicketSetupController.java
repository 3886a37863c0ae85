/*
 * Edits the receipt (ticket) settings in a configuration pane and keeps a live preview beside the
 * input fields. `init` must run after FXML injection. It sizes the panes from the screen size,
 * adds the sample receipt rows, wires the phone listener and both buttons, and then calls
 * `loadProperties`. `loadProperties` and `saveProperties` move the header, footer, phone, logo
 * file name and three site/description pairs between an `AppConfig` and the fields. `addImage`
 * copies a chosen picture into the `images` folder under the user home and shows it through
 * `loadImage`.
 */
package com.telvozo.pos.config.controller;

import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;

/**
 * FXML Controller class
 */
public class TicketSetupController implements PaneConfiguration {

    @FXML
    GridPane AddimgePane;
    @FXML
    GridPane ticket_pane;
    @FXML
    GridPane ticketInfo;
    @FXML
    TextField textPhone;
    @FXML
    TextField textHeader;
    @FXML
    TextField textFooter;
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
    @FXML
    Label jLabelPhone;
    @FXML
    Label jLabelFooter;
    @FXML
    Label jLabelHeader;
    @FXML
    Label labelImagephoto;
    @FXML
    GridPane ticketDisplay;
    @FXML
    GridPane ticketParam;
    @FXML
    Button btnAddImage;
    @FXML
    Button saveBtn;
    /**
     * Preview rows `lb1` to `lb5` are dashed separators, a column heading and one sample item
     * line, placed into `ticketInfo` by `init`.
     */
    private Label lb1 = new Label();  
    private Label lb2 = new Label();
    private Label lb3 = new Label();
    private Label lb4 = new Label();
    private Label lb5 = new Label();
    /**
     * Holds a file name relative to the `images` folder under the user home, not a full path. It
     * stays null until it is loaded from config or an image is chosen.
     */
    private String image_ticket;
    private DirtyManager dirty = new DirtyManager();
    private static File m_fCurrentDirectory = null;
    private Stage stage;
    private Principal_configurationController pcController;

    public void init(final Stage stage, final AppConfig config, Principal_configurationController pc) {
        pcController=pc;
        this.stage=stage;
        // With a 1000x800 screen, height is 720 and width is 880. In "Caisse" mode the panes get
        // 576 high and 396 wide; in any other mode, or when `modeCaisse` is null, they get 432
        // high and 440 wide.
        double height = AppVarUtils.getScreenDimension().getHeight() * 0.9;
        double width = AppVarUtils.getScreenDimension().getWidth() * 0.88;
        double height_pane = AppLocal.modeCaisse != null &&AppLocal.modeCaisse.equals("Caisse")?height * 0.8:height * 0.6;
        double width_paneticket = AppLocal.modeCaisse != null &&AppLocal.modeCaisse.equals("Caisse")?width * 0.45:width * 0.5;
        ticket_pane.setPrefHeight(height);
        ticket_pane.setPrefWidth(width);
        ticketDisplay.setPrefHeight(height_pane * 0.94);
        ticketDisplay.setPrefWidth(width_paneticket);
        ticketParam.setPrefHeight(height_pane);
        lb1.setText("---------------------------------------------------------");
        ticketInfo.getChildren();
        // Arguments are column 0, row 0, spanning two columns and one row. These calls fill rows
        // 0, 2, 3, 4 and 5, leaving row 1 free.
        ticketInfo.add(lb1,0,0,2,1);
        lb2.setText("---------------------------------------------------------");
        ticketInfo.getChildren();
        ticketInfo.add(lb2,0,2,2,1);
        lb3.setText("QTE  DESIGNATION                        PRIX    TOTAL");
        ticketInfo.getChildren();
        ticketInfo.add(lb3,0,3,2,1);
        lb4.setText("2       article                                          10        20");
        ticketInfo.getChildren();
        ticketInfo.add(lb4,0,4,2,1);
        lb5.setText("---------------------------------------------------------");
        ticketInfo.getChildren();
        ticketInfo.add(lb5,0,5,2,1);
        // Only the phone field has a live listener; the header and footer preview labels change
        // only when `loadProperties` runs.
        textPhone.textProperty().addListener((observable, oldValue, newValue) -> {
            jLabelPhone.setText(newValue);
        });
        saveBtn.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                // Saving goes through the parent controller rather than writing the config from
                // this pane directly.
                pcController.saveProperties();
            }
        });
        btnAddImage.setOnAction(new EventHandler<ActionEvent>() {       
            @Override
            public void handle(ActionEvent t) {                
                addImage();
            }
        });     
        
        // Runs last, after the phone listener is registered, so setting the phone text here also
        // fires that listener.
        loadProperties(config);
    }

    @Override
    public void loadProperties(AppConfig config) { 
        
        // The phone value is read only inside the footer check. If `footer.restaurant` is absent,
        // `phone.restaurant` is not applied even when it is set.
        if (config.getProperty("footer.restaurant") != null) {
            textFooter.setText(config.getProperty("footer.restaurant"));
            jLabelFooter.setText(textFooter.getText());
            textPhone.setText(config.getProperty("phone.restaurant"));
            jLabelPhone.setText(textPhone.getText());
        }
        if (config.getProperty("header.restaurant") != null) {
            textHeader.setText(config.getProperty("header.restaurant"));
            jLabelHeader.setText(textHeader.getText());
        }

        image_ticket = config.getProperty("pic.ticket");
        // An empty or missing `pic.ticket` means no logo. A failure while reading the image is
        // logged, and the remaining fields still load.
        if ( image_ticket != null &&!image_ticket.isEmpty()) {
            try {
                loadImage();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        textSite1.setText(config.getProperty("ticket.site1"));
        textSite2.setText(config.getProperty("ticket.site2"));
        textSite3.setText(config.getProperty("ticket.site3"));
        textDescSite1.setText(config.getProperty("description.ticket.site1"));
        textDescSite2.setText(config.getProperty("description.ticket.site2"));
        textDescSite3.setText(config.getProperty("description.ticket.site3"));
        // Marks the pane as unchanged, since the fields now match the stored config.
        dirty.setDirty(false);
    }

    @Override
    public void saveProperties(AppConfig config) {
        config.setProperty("header.restaurant", textHeader.getText());
        config.setProperty("footer.restaurant", textFooter.getText());
        config.setProperty("phone.restaurant", textPhone.getText());
        // A null name is saved as an empty string. `loadProperties` reads an empty value back as
        // "no image".
        if (image_ticket == null) {
            image_ticket = "";

        }   config.setProperty("pic.ticket", image_ticket);
        config.setProperty("ticket.site1", textSite1.getText());
        config.setProperty("ticket.site2", textSite2.getText());
        config.setProperty("ticket.site3", textSite3.getText());
        config.setProperty("description.ticket.site1",  textDescSite1.getText());
        config.setProperty("description.ticket.site2", textDescSite2.getText());
        config.setProperty("description.ticket.site3", textDescSite3.getText());
         
        
        dirty.setDirty(false);

    }
     /**
      * Resolves the stored name under `<user home>/images`; if that file does not exist, the
      * current graphic is left as it is.
      */
     private void loadImage() throws IOException {
        System.out.println("Load Photo TICKET :" + image_ticket);
        File image = new File(new File(new File(SystemUtils.SYS_USER_HOME), "images"), image_ticket);
        if (image.exists()) {
            BufferedImage img = ImageIO.read(image);
            WritableImage wr = null;
            // `ImageIO.read` returns null when no installed reader can decode the file, in which
            // case no pixels are copied.
            if (img != null) {
                wr = new WritableImage(img.getWidth(), img.getHeight());
                PixelWriter pw = wr.getPixelWriter();
                // Copies each pixel's ARGB value into a JavaFX image; a 200x100 logo takes 20,000
                // `setArgb` calls.
                for (int x = 0; x < img.getWidth(); x++) {
                    for (int y = 0; y < img.getHeight(); y++) {
                        pw.setArgb(x, y, img.getRGB(x, y));
                    }
                }

            }
            ImageView newImc = new ImageView(wr);
            newImc.setFitWidth(labelImagephoto.getPrefWidth());
            // `preserveRatio` is left at its default of false, so the image is scaled to exactly
            // the label's preferred width and 150 pixels high.
            newImc.setFitHeight(150.0);
            labelImagephoto.setGraphic(newImc);
        }

    }
     
   
  private void addImage() {
        FileChooser fc = new FileChooser();
        fc.getExtensionFilters().addAll(
        new FileChooser.ExtensionFilter("Image Files", "*.png", "*.jpg", "*.gif", "*.bmp", "*.jpeg"));

        File file = fc.showOpenDialog(stage);
        if (file != null) {
            try {
                String path = file.getAbsolutePath();
                String name = file.getName();
                // The extension is everything after the last dot: "logo.png" gives "png". A name
                // with no dot gives -1 + 1 = 0, so the whole name is used.
                String ext = name.substring(name.lastIndexOf(".") + 1);
                if (path != null) {
                    File directory = new File(new File(SystemUtils.SYS_USER_HOME), "images");
                    // Creates the `images` folder and any missing parents if needed, so the copy
                    // below has a target directory.
                    FileUtils.forceMkdir(directory);
                    String url = directory.getPath();
                    // The fixed name `pic_ticket.<ext>` means a new pick overwrites an earlier one
                    // with the same extension, while a pick with a different extension leaves the
                    // older file in place.
                    File dest = new File(url + "/pic_ticket." + ext);
                    if (!dest.exists()) {
                        dest.createNewFile();
                    }
                    FileUtils.copyFile(new File(path),dest);                   
                    
                    // Set only after the copy succeeds, so a failed copy keeps the previous name.
                    // If `loadImage` then fails, the new name is still kept and will be saved.
                    image_ticket="pic_ticket." + ext;
                    loadImage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }
}
