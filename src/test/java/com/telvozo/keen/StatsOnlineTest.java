package com.telvozo.keen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.datastax.driver.core.Row;
import com.telvozo.pos.printer.PrintForTest;
import com.telvozo.pos.ticket.TicketInfo;

/** With stats.online a sale paid at the till goes to the statistics server: the order, its payment, its lines and the till's user. */
class StatsOnlineTest {

	@Test
	void saleIsWrittenToTheStatistics() throws Exception {
		PrintForTest till = new PrintForTest(Map.of("stats.online", "yes", "stats.host", "127.0.0.1"));
		try (CassandraForTest cassandra = new CassandraForTest()) {
			// The till starts only once the server is listening, because KeenUtil reads its host
			// once, on first use.
			till.startPrinter();
			TicketInfo ticket = till.sell();
			String where = " WHERE order_id = '" + ticket.getId() + "' ALLOW FILTERING";
			// The statistics are written after the sale returns, so the test waits for the two
			// lines before reading anything.
			PrintForTest.waitFor(() -> cassandra.session.execute("SELECT * FROM procaisse.order_items" + where).all().size() == 2,
					"the order's lines are in the statistics");
			Row order = cassandra.session.execute("SELECT * FROM procaisse.orders" + where).one();
			// The expected figures are those of the sale sell() makes: a total of 20, one payment
			// and two lines for a quantity of 3.
			assertEquals(20.0, order.getDouble("total"));
			assertEquals(1, order.getInt("at_spot"));
			List<Row> payments = cassandra.session.execute("SELECT * FROM procaisse.payments" + where).all();
			assertEquals(1, payments.size());
			assertEquals(20.0, payments.get(0).getDouble("amount"));
			assertEquals(3.0, cassandra.session.execute("SELECT * FROM procaisse.order_items" + where).all().stream()
					.mapToDouble(r -> r.getDouble("quantity")).sum());
			Row user = cassandra.session.execute("SELECT * FROM procaisse.users WHERE keen_id = ?", order.getString("keenio_user_id")).one();
			assertEquals(till.app.getM_dlItems().getUserKeenIo(), user.getString("keen_id"));
		}
	}
}
