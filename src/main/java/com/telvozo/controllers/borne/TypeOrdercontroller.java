/*
 * Runs the kiosk's order-type screen: initialize styles the two choice buttons and the background,
 * then queues the catalogue scene to be built on the FX thread. chooseSurPlace and chooseEmporter
 * record the type on AppLocal.ticketBorne and either open the loyalty modal or call showNext,
 * which puts the catalogue scene on the app's FX panel. The load_popup flag blocks further choices
 * until reload clears it. As a listener on the closure service, the class shows or hides a closure
 * notice block, and the catalogue controller it builds is registered on the same service.
 * initialize must run before any other method, because all of them rely on the fields it sets.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.controllers.loyalty.LoyaltyInfocontroller;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ClotureService;
import com.telvozo.service.LoyaltyService;
import com.utils.NetworkUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.BoxBlur;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Font;
import javafx.stage.StageStyle;

/**
 * Listens for property changes, but only the property name is read: "end_cloture" hides the
 * closure block and any other name shows it.
 */
public class TypeOrdercontroller implements PropertyChangeListener{
    private JRootApp m_App;
     private Scene scene;
     private String color_hex;
     private String fond_color_hex;
     private String color_type_order;
    private Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    /**
     * Set together with controller at the end of initCatalogController, so a failed build leaves
     * both at their earlier values.
     */
    private Scene catalogScene;
    private CatalogueController controller;
    private FilerUtils m_FilerUtils = null;
     private ClotureService clotureService;
    private String loyalty_fxml = "/fx/templates/borne/loyalty_info.fxml";
    /**
     * Created on the first loyalty popup and reused after that; only its hidden-event handler is
     * replaced on each call.
     */
    private LazyModal mLazyModalLoyalty = null;
    private EventHiddenModal mActionEventLoyalty = null;
    private LoyaltyService mLoyaltyService;
    /**
     * Becomes true on the first tap of either choice button and stays true until reload, so a
     * second tap during the modal or the scene switch does nothing.
     */
    private boolean load_popup;
     
    @FXML
    Button btn_sp, btn_emp, btn_exit;
    @FXML
    ImageView logo;  
    @FXML
    GridPane center_pane;
    @FXML
    Label message;
     @FXML
    Label label_background;
    @FXML
    ImageView background;
    @FXML
    GridPane pane_bloc_cloture;
    @FXML 
    Label label_cloture;

    /**
     * Expects the FXML fields to be injected already; the scene passed in becomes the owner scene
     * of the loyalty modal.
     */
    public void initialize(JRootApp app, Scene scene) throws BasicException{
        m_App=app;
        this.scene = scene;
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
        color_type_order = ColorUtils.getColor(AppLocal.COLOR_TYPE_ORDER);
        // Either mode keeps the text in the main kiosk colour; only the button background changes.
        if(AppLocal.IMAGES_TYPE_ORDER_TRANSPARENT) {
            btn_sp.setStyle("-fx-background-color: transparent; -fx-text-fill: "+color_hex+";");
            btn_emp.setStyle("-fx-background-color: transparent; -fx-text-fill: "+color_hex+";");
        } else {
            btn_sp.setStyle("-fx-background-color: white; -fx-text-fill: "+color_hex+";");
            btn_emp.setStyle("-fx-background-color: white; -fx-text-fill: "+color_hex+";");
        }
        message.setStyle("-fx-text-fill: "+color_type_order+";");
        message.setVisible(!AppLocal.HIDE_MESSAGE_TYPE_ORDER);
        message.setText("OU VOULEZ-VOUS MANGER ?");
         m_FilerUtils = FilerUtils.getInstance();
         // The DAO bean is looked up by its class-name string and cast, then passed to the closure
         // service singleton.
         DataLogicSales dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        clotureService = com.telvozo.service.ClotureService.getInstance(dlSales, m_App);
         
        try {
           
            setImageBackGround();
            setImageButtonsTypesOrder();
            // preload the catalog page in the background
            ExecutorService exec = Executors.newSingleThreadExecutor();
            // The worker thread only posts the build to runLater, so the FXML load still runs on
            // the FX thread, after initialize has returned, rather than off it.
            exec.execute(() -> Platform.runLater(() -> {
                try {
                    System.out.println("+++++++++++++ date init start : " + new Date());
                    initCatalogController();
                  
                    System.out.println("+++++++++++++ date init end : " + new Date());
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(),ex);
                }
            }));
            
             
        } catch (Exception ex) {
            // Failures while setting the images are logged and skipped, so the hidden exit handler
            // below is still installed.
            LogToFile.log("severe", ex.getMessage(),ex);
        }
        // hidden exit: five clicks return to the till
        btn_exit.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
					// Fires only on the click whose count is exactly 5, so a sixth fast click does
					// not call exit again.
					if (event.getClickCount() == 5) {
						exit();
					}
			}
		});
    }
 
    /**
     * The loyalty modal is offered only if loyalty is enabled, a loyalty id is set and non-empty,
     * and the online-order host answers; otherwise the catalogue opens at once.
     */
    public void chooseSurPlace(){
        if(!load_popup){
            load_popup = true;
            AppLocal.ticketBorne.setType("Sur Place");
            if(AppLocal.CUSTOMER_LOYALTY && AppLocal.CUSTOMER_LOYALTY_ID != null && !AppLocal.CUSTOMER_LOYALTY_ID.isEmpty() && isNetworkConnected()){
                loadPopUpLoyalty();
            }else{
                showNext();
            }
           
        }
    }
    /**
     * Builds the catalogue on demand if the preload has not run yet or failed, then reloads its
     * content on every call before swapping scenes; any error is logged and the current scene
     * stays.
     */
    public void showNext(){
       try {   
                System.out.println("+++++++++++++ date init start : " + new Date());
                if(catalogScene == null || controller == null)
                    initCatalogController();
                controller.loadCatalog();
                m_App.getFxPanel().setScene(catalogScene);
                
                System.out.println("+++++++++++++ date init end : " + new Date());
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(),ex);
        }
        
        
    }
    public void chooseEmporter(){
        if(!load_popup){
            load_popup = true;
            AppLocal.ticketBorne.setType("A Emporter");
            // Here the modal depends only on the loyalty flag and the host check; the loyalty id
            // is not tested.
            if(AppLocal.CUSTOMER_LOYALTY && isNetworkConnected()){
                loadPopUpLoyalty();
            }
            else{
                showNext();
            }
           
        }
    }

    /**
     * Re-enables the choice buttons and brings the closure block in line with
     * AppLocal.START_CLOTURE.
     */
    public void reload(){
        load_popup = false;
        if(AppLocal.START_CLOTURE){
            System.out.println("+++++++++++++ show bloc cloture");
            showBlocInfoCloture();
        } else {
            System.out.println("+++++++++++++ hide bloc cloture");
            hideBlocInfoCloture();
        }
    }
    private void exit(){
        m_App.showCaisse();
    }
    /**
     * Looks up the configured file under images/logos/ through FilerUtils; the image is fitted to
     * the screen height with its ratio kept, e.g. 1080 px high, and if no file is found the label
     * is filled with the kiosk colour instead.
     */
    private void setImageBackGround(){
        String path=AppLocal.BACKGROUND_TYPE_ORDER_BORNE;
        double heightImage=AppVarUtils.getScreenDimension().getHeight();
        Image img_logo=null;
        if(path!=null && !path.isEmpty()){
            File image_path=m_FilerUtils.getFileFullPath("images/logos/"+path);
            if(image_path!=null && image_path.exists()){
                img_logo= new Image(image_path.toURI().toString());
            }
        }
        if(img_logo != null) {
               background.setImage(img_logo);
                background.setFitHeight(heightImage);
                background.setPreserveRatio(true);
                background.setSmooth(true);
                background.setCache(true);
        } else {
                label_background.setStyle("-fx-background-color: "+color_hex+";");
        }

    }
    private void setImageButtonsTypesOrder() throws URISyntaxException {
        // Half of three quarters of the screen width minus 20 px: on 1920x1080 that is (1440 - 20)
        // * 0.5 = 710 px wide and 1080 * 0.2375 = 256.5 px high.
        double width = ((AppVarUtils.getScreenDimension().getWidth()*75/100) - 20)*0.5;
        double height = AppVarUtils.getScreenDimension().getHeight()*0.2375;
        String path_at_spot = AppLocal.BACKGROUND_AT_SPOT_ORDER_BORNE;
        String path_take_away = AppLocal.BACKGROUND_TAKE_AWAY_ORDER_BORNE;
        Image image_take_away = null;
        Image image_at_spot = null;
        if(path_at_spot!=null && !path_at_spot.isEmpty()){
            File image_path=m_FilerUtils.getFileFullPath("images/logos/"+path_at_spot);
            if(image_path!=null && image_path.exists()){
                    image_at_spot= new Image(image_path.toURI().toString());
            }
        }
        if(path_take_away!=null && !path_take_away.isEmpty()){
            File image_path=m_FilerUtils.getFileFullPath("images/logos/"+path_take_away);
            if(image_path!=null && image_path.exists()){
                    image_take_away= new Image(image_path.toURI().toString());
            }
        }
        // Custom images are used only when both files exist; if one is missing, both buttons get
        // the built-in layout.
        if(image_take_away != null && image_at_spot != null) {
            ImageView at_spotImgView = new ImageView();
           
                at_spotImgView.setImage(image_at_spot);
                // A portrait image is bounded by height and a landscape or square one by width,
                // e.g. 600x800 is fitted to 256.5 px high.
                if(image_at_spot.getHeight() > image_at_spot.getWidth()) {
                    at_spotImgView.setFitHeight(height);
                } else {
                    at_spotImgView.setFitWidth(width);
                }
                at_spotImgView.setPreserveRatio(true);
                at_spotImgView.setSmooth(true);
                at_spotImgView.setCache(true);
            ImageView take_awayImgView = new ImageView();
          
                take_awayImgView.setImage(image_take_away);
                if(image_take_away.getHeight() > image_take_away.getWidth()) {
                    take_awayImgView.setFitHeight(height);
                } else {
                    take_awayImgView.setFitWidth(width);
                }
                take_awayImgView.setPreserveRatio(true);
                take_awayImgView.setSmooth(true);
                take_awayImgView.setCache(true);
            btn_sp.setGraphic(at_spotImgView);
            btn_emp.setGraphic(take_awayImgView);
            
        } else {
            // Each button gets a one-column grid with the icon in row 0 at 70% of the height and
            // the name in row 1 at 30%, e.g. 179.55 px and 76.95 px for a 256.5 px pane.
            GridPane paneSp = new GridPane();
            GridPane paneEmp = new GridPane();
            Label iconSP = new Label();
            Label iconEMP = new Label();
            Label nameSP = new Label("Sur Place");
            Label nameEMP = new Label("A Emporter");
            paneSp.setPrefHeight(height);
            paneSp.setPrefWidth(width);
            paneEmp.setPrefHeight(height);
            paneEmp.setPrefWidth(width);
            iconSP.setAlignment(Pos.CENTER);
            iconEMP.setAlignment(Pos.CENTER);
            nameSP.setAlignment(Pos.CENTER);
            nameEMP.setAlignment(Pos.CENTER);
            nameSP.setStyle("-fx-text-fill: "+fond_color_hex+";");
            nameSP.getStyleClass().add("text-size-20");
            nameEMP.setStyle("-fx-text-fill: "+fond_color_hex+";");
            nameEMP.getStyleClass().add("text-size-20");
            nameSP.setWrapText(true);
            nameEMP.setWrapText(true);
            iconSP.setPrefHeight(paneSp.getPrefHeight()*0.7);
            System.out.println("paneSp.getPrefWidth() : "+paneSp.getPrefWidth());
            iconSP.setPrefWidth(paneSp.getPrefWidth());
            iconEMP.setPrefHeight(paneEmp.getPrefHeight()*0.7);
            iconEMP.setPrefWidth(paneEmp.getPrefWidth());
            nameSP.setPrefHeight(paneSp.getPrefHeight()*0.3);
            nameSP.setPrefWidth(paneSp.getPrefWidth());
            nameEMP.setPrefHeight(paneEmp.getPrefHeight()*0.3);
            nameEMP.setPrefWidth(paneEmp.getPrefWidth());
            // The bundled icons load scaled to fit within 200x200, with their ratio kept and
            // smooth scaling.
            Image img_sp = new Image(this.getClass().getResource("/com/telvozo/images/at_spot_borne.png").toURI().toString(),200, 200, true, true);
            Image img_emp = new Image(this.getClass().getResource("/com/telvozo/images/take_away_borne.png").toURI().toString(),200, 200, true, true);
            ImageView imageViewSP = new ImageView(img_sp);
            ImageView imageViewEMP = new ImageView(img_emp);
            iconSP.setGraphic(imageViewSP);
            iconEMP.setGraphic(imageViewEMP);
            paneSp.add(iconSP, 0, 0);
            paneSp.add(nameSP, 0, 1);
            paneEmp.add(iconEMP, 0, 0);
            paneEmp.add(nameEMP, 0, 1);
            btn_sp.setGraphic(paneSp);
            btn_emp.setGraphic(paneEmp);
        }
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Every property name other than "end_cloture" takes the show branch.
        String event = evt.getPropertyName();
        if(event.equals("end_cloture")){
            hideBlocInfoCloture();
        }else {
           System.out.println("+++++++++++++++ show bloc cloture");
            showBlocInfoCloture();
        }
    }
    private void showBlocInfoCloture(){
        // Clearing first means repeated shows never add the label twice; the FXML label is the
        // block's only child afterwards.
        pane_bloc_cloture.getChildren().clear();
        pane_bloc_cloture.add(label_cloture, 0, 0);
    }
    private void hideBlocInfoCloture(){
        pane_bloc_cloture.getChildren().clear();
    }

    /**
     * Loads the catalogue FXML, wraps it in a full-screen scene with the two stylesheets,
     * initializes its controller and registers that controller on the closure service; each call
     * registers one more controller there.
     */
    private void initCatalogController() throws IOException, BasicException, URISyntaxException{
        FXMLLoader loader;
        Parent rootNode;
        loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/catalog_page.fxml"));
        rootNode = loader.load();
        CatalogueController newController =(CatalogueController)loader.getController();    
        Scene newScene = new Scene(rootNode,AppVarUtils.getScreenDimension().getWidth(),AppVarUtils.getScreenDimension().getHeight());
        // Registers the script font with JavaFX before the catalogue controller is initialized.
        Font.loadFont(this.getClass().getResourceAsStream("/fonts/Bukhari Script.ttf"),20);
        newScene.getStylesheets().add("/styles/styles.css");
        newScene.getStylesheets().add("/styles/app.css");
        newController.initialize(m_App,newScene);
        clotureService.addPropertyChangeListener(newController);
        // Fields are assigned only after every step has succeeded, so an exception leaves the
        // previous scene and controller in place.
        controller = newController;
        catalogScene = newScene;
    }
    public void loadPopUpLoyalty(){
         try {
               // A new handler is made on each popup; result holds what LoyaltyInfocontroller
               // returned, read as a Boolean at index 0 and a phone string at index 1.
               mActionEventLoyalty = new EventHiddenModal() {
                    Object[] result;
                    @Override
                    public void onHidden() {
                        // showNext runs first so that controller is built before its points text
                        // is set below.
                        showNext();

                        if(result != null && (Boolean) result[0]){
                            getCagnoteByLoyaltyUser((String)result[1]);

                        }else{
                            // Without a positive result the current loyalty customer is cleared
                            // and the points text is emptied.
                            AppLocal.currentCustomerLoyalty = null;
                            controller.setCustomerPoints("", false, true);
                        }
                       
                        // The modal's events are released and the handler dropped, so the next
                        // popup installs a fresh one.
                        mLazyModalLoyalty.destroyEvents();
                        mActionEventLoyalty = null;
                    }

                    @Override
                    public void onHidden(AppLoaderBuilder mBuilder) {
                        if(mBuilder != null && mBuilder.getController() != null){
                            LoyaltyInfocontroller mController = (LoyaltyInfocontroller) mBuilder.getController();
                            result =mController.getResult();
                        }
                        onHidden();
                    }


                };
               // The modal size is 80% by 70% of the screen, e.g. 1536x756 on 1920x1080.
               if(mLazyModalLoyalty == null)
                    mLazyModalLoyalty = new LazyModal(StageStyle.UNDECORATED, scene, loyalty_fxml,new Dimension((int) (AppVarUtils.getScreenDimension().getWidth()*0.8),(int) (AppVarUtils.getScreenDimension().getHeight()*0.7)));
                BoxBlur boxBlur = new BoxBlur(6,6,4);
                mLazyModalLoyalty.setEventHiddenModal(mActionEventLoyalty);
                mLazyModalLoyalty.load(true);
         }catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(),ex);
            }
      
    }
    
   /**
    * Shows a placeholder first, then fetches the points. The lookup itself runs on a background
    * thread, and only the points text is updated on the FX thread via runLater.
    */
   private void getCagnoteByLoyaltyUser(String phone){
       // The loyalty service singleton is fetched once and kept.
       if(mLoyaltyService == null)
            mLoyaltyService = LoyaltyService.getInstance();
        // The placeholder shows until the lookup returns.
        if(controller!= null)
             controller.setCustomerPoints(" Cagnotte ...", false, false);
       ExecutorService exec = Executors.newSingleThreadExecutor();
       exec.execute(()-> {
           // The lookup and the write to AppLocal.currentCustomerLoyalty happen on the worker
           // thread; only the text update goes through runLater.
           AppLocal.currentCustomerLoyalty = mLoyaltyService.getCagnoteByLoyaltyUser(phone);
           Platform.runLater(new Runnable() {
                @Override
                public void run() {
                  // A null lookup result changes nothing, so the placeholder text stays.
                  if(AppLocal.currentCustomerLoyalty != null){
                         if(controller!= null)
                            controller.setCustomerPoints(" Cagnotte : "+AppLocal.currentCustomerLoyalty.printPoints(), true, true);
                        else
                            controller.setCustomerPoints("", false, true);
                  } 
                }
            });
       });
       // shutdown still lets the queued lookup finish; the thread ends afterwards.
       exec.shutdown();
   }
   private boolean isNetworkConnected(){
        // Host and port come from the online-order host URI, with port 80 when the URI has none,
        // e.g. a URI without ":port" is checked on 80; 5000 is passed as the third argument.
        java.net.URI uri = java.net.URI.create(AppLocal.ONLINE_ORDER_HOST_NAME);
        return NetworkUtils.isNetworkConnected(uri.getHost(), uri.getPort() != -1 ? uri.getPort() : 80, 5000);
   }

    
  
          
}
