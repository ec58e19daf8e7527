package com.brinevan.ogawa;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import com.brinevan.ogawa.utils.NetWorkStateReciver;

/**
 * Base of the app's screens: the title bar (left icon, title, right text; the right icon shows the
 * image a screen gives it) that initTitleBar fills,
 * click dispatch to the five callbacks, and the network-lost callback from NetWorkStateReciver.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
        NetWorkStateReciver.NetWorkStateListener {
    protected ImageView iv_iconLeft;
    protected ImageView iv_iconRight;
    protected TextView tv_title;
    /** Cleared by a screen whose back key was pressed (CheckPointActivity). */
    protected boolean BackVisiblity = true;
    /** The title bar's right-hand text (e.g. 编辑, 保存); its clicks go to onRightIconClick. */
    protected TextView iconRight;
    private ProgressDialog progressDialog;
    private boolean showLeft, showRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Fills the title bar that the screen's layout includes (layout/title_bar). */
    public void initTitleBar(String title, boolean showLeft, boolean showRight) {
        this.showLeft = showLeft;
        this.showRight = showRight;
        tv_title = (TextView) findViewById(R.id.textview_head_title);
        iv_iconLeft = (ImageView) findViewById(R.id.imageview_head_left_icon);
        iv_iconRight = (ImageView) findViewById(R.id.imageview_head_right_icon);
        tv_title.setText(title);
        // INVISIBLE rather than GONE keeps the icon's space in the bar whether or not it shows.
        iv_iconLeft.setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
        iv_iconLeft.setOnClickListener(this);
        iconRight = (TextView) findViewById(R.id.textview_head_right);
        iconRight.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
        iconRight.setOnClickListener(this);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onClick(View v) {
        // The show flags are checked as well, so with showLeft false a click on the left icon goes
        // to onOtherViewClick.
        if (showLeft && v == iv_iconLeft) {
            onLeftIconClick(v);
        } else if (showRight && v == iconRight) {
            onRightIconClick(v);
        } else {
            onOtherViewClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // The screen's onBackClick runs before the default back handling, which finishes the
        // activity.
        onBackClick();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is one static field, so only the screen resumed last receives network
        // changes; each onResume takes it over.
        NetWorkStateReciver.listener = this;
    }

    @Override
    public void currentState(boolean state) {
        // Only loss of connection is reported; regaining it calls nothing.
        if (!state) {
            onNetDis();
        }
    }

    public void showToast() {
        Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
    }

    /** Hides the soft keyboard of the focused view. */
    public void closeKeyBoard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Shows a waiting dialog until cancledialog(). */
    public void showdialog() {
        // Each call makes a new dialog and keeps only the latest, so cancledialog dismisses just
        // that one.
        progressDialog = ProgressDialog.show(this, null, "请稍候...");
    }

    public void cancledialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** This device's first non-loopback IPv4 address, or null. */
    public String getLocalHostIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    // Four address bytes means IPv4, so IPv6 addresses are skipped; interfaces and
                    // addresses are tried in the order the system lists them.
                    if (!a.isLoopbackAddress() && a.getAddress().length == 4) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing interfaces ends in null, as when no address matches.
            e.printStackTrace();
        }
        return null;
    }

    public abstract void onLeftIconClick(View v);

    public abstract void onRightIconClick(View v);

    public abstract void onOtherViewClick(View v);

    public abstract void onBackClick();

    public abstract void onNetDis();
}
