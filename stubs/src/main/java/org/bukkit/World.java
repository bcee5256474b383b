// Stand-in for Paper's World: a block store (AIR unless set), entities, time and clear-weather duration.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;

public class World {

    private final String name;
    private final Map<Block, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long time;
    private int clearWeatherDuration;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        // The spawn point is fixed here, while Paper returns the one stored for the world.
        return new Location(this, 0.5, 64, 0.5);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(Block block) {
        return blocks.getOrDefault(block, Material.AIR);
    }

    public void setType(Block block, Material material) {
        if (material == null || material.isAir()) {
            blocks.remove(block);
        } else {
            blocks.put(block, material);
        }
    }

    /** Entities in this world, players included, as a new list. */
    public List<Entity> getEntities() {
        List<Entity> all = new ArrayList<>(entities);
        Bukkit.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).forEach(all::add);
        return all;
    }

    /** Entities within dx, dy and dz of the location on each axis, as a new list. */
    public List<Entity> getNearbyEntities(Location location, double dx, double dy, double dz) {
        return getEntities().stream().filter(entity -> {
            Location at = entity.getLocation();
            // Only each entity's location point is tested here, while Paper tests whether the
            // entity's bounding box meets the box.
            return Math.abs(at.getX() - location.getX()) <= dx && Math.abs(at.getY() - location.getY()) <= dy
                    && Math.abs(at.getZ() - location.getZ()) <= dz;
        }).toList();
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = switch (type) {
            case ARMOR_STAND -> new ArmorStand(location);
            case FIREWORK -> new Firework(location);
            default -> new Entity(type, location);
        };
        entities.add(entity);
        return entity;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        for (EntityType entityType : EntityType.values()) {
            if (entityType.getEntityClass() == type && entityType != EntityType.PLAYER) {
                return type.cast(spawnEntity(location, entityType));
            }
        }
        throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName());
    }

    /** Moves an entity from another world into this one. */
    public void addEntity(Entity entity) {
        if (!(entity instanceof Player) && !entities.contains(entity)) {
            entities.add(entity);
        }
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /**
     * This body is empty, while Paper shows the particles to nearby players.
     */
    public void spawnParticle(Particle particle, Location location, int count) {
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
    }

    /**
     * This body is empty, while Paper plays the sound to nearby players.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getClearWeatherDuration() {
        return clearWeatherDuration;
    }

    public void setClearWeatherDuration(int clearWeatherDuration) {
        this.clearWeatherDuration = clearWeatherDuration;
    }

    void tick() {
        time = (time + 1) % 24000;
        clearWeatherDuration = Math.max(0, clearWeatherDuration - 1);
    }
}
