/*
 * Shows the signed-in user's cashback balances in a list with one header and three footers,
 * together with the user's name and profile picture, and lets the user replace that picture from
 * the gallery or the camera. onCreateView binds the views, starts the asynchronous balance fetch,
 * attaches the header and footers, and loads the avatar with Picasso, falling back to a locally
 * stored image path or a placeholder. When balances arrive, the last two entries become the totals
 * in the footers and the rest go to BalanceAdapter. A picked or captured image comes back through
 * onActivityResult, is scaled to a height of 480 and uploaded, and success is announced through a
 * local broadcast. userAccount, databaseManager, cameraImageUri and bitmap are shared across these
 * callbacks, and progressDialog is shared by every instance because it is static.
 */
package com.velderen.left_menu.account.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.adapters.account.BalanceAdapter;
import app.api.ApiService;
import app.database.model.Banner;
import app.database.DatabaseManager;
import app.database.model.ApiResponse;
import app.database.model.UserAccount;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import android.support.v4.content.LocalBroadcastManager;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.AutoResizeTextView;
import com.velderen.customComponents.ItemList;
import com.velderen.general.AnalyticsEvents;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;
import com.velderen.left_menu.account.activities.CashbackDetail;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONObject;

public class BalanceFragment extends Fragment {
	ListView balanceList;
	BalanceAdapter balanceAdapter;
	ItemList<Banner> balanceItems;
	Context context;
	AutoResizeTextView footerTypeView;
	TextView footerValueView;
	TextView totalBalanceView;
	LinearLayout progressContainer;
	ProgressBar progressBar;
	private TextView footerItemTypeView;
	private TextView footerItemValueView;
	UserAccount userAccount;
	ImageView profileImageView;
	TextView nameView;
	TextView changeImageView;
	TextView headerValueView;
	DatabaseManager databaseManager;
	/**
	 * Static, so the last upload started by any instance of this fragment owns it. Each upload
	 * callback cancels whatever dialog this field holds when its response arrives.
	 */
	public static ProgressDialog progressDialog;
	/**
	 * MediaStore entry created just before the camera starts; onActivityResult reads the captured
	 * photo back from it under request code 12.
	 */
	Uri cameraImageUri;
	Bitmap bitmap;
	String selectedImagePath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_balance, container, false);

		// Must be set before initViews, which uses context for the progress tint and typefaces.
		context = getActivity();
		initViews(view);
		// The fetch finishes asynchronously, so in practice addListHeaderAndFooters below has
		// bound the footer views before updateFooterValues touches them.
		loadBalances();
		addListHeaderAndFooters(inflater);
		setupUserName();
		userAccount.getAvatar();

		// Fallback image for when the remote avatar fails to load. The default "" means no path is
		// stored, and the error branch below tests for exactly that.
		final String localImagePath = PreferenceManager.getDefaultSharedPreferences(context).getString("local_image_path", "");

		databaseManager = DatabaseManager.getInstance(context);
		// Re-reads the signed-in user, so the avatar URL comes from the database row as it is now.
		userAccount = databaseManager.getSignedUser();
		String url = userAccount.getAvatar();

		// A null or empty avatar URL skips the network and shows the bundled user drawable.
		if (userAccount.getAvatar() == null || userAccount.getAvatar().equalsIgnoreCase("")) {

			// no avatar, show the placeholder
			RequestCreator requestCreator = Picasso.with(context).load(R.drawable.user);
			requestCreator.placeholder(R.drawable.user);
			requestCreator.into(profileImageView);

		} else {

			Picasso.with(context)

					.load(url)

					.into(profileImageView, new Callback() {
								@Override
								public void onSuccess() {

								}

								@Override
								public void onError() {

									try {

										if (!localImagePath.equalsIgnoreCase("")) {
											Uri uri = Uri.parse(localImagePath);
											setProfileImage(uri);
										} else {
											Bitmap placeHolderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.user);
											profileImageView.setImageBitmap(placeHolderBitmap);
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
					);
		}

		balanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

				// Position 0 is the non-selectable header, so list rows start at 1 and map to
				// index position - 1. The two totals were already removed from this same list
				// object, so its size equals the number of rows. With three rows, positions 1 to 3
				// open CashbackDetail and footer positions 4 to 6 fail the test.
				if (position <= balanceItems.size()) {

					Intent intent = new Intent(context, CashbackDetail.class);

					String identifier = balanceItems.get(position - 1).identifier;
					String title = balanceItems.get(position - 1).title;
					String isValue = balanceItems.get(position - 1).isValue;

					// CashbackDetail receives the row's identifier, title and isValue under these
					// extra keys.
					intent.putExtra("IDENTIFIER", identifier);
					intent.putExtra("TITLE", title);
					intent.putExtra("ISVALUE", isValue);

					startActivity(intent);
				}
			}
		});


		changeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checked before any dialog appears, because either choice ends in an upload that
				// needs the network.
				if (!NetworkUtils.isOnline(context)) {
					GeneralUtils.showSingletonDialog(context, getString(R.string.INTERNET_NOT_FOUND_MSG));
					return;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				builder.setMessage(getResources().getString(R.string.SELECT_AN_IMAGE));
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setIcon(R.drawable.ic_launcher);

				// Positive button means gallery, negative button means camera.
				builder.setPositiveButton(getResources().getString(R.string.TAKE_FROM_LIBRARY_STRING), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent galleryIntent = new Intent();
						galleryIntent.setType("image/*");
						galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
						// request code 11: image picked from the gallery
						startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 11);

					}
				});

				builder.setNegativeButton(getResources().getString(R.string.TAKE_FROM_CAMERA_STRING), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						try {
							// Storage permission is requested first and camera permission only
							// after it is granted. If either is denied, or a rationale would be
							// shown, nothing happens.
							Dexter
									.checkPermission(new PermissionListener() {
										@Override
										public void onPermissionGranted(PermissionGrantedResponse response) {
											Dexter
													.checkPermission(new PermissionListener() {
														@Override
														public void onPermissionGranted(PermissionGrantedResponse response) {

															ContentValues values = new ContentValues();
															values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
															// The empty MediaStore entry titled temp.jpg gives
															// the camera a place to write the full-size photo.
															// Its URI is kept in cameraImageUri for
															// onActivityResult.
															cameraImageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

															Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
															cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,cameraImageUri);
															// request code 12: photo taken with the camera
															startActivityForResult(Intent.createChooser(cameraIntent, "Select Picture"), 12);

														}

														@Override
														public void onPermissionDenied(PermissionDeniedResponse response) {
														}

														@Override
														public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
														}
													}, "android.permission.CAMERA");

										}

										@Override
										public void onPermissionDenied(PermissionDeniedResponse response) {
										}

										@Override
										public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
																	PermissionToken token) {
										}
									}, "android.permission.WRITE_EXTERNAL_STORAGE");
								}
							catch(Exception e){
								e.printStackTrace();

							}

					}
				});

				try {

					builder.setCancelable(true);
					builder.create().show();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		getActivity();

		// Cancelled or failed picks are ignored, so the current picture stays.
		if (resultCode == Activity.RESULT_OK) {

			// Gallery result: the content URI comes from the returned intent. The image is loaded,
			// scaled to a height of 480, and uploaded with local=false, so the success broadcast
			// carries the URI string unchanged.
			if (requestCode == 11) {
				// Get the Image from data

				Uri selectedImageUri = data.getData();

				try {

					if (context != null) {

						bitmap = GeneralUtils.loadBitmap(selectedImageUri, context);
						bitmap = GeneralUtils.scaleToHeight(bitmap, 480);

						uploadProfileImage(selectedImageUri.toString(), false, bitmap);
					}

				} catch (Exception e) {
					GeneralUtils.logException(e);
				}

			}

			// Camera result: the returned intent is not used, because the photo was written to
			// cameraImageUri.
			if (requestCode == 12) {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				if (context != null) {
					// Querying is skipped when the fragment is detached. If the query returns
					// null, selectedImagePath keeps whatever value it held before.
					if (BalanceFragment.this.isAdded()) {

						Cursor cursor = context.getContentResolver().query(cameraImageUri, filePathColumn, null, null, null);

						if(cursor!=null) {

							// file path of the captured image
							int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							selectedImagePath = cursor.getString(column_index_data);
							cursor.close();
						}
					}
				}

				try {

					if (context != null) {

						bitmap = GeneralUtils.loadBitmap(cameraImageUri, context);
						bitmap = GeneralUtils.scaleToHeight(bitmap, 480);

						uploadProfileImage(selectedImagePath, true, bitmap);
					}

				} catch (Exception e) {
					GeneralUtils.logException(e);
				}

			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void loadBalances() {

		// The spinner is shown first and hidden again on every path, whether offline or on any
		// parsed response.
		progressContainer.setVisibility(View.VISIBLE);
		ApiService homeService = new ApiService(context);

		if (!NetworkUtils.isOnline(context)) {
			progressContainer.setVisibility(View.GONE);

			GeneralUtils.showSingletonDialog(context, getString(R.string.INTERNET_NOT_FOUND_MSG));
			return;
		}

		homeService.getCashbackOverview(new ParseCallback() {
			@Override
			public void onParsed(Object response) {

				// balanceItems and items are the same list, so the removals in updateFooterValues
				// also shrink balanceItems, and the click handler relies on that.
				ItemList<Banner> items = (ItemList<Banner>) response;
				balanceItems = items;
				// The profile refresh runs on every parsed response, whatever its status.
				fetchUserInfo();

				progressContainer.setVisibility(View.GONE);

				// On success, the totals are removed into the footers before the adapter is built,
				// so the adapter sees only the row entries.
				if (balanceItems.header == ResultStatus.SUCCESS) {
					updateFooterValues(items);
					balanceAdapter = new BalanceAdapter(context, items);
					balanceList.setAdapter(balanceAdapter);
				} else if (balanceItems.header == ResultStatus.FAILURE) {
					// On failure, the server's message is carried in subtitle and shown as it is.
					GeneralUtils.showSingletonDialog(context, balanceItems.subtitle);

				} else if (balanceItems.header == ResultStatus.SOME_THING_WENT_WRONG) {
					GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
				}

			}
		});
	}

	private void broadcastProfileUpdate() {
		if (context != null) {
			// Same action as broadcastProfileImage. Receivers tell the two apart by the "message"
			// extra, which here is the balance-update analytics event.
			Intent intent = new Intent("profile_picture_changed");
			intent.putExtra("message", AnalyticsEvents.eventUpdateBalance);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	private void applyTypefaces() {
		totalBalanceView.setTypeface(GeneralUtils.getRegularTypeface(context));
		changeImageView.setTypeface(GeneralUtils.getRegularTypeface(context));
		nameView.setTypeface(GeneralUtils.getRegularTypeface(context));
	}

	private void setupUserName() {
		databaseManager = DatabaseManager.getInstance(context);
		userAccount = new UserAccount();
		userAccount = databaseManager.getSignedUser();
		// A missing first name, or one containing the text "null", shows the app's empty first and
		// last name strings instead.
		if (userAccount.getFirstName() == null || userAccount.getFirstName().contains("null")) {
			nameView.setText(GeneralUtils.getStringWithAppName(context, R.string.empty_fname) + " " + GeneralUtils.getStringWithAppName(context, R.string.empty_lname));
		} else {
			nameView.setText(userAccount.getFirstName());
		}
	}

	private void fetchUserInfo() {

		ApiService apiService = new ApiService(context);
		apiService.loadUserProfile(new ParseCallback() {
			@Override
			public void onParsed(Object response) {

				UserAccount account = (UserAccount) response;

				// A null profile response is ignored. Otherwise a copy of the account is saved and
				// listeners are told that the profile changed.
				if (account != null) {
					DatabaseManager manager = DatabaseManager.getInstance(context);
					if (manager != null) {
						manager.saveUserData(account.copy());
					}
					broadcastProfileUpdate();
				}
			}
		});
	}

	public void initViews(View view) {
		RelativeLayout headerView = (RelativeLayout) view.findViewById(R.id.rl_header_main);

		balanceList = (ListView) view.findViewById(R.id.lv_fragment_balance_list);
		totalBalanceView = (TextView) view.findViewById(R.id.txt_fragment_balance_totalbalance);
		progressContainer = (LinearLayout) view.findViewById(R.id.fragment_balance_progress_container);
		progressBar = (ProgressBar) view.findViewById(R.id.fragment_balance_progress_bar);
		// Tints the spinner's indeterminate drawable with the primary colour.
		progressBar.getIndeterminateDrawable().setColorFilter(GeneralUtils.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
		changeImageView = (TextView) view.findViewById(R.id.txt_fragment_balance_imagechange);
		profileImageView = (ImageView) view.findViewById(R.id.img_fragment_balance_profile);
		nameView = (TextView) view.findViewById(R.id.txt_fragment_balance_name);

		// Runs last because it styles the views bound just above.
		applyTypefaces();
	}


	private void addListHeaderAndFooters(LayoutInflater inflater) {

		ViewGroup footerView = (ViewGroup) inflater.inflate(R.layout.balance_list_footer, balanceList, false);
		ViewGroup headerView = (ViewGroup) inflater.inflate(R.layout.balance_list_header, balanceList, false);
		ViewGroup cashbackTotalFooter = (ViewGroup) inflater.inflate(R.layout.balance_list_footer_item, balanceList, false);
		ViewGroup balanceTotalFooter = (ViewGroup) inflater.inflate(R.layout.balance_list_footer_item, balanceList, false);

		setHeaderValue(headerView);
		// cashbackTotalFooter binds the cashback total fields and balanceTotalFooter the balance
		// total fields. Both must be bound before the asynchronous balance response calls
		// updateFooterValues.
		initFooterItemViews(cashbackTotalFooter);
		initFooterViews(balanceTotalFooter);

		// Footer order in the list: generic footer, cashback total, then balance total.
		balanceList.addFooterView(footerView);
		balanceList.addFooterView(cashbackTotalFooter);
		balanceList.addFooterView(balanceTotalFooter);

		balanceTotalFooter.setBackgroundResource(R.color.background_color);

		// The header is added as not selectable, which is why row positions start at 1.
		balanceList.addHeaderView(headerView, null, false);
	}

	private void setHeaderValue(ViewGroup headerView) {
		headerValueView = (TextView) headerView.findViewById(R.id.txt_balance_list_header_value);
		headerValueView.setText(GeneralUtils.getStringWithAppName(context, R.string.cash_coins));
	}

	public void initFooterItemViews(View footerView) {
		footerTypeView = (AutoResizeTextView) footerView.findViewById(R.id.txt_balance_list_footer_item_type);
		footerValueView = (AutoResizeTextView) footerView.findViewById(R.id.txt_balance_list_footer_item_value);
	}

	public void initFooterViews(View footerView) {
		footerItemTypeView = (TextView) footerView.findViewById(R.id.txt_balance_list_footer_item_type);
		footerItemValueView = (AutoResizeTextView) footerView.findViewById(R.id.txt_balance_list_footer_item_value);
	}

	/**
	 * Precondition: the server list ends with the cashback total and then the balance total, and
	 * holds at least these two entries. For a list of 5 entries, remove(3) takes the fourth entry
	 * and leaves 4, then remove(3) takes the original fifth entry. Amounts are parsed as floats,
	 * so a non-numeric amount throws here.
	 */
	private ItemList<Banner> updateFooterValues(ItemList<Banner> items) {
		Banner cashbackTotal = items.remove(items.size() - 2);
		Banner balanceTotal = items.remove(items.size() - 1);

		setAdaptiveTextSize(cashbackTotal.title, footerTypeView);

		footerTypeView.setText(cashbackTotal.title);
		// The cashback total feeds both its footer value and the total balance text in the layout.
		footerValueView.setText(GeneralUtils.formatCurrency(context, "", Float.valueOf(Float.parseFloat(cashbackTotal.amount)), 3));
		totalBalanceView.setText(GeneralUtils.formatCurrency(context, "", Float.valueOf(Float.parseFloat(cashbackTotal.amount)), 3));

		setAdaptiveTextSize(balanceTotal.title, footerItemTypeView);
		setAdaptiveTextSize(balanceTotal.title, footerValueView);

		footerItemTypeView.setText(balanceTotal.title);
		// The balance total reads its figure from the balance field, not from amount.
		footerItemValueView.setText(GeneralUtils.formatCurrency(context, "", Float.valueOf(Float.parseFloat(balanceTotal.balance)), 3));

		setAdaptiveTextSize(balanceTotal.title, footerItemValueView);

		return items;
	}


	/**
	 * Shrinks text for long titles. Over 40 characters gives size 13, 38 to 40 gives 14, and 29 to
	 * 37 gives 16. A title of 28 or fewer keeps the layout's size, so a 39-character title gets
	 * 14.
	 */
	private void setAdaptiveTextSize(String title, TextView footerTypeView) {
		if (title.length() > 40) {
			footerTypeView.setTextSize(13);
		} else if (title.length() > 37) {
			footerTypeView.setTextSize(14);
		} else if (title.length() > 28) {
			footerTypeView.setTextSize(16);
		}
	}

	/**
	 * Does nothing for a null URI. If decoding the stream fails, it falls back to the last bitmap
	 * held in the bitmap field, scaled to the same height of 480.
	 */
	private void setProfileImage(Uri imageUri) {

		if (imageUri != null) {
			try {

				Bitmap scaledBitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imageUri));
				scaledBitmap = GeneralUtils.scaleToHeight(scaledBitmap, 480);
				profileImageView.setImageBitmap(scaledBitmap);
				return;

			} catch (Exception e) {
				e.printStackTrace();
			}

			bitmap = GeneralUtils.scaleToHeight(bitmap, 480);
			profileImageView.setImageBitmap(bitmap);


		}

	}

	private void uploadProfileImage(final String imageURL, final boolean local, final Bitmap bitmap) {

		final ApiService apiService = new ApiService(context);

		// show progress dialog.

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(getString(R.string.UPDATING_USER_INFO_LOADING_STRING));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// Shown before the online check and made non-cancelable, so every exit path below has to
		// cancel it.
		progressDialog.show();

		if (!NetworkUtils.isOnline(context)) {

			try {
				progressDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (context != null) {
				GeneralUtils.showSingletonDialog(context, getString(R.string.INTERNET_NOT_FOUND_MSG));
			}

			return;

		}

		// The response is a raw JSON string with a "status" field. "Success" also carries "path",
		// which is stored as the avatar. "Failure" keeps the server "message" in apiResponse. Any
		// other status shows the generic error dialog.
		apiService.uploadProfileImage(new ParseCallback() {
			@Override
			public void onParsed(Object response) {

				progressDialog.cancel();

				String result = (String) response;

				try {

					JSONObject jsonObject = new JSONObject(result);
					ApiResponse apiResponse = new ApiResponse();

					String status = jsonObject.getString("status");


					progressDialog.cancel();

					if (status.equalsIgnoreCase("Success")) {
						// The new picture appears only after the server accepts the upload, and
						// the bitmap shown is the one that was sent.
						profileImageView.setImageBitmap(bitmap);

						String path = jsonObject.getString("path");
						String resourcePath = jsonObject.getString("resource_path");
						apiResponse.status = ResultStatus.SUCCESS;

						databaseManager.updateAvatar(path);
						if (local) {
							// Camera uploads pass a bare file path, so the prefix turns it into a
							// file URI before it is broadcast. Gallery uploads already pass a URI.
							broadcastProfileImage("file:///" + imageURL);
						} else {
							broadcastProfileImage(imageURL);
						}

					} else if (status.equalsIgnoreCase("Failure")) {
						apiResponse.status = ResultStatus.FAILURE;

						apiResponse.message = GeneralUtils.getStringOrEmpty(jsonObject, "message");

					} else {

						apiResponse.status = ResultStatus.FAILURE;

						if (context != null) {
							GeneralUtils.showSingletonDialog(context, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, bitmap);
	}

	private void broadcastProfileImage(String localImagePath) {

		if (context != null) {
			Intent intent = new Intent("profile_picture_changed");
			intent.putExtra("message", "profile");
			intent.putExtra("uri", localImagePath);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}
}
