package com.telvozo.pos.config.controller;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.GridPane;

// Handlers that show one settings pane at a time in the options grid
// and highlight the menu button for the pane that is open.
public class config_parametreController implements PaneConfiguration {

    
    @FXML
    Button             table_btn,impression_btn,produits_btn,bipper_btn,paymentmode_btn,encaissement_btn,qrbarrecode_btn,commande_btn;
    @FXML
    ScrollPane        sasd,scrol_imp,encaiss_scrole;
    @FXML
    GridPane SavePane,tableparam_pane ,gridoption,bipper_pane,paymentmode,qrbarrecode_pane,
            commande_pane;   
    /**
     * Shows the table settings pane. The other handlers follow the same clear, add, restyle order
     * and differ only in the pane added and the button darkened.
     */
    public void tableparametre(){
        // Clearing first is needed: a JavaFX node can have only one parent, and SavePane is
        // re-added below in every handler, so adding it again without removing it would throw. It
        // also drops whichever pane was shown before.
        gridoption.getChildren().clear();
        // The settings pane always goes in row 0 and SavePane in row 1, so the save controls stay
        // below the open pane whichever menu button was pressed.
        gridoption.add(tableparam_pane,0,0);
        gridoption.add(SavePane,0,1);
        // The darker colour marks the open pane's button. Every handler sets all eight buttons,
        // because the button from the previous pane keeps its dark style unless it is reset here.
        table_btn.setStyle("-fx-background-color: #543661; ");
        impression_btn.setStyle("-fx-background-color: #8e44ad; ");
        produits_btn.setStyle("-fx-background-color: #8e44ad; ");
        bipper_btn.setStyle("-fx-background-color: #8e44ad; ");
        paymentmode_btn.setStyle("-fx-background-color: #8e44ad; ");
        encaissement_btn.setStyle("-fx-background-color: #8e44ad; ");
        qrbarrecode_btn.setStyle("-fx-background-color: #8e44ad; ");
        commande_btn.setStyle("-fx-background-color: #8e44ad; ");
    }
    
        public void impressionparametre(){
        gridoption.getChildren().clear();
        // The print settings are added through their ScrollPane rather than an inner pane, so the
        // scrolling wrapper is what sits in row 0.
        gridoption.add(scrol_imp,0,0);
        gridoption.add(SavePane,0,1);
        table_btn.setStyle("-fx-background-color: #8e44ad; ");
        impression_btn.setStyle("-fx-background-color: #543661; ");
        produits_btn.setStyle("-fx-background-color: #8e44ad; ");
        bipper_btn.setStyle("-fx-background-color: #8e44ad; ");
        paymentmode_btn.setStyle("-fx-background-color: #8e44ad; ");
        encaissement_btn.setStyle("-fx-background-color: #8e44ad; ");
        qrbarrecode_btn.setStyle("-fx-background-color: #8e44ad; ");
        commande_btn.setStyle("-fx-background-color: #8e44ad; ");
    }
  public void produitparametre(){
        gridoption.getChildren().clear(); 
        gridoption.add(sasd,0,0);
        gridoption.add(SavePane,0,1);
        table_btn.setStyle("-fx-background-color: #8e44ad; ");
        impression_btn.setStyle("-fx-background-color: #8e44ad; ");
        produits_btn.setStyle("-fx-background-color: #543661; ");
        bipper_btn.setStyle("-fx-background-color: #8e44ad; ");
        paymentmode_btn.setStyle("-fx-background-color: #8e44ad; ");
        encaissement_btn.setStyle("-fx-background-color: #8e44ad; ");
        qrbarrecode_btn.setStyle("-fx-background-color: #8e44ad; ");
        commande_btn.setStyle("-fx-background-color: #8e44ad; ");
    }
  public void  bipperparametre(){
        gridoption.getChildren().clear(); 
        gridoption.add(bipper_pane,0,0);
        gridoption.add(SavePane,0,1);
        table_btn.setStyle("-fx-background-color: #8e44ad; ");
        impression_btn.setStyle("-fx-background-color: #8e44ad; ");
        produits_btn.setStyle("-fx-background-color: #8e44ad; ");
        bipper_btn.setStyle("-fx-background-color: #543661; ");
        paymentmode_btn.setStyle("-fx-background-color: #8e44ad; ");
        encaissement_btn.setStyle("-fx-background-color: #8e44ad; ");
        qrbarrecode_btn.setStyle("-fx-background-color: #8e44ad; ");
        commande_btn.setStyle("-fx-background-color: #8e44ad; ");
    }
        public void  modepayment(){
        gridoption.getChildren().clear(); 
        gridoption.add(paymentmode,0,0);
         gridoption.add(SavePane,0,1);
        table_btn.setStyle("-fx-background-color: #8e44ad; ");
        impression_btn.setStyle("-fx-background-color: #8e44ad; ");
        produits_btn.setStyle("-fx-background-color: #8e44ad; ");
        bipper_btn.setStyle("-fx-background-color: #8e44ad; ");
        encaissement_btn.setStyle("-fx-background-color: #8e44ad; ");
        qrbarrecode_btn.setStyle("-fx-background-color: #8e44ad; ");
        // The buttons are restyled in a different order here, but the result is the same: only
        // paymentmode_btn gets the dark colour.
        paymentmode_btn.setStyle("-fx-background-color: #543661; ");
        commande_btn.setStyle("-fx-background-color: #8e44ad; ");
    }
                public void  encaissement(){
        gridoption.getChildren().clear(); 
        gridoption.add(encaiss_scrole,0,0);
        gridoption.add(SavePane,0,1);
        table_btn.setStyle("-fx-background-color: #8e44ad; ");
        impression_btn.setStyle("-fx-background-color: #8e44ad; ");
        produits_btn.setStyle("-fx-background-color: #8e44ad; ");
        bipper_btn.setStyle("-fx-background-color: #8e44ad; ");
        encaissement_btn.setStyle("-fx-background-color: #543661; ");
        qrbarrecode_btn.setStyle("-fx-background-color: #8e44ad; ");
        paymentmode_btn.setStyle("-fx-background-color: #8e44ad; ");
        commande_btn.setStyle("-fx-background-color: #8e44ad; ");
    }
                    public void qrbarrecodeparam(){
        gridoption.getChildren().clear(); 
        gridoption.add(qrbarrecode_pane,0,0);
        gridoption.add(SavePane,0,1);
        // SavePane keeps BOTTOM_CENTER after this call, because no handler sets its alignment
        // back, so the panes opened later also show it bottom-centred.
        SavePane.setAlignment(Pos.BOTTOM_CENTER);
            table_btn.setStyle("-fx-background-color: #8e44ad; ");
            impression_btn.setStyle("-fx-background-color: #8e44ad; ");
            produits_btn.setStyle("-fx-background-color: #8e44ad; ");
            bipper_btn.setStyle("-fx-background-color: #8e44ad; ");
            encaissement_btn.setStyle("-fx-background-color: #8e44ad; ");
            qrbarrecode_btn.setStyle("-fx-background-color: #543661; ");
            paymentmode_btn.setStyle("-fx-background-color: #8e44ad; ");
            commande_btn.setStyle("-fx-background-color: #8e44ad; ");
        }
                   public void  commandeparam(){
        gridoption.getChildren().clear(); 
        gridoption.add(commande_pane,0,0);
          // Setting the alignment before or after adding SavePane to the grid gives the same
          // result, since the grid holds this same SavePane instance.
          SavePane.setAlignment(Pos.BOTTOM_CENTER);
        gridoption.add(SavePane,0,1);
        table_btn.setStyle("-fx-background-color: #8e44ad; ");
            impression_btn.setStyle("-fx-background-color: #8e44ad; ");
            produits_btn.setStyle("-fx-background-color: #8e44ad; ");
            bipper_btn.setStyle("-fx-background-color: #8e44ad; ");
            encaissement_btn.setStyle("-fx-background-color: #8e44ad; ");
            qrbarrecode_btn.setStyle("-fx-background-color: #8e44ad; ");
            paymentmode_btn.setStyle("-fx-background-color: #8e44ad; ");
            commande_btn.setStyle("-fx-background-color: #543661; ");
    }
    
}
