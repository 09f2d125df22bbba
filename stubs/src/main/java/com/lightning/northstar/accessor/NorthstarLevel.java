// Stand-in for Create: Northstar's level accessor, which Northstar mixes into every level.
package com.lightning.northstar.accessor;

import com.lightning.northstar.planet.data.PlanetDimension;

public interface NorthstarLevel {
    PlanetDimension northstar$dimension();
}
