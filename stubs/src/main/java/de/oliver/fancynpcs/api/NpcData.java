// Stand-in for FancyNpcs' NpcData: an NPC's name and the name it shows.
package de.oliver.fancynpcs.api;

public class NpcData {

    private final String name;
    private String displayName;

    public NpcData(String name) {
        this.name = name;
        this.displayName = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
