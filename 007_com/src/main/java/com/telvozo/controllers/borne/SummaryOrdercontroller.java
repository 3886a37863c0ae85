/*
 * Shows the kiosk basket summary and completes the order. initialize styles the page, keeps the
 * catalog scene and data beans, and fills the list with one row per line of the shared
 * AppLocal.ticketBorne whose isNext flag is false, next to the ticket total. AddOrder computes net
 * and tax amounts for those same lines and stamps the ticket with cash, date, maintenance user and
 * address. It then opens either the payment page or, after saving the ticket as pending, the
 * counter message page. initialize must run first, since every other method reads fields it sets.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomBasketListBorne;
import com.telvozo.models.HBoxBorne;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.FlowPane;
import javafx.util.Callback;

/**
 * Controller for Summary Page Borne UI
 */
public class SummaryOrdercontroller  {

    /* Catalog Scene */
    private Scene catalogScene;

    /**
     * Holds one HBoxBorne per shown ticket line, drawn by the CustomBasketListBorne cells set in
     * initialize.
     */
    @FXML
    ListView list_detail;

    @FXML
    Label total_order_label;

    @FXML
    FlowPane main_pane;

    @FXML
    Button btn_update;

    @FXML
    Label title_order;

    private JRootApp m_App;
    private DataLogicSales dlSales;
    private DataLogicProduct dlProduct;
    private List<PrinterInfo> printers;
    protected List<PrinterInfo> printersLabel;
    private List<TicketLineInfo> productToSend, productLater;

    private boolean printFond, isSeparate, displayNumOrder, displayQuantity, displayNameServeur, payment_borne, kitchen_composite;

    private String hostname_db;

    /**
     * Instance of CatalogueController
     */
    private CatalogueController catalogueController;

    /**
     * Initialize objects
     * @param app
     * @param catalogueController
     * @throws BasicException
     */
    public void initialize(JRootApp app, CatalogueController catalogueController) throws BasicException {
        m_App = app;
        this.catalogueController = catalogueController;
        // color_hex paints the page and button backgrounds, and fond_color_hex paints the button
        // and title text.
        String color_hex = ColorUtils.getColor(AppLocal.color_borne);
        String fond_color_hex = ColorUtils.getColor(AppLocal.FOND_COLOR_BORNE);

        main_pane.setStyle("-fx-background-color: "+color_hex+";");
        btn_update.setStyle("-fx-background-color: "+color_hex+"; -fx-text-fill: "+fond_color_hex+" ;");
        title_order.setStyle("-fx-text-fill: "+fond_color_hex+";");
        // Kept so updateOrder can switch back to the catalog's existing scene instead of loading
        // it again.
        catalogScene = catalogueController.getScene();

        printers = new ArrayList<PrinterInfo>();
        printersLabel = new ArrayList<PrinterInfo>();
        productToSend = new ArrayList<>();
        productLater =  new ArrayList<>();
        // Beans are looked up by class-name string, and the casts assume each name is registered
        // with that type.
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlProduct=(DataLogicProduct) m_App.getBean("com.telvozo.dao.DataLogicProduct");

        // Render each HBoxBorne item of the ListView with a CustomBasketListBorne cell
        list_detail.setCellFactory(new Callback<ListView<HBoxBorne>, ListCell<HBoxBorne>>() {
            @Override
            public CustomBasketListBorne call(ListView<HBoxBorne> listView) {
                return new CustomBasketListBorne();
            }
        });

        // Runs last, once the cell factory and beans are in place; with no ticket the list and
        // total stay as FXML left them.
        loadPanier();
    }

    /**
     * Complete the current order, then show the payment page,
     * or save it as pending and show the counter message
     */
    public void AddOrder(){
       try {

                // Lines flagged isNext are skipped here exactly as in loadPanier, so only the
                // lines shown in the summary get amounts.
                for (TicketLineInfo line : AppLocal.ticketBorne.getLines()){

                    if (!line.isNext()){
                        // Price minus discount is treated as tax-inclusive, so dividing by 1 +
                        // rate gives the net unit price; price 12, discount 0, rate 0.2 gives ht
                        // 10, and with multiply 3 the net amount is 30 and the tax is (12 - 0 -
                        // 10) * 3 = 6.
                        Double ht = (line.getPrice() - line.getDiscount())/ (1.0 + line.getTaxRate());
                        // set HT Amount
                        line.setHtAmount(ht*line.getMultiply());
                        line.setTaxAmount(
                                (line.getPrice() - line.getDiscount() - ht)*line.getMultiply()
                        );
                    }
                }

                // Cash index and date are overwritten at confirmation, replacing any values set
                // when the ticket was created.
                AppLocal.ticketBorne.setActiveCash(m_App.getActiveCashIndex());
                AppLocal.ticketBorne.setDate(new Date());
                // Kiosk tickets are always attributed to the maintenance account's user and
                // counter, read at start by its id.
                AppUser user = AppLocal.user_maintenance;
                AppLocal.ticketBorne.setUser(new UserInfo(
                        user.getId(),
                        user.getName(),
                        user.getCounter()
                 ));
                AppLocal.ticketBorne.setAddress(-1);
                // The global AppLocal.PAYMENT_BORNE flag picks the branch, not this class's
                // payment_borne field.
                if(AppLocal.PAYMENT_BORNE){
                    showPayment();
                }
                else {
                    // The ticket is saved before the message page loads; if saving throws, the
                    // catch below logs it and the kiosk stays on this summary.
                    dlSales.saveTicketAttente(AppLocal.ticketBorne, m_App.getInventoryLocation(), true);
                    showMessageComptoir();
                }

        } catch (Exception ex) {
            // Any failure, including a null ticket, is only logged and no page change happens.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Show payment type page
     */
    private void showPayment() {
        try {
            // A new payment scene the size of the screen is built on every call, and its
            // controller also gets the catalog controller.
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/typePayment_page.fxml"));
            Parent rootNode = loader.load();
            PaymentOrdercontroller controller = loader.getController();
            Scene paymentScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            paymentScene.getStylesheets().add("/styles/styles.css");
            paymentScene.getStylesheets().add("/styles/app.css");
            controller.initialize(m_App,catalogueController);
            m_App.getFxPanel().setScene(paymentScene);
        } catch (IOException | BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Same scene building as showPayment, but this controller receives only the app.
     */
    private void showMessageComptoir(){
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_message_comptoir.fxml"));
            Parent rootNode = loader.load();
            MessageComptoirController controller = loader.getController();
            Scene paymentScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            paymentScene.getStylesheets().add("/styles/styles.css");
            paymentScene.getStylesheets().add("/styles/app.css");
            controller.initialize(m_App);
            m_App.getFxPanel().setScene(paymentScene);
        } catch (IOException | BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }


    /**
     * Loading all order entered
     */
    public void loadPanier(){

        // Without a current ticket nothing is refreshed.
        if (AppLocal.ticketBorne != null){
            total_order_label.setText(AppLocal.ticketBorne.printTotal());
            // Old rows are cleared, then the whole item list is replaced by a fresh observable
            // list built from the filtered lines.
            list_detail.getItems().clear();

            List<HBoxBorne> list = new ArrayList<>();
            for (TicketLineInfo line : AppLocal.ticketBorne.getLines()){
                if (!line.isNext()){
                    HBoxBorne componentLine = new HBoxBorne(line);

                    list.add(componentLine);
                }
            }
            ObservableList observableList = FXCollections.observableArrayList();
            observableList.setAll(list);
            list_detail.setItems(observableList);
        }
    }

    /**
     * Update current order
     */
    public void updateOrder(){
        // Only switches scenes and leaves the ticket untouched, so the catalog keeps editing the
        // same order; the null checks cover a call made before initialize.
        if (m_App != null && m_App.getFxPanel() != null){
            m_App.getFxPanel().setScene(catalogScene);
        }
    }

}
