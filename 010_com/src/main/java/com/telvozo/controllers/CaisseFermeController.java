/*
 * Controller for the screen shown while the till is closed. init checks the user's permission and
 * puts either the button pane for opening the till or a message label into the centre pane, then
 * loads the logo and the button icons. From this screen the user can quit the whole program after
 * a stop event is written to the journal, go back to the app's current scene, or open a modal
 * popup whose controller receives the same role, app, user and till scene. init must run before
 * back or openCaisse, because both use the app and sceneCaisse it stores.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;

import java.util.Date;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

public class CaisseFermeController {

    @FXML
    private ImageView logo;
    /**
     * Till scene; its window owns the open-till popup, and the scene is also handed to that
     * popup's controller.
     */
    private Scene sceneCaisse;
    private JRootApp app;
    @FXML
    Button btn_exit;
    @FXML
    Button btn_back;
    private int role;
    private AppUser user;
    @FXML
    FlowPane pane_center;
    @FXML
    FlowPane pane_btn_open;
    @FXML
    Label message_caisse;
    private DataLogicAdmin dlUser;

    /**
     * Must be called after FXML injection, because it replaces pane_center's children and sets
     * graphics on injected nodes.
     */
    public void init(int role, JRootApp app, AppUser user, Scene sceneCaisse) throws BasicException {
        this.app = app;
        this.sceneCaisse = sceneCaisse;
        this.role = role;
        this.user = user;
        Image img_logo = new Image(getClass().getResourceAsStream("/images/store.png"));
        dlUser = (DataLogicAdmin) app.getBean(DataLogicAdmin.class.getName());
        // Clearing first leaves the centre pane with exactly one child: the open-button pane when
        // the permission check passes, otherwise the message label.
        if (dlUser.hasPermission(user.getId(), "1")) {
            pane_center.getChildren().clear();
            pane_center.getChildren().add(pane_btn_open);
        } else {
            pane_center.getChildren().clear();
            pane_center.getChildren().add(message_caisse);
        }
        logo.setSmooth(true);
        logo.setPreserveRatio(true);
        logo.setImage(img_logo);
        Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/exit.png"));
        btn_exit.setGraphic(new ImageView(image));
        Image imageback = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
        btn_back.setGraphic(new ImageView(imageback));

    }

    /**
     * A failed journal write is only logged, so the process still exits; when AppLocal.user is
     * null an empty id is recorded.
     */
    public void exit() {
        try {
            Journal.writeToJET(new Event(40, "Arret de l'application", ((AppLocal.user != null) ? AppLocal.user.getId() : ""), "", new Date().getTime(), ""));
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        // close the application
        System.exit(0);
    }

    /**
     * Shows whatever scene JRootApp reports as current, rather than a scene held by this
     * controller.
     */
    public void back() {
        app.getFxPanel().setScene(app.getCurrentScene());
    }
    
    /**
     * Builds a 500x400 utility stage that is modal for the whole application, owned by the till
     * window and kept on top. Any failure while loading or initialising is logged and no popup
     * appears.
     */
    public void openCaisse() {
        try {
            String fxmlFile = "/fxml/popUp_openCaisse.fxml";
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
            Parent rootNode = loader.load();
            OpenCaisseController controller = loader.getController();
            Scene scenePop = new Scene(rootNode,500, 400);
            scenePop.getStylesheets().add("/styles/styles.css");
            final Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.initOwner(sceneCaisse.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            // The popup controller is initialised before show(), so its fields are set before the
            // popup becomes visible.
            controller.init(modalStage, sceneCaisse, role, app, user);
            modalStage.show();
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                }
            });
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

}
