// Stand-in for androidx.emoji2's EmojiSpan (compile-level: type only).
package androidx.emoji2.text;

/**
 * Only a plain class here; emoji2's EmojiSpan is an abstract ReplacementSpan.
 */
public class EmojiSpan {
}
