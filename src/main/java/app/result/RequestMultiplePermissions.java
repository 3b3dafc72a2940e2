/*
 * Requests a set of runtime permissions by name and reports, for each permission, whether it was
 * granted. The request Intent carries the names as an extra. getSynchronousResult gives a result
 * without a request only when the input is empty or every permission is already granted.
 * parseResult pairs the returned names with their grant codes.
 */
package app.result;

import G3.g_2;
import G3.k_2;

import K3.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.a_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import t3.l_2;
import t3.p_2;

import u3.D_2;
import u3.h_2;
import u3.n_2;

public final class RequestMultiplePermissions extends ActivityResultContract {
  public static final Companion companion = new Companion(null);

  @Override
  public Intent createIntent(Context context, Object input) {
    return createIntentForInput(context, (String[]) input);
  }

  @Override
  public Result getSynchronousResult(Context context, Object input) {
    return checkPermissions(context, (String[]) input);
  }

  public Intent createIntentForInput(Context context, String[] input) {
    k_2.e(context, "context");
    k_2.e(input, "input");
    return companion.createRequestIntent(input);
  }

  // Returns a result only when every permission is already granted.
  public Result checkPermissions(Context context, String[] input) {
    k_2.e(context, "context");
    k_2.e(input, "input");
    // An empty input returns a non-null result built from D_2.g() before any permission is
    // checked.
    if ((input.length) == 0) {
      return new Result(D_2.g());
    }
    for (String permission : input) {
      // A single permission that is not granted makes the whole method return null.
      if (a_2.a(context, permission) != PackageManager.PERMISSION_GRANTED) {
        return null;
      }
    }
    // LinkedHashMap keeps entries in input order, and a permission name that appears twice ends up
    // as one entry.
    Map map = new LinkedHashMap(d_2.b(D_2.d(input.length), 16));
    for (String permission : input) {
      l_2 pair = p_2.a(permission, Boolean.TRUE);
      map.put(pair.c(), pair.d());
    }
    return new Result(map);
  }

  @Override
  public Map parseResult(int resultCode, Intent intent) {
    if (resultCode != Activity.RESULT_OK) {
      return D_2.g();
    }
    if (intent == null) {
      return D_2.g();
    }
    String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
    int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
    // If either extra is missing, the result is D_2.g(), the same as for a non-OK result code or a
    // null intent.
    if (intArrayExtra == null || stringArrayExtra == null) {
      return D_2.g();
    }
    // A grant code becomes true only when it equals PERMISSION_GRANTED. For example, codes [0, -1]
    // give [true, false].
    Collection<Boolean> values = new ArrayList<>(intArrayExtra.length);
    for (int it : intArrayExtra) {
      values.add(it == PackageManager.PERMISSION_GRANTED);
    }
    return D_2.n(n_2.S(h_2.p(stringArrayExtra), values));
  }

  public static final class Companion {
    private Companion() {
    }

    public final Intent createRequestIntent(String[] input) {
      k_2.e(input, "input");
      Intent intent = (new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS"))
          .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
      k_2.d(intent, "Intent(ACTION_REQUEST_PE…EXTRA_PERMISSIONS, input)");
      return intent;
    }

    public Companion(g_2 defaultMarker) {
      this();
    }
  }
}
