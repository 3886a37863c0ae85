/*
 * Gives each OrderOnLineView row one CSS background class chosen from its status. updateItem
 * resets the inline style and strips every copy of the four status classes the row may still carry
 * from an earlier item. It then adds the one class for the new item, so the class list ends with
 * at most one status class.
 */
package com.telvozo.controllers;

import com.telvozo.pos.ticket.OrderOnLineView;

import javafx.scene.control.TableRow;

/**
 * Row that colours an order by its status. paid is green, pending is yellow, reject and cancel are
 * red-orange, ready is aqua, and any other status is left uncoloured.
 */
class SuiviControllerOnlineStatusRow008 extends TableRow<OrderOnLineView> {

    SuiviControllerOnlineStatusRow008(SuiviController controller) {
        super();
    }

    @Override
    public void updateItem(OrderOnLineView item, boolean empty) {
        // super.updateItem runs first so the row's item and empty state are set before styling.
        super.updateItem(item, empty);
        // An inline style takes precedence over stylesheet class rules, so it is reset on every
        // update to let the status class show.
        setStyle("");
        int nb_bg_red = 0;
        int nb_bg_green = 0;
        int nb_bg_yellow = 0;
        int nb_bg_aqua_velvet = 0;

        // Rows are reused and style classes can repeat in the list. Each occurrence is counted
        // first, then removed one by one, because remove drops only one entry and removing while
        // iterating the list would fail.
        for (String styleClas : this.getStyleClass()) {
            // Example: a list holding bg_red_orange once and bg_sea_green twice yields counts of 1
            // and 2, and the loops below then make 1 and 2 remove calls.
            if (styleClas.equalsIgnoreCase("bg-yellow-moutarde")) {
                nb_bg_yellow += 1;
            }
        }
        for (String styleClas : this.getStyleClass()) {
            if (styleClas.equalsIgnoreCase("bg_red_orange")) {
                nb_bg_red += 1;
            }
        }
        for (String styleClas : this.getStyleClass()) {
            if (styleClas.equalsIgnoreCase("bg_sea_green")) {
                nb_bg_green += 1;
            }
        }
        for (String styleClas : this.getStyleClass()) {
            if (styleClas.equalsIgnoreCase("bg_aqua_velvet")) {
                nb_bg_aqua_velvet += 1;
            }
        }

        // Each removal loop touches only its own class, so their order does not change the result.
        for (int i = 0; i < nb_bg_red; i++) {
            getStyleClass().remove("bg_red_orange");
        }
        for (int i = 0; i < nb_bg_green; i++) {
            getStyleClass().remove("bg_sea_green");
        }
        for (int i = 0; i < nb_bg_yellow; i++) {
            getStyleClass().remove("bg-yellow-moutarde");
        }
        for (int i = 0; i < nb_bg_aqua_velvet; i++) {
            getStyleClass().remove("bg_aqua_velvet");
        }

        // Empty rows keep no status colour because every status class was stripped above.
        if (item != null) {
            super.setStyle("");
            // A switch on a null String throws NullPointerException, so getStatus must return a
            // non-null value whenever item is non-null.
            switch (item.getStatus()) {
                case "paid":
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
                case "cancel":
                    if (!getStyleClass().contains("bg_red_orange")) {
                        getStyleClass().add("bg_red_orange");
                    }
                    break;
                case "ready":
                    if (!getStyleClass().contains("bg_aqua_velvet")) {
                        getStyleClass().add("bg_aqua_velvet");
                    }
                    break;
                // The default branch adds nothing. Because the removals already ran, the row keeps
                // no class from the previous item.
                default:
                    break;
            }
        }

    }

}
