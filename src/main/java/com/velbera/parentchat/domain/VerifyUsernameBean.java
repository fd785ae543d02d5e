/*
 * Holds an integer result code and a list of question entries, each an id and an answer, kept
 * private behind getters and setters.
 */
package com.velbera.parentchat.domain;

import java.util.List;

public class VerifyUsernameBean {
    private int code;
    private List<Question> data;

    /**
     * Non-static inner class, so every Question instance belongs to an enclosing
     * VerifyUsernameBean instance.
     */
    public class Question{

        private String answer;
        private int id;
        public void setAnswer(String answer) {
            this.answer = answer;
        }
        public void setId(int id) {
            this.id = id;
        }
        public String getAnswer() {
            return answer;
        }
        public int getId() {
            return id;
        }
    }
    public void setCode(int code) {
        this.code = code;
    }
    public void setData(List<Question> data) {
        this.data = data;
    }
    public int getCode() {
        return code;
    }
    public List<Question> getData() {
        return data;
    }
}
