/*
 * Builds a one-row list cell for an order with fluent setters, using a width taken from the screen
 * size. build() fills a two-column grid: the left column shows the order time and customer name,
 * with an optional "new" image beside them, and the right column shows the platform order number
 * and the total. buildLine() instead turns the cell into a 2px separator that needs no order data.
 * Only one of the two should run on an instance, since each adds the same grid.
 */
package com.telvozo.components;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;

import java.text.SimpleDateFormat;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

public class OrderCell  extends HBox {

    private String orderId;

    private TicketInfo order;

    private GridPane pane;
    
    private double width ;
    
   private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    
    

    public OrderCell() {
        // Cell width from the screen: 1920 * 0.8 * 0.28 = 430.08, with each of the two columns
        // given half.
        width = AppVarUtils.getScreenDimension().getWidth() * 0.8 * 0.28;
        this.pane = new GridPane();
    }

    public OrderCell orderId(String orderId) {
        this.orderId = orderId;
        return this;
    }
    
    public OrderCell order(TicketInfo order) {
        this.order = order;
        return this;
    }

    
    private ImageView imageNew;
    
    public OrderCell imageNew(ImageView imageNew) {
        this.imageNew = imageNew;
        return this;
    }
        
    
    
    
    private GridPane firstPane;
    
    private Label labelNew;

    
    
    /**
     * Needs order to be set; its date, customer, number and totals are read without null checks.
     */
    public OrderCell build() {
        
        
        
        Label first_label = new Label();
        Label second_label = new Label();
        
        
        String text_first_label = timeFormatter.format(order.getDate());
        // Uses the linked customer's name when there is one, and the name stored on the order
        // otherwise.
        text_first_label += "\n" + ((order.getCustomer() != null) ? order.getCustomer().getName() : order.getName_customer());
        
        String text_second_label = "";
        
        first_label.setText(text_first_label);
        text_second_label += ("N°" + order.getNumero_platform_order());
        
        // The displayed total adds the ticket total, the platform fee and the platform tax. For
        // example, 20 + 2.5 + 1.1 shows 23.6 after currency formatting.
        text_second_label += "\n" + Formats.CURRENCY.formatValue(order.getTotal() + order.getTotal_fee_ubereat() + order.getTax_ubereat());
        
        
        second_label.setAlignment(Pos.CENTER_RIGHT);
        second_label.setPrefWidth(width * 0.5);
        second_label.setText(text_second_label);
        
        pane.setPrefWidth(width);
        
        // labelNew is created only on this branch, so getLabelNew() returns null for a cell built
        // without an image.
        if (imageNew != null) {
            firstPane = new GridPane();
            firstPane.setPrefWidth(width * 0.5);
            labelNew = new Label();
            labelNew.setGraphic(imageNew);
            firstPane.add(first_label, 0, 0);
            firstPane.add(labelNew, 1, 0);
            pane.add(firstPane, 0, 0);
        }else{       
            first_label.setPrefWidth(width * 0.5);
            pane.add(first_label, 0, 0);
        }
        
        pane.add(second_label, 1, 0);
        
        pane.setMaxWidth(Double.MAX_VALUE);
        
        getChildren().add(pane);

        return this;
        
    }
    
    /**
     * Separator variant: the grid is 2px high and coloured through a style class, and it reads no
     * order fields.
     */
    public OrderCell buildLine(){
        pane.setPrefWidth(width);
        pane.setPrefHeight(2);
        pane.getStyleClass().add("bg_8395a7");
        getChildren().add(pane);
        setPrefHeight(2);
        
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public TicketInfo getOrder() {
        return order;
    }

    public Label getLabelNew() {
        return labelNew;
    }

    
    
    
}
