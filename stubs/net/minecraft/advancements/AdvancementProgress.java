// Stand-in for Minecraft's AdvancementProgress: which criteria are done.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> remaining;

    public AdvancementProgress(Set<String> criteria) {
        this.remaining = new HashSet<>(criteria);
    }

    /**
     * Done only once every criterion is granted; unlike Minecraft, requirements that any one of
     * several criteria can meet are not modelled.
     */
    public boolean isDone() {
        return remaining.isEmpty();
    }

    public boolean grantProgress(String criterion) {
        return remaining.remove(criterion);
    }

    public Iterable<String> getRemainingCriteria() {
        return new ArrayList<>(remaining);
    }
}
