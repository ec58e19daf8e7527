/*
 * Runs a massage chair's body check, then opens CheckPointActivity once the chair reports the
 * check is done. It binds a Bluetooth service for chair frames and a TV service for linking and
 * mirroring to a TV. Chair frames, chair-close events, UDP TV discovery and TV link changes each
 * post an integer code to one Handler, which does the screen work. The flags isCheckOver,
 * isNormalFinish and once are shared by the data callback, onResume and the Handler, so the next
 * screen is started at most once.
 */
package com.brinevan.ogawa.massagecenter.intelligentmode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.TVadapter;
import com.brinevan.ogawa.massagecenter.BtMenu;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothService;
import com.brinevan.ogawa.massagecenter.bluetooth.BtDisReciver;
import com.brinevan.ogawa.massagecenter.bluetooth.IDataAccept;
import com.brinevan.ogawa.massagecenter.bluetooth.StringConstant;
import com.brinevan.ogawa.massagecenter.tvservice.TVConfig;
import com.brinevan.ogawa.massagecenter.tvservice.TVDevice;
import com.brinevan.ogawa.massagecenter.tvservice.TVHandler;
import com.brinevan.ogawa.massagecenter.tvservice.TVService;
import com.brinevan.ogawa.massagecenter.tvservice.UDPDataReceiver;
import com.brinevan.ogawa.utils.BaiDuYuYinUtil;
import com.brinevan.ogawa.utils.HexUtils;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.togglebtn.ToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CheckingBodyActivity extends BaseActivity implements TVHandler.LinkListener {

    protected static final String TAG = CheckingBodyActivity.class.getCanonicalName();
    /**
     * Handler code for a finished check. The Handler also uses -29, -28, 45, TVGET (105),
     * STATE_TV_OPEN (0x31 = 49) and STATE_TV_CLOSE (0x33 = 51), so each code must stay distinct
     * from the others.
     */
    private static final int CHECKOK = 100;
    /**
     * Set once a chair-close alert has been requested, so that onCloseListen posts its -28 alert
     * only the first time.
     */
    private boolean closeOnce = false;
    /**
     * Equals 1 until CheckPointActivity has been started. onResume and the CHECKOK branch both
     * test it and increment it, so the two paths cannot both launch the next screen.
     */
    public int once = 1;
    /**
     * Set when a status frame has bit 0 of byte 10 clear. isCheckOver is set when a frame has that
     * bit set.
     */
    public boolean isNormalFinish = false;
    public boolean isCheckOver = false;

    ImageView stopProgram, linkTV;
    private BluetoothService myService;
    public String sendTvData;
    BtDisReciver reciver = new BtDisReciver(this);
    BtMenu btMenu;
    RecordLoadingDialog dialog;
    private TVService tvService;
    private Timer timer;
    private List<TVDevice> tvList = new ArrayList<TVDevice>();
    private TVadapter tvAdapter;
    private ListView tvListView;
    private AlertView tvAlert;
    /**
     * Handler code posted each time discovery adds a new TV to tvList.
     */
    private final int TVGET = 105;
    /**
     * Result of the MAC scan in udpReceive. After the loop it is true only if some listed device
     * has the incoming MAC.
     */
    private boolean hasTheSameTV = false;
    ToggleButton toggleBtn;
    /**
     * Height in pixels of the device ListView that the picker dialog embeds.
     */
    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
    /**
     * While true, chair data is not mirrored to the TV. closeLinkTV sets it and a LINKSUCC link
     * state clears it.
     */
    private boolean isBreakToSend = false;
    /**
     * Reused for each mirrored frame and emptied before each use.
     */
    StringBuilder builder = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both service bindings are asynchronous, so myService and tvService stay null until their
        // onServiceConnected callbacks run. UI callbacks that use them depend on that having
        // happened.
        bindService();
        reciver.register(reciver);
        setContentView(R.layout.activity_checkbody);
        stopProgram = (ImageView) findViewById(R.id.goto_stop);
        stopProgram.setOnClickListener(this);
        linkTV = (ImageView) findViewById(R.id.goto_tv);
        linkTV.setOnClickListener(this);
        if (TVConfig.ISTVLINKED) {
            linkTV.setImageResource(R.drawable.massage_tvpattern_pre);
        }
        // Registers this screen as the TVHandler link listener. onDestroy clears it again so the
        // singleton does not keep calling a finished activity.
        TVHandler.getInstance().setLinkListener(this);
        tvAdapter = new TVadapter(this, tvList);
        btMenu = (BtMenu) findViewById(R.id.btmenu);
        toggleBtn = (ToggleButton) findViewById(R.id.toggle_btn);
        // The toggle starts from the shared static voice flag, and BluetoothService can change it
        // later through the YuYinState listener.
        if (BaiDuYuYinUtil.ControllYUYIN) {
            toggleBtn.setToggleOn();
        } else {
            toggleBtn.setToggleOff();
        }

        toggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Updates the static flag, sends the matching voice command to the chair and
                // redraws the toggle, so all three stay in step.
                if (on) {
                    BaiDuYuYinUtil.ControllYUYIN = true;
                    myService.writeData(HexUtils.hexStringToBytes(StringConstant.VOICEOPEN), true);
                    toggleBtn.setToggleOn();
                } else {
                    BaiDuYuYinUtil.ControllYUYIN = false;
                    myService.writeData(HexUtils.hexStringToBytes(StringConstant.VOICECLOSE), true);
                    toggleBtn.setToggleOff();
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TVHandler.getInstance().setLinkListener(null);
        reciver.unregister();
        // tvService is set only in onServiceConnected, which may not have run by the time of
        // onDestroy.
        if (tvService != null) {
            tvService.setUDPDataReceiver(null);
        }
        unBindService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a check that completes while this screen is paused. Both flags were already set
        // by onRecivedData, so the launch happens on return, and incrementing once blocks a second
        // launch from the Handler.
        if (isCheckOver && isNormalFinish && once == 1) {
            Intent in = new Intent(CheckingBodyActivity.this, CheckPointActivity.class);
            startActivity(in);
            finish();
            once++;
        }
    }

    /**
     * 绑定服务
     */
    private void bindService() {

        Intent intent = new Intent(this, BluetoothService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);

        Intent intentTv = new Intent(this, TVService.class);
        bindService(intentTv, tvConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑服务
     */
    private void unBindService() {
        unbindService(connection);
        unbindService(tvConnection);
    }

    /**
     * 本activity绑定的Service对象
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder came from BluetoothService, which is the component bound
            // in bindService.
            BluetoothService.MyBinder binder = (BluetoothService.MyBinder) service;
            myService = binder.getService();
            // From here on, every chair frame goes to accepter.
            myService.setDataReciver(accepter);
            myService.setYuYinStateListener(new BluetoothService.YuYinState() {
                @Override
                public void change(boolean isSelect) {
                    if (isSelect) {
                        toggleBtn.setToggleOn();
                    } else {
                        toggleBtn.setToggleOff();
                    }
                }
            });
        }
    };

    /**
     * 本activity绑定的tvService对象
     */
    private ServiceConnection tvConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TVService.TVBinder tvBinder = (TVService.TVBinder) service;
            tvService = tvBinder.getService();
        }
    };

    private IDataAccept accepter = new IDataAccept() {

        @Override
        public void onRecivedData(String data) {
            // The raw frame is mirrored to the TV before it is checked, so error and close frames
            // are forwarded too. For example, data "ABC" is sent as "!" + CHECKBODY + ":ABC".
            if (TVConfig.ISTVLINKED && tvService != null && !isBreakToSend) {
                if (builder.length() != 0)
                    builder.delete(0, builder.length());
                builder.append("!");
                builder.append(TVConfig.CHECKBODY);
                builder.append(":");
                builder.append(data);
                tvService.sendOrder(builder.toString());

            }
            // An "error" frame raises the connection-failed alert and stops all further parsing of
            // that frame.
            if (data.equals("error")) {
                handler.obtainMessage(-29).sendToTarget();
                return;
            }
            if (data.equals(StringConstant.CLOSECHAIR)) {
                handler.obtainMessage(-28).sendToTarget();
            }
            // Only frames whose text starts with this prefix and decodes to exactly 16 bytes are
            // parsed. Any other length is ignored.
            if (data.startsWith("7BB10C")) {
                byte[] dataBuffer = HexUtils.hexStringToBytes(data);
                if (dataBuffer.length == 16) {
                    byte data7 = dataBuffer[10];
                    // Bit 0 of byte 10 clear marks the check as finished. Next is posted only if a
                    // frame with the bit set was seen earlier, or if the chair mode is
                    // CHECKINGPAIN_BODY, so a stale finished frame arriving before the check
                    // starts does not end the screen.
                    if ((data7 & 1) == 0) {// 判断完成
                        isNormalFinish = true;
                        if (isCheckOver || StringConstant.CURRENTCHAIRMODE == StringConstant.CHECKINGPAIN_BODY) {
                            handler.obtainMessage(CHECKOK).sendToTarget();
                        }
                    } else if ((data7 & 1) == 1) {// 判断忙
                        isCheckOver = true;
                    }

                    // Only the low six bits of byte 13 are compared. For example, 0x5F & 0x3F =
                    // 0x1F matches and raises the no-user alert, while 0x3F & 0x3F = 0x3F does not
                    // match.
                    if ((dataBuffer[13] & 0x3F) == 0x1F) {
                        handler.obtainMessage(45).sendToTarget();// 判断椅子检测状态
                    }
                }
            }
        }

        @Override
        public void onCloseListen() {
            // Unlike a CLOSECHAIR frame, this path posts the chair-closed alert only if no close
            // alert has been requested yet.
            if (!closeOnce) {
                handler.obtainMessage(-28).sendToTarget();
                closeOnce = true;
            }
        }
    };

    @Override
    public void onLeftIconClick(View v) {

    }

    @Override
    public void onRightIconClick(View v) {

    }

    @Override
    public void onOtherViewClick(View v) {
        switch (v.getId()) {
            case R.id.goto_stop:
                // Sends the turn-off command to the chair and drops any TV link before leaving the
                // screen.
                myService.writeData(HexUtils.hexStringToBytes(StringConstant.TURNOFF), true);
                closeLinkTV();
                finish();
                break;
            case R.id.goto_tv:
                // The TV button toggles between two actions. If a TV is linked it unlinks it;
                // otherwise it starts a fresh discovery with an empty list, a loading dialog and a
                // 30-second timeout.
                if (TVConfig.ISTVLINKED) {
                    closeLinkTV();
                } else {
                    tvList.clear();
                    dialog = new RecordLoadingDialog(this, R.style.dialog);
                    dialog.setPromptMessage("TV搜索中....");
                    dialog.startAnimation();
                    tvService.setUDPDataReceiver(udpReceiver);
                    tvService.startReceive();
                    startTimes();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 连接电视的UDP接收器监听
     */
    private UDPDataReceiver udpReceiver = new UDPDataReceiver() {

        @Override
        public void udpReceive(String ip, String port, String mac) {
            // Devices are deduplicated by MAC address. For example, with A and B listed, a repeat
            // of B sets the flag at j = 1 and is dropped, while a new C leaves it false and is
            // added.
            if (tvList.size() != 0) {
                for (int j = 0; j < tvList.size(); j++) {
                    if (tvList.get(j).TVMac.equals(mac)) {
                        hasTheSameTV = true;
                        break;
                    } else {
                        hasTheSameTV = false;
                    }
                }
                if (!hasTheSameTV) {
                    // Each new device cancels the pending timeout and starts a new one, so the
                    // search ends 30 seconds after the last new device was found.
                    stopTime();
                    tvList.add(new TVDevice(ip, port, mac));
                    handler.obtainMessage(TVGET).sendToTarget();
                    startTimes();
                }
            } else {
                stopTime();
                tvList.add(new TVDevice(ip, port, mac));
                handler.obtainMessage(TVGET).sendToTarget();
                startTimes();
            }
        }
    };

    /**
     * 关闭连接电视
     */
    public void closeLinkTV() {
        // Set first, so that chair frames stop being mirrored even before the TV confirms the
        // close.
        isBreakToSend = true;
        if (TVConfig.ISTVLINKED)
            sendTVClose();
        if (tvService != null)
            tvService.closeTV();
    }

    /**
     * Loading延时关闭
     */

    public void startTimes() {
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                tvService.stopReceive();
                if (dialog != null)
                    dialog.dismiss();
            }
        }, 30000);
    }

    /**
     * 关闭连接电视 Loading定时器
     */
    public void stopTime() {
        // Also nulls the field, so that a second call does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 发送电视关闭命令
     */
    public void sendTVClose() {
        // Sends the close order twice, 500 ms apart. Thread.sleep blocks whichever thread called
        // this method for that time.
        if (TVConfig.ISTVLINKED) {
            tvService.sendOrder(TVConfig.TVCLOSE);
            try {
                Thread.sleep(500);
                tvService.sendOrder(TVConfig.TVCLOSE);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created during the activity's construction on the main thread, so its messages run on the
     * main looper. This is how callbacks from services and the TV link reach the views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The once check keeps a repeated finished frame from starting CheckPointActivity
            // twice.
            if (msg.what == CHECKOK && once == 1) {
                Intent in = new Intent(CheckingBodyActivity.this, CheckPointActivity.class);
                startActivity(in);
                finish();
                once++;
            } else if (msg.what == 45) {
                String[] ss = new String[1];
                ss[0] = "是";
                new AlertView("提示", "未检测到用户,检测关闭", null, ss, null,
                        CheckingBodyActivity.this, AlertView.Style.Alert,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                AlertView alerView = (AlertView) o;
                                alerView.dismiss();
                                // After the no-user alert is confirmed, the chair is sent the stop
                                // command, not the turn-off command used by the stop button.
                                myService.writeData(HexUtils.hexStringToBytes(StringConstant.STOPCHAIR), true);
                                closeLinkTV();
                                finish();
                            }
                        }).show();
            } else if (msg.what == -29) {
                String[] ss = new String[1];
                ss[0] = "确定";
                new AlertView("提示", "连接失败！", null, ss, null, CheckingBodyActivity.this,
                        AlertView.Style.Alert,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                closeLinkTV();
                                finish();
                            }
                        }).show();
            } else if (msg.what == -28) {
                // Marks the close as handled so a later onCloseListen does not show a second
                // alert.
                if (!closeOnce) {
                    closeOnce = true;
                }
                String[] ss = new String[1];
                ss[0] = "确定";
                new AlertView("提示", "按摩椅已经关闭！", null, ss, null, CheckingBodyActivity.this,
                        AlertView.Style.Alert,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                closeLinkTV();
                                finish();
                            }
                        }).show();
            } else if (msg.what == TVGET) {// 获取到TV
                // The first device found closes the loading dialog and opens the picker. Each
                // later device posts TVGET again and a picker of the full list replaces it.
                if (tvList.size() > 0) {
                    dialog.dismiss();
                    String[] ss = new String[1];
                    ss[0] = "确定";
                    AlertView alertView = new AlertView("选择设备", null, "取消", ss, null,
                            CheckingBodyActivity.this,
                            AlertView.Style.Alert, "刷新",
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // Position -1 is the cancel button. It closes the picker and
                                    // detaches the UDP receiver.
                                    if (position == -1) {
                                        AlertView alerView = (AlertView) o;
                                        alerView.dismiss();
                                        tvService.setUDPDataReceiver(null);// 退出连接TV页面解绑
                                    } else if (position == -2) {
                                        tvList.clear();
                                        dialog = new RecordLoadingDialog(CheckingBodyActivity.this,
                                                R.style.dialog);
                                        dialog.setPromptMessage("TV搜索中....");
                                        dialog.startAnimation();
                                        tvService.startReceive();
                                        AlertView alerView = (AlertView) o;
                                        alerView.dismiss();
                                    } else {
                                        // Every entry marked isSelect copies its IP and port into
                                        // TVConfig and calls linkToTv. The link result comes back
                                        // later through linkState.
                                        for (int p = 0; p < tvList.size(); p++) {
                                            if (tvList.get(p).isSelect) {
                                                tvService.stopReceive();
                                                TVConfig.ipAdress = tvList.get(p).TVIp;
                                                TVConfig.port = tvList.get(p).port;
                                                tvService.linkToTv();
                                            }
                                        }
                                        AlertView alerView = (AlertView) o;
                                        alerView.dismiss();
                                    }
                                }
                            });
                    tvListView = new ListView(CheckingBodyActivity.this);
                    tvListView.setLayoutParams(p);
                    tvListView.setAdapter(tvAdapter);
                    // The adapter is given the current full list, so the new picker shows every
                    // device found so far.
                    tvAdapter.notifyChange(tvList);
                    alertView.addExtView(tvListView);
                    // The earlier picker is dismissed before the new one is shown, so only one
                    // picker is open at a time.
                    if (tvAlert != null) {
                        tvAlert.dismiss();
                    }
                    tvAlert = alertView;
                    alertView.show();
                }
            } else if (msg.what == STATE_TV_CLOSE) {
                // 关闭成功
                linkTV.setImageResource(R.drawable.massage_tvpattern_normal);
            } else if (msg.what == STATE_TV_OPEN) {
                // 连接成功
                linkTV.setImageResource(R.drawable.massage_tvpattern_pre);
            }
        }
    };

    private static final int STATE_TV_OPEN = 0x31;
    private static final int STATE_TV_CLOSE = 0x33;

    @Override
    public void onBackClick() {

    }

    @Override
    public void onNetDis() {

    }

    @Override
    public void linkState(final int state) {
        // This may be called from the TV service's thread, so it only posts codes. Link closed and
        // link error both reset the TV icon to normal.
        switch (state) {
            case LINKCLOSE: // 连接断开
            case LINKERROR:
                handler.obtainMessage(STATE_TV_CLOSE).sendToTarget();
                break;
            case LINKSUCC:
                // 连接成功
                isBreakToSend = false;
                handler.obtainMessage(STATE_TV_OPEN).sendToTarget();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, and only a confirmed dialog (any position other than cancel,
        // -1) turns the chair off and leaves. Any other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String[] ss = new String[1];
            ss[0] = "确定";
            AlertView alerView = new AlertView("提示", "正在酸痛检测，是否关闭？", "取消", ss, null, this,
                    AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position != -1) {
                        myService.writeData(HexUtils.hexStringToBytes(StringConstant.TURNOFF), true);
                        closeLinkTV();
                        finish();
                    }
                }
            });
            alerView.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    public void showBtnMenu(View view) {
        // Opens the Bluetooth menu view found in onCreate.
        btMenu.open();
    }
}
