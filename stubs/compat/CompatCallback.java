// Stand-in for an androidx callback interface (compile-level: no members needed).
package compat;

public interface CompatCallback {
}
