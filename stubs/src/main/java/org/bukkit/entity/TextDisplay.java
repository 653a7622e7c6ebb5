// Stand-in for the Paper API: a floating text; its look is left to the absent client.
package org.bukkit.entity;

import org.bukkit.Location;

public class TextDisplay extends Display {
    private String text;

    public TextDisplay(Location location) { super(location); }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public void setSeeThrough(boolean seeThrough) {}
    public void setShadowed(boolean shadowed) {}
}
