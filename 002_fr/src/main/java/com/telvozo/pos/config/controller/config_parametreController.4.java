package com.telvozo.pos.config.controller;
import com.telvozo.components.SwitchButton;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;

/**
 * Controller for the parameters pane. It copies values from AppConfig into its switches, combos,
 * spinners and text fields. Several keys drive more than one control, and some controls are set
 * twice, so the last assignment in loadProperties decides what is shown.
 */
public class config_parametreController implements PaneConfiguration {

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
    ComboBox model_caisse;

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
    TextField textmege;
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
    Label labelmerchant;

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
     * Every switch is built with the same size: width_sw wide and half of that high.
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

    /**
     * This field is created in code, not injected by FXML, so setText in loadProperties always has
     * a target even though no view node is bound to it.
     */
    private TextField ip_maitretext = new TextField();

    @Override
    public void loadProperties(AppConfig config) {
        System.out.println("+++++++++++++++ load params");

        if (config.getBooleanProperty("add.customer.name"))customer_nameswitch.setOn();else customer_nameswitch.setOff();
        if (config.getBooleanProperty("pending.delivery.ordersS"))pendingDeliveryOrdersswitch.setOn();else pendingDeliveryOrdersswitch.setOff();
        if (config.getBooleanProperty("valid.without.print"))validWithoutPrintswitch.setOn();else validWithoutPrintswitch.setOff();
        if(config.getBooleanProperty("add.hour.to.number.order"))addHourToNumberOrderswitch.setOn();else addHourToNumberOrderswitch.setOff();
        if (config.getBooleanProperty("display.numberOrder"))displayNumberOrderswitch.setOn();else displayNumberOrderswitch.setOff();
        if (config.getBooleanProperty("source.order")) sourceOrderswitch.setOn();else sourceOrderswitch.setOff();
        if(config.getBooleanProperty("scan.barcode.order"))scannbarrecodeswitch.setOn();else scannbarrecodeswitch.setOff();
        if(config.getBooleanProperty("scan.qr"))scannqrcodeswitch.setOn();else scannqrcodeswitch.setOff();
        if (config.getBooleanProperty("select.customer"))select_customerswitch.setOn();else select_customerswitch.setOff();
        if(config.getBooleanProperty("auto.close"))auto_closeswitch.setOn();else auto_closeswitch.setOff();
        if (config.getBooleanProperty("hide.button.updated.tickets"))hideUpdatedTicketsswitch.setOn();else hideUpdatedTicketsswitch.setOff();
        if (config.getBooleanProperty("identifiant.caisse"))identifiantCaisseswitch.setOn();else identifiantCaisseswitch.setOff();
        if(config.getBooleanProperty("write.fondCaisse"))writeFondCaisseswitch.setOn();else writeFondCaisseswitch.setOff();
        if (config.getBooleanProperty("open.drawer"))openDrawerswitch.setOn();else openDrawerswitch.setOff();
        if (config.getBooleanProperty("mandatory.table"))tableobligatoireswitch.setOn();else tableobligatoireswitch.setOff();
        if (config.getBooleanProperty("order.table"))colonne_numtableswitch.setOn();else colonne_numtableswitch.setOff();
        if(config.getBooleanProperty("mandatory.bip"))bip_obligerswitch.setOn();else bip_obligerswitch.setOff();
        // This key is a string, not a boolean. Only the exact value "yes" turns the switch on; a
        // missing key or any other text, such as "Yes" or "true", leaves it off.
        if (config.getProperty("commande.plustard") != null && "yes".equals(config.getProperty("commande.plustard"))) plus_tardswitch.setOn(); else plus_tardswitch.setOff();
        if (config.getBooleanProperty("mandatory.couvert"))nbcouvert_obligerswitch.setOn();else nbcouvert_obligerswitch.setOff();
        if (config.getBooleanProperty("deactive.plan"))plan_table_disableswitch.setOn();else plan_table_disableswitch.setOff();
        if (config.getBooleanProperty("check.internet"))checkInternetswitch.setOn();else checkInternetswitch.setOff();
        if (config.getBooleanProperty("hide.name.app"))hideNameAppswitch.setOn();else hideNameAppswitch.setOff();


        // The combo gets the stored text as its value. When the key is absent, "20 min" is shown,
        // so the default must match the spelling of a combo entry to appear selected.
        time_out_inactivity.setValue(config.getStringPropertyWithDefaultValue("timeout.inactivity","20 min"));

        textPlusTrad.setText(config.getStringPropertyWithDefaultValue("text.later","PLUS TARD"));

        ip_maitretext.setText(config.getProperty("ip.master"));
        textJunior.setText(config.getStringPropertyWithDefaultValue("product.size.junior","junior"));
        textSenior.setText(config.getStringPropertyWithDefaultValue("product.size.senior","senior"));
        textmege.setText(config.getStringPropertyWithDefaultValue("product.size.mega","mega"));
        // Sizes 4 to 6 have no default text, unlike junior, senior and mega above.
        textSize1.setText(config.getStringProperty("product.size4"));
        textSize2.setText(config.getStringProperty("product.size5"));
        textSize3.setText(config.getStringProperty("product.size6"));

        check_junior.setSelected(config.getBooleanAndDefaultProperty("product.junior.enabled"));
        check_senior.setSelected(config.getBooleanAndDefaultProperty("product.senior.enabled"));
        check_mega.setSelected(config.getBooleanAndDefaultProperty("product.mega.enabled"));
        // These three check boxes read static flags on AppLocal rather than config keys, so they
        // reflect whatever AppLocal holds at load time.
        checkSize1.setSelected(AppLocal.PRODUCT_SIZE1_ENABLED);
        checkSize2.setSelected(AppLocal.PRODUCT_SIZE2_ENABLED);
        checkSize3.setSelected(AppLocal.PRODUCT_SIZE3_ENABLED);

        // The junior, senior and mega descriptions are read from the numbered keys size1 to size3,
        // while their names use named keys.
        descriptionJunior.setText(config.getProperty("product.size1.description"));
        descriptionSenior.setText(config.getProperty("product.size2.description"));
        descriptionMega.setText(config.getProperty("product.size3.description"));
        descriptionSize1.setText(config.getProperty("product.size4.description"));
        descriptionSize2.setText(config.getProperty("product.size5.description"));
        descriptionSize3.setText(config.getProperty("product.size6.description"));

        ip_etiquette.setText(config.getProperty("ip.label"));

        if (config.getBooleanProperty("shift.option") ) shiftOptionswitch.setOn();else shiftOptionswitch.setOff();
        if(config.getBooleanProperty("disting.option"))distingOptionswitch.setOn();else distingOptionswitch.setOff();
        if(config.getBooleanProperty("image.category"))imageCategoryswitch.setOn();else imageCategoryswitch.setOff();
        if (config.getBooleanProperty("deactive.quantity"))checkQttswitch.setOn();else checkQttswitch.setOff();
        if (config.getBooleanProperty("option.groupe"))GroupeOptionswitch.setOn();else GroupeOptionswitch.setOff();
        if (config.getBooleanProperty("separate.option"))split_printbyuniteswitch.setOn();else split_printbyuniteswitch.setOff();
        if (config.getBooleanProperty("hide.sub.categories"))hide_sub_categoriesswitch.setOn();else hide_sub_categoriesswitch.setOff();
        if (config.getBooleanProperty("show.image.option"))showImageOptionsswitch.setOn();else showImageOptionsswitch.setOff();
        if (config.getBooleanProperty("show.image.product"))showImageProductsswitch.setOn();else showImageProductsswitch.setOff();
        if (config.getBooleanProperty("display.time"))display_timeswitch.setOn();else display_timeswitch.setOff();

        // Only the stored value "white" maps to "blanc". Any other value, or no value, shows
        // "Noir".
        if (config.getProperty("color.options") != null && "white".equals(config.getProperty("color.options"))) listColor.setValue("blanc"); else listColor.setValue("Noir");

        if (config.getBooleanProperty("print.fondNoir"))checkFondNoirswitch.setOn();else checkFondNoirswitch.setOff();
        if (config.getBooleanProperty("print.ticketCuisine"))checkTicketCuisineswitch.setOn();else checkTicketCuisineswitch.setOff();
        if (config.getBooleanProperty("total.recap"))printTotalRecapswitch.setOn();else printTotalRecapswitch.setOff();
        if (config.getBooleanProperty("label.printIngredientExclus"))ingredientExclusAtLabel1switch.setOn();else ingredientExclusAtLabel1switch.setOff();
        if (config.getBooleanProperty("label.printIngredient"))ingredientAtLabelswitch.setOn();else ingredientAtLabelswitch.setOff();
        if (config.getBooleanProperty("label.printnote"))noteAtLabelswitch.setOn();else noteAtLabelswitch.setOff();
        if (config.getBooleanProperty("print.ingredient.kitchen"))printIngredientKitchenswitch.setOn();else printIngredientKitchenswitch.setOff();
        if (config.getBooleanProperty("ticket.rendMonnaie"))checkRendMonnaieswitch.setOn();else checkRendMonnaieswitch.setOff();
        if (config.getBooleanProperty("print.avoir"))checkAvoirswitch.setOn();else checkAvoirswitch.setOff();
        // This is one of the few switches read with getBooleanAndDefaultProperty, so an absent key
        // may resolve differently from the getBooleanProperty calls around it.
        if (config.getBooleanAndDefaultProperty("pending.ticket"))printTicketAttenteswitch.setOn();else printTicketAttenteswitch.setOff();
        if (config.getBooleanProperty("print.num.order"))ticket_num_orderswitch.setOn();else ticket_num_orderswitch.setOff();
        if (config.getBooleanProperty("print.ticket.z.gloabl"))printZGlobalswitch.setOn();else printZGlobalswitch.setOff();
        if (config.getBooleanProperty("print.recapitulatif.delivery"))printRecapDeliveryswitch.setOn();else printRecapDeliveryswitch.setOff();
        // The same key also drives showGOptionInKitchenswitch below. This switch is set again by
        // the rappelTicket.limited block further down, and that later result is the one shown.
        if (config.getBooleanProperty("show.gOption.ticket.kitchen"))checkRapelTicketswitch.setOn();else checkRapelTicketswitch.setOff();
        if (config.getBooleanProperty("label.autocutter"))checkAutoCutterswitch.setOn(); else checkAutoCutterswitch.setOff();
        if (config.getBooleanProperty("display.nameServeur"))displayNameServeurswitch.setOn();else displayNameServeurswitch.setOff();
        if (config.getBooleanProperty("add.delivery.date"))addDeliveryDateswitch.setOn();else addDeliveryDateswitch.setOff();
        if (config.getBooleanProperty("tracking.deleted.lines.order"))trackingDeletedLinesswitch.setOn();else trackingDeletedLinesswitch.setOff();
        // separate.option also sets split_printbyuniteswitch above, so both switches always load
        // with the same state.
        if (config.getBooleanProperty("separate.option"))separateOptionswitch.setOn();else separateOptionswitch.setOff();
        if (config.getBooleanProperty("show.gOption.ticket.kitchen"))showGOptionInKitchenswitch.setOn();else showGOptionInKitchenswitch.setOff();
        if(config.getBooleanProperty("bloc.bip"))bloc_bipperswitch.setOn();else bloc_bipperswitch.setOff();
        // cache.typeOrder drives two switches. bipperautoswitch is overwritten by the bipper.auto
        // block below, so the value set here never survives loading.
        if(config.getBooleanProperty("cache.typeOrder"))typecmd_popupbipperswitch.setOn();else typecmd_popupbipperswitch.setOff();
        if(config.getBooleanProperty("cache.typeOrder"))bipperautoswitch.setOn();else bipperautoswitch.setOff();

        //------- Payment modes
        if(config.getBooleanProperty("payment.cash"))espese_modeswitch.setOn();else espese_modeswitch.setOff();
        if(config.getBooleanProperty("payment.ticketResto"))tr_modeswitch.setOn();else tr_modeswitch.setOff();
        // The TPE block at the end reads this switch's state, so payment modes must be loaded
        // before it.
        if(config.getBooleanProperty("payment.cb"))cb_modeswitch.setOn();else cb_modeswitch.setOff();
        if(config.getBooleanProperty("payment.free"))avoir_modeswitch.setOn();else avoir_modeswitch.setOff();
        if(config.getBooleanProperty("payment.cheque"))cheque_modeswitch.setOn();else cheque_modeswitch.setOff();
        if(config.getBooleanProperty("payment.cashDro"))cashDro_modeswitch.setOn();else cashDro_modeswitch.setOff();
        if(config.getBooleanProperty("payment.debit"))debit_modeswitch.setOn();else debit_modeswitch.setOff();
        if(config.getBooleanProperty("payment.twint"))twint_modeswitch.setOn();else twint_modeswitch.setOff();
        if(config.getBooleanProperty("cb.drawer"))cbDrawerswitch.setOn();else cbDrawerswitch.setOff();
        if(config.getBooleanProperty("show.fondCaisse"))fondCaisseswitch.setOn();else fondCaisseswitch.setOff();
        if(config.getBooleanProperty("encaisse.rapide"))encaiss_rapideswitch.setOn();else encaiss_rapideswitch.setOff();
        if(config.getBooleanProperty("payment.separe"))encaiss_separerswitch.setOn();else encaiss_separerswitch.setOff();
        if(config.getBooleanProperty("master.payment"))encaiss_maitreswitch.setOn();else encaiss_maitreswitch.setOff();

        // Configuration balance
        if(config.getProperty("units.balance") != null && "yes".equals(config.getProperty("units.balance"))) {
            conn_balancetocaisseswitch.setOn();
            conn_Blancecombo.setValue(config.getProperty("units.balance.port") != null && !config.getProperty("units.balance.port").isEmpty() ? config.getProperty("units.balance.port") :"COM1");
        }else {
            conn_balancetocaisseswitch.setOff();
        }

        // Configuration bipper
        if(config.getProperty("bipper.auto") !=null) {
            if ("yes".equals(config.getProperty("bipper.auto"))){
                bipperautoswitch.setOn();
                bipper_type.setValue(config.getProperty("bipper.auto.port") != null && !config.getProperty("bipper.auto.port").isEmpty() ? config.getProperty("bipper.auto.port") : "COM1");
                // The prefix must be an integer string. An empty or missing prefix becomes 0, but
                // non-numeric text makes parseInt throw, which stops the rest of the load,
                // including the dirty reset.
                spinnerbippernumber.getValueFactory().setValue(Integer.parseInt(config.getProperty("bipper.auto.prefix") != null && !config.getProperty("bipper.auto.prefix").isEmpty() ? config.getProperty("bipper.auto.prefix") : "0"));
            } else
                bipperautoswitch.setOff();
        }else {
            bipperautoswitch.setOff();
        }

        prefix_phone.setText(config.getStringPropertyWithDefaultValue("prefix.phone", "33"));
        // The stored filter number is parsed as an integer. The default "4" gives a spinner value
        // of 4, while non-numeric text throws and stops the load.
        String filterNumber=config.getStringPropertyWithDefaultValue("filter.number", "4");
        jSpinnerFitlter.getValueFactory().setValue(Integer.parseInt(filterNumber));
        number_digit_product_price.getValueFactory().setValue(config.getIntegerPropertyWithDefaultValue("number.digit.product.price",5));
        type_caisse.setValue(config.getStringPropertyWithDefaultValue("model.caisse","Standalone"));
        model_caisse.setValue(config.getProperty("model.label"));
        modecaisse.setValue(config.getStringPropertyWithDefaultValue("mode.display","Caisse"));
        delayUnit.setValue(config.getStringPropertyWithDefaultValue("print.avoir.unit","Mois"));
        // These combos receive Integer values, not strings, so their items must be Integers for a
        // stored value to match an entry.
        sizeProduct.setValue(config.getIntegerPropertyWithDefaultValue("size.product",1));
        sizeSupplement.setValue(config.getIntegerPropertyWithDefaultValue("size.supplement",1));
        number_print_delivery.getValueFactory().setValue( config.getIntegerPropertyWithDefaultValue("number.print.delivery", 1));
        // Unlike the neighbouring spinners, this call passes its default of 1 straight to
        // getIntegerProperty.
        numberPrintZ.getValueFactory().setValue(config.getIntegerProperty("number.print.z",1));
        // The delay is stored as an integer and shown as text. The default 1 displays as "1",
        // paired with the "Mois" unit above.
        delaiText.setText(String.valueOf(config.getIntegerPropertyWithDefaultValue("print.avoir.delai", 1)));
        // This block gives checkRapelTicketswitch its final state, replacing the value set from
        // show.gOption.ticket.kitchen.
        if (config.getProperty("rappelTicket.limited") != null) {
            if ("yes".equals(config.getProperty("rappelTicket.limited"))){
                checkRapelTicketswitch.setOn();
                // A missing or empty count shows 1. Non-numeric text makes the Integer constructor
                // throw, which stops the load.
                countRapelTicketHour.getValueFactory().setValue(config.getProperty("rappelTicket.limited.count") != null && !config.getProperty("rappelTicket.limited.count").isEmpty() ? new Integer(config.getProperty("rappelTicket.limited.count")) : 1);
            } else
                checkRapelTicketswitch.setOff();
        }else {
            checkRapelTicketswitch.setOff();
        }

        // Configuration tpe
        if(cb_modeswitch.isState()) {
            if (config.getProperty("payment.cb.tpe") != null && "yes".equals(config.getProperty("payment.cb.tpe"))) {
                conn_TPEtocaisseswitch.setOn();
                // A missing protocol defaults to "Concert". An empty stored string is kept as is,
                // unlike the balance and bipper ports, which fall back when empty.
                conn_Tpecombo.setValue(config.getProperty("payment.cb.tpe.protocol") != null ? config.getProperty("payment.cb.tpe.protocol") : "Concert");
                comboport_tpe.setText(config.getProperty("payment.cb.tpe.port") != null ? config.getProperty("payment.cb.tpe.port") : "");
                // The merchant label and field are visible only for the "Nepting" protocol. With
                // the "Concert" default both stay hidden, but the merchant id is still loaded into
                // the field.
                labelmerchant.setVisible(conn_Tpecombo.getValue().equals("Nepting"));
                idcommercant.setVisible(conn_Tpecombo.getValue().equals("Nepting"));
                idcommercant.setText(config.getProperty("payment.cb.tpe.idMerchant"));
            } else conn_TPEtocaisseswitch.setOff();
        }else {
            conn_TPEtocaisseswitch.setOff();
        }

        // The dirty flag is reset last so that the setOn, setOff and setValue calls above do not
        // leave the pane marked as changed by the user.
        dirty.setDirty(false);
    }

}
