package nordaria.f9;

import nordaria.permissionrequest.PermissionRequest;

/** Runtime permissions asked through a request source. */
public class g implements nordaria.g9.a {
    public final nordaria.h9.c source;

    public g(nordaria.h9.c source) {
        this.source = source;
    }

    @Override
    public PermissionRequest permissions(String... permissions) {
        return new PermissionRequest(source, permissions);
    }
}
