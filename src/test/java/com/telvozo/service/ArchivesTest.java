package com.telvozo.service;

import static com.telvozo.pos.forms.SalesForTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.telvozo.pos.forms.SalesForTest;
import com.telvozo.pos.util.CSVUtil;

/**
 * The automatic close of the day, as the till runs it at its start once a day is over: that day's sales get their
 * Z and their archive, a row of ARCHIV_PERIODE chained by its signature and a zip of the period's files.
 */
class ArchivesTest {

	@Test
	void theAutomaticCloseArchivesAPastDay() throws Exception {
		SalesForTest.open("archives-database");
		sell("Espece", line(cafe, 2), line(the, 1));
		// the till was opened and the sale made two days ago at noon (a close run before 06:00 only reaches that day)
		String noon = "TIMESTAMP('" + new SimpleDateFormat("yyyy-MM-dd").format(day(-2)) + " 12:00:00')";
		update("UPDATE GRAND_TOTAL SET TIMESTAMPGDH = " + noon);
		update("UPDATE TICKETS SET CREATED = " + noon);
		update("UPDATE RECEIPTS SET DATENEW = " + noon);
		update("UPDATE CAISSE SET DATEOPEN = {fn TIMESTAMPADD(SQL_TSI_HOUR, -1, " + noon + ")}");
		assertTrue(!app.getM_dlItems().isFirstDay() && !app.getM_dlItems().isClotured("j", day(-2)), "the day is to close");

		ClotureService.getInstance(app.getM_dlSales(), app).closeCaisseAutomatiqueDay(false);

		assertTrue(app.getM_dlItems().isClotured("j", day(-2)), "the day is closed");
		String id = new SimpleDateFormat("yyyyMMdd").format(day(-2));
		assertEquals(1, number("SELECT COUNT(*) FROM ARCHIV_PERIODE WHERE ID = '" + id + "'"), "the day is archived");
		assertEquals(7.0, number("SELECT GRAND_TOTAL FROM ARCHIV_PERIODE WHERE ID = '" + id + "'"), "with its grand total");
		File zip = new File(System.getProperty("user.home"), "procaisse-properties/archive/" + id + ".zip");
		assertTrue(zip.exists(), "the day's archive is written");
		try (ZipFile files = new ZipFile(zip)) {
			assertTrue(files.size() > 0, "it holds the period's files");
		}
	}

	@Test
	void theGrandTotalsOfTicketsAreWrittenToANewFile() throws Exception {
		File file = new File(Files.createTempDirectory("archive").toFile(), "grand_total_ticket.csv");
		CSVUtil.writeSignedStringsToCSVFile(file, new ArrayList<>(), "entete", "1", new ArrayList<>());
		assertEquals(List.of("entete"), FileUtils.readLines(file, "UTF-8"), "the file is created with its header");
	}
}
