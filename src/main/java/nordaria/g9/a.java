package nordaria.g9;

import nordaria.permissionrequest.PermissionRequest;

/** Runtime permissions: names the permissions a request asks for. */
public interface a {
    PermissionRequest permissions(String... permissions);
}
