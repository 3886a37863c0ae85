package com.telvozo.pos.config;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * Settings panel: loadProperties copies stored settings into the widgets, one key per control, and
 * stores nothing back.
 */
public class JPanelConfigParams extends javax.swing.JPanel implements PanelConfig {

    /**
     * Fills the settings components from the application configuration.
     */
    @Override
    public void loadProperties(AppConfig config) {


        System.out.println("+++++++++++++++ load params");
        System.out.println("++++++++++++++++ config.getBooleanProperty(AppConstants.STR_MANDATORY_TABLE) :" + config.getBooleanProperty("mandatory.table"));
        checktable.setSelected(config.getBooleanProperty("mandatory.table"));
        orderTable.setSelected(config.getBooleanAndDefaultProperty("order.table"));
        openDrawer.setSelected(config.getBooleanProperty("open.drawer"));
        checkPaymentRapid.setSelected(config.getBooleanProperty("encaisse.rapide"));
        checkBip.setSelected(config.getBooleanProperty("mandatory.bip"));
        checkblocBip.setSelected(config.getBooleanProperty("bloc.bip"));
        hideTypeOrder.setSelected(config.getBooleanAndDefaultProperty("cache.typeOrder"));

        // Only the exact string "yes" ticks the box. Null, empty, "YES" or any other value leaves
        // it cleared, so no stale selection survives a reload.
        if (config.getProperty("commande.plustard") != null && "yes".equals(config.getProperty("commande.plustard"))) {

            checkPlusTard.setSelected(true);

        } else {
            checkPlusTard.setSelected(false);
        }

        checkRendMonnaie.setSelected(config.getBooleanAndDefaultProperty("ticket.rendMonnaie"));
        checkGroupeOption.setSelected(config.getBooleanAndDefaultProperty("option.groupe"));
        // Only the stored value "white" selects "blanc". Any other value, or no value, falls back
        // to "Noir". The stored word and the shown label differ here.
        if (config.getProperty("color.options") != null && "white".equals(config.getProperty("color.options"))) {

            listColor.setSelectedItem("blanc");

        } else {
            listColor.setSelectedItem("Noir");

        }
        checkAvoir.setSelected(config.getBooleanAndDefaultProperty("print.avoir"));
        // This runs after checkAvoir is set, so the expiry-delay panel shows only when that box
        // ended up ticked.
        expireAvoirPanel.setVisible(checkAvoir.isSelected());
        // The stored delay is turned back into text for a text field. With no stored value it
        // shows "1".
        delaiText.setText(String.valueOf(config.getIntegerPropertyWithDefaultValue("print.avoir.delai", 1)));
        delayUnit.setSelectedItem(config.getStringPropertyWithDefaultValue("print.avoir.unit", "Mois"));
        checkAutoCutter.setSelected(config.getBooleanProperty("label.autocutter"));
        checkQtt.setSelected(config.getBooleanProperty("deactive.quantity"));
        checkPlan.setSelected(config.getBooleanAndDefaultProperty("deactive.plan"));
        checkTicketCuisine.setSelected(config.getBooleanProperty("print.ticketCuisine"));
        checkFondNoir.setSelected(config.getBooleanAndDefaultProperty("print.fondNoir"));
        shiftOption.setSelected(config.getBooleanProperty("shift.option"));
        distingOption.setSelected(config.getBooleanProperty("disting.option"));
        // These combos get an Integer, not a String. setSelectedItem only selects an item the
        // model holds when it is equal to it, so the entries must be Integers for a match.
        sizeProduct.setSelectedItem(config.getIntegerPropertyWithDefaultValue("size.product", 1));
        sizeSupplement.setSelectedItem(config.getIntegerPropertyWithDefaultValue("size.supplement", 1));
        jTypeCaisse.setSelectedItem(config.getStringPropertyWithDefaultValue("mode.display", "Caisse"));
        displayNumberOrder.setSelected(config.getBooleanAndDefaultProperty("display.numberOrder"));
        writeFondCaisse.setSelected(config.getBooleanAndDefaultProperty("write.fondCaisse"));
        calculFondCaisse.setSelected(config.getBooleanProperty("cacul.fondCaisse"));
        identifiantCaisse.setSelected(config.getBooleanProperty("identifiant.caisse"));
        sourceOrder.setSelected(config.getBooleanProperty("source.order"));
        fondCaisse.setSelected(config.getBooleanAndDefaultProperty("show.fondCaisse"));
        if (config.getProperty("pending.ticket") != null && "yes".equals(config.getProperty("pending.ticket"))) {

            printTicketAttente.setSelected(true);

        } else {
            printTicketAttente.setSelected(false);
        }

        scannQR.setSelected(config.getBooleanProperty("scan.qr"));
        displayNameServeur.setSelected(config.getBooleanProperty("display.nameServeur"));
        paymentSepare.setSelected(config.getBooleanProperty("payment.separe"));
        imageCategory.setSelected(config.getBooleanProperty("image.category"));
        separateOption.setSelected(config.getBooleanAndDefaultProperty("separate.option"));
        textSize1.setText(config.getStringPropertyWithDefaultValue("product.size1", "taille 4"));
        textSize2.setText(config.getStringPropertyWithDefaultValue("product.size2", "taille 5"));
        textSize3.setText(config.getStringPropertyWithDefaultValue("product.size3", "taille 6"));
        cash.setSelected(config.getBooleanAndDefaultProperty("payment.cash"));
        ticketResto.setSelected(config.getBooleanAndDefaultProperty("payment.ticketResto"));
        cb.setSelected(config.getBooleanAndDefaultProperty("payment.cb"));
        // Both CB sub-panels take their visibility from the box just set on the line above.
        // Reordering these lines would base them on the previous state.
        tpeConnectionDivers.setVisible(cb.isSelected());
        cbDrawerPanel.setVisible(cb.isSelected());
        // The terminal settings load only when CB payment is on and "payment.cb.tpe" is exactly
        // "yes". Otherwise the protocol, address and merchant id keep whatever the widgets held
        // before.
        if (cb.isSelected() && config.getProperty("payment.cb.tpe") != null && "yes".equals(config.getProperty("payment.cb.tpe"))) {

            isTpeConnectedTpe.setSelected(true);
            // With no stored protocol, "Concert" is selected.
            protocolCombo.setSelectedItem(config.getProperty("payment.cb.tpe.protocol") != null ? config.getProperty("payment.cb.tpe.protocol") : "Concert");

            // The terminal address field is filled from the ".port" key. A missing key gives an
            // empty field.
            adressTPE.setText((config.getProperty("payment.cb.tpe.port")) != null ? config.getProperty("payment.cb.tpe.port") : "");
            // This reads the combo after the line above set it. The merchant panel shows only for
            // "Nepting", and only if that value is in the combo so it became the selection.
            jPanelMerchantInfos.setVisible(protocolCombo.getSelectedItem().equals("Nepting") ? true : false);
            // A missing merchant id passes null to setText.
            idMerchant.setText(config.getProperty("payment.cb.tpe.idMerchant"));
        } else {
            isTpeConnectedTpe.setSelected(false);
            jPanelMerchantInfos.setVisible(false);

        }
        cbDrawer.setSelected(config.getBooleanProperty("cb.drawer"));

        if (config.getProperty("units.balance") != null && "yes".equals(config.getProperty("units.balance"))) {

            isBalanceConnected.setSelected(true);

            // A null or empty port falls back to "COM1". The balance port is loaded only when
            // "units.balance" is "yes".
            balancePortCombo.setSelectedItem(((config.getProperty("units.balance.port") != null) && (!(config.getProperty("units.balance.port").isEmpty())) ? config.getProperty("units.balance.port") : "COM1"));
        } else {
            isBalanceConnected.setSelected(false);
        }

        // This nested check behaves like the single null-and-"yes" tests above: a missing key and
        // any value other than "yes" both clear the box.
        if (config.getProperty("bipper.auto") != null) {
            if ("yes".equals(config.getProperty("bipper.auto"))) {
                isBipperConnected.setSelected(true);

                bipperPortCombo.setSelectedItem(((config.getProperty("bipper.auto.port") != null) && (!(config.getProperty("bipper.auto.port").isEmpty())) ? config.getProperty("bipper.auto.port") : "COM1"));
                // The prefix is parsed as an int, and an absent or empty value becomes 0. A
                // non-numeric value throws NumberFormatException out of loadProperties, so every
                // line after it is skipped. For example, "12" sets the spinner to 12.
                prefixBipperNumber.setValue(Integer.parseInt(((config.getProperty("bipper.auto.prefix") != null) && (!(config.getProperty("bipper.auto.prefix").isEmpty())) ? config.getProperty("bipper.auto.prefix") : "0")));

            } else {
                isBipperConnected.setSelected(false);
            }
        } else {
            isBipperConnected.setSelected(false);
        }
        free.setSelected(config.getBooleanAndDefaultProperty("payment.free"));
        cheque.setSelected(config.getBooleanProperty("payment.cheque"));
        cashDro.setSelected(config.getBooleanProperty("payment.cashDro"));
        debit.setSelected(config.getBooleanProperty("payment.debit"));

        // A missing master IP gives the field null, which clears it.
        addressMaster.setText(config.getProperty("ip.master"));

        jModelCaisse.setSelectedItem(config.getStringPropertyWithDefaultValue("model.caisse", "Standalone"));

        // No default is given here, so a missing key passes null to the combo.
        jModeOrder.setSelectedItem(config.getProperty("default.modeOrder"));

        noteAtLabel.setSelected(config.getBooleanProperty("label.printnote"));
        ingredientAtLabel.setSelected(config.getBooleanProperty("label.printIngredient"));
        ingredientExclusAtLabel1.setSelected(config.getBooleanProperty("label.printIngredientExclus"));
        // The default "4" keeps parseInt from getting null. A stored value that is not numeric,
        // such as "4a", still throws and stops loading the rest.
        String filterNumber = config.getStringPropertyWithDefaultValue("filter.number", "4");
        jSpinnerFitlter.setValue(Integer.parseInt(filterNumber));

        if (config.getProperty("rappelTicket.limited") != null) {
            if ("yes".equals(config.getProperty("rappelTicket.limited"))) {
                checkRapelTicket.setSelected(true);
                // The count is built with new Integer, so non-numeric text throws and ends the
                // load. A null or empty count falls back to 1.
                countRapelTicketHour.setValue(((config.getProperty("rappelTicket.limited.count") != null) && (!(config.getProperty("rappelTicket.limited.count").isEmpty())) ? new Integer(config.getProperty("rappelTicket.limited.count")) : 1));
            } else {
                checkRapelTicket.setSelected(false);
            }
        } else {
            checkRapelTicket.setSelected(false);
        }

        checkStatsEmail.setSelected(config.getBooleanProperty("email.synthese"));

        ipLabel.setText(config.getProperty("ip.label"));
        listModel.setSelectedItem(config.getProperty("model.label"));

        textPlusTrad.setText(config.getStringPropertyWithDefaultValue("text.later", "PLUS TARD"));
        plan_table.setSelected(config.getBooleanAndDefaultProperty("plan.table"));
        select_customer.setSelected(config.getBooleanAndDefaultProperty("select.customer"));
        facture.setSelected(config.getBooleanAndDefaultProperty("button.facture"));
        display_time.setSelected(config.getBooleanProperty("display.time"));
        master_payment.setSelected(config.getBooleanProperty("master.payment"));
        mandatory_couvert.setSelected(config.getBooleanProperty("mandatory.couvert"));
        auto_close.setSelected(config.getBooleanAndDefaultProperty("auto.close"));
        time_out_inactivity.setSelectedItem(config.getStringPropertyWithDefaultValue("timeout.inactivity", "20 min"));
        printTotalRecap.setSelected(config.getBooleanProperty("total.recap"));
        customer_name.setSelected(config.getBooleanProperty("add.customer.name"));
        scannBarCodeBorne.setSelected(config.getBooleanProperty("scan.barcode.order"));
        printIngredientKitchen.setSelected(config.getBooleanProperty("print.ingredient.kitchen"));
        ticket_num_order.setSelected(config.getBooleanProperty("print.num.order"));
        print_etiquette_take_away.setSelected(config.getBooleanProperty("print.label.take.away"));
        hide_sub_categories.setSelected(config.getBooleanProperty("hide.sub.categories"));
        // Unlike the neighbouring reads, this uses getIntegerProperty with a default of 1.
        numberPrintZ.setValue(config.getIntegerProperty("number.print.z", 1));
        textJunior.setText(config.getStringPropertyWithDefaultValue("product.size.junior", "junior"));
        textSenior.setText(config.getStringPropertyWithDefaultValue("product.size.senior", "senior"));
        textMega.setText(config.getStringPropertyWithDefaultValue("product.size.mega", "mega"));
        jCheckBoxJunior.setSelected(config.getBooleanAndDefaultProperty("product.junior.enabled"));
        jCheckBoxSenior.setSelected(config.getBooleanAndDefaultProperty("product.senior.enabled"));
        jCheckBoxMega.setSelected(config.getBooleanAndDefaultProperty("product.mega.enabled"));
        // The size checkboxes 1 to 3 and 4 to 7 read static flags on AppLocal, not this config
        // object, so they reflect whatever those fields held when the panel loaded.
        jCheckBoxSize1.setSelected(AppLocal.PRODUCT_SIZE1_ENABLED);
        jCheckBoxSize2.setSelected(AppLocal.PRODUCT_SIZE2_ENABLED);
        jCheckBoxSize3.setSelected(AppLocal.PRODUCT_SIZE3_ENABLED);
        hideUpdatedTickets.setSelected(config.getBooleanProperty("hide.button.updated.tickets"));
        // Each description key is read raw, so a missing key gives that field null.
        descriptionJunior.setText(config.getProperty("product.size1.description"));
        descriptionSenior.setText(config.getProperty("product.size2.description"));
        descriptionMega.setText(config.getProperty("product.size3.description"));
        descriptionSize4.setText(config.getProperty("product.size4.description"));
        descriptionSize5.setText(config.getProperty("product.size5.description"));
        descriptionSize6.setText(config.getProperty("product.size6.description"));
        showImageOptions.setSelected(config.getBooleanProperty("show.image.option"));
        // The key is spelled "gloabl" and must match that spelling wherever it is written.
        printZGlobal.setSelected(config.getBooleanProperty("print.ticket.z.gloabl"));
        showImageProducts.setSelected(config.getBooleanProperty("show.image.product"));
        number_digit_product_price.setValue(config.getIntegerPropertyWithDefaultValue("number.digit.product.price", 5));
        addHourToNumberOrder.setSelected(config.getBooleanProperty("add.hour.to.number.order"));
        hideNameApp.setSelected(config.getBooleanProperty("hide.name.app"));
        validWithoutPrint.setSelected(config.getBooleanProperty("valid.without.print"));
        // The key ends in "ordersS", and this exact spelling is the one looked up.
        pendingDeliveryOrders.setSelected(config.getBooleanProperty("pending.delivery.ordersS"));
        // The delivery copy count defaults to 1.
        number_print_delivery.setValue(config.getIntegerPropertyWithDefaultValue("number.print.delivery", 1));
        printRecapDelivery.setSelected(config.getBooleanProperty("print.recapitulatif.delivery"));

        jCheckBoxSize4.setSelected(AppLocal.PRODUCT_SIZE4_ENABLED);
        jCheckBoxSize5.setSelected(AppLocal.PRODUCT_SIZE5_ENABLED);
        jCheckBoxSize6.setSelected(AppLocal.PRODUCT_SIZE6_ENABLED);
        jCheckBoxSize7.setSelected(AppLocal.PRODUCT_SIZE7_ENABLED);
        textSize4.setText(config.getStringPropertyWithDefaultValue("product.size4", "taille 7"));
        textSize5.setText(config.getStringPropertyWithDefaultValue("product.size5", "taille 8"));
        textSize6.setText(config.getStringPropertyWithDefaultValue("product.size6", "taille 9"));
        textSize7.setText(config.getStringPropertyWithDefaultValue("product.size7", "taille 10"));
        descriptionSize7.setText(config.getProperty("product.size7.description"));
        descriptionSize8.setText(config.getProperty("product.size8.description"));
        descriptionSize9.setText(config.getProperty("product.size9.description"));
        descriptionSize10.setText(config.getProperty("product.size10.description"));
        trackingDeletedLines.setSelected(config.getBooleanProperty("tracking.deleted.lines.order"));
        addDeliveryDate.setSelected(config.getBooleanProperty("add.delivery.date"));
        checkInternet.setSelected(config.getBooleanProperty("check.internet"));
        twint.setSelected(config.getBooleanAndDefaultProperty("payment.twint"));
        // With no stored phone prefix, the field shows "33".
        prefix_phone.setText(config.getStringPropertyWithDefaultValue("prefix.phone", "33"));
        showGOptionInKitchen.setSelected(config.getBooleanProperty("show.gOption.ticket.kitchen"));
        kitchenTicketByProduct.setSelected(config.getBooleanProperty("kitchen.ticket.by.product"));
        blackBackgroundNumOrder.setSelected(config.getBooleanProperty("black.background.num.order"));
        cheque_vacances.setSelected(config.getBooleanAndDefaultProperty("payment.cheque.vacances"));
        productKitchenBold.setSelected(config.getBooleanProperty("product.kitchen.bold"));
        checkPromoCodeBorne.setSelected(config.getBooleanAndDefaultProperty("promo.code.borne"));
        printProductWithExludedIngedient.setSelected(config.getBooleanProperty("print.product.with.excluded.ingredients"));
        hideDescriptionInKitchenticket.setSelected(config.getBooleanProperty("hide.description.product.in.ticket"));
        // getBooleanAndDefaultProperty is used for some keys and getBooleanProperty for others.
        // Keys read with the former can have a different value when they are absent, so keep the
        // same getter when moving a key.
        hideOrders.setSelected(config.getBooleanAndDefaultProperty("hide.orders"));
    }


    private JCheckBox cash;
    private JComboBox<String> listColor;
    private JCheckBox cb;
    private JCheckBox debit;
    private JCheckBox free;
    private JCheckBox cheque;
    private JCheckBox facture;
    private JCheckBox cbDrawer;
    private JComboBox<String> balancePortCombo;
    private JTextField addressMaster;
    private JComboBox<String> jModelCaisse;
    private JComboBox<String> jModeOrder;
    private JComboBox<String> listModel;
    private JSpinner jSpinnerFitlter;
    private JCheckBox checkRapelTicket;
    private JCheckBox checkStatsEmail;
    private JTextField ipLabel;
    private JSpinner countRapelTicketHour;
    private JCheckBox checkGroupeOption;
    private JCheckBox checkRendMonnaie;
    private JCheckBox checkAvoir;
    private JTextField delaiText;
    private JCheckBox fondCaisse;
    private JCheckBox checkFondNoir;
    private JCheckBox checkTicketCuisine;
    private JCheckBox shiftOption;
    private JCheckBox distingOption;
    private JCheckBox checkPlan;
    private JCheckBox checkQtt;
    private JCheckBox checkBip;
    private JSpinner prefixBipperNumber;
    private JCheckBox checkblocBip;
    private JCheckBox checkPaymentRapid;
    private JPanel cbDrawerPanel;
    private JCheckBox checkPlusTard;
    private JCheckBox checktable;
    private JCheckBox openDrawer;
    private JCheckBox orderTable;
    private JCheckBox hideTypeOrder;
    private JCheckBox checkAutoCutter;
    private JCheckBox cashDro;
    private JTextField adressTPE;
    private JCheckBox scannQR;
    private JCheckBox displayNameServeur;
    private JCheckBox paymentSepare;
    private JCheckBox imageCategory;
    private JComboBox<String> delayUnit;
    private JCheckBox separateOption;
    private JComboBox<String> bipperPortCombo;
    private JCheckBox isTpeConnectedTpe;
    private JCheckBox isBalanceConnected;
    private JCheckBox isBipperConnected;

    private JCheckBox printTicketAttente;
    private JCheckBox plan_table;
    private JCheckBox select_customer;
    private JCheckBox display_time;
    private JCheckBox master_payment;
    private JCheckBox mandatory_couvert;
    private JCheckBox auto_close;
    private JCheckBox printTotalRecap;
    private JCheckBox print_etiquette_take_away;
    private JCheckBox printIngredientKitchen;
    private JCheckBox customer_name;
    private JCheckBox scannBarCodeBorne;
    private JCheckBox hide_sub_categories;
    private JSpinner numberPrintZ;
    private JCheckBox jCheckBoxJunior;
    private JCheckBox jCheckBoxSenior;
    private JCheckBox jCheckBoxMega;
    private JCheckBox jCheckBoxSize1;
    private JCheckBox jCheckBoxSize2;
    private JCheckBox jCheckBoxSize3;
    private JCheckBox hideUpdatedTickets;
    private JTextField descriptionJunior;
    private JTextField descriptionSenior;
    private JTextField descriptionMega;
    private JTextField descriptionSize4;
    private JTextField descriptionSize5;
    private JTextField descriptionSize6;
    private JCheckBox showImageOptions;
    private JCheckBox printZGlobal;
    private JCheckBox addHourToNumberOrder;
    private JCheckBox hideNameApp;
    private JCheckBox pendingDeliveryOrders;
    private JCheckBox printRecapDelivery;
    private JCheckBox jCheckBoxSize4;
    private JCheckBox jCheckBoxSize5;
    private JCheckBox jCheckBoxSize6;
    private JCheckBox jCheckBoxSize7;
    private JTextField descriptionSize7;
    private JTextField descriptionSize8;
    private JTextField descriptionSize9;
    private JTextField descriptionSize10;
    private JCheckBox addDeliveryDate;
    private JCheckBox checkInternet;
    private JTextField prefix_phone;
    private JCheckBox displayNumberOrder;
    private JCheckBox noteAtLabel;
    private JCheckBox ingredientAtLabel;
    private JCheckBox ingredientExclusAtLabel1;
    private JCheckBox calculFondCaisse;
    private JComboBox<String> jTypeCaisse;
    private JCheckBox identifiantCaisse;
    private JCheckBox showGOptionInKitchen;
    private JCheckBox kitchenTicketByProduct;
    private JCheckBox blackBackgroundNumOrder;
    private JSpinner number_digit_product_price;
    private JTextField idMerchant;
    private JCheckBox cheque_vacances;
    private JCheckBox productKitchenBold;
    private JCheckBox checkPromoCodeBorne;
    private JCheckBox printProductWithExludedIngedient;
    private JCheckBox hideDescriptionInKitchenticket;
    private JCheckBox hideOrders;
    private JPanel expireAvoirPanel;
    private JPanel jPanelMerchantInfos;
    private JSpinner number_print_delivery;
    private JComboBox<String> protocolCombo;
}
