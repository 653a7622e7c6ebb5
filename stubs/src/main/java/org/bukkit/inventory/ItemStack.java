// Stand-in for the Paper API: an item with its data components; armour comes equippable.
package org.bukkit.inventory;

import io.papermc.paper.datacomponent.DataComponentType;
import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.Equippable;
import java.util.HashMap;
import java.util.Map;
import net.kyori.adventure.key.Key;
import org.bukkit.Material;

public class ItemStack implements Cloneable {
    private final Material type;
    private final Map<DataComponentType<?>, Object> data = new HashMap<>();

    public ItemStack(Material type) {
        this.type = type;
        if (type.getEquipmentSlot() != null) setData(DataComponentTypes.EQUIPPABLE, Equippable.equippable(type.getEquipmentSlot()).assetId(Key.key(type.getAsset())).build());
    }

    public Material getType() { return type; }

    @SuppressWarnings("unchecked")
    public <T> T getData(DataComponentType<T> component) { return (T) data.get(component); }

    public <T> void setData(DataComponentType<T> component, T value) { data.put(component, value); }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type);
        copy.data.clear();
        copy.data.putAll(data);
        return copy;
    }

    /** The material, and the asset that armour is drawn with. */
    @Override
    public String toString() {
        // Paper prints a longer ItemStack{...} form with amount and meta instead of this.
        Equippable equippable = getData(DataComponentTypes.EQUIPPABLE);
        return equippable == null ? type.name() : type.name() + "[" + equippable.assetId().asString() + "]";
    }
}
