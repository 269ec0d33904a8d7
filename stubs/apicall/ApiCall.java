// Stand-in for Play Services' TaskApiCall: the remote operation a client runs.
package apicall;

import common.ApiFeature;
import remote.RemoteOperation;

public class ApiCall {
    public final RemoteOperation call;
    public final ApiFeature[] features;
    public final int methodKey;

    public ApiCall(RemoteOperation call, ApiFeature[] features, int methodKey) {
        this.call = call;
        this.features = features;
        this.methodKey = methodKey;
    }
}
