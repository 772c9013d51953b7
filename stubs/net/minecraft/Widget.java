// Stand-in for the game: a clickable widget with a message; the left button clicks it.
package net.minecraft;

import java.awt.Font;

public abstract class Widget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private class_2561 message;

    protected Widget(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 message() {
        return message;
    }

    /**
     * Ignores active and visible flags and plays no click sound, unlike the game's widget.
     */
    boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) {
            return false;
        }
        onClick(mouseX);
        return true;
    }

    protected abstract void onClick(double mouseX);

    boolean mouseDragged(double mouseX) {
        return true;
    }

    void renderHandle(class_332 context) {
    }

    void render(class_332 context, Font font) {
        context.method_25294(x, y, x + width, y + height, 0xff555555);
        context.method_49601(x, y, width, height, 0xffa0a0a0);
        renderHandle(context);
        context.method_27534(font, message, x + width / 2, y + (height - 8) / 2, 0xffffff);
    }
}
