/*
 * Maps Consent ordinals to int switch labels. Yes maps to 1, and every other constant stays 0.
 */
package app.async;

public abstract class DirectionSwitchMap {
    public static final int[] $SwitchMap$app$async$Consent;
    static {
        int[] iArr = new int[Consent.values().length];
        iArr[Consent.Yes.ordinal()] = 1;
        $SwitchMap$app$async$Consent = iArr;
    }
}
