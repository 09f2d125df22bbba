// Stand-in for Distant Horizons' GL shader; its loadFile is only a mixin target here.
package com.seibel.distanthorizons.common.render.openGl.glObject.shader;

public class GlShader {
}
