/*
 * Holds one zone's settings and its running game state: the cuboid and its generated coordinate
 * store, win commands and messages, the countdown with its default, lock and pause flags, and the
 * scheduled timer and animation tasks. cancelTimer returns the timer state to its defaults.
 * divideAndFillCuboid rebuilds the zone layer by layer through staggered scheduled tasks that
 * place blocks in four quadrants, spawn a villager and dispatch "cube check" after each layer. The
 * fill reads CubeCommand's static cancel flag and records task ids in its static lists.
 */
package fr.veldebex.mc.data;

import fr.veldebex.mc.MainCube;
import fr.veldebex.mc.api.CoordonneesStockage;
import fr.veldebex.mc.api.Cuboid;
import fr.veldebex.mc.command.CubeCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class CubeData {

    private String name;
    private Cuboid cuboid;
    /**
     * The running timer task, null when none; cancelTimer cancels it and clears it.
     */
    private BukkitTask bukkitTask = null;
    private CoordonneesStockage coordonneesStockage;
    /**
     * Animation task set from outside; cancelTimer does not touch it.
     */
    private BukkitTask animation = null;
    private Material blockMaterial;

    private List<String> commandsWin = new ArrayList<>();
    private String messageChronoTop = "", messageChronoBottom = "", messageWinTop = "", messageWinBottom = "";

    /**
     * timeEnd counts the current round and is put back to defaultTimeEnd by cancelTimer. win
     * starts at 0 and is only changed through setWin.
     */
    private int timeEnd, defaultTimeEnd, win = 0;
    private boolean locked = false;
    /**
     * Copy of the constructor's locked value, left unchanged by setLocked so the starting state
     * can be read back.
     */
    private boolean defaultLocked;

    private boolean pauseTimer = false;
    private boolean isFinal = false;
    private boolean replaceNetherite = true;
    private Map<String, Integer> pauseTicks;

    public CubeData(String name, boolean locked,boolean isFinal,boolean replaceNetherite, Map<String, Integer> pauseTicks, Cuboid cuboid,
                    List<String> commandsWin, String messageChronoTop, String messageChronoBottom, String messageWinTop, String messageWinBottom,
                    int timeEnd, Material blockMaterial) {
        this.name = name;
        this.locked = locked;
        this.replaceNetherite = replaceNetherite;
        this.isFinal = isFinal;
        this.defaultLocked = locked;
        this.pauseTicks = pauseTicks;
        this.cuboid = cuboid;
        // The coordinate store is generated once from the cuboid given here, and setCuboid later
        // does not regenerate it.
        this.coordonneesStockage = new CoordonneesStockage();
        this.coordonneesStockage.genererCoordonnees(cuboid);
        this.commandsWin = commandsWin;
        this.messageChronoTop = messageChronoTop;
        this.messageChronoBottom = messageChronoBottom;
        this.messageWinTop = messageWinTop;
        this.messageWinBottom = messageWinBottom;
        this.timeEnd = timeEnd;
        this.defaultTimeEnd = timeEnd;
        this.blockMaterial = blockMaterial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Cuboid getCuboid() {
        return cuboid;
    }

    public void setCuboid(Cuboid cuboid) {
        this.cuboid = cuboid;
    }

    public BukkitTask getBukkitTask() {
        return bukkitTask;
    }

    public void setBukkitTask(BukkitTask bukkitTask) {
        this.bukkitTask = bukkitTask;
    }

    public CoordonneesStockage getCoordonneesStockage() {
        return coordonneesStockage;
    }

    public BukkitTask getAnimation() {
        return animation;
    }

    public void setAnimation(BukkitTask animation){
        this.animation = animation;
    }
    public void setCoordonneesStockage(CoordonneesStockage coordonneesStockage) {
        this.coordonneesStockage = coordonneesStockage;
    }

    public List<String> getCommandsWin() {
        return commandsWin;
    }

    public void setCommandsWin(List<String> commandsWin) {
        this.commandsWin = commandsWin;
    }

    public String getMessageChronoTop() {
        return messageChronoTop;
    }

    public void setMessageChronoTop(String messageChronoTop) {
        this.messageChronoTop = messageChronoTop;
    }

    public String getMessageChronoBottom() {
        return messageChronoBottom;
    }

    public void setMessageChronoBottom(String messageChronoBottom) {
        this.messageChronoBottom = messageChronoBottom;
    }

    public String getMessageWinTop() {
        return messageWinTop;
    }

    public void setMessageWinTop(String messageWinTop) {
        this.messageWinTop = messageWinTop;
    }

    public String getMessageWinBottom() {
        return messageWinBottom;
    }

    public void setMessageWinBottom(String messageWinBottom) {
        this.messageWinBottom = messageWinBottom;
    }

    public int getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(int timeEnd) {
        this.timeEnd = timeEnd;
    }

    public int getDefaultTimeEnd() {
        return defaultTimeEnd;
    }

    public void setDefaultTimeEnd(int defaultTimeEnd) {
        this.defaultTimeEnd = defaultTimeEnd;
    }

    public int getWin() {
        return win;
    }

    public void setWin(int win) {
        this.win = win;
    }

    public Material getBlockMaterial() {
        return blockMaterial;
    }

    public void setBlockMaterial(Material blockMaterial) {
        this.blockMaterial = blockMaterial;
    }

    /**
     * Whether or not a timer was running, the task reference is cleared, timeEnd returns to its
     * default and the pause flag is reset; the lock is left as it is. With message true, each
     * online player gets the cancel title, shown at once for 70 ticks and fading out over 20.
     */
    public void cancelTimer(boolean message){
        if (bukkitTask != null) {
            Bukkit.getOnlinePlayers().forEach(player -> {
                if(message){
                    if(player == null) return;
                    player.sendTitle(CubeConfig.cancelMessage, "", 0, 70, 20);
                }
            });
            bukkitTask.cancel();
        }
        setBukkitTask(null);
        setTimeEnd(defaultTimeEnd);
        setPauseTimer(false);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isPauseTimer() {
        return pauseTimer;
    }

    public void setPauseTimer(boolean pauseTimer) {
        this.pauseTimer = pauseTimer;
    }

    public Map<String, Integer> getPauseTicks() {
        return pauseTicks;
    }

    public void setPauseTicks(Map<String, Integer> pauseTicks) {
        this.pauseTicks = pauseTicks;
    }

    public boolean isDefaultLocked() {
        return defaultLocked;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public boolean isReplaceNetherite() {
        return replaceNetherite;
    }

    /**
     * Each Y layer from bottom to top is filled in four quadrants split at the integer centre, 3
     * ticks apart, and the next layer starts 12 ticks later. For layer 0 the quadrants run at
     * ticks 0, 3, 6 and 9, and for layer 1 at 12, 15, 18 and 21. The centre row and column belong
     * to two quadrants each: with X from 0 to 9 the centre is 4, so one half covers 0 to 4 and the
     * other 4 to 9.
     */
    public void divideAndFillCuboid(Cuboid cuboid) {
        // Calcul du centre X et Z du cuboid
        int centerX = (cuboid.getXmax() + cuboid.getXmin()) / 2;
        int centerZ = (cuboid.getZmax() + cuboid.getZmin()) / 2;

        int startY = cuboid.getYmin();
        int endY = cuboid.getYmax();
        World world = cuboid.getWorld();
        int delay = 0;

        for (int y = startY; y <= endY; y++) {
            int finalY = y;
            // Reads the block for this height under the key "Y" plus y, for example "Y64". When that
            // height is not configured, or names no material, the zone's blockType is used.
            Material materialY = Objects.requireNonNullElse(MainCube.getInstance().getCubeConfig().getHeightBlock().get("Y" + finalY), blockMaterial);

            // Task ids go into CubeCommand's static lists, one list per quadrant.
            CubeCommand.taskIdremplir1.add(Bukkit.getScheduler().runTaskLater(MainCube.getInstance(), () -> {
                fillCuboidArea(world, centerX, cuboid.getXmax(), finalY, centerZ, cuboid.getZmax(), materialY);
            }, delay).getTaskId());

            CubeCommand.taskIdremplir2.add(Bukkit.getScheduler().runTaskLater(MainCube.getInstance(), () -> {
                fillCuboidArea(world, centerX, cuboid.getXmax(), finalY, cuboid.getZmin(), centerZ, materialY);
            }, delay + 3).getTaskId());

            CubeCommand.taskIdremplir3.add(Bukkit.getScheduler().runTaskLater(MainCube.getInstance(), () -> {
                fillCuboidArea(world, cuboid.getXmin(), centerX, finalY, cuboid.getZmin(), centerZ, materialY);
            }, delay + 6).getTaskId());

            CubeCommand.taskIdremplir4.add(Bukkit.getScheduler().runTaskLater(MainCube.getInstance(), () -> {
                fillCuboidArea(world, cuboid.getXmin(), centerX, finalY, centerZ, cuboid.getZmax(), materialY);
            }, delay + 9).getTaskId());

            // delay is advanced before the check is scheduled. Each layer's check therefore runs
            // 22 ticks after that layer's start, once its own four quadrants and the next layer's
            // (12 to 21 ticks later) have run.
            delay += 12;

            Bukkit.getScheduler().runTaskLater(MainCube.getInstance(), () -> {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "cube check");
                world.getEntities().forEach(entity -> {
                    if(entity instanceof Player) return;
                    entity.remove();
                });
            }, delay + 10);
        }
    }



    /**
     * The cancel flag is read when the task fires, not when it was scheduled, so setting it stops
     * every quadrant still pending.
     */
    private void fillCuboidArea(World world, int startX, int endX, int y, int startZ, int endZ, Material material) {
        if(CubeCommand.remplirCancel) return;
        // Calculer le centre
        Location center = calculateCenter(world, startX, endX, y, startZ, endZ);

        // Monter le centre de 2 blocs
        center.add(0, 2, 0);
        // Supprimer toutes les entités non-joueurs du monde
        center.getWorld().getEntities().forEach(entity -> {
            if (entity instanceof Player) return;
            entity.remove();
        });
        // Non-player entities are removed from the whole world first, so villagers from earlier
        // quadrants are gone before this one spawns two blocks above the quadrant centre.
        center.getWorld().spawnEntity(center, EntityType.VILLAGER);

        // Bounds are inclusive on both ends, and each placed block gets two heart particles two
        // blocks above it.
        for (int x = startX; x <= endX; x++) {
            for (int z = startZ; z <= endZ; z++) {
                // Placer le bloc et l'animer
                world.getBlockAt(x, y, z).setType(material);
                world.spawnParticle(Particle.HEART, world.getBlockAt(x, y+2, z).getLocation(), 2);
            }
        }
    }

    /**
     * Uses floating division, so X from 0 to 5 centres at 2.5, while the fill's own integer centre
     * for 0 to 5 would be 2.
     */
    private Location calculateCenter(World world, int startX, int endX, int y, int startZ, int endZ) {
        double centerX = (startX + endX) / 2.0;
        double centerZ = (startZ + endZ) / 2.0;
        return new Location(world, centerX, y, centerZ);
    }
}
