// Stand-in for FancyNpcs' plugin entry point: one NPC manager.
package de.oliver.fancynpcs.api;

public final class FancyNpcsPlugin {

    private static final FancyNpcsPlugin INSTANCE = new FancyNpcsPlugin();
    private final NpcManager npcManager = new NpcManager();

    private FancyNpcsPlugin() {
    }

    public static FancyNpcsPlugin get() {
        return INSTANCE;
    }

    public NpcManager getNpcManager() {
        return npcManager;
    }
}
