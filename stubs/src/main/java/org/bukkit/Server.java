// Stand-in for Paper's Server: worlds, players, commands, events and the scheduler, kept in memory.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final PluginManager pluginManager = new PluginManager(this);

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        for (String name : new String[]{"world", "world_nether"}) {
            World world = new World(name);
            worlds.put(name, world);
        }
    }

    /** The server's folder, where plugins/ lies. */
    public File getFolder() {
        return folder;
    }

    /** Prints one line of the console. */
    public void log(String line) {
        out.println(line);
    }

    public void report(String what, Throwable error) {
        log("[server] " + what + " threw " + error);
        error.printStackTrace(out);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public World getWorld(String name) {
        return name == null ? null : worlds.get(name);
    }

    public List<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public Player getPlayer(String name) {
        // Only an exact, case-blind name match is found here, while Bukkit's getPlayer(String)
        // also falls back to the online player whose name best starts with the given text.
        Player player = name == null ? null : players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public Player getPlayer(UUID uuid) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    /** Brings a player online at the first world's spawn. */
    public Player join(String name) {
        Player player = players.computeIfAbsent(name.toLowerCase(), key -> new Player(this, name));
        player.setOnline(true);
        player.teleport(getWorlds().get(0).getSpawnLocation());
        return player;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void addCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(), command);
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public List<PluginCommand> getCommands() {
        return new ArrayList<>(commands.values());
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // Only command names are looked up here, not aliases as in Bukkit.
        PluginCommand command = getCommand(words[0]);
        if (command == null) {
            // Bukkit tells the sender the command is unknown, but this stub only logs the line.
            log("[server] " + sender.getName() + " ran: " + commandLine);
            return false;
        }
        try {
            if (command.getExecutor() == null
                    || !command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                sender.sendMessage(command.getUsage().replace("<command>", words[0]));
            }
        } catch (Throwable error) {
            // The executor's exception is reported here and true is returned, while Bukkit wraps
            // it in a CommandException that reaches the caller.
            report("/" + commandLine, error);
        }
        return true;
    }

    /** What the command's completer offers for a partial line; null from it gives the online players' names. */
    public List<String> tabComplete(CommandSender sender, String partialLine) {
        String[] words = partialLine.split(" ", -1);
        PluginCommand command = getCommand(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        List<String> result = null;
        if (command != null && command.getExecutor() instanceof TabCompleter completer) {
            result = completer.onTabComplete(sender, command, words[0], args);
        }
        if (result == null) {
            String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
            result = getOnlinePlayers().stream().map(Player::getName).filter(n -> n.toLowerCase().startsWith(last)).toList();
        }
        return result;
    }

    /** One tick: world clocks and weather, potion effects, then the scheduler. */
    public void tick() {
        worlds.values().forEach(World::tick);
        getOnlinePlayers().forEach(Player::tickEffects);
        scheduler.tick();
    }
}
