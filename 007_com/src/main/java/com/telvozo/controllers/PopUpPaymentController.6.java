package com.telvozo.controllers;

import com.valvidex.fcc.service.BrueBoxServiceCallbackHandler;
import com.valvidex.fcc.service.BrueBoxServiceStub;
import com.valvidex.fcc.service.EventHandleClass;
import com.valvidex.fcc.service.FCCClient;
import com.valvidex.fcc.service.FCCConst;
import com.valvidex.fcc.service.IUserInterface;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.controllers.displayKitchen.AddOrderInterface;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.CashDro;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import fr.brivevio.procaisse.services.TransactionMoneyService;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import org.json.JSONObject;

public class PopUpPaymentController  implements IUserInterface, RootController {

    private int gloryStatus;
    private Thread cheackerThread;
    private String cancelType = null;
    private DataLogicSales dlSales;

    private OperationCheackerSales cheacker;
    private List<TicketLineInfo> productToSend;

    private List<TicketLineInfo> productEMP;
    private List<TicketLineInfo> productSpLater;
    private List<TicketLineInfo> productEmpLater;
    private AppView m_App;
    private String typePayment;
    private double remaining;
    private String idOperationCashDro;
    private Object[] result;
    private  ScheduledExecutorService scheduler;
    private CashDro cashDro;


    private ProgressBar bar;

    private boolean IS_MULTIPL_TR;
    private boolean CHOOSE_MULTIPL;


    @FXML
    Button btn_cach;
    @FXML
    Button btn_cb;
    @FXML
    Button btn_tr;
    @FXML
    Button btn_free;

    
   @FXML
    Button btn_cheque;
    @FXML
    Button btn_cashDro;    
    
   @FXML
    Button btn_cashGlory;   
   
    @FXML
    Button cancelButtonGlory;
    @FXML
    Button payButtonGlory;
    @FXML
    Button btn_reject;

    @FXML
    Button finishButton; 
    @FXML
    Button cancelButton;  
    @FXML
    Button payButton; 
    @FXML
    Label renduGlory;
    @FXML
    Label loadingCashDro;
    
    @FXML
    Label totalIn_label_Glory;
    @FXML
    Label totalRest_label_Glory;
     @FXML
    GridPane cashGlory_pane;  
     @FXML
    GridPane body_pane;  
      @FXML
    GridPane right_footer_pane;
      @FXML
    TextField montant_text;
    @FXML
    TextField montant_text_Glory;
    @FXML
    Button btn_debit;
    @FXML
    Button btn_credit_employee;
    @FXML
    Button btn_loyalty_card;
    Thread eventListenerGlory;
    private double rendu = 0;
    private boolean gloryOccuped = false;
    private boolean receptDepositResponse = false;

    public void doSaleOnCashDro() {
       payButton.setDisable(true);
       cancelButton.setDisable(false);
       finishButton.setDisable(false);
       String replace = montant_text.getText().replace(',', '.');
       double m_dPaid = Double.parseDouble(replace);
       JSONObject operationResult = cashDro.doSale(AppLocal.user.getName(), m_dPaid);
       
       // Code 1 means CashDro accepted the sale. The progress bar is then bound to a background
       // checker that polls the operation by its id.
       if(operationResult.getInt("code") == 1){
           right_footer_pane.getChildren().clear();
           right_footer_pane.add(bar, 0, 0);
           new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,"Commande enregistré dans CashDro." ,1500, NPosition.BOTTOM_RIGHT);
           idOperationCashDro = operationResult.getString("data");
           cheacker = new OperationCheackerSales(idOperationCashDro, "sale");
            bar.progressProperty().bind(cheacker.progressProperty());
            cheackerThread = new Thread(cheacker);
           // A daemon thread here, unlike the payment checker, so a pending sale check does not
           // keep the JVM running.
           cheackerThread.setDaemon(true);
           cheackerThread.start();
           
       } else if( operationResult.getInt("code") == -2){
           Platform.runLater(new Runnable(){
               public void run(){
                   right_footer_pane.getChildren().clear();
                   loadingCashDro.setStyle("-fx-text-fill: red ; -fx-background-color : white ; -fx-alignment-adjust: center;");  
                   loadingCashDro.setText("CashDro est occupé .");
                   right_footer_pane.add(loadingCashDro, 0,0);
               }
               
           });
           scheduler.schedule(new Runnable() {
                        public void run() {
                            doSaleOnCashDro();
                        }
                        
                    }, 3, TimeUnit.SECONDS);
       }
       
        
    }
    
    public void doPaymentOnCashDro(double total) {
       payButton.setDisable(true);
       cancelButton.setDisable(true);
       finishButton.setDisable(true);
        
       JSONObject operationResult = cashDro.doPayment(AppLocal.user.getName(), total);
       
       if(operationResult.getInt("code") == 1){
           right_footer_pane.getChildren().clear();
           right_footer_pane.add(bar, 0, 0);
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Payement en cours ." ,4000, NPosition.BOTTOM_RIGHT);
           idOperationCashDro =  operationResult.getString("data");
           cheacker = new OperationCheackerSales(idOperationCashDro, "payment");
             bar.progressProperty().bind(cheacker.progressProperty());
           cheackerThread = new Thread(cheacker);
           // A non-daemon thread, so a running payout check keeps the JVM alive until it ends.
           cheackerThread.setDaemon(false);
           cheackerThread.start();
       }
        
    }
    
    public void cancelCashDroSale() {
       // "C" marks a cancel and "F" below marks a finish; the checker reads cancelType when it
       // stops. It throws if no CashDro operation was started.
       cancelType = "C";
       cheacker.cancel();
    }
    
    public void finishCashDroSale() {
        cancelType = "F";
       cheacker.cancel();
    }
    
 
    
    /**
     * The two style classes are swapped so a button never carries both the selected and unselected
     * style.
     */
    private void selectBtnPayment(Button btn){
        if(btn.getStyleClass().contains("btn_payment")){
          btn.getStyleClass().remove("btn_payment");
        }
        if(!btn.getStyleClass().contains("btn_payment_selected")){
            btn.getStyleClass().add("btn_payment_selected");
        }
    }
    
    private void deselectBtnPayment(Button btn){
        if(btn.getStyleClass().contains("btn_payment_selected")){
            btn.getStyleClass().remove("btn_payment_selected");
        }
        if(!btn.getStyleClass().contains("btn_payment")){
            btn.getStyleClass().add("btn_payment");
        }
    }
       
 public void addMultiplTr(){
     
    // Each call toggles the choice, but the multiple-transaction mode stays on once set.
    CHOOSE_MULTIPL = !CHOOSE_MULTIPL;
    IS_MULTIPL_TR = true;
        
    }
 
    private void sortLines(TicketInfo ticket) {
        List<TicketLineInfo> linesSP = new ArrayList<>();
        // Lines are split only for eat-in tickets that have at least one take-away or "later"
        // line. Otherwise productToSend is left unchanged.
        boolean printLater = ticket.getType().equals("Sur Place");

        if (printLater) {
            int found_take_away = -1;
            for (TicketLineInfo line : productToSend) {
                if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter") || line.getTime_served() != null && line.getTime_served().equals("later")) {
                    found_take_away = 1;
                    break;
                }
            }
            if (found_take_away == -1) {
                printLater = false;
            }
        }

        if (printLater) {
            for (TicketLineInfo line : productToSend) {
                TicketLineInfo newLine = new TicketLineInfo(line);
                newLine.setPrinterID(line.getPrinterID());
                newLine.setTypeUpdate(line.getTypeUpdate());
                if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")) {
                    if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                        productEmpLater.add(newLine);
                    } else {
                        productEMP.add(newLine);
                    }
                } else {
                    if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                        productSpLater.add(newLine);
                    } else {
                        linesSP.add(newLine);
                    }
                }
            }
            // productToSend keeps only eat-in lines served now; the others are copied into the
            // three later or take-away lists, which are not cleared first.
            productToSend.clear();
            productToSend.addAll(linesSP);
        }
    }   

  
//Ajout Kitchen ECRAN
    public AddOrderInterface getRemoteAddOrder(PrinterInfo ecran) {
        Remote r;
        try {
            if (ecran == null || ecran.getIp() == null || ecran.getIp().isEmpty()) {
                return null;
            }
            String ip = ecran.getIp();
            // Looks up the kitchen screen's RMI object; a missing IP, a lookup failure or an
            // object of the wrong type all return null.
            r = Naming.lookup("rmi://" + ip + "/TestRMI");
            if (!(r instanceof AddOrderInterface)) {
                return null;
            }
            return ((AddOrderInterface) r);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }

    }    
    
    private void prepareLineKitchen(TicketInfo ticket) {
        // Only label lines get a numbering from 1 up; other lines get 0, and "next" lines are
        // skipped entirely.
        int index = 1;
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isNext()) {
                if (line.isLabel()) {
                    line.setNumero_line(index);
                    index++;
                } else {
                    line.setNumero_line(0);
                }
                // Missing serving place and time default to the ticket type and "now".
                if (line.getPlace_served() == null) {
                    line.setPlace_served(ticket.getType());
                }
                if (line.getTime_served() == null) {
                    line.setTime_served("now");
                }
            }
        }
    }

    public void printLabel(TicketInfo ticket) {
        try {
            prepareLabel(ticket);
            PrinterHelper printer = new PrinterHelper();
            Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Etiquette", null, ticket.getNumero_order());
            // Any status other than "paid" prints the label as pending.
            if (ticket.getStatus().equals("paid")) {
                printer.printLabel(ticket, "PAYEE", printersLabel, decreaser);
            } else {
                printer.printLabel(ticket,"EN ATTENTE", printersLabel, decreaser);
            }
        } catch (Exception ex) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué." ,1500, NPosition.CENTER);
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }
    protected List<PrinterInfo> printersLabel;    

    public void prepareLabel(TicketInfo ticket) {
        // Clears the old list before reloading it. If the reload fails, the list stays empty, and
        // if the field is still null this throws before the try.
        printersLabel.clear();
        ProductInfoExt productTmp;
        try {
            printersLabel = dlSales.getPrintersLabel();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isNext()) {
                try {
                    productTmp = dlSales.getProductInfoById(line.getProductID());
                    // A printer label of -1 means the product has no label; its line gets no
                    // ingredients or label printer.
                    if (productTmp != null && productTmp.getPrinterLabel() != -1) {
                        List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID());
                        line.setListIngredientsIN(ingrediens);
                        line.setPrinterLabel(productTmp.getPrinterLabel());
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    }    
    public void openDrawer() {
        // Opens the drawer on a new single-thread executor each call, so the UI thread is not
        // blocked by the printer.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PrinterHelper printer = new PrinterHelper();
                printer.openCashDrawer(null);
            }
        });
    }
    
    @Override
    public void setGuidance(String msg, int status) {
        this.gloryStatus = status;

        // The message is stored on the shared client before the UI update is queued, so
        // getLastStatus returns it even if the screen has not yet refreshed.
        this.getFccInstance().setLastStatus(msg);
        
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                loadingCashDro.setText(msg);

                // Status 7 turns the message red, blocks cancel and also opens a warning dialog.
                if (7 == status) {
                    loadingCashDro.setStyle("-fx-text-fill: red  ; -fx-alignment-adjust: center;"
                            + "-fx-font-size: 16px; -fx-font-family: \"AvenirNext-Bold\"; "
                            + "-fx-font-weight: bold;");

                    cancelButtonGlory.setDisable(true);
                    GloryController.showMessageDialogue(Alert.AlertType.WARNING, msg);
                   

                } else {
               loadingCashDro.setStyle("-fx-text-fill: white  ; -fx-alignment-adjust: center;"
                            + "-fx-font-size: 12px;");

                }
                
            }

        });
         
        getFccInstance().setAllViewGuidance(msg,status);
       
    }
    public void setGuidance(String msg) {
        setGuidance(msg, -1);
    }

    @Override
    public void setDeposit(String amount) {
        // Deposit updates from the coin machine are shown only while a sale, payment or cancel
        // started here is in progress; every failed attempt to take control clears this flag, so
        // late events are ignored.
        if (receptDepositResponse) {
            Platform.runLater(()->{
                totalIn_label_Glory.setText(amount);
                // Reads the amount back from the label just set, so the result depends on label
                // text rather than the raw argument. With 20,00 inserted and 12,50 due, d is 7.5,
                // giving "Rendu" 7,50; with 5,00 inserted, d is -7.5, giving "Reste" 7,50.
                double d = Double.parseDouble(totalIn_label_Glory.getText().replaceAll(",", ".")) - Double.parseDouble(montant_text_Glory.getText().replaceAll(",", "."));
                totalRest_label_Glory.setText(decimalFormat.format(Math.abs(d)));
                renduGlory.setText(d > 0 ? "Rendu" : "Reste");
                // Keeps the signed difference: positive means change to give back, negative means
                // amount still owed.
                rendu = d;
                // Once more has been inserted than is due, cancelling is blocked so the change
                // owed is not lost by a cancel.
                if (d > 0) {
                    cancelButtonGlory.setDisable(true);
                }
            });
        }
        
    }

    @Override
    public void setStatus(int devid, String msg) {
        setGuidance(msg);
    }

    @Override
    public String getStatusString(int code) {
        // Codes past the end of the status table map to "Unknown"; a negative code would still
        // throw.
        if (FCCConst.STATUS_STRING.length <= code) {
            return "Unknown";
        }
        return FCCConst.STATUS_STRING[code];
    }

    @Override
    public void setWarningLabel(int proc, String devid, String fv) {
        IUserInterface.super.setWarningLabel(proc, devid, fv);
    }

    @Override
    public void startRepFC() {
        System.out.println("startRepFC");
    }

    @Override
    public boolean getRepFCState() {
        return false;
    }
   
    
      public void selectCashGlory() {
        // Always true, so selecting this payment type starts the sale at once.
        boolean encaisseDirect = true;
        if (eventListenerGlory == null) {
            eventListenerGlory = new Thread(new EventHandleClass(this));
        }
        // A null payment type is replaced with an empty string so the equals check below cannot
        // throw.
        if (typePayment == null) {
            typePayment = "";
            encaisseDirect = true;
        }

        // When cash on the coin machine is already selected, choosing it again only shows a
        // warning and starts nothing.
        if (!typePayment.equals("cashglory")) {
            typePayment = "cashglory";
            deselectBtnPayment(btn_cach);
            deselectBtnPayment(btn_cb);
            deselectBtnPayment(btn_tr);
            deselectBtnPayment(btn_free);
            deselectBtnPayment(btn_cheque);
            deselectBtnPayment(btn_cashDro);
            selectBtnPayment(btn_cashGlory);
            deselectBtnPayment(btn_debit);
            deselectBtnPayment(btn_credit_employee);
            deselectBtnPayment(btn_loyalty_card);
            montant_text_Glory.setText(Formats.DOUBLE.formatValue(remaining));
            // Paying out is disabled when the remaining amount is negative, unless the machine is
            // currently reporting status 22.
            payButtonGlory.setDisable((remaining < 0) && !getGuidance().equals(getStatusString(22)));
            cancelButtonGlory.setDisable(true);
            totalIn_label_Glory.setText(Formats.CURRENCY.formatValue(0));
            totalRest_label_Glory.setText(Formats.CURRENCY.formatValue(remaining));
            
            body_pane.getChildren().clear();
            body_pane.getChildren().add(cashGlory_pane);
            right_footer_pane.getChildren().clear();
            CashGlorySelected();
            if (encaisseDirect) {
                doSaleOnCashGlory();
            }
        }else {
        
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Connexion au Monnayeur a echoué." ,4000, NPosition.BOTTOM_RIGHT);
        
        }

    }
    
      public void doSaleOnCashGlory() {
        
        String replace = montant_text_Glory.getText().replace(',', '.');
        double m_dPaid = NumericUtils.round(Double.parseDouble(replace));
        // Both sides are rounded before comparing so that a typed amount equal to the remaining
        // total is not rejected by a floating-point residue.
        if (m_dPaid <= NumericUtils.round(remaining)) {
            // The machine must first grant the exclusive "change" operation and then control; if
            // either step fails the flag is cleared and no transaction starts.
            if (this.getFccInstance().exclusiveMatrice("change")) {
                if (this.getFccInstance().takeControl()) {
                    receptDepositResponse = true;
                    gloryOccuped = true;
                    Platform.runLater(()->{
                        enableEncaisserGloryButton(false);
                        // Starts the change on the FX thread right after the buttons are locked,
                        // so the user cannot trigger a second sale while this one runs.
                        this.getFccInstance().startChangeAsync(m_dPaid, new ChangeCompleteEvent());
                    });

                } else {
                    receptDepositResponse = false;
                  new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
                }
            } else {
                receptDepositResponse = false;
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
            }
        } else {
            receptDepositResponse = false;
            GloryController.showMessageDialogue(Alert.AlertType.WARNING, "Le montant spécifié est supérieur au reste à payer !");
        }
    }
    
    public void doPaymentOnCashGlory(double total) {
         if (this.getFccInstance().exclusiveMatrice("change")) {
                if (this.getFccInstance().takeControl()) {
                    receptDepositResponse = true;
                    System.out.println("_________________doPaymentOnCashGlory");
                    gloryOccuped = true;
                    Platform.runLater(new Runnable() {
            @Override
            public void run() {
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                setGuidance("Décaissement en cours... ");
                // All three controls are disabled before the payout starts; they are not
                // re-enabled in this method.
                payButtonGlory.setDisable(true);
                btn_reject.setDisable(true);
                cancelButtonGlory.setDisable(true);
                // A negative amount is passed to the same change call, so this operation pays out
                // money instead of collecting it.
                getFccInstance().startChangeAsync(-total, new PayementCompleteEvent());
            }
        });

                } else {
                    receptDepositResponse = false;
                }
            } else {
                receptDepositResponse = false;
            }


    }
    
    
    
    public void cancelCashGlorySale() {
        if (this.getFccInstance().exclusiveMatrice("cancelChange")) {
            if (this.getFccInstance().takeControl()) {
                receptDepositResponse = true;
                 Platform.runLater(()->{
                    right_footer_pane.getChildren().clear();
                    right_footer_pane.add(loadingCashDro, 0, 0);
                    try {
                        // Runs on the FX thread, so the remote cancel call blocks the UI until it
                        // returns.
                        com.valvidex.fcc.service.BrueBoxServiceStub.ChangeCancelResponseType res = this.getFccInstance().cancelChangeOperation();
                        // Control is released whether the cancel succeeds or throws, so the
                        // machine is never left held by this screen.
                        this.getFccInstance().releaseControl();
                        
                        // Only result code 0 clears the deposit display and records the cancelled
                        // transaction; for any other code the screen stays as it is.
                        if (res.getResult().intValue() == 0) {
                            receptDepositResponse = false; 
                            TransactionMoneyService.getInstance(this.m_App).saveCancelGloryTransaction(0,"");
                            setDeposit("0.0");
                            enableEncaisserGloryButton(true);
                             
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        this.getFccInstance().releaseControl();
                        GloryController.showMessageDialogue(Alert.AlertType.ERROR, "l'annulation de l'opération n'a pas pu être réalisée.\n" + e.getMessage() + "\n" + e.getCause());
                    }
                 });
                
            } else {
                receptDepositResponse = false;
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
            }
        } else {
            receptDepositResponse = false;
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
        }
  
        
    }
    
     public void cancelCashGlorySale2() {
        if (this.getFccInstance().exclusiveMatrice("cancelChange")) {
            if (this.getFccInstance().takeControl()) {
                receptDepositResponse = true;
                 Platform.runLater(new Runnable() {
            @Override
            public void run() {
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                // Unlike cancelCashGlorySale, the cancel here is asynchronous and the transaction
                // is recorded and the display reset at once, without waiting for the machine's
                // answer.
                getFccInstance().cancelCashInAsync(new CancelCashinCompleteEvent());
                TransactionMoneyService.getInstance(m_App).saveCancelGloryTransaction(0,"");
                setDeposit("0.0");
                enableEncaisserGloryButton(true);
            }
        });
            } else {
                receptDepositResponse = false;
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
            }
        } else {
            receptDepositResponse = false;
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
        }
        
    }
    public void finishCashGlorySale() {
            try {

                // Throws NumberFormatException if the label does not hold a number, which stops
                // the call before endDeposit; the parsed value itself is not used.
                Double.valueOf(totalIn_label_Glory.getText().replace(",", "."));
                com.valvidex.fcc.service.BrueBoxServiceStub.EndDepositResponseType res = this.getFccInstance().endDeposit();
                System.out.println("_______________" + res.getResult());

            } catch (RemoteException ex) {
                Logger.getLogger(PopUpPaymentController.class.getName()).log(Level.SEVERE, null, ex);
            }
        
        
    }
    public FCCClient getFccInstance() {
        return FCCClient.getFccInstance();
    }

    @Override
    public void reset() {
        setGuidance("Réinitialisation en cours ...");
        getFccInstance().resetOperationAsync(new BrueBoxServiceCallbackHandler() {
            @Override
            public void receiveResultresetOperation(BrueBoxServiceStub.ResetResponse result) {
                // The status code is read twice from the same response, once for the text and once
                // as the status number.
                setGuidance(getStatusString(result.getResetResponse().getStatus().getCode().intValue()), result.getResetResponse().getStatus().getCode().intValue());
            }

            @Override
            public void receiveErrorresetOperation(Exception e) {
                // If the reset fails, the machine's status is requested instead, using this same
                // handler for the callback.
                getFccInstance().getStatusAsync(this);
            }

        });

    }

    
    public void registerEventListener() {
        com.valvidex.fcc.service.IUserInterface iu = this;
        getFccInstance().registerAdjustTimeAndGetStatus(iu);
    }
    
    
    public void CashGlorySelected() {
        right_footer_pane.getChildren().clear();
        right_footer_pane.add(loadingCashDro, 0, 0);
        loadingCashDro.setMinWidth(right_footer_pane.getWidth() -10);
        registerEventListener();
          setGuidance(getFccInstance().getLastStatus());

    }
    
    /**
     * The argument means "enable": true unlocks pay and reject and locks cancel, and false does
     * the opposite, despite the name.
     */
    public void enableEncaisserGloryButton(Boolean disable){
       payButtonGlory.setDisable(!disable);
       btn_reject.setDisable(!disable);
       cancelButtonGlory.setDisable(disable);
    
    }
    
}
