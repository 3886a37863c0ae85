/*
 * Controller for the JavaFX login screen of the caisse, where a user types a numeric code on an
 * on-screen keypad or submits a key identifier in a text field when a key reader is configured.
 * initComponents must run once, to bind the application and arrange the layout, before init, which
 * is called each time the screen is shown to set the role and the scene to return to. loginUser
 * resolves a user, then opens the main view, shows the closed-caisse screen, or warns and returns,
 * depending on period closures and the role. Entered digits live in password, masked one asterisk
 * per digit in labelPassword.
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

/**
 * Login to the caisse
 */
public class LoginController {

    /**
     * Used only to log that the user declined the external backup.
     */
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

    /**
     * Digits typed so far; writeNumber and deleteNumber keep it the same length as the asterisks
     * in labelPassword, and init resets both.
     */
    private String password = "";

    /**
     * Role the screen was opened for, set by init; role 1 reaches the back office even when the
     * caisse is not open and is the only role offered the backup reminder.
     */
    private int role;

    /**
     * Scene restored by back() and used as owner window for the backup directory chooser.
     */
    private Scene scene;

    /**
     * True when either Dallas flag is set; chooses between the keypad-only layout and focusing the
     * key field.
     */
    private boolean finger_print;

    private final String URI_FXML_ERROR_CAISSE = "/fxml/error_caisse.fxml";

    private final String MSG_ERROR_PASSWORD = "Mot de passe incorrect, veuillez réessayer !";

    public LoginController() {

    }

    /**
     * URISyntaxException raised by addInfoNorme is logged here, leaving the remaining setup steps
     * after it undone.
     */
    public void initComponents(JRootApp app) {
        try {
            this.app = app;
            // back button icon
            Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
            btn_back.setGraphic(new ImageView(image));
            // finger print icon
            Image imageFinger = new Image(getClass().getResourceAsStream("/com/telvozo/images/finger_printer-login.png"));
            ImageView iconFinger = new ImageView(imageFinger);
            iconFinger.setFitWidth(50);
            iconFinger.setFitHeight(50);

            iconFinger.setSmooth(true);
            iconFinger.setPreserveRatio(true);

            btn_finger.setGraphic(iconFinger);

            finger_print = (AppLocal.CLE_DALLAS || AppLocal.DALLAS_INTEGRATED);

            // Without a key reader the panel is emptied and rebuilt with only the code label,
            // masked entry and keypad in rows 0 to 2.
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
                // Pressing Enter in the key field submits its text as a key login.
                text_finger_print.setOnKeyReleased(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent event) {
                        if (event.getCode() == KeyCode.ENTER) {
                            loginUser(true);
                        }
                    }
                });
            }

            addInfoNorme();

        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Clears any previous entry so a returning user starts from an empty code.
     */
    public void init(int role, Scene scene) {
        this.role = role;
        this.scene = scene;

        this.labelPassword.setText("");
        this.password = "";
        if (finger_print) {
            clickTextFinger();
        }
    }

    @FXML
    private void writeNumber(ActionEvent actionEvent) {
        // Caps entry at 7 digits: after "1234567" the label shows seven asterisks and further
        // presses change nothing.
        if (this.password.length() < 7) {
            this.labelPassword.setText(this.labelPassword.getText() + "*");
            this.password += ((Button) actionEvent.getSource()).getText();
        }
    }

    @FXML
    private void deleteNumber(ActionEvent actionEvent) {
        // Removes the last digit from both fields together, e.g. "123" shown as "***" becomes "12"
        // and "**"; nothing happens when empty.
        if (this.labelPassword.getText().length() > 0) {
            this.labelPassword.setText(this.labelPassword.getText().substring(0, this.labelPassword.getText().length() - 1));
            this.password = this.password.substring(0, this.password.length() - 1);
        }
    }

    @FXML
    private void login(ActionEvent actionEvent) {
        loginUser(false);
    }

    private void loginUser(boolean fingerPrint) {

        // In keypad mode the check passes for any entry, including an empty one; in key mode an
        // empty field skips the attempt entirely.
        if (!fingerPrint && this.labelPassword.getText().length() >= 0 || (fingerPrint && !text_finger_print.getText().isEmpty())) {
            try {
                AppUser user = null;

                // Checks run in order: key login; then a match with the generated daily code gives
                // the maintenance user; otherwise a code login, not tried in "Borne" mode, so
                // there user stays null.
                if (fingerPrint) {
                    user = app.login(text_finger_print.getText(), true);
                } else if (AppVarUtils.generatorDailyCode().equals(password)) {
                    user = AppLocal.user_maintenance;
                } else if (AppLocal.modeCaisse == null || !AppLocal.modeCaisse.equals("Borne")) {
                    user = app.login(password, false);
                }

                if (user != null) {
                    // The global user and the permission reload flag are set before any view opens
                    // so the next view picks them up.
                    AppLocal.reload_permission = true;
                    AppLocal.user = user;
                    CaisseInfo caisse = app.getCaisse();
                    Date today = new Date();
                    //rappel sauvegarde backup
                    rappelBackupUSB(user.getRole().equals("1"));
                    /**
                     * Le backoffice (role 1) est accessible même si la caisse
                     * n'a pas été ouverte
                     */
                    if ((!app.getM_dlItems().isClotured("j", today) && caisse.isOuverte()) || role == 1) {
                        /**
                         * Un compte de rôle "2" n'ouvre pas le backoffice
                         */

                        if (!(role == 1 && user.getRole().equals("2"))) {
                            // Reached when the day is not closed and the caisse is open, or for
                            // role 1; a role "2" user on a role 1 screen opens nothing and stays
                            // on this screen.
                            app.openAppView(user, role, true);
                            AppLocal.changeUser = true;
                            app.getFxPanel().setScene(app.getCurrentScene());
                        }
                    } else {
                        // When the caisse cannot be used now, the closed-caisse screen is shown
                        // only if none of the day, month and year periods is closed; any closure
                        // ends in a warning and a return to the previous scene.
                        if (!app.getM_dlItems().isClotured("j", today) && !app.getM_dlItems().isClotured("m", today) && !app.getM_dlItems().isClotured("a", today)) {
                            // The closed-caisse scene is sized to the full screen dimensions and
                            // gets the shared stylesheet.
                            FXMLLoader loaderLogin = new FXMLLoader(getClass().getResource(URI_FXML_ERROR_CAISSE));
                            Parent rootNodeLogin = loaderLogin.load();
                            Scene sceneCaisse = new Scene(rootNodeLogin, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                            sceneCaisse.getStylesheets().add("/styles/styles.css");
                            CaisseFermeController controller = (CaisseFermeController) loaderLogin.getController();
                            // The controller receives the same role, user and its own scene so it
                            // can continue the flow from there.
                            controller.init(role, app, user, sceneCaisse);
                            app.getFxPanel().setScene(sceneCaisse);
                        } else {
                            new com.telvozo.pos.notify.NotifyWindow(NotifyType.WARNING_NOTIFICATION, "La période actuelle est clôturé, vous ne pouvez plus passer des commandes !", 4000, NPosition.CENTER);
                            back();
                        }
                    }
                } else {
                    // Shown for an unknown code or key, and also for any code in "Borne" mode
                    // other than the daily code.
                    new com.telvozo.pos.notify.NotifyWindow(NotifyType.WARNING_NOTIFICATION, MSG_ERROR_PASSWORD, 1500, NPosition.CENTER);
                }
            } catch (Exception ex) {
                // Any failure while loading screens or logging in is logged and the login screen
                // stays as it is.
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Cancel function
     */
    public void back() {
        // Returns to the scene given in the latest init call.
        this.app.getFxPanel().setScene(this.scene);
    }

    /**
     * Focus on text finger
     */
    public void clickTextFinger() {
        this.text_finger_print.setText("");
        this.text_finger_print.requestFocus();
    }

    /**
     * b is true when the user's role string is "1"; the offer appears only if a backup is
     * recommended and the screen role is also 1.
     */
    private void rappelBackupUSB(boolean b) {
        if (AppLocal.isBackupRecomended && role == 1 && b) {
            if (doesWantBackup()) {
                // The directory chooser is deferred with runLater so it opens after the current
                // login handling, using scene as its owner.
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        DirectoryChooser chooser = new DirectoryChooser();
                        chooser.setInitialDirectory(new File("."));
                        chooser.setTitle("Disque externe des backups");
                        File selectedFile = chooser.showDialog(scene.getWindow());
                        if (selectedFile != null) {
                            try {
                                BackupService svc = new BackupService();
                                svc.doBackup(selectedFile);
                                // The recommendation is cleared only after a successful backup, so
                                // cancelling the chooser or an IOException means it is offered
                                // again at the next login.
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

    /**
     * Blocks until the dialog closes and returns true only when the "Oui, Sauvegarder" button was
     * chosen.
     */
    private boolean doesWantBackup() {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setTitle("Sauvegarde externe");
        alert.setHeaderText(null);
        alert.setContentText("Voulez vous faire une sauvegarde externe ? \nSélectionner votre choix.");

        ButtonType buttonTypeOne = new ButtonType("Oui, Sauvegarder");
        ButtonType buttonTypeCancel = new ButtonType("Non, Plus Tard", ButtonBar.ButtonData.CANCEL_CLOSE);

        alert.getButtonTypes().setAll(buttonTypeOne, buttonTypeCancel);

        Optional<ButtonType> result = alert.showAndWait();
        // Compares by identity with the button instance created above.
        return result.get() == buttonTypeOne;
    }

    private void addInfoNorme() throws URISyntaxException {
        // The certification logo is scaled to a quarter of screen height, e.g. 1080 px gives 270
        // px, keeping its ratio.
        double heightImageNorme = AppVarUtils.getScreenDimension().getHeight() * 0.25;

        // When no license text is loaded the label keeps its FXML text.
        if (AppLocal.licenseText != null) {
            licence.setText("N° Licence : " + String.valueOf(AppLocal.licenseText.getLicenseID()));
        }
        version_app.setText("Version : 5.0.63");

        num_support.setText("ASSISTANCE TELEPHONIQUE : 01 00 00 00 00");

        // Loading through a URI string is what throws URISyntaxException up to initComponents.
        Image image_logo = new Image(this.getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
        logo_norme.setImage(image_logo);
        logo_norme.setFitHeight(heightImageNorme);
        logo_norme.setPreserveRatio(true);
        logo_norme.setSmooth(true);
        logo_norme.setCache(true);
    }

}
