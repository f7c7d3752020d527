// Stand-in for the WSE client library's connection-event callback (fr.lifl.carbon.wse).
package fr.lifl.carbon.wse;

/**
 * Called on a connection event of a {@link WSE} client; usable as a lambda.
 */
@FunctionalInterface
public interface WSESocketListener {
    void action(Object... args);
}
