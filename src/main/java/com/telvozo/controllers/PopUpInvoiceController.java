/*
 * Lists the orders of the current business day in a table and lets the user either create a first
 * invoice for the selected order or reprint an existing one. One of the init methods stores the
 * stage and the AppView, then initializer wires the table selection listener and the radio button
 * actions, computes the day's window with setTime and fills the table through loadOrder. Selecting
 * a row sets currentOrder and entetTicket, which editInvoice, reprintFacture and printInvoice all
 * read. editInvoice swaps the table for a customer form, and printInvoice validates that form,
 * saves the invoice and prints it on a background thread.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoView;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.TicketService;

import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

/**
 * Implements RootController, so the popup's Stage and AppView arrive through one of the init
 * overloads, and each of them ends by calling initializer.
 */
public class PopUpInvoiceController implements RootController {

    /**
     * Controls injected by FXMLLoader, which matches each field name to an fx:id. They are moved
     * between edit_pane, top_invoice_pane and footer_print_pane at run time, so the layout in the
     * FXML is only the starting point.
     */
    @FXML
    Button decreaserButton, incrementerButton, btn_print_facture, btn_edit, btn_reprint, btn_print_less;
    @FXML
    TableView tableView;
    @FXML
    GridPane edit_pane, top_invoice_pane, footer_print_pane;
    @FXML
    TableColumn num_order, date_order, hour_order, type_order, etat_order, total_order, serveur_order;
    @FXML
    TextField couvertTextFeild, jCompany;
    @FXML
    Label jCompanyLabel;
    @FXML
    ToggleGroup groupe;
    @FXML
    RadioButton physical, moral;
    @FXML
    TextField jName;
    @FXML
    Label jNameLabel;
    @FXML
    TextField jAddress;
    @FXML
    Label jAddressLabel;
    @FXML
    TextField jZipCode;
    @FXML
    Label jZipCodeLabel;
    @FXML
    TextField jCity;
    @FXML
    Label jCityLabel;
    @FXML
    TextField jCountry;
    @FXML
    Label jCountryLabel;
    @FXML
    TextField jSiret;
    @FXML
    Label jSiretLabel;
    @FXML
    TextField jCodeNAF;
    @FXML
    Label jCodeNAFLabel;
    @FXML
    TextField jTVA;
    @FXML
    Label jTVALabel;
    @FXML
    FlowPane switchMoralPhysicalFP;
    @FXML
    HBox couvertFlowPane;
    @FXML
    Label label_number_covered;
    /**
     * Cover count shown in couvertTextFeild. The selection listener loads it from the order, and
     * the buttons change it. printInvoice parses the text field, not this field, so a value typed
     * by hand is what gets saved.
     */
    private int couvertNumber;
    /**
     * These are the SimpleDateFormat instances held by DateUtils, not copies. SimpleDateFormat is
     * not thread-safe, and here they are used only inside loadOrder.
     */
    private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    @FXML
    TableColumn table_order;
    private Stage stage;
    private AppView app;
    /**
     * Start of the business day. initializer sets it from getToday and moves it back one day when
     * the clock is still inside the previous day's window.
     */
    private Date date;
    protected DataLogicSales dlSales;
    /**
     * Bounds of the order window that setTime computes and both load queries in loadOrder receive.
     */
    private Date dateStart, dateEnd;
    private List<PrinterInfo> printers;
    List<TicketLineInfo> productToSend;
    /**
     * Entities behind the table rows, where index i of orders produces index i of orderViews.
     */
    private List<TicketInfo> orders;
    private List<TicketInfoView> orderViews;
    /**
     * Stays null until a row is selected. editInvoice and reprintFacture do nothing useful without
     * it, and printInvoice reaches it only after editInvoice has shown the form.
     */
    private TicketInfo currentOrder;
    /**
     * Header of the selected order, which getEnteteByTicket loads. It stays null until a row is
     * selected, and keeps its old value if that lookup throws.
     */
    private EnteteInfo entetTicket;
    /**
     * initializer sets widthPane to width * 0.9, that is 630.0, and the column widths are
     * fractions of it.
     */
    private static double width = 700.0, widthPane;
    private TicketService mTicketService;

    public void closePopUp() {
        stage.close();
    }

    /**
     * Builds the window by adding hours to a date at midnight. With AppLocal.dateStart 8 and
     * dateEnd 22, day D gives D 08:00 to D 22:00. With start 10 and end 4, the end gets 24 more
     * hours, so the window runs from D 10:00 to D+1 04:00.
     */
    public void setTime(Date date) {
        // je cree la date d'aujourd'hui + horaire debut
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        // The date is expected to be at midnight, as com.telvozo.beans.DateUtils.getToday()
        // gives in initializer, so the added hours act as the time of day.
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        dateStart = calStart.getTime();
        // je cree date today + horaire fin
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        // Equal start and end hours also take this branch, which gives a full 24-hour window
        // instead of an empty one.
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        calEnd.getTime();
        dateEnd = calEnd.getTime();
    }

    /**
     * When the user's role is the string "2", the by-user query is called with that user's id. Any
     * other role loads every order in the window. The query may throw BasicException, which the
     * caller logs.
     */
    private void loadOrder() throws BasicException {
        if ("2".equals(app.getAppUserView().getUser().getRole())) {
            orders = dlSales.loadTicketInvoiceByuser(dateStart, dateEnd, app.getAppUserView().getUser().getId());
        } else {
            //get all ticket de la date start to dateEnd
            orders = dlSales.loadTicketInvoice(dateStart, dateEnd);
        }
        // One view per order, added in the loop order, so that an index in orderViews is also an
        // index in orders.
        List<TicketInfoView> items = new ArrayList<>();
        String table;
        String status, nameCustomer;
        String orderNum;
        for (TicketInfo order : orders) {
            table = "";
            // An idTable of -1 leaves the table cell empty instead of reading getTable().
            if (order.getIdTable() != -1) {
                table = String.valueOf(order.getTable().getNumber());
            }
            // Unknown or null statuses map to null, which shows as an empty cell.
            status = getStatus(order.getStatus());
            // The linked customer's name comes first, and the name stored on the order is the
            // fallback.
            nameCustomer = order.getCustomer() != null ? order.getCustomer().getName() : order.getName_customer();
            // Concatenation glues the register code before the number, so code "C1" and number 42
            // give "C142". Without a code the number is shown alone.
            orderNum = (order.getCaisse() != null) ? order.getCaisse() + order.getNumero_order() : String.valueOf(order.getNumero_order());
            items.add(new TicketInfoView(orderNum, nameCustomer, table, dateFormatter.format(order.getDate()),
                    timeFormatter.format(order.getDate()), order.getType(), status,
                    order.printTotalOrder(), order.getUser().getName(), order.getSource_order()));
        }
        // Replaced together with the table items, so the selection listener never indexes a stale
        // list against new rows.
        orderViews = items;
        ObservableList<TicketInfoView> data = FXCollections.observableArrayList(items);
        tableView.setItems(data);
        // Both actions stay disabled until the selection listener enables one of them for a chosen
        // row.
        btn_reprint.setDisable(true);
        btn_edit.setDisable(true);
    }

    /**
     * Checks run in order. A loaded header with nbPrint below 1 is refused first. Then an order
     * that already has an invoice id above 0 is refused. Only an order with at least one line and
     * no invoice gets the form. With no row selected, or an order without lines, nothing happens.
     * The form is laid out with the company, SIRET and VAT rows.
     */
    public void editInvoice() {
        if ((entetTicket != null) && (entetTicket.getNbPrint() < 1)) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.error.edit.invoice"), 1500, NPosition.BOTTOM_RIGHT);
        } else if ((currentOrder != null) && currentOrder.getInvoice() > 0) { // une facture existe deja pour cette commande
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.edit.invoice"), 1500, NPosition.BOTTOM_RIGHT);
        } else if (((currentOrder != null) && (currentOrder.getLinesCount() > 0)) && currentOrder.getInvoice() <= 0) {
            // The table is removed so the form takes its place at cell 0,0 of the top pane.
            top_invoice_pane.getChildren().clear();
            edit_pane.getChildren().clear();
            edit_pane.add(couvertFlowPane, 0, 0);
            edit_pane.add(switchMoralPhysicalFP, 0, 1);
            edit_pane.add(jCompanyLabel, 0, 2);
            edit_pane.add(jCompany, 1, 2);
            edit_pane.add(jAddressLabel, 0, 3);
            edit_pane.add(jAddress, 1, 3);
            edit_pane.add(jCityLabel, 0, 4);
            edit_pane.add(jCity, 1, 4);
            edit_pane.add(jZipCodeLabel, 0, 5);
            edit_pane.add(jZipCode, 1, 5);
            edit_pane.add(jCountryLabel, 0, 6);
            edit_pane.add(jCountry, 1, 6);
            edit_pane.add(jSiretLabel, 0, 7);
            edit_pane.add(jSiret, 1, 7);
            edit_pane.add(jTVALabel, 0, 8);
            edit_pane.add(jTVA, 1, 8);
            top_invoice_pane.add(edit_pane, 0, 0);
            // The footer then holds only the print button, so edit and reprint cannot be pressed
            // while the form is open.
            footer_print_pane.getChildren().clear();
            footer_print_pane.add(btn_print_facture, 0, 0);
            btn_print_facture.setDisable(false);
            edit_pane.requestFocus();
            // Shows the cover count that was loaded when the row was selected.
            couvertTextFeild.setText(couvertNumber + "");
            couvertFlowPane.setSpacing(5);
        }
    }

    /**
     * There is no upper bound. Each click adds one and refreshes the field.
     */
    public void incrementNumber() {
        couvertNumber++;
        couvertTextFeild.setText(couvertNumber + "");
    }

    /**
     * The count stops at zero, so a click at 0 changes neither the count nor the field.
     */
    public void decreaseNumber() {
        if (couvertNumber > 0) {
            couvertNumber--;
            couvertTextFeild.setText(couvertNumber + "");
        }
    }

    /**
     * Works only for an order whose invoice id is above 0. The stored Facture is reloaded, a
     * cancelled one is refused, and a null result does nothing. Payments are read again before
     * printing. Any BasicException from these lookups is logged, with no notification.
     */
    public void reprintFacture() {
        if ((currentOrder != null) && currentOrder.getInvoice() > 0) {
            try {
                final Facture currentFacture = dlSales.getFactureById(currentOrder.getInvoice());
                if (currentFacture != null) {
                    if (currentFacture.isCancel()) {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.cancel.invoice"), 4000, NPosition.BOTTOM_RIGHT);
                    } else {
                        // get lists de payment
                        currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));
                        // A missing header or one with nbPrint 0 stops the reprint. The check runs
                        // here, and the printing runs on its own background thread.
                        final EnteteInfo entete = entetTicket;
                        if (entete == null || entete.getNbPrint() == 0) {
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.print.invoice"), 1500, NPosition.BOTTOM_RIGHT);
                        } else {
                            // A new single-thread executor per reprint keeps printing off the
                            // JavaFX thread. entete and currentFacture are captured as locals, but
                            // currentOrder is read from the field when the task runs.
                            Executors.newSingleThreadExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    PrinterHelper printer = new PrinterHelper();
                                    mTicketService.printFacture(entete, currentOrder, currentFacture);
                                }
                            });
                        }
                    }
                }
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * The radio button decides the form. Physical takes the contact name, and any other state
     * takes the legal-person path with company, SIRET and VAT. Invalid forms only show
     * notifications. Otherwise the shared address fields, the ticket id and the current date are
     * set, and the invoice is saved under the user's id.
     */
    public void printInvoice() {

        Facture facture = null;
        // When physical is not selected, including when neither radio button is, the legal-person
        // validation applies.
        if (physical.isSelected()) {
            if (!isValidFormPhysical()) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.empty.fields"), 1500, NPosition.BOTTOM_RIGHT);
            } else {
                facture = new Facture();
                facture.setPhysical_person(true);
                facture.setName_contact(jName.getText().trim());
            }
        } else if (!isValidFormMoral()) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.empty.fields"), 1500, NPosition.BOTTOM_RIGHT);
        } else {
            facture = new Facture();
            facture.setPhysical_person(false);
            facture.setCompany(jCompany.getText().trim());
            // Not trimmed, but isSiretValid has already required 14 characters that Long.parseLong
            // accepts, so no spaces can be present.
            facture.setSiret(jSiret.getText());
            facture.setNum_tva(jTVA.getText().trim());
        }
        if (facture != null) {
            try {
                facture.setAddress(jAddress.getText().trim());
                facture.setZip_code(jZipCode.getText().trim());
                facture.setCity(jCity.getText().trim());
                facture.setCountry(jCountry.getText().trim());
                // currentOrder comes from the row selected before editInvoice opened this form.
                // Any exception from here on, a null included, ends in the catch below.
                facture.setTicket(currentOrder.getId());
                facture.setDateFacture(new Date());
                // Integer.valueOf throws when the covers field is not an integer, before the
                // invoice is saved. The catch below then shows a generic error, and the popup
                // stays open.
                final int couverts = Integer.valueOf(couvertTextFeild.getText());
                // Covers and printing follow only a non-null saved Facture. The popup closes in
                // either case.
                Facture f = mTicketService.addFacture(facture, app.getAppUserView().getUser().getId());
                if (f != null) {
                    // The cover count is stored on the order and in the database only after the
                    // invoice is saved, so a failed save leaves the ticket unchanged.
                    currentOrder.setCouverts(couverts);
                    dlSales.updateCouvertTicket(couverts, currentOrder);
                    currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));
                    // Printing runs on its own thread. The task uses the saved f and reads
                    // currentOrder and entetTicket from the fields when it runs.
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            PrinterHelper printer = new PrinterHelper();
                            Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "FACTURE", null, currentOrder.getNumero_order());
                            printer.printFacture(f, currentOrder, entetTicket, 0, decreaser, null);
                        }
                    });
                }
                // Reached only when no exception was thrown, so after an error the form stays open
                // for correction.
                stage.close();
            } catch (Exception ex) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, AppLocal.getIntString("Message.error"), 1500, NPosition.BOTTOM_RIGHT);
                LogToFile.log("severe", null, ex);
            }
        }
    }

    /**
     * True only for exactly 14 characters that parse as a long. "12345678901234" passes, and
     * "1234567890123A" fails the parse.
     */
    private boolean isSiretValid(String siret) {
        return (!siret.isEmpty() && siret.length() == 14 && isNumber(siret));
    }

    /**
     * Every field is checked instead of stopping at the first gap, so each empty field gets its
     * own warning. Name and zip code are trimmed. Address, city and country are not, so a value of
     * only spaces counts as filled there.
     */
    private boolean isValidFormPhysical() {
        boolean valid = true;
        if (jName.getText().trim().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, AppLocal.getIntString("Message.empty.customer.field"), 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        if (jZipCode.getText().trim().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, AppLocal.getIntString("Message.empty.zipcode.field"), 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        if (jAddress.getText().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de remplir l'adresse du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        if (jCity.getText().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de remplir la ville du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        if (jCountry.getText().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de remplir le pays du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        return valid;
    }

    /**
     * Same pattern for a legal person, adding company, VAT and the SIRET format check. All fields
     * but country are trimmed before the emptiness test.
     */
    private boolean isValidFormMoral() {
        boolean valid = true;
        if (jCompany.getText().trim().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, AppLocal.getIntString("Message.empty.customer.field"), 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        if (jZipCode.getText().trim().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, AppLocal.getIntString("Message.empty.zipcode.field"), 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        if (jTVA.getText().trim().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, AppLocal.getIntString("Message.empty.tva.field"), 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        if (jAddress.getText().trim().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, AppLocal.getIntString("Message.empty.address.field"), 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        if (jCity.getText().trim().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, AppLocal.getIntString("Message.empty.city.field"), 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        if (!isSiretValid(jSiret.getText())) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, AppLocal.getIntString("Message.empty.siret.field"), 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        if (jCountry.getText().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de remplir le pays du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        return valid;
    }

    /**
     * Long.parseLong accepts an optional leading sign and rejects values outside the long range.
     * Fourteen digits stay well inside that range.
     */
    private boolean isNumber(String aString) {
        try {
            Long.parseLong(aString);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Matching is exact and case-sensitive, so "Paid" or "refund" fall through to null.
     */
    private String getStatus(String status) {
        if (status != null) {
            switch (status) {
                case "paid":
                    return "Terminée";
                case "cancel":
                    return "Annulée";
                case "pending":
                    return "En cours";
                case "Refund":
                    return "remboursement";
                case "livre":
                    return "Livrée";
            }
        }
        return null;
    }

    /**
     * Runs only while physical is selected. It rebuilds the grid with the name row in place of
     * company and leaves out the SIRET and VAT rows. The city and address labels lose the asterisk
     * that setTexts and showMoral give them.
     */
    void showPhysical() {
        if (physical.isSelected()) {
            jCityLabel.setText(AppLocal.getIntString("Text.city"));
            jAddressLabel.setText(AppLocal.getIntString("Label.address"));
            edit_pane.getChildren().clear();
            edit_pane.add(couvertFlowPane, 0, 0);
            edit_pane.add(switchMoralPhysicalFP, 0, 1);
            edit_pane.add(jNameLabel, 0, 2);
            edit_pane.add(jName, 1, 2);
            edit_pane.add(jAddressLabel, 0, 3);
            edit_pane.add(jAddress, 1, 3);
            edit_pane.add(jCityLabel, 0, 4);
            edit_pane.add(jCity, 1, 4);
            edit_pane.add(jZipCodeLabel, 0, 5);
            edit_pane.add(jZipCode, 1, 5);
            edit_pane.add(jCountryLabel, 0, 6);
            edit_pane.add(jCountry, 1, 6);
            couvertTextFeild.setText(couvertNumber + "");
            couvertFlowPane.setSpacing(5);
        }
    }

    /**
     * Runs only while moral is selected. It rebuilds the full legal-person grid and puts the
     * asterisk back on the city and address labels.
     */
    void showMoral() {
        if (moral.isSelected()) {
            jCityLabel.setText(AppLocal.getIntString("Text.city") + "*");
            jAddressLabel.setText(AppLocal.getIntString("Label.address") + "*");
            edit_pane.getChildren().clear();
            edit_pane.add(couvertFlowPane, 0, 0);
            edit_pane.add(switchMoralPhysicalFP, 0, 1);
            edit_pane.add(jCompanyLabel, 0, 2);
            edit_pane.add(jCompany, 1, 2);
            edit_pane.add(jAddressLabel, 0, 3);
            edit_pane.add(jAddress, 1, 3);
            edit_pane.add(jCityLabel, 0, 4);
            edit_pane.add(jCity, 1, 4);
            edit_pane.add(jZipCodeLabel, 0, 5);
            edit_pane.add(jZipCode, 1, 5);
            edit_pane.add(jCountryLabel, 0, 6);
            edit_pane.add(jCountry, 1, 6);
            edit_pane.add(jSiretLabel, 0, 7);
            edit_pane.add(jSiret, 1, 7);
            edit_pane.add(jTVALabel, 0, 8);
            edit_pane.add(jTVA, 1, 8);
            couvertTextFeild.setText(couvertNumber + "");
            couvertFlowPane.setSpacing(5);
        }
    }

    /**
     * Needs app to be set, since getBean and loadOrder both dereference it. The listener and
     * column factories are installed before loadOrder fills the table, and the day window is
     * computed before the load that uses it.
     */
    private void initializer() {
        widthPane = width * .9;
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        currentOrder = null;
        entetTicket = null;
        mTicketService = TicketService.getInstance();
        // The table holds the same TicketInfoView objects as orderViews, because
        // observableArrayList copies the references. So indexOf returns the row's position in
        // orders.
        tableView.getSelectionModel().selectedItemProperty().addListener(
                new ChangeListener() {
                    @Override
                    public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                        //Check whether an item is selected and load its details
                        if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                            int row = orderViews.indexOf(tableView.getSelectionModel().getSelectedItem());
                            if (row != -1) {
                                currentOrder = orders.get(row);
                                try {
                                    // The header, the order's own lines plus the external lines,
                                    // and the cover count are loaded for the order. If one of
                                    // these calls throws, currentOrder stays set with whatever was
                                    // loaded before the failure, and the buttons below are still
                                    // updated.
                                    entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                                    List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                                    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                                    lines.addAll(linesExterne);
                                    currentOrder.setLines(lines);
                                    couvertNumber = currentOrder.getCouverts();
                                } catch (Exception ex) {
                                    LogToFile.log("severe", null, ex);
                                }
                                // An invoiced order can only be reprinted, and any other order can
                                // only be edited.
                                if (currentOrder != null && currentOrder.getInvoice() > 0) {
                                    btn_edit.setDisable(true);
                                    btn_reprint.setDisable(false);
                                } else {
                                    btn_edit.setDisable(false);
                                    btn_reprint.setDisable(true);
                                }
                            }
                        }
                    }
                });
        physical.setOnAction(new PopUpInvoiceControllerPhysicalAction(this));
        moral.setOnAction(new PopUpInvoiceControllerMoralAction(this));

        // Captured now, so the hour test below uses the time the popup opened.
        Calendar calToday = Calendar.getInstance();
        date = com.telvozo.beans.DateUtils.getToday();
        num_order.setCellValueFactory(new PropertyValueFactory<>("numOrder"));
        table_order.setCellValueFactory(new PropertyValueFactory<>("tableOrder"));
        date_order.setCellValueFactory(new PropertyValueFactory<>("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory<>("hourOrder"));
        type_order.setCellValueFactory(new PropertyValueFactory<>("typeOrder"));
        etat_order.setCellValueFactory(new PropertyValueFactory<>("etatOrder"));
        total_order.setCellValueFactory(new PropertyValueFactory<>("totalOrder"));
        serveur_order.setCellValueFactory(new PropertyValueFactory<>("serveurOrder"));

        // With licence "venteDetail", the table and type columns are removed. In both layouts the
        // widths add up to 0.95 of widthPane, that is 598.5 of 630.
        if (AppLocal.licence.equals("venteDetail")) {
            tableView.getColumns().remove(table_order);
            tableView.getColumns().remove(type_order);
            num_order.setPrefWidth(widthPane * .15);
            date_order.setPrefWidth(widthPane * .15);
            hour_order.setPrefWidth(widthPane * .15);
            etat_order.setPrefWidth(widthPane * .15);
            total_order.setPrefWidth(widthPane * .2);
            serveur_order.setPrefWidth(widthPane * .15);
        } else {
            num_order.setPrefWidth(widthPane * .10);
            table_order.setPrefWidth(widthPane * .10);
            date_order.setPrefWidth(widthPane * .15);
            hour_order.setPrefWidth(widthPane * .10);
            type_order.setPrefWidth(widthPane * .10);
            etat_order.setPrefWidth(widthPane * .10);
            total_order.setPrefWidth(widthPane * .15);
            serveur_order.setPrefWidth(widthPane * .15);
        }
        // When the business day spans midnight, before or at the end hour the clock is still in
        // the previous business day, so the window starts from yesterday. For example, with
        // dateEnd 4, opening the popup at 02:00 shows the orders that started the day before.
        if ((AppLocal.dateStart >= AppLocal.dateEnd) && (calToday.getTime().getHours() >= 0) && (calToday.getTime().getHours() <= AppLocal.dateEnd)) {
            //date d'hier
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }
        // setTime must run before loadOrder, which reads dateStart and dateEnd.
        setTime(date);
        try {
            loadOrder();
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
        // The table goes back into the top pane, and the footer gets edit and reprint, which
        // loadOrder has left disabled.
        top_invoice_pane.getChildren().clear();
        top_invoice_pane.add(tableView, 0, 0);
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(btn_edit, 0, 0);
        footer_print_pane.add(btn_reprint, 1, 0);
        btn_print_facture.setDisable(false);
        setTexts();
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object app) {
        stage = mStage;
        this.app = (AppView) app;
        initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        if (objects != null) {
            for (Object object : objects) {
                if (object instanceof AppView) {
                    this.app = (AppView) object;
                }
            }
        }
        initializer();
    }
    
    /**
     * The asterisk marks a required field. num_order gets no header text here, so it keeps the
     * text from the FXML.
     */
    private void setTexts() {
        table_order.setText(AppLocal.getIntString("Label.num.table"));
        date_order.setText(AppLocal.getIntString("Label.date"));
        hour_order.setText(AppLocal.getIntString("Label.heure"));
        type_order.setText(AppLocal.getIntString("Label.type"));
        etat_order.setText(AppLocal.getIntString("Label.state"));
        total_order.setText(AppLocal.getIntString("Label.total"));
        serveur_order.setText(AppLocal.getIntString("Label.cashier"));
        label_number_covered.setText(AppLocal.getIntString("Label.number.covered")+" : ");
        moral.setText(AppLocal.getIntString("Label.moral.person"));
        physical.setText(AppLocal.getIntString("Label.physical.person"));
        jCompanyLabel.setText(AppLocal.getIntString("Label.company")+" *");
        jNameLabel.setText(AppLocal.getIntString("Label.customer.name")+"*");
        jAddressLabel.setText(AppLocal.getIntString("Label.address")+"*");
        jZipCodeLabel.setText(AppLocal.getIntString("Text.zipCode")+"*");
        jCityLabel.setText(AppLocal.getIntString("Text.city")+"*");
        jCountryLabel.setText(AppLocal.getIntString("Label.country")+"*");
        jSiretLabel.setText(AppLocal.getIntString("Label.siret")+"*");
        jTVALabel.setText(AppLocal.getIntString("Label.tva")+"*");
        btn_print_facture.setText(AppLocal.getIntString("Button.print.invoice"));
        btn_edit.setText(AppLocal.getIntString("Button.edit.invoice"));
        btn_reprint.setText(AppLocal.getIntString("Button.reprint.invoice"));
    }
}

/**
 * Action of the natural person radio button: its form, and a listener on the toggle group. Each
 * click adds another empty listener, so the number of listeners grows with every click.
 */
class PopUpInvoiceControllerPhysicalAction implements EventHandler<ActionEvent> {
    /**
     * Kept so that each click can rebuild the form on the same controller.
     */
    final PopUpInvoiceController controller;

    PopUpInvoiceControllerPhysicalAction(PopUpInvoiceController controller) {
        this.controller = controller;
    }

    @Override
    public void handle(ActionEvent event) {
        controller.showPhysical();
        // groupe comes from FXML and may be absent, in which case only the form is rebuilt.
        if (controller.groupe != null) {
            controller.groupe.selectedToggleProperty().addListener(new PopUpInvoiceControllerPhysicalToggleListener(this));
        }
    }
}

/** Action of the legal person radio button: its form, and a listener on the toggle group. */
class PopUpInvoiceControllerMoralAction implements EventHandler<ActionEvent> {
    /**
     * Kept so that each click can rebuild the form on the same controller.
     */
    final PopUpInvoiceController controller;

    PopUpInvoiceControllerMoralAction(PopUpInvoiceController controller) {
        this.controller = controller;
    }

    @Override
    public void handle(ActionEvent event) {
        controller.showMoral();
        if (controller.groupe != null) {
            controller.groupe.selectedToggleProperty().addListener(new PopUpInvoiceControllerMoralToggleListener(this));
        }
    }
}
