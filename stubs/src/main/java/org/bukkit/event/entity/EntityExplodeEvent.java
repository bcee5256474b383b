// Stand-in for Paper's EntityExplodeEvent: the blocks left in its list become AIR afterwards.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class EntityExplodeEvent extends Event {

    private final Location location;
    private final List<Block> blocks;

    public EntityExplodeEvent(Location location, List<Block> blocks) {
        this.location = location;
        this.blocks = blocks;
    }

    public List<Block> blockList() {
        return blocks;
    }
}
