/*
 * Stand-in for the fragment manager of the support library that the app carried in shrunk form.
 * Written for this project: it keeps the fragments whose views are shown and runs the
 * transactions of o.
 */
package android.support.a.a;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class n
{
    final l activity;
    final List<i> shown = new ArrayList<i>();
    boolean resumed;

    n(l activity)
    {
        this.activity = activity;
    }

    /** Begins a transaction. */
    public z a()
    {
        return new o(this);
    }

    void show(int containerId, i fragment)
    {
        if (this.shown.contains(fragment))
            return;
        ViewGroup container = (ViewGroup) this.activity.findViewById(containerId);
        fragment.u = this.activity;
        fragment.y = containerId;
        fragment.B = false;
        fragment.J = fragment.a(LayoutInflater.from(this.activity), container);
        if (fragment.J != null)
            container.addView(fragment.J);
        this.shown.add(fragment);
        fragment.a(fragment.i);
        if (this.resumed)
            fragment.i();
    }

    void hide(i fragment)
    {
        if (!this.shown.remove(fragment))
            return;
        if (this.resumed)
            fragment.k();
        fragment.l();
        if (fragment.J != null && fragment.J.getParent() != null)
            ((ViewGroup) fragment.J.getParent()).removeView(fragment.J);
        fragment.J = null;
        fragment.B = true;
    }

    void setResumed(boolean resumed)
    {
        this.resumed = resumed;
        for (i fragment : new ArrayList<i>(this.shown))
        {
            if (resumed)
                fragment.i();
            else
                fragment.k();
        }
    }

    void destroyViews()
    {
        for (i fragment : new ArrayList<i>(this.shown))
            fragment.l();
        this.shown.clear();
    }
}
