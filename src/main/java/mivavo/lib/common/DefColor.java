/*
 * Opaque ARGB colors, each with alpha byte 0xFF, plus COLOR_ARRAY, a palette in fixed order.
 */
package mivavo.lib.common;

public class DefColor {
	public static final int RED = 0xfff44336;
	public static final int DEEP_ORANGE =  0xFFFF5722;
	public static final int BLACK = 0xFF000000;
	public static final int AMBER = 0xFFFFC107;
	public static final int BROWN =  0xFF795548;
	public static final int CYAN = 0xFF00BCD4;
	public static final int ORANGE =  0xFFFF9800;
	public static final int WHITE = 0xFFFFFFFF;
	public static final int DEEP_PURPLE = 0xFF673AB7;
	public static final int INDIGO = 0xFF3F51B5;
	public static final int YELLOW = 0xFFFFEB3B;
	public static final int TEAL = 0xFF009688;
	public static final int PINK = 0xFFE91E63;
	public static final int LIME =  0xFFCDDC39;
	public static final int BLUE_GREY = 0xFF607D8B;
	public static final int BLUE = 0xFF2196F3;
	public static final int BLUE_WHITE = 0xFF0CAFBC;
	public static final int LIGHT_BLUE = 0xFF03A9F4;
	public static final int GREY =  0xFF9E9E9E;
	public static final int LIGHT_GREEN = 0xFF8BC34A;
	public static final int PURPLE = 0xFF9C27B0;
	public static final int GREEN = 0xFF4CAF50;




	/**
	 * Holds 16 of the 22 constants and leaves out BLACK, WHITE, YELLOW, CYAN, GREY and
	 * LIGHT_GREEN; any index lookup depends on this order and this length.
	 */
	public static final int [] COLOR_ARRAY = {
			BLUE_WHITE,
			BLUE,
			AMBER,
			BROWN,
			TEAL,
			DEEP_ORANGE,
			LIGHT_BLUE,
			LIME,
			ORANGE,
			PINK,
			PURPLE,
			DEEP_PURPLE,
			INDIGO,
			RED,
			GREEN,
			BLUE_GREY
	};
}
