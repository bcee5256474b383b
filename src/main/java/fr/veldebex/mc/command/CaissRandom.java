/*
 * Runs a command that takes one crate name and looks up the list of crates configured under that
 * name. For every zone flagged final, it places an animation at the zone's center, with Y set to
 * the configured animation height. For each online player it draws one crate at random, puts the
 * player's name into the crate's titles and commands, and calls onAddQueue on a RandomAnimation
 * carrying that single result. An unknown name only sends an error, and any other argument count
 * returns false.
 */
package fr.veldebex.mc.command;

import fr.veldebex.mc.MainCube;
import fr.veldebex.mc.data.Caisse;
import fr.veldebex.mc.data.RandomAnimation;
import fr.veldebex.mc.data.RandomResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CaissRandom implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args) {
        if (args.length == 1) {
            // The check is on the map value rather than containsKey, so a name mapped to null also
            // counts as unknown.
            if (MainCube.getInstance().getCubeConfig().getCommandsCaisse().get(args[0]) == null) {
                sender.sendMessage("§cErreur : la caisse " + args[0] + " n'existe pas.");
                return true;
            }
            MainCube.getInstance().getCubeConfig().getZones().forEach((s, cubeData) -> {
                if (cubeData.isFinal()) {
                    // Only Y is replaced, so X and Z stay at the zone center; the center is
                    // recomputed for each final zone.
                    Location center = cubeData.getCuboid().calculateCenter();
                    center.setY(MainCube.getInstance().getCubeConfig().getCaisseYAnim());
                    String modelName = args[0];
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        List<RandomResult> randomResults = new ArrayList<>();
                        // Each player gets an independent draw. If the list under this model name
                        // is empty, getRandomElement throws.
                        Caisse caisse = getRandomElement(MainCube.getInstance().getCubeConfig().getCommandsCaisse().get(modelName));
                        List<String> newCommand = new ArrayList<>();
                        caisse.getCommands().forEach(command -> newCommand.add(command.replace("%player%", player.getName())));
                        randomResults.add(new RandomResult(caisse.getTitleTop().replace("%player%", player.getName()), caisse.getTitleBottom().replace("%player%", player.getName()), newCommand));
                        // One animation is created per player per final zone, so with two final
                        // zones each player gets two separate draws.
                        new RandomAnimation(center, modelName, 10.0, 17, randomResults).onAddQueue();
                    }
                }

            });
        } else return false;
        return true;
    }

    /**
     * Picks uniformly: with three crates, nextInt(3) gives 0, 1 or 2 with equal chance. A new
     * Random is built on every call.
     */
    public static Caisse getRandomElement(List<Caisse> caisses) {
        if (caisses == null || caisses.isEmpty()) {
            throw new IllegalArgumentException("La liste est vide ou null");
        }

        Random random = new Random();
        int index = random.nextInt(caisses.size());
        return caisses.get(index);
    }
}
