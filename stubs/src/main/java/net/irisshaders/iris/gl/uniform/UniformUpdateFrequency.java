// Stand-in for Iris's uniform update frequencies.
package net.irisshaders.iris.gl.uniform;

public enum UniformUpdateFrequency {
    ONCE,
    PER_TICK,
    PER_FRAME
}
