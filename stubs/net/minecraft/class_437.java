// Stand-in for the game: a screen with its widgets; a press on a widget makes it take the drag and
// the release.
package net.minecraft;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    public int field_22789;
    public int field_22790;
    protected Client field_22787;
    protected Font field_22793;
    protected final class_2561 field_22785;
    private final List<Widget> widgets = new ArrayList<>();
    private Widget pressedWidget;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    final void open(Client client, int width, int height) {
        field_22787 = client;
        field_22793 = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
        field_22789 = width;
        field_22790 = height;
        widgets.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends Widget> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<Widget> widgets() {
        return widgets;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (Widget widget : widgets) {
            widget.render(context, field_22793);
        }
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xff202020);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (Widget widget : widgets) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                pressedWidget = widget;
                return true;
            }
        }
        return false;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Forwards drags from any button, whereas the game's screen passes only left-button drags
        // to its focused element.
        return pressedWidget != null && pressedWidget.mouseDragged(mouseX);
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Does not pass the release on to the widget, unlike the game's screen.
        boolean taken = pressedWidget != null;
        pressedWidget = null;
        return taken;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }
}
