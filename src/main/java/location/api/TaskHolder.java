/*
 * Immutable holder that passes one task source between location callbacks.
 */
package location.api;

import tasks.TaskSource;

public final class TaskHolder {
  public final TaskSource taskSource;

  public TaskHolder(TaskSource taskSource) {
      this.taskSource = taskSource;
  }

}
