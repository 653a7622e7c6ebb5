// Stand-in for the Paper API: a living entity adds attributes, equipment and arm swings.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.EntityEquipment;

/**
 * Every attribute is filled in when the entity is made, so getAttribute never gives null here,
 * unlike Paper, which gives null for an attribute the entity type lacks.
 */
public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final EntityEquipment equipment = new EntityEquipment();
    private boolean collidable = true;
    private boolean ai = true;
    private int swings;

    public LivingEntity(Location location) { this(location, UUID.randomUUID()); }

    protected LivingEntity(Location location, UUID uuid) {
        super(location, uuid);
        for (Attribute attribute : Attribute.values()) attributes.put(attribute, new AttributeInstance(attribute));
    }

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }
    public EntityEquipment getEquipment() { return equipment; }
    public boolean isCollidable() { return collidable; }
    public void setCollidable(boolean collidable) { this.collidable = collidable; }
    public boolean hasAI() { return ai; }
    public void setAI(boolean ai) { this.ai = ai; }
    public int getSwings() { return swings; }
    /**
     * Only a counter goes up here; Paper shows the arm swing instead, and has no getSwings.
     */
    public void swingMainHand() { swings++; }
}
