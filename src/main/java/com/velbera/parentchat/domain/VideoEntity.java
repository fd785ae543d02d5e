/*
 * Mutable record of one video: title, duration, size, file path, numeric ID.
 */
package com.velbera.parentchat.domain;

/**
 * 视频实体类
 */

public class VideoEntity {
    public String title;
    public int duration;
    public int size;
    public String filePath;

    public int ID;
}
