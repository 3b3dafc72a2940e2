/*
 * Holds one Intent and writes it into a Parcel with the number 1. IntentParcelableCreator reads
 * entries back and keeps the one carrying 1 as the intent.
 */
package app.rpc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentParcelable
    extends p1.a_2
{
  public static final Parcelable.Creator<IntentParcelable> CREATOR = new IntentParcelableCreator();
  Intent intent;

  public IntentParcelable(Intent intent)
  {
    this.intent = intent;
  }

  public Intent getIntent()
  {
    return intent;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    int header = p1.c_2.a(parcel);
    // The 1 here must match the number that IntentParcelableCreator checks when reading.
    p1.c_2.n(parcel, 1, intent, flags, false);
    p1.c_2.b(parcel, header);
  }
}
