/*
 * Empty marker interface with no members, restricted to the library group.
 */
package nordaria.parcel;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ParcelMarker {
}
