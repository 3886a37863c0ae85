/*
 * Runs a pop-up that lists the tickets returned by the invoice queries for the current service
 * window. From it the user can issue an invoice for a selected order, as a person or as a company,
 * or reprint an existing invoice as an original or a duplicate. Initialisation computes the
 * window, fills the table and installs a selection listener. That listener copies the chosen
 * order, its header and its lines into shared fields, then enables either the edit or the reprint
 * button. editInvoice swaps the table for an input form; printInvoice and printInvoiceLess check
 * that form, store the invoice and cover count, hand printing to a background thread and close the
 * pop-up.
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

import fr.brivevio.norm.beans.Duplicata;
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

/**
 * Implements RootController through three init overloads, each of which stores the stage and then
 * runs initializer, so every public action assumes dlSales, the selection listener and the first
 * table layout are already wired.
 */
public class PopUpInvoiceController implements RootController {

    @FXML
    Button decreaserButton, incrementerButton, btn_print_facture, btn_edit, btn_reprint, btn_print_less;
    @FXML
    TableView tableView;
    @FXML
    GridPane edit_pane, top_invoice_pane, footer_print_pane;
    @FXML
    TableColumn num_order, date_order, hour_order, type_order, etat_order, total_order, serveur_order;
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
     * Cover count for the selected order: seeded from the order when a row is selected, changed by
     * incrementNumber and decreaseNumber, and written into couvertTextFeild, whose text, not this
     * value, is parsed when an invoice is stored.
     */
    private int couvertNumber;

    private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    @FXML
    TableColumn table_order;
    private Stage stage;
    private AppView app;
    private Date date;
    protected DataLogicSales dlSales;
    /**
     * Bounds of the service window passed to the ticket queries; setTime sets both before
     * loadOrder reads them.
     */
    private Date dateStart;
    private Date dateEnd;
    private List<PrinterInfo> printers;
    List<TicketLineInfo> productToSend;
    /**
     * Built in the same pass of loadOrder as orderViews; the selection listener relies on equal
     * positions to map a table row back to its TicketInfo.
     */
    private List<TicketInfo> orders;
    private List<TicketInfoView> orderViews;
    /**
     * Order picked in the table, with its header record below; both stay null until a row is
     * selected, and every print path reads them, including from the background printing threads.
     */
    private TicketInfo currentOrder;
    private EnteteInfo entetTicket;

    /**
     * Base width for column sizing; initializer takes 90% of it, so widthPane is 630 and every
     * column width is a fraction of 630.
     */
    private static double width = 700;
    private static double widthPane;

    public void closePopUp() {
        stage.close();
    }

    /**
     * Builds the service window by adding AppLocal.dateStart and AppLocal.dateEnd as hour offsets
     * to the given date. When the start hour is not before the end hour the service crosses
     * midnight, so the end moves to the next day. With date at midnight, start 6 and end 2 give
     * 06:00 to 02:00 the next day (2 + 24 = 26 hours); start 8 and end 23 give 08:00 to 23:00 the
     * same day; equal values such as 10 and 10 give a full 24-hour window.
     */
    public void setTime(Date date) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, (int) AppLocal.dateStart);
        calStart.getTime();
        dateStart = calStart.getTime();

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, (int) AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, (int) AppLocal.dateEnd);
        }

        calEnd.getTime();
        dateEnd = calEnd.getTime();

    }

    /**
     * Fills the table with the tickets that have invoice data in [dateStart, dateEnd]. Users whose
     * role is "2" see only their own tickets. Each view row is built in the same order as
     * "orders", so a row's position in "orderViews" maps directly to orders.get(row) in the
     * selection listener.
     */
    private void loadOrder() throws BasicException {
        if ("2".equals(app.getAppUserView().getUser().getRole())) {
            orders = dlSales.loadTicketInvoiceByuser(dateStart, dateEnd, app.getAppUserView().getUser().getId());
        } else {
            orders = dlSales.loadTicketInvoice(dateStart, dateEnd);
        }
        List<TicketInfoView> items = new ArrayList<>();
        for (TicketInfo order : orders) {
            String table = "";
            // -1 marks an order with no table; its cell stays empty and getTable is not called for
            // it.
            if (order.getIdTable() != -1) {
                table = String.valueOf(order.getTable().getNumber());
            }

            String status = getStatus(order.getStatus());
            // A linked customer record takes precedence over the free-text customer name stored on
            // the ticket.
            String nameCustomer = order.getCustomer() != null ? order.getCustomer().getName() : order.getName_customer();
            // With a till code the shown number is the code followed by the order number, for
            // example "C1" and 42 give "C142"; without one only the number is shown.
            String orderNum = order.getCaisse() != null ? order.getCaisse() + order.getNumero_order() : String.valueOf(order.getNumero_order());
            items.add(new TicketInfoView(orderNum, nameCustomer, table, dateFormatter.format(order.getDate()), timeFormatter.format(order.getDate()), order.getType(), status, order.printTotalOrder(), order.getUser().getName(), order.getSource_order()));
        }
        ObservableList<TicketInfoView> data
                = FXCollections.observableArrayList(items);
        tableView.setItems(data);
        orderViews = items;
        // The new items drop any previous selection, so both action buttons start disabled until
        // the listener enables one.
        btn_reprint.setDisable(true);
        btn_edit.setDisable(true);

    }

    /**
     * Opens the invoice form for the selected order, with checks in this order: a header printed
     * fewer than once blocks editing, an order that already has an invoice is rejected, and only
     * an uninvoiced order with at least one line gets the form. With no selection, or an
     * uninvoiced order without lines, nothing happens.
     */
    public void editInvoice() {
        if (entetTicket != null && entetTicket.getNbPrint() < 1) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Veuillez imprimer le ticket dans Rappel tickets pour pouvoir éditer la facture .", 1500, NPosition.BOTTOM_RIGHT);
        } else if (currentOrder != null && currentOrder.getInvoice() > 0) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "La facture de cette commande a été édité.", 1500, NPosition.BOTTOM_RIGHT);
        } else if (currentOrder != null && currentOrder.getLinesCount() > 0 && currentOrder.getInvoice() <= 0) {
            // The table leaves top_invoice_pane and the form takes its place; each pane is cleared
            // before re-adding because JavaFX rejects the same node twice among one parent's
            // children.
            top_invoice_pane.getChildren().clear();
            edit_pane.getChildren().clear();
            // Same grid as the company handler in initializer: covers, the person/company switch,
            // then company, address, city, zip, country, SIRET and TVA rows, labels in column 0
            // and fields in column 1.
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
            // The footer swaps the edit and reprint buttons for the single print button.
            footer_print_pane.getChildren().clear();
            footer_print_pane.add(btn_print_facture, 0, 0);
            btn_print_facture.setDisable(false);
            edit_pane.requestFocus();
            // Shows the cover count loaded when the row was selected.
            couvertTextFeild.setText(couvertNumber + "");
            couvertFlowPane.setSpacing(5);
        }
    }

    public void incrementNumber() {
        couvertNumber++;
        couvertTextFeild.setText(couvertNumber + "");
    }

    /**
     * Stops at zero, so the buttons never make the count negative; text typed into the field is
     * not limited here.
     */
    public void decreaseNumber() {
        if (couvertNumber > 0) {
            couvertNumber--;
            couvertTextFeild.setText(couvertNumber + "");
        }
    }

    /**
     * Reprints an existing invoice and does nothing when the selected order has none. A cancelled
     * invoice only shows an error. Otherwise payments are loaded on the calling thread and
     * printing moves to a new single-thread executor, so the UI thread returns at once. A
     * BasicException from the lookups is logged and nothing is printed.
     */
    public void reprintFacture() {
        if (currentOrder != null && currentOrder.getInvoice() > 0) {
            try {
                Facture currentFacture = dlSales.getFactureById(currentOrder.getInvoice());
                if (currentFacture != null) {
                    if (currentFacture.isCancel()) {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Cette facture a été annulé .", 4000, NPosition.BOTTOM_RIGHT);
                    } else {
                        currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                PrinterHelper printer = new PrinterHelper();
                                // Checked inside the background task: no invoice is printed while
                                // the original ticket header has a print count of 0.
                                if (entetTicket.getNbPrint() == 0) {
                                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Veuillez imprimer le ticket d'origine pour pouvoir imprimer la facture .", 1500, NPosition.BOTTOM_RIGHT);
                                } else if (currentFacture.getNb_print() == 0) {
                                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "FACTURE", null, currentOrder.getNumero_order());
                                    printer.printFacture(currentFacture, currentOrder, entetTicket, 0, decreaser);
                                } else {
                                    try {
                                        // Any later print is a duplicate: a Duplicata record is
                                        // built for this ticket and user, the ticket's duplicate
                                        // count is read back, copied onto the invoice and passed
                                        // as the print number with the "DUPLICATA" label.
                                        Duplicata d = new Duplicata(currentOrder.getTicketId(), currentOrder.getId(), "Facture", app.getAppUserView().getUser().getId(), new Integer(entetTicket.getNumDoc()));
                                        long impressionNumber = dlSales.getNumberPrintDuplicata(currentOrder.getId(), "Facture");
                                        currentFacture.setNb_print((int) impressionNumber);
                                        Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "DUPLICATA", d, currentOrder.getNumero_order());
                                        printer.printFacture(currentFacture, currentOrder, entetTicket, (int) impressionNumber, decreaser);
                                    } catch (BasicException ex) {
                                        LogToFile.log("severe", ex.getMessage(), ex);

                                    }

                                }
                            }
                        });
                    }
                }

            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }
    }

    /**
     * Stores a new invoice for the selected order and prints it with full details. The
     * person/company radio picks both the check and the fields copied: a person carries a contact
     * name, a company carries company, SIRET and TVA. After a successful store the pop-up closes
     * at once while printing continues in the background; any exception shows a generic error, is
     * logged and keeps the pop-up open.
     */
    public void printInvoice() {
        if (physical.isSelected()) {
            if (!isValidFormPhysical()) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.BOTTOM_RIGHT);

            } else {
                Facture facture = new Facture();
                facture.setPhysical_person(true);
                facture.setName_contact(jName.getText());
                facture.setAddress(jAddress.getText());
                facture.setZip_code(jZipCode.getText());
                facture.setCity(jCity.getText());
                facture.setCountry(jCountry.getText());
                // Links the invoice to the selected order; editInvoice only shows the print button
                // once currentOrder is set.
                facture.setTicket(currentOrder.getId());
                facture.setDateFacture(new Date());

                try {
                    // The cover count is parsed before the invoice is stored. A non-numeric cover
                    // field then throws into the generic catch before any invoice exists, and the
                    // pop-up stays open.
                    int couverts = Integer.valueOf(couvertTextFeild.getText());
                    // The Facture returned by addFacture, not the local draft, is what the
                    // background task prints.
                    Facture f = dlSales.addFacture(facture, app.getAppUserView().getUser().getId());
                    // The cover count is saved on the ticket only after the invoice is stored; if
                    // this update or the payment lookup fails, the invoice already exists while
                    // the error is shown and the pop-up stays open.
                    currentOrder.setCouverts(couverts);
                    dlSales.updateCouvertTicket(couverts, currentOrder);
                    // Payments are attached to the order before the task is queued, so the order
                    // carries them when printFacture runs.
                    currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            PrinterHelper printer = new PrinterHelper();
                            Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "FACTURE", null, currentOrder.getNumero_order());
                            printer.printFacture(f, currentOrder, entetTicket, 0, decreaser);
                        }
                    });

                    stage.close();
                } catch (Exception ex) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
                    LogToFile.log("severe", null, ex);
                }
            }
        } else {
            if (!isValidFormMoral()) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.BOTTOM_RIGHT);
            } else {
                Facture facture = new Facture();
                facture.setPhysical_person(false);
                facture.setCompany(jCompany.getText());
                facture.setAddress(jAddress.getText());
                facture.setZip_code(jZipCode.getText());
                facture.setCity(jCity.getText());
                facture.setCountry(jCountry.getText());
                facture.setSiret(jSiret.getText());
                facture.setNum_tva(jTVA.getText());
                facture.setTicket(currentOrder.getId());
                facture.setDateFacture(new Date());

                try {
                    // The company invoice is stored with a print count of 1, set before the cover
                    // count is parsed.
                    facture.setNb_print(1);
                    int couverts = Integer.valueOf(couvertTextFeild.getText());
                    Facture f = dlSales.addFacture(facture, app.getAppUserView().getUser().getId());
                    currentOrder.setCouverts(couverts);
                    dlSales.updateCouvertTicket(couverts, currentOrder);
                    currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));

                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            PrinterHelper printer = new PrinterHelper();
                            Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "FACTURE", null, currentOrder.getNumero_order());
                            printer.printFacture(f, currentOrder, entetTicket, 0, decreaser);
                        }
                    });

                    stage.close();

                } catch (Exception ex) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
                    LogToFile.log("severe", null, ex);
                }
            }

        }

    }

    /**
     * Same flow as printInvoice, with the same checks, storage and cover update, but printing goes
     * through printFactureSansDetails instead of printFacture.
     */
    public void printInvoiceLess() {
        if (physical.isSelected()) {
            if (!isValidFormPhysical()) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.BOTTOM_RIGHT);

            } else {
                Facture facture = new Facture();
                facture.setPhysical_person(true);
                facture.setName_contact(jName.getText());
                facture.setAddress(jAddress.getText());
                facture.setZip_code(jZipCode.getText());
                facture.setCity(jCity.getText());
                facture.setCountry(jCountry.getText());
                facture.setTicket(currentOrder.getId());
                facture.setDateFacture(new Date());

                try {
                    int couverts = Integer.valueOf(couvertTextFeild.getText());
                    Facture f = dlSales.addFacture(facture, app.getAppUserView().getUser().getId());
                    currentOrder.setCouverts(couverts);
                    dlSales.updateCouvertTicket(couverts, currentOrder);
                    currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));

                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            PrinterHelper printer = new PrinterHelper();
                            Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "FACTURE", null, currentOrder.getNumero_order());
                            printer.printFactureSansDetails(f, currentOrder, entetTicket, 0, decreaser);
                        }
                    });

                    stage.close();
                } catch (Exception ex) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
                    LogToFile.log("severe", null, ex);
                }
            }
        } else {
            if (!isValidFormMoral()) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.BOTTOM_RIGHT);
            } else {
                Facture facture = new Facture();
                facture.setPhysical_person(false);
                facture.setCompany(jCompany.getText());
                facture.setAddress(jAddress.getText());
                facture.setZip_code(jZipCode.getText());
                facture.setCity(jCity.getText());
                facture.setCountry(jCountry.getText());
                facture.setSiret(jSiret.getText());
                facture.setNum_tva(jTVA.getText());
                facture.setTicket(currentOrder.getId());
                facture.setDateFacture(new Date());

                try {
                    facture.setNb_print(1);
                    int couverts = Integer.valueOf(couvertTextFeild.getText());
                    Facture f = dlSales.addFacture(facture, app.getAppUserView().getUser().getId());
                    currentOrder.setCouverts(couverts);
                    dlSales.updateCouvertTicket(couverts, currentOrder);
                    currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));

                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            PrinterHelper printer = new PrinterHelper();
                            Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "FACTURE", null, currentOrder.getNumero_order());
                            printer.printFactureSansDetails(f, currentOrder, entetTicket, 0, decreaser);
                        }
                    });

                    stage.close();

                } catch (Exception ex) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
                    LogToFile.log("severe", null, ex);
                }
            }

        }

    }

    /**
     * A SIRET passes when it has exactly 14 characters and parses as a long: "12345678901234"
     * passes, while 13 digits or any letter fails. Fourteen digits fit well within the 19-digit
     * range of long, so parsing cannot overflow here.
     */
    private boolean isSiretValid(String siret) {
        return !siret.isEmpty() && siret.length() == 14 && isNumber(siret);
    }

    /**
     * Only name and zip code are required for a person. Every check runs even after one fails, so
     * each missing field gets its own warning: two blanks give two warnings.
     */
    private boolean isValidFormPhysical() {
        boolean valid = true;
        if (jName.getText().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir le nom du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }

        if (jZipCode.getText().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir le code postale du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }

        return valid;
    }

    /**
     * A company needs a company name, zip code, TVA number and a valid SIRET; all four checks run,
     * and each failure shows its own warning.
     */
    private boolean isValidFormMoral() {
        boolean valid = true;

        if (jCompany.getText().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir le nom du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }

        if (jZipCode.getText().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir le code postale du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        if (jTVA.getText().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir le Numero de TVA Intra", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        if (!isSiretValid(jSiret.getText())) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir le numero SIRET (14 chiffres)", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }

        return valid;
    }

    /**
     * True only when the whole string parses as a long; an empty string or one with a space fails.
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
     * Maps stored status codes to French labels for the status column. Matching is exact and
     * case-sensitive, so "Refund" matches but "refund" does not; null and any unknown code return
     * null.
     */
    private String getStatus(String status) {
        if (status != null) {
            switch (status) {
                case "paid":
                    return "Terminée";
                case "Refund":
                    return "remboursement";
                case "cancel":
                    return "Annulée";
                case "pending":
                    return "En cours";
                case "livre":
                    return "Livrée";
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Sets up the pop-up: resets the selection state, installs the row and radio listeners, binds
     * and sizes the columns, computes the service day and loads its tickets, then shows the table
     * with the edit and reprint buttons. It reads app at once, so app must be set before it runs.
     */
    private void initializer() {
        widthPane = width * 0.9;
        // The data layer is fetched from the application by class name; every later query goes
        // through it.
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        currentOrder = null;
        entetTicket = null;
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {

                // Ignores events with no selection, such as when loadOrder replaces the items.
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    // The row is found by searching orderViews for the selected view object, then
                    // the same index is read from orders.
                    int row = orderViews.indexOf(tableView.getSelectionModel().getSelectedItem());
                    if (row != -1) {
                        currentOrder = orders.get(row);
                        try {
                            // Header, regular lines and external lines are loaded on the UI
                            // thread; external lines are appended after the regular ones to form
                            // the line list that editInvoice counts and printing uses.
                            entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                            lines.addAll(linesExterne);
                            currentOrder.setLines(lines);
                            // The cover counter restarts from the value stored on the order each
                            // time a row is selected.
                            couvertNumber = currentOrder.getCouverts();
                        } catch (Exception ex) {
                            LogToFile.log("severe", null, ex);

                        }
                        // Exactly one of the two buttons ends up enabled: reprint for an invoiced
                        // order, edit for one without an invoice.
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
        physical.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent arg0) {
                // Person layout: rows 0 to 6, with the contact name in row 2 and no SIRET or TVA
                // rows.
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
                    groupe.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
                        @Override
                        public void changed(ObservableValue<? extends Toggle> arg0, Toggle arg1, Toggle arg2) {
                        }
                    });
                }
            }
        });
        moral.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent arg0) {
                // Company layout: rows 0 to 8, the same grid editInvoice builds.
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
                    groupe.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
                        @Override
                        public void changed(ObservableValue<? extends Toggle> arg0, Toggle arg1, Toggle arg2) {
                        }
                    });
                }
            }
        });
        Calendar calToday = Calendar.getInstance();
        date = com.telvozo.beans.DateUtils.getToday();
        // Each column reads the TicketInfoView property with the given name, so these strings must
        // match that class's property names.
        num_order.setCellValueFactory(new PropertyValueFactory<>("numOrder"));
        table_order.setCellValueFactory(new PropertyValueFactory<>("tableOrder"));
        date_order.setCellValueFactory(new PropertyValueFactory<>("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory<>("hourOrder"));
        type_order.setCellValueFactory(new PropertyValueFactory<>("typeOrder"));
        etat_order.setCellValueFactory(new PropertyValueFactory<>("etatOrder"));
        total_order.setCellValueFactory(new PropertyValueFactory<>("totalOrder"));
        serveur_order.setCellValueFactory(new PropertyValueFactory<>("serveurOrder"));
        // For the "venteDetail" licence the table and type columns are removed; five columns take
        // 15% and total takes 20%, together 95% of widthPane, e.g. 94.5 px and 126 px of 630. The
        // other branch sizes all eight columns to the same 95%.
        if (AppLocal.licence.equals("venteDetail")) {
            tableView.getColumns().remove(table_order);
            tableView.getColumns().remove(type_order);

            num_order.setPrefWidth(widthPane * 0.15);
            date_order.setPrefWidth(widthPane * 0.15);
            hour_order.setPrefWidth(widthPane * 0.15);
            etat_order.setPrefWidth(widthPane * 0.15);
            total_order.setPrefWidth(widthPane * 0.2);
            serveur_order.setPrefWidth(widthPane * 0.15);
        } else {
            num_order.setPrefWidth(widthPane * 0.1);
            table_order.setPrefWidth(widthPane * 0.1);
            date_order.setPrefWidth(widthPane * 0.15);
            hour_order.setPrefWidth(widthPane * 0.1);
            type_order.setPrefWidth(widthPane * 0.1);
            etat_order.setPrefWidth(widthPane * 0.1);
            total_order.setPrefWidth(widthPane * 0.15);
            serveur_order.setPrefWidth(widthPane * 0.15);

        }
        // before the closing hour, the service still belongs to the previous day
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            // With dateStart 6 and dateEnd 2, at 01:30 the hour 1 lies within 0 to 2, so the date
            // moves back a day and the window runs from yesterday 06:00 to today 02:00. The hour
            // test is inclusive, so 02:45 also counts as the previous service.
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }
        // setTime must run before loadOrder, which queries with dateStart and dateEnd.
        setTime(date);

        try {
            loadOrder();
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }

        // Initial layout: the table on top, edit and reprint in the footer; editInvoice later
        // swaps both panes.
        top_invoice_pane.getChildren().clear();
        top_invoice_pane.add(tableView, 0, 0);
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(btn_edit, 0, 0);
        footer_print_pane.add(btn_reprint, 1, 0);
        btn_print_facture.setDisable(false);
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

    /**
     * Scans every argument and keeps the last AppView found; other types are skipped, and if none
     * is an AppView, app keeps its earlier value.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        if (objects != null) {
            for (Object object : objects) {
                if (object instanceof AppView) {
                    app = (AppView) object;
                }
            }
        }
        initializer();

    }
}
