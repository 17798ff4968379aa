/*
 * Builds Result objects through chained setters on a builder whose fields start as not successful,
 * code -1 and a null message. build copies the current field values into a ResultImpl, so setter
 * calls made afterwards do not change results already built.
 */
package nordaria.bridge;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

/**
 * 请求结果创建
 */
public class ResultBuilder {
  public static final ResultBuilder create() {
    return new ResultBuilder();
  }

  public boolean success = false;
  public int code = -1;
  public String message = null;
  public ValueSet values = null;

  public ResultBuilder setSuccess(boolean success) {
    this.success = success;
    return this;
  }

  public ResultBuilder setCode(int code) {
    this.code = code;
    return this;
  }

  public ResultBuilder setMessage(String message) {
    this.message = message;
    return this;
  }

  public ResultBuilder setValues(ValueSet values) {
    this.values = values;
    return this;
  }

  /**
   * A null value set is replaced by a newly built empty one on each call, so values() of a built
   * result is never null.
   */
  public Result build() {
    return new ResultImpl(
      success,
      code,
      message,
      values != null ? values : ValueSetBuilder.create().build()
    );
  }

  /**
   * Keeps the four values in final fields and returns them as they are from the Result accessors.
   */
  public static final class ResultImpl implements Result {
    public final boolean success;
    public final int code;
    public final String message;
    public final ValueSet values;

    public ResultImpl(
      boolean success,
      int code,
      String message,
      ValueSet values) {
      this.success = success;
      this.code = code;
      this.message = message;
      this.values = values;
    }

    @Override
    public int code() {
      return code;
    }

    @Override
    public ValueSet values() {
      return values;
    }

    @Override
    public String message() {
      return message;
    }

    @Override
    public boolean isSuccess() {
      return success;
    }
  }
}
