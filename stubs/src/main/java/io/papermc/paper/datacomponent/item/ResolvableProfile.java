// Stand-in for the Paper API: the profile whose skin a mannequin wears.
package io.papermc.paper.datacomponent.item;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.util.UUID;

public record ResolvableProfile(UUID uuid, String name) {
    public static ResolvableProfile resolvableProfile(PlayerProfile profile) { return new ResolvableProfile(profile.getId(), profile.getName()); }
}
