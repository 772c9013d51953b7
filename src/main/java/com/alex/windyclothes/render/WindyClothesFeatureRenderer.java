/*
 * Draws a player's skin as loose cloth. Every skin texel that PhysicsMask marks is rebuilt as a
 * small grid of quads whose corners are pushed by wind, walking, running and jumping, then held
 * outside the part's box. method_4199 walks the model parts and calls renderSurfaceSet for front
 * and back panels and renderSide for side panels; each draws the base texels first, then the
 * overlay texels with the wave phase shifted by 0.37. The drawing loops ask isMarked or
 * isSideMarked which texels to build, derive looseness from how many marked texels run above, and
 * take corner positions from vertex or sideVertex, which pass through collideWithBody or
 * collideWithSideBody. emit is the single path to the vertex buffer, and one Movement snapshot is
 * shared by every panel of a call.
 */
package com.alex.windyclothes.render;

import com.alex.windyclothes.PhysicsMask;
import com.alex.windyclothes.WindyClothesConfig;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Holds no mutable fields and every helper is static, so all geometry is rebuilt on each
 * method_4199 call from the context's model, the player and WindyClothesConfig.
 */
public class WindyClothesFeatureRenderer extends class_3887<class_742, class_591<class_742>> {
   /**
    * Passed unchanged as the packed color argument of every vertex written by emit.
    */
   private static final int COLOR = 0xf2ffffff;
   /**
    * Equal to 1/16; turns positions built in the same units as the panel sizes and origins (8, 12,
    * -4) into the values given to emit, applied once at the end of each vertex builder.
    */
   private static final float SCALE = 0.0625F;
   /**
    * Divided by SCALE in flatVertex this gives 0.055 / 0.0625 = 0.88, the same margin vertex adds
    * along the normal, so for the panels drawn here a corner with zero looseness lands exactly on
    * its flat counterpart and its caps collapse.
    */
   private static final float SURFACE_OFFSET = 0.055F;
   /**
    * Length of the unbroken run of marked texels above an edge at which looseness reaches its cap
    * of 1; see loosenessAtEdge.
    */
   private static final float EDGE_LOOSENESS_SPAN = 5.0F;
   /**
    * Each marked texel is split into this many rows and columns of quads, so 2 gives four quads
    * per texel per layer; vertex count grows with its square, and the cap tests key off index 0
    * and the last index.
    */
   private static final int CLOTH_SUBDIVISIONS = 2;

   public WindyClothesFeatureRenderer(class_3883<class_742, class_591<class_742>> context) {
      super(context);
   }

   @Override
   public void method_4199(
      class_4587 matrices,
      class_4597 vertexConsumers,
      int light,
      class_742 player,
      float limbAngle,
      float limbDistance,
      float tickDelta,
      float animationProgress,
      float headYaw,
      float headPitch
   ) {
      // Nothing at all is drawn while player.method_5767() returns true.
      if (!player.method_5767()) {
         // All panels, base and overlay, sample this one texture taken from the comp_1626
         // component of player.method_52814().
         class_2960 skinTexture = player.method_52814().comp_1626();
         // A single buffer, fetched once here, receives every quad and cap emitted in this call.
         class_4588 vertices = vertexConsumers.getBuffer(class_1921.method_23580(skinTexture));
         class_591<class_742> model = this.method_17165();
         // Sampled once so every panel of this call reacts to the same velocity, limb swing and
         // sprint flag; limbDistance is clamped to 1 inside Movement.of.
         Movement movement = Movement.of(player, limbAngle, limbDistance);
         // Arguments after the movement are width, height, origin x and y, surface z, facing, base
         // texel corner, overlay texel corner and phase offset. Here an 8 by 8 panel at z -4
         // facing FRONT reads base texels 8..16 by 8..16 and overlay texels 40..48 by 8..16. This
         // part gets no renderSide calls, so only its front and back become cloth.
         renderSurfaceSet(
            matrices,
            vertices,
            light,
            player,
            model.field_3398,
            movement,
            8,
            8,
            -4.0F,
            -8.0F,
            -4.0F,
            Direction.FRONT,
            8,
            8,
            40,
            8,
            0.1F,
            animationProgress
         );
         // Same rectangle placed at z 4 facing BACK; phase offset 0.2 against 0.1 keeps the back
         // out of step with the front.
         renderSurfaceSet(
            matrices,
            vertices,
            light,
            player,
            model.field_3398,
            movement,
            8,
            8,
            -4.0F,
            -8.0F,
            4.0F,
            Direction.BACK,
            24,
            8,
            56,
            8,
            0.2F,
            animationProgress
         );

         // For field_3391 the panels are 8 wide and 12 tall, and the collision box spans z -2..2,
         // so the front sits at z -2 and the back at 2. Each face gets its own phase offset (1.0,
         // 1.1, 1.2, 1.3) so the four faces do not wave together.
         renderSurfaceSet(matrices, vertices, light, player, model.field_3391, movement, 8, 12, -4.0F, 0.0F, -2.0F, Direction.FRONT, 20, 20, 20, 36, 1.0F, animationProgress);
         renderSurfaceSet(matrices, vertices, light, player, model.field_3391, movement, 8, 12, -4.0F, 0.0F, 2.0F, Direction.BACK, 32, 20, 32, 36, 1.1F, animationProgress);
         // Side arguments are front width, depth, height, the plane x, origin y and z, facing,
         // then base and overlay texel corners for the side, the front and the back. The front and
         // back rectangles are only read to extend marks onto the side near its edges through
         // isSideMarked.
         renderSide(
            matrices,
            vertices,
            light,
            player,
            model.field_3391,
            movement,
            8,
            4,
            12,
            -4.0F,
            0.0F,
            -2.0F,
            Direction.LEFT,
            16,
            20,
            16,
            36,
            20,
            20,
            20,
            36,
            32,
            20,
            32,
            36,
            1.2F,
            animationProgress
         );
         // The RIGHT side shares the front and back rectangles with the LEFT one but sits at x 4
         // and reads its own side texels starting at 28,20.
         renderSide(
            matrices,
            vertices,
            light,
            player,
            model.field_3391,
            movement,
            8,
            4,
            12,
            4.0F,
            0.0F,
            -2.0F,
            Direction.RIGHT,
            28,
            20,
            28,
            36,
            20,
            20,
            20,
            36,
            32,
            20,
            32,
            36,
            1.3F,
            animationProgress
         );

         // The remaining parts use 4 by 12 panels with a box spanning x -2..2 and z -2..2; the
         // whole part of each phase offset differs per part (2, 3, 4, 5) and the tenths per face.
         renderSurfaceSet(matrices, vertices, light, player, model.field_3401, movement, 4, 12, -2.0F, 0.0F, -2.0F, Direction.FRONT, 44, 20, 44, 36, 2.0F, animationProgress);
         renderSurfaceSet(matrices, vertices, light, player, model.field_3401, movement, 4, 12, -2.0F, 0.0F, 2.0F, Direction.BACK, 52, 20, 52, 36, 2.1F, animationProgress);
         renderSide(
            matrices,
            vertices,
            light,
            player,
            model.field_3401,
            movement,
            4,
            4,
            12,
            -2.0F,
            0.0F,
            -2.0F,
            Direction.LEFT,
            40,
            20,
            40,
            36,
            44,
            20,
            44,
            36,
            52,
            20,
            52,
            36,
            2.2F,
            animationProgress
         );
         renderSide(
            matrices,
            vertices,
            light,
            player,
            model.field_3401,
            movement,
            4,
            4,
            12,
            2.0F,
            0.0F,
            -2.0F,
            Direction.RIGHT,
            48,
            20,
            48,
            36,
            44,
            20,
            44,
            36,
            52,
            20,
            52,
            36,
            2.3F,
            animationProgress
         );

         renderSurfaceSet(matrices, vertices, light, player, model.field_27433, movement, 4, 12, -2.0F, 0.0F, -2.0F, Direction.FRONT, 36, 52, 52, 52, 3.0F, animationProgress);
         renderSurfaceSet(matrices, vertices, light, player, model.field_27433, movement, 4, 12, -2.0F, 0.0F, 2.0F, Direction.BACK, 44, 52, 60, 52, 3.1F, animationProgress);
         renderSide(
            matrices,
            vertices,
            light,
            player,
            model.field_27433,
            movement,
            4,
            4,
            12,
            -2.0F,
            0.0F,
            -2.0F,
            Direction.LEFT,
            32,
            52,
            48,
            52,
            36,
            52,
            52,
            52,
            44,
            52,
            60,
            52,
            3.2F,
            animationProgress
         );
         renderSide(
            matrices,
            vertices,
            light,
            player,
            model.field_27433,
            movement,
            4,
            4,
            12,
            2.0F,
            0.0F,
            -2.0F,
            Direction.RIGHT,
            40,
            52,
            56,
            52,
            36,
            52,
            52,
            52,
            44,
            52,
            60,
            52,
            3.3F,
            animationProgress
         );

         // Parts field_3392 and field_3397 follow the same layout as the parts above, each with
         // texel corners in its own region of the 64 by 64 skin.
         renderSurfaceSet(matrices, vertices, light, player, model.field_3392, movement, 4, 12, -2.0F, 0.0F, -2.0F, Direction.FRONT, 4, 20, 4, 36, 4.0F, animationProgress);
         renderSurfaceSet(matrices, vertices, light, player, model.field_3392, movement, 4, 12, -2.0F, 0.0F, 2.0F, Direction.BACK, 12, 20, 12, 36, 4.1F, animationProgress);
         renderSide(
            matrices,
            vertices,
            light,
            player,
            model.field_3392,
            movement,
            4,
            4,
            12,
            -2.0F,
            0.0F,
            -2.0F,
            Direction.LEFT,
            0,
            20,
            0,
            36,
            4,
            20,
            4,
            36,
            12,
            20,
            12,
            36,
            4.2F,
            animationProgress
         );
         renderSide(
            matrices,
            vertices,
            light,
            player,
            model.field_3392,
            movement,
            4,
            4,
            12,
            2.0F,
            0.0F,
            -2.0F,
            Direction.RIGHT,
            8,
            20,
            8,
            36,
            4,
            20,
            4,
            36,
            12,
            20,
            12,
            36,
            4.3F,
            animationProgress
         );

         renderSurfaceSet(matrices, vertices, light, player, model.field_3397, movement, 4, 12, -2.0F, 0.0F, -2.0F, Direction.FRONT, 20, 52, 4, 52, 5.0F, animationProgress);
         renderSurfaceSet(matrices, vertices, light, player, model.field_3397, movement, 4, 12, -2.0F, 0.0F, 2.0F, Direction.BACK, 28, 52, 12, 52, 5.1F, animationProgress);
         renderSide(
            matrices,
            vertices,
            light,
            player,
            model.field_3397,
            movement,
            4,
            4,
            12,
            -2.0F,
            0.0F,
            -2.0F,
            Direction.LEFT,
            16,
            52,
            0,
            52,
            20,
            52,
            4,
            52,
            28,
            52,
            12,
            52,
            5.2F,
            animationProgress
         );
         renderSide(
            matrices,
            vertices,
            light,
            player,
            model.field_3397,
            movement,
            4,
            4,
            12,
            2.0F,
            0.0F,
            -2.0F,
            Direction.RIGHT,
            24,
            52,
            8,
            52,
            20,
            52,
            4,
            52,
            28,
            52,
            12,
            52,
            5.3F,
            animationProgress
         );
      }
   }

   // Renders the base skin layer, then the overlay layer with a slightly shifted wave phase.
   private static void renderSurfaceSet(
      class_4587 matrices,
      class_4588 vertices,
      int light,
      class_742 player,
      class_630 part,
      Movement movement,
      int width,
      int height,
      float originX,
      float originY,
      float z,
      Direction direction,
      int baseU,
      int baseV,
      int overlayU,
      int overlayV,
      float phaseOffset,
      float animationProgress
   ) {
      // Worked number for the texel rectangle: baseU 8 with width 8 covers texels 8..16, which
      // SkinUv.pixels turns into 0.125..0.25 in texture space.
      renderSurface(
         matrices,
         vertices,
         light,
         player,
         part,
         movement,
         width,
         height,
         originX,
         originY,
         z,
         direction,
         SkinUv.pixels(baseU, baseV, baseU + width, baseV + height),
         phaseOffset,
         animationProgress
      );
      // The overlay shares width, height, origin and z with the base, so both layers start from
      // the same flat positions and only the texels and the phase shift separate them as they
      // move.
      renderSurface(
         matrices,
         vertices,
         light,
         player,
         part,
         movement,
         width,
         height,
         originX,
         originY,
         z,
         direction,
         SkinUv.pixels(overlayU, overlayV, overlayU + width, overlayV + height),
         phaseOffset + 0.37F,
         animationProgress
      );
   }

   private static void renderSurface(
      class_4587 matrices,
      class_4588 vertices,
      int light,
      class_742 player,
      class_630 part,
      Movement movement,
      int width,
      int height,
      float originX,
      float originY,
      float z,
      Direction direction,
      SkinUv uv,
      float phaseOffset,
      float animationProgress
   ) {
      // The paired calls bracket part.method_22703 so the part transform applies to this panel's
      // vertices only and each later panel starts from the same matrix state.
      matrices.method_22903();
      part.method_22703(matrices);
      // Coordinates passed here are in the part's local space; all displacement and collision
      // happen there before emit applies the matrix.
      drawPixelCells(matrices, vertices, light, player, movement, width, height, originX, originY, z, direction, uv, phaseOffset, animationProgress);
      matrices.method_22909();
   }

   private static void renderSide(
      class_4587 matrices,
      class_4588 vertices,
      int light,
      class_742 player,
      class_630 part,
      Movement movement,
      int frontWidth,
      int depth,
      int height,
      float x,
      float originY,
      float originZ,
      Direction direction,
      int sideBaseU,
      int sideBaseV,
      int sideOverlayU,
      int sideOverlayV,
      int frontBaseU,
      int frontBaseV,
      int frontOverlayU,
      int frontOverlayV,
      int backBaseU,
      int backBaseV,
      int backOverlayU,
      int backOverlayV,
      float phaseOffset,
      float animationProgress
   ) {
      // Side rectangles span depth columns and the front and back rectangles frontWidth columns,
      // all height rows; for example the LEFT side of field_3391 with base corner 16,20 and depth
      // 4 covers texels 16..20 by 20..32.
      renderSide(
         matrices,
         vertices,
         light,
         player,
         part,
         movement,
         frontWidth,
         depth,
         height,
         x,
         originY,
         originZ,
         direction,
         SkinUv.pixels(sideBaseU, sideBaseV, sideBaseU + depth, sideBaseV + height),
         SkinUv.pixels(frontBaseU, frontBaseV, frontBaseU + frontWidth, frontBaseV + height),
         SkinUv.pixels(backBaseU, backBaseV, backBaseU + frontWidth, backBaseV + height),
         phaseOffset,
         animationProgress
      );
      // Overlay pass with the same 0.37 phase shift that renderSurfaceSet uses, so base and
      // overlay sides move apart the same way as front and back panels.
      renderSide(
         matrices,
         vertices,
         light,
         player,
         part,
         movement,
         frontWidth,
         depth,
         height,
         x,
         originY,
         originZ,
         direction,
         SkinUv.pixels(sideOverlayU, sideOverlayV, sideOverlayU + depth, sideOverlayV + height),
         SkinUv.pixels(frontOverlayU, frontOverlayV, frontOverlayU + frontWidth, frontOverlayV + height),
         SkinUv.pixels(backOverlayU, backOverlayV, backOverlayU + frontWidth, backOverlayV + height),
         phaseOffset + 0.37F,
         animationProgress
      );
   }

   private static void renderSide(
      class_4587 matrices,
      class_4588 vertices,
      int light,
      class_742 player,
      class_630 part,
      Movement movement,
      int frontWidth,
      int depth,
      int height,
      float x,
      float originY,
      float originZ,
      Direction direction,
      SkinUv sideUv,
      SkinUv frontUv,
      SkinUv backUv,
      float phaseOffset,
      float animationProgress
   ) {
      // Same bracketing as renderSurface, keeping the part transform local to this side.
      matrices.method_22903();
      part.method_22703(matrices);
      drawSideCells(
         matrices,
         vertices,
         light,
         player,
         movement,
         frontWidth,
         depth,
         height,
         x,
         originY,
         originZ,
         direction,
         sideUv,
         frontUv,
         backUv,
         phaseOffset,
         animationProgress
      );
      matrices.method_22909();
   }

   // Each marked skin pixel becomes a 2x2 grid of displaced quads, with caps closing open edges.
   private static void drawPixelCells(
      class_4587 matrices,
      class_4588 vertices,
      int light,
      class_742 player,
      Movement movement,
      int width,
      int height,
      float originX,
      float originY,
      float z,
      Direction direction,
      SkinUv uv,
      float phaseOffset,
      float animationProgress
   ) {
      // x and y are texel indices inside the panel, not skin coordinates; isMarked maps them to
      // the skin through uv.
      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
            if (isMarked(uv, width, height, x, y)) {
               // The top edge counts marked texels strictly above this one, while the bottom edge
               // also counts this texel, so a marked column loosens downward. Example: a texel at
               // y 3 with rows 0..2 marked above gives top (3/5)^2 = 0.36 and bottom (4/5)^2 =
               // 0.64.
               float pixelLooseTop = loosenessAtEdge(uv, width, height, x, y);
               float pixelLooseBottom = loosenessAtEdge(uv, width, height, x, y + 1);
               // Sub-rows interpolate between the two edge values: with 0.36 and 0.64 the first
               // sub-row runs 0.36 to 0.5 and the second 0.5 to 0.64, giving a smooth slope
               // instead of a step per texel.
               for (int subY = 0; subY < CLOTH_SUBDIVISIONS; subY++) {
                  float localV0 = subY / (float)CLOTH_SUBDIVISIONS;
                  float localV1 = (subY + 1) / (float)CLOTH_SUBDIVISIONS;
                  // v0 and v1 are fractions of the whole panel height: height 12, y 3, subY 1 give
                  // 3.5/12 and 4/12. The same fractions pick texture coordinates and flat
                  // positions, so geometry and texels stay aligned.
                  float v0 = (y + localV0) / height;
                  float v1 = (y + localV1) / height;
                  float looseTop = lerp(pixelLooseTop, pixelLooseBottom, localV0);
                  float looseBottom = lerp(pixelLooseTop, pixelLooseBottom, localV1);
                  for (int subX = 0; subX < CLOTH_SUBDIVISIONS; subX++) {
                     float localU0 = subX / (float)CLOTH_SUBDIVISIONS;
                     float localU1 = (subX + 1) / (float)CLOTH_SUBDIVISIONS;
                     // Same across the width: width 8, x 3, subX 1 give u0 0.4375 and u1 0.5.
                     float u0 = (x + localU0) / width;
                     float u1 = (x + localU1) / width;
                     // Within one texel, neighbouring sub-quads compute shared corners from the
                     // same u, v and looseness, so they meet although each quad is emitted
                     // separately.
                     PanelVertex topLeft = vertex(player, movement, width, height, originX, originY, z, direction, u0, v0, looseTop, phaseOffset, animationProgress);
                     PanelVertex bottomLeft = vertex(player, movement, width, height, originX, originY, z, direction, u0, v1, looseBottom, phaseOffset, animationProgress);
                     PanelVertex bottomRight = vertex(player, movement, width, height, originX, originY, z, direction, u1, v1, looseBottom, phaseOffset, animationProgress);
                     PanelVertex topRight = vertex(player, movement, width, height, originX, originY, z, direction, u1, v0, looseTop, phaseOffset, animationProgress);
                     // Flat corners sit on the undisplaced surface and serve only as the inner
                     // edge of caps.
                     PanelVertex flatTopLeft = flatVertex(width, height, originX, originY, z, direction, u0, v0);
                     PanelVertex flatBottomLeft = flatVertex(width, height, originX, originY, z, direction, u0, v1);
                     PanelVertex flatBottomRight = flatVertex(width, height, originX, originY, z, direction, u1, v1);
                     PanelVertex flatTopRight = flatVertex(width, height, originX, originY, z, direction, u1, v0);
                     // BACK emits its corners in reverse order, flipping the quad's winding to
                     // match its opposite facing; texture coordinates travel with each corner, so
                     // the image is not mirrored.
                     if (direction == Direction.BACK) {
                        emit(vertices, matrices, light, topRight, uv, u1, v0);
                        emit(vertices, matrices, light, bottomRight, uv, u1, v1);
                        emit(vertices, matrices, light, bottomLeft, uv, u0, v1);
                        emit(vertices, matrices, light, topLeft, uv, u0, v0);
                     } else {
                        emit(vertices, matrices, light, topLeft, uv, u0, v0);
                        emit(vertices, matrices, light, bottomLeft, uv, u0, v1);
                        emit(vertices, matrices, light, bottomRight, uv, u1, v1);
                        emit(vertices, matrices, light, topRight, uv, u1, v0);
                     }

                     // Caps appear only on sub-quads that touch a texel border whose neighbour is
                     // unmarked or outside the panel, joining the flat surface to the lifted edge
                     // so no gap shows; borders between two marked texels get none.
                     if (subX == 0 && !isMarked(uv, width, height, x - 1, y)) {
                        // Both u arguments are u0, so the left cap is textured by stretching the
                        // texel's edge column.
                        emitCap(vertices, matrices, light, uv, flatTopLeft, flatBottomLeft, bottomLeft, topLeft, u0, v0, u0, v1);
                     }

                     // Right border cap, reached only on the last sub-column; it samples the u1
                     // column.
                     if (subX == CLOTH_SUBDIVISIONS - 1 && !isMarked(uv, width, height, x + 1, y)) {
                        emitCap(vertices, matrices, light, uv, flatTopRight, topRight, bottomRight, flatBottomRight, u1, v0, u1, v1);
                     }

                     // Top border cap; at the panel top the looseness is 0, so these corners
                     // coincide with the flat ones and the cap is flat.
                     if (subY == 0 && !isMarked(uv, width, height, x, y - 1)) {
                        emitCap(vertices, matrices, light, uv, flatTopLeft, topLeft, topRight, flatTopRight, u0, v0, u1, v0);
                     }

                     // Bottom border cap, where the lifted cloth usually hangs furthest from the
                     // surface.
                     if (subY == CLOTH_SUBDIVISIONS - 1 && !isMarked(uv, width, height, x, y + 1)) {
                        emitCap(vertices, matrices, light, uv, flatBottomLeft, flatBottomRight, bottomRight, bottomLeft, u0, v1, u1, v1);
                     }
                  }
               }
            }
         }
      }
   }

   private static void drawSideCells(
      class_4587 matrices,
      class_4588 vertices,
      int light,
      class_742 player,
      Movement movement,
      int frontWidth,
      int depth,
      int height,
      float x,
      float originY,
      float originZ,
      Direction direction,
      SkinUv sideUv,
      SkinUv frontUv,
      SkinUv backUv,
      float phaseOffset,
      float animationProgress
   ) {
      for (int y = 0; y < height; y++) {
         for (int z = 0; z < depth; z++) {
            // Same scheme as drawPixelCells with z as the column across the side's depth, and
            // marks that include those borrowed from the front and back rows.
            if (isSideMarked(direction, sideUv, frontUv, backUv, frontWidth, depth, height, z, y)) {
               float pixelLooseTop = sideLoosenessAtEdge(direction, sideUv, frontUv, backUv, frontWidth, depth, height, z, y);
               float pixelLooseBottom = sideLoosenessAtEdge(direction, sideUv, frontUv, backUv, frontWidth, depth, height, z, y + 1);
               for (int subY = 0; subY < CLOTH_SUBDIVISIONS; subY++) {
                  float localV0 = subY / (float)CLOTH_SUBDIVISIONS;
                  float localV1 = (subY + 1) / (float)CLOTH_SUBDIVISIONS;
                  float v0 = (y + localV0) / height;
                  float v1 = (y + localV1) / height;
                  float looseTop = lerp(pixelLooseTop, pixelLooseBottom, localV0);
                  float looseBottom = lerp(pixelLooseTop, pixelLooseBottom, localV1);
                  for (int subZ = 0; subZ < CLOTH_SUBDIVISIONS; subZ++) {
                     float localU0 = subZ / (float)CLOTH_SUBDIVISIONS;
                     float localU1 = (subZ + 1) / (float)CLOTH_SUBDIVISIONS;
                     // u runs across the depth: depth 4, z 1, subZ 0 give u0 0.25 and u1 0.375;
                     // sideVertex uses u both for the position along z and to bend the side toward
                     // front or back near u 0 and 1.
                     float u0 = (z + localU0) / depth;
                     float u1 = (z + localU1) / depth;
                     PanelVertex frontTop = sideVertex(player, movement, depth, height, x, originY, originZ, direction, u0, v0, looseTop, phaseOffset, animationProgress);
                     PanelVertex frontBottom = sideVertex(player, movement, depth, height, x, originY, originZ, direction, u0, v1, looseBottom, phaseOffset, animationProgress);
                     PanelVertex backBottom = sideVertex(player, movement, depth, height, x, originY, originZ, direction, u1, v1, looseBottom, phaseOffset, animationProgress);
                     PanelVertex backTop = sideVertex(player, movement, depth, height, x, originY, originZ, direction, u1, v0, looseTop, phaseOffset, animationProgress);
                     PanelVertex flatFrontTop = flatSideVertex(depth, height, x, originY, originZ, direction, u0, v0);
                     PanelVertex flatFrontBottom = flatSideVertex(depth, height, x, originY, originZ, direction, u0, v1);
                     PanelVertex flatBackBottom = flatSideVertex(depth, height, x, originY, originZ, direction, u1, v1);
                     PanelVertex flatBackTop = flatSideVertex(depth, height, x, originY, originZ, direction, u1, v0);
                     // LEFT reverses the corner order, as BACK does in drawPixelCells, to flip the
                     // winding for the opposite facing.
                     if (direction == Direction.LEFT) {
                        emit(vertices, matrices, light, backTop, sideUv, u1, v0);
                        emit(vertices, matrices, light, backBottom, sideUv, u1, v1);
                        emit(vertices, matrices, light, frontBottom, sideUv, u0, v1);
                        emit(vertices, matrices, light, frontTop, sideUv, u0, v0);
                     } else {
                        emit(vertices, matrices, light, frontTop, sideUv, u0, v0);
                        emit(vertices, matrices, light, frontBottom, sideUv, u0, v1);
                        emit(vertices, matrices, light, backBottom, sideUv, u1, v1);
                        emit(vertices, matrices, light, backTop, sideUv, u1, v0);
                     }

                     // Front-edge and back-edge caps use isSideMarked, so a column marked only
                     // through a neighbouring front or back row still closes its open border.
                     if (subZ == 0 && !isSideMarked(direction, sideUv, frontUv, backUv, frontWidth, depth, height, z - 1, y)) {
                        emitCap(vertices, matrices, light, sideUv, flatFrontTop, flatFrontBottom, frontBottom, frontTop, u0, v0, u0, v1);
                     }

                     if (subZ == CLOTH_SUBDIVISIONS - 1 && !isSideMarked(direction, sideUv, frontUv, backUv, frontWidth, depth, height, z + 1, y)) {
                        emitCap(vertices, matrices, light, sideUv, flatBackTop, backTop, backBottom, flatBackBottom, u1, v0, u1, v1);
                     }

                     // Top and bottom caps follow the same rule along y.
                     if (subY == 0 && !isSideMarked(direction, sideUv, frontUv, backUv, frontWidth, depth, height, z, y - 1)) {
                        emitCap(vertices, matrices, light, sideUv, flatFrontTop, frontTop, backTop, flatBackTop, u0, v0, u1, v0);
                     }

                     if (subY == CLOTH_SUBDIVISIONS - 1 && !isSideMarked(direction, sideUv, frontUv, backUv, frontWidth, depth, height, z, y + 1)) {
                        emitCap(vertices, matrices, light, sideUv, flatFrontBottom, flatBackBottom, backBottom, frontBottom, u0, v1, u1, v1);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Texels outside 0..width-1 or 0..height-1 count as unmarked, which is what gives panel borders
    * their caps. Inside, the texel centre is sampled: width 8 and x 3 give t = 3.5/8, mapped
    * through uv before PhysicsMask.isMarked.
    */
   private static boolean isMarked(SkinUv uv, int width, int height, int x, int y) {
      if (x >= 0 && x < width && y >= 0 && y < height) {
         return PhysicsMask.isMarked(uv.u((x + 0.5F) / width), uv.v((y + 0.5F) / height));
      } else {
         return false;
      }
   }

   // A side pixel also counts as marked when the adjoining front/back row is marked, so cloth wraps around the edges.
   private static boolean isSideMarked(
      Direction direction,
      SkinUv sideUv,
      SkinUv frontUv,
      SkinUv backUv,
      int frontWidth,
      int depth,
      int height,
      int z,
      int y
   ) {
      if (z >= 0 && z < depth && y >= 0 && y < height) {
         if (isMarked(sideUv, depth, height, z, y)) {
            return true;
         }

         // A front or back row counts if any of its frontWidth texels is marked.
         boolean frontRow = isRowMarked(frontUv, frontWidth, height, y);
         boolean backRow = isRowMarked(backUv, frontWidth, height, y);
         // With both rows marked the whole side row is cloth; with only the front the first two
         // columns (z 0 and 1) are, and with only the back the last two (z at least depth minus
         // 2). For depth 4 one marked neighbour fills exactly half the side row.
         if (frontRow && backRow) {
            return true;
         }

         return frontRow && z <= 1 || backRow && z >= depth - 2;
      } else {
         return false;
      }
   }

   /**
    * Rows outside the panel are unmarked; inside, the scan stops at the first marked texel.
    */
   private static boolean isRowMarked(SkinUv uv, int width, int height, int y) {
      if (y >= 0 && y < height) {
         for (int x = 0; x < width; x++) {
            if (isMarked(uv, width, height, x, y)) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   // Looseness grows with the number of consecutive marked pixels above the edge.
   private static float loosenessAtEdge(SkinUv uv, int width, int height, int x, int yEdge) {
      // An edge at the panel top has nothing above it and stays fixed. Otherwise the loop counts
      // the unbroken run of marked texels directly above, stopping at the first unmarked one or
      // the panel top.
      if (yEdge <= 0) {
         return 0.0F;
      } else {
         int selectedAbove = 0;

         for (int y = yEdge - 1; y >= 0 && isMarked(uv, width, height, x, y); y--) {
            selectedAbove++;
         }

         // Linear in run length up to EDGE_LOOSENESS_SPAN, then squared: runs 1..5 give 0.04,
         // 0.16, 0.36, 0.64 and 1.0, and longer runs stay at 1.
         float loose = Math.min(1.0F, selectedAbove / EDGE_LOOSENESS_SPAN);
         return loose * loose;
      }
   }

   private static float sideLoosenessAtEdge(
      Direction direction,
      SkinUv sideUv,
      SkinUv frontUv,
      SkinUv backUv,
      int frontWidth,
      int depth,
      int height,
      int z,
      int yEdge
   ) {
      // Same as loosenessAtEdge but counting with isSideMarked, so borrowed front and back marks
      // also lengthen the run.
      if (yEdge <= 0) {
         return 0.0F;
      } else {
         int selectedAbove = 0;

         for (int y = yEdge - 1; y >= 0 && isSideMarked(direction, sideUv, frontUv, backUv, frontWidth, depth, height, z, y); y--) {
            selectedAbove++;
         }

         float loose = Math.min(1.0F, selectedAbove / EDGE_LOOSENESS_SPAN);
         return loose * loose;
      }
   }

   private static PanelVertex vertex(
      class_742 player,
      Movement movement,
      int width,
      int height,
      float originX,
      float originY,
      float z,
      Direction direction,
      float u,
      float v,
      float looseness,
      float phaseOffset,
      float animationProgress
   ) {
      // The animation time is shifted by player.method_5628() times 0.37, so different values of
      // method_5628 put the wave at different points of its cycle.
      double time = animationProgress + player.method_5628() * 0.37;
      // The config strength is doubled; push and drop scale with strength and looseness, while
      // walkSway and both lags do not, so strength 0 leaves only the movement effects.
      double strength = WindyClothesConfig.windStrength() * 2.0;
      // The angle in degrees becomes a unit vector in the x-z plane: 0 points along +x and 90
      // along +z.
      double windRadians = Math.toRadians(WindyClothesConfig.windDirectionDegrees());
      float windX = (float)Math.cos(windRadians);
      float windZ = (float)Math.sin(windRadians);
      // Phase varies across the panel so neighbouring corners sit at different points of the wave;
      // it changes faster with v (4.2) than with u (2.7).
      float phase = phaseOffset + u * 2.7F + v * 4.2F;
      // Frequencies 0.28, 0.48 and 0.07 set how fast each term cycles; wave and ripple depend on
      // the corner's phase, while gust depends only on time and the player's position from
      // method_23317 and method_23321, so it is the same for the whole body.
      float wave = (float)Math.sin(time * 0.28 + phase);
      float ripple = (float)Math.sin(time * 0.48 + phase * 1.7F);
      float gust = (float)Math.sin(time * 0.07 + player.method_23317() * 0.15 + player.method_23321() * 0.11);
      // Each sine is shifted to 0..2 before weighting, so the bracket ranges from 0.25 to 1.27 and
      // push is never negative; with windStrength 1 and looseness 1 push lies between 0.5 and
      // 2.54, and with looseness 0 it is 0.
      float push = (float)((0.25F + (wave + 1.0F) * 0.28F + (ripple + 1.0F) * 0.09F + (gust + 1.0F) * 0.14F) * strength * looseness);
      // At most 0.14 times strength times looseness, added to y.
      float drop = (float)(Math.abs(ripple) * 0.14F * strength * looseness);
      float walkSway = movement.walkSway(phaseOffset + u, looseness);
      float runLag = movement.runLag(looseness);
      float jumpLag = movement.jumpLag(looseness);
      // Same 0.88 as SURFACE_OFFSET / SCALE, so a corner with no looseness matches flatVertex.
      float margin = 0.88F;
      float baseX = originX + width * u;
      // Only 0.15 of the push goes sideways along x; walkSway moves x directly.
      float desiredX = baseX + windX * push * 0.15F + walkSway;
      float desiredY = originY + height * v + drop + jumpLag;
      // Worked: a front panel at z -2 with windZ 1, push 1 and no movement gives -2 - 0.88 + 1 =
      // -1.88, which lies inside the body and is corrected by collideWithBody.
      float desiredZ = z + direction.normalZ * margin + windZ * push + runLag;
      // Collision runs in unscaled units and SCALE is applied only to its result; the normal stays
      // the flat panel normal whatever the displacement.
      LocalPosition collided = collideWithBody(width, height, originX, originY, z, direction, desiredX, desiredY, desiredZ, push, u, ripple);
      return new PanelVertex(
         collided.x() * SCALE,
         collided.y() * SCALE,
         collided.z() * SCALE,
         direction.normalX,
         direction.normalZ
      );
   }

   private static PanelVertex sideVertex(
      class_742 player,
      Movement movement,
      int depth,
      int height,
      float x,
      float originY,
      float originZ,
      Direction direction,
      float u,
      float v,
      float looseness,
      float phaseOffset,
      float animationProgress
   ) {
      double time = animationProgress + player.method_5628() * 0.37;
      double strength = WindyClothesConfig.windStrength() * 2.0;
      double windRadians = Math.toRadians(WindyClothesConfig.windDirectionDegrees());
      float windX = (float)Math.cos(windRadians);
      float windZ = (float)Math.sin(windRadians);
      // u weighs 1.4 here rather than 2.7.
      float phase = phaseOffset + u * 1.4F + v * 4.2F;
      float wave = (float)Math.sin(time * 0.28 + phase);
      float ripple = (float)Math.sin(time * 0.48 + phase * 1.7F);
      float gust = (float)Math.sin(time * 0.07 + player.method_23317() * 0.15 + player.method_23321() * 0.11);
      float push = (float)((0.25F + (wave + 1.0F) * 0.28F + (ripple + 1.0F) * 0.09F + (gust + 1.0F) * 0.14F) * strength * looseness);
      float drop = (float)(Math.abs(ripple) * 0.14F * strength * looseness);
      float walkSway = movement.walkSway(phaseOffset + u, looseness);
      float runLag = movement.runLag(looseness);
      float jumpLag = movement.jumpLag(looseness);
      float margin = 0.88F;
      // edgeBlend is 0 at the middle of the side (u 0.5) and 1 at its front and back edges, eased
      // by smoothStep: u 0.25 gives |u - 0.5| * 2 = 0.5 and smoothStep 0.5.
      float edgeBlend = smoothStep(Math.min(1.0F, Math.abs(u - 0.5F) * 2.0F));
      float centerBlend = 1.0F - edgeBlend;
      // Corners below u 0.5 bend toward -z and the rest toward +z.
      float frontBackSign = u < 0.5F ? -1.0F : 1.0F;
      // The 0.88 margin is split between x at the centre and z at the edges, so the side bows out
      // into a rounded profile; at u 0.25 each axis gets 0.44.
      float xMargin = margin * centerBlend;
      float zMargin = margin * edgeBlend * frontBackSign;
      // Wind follows the same split: the centre takes full x wind and 0.15 of the z wind, the
      // edges 0.15 of the x wind and full z wind.
      float xWindScale = 0.15F + centerBlend * 0.85F;
      float zWindScale = 1.0F - centerBlend * 0.85F;
      // walkSway is faded by centerBlend, so it vanishes at the front and back edges.
      float desiredX = x + direction.normalX * xMargin + windX * push * xWindScale + walkSway * centerBlend;
      float desiredY = originY + height * v + drop + jumpLag;
      float desiredZ = originZ + depth * u + zMargin + windZ * push * zWindScale + runLag;
      LocalPosition collided = collideWithSideBody(depth, height, x, originY, originZ, direction, desiredX, desiredY, desiredZ, push, u, ripple);
      // The normal follows the rounding, so lighting bends with the shape.
      Normal normal = roundedSideNormal(direction, edgeBlend, frontBackSign);
      return new PanelVertex(collided.x() * SCALE, collided.y() * SCALE, collided.z() * SCALE, normal.x(), normal.z());
   }

   /**
    * Undisplaced counterpart of vertex: same x and y, z moved 0.88 units along the normal, already
    * scaled.
    */
   private static PanelVertex flatVertex(int width, int height, float originX, float originY, float z, Direction direction, float u, float v) {
      float x = (originX + width * u) * SCALE;
      float y = (originY + height * v) * SCALE;
      float surfaceZ = (z + direction.normalZ * SURFACE_OFFSET / SCALE) * SCALE;
      return new PanelVertex(x, y, surfaceZ, direction.normalX, direction.normalZ);
   }

   /**
    * Undisplaced counterpart of sideVertex with the same rounded margin and normal, so side caps
    * meet the rounded surface.
    */
   private static PanelVertex flatSideVertex(int depth, int height, float x, float originY, float originZ, Direction direction, float u, float v) {
      float margin = 0.88F;
      float edgeBlend = smoothStep(Math.min(1.0F, Math.abs(u - 0.5F) * 2.0F));
      float centerBlend = 1.0F - edgeBlend;
      float frontBackSign = u < 0.5F ? -1.0F : 1.0F;
      float surfaceX = (x + direction.normalX * margin * centerBlend) * SCALE;
      float y = (originY + height * v) * SCALE;
      float z = (originZ + depth * u + margin * edgeBlend * frontBackSign) * SCALE;
      Normal normal = roundedSideNormal(direction, edgeBlend, frontBackSign);
      return new PanelVertex(surfaceX, y, z, normal.x(), normal.z());
   }

   // Keeps the cloth outside the body box, sliding it sideways and bouncing it out when it would pass through.
   private static LocalPosition collideWithBody(
      int width,
      int height,
      float originX,
      float originY,
      float surfaceZ,
      Direction direction,
      float desiredX,
      float desiredY,
      float desiredZ,
      float push,
      float u,
      float ripple
   ) {
      // The box runs x from originX to originX + width, y from originY to originY + height, and z
      // from -|surfaceZ| to |surfaceZ|, which assumes front and back lie symmetric about z 0, as
      // every call here does.
      float margin = 0.88F;
      float minX = originX;
      float maxX = originX + width;
      float minY = originY;
      float maxY = originY + height;
      float halfDepth = Math.abs(surfaceZ);
      float minZ = -halfDepth;
      float maxZ = halfDepth;
      float x = desiredX;
      float y = desiredY;
      float z = desiredZ;
      // Only corners whose x and y fall within the panel's footprint are tested; corners blown
      // past its edges stay where they are.
      if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
         if (direction == Direction.FRONT) {
            // The legal plane sits margin outside the box face: with halfDepth 2 it is z -2.88 for
            // FRONT and 2.88 for BACK.
            float legalZ = minZ - margin;
            if (z > legalZ) {
               // Worked: desiredZ -1.88 gives blocked 1.0 and bounceOut 0.18, so z ends at -3.06
               // while x slides by sideFlow.
               float blocked = z - legalZ;
               x += sideFlow(width, u, blocked, push, ripple);
               z = legalZ - bounceOut(blocked, ripple);
            }
         } else {
            // Mirror case for the back face: anything with z below the legal plane is pushed out
            // toward +z.
            float legalZ = maxZ + margin;
            if (z < legalZ) {
               float blocked = legalZ - z;
               x += sideFlow(width, u, blocked, push, ripple);
               z = legalZ + bounceOut(blocked, ripple);
            }
         }
      }

      return new LocalPosition(x, y, z);
   }

   private static LocalPosition collideWithSideBody(
      int depth,
      int height,
      float surfaceX,
      float originY,
      float originZ,
      Direction direction,
      float desiredX,
      float desiredY,
      float desiredZ,
      float push,
      float u,
      float ripple
   ) {
      float margin = 0.88F;
      // The box runs x from -|surfaceX| to |surfaceX| and z from originZ to originZ + depth, which
      // assumes left and right sides lie symmetric about x 0.
      float halfWidth = Math.abs(surfaceX);
      float minX = -halfWidth;
      float maxX = halfWidth;
      float minY = originY;
      float maxY = originY + height;
      float minZ = originZ;
      float maxZ = originZ + depth;
      float x = desiredX;
      float y = desiredY;
      float z = desiredZ;
      // Only corners within the side's z and y range are tested.
      if (z >= minZ && z <= maxZ && y >= minY && y <= maxY) {
         if (direction == Direction.LEFT) {
            float legalX = minX - margin;
            if (x > legalX) {
               float blocked = x - legalX;
               // A blocked side corner slides along the depth instead of along x.
               z += depthFlow(u, blocked, push, ripple);
               x = legalX - bounceOut(blocked, ripple);
            }
         } else {
            float legalX = maxX + margin;
            if (x < legalX) {
               float blocked = legalX - x;
               z += depthFlow(u, blocked, push, ripple);
               x = legalX + bounceOut(blocked, ripple);
            }
         }
      }

      return new LocalPosition(x, y, z);
   }

   /**
    * Directs the slide away from the panel centre; a corner exactly at u 0.5 takes the sign of
    * ripple. edgeBias grows from 0.25 at the centre to 1 once |u - 0.5| reaches 0.375. Example:
    * width 8, u 0.75, blocked 1.0, push 1.0 give min(0.64, 0.33) * 0.75 = 0.2475.
    */
   private static float sideFlow(int width, float u, float blocked, float push, float ripple) {
      if (blocked <= 0.0F) {
         return 0.0F;
      } else {
         float fromCenter = u - 0.5F;
         float edgeDirection = fromCenter == 0.0F ? (ripple >= 0.0F ? 1.0F : -1.0F) : Math.signum(fromCenter);
         float edgeBias = 0.25F + Math.min(0.75F, Math.abs(fromCenter) * 2.0F);
         return edgeDirection * Math.min(width * 0.08F, blocked * 0.25F + push * 0.08F) * edgeBias;
      }
   }

   /**
    * Like sideFlow without edgeBias and with a fixed cap of 0.8: blocked 1.0 and push 1.0 give
    * min(0.8, 0.45 + 0.14) = 0.59 toward the nearer of front or back.
    */
   private static float depthFlow(float u, float blocked, float push, float ripple) {
      if (blocked <= 0.0F) {
         return 0.0F;
      } else {
         float fromCenter = u - 0.5F;
         float edgeDirection = fromCenter == 0.0F ? (ripple >= 0.0F ? 1.0F : -1.0F) : Math.signum(fromCenter);
         return edgeDirection * Math.min(0.8F, blocked * 0.45F + push * 0.14F);
      }
   }

   /**
    * Extra distance past the legal plane, capped at 0.18 however deep the hit: blocked 0.5 with
    * ripple 0 gives 0.09.
    */
   private static float bounceOut(float blocked, float ripple) {
      return Math.min(0.18F, blocked * 0.18F + Math.abs(ripple) * 0.03F);
   }

   /**
    * Amount 0 gives start and 1 gives end; the amount is not clamped.
    */
   private static float lerp(float start, float end, float amount) {
      return start + (end - start) * amount;
   }

   /**
    * Clamps to 0..1, then applies 3x² - 2x³: 0 stays 0, 0.5 stays 0.5 and 1 stays 1, with zero
    * slope at both ends.
    */
   private static float smoothStep(float value) {
      float x = Math.max(0.0F, Math.min(1.0F, value));
      return x * x * (3.0F - 2.0F * x);
   }

   /**
    * Mixes the side's outward x with ±z by edgeBlend and normalizes: LEFT at edgeBlend 0.5 in the
    * front half gives (-0.5, -0.5) / 0.707 = (-0.707, -0.707). It falls back to the direction's
    * own normal when both parts nearly vanish.
    */
   private static Normal roundedSideNormal(Direction direction, float edgeBlend, float frontBackSign) {
      float centerBlend = 1.0F - edgeBlend;
      float normalX = direction.normalX * centerBlend;
      float normalZ = frontBackSign * edgeBlend;
      float length = (float)Math.sqrt(normalX * normalX + normalZ * normalZ);
      if (length < 0.0001F) {
         return new Normal(direction.normalX, direction.normalZ);
      } else {
         return new Normal(normalX / length, normalZ / length);
      }
   }

   /**
    * Texture coordinates go (u0,v0), (u0,v1), (u1,v1), (u1,v0) in corner order; callers pass equal
    * u or equal v pairs, so each cap samples one texel edge line.
    */
   private static void emitCap(
      class_4588 vertices,
      class_4587 matrices,
      int light,
      SkinUv uv,
      PanelVertex first,
      PanelVertex second,
      PanelVertex third,
      PanelVertex fourth,
      float u0,
      float v0,
      float u1,
      float v1
   ) {
      emit(vertices, matrices, light, first, uv, u0, v0);
      emit(vertices, matrices, light, second, uv, u0, v1);
      emit(vertices, matrices, light, third, uv, u1, v1);
      emit(vertices, matrices, light, fourth, uv, u1, v0);
   }

   /**
    * Positions arrive already scaled and part-local; the current matrix entry transforms them, and
    * method_56820 transforms the normal.
    */
   private static void emit(class_4588 vertices, class_4587 matrices, int light, PanelVertex vertex, SkinUv uv, float u, float v) {
      class_4587.class_4665 entry = matrices.method_23760();
      Matrix4f positionMatrix = entry.method_23761();
      Vector3f position = positionMatrix.transformPosition(vertex.x, vertex.y, vertex.z, new Vector3f());
      // The normal's y is always 0 going in, so every cloth face is lit as if vertical in part
      // space.
      Vector3f normal = entry.method_56820(vertex.normalX, 0.0F, vertex.normalZ, new Vector3f());
      // Panel fractions pass through uv into skin texture coordinates; class_4608.field_21444 is
      // the overlay argument on every vertex.
      vertices.method_23919(
         position.x,
         position.y,
         position.z,
         COLOR,
         uv.u(u),
         uv.v(v),
         class_4608.field_21444,
         light,
         normal.x,
         normal.y,
         normal.z
      );
   }

   /**
    * Outward normal of a panel in the x-z plane. The code compares against BACK and LEFT to
    * reverse winding, and against FRONT and LEFT to pick the collision side.
    */
   private enum Direction {
      FRONT(0.0F, -1.0F),
      BACK(0.0F, 1.0F),
      LEFT(-1.0F, 0.0F),
      RIGHT(1.0F, 0.0F);

      private final float normalX;
      private final float normalZ;

      Direction(float normalX, float normalZ) {
         this.normalX = normalX;
         this.normalZ = normalZ;
      }
   }

   /**
    * Collision result in unscaled part-local units.
    */
   private record LocalPosition(float x, float y, float z) {
   }

   /**
    * One call's motion snapshot; each effect method returns 0 when looseness is zero or less, so
    * texels with no marked run above them stay attached.
    */
   private record Movement(float limbAngle, float limbDistance, float horizontalSpeed, float verticalVelocity, boolean sprinting) {
      static Movement of(class_742 player, float limbAngle, float limbDistance) {
         class_243 velocity = player.method_18798();
         // Speed from the two horizontal velocity components, capped at 0.45, so faster motion
         // adds no further displacement.
         float horizontalSpeed = (float)Math.min(0.45, Math.sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350));
         return new Movement(limbAngle, Math.min(limbDistance, 1.0F), horizontalSpeed, (float)velocity.field_1351, player.method_5624());
      }

      /**
       * Example: limbDistance 1, horizontalSpeed 0.2 while sprinting give amplitude (0.22 + 0.07)
       * * 1.45 = 0.42, times stride and looseness; the phase term makes it vary across the panel.
       */
      float walkSway(float phase, float looseness) {
         if (looseness <= 0.0F) {
            return 0.0F;
         } else {
            float stride = (float)Math.sin(this.limbAngle * 0.85F + phase * 1.7F);
            float sprintBoost = this.sprinting ? 1.45F : 1.0F;
            return stride * (this.limbDistance * 0.22F + this.horizontalSpeed * 0.35F) * sprintBoost * looseness;
         }
      }

      /**
       * A steady offset added to z by both vertex builders: sprinting at speed 0.2 with
       * limbDistance 1 gives (0.23 + 0.18) * 1.6 = 0.656 times looseness.
       */
      float runLag(float looseness) {
         if (looseness <= 0.0F) {
            return 0.0F;
         } else {
            float sprintBoost = this.sprinting ? 1.6F : 1.0F;
            return (this.horizontalSpeed * 1.15F + this.limbDistance * 0.18F) * sprintBoost * looseness;
         }
      }

      /**
       * Vertical velocity times 1.8 clamped to ±0.65 and added to y: 0.42 gives 0.756, clamped to
       * 0.65.
       */
      float jumpLag(float looseness) {
         if (looseness <= 0.0F) {
            return 0.0F;
         } else {
            return Math.max(-0.65F, Math.min(0.65F, this.verticalVelocity * 1.8F)) * looseness;
         }
      }
   }

   private record Normal(float x, float z) {
   }

   /**
    * Scaled part-local position plus a horizontal normal; the normal's y is implicitly 0.
    */
   private record PanelVertex(float x, float y, float z, float normalX, float normalZ) {
   }

   // A texel rectangle of the 64x64 skin; u(t) and v(t) map 0..1 across it onto texture coordinates.
   private record SkinUv(float minU, float minV, float maxU, float maxV) {
      /**
       * Divides by 64, so texel 8 maps to 0.125 and texel 16 to 0.25.
       */
      static SkinUv pixels(int u0, int v0, int u1, int v1) {
         return new SkinUv(u0 / 64.0F, v0 / 64.0F, u1 / 64.0F, v1 / 64.0F);
      }

      /**
       * t 0 gives minU and 1 gives maxU; isMarked passes texel centres and emit passes corner
       * fractions.
       */
      float u(float t) {
         return this.minU + (this.maxU - this.minU) * t;
      }

      float v(float t) {
         return this.minV + (this.maxV - this.minV) * t;
      }
   }
}
