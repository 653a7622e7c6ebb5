// Stand-in for the Paper API.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity {
    private boolean marker;

    public ArmorStand(Location location) { super(location); }

    public boolean isMarker() { return marker; }
    /**
     * Only a flag here; in Paper a marker also loses its hitbox.
     */
    public void setMarker(boolean marker) { this.marker = marker; }
}
