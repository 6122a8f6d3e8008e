/*
 * Stand-in for a fragment transaction of the support library that the app carried in shrunk form.
 * Written for this project: the steps are kept and run in order on commit.
 */
package android.support.a.a;

import java.util.ArrayList;
import java.util.List;

final class o extends z
{
    private final n manager;
    private final List<Runnable> steps = new ArrayList<Runnable>();

    o(n manager)
    {
        this.manager = manager;
    }

    /** Commit. */
    @Override
    public int a()
    {
        for (Runnable step : this.steps)
            step.run();
        this.steps.clear();
        return 0;
    }

    /** Add. */
    @Override
    public z a(final int id, final i item, String tag)
    {
        item.z = tag;
        this.steps.add(() -> this.manager.show(id, item));
        return this;
    }

    /** Attach. */
    @Override
    public z a(final i item)
    {
        this.steps.add(() -> this.manager.show(item.y, item));
        return this;
    }

    /** Detach. */
    @Override
    public z b(final i item)
    {
        this.steps.add(() -> this.manager.hide(item));
        return this;
    }
}
