package me.ferry.bukkit.plugins.util.teams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Splits players into teams of sizes that differ by at most one, looking for the split where the
 * teammates' relations add up highest.
 */
public class TeamBuilder {

    private final Random random = new Random();
    private int numberOfTeams = 2;
    private boolean ignoreOtherOptions = false;
    private IBaseModifer baseModifer;
    private boolean debug = false;
    private int maxTeamMakeTries = 1;
    private boolean inputRandomize = false;
    private Cache strategy = null;

    public TeamBuilder withNumberOfTeams(int numberOfTeams) {
        this.numberOfTeams = numberOfTeams;
        return this;
    }

    /**
     * @param ignoreOtherOptions deal the players in input order, without scoring
     */
    public TeamBuilder setIgnoreOtherOptions(boolean ignoreOtherOptions) {
        this.ignoreOtherOptions = ignoreOtherOptions;
        return this;
    }

    public TeamBuilder withBaseModifer(IBaseModifer baseModifer) {
        this.baseModifer = baseModifer;
        return this;
    }

    /**
     * @param debug print each better score found
     */
    public TeamBuilder withDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public TeamBuilder withMaxTeamMakeTries(int maxTeamMakeTries) {
        this.maxTeamMakeTries = maxTeamMakeTries;
        return this;
    }

    /**
     * @param inputRandomize shuffle the players before each try
     */
    public TeamBuilder withInputRandomize(boolean inputRandomize) {
        this.inputRandomize = inputRandomize;
        return this;
    }

    public TeamBuilder withStrategy(Cache strategy) {
        this.strategy = strategy;
        return this;
    }

    /**
     * @return numberOfTeams lists that hold every player once
     */
    public List<String>[] buildTeams(List<String> players) {
        List<String> input = new ArrayList<String>(players);
        if (ignoreOtherOptions) {
            return deal(input);
        }
        Map<String, Integer> cache = new HashMap<String, Integer>();
        List<String>[] best = null;
        int bestScore = Integer.MIN_VALUE;
        int tries = 0;
        do {
            if (inputRandomize) {
                Collections.shuffle(input, random);
            }
            List<String>[] teams = deal(input);
            int score = 0;
            for (List<String> team : teams) {
                for (int i = 0; i < team.size(); i++) {
                    for (int j = i + 1; j < team.size(); j++) {
                        score += getRelation(team.get(i), team.get(j), cache);
                    }
                }
            }
            if (score > bestScore) {
                best = teams;
                bestScore = score;
                if (debug) {
                    System.out.println("TeamBuilder: better score " + score + " at try " + tries);
                }
            }
        } while (++tries < maxTeamMakeTries);
        return best;
    }

    // Deals the players round the teams like cards
    private List<String>[] deal(List<String> players) {
        @SuppressWarnings("unchecked")
        List<String>[] teams = new List[numberOfTeams];
        for (int i = 0; i < numberOfTeams; i++) {
            teams[i] = new ArrayList<String>();
        }
        for (int i = 0; i < players.size(); i++) {
            teams[i % numberOfTeams].add(players.get(i));
        }
        return teams;
    }

    private int getRelation(String a, String b, Map<String, Integer> cache) {
        if (strategy != Cache.ALWAYS_CACHE) {
            return baseModifer.getRelationBetweenPlayers(a, b);
        }
        String key = a + '\n' + b;
        Integer relation = cache.get(key);
        if (relation == null) {
            relation = baseModifer.getRelationBetweenPlayers(a, b);
            cache.put(key, relation);
        }
        return relation;
    }

    /**
     * How well two players go together in a team: higher is better.
     */
    public interface IBaseModifer {

        int getRelationBetweenPlayers(String a, String b);
    }

    /**
     * ALWAYS_CACHE asks each pair's relation once per buildTeams.
     */
    public enum Cache {

        ALWAYS_CACHE
    }
}
