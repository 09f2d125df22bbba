// Stand-in for Iris's rendering pipeline; its methods are only mixin targets here.
package net.irisshaders.iris.pipeline;

public class IrisRenderingPipeline {
}
