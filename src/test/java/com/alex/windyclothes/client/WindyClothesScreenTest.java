/*
 * Drives WindyClothesScreen through method_25402, method_25403, method_25406 and method_25394 at
 * points computed from the layout in the class comment. It checks the results in
 * WindyClothesConfig, in PhysicsMask and in the files saved under TestGame.MOD_CONFIG. Each test
 * gets a fresh editor opened over a parent screen, and the tests read widgets by index: 0 wind
 * strength, 1 wind direction, 3 grid mode.
 */
package com.alex.windyclothes.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.windyclothes.PhysicsMask;
import com.alex.windyclothes.TestGame;
import com.alex.windyclothes.WindyClothesConfig;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;

import net.minecraft.Client;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * At 854x480 the views have scale 8: the Front view starts at x 275 and the Back view at x 451,
 * both at y 104; the head's front patch is view cells 4-11 by 0-7.
 */
class WindyClothesScreenTest {
    private final class_437 parent = new class_437(null) {
    };
    private Client client;
    private WindyClothesScreen screen;

    @BeforeEach
    void openEditor() {
        // Mask and settings are static and each setter rewrites config.properties, so every test
        // starts from a cleared mask, brush size 1 and grid mode off, whatever earlier tests left.
        PhysicsMask.clear();
        WindyClothesConfig.setBrushSize(1);
        WindyClothesConfig.setGridMode(false);
        client = TestGame.clientWithPlayer();
        client.method_1507(parent);
        // The screen takes the parent that method_1507 just made current, and closing the editor
        // is expected to restore it.
        screen = new WindyClothesScreen(client.field_1755);
        client.method_1507(screen);
    }

    /**
     * The view starts at x 275 with 8 px per cell, and the extra 4 px aims at the cell's centre:
     * cell 4 gives 275 + 32 + 4 = 311.
     */
    private static double frontX(int cellX) {
        return 275 + cellX * 8 + 4;
    }

    private static double viewY(int cellY) {
        return 104 + cellY * 8 + 4;
    }

    /**
     * Sends method_25402 and then method_25406 with button 0 at one point, with no method_25403
     * between them.
     */
    private void click(double x, double y) {
        screen.method_25402(x, y, 0);
        screen.method_25406(x, y, 0);
    }

    private static Properties storedSettings() throws Exception {
        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(TestGame.MOD_CONFIG.resolve("config.properties"))) {
            properties.load(input);
        }
        return properties;
    }

    private static boolean savedMarked(int x, int y) throws Exception {
        BufferedImage image = ImageIO.read(TestGame.MOD_CONFIG.resolve("physics-mask.png").toFile());
        // Reads the saved file rather than the in-memory mask, and counts a pixel as marked when
        // its alpha is above 32.
        return (image.getRGB(x, y) >>> 24) > 32;
    }

    @Test
    void windStrengthSliderStoresThePercentAtOnce() throws Exception {
        // x 502 is 225 px past the slider's left edge at 277; the expected value is 1.5, shown as
        // 150% and stored as the text 1.5.
        click(277 + 225, 30);
        assertEquals(1.5D, WindyClothesConfig.windStrength(), 1e-9);
        assertEquals("Wind Strength: 150%", screen.widgets().get(0).message().getString());
        assertEquals("1.5", storedSettings().getProperty("windStrength"));
        // The press landed on a widget, so it must not also paint the texel under it.
        assertFalse(PhysicsMask.isMarkedPixel(8, 8));
    }

    @Test
    void windDirectionSliderWrapsItsFarEndToZero() throws Exception {
        // 150 px in gives 180 degrees, and 300 px, the far end, gives 0 rather than 360.
        click(277 + 150, 54);
        assertEquals(180, WindyClothesConfig.windDirectionDegrees());
        assertEquals("180", storedSettings().getProperty("windDirectionDegrees"));
        click(277 + 300, 54);
        assertEquals(0, WindyClothesConfig.windDirectionDegrees());
        assertEquals("Wind Direction: 0 deg", screen.widgets().get(1).message().getString());
    }

    @Test
    void brushSizeSliderSetsASquareBrushClippedToThePatch() throws Exception {
        click(318, 78);
        assertEquals(3, WindyClothesConfig.brushSize());
        assertEquals("3", storedSettings().getProperty("brushSize"));

        // The head's front corner cell: the brush covers head cells 0..1 and never the arm beside it.
        click(frontX(4), viewY(0));
        // Brush 3 centred on head cell (0, 0) would span cells -1 to 1; clipping keeps cells 0 and
        // 1, texels 8 and 9, and the twin texel 32 to the right is painted as well.
        assertTrue(PhysicsMask.isMarkedPixel(9, 9));
        assertTrue(PhysicsMask.isMarkedPixel(41, 9));
        assertFalse(PhysicsMask.isMarkedPixel(10, 8));
        // Texel 7 lies just left of the patch's first texel, 8, so it shows that the clipped part
        // of the brush is dropped.
        assertFalse(PhysicsMask.isMarkedPixel(7, 8));
    }

    @Test
    void gridModeTogglesAndPaintsAnLShapedStroke() throws Exception {
        // (500, 80) is the fourth widget, the grid-mode toggle.
        click(500, 80);
        assertTrue(WindyClothesConfig.gridMode());
        assertEquals("true", storedSettings().getProperty("gridMode"));
        assertEquals("Grid Mode: On", screen.widgets().get(3).message().getString());

        // One cell per 14.4 px of travel: 30 px right and 30 px down is two cells each way.
        screen.method_25402(frontX(4), viewY(0), 0);
        screen.method_25403(frontX(4) + 30, viewY(0) + 30, 0, 30, 30);
        screen.method_25406(frontX(4) + 30, viewY(0) + 30, 0);
        // The stroke runs along row 8 from texel 8 to texel 10 and then down column 10 to row 10,
        // so the diagonal texel (9, 9) stays clear and nothing goes past texel 10.
        assertTrue(PhysicsMask.isMarkedPixel(10, 8));
        assertTrue(PhysicsMask.isMarkedPixel(10, 10));
        assertFalse(PhysicsMask.isMarkedPixel(9, 9));
        assertFalse(PhysicsMask.isMarkedPixel(11, 8));

        // 10 px of travel keeps the cursor on the cell it was drawn on, and a press paints there.
        BufferedImage frame = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        screen.method_25394(new class_332(client, frame), (int) frontX(4), (int) viewY(5), 0.0F);
        screen.method_25394(new class_332(client, frame), (int) frontX(4) + 10, (int) viewY(5), 0.0F);
        click((int) frontX(4) + 10, (int) viewY(5));
        // x 321 lies in cell 5, since (321 - 275) / 8 = 5.75, yet grid mode paints cell 4, texel
        // (8, 13), where the cursor was held.
        assertTrue(PhysicsMask.isMarkedPixel(8, 13));
        assertFalse(PhysicsMask.isMarkedPixel(9, 13));

        // A second press on the toggle turns grid mode back off.
        click(500, 80);
        assertFalse(WindyClothesConfig.gridMode());
    }

    @Test
    void leftDragMarksBothLayersJoiningSkippedCellsAndReleaseSaves() throws Exception {
        screen.method_25402(frontX(4), viewY(0), 0);
        // One drag step of 48 px jumps from cell 4 to cell 10, and the loop below expects texels 8
        // to 14 on row 8 all marked, so the skipped cells 5 to 9 are filled in. The file is
        // checked before method_25406 to show that saving waits for it.
        screen.method_25403(frontX(10), viewY(0), 0, 48, 0);
        assertFalse(savedMarked(14, 8));
        screen.method_25406(frontX(10), viewY(0), 0);
        for (int x = 8; x <= 14; x++) {
            assertTrue(PhysicsMask.isMarkedPixel(x, 8));
            assertTrue(PhysicsMask.isMarkedPixel(x + 32, 8));
        }
        assertTrue(savedMarked(14, 8));

        // Button 1 at cell 6 unmarks texel 10 and its twin 42, and the saved file follows at once.
        screen.method_25402(frontX(6), viewY(0), 1);
        screen.method_25406(frontX(6), viewY(0), 1);
        assertFalse(PhysicsMask.isMarkedPixel(10, 8));
        assertFalse(PhysicsMask.isMarkedPixel(42, 8));
        assertFalse(savedMarked(10, 8));
    }

    @Test
    void pressesOnWidgetsOrOffThePatchesPaintNothing() {
        // The back view's left arm patch holds texel (44, 52) at its first cell.
        assertFalse(screen.method_25402(451 + 4, viewY(0), 0));
        // The press began off every patch, so dragging on into the left arm's patch at cell (12,
        // 8) must not paint texel (44, 52).
        screen.method_25403(451 + 12 * 8 + 4, viewY(8), 0, 96, 64);
        screen.method_25406(451 + 12 * 8 + 4, viewY(8), 0);
        assertFalse(PhysicsMask.isMarkedPixel(44, 52));

        // A press consumed by the slider returns true, and a drag from it across head cell (5, 2)
        // leaves texel (9, 10) unmarked.
        assertTrue(screen.method_25402(277 + 225, 30, 0));
        screen.method_25403(frontX(5), viewY(2), 0, 0, 0);
        assertFalse(PhysicsMask.isMarkedPixel(9, 10));
    }

    @Test
    void clearSelectionUnmarksEverythingAndSaves() throws Exception {
        // Front cell (5, 10) maps to texel (21, 22); (300, 460) is the clear button.
        click(frontX(5), viewY(10));
        assertTrue(savedMarked(21, 22));
        click(300, 460);
        assertFalse(PhysicsMask.isMarkedPixel(21, 22));
        assertFalse(savedMarked(21, 22));
    }

    @Test
    void doneReturnsToTheParentOrTheGame() {
        // (500, 460) is the Done button.
        click(500, 460);
        assertSame(parent, client.field_1755);

        // An editor opened with a null parent leaves no screen open when it is closed.
        client.method_1507(new WindyClothesScreen(null));
        client.field_1755.method_25419();
        assertNull(client.field_1755);
    }

    @Test
    void drawsTheSkinViewsTintsMarkedCellsAndPreviewsTheBrush() {
        PhysicsMask.setMarkedPixel(8, 8, true);
        BufferedImage frame = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        // With the cursor on cell (5, 1), cell (4, 0) shows the marked tint, cell (5, 1) the brush
        // preview, and cell (6, 2) the skin colour unchanged.
        screen.method_25394(new class_332(client, frame), (int) frontX(5), (int) viewY(1), 0.0F);
        int marked = frame.getRGB((int) frontX(4), (int) viewY(0));
        int hovered = frame.getRGB((int) frontX(5), (int) viewY(1));
        int plain = frame.getRGB((int) frontX(6), (int) viewY(2));
        assertEquals(TestGame.SKIN_COLOR, plain);
        assertNotEquals(plain, marked);
        assertNotEquals(plain, hovered);
        assertNotEquals(marked, hovered);
        boolean titleDrawn = false;
        // Any pixel in row 19 between x 380 and 473 that differs from the top-left corner counts
        // as title text, so the check does not depend on the font's exact shape.
        for (int x = 380; x < 474; x++) {
            titleDrawn |= frame.getRGB(x, 19) != frame.getRGB(0, 0);
        }
        assertTrue(titleDrawn);

        // With no player there is no skin to draw, so the cell where the skin was keeps the
        // background colour of the frame's corner.
        client.field_1724 = null;
        BufferedImage empty = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        screen.method_25394(new class_332(client, empty), 0, 0, 0.0F);
        assertEquals(empty.getRGB(0, 0), empty.getRGB((int) frontX(6), (int) viewY(2)));
    }
}
