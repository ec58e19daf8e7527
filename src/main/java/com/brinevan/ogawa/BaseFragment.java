/*
 * Gives fragments the same helpers that BaseActivity gives screens: a network-error toast, hiding
 * the soft keyboard, and a connectivity check. The first two go through getActivity(), which is
 * null while the fragment is detached, so they need an attached fragment.
 */
package com.brinevan.ogawa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/** Base of the app's fragments. */
public class BaseFragment extends Fragment {

    public void showToast() {
        Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public void closeKeyBoard() {
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public boolean isNetworkAvailable(Context context) {
        // Unlike BaseActivity's static version, this does not guard against a missing
        // ConnectivityManager; false means there is no active network or it is not connected yet.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
