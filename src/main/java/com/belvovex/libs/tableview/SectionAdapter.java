package com.belvovex.libs.tableview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * A list adapter made of sections, each with an optional header view and its rows. Subclasses
 * give the sections and rows; this maps list positions to them (headers first in each section).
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
		return 0;
	}

	public int getSectionHeaderItemViewType(int section) {
		return 0;
	}

	public int getRowViewTypeCount() {
		return 1;
	}

	public int getRowItemViewType(int section, int row) {
		return 0;
	}

	public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
	}

	/** The section of a list position and the row in it (-1 for the section's header). */
	private int[] locate(int position) {
		for (int section = 0; section < numberOfSections(); section++) {
			int header = hasSectionHeaderView(section) ? 1 : 0;
			int size = header + numberOfRows(section);
			if (position < size) {
				return new int[] { section, position - header };
			}
			position -= size;
		}
		throw new IndexOutOfBoundsException("no item at " + position);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			count += (hasSectionHeaderView(section) ? 1 : 0) + numberOfRows(section);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? null : getRowItem(at[0], at[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return getSectionHeaderViewTypeCount() + getRowViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? getSectionHeaderItemViewType(at[0])
				: getSectionHeaderViewTypeCount() + getRowItemViewType(at[0], at[1]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent) : getRowView(at[0], at[1], convertView, parent);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return locate(position)[1] >= 0;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int[] at = locate(position);
		if (at[1] >= 0) {
			onRowItemClick(parent, view, at[0], at[1], id);
		}
	}
}
