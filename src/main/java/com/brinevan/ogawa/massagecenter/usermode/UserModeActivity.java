/*
 * Shows the user's massage programs on two swipeable grid pages and starts a chosen one through
 * the bound BluetoothService. onCreate binds the service, and initView requests the list over
 * HTTP; the answer is split by Type into an own-program page and a doctor page. After a confirmed
 * tap, a program with a Command is sent as one framed hex command. A program without one is built
 * into an array of frames from the asset ActionMode.txt, or from the server when its id is missing
 * there. A matching device reply in accepter posts message 77 to handler, which opens
 * ExecuteActivity; programid, command and StringConstant statics carry the choice between steps.
 */
package com.brinevan.ogawa.massagecenter.usermode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.ProgramAdapter;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.massagecenter.ActivityFinishAccepter;
import com.brinevan.ogawa.massagecenter.ExecuteActivity;
import com.brinevan.ogawa.massagecenter.bluetooth.BluetoothService;
import com.brinevan.ogawa.massagecenter.bluetooth.IDataAccept;
import com.brinevan.ogawa.massagecenter.bluetooth.StringConstant;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.CustomProgramGson;
import com.brinevan.ogawa.model.OneCustomProgramGson;
import com.brinevan.ogawa.model.UserProgramGson;
import com.brinevan.ogawa.utils.HexUtils;
import com.brinevan.ogawa.utils.MyCallBack;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 个人按摩包页面
 */
public class UserModeActivity extends BaseActivity {
    /**
     * Index of the page the ViewPager shows, kept up to date by onPageSelected. onKeyDown reads it
     * to pick which adapter the back key acts on. It starts at 0 because the pager opens on its
     * first page.
     */
    int currentPage = 0;
    /**
     * The two page views in pager order: index 0 holds the own-program grid and index 1 the doctor
     * grid. The PagerAdapter hands out these same instances, so the list must hold exactly two
     * views to match getCount.
     */
    List<View> mListViews = new ArrayList<View>();
    protected static final String TAG = UserModeActivity.class.getCanonicalName();
    LinearLayout allProgramLayout;
    RelativeLayout myProgramLayout, docProgramLayout;
    ImageView iconBack;
    GridView myGrid, doctorGrid;
    View viewMyProgram, docProgram;
    TextView myProgram, doctorProgram;
    ViewPager pagedGrid;
    TextView textViewPormit, textViewPormit2;
    RelativeLayout myFrame, docFrame;
    private ProgramAdapter myAdpter;
    private ProgramAdapter docotorAdpter;
    /**
     * Backing lists of the two grids: programPage1 gets every item whose Type is not 2, and
     * programPage2 gets those with Type 2. The positions the adapters report for clicks and
     * deletes are indexes into these lists.
     */
    List<Program> programPage1 = new ArrayList<Program>();
    List<Program> programPage2 = new ArrayList<Program>();
    /**
     * Null until onServiceConnected runs, so every writeData and writeArrayData call in this class
     * depends on the binding having completed first.
     */
    private BluetoothService myService;
    /**
     * programid holds the id of the last program the user started. accepter passes it to
     * SubmitMassageData, and handler copies it into StringConstant.CACHEID.
     */
    String oprationId, proTypeId, programid;
    ActivityFinishAccepter receiver;
    /**
     * Loading dialog shown while the list loads. getCustomProgramById replaces it with a new one
     * for the server lookup, and getCustomProgram dismisses whichever one is current.
     */
    RecordLoadingDialog dialog;
    /**
     * Source selectors for getCustomProgramById: LOCALMODE reads the asset file and NETMODE asks
     * the server; any other value makes that method do nothing.
     */
    private final int LOCALMODE = 10, NETMODE = 20;
    /**
     * Created on the thread that constructs the activity, so handleMessage runs on the main thread
     * even when a device reply arrives on another thread; the activity switch therefore happens
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by accepter when the device answers a start frame. The StringConstant
                // fields are set before startActivity so they are in place when ExecuteActivity
                // starts, and finish() takes this page off the back stack.
                case 77:
                    Intent in = new Intent(UserModeActivity.this,
                            ExecuteActivity.class);
                    StringConstant.isNormalFinish = false;
                    StringConstant.CACHEEVENTSORCE = "8";
                    StringConstant.CACHEID = new String(programid);
                    startActivity(in);
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Command of the last one-frame program sent. accepter builds its expected reply prefix from
     * it, so it is assigned before the frame is written.
     */
    String command;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermode);
        // The service binding is requested before initView, which gives it the most time to
        // connect before a user can tap a program. The receiver registered below is released again
        // in onDestroy.
        bindService();
        receiver = new ActivityFinishAccepter(this, ActivityFinishAccepter.YH);
        receiver.register(receiver);
        initView();
    }

    private void bindService() {
        Intent intent = new Intent(this, BluetoothService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running; unBindService
        // releases this same connection from onDestroy.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private void unBindService() {
        unbindService(connection);
    }

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BluetoothService.MyBinder binder = (BluetoothService.MyBinder) service;
            myService = binder.getService();
            // From here on, every string the service delivers goes to accepter for as long as this
            // activity stays bound.
            myService.setDataReciver(accepter);
        }
    };

    private void initView() {
        dialog = new RecordLoadingDialog(this, R.style.dialog);
        // The animation starts before the request is sent. GetUserMassagePrograms dismisses the
        // dialog on a ResultCode of 1 or on a failed request.
        dialog.startAnimation();
        iconBack = (ImageView) findViewById(R.id.back);
        iconBack.setOnClickListener(this);

        // Both pages inflate the same layout, so their child ids repeat. The lookups below go
        // through each page view rather than the activity so that each reaches its own copy.
        viewMyProgram = LayoutInflater.from(this).inflate(R.layout.my_gridview,
                null);
        docProgram = LayoutInflater.from(this)
                .inflate(R.layout.my_gridview, null);

        myGrid = (GridView) viewMyProgram.findViewById(R.id.my_gridView);
        doctorGrid = (GridView) docProgram.findViewById(R.id.my_gridView);

        docFrame = (RelativeLayout) docProgram.findViewById(R.id.frame_user);
        myFrame = (RelativeLayout) viewMyProgram.findViewById(R.id.frame_user);

        textViewPormit = (TextView) viewMyProgram.findViewById(R.id.show_no_msg);
        textViewPormit2 = (TextView) docProgram.findViewById(R.id.show_no_msg);

        mListViews.add(viewMyProgram);
        mListViews.add(docProgram);

        myProgram = (TextView) findViewById(R.id.myprogram);
        doctorProgram = (TextView) findViewById(R.id.doctorprogram);
        myProgramLayout = (RelativeLayout) findViewById(R.id.myprogram_layout);
        docProgramLayout = (RelativeLayout) findViewById(R.id.doctorprogram_layout);
        allProgramLayout = (LinearLayout) findViewById(R.id.allProgramLayout);

        myProgram.setOnClickListener(this);
        doctorProgram.setOnClickListener(this);

        pagedGrid = (ViewPager) findViewById(R.id.viewpager);
        // Fixed two-page adapter over mListViews. instantiateItem adds the stored view to the
        // container and returns it as the page key, and isViewFromObject compares by identity, so
        // each view stands for its own page.
        pagedGrid.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(mListViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mListViews.get(position), 0);
                return mListViews.get(position);
            }
        });
        try {
            // Requests the list with type 0 and a fixed proTypeId. Both grids stay empty until the
            // callback fills them.
            GetUserMassagePrograms("0",
                    "c3f89fda-2a4f-4762-8d2d-ad5a93536f91");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        pagedGrid.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Keeps currentPage in step with the pager and swaps the tab background and text
            // colors, so the selected tab label turns white and the other turns blue.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        currentPage = 0;
                        myProgram.setTextColor(getResources().getColor(
                                R.color.white));
                        allProgramLayout
                                .setBackgroundResource(R.drawable.tab_my_procedure);
                        doctorProgram.setTextColor(getResources().getColor(
                                R.color.blue));

                        break;
                    case 1:
                        currentPage = 1;
                        myProgram.setTextColor(getResources().getColor(
                                R.color.blue));
                        allProgramLayout
                                .setBackgroundResource(R.drawable.tab_doctor_recommend_procedure);
                        doctorProgram.setTextColor(getResources().getColor(
                                R.color.white));
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 功能描述:获取个人按摩程序,获取医生推荐按摩程序。
     */
    public void GetUserMassagePrograms(String type, String proId)
            throws UnsupportedEncodingException {
        // The token from MainActivity.LOGIN_TOKEN is appended to the query string, and type and
        // proId are inserted as given, with no URL encoding in this method.
        String url = "https://newapi.backend.example//api/usermassageprogram/getlists?type=" + type
                + "&proTypeId=" + proId + "&token=" + MainActivity.LOGIN_TOKEN;
        MyHttpUtil.sendGetRequest(url, new MyCallBack() {

            @Override
            public void getSuccess(String data) {
                Gson gson = new Gson();
                UserProgramGson userProgramGson = gson.fromJson(data,
                        UserProgramGson.class);
                // Only a ResultCode of 1 fills the pages; any other code leaves the loading dialog
                // showing and the pager as it was.
                if (userProgramGson.ResultCode == 1) {
                    dialog.dismiss();
                    pagedGrid.setVisibility(View.VISIBLE);
                    // Items are appended to the lists, which are never cleared here, so a second
                    // call adds to what the first one loaded. An item with Type 2 goes to the
                    // doctor page, and an item with Type 0 or 1 goes to the own page.
                    for (int i = 0; i < userProgramGson.Data.size(); i++) {
                        Program program = new Program();
                        program.type = userProgramGson.Data.get(i).Type;
                        program.programName = userProgramGson.Data.get(i).MassageProgramName;
                        program.programId = userProgramGson.Data.get(i).MassageProgramId;
                        program.id = userProgramGson.Data.get(i).Id;
                        program.Command = userProgramGson.Data.get(i).Command;
                        program.CustomProgramId = userProgramGson.Data.get(i).CustomProgramId;
                        program.createTime = userProgramGson.Data.get(i).CreateTime;
                        program.docotorName = userProgramGson.Data.get(i).DoctorName;
                        program.kown = userProgramGson.Data.get(i).MassageKnowledge;
                        if (userProgramGson.Data.get(i).Type == 2) {
                            programPage2.add(program);
                        } else {
                            programPage1.add(program);
                        }
                    }

                    // Each page shows its empty-state frame and hint text when its list ends up
                    // empty, and hides that frame otherwise.
                    if (programPage2.size() == 0) {
                        docFrame.setVisibility(View.VISIBLE);
                        textViewPormit2.setText("暂无相关信息!可通过专家问诊获取医生推荐程序！");
                    } else {
                        docFrame.setVisibility(View.GONE);
                    }

                    if (programPage1.size() == 0) {

                        myFrame.setVisibility(View.VISIBLE);
                        textViewPormit.setText("暂无相关信息！");
                    } else {
                        myFrame.setVisibility(View.GONE);
                    }

                    // Adapters are built only after both lists are complete. Each one gets its own
                    // list and grid, and the boolean argument is false for the own page and true
                    // for the doctor page.
                    myAdpter = new ProgramAdapter(UserModeActivity.this,
                            programPage1, false, myGrid);
                    docotorAdpter = new ProgramAdapter(UserModeActivity.this,
                            programPage2, true, doctorGrid);

                    myGrid.setAdapter(myAdpter);
                    myAdpter.notifyDataSetChanged();
                    doctorGrid.setAdapter(docotorAdpter);
                    docotorAdpter.notifyDataSetChanged();

                    // 选择程序启动
                    myAdpter.setListener(new ProgramAdapter.OnItemListener() {

                        @Override
                        public void onItemDelete(int page, final int positon) {
                            try {
                                // The server copy is deleted first; the item leaves programPage1
                                // only when the callback of DeleteUserMassageProgram reports
                                // success, and mode 1 selects this list.
                                DeleteUserMassageProgram(
                                        programPage1.get(positon).id, positon, 1);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onItemClick(int page, final int position) {
                            new AlertView("提示", "是否启动该按摩程序？", "取消",
                                    new String[]{"确定"}, null, UserModeActivity.this, AlertView.Style.Alert,
                                    new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(final Object o,
                                                final int which) {
                                            AlertView alerView = (AlertView) o;
                                            // -1 is the cancel button: it clears every selection
                                            // highlight and closes the dialog; any other index
                                            // starts the tapped program.
                                            if (which == -1) {
                                                for (int i = 0; i < programPage1
                                                        .size(); i++) {
                                                    programPage1.get(i).isSelect = false;
                                                }
                                                myAdpter.notifyChange(programPage1);
                                                alerView.dismiss();
                                            } else {
                                                // A missing or empty Command marks a custom program.
                                                // It is started from its CustomProgramId by building
                                                // frames, beginning with the local asset lookup, and
                                                // programid and CACHEID both take that id.
                                                if ("".equals(programPage1
                                                        .get(position).Command)
                                                        || programPage1
                                                        .get(position).Command == null) {
                                                    programid = programPage1.get(position).CustomProgramId;
                                                    StringConstant.CACHEID = programPage1
                                                            .get(position).CustomProgramId;
                                                    getCustomProgramById(
                                                            LOCALMODE,
                                                            programPage1
                                                                    .get(position).CustomProgramId);

                                                } else {
                                                    // With a Command, the program's own programId
                                                    // becomes programid and CACHEID. command is stored
                                                    // before the write so that accepter can match the
                                                    // reply.
                                                    command = programPage1
                                                            .get(position).Command;
                                                    StringConstant.CACHEID = programPage1
                                                            .get(position).programId;
                                                    programid = programPage1
                                                            .get(position).programId;
                                                    if (command != null) {
                                                        String com = "7BA001"
                                                                + command;
                                                        // The last two characters of HexUtils.addHexString
                                                        // over prefix plus command are appended as a
                                                        // trailer, so the string sent is prefix, command,
                                                        // then those two characters. addHexString must
                                                        // return at least two characters, or substring
                                                        // throws.
                                                        String tmp = HexUtils
                                                                .addHexString(com);
                                                        tmp = tmp
                                                                .substring(
                                                                        tmp.length() - 2,
                                                                        tmp.length());
                                                        com = "7BA001"
                                                                + command
                                                                + tmp;
                                                        // The whole hex string is converted to bytes and
                                                        // written in one call; the device's answer then
                                                        // comes back through accepter.
                                                        myService.writeData(
                                                                HexUtils.
                                                                        hexStringToBytes(com),
                                                                true);
                                                    }

                                                }
                                            }
                                        }
                                    }).show();

                        }
                    });

                    // Same flow as the own page, but over programPage2 and docotorAdpter; delete
                    // passes mode 2.
                    docotorAdpter.setListener(new ProgramAdapter.OnItemListener() {

                        @Override
                        public void onItemDelete(int page, final int positon) {
                            try {
                                DeleteUserMassageProgram(
                                        programPage2.get(positon).id, positon, 2);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onItemClick(int page, final int position) {
                            new AlertView("提示", "请确认是否启动程序？", "取消",
                                    new String[]{"确定"}, null, UserModeActivity.this, AlertView.Style.Alert,
                                    new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(Object o,
                                                                int which) {
                                            AlertView alerView = (AlertView) o;
                                            // -1 is cancel; otherwise the tapped program starts.
                                            if (which == -1) {
                                                for (int i = 0; i < programPage2
                                                        .size(); i++) {
                                                    programPage2.get(i).isSelect = false;
                                                }
                                                docotorAdpter
                                                        .notifyChange(programPage2);
                                                alerView.dismiss();
                                            } else {
                                                if ("".equals(programPage2
                                                        .get(position).Command)
                                                        || programPage2
                                                        .get(position).Command == null) {
                                                    StringConstant.CACHEID = programPage2
                                                            .get(position).CustomProgramId;
                                                    programid = programPage2
                                                            .get(position).CustomProgramId;
                                                    getCustomProgramById(
                                                            LOCALMODE,
                                                            programPage2
                                                                    .get(position).CustomProgramId);

                                                } else {
                                                    command = programPage2
                                                            .get(position).Command;
                                                    StringConstant.CACHEID = programPage2
                                                            .get(position).programId;
                                                    programid = programPage2
                                                            .get(position).programId;
                                                    if (command != null) {
                                                        String com = "7BA001"
                                                                + command;
                                                        String tmp = HexUtils
                                                                .addHexString(com);
                                                        tmp = tmp
                                                                .substring(
                                                                        tmp.length() - 2,
                                                                        tmp.length());
                                                        com = "7BA001"
                                                                + command
                                                                + tmp;
                                                        myService.writeData(
                                                                HexUtils.
                                                                        hexStringToBytes(com),
                                                                true);
                                                    }

                                                }
                                            }
                                        }
                                    }).show();
                        }
                    });

                }
            }

            // A failed request shows a poor-network toast and closes the loading dialog; the lists
            // and the pager are left untouched.
            @Override
            public void getFail(String reson) {
                Toast.makeText(UserModeActivity.this, "网络不佳！", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 功能描述: 删除个人按摩程序
     */
    public void DeleteUserMassageProgram(String id, final int position,
                                         final int mode) throws UnsupportedEncodingException {
        // The record id goes in the POST body under the key Id, while the token travels in the
        // query string.
        String url = "https://newapi.backend.example//api/usermassage/delete?token="
                + MainActivity.LOGIN_TOKEN;
        TreeMap<String, String> requestParams = new TreeMap<String, String>();
        requestParams.put("Id", id);
        MyHttpUtil.sendPostRequest(url, requestParams, new MyCallBack() {

            @Override
            public void getSuccess(String data) {
                Gson gson = new Gson();
                BaseGson baseGson = gson.fromJson(data, BaseGson.class);
                // mode picks the list: 1 removes from programPage1, and any other value removes
                // from programPage2. position is the index captured when delete was tapped, so the
                // list must not have shifted in between.
                if (baseGson.ResultCode == 1) {
                    if (mode == 1) {
                        programPage1.remove(position);
                        myAdpter.notifyChange(programPage1);
                    } else {
                        programPage2.remove(position);
                        docotorAdpter.notifyChange(programPage2);
                    }

                    Toast.makeText(UserModeActivity.this, "删除成功", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void getFail(String reson) {
                showToast();
            }
        });
    }

    @Override
    public void onLeftIconClick(View v) {

    }

    @Override
    public void onRightIconClick(View v) {

    }

    @Override
    public void onOtherViewClick(View v) {
        // Back closes the page, and the two tab labels move the pager. The pager then calls
        // onPageSelected, which updates the colors and currentPage.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.myprogram:
                pagedGrid.setCurrentItem(0);
                break;
            case R.id.doctorprogram:
                pagedGrid.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onNetDis() {

    }

    /**
     * 功能描述:获取接收到的数据
     */
    private IDataAccept accepter = new IDataAccept() {

        @Override
        public void onRecivedData(String data) {
            // The string error ends the activity. The prefix check below still runs afterwards
            // because there is no return here.
            if (data.equals("error")) {
                finish();
            }
            // Two reply prefixes count as a successful start: one built from the last command sent
            // and one fixed prefix. A match posts message 77 so that handler switches activities,
            // then reports programid with the product serial through
            // StringConstant.SubmitMassageData.
            if (data.startsWith("7BB001" + command)
                    || data.startsWith("7BB40188")) {
                handler.obtainMessage(77)
                        .sendToTarget(); // 返回消息成功

                try {
                    StringConstant
                            .SubmitMassageData(
                                    StringConstant.ProductSn,
                                    programid);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onCloseListen() {

        }
    };
    String[] bluetoothOrder;

    // 加载本地按摩程序按摩包信息:src/assets
    public CustomProgramGson getAssetCustomProgram() {
        // The whole asset is read with one read sized by available(). On an IOException, text
        // stays null and Gson returns null for it, so getCustomProgramById finds no data and sends
        // nothing.
        String text = null;
        try {
            InputStream is = getAssets().open("ActionMode.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer, 0, buffer.length, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        CustomProgramGson customProgramGson = gson.fromJson(text,
                CustomProgramGson.class);
        return customProgramGson;
    }

    /**
     * Builds the start frames of the custom program with this id. In LOCALMODE it searches the
     * asset data and sends the frames when the id is found. If the id is missing there, it calls
     * itself in NETMODE, which shows a loading dialog, starts getCustomProgram and returns,
     * leaving parseOne to send frames built from the server answer.
     */
    public void getCustomProgramById(int mode, String id) {
        boolean hasMatchProgram = false;

        CustomProgramGson customProgramGson = null;
        if (mode == LOCALMODE) {
            customProgramGson = getAssetCustomProgram();
        } else if (mode == NETMODE) {
            dialog = new RecordLoadingDialog(this, R.style.dialog);
            dialog.startAnimation();
            getCustomProgram(id);
            return;
        }

        if (customProgramGson != null) {
            // count rises on every local build, whether or not the id matches, and goes into every
            // frame. A local miss followed by a server answer raises it twice, once here and once
            // in parseOne.
            StringConstant.count++;
            for (int i = 0; i < customProgramGson.Data.size(); i++) {
                if (id.equals(customProgramGson.Data.get(i).Id)) {
                    hasMatchProgram = true;

                    // totalBag is the number of detail entries and is written into every frame;
                    // bluetoothOrder gets one slot per entry.
                    int totalBag = customProgramGson.Data.get(i).DetailList
                            .size();
                    bluetoothOrder = new String[customProgramGson.Data
                            .get(i).DetailList.size()];
                    for (int j = 0; j < customProgramGson.Data.get(i).DetailList
                            .size(); j++) {
                        String orders = HexUtils
                                .algorismToHex(
                                        customProgramGson.Data.get(i).DetailList
                                                .get(j).Orders, 1);
                        // An empty Orders hex aborts the whole method with a toast: no frames are
                        // sent, and the server fallback is skipped as well.
                        if (orders == null || orders.equals("")) {
                            Toast.makeText(this, "未找到对应程序", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        String startTime = HexUtils
                                .algorismToHex(
                                        customProgramGson.Data.get(i).DetailList
                                                .get(j).StartTime, 2);
                        String endTime = HexUtils
                                .algorismToHex(
                                        customProgramGson.Data.get(i).DetailList
                                                .get(j).EndTime, 2);
                        String offsetOrigin = customProgramGson.Data.get(i).DetailList
                                .get(j).OffsetOrigin;
                        // totalByte starts at 7, grows by 6 when an offset is present, and grows
                        // by one for each unit entry.
                        int totalByte = 7;
                        if (offsetOrigin != null
                                && !offsetOrigin.equals("")) {
                            // The offset text has its first and last characters stripped, is split
                            // on commas, and each part is raised by 100 before hex encoding; for
                            // example, [5,-3,0] gives 105, 97 and 100. Each part must be a plain
                            // integer with no spaces, and at least three parts must be present
                            // because indexes 0 to 2 are read.
                            String[] zuoBiaos = offsetOrigin.substring(1,
                                    offsetOrigin.length() - 1).split(",");
                            for (int k = 0; k < zuoBiaos.length; k++) {
                                int g = Integer.valueOf(zuoBiaos[k]);
                                g = g + 100;
                                zuoBiaos[k] = g + "";
                            }
                            // Each coordinate is preceded by its own marker, 5B, 5C or 5D, which
                            // gives three marker-and-value pairs; the extra 6 added to totalByte
                            // counts them.
                            offsetOrigin = "5B"
                                    + HexUtils.algorismToHex(
                                    Integer.valueOf(zuoBiaos[0]),
                                    1)
                                    + "5C"
                                    + HexUtils.algorismToHex(
                                    Integer.valueOf(zuoBiaos[1]),
                                    1)
                                    + "5D"
                                    + HexUtils.algorismToHex(
                                    Integer.valueOf(zuoBiaos[2]),
                                    1);
                            totalByte = totalByte + 6;
                        } else {
                            offsetOrigin = "";
                        }

                        String valueCodes = "";
                        for (int l = 0; l < customProgramGson.Data
                                .get(i).DetailList.get(j).UnitDetailList
                                .size(); l++) {
                            String paramId = customProgramGson.Data
                                    .get(i).DetailList.get(j).UnitDetailList
                                    .get(l).ParamId;
                            // Entries whose ParamId is 325 are left out of the frame, and the
                            // remaining values are concatenated in list order.
                            if (paramId.equals("325")) {
                                continue;
                            } else {
                                String valueCode = customProgramGson.Data
                                        .get(i).DetailList.get(j).UnitDetailList
                                        .get(l).ValueCode;
                                // A four-character ValueCode keeps only its last two characters,
                                // so 0A1F contributes 1F; values of any other length are appended
                                // whole.
                                if (valueCode.length() == 4) {
                                    valueCode = valueCode
                                            .substring(2, 4);
                                    valueCodes = valueCodes + valueCode;
                                } else {
                                    valueCodes = valueCodes + valueCode;
                                }
                            }

                        }
                        // The size counts every unit entry, including the ParamId 325 entries
                        // skipped above. For example, an offset plus three units, one of them 325,
                        // gives 7 + 6 + 3 = 16.
                        totalByte = totalByte
                                + customProgramGson.Data.get(i).DetailList
                                .get(j).UnitDetailList.size();

                        // Frames are stored by Orders rather than by list position, so Orders must
                        // run from 1 to the number of details, and a repeated Orders overwrites
                        // the frame already in that slot. Each frame is the fixed head, the
                        // length, count and totalBag fields, the Orders, start and end times, the
                        // unit values and the offset.
                        bluetoothOrder[customProgramGson.Data.get(i).DetailList
                                .get(j).Orders - 1] = "7BA4"
                                + HexUtils.algorismToHex(totalByte, 1)
                                + HexUtils.algorismToHex(StringConstant.count, 1)
                                + HexUtils.algorismToHex(totalBag, 1)
                                + orders + startTime + endTime + valueCodes
                                + offsetOrigin;
                    }
                    // Only the first data entry with this id is used.
                    break;
                }
            }
            // A miss falls through to the server lookup; hasMatchProgram stays false, so nothing
            // is written here for this id.
            if (!hasMatchProgram) {
                getCustomProgramById(NETMODE, id);
            }
        }
        // The whole array goes out in one writeArrayData call, in Orders order.
        if (hasMatchProgram) {
            myService.writeArrayData(bluetoothOrder);
        }
    }

    /**
     * Fetches one custom program by id and hands the answer to parseOne. The dialog opened by
     * getCustomProgramById closes on either outcome.
     */
    void getCustomProgram(String id) {
        String url = "https://newapi.backend.example//api/customprogram/getlist?id=" + id + "&token="
                + MainActivity.LOGIN_TOKEN;
        MyHttpUtil.sendGetRequest(url, new MyCallBack() {

            @Override
            public void getSuccess(String data) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Gson gson = new Gson();
                OneCustomProgramGson oneCustomProgramGson = gson.fromJson(data,
                        OneCustomProgramGson.class);
                parseOne(oneCustomProgramGson);
            }

            @Override
            public void getFail(String reson) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // On failure, a fixed program id and a fixed frame are sent instead, so a start
                // still reaches the device and programid names what accepter reports on a matching
                // reply.
                programid = "20910fa4-3fec-4130-91fd-4b211176080c";
                myService.writeData(HexUtils.hexStringToBytes("7BA001031F"),
                        true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the current page's adapter has its animation open, back closes it through
        // isNeedClose and a refresh, and the key is consumed; otherwise default back handling
        // runs. The null checks cover a back press that comes before the list has loaded.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentPage == 1) {
                if (docotorAdpter != null && docotorAdpter.isAnimationOpen) {
                    docotorAdpter.isNeedClose = true;
                    docotorAdpter.notifyDataSetChanged();
                    return true;
                }
            } else if (currentPage == 0) {
                if (myAdpter != null && myAdpter.isAnimationOpen) {
                    myAdpter.isNeedClose = true;
                    myAdpter.notifyDataSetChanged();
                    return true;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding and the receiver that onCreate set up, pairing each setup call with
        // its release.
        unBindService();
        receiver.unregister();
    }

    /**
     * Builds and sends frames from one server answer using the same layout as
     * getCustomProgramById. A null answer or null Data does nothing, so no start is sent and no
     * message is shown.
     */
    public void parseOne(OneCustomProgramGson one) {
        if (one != null && one.Data != null) {
            // Raised once per server answer; after a local miss this is the second increment for
            // the same start.
            StringConstant.count++;
            int totalBag = one.Data.DetailList.size();
            // Slots are again filled by Orders, so the Orders values must run from 1 to the number
            // of details.
            bluetoothOrder = new String[one.Data.DetailList.size()];
            for (int j = 0; j < one.Data.DetailList.size(); j++) {
                String orders = HexUtils.algorismToHex(
                        one.Data.DetailList.get(j).Orders, 1);
                // An empty Orders hex stops with a toast before anything is sent.
                if (orders == null || orders.equals("")) {
                    Toast.makeText(this, "未找到对应程序", Toast.LENGTH_SHORT).show();
                    return;
                }
                String startTime = HexUtils.algorismToHex(
                        one.Data.DetailList.get(j).StartTime, 2);
                String endTime = HexUtils.algorismToHex(
                        one.Data.DetailList.get(j).EndTime, 2);
                String offsetOrigin = one.Data.DetailList.get(j).OffsetOrigin;

                int totalByte = 7;
                // Same offset handling as the local build: brackets are stripped, each part is
                // raised by 100, and the 5B, 5C and 5D pairs add 6 bytes.
                if (offsetOrigin != null && !offsetOrigin.equals("")) {
                    String[] zuoBiaos = offsetOrigin.substring(1,
                            offsetOrigin.length() - 1).split(",");
                    for (int k = 0; k < zuoBiaos.length; k++) {
                        int g = Integer.valueOf(zuoBiaos[k]);
                        g = g + 100;
                        zuoBiaos[k] = g + "";
                    }
                    offsetOrigin = "5B" + HexUtils.algorismToHex(Integer.valueOf(zuoBiaos[0]), 1) + "5C"
                            + HexUtils.algorismToHex(Integer.valueOf(zuoBiaos[1]), 1) + "5D"
                            + HexUtils.algorismToHex(Integer.valueOf(zuoBiaos[2]), 1);
                    totalByte = totalByte + 6;
                } else {
                    offsetOrigin = "";
                }

                String valueCodes = "";
                for (int l = 0; l < one.Data.DetailList.get(j).UnitDetailList.size(); l++) {
                    String paramId = one.Data.DetailList.get(j).UnitDetailList.get(l).ParamId;
                    if (paramId.equals("325")) {
                        continue;
                    } else {
                        String valueCode = one.Data.DetailList.get(j).UnitDetailList.get(l).ValueCode;
                        // A four-character ValueCode keeps its last two characters; entries with
                        // ParamId 325 were skipped just above.
                        if (valueCode.length() == 4) {
                            valueCode = valueCode.substring(2, 4);
                            valueCodes = valueCodes + valueCode;
                        } else {
                            valueCodes = valueCodes + valueCode;
                        }
                    }
                }
                // Counts every unit entry, the skipped 325 entries included, in the same way as
                // the local build.
                totalByte = totalByte + one.Data.DetailList.get(j).UnitDetailList.size();
                bluetoothOrder[one.Data.DetailList.get(j).Orders - 1] = "7BA4"
                        + HexUtils.algorismToHex(totalByte, 1)
                        + HexUtils.algorismToHex(StringConstant.count, 1)
                        + HexUtils.algorismToHex(totalBag, 1)
                        + orders + startTime + endTime + valueCodes + offsetOrigin;
            }
            // Sent only when this program was built: no program in the answer, or a detail that
            // aborted early, sends nothing.
            myService.writeArrayData(bluetoothOrder);
        }
    }
}
