// Stand-in for FancyNpcs' NpcManager: the NPCs by name.
package de.oliver.fancynpcs.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NpcManager {

    private final Map<String, Npc> npcs = new LinkedHashMap<>();

    public void registerNpc(Npc npc) {
        npcs.put(npc.getData().getName(), npc);
    }

    public Npc getNpc(String name) {
        return npcs.get(name);
    }

    public List<Npc> getAllNpcs() {
        return new ArrayList<>(npcs.values());
    }

    /** Forgets every NPC, as a server start does. */
    public void clear() {
        npcs.clear();
    }
}
