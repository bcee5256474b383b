// Stand-in for Paper's Color: the colours that the plug-in names.
package org.bukkit;

public enum Color {
    RED, GREEN, BLUE, YELLOW, ORANGE, PURPLE, AQUA
}
