// Stand-in for the Paper API: how a display is drawn is the client's business, and there is no
// client here, so these settings take no effect.
package org.bukkit.entity;

import org.bukkit.Location;

public class Display extends Entity {
    public enum Billboard { FIXED, CENTER }

    public Display(Location location) { super(location); }

    public void setBillboard(Billboard billboard) {}
    public void setTeleportDuration(int ticks) {}
    public void setInterpolationDuration(int ticks) {}
    public void setInterpolationDelay(int ticks) {}
}
