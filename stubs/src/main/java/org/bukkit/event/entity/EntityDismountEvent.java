// Stand-in for the Paper API: an entity is about to leave its vehicle; cancelling keeps it on.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDismountEvent extends Event {
    private final Entity entity;
    private final Entity dismounted;

    public EntityDismountEvent(Entity entity, Entity dismounted) { this.entity = entity; this.dismounted = dismounted; }

    public Entity getEntity() { return entity; }
    public Entity getDismounted() { return dismounted; }
}
