package com.telvozo.pos.sales;

/** The till's history of orders and Z reports (menu Historique). */
public class JPanelHistoriqueCaisse extends JPanelHistorique {
}
