/*
 * Abstract base for menu fragments: hosts drive it through changeYuYinState, stopUrgent,
 * changeHight, changePower, close and setDataReciver. The only concrete part stores a
 * ChangeYuYinListener in a public field for subclasses to call.
 */
package com.brinevan.ogawa.massagecenter;

import android.support.v4.app.Fragment;

public abstract class MenuFragment extends Fragment {

    public abstract void changeYuYinState(boolean isYuYin);

    public abstract void setYuYinListener();

    public abstract void stopUrgent();

    public abstract void changeHight(int h);

    public abstract void changePower(int p);

    public abstract void close();
    public ChangeYuYinListener changeYuYinListener;

    public abstract void setDataReciver(onDataReciver reciver);

    public void setChangeYuYinListener(ChangeYuYinListener changeYuYinListener) {
        this.changeYuYinListener = changeYuYinListener;
    }

    public interface ChangeYuYinListener {
        public void changeTo(boolean isyuyin);
    }
}
