/*
 * Maps a location-service status onto a task: a null status fails it with a code 8 ApiError, code
 * 0 completes it with true, a status carrying e fails it with a resolvable error, and any other
 * status fails it with a plain ApiError.
 */
package location.api;

import com.google.android.gms.common.api.Status;

import errors.ApiError;
import errors.ResolvableApiError;
import internal.StatusCallback;
import internal.StatusResult;
import tasks.TaskSource;

public final class StatusResultCallback extends StatusCallback {

  public final TaskSource task;

  public StatusResultCallback(TaskSource task2) {
    super();
    this.task = task2;
  }

  /**
   * Nothing to do here; only onResult touches the task.
   */
  @Override
  public final void onFinished() {
  }

  @Override
  public final void onResult(StatusResult result) {
      Status status = result.status;
      if (status == null) {
          this.task.setException(new ApiError(new Status(8, "Got null status from location service")));
      } else if (status.c == 0) {
          Boolean bool = Boolean.TRUE;
          this.task.task.complete(bool);
      } else if (status.e != null) {
          this.task.setException(new ResolvableApiError(status));
      } else {
          this.task.setException(new ApiError(status));
      }
  }
}
