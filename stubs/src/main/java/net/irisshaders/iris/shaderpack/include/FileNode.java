// Stand-in for Iris's shader source file node.
package net.irisshaders.iris.shaderpack.include;

import com.google.common.collect.ImmutableList;

public class FileNode {
    private final AbsolutePackPath path;
    private final ImmutableList<String> lines;

    public FileNode(AbsolutePackPath path, ImmutableList<String> lines) {
        this.path = path;
        this.lines = lines;
    }

    public AbsolutePackPath getPath() {
        return path;
    }

    public ImmutableList<String> getLines() {
        return lines;
    }
}
