// Stand-in for Paper's Entity: a location in a world, a custom name, flags and scoreboard tags.
package org.bukkit.entity;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final UUID uuid = UUID.randomUUID();
    private final EntityType type;
    private Location location;
    private String customName;
    private boolean customNameVisible;
    private boolean gravity = true;
    private boolean invulnerable;
    private boolean removed;
    private final Set<String> scoreboardTags = new LinkedHashSet<>();

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location == null ? null : location.clone();
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Always returns true here; Paper returns false when, among other cases, the entity has
     * passengers or is removed.
     */
    public boolean teleport(Location to) {
        if (location != null && location.getWorld() != to.getWorld() && !removed) {
            location.getWorld().removeEntity(this);
            to.getWorld().addEntity(this);
        }
        location = to.clone();
        return true;
    }

    public void remove() {
        removed = true;
        location.getWorld().removeEntity(this);
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public Set<String> getScoreboardTags() {
        return scoreboardTags;
    }

    public boolean addScoreboardTag(String tag) {
        return scoreboardTags.add(tag);
    }
}
