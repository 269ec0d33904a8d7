// Stand-in for Play Services' ListenerHolder.ListenerKey (compile-level: type only).
package apiinternal;

public class ApiKey {
}
