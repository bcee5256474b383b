package fr.veldebex.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class StartTest extends PluginTestBase {

    @Test
    void setupRunsAfterAHundredTicksAndClearsTheZone() {
        block(12, 66, 12).setType(Material.STONE);
        assertFalse(run("wait 99").contains("Load PLUGINS CUBE"));
        assertTrue(run("wait 2").contains("[console] §2Load PLUGINS CUBE"));
        assertTrue(new File(folder, "plugins/Cube/config.yml").isFile());
        assertEquals(Material.AIR, block(12, 66, 12).getType());
        runner.server.getCommands().forEach(command -> assertNotNull(command.getExecutor(), command.getName()));
    }
}
