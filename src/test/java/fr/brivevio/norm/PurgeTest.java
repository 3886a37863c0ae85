package fr.brivevio.norm;

import static com.telvozo.pos.forms.SalesForTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Window;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DashboardForTest;
import com.telvozo.pos.forms.JDateVidange;
import com.telvozo.pos.forms.SalesForTest;
import com.telvozo.pos.ticket.CaisseZ;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import fr.brivevio.norm.view.PanelNorm;

/** The maintenance user's dashboard: the control checklist opens, and PURGER LA CAISSE empties the sales tables up to the chosen date. */
class PurgeTest {

	@Test
	void aPurgeEmptiesTheSalesTables() throws Exception {
		SalesForTest.open("purge-database", "123666");
		sell("Espece", line(cafe, 2), line(the, 1));
		sell("CB", line(cafe, 1));
		assertEquals(2, number("SELECT COUNT(*) FROM TICKETS"));
		// the day is closed (its Z), and its sales are from two days ago: the purge offers yesterday
		DataLogicSales dlSales = app.getM_dlSales();
		CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
		caisse.setOuverte(false);
		caisse.setDateClose(new Date());
		caisse.setUser_close(AppLocal.user.getUserInfo());
		caisse.setFondClose(100.0);
		CaisseZ z = new CaisseZ();
		z.setDateOpen(caisse.getDateOpen());
		z.setDateClose(caisse.getDateClose());
		z.setCaisse(caisse.getId());
		z.setUser_open_id(caisse.getUser_open_id());
		z.setUser_close_id(AppLocal.user.getId());
		z.setTtcAmount(dlSales.getCA(caisse.getDateOpen()));
		// Closing writes the Z with the day's takings and the closing fund of 100.0.
		dlSales.closeCaisseWithoutCloture(caisse, z, "j", dlSales.getTaxeByDate(), AppLocal.user.getId());
		// {fn TIMESTAMPADD} is the JDBC escape, turned by the driver into the database's own date
		// function.
		update("UPDATE TICKETS SET CREATED = {fn TIMESTAMPADD(SQL_TSI_DAY, -2, CREATED)}");

		assertNotNull(DashboardForTest.click(app, "Checklist de Contrôle", PanelNorm.class), "the checklist opens");

		AbstractButton purge = (AbstractButton) DashboardForTest.waitFor(app,
				c -> c instanceof AbstractButton && "PURGER LA CAISSE".equals(((AbstractButton) c).getText()));
		// The click is queued, not awaited, since it opens the date dialog and this thread must
		// stay free to find and confirm it.
		SwingUtilities.invokeLater(purge::doClick);
		JDateVidange[] dialog = new JDateVidange[1];
		// Polls for about 10 s, reading the windows on the event thread.
		for (int i = 0; i < 100 && dialog[0] == null; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDateVidange && w.isShowing()) {
						dialog[0] = (JDateVidange) w;
					}
				}
			});
		}
		assertNotNull(dialog[0], "the purge asks for the date");
		AbstractButton valider = (AbstractButton) DashboardForTest.waitFor(dialog[0],
				c -> c instanceof AbstractButton && "Valider".equals(((AbstractButton) c).getText()));
		SwingUtilities.invokeAndWait(valider::doClick);
		// The purge may end after the click returns, so the ticket count is polled for up to about
		// 10 s.
		for (int i = 0; i < 100 && number("SELECT COUNT(*) FROM TICKETS") > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, number("SELECT COUNT(*) FROM TICKETS"));
		assertEquals(0, number("SELECT COUNT(*) FROM TICKETLINES"));
		assertEquals(0, number("SELECT COUNT(*) FROM PAYMENTS"));
		assertEquals(0, number("SELECT COUNT(*) FROM RECEIPTS"));
		assertEquals(0, number("SELECT COUNT(*) FROM GRAND_TOTAL"));
	}
}
