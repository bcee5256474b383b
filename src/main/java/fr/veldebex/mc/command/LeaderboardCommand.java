/*
 * Backs the /classement command. "addpoint" adds points to a player name through the shared
 * ScoreManager and "leaderboard" lists the scores in chat. Every call ends by copying the ranking
 * onto NPCs named top1, top2 and so on, whatever the subcommand.
 */
package fr.veldebex.mc.command;

import de.oliver.fancynpcs.api.FancyNpcsPlugin;
import de.oliver.fancynpcs.api.Npc;

import fr.veldebex.mc.api.ScoreManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class LeaderboardCommand implements CommandExecutor {

    private final ScoreManager scoreManager;

    public LeaderboardCommand(ScoreManager scoreManager) {
        this.scoreManager = scoreManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The subcommand is matched without regard to case. Any other or missing first argument
        // falls through to the NPC refresh alone.
        if (args.length > 0 && args[0].equalsIgnoreCase("addpoint")) {
            if (args.length < 3) {
                sender.sendMessage(ChatColor.RED + "Usage: /classement addpoint <points> <pseudo>");
                return true;
            }

            try {
                int points = Integer.parseInt(args[1]); // Nombre de points à ajouter

                // Construire le pseudo avec les arguments suivants pour gérer les espaces
                StringBuilder playerNameBuilder = new StringBuilder();
                // Arguments from index 2 on are joined with single spaces, so "addpoint 5 Jean
                // Paul" credits 5 points to "Jean Paul".
                for (int i = 2; i < args.length; i++) {
                    playerNameBuilder.append(args[i]);
                    if (i < args.length - 1) {
                        playerNameBuilder.append(" ");
                    }
                }
                String playerName = playerNameBuilder.toString();

                scoreManager.addPoints(playerName, points);

                sender.sendMessage(ChatColor.GREEN + "Ajouté " + points + " points à " + playerName + ".");
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "Le nombre de points doit être un entier valide.");
            }
            // The refresh runs even when the point count failed to parse.
            update();
            return true;
        }
        else if (args.length > 0 && args[0].equalsIgnoreCase("leaderboard")) {
            LinkedHashMap<String, Integer> leaderboard = scoreManager.getLeaderboard();
            sender.sendMessage(ChatColor.GOLD + "Classement des joueurs :");
            int rank = 1;
            // Ranks follow the iteration order of the returned map, starting at 1.
            for (Map.Entry<String, Integer> entry : leaderboard.entrySet()) {
                sender.sendMessage(ChatColor.YELLOW + "Top " + rank + ": " + ChatColor.AQUA + entry.getKey() + ChatColor.WHITE + " - " + ChatColor.GREEN + entry.getValue() + " points");
                rank++;
            }
            update();
            return true;

        }
        update();
        return true;
    }

    /**
     * Writes each leaderboard name onto the NPC with the matching rank, then despawns and respawns
     * it for all viewers after updating its data. It stops at the first missing NPC, so with NPCs
     * top1 to top3 and five ranked players only the first three names are shown.
     */
    private void update() {
        LinkedHashMap<String, Integer> leaderboard = scoreManager.getLeaderboard();
        int rank = 1;
        for (Map.Entry<String, Integer> entry : leaderboard.entrySet()) {
            Npc npc = FancyNpcsPlugin.get().getNpcManager().getNpc("top"+rank);
            if(npc == null){
                return;
            }
            npc.getData().setDisplayName(entry.getKey());
            npc.updateForAll();
            npc.removeForAll();
            npc.spawnForAll();
            rank++;
        }

    }
}
