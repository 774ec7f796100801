// Stand-in for the in-app update wrapper eu.dkaratzas.android.inapp.update (not served by a
// registry here): it hands the check, the update flow and the install to the Play app-update
// library, which offers no update on a host without the Play Store.
package eu.dkaratzas.android.inapp.update;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdateManager {

    public interface InAppUpdateHandler {
        void onInAppUpdateStatus(InAppUpdateStatus status);

        void onInAppUpdateError(int code, Throwable error);
    }

    private static final int ERROR_UPDATE_CHECK = 100;
    private static final int ERROR_UPDATE_FLOW = 101;

    private final Activity activity;
    private final int requestCode;
    private final AppUpdateManager appUpdateManager;
    private final InAppUpdateStatus status = new InAppUpdateStatus();
    /**
     * Starts false here, unlike the wrapper, whose resumeUpdates defaults to true; without a call
     * to resumeUpdates(true), an update already under way is not restarted by checkForAppUpdate.
     */
    private boolean resumeUpdates;
    private Constants.UpdateMode mode = Constants.UpdateMode.FLEXIBLE;
    private InAppUpdateHandler handler;

    private InAppUpdateManager(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.appUpdateManager = AppUpdateManagerFactory.create(activity);
    }

    public static InAppUpdateManager Builder(Activity activity, int requestCode) {
        return new InAppUpdateManager(activity, requestCode);
    }

    /** Restarts an update that was already under way when the check runs. */
    public InAppUpdateManager resumeUpdates(boolean resumeUpdates) {
        this.resumeUpdates = resumeUpdates;
        return this;
    }

    public InAppUpdateManager mode(Constants.UpdateMode mode) {
        this.mode = mode;
        return this;
    }

    /** The handler tells the user that a download is ready; no notice of its own is shown. */
    public InAppUpdateManager useCustomNotification(boolean useCustomNotification) {
        // The argument is ignored, so no notice is shown for false either, unlike the wrapper,
        // which shows its own snackbar for a downloaded update unless this is set to true.
        return this;
    }

    public InAppUpdateManager handler(InAppUpdateHandler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Asks Play for an update and starts its flow when one is offered; the handler hears every
     * status, and in flexible mode each download step.
     */
    public void checkForAppUpdate() {
        int type = mode == Constants.UpdateMode.FLEXIBLE ? AppUpdateType.FLEXIBLE : AppUpdateType.IMMEDIATE;
        if (type == AppUpdateType.FLEXIBLE) {
            appUpdateManager.registerListener(state -> {
                status.installState = state;
                report();
            });
        }
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(info -> {
                    status.appUpdateInfo = info;
                    boolean offered = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && info.isUpdateTypeAllowed(type);
                    boolean underWay = info.updateAvailability()
                            == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
                    if (offered || (resumeUpdates && underWay)) {
                        startUpdateFlow(info, type);
                    }
                    report();
                })
                .addOnFailureListener(e -> {
                    if (handler != null) {
                        handler.onInAppUpdateError(ERROR_UPDATE_CHECK, e);
                    }
                });
    }

    public void completeUpdate() {
        appUpdateManager.completeUpdate();
    }

    private void startUpdateFlow(AppUpdateInfo info, int type) {
        try {
            appUpdateManager.startUpdateFlowForResult(info, type, activity, requestCode);
        } catch (IntentSender.SendIntentException e) {
            if (handler != null) {
                handler.onInAppUpdateError(ERROR_UPDATE_FLOW, e);
            }
        }
    }

    private void report() {
        if (handler != null) {
            handler.onInAppUpdateStatus(status);
        }
    }
}
