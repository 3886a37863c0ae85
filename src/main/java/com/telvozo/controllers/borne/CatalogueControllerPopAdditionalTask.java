package com.telvozo.controllers.borne;

import java.util.TimerTask;
import javafx.application.Platform;

/**
 * Delayed task of loadPopAdditionalProduct: the popup is opened on the FX thread.
 */
class CatalogueController$20 extends TimerTask {
    final CatalogueController this$0;

    CatalogueController$20(CatalogueController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        Platform.runLater(new CatalogueControllerClosure20x1(this));
    }
}
