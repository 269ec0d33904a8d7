// Stand-in for androidx's Consumer callback type: a java.util.function.Consumer of Object.
package app.callback;

import java.util.function.Consumer;

public interface ContentCallback extends Consumer<Object> {
}
