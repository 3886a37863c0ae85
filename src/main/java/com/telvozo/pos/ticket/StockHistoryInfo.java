package com.telvozo.pos.ticket;

import com.procaisse.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

/**
 * The stock moves of one product over a day, by operation type, with its current stock.
 */
public class StockHistoryInfo {

    private final String nameProduct;
    private final double quantityCommande;
    private final double quantitySortie;
    private final double quantityEntree;
    private final double quantityCasse;
    /**
     * The current stock of the product, not a sum of the day's moves.
     */
    private final double stock;

    public StockHistoryInfo(String nameProduct, double quantityCommande, double quantitySortie, double quantityEntree, double quantityCasse, double stock) {
        this.nameProduct = nameProduct;
        this.quantityCommande = quantityCommande;
        this.quantitySortie = quantitySortie;
        this.quantityEntree = quantityEntree;
        this.quantityCasse = quantityCasse;
        this.stock = stock;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public double getQuantityCommande() {
        return quantityCommande;
    }

    public double getQuantitySortie() {
        return quantitySortie;
    }

    public double getQuantityEntree() {
        return quantityEntree;
    }

    public double getQuantityCasse() {
        return quantityCasse;
    }

    public double getStock() {
        return stock;
    }

    /** Columns: product name, commande, sortie, entree, casse, stock quantity. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Any of columns 2 to 6 may come back null. TaxeLine.value turns each one into
                // 0.0, so a missing quantity shows as zero rather than failing on unboxing.
                return new StockHistoryInfo(dr.getString(1), TaxeLine.value(dr.getDouble(2)), TaxeLine.value(dr.getDouble(3)), TaxeLine.value(dr.getDouble(4)), TaxeLine.value(dr.getDouble(5)), TaxeLine.value(dr.getDouble(6)));
            }
        };
    }
}
