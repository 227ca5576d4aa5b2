/*
 * Marker interface with no methods, implemented by UpdateStateListener.
 */
package update;

public interface StateListener {

}
