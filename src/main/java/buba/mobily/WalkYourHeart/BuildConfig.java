package buba.mobily.WalkYourHeart;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
