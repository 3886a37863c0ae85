package com.telvozo.pos.config.controller;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppConfig;

import javafx.stage.Stage;

/** Locale pane (/fxml/config_local.fxml): language and the number and date formats. */
public class config_localController extends PropertiesPane {

	public void init(DataLogicSales dlSales, Stage stage, AppConfig config, Principal_configurationController parent) {
		// The array order is both the row order on screen and the order in which saveProperties
		// writes the keys.
		build(config, new String[][]{{"user.language", "Langue"}, {"user.country", "Pays"}, {"user.variant", "Variante"},
			{"format.integer", "Format des entiers"}, {"format.double", "Format des décimaux"}, {"format.currency", "Format monétaire"},
			{"format.percent", "Format des pourcentages"}, {"format.date", "Format des dates"}, {"format.time", "Format des heures"},
			{"format.datetime", "Format date et heure"}});
	}
}
