/*
 * Holds an app permission name as a string constant for code.
 */
package tokyo.test_zhang_08_06;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.massager.japan.permission.C2D_MESSAGE";
    }
}
