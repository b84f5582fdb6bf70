/*
 * Tests the pure rules behind the wrench: the refusal check over a Target, the stripping of
 * carried-item keys from a tag, and the pick-up and place-back sequences. The Spot record is both
 * a Site and a Placement and writes each call to a shared log. That lets each test assert the
 * exact order of calls the rules make, and whether a restore or a load follows.
 */
package za.co.weldedor.nerotech.item.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.item.tools.WrenchRules.Refusal;
import za.co.weldedor.nerotech.item.tools.WrenchRules.Target;

class WrenchRulesTest {

    /** A site or placement that logs each call; {@code ok} is what remove and place answer. */
    record Spot(boolean allowed, boolean ok, List<String> log) implements WrenchRules.Site<String>, WrenchRules.Placement<String> {
        public String snapshot() { log.add("snapshot"); return "data"; }
        public void clear() { log.add("clear"); }
        public void restore(String s) { log.add("restore " + s); }
        public boolean remove() { log.add("remove"); return ok; }
        public boolean permitted() { log.add("permitted"); return allowed; }
        public boolean place() { log.add("place"); return ok; }
        public void load(String s) { log.add("load " + s); }
    }

    @Test
    void firstFailingCheckWinsInFixedOrder() {
        // Each later assertion changes one flag of this worst case, which exposes the order of the
        // checks. The carrying argument comes first. Then a false fifth flag gives NOT_PERMITTED,
        // a false first flag gives NOT_A_MACHINE, a true second flag gives CARRIES_OWN_CONTENTS,
        // and a true third or fourth flag gives FORMED_STRUCTURE.
        Target worst = new Target(false, true, true, true, false);
        assertEquals(Refusal.ALREADY_CARRYING, WrenchRules.check(worst, true));
        assertEquals(Refusal.NOT_PERMITTED, WrenchRules.check(worst, false));
        assertEquals(Refusal.NOT_A_MACHINE, WrenchRules.check(new Target(false, true, true, true, true), false));
        assertEquals(Refusal.CARRIES_OWN_CONTENTS, WrenchRules.check(new Target(true, true, true, true, true), false));
        assertEquals(Refusal.FORMED_STRUCTURE, WrenchRules.check(new Target(true, false, true, false, true), false));
        assertEquals(Refusal.FORMED_STRUCTURE, WrenchRules.check(new Target(true, false, false, true, true), false));
        assertEquals(Refusal.OK, WrenchRules.check(new Target(true, false, false, false, true), false));
        // A target that passes every flag check is still refused when the carrying argument is
        // true.
        assertEquals(Refusal.ALREADY_CARRYING, WrenchRules.check(new Target(true, false, false, false, true), true));
    }

    @Test
    void stripCarriedRemovesOwnerAndGalleryKeysOnly() {
        Map<String, Integer> tag = new HashMap<>(Map.of("OwnerMost", 1, "OwnerLeast", 2, "GalleryExhibit", 3, "Energy", 4));
        // Map::remove serves as the key remover, so the two owner keys and the gallery key are
        // removed from the real map and only Energy survives.
        WrenchRules.stripCarried(tag, Map::remove);
        assertEquals(Map.of("Energy", 4), tag);
    }

    @Test
    void pickUpRestoresTheSnapshotWhenRemovalFails() {
        List<String> log = new ArrayList<>();
        // On success the snapshot is taken before clear and remove, and no restore follows.
        assertEquals(Optional.of("data"), WrenchRules.pickUp(new Spot(true, true, log)));
        assertEquals(List.of("snapshot", "clear", "remove"), log);
        log.clear();
        // When remove answers false, the snapshot taken earlier is written back with restore and
        // pickUp answers empty.
        assertEquals(Optional.empty(), WrenchRules.pickUp(new Spot(true, false, log)));
        assertEquals(List.of("snapshot", "clear", "remove", "restore data"), log);
    }

    @Test
    void placeBackLoadsOnlyAfterASuccessfulPlace() {
        List<String> log = new ArrayList<>();
        assertTrue(WrenchRules.placeBack("data", new Spot(true, true, log)));
        assertEquals(List.of("permitted", "place", "load data"), log);
        log.clear();
        assertFalse(WrenchRules.placeBack("data", new Spot(true, false, log)));
        assertEquals(List.of("permitted", "place"), log);
        log.clear();
        // Null data is refused before the placement is touched at all, so the log stays empty.
        assertFalse(WrenchRules.placeBack(null, new Spot(true, true, log)));
        assertEquals(List.of(), log);
        // A refused permission stops the sequence before place is tried.
        assertFalse(WrenchRules.placeBack("data", new Spot(false, true, log)));
        assertEquals(List.of("permitted"), log);
    }
}
