package com.telvozo.controllers;

import static com.telvozo.controllers.TillScreen.app;
import static com.telvozo.controllers.TillScreen.click;
import static com.telvozo.controllers.TillScreen.field;
import static com.telvozo.controllers.TillScreen.find;
import static com.telvozo.controllers.TillScreen.fx;
import static com.telvozo.controllers.TillScreen.shows;
import static com.telvozo.controllers.TillScreen.waitFor;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.procaisse.notifications.OnLineOrderDialogue;
import com.telvozo.pos.util.DateUtils;

import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.scene.Parent;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableView;
import javafx.stage.Window;
import standin.backoffice.StandInBackOffice;

/** Without order follow-up, the till's online orders window lists the web orders of the day and shows one in detail. */
class OnlineOrderListTest {

	@Test
	void webOrdersOfTheDayAreListedAndShownInDetail() throws Exception {
		StandInBackOffice office = new StandInBackOffice();
		TillScreen.open("OnlineOrderListTest", Map.of("online.enabled", "yes", "online.id", "12", "online.order.host.name", office.url(),
				"backoffice.url", office.url()));
		// The order is posted under online.id 12 and timed now, so it is one of the day's orders.
		office.send("POST", "/orders/12", new JSONObject().put("id", 41).put("type", "A Emporter").put("payment_type", "Espèces").put("total", 12.5)
				.put("status", false).put("removed", false)
				.put("order_time", new JSONObject().put("dateTime", DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.format(new Date())))
				.put("client", new JSONObject().put("civility", "M.").put("first_name", "Jean").put("last_name", "Martin").put("phone", "0600000000"))
				.put("items", new JSONArray().put(new JSONObject().put("title", "Burger").put("price", 12.5).put("quantity", 1))).toString());

		JButton online = field(app.getAppUserView(), "onLineButton");
		// invokeLater keeps the test thread free while the window opens.
		SwingUtilities.invokeLater(online::doClick);
		JFXPanel[] view = new JFXPanel[1];
		waitFor(() -> {
			// Every AWT window is checked, and the last one that is showing wins. Its JFXPanel
			// scene can still be null, so both are polled.
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof OnLineOrderDialogue && w.isShowing()) {
					view[0] = (JFXPanel) ((OnLineOrderDialogue) w).getContentPane().getComponent(0);
				}
			}
			return view[0] != null && view[0].getScene() != null;
		}, "the online orders window is shown");
		Parent root = fx(() -> view[0].getScene().getRoot());
		// the day is picked in the window's calendar
		fx(() -> find(root, DatePicker.class).get(0).fireEvent(new ActionEvent()));
		TableView<?> table = fx(() -> find(root, TableView.class).get(0));
		waitFor(() -> table.getItems().size() == 1, "the order of the day is listed");
		fx(() -> {
			table.getSelectionModel().select(0);
			click(root, "Détail");
		});
		// The window list is copied first, so windows opening during the check do not change the
		// list being streamed. The name shown is the civility, first name and last name joined.
		waitFor(() -> new ArrayList<>(Window.getWindows()).stream().anyMatch(w -> w.isShowing() && w.getScene() != null
				&& shows(w.getScene().getRoot(), "M. Jean Martin") && shows(w.getScene().getRoot(), "Burger")), "the order is shown in detail");
	}
}
