package me.ferry.bukkit.plugins;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.ferry.bukkit.plugins.util.teams.TeamBuilder;

/**
 * A simple class to select teams based on there designated colored teams
 */
public class ColoredTeamSelector {

    /**
     * A test method to test the distribution of the code
     */
    public static void main(String[] args) {
        ColoredTeamSelector selector = new ColoredTeamSelector(new Team[]{Team.RED, Team.BLUE, Team.GREEN, Team.YELLOW});
        Map<String, Team> players = new HashMap<>();
        players.put("player_one", Team.RED);
        players.put("player_two", Team.RED);
        players.put("player_three", Team.GREEN);
        players.put("Notch", Team.YELLOW);
        players.put("Herobrine", null);
        players.put("player_four", null);
        players.put("player_five", null);
        players.put("player_six", null);
        System.out.println(selector.orderPlayers(players));
    }
    Random random = new Random();
    /**
     * The teams the class has to sort the players into
     */
    private final Team[] teamValues;

    /**
     * Constructs a new selector with the given teams
     *
     * @param teamValues the teams to distribute the players over
     */
    public ColoredTeamSelector(Team[] teamValues) {
        this.teamValues = teamValues;
    }

    /*
    Takes in a list of player usernames as key, and a enum team as value
    to sort in teams
     */
    public Map<Team, List<String>> orderPlayers(Map<String, Team> teams) {

        // Null values mean the player has no preferred team. Any other team must appear in
        // teamValues, or the call fails before building.
        for (Team t : teams.values()) {
            if (t == null) {
                continue;
            }
            boolean found = false;
            for (Team c : teamValues) {
                if (c == t) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new IllegalArgumentException("Team array contains invalid declared teams: " + t);
            }
        }
        TeamBuilder.IBaseModifer modifier = new TeamBuilder.IBaseModifer() {
            @Override
            public int getRelationBetweenPlayers(String a, String b) {
                Team ta = teams.get(a);
                Team tb = teams.get(b);
                if (ta == null || tb == null) {
                    return 0;
                } else if (!ta.equals(tb)) {
                    return -10;
                } else {
                    return 10;
                }
            }
        };
        // The number of teams matches teamValues, so list i of the result is paired with
        // teamValues[i].
        TeamBuilder builder = new TeamBuilder()
                .withNumberOfTeams(teamValues.length)
                .setIgnoreOtherOptions(false)
                .withBaseModifer(modifier)
                .withDebug(false)
                .withMaxTeamMakeTries(2000)
                .withInputRandomize(true)
                .withStrategy(TeamBuilder.Cache.ALWAYS_CACHE);
        List<String>[] r = null;
        List<String> l = new ArrayList<>(teams.size());
        l.addAll(teams.keySet());
        // we create an array, not really following our teams yet
        List<String>[] toModify = builder.buildTeams(l);

        // keep going for swapping them around by hand
        int numberOfTry = 0;
        // Starting at MIN_VALUE means the first attempt always wins, so r is set after the loop.
        int oldTeamScore = Integer.MIN_VALUE;
        assert (toModify.length == teamValues.length);
        do {
            // Shallow copy: attempt shares the player lists and keeps the order from before this
            // shuffle.
            List<String>[] attempt = toModify.clone();
            shuffleArray(toModify);
            int teamScore = 0;
            for (int i = 0; i < attempt.length; i++) {
                Team t = teamValues[i];
                List<String> team = attempt[i];

                for (Iterator<String> itr = team.iterator(); itr.hasNext();) {
                    String player = itr.next();
                    Team tp = teams.get(player);
                    // A player counts when they have no preference or sit at the index of their
                    // own team.
                    if (tp == null || tp == t) {
                        teamScore++;
                    }
                }
            }
            // Strictly greater, so on a tie the earlier attempt is kept.
            if (teamScore > oldTeamScore) {
                r = attempt;
                oldTeamScore = teamScore;
            }
        } while (numberOfTry++ < 25);

        assert (r != null);
        assert (r.length == teamValues.length);
        // Keys follow enum order. A team listed twice in teamValues keeps only its last list.
        Map<Team, List<String>> returnResult = new EnumMap<Team, List<String>>(Team.class);
        for (int i = 0; i < r.length; i++) {
            returnResult.put(teamValues[i], r[i]);
        }
        return returnResult;
    }

    // Swaps every element with one at a random position
    private void shuffleArray(Object[] cards) {
        for (int i = 0; i < cards.length; i++) {
            int randomPosition = this.random.nextInt(cards.length);
            Object temp = cards[i];
            cards[i] = cards[randomPosition];
            cards[randomPosition] = temp;
        }
    }

    /**
     * The colored teams players can be assigned to
     */
    public static enum Team {

        RED, BLUE, YELLOW, PURPLE, GREEN, ORANGE, BLACK, WHITE, GRAY
    }
}
