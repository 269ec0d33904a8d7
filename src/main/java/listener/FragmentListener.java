package listener;

/** Cause passed with a fragment instantiation error. */
public class FragmentListener extends Exception {
}
