// Stand-in for Iris's uniform registration interface; Iris hands its implementation to the uniform setup.
package net.irisshaders.iris.gl.uniform;

import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import org.joml.Vector3f;

public interface UniformHolder {
    UniformHolder uniform1f(UniformUpdateFrequency frequency, String name, DoubleSupplier value);

    UniformHolder uniform3f(UniformUpdateFrequency frequency, String name, Supplier<Vector3f> value);
}
