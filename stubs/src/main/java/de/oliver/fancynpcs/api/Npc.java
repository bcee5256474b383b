// Stand-in for FancyNpcs' Npc: spawning it for all prints the name it shows.
package de.oliver.fancynpcs.api;

import org.bukkit.Bukkit;

public class Npc {

    private final NpcData data;

    public Npc(NpcData data) {
        this.data = data;
    }

    public NpcData getData() {
        return data;
    }

    public void updateForAll() {
    }

    public void removeForAll() {
    }

    public void spawnForAll() {
        Bukkit.getServer().log("[npc " + data.getName() + "] shows " + data.getDisplayName());
    }
}
