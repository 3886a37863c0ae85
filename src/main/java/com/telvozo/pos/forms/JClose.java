package com.telvozo.pos.forms;

import com.telvozo.controllers.CloseCaisseController;
import com.telvozo.pos.ticket.PaymentLine;

import java.awt.Component;
import java.util.List;

/**
 * Closing of the till: cash count, then the amount taken out (or the float left after closing).
 * The result is {amount entered, confirmed, counted cash}.
 */
public class JClose extends JFxDialog {

    private final double fondClose;
    private final List<PaymentLine> payments;
    private final double course;
    private final boolean write_fondCaisse;
    private final int nb_ticket_resto;
    private final int nb_cb;
    private CloseCaisseController controller;

    private JClose(Component parent, double fondClose, List<PaymentLine> payments, double course, boolean write_fondCaisse, int nb_ticket_resto, int nb_cb) {
        super(parent);
        this.fondClose = fondClose;
        this.payments = payments;
        this.course = course;
        this.write_fondCaisse = write_fondCaisse;
        this.nb_ticket_resto = nb_ticket_resto;
        this.nb_cb = nb_cb;
    }

    public static Object[] showMessage(Component parent, double fondClose, List<PaymentLine> payments, double course, boolean write_fondCaisse, int nb_ticket_resto, int nb_cb) {
        JClose dialog = new JClose(parent, fondClose, payments, course, write_fondCaisse, nb_ticket_resto, nb_cb);
        dialog.open("/fxml/popUp_closeCaisse.fxml", 0.95, 0.95);
        // Without a controller the result is {0.0, false, 0.0}: nothing entered and not confirmed,
        // so callers can still read all three entries.
        return dialog.controller != null ? dialog.controller.getResult() : new Object[]{0.0, false, 0.0};
    }

    @Override
    void init(Object controller) {
        this.controller = (CloseCaisseController) controller;
        // Passes this dialog along with the figures; the final argument is always false from this
        // class.
        this.controller.init(fondClose, payments, course, this, write_fondCaisse, nb_ticket_resto, nb_cb, false);
    }
}
