/*
 * Handles the /podium command, which creates, renames, deletes and refreshes floating text labels
 * made from invisible, gravity-free armor stands with visible custom names. Each label is stored
 * in the plugin's data configuration under texts.<tag>, holding a location list [x, y, z] and a
 * text. The matching stand carries the tag as a scoreboard tag, so later subcommands can find it
 * near the stored location. The add, modify and remove handlers write the configuration to disk
 * through the plugin's saveData. The update handler runs each stored text through the plugin's
 * processDynamicTags before applying it.
 */
package com.example.podium;

import fr.veldebex.mc.MainCube;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class PodiumCommand implements CommandExecutor {

    /**
     * Supplies the data configuration, saveData, processDynamicTags and the server's world list.
     */
    private final MainCube plugin;

    public PodiumCommand(MainCube plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every path returns true, so Bukkit never prints the plugin.yml usage line; each problem
        // is reported by a message sent here instead.
        if (args.length < 1) {
            sender.sendMessage("§cUsage: /podium <addtext|modifytext|removetext>");
            return true;
        }

        // Only the subcommand is lower-cased, so it matches case-insensitively, while tags and
        // text keep their case.
        String subCommand = args[0].toLowerCase();
        FileConfiguration config = plugin.getDataConfig();

        switch (subCommand) {
            case "addtext":
                handleAddText(sender, args, config);
                break;
            case "modifytext":
                handleModifyText(sender, args, config);
                break;
            case "removetext":
                handleRemoveText(sender, args, config);
                break;
            // Takes no further arguments and refreshes every stored label.
            case "update":
                handleUpdate(sender, config);
                break;
            default:
                sender.sendMessage("§cUnknown subcommand. Use addtext, modifytext, or removetext.");
        }
        return true;
    }

    private void handleAddText(CommandSender sender, String[] args, FileConfiguration config) {
        // Needs the subcommand, the tag, three coordinates and at least one word of text.
        if (args.length < 6) {
            sender.sendMessage("§cUsage: /podium addtext <tag> <x> <y> <z> <text>");
            return;

        }

        String tag = args[1];
        // A coordinate that is not a number gets the usage message.
        double x, y, z;
        try {
            x = Double.parseDouble(args[2]);
            y = Double.parseDouble(args[3]);
            z = Double.parseDouble(args[4]);
        } catch (NumberFormatException e) {
            sender.sendMessage("§cUsage: /podium addtext <tag> <x> <y> <z> <text>");
            return;
        }
        // Everything after the coordinates is joined with single spaces, e.g. "addtext t1 0 64 0
        // Top players" gives the text "Top players".
        String text = String.join(" ", Arrays.copyOfRange(args, 5, args.length));

        // An existing tag is rejected before spawning, so one tag never gets a second stand
        // through this path.
        if (config.contains("texts." + tag)) {
            sender.sendMessage("§cTag already exists. Use modifytext to update it.");
            return;
        }

        // Coordinates are always placed in the server's first loaded world, whatever world the
        // sender is in.
        Location location = new Location(plugin.getServer().getWorlds().get(0), x, y, z);

        // The cast holds because the requested entity type is ARMOR_STAND.
        ArmorStand armorStand = (ArmorStand) location.getWorld().spawnEntity(location, EntityType.ARMOR_STAND);
        armorStand.setCustomName(text);
        armorStand.setCustomNameVisible(true);
        armorStand.setInvisible(true);
        armorStand.setGravity(false);
        armorStand.setCollidable(false);
        // This scoreboard tag is what modifytext, removetext and loadArmorStands search for.
        armorStand.addScoreboardTag(tag);

        // Stored as three doubles in x, y, z order, the order getLocationFromConfig reads back.
        config.set("texts." + tag + ".location", Arrays.asList(x, y, z));
        config.set("texts." + tag + ".text", text);
        plugin.saveData();
        sender.sendMessage("§aText added with tag: " + tag);
    }

    private void handleModifyText(CommandSender sender, String[] args, FileConfiguration config) {
        if (args.length < 3) {
            sender.sendMessage("§cUsage: /podium modifytext <tag> <newText>");
            return;
        }

        String tag = args[1];
        // The new text is every argument from the third on, so a multi-word text needs no quoting.
        String newText = String.join(" ", Arrays.copyOfRange(args, 2, args.length));

        if (!config.contains("texts." + tag)) {
            sender.sendMessage("§cTag not found.");
            return;
        }

        Location location = getLocationFromConfig(config, tag);
        // The search box reaches 1 block on each axis around the stored location; a stand outside
        // it is not renamed, but the stored text still changes.
        for (Entity entity : location.getWorld().getNearbyEntities(location, 1, 1, 1)) {
            // The stand is found by its scoreboard tag, so a label rendered by update is found too.
            // Only the first match within 1 block on each axis is renamed.
            if (entity instanceof ArmorStand && entity.getScoreboardTags().contains(tag)) {
                entity.setCustomName(newText);
                break;
            }
        }

        // Saved even when no stand was found, so loadArmorStands shows the new text on the next
        // start.
        config.set("texts." + tag + ".text", newText);
        plugin.saveData();
        sender.sendMessage("§aText updated for tag: " + tag);
    }

    private void handleRemoveText(CommandSender sender, String[] args, FileConfiguration config) {
        if (args.length < 2) {
            sender.sendMessage("§cUsage: /podium removetext <tag>");
            return;
        }

        String tag = args[1];

        if (!config.contains("texts." + tag)) {
            sender.sendMessage("§cTag not found.");
            return;
        }

        Location location = getLocationFromConfig(config, tag);
        for (Entity entity : location.getWorld().getNearbyEntities(location, 1, 1, 1)) {
            // The stand is found by its scoreboard tag. Only the first matching stand is removed.
            if (entity instanceof ArmorStand && entity.getScoreboardTags().contains(tag)) {
                entity.remove();
                break;
            }
        }

        // Setting the tag's section to null deletes both its location and its text.
        config.set("texts." + tag, null);
        plugin.saveData();
        sender.sendMessage("§aText removed for tag: " + tag);
    }

    private void handleUpdate(CommandSender sender, FileConfiguration config) {
        // getKeys(false) yields only the direct children of texts, which are the tag names.
        plugin.getDataConfig().getConfigurationSection("texts").getKeys(false).forEach(tag -> {
            String path = "texts." + tag;
            // Only the displayed name gets the expanded text; the stored text keeps its
            // placeholders, such as %top1%, for later updates.
            String text = plugin.processDynamicTags(config.getString(path + ".text"));
            Location location = getLocationFromConfig(config, tag);

            for (Entity entity : location.getWorld().getNearbyEntities(location, 1, 1, 1)) {
                // Any armor stand within 1 block of the stored location is renamed, whatever its
                // scoreboard tags, and nothing is saved.
                if (entity instanceof ArmorStand) {
                    entity.setCustomName(text);
                }
            }
        });
        sender.sendMessage("§aAll texts updated dynamically!");
    }

    private Location getLocationFromConfig(FileConfiguration config, String tag) {
        // Converts the stored List<Double> to an array and expects at least three entries, used as
        // x, y, z in the first world.
        double[] loc = config.getDoubleList("texts." + tag + ".location").stream().mapToDouble(Double::doubleValue).toArray();
        return new Location(plugin.getServer().getWorlds().get(0), loc[0], loc[1], loc[2]);
    }
}
