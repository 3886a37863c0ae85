package com.telvozo.pos.payment;

/**
 * A payment mode offered in the modules settings, by name, and whether it is enabled.
 */
public class PaymentConfiguration {

    /**
     * Mutable through setEnabled, unlike the name, which is fixed at construction.
     */
    private final String name;
    private boolean enabled;

    public PaymentConfiguration(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
