package fr.brivevio.glory.POSSimple;

/** An item of the cashier's list; number -1 when the item is unknown. */
public class ItemsClass {

    private int itemNum = -1;
    private String itemName = "";
    private double itemAmount;

    /**
     * Number -1, empty name and amount 0: this is the item returned for an unknown number.
     */
    public ItemsClass() {
    }

    public ItemsClass(int itemNum, String itemName, double itemAmount) {
        this.itemNum = itemNum;
        this.itemName = itemName;
        this.itemAmount = itemAmount;
    }

    public int getItemNum() {
        return itemNum;
    }

    public String getItemName() {
        return itemName;
    }

    public double getItemAmount() {
        return itemAmount;
    }
}
