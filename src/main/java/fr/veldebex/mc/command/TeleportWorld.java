/*
 * Handles a command that teleports the sending player to the spawn location of the world named in
 * its first argument, replying with a message for each outcome.
 */
package fr.veldebex.mc.command;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /tpw <monde> moves the player who types it to that world's spawn.
 */
public class TeleportWorld implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Senders that are not players, such as the console, are refused before the arguments are
        // looked at.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cErreur : seul un joueur peut utiliser cette commande.");
            return true;
        }
        if (args.length < 1) {
            sender.sendMessage("§cUsage : /tpw <monde>");
            return true;
        }
        // Bukkit.getWorld looks the world up by name and returns null if none is loaded; arguments
        // after the first are ignored.
        World world = Bukkit.getWorld(args[0]);
        if (world == null) {
            sender.sendMessage("§cErreur : le monde " + args[0] + " n'existe pas.");
            return true;
        }
        ((Player) sender).teleport(world.getSpawnLocation());
        sender.sendMessage("§aVous avez été téléporté dans le monde " + world.getName() + ".");
        // Every branch returns true, so Bukkit never prints the command's usage text itself.
        return true;
    }
}
