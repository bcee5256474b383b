/*
 * Models a box of blocks in one world, sorting the two corners so each min is at most its max, and
 * offers a membership test, a centre point and iteration over every block. The inner iterator
 * reads the enclosing box's bounds and world and walks them from the lowest corner upward, one
 * layer at a time. A separate height, ymaxtp, starts at ymax and can be changed by callers without
 * affecting the bounds or membership.
 */
package fr.veldebex.mc.api;

import fr.veldebex.mc.data.Coordinates;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Box of blocks between two corners, bounds inclusive. The corners may come in any order: min <= max
 * on each axis.
 */
public class Cuboid implements Iterable<Block> {

    /**
     * All six bounds are inclusive and fixed after construction, so X from 10 to 14 covers five
     * columns.
     */
    private final int xmin, xmax, ymin, ymax, zmin, zmax;
    private final World world;
    // Height kept by combineCuboids for the viewpoint.
    private int ymaxtp;

    /**
     * Takes the block coordinates of both locations and the world of pos1; corner order does not
     * matter because the main constructor sorts each axis.
     */
    public Cuboid(Location pos1, Location pos2, Coordinates coordinates1, Coordinates coordinates2) {
        this(pos1.getBlockX(), pos2.getBlockX(), pos1.getBlockY(), pos2.getBlockY(), pos1.getBlockZ(), pos2.getBlockZ(), pos1.getWorld());
    }

    /**
     * Each axis pair is sorted with min and max, so either argument order gives the same box: (1,
     * 0, ...) yields xmin 0 and xmax 1.
     */
    public Cuboid(int xmax, int xmin, int ymax, int ymin, int zmax, int zmin, World world) {
        this.xmin = Math.min(xmin, xmax);
        this.xmax = Math.max(xmin, xmax);
        this.ymin = Math.min(ymin, ymax);
        this.ymax = Math.max(ymin, ymax);
        this.zmin = Math.min(zmin, zmax);
        this.zmax = Math.max(zmin, zmax);
        this.world = world;
        this.ymaxtp = this.ymax;
    }

    public boolean hasBlockInside(Block block) {
        // The world is compared by reference, so a block with the same coordinates in another
        // world is outside; each axis is then checked inclusively.
        return block.getWorld() == world
                && block.getX() >= xmin && block.getX() <= xmax
                && block.getY() >= ymin && block.getY() <= ymax
                && block.getZ() >= zmin && block.getZ() <= zmax;
    }

    @Override
    public Iterator<Block> iterator() {
        return cuboidIterator();
    }

    public CuboidIterator cuboidIterator() {
        return new CuboidIterator();
    }

    public Location calculateCenter() {
        // Averages in double, so an odd span gives a half-block centre: X 10..14 gives 12.0, while
        // Z 10..13 gives 11.5.
        return new Location(world, (xmin + xmax) / 2.0, (ymin + ymax) / 2.0, (zmin + zmax) / 2.0);
    }

    public int getXmin() {
        return xmin;
    }

    public int getXmax() {
        return xmax;
    }

    public int getYmin() {
        return ymin;
    }

    public int getYmax() {
        return ymax;
    }

    public int getZmin() {
        return zmin;
    }

    public int getZmax() {
        return zmax;
    }

    public World getWorld() {
        return world;
    }

    public int getYmaxtp() {
        return ymaxtp;
    }

    public void setYmaxtp(int ymaxtp) {
        this.ymaxtp = ymaxtp;
    }

    /**
     * Every block of the cuboid, Y outermost, then X, then Z.
     */
    public class CuboidIterator implements Iterator<Block> {

        /**
         * Cursor of the next block to return, starting at the lowest corner.
         */
        private int x = xmin, y = ymin, z = zmin;

        @Override
        public boolean hasNext() {
            // Iteration ends once y passes ymax, because next raises y only after both z and x
            // have wrapped.
            return y <= ymax;
        }

        @Override
        public Block next() {
            Block block = world.getBlockAt(x, y, z);
            // Z advances fastest; past zmax it resets and X advances, and past xmax X resets and Y
            // rises, so a 2x2x2 box from 0 starts 0 0 0, 0 0 1, 1 0 0, 1 0 1.
            if (++z > zmax) {
                z = zmin;
                if (++x > xmax) {
                    x = xmin;
                    y++;
                }
            }
            return block;
        }

        /**
         * The blocks of the top layer (y = ymax).
         */
        public List<Block> iterateBlocksAtMaxY() {
            // Ignores the cursor and builds a new list of (xmax-xmin+1) times (zmax-zmin+1) blocks
            // at ymax, with X outer and Z inner.
            List<Block> blocks = new ArrayList<>();
            for (int bx = xmin; bx <= xmax; bx++) {
                for (int bz = zmin; bz <= zmax; bz++) {
                    blocks.add(world.getBlockAt(bx, ymax, bz));
                }
            }
            return blocks;
        }
    }
}
