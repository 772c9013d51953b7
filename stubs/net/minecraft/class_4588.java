// Stand-in for the game: takes vertices, four to a quad.
package net.minecraft;

public interface class_4588 {
    void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light, float normalX, float normalY, float normalZ);
}
