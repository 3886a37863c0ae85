/*
 * Runs a popup for entering a miscellaneous ticket line. The user picks a tax and an optional
 * category from two combo boxes, then types price and quantity through keypad methods that append
 * to whichever field was pressed last. An init method stores the stage and any lists passed in,
 * and initializer resets the result and fills the combos. valider checks the input, fills result
 * and closes the stage, and callers read it back through getResult.
 */
package com.telvozo.controllers;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.TaxInfo;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class DiversController implements RootController {
    private List<TaxInfo> taxes;
    private Stage stage;
    /**
     * Five slots filled by valider: tax, price, label text, quantity and a confirmation flag that
     * stays false unless every check passes.
     */
    private Object[] result;

    @FXML
    TextField price;
    @FXML
    TextField qtt;
    private boolean textPrice;
    private ObservableList<TaxInfo> data;
    private ObservableList<CategoryInfo> dataCategories;
    private List<CategoryInfo> categories;
    @FXML
    ComboBox tvaCombo;
    @FXML
    ComboBox categoryCombo;
    /**
     * Target of the keypad methods; it starts as price and switches when either field is pressed
     * with the mouse.
     */
    private TextField focusedTextField;

    /**
     * Values are written into result before the zero checks, so a rejected attempt leaves them
     * filled while slot 4 stays false. Example: price "12.5" with quantity "2" and no category
     * stores 12.5, "diver " and 2.0, then closes.
     */
    public void valider(){
        TaxInfo taxe=(TaxInfo)tvaCombo.getSelectionModel().getSelectedItem();
        CategoryInfo categorie = (CategoryInfo)categoryCombo.getSelectionModel().getSelectedItem();
        String nameCategory = "";
        if (categorie != null) {
            nameCategory = categorie.getName();
        }
        if(taxe== null || price.getText().isEmpty()){
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,"Merci de preciser tous les champs.",1500, NPosition.BOTTOM_RIGHT);
        }else{
            result[0]=taxe;
            result[1]=Double.parseDouble(price.getText());
            result[2]="diver "+nameCategory;
            // An empty quantity counts as zero and is rejected just below; text such as "5." built
            // on the keypad still parses as 5.0.
            result[3]=Double.parseDouble(qtt.getText().isEmpty()?"0.0":qtt.getText());
            if ( (Double) result[3] == 0 ) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION,"Merci de saisir une quantité supérieur à 0.",1500, NPosition.BOTTOM_RIGHT);
            } else if ( (Double) result[1] == 0 ) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION,"Merci de saisir un prix supérieur à 0.",1500, NPosition.BOTTOM_RIGHT);
            } else {
                result[4]=true;
                stage.close();
            }
        }
    }

    /**
     * Closes without touching result, so the flag stays false unless valider already set it.
     */
    public void closePopUp(){
        stage.close();
    }
    public Object[] getResult() {
        return result;
    }


    private void fillTextField(String mData) {
        if (focusedTextField != null) {
            focusedTextField.setText(focusedTextField.getText() + mData);
        }
    }

    public void select0() {
        fillTextField("0");
    }

    public void select1() {
        fillTextField("1");
    }

    public void select2() {
        fillTextField("2");
    }

    public void select3() {
        fillTextField("3");
    }

    public void select4() {
        fillTextField("4");
    }

    public void select5() {
        fillTextField("5");
    }

    public void select6() {
        fillTextField("6");
    }

    public void select7() {
        fillTextField("7");
    }
    
    public void select8() {
        fillTextField("8");
    }

    public void select9() {
        fillTextField("9");
    }

    /**
     * A point is allowed only after at least one character and only once per field, so ".5" or
     * "1.2.3" cannot be built.
     */
    public void selectPoint() {
        if ((focusedTextField != null) && (focusedTextField.getText().length() >= 1)) {
            if (!focusedTextField.getText().contains(".")) {
                fillTextField(".");
            }
        }
    }
    
    /**
     * Drops the last character; an empty field is left as it is.
     */
    public void selectBack() {
        if ((focusedTextField != null) && (focusedTextField.getText().length() >= 1)) {
            focusedTextField.setText(focusedTextField.getText().substring(0, focusedTextField.getText().length() - 1));
        }
    }
    
    /**
     * Must run after stage, taxes and categories are set, because it copies the lists into new
     * observable lists; a null list gives an empty combo.
     */
    private void initializer(){
        result=new Object[5];
        result[0]=null;
        result[1]=0.0;
        result[2]=null;
        result[3]=0.0;
        result[4]=false;
        data=taxes==null?FXCollections.<TaxInfo>observableArrayList():FXCollections.observableArrayList(taxes);
        tvaCombo.setItems(data);
        dataCategories=categories==null?FXCollections.<CategoryInfo>observableArrayList():FXCollections.observableArrayList(categories);
        categoryCombo.setItems(dataCategories);
        price.getProperties().put("vkType", 4);
        qtt.getProperties().put("vkType", 4);
        // With typing blocked, the text changes only through the keypad methods.
        price.setEditable(false);
        qtt.setEditable(false);
        focusedTextField = price;
        
        price.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                focusedTextField = price;
            }
        });

        qtt.setOnMousePressed(new EventHandler<MouseEvent>() {
             @Override
             public void handle(MouseEvent event) {
                 focusedTextField= qtt;
             }
         });
    }
    @Override
    public void init(Stage mStage) {
        stage=mStage;
        initializer();
    }

    /**
     * The extra object is ignored, so both combos start empty.
     */
    @Override
    public void init(Stage mStage, Object object) {
        stage=mStage;
        initializer();
    }
    /**
     * Each argument that is a non-empty List goes to taxes or categories by the type of its first
     * element. Empty lists, other element types and non-lists are skipped, and a later list of the
     * same kind replaces an earlier one.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        stage=mStage;
        for (Object object : objects) {
            if (object != null && object instanceof List){
                List m = (List)object;
                if (m.size()>0) {
                    if (m.get(0) instanceof TaxInfo) {
                        taxes = (List<TaxInfo>)object;
                    } else if (m.get(0) instanceof CategoryInfo) {
                        categories = (List<CategoryInfo>)object;
                    }
                }
            }
        }
        initializer();
    }
}
