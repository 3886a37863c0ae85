/*
 * Builds the start screen of the till and starts the background work needed at launch. init sets
 * up the logo, the role buttons and the licence labels. It then runs the automatic day, month and
 * year closings on a worker thread if none is recorded for today, and starts the promo, media and
 * item syncs. Either that thread or init itself then uploads stats and updates the Z global, never
 * both. The role buttons build a single login scene and reuse it, and the static scene set in init
 * is handed to the login and send-orders modal as their owner scene.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.dao.DataLogicItems;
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
import com.telvozo.postgresql.db.PostgreService;
import com.telvozo.service.ClotureService;
import com.telvozo.service.ItemService;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.procaisse.services.PromoCodeService;
import fr.brivevio.procaisse.services.SettingService;
import fr.brivevio.procaisse.services.TicketInfoService;
import fr.brivevio.procaisse.services.ZGlobalService;
import fr.brivevio.procaisse.tpeCB.TPEFacade;

import java.awt.Dimension;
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
import javafx.stage.StageStyle;

public class RootAppController {
    private JRootApp app;

    /**
     * Role codes passed to LoginController.init by the two login handlers.
     */
    private final int MANAGER = 1;
    private final int CAISSIER = 2;

    @FXML private ImageView logo;

    /**
     * Set by init and shared statically; it is the scene passed to the login controller and used
     * as owner of the send-orders modal.
     */
    public static Scene scene;

    @FXML Button btn_exit;
    @FXML GridPane pane_buttons;
    @FXML Button btn_manager;
    @FXML Button btn_caisse;
    
    @FXML ImageView logo_norme;
    @FXML Label licence;
    @FXML Label version_app;
    @FXML Label num_support;
    @FXML Label id_teamviewer;

    /**
     * Resolved from the working directory when the app is portable, otherwise from the user home,
     * then procaisse-properties/archive.
     */
    private String archivDirectoryString =
            (AppLocal.IS_APP_PORTABLE ? Paths.get(".").toAbsolutePath().normalize().toString() : System.getProperty("user.home")) +
            File.separator + "procaisse-properties" + File.separator + "archive";
    
    private final String URI_FXML_LOGIN = "/fxml/login/login.fxml";
    
    private LoginController mLoginController;
    private Scene mSceneLoginForm;

    private DataLogicSales dlSales;
        
    private LocalDate date_purge;
    private ItemService mItemService;
    /**
     * loadImages requests only the _128px variant.
     */
    private final String SIZE_IMAGE_512 = "_512px";
    private final String SIZE_IMAGE_256 = "_256px";
    private final String SIZE_IMAGE_128 = "_128px";
    private FilerUtils m_FilerUtils = null;
    private ImagesUtils mImagesUtils;
    private ZGlobalService mZGlobalService;
    private PostgreService mPostgreService = null;
    private DataLogicItems dlItems;

    
    /**
     * Send-orders modal state: the modal is created once and reused, while the listener and
     * controller references are cleared each time it is hidden.
     */
    private LazyModal mLazyModalSendOrders = null;
    private EventHiddenModal mActionEventSendOrders = null;
    private ModalSendOrdersController mModalSendOrdersController = null;

    private TicketInfoService mTicketInfoService;
  
    public void init(JRootApp app,Scene scene) {
        try {
            // Preload product and option images first
            mImagesUtils =  new ImagesUtils();
            // Image preloading runs on its own executor, so it is started first without delaying
            // the rest of init.
            loadImages();
            this.app = app;
            m_FilerUtils = FilerUtils.getInstance();
            boolean exist_logo = true;
            double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.45 * 0.7;
            // The logo width is 40% of the screen width, so 768 px on a 1920 px screen; the height
            // is then set by keeping the ratio.
            double widthImage = AppVarUtils.getScreenDimension().getWidth() * 0.40;
            dlItems = AppLocal.dlItems;
    
            // A null, empty or "Caisse" mode shows both buttons; any other mode shows only the
            // manager button. The null test must come first to avoid a NullPointerException.
            if(AppLocal.modeCaisse == null || AppLocal.modeCaisse.equals("Caisse") || AppLocal.modeCaisse.isEmpty()) {
                pane_buttons.getChildren().clear();
                pane_buttons.add(btn_manager,0,0);
                pane_buttons.add(btn_caisse,1,0);
            }
            else {
                pane_buttons.getChildren().clear();
                pane_buttons.add(btn_manager,0,0);
            }
    
            if(AppLocal.logo_main != null && !AppLocal.logo_main.isEmpty()) {
                String path = AppLocal.logo_main;
                // A custom logo is read from images/logos under the user home; an empty name or a
                // missing file falls back to the bundled logo below.
                File image = new File(new File(SystemUtils.SYS_USER_HOME), "images/logos/" + path);
                if(image.exists()) {
                    Image imageFX = new Image(image.toURI().toString());
                    logo.setImage(imageFX);
                    logo.setFitWidth(widthImage);
                    logo.setPreserveRatio(true);
                    logo.setSmooth(true);
                    logo.setCache(true);
                } else exist_logo = false;
            } else exist_logo = false;
    
            if(!exist_logo) {
                Image img_logo = new Image(getClass().getResource("/com/telvozo/images/logo_biborne.png").toURI().toString());
                logo.setImage(img_logo);
                logo.setFitWidth(widthImage);
                logo.setPreserveRatio(true);
                logo.setSmooth(true);
                logo.setCache(true);
            }
            mItemService =  ItemService.getInstance();
            RootAppController.scene = scene;

            Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/btn_off.png"));
            btn_exit.setGraphic(new ImageView(image));
    
            addInfoNorme();
            final Date today = new Date();
            DateUtils.START_DATE = new Date();
            boolean closingThreadStarted = false;
            // The closing thread starts only when isClotured returns false for today under each of
            // "j", "m" and "a".
            if(!app.getM_dlItems().isClotured("j", today) && !app.getM_dlItems().isClotured("m", today) && !app.getM_dlItems().isClotured("a", today)) {
                final Calendar cal = Calendar.getInstance();
                cal.setTime(today);
                // The day check looks at yesterday.
                cal.add(Calendar.DATE, -1);
                final ClotureService clotureService = ClotureService.getInstance(app.getM_dlSales(), app);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses this class's isAfterHour, which can also return true when the last
                        // daily grand total is more than 30 hours old.
                        if (!app.getM_dlItems().isFirstDay() && !app.getM_dlItems().isClotured("j", cal.getTime()) && isAfterHour(today, 6)) {
                            try {
                                // check all storable products
                                if(AppLocal.KITCHEN_COMPOSITE) mItemService.checkAndChangeStorableProducts();
                                // enable all products on new day
                                mItemService.setEnableProducts();
                                System.out.println("+++++++++ cloture day");
                                clotureService.closeCaisseAutomatiqueDay(true);
                            } catch (Exception ex) {
                                LogToFile.log("severe", null, ex);
                            }
                        }
                    
                        // cal is reset to today before each subtraction, because the previous add
                        // moved it.
                        cal.setTime(today);
                        cal.add(Calendar.MONTH, -1);
                        if (!app.getM_dlItems().isFirstMonth() && !app.getM_dlItems().isClotured("m", cal.getTime()) && isAfterHour(today, 6)) {
                            try {
                                System.out.println("+++++++++ cloture month");
                                clotureService.closeCaisseAutomatiqueMonth(true);
                                // A backup is recommended only after a monthly closing has
                                // succeeded.
                                AppLocal.isBackupRecomended = true;
                            } catch (Exception ex) {
                                LogToFile.log("severe", null, ex);
                            }
                        }
                    
                        cal.setTime(today);
                        cal.add(Calendar.YEAR, -1);
                        // The year check calls DateUtils.isAfterHour directly, so it lacks the
                        // 30-hour fallback used for the day and month checks.
                        if (!app.getM_dlItems().isFirstYear() && !app.getM_dlItems().isClotured("a", cal.getTime()) && DateUtils.isAfterHour(today, 6)) {
                            try {
                                // Each closing has its own try block, so a failure in one does not
                                // stop the later ones or the Z global update.
                                clotureService.closeCaisseAutomatiqueYear();
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                        }
                    
                        // Stats upload and the Z global update run here once the closings are
                        // done; the main thread skips them when this thread is started.
                        {
                            if(AppLocal.IS_STATS_ONLINE_ENABLED){
                                mPostgreService =  PostgreService.getInstance();
                                mPostgreService.SendDataToPostgree();
                            }
                            addToZGlobal();
                        }
                    }
                }).start();
                // Tells the code below that the worker thread owns the stats upload and
                // addToZGlobal.
                closingThreadStarted = true;
            }
    
            // These downloads and the item sync are called on the thread running init, in this
            // order.
            downloadPromoCode();
            donwloadMediaBorne();
    
            sychroniseItems();
            System.out.println("+++++++addToZGlobal : *********************");
            // When the closing thread was started it runs the upload and addToZGlobal itself, so
            // they run here only otherwise.
            if (!closingThreadStarted) {
                if(AppLocal.IS_STATS_ONLINE_ENABLED){
                    // When there is no closing thread, the stats upload gets its own thread while
                    // addToZGlobal runs on the calling thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("+++++++++++++++++++++++ is here Postgre");
                            mPostgreService =  PostgreService.getInstance();
                            mPostgreService.SendDataToPostgree();
                        };
                    }).start();
                }
                addToZGlobal();
            }
            if(AppLocal.IS_STATS_ONLINE_ENABLED){
                try{
                    // A failure here is logged and does not interrupt init.
                    dlItems.updateProgress();
                }catch (Exception ex){
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            
            // The service reference is fetched again whatever branch ran above.
            mPostgreService =  PostgreService.getInstance();
            
        }
        catch(URISyntaxException ex) {
            // Only the URISyntaxException from the bundled resource URIs is caught here; other
            // exceptions leave init.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
  
    }

    /**
     * Loads the login FXML into a full-screen scene with the shared stylesheet; initComponents
     * runs once, on the first load.
     */
    private void initScenceLogin() throws IOException {
        FXMLLoader loaderLogin = new FXMLLoader(getClass().getResource(URI_FXML_LOGIN));
        Parent rootNodeLogin = loaderLogin.load();
        mSceneLoginForm = new Scene(rootNodeLogin,AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        mSceneLoginForm.getStylesheets().add("/styles/styles.css");

        mLoginController = loaderLogin.getController();
        if (mLoginController != null) {
            mLoginController.initComponents(app);
        }
    }

    @FXML
    private void toLoginManager(ActionEvent actionEvent) throws IOException {

        // The login scene is built on the first click and reused afterwards; only the role passed
        // to init changes.
        if(mLoginController==null||mSceneLoginForm==null){
            initScenceLogin();
        }
        mLoginController.init(MANAGER,scene);
        app.getFxPanel().setScene(mSceneLoginForm);
    }

    @FXML
    private void toLoginCaissier(ActionEvent actionEvent) throws IOException {

        if(mLoginController==null||mSceneLoginForm==null){
            initScenceLogin();
        }
        mLoginController.init(CAISSIER, scene);
        app.getFxPanel().setScene(mSceneLoginForm);
    }
    

    
    /**
     * While the card terminal is active and waiting for a response, quitting is refused with a
     * four-second notice. Otherwise a stop event is written to the journal, with an empty id when
     * no user is logged in, and the app closes even if that write failed.
     */
    public void exit() {
        TPEFacade facade = TPEFacade.getInstance(app);
        if (facade.isActivated() && facade.isWaitForResponseTPE()) {
            new NotifyWindow(
                    NotifyType.ERROR_NOTIFICATION,
                    "Veuillez annuler la transaction sur le TPE avant de quitter",
                    4000,
                    NPosition.BOTTOM_RIGHT
            );
        }
        else {
            try {
                Journal.writeToJET(new Event(40, "Arret de l'application", (AppLocal.user != null ? AppLocal.user.getId() : ""), "", (new Date()).getTime(), ""));
            }
            catch(Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

            app.tryToClose();
        }
    }
    
    /**
     * Returns true when DateUtils.isAfterHour does. Otherwise it returns true only if the last
     * daily grand total is more than 30 hours old. The hour count is truncated, so a gap of 30h59m
     * gives 30 and false, and 31h gives true. A missing period or a data error gives false.
     */
    public boolean isAfterHour(Date today, int hour) {
        if(DateUtils.isAfterHour(today, hour)) return true;

        try {
            GrandTotalPeriode lastGrandTotalPeriode = app.getM_dlItems().getLastGrandTotalPeriode("j");
            if (lastGrandTotalPeriode == null) {
                return false;
            } else {
                long diff = today.getTime() - lastGrandTotalPeriode.getTimestampGDH().getTime();
                long HoursDiff = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
                if(HoursDiff <= 30) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch(BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return false;
        }
    }

    private void addInfoNorme() throws URISyntaxException {
        // The licence, version and support labels are filled from constants; the remote-support id
        // is shown only when it is non-empty.
        licence.setText("N° Licence : " + String.valueOf(AppLocal.getLicenceId()));
        version_app.setText("Version : 8.0.66");
        num_support.setText("ASSISTANCE TELEPHONIQUE : 01 02 03 04 05");
        String teamviewer = LogToFile.getTeamViewerId();
        if(teamviewer != null && !teamviewer.isEmpty()) id_teamviewer.setText("ID TEAMVIEWER : " + teamviewer);

        Image image_logo = new Image(getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
        logo_norme.setImage(image_logo);
        // The certificate logo height is 25% of the screen height, with the ratio kept.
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
     * Master mode ("Maitre") and slave mode ("Esclave") call different sync methods, matched
     * case-insensitively; a null or any other value syncs nothing.
     */
    private void sychroniseItems() {
        if(AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")) {
            if(mItemService == null) mItemService = ItemService.getInstance();
            mItemService.sychroniseItems();
        }
        if(AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Esclave")) {
            if(mItemService == null) mItemService = ItemService.getInstance();
            mItemService.sychroniseItemsSlave();
        }
    }

    private void downloadPromoCode() {
        PromoCodeService mPromoCodeService = PromoCodeService.getInstance();
        mPromoCodeService.downloadPromoCode();
    }
    
    /**
     * Runs only if product or option images are enabled; each item's 128 px image goes through
     * ImagesUtils. A BasicException while listing products also skips the options.
     */
    private void loadImages() {
        System.out.println("++++++++++++++++++++++++++++++++++++ loadImages() Case Caisse Memory");
        if(AppLocal.SHOW_IMAGE_PRODUCTS || AppLocal.SHOW_IMAGE_OPTIONS) {
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.execute(() -> {
                try {
                    if(AppLocal.SHOW_IMAGE_PRODUCTS) {
                        List<ProductInfoExt> products = AppLocal.dlSales.getProducts();
                        for(ProductInfoExt product : products) mImagesUtils.getImageProduct(product, AppLocal.refProducts, SIZE_IMAGE_128);
                    }
                    if(AppLocal.SHOW_IMAGE_OPTIONS) {
                        List<SupplementItemInfo> options = AppLocal.dlSales.getSupplementItems();
                        for(SupplementItemInfo option : options) mImagesUtils.getImageOption(option, AppLocal.refOptions, SIZE_IMAGE_128);
                    }
                }
                catch(BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            });
        }
    }

    private void addToZGlobal() {
        mZGlobalService = ZGlobalService.getInstance();
        mZGlobalService.addToZGlobal("caisse");
    }

    /**
     * Opens the send-orders modal only when there is at least one ticket. A new hide listener is
     * attached on each call. On hide, it destroys the modal's events and drops the controller and
     * listener references, but keeps the modal for the next call. Any exception is only logged.
     */
    public void loadPopUpSendOrdersToPostgre() {
        try{
            if(mTicketInfoService == null) {
                mTicketInfoService = TicketInfoService.getInstance();
            }
            long numberTicket = mTicketInfoService.getNumberTickets();
            if(numberTicket > 0) {
                mActionEventSendOrders = new EventHiddenModal() {
                    @Override
                    public void onHidden() {
                        mLazyModalSendOrders.destroyEvents();
                        mModalSendOrdersController = null;
                        mActionEventSendOrders = null;
                    }

                    @Override
                    public void onHidden(AppLoaderBuilder mBuilder) {
                        onHidden();
                    }
                };

                if(mLazyModalSendOrders == null){
                    mLazyModalSendOrders = new LazyModal(StageStyle.UNDECORATED, scene, "/fxml/popup_sendOrders.fxml", new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.6), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.6)));
                }

                mLazyModalSendOrders.setEventHiddenModal(mActionEventSendOrders);
                mLazyModalSendOrders.load();
            }

        } catch(Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

}
