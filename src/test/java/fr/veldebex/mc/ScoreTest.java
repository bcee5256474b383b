/*
 * Tests the leaderboard, potion-effect, podium-label and persistence commands through the runner,
 * then calls a few public methods directly. The helpers read the display name of an NPC and find
 * the armor stands that carry a given scoreboard tag, which is how podium labels are found. One
 * test restarts the runner on the same folder to check that scores and labels come back.
 */
package fr.veldebex.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.oliver.fancynpcs.api.FancyNpcsPlugin;

import fr.veldebex.mc.api.ScoreManager;
import fr.veldebex.mc.command.CubeCommand;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.Runner;

/** Leaderboard, effects, podium labels, persistence, public calls. */
class ScoreTest extends PluginTestBase {

    /**
     * Reads the NPC's display name, which the tests expect to show the player at that rank.
     */
    private String shown(String npc) {
        return FancyNpcsPlugin.get().getNpcManager().getNpc(npc).getData().getDisplayName();
    }

    private List<Entity> labels(String tag) {
        return entities(EntityType.ARMOR_STAND).stream().filter(stand -> stand.getScoreboardTags().contains(tag)).toList();
    }

    @Test
    void addpointRanksHighestFirstOnTheNpcs() {
        setUp();
        // The NPCs exist before points are added, so that each change in the ranking can be shown
        // on them.
        run("npc top1", "npc top2");
        assertTrue(run("/classement addpoint 5 Bob").contains("§aAjouté 5 points à Bob."));
        // A name may contain spaces; the words after the points are kept together.
        assertTrue(run("/classement addpoint 9 Ann Lee").contains("§aAjouté 9 points à Ann Lee."));
        assertTrue(run("/classement addpoint x Bob").contains("§cLe nombre de points doit être un entier valide."));
        assertTrue(run("/classement addpoint 5").contains("Usage: /classement addpoint <points> <pseudo>"));
        String board = run("/classement leaderboard");
        // Ann Lee with 9 points must be listed before Bob with 5.
        assertTrue(board.indexOf("Top 1: §bAnn Lee§f - §a9 points") < board.indexOf("Top 2: §bBob§f - §a5 points"), board);
        assertEquals("Ann Lee", shown("top1"));
        assertEquals("Bob", shown("top2"));
    }

    @Test
    void reffectStacksOnEveryPlayerAndRefusesBadInput() {
        setUp();
        // With no player online, the command prints nothing, even for an unknown type.
        assertEquals("", run("/reffect nope 1 1"));
        // The first /reffect gives 30 seconds and the second adds 30 more, so the message says 60
        // and the effect lasts 1200 ticks (60 × 20), with the level kept as amplifier 1.
        run("join Alex", "join Bob", "/reffect speed 30 1");
        assertTrue(run("/reffect speed 30 1").contains("§aEffet SPEED appliqué à Bob pour 60 secondes au niveau 1."));
        assertEquals(1200, player("Alex").getPotionEffect(PotionEffectType.SPEED).getDuration());
        assertEquals(1, player("Alex").getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertTrue(run("/reffect nope 1 1").contains("§cType de potion incorrect !"));
        assertTrue(run("/reffect speed x 1").contains("§cLes valeurs pour le temps et le niveau doivent être des nombres entiers !"));
        assertTrue(run("/reffect speed").contains("§cUsage : /reffect <type> <temps> <niveaux>"));
        // Tab completion matches types by prefix, lists every type for an empty argument, and
        // suggests "second" once the type is given.
        assertTrue(run("tab /reffect sp").contains("[tab] [SPEED]"));
        assertTrue(run("tab /reffect ").contains("SPEED, SLOW"));
        assertTrue(run("tab /reffect speed ").contains("[tab] [second]"));
    }

    @Test
    void podiumLabelsAreAddedRenderedRenamedAndRemoved() {
        setUp();
        // Adds label t at 12 70 12; its stand is invisible with a visible name, and the location
        // is saved under texts.t.location.
        assertTrue(run("/podium addtext t 12 70 12 Top %top1%").contains("§aText added with tag: t"));
        ArmorStand stand = (ArmorStand) labels("t").get(0);
        assertEquals("Top %top1%", stand.getCustomName());
        assertTrue(stand.isInvisible() && stand.isCustomNameVisible());
        assertEquals(List.of(12.0, 70.0, 12.0), MainCube.getInstance().getDataConfig().getDoubleList("texts.t.location"));
        // A second label with a tag that already exists is refused.
        assertTrue(run("/podium addtext t 1 70 1 Other").contains("§cTag already exists."));
        // The placeholder stays as written until /podium update replaces %top1% with the
        // first-ranked entry.
        run("/classement addpoint 5 Bob", "/podium update");
        assertEquals("Top Bob (5 points)", stand.getCustomName());
        // modifytext changes both the stand and the saved text, and removetext deletes both.
        run("/podium modifytext t Hello");
        assertEquals("Hello", stand.getCustomName());
        assertEquals("Hello", MainCube.getInstance().getDataConfig().getString("texts.t.text"));
        run("/podium removetext t");
        assertTrue(labels("t").isEmpty());
        assertFalse(MainCube.getInstance().getDataConfig().contains("texts.t"));
    }

    @Test
    void podiumErrorPaths() {
        setUp();
        // Each malformed or unknown form gets its own message, and modifying or removing a tag
        // that does not exist reports "Tag not found".
        assertTrue(run("/podium").contains("§cUsage: /podium <addtext|modifytext|removetext>"));
        assertTrue(run("/podium nope").contains("§cUnknown subcommand."));
        assertTrue(run("/podium addtext t 1 2").contains("§cUsage: /podium addtext <tag> <x> <y> <z> <text>"));
        assertTrue(run("/podium modifytext t").contains("§cUsage: /podium modifytext <tag> <newText>"));
        assertTrue(run("/podium modifytext t Hi").contains("§cTag not found."));
        assertTrue(run("/podium removetext").contains("§cUsage: /podium removetext <tag>"));
        assertTrue(run("/podium removetext t").contains("§cTag not found."));
    }

    @Test
    void scoresAndLabelsLastAcrossARestart() throws Exception {
        setUp();
        // stop ends the first server; a new runner on the same folder, with its output thrown
        // away, must load the saved score and label.
        run("/classement addpoint 3 Zoe", "/podium addtext t 12 70 12 Top %top1%", "stop");
        runner = new Runner(folder, new PrintStream(OutputStream.nullOutputStream()));
        runner.ticks(101);
        runner.execute("/podium update");
        assertEquals(1, labels("t").size());
        assertEquals("Top Zoe (3 points)", labels("t").get(0).getCustomName());
        // Loading the stands again must not create a second label for the one already in the
        // world.
        MainCube.getInstance().loadArmorStands();
        assertEquals(1, labels("t").size());
    }

    @Test
    void publicCallsTornadoRankAndLabelLocation() throws Exception {
        setUp();
        run("/classement addpoint 5 Bob", "/classement addpoint 9 Ann", "/podium addtext t 12 70 12 Top");
        // The score manager is a private field of MainCube, so it is read through reflection.
        Field field = MainCube.class.getDeclaredField("scoreManager");
        field.setAccessible(true);
        assertEquals("Ann", ((ScoreManager) field.get(MainCube.getInstance())).getPlayerByRank(1));
        // The saved label location resolves to the loaded world, at height 70.
        Location label = MainCube.getInstance().getLocationFromConfig(MainCube.getInstance().getDataConfig(), "t");
        assertEquals(world(), label.getWorld());
        assertEquals(70.0, label.getY());

        block(12, 66, 12).setType(Material.STONE);
        block(12, 65, 12).setType(Material.STONE);
        block(11, 64, 12).setType(Material.STONE);
        // Three stone blocks are placed, at 12 66 12, just below it, and at 11 64 12; the checks
        // after it show the order of removal: 11 64 12 within one tick, 12 66 12 within five more,
        // then the block below it.
        new CubeCommand().startTornado(new Location(world(), 12, 66, 12), 2, 3);
        run("wait 1");
        assertEquals(Material.AIR, block(11, 64, 12).getType());
        assertEquals(Material.STONE, block(12, 66, 12).getType());
        run("wait 5");
        assertEquals(Material.AIR, block(12, 66, 12).getType());
        assertEquals(Material.STONE, block(12, 65, 12).getType());
        run("wait 5");
        assertEquals(Material.AIR, block(12, 65, 12).getType());
    }
}
