/*
 * Dispatches the /cube subcommands that manage the configured zones: reloading config, toggling
 * build mode, locking, win checks, clearing, filling, layered reset animations and spawning
 * ModelEngine entities. The branches are separate ifs rather than else-ifs, so after a branch
 * without a return the later tests still run, and those paths end in return false. The public
 * static flags resetCancel and remplirCancel, and the four static task id lists, are set and
 * cleared here and can be reached by other code. resetanim and segment both cancel and empty the
 * listed tasks before starting new work, and they set the two flags in opposite ways.
 * combineCuboids and calculateYawAndPitch supply the box and the camera angle that resetanim and
 * segment use.
 */
package fr.veldebex.mc.command;

import com.ticxo.modelengine.api.ModelEngineAPI;
import com.ticxo.modelengine.api.model.ActiveModel;
import com.ticxo.modelengine.api.model.ModeledEntity;
import com.ticxo.modelengine.api.model.bone.BoneBehaviorTypes;

import fr.veldebex.mc.MainCube;
import fr.veldebex.mc.api.Cuboid;
import fr.veldebex.mc.api.c.FillCuboid;
import fr.veldebex.mc.api.c.FillCuboidAnimation;
import fr.veldebex.mc.data.CubeConfig;
import fr.veldebex.mc.data.CubeData;
import fr.veldebex.mc.listener.BlockPlaceListener;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class CubeCommand implements CommandExecutor, TabExecutor {

    /**
     * Read by each layer task that resetanim schedules; once true, the layers that have not yet
     * run return without clearing anything. reset-all and resetanim set it false, segment sets it
     * true.
     */
    public static boolean resetCancel = false;
    /**
     * Public flag that resetanim sets true and segment sets false.
     */
    public static boolean remplirCancel = false;
    /**
     * Starts at -1; resetanim passes it to cancelTask along with the ids in the lists below.
     */
    public static int taskIdremplir = -1;
    /**
     * Four id lists that resetanim and segment cancel one by one and then empty.
     */
    public static List<Integer> taskIdremplir1 = new ArrayList<>();
    public static List<Integer> taskIdremplir2 = new ArrayList<>();
    public static List<Integer> taskIdremplir3 = new ArrayList<>();
    public static List<Integer> taskIdremplir4 = new ArrayList<>();
    /**
     * Per-instance id of the last layer task resetanim scheduled; each loop pass overwrites it, so
     * only the final layer's id stays here.
     */
    private int taskIdreset = -1;

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args) {

        // Returning false here makes Bukkit also print the usage text registered for the command.
        if (args.length == 0) {
            sender.sendMessage("§3/cube reload");
            sender.sendMessage("§3/cube reset-all");
            sender.sendMessage("§3/cube reset-zone");
            sender.sendMessage("§3/cube segment <player>");
            sender.sendMessage("§3/cube resetanim");
            sender.sendMessage("§3/cube remplir <QTE> <TARGET> (<DELAIS-TICKS> | i)");
            sender.sendMessage("§3/cube lock <CUBE_NAME> <TRUE | FALSE>");
            sender.sendMessage("§3/cube build");
            sender.sendMessage("§3/cube spawnanimals");
            sender.sendMessage("§3/cube cancel");
            sender.sendMessage("§7Crédit: §9@EXAMPLESTUDIO");
            return false;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            // The CubeConfig is rebuilt first, then the file config is reloaded before loadCaisses
            // reads it, and onInitTaskTimes runs last, after both are in place.
            MainCube.getInstance().setCubeConfig(new CubeConfig().onInit());
            MainCube.getInstance().reloadConfig();
            MainCube.getInstance().loadCaisses(MainCube.getInstance().getConfig());
            sender.sendMessage("§6§lVous avez reload la config du CUBOID");
            MainCube.onInitTaskTimes();
            return true;
        }

        if (args[0].equalsIgnoreCase("cancelTimes") && args.length == 2) {
            // parseBoolean returns true only for "true" in any case; any other text gives false.
            MainCube.cancelTimes = Boolean.parseBoolean(args[1]);
            return true;
        }

        if (args[0].equalsIgnoreCase("build") && sender instanceof Player) {
            // On an online player getPlayer returns the player itself; the null check covers the
            // case where it does not.
            Player player = ((Player) sender).getPlayer();
            if (player == null) return false;

            // Toggle: a UUID not in the list is added, otherwise it is removed, so running the
            // command again flips build mode back.
            if (!MainCube.getInstance().getBuildPlayerList().contains(player.getUniqueId())) {
                MainCube.getInstance().getBuildPlayerList().add(player.getUniqueId());
                sender.sendMessage("§2§lVous avez activée le fait de pouvoir build §e§l(HORS ZONE)");
            } else {
                MainCube.getInstance().getBuildPlayerList().remove(player.getUniqueId());
                sender.sendMessage("§4§lVous avez désactivée le fait de pouvoir build §e§l(HORS ZONE)");
            }
            return true;
        }

        // Locking fills every block of the zone with netherite and unlocking sets them all to air;
        // the flag is stored after the blocks change. No return follows, so the command goes on
        // through the later tests and ends with false.
        if (args[0].equalsIgnoreCase("lock") && args.length == 3) {
            boolean locked = Boolean.parseBoolean(args[2]);
            String nameCube = args[1];
            CubeData cubeData = MainCube.getInstance().getCubeByName(nameCube);
            if (cubeData == null) {
                // Errors from lock and check go to the console, not to the sender.
                Bukkit.getConsoleSender().sendMessage("§cErreur le cube " + nameCube + " n'es pas éxistant");
                return false;
            }

            if (locked) {
                cubeData.getCuboid().cuboidIterator().forEachRemaining(block -> {
                    block.setType(Material.NETHERITE_BLOCK);
                });
            } else {
                cubeData.getCuboid().cuboidIterator().forEachRemaining(block -> {
                    block.setType(Material.AIR);
                });
            }
            cubeData.setLocked(locked);

        }

        if (args[0].equalsIgnoreCase("check") && args.length == 3) {
            // Runs 20 ticks later and resolves the cube and the player only then, so a player who
            // leaves during the delay is reported as missing.
            Bukkit.getScheduler().runTaskLater(MainCube.getInstance(), () -> {
                CubeData cubeData = MainCube.getInstance().getCubeByName(args[1]);

                if (cubeData == null) {
                    Bukkit.getConsoleSender().sendMessage("§cErreur le cube " + args[1] + " n'es pas valide !");
                    return;
                }

                Player target = Bukkit.getPlayer(args[2]);
                if (target == null) {
                    Bukkit.getConsoleSender().sendMessage("§cErreur le joueur " + args[2] + " n'es pas éxistant sur le server");
                    return;
                }

                Cuboid cuboid = cubeData.getCuboid();
                if (cuboid == null) {
                    return;
                }

                BlockPlaceListener.checkWin(cubeData, target);
            }, 20);
        }

        // This test also matches the three-argument form above, so "check cube player" schedules
        // both the single check and a check of every online player in every zone.
        if (args[0].equalsIgnoreCase("check")) {
            Bukkit.getScheduler().runTaskLater(MainCube.getInstance(), () -> {
                MainCube.getInstance().getCubeConfig().getZones().forEach((s, cubeData) -> {
                    Cuboid cuboid = cubeData.getCuboid();
                    if (cuboid == null) {
                        return;
                    }

                    Bukkit.getOnlinePlayers().forEach(player -> {
                        BlockPlaceListener.checkWin(cubeData, player);
                    });
                });
            }, 20);
        }


        // Every zone is restored to its default lock state and emptied to air, locked or not, and
        // resetCancel is cleared.
        if (args[0].equalsIgnoreCase("reset-all") && args.length == 1) {
            resetCancel = false;
            MainCube.getInstance().getCubeConfig().getZones().forEach((name, data) -> {
                data.setLocked(data.isDefaultLocked());
                data.getCuboid().iterator().forEachRemaining(block -> block.setType(Material.AIR));
            });
        }

        if (args[0].equalsIgnoreCase("cancel") && args.length == 1) {
            MainCube.getInstance().getCubeConfig().getZones().forEach((name, data) -> {
                // Only zones flagged final have their timer cancelled.
                if (data.isFinal()) {
                    data.cancelTimer(true);
                }
            });
        }

        // Unlike reset-all, locked zones are skipped and every lock state is kept.
        if (args[0].equalsIgnoreCase("reset-zone") && args.length == 1) {
            MainCube.getInstance().getCubeConfig().getZones().forEach((name, data) -> {
                if (data.isLocked()) {
                    return;
                }
                data.getCuboid().iterator().forEachRemaining(block -> block.setType(Material.AIR));
            });
        }

        // The delay is the last argument, after the target when one is given (the target is not
        // read). An "i" means a delay of 0, which uses the instant FillCuboid path. Any other
        // value must be an integer number of ticks, or parseInt throws NumberFormatException.
        if (args[0].equalsIgnoreCase("remplir") && (args.length == 3 || args.length == 4)) {
            // Parsed once before the loop; a non-numeric count throws before any player is
            // handled.
            int countBlock = Integer.parseInt(args[1]);
            for (Player target : Bukkit.getOnlinePlayers()) {
                int delais;
                if (args[args.length - 1].equalsIgnoreCase("i")) {
                    delais = 0;
                } else {
                    delais = Integer.parseInt(args[args.length - 1]);
                }

                // For each online player only the first unlocked zone in the map's iteration order
                // is filled, because of the break. The zone's stored task is replaced each time,
                // so it holds the task of the last player handled.
                for (CubeData cubeData : MainCube.getInstance().getCubeConfig().getZones().values()) {
                    if (cubeData.isLocked()) {
                        continue;
                    }

                    BukkitTask bukkitTask;

                    if (delais == 0) {
                        bukkitTask = FillCuboid.startAnimation(cubeData, 0, countBlock, target, cubeData.getBlockMaterial());
                    } else {
                        bukkitTask = FillCuboidAnimation.startAnimation(cubeData, delais, countBlock, target, cubeData.getBlockMaterial());
                    }
                    cubeData.setAnimation(bukkitTask);
                    break;
                }
            }
        }


        if (args[0].equalsIgnoreCase("resetanim")) {
            // One box covering every zone, whose top is lowered to the highest solid layer by
            // combineCuboids.
            Cuboid cuboid = combineCuboids();
            int xmin = cuboid.getXmin();
            int xmax = cuboid.getXmax();
            int zmin = cuboid.getZmin();
            int zmax = cuboid.getZmax();
            int ymin = cuboid.getYmin();
            int ymax = cuboid.getYmax();
            World world = cuboid.getWorld();
            resetCancel = false;
            remplirCancel = true;

            int i = 1;

            // Earlier reset and fill tasks are cancelled and the id lists emptied before any new
            // layer is scheduled.
            Bukkit.getScheduler().cancelTask(taskIdreset);

            Bukkit.getScheduler().cancelTask(taskIdremplir);

            taskIdremplir1.forEach(integer -> Bukkit.getScheduler().cancelTask(integer));

            taskIdremplir2.forEach(integer -> Bukkit.getScheduler().cancelTask(integer));

            taskIdremplir3.forEach(integer -> Bukkit.getScheduler().cancelTask(integer));

            taskIdremplir4.forEach(integer -> Bukkit.getScheduler().cancelTask(integer));

            taskIdremplir1.clear();
            taskIdremplir2.clear();
            taskIdremplir3.clear();
            taskIdremplir4.clear();

            // Démarrer l'animation en descendant les couches
            for (int y = ymax; y >= ymin; y--) {
                final int finalY = y; // Capture la valeur de y pour l'utiliser dans le lambda
                taskIdreset = Bukkit.getScheduler().runTaskLater(MainCube.getInstance(), () -> {
                    // The flag is read when each layer runs, so setting it to true part way
                    // through stops every later layer.
                    if (resetCancel) {
                        Bukkit.getScheduler().cancelTask(taskIdreset);
                        return;
                    }
                    for (int x = xmin; x <= xmax; x++) {
                        for (int z = zmin; z <= zmax; z++) {
                            Block block = world.getBlockAt(x, finalY, z);
                            if (block.getType() != Material.AIR) {
                                block.setType(Material.AIR);
                                block.getWorld().spawnParticle(Particle.VILLAGER_ANGRY, block.getLocation().clone().add(0.5, 1, 0.5), 1);
                            }
                            Block blockY = world.getBlockAt(x, finalY + 1, z);
                            if (blockY.getType() != Material.AIR) {
                                blockY.setType(Material.AIR);
                            }
                        }
                    }
                }, 10L * i).getTaskId(); // i * 10 : délai d'exécution pour chaque couche
                i++;
            }


            // Calcul et téléportation des joueurs
            Location centerFinal = cuboid.calculateCenter();
            // The camera sits 5 blocks toward +X and +Z from the center and 5 above ymaxtp, which
            // is the unscanned top Y of the last zone read.
            Location offset = centerFinal.clone().add(5, 0, 5);
            offset.setY(cuboid.getYmaxtp() + 5);

            // The yaw and pitch turn the view toward the center of the combined box.
            float[] yawAndPitch = calculateYawAndPitch(offset, centerFinal);
            offset.setYaw(yawAndPitch[0]);
            offset.setPitch(yawAndPitch[1]);

            // Every online player is moved to the camera point, not only the sender.
            Bukkit.getOnlinePlayers().forEach(player -> {
                player.teleport(offset);
                player.playSound(player.getLocation(), Sound.BLOCK_STONE_BREAK, 1.0f, 1.0f);
            });
        }

        if (args[0].equalsIgnoreCase("segment")) {
            for (Player target : Bukkit.getOnlinePlayers()) {

                Location centerFinal = null;
                int yMax = -1;

                // If several zones are final, the last one in iteration order gives both the
                // center and the height.
                for (CubeData cubeData : MainCube.getInstance().getCubeConfig().getZones().values()) {
                    if (cubeData.isFinal()) {
                        yMax = cubeData.getCuboid().getYmax();

                        centerFinal = cubeData.getCuboid().calculateCenter();
                    }
                }

                // Returning here stops the whole command, so no later player is handled.
                if (centerFinal == null) {
                    Bukkit.getConsoleSender().sendMessage("§cErreur : Aucun centre final trouvé !");
                    return false;
                }

                // Runs once per online player; after the first pass the lists are already empty.
                taskIdremplir1.forEach(integer -> Bukkit.getScheduler().cancelTask(integer));

                taskIdremplir2.forEach(integer -> Bukkit.getScheduler().cancelTask(integer));

                taskIdremplir3.forEach(integer -> Bukkit.getScheduler().cancelTask(integer));

                taskIdremplir4.forEach(integer -> Bukkit.getScheduler().cancelTask(integer));

                taskIdremplir1.clear();
                taskIdremplir2.clear();
                taskIdremplir3.clear();
                taskIdremplir4.clear();

                // dispatchCommand runs reset-all at once, so every zone is cleared and set back to
                // its default lock before the refill below. This also sets resetCancel to false,
                // which the lines further down then set to true.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "cube reset-all");

                Location offset = centerFinal.clone().add(5, 0, 5);
                offset.setY(yMax + 5);

                float[] yawAndPitch = calculateYawAndPitch(offset, centerFinal);
                offset.setYaw(yawAndPitch[0]);
                offset.setPitch(yawAndPitch[1]);

                target.teleport(offset);

                remplirCancel = false;
                // Setting resetCancel to true makes any resetanim layers still pending skip their
                // work, so they do not clear the zones being refilled.
                resetCancel = true;

                // Every zone is refilled, locked or not, and this whole body runs once per online
                // player, so with two players the reset and refill happen twice.
                for (CubeData cubeData : MainCube.getInstance().getCubeConfig().getZones().values()) {
                    cubeData.divideAndFillCuboid(cubeData.getCuboid());
                }

            }
        }

        if (args[0].equalsIgnoreCase("spawnanimals")) {
            if (args.length < 4) {
                sender.sendMessage("§cErreur : arguments insuffisants. Utilisation : /spawnanimals <joueur> <modèle> <taille> <nom>");
                return false;
            }

            // The player argument, when given as in the usage, is skipped and not read; one entity
            // is spawned at each online player. Any error returns from the command, so players
            // after that point get no entity.
            int first = args.length >= 5 ? 2 : 1;
            for (Player target : Bukkit.getOnlinePlayers()) {
                String modelName = args[first];
                double modelSize;

                try {
                    modelSize = Double.parseDouble(args[first + 1]);
                } catch (NumberFormatException e) {
                    sender.sendMessage("§cErreur : la taille du modèle doit être un entier.");
                    return false;
                }

                // Turns & codes into § colour codes for both the custom name and the nametag text.
                String text = args[first + 2].replace("&", "§");

                Location location = target.getLocation();


                // A villager is the base entity; the model is attached to it and the villager
                // itself is hidden once the model is added.
                Entity entity = location.getWorld().spawnEntity(location, EntityType.VILLAGER);
                ModeledEntity modeledEntity = ModelEngineAPI.createModeledEntity(entity);

                if (modeledEntity == null) {
                    sender.sendMessage("§cErreur : Impossible de créer une entité modélisée.");
                    return false;
                }

                ActiveModel activeModel = ModelEngineAPI.createActiveModel(modelName);

                if (activeModel == null) {
                    sender.sendMessage("§cErreur : Modèle " + modelName + " introuvable.");
                    // When the model name is not found, the villager just spawned is removed
                    // before returning.
                    entity.remove();
                    return false;
                }

                entity.setCustomNameVisible(true);
                entity.setCustomName(text);

                modeledEntity.addModel(activeModel, true);

                modeledEntity.setBaseEntityVisible(false);

                // -1 stands for the default scale of 1; any other parsed value, including 0, is
                // used as given.
                activeModel.setScale(modelSize != -1 ? modelSize : 1);

                // Only when the model has a bone named "name" with a nametag behavior is the text
                // shown there, in green; otherwise only the entity's custom name carries it.
                activeModel.getBone("name").ifPresent(modelBone ->
                        modelBone.getBoneBehavior(BoneBehaviorTypes.NAMETAG).ifPresent(nameTag -> {
                            nameTag.setComponent(Component.text(text, NamedTextColor.GREEN));
                            nameTag.setVisible(true);
                        })
                );

                sender.sendMessage("§aEntité avec modèle " + modelName + " créée pour le joueur " + target.getName() + ".");
            }

        }

        // Every branch that has not returned earlier ends here with false.
        return false;
    }


    /**
     * Builds one cuboid enclosing every zone that has a cuboid. X, Z and ymin are the outer bounds
     * of the zones, and ymax is the highest scanned height of any zone. Example: zones spanning Y
     * 60..70 and 65..80, with solid blocks up to 68 and 72, give ymin 60 and ymax 72. The world
     * comes from the first zone that has a cuboid, and an IllegalStateException is thrown if no
     * zone has one.
     */
    public Cuboid combineCuboids() {
        // MAX and MIN start values make the first zone's bounds replace them in the min/max
        // updates below.
        int xmin = Integer.MAX_VALUE, ymin = Integer.MAX_VALUE, zmin = Integer.MAX_VALUE;
        int xmax = Integer.MIN_VALUE, ymax = Integer.MIN_VALUE, zmax = Integer.MIN_VALUE;
        World world = null;
        int yTp = 0;

        for (CubeData cubeData : MainCube.getInstance().getCubeConfig().getZones().values()) {
            Cuboid cuboid = cubeData.getCuboid();

            if (cuboid == null) {
                System.out.println("Cuboid null ignoré.");
                continue;
            }
            // Overwritten for each zone, so the last zone in iteration order wins, and its raw
            // getYmax is taken before the bounds are sorted.
            yTp = cuboid.getYmax();

            // Corriger les coordonnées
            int correctedXmin = Math.min(cuboid.getXmin(), cuboid.getXmax());
            int correctedXmax = Math.max(cuboid.getXmin(), cuboid.getXmax());
            int correctedYmin = Math.min(cuboid.getYmin(), cuboid.getYmax());
            int correctedYmax = Math.max(cuboid.getYmin(), cuboid.getYmax());
            int correctedZmin = Math.min(cuboid.getZmin(), cuboid.getZmax());
            int correctedZmax = Math.max(cuboid.getZmin(), cuboid.getZmax());

            // Descente progressive pour trouver la vraie hauteur maximale
            int adjustedYmax = correctedYmax;
            // Reads the zone from the top down, and for each solid block every block above it, on
            // the calling thread. The first hit ends the scan, so the highest solid block gives
            // the height. A zone that is all air keeps its top Y.
            scan:
            for (int y = correctedYmax; y >= correctedYmin; y--) {
                boolean isAboveEmpty = true;
                for (int x = correctedXmin; x <= correctedXmax; x++) {
                    for (int z = correctedZmin; z <= correctedZmax; z++) {
                        // Vérifie si le bloc actuel est plein (y)
                        Block currentBlock = cuboid.getWorld().getBlockAt(x, y, z);
                        if (currentBlock.getType().isAir()) continue;

                        // Vérifie que le bloc au-dessus est vide
                        for (int aboveY = y + 1; aboveY <= correctedYmax; aboveY++) {
                            Block aboveBlock = cuboid.getWorld().getBlockAt(x, aboveY, z);
                            if (!aboveBlock.getType().isAir()) {
                                isAboveEmpty = false;
                                break;
                            }
                        }
                        if (isAboveEmpty) {
                            adjustedYmax = y; // Nouvelle hauteur ajustée
                            break scan;
                        }
                    }
                    // Once a block in this layer has something above it, isAboveEmpty stays false
                    // for the rest of the layer, and this break moves the scan to the next Y down.
                    if (!isAboveEmpty) break;
                }
            }

            // Log pour déboguer
            System.out.println("Nouvelle hauteur pour l'animation : " + adjustedYmax);

            // Mettre à jour les coordonnées globales
            xmin = Math.min(xmin, correctedXmin);
            ymin = Math.min(ymin, correctedYmin);
            zmin = Math.min(zmin, correctedZmin);
            xmax = Math.max(xmax, correctedXmax);
            ymax = Math.max(ymax, adjustedYmax);
            zmax = Math.max(zmax, correctedZmax);

            if (world == null) {
                world = cuboid.getWorld();
            }
        }

        if (world == null) {
            throw new IllegalStateException("Impossible de trouver un monde valide pour les Cuboids.");
        }

        // The constructor takes max before min on each axis.
        Cuboid cuboid = new Cuboid(xmax, xmin, ymax, ymin, zmax, zmin, world);
        // ymaxtp keeps the unscanned top for the camera height, while ymax holds the scanned
        // height used for the layer animation.
        cuboid.setYmaxtp(yTp);
        return cuboid;
    }

    /**
     * Offers only first-argument names, unfiltered by what has been typed; returning null for
     * later arguments lets Bukkit fall back to online player names.
     */
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1) {
            List<String> strings = new ArrayList<>();
            strings.add("reload");
            strings.add("remplir");
            strings.add("reset-all");
            strings.add("reset-zone");
            strings.add("lock");
            strings.add("build");
            strings.add("remplir-all");
            strings.add("spawnanimals");
            strings.add("resetanim");
            strings.add("segment");
            strings.add("cancelTimes");
            return strings;
        }
        return null;
    }


    /**
     * Minecraft yaw 0 faces +Z and grows toward -X, hence atan2(-dx, dz); a positive pitch looks
     * down, hence -dy. Example: from (5, 75, 5) toward (0, 70, 0), dx = dz = -5 gives yaw 135, and
     * dy = -5 over a horizontal distance of about 7.07 gives a pitch of about 35.3 (looking down).
     */
    public static float[] calculateYawAndPitch(Location source, Location target) {
        // Différences entre les coordonnées
        double deltaX = target.getX() - source.getX();
        double deltaY = target.getY() - source.getY();
        double deltaZ = target.getZ() - source.getZ();

        // Distance horizontale
        double distanceXZ = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);

        // Calcul du yaw (orientation horizontale)
        float yaw = (float) Math.toDegrees(Math.atan2(-deltaX, deltaZ));

        // Calcul du pitch (orientation verticale)
        float pitch = (float) Math.toDegrees(Math.atan2(-deltaY, distanceXZ));

        // Ajustement pour avoir un yaw entre 0 et 360
        if (yaw < 0) {
            // Moves a negative atan2 result into 0..360, so -90 becomes 270.
            yaw += 360;
        }

        // Retourne un tableau avec [yaw, pitch]
        return new float[]{yaw, pitch};
    }


    /**
     * Collects the non-air blocks of a square column of side 2 * radius + 1, from the center's
     * level down through height layers. A timer then removes one collected block per run, in
     * collection order. It stops when the list is empty or step passes height * 2, so at most 2 *
     * height + 1 blocks go. For example, radius 2 and height 4 can collect up to 100 blocks but
     * remove at most 9.
     */
    public void startTornado(Location center, int radius, int height) {
        List<Block> blocks = new ArrayList<>(); // Liste pour stocker les blocs affectés par la tornade

        // Collecter tous les blocs dans un cylindre autour du centre
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = 0; y < height; y++) {
                    // The offset is -y, so the column runs downward from the center.
                    Block block = center.clone().add(x, -y, z).getBlock();
                    if (block.getType() != Material.AIR) {
                        blocks.add(block); // Ajoute le bloc à la liste
                    }
                }
            }
        }

        System.out.println("Nombre de blocs collectés pour la tornade : " + blocks.size());

        // Si aucun bloc n'est trouvé, la tornade n'a rien à traiter
        if (blocks.isEmpty()) {
            System.out.println("Aucun bloc à traiter dans cette tornade !");
            return;
        }

        // Lancer une tâche répétitive pour simuler la tornade
        new BukkitRunnable() {
            // angle and step live in the runnable object and carry over from one run to the next.
            double angle = 0;
            int step = 0;

            @Override
            public void run() {
                // Si tous les blocs ont été traités ou si la tornade a terminé, arrêter l'animation
                if (blocks.isEmpty() || step > height * 2) {
                    this.cancel();
                    System.out.println("Tornade terminée !");
                    return;
                }

                // Simuler le mouvement circulaire de la tornade
                angle += Math.PI / 8; // Vitesse de rotation
                // Each run moves the flame a sixteenth of a turn around the center at the given
                // radius, one block higher per step.
                double x = Math.cos(angle) * radius;
                double z = Math.sin(angle) * radius;

                // Debug : afficher les paramètres actuels de la tornade
                System.out.println("Tornade en cours - Angle : " + angle + ", Step : " + step);

                // Ajouter des particules et des sons pour visualiser la tornade
                if (center.getWorld() != null) {
                    center.getWorld().spawnParticle(Particle.FLAME, center.clone().add(x, step, z), 10, 0.5, 0.5, 0.5, 0);
                    center.getWorld().playSound(center, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1.0f, 1.0f);
                }

                // Supprimer graduellement les blocs
                if (!blocks.isEmpty()) {
                    Block block = blocks.remove(0); // Retirer un bloc de la liste
                    System.out.println("Suppression du bloc : " + block.getType() + " à " + block.getLocation());
                    block.setType(Material.AIR); // Remplacer le bloc par de l'air
                }

                step++; // Simuler la montée en hauteur de la tornade
            }
        }.runTaskTimer(MainCube.getInstance(), 0, 5); // Répète toutes les 5 ticks (1/4 seconde)
    }
}
