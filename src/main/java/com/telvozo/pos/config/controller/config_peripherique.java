package com.telvozo.pos.config.controller;

import com.telvozo.pos.forms.AppConfig;

/** Devices pane (/fxml/config_Peripherique.fxml): printers, customer display, scale, scanner. */
public class config_peripherique extends PropertiesPane {

	public void init(AppConfig config, Principal_configurationController parent) {
		// The first printer key has no number; printers two to six use the suffixes .2 to .6.
		build(config, new String[][]{{"machine.printer", "Imprimante"}, {"machine.printer.2", "Imprimante 2"},
			{"machine.printer.3", "Imprimante 3"}, {"machine.printer.4", "Imprimante 4"}, {"machine.printer.5", "Imprimante 5"},
			{"machine.printer.6", "Imprimante 6"}, {"machine.printername", "Nom de l'imprimante système"},
			{"machine.display", "Afficheur client"}, {"machine.scale", "Balance"}, {"machine.scanner", "Scanner"}});
	}
}
