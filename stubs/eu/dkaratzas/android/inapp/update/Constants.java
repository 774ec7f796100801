// Stand-in for the in-app update wrapper's constants (see InAppUpdateManager).
package eu.dkaratzas.android.inapp.update;

public class Constants {
    public enum UpdateMode {
        FLEXIBLE,
        IMMEDIATE
    }
}
