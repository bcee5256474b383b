/*
 * Covers startup and joining: the plugin's delayed setup, kicking players who join too early,
 * creative mode and the move to the final zone after a join, weather and time set from a config
 * that is read again as it changes, and the world-teleport and spawn commands.
 */
package fr.veldebex.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Start, join, weather and time, world teleport, spawn. */
class StartTest extends PluginTestBase {

    @Test
    void setupRunsAfterAHundredTicksAndClearsTheZone() {
        block(12, 66, 12).setType(Material.STONE);
        // Setup runs at tick 100, so nothing is printed after 99 ticks and the load message
        // appears after 101.
        assertFalse(run("wait 99").contains("Load PLUGINS CUBE"));
        assertTrue(run("wait 2").contains("[console] §2Load PLUGINS CUBE"));
        assertTrue(new File(folder, "plugins/Cube/config.yml").isFile());
        assertTrue(new File(folder, "plugins/Cube/data.yml").isFile());
        // Setup writes config.yml and data.yml and clears the zone, so the stone placed beforehand
        // at 12 66 12 is now air.
        assertEquals(Material.AIR, block(12, 66, 12).getType());
        // Every registered command must have an executor.
        runner.server.getCommands().forEach(command -> assertNotNull(command.getExecutor(), command.getName()));
    }

    @Test
    void joinIsRefusedDuringSetupThenGoesCreativeAndToTheFinalZone() {
        // A join before setup is kicked and leaves no player on the server.
        assertTrue(run("join Alex").contains("[Alex] kicked: Server en chargement !"));
        assertNull(player("Alex"));
        setUp("Alex");
        Player alex = player("Alex");
        run("wait 20");
        assertEquals(GameMode.CREATIVE, alex.getGameMode());
        // 20 ticks after joining the player is in creative mode but still at X 0.5; after 40 ticks
        // they are at the zone centre 12 66 12.
        assertEquals(0.5, alex.getLocation().getX());
        run("wait 20");
        Location at = alex.getLocation();
        assertEquals(12.0, at.getX());
        assertEquals(66.0, at.getY());
        assertEquals(12.0, at.getZ());
    }

    @Test
    void weatherStaysClearAndTimeFollowsTheConfigWithoutReload() throws Exception {
        setUp();
        World world = world();
        run("wait 20");
        // Clear weather is given a very long duration; the check allows for the 20 ticks that have
        // passed.
        assertTrue(world.getClearWeatherDuration() > 60000000 - 20);
        long before = world.getTime();
        // A change to times in config.yml takes effect within 20 ticks without /cube reload: jour
        // holds the time near 1000, and nuit near 18000.
        editConfig("times: normal", "times: jour");
        run("wait 20");
        assertTrue(world.getTime() >= 1000 && world.getTime() < 1020, "jour: " + world.getTime() + " after " + before);
        editConfig("times: jour", "times: nuit");
        run("wait 20");
        assertTrue(world.getTime() >= 18000 && world.getTime() < 18020, "nuit: " + world.getTime());
        // cancelTimes true stops holding the time, so it keeps running past 18040.
        run("/cube cancelTimes true", "wait 40");
        assertTrue(world.getTime() >= 18040, "not pinned: " + world.getTime());
    }

    @Test
    void tpwMovesThePlayerToThatWorldsSpawn() {
        setUp("Alex");
        // The "as" prefix runs the command as that player; from the console, the check for a
        // player sender fires first.
        run("as Alex /tpw world_nether");
        assertEquals("world_nether", player("Alex").getWorld().getName());
        assertTrue(run("as Alex /tpw nope").contains("[Alex] §cErreur : le monde nope n'existe pas."));
        assertTrue(run("as Alex /tpw").contains("[Alex] §cUsage : /tpw <monde>"));
        assertTrue(run("/tpw world").contains("[console] §cErreur : seul un joueur"));
    }

    @Test
    void spawnSendsEveryPlayerToTheFinalZoneCentreAndShowsTheUsage() {
        setUp("Alex", "Bob");
        // Every online player goes to X 12, Y 66, and the console also gets the /spawn usage line.
        String printed = run("/spawn");
        for (String name : new String[]{"Alex", "Bob"}) {
            assertEquals(12.0, player(name).getLocation().getX());
            assertEquals(66.0, player(name).getLocation().getY());
        }
        assertTrue(printed.contains("[console] /spawn"));
    }
}
