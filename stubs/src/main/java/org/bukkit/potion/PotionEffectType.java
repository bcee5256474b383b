// Stand-in for Paper's PotionEffectType: a few effects, looked up by name.
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED, SLOW, JUMP, REGENERATION, NIGHT_VISION, INVISIBILITY;

    public String getName() {
        return name();
    }

    /** The type of exactly this name, or null. */
    public static PotionEffectType getByName(String name) {
        for (PotionEffectType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
