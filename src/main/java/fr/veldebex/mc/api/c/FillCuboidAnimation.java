/*
 * Fills a cube's stored locations with one material at a paced rate. An asynchronous timer
 * re-reads the order each tick and posts one main-thread task per location. A shared lastBlockTime
 * lets only one air block be placed per delayBetweenBlocks milliseconds. Players standing in a
 * block being filled are lifted by one block. Reaching the last location ends the animation and
 * calls BlockPlaceListener.checkWin only for a final cube.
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

public class FillCuboidAnimation extends BukkitRunnable {


    private CubeData cubeData;

    private final long delayBetweenBlocks;
    private long lastBlockTime = 0;
    private final int maxBlocks;
    /**
     * Volatile because main-thread tasks change it while the asynchronous run() reads it.
     */
    private volatile int blocksPlaced = 0;
    // Set when the last location is reached, so batches queued before that do nothing.
    private boolean finished = false;
    private UUID playerUuid;
    private Material material;

    public FillCuboidAnimation(CubeData cubeData, long delayBetweenBlocks, int maxBlocks, Player player, Material material) {
        this.delayBetweenBlocks = delayBetweenBlocks;
        this.cubeData = cubeData;
        this.playerUuid = player.getUniqueId();
        this.maxBlocks = maxBlocks;
        this.material = material;
    }

    @Override
    public void run() {
        if (cubeData == null || blocksPlaced >= maxBlocks) {
            if (cubeData != null) {
                cubeData.setAnimation(null);
            }
            cancel();
            return;
        }

        List<Location> locations = cubeData.getCoordonneesStockage().getOrdreAnimation();

        // There is no cancel here, so an empty order is tried again each tick.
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

        String locInfo = lastLoc.getBlockX() + "," + lastLoc.getBlockY() + "," + lastLoc.getBlockZ();
        // Captured once per run, so every task posted by this run compares against the same time.
        long currentTime = System.currentTimeMillis();

        for (Location location : locations) {
            String locInfoF = location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();

            Bukkit.getScheduler().runTask(MainCube.getInstance(), () -> {
                if (finished) return;
                // With a 200 ms delay, a placement in the run at t=1000 sets lastBlockTime to
                // 1200. The rest of that batch and every run up to t=1200 skip, and a run at
                // t=1250 places the next air block.
                if (lastBlockTime < currentTime) {

                    long checkTime = currentTime + delayBetweenBlocks;

                    Block block = location.getBlock();

                    // Tasks posted before run() stops the animation must not go past maxBlocks.
                    if (block.getType() == Material.AIR && blocksPlaced < maxBlocks) {
                        // Faire monter les joueurs qui se trouvent dans le bloc à remplir
                        Bukkit.getOnlinePlayers().forEach(player -> {
                            if (player.getLocation().getBlock().equals(block)) {
                                player.teleport(player.getLocation().add(0, 1, 0));
                            }
                        });

                        block.setType(material);
                        blocksPlaced++;
                        lastBlockTime = checkTime;

                    }

                    // Only tasks that pass the pacing gate get here, so the end is found when the
                    // last location's task runs in an open window; a last block that is not air
                    // still ends it.
                    if (locInfoF.equalsIgnoreCase(locInfo)) {
                        finished = true;
                        if (cubeData.isFinal()) {
                            BlockPlaceListener.checkWin(cubeData, getPlayer());
                        }
                        cubeData.setAnimation(null);
                        cancel();
                        return;
                    }

                }

            });
        }
    }


    public static BukkitTask startAnimation(CubeData cubeData, long delayBetweenBlocks, int maxBlocks, Player target, Material material) {
        // Runs off the main thread every tick, starting at once; the returned task lets callers
        // cancel it.
        return new FillCuboidAnimation(cubeData, delayBetweenBlocks, maxBlocks, target, material).runTaskTimerAsynchronously(MainCube.getInstance(), 0L, 1L);
    }

    private Player getPlayer() {
        return Bukkit.getPlayer(playerUuid);
    }

}
