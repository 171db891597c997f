package com.belvovex.libs.tableview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * A list adapter made of sections, each an optional header followed by its rows. Subclasses give the
 * sections and rows; the flat positions of the ListView are mapped to (section, row) here.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	public SectionAdapter() {
		super();
	}

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	public abstract Object getRowItem(int section, int row);

	public boolean hasSectionHeaderView(int section) {
		return false;
	}

	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		return null;
	}

	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	public int getSectionHeaderItemViewType(int section) {
		return 0;
	}

	/** Called when a row (not a header) is clicked. */
	public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
	}

	/** The number of list positions the section takes: its header, if any, and its rows. */
	private int positionsOf(int section) {
		return (hasSectionHeaderView(section) ? 1 : 0) + numberOfRows(section);
	}

	@Override
	public final int getCount() {
		// Recounted on every call. A section with no header and no rows takes no position.
		int count = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			count += positionsOf(section);
		}
		return count;
	}

	/** The section shown at a list position. */
	public final int getSection(int position) {
		// The position must be in [0, getCount()), or the loop asks for sections past
		// numberOfSections(). For example, with a header + 2 rows and then a header + 3 rows,
		// positions 0-2 are section 0 and 3-6 are section 1.
		int section = 0;
		while (position >= positionsOf(section)) {
			position -= positionsOf(section);
			section++;
		}
		return section;
	}

	/** The row in its section shown at a list position; -1 for a section header. */
	public final int getRowInSection(int position) {
		int section = getSection(position);
		for (int s = 0; s < section; s++) {
			position -= positionsOf(s);
		}
		// In that example, position 4 is 1 into section 1, past its header, so it is row 0.
		return hasSectionHeaderView(section) ? position - 1 : position;
	}

	public final boolean isSectionHeader(int position) {
		return getRowInSection(position) < 0;
	}

	@Override
	public final Object getItem(int position) {
		return isSectionHeader(position) ? null : getRowItem(getSection(position), getRowInSection(position));
	}

	@Override
	public final long getItemId(int position) {
		// The id is the flat position, so it changes when sections above change.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSection(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getRowView(section, getRowInSection(position), convertView, parent);
	}

	/** Rows share type 0; the header types follow it. */
	@Override
	public final int getItemViewType(int position) {
		// getSectionHeaderItemViewType must lie in [0, getSectionHeaderViewTypeCount()) to stay
		// under getViewTypeCount().
		return isSectionHeader(position) ? 1 + getSectionHeaderItemViewType(getSection(position)) : 0;
	}

	@Override
	public final int getViewTypeCount() {
		return 1 + getSectionHeaderViewTypeCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False because header positions are disabled in isEnabled.
		return false;
	}

	/** Headers are not clickable. */
	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!isSectionHeader(position)) {
			onRowItemClick(parent, view, getSection(position), getRowInSection(position), id);
		}
	}
}
