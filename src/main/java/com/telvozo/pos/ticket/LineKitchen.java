package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line of a kitchen order: product, units, note, size, options and ingredients as texts, and
 * the items of a menu.
 */
public class LineKitchen {

    private final int id;
    private final Object ticket;
    private final String product;
    private final double units;
    private final String note;
    private final String size_product;
    /**
     * Finished is fixed at construction, while the status and the fields below it are set later.
     */
    private final boolean finished;
    private final String supplements;
    private final String ingredients;
    private final String ingredientsInclus;
    /**
     * These fields start at null, 0 or false until their setters run.
     */
    private String status;
    private String place_served;
    private String time_served;
    private int numero_line;
    private boolean label;
    private String afterSeparator;
    private boolean print_warning;
    private boolean paid;
    /**
     * Created here and returned live by getItems, which is the only way to add items.
     */
    private final List<ItemLine> items = new ArrayList<>();

    public LineKitchen(int id, Object ticket, String product, double units, String note, String size_product, boolean finished, String supplements, String ingredients, String ingredientsInclus) {
        this.id = id;
        this.ticket = ticket;
        this.product = product;
        this.units = units;
        this.note = note;
        this.size_product = size_product;
        this.finished = finished;
        this.supplements = supplements;
        this.ingredients = ingredients;
        this.ingredientsInclus = ingredientsInclus;
    }

    public int getId() {
        return id;
    }

    public Object getTicket() {
        return ticket;
    }

    public String getProduct() {
        return product;
    }

    public double getUnits() {
        return units;
    }

    public String getNote() {
        return note;
    }

    public String getSize_product() {
        return size_product;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getSupplements() {
        return supplements;
    }

    public String getIngredients() {
        return ingredients;
    }

    public String getIngredientsInclus() {
        return ingredientsInclus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlace_served() {
        return place_served;
    }

    public void setPlace_served(String place_served) {
        this.place_served = place_served;
    }

    public String getTime_served() {
        return time_served;
    }

    public void setTime_served(String time_served) {
        this.time_served = time_served;
    }

    public int getNumero_line() {
        return numero_line;
    }

    public void setNumero_line(int numero_line) {
        this.numero_line = numero_line;
    }

    public boolean isLabel() {
        return label;
    }

    public void setLabel(boolean label) {
        this.label = label;
    }

    public String getAfterSeparator() {
        return afterSeparator;
    }

    public void setAfterSeparator(String afterSeparator) {
        this.afterSeparator = afterSeparator;
    }

    public boolean isPrint_warning() {
        return print_warning;
    }

    public void setPrint_warning(boolean print_warning) {
        this.print_warning = print_warning;
    }

    /** The excluded ingredients, one a name (the text holds them separated by commas). */
    public List<String> getListIngredient() {
        return split(ingredients);
    }

    /**
     * Options are split the same way as ingredients.
     */
    public List<String> getListSupplement() {
        return split(supplements);
    }

    /**
     * Null or blank text gives an empty list, never null. Each piece is trimmed and blank pieces
     * are dropped, so " a, ,b ," gives [a, b].
     */
    private static List<String> split(String text) {
        List<String> list = new ArrayList<>();
        if (text != null && !text.trim().isEmpty()) {
            for (String s : Arrays.asList(text.split(","))) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    /** The order of the line, when the line was built with it. */
    private TicketKitchen order() {
        // The ticket is an Object. Only a TicketKitchen supplies bipper, caisse and order number;
        // any other value gives the defaults below.
        return ticket instanceof TicketKitchen ? (TicketKitchen) ticket : null;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public int getBipper() {
        // 0 when the line has no TicketKitchen.
        return order() == null ? 0 : order().getBipper();
    }

    public String getCaisse() {
        // Null when the line has no TicketKitchen.
        return order() == null ? null : order().getCaisse();
    }

    public int getNum_order() {
        return order() == null ? 0 : order().getNum_order();
    }

    /** Number of lines of the order. */
    public int getOrder_size() {
        // Without an order this is 1, not 0, so the line counts itself as the only line.
        return order() == null ? 1 : order().getLines().size();
    }

    public List<ItemLine> getItems() {
        return items;
    }
}
