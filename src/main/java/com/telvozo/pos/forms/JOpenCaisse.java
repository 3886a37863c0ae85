package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.OpenCaisseController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.LogToFile;

import java.awt.Component;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.SwingUtilities;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;

/**
 * Opening of the till with its cash float, in the view the login screen uses for it. Returns true
 * when the till is still closed afterwards (cancelled or failed).
 */
public class JOpenCaisse {

    public static boolean showMessage(Component parent, DataLogicSales dlSales, CaisseInfo caisse, UserInfo user) throws BasicException {
        // The parent may be the JRootApp itself or a component inside it.
        JRootApp app = parent instanceof JRootApp ? (JRootApp) parent : (JRootApp) SwingUtilities.getAncestorOfClass(JRootApp.class, parent);
        AppUser appUser = AppLocal.user;
        // Returns true (still closed) without showing anything when there is no root app, no
        // logged-in user, or a logged-in user other than the given one.
        if (app == null || appUser == null || !appUser.getId().equals(user.getId())) {
            return true;
        }
        // enter() below blocks this call until exit(), while events keep being dispatched.
        SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(JOpenCaisse.class.getResource("/fxml/popUp_openCaisse.fxml"));
                Parent root = loader.load();
                Scene scene = new Scene(root, 600, 500);
                scene.getStylesheets().add("/styles/styles.css");
                Stage stage = new Stage();
                stage.setScene(scene);
                stage.initModality(Modality.APPLICATION_MODAL);
                stage.initStyle(StageStyle.UTILITY);
                stage.setAlwaysOnTop(true);
                // However the stage is closed, the wait below ends. exit is called on the Swing
                // thread.
                stage.setOnHidden(event -> SwingUtilities.invokeLater(loop::exit));
                ((OpenCaisseController) loader.getController()).init(stage, app.getCurrentScene(), Integer.parseInt(appUser.getRole()), app, appUser);
                stage.show();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                // A view that fails to build ends the wait too, so the caller never stays blocked.
                SwingUtilities.invokeLater(loop::exit);
            }
        });
        loop.enter();
        // The result is read back from the database, not taken from the controller. It reflects
        // the till's state after the popup, whatever happened in it.
        CaisseInfo current = dlSales.getCaisse(AppLocal.token);
        // A null "ouverte" counts as closed.
        boolean open = current != null && Boolean.TRUE.equals(current.isOuverte());
        caisse.setOuverte(open);
        return !open;
    }
}
