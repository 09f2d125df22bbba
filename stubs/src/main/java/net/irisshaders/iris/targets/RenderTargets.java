// Stand-in for Iris's render targets: whether a full clear of the history buffers is due.
package net.irisshaders.iris.targets;

public class RenderTargets {
    private final boolean fullClearRequired;

    public RenderTargets(boolean fullClearRequired) {
        this.fullClearRequired = fullClearRequired;
    }

    public boolean isFullClearRequired() {
        return fullClearRequired;
    }
}
