package com.telvozo.pos.config.controller;
import com.telvozo.basic.BasicException;
import com.telvozo.components.SwitchButton;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.LogToFile;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;

/**
 * Settings pane whose saveProperties copies every control's current state into AppConfig. Boolean
 * settings are always written as the strings "yes" or "no", never as true or false.
 */
public class config_parametreController implements PaneConfiguration {
    @FXML
    ComboBox jListPrinters;
    @FXML
    ComboBox conn_Blancecombo;

    @FXML
    ComboBox conn_Tpecombo;
    @FXML
    ComboBox listColor;
    @FXML
    ComboBox time_out_inactivity;
    @FXML
    ComboBox delayUnit;

    @FXML
    ComboBox modecaisse;
    @FXML
    ComboBox type_caisse;
    @FXML
    ComboBox bipper_type;

    @FXML
    ComboBox sizeProduct;
    @FXML
    ComboBox sizeSupplement;
    @FXML
    TextField prefix_phone;
    @FXML
    TextField textPlusTrad;
    @FXML
    TextField ip_etiquette;
    @FXML
    TextField idcommercant;
    @FXML
    TextField comboport_tpe;
    @FXML
    TextField delaiText;

    @FXML
    TextField descriptionMega;
    @FXML
    TextField textJunior;
    @FXML
    TextField textSenior;
    @FXML
    TextField descriptionJunior;
    @FXML
    TextField descriptionSenior;
    @FXML
    TextField descriptionSize1;
    @FXML
    TextField descriptionSize2;
    @FXML
    TextField descriptionSize3;
    @FXML
    TextField textSize1;
    @FXML
    TextField textSize2;
    @FXML
    TextField textSize3;

    @FXML
    CheckBox check_junior;
    @FXML
    CheckBox check_senior;
    @FXML
    CheckBox check_mega;
    @FXML
    CheckBox checkSize1;
    @FXML
    CheckBox checkSize2;
    @FXML
    CheckBox checkSize3;

    @FXML
    Spinner number_digit_product_price;
    @FXML
    Spinner jSpinnerFitlter;
    @FXML
    Spinner numberPrintZ;
    @FXML
    Spinner number_print_delivery;
    @FXML
    Spinner countRapelTicketHour;
    @FXML
    Spinner spinnerbippernumber;

    /**
     * Each switch is width_sw wide and half as tall. For example, a width_sw of 60 gives a 60 by
     * 30 switch. These fields are created when the instance is built, not injected from FXML.
     */
    private SwitchButton tableobligatoireswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton colonne_numtableswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton bip_obligerswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton plus_tardswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton nbcouvert_obligerswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton plan_table_disableswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton checkInternetswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton hideNameAppswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton shiftOptionswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton distingOptionswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton imageCategoryswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton checkQttswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton GroupeOptionswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton split_printbyuniteswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton hide_sub_categoriesswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton showImageOptionsswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton showImageProductsswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton display_timeswitch = new SwitchButton(width_sw, width_sw * 0.5);

    private SwitchButton checkFondNoirswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton checkTicketCuisineswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton printTotalRecapswitch = new SwitchButton(width_sw, width_sw * 0.5);

    private SwitchButton ingredientExclusAtLabel1switch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton ingredientAtLabelswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton printIngredientKitchenswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton checkRendMonnaieswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton checkAvoirswitch = new SwitchButton(width_sw, width_sw * 0.5);

    private SwitchButton printTicketAttenteswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private SwitchButton ticket_num_orderswitch = new SwitchButton(width_sw, width_sw * 0.5);
    private TextField ip_maitretext = new TextField();

    @Override
    public void saveProperties(AppConfig config) {
        config.setProperty("display.numberOrder", displayNumberOrderswitch.isState() ? "yes" : "no");
        config.setProperty("add.customer.name", customer_nameswitch.isState() ? "yes" : "no");
        config.setProperty("pending.delivery.ordersS", pendingDeliveryOrdersswitch.isState() ? "yes" : "no");
        config.setProperty("valid.without.print", validWithoutPrintswitch.isState() ? "yes" : "no");
        config.setProperty("add.hour.to.number.order", addHourToNumberOrderswitch.isState() ? "yes" : "no");

        config.setProperty("source.order", sourceOrderswitch.isState() ? "yes" : "no");
        config.setProperty("scan.barcode.order", scannbarrecodeswitch.isState() ? "yes" : "no");
        config.setProperty("scan.qr", scannqrcodeswitch.isState() ? "yes" : "no");
        config.setProperty("select.customer", select_customerswitch.isState() ? "yes" : "no");
        config.setProperty("auto.close", auto_closeswitch.isState() ? "yes" : "no");
        config.setProperty("hide.button.updated.tickets", hideUpdatedTicketsswitch.isState() ? "yes" : "no");
        config.setProperty("identifiant.caisse", identifiantCaisseswitch.isState() ? "yes" : "no");
        config.setProperty("write.fondCaisse", writeFondCaisseswitch.isState() ? "yes" : "no");
        config.setProperty("encaisse.rapide", encaiss_rapideswitch.isState() ? "yes" : "no");
        config.setProperty("open.drawer", openDrawerswitch.isState() ? "yes" : "no");
        config.setProperty("payment.separe", encaiss_separerswitch.isState() ? "yes" : "no");
        config.setProperty("master.payment", encaiss_maitreswitch.isState() ? "yes" : "no");
        config.setProperty("show.fondCaisse", fondCaisseswitch.isState() ? "yes" : "no");
        config.setProperty("cb.drawer", cbDrawerswitch.isState() ? "yes" : "no");
        config.setProperty("cache.typeOrder", typecmd_popupbipperswitch.isState() ? "yes" : "no");
        config.setProperty("bloc.bip", bloc_bipperswitch.isState() ? "yes" : "no");
        config.setProperty("mandatory.table", tableobligatoireswitch.isState() ? "yes" : "no");
        config.setProperty("order.table", colonne_numtableswitch.isState() ? "yes" : "no");
        config.setProperty("mandatory.bip", bip_obligerswitch.isState() ? "yes" : "no");
        config.setProperty("commande.plustard", plus_tardswitch.isState() ? "yes" : "no");
        config.setProperty("mandatory.couvert", nbcouvert_obligerswitch.isState() ? "yes" : "no");
        config.setProperty("deactive.plan", plan_table_disableswitch.isState() ? "yes" : "no");
        config.setProperty("check.internet", checkInternetswitch.isState() ? "yes" : "no");
        config.setProperty("hide.name.app", hideNameAppswitch.isState() ? "yes" : "no");
        config.setProperty("mandatory.couvert", nbcouvert_obligerswitch.isState() ? "yes" : "no");
        config.setProperty("shift.option", shiftOptionswitch.isState() ? "yes" : "no");
        config.setProperty("disting.option", distingOptionswitch.isState() ? "yes" : "no");
        config.setProperty("image.category", imageCategoryswitch.isState() ? "yes" : "no");
        config.setProperty("deactive.quantity", checkQttswitch.isState() ? "yes" : "no");
        config.setProperty("option.groupe", GroupeOptionswitch.isState() ? "yes" : "no");
        config.setProperty("separate.option", split_printbyuniteswitch.isState() ? "yes" : "no");
        config.setProperty("hide.sub.categories", hide_sub_categoriesswitch.isState() ? "yes" : "no");
        config.setProperty("show.image.option", showImageOptionsswitch.isState() ? "yes" : "no");
        config.setProperty("show.image.product", showImageProductsswitch.isState() ? "yes" : "no");
        config.setProperty("display.time", display_timeswitch.isState() ? "yes" : "no");

        // Size availability comes from plain CheckBoxes read with isSelected(), unlike the
        // SwitchButtons elsewhere, which are read with isState().
        config.setProperty("product.junior.enabled", check_junior.isSelected() ? "yes" : "no");
        config.setProperty("product.senior.enabled", check_senior.isSelected() ? "yes" : "no");
        config.setProperty("product.mega.enabled", check_mega.isSelected() ? "yes" : "no");
        config.setProperty("product.size1.enabled", checkSize1.isSelected() ? "yes" : "no");
        config.setProperty("product.size2.enabled", checkSize2.isSelected() ? "yes" : "no");
        config.setProperty("product.size3.enabled", checkSize3.isSelected() ? "yes" : "no");

        config.setProperty("payment.cash", espese_modeswitch.isState() ? "yes" : "no");
        config.setProperty("payment.ticketResto", tr_modeswitch.isState() ? "yes" : "no");
        config.setProperty("payment.cb", cb_modeswitch.isState() ? "yes" : "no");
        config.setProperty("payment.free", avoir_modeswitch.isState() ? "yes" : "no");
        config.setProperty("payment.cheque", cheque_modeswitch.isState() ? "yes" : "no");
        config.setProperty("payment.cashDro", cashDro_modeswitch.isState() ? "yes" : "no");
        config.setProperty("payment.debit", debit_modeswitch.isState() ? "yes" : "no");
        config.setProperty("payment.twint", twint_modeswitch.isState() ? "yes" : "no");
        // comboValue turns the selected item into the stored text. The same helper is used for
        // every combo whose value is saved directly.
        config.setProperty("mode.display", comboValue(modecaisse.getValue()));

        config.setProperty("ip.label", ip_etiquette.getText());

        // The size descriptions are stored under numbered keys 1 to 6 in this order: junior,
        // senior, mega, then size 1 to 3. Readers of "product.sizeN.description" depend on this
        // mapping.
        config.setProperty("product.size1.description", descriptionJunior.getText());
        config.setProperty("product.size2.description", descriptionSenior.getText());
        config.setProperty("product.size3.description", descriptionMega.getText());
        config.setProperty("product.size4.description", descriptionSize1.getText());
        config.setProperty("product.size5.description", descriptionSize2.getText());
        config.setProperty("product.size6.description", descriptionSize3.getText());

        config.setProperty("product.size.junior", textJunior.getText());
        config.setProperty("product.size.senior", textSenior.getText());
        // This key takes the mega checkbox's label text, whereas the junior and senior keys take
        // text field contents.
        config.setProperty("product.size.mega", check_mega.getText());

        // Size fields 1 to 3 in the form map to config keys size4 to size6, after the junior,
        // senior and mega slots.
        config.setProperty("product.size4", textSize1.getText());
        config.setProperty("product.size5", textSize2.getText());
        config.setProperty("product.size6", textSize3.getText());

        config.setProperty("text.later", textPlusTrad.getText());
        config.setProperty("model.caisse", comboValue(type_caisse.getValue()));

        // When the automatic bipper is off, the port is cleared to "" and the prefix reset to "0",
        // so no stale values stay in the config. When it is on, bipper_type must hold a selection,
        // because getValue().toString() throws on a null value.
        if (bipperautoswitch.isState()) {
            config.setProperty("STR_BIPPER_AUTO", "yes");
            config.setProperty("STR_BIPPER_AUTO_PORT", bipper_type.getValue().toString());
            config.setProperty("STR_BIPPER_AUTO_PREFIX", String.valueOf(spinnerbippernumber.getValue()));
        } else {
            config.setProperty("STR_BIPPER_AUTO", "no");
            config.setProperty("STR_BIPPER_AUTO_PORT", "");
            config.setProperty("STR_BIPPER_AUTO_PREFIX", "0");
        }

        // Only the exact combo text "Noir" stores "black". Any other choice, including a null
        // mapped by comboValue, stores "white".
        String colo_option = comboValue(listColor.getValue());
        if (colo_option.equals("Noir")) {
            config.setProperty("color.options", "black");
        } else {
            config.setProperty("color.options", "white");
        }

        config.setProperty("size.product", comboValue(sizeProduct.getValue()));
        config.setProperty("size.supplement", comboValue(sizeSupplement.getValue()));

        // The kitchen summary printer is stored through dlSales rather than AppConfig. A
        // BasicException there is only logged, and the remaining settings are still written.
        // jListPrinters must hold a selection, or getId() fails on null before the catch is
        // reached.
        selectedPrinter = (PrinterInfo) jListPrinters.getValue();
        try {
            dlSales.setPrinterSummaryKitchen(selectedPrinter.getId());
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        config.setProperty("prefix.phone", prefix_phone.getText());
        
        // Spinner values are stored with toString(), so the stored form is the spinner value's own
        // text rendering.
        config.setProperty("number.digit.product.price", number_digit_product_price.getValue().toString());
     
        config.setProperty("filter.number", jSpinnerFitlter.getValue().toString());

        config.setProperty("timeout.inactivity", comboValue(time_out_inactivity.getValue()));

        // ip_maitretext is created in code rather than injected from FXML, so it holds whatever
        // text was set on it in code.
        config.setProperty("ip.master", ip_maitretext.getText());
        config.setProperty("number.print.delivery", number_print_delivery.getValue().toString());
        // String.valueOf writes "null" for a null value instead of throwing. The toString() calls
        // on the neighbouring spinners would throw instead.
        config.setProperty("number.print.z", String.valueOf(numberPrintZ.getValue()));
        config.setProperty("print.fondNoir", checkFondNoirswitch.isState() ? "yes" : "no");
        config.setProperty("print.ticketCuisine", checkTicketCuisineswitch.isState() ? "yes" : "no");
        config.setProperty("total.recap", printTotalRecapswitch.isState() ? "yes" : "no");
        config.setProperty("label.printIngredientExclus", ingredientExclusAtLabel1switch.isState() ? "yes" : "no");
        config.setProperty("label.printIngredient", ingredientAtLabelswitch.isState() ? "yes" : "no");
        config.setProperty("label.printnote", noteAtLabelswitch.isState() ? "yes" : "no");
        config.setProperty("print.ingredient.kitchen", printIngredientKitchenswitch.isState() ? "yes" : "no");
        config.setProperty("ticket.rendMonnaie", checkRendMonnaieswitch.isState() ? "yes" : "no");
        config.setProperty("pending.ticket", printTicketAttenteswitch.isState()? "yes" : "no");
        config.setProperty("print.num.order", ticket_num_orderswitch.isState()? "yes" : "no");
        config.setProperty("print.ticket.z.gloabl", printZGlobalswitch.isState()? "yes" : "no");
        config.setProperty("print.recapitulatif.delivery", printRecapDeliveryswitch.isState()? "yes" : "no");
        config.setProperty("label.autocutter", checkAutoCutterswitch.isState()? "yes" : "no");
        config.setProperty("display.nameServeur", displayNameServeurswitch.isState()? "yes" : "no");
        config.setProperty("add.delivery.date", addDeliveryDateswitch.isState()? "yes" : "no");
        config.setProperty("tracking.deleted.lines.order", trackingDeletedLinesswitch.isState()? "yes" : "no");
        config.setProperty("separate.option", separateOptionswitch.isState()? "yes" : "no");
        config.setProperty("show.gOption.ticket.kitchen", showGOptionInKitchenswitch.isState()? "yes" : "no");
        // The delay unit and delay text are written only while the credit-note switch is on. When
        // it is off, only "print.avoir" is set to "no" and the earlier delay values stay in the
        // config.
        if (checkAvoirswitch.isState()) {
            config.setProperty("print.avoir.unit", delayUnit.getValue().toString());
            config.setProperty("print.avoir.delai", delaiText.getText());
            config.setProperty("print.avoir", "yes");
        } else {
            config.setProperty("print.avoir", "no");
        }
        // When the scale link is off, the port is cleared to "". When it is on, conn_Blancecombo
        // needs a selected value for toString().
        if (conn_balancetocaisseswitch.isState()) {
            config.setProperty("units.balance", "yes");
            config.setProperty("units.balance.port", conn_Blancecombo.getValue().toString());
        } else {
            config.setProperty("units.balance", "no");
            config.setProperty("units.balance.port", "");
        }
        // When the hourly limit is off, the count is stored as an empty string rather than a
        // number. When it is on, the spinner value is appended to "" to turn it into text.
        if (checkRapelTicketswitch.isState()) {
            config.setProperty("STR_TICKET_CALLBACK_LIMITED", "yes");
            config.setProperty("STR_TICKET_CALLBACK_COUNT", countRapelTicketHour.getValue() + "");
        } else {
            config.setProperty("STR_TICKET_CALLBACK_LIMITED", "no");
            config.setProperty("STR_TICKET_CALLBACK_COUNT", "");
        }
        // This block writes "payment.cb" again from the same switch as the earlier write, so both
        // writes agree. The terminal settings are touched only while card payment is on. With card
        // payment off, the earlier terminal port, protocol and merchant id remain unchanged.
        if (cb_modeswitch.isState()) {
            config.setProperty("payment.cb", "yes");

            // With the terminal link off, only the flag and the port are reset. The protocol and
            // merchant id keep their previous values.
            if (conn_TPEtocaisseswitch.isState()) {
                config.setProperty("payment.cb.tpe", "yes");
                config.setProperty("payment.cb.tpe.port", comboport_tpe.getText());
                config.setProperty("payment.cb.tpe.protocol", conn_Tpecombo.getValue().toString());
                config.setProperty("payment.cb.tpe.idMerchant", idcommercant.getText());

            } else {
                config.setProperty("payment.cb.tpe", "no");
                config.setProperty("payment.cb.tpe.port", "");
            }
        } else {
            config.setProperty("payment.cb", "no");
        }

        // The pane is marked clean only after every property has been written. If an unchecked
        // exception is thrown earlier, for example from a null combo value, the pane stays dirty.
        dirty.setDirty(false);
    }

    // Toggles the mandatory-table switch on click.
    private EventHandler ableobligatoireEvent = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (tableobligatoireswitch.isState()) {
                tableobligatoireswitch.setOff();
            } else {
                tableobligatoireswitch.setOn();
            }
        }
    };
    // Toggles the table-number column switch on click.
    private EventHandler affichenumcolonne = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (colonne_numtableswitch.isState()) {
                colonne_numtableswitch.setOff();
            } else {
                colonne_numtableswitch.setOn();
            }
        }
    };
    
}
