// Stand-in for the Paper API: the attributes sessions use, with their default values.
package org.bukkit.attribute;

public enum Attribute {
    GRAVITY(0.08), MAX_HEALTH(20.0);

    private final double defaultValue;

    Attribute(double defaultValue) { this.defaultValue = defaultValue; }

    public double getDefaultValue() { return defaultValue; }
}
