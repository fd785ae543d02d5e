/*
 * Pairs an integer result code with a list of PersonChild records.
 */
package com.velbera.parentchat.domain;

import java.util.List;

public class PersonChilds {

	public int code;

	public List<PersonChild> list;

}
