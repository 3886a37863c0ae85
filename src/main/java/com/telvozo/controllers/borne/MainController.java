/*
 * Runs the home screen of an ordering kiosk and hands the customer on to ordering. initialize
 * loads the settings, wires services and timers, lays out the panes, and then either loops a video
 * through vlcj or shows a photo slideshow. showNext stops that media, starts a fresh shared ticket
 * in AppLocal.ticketBorne and swaps in either the order-type scene or the catalog scene. The
 * shared AppTimerTask calls executor back; executor triggers the automatic closing and uses
 * loadHomePage and startPlayer to bring the home screen back. initialize must run first, because
 * the other methods rely on the state it sets: clotureService, listPhoto, video_exist, and height
 * and width.
 */
package com.telvozo.controllers.borne;

import com.telvozo.animation.AnimationImage;
import com.telvozo.animation.AnimationNode;
import com.telvozo.animation.AnimationType;
import com.telvozo.animation.AnimationsUtils;
import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.keen.CassandraManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ClotureService;
import com.telvozo.service.ItemService;
import com.sun.jna.NativeLibrary;

import fr.brivevio.procaisse.services.PromoCodeService;
import fr.brivevio.procaisse.services.PublicationBorneService;
import fr.brivevio.procaisse.services.SettingService;
import fr.brivevio.procaisse.tasks.AppTimerRunnable;
import fr.brivevio.procaisse.tasks.AppTimerTask;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.AnimationTimer;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.ParallelTransition;
import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.image.WritablePixelFormat;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaView;
import javafx.scene.text.Font;
import javafx.util.Duration;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyBoardPopupBuilder;

import uk.co.caprica.vlcj.binding.RuntimeUtil;
import uk.co.caprica.vlcj.factory.MediaPlayerFactory;
import uk.co.caprica.vlcj.javafx.videosurface.ImageViewVideoSurfaceFactory;
import uk.co.caprica.vlcj.player.base.MediaPlayer;
import uk.co.caprica.vlcj.player.base.MediaPlayerEventAdapter;
import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;

/**
 * Implements AppTimerRunnable so that the AppTimerTask created in initialize can call executor and
 * doFinalize back.
 */
public class MainController implements AppTimerRunnable{
    
    /**
     * Application root, set in initialize; it supplies the data beans, the panel whose scene is
     * swapped, and the showBorne and showCaisse navigation calls.
     */
    private JRootApp m_App;
    /**
     * Built on first use by showNext and then reused together with controller, so the order-type
     * FXML is loaded only once.
     */
    private Scene sceneTypeOrder;
    /**
     * Shows the single home picture or the fallback logo in slideshow mode; loadPictures and
     * SetImageSize set its image.
     */
    @FXML
    ImageView background;
    @FXML
    Button btn_touch;
    @FXML
    Label label_background;
    @FXML
    GridPane pane_center;
    @FXML
    BorderPane mediapane;
    @FXML
    MediaView media_view;
    @FXML
    GridPane pane_footer;
    
    @FXML
    Button btn_transparent;
    @FXML
    Label label_logo;
    @FXML
    GridPane pane_logo;
    @FXML
    GridPane second_pane;
    @FXML
    Pane pane_images;
    @FXML
    GridPane main_pane;
    @FXML
    StackPane stack_pane;
    @FXML
    Button btn_name_app;
    @FXML
    Button btn_exit;
    
    /**
     * Video layout; initialize fills background_video with the logo and, when the footer is
     * hidden, moves the touch button into row 1 of this layout's pane.
     */
    @FXML
    StackPane stack_pane_video;
    @FXML
    ImageView background_video;
    @FXML
    Label label_background_video;
    @FXML
    GridPane pane_background_video;
    @FXML
    Button btn_touch_backgound;
    
    private MediaPlayer media_player;
    private Media media_movie;
  
    /**
     * A new Timer is created on every slideshow start and cancelled by stopTimerPicture, so each
     * start must be paired with a stop or two timers would advance the same index.
     */
    private Timer timerLoadPicture;
    private TimerTask task;
    /**
     * Home photos whose files exist on disk, filled by loadListPhoto; its size decides between the
     * slideshow (more than one photo) and a single picture.
     */
    private List<PhotoDispaly> listPhoto;
    
    private DataLogicSales dlSales;
    /**
     * Index of the photo shown, wrapped back to 0 after the last one; it is not reset when the
     * slideshow stops, so a restart continues from the same photo.
     */
    private int x=0;
    /**
     * Usable media height: the full screen height when the footer is hidden, otherwise 90% of it,
     * e.g. a 1920 px screen gives 1728.
     */
    private double height;
    private double width;
    Dimension dim = AppVarUtils.getScreenDimension();
    
    private  FilerUtils m_FilerUtils = null;
    
    /**
     * Set by loadPictures when at least two photos exist; SetImageSize then builds and plays an
     * animation on each change.
     */
    private boolean animate_image;
    private String mediaType;
    
    private String video_name;
    
    private boolean hide_footer;
    
    private CassandraManager m_keenProject = null;
    
    private DataLogicItems dlItems;
    
    private AppTimerTask mAppTimerTask;
    
    private ClotureService clotureService;
    private ItemService mItemService;
    
    /**
     * Animation kinds passed to AnimationsUtils.getKeyFrames when SetImageSize fills an empty
     * animation.
     */
    protected AnimationType[] types = {AnimationType.FADE_OUT};
    protected AnimationNode anim;
    
    private TypeOrdercontroller controller;
    
    private final int timeoutInactivity = 3;
    
    @FXML
    private ImageView player_canvas;
       
    private PixelWriter pixelWriter ;
    private WritablePixelFormat<ByteBuffer> pixelFormat;
    private MediaPlayerFactory mediaPlayerFactory;
    private EmbeddedMediaPlayer embeddedMediaPlayer;
    private WritableImage img;
    private final Semaphore semaphore = new Semaphore(1);
    private int fit_width = 0;
    private int fit_height = 0;
    private  AnimationTimer mAnimationTimer;
    /**
     * Resolves to images/logos/<VIDEO_BORNE> under the user's home folder; being static, it is
     * computed once when the class loads, from the value AppLocal.VIDEO_BORNE holds at that
     * moment.
     */
    private static final String VIDEO_FILE = new File(new File(System.getProperty("user.home"), "images/logos"), String.valueOf(AppLocal.VIDEO_BORNE)).getPath();
    /**
     * True once initialize chose the video; stopTimer, startPlayer and executor branch on it to
     * pick the video path or the slideshow path.
     */
    private boolean video_exist;
    /**
     * Runs System.gc and runFinalization every TIMER_GARBAGE_COLLECT ms, but only in video mode.
     */
    private Timer timer_garbage;
    
    /**
     * 60000 ms, so one forced collection per minute in video mode.
     */
    private final int TIMER_GARBAGE_COLLECT=60000; 
    
    /**
     * Kept so that the next slideshow tick can stop the running slide before it clears the pane
     * and starts a new one.
     */
    private ParallelTransition parallelTransition;
    /**
     * Slide distance in pixels: the incoming image starts at x 1080 and both images move left by
     * 1080, so it ends where the outgoing image began.
     */
    private int BACKGROUND_WIDTH = 1080;
    /**
     * Built once by loadImages, in the same order as listPhoto, and reused on every slideshow
     * tick.
     */
    private List<ImageView> images;
    /**
     * True until the first slideshow tick, which only shows images[x] without sliding; every later
     * tick slides.
     */
    private boolean first_image=true;
    private boolean second_image;
    
    /**
     * Used instead of the order-type page when the kiosk is take-away only; initCatalogController
     * builds it, either preloaded from initialize or on demand in showNext.
     */
    private Scene catalogScene;
    private CatalogueController mCatalogueController;
    
    private SettingService mMediaBorneService;
    private PublicationBorneService mPubBorneService;
      
    /**
     * Prepares everything the other public methods read: the settings, height and width, the data
     * beans, clotureService, the layout and the video-or-slideshow choice. It also starts timers
     * and runs a closing if one is due.
     */
    public void initialize(JRootApp app,Scene scene) throws BasicException{
        
        String javaHome = System.getProperty("java.home");
        System.out.println("++++ javaHome : "+ javaHome);
        // Picks the native VLC folder: on Windows a ProgramFiles(x86) variable means a 64-bit
        // system, elsewhere an os.arch containing 64 does; a JRE installed under an (x86) path
        // then forces 32-bit, because JNA must load a library that matches the JVM.
        boolean is64bit=false;
	    // get architecture from system property
	    if (System.getProperty("os.name").contains("Windows")) {
	        is64bit = (System.getenv("ProgramFiles(x86)") != null);
	    } else {
	        is64bit = (System.getProperty("os.arch").indexOf("64") != -1);
	    }
	   
	    // check JRE
	    is64bit = is64bit && ! javaHome.contains("(x86)");
        
        DateUtils.START_DATE = new Date();
        m_FilerUtils = FilerUtils.getInstance();
        m_App = app;
        
        // Get Settings from bdd
        mPubBorneService = PublicationBorneService.getInstance();
        // Both setting services are called before any AppLocal flag below is read.
        mPubBorneService.setPublicationBorne();
        
        // Get Settings from bdd
        mMediaBorneService = SettingService.getInstance();
        mMediaBorneService.setSettingBorne();
      
        height = AppLocal.HIDE_FOOTER_BORNE ? AppVarUtils.getScreenDimension().getHeight():AppVarUtils.getScreenDimension().getHeight() * 0.90;
	width = AppVarUtils.getScreenDimension().getWidth();
        
        // The beans are looked up by class name; loadPictures and the closing checks depend on
        // them.
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        
        // Statistics are optional: if getting the manager fails, the error is logged and
        // m_keenProject stays null, which skips the sync timer below.
        if(AppLocal.IS_STATS_ONLINE_ENABLED){
            try {
                m_keenProject = CassandraManager.getInstance();
                m_keenProject.setDlItems(dlItems);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex); 
            }
        }
        
        if(AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null ){ 
             Timer m_timer = new Timer();
             // The sync timer is scheduled only when initialize runs outside hour 6; it then calls
             // doSynchronize at once and every 600000 ms (10 minutes) on the Timer's own thread.
             if (new Date().getHours() != 6){
                int TIMER_INTERVAL_SYNCHRONIZE= 10*60*1000; //10 mins
                m_timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        m_keenProject.doSynchronize();
                    }
                }, 0 ,TIMER_INTERVAL_SYNCHRONIZE);
            }
        }
        
        PromoCodeService mPromoCodeService = PromoCodeService.getInstance();
        mPromoCodeService.downloadPromoCode();
        
        // Items are synchronised through ItemService only when MODEL_CAISSE matches the shown
        // string, ignoring case; a null model skips this.
        if (AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Esclave")) {
            if(mItemService == null){
                mItemService = ItemService.getInstance();
            }
          mItemService.sychroniseItemsSlave();
        } 
        
        // The label is put back alone in row 0, so that row 1 is free for the touch button in
        // footerless mode.
        pane_background_video.getChildren().clear();
        pane_background_video.add(label_background_video, 0, 0);
        label_background_video.setPrefHeight(AppVarUtils.getScreenDimension().getHeight()*.90);
        
        // Both touch buttons share the kiosk colour as background and the text colour as fill.
        String color_hex = ColorUtils.getColor(AppLocal.color_borne);
        String fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
         
        btn_touch_backgound.setStyle("-fx-background-color: "+color_hex+"; -fx-text-fill: "+fond_color_hex+";");
        
        // Without a footer, the stack pane takes the whole screen height; with a footer it takes
        // 90%, and the footer goes into row 1 of main_pane.
        if(AppLocal.HIDE_FOOTER_BORNE){
             main_pane.getChildren().clear();
             main_pane.add(stack_pane, 0,0);
             stack_pane.setPrefHeight(AppVarUtils.getScreenDimension().getHeight());
            
            pane_background_video.add(btn_touch_backgound, 0, 1);
        }else{
            btn_touch.setStyle("-fx-background-color: "+color_hex+"; -fx-text-fill: "+fond_color_hex+";");
            
            main_pane.getChildren().clear();
            main_pane.add(stack_pane, 0,0);
            main_pane.add(pane_footer, 0,1);
             
             stack_pane.setPrefHeight(AppVarUtils.getScreenDimension().getHeight()*.90);
        }
               
        
        // With no video file, the slideshow shows.
        File check_video = new File(VIDEO_FILE);
        // Video is used only when the home media type is Video, ignoring case, and the file
        // exists; every other case, a null type included, loads the photo slideshow.
        if (AppLocal.TYPE_MEDIA_HOME != null && AppLocal.TYPE_MEDIA_HOME.equalsIgnoreCase("Video") && check_video.exists()){
                
                // The search path must be set before initPlayer creates the vlcj
                // MediaPlayerFactory, which loads libvlc.
                if(is64bit) 
                    NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), "lib/X64");
                else
                    NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), "lib/X86");
                
                video_exist = true;
                initPlayer();
                timer_garbage = new Timer();
                timer_garbage.scheduleAtFixedRate(new TimerTask() {

                    @Override
                    public void run() {
                        System.gc();
                        System.runFinalization();
                    }
                }, 0L, TIMER_GARBAGE_COLLECT);
            
                // In video mode the logo is 35% of the screen height, e.g. 672 px on a 1920 px
                // tall screen; passing null makes setImageHome load the LOGO_BORNE file or fall
                // back to the bundled logo.
                double height_image_background = AppVarUtils.getScreenDimension().getHeight() * 0.35;
                Image image_home = null;
                setImageHome(image_home, background_video, height_image_background, AppLocal.LOGO_BORNE);
        }else{
             
            loadPictures();
           
        }
       
        // On-screen keyboard with the numeric block layer and an English locale, attached to focus
        // changes across the whole application.
        KeyBoardPopup popup = KeyBoardPopupBuilder.create()
                    .initLocale(Locale.ENGLISH)
                    .layer(DefaultLayer.NUMBLOCK)
                    .build();

        popup.addGlobalFocusListener();
        
        // Name Button
        if(AppLocal.HIDE_NAME_APP){
            btn_name_app.setVisible(false);
        }else{
            // Date.getYear counts years from 1900, so adding 1900 gives the calendar year appended
            // to the fixed label.
            Date date_current = new Date();
            int year = 1900 + date_current.getYear();
            btn_name_app.setText("Biborne V8.0.25 "+year);
        }

        // Registers this controller with the shared timer task; the inactivity timeout is 180000
        // ms (3 minutes), and AUTO_CLOSE_BORNE switches the unlock mode.
        mAppTimerTask = AppTimerTask.getInstance(this);
        
        mAppTimerTask.setModeUnlockEnabled(AppLocal.AUTO_CLOSE_BORNE);
        mAppTimerTask.setTimeoutInactivity(3*60*1000);
        mAppTimerTask.attachListenerActivity();
    
        // The instance built here is reused by showNext and executor, and each scene controller is
        // registered on it as a listener.
        clotureService = ClotureService.getInstance(dlSales, app);
        
        Date today = new Date();
        // On cloture si tout n'est pas cloturé
        System.out.println("++++++++++++++++++ cloture start ");
        // The closing runs only when none of the three isClotured checks for today returns true;
        // showNext repeats the same test before each new ticket.
        if(!app.getM_dlItems().isClotured("j", today) && !app.getM_dlItems().isClotured("m", today) && !app.getM_dlItems().isClotured("a", today)){
            System.out.println("++++++++++++++++++ cloture start 1 ");
            clotureService.clotureCaisse(true);
        }
        
        // When KITCHEN_COMPOSITE is set, storable products are checked once at start-up.
        if(AppLocal.KITCHEN_COMPOSITE){
           ItemService mItemService = ItemService.getInstance();
           mItemService.checkAndChangeStorableProducts();
        }
        
        if (AppLocal.ONLY_TAKE_AWAY_BORNE) {
            // Only the fifth click of a click sequence calls exit, which calls m_App.showCaisse;
            // clicks 1 to 4 and any click after the fifth do nothing.
            btn_exit.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {

                    if (event.getClickCount() == 5) {
                        exit();
                    }
                }
            });
            // The worker thread only posts the build back to the JavaFX thread, so the catalog
            // FXML loads after initialize returns; a failure is only logged, and showNext builds
            // the catalog itself if it is still missing.
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.execute(() -> {
                Platform.runLater(()->{
                try {
                    initCatalogController();
                } catch (Exception ex1) {
                    LogToFile.log("severe", ex1.getMessage(), ex1);
                }
                });
            });
        }
    }
    
    /**
     * Called when the customer leaves the home screen. Any exception is only logged, which can
     * leave the home media stopped while the scene stays unchanged.
     */
    public void showNext(){
        
        stopTimer();
        
        // loadHomePage acts only while this flag is false, so clearing it here is what lets the
        // inactivity timeout bring the home screen back.
        m_App.SHOW_FIRST_VIEW_BORNE = false;
  
        try {
            
            if(AppLocal.ONLY_TAKE_AWAY_BORNE){
                
                if (catalogScene==null || mCatalogueController==null) {
                    initCatalogController();
                }
                
                Date today = new Date();
                // On cloture si tout n'est pas cloturé
                if(!m_App.getM_dlItems().isClotured("j", today) && !m_App.getM_dlItems().isClotured("m", today) && !m_App.getM_dlItems().isClotured("a", today)){
                    System.out.println("++++++++++++++++++ cloture start 1 ");
                    clotureService.clotureCaisse(true);
                }
                
                // init ticket
                initTicketBorne();
                
                // Take-away-only tickets get the fixed type string directly, because this mode
                // never shows the order-type page.
                AppLocal.ticketBorne.setType("A Emporter");
                
                // The catalog is reloaded on every visit, after the new ticket exists.
                mCatalogueController.loadCatalog();
                
                m_App.getFxPanel().setScene(catalogScene);
                
            }else{
                // On the first pass the order-type page is loaded at screen size and its
                // controller is registered as a closing listener; later passes reuse both.
                if (sceneTypeOrder==null || controller==null) {
                    
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/typeOrder_page.fxml"));
                    Parent rootNode = (Parent) loader.load();
                    controller = (TypeOrdercontroller)loader.getController();
                    
                    sceneTypeOrder = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
           
                    sceneTypeOrder.getStylesheets().add("/styles/styles.css");
                    sceneTypeOrder.getStylesheets().add("/styles/app.css");

                    controller.initialize(m_App, sceneTypeOrder);
                    clotureService.addPropertyChangeListener(controller);
                }
                
                Date today = new Date();
                // On cloture si tout n'est pas cloturé
                if (!m_App.getM_dlItems().isClotured("j", today)
                        && !m_App.getM_dlItems().isClotured("m", today)
                        && !m_App.getM_dlItems().isClotured("a", today)) {
                    System.out.println("++++++++++++++++++ cloture start 1 ");
                    clotureService.clotureCaisse(true);
                }
                
                // init ticket
                initTicketBorne();
                
                // The reused controller is reloaded for the new ticket before its scene is shown.
                controller.reload();
                m_App.getFxPanel().setScene(sceneTypeOrder);
            }
        } catch (Exception ex){ LogToFile.log("severe", ex.getMessage(), ex);}
        
        
    }
    
    private void exit(){
        m_App.showCaisse();
    }
    
    /**
     * Shows photo i in background. The image comes from the shared soft-reference cache
     * AppLocal.refPhotos while it is still held, or is read from images/photosBorne and cached
     * when the map has no entry or holds null. If the file is missing the screen does not change,
     * but the animation still runs when animate_image is set.
     */
    private void SetImageSize(int i){
        System.out.println(" set image size name: "+listPhoto.get(i).getPath());
 
            Image image_pub = null;
            File image=null;
            // The collector may clear a SoftReference, so a get() that returns null falls through
            // to reading the file again.
            if (AppLocal.refPhotos.containsKey(i) && AppLocal.refPhotos.get(i) != null) {
                image_pub = AppLocal.refPhotos.get(i).get();
            }
            if(image_pub == null){
                image = m_FilerUtils.getFileFullPath("images/photosBorne/"+listPhoto.get(i).getPath());
                if(image.exists()){
                  image_pub = new Image(image.toURI().toString());
                
                if (!AppLocal.refPhotos.containsKey(i)) {
                    AppLocal.refPhotos.put(i, new SoftReference<Image>(image_pub));
                } else if(AppLocal.refPhotos.get(i) == null){
                    AppLocal.refPhotos.replace(i, new SoftReference(image_pub));
                }
              }
            }
            
            if(image_pub != null){
                background.setImage(image_pub);
                background.setFitHeight(height);
                background.setPreserveRatio(true);
                background.setSmooth(true);
                background.setCache(true);

                System.out.println("logo.getBoundsInLocal().getHeight() : "+background.getBoundsInLocal().getHeight()); 
                System.out.println("logo.getBoundsInLocal().getWidth() : "+background.getBoundsInLocal().getWidth());
                System.out.println("width : "+width);
                System.out.println("height :"+height);
            }
            
            if(animate_image) {
                // A new AnimationImage wraps background on every call; key frames from types are
                // added only when it starts empty.
                anim = new AnimationImage(background);
                if (anim.getKeyFrames().isEmpty()) {
                    KeyFrame[] f = AnimationsUtils.getKeyFrames(types, anim);
                    if (f != null) {
                        anim.getKeyFrames().addAll(f);
                    }
                }
                AnimationsUtils.animate(anim);
            }
    }
    
    private void loadMovie(){
       pane_center.getChildren().clear();
       pane_center.add(stack_pane_video, 0, 0);
    }
    
    /**
     * Two or more existing photos start the sliding slideshow in pane_images. Zero or one show a
     * single picture in label_background, and with none at all the setImageHome fallbacks decide
     * what is shown. A BasicException from the query is only logged.
     */
    private void loadPictures(){
        try {
            List<PhotoDispaly> listPhotoTmp = dlSales.getHomeBornePhoto();
            
            loadListPhoto(listPhotoTmp);
            
            System.out.println("+++++++++= listPhoto size : "+listPhoto.size());
            
            if(listPhoto.size() > 1){
                animate_image = listPhoto.size() > 1;
               
                pane_center.getChildren().clear();
                pane_center.add(pane_images, 0, 0);

                loadImages();
                startTimePicture();
            }else{
                
                pane_center.getChildren().clear();
                pane_center.add(label_background, 0, 0);
                Image image_home = null;
                if(listPhoto.size()>0){
                    File image_file = m_FilerUtils.getFileFullPath("images/photosBorne/"+listPhoto.get(0).getPath());
                    if(image_file.exists()){
                        image_home = new Image(image_file.toURI().toString());
                    }
                }
                setImageHome(image_home, background, height, AppLocal.LOGO_BORNE);
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @Override
    public void executor() {
        
        Date now = new Date();
        // Automatic closing at 06:01:00
        if(now.getHours() == 6 && now.getMinutes()==1 && now.getSeconds() == 0){
            try { 
                clotureService.doClotureAutomatique(now, true);
                ItemService mItemService = ItemService.getInstance();
                mItemService.changeStorableProducts();
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
                
         if(mAppTimerTask.shouldCloseBorne()){
                    loadHomePage();

                    // E.g. at 10:15:00, 15 % 5 is 0 and the seconds are 0, so collection is
                    // forced; video mode skips this because timer_garbage already collects.
                    if(now.getMinutes() % 5 == 0 && now.getSeconds()==0){
                        if (!video_exist)
                                AppTimerTask.forceGarbageCollector();
                    }
            }
    }

    @Override
    public void doFinalize() {
        try {
            finalize();
        } catch (Throwable ex) {
            Logger.getLogger(MainController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Does nothing while SHOW_FIRST_VIEW_BORNE is true; otherwise it hides any popup on the JavaFX
     * thread, shows the home view and restarts the media that showNext stopped.
     */
    private void loadHomePage(){
        // Load HomePage Borne
        if(!m_App.SHOW_FIRST_VIEW_BORNE){
                
            System.out.println("load home page 1");
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    m_App.hidePopUp();
                }
            });

            m_App.showBorne();
            startPlayer();
        }
    }
    
    /**
     * fit_height is recorded before the player is built and playback starts.
     */
    public void initPlayer(){
            fit_height=(int) AppVarUtils.getScreenDimension().getHeight();
           initVlcjMediaPlayer();
           startPlayerVideo();
    }
    
    /**
     * Plays VIDEO_FILE on repeat and creates a new AnimationTimer on each call, which
     * stopTimerVideo stops later; an error, such as a player that failed to initialise, is logged.
     */
    public void startPlayerVideo(){
        try{
            embeddedMediaPlayer.controls().setRepeat(true);
            embeddedMediaPlayer.media().play(VIDEO_FILE);

            mAnimationTimer = new AnimationTimer(){

                @Override
               public void handle(long now) {
               }
           }; 
            startTimerVideo();  

        }catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
            
    }
    
    /**
     * Stretches player_canvas to width by height, ignoring the aspect ratio, then routes the
     * embedded player's frames into it through vlcj's ImageView video surface; a failure leaves
     * embeddedMediaPlayer null.
     */
    private void initVlcjMediaPlayer() {
        try {
            player_canvas.setFitHeight(height);
            player_canvas.setFitWidth(width);
            player_canvas.setPreserveRatio(false);
            player_canvas.setSmooth(false);
            
           
            mediaPlayerFactory = new MediaPlayerFactory();
            embeddedMediaPlayer = mediaPlayerFactory.mediaPlayers().newEmbeddedMediaPlayer();
            embeddedMediaPlayer.events().addMediaPlayerEventListener(new MediaPlayerEventAdapter() {
                @Override
                public void playing(final MediaPlayer mediaPlayer) {
                }

                @Override
                public void paused(MediaPlayer mediaPlayer) {
                }

                @Override
                public void stopped(MediaPlayer mediaPlayer) {
                }

                @Override
                public void timeChanged(MediaPlayer mediaPlayer, final long newTime) {
                }
            });
            embeddedMediaPlayer.videoSurface().set(ImageViewVideoSurfaceFactory.videoSurfaceForImageView(player_canvas));
            
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    private void startTimerVideo(){
        mAnimationTimer.start();
    }

    /**
     * Acts only when both the timer and the player exist, so a call before initPlayer does
     * nothing.
     */
    private void stopTimerVideo(){
        try {
            if (mAnimationTimer != null && embeddedMediaPlayer != null) {

                mAnimationTimer.stop();
                embeddedMediaPlayer.controls().stop();
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    /**
     * Keeps, in their original order, only the photos whose file exists under images/photosBorne;
     * an empty input gives an empty list.
     */
    private void loadListPhoto(List<PhotoDispaly> listPhotoTmp){
        listPhoto = new ArrayList<>();
        for(PhotoDispaly photoDispaly : listPhotoTmp){
             File check_image = m_FilerUtils.getFileFullPath("images/photosBorne/"+photoDispaly.getPath());
            if(check_image.exists()){
                listPhoto.add(photoDispaly);
            }
        }
    }
    
    /**
     * Every 5000 ms, on the Timer's thread, calls SetImageSize with x and advances x modulo the
     * list size, e.g. with 3 photos x goes 0, 1, 2, 0.
     */
    public void startTimePicture1(){
        if(listPhoto.size() > 1){
                timerLoadPicture = new Timer();

                task = new TimerTask() {
                    public void run() {
                            SetImageSize(x);

                        x += 1;
                        if (x >= listPhoto.size())
                            x = 0;
                    }
                };
                timerLoadPicture.scheduleAtFixedRate(task, 0L, 5000L);
        }   
    }
    
    private void stopTimerPicture(){
       if(timerLoadPicture != null){
            timerLoadPicture.cancel();
        }
    }
    
    /**
     * Only the timer of the media shown (the video, or else the slideshow) is stopped.
     */
    private void stopTimer(){
        if (video_exist){
            stopTimerVideo();
        }else
            stopTimerPicture();
    }
    
    /**
     * Restarts whichever media initialize chose, mirroring stopTimer.
     */
    public void startPlayer(){
       if (video_exist){
                        startPlayerVideo();
         }else{
             startTimePicture();
         }
    }
    
    /**
     * Fires every 10000 ms but does each step on the JavaFX thread through Platform.runLater;
     * nothing is scheduled with fewer than two photos. With 3 photos the ticks show 0, then slide
     * 0 to 1, 1 to 2 and 2 to 0, and so on.
     */
    public void startTimePicture(){
        if(listPhoto.size() > 1){
            boolean increment = true;
            timerLoadPicture = new Timer();
            task = new TimerTask() {
                public void run() {
                    Platform.runLater(new Runnable() {
                      @Override
                      public void run() {

                        if(first_image){
                            pane_images.getChildren().clear();
                            pane_images.getChildren().add(images.get(x));
                        }else{
                            int index_first;
                            int index_second;
                            index_first = x;
                            // The next index wraps to 0 after the last photo, so the last slide
                            // brings the first photo back.
                            index_second =  (x == listPhoto.size() - 1) ? 0 : x +1;

                            // The previous transition is stopped first so that it no longer moves
                            // views that are about to be re-added at new positions.
                            if(parallelTransition != null){
                                parallelTransition.stop();
                            }
                            pane_images.getChildren().clear();

                            // setX sets the layout position, while the transitions animate
                            // translateX from 0, so a reused view that ended at -1080 starts again
                            // from its new position.
                            images.get(index_first).setX(0);
                            images.get(index_second).setX(BACKGROUND_WIDTH);
                            
                            pane_images.getChildren().add(images.get(index_first));
                            pane_images.getChildren().add(images.get(index_second));
                            
                            TranslateTransition translateTransition = new TranslateTransition(Duration.millis(3000), images.get(index_first));
                            translateTransition.setFromX(0);
                            translateTransition.setToX(-1 * BACKGROUND_WIDTH);
                            translateTransition.setInterpolator(Interpolator.LINEAR);

                            TranslateTransition translateTransition2 = new TranslateTransition(Duration.millis(3000), images.get(index_second));
                            translateTransition2.setFromX(0);
                            translateTransition2.setToX(-1 * BACKGROUND_WIDTH);
                            translateTransition2.setInterpolator(Interpolator.LINEAR);

                            parallelTransition = new ParallelTransition(translateTransition, translateTransition2);
                            parallelTransition.setCycleCount(1);
                            parallelTransition.play();

                                if(x == listPhoto.size() -1)
                                    x=0;
                                else
                                    x++;
                            }
                            first_image = false;
                        }
                    });
                }
            };
            timerLoadPicture.scheduleAtFixedRate(task, 0L, 10000L);
        }   
    }
    
    /**
     * Builds one view per existing photo, fitted to height with its aspect ratio kept; the images
     * are read when the list is built, not on each tick.
     */
    private void loadImages(){
        images = new ArrayList<>();
        for(PhotoDispaly photo : listPhoto){
        File image = m_FilerUtils.getFileFullPath("images/photosBorne/"+photo.getPath());
            if(image.exists()){
                Image image_home = new Image(image.toURI().toString());

                ImageView imageView = new ImageView(image_home);

                imageView.setFitHeight(height);
                imageView.setPreserveRatio(true);
                imageView.setSmooth(true);
                imageView.setCache(true);

                images.add(imageView);
            }
        }
    }
    
    /**
     * Builds a full-screen catalog scene with the shared stylesheets and a script font,
     * initialises its controller and registers it as a closing listener; each call adds another
     * listener, so showNext calls it only while the scene or controller is null.
     */
    private void initCatalogController() throws IOException, BasicException, URISyntaxException{
        
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/catalog_page.fxml"));
        
        Parent rootNode = (Parent) loader.load();
        
        mCatalogueController = (CatalogueController)loader.getController();
        
        catalogScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight()); 
        
        Font.loadFont(getClass().getResourceAsStream("/fonts/Bukhari Script.ttf"), 20); 
               
        catalogScene.getStylesheets().add("/styles/styles.css");
        catalogScene.getStylesheets().add("/styles/app.css");

        mCatalogueController.initialize(m_App, catalogScene);
        clotureService.addPropertyChangeListener(mCatalogueController);
    }
    
    /**
     * Replaces the shared ticket with an empty one tied to the active cash index and dated now,
     * and clears the payment-started and kitchen-print-error flags left by the previous order.
     */
    public void initTicketBorne(){
        AppLocal.ticketBorne = new TicketInfo();
            
        AppLocal.ticketBorne.setActiveCash(m_App.getActiveCashIndex());
            
        AppLocal.ticketBorne.setDate(new Date());
        
        AppLocal.START_PAYMENT_BORNE = false; 
        AppLocal.ERROR_PRINT_KITCHEN=false;
    }
    
    /**
     * Falls back in three steps: the given image, then the file named path under
     * user.home/images/logos, then the bundled logo. The first two are fitted to the height
     * parameter; the bundled logo is fitted to 70% of width, e.g. 756 px on a 1080 px wide screen.
     * The background and height parameters shadow the fields of the same names.
     */
    private void setImageHome(Image image_home, ImageView background, double height, String path) {
         System.out.println("+++++++++++ AppLocal.LOGO_BORNE : "+AppLocal.LOGO_BORNE);
         System.out.println("+++++++++ path : "+path);
        if (image_home == null && (path != null && !path.isEmpty())) {
            File image = new File(new File(System.getProperty("user.home")), "images/logos/"+path);
            if(image.exists())
                image_home = new Image(image.toURI().toString());
        }

        if(image_home != null){
            background.setImage(image_home);
            background.setFitHeight(height);
            background.setPreserveRatio(true);
            background.setSmooth(true);
            background.setCache(true);
        }else{
            try {
                Image img_logo = new Image(getClass().getResource("/com/telvozo/images/logo_biborne.png").toURI().toString());
                background.setImage(img_logo);
                background.setFitWidth(width * .70 );
                background.setPreserveRatio(true);
                background.setSmooth(true);
                background.setCache(true);
            } catch (Exception ex) {
               LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }
}
