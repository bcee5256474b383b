package fr.veldebex.mc.data;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * A position read from config.yml, turned into a Location once its world is loaded.
 */
public class Coordinates {

    private final double x, y, z, yaw, pitch;

    public Coordinates(String world, double x, double y, double z, double yaw, double pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public Location toLocation(String world) {
        return new Location(Bukkit.getWorld(world), x, y, z, (float) yaw, (float) pitch);
    }
}
