// Stand-in for the Paper API.
package io.papermc.paper.datacomponent;

import io.papermc.paper.datacomponent.item.Equippable;

public final class DataComponentTypes {
    /**
     * Only EQUIPPABLE is declared here, unlike Paper, which declares every item component.
     */
    public static final DataComponentType<Equippable> EQUIPPABLE = new DataComponentType<>("minecraft:equippable");

    private DataComponentTypes() {}
}
