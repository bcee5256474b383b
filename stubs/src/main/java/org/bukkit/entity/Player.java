// Stand-in for Paper's Player: name, op, game mode, flight and potion effects; what it is sent is printed.
package org.bukkit.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends Entity implements CommandSender {

    private final Server server;
    private final String name;
    private boolean op;
    private boolean online;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

    public Player(Server server, String name) {
        super(EntityType.PLAYER, null);
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public void sendMessage(String message) {
        server.log("[" + name + "] " + message);
    }

    public void sendTitle(String title, String subtitle) {
        sendTitle(title, subtitle, 10, 70, 20);
    }

    /**
     * The fade-in, stay and fade-out times are ignored and only the texts are logged, whereas
     * Paper shows the title to the client with those times.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server.log("[" + name + "] title: " + title + " | " + subtitle);
    }

    /**
     * Location, volume and pitch are ignored here; only the sound is logged.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.log("[" + name + "] sound: " + sound);
    }

    public void kick(Component reason) {
        server.log("[" + name + "] kicked: " + (reason instanceof TextComponent text ? text.content() : reason));
        online = false;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    /**
     * Paper returns a Collection of effects; this stub returns its live map keyed by type.
     */
    public Map<PotionEffectType, PotionEffect> getActivePotionEffects() {
        return effects;
    }

    /** A new effect replaces the one of the same type. */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    /** Each tick takes one tick off every effect; an effect at 0 ends. */
    public void tickEffects() {
        effects.replaceAll((type, effect) -> new PotionEffect(type, effect.getDuration() - 1, effect.getAmplifier()));
        effects.values().removeIf(effect -> effect.getDuration() <= 0);
    }
}
