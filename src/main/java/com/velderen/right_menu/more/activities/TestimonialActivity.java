/*
 * Collects a testimonial from the signed-in user and sends it to the server in two steps. The form
 * holds name, email, a photo, title, savings text, a review of 200 to 250 characters, a star
 * rating and favourite stores. onCreate binds the views and wires listeners. The photo comes back
 * through onActivityResult from a gallery pick (request 11) or a camera capture (request 12,
 * reached through the permission checks in openCamera), and the store list comes back from
 * TestimonialAddStoresActivity (request 2). The submit button validates the form, copies the
 * values into activity fields and starts SubmitTestimonialTask, which uploads the bitmap; on a
 * "Success" status it stores the returned path and starts SaveTestimonialTask, which posts every
 * field and, on success, marks the saved user as having a testimonial.
 */
package com.velderen.right_menu.more.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.api.ApiService;
import app.rewards.content.language.TestimonialData;
import app.database.DatabaseManager;
import app.database.model.ApiResponse;
import app.database.model.LoginCredentials;
import app.database.model.UserAccount;
import app.endpoints.ApiEndpoints;
import app.endpoints.NetworkUtils;
import app.endpoints.ParseCallback;

import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.AppState;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ImageLoader;
import com.velderen.general.ResultStatus;
import com.velderen.helper.ActivityTransitions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Screen name : Testimonial
 *
 */
public class TestimonialActivity extends AppCompatActivity {
    /* Class members */
    private ImageView userImage;
    /**
     * Picture loaded from the last successful image result. The gallery branch replaces it with a
     * 100x130 scaled copy, while the camera branch keeps it as loaded. SubmitTestimonialTask
     * uploads whatever this holds at submit time.
     */
    private Bitmap bitmap;
    private EditText nameField;
    private EditText emailField;
    private TextView favoriteField;
    private LinearLayout favoriteContainer;
    private RatingBar ratingBar;
    private RelativeLayout chooseImageLayout;
    private TextView reviewCounter;
    /**
     * Copied from storeIds when submit is pressed, with "" standing for no stores picked.
     * Validation only uses it to check that at least one store was chosen.
     */
    protected String favoriteStores = "";
    /**
     * Static, and refreshed from the window manager on every image result before its width and
     * height are read.
     */
    private static Display display;
    /**
     * Set to true only after an image result has been loaded and shown without an exception.
     * Submit refuses to continue while it is false.
     */
    private boolean hasPhoto = false;
    private EditText titleField;
    private EditText savingsField;
    private EditText reviewField;
    private Toolbar toolbar;
    private TextView reviewText;
    private TextView titleText;
    private TextView extraInfo;
    /**
     * Read from the "languagemodelkey" intent extra in onCreate. bindViews reads label texts from
     * it, so it must be set before bindViews runs.
     */
    private TestimonialData languageModel;
    /**
     * Supplies the signed-in user in initManagers and saves that user back after a successful
     * save.
     */
    private DatabaseManager sessionManager;
    private Context context;
    /**
     * Read once in initManagers. onCreate calls its name and email getters directly to prefill the
     * form.
     */
    private UserAccount user;
    /**
     * Created in initManagers and used by SaveTestimonialTask. The image upload creates its own
     * ApiService instead.
     */
    private ApiService webService;

    /**
     * name through rating are a snapshot of the form, taken after validation passes. The tasks
     * read these fields rather than the views, so later edits to the form do not change what is
     * sent.
     */
    private String name;
    private String email;
    private String title;
    private String savings;
    private String details;
    /**
     * Star value from the rating bar. postTestimonialData rewrites it in place to the server
     * scale; for example, 4 stars become 8.
     */
    private float rating;

    /**
     * Comma-separated ids from the store screen with any trailing comma removed. Sent as
     * "storeids" and checked as favoriteStores during validation.
     */
    private String storeIds;

    /**
     * MediaStore entry created in launchCamera for the camera app to write into. The request 12
     * branch reads the picture back from it.
     */
    private Uri imageUri;
    /**
     * The part of the uploaded image's "path" after its first underscore. Sent as
     * "testimonial_image".
     */
    private String imagePath;



    /* Dialog class for selecting profile image */
    BottomSheetDialog dialog;

    /* Text watcher to watch changes in review field */
    private final TextWatcher watch = new TextWatcher() {

        // Only onTextChanged does any work; the other two callbacks are required by TextWatcher
        // and are left empty.
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Shows the live review length and colours it by how close it is to the limits: below 200
        // is black, 200 to 248 is green, and above 249 is red. For example, 150 characters show
        // black, 220 green and 250 red. The 250 LengthFilter set in onCreate means the count never
        // exceeds 250.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            reviewCounter.setText(String.valueOf(s.length()));


            /* Black Color */
            if (s.length() < 200) {
                reviewCounter.setTextColor(Color.BLACK);
            }
            /* Green Color */
            if (s.length() > 199 && s.length() < 249) {
                reviewCounter.setTextColor(Color.GREEN);
            }
            /* Red Color */
            if (s.length() > 249) {
                reviewCounter.setTextColor(Color.RED);
            }

        }
    };


    /**
     * Picker results (11 and 12) are handled only when the result is RESULT_OK. The store result
     * (2) is handled whatever the result code is, inside a try, so missing data or extras are
     * logged instead of thrown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* If Result code is OK */
        if (resultCode == android.app.Activity.RESULT_OK) {
            // Closes the camera/gallery bottom sheet once a picker returns. The field holds the
            // sheet created by the most recent tap on the image area, if there was one.
            if (dialog != null) {
                // Closes the camera/gallery bottom sheet once a picker returns. The field holds
                // the sheet created by the most recent tap on the image area, if there was one.
                dialog.cancel();
            }
            /* If request code is 11 */
            if (requestCode == 11) {
                // A gallery pick returns the chosen image's content Uri in the result intent.
                Uri selectedImage = data.getData();
                Bitmap image = null;

                try {
                    /* loadBitmap() is used to get bitmap from data */
                    bitmap = GeneralUtils.loadBitmap(selectedImage,TestimonialActivity.this);
                    // Scaled to 100x130 and stored back in bitmap, so the gallery image is
                    // uploaded at this size. It is then JPEG-compressed at quality 40 into bos.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 100, 130, true);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);

                    /* Get display object to decide the screen size and set the image accordingly */
                    display = getWindowManager().getDefaultDisplay();
                    @SuppressWarnings("unused")
                    float pxscreenwidth = getResources().getDisplayMetrics().density;
                    // Both screen dimensions must be under 480x800 for the small preview. A
                    // 320x480 screen gets a 50x80 preview, and a 720x1280 screen gets 100x130.
                    if (display.getWidth() < 480 & display.getHeight() < 800) {
                        image = Bitmap.createScaledBitmap(bitmap, 50, 80, true);
                        userImage.setImageBitmap(ImageLoader.toCircle(image));
                    } else {
                        image = Bitmap.createScaledBitmap(bitmap, 100, 130, true);
                    }
                    // The preview is passed through ImageLoader.toCircle before it is set on the
                    // image view.
                    userImage.setImageBitmap(ImageLoader.toCircle(image));

                    // Reached only if loading and scaling did not throw, so a failed load leaves
                    // the submit check blocking.
                    hasPhoto = true;
                } catch (Exception e) {
                    GeneralUtils.logException(e);
                }


            }


            // For a camera result the intent's data is not used, because the camera wrote to the
            // imageUri passed in launchCamera.
            if (requestCode == 12) {
                String projection[] = {MediaStore.Images.Media.DATA};
                // Looks up the file-path column of the MediaStore entry that launchCamera
                // inserted.
                Cursor cursor = managedQuery(imageUri, projection, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                cursor.getString(columnIndex);

                try {
                    /* loadBitmap() is used to get bitmap from data */
                    bitmap = GeneralUtils.loadBitmap(imageUri, TestimonialActivity.this);
                    /* Get display object to decide the screen size and set the image accordingly */
                    display = getWindowManager().getDefaultDisplay();
                    @SuppressWarnings("unused")
                    float pxscreenwidth = getResources().getDisplayMetrics().density;
                    if (display.getWidth() < 480 & display.getHeight() < 800) {
                        Bitmap image = Bitmap.createScaledBitmap(bitmap, 50, 80, true);
                        userImage.setImageBitmap(ImageLoader.toCircle(image));
                    } else {
                        Bitmap image = Bitmap.createScaledBitmap(bitmap, 100, 130, true);
                        userImage.setImageBitmap(ImageLoader.toCircle(image));
                    }
                    hasPhoto = true;
                } catch (Exception e) {
                    GeneralUtils.logException(e);
                }

            }
        }
        //When result comes from the store selection screen, showing the selected store names.
        if (requestCode == 2) {
            try {
                // "NAMES" carries display text for the field, and "MESSAGE" carries the store ids.
                // A trailing comma is trimmed, so "4,7," becomes "4,7".
                String names = data.getStringExtra("NAMES");
                storeIds = data.getStringExtra("MESSAGE");
                if (storeIds.endsWith(",")) {
                    storeIds = storeIds.substring(0, storeIds.length() - 1);
                }
                favoriteField.setText(names);
                // Lets a long list of store names scroll inside the field.
                favoriteField.setMovementMethod(new ScrollingMovementMethod());
            } catch (Exception e) {
                GeneralUtils.logException(e);

            }
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes the screen and then runs the slide-in-from-left transition helper, so
        // up-navigation and hardware back behave alike.
        super.onBackPressed();
        finish();
        // Back animation
        ActivityTransitions.slideInFromLeft(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Hiding the window title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.testimonial_activity);

        //Setting Service Endpoints
        ApiEndpoints.useProductionUrls();

        //Getting Bundle Extra
        languageModel = (TestimonialData) this.getIntent().getSerializableExtra("languagemodelkey");

        // Order matters here. initManagers sets context and user, which later steps read.
        // bindViews needs languageModel and binds toolbar, and setupToolbar then needs both
        // toolbar and context.
        initManagers();
        bindViews();
        setupSubmitButton();
        setupToolbar();

        this.reviewField.addTextChangedListener(watch);
        InputFilter[] filterArray = new InputFilter[1];
        // Caps the review at 250 characters. Submit requires at least 200, so accepted reviews are
        // 200 to 250 long.
        filterArray[0] = new InputFilter.LengthFilter(250);
        this.reviewField.setFilters(filterArray);

        //Setting the user bio information if available
        nameField.setText(this.user.getFirstName() + " " + this.user.getLastName());
        nameField.setSelection(nameField.getText().length()); // set the cursor at the end

        emailField.setText(this.user.getEmail());
        emailField.setSelection(emailField.getText().length()); // set the cursor at the end

        this.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Whenever the rating drops below 1, it is raised back to 1, so a zero-star rating
                // cannot be submitted.
                if (TestimonialActivity.this.ratingBar.getRating() < 1) {
                    TestimonialActivity.this.ratingBar.setRating(1);
                }
            }
        });

        this.favoriteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store picker with request code 2. Its result is handled in
                // onActivityResult.
                Intent storesIntent = new Intent(TestimonialActivity.this, TestimonialAddStoresActivity.class);
                startActivityForResult(storesIntent, 2);
                ActivityTransitions.slideInFromRight(TestimonialActivity.this);
            }
        });

        this.chooseImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap builds a new bottom sheet and stores it in dialog, so onActivityResult
                // cancels the latest one.
                dialog = new BottomSheetDialog(TestimonialActivity.this);
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The inflated layout must contain both the camera and the gallery containers
                // looked up below.
                final View dialogView = inflater.inflate(R.layout.customized_alert_dialog, null);


                RelativeLayout selectCamera = (RelativeLayout) dialogView.findViewById(R.id.rl_container_select_camera);
                RelativeLayout selectGallery = (RelativeLayout) dialogView.findViewById(R.id.rl_container_select_gallery);

                selectGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try
                        {
                            // Asks for any image via ACTION_GET_CONTENT inside a chooser. The
                            // result comes back with request code 11. If no activity can handle
                            // the intent, the exception is caught and a toast is shown.
                            Intent intent = new Intent();
                            // Show only images, no videos or anything else
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // Always show the chooser (if there are multiple options available)
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 11);
                        }
                        catch (Exception ex)
                        {
                            Toast.makeText(TestimonialActivity.this, GeneralUtils.getStringWithAppName(TestimonialActivity.this.context, R.string.SOMETHING_WENT_WRONG_MSG), Toast.LENGTH_LONG).show();
                        }

                    }
                });


                selectCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Goes through openCamera's permission checks rather than calling
                        // launchCamera directly.
                        openCamera();
                    }
                });

                // Creating the alert dialog to select via gallery or take a new picture.
                dialog.setContentView(dialogView);
                dialog.show();
            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, giving the same finish and
            // transition as hardware back.
            case android.R.id.home: {
                onBackPressed();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 11111 is the request code that openCamera uses with ActivityCompat.requestPermissions on
        // Android M and later.
        if (requestCode == 11111)
        {
            boolean allow = true;

            for (int i = 0; i < grantResults.length; i++)
            {
                String permission = permissions[i];

                allow = grantResults[i] == PackageManager.PERMISSION_GRANTED;

                // For a denied permission that the system still allows explaining, the user gets
                // showPermissionDeniedDialog, which offers a retry.
                if(grantResults[i] == PackageManager.PERMISSION_DENIED)
                {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(permission))
                    {
                        showPermissionDeniedDialog();
                    }
                }
            }

            // The camera starts only when allow is true after the loop.
            if (allow)
            {
                launchCamera();
            }
        }
    }

    /**
     * "I'M SURE" just closes the dialog. "RE-TRY" calls openCamera again, which repeats the whole
     * permission request.
     */
    private void showPermissionDeniedDialog()
    {
        new AlertDialog.Builder(this).setTitle("Permission Denied").
                setMessage("Without those permission the app is unable to save your profile. App needs to get profile image from camera. Are you sure you want to deny this permission?").
                setNegativeButton("I'M SURE", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).
                setPositiveButton("RE-TRY", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        openCamera();
                    }
                }).
                show();
    }


    /**
     * Needs camera, read-storage and write-storage permissions. If any is missing, Android M and
     * later asks through the system dialog, with the answer arriving in
     * onRequestPermissionsResult; older versions use nested Dexter checks instead. When all are
     * already held, the same nested Dexter checks run: write storage first, then camera, then
     * launchCamera. Their denial and rationale callbacks are empty, so a denial there does
     * nothing.
     */
    private void openCamera()
    {
        String permissions[] = { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (!GeneralUtils.hasPermissions(this, permissions))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                ActivityCompat.requestPermissions(this, permissions, 11111);
            }
            else
            {
                Dexter.checkPermission(new PermissionListener()
                {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response)
                    {
                        Dexter.checkPermission(new PermissionListener()
                        {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response)
                            {
                                launchCamera();
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {}

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {}

                        }, Manifest.permission.CAMERA);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {}

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {}

                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        else
        {
            Dexter.checkPermission(new PermissionListener()
            {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response)
                {
                    Dexter.checkPermission(new PermissionListener()
                    {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response)
                        {
                            launchCamera();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {}

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {}

                    }, Manifest.permission.CAMERA);
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {}

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {}

            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }



    /* Binds all the views from layout */
    private void bindViews() {
        userImage = (ImageView) findViewById(R.id.testimonialuserimage);
        nameField = (EditText) findViewById(R.id.testimonialtextfieldname);
        emailField = (EditText) findViewById(R.id.testimonialtextfieldemail);
        favoriteField = (TextView) findViewById(R.id.testimonialfavoritefield);
        TextView fav = (TextView) findViewById(R.id.testimonialfavoritetext);
        // The favourite field first shows the language model's placeholder text. onActivityResult
        // replaces it with the chosen store names.
        favoriteField.setText(languageModel.getFavoriteText());
        favoriteContainer = (LinearLayout) findViewById(R.id.container_testimonialfavoritefield);
        ratingBar = (RatingBar) findViewById(R.id.testimonialratingbar);
        chooseImageLayout = (RelativeLayout) findViewById(R.id.testimonialchooseimagelayout);
        reviewCounter = (TextView) findViewById(R.id.testimonialreviewtextcounter);
        titleField = (EditText) findViewById(R.id.testimonialtitlefield);
        savingsField = (EditText) findViewById(R.id.testimonialbespaardfield);
        reviewField = (EditText) findViewById(R.id.testimonialreviewfield);
        toolbar = (Toolbar) findViewById(R.id.top_main_toolbar);
        extraInfo = (TextView) findViewById(R.id.extrainfodetail);
        titleText = (TextView) findViewById(R.id.testimonialtitlefieldtext);
        titleText.setText(languageModel.getTitleText());
        /* Setting the UI texts */
        extraInfo.setText(Html.fromHtml(languageModel.getExtraInfo()));
        reviewText = (TextView) findViewById(R.id.testimonialreviewtext);
        reviewText.setText(languageModel.getReviewText());
    }



    /* Launches the camera to capture a new profile image */
    private void launchCamera() {
        try {
            // Inserts a MediaStore image entry titled "temp.jpg" to get a Uri for the camera to
            // write the full picture to. The Uri is kept in imageUri for the request 12 branch.
            // Any failure while inserting or starting the camera shows the generic error toast.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 12);
        } catch (Exception ex) {
            Toast.makeText(TestimonialActivity.this, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG), Toast.LENGTH_LONG).show();
        }
    }



    /*Method initializes the Session managers and network objects*/
    private void initManagers() {
        // context is this activity. Later string lookups, toasts and dialogs pass it, so this must
        // run before setupToolbar and before any click.
        this.context = TestimonialActivity.this;
        sessionManager = DatabaseManager.getInstance(getApplicationContext());
        webService = new ApiService(this.context);
        user = sessionManager.getSignedUser();
    }


    /**
     * On tap, the device is first checked to be online. Validation then stops at the first failing
     * field, in form order, and shows only that error. For example, a two-letter name flags just
     * the name even if the title and review are empty. Only then are the values snapshotted and
     * the upload chain started.
     */
    private void setupSubmitButton() {
        ((Button) findViewById(R.id.testimonialbutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!NetworkUtils.isOnline(TestimonialActivity.this)) {
                    GeneralUtils.showSingletonDialog(TestimonialActivity.this, GeneralUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
                    return;
                }

                boolean validInputs = true;
                // favoriteStores becomes "" when no store has been picked yet, so the store check
                // below fails.
                favoriteStores = storeIds == null ? "" : storeIds;
                String nameFieldText = nameField.getText().toString();


                if (nameFieldText.length() < 3) {
                    nameField.setError(GeneralUtils.getStringWithAppName(context, R.string.TESTIMONIAL_NAME_ERROR));
                    validInputs = false;
                } else if (emailField.getText().toString().length() < 3) {
                    emailField.setError(GeneralUtils.getStringWithAppName(context, R.string.TESTIMONIAL_EMAIL_ERROR));
                    validInputs = false;
                } else if (!hasPhoto) {
                    Toast.makeText(context, GeneralUtils.getStringWithAppName(context, R.string.TESTIMONIAL_PHOTO_ERROR), Toast.LENGTH_LONG).show();
                    validInputs = false;
                } else if (titleField.getText().toString().length() < 3) {
                    titleField.setError(GeneralUtils.getStringWithAppName(context, R.string.TESTIMONIAL_TITEL_ERROR));
                    validInputs = false;
                } else if (savingsField.getText().toString().length() == 0) {
                    savingsField.setError(GeneralUtils.getStringWithAppName(context, R.string.TESTIMONIAL_BESPAARD_ERROR));
                    validInputs = false;
                } else if (reviewField.getText().toString().length() < 200) {
                    reviewField.setError(GeneralUtils.getStringWithAppName(context, R.string.TESTIMONIAL_REVIEW_ERROR));
                    validInputs = false;
                } else if (favoriteStores.equalsIgnoreCase("")) {
                    Toast.makeText(context, GeneralUtils.getStringWithAppName(context, R.string.TESTIMONIAL_FAVOURITE_SHOPS_MINIMUM_STRING), Toast.LENGTH_LONG).show();
                    validInputs = false;
                }

                if (!validInputs) {
                    return;
                }


                name = nameField.getText().toString();
                email = emailField.getText().toString();
                title = titleField.getText().toString();
                savings = savingsField.getText().toString();
                details = reviewField.getText().toString();
                rating = ratingBar.getRating();

                // The connection is checked again just before sending.
                if (!NetworkUtils.isOnline(TestimonialActivity.this)) {
                    GeneralUtils.showSingletonDialog(TestimonialActivity.this, GeneralUtils.getStringWithAppName(context, R.string.INTERNET_NOT_FOUND_MSG));
                    return;
                } else {
                    // Constructing the task is enough: its constructor shows the progress dialog
                    // and starts the upload. No reference is kept.
                    new TestimonialActivity.SubmitTestimonialTask();
                }
            }
        });
    }


    //Set up the activity toolbar
    private void setupToolbar() {
        // The title comes from a string resource. The home-as-up arrow is handled in
        // onOptionsItemSelected.
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(GeneralUtils.getStringWithAppName(context, R.string.testimonial));
        }
    }



    /**
     * Uploads the testimonial image and, on success, saves the testimonial.
     */
    public class SubmitTestimonialTask {
        /**
         * Indeterminate and not cancelable, so the user cannot dismiss it. The upload callback
         * closes it.
         */
        public ProgressDialog progressDialog;

        public SubmitTestimonialTask() {
            showProgressAndSubmit();
        }

        protected void showProgressAndSubmit() {
            progressDialog = new ProgressDialog(TestimonialActivity.this);
            progressDialog.setMessage(GeneralUtils.getStringWithAppName(context, R.string.REQUEST_LOADING_STRING));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            //Executing the service call
            submit();
        }


        /**
         * Uploads bitmap through its own ApiService and parses the callback's string result as
         * JSON with a "status" key. On "Success", the text after the first underscore of "path"
         * becomes imagePath; "12_photo.jpg" gives "photo.jpg", and a path with no underscore is
         * kept whole because indexOf returns -1. On "Failure", the message goes into the local
         * inAppResponse. Any other status shows the generic error dialog. Parsing errors are
         * printed. The return value is always null.
         */
        protected String submit(Void... params) {
            // Upload request for uploading the Testimonial image
            ApiService uploadService = new ApiService(TestimonialActivity.this);
            uploadService.uploadTestimonialImage(new ParseCallback() {
                @Override
                public void onParsed(Object resultObj) {

                    try {
                        // The dialog is cancelled first, so it closes whatever the response is.
                        // The later cancel is guarded by isShowing.
                        SubmitTestimonialTask.this.progressDialog.cancel();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    String res = (String) resultObj;

                    try {
                        JSONObject jObj = new JSONObject(res);
                        ApiResponse inAppResponse = new ApiResponse();
                        String responseStatus;

                        responseStatus = GeneralUtils.getStringOrEmpty(jObj, "status");

                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                        } catch (final Exception ex) {
                            ex.printStackTrace();
                        }

                        if (responseStatus.equalsIgnoreCase("Success")) {
                            String path = GeneralUtils.getStringOrEmpty(jObj, "path");
                            int index = path.indexOf("_");
                            imagePath = path.substring(index + 1);
                            // Started only after imagePath is set, because the save request sends
                            // it as "testimonial_image".
                            new TestimonialActivity.SaveTestimonialTask();
                        }


                        //If service results failure
                        else if (responseStatus.equalsIgnoreCase("Failure")) {
                            inAppResponse.status = ResultStatus.FAILURE;
                            /* Extracting the message from the response. */
                            String message = GeneralUtils.getStringOrEmpty(jObj, "message");
                            //Setting Response message received from server.
                            inAppResponse.message = message;
                        } else {
                            inAppResponse.status = ResultStatus.FAILURE;
                            GeneralUtils.showSingletonDialog(TestimonialActivity.this, GeneralUtils.getStringWithAppName(TestimonialActivity.this, R.string.SOMETHING_WENT_WRONG_MSG));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, bitmap);
            return null;
        }
    }


    /**
     * Posts the testimonial details to the server and shows the result.
     */
    public class SaveTestimonialTask {
        /**
         * Replaced by the ApiResponse that submitList's callback delivers. onSubmitResult then
         * switches on its status.
         */
        ApiResponse result = new ApiResponse();

        public SaveTestimonialTask() {
            showProgress();
        }

        private ProgressDialog progressDialog;

        protected void showProgress() {
            //Showing progressive dialog
            progressDialog = new ProgressDialog(TestimonialActivity.this);
            progressDialog.setMessage(GeneralUtils.getStringWithAppName(context, R.string.REQUEST_LOADING_STRING));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            //executing the service call
            postTestimonialData();
        }


        /**
         * Builds ten form pairs and posts them with a basic-auth header made from the stored
         * login. The rating is rewritten on the activity field: whole values 1 to 5 are doubled,
         * so 3 becomes 6, and any other value, such as a half star, is sent unchanged. Exceptions
         * are logged, and the result is handled only through the callback.
         */
        protected String[] postTestimonialData() {
            //service call for saving the testimonial <push data to server>
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>(8);

                if (rating == 1) {
                    rating = 2;
                } else if (rating == 2) {
                    rating = 4;
                } else if (rating == 3) {
                    rating = 6;
                } else if (rating == 4) {
                    rating = 8;
                } else if (rating == 5) {
                    rating = 10;
                }

                // The user id comes from AppState. The ip value is whatever
                // GeneralUtils.getPublicIp returns at the moment of the call.
                nameValuePairs.add(new BasicNameValuePair("userid", AppState.userId + ""));
                nameValuePairs.add(new BasicNameValuePair("name", name));
                nameValuePairs.add(new BasicNameValuePair("email", email));
                nameValuePairs.add(new BasicNameValuePair("ip", GeneralUtils.getPublicIp()));
                nameValuePairs.add(new BasicNameValuePair("title", title));
                nameValuePairs.add(new BasicNameValuePair("bespaard", savings));
                nameValuePairs.add(new BasicNameValuePair("details", details));
                nameValuePairs.add(new BasicNameValuePair("testimonial_image", imagePath));
                nameValuePairs.add(new BasicNameValuePair("storeids", storeIds));
                nameValuePairs.add(new BasicNameValuePair("rating", rating + ""));


                LoginCredentials loginCredentials = DatabaseManager.getInstance(getApplicationContext()).getLogin();
                //Setting the basic Header
                GeneralUtils.basicAuthHeader(loginCredentials.username, loginCredentials.password);
                webService.submitList(new ParseCallback() {
                    @Override
                    public void onParsed(Object resultObj) {
                        // The callback result is cast to ApiResponse before onSubmitResult reads
                        // its status.
                        result = (ApiResponse) resultObj;
                        onSubmitResult();
                    }
                }, nameValuePairs);

            }catch (Exception e){
                GeneralUtils.logException(e);
            }
            return null;
        }


        /**
         * The progress dialog is closed first. On SUCCESS, the user is flagged "Yes" for
         * testimonial and saved, and a message is shown that starts with the name field's current
         * text. On FAILURE, the server's message is shown. On SOME_THING_WENT_WRONG, the generic
         * error is shown. Any other status shows nothing further.
         */
        protected void onSubmitResult() {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            switch (result.status) {
                case SUCCESS:
                    user.setIsTestimonial("Yes");
                    sessionManager.saveUserData(user);
                    //Showing the success message.
                    GeneralUtils.showOrUpdateDialog(TestimonialActivity.this, nameField.getText().toString() + GeneralUtils.getStringWithAppName(context, R.string.TESTIMONIAL_SUCCESS_MESSAGE));
                    break;

                case FAILURE:
                    GeneralUtils.showSingletonDialog(TestimonialActivity.this, result.message);
                    break;

                case SOME_THING_WENT_WRONG:
                    GeneralUtils.showSingletonDialog(TestimonialActivity.this, GeneralUtils.getStringWithAppName(context, R.string.SOMETHING_WENT_WRONG_MSG));
                    break;
            }
        }


    }
}
