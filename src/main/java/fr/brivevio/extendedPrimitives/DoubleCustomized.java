package fr.brivevio.extendedPrimitives;

/**
 * A double that can be added to from inside lambdas and inner classes.
 */
public class DoubleCustomized {

    private double value;

    public DoubleCustomized(double value) {
        this.value = value;
    }

    /**
     * Negative amounts subtract. Sums can drift: 0.1 then 0.2 gives 0.30000000000000004.
     */
    public void incrementBy(double amount) {
        value += amount;
    }

    public double getValue() {
        return value;
    }
}
