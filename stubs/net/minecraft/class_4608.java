// Stand-in for the game: the overlay coordinates of an entity that is not hurt.
package net.minecraft;

public final class class_4608 {
    public static final int field_21444 = 10 << 16;

    private class_4608() {
    }
}
