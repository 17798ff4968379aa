package nordaria.permission;

import nordaria.f9.g;

public class PermissionRequest implements nordaria.d9.a {

	public nordaria.h9.c target;

    /**
     * 最终参数会传给Target
     */
    public PermissionRequest(nordaria.h9.c target) {
        this.target = target;
    }

	@Override
	public nordaria.g9.a a() {
		return new g(target);
	}
}
