package com.telvozo;

import java.io.File;
import java.text.Normalizer;
import java.util.LinkedHashSet;
import java.util.Set;

public class AppConstants {

	/**
	 * Payment mode labels as shown. getStrippedAccentsName gives the label without accents.
	 */
	public enum PAYMENT_MODE {
		CASH("Espèce"), CASHDROW("Cashdro"), CB("CB"), CHEQUE("Chèque"), DEBIT("Débit"), FREE("Avoir"), TICKET_RESTO("Ticket Resto");

		private final String name;

		PAYMENT_MODE(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public String getStrippedAccentsName() {
			// NFD splits "è" into "e" plus a combining mark, and \p{M} removes the marks: "Chèque"
			// becomes "Cheque".
			return Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		}
	}

	/**
	 * There is no equals or hashCode of its own, so a set keeps each instance separately, even
	 * when keys are equal.
	 */
	public static class OrderProperty {
		private final String key;
		private final String value;

		public OrderProperty(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

	/** Settings a first start needs; AppConfig loads them before the file, so the file overrides them. */
	public static Set<OrderProperty> getDefaultValueForMandatoryProps() {
		String[][] defaults = {
			{"db.engine", "Derby"}, {"db.driverlib", ""}, {"db.driver", "org.apache.derby.jdbc.EmbeddedDriver"},
			{"db.URL", "jdbc:derby:" + System.getProperty("user.home") + File.separator + "procaisse-database;create=true"},
			{"db.user", "APP"}, {"db.password", ""}, {"mode.display", "Caisse"}, {"model.caisse", "Standalone"},
			{"ip.master", "127.0.0.1"}, {"kitchendb.hostname", "127.0.0.1"}, {"machine.hostname", "Caisse 1"},
			{"machine.screenmode", "window"}, {"machine.display", ""}, {"machine.scale", ""}, {"machine.scanner", ""},
			{"name.borne", ""}, {"bipper.auto.port", ""}, {"units.balance.port", ""}, {"message.welcome", "Bienvenue"},
			{"licence.type", "restauration"}, {"swing.defaultlaf", "javax.swing.plaf.metal.MetalLookAndFeel"},
			{"user.language", "fr"}, {"user.country", "FR"}, {"user.variant", ""}, {"format.integer", "#0"},
			{"format.double", "#0.0#"}, {"format.currency", "#,##0.00 €"}, {"format.percent", "#,##0.##%"},
			{"format.date", "dd/MM/yyyy"}, {"format.time", "HH:mm:ss"}, {"format.datetime", "dd/MM/yyyy HH:mm"},
			{"horaire.debut", "06"}, {"horaire.fin", "05"}};
		// LinkedHashSet keeps the order of the table above.
		Set<OrderProperty> props = new LinkedHashSet<>();
		for (String[] d : defaults) {
			props.add(new OrderProperty(d[0], d[1]));
		}
		return props;
	}

	/**
	 * null gives an empty string; anything else gives its toString().
	 */
	public static String getTypeOrder(Object type) {
		return type == null ? "" : type.toString();
	}
}
