package pl.droidsonroids.gif;

public final class R {
	private R() {
	}

	public static final class attr {
		public static final int freezesAnimation = 2130968810;
		public static final int gifSource = 2130968812;
		public static final int isOpaque = 2130968835;

		private attr() {
		}
	}

	public static final class styleable {
		public static final int[] GifTextureView = new int[]{2130968812, 2130968835};
		public static final int GifTextureView_gifSource = 0;
		public static final int GifTextureView_isOpaque = 1;
		public static final int[] GifView = new int[]{2130968810};
		public static final int GifView_freezesAnimation = 0;

		private styleable() {
		}
	}
}
