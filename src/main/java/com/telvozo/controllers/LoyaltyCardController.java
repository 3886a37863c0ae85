/*
 * Identifies a customer for a sale by loyalty card barcode, or attaches the scanned barcode as a
 * new card to a customer found by phone number. Each init overload stores the stage and runs
 * intializer, which shows the scan pane and makes Enter in the barcode field run
 * checkCodeLoyaltyCard. A known card loads its customer and closes the stage. An unknown card
 * swaps in the phone pane, whose keypad and valid button create the card. The caller reads
 * getCustomer after the stage closes.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.procaisse.dao.entities.CustomerInfo;
import fr.brivevio.procaisse.dao.entities.LoyaltyCardInfo;
import fr.brivevio.procaisse.services.CustomerService;
import fr.brivevio.procaisse.services.LoyaltyCardService;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class LoyaltyCardController implements RootController {

    @FXML
    GridPane pane_main;

    @FXML
    GridPane pane_scan;

    @FXML
    GridPane pane_add_customer;

    @FXML
    Label phone_customer;

    @FXML
    TextField text_loyalty_card;

    @FXML
    Button button;

    @FXML
    Label label_scan_card;

    @FXML
    Label label_phone_customer;

    private LoyaltyCardService mLoyaltyCardService = LoyaltyCardService.getInstance();
    private CustomerService mCustomerService = CustomerService.getInstance();
    /**
     * True while the scan pane is shown; valid only looks up or creates a customer when this is
     * false.
     */
    private boolean pane_scan_displayed;
    /**
     * Result of the dialog, set by a card hit or by saveWithLoyaltyCard and cleared when creation
     * is refused.
     */
    private CustomerInfo customer;
    private Stage stage;

    public LoyaltyCardController() {
        mCustomerService = CustomerService.getInstance();
        pane_scan_displayed = true;
    }
    
    /**
     * Needs the FXML fields injected and the stage set first, because the Enter handler can end in
     * closeStage.
     */
    public void intializer() {
        loadPaneScanCard();
        text_loyalty_card.getProperties().put("vkType", 4);

        text_loyalty_card.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if(event.getCode() == KeyCode.ENTER) {
                    checkCodeLoyaltyCard();
                }
            }
        });
        
        button.setText(AppLocal.getIntString("Button.valid"));
        label_scan_card.setText(AppLocal.getIntString("Text.scan.loyalty.card"));
        label_phone_customer.setText(AppLocal.getIntString("Text.phone.customer"));
    }

    /**
     * Caps the entry at 10 digits, which is the length valid requires; with 9 digits typed,
     * pressing 8 gives 10 and later presses are ignored.
     */
    private void selectNum(int number) {
        if(phone_customer.getText().length() < 10) {
            phone_customer.setText(phone_customer.getText() + number);
        }
    }

    public void select0() {
        selectNum(0);
    }

    public void select1() {
        selectNum(1);
    }

    public void select2() {
        selectNum(2);
    }

    public void select3() {
        selectNum(3);
    }

    public void select4() {
        selectNum(4);
    }

    public void select5() {
        selectNum(5);
    }

    public void select6() {
        selectNum(6);
    }

    public void select7() {
        selectNum(7);
    }

    public void select8() {
        selectNum(8);
    }

    public void select9() {
        selectNum(9);
    }

    /**
     * Removes the last digit; on an empty label it does nothing.
     */
    public void selectBack() {
        if (phone_customer.getText().length() >= 1) {
            phone_customer.setText(phone_customer.getText().substring(0, phone_customer.getText().length() - 1));
        }
    }

    /**
     * The card's customer gets its full card list reloaded by customer id before closing, so the
     * caller sees every card and not only the scanned one.
     */
    private void checkCodeLoyaltyCard() {
        LoyaltyCardInfo loyaltyCard = mLoyaltyCardService.getLoyaltyCardByBarCode(text_loyalty_card.getText());
        if(loyaltyCard != null) {
            customer = loyaltyCard.getCustomer();
            // Collection des cartes de fidelités.
            customer.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(customer.getId()));
            closeStage();
        } else {
            loadPaneLoyaltyCard();
        }
    }

    /**
     * Only the visible pane changes; text_loyalty_card keeps the scanned barcode, which valid
     * later uses to build the new card.
     */
    private void loadPaneLoyaltyCard() {
        pane_main.getChildren().clear();
        pane_main.add(pane_add_customer, 0, 0);
        pane_scan_displayed = false;

        button.setText(AppLocal.getIntString("Button.valid"));
    }

    /**
     * On the scan pane this skips all lookups and closes with whatever customer is already set. A
     * BasicException from the services is logged and leaves valid true.
     */
    public void valid() {
        boolean valid = true;
        try {
            if(!pane_scan_displayed) {
                if(phone_customer.getText().length() == 10) {
                    // A customer found by phone who already holds at least one card is refused; a
                    // null customer or an empty card list falls through to creation.
                    customer = mCustomerService.getCustomerWithCards(phone_customer.getText());
                    if(customer != null && customer.getLoyaltyCardCollection() != null && !customer.getLoyaltyCardCollection().isEmpty()) {
                        new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Ce client a déjà une carte de fidélité.", 1500, NPosition.BOTTOM_RIGHT);
                        valid = false;
                    } else {
                        // The new card takes the barcode still held in the scan field, and the
                        // service returns the customer the card was saved with.
                        LoyaltyCardInfo mLoyaltyCardInfo = new LoyaltyCardInfo(text_loyalty_card.getText());
                        customer = mCustomerService.saveWithLoyaltyCard(phone_customer.getText(), mLoyaltyCardInfo);
                    }
                } else {
                    new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 1500, NPosition.BOTTOM_RIGHT);
                }
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        } 

        if(valid) {
            closeStage();
        } else {
            // After a refusal the dialog returns to an empty, focused scan field with no customer,
            // ready for another card.
            customer = null;
            loadPaneScanCard();
            text_loyalty_card.setText("");
            text_loyalty_card.requestFocus();
        }
        
    }

    public CustomerInfo getCustomer() {
        return customer;
    }

    private void closeStage() {
        stage.close();
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        intializer();
    }

    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        intializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        intializer();
    }

    /**
     * Resets the flag first so a following valid takes the scan-pane branch; the button reads
     * "next" here and "valid" on the phone pane.
     */
    private void loadPaneScanCard() {
        pane_scan_displayed = true;

        pane_main.getChildren().clear();
        pane_main.add(pane_scan, 0, 0);
        button.setText(AppLocal.getIntString("Label.next"));

    }

}
