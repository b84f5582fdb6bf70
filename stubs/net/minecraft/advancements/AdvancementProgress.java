// Stand-in for Minecraft's AdvancementProgress: which of an advancement's criteria a player has met.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> met = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) {
        this.criteria = criteria;
    }

    /** Meets a criterion; true when it was unmet before. */
    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && met.add(criterion);
    }

    public Iterable<String> getRemainingCriteria() {
        List<String> remaining = new ArrayList<>(criteria);
        remaining.removeAll(met);
        return remaining;
    }

    public boolean isDone() {
        return !criteria.isEmpty() && met.containsAll(criteria);
    }
}
