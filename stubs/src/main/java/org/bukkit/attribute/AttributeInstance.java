// Stand-in for the Paper API: an entity's attribute; with no modifiers here, the value is the base.
package org.bukkit.attribute;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute) { this.attribute = attribute; this.baseValue = attribute.getDefaultValue(); }

    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) { baseValue = value; }
    public double getDefaultValue() { return attribute.getDefaultValue(); }
    public double getValue() { return baseValue; }
}
