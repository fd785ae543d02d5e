/*
 * Declares an empty class with no fields or methods.
 */
package com.velbera.parentchat.utils;


public class SMSBean {
}
