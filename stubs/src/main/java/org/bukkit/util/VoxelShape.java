// Stand-in for the Paper API: a block's collision shape as boxes.
package org.bukkit.util;

import java.util.Collection;

public class VoxelShape {
    private final Collection<BoundingBox> boxes;

    public VoxelShape(Collection<BoundingBox> boxes) { this.boxes = boxes; }

    public Collection<BoundingBox> getBoundingBoxes() { return boxes; }
}
