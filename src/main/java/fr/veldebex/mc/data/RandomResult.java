package fr.veldebex.mc.data;

import java.util.List;

import org.bukkit.Bukkit;

/**
 * The result drawn at the end of a crate animation.
 */
public class RandomResult {

    private final String titleTop, titleBottom;
    private final List<String> commands;

    public RandomResult(String titleTop, String titleBottom, List<String> commands) {
        this.titleTop = titleTop;
        this.titleBottom = titleBottom;
        this.commands = commands;
    }

    /**
     * Shows the title to every online player, then runs each command from the console.
     */
    public void onPlay() {
        Bukkit.getOnlinePlayers().forEach(player -> player.sendTitle(titleTop, titleBottom));
        commands.forEach(command -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command));
    }
}
