// Stand-in for the game: a model part with a pivot, given in pixels.
package net.minecraft;

public final class class_630 {
    private final float pivotX;
    private final float pivotY;
    private final float pivotZ;

    public class_630(float pivotX, float pivotY, float pivotZ) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
    }

    public void method_22703(class_4587 matrices) {
        matrices.translate(pivotX / 16.0F, pivotY / 16.0F, pivotZ / 16.0F);
    }
}
