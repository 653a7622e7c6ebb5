// Stand-in for the Paper API: a player-shaped entity drawn with a profile's skin.
package org.bukkit.entity;

import io.papermc.paper.datacomponent.item.ResolvableProfile;
import net.kyori.adventure.text.Component;
import org.bukkit.Location;

public class Mannequin extends LivingEntity {
    private ResolvableProfile profile;
    private Component description;
    private boolean immovable;

    public Mannequin(Location location) { super(location); }

    public ResolvableProfile getProfile() { return profile; }
    public void setProfile(ResolvableProfile profile) { this.profile = profile; }
    public Component getDescription() { return description; }
    public void setDescription(Component description) { this.description = description; }
    public boolean isImmovable() { return immovable; }
    public void setImmovable(boolean immovable) { this.immovable = immovable; }
}
