package fr.veldebex.mc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.World;
import org.bukkit.block.Block;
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
        runner.ticks(101);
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
}
