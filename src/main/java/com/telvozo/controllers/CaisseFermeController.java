/*
 * Shows the JavaFX screen for a closed till and the ways off it: opening the till, going back or
 * quitting. init must run after FXML injection, because it fills the injected panes. It stores the
 * role, application, user and scene, then picks the opening button or a message from a permission
 * check. It builds the icons, background and status label, then styles the opening button and
 * applies the till colour through initCss. openCaisse hands the same stored context to a modal
 * popup, back restores the application's current scene, and exit journals the shutdown and ends
 * the JVM.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;

import java.awt.Color;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

public class CaisseFermeController {
	@FXML
                private ImageView logo;
	private Scene sceneCaisse;
	private JRootApp app;
        @FXML
        Button btn_exit, open_caisse, btn_back;
        private int role;
        private AppUser user;
        @FXML
        FlowPane pane_center, pane_btn_open;
        @FXML
        Label message_caisse;
        private DataLogicAdmin dlUser;
        /**
         * Holds the exit icon inside btn_exit; it is built in init and given its round
         * white-bordered style in initCss, so both must run for it to look right.
         */
        Label exitLabel = new Label();
        private String colorCaisse;
       @FXML
        FlowPane  pane_btnss, pane_text;
        @FXML
        GridPane pane_back, pane_exit, pane_btn, pane_image, gridtext;
         @FXML
        StackPane stack_pane ;
          /**
           * The line separator splits the text over two lines; init places the label in gridtext
           * and initCss colours it with the till colour.
           */
          Label statusCaisseLabel= new Label("CAISSE"+System.lineSeparator()+"FERMÉE");
	 /**
	  * Only URISyntaxException from the toURI call below is caught and logged, after which the
	  * remaining set-up steps are skipped; BasicException and runtime failures such as a missing
	  * resource reach the caller.
	  */
	 public void init(int role,JRootApp app,AppUser user,Scene sceneCaisse) throws BasicException{
          try {
                this.app=app;
                this.sceneCaisse = sceneCaisse;
                this.role = role;
                this.user = user;
                Image img_logo = new Image(getClass().getResourceAsStream("/com/telvozo/images/status_caisse.png"));
               
                dlUser = (DataLogicAdmin) app.getBean(DataLogicAdmin.class.getName());
                // Users holding permission "1" get the open_caisse button and all others get
                // message_caisse; clearing pane_text first leaves exactly one of the two, whatever
                // the FXML put there.
                if(dlUser.hasPermission(user.getId(), "1")){
                    pane_text.getChildren().clear();
                pane_text.getChildren().add(open_caisse);
                }else{
                    pane_text.getChildren().clear();
            pane_text.getChildren().add(message_caisse);
                }
               exitLabel.setPrefHeight(40); 
           exitLabel.setPrefWidth(40);
           exitLabel.setAlignment(Pos.CENTER);
            ImageView imagexit = new ImageView(new Image(getClass().getResource("/com/telvozo/images/ximage.png").toURI().toString()));
            imagexit.setFitHeight(30);
            imagexit.setFitWidth(30);
            exitLabel.setGraphic(imagexit);
            btn_exit.setGraphic(exitLabel);
            Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/back-arrow.png"));
            btn_back.setGraphic(new ImageView(image));
            BackgroundImage bImg=new BackgroundImage( img_logo,BackgroundRepeat.NO_REPEAT,BackgroundRepeat.NO_REPEAT,BackgroundPosition.CENTER, BackgroundSize.DEFAULT);
          Background bGround =new  Background(bImg);
            stack_pane.setBackground(bGround);
            // Giving gridtext the stack pane's preferred size lets the status label sit over the
            // centred background image.
            gridtext.setPrefHeight(stack_pane.getPrefHeight());
            gridtext.setPrefWidth(stack_pane.getPrefWidth());
            gridtext.add(statusCaisseLabel, 0, 0);
            
            // The opening button always uses the fixed green #2ECC71, not the configured till
            // colour that initCss applies to the rest of the screen.
            changeButtonOpenCaisse(open_caisse,"#2ECC71");
            initCss();
            } catch (URISyntaxException ex) {
            Logger.getLogger(CaisseFermeController.class.getName()).log(Level.SEVERE, null, ex);
        }
           
	}
        /**
         * Event code 40 is journalled with the logged-in user's id, or an empty string when
         * AppLocal.user is null; any journal failure is only logged, so System.exit(0) is still
         * reached.
         */
        public void exit() {
        try {
            Journal.writeToJET(new Event(40, "Arret de l'application", (AppLocal.user != null)?AppLocal.user.getId():"", "", new Date().getTime(), ""));
        } catch (Exception ex) {
             LogToFile.log("sever", ex.getMessage(), ex);
        }
        System.exit(0);
    }
       /**
        * This controller keeps no previous scene of its own; it shows whatever scene the
        * application currently reports.
        */
       public void back() {
        app.getFxPanel().setScene(app.getCurrentScene());
    }
        /**
         * The popup gets the same role, application, user and caisse scene this screen received in
         * init, so init must have run first; any load or set-up failure is logged and no popup
         * appears.
         */
        public void openCaisse(){
            try {
                String fxmlFile="/fxml/popUp_openCaisse.fxml";
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                Parent rootNode = loader.load();
                OpenCaisseController controller=(OpenCaisseController)loader.getController();
                Scene scenePop = new Scene(rootNode,600, 500);
                 scenePop.getStylesheets()
                            .add("/styles/styles.css");
                Stage modalStage = new Stage();
                modalStage.setScene(scenePop);
                // Owner, modality and style must be set before show(), as JavaFX rejects these
                // calls on a stage that has already been shown; the owner ties the
                // application-modal popup to this screen's window.
                modalStage.initOwner(sceneCaisse.getWindow());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UTILITY);
                modalStage.setAlwaysOnTop(true);
               // The popup controller is initialised before show() so the window is fully set up
               // when it first appears; the hidden handler below does nothing.
               controller.init(modalStage,(sceneCaisse),role, app,user);
                modalStage.show();
                modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                            @Override
                            public void handle(WindowEvent event) {
                            }
                        });
                
            } catch (Exception ex) {
                 LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
        public void initCss() {
         
        // A configured colour is turned into a #rrggbb string from its 0–255 channels; for example
        // red 46, green 204, blue 113 gives "#2ecc71". A null or empty setting falls back to
        // #FF5E00.
        if (AppLocal.color_borne != null &&!AppLocal.color_borne.isEmpty()) {
            Color col = ColorUtils.getColorByString(AppLocal.color_borne);
            colorCaisse = String.format("#%02x%02x%02x", col.getRed(), col.getGreen(), col.getBlue());
        }else{
            // caisse existe sans configuration
            colorCaisse = "#FF5E00";
        }
        // The four header panes share one background string, so they always show the same colour.
        String styleCaisse = " -fx-background-color: "+colorCaisse+";";
        pane_back.setStyle(styleCaisse);
        pane_exit.setStyle(styleCaisse);
        pane_btn.setStyle(styleCaisse);
        pane_image.setStyle(styleCaisse);
       
        exitLabel.setStyle("-fx-border-radius: 50%; " +
                           "-fx-font-weight: 1000; " +
                           "-fx-background-color:"+colorCaisse+"; " +
                           "-fx-background-radius: 50px; " +
                           "-fx-border-radius: 50px; " +
                           "-fx-border-color: #FFFFFF; " +
                           "-fx-border-style: solid;"+"-fx-padding: 5px;"                                 
       );
         statusCaisseLabel.setStyle("-fx-font-family: Poppins, Helvetica, Arial, sans-serif;"
                            + "-fx-font-size: 27px;"
                            + "-fx-text-fill: "+colorCaisse+";"
                            + "-fx-font-weight: bold; "
                            + "-fx-font-style: normal;"
                    );
         message_caisse.setStyle("-fx-font-family: Poppins, Helvetica, Arial, sans-serif;"
                            + "-fx-font-size: 27px;"
                            + "-fx-text-fill: "+colorCaisse+";"
                            + "-fx-font-weight: bold; "
                            + "-fx-font-style: normal;"
                );
            
    }
        /**
         * Replaces the button's content with a grid: the "Ouvrir la caisse" label in column 0 and
         * an arrow image in column 1. The grid is 395 wide and 90% of the button's preferred
         * height; for example, a height of 80 gives 72. In the idle state the button is white with
         * the colour on the border, text and green arrow. On hover it is filled with the colour
         * and shows white text and a white arrow.
         */
        public void changeButtonOpenCaisse(Button btn,String color){
        GridPane gridOpenCaisse = new GridPane();
        gridOpenCaisse.setPrefHeight(btn.getPrefHeight() * 0.9);
        gridOpenCaisse.setPrefWidth(395);
        gridOpenCaisse.setAlignment(Pos.CENTER);
        Label labelopen = new Label("Ouvrir la caisse");
        labelopen.setPrefWidth(300);
        labelopen.setPrefHeight(gridOpenCaisse.getPrefHeight());
        labelopen.setAlignment(Pos.CENTER);
        String styleLabelgcolored = "-fx-font-family: Poppins, Helvetica, Arial, sans-serif;"
                            + "-fx-font-size: 27px;"
                            + "-fx-text-fill: "+color+";"
                            + "-fx-font-weight: bold; "
                            + "-fx-font-style: normal;";
        String styleLabelWite = "-fx-font-family: Poppins, Helvetica, Arial, sans-serif;"
                            + "-fx-font-size: 27px;"
                            + "-fx-text-fill: #FFFFFF;"
                            + "-fx-font-weight: bold; "
                            + "-fx-font-style: normal;";
         Image Imgwhite = new Image(getClass().getResourceAsStream("/com/telvozo/images/direct_white.png"));
         Image ImgGreen = new Image(getClass().getResourceAsStream("/com/telvozo/images/direct_green.png"));
       String IDLE_BUTTON_STYLE =
        " -fx-font-family: Poppins, Helvetica, Arial, sans-serif;"+
        "    -fx-font-weight: bold;" +
        "    -fx-font-size: 24px;" +
         "    -fx-hgap: 20px;" +
        "    -fx-background-color: #FFFFFF;" +
        "    -fx-background-radius: 16px;" +
        "    -fx-border-radius: 16px;" +
        "    -fx-border-width: 3px;" +
        "    -fx-border-color: " +color +";" +
        "    -fx-text-fill:"+color+";";
    String HOVERED_BUTTON_STYLE = 
        " -fx-font-family: Poppins, Helvetica, Arial, sans-serif;"+
        "    -fx-font-weight: bold;" +
        "    -fx-font-size: 24px;" +
        "    -fx-hgap: 20px;" +
        "    -fx-background-color: " +
        " "+color+";" +
        "    -fx-background-radius: 16px;" +
        "    -fx-border-radius: 16px;" +
        "    -fx-border-width: 3px;" +
        "    -fx-border-color: " +color +";" +
        "    -fx-text-fill: #FFFFFF;";
            addGrid(gridOpenCaisse,ImgGreen, labelopen,btn,IDLE_BUTTON_STYLE,styleLabelgcolored);
        // The enter and exit handlers reuse the same grid and label and only swap styles and
        // image, so each hover rebuilds the graphic instead of creating new controls.
        btn.setOnMouseEntered(e -> addGrid(gridOpenCaisse, Imgwhite, labelopen,btn,HOVERED_BUTTON_STYLE,styleLabelWite));
        btn.setOnMouseExited(e -> addGrid(gridOpenCaisse, ImgGreen, labelopen,btn,IDLE_BUTTON_STYLE,styleLabelgcolored));
    
    }
         /**
          * Clearing the grid first matters because the same label is re-added on every hover
          * change, and adding a node already in the grid would be rejected as a duplicate child. A
          * fresh ImageView is made each time, so the image can change. The grid is then set again
          * as the button's graphic.
          */
         public void addGrid(GridPane grid,Image image,Label label,Button btn,String style,String styleLabel){
            grid.getChildren().clear();
            label.setStyle(styleLabel);
            btn.setStyle(style);
            ImageView img = new ImageView(image);
            grid.add(label, 0, 0);
            grid.add(img, 1, 0);
            btn.setGraphic(grid);
}
}
