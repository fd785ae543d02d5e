/*
 * Supplies three fixed lists of six security questions and packs three question-id and answer
 * pairs into a JSON array string. Each list getter keeps one static list and clears and refills it
 * on every call. Callers therefore get the same object each time, and a later call resets any
 * changes made to it.
 */
package com.velbera.parentchat.utils;

import java.util.ArrayList;
import java.util.List;

public class FunctionUtils {

    private static ArrayList<String> questionListFirst;
    private static ArrayList<String> questionListSecond;
    private static ArrayList<String> questionListThird;

    public static List<String> getQuestionListOne() {
        // Clearing before refilling keeps the list at six entries instead of growing by six on
        // each call.
        if (questionListFirst == null) {
            questionListFirst = new ArrayList<>();
        } else {
            questionListFirst.clear();
        }

        questionListFirst.add("你父亲的生日是什么？");
        questionListFirst.add("你理想的大学是什么？");
        questionListFirst.add("你最感兴趣的事是什么？");
        questionListFirst.add("你最想去的地方是哪里？");
        questionListFirst.add("你最喜欢的美食是什么？");
        // This entry, like the last one in the second list, starts with a non-breaking space that
        // is part of the text.
        questionListFirst.add("\u00a0你最喜欢的颜色是什么？");

        return questionListFirst;
    }

    public static List<String> getQuestionListTwo() {
        if (questionListSecond == null) {
            questionListSecond = new ArrayList<>();
        } else {
            questionListSecond.clear();
        }

        questionListSecond.add("你印象最深刻的日期是什么？");
        questionListSecond.add("你最好的朋友的名字是什么？");
        questionListSecond.add("你理想的工作是什么？");
        questionListSecond.add("你母亲的生日是什么？");
        questionListSecond.add("你最喜欢的电影角色是什么？");
        questionListSecond.add("\u00a0你最喜欢读的书是什么？");

        return questionListSecond;
    }

    public static List<String> getQuestionListThree() {
        if (questionListThird == null) {
            questionListThird = new ArrayList<>();
        } else {
            questionListThird.clear();
        }

        questionListThird.add("你最喜欢的歌手是什么？");
        questionListThird.add("你崇拜的人是谁？");
        questionListThird.add("你的梦想是什么？");
        questionListThird.add("你最擅长的技能是什么？");
        questionListThird.add("你最喜欢的运动是什么？");
        questionListThird.add("你最喜欢的植物是什么？");

        return questionListThird;
    }

    /**
     * Builds the array by hand, with ids as bare numbers and answers as escaped strings. For
     * example, (1, "a", 2, "b", 3, "c") gives
     * [{"answer":"a","id":1},{"answer":"b","id":2},{"answer":"c","id":3}], and a null answer
     * becomes the quoted text null.
     */
    public static String getJsonData(int qestionIdOne, String answerOne,int qestionIdTwo, String answerTwo,int qestionIdThree, String answerThree) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("{\"answer\":\"" + escapeJson(answerOne) + "\",\"id\":" + qestionIdOne + "}");
        sb.append(",{\"answer\":\"" + escapeJson(answerTwo) + "\",\"id\":" + qestionIdTwo + "}");
        sb.append(",{\"answer\":\"" + escapeJson(answerThree) + "\",\"id\":" + qestionIdThree + "}");
        sb.append("]");

        return sb.toString();
    }

    // 转义答案中的反斜杠、引号、换行、回车和制表符，防止破坏JSON结构
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; for example, a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

}
