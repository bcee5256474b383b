// Stand-in for Paper's Plugin: what the scheduler and the plugin manager are handed.
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
