package nordaria.login2;

import nordaria.account.BaseListener;

// 登录侦听器
public interface LoginListener extends BaseListener {
}
