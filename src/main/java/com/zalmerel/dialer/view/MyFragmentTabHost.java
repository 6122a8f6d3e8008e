/*
 * Keeps three parallel lists indexed by tab position: tags, classes and instances that are created
 * lazily. It handles every tab change itself before passing it on. setup(Context, n) must run
 * before addTab, because addTab's content factory uses the stored context and onTabChanged uses
 * the stored manager. On each change the tab's index is found from its tag. The tab's instance is
 * built by reflection the first time it is selected and is cached. The previous current instance
 * goes to transaction.b, and the tab's own instance goes to transaction.a. The outer listener is
 * called last, whether or not anything had to change.
 */
package com.zalmerel.dialer.view;

import android.content.Context;
import android.support.a.a.i;
import android.support.a.a.n;
import android.support.a.a.z;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import com.ckssocial.dialer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs are fragments: the selected tab's fragment is attached into the
 * realtabcontent frame and the one before it detached. Tab changes are then passed to the listener
 * set with setOnTabChangedListener.
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener
{
    /**
     * The three lists grow together in addTab, so one index names the same tab in each; fragments
     * holds null for a tab until that tab is first selected.
     */
    private final List<String> tags = new ArrayList<String>();
    private final List<Class<? extends i>> classes = new ArrayList<Class<? extends i>>();
    private final List<i> fragments = new ArrayList<i>();
    private Context context;
    private n manager;
    private i current;
    private TabHost.OnTabChangeListener listener;

    public MyFragmentTabHost(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setup(Context context, n manager)
    {
        setup();
        this.context = context;
        this.manager = manager;
        // Registers through super because the overriding setOnTabChangedListener only stores the
        // outer listener; without this call onTabChanged would never run.
        super.setOnTabChangedListener(this);
    }

    public void addTab(TabHost.TabSpec spec, Class<? extends i> fragmentClass)
    {
        // Each tab gets an empty placeholder View as its TabHost content, so the host's own
        // content area stays blank and the tab's instance is shown in realtabcontent instead.
        spec.setContent(tag -> new View(this.context));
        this.tags.add(spec.getTag());
        this.classes.add(fragmentClass);
        this.fragments.add(null);
        // The first tab added becomes current, which attaches its fragment.
        addTab(spec);
    }

    @Override
    public void setOnTabChangedListener(TabHost.OnTabChangeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onTabChanged(String tabId)
    {
        // With tabs added as History, Settings, Dialer, selecting Dialer gives index 2; a tag that
        // was never added gives -1, and the get below throws IndexOutOfBoundsException.
        int index = this.tags.indexOf(tabId);
        i fragment = this.fragments.get(index);
        if (fragment == null || fragment != this.current)
        {
            z transaction = this.manager.a();
            if (this.current != null)
                transaction.b(this.current);
            if (fragment == null)
            {
                try
                {
                    // The class needs a no-argument constructor; a reflective failure is rethrown
                    // as IllegalStateException before current or the cache is changed.
                    fragment = this.classes.get(index).getDeclaredConstructor().newInstance();
                }
                catch (ReflectiveOperationException e)
                {
                    throw new IllegalStateException(e);
                }
                this.fragments.set(index, fragment);
                transaction.a(R.id.realtabcontent, fragment, tabId);
            }
            else
            {
                transaction.a(fragment);
            }
            // Set only after the new instance has gone into the transaction, so a reselected
            // current tab skips the whole block next time.
            this.current = fragment;
            transaction.a();
        }
        if (this.listener != null)
            this.listener.onTabChanged(tabId);
    }
}
