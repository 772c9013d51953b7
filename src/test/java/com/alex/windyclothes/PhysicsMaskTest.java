/*
 * Checks that PhysicsMask.loadOrCreate rebuilds the mask from physics-mask.png in the mod's config
 * folder, scaling a larger image down onto the 64-texel grid, and that an unreadable file gives an
 * empty mask.
 */
package com.alex.windyclothes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class PhysicsMaskTest {
    private static final Path MASK = TestGame.MOD_CONFIG.resolve("physics-mask.png");

    @Test
    void storedImageOfAnySizeIsSampledOntoTheGrid() throws Exception {
        // The image is twice the grid's size, so image pixel (20, 20) lands on texel (10, 10); the
        // dark, the transparent and the odd-column white pixel are all expected to leave texels 11
        // to 13 unmarked.
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(20, 20, 0xffffffff);
        image.setRGB(22, 20, 0xff101010);
        image.setRGB(24, 20, 0x00ffffff);
        image.setRGB(27, 20, 0xffffffff);
        Files.createDirectories(TestGame.MOD_CONFIG);
        ImageIO.write(image, "png", MASK.toFile());

        PhysicsMask.loadOrCreate();
        assertTrue(PhysicsMask.isMarkedPixel(10, 10));
        assertTrue(PhysicsMask.isMarked(10.5F / 64, 10.5F / 64));
        assertFalse(PhysicsMask.isMarkedPixel(11, 10));
        assertFalse(PhysicsMask.isMarkedPixel(12, 10));
        assertFalse(PhysicsMask.isMarkedPixel(13, 10));
    }

    @Test
    void brokenFileGivesAnEmptyMask() throws Exception {
        // Marking a texel first shows that loading a broken file replaces the old mask instead of
        // keeping it.
        PhysicsMask.setMarkedPixel(3, 3, true);
        Files.createDirectories(TestGame.MOD_CONFIG);
        Files.writeString(MASK, "not a png");

        PhysicsMask.loadOrCreate();
        assertFalse(PhysicsMask.isMarkedPixel(3, 3));
    }
}
