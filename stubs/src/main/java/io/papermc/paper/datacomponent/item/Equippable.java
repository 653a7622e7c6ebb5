// Stand-in for the Paper API: how an item is worn; assetId names the model it is drawn with.
package io.papermc.paper.datacomponent.item;

import java.util.Set;
import net.kyori.adventure.key.Key;
import org.bukkit.inventory.EquipmentSlot;

/**
 * A plain record here, unlike Paper, where Equippable is an interface whose instances come from
 * its builder.
 */
public record Equippable(EquipmentSlot slot, Key assetId, Key equipSound, Key cameraOverlay, Set<Key> allowedEntities, boolean dispensable,
        boolean swappable, boolean damageOnHurt, boolean equipOnInteract, boolean canBeSheared, Key shearSound) {

    public static Builder equippable(EquipmentSlot slot) { return new Builder(slot); }

    public static final class Builder {
        private final EquipmentSlot slot;
        private Key assetId, cameraOverlay;
        private Key equipSound = Key.key("item.armor.equip_generic");
        private Key shearSound = Key.key("item.shears.snip");
        private Set<Key> allowedEntities;
        private boolean dispensable = true, swappable = true, damageOnHurt = true, equipOnInteract, canBeSheared;

        private Builder(EquipmentSlot slot) { this.slot = slot; }

        public Builder assetId(Key value) { assetId = value; return this; }
        public Builder equipSound(Key value) { equipSound = value; return this; }
        public Builder cameraOverlay(Key value) { cameraOverlay = value; return this; }
        public Builder allowedEntities(Set<Key> value) { allowedEntities = value; return this; }
        public Builder dispensable(boolean value) { dispensable = value; return this; }
        public Builder swappable(boolean value) { swappable = value; return this; }
        public Builder damageOnHurt(boolean value) { damageOnHurt = value; return this; }
        public Builder equipOnInteract(boolean value) { equipOnInteract = value; return this; }
        public Builder canBeSheared(boolean value) { canBeSheared = value; return this; }
        public Builder shearSound(Key value) { shearSound = value; return this; }

        public Equippable build() {
            return new Equippable(slot, assetId, equipSound, cameraOverlay, allowedEntities, dispensable, swappable, damageOnHurt, equipOnInteract, canBeSheared, shearSound);
        }
    }
}
