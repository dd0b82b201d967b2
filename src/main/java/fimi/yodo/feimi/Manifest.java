/*
 * Defines the app's custom push-message permission name as a string constant.
 */
package fimi.yodo.feimi;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "fimi.yodo.feimi.permission.JPUSH_MESSAGE";
    }
}
