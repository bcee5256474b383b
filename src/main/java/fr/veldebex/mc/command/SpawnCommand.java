/*
 * Teleports every online player to the centre of each zone marked final that has a cuboid. When
 * several final zones exist, players end up at whichever one the zone map yields last.
 */
package fr.veldebex.mc.command;

import fr.veldebex.mc.MainCube;
import fr.veldebex.mc.api.Cuboid;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class SpawnCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        MainCube.getInstance().getCubeConfig().getZones().forEach((s, cubeData) -> {
            Cuboid cuboid = cubeData.getCuboid();
            if(cuboid==null) return;
            if(cubeData.isFinal()){

                Bukkit.getOnlinePlayers().forEach(player -> player.teleport(cuboid.calculateCenter()));

            }
        });
        return false;
    }
}
