/*
 * Checks ExchangerModel: how the coolant and hot-medium tables are parsed from text, how a medium
 * is sorted into coolant, hot or plain store, how a transfer plan is chosen and capped, and how
 * heat moves between two HeatRunMath nodes with its fluid cost rounded up. Body stands in for a
 * node holding a given amount of heat.
 */
package za.co.weldedor.nerotech.machine.heat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.machine.heat.ExchangerModel.Medium;
import za.co.weldedor.nerotech.machine.heat.ExchangerModel.Plan;
import za.co.weldedor.nerotech.machine.heat.ExchangerModel.Role;

class ExchangerModelTest {

    /** A node holding {@code held[0]} that moves at most {@code limit} per call. */
    record Body(int limit, int[] held) implements HeatRunMath.Node {
        public int heat() { return held[0]; }
        /**
         * Take is capped by the request, the limit and what is held; give is capped only by the
         * limit.
         */
        public int take(int amount) { int t = Math.min(Math.min(amount, limit), held[0]); held[0] -= t; return t; }
        public int give(int amount) { int g = Math.min(amount, limit); held[0] += g; return g; }
    }

    @Test
    void parseTableKeepsOnlyValidPositiveRates() {
        // Keys are trimmed; entries that are non-numeric, have an empty name, are zero, have no
        // '=' or are blank are dropped, and the later steam=7 replaces steam=3.
        assertEquals(Map.of("water", 4, "steam", 7),
                ExchangerModel.parseTable(" water = 4, lava=x, =5, ice=0, steam=3, steam=7, junk, ,"));
        assertEquals(Map.of(), ExchangerModel.parseTable(null));
    }

    @Test
    void classifyPrefersCoolant() {
        Map<String, Integer> cool = Map.of("water", 4, "both", 2);
        Map<String, Integer> hot = Map.of("lava", 9, "both", 5);
        // A name found in both tables is classed as coolant with the coolant rate 2; a name in
        // neither becomes a store with rate 0.
        assertEquals(new Medium(Role.COOLANT, 2), ExchangerModel.classify("both", cool, hot));
        assertEquals(new Medium(Role.HOT, 9), ExchangerModel.classify("lava", cool, hot));
        assertEquals(new Medium(Role.STORE, 0), ExchangerModel.classify("oil", cool, hot));
    }

    @Test
    void coolantAndHotPlansAreCappedByNeedQuotaAndMedium() {
        Medium coolant = new Medium(Role.COOLANT, 3);
        // At rate 3, the 50 in the seventh argument caps the heat, which costs ceil(50 / 3) = 17
        // mb; a quota of 2 mb allows only 2 × 3 = 6 heat.
        assertEquals(new Plan(ExchangerModel.TO_TANK, 50, 17), ExchangerModel.plan(coolant, 100, 500, 0, 20, 0, 50, 0));
        assertEquals(new Plan(ExchangerModel.TO_TANK, 6, 2), ExchangerModel.plan(coolant, 2, 500, 0, 20, 0, 50, 0));
        // 27 is only 7 above the 20, so 7 heat moves at ceil(7 / 3) = 3 mb; at 20 there is nothing
        // left to move.
        assertEquals(new Plan(ExchangerModel.TO_TANK, 7, 3), ExchangerModel.plan(coolant, 100, 27, 0, 20, 0, 50, 0));
        assertEquals(Plan.IDLE, ExchangerModel.plan(coolant, 100, 20, 0, 20, 0, 50, 0));
        Medium hot = new Medium(Role.HOT, 10);
        // 900 against 1000 leaves 100 of room, which costs 100 / 10 = 10 mb at rate 10; no room,
        // no quota, a zero cap or a null medium all give IDLE.
        assertEquals(new Plan(ExchangerModel.TO_MACHINE, 100, 10), ExchangerModel.plan(hot, 100, 900, 0, 20, 1000, 500, 0));
        assertEquals(Plan.IDLE, ExchangerModel.plan(hot, 100, 1000, 0, 20, 1000, 500, 0));
        assertEquals(Plan.IDLE, ExchangerModel.plan(hot, 0, 0, 0, 20, 1000, 500, 0));
        assertEquals(Plan.IDLE, ExchangerModel.plan(hot, 100, 0, 0, 20, 1000, 0, 0));
        assertEquals(Plan.IDLE, ExchangerModel.plan(null, 100, 0, 0, 20, 1000, 500, 0));
    }

    @Test
    void storePlanFollowsTheConductionGradient() {
        Medium store = new Medium(Role.STORE, 0);
        // A store medium costs no fluid: the 400 gap at 500 permille moves 200 toward the colder
        // side, and a cap of 50 limits it.
        assertEquals(new Plan(ExchangerModel.TO_TANK, 200, 0), ExchangerModel.plan(store, 1, 500, 100, 20, 0, 500, 500));
        assertEquals(new Plan(ExchangerModel.TO_TANK, 50, 0), ExchangerModel.plan(store, 1, 500, 100, 20, 0, 50, 500));
        assertEquals(new Plan(ExchangerModel.TO_MACHINE, 200, 0), ExchangerModel.plan(store, 1, 100, 500, 20, 0, 500, 500));
        // One degree apart truncates to no step at all.
        assertEquals(Plan.IDLE, ExchangerModel.plan(store, 1, 101, 100, 20, 0, 500, 500));
    }

    @Test
    void transferConservesHeatAndMbForRoundsUp() {
        Body from = new Body(10, new int[] {100});
        Body to = new Body(6, new int[] {0});
        // The receiver's limit of 6 caps the move, and the source loses exactly the 6 that
        // arrived, so no heat is made or lost; an empty source moves nothing.
        assertEquals(6, ExchangerModel.transfer(from, to, 50));
        assertEquals(94, from.heat());
        assertEquals(6, to.heat());
        assertEquals(0, ExchangerModel.transfer(new Body(10, new int[] {0}), to, 50));
        assertEquals(6, to.heat());
        assertEquals(3, ExchangerModel.mbFor(7, 3));
        // Rounding up does not overflow at MAX_VALUE, and a zero rate costs 0.
        assertEquals(Integer.MAX_VALUE, ExchangerModel.mbFor(Integer.MAX_VALUE, 1));
        assertEquals(1, ExchangerModel.mbFor(Integer.MAX_VALUE, Integer.MAX_VALUE));
        assertEquals(0, ExchangerModel.mbFor(5, 0));
    }
}
