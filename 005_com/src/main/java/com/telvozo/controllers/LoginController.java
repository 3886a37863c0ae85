/*
 * Drives the login screen, which takes either a keypad PIN or text typed into a key field and then
 * routes the user according to the register's open and closure state. initComponents must run
 * first: it stores the root app, sets up the icons, picks the keypad or key-field layout and fills
 * the info panel. init runs each time the screen is shown, with the target role and the scene to
 * return to. Keypad buttons build up password, while labelPassword shows one asterisk per digit. A
 * login click or ENTER calls loginUser, which sets AppLocal.user, may offer a USB backup, and then
 * opens the app view, shows the closed-register screen, or warns and goes back.
 */
package com.telvozo.controllers;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.BackupService;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.DirectoryChooser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoginController  {

    /**
     * Used only to record that the user declined the backup offer.
     */
    private static Log logger = LogFactory.getFactory().getInstance(LoginController.class);

    /**
     * Set in initComponents. Login, back and the closed-register screen all go through it, so no
     * handler may fire before initComponents.
     */
    private JRootApp app;
    @FXML
    private Label labelPassword;
    @FXML
    Button btn_back;
    @FXML
    Button btn_finger;
    @FXML
    TextField text_finger_print;
    @FXML
    ImageView logo_norme;
    @FXML
    Label licence;
    @FXML
    Label version_app;
    @FXML
    Label num_support;
    @FXML
    GridPane pane_fingerprint;
    @FXML
    GridPane ClavierPanel;
    @FXML
    Label CodeLoginLabel;
    @FXML
    GridPane keyborad_pane;
    @FXML
    GridPane pane_norme;
    @FXML
    Label bottom_label;
    @FXML
    FlowPane top_login;
    /**
     * Raw digits typed on the keypad. init resets it, writeNumber caps it at 7 characters, and it
     * is compared with the daily code and then passed to app.login.
     */
    private String password = "";
    /**
     * Screen role given to init. Role 1 skips the open-register and closure check and is the only
     * role that can get the backup reminder.
     */
    private int role;
    /**
     * Scene restored by back. It also owns the backup directory chooser, so init must have run
     * before a backup is offered.
     */
    private Scene scene;
    /**
     * True when either AppLocal flag is set. It keeps the key field in use and makes init clear
     * and refocus it.
     */
    private boolean finger_print;
    private final String URI_FXML_ERROR_CAISSE = "/fxml/error_caisse.fxml";
    private final String MSG_ERROR_PASSWORD="Mot de passe incorrect, veuillez réessayer !";
    public LoginController() {

    }

    public void initComponents(JRootApp app) {
        try {
            this.app = app;
            
            Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
            btn_back.setGraphic(new ImageView(image));

            Image imageFinger = new Image(getClass().getResourceAsStream("/com/telvozo/images/finger_printer-login.png"));
            ImageView iconFinger = new ImageView(imageFinger);
            iconFinger.setFitWidth(50);
            iconFinger.setFitHeight(50);
            iconFinger.setSmooth(true);
            iconFinger.setPreserveRatio(true);

            btn_finger.setGraphic(iconFinger);

            // When neither flag is set, ClavierPanel is emptied and rebuilt with only the code
            // label, the asterisk label and the keypad, in rows 0 to 2.
            finger_print = AppLocal.CLE_DALLAS || AppLocal.DALLAS_INTEGRATED;
            if (!finger_print) {
                ClavierPanel.getChildren().clear();

                ClavierPanel.add(CodeLoginLabel, 0, 0);
                ClavierPanel.add(labelPassword, 0, 1);
                ClavierPanel.add(keyborad_pane, 0, 2);

            } else {
                clickTextFinger();

            }
            if (text_finger_print != null) {
                text_finger_print.getProperties().put("vkType", 4);
                // Reacts on key release; ENTER sends the field text through the key path of
                // loginUser.
                text_finger_print.setOnKeyReleased(new EventHandler<KeyEvent>() {
                    public void handle(KeyEvent event) {
                        if (event.getCode() == KeyCode.ENTER) {
                            loginUser(true);
                        }
                    }
                });
            }
            // A URISyntaxException from the logo lookup is caught and logged below, so the screen
            // still opens without the info panel.
            addInfoNorme();
        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Clears the masked label and the password together so a previous entry is not carried over.
     * In key mode it also empties and refocuses the field.
     */
    public void init(int role, Scene scene) {
        this.role = role;
        this.scene = scene;
        labelPassword.setText("");
        password = "";
        if (finger_print) {
            clickTextFinger();
        }

    }

    /**
     * The cap is checked on password, not on the label. Pressing "1" then "2" leaves password "12"
     * and label "**"; the eighth press is ignored.
     */
    @FXML
    private void writeNumber(ActionEvent actionEvent) {

        if (password.length() < 7) {
            labelPassword.setText(labelPassword.getText() + "*");
            password += ((Button) actionEvent.getSource()).getText();
        }

    }

    /**
     * Trims one character from both the label and password. The guard checks only the label, so
     * the two must stay the same length.
     */
    @FXML
    private void deleteNumber(ActionEvent actionEvent) {
        if (labelPassword.getText().length() > 0) {
            labelPassword.setText(labelPassword.getText().substring(0, labelPassword.getText().length() - 1));
            password = password.substring(0, password.length() - 1);
        }
    }

    /**
     * Keypad submit button; it always takes the PIN path.
     */
    @FXML
    private void login(ActionEvent actionEvent) {

        loginUser(false);

    }

    /**
     * Runs only when the key field is non-empty in key mode. An exception from login, closure
     * checks or FXML loading is logged, and the current screen stays as it is.
     */
    private void loginUser(boolean fingerPrint) {

        if ((!fingerPrint && labelPassword.getText().length() >= 0)||(fingerPrint &&!text_finger_print.getText().isEmpty()) ) {
            try {
                AppUser user = null;
                // Login order: key text, then the daily code, which maps to the maintenance
                // account read at start by its id, then a normal PIN, which is skipped in "Borne" mode.
                if(fingerPrint)
                    user = app.login(text_finger_print.getText(),true);
                else if(AppVarUtils.generatorDailyCode().equals(password))
                    user = AppLocal.user_maintenance;
                else  if (AppLocal.modeCaisse == null || !AppLocal.modeCaisse.equals("Borne")) {
                    user = app.login(password,false);
                }
                if (user != null) {

                    // Both globals are set before the backup prompt and before openAppView runs.
                    AppLocal.reload_permission = true;
                    AppLocal.user = user;
                    
                    CaisseInfo caisse = app.getCaisse();
                    Date today = new Date();
                    
                    // The backup reminder is offered only when the user's role string is "1"
                    // (checked here) and the screen role is 1 (checked in rappelBackupUSB).
                    rappelBackupUSB(user.getRole().equals("1"));
                    // && binds tighter than ||, so this reads as (day not closed and register
                    // open) or screen role 1. For example, screen role 1 enters this branch even
                    // after a day closure.
                    if (!app.getM_dlItems().isClotured("j", today) && caisse.isOuverte() || role == 1) {

                        // a role 2 user does not open the view in role 1
                        if (role == 1 && user.getRole().equals("2")) {

                        } else {

                            // After the view opens, changeUser is raised and the panel switches to
                            // whatever scene the app now holds as current.
                            app.openAppView(user, role,true);
                            AppLocal.changeUser = true;
                            app.getFxPanel().setScene(app.getCurrentScene()); 
                    
                        }

                    }
                    else if (!app.getM_dlItems().isClotured("j", today) && !app.getM_dlItems().isClotured("m", today) && !app.getM_dlItems().isClotured("a", today)) {

                        // Reached when the register is not open, the screen role is not 1, and
                        // none of day, month or year is closed. It loads the closed-register
                        // screen at full screen size and hands it role, app, user and its own
                        // scene.
                        FXMLLoader loaderLogin = new FXMLLoader(getClass().getResource(URI_FXML_ERROR_CAISSE));
                        Parent rootNodeLogin = loaderLogin.load();
                        Scene sceneCaisse = new Scene(rootNodeLogin, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                        sceneCaisse.getStylesheets().add("/styles/styles.css");
                        CaisseFermeController controller = loaderLogin.getController();
                        controller.init(role, app, user, sceneCaisse);
                        app.getFxPanel().setScene(sceneCaisse); 
                    } else {

                        // Reached when the first test fails and at least one of day, month or year
                        // is closed. It warns for 4 seconds and returns to the scene given to
                        // init.
                        new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "La période actuelle est clôturé, vous ne pouvez plus passer des commandes !", 4000, NPosition.CENTER);
                        back();
                    }

                } else {

                  // Also reached in "Borne" mode for any PIN that is not the daily code, because
                  // app.login is skipped and user stays null. The typed password is not cleared.
                  new NotifyWindow(NotifyType.WARNING_NOTIFICATION, MSG_ERROR_PASSWORD , 1500, NPosition.TOP_CENTER_FIXE);
                  

                }

            } catch (Exception ex) {

                  LogToFile.log("severe", ex.getMessage(), ex);

            }
        }
    }

    /**
     * Restores the scene given to init.
     */
    public void back() {

        app.getFxPanel().setScene(scene);

    }


    /**
     * Empties the key field and gives it focus so the next key text lands there.
     */
    public void clickTextFinger() {
        text_finger_print.setText("");
        text_finger_print.requestFocus();
    }
    
    /**
     * The parameter is true when the user's role string is "1". The confirmation runs right away;
     * the directory chooser is queued with runLater after it.
     */
    private void rappelBackupUSB( boolean b){

        if( AppLocal.isBackupRecomended && this.role == 1 && b){

            if(doesWantBackup()){

                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        DirectoryChooser chooser = new DirectoryChooser();
                        // The chooser starts in the process working directory.
                        chooser.setInitialDirectory(new File("."));
                        chooser.setTitle("Disque externe des backups");
                        File selectedFile = chooser.showDialog(scene.getWindow());

                        if (selectedFile != null){

                            try {

                                BackupService bScheduler = new BackupService();
                                bScheduler.doBackup(selectedFile);
                                // The recommendation is cleared only after a backup completes
                                // without error. A cancelled chooser or an IOException leaves it
                                // set, so the offer returns at the next login.
                                AppLocal.isBackupRecomended = false;

                            } catch (IOException ex) {
                                // Logged through java.util.logging under RootAppController's name,
                                // not through this class's logger.
                                Logger.getLogger(RootAppController.class.getName()).log(Level.SEVERE, null, ex);
                            }

                        }
                    }

                });

            }else{
                logger.info("No Selection ");
            }

        }

    }

    /**
     * Blocks on a modal confirmation. It returns true only for "Oui, Sauvegarder"; the other
     * button carries CANCEL_CLOSE data, so the dialog may also be closed from its window.
     */
    private boolean doesWantBackup(){

        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setTitle("Sauvegarde externe");
        alert.setHeaderText(null);
        alert.setContentText("Voulez vous faire une sauvegarde externe ? \nSélectionner votre choix.");

        ButtonType buttonTypeOne = new ButtonType("Oui, Sauvegarder");
        ButtonType buttonTypeCancel = new ButtonType("Non, Plus Tard", ButtonBar.ButtonData.CANCEL_CLOSE);

        alert.getButtonTypes().setAll(buttonTypeOne, buttonTypeCancel);

        Optional<ButtonType> result = alert.showAndWait();

        return result.get() == buttonTypeOne ;

    }
    private void addInfoNorme() throws URISyntaxException {
        // The logo is 25% of screen height, so a 1080-pixel screen gives 270 pixels; the width
        // follows the image ratio.
        double heightImageNorme = AppVarUtils.getScreenDimension().getHeight()*0.25 ; 
        licence.setText("N° Licence : " + String.valueOf(AppLocal.getLicenceId()));
        version_app.setText("Version : 7.0.38");
        num_support.setText("ASSISTANCE TELEPHONIQUE : 01 23 45 67 89");
        // The logo is loaded from a classpath URL turned into a URI string, and toURI is what can
        // throw URISyntaxException.
        Image image_logo = new Image(this.getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
        logo_norme.setImage(image_logo);
        logo_norme.setFitHeight(heightImageNorme);
        logo_norme.setPreserveRatio(true);
        logo_norme.setSmooth(true);
        logo_norme.setCache(true);
    }
}
