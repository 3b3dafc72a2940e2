/*
 * Base for contracts that turn an input into an Intent to launch and turn the returned result code
 * and Intent into an output. By default, getSynchronousResult returns null.
 */
package app.result;

import G3.k_2;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityResultContract {

  public abstract Intent createIntent(Context context, Object input);

  public Result getSynchronousResult(Context context, Object input) {
    k_2.e(context, "context");
    return null;
  }

  public abstract Object parseResult(int resultCode, Intent intent);

  public static final class Result {
    private final Object value;

    public Result(Object value) {
      this.value = value;
    }

    public final Object getValue() {
      return value;
    }
  }
}
