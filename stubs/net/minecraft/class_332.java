// Stand-in for the game: a draw context that draws onto an image.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class class_332 {
    private final Client client;
    private final Graphics2D graphics;

    public class_332(Client client, BufferedImage target) {
        this.client = client;
        this.graphics = target.createGraphics();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** Draws the region (u, v, regionWidth, regionHeight) of a textureWidth x textureHeight texture. */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        Client.Texture source = client.method_1531().method_4619(texture);
        BufferedImage image = source.image;
        float scaleX = (float) image.getWidth() / textureWidth;
        float scaleY = (float) image.getHeight() / textureHeight;
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, source.blur ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        graphics.drawImage(image, x, y, x + width, y + height, (int) (u * scaleX), (int) (v * scaleY), (int) ((u + regionWidth) * scaleX), (int) ((v + regionHeight) * scaleY), null);
    }

    /** A colour with no alpha bits draws opaque, as the game's text does. */
    public void method_27534(Font font, class_2561 text, int centerX, int y, int color) {
        // Draws no shadow, while the game's method of this name draws centered text with a shadow.
        graphics.setColor(new Color((color & 0xfc000000) == 0 ? color | 0xff000000 : color, true));
        graphics.setFont(font);
        int width = graphics.getFontMetrics().stringWidth(text.getString());
        graphics.drawString(text.getString(), centerX - width / 2, y + 8);
    }
}
