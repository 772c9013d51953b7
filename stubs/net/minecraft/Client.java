// Stand-in for the game: the client, with its open screen, its player and its textures.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public class Client {
    public class_437 field_1755;
    public class_742 field_1724;
    private final int width;
    private final int height;
    private final TextureManager textureManager = new TextureManager();

    public Client(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Opens the screen with this client and the window size; null returns to the game. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.open(this, width, height);
        }
    }

    public TextureManager method_1531() {
        return textureManager;
    }

    public static class TextureManager {
        private final Map<class_2960, Texture> textures = new HashMap<>();

        public void register(class_2960 id, BufferedImage image) {
            textures.put(id, new Texture(image));
        }

        /** An unknown identifier gives a blank 64x64 texture. */
        public Texture method_4619(class_2960 id) {
            return textures.computeIfAbsent(id, key -> new Texture(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB)));
        }
    }

    public static class Texture {
        public final BufferedImage image;
        public boolean blur;

        Texture(BufferedImage image) {
            this.image = image;
        }

        public void method_4527(boolean blur, boolean mipmap) {
            this.blur = blur;
        }
    }
}
