/*
 * Shows the kiosk "pay at the counter" screen, prints the customer's order ticket in the
 * background and then returns to the kiosk home screen. initialize must run before
 * printOrderAndRestart: it stores the app, colours the pane, loads the background picture and
 * looks up the DataLogicSales bean used for printing. printOrderAndRestart stamps the shared kiosk
 * ticket with a time-based number, hands a clone of it to printTicketCaisse on its own thread, and
 * schedules the return to the home screen five seconds later. Kitchen and printer failures are
 * only logged, so the screen changes whatever happens to the print.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OrderSharedBuilder;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.qrcode.QrCodeHelper;
import com.telvozo.service.TicketService;

import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.OrderDetailService;
import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.EnteteInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class MessageComptoirController {

    @FXML GridPane main_pane;
    @FXML Label num_order;
    @FXML Label text_message;
    @FXML Label text_message2;
    @FXML ImageView image_background;

    private String color_hex;
    /**
     * Looked up in initialize; used for the company details and for the Decreaser when printing.
     */
    private DataLogicSales dlSales;
    private Timer m_timer;

    private FilerUtils m_FilerUtils = null;

    /**
     * Hours, minutes and seconds with no date, e.g. 14:05:09 gives "140509".
     */
    public final SimpleDateFormat timeFormatter = new SimpleDateFormat("HHmmss");

    private JRootApp m_App;

    public void initialize(final JRootApp m_App) throws BasicException {
        this.m_App = m_App;
        this.color_hex = ColorUtils.getColor(AppLocal.color_borne);

        main_pane.setStyle("-fx-background-color: " + this.color_hex + ";");

        m_FilerUtils = FilerUtils.getInstance();

        setImageBackground();

        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
    }


    /**
     * Kitchen services and the printer are called on a new single-thread executor, so the JavaFX
     * thread is not held while they run.
     */
    private void printTicketCaisse(TicketInfo ticket) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // At most one of these is set: a QR code image or a barcode. When kitchen
                    // composite mode is on but SAVE_ORDER_SLAVE is off, both stay null when they
                    // reach the printer.
                    BufferedImage result = null;
                    String barCode = null;

                    if (AppLocal.KITCHEN_COMPOSITE) {
                        // Send order to kitchen
                        int num_order_kitchen = 0, id_order_kitchen = 0;
                        // Kitchen tickets, option tickets and the kitchen print are prepared and
                        // printed before the kitchen number is fetched and the order is stored.
                        if (AppLocal.SEND_NOPAID_ORDER_TOKITCHEN) {

                            TicketService ticketService = TicketService.getInstance();
                            ticketService.prepareTicketCuisine(ticket);
                            ticketService.prepareTicketOptions(ticket);
                            ticketService.printKitchen(ticket,false, null,true);

                            // Labels print when take-away labelling is off, or when it is on and
                            // the ticket type is "A Emporter".
                            if (!AppLocal.PRINT_LABEL_TAKE_AWAY || ticket.getType().equals("A Emporter"))
                                ticketService.printLabel(ticket);

                            AppLocal.dlSales.setDlItems(AppLocal.dlItems);
                            OrderService orderService = OrderService.getInstance();
                            // The kitchen number is written onto the ticket before
                            // sendOrderToKitchen, and the kitchen id is read from order_kitchen
                            // after that call returns.
                            num_order_kitchen = orderService.getLastNumOrderKitchen(2);
                            System.out.println("+++++++= num_order_kitchen : " + num_order_kitchen);
                            ticket.setNum_order_kitchen(num_order_kitchen);

                            Orders order_kitchen = new Orders();
                            OrderDetailService orderDetailService = new OrderDetailService(AppLocal.dlSales, AppLocal.dlProduct, AppLocal.dlOrders);
                            orderDetailService.sendOrderToKitchen(order_kitchen, ticket, false, false);
                            id_order_kitchen = order_kitchen.getId();

                        }

                        // The order built from the ticket carries the kitchen number and id from
                        // above; sendOrder returning -1 is treated as no id.
                        if (AppLocal.SAVE_ORDER_SLAVE) {
                            Tickets order = OrderSharedBuilder.create(ticket, "borne", "bar");
                            order.setNum_order_kitchen(num_order_kitchen);
                            order.setId_order_kitchen(id_order_kitchen);

                            TicketSharedService ticketService = TicketSharedService.getInstance();
                            int id_order = ticketService.sendOrder(order, 2);
                            System.out.println("++++++++ id_order : " + id_order);

                            if (id_order != -1) {
                                // With an id, a printed-code setting other than "QRCode" selects
                                // the order's barcode, while a null setting or "QRCode" builds a
                                // QR code from the id alone; with -1 the QR code is built from the
                                // ticket itself.
                                if (AppLocal.PRINTED_CODE != null && !AppLocal.PRINTED_CODE.equals("QRCode"))
                                    barCode = order.getBarcode();
                                else
                                    result = QrCodeHelper.orderToImageQrCode(null, null, id_order);
                            } else
                                result = QrCodeHelper.orderToImageQrCode(ticket, "borne", -1);

                        }
                    } else
                        result = QrCodeHelper.orderToImageQrCode(ticket, "borne", -1);

                    // The header takes company details from MarqueNFC, plus the ticket's date,
                    // line count and id, the global header and footer, and the type "Commande".
                    MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
                    EnteteInfo entetTicket = new EnteteInfo(
                            "",
                            "0",
                            "6.0.108",
                            0,
                            marqueNF.getCompany(),
                            marqueNF.getAdresse1(),
                            marqueNF.getZipCode(),
                            marqueNF.getCity(),
                            marqueNF.getCountry(),
                            marqueNF.getSiret(),
                            marqueNF.getCodeNAF(),
                            marqueNF.getIntraTVA(),
                            ticket.getDate(),
                            "Commande",
                            ticket.getLinesCount(),
                            ticket.getId(),
                            AppLocal.header,
                            AppLocal.footer,
                            "pending",
                            ""
                    );

                    PrinterHelper printer = new PrinterHelper();

                    Decreaser decreaser=new Decreaser(dlSales, ticket.getId(), "Commande", null, ticket.getNumero_order());

                    printer.printTicketBorneCustomer(ticket, entetTicket, 1, result, decreaser, barCode);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(),ex);
                }
            }
        });

    }

    /**
     * A configured picture under images/logos is used when its file exists and is fitted to 75% of
     * screen width; otherwise the bundled picture is fitted to 70% of screen height. The ratio is
     * kept, so a 1920x1080 screen gives 1440 pixels wide or 756 high.
     */
    private void setImageBackground() {
        try {
            double widthImage = AppVarUtils.getScreenDimension().getWidth() * 0.75;
            double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.70;


            boolean width_fixed = false;

            Image img_logo = null;
            String path = AppLocal.BACKGROUND_VALID_BORNE_ORDER;

            if (path != null && !path.isEmpty()) {

                // A null or missing file leaves img_logo null, so the bundled picture below is
                // loaded instead.
                File image_path = m_FilerUtils.getFileFullPath("images/logos/" + path);
                if (image_path != null && image_path.exists()) {
                    width_fixed = true;
                    img_logo = new Image(image_path.toURI().toString());

                }
            }

            if (img_logo == null)
                img_logo = new Image(getClass().getResource("/com/telvozo/images/paiement_caisse.jpg").toURI().toString());

            if (img_logo != null) {
                image_background.setImage(img_logo);

                if (width_fixed)
                    image_background.setFitWidth(widthImage);
                else
                    image_background.setFitHeight(heightImage);

                image_background.setPreserveRatio(true);
                image_background.setSmooth(true);
                image_background.setCache(true);

            }
        } catch (URISyntaxException ex) {
            LogToFile.log("severe", ex.getMessage(),ex);
        }
    }


    public void printOrderAndRestart() {

        // The kiosk name follows the time, e.g. 14:05:09 on a kiosk named "B1" gives "140509B1".
        String num_order_borne = timeFormatter.format(new Date()) + AppLocal.name_borne;

        AppLocal.ticketBorne.setNum_order_borne(num_order_borne);

        // The print thread gets a clone, not the shared ticket itself.
        TicketInfo ticketToSend = (TicketInfo) AppLocal.ticketBorne.clone();
        printTicketCaisse(ticketToSend);

        // The current time in milliseconds is part of the timer's name, so each call gets its own
        // named timer thread.
        m_timer = new Timer("Message Comptoir Timer (MessageComptoirController)- " + System.currentTimeMillis());
        m_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        System.gc();
                        System.runFinalization();
                        m_App.showBorne();
                        m_App.mMainController.startPlayer();
                    }
                });
            }
        }, 5000);

        // The flag is set as soon as the timer is scheduled, not when printing ends.
        AppLocal.START_PAYMENT_BORNE = true;
    }

}
