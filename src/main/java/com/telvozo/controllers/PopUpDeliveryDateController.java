/*
 * Lets the user pick a delivery time of day with up and down arrows and returns it as a Date.
 * initializer proposes the current time rounded up to a ten-minute mark and copies its hour and
 * minute into val_hour and val_min. The arrow methods change those values with wrap-around, and
 * the labels show them zero-padded. Valider turns the chosen hour and minute into a date today, or
 * tomorrow when the hour is earlier than the current hour; getResult returns it at index 0 with
 * the confirmed flag at index 1.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;

import java.net.URISyntaxException;
import java.util.Date;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import org.apache.commons.lang.time.DateUtils;

public class PopUpDeliveryDateController implements RootController {
    
    @FXML
    Label hour;
    @FXML
    Label min;
    @FXML
    Button decrease_hour;
    @FXML
    Button decrease_min;
    @FXML
    Button increase_hour;
    @FXML
    Button increase_min;
    @FXML
    Label label_title;
    @FXML
    Button btn_valid;
    
    private Stage stage;
    private Object[] result;
    private int val_hour;
    private int val_min;
    private int step_min;
    private Date delivery_date;
  
    
    public void initializer(){
        try {
            result = new Object[2];
            // result[0] takes the field's value from before this call, null on a new controller,
            // and keeps it until Valider runs.
            result[0] = delivery_date;
            result[1] = false;
            step_min = 10;    
            delivery_date = new Date();
            int minutes = delivery_date.getMinutes();
            // round the proposed time up to the next ten minutes
            if(minutes % 10 != 0){
                if(minutes < 50){
                    // E.g. 14:23: 23 - 3 + 10 = 30, giving 14:30; 14:45 gives 14:50.
                    int delivery_min = minutes - (minutes % 10) + 10;
                    delivery_date.setMinutes(delivery_min);
                }else {
                    // Minutes 51 to 59 roll into the next hour, e.g. 14:57 becomes 15:00; addHours
                    // also moves the date past midnight.
                    delivery_date = DateUtils.addHours(delivery_date, 1);
                    delivery_date.setMinutes(0);
                }
            }
            val_hour = delivery_date.getHours();
            val_min = delivery_date.getMinutes();
            setHour(delivery_date.getHours());
            setMin(delivery_date.getMinutes());
            // Both arrow images are scaled to 30 × 30 without keeping the ratio and without
            // smoothing.
            Image imageUp = new Image(getClass().getResource("/com/telvozo/images/1uparrow.png").toURI().toString(),30,30,false,false);
            Image imageDown = new Image(getClass().getResource("/com/telvozo/images/1downarrow.png").toURI().toString(),30,30,false,false);
            decrease_hour.setGraphic(new ImageView(imageDown));
            decrease_min.setGraphic(new ImageView(imageDown));
            increase_hour.setGraphic(new ImageView(imageUp));
            increase_min.setGraphic(new ImageView(imageUp));
            setText();
        } catch (URISyntaxException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }        
    }
  
    
    /**
     * Método llamado por el botón Validar
     */
    public void Valider(){
        Date current_date = new Date();
        // Cloning leaves current_date unchanged for the comparison below; the seconds and
        // milliseconds of the current time carry over.
        delivery_date = (Date) current_date.clone();
        delivery_date.setHours(val_hour);
        delivery_date.setMinutes(val_min);
        System.out.println("++++++++++++++ delivery_date 0 : " + delivery_date);
        // Only hours are compared: at 22:40, choosing 01:00 moves to tomorrow, while 22:10 stays
        // on today.
        if(delivery_date.getHours() < current_date.getHours())
            delivery_date = DateUtils.addDays(delivery_date, 1);
        System.out.println("++++++++++ delivery_date 1: " + delivery_date);
        result[0] = delivery_date;
        result[1] = true;
        stage.close(); 
    }
    
    public void close(){
        result[1] = false;
        stage.close();
    }

    
    public void closePopUp(){
        result[1] = false; 
        stage.close();
    }
    public Object[] getResult(){ return result;}

    @Override
    public void init(Stage mStage, Object object) {
       this.stage = mStage;
       initializer();
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
       initializer();
    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
       initializer();
    }
    public void increaseHour(){
        // Hours wrap from 23 to 0, and changing the minutes never carries into the hour.
        val_hour++;
        if(val_hour == 24) 
            val_hour = 0;
        setHour();
    }
    public void increaseMin(){
        // Starting from a multiple of ten, 50 + 10 = 60 wraps to 0; the > 60 branch subtracts 60
        // for values past the hour.
        val_min = val_min + step_min;
        if(val_min > 60) 
            val_min = val_min - 60;
        if(val_min == 60) 
            val_min = 0;
        setMin();
    }
    public void decreaseHour(){
        val_hour--;
        // E.g. 0 - 1 = -1 becomes 23.
        if(val_hour < 0) 
            val_hour = 24 + val_hour;
        setHour();
    }
    public void decreaseMin(){
        val_min = val_min - step_min;
        // E.g. 0 - 10 = -10 becomes 50.
        if(val_min < 0) 
            val_min = 60 + val_min;
        setMin();
    }
    private void setHour(){
        setHour(this.val_hour);
    }
    private void setMin(){
        setMin(this.val_min);
    }
    private void setHour(int val_hour){
        // Values under 10 get a leading zero, e.g. 7 shows as "07"; setMin pads the same way.
        String text_hour = val_hour >= 10? String.valueOf(val_hour) : "0"+val_hour;
        hour.setText(text_hour);
    }
    private void setMin(int val_min){
        String text_min = val_min >= 10? String.valueOf(val_min) : "0"+val_min;
        min.setText(text_min);
    } 
    private void setText() {
        label_title.setText(AppLocal.getIntString("Label.delivery.date"));
        btn_valid.setText(AppLocal.getIntString("Button.valid"));
    }
}
