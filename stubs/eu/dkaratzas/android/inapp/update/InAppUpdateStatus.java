// Stand-in for the in-app update wrapper's status (see InAppUpdateManager): the last update info
// and install state that the Play app-update library reported.
package eu.dkaratzas.android.inapp.update;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;

public class InAppUpdateStatus {
    AppUpdateInfo appUpdateInfo;
    InstallState installState;

    /** True once the update has been downloaded and waits to be installed. */
    public boolean isDownloaded() {
        if (installState != null) {
            return installState.installStatus() == InstallStatus.DOWNLOADED;
        }
        return appUpdateInfo != null && appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED;
    }
}
