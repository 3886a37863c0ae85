/*
 * Opens a sales database and records two sales. It then drives the dashboard's statistics panel:
 * the turnover and order-count labels, the ranked products tab, an Excel export of that ranking,
 * and the week filter. The second test runs after it in the given order. It starts another
 * statistics panel with automatic logout on a 1-second timer and waits for the user to be logged
 * out. The statistics controllers' private fields are read by reflection through field.
 */
package com.telvozo.pos.statistic;

import static com.telvozo.pos.forms.DashboardForTest.fx;
import static com.telvozo.pos.forms.SalesForTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.telvozo.controllers.StatsController;
import com.telvozo.format.Formats;
import com.telvozo.models.RankProduct;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.SalesForTest;
import com.telvozo.pos.forms.ScreensForTest;
import com.telvozo.pos.ticket.MarqueNFC;

import fr.brivevio.procaisse.items.export.ExportItemsExcel;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;

import javax.swing.SwingUtilities;

/** Menu Statistiques on a day of two sales (stored by the till's TicketService): turnover, orders, products ranked, Excel export. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StatisticsTest {

	@Test
	@Order(1)
	void theDayOfTwoSalesShowsItsTotals() throws Exception {
		SalesForTest.open("stats-database");
		// Three coffees are sold over the two sales, two in the first and one in the second; that
		// is the quantity checked in the ranking.
		sell("Espece", line(cafe, 2), line(the, 1));
		sell("CB", line(cafe, 1));
		assertEquals(2, number("SELECT COUNT(*) FROM TICKETS"), "the two sales are stored");
		assertEquals(9.0, number("SELECT SUM(TOTAL) FROM TICKETS"), 0.001);

		JPanelStats panel = DashboardForTest.click(app, "Statistiques", JPanelStats.class);
		DashboardForTest.waitFor(panel, c -> c instanceof JFXPanel);
		Label turnover = field(panel.m_statsController, "turnoverLabel");
		Label orders = field(panel.m_statsController, "totalOrdersLabel");
		String total = Formats.CURRENCY.formatValue(9.0);
		// Polls every 100 ms, at most 100 times (about 10 seconds), because the labels are filled
		// after the panel shows.
		for (int i = 0; i < 100 && !(total.equals(turnover.getText()) && "2 Commandes".equals(orders.getText())); i++) {
			Thread.sleep(100);
		}
		assertEquals(total, turnover.getText(), "the day's turnover");
		assertEquals("2 Commandes", orders.getText());

		TabPane tabs = field(panel.m_statsController, "tabber");
		// Selecting the second tab fills the products table; the loop below then waits up to 5
		// seconds for its two rows.
		fx(() -> tabs.getSelectionModel().select(1));
		TableView<?> products = field(panel.m_statsController, "tableViewProduits");
		for (int i = 0; i < 50 && products.getItems().size() < 2; i++) {
			Thread.sleep(100);
		}
		List<RankProduct> ranked = new ArrayList<>();
		// The items are copied on the FX thread, which owns the table.
		fx(() -> products.getItems().forEach(p -> ranked.add((RankProduct) p)));
		assertEquals(3, ranked.stream().filter(p -> "Café".equals(p.getName())).findFirst().get().getQuantity(), "three coffees sold");

		ExportItemsExcel export = new ExportItemsExcel();
		export.setTemporaryDirectoryOutput();
		export.setFileName("produits-test.xlsx");
		// Exports the ranking from today to tomorrow into a temporary directory under the given
		// file name; export returns the file's path.
		String path = export.export(ranked, "produits", day(0), day(1), MarqueNFC.fetchOrStore(app.getM_dlSales()));
		boolean found = false;
		try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(path))) {
			for (Row row : book.getSheetAt(0)) {
				// Any row whose first cell reads Café sets found.
				found |= row.getCell(0) != null && row.getCell(0).toString().equals("Café");
			}
		}
		assertTrue(found, "the export lists the products");

		// the week of Sunday 9 June 2024, weeks starting on Monday (France): from Monday 3 June
		StatsController stats = panel.m_statsController;
		Calendar helper = field(stats, "calendar_helper");
		DatePicker picker = field(stats, "datePickerFilter");
		fx(() -> {
			// Set before the date and the filter, because the week is computed from this calendar.
			helper.setFirstDayOfWeek(Calendar.MONDAY);
			picker.setValue(LocalDate.of(2024, 6, 9));
			stats.handleFilterType(new ActionEvent(new RadioMenuItem("Semaine"), null));
		});
		Date start = field(stats, "date_start");
		// Sunday 9 June falls in the Monday-starting week that begins on 3 June.
		assertEquals(LocalDate.of(2024, 6, 3), start.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
	}

	/** The statistics panel with the automatic logout on (1 second): the user is logged out once nothing is touched. */
	@Test
	@Order(2)
	void autoLogoffLogsTheUserOut() throws Exception {
		((AppConfig) app.getProperties()).setProperty("till.autoLogoff", "true");
		((AppConfig) app.getProperties()).setProperty("till.autotimer", "1");
		JPanelStatistic history = new JPanelStatistic();
		// init and activate run on the Swing thread. An exception inside is rethrown unchecked, so
		// invokeAndWait reports it.
		SwingUtilities.invokeAndWait(() -> {
			try {
				history.init(app);
				history.activate();
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		});
		ScreensForTest.until(() -> AppLocal.user == null, "the user is logged out");
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}
}
