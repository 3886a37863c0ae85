package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.service.ItemService;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The products of the menu, with their price; a product is put out of stock (or back) here. */
public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp {

	private DataLogicSales dlSales;
	private List<ProductInfoExt> products = new ArrayList<>();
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
			super.setValueAt(value, row, column);
			setSoldOut(products.get(row), (Boolean) value);
		}
	};

	public ProductPanel() {
		super(new BorderLayout());
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}

	private void setSoldOut(ProductInfoExt product, boolean sold_out) {
		ItemService.getInstance().setSoldOut(product.getID(), sold_out);
		product.setSold_out(sold_out);
		AppLocal.product_management = true;
		ItemService.getInstance().sychroniseItem(product, true, true);
	}

	@Override
	public void init(AppView app) {
		dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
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
		products = dlSales.getAllProducts();
		model.setRowCount(0);
		for (ProductInfoExt product : products) {
			model.addRow(new Object[] { product.getName(), product.getPriceSell(), product.isSold_out() });
		}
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
