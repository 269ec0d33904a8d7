/*
 * A subclass of Fragment.InstantiationException, so any handler catching that type also catches
 * this one; it adds no state or behaviour.
 */
package ui.fragment;

import androidx.fragment.app.Fragment;

/** Thrown when the matrix stack is full; also the fragment instantiation error. */
public class MatrixStackOverflowException extends Fragment.InstantiationException {
    /**
     * Each constructor only forwards to its superclass. This one passes the fixed value 1.
     */
    public MatrixStackOverflowException() {
        super(1);
    }

    public MatrixStackOverflowException(final String fName) {
        super(fName);
    }

    public MatrixStackOverflowException(final String title, final Exception cause) {
        super(title, cause);
    }
}
