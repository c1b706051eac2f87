/*
 * Constant colour ints, in Android's ARGB form, shared by the screens' drawing and text code.
 */
package app.ui;

public class AppColors {
	/** Screen and board background; also the label colour on the light stage buttons. */
	public static final int primaryColor = 0xFF1E2A38;
	/** Label colour of a stage of a level not reached yet. */
	public static final int dimColor = 0xFF9E9E9E;
	/** Header text on the light window background. */
	public static final int textColor = 0xFF212121;
}
