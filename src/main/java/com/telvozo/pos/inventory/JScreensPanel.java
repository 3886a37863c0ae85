package com.telvozo.pos.inventory;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;

import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.kitchen.dao.entities.ScreenNew;
import fr.brivevio.kitchen.services.ScreenNewService;
import fr.brivevio.kitchen.services.ScreenService;
import fr.brivevio.procaisse.dao.entities.LocalScreen;
import fr.brivevio.procaisse.services.LocalScreenService;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * The kitchen screens the till sends orders to: a screen is added, renamed or deleted here, in the kitchen database
 * and in its local copy, which stand for each other by their number.
 */
public class JScreensPanel extends JPanel implements JPanelView, BeanFactoryApp {

	private final JTable table = new JTable();
	private final JTextField name = new JTextField(20);
	private List<LocalScreen> screens = new ArrayList<>();
	/**
	 * Cells are read-only: renaming goes through the name field and its button.
	 */
	private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Numéro", "Nom" }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	public JScreensPanel() {
		super(new BorderLayout());
		table.setModel(model);
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel form = new JPanel();
		form.add(new JLabel("Nom"));
		form.add(name);
		JButton add = new JButton("Ajouter");
		add.addActionListener(e -> addScreen());
		JButton rename = new JButton("Renommer");
		rename.addActionListener(e -> renameScreen());
		JButton delete = new JButton("Supprimer");
		delete.addActionListener(e -> deleteScreen());
		form.add(add);
		form.add(rename);
		form.add(delete);
		add(form, BorderLayout.SOUTH);
		// Selecting a row fills the name field, and clearing the selection empties it.
		table.getSelectionModel().addListSelectionListener(e -> {
			LocalScreen screen = selected();
			name.setText(screen == null ? "" : screen.getName());
		});
	}

	private LocalScreen selected() {
		// The table row is used as an index into screens. This holds because activate fills both
		// in the same order.
		return table.getSelectedRow() < 0 ? null : screens.get(table.getSelectedRow());
	}

	/**
	 * A new screen under the name, numbered after every screen of both databases, deleted ones included (and after the
	 * kitchen database's first screens, which ScreenNewService makes when it has none).
	 */
	private void addScreen() {
		// Numbering example: local numbers 1 and 3 and kitchen numbers 2 and 5 give 6. With no
		// screens at all, the first number is 1.
		int number = 0;
		for (LocalScreen local : LocalScreenService.getInstance().getAllScreens()) {
			number = Math.max(number, local.getNumber());
		}
		for (ScreenNew screen : ScreenNewService.getInstance().getScreens()) {
			number = Math.max(number, screen.getNumber());
		}
		Screen screen = new Screen();
		// An empty name is accepted.
		screen.setName(name.getText().trim());
		screen.setNumber(number + 1);
		// The kitchen database gets the screen first, then the local copy gets it under the same
		// number.
		ScreenService.getInstance().addScreen(screen);
		LocalScreenService.getInstance().addScreen(screen, screen.getNumber());
		activate();
	}

	private void renameScreen() {
		LocalScreen local = selected();
		if (local != null) {
			local.setName(name.getText().trim());
			LocalScreenService.getInstance().updateScreen(local);
			// Every kitchen screen with that number is renamed, since there may be several.
			for (Screen screen : kitchenScreens(local)) {
				screen.setName(local.getName());
				ScreenService.getInstance().updateScreen(screen);
			}
			activate();
		}
	}

	private void deleteScreen() {
		LocalScreen local = selected();
		if (local != null) {
			// The local screen is deleted first, then every kitchen screen with its number.
			LocalScreenService.getInstance().deleteScreen(local);
			for (Screen screen : kitchenScreens(local)) {
				ScreenService.getInstance().deleteScreen(screen.getId());
			}
			activate();
		}
	}

	/** The kitchen database's screens of the local screen's number. */
	private static List<Screen> kitchenScreens(LocalScreen local) {
		// Kitchen screens are matched to the local one by number only.
		List<Screen> found = new ArrayList<>();
		for (Screen screen : ScreenService.getInstance().getScreens()) {
			if (screen.getNumber() == local.getNumber()) {
				found.add(screen);
			}
		}
		return found;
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
		// The list and the table rows are rebuilt together, in the same order, as selected()
		// requires.
		screens = LocalScreenService.getInstance().getScreens();
		model.setRowCount(0);
		for (LocalScreen screen : screens) {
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
