/*
 * Stand-in for the Fragment class of the support library that the app carried in shrunk form.
 * Written for this project: only the members the app and x use.
 */
package android.support.a.a;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i
{
    /** The fragment's view, null while it has none. */
    public View J;
    /** The host activity, set when the fragment is added. */
    public l u;
    int g;
    boolean p;
    int x;
    int y;
    String z;
    boolean C;
    boolean B;
    Bundle i;
    boolean hasOptionsMenu;

    /** Creates the fragment's view. */
    public View a(LayoutInflater inflater, ViewGroup container)
    {
        return null;
    }

    /** Called once the view is created. */
    public void a(Bundle savedInstanceState)
    {
    }

    public final void a(boolean hasMenu)
    {
        this.hasOptionsMenu = hasMenu;
    }

    public void a(Intent intent)
    {
        this.u.startActivity(intent);
    }

    /** Resume. */
    public void i()
    {
    }

    /** Pause. */
    public void k()
    {
    }

    /** The view is destroyed. */
    public void l()
    {
    }
}
