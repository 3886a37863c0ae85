package com.telvozo.pos.inventory;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;

import fr.brivevio.procaisse.dao.entities.LocalScreen;
import fr.brivevio.procaisse.services.LocalScreenService;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The kitchen screens the till sends orders to. */
public class JScreensPanel extends JPanel implements JPanelView, BeanFactoryApp {

	private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Numéro", "Nom" }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	public JScreensPanel() {
		super(new BorderLayout());
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}

	@Override
	public void init(AppView app) {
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
	public void activate() {
		model.setRowCount(0);
		for (LocalScreen screen : LocalScreenService.getInstance().getAllScreens()) {
			model.addRow(new Object[] { screen.getNumber(), screen.getName() });
		}
	}

	@Override
	public boolean deactivate() {
		return true;
	}

	@Override
	public String getTitle() {
		return "Gestion des ecrans";
	}
}
