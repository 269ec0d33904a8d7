// Stand-in for Play Services' ApiException.
package apierrors;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public final Status status;

    /**
     * Here the exception message stays null, while ApiException builds its message from the
     * status.
     */
    public StatusException(Status status) {
        this.status = status;
    }
}
