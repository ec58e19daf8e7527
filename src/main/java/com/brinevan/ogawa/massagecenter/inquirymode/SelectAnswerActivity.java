/*
 * Walks a question tree one level per tap. The level is a path string that starts as the "region"
 * extra and gains "-position" with each chosen answer, while a second string collects the chosen
 * answer IDs, separated by commas. initAnswer finds the path among the values of
 * QuestionsCache.answerIdMap and loads that level's answers and title. When a path yields no
 * answers, the collected IDs go to InquiryFinishActivity as "programId"; the back icon pops one
 * level instead.
 */
package com.brinevan.ogawa.massagecenter.inquirymode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.AnswerAdapter;
import com.brinevan.ogawa.massagecenter.ActivityFinishAccepter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectAnswerActivity extends BaseActivity {
    private static final String TAG = SelectAnswerActivity.class.getCanonicalName();
    ListView listView;
    List<TheAnswer> answerText = new ArrayList<>();
    List<String> IdText = new ArrayList<>();
    AnswerAdapter adapter;
    boolean isOnce = true;
    ImageView iconBack;
    TextView textTitle;

    /**
     * These lists act as stacks kept in step: each tap pushes onto all three and each back pops
     * from all three, so cachePosition holds one element fewer than the other two.
     */
    List<String> cacheQuestionID = new ArrayList<>();
    List<String> cacheAnswerID = new ArrayList<>();
    List<Integer> cachePosition = new ArrayList<>();

    boolean inqueryFinish = true;

    Integer select = -1;

    ActivityFinishAccepter receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectanswer);
        // Registered here and released in onDestroy, so the registration spans the activity's
        // lifetime.
        receiver = new ActivityFinishAccepter(this, ActivityFinishAccepter.WZ);
        receiver.register(receiver);
        listView = (ListView) findViewById(R.id.showAllAnswer);
        iconBack = (ImageView) findViewById(R.id.icon_back);
        iconBack.setOnClickListener(this);
        textTitle = (TextView) findViewById(R.id.answertitle);

        Intent in = getIntent();
        // These extras form the bottom of the stacks; pressing back at this depth closes the
        // activity.
        cacheQuestionID.add(in.getStringExtra("region"));
        cacheAnswerID.add(in.getStringExtra("firstId"));


        initAnswer(cacheQuestionID.get(cacheQuestionID.size() - 1));

        adapter = new AnswerAdapter(this, answerText);
        listView.setAdapter(adapter);


        /**
         * 点击逻辑
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reset before the lookup, so a path with no matching entry ends the inquiry just
                // like a path whose list is empty.
                inqueryFinish = true;
                cachePosition.add(position);
                // Example: with path "2" and ID chain "7", tapping row 1 whose ID is "15" gives
                // path "2-1" and chain "7,15".
                cacheQuestionID.add(cacheQuestionID.get(cacheQuestionID.size() - 1)
                        + "-" + position);
                cacheAnswerID.add(cacheAnswerID.get(cacheAnswerID.size() - 1)
                        + "," + IdText.get(position));

                initAnswer(cacheQuestionID.get(cacheQuestionID.size() - 1));

                if (inqueryFinish) {
                    Intent in = new Intent(SelectAnswerActivity.this, InquiryFinishActivity.class);
                    in.putExtra("programId", cacheAnswerID.get(cacheAnswerID.size() - 1));
                    startActivity(in);
                    finish();
                }

                adapter.notifyChange(answerText);

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initAnswer(String needStr) {
        Set<Map.Entry<List<String>, String>> set = QuestionsCache.answerIdMap.entrySet();
        Iterator<Map.Entry<List<String>, String>> it = set.iterator();

        Map.Entry<List<String>, String> entry;
        while (it.hasNext()) {
            entry = it.next();
            if (entry.getValue().equals(needStr)) {
                // The rows are cleared only when new answers replace them; an empty match leaves
                // the current rows in place.
                if (entry.getKey().size() > 0) {
                    answerText.clear();
                    IdText.clear();
                }
                for (int i = 0; i < entry.getKey().size(); i++) {

                    // Each entry is split on '@': field 0 is the answer ID, field 1 the question
                    // key, and field 2 the text shown. An entry with fewer than three fields
                    // throws here.
                    String answer = entry.getKey().get(i).split("@")[2];
                    String ID = entry.getKey().get(i).split("@")[0];

                    answerText.add(new TheAnswer(answer));
                    IdText.add(ID);
                }

                // An empty list marks a leaf and stops the scan; a non-empty one means the inquiry
                // continues.
                if (entry.getKey().size() == 0) {
                    inqueryFinish = true;
                    break;
                } else {
                    inqueryFinish = false;
                }
                /**
                 * 获取问题标题
                 */
                if (answerText.size() > 0) {
                    for (int j = 0; j < QuestionsCache.titleList.size(); j++) {
                        // A title matches when it starts with the first answer's question key. The
                        // title shown is the part between its first and second '%', and a later
                        // match overwrites an earlier one.
                        if (QuestionsCache.titleList.get(j).startsWith(entry.getKey().get(0).split("@")[1])) {
                            textTitle.setText(QuestionsCache.titleList.get(j).split("%")[1]);
                        }
                    }

                }
            }

        }
    }


    @Override
    public void onLeftIconClick(View v) {
    }

    @Override
    public void onRightIconClick(View v) {

    }

    @Override
    public void onOtherViewClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                inqueryFinish = false;
                switch (cacheQuestionID.size()) {
                    case 1:
                        finish();
                        break;
                    default:
                        // Pops the current level and reloads the previous path, which rebuilds
                        // answerText with new TheAnswer objects.
                        cacheAnswerID.remove(cacheAnswerID.size() - 1);
                        cacheQuestionID.remove(cacheQuestionID.size() - 1);
                        initAnswer(cacheQuestionID.get(cacheQuestionID.size() - 1));
                        if (cachePosition.size() != 0) {
                            int which = cachePosition.remove(cachePosition.size() - 1);
                            // The popped position is the row tapped at the level just restored, so
                            // it is marked selected for the adapter to show.
                            answerText.get(which).isSelect = true;

                            adapter.notifyChange(answerText);
                        }
                        break;

                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        receiver.unregister();
    }

    @Override
    public void onNetDis() {

    }

    @Override
    public void onBackClick() {

    }
}
