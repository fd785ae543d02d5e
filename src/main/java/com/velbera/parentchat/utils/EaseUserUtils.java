/*
 * Fills an ImageView and a TextView for a chat username. Only the signed-in chat user gets the
 * avatar URL and nickname saved in PreferenceManager. Every other user gets the default image and
 * their plain username. PreferenceManager must be initialised before either method is called for
 * the signed-in user.
 */
package com.velbera.parentchat.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.BitmapUtils;
import com.velbera.parentchat.R;

/**
 * 显示用户的头像和昵称
 */
public class EaseUserUtils {

    /**
     * 设置用户头像：当前用户有头像地址时显示它，否则显示默认头像
     */
    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Comparing against the chat client's current user limits the saved profile to the person
        // signed in. A null username skips this branch.
        if (username != null && username.equals(EMClient.getInstance().getCurrentUser())) {
            String avatar = PreferenceManager.getInstance().getCurrentUserAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                // BitmapUtils loads the avatar URL asynchronously, so the image may appear after
                // this method returns.
                new BitmapUtils(context).display(imageView, avatar);
                return;
            }
        }
        // Reached for other users, for a null username, and when the saved avatar is empty.
        imageView.setImageResource(R.drawable.ease_default_avatar);
    }

    /**
     * 设置用户昵称：当前用户显示保存的昵称，没有昵称时显示用户名
     */
    public static void setUserNick(String username, TextView textView) {
        if (textView == null) {
            return;
        }
        if (username != null && username.equals(EMClient.getInstance().getCurrentUser())) {
            String nick = PreferenceManager.getInstance().getCurrentUserNick();
            if (!TextUtils.isEmpty(nick)) {
                textView.setText(nick);
                return;
            }
        }
        // Falls back to the username itself, which may be null.
        textView.setText(username);
    }
}
