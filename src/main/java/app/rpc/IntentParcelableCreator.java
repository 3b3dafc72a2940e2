/*
 * Rebuilds an IntentParcelable from a parcel by walking its entries up to the end position from
 * p1.b_2.v.
 */
package app.rpc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentParcelableCreator
    implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel parcel)
  {
    int end = p1.b_2.v(parcel);
    Intent intent = null;
    // Only an entry whose header gives 1 is read with Intent.CREATOR. If none matches, the wrapper
    // holds null, and with duplicates the last one wins.
    while (parcel.dataPosition() < end)
    {
      int header = p1.b_2.o(parcel);
      if (p1.b_2.i(header) != 1)
        p1.b_2.u(parcel, header);
      else
        intent = (Intent)p1.b_2.c(parcel, header, Intent.CREATOR);
    }
    p1.b_2.h(parcel, end);
    return new IntentParcelable(intent);
  }

  public final Object[] newArray(int size)
  {
    return new IntentParcelable[size];
  }
}
