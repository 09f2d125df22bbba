/*
 * Holds one status (state plus detail text) per bridge patch category in a shared map seeded at
 * class load: server categories start APPLIED, the rest PENDING. Synchronized static methods
 * replace entries, and queries merge them with BridgePatchRequirements, whose missing-requirement
 * detail wins over the stored text.
 */
package com.example.northstarbridge;

import java.util.EnumMap;
import java.util.Map;

public final class BridgePatchStatus {
    public enum State {
        PENDING,
        APPLIED,
        FAILED
    }

    private static final Map<BridgePatchCategory, Status> STATUSES = new EnumMap<>(BridgePatchCategory.class);

    static {
        for (BridgePatchCategory category : BridgePatchCategory.values()) {
            STATUSES.put(category, category.isServer()
                    ? new Status(State.APPLIED, "Server patch registered.")
                    : new Status(State.PENDING, "Waiting for Mixin application."));
        }
    }

    private BridgePatchStatus() {
    }

    public static synchronized void markApplied(BridgePatchCategory category) {
        // Every category is seeded in the static block, so this lookup finds an entry for any
        // non-null category.
        Status status = STATUSES.get(category);
        // FAILED stays put here; markValidated is the method here that turns a FAILED entry back
        // into APPLIED.
        if (status.state != State.FAILED) {
            STATUSES.put(category, new Status(State.APPLIED, "Mixin applied."));
        }
    }

    public static synchronized void markFailed(BridgePatchCategory category, String detail) {
        STATUSES.put(category, new Status(State.FAILED, detail));
    }

    public static synchronized void markValidated(BridgePatchCategory category, String detail) {
        STATUSES.put(category, new Status(State.APPLIED, detail));
    }

    public static synchronized boolean isAvailable(BridgePatchCategory category) {
        Status status = STATUSES.get(category);
        return BridgePatchRequirements.isSatisfied(category) && status.state != State.FAILED;
    }

    public static synchronized State state(BridgePatchCategory category) {
        return STATUSES.get(category).state;
    }

    public static synchronized String detail(BridgePatchCategory category) {
        String requirementFailure = BridgePatchRequirements.missingDetail(category);
        return requirementFailure != null ? requirementFailure : STATUSES.get(category).detail;
    }

    private record Status(State state, String detail) {
    }
}
