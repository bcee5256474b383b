// Stand-in for Paper's Particle: the particles that the plug-in names.
package org.bukkit;

public enum Particle {
    VILLAGER_ANGRY, FLAME, HEART
}
