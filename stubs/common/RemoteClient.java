// Stand-in for Play Services' remote service client (compile-level: type only).
package common;

public class RemoteClient {
}
