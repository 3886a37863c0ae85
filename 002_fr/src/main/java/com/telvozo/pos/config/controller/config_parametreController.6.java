package com.telvozo.pos.config.controller;
import com.telvozo.components.SwitchButton;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * Pane of on/off settings. Each setting is a SwitchButton paired with a mouse handler that flips
 * it. The handlers only change the switch's visual state; nothing here reads or saves the values.
 */
public class config_parametreController implements PaneConfiguration {

    /**
     * This field has no initializer, unlike every other switch here. It must be assigned before
     * print_etiquette_take_awayEvent fires, because that handler calls isState() on it.
     */
    private SwitchButton print_etiquette_take_awayswitch;

    /**
     * Every switch is built at half as tall as it is wide; with width_sw at 60 the switch is 60 by
     * 30. width_sw is not declared in this class, so it comes from PaneConfiguration or elsewhere.
     */
    private SwitchButton bloc_bipperswitch = new SwitchButton(width_sw, width_sw * .5);
    /**
     * The handlers are declared with the raw EventHandler type but built as
     * EventHandler<MouseEvent>. They ignore the event itself, so any mouse event they are attached
     * to toggles the switch, whether a press, a release or a click.
     */
    private EventHandler blocbipperticketEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            // isState() true means on, so a click moves on to off and off to on. Two events on the
            // same click, for example press and release, would cancel each other out.
            if (bloc_bipperswitch.isState()) {               
               bloc_bipperswitch.setOff();
            } else {            
                bloc_bipperswitch.setOn();
            }
        }

};
   /**
    * Same toggle pattern as above. Each handler names its switch field directly, so renaming a
    * field means renaming it in both places.
    */
   private SwitchButton bip_obligerswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler bigobligerEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (bip_obligerswitch.isState()) {               
               bip_obligerswitch.setOff();
            } else {            
                bip_obligerswitch.setOn();
            }
        }

    };
   private SwitchButton typecmd_popupbipperswitch = new SwitchButton(width_sw, width_sw * .5);
    /**
     * The handler name differs from its switch name, typecmd_popupbipperswitch. Search by the
     * switch field, not by the handler name, when tracing this setting.
     */
    private EventHandler hidtypecmdpopupbibper = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (typecmd_popupbipperswitch.isState()) {               
               typecmd_popupbipperswitch.setOff();
            } else {            
                typecmd_popupbipperswitch.setOn();
            }
        }

    };
   private SwitchButton bipperautoswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler autobipperEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (bipperautoswitch.isState()) {               
               bipperautoswitch.setOff();
            } else {            
                bipperautoswitch.setOn();
            }
        }

    };
/**
 * The payment-mode switches start here: espese, cb, tr, avoir, cheque, cashDro and debit. Each one
 * toggles only its own switch.
 */
private SwitchButton espese_modeswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler payespeceEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (espese_modeswitch.isState()) {               
               espese_modeswitch.setOff();
            } else {            
                espese_modeswitch.setOn();
            }
        }

    };
private SwitchButton cb_modeswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler paycbEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (cb_modeswitch.isState()) {               
               cb_modeswitch.setOff();
            } else {            
                cb_modeswitch.setOn();
            }
        }

    };
 
    /**
     * tr_modeswitch is flipped by two handlers, paytrEvent and paytwintEvent. If both are attached
     * to events that fire together, the state flips twice and ends where it began.
     */
    private SwitchButton tr_modeswitch = new SwitchButton(width_sw, width_sw * .5);      
    private EventHandler paytrEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (tr_modeswitch.isState()) {               
               tr_modeswitch.setOff();
            } else {            
                tr_modeswitch.setOn();
            }
        }

    };
private SwitchButton avoir_modeswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler payavoirEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (avoir_modeswitch.isState()) {               
               avoir_modeswitch.setOff();
            } else {            
                avoir_modeswitch.setOn();
            }
        }

    };
private SwitchButton cheque_modeswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler payChequeEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (cheque_modeswitch.isState()) {               
               cheque_modeswitch.setOff();
            } else {            
                cheque_modeswitch.setOn();
            }
        }

    };
/**
 * The anonymous handlers read the switch field when the event fires, not when they are created. So
 * a handler can be declared before or after its switch without changing behaviour, as long as the
 * field is set by then.
 */
private SwitchButton cashDro_modeswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler paycashdroEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (cashDro_modeswitch.isState()) {               
               cashDro_modeswitch.setOff();
            } else {            
                cashDro_modeswitch.setOn();
            }
        }

    };
 
        private EventHandler paytwintEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (tr_modeswitch.isState()) {               
               tr_modeswitch.setOff();
            } else {            
                tr_modeswitch.setOn();
            }
        }

    };

/**
 * debit_modeswitch is declared after paytwintEvent, but field order does not matter here. Each
 * initializer only reads width_sw, and each handler reads its field later, at event time.
 */
private SwitchButton debit_modeswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler paydebitEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (debit_modeswitch.isState()) {               
               debit_modeswitch.setOff();
            } else {            
                debit_modeswitch.setOn();
            }
        }

    };
/**
 * The encaiss switches (rapide, separer, maitre) are toggled independently. Nothing in this class
 * enforces that at most one is on.
 */
private SwitchButton encaiss_rapideswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler encaisserapideEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (encaiss_rapideswitch.isState()) {               
               encaiss_rapideswitch.setOff();
            } else {            
                encaiss_rapideswitch.setOn();
            }
        }

    };
private SwitchButton encaiss_separerswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler encaisseseparerEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (encaiss_separerswitch.isState()) {               
               encaiss_separerswitch.setOff();
            } else {            
                encaiss_separerswitch.setOn();
            }
        }

    };

    
private SwitchButton encaiss_maitreswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler encaissemaitreEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (encaiss_maitreswitch.isState()) {               
               encaiss_maitreswitch.setOff();
            } else {            
                encaiss_maitreswitch.setOn();
            }
        }

    };
 
    /**
     * From here on, the display and printing options follow the same pattern. One switch with one
     * handler per option, and no interaction between options.
     */
    private SwitchButton checkFondNoirswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler checkFondNoirswitchEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (checkFondNoirswitch.isState()) {               
               checkFondNoirswitch.setOff();
            } else {            
                checkFondNoirswitch.setOn();
            }
        }

    };

   private SwitchButton checkTicketCuisineswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler checkTicketCuisineEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (checkTicketCuisineswitch.isState()) {               
               checkTicketCuisineswitch.setOff();
            } else {            
                checkTicketCuisineswitch.setOn();
            }
        }

    };
    private SwitchButton printTotalRecapswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler printTotalRecapEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (printTotalRecapswitch.isState()) {               
               printTotalRecapswitch.setOff();
            } else {            
                printTotalRecapswitch.setOn();
            }
        }

    };

   private SwitchButton ingredientExclusAtLabel1switch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler ingredientExclusAtLabel1Event = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (ingredientExclusAtLabel1switch.isState()) {               
               ingredientExclusAtLabel1switch.setOff();
            } else {            
                ingredientExclusAtLabel1switch.setOn();
            }
        }

    };
  private SwitchButton ingredientAtLabelswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler ingredientAtLabelEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (ingredientAtLabelswitch.isState()) {               
               ingredientAtLabelswitch.setOff();
            } else {            
                ingredientAtLabelswitch.setOn();
            }
        }

    };
 private SwitchButton noteAtLabelswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler noteAtLabelEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (noteAtLabelswitch.isState()) {               
               noteAtLabelswitch.setOff();
            } else {            
                noteAtLabelswitch.setOn();
            }
        }

    };
 private SwitchButton printIngredientKitchenswitch = new SwitchButton(width_sw, width_sw * .5);
 private EventHandler printIngredientKitchenEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (printIngredientKitchenswitch.isState()) {               
               printIngredientKitchenswitch.setOff();
            } else {            
                printIngredientKitchenswitch.setOn();
            }
        }

    };

    /**
     * The barcode and QR code scan switches are independent of each other. Both can be on, or both
     * off.
     */
    private SwitchButton scannbarrecodeswitch = new SwitchButton(width_sw, width_sw * .5);
 private EventHandler scannbarrecodeEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (scannbarrecodeswitch.isState()) {               
               scannbarrecodeswitch.setOff();
            } else {            
                scannbarrecodeswitch.setOn();
            }
        }

    };
    private SwitchButton scannqrcodeswitch = new SwitchButton(width_sw, width_sw * .5);
 private EventHandler scannqrcodeEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (scannqrcodeswitch.isState()) {               
               scannqrcodeswitch.setOff();
            } else {            
                scannqrcodeswitch.setOn();
            }
        }

    };
  private SwitchButton checkRendMonnaieswitch = new SwitchButton(width_sw, width_sw * .5);
 private EventHandler checkRendMonnaieEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (checkRendMonnaieswitch.isState()) {               
               checkRendMonnaieswitch.setOff();
            } else {            
                checkRendMonnaieswitch.setOn();
            }
        }

    };
    private SwitchButton checkAvoirswitch = new SwitchButton(width_sw, width_sw * .5);
 private EventHandler checkAvoirEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (checkAvoirswitch.isState()) {               
               checkAvoirswitch.setOff();
            } else {            
                checkAvoirswitch.setOn();
            }
        }

    };
   private SwitchButton printTicketAttenteswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler printTicketAttenteEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (printTicketAttenteswitch.isState()) {               
               printTicketAttenteswitch.setOff();
            } else {            
                printTicketAttenteswitch.setOn();
            }
        }

    };
     /**
      * This handler is the one that depends on print_etiquette_take_awayswitch having been
      * assigned beforehand. Until that happens, calling isState() fails with a
      * NullPointerException.
      */
     private EventHandler print_etiquette_take_awayEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (print_etiquette_take_awayswitch.isState()) {               
               print_etiquette_take_awayswitch.setOff();
            } else {            
                print_etiquette_take_awayswitch.setOn();
            }
        }

    };
      /**
       * This returns to the usual pattern of the switch built inline next to its handler.
       */
      private SwitchButton printZGlobalswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler printZGlobalEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (printZGlobalswitch.isState()) {               
               printZGlobalswitch.setOff();
            } else {            
                printZGlobalswitch.setOn();
            }
        }

    };
    private SwitchButton printRecapDeliveryswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler printRecapDeliveryEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (printRecapDeliveryswitch.isState()) {               
               printRecapDeliveryswitch.setOff();
            } else {            
                printRecapDeliveryswitch.setOn();
            }
        }

    };
   private SwitchButton plus_tardswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler plus_tardEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (plus_tardswitch.isState()) {               
               plus_tardswitch.setOff();
            } else {            
                plus_tardswitch.setOn();
            }
        }

    };
   private SwitchButton nbcouvert_obligerswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler nbcouvert_obligerEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (nbcouvert_obligerswitch.isState()) {               
               nbcouvert_obligerswitch.setOff();
            } else {            
                nbcouvert_obligerswitch.setOn();
            }
        }

    };
  private SwitchButton plan_table_disableswitch = new SwitchButton(width_sw, width_sw * .5);
    private EventHandler plan_table_disableEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (plan_table_disableswitch.isState()) {               
               plan_table_disableswitch.setOff();
            } else {            
                plan_table_disableswitch.setOn();
            }
        }

    };
      /**
       * The connection switches for balance and TPE only hold an on/off flag in this class. No
       * connection is opened or closed here when they are toggled.
       */
      private SwitchButton conn_balancetocaisseswitch = new SwitchButton(width_sw, width_sw * .5);
      private EventHandler conn_balancetocaisseEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (conn_balancetocaisseswitch.isState()) {               
               conn_balancetocaisseswitch.setOff();
            } else {            
                conn_balancetocaisseswitch.setOn();
            }
        }

    };
      
      
      private SwitchButton conn_TPEtocaisseswitch = new SwitchButton(width_sw, width_sw * .5);
      private EventHandler conn_TPEtocaisseEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (conn_TPEtocaisseswitch.isState()) {               
               conn_TPEtocaisseswitch.setOff();
            } else {            
                conn_TPEtocaisseswitch.setOn();
            }
        }

    };
      
      
  /**
   * shiftOptionswitch and distingOptionswitch are independent. Turning one on does not change the
   * other.
   */
  private SwitchButton shiftOptionswitch = new SwitchButton(width_sw, width_sw * .5);
      private EventHandler shiftOptionEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (shiftOptionswitch.isState()) {               
               shiftOptionswitch.setOff();
            } else {            
                shiftOptionswitch.setOn();
            }
        }

    };
      
  private SwitchButton distingOptionswitch = new SwitchButton(width_sw, width_sw * .5);
      private EventHandler distingOptionEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (distingOptionswitch.isState()) {               
               distingOptionswitch.setOff();
            } else {            
                distingOptionswitch.setOn();
            }
        }

    };
      
     
       /**
        * This is the last setting in the pane. A new setting needs a new SwitchButton of the same
        * width_sw by width_sw * .5 size and a handler that toggles that same field.
        */
       private SwitchButton imageCategoryswitch = new SwitchButton(width_sw, width_sw * .5);
      private EventHandler imageCategoryEvent = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent event) {
            if (imageCategoryswitch.isState()) {               
               imageCategoryswitch.setOff();
            } else {            
                imageCategoryswitch.setOn();
            }
        }

    };
      
}
