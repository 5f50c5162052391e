/*
 * Maps Answer ordinals to int switch labels. Yes maps to 1, and every other constant stays 0.
 */
package app.async;

public abstract class OrientationSwitchMap {
    public static final int[] $SwitchMap$app$async$Answer;
    static {
        int[] iArr = new int[Answer.values().length];
        iArr[Answer.Yes.ordinal()] = 1;
        $SwitchMap$app$async$Answer = iArr;
    }
}
