// Stand-in for the game: a key binding counts the presses of its key that are not yet taken.
package net.minecraft;

public class class_304 {
    private final int keyCode;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    public int keyCode() {
        return keyCode;
    }

    public void press() {
        timesPressed++;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }
}
