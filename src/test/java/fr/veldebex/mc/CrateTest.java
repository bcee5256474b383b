/*
 * Checks the crate and model-animal features end to end through the runner. It covers spawning a
 * villager that carries a named, scaled model at a player, a crate animation that holds a spinning
 * model while the player flies around it until a result is given, crates for two players, and
 * reloading crate types. Blueprints are created as empty files in the model plugin's folder before
 * setup.
 */
package fr.veldebex.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ticxo.modelengine.api.ModelEngineAPI;
import com.ticxo.modelengine.api.model.ActiveModel;

import fr.veldebex.mc.data.QueuAction;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.kyori.adventure.text.TextComponent;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Model animals, crates. */
class CrateTest extends PluginTestBase {

    /** The crate queue is static, and each test starts a new server. */
    @BeforeEach
    void emptyTheQueue() {
        // Clears the queued animations and then the busy flag, so each test starts with an empty,
        // idle queue.
        QueuAction.getRandomAnimationMap().clear();
        QueuAction.setIsOccuped(false);
    }

    /**
     * An empty .bbmodel file under blueprints is enough for a model of that name to be found in
     * these tests.
     */
    private void blueprint(String name) throws IOException {
        File blueprints = new File(folder, "plugins/ModelEngine/blueprints");
        blueprints.mkdirs();
        new File(blueprints, name + ".bbmodel").createNewFile();
    }

    private ActiveModel model(Entity entity) {
        // Returns the first model registered on the entity.
        return ModelEngineAPI.getModeledEntity(entity.getUniqueId()).getModels().get(0);
    }

    @Test
    void spawnAnimalsPutsTheNamedModelOnAVillagerAtEachPlayer() throws IOException {
        blueprint("cow");
        setUp("Alex");
        // With three arguments the model is spawned at the online player; the scale 2 and the
        // colour code &a, rendered as §a, are checked below.
        assertTrue(run("/cube spawnanimals cow 2 &aBessie").contains("§aEntité avec modèle cow créée pour le joueur Alex."));
        Entity villager = entities(EntityType.VILLAGER).get(0);
        assertEquals("§aBessie", villager.getCustomName());
        // The locations are compared as strings, so world, coordinates and angles must all match.
        assertEquals(player("Alex").getLocation().toString(), villager.getLocation().toString());
        ActiveModel model = model(villager);
        assertEquals("cow", model.getBlueprint().getName());
        assertEquals(2.0, model.getScale());
        assertEquals("§aBessie", ((TextComponent) model.getBone("name").get().getNameTag().getComponent()).content());
        // The four-argument form names the player and gives the same message; the lines after it
        // cover an unknown blueprint, a scale that is not an integer, and too few arguments.
        assertTrue(run("/cube spawnanimals Alex cow 2 &aBessie").contains("§aEntité avec modèle cow créée pour le joueur Alex."));
        assertTrue(run("/cube spawnanimals pig 2 &aBessie").contains("§cErreur : Modèle pig introuvable."));
        assertTrue(run("/cube spawnanimals cow x &aBessie").contains("§cErreur : la taille du modèle doit être un entier."));
        assertTrue(run("/cube spawnanimals cow").contains("§cErreur : arguments insuffisants."));
    }

    @Test
    void crateSpinsTheModelFliesThePlayerAroundThenPlaysTheResult() throws IOException {
        blueprint("caisse");
        setUp("Alex");
        // Waits 40 ticks after joining so the delayed moves on join are done before the crate
        // starts.
        run("wait 40");
        Player alex = player("Alex");
        // Two crates are queued, but after 21 ticks only one stand exists because crates play one
        // at a time.
        run("/caisse caisse", "/caisse caisse", "wait 21");
        List<Entity> stands = entities(EntityType.ARMOR_STAND);
        assertEquals(1, stands.size());
        // The stand is at the configured animation height 70, and the player is flying at 78,
        // eight blocks above it.
        assertEquals(70.0, stands.get(0).getLocation().getY());
        ActiveModel model = model(stands.get(0));
        assertEquals("caisse", model.getBlueprint().getName());
        assertEquals(List.of("open"), model.getAnimationHandler().getPlayed());
        assertTrue(alex.isFlying());
        assertFalse(entities(EntityType.FIREWORK).isEmpty());
        assertEquals(78.0, alex.getLocation().getY());
        String printed = "";
        // Polls one tick at a time, up to 200 ticks, until the console gives the reward that ends
        // the first crate, and keeps everything printed.
        for (int tick = 0; tick < 200 && !printed.contains("[server] CONSOLE ran: give Alex"); tick++) {
            printed += run("wait 1");
        }
        // The title starts with a colour code and the player's name; (?s) lets .* match across the
        // line breaks of the log.
        assertTrue(printed.matches("(?s).*\\[Alex] title: §.Alex \\| .*"), printed);
        // When the result plays, the player is back at X 12 and the model and its stand are
        // removed.
        assertEquals(12.0, alex.getLocation().getX());
        assertTrue(model.isRemoved());
        assertTrue(entities(EntityType.ARMOR_STAND).isEmpty());
        // The second crate starts only after a further delay: there is still no stand after 59
        // more ticks, and there is one after 80.
        run("wait 59");
        assertTrue(entities(EntityType.ARMOR_STAND).isEmpty());
        run("wait 21");
        assertEquals(1, entities(EntityType.ARMOR_STAND).size());
    }

    @Test
    void cratesForTwoPlayersOrbitAtTheConfiguredHeightAndGiveEachResultOnce() throws IOException {
        blueprint("caisse");
        setUp("Alex", "Bob");
        // A single command with two players online; each stand must be at 70 and both players at
        // 78.
        run("wait 40", "/caisse caisse", "wait 21");
        entities(EntityType.ARMOR_STAND).forEach(stand -> assertEquals(70.0, stand.getLocation().getY()));
        assertEquals(78.0, player("Alex").getLocation().getY());
        assertEquals(78.0, player("Bob").getLocation().getY());
        String printed = run("wait 100");
        // Splitting on the marker gives one more piece than there are matches, so length minus 1
        // counts the give commands; exactly one is expected within 100 ticks.
        assertEquals(1, printed.split("CONSOLE ran: give").length - 1, printed);
    }

    @Test
    void crateTypesAreReadAgainOnReloadAndUnknownOnesRefused() throws IOException {
        blueprint("caisse");
        setUp("Alex");
        // The queue size is taken first, so the checks below are relative to whatever setup
        // queued.
        int queued = QueuAction.getRandomAnimationMap().size();
        assertTrue(run("/caisse nope").contains("[console] §cErreur : la caisse nope n'existe pas."));
        assertEquals(queued, QueuAction.getRandomAnimationMap().size());
        // After a reload the known type must still queue, with no exception and no usage line.
        String printed = run("/cube reload", "/caisse caisse");
        assertFalse(printed.contains("threw") || printed.contains("/caisse <type>"), printed);
        assertEquals(queued + 1, QueuAction.getRandomAnimationMap().size());
        assertTrue(run("/caisse").contains("[console] /caisse <type>"));
    }
}
