package app.ui;

public class Colors {
	public static final int defaultColor = 0xFF000000;
}
