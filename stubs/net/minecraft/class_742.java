// Stand-in for the game: a player on the client, plain state that the host sets.
package net.minecraft;

public class class_742 {
    /**
     * Set directly here; the game keeps invisibility and sprinting in tracked entity data.
     */
    public boolean invisible;
    public boolean sprinting;
    public int id;
    public double x;
    public double z;
    public class_243 velocity = new class_243(0.0D, 0.0D, 0.0D);
    private final SkinTextures skinTextures;

    public class_742(class_2960 skin) {
        this.skinTextures = new SkinTextures(skin);
    }

    public boolean method_5767() {
        return invisible;
    }

    public SkinTextures method_52814() {
        return skinTextures;
    }

    public int method_5628() {
        return id;
    }

    public double method_23317() {
        return x;
    }

    public double method_23321() {
        return z;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public record SkinTextures(class_2960 comp_1626) {
    }
}
