/*
 * Limits block breaking, placing and explosions to the rules of the cube zones and runs the
 * countdown that rewards a completed zone. Outside any zone, only players on the build list may
 * edit. A locked zone refuses every edit. Inside a zone's cuboid, placed blocks are recoloured by
 * height one tick later and trigger checkWin, while breaks or explosions call cancelTimer(true).
 * checkWin starts one repeating task per zone, stored in CubeData. Once the top layer has no air,
 * that task counts timeEnd down each second and resets if air reappears.
 */
package fr.veldebex.mc.listener;

import fr.veldebex.mc.MainCube;
import fr.veldebex.mc.api.Cuboid;
import fr.veldebex.mc.data.CubeData;

import java.util.Iterator;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BlockPlaceListener implements Listener {

    @EventHandler
    public void onClickTeleport(PlayerInteractEvent interactEvent) {
        if (interactEvent.getItem() == null) return;
    }
    @EventHandler
    public void onBlockBreak(BlockBreakEvent breakEvent) {
        CubeData cubeData = MainCube.getInstance().getLocInCubeData(breakEvent.getBlock().getLocation());
        if (cubeData == null) {
            // With no zone data for this location, only build-list players may break.
            if (!MainCube.getInstance().getBuildPlayerList().contains(breakEvent.getPlayer().getUniqueId())) {
                breakEvent.setCancelled(true);
            }
            return;
        }

        Cuboid cuboid = cubeData.getCuboid();

        if (cuboid == null) {
            if (!MainCube.getInstance().getBuildPlayerList().contains(breakEvent.getPlayer().getUniqueId())) {
                breakEvent.setCancelled(true);
            }
            return;
        }

        // A locked zone refuses the break even for ops and build-list players.
        if (cubeData.isLocked()) {
            breakEvent.setCancelled(true);
            return;
        }

        // Breaking inside the cuboid is allowed and stops the zone's countdown through
        // cancelTimer(true).
        if (cuboid.hasBlockInside(breakEvent.getBlock())) {
            cubeData.cancelTimer(true);
            return;
        }

        // Inside a zone but outside its cuboid, only ops may break.
        if (!breakEvent.getPlayer().isOp()) {
            breakEvent.setCancelled(true);
        }
    }

    @EventHandler
    public void onEntityExplode(EntityExplodeEvent event) {
        // Blocks removed from blockList survive the explosion. Only blocks inside some zone's
        // cuboid are destroyed, and each of them calls cancelTimer(true) on its zone, so a zone
        // can be cancelled several times per blast.
        Iterator<Block> iterator = event.blockList().iterator();
        while (iterator.hasNext()) {
            Block block = iterator.next();
            CubeData cubeData = MainCube.getInstance().getLocInCubeData(block.getLocation());
            if (cubeData == null) {
                iterator.remove();
                continue;
            }
            Cuboid cuboid = cubeData.getCuboid();
            if (cuboid == null) {
                iterator.remove();
                continue;
            }
            if (cuboid.hasBlockInside(block)) {
                cubeData.cancelTimer(true);
                continue;
            }
            iterator.remove();
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent placeEvent) {
        CubeData cubeData = MainCube.getInstance().getLocInCubeData(placeEvent.getBlock().getLocation());
        if (cubeData == null) {
            if (!MainCube.getInstance().getBuildPlayerList().contains(placeEvent.getPlayer().getUniqueId())) {
                placeEvent.setCancelled(true);
            }
            return;
        }

        // The lock is checked before the cuboid here. As a result, placing in an unlocked zone
        // without a cuboid is allowed for anyone.
        if (cubeData.isLocked()) {
            placeEvent.setCancelled(true);
            return;
        }

        Cuboid cuboid = cubeData.getCuboid();
        if (cuboid == null) return;

        if (cuboid.hasBlockInside(placeEvent.getBlock())) {
            int y = placeEvent.getBlock().getLocation().getBlockY();
            // The key is "Y" plus the block height, e.g. y = 64 reads "Y64"; without a material
            // there, the zone's blockType.
            Material material = Objects.requireNonNullElse(MainCube.getInstance().getCubeConfig().getHeightBlock().get("Y"+y), cubeData.getBlockMaterial());
            // Deferring one tick lets the placement finish before the block's type is replaced.
            Bukkit.getScheduler().runTaskLater(MainCube.getInstance(), () -> {
                placeEvent.getBlock().setType(material);
            }, 1L);
            // checkWin looks only for air, so running it before the recolour does not change its
            // outcome.
            checkWin(cubeData, placeEvent.getPlayer());
            return;
        }

        if (!placeEvent.getPlayer().isOp()) {
            placeEvent.setCancelled(true);
        }
    }
    /**
     * Starts the zone's countdown only when no block from iterateBlocksAtMaxY is air and no task
     * is stored. It returns early on null data, a locked zone or a missing cuboid.
     */
    public static void checkWin(CubeData cubeData, Player player) {
        if (cubeData == null) {
            return;
        }
        if (cubeData.isLocked()) {
            return;
        }

        Cuboid cuboid = cubeData.getCuboid();
        if (cuboid == null) return;
        boolean hasAir = false;
        for(Block block : cuboid.cuboidIterator().iterateBlocksAtMaxY()) {
            if (block.getType() == Material.AIR) {
                hasAir = true;
                break;
            }
        }
        if(!hasAir && cubeData.getBukkitTask() == null) {
            if (cubeData.getBukkitTask() != null) {
                cubeData.getBukkitTask().cancel();
            }
            // Each run first returns while pauseTimer is set. It then rechecks the top layer for
            // air, shows the remaining time, and finally pays out when timeEnd reaches zero.
            // Example: timeEnd 3 shows 3, 2 and 1 on three runs a second apart, and the fourth run
            // wins.
            BukkitTask bukkitTask = new BukkitRunnable() {
                @Override
                public void run() {
                    if(cubeData.isPauseTimer()) return;

                    boolean hasError = false;
                    // Any air found again ends the task and restores the default time, so the next
                    // completion starts from the full count.
                    for(Block block : cuboid.cuboidIterator().iterateBlocksAtMaxY()) {
                        if (block.getType() == Material.AIR) {
                            hasError = true;
                            break;
                        }
                    }
                    if(hasError) {
                        cancel();
                        cubeData.setTimeEnd(cubeData.getDefaultTimeEnd());
                        cubeData.setBukkitTask(null);
                        return;
                    }

                    if (cubeData.getTimeEnd() > 0) {
                        String top = cubeData.getMessageChronoTop().replace("%timer%", String.valueOf(cubeData.getTimeEnd()));
                        String bottom = cubeData.getMessageChronoBottom().replace("%timer%", String.valueOf(cubeData.getTimeEnd()));

                        if(player != null) {
                            // The title shows with no fade-in, stays 100 ticks and fades out over
                            // 20.
                            player.sendTitle(top, bottom, 0, 100, 20);

                            player.playSound(player.getLocation(),Sound.ENTITY_EXPERIENCE_ORB_PICKUP,1,1);
                        }

                        cubeData.setTimeEnd(cubeData.getTimeEnd() - 1);

                        // pauseTicks is keyed by the remaining seconds as text. For example, an
                        // entry "5" → 40 makes the runs after the count reaches 5 return until the
                        // delayed task clears the pause 40 ticks later.
                        if(cubeData.getPauseTicks().containsKey(String.valueOf(cubeData.getTimeEnd()))) {
                            cubeData.setPauseTimer(true);
                            Bukkit.getScheduler().runTaskLater(MainCube.getInstance(), () -> {
                                cubeData.setPauseTimer(false);
                            }, cubeData.getPauseTicks().get(String.valueOf(cubeData.getTimeEnd())));
                        }
                        return;
                    } else if (cubeData.getTimeEnd() <= 0) {
                        if (cubeData.isReplaceNetherite()) {
                            // When enabled, every block of the cuboid, not just the top layer,
                            // becomes netherite.
                            cuboid.iterator().forEachRemaining((block) -> block.setType(Material.NETHERITE_BLOCK));
                        }
                        if (player != null) {
                            player.playSound(player.getLocation(),Sound.UI_TOAST_CHALLENGE_COMPLETE, 1,1);
                            player.sendTitle(cubeData.getMessageWinTop().replace("%timer%", String.valueOf(cubeData.getTimeEnd())),
                                    cubeData.getMessageWinBottom().replace("%timer%", String.valueOf(cubeData.getTimeEnd())));
                        }
                        for (String command : cubeData.getCommandsWin()) {
                            // %y% becomes five above the cuboid's top, e.g. Ymax 70 gives "75".
                            // Commands run as the console.
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%y%", String.valueOf(cubeData.getCuboid().getYmax() + 5)));
                        }
                        // The win count grows and the time resets. Clearing the stored task lets a
                        // later completion start a new countdown.
                        cubeData.setWin(cubeData.getWin() + 1);
                        cubeData.setTimeEnd(cubeData.getDefaultTimeEnd());
                        cubeData.setBukkitTask(null);
                        cancel();
                    }
                }
            }.runTaskTimer(MainCube.getInstance(), 0, 20L);
            // Stored so that the null check above prevents a second task.
            cubeData.setBukkitTask(bukkitTask);
        }
    }
}
