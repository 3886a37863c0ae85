package com.telvozo.pos.ticket;

/**
 * An item (a product of a menu) of a kitchen line.
 */
public class ItemLine {

    private final int id;
    /**
     * The line is an untyped Object; nothing here ties it to a LineKitchen.
     */
    private final Object line;
    private final String product;
    private final double units;
    private final String size_product;
    /**
     * Options and ingredients stay single texts here; LineKitchen splits its own texts into lists.
     */
    private final String supplements;
    private final String ingredients;

    public ItemLine(int id, Object line, String product, double units, String size_product, String supplements, String ingredients) {
        this.id = id;
        this.line = line;
        this.product = product;
        this.units = units;
        this.size_product = size_product;
        this.supplements = supplements;
        this.ingredients = ingredients;
    }

    public int getId() {
        return id;
    }

    public Object getLine() {
        return line;
    }

    public String getProduct() {
        return product;
    }

    public double getUnits() {
        return units;
    }

    public String getSize_product() {
        return size_product;
    }

    public String getSupplements() {
        return supplements;
    }

    public String getIngredients() {
        return ingredients;
    }
}
