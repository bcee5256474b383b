package fr.veldebex.mc.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScoreManager {

    private final Map<String, Integer> scores;

    // The store is handed in, so MainCube's scores are the ones ranked, shown and saved.
    public ScoreManager(Map<String, Integer> scores) {
        this.scores = scores;
    }

    public void addPoints(String playerName, int points) {
        // An unknown name starts at 0; negative points lower the score.
        scores.put(playerName, scores.getOrDefault(playerName, 0) + points);
    }

    // Méthode pour obtenir le classement triée par points décroissants
    public LinkedHashMap<String, Integer> getLeaderboard() {
        // Sorted by score, highest first; equal scores keep the HashMap's unspecified iteration
        // order.
        return scores.entrySet().stream()
                .sorted((entry1, entry2) -> entry2.getValue().compareTo(entry1.getValue()))
                .collect(LinkedHashMap::new, (map, entry) -> map.put(entry.getKey(), entry.getValue()), Map::putAll);
    }


    /**
     * Rank is 1-based, 1 being the highest score; a rank outside 1..number of players returns
     * null.
     */
    public String getPlayerByRank(int rank) {
        if (rank <= 0 || rank > scores.size()) {
            return null;
        }
        LinkedHashMap<String, Integer> leaderboard = getLeaderboard();
        int currentRank = 1;
        for (Map.Entry<String, Integer> entry : leaderboard.entrySet()) {
            if (currentRank == rank) {
                return entry.getKey();  // Retourne le joueur correspondant au classement
            }
            currentRank++;
        }
        return null;
    }
}
