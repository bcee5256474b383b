/*
 * Runnable that, on each run, plays every animation in the static map to every online player. The
 * static isOccuped flag is checked before each animation, so once it is true the rest of that run
 * is skipped.
 */
package fr.veldebex.mc.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class QueuAction implements Runnable {

    private static Map<UUID, RandomAnimation> randomAnimationMap = new HashMap<>();
    private static boolean isOccuped = false;

    @Override
    public void run() {
        for (RandomAnimation randomAnimation : randomAnimationMap.values()) {
            if(isOccuped){
                return;
            }
            for (Player player : Bukkit.getOnlinePlayers()) {
                randomAnimation.play(player);
            }
        }
    }
    public static void setIsOccuped(boolean isOccuped) {
        QueuAction.isOccuped = isOccuped;
    }

    public static Map<UUID, RandomAnimation> getRandomAnimationMap() {
        return randomAnimationMap;
    }
}
