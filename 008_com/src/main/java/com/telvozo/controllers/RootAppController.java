/*
 * Drives the start screen of the point-of-sale app. init sets up the button grid for the till
 * mode, shows a custom or bundled logo and the certificate details, then starts background work:
 * image caching, automatic day/month/year closings, promo code and settings download, and item
 * sync. Each login handler builds the login scene once, reuses it after that, passes a role code
 * and swaps the app panel to it. exit refuses to close while the card terminal awaits a response;
 * otherwise it journals a stop event and asks the app to close. init must run before any handler,
 * since they rely on app and the static scene it sets.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;
import com.telvozo.service.ClotureService;
import com.telvozo.service.ItemService;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.procaisse.services.PromoCodeService;
import fr.brivevio.procaisse.services.SettingService;
import fr.brivevio.procaisse.tpeCB.TPEFacade;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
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
     * Role codes handed to the login controller's init to say which button was used: 1 for the
     * manager button, 2 for the till button.
     */
    private final int MANAGER = 1;
    private final int CAISSIER = 2;

    @FXML
    private ImageView logo;
    /**
     * Static, so the scene from the latest init call is shared by every instance and is what both
     * login handlers pass to the login controller.
     */
    public static Scene scene;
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
     * Resolves to the working directory when the app is portable, else the user's home, followed
     * by procaisse-properties/archive.
     */
    private String archivDirectoryString = (AppLocal.IS_APP_PORTABLE? Paths.get(".").toAbsolutePath().normalize().toString():System.getProperty("user.home")) + File.separator + "procaisse-properties" + File.separator + "archive";

    private final String URI_FXML_LOGIN = "/fxml/login/login.fxml";

    private LoginController mLoginController;
    private Scene mSceneLoginForm;
    private DataLogicSales dlSales;
    private LocalDate date_purge;
    private ItemService mItemService;
    private final String SIZE_IMAGE_512 = "_512px";
    private final String SIZE_IMAGE_256 = "_256px";
    private final String SIZE_IMAGE_128 = "_128px";
    private FilerUtils m_FilerUtils = null;
    private ImagesUtils mImagesUtils;

    public void init(final JRootApp app, Scene scene) {
        try {
            // The image helper must exist before loadImages, because its worker task calls it; app
            // is assigned only afterwards, which works because that task reads static AppLocal
            // data only.
            mImagesUtils = new ImagesUtils();
            loadImages();
            this.app = app;
            m_FilerUtils = FilerUtils.getInstance();
            boolean exist_logo = true;
            // Both the custom and the fallback logo are fitted to 40% of the screen width, with
            // the aspect ratio kept.
            double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.45 * 0.7;
            double widthImage = AppVarUtils.getScreenDimension().getWidth() * 0.4;
            
                // A null, empty or "Caisse" mode shows both the manager and till buttons; any
                // other mode shows only the manager button. The grid is cleared first so re-adding
                // buttons that the FXML already placed does not add the same node twice, which
                // JavaFX rejects.
                if(AppLocal.modeCaisse == null || AppLocal.modeCaisse.equals("Caisse") || AppLocal.modeCaisse.isEmpty()){
                    pane_buttons.getChildren().clear();
                    pane_buttons.add(btn_manager, 0, 0);
                    pane_buttons.add(btn_caisse, 1, 0);
                }else{
                    pane_buttons.getChildren().clear();
                    pane_buttons.add(btn_manager, 0, 0);
                }
                
                if (AppLocal.logo_main != null && !AppLocal.logo_main.isEmpty()) {
                    String path = AppLocal.logo_main;
                    // The configured name is looked up under images/logos in the user home; a
                    // missing file, like an unset name, falls back to the bundled logo below.
                    File image = new File(new File(SystemUtils.SYS_USER_HOME), "images/logos/" + path);
                    if (image.exists()) {
                        Image imageFX = new Image(image.toURI().toString());
                        logo.setImage(imageFX);
                        logo.setFitWidth(widthImage);
                        logo.setPreserveRatio(true);
                        logo.setSmooth(true);
                        logo.setCache(true);

                    } else {
                        exist_logo = false;
                    }
                } else {
                    exist_logo = false;
                }
                if (exist_logo == false) {
                    Image img_logo = new Image(getClass().getResource("/com/telvozo/images/logo_biborne.png").toURI().toString());
                    logo.setImage(img_logo);
                    logo.setFitWidth(widthImage);
                    logo.setPreserveRatio(true);
                    logo.setSmooth(true);
                    logo.setCache(true);
                }
            
            mItemService = ItemService.getInstance();
            // Stored before any login so both login handlers can pass this scene on.
            RootAppController.scene = scene;
            Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/btn_off.png"));
            btn_exit.setGraphic(new ImageView(image));
            addInfoNorme();
            
            /* cloture day caisse    */
            Date today = new Date();
             DateUtils.START_DATE = new Date();
            // The automatic closing check runs only when no day, month or year closing is recorded
            // for today; for example, an existing day closing for today skips the whole background
            // thread.
            if (!app.getM_dlItems().isClotured("j", today)
                    && !app.getM_dlItems().isClotured("m", today)
                    && !app.getM_dlItems().isClotured("a", today)) {
                // cal first points at yesterday; the thread resets it to today before each later
                // shift, so the month and year checks look exactly one month and one year back,
                // not cumulatively.
                Calendar cal = Calendar.getInstance();
                cal.setTime(today);
                cal.add(Calendar.DAY_OF_MONTH, -1);
                ClotureService clotureService = ClotureService.getInstance(app.getM_dlSales(), app);
                // Runs on a separate thread so the start screen is not held up; each closing
                // catches and logs its own exception, so a failed day closing does not stop the
                // month or year check.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The day closing for yesterday needs: not the first day, yesterday not
                        // yet closed, and isAfterHour allowing it. Storable products are checked
                        // only in kitchen composite mode, and products are re-enabled before the
                        // closing runs.
                        if (!app.getM_dlItems().isFirstDay() && !app.getM_dlItems().isClotured("j", cal.getTime())) {
                            if (isAfterHour(today, 6)) {
                                try {
                                    if (AppLocal.KITCHEN_COMPOSITE == true) {
                                        mItemService.checkAndChangeStorableProducts();
                                    }
                                    mItemService.setEnableProducts();
                                    System.out.println("+++++++++ cloture day");
                                    clotureService.closeCaisseAutomatiqueDay(true);

                                } catch (Exception ex) {
                                    LogToFile.log("severe", null, ex);
                                }
                            }
                        }
                        cal.setTime(today);
                        cal.add(Calendar.MONTH, -1);
                        // Same pattern one month back; a successful month closing also flags a
                        // backup as recommended.
                        if (!app.getM_dlItems().isFirstMonth() && !app.getM_dlItems().isClotured("m", cal.getTime())) {
                            if (isAfterHour(today, 6)) {
                                try {
                                    System.out.println("+++++++++ cloture month");
                                    clotureService.closeCaisseAutomatiqueMonth(true);
                                    AppLocal.isBackupRecomended = true;
                                } catch (Exception ex) {
                                    LogToFile.log("severe", null, ex);
                                }
                            }
                        }
                        cal.setTime(today);
                        cal.add(Calendar.YEAR, -1);
                        if (!app.getM_dlItems().isFirstYear() && !app.getM_dlItems().isClotured("a", cal.getTime())) {
                            // Unlike the day and month checks, this one calls DateUtils directly,
                            // so the 30-hour grand-total rule in isAfterHour does not apply here.
                            if (DateUtils.isAfterHour(today, 6)) {
                                try {
                                    clotureService.closeCaisseAutomatiqueYear();
                                } catch (Exception ex) {
                                    LogToFile.log("severe", ex.getMessage(), ex);
                                }
                            }
                        }
                    }
                }).start();
            }
            // These run on the calling thread right after the closing thread is started, whether
            // or not it has finished.
            downloadPromoCode();
            donwloadMediaBorne();
            sychroniseItems();

        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Builds the login scene at full screen size with the shared stylesheet; initComponents is
     * called only when the FXML supplies a controller.
     */
    private void initScenceLogin() throws IOException {
        FXMLLoader loaderLogin = new FXMLLoader(getClass().getResource(URI_FXML_LOGIN));
        Parent rootNodeLogin = (Parent) loaderLogin.load();
        mSceneLoginForm = new Scene(rootNodeLogin, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        mSceneLoginForm.getStylesheets().add("/styles/styles.css");
        mLoginController = (LoginController) loaderLogin.getController();
        if (mLoginController != null) {
            mLoginController.initComponents(app);
        }
    }

    @FXML
    private void toLoginManager(ActionEvent actionEvent) throws IOException {
        // The scene and controller are created on the first click and reused afterwards; only init
        // is re-run with the chosen role.
        if (mLoginController == null || mSceneLoginForm == null) {
            initScenceLogin();
        }
        mLoginController.init(MANAGER, scene);
        app.getFxPanel().setScene(mSceneLoginForm);
    }

    @FXML
    private void toLoginCaissier(ActionEvent actionEvent) throws IOException {
        if (mLoginController == null || mSceneLoginForm == null) {
            initScenceLogin();
        }
        mLoginController.init(CAISSIER, scene);
        app.getFxPanel().setScene(mSceneLoginForm);
    }

    public void exit() {
        TPEFacade facade = TPEFacade.getInstance(app);
        // Exit is blocked only when terminal payments are active and a response is pending, and a
        // 4-second notice is shown instead.
        if (facade.isActivated() && facade.isWaitForResponseTPE()) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Veuillez annuler la transaction sur le TPE avant de quitter", 4000, NPosition.BOTTOM_RIGHT);
        } else {
            try {
                // Journals event code 40 with the logged-in user's id, or an empty id when no one
                // is logged in; a journal failure is logged and closing still goes ahead.
                Journal.writeToJET(new Event(40, "Arret de l'application", (AppLocal.user != null ? AppLocal.user.getId() : ""), "", new Date().getTime(), ""));
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            app.tryToClose();
        }
    }

    /**
     * Returns true when DateUtils says today is past the given hour. Otherwise it returns true
     * only if the last day grand total is more than 30 hours older than today. For example, a
     * total 31 hours earlier gives true and one 4 hours earlier gives false. A missing total or a
     * read error gives false.
     */
    public boolean isAfterHour(Date today, int hour) {
        if (DateUtils.isAfterHour(today, hour)) {
            return true;
        } else {
            try {
                GrandTotalPeriode lastGrandTotalPeriode = app.getM_dlItems().getLastGrandTotalPeriode("j");
                if(lastGrandTotalPeriode == null){
                    return false ;
                }
                long diff = today.getTime() - lastGrandTotalPeriode.getTimestampGDH().getTime();
                // convert truncates, so a gap of 30 h 59 min counts as 30 and still yields false.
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
    }

    private void addInfoNorme() throws URISyntaxException {
        licence.setText("N° Licence : " + String.valueOf(AppLocal.getLicenceId()));
        version_app.setText("Version : 8.0.25");
        num_support.setText("ASSISTANCE TELEPHONIQUE : 01 02 03 04 05");
        String teamviewer = LogToFile.getTeamViewerId();
        // The remote-support id label is filled only when an id is found; otherwise it keeps its
        // FXML text.
        if (teamviewer != null && !teamviewer.isEmpty()) {
            id_teamviewer.setText("ID TEAMVIEWER : " + teamviewer);
        }

        Image image_logo = new Image(getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());

        logo_norme.setImage(image_logo);

        // The certificate logo is sized to 25% of the screen height, with width following from the
        // kept ratio.
        logo_norme.setFitHeight(AppVarUtils.getScreenDimension().getHeight() * 0.25);

        logo_norme.setPreserveRatio(true);
        logo_norme.setSmooth(true);
        logo_norme.setCache(true);
    }

    private void donwloadMediaBorne() {

        SettingService mSettingService = SettingService.getInstance();
        mSettingService.setSettingBorne();

    }

    /**
     * A "Maitre" model (any case) runs master sync and an "Esclave" model runs slave sync; a null
     * or other model syncs nothing. The service is fetched here if it has not been set yet.
     */
    private void sychroniseItems() {
        if (AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")) {
            if (mItemService == null) {
                mItemService = ItemService.getInstance();
            }
            mItemService.sychroniseItems();
        }
        if (AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Esclave")) {
            if (mItemService == null) {
                mItemService = ItemService.getInstance();
            }
            mItemService.sychroniseItemsSlave();
        }
    }

    private void downloadPromoCode() {
        PromoCodeService mPromoCodeService = PromoCodeService.getInstance();
        mPromoCodeService.downloadPromoCode();
    }

    /**
     * Prefetches product and option images at the 128px size on one background worker, only when
     * at least one image flag is on. A BasicException while reading the product list ends the
     * task, so option images are skipped too.
     */
    private void loadImages() {
        System.out.println("++++++++++++++++++++++++++++++++++++ loadImages() Case Caisse Memory");
        if (AppLocal.SHOW_IMAGE_PRODUCTS || AppLocal.SHOW_IMAGE_OPTIONS) {
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.execute(() -> {
                try {
                    if (AppLocal.SHOW_IMAGE_PRODUCTS) {
                        List<ProductInfoExt> products = AppLocal.dlSales.getProducts();
                        for (ProductInfoExt product : products) {
                            mImagesUtils.getImageProduct(product, AppLocal.refProducts, SIZE_IMAGE_128);
                        }
                    }
                    if (AppLocal.SHOW_IMAGE_OPTIONS) {
                        List<SupplementItemInfo> options = AppLocal.dlSales.getSupplementItems();
                        for (SupplementItemInfo option : options) {
                            mImagesUtils.getImageOption(option, AppLocal.refOptions, SIZE_IMAGE_128);
                        }
                    }
                } catch (BasicException ex) {
                    Logger.getLogger(RootAppController.class.getName()).log(Level.SEVERE, null, ex);
                }
            });
        }
    }
}
