// Stand-in for androidx.recyclerview's ViewInfoStore.InfoRecord with its pool.
package recycler;

public class FlagEntry {
    public static final Pool POOL = new Pool();

    public int flags;
    public FlagTarget pre, post;

    public static FlagEntry obtain() {
        return new FlagEntry();
    }

    public static final class Pool {
        /**
         * Unlike the InfoRecord pool, release keeps nothing and clears no flags, pre or post, and
         * obtain always allocates.
         */
        public void release(FlagEntry entry) {
        }
    }
}
