package fr.brivevio.norm;

import static com.telvozo.pos.forms.SalesForTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.SalesForTest;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.service.IntegrityCheacker;

/** The fiscal norm: the signed journal (JET) chains its lines and tells of a tampered one; the signed sales verify and a tampered total is found. */
class NormTest {

	/**
	 * Both tests share this database with its two sales, each with a different payment type.
	 */
	@BeforeAll
	static void twoSales() throws Exception {
		SalesForTest.open("norm-database");
		sell("Espece", line(cafe, 2), line(the, 1));
		sell("CB", line(cafe, 1));
	}

	@Test
	void theJournalChainsItsSignaturesAndTellsOfATamperedLine() throws Exception {
		// A unique session text finds this test's first line among any earlier ones.
		String session = "Manager " + System.nanoTime();
		Journal.writeToJET(new Event(40, "Ouverture de session", "1", "Description", new Date().getTime(), session));
		Journal.writeToJET(new Event(300, "Impression", "1", "Description", new Date().getTime(), "Ticket"));
		List<String> lines = readJournal();
		int first = lines.indexOf(lines.stream().filter(l -> l.contains(session)).findFirst().get());
		// A session line at index 1 has no predecessor and is signed with N. Otherwise it chains
		// to the seventh field of the line before, with O.
		String previous = first == 1 ? null : lines.get(first - 1).split(",")[6];
		for (String l : lines.subList(first, lines.size())) {
			String[] f = l.split(",");
			assertEquals(7, f.length, l);
			// Fields 4 and 3 are taken in that order in the signed text; the signature check
			// depends on it.
			String emprinte = f[0] + "," + f[1] + "," + f[2] + "," + f[4] + "," + f[3] + (previous == null ? ",N," : ",O," + previous);
			assertEquals(DataLogicSales.signer(emprinte), f[6], "line " + f[0] + " is signed over the previous signature");
			previous = f[6];
		}
		// The two written events must be the last two lines.
		assertEquals(lines.size() - 2, first, "nothing else is written between");

		// someone alters the last line of the journal
		lines.set(lines.size() - 1, lines.get(lines.size() - 1).replace("Impression", "Impressiom"));
		// Written back in the same encoding it was read in, then protected again.
		FileUtils.writeLines(Journal.FILE, "ISO-8859-15", lines, false);
		Journal.protectFile(2);
		Journal.writeToJET(new Event(300, "Impression", "1", "Description", new Date().getTime(), "Ticket"));
		List<String> after = readJournal();
		// The new event is last, so the defect record must be the line before it.
		assertEquals("90", after.get(after.size() - 2).split(",")[1], "the next write records the integrity defect (event 90) first");
	}

	@Test
	void theSignedSalesVerifyAndATamperedTotalIsFound() throws Exception {
		IntegrityCheacker checker = new IntegrityCheacker((DataLogicOrder) app.getBean("com.telvozo.dao.DataLogicOrder"));
		assertTrue(checker.isDBIntegrityCorrectBetween(day(-1), day(1)), "the chains verify");
		// someone alters the grand total of the last sale
		update("UPDATE GRAND_TOTAL SET GRAND_TOTAL = GRAND_TOTAL + 100 WHERE TICKET = (SELECT TICKET FROM ENTETE WHERE ID = (SELECT MAX(ID) FROM ENTETE))");
		assertFalse(checker.cheackDataBeween(day(-1), day(1)).isEmpty(), "the altered total breaks the chain");
		assertFalse(checker.isDBIntegrityCorrectBetween(day(-1), day(1)));
	}

	/**
	 * The journal is unpacked from its protected form, read, and protected again; callers get the
	 * plain lines.
	 */
	static List<String> readJournal() throws Exception {
		Journal.extarctProtectedfile();
		List<String> lines = FileUtils.readLines(Journal.FILE, "ISO-8859-15");
		Journal.protectFile(2);
		return lines;
	}
}
