/*
 * Runs a card payment for the kiosk ticket held in AppLocal.ticketBorne and then switches the
 * panel to a confirmation scene. initialize must run first, because it stores the app and paints
 * the background. setImage picks a terminal picture for the current language.
 * doPayementEndShowMessage then drives the terminal, either as a reservation followed by a closing
 * call or as a single debit. It records the ticket through TicketService and calls showMessage,
 * which builds the message scene once and reuses it. When no payment succeeds, an error
 * notification appears and control goes back to the catalogue controller's validOrder.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.service.TicketService;

import fr.brivevio.procaisse.tpeCB.NepTag;
import fr.brivevio.procaisse.tpeCB.TPEFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class PaymentCBController 
{
    @FXML
    GridPane main_pane;
    @FXML
    ImageView pic_cb;
    @FXML
    Label text_message;
    
    private JRootApp m_App;
    private String color_hex;
    private String fond_color_hex;
    private Timer m_timer;
    private MessageCBController mMessageCBController;
    private Scene paymentScene;
    private Image img_logo_fr;
    private Image img_logo_en;
    private Image img_logo_es;
    private String holder_ticket;
    private Image img_logo_ar;
    
    
    public void initialize(JRootApp m_App) throws BasicException
    {
        this.m_App = m_App;
        fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
        color_hex=ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: "+color_hex+";");
    }
    
    public void doPayementEndShowMessage(CatalogueController catalogueController)
    {
        
        // The rounded total is the single amount sent to the terminal and stored as both amounts
        // of the "CB" PaymentInfo.
        double total=NumericUtils.round(AppLocal.ticketBorne.getTotal());
        TPEFacade facade = TPEFacade.getInstance(m_App);
        boolean payment_valid = false;
	
        // The flag chooses between two terminal protocols: a reservation then a closing call, or
        // one direct debit.
        if (AppLocal.NEPTING_AUTOMATE){
            // As read below, the reservation result carries a success code at index 0 ("1" means
            // accepted), a holder ticket at index 1 and a reference at index 2 that the closing
            // call needs.
            String[] results = facade.debitAutomate_Reservation(total);
		
            // Test si la réservation s'est bien effectuée
            if(results != null && results.length > 0 && results[0] != null && results[0].equals("1")){
                payment_valid=true;
                this.holder_ticket = results.length > 1 ? results[1]:null;

                // Entrée du ticket dans la BDD
                TicketService ticketService = TicketService.getInstance();
                List<PaymentInfo> m_aPaymentInfo=new ArrayList<PaymentInfo>();
                m_aPaymentInfo.add(new PaymentInfo("CB", total, total));
                // The ticket is saved before the closing call, so it is recorded even when the
                // closing later fails.
                ticketService.saveTicketCBBorne(AppLocal.ticketBorne, m_aPaymentInfo);
                // The confirmation scene is shown as soon as the reservation succeeds, before the
                // closing call.
                showMessage();
                // Conclusion du ticket
                String ref_to_close = results.length > 2 ? results[2] : null;
                // The closing call reuses the reference from the reservation, which is null when
                // the reservation returned fewer than three entries.
                String[] results_cloture = facade.debitAutomate_Cloture(total, ref_to_close);
                if(results_cloture != null && results_cloture.length > 0 && results_cloture[0] != null &&
                        results_cloture[0].equals("1")){
                    // On a successful closing, the reservation's holder ticket is replaced by the
                    // one the closing call returned.
                    this.holder_ticket = results_cloture.length > 1 ? results_cloture[1] : null;
                    ticketService.postSaveTicketCBBorne(AppLocal.ticketBorne, this.holder_ticket,
                                                            AppLocal.currentCustomerLoyalty);
                } else {
                    // The post-save still runs on a failed closing, using the reservation's holder
                    // ticket, so the ticket stays marked paid.
                    ticketService.postSaveTicketCBBorne(AppLocal.ticketBorne, this.holder_ticket,
                                                            AppLocal.currentCustomerLoyalty);
                    //on relance une demande de securisation si le code erreur est TIME out 
                    if(results_cloture != null && results_cloture.length > 2 && results_cloture[2] != null && NepTag.TIMEOUT_EXTENDEDRESULTS.contains(results_cloture[2])){
                        // A retry of the closing is attempted only when the extended result at
                        // index 2 is one of the timeout codes in NepTag.TIMEOUT_EXTENDEDRESULTS.
                        facade.debitAutomate_ClotureNTry(total, ref_to_close);
                    }
                }
            }
        }else{
            // In direct-debit mode, the result holds an int code at index 0 and an optional holder
            // ticket string at index 1, and a null result counts as failure.
            Object[] resultsDebit = facade.doDebit(total);

            if (resultsDebit != null)
            {
                int resultDebit = (int) resultsDebit[0];
                // This local variable shadows the field, so the holder_ticket field is not updated
                // in this mode.
                String holder_ticket=resultsDebit.length > 1 ? (String) resultsDebit[1]:null;
                System.out.println("+++++++ holder_ticket 1 "+holder_ticket);
				
                if (facade.isTransactionSuccessed(resultDebit))
                {
                    payment_valid=true;
                    // Entrée du ticket dans la BDD
                    TicketService ticketService = TicketService.getInstance();
                    List<PaymentInfo> m_aPaymentInfo=new ArrayList<PaymentInfo>();
                    m_aPaymentInfo.add(new PaymentInfo("CB", total, total));
                    // One call records the ticket, its payment, the holder ticket and the loyalty
                    // customer.
                    ticketService.encaisserOrderCB(AppLocal.ticketBorne, m_aPaymentInfo, holder_ticket, AppLocal.currentCustomerLoyalty);
                    showMessage();
                }
            }
        }
        // Only a rejected reservation, a null debit result or an unsuccessful debit code reach
        // this branch; a failed closing does not.
        if(!payment_valid)
        {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Erreur de paiement, merci de réessayer.", 4000,NPosition.CENTER);
            catalogueController.validOrder();
        }
    }
    
    /**
     * Each language keeps its own cached Image, built on first use from the resource name that
     * AppLocal.getIntString returns for "Image.payment.tpe". Unlisted languages share the French
     * cache. The picture is scaled to 70% of the screen height, e.g. 756 px on a 1080 px screen.
     * When APP_LANGUAGE is null, the view keeps whatever image it already had.
     */
    public void setImage()
    {
        try 
        {
            double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.7;
            Image img_logo = null;
            
            if (AppLocal.APP_LANGUAGE!=null)
            {
                switch (AppLocal.APP_LANGUAGE)
                {
                    case "french":
                        if (img_logo_fr==null)
                        {
                            img_logo_fr = new Image(this.getClass().getResource("/com/telvozo/images/"+ AppLocal.getIntString("Image.payment.tpe")).toURI().toString());
                        }
                        img_logo=img_logo_fr;
                        break;
                    case "spanish":
                        if (img_logo_es==null)
                        {
                            img_logo_es = new Image(this.getClass().getResource("/com/telvozo/images/"+ AppLocal.getIntString("Image.payment.tpe")).toURI().toString());
                        }
                        img_logo=img_logo_es;
                        break; 
                    case "english":
                        if (img_logo_en==null)
                        {
                            img_logo_en = new Image(this.getClass().getResource("/com/telvozo/images/"+ AppLocal.getIntString("Image.payment.tpe")).toURI().toString());
                        }
                        img_logo=img_logo_en;
                        break;
                    case "arabic":
                        if (img_logo_ar==null)
                        {
                            img_logo_ar = new Image(this.getClass().getResource("/com/telvozo/images/"+AppLocal.getIntString("Image.payment.tpe")).toURI().toString());
                        }
                        img_logo=img_logo_ar;
                        break;
                    default:
                        if (img_logo_fr==null)
                        {
                            img_logo_fr = new Image(this.getClass().getResource("/com/telvozo/images/"+AppLocal.getIntString("Image.payment.tpe")).toURI().toString());
                        }
                        img_logo=img_logo_fr;
                        break;
                }
            }
            
            if (img_logo !=null)
            {
                pic_cb.setImage(img_logo);
                pic_cb.setFitHeight(heightImage);
                pic_cb.setPreserveRatio(true);
                pic_cb.setSmooth(true);
                pic_cb.setCache(true);
            }
        }
        catch(Exception ex)
        {
            // A missing resource or a bad URI ends up here; the image view is then left unchanged.
            LogToFile.log("severe", ex.getMessage(),ex);
        }
    }
    
    /**
     * The FXML scene is loaded, sized to the screen and initialized only once, while loadInfoOrder
     * runs on every call so the shown order is current.
     */
    private void showMessage()
    {
        try
        {
            if (mMessageCBController == null || paymentScene==null)
            {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_message_cb.fxml"));
                Parent rootNode;

                rootNode = (Parent) loader.load();

                mMessageCBController = (MessageCBController) loader.getController();
                paymentScene = new Scene(rootNode,AppVarUtils.getScreenDimension().getWidth(),AppVarUtils.getScreenDimension().getHeight());
                paymentScene.getStylesheets().add("/styles/styles.css");
                paymentScene.getStylesheets().add("/styles/app.css");
                mMessageCBController.initialize(m_App);
            }
            mMessageCBController.loadInfoOrder();
            m_App.getFxPanel().setScene(paymentScene);
        } 
        catch (IOException | BasicException ex)
        {
            LogToFile.log("severe", ex.getMessage(),ex);
        }
    }
    
    /**
     * Records the current ticket as paid by card without any terminal call, using whatever
     * holder_ticket the field last held, or null.
     */
    public void test()
    {
        double total=NumericUtils.round(AppLocal.ticketBorne.getTotal());
        TicketService ticketService = TicketService.getInstance();
        List<PaymentInfo> m_aPaymentInfo=new ArrayList<PaymentInfo>();
        m_aPaymentInfo.add(new PaymentInfo("CB", total, total));
        ticketService.encaisserOrderCB(AppLocal.ticketBorne, m_aPaymentInfo, holder_ticket, AppLocal.currentCustomerLoyalty);
        showMessage();
    }
}
