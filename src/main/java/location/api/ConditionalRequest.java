/*
 * Removes a registered listener's updates through the service client and reports the outcome on a
 * task source. accept does this only while active, with the client as its first argument and the
 * task as its second; runtime exceptions from the removal go to the task as failures.
 */
package location.api;

import internal.ServiceClient;
import remote.ListenerRegistration;
import remote.ListenerToken;
import remote.RemoteOperation;
import tasks.TaskSource;

public final class ConditionalRequest implements RemoteOperation {

  public final Object request;
  public boolean active;

  @Override
  public final void accept(Object realClient, Object realCallbacks) {
    ServiceClient client = (ServiceClient)realClient;
    TaskSource task = (TaskSource)realCallbacks;
    // When not active, accept returns without completing the task.
    if (this.active) {
      StatusResultCallback statusCallback = new StatusResultCallback(task);

      try {
          ListenerToken listenerToken = ((ListenerRegistration)this.request).key;
          // With no key there is nothing to remove, so the task completes with false and the
          // client is never called.
          if (listenerToken != null) {
              client.removeUpdates(listenerToken, statusCallback);
              return;
          }
          task.setResult(Boolean.FALSE);
       } catch (RuntimeException runtimeException) {
          task.setException(runtimeException);
      }
    }
  }

  public ConditionalRequest(LocationApiClient service, ListenerRegistration request) {
      this.request = request;
      this.active = true;
  }

  public ConditionalRequest(String request, boolean active) {
      this.request = request;
      this.active = active;
  }
}
