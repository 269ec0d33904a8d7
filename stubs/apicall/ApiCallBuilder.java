// Stand-in for Play Services' TaskApiCall.Builder.
package apicall;

import common.ApiFeature;
import remote.RemoteOperation;

public class ApiCallBuilder {
    public RemoteOperation call;
    public ApiFeature[] features;
    public int methodKey;

    /**
     * Here build does not check that call is set, while TaskApiCall.Builder rejects a missing
     * execute step.
     */
    public ApiCall build() {
        return new ApiCall(call, features, methodKey);
    }
}
