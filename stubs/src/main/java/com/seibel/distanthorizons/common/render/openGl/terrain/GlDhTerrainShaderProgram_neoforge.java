// Stand-in for Distant Horizons' terrain shader program; it is only a mixin target here.
package com.seibel.distanthorizons.common.render.openGl.terrain;

public class GlDhTerrainShaderProgram_neoforge {
}
