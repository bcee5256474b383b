/*
 * Spawns an invisible armor stand carrying a ModelEngine model at a configured centre, flies the
 * player once around a point eight blocks above it while fireworks play, then returns the player
 * and runs one randomly drawn result. onAddQueue registers the animation in QueuAction's map under
 * a fresh UUID, and play marks the queue occupied. When the orbit ends, a task 60 ticks later
 * clears the occupied flag and removes the entry. For that reason onAddQueue must run before play.
 */
package fr.veldebex.mc.data;

import com.ticxo.modelengine.api.ModelEngineAPI;
import com.ticxo.modelengine.api.animation.handler.AnimationHandler;
import com.ticxo.modelengine.api.generator.blueprint.ModelBlueprint;
import com.ticxo.modelengine.api.model.ActiveModel;
import com.ticxo.modelengine.api.model.ModeledEntity;

import fr.veldebex.mc.MainCube;
import fr.veldebex.mc.api.FireworkAnimation;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class RandomAnimation {
    /**
     * Set only by onAddQueue and used as the removal key, so a second onAddQueue call leaves the
     * first map entry behind.
     */
    private UUID uuid;
    private Location center;
    private String modelName;
    private Double scale;
    /**
     * Radius of the orbit in blocks, measured horizontally from the raised centre.
     */
    private Integer distance;
    /**
     * Becomes null after the first successful draw, so later plays of this instance yield no
     * result.
     */
    private List<RandomResult> randomResults;

    public RandomAnimation(Location center, String modelName, Double scale, Integer distance, List<RandomResult> randomResults) {
        this.center = center;
        this.modelName = modelName;
        this.scale = scale;
        this.distance = distance;
        this.randomResults = randomResults;
    }

    public void onAddQueue() {
        uuid = UUID.randomUUID();
        QueuAction.getRandomAnimationMap().put(uuid, this);
    }

    public void onRemoveQueue() {
        QueuAction.getRandomAnimationMap().remove(uuid);
    }

    public void play(Player player) {
        // Without gravity the stand stays at the centre, and the "playeranimation" tag marks it
        // among other entities.
        ArmorStand entity1 = (ArmorStand) center.getWorld().spawnEntity(center, EntityType.ARMOR_STAND);
        entity1.setInvulnerable(true);
        entity1.setVisible(false);
        entity1.addScoreboardTag("playeranimation");
        entity1.setGravity(false);
        ModelBlueprint blueprint = ModelEngineAPI.getBlueprint(modelName);
        ActiveModel activeModel = ModelEngineAPI.createActiveModel(blueprint);
        ModeledEntity modeledEntity = ModelEngineAPI.createModeledEntity(entity1);
        modeledEntity.setBaseEntityVisible(false);
        activeModel.setScale(scale);
        modeledEntity.addModel(activeModel, true);
        modeledEntity.setBaseEntityVisible(false);
        // The orbit runs 8 blocks above the stand; a copy is raised, so center stays where it was
        // configured for any later call.
        teleportPlayerSmoothly(player, center.clone().add(0, 8, 0), player.getLocation(), distance, entity1, activeModel);
        // Stays set until 60 ticks after the orbit completes.
        QueuAction.setIsOccuped(true);
    }

    // Moves the player once around the centre while facing it, then restores the player and draws a result.
    private void teleportPlayerSmoothly(Player player, Location centre, Location defaultLocation, double distance, Entity entity, ActiveModel activeModel) {
        AnimationHandler handler = activeModel.getAnimationHandler();

        handler.playAnimation("open", 1.3, 1.3, 1, true);

        player.setAllowFlight(true);
        player.setFlying(true);

        int duration = 100;
        FireworkAnimation.spawnFireworkShowAtPlayer(entity.getLocation(), duration);

        // Runs at once, then every 2 ticks. Each run places the player at angle theta on the
        // circle, facing the centre.
        new BukkitRunnable() {
            private double theta = 0;
            private final double radius = distance;

            public void run() {
                World world = centre.getWorld();
                double x = centre.getX() + radius * Math.cos(theta);
                double y = centre.getY();
                double z = centre.getZ() + radius * Math.sin(theta);

                Location targetLocation = new Location(world, x, y, z);

                // lookAtLocation sets yaw and pitch on targetLocation itself and returns that same
                // object.
                player.teleport(lookAtLocation(targetLocation, centre));

                // 0.13 rad per run means 49 runs before theta reaches 2π (0.13 × 49 = 6.37), so
                // the orbit lasts 96 ticks, about 4.8 seconds at 20 ticks per second.
                theta += 0.13;

                if (theta >= 2 * Math.PI) {
                    // defaultLocation was read when the animation started, so the player returns
                    // to where they stood then.
                    player.teleport(defaultLocation);
                    entity.remove();
                    activeModel.setRemoved(true);

                    RandomResult randomResult = getRandomResult();
                    if (randomResult != null) {
                        // The crate is played for every online player, but its result is given once.
                        randomResults = null;
                        randomResult.onPlay();
                    }

                    Bukkit.getScheduler().runTaskLater(MainCube.getInstance(), () -> {
                        QueuAction.setIsOccuped(false);
                        onRemoveQueue();
                    },60);
                    // Creative players keep flight. All others lose the flight enabled for the
                    // orbit.
                    if (player.getGameMode() == GameMode.CREATIVE) {
                        player.setAllowFlight(true);
                        player.setFlying(true);
                    } else {
                        player.setAllowFlight(false);
                        player.setFlying(false);
                    }
                    this.cancel();
                }
            }
        }.runTaskTimer(MainCube.getInstance(), 0L, 2L);
    }

    /**
     * Turns entityLocation toward targetLocation, changes it in place and returns it. Minecraft
     * yaw 0 faces +Z, hence the 90° offset: a target at +Z gives atan2 = 90 and yaw 0, and one at
     * +X gives yaw -90. Pitch is negative when looking up. For points at equal height it is 0, as
     * in every orbit step.
     */
    public static Location lookAtLocation(Location entityLocation, Location targetLocation) {


        double deltaX = targetLocation.getX() - entityLocation.getX();
        double deltaY = targetLocation.getY() - entityLocation.getY();
        double deltaZ = targetLocation.getZ() - entityLocation.getZ();


        double yaw = Math.toDegrees(Math.atan2(deltaZ, deltaX)) - 90;
        double pitch = -Math.toDegrees(Math.asin(deltaY / targetLocation.distance(entityLocation)));


        entityLocation.setYaw((float) yaw);
        entityLocation.setPitch((float) pitch);

        return entityLocation;
    }

    /**
     * Picks uniformly from the list with a new Random. It returns null when the list is null or
     * empty.
     */
    private RandomResult getRandomResult() {
        if (randomResults == null || randomResults.isEmpty()) {
            return null;
        }

        Random random = new Random();
        int randomIndex = random.nextInt(randomResults.size());

        return randomResults.get(randomIndex);
    }
}
