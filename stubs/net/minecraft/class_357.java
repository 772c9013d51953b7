// Stand-in for the game: a slider whose value, 0..1, follows the mouse x on press and drag.
package net.minecraft;

/**
 * Unlike the game's slider, which updates its message on every set, both hooks here run only on
 * change.
 */
public abstract class class_357 extends Widget {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    @Override
    protected void onClick(double mouseX) {
        double value = Math.max(0.0D, Math.min(1.0D, (mouseX - (x + 4)) / (width - 8)));
        if (value != field_22753) {
            field_22753 = value;
            method_25344();
            method_25346();
        }
    }

    @Override
    boolean mouseDragged(double mouseX) {
        onClick(mouseX);
        return true;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    void renderHandle(class_332 context) {
        int handleX = x + (int) (field_22753 * (width - 8));
        context.method_25294(handleX, y, handleX + 8, y + height, 0xffc0c0c0);
    }
}
