package nordaria.permission;

import com.yanzhenjie.permission.option.Option;
import com.yanzhenjie.permission.runtime.Runtime;
import com.yanzhenjie.permission.runtime.option.RuntimeOption;
import com.yanzhenjie.permission.source.Source;

public class PermissionRequest implements Option {

	public Source target;

    /**
     * 最终参数会传给Target
     */
    public PermissionRequest(Source target) {
        this.target = target;
    }

	@Override
	public RuntimeOption runtime() {
		return new Runtime(target);
	}
}
