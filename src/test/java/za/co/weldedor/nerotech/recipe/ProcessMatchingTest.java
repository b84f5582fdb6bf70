/*
 * Checks how item requirements draw on a list of stacks, and how a chance roll is judged.
 */
package za.co.weldedor.nerotech.recipe;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.function.ToIntFunction;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.recipe.ProcessMatching.Requirement;

class ProcessMatchingTest {

    @Test
    void requirementsDrawFromStacksWithoutOverlap() {
        // A stack is "item*count".
        ToIntFunction<String> count = s -> Integer.parseInt(s.substring(s.indexOf('*') + 1));
        Requirement<String> logs = new Requirement<>(s -> s.startsWith("log"), 3);
        List<Requirement<String>> twoLogs = List.of(logs, logs);
        // Two requirements of 3 logs need 6 in all, because each log is used only once: 5 fails
        // and 6 passes. Counts add up across separate log stacks, and the stone stack is ignored.
        assertFalse(ProcessMatching.itemsSatisfied(twoLogs, List.of("log*5"), count));
        assertTrue(ProcessMatching.itemsSatisfied(twoLogs, List.of("log*6"), count));
        assertTrue(ProcessMatching.itemsSatisfied(twoLogs, List.of("log*5", "stone*9", "log*1"), count));
        assertFalse(ProcessMatching.itemsSatisfied(twoLogs, List.of("log*5", "stone*9"), count));
        // A null stack and a negative count give nothing, leaving 2 logs against the 3 needed.
        assertFalse(ProcessMatching.itemsSatisfied(List.of(logs), Arrays.asList(null, "log*-4", "log*2"), count));
        assertTrue(ProcessMatching.itemsSatisfied(List.of(), List.of(), count));
    }

    @Test
    void rollPassesStrictlyBelowTheChance() {
        // The chance comes first: a roll of 249 passes a chance of 250 but 250 does not, and a
        // chance of 1000 passes even a roll of 5000.
        assertTrue(ProcessMatching.rolls(250, 249));
        assertFalse(ProcessMatching.rolls(250, 250));
        assertFalse(ProcessMatching.rolls(0, 0));
        assertTrue(ProcessMatching.rolls(1000, 5000));
    }
}
