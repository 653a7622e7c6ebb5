// Stand-in for the Paper API: an entity keeps its location, riders, flags and names.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDismountEvent;

public class Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    private final UUID uuid;
    private Location location;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private boolean valid = true;
    private boolean invisible, silent, invulnerable, customNameVisible;
    private boolean gravity = true;
    private String customName;
    private Pose pose = Pose.STANDING;

    public Entity(Location location) { this(location, UUID.randomUUID()); }

    protected Entity(Location location, UUID uuid) { this.location = location; this.uuid = uuid; }

    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean isValid() { return valid; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getVehicle() { return vehicle; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean hasGravity() { return gravity; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }
    public String getScoreboardEntryName() { return uuid.toString(); }

    /** Riders travel along, keeping the way they face. */
    public boolean teleport(Location to) {
        // Always succeeds and carries the riders along; Bukkit refuses to teleport an entity that
        // has passengers unless Paper's retain-passengers flag is set, and dismounts a riding
        // entity first.
        location = to.clone();
        for (Entity passenger : passengers) passenger.seat();
        return true;
    }

    /** A rider sits at its vehicle's position. */
    private void seat() {
        location = new Location(vehicle.getWorld(), vehicle.location.getX(), vehicle.location.getY(), vehicle.location.getZ(), location.getYaw(), location.getPitch());
        for (Entity passenger : passengers) passenger.seat();
    }

    /** Fails for itself, a present rider, or one whose dismount from another vehicle is cancelled. */
    public boolean addPassenger(Entity passenger) {
        // Riding itself gives false here, where Bukkit throws, and no EntityMountEvent fires,
        // though Bukkit fires one that can cancel the mount.
        if (passenger == this || passenger.vehicle == this || !valid) return false;
        if (passenger.vehicle != null && !passenger.leaveVehicle()) return false;
        passengers.add(passenger);
        passenger.vehicle = this;
        passenger.seat();
        return true;
    }

    /** Fires a cancellable EntityDismountEvent first. */
    public boolean leaveVehicle() {
        if (vehicle == null) return false;
        EntityDismountEvent event = new EntityDismountEvent(this, vehicle);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        forceDismount();
        return true;
    }

    /** Leaves the vehicle with no event, as a removal or a disconnect does. */
    public void forceDismount() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public void remove() {
        valid = false;
        forceDismount();
        for (Entity passenger : List.copyOf(passengers)) passenger.forceDismount();
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "#" + id; }
}
