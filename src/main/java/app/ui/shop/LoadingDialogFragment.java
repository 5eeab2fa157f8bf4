/*
 * A fragment that implements FragmentCallback and only holds a static ProgressDialog shared by all
 * instances.
 */
package app.ui.shop;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import app.callbacks.FragmentCallback;

public class LoadingDialogFragment extends Fragment implements FragmentCallback {


    public static ProgressDialog progressDialog;

}
