/*
 * Drives the kiosk screen where the customer picks a payment mode, card or counter. initialize
 * stores the app, this screen's scene and the catalogue scene, applies colours and builds two
 * image buttons. chooseCB and chooseComptoir write the mode string into AppLocal.ticketBorne and
 * move the green highlight between the buttons. next routes on that string to the card-payment
 * scene or the counter-message scene, and each of those is built lazily and then reused.
 * startPayment resets highlights and texts for a new order, and loadPopUpEaselNumber opens a
 * blurred modal whose confirmation leads to card payment.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.TicketService;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URISyntaxException;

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
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.StageStyle;

public class PaymentOrdercontroller
{
    private JRootApp m_App;
    @FXML
    ImageView logo;
    @FXML
    Button btn_cb;
    @FXML
    Button btn_comptoir;
    @FXML
    FlowPane main_pane;
    @FXML
    GridPane pane_type;
    @FXML
    Button btn_cancel;
    @FXML
    Label title_payment;
    @FXML
    Button btn_valid;
    
    private String color_hex;
    private Scene catalogScene;
    private CatalogueController catalogueController;
    private String fond_color_hex;
    /**
     * Screen size is read once when the controller is created and used for every button and image
     * size.
     */
    Dimension dim=AppVarUtils.getScreenDimension();
    private PaymentCBController mPaymentCBController;
    private Scene paymentCBScene;
    private MessageComptoirController mMessageComptoirController;
    private Scene paymentComptoirScene;
    private TicketService mTicketService;
    private String easel_number_fxml="/fx/templates/borne/popUp_easel_number.fxml";
    /**
     * The modal is created once and kept, while its hide handler below is replaced on each
     * opening.
     */
    private LazyModal mLazyModalEaselNumber=null;
    private EventHiddenModal mActionEventEaselNumber=null;
    private Scene scene;
    
    
   
    public void initialize(JRootApp app,CatalogueController catalogueController,Scene paymentOrderScene) throws BasicException
    {
        m_App = app;
        scene=paymentOrderScene;
        this.catalogueController=catalogueController;
        this.catalogScene=catalogueController.getScene();
        mTicketService = TicketService.getInstance();
        mTicketService.setMPopUpTicketDateError(catalogScene);
        
        fond_color_hex=ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
        color_hex=ColorUtils.getColor(AppLocal.color_borne);
        
        main_pane.setStyle("-fx-background-color: "+color_hex+";");
        btn_cb.setStyle("-fx-background-color: transparent;");
        btn_comptoir.setStyle("-fx-background-color: transparent;");
        title_payment.setStyle("-fx-text-fill: "+this.fond_color_hex+";");
        btn_cancel.setStyle("-fx-text-fill: "+this.fond_color_hex+";");
        // Must follow the colour lookup, because buildButton uses fond_color_hex for the button
        // titles.
        addIconToButton();
    }
    
    public void chooseCB()
    {
        // next compares against this exact "CB" string.
        AppLocal.ticketBorne.setModePayment("CB");
        selected(btn_cb);
        deselected(btn_comptoir);
    }
    
    public void next()
    {
        // Without a chosen mode, pressing next does nothing.
        if(AppLocal.ticketBorne.getModePayment() != null)
        {
            if (AppLocal.ticketBorne.getModePayment().equals("CB"))
            {
                showPaymentCB();
            }
            else
            {
                // Any mode other than "CB", such as "Au Comptoir", leads to the counter message.
                showMessageComptoir();
            }
        }
    }

    private void showPaymentCB()
    {
        // When the period check fails, the method returns without changing the scene.
        if (mTicketService.isValidPeriodWithoutAlert())
        {
            try
            {
                if (mPaymentCBController == null || paymentCBScene==null)
                {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_cb.fxml"));
                    Parent rootNode;

                    rootNode = (Parent) loader.load();

                    mPaymentCBController = (PaymentCBController) loader.getController();
                    paymentCBScene = new Scene(rootNode,AppVarUtils.getScreenDimension().getWidth(),AppVarUtils.getScreenDimension().getHeight());
                    paymentCBScene.getStylesheets().add("/styles/styles.css");
                    paymentCBScene.getStylesheets().add("/styles/app.css");
                    mPaymentCBController.initialize(m_App);
                }
                // The image is refreshed on every visit so a language change since the last
                // payment is picked up.
                mPaymentCBController.setImage();
                m_App.getFxPanel().setScene(paymentCBScene);
                // The card scene is shown before the terminal call; the payment method then either
                // switches to the message scene or calls the catalogue's validOrder.
                mPaymentCBController.doPayementEndShowMessage(catalogueController);
            } 
            catch (IOException | BasicException ex)
            {
                LogToFile.log("severe", ex.getMessage(),ex);
            }
        }
    }
    
   
    
    private void showMessageComptoir()
    {
        try
        {
            if (mMessageComptoirController == null || paymentComptoirScene==null)
            {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_message_comptoir.fxml"));
                Parent rootNode;

                rootNode = (Parent) loader.load();

                mMessageComptoirController = (MessageComptoirController) loader.getController();
                paymentComptoirScene = new Scene(rootNode,AppVarUtils.getScreenDimension().getWidth(),AppVarUtils.getScreenDimension().getHeight());
                paymentComptoirScene.getStylesheets().add("/styles/styles.css");
                paymentComptoirScene.getStylesheets().add("/styles/app.css");
                mMessageComptoirController.initialize(m_App);
            }
            mMessageComptoirController.setImageBackground();
            // The order is handled before the counter scene is placed on the panel.
            mMessageComptoirController.printOrderAndRestart();
            m_App.getFxPanel().setScene(paymentComptoirScene);
        } 
        catch (IOException | BasicException ex)
        {
            LogToFile.log("severe", ex.getMessage(),ex);
        }
    }
    
    public void chooseComptoir()
    {
        AppLocal.ticketBorne.setModePayment("Au Comptoir");
        selected(btn_comptoir);
        deselected(btn_cb);
    }
    
    /**
     * Relies on the "paneBackGround" property put by buildButton; if the buttons were never built,
     * this does nothing.
     */
    public void deselected(Button btn)
    {
        if (btn.getProperties().containsKey("paneBackGround"))
        {
            GridPane paneBackGround=(GridPane) btn.getProperties().get("paneBackGround");
            paneBackGround.setStyle("-fx-background-color : #ffffff; -fx-background-radius: 4em;");
        }
    }
    
    public void selected(Button btn)
    {
        if (btn.getProperties().containsKey("paneBackGround"))
        {
            GridPane paneBackGround=(GridPane) btn.getProperties().get("paneBackGround");
            // Green marks the selected mode, and deselected restores the white used at build time.
            paneBackGround.setStyle("-fx-background-color : #0ca859; -fx-background-radius: 4em;");
        }
    }
    
    private void addIconToButton()
    {
        try
        {
            // The button height is the larger of 22% of the screen height and the scaled card
            // image height × 1.25 + 30. On a 1080 px screen with a 150 px image, that is
            // max(237.6, 217.5) = 237.6.
            double height_pane_button=dim.getHeight()*0.22;
            System.out.println("++++++++++++height pane button : "+height_pane_button);
            ImageView imageCB=getImage("cb");
            ImageView imageComptoir=getImage("comptoir");
            // If getImage returned null, this throws, the catch logs it, and neither button gets
            // its graphic.
            double height=imageCB.getBoundsInLocal().getHeight()*1.25+30;
            height=(height_pane_button>height)?height_pane_button:height;
            buildButton(imageCB,AppLocal.getIntString("Button.bluecard"),btn_cb,height);
            buildButton(imageComptoir,AppLocal.getIntString("Button.atcounter"),btn_comptoir,height);
        } 
        catch (Exception ex)
        {
            LogToFile.log("severe", ex.getMessage(),ex);
        }
    }
    
    /**
     * Returns null for any name other than "cb" or "comptoir", or when the URI is invalid. Images
     * are fitted to 20% of the screen width with their ratio kept, e.g. 384 px on a 1920 px
     * screen.
     */
    private ImageView getImage(String name_image)
    {
        ImageView image_back=null;
        try 
        {
            double widthImage = dim.getWidth() * 0.25 *0.8;
            Image img_logo = null;
            
            switch (name_image)
            {
                case "cb":
                    img_logo = new Image(this.getClass().getResource("/com/telvozo/images/Cartebancaire.png").toURI().toString());
                    break;
                case "comptoir":
                    img_logo = new Image(this.getClass().getResource("/com/telvozo/images/comptoire.png").toURI().toString());
                    break;
                default:
                    break;
            }
            if (img_logo !=null)
            {
                image_back=new ImageView();
                image_back.setImage(img_logo);
                image_back.setFitWidth(widthImage);
                image_back.setPreserveRatio(true);
                image_back.setSmooth(true);
                image_back.setCache(true);
            }
        }
        catch(URISyntaxException ex)
        {
            LogToFile.log("severe", ex.getMessage(),ex);
        }
        return image_back;
    }
    
    /**
     * Returns to the catalogue scene captured at initialize; the payment mode already set on the
     * ticket is left as it is.
     */
    public void cancelPayment()
    {
        if(m_App != null && m_App.getFxPanel() != null)
        {
          m_App.getFxPanel().setScene(catalogScene);
        }
    }

   /**
    * Builds a white rounded inner pane, 30 px smaller each way, inside a same-styled outer pane
    * that selected and deselected recolour. The icon takes 80% and the title 20% of the inner
    * height. For width 480 and height 237.6, the inner pane is 450 × 207.6, the icon 166.08 high
    * and the title 41.52 high.
    */
   private void buildButton(ImageView imageView,String name_button,Button button_type_payment,double height)
    {
        double width=dim.getWidth()*0.25;
        System.out.println("+++++++++++ height button : "+height);
        GridPane pane=new GridPane();
        Label icon=new Label();
        Label title_button=new Label(name_button);
        pane.setPrefHeight(height-30);
        pane.setPrefWidth(width-30);
        pane.setAlignment(Pos.CENTER);

        icon.setAlignment(Pos.CENTER);
        title_button.setAlignment(Pos.CENTER);
        title_button.setStyle("-fx-text-fill: "+this.fond_color_hex+";");
        title_button.getStyleClass().add("text-size-20");
        title_button.setWrapText(true);

        icon.setPrefHeight(pane.getPrefHeight()*0.8);
        icon.setPrefWidth(pane.getPrefWidth());
        System.out.println("++++++++++++++ height icon : "+icon.getPrefHeight());

        title_button.setPrefHeight(pane.getPrefHeight()*0.2);
        title_button.setPrefWidth(pane.getPrefWidth());        

        icon.setGraphic(imageView);

        pane.add(icon,0,0);
        pane.add(title_button,0,1);

        GridPane paneBackGround=new GridPane();
        paneBackGround.setAlignment(Pos.CENTER);
        paneBackGround.setPrefHeight(height);
        paneBackGround.setPrefWidth(width);
        pane.setStyle("-fx-background-color : #ffffff; -fx-background-radius: 4em;");
        paneBackGround.setStyle("-fx-background-color : #ffffff; -fx-background-radius: 4em;");
        paneBackGround.add(pane,0,0);

        System.out.println("+++++++++++++ pane height : "+pane.getPrefHeight());
        System.out.println("++++++++++++ paneGround height : "+paneBackGround.getPrefHeight()); 

        button_type_payment.setGraphic(paneBackGround);
        button_type_payment.setPrefHeight(height);
        // These properties let selected, deselected and startPayment reach the outer pane and the
        // title label later without rebuilding the button.
        button_type_payment.getProperties().put("paneBackGround", paneBackGround);
        button_type_payment.getProperties().put("title", title_button);
    }
   
    /**
     * Prepares the screen for a new payment: sets the global start flag, clears both highlights
     * and reloads every text in the current language.
     */
    public void startPayment()
    {
        AppLocal.START_PAYMENT_BORNE=true;
        deselected(btn_cb);
        deselected(btn_comptoir);
        setTexts();
        if (btn_cb.getProperties().get("title")!=null)
        {
            Label title_cb=(Label) btn_cb.getProperties().get("title");
            title_cb.setText(AppLocal.getIntString("Button.bluecard"));
        }
        if (btn_comptoir.getProperties().get("title")!=null)
        {
            Label title_comptoir=(Label) btn_comptoir.getProperties().get("title");
            title_comptoir.setText(AppLocal.getIntString("Button.atcounter"));
        }
    }

    private void setTexts()
    {
        btn_cancel.setText(AppLocal.getIntString("Button.cancel"));
        btn_valid.setText(AppLocal.getIntString("Button.valid"));
        title_payment.setText(AppLocal.getIntString("Label.modepayement"));
    }

    /**
     * A fresh hide handler is built on each call. The modal itself is created once, owned by this
     * screen's scene and sized to 70% × 55% of the screen.
     */
    public void loadPopUpEaselNumber()
    {
        try
        {
            mActionEventEaselNumber = new EventHiddenModal()
            {
                Object[] results;

                @Override
                public void onHidden()
                {
                    // results stays null if the modal closes without a controller, and the
                    // choice is then ignored.
                    if (results != null && (Boolean)results[0])
                    {
                        // The result is read as a Boolean confirmation at index 0 and an Integer
                        // easel number at index 1; only a confirmed choice stores the number and
                        // starts card payment.
                        AppLocal.ticketBorne.setEasel_number((Integer)results[1]);
                        showPaymentCB();
                    }
                    // Runs on every close, confirmed or not, so the modal's events are released
                    // and the blur set before loading is removed.
                    mLazyModalEaselNumber.destroyEvents();
                    mActionEventEaselNumber = null;
                    main_pane.setEffect(null);
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder)
                {
                    // results is filled only when the closing builder carries a controller, which
                    // is then cast to EaselNumberController.
                    if (mBuilder != null && mBuilder.getController() != null )
                    {
                        EaselNumberController mController = (EaselNumberController) mBuilder.getController();
                        results = mController.getResult();
                    }
                    onHidden();
                }
            };

            if (mLazyModalEaselNumber == null)
            {
                mLazyModalEaselNumber = new LazyModal(
                 StageStyle.UNDECORATED,
                 scene,
                 easel_number_fxml,
                 new Dimension(
                  (int)(AppVarUtils.getScreenDimension().getWidth()*0.7),
                  (int)(AppVarUtils.getScreenDimension().getHeight()*0.55)));
            }

            // The blur stays on the payment pane while the modal is open and is cleared in
            // onHidden.
            BoxBlur blur = new BoxBlur(6.0, 6.0, 4);
            main_pane.setEffect(blur);

            mLazyModalEaselNumber.setEventHiddenModal(mActionEventEaselNumber);
            mLazyModalEaselNumber.load();
        }
        catch (Exception ex)
        {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
