/*
 * Shows the result of the intelligent diagnosis and turns it into a massage program. A score array
 * from the launching intent is reduced to a pain level and a tired level, each shown as up to five
 * filled icons and a text label. The generate button builds a key from the same array, looks it up
 * in a properties asset and then in a JSON asset of program ids, and opens OpenProgramActivity.
 * TVService finds TVs by UDP, lets the user pick one, links to it and sends the two levels;
 * BluetoothService sends the stop command and drives the voice toggle. Both services connect
 * asynchronously from onCreate, so their fields stay null until their connections report in.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.TVadapter;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.massagecenter.ActivityFinishAccepter;
import com.brinevan.ogawa.massagecenter.BtMenu;
import com.brinevan.ogawa.massagecenter.OpenProgramActivity;
import com.brinevan.ogawa.massagecenter.TimerDialog;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothService;
import com.brinevan.ogawa.massagecenter.bluetooth.StringConstant;
import com.brinevan.ogawa.massagecenter.tvservice.TVConfig;
import com.brinevan.ogawa.massagecenter.tvservice.TVDevice;
import com.brinevan.ogawa.massagecenter.tvservice.TVHandler;
import com.brinevan.ogawa.massagecenter.tvservice.TVService;
import com.brinevan.ogawa.massagecenter.tvservice.UDPDataReceiver;
import com.brinevan.ogawa.model.ProgramIdGson;
import com.brinevan.ogawa.utils.HexUtils;
import com.brinevan.ogawa.utils.SPUtils;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.roundImageView.RoundedImageView;
import com.brinevan.ogawa.widget.togglebtn.ToggleButton;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class ShowResultParamsActivity extends BaseActivity implements TVHandler.LinkListener {

    /**
     * Pain indicator icons, filled from the first onward by initPain for levels 1 to 5.
     */
    ImageView painShow1;
    ImageView painShow2;
    ImageView painShow3;
    ImageView painShow4;
    ImageView painShow5;

    /**
     * Tired indicator icons, filled from the first onward by initTired in the same way.
     */
    ImageView tiredShow1;
    ImageView tiredShow2;
    ImageView tiredShow3;
    ImageView tiredShow4;
    ImageView tiredShow5;

    TextView paramsPain;
    TextView paramsTired;

    TextView generate;
    TimerDialog timeDialog;
    TextView promtTextView;

    ImageView linkTV;
    ToggleButton toggleBtn;

    RecordLoadingDialog dialog;
    ImageView back;
    LinearLayout layoutShowParams;
    TextView userName;
    RoundedImageView userPhoto;
    ActivityFinishAccepter reciver;

    private TVService tvService;
    ImageLoader loader;
    BtMenu btMenu;
    private ListView tvListView;
    private AlertView tvAlert;
    /**
     * Discovered TVs, one entry per MAC address, shared with tvAdapter; udpReceiver adds to it,
     * and each new search or refresh clears it.
     */
    private List<TVDevice> tvList = new ArrayList<TVDevice>();
    /**
     * Size of the TV chooser ListView: full width and 200 pixels high.
     */
    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 200);
    private TVadapter tvAdapter;
    /**
     * Per-area scores from the launching intent, read by getPainIndex, getTiredIndex and
     * getProgramKey; getProgramKey indexes entries 0 to 5, and the level methods treat the values
     * 0 and 2 specially.
     */
    int[] painIndex;
    protected static final String TAG = ShowResultParamsActivity.class.getCanonicalName();
    ImageView stopProgram;

    /**
     * Starts both service bindings before anything else, but myService and tvService are only set
     * later in the connection callbacks; the level display runs last because initPain and
     * initTired need the views found by initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showparams);
        if (savedInstanceState != null) {
            painIndex = savedInstanceState.getIntArray("PainIndex");
        }
        // The intent extra "paintIndex" is assigned after the saved-state read, so it is the value
        // the rest of onCreate uses.
        painIndex = getIntent().getIntArrayExtra("paintIndex");
        bindService();
        reciver = new ActivityFinishAccepter(this, ActivityFinishAccepter.ZZ);
        reciver.register(reciver);
        initView();
        // Logged-in users get their stored nickname, photo and the prompt text; otherwise the
        // photo and prompt are hidden and the name field shows a guest-mode notice suggesting
        // login and registration.
        if (StringConstant.LOGINMODE == StringConstant.LOGINED) {
            loader = ImageLoader.getInstance();
            promtTextView.setVisibility(View.VISIBLE);
            userName.setText(SPUtils.getString("nickName", ""));
            loader.displayImage(MainActivity.USERPATH, userPhoto);
        } else {
            userPhoto.setVisibility(View.GONE);
            userName.setText("当前为游客模式，建议您登录并注册APP，将获得更好的体验！");
            promtTextView.setVisibility(View.GONE);
        }
        // Both levels are turned into strings here and parsed back in showPainParams; with no
        // extra, every indicator keeps its layout default.
        if (painIndex != null) {
            showPainParams(getPainIndex(painIndex) + "",
                    getTiredIndex(painIndex) + "");
        }
    }

    /**
     * Counts zero entries and maps the count inversely to a level from 0 to 5, with 4 and 5 zeros
     * both giving 1; e.g. {0,1,2,0,1,0} has three zeros and gives 2, and more than six zeros gives
     * -1, which initTired ignores.
     */
    public int getTiredIndex(int[] tireds) {
        int result = 0;
        for (int i = 0; i < tireds.length; i++) {
            if (tireds[i] == 0) {
                result++;
            }
        }
        switch (result) {
            case 6:
                result = 0;
                break;
            case 5:
            case 4:
                result = 1;
                break;
            case 3:
                result = 2;
                break;
            case 2:
                result = 3;
                break;
            case 1:
                result = 4;
                break;
            case 0:
                result = 5;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * Counts entries equal to 2 and maps the count to a level from 1 to 5: 0 gives 1, 1 gives 2,
     * 2–3 give 3, 4–5 give 4, 6 gives 5; e.g. {2,1,0,2,2,1} has three 2s and gives level 3, and an
     * all-zero array gives 0.
     */
    public int getPainIndex(int[] pains) {
        int level, result = 0;
        int zeros = 0;
        for (int j = 0; j < pains.length; j++) {
            if (pains[j] == 2) {
                result++;
            }
            if (pains[j] == 0) {
                zeros++;
                // The -1 marker is set only when the sixth zero is seen; in a six-entry array that
                // means every entry is 0, so no 2 can follow and the switch yields level 0.
                if (zeros == 6) {
                    result = -1;
                }
            }
        }
        switch (result) {
            case 6:
                level = 5;
                break;
            case 5:
            case 4:
                level = 4;
                break;
            case 3:
            case 2:
                level = 3;
                break;
            case 1:
                level = 2;
                break;
            case 0:
                level = 1;
                break;
            case -1:
                level = 0;
                break;
            default:
                level = -2;
                break;
        }
        return level;
    }

    /**
     * Folds the six scores into four slots: slot 0 is entry 0, slot 1 combines entries 1–3, and
     * slots 2 and 3 are entries 4 and 5; each slot becomes an optional A or B, its 1-based number
     * and a plus. E.g. {1,0,2,1,0,2}: slot 0 is 1, giving "A1+"; entries 1–3 sum to 3 and include
     * a 2, giving "B2+"; slot 2 is 0, giving "3+"; slot 3 is 2, giving "B4+"; the key is
     * "A1+B2+3+B4".
     */
    public String getProgramKey(int[] actionsPainIndex) {
        int[] newActionsPainIndex = new int[4];
        boolean hasHigh = false;
        newActionsPainIndex[0] = actionsPainIndex[0];
        newActionsPainIndex[2] = actionsPainIndex[4];
        newActionsPainIndex[3] = actionsPainIndex[5];
        int i;
        int neck = 0;
        // Only indices 1, 2 and 3 take part in this loop; the other indices were copied directly
        // above.
        for (i = 0; i < actionsPainIndex.length; i++) {
            if (i == 1 || i == 2 || i == 3) {
                if (actionsPainIndex[i] == 2) {
                    hasHigh = true;
                }
                neck += actionsPainIndex[i];
            }
        }
        // The combined slot is 0 when those three entries sum to zero, 2 when any of them is 2,
        // and 1 otherwise.
        if (neck == 0) {
            newActionsPainIndex[1] = 0;
        } else if (hasHigh) {
            newActionsPainIndex[1] = 2;
        } else {
            newActionsPainIndex[1] = 1;
        }
        StringBuilder builder = new StringBuilder();
        String actionResult = "";
        for (i = 0; i < newActionsPainIndex.length; i++) {
            switch (i) {
                case 0:
                    actionResult = getResult(1, newActionsPainIndex[i]);
                    break;
                case 1:
                    actionResult = getResult(2, newActionsPainIndex[i]);
                    break;
                case 2:
                    actionResult = getResult(3, newActionsPainIndex[i]);
                    break;
                case 3:
                    actionResult = getResult(4, newActionsPainIndex[i]);
                    break;
            }
            builder.append(actionResult);
        }
        String result = builder.toString();
        // Each slot appends at least a digit and a plus, so the string is never empty, and
        // dropping its last character removes only the trailing plus.
        return result.substring(0, result.length() - 1);
    }

    /**
     * Prefixes the slot number with nothing for 0, A for 1 and B for 2, and always ends with a
     * plus that getProgramKey trims from the last slot.
     */
    public String getResult(int action, int params) {
        String result = null;
        switch (params) {
            case 0:
                result = "";
                break;
            case 1:
                result = "A";
                break;
            case 2:
                result = "B";
                break;
            default:
                break;
        }
        return result + action + "+";
    }

    /**
     * Integer.valueOf gets back the exact levels built in onCreate, including the negative ones,
     * which both init methods pass over.
     */
    private void showPainParams(String pain, String tired) {
        int painCount = Integer.valueOf(pain);
        int tiredCount = Integer.valueOf(tired);
        initPain(painCount);
        initTired(tiredCount);
    }

    /**
     * Fills the first pain icons with the highlighted drawable, as many as the level; level 0 only
     * sets the label, and negative or larger values change nothing. The labels are none for 0,
     * mild for 1, moderate for 2 to 4 and severe for 5.
     */
    public void initPain(int pain) {
        switch (pain) {
            case 0:
                paramsPain.setText("无");
                break;
            case 1:
                painShow1.setImageResource(R.drawable.massage_index_pre);
                paramsPain.setText("轻度");
                break;
            case 2:
                painShow1.setImageResource(R.drawable.massage_index_pre);
                painShow2.setImageResource(R.drawable.massage_index_pre);
                paramsPain.setText("中度");
                break;
            case 3:
                painShow1.setImageResource(R.drawable.massage_index_pre);
                painShow2.setImageResource(R.drawable.massage_index_pre);
                painShow3.setImageResource(R.drawable.massage_index_pre);
                paramsPain.setText("中度");
                break;
            case 4:
                painShow1.setImageResource(R.drawable.massage_index_pre);
                painShow2.setImageResource(R.drawable.massage_index_pre);
                painShow3.setImageResource(R.drawable.massage_index_pre);
                painShow4.setImageResource(R.drawable.massage_index_pre);
                paramsPain.setText("中度");
                break;
            case 5:
                painShow1.setImageResource(R.drawable.massage_index_pre);
                painShow2.setImageResource(R.drawable.massage_index_pre);
                painShow3.setImageResource(R.drawable.massage_index_pre);
                painShow4.setImageResource(R.drawable.massage_index_pre);
                painShow5.setImageResource(R.drawable.massage_index_pre);
                paramsPain.setText("重度");
                break;
            default:
                break;
        }
    }

    /**
     * Same icon and label scheme as initPain, applied to the tired icons and the tired label.
     */
    public void initTired(int tired) {
        switch (tired) {
            case 0:
                paramsTired.setText("无");
                break;
            case 1:
                tiredShow1.setImageResource(R.drawable.massage_index_pre);
                paramsTired.setText("轻度");
                break;
            case 2:
                tiredShow1.setImageResource(R.drawable.massage_index_pre);
                tiredShow2.setImageResource(R.drawable.massage_index_pre);
                paramsTired.setText("中度");
                break;
            case 3:
                tiredShow1.setImageResource(R.drawable.massage_index_pre);
                tiredShow2.setImageResource(R.drawable.massage_index_pre);
                tiredShow3.setImageResource(R.drawable.massage_index_pre);
                paramsTired.setText("中度");
                break;
            case 4:
                tiredShow1.setImageResource(R.drawable.massage_index_pre);
                tiredShow2.setImageResource(R.drawable.massage_index_pre);
                tiredShow3.setImageResource(R.drawable.massage_index_pre);
                tiredShow4.setImageResource(R.drawable.massage_index_pre);
                paramsTired.setText("中度");
                break;
            case 5:
                tiredShow1.setImageResource(R.drawable.massage_index_pre);
                tiredShow2.setImageResource(R.drawable.massage_index_pre);
                tiredShow3.setImageResource(R.drawable.massage_index_pre);
                tiredShow4.setImageResource(R.drawable.massage_index_pre);
                tiredShow5.setImageResource(R.drawable.massage_index_pre);
                paramsTired.setText("重度");
                break;
            default:
                break;
        }
    }

    /**
     * Finds the views and makes the activity the click listener for stop, back, generate and TV;
     * onOtherViewClick switches on these same ids.
     */
    private void initView() {
        stopProgram = (ImageView) findViewById(R.id.goto_stop);
        stopProgram.setOnClickListener(this);
        promtTextView = (TextView) findViewById(R.id.showThePromt);
        userName = (TextView) findViewById(R.id.show_params_userName);
        userPhoto = (RoundedImageView) findViewById(R.id.show_params_userPhoto);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        painShow1 = (ImageView) findViewById(R.id.painshow1);
        painShow2 = (ImageView) findViewById(R.id.painshow2);
        painShow3 = (ImageView) findViewById(R.id.painshow3);
        painShow4 = (ImageView) findViewById(R.id.painshow4);
        painShow5 = (ImageView) findViewById(R.id.painshow5);
        tiredShow1 = (ImageView) findViewById(R.id.tiredshow1);
        tiredShow2 = (ImageView) findViewById(R.id.tiredshow2);
        tiredShow3 = (ImageView) findViewById(R.id.tiredshow3);
        tiredShow4 = (ImageView) findViewById(R.id.tiredshow4);
        tiredShow5 = (ImageView) findViewById(R.id.tiredshow5);
        paramsPain = (TextView) findViewById(R.id.painshow_text);
        paramsTired = (TextView) findViewById(R.id.tiredshow_text);
        generate = (TextView) findViewById(R.id.generate_the_opration);
        generate.setOnClickListener(this);
        layoutShowParams = (LinearLayout) findViewById(R.id.showparams_layout_1);
        linkTV = (ImageView) findViewById(R.id.goto_tv);
        linkTV.setOnClickListener(this);
        // Registering here lets linkState receive TV link changes; the goto_tv branch registers
        // again before every search.
        TVHandler.getInstance().setLinkListener(this);
        // The adapter gets the same list object that udpReceiver fills, and the chooser calls
        // notifyChange on it before showing.
        tvAdapter = new TVadapter(this, tvList);
        btMenu = (BtMenu) findViewById(R.id.btmenu);
        toggleBtn = (ToggleButton) findViewById(R.id.toggle_btn);
    }

    /**
     * Only finishes the activity; onDestroy then sends the TV close order and releases the
     * services.
     */
    @Override
    public void onLeftIconClick(View v) {
        finish();
    }

    @Override
    public void onRightIconClick(View v) {
    }

    /**
     * Generate runs a timed dialog and does the program lookup partway through; stop and TV act on
     * the bound services.
     */
    @Override
    public void onOtherViewClick(View v) {
        switch (v.getId()) {
            case R.id.generate_the_opration:
                timeDialog = new TimerDialog(this, R.style.dialog);
                timeDialog.start();
                timeDialog.setTimeOverListener(new TimerDialog.OnTimeOverListener() {
                    @Override
                    public void timeChange(int progress) {
                        // The lookup fires only when the dialog reports exactly 85; the dialog is
                        // set to 100 and dismissed only after a program id is found.
                        if (progress == 85) {
                            String key = getProgramKey(painIndex);
                            Log.e(TAG, "========智诊模式的=====key" + key);
                            String value = null;
                            try {
                                value = getProgramValue(key);
                                // A key missing from the properties asset shows a toast and leaves
                                // the dialog running without opening a program.
                                if (value == null) {
                                    Toast.makeText(
                                            ShowResultParamsActivity.this,
                                            "未找到对应的按摩程序键值！",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    // Drops the first three characters and the last one, so the
                                    // stored value needs at least four characters; a 10-character
                                    // value yields its characters 3 to 8.
                                    value = value.substring(3, value.length() - 1);
                                    Log.e(TAG, "==========VALUES======" + value);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            String programId = null;
                            ProgramIdGson gson = getAssetId();
                            // Every entry is checked without stopping, so if several share the
                            // Command, the last one's Id is used.
                            for (int i = 0; i < gson.Data.size(); i++) {
                                if (gson.Data.get(i).Command.equals(value)) {
                                    programId = gson.Data.get(i).Id;
                                }
                            }
                            if (programId == null) {
                                Toast.makeText(ShowResultParamsActivity.this,
                                        "未找到对应的按摩程序id", Toast.LENGTH_SHORT).show();
                            } else {
                                // The TV close order is sent before OpenProgramActivity starts,
                                // and the extras carry the stripped command, the matched id and
                                // source "1".
                                timeDialog.setTheProgress(100);
                                timeDialog.dismiss();
                                Intent in = new Intent(
                                        ShowResultParamsActivity.this,
                                        OpenProgramActivity.class);
                                in.putExtra("command", value);
                                in.putExtra("MassageProgramId", programId);
                                in.putExtra("EvaluationSource", "1");
                                sendTVClose();
                                startActivity(in);
                            }
                        }
                    }
                });

                break;

            case R.id.back:
                finish();
                break;
            case R.id.goto_stop:
                // Closes any TV link, sends the turn-off bytes through the Bluetooth service, then
                // leaves the screen.
                closeLinkTV();
                myService.writeData(
                        HexUtils
                                .hexStringToBytes(StringConstant.TURNOFF),
                        true);
                finish();
                break;
            case R.id.goto_tv:
                // When no TV is linked this starts a UDP search with a loading dialog and a
                // 30-second timeout; when one is linked the same button unlinks it.
                if (!TVConfig.ISTVLINKED) {
                    tvList.clear();
                    TVHandler.getInstance().setLinkListener(this);
                    dialog = new RecordLoadingDialog(this, R.style.dialog);
                    dialog.setPromptMessage("TV搜索中....");
                    dialog.startAnimation();
                    tvService.setUDPDataReceiver(udpReceiver);
                    tvService.startReceive();
                    startTimes();
                } else {
                    closeLinkTV();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Loads the whole properties asset on each call and returns the key's value, or null when the
     * key is absent.
     */
    public String getProgramValue(String key) throws IOException {
        Properties pro = new Properties();
        InputStream is = getAssets().open("zizhenkey.properties");
        pro.load(is);
        String value = (String) pro.get(key);
        return value;
    }

    /**
     * Reads the program id asset in one read, sized by available(), as UTF-8 text and parses it
     * into ProgramIdGson with Gson.
     */
    public ProgramIdGson getAssetId() {
        String text = null;
        try {
            InputStream is = getAssets().open("ProgramId.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer, 0, buffer.length, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        ProgramIdGson programIdGson = gson.fromJson(text, ProgramIdGson.class);
        return programIdGson;
    }

    /**
     * When linked, sendTVClose waits 500 ms between its two orders and this waits another 500 ms,
     * so the calling thread is held for about a second before closeTV and the icon reset.
     */
    public void closeLinkTV() {
        if (TVConfig.ISTVLINKED) {
            sendTVClose();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (tvService != null) {
            tvService.closeTV();
        }
        linkTV.setImageResource(R.drawable.massage_tvpattern_normal);
    }

    /**
     * Saves the scores under "PainIndex", the key onCreate reads from the saved state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray("PainIndex", painIndex);
    }

    /**
     * Created in a field initializer on the activity's thread, so the icon changes and dialogs
     * posted from udpReceiver and linkState run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_TV_CLOSE:
                    linkTV.setImageResource(R.drawable.massage_tvpattern_normal);
                    break;
                case STATE_TV_OPEN:
                    linkTV.setImageResource(R.drawable.massage_tvpattern_pre);
                    break;
                case TVGET:// 搜索到Tv
                    // The list is rebuilt on each TVGET message, so every newly found TV opens
                    // a chooser dialog of the full list in place of the current one.
                    if (tvList.size() > 0) {
                        dialog.dismiss();
                        // 将搜索到的tv在alertDialog显示出
                        AlertView alertView = new AlertView("选择设备", null, "取消",
                                new String[]{"确定"}, null,
                                ShowResultParamsActivity.this,
                                AlertView.Style.Alert, "刷新",
                                new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o,
                                                            int position) {
                                        // -1 is cancel and also detaches the UDP receiver; -2 is
                                        // refresh and restarts the search with a new loading
                                        // dialog; any other position connects to the selected TV.
                                        if (position == -1) {
                                            AlertView alerView = (AlertView) o;
                                            alerView.dismiss();
                                            tvService.setUDPDataReceiver(null);
                                        } else if (position == -2) {// 重新搜索
                                            tvList.clear();
                                            dialog = new RecordLoadingDialog(
                                                    ShowResultParamsActivity.this,
                                                    R.style.dialog);
                                            dialog.setPromptMessage("TV搜索中....");
                                            dialog.startAnimation();
                                            tvService.startReceive();
                                            AlertView alerView = (AlertView) o;
                                            alerView.dismiss();
                                        } else {// 连接Tv
                                            // Every device flagged isSelect gets its address and
                                            // port copied into TVConfig and linkToTv called, and
                                            // receiving stops first.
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
                        // A new ListView is built for each chooser, sized by p and backed by the
                        // shared adapter.
                        tvListView = new ListView(ShowResultParamsActivity.this);
                        tvListView.setLayoutParams(p);
                        tvListView.setAdapter(tvAdapter);
                        tvAdapter.notifyChange(tvList);
                        alertView.addExtView(tvListView);
                        // Only the newest chooser stays open, because any earlier one is dismissed
                        // before this one is shown.
                        if (tvAlert != null) {
                            tvAlert.dismiss();
                        }
                        tvAlert = alertView;
                        alertView.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ends the search 30 seconds after the last call by stopping UDP receive and dismissing the
     * loading dialog; the task runs on the Timer's own thread.
     */
    public void startTimes() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tvService.stopReceive();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, 30000);
    }

    /**
     * Cancels the pending timeout and clears the field, so a later startTimes begins a fresh
     * 30-second window.
     */
    public void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onNetDis() {
    }

    /**
     * Message codes for handler: a TV was found, the link closed, the link opened.
     */
    private final int TVGET = 0x69;
    /**
     * Reset on each UDP packet and set when the packet's MAC is already listed.
     */
    private boolean hasTheSameTV = false;
    private final int STATE_TV_CLOSE = 0x33;
    private final int STATE_TV_OPEN = 0x31;

    /**
     * Adds a TV only if its MAC is not yet listed, then posts TVGET and restarts the 30-second
     * timeout, so each new TV extends the search. Repeated packets from a known TV change nothing.
     */
    private UDPDataReceiver udpReceiver = new UDPDataReceiver() {
        @Override
        public void udpReceive(String ip, String port, String mac) {
            if (tvList.size() != 0) {
                hasTheSameTV = false;
                for (int j = 0; j < tvList.size(); j++) {
                    if (tvList.get(j).TVMac.equals(mac)) {
                        hasTheSameTV = true;
                        break;
                    }
                }
                if (!hasTheSameTV) {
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

    private BluetoothService myService;
    private Timer timer;
    /**
     * Stores the Bluetooth service once bound and mirrors its YuYinState flag onto the toggle
     * button, on for true and off for false.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BluetoothService.MyBinder binder = (BluetoothService.MyBinder) service;
            myService = binder.getService();
            myService.setYuYinStateListener(new BluetoothService.YuYinState() {
                @Override
                public void change(boolean flag) {
                    if (flag) {
                        toggleBtn.setToggleOn();
                    } else {
                        toggleBtn.setToggleOff();
                    }
                }
            });
        }
    };

    /**
     * Both bindings use BIND_AUTO_CREATE, so each service is created if needed and reports back
     * through its own connection object.
     */
    private void bindService() {
        Intent intent = new Intent(this, BluetoothService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
        Intent intentTv = new Intent(this, TVService.class);
        bindService(intentTv, tvConnection, Context.BIND_AUTO_CREATE);
    }

    public void showBtnMenu(View view) {
        btMenu.open();
    }

    /**
     * When a TV is linked, sends the close order twice, 500 ms apart, on the calling thread.
     */
    public void sendTVClose() {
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
     * Error and close both reset the TV icon; on success the icon turns pressed and the TV gets
     * "!checkend:" followed by the pain and tired levels, e.g. levels 3 and 2 send "!checkend:32".
     */
    @Override
    public void linkState(int state) {
        switch (state) {
            case LINKERROR:
            case LINKCLOSE:
                handler.obtainMessage(STATE_TV_CLOSE).sendToTarget();
                break;
            case LINKSUCC:
                handler.obtainMessage(STATE_TV_OPEN).sendToTarget();
                tvService.sendOrder("!checkend:" + getPainIndex(painIndex)
                        + getTiredIndex(painIndex));
                break;

            default:
                break;
        }
    }

    /**
     * Stores the TV service; if a TV is already linked when the service connects, it gets the same
     * checkend order as in linkState straight away.
     */
    private ServiceConnection tvConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TVService.TVBinder tvBinder = (TVService.TVBinder) service;
            tvService = tvBinder.getService();
            if (TVConfig.ISTVLINKED) {
                tvService.sendOrder("!checkend:" + getPainIndex(painIndex)
                        + getTiredIndex(painIndex));
            }
        }
    };

    /**
     * Releases both bindings made in bindService.
     */
    private void unBindService() {
        unbindService(tvConnection);
        unbindService(connection);
    }

    /**
     * Sends the TV close order, drops the link listener and UDP receiver so no callbacks reach
     * this activity, then unregisters the finish receiver and unbinds both services.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendTVClose();
        TVHandler.getInstance().setLinkListener(null);
        if (tvService != null) {
            tvService.setUDPDataReceiver(null);
        }
        reciver.unregister();
        unBindService();
    }

}
