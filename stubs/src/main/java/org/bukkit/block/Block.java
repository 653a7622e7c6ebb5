// Stand-in for the Paper API: one block position of a world.
package org.bukkit.block;

import java.util.List;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.VoxelShape;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public Material getType() { return world.getType(x, y, z); }
    public boolean isReplaceable() { return getType().isReplaceable(); }

    /** Local to the block: the full 0..1 box for solid blocks, nothing for the rest. */
    public VoxelShape getCollisionShape() {
        return new VoxelShape(getType().isSolid() ? List.of(new BoundingBox(0, 0, 0, 1, 1, 1)) : List.of());
    }
}
