/*
 * Records block locations once each, in first-added order, and maps a world-and-block key to each
 * one's list index; genererCoordonnees fills it from a cuboid and callers read the order back as a
 * copy.
 */
package fr.veldebex.mc.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;

public class CoordonneesStockage {

    private final List<Location> ordreAnimation = new ArrayList<>();
    /**
     * Key to index in ordreAnimation; nothing is ever removed, so an index stays valid.
     */
    private final Map<String, Integer> indexCoordonnees = new HashMap<>();

    public void ajouterLocation(Location location) {
        // Ajouter la location si elle n'est pas déjà présente
        String cle = locationCle(location);
        if (!indexCoordonnees.containsKey(cle)) {
            ordreAnimation.add(location);
            indexCoordonnees.put(cle, ordreAnimation.size() - 1);
        }
    }

    public void genererCoordonnees(Cuboid cuboid) {
        int currentX = cuboid.getXmin();
        int currentY = cuboid.getYmin();
        int currentZ = cuboid.getZmin();
        World world = cuboid.getWorld();

        // Y is outermost and Z innermost, so a 2x2x2 cuboid from (0,0,0) yields (0,0,0), (0,0,1),
        // (1,0,0), (1,0,1), then the y=1 layer.
        for(; currentY <= cuboid.getYmax(); currentY++) {
            for(; currentX <= cuboid.getXmax(); currentX++) {
                for(; currentZ <= cuboid.getZmax(); currentZ++) {
                    Location location = new Location(world, currentX, currentY, currentZ);
                    this.ajouterLocation(location);
                }

                // The loop variables live outside the for headers, so Z and X must be reset by
                // hand before the next row and layer.
                currentZ = cuboid.getZmin();

            }

            currentX = cuboid.getXmin();
        }
    }

    public Integer trouverIndiceLocation(Location location) {

        String cle = locationCle(location);
        return indexCoordonnees.get(cle);
    }
    private String locationCle(Location location) {
        // Block coordinates are used, so two locations inside the same block share one key.
        return location.getWorld().getName() + "," + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();
    }

    public List<Location> getOrdreAnimation() {
        return new ArrayList<>(ordreAnimation);
    }
}
