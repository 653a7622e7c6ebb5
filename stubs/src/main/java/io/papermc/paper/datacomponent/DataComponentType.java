// Stand-in for the Paper API: names one kind of item data whose values are of type T.
package io.papermc.paper.datacomponent;

public final class DataComponentType<T> {
    private final String key;

    DataComponentType(String key) { this.key = key; }

    @Override
    public String toString() { return key; }
}
