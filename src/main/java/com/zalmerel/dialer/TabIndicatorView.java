/*
 * Builds one tab header: a vertical LinearLayout that inflates the tab indicator layout into
 * itself, then sets the given icon and label.
 */
package com.zalmerel.dialer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ckssocial.dialer.R;

final class TabIndicatorView extends LinearLayout
{
	final Main activity;

	public TabIndicatorView(Main activity, Context context, int iconResourceId, String label)
	{
		super(context);
		this.activity = activity;
		setOrientation(VERTICAL);

		final LayoutInflater inflater = LayoutInflater.from(context);
		// With this view as the root, the inflated layout is attached to it and the return value
		// is this view, so the lookups below search it.
		final View containerView = inflater.inflate(R.layout.tab_indicator_layout, this);

		final ImageView iconView = containerView.findViewById(R.id.tab_icon);
		iconView.setImageResource(iconResourceId);
		((TextView) containerView.findViewById(R.id.tab_label)).setText(label);
	}
}
