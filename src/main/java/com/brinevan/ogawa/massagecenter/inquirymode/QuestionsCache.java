/*
 * Static, process-wide store of question titles, and of answer-entry lists keyed to question path
 * strings.
 */
package com.brinevan.ogawa.massagecenter.inquirymode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionsCache {
    //缓存整个问题标题
    public static List<String> titleList = new ArrayList<>();
    public static HashMap<List<String>, String> answerIdMap = new HashMap<>();
}
