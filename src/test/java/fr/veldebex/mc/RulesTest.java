/*
 * Checks the pieces the plugin's jobs rely on, mostly by building objects directly. It covers the
 * coordinate store's order, duplicate handling and index lookup, the cuboid's corner sorting,
 * membership, counts and centre, config loading from valid and broken files, the two angle
 * calculations, and the score manager's ranking. The config and tag tests start the plugin first
 * so that its files and instance exist.
 */
package fr.veldebex.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.veldebex.mc.api.CoordonneesStockage;
import fr.veldebex.mc.api.Cuboid;
import fr.veldebex.mc.api.ScoreManager;
import fr.veldebex.mc.command.CubeCommand;
import fr.veldebex.mc.data.CubeConfig;
import fr.veldebex.mc.data.RandomAnimation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on: storage order, cuboids, config loading, angles and ranking. */
class RulesTest extends PluginTestBase {

    @Test
    void coordinatesKeepOrderSkipDuplicatesAndIndexThem() {
        World world = new World("world");
        CoordonneesStockage stockage = new CoordonneesStockage();
        // A 2x2x2 box from 0 to 1 gives 8 locations in the cuboid's order, Z fastest, so index 1
        // is 0 0 1 and index 2 is 1 0 0.
        stockage.genererCoordonnees(new Cuboid(1, 0, 1, 0, 1, 0, world));
        List<Location> order = stockage.getOrdreAnimation();
        assertEquals(8, order.size());
        assertEquals("0 0 1", order.get(1).getBlockX() + " " + order.get(1).getBlockY() + " " + order.get(1).getBlockZ());
        assertEquals("1 0 0", order.get(2).getBlockX() + " " + order.get(2).getBlockY() + " " + order.get(2).getBlockZ());
        // The corner 1 1 1 comes last, at index 7.
        assertEquals(7, stockage.trouverIndiceLocation(new Location(world, 1, 1, 1)));
        // A fractional location in a block that is already stored counts as a duplicate, so the
        // size stays 8.
        stockage.ajouterLocation(new Location(world, 1.5, 1.2, 1.9));
        assertEquals(8, stockage.getOrdreAnimation().size());
        // A location that is not stored, or is in another world, gives null rather than an index.
        assertNull(stockage.trouverIndiceLocation(new Location(world, 2, 0, 0)));
        assertNull(stockage.trouverIndiceLocation(new Location(new World("world_nether"), 0, 0, 0)));
        // Clearing the list that was returned leaves the store's own order unchanged.
        order.clear();
        assertEquals(8, stockage.getOrdreAnimation().size());
    }

    @Test
    void cuboidContainsItsBoundsWhateverTheCornerOrder() {
        World world = new World("world");
        // The corners are crossed (X 14 then 10, Y 64 then 68), and the two Coordinates are passed
        // as null.
        Cuboid cuboid = new Cuboid(new Location(world, 14, 64, 10), new Location(world, 10, 68, 13), null, null);
        assertEquals(10, cuboid.getXmin());
        assertEquals(14, cuboid.getXmax());
        assertEquals(64, cuboid.getYmin());
        assertEquals(13, cuboid.getZmax());
        // The far corner 10 68 13 is inside because the bounds are inclusive; one block higher is
        // not.
        assertTrue(cuboid.hasBlockInside(world.getBlockAt(10, 68, 13)));
        assertFalse(cuboid.hasBlockInside(world.getBlockAt(10, 69, 13)));
        assertFalse(cuboid.hasBlockInside(new World("world_nether").getBlockAt(12, 66, 12)));
        List<Block> top = cuboid.cuboidIterator().iterateBlocksAtMaxY();
        // The top layer is 5 along X by 4 along Z, so 20 blocks; the whole box is 5 by 5 by 4, so
        // 100.
        assertEquals(20, top.size());
        assertTrue(top.stream().allMatch(block -> block.getY() == 68));
        int count = 0;
        for (Block block : cuboid) {
            assertTrue(cuboid.hasBlockInside(block));
            count++;
        }
        assertEquals(100, count);
        Location center = cuboid.calculateCenter();
        // Centre: X (10+14)/2 = 12, Y (64+68)/2 = 66, Z (10+13)/2 = 11.5.
        assertEquals(12.0, center.getX());
        assertEquals(66.0, center.getY());
        assertEquals(11.5, center.getZ());
    }

    @Test
    void configLoadsZonesAndRefusesBrokenOnes() throws Exception {
        setUp();
        // The shipped config is edited after setup and a new CubeConfig reads the file afresh.
        editConfig("  changeAutoBlock: true", "  changeAutoBlock: false");
        CubeConfig config = new CubeConfig().onInit();
        assertEquals(Set.of("cube1"), config.getZones().keySet());
        assertFalse(config.isChangeAutoBlock());
        assertEquals("§c§lAnnulé", CubeConfig.cancelMessage);
        // Zone cube1 has one pause of 40 ticks under the string key 3, and the crate animation
        // height is 70.
        assertEquals(Map.of("3", 40), config.getZones().get("cube1").getPauseTicks());
        assertEquals(70, config.getCaisseYAnim());

        // The edits pile up, so each later case still carries the earlier changes. An unknown
        // block type makes onInit throw, while a zone without pos2 or a renamed top section makes
        // it return null.
        editConfig("blockType: SAND", "blockType: nope");
        assertThrows(IllegalArgumentException.class, () -> new CubeConfig().onInit());
        editConfig("    pos2: {x: 14, y: 68, z: 14}\n", "");
        assertNull(new CubeConfig().onInit());
        editConfig("Cube:", "Cubes:");
        assertNull(new CubeConfig().onInit());
    }

    @Test
    void anglesFaceTheTarget() {
        // From 5 5 5 toward the origin: yaw 135, and pitch atan(5 / 5√2), about 35.26.
        float[] down = CubeCommand.calculateYawAndPitch(new Location(null, 5, 5, 5), new Location(null, 0, 0, 0));
        assertEquals(135.0, down[0], 0.01);
        assertEquals(35.26, down[1], 0.01);
        // Looking from -5 0 0 toward the origin, along +X, gives a yaw of 270 here, not -90.
        assertEquals(270.0, CubeCommand.calculateYawAndPitch(new Location(null, -5, 0, 0), new Location(null, 0, 0, 0))[0], 0.01);

        Location from = new Location(null, 0, 0, 0);
        // lookAtLocation sets the angles on the Location it is given and returns that same object;
        // facing +Z gives yaw 0 and pitch 0.
        assertSame(from, RandomAnimation.lookAtLocation(from, new Location(null, 0, 0, 5)));
        assertEquals(0.0, from.getYaw(), 0.01);
        assertEquals(0.0, from.getPitch(), 0.01);
        // Looking up along +X from the origin gives yaw -90 and pitch -45, so upward is negative.
        RandomAnimation.lookAtLocation(from, new Location(null, 5, 5, 0));
        assertEquals(-90.0, from.getYaw(), 0.01);
        assertEquals(-45.0, from.getPitch(), 0.01);
    }

    @Test
    void rankingIsHighestFirstWithinBounds() {
        Map<String, Integer> scores = new HashMap<>();
        // The manager writes its scores into the map it is given, as the check on scores.get
        // shows.
        ScoreManager manager = new ScoreManager(scores);
        manager.addPoints("A", 5);
        manager.addPoints("B", 9);
        // Negative points are subtracted: B goes from 9 to 3, which puts it below A with 5.
        manager.addPoints("B", -6);
        assertEquals(List.of("A", "B"), List.copyOf(manager.getLeaderboard().keySet()));
        assertEquals(3, scores.get("B"));
        // Ranks start at 1; rank 0 and one past the last rank give null.
        assertEquals("B", manager.getPlayerByRank(2));
        assertNull(manager.getPlayerByRank(0));
        assertNull(manager.getPlayerByRank(3));
    }

    @Test
    void dynamicTagsRenderTheRanksThatExist() {
        setUp();
        run("/classement addpoint 5 A", "/classement addpoint 9 B");
        // Only ranks that exist are replaced, as "name (N points)"; with two scores, %top3% stays
        // as written.
        assertEquals("B (9 points) A (5 points) %top3%", MainCube.getInstance().processDynamicTags("%top1% %top2% %top3%"));
    }
}
