// Stand-in for Mojang's vertex tesselator; nothing is drawn here.
package com.mojang.blaze3d.vertex;

public class Tesselator {
}
