/*
 * Serializable record of one child's name, id, score and class and grade rankings. Each value is
 * reachable both as a public field and through a getter and setter pair.
 */
package com.velbera.parentchat.domain;

import java.io.Serializable;

public class PersonChild implements Serializable {
	/**
	 * Score and both ranks are strings, so callers must parse them before any numeric comparison
	 * or sort.
	 */
	public String score;
	public String classRunkNum;
	public String gradeRunkNum;
	public String childrenName;
	public String childrenId;

	public String getChildrenId() {
		return childrenId;
	}

	public void setChildrenId(String childrenId) {
		this.childrenId = childrenId;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getClassRunkNum() {
		return classRunkNum;
	}

	public void setClassRunkNum(String classRunkNum) {
		this.classRunkNum = classRunkNum;
	}

	public String getGradeRunkNum() {
		return gradeRunkNum;
	}

	public void setGradeRunkNum(String gradeRunkNum) {
		this.gradeRunkNum = gradeRunkNum;
	}

	public String getChildrenName() {
		return childrenName;
	}

	public void setChildrenName(String childrenName) {
		this.childrenName = childrenName;
	}

}
