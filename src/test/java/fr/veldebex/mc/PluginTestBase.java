package fr.veldebex.mc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import fr.veldebex.mc.data.CubeData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Runner;

/**
 * Starts the plug-in as the stand-in runner does (plugin.yml, MainCube, onEnable, ticks) in a fresh
 * folder, and drives it with the runner's lines.
 */
abstract class PluginTestBase {

    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private int read;
    Runner runner;

    @BeforeEach
    void startServer() throws Exception {
        runner = new Runner(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    /** Past the plug-in's setup (100 ticks), with the given players online. */
    void setUp(String... players) {
        run("wait 101");
        for (String player : players) {
            run("join " + player);
        }
    }

    /** Runs each line ("wait N" ticks N times) and returns what was printed meanwhile. */
    String run(String... lines) {
        for (String line : lines) {
            if (line.startsWith("wait ")) {
                runner.ticks(Integer.parseInt(line.substring(5)));
            } else {
                runner.execute(line);
            }
        }
        String all = output.toString(StandardCharsets.UTF_8);
        String printed = all.substring(read);
        read = all.length();
        return printed;
    }

    World world() {
        return runner.server.getWorlds().get(0);
    }

    Block block(int x, int y, int z) {
        return world().getBlockAt(x, y, z);
    }

    Player player(String name) {
        return runner.server.getPlayer(name);
    }

    /** The shipped final zone, from 10 64 10 to 14 68 14. */
    CubeData cube() {
        return MainCube.getInstance().getCubeByName("cube1");
    }

    /** How many blocks of the zone, or of one of its layers (y), are of this material. */
    long count(Material material, int... y) {
        long count = 0;
        for (Block block : cube().getCuboid()) {
            if (block.getType() == material && (y.length == 0 || block.getY() == y[0])) {
                count++;
            }
        }
        return count;
    }

    List<Entity> entities(EntityType type) {
        return world().getEntities().stream().filter(entity -> entity.getType() == type).toList();
    }

    /** Rewrites plugins/Cube/config.yml with one text replaced. */
    void editConfig(String from, String to) throws IOException {
        Path config = folder.toPath().resolve("plugins/Cube/config.yml");
        Files.writeString(config, Files.readString(config).replace(from, to));
    }
}
