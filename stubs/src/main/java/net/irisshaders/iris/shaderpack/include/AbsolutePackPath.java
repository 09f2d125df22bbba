// Stand-in for Iris's path inside a shader pack.
package net.irisshaders.iris.shaderpack.include;

public record AbsolutePackPath(String path) {
    public static AbsolutePackPath fromAbsolutePath(String path) {
        return new AbsolutePackPath(path);
    }

    public String getPathString() {
        return path;
    }
}
