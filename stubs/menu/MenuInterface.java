// Stand-in for androidx's SupportMenu (compile-level: type only).
package menu;

public interface MenuInterface {
}
