/*
 * An empty callback interface with no methods; handleLeave receives an instance of it.
 */
package nordaria.leave;

public interface LeaveCallback {
}
