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

/**
 * Login screen controller. It accepts a keypad code or a scanned key/fingerprint text, then routes
 * to the main view, the closed-register screen or a warning.
 */
public class LoginController {

    private static Log logger = LogFactory.getFactory().getInstance(LoginController.class);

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

    private String password = "";

    private int role;
    private Scene scene;
    private boolean finger_print;

    private final String URI_FXML_ERROR_CAISSE = "/fxml/error_caisse.fxml";
    private final String MSG_ERROR_PASSWORD = "Mot de passe incorrect, veuillez réessayer !";

    public void initComponents(JRootApp app) {
        try {
            this.app = app;

            /* Icon go back. */
            Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
            btn_back.setGraphic(new ImageView(image));

            /* Finger print icon. */
            Image imageFinger = new Image(getClass().getResourceAsStream("/com/telvozo/images/finger_printer-login.png"));
            ImageView iconFinger = new ImageView(imageFinger);
            iconFinger.setFitWidth(50);
            iconFinger.setFitHeight(50);
            iconFinger.setSmooth(true);
            iconFinger.setPreserveRatio(true);
            btn_finger.setGraphic(iconFinger);

            // Without Dallas key support, the grid is rebuilt with only the label, the code
            // display and the keypad. Every other child of ClavierPanel is dropped.
            finger_print = AppLocal.CLE_DALLAS || AppLocal.DALLAS_INTEGRATED;
            if (!finger_print) {
                ClavierPanel.getChildren().clear();
                ClavierPanel.add(CodeLoginLabel, 0, 0);
                ClavierPanel.add(labelPassword, 0, 1);
                ClavierPanel.add(keyborad_pane, 0, 2);

            } else {
                /*focus in text field finger print.*/
                clickTextFinger();
            }

            if (text_finger_print != null) {
                // This property key is read by the virtual keyboard layer. The value 4 selects its
                // keyboard type for this field.
                text_finger_print.getProperties().put("vkType", 4);
                text_finger_print.setOnKeyReleased(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent event) {
                        // A scanner typically sends its text followed by ENTER, so releasing ENTER
                        // submits the collected text as a fingerprint login.
                        if (event.getCode() == KeyCode.ENTER) loginUser(true);
                    }
                });
            }

            // Norme and Licence managed.
            addInfoNorme();

        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * This is called each time the screen is shown. It clears any partial code so that a previous
     * entry never carries over.
     */
    public void init(int role, Scene scene) {
        this.role = role;
        this.scene = scene;
        labelPassword.setText("");
        password = "";
        if (finger_print) {
            //focus in text field finger print.
            clickTextFinger();
        }

    }

    @FXML
    private void writeNumber(ActionEvent actionEvent) {
        // Caps the code at 7 digits. Further presses are ignored, so the masked label and the code
        // stay the same length.
        if (password.length() < 7) {
            labelPassword.setText(labelPassword.getText() + "*");
            password = password + ((Button) actionEvent.getSource()).getText();
        }
    }

    @FXML
    private void deleteNumber(ActionEvent actionEvent) {
        // The label length is tested instead of the password. This works only while both grow and
        // shrink together, which writeNumber and this method keep true.
        if (labelPassword.getText().length() > 0) {
            labelPassword.setText(labelPassword.getText().substring(0, labelPassword.getText().length() - 1));
            password = password.substring(0, password.length() - 1);
        }
    }

    @FXML
    private void login(ActionEvent actionEvent) {
        loginUser(false);
    }

    private void loginUser(boolean fingerPrint) {

        // For keypad logins, length >= 0 is always true, so an empty code is still submitted.
        if ((!fingerPrint && labelPassword.getText().length() >= 0) || (fingerPrint && !text_finger_print.getText().isEmpty())) {

            try {
                AppUser user = null;

                if (fingerPrint) { // LOGIN : BY FINGER PRINT

                    user = app.login(text_finger_print.getText(), true);

                } else { // LOGIN : BY PASSWORD

                    // A code equal to today's generated daily code logs in as the maintenance
                    // account, read at start by its id, whatever its password is.
                    if (AppVarUtils.generatorDailyCode().equals(password)) {
                        user = AppLocal.user_maintenance;

                    } else if (AppLocal.modeCaisse == null || !AppLocal.modeCaisse.equals("Borne")) {
                        user = app.login(password, false);
                    }
                }

                if (user != null) {
                    AppLocal.reload_permission = true;
                    AppLocal.user = user;
                    CaisseInfo caisse = app.getCaisse();
                    Date today = new Date();

                    // Rappel to Backup a USB storage.
                    rappelBackupUSB(user.getRole().equals("1"));

                    // open main application
                    if ((!app.getM_dlItems().isClotured("j", today) && caisse.isOuverte()) || role == 1) {
                        // On a role-1 screen, a role-2 user is silently stopped: no view is opened
                        // and no message is shown.
                        if (role == 1 && user.getRole().equals("2")) {
                            return;
                        }
                        app.openAppView(user, role, true);
                        AppLocal.changeUser = true;
                        app.getFxPanel().setScene(app.getCurrentScene());

                    } else {
                        // Redirect to the closed caisse screen.
                        if (!app.getM_dlItems().isClotured("j", today)
                                && !app.getM_dlItems().isClotured("m", today)
                                && !app.getM_dlItems().isClotured("a", today))
                        {
                            FXMLLoader loaderLogin = new FXMLLoader(getClass().getResource(URI_FXML_ERROR_CAISSE));
                            Parent rootNodeLogin = loaderLogin.load();
                            Scene sceneCaisse = new Scene(
                                    rootNodeLogin,
                                    AppVarUtils.getScreenDimension().getWidth(),
                                    AppVarUtils.getScreenDimension().getHeight());
                            sceneCaisse.getStylesheets().add("/styles/styles.css");

                            // Init CaisseFermeController :
                            CaisseFermeController controller = loaderLogin.getController();
                            controller.init(role, app, user, sceneCaisse);

                            app.getFxPanel().setScene(sceneCaisse);

                        } else {
                            new NotifyWindow(
                                    NotifyType.WARNING_NOTIFICATION,
                                    "La période actuelle est clôturé, vous ne pouvez plus passer des commandes !",
                                    4000,
                                    NPosition.CENTER);
                            back();
                        }
                    }

                } else { // IF THE USER ISN'T FOUND IN THE DB: PRINT ERROR MESSAGE.
                    new NotifyWindow(NotifyType.WARNING_NOTIFICATION, MSG_ERROR_PASSWORD, 1500, NPosition.TOP_CENTER_FIXE);
                }

            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    public void back() {
        app.getFxPanel().setScene(scene);
    }

    public void clickTextFinger() {
        text_finger_print.setText("");
        text_finger_print.requestFocus();
    }

    private void rappelBackupUSB(boolean b) {

        if (AppLocal.isBackupRecomended && role == 1 && b) {
            if (doesWantBackup()) {

                // Deferred to the FX thread after the confirmation dialog. The recommendation flag
                // is cleared only after a successful backup, so a cancel or failure asks again
                // next time.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {

                        DirectoryChooser chooser = new DirectoryChooser();
                        chooser.setInitialDirectory(new File("."));
                        chooser.setTitle("Disque externe des backups");
                        File selectedFile = chooser.showDialog(scene.getWindow());

                        if (selectedFile != null) {
                            try {
                                new BackupService().doBackup(selectedFile);
                                AppLocal.isBackupRecomended = false;
                            } catch (IOException ex) {
                                Logger.getLogger(RootAppController.class.getName()).log(Level.SEVERE, null, ex);
                            }

                        }
                    }
                });
            } else {
                logger.info("No Selection ");
            }
        }
    }

    private boolean doesWantBackup() {
        // Create alert
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setTitle("Sauvegarde externe");
        alert.setHeaderText(null);
        alert.setContentText("Voulez vous faire une sauvegarde externe ? \nSélectionner votre choix.");

        ButtonType buttonTypeOne = new ButtonType("Oui, Sauvegarder");
        ButtonType buttonTypeCancel = new ButtonType("Non, Plus Tard", ButtonBar.ButtonData.CANCEL_CLOSE);

        alert.getButtonTypes().setAll(buttonTypeOne, buttonTypeCancel);

        Optional<ButtonType> result = alert.showAndWait();

        // get() assumes the dialog returned a button. Closing it with the window decoration maps
        // to the CANCEL_CLOSE button, so this returns false.
        return result.get() == buttonTypeOne;
    }

    private void addInfoNorme() throws URISyntaxException {

        // The logo is a quarter of the screen height, for example 270 px on a 1080 px screen.
        double heightImageNorme = AppVarUtils.getScreenDimension().getHeight() * 0.25;
        licence.setText("N° Licence : " + String.valueOf(AppLocal.getLicenceId()));
        version_app.setText("Version : 8.0.25");
        num_support.setText("ASSISTANCE TELEPHONIQUE : 01 02 03 04 05");


        Image image_logo = new Image(
                getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
        logo_norme.setImage(image_logo);
        logo_norme.setFitHeight(heightImageNorme);
        logo_norme.setPreserveRatio(true);
        logo_norme.setSmooth(true);
        logo_norme.setCache(true);
    }
}
