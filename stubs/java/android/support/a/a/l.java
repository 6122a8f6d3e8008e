/*
 * Stand-in for the FragmentActivity class of the support library that the app carried in shrunk
 * form. Written for this project: it holds the fragment manager and hands resume, pause and
 * destroy to the fragments attached to it.
 */
package android.support.a.a;

import android.app.Activity;

public class l extends Activity
{
    public final n b_3 = new n(this);

    @Override
    protected void onResume()
    {
        super.onResume();
        this.b_3.setResumed(true);
    }

    @Override
    protected void onPause()
    {
        this.b_3.setResumed(false);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        this.b_3.destroyViews();
        super.onDestroy();
    }
}
