package fr.veldebex.mc.api;

import fr.veldebex.mc.MainCube;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class FireworkAnimation {

    // Types de feux d'artifice disponibles
    private static final List<FireworkEffect.Type> FIREWORK_TYPES = Arrays.asList(
            FireworkEffect.Type.BALL,
            FireworkEffect.Type.BALL_LARGE,
            FireworkEffect.Type.BURST,
            FireworkEffect.Type.STAR,
            FireworkEffect.Type.CREEPER
    );

    // Couleurs aléatoires pour les feux d'artifice
    private static final List<Color> FIREWORK_COLORS = Arrays.asList(
            Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.ORANGE, Color.PURPLE, Color.AQUA
    );

    /**
     * The show lasts duration ticks of wall-clock time (50 ms each) and spawns one firework per
     * tick, about 100 fireworks for a duration of 100 (5 seconds).
     */
    public static void spawnFireworkShowAtPlayer(Location location, int duration) {
        World world = location.getWorld();
        long start = System.currentTimeMillis();
        long end = start + duration * 50L; // durée du spectacle, en ticks de 50 ms

        new BukkitRunnable() {
            Random random = new Random();

            @Override
            public void run() {
                // The end time is checked before spawning, so nothing spawns after the duration.
                if (System.currentTimeMillis() >= end) {
                    cancel();
                    return;
                }

                // Faire apparaître un feu d'artifice à une position aléatoire autour de la location
                double offsetX = (random.nextDouble() - 0.5) * 10;  // Offset aléatoire sur X
                double offsetZ = (random.nextDouble() - 0.5) * 10;  // Offset aléatoire sur Z

                // Clone first, because Location.add changes the object in place; otherwise offsets
                // would build up on the shared location each tick.
                Location fireworkLoc = location.clone().add(offsetX, 5, offsetZ);  // Les feux d'artifice apparaissent au-dessus
                spawnFirework(world, fireworkLoc);
            }
        }.runTaskTimer(MainCube.getInstance(), 0L, 1L);  // Répété à chaque tick
    }

    private static void spawnFirework(World world, Location loc) {
        Firework firework = world.spawn(loc, Firework.class);
        FireworkMeta meta = firework.getFireworkMeta();
        Random random = new Random();

        // Ajouter plusieurs effets aléatoires
        for (int i = 0; i < 3; i++) {
            FireworkEffect effect = FireworkEffect.builder()
                    .with(FIREWORK_TYPES.get(random.nextInt(FIREWORK_TYPES.size())))
                    .withColor(FIREWORK_COLORS.get(random.nextInt(FIREWORK_COLORS.size())))
                    .withFade(FIREWORK_COLORS.get(random.nextInt(FIREWORK_COLORS.size())))
                    .trail(random.nextBoolean())
                    .flicker(random.nextBoolean())
                    .build();
            meta.addEffect(effect);
        }

        // Power is 1 or 2.
        meta.setPower(1 + random.nextInt(2));  // Puissance aléatoire

        firework.setFireworkMeta(meta);

        // Détoner le feu d'artifice rapidement
        Bukkit.getScheduler().runTaskLater(MainCube.getInstance(), firework::detonate, 1L);  // Exploser presque instantanément
    }



}
