/*
 * Lets the user drive a massage chair over Bluetooth: the fragment starts and binds
 * BluetoothService on creation, then turns touches on four body images, a toggle and the
 * MenuFragment callbacks into hex strings, converts them with HexUtils and writes them through the
 * bound service. Holding an image starts a thread that repeats one move command while the shared
 * static flag stays set, so onTouch and oprateChair coordinate through that flag and the moving
 * field. Incoming data flows back through accepter, which forwards each string to the registered
 * reciver and updates the toggle from status frames. Every command needs onServiceConnected to
 * have run first.
 */
package com.brinevan.ogawa.massagecenter.intelligentmode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.massagecenter.MenuFragment;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothService;
import com.brinevan.ogawa.massagecenter.bluetooth.IDataAccept;
import com.brinevan.ogawa.massagecenter.bluetooth.StringConstant;
import com.brinevan.ogawa.massagecenter.onDataReciver;
import com.brinevan.ogawa.utils.HexUtils;
import com.brinevan.ogawa.widget.togglebtn.ToggleButton;

/**
 * 智能模式菜单
 */
public class IntelligentMenuFragment extends MenuFragment implements View.OnTouchListener {

    /**
     * Static and shared by every instance. onTouch sets it on ACTION_DOWN and clears it on
     * ACTION_UP or ACTION_CANCEL; clearing it, or a later press, stops the repeat threads in
     * oprateChair.
     */
    public static boolean flag = false;
    /**
     * The repeat thread of the latest press; an older one stops at its next check.
     */
    private volatile Thread moving;

    /**
     * Root view inflated in onCreateView; initView finds all children through it, so it must be
     * set first.
     */
    View view;
    /**
     * The four touch targets; onTouch maps their ids to oprateChair codes: up1 to 0, up2 to 1,
     * down1 to 2, down2 to 3.
     */
    ImageView upMachine, upMachine2, downMachine, downMachine2;

    ToggleButton toggleBtn;

    /**
     * Kept so unBindService can unbind and stop the same service that bindService started.
     */
    Intent intentBs;
    private BluetoothService myService;
    /**
     * Set by setDataReciver and possibly null, which accepter checks before forwarding.
     */
    private onDataReciver reciver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService();
    }

    public void bindService() {
        intentBs = new Intent(getActivity(), BluetoothService.class);
        getActivity().startService(intentBs);
        // The service is started as well as bound, so it does not depend on this binding alone.
        // myService stays null until onServiceConnected runs, so any command sent before then
        // throws.
        getActivity().bindService(intentBs, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding here pairs with bindService in onCreate, so the binding lasts as long as the
        // fragment object rather than its view.
        unBindService();
    }

    public void unBindService() {
        // If the fragment is destroyed before onServiceConnected, myService is still null here.
        if (myService != null) {
            myService.stopForce();
        }
        getActivity().unbindService(connection);
        getActivity().stopService(intentBs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_intelligentmenu, container, false);
        initView();
        return view;
    }

    private void initView() {
        upMachine = (ImageView) view.findViewById(R.id.imageView_body_up1);
        upMachine2 = (ImageView) view.findViewById(R.id.imageView_body_up2);
        downMachine = (ImageView) view.findViewById(R.id.imageView_body_down1);
        downMachine2 = (ImageView) view.findViewById(R.id.imageView_body_down2);
        upMachine.setOnTouchListener(this);
        upMachine2.setOnTouchListener(this);
        downMachine.setOnTouchListener(this);
        downMachine2.setOnTouchListener(this);
        toggleBtn = (ToggleButton) view.findViewById(R.id.toggle_btn);
        // Each change of the toggle sends the on or off command through toggle.
        toggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                toggle(on);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // flag is set before oprateChair starts its thread; otherwise the loop condition
                // would fail at once and no command would go out.
                flag = true;
                switch (v.getId()) {
                    case R.id.imageView_body_up2:
                        oprateChair(1);
                        break;
                    case R.id.imageView_body_up1:
                        oprateChair(0);
                        break;
                    case R.id.imageView_body_down1:
                        oprateChair(2);
                        break;
                    case R.id.imageView_body_down2:
                        oprateChair(3);
                        break;
                    default:
                        break;

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                flag = false;
                break;
            default:
                break;
        }
        // Returning true consumes the gesture, so this view still receives the matching ACTION_UP
        // or ACTION_CANCEL that clears flag.
        return true;
    }

    /**
     * The second writeData argument is true for this and the other one-shot commands, and false
     * for the move commands.
     */
    public void toggle(boolean on) {
        if (on) {
            myService.writeData(HexUtils.hexStringToBytes(StringConstant.HOTOPEN), true);
        } else {
            myService.writeData(HexUtils.hexStringToBytes(StringConstant.HOTOFF), true);
        }
    }

    /**
     * which selects the command: 0 UPTOP, 1 UPBOTTOM, 2 DOWNTOP, and any other value DOWNBOTTOM.
     */
    public void oprateChair(final int which) {
        // Repeats the move command every 200 ms while the button is held down
        moving = new Thread() {
            @Override
            public void run() {
                // The loop exits once the touch's end clears the static flag, or once a later
                // ACTION_DOWN has started a newer thread; the check happens every 200 ms, so at
                // most one extra command may go out after release.
                while (flag && moving == this) {
                    // The command is chosen again on each pass, so a press held for one second
                    // sends about five commands, one every 200 ms.
                    if (which == 0) {
                        myService.writeData(HexUtils.hexStringToBytes(StringConstant.UPTOP), false);
                    } else if (which == 1) {
                        myService.writeData(HexUtils.hexStringToBytes(StringConstant.UPBOTTOM), false);
                    } else if (which == 2) {
                        myService.writeData(HexUtils.hexStringToBytes(StringConstant.DOWNTOP), false);
                    } else {
                        myService.writeData(HexUtils.hexStringToBytes(StringConstant.DOWNBOTTOM), false);
                    }
                    // An interrupt only cuts this sleep short; the loop keeps running until flag
                    // or moving changes.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // moving is assigned before start, so the new thread sees itself as the latest, and a
        // thread from an earlier press fails its moving == this check.
        moving.start();
    }

    @Override
    public void close() {
        // Turning the chair off also resets the static StringConstant.flag.
        myService.writeData(HexUtils.hexStringToBytes(StringConstant.TURNOFF), true);
        StringConstant.flag = "";
    }

    @Override
    public void changeHight(int state) {
        // state 0 sends one upward step and 1 one downward step; any other value sends nothing.
        switch (state) {
            case 0:
                myService.writeData(HexUtils.hexStringToBytes(StringConstant.UPTOP_ONCE), false);
                break;
            case 1:
                myService.writeData(HexUtils.hexStringToBytes(StringConstant.DOWNTOP_ONCE), false);
                break;
        }
    }

    @Override
    public void changePower(int state) {
        // Same pattern as changeHight: 0 and 1 each send a fixed frame written inline, and any
        // other state is ignored.
        switch (state) {
            case 0:
                myService.writeData(HexUtils.hexStringToBytes("7BA0011A32"), true);
                break;
            case 1:
                myService.writeData(HexUtils.hexStringToBytes("7BA0011B33"), true);
                break;
        }
    }

    @Override
    public void setDataReciver(onDataReciver reciver) {
        this.reciver = reciver;
    }

    @Override
    public void changeYuYinState(boolean flag) {
        // This parameter shadows the static touch flag and only chooses between the voice open and
        // close commands.
        if (flag) {
            myService.writeData(HexUtils.hexStringToBytes(StringConstant.VOICEOPEN), true);
        } else {
            myService.writeData(HexUtils.hexStringToBytes(StringConstant.VOICECLOSE), true);
        }
    }



    @Override
    public void setYuYinListener() {
        // Called from onServiceConnected once myService is set; the callback passes voice state
        // changes on to changeYuYinListener, which may be null.
        myService.setYuYinStateListener(new BluetoothService.YuYinState() {
            @Override
            public void change(boolean flag) {
                if (changeYuYinListener != null){
                    changeYuYinListener.changeTo(flag);
                }
            }
        });
    }

    @Override
    public void stopUrgent() {
        // Sends a single stop frame and leaves flag untouched.
        myService.writeData(HexUtils.hexStringToBytes(StringConstant.STOPCHAIR),true);
    }

    /**
     * On connect it stores the service, registers accepter for incoming data and installs the
     * voice listener, in that order.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 连接成功后返回一个MyBinder实例
            BluetoothService.MyBinder binder = (BluetoothService.MyBinder) service;
            // 获得该Service对象
            myService = binder.getService();
            // Until accepter is registered, incoming data reaches neither reciver nor the toggle.
            myService.setDataReciver(accepter);
            setYuYinListener();
        }
    };


    /**
     * Receives data from the service as hex strings; every string goes to reciver first, then
     * status frames are parsed.
     */
    private IDataAccept accepter = new IDataAccept() {
        @Override
        public void onRecivedData(String data) {
            if (reciver != null) {
                reciver.recieveData(data);
            }
            // Only frames with this prefix update the toggle; all others are just forwarded.
            if (data.startsWith("7BB20C")) {
                byte dataBuffer2[] = HexUtils.hexStringToBytes(data);
                //数据解析
                int bit1 = dataBuffer2[3] & 0x01;
                int bit3 = dataBuffer2[3] & 0x08;
                if (bit1 == 1 && bit3 == 8) {
                    toggleBtn.setToggleOn();
                } else {

                    toggleBtn.setToggleOff();
                }
            }
        }

        @Override
        public void onCloseListen() {
            if (reciver != null) {
                reciver.recieveData(StringConstant.CLOSECHAIR);
            }
        }
    };

}
