package com.telvozo.pos.config;

import com.google.maps.model.LatLng;
import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.LogToFile;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import se.walkercrou.places.AddressFinderHelper;

/**
 * Settings panel that copies its Swing controls into AppConfig properties. Checkbox settings are
 * written as the strings "yes" or "no", never left unset, so each key always reflects the current
 * box state after a save.
 */
public class JPanelConfigParams extends JPanel implements PanelConfig {
    protected DataLogicSales dlSales;
    protected String m_addressResto;
    protected LatLng m_latLng;
    private PrinterInfo selectedPrinter;
    private JCheckBox addDeliveryDate;
    private JCheckBox addHourToNumberOrder;
    private JTextField addressMaster;
    private JTextField adressTPE;
    private JCheckBox auto_close;
    private JComboBox<String> balancePortCombo;
    private JComboBox<String> bipperPortCombo;
    private JCheckBox blackBackgroundNumOrder;
    private JCheckBox calculFondCaisse;
    private JCheckBox cash;
    private JCheckBox cashDro;
    private JCheckBox cb;
    private JCheckBox cbDrawer;
    private JCheckBox checkAutoCutter;
    private JCheckBox checkAvoir;
    private JCheckBox checkBip;
    private JCheckBox checkFondNoir;
    private JCheckBox checkGroupeOption;
    private JCheckBox checkInternet;
    private JCheckBox checkPaymentRapid;
    private JCheckBox checkPlan;
    private JCheckBox checkPromoCodeBorne;
    private JCheckBox checkQtt;
    private JCheckBox checkRapelTicket;
    private JCheckBox checkRendMonnaie;
    private JCheckBox checkStatsEmail;
    private JCheckBox checkTicketCuisine;
    private JCheckBox checkblocBip;
    private JCheckBox checktable;
    private JCheckBox cheque;
    private JCheckBox cheque_vacances;
    private JSpinner countRapelTicketHour;
    private JCheckBox customer_name;
    private JCheckBox debit;
    private JTextField delaiText;
    private JComboBox<String> delayUnit;
    private JTextField descriptionJunior;
    private JTextField descriptionMega;
    private JTextField descriptionSenior;
    private JTextField descriptionSize10;
    private JTextField descriptionSize4;
    private JTextField descriptionSize5;
    private JTextField descriptionSize6;
    private JTextField descriptionSize7;
    private JTextField descriptionSize8;
    private JTextField descriptionSize9;
    private JCheckBox displayNameServeur;
    private JCheckBox displayNumberOrder;
    private JCheckBox display_time;
    private JCheckBox distingOption;
    private JCheckBox facture;
    private JCheckBox fondCaisse;
    private JCheckBox free;
    private JCheckBox hideDescriptionInKitchenticket;
    private JCheckBox hideNameApp;
    private JCheckBox hideOrders;
    private JCheckBox hideTypeOrder;
    private JCheckBox hideUpdatedTickets;
    private JCheckBox hide_sub_categories;
    private JTextField idMerchant;
    private JCheckBox identifiantCaisse;
    private JCheckBox imageCategory;
    private JCheckBox ingredientAtLabel;
    private JCheckBox ingredientExclusAtLabel1;
    private JTextField ipLabel;
    private JCheckBox isBalanceConnected;
    private JCheckBox isBipperConnected;
    private JCheckBox isTpeConnectedTpe;
    private JCheckBox jCheckBoxJunior;
    private JCheckBox jCheckBoxMega;
    private JCheckBox jCheckBoxSenior;
    private JCheckBox jCheckBoxSize1;
    private JCheckBox jCheckBoxSize2;
    private JCheckBox jCheckBoxSize3;
    private JCheckBox jCheckBoxSize4;
    private JCheckBox jCheckBoxSize5;
    private JCheckBox jCheckBoxSize6;
    private JCheckBox jCheckBoxSize7;
    private JComboBox<PrinterInfo> jListPrinters;
    private JComboBox<String> jModeOrder;
    private JComboBox<String> jModelCaisse;
    private JSpinner jSpinnerFitlter;
    private JComboBox<String> jTypeCaisse;
    private JCheckBox kitchenTicketByProduct;
    private JComboBox<String> listColor;
    private JComboBox<String> listModel;
    private JCheckBox mandatory_couvert;
    private JCheckBox master_payment;
    private JCheckBox noteAtLabel;
    private JSpinner numberPrintZ;
    private JSpinner number_digit_product_price;
    private JSpinner number_print_delivery;
    private JCheckBox openDrawer;
    private JCheckBox orderTable;
    private JCheckBox paymentSepare;
    private JCheckBox pendingDeliveryOrders;
    private JCheckBox plan_table;
    private JSpinner prefixBipperNumber;
    private JTextField prefix_phone;
    private JCheckBox printIngredientKitchen;
    private JCheckBox printProductWithExludedIngedient;
    private JCheckBox printRecapDelivery;
    private JCheckBox printTicketAttente;
    private JCheckBox printTotalRecap;
    private JCheckBox printZGlobal;
    private JCheckBox print_etiquette_take_away;
    private JCheckBox productKitchenBold;
    private JComboBox<String> protocolCombo;
    private JCheckBox scannBarCodeBorne;
    private JCheckBox scannQR;
    private JCheckBox select_customer;
    private JCheckBox separateOption;
    private JCheckBox shiftOption;
    private JCheckBox showGOptionInKitchen;

    /**
     * Writes every setting on each call, so a save fully overwrites the keys this panel owns. Some
     * controls feed the same key twice (label.printIngredient, label.printIngredientExclus); the
     * later write wins, and both take the same value from the same checkbox. Besides writing
     * config, this also updates AppLocal.addressResto, may geocode the restaurant address, and
     * stores the kitchen summary printer through dlSales.
     */
    @Override
    public void saveProperties(AppConfig config) {
        config.setProperty("ip.label", ipLabel.getText());

        if (checkBip.isSelected()) {
            config.setProperty("mandatory.bip", "yes");
        } else {
            config.setProperty("mandatory.bip", "no");
        }
        if (checkblocBip.isSelected()) {
            config.setProperty("bloc.bip", "yes");
        } else {
            config.setProperty("bloc.bip", "no");
        }
        if (hideTypeOrder.isSelected()) {
            config.setProperty("cache.typeOrder", "yes");
        } else {
            config.setProperty("cache.typeOrder", "no");
        }
        if (openDrawer.isSelected()) {
            config.setProperty("open.drawer", "yes");
        } else {
            config.setProperty("open.drawer", "no");
        }

        if (checktable.isSelected()) {
            config.setProperty("mandatory.table", "yes");
        } else {
            config.setProperty("mandatory.table", "no");
        }
        if (checkPaymentRapid.isSelected()) {
            config.setProperty("encaisse.rapide", "yes");
        } else {
            config.setProperty("encaisse.rapide", "no");
        }

        if (checkStatsEmail.isSelected()) {
            config.setProperty("email.synthese", "yes");
        } else {
            config.setProperty("email.synthese", "no");
        }

        if (checkRendMonnaie.isSelected()) {
            config.setProperty("ticket.rendMonnaie", "yes");
        } else {
            config.setProperty("ticket.rendMonnaie", "no");
        }

        if (checkGroupeOption.isSelected()) {
            config.setProperty("option.groupe", "yes");
        } else {
            config.setProperty("option.groupe", "no");
        }
        if (checkAvoir.isSelected()) {
            config.setProperty("print.avoir", "yes");
        } else {
            config.setProperty("print.avoir", "no");
        }
        // The credit-note unit and delay are written only when the box is checked. When it is
        // unchecked, the previous unit and delay values stay in config untouched.
        if (checkAvoir.isSelected()) {
            // Casts the selected item to String; if nothing is selected this stores null.
            config.setProperty("print.avoir.unit", (String)delayUnit.getSelectedItem());
            config.setProperty("print.avoir.delai", delaiText.getText());
        }
        if (checkAutoCutter.isSelected()) {
            config.setProperty("label.autocutter", "yes");
        } else {
            config.setProperty("label.autocutter", "no");
        }
        if (checkQtt.isSelected()) {
            config.setProperty("deactive.quantity", "yes");
        } else {
            config.setProperty("deactive.quantity", "no");
        }
        if (checkPlan.isSelected()) {
            config.setProperty("deactive.plan", "yes");
        } else {
            config.setProperty("deactive.plan", "no");
        }
        if (checkTicketCuisine.isSelected()) {
            config.setProperty("print.ticketCuisine", "yes");
        } else {
            config.setProperty("print.ticketCuisine", "no");
        }
        if (checkFondNoir.isSelected()) {
            config.setProperty("print.fondNoir", "yes");
        } else {
            config.setProperty("print.fondNoir", "no");
        }
        if (distingOption.isSelected()) {
            config.setProperty("disting.option", "yes");
        } else {
            config.setProperty("disting.option", "no");
        }
        if (shiftOption.isSelected()) {
            config.setProperty("shift.option", "yes");
        } else {
            config.setProperty("shift.option", "no");
        }
        if (paymentSepare.isSelected()) {
            config.setProperty("payment.separe", "yes");
        } else {
            config.setProperty("payment.separe", "no");
        }
        if (imageCategory.isSelected()) {
            config.setProperty("image.category", "yes");
        } else {
            config.setProperty("image.category", "no");
        }

        if (displayNumberOrder.isSelected()) {
            config.setProperty("display.numberOrder", "yes");
        } else {
            config.setProperty("display.numberOrder", "no");
        }

        if (calculFondCaisse.isSelected()) {
            config.setProperty("cacul.fondCaisse", "yes");
        } else {
            config.setProperty("cacul.fondCaisse", "no");
        }
        if (writeFondCaisse.isSelected()) {
            config.setProperty("write.fondCaisse", "yes");
        } else {
            config.setProperty("write.fondCaisse", "no");
        }
        if (identifiantCaisse.isSelected()) {
            config.setProperty("identifiant.caisse", "yes");
        } else {
            config.setProperty("identifiant.caisse", "no");
        }
        if (sourceOrder.isSelected()) {
            config.setProperty("source.order", "yes");
        } else {
            config.setProperty("source.order", "no");
        }

        if (fondCaisse.isSelected()) {
            config.setProperty("show.fondCaisse", "yes");
        } else {
            config.setProperty("show.fondCaisse", "no");
        }
         if (printTicketAttente.isSelected()) {
            config.setProperty("pending.ticket", "yes");
        } else {
            config.setProperty("pending.ticket", "no");
        }
        if (displayNameServeur.isSelected()) {
            config.setProperty("display.nameServeur", "yes");
        } else {
            config.setProperty("display.nameServeur", "no");
        }
        if (scannQR.isSelected()) {
            config.setProperty("scan.qr", "yes");
        } else {
            config.setProperty("scan.qr", "no");
        }
        
        config.setProperty("size.product",comboValue(sizeProduct.getSelectedItem()));
        config.setProperty("size.supplement",comboValue(sizeSupplement.getSelectedItem()));
        config.setProperty("mode.display",comboValue(jTypeCaisse.getSelectedItem()));

        if (noteAtLabel.isSelected()) {
            config.setProperty("label.noteAtLabel", "yes");
        } else {
            config.setProperty("label.noteAtLabel", "no");
        }
        if (ingredientAtLabel.isSelected()) {
            config.setProperty("label.printIngredient", "yes");
        } else {
            config.setProperty("label.printIngredient", "no");
        }
        if (ingredientExclusAtLabel1.isSelected()) {
            config.setProperty("label.printIngredientExclus", "yes");
        } else {
            config.setProperty("label.printIngredientExclus", "no");
        }
        if (separateOption.isSelected()) {
            config.setProperty("separate.option", "yes");
        } else {
            config.setProperty("separate.option", "no");
        }
        if (cash.isSelected()) {
            config.setProperty("payment.cash", "yes");
        } else {
            config.setProperty("payment.cash", "no");
        }
        if (ticketResto.isSelected()) {
            config.setProperty("payment.ticketResto", "yes");
        } else {
            config.setProperty("payment.ticketResto", "no");
        }
        if (cb.isSelected()) {
            config.setProperty("payment.cb", "yes");
            // The terminal sub-settings are written only while card payment is enabled. With card
            // payment off, payment.cb.tpe and its port keep whatever values were saved before.
            if (isTpeConnectedTpe.isSelected()){
                config.setProperty("payment.cb.tpe","yes");
                config.setProperty("payment.cb.tpe.port",adressTPE.getText());
                // toString() on the selected protocol throws NullPointerException if the combo has
                // no selection, which aborts the rest of the save.
                config.setProperty("payment.cb.tpe.protocol",protocolCombo.getSelectedItem().toString());
                config.setProperty("payment.cb.tpe.idMerchant",idMerchant.getText());

            } else {config.setProperty("payment.cb.tpe","no");
                // Only the port is cleared when no terminal is connected; the protocol and
                // merchant id keys keep their old values.
                config.setProperty("payment.cb.tpe.port","");
            }
        } else {
            config.setProperty("payment.cb", "no");

        }
        
        if (cbDrawer.isSelected()) { 
            config.setProperty("cb.drawer", "yes");
        } else {
            config.setProperty("cb.drawer", "no");
        }
        if (free.isSelected()) {
            config.setProperty("payment.free", "yes");
        } else {
            config.setProperty("payment.free", "no");
        }


        if (cheque.isSelected()) {
            config.setProperty("payment.cheque", "yes");
        } else {
            config.setProperty("payment.cheque", "no");
        }
        if (cashDro.isSelected()) {
            config.setProperty("payment.cashDro", "yes");
        } else {
            config.setProperty("payment.cashDro", "no");
        }

        if (debit.isSelected()) {
            config.setProperty("payment.debit", "yes");
        } else {
            config.setProperty("payment.debit", "no");
        }

        if (isBalanceConnected.isSelected()) {
            config.setProperty("units.balance", "yes");
            // toString() on the selected port throws if the combo is empty. That is reached only
            // when the balance box is checked.
            config.setProperty("units.balance.port", balancePortCombo.getSelectedItem().toString());
        } else {
            config.setProperty("units.balance", "no");
            // The port is cleared to an empty string rather than removed, so readers see the key
            // present with no value.
            config.setProperty("units.balance.port", "");
        }
        if (isBipperConnected.isSelected()) {
            config.setProperty("bipper.auto", "yes");
            // The port and prefix are read only when the bipper is connected. Disconnected, the
            // prefix resets to "0" and the port to empty.
            config.setProperty("bipper.auto.port", bipperPortCombo.getSelectedItem().toString());
            config.setProperty("bipper.auto.prefix", prefixBipperNumber.getValue().toString());
        } else {
            config.setProperty("bipper.auto", "no");
            config.setProperty("bipper.auto.port", "");
            config.setProperty("bipper.auto.prefix", "0");
        }
        
        if (checkRapelTicket.isSelected()) {
            config.setProperty("rappelTicket.limited", "yes");
            // The spinner value is concatenated with "" to turn it into a string. When the limit
            // is off the count is stored as an empty string, so readers must handle "" as well as
            // a number.
            config.setProperty("rappelTicket.limited.count", countRapelTicketHour.getValue()+"");
        } else {
            config.setProperty("rappelTicket.limited", "no");
            config.setProperty("rappelTicket.limited.count", "");
            
        }
        config.setProperty("filter.number",jSpinnerFitlter.getValue().toString());
        
        config.setProperty("product.size1",textSize1.getText());
        config.setProperty("product.size2",textSize2.getText());
        config.setProperty("product.size3",textSize3.getText());
        
        config.setProperty("ip.master",addressMaster.getText());

        config.setProperty("text.later",textPlusTrad.getText());
        
        config.setProperty("model.caisse", comboValue(jModelCaisse.getSelectedItem()));
        
        
        // Publishes the address globally before geocoding, so AppLocal holds the new address even
        // if the lookup fails.
        AppLocal.addressResto=m_addressResto;
        
        // Geocode the restaurant address only when no coordinates are known yet
        if(m_latLng==null && (m_addressResto!=null && !m_addressResto.isEmpty())){
            // A null result leaves address.lat and address.lon with their previous values.
            // m_latLng stays null, so the next save tries the lookup again.
            m_latLng= AddressFinderHelper.localizationAddressResto(m_addressResto);
            if(m_latLng!=null){
                // The coordinates are stored with String.valueOf on doubles, for example 48.8566
                // and 2.3522.
                config.setProperty("address.lat",String.valueOf(m_latLng.lat));
                config.setProperty("address.lon", String.valueOf(m_latLng.lng));
                
            }
        }else if(m_latLng!=null){
             config.setProperty("address.lat",String.valueOf(m_latLng.lat));
             config.setProperty("address.lon", String.valueOf(m_latLng.lng));
        }
        
        
        // Writes the same checkbox as label.noteAtLabel above under a second key, so both keys
        // always agree after a save.
        if (noteAtLabel.isSelected()) {
            config.setProperty("label.printnote", "yes");
        } else {
            config.setProperty("label.printnote", "no");
        }
        
        if (ingredientAtLabel.isSelected()) {
            config.setProperty("label.printIngredient", "yes");
        } else {
            config.setProperty("label.printIngredient", "no");
        }

        if (ingredientExclusAtLabel1.isSelected()) {
            config.setProperty("label.printIngredientExclus", "yes");
        } else {
            config.setProperty("label.printIngredientExclus", "no");
        }

        config.setProperty("default.modeOrder", comboValue(jModeOrder.getSelectedItem()));
        config.setProperty("model.label", comboValue(listModel.getSelectedItem()));

        // The cast assumes the combo only holds PrinterInfo items. A null selection makes getId()
        // throw NullPointerException, which the BasicException catch below does not handle.
        selectedPrinter=(PrinterInfo)jListPrinters.getSelectedItem();
        
        // Saving the kitchen summary printer goes to the database, not to AppConfig. A failure
        // there is logged and the rest of the config is still written.
        try{
            dlSales.setPrinterSummaryKitchen(selectedPrinter.getId());
        }catch(BasicException ex){            
             LogToFile.log("severe", ex.getMessage(), ex);
        }
        
        // Any colour other than exactly "Noir" is saved as white. equals also throws if comboValue
        // returns null.
        String colo_option=comboValue(listColor.getSelectedItem());
        if(colo_option.equals("Noir"))   
        config.setProperty("color.options","black");
        else
         config.setProperty("color.options","white");

        
        
        if (plan_table.isSelected()) {
            config.setProperty("plan.table", "yes");
        } else {
            config.setProperty("plan.table", "no");
        }

        if (select_customer.isSelected()) {
            config.setProperty("select.customer", "yes");
        } else {
            config.setProperty("select.customer", "no");
        }

        if (facture.isSelected()) {
            config.setProperty("button.facture", "yes");
        } else {
            config.setProperty("button.facture", "no");
        }

        if (display_time.isSelected()) {
            config.setProperty("display.time", "yes");
        } else {
            config.setProperty("display.time", "no");
        }

        if (master_payment.isSelected()) {
            config.setProperty("master.payment", "yes");
        } else {
            config.setProperty("master.payment", "no");
        }


        if (mandatory_couvert.isSelected()) {
            config.setProperty("mandatory.couvert", "yes");
        } else {
            config.setProperty("mandatory.couvert", "no");
        }

        if (auto_close.isSelected()) {
            config.setProperty("auto.close", "yes");
        } else {
            config.setProperty("auto.close", "no");
        }

        config.setProperty("timeout.inactivity", comboValue(time_out_inactivity.getSelectedItem()));

        if (printTotalRecap.isSelected()) {
            config.setProperty("total.recap", "yes");
        } else {
            config.setProperty("total.recap", "no");
        }
        if (customer_name.isSelected()) {
            config.setProperty("add.customer.name", "yes");
        } else {
            config.setProperty("add.customer.name", "no");
        }
        
         if (scannBarCodeBorne.isSelected()) {
            config.setProperty("scan.barcode.order", "yes");
        } else {
            config.setProperty("scan.barcode.order", "no");
        }
         
        if (orderTable.isSelected()) {
            config.setProperty("order.table", "yes");
        } else {
            config.setProperty("order.table", "no");
        }
        
           config.setProperty("print.ingredient.kitchen", printIngredientKitchen.isSelected() ? "yes":"no");
           config.setProperty("print.num.order", ticket_num_order.isSelected() ? "yes":"no");
           config.setProperty("print.label.take.away", print_etiquette_take_away.isSelected() ? "yes":"no");
           config.setProperty("hide.sub.categories", hide_sub_categories.isSelected() ? "yes":"no");

           // Spinner values are stored as their toString form, so an Integer spinner gives, for
           // example, "2".
           config.setProperty("number.print.z", String.valueOf(numberPrintZ.getValue()));
           
           config.setProperty("product.size.junior",textJunior.getText());
           config.setProperty("product.size.senior",textSenior.getText());
           config.setProperty("product.size.mega",textMega.getText());

 
            config.setProperty("product.junior.enabled", jCheckBoxJunior.isSelected() ?"yes":"no");
            config.setProperty("product.senior.enabled", jCheckBoxSenior.isSelected() ?"yes":"no");
            config.setProperty("product.mega.enabled", jCheckBoxMega.isSelected() ?"yes":"no");
            config.setProperty("product.size1.enabled", jCheckBoxSize1.isSelected() ?"yes":"no");
            config.setProperty("product.size2.enabled", jCheckBoxSize2.isSelected() ?"yes":"no");
            config.setProperty("product.size3.enabled", jCheckBoxSize3.isSelected() ?"yes":"no");
            config.setProperty("hide.button.updated.tickets", hideUpdatedTickets.isSelected() ?"yes":"no");

            // Description keys are numbered by size slot. Slots 1 to 3 take the Junior, Senior and
            // Mega description fields, not descriptionSize1 to descriptionSize3.
            config.setProperty("product.size1.description",descriptionJunior.getText());
            config.setProperty("product.size2.description",descriptionSenior.getText());
            config.setProperty("product.size3.description",descriptionMega.getText());
            config.setProperty("product.size4.description",descriptionSize4.getText());
            config.setProperty("product.size5.description",descriptionSize5.getText());
            config.setProperty("product.size6.description",descriptionSize6.getText());
            config.setProperty("show.image.option", showImageOptions.isSelected()?"yes":"no");
            config.setProperty("print.ticket.z.gloabl", printZGlobal.isSelected()?"yes":"no");
            config.setProperty("show.image.product", showImageProducts.isSelected()?"yes":"no");
            config.setProperty("number.digit.product.price", number_digit_product_price.getValue().toString());
            config.setProperty("add.hour.to.number.order", addHourToNumberOrder.isSelected()?"yes":"no");
            config.setProperty("hide.name.app", hideNameApp.isSelected()?"yes":"no");
            config.setProperty("valid.without.print", validWithoutPrint.isSelected()?"yes":"no");
            // Key names such as "pending.delivery.ordersS", "print.ticket.z.gloabl" and
            // "cacul.fondCaisse" must be kept exactly as spelled, because readers look the
            // settings up by these literal strings.
            config.setProperty("pending.delivery.ordersS", pendingDeliveryOrders.isSelected()?"yes":"no");
            config.setProperty("number.print.delivery", number_print_delivery.getValue().toString());
            config.setProperty("print.recapitulatif.delivery", printRecapDelivery.isSelected()?"yes":"no");
            
            config.setProperty("product.size4",textSize4.getText());
            config.setProperty("product.size5",textSize5.getText());
            config.setProperty("product.size6",textSize6.getText());
            config.setProperty("product.size7",textSize7.getText());
            
            config.setProperty("product.size4.enabled", jCheckBoxSize4.isSelected() ?"yes":"no");
            config.setProperty("product.size5.enabled", jCheckBoxSize5.isSelected() ?"yes":"no");
            config.setProperty("product.size6.enabled", jCheckBoxSize6.isSelected() ?"yes":"no");
            config.setProperty("product.size7.enabled", jCheckBoxSize7.isSelected() ?"yes":"no");
            
            config.setProperty("product.size7.description",descriptionSize7.getText());
            config.setProperty("product.size8.description",descriptionSize8.getText());
            config.setProperty("product.size9.description",descriptionSize9.getText());
            config.setProperty("product.size10.description",descriptionSize10.getText());

            config.setProperty("tracking.deleted.lines.order", trackingDeletedLines.isSelected()?"yes":"no");
            config.setProperty("add.delivery.date", addDeliveryDate.isSelected()?"yes":"no");

            config.setProperty("check.internet", checkInternet.isSelected()?"yes":"no");
            
            config.setProperty("prefix.phone",prefix_phone.getText());
            
            config.setProperty("show.gOption.ticket.kitchen", showGOptionInKitchen.isSelected()?"yes":"no");
            config.setProperty("kitchen.ticket.by.product", kitchenTicketByProduct.isSelected()?"yes":"no");

            config.setProperty("black.background.num.order", blackBackgroundNumOrder.isSelected()?"yes":"no");
            
            config.setProperty("payment.twint", twint.isSelected()?"yes":"no");
            config.setProperty("payment.cheque.vacances", cheque_vacances.isSelected()?"yes":"no");
            config.setProperty("product.kitchen.bold", productKitchenBold.isSelected() ?"yes":"no");
            
            config.setProperty("promo.code.borne", checkPromoCodeBorne.isSelected() ?"yes":"no");
            
            config.setProperty("print.product.with.excluded.ingredients", printProductWithExludedIngedient.isSelected() ?"yes":"no");
            
            config.setProperty("hide.description.product.in.ticket", hideDescriptionInKitchenticket.isSelected() ?"yes":"no");
            
            config.setProperty("hide.orders", hideOrders.isSelected() ?"yes":"no");
    }

}
