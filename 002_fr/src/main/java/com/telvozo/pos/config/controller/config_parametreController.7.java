package com.telvozo.pos.config.controller;
import com.telvozo.basic.BasicException;
import com.telvozo.components.SwitchButton;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.LogToFile;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

/**
 * Settings pane controller: the two combos are injected from FXML and each on/off option is a
 * SwitchButton flipped by its own mouse handler.
 */
public class config_parametreController  implements PaneConfiguration{
    
    @FXML
    ComboBox jListPrinters;
    
    @FXML
    ComboBox type_caisse;
    
    /**
     * This switch and the next are not created here, so they must be assigned before their
     * handlers run, or the click throws NullPointerException.
     */
    private SwitchButton plan_tableswitch;
    private SwitchButton factureswitch;
    /**
     * width_sw comes from PaneConfiguration; every switch is twice as wide as it is high, so a
     * width_sw of 60 gives a 60 by 30 switch.
     */
    private SwitchButton checkInternetswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton hideNameAppswitch = new SwitchButton(width_sw,width_sw*0.5);;
    private SwitchButton checkQttswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton GroupeOptionswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton hide_sub_categoriesswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton showImageOptionsswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton showImageProductsswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton display_timeswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton ticket_num_orderswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton showGOptionInKitchenswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton checkRapelTicketswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton checkAutoCutterswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton displayNameServeurswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton addDeliveryDateswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton trackingDeletedLinesswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton separateOptionswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton cbDrawerswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton fondCaisseswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton openDrawerswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton writeFondCaisseswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton identifiantCaisseswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton hideUpdatedTicketsswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton auto_closeswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton select_customerswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton sourceOrderswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton displayNumberOrderswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton addHourToNumberOrderswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton validWithoutPrintswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton pendingDeliveryOrdersswitch = new SwitchButton(width_sw,width_sw*0.5);
    private SwitchButton customer_nameswitch = new SwitchButton(width_sw,width_sw*0.5);
    
    
    private GridPane caissemaitrePane = new GridPane(); 
    
    private Label ip_maitrelabel = new Label("Adresse Ip de Maitre");

    private TextField ip_maitretext = new TextField();
    protected DataLogicSales dlSales;
    private List<PrinterInfo> printers;
    private PrinterInfo selectedPrinter;
    
    
    /**
     * Each handler flips its own switch: on goes off, off goes on. Clicking twice restores the
     * starting state.
     */
    private EventHandler checkQttEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (checkQttswitch.isState()) {
                checkQttswitch.setOff();
            }else{
                checkQttswitch.setOn();
            }
        }
    };

     private EventHandler GroupeOptionEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (GroupeOptionswitch.isState()) {
                GroupeOptionswitch.setOff();
            }else{
                GroupeOptionswitch.setOn();
            }
        }
    };
    
     private EventHandler separateOptionEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (separateOptionswitch.isState()) {
                separateOptionswitch.setOff();
            }else{
                separateOptionswitch.setOn();
            }
        }
    };
    
     private EventHandler cbDrawerEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (cbDrawerswitch.isState()) {
                cbDrawerswitch.setOff();
            }else{
                cbDrawerswitch.setOn();
            }
        }
    };
    
     private EventHandler openDrawerEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (openDrawerswitch.isState()) {
                openDrawerswitch.setOff();
            }else{
                openDrawerswitch.setOn();
            }
        }
    };
    
     private EventHandler fondCaisseEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (fondCaisseswitch.isState()) {
                fondCaisseswitch.setOff();
            }else{
                fondCaisseswitch.setOn();
            }
        }
    };
    
     private EventHandler writeFondCaisseEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (writeFondCaisseswitch.isState()) {
                writeFondCaisseswitch.setOff();
            }else{
                writeFondCaisseswitch.setOn();
            }
        }
    };
    
     private EventHandler identifiantCaisseEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (identifiantCaisseswitch.isState()) {
                identifiantCaisseswitch.setOff();
            }else{
                identifiantCaisseswitch.setOn();
            }
        }
    };
    
      private EventHandler plan_tableEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (plan_tableswitch.isState()) {
                plan_tableswitch.setOff();
            }else{
                plan_tableswitch.setOn();
            }
        }
    };
      
      private EventHandler facturebtnEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (factureswitch.isState()) {
                factureswitch.setOff();
            }else{
                factureswitch.setOn();
            }
        }
    };
    
    private EventHandler select_customerEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (select_customerswitch.isState()) {
                select_customerswitch.setOff();
            }else{
                select_customerswitch.setOn();
            }
        }
    };
    
     private EventHandler hide_sub_categoriEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (hide_sub_categoriesswitch.isState()) {
                hide_sub_categoriesswitch.setOff();
            }else{
                hide_sub_categoriesswitch.setOn();
            }
        }
    };
     
     private EventHandler auto_closeEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (auto_closeswitch.isState()) {
                auto_closeswitch.setOff();
            }else{
                auto_closeswitch.setOn();
            }
        }
    };
     
     private EventHandler showImageProductsEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (showImageProductsswitch.isState()) {
                showImageProductsswitch.setOff();
            }else{
                showImageProductsswitch.setOn();
            }
        }
    };
     
      private EventHandler showImageOptionsEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (showImageOptionsswitch.isState()) {
                showImageOptionsswitch.setOff();
            }else{
                showImageOptionsswitch.setOn();
            }
        }
    };
     
     private EventHandler hideUpdatedTicketsEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (hideUpdatedTicketsswitch.isState()) {
                hideUpdatedTicketsswitch.setOff();
            }else{
                hideUpdatedTicketsswitch.setOn();
            }
        }
    };
     
     private EventHandler showGOptionInKitchenEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (showGOptionInKitchenswitch.isState()) {
                showGOptionInKitchenswitch.setOff();
            }else{
                showGOptionInKitchenswitch.setOn();
            }
        }
    };
     
     private EventHandler ticket_num_orderEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (ticket_num_orderswitch.isState()) {
                ticket_num_orderswitch.setOff();
            }else{
                ticket_num_orderswitch.setOn();
            }
        }
    };
     
     private EventHandler checkRapelTicketEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (checkRapelTicketswitch.isState()) {
                checkRapelTicketswitch.setOff();
            }else{
                checkRapelTicketswitch.setOn();
            }
        }
    };
     
     private EventHandler autoCutterEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (checkAutoCutterswitch.isState()) {
                checkAutoCutterswitch.setOff();
            }else{
                checkAutoCutterswitch.setOn();
            }
        }
    };
     private EventHandler displayNameServeurEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (displayNameServeurswitch.isState()) {
                displayNameServeurswitch.setOff();
            }else{
                displayNameServeurswitch.setOn();
            }
        }
    };
     
     private EventHandler sourceOrderEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (sourceOrderswitch.isState()) {
                sourceOrderswitch.setOff();
            }else{
                sourceOrderswitch.setOn();
            }
        }
    };
     
     private EventHandler displayNumberOrderEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (displayNumberOrderswitch.isState()) {
                displayNumberOrderswitch.setOff();
            }else{
                displayNumberOrderswitch.setOn();
            }
        }
    };

     private EventHandler display_timeEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (display_timeswitch.isState()) {
                display_timeswitch.setOff();
            }else{
                display_timeswitch.setOn();
            }
        }
    };
     
     private EventHandler customer_nameEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (customer_nameswitch.isState()) {
                customer_nameswitch.setOff();
            }else{
                customer_nameswitch.setOn();
            }
        }
    };
      private EventHandler validWithoutPrintEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (validWithoutPrintswitch.isState()) {
                validWithoutPrintswitch.setOff();
            }else{
                validWithoutPrintswitch.setOn();
            }
        }
    };
      
      private EventHandler pendingDeliveryOrdersEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (pendingDeliveryOrdersswitch.isState()) {
                pendingDeliveryOrdersswitch.setOff();
            }else{
                pendingDeliveryOrdersswitch.setOn();
            }
        }
    };
      
     private EventHandler addDeliveryDateEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (addDeliveryDateswitch.isState()) {
                addDeliveryDateswitch.setOff();
            }else{
                addDeliveryDateswitch.setOn();
            }
        }
    };
    
    private EventHandler trackingDeletedLinesEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            
            if (trackingDeletedLinesswitch.isState()) {
                trackingDeletedLinesswitch.setOff();
            }else{
                trackingDeletedLinesswitch.setOn();
            }
        }
    };
      
     private EventHandler checkInternetEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            // The test is inverted compared with the other handlers, but the result is the same
            // flip.
            if (!checkInternetswitch.isState()) {
                    checkInternetswitch.setOn();
            }else{
                    checkInternetswitch.setOff();
            }
        }
    };
     
     private EventHandler addHourToNumberOrderEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (addHourToNumberOrderswitch.isState()) {
                addHourToNumberOrderswitch.setOff();
            }else{
                addHourToNumberOrderswitch.setOn();
            }
        }
    };
     
    private EventHandler hideNameAppEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (hideNameAppswitch.isState()) {
                hideNameAppswitch.setOff();
            }else{
                hideNameAppswitch.setOn();
            }
        }
    };
    
    // A slave register shows a field for the master's IP address
    private EventHandler typeCaisseAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent t) {
            
               // Reads the chosen register type; only the exact value "Esclave" shows the master
               // IP field.
               String modelCaisse = (String) type_caisse.getValue();
               
               if (type_caisse != null && modelCaisse.equals("Esclave"))
               {
                    // The label sits in column 0 and the text field in column 1 of row 0 of
                    // caissemaitrePane.
                    caissemaitrePane.add(ip_maitrelabel, 0, 0);
                    ip_maitrelabel.setPrefHeight(40);
                    ip_maitrelabel.setPrefWidth(200);
                    caissemaitrePane.add(ip_maitretext, 1, 0);
                    ip_maitretext.setPrefHeight(40);
                    ip_maitretext.setPrefWidth(150);
                    // The prompt is only a grey hint shown while the field is empty; it is never
                    // returned as the field's text.
                    ip_maitretext.setPromptText("192.168.1.210");
               }
               else 
                        caissemaitrePane.getChildren().clear();
            
            
        }
    };
    
    /**
     * Turns a combo value into text, giving "" when nothing is selected so callers never get null.
     */
    private String comboValue(Object value) {
        return value == null ? "" : value.toString();
    }
    
    /**
     * Fills jListPrinters with the kitchen printers and selects the summary printer. Items are
     * added to whatever the combo already holds.
     */
    public void loadPrinters(){
              
        
        try {
            printers = dlSales.getPrintersSummaryKitchen();
            
            printers.forEach(printer -> {
                jListPrinters.getItems().add(printer);
            });

            // First selects the printer the data layer reports as the summary one. The loop below
            // can replace this choice.
            selectedPrinter = dlSales.getPrinterSummaryKitchen();
            jListPrinters.setValue(selectedPrinter);

            // forEachOrdered keeps list order, so when several printers are flagged
            // summary_kitchen the last flagged one ends up selected. If none is flagged, the value
            // set just above stays.
            printers.stream().filter((printer) -> (printer.isSummary_kitchen())).forEachOrdered((printer) -> {
                jListPrinters.setValue(printer);
            });
            

        } catch (BasicException ex) {
           // A failed query is only logged. The combo keeps any items added before the failure,
           // and the selection is left unchanged.
           LogToFile.log("severe", ex.getMessage(), ex);
        }

        
    }

    
    /**
     * Counts the combo's items one by one; the result equals getItems().size(), and an empty combo
     * gives 0.
     */
    public int getItemCount(ComboBox combo) 
    {
         int count = 0;

         for(Object value : combo.getItems())
         {
              count++;
         }
         
         return count;
    }
}
