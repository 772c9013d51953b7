/*
 * Keeps a 64 by 64 grid of marked flags in a static row-major array and mirrors it to a PNG in the
 * Fabric config directory. loadOrCreate reads that PNG into the grid, or writes the current grid
 * when the file does not exist yet. save writes each cell back as an opaque white or fully
 * transparent pixel. Lookups take either normalized U/V values, which are clamped onto the grid
 * edge, or pixel coordinates, where out-of-range cells read as unmarked and writes to them are
 * dropped. setMarkedPixel only changes memory, so callers must call save to persist their edits.
 */
package com.alex.windyclothes;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;

public final class PhysicsMask {
    /**
     * Edge length of the square grid; cells are indexed y * SIZE + x, so cell (3, 2) is index 131.
     */
    public static final int SIZE = 64;

    private static final Path MASK_DIRECTORY = FabricLoader.getInstance().getConfigDir().resolve("windy-clothes");
    private static final Path MASK_PATH = MASK_DIRECTORY.resolve("physics-mask.png");

    /**
     * Starts all false; loadOrCreate may replace the whole array rather than filling it in place.
     */
    private static boolean[] markedPixels = new boolean[SIZE * SIZE];

    private PhysicsMask() {
    }

    public static void loadOrCreate() {
        try {
            Files.createDirectories(MASK_DIRECTORY);
            // A missing file is created from the current grid, which on first start is entirely
            // unmarked.
            if (!Files.exists(MASK_PATH)) {
                save();
                return;
            }

            markedPixels = readMask();
        } catch (IOException | RuntimeException ignored) {
            // Any read or decode failure, including the IOException readMask throws for an
            // unreadable image, leaves an empty grid instead of propagating.
            markedPixels = new boolean[SIZE * SIZE];
        }
    }

    public static void save() {
        try {
            Files.createDirectories(MASK_DIRECTORY);
            BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Marked cells are written as opaque white, which passes both of readMask's
                    // thresholds, so a saved mask reads back to the same flags.
                    image.setRGB(x, y, isMarkedPixel(x, y) ? 0xffffffff : 0x00000000);
                }
            }

            // If the write fails, the error is dropped and the in-memory grid stays as it was.
            ImageIO.write(image, "png", MASK_PATH.toFile());
        } catch (IOException ignored) {
        }
    }

    public static void clear() {
        // Clearing is written to disk at once rather than waiting for a later save.
        Arrays.fill(markedPixels, false);
        save();
    }

    public static boolean isMarked(float normalizedU, float normalizedV) {
        // Truncation then clamping maps U in [0, 1) to columns 0..63; U of 1.0 gives 64, clamped
        // to 63, and U of -0.5 gives -32, clamped to 0.
        int x = clamp((int) (normalizedU * SIZE), 0, SIZE - 1);
        int y = clamp((int) (normalizedV * SIZE), 0, SIZE - 1);
        return isMarkedPixel(x, y);
    }

    public static boolean isMarkedPixel(int x, int y) {
        if (!inBounds(x, y)) {
            return false;
        }

        return markedPixels[y * SIZE + x];
    }

    public static void setMarkedPixel(int x, int y, boolean marked) {
        if (!inBounds(x, y)) {
            return;
        }

        markedPixels[y * SIZE + x] = marked;
    }

    private static boolean[] readMask() throws IOException {
        BufferedImage image = ImageIO.read(MASK_PATH.toFile());
        if (image == null) {
            throw new IOException("Unable to read physics mask image");
        }

        // Images of any size are sampled down to the mask grid; a pixel counts as marked
        // when it is mostly opaque and not close to black.
        boolean[] pixels = new boolean[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Nearest sampling by integer scaling: for a 128-pixel-wide image, grid column 10
                // reads source column 20, while a 64-wide image maps one to one.
                int sourceX = x * image.getWidth() / SIZE;
                int sourceY = y * image.getHeight() / SIZE;
                int argb = image.getRGB(sourceX, sourceY);
                int alpha = argb >>> 24;
                int red = (argb >>> 16) & 0xff;
                int green = (argb >>> 8) & 0xff;
                int blue = argb & 0xff;
                // With full alpha, RGB (30, 30, 30) sums to 90 and stays unmarked, while (40, 30,
                // 30) sums to 100 and is marked.
                pixels[y * SIZE + x] = alpha > 32 && red + green + blue > 96;
            }
        }

        return pixels;
    }

    private static boolean inBounds(int x, int y) {
        return x >= 0 && x < SIZE && y >= 0 && y < SIZE;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
