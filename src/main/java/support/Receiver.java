package support;

/** Argument type of the no-op FlagSetter constructor. */
public interface Receiver {
}
