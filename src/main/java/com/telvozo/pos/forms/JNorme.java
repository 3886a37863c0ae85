package com.telvozo.pos.forms;

import com.telvozo.controllers.InfoNormeController;

import java.awt.Component;

/** The certification (NF525) and licence information of the till. */
public class JNorme extends JFxDialog {

    private JNorme(Component parent) {
        super(parent);
    }

    public static void showMessage(Component parent) {
        // Opens at 70% of the screen's width and height.
        new JNorme(parent).open("/fxml/popUp_infoNorme.fxml", 0.7, 0.7);
    }

    /**
     * The controller gets this dialog so that it can dispose it.
     */
    @Override
    void init(Object controller) {
        ((InfoNormeController) controller).init(null, this);
    }
}
