package fr.veldebex.mc.data;

import java.util.List;

/**
 * One possible result of a crate type: its titles and the commands it runs.
 */
public class Caisse {

    private final List<String> commands;
    private final String titleTop, titleBottom;

    public Caisse(List<String> commands, String titleTop, String titleBottom) {
        this.commands = commands;
        this.titleTop = titleTop;
        this.titleBottom = titleBottom;
    }

    public List<String> getCommands() {
        return commands;
    }

    public String getTitleTop() {
        return titleTop;
    }

    public String getTitleBottom() {
        return titleBottom;
    }
}
