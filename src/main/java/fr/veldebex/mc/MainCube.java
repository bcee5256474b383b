/*
 * Plugin entry point that wires commands, listeners and repeating tasks. It holds the shared
 * state: the score map and the data.yml configuration. onEnable first loads data.yml and
 * scores.yml and registers the join listener. It then waits five seconds before building the zone
 * configuration, binding commands, loading crates from config.yml and respawning text labels, and
 * only after that reports the server as accessible. Three sync tasks also repeat every second: a
 * QueuAction, a clear-weather refresh and the time-of-day task. Scores are written back on
 * disable, while data.yml is saved whenever saveData is called.
 */
package fr.veldebex.mc;

import com.example.podium.PodiumCommand;

import fr.veldebex.mc.api.ScoreManager;
import fr.veldebex.mc.command.CaissRandom;
import fr.veldebex.mc.command.CubeCommand;
import fr.veldebex.mc.command.Effect;
import fr.veldebex.mc.command.LeaderboardCommand;
import fr.veldebex.mc.command.SpawnCommand;
import fr.veldebex.mc.command.TeleportWorld;
import fr.veldebex.mc.data.Caisse;
import fr.veldebex.mc.data.CubeConfig;
import fr.veldebex.mc.data.CubeData;
import fr.veldebex.mc.data.QueuAction;
import fr.veldebex.mc.listener.BlockPlaceListener;
import fr.veldebex.mc.listener.PlayerJoinListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class MainCube extends JavaPlugin implements Listener {

    /**
     * Set at the start of onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static MainCube instance;
    private CubeConfig cubeConfig;
    /**
     * Stays false until the delayed setup in onEnable has finished; read through isAccesibleServ.
     */
    private boolean accesibleServ = false;
    /**
     * getBuildPlayerList returns this list itself, so changes made by callers are seen here.
     */
    private List<UUID> buildPlayerList = new ArrayList<>();
    /**
     * When true, the time task still runs but skips setting the time.
     */
    public static boolean cancelTimes = false;

    public static MainCube getInstance() {
        return instance;
    }

    /**
     * Holds the scheduler id of the time task, or -1 when none is scheduled.
     */
    private static int taskIdTimes = -1;

    /**
     * Keys are the top-level keys read from scores.yml, and values are their integer scores.
     */
    private final Map<String, Integer> playerScores = new HashMap<>();
    private File dataFile;
    private FileConfiguration dataConfig;
    /**
     * Receives playerScores when the plugin object is created, before loadScores fills it.
     */
    private ScoreManager scoreManager = new ScoreManager(playerScores);

    @Override
    public void onEnable() {
        instance = this;
        // The data file is loaded before anything can call getDataConfig.
        createDataFile();
        loadScores();

        // Enregistrement du listener
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(), this);

        // 20 * 5 = 100 ticks, about five seconds at 20 ticks per second; until then none of these
        // commands has an executor.
        getServer().getScheduler().runTaskLater(this, () -> {

            // cubeConfig is null until here, so getLocInCubeData, getCubeByName and loadCaisses
            // rely on this step having run.
            cubeConfig = new CubeConfig().onInit();

            getCommand("cube").setExecutor(new CubeCommand());
            getCommand("tpw").setExecutor(new TeleportWorld());
            getCommand("caisse").setExecutor(new CaissRandom());
            getCommand("classement").setExecutor(new LeaderboardCommand(scoreManager));
            getCommand("reffect").setExecutor(new Effect());

            getCommand("spawn").setExecutor(new SpawnCommand());
            getCommand("podium").setExecutor(new PodiumCommand(this));

            this.getServer().getPluginManager().registerEvents(new BlockPlaceListener(), this);

            // Reads config.yml and fills the map held by cubeConfig, so it must follow the line
            // that creates cubeConfig.
            loadCaisses(getConfig());
            loadArmorStands();

            Bukkit.getConsoleSender().sendMessage("§2Load PLUGINS CUBE");
            accesibleServ = true;
        }, 20 * 5);


        QueuAction action = new QueuAction();
        // Starts immediately and repeats every 20 ticks.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, action, 0L, 20L);
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, () -> {
            Bukkit.getWorlds().forEach(world -> {
                // Resets the clear-weather duration to 60,000,000 ticks every second in each
                // loaded world.
                world.setClearWeatherDuration(60000000);
            });

        }, 0L, 20L);
        onInitTaskTimes();

    }

    /**
     * Any earlier repeating task is cancelled first, so calling this again replaces the timer
     * instead of stacking another one. A taskIdTimes of -1 means no task is scheduled.
     */
    public static void onInitTaskTimes() {
        if (taskIdTimes != -1) {
            Bukkit.getScheduler().cancelTask(taskIdTimes);
        }

        taskIdTimes = Bukkit.getScheduler().scheduleSyncRepeatingTask(getInstance(), () -> {
            Bukkit.getWorlds().forEach(world -> {
                // config.yml is re-read from disk for each world on each run, so a changed "times"
                // value takes effect within a second without a reload.
                File file = new File(getInstance().getDataFolder(), "config.yml");
                YamlConfiguration configuration = YamlConfiguration.loadConfiguration(file);
                String mode = configuration.getString("times", "normal");
                if(cancelTimes) {
                    return;
                }
                switch (mode.toLowerCase()) {
                    case "jour":
                        // 1000 is early morning and 18000 is midnight in Minecraft day time; any
                        // mode other than these is left unchanged.
                        world.setTime(1000);
                        break;
                    case "nuit":
                        world.setTime(18000);
                        break;
                    case "normal":
                        //dont change
                        break;
                }
            });
        }, 0L, 20L);
    }

    @Override
    public void onDisable() {
        // Scores are written only here, while label data is saved on each podium change.
        saveScores();
    }

    public CubeConfig getCubeConfig() {
        return cubeConfig;
    }

    public void setCubeConfig(CubeConfig cubeConfig) {
        this.cubeConfig = cubeConfig;
    }

    public List<UUID> getBuildPlayerList() {
        return buildPlayerList;
    }


    /**
     * Returns the first zone, in the zone map's iteration order, whose cuboid contains the
     * location's block, or null if there is none.
     */
    public CubeData getLocInCubeData(Location location) {
        CubeData cubeDataR = null;
        for (CubeData cubeData : cubeConfig.getZones().values()) {
            if (cubeData.getCuboid().hasBlockInside(location.getBlock())) {
                cubeDataR = cubeData;
                break;
            }
        }
        return cubeDataR;
    }

    /**
     * Matches names case-insensitively and returns null if no zone matches.
     */
    public CubeData getCubeByName(String name) {
        CubeData cubeDataR = null;
        for (CubeData cubeData : cubeConfig.getZones().values()) {
            if (cubeData.getName().equalsIgnoreCase(name)) {
                cubeDataR = cubeData;
                break;
            }
        }
        return cubeDataR;
    }

    /**
     * Each crate type's list replaces the entry for that type in cubeConfig's map, while a type
     * without a commands section keeps any entry it already had.
     */
    public void loadCaisses(FileConfiguration config) {
        Map<String, List<Caisse>> caissesMap = cubeConfig.getCommandsCaisse();

        // Récupérer la section 'caisses'
        ConfigurationSection caissesSection = config.getConfigurationSection("caisses");
        if (caissesSection == null) {
            getLogger().warning("Section 'caisses' introuvable dans le fichier config.yml !");
            return;
        }

        // Parcourir chaque type de caisse
        for (String type : caissesSection.getKeys(false)) {
            ConfigurationSection typeSection = caissesSection.getConfigurationSection(type);
            if (typeSection == null) continue;

            // Charger le titre global de la caisse
            String globalTitleTop = typeSection.getString("titleTop");
            String globalTitleBottom = typeSection.getString("titleBottom");

            // Récupérer la section 'commands' dans chaque type de caisse
            ConfigurationSection commandsSection = typeSection.getConfigurationSection("commands");
            if (commandsSection == null) continue;

            // Parcourir chaque commande sous 'commands'
            List<Caisse> caisseList = new ArrayList<>();
            for (String key : commandsSection.getKeys(false)) {
                ConfigurationSection commandData = commandsSection.getConfigurationSection(key);
                // Entries under commands that are not sections are skipped.
                if (commandData == null) continue;

                // Charger les titres spécifiques
                String cmdTitleTop = commandData.getString("titleTop");
                String cmdTitleBottom = commandData.getString("titleBottom");

                // Charger la liste des commandes pour cette 'command' spécifique
                List<String> commands = commandData.getStringList("command");

                // Ajouter à la liste
                caisseList.add(new Caisse(commands, cmdTitleTop, cmdTitleBottom));
            }

            // Ajouter la liste au type correspondant
            caissesMap.put(type, caisseList);
        }
    }

    public FileConfiguration getDataConfig() {
        return dataConfig;
    }

    /**
     * A failed write is only printed; the in-memory configuration keeps the changes.
     */
    public void saveData() {
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void createDataFile() {
        dataFile = new File(getDataFolder(), "data.yml");

        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            // Copies the bundled data.yml from the plugin jar, and the false flag means an
            // existing file is never overwritten.
            saveResource("data.yml", false);
        }

        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    public void loadArmorStands() {
        if (!dataConfig.contains("texts")) return;

        dataConfig.getConfigurationSection("texts").getKeys(false).forEach(tag -> {
            String path = "texts." + tag;
            String text = dataConfig.getString(path + ".text");
            Location location = getLocationFromConfig(dataConfig, tag);
            // Any entity within 5 blocks on each axis carrying the tag is removed first, so a
            // stand left from an earlier run is replaced rather than doubled.
            location.getNearbyEntities(5, 5, 5).forEach(entity -> {
                if (entity.getScoreboardTags().contains(tag)) {
                    entity.remove();
                }
            });
            // The new stand gets the same settings as one made by /podium addtext.
            ArmorStand armorStand = (ArmorStand) location.getWorld().spawnEntity(location, EntityType.ARMOR_STAND);
            armorStand.setCustomName(text);
            armorStand.setCustomNameVisible(true);
            armorStand.setInvisible(true);
            armorStand.setGravity(false);
            armorStand.setCollidable(false);
            armorStand.addScoreboardTag(tag);
        });
    }

    private void loadScores() {
        File scoresFile = new File(getDataFolder(), "scores.yml");
        // Without the file the score map stays empty.
        if (!scoresFile.exists()) return;

        FileConfiguration scoresConfig = YamlConfiguration.loadConfiguration(scoresFile);
        scoresConfig.getKeys(false).forEach(player -> playerScores.put(player, scoresConfig.getInt(player)));
    }

    private void saveScores() {
        File scoresFile = new File(getDataFolder(), "scores.yml");
        FileConfiguration scoresConfig = new YamlConfiguration();
        // Each player key becomes a top-level key with its score.
        playerScores.forEach(scoresConfig::set);

        try {
            scoresConfig.save(scoresFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String processDynamicTags(String text) {
        // Orders scores from highest to lowest, with ties left in map order. The LinkedHashMap
        // keeps that order, and the merge function never runs because the source keys are unique.
        Map<String, Integer> sortedScores = playerScores.entrySet().stream()
                .sorted((a, b) -> b.getValue().compareTo(a.getValue()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));

        int rank = 1;
        for (Map.Entry<String, Integer> entry : sortedScores.entrySet()) {
            // Example: scores {A=5, B=9} make B rank 1 and A rank 2, so "%top1% / %top2%" becomes
            // "B (9 points) / A (5 points)". Placeholders ranked above the number of players stay
            // as they are.
            text = text.replace("%top" + rank + "%", entry.getKey() + " (" + entry.getValue() + " points)");
            rank++;
        }

        return text;
    }

    public boolean isAccesibleServ() {
        return accesibleServ;
    }

    /**
     * Reads the list [x, y, z] that /podium addtext stores; labels stand in the first world.
     */
    public Location getLocationFromConfig(FileConfiguration config, String tag) {
        List<Double> location = config.getDoubleList("texts." + tag + ".location");
        // Needs at least three values in the list and always uses the first loaded world.
        return new Location(Bukkit.getWorlds().get(0), location.get(0), location.get(1), location.get(2));
    }
}
