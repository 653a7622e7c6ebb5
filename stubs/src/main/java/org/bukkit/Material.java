// Stand-in for the Paper API: the blocks and items that sessions use. Solid blocks collide as a full
// cube; armour items carry an equipment slot and the asset their equippable component names.
package org.bukkit;

import org.bukkit.inventory.EquipmentSlot;

public enum Material {
    AIR(false, true, null, null), STONE(true, false, null, null), SHORT_GRASS(false, true, null, null), DIAMOND_SWORD(false, false, null, null),
    IRON_HELMET(false, false, EquipmentSlot.HEAD, "iron"), IRON_CHESTPLATE(false, false, EquipmentSlot.CHEST, "iron"),
    IRON_LEGGINGS(false, false, EquipmentSlot.LEGS, "iron"), IRON_BOOTS(false, false, EquipmentSlot.FEET, "iron");

    private final boolean solid;
    private final boolean replaceable;
    private final EquipmentSlot slot;
    private final String asset;

    Material(boolean solid, boolean replaceable, EquipmentSlot slot, String asset) {
        this.solid = solid; this.replaceable = replaceable; this.slot = slot; this.asset = asset;
    }

    public boolean isAir() { return this == AIR; }
    public boolean isSolid() { return solid; }
    public boolean isReplaceable() { return replaceable; }
    public EquipmentSlot getEquipmentSlot() { return slot; }
    public String getAsset() { return asset; }
}
