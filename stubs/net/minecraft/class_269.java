// Stand-in for Minecraft's Scoreboard (intermediary class_269): which score holder (a player's
// name, another entity's UUID) is on which team.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_269 {
    private final Map<String, class_268> holderTeams = new HashMap<>();

    public class_268 method_1171(String name) {
        return new class_268(this, name);
    }

    /**
     * Unlike Minecraft, the team is not checked against its scoreboard.
     */
    public boolean method_1172(String holder, class_268 team) {
        holderTeams.put(holder, team);
        return true;
    }

    public class_268 method_1164(String holder) {
        return holderTeams.get(holder);
    }
}
