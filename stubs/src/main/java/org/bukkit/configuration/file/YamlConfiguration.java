// Stand-in for Paper's YamlConfiguration: loads a YAML file with SnakeYAML; keys are kept as text, in file order.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration() {
        super(new LinkedHashMap<>());
    }

    /** An absent or unreadable file gives an empty configuration, as on a server. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                if (new Yaml().load(reader) instanceof Map<?, ?> root) {
                    configuration.map.putAll(asSection(root));
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("Cannot load " + file + ": " + e);
            }
        }
        return configuration;
    }

    private static Map<String, Object> asSection(Map<?, ?> yaml) {
        Map<String, Object> section = new LinkedHashMap<>();
        yaml.forEach((key, value) -> section.put(String.valueOf(key), value instanceof Map<?, ?> child ? asSection(child)
                : value instanceof List<?> list ? new ArrayList<>(list) : value));
        return section;
    }
}
