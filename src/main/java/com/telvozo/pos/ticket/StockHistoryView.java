package com.telvozo.pos.ticket;

/**
 * A row of the stock history table: quantities of a product by operation type.
 */
public class StockHistoryView {

    /**
     * Text counterpart of StockHistoryInfo: the quantities come in the same order, each already
     * formatted, so they can be shown as they are.
     */
    private final String nameProduct;
    private final String commande;
    private final String sortie;
    private final String entree;
    private final String casse;
    private final String stock;

    public StockHistoryView(String nameProduct, String commande, String sortie, String entree, String casse, String stock) {
        this.nameProduct = nameProduct;
        this.commande = commande;
        this.sortie = sortie;
        this.entree = entree;
        this.casse = casse;
        this.stock = stock;
    }

    public String getProduct() {
        return nameProduct;
    }

    public String getCommande() {
        return commande;
    }

    public String getSortie() {
        return sortie;
    }

    public String getEntree() {
        return entree;
    }

    public String getCasse() {
        return casse;
    }

    public String getStock() {
        return stock;
    }
}
