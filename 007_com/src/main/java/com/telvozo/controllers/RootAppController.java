/*
 * Drives the start screen: init lays out the role buttons, shows the configured logo or a bundled
 * fallback plus certification details, then may start automatic closures on a background thread.
 * That thread starts only when none of the day, month or year closure checks reports the current
 * date as closed, and each of its two steps also needs isAfterHour to pass. The two login handlers
 * share one login scene built on first use and pass it a role code and this start scene. exit
 * records a journal event before asking the root app to close.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;
import com.telvozo.service.ClotureService;

import fr.brivevio.norm.beans.GrandTotalPeriode;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class RootAppController {

    private JRootApp app;
    /**
     * Role codes passed to LoginController.init to tell which kind of login the screen is for.
     */
    private final int MANAGER = 1;
    private final int CAISSIER = 2;
    
    @FXML
    private ImageView logo;

    private Scene scene;

    @FXML
    Button btn_exit;
    @FXML
    GridPane pane_buttons;
    @FXML
    Button btn_manager;
    @FXML
    Button btn_caisse;
    @FXML
    ImageView logo_norme;
    @FXML
    Label licence;
    @FXML
    Label version_app;
    @FXML
    Label num_support;
    @FXML
    Label id_teamviewer;

    /**
     * In portable mode the base is the working directory made absolute and normalized, otherwise
     * the user's home; fixed subfolders are then appended.
     */
    private String archivDirectoryString = (AppLocal.IS_APP_PORTABLE ? Paths.get(".").toAbsolutePath().normalize().toString() : System.getProperty("user.home"))
            + File.separator + "procaisse-properties" + File.separator + "archive";
    private final String URI_FXML_LOGIN = "/fxml/login/login.fxml";
    /**
     * Login controller and scene are created together by initScenceLogin and reused for later
     * logins.
     */
    private LoginController mLoginController;
    private Scene mSceneLoginForm;

    private LocalDate date_purge;

    /**
     * Initialises the start screen
     *
     * @param app
     * @param scene
     */
    public void init(JRootApp app, Scene scene) {
        try {
            this.app = app;
            boolean exist_logo = true;
            double heightImage = (AppVarUtils.getScreenDimension().getHeight()) * 0.45 * 0.7;
            // The logo is sized to 40% of the screen width with its aspect ratio kept.
            double widthImage = (AppVarUtils.getScreenDimension().getWidth()) * 0.4;
            // Only a non-empty mode other than "Caisse" limits the screen to the manager button; a
            // null or empty mode shows both buttons, as "Caisse" itself does.
            if(AppLocal.modeCaisse != null && !AppLocal.modeCaisse.equals("Caisse") && !AppLocal.modeCaisse.isEmpty()){
                 pane_buttons.getChildren().clear();
                 pane_buttons.add(btn_manager, 0, 0);
            }else{
                pane_buttons.getChildren().clear();
                 pane_buttons.add(btn_manager, 0, 0);
                 pane_buttons.add(btn_caisse, 1, 0);
            }
            if (AppLocal.logo_main != null && !AppLocal.logo_main.isEmpty()) {
                String path = AppLocal.logo_main;
                // The configured logo is looked up by file name under images/logos in the user's
                // home; a missing file and an unset name both fall back to the bundled logo below.
                File image = new File(new File(SystemUtils.SYS_USER_HOME), "images/logos/" + path);
                if (image.exists()) {
                    Image imageFX = new Image(image.toURI().toString());
                    logo.setImage(imageFX);
                    logo.setFitWidth(widthImage);
                    logo.setPreserveRatio(true);
                    logo.setSmooth(true);
                    logo.setCache(true);
                }else{
                    exist_logo = false;
                }
            }
            else{
                exist_logo = false;
            }
            
            if(!exist_logo){
                 Image img_logo = new Image(getClass().getResource("/com/telvozo/images/logo_procaisse.png").toURI().toString());
                logo.setImage(img_logo);
                logo.setFitWidth(widthImage);
                logo.setPreserveRatio(true);
                logo.setSmooth(true);
                logo.setCache(true);
            }
            this.scene = scene;
            Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/btn_off.png"));
            btn_exit.setGraphic(new ImageView(image));
            
            addInfoNorme();
            
            Date today = new Date();
            // If any of the day, month or year checks reports today as closed, init stops here and
            // no closure thread is started.
            if (app.getM_dlItems().isClotured("j", today) || app.getM_dlItems().isClotured("m", today) || app.getM_dlItems().isClotured("a", today)) {
                return;
            }
            // cal starts at yesterday, the day whose daily closure is checked; the thread later
            // reuses it for the month check.
            Calendar cal = Calendar.getInstance();
            cal.setTime(today);
            cal.add(Calendar.DATE, -1);
            ClotureService clotureService = new ClotureService(this.app.getM_dlSales(), app);
            Thread clotureThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // CLOTURE JOURNALIERE
                    if (!(app.getM_dlItems().isFirstDay())) {
                        // Check if the day is not closed , the run the process 
                        if (!app.getM_dlItems().isClotured("j", cal.getTime()) && RootAppController.this.isAfterHour(today, 6)) {
                            try {
                                // Cloture
                                clotureService.closeCaisseAutomatiqueDay();
                               
                            } catch (Exception ex) {
                                // A failed daily closure is logged and the monthly step still
                                // runs.
                                LogToFile.log("severe", null, ex);
                            }
                        }
                    }
                    // CLOTURE MENSUELLE
                    cal.setTime(today);
                    // cal is reset to now and moved back one month, so on 15 March the monthly
                    // check looks at a date in February.
                    cal.add(Calendar.MONTH, -1);
                    if (!(app.getM_dlItems().isFirstMonth())) {
                        // Check if the month is not closed , the run the process 
                        if (!app.getM_dlItems().isClotured("m", cal.getTime()) && RootAppController.this.isAfterHour(today, 6)) {
                            try {
                                // Cloture
                                clotureService.closeCaisseAutomatiqueMonth();
                                // A successful monthly closure sets the flag that a backup is
                                // recommended.
                                AppLocal.isBackupRecomended = true;
                            } catch (Exception ex) {
                                LogToFile.log("severe", null, ex);
                            }
                        }
                    }
                }
            });
            // The thread is started and not joined, so init returns while closures may still be
            // running.
            clotureThread.start();
        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * initScenceLogin
     *
     * @throws IOException
     */
    private void initScenceLogin() throws IOException {
        // Builds the login scene at full screen size with the shared stylesheet; initComponents
        // runs only when the loader produced a controller.
        FXMLLoader loaderLogin = new FXMLLoader(getClass().getResource(URI_FXML_LOGIN));
        Parent rootNodeLogin = loaderLogin.load();
        mSceneLoginForm = new Scene(rootNodeLogin, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        mSceneLoginForm.getStylesheets().add("/styles/styles.css");
        mLoginController = loaderLogin.<LoginController>getController();
        if (mLoginController != null) {
            mLoginController.initComponents(app);
        }
    }

    /**
     *
     * @param actionEvent
     * @throws IOException
     */
    @FXML
    private void toLoginManager(ActionEvent actionEvent) throws IOException {
        // The scene is built once and reused, so the manager and cashier buttons share the same
        // login form.
        if (mLoginController == null || mSceneLoginForm == null) {
            initScenceLogin();
        }
        // Passes this start scene along with the role.
        mLoginController.init(MANAGER, scene);
        app.getFxPanel().setScene(mSceneLoginForm);
    }

    /**
     * toLoginCaissier
     *
     * @param actionEvent
     * @throws IOException
     */
    @FXML
    private void toLoginCaissier(ActionEvent actionEvent) throws IOException {
        if (mLoginController == null || mSceneLoginForm == null) {
            initScenceLogin();
        }
        mLoginController.init(CAISSIER, scene);
        app.getFxPanel().setScene(mSceneLoginForm);
    }

    /**
     * exit
     */
    public void exit() {
        // A failed journal write is logged and closing still goes ahead.
        try {
            // Close
            Journal.writeToJET(new Event(40, "Arret de l'application", AppLocal.user != null ? AppLocal.user.getId() : "", "", new Date().getTime(), ""));
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        app.tryToClose();
    }
      /**
     * isAfterHour
     *
     * @param today
     * @param hour
     * @return
     */
    public boolean isAfterHour(Date today, int hour) {
        // Returns true at once when the clock check passes; otherwise the answer depends on how
        // long ago the last daily grand total was recorded.
        if (DateUtils.isAfterHour(today, hour)) {
            return true;
        }
        try {
            GrandTotalPeriode lastGrandTotalPeriode = app.getM_dlItems().getLastGrandTotalPeriode("j");
            // With no daily grand total yet, or when the lookup throws, the answer is false.
            if (lastGrandTotalPeriode == null) {
                return false;
            }
            long diff = today.getTime() - lastGrandTotalPeriode.getTimestampGDH().getTime();
            // The conversion truncates, so 30 h 59 min counts as 30 and returns false; a last
            // total at 20:00 two days ago seen at 03:00 gives 31 hours and returns true.
            long HoursDiff = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
            if (HoursDiff <= 30) {
                return false;
            }
            return true;
        } catch (BasicException ex) {
            Logger.getLogger(RootAppController.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * addInfoNorme add info norme
     *
     * @throws URISyntaxException
     */
    private void addInfoNorme() throws URISyntaxException {
        //Licence
        if (AppLocal.licenseText != null) {
            // The license label is filled only when license data is loaded; otherwise it keeps its
            // FXML text.
            licence.setText("N° Licence : " + String.valueOf(AppLocal.licenseText.getLicenseID()));
        }

        //Version
        version_app.setText("Version : 5.0.63");

        //Num support
        num_support.setText("ASSISTANCE TELEPHONIQUE : 01 00 00 00 00");

        //ID teamViewer
        String teamviewer = LogToFile.getTeamViewerId();
        // The remote support ID label is set only for a non-null, non-empty ID.
        if (teamviewer != null && !teamviewer.isEmpty()) {
            id_teamviewer.setText("ID TEAMVIEWER : " + teamviewer);
        }

        //Logo
        Image image_logo = new Image(getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
        logo_norme.setImage(image_logo);
        // The certification image is scaled to a quarter of the screen height with its aspect
        // ratio kept.
        logo_norme.setFitHeight((AppVarUtils.getScreenDimension().getHeight()) * 0.25);
        logo_norme.setPreserveRatio(true);
        logo_norme.setSmooth(true);
        logo_norme.setCache(true);
    }
}
