// Stand-in for Create: Northstar's Mars sky effects.
package com.lightning.northstar.client.renderer.effect;

public class MarsEffects extends SpaceEffects {
}
