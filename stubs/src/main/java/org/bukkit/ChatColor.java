// Stand-in for Paper's ChatColor: each colour prints as its section-sign code.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), RED('c'), GOLD('6'), YELLOW('e'), WHITE('f'), GREEN('a');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
