package com.brinevan.ogawa.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brinevan.ogawa.R;

/** The main screen, the hub of the app's sections. */
public class MainActivity extends FragmentActivity {
    /** The logged-in user's token, empty when no one is logged in. */
    public static String LOGIN_TOKEN = "";
    /** The logged-in user's photo. */
    public static String USERPATH;
    /** This device's push token, sent with each login. */
    public static String DeviceToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
