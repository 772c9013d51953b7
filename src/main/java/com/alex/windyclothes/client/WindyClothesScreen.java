/*
 * Screen for editing PhysicsMask by painting on enlarged front and back views of the skin texture,
 * with sliders and buttons for wind strength, wind direction, brush size and grid mode. Each view
 * is assembled from SkinPatch records, each of which places a rectangle of the 64x64 skin at a
 * spot in a 16x32 layout and ties every cell to two mask pixels, a base one and an overlay one.
 * method_25402 starts a stroke and stamps the brush at the PaintTarget under the pointer,
 * method_25403 joins each new target to the previous one with a line, and method_25406 ends the
 * stroke and saves the mask. In grid mode the target is a virtual cursor that steps one cell per
 * amount of accumulated mouse travel. The scale is recomputed from the screen size on every use,
 * so drawing and hit testing share one layout.
 */
package com.alex.windyclothes.client;

import com.alex.windyclothes.PhysicsMask;
import com.alex.windyclothes.WindyClothesConfig;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

public class WindyClothesScreen extends class_437 {
    /**
     * Screen pixels per skin pixel; editorScaleForDimensions keeps the scale within 3..8.
     */
    private static final int MIN_SCALE = 3;
    private static final int MAX_SCALE = 8;
    /**
     * Layout size of one view in skin pixels: 4 + 8 + 4 across the widest row and 8 + 12 + 12
     * down.
     */
    private static final int VIEW_WIDTH = 16;
    private static final int VIEW_HEIGHT = 32;
    private static final int SELECTED_COLOR = 0x88ffd34d;
    private static final int HOVER_COLOR = 0x55ffffff;
    private static final int BORDER_COLOR = 0xaa000000;
    private static final int CELL_BORDER_COLOR = 0x33000000;
    /**
     * Total space between the two views; frontX and backX each sit 24 pixels from the centre,
     * which adds up to this value.
     */
    private static final int VIEW_GAP = 48;

    /**
     * Each entry is layout position, base texture origin, overlay texture origin, then size, all
     * in skin pixels; for example, the first one shows texture columns 8..15 (base) and 40..47
     * (overlay) of rows 8..15 at layout (4, 0).
     */
    private static final List<SkinPatch> FRONT_PATCHES = List.of(
        new SkinPatch(4, 0, 8, 8, 40, 8, 8, 8),
        new SkinPatch(0, 8, 44, 20, 44, 36, 4, 12),
        new SkinPatch(4, 8, 20, 20, 20, 36, 8, 12),
        new SkinPatch(12, 8, 36, 52, 52, 52, 4, 12),
        new SkinPatch(4, 20, 4, 20, 4, 36, 4, 12),
        new SkinPatch(8, 20, 20, 52, 4, 52, 4, 12)
    );

    /**
     * Uses the same layout positions as the front list but different texture origins, so painting
     * the back view edits other mask pixels.
     */
    private static final List<SkinPatch> BACK_PATCHES = List.of(
        new SkinPatch(4, 0, 24, 8, 56, 8, 8, 8),
        new SkinPatch(0, 8, 52, 20, 52, 36, 4, 12),
        new SkinPatch(4, 8, 32, 20, 32, 36, 8, 12),
        new SkinPatch(12, 8, 44, 52, 60, 52, 4, 12),
        new SkinPatch(4, 20, 12, 20, 12, 36, 4, 12),
        new SkinPatch(8, 20, 28, 52, 12, 52, 4, 12)
    );

    private final class_437 parent;
    /**
     * Null while no stroke is active; otherwise true to mark and false to unmark.
     */
    private Boolean paintingValue;
    /**
     * Cell reached by the previous paint step of the current stroke, kept so the next step can be
     * joined to it.
     */
    private PaintTarget lastPaintTarget;
    /**
     * Grid-mode virtual cursor plus the mouse travel not yet turned into cell steps;
     * resetGridCursor clears both.
     */
    private PaintTarget gridCursorTarget;
    /**
     * Pointer position at the last grid update, so only the change since then is accumulated.
     */
    private double gridLastMouseX;
    private double gridLastMouseY;
    private double gridRemainderX;
    private double gridRemainderY;

    public WindyClothesScreen(class_437 parent) {
        super(class_2561.method_43470("Windy Clothes"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Full rows span centerX-154..centerX+154 (308 wide), and half rows put two 150-wide
        // widgets on either side of an 8-pixel gap.
        int centerX = this.field_22789 / 2;
        // The slider covers 0.0 to 2.0 and passes its mapped value to setWindStrength.
        this.method_37063(new ConfigSlider(centerX - 154, 24, 308, class_2561.method_43470("Wind Strength"), 0.0D, 2.0D, WindyClothesConfig.windStrength(), WindyClothesConfig::setWindStrength));
        this.method_37063(new DirectionSlider(centerX - 154, 48, 308));
        this.method_37063(new BrushSlider(centerX - 154, 72, 150));
        this.method_37063(class_4185.method_46430(gridText(), button -> {
            WindyClothesConfig.setGridMode(!WindyClothesConfig.gridMode());
            // Toggling the mode drops the grid cursor, so the next grid target starts from the
            // pointer's cell.
            resetGridCursor();
            button.method_25355(gridText());
        }).method_46434(centerX + 4, 72, 150, 20).method_46431());
        // The bottom row sits 28 pixels above the screen's lower edge; editorScaleForDimensions
        // uses the same offset so the views stay above it.
        int bottomY = this.field_22790 - 28;
        // PhysicsMask.clear also saves, so the cleared mask is written at once.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Clear Selection"), button -> PhysicsMask.clear()).method_46434(centerX - 154, bottomY, 150, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_5244.field_24334, button -> this.method_25419()).method_46434(centerX + 4, bottomY, 150, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 14, 0xffffff);

        int scale = editorScale();
        context.method_27534(this.field_22793, class_2561.method_43470("Front"), frontX() + VIEW_WIDTH * scale / 2, viewY() - 10, 0xffffff);
        context.method_27534(this.field_22793, class_2561.method_43470("Back"), backX() + VIEW_WIDTH * scale / 2, viewY() - 10, 0xffffff);

        // The skin is null when field_22787 or its field_1724 is null; then the views and brush
        // preview are skipped, while the labels and widgets still draw.
        class_2960 skin = this.field_22787 != null && this.field_22787.field_1724 != null ? this.field_22787.field_1724.method_52814().comp_1626() : null;
        if (skin != null) {
            // Nearest-neighbour sampling keeps the enlarged skin pixels sharp.
            this.field_22787.method_1531().method_4619(skin).method_4527(false, false);
            // In grid mode this lookup also advances the grid cursor by any mouse travel since the
            // last call, so drawing moves the cursor as well as painting does.
            PaintTarget hoverTarget = paintTargetAt(mouseX, mouseY);
            renderSkinView(context, skin, frontX(), viewY(), FRONT_PATCHES, mouseX, mouseY);
            renderSkinView(context, skin, backX(), viewY(), BACK_PATCHES, mouseX, mouseY);
            // The preview is drawn after both views so its tint sits over the selection tint.
            drawBrushPreview(context, hoverTarget);
        }

        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // If the superclass call returns true, no stroke starts and the painting state is left
        // alone.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }

        // Left button marks pixels, right button unmarks them.
        if (button == 0 || button == 1) {
            // This is set before paintAt because paintAt does nothing while paintingValue is null.
            paintingValue = button == 0;
            if (paintAt(mouseX, mouseY)) {
                return true;
            }
        }

        // A press on no patch or with another button clears the stroke state, so a following drag
        // paints nothing.
        paintingValue = null;
        lastPaintTarget = null;
        resetGridCursor();
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Drags paint only while a stroke started in method_25402 is active; otherwise they go to
        // the superclass.
        if (paintingValue != null && paintAt(mouseX, mouseY)) {
            return true;
        }

        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Ending a stroke clears its state and writes the mask once, instead of once per painted
        // cell.
        if (paintingValue != null) {
            paintingValue = null;
            lastPaintTarget = null;
            resetGridCursor();
            PhysicsMask.save();
            return true;
        }

        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public void method_25419() {
        // Hands control back to the screen passed to the constructor.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    private void renderSkinView(class_332 context, class_2960 skin, int x, int y, List<SkinPatch> patches, int mouseX, int mouseY) {
        int scale = editorScale();
        // Dark backdrop with a 3-pixel margin around the whole view.
        context.method_25294(x - 3, y - 3, x + VIEW_WIDTH * scale + 3, y + VIEW_HEIGHT * scale + 3, 0x66000000);
        for (SkinPatch patch : patches) {
            // Patch origin = view origin + layout position * scale; at scale 4, a patch at layout
            // x 12 starts 48 pixels right of the view origin.
            int patchX = x + patch.viewX() * scale;
            int patchY = y + patch.viewY() * scale;
            drawPixelatedPatch(context, skin, patch, patchX, patchY, scale);
            drawSelection(context, patch, patchX, patchY, scale);
            context.method_49601(patchX, patchY, patch.width() * scale, patch.height() * scale, BORDER_COLOR);
        }

        context.method_49601(x - 3, y - 3, VIEW_WIDTH * scale + 6, VIEW_HEIGHT * scale + 6, 0xccffffff);
    }

    private void drawPixelatedPatch(class_332 context, class_2960 skin, SkinPatch patch, int patchX, int patchY, int scale) {
        for (int localY = 0; localY < patch.height(); localY++) {
            for (int localX = 0; localX < patch.width(); localX++) {
                int x = patchX + localX * scale;
                int y = patchY + localY * scale;
                // Each cell is drawn twice from a 1x1 region of the 64x64 texture, base first and
                // then overlay, so the overlay lands on top.
                context.method_25293(skin, x, y, scale, scale, patch.baseX() + localX, patch.baseY() + localY, 1, 1, 64, 64);
                context.method_25293(skin, x, y, scale, scale, patch.overlayX() + localX, patch.overlayY() + localY, 1, 1, 64, 64);
                context.method_49601(x, y, scale, scale, CELL_BORDER_COLOR);
            }
        }
    }

    private void drawSelection(class_332 context, SkinPatch patch, int patchX, int patchY, int scale) {
        for (int localY = 0; localY < patch.height(); localY++) {
            for (int localX = 0; localX < patch.width(); localX++) {
                // A cell is tinted when either its base or its overlay mask pixel is marked.
                if (!patch.isMarked(localX, localY)) {
                    continue;
                }

                int x = patchX + localX * scale;
                int y = patchY + localY * scale;
                context.method_25294(x, y, x + scale, y + scale, SELECTED_COLOR);
            }
        }
    }

    private void drawBrushPreview(class_332 context, PaintTarget target) {
        if (target == null) {
            return;
        }

        int scale = editorScale();
        // The brush is centred on the target: size 3 covers offsets -1..1, and size 4 covers
        // -2..1, so even sizes reach one extra cell up and to the left.
        int start = -WindyClothesConfig.brushSize() / 2;
        for (int y = 0; y < WindyClothesConfig.brushSize(); y++) {
            for (int x = 0; x < WindyClothesConfig.brushSize(); x++) {
                int localX = target.localX() + start + x;
                int localY = target.localY() + start + y;
                // Cells outside the hovered patch are not previewed, which matches setMarked
                // ignoring them.
                if (!target.patch().contains(localX, localY)) {
                    continue;
                }

                // The target's viewX and viewY hold the origin of the view it was found in, so the
                // preview lands in the correct view.
                int cellX = target.viewX() + target.patch().viewX() * scale + localX * scale;
                int cellY = target.viewY() + target.patch().viewY() * scale + localY * scale;
                context.method_25294(cellX, cellY, cellX + scale, cellY + scale, HOVER_COLOR);
            }
        }
    }

    private boolean paintAt(double mouseX, double mouseY) {
        PaintTarget target = paintTargetAt(mouseX, mouseY);
        // Returns false when the pointer is over no patch or no stroke is active, letting the
        // callers fall through to other handling.
        if (target == null || paintingValue == null) {
            return false;
        }

        // Successive targets on the same patch of the same view are joined by a line so fast drags
        // leave no gaps; the first target, or one on a new patch, just gets a brush stamp.
        if (lastPaintTarget != null && lastPaintTarget.samePatch(target)) {
            paintBetween(lastPaintTarget, target);
        } else {
            applyBrush(target);
        }
        lastPaintTarget = target;
        return true;
    }

    private void paintBetween(PaintTarget start, PaintTarget end) {
        if (WindyClothesConfig.gridMode()) {
            // Grid mode paints an L-shaped path: horizontal first, then vertical.
            paintStraightLine(start, end.localX(), start.localY());
            // The second leg starts at the corner (end x, start y), which gets stamped twice with
            // the same value.
            paintStraightLine(new PaintTarget(start.patch(), end.localX(), start.localY(), start.viewX(), start.viewY()), end.localX(), end.localY());
            return;
        }

        // Bresenham line between the previous and current cell.
        int x = start.localX();
        int y = start.localY();
        int dx = Math.abs(end.localX() - x);
        int dy = -Math.abs(end.localY() - y);
        int sx = x < end.localX() ? 1 : -1;
        int sy = y < end.localY() ? 1 : -1;
        int error = dx + dy;

        // Example from (0, 0) to (3, 1): dx 3, dy -1, error 2, and the loop brushes (0, 0), (1,
        // 0), (2, 1) and (3, 1).
        while (true) {
            applyBrush(new PaintTarget(start.patch(), x, y, start.viewX(), start.viewY()));
            // The exit test follows the brush stamp, so both endpoints are painted, including when
            // start equals end.
            if (x == end.localX() && y == end.localY()) {
                break;
            }

            int doubledError = error * 2;
            if (doubledError >= dy) {
                error += dy;
                x += sx;
            }
            if (doubledError <= dx) {
                error += dx;
                y += sy;
            }
        }
    }

    private void paintStraightLine(PaintTarget start, int endX, int endY) {
        int x = start.localX();
        int y = start.localY();
        // Integer.compare yields -1, 0 or 1, so each step moves one cell, and x is finished before
        // y moves.
        int sx = Integer.compare(endX, x);
        int sy = Integer.compare(endY, y);

        while (x != endX || y != endY) {
            applyBrush(new PaintTarget(start.patch(), x, y, start.viewX(), start.viewY()));
            if (x != endX) {
                x += sx;
            } else if (y != endY) {
                y += sy;
            }
        }

        // The loop stops on reaching the end cell without brushing it, so it is brushed here; when
        // start equals end, this is the only stamp.
        applyBrush(new PaintTarget(start.patch(), endX, endY, start.viewX(), start.viewY()));
    }

    private void applyBrush(PaintTarget target) {
        // Each brush cell goes through SkinPatch.setMarked, which skips cells outside the patch,
        // so stamps near an edge are cut off.
        int start = -WindyClothesConfig.brushSize() / 2;
        for (int y = 0; y < WindyClothesConfig.brushSize(); y++) {
            for (int x = 0; x < WindyClothesConfig.brushSize(); x++) {
                target.patch().setMarked(target.localX() + start + x, target.localY() + start + y, paintingValue);
            }
        }
    }

    private PaintTarget paintTargetAt(double mouseX, double mouseY) {
        if (WindyClothesConfig.gridMode()) {
            return gridTargetAt(mouseX, mouseY);
        }

        // Outside grid mode the grid cursor is discarded on every lookup, so turning grid mode on
        // starts fresh from the pointer.
        resetGridCursor();
        return rawTargetAt(mouseX, mouseY);
    }

    private PaintTarget gridTargetAt(double mouseX, double mouseY) {
        PaintTarget raw = rawTargetAt(mouseX, mouseY);
        if (raw == null) {
            resetGridCursor();
            return null;
        }

        // The cursor snaps to the pointer's cell when there is no cursor yet or the pointer has
        // moved onto another patch or view, and travel is measured from there.
        if (gridCursorTarget == null || !gridCursorTarget.samePatch(raw)) {
            gridCursorTarget = raw;
            gridLastMouseX = mouseX;
            gridLastMouseY = mouseY;
            gridRemainderX = 0.0D;
            gridRemainderY = 0.0D;
            return gridCursorTarget;
        }

        gridRemainderX += mouseX - gridLastMouseX;
        gridRemainderY += mouseY - gridLastMouseY;
        gridLastMouseX = mouseX;
        gridLastMouseY = mouseY;

        // The cursor moves one cell along the dominant axis for every accumulated step of mouse travel.
        double step = editorScale() * 1.8D;
        // At scale 4 the step is 7.2 pixels; 20 pixels of travel right and 3 down move the cursor
        // two cells right and leave 5.6 pending on x.
        while (Math.abs(gridRemainderX) >= step || Math.abs(gridRemainderY) >= step) {
            if (Math.abs(gridRemainderX) >= Math.abs(gridRemainderY)) {
                int nextX = gridCursorTarget.localX() + (gridRemainderX > 0.0D ? 1 : -1);
                // withLocal clamps to the patch, so pushing past an edge keeps the cursor there
                // while the travel is still used up.
                gridCursorTarget = gridCursorTarget.withLocal(nextX, gridCursorTarget.localY());
                gridRemainderX -= Math.copySign(step, gridRemainderX);
            } else {
                int nextY = gridCursorTarget.localY() + (gridRemainderY > 0.0D ? 1 : -1);
                gridCursorTarget = gridCursorTarget.withLocal(gridCursorTarget.localX(), nextY);
                gridRemainderY -= Math.copySign(step, gridRemainderY);
            }
        }

        return gridCursorTarget;
    }

    private PaintTarget rawTargetAt(double mouseX, double mouseY) {
        // The front view is tested first, then the back view.
        PaintTarget front = rawTargetAt(mouseX, mouseY, frontX(), viewY(), FRONT_PATCHES);
        if (front != null) {
            return front;
        }

        return rawTargetAt(mouseX, mouseY, backX(), viewY(), BACK_PATCHES);
    }

    private PaintTarget rawTargetAt(double mouseX, double mouseY, int startX, int startY, List<SkinPatch> patches) {
        int scale = editorScale();
        for (SkinPatch patch : patches) {
            int x = startX + patch.viewX() * scale;
            int y = startY + patch.viewY() * scale;
            int width = patch.width() * scale;
            int height = patch.height() * scale;
            // The bounds are half-open, so the right and bottom edges belong to the next patch;
            // the cell index is the offset divided by scale, truncated, so 13 pixels in at scale 4
            // gives cell 3.
            if (mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height) {
                return new PaintTarget(patch, (int) ((mouseX - x) / scale), (int) ((mouseY - y) / scale), startX, startY);
            }
        }

        return null;
    }

    private void resetGridCursor() {
        gridCursorTarget = null;
        gridRemainderX = 0.0D;
        gridRemainderY = 0.0D;
    }

    private int frontX() {
        // The front view ends 24 pixels left of centre; at width 480 and scale 6 it starts at 240
        // - 96 - 24 = 120.
        return this.field_22789 / 2 - VIEW_WIDTH * editorScale() - 24;
    }

    private int backX() {
        return this.field_22789 / 2 + 24;
    }

    private int viewY() {
        // The views start below the third control row (y 72, 20 high) and the view labels drawn 10
        // pixels above this.
        return 104;
    }

    private int editorScale() {
        return editorScaleForDimensions(this.field_22789, this.field_22790);
    }

    private static int editorScaleForDimensions(int width, int height) {
        int bottomY = height - 28;
        // Space from y 104 down to 4 pixels above the bottom row, split over 32 rows; at 480x270
        // this gives (242 - 108) / 32 = 4 by height and (480 - 88) / 32 = 12 by width, so the
        // scale is 4.
        int scaleByHeight = Math.max(MIN_SCALE, (bottomY - 104 - 4) / VIEW_HEIGHT);
        int scaleByWidth = Math.max(MIN_SCALE, (width - VIEW_GAP - 40) / (VIEW_WIDTH * 2));
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, Math.min(scaleByHeight, scaleByWidth)));
    }

    private static class_2561 gridText() {
        return class_2561.method_43470("Grid Mode: " + (WindyClothesConfig.gridMode() ? "On" : "Off"));
    }

    /**
     * Receives the slider's mapped value, not its 0..1 position.
     */
    @FunctionalInterface
    private interface SliderSaver {
        void save(double value);
    }

    private static class ConfigSlider extends class_357 {
        private final class_2561 label;
        private final double min;
        private final double max;
        private final SliderSaver saver;

        ConfigSlider(int x, int y, int width, class_2561 label, double min, double max, double current, SliderSaver saver) {
            // The start position is normalised: a current value of 1.5 in 0..2 starts at 0.75.
            super(x, y, width, 20, class_2561.method_43473(), (current - min) / (max - min));
            this.label = label;
            this.min = min;
            this.max = max;
            this.saver = saver;
            // Calls the overridden method_25346 so the label text is filled in at construction.
            this.method_25346();
        }

        @Override
        protected void method_25346() {
            // Shows the value as a percentage of 1.0, so a strength of 1.25 reads 125%.
            this.method_25355(class_2561.method_43470(label.getString() + ": " + Math.round(currentValue() * 100.0D) + "%"));
        }

        @Override
        protected void method_25344() {
            this.saver.save(currentValue());
            this.method_25346();
        }

        private double currentValue() {
            // Maps field_22753 linearly back into min..max.
            return this.min + (this.max - this.min) * this.field_22753;
        }
    }

    private static class BrushSlider extends class_357 {
        BrushSlider(int x, int y, int width) {
            // Sizes 1..8 map to positions 0..1 in steps of 1/7, so size 4 starts at 3/7.
            super(x, y, width, 20, class_2561.method_43473(), (WindyClothesConfig.brushSize() - 1) / 7.0D);
            this.method_25346();
        }

        @Override
        protected void method_25346() {
            this.method_25355(class_2561.method_43470("Brush Size: " + currentBrushSize()));
        }

        @Override
        protected void method_25344() {
            WindyClothesConfig.setBrushSize(currentBrushSize());
            this.method_25346();
        }

        private int currentBrushSize() {
            // Rounding snaps to the nearest size: position 0.5 gives 1 + round(3.5) = 5.
            return 1 + (int) Math.round(this.field_22753 * 7.0D);
        }
    }

    private static class DirectionSlider extends class_357 {
        DirectionSlider(int x, int y, int width) {
            super(x, y, width, 20, class_2561.method_43473(), WindyClothesConfig.windDirectionDegrees() / 360.0D);
            this.method_25346();
        }

        @Override
        protected void method_25346() {
            this.method_25355(class_2561.method_43470("Wind Direction: " + currentDegrees() + " deg"));
        }

        @Override
        protected void method_25344() {
            WindyClothesConfig.setWindDirectionDegrees(currentDegrees());
            this.method_25346();
        }

        private int currentDegrees() {
            // The modulo folds 360 back to 0, so both ends of the slider give 0 degrees; position
            // 0.25 gives 90.
            return (int) Math.round(this.field_22753 * 360.0D) % 360;
        }
    }

    /**
     * A cell under the pointer: its patch, its position within the patch, and the origin of the
     * view it belongs to.
     */
    private record PaintTarget(SkinPatch patch, int localX, int localY, int viewX, int viewY) {
        boolean samePatch(PaintTarget other) {
            // The patch is compared by identity against entries of the two constant lists, and the
            // view origin separates front from back.
            return this.patch == other.patch && this.viewX == other.viewX && this.viewY == other.viewY;
        }

        PaintTarget withLocal(int localX, int localY) {
            // Clamps the new cell into the patch, so the grid cursor cannot leave it.
            return new PaintTarget(this.patch, this.patch.clampX(localX), this.patch.clampY(localY), this.viewX, this.viewY);
        }
    }

    private record SkinPatch(int viewX, int viewY, int baseX, int baseY, int overlayX, int overlayY, int width, int height) {
        boolean contains(int localX, int localY) {
            return localX >= 0 && localX < this.width && localY >= 0 && localY < this.height;
        }

        boolean isMarked(int localX, int localY) {
            // Pixels outside the 64x64 grid read as unmarked in PhysicsMask.
            return PhysicsMask.isMarkedPixel(this.baseX + localX, this.baseY + localY)
                || PhysicsMask.isMarkedPixel(this.overlayX + localX, this.overlayY + localY);
        }

        void setMarked(int localX, int localY, boolean marked) {
            // Cells outside the patch are ignored, so a brush cannot touch texture next to the
            // patch.
            if (!contains(localX, localY)) {
                return;
            }

            // The base and overlay pixels always receive the same value.
            PhysicsMask.setMarkedPixel(this.baseX + localX, this.baseY + localY, marked);
            PhysicsMask.setMarkedPixel(this.overlayX + localX, this.overlayY + localY, marked);
        }

        int clampX(int localX) {
            return Math.max(0, Math.min(this.width - 1, localX));
        }

        int clampY(int localY) {
            return Math.max(0, Math.min(this.height - 1, localY));
        }
    }
}
