/*
 * Shows a modal list of products with editable sale prices and lets the user change or remove them
 * before confirming. showMessage finds an owner window and calls init, which builds one row per
 * product and then blocks in setVisible. Price edits are written straight into the product objects
 * on each key release. Removals take items out of the caller's own list, and the rows are rebuilt
 * after each removal.
 */
package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.PopUpPaymentController;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class JPriceProduct extends JDialog {

    Component parent;
    PopUpPaymentController controller;
    List<ProductInfoExt> products;
    /**
     * The rest of the row layout is derived from these two values: each row is 90% of 500 = 450
     * wide and 50 high, and its three controls are 45 high.
     */
    private int height_pane_product = 50;

    private int width_pane_product = 500;

    /**
     * Slot 0 holds the product list and slot 1 holds Boolean true only after Valider.
     */
    private Object[] result;
    private JButton jButton1;
    private JPanel jPanelProduct;
    private JScrollPane jScrollPane1;

    private JPriceProduct(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        result = new Object[2];
    }

    private JPriceProduct(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        result = new Object[2];
    }

    /**
     * The returned array always holds the same list object that was passed in.
     */
    private Object[] init(List<ProductInfoExt> productsPlat) throws BasicException {
        initComponents();
        this.setSize(new Dimension(650, 500));
        this.setTitle("Les prix à modifier");
        this.jScrollPane1.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));

        // The list is not copied, so prices set and rows deleted here change the caller's list and
        // products. This happens even when the dialog is closed without confirming.
        products = productsPlat;

        loadPaneProducts();

        result[0] = products;
        result[1] = false;
        // Blocks until the dialog is disposed, so the returned flag reflects how it was closed.
        this.setVisible(true);
        return result;
    }

    /**
     * Climbs to the nearest Frame or Dialog owner; a null parent or a chain without one gets a new
     * hidden JFrame.
     */
    private static java.awt.Window getWindow(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            return getWindow(parent.getParent());
        }
    }

    public static Object[] showMessage(Component parent, List<ProductInfoExt> productsPlat)
            throws BasicException, IOException {
        Window window = getWindow(parent);
        JPriceProduct myMsg;
        if (window instanceof Frame) {
            myMsg = new JPriceProduct((Frame) window, true);
        } else {
            myMsg = new JPriceProduct((Dialog) window, true);
        }
        myMsg.setPreferredSize(new Dimension(650, 500));
        return myMsg.init(productsPlat);
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jPanelProduct = new JPanel();
        jButton1 = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(new Dimension(700, 600));
        setType(Window.Type.POPUP);

        jScrollPane1.setPreferredSize(new Dimension(650, 500));

        jPanelProduct.setMinimumSize(new Dimension(500, 500));
        jPanelProduct.setPreferredSize(new Dimension(500, 500));

        jScrollPane1.setViewportView(jPanelProduct);

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        jButton1.setBackground(new Color(129, 207, 224));
        jButton1.setText("Valider");
        jButton1.setPreferredSize(new Dimension(700, 40));
        jButton1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton1, BorderLayout.SOUTH);

        setSize(new Dimension(650, 500));
        setLocationRelativeTo(null);
    }

    /**
     * Valider only sets the flag, because every edit has already been applied to the products as
     * it was typed.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {

        result[0] = products;
        result[1] = true;
        dispose();
    }

    /**
     * Clears and rebuilds every row from the current list each time it is called, so the rows
     * always match the list after a deletion.
     */
    private void loadPaneProducts() {

        jPanelProduct.removeAll();

        for (ProductInfoExt product : products) {
            JPanel paneProduct = new JPanel();
            JLabel name_product = new JLabel(product.getName());
            JTextField price_product = new JTextField(String.valueOf(product.getPriceSell()));
            JButton button_product = new JButton("X");

            // With the default sizes, the label and price field are each 150 x 45 and the X button
            // is 50 x 45 inside a 450 x 50 row.
            paneProduct.setPreferredSize(new Dimension((int) (width_pane_product * 0.9), height_pane_product));
            name_product.setPreferredSize(
                    new Dimension((int) (width_pane_product * 0.3), (int) (height_pane_product * 0.9)));
            price_product.setPreferredSize(
                    new Dimension((int) (width_pane_product * 0.3), (int) (height_pane_product * 0.9)));
            button_product.setPreferredSize(
                    new Dimension((int) (width_pane_product * 0.1), (int) (height_pane_product * 0.9)));
            button_product.setBackground(new Color(240, 240, 240));
            button_product.setForeground(Color.red);
            button_product.setFont(new Font("Monaco", 0, 20));

            price_product.addKeyListener(new KeyListener() {

                @Override
                public void keyTyped(KeyEvent ke) {

                }

                @Override
                public void keyPressed(KeyEvent ke) {

                }

                @Override
                public void keyReleased(KeyEvent ke) {
                    // The price is parsed on each key release, with an empty field read as 0.0 and a
                    // decimal comma read as a point; text that is still not a number puts the field
                    // back to the product's last price.
                    String text = price_product.getText().isEmpty() ? "0.0" : price_product.getText().replace(',', '.');
                    // For example "12,5" stores 12.5, while "12a" throws and the field shows the
                    // stored price again.
                    try {
                        product.setPriceSell(Double.parseDouble(text));
                    } catch (NumberFormatException e) {
                        price_product.setText(String.valueOf(product.getPriceSell()));
                    }
                }
            });

            // Each listener keeps its own loop product, so X always removes the product shown in
            // that row.
            button_product.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    deleteProduct(product);

                }
            });

            paneProduct.add(name_product);
            paneProduct.add(price_product);
            paneProduct.add(button_product);
            jPanelProduct.add(paneProduct);
        }
        // Each row is given 55 pixels so the flow layout has room for its gaps; four products give
        // a panel 220 high and 475 wide, and the scroll pane scrolls once that exceeds the
        // viewport.
        double height_pane_products = (products.size() * height_pane_product * 1.1);
        jPanelProduct.setPreferredSize(new Dimension((int) (width_pane_product * 0.95), (int) height_pane_products));
        jPanelProduct.revalidate();
        jPanelProduct.repaint();
    }

    /**
     * List.remove(Object) removes the first element equal to the product. The rows are then
     * rebuilt from the shortened list.
     */
    private void deleteProduct(ProductInfoExt product) {
        products.remove(product);
        loadPaneProducts();
    }

}
