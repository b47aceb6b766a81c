/*
 * Holds a custom permission name as a string constant under Manifest.permission.
 */
package buba.mobily.WalkYourHeart;

public final class Manifest {

    public static final class permission {

        public static final String MAPS_RECEIVE = "bupa.application.WalkYourHeart.permission.MAPS_RECEIVE";
    }
}
