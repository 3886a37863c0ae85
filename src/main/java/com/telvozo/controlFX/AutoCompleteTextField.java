package com.telvozo.controlFX;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

/**
 * A text field proposing, as the user types, the entries that contain the typed text (case ignored);
 * choosing one fills the field.
 */
public class AutoCompleteTextField extends TextField {

	private static final int MAX_SHOWN = 10;

	/**
	 * Entries are compared ignoring case, so "Pain" and "pain" are kept once (whichever was added
	 * first).
	 */
	private final SortedSet<String> entries = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
	private final ContextMenu entriesPopup = new ContextMenu();

	public AutoCompleteTextField() {
		textProperty().addListener((obs, old, text) -> {
			// Text set while the field has no focus, such as text set by code, shows no proposals.
			if (text == null || text.isEmpty() || !isFocused()) {
				entriesPopup.hide();
				return;
			}
			List<CustomMenuItem> items = new ArrayList<>();
			for (String entry : entries) {
				// An entry identical to the text is not proposed. This test keeps case, so "Pain"
				// is still offered when the text is "pain".
				if (entry.toLowerCase().contains(text.toLowerCase()) && !entry.equals(text)) {
					Label label = new Label(entry);
					CustomMenuItem item = new CustomMenuItem(label, true);
					item.setOnAction(e -> {
						setText(entry);
						positionCaret(entry.length());
						entriesPopup.hide();
					});
					items.add(item);
					// At most 10 proposals are shown, in the set's sorted order.
					if (items.size() == MAX_SHOWN) {
						break;
					}
				}
			}
			entriesPopup.getItems().setAll(items);
			if (items.isEmpty()) {
				entriesPopup.hide();
			} else if (!entriesPopup.isShowing()) {
				entriesPopup.show(AutoCompleteTextField.this, Side.BOTTOM, 0, 0);
			}
		});
		// Any focus change, gained or lost, hides the proposals.
		focusedProperty().addListener((obs, old, focused) -> entriesPopup.hide());
	}

	/**
	 * The live set is returned; callers fill the proposals by adding to it.
	 */
	public SortedSet<String> getEntries() {
		return entries;
	}

	public ContextMenu getEntriesPopup() {
		return entriesPopup;
	}
}
