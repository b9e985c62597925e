/*
 * Shows a bottom option menu as a DialogFragment whose options are string resource ids. The
 * Builder collects the ids and a listener, packs the ids into the fragment arguments and shows the
 * fragment. onCreateDialog then builds an ActionSheetDialog with one blue item per id and hands
 * the clicked id, not its position, to the listener.
 */
package com.nordetro.client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 底部选项菜单(Fragment形式)，选项为字符串资源id，点击后把该id交给ActionSheetListener。
 * 用法：ActionSheet.createBuilder(context, fm).setSheetTitles(ids).setOnSheetClickListener(l).show()
 */
public class ActionSheet extends DialogFragment {
	/**
	 * Key under which Builder.show stores the id list and onCreateDialog reads it back.
	 */
	private static final String ARG_TITLES = "sheet_titles";
	/**
	 * Set directly by Builder.show and not kept in the arguments, so it is null after the system
	 * recreates the fragment.
	 */
	private ActionSheetListener listener;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// 重建后监听器丢失时，交给实现了监听接口的Activity
		if (listener == null && getActivity() instanceof ActionSheetListener) {
			listener = (ActionSheetListener) getActivity();
		}
		ActionSheetDialog sheet = new ActionSheetDialog(getActivity()).builder()
				.setCanceledOnTouchOutside(true);
		// The ids come from the arguments because those survive recreation; a Builder that never
		// got setSheetTitles passes its empty list, giving a sheet with only the cancel button.
		ArrayList<Integer> titles = getArguments().getIntegerArrayList(ARG_TITLES);
		for (final Integer stringId : titles) {
			sheet.addSheetItem(getString(stringId), ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// The field is read at click time, so a listener restored from the
							// Activity above is the one used.
							if (listener != null) {
								// Passes the string resource id itself, so callers tell options
								// apart by id rather than by the 1-based which.
								listener.onSheetClick(ActionSheet.this, stringId);
							}
						}
					});
		}
		// The item clicks dismiss this same Dialog, which the DialogFragment shows and manages.
		return sheet.getDialog();
	}

	public interface ActionSheetListener {
		void onSheetClick(ActionSheet actionSheet, int stringId);
	}

	public static class Builder {
		private FragmentManager fragmentManager;
		/**
		 * Starts empty so show works even if setSheetTitles is never called.
		 */
		private ArrayList<Integer> titles = new ArrayList<Integer>();
		private ActionSheetListener listener;

		private Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setSheetTitles(ArrayList<Integer> titles) {
			this.titles = titles;
			return this;
		}

		public Builder setOnSheetClickListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		public void show() {
			ActionSheet actionSheet = new ActionSheet();
			Bundle args = new Bundle();
			args.putIntegerArrayList(ARG_TITLES, titles);
			actionSheet.setArguments(args);
			actionSheet.listener = listener;
			actionSheet.show(fragmentManager, "actionSheet");
		}
	}
}
