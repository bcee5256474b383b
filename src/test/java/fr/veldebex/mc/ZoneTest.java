/*
 * Drives the zone features through the runner against the shipped zone cube1, from 10 64 10 to 14
 * 68 14: 125 blocks, 25 on the top layer. It covers building rights outside the zone, locking and
 * explosion protection, the countdown that starts once the top layer is full, with its pause,
 * reset, cancel and check, the admin commands, the fill command, the top-down reset animation, the
 * layer-by-layer refill, and combining cuboids. fillTop places dirt as Alex on all 25 top
 * positions, which starts the countdown.
 */
package fr.veldebex.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.veldebex.mc.api.Cuboid;
import fr.veldebex.mc.command.CubeCommand;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

/** Build rules, zone fill and countdown, zone admin, fill command, reset animation and segment. */
class ZoneTest extends PluginTestBase {

    /** Places a block on every top-layer position (y 68) of the zone. */
    private void fillTop() {
        for (int x = 10; x <= 14; x++) {
            for (int z = 10; z <= 14; z++) {
                run("place Alex " + x + " 68 " + z + " DIRT");
            }
        }
    }

    @Test
    void buildRulesOutsideInsideLockedAndExplosions() {
        setUp("Alex");
        // Outside the zone, placing is blocked until /cube build turns it on for the player; once
        // it is turned off again, breaking is blocked too.
        run("place Alex 0 64 0 STONE");
        assertEquals(Material.AIR, block(0, 64, 0).getType());
        assertTrue(run("as Alex /cube build").contains("§2§lVous avez activée le fait de pouvoir build"));
        run("place Alex 0 64 0 STONE");
        assertEquals(Material.STONE, block(0, 64, 0).getType());
        assertTrue(run("as Alex /cube build").contains("§4§lVous avez désactivée le fait de pouvoir build"));
        run("break Alex 0 64 0");
        assertEquals(Material.STONE, block(0, 64, 0).getType());

        // Inside the zone, placing is allowed without build mode.
        run("place Alex 10 64 10 DIRT");
        assertEquals(Material.DIRT, block(10, 64, 10).getType());
        // Locking fills the zone with netherite, and the break and the placement above the zone
        // leave that block unchanged.
        run("/cube lock cube1 true", "break Alex 10 64 10", "place Alex 10 69 10 DIRT");
        assertEquals(Material.NETHERITE_BLOCK, block(10, 64, 10).getType());

        run("/cube lock cube1 false");
        block(9, 64, 10).setType(Material.STONE);
        block(10, 64, 10).setType(Material.STONE);
        // An explosion at 9 64 10 spares the block outside the zone but destroys the one inside.
        run("explode 9 64 10 1");
        assertEquals(Material.STONE, block(9, 64, 10).getType());
        assertEquals(Material.AIR, block(10, 64, 10).getType());
    }

    @Test
    void filledTopCountsDownThenWins() {
        setUp("Alex");
        // A block placed in the zone becomes the type configured for its layer on the next tick:
        // stone at y 64.
        run("place Alex 10 64 10 DIRT", "wait 1");
        assertEquals(Material.STONE, block(10, 64, 10).getType());
        fillTop();
        String printed = run("wait 200");
        int at = 0;
        // The titles 5 down to 1 and then the win title must appear in that order; each search
        // starts where the previous one was found.
        for (String title : new String[]{"title: §65 |", "title: §64 |", "title: §63 |", "title: §62 |", "title: §61 |", "title: §a§lGagné !"}) {
            int next = printed.indexOf(title, at);
            assertTrue(next >= at, title + " in " + printed);
            at = next;
        }
        assertTrue(printed.contains("[Alex] sound: ENTITY_EXPERIENCE_ORB_PICKUP"));
        assertTrue(printed.contains("[server] CONSOLE ran: say Victoire ! Feu d'artifice en y 73"));
        // A win fills all 125 blocks with netherite, counts one win, clears the task and sets
        // timeEnd back to 5.
        assertEquals(125, count(Material.NETHERITE_BLOCK));
        assertEquals(1, cube().getWin());
        assertNull(cube().getBukkitTask());
        assertEquals(5, cube().getTimeEnd());
    }

    @Test
    void countdownHoldsAtAPauseAndAGapResetsIt() {
        setUp("Alex");
        fillTop();
        // 5 shows after one tick and 4 after 20 more; the 40-tick pause under key 3 then delays 3
        // until 60 ticks after 4.
        assertTrue(run("wait 1").contains("title: §65"));
        assertTrue(run("wait 20").contains("title: §64"));
        assertFalse(run("wait 40").contains("title:"));
        assertTrue(run("wait 20").contains("title: §63"));
        // A gap in the top layer stops the countdown without a title and resets timeEnd to 5;
        // filling it restarts the count at 5.
        block(12, 68, 12).setType(Material.AIR);
        assertFalse(run("wait 20").contains("title:"));
        assertNull(cube().getBukkitTask());
        assertEquals(5, cube().getTimeEnd());
        run("place Alex 12 68 12 DIRT");
        assertTrue(run("wait 1").contains("title: §65"));
    }

    @Test
    void breakAndCancelStopTheCountdownAndCheckStartsIt() {
        setUp("Alex");
        fillTop();
        run("wait 21");
        // A player breaking a top block shows the cancel title and leaves timeEnd at 5.
        assertTrue(run("break Alex 12 68 12").contains("[Alex] title: §c§lAnnulé"));
        assertEquals(5, cube().getTimeEnd());
        block(12, 68, 12).setType(Material.DIRT);
        // check with cube1 and Alex restarts the countdown, /cube check with no arguments does
        // too, and an unknown cube name gets an error.
        run("/cube check cube1 Alex");
        assertTrue(run("wait 21").contains("[Alex] title: §65"));
        assertTrue(run("/cube cancel").contains("[Alex] title: §c§lAnnulé"));
        assertNull(cube().getBukkitTask());
        run("/cube check");
        assertTrue(run("wait 21").contains("[Alex] title: §65"));
        assertTrue(run("/cube check nope Alex", "wait 21").contains("[console] §cErreur le cube nope n'es pas valide !"));
    }

    @Test
    void adminCommandsLockResetReloadAndComplete() throws Exception {
        setUp();
        String help = run("/cube");
        assertTrue(help.contains("[console] §3/cube reload") && help.contains("§7Crédit: §9@EXAMPLESTUDIO"));
        run("/cube lock cube1 true");
        // Locking fills the zone with netherite, reset-zone leaves a locked zone alone, and
        // unlocking empties it to air.
        assertEquals(125, count(Material.NETHERITE_BLOCK));
        assertTrue(cube().isLocked());
        run("/cube reset-zone");
        assertEquals(125, count(Material.NETHERITE_BLOCK));
        run("/cube lock cube1 false");
        assertEquals(125, count(Material.AIR));
        assertFalse(cube().isLocked());
        assertTrue(run("/cube lock nope true").contains("[console] §cErreur le cube nope n'es pas éxistant"));
        // reset-all clears both the blocks and the lock.
        run("/cube lock cube1 true", "/cube reset-all");
        assertEquals(125, count(Material.AIR));
        assertFalse(cube().isLocked());
        block(10, 64, 10).setType(Material.STONE);
        run("/cube reset-zone");
        assertEquals(Material.AIR, block(10, 64, 10).getType());

        // reload reads the new timeEnd into the default, 7.
        editConfig("timeEnd: 5", "timeEnd: 7");
        assertTrue(run("/cube reload").contains("[console] §6§lVous avez reload la config du CUBOID"));
        assertEquals(7, cube().getDefaultTimeEnd());
        assertTrue(run("tab /cube ").contains("[tab] [reload, remplir, reset-all, reset-zone, lock, build, remplir-all, spawnanimals, resetanim, segment, cancelTimes]"));
    }

    @Test
    void remplirFillsInstantlyOrOneBlockAtATime() throws InterruptedException {
        setUp("Alex");
        // "remplir 10 i" fills 10 blocks with sand at once. "remplir 10 5" adds at most one block
        // a tick, reaching 20 in 40 ticks. The form that names the player adds 5 more.
        run("/cube remplir 10 i", "wait 3");
        assertEquals(10, count(Material.SAND));
        run("/cube remplir 10 5");
        long before = count(Material.SAND);
        for (int tick = 0; tick < 40; tick++) {
            Thread.sleep(10);
            run("wait 1");
            long now = count(Material.SAND);
            assertTrue(now - before <= 1, "one block a tick");
            before = now;
        }
        assertEquals(20, count(Material.SAND));
        run("/cube remplir 5 Alex i", "wait 3");
        assertEquals(25, count(Material.SAND));
    }

    @Test
    void instantFillStopsAtTheLastLocationWithAWinCheck() {
        setUp("Alex");
        // With one block already stone, filling 500 stops at the 124 empty spots, which fills the
        // zone, so the countdown starts on the next tick.
        block(10, 64, 10).setType(Material.STONE);
        run("/cube remplir 500 i", "wait 2");
        assertEquals(124, count(Material.SAND));
        assertTrue(run("wait 1").contains("[Alex] title: §65"));
        // A cancel right after a fill leaves no title and no task.
        run("/cube remplir 500 i", "wait 2", "/cube cancel");
        assertFalse(run("wait 21").contains("title:"));
        assertNull(cube().getBukkitTask());
    }

    @Test
    void resetAnimationRemovesLayersTopDownFromTheViewpoint() {
        setUp("Alex");
        // Every block is made stone so that the removal of each layer can be counted.
        cube().getCuboid().forEach(block -> block.setType(Material.STONE));
        // The player is moved to the viewpoint 17 73 17, facing 12 66 12: yaw 135, and pitch
        // atan(7 / 5√2) ≈ 44.71.
        run("/cube resetanim");
        Location at = player("Alex").getLocation();
        assertEquals(17.0, at.getX());
        assertEquals(73.0, at.getY());
        assertEquals(17.0, at.getZ());
        assertEquals(135.0, at.getYaw(), 0.01);
        assertEquals(44.71, at.getPitch(), 0.01);
        // One layer goes every 10 ticks from the top: after 10 ticks y 68 is air and y 67 is still
        // stone; after 20, y 67 is air too.
        run("wait 10");
        assertEquals(25, count(Material.AIR, 68));
        assertEquals(0, count(Material.AIR, 67));
        run("wait 10");
        assertEquals(25, count(Material.AIR, 67));
        run("wait 40");
        // After a few stones are put back, a second reset clears all 125 blocks within 30 ticks.
        block(10, 64, 10).setType(Material.STONE);
        for (int y = 64; y <= 66; y++) {
            block(14, y, 14).setType(Material.STONE);
        }
        run("/cube resetanim", "wait 30");
        assertEquals(125, count(Material.AIR));
    }

    @Test
    void segmentStopsTheResetAndRefillsLayerByLayer() throws IOException {
        setUp("Alex");
        cube().getCuboid().forEach(block -> block.setType(Material.STONE));
        // segment, 15 ticks into the reset, spawns a villager and leaves the player at X 17.
        run("/cube resetanim", "wait 15", "/cube segment", "wait 1");
        assertFalse(entities(EntityType.VILLAGER).isEmpty());
        assertEquals(17.0, player("Alex").getLocation().getX());
        String printed = run("wait 100");
        // Within 100 ticks each layer is refilled with its configured material, and the countdown
        // starts.
        Material[] layers = {Material.STONE, Material.COBBLESTONE, Material.OAK_PLANKS, Material.GLASS, Material.GOLD_BLOCK};
        for (int y = 64; y <= 68; y++) {
            assertEquals(25, count(layers[y - 64], y), "layer " + y);
        }
        assertTrue(printed.contains("[Alex] title: §65"));

        // Without the Y66 entry, that layer falls back to sand, both for placed blocks and for
        // segment.
        editConfig("  Y66: OAK_PLANKS\n", "");
        run("/cube reload", "place Alex 12 66 12 DIRT", "wait 1");
        assertEquals(Material.SAND, block(12, 66, 12).getType());
        run("/cube segment", "wait 100");
        assertEquals(25, count(Material.SAND, 66));
    }

    @Test
    void combinedCuboidIsNormalisedWithTheAdjustedTop() {
        setUp();
        // Only y 64 and 65 are solid, so the combined box tops out at 65 while ymaxtp keeps the
        // zone's top, 68.
        cube().getCuboid().forEach(block -> block.setType(block.getY() <= 65 ? Material.STONE : Material.AIR));
        Cuboid combined = new CubeCommand().combineCuboids();
        assertEquals(10, combined.getXmin());
        assertEquals(14, combined.getZmax());
        assertEquals(64, combined.getYmin());
        assertEquals(65, combined.getYmax());
        assertEquals(68, combined.getYmaxtp());
        // With no zones left, combineCuboids throws IllegalStateException.
        MainCube.getInstance().getCubeConfig().getZones().clear();
        assertThrows(IllegalStateException.class, () -> new CubeCommand().combineCuboids());
    }
}
