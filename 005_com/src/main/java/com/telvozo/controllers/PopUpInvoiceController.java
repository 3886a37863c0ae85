/*
 * Shows the current working day's orders from the sales DAO in a table and lets the user create,
 * print or reprint an invoice for the selected order. An init overload stores the stage and the
 * AppView, then initializer fetches the DAO, wires the table selection and the two person-type
 * radio buttons, computes the day window through setTime and fills the table through loadOrder.
 * Selecting a row sets currentOrder and entetTicket, which editInvoice, printInvoice and
 * reprintFacture all read. editInvoice swaps the table for the customer form, and printInvoice
 * saves the invoice through TicketService before printing on a background thread.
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
import javafx.util.Callback;

public class PopUpInvoiceController implements RootController {

    @FXML
    Button decreaserButton;
    @FXML
    Button incrementerButton;
    @FXML
    Button btn_print_facture;
    @FXML
    Button btn_edit;
    @FXML
    Button btn_reprint;
    @FXML
    Button btn_print_less;
    @FXML
    TableView tableView;
    @FXML
    GridPane edit_pane;
    @FXML
    GridPane top_invoice_pane;
    @FXML
    GridPane footer_print_pane;
    @FXML
    TableColumn num_order;
    @FXML
    TableColumn date_order;
    @FXML
    TableColumn hour_order;
    @FXML
    TableColumn type_order;
    @FXML
    TableColumn etat_order;
    @FXML
    TableColumn total_order;
    @FXML
    TableColumn serveur_order;
    @FXML
    TextField couvertTextFeild;

    @FXML
    TextField jCompany;
    @FXML
    Label jCompanyLabel;
    @FXML
    ToggleGroup groupe;
    @FXML
    RadioButton physical;
    @FXML
    RadioButton moral;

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
    /**
     * Cover count shown in couvertTextFeild: loaded from the selected order and changed by
     * incrementNumber and decreaseNumber, which never take it below zero. printInvoice saves the
     * text field's value, not this field, so a number typed by hand is what gets stored.
     */
    private int couvertNumber;
    /**
     * Both formatters split one order date into the separate date and hour columns in loadOrder.
     */
    private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    @FXML
    TableColumn table_order;
    private Stage stage;
    private AppView app;
    /**
     * Day the order window is built from: today, or yesterday when the shift is still running past
     * midnight.
     */
    private Date date;
    protected DataLogicSales dlSales;
    /**
     * dateStart and dateEnd bound the orders that loadOrder asks the DAO for. setTime sets both.
     */
    private Date dateStart;
    private Date dateEnd;
    private List<PrinterInfo> printers;
    List<TicketLineInfo> productToSend;
    /**
     * orders and orderViews are parallel lists: the view at index i is built from the order at
     * index i, and the selection listener relies on that.
     */
    private List<TicketInfo> orders;
    private List<TicketInfoView> orderViews;
    /**
     * Null until a row is selected. Each action method checks it, or the form state that
     * editInvoice sets, before using it.
     */
    private TicketInfo currentOrder;
    /**
     * Header loaded for the selected order. Its print count decides whether editInvoice and
     * reprintFacture may go on.
     */
    private EnteteInfo entetTicket;
    /**
     * widthPane is 90% of width, so 630, and every column width in initializer is a fraction of
     * it.
     */
    private static double width = 700;
    private static double widthPane;
    private TicketService mTicketService;

    /**
     * Closes the stage handed to init.
     */
    public void closePopUp() {
        stage.close();
    }

    /**
     * Start is date plus AppLocal.dateStart hours. End is date plus AppLocal.dateEnd hours, or 24
     * more when the start hour is not below the end hour, so the window crosses midnight. Example
     * with date at midnight on day D: start 6 and end 4 give D 06:00 to D+1 04:00, and start 8 and
     * end 23 give D 08:00 to D 23:00.
     */
    public void setTime(Date date) {

        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        dateStart = calStart.getTime();

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        // Equal hours, such as 5 and 5, give a full 24-hour window.
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        calEnd.getTime();
        dateEnd = calEnd.getTime();
    }

    /**
     * A user whose role string is "2" gets only the orders they served. Everyone else gets all
     * invoiceable orders in the window. Each order becomes a TicketInfoView row and replaces the
     * table's items, and orderViews is swapped at the same time so the two lists stay aligned.
     */
    private void loadOrder() throws BasicException {
        if( ("2").equals(app.getAppUserView().getUser().getRole()) ) {
            orders = dlSales.loadTicketInvoiceByuser(dateStart, dateEnd, app.getAppUserView().getUser().getId());
        } else {
            orders = dlSales.loadTicketInvoice(dateStart, dateEnd);
        }
        List<TicketInfoView> items = new ArrayList<>();
        String table;
        // The views are built in the same order as orders and kept unsorted in orderViews, so the
        // selection listener finds the order at the selected view's position there.
        for (TicketInfo order : orders) {
            table = "";
            // An idTable of -1 means no table, so the table column stays blank.
            if (order.getIdTable() != -1) {
                table = String.valueOf(order.getTable().getNumber());
            }
            // Unknown or null status codes map to null, which leaves the status cell empty.
            String status = getStatus(order.getStatus());
            // Falls back to the free-text customer name when no customer record is attached.
            String nameCustomer = order.getCustomer() != null ? order.getCustomer().getName() : order.getName_customer();
            // String concatenation, not addition: a caisse "C1" with order number 42 gives "C142".
            // Without a caisse the number alone is shown.
            String orderNum = order.getCaisse() != null ? order.getCaisse() + order.getNumero_order() : String.valueOf(order.getNumero_order());
            items.add(new TicketInfoView(orderNum, nameCustomer,
                    table, dateFormatter.format(order.getDate()),
                    timeFormatter.format(order.getDate()),
                    order.getType(), status, order.printTotalOrder(), order.getUser().getName(),
                    order.getSource_order()));
        }
        orderViews = items;
        ObservableList<TicketInfoView> data = FXCollections.observableArrayList(items);
        tableView.setItems(data);
        // Both actions stay off until a row is selected, when the selection listener enables
        // exactly one of them.
        btn_reprint.setDisable(true);
        btn_edit.setDisable(true);

    }

    /**
     * The checks run in order. First it refuses when a header exists but has never been printed.
     * Then it refuses when the order already has an invoice id. Otherwise, for an order with at
     * least one line, it replaces the table with the company form and puts the print button in the
     * footer. An order with no lines gets no form and no message.
     */
    public void editInvoice() {
        // A null header does not block here, while reprintFacture refuses to go on without one.
        if (entetTicket != null && entetTicket.getNbPrint() < 1) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                    "Veuillez imprimer le ticket dans Rappel tickets pour pouvoir éditer la facture .", 1500, NPosition.BOTTOM_RIGHT);
        } else if (currentOrder != null && currentOrder.getInvoice() > 0) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                    "La facture de cette commande a été édité.", 1500, NPosition.BOTTOM_RIGHT);
        } else if (currentOrder != null && currentOrder.getLinesCount() > 0 && currentOrder.getInvoice() <= 0) {
            // A JavaFX node can have only one parent and cannot be added twice to the same pane.
            // Both panes are emptied first, because the radio handlers may already have filled
            // edit_pane.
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
            // The form takes the table's place in the top pane, so the order list is hidden until
            // the popup is opened again.
            top_invoice_pane.add(edit_pane, 0, 0);

            footer_print_pane.getChildren().clear();
            footer_print_pane.add(btn_print_facture, 0, 0);
            btn_print_facture.setDisable(false);

            edit_pane.requestFocus();
            // Shows the selected order's stored covers as the starting value.
            couvertTextFeild.setText(couvertNumber + "");
            couvertFlowPane.setSpacing(5);
        }
    }

    /**
     * No upper bound. Each click adds one and refreshes the field.
     */
    public void incrementNumber() {
        couvertNumber++;
        couvertTextFeild.setText(couvertNumber + "");
    }

    /**
     * At zero the click is ignored, so the count never goes negative through this button.
     */
    public void decreaseNumber() {
        if (couvertNumber > 0) {
            couvertNumber--;
            couvertTextFeild.setText(couvertNumber + "");
        }
    }

    /**
     * Only acts on orders that already carry an invoice id. The invoice is reloaded by that id. If
     * none is found, nothing happens and no message is shown. A cancelled invoice or a header that
     * was never printed stops it with an error. Otherwise the payments are refreshed and the
     * invoice is printed through TicketService on a worker thread.
     */
    public void reprintFacture() {
        if (currentOrder != null && currentOrder.getInvoice() > 0) {
            try {

                final Facture currentFacture = this.dlSales.getFactureById(currentOrder.getInvoice());

                if (currentFacture != null) {
                    if (currentFacture.isCancel()) {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Cette facture a été annulé .", 4000, NPosition.BOTTOM_RIGHT);
                    } else {

                        // Payments are read again from the database so the reprint shows the
                        // ticket's current payments, not those loaded with the list.
                        currentOrder.setPayments(this.dlSales.findPaymetsByIdTicket(currentOrder.getId()));

                        // The header is read here, before the task is submitted, so a new
                        // selection in between does not change which header is used.
                        final EnteteInfo entete = entetTicket;
                        if (entete == null || entete.getNbPrint() == 0) {
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                                    "Veuillez imprimer le ticket d'origine pour pouvoir imprimer la facture .",
                                    1500, NPosition.BOTTOM_RIGHT);

                        } else {
                            // Printing runs off the FX thread, so the popup stays responsive while
                            // the printer works.
                            Executors.newSingleThreadExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    new PrinterHelper();
                                    mTicketService.printFacture(entete, currentOrder, currentFacture);
                                }
                            });
                        }
                    }
                }

            } catch (BasicException ex) {
                // DAO failures are only logged. The user sees no notification.
                LogToFile.log("severe",ex.getMessage(), ex);
            }
        }
    }

    /**
     * Builds a Facture from the form according to the selected radio button. Each validator shows
     * one warning per missing field, then a generic error follows. Once saved through
     * TicketService, the covers are written to the ticket, the payments are refreshed and printing
     * is handed to a worker thread.
     */
    public void printInvoice() {
        //Check null form
        Facture facture = null;
        if (physical.isSelected()) {
            if (!isValidFormPhysical()) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.BOTTOM_RIGHT);
            } else {
                facture = new Facture();
                facture.setPhysical_person(true);
                // A private person is identified by a contact name. A company gets its name, SIRET
                // and VAT number instead.
                facture.setName_contact(jName.getText().trim());
            }
        } else {
            if (!isValidFormMoral()) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.BOTTOM_RIGHT);
            } else {
                facture = new Facture();
                facture.setPhysical_person(false);
                facture.setCompany(jCompany.getText().trim());
                // The SIRET is stored untrimmed. isSiretValid has already required exactly 14
                // characters.
                facture.setSiret(jSiret.getText());
                facture.setNum_tva(jTVA.getText().trim());
            }
        }

        if (facture != null) {
            try {
                // The address fields and the ticket link are shared by both person types. The
                // invoice date is the moment of saving.
                facture.setAddress(jAddress.getText().trim());
                facture.setZip_code(jZipCode.getText().trim());
                facture.setCity(jCity.getText().trim());
                facture.setCountry(jCountry.getText().trim());
                facture.setTicket(currentOrder.getId());
                facture.setDateFacture(new Date());

                // Integer.valueOf throws on a non-numeric text before anything is saved; the catch
                // below then shows the generic error and the popup stays open.
                final int couverts = Integer.valueOf(couvertTextFeild.getText());
                final Facture f = mTicketService.addFacture(facture, app.getAppUserView().getUser().getId());

                // A null result from addFacture skips the cover update and printing, yet the popup
                // still closes below.
                if (f != null) {
                    currentOrder.setCouverts(couverts);
                    dlSales.updateCouvertTicket(couverts, currentOrder);
                    currentOrder.setPayments(this.dlSales.findPaymetsByIdTicket(currentOrder.getId()));
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            PrinterHelper printer = new PrinterHelper();
                            // The Decreaser and the printer are built inside the worker, so only
                            // the FX-thread values already read above cross into it.
                            Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "FACTURE", null, currentOrder.getNumero_order());
                            printer.printFacture(f, currentOrder, entetTicket, 0, decreaser, null);
                        }
                    });
                }
                // Reached after a successful save or a null result. Any exception above jumps past
                // it and leaves the popup open.
                stage.close();
            } catch (Exception ex) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
                LogToFile.log("severe",null, ex);
            }
        }

    }

    /**
     * Requires exactly 14 characters that Long.parseLong accepts. "12345678901234" passes, and a
     * 14-digit value fits easily in a long. "1234 567890123" fails because the space breaks the
     * parse.
     */
    private boolean isSiretValid(String siret){
        return (!siret.isEmpty() && siret.length() == 14 && isNumber(siret));
    }

    /**
     * Every check runs instead of stopping at the first failure, so each missing field gets its
     * own warning. Only the name and zip code are trimmed before the empty test.
     */
    private boolean isValidFormPhysical() {
        boolean valid = true;
        if (jName.getText().trim().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir le nom du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }

        if (jZipCode.getText().trim().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir le code postale du client", 1500, NPosition.BOTTOM_RIGHT);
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
     * Checks the company form: company name, zip code, VAT number, address, city, a 14-digit SIRET
     * and country. The person name field is not looked at here.
     */
    private boolean isValidFormMoral() {

        boolean valid = true;
        if (jCompany.getText().trim().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir le nom du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }

        if (jZipCode.getText().trim().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir le code postale du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }

        if (jTVA.getText().trim().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir le Numero de TVA Intra", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        if (jAddress.getText().trim().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir l adresse", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }

        if (jCity.getText().trim().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir la ville", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }

        if (!isSiretValid(jSiret.getText())) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir le numero SIRET (14 chiffres)", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }

        if (jCountry.getText().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de remplir le pays du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        return valid;
    }

    /**
     * An empty string also throws NumberFormatException, so it counts as not a number.
     */
    private boolean isNumber(String aString) {
        try {
            Long.parseLong(aString);
            return true;
        } catch (NumberFormatException nfe) {
        }
        return false;
    }

    /**
     * Maps stored status codes to the French labels shown in the table. The match is
     * case-sensitive: "Refund" matches but "refund" falls through to null.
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
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * The order matters. The DAO and TicketService must be set before loadOrder, and the selection
     * listener must be in place before rows can be picked. The day is then adjusted for shifts
     * past midnight before setTime builds the window. Finally the table is shown with the edit and
     * reprint buttons in the footer.
     */
    private void initializer(){
        widthPane = width * 0.9;
        // The DAO is fetched from the AppView by its class name, so app must already be set by
        // init.
        this.dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        currentOrder = null;
        entetTicket = null;
        mTicketService = TicketService.getInstance();
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {

            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                // The index is -1 when the selection is cleared, for example when loadOrder
                // replaces the items. Nothing changes then, and the previous currentOrder stays.
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    // The position in orderViews is the same position in orders, because both
                    // lists are filled in one loop.
                    int row = orderViews.indexOf(tableView.getSelectionModel().getSelectedItem());
                    if (row != -1) {
                        // currentOrder is set before the loads below. If one of them fails, the
                        // order stays selected with only the data loaded so far, and the buttons
                        // are still switched.
                        currentOrder = orders.get(row);
                        try {
                            entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                            // Regular and external ticket lines are merged into one list, so
                            // editInvoice's line count covers both.
                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                            lines.addAll(linesExterne);
                            currentOrder.setLines(lines);
                            couvertNumber = currentOrder.getCouverts();
                        } catch (Exception ex) {
                            LogToFile.log("severe",null, ex);
                        }
                        // An invoiced order can only be reprinted. An order without an invoice can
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
        // Lays out the private-person form: name, address, city, zip code and country, with no
        // SIRET or VAT rows.
        physical.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent arg0) {
                if (physical.isSelected()) {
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
                if (groupe != null) {
                    groupe.selectedToggleProperty().addListener(
                            new ChangeListener<Toggle>() {

                                @Override
                                public void changed(ObservableValue<? extends Toggle> arg0,
                                        Toggle arg1, Toggle arg2) {
                                }
                            });
                }
            }
        });
        // Lays out the same company rows that editInvoice uses, including SIRET and VAT.
        moral.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent arg0) {
                if (moral.isSelected()) {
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
                if (groupe != null) {
                    groupe.selectedToggleProperty().addListener(
                            new ChangeListener<Toggle>() {

                                @Override
                                public void changed(ObservableValue<? extends Toggle> arg0,
                                        Toggle arg1, Toggle arg2) {
                                }
                            });
                }
            }
        });

        // The current time is captured before date is read, so the hour test below uses this
        // moment.
        Calendar calToday = Calendar.getInstance();
        date = com.telvozo.beans.DateUtils.getToday();

        // PropertyValueFactory looks up each named property on TicketInfoView, so these strings
        // must match its property names.
        num_order.setCellValueFactory((Callback) new PropertyValueFactory("numOrder"));
        table_order.setCellValueFactory((Callback) new PropertyValueFactory("tableOrder"));
        date_order.setCellValueFactory((Callback) new PropertyValueFactory("dateOrder"));
        hour_order.setCellValueFactory((Callback) new PropertyValueFactory("hourOrder"));
        type_order.setCellValueFactory((Callback) new PropertyValueFactory("typeOrder"));
        etat_order.setCellValueFactory((Callback) new PropertyValueFactory("etatOrder"));
        total_order.setCellValueFactory((Callback) new PropertyValueFactory("totalOrder"));
        serveur_order.setCellValueFactory((Callback) new PropertyValueFactory("serveurOrder"));
        // Under the "venteDetail" licence the table and type columns are removed. Both layouts use
        // 95% of widthPane, about 598.5 of 630: here 0.15 five times plus 0.20.
        if (AppLocal.licence.equals("venteDetail")) {
            tableView.getColumns().remove(table_order);
            tableView.getColumns().remove(type_order);
            num_order.setPrefWidth(widthPane * 0.15);
            date_order.setPrefWidth(widthPane * 0.15);
            hour_order.setPrefWidth(widthPane * 0.15);
            etat_order.setPrefWidth(widthPane * 0.15);
            total_order.setPrefWidth(widthPane * 0.20);
            serveur_order.setPrefWidth(widthPane * 0.15);

        } else {
            // Eight columns: 0.1 five times plus 0.15 three times, again 0.95.
            num_order.setPrefWidth(widthPane * 0.1);
            table_order.setPrefWidth(widthPane * 0.1);
            date_order.setPrefWidth(widthPane * 0.15);
            hour_order.setPrefWidth(widthPane * 0.10);
            type_order.setPrefWidth(widthPane * 0.1);
            etat_order.setPrefWidth(widthPane * 0.1);
            total_order.setPrefWidth(widthPane * 0.15);
            serveur_order.setPrefWidth(widthPane * 0.15);
        }

        // When the shift runs past midnight, before the end-of-day hour the working day started yesterday
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }

        setTime(date);
        try {
            loadOrder();
        } catch (Exception ex) {
            LogToFile.log("severe",null, ex);
        }
        // Restores the list view. The edit and reprint buttons arrive disabled from loadOrder.
        top_invoice_pane.getChildren().clear();
        top_invoice_pane.add(tableView, 0, 0);

        footer_print_pane.getChildren().clear();
        footer_print_pane.add(btn_edit, 0, 0);
        footer_print_pane.add(btn_reprint, 1, 0);
        btn_print_facture.setDisable(false);

    }

    /**
     * Stores only the stage and keeps whatever app is already set.
     */
    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
        initializer();
    }

    /**
     * The second argument is cast straight to AppView, so any other type throws
     * ClassCastException.
     */
    @Override
    public void init(Stage mStage, Object app) {
        this.stage = mStage;
        this.app = (AppView) app;
        initializer();
    }

    /**
     * Scans the arguments for an AppView and keeps the last one found. Other objects are ignored,
     * and a null array is allowed.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
        if (objects != null) {
            for (Object object : objects) {
                if (object instanceof AppView) {
                    this.app = (AppView) object;
                }
            }
        }
        initializer();
    }

}
