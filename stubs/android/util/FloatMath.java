package android.util;

/**
 * Stand-in for the platform class that Android removed after API 22 (android-all 35 lacks it).
 * Only the members the game calls, computed with java.lang.Math.
 */
public class FloatMath {

	public static float sin(float angle) {
		return (float) Math.sin(angle);
	}

	public static float cos(float angle) {
		return (float) Math.cos(angle);
	}
}
