// Stand-in for Paper's PlayerInteractEvent: the item in hand, if any.
package org.bukkit.event.player;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends Event {

    private final ItemStack item;

    public PlayerInteractEvent(ItemStack item) {
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }
}
