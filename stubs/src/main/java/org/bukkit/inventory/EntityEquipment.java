// Stand-in for the Paper API: what an entity wears and holds; it also serves as a player's inventory.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;
import org.bukkit.Material;

public class EntityEquipment {
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    /** An empty slot holds air. */
    public ItemStack getItem(EquipmentSlot slot) { return items.computeIfAbsent(slot, s -> new ItemStack(Material.AIR)); }
    /**
     * Items go in as copies, but getItem hands back the stored item itself, so editing it changes
     * the slot, unlike Paper, whose getters return copies.
     */
    public void setItem(EquipmentSlot slot, ItemStack item) { items.put(slot, item == null ? new ItemStack(Material.AIR) : item.clone()); }
    public ItemStack getHelmet() { return getItem(EquipmentSlot.HEAD); }
    public ItemStack getChestplate() { return getItem(EquipmentSlot.CHEST); }
    public ItemStack getLeggings() { return getItem(EquipmentSlot.LEGS); }
    public ItemStack getBoots() { return getItem(EquipmentSlot.FEET); }
    public ItemStack getItemInMainHand() { return getItem(EquipmentSlot.HAND); }
    public ItemStack getItemInOffHand() { return getItem(EquipmentSlot.OFF_HAND); }
    public void setHelmet(ItemStack item) { setItem(EquipmentSlot.HEAD, item); }
    public void setChestplate(ItemStack item) { setItem(EquipmentSlot.CHEST, item); }
    public void setLeggings(ItemStack item) { setItem(EquipmentSlot.LEGS, item); }
    public void setBoots(ItemStack item) { setItem(EquipmentSlot.FEET, item); }
    public void setItemInMainHand(ItemStack item) { setItem(EquipmentSlot.HAND, item); }
    public void setItemInOffHand(ItemStack item) { setItem(EquipmentSlot.OFF_HAND, item); }

    @Override
    public String toString() { return items.toString(); }
}
