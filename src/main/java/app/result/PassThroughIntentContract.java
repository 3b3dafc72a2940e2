/*
 * A contract whose input is itself the Intent to launch. Its output wraps the result code and the
 * returned Intent in an ActivityResult.
 */
package app.result;

import G3.g_2;
import G3.k_2;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class PassThroughIntentContract extends ActivityResultContract {
  public static final Companion companion = new Companion(null);

  @Override
  public Intent createIntent(Context context, Object input) {
    // The cast requires input to be an Intent; any other type throws ClassCastException here,
    // before passThrough runs.
    return passThrough(context, (Intent) input);
  }

  public Intent passThrough(Context context, Intent input) {
    k_2.e(context, "context");
    k_2.e(input, "input");
    return input;
  }

  @Override
  public ActivityResult parseResult(int resultCode, Intent intent) {
    return new ActivityResult(resultCode, intent);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(g_2 defaultMarker) {
      this();
    }
  }
}
