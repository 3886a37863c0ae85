package com.telvozo.pos.config.controller;

import com.telvozo.pos.forms.AppConfig;

/** Database settings pane (/fxml/config_database.fxml). */
public class Configuration_database_xmlController extends PropertiesPane {

	public void init(AppConfig config, Principal_configurationController parent) {
		// These are the keys AppViewConnection.createSession reads, plus db.engine and
		// db.driverlib.
		build(config, new String[][]{{"db.engine", "Moteur"}, {"db.driverlib", "Bibliothèque du pilote"}, {"db.driver", "Pilote"},
			{"db.URL", "URL"}, {"db.user", "Utilisateur"}, {"db.password", "Mot de passe"}});
	}
}
