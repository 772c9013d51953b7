/*
 * Adds WindyClothesFeatureRenderer to a bare player renderer, renders the test player and records
 * every vertex the renderer emits. The tests check which skin texels become cloth, that an
 * invisible player shows none, where head cloth hangs, and how wind and upward speed move a column
 * of cloth. Each test begins with an empty mask, wind strength 1 and direction 270.
 */
package com.alex.windyclothes.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.windyclothes.PhysicsMask;
import com.alex.windyclothes.TestGame;
import com.alex.windyclothes.WindyClothesConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_1007;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_742;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WindyClothesFeatureRendererTest {
    private final class_1007 playerRenderer = new class_1007();
    private class_742 player;

    @BeforeEach
    void registerFeature() {
        PhysicsMask.clear();
        WindyClothesConfig.setWindStrength(1.0D);
        WindyClothesConfig.setWindDirectionDegrees(270);
        playerRenderer.addFeature(new WindyClothesFeatureRenderer(playerRenderer));
        player = TestGame.clientWithPlayer().field_1724;
    }

    /** Each vertex as x, y, z, u, v. */
    private List<float[]> draw() {
        List<float[]> vertices = new ArrayList<>();
        // The factory ignores the layer and keeps only the position and UV of each vertex, in the
        // order they are emitted.
        playerRenderer.render(player, 0.0F, 0.0F, 10.0F, new class_4587(), layer -> (x, y, z, color, u, v, overlay, light, nx, ny, nz) -> vertices.add(new float[] {x, y, z, u, v}), 0xf000f0);
        return vertices;
    }

    /** The texels of the cloth's faces; caps, flat along u or v, are left out. */
    private static Set<String> texels(List<float[]> vertices) {
        Set<String> texels = new TreeSet<>();
        // Vertices come four to a quad, and the first and third are opposite corners: a face
        // differs in both u and v between them, while a cap, flat along one, does not. The smaller
        // u and v times 64 give the texel, and the added 0.001 keeps a value such as 19.99998 from
        // truncating to 19.
        for (int i = 0; i < vertices.size(); i += 4) {
            float[] first = vertices.get(i);
            float[] third = vertices.get(i + 2);
            if (first[3] != third[3] && first[4] != third[4]) {
                texels.add((int) (Math.min(first[3], third[3]) * 64 + 0.001F) + "," + (int) (Math.min(first[4], third[4]) * 64 + 0.001F));
            }
        }
        return texels;
    }

    private static float extreme(List<float[]> vertices, int axis, boolean highest) {
        // Seeded from the first vertex, so the list must not be empty; axis 0 to 2 picks x, y or
        // z.
        float extreme = vertices.get(0)[axis];
        for (float[] vertex : vertices) {
            extreme = highest ? Math.max(extreme, vertex[axis]) : Math.min(extreme, vertex[axis]);
        }
        return extreme;
    }

    @Test
    void drawsOnlyMarkedPixelsWrappingFrontRowsAroundTheSides() {
        assertTrue(draw().isEmpty());

        PhysicsMask.setMarkedPixel(20, 20, true);
        // Only texel (20, 20) is marked, yet five faces come back: that texel plus two texels on
        // each side column.
        assertEquals(Set.of("20,20", "16,20", "17,20", "28,20", "29,20"), texels(draw()));

        player.invisible = true;
        assertTrue(draw().isEmpty());
    }

    @Test
    void headClothHangsFromTheTopOfTheHeadAboveTheBody() {
        WindyClothesConfig.setWindStrength(0.0D);
        // (8, 15) is the bottom row of the head's front patch, and with no wind the cloth hangs
        // straight. Larger y is lower here, so the head cloth's largest y not passing the body
        // cloth's smallest y means the head cloth stays above.
        PhysicsMask.setMarkedPixel(8, 15, true);
        float headBottom = extreme(draw(), 1, true);
        PhysicsMask.clear();
        PhysicsMask.setMarkedPixel(20, 20, true);
        assertTrue(headBottom <= extreme(draw(), 1, false));
    }

    @Test
    void clothIsPinnedAtTheTopOfItsRunAndMovesWithWindAndJumps() {
        // Marks a run down column 20, from row 20 to row 31, twelve texels long.
        for (int y = 20; y < 32; y++) {
            PhysicsMask.setMarkedPixel(20, y, true);
        }
        WindyClothesConfig.setWindStrength(0.0D);
        List<float[]> calm = draw();
        WindyClothesConfig.setWindStrength(2.0D);
        List<float[]> windy = draw();
        WindyClothesConfig.setWindStrength(0.0D);
        player.velocity = new class_243(0.3D, 0.4D, 0.0D);
        List<float[]> jumping = draw();

        // The first corner drawn is the top of the run, pinned whatever the wind and movement.
        assertArrayEquals(calm.get(0), windy.get(0));
        assertArrayEquals(calm.get(0), jumping.get(0));
        // Wind at 270 degrees blows toward -z, off the front of the body; a jump lifts the cloth's hem.
        assertTrue(extreme(windy, 2, false) < extreme(calm, 2, false) - 0.05F);
        assertTrue(extreme(jumping, 1, true) > extreme(calm, 1, true) + 0.01F);
    }
}
