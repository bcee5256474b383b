// Stand-in for Paper's TabExecutor: an executor that completes too.
package org.bukkit.command;

public interface TabExecutor extends CommandExecutor, TabCompleter {
}
