// Stand-in for the Paper server's own part: enables the plug-in that plugin.yml names, ticks 20 times a
// second and reads the admin's lines (see the README for the verbs).
package standin;

import com.ticxo.modelengine.api.ModelEngineAPI;
import com.ticxo.modelengine.api.model.ModeledEntity;

import de.oliver.fancynpcs.api.FancyNpcsPlugin;
import de.oliver.fancynpcs.api.Npc;
import de.oliver.fancynpcs.api.NpcData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Runner {

    public final Server server;
    public final JavaPlugin plugin;
    private int waiting;

    /** Makes the server in this folder, then the plug-in's main class from plugin.yml, and enables it. */
    @SuppressWarnings("unchecked")
    public Runner(File folder, PrintStream out) throws Exception {
        server = new Server(folder, out);
        Bukkit.setServer(server);
        FancyNpcsPlugin.get().getNpcManager().clear();
        Map<String, Object> description;
        try (InputStream in = Runner.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalStateException("No plugin.yml on the classpath");
            }
            description = new Yaml().load(in);
        }
        Object commands = description.get("commands");
        if (commands instanceof Map<?, ?> map) {
            map.forEach((name, value) -> {
                Object usage = value instanceof Map<?, ?> command ? command.get("usage") : null;
                // Only each command's name and usage are read; aliases, description and permission
                // entries in plugin.yml are ignored here, unlike Paper, which registers them.
                server.addCommand(new PluginCommand(String.valueOf(name), usage == null ? "/" + name : String.valueOf(usage)));
            });
        }
        // The main class is built and enabled straight away; unlike Paper, which calls onLoad on
        // each plug-in before onEnable, onLoad is never called here.
        plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        plugin.init(server, String.valueOf(description.get("name")));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Runner runner = new Runner(new File("."), System.out);
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    input.add(line);
                }
            } catch (Exception ignored) {
                // the end of input stops the server, as below
            }
            input.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long start = System.currentTimeMillis();
            while (runner.waiting == 0 && !input.isEmpty()) {
                if (!runner.execute(input.poll())) {
                    return;
                }
            }
            runner.tick();
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }

    public void tick() {
        if (waiting > 0) {
            waiting--;
        }
        server.tick();
    }

    public void ticks(int count) {
        for (int i = 0; i < count; i++) {
            tick();
        }
    }

    /** Carries out one line; false once it was "stop", after the plug-in is disabled. */
    public boolean execute(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    plugin.onDisable();
                    return false;
                }
                // The command goes straight to dispatch, so no PlayerCommandPreprocessEvent is
                // fired, unlike a player typing it in chat on Paper.
                case "as" -> command(player(words[1]), line.trim().split(" +", 3)[2]);
                case "join" -> server.getPluginManager().callEvent(new PlayerJoinEvent(server.join(words[1])));
                case "op" -> player(words[1]).setOp(true);
                case "place" -> {
                    Block block = block(words, 2);
                    Material before = block.getType();
                    block.setType(Material.valueOf(words[5].toUpperCase()));
                    BlockPlaceEvent event = new BlockPlaceEvent(block, player(words[1]));
                    server.getPluginManager().callEvent(event);
                    if (event.isCancelled()) {
                        block.setType(before);
                    }
                }
                case "break" -> {
                    BlockBreakEvent event = new BlockBreakEvent(block(words, 2), player(words[1]));
                    server.getPluginManager().callEvent(event);
                    if (!event.isCancelled()) {
                        // The block only turns to AIR; no items drop here, unlike a survival-mode
                        // break on the real server.
                        event.getBlock().setType(Material.AIR);
                    }
                }
                case "explode" -> explode(block(words, 1), Integer.parseInt(words[4]));
                case "tab" -> {
                    boolean asPlayer = words.length > 3 && words[1].equals("as");
                    String partial = line.substring(line.indexOf('/') + 1);
                    server.log("[tab] " + server.tabComplete(asPlayer ? player(words[2]) : server.getConsoleSender(), partial));
                }
                case "npc" -> FancyNpcsPlugin.get().getNpcManager().registerNpc(new Npc(new NpcData(words[1])));
                case "wait" -> waiting = Integer.parseInt(words[1]);
                case "block" -> {
                    World world = words.length > 4 ? server.getWorld(words[4]) : server.getWorlds().get(0);
                    server.log("[block] " + block(world, words, 1).getType());
                }
                case "blocks" -> server.log("[blocks] " + count(block(words, 1), block(words, 4)));
                case "status" -> status();
                default -> {
                    if (words[0].startsWith("/")) {
                        command(server.getConsoleSender(), line.trim());
                    } else {
                        server.log("[runner] unknown line: " + line);
                    }
                }
            }
        } catch (RuntimeException e) {
            server.log("[runner] cannot do '" + line + "': " + e);
        }
        return true;
    }

    private void command(CommandSender sender, String commandLine) {
        if (!commandLine.startsWith("/")) {
            throw new IllegalArgumentException("a command starts with /");
        }
        server.dispatchCommand(sender, commandLine.substring(1));
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return player;
    }

    private Block block(String[] words, int from) {
        return block(server.getWorlds().get(0), words, from);
    }

    private Block block(World world, String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /** The non-air blocks within the radius are offered to the plug-in; those left in the list become AIR. */
    private void explode(Block center, int radius) {
        List<Block> blocks = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    Block block = center.getWorld().getBlockAt(center.getX() + x, center.getY() + y, center.getZ() + z);
                    // Every non-air block in the sphere is offered; for example, radius 2 takes
                    // each offset with x²+y²+z² ≤ 4, so (1,1,1) is in and (2,1,0) is out. Unlike
                    // vanilla explosions, no rays are cast and blast resistance is not weighed.
                    if (x * x + y * y + z * z <= radius * radius && !block.getType().isAir()) {
                        blocks.add(block);
                    }
                }
            }
        }
        EntityExplodeEvent event = new EntityExplodeEvent(center.getLocation(), blocks);
        server.getPluginManager().callEvent(event);
        // Blocks left in the list simply become AIR, with no drops and no yield applied, unlike
        // the real server.
        event.blockList().forEach(block -> block.setType(Material.AIR));
    }

    private Map<Material, Integer> count(Block from, Block to) {
        Map<Material, Integer> counts = new TreeMap<>();
        for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++) {
            for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++) {
                for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++) {
                    counts.merge(from.getWorld().getBlockAt(x, y, z).getType(), 1, Integer::sum);
                }
            }
        }
        return counts;
    }

    private void status() {
        for (World world : server.getWorlds()) {
            server.log("[status] world " + world.getName() + " time " + world.getTime() + " clear-weather " + world.getClearWeatherDuration());
            for (Entity entity : world.getEntities()) {
                if (entity instanceof Player) {
                    continue;
                }
                ModeledEntity model = ModelEngineAPI.getModeledEntity(entity.getUniqueId());
                server.log("[status]   " + entity.getType() + " '" + entity.getCustomName() + "' at " + entity.getLocation()
                        + (model == null ? "" : " model " + model) + " tags " + entity.getScoreboardTags());
            }
        }
        for (Player player : server.getOnlinePlayers()) {
            server.log("[status] player " + player.getName() + " at " + player.getLocation() + " mode " + player.getGameMode()
                    + " flight " + player.getAllowFlight() + "/" + player.isFlying() + " effects " + player.getActivePotionEffects().values());
        }
        for (Npc npc : FancyNpcsPlugin.get().getNpcManager().getAllNpcs()) {
            server.log("[status] npc " + npc.getData().getName() + " shows " + npc.getData().getDisplayName());
        }
    }
}
