/*
 * Gives the named potion effect to every online player, adding the requested seconds to whatever
 * time of that effect each player already has, and suggests values for the three arguments on tab
 * completion. Parsing happens inside the per-player loop, so a bad type or number ends the command
 * at the first player with one error message.
 */
package fr.veldebex.mc.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Effect implements CommandExecutor , TabCompleter {



    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Exactly three arguments are required: effect type, duration in seconds and level. Any
        // other count only shows the usage line.
        if (args.length != 3) {
            sender.sendMessage("§cUsage : /reffect <type> <temps> <niveaux>");
            return true;
        }

            // With no players online the loop body never runs, so nothing is applied and no
            // message reaches the sender.
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player == null || !player.isOnline()) {
                    sender.sendMessage("§cLe joueur est introuvable !");
                    return true;
                }

                // The type is looked up by its upper-cased name, so "speed" and "SPEED" both
                // match, and an unknown name yields null.
                PotionEffectType potionType = PotionEffectType.getByName(args[0].toUpperCase());
                if (potionType == null) {
                    sender.sendMessage("§cType de potion incorrect !");
                    return true;
                }

                int ticks, level;
                try {
                    // Converts seconds to ticks at 20 per second, so "30" becomes 600.
                    ticks = Integer.parseInt(args[1]) * 20;
                    level = Integer.parseInt(args[2]);
                } catch (NumberFormatException e) {
                    sender.sendMessage("§cLes valeurs pour le temps et le niveau doivent être des nombres entiers !");
                    return true;
                }
                int alreadyTimes = 0;
                PotionEffect currentEffect = player.getPotionEffect(potionType);
                if (currentEffect != null) {
                    alreadyTimes = currentEffect.getDuration();
                }

                // The remaining duration is added on top: asking for 30 seconds while 200 ticks
                // remain gives 600 + 200 = 800 ticks, and the message then reports 40 seconds.
                ticks += alreadyTimes;

                // The level goes in as the amplifier, which the game displays one step higher, so
                // 0 shows as level I.
                player.addPotionEffect(new PotionEffect(potionType, ticks, level));
                sender.sendMessage("§aEffet " + potionType.getName() + " appliqué à " + player.getName() + " pour " + ticks / 20 + " secondes au niveau " + level + ".");

            }


        return true ;    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> result = new ArrayList<>();
        if (args.length == 1) {
            if (args[0].isEmpty()) {
                for (PotionEffectType potionEffectType : PotionEffectType.values()) {
                    result.add(potionEffectType.getName());
                }
            } else {
                for (PotionEffectType potionEffectType : PotionEffectType.values()) {
                    // The typed prefix is upper-cased, as the command itself reads the type.
                    if (potionEffectType.getName().startsWith(args[0].toUpperCase())) {
                        result.add(potionEffectType.getName());
                    }
                }
            }


        }
            if (args.length == 2) {
                result.add("second");
            }
            if (args.length == 3){
                result.add("level");
            }

        return result;
    }
    }
