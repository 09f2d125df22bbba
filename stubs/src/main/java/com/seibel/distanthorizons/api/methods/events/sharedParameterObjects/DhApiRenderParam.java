// Stand-in for Distant Horizons' render parameters.
package com.seibel.distanthorizons.api.methods.events.sharedParameterObjects;

public class DhApiRenderParam {
}
