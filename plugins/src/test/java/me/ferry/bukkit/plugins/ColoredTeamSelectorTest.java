/*
 * Tests ColoredTeamSelector's placement of players on the teams it was built with, and how
 * TeamBuilder deals when there are more teams than players.
 */
package me.ferry.bukkit.plugins;

import static me.ferry.bukkit.plugins.ColoredTeamSelector.Team.BLUE;
import static me.ferry.bukkit.plugins.ColoredTeamSelector.Team.GREEN;
import static me.ferry.bukkit.plugins.ColoredTeamSelector.Team.RED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ferry.bukkit.plugins.ColoredTeamSelector.Team;
import me.ferry.bukkit.plugins.util.teams.TeamBuilder;
import org.junit.jupiter.api.Test;

class ColoredTeamSelectorTest {

    private static final Team[] RED_AND_BLUE = {RED, BLUE};

    @Test
    void playersGetTheirPreferredTeamsInBalancedSizes() {
        Map<String, Team> players = new HashMap<String, Team>();
        players.put("a", RED);
        players.put("b", RED);
        players.put("c", BLUE);
        players.put("d", BLUE);
        // A null team means no preference; e and f fill the gaps so that each team ends with 3
        // players.
        players.put("e", null);
        players.put("f", null);
        Map<Team, List<String>> teams = new ColoredTeamSelector(RED_AND_BLUE).orderPlayers(players);

        assertEquals(3, teams.get(RED).size());
        assertEquals(3, teams.get(BLUE).size());
        assertTrue(teams.get(RED).containsAll(Arrays.asList("a", "b")));
        assertTrue(teams.get(BLUE).containsAll(Arrays.asList("c", "d")));
    }

    @Test
    void aTeamOutsideTheSelectorsIsRefused() {
        // GREEN is not one of RED_AND_BLUE, so the preference is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> new ColoredTeamSelector(RED_AND_BLUE).orderPlayers(Collections.singletonMap("a", GREEN)));
    }

    @Test
    void moreTeamsThanPlayersStillGivesEveryTeam() {
        // With every relation 0 and one try, deal puts player i in team i % 4: a in team 0, b in
        // team 1, and teams 2 and 3 stay empty but present.
        List<String>[] teams = new TeamBuilder().withNumberOfTeams(4).withBaseModifer((a, b) -> 0)
                .buildTeams(Arrays.asList("a", "b"));
        assertEquals("[[a], [b], [], []]", Arrays.toString(teams));
    }
}
