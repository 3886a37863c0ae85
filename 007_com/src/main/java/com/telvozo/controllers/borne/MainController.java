/*
 * Runs the kiosk home screen, which shows either a looping video decoded by vlcj and painted on a
 * canvas, or a slideshow of photos that changes every five seconds. initialize picks the media
 * mode, starts optional stats syncing, the on-screen keyboard, the inactivity timer and a same-day
 * cash closing. showNext stops the media and opens the order-type scene. executor, the
 * AppTimerRunnable hook handed to AppTimerTask, runs the daily closing and returns to home after
 * inactivity, which restarts the media through startPlayer. Video frames pass from the vlcj render
 * thread to the JavaFX thread through img and pixelWriter, guarded by a one-permit semaphore.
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
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ClotureService;
import com.sun.jna.NativeLibrary;

import fr.brivevio.procaisse.tasks.AppTimerRunnable;
import fr.brivevio.procaisse.tasks.AppTimerTask;

import java.awt.Dimension;
import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.AnimationTimer;
import javafx.animation.KeyFrame;
import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.image.WritablePixelFormat;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaView;
import javafx.scene.paint.Color;
import javafx.scene.transform.Affine;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyBoardPopupBuilder;

import uk.co.caprica.vlcj.binding.RuntimeUtil;
import uk.co.caprica.vlcj.factory.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.base.MediaPlayer;
import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;
import uk.co.caprica.vlcj.player.embedded.videosurface.CallbackVideoSurface;
import uk.co.caprica.vlcj.player.embedded.videosurface.VideoSurfaceAdapters;
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.BufferFormat;
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.BufferFormatCallback;
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.RenderCallback;
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.format.RV32BufferFormat;

public class MainController implements AppTimerRunnable {


    private JRootApp m_App;

    /**
     * Built on the first showNext and reused afterwards; it is rebuilt only when this scene or
     * controller is null.
     */
    private Scene sceneTypeOrder;

    @FXML
    ImageView logo;

    @FXML
    GridPane main_pane;

    @FXML
    Button btn_touch;


    /**
     * image
     */
    @FXML
    Button btn_image;

    @FXML
    GridPane pane_center;

    /**
     * Media
     */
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


    private MediaPlayer media_player;
    private Media media_movie;


    /**
     * Replaced by each startTimePicture call, so only the latest timer can be cancelled by
     * stopTimerPicture.
     */
    private Timer timerLoadPicture ;
    private TimerTask task ;



    /**
     * Holds only the photos whose files exist, and it is rebuilt by loadListPhoto. Its indexes are
     * also the keys of AppLocal.refPhotos.
     */
    private List<PhotoDispaly> listPhoto;

    private DataLogicSales dlSales;

    /**
     * Index of the next slide. The timer thread advances it and wraps it to 0, and it is never
     * reset, so a restarted slideshow continues from where it stopped.
     */
    private int x = 0;
    private double height ;
    private double width ;

    Dimension dim = AppVarUtils.getScreenDimension();
    private FilerUtils m_FilerUtils = null;
    /**
     * True only when there are at least two photos, so a single photo is shown without animation.
     */
    private boolean animate_image;


    private String mediaType;

    private String video_name;

    private boolean hide_footer;

    private CassandraManager m_keenProject = null ;

    private DataLogicItems dlItems;

    private AppTimerTask mAppTimerTask;

    private ClotureService clotureService;
    protected AnimationType[] types = new AnimationType[]{AnimationType.TRANSITION_LEFT};
    protected AnimationNode anim;
    private TypeOrdercontroller controller;


    /**
     * Minutes; multiplied by 60000 it gives the 180000 ms passed to AppTimerTask.
     */
    private final int timeoutInactivity = 3; // 03 min

    /**
     * Order matters: the JNA search path for libvlc is added before initPlayer creates the vlcj
     * factory. Video mode loads nothing when the video file is missing, and then video_exist stays
     * false.
     */
    public void initialize(JRootApp app, Scene scene) throws BasicException {

        //BEGIN_VLCJ

        String javaHome = System.getProperty("java.home");
        boolean is64bit = false;

        // On Windows a 64-bit OS is detected by the ProgramFiles(x86) variable, and elsewhere by
        // os.arch containing 64. The result is then cleared when java.home sits under an (x86)
        // folder.
        if (System.getProperty("os.name").contains("Windows")) {
            is64bit = (System.getenv("ProgramFiles(x86)") != null);
        } else {
            is64bit = (System.getProperty("os.arch").indexOf("64") != -1);
        }

        // x86 sur un os 64 bits

        is64bit = is64bit && !javaHome.contains("(x86)");


        m_FilerUtils = FilerUtils.getInstance();
        m_App = app;

        height = dim.getHeight();
        width = dim.getWidth();


        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");


        // The stats manager is a shared instance, and it needs dlItems before it syncs.
        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            m_keenProject = CassandraManager.getInstance();
            m_keenProject.setDlItems(dlItems);
        }


        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            if (m_keenProject != null) {
                // synchronize every 10 minutes
                Timer m_timer = new Timer();
                // Sync is scheduled only if the app starts outside the 6 o'clock hour. It then
                // runs at once and every 600000 ms.
                if (new Date().getHours() != 6) {
                    int TIMER_INTERVAL_SYNCHRONIZE = 10 * 60000;
                    m_timer.scheduleAtFixedRate(new TimerTask() {
                        public void run() {
                            m_keenProject.doSynchronize();
                        }
                    }, 0, TIMER_INTERVAL_SYNCHRONIZE);
                }
            }
        }




        if (AppLocal.TYPE_MEDIA_HOME != null && AppLocal.TYPE_MEDIA_HOME.equalsIgnoreCase("Video")) {

            File check_video = new File(new File(System.getProperty("user.home")), "images/logos/" + AppLocal.VIDEO_BORNE);


            if (check_video.exists()) {
                if (is64bit) {
                    // lib/X64 or lib/X86 must match the JVM bitness found above, or libvlc cannot
                    // be loaded.
                    NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), "lib/X64");
                } else {
                    NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), "lib/X86");
                }

                video_exist = true;
                initPlayer();
            }

        } else {
            loadPictures();
        }

        // A numeric-pad keyboard popup is attached to every focused field through the global focus
        // listener.
        KeyBoardPopup popup = KeyBoardPopupBuilder.create().initLocale(Locale.ENGLISH).layer(DefaultLayer.NUMBLOCK).build();
        popup.addGlobalFocusListener();

        /*start the condition of the display interface mode maintenance / hide footer*/

        if (AppLocal.HIDE_FOOTER_BORNE) {
            // With the footer hidden, the transparent button takes the whole screen height.
            // Otherwise it takes 90% and the touch button gets the kiosk colours.
            pane_footer.getChildren().clear();
            btn_transparent.setPrefHeight(AppVarUtils.getScreenDimension().getHeight());
        } else {
            String color_hex = ColorUtils.getColor(AppLocal.color_borne);
            String fond_color_hex = ColorUtils.getColor(AppLocal.FOND_COLOR_BORNE);
            btn_touch.setStyle("-fx-background-color: "+color_hex+"; -fx-text-fill: "+fond_color_hex+";");
            btn_transparent.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() * 0.9);
        }
        /* end condition of the display interface mode maintenance / hide footer*/

        Date date = new Date();
        // Date.getYear counts from 1900, so 124 becomes 2024.
        int year = 1900 + date.getYear();
        btn_transparent.setText("Giga-tactile V5.0.63 "+year);


        mAppTimerTask = AppTimerTask.getInstance(this);
        // AUTO_CLOSE_BORNE decides whether inactivity may return the kiosk to the home screen, as
        // checked through shouldCloseBorne in executor.
        mAppTimerTask.setModeUnlockEnabled(AppLocal.AUTO_CLOSE_BORNE);
        mAppTimerTask.setTimeoutInactivity(timeoutInactivity * 60000);
        mAppTimerTask.attachListenerActivity();




        clotureService = new ClotureService(dlSales,app);

        // Do automatic cloture if necessary
        Date today = new Date();


        // The automatic closing runs only when none of the "j", "m" or "a" closings exist for
        // today.
        if (!app.getM_dlItems().isClotured("j", today) && !app.getM_dlItems().isClotured("m", today)
                && !app.getM_dlItems().isClotured("a", today)) { // the day was not closed
            clotureService.clotureCaisse(true);
        }


    }

    /**
     * Media stops first so the video or slideshow does not keep running behind the next scene.
     * Clearing SHOW_FIRST_VIEW_BORNE lets loadHomePage act later. The ticket is reset on every
     * call, even when the scene is reused. On failure the error is logged and the current scene
     * stays.
     */
    public void showNext(){

        stopTimer();

        m_App.SHOW_FIRST_VIEW_BORNE = false;
        try {

            if (this.sceneTypeOrder==null || this.controller==null){
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/typeOrder_page.fxml"));
                Parent rootNode = loader.load();
                controller= (TypeOrdercontroller) loader.getController();
                this.sceneTypeOrder = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                this.sceneTypeOrder.getStylesheets().add("/styles/styles.css");
                this.sceneTypeOrder.getStylesheets().add("/styles/app.css");
                controller.initialize(m_App,this.sceneTypeOrder);

            }
            controller.initTicketBorne();
            m_App.getFxPanel().setScene(this.sceneTypeOrder);


        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }


    }

    private void exit(){
        m_App.showCaisse();
    }



    /**
     * The image comes from the SoftReference cache in AppLocal.refPhotos keyed by index, and
     * otherwise from images/photosBorne on disk. A new reference is stored only when the key is
     * absent or mapped to null. If neither source gives an image, the display is left unchanged.
     */
    private void SetImageSize(int i) {

        Image image_pub = null  ;
        File image = null;
        if (AppLocal.refPhotos.containsKey(i)  && AppLocal.refPhotos.get(i) != null) {
            image_pub = AppLocal.refPhotos.get(i).get();
        }
        if (image_pub == null) {
            image = m_FilerUtils.getFileFullPath("images/photosBorne/" + listPhoto.get(i).getPath());
            if (image.exists()) {
                image_pub = new Image(image.toURI().toString());
                if (!AppLocal.refPhotos.containsKey(i)) {
                    AppLocal.refPhotos.put(i, new SoftReference<Image>(image_pub));
                }else{
                    if (AppLocal.refPhotos.get(i) == null) {
                        AppLocal.refPhotos.replace(i, new SoftReference(image_pub)) ;
                    }
                }
            }
        }

        if (image_pub!= null) {
            logo.setImage(image_pub);
            // The image fits the screen height and keeps its ratio.
            logo.setFitHeight(height);
            logo.setPreserveRatio(true);
            logo.setSmooth(true);
            logo.setCache(true);

            if (animate_image) {
                // A new animation on btn_image is built for every slide. Key frames for the
                // TRANSITION_LEFT type are added only when it has none yet.
                anim = new AnimationImage(btn_image);
                if (anim.getKeyFrames().isEmpty()) {
                    KeyFrame[] f = AnimationsUtils.getKeyFrames(types, anim);
                    if (f != null) {
                        anim.getKeyFrames().addAll(f);
                    }
                }
                AnimationsUtils.animate(anim);
            }


        }


    }



    private void loadMovie() {
        pane_center.getChildren().clear();
        pane_center.add(mediapane, 0, 0);
    }


    /**
     * btn_image is put back into the centre cell first. With photos, the last one shows
     * immediately, and the timer then fires at once with index 0. For 3 photos that gives 2, then
     * 0, 1 after 5 s, 2 after 10 s. With no photos, the configured logo or the bundled logo is
     * shown instead. A BasicException from the query is only logged.
     */
    private void loadPictures() {
        // load Image

        pane_center.getChildren().clear();
        pane_center.add(btn_image, 0, 0);
        try {
            List<PhotoDispaly> listPhotoTmp = dlSales.getHomeBornePhoto();
            loadListPhoto(listPhotoTmp);
            System.out.println("+++++++++= listPhoto size : " + listPhoto.size());
            if (listPhoto.size() > 0) {

                animate_image = (listPhoto.size() > 1) ? true : false;

                //first picture
                SetImageSize(listPhoto.size() - 1);
                // start animation in background
                startTimePicture();

            } else {
                 try {
                     boolean exist_logo = true ;
                     // The configured logo falls back to the bundled one when the setting is null,
                     // empty or names a missing file. The bundled logo is sized to 70% of the
                     // screen width instead of the full height.
                     if (AppLocal.logo_main != null && !AppLocal.logo_main.isEmpty() ) {
                          String path = AppLocal.logo_main;
                          File image = new File(new File(System.getProperty("user.home")),"images/logos/" + path);
                          if (image.exists()) {
                              Image imageFX = new Image(image.toURI().toString());
                              logo.setImage(imageFX);
                              logo.setFitHeight(height);
                              logo.setPreserveRatio(true);
                              logo.setSmooth(true);
                              logo.setCache(true);
                          }else{
                              exist_logo = false ;
                          }
                     }else{
                         exist_logo = false ;
                     }
                       if (!exist_logo) {
                           Image img_logo = new Image(this.getClass().getResource("/com/telvozo/images/logo_procaisse.png").toURI().toString());
                           logo.setImage(img_logo);

                           logo.setFitWidth(width*0.7);

                           logo.setPreserveRatio(true);
                           logo.setSmooth(true);
                           logo.setCache(true);
                       }
                } catch (Exception ex) {
                  LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @Override
    public void executor() {
        // The closing fires only if this runs during the single second 06:01:00, so it depends on
        // how often AppTimerTask calls executor.
        Date now = new Date();
        if (now.getHours() == 6 && now.getMinutes() == 1 && now.getSeconds() == 0){
            clotureService.doClotureAutomatique(now, true);
        }

        // Returning home is skipped by loadHomePage while the home view is already marked as
        // shown.
        if (mAppTimerTask.shouldCloseBorne()) {
            loadHomePage();
        }
    }

    @Override
    public void doFinalize() {
        try {
            // Any Throwable from finalize is logged and not rethrown.
            this.finalize();
        } catch (Throwable ex) {
            Logger.getLogger(MainController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void loadHomePage(){
        if (!m_App.SHOW_FIRST_VIEW_BORNE) {
            System.out.println("load home page 1") ;
            // The home screen is shown before the media restarts, because showNext stopped the
            // video or slideshow.
            m_App.showBorne();
            startPlayer();
        }
    }







    private static final String VIDEO_FILE = System.getProperty("user.home")+"\\images\\logos\\"+AppLocal.VIDEO_BORNE;


    // Begin Pleyer vlcj
    private boolean video_exist ;
    @FXML
    private Canvas player_canvas;

    /**
     * At first this is the canvas writer; once vlcj reports the frame size, it becomes the writer
     * of img.
     */
    private PixelWriter pixelWriter;
    private WritablePixelFormat<ByteBuffer> pixelFormat;

    private MediaPlayerFactory mediaPlayerFactory;
    private EmbeddedMediaPlayer mediaPlayer;
    private WritableImage img;

    /**
     * One permit keeps the vlcj render callback and renderFrame from touching img at the same
     * time, so a frame is never drawn while half copied.
     */
    private final Semaphore semaphore = new Semaphore(1);

    /**
     * fit_height is the screen height; fit_width is derived from it to keep the video ratio.
     */
    private int fit_width = 0 ;
    private int fit_height = 0 ;

    private AnimationTimer mAnimationTimer;

    /**
     * The screen height must be set before the player starts, because the format callback reads it
     * to size the canvas.
     */
    public void initPlayer() {

        fit_height = (int) AppVarUtils.getScreenDimension().getHeight();

        initVlcjMediaPlayer();
        startPlayerVideo();


    }


    /**
     * Each call builds a new AnimationTimer that repaints the canvas on every JavaFX pulse. Repeat
     * makes the video loop.
     */
    public void startPlayerVideo(){
        /* start media player */
        mediaPlayer.controls().setRepeat(true);
        mediaPlayer.media().play(new File(new File(System.getProperty("user.home")), "images/logos/" + AppLocal.VIDEO_BORNE).getAbsolutePath());


        mAnimationTimer = new AnimationTimer() {
            @Override
            public void handle(long now) {
                renderFrame();
            }
        };
        startTimerVideo();
    }


    private void initVlcjMediaPlayer() {
        pixelWriter = player_canvas.getGraphicsContext2D().getPixelWriter();
        // BGRA bytes match the RV32 buffers vlcj delivers, so frames are copied without
        // conversion.
        pixelFormat = PixelFormat.getByteBgraInstance();

        mediaPlayerFactory = new MediaPlayerFactory();
        mediaPlayer = mediaPlayerFactory.mediaPlayers().newEmbeddedMediaPlayer();
        mediaPlayer.videoSurface().set(new JavaFxVideoSurface());
    }





    private class JavaFxVideoSurface extends CallbackVideoSurface {

        JavaFxVideoSurface() {
            // The surface links the size callback and the frame callback to the player through the
            // adapter for the current OS.
            super(new JavaFxBufferFormatCallback(), new JavaFxRenderCallback(), true, VideoSurfaceAdapters.getVideoSurfaceAdapter());
        }

    }

    private class JavaFxBufferFormatCallback implements BufferFormatCallback {

        @Override
        public BufferFormat getBufferFormat(int sourceWidth, int sourceHeight) {


            // A fresh image is made whenever vlcj negotiates a size. For example, 1280x720 on a
            // 1080-high screen gives fit_width (1080/720)*1280 = 1920.
            img = new WritableImage(sourceWidth, sourceHeight);
            pixelWriter = img.getPixelWriter();


            fit_width = (int) ((fit_height/ (double)sourceHeight) * sourceWidth);


            /* need to run on the main javafx thread */
            Platform.runLater(new Runnable() {

                @Override
                public void run() {
                    player_canvas.setWidth(fit_width);
                    player_canvas.setHeight(fit_height);
                }
            });

            return new RV32BufferFormat(sourceWidth, sourceHeight);
        }
    }


    private class JavaFxRenderCallback implements RenderCallback {

        @Override
        public void display(MediaPlayer mediaPlayer, ByteBuffer[] nativeBuffers, BufferFormat bufferFormat) {

            try {
                semaphore.acquire();

                // The row stride comes from plane 0's pitch. If the wait is interrupted, the frame
                // is dropped.
                pixelWriter.setPixels(0, 0,
                        bufferFormat.getWidth(), bufferFormat.getHeight(),
                        pixelFormat,
                        nativeBuffers[0],
                        bufferFormat.getPitches()[0]);


                semaphore.release();
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }


    /**
     * The canvas is cleared to black, then the image is scaled by the smaller ratio and centred.
     * For a 1920x1080 canvas and a 1000x1000 frame, sx=1.92 and sy=1.08, so sf=1.08, the frame is
     * 1080x1080, and it is shifted 420 px right.
     */
    private final void renderFrame() {
        GraphicsContext g = player_canvas.getGraphicsContext2D();

        double width = player_canvas.getWidth();
        double height = player_canvas.getHeight();

        g.setFill(new Color(0,0,0,1));
        g.fillRect(0, 0, width, height);

        if(img!= null) {
            double sf;
            double imageWidth = img.getWidth();
            double imageHeight = img.getHeight();

            /* maintain aspect ratio configuration */
            double sx = width / imageWidth;
            double sy = height / imageHeight;

            sf = Math.min(sx, sy);

            double scaledW = imageWidth * sf;
            double scaledH = imageHeight * sf;

            // The saved transform is restored after drawing so the next frame's black fill is not
            // scaled or shifted.
            Affine ax = g.getTransform();

            g.translate((width-scaledW) / 2, (height-scaledH) / 2);
            if(sf != 1) g.scale(sf, sf);

            try {
                semaphore.acquire();

                g.drawImage(img, 0, 0);

                semaphore.release();
            } catch (InterruptedException e) {
                // ignore
            }

            g.setTransform(ax);
        }
    }


    private void startTimerVideo() {
        mAnimationTimer.start();

    }

    private void stopTimerVideo() {
        // Nothing is stopped unless both the timer and the player were created, as in picture mode
        // or when no video was found.
        if(mAnimationTimer != null && mediaPlayer != null) {
            mAnimationTimer.stop();
            mediaPlayer.controls().stop();
        }

    }

    //End Player vlcj



    private void loadListPhoto(List<PhotoDispaly> listPhotoTmp) {
        // The photo order is kept. Entries with missing files are dropped, so indexes shift
        // relative to the database list.
        listPhoto = new ArrayList<PhotoDispaly>();
        for (PhotoDispaly photoDispaly : listPhotoTmp) {
            File check_image = m_FilerUtils.getFileFullPath("images/photosBorne/" + photoDispaly.getPath());
            if (check_image.exists())
                listPhoto.add(photoDispaly);
        }
    }

    /**
     * Only runs with two or more photos, at a fixed 5000 ms rate with no initial delay.
     */
    public void startTimePicture() {
        if (listPhoto.size() > 1) {
            timerLoadPicture = new Timer();

            task = new TimerTask() {
                @Override
                public void run() {
                    // The index is copied before x advances, because runLater shows the slide
                    // later on the FX thread.
                    final int index = x;
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            SetImageSize(index);
                        }
                    });
                    x++;
                    if (x >= listPhoto.size()) {
                        x = 0;
                    }
                }
            };
            timerLoadPicture.scheduleAtFixedRate(task, 0, 5000);
        }
    }

    private void stopTimerPicture() {
        if (timerLoadPicture != null)
            timerLoadPicture.cancel();
    }

    private void stopTimer() {
        // This uses the same mode test as initialize, so it stops whichever media that mode
        // started.
        if (AppLocal.TYPE_MEDIA_HOME != null && AppLocal.TYPE_MEDIA_HOME.equalsIgnoreCase("Video")) {
            stopTimerVideo();
        }else{
            stopTimerPicture();
        }
    }



    public void startPlayer() {
        // In video mode, nothing restarts when no file was found at startup.
        if (AppLocal.TYPE_MEDIA_HOME != null && AppLocal.TYPE_MEDIA_HOME.equalsIgnoreCase("Video")) {
            if (video_exist) {
                startPlayerVideo();
            }
        } else {
            startTimePicture();
        }
    }
}
