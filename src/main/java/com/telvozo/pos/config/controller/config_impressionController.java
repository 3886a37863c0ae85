/*
 * Builds the printer-settings screen as a paged grid of editable printer cards and saves the
 * edited printer list. init sizes the screen, reads the printer list and calls loadPrinters.
 * loadPrinters builds one card per printer, adds an extra card for creating printers, and hands
 * all cards to showPrinter, which splits them into pages. Each control on a card writes straight
 * into its PrinterInfo. The Save button copies the edited widths, persists the list, reloads it
 * and rebuilds every card. Adding or deleting a printer changes the shared list and also rebuilds
 * all cards, so a full rebuild is the one way the view is refreshed.
 */
package com.telvozo.pos.config.controller;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.ModalConfirmationController;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.StringUtils;

import java.awt.Dimension;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Controller for the printer-configuration pane; it keeps the working printer list and the card
 * layout state that loadPrinters, showPrinter and the page buttons share.
 */
public class config_impressionController implements PaneConfiguration {

    @FXML
    GridPane  impression_pane;
    @FXML
    GridPane SavePane;
    @FXML
    GridPane pane_preview_next_printer;
    @FXML
    GridPane list_printers;
    @FXML
    Button  btn_printer_next;
    @FXML
    Button saveBtn;
    @FXML
    Button  btn_printer_previous;
    /**
     * Count of pages computed by showPrinter; the next and previous page methods use it as their
     * upper bound.
     */
    private int number_page_printer;
    /**
     * Cards in display order, one per shown printer, with the add-printer card last when it is
     * shown; loadPrinters clears and refills it on every rebuild.
     */
    private List<GridPane> listPanePrinters;
    /**
     * Rows of cards per page, derived in init from the screen height and the card height.
     */
    private int number_line;
    /**
     * Cards per row; with number_line this sets how many cards fit on one page.
     */
    private int number_column = 4;
    /**
     * Index of the page currently shown; showPrinter resets it to 0.
     */
    private int page_printer;
    /**
     * One grid per page, rebuilt by showPrinter; only the entry at page_printer is attached to
     * list_printers at a time.
     */
    private GridPane[] pane_printers;
    protected DataLogicSystem dlSystem;
    /**
     * Working list that every card edits in place; it is written to the database only when Save is
     * pressed.
     */
    private List<PrinterInfo> printers;
    private List<PrinterInfo> printersDB;
    private FlowPane PanelPrinters;
    private AppView oApp;
    protected DataLogicSales dlSales;
    /**
     * Reassigned for each card while loadPrinters runs, and read by setTypePrinter, so it must
     * point at the right card's header before setTypePrinter is called.
     */
    private GridPane paneHeader;
    /**
     * Holds the Test button row of the card being built; it follows the same rule as paneHeader.
     */
    private GridPane testpane;
    private ScrollPane scroll =  new ScrollPane();

    private AppConfig config;
    ImageView imageviewadd = new ImageView();
    Image deleteimg = new Image("/com/telvozo/images/iconDelete.png");
    Image img = new Image("/com/telvozo/images/addPrinter.png");
    /**
     * Preferred height of one card in pixels; init divides the screen height by it to get
     * number_line.
     */
    private double height_pane_printer = 350;
    private double height_pane;
    private Stage stage;
    /**
     * Created on the first delete request and reused after that; confirmDelete only sets a new
     * hidden-event handler on it.
     */
    private LazyModal mLazyModalConfirm = null;
    private EventHiddenModal mActionEventConfirm = null;
    private ModalConfirmationController mModalConfirmationController = null;
    /**
     * Parent scene passed to the confirmation modal.
     */
    private Scene sceneParent;
    
    @Override
    public void loadProperties(AppConfig config) {

    }

    @Override
    public void saveProperties(AppConfig config) {

    }
    
   
    
    /**
     * Must run before any other method, because it sets the sizes, the working list and
     * listPanePrinters that loadPrinters needs. The list is read through AppLocal.dlSales, while
     * Save uses the dlSales passed in here. A BasicException is logged, and the Save handler is
     * still attached afterwards.
     */
    public void init(Scene sceneParent, DataLogicSales dlSales, AppView oApp) throws URISyntaxException{
        try {
            this.sceneParent = sceneParent;
            this.dlSales = dlSales;
            this.oApp = oApp;
            // Example: on a 1080-pixel-high screen height_pane is 972, so number_line below is
            // (int)(972 / 350) = 2 rows of cards per page.
            height_pane = AppVarUtils.getScreenDimension().getHeight()* 0.9;
            double width = AppVarUtils.getScreenDimension().getWidth() *0.88;
            impression_pane.setPrefHeight(height_pane);
            impression_pane.setPrefWidth(width);
            number_line = (int) (height_pane / height_pane_printer);
            printers = AppLocal.dlSales.getPrinters() ;
            Image imageNext = new Image(getClass().getResource("/com/telvozo/images/btn_right.png").toURI().toString(), 40, 30, false, false);
            Image imagebPrevious =new Image(getClass().getResource("/com/telvozo/images/btn_left.png").toURI().toString(), 40, 30, false, false);
            
            btn_printer_previous.setGraphic(new ImageView(imagebPrevious));
            btn_printer_next.setGraphic(new ImageView(imageNext));
            listPanePrinters = new ArrayList<>();
            loadPrinters();
            
        } catch (BasicException ex) {
            Logger.getLogger(config_impressionController.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // Save pushes every printer's edited width into its saved width, persists the whole list,
        // reloads it so new printers get their stored ids, and refreshes the cash printer held in
        // AppLocal. Any exception only shows an error notice, and the cards are left as they were.
        saveBtn.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                try{
                    // The flag is set before the save is tried, so it stays true even if the save
                    // then fails.
                    AppLocal.impression_management = true;
                    for(PrinterInfo printer : printers){
                        // Width edits go only to width_tmp, and they become the real width here,
                        // just before persisting.
                        printer.setWith(printer.getWidth_tmp());
                    }
                    dlSales.setPrinters(printers);
                    printersDB = dlSales.getPrinters();
                    // The printer with id 1 is the one kept in AppLocal.printerCaisse; it is also
                    // the one card without a delete button.
                    AppLocal.printerCaisse = dlSales.getPrinterByID(1);
                    // Replacing the working list with the reloaded one drops any unsaved id -1
                    // entries in favour of their stored copies.
                    printers = printersDB;
                    loadPrinters();
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,"les informations d'impression sont enregistrées.", 1500, NPosition.CENTER);
                }catch(Exception ex){
                    LogToFile.log("severe", ex.getMessage(),ex);
                    ex.printStackTrace();
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION,"Une erreur est servenue.", 1500, NPosition.CENTER);
                }
            }
        });
    }
    /**
     * Rebuilds every card from the printers list and then lays the cards out on pages. It is
     * called again after each add, delete and save, so any card state not written into a
     * PrinterInfo is lost each time.
     */
    public void loadPrinters(){
        listPanePrinters.clear();
        System.out.println("++++++++++++++++ load printers");
        for(PrinterInfo printer : printers){
           // a slave register only shows the main printer
           if(AppLocal.modelCaisse != null && (AppLocal.modelCaisse.equals("Esclave") && printer.getId() != 1)){
               // The break ends the whole loop, not just this printer, so every printer after the
               // first one whose id is not 1 is skipped too.
               break;
           }
            GridPane panePrinter = new GridPane();
            panePrinter.setPrefHeight(height_pane_printer);
            panePrinter.setPrefWidth(impression_pane.getPrefWidth() * 0.2);
            panePrinter.setAlignment(Pos.CENTER);
            panePrinter.getStyleClass().add("btn_closekey");
            panePrinter.setVgap(8);
            panePrinter.setPadding(new Insets(2,2,2,2));
            
            // paneHeader and testpane are fresh for each card, and the card-local copies below let
            // the type handler restore them later, after the loop has moved the fields on to other
            // cards.
            paneHeader = new GridPane();
            paneHeader.setPrefHeight(panePrinter.getPrefHeight() * 0.1);
            paneHeader.setPrefWidth(panePrinter.getPrefWidth());
            paneHeader.setAlignment(Pos.TOP_RIGHT);
            testpane = new GridPane();
            GridPane cardHeader = paneHeader;
            GridPane cardTestPane = testpane;
            // Only printers other than id 1 get a delete button; the id 1 printer can never be
            // removed from this screen.
            if(printer.getId() != 1){
                Button btnDelete = new Button();
                btnDelete.setGraphic(new ImageView(deleteimg));
                btnDelete.getStyleClass().add("bg_transparent");
                btnDelete.setPrefHeight( paneHeader.getPrefHeight());
                btnDelete.setPrefWidth( paneHeader.getPrefWidth() *0.1);
                btnDelete.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                        confirmDelete(printer);
                    }
                });

                paneHeader.getChildren().add(btnDelete);
            }

             Label labelName = new Label();
             ComboBox<String> jListTypes = new ComboBox<>();
             ComboBox<String> listModels = new ComboBox<>();
             ComboBox<String> jListNamePrinter = new ComboBox<>();
             ComboBox<String> jListNamePort = new ComboBox<>();
             ComboBox<String> jBand_rate = new ComboBox<>();
             loadJList(printer,jListTypes,listModels, jBand_rate, jListNamePort);
             TextField jAddressIP = new  TextField();
             TextField jTicket_with = new TextField();
             TextField jTicket_num = new TextField();

            labelName.setAlignment(Pos.CENTER);
            labelName.setPrefWidth(panePrinter.getPrefWidth()* 0.9);
            jBand_rate.setPrefWidth(panePrinter.getPrefWidth()* 0.9);
            jListTypes.setPrefWidth(panePrinter.getPrefWidth()* 0.9);
            jListNamePrinter.setPrefWidth(panePrinter.getPrefWidth()* 0.9);
            jListNamePort.setPrefWidth(panePrinter.getPrefWidth()* 0.9);
            listModels.setPrefWidth(panePrinter.getPrefWidth()* 0.9);
            labelName.setPrefHeight(panePrinter.getPrefHeight()* 0.11);
            jBand_rate.setPrefHeight(panePrinter.getPrefHeight()* 0.11);
            jListTypes.setPrefHeight(panePrinter.getPrefHeight()* 0.11);
            jListNamePrinter.setPrefHeight(panePrinter.getPrefHeight()* 0.11);
            jListNamePort.setPrefHeight(panePrinter.getPrefHeight()* 0.11);
            listModels.setPrefHeight(panePrinter.getPrefHeight()* 0.11);
            
            jAddressIP.setPrefHeight(panePrinter.getPrefHeight()* 0.11);
            labelName.setText(printer.getName());
            if(printer.getIp() != null){
              jAddressIP.setText(printer.getIp()); 
            }else{
                jAddressIP.setText("Adresse IP");  
            }
            
            // Label printers keep their stored model even when it is null or empty; other printers
            // with no model fall back to the first receipt model.
            if((printer.getModel() != null && !printer.getModel().isEmpty()) || printer.getTypePrinter().equals("label")){
                listModels.setValue(printer.getModel());
            }else{
                listModels.setValue("X printer");
            }
                            

            String model = listModels.getValue();
            // The model chosen just above decides the default ticket width when the printer has no
            // saved width.
            setWithPrinter(printer,jTicket_with, model);
            jTicket_num.setText(String.valueOf(printer.getNumber()));

            // Each card lists every print service the system reports, so the USB printer name can
            // be picked from the installed printers.
            PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
            for (PrintService printerWindows: printServices) {
                
                jListNamePrinter.getItems().add(printerWindows.getName());
            }
           
            // The saved value is set after the items are added; the setOnAction handlers are
            // attached only afterwards, so these initial values do not write back into the
            // printer.
            jListNamePrinter.setValue(printer.getNamePrinter());
            jListTypes.setValue(printer.getType());
            jListNamePort.setValue(printer.getPort());
            jBand_rate.setValue(printer.getBand_rate());
            
            jListTypes.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    String type = jListTypes.getValue();
                    printer.setType(type);
                    // Restores the shared fields to this card's own header and test row; without
                    // this, setTypePrinter would place the last built card's panes on this card.
                    paneHeader = cardHeader;
                    testpane = cardTestPane;
                    setTypePrinter( labelName,  panePrinter,  jListTypes, printer.getType(), listModels,  jBand_rate,  jListNamePort,  jListNamePrinter,  jAddressIP,  jTicket_with,  jTicket_num);

                }
            });
            jListNamePrinter.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    String namePrinter = jListNamePrinter.getValue();
                    printer.setNamePrinter(namePrinter);

                }
            });
            jBand_rate.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    String baud_rate = jBand_rate.getValue();
                    printer.setBand_rate(baud_rate);

                }
            });
            jListNamePort.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    String port = jListNamePort.getValue();
                    printer.setPort(port);

                }
            });
            listModels.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    String model = listModels.getValue();
                    // For label printers only the model is stored; the width is not recalculated
                    // from it.
                    printer.setModel(model);
                    if(!printer.getTypePrinter().equals("label")){
                      setWithPrinter(printer,jTicket_with, model);  
                    }


                }
            });
            // The IP text is copied into the printer as typed, with no format check.
            jAddressIP.textProperty().addListener((observable, oldIp, ip) -> printer.setIp(ip));
            // Non-numeric width or copy-count text is ignored, so the printer keeps its last
            // numeric value while the field shows the other text.
            jTicket_with.textProperty().addListener((observable, oldWidth, width) -> { if (StringUtils.isNumber(width)) printer.setWidth_tmp(Integer.parseInt(width)); });
            jTicket_num.textProperty().addListener((observable, oldNumber, number) -> { if (StringUtils.isNumber(number)) printer.setNumber(Integer.parseInt(number)); });
            jAddressIP.setPrefWidth(panePrinter.getPrefWidth()* 0.9);
            listModels.setPrefWidth(panePrinter.getPrefWidth()* 0.9);
            jBand_rate.setPrefWidth(panePrinter.getPrefWidth()* 0.9);
            jTicket_with.setPrefWidth(panePrinter.getPrefWidth()* 0.9);
            jTicket_num.setPrefWidth(panePrinter.getPrefWidth()* 0.9);
            listModels.setPrefHeight(panePrinter.getPrefHeight()* 0.11);
            jTicket_with.setPrefHeight(panePrinter.getPrefHeight()* 0.11);
            jTicket_num.setPrefHeight(panePrinter.getPrefHeight()* 0.11);

             
            // Label printers get no Test button, and their test row stays empty.
            if(!printer.getTypePrinter().equals("label")){
                testpane.setPrefHeight(panePrinter.getPrefHeight() * 0.11);
                testpane.setPrefWidth(panePrinter.getPrefWidth());
                Button buttonTest = new Button("Tester");
                buttonTest.setPrefHeight(panePrinter.getPrefHeight());
                buttonTest.setPrefWidth(panePrinter.getPrefWidth()*0.3);
                buttonTest.getStyleClass().add("button-config-image");
                
                buttonTest.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                        // The test uses the printer's current in-memory settings, including
                        // unsaved edits.
                        PrinterHelper helper = new PrinterHelper();
                        helper.testPrinter(printer,null);
                    }
                });

               
                 testpane.add(buttonTest, 0, 0);
                testpane.setAlignment(Pos.CENTER);
            }
            // Places the controls on the card for the printer's current connection type.
            setTypePrinter(labelName,  panePrinter,  jListTypes,printer.getType(), listModels,  jBand_rate,  jListNamePort,  jListNamePrinter,  jAddressIP,  jTicket_with,  jTicket_num);
            listPanePrinters.add(panePrinter);
            
        }
        // The add-printer card is shown when the register mode is unset, when it is not "Esclave",
        // or when the user has the hasRoleMainetance role.
        if(AppLocal.modelCaisse == null || !(AppLocal.modelCaisse.equals("Esclave")) || oApp.getAppUserView().getUser().hasRoleMainetance()){
           GridPane panelAddPrinter = addPanelAddPrinter(); 
           listPanePrinters.add(panelAddPrinter);
        }
        showPrinter(listPanePrinters);       
    }
    
    /**
     * Fills the width field and width_tmp. A saved non-zero width wins. Otherwise a known model
     * gives its default; for example, Aures with width 0 shows 41. The model "autre" or null shows
     * placeholder text and sets width_tmp to 0.
     */
    private void setWithPrinter(PrinterInfo printer, TextField jTicket_with,String model ){
        if(printer.getWith() != 0){
          jTicket_with.setText(String.valueOf(printer.getWith())); 
          printer.setWidth_tmp(printer.getWith());
         }else if(model != null && !model.equals("autre")){
            int largeur = getWithPrinter(model);
            jTicket_with.setText(String.valueOf(largeur));
            printer.setWidth_tmp(largeur);
             
        }else{
            jTicket_with.setText("larguer ticket");
            printer.setWidth_tmp(0);
        }
    }
    /**
     * Fills the four combo boxes for one card: label printers get label models and all others get
     * receipt models, while the connection types, baud rates and port names are the same for every
     * card.
     */
    private void loadJList( PrinterInfo printer,ComboBox<String> jListTypes,ComboBox<String> listModels,
                            ComboBox<String> jBand_rate, ComboBox<String> jListNamePort){
        if(printer.getTypePrinter().equals("label"))
            listModels.getItems().addAll("EPL(Zebra)","SLCS(Bixolon)");
        else
            listModels.getItems().addAll("X printer","Aures","Oxhoo","autre");
         jListTypes.getItems().addAll("USB","Réseau","Serial");

         jBand_rate.getItems().addAll("1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200","128000");

         jListNamePort.getItems().addAll("COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "LPT1", "/dev/ttyS0", "/dev/ttyS1", "/dev/ttyS2", "/dev/ttyS3", "/dev/ttyS4","/dev/ttyS5");

       }
    /**
     * Maps a receipt model to its default ticket width: 41 for Aures and Oxhoo, and 48 for X
     * printer and any other non-null name. It returns 0 only for null.
     */
    private int getWithPrinter(String model){
        if( model != null){
            switch (model) {
            case "X printer":
                return 48;
            case "Aures":
                return 41;
            case "Oxhoo":
                return 41;
            default:
                return 48;
            }
        }
        return 0;
         
    }
    
    /**
     * Lays out a card for one connection type after clearing it. Header, name, type and the test
     * row always take rows 0, 1, 2 and 8. USB and Réseau fill rows 3 to 6, while Serial adds port
     * and baud rate and fills rows 3 to 7. Any other non-null type shows no connection fields.
     */
    private void setTypePrinter(Label labelName, GridPane panePrinter, ComboBox<String> jListTypes, String type_printer, ComboBox<String> jListmodels, ComboBox<String> jBand_rate, ComboBox<String> jListNamePort, ComboBox<String> jListNamePrinter, TextField jAddressIP, TextField jTicket_with, TextField jTicket_num){
            panePrinter.getChildren().clear();
            panePrinter.add(paneHeader, 0, 0);
            panePrinter.add(labelName, 0, 1);
            panePrinter.add(jListTypes, 0, 2);
            panePrinter.add(testpane, 0,8);
            if(type_printer != null) {
                switch(type_printer){
                    case "USB" : panePrinter.add(jListNamePrinter, 0, 3);
                        panePrinter.add(jListmodels, 0, 4);
                        panePrinter.add(jTicket_with, 0, 5);
                        panePrinter.add(jTicket_num, 0, 6);
                        break;
                    case "Réseau" : panePrinter.add(jAddressIP, 0, 3);
                        panePrinter.add(jListmodels, 0, 4);
                        panePrinter.add(jTicket_with, 0, 5);
                        panePrinter.add(jTicket_num, 0, 6);
                        break;
                    case "Serial" : panePrinter.add(jListNamePort, 0, 3);
                        panePrinter.add(jBand_rate, 0, 4);
                        panePrinter.add(jListmodels, 0, 5);
                        panePrinter.add(jTicket_with, 0, 6);
                        panePrinter.add(jTicket_num, 0, 7);
                        break;
                }
            }else{
                // A printer with no type gets the same layout as USB.
                panePrinter.add(jListNamePrinter, 0, 3);
                panePrinter.add(jListmodels, 0, 4);
                panePrinter.add(jTicket_with, 0, 5);
                panePrinter.add(jTicket_num, 0, 6);
            }
            
       
             
        
    }
    
   
    /**
     * Builds the last card, whose two buttons each append a new unsaved printer with id -1 to the
     * working list and rebuild the view.
     */
    private GridPane addPanelAddPrinter(){
        GridPane panelAddPrinter = new GridPane();
        panelAddPrinter.setPrefHeight(height_pane_printer);
        panelAddPrinter.setPrefWidth(impression_pane.getPrefWidth() * 0.2);
        panelAddPrinter.setAlignment(Pos.CENTER);
        panelAddPrinter.getStyleClass().add("btn_closekey");
        panelAddPrinter.setVgap(10);
        panelAddPrinter.setPadding(new Insets(2,2,2,2));
        
        
        Label labelimage = new Label();
        labelimage.setPrefHeight(panelAddPrinter.getPrefHeight()* 0.2);
        labelimage.setPrefWidth(panelAddPrinter.getPrefWidth()* 0.8);
        imageviewadd.setImage(img);
        labelimage.setGraphic(imageviewadd);
        labelimage.setAlignment(  Pos.CENTER);
        
        Button btn = new Button();
        btn.setText("Imprimante préparation");
        btn.setPrefHeight(panelAddPrinter.getPrefHeight()* 0.2);
        btn.setPrefWidth(panelAddPrinter.getPrefWidth()* 0.8);
        btn.getStyleClass().add("button-config-image");
        
        btn.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                // Numbering starts at 1 plus the count of kitchen printers whose name contains
                // "preparation"; with two such printers the new one is named "imprimante
                // preparation3".
                int numberPrinter = 1;
               for(PrinterInfo printerTmp : printers){
                   if("kitchen".equals(printerTmp.getTypePrinter()) && printerTmp.getName().contains("preparation")){
                       numberPrinter++;
                   }
               }
               // The id -1 marks the printer as not yet stored, so deletePrinter will not call the
               // database for it.
               PrinterInfo printer = new PrinterInfo(-1, "imprimante preparation"+numberPrinter, null, null, null, 0, 1, "kitchen", null, null, null);
               printers.add(printer);
               loadPrinters();
            }
        });
        
        Button btnlabel = new Button();
        btnlabel.setText("Imprimante étiquette");
        btnlabel.setPrefHeight(panelAddPrinter.getPrefHeight()* 0.2);
        btnlabel.setPrefWidth(panelAddPrinter.getPrefWidth()* 0.8);
        btnlabel.getStyleClass().add("button-config-image");
        
        btnlabel.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                // The count covers every printer typed "label", whatever its name, so the first
                // label printer becomes "imprimante etiquette2" when one label printer already
                // exists.
                int numberPrinter = 1;
               for(PrinterInfo printerTmp : printers){
                   if("label".equals(printerTmp.getTypePrinter())){
                       numberPrinter++;
                   }
               }
               // The arguments match the kitchen printer except for the name, the type, and the
               // sixth argument, which is 47 here and 0 for kitchen printers.
               PrinterInfo printer = new PrinterInfo(-1, "imprimante etiquette"+numberPrinter, null, null, null, 47, 1, "label", null, null, null);
               printers.add(printer);
               loadPrinters();
            }
        });
        
        
        panelAddPrinter.add(labelimage, 0, 0);
        panelAddPrinter.add(btn, 0, 1);
        panelAddPrinter.add(btnlabel, 0, 2);
        panelAddPrinter.setAlignment(Pos.CENTER);
        panelAddPrinter.getStyleClass().add("btn_closekey");
        return panelAddPrinter;
    }  
        
    
    /**
     * Splits the cards into pages of number_line by number_column and shows the first page. Page
     * navigation is attached only when there is more than one page.
     */
    private void showPrinter(List<GridPane> items) {
        // Example: with 2 rows, 4 columns and 9 cards, ceil(9 / 8) gives 2 pages.
        number_page_printer = (int) Math.ceil((double) items.size() / (double) (number_line * number_column));
        pane_printers = new GridPane[number_page_printer];
        for (int i = 0; i < number_page_printer; i++) {
            pane_printers[i] = new GridPane();
            pane_printers[i].setVgap(5);
            pane_printers[i].setHgap(5);
            pane_printers[i].setAlignment(Pos.CENTER);
            pane_printers[i].getStyleClass().add("bg-white");
      
        }
        int index_printer = 0;
        int column_printer = 0;
        int row_printer = 0;

        // Cards fill a page left to right and then top to bottom. In the 9-card example, cards 0
        // to 3 fill row 0, cards 4 to 7 fill row 1, and card 8 starts page 1 at row 0, column 0.
        for (GridPane paneItem : items) {
            pane_printers[index_printer].add(paneItem, column_printer, row_printer);
            if (column_printer < (number_column - 1)) {
                column_printer++;
            } else {
                if (row_printer < (number_line - 1)) {
                    row_printer++;
                    column_printer = 0;
                } else {
                    index_printer++;
                    row_printer = 0;
                    column_printer = 0;
                }

            }

        }

        // Both containers are emptied before the new pages are added, so a rebuild never leaves
        // old cards or the old navigation pane behind.
        impression_pane.getChildren().clear();
        list_printers.getChildren().clear();
        // When there are no cards, nothing is re-added, not even the Save pane.
        if (number_page_printer > 0) {
            page_printer = 0;
            list_printers.add(pane_printers[page_printer], 0, 0);
            // With a single page, the Save pane spans both columns and the navigation pane is left
            // out.
            if (number_page_printer <= 1) {
                SavePane.setAlignment(Pos.CENTER);
                GridPane.setColumnSpan(SavePane, 2);
                impression_pane.add(list_printers, 0, 0);
                impression_pane.add(SavePane, 0, 1);
               
            } else {
                // With several pages, the navigation pane sits beside the Save pane, and only the
                // next button is visible on the first page.
                GridPane.setColumnSpan(list_printers, 2);
                impression_pane.add(list_printers, 0, 0);
                impression_pane.add(SavePane, 0, 1);
                impression_pane.add(pane_preview_next_printer, 1, 1);
                btn_printer_previous.setVisible(false);
                btn_printer_next.setVisible(true);
            }

        }

    }

    /**
     * Goes back one page. It does nothing on the first page, and it hides the previous button once
     * page 0 is reached.
     */
    public void lastPanePrinter() {
        if (page_printer > 0) {
            page_printer--;
            list_printers.getChildren().clear();
            list_printers.add(pane_printers[page_printer], 0, 0);
            btn_printer_next.setVisible(true);
            if (page_printer == 0) {
                btn_printer_previous.setVisible(false);
            } else {
                btn_printer_previous.setVisible(true);
            }

        }

    }

    /**
     * Goes forward one page. It does nothing on the last page, and it hides the next button once
     * the last page is reached.
     */
    public void nextPagePrinter() {
        if (page_printer < (number_page_printer - 1)) {
            page_printer++;
            list_printers.getChildren().clear();
            list_printers.add(pane_printers[page_printer], 0, 0);
            btn_printer_previous.setVisible(true);
            if (page_printer == (number_page_printer - 1)) {

                btn_printer_next.setVisible(false);
            } else {
                btn_printer_next.setVisible(true);
            }

        }

    }
 
     /**
      * Removes a printer and rebuilds the cards. A stored printer is deleted from the database
      * first, and a failure there is only logged, so the printer still leaves the on-screen list.
      */
     private void deletePrinter(PrinterInfo printer){
        if(printer.getId()  != -1){
            try{
                dlSales.deletePrinter(printer.getId());
            }catch(Exception ex){
                LogToFile.log("severe", ex.getMessage(),ex);
            }
        }
        // Removal matches by PrinterInfo.equals, and the view is rebuilt from what remains.
        printers.remove(printer);
        loadPrinters();
        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,"inmprimante supprimé.", 1500, NPosition.CENTER);
    } 
    
     /**
      * Shows a yes/no modal and deletes the printer only when it closes with a positive result.
      * Loading comes before getLoadder().getController(), so the controller exists when its text
      * is set. Errors are only logged.
      */
     public void confirmDelete(PrinterInfo printer) {
        try {
            mActionEventConfirm = new EventHiddenModal() {
                // Holds the user's answer until the modal is hidden; it stays false unless a
                // controller reports otherwise.
                Boolean result = false;

                @Override
                public void onHidden() {
                    // The delete runs only on a positive answer, and the shared modal references
                    // are cleared either way, ready for the next request.
                    if (result) {
                        deletePrinter(printer);
                    }
                    mLazyModalConfirm.destroyEvents();
                    mModalConfirmationController = null;
                    mActionEventConfirm = null;
                   
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    // The controller cached at load time is preferred, and the builder's
                    // controller is used only when the cache has been cleared.
                    if (mModalConfirmationController != null) {
                        result = mModalConfirmationController.getResult();
                    } else if (mBuilder != null && mBuilder.getController() != null) {
                        mModalConfirmationController = (ModalConfirmationController) mBuilder.getController();
                        result = mModalConfirmationController.getResult();
                    }
                    onHidden();
                }
            };
            // The modal is created once with a fixed 400 by 150 size and reused for later delete
            // requests.
            if (mLazyModalConfirm == null) {
                mLazyModalConfirm = new LazyModal(StageStyle.UNDECORATED, sceneParent, "/fxml/components/popup_confirmation.fxml", new Dimension(400, 150));
            }
            mLazyModalConfirm.setEventHiddenModal(mActionEventConfirm);
            mLazyModalConfirm.load();
            // The controller is cached here so the hidden handler can read the result without
            // going back to the builder.
            mModalConfirmationController = (ModalConfirmationController) mLazyModalConfirm.getLoadder().getController();
            mModalConfirmationController.configureText("vous voulez vraiment supprimer cet imprimante ?", "Warning");
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

     
        
    
}
