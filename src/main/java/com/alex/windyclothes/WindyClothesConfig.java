/*
 * Keeps wind strength, wind direction in degrees, brush size and grid mode in static fields shared
 * by the whole client, and mirrors them to config.properties in the windy-clothes folder of the
 * loader's config directory. load copies the file's values over the current ones. Each setter
 * changes one field and then calls save, which rewrites all four keys together, so the file
 * follows the last change.
 */
package com.alex.windyclothes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Holds the editor's settings and stores them as a properties file beside the physics mask. Every
 * setter stores the settings at once.
 */
public final class WindyClothesConfig {
    private static final Path CONFIG_DIRECTORY = FabricLoader.getInstance().getConfigDir().resolve("windy-clothes");
    private static final Path CONFIG_PATH = CONFIG_DIRECTORY.resolve("config.properties");

    private static double windStrength = 1.0D;
    private static int windDirectionDegrees;
    private static int brushSize = 1;
    private static boolean gridMode;

    private WindyClothesConfig() {
    }

    /**
     * A missing or unreadable file keeps the current values and reports no error.
     */
    public static void load() {
        // A missing file makes newInputStream throw NoSuchFileException, an IOException that the
        // empty catch below swallows; the try-with-resources closes the stream even when parsing
        // fails.
        try (InputStream input = Files.newInputStream(CONFIG_PATH)) {
            Properties properties = new Properties();
            properties.load(input);
            // Each key falls back to the current value's text, so a file that lacks a key leaves
            // that setting unchanged. The three numbers are parsed into locals before any field is
            // written, so one bad number such as windStrength=strong throws and leaves all three
            // as they were instead of half-applied.
            double strength = Double.parseDouble(properties.getProperty("windStrength", String.valueOf(windStrength)));
            int direction = Integer.parseInt(properties.getProperty("windDirectionDegrees", String.valueOf(windDirectionDegrees)));
            int brush = Integer.parseInt(properties.getProperty("brushSize", String.valueOf(brushSize)));
            windStrength = strength;
            windDirectionDegrees = direction;
            brushSize = brush;
            // Boolean.parseBoolean never throws: any text other than true, in any case, turns grid
            // mode off.
            gridMode = Boolean.parseBoolean(properties.getProperty("gridMode", String.valueOf(gridMode)));
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static void save() {
        Properties properties = new Properties();
        properties.setProperty("windStrength", String.valueOf(windStrength));
        properties.setProperty("windDirectionDegrees", String.valueOf(windDirectionDegrees));
        properties.setProperty("brushSize", String.valueOf(brushSize));
        properties.setProperty("gridMode", String.valueOf(gridMode));
        try {
            // Creating the folder first lets the first save work when no folder exists; if writing
            // fails, the field keeps its new value while the file keeps the old one.
            Files.createDirectories(CONFIG_DIRECTORY);
            try (OutputStream output = Files.newOutputStream(CONFIG_PATH)) {
                properties.store(output, "Windy Clothes");
            }
        } catch (IOException ignored) {
        }
    }

    public static double windStrength() {
        return windStrength;
    }

    public static void setWindStrength(double value) {
        windStrength = value;
        save();
    }

    public static int windDirectionDegrees() {
        return windDirectionDegrees;
    }

    public static void setWindDirectionDegrees(int value) {
        windDirectionDegrees = value;
        save();
    }

    public static int brushSize() {
        return brushSize;
    }

    public static void setBrushSize(int value) {
        brushSize = value;
        save();
    }

    public static boolean gridMode() {
        return gridMode;
    }

    public static void setGridMode(boolean value) {
        gridMode = value;
        save();
    }
}
