/*
 * Holds a map from potion effect type to an integer per type; the map is stored and returned as
 * given, not copied.
 */
package fr.veldebex.mc.api;

import java.util.Map;

import org.bukkit.potion.PotionEffectType;

public class EffectData {

    private Map<PotionEffectType, Integer> data;

    public EffectData(Map<PotionEffectType, Integer> data) {
        this.data = data;
    }

    public Map<PotionEffectType, Integer> getData() {
        return data;
    }

    public void setData(Map<PotionEffectType, Integer> data) {
        this.data = data;
    }
}
