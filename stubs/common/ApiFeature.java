// Stand-in for Play Services' Feature.
package common;

public class ApiFeature {
    public final String name;

    public ApiFeature(String name) {
        this.name = name;
    }
}
