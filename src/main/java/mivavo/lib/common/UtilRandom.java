package mivavo.lib.common;

import java.util.Random;

public class UtilRandom {
	private static final Random RANDOM = new Random();

	/**
	 * A random number from min to max, both included.
	 */
	public static int random(int min, int max) {
		// min must not exceed max, or nextInt throws.
		return min + RANDOM.nextInt(max - min + 1);
	}

	/**
	 * A random index from min to max, both included, other than previous when the range has
	 * another one.
	 */
	public static int getRandomIndex(int previous, int min, int max) {
		if (previous < min || previous > max || min == max) {
			return random(min, max);
		}
		// Draws among the other indexes and steps over previous.
		int index = random(min, max - 1);
		// previous 2 in 0..4 draws from 0..3, then 2 becomes 3 and 3 becomes 4.
		return index >= previous ? index + 1 : index;
	}
}
