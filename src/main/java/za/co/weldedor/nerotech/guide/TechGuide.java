package za.co.weldedor.nerotech.guide;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerotech.progression.MilestoneGates;

/**
 * The tech guide's chapters and their steps, in reading order. Each step is one of the
 * {@link MilestoneGates} milestones and is completed by its {@code nerotech:guide/<milestone>}
 * advancement.
 */
public final class TechGuide {
    /** One guide entry, named after the milestone gate it stands for. */
    public record Step(String milestone) {
        /**
         * Only the gate's path is kept; its namespace is dropped.
         */
        Step(Identifier gate) {
            this(gate.getPath());
        }

        /**
         * The translation key is "guide.nerotech." followed by the milestone path.
         */
        public String titleKey() {
            return "guide.nerotech." + milestone;
        }

        public Identifier advancement() {
            return Identifier.fromNamespaceAndPath("nerotech", "guide/" + milestone);
        }
    }

    public record Chapter(String id, List<Step> steps) {
    }

    /**
     * List order is the reading order. A step's index within its chapter is also its bit in the
     * TechGuideSeenState masks, so reordering steps moves players' saved seen bits.
     */
    public static final List<Chapter> CHAPTERS = List.of(
            new Chapter("industry", List.of(new Step(MilestoneGates.FIRST_FOUNDRY_POUR),
                    new Step(MilestoneGates.FIRST_DEPOSIT_TAPPED), new Step(MilestoneGates.FIRST_QUANTUM_CHIP))),
            new Chapter("grid", List.of(new Step(MilestoneGates.GRID_SCALE), new Step(MilestoneGates.VAULT_OPERATED),
                    new Step(MilestoneGates.REMEDIATED))),
            new Chapter("fusion", List.of(new Step(MilestoneGates.FUSION_ONLINE),
                    new Step(MilestoneGates.GAS_FED_IGNITION), new Step(MilestoneGates.MELTDOWN_AVERTED),
                    new Step(MilestoneGates.FIRST_COLLISION))));

    /** The milestone gate paths the guide's steps stand for. */
    public static final Set<String> MILESTONE_STEPS = CHAPTERS.stream().flatMap(chapter -> chapter.steps().stream())
            .map(Step::milestone).collect(Collectors.toUnmodifiableSet());

    private TechGuide() {
    }
}
