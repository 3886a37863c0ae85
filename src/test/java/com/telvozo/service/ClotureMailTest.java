package com.telvozo.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.TillForTest;
import com.telvozo.pos.ticket.CaisseZ;

import fr.brivevio.procaisse.dao.entities.CaisseInfo;

import standin.mail.StandInSmtp;

/** The closing summary is mailed to the users allowed to receive it, through the SMTP of the settings (the stand-in). */
class ClotureMailTest {

	@Test
	void closingSummaryReachesTheMailServer() throws Exception {
		StandInSmtp smtp = new StandInSmtp(0, Files.createTempDirectory("standin-mails"));
		JRootApp app = TillForTest.start(Map.of("email.synthese", "yes", "mail.smtp.host", "127.0.0.1", "mail.smtp.port", String.valueOf(smtp.getPort())));
		AppConfig.getInstance(false, null).save(); // the mailer reads the settings file again
		Connection db = AppLocal.dlSales.getCurrentSession().getConnection();
		try (PreparedStatement email = db.prepareStatement("UPDATE PEOPLE SET EMAIL = ? WHERE ID = ?")) {
			email.setString(1, "gerant@resto.example");
			email.setString(2, "1");
			email.executeUpdate();
		}
		if (!db.getAutoCommit()) {
			db.commit();
		}

		// the till is opened and closed (its Z), then the summary of the session is mailed, as the close of the day does
		DataLogicSales dlSales = app.getM_dlSales();
		AppUser manager = app.login("1111", false);
		ClotureService cloture = ClotureService.getInstance(dlSales, app);
		CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
		caisse.setFondCaisse(150.0);
		caisse.setOuverte(true);
		caisse.setDateOpen(new Date());
		caisse.setUser_open(manager.getUserInfo());
		dlSales.openCaisse(caisse);
		caisse = dlSales.getCaisse(AppLocal.token);
		caisse.setOuverte(false);
		caisse.setDateClose(new Date());
		caisse.setUser_close(manager.getUserInfo());
		caisse.setFondClose(150.0);
		CaisseZ caisseZ = new CaisseZ();
		caisseZ.setDateOpen(caisse.getDateOpen());
		caisseZ.setDateClose(caisse.getDateClose());
		caisseZ.setCaisse(caisse.getId());
		caisseZ.setUser_open_id(caisse.getUser_open_id());
		caisseZ.setUser_close_id(manager.getId());
		caisseZ.setTtcAmount(dlSales.getCA(caisse.getDateOpen()));
		dlSales.closeCaisseWithoutCloture(caisse, caisseZ, "j", dlSales.getTaxeByDate(), manager.getId());
		cloture.sendStatistiqueEmail(caisseZ.getDateOpen(), caisseZ.getDateClose(), " Z Caisse");

		List<Path> mails;
		try (Stream<Path> files = Files.list(smtp.getFolder())) {
			mails = files.collect(Collectors.toList());
		}
		assertEquals(1, mails.size(), "un message est reçu");
		String mail = Files.readString(mails.get(0));
		assertTrue(mail.contains("RCPT TO:<gerant@resto.example>"), mail);
		assertTrue(mail.contains("Subject:"), mail);
		assertTrue(mail.contains("Z Caisse"), "le sujet nomme le Z");
		assertTrue(mail.contains(".xlsx"), "le classeur de la synthèse est joint");
		smtp.close();
	}
}
