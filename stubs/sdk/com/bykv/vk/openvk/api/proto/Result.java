// Stand-in for the Pangle (ByteDance CSJ) ad SDK (not served): the result of a bridge call.
package com.bykv.vk.openvk.api.proto;

public interface Result {
    boolean isSuccess();

    int code();

    String message();

    ValueSet values();
}
