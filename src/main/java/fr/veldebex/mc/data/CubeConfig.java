/*
 * Loads config.yml from the plugin data folder into per-height block types, a crate animation
 * height and one CubeData per zone, and clears each zone's blocks to air as it goes. onInit must
 * run before the getters are useful, since only it fills the maps. It returns itself on success
 * and null when the Cube section or a zone position is missing, and any zones read before that
 * point stay in place. cancelMessage is static and is read by CubeData when a timer is cancelled.
 */
package fr.veldebex.mc.data;

import fr.veldebex.mc.MainCube;
import fr.veldebex.mc.api.Cuboid;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class CubeConfig {

    private boolean changeAutoBlock = true;
    public static String cancelMessage = "§c§lCancel";
    private Map<String, CubeData> zones = new HashMap<>();
    /**
     * Per-height block types read from RemplirBlockTypes. An unknown material name is stored as
     * null.
     */
    private Map<String, Material> heightBlock = new HashMap<>();
    private int caisseYAnim = -1;
    private Map<String, List<Caisse>> commandsCaisse = new HashMap<>();

    public CubeConfig onInit() {
        File pluginsFolder = MainCube.getInstance().getDataFolder();
        pluginsFolder.mkdirs();
        File file = new File(pluginsFolder, "config.yml");
        // A default config is written only when none exists. The file is then read directly rather
        // than through the plugin's cached config.
        if (!file.exists()) {
            MainCube.getInstance().saveDefaultConfig();
        }
        YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);

        // The RemplirBlockTypes section must exist, since its keys are read without a null check.
        // This map and caisseYAnim are set even if the method later returns null.
        for(String key : yamlConfiguration.getConfigurationSection("RemplirBlockTypes").getKeys(false)){
            heightBlock.put(key, Material.getMaterial(yamlConfiguration.getString("RemplirBlockTypes."+key)));
        }

        // A missing caisseYAnim reads as 0, replacing the field's -1 default.
        caisseYAnim = yamlConfiguration.getInt("caisseYAnim");
        ConfigurationSection sectionCube = yamlConfiguration.getConfigurationSection("Cube");
        if (sectionCube == null) return null;

        if(sectionCube.contains("changeAutoBlock")){
            changeAutoBlock = sectionCube.getBoolean("changeAutoBlock");
        }

        if(sectionCube.contains("cancelMessage")){
            cancelMessage = sectionCube.getString("cancelMessage");
        }

        int yMin = 999, ymax = -999;

        for (String key : sectionCube.getKeys(false)) {

            // These two keys are settings, not zones; every other key under Cube is treated as a
            // zone.
            if(key.equalsIgnoreCase("changeAutoBlock") || key.equalsIgnoreCase("cancelMessage")){
                continue;
            }

            // Récupérer le monde
            String world = sectionCube.getString(key + ".world");

            // Récupérer pos1
            ConfigurationSection sectionPos1 = sectionCube.getConfigurationSection(key + ".pos1");
            if(sectionPos1 == null){
                System.out.println("ERROR: sectionPos1");
                return null;
            }
            Coordinates POS1 = coordinates(world, sectionPos1.getDouble("x"),sectionPos1.getDouble("y"),sectionPos1.getDouble("z"));

            // Récupérer pos2
            ConfigurationSection sectionPos2 = sectionCube.getConfigurationSection(key + ".pos2");
            if(sectionPos2 == null){
                System.out.println("ERROR: sectionPos2");
                return null;
            }
            Coordinates POS2 = coordinates(world, sectionPos2.getDouble("x"),sectionPos2.getDouble("y"),sectionPos2.getDouble("z"));
            boolean locked = false;
            if(sectionCube.contains(key + ".locked")){
                locked = sectionCube.getBoolean(key + ".locked");
            }

            int timeEnd = sectionCube.getInt(key + ".timeEnd");
            List<String> commandsWin = sectionCube.getStringList(key + ".commands-win");
            String messageChronoTop = sectionCube.getString(key + ".message-Chrono-Top");

            String messageChronoBottom = sectionCube.getString(key + ".message-Chrono-Bottom");
            String messageWinTop = sectionCube.getString(key + ".message-WIN-Top");
            String messageWinBottom = sectionCube.getString(key + ".message-WIN-Bottom");

            Map<String,Integer> pauseTicks = new HashMap<>();
            // Each zone needs a pauseTimings section. Its entries map a name to an integer and are
            // kept as given.
            for (String keyPause : sectionCube.getConfigurationSection(key).getConfigurationSection("pauseTimings").getKeys(false)) {
                int valuePause = sectionCube.getConfigurationSection(key).getInt("pauseTimings." + keyPause);
                pauseTicks.put(keyPause,valuePause);
            }

            Material blockMaterial = Material.STONE;
            if(sectionCube.getConfigurationSection(key).contains("blockType")){
                // The block name is upper-cased before lookup, so "stone" gives STONE. A name
                // matching no material throws instead of falling back to stone.
                blockMaterial = Material.valueOf(sectionCube.getConfigurationSection(key).getString("blockType").toUpperCase());
            }

            boolean isFinal = false;
            boolean replaceNetherite = false;

            if(sectionCube.contains(key + ".isfinal")){
                isFinal = sectionCube.getBoolean(key + ".isfinal");
            }
            if(sectionCube.contains(key + ".replacenetherite")){
                replaceNetherite = sectionCube.getBoolean(key + ".replacenetherite");
            }
            // Both corners keep the zone's world name, and the Coordinates objects are passed
            // along with the locations built from them.
            Cuboid zoneCube = new Cuboid(POS1.toLocation(world), POS2.toLocation(world), POS1, POS2);

            if(zoneCube.getYmin() < yMin) yMin = zoneCube.getYmin();
            if(zoneCube.getYmax() > ymax) ymax = zoneCube.getYmax();


            // Every block of the zone is set to air at load time, so the arena starts empty each
            // time the config is read.
            zoneCube.cuboidIterator().forEachRemaining(block -> block.setType(Material.AIR));

            zones.put(key, new CubeData(key, locked, isFinal,replaceNetherite, pauseTicks,zoneCube,commandsWin,messageChronoTop,messageChronoBottom,messageWinTop,messageWinBottom,timeEnd,blockMaterial));

        }
        return this;
    }

    /**
     * Builds a Coordinates with the two trailing values fixed at 0.0.
     */
    private Coordinates coordinates(String world,double x, double y, double z){
        return new Coordinates(world,x,y,z,0.0,0.0);
    }

    public boolean isChangeAutoBlock() {
        return changeAutoBlock;
    }

    public Map<String, CubeData> getZones() {
        return zones;
    }

    public Map<String, List<Caisse>> getCommandsCaisse() {
        return commandsCaisse;
    }

    public Map<String, Material> getHeightBlock() {
        return heightBlock;
    }

    public int getCaisseYAnim() {
        return caisseYAnim;
    }
}
