/*
 * Builds the home screen as a vertical list of seven entries, pairing each drawable in itemIcons
 * with the title at the same index in the home_items string array. onCreateView loads those titles
 * before attaching HomeAdapter, so the adapter can read them when it binds rows. Tapping a row
 * starts the activity that matches its position and then finishes the hosting activity.
 */
package com.lanrilin.cashday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrilin.cashday.activity.BoxListActivity;
import com.lanrilin.cashday.activity.BuyActivity;
import com.lanrilin.cashday.activity.DailyCheckActivity;
import com.lanrilin.cashday.activity.InviteActivity;
import com.lanrilin.cashday.activity.NumberListActivity;
import com.lanrilin.cashday.activity.ScratchListActivity;
import com.lanrilin.cashday.activity.SpinListActivity;

/**
 * Subclass of {@link Fragment} to show the views related to home option.
 * 
 * It forwards user to respective screens depending on the option selected by user from the home list. 
 * 
 */
public final class HomeFragment extends Fragment {
	
	/**
	 * The order here must match the order of home_items and the position checks in onClick,
	 * because all three share one index; the array's length of seven also sets the row count, so
	 * home_items needs at least seven entries or binding throws ArrayIndexOutOfBoundsException.
	 */
	private int[] itemIcons = { R.drawable.home_daily, R.drawable.home_spin, R.drawable.home_number, R.drawable.home_scratch, R.drawable.home_box, R.drawable.home_buy, R.drawable.home_invite };
	private String[] itemTitles;
	private RecyclerView itemList;

	/**
	 * This method prepares home menu layout
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Titles are loaded before the adapter is set, so they are in place by the time the first
		// row is bound.
		itemTitles = view.getContext().getResources().getStringArray(R.array.home_items);
		itemList = (RecyclerView) view.findViewById(R.id.lst_items);
		itemList.setLayoutManager(new LinearLayoutManager(view.getContext(),
				LinearLayoutManager.VERTICAL, false));
		// HomeAdapter is an inner class, so it reads itemTitles and itemIcons straight from this
		// fragment.
		itemList.setAdapter(new HomeAdapter());
		return view;
	}
	
	/**
	 * Adapter class for recycler view
	 * 
	 *
	 */
	public final class HomeAdapter extends RecyclerView.Adapter {

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			// The row is inflated against the parent for its layout params, but not attached,
			// because RecyclerView adds the view itself.
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_home, parent, false);
			return new HomeViewHolder(itemView);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder,
				final int i) {
			// This cast holds because onCreateViewHolder only ever creates HomeViewHolder
			// instances.
			HomeViewHolder homeViewHolder = (HomeViewHolder) holder;

			homeViewHolder.titleView.setText(itemTitles[i]);
			homeViewHolder.iconView.setImageResource(itemIcons[i]);
			
			// The listener captures the position bound now, and a recycled holder gets a fresh
			// listener each time it is rebound, so a click always matches the row currently shown.
			homeViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {

				private Intent intent;

				@Override
				public final void onClick(View v) {
					// Each position starts its own screen, for example position 3 opens
					// ScratchListActivity.
					if (i == 0) {
						intent = new Intent(getActivity(),
								DailyCheckActivity.class);
						getActivity()
								.startActivity(intent);
						// The hosting activity is finished right after the new screen starts,
						// which takes it off the back stack.
						getActivity().finish();
					} else if (i == 1) {
						intent = new Intent(getActivity(),
								SpinListActivity.class);
						getActivity()
								.startActivity(intent);
						getActivity().finish();
					} else if (i == 2) {
						intent = new Intent(getActivity(),
								NumberListActivity.class);
						getActivity()
								.startActivity(intent);
						getActivity().finish();
					} else if (i == 3) {
						intent = new Intent(getActivity(),
								ScratchListActivity.class);
						getActivity()
								.startActivity(intent);
						getActivity().finish();
					} else if (i == 4) {
						intent = new Intent(getActivity(),
								BoxListActivity.class);
						getActivity()
								.startActivity(intent);
						getActivity().finish();
					} else if (i == 5) {
						intent = new Intent(getActivity(),
								BuyActivity.class);
						getActivity()
								.startActivity(intent);
						getActivity().finish();
					} else if (i == 6) {
						intent = new Intent(getActivity(),
								InviteActivity.class);
						getActivity()
								.startActivity(intent);
						getActivity().finish();
					}
				}
			});
		}

		@Override
		public final int getItemCount() {
			// The row count comes from the icon array, giving seven rows.
			return itemIcons.length;
		}

		/**
		 * Looks up the icon, title and clickable root once per row view, so binding does not
		 * search the layout again.
		 */
		public final class HomeViewHolder extends RecyclerView.ViewHolder {
			private final ImageView iconView;
			private final TextView titleView;
			private final LinearLayout rootLayout;

			public HomeViewHolder(View view) {
				super(view);
				iconView = (ImageView) view.findViewById(R.id.img_home);
				titleView = (TextView) view.findViewById(R.id.txt_home);
				rootLayout = (LinearLayout) view.findViewById(R.id.ll_home);
			}
		}
	}
}
