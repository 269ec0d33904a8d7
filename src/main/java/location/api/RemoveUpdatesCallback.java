/*
 * Status callback for removing updates. onResult completes or fails the task from the status code.
 * onFinished unpacks the four-part context to mark the request inactive, detach the API from the
 * client and complete the holder's task with null.
 */
package location.api;

import com.google.android.gms.common.api.Status;

import errors.ApiError;
import internal.ColorSet;
import internal.StatusCallback;
import internal.StatusResult;
import tasks.TaskSource;

public final class RemoveUpdatesCallback extends StatusCallback {

  public final TaskSource task;
  public final ColorSet context;

  @Override
  public final void onFinished() {
      LocationApiClient locationClient = (LocationApiClient)this.context.first;
      ConditionalRequest conditionalRequest = (ConditionalRequest)this.context.second;
      GameDataLoader api = (GameDataLoader)this.context.third;
      TaskHolder taskHolder = (TaskHolder)this.context.fourth;
      // Once this is false, later accept calls on the same ConditionalRequest do nothing.
      conditionalRequest.active = false;
      locationClient.removeListener(api);
      taskHolder.taskSource.setResult(null);
  }

  @Override
  public final void onResult(StatusResult result) {
      Status status = result.status;
      // Any code at or below zero counts as success here, while StatusResultCallback accepts only
      // exactly zero.
      if (status.c <= 0) {
          this.task.task.complete(null);
          return;
      }
      ApiError error = new ApiError(status);
      this.task.task.fail(error);
  }

   public RemoveUpdatesCallback(TaskSource task2, ColorSet builder) {
      this.task = task2;
      this.context = builder;
  }

}
