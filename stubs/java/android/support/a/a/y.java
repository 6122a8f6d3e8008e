/*
 * Stand-in for the Parcelable creator of x in the support library that the app carried in shrunk
 * form. Written for this project.
 */
package android.support.a.a;

import android.os.Parcel;
import android.os.Parcelable;

final class y implements Parcelable.Creator<x>
{
    @Override
    public x createFromParcel(Parcel parcel)
    {
        return new x(parcel);
    }

    @Override
    public x[] newArray(int size)
    {
        return new x[size];
    }
}
