// Stand-in for the game and the Fabric loader: one short example host that loads the mod as the
// loader does, then ticks, takes keys and mouse, and draws in a window of the game's default size.
package examplehost;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.Client;
import net.minecraft.LivingEntityRenderer;
import net.minecraft.class_1007;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_591;
import net.minecraft.class_742;

import org.lwjgl.glfw.GLFW;

public final class ExampleHost extends JPanel {
    private static final int WIDTH = 854;
    private static final int HEIGHT = 480;
    private static final double VIEW_YAW = Math.toRadians(30.0D);
    private static final double PIXELS_PER_BLOCK = 200.0D;

    private final Client client = new Client(WIDTH, HEIGHT);
    private final class_1007 playerRenderer = new class_1007();
    private final BufferedImage skin;
    private final Set<Integer> heldKeys = new HashSet<>();
    private int ticks;
    private long lastTickNanos = System.nanoTime();
    private float limbAngle;
    private float limbDistance;
    private double jumpHeight;
    private double verticalVelocity;
    private boolean jumpPressed;
    private int mouseX;
    private int mouseY;
    private int pressedButton;

    private ExampleHost(BufferedImage skin) {
        this.skin = skin;
        class_2960 skinId = new class_2960("minecraft:skins/player");
        client.method_1531().register(skinId, skin);
        client.field_1724 = new class_742(skinId);
    }

    public static void main(String[] args) throws Exception {
        BufferedImage skin;
        if (args.length > 0 && !args[0].isEmpty()) {
            skin = ImageIO.read(new File(args[0]));
        } else {
            skin = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            skin.createGraphics().fillRect(0, 0, 64, 64);
        }
        startMod();
        ExampleHost host = new ExampleHost(skin);
        LivingEntityRenderer<class_742, class_591<class_742>> otherRenderer = new LivingEntityRenderer<>(new class_591<>());
        // The game fires this callback for each living-entity renderer it builds; this host fires
        // it for only a player renderer and a zombie renderer.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.invokeAll(callback -> {
            callback.registerRenderers("minecraft:player", host.playerRenderer, host.playerRenderer::addFeature, host.client);
            callback.registerRenderers("minecraft:zombie", otherRenderer, otherRenderer::addFeature, host.client);
        });
        SwingUtilities.invokeLater(host::openWindow);
    }

    /** Calls the client entrypoint that fabric.mod.json names, as the loader does. */
    private static void startMod() throws Exception {
        String modJson;
        try (InputStream input = ExampleHost.class.getResourceAsStream("/fabric.mod.json")) {
            modJson = new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Only the first string in the client array is started. Fabric also accepts object entries
        // with an adapter and a value, and it starts every listed entrypoint; this pattern handles
        // neither case.
        Matcher entrypoint = Pattern.compile("\"client\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(modJson);
        if (!entrypoint.find()) {
            throw new IllegalStateException("fabric.mod.json names no client entrypoint");
        }
        ((ClientModInitializer) Class.forName(entrypoint.group(1)).getDeclaredConstructor().newInstance()).onInitializeClient();
    }

    private void openWindow() {
        JFrame frame = new JFrame("Windy Clothes - example host");
        setPreferredSize(new Dimension(WIDTH, HEIGHT));
        setFocusable(true);
        frame.add(this);
        frame.pack();
        frame.setResizable(false);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
        requestFocusInWindow();
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                int key = event.getKeyCode();
                if (client.field_1755 != null) {
                    if (key == KeyEvent.VK_ESCAPE) {
                        client.field_1755.method_25419();
                    }
                } else if (key == KeyEvent.VK_SPACE) {
                    jumpPressed = true;
                } else if (heldKeys.add(key) && key >= KeyEvent.VK_A && key <= KeyEvent.VK_Z) {
                    KeyBindingHelper.pressKey(GLFW.GLFW_KEY_A + key - KeyEvent.VK_A);
                }
            }

            @Override
            public void keyReleased(KeyEvent event) {
                heldKeys.remove(event.getKeyCode());
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                pressedButton = SwingUtilities.isLeftMouseButton(event) ? 0 : SwingUtilities.isRightMouseButton(event) ? 1 : 2;
                mouseMoved(event);
                if (client.field_1755 != null) {
                    client.field_1755.method_25402(mouseX, mouseY, pressedButton);
                }
            }

            @Override
            public void mouseDragged(MouseEvent event) {
                int deltaX = event.getX() - mouseX;
                int deltaY = event.getY() - mouseY;
                mouseMoved(event);
                if (client.field_1755 != null) {
                    client.field_1755.method_25403(mouseX, mouseY, pressedButton, deltaX, deltaY);
                }
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                mouseMoved(event);
                if (client.field_1755 != null) {
                    client.field_1755.method_25406(mouseX, mouseY, pressedButton);
                }
            }

            @Override
            public void mouseMoved(MouseEvent event) {
                mouseX = event.getX();
                mouseY = event.getY();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        new Timer(50, event -> tick()).start();
        new Timer(16, event -> repaint()).start();
    }

    private int held(int key) {
        return client.field_1755 == null && heldKeys.contains(key) ? 1 : 0;
    }

    /** WASD walks, Ctrl with W sprints and a press of Space jumps, while no screen is open. */
    private void tick() {
        ticks++;
        lastTickNanos = System.nanoTime();
        class_742 player = client.field_1724;
        double forward = held(KeyEvent.VK_W) - held(KeyEvent.VK_S);
        double strafe = held(KeyEvent.VK_D) - held(KeyEvent.VK_A);
        player.sprinting = forward > 0 && held(KeyEvent.VK_CONTROL) == 1;
        double length = Math.max(1.0D, Math.hypot(forward, strafe));
        double speed = player.sprinting ? 0.28D : 0.2D;
        double velocityX = strafe / length * speed;
        double velocityZ = forward / length * speed;
        if (jumpPressed && jumpHeight == 0.0D) {
            verticalVelocity = 0.42D;
        }
        jumpPressed = false;
        if (jumpHeight > 0.0D || verticalVelocity > 0.0D) {
            jumpHeight += verticalVelocity;
            verticalVelocity = (verticalVelocity - 0.08D) * 0.98D;
            if (jumpHeight <= 0.0D) {
                jumpHeight = 0.0D;
                verticalVelocity = 0.0D;
            }
        }
        player.x += velocityX;
        player.z += velocityZ;
        player.velocity = new class_243(velocityX, verticalVelocity, velocityZ);
        limbDistance += (Math.min(1.0F, (float) Math.hypot(velocityX, velocityZ) * 4.0F) - limbDistance) * 0.4F;
        limbAngle += limbDistance;
        ClientTickEvents.END_CLIENT_TICK.invokeAll(listener -> listener.onEndTick(client));
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        BufferedImage frame = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        float tickDelta = Math.min(1.0F, (System.nanoTime() - lastTickNanos) / 50_000_000.0F);
        if (client.field_1755 != null) {
            client.field_1755.method_25394(new class_332(client, frame), mouseX, mouseY, tickDelta);
        } else {
            drawPlayer(frame, ticks + tickDelta);
        }
        graphics.drawImage(frame, 0, 0, null);
    }

    /**
     * Draws the quads that the player renderer's features send, flat in an orthographic view turned
     * 30 degrees about the vertical that follows the player, far ones first, each in the skin's
     * colour at its UV.
     */
    private void drawPlayer(BufferedImage frame, float animationProgress) {
        List<float[]> vertices = new ArrayList<>();
        playerRenderer.render(client.field_1724, limbAngle, limbDistance, animationProgress, new class_4587(),
            layer -> (x, y, z, color, u, v, overlay, light, normalX, normalY, normalZ) -> vertices.add(new float[] {x, y, z, u, v}), 0xf000f0);
        List<Quad> quads = new ArrayList<>();
        for (int i = 0; i + 3 < vertices.size(); i += 4) {
            Polygon polygon = new Polygon();
            double depth = 0.0D;
            float u = 0.0F;
            float v = 0.0F;
            for (float[] vertex : vertices.subList(i, i + 4)) {
                double across = vertex[0] * Math.cos(VIEW_YAW) + vertex[2] * Math.sin(VIEW_YAW);
                depth += vertex[2] * Math.cos(VIEW_YAW) - vertex[0] * Math.sin(VIEW_YAW);
                polygon.addPoint((int) Math.round(WIDTH / 2 + across * PIXELS_PER_BLOCK), (int) Math.round(130 + vertex[1] * PIXELS_PER_BLOCK));
                u += vertex[3] / 4;
                v += vertex[4] / 4;
            }
            int argb = skin.getRGB(Math.min(skin.getWidth() - 1, (int) (u * skin.getWidth())), Math.min(skin.getHeight() - 1, (int) (v * skin.getHeight())));
            if (argb >>> 24 != 0) {
                quads.add(new Quad(depth, polygon, new Color(argb | 0xff000000)));
            }
        }
        quads.sort(Comparator.comparingDouble(quad -> -quad.depth()));
        Graphics2D graphics = frame.createGraphics();
        graphics.setColor(new Color(0x7fa9ff));
        graphics.fillRect(0, 0, WIDTH, HEIGHT);
        for (Quad quad : quads) {
            graphics.setColor(quad.color());
            graphics.fillPolygon(quad.polygon());
            graphics.setColor(quad.color().darker());
            graphics.drawPolygon(quad.polygon());
        }
        graphics.setColor(Color.BLACK);
        graphics.drawString("G: editor   WASD: walk   Ctrl: sprint   Space: jump   marked pixels only are drawn", 10, HEIGHT - 10);
    }

    private record Quad(double depth, Polygon polygon, Color color) {
    }
}
