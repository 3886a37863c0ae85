/*
 * Colours rows of an OrderOnLineView table through one CSS style class per status. Each updateItem
 * first clears the inline style, then counts and removes every copy of the four status classes.
 * Only after that does it add the class for the current item's status, so a row ends an update
 * with at most one status class.
 */
package com.telvozo.controllers;

import com.telvozo.pos.ticket.OrderOnLineView;

import javafx.scene.control.TableRow;

/**
 * Table row whose background style class follows the order status.
 */
class SuiviControllerOnlineStatusRow extends TableRow<OrderOnLineView> {

    /**
     * Stored from the constructor; updateItem styles the row from its item alone.
     */
    final SuiviController controller;

    SuiviControllerOnlineStatusRow(final SuiviController controller) {
        this.controller = controller;
    }

    @Override
    public void updateItem(OrderOnLineView item, boolean empty) {
        // super.updateItem runs first so the row's item is recorded before the styling reads it.
        super.updateItem(item, empty);

        // Rows are reused, so the inline style and every status class are cleared first, or an
        // earlier row's colour would carry over.
        setStyle("");

        // Counts are taken first because each remove call takes out one occurrence only, and
        // removing inside the loop over the same list would change it while it is read.
        int nb_bg_red = 0;
        int nb_bg_green = 0;
        int nb_bg_yellow = 0;
        int nb_bg_aqua_velvet = 0;

        // Check Style Class Existed in Row
        for (String styleClas : getStyleClass()) {
            // Example: a class list holding bg-yellow-moutarde twice gives nb_bg_yellow 2, so the
            // matching removal loop below runs twice and clears both copies.
            if (styleClas.equalsIgnoreCase("bg-yellow-moutarde")) {
                nb_bg_yellow++;
            }

        }

        // Check Style Class Existed in Row
        for (String styleClas : getStyleClass()) {
            if (styleClas.equalsIgnoreCase("bg_red_orange")) {
                nb_bg_red++;
            }

        }

        // Check Style Class Existed in Row
        for (String styleClas : getStyleClass()) {
            if (styleClas.equalsIgnoreCase("bg_sea_green")) {
                nb_bg_green++;
            }

        }

        // Check Style Class Existed in Row
        for (String styleClas : getStyleClass()) {
            if (styleClas.equalsIgnoreCase("bg_aqua_velvet")) {
                nb_bg_aqua_velvet++;
            }

        }

        // Remove Style Class if existed
        for (int i = 0; i < nb_bg_red; i++) {
            // Each removal loop touches only its own class, so the order of the four loops does
            // not change the result.
            getStyleClass().remove("bg_red_orange");
        }

        // Remove Style Class if existed
        for (int i = 0; i < nb_bg_green; i++) {
            getStyleClass().remove("bg_sea_green");
        }

        // Remove Style Class if existed
        for (int i = 0; i < nb_bg_yellow; i++) {
            getStyleClass().remove("bg-yellow-moutarde");
        }

        for (int i = 0; i < nb_bg_aqua_velvet; i++) {
            getStyleClass().remove("bg_aqua_velvet");
        }
        // Empty rows keep no status class; a status outside the five listed leaves the row
        // unstyled.
        if (item != null) {
            super.setStyle("");

            // A switch on a String throws NullPointerException when the value is null, so
            // item.getStatus() must return a non-null value for any non-null item.
            switch (item.getStatus()) {
                case "paid":
                    // paid maps to bg_sea_green. After the removals the class is absent, and the
                    // contains check still keeps a second copy from being added.
                    if (!getStyleClass().contains("bg_sea_green")) {                        
                        getStyleClass().add("bg_sea_green");
                    }
                    break;
                case "pending":
                    if (!getStyleClass().contains("bg-yellow-moutarde")) {
                        getStyleClass().add("bg-yellow-moutarde");
                    }
                    break;
                case "reject":
                    if (!getStyleClass().contains("bg_red_orange")) {
                        getStyleClass().add("bg_red_orange");
                    }
                    break;
                // Cancelled orders share the red class used for rejected ones.
                case "cancel":
                  if (!getStyleClass().contains("bg_red_orange")) {
                        getStyleClass().add("bg_red_orange");
                    }
                    break;

                // ready maps to bg_aqua_velvet, the fourth class cleared by the removal loops
                // above.
                case "ready":
                    if (!getStyleClass().contains("bg_aqua_velvet")) {
                        getStyleClass().add("bg_aqua_velvet");
                    }
                    break;
            }

        }

    }
}
