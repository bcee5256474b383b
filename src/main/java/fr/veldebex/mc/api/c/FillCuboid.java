/*
 * Fills a cube's stored locations with one material, in the stored order. An asynchronous timer
 * started by startAnimation re-reads that order each tick and posts one main-thread task per
 * location. Each task turns an air block into blockType and lifts anyone standing in it, as long
 * as blocksPlaced stays within maxBlocks. Reaching the last location calls
 * BlockPlaceListener.checkWin and clears the cube's animation, while hitting maxBlocks only clears
 * it; both cancel the timer.
 */
package fr.veldebex.mc.api.c;

import fr.veldebex.mc.MainCube;
import fr.veldebex.mc.data.CubeData;
import fr.veldebex.mc.listener.BlockPlaceListener;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class FillCuboid extends BukkitRunnable {


    private CubeData cubeData;

    private final long delayBetweenBlocks;
    private long lastBlockTime = 0;
    private final int maxBlocks;
    /**
     * Changed only by main-thread tasks and read by the asynchronous run(), hence volatile.
     */
    private volatile int blocksPlaced = 0;
    // Set when the last location is reached, so batches queued before that do nothing.
    private boolean finished = false;
    private UUID playerUuid;
    private Material blockType;

    public FillCuboid(CubeData cubeData, long delayBetweenBlocks, int maxBlocks, Player player, Material blockType) {
        this.delayBetweenBlocks = delayBetweenBlocks;
        this.cubeData = cubeData;
        this.playerUuid = player.getUniqueId();
        this.maxBlocks = maxBlocks;
        this.blockType = blockType;
    }

    @Override
    public void run() {
        // Stops on the next tick once the cap is met; tasks that are already pending are still
        // held to maxBlocks by the check before setType.
        if (cubeData == null || blocksPlaced >= maxBlocks) {
            if (cubeData != null) {
                cubeData.setAnimation(null);
            }
            cancel();
            return;
        }

        List<Location> locations = cubeData.getCoordonneesStockage().getOrdreAnimation();

        // There is no cancel here, so an empty order is tried again on the next tick.
        if (locations.isEmpty()) {
            System.out.println("empty");
            return;
        }

        Location lastLoc = locations.get(locations.size() - 1);

        if (lastLoc == null) {
            cubeData.setAnimation(null);
            cancel();
            return;
        }

        // World is left out of this key, so the end is matched on block x, y and z alone.
        String locInfo = lastLoc.getBlockX() + "," + lastLoc.getBlockY() + "," + lastLoc.getBlockZ();

        for (Location location : locations) {
            String locInfoF = location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();

            // Block and player changes are handed to the main thread, since this runnable runs
            // asynchronously.
            Bukkit.getScheduler().runTask(MainCube.getInstance(), () -> {
                if (finished) return;
                Block block = location.getBlock();

                if (block.getType() == Material.AIR) {
                    // Faire monter les joueurs qui se trouvent dans le bloc à remplir
                    Bukkit.getOnlinePlayers().forEach(player -> {
                        if (player.getLocation().getBlock().equals(block)) {
                            player.teleport(player.getLocation().add(0, 1, 0));
                        }
                    });

                    if (blocksPlaced + 1 <= maxBlocks) {
                        block.setType(blockType);
                        blocksPlaced++;
                    }
                }

                // Non-air locations also reach this check, so the animation ends at the last
                // location even if that block was already filled.
                if (locInfoF.equalsIgnoreCase(locInfo)) {
                    finished = true;
                    BlockPlaceListener.checkWin(cubeData, getPlayer());
                    cubeData.setAnimation(null);
                    cancel();
                } else if (blocksPlaced == maxBlocks) {
                    if (cubeData != null) {
                        cubeData.setAnimation(null);
                    }
                    cancel();
                }
            });
        }
    }


    public static BukkitTask startAnimation(CubeData cubeData, long delayBetweenBlocks, int maxBlocks, Player target, Material blockType) {
        return new FillCuboid(cubeData, delayBetweenBlocks, maxBlocks, target, blockType).runTaskTimerAsynchronously(MainCube.getInstance(), 0L, 1L);
    }

    private Player getPlayer() {
        return Bukkit.getPlayer(playerUuid);
    }

}
