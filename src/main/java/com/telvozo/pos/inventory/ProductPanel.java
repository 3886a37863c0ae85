package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductPriceInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/** The products of the menu, with their price: a product is created or edited here, and put out of stock (or back). */
public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp {

	private DataLogicSales dlSales;
	private DataLogicItems dlItems;
	private final JTable table = new JTable();
	private final JTextField name = new JTextField(20);
	private final JTextField price = new JTextField(6);
	private final JComboBox<CategoryInfo> category = new JComboBox<>();
	private final JComboBox<TaxInfo> tax = new JComboBox<>();
	private List<ProductInfoExt> products = new ArrayList<>();
	/**
	 * Three columns: name, price and sold-out flag. Only the flag is editable, and it shows as a
	 * check box.
	 */
	private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Produit", "Prix", "Rupture" }, 0) {
		@Override
		public Class<?> getColumnClass(int column) {
			return column == 2 ? Boolean.class : Object.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 2;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// The cell is updated first, then the flag is written through. Row i maps to
			// products.get(i) because activate fills both in the same order and no sorter is set
			// on the table.
			super.setValueAt(value, row, column);
			setSoldOut(products.get(row), (Boolean) value);
		}
	};

	public ProductPanel() {
		super(new BorderLayout());
		table.setModel(model);
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel form = new JPanel();
		form.add(new JLabel("Nom"));
		form.add(name);
		form.add(new JLabel("Prix"));
		form.add(price);
		form.add(category);
		form.add(tax);
		JButton add = new JButton("Nouveau");
		// Clearing the selection makes save() create a new product instead of editing the selected
		// one.
		add.addActionListener(e -> table.clearSelection());
		JButton save = new JButton("Enregistrer");
		save.addActionListener(e -> save());
		form.add(add);
		form.add(save);
		add(form, BorderLayout.SOUTH);
		// Fills the form from the selected product, or empties it when nothing is selected.
		table.getSelectionModel().addListSelectionListener(e -> {
			ProductInfoExt p = selected();
			name.setText(p == null ? "" : p.getName());
			price.setText(p == null ? "" : String.valueOf(p.getPriceSell()));
		});
	}

	private ProductInfoExt selected() {
		return table.getSelectedRow() < 0 ? null : products.get(table.getSelectedRow());
	}

	/** The selected product gets the name and price; with none selected, a new product of the chosen category and tax. */
	private void save() {
		try {
			ProductInfoExt p = selected();
			// A comma is taken as decimal separator, so "2,50" becomes 2.5. A non-number throws
			// here, before any write, and ends in the warning below.
			double value = Double.parseDouble(price.getText().trim().replace(',', '.'));
			if (p != null) {
				p.setName(name.getText().trim());
				p.setPriceSell(value);
				dlItems.updateProductCaisse(p, p.getOrder_item());
				// the till sells at the product's price rows of the till's tariff, as a new product gets them
				List<ProductPriceInfo> prices = dlItems.getProductPrices(p.getID(), true);
				// A product with no price row yet gets one at the typed price for the till's
				// tariff.
				if (prices.isEmpty()) {
					dlItems.addProductPrice(new ProductPriceInfo(value, null, p.getID(), AppLocal.TARIFF));
				}
				prices.forEach(row -> row.setPrice(value));
				p.setPrices(prices);
				dlItems.persistPricesProduct(p);
			} else {
				// A new product gets the typed price in all three price fields, with the sp, emp
				// and lv flags on and bar, terasse and happy_hour off. Its code is its name.
				p = new ProductInfoExt();
				p.setName(name.getText().trim());
				p.setCode(p.getName());
				p.setPriceSell(value);
				p.setPrice_sp(value);
				p.setPrice_emp(value);
				p.setPrice_lv(value);
				p.setSp(true);
				p.setEmp(true);
				p.setLv(true);
				p.setBar(false);
				p.setTerasse(false);
				p.setHappy_hour(false);
				// With an empty combo the selected item is null and this throws, so nothing is
				// saved and the warning is shown.
				p.setCategoryid(((CategoryInfo) category.getSelectedItem()).getID());
				String taxid = ((TaxInfo) tax.getSelectedItem()).getId();
				p.setTaxcategoryid(taxid);
				p.setTaxemp(taxid);
				p.setTaxlv(taxid);
				// The returned product carries the id that the price row below needs.
				p = dlSales.addProductMaxColumns(p);
				dlItems.addProductPrice(new ProductPriceInfo(value, null, p.getID(), AppLocal.TARIFF));
			}
			// Reloads the table and the combos so the saved product shows.
			activate();
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
			JOptionPane.showMessageDialog(this, "Produit non enregistré : " + ex.getMessage(), getTitle(), JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Called from the table edit: the service gets the new flag, the in-memory product follows,
	 * then the item is synchronised.
	 */
	private void setSoldOut(ProductInfoExt product, boolean sold_out) {
		ItemService.getInstance().setSoldOut(product.getID(), sold_out);
		product.setSold_out(sold_out);
		AppLocal.product_management = true;
		ItemService.getInstance().sychroniseItem(product, true, true);
	}

	@Override
	public void init(AppView app) {
		dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
		dlItems = (DataLogicItems) app.getBean("com.telvozo.dao.DataLogicItems");
	}

	@Override
	public Object getBean() {
		return this;
	}

	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public void activate() throws BasicException {
		// products and the table rows are rebuilt together and in the same order; setValueAt and
		// selected() rely on it.
		products = dlSales.getAllProducts();
		model.setRowCount(0);
		for (ProductInfoExt product : products) {
			model.addRow(new Object[] { product.getName(), product.getPriceSell(), product.isSold_out() });
		}
		category.removeAllItems();
		dlItems.getCategories().forEach(category::addItem);
		tax.removeAllItems();
		dlSales.getTax().forEach(tax::addItem);
	}

	@Override
	public boolean deactivate() {
		return true;
	}

	@Override
	public String getTitle() {
		return "Gestion des produits";
	}
}
