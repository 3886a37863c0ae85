/*
 * Turns one online order line, given as JSON, into a grid of rows inside an HBox. Row 0 shows
 * quantity, title (with size when present), unit price and total. A row follows for each
 * supplement with a non-zero amount, then one for each entry in items, then the note when it is
 * not empty. A single row counter places these rows one after another in that order. Column widths
 * are fixed shares of a width taken from the screen size.
 */
package com.telvozo.components;

import com.telvozo.format.Formats;
import com.telvozo.pos.util.AppVarUtils;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnLineCell extends HBox {

    int indexLine;
    Label label = new Label();
    Label labelPrice = new Label();
    Label labelUnit = new Label();
    Label labelTotal = new Label();
    Button button = new Button();
    private double maxWidth;
    private HBox hboxProduit = new HBox();
    private GridPane pane = new GridPane();

    boolean discount;
    boolean disocuntOrder;

    public OnLineCell(JSONObject line) {

        // Row width from the screen: for a 1920px screen, 1920 * 0.7 * 0.5 - 65 = 607. The columns
        // then take 60%, 10%, 15% and 15% of it.
        maxWidth = AppVarUtils.getScreenDimension().getWidth() * 0.7 * 0.5 - 65;
        this.hboxProduit = new HBox();
        this.pane = new GridPane();
        pane.setVgap(2);
        pane.setHgap(2);

        // JSONObject.isNull is true both for a missing key and for JSON null, so quantity falls
        // back to "1" in either case. title has no fallback, and getString throws if it is absent.
        String quantity = line.isNull("quantity") ? "1" : line.getInt("quantity") + "";
        String name_product = line.isNull("size") ? line.getString("title") : line.getString("title") + " - " + line.getString("size");

        this.label.setWrapText(true);
        this.label.getStyleClass().add("align-left");
        this.label.setText(name_product);
        this.labelUnit.setText(quantity);
        this.labelPrice.setText(Formats.CURRENCY.formatValue(line.getDouble("price")));
        // The total is price times quantity, or price alone when quantity is missing: price 4.5
        // with quantity 2 shows 9.0 after currency formatting.
        this.labelTotal.setText(Formats.CURRENCY.formatValue(line.getDouble("price") * (line.isNull("quantity") ? 1 : line.getDouble("quantity"))));

        label.setPrefWidth(maxWidth * 0.6);
        labelUnit.setPrefWidth(maxWidth * 0.1);
        labelPrice.setPrefWidth(maxWidth * 0.15);
        labelTotal.setPrefWidth(maxWidth * 0.15);

        hboxProduit.getChildren().addAll(labelUnit, label, labelPrice, labelTotal);

        hboxProduit.setMaxWidth(Double.MAX_VALUE);

        pane.add(hboxProduit, 0, 0);

        // Next free grid row, shared by the supplement, item and note sections so each one starts
        // below the last.
        int i = 1;
        //adding supplements
        if (!line.isNull("supplements")) {

            JSONArray supplements = line.getJSONArray("supplements");

            for (int j = 0; j < supplements.length(); j++) {

                JSONObject supplement = supplements.getJSONObject(j);
                //supplements without amount are skipped
                if (supplement.getDouble("amount") != 0) {
                    // Each supplement counts once, and since the count is a double its label reads
                    // "1.0".
                    double numberOptions = 1;
                    String itemName = supplement.getString("name");

                    final HBox hboxOption = new HBox();

                    final Label labelOption = new Label(itemName);
                    labelOption.setPrefWidth(maxWidth * 0.6);

                    final Label labelUnitOption = new Label(String.valueOf(numberOptions));
                    final Label labelPriceOption = new Label(Formats.CURRENCY.formatValue(supplement.getDouble("amount")));
                    final Label labelTotalOption = new Label(Formats.CURRENCY.formatValue(numberOptions * supplement.getDouble("amount")));

                    labelUnitOption.setPrefWidth(maxWidth * 0.1);
                    labelPriceOption.setPrefWidth(maxWidth * 0.15);
                    labelTotalOption.setPrefWidth(maxWidth * 0.15);

                    hboxOption.getChildren().addAll(labelUnitOption, labelOption, labelPriceOption, labelTotalOption);

                    pane.add(hboxOption, 0, (i));

                    i++;

                }

            }
        }

        if (!line.isNull("items")) {

            JSONArray products = line.getJSONArray("items");

            for (int j = 0; j < products.length(); j++) {

                JSONObject product = products.getJSONObject(j);

                // Each items entry must hold a nested item object with a name, or getJSONObject
                // and getString throw.
                JSONObject item = product.getJSONObject("item");

                String numberOptions = String.valueOf(1);
                String itemName = item.getString("name");

                final HBox hboxItem = new HBox();

                final Label labelItem = new Label();
                labelItem.setText(itemName);
                labelItem.setPrefWidth(maxWidth * 0.6);

                final Label labelPriceItem = new Label();
                final Label labelTotalItem = new Label();
                final Label labelUnitItem = new Label();

                labelPriceItem.setPrefWidth(maxWidth * 0.1);
                labelTotalItem.setPrefWidth(maxWidth * 0.15);
                labelUnitItem.setPrefWidth(maxWidth * 0.15);

                //price and amount may be missing
                labelUnitItem.setText(numberOptions);
                // A missing or null price or amount leaves that cell empty instead of failing.
                labelPriceItem.setText(product.isNull("price") ? "" : Formats.CURRENCY.formatValue(product.getDouble("price")));
                labelTotalItem.setText(product.isNull("amount") ? "" : Formats.CURRENCY.formatValue(product.getDouble("amount")));

                hboxItem.getChildren().addAll(labelUnitItem, labelItem, labelPriceItem, labelTotalItem);

                pane.add(hboxItem, 0, (i));

                i++;

            }

        }

        //Adding note non-empty
        if (!line.isNull("note") && !line.getString("note").isEmpty()) {

            final HBox hboxItem = new HBox();
            final Label labelNote = new Label();
            labelNote.setText("NB. : " + line.getString("note"));
            labelNote.setPrefWidth(maxWidth);

            hboxItem.getChildren().addAll(labelNote);
            pane.add(hboxItem, 0, i);

        }

        pane.setMaxWidth(Double.MAX_VALUE);

        getChildren().add(pane);

    }

    @Override
    public String toString() {
        return super.toString();
    }
}
