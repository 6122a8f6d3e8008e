/*
 * Parcelable snapshot of an i object. One constructor copies nine of its fields plus its class
 * name, and the Parcel constructor reads the fields back in exactly the order writeToParcel writes
 * them, so the two must change together. Booleans travel as ints, and any nonzero int reads back
 * as true.
 */
package android.support.a.a;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

final class x implements Parcelable
{
    public static final Parcelable.Creator<x> CREATOR = new y();
    final String a;
    final int b;
    final boolean c;
    final int d;
    final int e;
    final String f;
    final boolean g;
    final boolean h;
    final Bundle i;
    Bundle j;
    i k;

    public x(Parcel parcel)
    {
        a = parcel.readString();
        b = parcel.readInt();
        c = parcel.readInt() != 0;
        d = parcel.readInt();
        e = parcel.readInt();
        f = parcel.readString();
        g = parcel.readInt() != 0;
        h = parcel.readInt() != 0;
        i = parcel.readBundle();
        j = parcel.readBundle();
    }

    public x(i source)
    {
        // Stores the runtime class name as a string, not the instance; j and k stay null after
        // this constructor.
        a = source.getClass().getName();
        b = source.g;
        c = source.p;
        d = source.x;
        e = source.y;
        f = source.z;
        g = source.C;
        h = source.B;
        i = source.i;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(a);
        parcel.writeInt(b);
        parcel.writeInt(c ? 1 : 0);
        parcel.writeInt(d);
        parcel.writeInt(e);
        parcel.writeString(f);
        parcel.writeInt(g ? 1 : 0);
        parcel.writeInt(h ? 1 : 0);
        parcel.writeBundle(i);
        parcel.writeBundle(j);
    }
}
