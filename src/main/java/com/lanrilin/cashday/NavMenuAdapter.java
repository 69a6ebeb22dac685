/*
 * Supplies the rows of MainActivity's navigation drawer: thirteen entries, each pairing an icon
 * with the title at the same index in the menu_items array. Click handlers branch on the bound
 * position. Most entries start a screen and finish MainActivity, while position 8 opens the app's
 * store page, 9 opens a share chooser, 10 opens an email composer, and 12 shows a confirmation
 * dialog whose buttons are handled by MainActivity.DeleteClick and CancelClick. The drawer is
 * closed after every click.
 */
package com.lanrilin.cashday;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilin.cashday.activity.FAQsActivity;
import com.lanrilin.cashday.activity.HelpActivity;
import com.lanrilin.cashday.activity.HistoryActivity;
import com.lanrilin.cashday.activity.LeaderBoardActivity;
import com.lanrilin.cashday.activity.MainActivity;
import com.lanrilin.cashday.activity.RedeemActivity;
import com.lanrilin.cashday.activity.RedeemCashActivity;
import com.lanrilin.cashday.activity.ReferralActivity;
import com.lanrilin.cashday.activity.SettingsActivity;

/**
 * This class contains tasks related to navigation menu.
 * 
 *
 */
public final class NavMenuAdapter extends RecyclerView.Adapter {

	/**
	 * The host activity supplies resources, starts the target screens and closes the drawer.
	 */
	MainActivity activity;
	/**
	 * Positions in onClick follow this order, and the thirteenth entry (index 12) is the delete
	 * entry that gets the red styling.
	 */
	private int[] itemIcons = { R.drawable.menu_home, R.drawable.menu_reward, R.drawable.menu_redeem, R.drawable.menu_history, R.drawable.menu_winner, R.drawable.menu_referral, R.drawable.menu_htp, R.drawable.menu_setting, R.drawable.menu_rate, R.drawable.menu_share, R.drawable.menu_contact, R.drawable.menu_faqs, R.drawable.menu_delete };
	private String[] itemTitles;

	/**
	 * Constructor to identify main activity.
	 * 
	 * @param mainAct identifies instance of main activity.
	 * 
	 */
	public NavMenuAdapter(MainActivity mainAct) {
		activity = mainAct;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_navmenu, parent, false);
		NavMenuViewHolder navMenuViewHolder = new NavMenuViewHolder(itemView);

		// Titles are reloaded each time a holder is created, which always happens before that
		// holder is first bound, so itemTitles is set by the time onBindViewHolder reads it.
		itemTitles = itemView.getContext().getResources()
				.getStringArray(R.array.menu_items);
		return navMenuViewHolder;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int i) {
		NavMenuViewHolder navMenuViewHolder = (NavMenuViewHolder) holder;

		navMenuViewHolder.iconView.setImageResource(itemIcons[i]);
		navMenuViewHolder.titleView.setText(itemTitles[i]);
		
		// Only the delete row is white text on red. The else branch resets the colours because
		// holders are recycled, and a view that once showed row 12 would otherwise keep red on
		// another row.
		if (i==12) {
			navMenuViewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.white));
			navMenuViewHolder.rootLayout.setBackgroundColor(activity.getResources().getColor(R.color.red));
		} else {
			navMenuViewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.black));
			navMenuViewHolder.rootLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
		}

		navMenuViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {

			private Intent intent;

			@Override
			public void onClick(View v) {
				// Position 0 is the home entry, and MainActivity is already shown, so it only
				// closes the drawer.
				if (i == 0) {
					activity.closeDrawer();
				} else if (i == 1) {
					intent = new Intent(activity, RedeemActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else if (i == 2) {
					intent = new Intent(activity, RedeemCashActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else if (i == 3) {
					intent = new Intent(activity, HistoryActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else if (i == 4) {
					intent = new Intent(activity,
							LeaderBoardActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else if (i == 5) {
					intent = new Intent(activity,
							ReferralActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else if (i == 6) {
					intent = new Intent(activity, HelpActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else if (i == 7) {
					intent = new Intent(activity,
							SettingsActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else if (i == 8) {
					// The market scheme asks an installed store app to open this package's page.
					final Uri marketUri = Uri.parse("market://details?id="
							+ activity.getPackageName());
					final Intent rateAppIntent = new Intent(
							Intent.ACTION_VIEW, marketUri);

					// These flags open the store in its own task and keep it out of this app's
					// history.
					rateAppIntent
							.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
									| Intent.FLAG_ACTIVITY_NEW_DOCUMENT
									| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					try {
						activity.startActivity(rateAppIntent);
					} catch (ActivityNotFoundException e) {
						// When no app handles the market scheme, the same page is opened over http
						// instead, usually in a browser.
						activity.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri
										.parse("http://play.google.com/store/apps/details?id="
												+ activity.getPackageName())));
					}
				} else if (i == 9) {
					try {
						Intent sendIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_SUBJECT,
								activity.getResources().getString(R.string.app_name));
						sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
								activity.getResources().getString(
										R.string.share_txt));
						// The share text is offered through a chooser, started with request code
						// 100.
						activity.startActivityForResult(Intent.createChooser(
								sendIntent, activity.getResources().getString(
										R.string.share_app_cptn)), 100);

					} catch (Exception ex) {
						// Any failure in building or starting the share is only printed, and the
						// drawer still closes afterwards.
						ex.printStackTrace();
					}
				} else if (i == 10) {
					// This local intent hides the listener's intent field. ACTION_SENDTO with a
					// mailto URI matches only email apps.
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					intent.setData(Uri.fromParts("mailto",
							"support@mail.example", null));
					intent.putExtra(Intent.EXTRA_SUBJECT, "Cash Day Support");

					try {
						activity.startActivity(
								Intent.createChooser(intent, "Send mail..."));
						Log.i("sending email...", "finished");
					} catch (ActivityNotFoundException e) {
						// Starting the chooser throws when no email app is installed, and the user
						// is told so instead.
						Toast.makeText(activity, "There is no email client installed.",
								Toast.LENGTH_SHORT).show();
					}
				} else if (i == 11) {
					intent = new Intent(activity, FAQsActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else if (i == 12) {
					MainActivity alertAct = activity;
					AlertDialog.Builder builder;
					// On API 22 and above the dialog uses the device-default light alert theme,
					// and older versions fall back to the default builder.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
						builder = new AlertDialog.Builder(alertAct, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
					} else {
						builder = new AlertDialog.Builder(alertAct);
					}
					
					// OK hands the delete action to MainActivity.DeleteClick and Cancel to
					// MainActivity.CancelClick, both built around the same activity.
					builder.setMessage("Are you sure you want to delete your account?").setPositiveButton(
							android.R.string.ok,
							new MainActivity.DeleteClick(alertAct)).setNegativeButton(
							android.R.string.cancel,
							new MainActivity.CancelClick(alertAct)).show();
				}
				// Runs after every branch, including the ones that already finished the activity
				// and position 0, which closed the drawer already.
				activity.closeDrawer();
			}
		});
	}

	@Override
	public final int getItemCount() {
		// The row count comes from the icon array, giving thirteen rows.
		return itemIcons.length;
	}

	/**
	 * Caches the row's root layout, icon and title so binding can recolour and relabel them
	 * without searching the layout again.
	 */
	public final class NavMenuViewHolder extends RecyclerView.ViewHolder {
		private ImageView iconView;
		private TextView titleView;
		private LinearLayout rootLayout;

		public NavMenuViewHolder(View view) {
			super(view);
			rootLayout = (LinearLayout) view.findViewById(R.id.ll_menu);
			iconView = (ImageView) view.findViewById(R.id.img_menu);
			titleView = (TextView) view.findViewById(R.id.txt_menu);
		}
	}
}
