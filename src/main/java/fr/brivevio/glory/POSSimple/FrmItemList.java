package fr.brivevio.glory.POSSimple;

import com.valvidex.fcc.service.IUserInterface;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Window listing the items, read from section [Items] of POSSimple.ini (number=name,amount). */
public class FrmItemList extends JFrame {

    private final List<ItemsClass> items = new ArrayList<>();

    public FrmItemList(FrmMain owner) {
        DefaultTableModel model = new DefaultTableModel(new Object[]{"No", "Article", "Prix"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        // A line whose key is not an integer, or whose amount is not a number, is skipped. A
        // missing amount gives 0. "3=Coffee,1.50" becomes item 3, Coffee, 1.5.
        for (Map.Entry<String, String> e : PrintClass.readSection("POSSimple.ini", "Items").entrySet()) {
            // Only the first two comma fields are read, so a name cannot contain a comma.
            String[] v = e.getValue().split(",");
            try {
                ItemsClass item = new ItemsClass(Integer.parseInt(e.getKey().trim()), v[0].trim(), v.length > 1 ? Double.parseDouble(v[1].trim()) : 0);
                items.add(item);
                model.addRow(new Object[]{item.getItemNum(), item.getItemName(), IUserInterface.decimalFormat.format(item.getItemAmount())});
            } catch (NumberFormatException ex) {
                // not an item line
            }
        }
        JTable table = new JTable(model);
        table.setFont(new Font("Dialog", Font.PLAIN, 14));
        table.setRowHeight(22);
        add(new JScrollPane(table));
        setTitle("Item List");
        setSize(300, 400);
        // Opens against the owner's right edge, aligned with its top.
        setLocation(owner.getX() + owner.getWidth(), owner.getY());
    }

    public ItemsClass getItemsClass(int num) {
        // An unknown number gives an empty item numbered -1. When two lines carry the same number,
        // the one listed first wins.
        return items.stream().filter(i -> i.getItemNum() == num).findFirst().orElse(new ItemsClass());
    }
}
