/*
 * Gates player joins. While the server is not accessible, joining players are kicked. Otherwise,
 * after 20 ticks the player is switched to creative, and 20 ticks after that the player is
 * teleported to the centre of each zone flagged final that has a cuboid.
 */
package fr.veldebex.mc.listener;

import fr.veldebex.mc.MainCube;
import fr.veldebex.mc.api.Cuboid;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    @EventHandler
    public void join(PlayerJoinEvent playerJoinEvent) {
        Player player = playerJoinEvent.getPlayer();

        if (!MainCube.getInstance().isAccesibleServ()) {
            player.kick(Component.text("Server en chargement !"));
            return;
        }

        Bukkit.getScheduler().runTaskLater(MainCube.getInstance(), () -> {
            player.setGameMode(GameMode.CREATIVE);

            Bukkit.getScheduler().runTaskLater(MainCube.getInstance(), () -> {
                MainCube.getInstance().getCubeConfig().getZones().forEach((key, cubeData) -> {
                    Cuboid cuboid = cubeData.getCuboid();
                    if (cuboid == null) return;
                    if (cubeData.isFinal()) {
                        // With several final zones, the player is teleported to each in turn and
                        // ends at the last one the map iteration visits.
                        player.teleport(cuboid.calculateCenter());
                    }
                });
            }, 20);
        }, 20);
    }
}
