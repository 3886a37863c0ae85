/*
 * Styles each table row only through CSS classes chosen from its item. Header rows, with a
 * non-empty number, get top and coloured borders. Done orders get the finished background, others
 * the white or grey class from MainKitchenController.getBackgroundRow, and empty rows a plain
 * white borderless look. Rows are reused for different items, so every update first clears the
 * inline style and both background classes. Each branch then adds its own classes and removes
 * those that other branches add.
 */
package com.telvozo.controllers.displayKitchen;

import com.telvozo.pos.ticket.OrderKitchenView;

import javafx.scene.control.TableRow;

class MainKitchenControllerOrderRow extends TableRow<OrderKitchenView> {
    final MainKitchenControllerRowFactory parent;

    MainKitchenControllerOrderRow(MainKitchenControllerRowFactory parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void updateItem(OrderKitchenView item, boolean empty) {
        super.updateItem(item, empty);
        // Clears any inline style left from an earlier update; everything below works through
        // style classes.
        setStyle("");
        // Counting first and removing afterwards avoids changing the style class list while
        // iterating over it; remove drops only one occurrence per call, so duplicates need one
        // call each.
        int nb_bg_white = 0;
        int nb_bg_ebeff2 = 0;
        for (String styleClas : getStyleClass()) {
            if (styleClas.equalsIgnoreCase("bg-white")) {
                nb_bg_white++;
            }
        }
        for (String styleClas : getStyleClass()) {
            if (styleClas.equalsIgnoreCase("bg-ebeff2")) {
                nb_bg_ebeff2++;
            }
        }
        // For example, a row that has bg-white twice gets nb_bg_white 2 and loses both, so no
        // background class reaches the branches below.
        for (int i = 0; i < nb_bg_white; i++) {
            getStyleClass().remove("bg-white");
        }
        for (int i = 0; i < nb_bg_ebeff2; i++) {
            getStyleClass().remove("bg-ebeff2");
        }
        // Four cases follow: an order header row (non-empty order number) finished or not, and a
        // detail row finished or not; each adds its own classes and strips those of the other
        // cases left by row reuse.
        if (item != null) {
            super.setStyle("");
            // Finished header: a done order "N° 12" with colour "#ebeff2" ends with border_89d3d6,
            // bg_1bbc9b and top_border. Its grey class was removed above and is not added back, so
            // bg_1bbc9b alone sets the background.
            if (!item.getNum_order().isEmpty() && item.getFinished()) {
                if (getStyleClass().contains("border-0")) {
                    getStyleClass().remove("border-0");
                }
                // Checking contains before add keeps each class at most once in this branch.
                if (!getStyleClass().contains("border_89d3d6")) {
                    getStyleClass().add("border_89d3d6");
                }
                if (!getStyleClass().contains("bg_1bbc9b")) {
                    getStyleClass().add("bg_1bbc9b");
                }
                if (!getStyleClass().contains("top_border")) {
                    getStyleClass().add("top_border");
                }
            } else if (!item.getNum_order().isEmpty() && !item.getFinished()) {
                // Removing bg_1bbc9b lets an order toggled back to in progress lose the finished
                // background on its next redraw.
                if (getStyleClass().contains("bg_1bbc9b")) {
                    getStyleClass().remove("bg_1bbc9b");
                }
                if (getStyleClass().contains("border-0")) {
                    getStyleClass().remove("border-0");
                }
                if (!getStyleClass().contains("border_89d3d6")) {
                    getStyleClass().add("border_89d3d6");
                }
                if (!getStyleClass().contains("top_border")) {
                    getStyleClass().add("top_border");
                }
                // Unfinished rows take their background from the item's colour as mapped by the
                // controller.
                if (!getStyleClass().contains(parent.controller.getBackgroundRow(item.getColor()))) {
                    getStyleClass().add(parent.controller.getBackgroundRow(item.getColor()));
                }
            } else if (item.getNum_order().isEmpty() && item.getFinished()) {
                // A finished detail row keeps only the finished background, with no header
                // borders.
                if (getStyleClass().contains("top_border")) {
                    getStyleClass().remove("top_border");
                }
                if (getStyleClass().contains("border_89d3d6")) {
                    getStyleClass().remove("border_89d3d6");
                }
                if (getStyleClass().contains("bg-ebeff2")) {
                    getStyleClass().remove("bg-ebeff2");
                }
                if (getStyleClass().contains("bg-white")) {
                    getStyleClass().remove("bg-white");
                }
                if (getStyleClass().contains("border-0")) {
                    getStyleClass().remove("border-0");
                }
                if (!getStyleClass().contains("bg_1bbc9b")) {
                    getStyleClass().add("bg_1bbc9b");
                }
            } else {
                // Unfinished line row: no borders and no finished background, only the order's
                // colour class, so its lines share the header's stripe.
                if (getStyleClass().contains("top_border")) {
                    getStyleClass().remove("top_border");
                }
                if (getStyleClass().contains("border_89d3d6")) {
                    getStyleClass().remove("border_89d3d6");
                }
                if (getStyleClass().contains("bg_1bbc9b")) {
                    getStyleClass().remove("bg_1bbc9b");
                }
                if (getStyleClass().contains("border-0")) {
                    getStyleClass().remove("border-0");
                }
                if (!getStyleClass().contains(parent.controller.getBackgroundRow(item.getColor()))) {
                    getStyleClass().add(parent.controller.getBackgroundRow(item.getColor()));
                }
                // This add runs regardless of the check above, so the colour class can appear
                // twice; the next update's contains checks and the removals near the top do not
                // clear that class.
                getStyleClass().add(parent.controller.getBackgroundRow(item.getColor()));
            }
        } else {
            // Empty row past the last item: it ends with bg-white and border-0 only.
            if (getStyleClass().contains("bg-ebeff2")) {
                getStyleClass().remove("bg-ebeff2");
            }
            if (getStyleClass().contains("top_border")) {
                getStyleClass().remove("top_border");
            }
            if (getStyleClass().contains("border_89d3d6")) {
                getStyleClass().remove("border_89d3d6");
            }
            if (getStyleClass().contains("bg_1bbc9b")) {
                getStyleClass().remove("bg_1bbc9b");
            }
            if (!getStyleClass().contains("bg-white")) {
                getStyleClass().add("bg-white");
            }
            // border-0 is added only here, so every branch for a real item removes it.
            if (!getStyleClass().contains("border-0")) {
                getStyleClass().add("border-0");
            }
        }
    }
}
