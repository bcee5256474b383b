// Stand-in for Paper's Material: the blocks that the plug-in and its config name, and a few common ones.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, COBBLESTONE, OAK_PLANKS, GLASS, SAND, WHITE_WOOL, GOLD_BLOCK, DIAMOND_BLOCK,
    EMERALD_BLOCK, NETHERITE_BLOCK;

    public boolean isAir() {
        return this == AIR;
    }

    /** The material of exactly this name, or null. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
