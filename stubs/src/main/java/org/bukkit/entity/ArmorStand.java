// Stand-in for Paper's ArmorStand: an entity that can be made invisible and not collidable.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends Entity {

    private boolean invisible;
    private boolean collidable = true;

    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
    }

    public void setVisible(boolean visible) {
        this.invisible = !visible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }
}
