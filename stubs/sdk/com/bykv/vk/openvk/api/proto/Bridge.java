// Stand-in for the Pangle (ByteDance CSJ) ad SDK (not served): a callable end of its bridge.
package com.bykv.vk.openvk.api.proto;

public interface Bridge {
    <T> T call(int type, ValueSet values, Class<T> returnType);

    ValueSet values();
}
