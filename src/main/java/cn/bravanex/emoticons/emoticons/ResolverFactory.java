/*
 * Has a single method, so a lambda taking the code can implement it.
 */
package cn.bravanex.emoticons.emoticons;

/** Finds the picture of an emoticon code within one set; 0 when the code is not in the set. */
public interface ResolverFactory {
    int resolve(String code);
}
