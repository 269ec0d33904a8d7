// Stand-in for Play Services' RemoteCall: accept(client, completion source).
package remote;

public interface RemoteOperation {
    void accept(Object client, Object completion);
}
