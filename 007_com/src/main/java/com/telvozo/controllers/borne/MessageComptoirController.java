/*
 * Handles the "pay at the counter" choice. It builds a kiosk order number from the current time
 * and the kiosk name, stores it on AppLocal.ticketBorne and displays it. It also starts printing
 * the customer ticket on a background thread, working from a clone of that ticket. initialize then
 * schedules a one-shot task that returns to the home screen after five seconds, and sets
 * AppLocal.START_PAYMENT_BORNE. Printing and the timer run independently, so the screen change
 * does not wait for the printer.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OrderBorneBuilder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.qrcode.QrCodeHelper;

import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.EnteteInfo;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

    public class MessageComptoirController {

    @FXML
    GridPane main_pane;
    @FXML
    Label num_order;
    @FXML
    Label text_message;
    @FXML
    Label text_message2;

    private String color_hex;

    private DataLogicSales dlSales;
  
    private List<PrinterInfo> printers;
    
    protected List<PrinterInfo> printersLabel;
    private List<TicketLineInfo> productToSend;
    private List<TicketLineInfo> productLater;
    private boolean printFond;
    private boolean isSeparate;
    private boolean displayNumOrder;
    private boolean displayQuantity;
    private boolean displayNameServeur;
    private Timer m_timer;
    private String fond_color_hex;
    /**
     * A 24-hour hour-and-minute pattern, so 14:05 formats as "1405".
     */
    public final SimpleDateFormat timeFormatter = new SimpleDateFormat("HHmm");

    public void initialize(JRootApp m_App) throws BasicException {
     
       
        fond_color_hex=ColorUtils.getColor(AppLocal.FOND_COLOR_BORNE);
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: " + color_hex + ";");
        num_order.setStyle("-fx-text-fill: " +fond_color_hex + ";");
        text_message.setStyle("-fx-text-fill: " +fond_color_hex+";");
        text_message2.setStyle("-fx-text-fill: " +fond_color_hex+";");
        if (AppLocal.type_borne.equals("horizontal")) {
            num_order.getStyleClass().add("text-size-20");
            text_message.getStyleClass().add("text-size-20");
            text_message2.getStyleClass().add("text-size-20");
        } else {
            num_order.getStyleClass().add("text-size-30");
            text_message.getStyleClass().add("text-size-30");
            text_message2.getStyleClass().add("text-size-30");
        }
        Date date = new Date();
        // The time prefix is followed by AppLocal.name_borne. For example, 14:05 on kiosk "B1"
        // gives "1405B1". Two orders on the same kiosk within the same minute therefore get the
        // same number.
        String num_order_borne = timeFormatter.format(new Date()) + AppLocal.name_borne;
        AppLocal.ticketBorne.setNum_order_borne(num_order_borne);
        // The number displayed is the one just stored on the ticket, not the numero_order or
        // kitchen number that the card screen uses.
        num_order.setText("Votre Numéro Commande \n " + AppLocal.ticketBorne.getNum_order_borne() + "\n" + AppLocal.ticketBorne.getType().toUpperCase());

        printers = new ArrayList<>();
        printersLabel = new ArrayList<>();
        productToSend = new ArrayList<>();
        productLater = new ArrayList<>();

        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
       
        // The print job is handed the object returned by clone rather than the shared
        // AppLocal.ticketBorne itself.
        TicketInfo ticketToSend = (TicketInfo) AppLocal.ticketBorne.clone();
        
        // Returns at once because the printing runs on a separate executor thread. The timer below
        // is scheduled without waiting for it.
        printTicketCaisse(ticketToSend);

        // Five seconds here, against ten on the card confirmation screen. The task again uses
        // Platform.runLater, so the scene switch happens on the JavaFX thread.
        m_timer = new Timer("Message Comptoir Timer (MessageComptoirController)- " + System.currentTimeMillis());
        m_timer.schedule(new java.util.TimerTask() {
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
        AppLocal.START_PAYMENT_BORNE = true;

    }
    /**
     * Each call creates its own single-thread executor and submits one print task. Every exception
     * inside the task, from sending, QR generation or printing, is caught and logged with
     * LogToFile, so none reaches initialize.
     */
    private void printTicketCaisse(TicketInfo ticket) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
       
        executor.execute(new Runnable() {
		@Override
		public void run() {
			try {
                                BufferedImage result = null;
				String barCode = null;
				// The order goes to the shared kitchen service only when both SAVE_ORDER_SLAVE and
				// KITCHEN_COMPOSITE are true. sendOrder returns the new order id, or -1 when the
				// send fails.
				if (AppLocal.SAVE_ORDER_SLAVE == true && AppLocal.KITCHEN_COMPOSITE == true) {
					Tickets order = OrderBorneBuilder.create(ticket, "borne", "bar");
					TicketSharedService ticketService = TicketSharedService.getInstance();
					int id_order = ticketService.sendOrder(order, 2);
                                        System.out.println("++++++++ id_order : "+ id_order);
					if (id_order != -1) {
						// A printed barcode is used only when PRINTED_CODE is set to something
						// other than "QRCode". A null PRINTED_CODE falls through to the QR image
						// of id_order. Each path sets at most one of result and barCode.
						if (AppLocal.PRINTED_CODE != null && !AppLocal.PRINTED_CODE.equals("QRCode")) {
							barCode = order.getBarcode();
						} else {
							 result = QrCodeHelper.orderToImageQrCode(null, null, id_order);
						}
					} else {
						 // When the send fails, or the kitchen path is off, the QR code is built
						 // from the ticket itself with -1 as the id.
						 result = QrCodeHelper.orderToImageQrCode(ticket, "borne", -1);
					}
				} else {
					 result = QrCodeHelper.orderToImageQrCode(ticket, "borne", -1);
				}
							// The header takes the business identity from MarqueNFC.fetchOrStore
							// and takes the date, line count and id from the cloned ticket. It is
							// labelled "Commande" with status "pending".
							MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
							
							EnteteInfo entetTicket = new EnteteInfo("", "0", "5.0.63", 0, marqueNF.getCompany(), marqueNF.getAdresse1(), marqueNF.getZipCode(), marqueNF.getCity(), marqueNF.getCountry(), marqueNF.getSiret(), marqueNF.getCodeNAF(), marqueNF.getIntraTVA(), ticket.getDate(), "Commande", ticket.getLinesCount(), ticket.getId(), AppLocal.header, AppLocal.footer, "pending", "");
							PrinterHelper printer = new PrinterHelper();
							// The Decreaser gets the ticket id and order number, and the printer
							// call receives it together with the header and whichever of the QR
							// image or barcode was produced.
							Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Commande", null, ticket.getNumero_order());
							printer.printTicketBorneCustomer(ticket, entetTicket, 1L, result, decreaser, barCode);
						

			} catch (Exception ex) {

				LogToFile.log("severe", ex.getMessage(), ex);
			}

		}
	});
        
    }
   


}
