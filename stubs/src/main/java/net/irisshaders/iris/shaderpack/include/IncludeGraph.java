// Stand-in for Iris's include graph: the shader pack's source files by path.
package net.irisshaders.iris.shaderpack.include;

import com.google.common.collect.ImmutableMap;

public class IncludeGraph {
    private ImmutableMap<AbsolutePackPath, FileNode> nodes;

    public IncludeGraph(ImmutableMap<AbsolutePackPath, FileNode> nodes) {
        this.nodes = nodes;
    }

    public ImmutableMap<AbsolutePackPath, FileNode> getNodes() {
        return nodes;
    }
}
