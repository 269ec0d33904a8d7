// Stand-in for androidx.recyclerview's ViewHolder (compile-level: type only).
package recycler;

/**
 * Empty, unlike ViewHolder, which carries its itemView and adapter position.
 */
public class ViewKey {
}
