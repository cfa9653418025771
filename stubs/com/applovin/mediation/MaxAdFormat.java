// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAdFormat: the two formats the app uses.
package com.applovin.mediation;

/**
 * The kind of an ad unit.
 */
public class MaxAdFormat {
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "MaxAdFormat{label=" + label + "}";
    }
}
