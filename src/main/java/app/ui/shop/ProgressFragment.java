/*
 * A fragment that only holds a static ProgressDialog, shared by every instance of the class.
 */
package app.ui.shop;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

@SuppressLint("ValidFragment")
public class ProgressFragment extends Fragment {

    public static ProgressDialog progressDialog;
}
